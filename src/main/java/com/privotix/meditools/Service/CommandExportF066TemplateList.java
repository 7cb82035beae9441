/*
 * Exports the template list for the F066 mime type by adding that MimeType parameter and then
 * running the inherited CommandExportTemplateList export between its own start and end log lines.
 */
package com.privotix.meditools.Service;

import com.privotix.utilities.Util;

class CommandExportF066TemplateList extends CommandExportTemplateList
{
    protected String getCommandName()
    {
	return "ExportF066TemplateList";
    }

    public void execute()
    {
	System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000:");
	addParameter("MimeType", "text/xml/F066_3.0");
	super.execute();	
	System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999:");
    }
}

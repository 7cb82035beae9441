/*
 * Exports the template list for the F073 mime type by adding that MimeType parameter and then
 * running the inherited CommandExportTemplateList export between its own start and end log lines.
 */
package com.privotix.meditools.Service;

import com.privotix.utilities.Util;

class CommandExportF073TemplateList extends CommandExportTemplateList
{
    protected String getCommandName()
    {
	return "ExportF073TemplateList";
    }

    public void execute()
    {
	System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000:");
	addParameter("MimeType", "text/xml/F073_2.0");
	super.execute();	
	System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999:");
    }
}

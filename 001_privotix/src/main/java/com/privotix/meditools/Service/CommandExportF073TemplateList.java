/*
 * Runs the template-list export fixed to MIME type text/xml/F073_2.0 by adding that parameter
 * before delegating.
 */
package com.privotix.meditools.Service;

class CommandExportF073TemplateList extends CommandExportTemplateList {
	@Override
	protected String getCommandName() {
		return "ExportF073TemplateList";
	}
	
	public void execute() {
		addParameter("MimeType", "text/xml/F073_2.0");
		super.execute();
	}
}

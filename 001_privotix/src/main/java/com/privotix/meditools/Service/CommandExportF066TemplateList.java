/*
 * Runs the template-list export fixed to MIME type text/xml/F066_3.0 by adding that parameter
 * before delegating.
 */
package com.privotix.meditools.Service;

class CommandExportF066TemplateList extends CommandExportTemplateList {
	@Override
	protected String getCommandName() {
		return "ExportF066TemplateList";
	}
	
	public void execute() {
		addParameter("MimeType", "text/xml/F066_3.0");
		super.execute();
	}
}

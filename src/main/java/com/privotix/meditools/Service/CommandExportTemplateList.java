/*
 * Writes an INI-style list of templates to a file as a service command. It reads the MimeType and
 * Filename parameters and asks the database for the template descriptors that match that mime type
 * and the current license type. It then writes a [TemplateList] header followed by one [Template]
 * section per descriptor. I/O errors are printed and swallowed, so execute never throws them to
 * its caller.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.utilities.Util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

class CommandExportTemplateList extends Commands
{
	@Override
	protected String getCommandName()
	{
		return "ExportTemplateList";
	}
	
	@SuppressWarnings("null")
	@Override
	public void execute()
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000");
		String mimeType = getParameter("MimeType");
		String fileName = getParameter("Filename");
		
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 010 : Write into " + fileName);
		TemplateDescriptor tdlist[] = Database.getTemplateDescriptorsByMimeType(mimeType, LicenseManager.getLicenseType());
		try (Writer w = new OutputStreamWriter(new FileOutputStream(fileName), "UTF8"))
		{
			
			BufferedWriter bw = new BufferedWriter(w);
			bw.write("[TemplateList]");
			bw.newLine();
			{
				bw.write("MimeType=" + mimeType);
				bw.newLine();
			}
			// Size equals the number of [Template] sections that follow. The second blank line
			// ends the header section.
			bw.write("Size=" + tdlist.length);
			bw.newLine();
			bw.newLine();
			for (TemplateDescriptor t : tdlist)
			{
				bw.write("[Template]");
				bw.newLine();
				bw.write("DocumentID=" + t.getDocumentid());
				bw.newLine();
				bw.write("DocumentType=" + t.getDocumenttype());
				bw.newLine();
				bw.newLine();
			}
			
			// Closing the buffered writer flushes it. Without this, buffered text could be lost,
			// because try-with-resources only closes the inner writer.
			bw.close();
			System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 990 : success");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 998 failure");
		}
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999");
	}
}

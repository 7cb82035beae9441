/*
 * Imports one document from the file named by the Filename parameter and stores it in the
 * database. DocumentImporter does the parsing, and its parse and I/O exceptions pass straight to
 * the caller. A null result, or a result that is not a Document, is logged and ignored without
 * touching the database.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.DocumentFormatException;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.utilities.Util;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

class CommandImportFile extends Commands
{
	@Override
	protected String getCommandName()
	{
		return "ImportFile";
	}
	
	@Override
	public void execute() throws SAXParseException, IOException, SAXException, DocumentFormatException
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000:");
		Object so = null;
		String fileName = getParameter("Filename");
		File file = new File(fileName);
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 010 : Read from " + fileName);
		so = DocumentImporter.importFromFile(file, null, true, true);
		// The early return logs the marker "999 1" instead of "999 9", so the log shows which way
		// the command ended.
		if (so == null || (so instanceof Document) == false)
		{
			System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999 1:");
			return;
		}
		Database.createDocument((Document) so);
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999 9:");
	}
}

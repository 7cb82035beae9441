/*
 * Reads one document from the file named by the Filename parameter and stores it as a new database
 * record. It runs either from a version 2.0 demand-file section or from a version 1.0 Import line
 * that Operator turns into this command.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.DocumentFormatException;
import com.privotix.meditools.utilities.DocumentImporter;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**************************************************************
 * Import a document from file "Filename" into the database
 *
 **************************************************************/
class CommandImportFile extends Commands {

	@Override
	protected String getCommandName() {
		return "ImportFile";
	}

    public CommandImportFile() 
    {
    }

    /**************************************************************
     * execute command
     **************************************************************/
	public void execute() throws SAXParseException, IOException, SAXException, DocumentFormatException {
		System.out.println("SERVICE: CMD : importFile 000:");
		String fileName = getParameter("Filename");
		File file = new File(fileName);

		System.out.println("SERVICE: CMD : " + getCommandName() + " 010 : Read from "+fileName);
		// The importer returns an Object, so the result is checked before the cast. A result that
		// is not a Document, including null, is only logged, and the command ends without an
		// exception.
		Object doc = DocumentImporter.importFromFile(file, null, true);
		if  (doc != null && doc instanceof Document)
		{
			Database.createDocument((Document)doc);
			System.out.println("SERVICE: CMD : importFile 999 9:");
		}
		else
		{
			System.out.println("SERVICE: CMD : importFile 999 1:");
		}
	}


	
}

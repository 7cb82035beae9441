/*
 * Base class of the service commands, together with a registry holding one instance of each
 * command. Each subclass names itself through getCommandName and does its work in execute, reading
 * parameters that a caller has first put in with addParameter. getParameter returns "" for any
 * missing name or index. Two shared helpers handle images: one exports an image document from the
 * database to a file along with a small settings file. The other imports an image file as a new
 * database document and records its id in an application property.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.ImageDocument;
import com.privotix.meditools.documents.types.ImageType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;

/*
 * @Interfaces (Service):
 *	Header					read header : language, if correct language
 *	ImportFile				import document from file
 *	ExportFile				export file from document
 */
abstract class Commands
{
	/**
	 * Filled once by the static block with one instance per command. values() returns this live
	 * list, so callers share these instances and the parameters stored on them.
	 */
	static ArrayList<Commands> _possibleCommands = new ArrayList<Commands>();
	
	public static ArrayList<Commands> values()
	{
		return _possibleCommands;
	}
	
	/**
	 * Maps each parameter name to all of its values. A later addParameter with the same name
	 * replaces the earlier array, and nothing in this class clears the table.
	 */
	Hashtable<String,String[]> _parameterList = new Hashtable<String,String[]>();

	private String _commandName = "";

	protected abstract String getCommandName();

	static
	{
		_possibleCommands.add(new CommandHeader());
		_possibleCommands.add(new CommandImportFile());
		_possibleCommands.add(new CommandExportFile());
		_possibleCommands.add(new CommandImportLogo());
		_possibleCommands.add(new CommandExportLogo());
		_possibleCommands.add(new CommandImportSignature());
		_possibleCommands.add(new CommandExportSignature());
		_possibleCommands.add(new CommandImportSalutation());
		_possibleCommands.add(new CommandExportSalutation());
		_possibleCommands.add(new CommandImportUserData());
		_possibleCommands.add(new CommandCreateAutoReport());
		_possibleCommands.add(new CommandExportClientList());
		_possibleCommands.add(new CommandDeleteClient());
		_possibleCommands.add(new CommandExportF066TemplateList());
		_possibleCommands.add(new CommandExportF073TemplateList());
		_possibleCommands.add(new CommandPing());
		_possibleCommands.add(new CommandShutdownProgram());
	}

	public Commands()
	{
		// Calls the abstract getCommandName before the subclass fields are initialised. This works
		// because the command classes return a literal and read no fields.
		_commandName = getCommandName();
	}

	public void addParameter(String parameterName, String[] values)
	{
		_parameterList.put(parameterName, values);
	}

	/**
	 * Single-value form: the value is wrapped in a one-element array, so getParameter(name)
	 * returns it.
	 */
	protected void addParameter(String parameterName, String value)
	{
		String values[] = new String[1];
		values[0] = value;
		_parameterList.put(parameterName, values);
	}

	public abstract void execute() throws Exception;
	
	/**
	 * @return the i-th value of the parameter, or "" if it is missing
	 */
	protected String getParameter(String parameterName, int i)
	{
		// Any failure is caught and mapped to "": an unknown name gives a null array, and an index
		// outside the array throws. For example, getParameter("Left", 1) on a one-element array
		// returns "". A null element stored in the array is returned as null.
		try
		{
			String s[] = _parameterList.get(parameterName);
			String r = s[i];
			return r;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	protected String getParameter(String parameterName)
	{
		return getParameter(parameterName, 0);
	}

	public String commandName()
	{
		return _commandName;
	}

	/**
	 * Exports the image referenced by imageRef into ExportDirectory, then writes a UTF-8 settings
	 * file to Filename. The file has a [<tag>Settings] section with the picture path and the
	 * placement values; for example, tag Logo gives [LogoSettings]. If there is no image,
	 * PictureFilename is written empty. The writer is closed in finally, so the file is released
	 * even when a write fails.
	 */
	@SuppressWarnings("null")
	protected void executeExportImage(String imageRef, String tag, String left, String height, String width) throws FileNotFoundException, IOException
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000");
		String exportDirectory = getParameter("ExportDirectory");
		String fileName = getParameter("Filename");
		String picFileName = exportImageFromDatabase(exportDirectory, imageRef, tag);
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 010 : Write into " + picFileName);
		
		Writer w = new OutputStreamWriter(new FileOutputStream(fileName), "UTF8");
		BufferedWriter bw = new BufferedWriter(w);
		try
		{
		bw.write("[" + tag + "Settings]");
		bw.newLine();
		{
			bw.write("PictureFilename=" + picFileName);
			bw.newLine();
		}
		{
			bw.write("Left=" + left);
			bw.newLine();
		}
		{
			bw.write("Height=" + height);
			bw.newLine();
		}
		{
			bw.write("Width=" + width);
			bw.newLine();
		}
		}
		finally
		{
			bw.close();
		}
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999 success");
	}
	
	/**
	 * Returns the path it wrote, or "" when imageRef is empty or the database holds no
	 * ImageDocument for it. The file is named pic<name>.<ext> inside exportDirectory. For example,
	 * directory out, name Logo and mime type image/png give out/picLogo.png.
	 */
	protected String exportImageFromDatabase(String exportDirectory, String imageRef, String name) throws FileNotFoundException, IOException
	{
		if (imageRef == null || imageRef.length() == 0)
			return "";
		String imageExtension = null;
		ImageDocument imageDocument = null;
		byte imageBuffer[] = null;
		
		Document d = Database.getDocument(imageRef, false);
		if (d != null && d instanceof ImageDocument)
		{
			imageDocument = (ImageDocument) d;
			imageBuffer = imageDocument.getBytes();
			DocumentDescriptor idd = imageDocument.getDescriptor();
			//
			// set imageExtension from the mime type
			//
			if (idd.getMimetype().equalsIgnoreCase("image/gif"))
				imageExtension = "gif";
			else if (idd.getMimetype().equalsIgnoreCase("image/jpg"))
				imageExtension = "jpg";
			else if (idd.getMimetype().equalsIgnoreCase("image/png"))
				imageExtension = "png";
			else
				System.err.println("StammdatenEditor.initializeImageDocument : unkown mimeType : " + idd.getMimetype());
		}
		if (imageBuffer == null)
			return "";
		String outFileName = exportDirectory + File.separator + "pic" + name + "." + imageExtension;
		File outfile = new File(outFileName);
		// Any existing file at that path is replaced by the new image bytes.
		if (outfile.exists())
			outfile.delete();
		FileOutputStream fout = new FileOutputStream(outfile);
		try
		{
			fout.write(imageBuffer);
		}
		finally
		{
			fout.close();
		}
		return outFileName;
	}
	
	
	/**
	 * Reads the image file named by the Filename parameter, creates a new image document for it,
	 * and stores the new document id under the property appID. An empty Filename clears that
	 * property instead. Both paths set the picture change time and store the properties, which
	 * also persists whatever the calling command set beforehand.
	 */
	protected void importImageToDatabaseWithAppPropertyID(String appID) throws IOException, FileNotFoundException, Exception
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " importImageToDatabaseWithAppPropertyID 000: appID " + appID);
		
		
		String fileName = getParameter("Filename");
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 010 : Read from " + fileName);
		if (fileName == null || fileName.length() == 0)
		{
			ApplProperties.setProperty(appID, "");
			ApplProperties.setPictureChangeDateTime();
			ApplProperties.store();
			return;
		}
		File infile = new File(fileName);
		FileInputStream fin = new FileInputStream(infile);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try
		{
			// The whole file is read into memory before any type check.
			Util.copyFile(fin, bout);
		}
		finally
		{
			fin.close();
		}
		byte _imageBuffer[] = bout.toByteArray();
		bout.close();
		// The type comes from the end of the file name, ignoring case; for example, LOGO.JPG gives
		// jpg. A .jpeg name or any other ending throws before anything reaches the database.
		String _imgExtension = null;
		//
		// set _imgExtension from the file name
		//
		if (infile.getName().toLowerCase().endsWith("jpg"))
		{
			_imgExtension = "jpg";
		}
		else if (infile.getName().toLowerCase().endsWith("png"))
		{
			_imgExtension = "png";
		}
		else if (infile.getName().toLowerCase().endsWith("gif"))
		{
			_imgExtension = "gif";
		}
		else
		{
			_imageBuffer = null;
			throw new Exception("wrong image file format: " + fileName);
		}
		{
			//
			// create ImageDocument
			//
			ImageDocument _imageDocument = null;
			if (_imageDocument == null)
			{
				PersonDescriptor pd=null;
				// The upper-cased extension (JPG, PNG or GIF) selects the ImageType, and the
				// document is created with no person.
				_imageDocument = (ImageDocument) ImageType.getByMetaID(_imgExtension.toUpperCase()).createNewDocument(pd);
				//
				// store pic in the database
				//
				Database.createDocument(_imageDocument);
				// The document is first created in the database without content. Its bytes are
				// then set and written with updateDocument.
				_imageDocument.setBytes(_imageBuffer);
				Database.updateDocument(_imageDocument);
				if (_imgExtension != null)
				{
					DocumentDescriptor idd = _imageDocument.getDescriptor();
					if (_imgExtension != null)
						idd.setMimetype("image/" + _imgExtension);
					Database.updateDocumentDescriptor(idd);
				}
			}
			String logoDocId = _imageDocument.getDescriptor().getDocumentid();
			// A null id is stored as "", the same value the empty-Filename path writes.
			if (logoDocId == null)
				logoDocId = "";
			ApplProperties.setProperty(appID, logoDocId);
			ApplProperties.setPictureChangeDateTime();
			ApplProperties.store();
		}
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999:");
	}
}

/*
 * Holds the shared parts of the service commands: a static registry with one instance per command,
 * a parameter table on each instance, and helpers that export a stored image or import an image
 * file. Operator picks a registry instance by name, fills it through addParameter, then calls
 * execute, which reads the values back through getParameter. Registry instances are shared, so
 * parameters set by one demand file stay on that instance for later files until a line with the
 * same name replaces them.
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

/**************************************************************
 * Base class of all service commands
 *
 **************************************************************/
abstract class Commands {

	/**
	 * Holds one instance of each command, created once when the class loads. Operator checks
	 * section headers against these in list order.
	 */
	static ArrayList<Commands> _possibleCommands = new ArrayList<Commands>();
	public static ArrayList<Commands> values()
	{
		return _possibleCommands;
	}
	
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

	
	protected abstract String getCommandName();

	public abstract void execute() throws Exception;
	
	
	/**
	 * Maps each parameter name to all of its values. A repeated name replaces the earlier array,
	 * and Hashtable rejects null keys and null values.
	 */
	Hashtable<String, String[]> _parameterList = new Hashtable<String, String[]>();
	private String _commandName = "";

	public Commands()
    {
		// getCommandName runs in the base constructor before subclass fields are set. This works
		// because each shown subclass returns a constant literal.
		_commandName = getCommandName();
    }
	
	public void addParameter(String parameterName, String[] values)
	{
		_parameterList.put(parameterName, values);
	}

	
	protected void addParameter(String parameterName, String value)
	{
		String[] values = new String[1];
		values[0] = value;
		_parameterList.put(parameterName, values);
	}


	/**************************************************************
	 * getParameter()
	 **************************************************************/
    protected String getParameter(String parameterName, int i)
    {
    	// An absent name gives a null array, and an index out of range throws; both are caught and
    	// return an empty string. For example, with Which={"a","b"}, index 1 gives "b" and index 2
    	// gives "".
    	try {
			return _parameterList.get(parameterName)[i];
		} catch (Exception e) {
			return "";
		}
    }
	protected String getParameter(String parameterName) 
	{
		return getParameter(parameterName, 0);
	}

	/**************************************************************
	 * commandName()
	 **************************************************************/
    public String commandName()
    {
    	return _commandName;
    }

	protected void executeExportImage(String imageRef,
									  String tag, String left, String height, String width) throws FileNotFoundException, IOException {
		System.out.println("SERVICE: CMD : " + getCommandName() + " 000");

		// Writes an INI-style settings file named by Filename. With tag "X" the section header is
		// "[XSettings]", and PictureFilename is empty when no image was exported.
		String exportDirectory = getParameter("ExportDirectory");
		String fileName = getParameter("Filename");

		String picFileName = exportImageFromDatabase(exportDirectory,
													 imageRef,
													 tag);
		
		// -----------------------
		System.out.println("SERVICE: CMD : " + getCommandName() + " 010 : Write into "+picFileName);
		Writer w = new OutputStreamWriter(new FileOutputStream(fileName), "UTF8");
		BufferedWriter bw = new BufferedWriter(w);
		try {
			bw.write("["+tag+"Settings]"); bw.newLine();
			bw.write("PictureFilename="+picFileName); bw.newLine();
			bw.write("Left="+left); bw.newLine();
			bw.write("Height="+height); bw.newLine();
			bw.write("Width="+width); bw.newLine();
		} finally {
			bw.close();
		}
		
		System.out.println("SERVICE: CMD : " + getCommandName() + " 999 success");
	}


	protected String exportImageFromDatabase(String exportDirectory, String imageRef, String name) throws FileNotFoundException, IOException
	{
		// An empty or null reference returns an empty path without querying the database.
		if(imageRef == null || imageRef.length() == 0) return "";// no image in database, this is ok

		String imageExtension = null;
		ImageDocument imageDocument = null;
		byte[] imageBuffer = null;

		Document d = Database.getDocument(imageRef, false);
		if (d != null && d instanceof ImageDocument)
		{
			imageDocument = (ImageDocument) d;
			imageBuffer = imageDocument.getBytes();
			
			DocumentDescriptor idd = imageDocument.getDescriptor();
			// Only the gif, jpg and png MIME types, compared case-insensitively, set an extension;
			// other types are only logged.
			if(idd.getMimetype().equalsIgnoreCase("image/gif")) {		imageExtension = "gif";
			} else if(idd.getMimetype().equalsIgnoreCase("image/jpg")) {imageExtension = "jpg";
			} else if(idd.getMimetype().equalsIgnoreCase("image/png")) {imageExtension = "png";
			} else { System.err.println("StammdatenEditor.initializeImageDocument : unkown mimeType : "+idd.getMimetype());}
		}
		
		if (imageBuffer == null) return "";

		// Das ist der echte Dateiname
		String outFileName = exportDirectory+"\\pic"+name+"."+imageExtension;
		File outfile = new File(outFileName);
		if(outfile.exists()) { outfile.delete();  }
		FileOutputStream fout = new FileOutputStream(outfile);
		try {
			fout.write(imageBuffer);
		} finally {
			fout.close();
		}
		return outFileName;
	}

    /**
     * Stores the image file named by Filename as a new image document and saves its document id
     * under the property appID. An empty Filename clears that property instead. Both paths set the
     * picture change time and store the properties.
     */
    protected void importImageToDatabaseWithAppPropertyID(String appID) throws IOException, FileNotFoundException, Exception {
		System.out.println("SERVICE: CMD : " + getCommandName() + " importImageToDatabaseWithAppPropertyID 000: appID " +appID);
        
		String fileName = getParameter("Filename");

		System.out.println("SERVICE: CMD : " + getCommandName() + " 010 : Read from "+fileName);
		/*
		* No file given: clear the image reference
		*/
		if( fileName == null || fileName.length() == 0  )
		{
			ApplProperties.setProperty(appID, "");
			ApplProperties.setPictureChangeDateTime();
			ApplProperties.store();
			return;
		}
		
		File infile = new File(fileName);
		// The whole file is read into memory. A missing file throws here, before the database or
		// the properties change.
		FileInputStream fin = new FileInputStream(infile);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			Util.copyFile(fin, bout);
		} finally {
			fin.close();
		}
		byte[] _imageBuffer = bout.toByteArray();
		bout.close();
		
        /*
		* Extract the Extension to store direcly in mimetype
		*/
        String _imgExtension= null;
        // The type comes from the end of the lower-cased file name, and no dot is required. Any
        // other ending throws before a document is created.
        if( infile.getName().toLowerCase().endsWith("jpg") )      {	_imgExtension = "jpg";}
        else if( infile.getName().toLowerCase().endsWith("png") ) { _imgExtension = "png";}
        else if( infile.getName().toLowerCase().endsWith("gif") ) { _imgExtension = "gif"; }
        else
        {
			_imageBuffer = null;
			throw new Exception("wrong image file format: "+fileName);
        }
        
        //---------------------------------------------
     	ImageDocument _imageDocument = null;
        
		if ( _imageDocument == null )
		{
			PersonDescriptor pd = null;
			// The ImageType is looked up by the upper-cased extension, so "png" becomes "PNG".
			_imageDocument = (ImageDocument) ImageType.getByMetaID(_imgExtension.toUpperCase()).createNewDocument(pd);
			// The document is created first, then given its bytes and updated. After that, its
			// descriptor gets a MIME type such as "image/png" and is updated on its own.
			Database.createDocument(_imageDocument);
			_imageDocument.setBytes(_imageBuffer);
			Database.updateDocument(_imageDocument);
			
			if ( _imgExtension != null)
			{
				DocumentDescriptor idd = _imageDocument.getDescriptor();
				if( _imgExtension != null) idd.setMimetype("image/"+_imgExtension);
				Database.updateDocumentDescriptor(idd);
			}
		}
		
		String logoDocId = _imageDocument.getDescriptor().getDocumentid();
		if (logoDocId == null) logoDocId = "";
		ApplProperties.setProperty(appID, logoDocId);
		ApplProperties.setPictureChangeDateTime();
		ApplProperties.store();

			
	}


	
}

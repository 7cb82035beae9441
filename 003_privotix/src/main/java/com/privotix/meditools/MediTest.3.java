package com.privotix.meditools;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.EditorType;
import com.privotix.meditools.documents.types.ViewerType;
import com.privotix.meditools.documents.types.XMLBuiltInEditorType;
import com.privotix.meditools.documents.types.XMLDocumentType;
import com.privotix.meditools.documents.types.XMLSetupType;
import com.privotix.meditools.documents.types.XSLViewerType;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.utilities.Util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

import org.w3c.dom.Attr;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public class MediTest {

	/**
	 * Relative to the working directory. CLASSES_PATH and ENGINEERING_PATH are built from it once,
	 * at class initialisation, so changing BASE_PATH later does not move them.
	 */
	private static String	BASE_PATH	= "./";
	private static String	CLASSES_PATH = BASE_PATH+"build/";
	private static String ENGINEERING_PATH = BASE_PATH+"data/de_de/engineering/xsl/";

	/**
	 * The month argument of GregorianCalendar is zero-based, so 9 is the tenth month. The time is
	 * midnight in the default time zone.
	 */
	private static final Date	cd_9_0_08 		= new GregorianCalendar(2017,  9, 20,  0,  0).getTime();
	/**
	 * Shared by every document this class creates, so they all carry the same creation time in the
	 * database.
	 */
	final static Timestamp timeStamp_MT_9_0_08_Bass = new Timestamp(cd_9_0_08.getTime());

	public static void createThomasTinnicur(String updatePath) {
		PersonDescriptor pd = Database.createPatient();
		pd.setFirstName(Messages.getString("MediTest.0374")); //$NON-NLS-1$
		pd.setLastName(Messages.getString("MediTest.0375")); //$NON-NLS-1$
		System.out.println("   "+pd.getFirstName()+" "+pd.getLastName()); //$NON-NLS-1$ //$NON-NLS-2$
		pd.setBirthdate(Util.parseSQLDate("30.10.1949")); //$NON-NLS-1$
		pd.setSex(1);
		pd.setType(1);
		pd.setNodeId(pd.getPersonType());
		pd.setIsVisibleForDbPis(false);
		Database.updatePersonDescriptor(pd);
		
		// ***************************************************
		// Tinnicur - Sammeldokument, anlegen
		DocumentType sdt = DocumentType.getByMetaID("PIS"); //$NON-NLS-1$
		XMLDocument sdoc = (XMLDocument) sdt.createNewDocument(pd);
		sdoc.getNodeByPath("Body/Proband/Name@surname").setNodeValue(pd.getLastName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Name@christianname").setNodeValue(pd.getFirstName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband@birthdate").setNodeValue(Util.dateFormat.format(pd.getBirthdate())); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/ClientsDb@Visibility").setNodeValue(pd.isVisibleForDbPis() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/Street@name").setNodeValue(Messages.getString("MediTest.0014")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Address/Street@no").setNodeValue("1"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/City@zip").setNodeValue("01234"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/City@name").setNodeValue(Messages.getString("MediTest.0015")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Address/Telephone@number").setNodeValue("09876-543210"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/Fax@number").setNodeValue("09876-543211"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/Email@address").setNodeValue(Messages.getString("MediTest.0018")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Address/Country@name").setNodeValue(Messages.getString("MediTest.0019")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Insurance@name").setNodeValue(Messages.getString("MediTest.0020")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Anamnese@handedness").setNodeValue("right"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Anamnese@sex").setNodeValue(PersonDescriptor.getXmlSexString(1)); //$NON-NLS-1$
		sdoc.getNodeByPath("Header@creationdate").setNodeValue(Util.dateFormat.format(cd_9_0_08)); //$NON-NLS-1$
		
		sdoc.getNodeByPath("Header@surname").setNodeValue(pd.getLastName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Header@christianname").setNodeValue(pd.getFirstName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Header@birthdate").setNodeValue(Util.dateFormat.format(pd.getBirthdate())); //$NON-NLS-1$
		// Only written when the patient has a sex, otherwise the attribute keeps the value from
		// the new document.
		if (pd.hasSex()) ((Attr)sdoc.getNodeByPath("Header@sex")).setValue(pd.getXmlSexString()); //$NON-NLS-1$
		sdoc.getNodeByPath("Header@authorid").setNodeValue("ADMINISTRATOR"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Header@documenttype").setNodeValue(sdt.getName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Header@mimetype").setNodeValue(sdt.getMimeType()); //$NON-NLS-1$
		
		// Must be set before createDocument so the stored row carries the fixed timestamp and not
		// the time of the run.
		sdoc.getDescriptor().setCreationdate(timeStamp_MT_9_0_08_Bass);
		Database.createDocument(sdoc);
		// ***************************************************
		// TinnicurResult anlegen
		createXMLDocument(pd, updatePath, "TTinnicur_LT5_TinnRslt.xml", Messages.getString("MediTest.0372"), null, timeStamp_MT_9_0_08_Bass); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// TinnicurStep anlegen
		createXMLDocument(pd, updatePath, "TTinnicur_LT5TinnStp.xml", Messages.getString("MediTest.0370"), null, timeStamp_MT_9_0_08_Bass); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Anlegen eines Templates.
	 */
	private static TemplateDescriptor createTemplate(String fileName, String name, String version, String id, 
		String destMetaID, String destMimeType, Timestamp timeStamp, int license, boolean doWriteUTF) {
		
		// Name and version are left-aligned in 60 columns and the meta id right-aligned in 5, so
		// the console lines form columns.
		System.out.println(String.format("   Erzeuge %-60s vom %s für %5s, %s, %s", 
			(name+" "+version), Util.dateFormat.format(timeStamp), destMetaID, destMimeType, fileName));
		WordTemplate templ = null;
		TemplateDescriptor td = new TemplateDescriptor();
		td.setDocumentid(id);
		td.setAuthorid("ADMINISTRATOR"); //$NON-NLS-1$
		td.setDocversion(version);
		// Type name is name and version joined by a space, e.g. "Report" and "1.2" give "Report
		// 1.2".
		td.setDocumenttype(name+" "+td.getDocversion()); //$NON-NLS-1$
		td.setMimetype("text/msword"); //$NON-NLS-1$
		td.setDestinationMetaID(destMetaID);
		td.setDestinationMimetype(destMimeType);
		td.setCreationdate(timeStamp);
		td.setLicenseType(license);
		
		File tplFile = new File(fileName);
		try {
			templ = DocumentImporter.importTemplate(tplFile);
		}
		catch(Exception e) {
			System.err.println("Error in: "+name+", "+version+", "+fileName); //$NON-NLS-1$
			e.printStackTrace();
			return null;
		}
		
		try {
			templ.getFieldSetting().setIsMasterSetting(true);
			templ.setTemplateDescriptor(td);
			// Runs after setTemplateDescriptor so the id checked is the one just assigned. An
			// existing template with that id is deleted first, so reruns replace it.
			if (Database.existsTemplate(templ.getDescriptor().getDocumentid()))
				Database.deleteTemplate(td);
			// Returns null on either import or database failure; callers must check for null
			// before using the descriptor.
			Database.createTemplate(templ, doWriteUTF);
		}
		catch(Exception e) {
			System.err.println("Error in: "+name+", "+version+", "+fileName); //$NON-NLS-1$
			e.printStackTrace();
			return null;
		}

		return td;

	}
	
	/**
	 * Imports a sample XML document from the engineering samples directory.
	 * 
	 * @param pd PersonDescriptor of patient.
	 * @param file filename.
	 * @param type Document type.
	 * @param mimeType Document mime type.
	 * @param creationTimeStamp creation timestamp.
	 */
	private static void createXMLDocument(PersonDescriptor pd, String file, String type, String mimeType, Timestamp creationTimeStamp) {

		// Directory follows the current language, e.g. "de_de" gives
		// "./data/de_de/engineering/samples/".
		createXMLDocument(pd, BASE_PATH+"data/"+Language.getDirectory()+"/engineering/samples/", file, type, mimeType, creationTimeStamp);
	}

	/**
	 * Imports an XML document for the given patient and stores it in the database.
	 * 
	 * @param pd PersonDescriptor of patient.
	 * @param path Path of document filename.
	 * @param file filename.
	 * @param type Document type.
	 * @param mimeType Document mime type.
	 * @param creationTimeStamp creation timestamp.
	 */
	private static void createXMLDocument(PersonDescriptor pd, String path, String file, String type, String mimeType, Timestamp creationTimeStamp) {

		try {
			Document doc = DocumentImporter.importXMLDocument(new File(path+file), pd, true, false);
			if (type != null) doc.getDescriptor().setDocumenttype(type);
			if (mimeType != null) doc.getDescriptor().setMimetype(mimeType);
			doc.getDescriptor().setExportstate(DocumentDescriptor.EXP_EXPORTED);
			if (creationTimeStamp != null) doc.getDescriptor().setCreationdate(creationTimeStamp);
			// Overrides whatever last name the imported file carried with the patient's own.
			doc.getPersonDescriptor().setLastName(pd.getLastName());
			// Runs after all descriptor setters so the header is rebuilt from the final descriptor
			// values. Moving it earlier would store a header that disagrees with the descriptor.
			if (doc instanceof SerialXMLDocument)
				((SerialXMLDocument)doc).completeUpdateHeaderFromDescriptors();
			Database.createDocument(doc);
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	
	
	// *************************************************************
	//	TypeEntries
	public static void loadTemplateToDB(String path, String tplName, String ext) {
		try {
			FileInputStream fis = new FileInputStream(path+tplName+"."+ext);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			streamCopy(fis, bos);
			fis.close();
			// Removing first makes the call replace an existing entry of the same name. The file
			// is path+tplName+"."+ext, e.g. "x/", "Report", "xml" give "x/Report.xml".
			Database.removeTypeEntry(tplName);
			Database.createTypeEntry(tplName, bos.toByteArray());
			bos.close(); 
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Reads a file from the engineering directory.
	 * 
	 * @param tplName file name relative to the engineering directory
	 * @return the file content, or null if the name is null or the file cannot be read
	 */
	public static byte[] loadBytes(String tplName) {
		// A null name returns null without touching the file system; read errors are printed and
		// also give null.
		if (tplName == null) return null;
		try {
			FileInputStream fis = new FileInputStream(ENGINEERING_PATH+tplName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			streamCopy(fis, bos);
			fis.close();

			return bos.toByteArray();
		} catch (Exception e) { e.printStackTrace(); }
		return null;
	}
	
	// *************************************************************
	//	Copy
	private static void streamCopy(InputStream in, OutputStream out) throws Exception {
		int amount;
		byte[] buf = new byte[1024];
		do {
			amount = in.read(buf);
			if (amount != -1) out.write(buf, 0, amount);
		} while (amount != -1);
	}

	// *************************************************************
	// Editor
	public static void createBuiltInEditor(String edName, String edVersion, String edType, 
						       String docName, String docVersion, String mimeType, String metaID, 
						       String tplName, 
						       boolean canEmptyCreate, boolean canReport) throws Exception {
		System.out.println(String.format("createBuiltInEditor : %20s %5s %20s %20s %5s %20s %20s %20s", 
			edName, edVersion, edType, 
			docName, docVersion, mimeType, metaID, 
			tplName));
		// The compiled class is stored as a type entry under edType, e.g. "Foo" reads
		// "./build/com/privotix/meditools/dyncl/Foo.class". A missing file throws before any
		// database change.
		FileInputStream fis = new FileInputStream(CLASSES_PATH+"com/privotix/meditools/dyncl"+"/"+edType+".class");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		streamCopy(fis, bos);
		fis.close();

		Database.removeTypeEntry(edType);
		Database.createTypeEntry(edType, bos.toByteArray());
		bos.close();

		// If this template file is missing, the class entry stored above has already been
		// replaced.
		fis = new FileInputStream(ENGINEERING_PATH+tplName+".xml");
		bos = new ByteArrayOutputStream();
		streamCopy(fis, bos);
		fis.close();
		
		Database.removeTypeEntry(tplName);
		Database.createTypeEntry(tplName, bos.toByteArray());
		bos.close();

		// The document type is registered only after both entries are stored.
		EditorType et = new XMLBuiltInEditorType(edName, edVersion, edType);
		DocumentType dt = new XMLDocumentType(docName, docVersion, mimeType, metaID, tplName, et, canEmptyCreate, canReport);
		DocumentType.addDocumentType(dt);
	}

	/**
	 * Same steps as createBuiltInEditor, but registers an XMLSetupType carrying nodeClass and
	 * prints nothing.
	 */
	public static void createSetupEditor(String edName, String edVersion, String edType, 
						       String docName, String docVersion, String mimeType, String metaID, Class<?> nodeClass, String tplName, 
						       boolean canEmptyCreate, boolean canReport) throws Exception {
		FileInputStream fis = new FileInputStream(CLASSES_PATH+"com/privotix/meditools/dyncl"+"/"+edType+".class");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		streamCopy(fis, bos);
		fis.close();

		Database.removeTypeEntry(edType);
		Database.createTypeEntry(edType, bos.toByteArray());
		bos.close();

		fis = new FileInputStream(ENGINEERING_PATH+tplName+".xml");
		bos = new ByteArrayOutputStream();
		streamCopy(fis, bos);
		fis.close();
		
		Database.removeTypeEntry(tplName);
		Database.createTypeEntry(tplName, bos.toByteArray());
		bos.close();

		EditorType et = new XMLBuiltInEditorType(edName, edVersion, edType);
		DocumentType dt = new XMLSetupType(docName, docVersion, mimeType, metaID, tplName, et, nodeClass, canEmptyCreate, canReport);
		DocumentType.addDocumentType(dt);
	}



	public static void createViewer(
		String vName, String vVersion, String vType, 
		Class<?> docClass,
		String docName, String docVersion, String mimeType, String metaID, Class<?> nodeClass
	) throws Exception {
		createViewer(ENGINEERING_PATH, vName, vVersion, vType, docClass, docName, docVersion, mimeType, metaID, nodeClass);
	}

	public static void updateViewerXSLContent(
		String path,
		String vName, String vVersion, String vType, 
		Class<?> docClass,
		String docName, String docVersion, String mimeType, String metaID, Class<?> nodeClass
	) throws Exception {
		// Reads path+vType+".xsl" one byte at a time and stores it under vType, replacing any
		// existing entry.
		FileInputStream fis = new FileInputStream(path+vType+".xsl");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while (fis.available() > 0)
			bos.write(fis.read());
		fis.close();
		Database.removeTypeEntry(vType);
		Database.createTypeEntry(vType, bos.toByteArray());
		bos.close();
	}

	public static void createViewer(
		String path,
		String vName, String vVersion, String vType, 
		Class<?> docClass,
		String docName, String docVersion, String mimeType, String metaID, Class<?> nodeClass
	) throws Exception {
		updateViewerXSLContent(path, vName, vVersion, vType, docClass, docName, docVersion, mimeType, metaID, nodeClass);
		
		// The XSL content is stored before the viewer type is created and registered.
		XSLViewerType vt = new XSLViewerType(vName, vVersion, vType);
		// The document type is instantiated reflectively through docClass's constructor.
		Class<?>[] parameters = new Class[] {String.class, String.class, String.class, String.class, String.class, 
							   ViewerType.class, 
							   boolean.class, boolean.class, 
							   Class.class};
		// docClass must declare a public constructor with exactly this signature, otherwise
		// getConstructor throws NoSuchMethodException and nothing is registered.
		Constructor<?> constr = docClass.getConstructor(parameters);
		// Must match the parameter list above in order and count. The template name is passed as
		// an empty string and both flags as false; newInstance unboxes the Boolean values for the
		// primitive boolean parameters.
		Object[] initArgs = new Object[] {docName, docVersion, mimeType, metaID, "", 
						  vt, 
						  Boolean.FALSE, Boolean.FALSE, 
						  nodeClass};
		DocumentType dt = (DocumentType)constr.newInstance(initArgs);
		DocumentType.addDocumentType(dt);
	}

	/**
	 * Builds the choice list for the current language; the first match in the order below wins.
	 * Each array size must equal the number of assignments in its branch, or too few slots throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static DisplayValuePair[] createSchoolDisplayValuePairs() {
		DisplayValuePair[] dvl = null;
		int ix;
		if (Language.isGerman()) {
			dvl = new DisplayValuePair[13];
			ix = 0;
			// Blank pair placed first in every language list.
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0114"), Messages.getString("MediTest.0115")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0276"), Messages.getString("MediTest.0277")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0110"), Messages.getString("MediTest.0111")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0278"), Messages.getString("MediTest.0279")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0280"), Messages.getString("MediTest.0281")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0282"), Messages.getString("MediTest.0283")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0284"), Messages.getString("MediTest.0285")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0286"), Messages.getString("MediTest.0287")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isPolish()) {
			dvl = new DisplayValuePair[9];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0106"), Messages.getString("MediTest.0107")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0110"), Messages.getString("MediTest.0111")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0114"), Messages.getString("MediTest.0115")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0288"), Messages.getString("MediTest.0289")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isEnglish()) {
			dvl = new DisplayValuePair[6];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0290"), Messages.getString("MediTest.0291")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isFrench()) {
			dvl = new DisplayValuePair[13];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0106"), Messages.getString("MediTest.0107")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0110"), Messages.getString("MediTest.0111")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0288"), Messages.getString("MediTest.0289")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isRussian()) {
			dvl = new DisplayValuePair[6];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0290"), Messages.getString("MediTest.0291")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isSpanish()) {
			dvl = new DisplayValuePair[6];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0290"), Messages.getString("MediTest.0291")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isItalian()) {
			dvl = new DisplayValuePair[6];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0290"), Messages.getString("MediTest.0291")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
			// Any language not listed has no choice list and fails here.
			throw new NotImplementedException();
		}
		return dvl;
	}

}

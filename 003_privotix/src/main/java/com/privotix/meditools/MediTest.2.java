package com.privotix.meditools;

import com.privotix.meditools.CustomTestStep.CustomTestStepContentList;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ImageDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.ImageType;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.GregorianCalendar;

import org.w3c.dom.Attr;

/**
 * Builds a fresh database: tables, the first user, meta values, UDFs, document types, default
 * beans, sample patients and sample images, then checks and stores the application properties.
 */
public class MediTest
{
	/**
	 * Prefix for every data file. Line 152 appends "data/" by plain string concatenation rather
	 * than File(parent, child), so this value must end with a separator.
	 */
	private static String BASE_PATH = "./";
	/**
	 * Both values come from cd_4_0_2. The string is written into XML attributes and the Timestamp
	 * into document descriptors, so a sample document carries the same instant in both places.
	 */
	private static final String creationDate_MT_4_0_2 = Util.dateFormat.format(cd_4_0_2);
	public static final Timestamp timeStamp_MT_4_0_2 = new Timestamp(cd_4_0_2.getTime());

	/**
	 * Lines 60 and 328 use the literal "ADMINISTRATOR" instead of this field. Changing only this
	 * value leaves privileges and the PIS author on the old name.
	 */
	static String firstUser = "ADMINISTRATOR";

	/**
	 * Order matters. Tables must exist before the user and meta values are written into them.
	 * Properties are checked and stored last so that the logo and signature keys set in
	 * createExampleImages are persisted. A failure to store is only printed.
	 */
	private static void createInitialDB()
	{
		System.out.print("Erzeuge Tabellen...");
		createTableDocuments(Database.getConnection());
		createTableMeta(Database.getConnection());
		createTablePatients(Database.getConnection());
		createTableTemplates(Database.getConnection());

		// NAME is the primary key, so a second type with the same name is rejected.
		String typ = "CREATE TABLE TYPES ";
		typ += "(\tNAME\tVARCHAR(60) NOT NULL,";
		typ += "\tOBJECT\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80 NOT NULL,";
		typ += " PRIMARY KEY (NAME))";
		Database.execPureSQL(typ);
		Database.execPureSQL("grant all on types to public;");

		// NAME is the primary key and CREATIONDATE is required. PASS and PRIV are nullable text
		// blobs.
		String user = "CREATE TABLE USERS ";
		user += "(\tNAME\tVARCHAR(100) NOT NULL,";
		user += "\tPASS\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80,\tPRIV\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80,";
		user += "\tID\tVARCHAR(30),\tCREATIONDATE\tTIMESTAMP NOT NULL, PRIMARY KEY (NAME));";
		Database.execPureSQL(user);
		Database.execPureSQL("grant all on users to public;");

		System.out.println("fertig.");

		System.out.print("Erzeuge Benutzer...");
		Database.createUser(firstUser, "", "");
		MTAuthenticator.setPriv("ADMINISTRATOR", 2);
		System.out.println("fertig.");

		System.out.print("Initialisiere Metadaten...");
		createMeta();

		System.out.println("fertig.");

		System.out.print("Initialisiere UDFs...");
		createUDFs();
		System.out.println("fertig.");

		System.out.println("Initialisiere Dokumenttypen...");
		createTypeList(false);
		System.out.println("fertig.");

		System.out.print("Initialisiere Defaultbeans...");
		createDefaultBeans();
		System.out.println("fertig.");

		System.out.println("Erzeuge Beispielpatienten...");
		createDefaultPatients();
		System.out.println("fertig.");

		System.out.print("Erzeuge Beispielbilder...");
		createExampleImages();
		System.out.println("fertig.");

		try {
			ApplProperties.checkAndRepair();
			ApplProperties.store();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declares CONUSER as an external function with entry point udf_conUser in module HV_UDF. The
	 * declaration only registers the name, and the module is resolved by the server when the
	 * function is called.
	 */
	private static void createUDFs()
	{
		Database.execPureSQL("DECLARE EXTERNAL FUNCTION CONUSER" +
			" CHAR(256) CHARACTER SET NONE RETURNS INTEGER BY VALUE ENTRY_POINT 'udf_conUser' MODULE_NAME 'HV_UDF';");
	}

	/**
	 * Writes the initial meta values. The ID counters start at the text "1", stored as bytes. If
	 * encryption throws, "maxuser" is stored as empty bytes.
	 */
	private static void createMeta()
	{
		Database.createMetaValue("nextdocumentid", "1".getBytes());
		Database.createMetaValue("nextpatientid", "1".getBytes());
		Database.createMetaValue("firsttime", "1".getBytes());
		String eKey = "";
		try {
			eKey = MTAuthenticator.encrypt("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Database.createMetaValue("maxuser", eKey.getBytes());
		eKey = "";
		Database.createMetaValue("dbname", eKey.getBytes());
		Database.createMetaValue("applid", MediTools.APPL_ID.getBytes());
		createProperties();
		// The permission list is created empty, filled, and saved once after all additions. Saving
		// earlier would drop the entries added later.
		MTAuthenticator.createEmptyPermissions();
		MTAuthenticator.addInitPermission("Arztmitteilung");
		MTAuthenticator.addInitPermission("Warnke Pr\u00fcfprotokoll Modul 1");
		MTAuthenticator.addInitPermission("Wahrnehmungs-Trennsch\u00e4rfe-Test");
		MTAuthenticator.addInitPermission("F066-1");
		MTAuthenticator.addInitPermission("F066-V");
		MTAuthenticator.addInitPermission("F066-WTT");
		MTAuthenticator.addInitPermission("F066-WWTT");
		MTAuthenticator.addInitPermission("ANM");
		MTAuthenticator.savePermissions();

		// Reads language-specific defaults. Both steps share one catch, so if contextmenu.xml
		// cannot be read, "CustomTestSteps" is not written either.
		try {
			FileInputStream fin = new FileInputStream(new File(BASE_PATH, "data/" + Language.getDirectory() + "/engineering/defaults/contextmenu.xml"));
			byte[] buf = new byte[fin.available()];
			fin.read(buf);
			Database.createMetaValue("contextmenu", buf);
			fin.close();

			CustomTestStepContentList list =
				CustomTestStepContentList.loadFromFile(new File(BASE_PATH,
				"data/" + Language.getDirectory() + "/engineering/defaults/CustomTestStepExamples.xml"));
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// The bean is serialized into memory and stored as a byte array under
			// "CustomTestSteps".
			MTUtil.storeBean(list, bout);
			Database.createMetaValue("CustomTestSteps", bout.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the sample patients. An exception in the first one skips the second. The HFit.mtp
	 * import runs only for German and has its own Throwable catch, which also swallows Errors.
	 */
	private static void createDefaultPatients()
	{
		try {
			File infile;
			createMonikaMusterschueler();
			// Passed as a string, so it relies on BASE_PATH ending with a separator.
			createThomasTinnicur(BASE_PATH + "data/"+ Language.getDirectory() + "/engineering/samples/");
			if (Language.isGerman()) {
				try {
					infile = new File(BASE_PATH, "data/" + Language.getDirectory() + "/engineering/samples/HFit.mtp");
					Database.importOldDocuments(null, infile, null);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Stores the logo and the signature image as documents and records their IDs in the
	 * application properties. Logo keys are global; signature keys are per user via getUserKey.
	 * Only jpg, png and gif names are recognised.
	 */
	public static void createExampleImages()
	{
		ImageDocument imageDocument = null;
		byte[] imageBuffer = null;
		String imgExtension = null;
		String docName = Messages.getString("MediTest.0335");

		File infile = new File(BASE_PATH, "data/" + Language.getDirectory() + "/engineering/samples/Ihr_Firmenlogo.jpg");
		try {
			FileInputStream fin = new FileInputStream(infile);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			Util.copyFile(fin, bout);
			imageBuffer = bout.toByteArray();
			fin.close();
			bout.close();

			if (infile.getName().toLowerCase().endsWith("jpg"))
				imgExtension = "jpg";
			else if (infile.getName().toLowerCase().endsWith("png"))
				imgExtension = "png";
			else if (infile.getName().toLowerCase().endsWith("gif"))
				imgExtension = "gif";
			else {
				System.err.println("StammdatenEditor.loadImage : unknown file extension " + infile.getName());
				imageBuffer = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		imageDocument = (ImageDocument) ImageType.getByMetaID(imgExtension.toUpperCase()).createNewDocument(null);
		// The document is stored first, then its bytes are set and written with a separate update.
		Database.createDocument(imageDocument);
		imageDocument.setBytes(imageBuffer);
		Database.updateDocument(imageDocument);


		// The descriptor gets the MIME type "image/<extension>". The document type is changed only
		// for a non-empty name.
		if (imgExtension != null || docName != null) {
			DocumentDescriptor idd = imageDocument.getDescriptor();
			if (imgExtension != null)
				idd.setMimetype("image/" + imgExtension);
			if (docName != null && docName.length() > 0)
				idd.setDocumenttype(docName);
			Database.updateDocumentDescriptor(idd);
		}

		String docId = imageDocument.getDescriptor().getDocumentid();
		// A null ID is stored as an empty string, so the property never holds null.
		if (docId == null) docId = "";

		ApplProperties.setProperty("reportPicture.logo.docmentid", docId);
		ApplProperties.setProperty("reportPicture.logo.width", "10.0");
		ApplProperties.setProperty("reportPicture.logo.height", "0.0");
		ApplProperties.setProperty("reportPicture.logo.left", "0.0");
		// Called after all logo keys are set, so the change time covers the complete setting.
		ApplProperties.setPictureChangeDateTime();


		// Locals are reset so the signature block starts with no state from the logo.
		imageDocument = null;
		imageBuffer = null;
		imgExtension = null;
		docName = Messages.getString("MediTest.0336") + " " + firstUser;
		infile = new File(BASE_PATH, "data/" + Language.getDirectory() + "/engineering/samples/Ihre_Unterschrift.jpg");
		try {
			FileInputStream fin = new FileInputStream(infile);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			Util.copyFile(fin, bout);
			imageBuffer = bout.toByteArray();
			fin.close();
			bout.close();

			if (infile.getName().toLowerCase().endsWith("jpg"))
				imgExtension = "jpg";
			else if (infile.getName().toLowerCase().endsWith("png"))
				imgExtension = "png";
			else if (infile.getName().toLowerCase().endsWith("gif"))
				imgExtension = "gif";
			else {
				System.err.println("StammdatenEditor.loadImage : unknown file extension " + infile.getName());
				imageBuffer = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		imageDocument = (ImageDocument) ImageType.getByMetaID(imgExtension.toUpperCase()).createNewDocument(null);
		Database.createDocument(imageDocument);
		imageDocument.setBytes(imageBuffer);
		Database.updateDocument(imageDocument);

		if (imgExtension != null || docName != null) {
			DocumentDescriptor idd = imageDocument.getDescriptor();
			if (imgExtension != null)
				idd.setMimetype("image/" + imgExtension);
			if (docName != null && docName.length() > 0)
				idd.setDocumenttype(docName);
			Database.updateDocumentDescriptor(idd);
		}

		docId = imageDocument.getDescriptor().getDocumentid();
		if (docId == null) docId = "";
		// Keys are built per user, so each user can hold a separate signature, while the logo keys
		// above are shared.
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.docmentid", firstUser), docId);
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.width", firstUser), "5.0");
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.height", firstUser), "0.0");
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.left", firstUser), "0.0");
		ApplProperties.setPictureChangeDateTime();
	}


	/**
	 * Creates a sample patient and its PIS document, then the sample test documents. Sex 2 is
	 * written consistently to the descriptor, the body and the header.
	 */
	public static void createMonikaMusterschueler()
	{
		String name = Messages.getString("MediTest.0000");
		PersonDescriptor pd = Database.createPatient();
		pd.setFirstName(Messages.getString("MediTest.0001"));
		pd.setLastName(name);
		System.out.println("   " + pd.getFirstName() + " " + pd.getLastName());
		pd.setBirthdate(Util.parseSQLDate(Messages.getString("MediTest.0002")));
		pd.setSex(2);
		pd.setType(1);
		// Must follow setType(1), because the node ID is copied from the person type.
		pd.setNodeId(pd.getPersonType());
		pd.setIsVisibleForDbPis(false);
		// The descriptor is saved before the PIS document is built from it.
		Database.updatePersonDescriptor(pd);
		DocumentType sdt = DocumentType.getByMetaID("PIS");
		XMLDocument sdoc = (XMLDocument) sdt.createNewDocument(pd);
		sdoc.getNodeByPath("Body/Proband/Name@surname").setNodeValue(name);
		sdoc.getNodeByPath("Body/Proband/Name@christianname").setNodeValue(pd.getFirstName());
		sdoc.getNodeByPath("Body/Proband@birthdate").setNodeValue(Util.dateFormat.format(pd.getBirthdate()));
		// Mirrors the false set above as "0".
		sdoc.getNodeByPath("Body/Proband/ClientsDb@Visibility").setNodeValue(pd.isVisibleForDbPis() ? "1" : "0");
		sdoc.getNodeByPath("Body/Proband/ChildProperties@schulart").setNodeValue(Messages.getString("MediTest.0004"));
		sdoc.getNodeByPath("Body/Proband/ChildProperties@klasse").setNodeValue(Messages.getString("MediTest.0005"));
		sdoc.getNodeByPath("Body/Proband/ChildProperties@geschwisterm").setNodeValue(Messages.getString("MediTest.0006"));
		sdoc.getNodeByPath("Body/Proband/ChildProperties@geschwisterw").setNodeValue(Messages.getString("MediTest.0007"));
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=vater]@name").setNodeValue(Messages.getString("MediTest.0008") + " " + name);
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=vater]@beruf").setNodeValue(Messages.getString("MediTest.0009"));
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=vater]@birthdate").setNodeValue(Messages.getString("MediTest.0010"));
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=mutter]@name").setNodeValue(Messages.getString("MediTest.0011") + " " + name);
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=mutter]@beruf").setNodeValue(Messages.getString("MediTest.0012"));
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=mutter]@birthdate").setNodeValue(Messages.getString("MediTest.0013"));
		sdoc.getNodeByPath("Body/Proband/Address/Street@name").setNodeValue(Messages.getString("MediTest.0014"));
		sdoc.getNodeByPath("Body/Proband/Address/Street@no").setNodeValue("1");
		sdoc.getNodeByPath("Body/Proband/Address/City@zip").setNodeValue("01234");
		sdoc.getNodeByPath("Body/Proband/Address/City@name").setNodeValue(Messages.getString("MediTest.0015"));
		sdoc.getNodeByPath("Body/Proband/Address/Telephone@number").setNodeValue("09876-543210");
		sdoc.getNodeByPath("Body/Proband/Address/Fax@number").setNodeValue("09876-543211");
		sdoc.getNodeByPath("Body/Proband/ChildAddress/Street@name").setNodeValue(Messages.getString("MediTest.0016"));
		sdoc.getNodeByPath("Body/Proband/ChildAddress/Street@no").setNodeValue("1");
		sdoc.getNodeByPath("Body/Proband/ChildAddress/City@zip").setNodeValue("01234");
		sdoc.getNodeByPath("Body/Proband/ChildAddress/City@name").setNodeValue(Messages.getString("MediTest.0017"));
		sdoc.getNodeByPath("Body/Proband/Address/Email@address").setNodeValue(Messages.getString("MediTest.0018"));
		sdoc.getNodeByPath("Body/Proband/Address/Country@name").setNodeValue(Messages.getString("MediTest.0019"));
		sdoc.getNodeByPath("Body/Proband/Insurance@name").setNodeValue(Messages.getString("MediTest.0020"));
		sdoc.getNodeByPath("Body/Proband/Anamnese@handedness").setNodeValue("right");
		sdoc.getNodeByPath("Body/Proband/Anamnese@sex").setNodeValue(PersonDescriptor.getXmlSexString(2));
		// The registration date, the header creation date and the descriptor creation date at 332
		// all use the same fixed instant.
		sdoc.getNodeByPath("Body/Proband/ChildProperties@anmeldedatum").setNodeValue(creationDate_MT_4_0_2);
		sdoc.getNodeByPath("Body/Proband/Brief/Kopf@Anrede").setNodeValue(Messages.getString("ed_PIS_1_2.0105"));
		sdoc.getNodeByPath("Body/Proband/Brief/Kopf@Empfaenger").setNodeValue(name);
		sdoc.getNodeByPath("Body/Proband/Brief/Anrede@text").setNodeValue(Messages.getString("ed_PIS_1_2.0106"));

		sdoc.getNodeByPath("Header@creationdate").setNodeValue(creationDate_MT_4_0_2);
		sdoc.getNodeByPath("Header@surname").setNodeValue(name);
		sdoc.getNodeByPath("Header@christianname").setNodeValue(pd.getFirstName());
		sdoc.getNodeByPath("Header@birthdate").setNodeValue(Util.dateFormat.format(pd.getBirthdate()));
		// The header sex attribute is written only when the descriptor has a sex.
		if (pd.hasSex())
			((Attr) sdoc.getNodeByPath("Header@sex")).setValue(pd.getXmlSexString());
		sdoc.getNodeByPath("Header@authorid").setNodeValue("ADMINISTRATOR");
		sdoc.getNodeByPath("Header@documenttype").setNodeValue(sdt.getName());
		sdoc.getNodeByPath("Header@mimetype").setNodeValue(sdt.getMimeType());

		sdoc.getDescriptor().setCreationdate(timeStamp_MT_4_0_2);

		Database.createDocument(sdoc);
		createXMLDocument(pd, "../xsl/tpl_VOL_1_0.xml", Messages.getString("MediTest.0024"), null, null);
		createXMLDocument(pd, "muster_wpp.xml", Messages.getString("MediTest.0025"), "text/xml/F066_3.0", null);
		// The osa31 and syt22 samples exist only for German.
		if (Language.isGerman()) {
			createXMLDocument(pd, "muster_osa31_1.xml", Messages.getString("MediTest.0026"), null, null);
			createXMLDocument(pd, "muster_osa31_2.xml", Messages.getString("MediTest.0027"), null, null);
			createXMLDocument(pd, "muster_osa31_3.xml", Messages.getString("MediTest.0028"), null, null);
			createXMLDocument(pd, "muster_osa31_4.xml", Messages.getString("MediTest.0029"), null, null);
			createXMLDocument(pd, "muster_osa31_5.xml", Messages.getString("MediTest.0030"), null, null);
			createXMLDocument(pd, "muster_osa31_6.xml", Messages.getString("MediTest.0031"), null, null);
			createXMLDocument(pd, "muster_syt22_1.xml", Messages.getString("MediTest.0032"), null, null);
			createXMLDocument(pd, "muster_syt22_2.xml", Messages.getString("MediTest.0033"), null, null);
			createXMLDocument(pd, "muster_syt22_3.xml", Messages.getString("MediTest.0034"), null, null);
			createXMLDocument(pd, "muster_syt22_4.xml", Messages.getString("MediTest.0035"), null, null);
			createXMLDocument(pd, "muster_syt22_5.xml", Messages.getString("MediTest.0036"), null, null);
			createXMLDocument(pd, "muster_syt22_6.xml", Messages.getString("MediTest.0037"), null, null);
		}

		// GregorianCalendar months are zero-based, so keep using the named constants. The
		// timestamps increase in call order; keep that order when adding entries.
		createXMLDocument(pd, "muster_BrainA10.xml", Messages.getString("MediTest.0039"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 34).getTime().getTime()));
		createXMLDocument(pd, "muster_BrainV10.xml", Messages.getString("MediTest.0040"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 40).getTime().getTime()));
		createXMLDocument(pd, "muster_Rihoe10.xml", Messages.getString("MediTest.0042"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 45).getTime().getTime()));
		createXMLDocument(pd, "muster_Blitz10.xml", Messages.getString("MediTest.0038"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 51).getTime().getTime()));
		createXMLDocument(pd, "muster_Sound10.xml", Messages.getString("MediTest.0043"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 57).getTime().getTime()));
		createXMLDocument(pd, "muster_Sync10.xml", Messages.getString("MediTest.0045"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 9, 3).getTime().getTime()));
		createXMLDocument(pd, "muster_Trio10.xml", Messages.getString("MediTest.0044"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 9, 7).getTime().getTime()));
		createXMLDocument(pd, "muster_Lang10.xml", Messages.getString("MediTest.0041"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 9, 11).getTime().getTime()));
		createXMLDocument(pd, "muster_BrainV10_4.xml", Messages.getString("MediTest.0046"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 28, 10, 23).getTime().getTime()));
		createXMLDocument(pd, "muster_BrainV10_3.xml", Messages.getString("MediTest.0047"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.JUNE, 5, 9, 12).getTime().getTime()));
		createXMLDocument(pd, "muster_BrainV10_2.xml", Messages.getString("MediTest.0048"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.JUNE, 12, 9, 52).getTime().getTime()));
		createXMLDocument(pd, "muster_BrainV10_1.xml", Messages.getString("MediTest.0049"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.JUNE, 19, 8, 43).getTime().getTime()));

	}


}

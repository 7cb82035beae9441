/*
 * Imports files into the document database and exports data out of it. importFromFile picks a
 * reader from the file extension: XML documents are parsed for their header, configuration files
 * are read for their person and date, other formats are wrapped as raw bytes, template archives
 * are unzipped, and patient files are imported on a background thread. The XML and configuration
 * imports work out the owning person from the caller, the file contents or a dialog, unless isAuto
 * suppresses dialogs, and may first create a new patient with a master-data document. Three batch
 * imports read a registry location, collect entries that are not yet in the database, let the user
 * pick some in a multi-select list, and then store persons and documents. The exports either copy
 * the whole database file or build a fresh database file that holds one person and that person's
 * documents.
 */
package com.privotix.meditools.utilities;

import com.sun.xml.tree.XmlDocument;
import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjTrainingsConfiguration;
import com.privotix.meditools.appl.mbp.MbpResult;
import com.privotix.meditools.appl.mbp.MbpResultList;
import com.privotix.meditools.appl.wwtt.WwttResult;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjTrainingsConfigurationDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.DocumentFormatException;
import com.privotix.meditools.documents.MbpResultDocument;
import com.privotix.meditools.documents.WwttResultDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.XMLDocumentIfc;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.MbpResultDocumentType;
import com.privotix.meditools.documents.types.WwttResultDocumentType;
import com.privotix.meditools.dyncl.ed_PIS_1_2;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.ListDialog;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.MultiListDialog;
import com.privotix.utilities.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 ***************************************************************************
 * Ein Objekt dieser Klasse bietet Methoden, um Dokumente
 * in die Datenbank zu importieren oder aus der Datenbank zu exportieren.
 ***************************************************************************
 */
public class DocumentImporter  {

	/**
	 * Passed as the root-key argument to MTWinUtil.getRegistryKey by all three batch imports; the
	 * subkey and value-name constants below select what each of them reads.
	 */
	public static final int RK_HKLM = -2147483646;
	/**
	 * Subkey under which importFromOrthofix reads the catalog database file path and the database
	 * host.
	 */
	public static final String RK_OF_SUBKEY = "SOFTWARE\\Meditech\\Orthofix\\CurrentVersion";
	public static final String RK_OF_FILE_VALUE = "CatalogDBFile";
	public static final String RK_OF_HOST_VALUE = "DatabaseHost";
	/**
	 * Subkey read by importFromWWTT; the directory stored under RootDirectory is scanned in its
	 * data/<language> subfolders.
	 */
	public static final String RK_WWTT_SUBKEY = "SOFTWARE\\Meditech\\WWTT\\CurrentVersion";
	public static final String RK_WWTT_DATA_DIR_VALUE = "RootDirectory";
	/**
	 * Subkey read by importFromMBP, which reads the value named ExportDirectory below it rather
	 * than RK_MBP_DATA_DIR_VALUE.
	 */
	public static final String RK_MBP_SUBKEY = "SOFTWARE\\Meditech\\MediBalance Pro\\CurrentVersion";
	public static final String RK_MBP_DATA_DIR_VALUE = "RootDirectory";

	/** Leere Datenbank. */
	public static final String EMPTY_DB = "empty.gdb";

	/** Datenbankdatei. */
	public static final String EXT_GDB = "gdb";
	public static final String EXT_MDT = "mdt";
	/** Vorlagendatei. */
	public static final String EXT_BER = "mbv";
	/** XML-Dateien. */
	public static final String EXT_XML = "xml";
	/** Patientendatei. */
	public static final String EXT_PAT = "mtp";
	/** Word-Dokument. */
	public static final String EXT_DOC = "doc";
	/** Text-Dokument. */
	public static final String EXT_TXT = "txt";
	/** RTF-Dokument. */
	public static final String EXT_RTF = "rtf";
	/** Training-Configuration-Dokument. */
	public static final String EXT_CFG = "cfg";
	/** Training-Results-Dokument. */
	public static final String EXT_RES = "res";

	/** Dateiname der internen Vorlagendatei beim Im/Export von Vorlagen. */
	public static final String TEMPLATE_EXPORT_NAME = "template.doc";
	/** Dateiname der internen Eigenschaften-Datei beim Im/Export von Vorlagen. */
	public static final String SETTING_EXPORT_NAME = "settings.xml";
	/** Dateiname der internen Vorlagenbeschreibungs-Datei beim Im/Export von Vorlagen. */
	public static final String DESCRIPTOR_EXPORT_NAME = "descriptor.xml";

	/**
	 * Builds one filter for each single importable extension, then a last filter that accepts all
	 * eight at once; each extension here has a matching branch in importFromFile.
	 */
	public static ExtensionFileFilter[] getImportFileFilters() {
		ExtensionFileFilter[] filters = new ExtensionFileFilter[] {
				// Einzelformate
				new ExtensionFileFilter(EXT_XML, Messages.getString("DocumentImporter.0000")), //$NON-NLS-1$
				new ExtensionFileFilter(EXT_PAT, Messages.getString("DocumentImporter.0001")), //$NON-NLS-1$
				new ExtensionFileFilter(EXT_BER, Messages.getString("DocumentImporter.0002")), //$NON-NLS-1$
				new ExtensionFileFilter(EXT_DOC, Messages.getString("DocumentImporter.0003")), //$NON-NLS-1$
				new ExtensionFileFilter(EXT_TXT, Messages.getString("DocumentImporter.0004")), //$NON-NLS-1$
				new ExtensionFileFilter(EXT_RTF, Messages.getString("DocumentImporter.0005")), //$NON-NLS-1$
				new ExtensionFileFilter(EXT_CFG, Messages.getString("DocumentImporter.0106")), //$NON-NLS-1$
				new ExtensionFileFilter(EXT_RES, Messages.getString("DocumentImporter.0107")), //$NON-NLS-1$
				// alle Formate
				new ExtensionFileFilter(new String[] {EXT_XML, EXT_PAT, EXT_BER, EXT_DOC, EXT_TXT, EXT_RTF, EXT_CFG, EXT_RES}, Messages.getString("DocumentImporter.0006")) //$NON-NLS-1$
		};
		return filters;
	}

	/** Importiert die Datei je nach Dateiendung. Liefert ein Document-Objekt, ein WordTemplate-Objekt
	 * oder null (z.B. beim asynchronen Import einer Patientendatei). <br>
	 * */
	public static Object importFromFile(File file, PersonDescriptor pd, boolean isAuto) throws IOException, SAXException, SAXParseException, DocumentFormatException {
		// Delegates with creationTimeWithSeconds set to false, which is the flag that
		// importXMLDocument passes to Util.parseTimestamp for the header creation date.
		return importFromFile(file, pd, isAuto, false);
	}

	/** Importiert die Datei je nach Dateiendung. Liefert ein Document-Objekt, ein WordTemplate-Objekt
	 * oder null (z.B. beim asynchronen Import einer Patientendatei). <br>
	 * */
	public static Object importFromFile(File file, PersonDescriptor pd, boolean isAuto, boolean creationTimeWithSeconds) throws IOException, SAXException, SAXParseException, DocumentFormatException {
		// The extension is compared case-insensitively, so "Report.XML" and "report.xml" both
		// reach importXMLDocument. Only the xml and cfg branches use isAuto, and the mtp branch
		// ignores pd and always returns null because that import runs on its own thread. The res
		// branch stores the bytes as they are under the APJRES type, not through the configuration
		// parser.
		String ext = Util.getExtension(file);
		if (ext.equalsIgnoreCase(EXT_XML))
			return importXMLDocument(file, pd, isAuto, creationTimeWithSeconds);
		else if (ext.equalsIgnoreCase(EXT_PAT))
			return importClient(file);
		else if (ext.equalsIgnoreCase(EXT_DOC))
			return importDocument(file, pd, DocumentType.getByMetaID("DOC"));
		else if (ext.equalsIgnoreCase(EXT_TXT))
			return importDocument(file, pd, DocumentType.getByMetaID("TXT"));
		else if (ext.equalsIgnoreCase(EXT_CFG))
			return importApjTrainingsConfigurationDocument(file, pd, isAuto);
		else if (ext.equalsIgnoreCase(EXT_RES))
			return importDocument(file, pd, DocumentType.getByMetaID("APJRES"));
		else if (ext.equalsIgnoreCase(EXT_RTF))
			return importDocument(file, pd, DocumentType.getByMetaID("RTF"));
		else if (ext.equalsIgnoreCase(EXT_BER))
			return importTemplate(file);
		else {
			// Any extension without a branch ends here as an IOException whose message is made of
			// localized texts around the quoted extension.
			throw new IOException(
					Messages.getString("DocumentImporter.0006") + " \"" + ext +
							"\" " + Messages.getString("DocumentImporter.0007") +
							" " + Messages.getString("DocumentImporter.0008")
			);
		}
	}

	/**
	 * Reads a template archive with three fixed entries: a descriptor bean, the Word document
	 * bytes and the settings bytes, and combines them into a WordTemplate. The archive is closed
	 * in the finally block even when reading an entry fails, which is why every entry is copied
	 * into memory first.
	 */
	public static WordTemplate importTemplate(File file) throws IOException {
		ZipFile zip = new ZipFile(file);
		TemplateDescriptor td;
		byte[] docbuffer;
		byte[] fieldsbuffer;
		try {
			ZipEntry entry = zip.getEntry(DESCRIPTOR_EXPORT_NAME);
			InputStream in = zip.getInputStream(entry);

			// The descriptor entry is deserialized with MTUtil.loadBean and cast, so an archive
			// that holds a different bean type fails here with a ClassCastException.
			td = (TemplateDescriptor)MTUtil.loadBean(in);

			entry = zip.getEntry(TEMPLATE_EXPORT_NAME);
			in = zip.getInputStream(entry);
			// A new buffer for each entry keeps the document bytes and the settings bytes in
			// separate arrays.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			Util.copyFile(in, bout);
			docbuffer = bout.toByteArray();

			entry = zip.getEntry(SETTING_EXPORT_NAME);
			in = zip.getInputStream(entry);
			bout = new ByteArrayOutputStream();
			Util.copyFile(in, bout);
			fieldsbuffer = bout.toByteArray();
		} finally {
			zip.close();
		}

		// Built after the archive is closed, because it only needs the two byte arrays and the
		// descriptor.
		WordTemplate template = new WordTemplate(docbuffer, fieldsbuffer, td);
		return template;
	}

	/**
	 * Wraps the file bytes unchanged in a new document of type dt for person pd. This method calls
	 * no Database.createDocument; the caller gets the document back. Without a person, the user
	 * picks one from every known person; cancelling returns null before the file is read.
	 */
	protected static Document importDocument(File file, PersonDescriptor pd, com.privotix.meditools.documents.types.DocumentType dt) throws IOException {
		if (pd == null) {
			ArrayList<PersonDescriptor> list = Database.getDescriptorSet().getPersonDescriptorList();
			PersonDescriptor[] pdlist = list.toArray(new PersonDescriptor[list.size()]);
			// ListDialog is used in two steps: initialize sets up the list and the texts, and
			// showDialog then returns the chosen element, or null when the dialog is cancelled.
			ListDialog.initialize(MediTools.getSoleInstance().getView(), pdlist, Messages.getString("DocumentImporter.0009"), Messages.getString("DocumentImporter.0010") + "\n" + " " + Messages.getString("DocumentImporter.0011") + ":"); //$NON-NLS-1$
			pd = (PersonDescriptor)ListDialog.showDialog(MediTools.getSoleInstance().getView(), null);
			if (pd==null) return null;
		}

		// The whole file is read into memory; the input stream is closed in finally even if
		// copying fails.
		FileInputStream fin = new FileInputStream(file);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			Util.copyFile(fin, bout);
		} finally {
			fin.close();
		}

		Document doc = dt.createNewDocument(pd);
		doc.setBytes(bout.toByteArray());
		return doc;
	}

	/**
	 * Imports a training configuration file: it parses the bytes to learn the person and the
	 * last-modified date, decides which patient receives the document, may create that patient,
	 * and returns an unsaved ApjTrainingsConfigurationDocument with metaid CFG. It returns null on
	 * cancel, on refusal, on a duplicate, and in auto mode when the file names no person.
	 */
	protected static Document importApjTrainingsConfigurationDocument(File file, PersonDescriptor pd, boolean isAuto) throws IOException {
		FileInputStream fin = new FileInputStream(file);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			Util.copyFile(fin, bout);
		} finally {
			fin.close();
		}

		// Einlesen, um die Personen- und Datumsangaben zu erhalten
		ApjTrainingsConfiguration config = new ApjTrainingsConfiguration();
		// The bytes are parsed once here; the same config object later gives the person, the
		// creation timestamp and, through writeBytes, the stored content.
		config.read(bout.toByteArray(), false);

		PersonDescriptor pdDoc = config.getPerson();
		// Asked only when the user works interactively, a person was preselected and the
		// application instance exists. Yes keeps the preselected person, No clears it so that the
		// file's own person is used, and Cancel or closing the dialog aborts with null.
		if ((!isAuto) && (pd!=null) && (MediTools.getSoleInstance() != null)) {
			int result = MTUtil.showConfirmDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0034"), Messages.getString("DocumentImporter.0035"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if ((result == JOptionPane.CLOSED_OPTION) || (result == JOptionPane.CANCEL_OPTION))
				return null;
			else if (result == JOptionPane.NO_OPTION)
				pd = null;
		}

		// Cases in order: without a person but with a person in the file, the code looks up last
		// name, first name and birthdate; interactive and without any person, the user picks one
		// from a list; in auto mode with no person in the file, the import stops. In every other
		// case the current pd is kept.
		if ((pd==null) && (pdDoc!=null)) {
			pd = Database.getDescriptorSet().getPersonDescriptor(pdDoc.getLastName(), pdDoc.getFirstName(), pdDoc.getBirthdate());

			if (pd==null) {
				boolean doIt = isAuto;
				if (!doIt) {
					// Shows the file person's name and birthdate formatted with Util.dateFormat.
					// Any answer except No, closing the dialog included, counts as consent to
					// create the patient.
					int result = MTUtil.showConfirmDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0036") + "\n" + "   " + Messages.getString("DocumentImporter.0037") + ": " + pdDoc.getLastName() + "\n" + "   " + Messages.getString("DocumentImporter.0038") + ": " + pdDoc.getFirstName() + "\n" + "   " + Messages.getString("DocumentImporter.0039") + ": " + Util.dateFormat.format(pdDoc.getBirthdate()) + "\n" + Messages.getString("DocumentImporter.0040") + "\n" + Messages.getString("DocumentImporter.0041") + "\n" + Messages.getString("DocumentImporter.0042"), Messages.getString("DocumentImporter.0043"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
					doIt = result != JOptionPane.NO_OPTION; //$NON-NLS-1$
					if (!doIt) {
						// On No, an information dialog is shown and the import returns null
						// without creating anything.
						MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0044") + "\n" + Messages.getString("DocumentImporter.0045") + "\n" + Messages.getString("DocumentImporter.0046"), Messages.getString("DocumentImporter.0047"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
						return null;
					}
				}
			}
		}
		else if ((!isAuto) && (pd==null) && (pdDoc==null)) {
			// Auswahlliste anzeigen
			ArrayList<PersonDescriptor> list = Database.getDescriptorSet().getPersonDescriptorList();
			PersonDescriptor[] pdlist = list.toArray(new PersonDescriptor[list.size()]);
			// Same person picker as in importDocument; a cancelled pick returns null.
			ListDialog.initialize(MediTools.getSoleInstance().getView(), pdlist, Messages.getString("DocumentImporter.0009"), Messages.getString("DocumentImporter.0010") + "\n" + " " + Messages.getString("DocumentImporter.0011") + ":"); //$NON-NLS-1$
			pd = (PersonDescriptor)ListDialog.showDialog(MediTools.getSoleInstance().getView(), null);
			if (pd==null) return null;
		}
		else if (isAuto && (pdDoc==null)) {
			// This is also reached when a person was passed in: in auto mode a configuration file
			// that names no person is never imported.
			return null;
		}

		//Kreiere Patient und StammdatenDokument mit Informationen aus Dokument
		if (pd==null) {
			// Reached only when the lookup found nobody and creation was allowed. The new patient
			// takes name, birthdate and sex from the file, gets type 1 and a node id taken from
			// its person type, and gets its visibility from the property
			// clientsdb.automaticExport. The update is stored before the master-data document
			// below uses the patient id.
			pd = Database.createPatient();
			pd.setLastName(pdDoc.getLastName());
			pd.setFirstName(pdDoc.getFirstName());
			pd.setBirthdate(pdDoc.getBirthdate());
			pd.setSex(pdDoc.getSex());
			pd.setType(1);
			pd.setNodeId(pd.getPersonType());
			pd.setIsVisibleForDbPis(ApplProperties.getBooleanProperty("clientsdb.automaticExport"));
			Database.updatePersonDescriptor(pd);

			// Stammdatendokument erzeugen
			DocumentType sdtype = DocumentType.getByMetaID("PIS");
			// The new patient gets a PIS master-data document filled from the stored person; these
			// attribute paths must exist in the PIS document template, or getNodeByPath has no
			// node to set.
			XMLDocument sd = (XMLDocument)sdtype.createNewDocument( pd );

			sd.getNodeByPath("Body/Proband/Name@surname").setNodeValue(pd.getLastName());
			sd.getNodeByPath("Body/Proband/Name@christianname").setNodeValue(pd.getFirstName());
			sd.getNodeByPath("Body/Proband@birthdate").setNodeValue(Util.dateFormat.format(pd.getBirthdate()));
			sd.getNodeByPath("Body/Proband/Anamnese@sex").setNodeValue(pd.getXmlSexString());
			sd.getNodeByPath("Body/Proband@patientNo").setNodeValue(pd.getId());
			sd.getNodeByPath("Body/Proband/ClientsDb@Visibility").setNodeValue(pd.isVisibleForDbPis() ? "1" : "0");
			Database.createDocument(sd);
		}

		// Dokument selber anhängen
		DocumentDescriptor dd = new DocumentDescriptor();
		DocumentType dt = DocumentType.getByMetaID("CFG");
		dd.setMimetype(dt.getMimeType());
		dd.setMetaid(dt.getMetaID());
		dd.setDocumenttype(dt.getName());
		dd.setCreationdate(new Timestamp(config.getLastModifiedDate().getTimeInMillis()));
		dd.setComment("");
		dd.setDocversion(dt.getVersion());
		dd.setPatientid(pd.getId());

// Duplicate check: if a document of this patient has the same metaid, the same document type name
// and exactly the same creation timestamp, the import returns null. Auto mode returns at once;
// interactive mode shows a yes/no dialog and also returns null after it. For example, a second
// import of an unchanged cfg file matches its first import here.
ArrayList<DocumentDescriptor> ddl = Database.getDescriptorSet().getDocumentDescriptorList(dd.getPatientid());
for (int i = 0; i < ddl.size(); i++)
	if (		(ddl.get(i).getMetaid().equals(dd.getMetaid()))
			&& 	(ddl.get(i).getDocumenttype().equals(dd.getDocumenttype()))
			&& 	(ddl.get(i).getCreationdate().equals(dd.getCreationdate()))
			) {
		if (isAuto)
			return null;

		// Zeit + Datum ist identisch, daher fragen
		if (MTUtil.showConfirmDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0104"), Messages.getString("DocumentImporter.0066"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) { //$NON-NLS-1$
			return null;
		}
		else {
			return null;
		}
	}

		// The content is written back from the parsed configuration with writeBytes, not the raw
		// file bytes. Creation mode 1 is the value importXMLDocument also uses for ordinary
		// documents. The document is returned without being stored.
		ApjTrainingsConfigurationDocument doc = new ApjTrainingsConfigurationDocument(config.writeBytes(), dd, pd, false);
		doc.setCreationMode(1);
		return doc;
	}

	/**
	 * Imports an XML document. The steps are: read the raw bytes, parse a DOM copy for the header,
	 * fill in a missing mime type from known root tags, find the document type, decide the
	 * patient, handle the master-data special cases, build the descriptor, skip duplicates, create
	 * the document from the raw bytes, apply the update repairs, and stamp patient and document
	 * ids into the header. Only master-data documents are stored here; all other documents are
	 * returned for the caller to save.
	 */
	public static Document importXMLDocument(File file, PersonDescriptor pd, boolean isAuto, boolean creationTimeWithSeconds) throws SAXException, SAXParseException, DocumentFormatException, IOException {
		boolean patientCreated = false;

		DocumentType docType;
		byte[] buffer = null;
		XmlDocument newdoc = null;
		{
			{
				// The file is read twice: once into buffer, the raw bytes later handed to
				// docType.createDocument, and once as a stream for the parser, whose tree is only
				// used to read the header.
				FileInputStream fin = new FileInputStream(file);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				try {
					Util.copyFile(fin, bout);
					buffer = bout.toByteArray();
				} finally {
					fin.close();
				}
			}

			{
				FileInputStream fin = new FileInputStream(file);
				try {
					InputSource docIn = new InputSource(fin);
					newdoc = parseXML(docIn);
				} finally {
					fin.close();
				}
			}
			// Clears the local parameter; nothing after this block reads the file again.
			file = null;
		}

		// tagname is the root element name; it selects the fallback mime type when the header has
		// none.
		Element docelm = newdoc.getDocumentElement();
		NodeList nl = docelm.getChildNodes();
		String tagname = docelm.getNodeName();

		Node header = null;
		// Only direct children of the root are searched, and the first element named header in any
		// letter case wins; a header nested deeper is not found and triggers the exception below.
		for (int i=0; i<nl.getLength(); i++)
			if ((nl.item(i).getNodeType() == Node.ELEMENT_NODE) && (nl.item(i).getNodeName().equalsIgnoreCase("header"))) { //$NON-NLS-1$
				header = nl.item(i);
				break;
			}

		if (header == null) {
			throw new DocumentFormatException(
					Messages.getString("DocumentImporter.0012") +
							" \"" + "Header" + "\" " + Messages.getString("DocumentImporter.0013") + Messages.getString("DocumentImporter.0014")
			);
		}

		// Eigenschaften auslesen
		NamedNodeMap map = header.getAttributes();
		// getValue returns an empty string for a missing attribute, so later length() and equals
		// checks on these strings do not meet null for an absent attribute.
		String authorid = 		getValue(map, "authorid");
		String documenttype = 	getValue(map, "documenttype");

		String creationdateStr = 	getValue(map, "creationdate");
		Timestamp creationdate = null;
		// The creation date is parsed only when present, with or without seconds depending on
		// creationTimeWithSeconds.
		if ((creationdateStr != null) && (creationdateStr.length() > 0))
			creationdate = Util.parseTimestamp(creationdateStr, creationTimeWithSeconds);


		// A missing or unparsable creation date becomes today's timestamp; because the duplicate
		// check compares creation dates, such a document repeats only against imports with the
		// same generated timestamp.
		if (creationdate == null)
			creationdate = Util.todayTimestamp();

		// The locale attribute is later used as the language of the descriptor's Locale; a missing
		// attribute gives new Locale("").
		String language = 		getValue(map, "locale");
		String mimetype = 		getValue(map, "mimetype");
		String metaid = 		getValue(map, "metaid");
		String lastName = 		getValue(map, "surname");
		String firstName = 		getValue(map, "christianname");
		String birthdateStr =		getValue(map, "birthdate");
		String comment = 		getValue(map, "comment");
		String version =		getValue(map, "version");

		Date birthdate =			null;
		// The parsed birthdate is used for the person lookup and a new patient, while the raw
		// birthdateStr, which may be empty, goes into the confirm dialog and the master-data
		// document. Without a header birthdate the preselected person's birthdate is used.
		if ((birthdateStr != null) && (birthdateStr.length() > 0))
			birthdate = Util.parseSQLDate(birthdateStr);

		if ((birthdate == null) && (pd != null))
			birthdate = pd.getBirthdate();

		// The sex attribute is read twice: as the integer code for PersonDescriptor and as the raw
		// string for the master-data XML.
		int sex = PersonDescriptor.getSexFromString(getValue(map, "sex"));
		String sexString = getValue(map, "sex");

		// wenn mimetype weggelassen, dann ergänzen
		if (mimetype.length() == 0) {
			// Only when the header gives no mime type: the root tag name, in any letter case,
			// selects a metaid from BBUP_Setup.GAME_META_ID (indices 1 to 8) and a fixed serobj
			// mime type. The document type name comes from localized texts chosen by the property
			// games.notation being "bup" or "at"; any other notation keeps the header's document
			// type. An unknown root tag leaves the mime type empty for the lookup below.
			if (tagname.equalsIgnoreCase("BrainboyAuditivDataset")) {
				metaid  = BBUP_Setup.GAME_META_ID[1];
				mimetype = "serobj/BrainboyAuditivData_1.0";
				if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
					documenttype = Messages.getString("DocumentImporter.0015");
				else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
					documenttype = Messages.getString("DocumentImporter.0016");
			}
			else if (tagname.equalsIgnoreCase("BrainboyVisuellDataset")) {
				metaid  = BBUP_Setup.GAME_META_ID[2];
				mimetype = "serobj/BrainboyVisuellData_1.0";
				if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
					documenttype = Messages.getString("DocumentImporter.0017");
				else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
					documenttype = Messages.getString("DocumentImporter.0018");
			}
			else if (tagname.equalsIgnoreCase("RihoeboyDataset")) {
				metaid  = BBUP_Setup.GAME_META_ID[3];
				mimetype = "serobj/RihoeboyData_1.0";
				if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
					documenttype = Messages.getString("DocumentImporter.0019");
				else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
					documenttype = Messages.getString("DocumentImporter.0020");
			}
			else if (tagname.equalsIgnoreCase("SoundboyDataset")) {
				metaid  = BBUP_Setup.GAME_META_ID[4];
				mimetype = "serobj/SoundboyData_1.0";
				if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
					documenttype = Messages.getString("DocumentImporter.0021");
				else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
					documenttype = Messages.getString("DocumentImporter.0022");
			}
			else if (tagname.equalsIgnoreCase("SyncboyDataset")) {
				metaid  = BBUP_Setup.GAME_META_ID[5];
				mimetype = "serobj/SyncboyData_1.0";
				if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
					documenttype = Messages.getString("DocumentImporter.0023");
				else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
					documenttype = Messages.getString("DocumentImporter.0024");
			}
			else if (tagname.equalsIgnoreCase("BlitzboyDataset")) {
				metaid  = BBUP_Setup.GAME_META_ID[6];
				mimetype = "serobj/BlitzboyData_1.0";
				if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
					documenttype = Messages.getString("DocumentImporter.0025");
				else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
					documenttype = Messages.getString("DocumentImporter.0026");
			}
			else if (tagname.equalsIgnoreCase("TrioboyDataset")) {
				metaid  = BBUP_Setup.GAME_META_ID[7];
				mimetype = "serobj/TrioboyData_1.0";
				if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
					documenttype = Messages.getString("DocumentImporter.0027");
				else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
					documenttype = Messages.getString("DocumentImporter.0028");
			}
			else if (tagname.equalsIgnoreCase("LangboyDataset")) {
				metaid  = BBUP_Setup.GAME_META_ID[8];
				mimetype = "serobj/LangboyData_1.0";
				if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
					documenttype = Messages.getString("DocumentImporter.0029");
				else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
					documenttype = Messages.getString("DocumentImporter.0030");
			}
		}

		// passenden Dokumenttyp suchen
		docType = DocumentType.getByMimeType(mimetype);
		// A mime type that no registered DocumentType matches stops the import with a
		// DocumentFormatException that names the document type and the mime type.
		if (docType == null)
			throw new DocumentFormatException(
					Messages.getString("DocumentImporter.0031") +
							" \"" + documenttype +
							"," + " " + mimetype +
							"\"\n" + Messages.getString("DocumentImporter.0032") +
							"\n" + Messages.getString("DocumentImporter.0033")
			);


		//Stammdaten-Dokumenttyp suchen
		DocumentType sdtype = DocumentType.getByMetaID("PIS");

		//Ggf. Client-Personen-Objekt wenn nicht referenziert bzw. unbekannt
		if ((!isAuto) && (pd!=null) && (MediTools.getSoleInstance() != null)) {
			// Same yes/no/cancel question as in the configuration import: No switches to the
			// person named in the header, and Cancel or closing aborts with null.
			int result = MTUtil.showConfirmDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0034"), Messages.getString("DocumentImporter.0035"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if ((result == JOptionPane.CLOSED_OPTION) || (result == JOptionPane.CANCEL_OPTION))
				return null;
			else if (result == JOptionPane.NO_OPTION)
				pd = null;
		}

		// Without a person, the header's last name, first name and birthdate are looked up; a
		// match is used silently. Without a match, interactive mode asks before creating the
		// patient, while auto mode creates it without asking.
		if (pd==null) {
			pd = Database.getDescriptorSet().getPersonDescriptor(lastName, firstName, birthdate);

			if (pd==null) {
				boolean doIt = isAuto;
				if (!doIt) {
					// Any answer except No, closing the dialog included, counts as consent to
					// create the patient.
					int result = MTUtil.showConfirmDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0036") + "\n" + "   " + Messages.getString("DocumentImporter.0037") + ": " + lastName + "\n" + "   " + Messages.getString("DocumentImporter.0038") + ": " + firstName + "\n" + "   " + Messages.getString("DocumentImporter.0039") + ": " + birthdateStr + "\n" + Messages.getString("DocumentImporter.0040") + "\n" + Messages.getString("DocumentImporter.0041") + "\n" + Messages.getString("DocumentImporter.0042"), Messages.getString("DocumentImporter.0043"), JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
					doIt = result != JOptionPane.NO_OPTION; //$NON-NLS-1$
					if (!doIt) {
						MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0044") + "\n" + Messages.getString("DocumentImporter.0045") + "\n" + Messages.getString("DocumentImporter.0046"), Messages.getString("DocumentImporter.0047"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
						return null;
					}
				}

				// Patient anlegen
				pd = Database.createPatient();
				pd.setLastName(lastName);
				pd.setFirstName(firstName);
				pd.setBirthdate(birthdate);
				pd.setSex(sex);
				pd.setType(1);
				pd.setNodeId(pd.getPersonType());
				pd.setIsVisibleForDbPis(ApplProperties.getBooleanProperty("clientsdb.automaticExport"));
				Database.updatePersonDescriptor(pd);
				// Marks that the patient was created in this call, so that the master-data
				// handling further down is skipped.
				patientCreated = true;

				//Stammdatendokument erzeugen
				if (!mimetype.equals(sdtype.getMimeType())) {
					XMLDocument sd = (XMLDocument)sdtype.createNewDocument( pd );

					sd.getNodeByPath("Body/Proband/Name@surname").setNodeValue(lastName);
					sd.getNodeByPath("Body/Proband/Name@christianname").setNodeValue(firstName);
					sd.getNodeByPath("Body/Proband@birthdate").setNodeValue(birthdateStr);
					sd.getNodeByPath("Body/Proband/Anamnese@sex").setNodeValue(sexString);
					sd.getNodeByPath("Body/Proband@patientNo").setNodeValue(pd.getId());
					sd.getNodeByPath("Body/Proband/ClientsDb@Visibility").setNodeValue(pd.isVisibleForDbPis() ? "1" : "0");
					Database.createDocument(sd);

					if (documenttype.equalsIgnoreCase(Database.TYP_STAMMDATEN)) {
						documenttype = Database.TYP_STAMMDATEN + " " + "temp";
						if (!isAuto) {
							MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0048") + " \"" +Database.TYP_STAMMDATEN+ "\"" + "," + "\n" + Messages.getString("DocumentImporter.0049") + " \"" + documenttype + "\" " + Messages.getString("DocumentImporter.0050"), Messages.getString("DocumentImporter.0051"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$

						} else {
							// In auto mode no dialog is shown; the same notice is printed to
							// standard output.
							System.out.println(Messages.getString("DocumentImporter.0052") + " \"" +Database.TYP_STAMMDATEN+ "\"" + "," + "\n" +Messages.getString("DocumentImporter.0053") + " \"" + documenttype + "\" "+Messages.getString("DocumentImporter.0054"));
						}
					}
				}
				else { // Stammdaten Dokument
					// Dokumenttype ist "Stammdaten", daher passen
					documenttype = Database.TYP_STAMMDATEN;
				}
			}
		}

		// wenn es ein "Stammdaten-Dokument" ist, ggf. Typ anpassen
		if ((documenttype.equalsIgnoreCase(Database.TYP_STAMMDATEN)) && (!patientCreated))
			if (mimetype.equals(sdtype.getMimeType())) {
				// For an existing patient receiving a PIS document typed as master data, the
				// stored master-data document is renamed with a localized suffix in parentheses
				// and its descriptor is updated, so that the imported one becomes the patient's
				// TYP_STAMMDATEN document. When the patient has none, nothing is renamed.
				Document exsdd = Database.getStammdatenDocument(pd.getId());
				if (exsdd !=null) {
					DocumentDescriptor sdd = exsdd.getDescriptor();
					String newType = Database.TYP_STAMMDATEN + " (" + Messages.getString("DocumentImporter.0055") + ")";
					sdd.setDocumenttype(newType);
					Database.updateDocumentDescriptor(sdd);
					if (!isAuto) {
						MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0056") + "\n" + Messages.getString("DocumentImporter.0057") + " \"" + newType + "\" " + Messages.getString("DocumentImporter.0058"), Messages.getString("DocumentImporter.0059"), JOptionPane.INFORMATION_MESSAGE);
					} else {
						System.out.println(Messages.getString("DocumentImporter.0060") + "\n" + Messages.getString("DocumentImporter.0061") + " \"" + newType + "\" " + Messages.getString("DocumentImporter.0062"));
					}
				}
			}
			else {
				// Temporären Dokumenttype mit "temp" setzen
				documenttype = Database.TYP_STAMMDATEN + " " + "temp";
				// The document type has just been changed to the temp name because it claimed
				// master data with a non-PIS mime type; the user, or standard output in auto mode,
				// is told the new name.
				if (!isAuto) {
					MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0063") + " \"" +Database.TYP_STAMMDATEN+ "\"" + "," + "\n" + Messages.getString("DocumentImporter.0064") + " \"" + documenttype + "\" " + Messages.getString("DocumentImporter.0065"), Messages.getString("DocumentImporter.0066"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$

				} else {
					System.out.println(Messages.getString("DocumentImporter.0067") + " \"" +Database.TYP_STAMMDATEN+ "\"" + "," + "\n" +Messages.getString("DocumentImporter.0068") + " \"" + documenttype + "\" "+Messages.getString("DocumentImporter.0069"));
				}
			}

		// Dokument selber anhängen
		DocumentDescriptor dd = new DocumentDescriptor();
		// An empty metaid is taken from the DocumentType registered for the mime type; the lookup
		// above has already ensured that such a type exists.
		dd.setMimetype(mimetype);
		if (metaid.equals(""))
			metaid=DocumentType.getByMimeType(mimetype).getMetaID();
		dd.setMetaid(metaid);
		dd.setAuthorid(authorid);
		dd.setDocumenttype(documenttype);
		dd.setCreationdate(creationdate);
		dd.setComment(comment);
		dd.setDocversion(version);
		dd.setLocale(new Locale(language));
		dd.setPatientid(pd.getId());


// Duplicate check against the patient's stored documents: the same metaid, the same document type
// name and exactly the same creation timestamp return null, in auto mode without a dialog and in
// interactive mode after a yes/no dialog.
ArrayList<DocumentDescriptor> ddl = Database.getDescriptorSet().getDocumentDescriptorList(dd.getPatientid());
for (int i = 0; i < ddl.size(); i++)
	if (		(ddl.get(i).getMetaid().equals(dd.getMetaid()))
			&& 	(ddl.get(i).getDocumenttype().equals(dd.getDocumenttype()))
			&& 	(ddl.get(i).getCreationdate().equals(dd.getCreationdate()))
			) {
		if (isAuto)
			return null;

		// Zeit + Datum ist identisch, daher fragen
		if (MTUtil.showConfirmDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0104"), Messages.getString("DocumentImporter.0066"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) { //$NON-NLS-1$
			return null;
		}
		else {
			return null;
		}
	}


		// The document is created from the raw file bytes, not from the parsed tree. For
		// XMLDocument instances repairPartTeilBug may return a different object, which replaces
		// gendoc.
		Document gendoc = docType.createDocument(buffer, dd, pd);
		if (gendoc instanceof XMLDocument)
			gendoc = UpdateStrategies.repairPartTeilBug(dd, (XMLDocument)gendoc);

		if (gendoc instanceof XMLDocument || gendoc instanceof SerialXMLDocument) {
			// The content is decoded with the property xmleditor.encoding; only the
			// SerialXMLDocument branch uses this string.
			String content = new String(gendoc.getBytes(), ApplProperties.getProperty("xmleditor.encoding"));

			if (gendoc instanceof XMLDocument) {
				// Applies xmlDocumentUpdate120314 to the root element with 0 as the second
				// argument; it changes the document in place and returns nothing that is used.
				UpdateStrategies.xmlDocumentUpdate120314(((XMLDocument)gendoc).getDocumentElement(),0);
			}

			if (gendoc instanceof SerialXMLDocument ) {
				// Every quoted "of" in the text becomes a quoted "off", for example value="of"
				// turns into value="off", wherever it occurs. The bytes are encoded again and the
				// document is rebuilt through the type registered for its descriptor's mime type,
				// keeping descriptor and person.
				String newContent = content.replace((CharSequence)("\"of\""),(CharSequence)("\"off\""));
				byte[] bytes = newContent.getBytes(ApplProperties.getProperty("xmleditor.encoding"));
				String mimeType = gendoc.getDescriptor().getMimetype();
	    		DocumentType type = DocumentType.getByMimeType(mimeType);
	  	        gendoc = type.createDocument(bytes, gendoc.getDescriptor(), gendoc.getPersonDescriptor() );
			}
		}

		// The name is compared case-insensitively, so the " temp" names set above do not match. A
		// master-data document gets a new document id, is cast to XMLDocument, is stored at once
		// and gets creation mode 2; every other document gets mode 1 and is left for the caller to
		// store.
		if (documenttype.equalsIgnoreCase(Database.TYP_STAMMDATEN)) {
			dd.setDocumentid(Database.createDocumentId());
			// Anrede im Stammdatendokument ergänzen, falls leer
			XMLDocument xd = (XMLDocument)gendoc;
			// If the salutation attribute in the letter head is empty, ed_PIS_1_2.fillSalutation
			// fills it before the document is stored.
			if (xd.getAttribute("/Stammdaten/Body/Proband/Brief/Kopf@Anrede").length()==0)
				ed_PIS_1_2.fillSalutation( xd);

			Database.createDocument(gendoc);
			gendoc.setCreationMode(2);
		}
		else {
			gendoc.setCreationMode(1); //CreationMode fuer normale Dokumente
		}
		// Only documents implementing XMLDocumentIfc are returned; any other class ends in a
		// DocumentFormatException that names the mime type and the class.
		if (!(gendoc instanceof XMLDocumentIfc))
			throw new DocumentFormatException(Messages.getString("DocumentImporter.0070") + " \"" + mimetype + "," + " " + gendoc.getClass().getName() + "\"" + "." + Messages.getString("DocumentImporter.0071")
			);

		((XMLDocumentIfc)gendoc).setAttribute("Header@patientid", pd.getId());
		((XMLDocumentIfc)gendoc).setAttribute("Header@documentid", dd.getDocumentid());

		// By now the header carries the patient id and the descriptor's document id, which stays
		// unset for non-master-data documents because this method assigns no id to them.
		return gendoc;
	}

	/**
	 * Parses the input source into a DOM document, then normalizes the root element so that
	 * adjacent text nodes are merged before the header attributes are read.
	 */
	private static XmlDocument parseXML(InputSource in) throws SAXParseException, SAXException, IOException {
		XmlDocument doc = XmlDocument.createXmlDocument(in, false);
		doc.getDocumentElement().normalize();
		return doc;
	}

	/**
	 * Returns the attribute's value, or an empty string when the attribute is absent, so callers
	 * can test with length() or equals("").
	 */
	protected static String getValue(NamedNodeMap map, String attr) {
		Node node = map.getNamedItem(attr);
		if (node == null) return ""; //$NON-NLS-1$
		return node.getNodeValue();
	}

	/**
	 * Returns at once on client installations. It reads the external catalog database's file path
	 * and host from the registry (a missing value is an IOException), collects the pupils that are
	 * not yet known locally by name and birthdate, and lets the user pick some. Each picked pupil
	 * is stored with a new patient id, a master-data document and a volume document.
	 */
	public static void importFromOrthofix() throws IOException, SQLException, ClassNotFoundException {
		if (Database.isClientInstallation())
			return;

		String file = MTWinUtil.getRegistryKey(RK_HKLM, RK_OF_SUBKEY, RK_OF_FILE_VALUE);
		if (file == null)
			throw new IOException(Messages.getString("DocumentImporter.0072"));

		String host = MTWinUtil.getRegistryKey(RK_HKLM, RK_OF_SUBKEY, RK_OF_HOST_VALUE);
		if (host == null)
			throw new IOException(Messages.getString("DocumentImporter.0073"));

		// The URL is protocol:file for single-user installations and protocol:host:file otherwise,
		// with an empty registry host replaced by Database.getHost(); for example protocol "db",
		// host "server" and file "C:/cat.gdb" give "db:server:C:/cat.gdb".
		String protocol = Database.getProtocol();
		String url = protocol + ":";
		if (!Database.isSingleUserInstallation()) {
			if (host.length() == 0)
				host = Database.getHost();
			url += host + ":";
		}
		url += file;

		Connection connection = Database.getConnectionByURL(url);
		ArrayList<DocumentImporter.PDWrapper> ofPupils = new ArrayList<DocumentImporter.PDWrapper>();
		try {
			System.out.println("Datenbank-Klasse für Orthofix-Verbindung=" + connection);

			// The columns are read in the order first name, last name, birth timestamp; the
			// timestamp is cut down to a java.sql.Date for the local lookup, and only pupils
			// without a local match are wrapped.
			PreparedStatement statement = connection.prepareStatement("select DB_FIRSTNAME_, DB_LASTNAME_, DB_BIRTHDATE_  from CLS_PUPIL");
			try {
				ResultSet rs = statement.executeQuery();
				try {
					while (rs.next()) {
						String firstname = rs.getString(1);
						String lastname = rs.getString(2);
						Date birthdate = new Date(rs.getTimestamp(3).getTime());
						PersonDescriptor pd = Database.getDescriptorSet().getPersonDescriptor(lastname, firstname, birthdate);
						if (pd == null) {
							PDWrapper pdw = new PDWrapper();
							pdw.setLastName(lastname);
							pdw.setFirstName(firstname);
							pdw.setBirthdate(birthdate);
							pdw.setCreationdate(Util.todaySQLDate());
							ofPupils.add(pdw);
						}
					}
				} finally {
					rs.close();
				}
			} finally {
				statement.close();
			}
		} finally {
			// Result set, statement and connection are each closed in their own finally block, so
			// the external database is released before the dialog opens.
			connection.close();
		}

		PDWrapper[] list = ofPupils.toArray(new PDWrapper[ofPupils.size()]);
		MultiListDialog.initialize(MediTools.getSoleInstance().getView(), list, Messages.getString("DocumentImporter.0074"), Messages.getString("DocumentImporter.0075") + " " + Messages.getString("DocumentImporter.0076")); //$NON-NLS-1$
		// A null result means the dialog was cancelled; otherwise it holds the selected PDWrapper
		// objects.
		Object[] result = (Object[])MultiListDialog.showDialog(null, null);
		if (result == null)
			return;

		for (int i=0; i<result.length; i++) {
			PDWrapper pd = (PDWrapper)result[i];
			// Each picked wrapper gets a fresh patient id and is stored itself as the person.
			String id = Database.createPatientId();
			pd.setId(id);
			Database.createPerson(pd);

			// Stammdaten erzeugen
			XMLDocument std = (XMLDocument)DocumentType.getByMetaID(Database.META_STAMMDATEN).createNewDocument(pd);

			std.setAttribute("Body/Proband@patientNo", pd.getId());
			std.setAttribute("Body/Proband/Name@surname", pd.getLastName());
			std.setAttribute("Body/Proband/Name@christianname", pd.getFirstName());
			std.setAttribute("Body/Proband@birthdate", Util.dateFormat.format(pd.getBirthdate()));
			std.setAttribute("Body/Proband/ClientsDb@Visibility", pd.isVisibleForDbPis() ? "1" : "0");
			// The sex attribute is written only when the person has one; the catalog query reads
			// no sex, so it depends on what PDWrapper holds.
			if (pd.hasSex())
				std.setAttribute("Body/Proband/Anamnese@sex", pd.getXmlSexString());

			Database.createDocument(std);

			// Volume-Dokument erzeugen
			DocumentType voltype = DocumentType.getByMetaID(Database.META_VOLUME);
			// Each imported pupil also gets a new volume document next to the master data.
			Document voldoc = voltype.createNewDocument( pd );
			Database.createDocument(voldoc);
		}
	}

	/**
	 * Returns at once on client installations. It scans five language folders under the registry
	 * root for .wtt files in any letter case and reads each with WwttResult. A result is offered
	 * for import unless its person already exists and already has a WWTTRES document whose
	 * creation date equals the result's start date. The user picks results in a multi-select
	 * dialog, and each picked one is stored, creating the person first when needed.
	 */
	public static void importFromWWTT() throws IOException{
		if (Database.isClientInstallation())
			return;

		String rootDirName = MTWinUtil.getRegistryKey(RK_HKLM, RK_WWTT_SUBKEY, RK_WWTT_DATA_DIR_VALUE);
		if (rootDirName == null)
			throw new IOException(Messages.getString("DocumentImporter.0108"));

		String[] wwttLangDirNameList = {"de_de", "en_us", "en_uk", "pl_pl", "fr_fr"};
		
		ArrayList<WwttResult> unknownResults = new ArrayList<WwttResult>();
		HashSet<PersonDescriptor> unkownClients = new HashSet<PersonDescriptor>();
		for (String wwttLangNameDir : wwttLangDirNameList) {
			File dataDir = new File(rootDirName, "data/" + wwttLangNameDir);
			// listFiles returns null when the language folder does not exist, which the check
			// below skips.
			File[] fileList = dataDir.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String name) {
					return name.toLowerCase().endsWith(".wtt");
				}
			});

			// Sprachverzeichnis nicht vorhanden
			if (fileList == null)
				continue;
			
			for (File file : fileList) {
				WwttResult result = new WwttResult();
				// Files that WwttResult.read rejects are skipped without a log entry.
				if (result.read(file)) {
					MTUtil.logprint(1, String.format("WWTT import: file: %s", file.getPath()));
					PersonDescriptor wwttPersonDescr = null; 
					//null-Check sind notwendig
					String firstname = null;
					String lastname = null;
					Date birthdate = null;
					PersonDescriptor pd = null;
					// Any exception while reading the person or looking it up skips the whole file
					// after logging its path.
					try {
						wwttPersonDescr = result.getPerson();
						
						firstname = wwttPersonDescr.getFirstName();
						lastname = wwttPersonDescr.getLastName();
						birthdate = wwttPersonDescr.getBirthdate();						
						
						pd = Database.getDescriptorSet().getPersonDescriptor(lastname, firstname, birthdate);	
					} catch (Exception e) {
						MTUtil.logprint(1, String.format("WWTT import: Error with person descriptor from file: %s", file.getPath()));
						continue;
					}
					
					
					boolean isDocFound = false;
					if (pd != null) {
					// Vergleich der einzelnen Ergebnis-Dokumente notwendig
						
						DocumentDescriptor[] ddList = Database.getDescriptorSet().getDocumentDescriptorsByMeta(pd.getId(), "WWTTRES");
						// A stored document counts as this result when its creation timestamp
						// equals the result start date to the millisecond.
						Timestamp timestamp = new Timestamp(result.getStartDate().getTimeInMillis());
						for (DocumentDescriptor dd : ddList) {
							if (dd.getCreationdate().equals(timestamp)) {
								isDocFound = true;
								break;
							}
						}
					} else {
						PersonDescriptor pdw = new PersonDescriptor();
						pdw.setLastName(lastname);
						pdw.setFirstName(firstname);
						pdw.setBirthdate(birthdate);
						pdw.setCreationdate(Util.todaySQLDate());
						pdw.setType(1);
						unkownClients.add(pdw);
					}					
					if (!isDocFound) {
						//unbekannte Ergebnisse merken und spaeter in Multi-Dialog anzeigen
						unknownResults.add(result);
					}
					
				}

			}
		}

				
		// The dialog is shown even when no new result was found; cancelling returns without
		// storing anything.
		WwttResult[] list = unknownResults.toArray(new WwttResult[unknownResults.size()]);
		MultiListDialog.initialize(MediTools.getSoleInstance().getView(), list, Messages.getString("DocumentImporter.0109"), Messages.getString("DocumentImporter.0110") + ": " + Messages.getString("DocumentImporter.0111")); //$NON-NLS-1$
		Object[] result = (Object[])MultiListDialog.showDialog(null, null);
		if (result == null)
			return;
		

		for (int i=0; i<result.length; i++) {
			WwttResult res = (WwttResult)result[i];
			// The person is looked up again at storing time. If none exists, the result's own
			// person object gets a new id and is stored together with a master-data document and a
			// volume document.
			PersonDescriptor pdUse = Database.getDescriptorSet().getPersonDescriptor(res.getPerson().getLastName(), res.getPerson().getFirstName(), res.getPerson().getBirthdate());
			if (pdUse == null) {
				String id = Database.createPatientId();
				pdUse = res.getPerson();
				pdUse.setId(id);
				Database.createPerson(pdUse);

				// Stammdaten erzeugen
				XMLDocument std = (XMLDocument)DocumentType.getByMetaID(Database.META_STAMMDATEN).createNewDocument(pdUse);

				std.setAttribute("Body/Proband@patientNo", pdUse.getId());
				std.setAttribute("Body/Proband/Name@surname", pdUse.getLastName());
				std.setAttribute("Body/Proband/Name@christianname", pdUse.getFirstName());
				std.setAttribute("Body/Proband@birthdate", Util.dateFormat.format(pdUse.getBirthdate()));
				std.setAttribute("Body/Proband/ClientsDb@Visibility", pdUse.isVisibleForDbPis() ? "1" : "0");
				if (pdUse.hasSex())
					std.setAttribute("Body/Proband/Anamnese@sex", pdUse.getXmlSexString());

				Database.createDocument(std);

				// Volume-Dokument erzeugen
				DocumentType voltype = DocumentType.getByMetaID(Database.META_VOLUME);
				Document voldoc = voltype.createNewDocument( pdUse );
				Database.createDocument(voldoc);

			}

			// The result document is created from the result's bytes and stored right away, one
			// database document per selected result.
			WwttResultDocumentType type = (WwttResultDocumentType)DocumentType.getByMetaID("WWTTRES");
			WwttResultDocument doc = type.createNewDocument(pdUse, res.getBytes());
			Database.createDocument(doc);			
		}

	}

	/**
	 * Returns at once on client installations. It reads the export directory from the registry (a
	 * missing value is an IOException), loads every listed file into one MbpResultList, and offers
	 * each result that has no MBPRES document with a matching creation date for its person. Unlike
	 * the other two batch imports, a new person gets a master-data document but no volume
	 * document.
	 */
	public static void importFromMBP() throws IOException {
		if (Database.isClientInstallation())
			return;

		String importPath = MTWinUtil.getRegistryKey(RK_HKLM, RK_MBP_SUBKEY, "ExportDirectory");
		if (importPath == null)
			throw new IOException(Messages.getString("DocumentImporter.0112"));
		
		ArrayList<MbpResult> unknownResults = new ArrayList<MbpResult>();
		HashSet<PersonDescriptor> unkownClients = new HashSet<PersonDescriptor>();

		MbpResultList mbpResList = new MbpResultList();
		// getMbpFileList chooses the files in importPath; each file is added to the same list,
		// which is then iterated as results.
		File[] files = MbpResultList.getMbpFileList(importPath);

		for (File f : files) {
			MTUtil.logprint(1, String.format("MBP import: file: %s", f.getPath()));
			mbpResList.addFile(f);
		}
		
		// Prints the long form of each loaded result to standard output before any filtering.
		for (MbpResult r : mbpResList) {
			System.out.println("****************************************************************************************************************\n");
			System.out.println(r.toStringLong());
			System.out.println("****************************************************************************************************************\n\n");
		}

		
		for (MbpResult result : mbpResList) {
				
			PersonDescriptor mbpPersonDescr = null; 
			// null-Check sind notwendig
			String firstname = null;
			String lastname = null;
			Date birthdate = null;
			PersonDescriptor pd = null;
			try {
				mbpPersonDescr = result.getPerson();
				
				firstname = mbpPersonDescr.getFirstName();
				lastname = mbpPersonDescr.getLastName();
				birthdate = mbpPersonDescr.getBirthdate();						
				
				pd = Database.getDescriptorSet().getPersonDescriptor(lastname, firstname, birthdate);	
			} catch (Exception e) {
				// Unlike the directory scan of the other batch import, the result is not skipped
				// here: pd stays null, so the result is offered as new.
				MTUtil.logprint(1, String.format("WWTT import: Error with person descriptor from result : %s", result.toString()));
			}
			
			
			boolean isDocFound = false;
			if (pd != null) {
			// Vergleich der einzelnen Ergebnis-Dokumente notwendig
				
				DocumentDescriptor[] ddList = Database.getDescriptorSet().getDocumentDescriptorsByMeta(pd.getId(), "MBPRES");
				// The duplicate test uses the result's start date, to the millisecond, against
				// stored creation dates.
				Timestamp timestamp = new Timestamp(result.getStartDate().getTimeInMillis());
				for (DocumentDescriptor dd : ddList) {
					if (dd.getCreationdate().equals(timestamp)) {
						isDocFound = true;
						break;
					}
				}
			} else {
				PersonDescriptor pdw = new PersonDescriptor();
				pdw.setLastName(lastname);
				pdw.setFirstName(firstname);
				pdw.setBirthdate(birthdate);
				pdw.setCreationdate(Util.todaySQLDate());
				pdw.setType(1);
				unkownClients.add(pdw);
			}					
			if (!isDocFound) {
				//unbekannte Ergebnisse merken und spaeter in Multi-Dialog anzeigen
				unknownResults.add(result);
			}			
			
		}
		
				
		MbpResult[] list = unknownResults.toArray(new MbpResult[unknownResults.size()]);
		MultiListDialog.initialize(MediTools.getSoleInstance().getView(), list, Messages.getString("DocumentImporter.0113"), Messages.getString("DocumentImporter.0114") + ": " + Messages.getString("DocumentImporter.0115"));
		Object[] result = (Object[])MultiListDialog.showDialog(null, null);
		if (result == null)
			return;
		

		for (int i=0; i<result.length; i++) {
			MbpResult res = (MbpResult)result[i];
			// The person is looked up again when storing; a missing one is created from the
			// result's own person object with a new id.
			PersonDescriptor pdUse = Database.getDescriptorSet().getPersonDescriptor(res.getPerson().getLastName(), res.getPerson().getFirstName(), res.getPerson().getBirthdate());
			if (pdUse == null) {
				String id = Database.createPatientId();
				pdUse = res.getPerson();
				pdUse.setId(id);
				Database.createPerson(pdUse);

				// Stammdaten erzeugen
				XMLDocument std = (XMLDocument)DocumentType.getByMetaID(Database.META_STAMMDATEN).createNewDocument(pdUse);

				std.setAttribute("Body/Proband@patientNo", pdUse.getId());
				std.setAttribute("Body/Proband/Name@surname", pdUse.getLastName());
				std.setAttribute("Body/Proband/Name@christianname", pdUse.getFirstName());
				std.setAttribute("Body/Proband@birthdate", Util.dateFormat.format(pdUse.getBirthdate()));
				std.setAttribute("Body/Proband/ClientsDb@Visibility", pdUse.isVisibleForDbPis() ? "1" : "0");
				if (pdUse.hasSex())
					std.setAttribute("Body/Proband/Anamnese@sex", pdUse.getXmlSexString());

				Database.createDocument(std);

			}

			MbpResultDocumentType type = (MbpResultDocumentType)DocumentType.getByMetaID("MBPRES");
			// Besides the raw bytes, the document receives the configuration of the result's
			// channel set.
			MbpResultDocument doc = type.createNewDocument(pdUse, res.getBytes(), res.getChannelSet().getConfiguration());
			Database.createDocument(doc);			
		}
	
	}
	
	/**
	 * Client installations only get a notice. Otherwise the user picks a target file, by default
	 * MediTOOLs_Export_ followed by the current time formatted with Util.fileDateFormat and .gdb,
	 * with the folder remembered under databasetree.export.path. The database file named in the
	 * registry is copied to a temp file and from there to the target. Any exception is printed and
	 * shown as a warning dialog.
	 */
	public static void exportDatabase() {
		if (Database.isClientInstallation()) {
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0077"), Messages.getString("DocumentImporter.0078"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			// Datei wählen und Rückgabeobjekt generieren
			ExtensionFileFilter[] filters = new ExtensionFileFilter[1];
			filters[0] = new ExtensionFileFilter(DocumentImporter.EXT_GDB, Messages.getString("DocumentImporter.0079")); //$NON-NLS-1$
			Calendar now = Calendar.getInstance();
			String exportFileName =  "MediTOOLs_Export_" + Util.fileDateFormat.format(now.getTime()) + "." + DocumentImporter.EXT_GDB; //$NON-NLS-1$
			File result = MTUtil.chooseAndRememberDocument("databasetree.export.path", Messages.getString("DocumentImporter.0080"), filters, JFileChooser.SAVE_DIALOG, MediTools.getSoleInstance().getView(), DocumentImporter.EXT_GDB, JFileChooser.FILES_ONLY, exportFileName); //$NON-NLS-1$


			if (result == null)
				return;

			// The current time in milliseconds names both the temp folder and the temp file, and
			// the file is registered for deletion when the application exits.
			String tmpName = Long.toString(new java.util.Date().getTime());
			File tempDir = MTUtil.createTempDir(tmpName);
			File tempFile = new File(tempDir, tmpName + ".gdb");
			MediTools.addTempFileForDeleteOnExit(tempFile);
			String filename = Util.getCanonicalPathSafe(tempFile);

			File outFile = new File(filename);
			FileOutputStream fout = new FileOutputStream(outFile);

			try {
				if (!Database.isClientInstallation()) {
					// DB-Zugriff nur erlauben, wenn man auf DBServer vor Ort ist
					FileInputStream fin = new FileInputStream(Database.getDBFileFromRegistry(true));

					// Datenbank in temporäre Datei schreiben
					try {
						Util.copyFile(fin, fout);
					} finally {
						fin.close();
					}
				}
				else {
					// bei Client Hinweis anzeigen
					MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0081") + "\n" + Messages.getString("DocumentImporter.0082"), Messages.getString("DocumentImporter.0083"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				}
			} finally {
				fout.close();
			}

			// The chosen target is written only after the temp copy is complete and its stream is
			// closed.
			Util.copyFile(tempFile, result);
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0084"), Messages.getString("DocumentImporter.0085"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
		}

		catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0086") + ":\n" + ex.getMessage(), Messages.getString("DocumentImporter.0087"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
	}

	/**
	 * Asks for a target .mtp file named after the patient, builds the export in a temp folder made
	 * of the application name and the current milliseconds, then copies it to the target and
	 * reports success. The temp folder is registered for deletion only when this call creates it;
	 * the temp file is always registered. Exceptions end in a warning dialog.
	 */
	public static void exportClient(PersonDescriptor pd) {

		File result = null;
		try {
			String initialFilename = MTUtil.formatPatientNameForFile(pd);
			initialFilename += ".mtp";

			ExtensionFileFilter[] filters = new ExtensionFileFilter[1];
			filters[0] = new ExtensionFileFilter(DocumentImporter.EXT_PAT, Messages.getString("DocumentImporter.0088")); //$NON-NLS-1$
			result = MTUtil.chooseAndRememberDocument("databasetree.export.path", Messages.getString("DocumentImporter.0089"), filters, JFileChooser.SAVE_DIALOG, MediTools.getSoleInstance().getView(), DocumentImporter.EXT_PAT, JFileChooser.FILES_ONLY, initialFilename);

			if (result == null)
				return;

			String tmpName = Long.toString(new java.util.Date().getTime());
			File tempDir = new File(System.getProperty("java.io.tmpdir"),
					MediTools.getSoleInstance().getApplicationName() + tmpName);
			if (!tempDir.exists()) {
				if (!tempDir.mkdir())
					throw new IOException("Verzeichnis " + tempDir + " " + "kann nicht erstellt werden.");
				MediTools.addTempFileForDeleteOnExit(tempDir);
			}
			File tempFile = new File(tempDir, tmpName + "." + EXT_PAT);
			MediTools.addTempFileForDeleteOnExit(tempFile);

			exportClient(pd, tempFile);

			Util.copyFile(tempFile, result);
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0090") + " \"" + MTUtil.formatPatientNameFromPD(pd) + "\" " + Messages.getString("DocumentImporter.0091"), Messages.getString("DocumentImporter.0092"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
		}

		catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0093") + ":\n" + ex.getMessage(), Messages.getString("DocumentImporter.0094"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}

	}

	/**
	 * Creates a new database file for one person: it copies the bundled empty database, creates
	 * four tables, stores the application id as meta value applid and the person, then copies
	 * every document row with that patient id from the main database into it. The new connection
	 * is closed in finally.
	 */
	public static void exportClient(PersonDescriptor pd, File newFile) throws IOException, SQLException {
		String filename = Util.getCanonicalPathSafe(newFile);

		File file = new File(filename);
		FileOutputStream fout = new FileOutputStream(file);
		InputStream in = DocumentImporter.class.getResourceAsStream(EMPTY_DB);
		Util.copyFile(in, fout);
		in.close();
		fout.close();
		// der Datenbankserver (eigener Benutzer) öffnet die Datei zum Schreiben
		file.setWritable(true, false);

		Connection newdb = null;
		PreparedStatement insertStatement = null;
		PreparedStatement selectStatement = null;
		ResultSet resultInsert = null;
		try {
			// A missing database driver class is turned into an IOException that keeps only the
			// message.
			newdb = Database.getConnectionByFileName(filename, true);
		} catch (ClassNotFoundException e) {
			throw new IOException(e.getMessage());
		}
		try {
			MediTest.createTableDocuments(newdb);
			MediTest.createTableMeta(newdb);
			MediTest.createTablePatients(newdb);
			MediTest.createTableTemplates(newdb);

			Database.createMetaValue(newdb, "applid", MediTools.getSoleInstance().getApplicationID().getBytes());

			Database.createPerson(newdb, pd, false);

			String selectString = null;
			String insertString = null;
			// The application id is compared as a string with "160629": an id that sorts before it
			// uses the 13-column select without locale, any other id uses the 14-column one with
			// locale and a 15-parameter insert.
			if (MediTools.getSoleInstance().getApplicationID().compareTo("160629") < 0) {
					selectString = "select documentid, authorid, documenttype, mimetype, metaid, creationdate, comment, exportstate, userstate, docversion, signinfo, document, hash from documents where patientid=?";
					insertString = "insert into documents (documentid, patientid, authorid, documenttype, mimetype, metaid, creationdate, comment, exportstate, userstate, docversion, signinfo, document, hash) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
			}  else {
				selectString = "select documentid, authorid, documenttype, mimetype, metaid, creationdate, comment, exportstate, userstate, docversion, signinfo, document, hash, locale from documents where patientid=?";
				insertString = "insert into documents (documentid, patientid, authorid, documenttype, mimetype, metaid, creationdate, comment, exportstate, userstate, docversion, signinfo, document, hash, locale) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
			}

			// Rows are read from the main connection and written to the new one. Since the insert
			// adds patientid as its second column, select column k goes to insert parameter k+1;
			// for example metaid, select column 5, fills parameter 6.
			selectStatement = Database.getConnection().prepareStatement(selectString);
			selectStatement.setString(1, pd.getId());
			resultInsert = selectStatement.executeQuery();
			while(resultInsert.next()) {
				insertStatement = newdb.prepareStatement(insertString);
				insertStatement.setString(1, resultInsert.getString(1));
				insertStatement.setString(2, pd.getId());
				Database.setString(3, Database.getString(2, resultInsert), insertStatement);
				insertStatement = Database.setString(4, Database.getString(3, resultInsert), insertStatement);
				insertStatement.setString(5, resultInsert.getString(4));
				insertStatement.setString(6, resultInsert.getString(5));
				insertStatement.setTimestamp(7, resultInsert.getTimestamp(6));
				insertStatement = Database.setString(8, Database.getString(7, resultInsert), insertStatement);
				insertStatement.setString(9, resultInsert.getString(8));
				insertStatement = Database.setString(10,Database.getString(9, resultInsert), insertStatement);
				insertStatement = Database.setString(11, Database.getString(10, resultInsert), insertStatement);
				insertStatement.setBytes(12, resultInsert.getBytes(11));
				insertStatement.setBytes(13, resultInsert.getBytes(12));
				insertStatement.setString(14, resultInsert.getString(13));
				// The locale column is bound only for the id range whose insert string has the
				// fifteenth placeholder.
				if (MediTools.getSoleInstance().getApplicationID().compareTo("160629") >= 0) {
					insertStatement.setString(15, resultInsert.getString(14));
				}

				insertStatement.executeUpdate();
			}
			resultInsert.close();
			resultInsert = null;
			selectStatement.close();
			selectStatement = null;
		}

		finally {
			// Each close has its own try, so a failing close is printed and does not stop the
			// others; the new connection is closed last.
			try {
				if (insertStatement != null) {
					insertStatement.close();
					insertStatement = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (selectStatement != null) {
					selectStatement.close();
					selectStatement = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (resultInsert != null) {
					resultInsert.close();
					resultInsert = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			newdb.close();
		}
	}

	/**
	 * Opens a two-step progress dialog on the calling thread, starts the actual import on a new
	 * thread and returns null at once, so the caller gets no document. The thread copies the file
	 * to a temp folder, makes the copy writable for all users, lets Database.importOldDocuments
	 * assign and import the documents while it writes a report, and then shows that report in a
	 * LogViewer. Any Throwable prints the report to standard error, shows a warning and closes the
	 * progress dialog.
	 */
	public static Object importClient(final File file) {
		final ProgressView progress = new ProgressView(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0095"), 2, true); //$NON-NLS-1$
		progress.setProgressLabel(Messages.getString("DocumentImporter.0096")); //$NON-NLS-1$
		progress.open();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				StringWriter writer = new StringWriter();
				try {
					// Datei kopieren
					String tmpName = Long.toString(new java.util.Date().getTime());
					File tempDir = new File(System.getProperty("java.io.tmpdir"),
							MediTools.getSoleInstance().getApplicationName() + tmpName);
					if (!tempDir.exists()) {
						if (!tempDir.mkdir())
							throw new IOException("Verzeichnis " + tempDir + " " + "kann nicht erstellt werden.");
						MediTools.addTempFileForDeleteOnExit(tempDir);
					}
					File tempFile = new File(tempDir, tmpName + "." + EXT_PAT);
					MediTools.addTempFileForDeleteOnExit(tempFile);
					// The import runs on this temp copy, and the user's file is only read.
					Util.copyFile(file, tempFile);
					// der Datenbankserver (eigener Benutzer) öffnet die Kopie zum Schreiben
					tempFile.setWritable(true, false);


					// Zuordnung und Import von Dokumenten
					Database.importOldDocuments(progress, tempFile, writer);

					// The progress is set to its maximum and a final label is shown; the
					// one-second sleep keeps this state visible before the dialog closes.
					progress.setProgressStep(progress.getMaxProgressSteps());
					progress.setProgressLabel(Messages.getString("DocumentImporter.0097")); //$NON-NLS-1$
					Thread.sleep(1000);

					progress.close();

					System.out.println("Bericht über den Importvorgang:\n" + writer.toString());
					LogViewer logview = new LogViewer(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0098")); //$NON-NLS-1$
					logview.setText(writer.toString());
					logview.pack();
					MTUtil.centerOnScreen(logview);
					logview.setVisible(true);
				}
				catch (Throwable t) {
					System.err.println("Bericht über den Importvorgang:\n" + writer.toString());
					t.printStackTrace();
					MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DocumentImporter.0099") + ":\n" + t.getMessage(), Messages.getString("DocumentImporter.0100"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
					progress.close();
				}
			}
		});
		t.start();
		return null;
	}


	/**
	 * PersonDescriptor subclass used as an item in the multi-select dialog; it adds nothing but
	 * the label text.
	 */
	static class PDWrapper extends PersonDescriptor {
		public PDWrapper() {
		}

		/**
		 * Three label forms, each starting with a space: with an empty last name, first name, text
		 * 0101 and birthdate; with an empty first name, last name, text 0102 and birthdate;
		 * otherwise last name, first name, text 0103 and birthdate. For example last name "X" with
		 * an empty first name gives " X, " followed by text 0102, a space and the formatted
		 * birthdate.
		 */
		@Override
		public String toString() {
			if (getLastName().equals(""))
				return (" " +getFirstName()+ ", " +Messages.getString("DocumentImporter.0101")+ " " + Util.dateFormat.format(getBirthdate()));
			if (getFirstName().equals(""))
				return (" " +getLastName()+ ", " +Messages.getString("DocumentImporter.0102")+ " " + Util.dateFormat.format(getBirthdate()));

			return (" " +getLastName()+ "," + " " +getFirstName()+ ", " +Messages.getString("DocumentImporter.0103")+ " " + Util.dateFormat.format(getBirthdate()));
		}

	}

}

/*
 * Connects the application to an LT5 device, whose storage is a tree of person directories reached
 * through an LT5_Connector. readDatasetList walks every person directory under p and builds one
 * flat list: each person descriptor is followed by descriptors for its setups and results.
 * getDeviceList caches that list in _deviceList until _resetDeviceCache is set again, which every
 * write or delete method does. The receive methods turn descriptors from that list into database
 * documents, and the write methods put persons and setups back on the device. BUP result paths
 * exist only in _bupResultFiles, which each read fills, so receiving or deleting a BUP result
 * needs a descriptor from the latest read. receivePersonEntry and swapPersonData only queue
 * persons; writePatientsOnLT5 must be called afterwards to write their files.
 */
package com.privotix.meditools.comm.LT5;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjResult;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjTrainingsConfiguration;
import com.privotix.meditools.appl.rxappl.BUPDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.BUPGameResultDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.BUPSetupDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.DatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_APJGameResultDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_APJTrainingsConfigDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_DatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_PersonDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_SetupDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_TinnicurResultDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_TinnicurSetupDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_WTTGameResultDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.RXModel;
import com.privotix.meditools.appl.rxappl.RX_LT5_Model;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.Device;
import com.privotix.meditools.comm.DeviceException;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.comm.SimilarPatientIdException;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.LT5_SetupXMLDocument;
import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;
import com.privotix.meditools.documents.LT5_TinnicurSetupXMLDocument;
import com.privotix.meditools.documents.LT5_WTTResultXMLDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.XMLSetup;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.LT5_TinnicurResultXMLDocumentType;
import com.privotix.meditools.utilities.DeviceServiceManager;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.Util;

import java.awt.Component;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Ein LT5 (Audio4Lab/AlphaTrainer), ueber USB oder als Laufwerk angeschlossen. Es liest die
 * Personen, Setups und Ergebnisse des Geraets als Datensaetze fuer RX_LT5_Model und schreibt
 * Personen und Setups auf das Geraet.
 */
public class LT5_Device extends Device {

	/** Zuordnung MediTOOLs-Person zu Person auf dem Geraet, gesetzt in der Empfangsanwendung */
	private Hashtable<PersonDescriptor, LT5_DatasetDescriptor> _assignedPatients = new Hashtable<PersonDescriptor, LT5_DatasetDescriptor>();

	/** Dateien, die beim letzten Lesen nicht gelesen werden konnten */
	private ArrayList<String> _corruptedFilesList = new ArrayList<String>();

	/** true: beim naechsten Lesen werden die Daten des Geraets neu gelesen */
	private boolean _resetDeviceCache = true;

	/** Die zuletzt gelesenen Datensaetze des Geraets */
	private ArrayList<DatasetDescriptor> _deviceList = null;

	/** Personen, deren Personendatei writePatientsOnLT5 schreibt */
	private ArrayList<LT5_PersonDescriptor> _pendingPersons = new ArrayList<LT5_PersonDescriptor>();

	/** Dateien der zuletzt gelesenen BUP-Ergebnisse */
	private Hashtable<BUPGameResultDatasetDescriptor, String> _bupResultFiles = new Hashtable<BUPGameResultDatasetDescriptor, String>();

	/**
	 * Ablage auf dem Geraet: unter p je Person ein Verzeichnis pNNNNNk (Klient) oder pNNNNNt
	 * (Trainer) mit der Personendatei P.DAT (Name, Vorname, MediTOOLs-Id, beim Klienten die Id seines
	 * Trainers), dem Setup P.PRM, den BUP-Setups in b (je Spiel eine Datei, benannt nach der Meta-ID
	 * des Setups, z.B. Sync10S.BSP), den Tinnicur-Setups in t und den Tinnicur-Ergebnissen in te.
	 * Die AlphaTrainer-Trainingskonfiguration steht als *.CFG neben P.DAT (Format der .cfg-Dateien,
	 * siehe ApjTrainingsConfiguration), die Ergebnisse als *.ERG in ae (AlphaTrainer, Format der
	 * .res-Dateien, siehe ApjResult), we (Silbentest WTT, siehe LT5_WTTResultDataset) und be
	 * (BUP-Spiele: das Ergebnis-XML des Spiels wie in seinen Dokumenten, benannt nach der Meta-ID
	 * des Spiels, z.B. Sync10_001.ERG, datiert mit dem Datum der Datei).
	 */
	static final String PERSON_ROOT = "p";
	/**
	 * Absolute prefix of every person path passed to the connector. deleteEntry cuts exactly this
	 * many characters off a person file path to get the directory name, so it must match the
	 * prefix that readDatasetList builds.
	 */
	static final String PERSON_PATH = "A:/p/";
	/**
	 * Matches p or P, five digits and one letter, e.g. "p00012k". Code relies on this layout:
	 * charAt(6) is the type letter, and substring(1, 6) is the slot number that
	 * createNewPatientOnLT5 counts up.
	 */
	static final String PERSON_DIR_PATTERN = "[pP]\\d\\d\\d\\d\\d\\p{Alpha}";
	/**
	 * Type letters that createNewPatientOnLT5 writes. When reading, any letter other than a lower-
	 * or upper-case t counts as a client.
	 */
	static final char CLIENT_LETTER = 'k';
	static final char TRAINER_LETTER = 't';
	static final String PERSON_FILE = "P.DAT";
	static final String SETUP_FILE = "P.PRM";
	static final String BUP_SETUP_DIR = "b";
	static final String BUP_SETUP_EXT = ".BSP";
	static final String TINNICUR_SETUP_DIR = "t";
	static final String TINNICUR_SETUP_FILE = "T.DAT";
	static final String TINNICUR_RESULT_DIR = "te";
	/**
	 * Writing always uses this one name, while reading accepts every file with the .CFG extension
	 * in the person directory.
	 */
	static final String APJ_CONFIG_FILE = "A.CFG";
	static final String APJ_CONFIG_EXT = ".CFG";
	static final String APJ_RESULT_DIR = "ae";
	static final String WTT_RESULT_DIR = "we";
	static final String BUP_RESULT_DIR = "be";
	/**
	 * Checked only for BUP results. The ae, we and te directories are read file by file, whatever
	 * the extension.
	 */
	static final String RESULT_EXT = ".ERG";
	/**
	 * Keys in P.DAT. NAME, VORNAME and MTID are written here; TRAINERID is only read, by
	 * setTrainerIdInPIS.
	 */
	static final String TAG_NAME = "NAME";
	static final String TAG_FIRSTNAME = "VORNAME";
	static final String TAG_MTID = "MTID";
	static final String TAG_TRAINERID = "TRAINERID";

	public LT5_Device() {
		super();
	}

	@Override
	public RXModel createReceiveApplication(PartOfModelHierarchy parentModel) {
		// The receive model gets this device, so its actions call back into the receive, write and
		// delete methods below.
		return new RX_LT5_Model(parentModel, this);
	}

	private LT5_ConnectorUSB getUsbConnector() {
		// Returns null when the connector is not the USB one, e.g. a drive. The USB-only queries
		// then return neutral answers: false, or no action.
		return (_connector instanceof LT5_ConnectorUSB) ? (LT5_ConnectorUSB) _connector : null;
	}

	public Hashtable<PersonDescriptor, LT5_DatasetDescriptor> getAssignedPatients() {
		// Returns the live table, so the receive application and this class share the same
		// assignments.
		return _assignedPatients;
	}

	public ArrayList<String> getCorruptedFilesList() {
		// Returns the live list, which readDatasetList clears and refills on every read.
		return _corruptedFilesList;
	}

	public void resetDeviceCacheNextTime() {
		// Takes effect on the next getDeviceList call; the cached list stays in use until then.
		_resetDeviceCache = true;
	}

	/**
	 * Eine Firmware ist alt, wenn das Geraet (nur ueber USB bekannt) eine aeltere Version als
	 * die neueste mitgelieferte hat.
	 */
	public boolean isOldFirmware() {
		LT5_ConnectorUSB usb = getUsbConnector();
		if (usb == null)
			return false;
		// Parts are compared in order: version, major, minor, build.
		int[] actual = { usb.getFwVersion(), usb.getFwMajorRevision(), usb.getFwMinorRevision(), usb.getFwBuildNumber() };
		int[] newest = { usb.newest_FW_Version(), usb.newest_FW_MajorRev(), usb.newest_FW_MinorRev(), usb.newest_FW_BuildNumber() };
		for (int i = 0; i < actual.length; i++)
			if (actual[i] != newest[i])
				return actual[i] < newest[i];
		return false;
	}

	public boolean mustUpdateFileSystem() {
		LT5_ConnectorUSB usb = getUsbConnector();
		// Without USB the file system version is unknown, so no update is demanded.
		return (usb != null) && usb.mustUpdateFileSystem();
	}

	/**
	 * Liest die Version des Dateisystems neu, z.B. nach einem Update.
	 */
	public void checkMustUpdateFileSystem() {
		LT5_ConnectorUSB usb = getUsbConnector();
		if (usb != null)
			usb.readFileSystemInformation();
	}

	public void changeLicense(String serial) throws DeviceException {
		LT5_ConnectorUSB usb = getUsbConnector();
		// A license can only be changed over USB. Other connectors fail with the device id.
		if (usb == null)
			throw new DeviceException(getDeviceID());
		usb.changeLicense(serial);
	}

	/**
	 * Zu alt ist eine Firmware ohne die Lizenzverwaltung, die die neueste Firmware braucht (nur
	 * ueber USB bekannt).
	 */
	public boolean isFirmwareTooOldForUpdate() {
		LT5_ConnectorUSB usb = getUsbConnector();
		if (usb == null)
			return false;
		try {
			// Example: device license management version 1 against a newest version of 2 means too
			// old for an update.
			return usb.getLicenseManagementVersion() < usb.newest_FW_LicenseManagementVersion();
		} catch (DeviceException e) {
			e.printStackTrace();
			// A version that cannot be read counts as too old, so no update is started on a device
			// in an unknown state.
			return true;
		}
	}

	/**
	 * Meldet das Geraet der Wartungsverwaltung mit dem Datum der letzten Wartung auf dem Geraet
	 * (nur ueber USB; ein Laufwerk nennt keine Geraetenummer).
	 */
	public void checkServiceInformation() {
		LT5_ConnectorUSB usb = getUsbConnector();
		// Device number and last service date come only from the USB connector.
		if (usb != null)
			DeviceServiceManager.checkServiceInformation(usb.getLT5_DeviceName(), Integer.toString(usb.getDeviceID()),
					usb.getLastServiceDate());
	}

	private LT5_Connector lt5() {
		// Casts on every call, so a connector that is not an LT5_Connector fails with
		// ClassCastException at first use.
		return (LT5_Connector) _connector;
	}

	/**
	 * Die Dateien eines Verzeichnisses (Pfad ab der Wurzel); leer, wenn es fehlt.
	 */
	private LT5_FileInfo[] listFiles(String... dirs) {
		try {
			// Navigation always starts at the root, because cd changes the connector's shared
			// current directory, and earlier calls may have left it anywhere.
			lt5().gotoRoot(0);
			for (String d : dirs)
				lt5().cd(d, 0);
			lt5().ls(0);
			LT5_FileInfo[] files = lt5().getCurrentFileInfo();
			// Callers iterate the result directly, so a missing list becomes an empty array.
			return (files == null) ? new LT5_FileInfo[0] : files;
		} catch (DeviceException e) {
			// A cd into a missing directory throws here. A missing directory therefore looks the
			// same as an empty one, and callers need no existence check.
			return new LT5_FileInfo[0];
		}
	}

	/**
	 * Same navigation as listFiles, but returns the subdirectories of the target instead of its
	 * files.
	 */
	private LT5_DirInfo[] listDirs(String... dirs) {
		try {
			lt5().gotoRoot(0);
			for (String d : dirs)
				lt5().cd(d, 0);
			lt5().ls(0);
			LT5_DirInfo[] list = lt5().getCurrentDirectoryList();
			return (list == null) ? new LT5_DirInfo[0] : list;
		} catch (DeviceException e) {
			return new LT5_DirInfo[0];
		}
	}

	private ArrayList<DatasetDescriptor> getDeviceList() throws DeviceException {
		// Rereads when a write or delete has set the flag, or when nothing has been read yet.
		// Otherwise every caller gets the same list object.
		if (_resetDeviceCache || _deviceList == null) {
			_deviceList = readDatasetList();
			_resetDeviceCache = false;
		}
		return _deviceList;
	}

	/**
	 * Liest die Personen des Geraets mit ihren Setups und Ergebnissen. Eine Person ist neu, solange
	 * ihr keine MediTOOLs-Person zugeordnet ist, ein Setup oder Ergebnis, solange kein Dokument mit
	 * seinem Datum in der Datenbank steht. Mit onlyNew bleiben nur neue Datensaetze und ihre
	 * Personen.
	 */
	public ArrayList<DatasetDescriptor> receiveDatasetList(boolean onlyNew, Component parent)
			throws DeviceException, SimilarPatientIdException {
		ArrayList<DatasetDescriptor> all = getDeviceList();
		ArrayList<DatasetDescriptor> list = new ArrayList<DatasetDescriptor>();
		// The first pass sets every dirty flag before the second pass reads them. A person's
		// children may come after it in the list, so their flags must already be set when the
		// person is checked.
		for (DatasetDescriptor d : all) {
			if (d instanceof LT5_PersonDescriptor)
				((LT5_PersonDescriptor) d).setIsDirty(d.getAssoMtPerson() == null);
			else if (d instanceof LT5_DatasetDescriptor)
				((LT5_DatasetDescriptor) d).setIsDirty(!((LT5_DatasetDescriptor) d).isAlreadySaved());
		}
		for (DatasetDescriptor d : all) {
			boolean isNew = d.isDirty();
			// A person counts as new if it or any registered child is dirty. Example: a linked
			// person with one unsaved result stays in the list when onlyNew is true.
			for (DatasetDescriptor child : d.getRegisteredChildDescriptors())
				isNew |= child.isDirty();
			if (!onlyNew || isNew)
				list.add(d);
		}
		return list;
	}

	private ArrayList<DatasetDescriptor> readDatasetList() throws DeviceException {
		ArrayList<DatasetDescriptor> list = new ArrayList<DatasetDescriptor>();
		// Both lists describe only the current read. Keys from an earlier read would otherwise
		// linger next to the new descriptors.
		_bupResultFiles.clear();
		_corruptedFilesList.clear();
		for (LT5_DirInfo dir : listDirs(PERSON_ROOT)) {
			String name = dir.getName();
			if (!name.matches(PERSON_DIR_PATTERN))
				continue;
			// Example: directory p00012k gives base "A:/p/p00012k/". Every child path is built
			// from it.
			String base = PERSON_PATH + name + "/";
			LT5_PersonDescriptor person = new LT5_PersonDescriptor();
			person.setFileName(base + PERSON_FILE);
			// charAt(6) is the letter after the five digits. A lower- or upper-case t means
			// trainer; every other letter means client.
			person.setPersonType(Character.toLowerCase(name.charAt(6)) == TRAINER_LETTER
					? LT5_PersonDescriptor.PERSONTYPE_TRAINER : LT5_PersonDescriptor.PERSONTYPE_CLIENT);
			// A directory without P.DAT is skipped along with all its subdirectories, so files
			// left there are not listed.
			if (!hasFile(listFiles(PERSON_ROOT, name), PERSON_FILE))
				continue; // freier Platz
			// Any failure while reading or parsing P.DAT marks the file as corrupted and drops the
			// person with all its files. This includes an MTID that Integer.parseInt rejects.
			try {
				LT5_Person data = readPerson(person);
				person.setLastName(data.getAttribute(TAG_NAME));
				person.setFirstName(data.getAttribute(TAG_FIRSTNAME));
				person.setMtId(Integer.parseInt(data.getAttribute(TAG_MTID)));
			} catch (Exception e) {
				_corruptedFilesList.add(person.getFileName());
				continue;
			}
			// An id of 0 or less means the person is not linked. A positive id is looked up as a
			// string and can still give null if the database lacks that person.
			person.setAssoPerson((person.getMtId() > 0)
					? Database.getDescriptorSet().getPersonDescriptor(Integer.toString(person.getMtId())) : null);
			list.add(person);

			// Files directly in the person directory: P.PRM becomes a setup, and each .CFG file
			// becomes an AlphaTrainer configuration. Every other file, P.DAT included, is ignored.
			for (LT5_FileInfo fi : listFiles(PERSON_ROOT, name)) {
				if (fi.getName().equalsIgnoreCase(SETUP_FILE)) {
					LT5_SetupDatasetDescriptor setup = new LT5_SetupDatasetDescriptor();
					// This meta ID later picks the document type in receiveEntry through
					// DocumentType.getByMetaID, so it must name an existing type.
					setup.setMetaID(person.getPersonType() == LT5_PersonDescriptor.PERSONTYPE_TRAINER ? "LT5TrStp" : "LT5ClStp");
					addChild(list, person, setup, base + fi.getName(), fi.getDate());
				} else if (fi.getName().toUpperCase().endsWith(APJ_CONFIG_EXT)) {
					String path = base + fi.getName();
					try {
						ApjTrainingsConfiguration config = new ApjTrainingsConfiguration();
						// The configuration is fully parsed only to get its last-modified date; a
						// file that fails to parse is reported as corrupted.
						config.read(lt5().receiveFileByPath(path), false);
						LT5_APJTrainingsConfigDescriptor d = new LT5_APJTrainingsConfigDescriptor();
						d.setMetaID("CFG");
						// The date is cloned so that the descriptor does not share a Calendar with
						// the parsed configuration.
						addChild(list, person, d, path, (Calendar) config.getLastModifiedDate().clone());
					} catch (Exception e) {
						_corruptedFilesList.add(path);
					}
				}
			}
			// Every file in ae is parsed as an AlphaTrainer result. The game name and the start
			// date come from its content, not from the file entry.
			for (LT5_FileInfo fi : listFiles(PERSON_ROOT, name, APJ_RESULT_DIR)) {
				String path = base + APJ_RESULT_DIR + "/" + fi.getName();
				try {
					ApjResult res = new ApjResult();
					res.read(lt5().receiveFileByPath(path));
					LT5_APJGameResultDatasetDescriptor d = new LT5_APJGameResultDatasetDescriptor();
					d.setMetaID("APJRES");
					d.setGameName(res.getTypeName());
					addChild(list, person, d, path, (Calendar) res.getStartDate().clone());
				} catch (Exception e) {
					_corruptedFilesList.add(path);
				}
			}
			for (LT5_FileInfo fi : listFiles(PERSON_ROOT, name, WTT_RESULT_DIR)) {
				String path = base + WTT_RESULT_DIR + "/" + fi.getName();
				try {
					LT5_WTTResultDataset res = new LT5_WTTResultDataset();
					res.readFromBytes(lt5().receiveFileByPath(path), lt5().getCoding());
					LT5_WTTGameResultDatasetDescriptor d = new LT5_WTTGameResultDatasetDescriptor();
					d.setMetaID("LT5_Rslt");
					// The date comes from the time attributes stored in the result file itself,
					// and addChild then uses the date the descriptor holds.
					d.setDate(res.getAttribute(LT5_Data.TIME_YEAR), res.getAttribute(LT5_Data.TIME_MONTH),
							res.getAttribute(LT5_Data.TIME_DAY), res.getAttribute(LT5_Data.TIME_HOUR),
							res.getAttribute(LT5_Data.TIME_MIN), res.getAttribute(LT5_Data.TIME_SEC));
					addChild(list, person, d, path, d.getDate());
				} catch (Exception e) {
					_corruptedFilesList.add(path);
				}
			}
			for (LT5_FileInfo fi : listFiles(PERSON_ROOT, name, BUP_RESULT_DIR)) {
				String fileName = fi.getName();
				// Example: "Sync10_001.ERG" splits on '_' and '.' into "Sync10", which is looked
				// up as a game. A file with an unknown prefix or another extension gets -1 and is
				// skipped silently, not reported as corrupted.
				int game = fileName.toUpperCase().endsWith(RESULT_EXT)
						? BBUP_Setup.getIndexByMetaId(fileName.split("[_.]")[0]) : -1;
				if (game < 0)
					continue;
				BUPSetupDatasetDescriptor setup = new BUPSetupDatasetDescriptor();
				setup.set_spielString(BBUP_Setup.GAME_LIST_TXT[game]);
				BUPGameResultDatasetDescriptor d = new BUPGameResultDatasetDescriptor();
				d.setGameSetup(setup);
				// The file itself is not read here. Its date on the device becomes the result
				// date, or the current time if the entry has no date.
				Calendar date = (fi.getDate() != null) ? fi.getDate() : Calendar.getInstance();
				// Calendar.MONTH counts from 0, hence the +1. Example: a March file gives 2,
				// written as "3".
				d.setDate(Integer.toString(date.get(Calendar.YEAR)), Integer.toString(date.get(Calendar.MONTH) + 1),
						Integer.toString(date.get(Calendar.DAY_OF_MONTH)), Integer.toString(date.get(Calendar.HOUR_OF_DAY)),
						Integer.toString(date.get(Calendar.MINUTE)), Integer.toString(date.get(Calendar.SECOND)));
				d.setAssoLT5_PersonDescriptor(person);
				// The path is kept only in this map, keyed by the descriptor object.
				// receiveBupResult and deleteEntry look it up there.
				_bupResultFiles.put(d, base + BUP_RESULT_DIR + "/" + fileName);
				list.add(d);
			}
			for (LT5_FileInfo fi : listFiles(PERSON_ROOT, name, BUP_SETUP_DIR)) {
				// The game comes from the file name alone, and the file is not read. bupSetupPath
				// builds the path back from the game when the setup is received or deleted.
				int game = bupGameOfFile(fi.getName());
				if (game > 0) {
					BUPSetupDatasetDescriptor d = new BUPSetupDatasetDescriptor();
					d.set_spielString(BBUP_Setup.GAME_LIST_TXT[game]);
					d.setAssoLT5_PersonDescriptor(person);
					list.add(d);
				}
			}
			// Every file in t is parsed as a Tinnicur setup, only to get its creation date.
			for (LT5_FileInfo fi : listFiles(PERSON_ROOT, name, TINNICUR_SETUP_DIR)) {
				String path = base + TINNICUR_SETUP_DIR + "/" + fi.getName();
				try {
					LT5_TinnicurSetup stp = new LT5_TinnicurSetup();
					stp.readFromBytes(lt5().receiveFileByPath(path), lt5().getCoding());
					addChild(list, person, new LT5_TinnicurSetupDatasetDescriptor(), path, stp.getCreationDate());
				} catch (Exception e) {
					_corruptedFilesList.add(path);
				}
			}
			// Every file in te is parsed as a Tinnicur result. Its creation date becomes the
			// dataset date.
			for (LT5_FileInfo fi : listFiles(PERSON_ROOT, name, TINNICUR_RESULT_DIR)) {
				String path = base + TINNICUR_RESULT_DIR + "/" + fi.getName();
				try {
					LT5_TinnicurResult res = new LT5_TinnicurResult();
					res.readFromBytes(lt5().receiveFileByPath(path), lt5().getCoding());
					LT5_TinnicurResultDatasetDescriptor d = new LT5_TinnicurResultDatasetDescriptor();
					d.setMetaID(LT5_TinnicurResultXMLDocumentType.METAID);
					addChild(list, person, d, path, res.getCreationDate());
				} catch (Exception e) {
					_corruptedFilesList.add(path);
				}
			}
		}
		return list;
	}

	/**
	 * Case-insensitive, because file names on the device may come back in either case.
	 */
	private static boolean hasFile(LT5_FileInfo[] files, String name) {
		for (LT5_FileInfo fi : files)
			if (fi.getName().equalsIgnoreCase(name))
				return true;
		return false;
	}

	private void addChild(ArrayList<DatasetDescriptor> list, LT5_PersonDescriptor person, LT5_DatasetDescriptor child,
			String path, Calendar date) {
		child.setFileName(path);
		// A missing date becomes the current time, so every child has a date for sorting and for
		// the creation date in receiveEntry.
		child.setDate((date != null) ? date : Calendar.getInstance());
		child.setAssoLT5_PersonDescriptor(person);
		list.add(child);
	}

	private LT5_Person readPerson(LT5_PersonDescriptor person) throws Exception {
		LT5_Person data = new LT5_Person();
		// The connector's character coding is used both for decoding here and for encoding in
		// writePatientsOnLT5.
		data.readFromBytes(lt5().receiveFileByPath(person.getFileName()), lt5().getCoding());
		return data;
	}

	/**
	 * Dateien unter ap/s, die zum AlphaTrainer-System gehoeren: die Dateien, die ein mitgeliefertes
	 * Dateisystem dort ablegt.
	 */
	public boolean isApjSystemFile(String fileName) {
		// Returns true as soon as one of these paths is a regular file: for each entry of the
		// three lists, <AlphaTrainer dir>\<entry>\ap\s\<fileName> and the same under
		// <entry>_overwrite.
		String[][] entryLists = { MediTools.AT1_FileSystemEntries, MediTools.AT2_FileSystemEntries,
				MediTools.A4L10_FileSystemEntries };
		for (String[] entries : entryLists)
			for (String entry : entries)
				for (String suffix : new String[] { "", "_overwrite" }) {
					String path = MediTools.getAlphaTrainerDirectoryPath() + "\\" + entry + suffix + "\\ap\\s\\" + fileName;
					// The path is built with backslashes and then switched to the platform
					// separator, so the check works on any file system.
					if (new File(path.replace('\\', File.separatorChar)).isFile())
						return true;
				}
		return false;
	}

	/**
	 * Legt zur Person des Geraets eine MediTOOLs-Person mit Stammdaten an und traegt deren Id auf
	 * dem Geraet ein (geschrieben mit writePatientsOnLT5).
	 */
	public boolean receivePersonEntry(LT5_PersonDescriptor person) throws DeviceException {
		// The new patient is stored first, so pd.getId() is set for the master data document and
		// for the id written back to the device.
		PersonDescriptor pd = Database.createPatient();
		pd.setLastName(person.getLastName());
		pd.setFirstName(person.getFirstName());
		pd.setType(person.getPersonType());
		// The node id is taken from the person type just set, so the patient is placed under its
		// client or trainer node.
		pd.setNodeId(pd.getPersonType());
		Database.updatePersonDescriptor(pd);

		XMLDocument sd = (XMLDocument) DocumentType.getByMetaID(Database.META_STAMMDATEN).createNewDocument(pd);
		if (sd == null)
			return false;
		// These XPath-like keys fill the master data document with the id, the name and the birth
		// date from the stored patient.
		sd.setAttribute("Body/Proband@patientNo", pd.getId());
		sd.setAttribute("Body/Proband/Name@surname", pd.getLastName());
		sd.setAttribute("Body/Proband/Name@christianname", pd.getFirstName());
		sd.setAttribute("Body/Proband@birthdate", Util.dateFormat.format(pd.getBirthdate()));
		Database.createDocument(sd);

		// The device file is not touched here. The person only joins the queue that
		// writePatientsOnLT5 writes, and the id must parse as an int.
		person.setMtId(Integer.parseInt(pd.getId()));
		person.setAssoPerson(pd);
		_pendingPersons.add(person);
		return true;
	}

	/**
	 * Legt ein Setup oder Ergebnis des Geraets als Dokument der zugeordneten Person an; als
	 * Erstellungsdatum traegt es das Datum des Datensatzes.
	 */
	public void receiveEntry(LT5_DatasetDescriptor descriptor) throws DeviceException {
		PersonDescriptor pd = descriptor.getAssoMtPerson();
		// Unlinked or already saved datasets are skipped quietly, so receiving the same list twice
		// does not create duplicate documents.
		if (pd == null || descriptor.isAlreadySaved())
			return;
		// The file is read before the type check, so an unknown meta ID costs one transfer and
		// then fails with the file name.
		byte[] data = lt5().receiveFileByPath(descriptor.getFileName());
		DocumentType type = DocumentType.getByMetaID(descriptor.getMetaID());
		if (type == null)
			throw new DeviceException(descriptor.getFileName());
		Document doc = type.createNewDocument(pd);
		try {
			if (descriptor instanceof LT5_SetupDatasetDescriptor) {
				LT5_Setup stp = new LT5_Setup();
				stp.readFromBytes(data, lt5().getCoding());
				((LT5_SetupXMLDocument) doc).fillBody(stp);
			} else if (descriptor instanceof LT5_TinnicurSetupDatasetDescriptor) {
				LT5_TinnicurSetup stp = new LT5_TinnicurSetup();
				stp.readFromBytes(data, lt5().getCoding());
				((LT5_TinnicurSetupXMLDocument) doc).fillBody(stp);
			} else if (descriptor instanceof LT5_TinnicurResultDatasetDescriptor) {
				LT5_TinnicurResult res = new LT5_TinnicurResult();
				res.readFromBytes(data, lt5().getCoding());
				((LT5_TinnicurResultXMLDocument) doc).fillBody(res);
			} else if (descriptor instanceof LT5_WTTGameResultDatasetDescriptor) {
				LT5_WTTResultDataset res = new LT5_WTTResultDataset();
				res.readFromBytes(data, lt5().getCoding());
				((LT5_WTTResultXMLDocument) doc).fillBody(res);
			} else if (descriptor instanceof LT5_APJGameResultDatasetDescriptor
					|| descriptor instanceof LT5_APJTrainingsConfigDescriptor)
				doc.setBytes(data);
			else
				throw new DeviceException(descriptor.getFileName());
		} catch (DeviceException e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceException(descriptor.getFileName() + ": " + e.getMessage());
		}
		// The clone leaves the descriptor's date unchanged. Dropping milliseconds gives a
		// whole-second creation date, e.g. 10:15:30.742 becomes 10:15:30.000.
		Calendar date = (Calendar) descriptor.getDate().clone();
		date.set(Calendar.MILLISECOND, 0);
		doc.getDescriptor().setCreationdate(new Timestamp(date.getTimeInMillis()));
		// XML documents copy the descriptor data into their content. Byte documents, the
		// AlphaTrainer files stored with setBytes, update their person data instead.
		if (doc instanceof XMLDocument)
			((XMLDocument) doc).writeDescriptorData();
		else
			doc.updateDocTypeSpecificPersonData();
		Database.createDocument(doc);
	}

	/**
	 * Das Spiel (BBUP_Setup.ID_*) eines BUP-Setups im Verzeichnis b, benannt nach der Meta-ID des
	 * Setups (z.B. Sync10S.BSP); -1 fuer andere Dateien.
	 */
	private static int bupGameOfFile(String fileName) {
		// Example: "Sync10S.BSP" gives the meta ID "Sync10S" and its game index. The extension
		// check ignores case, but the meta ID keeps the case of the file name.
		if (!fileName.toUpperCase().endsWith(BUP_SETUP_EXT))
			return -1;
		return BBUP_Setup.getIndexByMetaId(fileName.substring(0, fileName.length() - BUP_SETUP_EXT.length()));
	}

	private static String bupSetupPath(BUPSetupDatasetDescriptor descriptor) {
		// Turns the game text back into its index to rebuild the path that readDatasetList listed,
		// e.g. <person dir>/b/<setup meta ID>.BSP. A text that is not in GAME_LIST_TXT gives -1,
		// and the array access then throws.
		int game = Arrays.asList(BBUP_Setup.GAME_LIST_TXT).indexOf(descriptor.get_spielString());
		return personBase(descriptor.getAssoLT5_PersonDescriptor()) + BUP_SETUP_DIR + "/" + BBUP_Setup.SETUP_META_ID[game]
				+ BUP_SETUP_EXT;
	}

	/**
	 * Legt ein BUP-Setup des Geraets als Setup-Dokument seines Spiels bei der zugeordneten Person an.
	 */
	public void receiveEntry(BUPDatasetDescriptor descriptor) throws DeviceException {
		PersonDescriptor pd = descriptor.getAssoMtPerson();
		if (pd == null)
			return;
		// Results need their stored path and a different document type, so they go to their own
		// method. Only setups continue here.
		if (descriptor instanceof BUPGameResultDatasetDescriptor) {
			receiveBupResult((BUPGameResultDatasetDescriptor) descriptor, pd);
			return;
		}
		if (!(descriptor instanceof BUPSetupDatasetDescriptor))
			throw new DeviceException(descriptor.getCellString().trim());
		String path = bupSetupPath((BUPSetupDatasetDescriptor) descriptor);
		LT5_BUPSetup stp = new LT5_BUPSetup();
		try {
			stp.readFromBytes(lt5().receiveFileByPath(path), lt5().getCoding());
		} catch (DeviceException e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceException(path + ": " + e.getMessage());
		}
		// The setup meta ID is taken from the file name of the rebuilt path, so it matches the
		// game the descriptor names.
		String metaId = BBUP_Setup.SETUP_META_ID[bupGameOfFile(path.substring(path.lastIndexOf('/') + 1))];
		XMLDocument doc = (XMLDocument) DocumentType.getByMetaID(metaId).createNewDocument(pd);
		for (int i = 0; i < stp.getNbItems(); i++)
			doc.getDocumentElement().setAttribute(stp.getItem(i).getAttrName(), LT5_BUPSetup.toSetupValue(stp.getItem(i).getAttrValue()));
		Database.createDocument(doc);
	}

	/**
	 * Legt ein BUP-Ergebnis des Geraets als Ergebnisdokument seines Spiels bei der zugeordneten
	 * Person an, mit dem Datum des Ergebnisses als Erstellungsdatum.
	 */
	private void receiveBupResult(BUPGameResultDatasetDescriptor descriptor, PersonDescriptor pd) throws DeviceException {
		if (descriptor.isAlreadySaved())
			return;
		// Only descriptors from the latest read are in the map. For any other descriptor this
		// returns null, and the next line fails.
		String path = _bupResultFiles.get(descriptor);
		// Example: "A:/p/p00012k/be/Sync10_001.ERG" gives "Sync10_001.ERG", then "Sync10", then
		// that game's result meta ID.
		String metaId = BBUP_Setup.GAME_META_ID[BBUP_Setup.getIndexByMetaId(path.substring(path.lastIndexOf('/') + 1).split("[_.]")[0])];
		DocumentType type = DocumentType.getByMetaID(metaId);
		SerialXMLDocument doc;
		try {
			// The file holds the result XML, which the document type parses. A fresh descriptor
			// for the person supplies the header data.
			doc = (SerialXMLDocument) type.createDocument(lt5().receiveFileByPath(path),
					type.createNewDocument(pd).getDescriptor(), pd);
		} catch (DeviceException e) {
			throw e;
		} catch (Exception e) {
			throw new DeviceException(path + ": " + e.getMessage());
		}
		doc.setCreationMode(Document.NEW);
		// The file date taken in readDatasetList becomes the creation date.
		// completeUpdateHeaderFromDescriptors then copies it into the document header.
		doc.getDescriptor().setCreationdate(new Timestamp(descriptor.getDate().getTimeInMillis()));
		doc.completeUpdateHeaderFromDescriptors();
		Database.createDocument(doc);
	}

	/**
	 * Traegt den Trainer, den die Personendatei eines Klienten nennt (MediTOOLs-Id), in dessen
	 * Stammdaten ein.
	 */
	public void setTrainerIdInPIS(LT5_PersonDescriptor client) throws DeviceException {
		PersonDescriptor pd = client.getAssoMtPerson();
		if (pd == null)
			return;
		String trainerId;
		try {
			// The trainer id is read from the device again and not from the cached list, because
			// readDatasetList does not keep TRAINERID.
			trainerId = readPerson(client).getAttribute(TAG_TRAINERID);
		} catch (Exception e) {
			throw new DeviceException(client.getFileName());
		}
		PersonDescriptor trainer = Database.getDescriptorSet().getPersonDescriptor(trainerId);
		XMLDocument pis = Database.getStammdatenDocument(pd.getId());
		// An unknown trainer or missing master data leaves the database unchanged without an
		// error.
		if (trainer == null || pis == null)
			return;
		// Stored as "Last, First" from the trainer's MediTOOLs record.
		pis.setAttribute("Body/Proband/Trainer@name", trainer.getLastName() + ", " + trainer.getFirstName());
		Database.updateDocument(pis);
	}

	/**
	 * Uebernimmt Name und Id der MediTOOLs-Person fuer die Person auf dem Geraet (geschrieben mit
	 * writePatientsOnLT5).
	 */
	public void swapPersonData(PersonDescriptor mtPerson, LT5_PersonDescriptor lt5Person) throws DeviceException {
		lt5Person.setLastName(mtPerson.getLastName());
		lt5Person.setFirstName(mtPerson.getFirstName());
		lt5Person.setMtId(Integer.parseInt(mtPerson.getId()));
		// A person is queued once, even if both receivePersonEntry and this method handle it
		// before the write.
		if (!_pendingPersons.contains(lt5Person))
			_pendingPersons.add(lt5Person);
	}

	/**
	 * Schreibt die Personendateien der angelegten oder geaenderten Personen auf das Geraet.
	 */
	public void writePatientsOnLT5() throws DeviceException {
		// The cache is reset only when something will be written, so an empty call keeps the
		// cached list.
		if (!_pendingPersons.isEmpty())
			_resetDeviceCache = true;
		try {
			for (LT5_PersonDescriptor person : _pendingPersons) {
				LT5_Person data;
				try {
					// The existing file is read first, so lines other than the three set below
					// survive. An unreadable file is replaced by a new one with just these three.
					data = readPerson(person);
				} catch (Exception e) {
					data = new LT5_Person();
				}
				data.setAttribute(TAG_NAME, person.getLastName());
				data.setAttribute(TAG_FIRSTNAME, person.getFirstName());
				data.setAttribute(TAG_MTID, Integer.toString(person.getMtId()));
				lt5().writeFileByPath(person.getFileName(), data.getBytes(lt5().getCoding()));
			}
		} finally {
			_pendingPersons.clear();
		}
	}

	/**
	 * Loescht einen Datensatz auf dem Geraet, eine Person mit allen Dateien ihres Verzeichnisses.
	 */
	public void deleteEntry(DatasetDescriptor descriptor) throws DeviceException {
		// The cache is reset before deleting, so even a partly failed delete forces a fresh read.
		_resetDeviceCache = true;
		if (descriptor instanceof LT5_PersonDescriptor) {
			String path = ((LT5_PersonDescriptor) descriptor).getFileName();
			// Example: "A:/p/p00012k/P.DAT" gives "p00012k".
			String dirName = path.substring(PERSON_PATH.length(), path.lastIndexOf('/'));
			String base = PERSON_PATH + dirName + "/";
			// Files one level of subdirectories down are deleted first, then the files directly in
			// the person directory. No directory is removed. Without P.DAT the next read skips the
			// directory, and createNewPatientOnLT5 keeps its number taken.
			for (LT5_DirInfo sub : listDirs(PERSON_ROOT, dirName))
				for (LT5_FileInfo fi : listFiles(PERSON_ROOT, dirName, sub.getName()))
					lt5().deleteFileByPath(base + sub.getName() + "/" + fi.getName());
			for (LT5_FileInfo fi : listFiles(PERSON_ROOT, dirName))
				lt5().deleteFileByPath(base + fi.getName());
		} else if (descriptor instanceof LT5_DatasetDescriptor)
			lt5().deleteFileByPath(((LT5_DatasetDescriptor) descriptor).getFileName());
		else if (descriptor instanceof BUPSetupDatasetDescriptor)
			lt5().deleteFileByPath(bupSetupPath((BUPSetupDatasetDescriptor) descriptor));
		else if (_bupResultFiles.containsKey(descriptor))
			lt5().deleteFileByPath(_bupResultFiles.get(descriptor));
		else
			throw new DeviceException(descriptor.getCellString().trim());
	}

	public void deleteRaw(String fileName) {
		_resetDeviceCache = true;
		try {
			// Failures are only printed. The caller gets no result, but the cache is still reset.
			lt5().deleteFileByPath(fileName);
		} catch (DeviceException e) {
			e.printStackTrace();
		}
	}

	private int countPersons(int personType) {
		int n = 0;
		try {
			// Counts from the cached list. A read failure leaves the count at 0.
			for (DatasetDescriptor d : getDeviceList())
				if (d instanceof LT5_PersonDescriptor && ((LT5_PersonDescriptor) d).getPersonType() == personType)
					n++;
		} catch (DeviceException e) {
			e.printStackTrace();
		}
		return n;
	}

	public int getNbExistingClients() {
		return countPersons(LT5_PersonDescriptor.PERSONTYPE_CLIENT);
	}

	public int getNbExistingTrainers() {
		return countPersons(LT5_PersonDescriptor.PERSONTYPE_TRAINER);
	}

	/**
	 * Legt eine MediTOOLs-Person (Klient oder Trainer) im naechsten freien Verzeichnis unter p an;
	 * eine Person, die schon auf dem Geraet steht, bleibt wie sie ist.
	 */
	public boolean createNewPatientOnLT5(PersonDescriptor person, ProgressView progress) {
		// Only clients and trainers can be placed on the device.
		if (!person.isClient() && !person.isTrainer())
			return false;
		try {
			int next = 1;
			// If a device person already carries this MediTOOLs id, nothing is written and the
			// call counts as a success.
			for (DatasetDescriptor d : getDeviceList())
				if (d instanceof LT5_PersonDescriptor && Integer.toString(d.getMtId()).equals(person.getId()))
					return true;
			// Clients and trainers share one number range. Example: p00003k and p00007t give next
			// = 8, so a new client gets "p00008k". With no person directories, the first is
			// p00001.
			for (LT5_DirInfo dir : listDirs(PERSON_ROOT))
				if (dir.getName().matches(PERSON_DIR_PATTERN))
					next = Math.max(next, Integer.parseInt(dir.getName().substring(1, 6)) + 1);
			String dirName = String.format("p%05d%c", next, person.isClient() ? CLIENT_LETTER : TRAINER_LETTER);
			lt5().gotoRoot(0);
			// If p does not exist yet, cd fails, so p is created first and then entered.
			try {
				lt5().cd(PERSON_ROOT, 0);
			} catch (DeviceException e) {
				lt5().mkdir(PERSON_ROOT);
				lt5().cd(PERSON_ROOT, 0);
			}
			// The new directory is made inside p, where the cd above left the connector.
			lt5().mkdir(dirName);
			LT5_Person data = new LT5_Person();
			data.setAttribute(TAG_NAME, person.getLastName());
			data.setAttribute(TAG_FIRSTNAME, person.getFirstName());
			data.setAttribute(TAG_MTID, person.getId());
			lt5().writeFileByPath(PERSON_PATH + dirName + "/" + PERSON_FILE, data.getBytes(lt5().getCoding()));
			_resetDeviceCache = true;
			// Success is judged by the connector's error code after the write.
			return lt5().getErrorCode() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String personBase(LT5_PersonDescriptor person) {
		// Everything up to and including the last '/', e.g. "A:/p/p00012k/" from
		// "A:/p/p00012k/P.DAT".
		return person.getFileName().substring(0, person.getFileName().lastIndexOf('/') + 1);
	}

	/**
	 * Schreibt das Setup (Attribute von Body/Setup ausser dem Personentyp) als P.PRM der Person.
	 */
	public boolean writeLT5SetupFileOnLT5(LT5_PersonDescriptor person, LT5_SetupXMLDocument setup, ProgressView progress)
			throws DeviceException {
		LT5_Setup stp = new LT5_Setup();
		NamedNodeMap attrs = ((Element) setup.getNodeByPath("Body/Setup")).getAttributes();
		// Every Body/Setup attribute except Type is copied as a Name=Value line.
		for (int i = 0; i < attrs.getLength(); i++)
			if (!attrs.item(i).getNodeName().equals("Type"))
				stp.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		lt5().writeFileByPath(personBase(person) + SETUP_FILE, stp.getBytes(lt5().getCoding()));
		_resetDeviceCache = true;
		return lt5().getErrorCode() == 0;
	}

	/**
	 * Schreibt ein BUP-Setup (die Attribute des Dokumentelements) in das Verzeichnis b der Person.
	 */
	public boolean writeBupSetupFileOnLT5(LT5_PersonDescriptor person, XMLSetup setup, ProgressView progress)
			throws DeviceException {
		// The game comes from the document's meta ID. An unknown game writes nothing and returns
		// false.
		int game = BBUP_Setup.getIndexByMetaId(setup.getDescriptor().getMetaid());
		if (game < 0)
			return false;
		LT5_BUPSetup stp = new LT5_BUPSetup();
		NamedNodeMap attrs = setup.getDocumentElement().getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			stp.setAttribute(attrs.item(i).getNodeName(), LT5_BUPSetup.toFileValue(attrs.item(i).getNodeValue()));
		lt5().writeFileByPath(personBase(person) + BUP_SETUP_DIR + "/" + BBUP_Setup.SETUP_META_ID[game] + BUP_SETUP_EXT,
				stp.getBytes(lt5().getCoding()));
		_resetDeviceCache = true;
		return lt5().getErrorCode() == 0;
	}

	/**
	 * Schreibt die AlphaTrainer-Trainingskonfiguration als A.CFG der Person.
	 */
	public boolean writeApjConfigFileOnLT5(LT5_PersonDescriptor person, ApjTrainingsConfiguration config,
			ProgressView progress) throws DeviceException {
		// The name is fixed, so this replaces the person's A.CFG but not other .CFG files read
		// from the same directory.
		lt5().writeFileByPath(personBase(person) + APJ_CONFIG_FILE, config.writeBytes());
		_resetDeviceCache = true;
		return lt5().getErrorCode() == 0;
	}

	/**
	 * Schreibt ein Tinnicur-Setup in das Verzeichnis t der Person.
	 */
	public boolean writeTinnicurSetupFileOnLT5(LT5_PersonDescriptor person, LT5_TinnicurSetupXMLDocument setup,
			ProgressView progress) throws DeviceException {
		LT5_TinnicurSetup stp = new LT5_TinnicurSetup();
		stp.fillFromXML(setup);
		try {
			// The fixed name T.DAT means each write replaces the person's previous Tinnicur setup
			// written this way.
			lt5().writeFileByPath(personBase(person) + TINNICUR_SETUP_DIR + "/" + TINNICUR_SETUP_FILE,
					stp.getBytesForAudio4Lab(lt5().getCoding()));
		} catch (UnsupportedEncodingException e) {
			// An unsupported coding is turned into a DeviceException, like every other device
			// failure here.
			throw new DeviceException(e.getMessage());
		}
		_resetDeviceCache = true;
		return lt5().getErrorCode() == 0;
	}

	/**
	 * Personendatei P.DAT: Zeilen "Name=Wert" nach dem Kopf "PERSONENDATEN=..."; Kommentarzeilen
	 * beginnen mit ";".
	 */
	static class LT5_Person extends LT5_Data {

		/**
		 * P.DAT is read and written through LT5_Data with this header and version. specialReadLine
		 * marks lines starting with ';' for special handling.
		 */
		@Override
		String getHeader() {
			return "PERSONENDATEN";
		}

		@Override
		String getVersion() {
			return "0.01";
		}

		@Override
		boolean specialReadLine(String line) {
			return line.startsWith(";");
		}
	}
}

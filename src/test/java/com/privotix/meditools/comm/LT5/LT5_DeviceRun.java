/*
 * Runs the device jobs on one LT5_Device over an LT5_ConnectorDrive on the folder given as the
 * first argument. It writes the device files itself, then checks the listing, the database
 * documents and the files that each step leaves. The steps share the device and the database and
 * build on each other: the received person's database id gives the setups to send, and the sent
 * person is deleted again. Result files are then added to the first person before a cache reset
 * and a fresh listing. A failed check throws an AssertionError, which main turns into exit status
 * 1.
 */
package com.privotix.meditools.comm.LT5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.rxappl.BUPDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.BUPGameResultDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.BUPSetupDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.DatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_DatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_PersonDescriptor;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseInstance;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjResultDocument;
import com.privotix.meditools.documents.ApjTrainingsConfigurationDocument;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.LT5_SetupXMLDocument;
import com.privotix.meditools.documents.LT5_WTTResultXMLDocument;
import com.privotix.meditools.documents.LT5_TinnicurSetupXMLDocument;
import com.privotix.meditools.documents.XMLSetup;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.utilities.Language;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The jobs of the LT5 window against a folder that stands for an LT5 drive, in the order the
 * window runs them: list the device, receive a person with its setups and Tinnicur data into the
 * database, send a person and setups back, delete a person, receive the APJ configuration and the
 * APJ, WTT and BUP results of a person and send the configuration back. Runs in its own JVM (DevicesTest) on
 * the German database that MediTest filled; any failure ends it with an exception.
 */
public class LT5_DeviceRun
{
	/**
	 * Any Throwable, including a failed check, is printed and ends the JVM with status 1.
	 * System.exit ends the JVM in both cases, even if threads the program started are still
	 * running.
	 */
	public static void main(String[] args)
	{
		try {
			run(args);
		} catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}

	private static void run(String[] args) throws Exception
	{
		// The language is set before the messages and static strings take its locale, and the
		// registry key is set before the database starts, which the properties and document types
		// then use.
		MediTools.initVersion(new String[0]);
		Language.setLanguage(3);
		Messages.setLocale(Language.getLocale());
		MediTools.fillAllStaticStrings();
		Database.RK_MEDITOOLS_SUBKEY = MediTools.REG_ROOT_KEY;
		Database.initialize(null, false);
		ApplProperties.initialize(new DatabaseInstance(), ApplProperties.METAKEY);
		ApplProperties.loadDefaultbeans(null);
		DocumentType.initialize(null);

		File drive = new File(args[0]);
		write(drive, "ap/s/readme.txt", "");
		// Files are written in ISO-8859-1 as the KODIERUNG lines state, so the umlaut in the name
		// takes one byte. MTID=0 leaves the person unlinked, which is checked below.
		write(drive, "p/p00001k/P.DAT", "PERSONENDATEN=0.01\nKODIERUNG=ISO-8859-1\nNAME=Gerät\nVORNAME=Gustav\nMTID=0\n");
		write(drive, "p/p00001k/P.PRM", "DATENVERSION=0.05\nKODIERUNG=ISO-8859-1\n; Kommentar\nLautstaerke=7\nSprache=de\n");
		write(drive, "p/p00001k/t/T.DAT", "Konf-Zeit: 20240506101112\r\nCode 1: 1-05-2-1000\r\nCode 2: 00038431\r\n");
		write(drive, "p/p00001k/te/R1.ERG", "Startdate=2024-05-07_08:09:10\nClientID=p00001k\nTC_Code1=10521000\nTC_Code2=00038431\nTC_Laufzeit=120\n");
		write(drive, "p/p00001k/b/Sync10S.BSP", "BUPSETUP=0.01\nsetupName=Normtest\nreizart=LOGARITHMISCH\nlob=0\nmaxIsi=400\n");
		write(drive, "p/p00002_/x.bin", "");
		// The p00002_ folder holds no person file, and this P.DAT has no PERSONENDATEN line and a
		// non-numeric MTID. The listing should therefore give the person p00001k with its four
		// files, five entries in all, and report this file as corrupt.
		write(drive, "p/p00000t/P.DAT", "NAME=ohne Kopf\nMTID=x\n");

		LT5_Device dev = new LT5_Device();
		dev.setConnector(new LT5_ConnectorDrive(drive));
		check(dev.open(), "open");
		ArrayList<DatasetDescriptor> list = dev.receiveDatasetList(false, null);
		check(list.size() == 5, "5 datasets: " + list);
		// The corrupt file is reported by its device path rather than the folder path, and
		// deleteRaw takes it in that form.
		check(dev.getCorruptedFilesList().size() == 1 && dev.getCorruptedFilesList().get(0).equals("A:/p/p00000t/P.DAT"),
				"unreadable person file reported: " + dev.getCorruptedFilesList());
		dev.deleteRaw(dev.getCorruptedFilesList().get(0));
		check(!new File(drive, "p/p00000t/P.DAT").exists(), "corrupted file deleted");
		LT5_PersonDescriptor person = (LT5_PersonDescriptor) list.get(0);
		check(person.getLastName().equals("Gerät") && person.getAssoMtPerson() == null && person.isDirty(), "new person");
		check(dev.getNbExistingClients() == 1 && dev.getNbExistingTrainers() == 0, "counts");
		check(!dev.isApjSystemFile("readme.txt"), "custom file in ap/s");

		// receive (RX_LT5_Model.receive): the person first, then its datasets
		check(dev.receivePersonEntry(person), "person received");
		// Each child descriptor is either an LT5 or a BUP dataset, and the cast chooses the
		// receiveEntry overload for it.
		for (DatasetDescriptor d : person.getRegisteredChildDescriptors())
			if (d instanceof LT5_DatasetDescriptor)
				dev.receiveEntry((LT5_DatasetDescriptor) d);
			else
				dev.receiveEntry((BUPDatasetDescriptor) d);
		// Writing the patients back puts the database id of the received person into its P.DAT,
		// which is checked below.
		dev.writePatientsOnLT5();
		PersonDescriptor pd = person.getAssoMtPerson();
		ArrayList<String> metaIds = new ArrayList<String>();
		for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptorList(pd.getId()))
			metaIds.add(dd.getMetaid());
		check(metaIds.contains("PIS") && metaIds.contains("LT5ClStp") && metaIds.contains("LT5TinnStp")
				&& metaIds.contains("LT5_TinnRslt") && metaIds.contains("Sync10S"), "documents " + metaIds);
		check(read(drive, "p/p00001k/P.DAT").contains("MTID=" + pd.getId()), "id written to device");
		list = dev.receiveDatasetList(true, null);
		// After receiving, the listing with true keeps only the person and the BUP setup; the
		// three other files no longer appear.
		check(list.size() == 2 && list.get(1) instanceof BUPSetupDatasetDescriptor, "only the BUP setup stays new: " + list);

		// send a person and its setups (transferPat, transferStp)
		PersonDescriptor other = Database.createPatient();
		other.setLastName("Muster");
		other.setType(PersonDescriptor.CLIENT);
		Database.updatePersonDescriptor(other);
		// The new person gets the next device folder, p00002k, whose P.DAT carries its database
		// id.
		check(dev.createNewPatientOnLT5(other, null), "person sent");
		check(read(drive, "p/p00002k/P.DAT").contains("MTID=" + other.getId()), "new person on device");
		list = dev.receiveDatasetList(false, null);
		LT5_PersonDescriptor sent = null;
		// The listed entry is found by comparing its numeric MtId with the parsed string id of the
		// database person.
		for (DatasetDescriptor d : list)
			if (d instanceof LT5_PersonDescriptor && d.getMtId() == Integer.parseInt(other.getId()))
				sent = (LT5_PersonDescriptor) d;
		check(sent != null && sent.getAssoMtPerson() == other, "sent person listed");
		// The setups are those received for the first person, so they are sent to the second
		// person's folder as copies.
		DocumentDescriptor[] setups = Database.getDescriptorSet().getAllLt5SetupsAndBupSetups(pd.getId());
		for (DocumentDescriptor dd : setups) {
			if (dd.getMetaid().equals("LT5ClStp"))
				check(dev.writeLT5SetupFileOnLT5(sent, (LT5_SetupXMLDocument) Database.getDocument(dd, false), null), "setup");
			if (dd.getMetaid().equals("Sync10S")) {
				XMLSetup stp = (XMLSetup) Database.getDocument(dd, false);
				// The database holds the stimulus type in lower case while the device files hold
				// it in upper case, as the check on the sent file shows.
				check(stp.isNormtest() && stp.getDocumentElement().getAttribute("reizart").equals("logarithmisch"), "BUP setup read");
				// its editor connects to it as XMLEditorView does
				XMLPanel.connectComponents(stp.getEditorComponent(), stp, stp.getDocumentElement(), true, true);
				check(dev.writeBupSetupFileOnLT5(sent, stp, null), "bup");
			}
			if (dd.getMetaid().equals("LT5TinnStp"))
				check(dev.writeTinnicurSetupFileOnLT5(sent, (LT5_TinnicurSetupXMLDocument) Database.getDocument(dd, false), null), "tin");
		}
		String prm = read(drive, "p/p00002k/P.PRM");
		check(prm.startsWith("DATENVERSION=0.05") && prm.contains("Lautstaerke=7") && !prm.contains("Type="), "setup sent: " + prm);
		check(read(drive, "p/p00002k/t/T.DAT").contains("Code 1: 1-05-2-1000"), "Tinnicur setup sent");
		String bsp = read(drive, "p/p00002k/b/Sync10S.BSP");
		check(bsp.contains("reizart=LOGARITHMISCH") && bsp.contains("lob=0") && bsp.contains("maxIsi=400"), "BUP setup sent: " + bsp);

		// delete the sent person again
		dev.deleteEntry(sent);
		check(!new File(drive, "p/p00002k/P.DAT").exists() && !new File(drive, "p/p00002k/t/T.DAT").exists(), "deleted");
		// With the sent person gone, the listing is back to the five entries it had at the start.
		check(dev.receiveDatasetList(false, null).size() == 5, "one person left");

		// APJ configuration and APJ, WTT and BUP results of the received person
		write(drive, "p/p00001k/KONFIG.CFG", "[APJCONFIG]\r\nSurname=X\r\nLastModified=2024-05-01 12:00:00\r\nBand=1\r\nid=U08\r\n");
		// The sample path is relative to the working directory, so the run must start in a folder
		// that sits beside test-classes.
		write(drive, "p/p00001k/ae/R1.ERG", new String(Files.readAllBytes(new File("../test-classes/apj/Sample_Monika.res").toPath()), "ISO-8859-1"));
		// The five lines after Startzeit give five WTT results, and getSyllableName(1) returns S2,
		// so syllables are counted from 0.
		write(drive, "p/p00001k/we/W1.ERG", "DATENVERSION=0.05\n[HAUPTPARAMETER]\nLautstaerke=5\n[UEBUNGSPARAMETER]\nS1=ba\nS2=da\nS3=ga\n"
				+ "[UEBUNGSVERLAUF]\nStartzeit=2024-05-08_09:10:11\n1:1\n2:3\n2:2\n3:3\n2:2\n");
		write(drive, "p/p00001k/be/Sync10_001.ERG", "<SyncboyDataset><setup setupName=\"Normtest\" reizart=\"logarithmisch\"/>"
				+ "<antwort antwortNr=\"1\" isi=\"200\" wertung=\"ja\"/><antwort antwortNr=\"2\" isi=\"185\" wertung=\"nein\"/></SyncboyDataset>");
		// The modification time set here is expected to become the creation date of the BUP result
		// document.
		new File(drive, "p/p00001k/be/Sync10_001.ERG").setLastModified(1715000000000L);
		dev.resetDeviceCacheNextTime(); // refresh
		list = dev.receiveDatasetList(true, null);
		// Two entries remained after the first receive and four result files are new, which gives
		// six.
		check(list.size() == 6 && dev.getCorruptedFilesList().isEmpty(), "four results new: " + list);
		// Persons and the BUP setup are not received again; only the results and the configuration
		// are.
		for (DatasetDescriptor d : list)
			if (d instanceof LT5_DatasetDescriptor && !(d instanceof LT5_PersonDescriptor))
				dev.receiveEntry((LT5_DatasetDescriptor) d);
			else if (d instanceof BUPGameResultDatasetDescriptor)
				dev.receiveEntry((BUPDatasetDescriptor) d);
		check(dev.receiveDatasetList(true, null).size() == 2, "results received");
		ArrayList<String> got = new ArrayList<String>();
		for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptorList(pd.getId())) {
			Document doc = Database.getDocument(dd, false);
			got.add(dd.getMetaid());
			if (doc instanceof LT5_WTTResultXMLDocument) {
				LT5_WTTResultXMLDocument wtt = (LT5_WTTResultXMLDocument) doc;
				check(wtt.getNbResults() == 5 && wtt.isResultRepetition(2) && !wtt.isResultRepetition(4)
						&& wtt.getSyllableName(1).equals("da") && wtt.getNbCorrectSyllables() == 3, "WTT result");
			} else if (doc instanceof ApjResultDocument)
				check(((ApjResultDocument) doc).getResult().getNbResults() == 4
						&& new String(doc.getBytes(), "UTF-8").contains("Surname=Gerät"), "APJ result");
			else if (doc instanceof BUPXMLDocument)
				check(((BUPXMLDocument) doc).getResultList().length == 2
						&& dd.getCreationdate().getTime() == 1715000000000L, "BUP result");
			else if (doc instanceof ApjTrainingsConfigurationDocument) {
				// send it back (transferStp)
				LT5_PersonDescriptor onDevice = (LT5_PersonDescriptor) list.get(0);
				// list.get(0) is the device person, just as in the first listing.
				check(dev.writeApjConfigFileOnLT5(onDevice, ((ApjTrainingsConfigurationDocument) doc).getConfiguration(), null), "cfg");
			}
		}
		check(got.containsAll(Arrays.asList("CFG", "APJRES", "LT5_Rslt", "Sync10")), "result documents " + got);
		// The file is read as UTF-8, so the umlaut check passes only if the configuration file is
		// written in that encoding.
		String cfg = new String(Files.readAllBytes(new File(drive, "p/p00001k/A.CFG").toPath()), "UTF-8");
		check(cfg.startsWith("[APJCONFIG]") && cfg.contains("Surname=Gerät") && cfg.contains("id=U08"), "APJ configuration sent: " + cfg);
		// The listing taken before receiving still holds the BUP result, and deleting that entry
		// removes its file from the device.
		for (DatasetDescriptor d : list)
			if (d instanceof BUPGameResultDatasetDescriptor)
				dev.deleteEntry(d);
		check(!new File(drive, "p/p00001k/be/Sync10_001.ERG").exists(), "BUP result deleted");
		dev.close();
	}

	/**
	 * It throws rather than returning, so main reports the failing step together with its message.
	 */
	private static void check(boolean ok, String what)
	{
		if (!ok)
			throw new AssertionError(what);
	}

	/**
	 * Missing parent folders are created, and the text is stored in ISO-8859-1, which matches the
	 * KODIERUNG that the person files declare.
	 */
	public static void write(File root, String path, String text) throws Exception
	{
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
	}

	public static String read(File root, String path) throws Exception
	{
		return new String(Files.readAllBytes(new File(root, path).toPath()), "ISO-8859-1");
	}
}

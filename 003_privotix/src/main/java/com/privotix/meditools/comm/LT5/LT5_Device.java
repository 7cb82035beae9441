package com.privotix.meditools.comm.LT5;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration.ApjTrainingsConfiguration;
import com.privotix.meditools.appl.rxappl.BUPDatasetDescriptor;
import com.privotix.meditools.appl.rxappl.DatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_DatasetDescriptor;
import com.privotix.meditools.appl.rxappl.LT5_PersonDescriptor;
import com.privotix.meditools.appl.rxappl.RXModel;
import com.privotix.meditools.appl.rxappl.RX_LT5_Model;
import com.privotix.meditools.comm.Device;
import com.privotix.meditools.comm.DeviceException;
import com.privotix.meditools.comm.SimilarPatientIdException;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.LT5_SetupXMLDocument;
import com.privotix.meditools.documents.LT5_TinnicurSetupXMLDocument;
import com.privotix.meditools.documents.XMLSetup;
import com.privotix.meditools.utilities.ProgressView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;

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

	public LT5_Device() {
		super();
	}

	@Override
	public RXModel createReceiveApplication(PartOfModelHierarchy parentModel) {
		return new RX_LT5_Model(parentModel, this);
	}

	private LT5_ConnectorUSB getUsbConnector() {
		return (_connector instanceof LT5_ConnectorUSB) ? (LT5_ConnectorUSB) _connector : null;
	}

	public Hashtable<PersonDescriptor, LT5_DatasetDescriptor> getAssignedPatients() {
		return _assignedPatients;
	}

	public ArrayList<String> getCorruptedFilesList() {
		return _corruptedFilesList;
	}

	public void resetDeviceCacheNextTime() {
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
		int[] actual = { usb.getFwVersion(), usb.getFwMajorRevision(), usb.getFwMinorRevision(), usb.getFwBuildNumber() };
		int[] newest = { usb.newest_FW_Version(), usb.newest_FW_MajorRev(), usb.newest_FW_MinorRev(), usb.newest_FW_BuildNumber() };
		for (int i = 0; i < actual.length; i++)
			if (actual[i] != newest[i])
				return actual[i] < newest[i];
		return false;
	}

	public boolean mustUpdateFileSystem() {
		LT5_ConnectorUSB usb = getUsbConnector();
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
		if (usb == null)
			throw new DeviceException(getDeviceID());
		usb.changeLicense(serial);
	}

	public boolean isFirmwareTooOldForUpdate() {
		throw new UnsupportedOperationException("gap");
	}

	public void checkServiceInformation() {
		throw new UnsupportedOperationException("gap");
	}

	public ArrayList<DatasetDescriptor> receiveDatasetList(boolean onlyNew, Component parent)
			throws DeviceException, SimilarPatientIdException {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isApjSystemFile(String fileName) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean receivePersonEntry(LT5_PersonDescriptor person) throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public void receiveEntry(LT5_DatasetDescriptor descriptor) throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public void receiveEntry(BUPDatasetDescriptor descriptor) throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public void setTrainerIdInPIS(LT5_PersonDescriptor trainer) throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public void swapPersonData(PersonDescriptor mtPerson, LT5_PersonDescriptor lt5Person) throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public void writePatientsOnLT5() throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public void deleteEntry(DatasetDescriptor descriptor) throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public void deleteRaw(String fileName) {
		throw new UnsupportedOperationException("gap");
	}

	public int getNbExistingClients() {
		throw new UnsupportedOperationException("gap");
	}

	public int getNbExistingTrainers() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean createNewPatientOnLT5(PersonDescriptor person, ProgressView progress) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean writeLT5SetupFileOnLT5(LT5_PersonDescriptor person, LT5_SetupXMLDocument setup, ProgressView progress)
			throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public boolean writeBupSetupFileOnLT5(LT5_PersonDescriptor person, XMLSetup setup, ProgressView progress)
			throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public boolean writeApjConfigFileOnLT5(LT5_PersonDescriptor person, ApjTrainingsConfiguration config,
			ProgressView progress) throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}

	public boolean writeTinnicurSetupFileOnLT5(LT5_PersonDescriptor person, LT5_TinnicurSetupXMLDocument setup,
			ProgressView progress) throws DeviceException {
		throw new UnsupportedOperationException("gap");
	}
}

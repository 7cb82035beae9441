/*
 * Swing model behind a device window that lists the datasets held on one device reached through an
 * LT5_Connector and moves them between the device and the local database. The constructor wires a
 * table model, the view, and database and download listeners. startUp then refreshes everything on
 * a background thread: it opens the device, reads the dataset list, offers deletion of corrupted
 * files, offers file system and firmware updates, and refills the table. User commands arrive
 * through actionPerformed and the table model, and the long ones (receive, person creation, setup
 * copy) each run on their own thread. The instance flag _workInProgress blocks new commands and
 * cell edits while some of those threads run. The static _isLocked is set once a device opens and
 * cleared again some time after closing.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DownloadManagerModel;
import com.privotix.meditools.appl.ModalXMLSetupEditor;
import com.privotix.meditools.comm.Device;
import com.privotix.meditools.comm.DeviceException;
import com.privotix.meditools.comm.LT5.LT5_Connector;
import com.privotix.meditools.comm.LT5.LT5_ConnectorUSB;
import com.privotix.meditools.comm.LT5.LT5_Device;
import com.privotix.meditools.comm.LT5.LT5_FileInfo;
import com.privotix.meditools.comm.LT5.LT5_Setup;
import com.privotix.meditools.comm.SimilarPatientIdException;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseUpdateEvent;
import com.privotix.meditools.database.DatabaseUpdateListener;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ApjTrainingsConfigurationDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.LT5_SetupXMLDocument;
import com.privotix.meditools.documents.LT5_TinnicurSetupXMLDocument;
import com.privotix.meditools.documents.XMLSetup;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.LT5_XMLDocumentType;
import com.privotix.meditools.security.AlphaTrainerLicenseDialog;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.DownloadEvent;
import com.privotix.meditools.utilities.DownloadEventListener;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyVetoException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.ListIterator;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;

/**
 * Item events come from the show-only-new toggle, database events refresh the patient list, and
 * download events track add-on files queued by this model.
 */
public class RX_LT5_Model extends RXModel implements ItemListener,
		DatabaseUpdateListener, DownloadEventListener {
	/**
	 * Holds only the threads started by createNewPersonsOnLT5 and copySetupsToLT5, so stopThread
	 * can end them; the startUp and receive threads are not stored here.
	 */
	private Thread actualRunningThread_ = null;
	/**
	 * True while a startUp, person-creation or setup-copy thread runs. While it is set,
	 * actionPerformed and itemStateChanged ignore input and no table cell is editable. The receive
	 * thread does not set it.
	 */
	private boolean _workInProgress = false;
	/**
	 * Database persons currently selected in the patient list. It is never null and starts empty;
	 * valueChanged replaces it as a whole, assign uses only the first entry and
	 * createNewPersonsOnLT5 uses all of them.
	 */
	protected PersonDescriptor[] _selectedPersons = new PersonDescriptor[0];
	/**
	 * Once true, checkForStartFirmwareUpdate stops offering an update for the rest of this model's
	 * life. It is set when the firmware is too old, when the firmware file does not exist, or when
	 * the user declines the first prompt.
	 */
	boolean _fwVersionDoesntMatter = false;
	/**
	 * Static, so it is shared by every instance. startUp sets it when the device opens, and
	 * prepareForClosing clears it after a delay.
	 */
	private static boolean _isLocked = false;
	/**
	 * Cached from the device in the constructor. Features such as updates, licences and service
	 * dates act only when it is an LT5_ConnectorUSB.
	 */
	private LT5_Connector _lt5Connector = null;
	/**
	 * Device name that is inserted into user messages and into the title of table column 1.
	 */
	private String _lt5DevName = "";


	/**
	 * The order matters: _lt5DevName must be set before LT5_DatasetTableModel is built, because
	 * that inner class's columnNames initializer reads it.
	 */
	public RX_LT5_Model(PartOfModelHierarchy model, Device device) {
		super(model);
		_device = device;

		// Assumes the device's connector is an LT5_Connector; any other connector makes this cast
		// throw a ClassCastException.
		_lt5Connector = (LT5_Connector) _device.getConnector();
		_lt5DevName = _lt5Connector.getLT5_DeviceName();

		_progressModel = device.getProgressModel();
		_progressLabel = device.getProgressLabel();

		_lt5DescriptorTableModel = new LT5_DatasetTableModel();
		ArrayList<PersonDescriptor> pd = Database.getDescriptorSet()
				.getPersonDescriptorList();
		setView(new RX_LT5_View(this, (LT5_DatasetTableModel) _lt5DescriptorTableModel, pd));

		// Both registrations are undone in closeApplication.
		Database.addDatabaseUpdateListener(this);
		DownloadManagerModel.addDownloadEventListener(this);
	}

	@Override
	public boolean isClosingAllowed() {
		// Closing is refused only while a USB connector reports a running firmware update; every
		// other state allows it.
		if ((((getDevice()).getConnector() instanceof LT5_ConnectorUSB))
				&& ((LT5_ConnectorUSB) (getDevice()).getConnector()).isFirmwareUpdateRunning())
			return false;

		return true;
	}

	@Override
	public void closeApplication() throws PropertyVetoException {
		// Listeners are removed first, so no database or download callback reaches a model that is
		// being closed. A DeviceException from closing the device is only printed, and closing
		// still goes on.
		Database.removeDatabaseEventListener(this);
		DownloadManagerModel.removeDownloadEventListener(this);
		try {
			getDevice().close();
		} catch (DeviceException e) {
			e.printStackTrace();
		}

		// Clears the application-wide connection flag before the superclass finishes closing.
		MediTools._isLt5ConnectionInUse = false;
		System.err.println("closeLT5");
		super.closeApplication();
	}

	@Override
	public ApplicationView createView() {
		// The view is already created and set in the constructor, so this simply hands it back.
		return getView();
	}

	/**
	 * Shows a status text, then delegates to the device. onlyNew comes from the view's
	 * show-only-new setting when startUp calls this, and both exception types reach startUp's
	 * handlers.
	 */
	public ArrayList<DatasetDescriptor> receiveDatasetList(boolean onlyNew)
			throws DeviceException, SimilarPatientIdException {
		_progressLabel.setText(" "
				+ Messages.getString("RX_LT5_Model.0000") //$NON-NLS-1$
				+ "...");

		return ((LT5_Device) _device).receiveDatasetList(onlyNew, MediTools.getSoleInstance().getView());
	}

	/**
	 * Calls resetDeviceCacheNextTime on the device before running the full startUp reload.
	 */
	public void refresh() {
		((LT5_Device) _device).resetDeviceCacheNextTime();
		startUp();
	}

	/**
	 * Runs on the calling thread, which is the event thread when it comes from actionPerformed.
	 * The path is root, then ap/s, where files not recognised by isApjSystemFile are deleted, then
	 * root, then ap/c, where every file is deleted. getCurrentFileInfo reflects the listing made
	 * by the ls just before it.
	 */
	private void cleanUpCustomFiles() {
		System.out.println("cleanUpCustomFiles(): 000");
		try {
			_lt5Connector.gotoRoot(0);
			_lt5Connector.cd("ap", 0);
			_lt5Connector.cd("s", 0);
			_lt5Connector.ls(0);
			
			ArrayList<LT5_FileInfo> fl = new ArrayList<LT5_FileInfo>(Arrays.asList(_lt5Connector.getCurrentFileInfo()));
			for (LT5_FileInfo fi : fl) {
				System.out.println("cleanUpCustomFiles(): "+fi.getName());
				if (!((LT5_Device) _device).isApjSystemFile(fi.getName())) {
					System.out.println("cleanUpCustomFiles(): Delete File "+fi.getName());
					_lt5Connector.rm(fi.getName(), 0);
					// The short sleeps space out the device commands. Any exception stops the
					// remaining deletions and is reported to the user.
					Thread.sleep(100);
				}
			}
				
			_lt5Connector.gotoRoot(0);
			_lt5Connector.cd("ap", 0);
			_lt5Connector.cd("c", 0);
			Thread.sleep(500);
			_lt5Connector.ls(0);
			Thread.sleep(100);
			fl = new ArrayList<LT5_FileInfo>(Arrays.asList(_lt5Connector.getCurrentFileInfo()));
			// Unlike the ap/s folder, no system-file check is made here, so every listed entry is
			// removed.
			for (LT5_FileInfo fi : fl) {
				System.out.println("cleanUpCustomFiles(): Delete File "+fi.getName());
				_lt5Connector.rm(fi.getName(), 0);
				Thread.sleep(100);
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(),
					Messages.getString("RX_LT5_Model.0091") + ":\n" + e.getMessage(),
					Messages.getString("RX_LT5_View.0004"), JOptionPane.WARNING_MESSAGE);
		}
		System.out.println("cleanUpCustomFiles(): 999");
	}
	
	/**
	 * USB connectors only. The current local date and time is written as the last service date,
	 * and a failure is reported in a dialog.
	 */
	private void setServiceDateOnDevice() {
		if (!(_lt5Connector instanceof LT5_ConnectorUSB)) return;
		
		try {
			((LT5_ConnectorUSB)_lt5Connector).setLastServiceDate(Calendar.getInstance());
		} catch (DeviceException e) {
			e.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("RX_LT5_Model.0189"), Messages.getString("RX_LT5_Model.0190"));
		}
	}

	/**
	 * Runs on the calling thread. It builds the worker thread t but does not start it yet, then
	 * counts the rows marked for deletion and flags changed persons for transmit. It asks for
	 * confirmation only when something is marked for deletion, and starts t only if the answer is
	 * OK.
	 */
	@Override
	public void receive() {
		// Starts at 0, which equals JOptionPane.OK_OPTION. So when nothing is marked for deletion
		// no dialog appears and the worker starts straight away.
		int confirmValue = 0;
		int countDeleteItems = 0;
		int countDeletePatients = 0;
		ArrayList<DatasetDescriptor> dataDescs = getTableModel()
				.getDescriptors();

		// Thread Deklaration
		Thread t = new Thread(new Runnable() {
			// The instance initializer runs when the Runnable is created inside receive(), so the
			// button is fetched on the calling thread before the worker exists.
			final JButton receiveButton;

			{
				receiveButton = ((RXView) getView()).getReceiveButton();
			}

			@Override
			public void run() {
				// The worker reads the descriptor list only when it runs. The transmit marks added
				// by the counting loop below, which finishes before t.start(), are therefore
				// already in place.
				ArrayList<DatasetDescriptor> lt5Descriptors = getTableModel()
						.getDescriptors();
				receiveButton.setEnabled(false);

				// Database update events stay off for the whole transfer and are turned back on
				// near the end of run, after the table and patient list are refreshed.
				Database.setFireUpdateEvents(false);

				// The maximum is twice the row count because each of the two passes below advances
				// one step per row. For example, 5 rows give 10 steps.
				ProgressView progress = new ProgressView(MediTools
						.getSoleInstance().getView(), _lt5DevName + Messages.getString("RX_LT5_Model.0169"), 2 * lt5Descriptors.size(), true, true, true, false); //$NON-NLS-1$
				progress.setProgressLabel(Messages.getString("RX_LT5_Model.0002")); //$NON-NLS-1$
				progress.open();
				try {
					// Table Descriptor erstellen und uebertragen
					for (int i = 0; i < lt5Descriptors.size(); i++) {
						progress.incProgressStep();
						DatasetDescriptor dd = lt5Descriptors.get(i);
						// Neue spielergebnisse
						if (dd.getTransmit()) {
							// Result and setup rows are grouped into two families; both families
							// go through the same per-person handling and differ only in which
							// receiveEntry overload is called.
							boolean isBUP = dd instanceof BUPGameResultDatasetDescriptor || dd instanceof BUPSetupDatasetDescriptor;
							boolean isLT5 = dd instanceof LT5_WTTGameResultDatasetDescriptor 
									|| dd instanceof LT5_SetupDatasetDescriptor
									|| dd instanceof LT5_TinnicurSetupDatasetDescriptor
									|| dd instanceof LT5_APJGameResultDatasetDescriptor
									|| dd instanceof LT5_APJTrainingsConfigDescriptor
									|| dd instanceof LT5_TinnicurResultDatasetDescriptor;

							if (isBUP || isLT5) {
								DatasetDescriptor descr = dd;
								// When the row has no linked database person, receivePersonEntry
								// is tried with the device-side person. If it fails, every child
								// row of that person gets transmit cleared, so that person's later
								// rows are skipped in this loop. If it succeeds, the entry itself
								// is received here only for person type 1.
								if (descr.getAssoMtPerson() == null) {
									if (!((LT5_Device) _device).receivePersonEntry(descr.getAssoLT5_PersonDescriptor())) {
										// Falls Patient nicht drauf passt dann
										// den ganzen Block Blockieren
										ListIterator<DatasetDescriptor> childIter = (descr
												.getAssoLT5_PersonDescriptor()
												.getRegisteredChildDescriptors())
												.listIterator();
										while (childIter.hasNext()) {
											childIter.next().setTransmit(false);
										}
									} else if (descr.getAssoLT5_PersonDescriptor().getPersonType() == 1) {
										if (isLT5) ((LT5_Device) _device).receiveEntry((LT5_DatasetDescriptor) descr);
										if (isBUP) ((LT5_Device) _device).receiveEntry((BUPDatasetDescriptor) descr);
									}

									// Trainer-ID im PIS eintragen
									if (descr.getAssoLT5_PersonDescriptor().getPersonType() == 1)
										((LT5_Device) _device).setTrainerIdInPIS(descr.getAssoLT5_PersonDescriptor());

								} else {
									// Ergebnis Daten eintragen (entweder neuer
									// Kunde oder bestehender)
									if (isLT5) ((LT5_Device) _device).receiveEntry((LT5_DatasetDescriptor) descr);
									if (isBUP) ((LT5_Device) _device).receiveEntry((BUPDatasetDescriptor) descr);
								}
							} else if (dd instanceof LT5_PersonDescriptor) {
								LT5_DatasetDescriptor lt5descr = (LT5_DatasetDescriptor) dd;
								if (lt5descr.getAssoMtPerson() == null) {
									// neue Person anlegen
									if (!((LT5_Device) _device).receivePersonEntry((LT5_PersonDescriptor) lt5descr)) {
										// Falls Patient nicht drauf passt dann
										// den ganzen Block Blockieren
										ListIterator<DatasetDescriptor> childIter = (lt5descr
												.getRegisteredChildDescriptors())
												.listIterator();
										while (childIter.hasNext())
											childIter.next().setTransmit(false);
									}

									// Trainer-ID im PIS eintragen
									if (((LT5_PersonDescriptor) lt5descr)
											.getPersonType() == 1)
										((LT5_Device) _device).setTrainerIdInPIS((LT5_PersonDescriptor) lt5descr);
								} else {
									// isPatientEqual compares last name, first name and id. Any
									// difference makes swapPersonData run with the linked database
									// person; equal persons are left untouched.
									if (!isPatientEqual(lt5descr.getAssoMtPerson(),
											(LT5_PersonDescriptor) lt5descr)) {
										// Person auf LT5 updaten (weil Daten in
										// MediTools geändert)
										PersonDescriptor patDesc = lt5descr.getAssoMtPerson();
										((LT5_Device) _device).swapPersonData(patDesc,(LT5_PersonDescriptor) lt5descr);
									} 
								}
							}
						}
					}

					((LT5_Device) _device).writePatientsOnLT5();

					// Delete Descriptor erstellen und loeschen
					for (int i = 0; i < lt5Descriptors.size(); i++) {
						progress.incProgressStep();
						DatasetDescriptor datad = lt5Descriptors.get(i);
						if (datad.getDelete()) {
							((LT5_Device) _device).deleteEntry(datad);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					MTUtil.showMessageDialog(
							MediTools.getSoleInstance().getView(),
							Messages.getString("RX_LT5_Model.0003") + ":\n"
									+ e.getMessage(),
							Messages.getString("RX_LT5_Model.0005"), JOptionPane.WARNING_MESSAGE);
				} finally {
					progress.setProgressStep(progress.getMaxProgressSteps());
					setTransmitStatusForAllDescriptors(false);
					setDeleteStatusForAllDescriptors(false);
					receiveButton.setEnabled(true);
				}

				((RXView) getView()).updatePatientList(Database
						.getDescriptorSet().getPersonDescriptorList().toArray());

				((RXView) getView()).getTable().updateUI();
				_progressLabel.setText(" "
						+ Messages.getString("RX_LT5_Model.0006")); //$NON-NLS-1$
				progress.close();
				progress = null;
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}

				_progressLabel.setText(""); //$NON-NLS-1$

				Database.setFireUpdateEvents(true);
				((RX_LT5_View) getView()).unlockGUI();
				startUp();
			}
		});

		// Person rows (LT5_PersonDescriptor or BUPClientDescriptor) count as patients. Any other
		// row counts as an item only when its person is not itself marked, so children of a
		// deleted person are not counted twice. For example, a marked person with 3 marked
		// children gives 1 patient and 0 items. Non-person rows are assumed to have an associated
		// device person.
		for (int n = 0; n < dataDescs.size(); n++) {
			DatasetDescriptor datad = dataDescs.get(n);
			if (datad.getDelete())
				if (datad instanceof LT5_PersonDescriptor || datad instanceof BUPClientDescriptor) {
					countDeletePatients++;
				} else if (!datad.getAssoLT5_PersonDescriptor().getDelete()) {
					countDeleteItems++;
				}

			// For a transmitted row whose device person differs from its database person, the
			// person row is marked for transmit too, so the worker's person branch runs
			// swapPersonData. isPatientEqual returns false when no database person is linked, so
			// rows of new persons also mark their person.
			if (datad.getTransmit()) {
				if (datad.getAssoLT5_PersonDescriptor() instanceof LT5_PersonDescriptor) {
					if (!isPatientEqual(datad.getAssoMtPerson(),
							(LT5_PersonDescriptor) datad.getAssoLT5_PersonDescriptor())) {
						datad.getAssoLT5_PersonDescriptor().setTransmit(true);
					}
				}
			}
		}

		// The patient part appears only when patients are counted. The item part uses key 0014
		// only for exactly one item and key 0016 otherwise, including zero. So 2 patients and 0
		// items produce "2 <0010 text> 0 <0016 text>".
		if (countDeleteItems > 0 || countDeletePatients > 0)
			confirmValue = JOptionPane
					.showConfirmDialog(
							MediTools.getSoleInstance().getView(),
							Messages.getString("RX_LT5_Model.0007") //$NON-NLS-1$
									+ " " //$NON-NLS-1$
									+ ((countDeletePatients > 0) ? countDeletePatients
											+ " " //$NON-NLS-1$
											+ Messages.getString("RX_LT5_Model.0010") //$NON-NLS-1$
											+ " " : "") //$NON-NLS-1$
									+ ((countDeleteItems == 1) //$NON-NLS-1$
											? countDeleteItems //$NON-NLS-1$
													+ " " //$NON-NLS-1$
													+ Messages.getString("RX_LT5_Model.0014") //$NON-NLS-1$
											: countDeleteItems //$NON-NLS-1$
													+ " " //$NON-NLS-1$
													+ Messages.getString("RX_LT5_Model.0016")) //$NON-NLS-1$
									+ " " //$NON-NLS-1$
									+ Messages.getString("RX_LT5_Model.0018") //$NON-NLS-1$
									+ "\n\n" //$NON-NLS-1$
									+ Messages.getString("RX_LT5_Model.0020"), //$NON-NLS-1$
							Messages.getString("RX_LT5_Model.0021"), //$NON-NLS-1$
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// On cancel the marks stay set and t is never started. The GUI is locked only when the
		// worker starts, and the worker unlocks it.
		if (confirmValue == JOptionPane.OK_OPTION) {
			((RX_LT5_View) getView()).lockGUI();
			t.start();
		}
	}

	/**
	 * Sets the flag on every row and then tells the table that all rows changed.
	 */
	private void setTransmitStatusForAllDescriptors(boolean selected) {
		ArrayList<DatasetDescriptor> list = this._lt5DescriptorTableModel
				.getDescriptors();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setTransmit(selected);
			}
			this._lt5DescriptorTableModel.fireTableRowsUpdated(0,
					list.size() - 1);
		}
	}

	/**
	 * Only person rows get the flag; their child rows keep whatever delete state they had.
	 */
	private void setDeleteStatusForAllDescriptors(boolean selected) {
		ArrayList<DatasetDescriptor> list = this._lt5DescriptorTableModel
				.getDescriptors();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) instanceof LT5_PersonDescriptor)
					list.get(i).setDelete(selected);
			}
			this._lt5DescriptorTableModel.fireTableRowsUpdated(0,
					list.size() - 1);
		}
	}

	/**
	 * Runs on the calling thread. It reads the selected setup file from the device, turns it into
	 * an XML setup document for the linked database person, opens a modal editor, and writes the
	 * result back. Setup editing is refused on home USB devices.
	 */
	private void editSetupFS() {
		if ((_lt5Connector instanceof LT5_ConnectorUSB) && (((LT5_ConnectorUSB) _lt5Connector).isHome())) {
			MTUtil.showMessageDialog(getView(), Messages.getString("RX_LT5_Model.0170")+" "+_lt5DevName+" "+Messages.getString("RX_LT5_Model.0171"), Messages.getString("RX_LT5_Model.0194"));
			return;
		}
		
		int row = ((RX_LT5_View) getView()).getTable().getSelectedRow();

		if (row == -1) {
			MTUtil.showMessageDialog(getView(),
					Messages.getString("RX_LT5_Model.0195"),
					Messages.getString("RX_LT5_Model.0196"));
			return;
		}

		DatasetDescriptor tableEntry = getTableModel().getDescriptors()
				.get(row);

		// Only LT5 setup rows can be edited here; BUP and Tinnicur setup rows get the message
		// instead.
		if (!(tableEntry instanceof LT5_SetupDatasetDescriptor)) {
			MTUtil.showMessageDialog(getView(),
					Messages.getString("RX_LT5_Model.0197"),
					Messages.getString("RX_LT5_Model.0198"));
			return;
		}

		LT5_SetupDatasetDescriptor bdd = (LT5_SetupDatasetDescriptor) tableEntry;
		PersonDescriptor patDesc = bdd.getAssoMtPerson();
		LT5_SetupXMLDocument setup = null;
		try {
			String metaid = null;
			// Person type 1 maps to "LT5ClStp" and type 2 to "LT5TrStp"; any other type leaves
			// metaid null.
			if (bdd.getAssoLT5_PersonDescriptor().getPersonType() == 1)
				metaid = "LT5ClStp";
			else if (bdd.getAssoLT5_PersonDescriptor().getPersonType() == 2)
				metaid = "LT5TrStp";

			LT5_XMLDocumentType type = (LT5_XMLDocumentType) DocumentType
					.getByMetaID(metaid);

			if (type == null) {
				String err = Messages.getString("RX_LT5_Model.0022") + " \""
						+ metaid + "\" " + Messages.getString("RX_LT5_Model.0025");
				throw new DeviceException(err);
			}

			// Any failure while reading or parsing is only printed here. setup then stays null,
			// and the check below turns that into a DeviceException that is shown in the warning
			// dialog.
			try {
				byte[] data = _lt5Connector.receiveFileByPath(bdd.getFileName());
				LT5_Setup sdt = new LT5_Setup();
				// The raw bytes are decoded with the connector's own character coding.
				sdt.readFromBytes(data, _lt5Connector.getCoding());

				setup = (LT5_SetupXMLDocument) type
						.createNewDocument(patDesc);
				setup.fillBody(sdt);

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (setup == null) {
				String err = Messages.getString("RX_LT5_Model.0026");
				throw new DeviceException(err);
			}

			ModalXMLSetupEditor editor = setup.getModalEditor();
			// The setup is written back only when the editor's startUp returns 2; any other result
			// discards the edits. No progress view is passed.
			if (editor.startUp() == 2) {
				((LT5_Device) _device).writeLT5SetupFileOnLT5(bdd.getAssoLT5_PersonDescriptor(), setup, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(),
					Messages.getString("RX_LT5_Model.0027") + ":\n"
							+ e.getMessage(),
					Messages.getString("RX_LT5_Model.0029"),
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Deletes each named file through the device's deleteRaw, one after another in list order.
	 */
	protected void deleteCorruptedFiles(ArrayList<String> files) {
		ListIterator<String> iter = files.listIterator();
		while (iter.hasNext()) {
			String f = iter.next();
			((LT5_Device) _device).deleteRaw(f);
		}
	}

	/**
	 * Only the first selected setup is used. Its full document is loaded, and its editor is added
	 * to the desktop with this model as owner.
	 */
	private void editSetupDB() {
		DocumentDescriptor[] documentDescriptor = ((RX_LT5_View) getView())
				.getSelectedSetups();

		if (documentDescriptor == null || documentDescriptor.length == 0)
			return;

		DocumentDescriptor setupEntry = documentDescriptor[0];

		if (setupEntry != null) {
			addApplicationToDesktop(Database.getDocument(setupEntry, true)
					.getEditor(this));
			return;
		} else {
			System.err
					.println("Setup konnte nicht in der Datenbank gefunden werden");
		}
	}

	/**
	 * Counts clients and trainers in the selection; a person that is neither is counted in neither
	 * group. A home USB device may hold at most one client and one trainer in total. For example,
	 * 1 existing client plus 1 selected client gives 2 > 1, so the message shows and nothing is
	 * sent. The trainer limit is checked only when the client limit passes.
	 */
	private void createNewPersonsOnLT5() {
		LT5_Device dev = (LT5_Device) _device;
		
		int selClients = 0;
		int selTrainers = 0;
		for (int i=0; i<_selectedPersons.length; i++) {
			if (_selectedPersons[i].isClient()) selClients++;
			else if (_selectedPersons[i].isTrainer()) selTrainers++;
		}
		
		if ((_lt5Connector instanceof LT5_ConnectorUSB) && (((LT5_ConnectorUSB) _lt5Connector).isHome())) {
			if ((selClients + dev.getNbExistingClients()) > 1) {
				String msg = Messages.getString("RX_LT5_Model.0160")+" "+_lt5DevName+" "+Messages.getString("RX_LT5_Model.0161")+"\n"+Messages.getString("RX_LT5_Model.0104b");
				MTUtil.showMessageDialog(MediTools.getSoleInstance()
						.getView(), msg, Messages.getString("RX_LT5_Model.0048"), JOptionPane.OK_OPTION);
				return;
			} else if ((selTrainers + dev.getNbExistingTrainers()) > 1){
				String msg = Messages.getString("RX_LT5_Model.0162")+" "+_lt5DevName+" "+Messages.getString("RX_LT5_Model.0163")+"\n"+Messages.getString("RX_LT5_Model.0105b");
				MTUtil.showMessageDialog(MediTools.getSoleInstance()
						.getView(), msg, Messages.getString("RX_LT5_Model.0048"), JOptionPane.OK_OPTION);
				return;				
			}
		}
		
		
		// The worker creates each selected person on the device, steps the progress bar once per
		// person, and counts the persons whose creation returned false.
		Thread createPats = new Thread() {
			@Override
			public void run() {
				int error = 0;

				ProgressView progress = null;

				progress = new ProgressView(MediTools.getSoleInstance()
						.getView(), _lt5DevName + Messages.getString("RX_LT5_Model.0164"),  //$NON-NLS-1$
						_selectedPersons.length, true);
				progress.setProgressLabel(Messages
						.getString("RX_LT5_Model.0031"));
				progress.open();

				for (int i = 0; i < _selectedPersons.length; i++) {
					if (!((LT5_Device) _device).createNewPatientOnLT5(
							_selectedPersons[i], progress))
						error++;
					progress.incProgressStep();
				}

				progress.close();
				progress = null;

				// An empty selection also takes the failure branch, which then reports 0 failures
				// out of 0. On full success, the table reloads only when the view is not in
				// show-only-new mode; in that mode a hint is appended to the message instead.
				if ((error == 0) && (_selectedPersons.length > 0)) {
					String msg = _selectedPersons.length == 1 ? 
							Messages.getString("RX_LT5_Model.0165")+" "+_lt5DevName+" "+Messages.getString("RX_LT5_Model.0166")+"\n"
							: Messages.getString("RX_LT5_Model.0167")+" "+_lt5DevName+" "+Messages.getString("RX_LT5_Model.0168")+"\n";
					if (((RX_LT5_View) getView()).getShowOnlyNew())
						msg += "\n\n"
								+ Messages.getString("RX_LT5_Model.0037")
								+ " \""
								+ Messages.getString("RX_LT5_Model.0039")
								+ "/"
								+ Messages.getString("RX_LT5_Model.0041")
								+ "\" "
								+ Messages.getString("RX_LT5_Model.0043")
								+ "\n"
								+ Messages.getString("RX_LT5_Model.0045")
								+ "\n"
								+ Messages.getString("RX_LT5_Model.0047");
					MTUtil.showMessageDialog(MediTools.getSoleInstance()
							.getView(), msg, Messages.getString("RX_LT5_Model.0048"), JOptionPane.INFORMATION_MESSAGE);
					if (!((RX_LT5_View) getView()).getShowOnlyNew())
						startUp();

				} else {
					// For example, 2 failures out of 5 give "2 <0057 text> (<0050 text> 5) <0060
					// text> <0063 text>"; exactly 1 failure uses keys 0053 and 0056 instead.
					String vonStr = "(" + Messages.getString("RX_LT5_Model.0050") + " "
							+ _selectedPersons.length + ")";
					String patStr = error == 1 ? 
							Messages.getString("RX_LT5_Model.0053") + " "+ vonStr + " " + Messages.getString("RX_LT5_Model.0056") 
							: Messages.getString("RX_LT5_Model.0057") + " "+ vonStr + " " + Messages.getString("RX_LT5_Model.0060");
					MTUtil.showMessageDialog(MediTools.getSoleInstance()
							.getView(),
							error + " " + patStr + " " + Messages.getString("RX_LT5_Model.0063"),
							Messages.getString("RX_LT5_Model.0064"), JOptionPane.WARNING_MESSAGE);
				}
				// Cleared at the end of run. It was set before start(), so commands are blocked
				// from the moment the thread exists.
				_workInProgress = false;
			}
		};

		_workInProgress = true;
		actualRunningThread_ = createPats;
		createPats.start();

	}

	/**
	 * isTinnicurSetup stays true only if every selected setup has metaid "LT5TinnStp", and it is
	 * also true for an empty selection. Home USB devices accept only those setups.
	 */
	public void copySetupsToLT5() {

		DocumentDescriptor[] dd = ((RX_LT5_View) getView()).getSelectedSetups();
		boolean isTinnicurSetup = true;
		for (DocumentDescriptor d : dd) {
			if (!d.getMetaid().equals("LT5TinnStp")) {
				isTinnicurSetup = false;
				break;
			}
		}

		if ((_lt5Connector instanceof LT5_ConnectorUSB) && (((LT5_ConnectorUSB) _lt5Connector).isHome()) && (!isTinnicurSetup)){
			String msg = Messages.getString("RX_LT5_Model.0199") + " " + _lt5DevName + " " + Messages.getString("RX_LT5_Model.0200");
			MTUtil.showMessageDialog(MediTools.getSoleInstance()
					.getView(), msg, Messages.getString("RX_LT5_Model.0065"), JOptionPane.OK_OPTION);
			return;
		}

		Thread copyStps = new Thread() {
			@Override
			public void run() {
				boolean success = false;
				boolean allWritten = true;
				ProgressView progress = null;

				try {
					// The selection is read again on the worker thread; the earlier read only
					// decides the home-device check.
					DocumentDescriptor[] dd = ((RX_LT5_View) getView()).getSelectedSetups();
					progress = new ProgressView(MediTools.getSoleInstance()
							.getView(), Messages
							.getString("RX_LT5_Model.0073"), dd.length, true); //$NON-NLS-1$
					progress.setIndeterminate();
					progress.open();

					for (int i = 0; i < dd.length; i++) {
						DocumentDescriptor setupEntry = dd[i];
						if (setupEntry == null)
							throw new Exception(
									Messages.getString("RX_LT5_Model.0066")); //$NON-NLS-1$

						Document doc = Database.getDocument(setupEntry, false);

						if (doc == null)
							throw new Exception(
									Messages.getString("RX_LT5_Model.0067")); //$NON-NLS-1$

						// The target person comes from the table selection: a person row is used
						// directly, and any other row gives its associated person. Every setup in
						// the loop goes to this same person.
						DatasetDescriptor d = getTableModel().getSelection();

						LT5_PersonDescriptor pd = null;
						if (d.getAssoLT5_PersonDescriptor() == null) {
							pd = (LT5_PersonDescriptor) d;
						} else {
							pd = d.getAssoLT5_PersonDescriptor();
						}

						success = false;
						// The dispatch works as follows: type 1 with LT5ClStp, or type 2 with
						// LT5TrStp, writes an LT5 setup; type 1 with a BUP setup or an APJ config
						// uses those writers; a Tinnicur setup is written for any person type. Any
						// other pair shows a warning and counts as not written.
						if (((pd.getPersonType() == 1) && (setupEntry
								.getMetaid().equals("LT5ClStp")))
								|| ((pd.getPersonType() == 2) && (setupEntry
										.getMetaid().equals("LT5TrStp")))) {

							success = ((LT5_Device) _device)
									.writeLT5SetupFileOnLT5(pd, (LT5_SetupXMLDocument) doc, progress);

						} else if ((pd.getPersonType() == 1) && (setupEntry
										.isBupSetup())) {
							success = ((LT5_Device) _device)
									.writeBupSetupFileOnLT5(pd, (XMLSetup) doc, progress);
						} else if ((pd.getPersonType() == 1) && (setupEntry
								.isApjConfig())) {
							success = ((LT5_Device) _device)
									.writeApjConfigFileOnLT5(pd, ((ApjTrainingsConfigurationDocument) doc).getConfiguration(), progress);
						}else if ((setupEntry.isTinnicurLt5Setup())) {
							success = ((LT5_Device) _device)
									.writeTinnicurSetupFileOnLT5(pd, (LT5_TinnicurSetupXMLDocument) doc, progress);
						} else {
							String msg = pd.getPersonType() == 1 ? Messages.getString("RX_LT5_Model.0068") : Messages.getString("RX_LT5_Model.0069"); //$NON-NLS-1$ //$NON-NLS-2$

							MTUtil.showMessageDialog(MediTools
									.getSoleInstance().getView(),
									Messages.getString("RX_LT5_Model.0070") + msg, //$NON-NLS-1$
									Messages.getString("RX_LT5_Model.0073"), //$NON-NLS-1$
									JOptionPane.WARNING_MESSAGE);
						}
						// For example, results true, false, true leave success true and allWritten
						// false, so the failure message is shown.
						allWritten &= success;
						progress.incProgressStep();

					}
					progress.close();
					((RXView) getView()).getTable().updateUI();

				} catch (Exception e) {
					e.printStackTrace();
					progress.close();
					MTUtil.showMessageDialog(MediTools.getSoleInstance()
							.getView(), Messages
							.getString("RX_LT5_Model.0071") + ":\n" //$NON-NLS-1$
							+ e.getMessage(), Messages
							.getString("RX_LT5_Model.0073"), //$NON-NLS-1$
							JOptionPane.WARNING_MESSAGE);
					success = false;
				}
				// success reflects the last document and allWritten every document in the loop.
				if (success && allWritten) {
					MTUtil.showMessageDialog(MediTools.getSoleInstance()
							.getView(), Messages
							.getString("RX_LT5_Model.0074"), Messages //$NON-NLS-1$
							.getString("RX_LT5_Model.0075"), //$NON-NLS-1$
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					MTUtil.showMessageDialog(MediTools.getSoleInstance()
							.getView(), Messages
							.getString("RX_LT5_Model.0076"), Messages //$NON-NLS-1$
							.getString("RX_LT5_Model.0073"), //$NON-NLS-1$
							JOptionPane.WARNING_MESSAGE);
				}
				// Whatever the outcome, the busy flag is cleared and the table reloads through
				// startUp.
				_workInProgress = false;
				startUp();
			}
		};

		_workInProgress = true;
		actualRunningThread_ = copyStps;
		copyStps.start();
	}

	/**
	 * Ends any tracked person or setup thread, then resets the status text and the progress bar
	 * and re-enables the receive button.
	 */
	public void cancelThread() {
		stopThread();
		_progressLabel.setText(Messages.getString("RX_LT5_Model.0077")); //$NON-NLS-1$
		_progressModel.setValue(0);
		((RXView) getView()).getReceiveButton().setEnabled(true);

	}

	/**
	 * Stops any tracked thread and lets the superclass prepare. A background thread then clears
	 * the static _isLocked, after waiting 6 seconds for USB connectors and at once for others, so
	 * isLocked() stays true during that wait.
	 */
	@Override
	public void prepareForClosing() {
		stopThread();
		super.prepareForClosing();
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					if (_lt5Connector instanceof LT5_ConnectorUSB)
						Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MTUtil.logprint(7, "set isLocked " + _isLocked + " "
						+ new Date().toString());
				_isLocked = false;
			}
		});
		t.start();
	};

	/**
	 * Acts only on a tracked thread that is still alive. It ends that thread, drops the reference
	 * and clears the busy flag; otherwise nothing changes.
	 */
	private void stopThread() {
		if ((actualRunningThread_ != null) && (actualRunningThread_.isAlive())) {
			actualRunningThread_.stop();
			actualRunningThread_ = null;
			_workInProgress = false;
		}
	}

	/**
	 * The table's default row is selected only when selectActualPatient returns a person.
	 */
	@Override
	public void setDefaultSelection() {
		if (selectActualPatient() != null) {
			((RXView) this.getView()).selectTableDefault();
		}
	}
	
	/**
	 * Returns false when either side is null. Names are compared exactly, case included, and the
	 * database id string is compared with the device's numeric id in text form; for example, id
	 * "42" matches mtId 42.
	 */
	private boolean isPatientEqual(PersonDescriptor mtPd, LT5_PersonDescriptor lt5Pd) {
		if ((mtPd == null) || (lt5Pd == null)) return false;
		if (mtPd.getLastName().equals(lt5Pd.getLastName()) == false) return false;
		if (mtPd.getFirstName().equals(lt5Pd.getFirstName()) == false) return false;
		if (mtPd.getId().equals(""+lt5Pd.getMtId()) == false) return false;
		return true;
	}

	/**
	 * The superclass handles the action first. Each command string is then tested on its own, and
	 * all of them are ignored while _workInProgress is set. The two markAll commands expect a
	 * JCheckBox as the event source.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		String command = e.getActionCommand();

		if ((command.equals("refresh")) && (!_workInProgress)) 
			refresh();

		if ((command.equals("license")) && (!_workInProgress)) 
			alphaTrainerLicense();
		
		if ((command.equals("cleanUp")) && (!_workInProgress)) 
			cleanUpCustomFiles();
		
		if ((command.equals("doService")) && (!_workInProgress)) 
			setServiceDateOnDevice();

		if ((command.equals("transferPat")) && (!_workInProgress))
			createNewPersonsOnLT5();

		if ((command.equals("transferStp")) && (!_workInProgress))
			copySetupsToLT5();

		if ((command.equals("editSetupFS")) && (!_workInProgress))
			editSetupFS();

		if ((command.equals("editSetupDB")) && (!_workInProgress))
			editSetupDB();

		if ((command.equals("markAllWithTransmit")) && (!_workInProgress))
			setTransmitStatusForAllDescriptors(((JCheckBox) e.getSource())
					.isSelected());
		if ((command.equals("markAllWithDelete")) && (!_workInProgress))
			setDeleteStatusForAllDescriptors(((JCheckBox) e.getSource())
					.isSelected());
	}
	
	/**
	 * USB connectors only. The licence dialog runs first, and only a changed licence starts a
	 * worker that applies the serial. The outcome is judged by the connector's error code, because
	 * an exception from changeLicense is only printed. Add-ons are checked only on success.
	 */
	private void alphaTrainerLicense() {
		if (!(_lt5Connector instanceof LT5_ConnectorUSB)) return;
		
		AlphaTrainerLicenseDialog extDialog = new AlphaTrainerLicenseDialog(getView().getTopView(), (LT5_ConnectorUSB)_lt5Connector);
		extDialog.startUp();
		
		if (extDialog.isLicensedChanged()) {
			try {
				final ProgressView progress = new ProgressView(MediTools.getSoleInstance().getView(), Messages.getString("RX_LT5_Model.0193"), 1, false, false, false, false);
				progress.setIndeterminate();
				progress.setProgressLabel(Messages.getString("RX_LT5_Model.0122"));
				progress.open();
				// Read on the calling thread before the worker starts, so that the final local can
				// be captured by the Runnable.
				final String serial = extDialog.getSerial();
				Thread t1 = new Thread(new Runnable() {
					public void run() {
						try {
							((LT5_Device)_device).changeLicense(serial);
						} catch (DeviceException e) {
							e.printStackTrace();
						}
						progress.close();
						if (_lt5Connector.getErrorCode() != 0) {
							MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), MessageFormat
									.format(Messages.getString("RX_LT5_Model.0201"),
											_lt5DevName, _lt5Connector.getErrorCode()), MessageFormat
									.format(Messages.getString("RX_LT5_Model.0202"),
											_lt5DevName), JOptionPane.INFORMATION_MESSAGE);
						} else {
							MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), MessageFormat
									.format(Messages.getString("RX_LT5_Model.0203"),
											_lt5DevName), MessageFormat
									.format(Messages.getString("RX_LT5_Model.0204"),
											_lt5DevName), JOptionPane.INFORMATION_MESSAGE);
							checkForAddOns();
						}
					}
				});
				t1.start();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}	

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Every selected list value is assumed to be a PersonDescriptor.
		Object[] sel = ((JList) e.getSource()).getSelectedValues();
		// An empty selection clears the previous persons.
		_selectedPersons = new PersonDescriptor[sel.length];
		for (int i = 0; i < sel.length; i++)
			_selectedPersons[i] = (PersonDescriptor) sel[i];
	}

	/**
	 * Needs a selected row and at least one selected person; only the first selected person is
	 * used. If that person is already linked to another device descriptor, that link and its map
	 * entry are dropped first, so each database person stays linked to one descriptor in the
	 * device's map. Assumes the earlier descriptor is a person descriptor.
	 */
	@Override
	public void assign() {
		if ((_lt5DescriptorTableModel.getSelection() != null)
				&& (_selectedPersons.length > 0)) {

			Hashtable<PersonDescriptor, LT5_DatasetDescriptor> assignedPatients = ((LT5_Device) _device)
					.getAssignedPatients();

			if (assignedPatients.containsKey(_selectedPersons[0])) {
				((LT5_PersonDescriptor) assignedPatients
						.get(_selectedPersons[0])).setAssoPerson(null);
				assignedPatients.remove(_selectedPersons[0]);
			}

			_lt5DescriptorTableModel.getSelection()
					.setAssoPerson(_selectedPersons[0]);
			assignedPatients.put(_selectedPersons[0],
					(LT5_DatasetDescriptor) _lt5DescriptorTableModel
							.getSelection());
			_lt5DescriptorTableModel.fireTableDataChanged();
			((RXView) this.getView()).setReceiveEnabled();
		}

	}

	/**
	 * Unlike assign, this clears only the selected descriptor's link and does not touch the
	 * device's assigned-patients map.
	 */
	@Override
	public void revoke() {
		if (_lt5DescriptorTableModel.getSelection() != null) {
			_lt5DescriptorTableModel.getSelection().setAssoPerson(null);
			_lt5DescriptorTableModel.fireTableDataChanged();
		}
	}


	/**
	 * synchronized covers only building and starting the thread; the reload itself runs
	 * unsynchronized on that thread. Calls can come from the receive and setup-copy threads, from
	 * refresh, and from the show-only-new toggle.
	 */
	@Override
	public synchronized void startUp() {
		Thread t = new Thread(new Runnable() {
			// Per-run flag. It is set only when the user confirms the similar-patient-id dialog,
			// and it makes refresh run after the finally block.
			private boolean _refreshAfterExec = false;
			private ArrayList<DatasetDescriptor> _dataList = new ArrayList<DatasetDescriptor>(); 

			@Override
			public void run() {
				_workInProgress = true;
				try {
					// When openDevice returns false, _dataList stays empty and the finally block
					// shows an empty table.
					if (openDevice()) {
						_isLocked = true;
						getView().setTitle(getView().defaultTitle() + " " + getDevice());
						
						((LT5_Device) _device).checkServiceInformation();

						MTUtil.logprint(7, "set isLocked " + _isLocked + " "
								+ new Date().toString());
						try {
							_dataList = receiveDatasetList(((RX_LT5_View)getView()).getShowOnlyNew());
						} catch (DeviceException e0) {
							// After an SD card error the read is retried once; a second failure
							// goes to the outer catch blocks. Any other DeviceException is
							// rethrown to those blocks straight away.
							if (e0.getExceptionType() == DeviceException.EXCEPTIONTYPE_SD_CARD_ERROR) {
								MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), e0.getMessage(),
										Messages.getString("RX_LT5_Model.0091"), JOptionPane.OK_OPTION);
								_dataList = receiveDatasetList(((RX_LT5_View)getView()).getShowOnlyNew());
							} else {
								throw(e0);
							}
						}
					}										
				} catch (SimilarPatientIdException e1) {
					int confirmValue = MTUtil.showConfirmDialog(
							MediTools.getSoleInstance().getView(),
							Messages.getString("RX_LT5_Model.0078") //$NON-NLS-1$
									+ "\n" //$NON-NLS-1$
									+ Messages.getString("RX_LT5_Model.0080") //$NON-NLS-1$
									+ " " + _lt5DevName + " " + Messages.getString("RX_LT5_Model.0081") //$NON-NLS-1$ //$NON-NLS-2$
									+ "\n" //$NON-NLS-1$
									+ Messages
											.getString("RX_LT5_Model.0082") //$NON-NLS-1$
									+ "\n" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
									+ Messages
											.getString("RX_LT5_Model.0085"), //$NON-NLS-1$
							Messages.getString("RX_LT5_Model.0086"), //$NON-NLS-1$
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

					if (confirmValue == JOptionPane.OK_OPTION) {
						_refreshAfterExec = true;
					} else if (confirmValue == JOptionPane.CANCEL_OPTION) {
						MTUtil.showMessageDialog(MediTools.getSoleInstance()
								.getView(), Messages
								.getString("RX_LT5_Model.0087"), //$NON-NLS-1$
								Messages.getString("RX_LT5_Model.0088"), //$NON-NLS-1$
								JOptionPane.WARNING_MESSAGE);
					}
					_dataList = new ArrayList<DatasetDescriptor>();
				} catch (DeviceException e2) {
					e2.printStackTrace();

					// A fatal error closes the whole application window; other DeviceException
					// types besides fatal and undefined are only printed.
					if (e2.getExceptionType() == DeviceException.EXCEPTIONTYPE_FATAL_ERROR) {
						MTUtil.showMessageDialog(MediTools.getSoleInstance()
								.getView(),
								Messages.getString("RX_LT5_Model.0089") //$NON-NLS-1$
										+ ":\n" + e2.getMessage(), //$NON-NLS-1$
								Messages.getString("RX_LT5_Model.0091"), //$NON-NLS-1$
								JOptionPane.OK_OPTION);
						try {
							closeApplication();
						} catch (PropertyVetoException e) {
							e.printStackTrace();
						}
					} else if (e2.getExceptionType() == DeviceException.EXCEPTIONTYPE_UNDEFINED) {
						MTUtil.showMessageDialog(MediTools.getSoleInstance()
								.getView(),
								Messages.getString("RX_LT5_Model.0092") //$NON-NLS-1$
										+ ":\n" + e2.getMessage(), //$NON-NLS-1$
								Messages.getString("RX_LT5_Model.0094"), //$NON-NLS-1$
								JOptionPane.WARNING_MESSAGE);
					}
					_dataList = new ArrayList<DatasetDescriptor>();
				} finally {
					// The finally block always runs, so the table is filled even after an error; a
					// null list from the device becomes an empty one.
					if (_dataList == null) _dataList = new ArrayList<DatasetDescriptor>();
					ArrayList<String> corruptedFiles = ((LT5_Device) _device).getCorruptedFilesList();
					if (corruptedFiles.size() > 0) {
						// Listed corrupted files are offered for deletion in a dialog, and the
						// list is then cleared so the next startUp does not offer them again.
						RX_LT5_View.LT5_DeleteFilesDialog dialog = ((RX_LT5_View)getView()).new LT5_DeleteFilesDialog(MediTools.getSoleInstance().getView(),
								Messages.getString("RX_LT5_Model.0192"), corruptedFiles);
						dialog.setVisible(true);
					}
					corruptedFiles.clear();

					LT5_Device dev = ((LT5_Device) _device);
					// Computed before the file system check, so a device that needs one skips the
					// firmware offer here, even when the user declines the file system update.
					boolean fsUpdatePending = dev.isOpen() && (dev.getConnector() instanceof LT5_ConnectorUSB) && dev.mustUpdateFileSystem();
					checkForStartFileSystemUpdate(dev);
					if (!fsUpdatePending) checkForStartFirmwareUpdate(dev);
					checkForAddOns();
					
					// The previous rows are removed and the new list is stored; setDescriptors
					// sorts it in place.
					_lt5DescriptorTableModel.removeAllDescriptors();
					_lt5DescriptorTableModel.setDescriptors(_dataList);
					setDefaultSelection();

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}

					_progressLabel.setText(""); //$NON-NLS-1$
					_progressModel.setValue(0);
					_workInProgress = false;
					((RX_LT5_View) getView()).unlockGUI();

					// Offered only when this application-wide flag is set; only a Yes answer
					// writes the service date.
					if (MediTools._isMedicenterRunning) {
						if (MTUtil.showConfirmDialog(MediTools.getSoleInstance().getView(), "Soll das Wartungsdatum des Ger\u00e4ts jetzt gesetzt werden?", "Wartungszugriff", JOptionPane.YES_NO_CANCEL_OPTION)== JOptionPane.YES_OPTION) {
							setServiceDateOnDevice();
						}
					}
				}
				// refresh resets the device cache flag and runs startUp again, which starts a new
				// thread.
				if (_refreshAfterExec) refresh();
			}
		});

		((RX_LT5_View) getView()).lockGUI();
		t.start();
	}
	
	/**
	 * Offers an update only when all of these hold: the device is open and USB, the firmware is
	 * old, no file system update is needed, no earlier dismissal, no update running, and a full
	 * licence. Firmware that is too old for updating, or a firmware file that does not exist,
	 * shows a message and dismisses further offers. Yes to both prompts starts the update. No to
	 * the first prompt dismisses further offers, while No to the second leaves the next startUp
	 * free to ask again.
	 */
	protected void checkForStartFirmwareUpdate(LT5_Device dev) {
		// A firmware update is only offered when no file system update is pending or running. The
		// file system check runs first in startUp, and after it ran only its success path calls this.
		if (	(dev.isOpen())
				&& (dev.getConnector() instanceof LT5_ConnectorUSB)
				&& (dev.isOldFirmware()) 
				&& (!dev.mustUpdateFileSystem())
				&& (_fwVersionDoesntMatter == false)
				&& (!((LT5_ConnectorUSB)dev.getConnector()).isFileSystemUpdateRunning())
				&& (!((LT5_ConnectorUSB)dev.getConnector()).isFirmwareUpdateRunning())
				&& (LicenseManager.isLicensedFull())
			){

			if (dev.isFirmwareTooOldForUpdate()) {
				MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("RX_LT5_Model.0128")
						+ "\n"
						+ Messages.getString("RX_LT5_Model.0129")
						+ "\n"
						+ Messages.getString("RX_LT5_Model.0130")
						+ "\n"
						+ Messages.getString("RX_LT5_Model.0131"),
						Messages.getString("RX_LT5_Model.0111"), JOptionPane.ERROR_MESSAGE);
				_fwVersionDoesntMatter = true;
				return;
			}
				
			// The file is looked up as the directory from getAlphaTrainerDirectoryPath, a
			// backslash, and the newest firmware file name named by the connector.
			Path path = Paths.get(
					MediTools.getAlphaTrainerDirectoryPath()
					+ "\\" 
					+ ((LT5_ConnectorUSB)dev.getConnector()).newest_FW_FileName()); 
			if (!Files.exists(path)) {
				// The answer to this dialog is ignored; the offer is dismissed whatever the user
				// picks.
				MTUtil.showConfirmDialog(MediTools.getSoleInstance().getView(),
						Messages.getString("RX_LT5_Model.0207") 
						+ "\n"
						+ Messages.getString("RX_LT5_Model.0208") 
						+ "\n"
						+ Messages.getString("RX_LT5_Model.0209"),
						Messages.getString("RX_LT5_Model.0111"), //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION);
				_fwVersionDoesntMatter = true;
				return;
			}			

			int confirmValue;

			confirmValue = MTUtil.showConfirmDialog(
					MediTools.getSoleInstance().getView(),
					Messages.getString("RX_LT5_Model.0109") //$NON-NLS-1$
							+ "\n"
							+ Messages.getString("RX_LT5_Model.0110"), //$NON-NLS-1$
					Messages.getString("RX_LT5_Model.0111"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

			if (confirmValue == JOptionPane.YES_OPTION) {
				
				confirmValue = MTUtil.showConfirmDialog(
						MediTools.getSoleInstance().getView(),
						Messages.getString("RX_LT5_Model.0112") //$NON-NLS-1$
								+ "\n"
								+ Messages.getString("RX_LT5_Model.0113") //$NON-NLS-1$
								+ "\n"
								+ Messages.getString("RX_LT5_Model.0114") //$NON-NLS-1$
								+ "\n"
								+ Messages.getString("RX_LT5_Model.0115") //$NON-NLS-1$
								+ "\n\n"
								+ Messages.getString("RX_LT5_Model.0116"), //$NON-NLS-1$
						Messages.getString("RX_LT5_Model.0111"), //$NON-NLS-1$
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (confirmValue == JOptionPane.YES_OPTION) {
					String fName = MediTools.getAlphaTrainerDirectoryPath() + "\\" + ((LT5_ConnectorUSB)dev.getConnector()).newest_FW_FileName();
					startFirmwareUpdate(fName);
				}
			} else {
				_fwVersionDoesntMatter = true;
			}

		}
	}

	/**
	 * USB connectors only. The progress view opens on the calling thread and the update runs on a
	 * worker. The result is judged by the connector's error code, because an exception from the
	 * update is only printed.
	 */
	protected void startFirmwareUpdate(String firmwareFileName) {
		if (!(_lt5Connector instanceof LT5_ConnectorUSB)) return;
		
		final ProgressView progress = new ProgressView(MediTools
				.getSoleInstance().getView(), Messages
				.getString("RX_LT5_Model.0127"), 1, false, false, false, false); //$NON-NLS-1$
		progress.setIndeterminate();
		progress.setProgressLabel(Messages.getString("RX_LT5_Model.0117")); //$NON-NLS-1$
		progress.open();
		// Lets other windows, such as the result dialog, come in front of the progress window.
		progress.getFrame().setAlwaysOnTop(false);
		
		Thread t1 = new Thread(new Runnable() {
		public void run() {
				try {
					((LT5_ConnectorUSB)_lt5Connector).startFirmwareUpdate(firmwareFileName, 0);					
				} catch (DeviceException e) {
					e.printStackTrace();
				}
				progress.close();
				if (_lt5Connector.getErrorCode() != 0) {
					MTUtil.showMessageDialog(
							MediTools.getSoleInstance().getView(),
							Messages.getString("RX_LT5_Model.0118")
									+ _lt5Connector.getErrorCode(), Messages
									.getString("RX_LT5_Model.0119"),
							JOptionPane.INFORMATION_MESSAGE);
				} else {
					MTUtil.showMessageDialog(
							MediTools.getSoleInstance().getView(),
							Messages.getString("RX_LT5_Model.0120"), Messages
									.getString("RX_LT5_Model.0121"),
							JOptionPane.INFORMATION_MESSAGE);
				}

			}
		});

		t1.start();
		// Waits until the update and its result dialog have finished, so the caller, such as the
		// startUp thread, carries on only afterwards. An interruption is swallowed.
		try {
			t1.join();
		} catch (InterruptedException e3) {
		}
	}


	/**
	 * Conditions: the device is open and USB, its file system needs updating, a full licence, and
	 * no update running. If the file system file exists, Yes starts an update with no add-ons.
	 * Otherwise a notice is shown and its answer is ignored. No dismissal flag exists here, so the
	 * offer repeats on every startUp.
	 */
	protected void checkForStartFileSystemUpdate(LT5_Device dev) {
		if (	(dev.isOpen())
				&& (dev.getConnector() instanceof LT5_ConnectorUSB)
				&& (dev.mustUpdateFileSystem())
				&& (LicenseManager.isLicensedFull())
				&& (! ((LT5_ConnectorUSB)dev.getConnector()).isFileSystemUpdateRunning())
				&& (! ((LT5_ConnectorUSB)dev.getConnector()).isFirmwareUpdateRunning())
			){

			Path path = Paths.get(
					MediTools.getAlphaTrainerDirectoryPath() 
					+ "\\" 
					+ ((LT5_ConnectorUSB)dev.getConnector()).newestFileSystemVersion()); 
			if (Files.exists(path)) {
				int confirmValue;

				confirmValue = MTUtil.showConfirmDialog(
						MediTools.getSoleInstance().getView(),
						Messages.getString("RX_LT5_Model.0132") //$NON-NLS-1$
								+ "\n"
								+ Messages.getString("RX_LT5_Model.0133") //$NON-NLS-1$
								+ "\n"
								+ Messages.getString("RX_LT5_Model.0134")
								+ "\n"
								+ Messages.getLT5String("RX_LT5_Model.0135") //$NON-NLS-1$
								+ "\n"
								+ Messages.getString("RX_LT5_Model.0136") //$NON-NLS-1$
								+ "\n"
								+ Messages.getString("RX_LT5_Model.0137"), //$NON-NLS-1$
						Messages.getString("RX_LT5_Model.0138"), JOptionPane.YES_NO_CANCEL_OPTION); //$NON-NLS-1$

				if (confirmValue == JOptionPane.YES_OPTION) {
					startFileSystemUpdate(null);
				}
			} else {
				MTUtil.showConfirmDialog(MediTools.getSoleInstance().getView(),
						Messages.getString("RX_LT5_Model.0205")
						+ "\n"
						+ Messages.getString("RX_LT5_Model.0206")
						+ "\n", 
						Messages.getString("RX_LT5_Model.0138"), JOptionPane.OK_OPTION);
			}			
		}
	}

	/**
	 * Runs the connector's file system update on a worker, with the given add-ons (null from
	 * checkForStartFileSystemUpdate), and blocks the caller until it ends. Results are checked in
	 * order: a non-zero error code, then an exception, then files that failed to update. Only a
	 * clean run re-evaluates the file system state and moves on to the firmware check.
	 */
	protected void startFileSystemUpdate(LT5_ConnectorUSB.AddOn[] addOnList) {
		final ProgressView progress = new ProgressView(MediTools
				.getSoleInstance().getView(), Messages
				.getString("RX_LT5_Model.0139"), 1, false, true, true, false); //$NON-NLS-1$
		progress.setIndeterminate();
		progress.setProgressLabel(Messages.getString("RX_LT5_Model.0117")); //$NON-NLS-1$
		progress.open();
		Thread t1 = new Thread(new Runnable() {
			public void run() {
				boolean isException = false;
				String msg = null;
				// Appended to both failure messages; it repeats the device name in three places.
				String msg2 = "\n" 
						+ Messages.getString("RX_LT5_Model.0182") 
						+ " " 
						+ _lt5DevName 
						+ Messages.getString("RX_LT5_Model.0183") 
						+ "\n"
						+ Messages.getString("RX_LT5_Model.0184") 
						+ " " 
						+ _lt5DevName 
						+ " " 
						+ Messages.getString("RX_LT5_Model.0185") 
						+ "\n"
						+ Messages.getString("RX_LT5_Model.0186") 
						+ " " 
						+ _lt5DevName 
						+ " " 
						+ Messages.getString("RX_LT5_Model.0187") 
						+ "\n" 
						+ Messages.getString("RX_LT5_Model.0143"); 
				try {
					// A non-USB connector skips the update call, but the result is still judged
					// from getErrorCode below.
					if (_lt5Connector instanceof LT5_ConnectorUSB) {
						((LT5_ConnectorUSB) _lt5Connector)
							.startFileSystemUpdate(addOnList, 0, progress);
					}
				} catch (DeviceException e) {
					isException = true;
					msg = e.getMessage();
					e.printStackTrace();
				}
				progress.close();
				if (_lt5Connector.getErrorCode() != 0) {
					MTUtil
							.showMessageDialog(
									MediTools.getSoleInstance().getView(),
									Messages
											.getString("RX_LT5_Model.0149")
											+ _lt5Connector.getErrorCode()
											+ msg2, Messages
											.getString("RX_LT5_Model.0150"), //$NON-NLS-1$
									JOptionPane.INFORMATION_MESSAGE);
				} else if (isException) {
					MTUtil
							.showMessageDialog(
									MediTools.getSoleInstance().getView(),
									Messages
											.getString("RX_LT5_Model.0151")
											+ msg
											+ msg2, Messages
											.getString("RX_LT5_Model.0152"), //$NON-NLS-1$
									JOptionPane.INFORMATION_MESSAGE);
				} else {
					if (((LT5_ConnectorUSB)_lt5Connector).getErrorFileSystemUpdateFileList().size() > 0) {
						MTUtil
								.showMessageDialog(
										MediTools.getSoleInstance().getView(),
										Messages
												.getString("RX_LT5_Model.0191"), Messages
												.getString("RX_LT5_Model.0154"), //$NON-NLS-1$
										JOptionPane.WARNING_MESSAGE);
					} else {
						MTUtil
								.showMessageDialog(
										MediTools.getSoleInstance().getView(),
										Messages
												.getString("RX_LT5_Model.0153"), Messages
												.getString("RX_LT5_Model.0154"), //$NON-NLS-1$
										JOptionPane.INFORMATION_MESSAGE);
						((LT5_Device) _device).checkMustUpdateFileSystem();
						checkForStartFirmwareUpdate((LT5_Device) _device);
					}
				}
			}
		});
		t1.start();
		try {
			t1.join();
		} catch (InterruptedException e3) {
		}
	}

	/**
	 * Empty here. It is called after startUp, after a licence change, and when the last pending
	 * download arrives.
	 */
	protected void checkForAddOns() {
	}; 

	/**
	 * Destination file names queued by checkForAddOnInstallation. downloadReady removes them one
	 * by one, and the list becoming empty triggers checkForAddOns.
	 */
	ArrayList<String> _pendingDownloadsList = new ArrayList<String>();

	/**
	 * Walks every AddOn value and keeps only those that are licensed on the device and report
	 * mustUpdate. If an add-on's last update entry exists in the directory from
	 * getAlphaTrainerDirectoryPath, that add-on is returned as installable. Otherwise its download
	 * is queued and its destination name recorded.
	 */
	private ArrayList<LT5_ConnectorUSB.AddOn> checkForAddOnInstallation() {
		System.err.println("checkForAddOnInstallation 000");
		LT5_ConnectorUSB lt5 = (LT5_ConnectorUSB)_lt5Connector;
		ArrayList<LT5_ConnectorUSB.AddOn> installableAddOnList = new ArrayList<LT5_ConnectorUSB.AddOn>(); 
		for (LT5_ConnectorUSB.AddOn addOn : LT5_ConnectorUSB.AddOn.values()) {
			lt5.isLicensedAddOn(addOn);
			addOn.mustUpdate();
			if ((!lt5.isLicensedAddOn(addOn)) || (!addOn.mustUpdate())) continue;
			
			String lastAddOnUpdatePath = addOn.getLastUpdateEntryPath();
			String path = MediTools.getAlphaTrainerDirectoryPath() + "\\" + lastAddOnUpdatePath;
			System.err.println("Path : "+path);
			if (!Files.exists(Paths.get(path))) {
				System.err.println("   doesn't exists: add to pending downloads");
				DownloadManagerModel.addPendingDownload(addOn.getDownloadSourceURL(), addOn.getDownloadDestinationFileName());
				_pendingDownloadsList.add(addOn.getDownloadDestinationFileName());
			} else {
				System.err.println("   exists");
				installableAddOnList.add(addOn);
			}
		}
		System.err.println("checkForAddOnInstallation 999 ("+installableAddOnList.size()+" installable addons)");
		return installableAddOnList;
	}	

	
	/**
	 * A non-static inner class: it reads the outer _workInProgress, _lt5DevName and view. Columns:
	 * 0 is the linked database person (person rows only), 1 the cell text, 2 the type, 3 the
	 * state, 4 transmit and 5 delete.
	 */
	public class LT5_DatasetTableModel extends RXModel.DatasetTableModel {
		private static final long serialVersionUID = 1L;
		private String columnNames[] = {
				Messages.getString("RX_LT5_Model.0095"), //$NON-NLS-1$
				_lt5DevName + Messages.getString("RX_LT5_Model.0188"), //$NON-NLS-1$
				Messages.getString("RX_LT5_Model.0097"), //$NON-NLS-1$
				Messages.getString("RX_LT5_Model.0098"), //$NON-NLS-1$
				Messages.getString("RX_LT5_Model.0099"), //$NON-NLS-1$
				Messages.getString("RX_LT5_Model.0100") }; //$NON-NLS-1$
		protected EventListenerList listenerList;

		public LT5_DatasetTableModel() {
			super();
			listenerList = new EventListenerList();
		}

		/**
		 * Empty. The show-only-new setting takes effect when startUp passes the view's setting to
		 * receiveDatasetList.
		 */
		public void showOnlyNew(boolean flag) {
		}

		@Override
		public void setDescriptors(ArrayList<DatasetDescriptor> descr) {
			sortDescriptors(descr);
			super.setDescriptors(descr);

		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if ((_workInProgress) || (columnIndex <= 3)) {
				return false;
			} else if (columnIndex == 5
					&& super.getDescriptors().get(rowIndex) instanceof LT5_SetupDatasetDescriptor) {
				return false;
			}
			return true;

		}

		private void sortDescriptors(ArrayList<DatasetDescriptor> descriptors) {
			Collections.sort(descriptors);

		}

		@Override
		public Object getValueAt(int row, int col) {
			String returnStringOnNull = "?"; //$NON-NLS-1$
			Object result = null;
			DatasetDescriptor bdd = (DatasetDescriptor) super.getDescriptors()
					.get(row);
			switch (col) {
			case 0:
				if (bdd instanceof LT5_PersonDescriptor) {
					result = bdd.getAssoMtPerson();
				} else {
					result = null;
					returnStringOnNull = "";
				}
				break;
			case 1:
				result = bdd.getCellString();
				break;
			case 2:
				result = bdd.getTypeStr();
				break;
			case 3:
				// Dirty rows always show the 0101 text; clean person rows show 0102, and all other
				// clean rows show 0103.
				if (bdd.isDirty())
					result = Messages.getString("RX_LT5_Model.0101"); //$NON-NLS-1$
				else
					result = bdd instanceof LT5_PersonDescriptor ? Messages
							.getString("RX_LT5_Model.0102") : Messages //$NON-NLS-1$
							.getString("RX_LT5_Model.0103"); //$NON-NLS-1$
				break;
			case 4:
				result = new Boolean(bdd.getTransmit());
				break;
			case 5:
				result = new Boolean(bdd.getDelete());
				break;
			default:
				break;
			}

			return (result == null) ? returnStringOnNull : result;
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		@Override
		public Class<?> getColumnClass(int col) {
			switch (col) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return Boolean.class;
			case 5:
				return Boolean.class;
			default:
				return String.class;
			}
		}

		@Override
		public void setValueAt(Object value, int row, int col) {
			int xrow = row;

			if (col < 4)
				return;

			DatasetDescriptor dd = (DatasetDescriptor) super.getDescriptors()
					.get(row);

			ListIterator<DatasetDescriptor> iter;

			switch (col) {
			case 4:
				// Transmit on a person row copies the value to all its children. The children are
				// assumed to sit directly below the person, so a person at row 3 with 2 children
				// fires updates for rows 4 and 5.
				if (dd instanceof LT5_PersonDescriptor) {
					iter = (((LT5_DatasetDescriptor) dd)
							.getRegisteredChildDescriptors()).listIterator();
					while (iter.hasNext()) {
						DatasetDescriptor data = iter.next();
						data.setTransmit((Boolean) value);
						xrow = xrow + 1;
						fireTableCellUpdated(xrow, col);
					}
				}

				dd.setTransmit((Boolean) value);
				break;
			case 5:
				// Changing delete on a child row while its person is marked for delete unmarks the
				// person. It also unmarks the children with data type 4 and the BUP setup
				// children, firing updates at the rows after the person's index. Only then is the
				// row's own value stored.
				if (!(dd instanceof LT5_PersonDescriptor)) {
					if (dd instanceof LT5_DatasetDescriptor) {
						LT5_PersonDescriptor patient = ((LT5_DatasetDescriptor) dd)
								.getAssoLT5_PersonDescriptor();
						if (patient.getDelete()) {
							patient.setDelete(false);
							xrow = super.getDescriptors().indexOf(patient);
							fireTableCellUpdated(xrow, col);

							iter = patient.getRegisteredChildDescriptors()
									.listIterator();
							while (iter.hasNext()) {
								DatasetDescriptor data = iter.next();
								// Nicht loeschen bei folgenden Datentypen!
								if ((data instanceof LT5_DatasetDescriptor)
										&& ((LT5_DatasetDescriptor) data)
												.getDataType() == 4) {
									data.setDelete(false);
								}
								if (data instanceof BUPSetupDatasetDescriptor)
									data.setDelete(false);

								xrow = xrow + 1;
								fireTableCellUpdated(xrow, col);
							}
						}
					}
				}
				dd.setDelete((Boolean) value);
				break;
			}

			// The button is disabled first and enabled again at the first marked row found, so the
			// scan stops early.
			ListIterator<DatasetDescriptor> iter_ = getDescriptors().listIterator();
			((RXView) RX_LT5_Model.this.getView()).getReceiveButton()
					.setEnabled(false);
			while (iter_.hasNext()) {
				DatasetDescriptor tempDesc = iter_.next();
				if (tempDesc.getDelete() || tempDesc.getTransmit()) {
					((RXView) RX_LT5_Model.this.getView()).getReceiveButton()
							.setEnabled(true);
					break;
				}
			}
			fireTableCellUpdated(row, col);
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			DefaultListSelectionModel lsm = (DefaultListSelectionModel) e
					.getSource();
			int index = lsm.getMinSelectionIndex();

			if (index == -1)
				return;

			if (index < getDescriptors().size())
				super.valueChanged(e);
		}

	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (!_workInProgress) {
			RX_LT5_Model.LT5_DatasetTableModel model = (RX_LT5_Model.LT5_DatasetTableModel) this
					.getTableModel();

			model.showOnlyNew(e.getStateChange() == ItemEvent.SELECTED);
			this.startUp();
		}
	}

	@Override
	public void databaseUpdated(DatabaseUpdateEvent event) {
		ArrayList<PersonDescriptor> list = Database.getDescriptorSet()
				.getPersonDescriptorList();
		if (list == null)
			list = new ArrayList<PersonDescriptor>();
		((RX_LT5_View) getView()).updatePatientList(list.toArray());
	}

	/**
	 * Static, so it answers for all instances; every query is written to the log at level 7.
	 */
	public static boolean isLocked() {
		MTUtil.logprint(7, "isLocked = " + _isLocked + " " + new Date().toString());
		return _isLocked;
	}

	@Override
	public void downloadReady(DownloadEvent evt) {
		System.out.println("received : downloadReady : "+evt.getDestination());
		if (_pendingDownloadsList.contains(evt.getDestination())) {
			_pendingDownloadsList.remove(evt.getDestination());
			if (_pendingDownloadsList.size() == 0) checkForAddOns();
		}
	}

	@Override
	public void allPendingDownloadsReady(DownloadEvent evt) {
		System.out.println("received : AllDownloadsReady");
	}

}

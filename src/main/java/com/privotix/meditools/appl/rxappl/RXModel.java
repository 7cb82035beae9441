package com.privotix.meditools.appl.rxappl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.comm.Device;
import com.privotix.meditools.database.PersonDescriptor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/**
 * Anwendung zum Empfang der Daten eines Geraets: links die Personen in MediTOOLs, rechts die
 * Datensaetze auf dem Geraet. Die Knoepfe der Ansicht ("assign", "cancel", "receive") und die
 * Auswahl in der Personenliste landen hier.
 */
public abstract class RXModel extends ApplicationModel implements ActionListener,
		ListSelectionListener, MouseListener {

	protected Device _device = null;

	protected DefaultBoundedRangeModel _progressModel = new DefaultBoundedRangeModel();

	protected JLabel _progressLabel = new JLabel("");

	protected DatasetTableModel _lt5DescriptorTableModel = null;

	public RXModel(PartOfModelHierarchy parentModel) {
		super(parentModel);
	}

	public Device getDevice() {
		return _device;
	}

	public DefaultBoundedRangeModel getProgressModel() {
		return _progressModel;
	}

	public JLabel getProgressLabel() {
		return _progressLabel;
	}

	public DatasetTableModel getTableModel() {
		return _lt5DescriptorTableModel;
	}

	/**
	 * Oeffnet das Geraet; ein Fehler wird nur ausgegeben und liefert false.
	 */
	protected boolean openDevice() {
		try {
			return _device.open();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Waehlt in der Personenliste die Person, die der ausgewaehlten (sonst der ersten) Zeile
	 * zugeordnet ist, und liefert sie, oder null, wenn keine zugeordnet ist.
	 */
	protected PersonDescriptor selectActualPatient() {
		DatasetDescriptor dd = getTableModel().getSelection();
		if (dd == null && getTableModel().getDescriptors().size() > 0)
			dd = getTableModel().getDescriptors().get(0);
		if (dd == null || dd.getAssoMtPerson() == null)
			return null;
		((RXView) getView()).selectPatient(dd.getAssoMtPerson().getId());
		return dd.getAssoMtPerson();
	}

	public void setDefaultSelection() {
		((RXView) getView()).selectTableDefault();
	}

	public abstract void startUp();

	public abstract void receive();

	public abstract void assign();

	public abstract void revoke();

	public abstract void cancelThread();

	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("assign"))
			assign();
		else if (command.equals("revoke"))
			revoke();
		else if (command.equals("receive"))
			receive();
		else if (command.equals("cancel"))
			cancelThread();
	}

	/**
	 * Auswahl in der Personenliste.
	 */
	@Override
	public abstract void valueChanged(ListSelectionEvent e);

	/**
	 * Doppelklick auf eine Person ordnet sie der ausgewaehlten Zeile zu.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2)
			assign();
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList() {
		return new Hashtable<String, Boolean>();
	}

	@Override
	public void menuActionPerformed(String menCommand) {
	}

	@Override
	public void setDirty() {
	}

	@Override
	public void clearDirty() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	/**
	 * Tabelle der Datensaetze des Geraets. Die ausgewaehlte Zeile wird ueber die
	 * Zeilenauswahl der Tabelle mitgefuehrt.
	 */
	public abstract static class DatasetTableModel extends AbstractTableModel implements ListSelectionListener {

		private static final long serialVersionUID = 1L;

		private ArrayList<DatasetDescriptor> _descriptors = new ArrayList<DatasetDescriptor>();

		private DatasetDescriptor _selection = null;

		public ArrayList<DatasetDescriptor> getDescriptors() {
			return _descriptors;
		}

		public void setDescriptors(ArrayList<DatasetDescriptor> descriptors) {
			_descriptors = descriptors;
			_selection = null;
			fireTableDataChanged();
		}

		public void removeAllDescriptors() {
			_descriptors = new ArrayList<DatasetDescriptor>();
			_selection = null;
			fireTableDataChanged();
		}

		public DatasetDescriptor getSelection() {
			return _selection;
		}

		@Override
		public int getRowCount() {
			return _descriptors.size();
		}

		@Override
		public void valueChanged(ListSelectionEvent e) {
			int index = ((DefaultListSelectionModel) e.getSource()).getMinSelectionIndex();
			_selection = (index >= 0 && index < _descriptors.size()) ? _descriptors.get(index) : null;
		}
	}
}

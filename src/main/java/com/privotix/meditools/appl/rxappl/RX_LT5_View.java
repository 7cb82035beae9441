/*
 * Builds the LT5 receive window on top of RXView, which calls the create methods below while it is
 * being constructed. They build the six-column device table, a setup list that follows the person
 * picked in the person list, and a set of command buttons and check boxes whose action or item
 * events all go to the RX_LT5_Model. Each command control is collected in one list, so lockGUI and
 * unlockGUI can switch them together with the receive button. Closing the frame hands over to the
 * model's closeApplication. The inner dialog lists unreadable device files and lets the model
 * delete them.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.beans.PropertyVetoException;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableColumnModel;

/**
 * Fenster des LT5-Empfangs: links die Personen und ihre Setups in MediTOOLs, rechts die
 * Datensaetze des Geraets, unten die Befehle. Waehrend das Modell arbeitet, sind die Befehle
 * gesperrt (lockGUI/unlockGUI).
 */
public class RX_LT5_View extends RXView {

	private static final long serialVersionUID = 1L;

	// Die Felder werden waehrend des Konstruktors von RXView in den create-Methoden gesetzt und
	// haben deshalb keine Initialisierer.
	private JList _setupList;
	private JCheckBox _showOnlyNew;
	private ArrayList<AbstractButton> _commandButtons;

	public RX_LT5_View(RX_LT5_Model model, RX_LT5_Model.LT5_DatasetTableModel tableModel, ArrayList<PersonDescriptor> list) {
		super(model, tableModel, list);
		// Jedes Schliessen des Fensters (Titelleiste, Abmelden) laeuft ueber das Modell, das das
		// Geraet schliesst und die LT5-Verbindung freigibt.
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				// closeApplication declares PropertyVetoException. A veto here is only printed,
				// because this event fires after the frame has already closed.
				try {
					model.closeApplication();
				} catch (PropertyVetoException ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * The list is first needed while the superclass constructor is still running. So it is created
	 * on first use rather than in a field initializer, which would run after super() returns and
	 * replace the filled list with an empty one.
	 */
	private ArrayList<AbstractButton> commandButtons() {
		if (_commandButtons == null)
			_commandButtons = new ArrayList<AbstractButton>();
		return _commandButtons;
	}

	/**
	 * Each button created here is registered for locking and sends its action command to the
	 * model, which dispatches on that string.
	 */
	private JButton createCommandButton(String text, String command) {
		JButton b = new JButton(text);
		b.setActionCommand(command);
		b.addActionListener((RX_LT5_Model) getModel());
		commandButtons().add(b);
		return b;
	}

	/**
	 * Die Tabelle des LT5 hat sechs Spalten: Person, Datensatz, Typ, Status, Uebertragen,
	 * Loeschen.
	 */
	@Override
	protected JComponent createTable(RXModel.DatasetTableModel tableModel) {
		_table = new JTable(tableModel);
		// The default row height is scaled, like the column widths below, so rows keep their
		// proportion under GUI scaling.
		_table.setRowHeight(MediTools.guiScale(_table.getRowHeight()));
		_table.getTableHeader().setReorderingAllowed(false);
		// DatasetTableModel.valueChanged reads only the lowest selected index. Single selection
		// keeps its tracked selection equal to the one highlighted row.
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		initializeCellEditor(_table);
		TableColumnModel tcm = _table.getColumnModel();
		tcm.getColumn(0).setMinWidth(MediTools.guiScale(120));
		tcm.getColumn(1).setMinWidth(MediTools.guiScale(150));
		// Columns 4 and 5 hold only the transmit and delete marks, so they are capped at 80 scaled
		// pixels while the first two keep a minimum width.
		tcm.getColumn(4).setMaxWidth(MediTools.guiScale(80));
		tcm.getColumn(5).setMaxWidth(MediTools.guiScale(80));
		// The table model listens to its own table's selection model, so getSelection follows the
		// highlighted row. Its valueChanged casts the event source to DefaultListSelectionModel,
		// the kind JTable creates by default.
		_table.getSelectionModel().addListSelectionListener(tableModel);
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JLabel(" " + Messages.getString("RXView.0004") + ":"), BorderLayout.NORTH);
		tablePanel.add(new JScrollPane(_table), BorderLayout.CENTER);
		return tablePanel;
	}

	/**
	 * Die Setups der in der Liste gewaehlten Person, die auf das Geraet kopiert werden koennen.
	 */
	@Override
	protected JComponent createOptionalComponentsWest() {
		_setupList = new JList();
		// Every selection change in the person list rebuilds the setup list for the newly selected
		// entry.
		_list.addListSelectionListener(e -> updateSetupList());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(" " + Messages.getString("RX_LT5_View.0000") + ":"), BorderLayout.NORTH);
		panel.add(new JScrollPane(_setupList), BorderLayout.CENTER);
		return panel;
	}

	@Override
	protected JComponent createButtonsOptionalPanelWest() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		// These commands are handled by the model. Like the buttons below, they are registered
		// through createCommandButton and are therefore disabled during lockGUI.
		panel.add(createCommandButton(">", "transferStp"));
		panel.add(createCommandButton("...", "editSetupDB"));
		return panel;
	}

	@Override
	protected JPanel createButtonsSouthWest() {
		// With two rows and zero columns, GridLayout derives the column count from the component
		// count: six buttons plus three check boxes give nine components, laid out as 2 rows of
		// ceil(9/2) = 5 columns.
		JPanel panel = new JPanel(new GridLayout(2, 0));
		panel.add(createCommandButton(Messages.getString("RX_LT5_View.0001"), "refresh"));
		panel.add(createCommandButton(Messages.getString("RX_LT5_View.0002"), "transferPat"));
		panel.add(createCommandButton(Messages.getString("RX_LT5_View.0003"), "editSetupFS"));
		panel.add(createCommandButton(Messages.getString("RX_LT5_View.0004"), "cleanUp"));
		panel.add(createCommandButton(Messages.getString("RX_LT5_View.0005"), "license"));
		panel.add(createCommandButton(Messages.getString("RX_LT5_View.0006"), "doService"));

		_showOnlyNew = new JCheckBox(Messages.getString("RX_LT5_Model.0039") + " " + Messages.getString("RX_LT5_Model.0041"));
		// This check box reports state changes as item events, unlike the two below, which send
		// action commands. It is kept in a field so getShowOnlyNew can read it.
		_showOnlyNew.addItemListener((RX_LT5_Model) getModel());
		commandButtons().add(_showOnlyNew);
		panel.add(_showOnlyNew);
		JCheckBox transmitAll = new JCheckBox(Messages.getString("RX_LT5_Model.0099"));
		transmitAll.setActionCommand("markAllWithTransmit");
		transmitAll.addActionListener((RX_LT5_Model) getModel());
		commandButtons().add(transmitAll);
		panel.add(transmitAll);
		JCheckBox deleteAll = new JCheckBox(Messages.getString("RX_LT5_Model.0100"));
		deleteAll.setActionCommand("markAllWithDelete");
		deleteAll.addActionListener((RX_LT5_Model) getModel());
		commandButtons().add(deleteAll);
		panel.add(deleteAll);
		return panel;
	}

	/**
	 * A missing selection, or a person without an ID, leaves the list empty, which also clears the
	 * setups of the person selected before.
	 */
	private void updateSetupList() {
		ArrayList<DocumentDescriptor> setups = new ArrayList<DocumentDescriptor>();
		Object selected = _list.getSelectedValue();
		if (selected instanceof PersonDescriptor && ((PersonDescriptor) selected).getId() != null) {
			for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptorList(((PersonDescriptor) selected).getId())) {
				// Only documents with one of the two LT5 setup meta IDs, or flagged as BUP setup,
				// APJ configuration or Tinnicur LT5 setup, are offered.
				if (dd.getMetaid().equals("LT5ClStp") || dd.getMetaid().equals("LT5TrStp") || dd.isBupSetup()
						|| dd.isApjConfig() || dd.isTinnicurLt5Setup())
					setups.add(dd);
			}
		}
		// setListData replaces the whole content, so any earlier setup selection is dropped.
		_setupList.setListData(setups.toArray());
	}

	public DocumentDescriptor[] getSelectedSetups() {
		// The result is an empty array when nothing is selected. The cast below holds because
		// updateSetupList fills the list only with DocumentDescriptor values.
		Object[] sel = _setupList.getSelectedValues();
		DocumentDescriptor[] dd = new DocumentDescriptor[sel.length];
		for (int i = 0; i < sel.length; i++)
			dd[i] = (DocumentDescriptor) sel[i];
		return dd;
	}

	public boolean getShowOnlyNew() {
		return _showOnlyNew.isSelected();
	}

	public void lockGUI() {
		setGUIEnabled(false);
	}

	public void unlockGUI() {
		setGUIEnabled(true);
	}

	/**
	 * The receive button comes from RXView and is not in the command list, so it is switched
	 * separately.
	 */
	private void setGUIEnabled(boolean enabled) {
		for (AbstractButton b : commandButtons())
			b.setEnabled(enabled);
		getReceiveButton().setEnabled(enabled);
	}

	/**
	 * Zeigt die Dateien des Geraets, die nicht gelesen werden konnten, und loescht sie auf
	 * Wunsch vom Geraet.
	 */
	public class LT5_DeleteFilesDialog extends JDialog {

		private static final long serialVersionUID = 1L;

		public LT5_DeleteFilesDialog(Frame owner, String title, final ArrayList<String> files) {
			// The dialog is modal, so the caller blocks until delete or cancel disposes it.
			super(owner, title, true);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(new JLabel(" " + Messages.getString("RX_LT5_View.0007")), BorderLayout.NORTH);
			getContentPane().add(new JScrollPane(new JList(files.toArray())), BorderLayout.CENTER);
			JPanel buttons = new JPanel();
			JButton delete = new JButton(Messages.getString("RX_LT5_Model.0100"));
			// JDialog has no getModel, so this call resolves to the enclosing view's model, which
			// is why the dialog is an inner class. The model deletes the listed files, and then
			// the dialog closes; cancel closes without deleting.
			delete.addActionListener(e -> {
				((RX_LT5_Model) getModel()).deleteCorruptedFiles(files);
				dispose();
			});
			JButton cancel = new JButton(Messages.getString("RXView.0002"));
			cancel.addActionListener(e -> dispose());
			buttons.add(delete);
			buttons.add(cancel);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
			setLocationRelativeTo(owner);
		}
	}
}

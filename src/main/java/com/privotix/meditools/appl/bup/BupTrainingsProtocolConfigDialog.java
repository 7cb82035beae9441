/*
 * Shows a modal dialog where the user picks a start and an end entry from a list of BUP documents,
 * listed by creation date, and can tick a checkbox to limit the result to norm tests. The
 * constructor puts the controls inside a JOptionPane, which serves as the content pane.
 * propertyChange reacts when the pane's value changes: on OK it turns the selected documents'
 * creation dates into calendars and sets the OK flag, and on any other choice it only hides the
 * dialog. Callers read the results through the getters once the dialog is hidden.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.utilities.Util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class BupTrainingsProtocolConfigDialog extends JDialog implements PropertyChangeListener {

	private static final long serialVersionUID = 7708699908284046162L;

	/**
	 * Becomes true only through the OK branch of propertyChange, so callers should check it before
	 * using the dates or the norm-test flag.
	 */
	private boolean _isOkBtnPressed;

	private String _btnOk = Messages.getString("BupTrainingsProtocolConfigDialog.0001"); //$NON-NLS-1$

	private String _btnCancel = Messages.getString("BupTrainingsProtocolConfigDialog.0002"); //$NON-NLS-1$

	Calendar _startDate = null;

	Calendar _endDate = null;

	JComboBox<String> _startDateCntrl = null;

	JComboBox<String> _endDateCntrl = null;

	JCheckBox _onlyNormTests = null;

	private boolean _useOnlyNormTests = false;

	private JOptionPane _optionPane;

	ArrayList<BUPXMLDocument> _resDocList;


	public BupTrainingsProtocolConfigDialog(Frame aFrame, ArrayList<BUPXMLDocument> resDocList) {
		super(aFrame, true);

		Dimension dim = new Dimension(MediTools.guiScale(500), MediTools.guiScale(300));

		this.setSize(dim);

		_isOkBtnPressed = false;
		_resDocList = resDocList;

		// Builds one entry per document in list order, so a combo index is also an index into
		// _resDocList.
		String[] content = new String[resDocList.size()];

		for (int i = 0; i < resDocList.size(); i++)
		{
			content[i] = Util.dateTimeFormat.format(_resDocList
			    .get(i).getDescriptor().getCreationdate().getTime());
		}
		
		_startDateCntrl = new JComboBox<String>(content);
		// Start defaults to the first entry and end to the last; with 5 documents they are index 0
		// and index 4. The list must not be empty, because JComboBox throws
		// IllegalArgumentException when index 0 is selected on an empty model.
		_startDateCntrl.setSelectedIndex(0);
		_endDateCntrl = new JComboBox<String>(content);
		_endDateCntrl.setSelectedIndex(content.length - 1);

		setTitle(Messages.getString("BupTrainingsProtocolConfigDialog.0003")); //$NON-NLS-1$

		JPanel textPanel = new JPanel();
		JLabel questionString = new JLabel("<html>" + Messages.getString("BupTrainingsProtocolConfigDialog.0007") + "</html>"); //$NON-NLS1$ $NON-NLS-2$ 

		textPanel.add(questionString);

		JPanel listPanel = new JPanel();

		listPanel.setLayout(new GridLayout(0, 2, 0, 2));
		listPanel.add(new JLabel(Messages.getString("BupTrainingsProtocolConfigDialog.0005"))); //$NON-NLS-1$
		listPanel.add(_startDateCntrl);
		listPanel.add(new JLabel(Messages.getString("BupTrainingsProtocolConfigDialog.0006"))); //$NON-NLS-1$
		listPanel.add(_endDateCntrl);

		_onlyNormTests = new JCheckBox (Messages.getString("BupTrainingsProtocolConfigDialog.0008")); //$NON-NLS-1$
		_onlyNormTests.setActionCommand("onlyNormTests"); //$NON-NLS-1$
		_onlyNormTests.setSelected(_useOnlyNormTests);

		listPanel.add(_onlyNormTests);
		
		Object[] array = { textPanel, listPanel };
		Object[] options = { _btnOk, _btnCancel };

		_optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options,
		    options[0]);

		// Make this dialog display it.
		setContentPane(_optionPane);

		// The close button does not hide the window itself; the listener below sets the pane value
		// to CLOSED_OPTION, and propertyChange then handles it like Cancel.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				_optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
		});

		// Register an event handler that reacts to option pane state changes.
		_optionPane.addPropertyChangeListener(this);
	}

	/** This method reacts to state changes in the option pane. */
	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();

		// Reacts only while the dialog is shown, only to events from its own pane, and only to
		// value or input-value changes.
		if (this.isVisible() && (e.getSource() == _optionPane)
				&& (JOptionPane.VALUE_PROPERTY.equals(prop)
						|| JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) {
			Object value = _optionPane.getValue();

			if (value == JOptionPane.UNINITIALIZED_VALUE) {
				// ignore reset
				return;
			}

			// Reset the JOptionPane's value.
			// If you don't do this, then if the user
			// presses the same button next time, no
			// property change event will be fired.
			_optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

			// The options are plain strings, so the value is the chosen string; a CLOSED_OPTION
			// Integer never equals it and goes to the else branch.
			if (_btnOk.equals(value)) {
				
				// The combo index selects the document directly, because the entries were built in
				// the same order as _resDocList.
				_startDate = Util.toCalendar (_resDocList
					    .get(_startDateCntrl.getSelectedIndex()).getDescriptor().getCreationdate());

				_endDate = Util.toCalendar (_resDocList
					    .get(_endDateCntrl.getSelectedIndex()).getDescriptor().getCreationdate());

				// The checkbox is read only on OK; after Cancel or close the flag keeps its
				// earlier value, which starts as false.
				_useOnlyNormTests = _onlyNormTests.isSelected();
				_isOkBtnPressed = true;
				clearAndHide();
			} else {
				// user closed dialog or clicked cancel
				clearAndHide();
			}
		}
	}

	/** This method clears the dialog and hides it. */
	private void clearAndHide() {
		// Hiding a modal dialog returns control to the code that called setVisible(true).
		this.setVisible(false);
	}

	public boolean isOkButtonPressed() {
		return _isOkBtnPressed;
	}

	/**
	 * Null unless OK was pressed.
	 */
	public Calendar getStartDate() {
		return _startDate;
	}

	public Calendar getEndDate() {
		return _endDate;
	}
	public boolean useOnlyNormTests ()
	{
		return _useOnlyNormTests;
	}
}

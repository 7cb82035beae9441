package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.ApjResultDocument;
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

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog to select periode for a trainings protocol to be created
 *  
 */
public class ApjTrainingsProtocolConfigDialog extends JDialog implements PropertyChangeListener
{
	private static final long serialVersionUID = 7708699908284046162L;
	private boolean _isOkBtnPressed;
	// buttons
	private String _btnOk = Messages.getString("ApjTrainingsProtocolConfigDialog.0001"); //$NON-NLS-1$
	private String _btnCancel = Messages.getString("ApjTrainingsProtocolConfigDialog.0002"); //$NON-NLS-1$
	Calendar _startDate=null;
	Calendar _endDate=null;
	
	
	JComboBox<String> _startDateCntrl=null;
	JComboBox<String> _endDateCntrl=null;
	private JOptionPane _optionPane;
	ArrayList<ApjResultDocument> _resDocList;
	
	
	/**
	 * Creates a dialog for selecting the start and end of the period...
	 */
	public ApjTrainingsProtocolConfigDialog(Frame aFrame, ArrayList<ApjResultDocument> resDocList )
	{
		super(aFrame, true);
		Dimension dim = new Dimension(MediTools.guiScale( 500 ),MediTools.guiScale( 200 ));
		this.setSize(dim);
		_isOkBtnPressed=false;
		_resDocList = resDocList;
		
		// create content of dates
		String[] content = new String[ resDocList.size() ];
		for ( int i=0; i < resDocList.size(); i++ )
			content[i] = Util.dateTimeFormat.format( _resDocList.get(i).getResult().getStartDate().getTime() );
			
		_startDateCntrl = new JComboBox<String>( content );
		// Defaults to the first entry as start and the last entry as end.
		_startDateCntrl.setSelectedIndex(0);
		_endDateCntrl = new JComboBox<String>( content );
		_endDateCntrl.setSelectedIndex(content.length-1);
		
		setTitle(Messages.getString("ApjTrainingsProtocolConfigDialog.0003")); //$NON-NLS-1$
		
		// create custom components
		JPanel textPanel = new JPanel();
		JLabel label = new JLabel("<html>"+Messages.getString("ApjTrainingsProtocolConfigDialog.0007")+"</html>");
		textPanel.add( label );

		JPanel listPanel = new JPanel();
		listPanel.setLayout(new GridLayout(0,2,0,2));
		listPanel.add( new JLabel(Messages.getString("ApjTrainingsProtocolConfigDialog.0005")));
		listPanel.add(_startDateCntrl);
		listPanel.add( new JLabel(Messages.getString("ApjTrainingsProtocolConfigDialog.0006")));
		listPanel.add(_endDateCntrl);

		Object[] array = { textPanel, listPanel };
		Object[] options = { _btnOk, _btnCancel };

		_optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
		setContentPane(_optionPane);
		
		// handle windows close events
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				_optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
			}
		});

		// handle option pane value changes
		_optionPane.addPropertyChangeListener(this);
	}

	/** This method reacts to state changes in the option pane. */
	public void propertyChange(PropertyChangeEvent e)
	{
		String prop = e.getPropertyName();

		// Ignores events while the dialog is hidden.
		if (isVisible() && (e.getSource() == _optionPane) && (JOptionPane.VALUE_PROPERTY.equals(prop) || JOptionPane.INPUT_VALUE_PROPERTY.equals(prop)))
		{
			Object value = _optionPane.getValue();

			if (value == JOptionPane.UNINITIALIZED_VALUE)
			{
				// ignore reset
				return;
			}

			// Reset the JOptionPane's value.
			// If you don't do this, then if the user
			// presses the same button next time, no
			// property change event will be fired.
			_optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

			// Process result
			if (_btnOk.equals(value))
			{
				_startDate = _resDocList.get( _startDateCntrl.getSelectedIndex() ).getResult().getStartDate();
				// The end of the period is the start time of the chosen result, not its end.
				_endDate = _resDocList.get( _endDateCntrl.getSelectedIndex() ).getResult().getStartDate();

				_isOkBtnPressed = true;
				clearAndHide();
			} else
			{
				// On cancel, _isOkBtnPressed stays false and the dates are left unchanged.
				clearAndHide();
			}
		}
	}

	/** This method hides the dialog. */
	private void clearAndHide()
	{
		setVisible(false);
	}
	
	/**
	 * Callers should check this before reading the dates, which stay null until OK is pressed.
	 */
	public boolean isOkButtonPressed(){
		return(_isOkBtnPressed);
	}

	public Calendar getStartDate(){
		return(_startDate);
	}

	public Calendar getEndDate(){
		return(_endDate);
	}
	
}

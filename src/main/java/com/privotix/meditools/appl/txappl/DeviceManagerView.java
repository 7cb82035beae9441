/*
 * Builds a window listing devices in a table whose rows come from a DeviceManager table model,
 * with a scan button and a transmit button below it. The table picks each cell's editor from the
 * class of the cell's value, so serial and drive device specs get their connectors' editors. The
 * table model is both the table's selection listener and the holder of the two buttons, and the
 * DeviceManager receives the button commands. The window opens at a fixed offset and is clamped to
 * the desktop size.
 */
package com.privotix.meditools.appl.txappl;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.DriveConnector;
import com.privotix.meditools.comm.PortConnector;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DeviceManagerView extends ApplicationView {

	/**
	 * serialVersionUID, see Serializable
	 */
	private static final long serialVersionUID = 5637145060249168687L;

	protected static final int TOP = 0;
	
	protected static final int LEFT = 300;
	
	protected static final int MAX_WIDTH = 400;
	
	protected static final int MAX_HEIGHT = 300;
	
	private JTable table_;

	private JButton _button_scan;

	private JButton _button_receive;
	
	/**
	 * The model must be a DeviceManager, since it is cast to one to build the button bar.
	 */
	public DeviceManagerView(ApplicationModel model, DeviceManager.DeviceTableModel tableModel) {
		super(model);
		this.setBackground(SystemColor.control);
		this.getContentPane().setLayout(new BorderLayout());
		
		JLabel lb = new JLabel(" "+Messages.getString("DeviceManagerView.0000")+":");
		this.getContentPane().add(lb,BorderLayout.NORTH);

		table_ = new JTable(tableModel) {
			/**
			 * serialVersionUID, see Serializable
			 */
			private static final long serialVersionUID = 1613095134443738947L;

			// the editor is chosen by the class of the cell's value
			@Override
			public TableCellEditor getCellEditor(int row, int column) {
				// Assumes every edited cell holds a non-null value, because the lookup calls
				// getClass on it; JTable searches the superclasses of a class that has no editor
				// of its own.
				return getDefaultEditor(getModel().getValueAt(row,convertColumnIndexToModel(column)).getClass());
			}  
		};
		initializeCellEditor(table_);
		table_.getColumnModel().getColumn(0).setMaxWidth(MediTools.guiScale(80));
		table_.getSelectionModel().addListSelectionListener(tableModel);
		table_.setRowHeight(MediTools.guiScale(table_.getRowHeight()));

		this.getContentPane().add(new JScrollPane(table_),BorderLayout.CENTER);
		
		String [] commands = { DeviceManager.NEWSCAN,
				DeviceManager.TRANSMIT
		};
		Toolbox.ButtonBar bb = Toolbox.createButtonBar((DeviceManager)model,commands);
		bb.addStrutBefore(MediTools.guiScale(10));
		bb.addStrutAfter(MediTools.guiScale(10));
		this.getContentPane().add(bb, BorderLayout.SOUTH);
		
		_button_scan = bb.getButton(DeviceManager.NEWSCAN);
		// Scan starts enabled and transmit disabled; both buttons are handed to the table model,
		// which also receives the table's selection events.
		_button_scan.setEnabled(true);
		tableModel.addButton(_button_scan);
		
		_button_receive = bb.getButton(DeviceManager.TRANSMIT);
		_button_receive.setEnabled(false);
		tableModel.addButton(_button_receive);

		// Enter in the window triggers transmit, but only while that button is enabled.
		this.getRootPane().setDefaultButton(_button_receive);
			
		// A negative result means no row is pre-selected.
		int preSel = DeviceManager.computePreSelection();
		if (preSel>=0) {
			table_.setRowSelectionInterval(preSel, preSel);
		}
		updateUI();
		
	}

	protected void initializeCellEditor(JTable table) {
		table.setDefaultEditor(SerialDeviceSpec.class, PortConnector.getDefaultCellEditor());
		table.setDefaultEditor(DriveDeviceSpec.class, DriveConnector.getDefaultCellEditor());
	}
	
	public JTable getTable() {
		return table_;
	}
	
	@Override
	public String defaultTitle() {
		return Messages.getString("DeviceManagerView.0001");
	}

    @Override
	public Point initialLocation() {
		return new Point(LEFT,TOP);
	}

    @Override
	public Dimension initialDimension() {
		Dimension screenSize = ((Desktop)getModel().getRootModel()).getView().getDesktop().getSize();
		// Keeps a 5 pixel gap to the desktop's right and bottom edges: on a 1024 x 768 desktop the
		// width is min(1024-300-5, 400) = 400 and the height 300, while on a desktop 600 wide the
		// width becomes 295.
		return new Dimension((int)Math.min(screenSize.getWidth()-LEFT-5,MAX_WIDTH),(int)Math.min(screenSize.getHeight()-TOP-5,MAX_HEIGHT));
	}

}

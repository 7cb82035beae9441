/*
 * Builds a Swing window for matching received datasets to patients: a central dataset table backed
 * by RXModel.DatasetTableModel, a west list of PersonDescriptor entries ordered by an
 * ExchangeSorter, buttons between them, and a south bar with progress display and cancel/receive
 * buttons. The constructor assembles the panels in a fixed order: createTable and createList must
 * run before createButtonsListPanelWest, because the associate/dissociate buttons register on both
 * _table and _list. The RXModel passed in handles button actions and list selection and mouse
 * events, while the table model handles table row selection. Subclasses can override the protected
 * create* hooks to add west or south components.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.utilities.sort.ExchangeSorter;
import com.privotix.utilities.sort.Sorter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class RXView extends ApplicationView {

	private static final long serialVersionUID = -4164859107204684425L;
	
	/**
	 * Created by createButtonsSouthEast; receive_ is switched on or off by setReceiveEnabled and
	 * exposed through the getters below.
	 */
	JButton cancel_;
	JButton receive_;
	JButton online_;
	
	/**
	 * Assigned in createList and refilled by updatePatientList; its selection events reach the
	 * model and both association buttons.
	 */
	JList _list;

	protected JTable _table;
	
	/**
	 * Resolved from Messages once per instance and reused whenever the list or table is created.
	 */
	private final String TABLE_TOOLTIP=Messages.getString("RXView.0000"); //$NON-NLS-1$
	private final String LIST_TOOLTIP=Messages.getString("RXView.0001"); //$NON-NLS-1$
	
	/**
	 * Orders the patient arrays in createList and updatePatientList before they are handed to the
	 * JList.
	 */
	Sorter sorter_ = new ExchangeSorter();

    /**
     * Builds no components, so _list, _table and the buttons stay null and methods that use them
     * cannot be called on an instance made this way.
     */
    public RXView() {
    }
	
    /**
     * The model must be an RXModel: it is cast here and in most builder methods, so any other
     * ApplicationModel fails with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public RXView(ApplicationModel model,RXModel.DatasetTableModel tableModel, ArrayList<PersonDescriptor> list) {
    	super(model);
    	RXModel md = (RXModel) model;
    	
    	// The title is defaultTitle() followed by a space and the model's device.
    	setTitle(defaultTitle() +" "+md.getDevice());
    	setBackground(SystemColor.control);
    	getContentPane().setLayout(new BorderLayout());
    	
    	JPanel westPanel = new JPanel();
    	JPanel southPanel = new JPanel();
    	JPanel centerPanel = new JPanel();
    	JPanel westOptionalPanel = new JPanel();
    	JPanel westListPanel = new JPanel();
    	
    	centerPanel.setLayout(new BorderLayout());
    	// A blank label leaves a one-line gap above the table panel.
    	centerPanel.add(new JLabel(" "),BorderLayout.NORTH);  //$NON-NLS-1$
    	centerPanel.add(createTable(tableModel),BorderLayout.CENTER);

    	westPanel.setLayout(new BoxLayout(westPanel,BoxLayout.Y_AXIS));
    	westListPanel.setLayout(new BoxLayout(westListPanel,BoxLayout.X_AXIS));
        JPanel listPanel = (JPanel)createList((RXModel) model,list);
        
    	// Must follow createTable and createList, because this method adds listeners to _list and
    	// _table.
    	JPanel listPanelButtons = (JPanel)createButtonsListPanelWest();
    	westListPanel.add(listPanel);
    	westListPanel.add(listPanelButtons);
    	westPanel.add(westListPanel);
    	// The default hook returns null, so the optional west row is only built when a subclass
    	// supplies a component.
    	JPanel optCompPanel = (JPanel) createOptionalComponentsWest();
    	
    	if (optCompPanel != null){
    		westOptionalPanel.setLayout(new BoxLayout(westOptionalPanel,BoxLayout.X_AXIS));
    		JPanel optionalPanelButtons = (JPanel) createButtonsOptionalPanelWest();
    		westOptionalPanel.add(optCompPanel);
    		westOptionalPanel.add(optionalPanelButtons);
    		westPanel.add(westOptionalPanel);
    	}
    	
    	southPanel.setLayout(new BorderLayout());
    	southPanel.add(createStatusbar(model),BorderLayout.SOUTH);
    	southPanel.add(createButtonsSouthWest(),BorderLayout.WEST);
    	southPanel.add(createButtonsSouthEast(),BorderLayout.EAST);
    	
    	getContentPane().add(centerPanel,BorderLayout.CENTER);
    	getContentPane().add(westPanel,BorderLayout.WEST);
    	getContentPane().add(southPanel,BorderLayout.SOUTH);
    }
    
    /**
     * Hook for subclasses; returning null leaves the west side with only the patient list row.
     */
    protected JComponent createOptionalComponentsWest(){
    	return null;
    }
    
    /**
     * The two buttons send the action commands "assign" and "revoke" to the model and enable
     * themselves from the list and table selections.
     */
    protected JComponent createButtonsListPanelWest() {
    	JPanel buttonPanel = new JPanel();
    	buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
    	JPanel firstRow = new JPanel();
    	AssoButton associate = new AssoButton("< >"); //$NON-NLS-1$
    	associate.setActionCommand("assign"); //$NON-NLS-1$
    	associate.addActionListener((RXModel) getModel());
    	associate.setPreferredSize(new Dimension(MediTools.guiScale(35),MediTools.guiScale(22)));
    	// Zero margins let the "< >" label fit inside the scaled 35 by 22 size.
    	associate.setMargin(new Insets(0,0,0,0));
    	// adding ListSelection Listeners ...
    	_list.addListSelectionListener(associate);
    	_table.getSelectionModel().addListSelectionListener(associate);
    	firstRow.add(associate,BorderLayout.CENTER);
    	DissoButton dissociate = new DissoButton(Messages.getString("RXView.0018")); //$NON-NLS-1$
    	dissociate.setActionCommand("revoke"); //$NON-NLS-1$
    	dissociate.addActionListener((RXModel) getModel());
    	_list.addListSelectionListener(dissociate);
    	_table.getSelectionModel().addListSelectionListener(dissociate);
    	firstRow.add(dissociate);
    	// Blank labels pad the button row above and below inside the vertical box.
    	buttonPanel.add(new JLabel(" "));  //$NON-NLS-1$
    	buttonPanel.add(firstRow);
    	buttonPanel.add(new JLabel(" "));  //$NON-NLS-1$
    	return buttonPanel;
    }
    
    protected JComponent createButtonsOptionalPanelWest(){
    	JPanel buttonPanel = new JPanel();
    	buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.Y_AXIS));
    	return buttonPanel;
    }
    
    /**
     * Both widgets are driven by the model: the label is its progress label and the bar shares its
     * progress model, so the model's progress updates appear here. The bar is fixed at the west
     * and the label takes the remaining width.
     */
    protected JComponent createStatusbar(ApplicationModel model) {
     	JPanel statusPanel = new JPanel();
    	statusPanel.setLayout(new BorderLayout());
    	JLabel pLabel = ((RXModel)model).getProgressLabel();
    	pLabel.setBorder(BorderFactory.createLoweredBevelBorder());
    	pLabel.setPreferredSize(new Dimension(MediTools.guiScale(200),(MediTools.guiScale(19))));
       	JProgressBar pBar = new JProgressBar(((RXModel)model).getProgressModel());
    	pBar.setPreferredSize(new Dimension(MediTools.guiScale(210),(MediTools.guiScale(19))));
    	pBar.setBorder(BorderFactory.createLoweredBevelBorder());
    	pBar.setBackground(SystemColor.control);
     	statusPanel.add(pLabel,BorderLayout.CENTER);
     	statusPanel.add(pBar,BorderLayout.WEST);
  
    	return statusPanel;
    }

    /**
     * Cancel and receive forward the commands "cancel" and "receive" to the model.
     */
    protected JPanel createButtonsSouthEast(){
    	JPanel buttonPanel=new JPanel();
    	cancel_=new JButton(Messages.getString("RXView.0002")); //$NON-NLS-1$
        cancel_.setActionCommand("cancel"); //$NON-NLS-1$
        cancel_.addActionListener((RXModel) getModel());
        receive_=new JButton(Messages.getString("RXView.0003")); //$NON-NLS-1$
        receive_.setActionCommand("receive"); //$NON-NLS-1$
        receive_.addActionListener((RXModel) getModel());
        buttonPanel.add(cancel_);
        buttonPanel.add(receive_);
        return buttonPanel;
    }
    
    /**
     * Hook for subclasses; the default panel is empty.
     */
    protected JPanel createButtonsSouthWest(){
        JPanel buttonPanel = new JPanel();
        return buttonPanel;
    }
    
    /**
     * The width settings use column indices 0 to 7 and the header loop reads toolTips[i] for every
     * column, so the table model must have exactly eight columns.
     */
    protected JComponent createTable(RXModel.DatasetTableModel tableModel) {
    	JLabel lb = new JLabel(" "+Messages.getString("RXView.0004")+":"); //$NON-NLS-1$ //$NON-NLS-2$
    	String[] toolTips = {Messages.getString("RXView.0005")+
    			" - "+Messages.getString("RXView.0006"), //$NON-NLS-1$ //$NON-NLS-2$
    			Messages.getString("RXView.0007"), //$NON-NLS-1$
    			Messages.getString("RXView.0008"), //$NON-NLS-1$
    			Messages.getString("RXView.0009"), //$NON-NLS-1$
    			Messages.getString("RXView.0010"), //$NON-NLS-1$
    			Messages.getString("RXView.0011"), //$NON-NLS-1$
    			Messages.getString("RXView.0012"), //$NON-NLS-1$
    			Messages.getString("RXView.0013") //$NON-NLS-1$
    	};
    	_table=new JTable (tableModel);
    	// Scales the look-and-feel default row height by the GUI scale factor.
    	_table.setRowHeight(MediTools.guiScale(_table.getRowHeight()));
    	// Reordering and resizing are disabled, so view column indices stay equal to model indices
    	// and the widths set below hold.
    	_table.getTableHeader().setReorderingAllowed(false);
    	_table.getTableHeader().setResizingAllowed(false);
    	// Installs the check box editor for Boolean columns before the columns are configured.
    	initializeCellEditor(_table);
    	TableColumnModel tcm = _table.getColumnModel();
    	tcm.getColumn(0).setMinWidth(MediTools.guiScale(150));
    	tcm.getColumn(1).setMaxWidth(MediTools.guiScale(80));
    	tcm.getColumn(2).setMaxWidth(MediTools.guiScale(80));
    	tcm.getColumn(4).setMinWidth(MediTools.guiScale(50));
    	tcm.getColumn(6).setMaxWidth(MediTools.guiScale(22));
    	tcm.getColumn(7).setMaxWidth(MediTools.guiScale(22));
    	// The table model itself reacts to row selection changes.
    	_table.getSelectionModel().addListSelectionListener(tableModel);
   	    _table.setToolTipText(TABLE_TOOLTIP);
      	for(int i = 0; i < tcm.getColumnCount(); i++) {
	        TableColumn col = tcm.getColumn(i);
	     	TableCellRenderer hr = col.getHeaderRenderer();
	     	// A column has no header renderer unless one was set, so each column gets its own
	     	// DefaultTableCellRenderer to carry a per-column header tooltip.
	     	if(!(hr instanceof DefaultTableCellRenderer)) {
	     		hr = new DefaultTableCellRenderer();
	     		col.setHeaderRenderer(hr);
	     	}
	     	((DefaultTableCellRenderer)hr).setToolTipText(toolTips[i]);
	    }
       	JPanel tablePanel = new JPanel();
       	tablePanel.setLayout(new BorderLayout());
       	tablePanel.add(lb,BorderLayout.NORTH);
    	tablePanel.add(new JScrollPane(_table),BorderLayout.CENTER);
    	return tablePanel;
    }
    
    /**
     * With an empty list, a single disabled placeholder entry shows a message; otherwise a sorted
     * copy of the list is shown and enabled. In both cases the model listens to selection and
     * mouse events, and at most one entry can be selected.
     */
    @SuppressWarnings("unchecked")
	protected JComponent createList(RXModel model, ArrayList<PersonDescriptor> list) {
    	JLabel lb = new JLabel(" "+Messages.getString("RXView.0014")+":"); //$NON-NLS-1$ //$NON-NLS-2$
    	JPanel listPanel = new JPanel();
    	if (list.size() == 0){
    		_list=new JList(new Object [] {
    				new PersonDescriptor() {
    					public String toString() {
    						return Messages.getString("RXView.0015"); //$NON-NLS-1$
    					}
    				}
    		});
    		_list.addListSelectionListener(model);
    		_list.addMouseListener(model);
    		_list.setToolTipText(LIST_TOOLTIP);
    		// Disabled so the user cannot select the placeholder.
    		_list.setEnabled(false);
            listPanel.setLayout(new BorderLayout());
            listPanel.add(lb,BorderLayout.NORTH); 
    		listPanel.add(new JScrollPane(_list),BorderLayout.CENTER);
    		listPanel.setPreferredSize(new Dimension(MediTools.guiScale(170),MediTools.guiScale(800)));
    	} else{
    		// toArray returns a new array, so sorting does not reorder the caller's ArrayList.
    		Object[] la = list.toArray();
    		sorter_.sort(la);
    		_list = new JList(la);
          	_list.addListSelectionListener(model);
       		_list.addMouseListener(model);
       		_list.setToolTipText(LIST_TOOLTIP);
       		_list.setEnabled(true);
            listPanel.setLayout(new BorderLayout());
            listPanel.add(lb,BorderLayout.NORTH);
    		listPanel.add(new JScrollPane(_list),BorderLayout.CENTER);
    		listPanel.setPreferredSize(new Dimension(MediTools.guiScale(170),MediTools.guiScale(800)));
     	}
    	// Single selection keeps getSelectedIndex in the association buttons meaningful.
    	_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	return listPanel;
    }
    
    
	/**
	 * The argument must not be null, because its length is read first. An empty array shows a
	 * disabled placeholder with its own message, RXView.0016, which differs from the one
	 * createList uses.
	 */
	@SuppressWarnings("unchecked")
	public void updatePatientList(Object[] patientArrayObj) {
 		if (patientArrayObj.length > 0){
        		sorter_.sort(patientArrayObj);
        		_list.setListData(patientArrayObj);
        		_list.setEnabled(true);
        	} else{
	   			_list.setListData(new Object [] {
				       	 new PersonDescriptor() {
						public String toString() {
					   			return Messages.getString("RXView.0016"); //$NON-NLS-1$
						}
	    			}
	    		});
	    		_list.setEnabled(false);
        	}
		// Re-lays out the window after the list contents change.
		getContentPane().validate();
	}
	
	
	public JList getPatientList(){
		return _list;
	}

	/**
	 * Linear search that selects the first entry whose id equals the argument; if nothing matches,
	 * the selection stays as it was. Each element is cast to PersonDescriptor and its getId() must
	 * be non-null before equals is called.
	 */
	public void selectPatient(String id){
		ListModel m = _list.getModel();
		for(int i = 0;i<m.getSize();i++){
			if(((PersonDescriptor) m.getElementAt(i)).getId().equals(id)){
				_list.setSelectedIndex(i);
				return;
			}
		}
	}
	
	/**
	 * Selects row 0 only when the table model has descriptors, which fires the table selection
	 * listeners (the table model and both buttons).
	 */
	public void selectTableDefault(){
    	if(((RXModel)getModel()).getTableModel().getDescriptors().size()>0){
    		_table.getSelectionModel().setSelectionInterval(0,0);
    	}
    }
	
	/**
	 * The editor reports the check box state as a boxed Boolean for Boolean columns.
	 */
	protected void initializeCellEditor(JTable table){
		final JCheckBox checkBox = new JCheckBox();
		DefaultCellEditor editor = new DefaultCellEditor(checkBox){
			private static final long serialVersionUID = 1L;
			public Object getCellEditorValue(){
				return checkBox.isSelected();
			}
		};
		table.setDefaultEditor(Boolean.class,editor);
	}
	
	/**
	 * Receive is enabled only if every descriptor has an associated person. For example, with
	 * three rows and one unassigned, the flag ends up false. An empty descriptor list leaves it
	 * true.
	 */
	protected boolean setReceiveEnabled() {
		ArrayList<DatasetDescriptor> l = ((RXModel)getModel()).getTableModel().getDescriptors();
		boolean flag = true;
		for(int i=0;i<l.size();i++){
			if(l.get(i).getAssoMtPerson() == null){
				flag = false;
			}
		}
		receive_.setEnabled(flag);
		return flag;
	}
	
	public JTable getTable() {
		return _table;
	}
	
	public JButton getReceiveButton() {
		return receive_;
	}
	
	public JButton getCancelButton() {
		return cancel_;
	}
	
	public JButton getOnlineButton() {
		return online_;
	}
		
	public String defaultTitle() {
		return Messages.getString("RXView.0017"); //$NON-NLS-1$
	}
	
	/**
	 * The location is fixed and unscaled, while the size below is scaled.
	 */
	public Point initialLocation() { 
		return new Point( 210, 10);
	}
	
	public Dimension initialDimension() { 
		return new Dimension( MediTools.guiScale(800), MediTools.guiScale(500));
	}
	
	/**
	 * Enabled only while both a list entry and a valid table row are selected. Each side's state
	 * is kept separately, and index holds whichever selection fired last.
	 */
	class AssoButton extends JButton implements ListSelectionListener{

		private static final long serialVersionUID = 2691262877436990451L;

		boolean listState=false;
		boolean tableState=false;
		int index;
			
		public AssoButton(String name){
			super(name);
			// Both flags start false, so the button starts disabled.
			setEnabled(listState&&tableState);
		}
		
		public void valueChanged(ListSelectionEvent e){
			
			Object source=e.getSource();
			
			if(source instanceof JList){
				index=((JList)source).getSelectedIndex();
				if(index==-1) listState=false;
				else listState=true;
				setEnabled(listState&&tableState);
			}else{
				// Any event that does not come from the JList is taken to be from the table's
				// selection model, which must be a DefaultListSelectionModel for this cast.
				DefaultListSelectionModel lsm = (DefaultListSelectionModel)source;
	        	index=lsm.getMinSelectionIndex();
	        	// The row count check rejects a selection index that points past the table's
	        	// current rows.
	        	if((index!=-1)&&(_table.getRowCount()>index)) tableState=true;
	        	else tableState=false;
	        	setEnabled(listState&&tableState);
			}
		}
	
	}
	
	
	/**
	 * Uses the same enabling rule as AssoButton: a list entry and a valid table row must both be
	 * selected.
	 */
	class DissoButton extends JButton implements ListSelectionListener{

		private static final long serialVersionUID = -8105295612789320288L;
		
		boolean listState=false;
		boolean tableState=false;
		int index;
			
		public DissoButton(String name){
			super(name);
			// tableState is false at this point, so the button starts disabled like AssoButton.
			setEnabled(tableState);   
		}
		
		public void valueChanged(ListSelectionEvent e){
			
			Object source=e.getSource();
			
			if(source instanceof JList){
				index=((JList)source).getSelectedIndex();
				if(index==-1) listState=false;
				else listState=true;
				setEnabled(listState&&tableState);
			}else{
				DefaultListSelectionModel lsm = (DefaultListSelectionModel)source;
	        	index=lsm.getMinSelectionIndex();
	        	if((index!=-1)&&(_table.getRowCount()>index))
	        		tableState=true;
	        	else tableState=false;
	        	setEnabled(listState&&tableState);
			}
		}
	
	}
	
}

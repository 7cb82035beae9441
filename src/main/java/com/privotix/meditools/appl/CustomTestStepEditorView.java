/*
 * Builds a Swing editor window that shows custom test steps grouped into category tabs; each tab
 * holds a row of four category checkboxes, a preamble text area, one panel per step and a
 * postamble text area. The categories (register), the tab panels (kategorien) and the preamble and
 * postamble areas are parallel lists that share the tab index. Clicks and checkbox toggles all
 * arrive in actionPerformed, which dispatches on the action command string, changes the model or
 * the category list and mostly ends by rebuilding the tabs through repaintList and fillPanel. Text
 * edits in step fields mark the model dirty unless a rebuild is running, and import and export
 * move categories and steps between this editor and a document handled by the model.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.CustomTestStep.CustomTestStepContent;
import com.privotix.meditools.CustomTestStep.CustomTestStepContentList;
import com.privotix.meditools.CustomTestStep.CustomTestStepRuleContent;
import com.privotix.meditools.CustomTestStep.Kategorie;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The view listens to every button, checkbox and combo box it creates and to every step text area,
 * so the command strings built below must match the prefixes and labels that actionPerformed
 * tests.
 */
public class CustomTestStepEditorView extends ApplicationView implements ActionListener, DocumentListener {

	private static final long serialVersionUID = 1L;
	protected static final int TOP = 0;
	/**
	 * TOP and LEFT give the initial window position and MAX_WIDTH and MAX_HEIGHT cap the initial
	 * size; the scaled values follow guiScale.
	 */
	protected static final int LEFT = MediTools.guiScale(300);
	protected static final int MAX_WIDTH = MediTools.guiScale(600);
	protected static final int MAX_HEIGHT = MediTools.guiScale(800);
	/**
	 * actionPerformed checks which of the two bars holds the clicked button, so step commands and
	 * category commands only fire from their own bar.
	 */
	private Toolbox.ButtonBar _buttonBarTestStep;
	private Toolbox.ButtonBar _buttonBarKategorie;
	JPanel _allTestStepsPanel = new JPanel();
	CustomTestStepEditorModel _model;
	JButton _addTestStep;
	/**
	 * Receives the panels of steps whose tag lies in no category, which fillPanel detects when the
	 * list lookup returns -1.
	 */
	JPanel _panelCustomStepsList = new JPanel();
	/**
	 * These localized labels also serve as action commands and are compared with equals, so each
	 * text must differ from every other command label.
	 */
	final String KatUp = Messages.getString("CustomTestStepEditorView.0033");
	final String KatDown = Messages.getString("CustomTestStepEditorView.0034");
	final String neueKatCommand = Messages.getString("CustomTestStepEditorView.0035");
	final String verschieben = Messages.getString("CustomTestStepEditorView.0036");
	final String KatDeleteCommand = Messages.getString("CustomTestStepEditorView.0037");
	final String KatRenameCommand = Messages.getString("CustomTestStepEditorView.0038");
	/**
	 * Tabs sit on the right and scroll; tab index i is also the index into register, kategorien,
	 * preambeln and postambeln.
	 */
	JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.RIGHT, JTabbedPane.SCROLL_TAB_LAYOUT);
	/**
	 * Index of the last tab that passed the model's error check; the change listener switches back
	 * to it when the check fails.
	 */
	int	 		tabLastindex = 0;
	/**
	 * Cleared around programmatic tab selections so the change listener does not react to them,
	 * for example when it resets a tab or when a new category is selected.
	 */
	boolean		isActive = true;
	int 		h = 0;
	int 		w = 0;
	
	/**
	 * As with the category labels, each step command label doubles as the button's action command.
	 */
	final String UpCommand = Messages.getString("CustomTestStepEditorView.0010");
	final String DownCommand = Messages.getString("CustomTestStepEditorView.0011");
	final String AddStepCommand = Messages.getString("CustomTestStepEditorView.0012");
	final String DeleteStepCommand = Messages.getString("CustomTestStepEditorView.0013");
	final String MarkAllCommand = Messages.getString("CustomTestStepEditorView.0014");
	final String UnmarkAllCommand = Messages.getString("CustomTestStepEditorView.0015");
	final String OpenAllCommand = Messages.getString("CustomTestStepEditorView.0016");
	final String CloseAllCommand = Messages.getString("CustomTestStepEditorView.0017");
	final String ImportCommand = Messages.getString("CustomTestStepEditorView.0018");
	final String ExportCommand = Messages.getString("CustomTestStepEditorView.0019");
	final String ErrorCheckCommand = Messages.getString("CustomTestStepEditorView.0020");
	final String SaveCommand = Messages.getString("CustomTestStepEditorView.0021");
	JScrollPane _scrollBar = null;

	/**
	 * Shows a wait cursor while the model is initialized and the window is built; an exception
	 * during setup is printed, and the cursor is restored afterwards in either case.
	 */
	CustomTestStepEditorView(CustomTestStepEditorModel model) {
		super(model);
		_model = model;

		this.setBackground(SystemColor.control);
		getContentPane().setLayout(new BorderLayout());

		Cursor oldCursor = getTopView().getCursor();
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		getTopView().setCursor(waitCursor);
		setCursor(waitCursor);
		
		try {
			// The model is initialized before the category list is read from its content list.
			this._model.init();

			model._ctscl.checkForCategories(); // es soll mindestens eine Kategorie geben
			this.register = model._ctscl.getKategorien();
			
			this.getContentPane().add(this.tabbedPane);
			// One GridBag panel per category is wrapped in a scroll pane and stored at the same
			// index as its category.
			for (int i = 0; i < register.size(); i++) {
				JPanel categoryPanel = new JPanel(new GridBagLayout());
				tabbedPane.add(
						new JScrollPane(categoryPanel), 
						register.get(i)._name);
				this.kategorien.add(categoryPanel);
			}
		    // A tab switch only sticks when the model's error check passes; otherwise the previous
		    // tab is selected again with isActive cleared, so this listener does not run
		    // recursively. On every switch the marks of all steps are cleared, so marks do not
		    // carry from one tab into another.
		    tabbedPane.addChangeListener(new ChangeListener() {
		        public void stateChanged(ChangeEvent e) {
					if (isActive == false) return;
		        	
		        	if (_model.errorCheck())
		        		tabLastindex = tabbedPane.getSelectedIndex();
		        	else {
		    			// Reset Tab
		        		isActive = false;
		    			tabbedPane.setSelectedIndex(tabLastindex);
		    			isActive = true;
		        	}
		        	for (CustomTestStepContent c : _model._ctscl)
		        		c.setMarked(false);
		        	repaintList();
		        	
		        }
		    });			
			
			// Fills every tab before the button bars are built, so the first layout already
			// contains all step panels.
			fillPanel();
			
			// Two rows of five labels each; the view is passed as listener, and the label of each
			// button is also what actionPerformed compares against.
			_buttonBarTestStep = Toolbox.createMultiLineButtonBar(
			this, new String[][] {{	verschieben, UpCommand, 	AddStepCommand,     MarkAllCommand,		OpenAllCommand},
								{	ErrorCheckCommand, DownCommand, 	DeleteStepCommand,  UnmarkAllCommand, 	CloseAllCommand}});

			_buttonBarKategorie = Toolbox.createMultiLineButtonBar(
					this, new String[][] {{	KatUp, neueKatCommand, 	ImportCommand,	SaveCommand,		Toolbox.CANCEL_COMMAND},												
										{	KatDown, KatDeleteCommand, 	ExportCommand,  KatRenameCommand, 	Toolbox.OK_COMMAND}});

			// Each bar sits in a black-lined titled panel inside a 5-pixel empty border; the step
			// bar goes to NORTH, the category bar to SOUTH, and the tabs added earlier fill
			// CENTER.
			JPanel outerPanel = new JPanel();
			outerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			JPanel innerPanel = new JPanel();
			innerPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(Color.black),Messages.getString("CustomTestStepEditorView.0048")));
			innerPanel.add(_buttonBarTestStep);
			outerPanel.add(innerPanel);
            getContentPane().add(outerPanel, BorderLayout.NORTH);
						
			outerPanel = new JPanel();
			outerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			innerPanel = new JPanel();
			innerPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(Color.black),Messages.getString("CustomTestStepEditorView.0049")));
			innerPanel.add(_buttonBarKategorie);
			outerPanel.add(innerPanel);
            getContentPane().add(outerPanel, BorderLayout.SOUTH);
            
            // Buttonsize
			Dimension dButton = new Dimension(MediTools.guiScale(120),MediTools.guiScale(23));
			for(int ixB=0;ixB<_buttonBarTestStep.getNbButtons();ixB++) {
				_buttonBarTestStep.getButton(ixB).setMinimumSize(dButton);
				_buttonBarTestStep.getButton(ixB).setPreferredSize(dButton);
				
			}
			
			dButton = new Dimension(MediTools.guiScale(120),MediTools.guiScale(23));
			for(int ixB=0;ixB<_buttonBarKategorie.getNbButtons();ixB++) {
				_buttonBarKategorie.getButton(ixB).setMinimumSize(dButton);
				_buttonBarKategorie.getButton(ixB).setPreferredSize(dButton);			
			}
			
			
			this.pack();			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the try/catch, so a failure during setup does not leave the wait cursor
		// showing.
		getTopView().setCursor(oldCursor);
		setCursor(oldCursor);
	}
	
	/**
	 * Searches each category's step tags in tab order and returns the category index together with
	 * the one-based position of the tag in that category, or null when no category holds it; a tag
	 * at register[1]._testschritte[0] yields {1, 1}.
	 */
	int[] welcheKatbistDu(String tag) {			
		for (int i = 0; i < register.size(); i++) {
			for (int j = 0; j < register.get(i)._testschritte.size(); j++) {
				if (register.get(i)._testschritte.get(j).equals(tag))
					return new int[] {i, j+1};
			}
		}
		
		
		return null;
	}	
	
	/**
	 * Tab panels, at the same index as their category in register.
	 */
	ArrayList<JPanel> kategorien = new ArrayList<JPanel>();
	/**
	 * Categories in tab order.
	 */
	ArrayList<Kategorie> register;
	/**
	 * True while fillPanel rebuilds the tabs; insertUpdate and removeUpdate return early then, so
	 * rebuilding does not mark the model dirty.
	 */
	boolean _isInternal = false;
	/**
	 * Row 0 of each tab holds the checkboxes and row 1 the preamble; p counts all steps across all
	 * tabs, and a step panel lands one row below its p, so with three steps the panels take rows
	 * 2, 3 and 4 and each postamble goes to row p+1 = 5. GridBag collapses the empty rows in tabs
	 * that hold fewer steps.
	 */
	void fillPanel () {		
		_isInternal = true;
		this._panelCustomStepsList.setLayout(new GridBagLayout());
		for (int i = 0; i < kategorien.size(); i++)
			 kategorien.get(i).setLayout(new GridBagLayout());

		// addTextblock appends a new text area on each rebuild, so both lists are emptied first to
		// keep their indices equal to the category indices; repaintList has already copied the old
		// texts back into register.
		preambeln.clear();
		postambeln.clear();
		for (int i = 0; i < kategorien.size(); i++) {
			addChecks(kategorien.get(i), 0, register.get(i));
			addTextblock(kategorien.get(i), 1, register.get(i)._preambel, true, register.get(i)._name);
		}
		
		int p = 1;
		
		CustomTestStepContentList customTestStepContentList = 
				_model.getCustomTestStepContentList();

		if (customTestStepContentList != null) {

			for (CustomTestStepContent customTestStepContent : 
					customTestStepContentList) {
				// The content list's lookup returns a category index, or -1 for a step that no
				// category lists.
				int ka = customTestStepContentList.welcheKatbistDu(customTestStepContent.get_b_Tag());
				
				if (ka == -1)
					createCustomStepPanel(_panelCustomStepsList,
							customTestStepContent, p);
				else
					createCustomStepPanel(this.kategorien.get(ka),
							customTestStepContent, p);
				p++;
			}
		}
		for (int i = 0; i < kategorien.size(); i++) {
			addTextblock(kategorien.get(i), p+1, register.get(i)._postambel, false, register.get(i)._name);
		}
		_isInternal = false;		
	}
	
	/**
	 * Builds the four category option checkboxes in a two-column grid, each starting from the
	 * category's flag; the action command is a keyword, a space and the category tag, which
	 * actionPerformed matches with startsWith and contains.
	 */
	private void addChecks(JPanel hierein, int y, Kategorie kat) {
		JPanel cpanel = new JPanel();
		cpanel.setLayout(new GridLayout(0, 2));
		cpanel.setBorder(BorderFactory.createEtchedBorder());

		JCheckBox checkBox = new JCheckBox(Messages.getString("CustomTestStepEditorView.0050"));
		cpanel.add(checkBox);
		checkBox.setSelected(kat._einzelprotokoll);
		checkBox.setActionCommand("einzelprotokoll " + kat._tag); //$NON-NLS-1$
		checkBox.addActionListener(this);

		checkBox = new JCheckBox(Messages.getString("CustomTestStepEditorView.0052"));
		cpanel.add(checkBox);
		checkBox.setSelected(kat._kombination);
		checkBox.setActionCommand("kombination " + kat._tag); //$NON-NLS-1$
		checkBox.addActionListener(this);

		checkBox = new JCheckBox(Messages.getString("CustomTestStepEditorView.0051"));
		cpanel.add(checkBox);
		checkBox.setSelected(kat._warnkeprotokoll);
		checkBox.setActionCommand("warnkeprotokoll " + kat._tag); //$NON-NLS-1$
		checkBox.addActionListener(this);
		
		checkBox = new JCheckBox(Messages.getString("CustomTestStepEditorView.0053"));
		cpanel.add(checkBox);
		checkBox.setSelected(kat._hoerfitprotokoll);
		checkBox.setActionCommand("hoerfitprotokoll " + kat._tag); //$NON-NLS-1$
		checkBox.addActionListener(this);
		
		hierein.add(cpanel,
				new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 10, 10), 0, 0));	
	}
	
	ArrayList<JTextArea> preambeln = new ArrayList<JTextArea>();
	ArrayList<JTextArea> postambeln = new ArrayList<JTextArea>();
	/**
	 * Adds a bold label on the left and a wrapped, padded text area, and appends the area to
	 * preambeln or postambeln, so the call order per category decides its index. These areas get
	 * no document listener; their text reaches the category only when repaintList or OK copies it
	 * back.
	 */
	private void addTextblock(JPanel hierein,int y, String text, Boolean istpreambel, String katname) {
		JPanel cpanel = new JPanel(new BorderLayout());
		cpanel.setBorder(BorderFactory.createEtchedBorder());

		JLabel l = new JLabel();
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		l.setBorder(new EmptyBorder(MediTools.guiScale(10),MediTools.guiScale(10),MediTools.guiScale(10),MediTools.guiScale(10)));
		cpanel.add(l, BorderLayout.BEFORE_LINE_BEGINS);
		
		JTextArea textArea = new JTextArea();
		textArea.setText(text);
		textArea.setFont(cpanel.getFont().deriveFont(Font.PLAIN));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEnabled(true);
		if (istpreambel) {
			l.setText(Messages.getString("CustomTestStepEditorView.0054")); //$NON-NLS-1$
			this.preambeln.add(textArea);
		} else {
			l.setText(Messages.getString("CustomTestStepEditorView.0055")); //$NON-NLS-1$
			this.postambeln.add(textArea);
		}
		
		JPanel paddingPanel = new JPanel(new BorderLayout());
		paddingPanel.setBorder(
				new EmptyBorder(MediTools.guiScale(10),MediTools.guiScale(10),MediTools.guiScale(10),MediTools.guiScale(10)));		
		JScrollPane scrollPane = new JScrollPane(textArea);
		// The fixed preferred height keeps the block at about four lines, and the HORIZONTAL fill
		// of the outer constraints stretches it in width.
		scrollPane.setPreferredSize(new Dimension(MediTools.guiScale(50),MediTools.guiScale(80)));
		paddingPanel.add(scrollPane);
		cpanel.add(paddingPanel);	
		
		hierein.add(cpanel,
				new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(MediTools.guiScale(10),MediTools.guiScale(10),MediTools.guiScale(10),MediTools.guiScale(10)), 0, 0));				
	}

	/**
	 * Builds one step panel: the step number, the title, then a row with the marked, expanded and
	 * used checkboxes, and when the step is expanded the text fields and the rule rows. The text
	 * areas and rule combo boxes are kept in the step object and passed back in on the next
	 * rebuild, so they are reused rather than created anew. Returns the last grid row used.
	 */
	private int createCustomStepPanel(
			JPanel hierein,
			CustomTestStepContent customTestStepContent, int y) {
		JPanel cpanel = new JPanel(new GridBagLayout());
		// Marked steps get a light gray background, which the checkboxes below copy so the whole
		// panel looks highlighted.
		if (customTestStepContent.isMarked()) {
			cpanel.setBackground(Color.LIGHT_GRAY);
			cpanel.setBorder(BorderFactory.createEtchedBorder());
		}
		else {
			cpanel.setBackground(SystemColor.control);
			cpanel.setBorder(BorderFactory.createEtchedBorder());
		}

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = y;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2, 10, 2, 10);
		c.ipadx = 0;
		c.ipady = 0;
		
		// The title spans 15 grid columns so it can stretch across the checkbox columns of the
		// rows below.
		int gridTitleWidth = 15;
		int gridLabelWidth = 1;
		int topBorder = 5; 
		
		Dimension dLabel = new Dimension(MediTools.guiScale(100), MediTools.guiScale(23)); 
		Dimension dMeasure = new Dimension(MediTools.guiScale(100), MediTools.guiScale(23)); 
		Dimension dCounterLabel = new Dimension(MediTools.guiScale(30), MediTools.guiScale(23)); 



		// The first row gets 5 extra pixels of top inset, which are taken off again once the title
		// is placed.
		c.insets.top+=topBorder;
		c.anchor = GridBagConstraints.EAST;
		JLabel l = null;
		// Positions are zero-based, so position 0 is shown as "1.".
		l = new JLabel(Integer.toString(customTestStepContent.get_a_Position()+1)+".");		
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		l.setMinimumSize(dCounterLabel);
		l.setPreferredSize(dCounterLabel);
		l.setMaximumSize(dCounterLabel);
		cpanel.add(l, c);

		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.gridwidth = gridLabelWidth;
		l = new JLabel(Messages.getString("CustomTestStepEditorView.0002"));
		l.setMinimumSize(dLabel);
		l.setPreferredSize(dLabel);
		l.setMaximumSize(dLabel);
		cpanel.add(l, c);

		Font fontPlain = l.getFont().deriveFont(Font.PLAIN);
		Font fontBold = fontPlain.deriveFont(Font.BOLD);

		// Heights for one, two and four lines of text, 23 scaled pixels per line.
		Dimension d1Line = new Dimension(MediTools.guiScale(450), MediTools.guiScale(23)); 
		Dimension d2Line = new Dimension(MediTools.guiScale(450), MediTools.guiScale(46)); 
		Dimension d4Line = new Dimension(MediTools.guiScale(450), MediTools.guiScale(92)); 

		c.gridx += c.gridwidth;
		c.gridwidth = gridTitleWidth;

		// An existing title area is passed in and reused; createCustomStepTextArea only creates
		// one and sets its text when the argument is null.
		customTestStepContent.jTitle = createCustomStepTextArea(
				customTestStepContent.jTitle,
				customTestStepContent.get_c_Title(),
				d1Line, c, fontBold, cpanel, false);
		c.insets.top-=topBorder;
		
		c.gridy++;
		c.gridx = 1;
		c.gridwidth = 1;
		final JCheckBox isMarked = new JCheckBox();
		isMarked.setText(Messages.getString("CustomTestStepEditorView.0023")); //$NON-NLS-1$
		// The command is "isMarked" plus the step's position; actionPerformed splits it at the
		// space and uses the number as an index into the content list, so positions must equal
		// list indices, which the renumbering after deletions keeps true.
		isMarked.setActionCommand("isMarked "
				+ customTestStepContent.get_a_Position());
		isMarked.addActionListener(this);
		isMarked.setSelected(customTestStepContent.isMarked());
		isMarked.setBackground(cpanel.getBackground());
		cpanel.add(isMarked, c);

		c.gridx += c.gridwidth;

		c.gridwidth = 1;

		final JCheckBox expand = new JCheckBox();
		expand.setText(Messages.getString("CustomTestStepEditorView.0024")); //$NON-NLS-1$
		expand.setActionCommand("isExpanded "
				+ customTestStepContent.get_a_Position());
		expand.addActionListener(this);
		expand.setSelected(customTestStepContent.isExpanded());
		expand.setBackground(cpanel.getBackground());
		cpanel.add(expand, c);

		c.gridx += c.gridwidth;

		c.gridwidth = 1;
		final JCheckBox use = new JCheckBox();
		use.setText(Messages.getString("CustomTestStepEditorView.0025")); //$NON-NLS-1$
		use.setActionCommand("isUsed "
				+ customTestStepContent.get_a_Position());
		use.addActionListener(this);
		use.setSelected(customTestStepContent.isUsed());
		use.setBackground(cpanel.getBackground());
		cpanel.add(use, c);

		c.gridx += c.gridwidth;

		// The step panel joins its tab at column 1 on row y+1, because gridy was incremented once
		// for the checkbox row.
		hierein.add(cpanel,
				new GridBagConstraints(1, c.gridy, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 10, 10), 0, 0));

		// The detail fields and rules are built only for expanded steps; a collapsed step shows
		// just the title and the checkboxes.
		if (customTestStepContent.isExpanded()) {
			c.gridy++;
			c.gridx = 1;
			c.gridwidth = gridLabelWidth;
			l = new JLabel(Messages.getString("CustomTestStepEditorView.0003"));
			cpanel.add(l, c);

			c.gridx += c.gridwidth;
			c.gridwidth = gridTitleWidth;

			customTestStepContent.jExplanation = createCustomStepTextArea(
					customTestStepContent.jExplanation,
					customTestStepContent.get_d_Explanation(), d4Line, c,
					fontPlain, cpanel, false);

			c.gridy++;
			c.gridx = 1;
			c.gridwidth = gridLabelWidth;
			l = new JLabel(Messages.getString("CustomTestStepEditorView.0004"));
			cpanel.add(l, c);

			c.gridx += c.gridwidth;
			c.gridwidth = gridTitleWidth;
			customTestStepContent.jNotRealized = createCustomStepTextArea(
					customTestStepContent.jNotRealized,
					customTestStepContent.getNotRealized(), d2Line, c,
					fontPlain, cpanel, false);

			c.gridy++;
			c.gridx = 1;
			c.gridwidth = gridLabelWidth;
			l = new JLabel(Messages.getString("CustomTestStepEditorView.0005"));
			cpanel.add(l, c);

			c.gridx += c.gridwidth;
			c.gridwidth = gridTitleWidth;
			customTestStepContent.jNoResultAchieved = createCustomStepTextArea(
					customTestStepContent.jNoResultAchieved,
					customTestStepContent.getNoResultAchieved(), d2Line, c,
					fontPlain, cpanel, false);

			c.gridy++;
			c.gridx = 1;
			c.gridwidth = gridLabelWidth;
			l = new JLabel(Messages.getString("CustomTestStepEditorView.0026"));
			cpanel.add(l, c);

			c.gridx += c.gridwidth;
			c.gridwidth = gridTitleWidth;
			customTestStepContent.jPreResult = createCustomStepTextArea(
					customTestStepContent.jPreResult,
					customTestStepContent.get_e_ResultStart(), d2Line, c,
					fontPlain, cpanel, false);

			c.gridy++;
			c.gridx = 1;
			c.gridwidth = gridLabelWidth;
			l = new JLabel(Messages.getString("CustomTestStepEditorView.0027"));
			cpanel.add(l, c);

			c.gridx += c.gridwidth;
			c.gridwidth = gridTitleWidth;
			customTestStepContent.jPostResult = createCustomStepTextArea(
					customTestStepContent.jPostResult,
					customTestStepContent.get_f_ResultEnd(), d2Line, c,
					fontPlain, cpanel, false);

			c.gridy++;
			c.gridx = 1;
			c.gridwidth = gridLabelWidth;
			l = new JLabel(Messages.getString("CustomTestStepEditorView.0028"));
			cpanel.add(l, c);

			c.gridx += c.gridwidth;
			c.gridwidth = gridTitleWidth;

			// The measurement field is created with fixedSize, so it keeps its narrow size instead
			// of stretching like the other fields.
			customTestStepContent.jMeasurement = createCustomStepTextArea(
					customTestStepContent.jMeasurement,
					customTestStepContent.getMeasurement(),
					dMeasure, c, fontPlain, cpanel, true);

			c.gridy++;
			c.gridwidth = gridLabelWidth;
			c.gridx = 1;
			// The rule header row gets 10 extra pixels above it, removed again after its two
			// buttons are placed.
			topBorder = 10; 
			c.insets.top+=topBorder;

			l = new JLabel(Messages.getString("CustomTestStepEditorView.0007"));
			l.setFont(l.getFont().deriveFont(Font.BOLD));
			cpanel.add(l, c);
			c.gridx += c.gridwidth;
			c.gridwidth = 1;

			final JButton newRule = new JButton();
			newRule.setText(Messages.getString("CustomTestStepEditorView.0008")); //$NON-NLS-1$
			newRule.setActionCommand("newRule "
					+ customTestStepContent.get_a_Position());
			newRule.addActionListener(this);
			cpanel.add(newRule, c);
			c.gridx += c.gridwidth;
			c.gridwidth = 1;

			final JButton delRule = new JButton();
			delRule.setText(Messages.getString("CustomTestStepEditorView.0029"));
			delRule.setActionCommand("deleteRule "
					+ customTestStepContent.get_a_Position());
			delRule.addActionListener(this);
			cpanel.add(delRule, c);
			
			c.insets.top-=topBorder;

			// Each rule adds a header row with the rule type combo and the threshold field, then a
			// row with the suggestion text.
			for (int ixRule = 0; ixRule < customTestStepContent.getRuleList()
					.size(); ixRule++) {
				CustomTestStepRuleContent rule = (CustomTestStepRuleContent) customTestStepContent
						.getRuleList().get(ixRule);
		        c.fill = GridBagConstraints.NONE;
		        c.anchor = GridBagConstraints.LINE_START;				

				Dimension d4 = new Dimension(MediTools.guiScale(70), MediTools.guiScale(23)); 
				
				c.gridy++;
				c.gridx = 1;
				c.gridwidth = 1;
				topBorder = 10; 
				c.insets.top+=topBorder;
				
				// Labels read step number, rule number, then text, for example "3.2." for the
				// second rule of the step at position 2.
				l = new JLabel(
						Integer.toString(customTestStepContent.get_a_Position() + 1)
								+ "." + Integer.toString(ixRule + 1) + ".   "
								+ Messages.getString("CustomTestStepEditorView.0030")); //$NON-NLS-1$

				cpanel.add(l, c);
				c.gridx += c.gridwidth;
				c.insets.top-=topBorder;

				// The combo box and its listener are created only once per rule; its action
				// command is rebuilt on every pass because moves and deletions change the step
				// position it carries.
				if (rule.jRuleType == null) {
					rule.jRuleType = new JComboBox<>(
							CustomTestStepRuleContent.getRuleTypeListNames());
					rule.jRuleType.setSelectedIndex(rule.getRuleTypeIndex());
					rule.jRuleType.setPreferredSize(d4);
					rule.jRuleType.setMinimumSize(d4);
					rule.jRuleType.addActionListener(this);
				}
				rule.jRuleType.setActionCommand("ruleType "
						+ Integer.toString(customTestStepContent.get_a_Position())
						+ " " + Integer.toString(ixRule));
				cpanel.add(rule.jRuleType, c);
				c.gridx += c.gridwidth;

				// The threshold is shown with Double.toString, so a threshold of 5 appears as
				// "5.0".
				rule.jThreshold = createCustomStepTextArea(rule.jThreshold,
						Double.toString(rule.getThreshold()),
						d4, c, fontPlain, cpanel, true);

				// For an "Else" rule the threshold is forced to 0 and the field is emptied,
				// disabled and grayed.
				if (rule.getRuleType().equals("Else")) {
					rule.setThreshold(0);
					rule.jThreshold.setText("");
					rule.jThreshold.setEnabled(false);
					rule.jThreshold.setBackground(SystemColor.control);
				} else {
					// Text comes from the model only when the field was emptied for an "Else" rule.
					if (!rule.jThreshold.isEnabled())
						rule.jThreshold.setText(Double.toString(rule.getThreshold()));
					// Re-enabling after the text restore means a field that was emptied for "Else"
					// gets its number back only once, on the first rebuild after the type changes.
					rule.jThreshold.setEnabled(true);
					rule.jThreshold.setBackground(Color.white);
				}
				
				c.gridx += c.gridwidth;

				c.gridy++;
				c.gridx = 1;

				// The label text depends on whether the rule is an "Else" rule.
				if (!rule.getRuleType().equals("Else"))
					l = new JLabel(
							"          " + Messages.getString("CustomTestStepEditorView.0031")); //$NON-NLS-1$ 
				else
					l = new JLabel(
							"          " + Messages.getString("CustomTestStepEditorView.0032")); //$NON-NLS-1$ 
				cpanel.add(l, c);
				c.gridx += c.gridwidth;

				// The suggestion spans five columns, across the combo and threshold columns above
				// it.
				c.gridwidth = 5;
				rule.jSuggestion = createCustomStepTextArea(rule.jSuggestion,
						rule.getSuggestion(), d2Line, c, fontPlain, cpanel,
						false);
				c.gridx += c.gridwidth;
			}
		}
		// scrollTo and scrollTo2 read this panel's bounds to bring the step into view.
		customTestStepContent.jPanel = cpanel;

		return c.gridy;
	}

	/**
	 * Clones the constraints, picks weight and fill from fixedSize, creates the text area only
	 * when control is null and wraps it in a new scroll pane of fixed size d. The caller's
	 * constraints object comes back with weightx 0 and fill NONE.
	 */
	JTextArea createCustomStepTextArea(JTextArea control, String text,
			Dimension d, GridBagConstraints c, Font font, JPanel parent,
			boolean fixedSize) {
		GridBagConstraints oldc = (GridBagConstraints)c.clone();
		if (fixedSize) {
			c.weightx = 0.0;
			c.fill = GridBagConstraints.NONE;
		}
		else {
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
		}

		if (control == null) {
			control = new JTextArea();
			control.setFont(font);
			control.setText(text);
			// The listener is registered only when the area is created, so a reused area keeps its
			// single registration.
			control.getDocument().addDocumentListener(this);
			control.setLineWrap(true);
			control.setWrapStyleWord(true);
		}
		// A new scroll pane is made on each rebuild; the reused text area moves into its viewport,
		// since the old pane was dropped by removeAll.
		JScrollPane spExp = new JScrollPane();
		spExp.setPreferredSize(d);
		spExp.setMinimumSize(d);
		spExp.setMaximumSize(d);
		spExp.setViewportView(control);
		spExp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Scrolling an empty rectangle at the origin into view shows the start of the text.
		control.scrollRectToVisible(new Rectangle());

		parent.add(spExp, c);
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c = oldc;

		return control;
	}

	@Override
	public String defaultTitle() {
		return Messages.getString("CustomTestStepEditorView.0009");
	}

	@Override
	public Point initialLocation() {
		return new Point(LEFT, TOP);
	}

	/**
	 * Takes the smaller of the desktop size less the offset and a 5-pixel margin, and the maximum;
	 * with a scale of 1 a 1000-pixel-wide desktop gives min(1000-300-5, 600) = 600.
	 */
	@Override
	public Dimension initialDimension() {
		Dimension screenSize = ((Desktop)getModel().getRootModel()).getView()
				.getDesktop().getSize();
		return new Dimension(
				(int) Math.min(screenSize.getWidth()-LEFT-5,
						MAX_WIDTH),
				(int) Math.min(screenSize.getHeight()-TOP-5, 
						MAX_HEIGHT));
	}

    /**
     * Copies the preamble and postamble texts back into register first, with size guards so a list
     * shorter than register is skipped, then empties and refills every tab. pack recomputes the
     * layout and the old bounds are then restored, so the window keeps its size and place.
     */
    void repaintList() {
		for (int i= 0; i < register.size(); i++) {
			if (i < preambeln.size())
				this.register.get(i)._preambel = preambeln.get(i).getText();
			if (i < postambeln.size())
				this.register.get(i)._postambel = postambeln.get(i).getText();
		}
    	for (int i= 0; i < kategorien.size(); i++)
    		this.kategorien.get(i).removeAll();
    	fillPanel();

    	Rectangle r = this.getBounds();
    	this.pack();
    	this.setBounds(r);
    	for (int i= 0; i < kategorien.size(); i++)
    		this.kategorien.get(i).repaint();
    }

    /**
     * Prints each category with its preamble, postamble and step tags to standard output.
     */
    void printregister() {
    	System.out.println("------register--------" + this.register.size());
		for (int i = 0; i < this.register.size(); i++) {
			System.out.print(register.get(i)._name + " - " + register.get(i)._preambel  + " - " + register.get(i)._postambel + " | ");
			for (int j = 0; j < register.get(i)._testschritte.size(); j++) {
				System.out.print(this.register.get(i)._testschritte.get(j) + " | ");
			}
			System.out.println();			
		}

    }
    
	/**
	 * Several independent checks run one after another on the same event; button-bar commands also
	 * require the clicked button to belong to the right bar, while OK and Cancel are matched on
	 * the command alone.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean isTestStepCommand = false;
		boolean isKategorieCommand = false;
		if (e.getSource() instanceof JButton) {
			isTestStepCommand = this._buttonBarTestStep
					.containsButton(((JButton) e.getSource()));
			isKategorieCommand = this._buttonBarKategorie
					.containsButton(((JButton) e.getSource()));
		}
		
		// The command prefix selects the flag and the first category whose tag occurs in the
		// command takes the checkbox state; the four loops differ only in the flag they set.
		for (Kategorie kat : register) {
			if (e.getActionCommand().startsWith("einzelprotokoll")) {
				if (e.getActionCommand().contains(kat._tag)) {
					kat._einzelprotokoll = ((JCheckBox) e.getSource()).isSelected();
					break;
				}
			}
		}
		for (Kategorie kat : register) {
			if (e.getActionCommand().startsWith("kombination")) {
				if (e.getActionCommand().contains(kat._tag)) {
					kat._kombination = ((JCheckBox) e.getSource()).isSelected();
					break;
				}
			}
		}
		for (Kategorie kat : register) {
			if (e.getActionCommand().startsWith("warnkeprotokoll")) {
				if (e.getActionCommand().contains(kat._tag)) {
					kat._warnkeprotokoll = ((JCheckBox) e.getSource()).isSelected();
					break;
				}
			}
		}
		for (Kategorie kat : register) {
			if (e.getActionCommand().startsWith("hoerfitprotokoll")) {
				if (e.getActionCommand().contains(kat._tag)) {
					kat._hoerfitprotokoll = ((JCheckBox) e.getSource()).isSelected();
					break;
				}
			}
		}

		// Moving needs at least two categories and at least one marked step, and offers every
		// category except the selected tab as target.
		if (isTestStepCommand && e.getActionCommand().equals(verschieben)) {
			
			if (register.size() <= 1) {
				JOptionPane.showMessageDialog(null,Messages.getString("CustomTestStepEditorView.0056")); //$NON-NLS-1$
				return;
			}

			CustomTestStepContentList marked = new CustomTestStepContentList();
			for (CustomTestStepContent c : _model._ctscl)
				if (c.isMarked())
					marked.add(c);
			if (marked.size() == 0) {
				JOptionPane.showMessageDialog(null, Messages.getString("CustomTestStepEditorView.0057")); //$NON-NLS-1$
				return;
			}
			ArrayList<String> katnamen = new ArrayList<String>();
			int index = this.tabbedPane.getSelectedIndex();
			for (int i = 0 ; i < register.size(); i++) {
				if (i != index)
					katnamen.add(register.get(i)._name);
			}
			String[] options = katnamen.toArray(new String[0]);
			
			final String choice = (String) JOptionPane.showInputDialog(
					this._model.getView(),Messages.getString("CustomTestStepEditorView.0058"), //$NON-NLS-1$
					Messages.getString("CustomTestStepEditorView.0059"), //$NON-NLS-1$
					JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			
			if (choice == null)
				return;
			
			int zielindex = -1;
			for (int i = 0; i < register.size(); i++) {
				if (choice.equals(this.register.get(i)._name)) {
					zielindex = i;
					break;
				}
			}
			// Each marked tag is first removed from every category and then appended to the
			// target, so a step ends up listed only in the target, at its end, and loses its mark.
			for (CustomTestStepContent c : marked) {
				for (int i = 0; i < register.size(); i++) {
					register.get(i)._testschritte.remove(c.get_b_Tag());
				}
			}
			for (CustomTestStepContent c : marked) {
				register.get(zielindex)._testschritte.add(c.get_b_Tag());
				c.setMarked(false);
			}

			_model.setDirty();
			
			repaintList();
		}

		
		// "isExpanded", "isUsed" and "isMarked" commands carry the step position after a space;
		// the parsed number indexes the content list.
		if (e.getActionCommand().startsWith("isExpanded")) {
			String[] t = e.getActionCommand().split(" ");
			int position = Integer.parseInt(t[1]);

			_model.getCustomTestStepContentList().get(position)
					.setExpanded(((JCheckBox) e.getSource()).isSelected());
			_model.setDirty();
			repaintList();
		}

		if (e.getActionCommand().startsWith("isUsed")) {
			String[] t = e.getActionCommand().split(" ");
			int position = Integer.parseInt(t[1]);

			_model.getCustomTestStepContentList().get(position)
					.setUsed(((JCheckBox) e.getSource()).isSelected());
			_model.setDirty();
			repaintList();
		}
		// Marking is not treated as an edit, so unlike the two checks above it does not call
		// setDirty.
		if (e.getActionCommand().startsWith("isMarked")) {
			String[] t = e.getActionCommand().split(" ");
			int position = Integer.parseInt(t[1]);

			_model.getCustomTestStepContentList().get(position)
					.setMarked(((JCheckBox) e.getSource()).isSelected());
			repaintList();
		}

		if (e.getActionCommand().startsWith("newRule")) {
			// The content list is updated from the GUI before newRule changes the step's rules.
			_model._ctscl.updateFromGUI();

			String[] t = e.getActionCommand().split(" ");
			int position = Integer.parseInt(t[1]);
			_model.newRule(position);
			repaintList();
			int index = this.tabbedPane.getSelectedIndex();
			// gotoBottom moves the target rectangle toward the end of the step panel, where the
			// new rule row appears.
			scrollTo2(index, _model.getCustomTestStepContentList().get(position), true);
		}

		if (e.getActionCommand().startsWith("deleteRule")) {
			String[] t = e.getActionCommand().split(" ");
			int position = Integer.parseInt(t[1]);
			_model.deleteRule(position);
			repaintList();
		}
		if (e.getActionCommand().startsWith("ruleType")) {
			String[] t = e.getActionCommand().split(" ");
			int position = Integer.parseInt(t[1]);
			int ixRule = Integer.parseInt(t[2]);
			_model.updateRuleType(position, ixRule);
			repaintList();
		}

		// The new step's tag goes into the category of the selected tab; the scroll target is the
		// last entry of the content list.
		if (isTestStepCommand && e.getActionCommand().equals(AddStepCommand)) {
			String tag = _model.addStep();
			int index = this.tabbedPane.getSelectedIndex();
	 		register.get(index)._testschritte.add(tag);

			_model.setDirty();
			repaintList();
			scrollTo2(index, _model.getCustomTestStepContentList().get(_model.getCustomTestStepContentList().size() - 1), false);
	 	}


		if (isTestStepCommand && e.getActionCommand().equals(DeleteStepCommand)) {
			CustomTestStepContentList marked = new CustomTestStepContentList();
			for (CustomTestStepContent c : _model._ctscl)
				if (c.isMarked())
					marked.add(c);
			if (marked.size() == 0) {
				JOptionPane.showMessageDialog(null, Messages.getString("CustomTestStepEditorView.0060")); //$NON-NLS-1$
				return;
			}
			// Any answer other than 0 from the confirm dialog aborts the deletion.
			if (MTUtil.showConfirmDialog(null, 
					Messages.getString("CustomTestStepEditorView.0061"), //$NON-NLS-1$
					Messages.getString("CustomTestStepEditorView.0062"), //$NON-NLS-1$
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != 0)
				return;
			// Tags are removed only from the selected tab's category; the tab change listener
			// clears all marks, so marks set by clicking come from the current tab.
			int index = this.tabbedPane.getSelectedIndex();
			for (CustomTestStepContent c : marked) {
				c.setMarked(false);
				_model._ctscl.remove(c);
				register.get(index)._testschritte.remove(c.get_b_Tag());
			}
			// Positions are renumbered to the list indices so commands such as "isMarked 3" keep
			// pointing at the right step after removals.
			for (int ixC = 0; ixC < _model._ctscl.size(); ixC++) {
				_model._ctscl.get(ixC).set_a_Position(ixC);
			}
			repaintList();
		}

		// moveStep returns the moved steps or null; the view scrolls to the first of them in the
		// selected tab.
		if (isTestStepCommand && (e.getActionCommand().equals(UpCommand) || 
				e.getActionCommand().equals(DownCommand))) {
			CustomTestStepContentList marked = null;
			if (e.getActionCommand().equals(UpCommand))
				marked = _model.moveStep(true);
			else
				marked = _model.moveStep(false);
			repaintList();
			if (marked != null)
				scrollTo(marked.get(0), false);
		}
		if (isTestStepCommand && e.getActionCommand().equals(MarkAllCommand)) {
			_model.markAll();
			repaintList();
		}
		if (isTestStepCommand && e.getActionCommand().equals(UnmarkAllCommand)) {
			_model.unmarkAll();
			repaintList();
		}
		if (isTestStepCommand && e.getActionCommand().equals(OpenAllCommand)) {
			_model.openAll();
			repaintList();
		}
		if (isTestStepCommand && e.getActionCommand().equals(CloseAllCommand)) {
			_model.closeAll();
			repaintList();
		}
		
		if (isKategorieCommand && e.getActionCommand().equals(SaveCommand)) {
			_model.save();
			repaintList();
		}

		if (isTestStepCommand && e.getActionCommand().equals(ErrorCheckCommand)) {
			_model.errorCheck();
		}

		if (isKategorieCommand && e.getActionCommand().equals(ExportCommand)) {
			// Export only starts when the model's error check passes.
			if (_model.errorCheck()) {
				this.exportieren();
			}
		}
		
		if (isKategorieCommand && e.getActionCommand().equals(ImportCommand)) {
			this.importieren();	
			repaintList();
		}
		
	 	// Copies each category's preamble and postamble text by index before the model finishes,
	 	// so register and both lists must have the same length here.
	 	if (e.getActionCommand().equals(Toolbox.OK_COMMAND)) {
	 		// Set Preambel und Postambel:
			for (int i = 0; i < this.register.size(); i++) {
	 			this.register.get(i)._preambel = this.preambeln.get(i).getText();
	 			this.register.get(i)._postambel = this.postambeln.get(i).getText();
			} 
	 		_model.ok();
	 	}
	 	if (e.getActionCommand().equals(Toolbox.CANCEL_COMMAND))
	 		_model.cancel();
	 	
	 	// Swaps the selected category and its panel with the previous one, rebuilds all tabs from
	 	// kategorien and selects the moved tab at its new index; the first tab cannot move up.
	 	if (isKategorieCommand && e.getActionCommand().equals(KatUp)) {
	 		
	 		if (register.size() <= 1) {
				return;
	 		}
	 		int index = this.tabbedPane.getSelectedIndex();
	 		if (index == 0) {
				return;	 			
	 		}
	 		
	 		Kategorie temp = register.get(index);
	 		register.set(index, register.get(index-1));
	 		register.set(index-1, temp);

	 		JPanel temp2 = kategorien.get(index);
	 		kategorien.set(index, kategorien.get(index-1));
	 		kategorien.set(index-1, temp2);
	 		
	 		this.tabbedPane.removeAll();
	 		for (int i = 0; i < kategorien.size(); i++)
	 			tabbedPane.add(new JScrollPane(kategorien.get(i)), register.get(i)._name);

	  		// repaintList copies preambeln[i] into register[i], and only the categories were
	  		// swapped, so the texts are swapped too to follow their categories.
	  		String temp3 = this.preambeln.get(index).getText();
	  		this.preambeln.get(index).setText(this.preambeln.get(index-1).getText());
	  		this.preambeln.get(index-1).setText(temp3);

	  		temp3 = this.postambeln.get(index).getText();
	  		this.postambeln.get(index).setText(this.postambeln.get(index-1).getText());
	  		this.postambeln.get(index-1).setText(temp3);

	 		repaintList();
	 		tabbedPane.setSelectedIndex(index-1);
	 	}
	 	
	 	// Mirror of moving up: swaps with the next category, and the last tab cannot move down.
	 	if (isKategorieCommand && e.getActionCommand().equals(KatDown)) {
	 		if (register.size() <= 1) {
				return;
	 		}
	 		int index = this.tabbedPane.getSelectedIndex();
	 		if (index == register.size()-1) {
				return;	 			
	 		}
	 		
	 		Kategorie temp = register.get(index);
	 		register.set(index, register.get(index+1));
	 		register.set(index+1, temp);
	 		
	 		JPanel temp2 = kategorien.get(index);
	 		kategorien.set(index, kategorien.get(index+1));
	 		kategorien.set(index+1, temp2);
	 		
	 		this.tabbedPane.removeAll();
	 		for (int i = 0; i < kategorien.size(); i++)
	 			tabbedPane.add(new JScrollPane(kategorien.get(i)), register.get(i)._name);
	 			
		  		String temp3 = this.preambeln.get(index).getText();
		  		this.preambeln.get(index).setText(this.preambeln.get(index+1).getText());
		  		this.preambeln.get(index+1).setText(temp3);

		  		temp3 = this.postambeln.get(index).getText();
		  		this.postambeln.get(index).setText(this.postambeln.get(index+1).getText());
		  		this.postambeln.get(index+1).setText(temp3);

	 		repaintList();
	 		tabbedPane.setSelectedIndex(index+1);
	 	}
	 	// Asks for a name until it is non-empty and not used by any category; Cancel returns
	 	// without change. Both checks run on each answer, so each failure shows its message before
	 	// asking again.
	 	if (isKategorieCommand && e.getActionCommand().equals(neueKatCommand)) {
			
	 		String antwort  = "";
			// Abfrage Katname
			boolean wiederhole = true;
			while (wiederhole) {
				antwort = (String) JOptionPane.showInputDialog
				(null,Messages.getString("CustomTestStepEditorView.0063")); //$NON-NLS-1$
				if (antwort == null)  // CANCEL
					return;
				wiederhole = false;
				if (antwort.equals(""))
				{	
					wiederhole = true;
					JOptionPane.showMessageDialog(null, Messages.getString("CustomTestStepEditorView.0064")); //$NON-NLS-1$
				}
				for (Kategorie kat : this.register) {
					if (kat._name.equals(antwort))
					{
						wiederhole = true;
						JOptionPane.showMessageDialog(null, Messages.getString("CustomTestStepEditorView.0065")); //$NON-NLS-1$
						break;
					}
				}
			}
			
			// The new panel starts with the default layout; fillPanel gives it a GridBagLayout on
			// the rebuild below.
			JPanel categoryPanel = new JPanel();
			tabbedPane.add(new JScrollPane(categoryPanel), antwort);
			this.kategorien.add(categoryPanel);

			Kategorie neu = new Kategorie();
			neu._name = antwort;
			Calendar t = Calendar.getInstance();
			// The tag is "Kat" followed by the current time in milliseconds plus the counter,
			// which is incremented afterwards; time 1000 with counter 3 gives "Kat1003" and leaves
			// the counter at 4.
			neu._tag = "Kat" + Long.toString(t.getTime().getTime() + Kategorie.counter++);
			this.register.add(neu);
		
			// Add TestStep to Kategorie
			String tag = _model.addStep();
	 		register.get(register.size()-1)._testschritte.add(tag);
			_model.setDirty();
	 		
	 		// Placeholder areas keep preambeln and postambeln as long as register, so repaintList
	 		// copies an empty text for the new category before fillPanel replaces them.
	 		JTextArea textArea = new JTextArea();
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setEnabled(true);
			preambeln.add(textArea);
			
	 		textArea = new JTextArea();
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setEnabled(true);
			postambeln.add(textArea);
			
			// isActive is cleared so selecting the new tab skips the error check, and tabLastindex
			// already points at it.
			isActive = false;
			tabLastindex = this.register.size()-1;
			repaintList();
			tabbedPane.setSelectedIndex(this.register.size() -1);
			isActive = true;
	 	}
	 	if (isKategorieCommand && e.getActionCommand().equals(KatDeleteCommand)) {
	 		// At least one category must remain.
	 		if (register.size() <= 1) {
				return;
	 		}
	 		if (JOptionPane.showConfirmDialog(null,Messages.getString("CustomTestStepEditorView.0066"), //$NON-NLS-1$
	 				Messages.getString("CustomTestStepEditorView.0067"), //$NON-NLS-1$
	 				JOptionPane.OK_CANCEL_OPTION) != 0)
	 			return;
	 		// Every step listed in the selected category is removed from the content list; the
	 		// break ends the inner loop right after a removal, so the loop stops iterating the
	 		// list it just changed.
	 		int index = this.tabbedPane.getSelectedIndex();

	 		for (String s : register.get(index)._testschritte) {
	 			for (CustomTestStepContent c : _model._ctscl) {
	 				if (c.get_b_Tag().equals(s)) {
	 					_model._ctscl.remove(c);
	 					break;
	 				}
	 			}
	 		}
			for (int ixC = 0; ixC < _model._ctscl.size(); ixC++) {
				_model._ctscl.get(ixC).set_a_Position(ixC);
			}
			// The same index is removed from all five parallel lists so they stay aligned.
			preambeln.remove(index);
			postambeln.remove(index);
			register.remove(index);
			kategorien.remove(index);
			tabbedPane.remove(index);

			repaintList();
	 	}
	 	// The new name must be non-empty and must not match another category; entering the current
	 	// name unchanged is accepted.
	 	if (isKategorieCommand && e.getActionCommand().equals(KatRenameCommand)) {
	 		int index = this.tabbedPane.getSelectedIndex();
	 		String antwort = "";
			boolean wiederhole = true;
			while (wiederhole) {
				antwort = (String) JOptionPane.showInputDialog
				(Messages.getString("CustomTestStepEditorView.0068"), register.get(index)._name); //$NON-NLS-1$
				if (antwort == null)  // CANCEL
					return;
				wiederhole = false;
				if (antwort.equals(""))
				{	
					wiederhole = true;
					JOptionPane.showMessageDialog(null, Messages.getString("CustomTestStepEditorView.0069")); //$NON-NLS-1$
				}
				for (Kategorie kat : this.register) {
					if (kat != register.get(index) && kat._name.equals(antwort))
					{
						wiederhole = true;
						JOptionPane.showMessageDialog(null, Messages.getString("CustomTestStepEditorView.0070")); //$NON-NLS-1$
						break;
					}
				}
			}
			this.register.get(index)._name = antwort;
			tabbedPane.setTitleAt(index, antwort);
			_model.setDirty();
	 	}
	}

	/**
	 * Scrolls the panel of tab index to the step's panel, narrowed to a scaled width of 20; with
	 * gotoBottom the rectangle is moved by the panel height plus a scaled offset.
	 */
	void scrollTo2(int index, CustomTestStepContent c, boolean gotoBottom) {
	 	Rectangle r = c.jPanel.getBounds();
	 	r.width = MediTools.guiScale(20);
	 	if (gotoBottom) {
	 		r.y += c.jPanel.getBounds().height -MediTools.guiScale(-40);
	 	}
	 	this.kategorien.get(index).scrollRectToVisible(r);	
	}
	
	
	/**
	 * Same as scrollTo2 but in the selected tab, and gotoBottom moves the rectangle to 20 scaled
	 * pixels above the panel's bottom edge.
	 */
	void scrollTo(CustomTestStepContent c, boolean gotoBottom) {
	 	Rectangle r = c.jPanel.getBounds();
	 	r.width = MediTools.guiScale(20);
	 	if (gotoBottom) {
	 		r.y += c.jPanel.getBounds().height -MediTools.guiScale(20);
	 		
	 	}
	 	this.kategorien.get(this.tabbedPane.getSelectedIndex()).scrollRectToVisible(r);	
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}

	/**
	 * Typing in a step field marks the model dirty, except while fillPanel rebuilds.
	 */
	@Override
	public void insertUpdate(DocumentEvent e) {
		if (this._isInternal)
			return;
		_model.setDirty();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		if (this._isInternal)
			return;
		_model.setDirty();
	}
	
	/**
	 * Shows a dialog with one checkbox per category plus buttons that check or uncheck all of
	 * them, then passes the checked categories in tab order to the model's export; Cancel or an
	 * empty selection ends without export.
	 */
	public void exportieren() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.WEST;
		
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.add(new JLabel(Messages.getString("CustomTestStepEditorView.0071")), c); //$NON-NLS-1$
		c.gridwidth = 1;
		c.gridy++;
		pnl.add(new JLabel(" "), c);
		c.gridy++;
		
		ArrayList<JCheckBox> katboxen = new ArrayList<JCheckBox>();
		for (Kategorie kat : this.register) {
			JCheckBox box = new JCheckBox(kat._name);
			// Only these checkboxes get a name; the two button handlers use a non-null name to
			// pick them out of the sibling labels and buttons.
			box.setName("box");
			katboxen.add(box);
			pnl.add(box, c);
			c.gridy++;
		}
		pnl.add(new JLabel(" "), c);
		c.gridy++;
		
		JButton ein = new JButton(Messages.getString("CustomTestStepEditorView.0072")); //$NON-NLS-1$
		pnl.add(ein, c);
		c.gridx++;
		JButton aus = new JButton(Messages.getString("CustomTestStepEditorView.0073")); //$NON-NLS-1$
		pnl.add(aus, c);
		ein.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Component com : ((JButton) e.getSource()).getParent().getComponents()) {
					if (com.getName() != null)
						((JCheckBox) com).setSelected(true);
				}
			}
		});
		aus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Component com : ((JButton) e.getSource()).getParent().getComponents()) {
					if (com.getName() != null)
						((JCheckBox) com).setSelected(false);
				}
			}
		});
		
		
		JScrollPane spExp = new JScrollPane();
		spExp.setBorder(null);
		spExp.setViewportView(pnl);
		spExp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		spExp.setPreferredSize(new Dimension(MediTools.guiScale(300), MediTools.guiScale(300)));
		
		if (JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), 
				spExp,
				Messages.getString("CustomTestStepEditorView.0074"), //$NON-NLS-1$
				JOptionPane.OK_CANCEL_OPTION) != 0)
			return;
		
		ArrayList<Kategorie> export_kategorien = new ArrayList<Kategorie>();
		// katboxen was filled in register order, so box i belongs to category i.
		for (int i = 0; i < this.register.size(); i++) {
			if (katboxen.get(i).isSelected())
				export_kategorien.add(this.register.get(i));
		}

		if (export_kategorien.size() == 0)
			return;
		
		this._model.exportCustomTestStepDocument(export_kategorien);
	}
	
	
	/**
	 * Adds the categories of an imported document one by one. For a name that already exists the
	 * user picks insert, merge or skip; insert and the no-clash path add the category with its
	 * steps, renaming tags that collide with existing steps, while merge adds only the steps the
	 * existing category lacks. Nothing is changed when the model returns no list or no categories.
	 */
	public void importieren() {
		CustomTestStepContentList importlist = this._model.importCustomTestStepDocument();
		
		if (importlist == null || importlist.getKategorien() == null) {
			JOptionPane.showConfirmDialog(
					null,
					Messages.getString("CustomTestStepEditorView.0075"), //$NON-NLS-1$
					Messages.getString("CustomTestStepEditorView.0076"), //$NON-NLS-1$
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		for (Kategorie neukat : importlist.getKategorien()) {
			// gibt es  Kategorie schon?
			boolean gleichname = false;
			for (Kategorie altkat : this.register) {
				if (altkat._name.equals(neukat._name)) {
					gleichname = true;
					break;
				}
			}

			// Entscheiden, wenn gleichen Katnamen gib!
			String choice = null;
			
			String[] options = new String[3];
			options[0] = Messages.getString("CustomTestStepEditorView.0077"); //$NON-NLS-1$
			options[1] = Messages.getString("CustomTestStepEditorView.0078"); //$NON-NLS-1$
			options[2] = Messages.getString("CustomTestStepEditorView.0079"); //$NON-NLS-1$
			
			if (gleichname) {
				choice = (String) JOptionPane.showInputDialog(
						this._model.getView(),
						String.format(Messages.getString("CustomTestStepEditorView.0080"), neukat._name), //$NON-NLS-1$
						Messages.getString("CustomTestStepEditorView.0081"), //$NON-NLS-1$
						JOptionPane.WARNING_MESSAGE, null, options, options[0]);

				// Closing the choice dialog skips this category.
				if (choice == null)
					continue;
			}
			
			// gibt es Tag schon?
			boolean gleichtag = false;
			for (Kategorie altkat : this.register) {
				if (altkat._tag.equals(neukat._tag)) {
					gleichtag = true;
					break;
				}
			}

			// Bei Gleichname:
			//		options[0] = einfügen
			//		options[1] = zusammenführen
			//		options[2] = abbrechen
						
			if (gleichname) {
				// Insert: the category gets a fresh tag when its tag is taken, and each imported
				// step whose tag already exists gets a new tag, which also replaces the entry in
				// the category's tag list.
				if (choice.equals(options[0])) {		// einfügen						
					if (gleichtag)
						neukat._tag = "Kat" + Long.toString(Calendar.getInstance().getTime().getTime() + Kategorie.counter++);
					for (int i = 0; i < neukat._testschritte.size(); i++)	{					
						for (int j = 0; j < importlist.size(); j++) {
							if (neukat._testschritte.get(i).equals(importlist.get(j).get_b_Tag())) {
								boolean gibtschon = false;
								for (CustomTestStepContent altstep : _model._ctscl) {
									if (altstep.get_b_Tag().equals(importlist.get(j).get_b_Tag())) {
										gibtschon = true;
										break;
									}
								}
								if (gibtschon) {
									importlist.get(j).setNewTag();
									neukat._testschritte.set(i, importlist.get(j).get_b_Tag());
								}
								// The position is set to the current list size, which equals the
								// step's index once it is appended.
								importlist.get(j).set_a_Position(_model._ctscl.size());
								_model._ctscl.add((CustomTestStepContent)importlist.get(j));
								break;
							}
						}
					}
					
					// neuer Katname gesucht!
					int namecount = 0;
					String neuname = neukat._name;
					while (true) {
						boolean gibtschon = false;
						for (Kategorie k : this.register) {
							if (k._name.equals(neuname)) {
								gibtschon = true;
								break;
							}
						}
						if (gibtschon == false) {
							neukat._name = neuname;
							
							JPanel categoryPanel = new JPanel();
							tabbedPane.add(
									new JScrollPane(categoryPanel), 
									neukat._name);
							this.kategorien.add(categoryPanel);
							this.register.add(neukat);

							this._model.setDirty();

							break;
						}
						namecount++;
						neuname = neukat._name + " (" + namecount + ")";
					}
				} else if (choice.equals(options[1])) {	// zusammenführen							
					// Alte Kategorie suchen!
					Kategorie altkat = null;
					for (Kategorie kat : this.register) {
						if (kat._name.equals(neukat._name)) {
							altkat = kat;
							break;
						}
					}
					for (String tag : neukat._testschritte) {
						
						for (CustomTestStepContent neustep : importlist) {							
							if (tag.equals(neustep.get_b_Tag())) { 
								if (!altkat._testschritte.contains(tag)) {
									for (CustomTestStepContent altstep : _model._ctscl) {
										if (altstep.get_b_Tag().equals(tag)) {
											neustep.setNewTag();
											break;
										}
									}
									neustep.set_a_Position(_model._ctscl.size());
									_model._ctscl.add(neustep);
									altkat._testschritte.add(neustep.get_b_Tag());
								}								
								break;
							}
						}
					}
				} else 
					continue;

			} else {
				// Prüfung, dass TestTags nicht schon in anderen Testschritten vorkommen!
				for (int i = 0; i < neukat._testschritte.size(); i++) {
					for (int j = 0; j < importlist.size(); j++) {
						if (neukat._testschritte.get(i).equals(importlist.get(j).get_b_Tag())) {
							for (CustomTestStepContent altstep : _model._ctscl) {
								if (altstep.get_b_Tag().equals(neukat._testschritte.get(i))) {
									importlist.get(j).setNewTag();
									neukat._testschritte.set(i, importlist.get(j).get_b_Tag());
									break;
								}
							}
							importlist.get(j).set_a_Position(_model._ctscl.size());
							_model._ctscl.add((CustomTestStepContent)importlist.get(j));
							break;
						}
					}
				}
				if (gleichtag)
					neukat._tag = "Kat" + Long.toString(Calendar.getInstance().getTime().getTime() + Kategorie.counter++);
				JPanel categoryPanel = new JPanel();
				tabbedPane.add(
						new JScrollPane(categoryPanel), 
						neukat._name);
				this.kategorien.add(categoryPanel);
				this.register.add(neukat);
	
				this._model.setDirty();
			}
		}
	}


}

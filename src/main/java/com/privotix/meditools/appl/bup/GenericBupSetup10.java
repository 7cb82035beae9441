/*
 * Builds a scrollable setup form whose rows come from two FieldDescriptionList objects, a general
 * section and a special section, laid out on a GridBagLayout panel. The constructor runs these
 * steps in order: build both lists, call the shrinkLists hook, lay everything out in jbInit, then
 * adjust single widgets in doAfterInit. Every component a field adds is registered with this
 * object as an action or key listener, so any user change ends in checkWidgetState. That method
 * shows or hides special fields by measuring method, taken from setup_ when one is set and
 * otherwise from the radio buttons. It also refreshes the norm label from the document and enables
 * the repetition count only while the repeat "on" button is selected.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.XMLSetup;
import com.privotix.meditools.ext.XMLEditorExtension;
import com.privotix.meditools.xml.gui.XMLComboBox;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLRadioButton;
import com.privotix.meditools.xml.gui.XMLScrollPane;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.w3c.dom.Node;

/**
 * Abstract because subclasses must supply setupHeader; they may also override the field creation
 * methods, shrinkLists, doAfterInit and showMaxISI to change the form.
 */
public abstract class GenericBupSetup10 extends XMLPanel implements
		XMLEditorExtension, ActionListener, KeyListener {

	private static final long serialVersionUID = 53282546621733751L;

	/**
	 * Padded with four leading spaces and one trailing space; checkNormtest puts it into
	 * normLabel_ when the document reports a norm test.
	 */
	protected static final String TEXT_NORMTEST = "    " + Messages.getString("GenericBupSetup10.0000") + " "; //$NON-NLS-1$ //$NON-NLS-2$

	protected static final int DEFAULT_TEXTFIELD_WIDTH = MediTools.guiScale(50);
	/**
	 * Unscaled, main headings get 15 above and 5 below; section headings get 15 above and only 2
	 * below, and both keep 1 at the sides.
	 */
	protected static final Insets MAIN_HEADING_INSETS = new Insets(MediTools.guiScale(15), 1, MediTools.guiScale(5), 1);
	protected static final Insets HEADING_INSETS = new Insets(MediTools.guiScale(15), 1, MediTools.guiScale(2), 1);

	/**
	 * Filled by createGeneralFieldDescriptions; layout and state checks reach it through
	 * generalFieldDescriptions(), so overriding that accessor changes both.
	 */
	protected FieldDescriptionList generalDescription_;
	protected FieldDescriptionList specialDescription_;

	/**
	 * Stays null until setSetup is called; while null, checkReizMethode reads the method from the
	 * radio buttons instead.
	 */
	protected BBUP_Setup setup_ = null;

	protected JLabel normLabel_;

	/**
	 * Field initializers run before the constructor body, so both counters are 1 when the lists
	 * are built; each description increments its counter, numbering the general entries 1 to 12
	 * and the special entries 1 to 11.
	 */
	protected int next_glist_value_ = 1;
	protected int next_slist_value_ = 1;

	/**
	 * pane holds the fields and scroller wraps it; jbInit makes scroller the main component unless
	 * setMainComponent later replaces it.
	 */
	protected XMLScrollPane scroller;
	protected XMLPanel pane;
	protected JComponent mainComponent_;

	/**
	 * Decides whether the max ISI field is visible for the non-random methods; the random method
	 * shows it regardless, so overriding this only affects the other branches.
	 */
	protected boolean showMaxISI() {
		return false;
	}

	// ******************************************************************** //
	// Konstruktor.
	// ******************************************************************** //
	public GenericBupSetup10() {
		// The lists must exist before jbInit lays them out, and doAfterInit looks up components
		// that jbInit created, so this order must be kept; shrinkLists sits between so a subclass
		// can trim the lists before any row is added.
		createGeneralFieldDescriptions();
		createSpecialFieldDescriptions();
		shrinkLists();
		// An exception from jbInit is printed and construction continues, so doAfterInit still
		// runs on whatever layout was built.
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		doAfterInit();
	}

	/* ******************** ExtensionWindow (public) ********************** */
	@Override
	public void finalize() throws Throwable {
		// destroy is empty here, so this only matters for subclasses that override destroy.
		destroy();
		super.finalize();
	}

	/** Freigabe der Resourcen */
	@Override
	public void destroy() {}

	/**
	 * Liefert die Hauptkomponente als Comp. mit Scrollbar
	 *
	 * @return HauptkomponenteZurück
	 */
	@Override
	public JComponent getMainComponent() {
		// Returns the scroll pane built in jbInit unless setMainComponent was called afterwards.
		return mainComponent_;
	}

	/**
	 * Legt die Hauptkomponente der Erweiterung fest.
	 *
	 * @param mainComponent Setzt Haupkomponente der Extension
	 */
	@Override
	public void setMainComponent(JComponent mainComponent) {
		mainComponent_ = mainComponent;
	}

	/* ******************** Setup (public) ********************** */
	protected abstract String setupHeader();

	/**
	 * Hook with no effect here; called after both lists are built and before any row is laid out.
	 */
	protected void shrinkLists() {}

	/**
	 * Each lookup is guarded by a null or type check, so a subclass whose lists lack these fields
	 * passes through untouched.
	 */
	protected void doAfterInit() {
		// Tonart derzeit deaktiviert
		JComponent comp = generalDescription_.getComponent(BBUP_Setup.TAG_TONART, BBUP_Setup.SOUND);
		// getComponent takes a tag and a value; here the button for value SOUND of the TONART
		// field is disabled if it exists.
		if (comp != null)
			comp.setEnabled(false);

		// Reizanzahl ist eine XMLComboBox. Textausrichtung rechts,
		// und man soll eine Anzahl auch direkt eintragen dürfen
		comp = generalDescription_.getComponent(BBUP_Setup.TAG_REIZANZAHL, null);
		// A null value selects the field's single component; making the combo box editable lets a
		// count outside the offered list be typed in, and its editor text is right aligned.
		if (comp instanceof XMLComboBox) {
			XMLComboBox box = (XMLComboBox) comp;
			box.setEditable(true);
			Component editor = box.getEditor().getEditorComponent();
			if (editor instanceof JTextField)
				((JTextField) editor).setHorizontalAlignment(SwingConstants.RIGHT);
		}
	}

	/**
	 * won drops the first entry of the REIZART, TONART and VISUELL_AUDITIV lists, both for labels
	 * and values, and woan drops blank SEITIGKEIT entries. REIZART starts at NORMAL. REIZANZAHL
	 * passes two different lists where the other dropdowns pass one list twice.
	 */
	protected void createGeneralFieldDescriptions() {
		generalDescription_ = new FieldDescriptionList(new FieldDescription[] {
			new EnumerationButtonDescription (
				Messages.getString("GenericBupSetup10.0001") + next_glist_value_++, //$NON-NLS-1$
				"  " + Messages.getString("GenericBupSetup10.0002"), //$NON-NLS-1$ //$NON-NLS-2$
				won(BBUP_Setup.REIZART_LIST),
				BBUP_Setup.TAG_REIZART, won(BBUP_Setup.REIZART_LIST),
				BBUP_Setup.NORMAL), //$NON-NLS-1$
			new EnumerationButtonDescription (
				Messages.getString("GenericBupSetup10.0003") + next_glist_value_++, //$NON-NLS-1$
				"  " + Messages.getString("GenericBupSetup10.0004"), //$NON-NLS-1$ //$NON-NLS-2$
				won(BBUP_Setup.TONART_LIST),
				BBUP_Setup.TAG_TONART, won(BBUP_Setup.TONART_LIST)),// $NON-NLS-1$
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0005") + next_glist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0006"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_TESTDAUER,
				Messages.getString("GenericBupSetup10.0007"), //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new EnumerationDropdownDescription (
				Messages.getString("GenericBupSetup10.0008") + next_glist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0009"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_REIZANZAHL, null,
				BBUP_Setup.REIZANZAHL_LIST,
				BBUP_Setup.REIZWERT_LIST,
				DEFAULT_TEXTFIELD_WIDTH),
			new EnumerationButtonDescription (
				Messages.getString("GenericBupSetup10.0010") + next_glist_value_++, //$NON-NLS-1$
				"  " + Messages.getString("GenericBupSetup10.0011") + "/" + Messages.getString("GenericBupSetup10.0012"), //$NON-NLS-1$ //$NON-NLS-2$
				won(BBUP_Setup.VISUELL_AUDITIV_LIST),
				BBUP_Setup.TAG_AUDIO_VISUELL, won(BBUP_Setup.VISUELL_AUDITIV_LIST)),//$NON-NLS-1$
			new EnumerationButtonDescription (
				Messages.getString("GenericBupSetup10.0013") + next_glist_value_++, //$NON-NLS-1$
				"  " + Messages.getString("GenericBupSetup10.0014"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.LOB_LIST,
				BBUP_Setup.TAG_LOB, BBUP_Setup.LOB_LIST),// $NON-NLS-1$
			new EnumerationButtonDescription (
				Messages.getString("GenericBupSetup10.0015") + next_glist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0016"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.OFF_ON_LIST,
				BBUP_Setup.TAG_BESTAETIGUNG, BBUP_Setup.OFF_ON_LIST),// $NON-NLS-1$
			new EnumerationButtonDescription (
				Messages.getString("GenericBupSetup10.0017") + next_glist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0018"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.OFF_ON_LIST,
				BBUP_Setup.TAG_LERNEN, BBUP_Setup.OFF_ON_LIST),// $NON-NLS-1$
			new EnumerationButtonDescription (
				Messages.getString("GenericBupSetup10.0019") + next_glist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0020"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.OFF_ON_LIST,
				BBUP_Setup.TAG_WDH, BBUP_Setup.OFF_ON_LIST),// $NON-NLS-1$
			new EnumerationDropdownDescription (
				Messages.getString("GenericBupSetup10.0021") + next_glist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0022"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_ANZAHLWDH, null,
				BBUP_Setup.ANZWDH_LIST,
				BBUP_Setup.ANZWDH_LIST,
				DEFAULT_TEXTFIELD_WIDTH),
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0023") + next_glist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0024"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_FOLGEZEITABSTAND,
				Messages.getString("GenericBupSetup10.0025"), //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new EnumerationDropdownDescription(
			Messages.getString("GenericBupSetup10.0026") + next_glist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
			"  " + Messages.getString("GenericBupSetup10.0027"), //$NON-NLS-1$ //$NON-NLS-2$
			BBUP_Setup.TAG_SEITIGKEIT, null,
			woan(BBUP_Setup.SEITIGKEIT_LIST),
			woan(BBUP_Setup.SEITIGKEIT_LIST),
			DEFAULT_TEXTFIELD_WIDTH) });
	}

	/**
	 * Same pattern as the general list, numbered with next_slist_value_; the fourth argument is a
	 * message text, an empty string, or for MAXFEHLER a message followed by " 7".
	 */
	protected void createSpecialFieldDescriptions() {
		specialDescription_ = new FieldDescriptionList(new FieldDescription[] {
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0028") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0029"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_STARTWERT,
				Messages.getString("GenericBupSetup10.0030"), //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0031") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0032"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_STARTWERTLOG,
				Messages.getString("GenericBupSetup10.0033"), //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new EnumerationDropdownDescription (
				Messages.getString("GenericBupSetup10.0034") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0035"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_STARTWERTSUKZ,
				Messages.getString("GenericBupSetup10.0036"), //$NON-NLS-1$
				BBUP_Setup.STARTWERTSUKZ_LIST,
				BBUP_Setup.STARTWERTSUKZ_LIST,
				DEFAULT_TEXTFIELD_WIDTH),
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0037") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0038"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_SCHRITTWEITE,
				Messages.getString("GenericBupSetup10.0039"), //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0040") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0041"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_RUECKSCHRITTE,
				"", //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0042") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0043"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_RASTER,
				"", //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0044") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0045"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_REIZEPROISI,
				"", //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0046") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0047"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_MAXISI,
				Messages.getString("GenericBupSetup10.0048"), //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0049") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0050"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_MINISI,
				Messages.getString("GenericBupSetup10.0051"), //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH),
			new EnumerationDropdownDescription (
				Messages.getString("GenericBupSetup10.0052") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0053"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_MAXFEHLER, Messages.getString("GenericBupSetup10.0054") + " 7", //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.MAXFEHLER_LIST,
				BBUP_Setup.MAXFEHLER_LIST,
				DEFAULT_TEXTFIELD_WIDTH),
			new TextfieldDescription (
				Messages.getString("GenericBupSetup10.0055") + next_slist_value_++, //$NON-NLS-1$ //$NON-NLS-2$
				"  " + Messages.getString("GenericBupSetup10.0056"), //$NON-NLS-1$ //$NON-NLS-2$
				BBUP_Setup.TAG_FEHLER_SUKZAPP,
				Messages.getString("GenericBupSetup10.0057"), //$NON-NLS-1$
				DEFAULT_TEXTFIELD_WIDTH) });
	}

	/**
	 * Feldbeschreibungen der gemeinsamen allgemeinen Parameter.
	 *
	 * @return Feldbeschreibungen der gemeinsamen allgemeinen Parameter.
	 */
	protected FieldDescriptionList generalFieldDescriptions() {
		// jbInit and checkWidgetState both read the general list through this accessor rather than
		// the field.
		return generalDescription_;
	}

	/**
	 * Feldbeschreibungen der spezifischen Parameter.
	 *
	 * @return Feldbeschreibungen der spezifischen Parameter.
	 */
	protected FieldDescriptionList specialFieldDescriptions() {
		// Like generalFieldDescriptions, the single access path used for layout and for the
		// visibility checks.
		return specialDescription_;
	}

	/**
	 * Darstellung des Panels. Anordnung der XMLButtonBox, usw.
	 *
	 * @exception Exception
	 */
	protected void jbInit() throws Exception {
		// The anonymous panel reruns checkWidgetState after connecting to a node or receiving a
		// document, so visibility and the norm label follow the data just loaded rather than the
		// previous state.
		pane = new XMLPanel() {
			private static final long serialVersionUID = 4469586314476539735L;

			@Override
			public void connect(Node node, boolean isWriteAccess, boolean doChangeDirtyMode) {
				super.connect(node, isWriteAccess, doChangeDirtyMode);
				checkWidgetState(new ActionEvent(this, 0, "init")); //$NON-NLS-1$
			}

			@Override
			public void setXMLDocument(XMLDocument doc) {
				super.setXMLDocument(doc);
				// checkNormtest reads document_ of the outer panel, so the document must be copied
				// there before the check below.
				GenericBupSetup10.this.document_ = doc;
				checkWidgetState(new ActionEvent(this, 0, "init")); //$NON-NLS-1$
			}
		};

		pane.setLayout(new GridBagLayout());
		scroller = new XMLScrollPane(pane);
		mainComponent_ = scroller;

		// ridx counts grid rows and cidx is the left column; field rows are placed relative to
		// them.
		int ridx = 0;
		int cidx = 0;
		JLabel dummy = new JLabel();
		// An empty label in column 0 with 10 pixels of internal width acts as a left margin
		// column.
		pane.add(dummy, new GridBagConstraints(cidx + 0, ridx + 1, 1, 1,
			0., 0., GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 10,
			0));

		// With the lists as built here: main heading in row 0, general heading in row 1, general
		// fields in rows 2 to 13, special heading in row 14, special fields in rows 15 to 25,
		// leaving ridx at 26.
		addMainHeading(pane, ridx++, cidx + 1, setupHeader(), 6);

		addHeading(pane, ridx++, cidx + 3, " " + Messages.getString("GenericBupSetup10.0058"), 4); //$NON-NLS-1$ //$NON-NLS-2$

		// addFields returns the next free row, which the following heading uses.
		ridx = addFields(generalFieldDescriptions(), pane, ridx, cidx);

		addHeading(pane, ridx++, cidx + 3, " " + Messages.getString("GenericBupSetup10.0059"), 4); //$NON-NLS-1$ //$NON-NLS-2$

		ridx = addFields(specialFieldDescriptions(), pane, ridx, cidx);

		// Normsollwert-Anzeige
		normLabel_ = new JLabel();
		// Style 2 is Font.ITALIC; unlike the headings, the size 11 is not passed through guiScale.
		normLabel_.setFont(new Font("Dialog", 2, 11)); //$NON-NLS-1$
		normLabel_.setHorizontalAlignment(SwingConstants.LEFT);
		normLabel_.setText(""); //$NON-NLS-1$
		// Placed one row below the last field (row 27 in the trace above) and spanning 255
		// columns, so it never widens a single column.
		pane.add(normLabel_,
			new GridBagConstraints(cidx + 0, ridx + 1, 255, 1, 0., 0.,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				FieldDescription.LABEL_INSETS, 5, 5));

		dummy = new JLabel();
		// Width and height 0 equal GridBagConstraints.REMAINDER; with weights 1 this filler takes
		// all extra space, keeping the form packed at the top left.
		pane.add(dummy, new GridBagConstraints(255, ridx, 0, 0, 1.,
			1., GridBagConstraints.CENTER,
			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 5, 5));
	}

	/**
	 * Each field occupies exactly one row here; the component a field's add call returns is
	 * registered so edits to it reach checkWidgetState.
	 */
	protected int addFields(FieldDescriptionList fields, JPanel panel, int ridx, int cidx ) {
		JComponent guiComp = null;

		for ( int i = 0; i < fields.size(); ++i ) {
			// Feld hinzufuegen, und dabei ridx fortschreiten
			guiComp = fields.get(i).add(panel, ridx++, cidx);
			// Feld an action-listener anmelden
			registerGuiComp(guiComp);
		}

		return ridx;
	}

	/**
	 * Spans width columns in one row, centered with an etched border; the bold font size is scaled
	 * through guiScale.
	 */
	public void addMainHeading(JPanel panel, int rowIdx, int colIdx, String text, int width) {
		JLabel label = new JLabel();
		label.setFont(new Font("SansSerif", Font.BOLD, MediTools.guiScale(13))); //$NON-NLS-1$
		label.setBorder(BorderFactory.createEtchedBorder());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setText(text);
		panel.add(label, new GridBagConstraints(colIdx, rowIdx, width, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, MAIN_HEADING_INSETS, 0, 0));
	}

	/**
	 * Same as addMainHeading but left aligned, without a border, and with the smaller bottom
	 * inset.
	 */
	public void addHeading(JPanel panel, int rowIdx, int colIdx, String text, int width) {
		JLabel label = new JLabel();
		label.setFont(new Font("SansSerif", Font.BOLD, MediTools.guiScale(13))); //$NON-NLS-1$
		label.setHorizontalAlignment(SwingConstants.LEFT);
		label.setText(text);
		panel.add(label, new GridBagConstraints(colIdx, rowIdx, width, 1, 0, 0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, HEADING_INSETS, 0, 0));
	}

	/* ******************** Connection to Screen (protected) ****************** */
	protected void registerGuiComp( Component guiComp ) {

		// Combo boxes notify through actionPerformed and text fields through keyReleased;
		// components of any other type get no listener.
		if ( guiComp instanceof JComboBox ) {
			((JComboBox) guiComp).addActionListener(this);
		}
		else if ( guiComp instanceof JTextField ) {
			((JTextField) guiComp).addKeyListener(this);
		}
		else if ( guiComp instanceof XMLRadioButton ) {
			// the current group can be taken from any button
			ButtonGroup group = ((XMLRadioButton) guiComp).getGroup();
			// A field's add returns one radio button, so every button in that button's group is
			// registered here, covering choices that were not returned.
			Enumeration<?> cmpEnum = group.getElements();
			while (cmpEnum.hasMoreElements()) {
				((AbstractButton) cmpEnum.nextElement()).addActionListener(this);
			}
			return;
		}
	}

	/* ******************** Screen Interaction (public) ********************** */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Selections in combo boxes and radio buttons run the full widget check.
		checkWidgetState(e);
	}

	/**
	 * Bestimmte Panels sind zu verschiedenen Zeiten disabled bzw. enabled je
	 * nach Meßmethode usw.
	 *
	 * @param e Das Ereignis das den Zustand gestartet hat
	 */
	public void checkWidgetState( AWTEvent e ) {

		// Visibility is set first, then the norm label, then the repetition count enabling.
		checkReizMethode();
		checkNormtest();

		// Anzahl nur anschaltbar, wenn auch wiederholt werden soll
		AbstractButton wdhOnButton = (AbstractButton) generalFieldDescriptions().getComponent(BBUP_Setup.TAG_WDH, BBUP_Setup.ON);
		// If WDH has no ON button, the count field's state is left as it is; otherwise it follows
		// the button, for example deselecting ON disables the count.
		if ( wdhOnButton != null ) {
			generalFieldDescriptions().getDescription(BBUP_Setup.TAG_ANZAHLWDH).setEnabled(wdhOnButton.isSelected());
		}
	}

	/**
	 * Wenn Normtest aktiv, wird das Normzeichen angezeigt
	 */
	public void checkNormtest() {

		// Documents that are not an XMLSetup leave the label as it was; pane.update() runs before
		// the norm flag is read.
		if (document_ instanceof XMLSetup) {

			pane.update();
			if (((XMLSetup) document_).isNormtest()){
				normLabel_.setText(TEXT_NORMTEST);
			}
			else {
				normLabel_.setText("");  //$NON-NLS-1$
			}
		}
	}

	/**
	 * Prueft die Widgets, die abhaengig von der Reizmethode veraenderbar bzw. eingeblendet sein muessen bzw. nicht
	 */
	public void checkReizMethode() {

		// All flags start hidden except maxISI, which starts from showMaxISI(); each branch below
		// only switches flags on, except the two error fields.
		boolean reizeProISI = false;
		boolean maxISI = showMaxISI();
		boolean minISI = false;
		boolean raster = false;
		boolean startwert = false;
		boolean startwertLog = false;
		boolean startwertSukz = false;
		boolean schrittweite = false;
		boolean rueckschritte = false;
		boolean maxFehlerSukz = false;
		boolean random = false;
		boolean log = false;
		boolean suk = false;

		// A set setup_ takes priority over the widgets; the method string is compared to each
		// constant without regard to case.
		if (setup_ != null) {
			random = setup_.getMessverfahren().
				equalsIgnoreCase(BBUP_Setup.ZUFAELLIG);
			log = setup_.getMessverfahren().
				equalsIgnoreCase(BBUP_Setup.LOGARITHMISCH);
			suk = setup_.getMessverfahren().
				equalsIgnoreCase(BBUP_Setup.SUKZESSIV);
		}
		else {
			// es gibt kein Setup! Dann nehmen wir das Widget
			AbstractButton randomButton  = (AbstractButton) generalFieldDescriptions().getComponent(BBUP_Setup.TAG_REIZART, BBUP_Setup.ZUFAELLIG);
			AbstractButton logButton = (AbstractButton) generalFieldDescriptions().getComponent(BBUP_Setup.TAG_REIZART, BBUP_Setup.LOGARITHMISCH);
			AbstractButton sukButton = (AbstractButton) generalFieldDescriptions().getComponent(BBUP_Setup.TAG_REIZART, BBUP_Setup.SUKZESSIV);

			// The radio buttons are used only when all three exist; otherwise all three flags stay
			// false and the default branch below applies.
			if (logButton != null && randomButton != null && sukButton != null) {
					random = randomButton.isSelected();
					log = logButton.isSelected();
					suk = sukButton.isSelected();
			}
		}

		// The checks are ordered random, then log, then suk, so the first true flag decides. If
		// none is true, for example no button selected, the fields for start value, min ISI, step
		// width and back steps are shown.
		if (random) {
			reizeProISI = true;
			maxISI = true;
			minISI = true;
			raster = true;
		}
		else if (log) {
			minISI = true;
			startwertLog = true;
			rueckschritte = true;
		}
		else if (suk) {
			startwertSukz = true;
			reizeProISI = true;
			minISI = true;
			rueckschritte = false;
			maxFehlerSukz = true;
		}
		else {
			startwert = true;
			minISI = true;
			schrittweite = true;
			rueckschritte = true;
		}

		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_REIZEPROISI).setVisible(reizeProISI);
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_MAXISI).setVisible(maxISI);
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_MINISI).setVisible(minISI);
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_RASTER).setVisible(raster);
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_STARTWERT).setVisible(startwert);
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_STARTWERTLOG).setVisible(startwertLog);
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_STARTWERTSUKZ).setVisible(startwertSukz);
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_SCHRITTWEITE).setVisible(schrittweite);
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_RUECKSCHRITTE).setVisible(rueckschritte);
		// MAXFEHLER and FEHLER_SUKZAPP use opposite flags, so exactly one of them is visible.
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_MAXFEHLER).setVisible(!maxFehlerSukz);
		specialFieldDescriptions().getDescription(BBUP_Setup.TAG_FEHLER_SUKZAPP).setVisible(maxFehlerSukz);
	}

	/**
	 * Liefert eine Liste ohne das erste Element zurück
	 *
	 * @param list Oringinal
	 * @return Liste ohne das erste Element
	 */
	protected static String[] won(String[] list)
	{
		// An empty array is returned as is rather than copied; otherwise, for example,
		// {"a","b","c"} yields {"b","c"}.
		if (list.length == 0)
			return list;
		String[] newList = new String[list.length-1];
		for (int i = 1; i < list.length; ++i)
			newList[i-1] = list[i];
		return newList;
	}

	/*
	 * Liefert eine Liste ohne das ALLE leeren Elemente zurück
	 *
	 * @param list
	 *            Oringinal
	 * @return Liste ohne leere Elemente
	 */
	protected static String[] woan(String[] list)
	{
		// Entries are tested after trim but kept untrimmed; for example {"", "L", " ", "R"} yields
		// {"L","R"}, and an empty array is returned as is.
		if (list.length == 0)
			return list;
		ArrayList<String> l = new ArrayList<String>();
		for (int i = 0; i < list.length; ++i) {
			if (list[i].trim().length() > 0)
			l.add(list[i]);
		}
		return l.toArray(new String[l.size()]);
	}

	/**
	 * Key presses are ignored; only keyReleased triggers the widget check.
	 */
	public void keyPressed(KeyEvent e) {
		// unused
	}

	/**
	 * Prueft nach jeder Tastatureingabe den Zustand der Widgets
	 *
	 * @param e Ereignis
	 */
	public void keyReleased (KeyEvent e) {
		// Text fields register only as key listeners, so this is the path by which typing in them
		// updates the form.
		checkWidgetState(e);
	}

	/**
	 * Typed characters are ignored for the same reason as keyPressed.
	 */
	public void keyTyped(KeyEvent e) {
		// unused
	}

	/**
	 * Returns null until setSetup has been called.
	 */
	public BBUP_Setup getSetup() {
		return setup_;
	}

	public void setSetup(BBUP_Setup setup) {
		// Does not rerun checkWidgetState; the new setup takes effect on the next connect,
		// document change or user edit.
		setup_ = setup;
	}

}

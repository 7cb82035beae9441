/*
 * Turns one configured rule into a block of text at a Word bookmark, and provides a Swing editor
 * for that rule. createRulePanel builds the editor panel from the stored strings and lists. Text
 * edits and list actions mark the rule dirty, and updateFromGUI copies the controls back into the
 * fields. At report time, process reads a number from an XML or channel-set document by the stored
 * tag. buildPlainText assembles the explanation, the result sentence or not-realized text, and the
 * first matching suggestion; replaceReferences then substitutes reference markers before
 * insertion. errorCheck validates rule order and overlap, and repaintList saves control text
 * before rebuilding the panel.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.CustomTestStep.CustomTestStepRuleContent;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as its own ActionListener for the buttons and combo boxes it creates, and as
 * DocumentListener for the text areas it creates, so editor events route back into this object.
 */
public class TestStepRule extends RuleWithGui implements ActionListener, DocumentListener
//-------------------------------------------------------------------------------------
{

	/**
	 * Key used to fetch the measured value: an attribute name for an XML document or a channel id
	 * for a channel-set document. process does nothing when it is blank.
	 */
	private String _b_tag = "";
	private String _c_title = "";
	private String _d_explanation = "";
	private String _e_resultStart = "";
	private String _f_resultEnd = "";
	/**
	 * Text emitted instead of the result sentence when no numeric value can be read.
	 */
	private String _notRealized = "";
	private String _measurement = "";
	/**
	 * Readable label for the tag, returned by toString; getTagDescription falls back to the tag
	 * when it is empty.
	 */
	private String _tagDescription = "";
	/**
	 * Each reference maps a marker in the generated text to another document value, substituted in
	 * list order.
	 */
	private ArrayList<TestStepRuleReference> _referenceList = new ArrayList<TestStepRuleReference>();
	/**
	 * Rules are evaluated in list order by getSuggestion, so position decides which suggestion
	 * wins.
	 */
	private ArrayList<CustomTestStepRuleContent> _ruleList = new ArrayList<CustomTestStepRuleContent>();

	/**
	 * The Swing controls below exist only while an editor panel is built; deleteJComponents drops
	 * them and createRulePanel rebuilds them.
	 */
	protected JPanel jRulePanelIntern = null; 
	protected JScrollPane jScroller = null; 
	protected JButton jOkButton = null;
	protected JButton jDeleteRuleButton = null;
	protected JButton jAddRuleButton = null;
	protected JButton jDeleteReferenceButton = null;
	protected JButton jAddReferenceButton = null;


	private JTextArea jMeasurement = null;

	private JTextArea jPostResult = null;

	private JTextArea jPreResult = null;

	private JTextArea jNotRealized = null;

	private JTextArea jExplanation = null;

	private JTextArea jTitle = null;
	
	private JPanel jRulePanel = null;
	private JPanel jExternalParentPanel = null;
	/**
	 * Supplies the choices for reference source combo boxes; the copy constructor shares it rather
	 * than copying it.
	 */
	private TemplateDescriptor _templateDescriptor = null;
	/**
	 * Set by text edits and by list or combo actions; in this class only
	 * deleteAllNotSerializableElements clears it.
	 */
	boolean _isDirty = false;
	/**
	 * True while createRulePanel fills controls, so programmatic text changes do not mark the rule
	 * dirty.
	 */
	boolean _isInternal = false;
	/**
	 * Partition index passed to channel-set lookups for the main tag.
	 */
	private int _ixPartition;

	/**
	 * Leaves every text field empty and both lists empty; no GUI exists until createRulePanel is
	 * called.
	 */
	public TestStepRule()
	{
	}

	/**
	 * Copy constructor 
	 * @param other
	 */
	public TestStepRule(TestStepRule other)
	{
		// Copies all persisted content. The copy gets its own rule and reference lists filled
		// through the element copy constructors. Swing controls, the dirty flag and the internal
		// flag keep their defaults.
		this._c_title = new String(other._c_title);
		this._d_explanation = new String(other._d_explanation);
		this._e_resultStart = new String(other._e_resultStart);
		this._f_resultEnd = new String(other._f_resultEnd);
		this._notRealized = new String(other._notRealized);
		this._measurement  = new String(other._measurement);
		this._b_tag = new String(other._b_tag);
		this._tagDescription = new String(other._tagDescription);
		this._ruleList = new ArrayList<CustomTestStepRuleContent>();
		for (CustomTestStepRuleContent r : other._ruleList)
			_ruleList.add(new CustomTestStepRuleContent(r));
		this._referenceList = new ArrayList<TestStepRuleReference>();
		for (TestStepRuleReference ref : other._referenceList)
			_referenceList.add(new TestStepRuleReference(ref));
		this._ixPartition = other._ixPartition;
// Currently only a reference:
		this._templateDescriptor = other._templateDescriptor;
	}


	/**
	 * Resets every transient part: controls are dropped, the descriptor and both flags are
	 * cleared, and each rule and reference is told to do the same. Only the text fields, lists and
	 * partition index remain.
	 */
	public void deleteAllNotSerializableElements()
	//-------------------------------------------
	{
		deleteJComponents(); 
		this._templateDescriptor = null;
		this._isDirty = false;
		this._isInternal = false;
		for (CustomTestStepRuleContent r : _ruleList)
			r.deleteAllNotSerializableElements();
		for (TestStepRuleReference r : _referenceList)
			r.deleteAllNotSerializableElements();
	}
	
	/**
	 * Nulling these matters for createRulePanel: createCustomStepTextArea builds a fresh text area
	 * only when passed null, so without this step old areas would be reused instead of being
	 * filled from the current field values.
	 */
	public void deleteJComponents()
	//-------------------------
	{
		jRulePanelIntern = null; 
		jScroller = null;
		jOkButton = null;
		jDeleteRuleButton = null;
		jAddRuleButton = null;
		jDeleteReferenceButton = null;
		jAddReferenceButton = null;
	
		jExternalParentPanel = null;
		jRulePanel = null;
	
		jMeasurement = null;
		jPostResult = null;
		jPreResult = null;
		jNotRealized = null;
		jExplanation = null;
		jTitle = null;
		// Rule and reference controls are created in createRulePanel only when null, so clearing
		// them depends on these child calls.
		for (CustomTestStepRuleContent r : _ruleList)
			r.deleteJComponents();
		for (TestStepRuleReference r : _referenceList)
			r.deleteJComponents();
	}




	/**
	 * Rebuilds the whole editor inside parentPanel: a scrolling grid of labelled text areas for
	 * the strings, one row group per reference and per rule, and a vertical button column on the
	 * east side. Each button carries an action command that actionPerformed dispatches on.
	 * Children are added with BorderLayout CENTER and EAST.
	 */
	@Override
	public void createRulePanel(JPanel parentPanel) 
	//---------------------------------------------
	{
		// Must come first, because the threshold setText calls further down fire document events
		// that would otherwise mark the rule dirty.
		_isInternal = true;		// Suppress dirty setting of text areas
		parentPanel.removeAll();
		// Clears old control references so each text area below is created fresh from the stored
		// field values.
		deleteJComponents();			// Delete all component (e.g. text areas)
		jExternalParentPanel = parentPanel;
		jRulePanelIntern = new JPanel();
    	jScroller = new JScrollPane(jRulePanelIntern);
		jScroller.setMinimumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(100)));
		jExternalParentPanel.add(jScroller, BorderLayout.CENTER);
		
		jRulePanel = new JPanel(new GridBagLayout());
		jRulePanelIntern.add(jRulePanel, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL
				, new Insets(MediTools.guiScale(10),MediTools.guiScale(10),MediTools.guiScale(10),MediTools.guiScale(10)), 0, 0));
		
		jOkButton = new JButton(Messages.getString("WordTemplateEditorView.0006")); //$NON-NLS-1$
    	jOkButton.setActionCommand( "tstSave");
    	jOkButton.addActionListener(this);

		jDeleteRuleButton = new JButton(Messages.getString("TestStepRule.0000")); //$NON-NLS-1$
		jDeleteRuleButton.setActionCommand( "delRule");
		jDeleteRuleButton.addActionListener(this);

		jAddRuleButton = new JButton(Messages.getString("TestStepRule.0001")); //$NON-NLS-1$
		jAddRuleButton.setActionCommand( "addRule");
		jAddRuleButton.addActionListener(this);

		jDeleteReferenceButton = new JButton(Messages.getString("TestStepRule.0002")); //$NON-NLS-1$
		jDeleteReferenceButton.setActionCommand( "delRef");	
		jDeleteReferenceButton.addActionListener(this);
		jAddReferenceButton = new JButton(Messages.getString("TestStepRule.0003")); //$NON-NLS-1$
		jAddReferenceButton.setActionCommand( "addRef");
		jAddReferenceButton.addActionListener(this);
		
    	Box tstButtonFormatter1 = Box.createVerticalBox();
    	tstButtonFormatter1.add(Box.createVerticalGlue());
    	tstButtonFormatter1.add(jAddRuleButton);
    	tstButtonFormatter1.add(jDeleteRuleButton);
    	tstButtonFormatter1.add(jAddReferenceButton);
    	tstButtonFormatter1.add(jDeleteReferenceButton);
    	tstButtonFormatter1.add(jOkButton);

    	Box tstButtonFormatter2 = Box.createHorizontalBox();
    	tstButtonFormatter2.add(Box.createHorizontalStrut(5));
    	tstButtonFormatter2.add(tstButtonFormatter1);

    	jExternalParentPanel.add(tstButtonFormatter2, BorderLayout.EAST);
		
		
		// All grid rows share the one constraints object c. Each row resets gridx to 1 and
		// advances gridy, and insets.top is raised before a spaced row and lowered right after it.
		int y = 0;
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = y; c.gridwidth = 1; c.gridheight = 1; c.weightx = 0; c.weighty = 0; c.anchor = 17; c.fill = GridBagConstraints.NONE; c.insets = new Insets(MediTools.guiScale(2),MediTools.guiScale(10),MediTools.guiScale(2),MediTools.guiScale(10)); c.ipadx=0; c.ipady=0;

		// Text areas span 15 grid columns beside 1-column labels.
		int gridTitleWidth = 15;
		int gridLabelWidth = 1;
		int topBorder = 5;
		Dimension dLabel = new Dimension(MediTools.guiScale(100), MediTools.guiScale(23));
		Dimension dMeasure = new Dimension(MediTools.guiScale(100), MediTools.guiScale(23));

		// Extra top space for the title row only; it is subtracted again after the title area is
		// added.
		c.insets.top += topBorder;
		c.anchor = GridBagConstraints.EAST;
		JLabel l = null;
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.gridwidth = gridLabelWidth;
		l = new JLabel(Messages.getString("CustomTestStepEditorView.0002")); //$NON-NLS-1$
		l.setMinimumSize(dLabel); l.setPreferredSize(dLabel); l.setMaximumSize(dLabel);			
		jRulePanel.add(l,c);
		Font fontPlain = l.getFont().deriveFont(Font.PLAIN);
		Font fontBold = fontPlain.deriveFont(Font.BOLD);
		Dimension d1Line = new Dimension(MediTools.guiScale(450), MediTools.guiScale(23));
		Dimension d2Line = new Dimension(MediTools.guiScale(450), MediTools.guiScale(46));
		Dimension d4Line = new Dimension(MediTools.guiScale(450), MediTools.guiScale(23*4));
		c.gridx += c.gridwidth;
		c.gridwidth = gridTitleWidth;
		// The title is the only area drawn in bold; fontBold is derived from the label's default
		// font.
		jTitle = createCustomStepTextArea(jTitle, get_c_Title(), d1Line, c, fontBold, jRulePanel,false);

		c.insets.top -= topBorder;
		c.gridy++;
		c.gridx = 1;
		c.gridwidth = 1;
		c.gridy += 1; c.gridx = 1; c.gridwidth = gridLabelWidth;
		l = new JLabel(Messages.getString("CustomTestStepEditorView.0003")); //$NON-NLS-1$
		jRulePanel.add(l,c);
		c.gridx += c.gridwidth;
		c.gridwidth = gridTitleWidth;
		jExplanation = createCustomStepTextArea(jExplanation, get_d_Explanation(), d4Line, c, fontPlain, jRulePanel,false);

		c.gridy += 1; c.gridx = 1; c.gridwidth = gridLabelWidth;
		l = new JLabel(Messages.getString("CustomTestStepEditorView.0004")); //$NON-NLS-1$
		jRulePanel.add(l,c);
		c.gridx += c.gridwidth;
		c.gridwidth = gridTitleWidth;
		jNotRealized = createCustomStepTextArea(jNotRealized, getNotRealized(), d2Line, c, fontPlain, jRulePanel,false);

		c.gridy += 1; c.gridx = 1; c.gridwidth = gridLabelWidth;
		l = new JLabel(Messages.getString("CustomTestStepEditorView.0026")); //$NON-NLS-1$
		jRulePanel.add(l,c);
		c.gridx += c.gridwidth;
		c.gridwidth = gridTitleWidth;
		jPreResult = createCustomStepTextArea(jPreResult, get_e_ResultStart(), d2Line, c, fontPlain, jRulePanel,false);

		c.gridy += 1; c.gridx = 1; c.gridwidth = gridLabelWidth;
		l = new JLabel(Messages.getString("CustomTestStepEditorView.0027")); //$NON-NLS-1$
		jRulePanel.add(l,c);
		c.gridx += c.gridwidth;
		c.gridwidth = gridTitleWidth;
		jPostResult = createCustomStepTextArea(jPostResult, get_f_ResultEnd(), d2Line, c, fontPlain, jRulePanel,false);

		c.gridy += 1; c.gridx = 1; c.gridwidth = gridLabelWidth;
		l = new JLabel(Messages.getString("CustomTestStepEditorView.0028")); //$NON-NLS-1$
		jRulePanel.add(l,c);
		c.gridx += c.gridwidth;
		c.gridwidth = gridTitleWidth;
		// Passing true keeps the measurement field at its fixed size instead of stretching it
		// horizontally.
		jMeasurement = createCustomStepTextArea(jMeasurement, getMeasurement(), dMeasure, c, fontPlain, jRulePanel,true);

		c.gridy += 1; c.gridwidth = gridLabelWidth; c.gridx = 1;
		topBorder = 10; c.insets.top += topBorder;
		l = new JLabel(Messages.getString("TestStepRule.0004")); //$NON-NLS-1$
		l.setFont( l.getFont().deriveFont(Font.BOLD) );
		jRulePanel.add(l,c);
		c.insets.top -= topBorder;
		c.gridy++; c.gridx = 1;
		// Each reference gets a numbered read-only marker field plus an editable combo box. The
		// combo's action command carries the reference index, for example refSource 0 for the
		// first entry.
		for (int ixRef=0; ixRef < this.getReferenceList().size(); ixRef++) {
			TestStepRuleReference ref = this.getReferenceList().get(ixRef);
			c.gridwidth = gridLabelWidth;
			Box b = Box.createHorizontalBox();
			l = new JLabel(Integer.toString(ixRef+1) + ". ");
			b.add(l);
			
			// Not editable: the marker text comes from the reference and is what replaceReferences
			// searches for in the generated text.
			JTextField tf = new JTextField(ref.getMarker());
			ref._jMarker = tf;
			tf.setEditable(false);
			b.add(tf);

			jRulePanel.add(b, c);
			c.gridx += c.gridwidth;

			if (ref._jSource == null) {
				// The combo box is built only when the reference has none. It is made editable so
				// a source not in the template list can be typed.
				ref._jSource = new JComboBox<Object>(CopyContentRule.getOnlyTemplateValueList(_templateDescriptor));
				ref._jSource.setEditable(true);
				// An empty stored description leaves the combo box at its default selection.
				if (! ref.getSourceDescription().isEmpty())
					ref._jSource.setSelectedItem(ref.getSourceDescription());
				ref._jSource.addActionListener(this);
				ref._jSource.setActionCommand("refSource " + Integer.toString(ixRef));	
				jRulePanel.add(ref._jSource, c);
				c.gridy++;
			}
			c.gridx = 1;
		}
		c.gridy++;

		// ---------------------------------------------------------------------------------------------
		
		c.gridwidth = gridLabelWidth; c.gridx = 1;
		topBorder = 10; c.insets.top += topBorder;
		l = new JLabel(Messages.getString("CustomTestStepEditorView.0007")); //$NON-NLS-1$
		l.setFont( l.getFont().deriveFont(Font.BOLD) );
		jRulePanel.add(l,c);
		c.insets.top -= topBorder;
		
		// Each rule gets a row with its number, type combo box and threshold area, then a row with
		// a label and a suggestion area spanning 5 columns.
		for (int ixRule=0; ixRule < this.getRuleList().size(); ixRule++) {
			CustomTestStepRuleContent rule = this.getRuleList().get(ixRule);
					
			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.LINE_START;
			Dimension d4 = new Dimension(MediTools.guiScale(70), MediTools.guiScale(23));
			
			c.gridy++; c.gridx = 1; c.gridwidth = 1;
			topBorder = MediTools.guiScale(10); c.insets.top += topBorder;
			l = new JLabel(Integer.toString(ixRule + 1) + ".   " + Messages.getString("CustomTestStepEditorView.0030")); //$NON-NLS-1$
			jRulePanel.add(l,c);
			c.gridx += c.gridwidth;
			c.insets.top -= topBorder;
			// The type combo box is created and wired once per rule object; only its action
			// command is refreshed below.
			if (rule.jRuleType == null)
			{
				rule.jRuleType = new JComboBox<String>(CustomTestStepRuleContent.getRuleTypeListNames());
				rule.jRuleType.setSelectedIndex(rule.getRuleTypeIndex());
				rule.jRuleType.setPreferredSize(d4); rule.jRuleType.setMinimumSize(d4);
				rule.jRuleType.addActionListener(this);
			}
			// Reset on every rebuild because deleting a rule shifts indexes; actionPerformed
			// parses the number after the space to find the rule.
			rule.jRuleType.setActionCommand("ruleType " + Integer.toString(ixRule));
			jRulePanel.add(rule.jRuleType,c);
			c.gridx += c.gridwidth;

			// The threshold is shown via Double.toString, so 10 appears as 10.0 in the area.
			rule.jThreshold = createCustomStepTextArea(rule.jThreshold, Double.toString(rule.getThreshold()), d4, c, fontPlain, jRulePanel, true);
			
			// An Else rule has no threshold, so it is forced to 0 and the field is blanked and
			// disabled so it cannot be edited.
			if (rule.getRuleType().equals("Else"))
			{
				rule.setThreshold(0);
				rule.jThreshold.setText("");
				rule.jThreshold.setEnabled(false);
				rule.jThreshold.setBackground(SystemColor.control);
			}
			else
			{
				rule.jThreshold.setText(Double.toString(rule.getThreshold()));
				rule.jThreshold.setEnabled(true);
				rule.jThreshold.setBackground(Color.white);
			}
			c.gridx += c.gridwidth;
			c.gridy++; c.gridx = 1; 
			// The suggestion label text differs for Else, the catch-all rule.
			if (!rule.getRuleType().equals("Else"))
				l = new JLabel("          " + Messages.getString("CustomTestStepEditorView.0031")); //$NON-NLS-1$
			else
				l = new JLabel("          " + Messages.getString("CustomTestStepEditorView.0032")); //$NON-NLS-1$
			jRulePanel.add(l,c);
			c.gridx += c.gridwidth;
			c.gridwidth = 5;
			
			rule.jSuggestion = createCustomStepTextArea(rule.jSuggestion, rule.getSuggestion(), d2Line, c, fontPlain, jRulePanel, false);
			c.gridx += c.gridwidth;
		}

		// Only after all controls are filled may document events mark the rule dirty again.
		_isInternal = false;
		jExternalParentPanel.revalidate();
		jExternalParentPanel.repaint();
		// Função para colocar a barra de rolagem no topo do painel
		// só ocorre na execução de outro thread após os elementos estarem prontos para
		// poderem ser usados
    	SwingUtilities.invokeLater(new Runnable() 
		{
			public void run() {
				jScroller.getVerticalScrollBar().setValue(0);
			}
	    });

	}
	
	/**
	 * Wraps a text area in a scroll pane of fixed size d and adds it to parent at constraints c.
	 * An existing area is reused with its current text. A new one gets the text, the font, word
	 * wrap and this object as DocumentListener. With fixedSize true the pane keeps weightx 0 and
	 * no fill; with false it stretches horizontally. On return the caller's c has weightx 0 and
	 * fill NONE, and gridx and gridwidth are left for the caller to advance.
	 */
	JTextArea createCustomStepTextArea(JTextArea control, String text, Dimension d, GridBagConstraints c, Font font, JPanel parent, boolean fixedSize)
	//------------------------------------------------------------------------------------------------------------------------------------------------
	{
		GridBagConstraints oldc = (GridBagConstraints)c.clone();
		if (fixedSize)
		{
			c.weightx = 0.;			
			c.fill = GridBagConstraints.NONE; 
		}
		else
		{
			c.weightx = 1;			
			c.fill = GridBagConstraints.HORIZONTAL; 
		}
		if (control == null)
		{
			control = new JTextArea();
			control.setFont(font);
			control.setText(text);
			// The listener is attached after setText, so the initial text does not fire
			// insertUpdate.
			control.getDocument().addDocumentListener(this);
			control.setLineWrap(true);
			control.setWrapStyleWord(true);
		}
			JScrollPane spExp = new JScrollPane();
			spExp.setPreferredSize(d);
			spExp.setMinimumSize(d);
			spExp.setMaximumSize(d);
			spExp.setViewportView(control);
			spExp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			
		control.scrollRectToVisible(new Rectangle());
		
		parent.add(spExp,c);
		c.weightx = 0.;
		c.fill = GridBagConstraints.NONE; 
		c = oldc;
		
		return control;
	}

	
	public String get_b_Tag() 
	//------------------------
	{
		return _b_tag;
	}
	public void set_b_Tag(String tag)
	//-------------------------------
	{
		_b_tag = tag;
	}
	
	/**
	 * The getters and setters below read and write fields directly and do not touch open controls.
	 * A value set while the editor is shown is overwritten by the next updateFromGUI if the area
	 * text differs.
	 */
	public String get_c_Title()
	//--------------------------
	{
		return _c_title;
	}
	public void set_c_Title(String title)
	//------------------------------------
	{
		_c_title = title;
	}

	public String get_d_Explanation()
	//-------------------------------
	{
		return _d_explanation;
	}
	public void set_d_Explanation(String explanation)
	//-----------------------------------------------
	{
		_d_explanation = explanation;
	}

	public String get_e_ResultStart()
	//-------------------------------
	{
		return _e_resultStart;
	}
	public void set_e_ResultStart(String preResult)
	//---------------------------------------------
	{
		_e_resultStart = preResult;
	}

	public String get_f_ResultEnd()
	//-------------------------
	{
		return _f_resultEnd;
	}
	public void set_f_ResultEnd(String postResult)
	//--------------------------------------------
	{
		_f_resultEnd = postResult;
	}
	public String getNotRealized() 
	//----------------------------
	{
		return _notRealized;
	}
	public void setNotRealized(String notRealized)
	//--------------------------------------------
	{
		_notRealized = notRealized;
	}
	
	public String getMeasurement()
	//---------------------------
	{
		return _measurement;
	}
	public void setMeasurement(String measurement)
	//--------------------------------------------
	{
		_measurement = measurement;
	}


	/**
	 * Returns the live list, so callers that add or remove entries change this rule directly.
	 */
	public ArrayList<CustomTestStepRuleContent> getRuleList()
	//-------------------------------------------------------
	{
		return _ruleList;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setRuleList(ArrayList<CustomTestStepRuleContent> ruleList) 
	//------------------------------------------------------------------
	{
		this._ruleList = ruleList;
	}
	
	public ArrayList<TestStepRuleReference> getReferenceList() 
	//------------------------------------------------------------------
	{
		return _referenceList;
	}

	public void setReferenceList(ArrayList<TestStepRuleReference> referenceList) 
	//----------------------------------------------------------------------------
	{
		this._referenceList = referenceList;
	}

	
	/**
	 * Copies each open text area into its field when the texts differ, then lets every rule and
	 * reference do the same, and reports whether anything changed. Areas that are null, as before
	 * createRulePanel or after deleteJComponents, are skipped, so only children can report a
	 * change then.
	 */
	public boolean updateFromGUI()
	//----------------------------
	{
		boolean changed = false;

		if (jMeasurement != null && (! jMeasurement.getText().equals(_measurement)))
		{
			changed = true;
			_measurement = jMeasurement.getText();
		}

		if (jPostResult != null && (! _f_resultEnd.equals(jPostResult.getText())))
		{
			changed = true;
			_f_resultEnd = jPostResult.getText();
		}

		if (jPreResult != null && (! _e_resultStart.equals(jPreResult.getText())))
		{
			changed = true;
			_e_resultStart = jPreResult.getText();
		}

		if (jNotRealized != null && (! _notRealized.equals(jNotRealized.getText())))
		{
			changed = true;
			_notRealized = jNotRealized.getText();
		}

		if (jExplanation != null && (! _d_explanation.equals(jExplanation.getText())))
		{
			changed = true;
			_d_explanation = jExplanation.getText();
		}
		if (jTitle != null && (! _c_title.equals(jTitle.getText())))
		{
			changed = true;
			_c_title = jTitle.getText();
		}
		for (CustomTestStepRuleContent r : _ruleList)
			if (r.updateFromGUI())
				changed = true;
		for (TestStepRuleReference r : _referenceList)
			if (r.updateFromGUI())
				changed = true;
		return changed;
	}	
	/**
	 * Returns localized messages, empty when the rule set is consistent. The title must be set and
	 * at least one rule must exist, and a rule list holding only Else is reported. Pairs with
	 * equal type and threshold are reported, and each rule's own check adds its messages.
	 * Thresholds are then compared against the range covered by earlier rules in list order.
	 */
	public ArrayList<String> errorCheck()
	//-----------------------------------
	{
		ArrayList<String> msgList = new ArrayList<String>();
		String header = "";
		if (this._c_title.length() == 0)
			msgList.add(header + Messages.getString("CustomTestStepContent.0002")); //$NON-NLS-1$
		if (this._ruleList.size() == 0)
			msgList.add(header + Messages.getString("CustomTestStepContent.0003")); //$NON-NLS-1$

		// Running bounds of the value ranges already covered by earlier Smaller or SmallerEqual
		// rules (max) and GreaterEqual or Greater rules (min), with the index of the rule that set
		// each. Null means no such rule yet.
		Double alreadyCheckedRangeMax = null;
		int ixRuleAlreadyCheckedRangeMax = 0;  
		Double alreadyCheckedRangeMin = null;
		int ixRuleAlreadyCheckedRangeMin = 0;  
		for (int ixRule=0; ixRule < _ruleList.size(); ixRule++)
		{
			CustomTestStepRuleContent rule = _ruleList.get(ixRule);
			// The prefix names the rule by its one-based index in brackets, so the first rule is
			// tagged [1].
			String h2 = Messages.getString("CustomTestStepContent.0004") + " [" + (ixRule + 1) + "]: ";
			if (_ruleList.size() == 1)
				if ("Else".equals(_ruleList.get(0).getRuleType()))
					msgList.add(header + h2 + Messages.getString("CustomTestStepContent.0026"));
				
			// Compares against all other rules, before and after, so a duplicate pair A and B
			// yields one message on A and one on B; thresholds are compared with exact double
			// equality.
			for (int ixComp=0; ixComp < _ruleList.size(); ixComp++)
			{
				if (ixComp == ixRule)
					continue;
				CustomTestStepRuleContent rComp = _ruleList.get(ixComp);
				if ((rComp.getRuleType().equals(rule.getRuleType())) && (rComp.getThreshold() == rule.getThreshold()))
				msgList.add(header + h2 + Messages.getString("CustomTestStepContent.0005") + " [" + (ixComp + 1) + "] " + Messages.getString("CustomTestStepContent.0006")); //$NON-NLS-1$
			}

			msgList.addAll(rule.errorCheck(header + h2)); 
			
			double v = rule.getThreshold();
			if (rule.getRuleType().equals("Smaller"))
			{
				if ((alreadyCheckedRangeMax != null) && (alreadyCheckedRangeMax >= v))
				{
					msgList.add(header + h2 + Messages.getString("CustomTestStepContent.0007") + " " + v + " " + Messages.getString("CustomTestStepContent.0008") + " [" + (ixRuleAlreadyCheckedRangeMax + 1) + "] " + Messages.getString("CustomTestStepContent.0009")); //$NON-NLS-1$
				}
				// For Smaller the covered upper bound is stored as the largest double below the
				// threshold. For example, after Smaller 10 a later Smaller or SmallerEqual with a
				// threshold below 10, such as 9.5, is reported against this rule.
				alreadyCheckedRangeMax = Math.nextAfter(rule.getThreshold(), Double.NEGATIVE_INFINITY);
				ixRuleAlreadyCheckedRangeMax = ixRule; 
			}
			// A repeated SmallerEqual 10 is reported here since 10 >= 10, as well as by the
			// duplicate check above.
			if (rule.getRuleType().equals("SmallerEqual"))
			{
				if ((alreadyCheckedRangeMax != null) && (alreadyCheckedRangeMax >= v))
				{
					msgList.add(header + h2 + Messages.getString("CustomTestStepContent.0010") + " " + v + " " + Messages.getString("CustomTestStepContent.0011") + " [" + (ixRuleAlreadyCheckedRangeMax + 1) + "] " + Messages.getString("CustomTestStepContent.0012")); //$NON-NLS-1$
				}
				// Unlike Smaller, the threshold itself is covered, so it is stored unchanged.
				alreadyCheckedRangeMax = rule.getThreshold();
				ixRuleAlreadyCheckedRangeMax = ixRule; 
			}
			// Equal does not move either bound; it is only checked against both. After
			// SmallerEqual 10, Equal 7 is reported since 10 >= 7; after GreaterEqual 20, Equal 25
			// is reported since 20 <= 25.
			if (rule.getRuleType().equals("Equal"))
			{
				if ((alreadyCheckedRangeMax != null) && (alreadyCheckedRangeMax >= v))
				{
					msgList.add(header + h2 + Messages.getString("CustomTestStepContent.0013") + " " + v + " " + Messages.getString("CustomTestStepContent.0014") + " [" + (ixRuleAlreadyCheckedRangeMax + 1) + "] " + Messages.getString("CustomTestStepContent.0015")); //$NON-NLS-1$
				}
				if ((alreadyCheckedRangeMin != null) && (alreadyCheckedRangeMin <= v))
				{
					msgList.add(header + h2 + Messages.getString("CustomTestStepContent.0016") + " " + v + " " + Messages.getString("CustomTestStepContent.0017") + " [" + (ixRuleAlreadyCheckedRangeMin + 1) + "] " + Messages.getString("CustomTestStepContent.0018")); //$NON-NLS-1$
				}
			}
			
			// Mirror of SmallerEqual on the lower side: GreaterEqual 20 followed by GreaterEqual
			// 30 is reported since 20 <= 30.
			if (rule.getRuleType().equals("GreaterEqual"))
			{
				if ((alreadyCheckedRangeMin != null) && (alreadyCheckedRangeMin <= v))
				{
					msgList.add(header + h2 + Messages.getString("CustomTestStepContent.0019") + " " + v + " " + Messages.getString("CustomTestStepContent.0020") + " [" + (ixRuleAlreadyCheckedRangeMin + 1) + "] " + Messages.getString("CustomTestStepContent.0021")); //$NON-NLS-1$
				}
				alreadyCheckedRangeMin = rule.getThreshold();
				ixRuleAlreadyCheckedRangeMin = ixRule; 
			}
			if (rule.getRuleType().equals("Greater"))
			{
				if ((alreadyCheckedRangeMin != null) && (alreadyCheckedRangeMin <= v))
				{
					msgList.add(header + h2 + Messages.getString("CustomTestStepContent.0022") + " " + v + " " + Messages.getString("CustomTestStepContent.0023") + " [" + (ixRuleAlreadyCheckedRangeMin + 1) + "] " + Messages.getString("CustomTestStepContent.0024")); //$NON-NLS-1$
				}
				// For Greater the covered lower bound is stored as the smallest double above the
				// threshold. For example, after Greater 5 a later GreaterEqual above 5, such as
				// 5.5, is reported against this rule.
				alreadyCheckedRangeMin = Math.nextAfter(rule.getThreshold(), Double.POSITIVE_INFINITY);
				ixRuleAlreadyCheckedRangeMin = ixRule; 
			}
			// Else matches every value, so any rule after it could never be chosen by
			// getSuggestion; only the last position is accepted.
			if (rule.getRuleType().equals("Else"))
				if (ixRule != _ruleList.size() - 1)
					msgList.add(header + h2 + Messages.getString("CustomTestStepContent.0025")); //$NON-NLS-1$
		}
		return msgList;
	}
	
	/**
	 * Writes this rule's text at the bookmark named by entry. It returns without writing when
	 * there is no document or no tag. A WordException is logged and swallowed, while IOException
	 * is declared and not caught here.
	 */
	@Override
	public void process(Entry entry, OleWordDocument wordDoc, Document document, LogViewer log) throws WordException, IOException
	//--------------------------------------------------------------------------------------------------------------------------
	{
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "Textmarke:  \"" + entry.getField()); //$NON-NLS-1$
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   TestStepRule.process 000"); //$NON-NLS-1$
		if (document == null) 
			return;
		String attr = get_b_Tag();
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   attr  : " + attr); //$NON-NLS-1$
		if (attr == null || attr.trim().length() == 0) {
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   NO attr  : RETURN"); //$NON-NLS-1$
			return;
		}

		// Stays null when the lookup fails in any way, including a non-numeric XML attribute, or
		// when the document is neither XML nor a channel set. Null selects the not-realized text.
		Double resultValue = null;
		if (document != null)
		{
			try {
				if (document instanceof XMLDocument)
				{
					// XML attributes are text and must parse as a double, such as 12.5. A value
					// like 12,5 throws, is caught below, and counts as no result.
					resultValue = Double.parseDouble ( ((XMLDocument)document).getAttribute(attr) );
				}
				else
					if (document instanceof ChannelSetDocument) 
					{
						// For channel sets the tag is looked up as a channel id within this rule's
						// partition.
						resultValue = ((ChannelSetDocument)document).getStatisticValueByChannelId(getIxPartition() ,attr);
					}
			} catch (Exception e) {
				// no result to be found
				resultValue = null;
			}
		}
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   docVal: " + resultValue); //$NON-NLS-1$

		try {
			if (log != null)
				log.addText(Messages.getString("CopyContentRule.0000") + " \"" + entry.getField() + "\" " + "(" + getDescription() + ")" + " ");
			// Text is inserted at the bookmark position, so the title must be written before the
			// body.
			wordDoc.gotoBookmark(entry.getField());
			
			// A non-empty title is written in bold, then bold is switched off and two paragraph
			// breaks separate it from the body.
			if (get_c_Title() != null && !get_c_Title().isEmpty())
			{
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Title  : " + get_c_Title()); //$NON-NLS-1$
				wordDoc.setFontBold(true);
				wordDoc.insertText(get_c_Title());
				wordDoc.setFontBold(false);
				wordDoc.insertParagraph();
				wordDoc.insertParagraph();
			}
			else
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   No title"); //$NON-NLS-1$
			
			String replacement = buildPlainText(resultValue);
			// The text before substitution is logged only when there are references to substitute;
			// otherwise the log line after replaceReferences shows the same text.
			if (_referenceList.size() > 0)
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   replacement:\n\"" + replacement + "\""); //$NON-NLS-1$
			replacement = replaceReferences(replacement, document);
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   replacement:\n\"" + replacement + "\""); //$NON-NLS-1$
			wordDoc.insertText(replacement);

			// Removed only after all text is in place; a WordException earlier leaves the bookmark
			// in the document.
			wordDoc.deleteBookmark(entry.getField());
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   replaceBookmark"); //$NON-NLS-1$
			if (log != null) 
				log.addText(Messages.getString("CopyContentRule.0001") + "\n");
			
		} catch (WordException ex) {
			if (log != null) 
				log.addText(Messages.getString("CustomTestStepsRule.0004") + ": " + ex.getMessage() + "." + "\n");

		}
	}

	/**
	 * Replaces every occurrence of each reference marker with that reference's value from the
	 * document, in list order, so text produced by one reference can be matched by a later marker.
	 * XML values are inserted as raw attribute text, and channel-set values via Double.toString,
	 * such as 3.0. A reference whose value cannot be read leaves its marker in the text.
	 */
	private String replaceReferences(String replacement, Document document) 
	//----------------------------------------------------------------------
	{
		String out = replacement;

		for (TestStepRuleReference ref : _referenceList)
		{
			String resultValue = null;
			if (document != null)
			{
				try {
					if (document instanceof XMLDocument)
					{
						resultValue = ((XMLDocument)document).getAttribute(ref.getSource());
					}
					else
						if (document instanceof ChannelSetDocument) 
						{
							resultValue = Double.toString( ((ChannelSetDocument)document).getStatisticValueByChannelId(ref.getIxPartition() ,ref.getSource()) );
						}
				} catch (Exception e) {
					// no result to be found
					resultValue = null;
				}
			}
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   reference: " + ref.getMarker() + " -> " + resultValue); //$NON-NLS-1$
			if (resultValue != null)
				out = out.replace(ref.getMarker(), resultValue);
		}
		return out;
	}

	/**
	 * Assembles the body: the explanation plus CRLF when non-empty, then either the not-realized
	 * text when result is null, or the sentence start, result, measurement, sentence end and
	 * suggestion. The result part, suggestion included, is dropped entirely when either the start
	 * or the end text is empty. For example, start "Value was", result 12.5, measurement "mV" and
	 * end "recorded." give "Value was 12.5 mV recorded." with the suggestion on a new line.
	 */
	public String buildPlainText(Double result) 
	//----------------
	{
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Explanation : \"" + get_d_Explanation() + "\""); //$NON-NLS-1$
		String text = "";
		if (!get_d_Explanation().isEmpty())
			text += get_d_Explanation() + "\r\n";
		
		if (result == null)
		{
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Not realized (result == null): \"" + getNotRealized() + "\""); //$NON-NLS-1$
			text += getNotRealized();
		}
		else 
		{
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Sentence start : \"" + get_e_ResultStart() + "\""); //$NON-NLS-1$
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Result : \"" + result + "\""); //$NON-NLS-1$
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Measurement : \"" + getMeasurement() + "\""); //$NON-NLS-1$	//$NON-NLS-1$
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Sentence end : \"" + get_f_ResultEnd() + "\""); //$NON-NLS-1$	//$NON-NLS-1$
			
			if (!get_e_ResultStart().isEmpty() && !get_f_ResultEnd().isEmpty())
			{
				text += get_e_ResultStart();
				text += " " + result + " " + getMeasurement() + " ";		// Blanks between numbers and texts !!!
				text += get_f_ResultEnd();
				text += getSuggestion(result);
			}
		}
		return text;
	}
	
	/**
	 * Picks the suggestion of the first rule, in list order, whose comparison with value holds;
	 * Else always matches. With no hit the default text from the message bundle is used, and an
	 * empty list gives an empty string. A non-empty result starts with CRLF so it lands on its own
	 * line. With rules Smaller 10 then Else and value 12, Smaller fails since 12 < 10 is false, so
	 * Else hits and its suggestion is returned.
	 */
	public String getSuggestion(double value) 
	//---------------------------------------
	{
		if (_ruleList.size() == 0)
		{
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   No rules : no suggestion"); //$NON-NLS-1$
			return "";
		}

		String out = Messages.getString("CustomTestStepContent.0001");
		for (int ixR=0; ixR < _ruleList.size(); ixR++)
		{
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Rule [" + ixR + "]"); //$NON-NLS-1$
			CustomTestStepRuleContent r = _ruleList.get(ixR);
			boolean compare = false;
			// Type names are matched ignoring case. An unknown type leaves compare false and the
			// rule is skipped.
			if (r.getRuleType().equalsIgnoreCase("Smaller"))
				compare = value < r.getThreshold();
			else 
			if (r.getRuleType().equalsIgnoreCase("SmallerEqual"))
				compare = value <= r.getThreshold();
			else 
			if (r.getRuleType().equalsIgnoreCase("Equal"))
				compare = value == r.getThreshold();
			else 
			if (r.getRuleType().equalsIgnoreCase("GreaterEqual"))
				compare = value >= r.getThreshold();
			else
			if (r.getRuleType().equalsIgnoreCase("Greater"))
				compare = value > r.getThreshold();
			else 
			if (r.getRuleType().equalsIgnoreCase("Else"))
				compare = true;
			if (compare) 
			{
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "      HIT"); //$NON-NLS-1$
				out = r.getSuggestion();
				break;
			}
		}
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   Suggestion : \"" + out + "\""); //$NON-NLS-1$	//$NON-NLS-1$
		out = "\r\n" + out;
		return out;
	}
	
	/**
	 * Since the _b_tag field may contain more than just the tag, it has to be set from the Gui using
	 * this method.
	 * @param source the readable tag to be stored in _b_tag.
	 */
	public void setSource(Object source) throws IllegalArgumentException
	//------------------------------------------------------------------
	{
		// A String becomes both tag and description. A ConfigChannel stores its id as the tag and
		// "id: description" as the label, for example C1: Pressure for id C1. Any other object, or
		// null, sets the tag to empty and leaves the description unchanged.
		String tgn = "";
		if (source instanceof String)
		{
			tgn = (String)source;
			_tagDescription = tgn;
		}
		if (source instanceof ChannelSetConfiguration.ConfigChannel)
		{
			tgn = ((ChannelSetConfiguration.ConfigChannel)source).getId();
			_tagDescription = tgn + ": " + ((ChannelSetConfiguration.ConfigChannel)source).getDescription();
		}
		this.set_b_Tag(tgn);
	}

	/**
	 * Returns only the tag, not the object passed to setSource.
	 */
	public Object getSource()
	//-----------------------
	{
		return get_b_Tag();
	}
	
	/**
	 * Static and localized; process uses it to name the rule in the log.
	 */
	public static String getDescription()
	//-----------------------------------
	{
		return Messages.getString("TestStepRule.0006");
	}

	/**
	 * Nothing to reset; a new rule already starts with empty fields and lists.
	 */
	@Override
	public void initializeEmpty() 
	//----------------------------
	{
	}
	
	/**
	 * Stores the tag as the description on first read when the description is empty. A later call
	 * to set_b_Tag alone does not update it.
	 */
	public String getTagDescription()
	//-----------------------
	{
		if (_tagDescription.length() == 0)
		{
			_tagDescription = get_b_Tag();
		}
		return _tagDescription;
	}

	public void setTagDescription(String descr)
	//-----------------------
	{
		_tagDescription = descr;
	}

	/**
	 * Returns the field directly, without the tag fallback of getTagDescription, so it can be
	 * empty.
	 */
	@Override
	public String toString()
	//----------------------
	{
		return _tagDescription;
	}

	public void changedUpdate(DocumentEvent arg0) 
	//----------------------------
	{
		// Is only fired on STYLE changes !
	}

	/**
	 * Insert and remove events arrive from every text area this object listens to, including rule
	 * thresholds and suggestions.
	 */
	public void insertUpdate(DocumentEvent arg0) 
	//-------------------------------------------
	{
		if (!_isInternal) setDirty();
	}

	public void removeUpdate(DocumentEvent arg0) 
	//-------------------------------------------
	{
		if (!_isInternal) setDirty();
	}

	/**
	 * Appends a rule with the defaults of CustomTestStepRuleContent; the editor shows it only
	 * after repaintList.
	 */
	public void newRule()
	//-------------------
	{
		this.getRuleList().add(new CustomTestStepRuleContent());
		setDirty();
	}

	private void setDirty() 
	//----------------------
	{
		_isDirty = true;
	}

	public boolean isDirty() 
	//----------------------
	{
		return _isDirty;
	}

	/**
	 * Offers one numbered choice per rule plus a final extra choice, and uses the returned value
	 * as a list index. With 3 rules the options are 1, 2, 3 and the extra one. Picking 2 removes
	 * index 1, while -1 or the extra choice at index 3 removes nothing.
	 */
	public void deleteRule()
	//-----------------------
	{
		ArrayList<CustomTestStepRuleContent> rl = this.getRuleList();
		int nbRules = rl.size();
		String[] rNames = new String[nbRules + 1];
		for (int ixR=0; ixR < nbRules; ixR++)
			rNames[ixR] = " " + Integer.toString(ixR + 1);
		rNames[nbRules] = Messages.getString("CustomTestStepEditorModel.0036"); //$NON-NLS-1$
		int ret = MTUtil.showOptionDialog(jExternalParentPanel
				, Messages.getString("CustomTestStepEditorModel.0037") + Messages.getString("CustomTestStepEditorModel.0038") //$NON-NLS-1$ //$NON-NLS-2$
				, Messages.getString("CustomTestStepEditorModel.0039") //$NON-NLS-1$
				, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, rNames, rNames[0]);
		if (ret != -1 && ret < nbRules)
		{
			rl.remove(ret);
			setDirty();
		}
	}

	/**
	 * A new reference gets its marker from setMarkerName before it is added to the list.
	 */
	public void newReference() 
	//-------------------------
	{
		TestStepRuleReference ref = new TestStepRuleReference();
		ref.setMarkerName();
		this.getReferenceList().add(ref);
		setDirty();
	}

	/**
	 * Same selection scheme as deleteRule, applied to the reference list.
	 */
	public void deleteReference() 
	//---------------------------
	{
		ArrayList<TestStepRuleReference> rl = this.getReferenceList();
		int nbRules = rl.size();
		String[] rNames = new String[nbRules + 1];
		for (int ixR=0; ixR < nbRules; ixR++)
			rNames[ixR] = " " + Integer.toString(ixR + 1);
		rNames[nbRules] = Messages.getString("CustomTestStepEditorModel.0036"); //$NON-NLS-1$
		int ret = MTUtil.showOptionDialog(jExternalParentPanel
				, Messages.getString("TestStepRule.0007") + Messages.getString("CustomTestStepEditorModel.0038") //$NON-NLS-1$ //$NON-NLS-2$
				, Messages.getString("TestStepRule.0008") //$NON-NLS-1$
				, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, rNames, rNames[0]);
		if (ret != -1 && ret < nbRules)
		{
			rl.remove(ret);
			setDirty();
		}
	}



	/**
	 * Copies the combo box selection into the rule. The combo box must exist, which holds when
	 * this is reached from an action it fired.
	 */
	public void updateRuleType(int ixRule)
	//------------------------------------
	{
		CustomTestStepRuleContent r = this.getRuleList().get(ixRule);
		r.setRuleTypeByIndex(r.jRuleType.getSelectedIndex());
		setDirty();
	}

	/**
	 * updateFromGUI runs first because createRulePanel refills every control from the fields, so
	 * typed text not yet copied back would be lost.
	 */
	void repaintList()
	//----------------
	{
		this.updateFromGUI();
		jExternalParentPanel.removeAll();
		createRulePanel(jExternalParentPanel);
	}

	/**
	 * Dispatches on the action command. tstSave is checked separately; then one chain handles list
	 * edits, each of which rebuilds the panel. ruleType commands hold the rule index after a
	 * space, so ruleType 2 targets the third rule. refSource changes only mark the rule dirty.
	 */
	public void actionPerformed(ActionEvent e)
	//----------------------------------------
	{
		System.out.println("TestStepRule.actionPerformed : " + e.getActionCommand());

		String cmd = e.getActionCommand();
		if (cmd.equals("tstSave"))
		{
			this.ruleWithGuiEvent(RuleWithGuiListener.EventType.Save);
		}
		
		if (cmd.equals("delRule"))
		{
			deleteRule();
			repaintList();
			jScroller.revalidate();
			jScroller.repaint();
		}
		else
			if (cmd.equals("addRule"))
			{
				newRule();
				repaintList();
				jScroller.revalidate();
				jScroller.repaint();
			} 
			else
				if (cmd.equals("addRef"))
				{
					this.newReference();
					repaintList();
					jScroller.revalidate();
					jScroller.repaint();
				} 
				else
					if (cmd.equals("delRef"))
					{
						deleteReference();
						repaintList();
						jScroller.revalidate();
						jScroller.repaint();
					} 
					else
						if (cmd.startsWith("ruleType"))
						{
							String[] t = e.getActionCommand().split(" ");
							int ixRule = Integer.parseInt(t[1]);
							updateRuleType(ixRule);
							repaintList();
						}
						else 
							if (cmd.startsWith("refSource"))
								setDirty();
	}

	/**
	 * Read when createRulePanel builds the reference source choices.
	 */
	@Override
	public void setTemplateDescriptor(TemplateDescriptor descriptor) 
	//---------------------------------------------------------------
	{
		this._templateDescriptor = descriptor;
	}

	/**
	 * Partition for the main tag lookup; references pass their own index in replaceReferences.
	 */
	@Override
	public int getIxPartition() 
	//---------------------------
	{
		return _ixPartition;
	}

	@Override
	public void setIxPartition(int ix) 
	//--------------------------------------------
	{
		_ixPartition = ix;		
	}
}

/*
 * Shows a two-part grid of check boxes and binds it to an XML element whose Teil1 and Teil2
 * children each hold Links and Rechts children with one attribute per row, a0 upward. connect
 * copies those attribute values into the boxes, and update writes the box states back. Every box
 * toggle runs updateCounter. It recounts both parts, writes sums, totals and percentages as
 * attributes on node_ and into the summary labels, marks the panel dirty and notifies the value
 * listeners registered for that part. Marking and notifying start only after the first layout
 * pass.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLWTTEditor extends XMLPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The same property name is used for the events of all three counters; the listener lists, not
	 * the name, tell the counters apart.
	 */
	public final static String PROPERTY_UPDATECOUNT = "updateCount";

	private final String TOOLTIP_MAIN = Messages.getString("XMLWTTEditor.0000");	 //$NON-NLS-1$
	private final String TOOLTIP_BOX = Messages.getString("XMLWTTEditor.0001") + 	 //$NON-NLS-1$
			" [BACKSPACE]="+Messages.getString("XMLWTTEditor.0002")              +       //$NON-NLS-1$ //$NON-NLS-2$
			" [BUCHSTABE]="+Messages.getString("XMLWTTEditor.0003")              ; //$NON-NLS-1$//$NON-NLS-2$
	/**
	 * Picks which label fills the last cell of part 1's summary: the pair count of part 1 or the
	 * count of single boxes selected in part 1.
	 */
	public static enum Mode{WTT1_PAIRS, WTT1_SINGLETONS};
	
	private JPanel body_;

	private String module_ = null;

	// Labels

	private XMLLabel top1_, top2_, top1L_, top1R_, top2L_, top2R_, botR_, botL_;
	private XMLLabel sum1Links_, sum1Rechts_, sum2Links_, sum2Rechts_;
	private XMLLabel proz1Links_, proz1Rechts_, proz2Links_, proz2Rechts_;
	/**
	 * richtige1_ and paare1_ are both always created and updated, but the mode adds only one of
	 * them to the panel.
	 */
	private XMLLabel richtige1_,paare1_, paare2_;

	/**
	 * These hold the counts from the last updateCounter run; the item listeners read them before
	 * recounting to supply the old value of their change events.
	 */
	private int _cntRichtige1 = 0;
	private int _cntRichtigePaare1 = 0;
	private int _cntRichtigePaare2 = 0;

	/**
	 * Names of attributes on node_, looked up as "@" plus the name; updateCounter writes the
	 * per-part, per-column results into them.
	 */
	private final String a_sum1Links = "summeLinksTeil1"; //$NON-NLS-1$
	private final String a_sum1Rechts = "summeRechtsTeil1";	 //$NON-NLS-1$
	private final String a_sum2Links = "summeLinksTeil2"; //$NON-NLS-1$
	private final String a_sum2Rechts = "summeRechtsTeil2"; //$NON-NLS-1$
	
	private final String a_gesamt1Links = "gesamtLinksTeil1"; //$NON-NLS-1$
	private final String a_gesamt1Rechts = "gesamtRechtsTeil1"; //$NON-NLS-1$
	private final String a_gesamt2Links = "gesamtLinksTeil2"; //$NON-NLS-1$
	private final String a_gesamt2Rechts = "gesamtRechtsTeil2"; //$NON-NLS-1$
	
	private final String a_proz1Links = "anteilLinksTeil1"; //$NON-NLS-1$
	private final String a_proz1Rechts = "anteilRechtsTeil1"; //$NON-NLS-1$
	private final String a_proz2Links = "anteilLinksTeil2"; //$NON-NLS-1$
	private final String a_proz2Rechts = "anteilRechtsTeil2"; //$NON-NLS-1$
	
	/**
	 * These three attributes hold the pair results of both parts together: selected pairs,
	 * possible pairs and their rounded percentage.
	 */
	private final String a_sumPaareGesamt  = "summePaareGesamt";		    //$NON-NLS-1$
	private final String a_gesamtPaare     = "gesamtPaare";			        //$NON-NLS-1$
	private final String a_prozPaareGesamt = "anteilPaareGesamt";          //$NON-NLS-1$

	// class to store all boxes of one row

	class WTTBoxPair
	{
		/**
		 * box1 is the first column of a row and is bound to the Links attribute; box2 is the
		 * second column and is bound to Rechts.
		 */
		WTTBox box1=null;
		WTTBox box2=null;

		public WTTBoxPair(WTTBox b1, WTTBox b2)
		{
			box1 = b1; box2 = b2;
		}
		/**
		 * A row counts as a pair only when both of its boxes are selected.
		 */
		public boolean isPairSelected()
		{
			if (box1.isSelected() && box2.isSelected()) return true;
			return false;
		}
		public boolean isBox1Selected()
		{
			return box1.isSelected();
		}
		public boolean isBox2Selected()
		{
			return box2.isSelected();
		}
		/**
		 * Box index 1 addresses box1 and 2 addresses box2; any other index is ignored.
		 */
		public void selectBox(int box, boolean b) {
			switch (box) {
			case 1:
				box1.setSelected(b);
				break;
			case 2:
				box2.setSelected(b);
				break;
			}
		}
		/**
		 * Returns false for any index other than 1 or 2.
		 */
		public boolean isSelected(int box) {
			switch (box) {
			case 1:
				return box1.isSelected();
			case 2:
				return box2.isSelected();
			}
			return false;
		}
		public void setErrorText(int box, String text) {
			switch (box) {
			case 1:
				box1.setErrorText(text);
				break;
			case 2:
				box2.setErrorText(text);
				break;
			}
		}
		/**
		 * Returns an empty string for any index other than 1 or 2, which updatePair then treats as
		 * "no error text".
		 */
		public String getErrorText(int box) {
			switch (box) {
			case 1:
				return box1.getErrorText();
			case 2:
				return box2.getErrorText();
			}
			return ""; //$NON-NLS-1$
		}
		public void setEnabled(boolean b)
		{
			box1.setEnabled(b);
			box2.setEnabled(b);
		}
		/**
		 * Reports true only when both boxes are enabled, so one disabled box makes the whole row
		 * read as disabled.
		 */
		public boolean isEnabled()
		{
			if (box1.isEnabled() && box2.isEnabled()) return true;
			return false;
		}

	}

	/**
	 * Rows are kept in table order, so the pair at index i is bound to attribute a<i> of its part.
	 */
	private ArrayList<WTTBoxPair> boxList1_ = new ArrayList<WTTBoxPair>();	// left side
	private ArrayList<WTTBoxPair> boxList2_ = new ArrayList<WTTBoxPair>();	// right side

	/**
	 * Each list is notified by one item listener class: part-1 singletons, part-1 pairs, and part
	 * 2 respectively.
	 */
	private LinkedList<PropertyChangeListener> _valueListener_RP_XMLTextField01Singletons = new LinkedList<PropertyChangeListener>();
	private LinkedList<PropertyChangeListener> _valueListener_RP_XMLTextField01Pairs = new LinkedList<PropertyChangeListener>();
	private LinkedList<PropertyChangeListener> _valueListener_RP_XMLTextField02 = new LinkedList<PropertyChangeListener>();

	// first & last box needed to handle focus

	private WTTBox firstBox_ = null;
	/**
	 * firstBox_ is the first box of part 1 and receives focus redirected to the panel; lastBox_ is
	 * the final box in part 2's focus chain and hands focus on to the panel's next component.
	 */
	private WTTBox lastBox_  = null;

	/**
	 * Creates a new instance of XMLWTTEditor 
	 * @param mode - WTT1_PAIRS shows the pair count of part 1, WTT1_SINGLETONS the count of single boxes
	 */
	public XMLWTTEditor(Mode mode) {

		// Instance field initializers, including the row tables and the item listeners declared at
		// the end of the class, run before this body, so init can already use them.
		init(mode);
		setToolTipText(TOOLTIP_MAIN);
	}

	private void init(Mode mode) {

		initBody(mode);
		setLayout( new BorderLayout());
		add(body_, BorderLayout.CENTER);
	}

	/**
	 * dirtyMode_ turns on with the first layout and stays on; box changes before that neither set
	 * the dirty flag nor notify value listeners.
	 */
	public void doLayout() {
		dirtyMode_ = true;
		super.doLayout();
	}

	private void initBody(Mode mode) {

		body_ = new JPanel();
		body_.setLayout( new BorderLayout() );
		// The main panel must be built before the sum panel, because createSumPanel calls
		// updateCounter, which reads the filled box lists.
		body_.add(createTopPanel(), BorderLayout.NORTH);
		body_.add(createMainPanel(), BorderLayout.CENTER);
		body_.add(createSumPanel(mode), BorderLayout.SOUTH);
	}

	private JPanel createTopPanel() {

		JPanel topPanel = new JPanel();
		// Two rows: the headings of part 1 and part 2, then a pair of column headings under each.
		GridLayout layout = new GridLayout(2, 2);
		layout.setHgap(20);
		topPanel.setLayout(layout);
		topPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		// zeile 1

		top1_ = createLabel(Messages.getString("XMLWTTEditor.0004") + " 1", SwingConstants.CENTER, topPanel.getFont(), Font.BOLD, MediTools.guiScale(12)); //$NON-NLS-1$ //$NON-NLS-2$
		topPanel.add(top1_);

		top2_ = createLabel(Messages.getString("XMLWTTEditor.0005") + " 2", SwingConstants.CENTER, topPanel.getFont(), Font.BOLD, MediTools.guiScale(12)); //$NON-NLS-1$ //$NON-NLS-2$
		topPanel.add(top2_);

		// zeile 2

		JPanel sidePanel = new JPanel();
		layout = new GridLayout(1, 2);
		sidePanel.setLayout(layout);

		top1L_ = createLabel(" "+Messages.getString("XMLWTTEditor.0006"), SwingConstants.LEFT, topPanel.getFont(), Font.PLAIN, MediTools.guiScale(12)); //$NON-NLS-1$ //$NON-NLS-2$
		sidePanel.add(top1L_);
		top1R_ = createLabel(Messages.getString("XMLWTTEditor.0007"), SwingConstants.LEFT, topPanel.getFont(), Font.PLAIN, MediTools.guiScale(12)); //$NON-NLS-1$
		sidePanel.add(top1R_);
		topPanel.add(sidePanel);

		sidePanel = new JPanel();
		layout = new GridLayout(1, 2);
		sidePanel.setLayout(layout);

		top2L_ = createLabel(" "+Messages.getString("XMLWTTEditor.0008"), SwingConstants.LEFT, topPanel.getFont(), Font.PLAIN, MediTools.guiScale(12)); //$NON-NLS-1$ //$NON-NLS-2$
		sidePanel.add(top2L_);
		top2R_ = createLabel(Messages.getString("XMLWTTEditor.0009"), SwingConstants.LEFT, topPanel.getFont(), Font.PLAIN, MediTools.guiScale(12)); //$NON-NLS-1$
		sidePanel.add(top2R_);
		topPanel.add(sidePanel);

		JPanel panel = new JPanel();
		panel.setLayout( new BorderLayout() );
		panel.add(topPanel, BorderLayout.NORTH);
		JLabel gap = new JLabel();
		gap.setPreferredSize(new Dimension(MediTools.guiScale(10), MediTools.guiScale(10)));
		gap.setMinimumSize(new Dimension(MediTools.guiScale(10), MediTools.guiScale(10)));
		panel.add(gap, BorderLayout.SOUTH);
		return panel;
	}

	private JPanel createMainPanel()
	{
		JPanel panel = new JPanel();
		GridLayout layout = new GridLayout(1, 2);
		layout.setHgap(20);
		panel.setLayout(layout);

		// List id 0 builds part 1 with the part-1 listeners and sets firstBox_; id 1 builds part 2
		// with the snaking focus order and sets lastBox_.
		panel.add(createCheckboxPanel(teil1Const_, boxList1_, 0));
		panel.add(createCheckboxPanel(teil2Const_, boxList2_, 1));
		return panel;
	}

	private JPanel createSumPanel(Mode mode)
	{
		JPanel sumPanel = new JPanel();
		GridLayout layout = new GridLayout(1, 2);
		layout.setHgap(20);
		sumPanel.setLayout(layout);
		sumPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		JPanel teilsumPanel = new JPanel();
		// Three rows of two cells: sums, percentages, then a bold caption next to a bold count.
		layout = new GridLayout(3, 2);
		teilsumPanel.setLayout(layout);

		//first row
		sum1Links_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.PLAIN, MediTools.guiScale(11)); //$NON-NLS-1$
		teilsumPanel.add( sum1Links_ );
		sum1Rechts_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.PLAIN, MediTools.guiScale(11)); //$NON-NLS-1$
		teilsumPanel.add( sum1Rechts_ );
		//second row
		proz1Links_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.PLAIN, MediTools.guiScale(11)); //$NON-NLS-1$
		teilsumPanel.add( proz1Links_ );
		proz1Rechts_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.PLAIN, MediTools.guiScale(11)); //$NON-NLS-1$
		teilsumPanel.add( proz1Rechts_ );
		//third row
		botR_ = createLabel(" "+Messages.getString("XMLWTTEditor.0010") + ":", SwingConstants.LEFT, teilsumPanel.getFont(), Font.BOLD, MediTools.guiScale(12)); //$NON-NLS-1$ //$NON-NLS-2$
		teilsumPanel.add( botR_ );
		// paare1_ is created here too because updateCounter sets the text of both labels whatever
		// the mode.
		richtige1_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.BOLD, MediTools.guiScale(12));  //$NON-NLS-1$
		paare1_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.BOLD, MediTools.guiScale(12));  //$NON-NLS-1$
		switch(mode)
		{
		    case WTT1_PAIRS:
        		teilsumPanel.add(paare1_);
		        break;
		    case WTT1_SINGLETONS:
        		teilsumPanel.add(richtige1_);
                break;
		}
		sumPanel.add(teilsumPanel);

		teilsumPanel = new JPanel();
		layout = new GridLayout(3, 2);
		teilsumPanel.setLayout(layout);
		//first row
		sum2Links_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.PLAIN, MediTools.guiScale(11)); //$NON-NLS-1$
		teilsumPanel.add( sum2Links_ );
		sum2Rechts_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.PLAIN, MediTools.guiScale(11)); //$NON-NLS-1$
		teilsumPanel.add( sum2Rechts_ );
		//second row
		proz2Links_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.PLAIN, MediTools.guiScale(11)); //$NON-NLS-1$
		teilsumPanel.add( proz2Links_ );
		proz2Rechts_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.PLAIN, MediTools.guiScale(11)); //$NON-NLS-1$
		teilsumPanel.add( proz2Rechts_ );
		//third row
		botL_ = createLabel(" "+Messages.getString("XMLWTTEditor.0011") + ":", SwingConstants.LEFT, teilsumPanel.getFont(), Font.BOLD, MediTools.guiScale(12));  //$NON-NLS-1$ //$NON-NLS-2$
		teilsumPanel.add( botL_ );
		paare2_ = createLabel("", SwingConstants.LEFT, teilsumPanel.getFont(), Font.BOLD, MediTools.guiScale(12));  //$NON-NLS-1$
		teilsumPanel.add(paare2_);

		// Fills the new labels with their initial counts; it must come after paare2_ exists,
		// because updateCounter writes to it.
		updateCounter();

		sumPanel.add(teilsumPanel);
		return sumPanel;
	}


	/**
	 * Builds one part as a grid with one row per table row and two boxes per row, appends a
	 * WTTBoxPair for each row to boxList, and wires the listeners and focus order chosen by
	 * boxListId.
	 */
	private JPanel createCheckboxPanel(String[][] consts, ArrayList<WTTBoxPair> boxList, int boxListId)
	{

		WTTBox box1, box2;
		WTTBox last_box1 = null;
		WTTBox last_box2 = null;
		JPanel panel;
		GridLayout layout;
        // Only part 2 (id 1) gets the custom focus chain; part 1 keeps the default container
        // order.
        boolean reverseFocus = boxListId != 0; 
		
		panel = new JPanel();
		layout = new GridLayout(consts.length, 2);
		panel.setLayout(layout);
		// When called from the constructor, module_ is still null; setModule later re-applies the
		// permission result to every pair.
		boolean enabled = MTAuthenticator.testPermission(module_);

		for(int i=0; i<consts.length; i++) {

			box1 = new WTTBox(consts[i][0]);
			box2 = new WTTBox(consts[i][1]);

			box1.setPreferredSize(new Dimension(MediTools.guiScale(15), MediTools.guiScale(20)));
			box1.setMinimumSize(new Dimension(MediTools.guiScale(15), MediTools.guiScale(20)));
			box1.setMaximumSize(new Dimension(MediTools.guiScale(15), MediTools.guiScale(20)));
			
			box1.setToolTipText(TOOLTIP_BOX);
			box2.setToolTipText(TOOLTIP_BOX);

			// Part-1 boxes carry both listeners, so one click recounts once per listener, and the
			// listener that runs second already sees the updated counters.
			if (boxListId==0) {
				box1.addItemListener(itemListener01Singletons_);
				box2.addItemListener(itemListener01Singletons_);
				box1.addItemListener(itemListener01Pairs_);
				box2.addItemListener(itemListener01Pairs_);
			}
			else
			{
				box1.addItemListener(itemListener02_);
				box2.addItemListener(itemListener02_);
			}
			box1.setEnabled(enabled);
			box2.setEnabled(enabled);

			panel.add(box1);
			panel.add(box2);
			// Only the first box of part 1 is kept, because firstBox_ stays set after the first
			// row.
			if(firstBox_ == null && !reverseFocus) {
				firstBox_ = box1;
			}
			// Focus snakes through the rows: for row 2, row 1's box1 points to row 2's box1 and
			// then to its box2; for row 3, row 2's box2 points to row 3's box2 and then to its
			// box1. Row 0 is skipped because it has no predecessor.
			if (last_box1 != null && last_box2 != null && reverseFocus)
			{
				if (i%2 == 0)
				{
					last_box1.setNextFocusableComponent(box1);
					box1.setNextFocusableComponent(box2);						
				}
				else
				{
					last_box2.setNextFocusableComponent(box2);						
					box2.setNextFocusableComponent(box1);						
				}
			}
			last_box1 = box1;
			last_box2 = box2;
			
			boxList.add(new WTTBoxPair(box1, box2));
		}
		// The loop leaves last_box1 as the box1 of the final row; with 16 rows that row index is
		// odd, so that box ends the snake and becomes lastBox_.
		if (reverseFocus) {
			lastBox_  = last_box1;
	        Component nextComponent = getNextFocusableComponent();
	        if (nextComponent != null && lastBox_ != null) lastBox_.setNextFocusableComponent(nextComponent);
		}
        
		return panel;
	}


	/**
	 * Derives a font of the given style and point size from the base font, and tags the label with
	 * the current module.
	 */
	private XMLLabel createLabel(String name, int alignment, Font font, int style, float pt) {
		Font styledFont = font.deriveFont(style, pt);
		XMLLabel label = new XMLLabel(name);
		label.setModule(module_);
		label.setHorizontalAlignment(alignment);
		label.setFont(styledFont);
		return label;
	}

	/**
	 * Drops the label references and then defers to the superclass finalizer.
	 */
	@Override
	public void finalize() throws Throwable {

		top1_  = null; top2_  = null; top1L_ = null; top1R_ = null;
		top2L_ = null; top2R_ = null; botR_ = null;  botL_ = null;
		sum1Links_ = null; sum1Rechts_ = null; sum2Links_ = null; sum2Rechts_ = null;
		proz1Links_ = null; proz1Rechts_ = null; proz2Links_ = null; proz2Rechts_ = null;
		richtige1_ = null; paare1_ = null; paare2_ = null; 

		super.finalize();
	}


	/**
	 * On a non-null node, loads both parts into the boxes before delegating to XMLPanel.connect;
	 * with a null node only the superclass call runs.
	 */
	public void connect(Node node, boolean isWriteAccess, boolean doChangeDirtyMode) {
		
		Node teilNode;
		Node lNode;
		Node rNode;

		Element e;

		if(null != node) {
			e = (Element)node;
			teilNode = MTUtil.traverseTree(e, "Teil1", true);	 //$NON-NLS-1$
			lNode = MTUtil.traverseTree((Element)teilNode, "Links", true);	 //$NON-NLS-1$
			rNode = MTUtil.traverseTree((Element)teilNode, "Rechts", true); //$NON-NLS-1$
			connectList(lNode, rNode, boxList1_, isWriteAccess);
			teilNode = MTUtil.traverseTree(e, "Teil2", true);	//$NON-NLS-1$
			lNode = MTUtil.traverseTree((Element)teilNode, "Links", true);	//$NON-NLS-1$
			rNode = MTUtil.traverseTree((Element)teilNode, "Rechts", true);	//$NON-NLS-1$
			connectList(lNode, rNode, boxList2_, isWriteAccess);
		}
		super.connect(node, isWriteAccess, doChangeDirtyMode);
	}

	/**
	 * Row i reads attribute a<i> from the Links node into box 1 and from the Rechts node into box
	 * 2.
	 */
	private void connectList(Node ln, Node rn, ArrayList<WTTBoxPair> list, boolean isWriteAccess) {
		
		int i;
		WTTBoxPair p;

		// The bound is boxList1_'s size for both parts; both tables have 16 rows, so the lists are
		// the same length.
		for(i=0; i<boxList1_.size(); i++) {
			Attr attrNodeL = (Attr)MTUtil.traverseTree((Element)ln, "@a"+i, true);	//$NON-NLS-1$
			Attr attrNodeR = (Attr)MTUtil.traverseTree((Element)rn, "@a"+i, true);	//$NON-NLS-1$
			String attrValueL = attrNodeL.getValue();
			String attrValueR = attrNodeR.getValue();
			p = list.get(i);
			if (p!=null)
			{
				connectPair(p, 1, attrValueL, isWriteAccess);
				connectPair(p, 2, attrValueR, isWriteAccess);
			}
		}
	}

	/**
	 * One message value selects the box, another clears it, and both reset the error text. Any
	 * other value clears the box and is kept as error text, so updatePair can write it back
	 * unchanged.
	 */
	private void connectPair(WTTBoxPair p, int box, String val, boolean isWriteAccess)
	{
		if (val.equals(Messages.getString("XMLWTTEditor.0018"))) {	 //$NON-NLS-1$
			p.selectBox(box, true);
			p.setErrorText(box, ""); //$NON-NLS-1$
		} else if (val.equals(Messages.getString("XMLWTTEditor.0019"))) {	 //$NON-NLS-1$
			p.selectBox(box, false);
			p.setErrorText(box, ""); //$NON-NLS-1$
		} else {
			p.selectBox(box, false);
			p.setErrorText(box, val);
		}
		// Write access can only disable a pair that is currently enabled; a pair disabled by
		// setModule's permission check is never re-enabled here.
		if (p.isEnabled()) {
			p.setEnabled(isWriteAccess);
		}
	}

	/**
	 * Writes the box states into the a<i> attributes of both parts after the superclass update,
	 * mirroring what connect reads.
	 */
	public void update() {
		super.update();
		Node teilNode = MTUtil.traverseTree((Element)node_, "Teil1", true);	 //$NON-NLS-1$
		Node lNode = MTUtil.traverseTree((Element)teilNode, "Links", true);	 //$NON-NLS-1$
		Node rNode = MTUtil.traverseTree((Element)teilNode, "Rechts", true);	 //$NON-NLS-1$
		updateList(lNode, rNode, boxList1_);
		teilNode = MTUtil.traverseTree((Element)node_, "Teil2", true);	 //$NON-NLS-1$
		lNode = MTUtil.traverseTree((Element)teilNode, "Links", true);	 //$NON-NLS-1$
		rNode = MTUtil.traverseTree((Element)teilNode, "Rechts", true);	 //$NON-NLS-1$
		updateList(lNode, rNode, boxList2_);
	}

	private void updateList(Node ln, Node rn, ArrayList<WTTBoxPair> list) {
		int i;
		WTTBoxPair p;

		for(i=0; i<boxList1_.size(); i++) {
			Attr attrNodeL = (Attr)MTUtil.traverseTree((Element)ln, "@a"+i, true);	 //$NON-NLS-1$
			Attr attrNodeR = (Attr)MTUtil.traverseTree((Element)rn, "@a"+i, true);	 //$NON-NLS-1$
			p = list.get(i);
			if (p!=null)
			{
				updatePair(p, 1, attrNodeL);
				updatePair(p, 2, attrNodeR);
			}
		}
	}

	/**
	 * Inverse of connectPair: a selected box writes one message value; an unselected box writes
	 * another, unless it holds error text, which is written back as is.
	 */
	private void updatePair(WTTBoxPair p, int box, Attr attr)
	{
		if (p.isSelected(box)) {
			attr.setValue(Messages.getString("XMLWTTEditor.0026"));	 //$NON-NLS-1$
		}else{
			if (p.getErrorText(box).equals("")) { //$NON-NLS-1$
				attr.setValue(Messages.getString("XMLWTTEditor.0027")); //$NON-NLS-1$
			}else{
				attr.setValue(p.getErrorText(box));
			}
		}
	}

	/**
	 * Counts selected boxes per column and selected pairs per part. It then writes each sum, total
	 * and percentage to node_ attributes and labels, and stores the counters the item listeners
	 * report.
	 */
	private void updateCounter()
	{
		int i,k,j;
		WTTBoxPair pair1, pair2;

		k = boxList1_.size();
		int count1L = 0;
		int count1R = 0;
		int count2L = 0;
		int count2R = 0;

		int countp1   = 0;       // number of pairs from param 1
		int countp2   = 0;       // number of pairs from param 2

		// Rows are walked by index in both lists at once, using boxList1_'s size for both.
		for (i=0; i<k; i++) {
			pair1 = boxList1_.get(i);
			pair2 = boxList2_.get(i);

			if (pair1.isBox1Selected()) count1L++;
			if (pair1.isBox2Selected()) count1R++;
			if (pair2.isBox1Selected()) count2L++;
			if (pair2.isBox2Selected()) count2R++;

			if (pair1.isPairSelected()) countp1++;
			if (pair2.isPairSelected()) countp2++;
		}

		// Each column's sum is written both to its label, as "count / rows", and to its attribute.
		setSummeNode(sum1Links_, a_sum1Links,  count1L, k);
		setSummeNode(sum1Rechts_, a_sum1Rechts, count1R, k);
		setSummeNode(sum2Links_, a_sum2Links,  count2L, k);
		setSummeNode(sum2Rechts_, a_sum2Rechts, count2R, k);

		setGesamtNode(a_gesamt1Links, k);
		setGesamtNode(a_gesamt1Rechts, k);
		setGesamtNode(a_gesamt2Links, k);
		setGesamtNode(a_gesamt2Rechts, k);
		
		setProzentNode(proz1Links_,  a_proz1Links,  count1L, k);
		setProzentNode(proz1Rechts_, a_proz1Rechts, count1R, k);
		setProzentNode(proz2Links_,  a_proz2Links,  count2L, k);
		setProzentNode(proz2Rechts_, a_proz2Rechts, count2R, k);

		// sum of pairs of both parts
		i = countp1 + countp2;
		// sum of maximum possible pairs of both parts (for percentage calculation)
		j = k + k;
		// percentage of counted pairs to maximum possible pairs
		k = Math.round((float)i/(float)j * 100);

		// node assignment
		String valStr = Integer.toString(i);
		// With 3 pairs in part 1 and 5 in part 2 over 16 rows each, the total is 8, the maximum is
		// 32 and the percentage is round(8/32*100) = 25.
		Node attr = MTUtil.traverseTree((Element)node_, "@"+a_sumPaareGesamt, true);
		// If the attribute is not found as an Attr, that value is simply not written.
		if (attr instanceof Attr)
		{
			Attr a_sum = (Attr) attr;
			a_sum.setValue(valStr);
		}
		valStr = Integer.toString(j);
		attr = MTUtil.traverseTree((Element)node_, "@"+a_gesamtPaare, true);
		if (attr instanceof Attr)
		{
			Attr a_gesamt = (Attr) attr;
			a_gesamt.setValue(valStr);
		}
		valStr = Integer.toString(k);
		attr = MTUtil.traverseTree((Element)node_, "@"+a_prozPaareGesamt, true);
		if (attr instanceof Attr)
		{
			Attr a_prozGesamt = (Attr) attr;
			a_prozGesamt.setValue(valStr);
		}
		// The singletons counter is the number of selected boxes in part 1, both columns together.
		_cntRichtige1 = count1L + count1R;
		_cntRichtigePaare1 = countp1;
		_cntRichtigePaare2 = countp2;

		// These denominators are fixed: 32 boxes and 16 pairs match the 16-row tables.
		richtige1_.setText(" "+_cntRichtige1 + " / 32"); //$NON-NLS-1$ //$NON-NLS-2$
		paare1_.setText(" "+_cntRichtigePaare1 + " / 16"); //$NON-NLS-1$ //$NON-NLS-2$
		paare2_.setText(" "+_cntRichtigePaare2 + " / 16"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Listeners are only added, never removed, and are called in the order they were added.
	 */
	public void addValueListener01Singleton(PropertyChangeListener propListener) {
		_valueListener_RP_XMLTextField01Singletons.add(propListener);
	}
	public void addValueListener01Pairs(PropertyChangeListener propListener) {
		_valueListener_RP_XMLTextField01Pairs.add(propListener);
	}
	public void addValueListener02(PropertyChangeListener propListener) {
		_valueListener_RP_XMLTextField02.add(propListener);
	}
	/**
	 * Adds to the same list as addValueListener02, so these listeners follow part 2's pair count.
	 */
	public void addValueListener(PropertyChangeListener propListener) {
		_valueListener_RP_XMLTextField02.add(propListener);
	}
	public int getRichtigePaare1() {
		return _cntRichtigePaare1;
	}
	public int getRichtige1() {
		return _cntRichtige1;
	}
	public int getRichtigePaare2() {
		return _cntRichtigePaare2;
	}
	/**
	 * Clears every box and error text of part 1, then recounts, so summaries and attributes follow
	 * at once.
	 */
	public void resetPaare1() {
		final int s = boxList1_.size();
		WTTBoxPair pair;
		for(int il = 0; il < s; il++) {
			pair = boxList1_.get(il);
			for(int ip = 1; ip <= 2; ip++) {
				pair.selectBox(ip, false);
				pair.setErrorText(ip, "");				 //$NON-NLS-1$
			}
		}
		updateCounter();
	}

	/**
	 * Same as resetPaare1, but for part 2.
	 */
	public void resetPaare2() {
		final int s = boxList2_.size();
		WTTBoxPair pair;
		for(int il = 0; il < s; il++) {
			pair = boxList2_.get(il);
			for(int ip = 1; ip <= 2; ip++) {
				pair.selectBox(ip, false);
				pair.setErrorText(ip, "");				 //$NON-NLS-1$
			}
		}
		updateCounter();
	}

	/**
	 * The label shows " count / max"; the attribute receives only the count.
	 */
	private void setSummeNode(XMLLabel label, String attrName, int value, int max) {
		String valStr = Integer.toString(value);
		label.setText(" "+value +" / " + max); //$NON-NLS-1$ //$NON-NLS-2$
		Node attr = MTUtil.traverseTree((Element)node_, "@"+attrName, true); //$NON-NLS-1$
		if (attr instanceof Attr) {
			Attr a_sum = (Attr) attr;
			a_sum.setValue(valStr);
		}
	}

	private void setGesamtNode(String attrName, int max) {
		String valStr = Integer.toString(max);
		Node attr = MTUtil.traverseTree((Element)node_, "@"+attrName, true); //$NON-NLS-1$
		if (attr instanceof Attr)
		{
			Attr a_sum = (Attr) attr;
			a_sum.setValue(valStr);
		}
	}
	
	private void setProzentNode(XMLLabel label, String attrName, int value, int max) {
		// For 5 of 16 boxes, 5/16*100 = 31.25 rounds to 31; the label shows " 31 %" and the
		// attribute receives "31".
		String valStr = Integer.toString(Math.round((float)value/(float)max*100));
		label.setText(" "+valStr +" %"); //$NON-NLS-1$ //$NON-NLS-2$
		Node attr = MTUtil.traverseTree((Element)node_, "@"+attrName, true); //$NON-NLS-1$
		if (attr instanceof Attr) {
			Attr a_sum = (Attr) attr;
			a_sum.setValue(valStr);
		}
	}

	/**
	 * Stores the module, enables or disables every pair according to MTAuthenticator's permission
	 * for it, and passes it on to every label.
	 */
	public void setModule(String m) {

		module_ = m;
		boolean isEditable = MTAuthenticator.testPermission(m);
		for(int i = 0; i < boxList1_.size(); i++) {
			boxList1_.get(i).setEnabled(isEditable);
		}
		for(int i = 0; i < boxList2_.size(); i++) {
			boxList2_.get(i).setEnabled(isEditable);
		}
		top1_.setModule(m); top2_.setModule(m);
		top1L_.setModule(m); top1R_.setModule(m);
		top2L_.setModule(m); top2R_.setModule(m);
		botR_.setModule(m);  botL_.setModule(m);
		sum1Links_.setModule(m); sum1Rechts_.setModule(m); sum2Links_.setModule(m); sum2Rechts_.setModule(m);
		proz1Links_.setModule(m); proz1Rechts_.setModule(m); proz2Links_.setModule(m); proz2Rechts_.setModule(m);
		richtige1_.setModule(m); paare1_.setModule(m); paare2_.setModule(m);
	}
	public String getModule() {

		return module_;
	}

	/**
	 * Also points lastBox_ at the given component, so tabbing off the end of part 2 leaves the
	 * grid.
	 */
	public void setNextFocusableComponent(Component aComponent) {
		super.setNextFocusableComponent(aComponent);
		if(null != lastBox_) {
			lastBox_.setNextFocusableComponent(aComponent);
		}
	}

	/**
	 * Applies only to lastBox_, the box from which focus leaves the grid.
	 */
	public void setSwitchTabIndex(int index) {
		if(null != lastBox_) {
			lastBox_.setSwitchTabIndex(index);
		}
	}

	/**
	 * Scrolls the panel into view on every focus event.
	 */
	protected void processFocusEvent(FocusEvent event) {

		MTUtil.scrollComponentToVisible(this);
		// A gained focus is handed to the first box of part 1 and is not passed to the superclass;
		// all other events are.
		if(event.getID() == FocusEvent.FOCUS_GAINED && firstBox_ != null) {
			firstBox_.requestFocus();
		} else {
			super.processFocusEvent(event);
		}
	}

	class WTTItemListener01Singletons implements ItemListener {

		public void itemStateChanged(ItemEvent e) {

			// The old value must be read before updateCounter replaces it.
			int oldCounter = _cntRichtige1;

			updateCounter();
			if(dirtyMode_ && !dirty_) {
				setDirty();
			}

			if( dirtyMode_ ) 
			{
				// The event source is this listener object, not the editor.
				PropertyChangeEvent evt = new PropertyChangeEvent(this, PROPERTY_UPDATECOUNT, new Integer(oldCounter), new Integer(_cntRichtige1));
				ListIterator<PropertyChangeListener> iterator = _valueListener_RP_XMLTextField01Singletons.listIterator();
				while(iterator.hasNext())
					iterator.next().propertyChange(evt);
			}
		}
	}

	class WTTItemListener01Pairs implements ItemListener {

		public void itemStateChanged(ItemEvent e) {

			// Holds part 1's pair count before the recount, as the old value of the event.
			int oldCounter = _cntRichtigePaare1;

			updateCounter();
			if(dirtyMode_ && !dirty_) {
				setDirty();
			}

			if( dirtyMode_ ) 
			{
				PropertyChangeEvent evt = new PropertyChangeEvent(this, PROPERTY_UPDATECOUNT, new Integer(oldCounter), new Integer(_cntRichtigePaare1));
				ListIterator<PropertyChangeListener> iterator = _valueListener_RP_XMLTextField01Pairs.listIterator();
				while(iterator.hasNext())
					iterator.next().propertyChange(evt);
			}
		}
	}

	class WTTItemListener02 implements ItemListener {

		public void itemStateChanged(ItemEvent e) {

			// Holds part 2's pair count before the recount, as the old value of the event.
			int oldCounter = _cntRichtigePaare2;

			updateCounter();

			if(dirtyMode_ && !dirty_) {
				setDirty();
			}

			if( dirtyMode_ ) 
			{
				PropertyChangeEvent evt = new PropertyChangeEvent(this, PROPERTY_UPDATECOUNT, new Integer(oldCounter), new Integer(_cntRichtigePaare2));
				ListIterator<PropertyChangeListener> iterator = _valueListener_RP_XMLTextField02.listIterator();
				while(iterator.hasNext())
					iterator.next().propertyChange(evt);
			}
		}
	}

	/**
	 * Mirrors a count change onto another component: a text field shows the new count, and a check
	 * box is deselected whenever any change arrives.
	 */
	public static class WTTPropertyChangeListener implements PropertyChangeListener{

		private JTextField textfield = null;
		private JCheckBox checkBox = null;

		public WTTPropertyChangeListener(JTextField txtField) {
			textfield = txtField;		
		}
		public WTTPropertyChangeListener(JCheckBox ckBox) {
			checkBox = ckBox;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			// Only one of the two fields is set, depending on which constructor was used.
			if( textfield != null )
				textfield.setText(((Integer)evt.getNewValue()).toString());
			if( checkBox != null )
				if(checkBox.isSelected())
					checkBox.setSelected(false);

		}
	}

	/**
	 * These fields are declared after the constructor but are initialized before it runs, so
	 * createCheckboxPanel can attach them to the boxes.
	 */
	private ItemListener itemListener01Singletons_ = new WTTItemListener01Singletons();
	private ItemListener itemListener01Pairs_      = new WTTItemListener01Pairs();
	private ItemListener itemListener02_ = new WTTItemListener02();

	/**
	 * Set to true only by doLayout.
	 */
	private boolean dirtyMode_ = false;

	// box labels of part 1 and part 2
	
	private String[][] teil1Const_ =
	{
			{ "EFI", "EWI" }, { "EDI", "EPI" }, { "EWI", "ETI" }, { "EPI", "EFI" },
			{ "EBI", "EDI" }, { "EGI", "EKI" }, { "ETI", "EBI" }, { "EKI", "EGI" },
			{ "EBI", "EPI" }, { "EGI", "EKI" }, { "ETI", "EFI" }, { "EWI", "EGI" },
			{ "EPI", "EDI" }, { "EKI", "EWI" }, { "EDI", "EBI" }, { "EFI", "ETI" }
	};


	/**
	 * Each table row becomes one pair, and its two strings are passed to the WTTBox constructor
	 * for the first and second box; part 1 uses the table above and part 2 this one, 16 rows each.
	 */
	private String[][] teil2Const_ =
	{
			{ "EKI", "EFI" }, { "EBI", "ETI" }, { "EPI", "EWI" }, { "EFI", "EGI" },
			{ "EWI", "EBI" }, { "EDI", "EPI" }, { "ETI", "EKI" }, { "EGI", "EDI" },
			{ "ETI", "EPI" }, { "EDI", "EKI" }, { "EPI", "ETI" }, { "EBI", "EDI" },
			{ "EFI", "EGI" }, { "EWI", "EBI" }, { "EKI", "EFI" }, { "EGI", "EWI" }
	};
}

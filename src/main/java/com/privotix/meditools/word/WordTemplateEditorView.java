/*
 * Builds and runs the field-setting tab of a Word template editor. The tab holds a table of field
 * entries, a card panel below it and a button bar for clearing. Table cells are edited and
 * rendered by the class of their value. The card panel shows either a rule's XML text or a panel
 * built by the rule itself. The view reads the WordTemplateEditor model, its FieldTableModel and
 * the template's descriptor, and that table model also listens to row selection. Button, XML OK
 * and "newBookmark" commands go through actionPerformed to the model, and string drops set a row's
 * source. fillStaticStrings must run before the tab is built, or the labels and command names are
 * still null.
 */
package com.privotix.meditools.word;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.MultiLineLabel;
import com.privotix.meditools.utilities.Toolbox;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordMT;
import com.privotix.utilities.Util;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

/**
 * Model view for the destination word template editor.
 */
public class WordTemplateEditorView extends WordDocumentEditorView implements DropTargetListener, RuleWithGuiListener
{
    private static final long serialVersionUID = 1L;
    protected JTable _table;
    protected boolean _isDragging = false;
    /**
     * Set only in addSpecialTabs, so it stays null until the base class has asked for the special
     * tabs; enableAllButtons and disableAllButtons check for that.
     */
    protected JTabbedPane _tabs;
    /**
     * CardLayout panel with three cards named "xml", "tst" and "cpr"; those names must match the
     * ones used in showRulePanel, showXMLRulePanel and showNothing.
     */
    protected JPanel _cardPanel;
    /**
     * Rule last made current by showRulePanel or showXMLRulePanel; ruleWithGuiEvent saves this
     * rule. showNothing leaves it unchanged.
     */
    Rule _currentRule;
    protected JPanel _xmlRulePanel;
    protected JScrollPane _xmlRuleTextScroller;
    protected JTextArea _textArea;
    protected JButton _xmlOkButton;
    protected JPanel _testStepRulePanel;
    private JPanel _channelPictureRulePanel;
    /**
     * Filled only by fillStaticStrings and null until then; CLEAR and CLEAR_ALL serve both as
     * button labels and as the commands compared in actionPerformed.
     */
    public static String ACCEPT_TEXT_CMD;
    public static String FIELDSETTING_NAME;
    public static String CLEAR;
    public static String CLEAR_ALL;

    public static void fillStaticStrings()
    {
        // The OK command is a fixed string rather than a message lookup, so actionPerformed
        // matches it in any language.
        ACCEPT_TEXT_CMD = "acceptText";
        FIELDSETTING_NAME = Messages.getString("WordTemplateEditorView.0000"); //$NON-NLS-1$
        CLEAR = Messages.getString("WordTemplateEditorView.0001"); //$NON-NLS-1$
        CLEAR_ALL = Messages.getString("WordTemplateEditorView.0002"); //$NON-NLS-1$
    }


    public WordTemplateEditorView(ApplicationModel md)
    {
        super(md);
    }


    public WordTemplateEditorView(ApplicationModel md, String title, WordDocument doc)
    {
        super(md, title, doc);
    }


    /**
     * Adds the special fieldsetting tab. Called by the base class <code>WordDocumentEditorView</code>.
     * @param tabs settings tabs of the parameter settings tab
     */
    protected Component[] addSpecialTabs(final JTabbedPane tabs)
    {
        // Kept so the tab pane as a whole can be enabled and disabled together with the buttons.
        _tabs = tabs;
        Component[] superComponents = super.addSpecialTabs(tabs);
        Component newComponent = createFieldSettingTab();
        tabs.add(FIELDSETTING_NAME, newComponent);
        // Result is the base class's components with the new tab appended last; for example, two
        // base components give an array of length 3 with the field-setting panel at index 2.
        Component[] addedComponents = new Component[superComponents.length + 1];
        for (int i = 0 ; i < superComponents.length ; i++)
            addedComponents[i] = superComponents[i];
        addedComponents[addedComponents.length - 1] = newComponent;
        return addedComponents;
    }


    /**
     * Creates the fieldsetting panel.
     * @return the Field&Setting tab ready to be embedded into the Tabs
     */
    protected Component createFieldSettingTab()
    {
        // These casts require a WordTemplateEditor model whose document is a WordTemplate with a
        // TemplateDescriptor; any other type throws ClassCastException while the tab is built.
        WordTemplateEditor m = (WordTemplateEditor) getModel();
        WordTemplateEditor.FieldTableModel tableModel = m.getTableModel();
        WordTemplate t = (WordTemplate) m.getDocument();
        TemplateDescriptor td = (TemplateDescriptor) t.getDescriptor();
        JPanel fsPanel = new JPanel();
        fsPanel.setLayout(new BorderLayout());
        // initialize table with fieldsetting table model and view
        _table = new JTable(tableModel) {
            private static final long serialVersionUID = 1L;

            // redefined to get the editor on the basis of the cell type (rule)
            // and not on the basis of the class for the column
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Looks up the editor by the runtime class of the cell value, so every cell value
                // must be non-null. For example, an InsertConstantRule value gets the editor
                // registered for InsertConstantRule.class. JTable.getDefaultEditor also walks up
                // superclasses, so an unregistered rule class falls back to the editor of its
                // nearest registered ancestor.
                TableCellEditor e = getDefaultEditor(getModel().getValueAt(row, convertColumnIndexToModel(column)).getClass());
                return e;
            }
        };
        // Single selection means the table model, as selection listener, only ever sees one
        // selected row at a time.
        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 1 is capped at 150 pixels times the GUI scale; the row height below is scaled the
        // same way.
        _table.getColumnModel().getColumn(1).setMaxWidth(MediTools.guiScale(150));
        _table.getColumnModel().getColumn(1).setPreferredWidth(MediTools.guiScale(150));
        _table.setRowHeight(MediTools.guiScale(_table.getRowHeight()));
        _table.getSelectionModel().addListSelectionListener(tableModel);
        
        // configure drop target
        DropTarget dt = new DropTarget(_table, this);
        dt.setActive(true);
        _table.setDropTarget(dt);
        
        // Editors are keyed by rule class. Most classes share CopyContentRule's editor built on
        // the template descriptor. The Class.class entry serves cells whose value is a rule class
        // rather than a rule.
        _table.setDefaultEditor(CopyContentRule.class, CopyContentRule.getCellEditor(td));
        _table.setDefaultEditor(CopyContentOrDeleteEmptyRule.class, CopyContentRule.getCellEditor(td));
        _table.setDefaultEditor(InsertConstantRule.class, InsertConstantRule.getCellEditor());
        _table.setDefaultEditor(Class.class, Entry.getRuleCellEditor(td));
        _table.setDefaultEditor(FlexibleRule.class, CopyContentRule.getCellEditor(td));
        _table.setDefaultEditor(ReplaceRestRule.class, CopyContentRule.getCellEditor(td));
        _table.setDefaultEditor(DeleteEmptyRule.class, CopyContentRule.getCellEditor(td));
        _table.setDefaultEditor(DeleteFullRule.class, CopyContentRule.getCellEditor(td));
        // Without a full license no editor is registered for InsertPictureRule, so the superclass
        // lookup in getCellEditor decides which editor it gets.
        if (LicenseManager.isLicensedFull())
            _table.setDefaultEditor(InsertPictureRule.class, InsertPictureRule.getCellEditor());
        _table.setDefaultEditor(WFSSpecialRule.class, CopyContentRule.getCellEditor(td));
        _table.setDefaultEditor(KZMFSpecialRule.class, CopyContentRule.getCellEditor(td));
		// The ChannelPictureRule editor is added only when the destination mime type is a channel
		// set, and only with a full license.
		if (LicenseManager.isLicensedFull()) {
			_table.setDefaultEditor(CustomTestStepsRule.class, CopyContentRule.getCellEditor(td));
			_table.setDefaultEditor(TestStepRule.class, CopyContentRule.getCellEditor(td));
			if (ChannelSetDocument.isChannelSetMimeType(td.getDestinationMimetype()))
				_table.setDefaultEditor(ChannelPictureRule.class, ChannelPictureRule.getCellEditor(td));
		}

        // One renderer instance serves all these rule classes and String cells, so they share its
        // cached default colors.
        FieldsettingTableCellRenderer dcr = new FieldsettingTableCellRenderer();
        _table.setDefaultRenderer(String.class, dcr);
        _table.setDefaultRenderer(CopyContentRule.class, dcr);
        _table.setDefaultRenderer(CopyContentOrDeleteEmptyRule.class, dcr);
        _table.setDefaultRenderer(InsertConstantRule.class, dcr);
        _table.setDefaultRenderer(FlexibleRule.class, dcr);
        _table.setDefaultRenderer(ReplaceRestRule.class, dcr);
        _table.setDefaultRenderer(DeleteEmptyRule.class, dcr);
        _table.setDefaultRenderer(DeleteFullRule.class, dcr);
        if (LicenseManager.isLicensedFull())
            _table.setDefaultRenderer(InsertPictureRule.class, dcr);
        _table.setDefaultRenderer(KZMFSpecialRule.class, dcr);
        _table.setDefaultRenderer(WFSSpecialRule.class, dcr);
		if (LicenseManager.isLicensedFull()) {
			_table.setDefaultRenderer(CustomTestStepsRule.class, dcr);
			_table.setDefaultRenderer(TestStepRule.class, dcr);
			if (ChannelSetDocument.isChannelSetMimeType(td.getDestinationMimetype()))
				_table.setDefaultRenderer(ChannelPictureRule.class, dcr);
		}

        // Class-valued cells get the subclass, which shows a rule description instead of the class
        // itself.
        RuleClassTableCellRenderer rcr = new RuleClassTableCellRenderer();
        _table.setDefaultRenderer(Class.class, rcr);
        
        Toolbox.ButtonBar bb = Toolbox.createButtonBar(this, new String[] { CLEAR_ALL, CLEAR });
        bb.getButton(CLEAR_ALL).setToolTipText(Messages.getString("WordTemplateEditorView.0003") + " " +  //$NON-NLS-1$ //$NON-NLS-2$
                                               Messages.getString("WordTemplateEditorView.0004")); //$NON-NLS-1$
        bb.getButton(CLEAR).setToolTipText(Messages.getString("WordTemplateEditorView.0005")); //$NON-NLS-1$
        bb.addStrutBefore(10);
        bb.addStrutAfter(10);
        
        // instantiate editor panels for the various rules
        _xmlRulePanel = createXmlPanel();
        _testStepRulePanel = createTestStepPanel();
        _channelPictureRulePanel = createChannelPicturePanel();
        
        _cardPanel = new JPanel(new CardLayout());
        _cardPanel.add(_xmlRulePanel, "xml");
        _cardPanel.add(_testStepRulePanel, "tst");
        _cardPanel.add(_channelPictureRulePanel, "cpr");
        JPanel tPanel = new JPanel(new BorderLayout());
        tPanel.add(new JScrollPane(_table), BorderLayout.CENTER);
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 1.0 gives all extra height to the table half when the split pane
        // grows.
        splitPane.setResizeWeight(1.0);
        splitPane.setTopComponent(tPanel);
        splitPane.setBottomComponent(_cardPanel);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation(0.25);
        MultiLineLabel label = new MultiLineLabel(Messages.getString("WordTemplateEditorView.0007") + " " //$NON-NLS-1$ //$NON-NLS-2$
                                                + Messages.getString("WordTemplateEditorView.0008") + " " //$NON-NLS-1$ //$NON-NLS-2$
                                                + Messages.getString("WordTemplateEditorView.0009") + " " //$NON-NLS-1$ //$NON-NLS-2$
                                                + Messages.getString("WordTemplateEditorView.0010"), //$NON-NLS-1$
                                                new Font("sansserif", Font.PLAIN, 11)); //$NON-NLS-1$
        fsPanel.add(label, BorderLayout.NORTH);
        fsPanel.add(splitPane, BorderLayout.CENTER);
        fsPanel.add(bb, BorderLayout.SOUTH);
        // A master setting makes the tab read-only. The table, both clear buttons, the base
        // class's Word buttons and the text area are disabled, each with the same tooltip. The OK
        // button only gets the tooltip; it stays disabled from createXmlPanel because the text
        // area can no longer take key presses.
        if (t.getFieldSetting().getIsMasterSetting()) {
            String disableTip = Messages.getString("WordTemplateEditorView.0011"); //$NON-NLS-1$
            _table.setBackground(SystemColor.control);
            _table.setEnabled(false);
            _table.setToolTipText(disableTip);
            bb.getButton(CLEAR_ALL).setEnabled(false);
            bb.getButton(CLEAR_ALL).setToolTipText(disableTip);
            bb.getButton(CLEAR).setEnabled(false);
            bb.getButton(CLEAR).setToolTipText(disableTip);
            openWord_.setEnabled(false);
            openWord_.setToolTipText(disableTip);
            loadDocument_.setEnabled(false);
            loadDocument_.setToolTipText(disableTip);
            _textArea.setEnabled(false);
            _textArea.setBackground(SystemColor.control);
            _textArea.setToolTipText(disableTip);
            _xmlOkButton.setToolTipText(disableTip);
        } else if ( ! tableModel.getEntries().isEmpty()) {
            // Otherwise the first row is preselected and the model updates the widgets for it, but
            // only when there is at least one entry, since an empty table has no row 0.
            _table.setRowSelectionInterval(0, 0);
            tableModel.updateWidgetState(this);
        }
        return fsPanel;
    }


    private JPanel createChannelPicturePanel()
    {
        // Starts empty; a TestStepRule or ChannelPictureRule fills it through createRulePanel when
        // it is shown.
        _channelPictureRulePanel = new JPanel(new BorderLayout());
        return _channelPictureRulePanel;
    }


    private JPanel createTestStepPanel()
    {
        _testStepRulePanel = new JPanel(new BorderLayout());
        return _testStepRulePanel;
    }


    /**
     * Instantiates the panel that can display and edit destination fieldsetting rules
     * in their native (internal) XML representation.
     * @return the newly created panel for rules
     */
    private JPanel createXmlPanel()
    {
        _textArea = new JTextArea();
        _textArea.setLineWrap(true);
        _textArea.setWrapStyleWord(true);
        // Every key press, including arrow keys, marks the document dirty and enables OK, even
        // when the text ends up unchanged.
        _textArea.addKeyListener(new KeyAdapter() { public void keyPressed(KeyEvent e) { setDirty(); _xmlOkButton.setEnabled(true); } } );
        // embed text area in scroller
        _xmlRuleTextScroller = new JScrollPane(_textArea);
        _xmlRuleTextScroller.setMinimumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(100)));
        // initialize "OK" button
        _xmlOkButton = new JButton(Messages.getString("WordTemplateEditorView.0006")); //$NON-NLS-1$
        _xmlOkButton.setActionCommand(ACCEPT_TEXT_CMD);
        _xmlOkButton.addActionListener(this);
        _xmlOkButton.setEnabled(false);
        
        // button formatter widgets
        Box xmlButtonFormatter1 = Box.createVerticalBox();
        // Vertical glue above the button pushes it to the bottom of the east strip, and the strut
        // leaves a scaled 5-pixel gap next to the text.
        xmlButtonFormatter1.add(Box.createVerticalGlue());
        xmlButtonFormatter1.add(_xmlOkButton);
        Box xmlButtonFormatter2 = Box.createHorizontalBox();
        xmlButtonFormatter2.add(Box.createHorizontalStrut(MediTools.guiScale(5)));
        xmlButtonFormatter2.add(xmlButtonFormatter1);

        _xmlRulePanel = new JPanel();
        _xmlRulePanel.setLayout(new BorderLayout());
        _xmlRulePanel.add(_xmlRuleTextScroller, BorderLayout.CENTER);
        _xmlRulePanel.add(xmlButtonFormatter2, BorderLayout.EAST);
        return _xmlRulePanel;
    }


    /**
     * Gives other code direct access to the XML text area; changes made through it bypass the key
     * listener that enables OK.
     */
    public JTextArea getRuleTextArea()
    {
        return _textArea;
    }


    public JButton getRuleTextButton()
    {
        return _xmlOkButton;
    }


    /**
     * Only Save events are handled. For a RuleWithGui the panel values are first copied into the
     * rule, then errorCheck runs, and any message at all blocks acceptRule. A current rule that is
     * not a RuleWithGui is accepted without checks, and if no rule was ever shown, null is passed.
     */
    public void ruleWithGuiEvent(EventType type)
    {
        if (type == EventType.Save) {
            WordTemplateEditor m = (WordTemplateEditor) getModel();
            boolean isOK = true;
            
            if (_currentRule instanceof RuleWithGui) {
                ((RuleWithGui)_currentRule).updateFromGUI();  // get user input within the panel 
                ArrayList<String> mgsList = new ArrayList<String>();
                mgsList = ((RuleWithGui)_currentRule).errorCheck();
                if(mgsList.size() != 0)  // means there are error messages generated
                    isOK = false;
            }
            
            if(isOK)
              m.acceptRule(_currentRule);
        }
    }


    @SuppressWarnings("deprecation")
    public void actionPerformed(ActionEvent e) {

        // Dispatches on the action command; commands not matched here go to the base class.
        String cmd = e.getActionCommand();
        WordTemplateEditor m = (WordTemplateEditor) getModel();

        if (cmd.equals(CLEAR)) {
            m.clear();
        } else if (cmd.equals(CLEAR_ALL)) {
            m.clearAll();
        } else if (cmd.equals("newBookmark")) {
            // Writes the template to a temporary Word file and opens it through the shared Word
            // writer. It removes protection if present and asks for a name, then inserts a
            // bookmark of that name with the text in brackets, so "Patient" gives the text
            // "[Patient]". It restores the same protection and saves, then closes and reads the
            // file back into the template's bytes.
            try {
                WordTemplate doc = (WordTemplate) ((WordTemplateEditor) getModel()).getDocument();
                File templateFile = doc.createTempWordFile();
                WordMT writer = MediTools._wordWriterIntern;
                writer.initialize();
                OleWordDocument wordDoc = writer.openDocument(templateFile);
                long protection = wordDoc.getProtectionType();
                // Any protection type other than -1 is treated as protected; that same value is
                // restored before saving, so the saved file keeps its protection.
                if (protection != -1) {
                    wordDoc.unprotect();
                }
                String text = MTUtil.showInputDialog(this, //$NON-NLS-1$
                        Messages.getString("WordTemplateEditorView.0016"), //$NON-NLS-1$
                        Messages.getString("WordTemplateEditorView.0017"), "");
                wordDoc.createBookmark(text, "[" + text + "]");
                if (protection != -1) {
                    wordDoc.protect(protection);
                }
                wordDoc.save();
                // The Word document is saved and closed before its bytes are read, so the bytes
                // taken are those of the saved file.
                writer.close(false);
                writer.uninitialize();
                FileInputStream fin = new FileInputStream(templateFile);
                BufferedInputStream bufIn = new BufferedInputStream(fin);
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                Util.copyFile(bufIn, bout);
                bufIn.close();
                bout.flush();
                doc.setBytes(bout.toByteArray());
                doc.postEdit(templateFile);
                _table.revalidate();
                _table.repaint();
            } catch (Exception ex) {
                ex.printStackTrace();
                MTUtil.showMessageDialog(this, ex.toString(), defaultTitle(), JOptionPane.ERROR_MESSAGE);
            }
        } else if (cmd.equals(ACCEPT_TEXT_CMD)) {
            // The whole text is passed to the model. OK stays disabled until the next key press in
            // the text area.
            m.acceptText(_textArea.getText());
            _xmlOkButton.setEnabled(false);
        } else {
            super.actionPerformed(e);
        }
    }


    @Override
    protected void disableAllButtons()
    {
        super.disableAllButtons();
        // Also disables the whole tab pane, so no tab can be switched while the buttons are off.
        if (_tabs != null)
            _tabs.setEnabled(false); 
    }


    @Override
    protected void enableAllButtons()
    {
        super.enableAllButtons();
        if (_tabs != null)
            _tabs.setEnabled(true); 
    }


    /**
     * Displays a panel for the given rule.
     * The mechanism used is a CardLayout that has a panel for the panel of each type of rule. 
     * @param rule rule subclass for which a panel is searched
     */
    public void showRulePanel(Rule rule)
    {
        // Rules without their own GUI are ignored here, and _currentRule keeps its previous value.
        if ( ! (rule instanceof RuleWithGui))
            return;
        
        _currentRule = rule;
      
        ((RuleWithGui)rule).setTemplateDescriptor((TemplateDescriptor) ((WordTemplate) ((WordTemplateEditor) getModel()).getDocument()).getDescriptor());
        ((RuleWithGui)rule).addListener(this);
        CardLayout cl = (CardLayout) _cardPanel.getLayout();
        
        // does it have a specific panel?
        if ( rule instanceof TestStepRule) {
            cl.show(_cardPanel, "tst");
            ((RuleWithGui)rule).createRulePanel(_testStepRulePanel); // create or update content on _testStepRulePanel
        }       
        else if ( rule instanceof ChannelPictureRule ) {
        	cl.show(_cardPanel, "cpr");
        	((RuleWithGui)rule).createRulePanel(_channelPictureRulePanel); // create or update content on _channelPictureRulePanel
        }
        
    }
    
    /**
     * Displays rule as XML text.
     * @param rule rule to be displayed
     */
    public void showXMLRulePanel(XMLRule rule) {
        // Does not enable the OK button; it becomes enabled only after a key press in the text
        // area.
        _currentRule = rule;
        CardLayout cl = (CardLayout) _cardPanel.getLayout();
        cl.show(_cardPanel, "xml");
        _textArea.setText(rule.encodeXML());
        _textArea.setEnabled(true);
        _textArea.setBackground(SystemColor.window);
        // Deferred so the scroll and caret reset runs after the updates caused by setText.
        // Otherwise those updates could leave the view scrolled away from the start of the XML.
        SwingUtilities.invokeLater(new Runnable() { public void run() {
            _xmlRuleTextScroller.getVerticalScrollBar().setValue(0); // always go to top of scroll pane
            _textArea.getCaret().setDot(0); // make sure caret is still at the beginning of input
        } });
    }


    /**
     * Displays nothing as no rule is relevant.
     */
    public void showNothing()
    {
        // Reuses the XML card in an empty, disabled state rather than a separate blank card.
        CardLayout cl = (CardLayout) _cardPanel.getLayout();
        cl.show(_cardPanel, "xml");
        _textArea.setText("");
        _textArea.setEnabled(false);
        _textArea.setBackground(SystemColor.control);
        _xmlOkButton.setEnabled(false);
    }
    
    
    @Override
    public String defaultTitle()
    {
        return Messages.getString("WordTemplateEditorView.0012"); //$NON-NLS-1$
    }


    class FieldsettingTableCellRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 1L;
        /**
         * Default colors are cached from the first table that is rendered and never refreshed, so
         * later changes to the table's colors are not picked up here.
         */
        private Color normalForeground;
        private Color normalBackground;

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            if (normalForeground == null)
                normalForeground = table.getForeground();
            if (normalBackground == null)
                normalBackground = table.getBackground();
            // The row index is used directly as the model index, and the entry's state alone
            // decides the tooltip and the color.
            Entry e = ((WordTemplateEditor.FieldTableModel) table.getModel()).getEntry(row);
            // Entries in state 2 get the tooltip from message 0013 and a red foreground, whether
            // or not the row is selected.
            if (e.getState() == 2) {
                super.setToolTipText(Messages.getString("WordTemplateEditorView.0013")); //$NON-NLS-1$
            } else {
                super.setToolTipText(null);
            }
            if (isSelected) {
                if ( e.getState() == 2)
                    super.setForeground(Color.red);
                else
                    super.setForeground(table.getSelectionForeground());
                setBackground(table.getSelectionBackground());
            } else {
                if ( e.getState() == 2)
                    super.setForeground(Color.red);
                else
                    super.setForeground(normalForeground);
                super.setBackground(normalBackground);
            }
            setFont(table.getFont());
            // A focused cell always gets the focus border; if the cell is editable, the
            // look-and-feel focus colors replace the red or selection colors set above.
            if (hasFocus) {
                setBorder(UIManager.getBorder("Table.focusCellHighlightBorder")); //$NON-NLS-1$
                if (table.isCellEditable(row, column)) {
                    super.setForeground(UIManager.getColor("Table.focusCellForeground")); //$NON-NLS-1$
                    super.setBackground(UIManager.getColor("Table.focusCellBackground")); //$NON-NLS-1$
                }
            } else {
                setBorder(noFocusBorder);
            }
            // setValue turns the value into text; the subclass below overrides it for Class
            // values.
            setValue(value);
            return this;
        }
    }


    class RuleClassTableCellRenderer extends FieldsettingTableCellRenderer
    {
        private static final long serialVersionUID = 1L;

        RuleClassTableCellRenderer() { super(); }

        protected void setValue(Object value)
        {
            // A Class is shown as the description Rule.computeDescription builds for it. Any other
            // value throws IllegalArgumentException, so this renderer must only be registered for
            // Class cells, as createFieldSettingTab does.
            if (value instanceof Class) {
                @SuppressWarnings("unchecked")
                Class<Object> cls = (Class<Object>) value;
                setText(Rule.computeDescription(cls));
            } else {
                throw new IllegalArgumentException(Messages.getString("WordTemplateEditorView.0014") + " " + value); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }


    /**
     * The drag callbacks do nothing, so no drag is rejected early; the data is only checked when
     * drop reads it.
     */
    public void dragEnter(DropTargetDragEvent dtde) {  }
    public void dragOver(DropTargetDragEvent dtde) {  }
    public void dropActionChanged(DropTargetDragEvent dtde) {  }
    public void dragExit(DropTargetEvent dte) {  }
    /**
     * A successful drop sets the dragged string as the source of the table row under the drop
     * point; the drop is reported complete only after setSourceAt returns.
     */
    public void drop(DropTargetDropEvent dtde) {  
        try {
            // Only string data is read. A drop in any other flavor throws, is printed and is
            // reported as failed.
            // rowAtPoint returns -1 outside every row, and that value is passed on as it is.
            dtde.acceptDrop(DnDConstants.ACTION_COPY);
            String data = (String)dtde.getTransferable().getTransferData(DataFlavor.stringFlavor);
            ((WordTemplateEditor) getModel()).getTableModel().setSourceAt(data, _table.rowAtPoint(dtde.getLocation()));
            dtde.dropComplete(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            dtde.dropComplete(false);
        }
    }
}

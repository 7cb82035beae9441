/*
 * Builds a two-column form of a document descriptor's fields, with a label on the left and a value
 * component on the right, and copies edited values back into a descriptor. initGUI creates one
 * value component per field from the model's current descriptor. It then passes each one to
 * addFieldFor, which places it in the next GridBagLayout row of _panel, using ypos_ as the row
 * counter. updateView discards the whole form and rebuilds it from the model. clearDirty,
 * discardRenamingChanges and updateDescriptor work on the component fields, so they need initGUI
 * to have run first.
 */
package com.privotix.meditools.appl;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.components.ValueComboBox;
import com.privotix.meditools.appl.components.ValueTextArea;
import com.privotix.meditools.appl.components.ValueTextComponent;
import com.privotix.meditools.appl.components.ValueTextField;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.xml.gui.ListLabel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class DescriptorEditorView extends JPanel {

    private static final long serialVersionUID = -8025396756114777812L;

    private DescriptorEditorModel model_;

    /**
     * Grid row for the next label/component pair; initGUI resets it to 0 and each addFieldFor call
     * advances it by one, so rows appear in call order.
     */
    private int ypos_;

    private JPanel _panel;

    private ValueTextField documentid_;

    private ValueTextField documenttype_;

    private ValueTextField mimetype_;

    private ValueTextField authorid_;

    private ValueTextField creationdate_;

    private ValueComboBox exportstate_;

    private ValueComboBox userstate_;

    private ValueTextField docversion_;

    private ValueTextArea comment_;

    /**
     * Enables the editable fields only; document id, author id, mime type and creation date are
     * always added disabled whatever this flag says.
     */
    private boolean _isEnabled;

    // ////////////////////////////////////////////////////////////////////////////////////
    // Methoden
    // ////////////////////////////////////////////////////////////////////////////////////

    public DescriptorEditorView(DescriptorEditorModel model, boolean isEnabled) {
        model_ = model;
        _isEnabled = isEnabled;
        initGUI();
    }

    public void initGUI() {
        // userstates ermitteln
        String[] stateList = (String[]) ApplProperties
                .getDefaultObject("#.Deskriptor.Userstate");
        // A null property lookup falls back to an empty array, so the user-state combo box still
        // builds, just with no predefined entries.
        if (stateList == null) {
            stateList = new String[0];
            System.err
                    .println("DescriptorEditorView.init(): Defaultliste für UserState-Combobox konnte nicht geladen werden.");
        }

        // The export state combo offers only these two descriptor constants and is made
        // non-editable below, so no other value can be chosen.
        String[] exportStates = { DocumentDescriptor.EXP_UNEXPORTED,
                DocumentDescriptor.EXP_EXPORTED };

        // Every component is seeded from the descriptor as it is now, so a rebuild via updateView
        // replaces any unsaved input with the descriptor's values.
        DocumentDescriptor dd = model_.getDocumentDescriptor();
        documentid_ = new ValueTextField(dd.getDocumentid());
        authorid_ = new ValueTextField(dd.getAuthorid());
        documenttype_ = new ValueTextField(dd.getDocumenttype());
        mimetype_ = new ValueTextField(dd.getMimetype());
        creationdate_ = new ValueTextField(dd.getCreationdate());
        exportstate_ = new ValueComboBox(exportStates, dd.getExportstate());
        exportstate_.setEditable(false);
        userstate_ = new ValueComboBox(stateList, dd.getUserstate());
        userstate_.setEditable(true);
        docversion_ = new ValueTextField(dd.getDocversion());
        comment_ = new ValueTextArea(dd.getComment());
        // A left-aligned FlowLayout lets the grid panel keep its preferred size instead of
        // stretching to the width of this panel.
        setLayout(new FlowLayout(FlowLayout.LEFT));
        _panel = new JPanel();
        _panel.setLayout(new java.awt.GridBagLayout());

        // Vorgeberne GUI-Koordinaten, die dann von der GUI-Skalierung abhängig
        // gemacht werden
        int wCol1 = MediTools.guiScale(130);
        // Base pixel sizes, scaled by MediTools.guiScale; column 1 is the label cell and column 2
        // the value cell.
        int hCol1 = MediTools.guiScale(20);
        int wCol2 = MediTools.guiScale(270);
        int hCol2 = MediTools.guiScale(20);

        // Reset so a rebuilt form starts again at row 0 of the new _panel.
        ypos_ = 0;
        addFieldFor(documentid_, "  "+Messages.getString("DescriptorEditorView.0000"), false,
                DocumentDescriptor.S_DOCUMENTID, wCol1, hCol1, wCol2, hCol2);
        addFieldFor(authorid_, "  "+Messages.getString("DescriptorEditorView.0001"), false,
                DocumentDescriptor.S_AUTHORID, wCol1, hCol1, wCol2, hCol2);
        addFieldFor(mimetype_, "  "+Messages.getString("DescriptorEditorView.0002"), false,
                DocumentDescriptor.S_MIMETYPE, wCol1, hCol1, wCol2, hCol2);
        addFieldFor(documenttype_, "  "+Messages.getString("DescriptorEditorView.0003"), _isEnabled,
                DocumentDescriptor.S_DOCUMENTTYPE, wCol1, hCol1, wCol2, hCol2);
        // The creation date gets a literal 20 as its length limit, which addFieldFor hands to
        // setMaxLength.
        addFieldFor(creationdate_, "  "+Messages.getString("DescriptorEditorView.0004"), false,
                20, wCol1, hCol1, wCol2, hCol2);
        addFieldFor(docversion_, "  "+Messages.getString("DescriptorEditorView.0005"), _isEnabled,
                DocumentDescriptor.S_DOCVERSION, wCol1, hCol1, wCol2, hCol2);
        addFieldFor(exportstate_, "  "+Messages.getString("DescriptorEditorView.0006"), _isEnabled,
                DocumentDescriptor.S_EXPORTSTATE, wCol1, hCol1, wCol2, hCol2);
        addFieldFor(userstate_, "  "+Messages.getString("DescriptorEditorView.0007"), _isEnabled,
                DocumentDescriptor.S_USERSTATE, wCol1, hCol1, wCol2, hCol2);
        // The comment row gets a scaled height of 200 instead of hCol2, giving the wrapped,
        // scrollable text area room for several lines.
        addFieldFor(comment_, "  "+Messages.getString("DescriptorEditorView.0008"), _isEnabled,
                DocumentDescriptor.S_COMMENT, wCol1, hCol1, wCol2,MediTools.guiScale(200));

        add(_panel);
    }

    /**
     * Removes every child, including the old _panel, then initGUI creates new components and
     * reassigns all component fields; any reference held to an old component no longer belongs to
     * this view.
     */
    public void updateView() {
        this.removeAll();
        initGUI();
    }

    public void addHeader() {
    }

    /**
     * The limit ml applies only to text areas and text fields, not to combo boxes. The label goes
     * in column 0 with a scaled right inset of 20, and the value goes in column 1, stretched
     * horizontally.
     */
    public void addFieldFor(ValueTextComponent comp, String label,
            boolean enabled, int ml, int wCol1, int hCol1, int wCol2, int hCol2) {
        JComponent c = null;

        // A text area is wrapped in a scroll pane, and from here on c is the scroll pane, so the
        // sizes and the enabled flag below are set on the pane.
        if (comp instanceof ValueTextArea) {
            ValueTextArea va = (ValueTextArea) comp;
            va.setLineWrap(true);
            va.setWrapStyleWord(true);
            va.setFont(new Font("SansSerif", Font.PLAIN, MediTools
                    .guiScale(12)));
            va.setMaxLength(ml);
            c = new JScrollPane(va);
            ((JScrollPane) c)
                    .setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        } else if (comp instanceof ValueTextField) {
            ValueTextField vt = (ValueTextField) comp;
            vt.setMaxLength(ml);
            vt.setFont(new Font("SansSerif", Font.PLAIN, MediTools
                    .guiScale(12)));
            c = vt;

        } else if (comp instanceof ValueComboBox) {
            ValueComboBox vt = (ValueComboBox) comp;
            c = vt;
        }

        ListLabel l = new ListLabel(label);

        // Ersatzkomponente, falls kein bekannter Komponententyp uebergeben wurde
        if (c == null)
            c = new JPanel();
        // Minimum, actual and preferred size are set to the same values so that GridBagLayout,
        // with zero weights, keeps each cell at the scaled size.
        l.setMinimumSize(new Dimension(wCol1, hCol1));
        l.setSize(new Dimension(wCol1, hCol1));
        l.setPreferredSize(new Dimension(wCol1, hCol1));
        c.setMinimumSize(new Dimension(wCol2, hCol2));
        c.setSize(new Dimension(wCol2, hCol2));
        c.setPreferredSize(new Dimension(wCol2, hCol2));

        c.setEnabled(enabled);

        _panel.add(l, new GridBagConstraints(0, ypos_, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(1,
                        1, 1, MediTools.guiScale(20)), 0, 0));
        _panel.add(c, new GridBagConstraints(1, ypos_, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(1, 1, 1, 1), 0, 0));

        // Advance to the next row so the next call does not overlap this one.
        ypos_++;
    }

    /**
     * Resets the change marker on all nine value components; DocumentEditor.clearDirty calls this
     * through the descriptor editor's view.
     */
    public void clearDirty() {
        documentid_.clearDirty();
        documenttype_.clearDirty();
        mimetype_.clearDirty();
        authorid_.clearDirty();
        creationdate_.clearDirty();
        exportstate_.clearDirty();
        userstate_.clearDirty();
        docversion_.clearDirty();
        comment_.clearDirty();
    }

    /**
     * Setzt Dokumenttyp und Erstellungsdatum auf die Werte des Deskriptors
     * zurueck, ohne die Felder als geaendert zu markieren.
     */
    public void discardRenamingChanges() {

        // Dirty mode is switched off only on the document-type field's document while its text is
        // reset, then switched back on so later edits are tracked again; the creation date is
        // reset with setValue without this switch.
        DocumentDescriptor dd = model_.getDocumentDescriptor();
        ((ValueTextField.XTFDocument) documenttype_.getDocument())
                .setDirtyMode(false);
        documenttype_.setText(dd.getDocumenttype());
        creationdate_.setValue(dd.getCreationdate());
        ((ValueTextField.XTFDocument) documenttype_.getDocument())
                .setDirtyMode(true);

    }

    public void updateDescriptor(DocumentDescriptor descr) {

        // The casts assume getValue returns a String for the text and combo fields and a Timestamp
        // for the creation date.
        String dt = (String) documenttype_.getValue();
        String mt = (String) mimetype_.getValue();
        
        // The match ignores case. If the user enters the reserved type in any spelling, it becomes
        // the reserved name plus " temp", an information dialog is shown, and the field is updated
        // so the view and the descriptor agree.
        if (dt.equalsIgnoreCase(Database.TYP_STAMMDATEN)) {
            dt = Database.TYP_STAMMDATEN + " " + "temp";
            MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(),
                    Messages.getString("DescriptorEditorView.0009")+" \"" + Database.TYP_STAMMDATEN + "\" "
                            +Messages.getString("DescriptorEditorView.0010")+"\n"+Messages.getString("DescriptorEditorView.0011")+" \"" + dt + "\" "+
                            Messages.getString("DescriptorEditorView.0012"), Messages.getString("DescriptorEditorView.0013"),JOptionPane.INFORMATION_MESSAGE);
            documenttype_.setValue(dt);
        }

        descr.setDocumenttype(dt);

        descr.setDocumentid((String) documentid_.getValue());
        descr.setMimetype(mt);
        descr.setAuthorid((String) authorid_.getValue());
        // The creation date is replaced only when year, month, day, hour or minute differ. For
        // example, a stored 10:15:42 and a shown 10:15:00 leave the stored seconds unchanged, but
        // a shown 10:16 overwrites it.
        Timestamp gui = (Timestamp) creationdate_.getValue();
        Timestamp doc = descr.getCreationdate();
        if (doc.getYear() != gui.getYear() || doc.getMonth() != gui.getMonth()
                || doc.getDate() != gui.getDate()
                || doc.getHours() != gui.getHours()
                || doc.getMinutes() != gui.getMinutes())
            descr.setCreationdate(gui);
        descr.setExportstate((String) exportstate_.getValue());
        descr.setUserstate((String) userstate_.getValue());
        descr.setDocversion((String) docversion_.getValue());
        descr.setComment((String) comment_.getValue());
    }

    /**
     * Drops the references to the model and the components after the superclass finalize so they
     * can be collected.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        model_ = null;
        documentid_ = null;
        documenttype_ = null;
        mimetype_ = null;
        authorid_ = null;
        creationdate_ = null;
        exportstate_ = null;
        userstate_ = null;
        docversion_ = null;
        comment_ = null;
    }

}

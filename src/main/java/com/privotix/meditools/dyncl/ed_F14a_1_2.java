/*
 * Builds a Swing editor panel whose XML-tagged fields are bound under the document body, and
 * renders the same data as a one-page printable Book. The constructor runs jbInit, which
 * configures every field, links them into a tab cycle and places them in a GridBagLayout inside a
 * scroll pane that becomes the main component. For printing, getBook calls createPage1 to draw the
 * field values read through getDoc at fixed centimetre positions, then, when asked, calls
 * layoutForm to draw the matching labels on the same page. Both drawing methods share the row
 * constants and the same scale formula, so labels and values stay aligned only while those agree.
 */
package com.privotix.meditools.dyncl;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.ext.XMLEditorExtension;
import com.privotix.meditools.xml.gui.XMLCheckBox;
import com.privotix.meditools.xml.gui.XMLDateTextField;
import com.privotix.meditools.xml.gui.XMLLabel;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLScrollPane;
import com.privotix.meditools.xml.gui.XMLTextArea;
import com.privotix.meditools.xml.gui.XMLTextField;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.font.TextAttribute;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.text.AttributedString;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.w3c.dom.Attr;

/**
 * Editor extension that serves two uses: an instance is the on-screen editor, while the static
 * methods produce the printout without needing an instance.
 */
public class ed_F14a_1_2 extends JPanel implements XMLEditorExtension {

	private static final long serialVersionUID = 6966861158586768805L;

	/**
	 * Reference page size in points that the print scale factors divide by; at 72 pt per 2.54 cm,
	 * 535.748 pt is 18.9 cm and 799.370 pt is 28.2 cm, so a page of exactly that size gives scaleX
	 * 0.95 and scaleY 0.97.
	 */
	public static double IMAGE_WIDTH = 535.7480314960629;
	public static double ORG_IMAGE_HEIGHT = 827.7165354330708;
	public static double IMAGE_HEIGHT = 799.3700787401575;

	/**
	 * Shared formatter used by formatShort to render parsed dates in the default locale's short
	 * style.
	 */
	private static DateFormat shortFormatter_ = DateFormat
			.getDateInstance(DateFormat.SHORT);

	/**
	 * Vertical rows in cm, before scaling by scaleY, shared by createPage1 for values and
	 * layoutForm for labels; layoutForm prints its labels 0.15 cm (0.05 cm on the therapy row)
	 * below the value row.
	 */
	private final static float dateLine_ = 0.95f;

	private final static float topLine_ = 0.0f;

	private final static float gemVerordnLine_ = 1.975f;

	private final static float therapieLine_ = 15.15f;

	private final static float abbruchLine_ = 18.95f;

	private final static float ausstellungLine_ = 27.3f;

	/**
	 * Component handed to the host through getMainComponent; the constructor sets it to the scroll
	 * pane that wraps jPanel1.
	 */
	private JComponent mainComponent_;

	private XMLDateTextField fieldBehandlungVom = new XMLDateTextField();

	private XMLDateTextField fieldBehandlungBis = new XMLDateTextField();

	private XMLDateTextField fieldAusgestellt = new XMLDateTextField();

	private XMLDateTextField fieldAbbruchAm = new XMLDateTextField();

	/**
	 * Session count field, right-aligned and printed unformatted by createPage1.
	 */
	private XMLTextField fieldAbbruchSitzungen = new XMLTextField();

	/**
	 * Root form panel tagged with the body path; every bound field below is added to it directly
	 * or through a nested panel.
	 */
	private XMLPanel jPanel1 = new XMLPanel();

	/**
	 * Scroll pane that wraps jPanel1 and serves as the main component.
	 */
	private XMLScrollPane jPanel1SP = new XMLScrollPane();

	private XMLLabel jLabel1 = new XMLLabel();

	private XMLLabel jLabel4 = new XMLLabel();

	private XMLLabel jLabel5 = new XMLLabel();

	private XMLLabel jLabel6 = new XMLLabel();

	private XMLCheckBox jCheckBox1 = new XMLCheckBox();

	private XMLTextArea jTextArea1 = new XMLTextArea();

	/**
	 * Each text area scroll pane stays null until jbInit wraps the already configured text area in
	 * it.
	 */
	private XMLScrollPane jTextAreaSP1;

	private XMLLabel jLabel7 = new XMLLabel();

	private XMLTextArea jTextArea2 = new XMLTextArea();

	private XMLScrollPane jTextAreaSP2;

	private XMLLabel jLabel8 = new XMLLabel();

	private XMLTextArea jTextArea3 = new XMLTextArea();

	private XMLScrollPane jTextAreaSP3;

	private XMLLabel jLabel9 = new XMLLabel();

	private XMLTextArea jTextArea4 = new XMLTextArea();

	private XMLScrollPane jTextAreaSP4;

	private XMLLabel jLabel10 = new XMLLabel();

	private XMLPanel panelAbbruch = new XMLPanel();

	private XMLLabel jLabel11 = new XMLLabel();

	private XMLLabel jLabel12 = new XMLLabel();

	private XMLTextArea jTextArea5 = new XMLTextArea();

	private XMLScrollPane jTextAreaSP5;

	private XMLLabel jLabel14 = new XMLLabel();

	private XMLLabel jLabel15 = new XMLLabel();

	private XMLPanel jPanelVon = new XMLPanel();

	private XMLLabel jLabel16 = new XMLLabel();

	private XMLPanel jPanelBis = new XMLPanel();

	private XMLLabel jLabel17 = new XMLLabel();

	private XMLLabel jLabel2 = new XMLLabel();

	private XMLPanel jPanelDate = new XMLPanel();

	private XMLLabel jLabel3 = new XMLLabel();

	private XMLLabel jLabel13 = new XMLLabel();

	private XMLCheckBox jCheckBox2 = new XMLCheckBox();

	private XMLLabel jLabel18 = new XMLLabel();

	private XMLCheckBox jCheckBox3 = new XMLCheckBox();

	private XMLLabel jLabel19 = new XMLLabel();

	private XMLCheckBox jCheckBox4 = new XMLCheckBox();

	private XMLLabel jLabel20 = new XMLLabel();

	/**
	 * One layout per panel: 1 for jPanel1, 2 for jPanelVon, 3 for jPanelBis, 4 for jPanelDate and
	 * 5 for panelAbbruch.
	 */
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	private GridBagLayout gridBagLayout2 = new GridBagLayout();

	private GridBagLayout gridBagLayout3 = new GridBagLayout();

	private GridBagLayout gridBagLayout4 = new GridBagLayout();

	private GridBagLayout gridBagLayout5 = new GridBagLayout();

	/**
	 * Any exception from jbInit is printed and swallowed; because setMainComponent sits after it
	 * in the same try block, a failed build leaves mainComponent_ null.
	 */
	public ed_F14a_1_2() {
		try {
			jbInit();
			setMainComponent(jPanel1SP);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the empty destroy hook before the superclass finalizer.
	 */
	public void finalize() throws Throwable {
		this.destroy();
		super.finalize();
	}

	public void destroy() {
	}

	/**
	 * Returns the scroll pane set by the constructor, or null if jbInit failed.
	 */
	public JComponent getMainComponent(){
		return mainComponent_;
	}
	
	public void setMainComponent(JComponent mainComponent){
		mainComponent_ = mainComponent;
	}
	
	/**
	 * Configures every component first and only then adds them to their panels; the focus chain
	 * and scroll pane wrapping depend on the fields already existing, which field initialisers
	 * guarantee.
	 */
	private void jbInit() throws Exception {
		jPanel1.setMinimumSize(new Dimension(MediTools.guiScale(720), MediTools.guiScale(600)));
		// Absolute tag of the root panel; child tags such as "Therapie@stand" are given relative
		// to it, and createPage1 reads the same values as "Body/Therapie@stand".
		jPanel1.setTagName("/Arztmitteilung/Body");
		jPanel1.setLayout(gridBagLayout1);
		jLabel1.setFont(new java.awt.Font("Dialog", 1, MediTools.guiScale(14)));
		jLabel1.setBorder(BorderFactory.createEtchedBorder());
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText(Messages.getString( "ed_F14a_1_2.0000"));
		jLabel1.setModule("Arztmitteilung");
		jLabel4.setText("  " + Messages.getString( "ed_F14a_1_2.0001") + " ");
		jLabel4.setModule("Arztmitteilung");
		jLabel5.setText(" " +Messages.getString( "ed_F14a_1_2.0002") + " ");
		jLabel5.setModule("Arztmitteilung");
		jLabel6.setText(" " +Messages.getString( "ed_F14a_1_2.0003") +": ");
		jLabel6.setModule("Arztmitteilung");
		jTextArea1.setWrapStyleWord(true);
		jTextArea1.setRows(5);
		jTextArea1.setLineWrap(true);
		jTextArea1.setFont(new java.awt.Font("Dialog", 0, MediTools.guiScale(12)));
		// Tab order forms a cycle: text areas 1, 2, 3, check boxes 2, 3, 4, text area 4, Abbruch
		// date, session count, text area 5, issue date, check box 1, the von and bis panels, then
		// back to text area 1.
		jTextArea1.setNextFocusableComponent(jTextArea2);
		// Tag names use "Element@attribute" form; getDoc later reads each one as an Attr node.
		jTextArea1.setTagName("Therapie@stand");
		jTextArea1.setModule("Arztmitteilung");
		// The text area is wrapped here, after its rows, wrapping and font are set; the scroll
		// pane's minimum size, not the row count, decides the space it keeps in the grid.
		jTextAreaSP1 = new XMLScrollPane(jTextArea1);
		jTextAreaSP1.setMinimumSize(new Dimension(MediTools.guiScale(494), MediTools.guiScale(85)));
		jTextAreaSP1.setModule("Arztmitteilung");
		jTextAreaSP1.setBorder(null);
		jLabel7.setText(" " + Messages.getString( "ed_F14a_1_2.0004") +": ");
		jLabel7.setModule("Arztmitteilung");
		jTextArea2.setWrapStyleWord(true);
		jTextArea2.setRows(4);
		jTextArea2.setLineWrap(true);
		jTextArea2.setFont(new java.awt.Font("Dialog", 0, MediTools.guiScale(12)));
		jTextArea2.setNextFocusableComponent(jTextArea3);
		jTextArea2.setTagName("Therapie@verfahren");
		jTextArea2.setModule("Arztmitteilung");
		jTextAreaSP2 = new XMLScrollPane(jTextArea2);
		jTextAreaSP2.setMinimumSize(new Dimension(MediTools.guiScale(494), MediTools.guiScale(68)));
		jTextAreaSP2.setModule("Arztmitteilung");
		jTextAreaSP2.setBorder(null);
		jLabel8.setText(" " + Messages.getString( "ed_F14a_1_2.0005") +": ");
		jLabel8.setModule("Arztmitteilung");
		jTextArea3.setWrapStyleWord(true);
		jTextArea3.setRows(4);
		jTextArea3.setLineWrap(true);
		jTextArea3.setFont(new java.awt.Font("Dialog", 0, MediTools.guiScale(12)));
		jTextArea3.setNextFocusableComponent(jCheckBox2);
		jTextArea3.setTagName("Therapie@prognose");
		jTextArea3.setModule("Arztmitteilung");
		jTextAreaSP3 = new XMLScrollPane(jTextArea3);
		jTextAreaSP3.setMinimumSize(new Dimension(MediTools.guiScale(494), MediTools.guiScale(68)));
		jTextAreaSP3.setNextFocusableComponent(jCheckBox2);
		jTextAreaSP3.setModule("Arztmitteilung");
		jTextAreaSP3.setBorder(null);
		jLabel9.setText(" " + Messages.getString( "ed_F14a_1_2.0006"));
		jLabel9.setModule("Arztmitteilung");
		jTextArea4.setRows(4);
		jTextArea4.setWrapStyleWord(true);
		jTextArea4.setLineWrap(true);
		jTextArea4.setFont(new java.awt.Font("Dialog", 0, MediTools.guiScale(12)));
		jTextArea4.setTagName("Therapieaenderung@begruendung");
		jTextArea4.setModule("Arztmitteilung");
		jTextArea4.setNextFocusableComponent(fieldAbbruchAm);
		jTextAreaSP4 = new XMLScrollPane(jTextArea4);
		jTextAreaSP4.setMinimumSize(new Dimension(MediTools.guiScale(494), MediTools.guiScale(68)));
		jTextAreaSP4.setModule("Arztmitteilung");
		jTextAreaSP4.setBorder(null);
		jLabel10.setText(" " + Messages.getString( "ed_F14a_1_2.0007") +"  ");
		jLabel10.setModule("Arztmitteilung");
		jLabel11.setText("  " +Messages.getString( "ed_F14a_1_2.0008") +"  ");
		jLabel11.setModule("Arztmitteilung");
		jLabel12.setText("  " +Messages.getString( "ed_F14a_1_2.0009") +": ");
		jLabel12.setModule("Arztmitteilung");
		jTextArea5.setRows(6);
		jTextArea5.setWrapStyleWord(true);
		jTextArea5.setLineWrap(true);
		// The font is held in a local here only; it matches the Dialog 12 fonts created inline for
		// the other areas.
		java.awt.Font dialogFont12 = new java.awt.Font("Dialog", 0, MediTools.guiScale(12));
		jTextArea5.setFont(dialogFont12);
		jTextArea5.setNextFocusableComponent(fieldAusgestellt);
		jTextArea5.setTagName("Behandlungsabbruch@begruendung");
		jTextArea5.setModule("Arztmitteilung");
		jTextAreaSP5 = new XMLScrollPane(jTextArea5);
		jTextAreaSP5.setMinimumSize(new Dimension(MediTools.guiScale(494), MediTools.guiScale(102)));
		jTextAreaSP5.setNextFocusableComponent(fieldAusgestellt);
		jTextAreaSP5.setModule("Arztmitteilung");
		jTextAreaSP5.setBorder(null);
		jTextAreaSP5
		.setVerticalScrollBarPolicy(XMLScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		fieldAbbruchSitzungen
		.setMinimumSize(new Dimension(MediTools.guiScale(30), MediTools.guiScale(19)));
		fieldAbbruchSitzungen.setNextFocusableComponent(jTextArea5);
		fieldAbbruchSitzungen
		.setPreferredSize(new Dimension(MediTools.guiScale(30),MediTools.guiScale(19)));
		fieldAbbruchSitzungen.setHorizontalAlignment(SwingConstants.RIGHT);
		fieldAbbruchSitzungen.setTagName("Behandlungsabbruch@anzahlSitzungen");
		fieldAbbruchSitzungen.setModule("Arztmitteilung");
		fieldAbbruchSitzungen.setItemsEnabled(true, false, false);
		// Tiny fixed-size spacer placed at grid row 15, columns 0 to 1.
		jLabel14.setMaximumSize(new Dimension(MediTools.guiScale(2), MediTools.guiScale(4)));
		jLabel14.setMinimumSize(new Dimension(MediTools.guiScale(2), MediTools.guiScale(4)));
		jLabel14.setPreferredSize(new Dimension(MediTools.guiScale(2), MediTools.guiScale(4)));
		jLabel15.setText("  " + Messages.getString( "ed_F14a_1_2.0010") +" ");
		jLabel15.setModule("Arztmitteilung");
		jPanelVon.setBackground(Color.white);
		jPanelVon.setMinimumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(19)));
		jPanelVon.setNextFocusableComponent(jPanelBis);
		jPanelVon
		.setPreferredSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(19)));
		// Panel tag supplies the element path; joined with the inner field's "@wert" it is read in
		// print as "Body/Behandlung/beginn@wert".
		jPanelVon.setTagName("Behandlung/beginn");
		jPanelVon.setLayout(gridBagLayout2);
		jLabel16.setText("  " +Messages.getString( "ed_F14a_1_2.0011"));
		jLabel16.setModule("Arztmitteilung");
		jPanelBis.setBackground(Color.white);
		jPanelBis.setMinimumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(19)));
		jPanelBis.setNextFocusableComponent(jTextArea1);
		jPanelBis.setPreferredSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(19)));
		jPanelBis.setTagName("Behandlung/ende");
		jPanelBis.setLayout(gridBagLayout3);
		jLabel17.setText("  " +Messages.getString( "ed_F14a_1_2.0012") +"  ");
		jLabel17.setModule("Arztmitteilung");
		jLabel2.setText("  " + Messages.getString( "ed_F14a_1_2.0013") +": ");
		jLabel2.setModule("Arztmitteilung");
		jPanelDate.setBackground(Color.white);
		jPanelDate.setMinimumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(19)));
		jPanelDate.setNextFocusableComponent(jCheckBox1);
		jPanelDate
		.setPreferredSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(19)));
		jPanelDate.setTagName("Ausstellungsdatum");
		jPanelDate.setLayout(gridBagLayout4);
		// Invisible filler; it is the only child of jPanel1 with a non-zero weightx, so all extra
		// width goes to its column 9 and the other columns keep their preferred widths.
		jLabel3.setMaximumSize(new Dimension(MediTools.guiScale(32000), MediTools.guiScale(32000)));
		jLabel3.setMinimumSize(new Dimension(MediTools.guiScale(2), MediTools.guiScale(2)));
		jLabel3.setPreferredSize(new Dimension(MediTools.guiScale(2), MediTools.guiScale(2)));
		jCheckBox1
		.setPreferredSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox1.setNextFocusableComponent(jPanelVon);
		jCheckBox1.setMinimumSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox1.setBackground(Color.white);
		jCheckBox1.setMaximumSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox1.setTagName("Behandlung@gemaessVerordnung");
		jCheckBox1.setModule("Arztmitteilung");
		// Blank label with a fixed 64-unit height that props open rows 13 upward in column 8 next
		// to the long text area.
		jLabel13.setMinimumSize(new Dimension(MediTools.guiScale(15), MediTools.guiScale(64)));
		jLabel13.setPreferredSize(new Dimension(MediTools.guiScale(15), MediTools.guiScale(64)));
		jLabel13.setText(" ");
		panelAbbruch.setBackground(Color.white);
		panelAbbruch.setMinimumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(19)));
		panelAbbruch.setNextFocusableComponent(fieldAbbruchSitzungen);
		panelAbbruch
		.setPreferredSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(19)));
		panelAbbruch.setTagName("Behandlungsabbruch/Datum");
		panelAbbruch.setLayout(gridBagLayout5);
		// The date field fills its holder panel (weightx 1.0, BOTH), so the panel's preferred
		// 100-unit width sets the field's width.
		panelAbbruch.add(fieldAbbruchAm, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jLabel18.setText("  " + Messages.getString( "ed_F14a_1_2.0014") +"  ");
		jLabel18.setModule("Arztmitteilung");
		jCheckBox2
		.setPreferredSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox2.setNextFocusableComponent(jCheckBox3);
		jCheckBox2.setMinimumSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox2.setBackground(Color.white);
		jCheckBox2.setMaximumSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox2.setTagName("Therapieaenderung@frequenz");
		jCheckBox2.setModule("Arztmitteilung");
		jLabel19.setText("  " +Messages.getString( "ed_F14a_1_2.0015") +"  ");
		jLabel19.setModule("Arztmitteilung");
		jLabel20.setText(Messages.getString( "ed_F14a_1_2.0016") +":");
		jLabel20.setModule("Arztmitteilung");
		jCheckBox3
		.setPreferredSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox3.setNextFocusableComponent(jCheckBox4);
		jCheckBox3.setMinimumSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox3.setBackground(Color.white);
		jCheckBox3.setMaximumSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox3.setTagName("Therapieaenderung@einzel");
		jCheckBox3.setModule("Arztmitteilung");
		jCheckBox4
		.setPreferredSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox4.setNextFocusableComponent(jTextArea4);
		jCheckBox4.setMinimumSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox4.setBackground(Color.white);
		jCheckBox4.setMaximumSize(new Dimension(MediTools.guiScale(16), MediTools.guiScale(16)));
		jCheckBox4.setTagName("Therapieaenderung@gruppe");
		jCheckBox4.setModule("Arztmitteilung");
		fieldBehandlungVom
		.setMinimumSize(new Dimension(MediTools.guiScale(33), MediTools.guiScale(19)));
		fieldBehandlungVom.setNextFocusableComponent(fieldBehandlungBis);
		fieldBehandlungVom.setFont(new java.awt.Font("Dialog", 0, MediTools.guiScale(12)));
		fieldBehandlungVom.setHorizontalAlignment(SwingConstants.CENTER);
		// Same relative tag on all four date fields; only the enclosing panel's tag tells them
		// apart.
		fieldBehandlungVom.setTagName("@wert");
		fieldBehandlungVom.setModule("Arztmitteilung");
		fieldBehandlungBis
		.setMinimumSize(new Dimension(MediTools.guiScale(33), MediTools.guiScale(19)));
		fieldBehandlungBis.setNextFocusableComponent(jTextArea1);
		fieldBehandlungBis.setFont(new java.awt.Font("Dialog", 0, MediTools.guiScale(12)));
		fieldBehandlungBis.setHorizontalAlignment(SwingConstants.CENTER);
		fieldBehandlungBis.setTagName("@wert");
		fieldBehandlungBis.setModule("Arztmitteilung");
		fieldAusgestellt
		.setMinimumSize(new Dimension(MediTools.guiScale(33), MediTools.guiScale(19)));
		fieldAusgestellt.setNextFocusableComponent(jCheckBox1);
		fieldAusgestellt
		.setPreferredSize(new Dimension(MediTools.guiScale(33), MediTools.guiScale(19)));
		fieldAusgestellt.setFont(new java.awt.Font("Dialog", 0, MediTools.guiScale(12)));
		fieldAusgestellt.setHorizontalAlignment(SwingConstants.CENTER);
		fieldAusgestellt.setTagName("@wert");
		fieldAusgestellt.setModule("Arztmitteilung");
		fieldAbbruchAm
		.setMinimumSize(new Dimension(MediTools.guiScale(33), MediTools.guiScale(19)));
		fieldAbbruchAm.setNextFocusableComponent(fieldAbbruchSitzungen);
		fieldAbbruchAm
		.setPreferredSize(new Dimension(MediTools.guiScale(33), MediTools.guiScale(19)));
		fieldAbbruchAm.setFont(new java.awt.Font("Dialog", 0, MediTools.guiScale(12)));
		fieldAbbruchAm.setHorizontalAlignment(SwingConstants.CENTER);
		fieldAbbruchAm.setTagName("@wert");
		fieldAbbruchAm.setModule("Arztmitteilung");
		jPanel1SP.setBorder(null);
		// jPanel1 becomes the viewport view, so its minimum size decides when scroll bars are
		// needed.
		jPanel1SP.setViewportView(jPanel1);
		this.add(jPanel1SP, null);
		// Title spans columns 0 to 8 on row 0.
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 9, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(MediTools.guiScale(4), MediTools.guiScale(4), MediTools.guiScale(8), 0), 0, 0));
		jPanel1.add(jLabel5, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						MediTools.guiScale(4), 0, 0), 0, 0));
		jPanel1.add(jCheckBox1, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						MediTools.guiScale(4), 0, 0), 0, 0));
		jPanel1.add(jLabel6, new GridBagConstraints(0, 2, 7, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						MediTools.guiScale(4), 0, 0), 0, 0));
		// First text area spans two rows (3 and 4) so the right-hand column can use row 4 for
		// jLabel4 beside it.
		jPanel1.add(jTextAreaSP1, new GridBagConstraints(0, 3, 7, 2, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, MediTools.guiScale(4), 0, 0), 0, 0));
		jPanel1.add(jLabel7, new GridBagConstraints(0, 5, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						MediTools.guiScale(6), MediTools.guiScale(4), MediTools.guiScale(2), 0), 0, 0));
		jPanel1.add(jTextAreaSP2, new GridBagConstraints(0, 6, 7, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, MediTools.guiScale(4), 0, 0), 0, 0));
		jPanel1.add(jLabel8, new GridBagConstraints(0, 7, 7, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(MediTools.guiScale(6), MediTools.guiScale(4), MediTools.guiScale(2), 0), 0, 0));
		jPanel1.add(jTextAreaSP3, new GridBagConstraints(0, 8, 7, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, MediTools.guiScale(4), 0, 0), 0, 0));
		jPanel1.add(jLabel9, new GridBagConstraints(0, 9, 7, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(MediTools.guiScale(6), MediTools.guiScale(4), 0, 0), 0, 0));
		// Placed on row 11 because row 10 holds the row of three check boxes with their labels.
		jPanel1.add(jTextAreaSP4, new GridBagConstraints(0, 11, 7, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(MediTools.guiScale(2), MediTools.guiScale(4), 0, 0), 0, 0));
		jPanel1.add(jLabel10, new GridBagConstraints(0, 12, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(MediTools.guiScale(6), MediTools.guiScale(4), MediTools.guiScale(2), 0), 0, 0));
		jPanel1.add(panelAbbruch, new GridBagConstraints(2, 12, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						MediTools.guiScale(6), 0, MediTools.guiScale(2), 0), 0, 0));
		jPanel1.add(jLabel11, new GridBagConstraints(4, 12, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						MediTools.guiScale(6), 0, MediTools.guiScale(2), 0), 0, 0));
		jPanel1.add(fieldAbbruchSitzungen, new GridBagConstraints(5, 12, 1, 1,
				0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(MediTools.guiScale(6), 0,
						MediTools.guiScale(2), 0), 0, 0));
		jPanel1.add(jLabel12, new GridBagConstraints(6, 12, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(MediTools.guiScale(6), 0, MediTools.guiScale(2), 0), 0, 0));
		// Spans rows 13 to 15 so the issue-date label and panel in columns 7 to 8 sit beside its
		// lower part.
		jPanel1.add(jTextAreaSP5, new GridBagConstraints(0, 13, 7, 3, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, MediTools.guiScale(4), 0, 0), 0, 0));
		jPanel1.add(jLabel14, new GridBagConstraints(0, 15, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
		// Right-hand block: columns 7 and 8 carry the von/bis treatment dates on rows 1 to 4
		// beside the left text areas.
		jPanel1.add(jLabel15, new GridBagConstraints(7, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanelVon, new GridBagConstraints(8, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanelVon.add(fieldBehandlungVom, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanelBis, new GridBagConstraints(8, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(MediTools.guiScale(2), 0, 0, 0), 0, 0));
		jPanelBis.add(fieldBehandlungBis, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel16, new GridBagConstraints(7, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(MediTools.guiScale(2), 0, 0, 0), 0, 0));
		jPanel1.add(jLabel17, new GridBagConstraints(7, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel4, new GridBagConstraints(7, 4, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jPanelDate, new GridBagConstraints(7, 15, 2, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, MediTools.guiScale(5), 0, 0), 0, 0));
		jPanelDate.add(fieldAusgestellt, new GridBagConstraints(0, 0, 1, 1,
				1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// Weight 1.0 here makes column 9 absorb any spare width.
		jPanel1.add(jLabel3, new GridBagConstraints(9, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel13, new GridBagConstraints(8, 13, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		jPanel1.add(jLabel2, new GridBagConstraints(7, 14, 2, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		// Row 10 alternates check box and label in columns 0 to 6; column 4 has no component on
		// this row.
		jPanel1.add(jCheckBox2, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						MediTools.guiScale(4), 0, MediTools.guiScale(4)), 0, 0));
		jPanel1.add(jLabel18, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jCheckBox3, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel19, new GridBagConstraints(3, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
		jPanel1.add(jCheckBox4, new GridBagConstraints(5, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		jPanel1.add(jLabel20, new GridBagConstraints(6, 10, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 0), 0, 0));
	}

	/**
	 * Static properties read by the caller without an instance; the page format key is the same
	 * module string the fields use.
	 */
	public static String getPageFormatProperty() {
		return "Arztmitteilung";
	}

	public static boolean isPageFormatEditable() {
		return true;
	}

	public static boolean isFontSizeEditable() {
		return true;
	}

	/**
	 * Reports a pre-printed form, which fits getBook's showForm flag that leaves out the printed
	 * labels when false.
	 */
	public static boolean hasPrePrintForm() {
		return true;
	}

	/**
	 * Callers pass centimetres already multiplied by scaleX or scaleY; this only converts them to
	 * points for the pen.
	 */
	private static void gotoCm(Page p, double cmx, double cmy)
	{
		p.movePen(cmToPt(cmx), cmToPt(cmy));
	}
	
	/**
	 * Converts cm to points at 72 pt per inch: 2.54 cm gives 72 pt, and 4.9 × 0.95 = 4.655 cm
	 * gives about 131.96 pt.
	 */
	private static float cmToPt(double cm){
		return (float)(cm/2.54)*72;
	}
	
	/**
	 * Returns an empty string for a null input and for any string parseDate returns null for, so
	 * print calls never receive null here.
	 */
	private static String formatShort(String dateString){
		if (dateString == null)
			return "";
		Date dt = Util.parseDate(dateString);
		if (dt == null)
			return "";
		return shortFormatter_.format(dt);
	}

	/**
	 * Builds a one-page Book; the cast fails with ClassCastException for a Document that is not an
	 * XMLDocument.
	 */
	public static Book getBook(Document document, PageFormat format,
			int defaultFontSize, boolean showForm) {
		XMLDocument doc = (XMLDocument) document;
		XMLDocument stammdaten =
			Database.getStammdatenDocument(doc.getDescriptor().getPatientid());
		Book book = new Book();
		Page p1 = createPage1(format, doc, stammdaten, defaultFontSize);
		// Values are drawn first, then labels on the same page; with showForm false only the
		// values are printed.
		if (showForm) {
			layoutForm(p1);
		}
		// The page is appended with the caller's format, the same one it was created with.
		book.append(p1, format);
		return book;
	}

	/**
	 * Draws the static labels and footer; coordinates are cm on the reference layout, scaled by
	 * the same factors createPage1 uses.
	 */
	private static void layoutForm(Page p) {

		// Positions are given in cm on the form and scaled to the printable page
		double scaleX = 0.95 * (p.getWidth() / IMAGE_WIDTH);
		// Example: for a page height of 799.37 pt, scaleY is 0.97, so the 27.3 cm issue row lands
		// at 26.481 cm.
		double scaleY = 0.97 * (p.getHeight() / (IMAGE_HEIGHT));

		// The title is centred over the full page width at the scaled top row, which is 0.
		p.setFont("Arial", Font.BOLD, 12);


		gotoCm(p, 0.0, topLine_ * scaleY);
		p.layoutString(Messages.getString( "ed_F14a_1_2.0017"), p.getWidth(), "center",
				false, 0.0F);


		p.setFont("Arial", Font.PLAIN, 9);
		// Label row sits 0.15 cm below dateLine_: with scaleY 0.97, (0.95 + 0.15) × 0.97 = 1.067
		// cm, about 30.25 pt, against 26.12 pt for the date values.
		gotoCm(p, 0.0 * scaleX, (dateLine_ + 0.15) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0018"));
		
		gotoCm(p, 8.1 * scaleX, (dateLine_ + 0.15) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0019"));
		gotoCm(p, 12.5 * scaleX, (dateLine_ + 0.15) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0020"));

		gotoCm(p, 0.0 * scaleX, gemVerordnLine_ * scaleY); 
		p.printString(Messages.getString( "ed_F14a_1_2.0021"));

		gotoCm(p, 0.0 * scaleX, 2.7 * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0022")+":");

		gotoCm(p, 0.0 * scaleX, 8.0f * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0023")+":");

		gotoCm(p, 0.0 * scaleX, 10.7 * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0024")+":");

		gotoCm(p, 0.0 * scaleX, 14.2 * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0025"));

		gotoCm(p, 0.6 * scaleX, (therapieLine_ + 0.05) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0026"));

		gotoCm(p, 4.6 * scaleX, (therapieLine_ + 0.05) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0027"));
		
		gotoCm(p, 8.4 * scaleX, (therapieLine_ + 0.05) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0028")+":");

		gotoCm(p, 0.0 * scaleX, (abbruchLine_ + 0.15) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0029"));

		gotoCm(p, 7.5 * scaleX, (abbruchLine_ + 0.15) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0030"));
		gotoCm(p, 10.8 * scaleX, (abbruchLine_ + 0.15) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0031")+":");

		gotoCm(p, 9.1 * scaleX, (ausstellungLine_ + 0.15) * scaleY);
		p.printString(Messages.getString( "ed_F14a_1_2.0032")+":");


		// Footer box at 28.3 cm scaled, below every other row; the table inset of 2 and 1 is set
		// just before the table is printed.
		gotoCm(p, 0.0 * scaleX, (float) (28.3f * scaleY));
		p.setTableInset(2,1);
		// One column with weight 1 across the full page width, holding one cell whose text is
		// joined from four messages and is given the "center" string.
		p.printTable(p.getWidth(),14,new double[]{1},new Object[][]{{new String[]
		                 {Messages.getString( "ed_F14a_1_2.0033") + " 2: " +
				          Messages.getString( "ed_F14a_1_2.0034") + " " +
						  Messages.getString( "ed_F14a_1_2.0035") + " " +
						  Messages.getString( "ed_F14a_1_2.0036"),"center"  }}});


	}

	/**
	 * Draws each field value from doc at fixed scaled positions; fonts are set before each group
	 * because the groups switch between Courier dates and Arial text.
	 */
	private static Page createPage1(PageFormat format, XMLDocument doc,
			XMLDocument stammdaten, int defaultFontSize) {

		// Fixed sizes for check marks and dates; only the free-text blocks use the caller's
		// defaultFontSize.
		int buttonFontSize = 12;
		int dateFontSize = 13;

		Page p1 = new Page(format);

		// Must stay identical to layoutForm's scale formula, or values drift away from their
		// printed labels.
		double scaleX = 0.95 * (p1.getWidth() / IMAGE_WIDTH);
		double scaleY = 0.97 * (p1.getHeight() / (IMAGE_HEIGHT));
		

		p1.setTableInset(0,0);



		// Single-space attributed string carrying the Arial button font; every layoutButton call
		// reuses it.
		HashMap<TextAttribute,Font> attrs = new HashMap<TextAttribute,Font>();
		attrs.put(TextAttribute.FONT, new Font("Arial",Font.PLAIN,buttonFontSize));
		AttributedString dummy = new AttributedString(" ",attrs);

		
		// Courier at size 13 for the dates; the begin and end dates share dateLine_ at x 4.9 and
		// 9.4 cm before scaling.
		p1.setFont("Courier", Font.PLAIN, dateFontSize);
		gotoCm(p1, 4.9 * scaleX ,dateLine_*scaleY);
		p1.printString(formatShort(getDoc(doc, "Body/Behandlung/beginn@wert")));


		gotoCm(p1, 9.4*scaleX,dateLine_*scaleY);
		p1.printString(formatShort(getDoc(doc, "Body/Behandlung/ende@wert")));


		gotoCm(p1, 5.05*scaleX,gemVerordnLine_*scaleY);
		// The button gets "true" only when the attribute equals message 0037 ignoring case; a
		// missing attribute comes back from getDoc as "" and so gives "false".
		p1.layoutButton(dummy, buttonFontSize,
				new String[] {
						"button",
						Boolean.toString(getDoc(doc, "Body/Behandlung@gemaessVerordnung").equalsIgnoreCase(Messages.getString( "ed_F14a_1_2.0037")))
				});
		p1.setFont("Arial", Font.PLAIN,defaultFontSize);


		// Start row for each text block; every block's start plus its extent ends above the next
		// label layoutForm prints.
		double hLine = 3.55;

		gotoCm(p1,0.0*scaleX, hLine*scaleY);
		
		// The last argument is a cm extent scaled and turned into points: 3.55 + 4.0 = 7.55 cm,
		// short of the 8.0 cm label row.
		p1.layoutString(getDoc(doc, "Body/Therapie@stand"), p1.getWidth(), "", true, cmToPt(4.0*scaleY));



		hLine = 8.8;

		gotoCm(p1,0.0*scaleX, hLine*scaleY);
		p1.layoutString(getDoc(doc, "Body/Therapie@verfahren"), p1.getWidth(), "", true, cmToPt(1.75*scaleY));


		hLine = 11.6;
		gotoCm(p1,0.0*scaleX, hLine*scaleY);
		p1.layoutString(getDoc(doc, "Body/Therapie@prognose"), p1.getWidth(), "", true, cmToPt(2.3*scaleY));



		// The three change buttons share therapieLine_ at x 0.0, 4.0 and 7.8 cm, each 0.6 cm left
		// of its label in layoutForm.
		gotoCm(p1, 0.0*scaleX, therapieLine_*scaleY);
		p1.layoutButton(dummy, buttonFontSize,
				new String[] {
						"button",
						Boolean.toString(getDoc(doc, "Body/Therapieaenderung@frequenz").equalsIgnoreCase(Messages.getString( "ed_F14a_1_2.0038")))
				});


		gotoCm(p1, 4.0*scaleX, therapieLine_*scaleY);
		p1.layoutButton(dummy, buttonFontSize,
				new String[] {
						"button",
						Boolean.toString(getDoc(doc, "Body/Therapieaenderung@einzel").equalsIgnoreCase(Messages.getString( "ed_F14a_1_2.0039")))
				});


		gotoCm(p1, 7.8*scaleX, therapieLine_*scaleY);
		p1.layoutButton(dummy, buttonFontSize,
				new String[] {
						"button",
						Boolean.toString(getDoc(doc, "Body/Therapieaenderung@gruppe").equalsIgnoreCase(Messages.getString( "ed_F14a_1_2.0040")))
				});



		gotoCm(p1, 0.1*scaleX, 15.8*scaleY);
		p1.setFont("Arial", Font.PLAIN, defaultFontSize);
		// Font is set again to the default size before the text because the buttons above do not
		// reset it; 15.8 + 2.5 = 18.3 cm stays above abbruchLine_ at 18.95.
		p1.layoutString(getDoc(doc, "Body/Therapieaenderung@begruendung"), p1.getWidth(), "", true, cmToPt(2.5*scaleY));


		// Back to Courier for the Abbruch date and session count, which share abbruchLine_.
		p1.setFont("Courier", Font.PLAIN, dateFontSize);
		gotoCm(p1, 4.5*scaleX, abbruchLine_*scaleY);
		p1.printString(formatShort(getDoc(doc, "Body/Behandlungsabbruch/Datum@wert")));

		gotoCm(p1, 8.9*scaleX, abbruchLine_*scaleY);
		// The session count is printed as stored, with no date formatting.
		p1.printString(getDoc(doc, "Body/Behandlungsabbruch@anzahlSitzungen"));

		
		hLine = 19.8;
		gotoCm(p1, 0.0*scaleX,  hLine*scaleY);
		p1.setFont("Arial", Font.PLAIN, defaultFontSize);
		// Largest text block: 19.8 + 5.5 = 25.3 cm, ending before the issue row at 27.3 cm.
		p1.layoutString(getDoc(doc, "Body/Behandlungsabbruch@begruendung"), p1.getWidth(), "", true, cmToPt(5.5*scaleY));


		// Issue date sits at 12.4 cm scaled on ausstellungLine_, right of its label at 9.1 cm.
		gotoCm(p1, 12.4*scaleX, ausstellungLine_*scaleY);
		p1.setFont("Courier", Font.PLAIN, dateFontSize);
		p1.printString(formatShort(getDoc(doc, "Body/Ausstellungsdatum@wert")));

		return p1;
	}

	/**
	 * Reads one attribute value by a path relative to the document, e.g.
	 * "Body/Behandlung/beginn@wert"; it returns "" instead of failing.
	 */
	private static String getDoc(XMLDocument doc, String path) {
		String result = "";
		try {
			// If the path finds nothing the null dereference, and if it finds a non-attribute node
			// the cast, throws; either is caught, printed, and leaves result as "".
			result = ((Attr) doc.getNodeByPath(path)).getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Builds a Swing editor panel for a person's base record, plus static helpers that print that
 * record and fill its salutation attributes. The constructor's personType decides what jbInit
 * builds: type 1 gets a client grid with sex, handedness, hearing and school inputs, a parents tab
 * and, under a full licence, an audiogram tab; type 2 gets one tab with names, birth date, address
 * and contact inputs. Every input gets a tag-name path under the root tag "Stammdaten", and
 * getBook and the static fillSalutation read and write those same paths in an XMLDocument. A
 * shared key and item listener re-runs checkObligatory on each edit, which marks empty mandatory
 * inputs in red and then refreshes the salutation fields from ApplProperties wording and an age
 * computed from the birth date.
 */
package com.privotix.meditools.dyncl;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.ImageDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.ext.XMLEditorExtension;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.ExtensionObserver;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.xml.gui.DeselectableButtonGroup;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.meditools.xml.gui.XMLAudiogrammPanel;
import com.privotix.meditools.xml.gui.XMLCheckBox;
import com.privotix.meditools.xml.gui.XMLComboBox;
import com.privotix.meditools.xml.gui.XMLDateTextField;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLRadioButton;
import com.privotix.meditools.xml.gui.XMLScrollPane;
import com.privotix.meditools.xml.gui.XMLTabbedPane;
import com.privotix.meditools.xml.gui.XMLTextField;
import com.privotix.utilities.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.w3c.dom.Attr;

/**
 * <p>
 * Module: dynamic clients: Eingabemodul für die Ersterfassungsdaten (Personal data)
 * </p>
 */

public class ed_PIS_1_2 extends JPanel
  implements XMLEditorExtension, ActionListener {
	private static final long serialVersionUID = -7610686788853081551L;
	/**
     * Tab frame for different user input forms.
     */
    public XMLTabbedPane main_tabs =
        new XMLTabbedPane();

    /**
     * Panel that contains the controls.
     */
    private JComponent mainComponent_;

    /**
     * Grid panel of the first tab; jbInit stacks it under a bordered info bar and lays out one
     * label/field column on gridBagLayoutClient, or two columns for person type 1.
     */
    private XMLPanel jClientPanel      = new XMLPanel();
    private XMLScrollPane jClientScrollPane  = new XMLScrollPane();
    private GridBagLayout gridBagLayoutClient = new GridBagLayout();
    /**
     * Grid panel of the parents tab. jbInit fills it for every person type, but its scroll pane is
     * added to main_tabs only for type 1.
     */
    private XMLPanel jParentsPanel     = new XMLPanel();
    private XMLScrollPane jParentsScrollPane = new XMLScrollPane();
    private GridBagLayout gridBagLayoutParents = new GridBagLayout();
    /**
     * Stays null unless LicenseManager.isLicensedFull() is true when jbInit reaches the audiogram
     * block; only then is it created and put into jAudioScrollPane.
     */
    private XMLAudiogrammPanel jAudioPanel = null;
    private XMLScrollPane     jAudioScrollPane  = new XMLScrollPane();
    private JLabel jLabelEltern        = new JLabel();
    private JLabel jLabelENameOfFather = new JLabel();
    private JLabel jLabelEltStreet     = new JLabel();
    private JLabel jLabelEltPLZ        = new JLabel();
    private JLabel jLabelENameOfMother = new JLabel();
    private JLabel jLabelEltCity       = new JLabel();
    private JLabel jLabelEMotherJob    = new JLabel();
    private JLabel jLabelEltStreetNo   = new JLabel();
    private JLabel jLabelEGeburtsdatumVater = new JLabel();
    private JLabel jLabelEGeburtsdatumMutter = new JLabel();
    private XMLTextField jTextFieldENameOfFather = new XMLTextField();
    private XMLTextField jTextFieldEltStreet     = new XMLTextField();
    private XMLTextField jTextFieldEltPLZ        = new XMLTextField();
    private XMLTextField jTextFieldEltCity       = new XMLTextField();
    private XMLTextField jTextFieldEFatherJob    = new XMLTextField();
    private XMLTextField jTextFieldEMotherName   = new XMLTextField();
    private XMLTextField jTextFieldEMotherJob    = new XMLTextField();
    private XMLTextField jTextFieldEltStreetNo   = new XMLTextField();
    private XMLDateTextField jTextFieldEGebMutter  = new XMLDateTextField();
    private XMLDateTextField jTextFieldEGebVater    = new XMLDateTextField();
    /**
     * Copies the person's street, number, zip and city into the parent address fields;
     * actionPerformed recognises it by the action command "parentAddress".
     */
    private JButton      jButtonEAdresseWieKlient  = new JButton();
    private JLabel       jLabelPAnmeldeDatum = new JLabel();
    private JLabel       jLabelPID = new JLabel();
    private JLabel       jLabelPPhone = new JLabel();
    private JLabel       jLabelPFax = new JLabel();
    private JLabel       jLabelPMail = new JLabel();
    private JLabel       jLabelEJob = new JLabel();
    private JLabel       jLabelPCreated = new JLabel();
    private JLabel       jLabelPSisters = new JLabel();
    private JLabel       jLabelPDiverse = new JLabel();
    private JLabel       jLabelPBrothers = new JLabel();
    private JLabel       jLabelPClass = new JLabel();
    private JLabel       jLabelPSchool = new JLabel();
    private JLabel       jLabelPPreName = new JLabel();
    private JLabel       jLabelPSurName = new JLabel();
    private JLabel       jLabelPExternId = new JLabel();
    private JLabel       jLabelPersonType = new JLabel();
    private JLabel       jLabelPBirthday = new JLabel();
    private JLabel       jLabelPCountry = new JLabel();
    private JLabel       jLabelPInsurance = new JLabel();
    private JLabel       jLabelPSex = new JLabel();
    private JLabel        jLabelPHaendigkeit = new JLabel();
    private JLabel		  jLabelClientDbVisibility = new JLabel();
    private XMLTextField jTextFieldProbMail = new XMLTextField();
    private XMLTextField jTextFieldPPatientId = new XMLTextField();
    /**
     * Read-only creation date bound to "Header@creationdate", shown in the top info bar next to
     * the patient id and printed in the page header.
     */
    private XMLDateTextField jTextFieldPErstellt = new XMLDateTextField();
    private XMLTextField jTextFieldProbSisters = new XMLTextField();
    private XMLTextField jTextFieldProbBrothers = new XMLTextField();
    private XMLTextField jTextFieldProbDiverse = new XMLTextField();
    private XMLTextField jTextFieldProbClass = new XMLTextField();
    /**
     * School type combo whose entries come from the list key "combobox_schulform"; it is set up
     * and placed only for person type 1.
     */
    private XMLComboBox cbPschulart = new XMLComboBox();
    private XMLTextField jTextFieldProbFirstName = new XMLTextField();
    private XMLTextField jTextFieldPLastName = new XMLTextField();
    private XMLTextField jTextFieldPExternId = new XMLTextField();
    private XMLDateTextField jTextFieldPGeburtsdatum = new XMLDateTextField();
    private XMLDateTextField jTextFieldPAnmeldedatum = new XMLDateTextField();
    private XMLTextField jTextFieldProbPhone = new XMLTextField();
    private XMLTextField jTextFieldProbFax = new XMLTextField();
    private XMLTextField jTextFieldProbCountry = new XMLTextField();
    private XMLTextField jTextFieldPInsurance = new XMLTextField();
    /**
     * The three sex buttons share the attribute "Body/Proband/Anamnese@sex" and pSexGroup;
     * checkObligatory counts sex as given only when one of them is selected.
     */
    private XMLRadioButton jRadioButtonPMen = new XMLRadioButton();
    private XMLRadioButton jRadioButtonPWomen = new XMLRadioButton();
    private XMLRadioButton jRadioButtonPDiverse = new XMLRadioButton();
    /**
     * Holds the three sex buttons so that selecting one deselects the others.
     */
    private DeselectableButtonGroup pSexGroup = new DeselectableButtonGroup();
    private DeselectableButtonGroup pHaendigkeitGroup = new DeselectableButtonGroup();
    private XMLRadioButton rbPHandLinks = new XMLRadioButton();
    private XMLRadioButton rbPHandRechts = new XMLRadioButton();
    private XMLRadioButton rbPHandBeide = new XMLRadioButton();
    private XMLTextField jTextFieldProbandBeruf = new XMLTextField();
    private JLabel jLabelPBriefempfaenger = new JLabel();
    private XMLTextField jTextFieldPBriefanrede = new XMLTextField();
    /**
     * Button whose action command "letter" makes actionPerformed call fillSalutation(true), which
     * overwrites the three salutation fields with freshly computed text.
     */
    private JButton jButtonPBriefAnredeFuellen = new JButton();
    private XMLTextField jTextFieldProbandStrasse = new XMLTextField();
    private XMLTextField jTextFieldProbandHausnummer = new XMLTextField();
    private XMLTextField jTextFieldProbandPLZ = new XMLTextField();
    private XMLTextField jTextFieldProbandOrt = new XMLTextField();
    private XMLTextField jTextFieldPAdressanrede = new XMLTextField();
    private XMLTextField jTextFieldPBriefempfaenger = new XMLTextField();
    /**
     * Package-visible checkbox that stores "1" or "0" under ClientsDb@Visibility; jbInit enables
     * it only under a full licence and guiUpdateAfterConnect locks it once it is checked.
     */
    XMLCheckBox jControlClientDbVisibility = new XMLCheckBox();
   	private JLabel                  jLabelHoergeraettraeger = new JLabel();
    private DeselectableButtonGroup  pHoergeraettraegerGroup = new DeselectableButtonGroup();
    private XMLRadioButton 			 jRadioButtonHGYes = new XMLRadioButton();
    private XMLRadioButton 		 	 jRadioButtonHGNo = new XMLRadioButton();
   	private JLabel                  jLabelMobileDevice = new JLabel();
    private XMLTextField			jTextFieldMobileDevice = new XMLTextField();
 	private JLabel                   jLabelHoerverlust = new JLabel();
 	private JLabel                  jLabelHoerverlustLinks = new JLabel();
	private JLabel                  jLabelHoerverlustRechts = new JLabel();
	private XMLTextField jTextFieldHoerverlustLinks = new XMLTextField();
	private XMLTextField jTextFieldHoerverlustRechts = new XMLTextField();
	/**
	 * One listener instance serves the key events of last name, first name and birth date and the
	 * item events of the three sex buttons; each event re-runs checkObligatory(true).
	 */
	private ObligatoryTextFieldListener listener = new ObligatoryTextFieldListener();

	/**
	 * Trainer choice, filled in jbInit from the database descriptors of person type 2 and stored
	 * as "last, first" text under Body/Proband/Trainer@name.
	 */
	private XMLComboBox jComboPTrainer = new XMLComboBox();
	private JLabel jLabelPTrainer = new JLabel();
    private JLabel jLabelPBriefanrede = new JLabel();
    private JLabel jLabelPAdressanrede = new JLabel();
    private JLabel   jLabelProbandPLZ = new JLabel();
    private JLabel   jLabelProbandOrt = new JLabel();
    private JLabel   jLabelProbandStrasse = new JLabel();
    private JLabel   jLabelProbandHausnummer = new JLabel();
    private JLabel   jLabelProbandBeruf = new JLabel();

    /**
     * Person type passed to the constructor; jbInit overwrites this default of 1 before any branch
     * reads it, and a value other than 1 or 2 skips both type-specific sections and adds no tab.
     */
    private int _personType = 1;
    /**
     * Age in years from which a person counts as an adult in the salutation code (age >= 18). It
     * is also the fallback age when the birth date does not parse, so such records get adult
     * wording.
     */
    static final int AgeThreshold = 18;

	/**
     * Creates the editor for the given person type.
     **/
    public ed_PIS_1_2(int personType)
    {
        // An exception from jbInit is printed and swallowed, so a partly built panel is returned
        // and setMainComponent is skipped, leaving getMainComponent returning null.
        try
        {
          jbInit(personType);
          setMainComponent(main_tabs);
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
    }
    /**
     * Default constructor builds the editor for person type 1.
     */
    public ed_PIS_1_2()
    {
        this(1);
    }

    /**
     * Runs destroy before the superclass finalizer so the component references are dropped when
     * the collector finalizes this panel.
     */
    @Override
	public void finalize() throws Throwable
    {
      destroy();
      super.finalize();
    }

    /**
     * Sets most component references and the listener to null. The panel must not be used after
     * this, since checkObligatory, actionPerformed and fillSalutation dereference these fields.
     */
    public void destroy()
    {
      mainComponent_ = null;
      jParentsPanel = null;
      jParentsScrollPane = null;
      gridBagLayoutParents = null;
      jLabelEltern  = null;
      jLabelENameOfFather = null;
      jTextFieldENameOfFather = null;
      jLabelEltStreet  = null;
      jLabelEltPLZ  = null;
      jLabelEltCity = null;
      jLabelENameOfMother = null;
      jTextFieldEltStreet = null;
      jTextFieldEltPLZ = null;
      jTextFieldEltCity = null;
      jTextFieldEFatherJob = null;
      jTextFieldEMotherName = null;
      jLabelEMotherJob = null;
      jTextFieldEMotherJob = null;
      jTextFieldEltStreetNo = null;
      jLabelEltStreetNo = null;

      jClientPanel = null;
      jClientScrollPane = null;
      gridBagLayoutClient = null;
      jLabelPPhone = null;
      jLabelPFax      = null;
      jLabelPMail = null;
      jLabelEJob = null;
      jTextFieldProbMail = null;
      jTextFieldPPatientId = null;
      jLabelPID = null;
      jTextFieldPErstellt = null;
      jLabelPCreated = null;
      jTextFieldProbSisters = null;
      jTextFieldProbBrothers = null;
      jTextFieldProbClass = null;
      jLabelPSisters = null;
      jLabelPBrothers = null;
      jLabelPClass = null;
      jTextFieldProbFirstName = null;
      jLabelPSchool = null;
      jTextFieldPLastName = null;
      jTextFieldPExternId = null;
      jLabelPPreName = null;
      jLabelPSurName = null;
      jLabelPExternId = null;
      jLabelPersonType = null;
      jLabelPBirthday = null;
      jTextFieldPGeburtsdatum = null;
      jLabelPAnmeldeDatum = null;
      jTextFieldPAnmeldedatum = null;
      jTextFieldProbPhone = null;
      jTextFieldProbFax = null;
      jLabelPCountry = null;
      jTextFieldProbCountry = null;
      jLabelPInsurance = null;
      jTextFieldPInsurance = null;
      jLabelPSex = null;
      jRadioButtonPMen = null;
      jRadioButtonPWomen = null;
      pSexGroup = null;
      jLabelPHaendigkeit = null;
      pHaendigkeitGroup = null;
      rbPHandLinks = null;
      rbPHandRechts = null;
      jControlClientDbVisibility = null;
      jLabelClientDbVisibility = null;
      jLabelHoergeraettraeger = null;
      jRadioButtonHGYes = null;
      jRadioButtonHGNo = null;
      pHoergeraettraegerGroup = null;
      jLabelMobileDevice = null;
      jTextFieldMobileDevice = null;
      jLabelHoerverlust = null;
      jLabelHoerverlustLinks = null;
      jLabelHoerverlustRechts = null;
      jTextFieldHoerverlustLinks = null;
      jTextFieldHoerverlustRechts = null;
      listener = null;


      jAudioPanel = null;
      jAudioScrollPane = null;
    }

    /**
     * return the tab frame panel
     * @return JComponent
     */
    public JComponent getMainComponent()
    {
      return mainComponent_;
    }

    /**
     * set a new tab frame panel
     * @param mainComponent JComponent
     */
    public void setMainComponent(JComponent mainComponent)
    {
      // The constructor calls this with main_tabs once jbInit has finished without an exception.
      mainComponent_ = mainComponent;
    }

    /**
     * initialize the user input forms
     * @param personType 1: client, 2: trainer
     * @throws Exception
     */
    private void jbInit(int personType) throws Exception
    {
      // The type is stored first because every later branch in this method tests _personType
      // rather than the parameter.
      _personType = personType;

	  // the root tag name of this data
	   main_tabs.setTagName("Stammdaten");
	   main_tabs.setTabPlacement(JTabbedPane.RIGHT);
	   main_tabs.setBackground(SystemColor.control);
	   main_tabs.setBounds(new Rectangle(2, 7, 780, 614));
	   // The tab set depends on the type: type 1 gets base data, parents and, only under a full
	   // licence, the audiogram tab; type 2 gets one base-data tab under a different caption key;
	   // any other value adds no tab at all.
	   if (_personType == 1) {
		   main_tabs.add(jClientScrollPane, Messages.getString("ed_PIS_1_2.0000")); //Stammdaten
		   main_tabs.add(jParentsScrollPane, Messages.getString("ed_PIS_1_2.0001"));  //Ersterfassung - Elternteil
		   // The licence is checked again in the audiogram block near the end of this method; only
		   // when that check also succeeds does the added tab get a view.
		   if (LicenseManager.isLicensedFull())
			   main_tabs.add(jAudioScrollPane, Messages.getString("ed_PIS_1_2.0118")); //Audiogramm
	   }
	   else if (_personType == 2) {
		   main_tabs.add(jClientScrollPane, Messages.getString("ed_PIS_1_2.0110")); //Stammdaten
	   }
	   // The outer panel flows its single child, main_tabs, which is added as the very last step
	   // of this method.
	   this.setLayout(new FlowLayout());
       // The parents grid sits in the CENTER of a BorderLayout wrapper, and that wrapper, not the
       // grid itself, becomes the scroll pane's view.
       XMLPanel borderPanParents = new XMLPanel();
       borderPanParents.setLayout(new BorderLayout());
       borderPanParents.add(jParentsPanel, BorderLayout.CENTER);
       // All sizes pass through MediTools.guiScale, so the scroll pane keeps a 590-by-358 minimum
       // and a 590-by-450 maximum in scaled units.
       jParentsScrollPane.setMinimumSize(new Dimension(MediTools.guiScale(590),MediTools.guiScale(358)));
       jParentsScrollPane.setModule("");
       jParentsScrollPane.setBorder(null);
       jParentsScrollPane.setMaximumSize(new Dimension(MediTools.guiScale(590), MediTools.guiScale(450)));
       jParentsScrollPane.setPreferredSize(new Dimension(MediTools.guiScale(590),MediTools.guiScale(420)));
       jParentsScrollPane.setViewportView(borderPanParents);
       // Minimum, preferred and maximum are the same scaled size, so the parents grid keeps one
       // fixed dimension inside its wrapper.
       jParentsPanel.setMaximumSize(new Dimension(MediTools.guiScale(590), MediTools.guiScale(354)));
       jParentsPanel.setMinimumSize(new Dimension(MediTools.guiScale(590), MediTools.guiScale(354)));
       jParentsPanel.setPreferredSize(new Dimension(MediTools.guiScale(590), MediTools.guiScale(354)));
       jParentsPanel.setModule("");
       jParentsPanel.setLayout(gridBagLayoutParents);
       // The client tab view stacks along the page axis an etched bar holding dbInfoPanel and,
       // below it, the client grid.
       XMLPanel borderPanClient = new XMLPanel();
       borderPanClient.setLayout(new BoxLayout(borderPanClient, BoxLayout.PAGE_AXIS));
       XMLPanel topPanel = new XMLPanel();
       XMLPanel dbInfoPanel = new XMLPanel();
       topPanel.setBorder(BorderFactory.createEtchedBorder());
       topPanel.add(dbInfoPanel);
       borderPanClient.add(topPanel);
       borderPanClient.add(jClientPanel);
       // The client scroll pane and grid are wider than the parents ones (650 instead of 590
       // scaled units) to fit two label/field columns.
       jClientScrollPane.setMinimumSize(new Dimension(MediTools.guiScale(650),MediTools.guiScale(358)));
       jClientScrollPane.setModule("");
       jClientScrollPane.setBorder(null);
       jClientScrollPane.setMaximumSize(new Dimension(MediTools.guiScale(650), MediTools.guiScale(450)));
       jClientScrollPane.setPreferredSize(new Dimension(MediTools.guiScale(650),MediTools.guiScale(420)));
       jClientScrollPane.setViewportView(borderPanClient);
       jClientPanel.setMaximumSize(new Dimension(MediTools.guiScale(650), MediTools.guiScale(400)));
       jClientPanel.setMinimumSize(new Dimension(MediTools.guiScale(650), MediTools.guiScale(400)));
       jClientPanel.setPreferredSize(new Dimension(MediTools.guiScale(650), MediTools.guiScale(400)));
       jClientPanel.setModule("");
       jClientPanel.setLayout(gridBagLayoutClient);

       // common size for text components
       Dimension fieldSize = new Dimension(MediTools.guiScale(170), MediTools.guiScale(17));

       // The patient id is bound to "Header@patientid" and shown read-only with context menu off
       // and black disabled text, so the user sees the id but cannot change it here.
       jLabelPID.setText(Messages.getString("ed_PIS_1_2.0002"));
       jTextFieldPPatientId.setTagName("Header@patientid");
       jTextFieldPPatientId.setBackground(UIManager.getColor("control"));
       jTextFieldPPatientId.setBorder(BorderFactory.createLoweredBevelBorder());
       jTextFieldPPatientId.setToolTipText(Messages.getString("ed_PIS_1_2.0003"));
       jTextFieldPPatientId.setDisabledTextColor(Color.black);
       jTextFieldPPatientId.setEditable(false);
       jTextFieldPPatientId.setCxMenuEnabled(false);
       // The creation date is shown exactly like the id: read-only, no context menu, lowered bevel
       // border, bound to "Header@creationdate".
       jLabelPCreated.setText(Messages.getString("ed_PIS_1_2.0004"));
       jTextFieldPErstellt.setBackground(UIManager.getColor("control"));
       jTextFieldPErstellt.setBorder(BorderFactory.createLoweredBevelBorder());
       jTextFieldPErstellt.setToolTipText(Messages.getString("ed_PIS_1_2.0005"));
       jTextFieldPErstellt.setDisabledTextColor(Color.black);
       jTextFieldPErstellt.setEditable(false);
       jTextFieldPErstellt.setCxMenuEnabled(false);
       jTextFieldPErstellt.setTagName("Header@creationdate");
       // Bold, centred, etched header label for row 0 of the client grid; it is 644 scaled units
       // wide for type 1 and 322 for type 2, and stays unsized and empty for any other type.
       jLabelPersonType.setBorder(BorderFactory.createEtchedBorder());
       jLabelPersonType.setHorizontalAlignment(SwingConstants.CENTER);
       jLabelPersonType.setFont(jLabelPersonType.getFont().deriveFont(Font.BOLD));
       if (_personType == 1) {
    	   jLabelPersonType.setMaximumSize(new Dimension(MediTools.guiScale(644), MediTools.guiScale(19)));
    	   jLabelPersonType.setMinimumSize(new Dimension(MediTools.guiScale(644), MediTools.guiScale(19)));
    	   jLabelPersonType.setPreferredSize(new Dimension(MediTools.guiScale(644), MediTools.guiScale(19)));
           jLabelPersonType.setText(Messages.getString("ed_PIS_1_2.0006"));
       }
       else if (_personType == 2) {
    	   jLabelPersonType.setMaximumSize(new Dimension(MediTools.guiScale(322), MediTools.guiScale(19)));
    	   jLabelPersonType.setMinimumSize(new Dimension(MediTools.guiScale(322), MediTools.guiScale(19)));
    	   jLabelPersonType.setPreferredSize(new Dimension(MediTools.guiScale(322), MediTools.guiScale(19)));
           jLabelPersonType.setText(Messages.getString("ed_PIS_1_2.0111"));
       }
       // The extern id field is bound to Body/Proband/Extern@Id and opens the keyboard focus
       // chain; the print code does not read this attribute.
       jLabelPExternId.setText(Messages.getString("ed_PIS_1_2.0007"));
       jTextFieldPExternId.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldPExternId.setMaximumSize(fieldSize);
       jTextFieldPExternId.setMinimumSize(fieldSize);
       jTextFieldPExternId.setPreferredSize(fieldSize);
       // Focus chain: extern id, last name, first name, birth date, then the type-dependent
       // controls, address and contact fields, and from the last field of the chain back to the
       // extern id.
       jTextFieldPExternId.setNextFocusableComponent(jTextFieldPLastName);
       jTextFieldPExternId.setTagName("Body/Proband/Extern@Id");
       jTextFieldPExternId.setItemsEnabled(true, false, true);
       jLabelPSurName.setText(Messages.getString("ed_PIS_1_2.0008"));
       // This label size is applied only to the surname label; the other labels keep their natural
       // size plus the padding given in their grid constraints.
       Dimension labelSize = new Dimension(MediTools.guiScale(150), MediTools.guiScale(20));
       jLabelPSurName.setMaximumSize(labelSize);
       jLabelPSurName.setMinimumSize(labelSize);
       jLabelPSurName.setPreferredSize(labelSize);

       jTextFieldPLastName.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldPLastName.setMaximumSize(fieldSize);
       jTextFieldPLastName.setMinimumSize(fieldSize);
       jTextFieldPLastName.setPreferredSize(fieldSize);
       jTextFieldPLastName.setNextFocusableComponent(jTextFieldProbFirstName);
       jTextFieldPLastName.setTagName("Body/Proband/Name@surname");
       jTextFieldPLastName.setItemsEnabled(true, false, true);
       // Last name, first name and birth date get the shared listener, so each released key
       // re-runs checkObligatory(true) and updates the red borders.
       jTextFieldPLastName.addKeyListener(listener);
       jLabelPPreName.setText(Messages.getString("ed_PIS_1_2.0009"));
       jTextFieldProbFirstName.setTagName("Body/Proband/Name@christianname");
       jTextFieldProbFirstName.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldProbFirstName.setMaximumSize(fieldSize);
       jTextFieldProbFirstName.setMinimumSize(fieldSize);
       jTextFieldProbFirstName.setNextFocusableComponent(jTextFieldPGeburtsdatum);
       jTextFieldProbFirstName.setPreferredSize(fieldSize);
       jTextFieldProbFirstName.setItemsEnabled(true, false, true);
       jTextFieldProbFirstName.addKeyListener(listener);

       jLabelPBirthday.setText(Messages.getString("ed_PIS_1_2.0010"));
       jTextFieldPGeburtsdatum.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldPGeburtsdatum.setMaximumSize(fieldSize);
       jTextFieldPGeburtsdatum.setMinimumSize(fieldSize);
       jTextFieldPGeburtsdatum.addKeyListener(listener);
       // Type 1 continues the focus chain into the sex buttons; other types jump to the street
       // field because the client-only block below is not configured for them.
       if (_personType == 1)
         jTextFieldPGeburtsdatum.setNextFocusableComponent(jRadioButtonPMen);
       else
    	 jTextFieldPGeburtsdatum.setNextFocusableComponent(jTextFieldProbandStrasse);
       jTextFieldPGeburtsdatum.setPreferredSize(fieldSize);
       // The birth date feeds both the printed row and the salutation age: fillSalutation(boolean)
       // parses this field's text with Util.dateFormat.
       jTextFieldPGeburtsdatum.setTagName("Body/Proband@birthdate");

       // Client-only block: sex, handedness, hearing aid and hearing loss controls are configured
       // here only for type 1, and the grid code below places them only for type 1.
       if (_personType == 1)
       {
         jLabelPSex.setText(Messages.getString("ed_PIS_1_2.0011"));
         jRadioButtonPMen.setText(Messages.getString("ed_PIS_1_2.0012"));
         // All three sex buttons write the same attribute; the value stored is the selected
         // button's checked value from PersonDescriptor.getXmlSexString with codes 1, 2 and 3,
         // which sex() maps back to text for printing.
         jRadioButtonPMen.setTagName("Body/Proband/Anamnese@sex");
         jRadioButtonPMen.setCheckedValue(PersonDescriptor.getXmlSexString(1));
         // Only the first button of this group carries "unspecified" as its unchecked value; the
         // other two carry an empty string.
         jRadioButtonPMen.setUncheckedValue("unspecified");
         jRadioButtonPMen.setBackground(Color.white);
         jRadioButtonPMen.setMaximumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonPMen.setMinimumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonPMen.setNextFocusableComponent(jRadioButtonPWomen);
         jRadioButtonPMen.setPreferredSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         // Item changes on each sex button re-run checkObligatory(true) through the shared
         // listener, so picking a sex clears the red label border and refreshes the salutation
         // fields.
         jRadioButtonPMen.addItemListener(listener);
         jRadioButtonPWomen.setText(Messages.getString("ed_PIS_1_2.0013"));
         jRadioButtonPWomen.setTagName("Body/Proband/Anamnese@sex");
         jRadioButtonPWomen.setCheckedValue(PersonDescriptor.getXmlSexString(2));
         jRadioButtonPWomen.setUncheckedValue("");
         jRadioButtonPWomen.setBackground(Color.white);
         jRadioButtonPWomen.setMaximumSize(new Dimension(MediTools.guiScale(75),
              MediTools.guiScale(15)));
          jRadioButtonPWomen.setMinimumSize(new Dimension(MediTools.guiScale(75),
              MediTools.guiScale(15)));
          jRadioButtonPWomen.setNextFocusableComponent(jRadioButtonPDiverse);
         jRadioButtonPWomen.setPreferredSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonPWomen.addItemListener(listener);
         jRadioButtonPDiverse.setText(Messages.getString("ed_PIS_1_2.0123"));
         jRadioButtonPDiverse.setTagName("Body/Proband/Anamnese@sex");
         jRadioButtonPDiverse.setCheckedValue(PersonDescriptor.getXmlSexString(3));
         jRadioButtonPDiverse.setUncheckedValue("");
         jRadioButtonPDiverse.setBackground(Color.white);
         jRadioButtonPDiverse.setMaximumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonPDiverse.setMinimumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonPDiverse.setNextFocusableComponent(rbPHandLinks);
         jRadioButtonPDiverse.setPreferredSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonPDiverse.addItemListener(listener);
         // Adding all three buttons to pSexGroup makes them mutually exclusive.
         pSexGroup.add(jRadioButtonPMen);
         pSexGroup.add(jRadioButtonPWomen);
         pSexGroup.add(jRadioButtonPDiverse);

         jLabelPHaendigkeit.setText(Messages.getString("ed_PIS_1_2.0014")); //Erstellter Text für das Label
         rbPHandLinks.setNextFocusableComponent(rbPHandRechts); //Registrieren des ersten RadioButtons in der fokussierten Komp.
         rbPHandLinks.setText(Messages.getString("ed_PIS_1_2.0015")); // erstellter text für den ersten RadioButton
         // Handedness buttons store "left", "right" or "both" under Anamnese@handedness, exactly
         // the three values hand() turns back into text when printing.
         rbPHandLinks.setTagName("Body/Proband/Anamnese@handedness");
         rbPHandLinks.setCheckedValue("left");
         rbPHandLinks.setUncheckedValue("unspecified");
         rbPHandLinks.setBackground(Color.white);
         // One scaled size object is shared by the three handedness buttons.
         Dimension d = new Dimension(MediTools.guiScale(75), MediTools.guiScale(15)); // Festlegen der Größe der RadioButtons
         rbPHandLinks.setMaximumSize(d);
         rbPHandLinks.setMinimumSize(d);
         rbPHandLinks.setPreferredSize(d);

         rbPHandRechts.setText(Messages.getString("ed_PIS_1_2.0016")); // erstellter Text für den nächsten RadioButton
         rbPHandRechts.setTagName("Body/Proband/Anamnese@handedness");
         rbPHandRechts.setCheckedValue("right");
         rbPHandRechts.setUncheckedValue("");
         rbPHandRechts.setBackground(Color.white);
         rbPHandRechts.setMaximumSize(d);
         rbPHandRechts.setMinimumSize(d);
         rbPHandRechts.setPreferredSize(d);

         // Gruppe von Radioknöpfen die sich gegenseitig ausschließen
         pHaendigkeitGroup.add(rbPHandLinks);
         pHaendigkeitGroup.add(rbPHandRechts);

         // Third handedness choice, stored as "both"; it is added to pHaendigkeitGroup after the
         // first two and leads the focus chain to the hearing aid buttons.
         rbPHandBeide.setText(Messages.getString("ed_PIS_1_2.0119")); // erstellter Text für den nächsten RadioButton
         rbPHandBeide.setTagName("Body/Proband/Anamnese@handedness");
         rbPHandBeide.setCheckedValue("both");
         rbPHandBeide.setUncheckedValue("");
         rbPHandBeide.setBackground(Color.white);
         rbPHandBeide.setMaximumSize(d);
         rbPHandBeide.setMinimumSize(d);
         rbPHandBeide.setPreferredSize(d);
         rbPHandBeide.setNextFocusableComponent(jRadioButtonHGNo);

         // Gruppe von Radioknöpfen die sich gegenseitig ausschließen
         pHaendigkeitGroup.add(rbPHandBeide);

         jLabelHoergeraettraeger.setText(Messages.getString("ed_PIS_1_2.0113")); // erstellter Text für das Label
         jRadioButtonHGNo.setNextFocusableComponent(jRadioButtonHGYes);
         jRadioButtonHGNo.setText(Messages.getString("ed_PIS_1_2.0121")); // Erstellter Text für den ersten RadioButton
         // Both hearing aid buttons write Anamnese@hearingAid; the stored value is the checked
         // value set on each button here, and the first one's unchecked value is "unspecified".
         jRadioButtonHGNo.setTagName("Body/Proband/Anamnese@hearingAid");
         jRadioButtonHGNo.setCheckedValue("left");
         jRadioButtonHGNo.setUncheckedValue("unspecified");
         jRadioButtonHGNo.setBackground(Color.white);
         jRadioButtonHGNo.setMaximumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonHGNo.setMinimumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonHGNo.setPreferredSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonHGYes.setText(Messages.getString("ed_PIS_1_2.0122")); // Erstellter Text für den zweiten RadioButton
         jRadioButtonHGYes.setTagName("Body/Proband/Anamnese@hearingAid");
         jRadioButtonHGYes.setCheckedValue("right");
         jRadioButtonHGYes.setUncheckedValue("");
         jRadioButtonHGYes.setBackground(Color.white);
         jRadioButtonHGYes.setMaximumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonHGYes.setMinimumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonHGYes.setPreferredSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jRadioButtonHGYes.setNextFocusableComponent(jTextFieldHoerverlustLinks);

         // Gruppe von Radioknöpfen die sich gegenseitig ausschließen
         pHoergeraettraegerGroup.add(jRadioButtonHGNo);
         pHoergeraettraegerGroup.add(jRadioButtonHGYes);

         // Hearing loss has a caption label plus separate left and right labels, placed in their
         // own grid row above the two input fields.
         jLabelHoerverlust.setText(Messages.getString("ed_PIS_1_2.0114")); //erstellter text für das label
         jLabelHoerverlustLinks.setText(Messages.getString("ed_PIS_1_2.0115")); // erstellter Text für das Label Links
         jLabelHoerverlustRechts.setText(Messages.getString("ed_PIS_1_2.0116")); // erstellter Text für das Label Rechts
         jTextFieldHoerverlustLinks.setNextFocusableComponent(jTextFieldHoerverlustRechts);
         jTextFieldHoerverlustLinks.setText("");
         // The two loss fields write separate attributes, hearingLoss and hearingLossRight, and
         // start with empty text.
         jTextFieldHoerverlustLinks.setTagName("Body/Proband/Anamnese@hearingLoss");
         jTextFieldHoerverlustLinks.setBackground(Color.white);
         jTextFieldHoerverlustLinks.setMaximumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jTextFieldHoerverlustLinks.setMinimumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jTextFieldHoerverlustLinks.setPreferredSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jTextFieldHoerverlustRechts.setText("");
         jTextFieldHoerverlustRechts.setTagName("Body/Proband/Anamnese@hearingLossRight");
         jTextFieldHoerverlustRechts.setBackground(Color.white);
         jTextFieldHoerverlustRechts.setMaximumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jTextFieldHoerverlustRechts.setMinimumSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jTextFieldHoerverlustRechts.setPreferredSize(new Dimension(MediTools.guiScale(75),
             MediTools.guiScale(15)));
         jTextFieldHoerverlustRechts.setNextFocusableComponent(jTextFieldProbandStrasse);
       }

       // The person's street, number, zip and city are bound under ChildAddress, while the parents
       // tab binds its own address under Address; the print rows and the parentAddress copy rely
       // on this split.
       jLabelProbandStrasse.setText(Messages.getString("ed_PIS_1_2.0017"));
       jTextFieldProbandStrasse.setTagName("Body/Proband/ChildAddress/Street@name");
       jTextFieldProbandStrasse.setBorder(BorderFactory.createLineBorder(Color.white));
       // Street, number, zip and city use their own narrow widths so the four fit into two grid
       // rows.
       jTextFieldProbandStrasse.setPreferredSize(new Dimension(MediTools.guiScale(105), MediTools.guiScale(17)));
       jTextFieldProbandStrasse.setMaximumSize(new Dimension(MediTools.guiScale(105), MediTools.guiScale(17)));
       jTextFieldProbandStrasse.setMinimumSize(new Dimension(MediTools.guiScale(105), MediTools.guiScale(17)));
       jTextFieldProbandStrasse.setNextFocusableComponent(jTextFieldProbandHausnummer);
       jTextFieldProbandStrasse.setItemsEnabled(true, false, true);

       jLabelProbandHausnummer.setText(Messages.getString("ed_PIS_1_2.0018"));
       jTextFieldProbandHausnummer.setTagName("Body/Proband/ChildAddress/Street@no");
       jTextFieldProbandHausnummer.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldProbandHausnummer.setPreferredSize(new Dimension(MediTools.guiScale(53), MediTools.guiScale(17)));
       jTextFieldProbandHausnummer.setMaximumSize(new Dimension(MediTools.guiScale(53), MediTools.guiScale(17)));
       jTextFieldProbandHausnummer.setMinimumSize(new Dimension(MediTools.guiScale(53), MediTools.guiScale(17)));
       jTextFieldProbandHausnummer.setNextFocusableComponent(jTextFieldProbandPLZ);
       jTextFieldProbandHausnummer.setItemsEnabled(true, false, true);

       jLabelProbandPLZ.setText(Messages.getString("ed_PIS_1_2.0019"));
       jTextFieldProbandPLZ.setTagName("Body/Proband/ChildAddress/City@zip");
       jTextFieldProbandPLZ.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldProbandPLZ.setPreferredSize(new Dimension(MediTools.guiScale(40), MediTools.guiScale(17)));
       jTextFieldProbandPLZ.setMaximumSize(new Dimension(MediTools.guiScale(40), MediTools.guiScale(17)));
       jTextFieldProbandPLZ.setMinimumSize(new Dimension(MediTools.guiScale(40), MediTools.guiScale(17)));
       jTextFieldProbandPLZ.setNextFocusableComponent(jTextFieldProbandOrt);
       jTextFieldProbandPLZ.setItemsEnabled(true, false, true);

       jLabelProbandOrt.setText(Messages.getString("ed_PIS_1_2.0020"));
       jTextFieldProbandOrt.setTagName("Body/Proband/ChildAddress/City@name");
       jTextFieldProbandOrt.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldProbandOrt.setPreferredSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(17)));
       jTextFieldProbandOrt.setMaximumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(17)));
       jTextFieldProbandOrt.setMinimumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(17)));
       jTextFieldProbandOrt.setNextFocusableComponent(jTextFieldProbCountry);
       jTextFieldProbandOrt.setItemsEnabled(true, false, true);

       jLabelPCountry.setText(Messages.getString("ed_PIS_1_2.0021"));
       // Country, phone, mobile, fax and mail are bound under Body/Proband/Address, the same
       // branch the parents tab address fields use.
       jTextFieldProbCountry.setTagName("Body/Proband/Address/Country@name");
       jTextFieldProbCountry.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldProbCountry.setMaximumSize(fieldSize);
       jTextFieldProbCountry.setMinimumSize(fieldSize);
       jTextFieldProbCountry.setNextFocusableComponent(jTextFieldProbPhone);
       jTextFieldProbCountry.setPreferredSize(fieldSize);
       jTextFieldProbCountry.setItemsEnabled(true, false, true);

       jLabelPPhone.setText(Messages.getString("ed_PIS_1_2.0022"));
       jTextFieldProbPhone.setTagName("Body/Proband/Address/Telephone@number");
       jTextFieldProbPhone.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldProbPhone.setMaximumSize(fieldSize);
       jTextFieldProbPhone.setMinimumSize(fieldSize);
       jTextFieldProbPhone.setNextFocusableComponent(jTextFieldMobileDevice);
       jTextFieldProbPhone.setPreferredSize(fieldSize);
       jTextFieldProbPhone.setItemsEnabled(true, false, true);

   	   jLabelMobileDevice.setText(Messages.getString("ed_PIS_1_2.0117")); //erstellter Text für das Label
   	   // The mobile number is stored under Address/Mobiledevice@number; the print table has no row
   	   // for it.
   	   jTextFieldMobileDevice.setTagName("Body/Proband/Address/Mobiledevice@number"); // erstellter Tagname
   	   jTextFieldMobileDevice.setBorder(BorderFactory.createLineBorder(Color.white));
   	   jTextFieldMobileDevice.setPreferredSize(new Dimension(MediTools.guiScale(53),MediTools.guiScale(17))); // schmales kurzes Feld
   	   jTextFieldMobileDevice.setMaximumSize(new Dimension(MediTools.guiScale(53),MediTools.guiScale(17)));
   	   jTextFieldMobileDevice.setMinimumSize(new Dimension(MediTools.guiScale(53),MediTools.guiScale(17)));
   	   jTextFieldMobileDevice.setNextFocusableComponent(jTextFieldProbFax);
   	   jTextFieldMobileDevice.setItemsEnabled(true, false, true);

       jLabelPFax.setText(Messages.getString("ed_PIS_1_2.0023"));
       jTextFieldProbFax.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldProbFax.setMaximumSize(fieldSize);
       jTextFieldProbFax.setMinimumSize(fieldSize);
       jTextFieldProbFax.setNextFocusableComponent(jTextFieldProbMail);
       jTextFieldProbFax.setPreferredSize(fieldSize);
       jTextFieldProbFax.setTagName("Body/Proband/Address/Fax@number");
       jTextFieldProbFax.setItemsEnabled(true, false, true);

       jLabelPMail.setText(Messages.getString("ed_PIS_1_2.0024"));
       jTextFieldProbMail.setBorder(BorderFactory.createLineBorder(Color.white));
       jTextFieldProbMail.setMaximumSize(fieldSize);
       jTextFieldProbMail.setMinimumSize(fieldSize);
       // Type 1 continues the focus chain into the trainer combo; other types close the chain back
       // at the extern id.
       if (_personType == 1)
    	   jTextFieldProbMail.setNextFocusableComponent(jComboPTrainer);
       else
    	   jTextFieldProbMail.setNextFocusableComponent(jTextFieldPExternId);
       jTextFieldProbMail.setPreferredSize(fieldSize);
       jTextFieldProbMail.setTagName("Body/Proband/Address/Email@address");
       jTextFieldProbMail.setItemsEnabled(true, false, true);

       // Trainer
       if (_personType == 1) {
           // Collects every descriptor of person type 2 from the database list, keeping list
           // order, as trainer candidates.
           ArrayList<PersonDescriptor> pdList = Database.getDescriptorSet().getPersonDescriptorList();
           ArrayList<PersonDescriptor> trList = new ArrayList<PersonDescriptor>();
           for (int i=0; i<pdList.size(); i++) {
        	   if (pdList.get(i).getPersonType() == 2)
        		   trList.add(pdList.get(i));
           }
           // Entry 0 is an empty pair so the combo can show no trainer; for example three trainers
           // give an array of length 4 with trainers at indices 1 to 3.
           DisplayValuePair[] dvl = new DisplayValuePair[trList.size()+1];
           dvl[0] = new DisplayValuePair("", "");
           for (int i=0; i<trList.size(); i++) {
        	   PersonDescriptor pd = trList.get(i);
        	   // Display text and stored value are the same "last, first" text, so two trainers
        	   // with equal names give identical entries.
        	   String display = pd.getLastName() + ", " + pd.getFirstName();
        	   String value = pd.getLastName() + ", " + pd.getFirstName();
        	   dvl[i+1] = new DisplayValuePair(display, value);
           }
           jLabelPTrainer.setText(Messages.getString("ed_PIS_1_2.0112"));
           jComboPTrainer.setList(dvl);
           // Trainer@name is not among the attributes createPage prints.
           jComboPTrainer.setTagName("Body/Proband/Trainer@name");
           jComboPTrainer.setBorder(BorderFactory.createLineBorder(Color.white));
           jComboPTrainer.setMaximumSize(fieldSize);
           jComboPTrainer.setMinimumSize(fieldSize);
           jComboPTrainer.setNextFocusableComponent(cbPschulart);
           jComboPTrainer.setPreferredSize(fieldSize);

           // schulart.....................................
           jLabelPSchool.setText(Messages.getString("ed_PIS_1_2.0025"));
           // The combo's entries come from the list key "combobox_schulform"; the selection is
           // stored as ChildProperties@schulart and printed through kind(document, "schulart").
           cbPschulart.setListKey("combobox_schulform");
           cbPschulart.setTagName("Body/Proband/ChildProperties@schulart");
           cbPschulart.setBorder(BorderFactory.createLineBorder(Color.white));
           cbPschulart.setMaximumSize(fieldSize);
           cbPschulart.setMinimumSize(fieldSize);
           cbPschulart.setNextFocusableComponent(jTextFieldProbClass);
           cbPschulart.setPreferredSize(fieldSize);

           // Klasse...................................
           jLabelPClass.setText(Messages.getString("ed_PIS_1_2.0026"));
           jTextFieldProbClass.setTagName("Body/Proband/ChildProperties@klasse");
           jTextFieldProbClass.setBorder(BorderFactory.createLineBorder(Color.white));
           jTextFieldProbClass.setMaximumSize(fieldSize);
           jTextFieldProbClass.setMinimumSize(fieldSize);
           jTextFieldProbClass.setNextFocusableComponent(jTextFieldProbandBeruf);
           jTextFieldProbClass.setPreferredSize(fieldSize);
           jTextFieldProbClass.setItemsEnabled(true, false, true);

           // Beruf.............................................
           jLabelProbandBeruf.setText(Messages.getString("ed_PIS_1_2.0027")+"/"+Messages.getString("ed_PIS_1_2.0028"));
           jTextFieldProbandBeruf.setPreferredSize(fieldSize);
           jTextFieldProbandBeruf.setTagName("Body/Proband/ChildProperties@beruf");
           jTextFieldProbandBeruf.setBorder(BorderFactory.createLineBorder(Color.white));
           jTextFieldProbandBeruf.setMaximumSize(fieldSize);
           jTextFieldProbandBeruf.setMinimumSize(fieldSize);
           jTextFieldProbandBeruf.setNextFocusableComponent(jTextFieldProbBrothers);
           jTextFieldProbandBeruf.setItemsEnabled(true, false, true);

           // Anzahl der Brüder..........................
           jLabelPBrothers.setText(Messages.getString("ed_PIS_1_2.0029"));
           // Brother, sister and diverse sibling counts are free text stored as geschwisterm,
           // geschwisterw and geschwisterd; nothing here checks that they hold numbers.
           jTextFieldProbBrothers.setTagName("Body/Proband/ChildProperties@geschwisterm");
           jTextFieldProbBrothers.setBorder(BorderFactory.createLineBorder(Color.white));
           jTextFieldProbBrothers.setMaximumSize(fieldSize);
           jTextFieldProbBrothers.setMinimumSize(fieldSize);
           jTextFieldProbBrothers.setNextFocusableComponent(jTextFieldProbSisters);
           jTextFieldProbBrothers.setPreferredSize(fieldSize);
           jTextFieldProbBrothers.setItemsEnabled(true, false, true);

           // Anzahl der Schwestern......................
           jLabelPSisters.setText(Messages.getString("ed_PIS_1_2.0030"));
           jTextFieldProbSisters.setTagName("Body/Proband/ChildProperties@geschwisterw");
           jTextFieldProbSisters.setBorder(BorderFactory.createLineBorder(Color.white));
           jTextFieldProbSisters.setMaximumSize(fieldSize);
           jTextFieldProbSisters.setMinimumSize(fieldSize);
           jTextFieldProbSisters.setNextFocusableComponent(jTextFieldProbDiverse);
           jTextFieldProbSisters.setPreferredSize(fieldSize);
           jTextFieldProbSisters.setItemsEnabled(true, false, true);

           // Anzahl der Diverse..........................
           jLabelPDiverse.setText(Messages.getString("ed_PIS_1_2.0124"));
           jTextFieldProbDiverse.setTagName("Body/Proband/ChildProperties@geschwisterd");
           jTextFieldProbDiverse.setBorder(BorderFactory.createLineBorder(Color.white));
           jTextFieldProbDiverse.setMaximumSize(fieldSize);
           jTextFieldProbDiverse.setMinimumSize(fieldSize);
           jTextFieldProbDiverse.setNextFocusableComponent(jTextFieldPInsurance);
           jTextFieldProbDiverse.setPreferredSize(fieldSize);
           jTextFieldProbDiverse.setItemsEnabled(true, false, true);

           // Krankenkasse
           jLabelPInsurance.setText(Messages.getString("ed_PIS_1_2.0031"));
           // Insurance is stored under Body/Proband/Insurance@name and printed through
           // prob(document, "Insurance@name").
           jTextFieldPInsurance.setTagName("Body/Proband/Insurance@name");
           jTextFieldPInsurance.setNextFocusableComponent(jTextFieldPAnmeldedatum);
           jTextFieldPInsurance.setPreferredSize(fieldSize);
           jTextFieldPInsurance.setBorder(null);
           jTextFieldPInsurance.setMaximumSize(fieldSize);
           jTextFieldPInsurance.setMinimumSize(fieldSize);
           jTextFieldPInsurance.setItemsEnabled(true, false, true);

           // Anmeldedatum (Gewünschter Untersuchungstermin)
           jLabelPAnmeldeDatum.setText(Messages.getString("ed_PIS_1_2.0032"));
           jTextFieldPAnmeldedatum.setBorder(null);
           jTextFieldPAnmeldedatum.setMaximumSize(fieldSize);
           jTextFieldPAnmeldedatum.setMinimumSize(fieldSize);
           jTextFieldPAnmeldedatum.setNextFocusableComponent(jControlClientDbVisibility);
           jTextFieldPAnmeldedatum.setPreferredSize(fieldSize);
           // Stored under ChildProperties@anmeldedatum, which the last print row reads through
           // kind(document, "anmeldedatum").
           jTextFieldPAnmeldedatum.setTagName("Body/Proband/ChildProperties@anmeldedatum");

           jLabelClientDbVisibility.setText("Autom. Export"); //TODO: translate
           jControlClientDbVisibility.setText("");
           jControlClientDbVisibility.setTagName("Body/Proband/ClientsDb@Visibility");
           jControlClientDbVisibility.setCheckedValue("1");
           jControlClientDbVisibility.setUncheckedValue("0");
           jControlClientDbVisibility.setMaximumSize(fieldSize);
           jControlClientDbVisibility.setMinimumSize(fieldSize);
           jControlClientDbVisibility.setPreferredSize(fieldSize);
           jControlClientDbVisibility.setNextFocusableComponent(jButtonPBriefAnredeFuellen);
           // Enabled only under a full licence; its default state comes from the boolean property
           // clientsdb.automaticExport, and guiUpdateAfterConnect later disables it if it is
           // checked.
           jControlClientDbVisibility.setEnabled(LicenseManager.isLicensedFull());
           boolean visiblity = ApplProperties.getBooleanProperty("clientsdb.automaticExport");
           jControlClientDbVisibility.setDefaultChecked(visiblity);

           jButtonPBriefAnredeFuellen.setText(Messages.getString("ed_PIS_1_2.0033"));
           jButtonPBriefAnredeFuellen.setMargin(new Insets(0, 1, 0, 1));
           jButtonPBriefAnredeFuellen.setToolTipText(Messages.getString("ed_PIS_1_2.0034"));
           jButtonPBriefAnredeFuellen.setNextFocusableComponent(jTextFieldPAdressanrede);
           // This panel is the button's listener; actionPerformed dispatches on the action command
           // set on the next line.
           jButtonPBriefAnredeFuellen.addActionListener(this);
           jButtonPBriefAnredeFuellen.setActionCommand("letter");

           jLabelPAdressanrede.setText(Messages.getString("ed_PIS_1_2.0035"));
           jTextFieldPAdressanrede.setPreferredSize(new Dimension(MediTools.guiScale(170),MediTools.guiScale(17)));
           // Address salutation, recipient and letter salutation are the three fields
           // fillSalutation(boolean) writes; the static fillSalutation(XMLDocument) writes the
           // same three attributes.
           jTextFieldPAdressanrede.setTagName("Body/Proband/Brief/Kopf@Anrede");
           jTextFieldPAdressanrede.setBorder(BorderFactory.createLineBorder(Color.white));
           jTextFieldPAdressanrede.setMaximumSize(fieldSize);
           jTextFieldPAdressanrede.setMinimumSize(fieldSize);
           jTextFieldPAdressanrede.setNextFocusableComponent(jTextFieldPBriefempfaenger);
           jTextFieldPAdressanrede.setItemsEnabled(true, false, true);

           jLabelPBriefempfaenger.setText(Messages.getString("ed_PIS_1_2.0036"));
           jTextFieldPBriefempfaenger.setPreferredSize(new Dimension(170,17));
           jTextFieldPBriefempfaenger.setTagName("Body/Proband/Brief/Kopf@Empfaenger");
           jTextFieldPBriefempfaenger.setBorder(BorderFactory.createLineBorder(Color.white));
           jTextFieldPBriefempfaenger.setMaximumSize(fieldSize);
           jTextFieldPBriefempfaenger.setMinimumSize(fieldSize);
           jTextFieldPBriefempfaenger.setNextFocusableComponent(jTextFieldPBriefanrede);
           jTextFieldPBriefempfaenger.setItemsEnabled(true, false, true);

           jLabelPBriefanrede.setText(Messages.getString("ed_PIS_1_2.0037"));
           jTextFieldPBriefanrede.setPreferredSize(new Dimension(170,17));
           // This tag is given as an absolute path under the root "/Stammdaten", the same form the
           // static fillSalutation uses for this attribute.
           jTextFieldPBriefanrede.setTagName("/Stammdaten/Body/Proband/Brief/Anrede@text");
           jTextFieldPBriefanrede.setBorder(BorderFactory.createLineBorder(Color.white));
           jTextFieldPBriefanrede.setMaximumSize(fieldSize);
           jTextFieldPBriefanrede.setMinimumSize(fieldSize);
           // Last link of the type 1 focus chain, returning to the extern id field.
           jTextFieldPBriefanrede.setNextFocusableComponent(jTextFieldPExternId);
           jTextFieldPBriefanrede.setItemsEnabled(true, false, true);
       }

       // One row of four cells with 10-unit horizontal gaps: id label, id field, creation label,
       // creation field.
       dbInfoPanel.setLayout(new GridLayout(1, 4, 10, 1));
       dbInfoPanel.add(jLabelPID);
       dbInfoPanel.add(jTextFieldPPatientId);
       dbInfoPanel.add(jLabelPCreated);
       dbInfoPanel.add(jTextFieldPErstellt);

       // person type header on top of the basic data
       jClientPanel.add(jLabelPersonType,
             new GridBagConstraints(0, 0, 12, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 17, 0, 6), 0, 0));

       // Grid bookkeeping: labels span labelWidth columns starting at xOff, fields span fieldWidth
       // columns after them, and y counts rows starting at yOff 3, below the header in row 0.
       Insets labelInsets = new Insets(2, 20,0,0);
       Insets fieldInsets = new Insets(2, 0,2,9);
       int xOff = 0;
       int yOff = 3;
       int labelWidth = 2;
       int fieldWidth = 5;
       int y = yOff;

       jClientPanel.add(jLabelPExternId,
             new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
       // The extern id field gets a top inset of 7 instead of the usual 2, spacing the first row
       // away from the header.
       jClientPanel.add(jTextFieldPExternId,
             new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0,2,9), 0, 0));
       // Each y++ moves to the next grid row; rows are added in the same order as the focus chain.
       y++;

       jClientPanel.add(jLabelPSurName,
             new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
       jClientPanel.add(jTextFieldPLastName,
             new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
       y++;

       jClientPanel.add(jLabelPPreName,
             new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20,2,0), 7, 0));
       jClientPanel.add(jTextFieldProbFirstName,
             new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0,2,9), 0, 0));
       y++;

       jClientPanel.add(jLabelPBirthday,
             new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20,2,0), 7, 0));
       jClientPanel.add(jTextFieldPGeburtsdatum,
             new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0,2,9), 0, 0));
       y++;

       // Sex
       if (_personType == 1) {
         // The sex label sits in column 1 and its three buttons at columns 2, 4 and 5 of the same
         // row, each with fill NONE so they keep their fixed size.
         jClientPanel.add(jLabelPSex,
               new GridBagConstraints(xOff + 1, y, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20, 2, 0), 0, 0));
         jClientPanel.add(jRadioButtonPMen,
               new GridBagConstraints(xOff + labelWidth, y, 3, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
         jClientPanel.add(jRadioButtonPWomen,
               new GridBagConstraints(xOff + 4, y, 3, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
         jClientPanel.add(jRadioButtonPDiverse,
               new GridBagConstraints(xOff + 4 + 1, y, 3, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
         y++;

         // The handedness row uses column 1 for the label and columns 2, 4 and 5 for the three
         // buttons, like the sex row above.
         jClientPanel.add(jLabelPHaendigkeit,
               new GridBagConstraints(xOff + 1, y, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20,2,0), 0, 0));
         jClientPanel.add(rbPHandLinks,
               new GridBagConstraints(xOff + labelWidth, y, 2, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
         jClientPanel.add(jLabelPHaendigkeit,
                 new GridBagConstraints(xOff + 1, y, 1, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20,2,0), 0, 0));
         jClientPanel.add(rbPHandLinks,
                 new GridBagConstraints(xOff + labelWidth, y, 2, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
         jClientPanel.add(rbPHandRechts,
                 new GridBagConstraints(xOff + 4, y, 1, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));

         // Einfuegen in das Raster
         jClientPanel.add(rbPHandBeide,
        		 new GridBagConstraints(xOff + 4 + 1, y, 2, 1, 0.0, 0.0
        		 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
         y++;

         // The hearing aid row puts its label in column 1 and the two buttons at columns 2 and 4.
         jClientPanel.add(jLabelHoergeraettraeger,
        		 new GridBagConstraints(xOff + 1, y, 1, 1, 0.0, 0.0
        				 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20,2,0), 0, 0));
        				 jClientPanel.add(jRadioButtonHGNo,
        						 new GridBagConstraints(xOff + labelWidth, y, 2, 1, 0.0, 0.0
        								 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
        				 jClientPanel.add(jRadioButtonHGYes,
        						 new GridBagConstraints(xOff + 4, y, 3, 1, 0.0, 0.0
        								 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
        				 y++;

        				 // Hearing loss takes two rows: side labels in one row and their text
        				 // fields in the next, both at columns 2 and 4.
        				 jClientPanel.add(jLabelHoerverlust,
        						 new GridBagConstraints(xOff + 1, y, 1, 1, 0.0, 0.0
        								 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20,2,0), 0, 0));
        				 jClientPanel.add(jLabelHoerverlustLinks,
        						 new GridBagConstraints(xOff + labelWidth, y, 2, 1, 0.0, 0.0
        								 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
        				 jClientPanel.add(jLabelHoerverlustRechts,
        						 new GridBagConstraints(xOff + 4, y, 3, 1, 0.0, 0.0
        								 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
        				 y++;

        				 jClientPanel.add(jTextFieldHoerverlustLinks,
        						 new GridBagConstraints(xOff + labelWidth, y, 2, 1, 0.0, 0.0
        								 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
        				 jClientPanel.add(jTextFieldHoerverlustRechts,
        						 new GridBagConstraints(xOff + 4, y, 3, 1, 0.0, 0.0
        								 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
        				 y++;
       }

       // Basic data of patient
       jClientPanel.add(jLabelProbandStrasse,
         	new GridBagConstraints(xOff + 1, y, 1, 1, 0.0, 0.0
         			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20,2,0), 0, 0));
       // The street field spans three columns from column 2, and the house number label and field
       // follow at columns 5 and 6 in the same row.
       jClientPanel.add(jTextFieldProbandStrasse,
         	new GridBagConstraints(xOff + labelWidth, y, 3, 1, 0.0, 0.0
         			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0,2,0), 0, 0));
       jClientPanel.add(jLabelProbandHausnummer,
         	new GridBagConstraints(xOff + 5, y, 1, 1, 0.0, 0.0
         			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 7,2,2), 0, 0));
       jClientPanel.add(jTextFieldProbandHausnummer,
         	new GridBagConstraints(xOff + 6, y, 1, 1, 0.0, 0.0
         			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,9), 0, 0));
       y++;

       // Zip field at column 2, city label at column 3 and the city field spanning three columns
       // from column 4.
       jClientPanel.add(jLabelProbandPLZ,
         	new GridBagConstraints(xOff + 1, y, 1, 1, 0.0, 0.0
         			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 20,2,0), 0, 0));
       jClientPanel.add(jTextFieldProbandPLZ,
         	new GridBagConstraints(xOff + labelWidth, y, 1, 1, 0.0, 0.0
         			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0,2,0), 0, 0));
       jClientPanel.add(jLabelProbandOrt,
         	new GridBagConstraints(xOff + labelWidth + 1, y, 1, 1, 0.0, 0.0
         			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 7,2,2), 0, 0));
       jClientPanel.add(jTextFieldProbandOrt,
         	new GridBagConstraints(xOff + labelWidth + 2, y, 3, 1, 0.0, 0.0
         			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0,2,9), 0, 0));
       y++;

       // From the country row on, rows return to the labelWidth/fieldWidth pattern used for the
       // name rows.
       jClientPanel.add(jLabelPCountry,
               new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 0, 0));
       jClientPanel.add(jTextFieldProbCountry,
               new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
       y++;

       jClientPanel.add(jLabelPPhone,
            	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
            			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
       jClientPanel.add(jTextFieldProbPhone,
           	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
       y++;

       jClientPanel.add(jLabelMobileDevice,
             	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
             			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
       jClientPanel.add(jTextFieldMobileDevice,
            	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
            			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
       y++;

       jClientPanel.add(jLabelPFax,
               new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
       jClientPanel.add(jTextFieldProbFax,
               new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
       y++;

       jClientPanel.add(jLabelPMail,
               new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
       jClientPanel.add(jTextFieldProbMail,
               new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, fieldInsets, 0, 0));
       y++;

       // Type 1 adds the trainer row and then a second column of client-only fields to the right.
       if (_personType == 1) {
           // Trainer
           jClientPanel.add(jLabelPTrainer,
             	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
             			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jComboPTrainer,
           	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // column 2
           // --------------------------------------------------------------------------
           xOff = 7; labelWidth = 2; fieldWidth = 5; labelInsets = new Insets(2, 20, 0, 0); fieldInsets = new Insets(2, 0, 2, 9);
           // The second column restarts y at yOff, so its first row, school type, lines up with
           // the extern id row; xOff 7 is the first column's 2 label columns plus 5 field columns.
           y = yOff;


           // schulart.....................................
           jClientPanel.add(jLabelPSchool,
           	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(cbPschulart,
           	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));

           y++;
           // Klasse...................................
           jClientPanel.add(jLabelPClass,
           	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldProbClass,
           	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Beruf...................................
           jClientPanel.add(jLabelProbandBeruf,
          	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
          			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldProbandBeruf,
          	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
          			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Anzahl der Brüder..........................
           jClientPanel.add(jLabelPBrothers,
           	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldProbBrothers,
           	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Anzahl der Schwestern......................
           jClientPanel.add(jLabelPSisters,
           	new GridBagConstraints(xOff + 1, y, labelWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldProbSisters,
           	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
           			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Anzahl der Diverse......................
           jClientPanel.add(jLabelPDiverse,
          	new GridBagConstraints(xOff + 1, y, labelWidth, 1, 0.0, 0.0
          			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldProbDiverse,
          	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
          			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Krankenkasse
           jClientPanel.add(jLabelPInsurance,
               new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldPInsurance,
                 new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Anmeldedatum (Gewünschter Untersuchungstermin)
           jClientPanel.add(jLabelPAnmeldeDatum,
               new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldPAnmeldedatum,
                 new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Datenexport: automatisch zulaessig?
           jClientPanel.add(jLabelClientDbVisibility,
               new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jControlClientDbVisibility,
                 new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
                 ,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           y++;	// Freiraum
           // Kopfanrede fuellen
           jClientPanel.add(jButtonPBriefAnredeFuellen,
               new GridBagConstraints(xOff + 2, y, 4, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Anrede
           jClientPanel.add(jLabelPAdressanrede,
              	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
              			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldPAdressanrede,
             	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
             			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Adressat
           jClientPanel.add(jLabelPBriefempfaenger,
              	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
              			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldPBriefempfaenger,
             	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
             			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;

           // Brief Anrede
           jClientPanel.add(jLabelPBriefanrede,
              	new GridBagConstraints(xOff, y, labelWidth, 1, 0.0, 0.0
              			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, labelInsets, 7, 0));
           jClientPanel.add(jTextFieldPBriefanrede,
             	new GridBagConstraints(xOff + labelWidth, y, fieldWidth, 1, 0.0, 0.0
             			,GridBagConstraints.WEST, GridBagConstraints.NONE, fieldInsets, 0, 0));
           y++;
       }

      // Parents !!!!!!
      jLabelEltern.setBorder(BorderFactory.createEtchedBorder());
      jLabelEltern.setMaximumSize(new Dimension(MediTools.guiScale(320), MediTools.guiScale(19)));
      jLabelEltern.setMinimumSize(new Dimension(MediTools.guiScale(320), MediTools.guiScale(19)));
      jLabelEltern.setPreferredSize(new Dimension(MediTools.guiScale(320), MediTools.guiScale(19)));
      jLabelEltern.setHorizontalAlignment(SwingConstants.CENTER);
      // Caption of the parents tab, drawn as an etched, centred label 320 scaled units wide.
      jLabelEltern.setText(Messages.getString("ed_PIS_1_2.0038"));
      jLabelENameOfFather.setText(Messages.getString("ed_PIS_1_2.0039"));
      jTextFieldENameOfFather.setBorder(BorderFactory.createLineBorder(Color.white));
      jTextFieldENameOfFather.setMaximumSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldENameOfFather.setMinimumSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldENameOfFather.setPreferredSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldENameOfFather.setNextFocusableComponent(jTextFieldEFatherJob);
      // Father inputs use the path ParentProperties[rolle=vater], which vater() reads when
      // printing; the mother inputs likewise use rolle=mutter and mutter().
      jTextFieldENameOfFather.setTagName("Body/Proband/ParentProperties[rolle=vater]@name");
      jTextFieldENameOfFather.setItemsEnabled(true, false, true);
      jLabelEJob.setText(Messages.getString("ed_PIS_1_2.0040"));
      jTextFieldEFatherJob.setBorder(BorderFactory.createLineBorder(Color.white));
      jTextFieldEFatherJob.setMaximumSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldEFatherJob.setMinimumSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldEFatherJob.setNextFocusableComponent(jTextFieldEGebVater);
      jTextFieldEFatherJob.setPreferredSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldEFatherJob.setTagName("Body/Proband/ParentProperties[rolle=vater]@beruf");
      jTextFieldEFatherJob.setItemsEnabled(true, false, true);

      jLabelEGeburtsdatumVater.setText(Messages.getString("ed_PIS_1_2.0041"));
      jTextFieldEGebVater.setTagName("Body/Proband/ParentProperties[rolle=vater]@birthdate");
      jTextFieldEGebVater.setPreferredSize(new Dimension(MediTools.guiScale(80), MediTools.guiScale(17)));
      jTextFieldEGebVater.setNextFocusableComponent(jTextFieldEMotherName);
      jTextFieldEGebVater.setMinimumSize(new Dimension(MediTools.guiScale(80), MediTools.guiScale(17)));
      jTextFieldEGebVater.setMaximumSize(new Dimension(MediTools.guiScale(80), MediTools.guiScale(17)));
      jTextFieldEGebVater.setBorder(BorderFactory.createLineBorder(Color.white));

      jLabelENameOfMother.setText(Messages.getString("ed_PIS_1_2.0042"));
      jTextFieldEMotherName.setBorder(BorderFactory.createLineBorder(Color.white));
      jTextFieldEMotherName.setMaximumSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldEMotherName.setMinimumSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldEMotherName.setNextFocusableComponent(jTextFieldEMotherJob);
      jTextFieldEMotherName.setPreferredSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldEMotherName.setTagName("Body/Proband/ParentProperties[rolle=mutter]@name");
      jTextFieldEMotherName.setItemsEnabled(true, false, true);
      jLabelEMotherJob.setText(Messages.getString("ed_PIS_1_2.0043"));
      jTextFieldEMotherJob.setTagName("Body/Proband/ParentProperties[rolle=mutter]@beruf");
      jTextFieldEMotherJob.setBorder(BorderFactory.createLineBorder(Color.white));
      jTextFieldEMotherJob.setMaximumSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldEMotherJob.setMinimumSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldEMotherJob.setNextFocusableComponent(jTextFieldEGebMutter);
      jTextFieldEMotherJob.setPreferredSize(new Dimension(MediTools.guiScale(150), MediTools.guiScale(17)));
      jTextFieldEMotherJob.setItemsEnabled(true, false, true);
      jLabelEGeburtsdatumMutter.setText(Messages.getString("ed_PIS_1_2.0044"));
      jTextFieldEGebMutter.setPreferredSize(new Dimension(MediTools.guiScale(80),MediTools.guiScale(17)));
      jTextFieldEGebMutter.setMinimumSize(new Dimension(MediTools.guiScale(80),MediTools.guiScale(17)));
      jTextFieldEGebMutter.setMaximumSize(new Dimension(MediTools.guiScale(80),MediTools.guiScale(17)));
      jTextFieldEGebMutter.setBorder(BorderFactory.createLineBorder(Color.white));
      jTextFieldEGebMutter.setTagName("Body/Proband/ParentProperties[rolle=mutter]@birthdate");
      jButtonEAdresseWieKlient.setText(Messages.getString("ed_PIS_1_2.0045"));
      jButtonEAdresseWieKlient.setMargin(new Insets(0, 1, 0, 1));
      jButtonEAdresseWieKlient.setToolTipText(Messages.getString("ed_PIS_1_2.0046"));
      // The action command lets actionPerformed tell this button from the salutation button, since
      // both report to this panel.
      jButtonEAdresseWieKlient.setActionCommand("parentAddress");
      jButtonEAdresseWieKlient.addActionListener(this);
      jLabelEltStreet.setText(Messages.getString("ed_PIS_1_2.0047"));
      jTextFieldEltStreet.setBorder(BorderFactory.createLineBorder(Color.white));
      jTextFieldEltStreet.setMaximumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(17)));
      jTextFieldEltStreet.setMinimumSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(17)));
      jTextFieldEltStreet.setPreferredSize(new Dimension(MediTools.guiScale(100), MediTools.guiScale(17)));
      jTextFieldEltStreet.setNextFocusableComponent(jTextFieldEltStreetNo);
      // Parent address inputs bind to Body/Proband/Address, the branch the print table's parent
      // address rows read and the target of the parentAddress copy.
      jTextFieldEltStreet.setTagName("Body/Proband/Address/Street@name");
      jTextFieldEltStreet.setItemsEnabled(true, false, true);

      jLabelEltStreetNo.setText(Messages.getString("ed_PIS_1_2.0048"));
      jTextFieldEltStreetNo.setTagName("Body/Proband/Address/Street@no");
      jTextFieldEltStreetNo.setBorder(BorderFactory.createLineBorder(Color.white));
      jTextFieldEltStreetNo.setMaximumSize(new Dimension(MediTools.guiScale(60), MediTools.guiScale(17)));
      jTextFieldEltStreetNo.setMinimumSize(new Dimension(MediTools.guiScale(60), MediTools.guiScale(17)));
      jTextFieldEltStreetNo.setNextFocusableComponent(jTextFieldEltPLZ);
      jTextFieldEltStreetNo.setPreferredSize(new Dimension(MediTools.guiScale(50), MediTools.guiScale(17)));
      jTextFieldEltStreetNo.setItemsEnabled(true, false, true);
      jLabelEltPLZ.setText(Messages.getString("ed_PIS_1_2.0049"));
      jTextFieldEltPLZ.setBorder(BorderFactory.createLineBorder(Color.white));
      jTextFieldEltPLZ.setMaximumSize(new Dimension(MediTools.guiScale(40), MediTools.guiScale(17)));
      jTextFieldEltPLZ.setMinimumSize(new Dimension(MediTools.guiScale(40), MediTools.guiScale(17)));
      jTextFieldEltPLZ.setNextFocusableComponent(jTextFieldEltCity);
      jTextFieldEltPLZ.setPreferredSize(new Dimension(MediTools.guiScale(40), MediTools.guiScale(17)));
      jTextFieldEltPLZ.setTagName("Body/Proband/Address/City@zip");
      jTextFieldEltPLZ.setItemsEnabled(true, false, true);
      jLabelEltCity.setText(Messages.getString("ed_PIS_1_2.0050"));
      jTextFieldEltCity.setBorder(BorderFactory.createLineBorder(Color.white));
      jTextFieldEltCity.setMaximumSize(new Dimension(MediTools.guiScale(115), MediTools.guiScale(17)));
      jTextFieldEltCity.setMinimumSize(new Dimension(MediTools.guiScale(115), MediTools.guiScale(17)));
      // The city field closes the parents tab focus loop back to the father's name field.
      jTextFieldEltCity.setNextFocusableComponent(jTextFieldENameOfFather);
      jTextFieldEltCity.setPreferredSize(new Dimension(MediTools.guiScale(105), MediTools.guiScale(17)));
      jTextFieldEltCity.setTagName("Body/Proband/Address/City@name");
      jTextFieldEltCity.setItemsEnabled(true, false, true);

      // The parents grid restarts y at yOff; its caption spans 12 columns in the first used row.
      y = yOff;
      jParentsPanel.add(jLabelEltern,
            new GridBagConstraints(0, y, 12, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6,0,0), 0, 0));
      y++;
      // Name labels span columns 0 and 1 with left inset 9, while the job and birth date labels
      // sit in column 1 only, one column to the right.
      jParentsPanel.add(jLabelENameOfFather,
            new GridBagConstraints(0, y, 2, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 9,2,0), 7, 0));
      jParentsPanel.add(jTextFieldENameOfFather,
            new GridBagConstraints(2, y, 3, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 0,2,3), 0, 0));
      y++;
      jParentsPanel.add(jLabelEJob,
            new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
            		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,0), 7, 0));
      jParentsPanel.add(jTextFieldEFatherJob,
            new GridBagConstraints(2, y, 3, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,3), 0, 0));
      y++;
      jParentsPanel.add(jLabelEGeburtsdatumVater,
            new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
            		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,0), 7, 0));
      jParentsPanel.add(jTextFieldEGebVater,
            new GridBagConstraints(2, y, 2, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,0,0), 0, 0));
      y++;
      jParentsPanel.add(jTextFieldEMotherName,
            new GridBagConstraints(2, y, 3, 1, 0.0, 0.0,
            		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,3), 0, 0));
      jParentsPanel.add(jLabelENameOfMother,
            new GridBagConstraints(0, y, 2, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 9,2,0), 7, 0));
      y++;
      jParentsPanel.add(jLabelEMotherJob,
            new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
            		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,0), 7, 0));
      jParentsPanel.add(jTextFieldEMotherJob,
            new GridBagConstraints(2, y, 3, 1, 0.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0,2,3), 0, 0));
      y++;
      jParentsPanel.add(jLabelEGeburtsdatumMutter,
    		  new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,0), 7, 0));
      jParentsPanel.add(jTextFieldEGebMutter,
    		  new GridBagConstraints(2, y, 2, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0,0,0), 0, 0));
      y++;
      jParentsPanel.add(jButtonEAdresseWieKlient,
    		  new GridBagConstraints(1, y, 4, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, MediTools.guiScale(17),2,0), 0, 0));
      y++;
      // Address rows use their own split: street label at column 0, street field spanning 1 and 2,
      // number label and field at 3 and 4; in the next row zip at 1, city label at 2 and city
      // field from 3.
      jParentsPanel.add(jLabelEltStreet,
    		  new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 9,2,7), 7, 0));
      jParentsPanel.add(jTextFieldEltStreet,
    		  new GridBagConstraints(1, y, 2, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,0), 0, 0));
      jParentsPanel.add(jLabelEltStreetNo,
    		  new GridBagConstraints(3, y, 1, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(2, 7,2,2), 7, 0));
      jParentsPanel.add(jTextFieldEltStreetNo,
    		  new GridBagConstraints(4, y, 1, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,11), 0, 0));
      y++;
      jParentsPanel.add(jLabelEltPLZ,
    		  new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 9,2,7), 7, 0));
      jParentsPanel.add(jTextFieldEltPLZ,
    		  new GridBagConstraints(1, y, 1, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,0), 0, 0));
      jParentsPanel.add(jLabelEltCity,
    		  new GridBagConstraints(2, y, 1, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 7,2,2), 7, 0));
      jParentsPanel.add(jTextFieldEltCity,
    		  new GridBagConstraints(3, y, 3, 1, 0.0, 0.0,
    				  GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0,2,11), 0, 0));
      y++;

      // Audiogramm.
      if (LicenseManager.isLicensedFull()) {

          // Built only under a full licence, matching the tab added at the start of this method;
          // the panel sits in a BorderLayout CENTER wrapper like the parents grid.
          jAudioPanel = new XMLAudiogrammPanel();

          jAudioPanel.setMaximumSize(new Dimension(MediTools.guiScale(800), MediTools.guiScale(354)));
          jAudioPanel.setMinimumSize(new Dimension(MediTools.guiScale(800), MediTools.guiScale(354)));
          jAudioPanel.setPreferredSize(new Dimension(MediTools.guiScale(800), MediTools.guiScale(354)));
          jAudioPanel.setModule("");
          XMLPanel borderPanAudio = new XMLPanel();
          borderPanAudio.setLayout(new BorderLayout());
          borderPanAudio.add(jAudioPanel, BorderLayout.CENTER);
          jAudioScrollPane.setModule("");
          jAudioScrollPane.setBorder(null);
          jAudioScrollPane.setMinimumSize(new Dimension(MediTools.guiScale(590),MediTools.guiScale(358)));
          jAudioScrollPane.setMaximumSize(new Dimension(MediTools.guiScale(590), MediTools.guiScale(450)));
          jAudioScrollPane.setPreferredSize(new Dimension(MediTools.guiScale(590),MediTools.guiScale(420)));
          jAudioScrollPane.setViewportView(borderPanAudio);
      }

      this.setSize(648, 430);
      // main_tabs becomes the panel's only child after every tab's content has been set up.
      this.add(main_tabs, null);
    }

    /**
     * Method that is invoked after a server connect.
     */
    public void guiUpdateAfterConnect(){
		// An unchecked box keeps the enabled state jbInit gave it from the licence check.
		if ( jControlClientDbVisibility.isSelected() ) {
			// once the automatic export is selected, it can no longer be changed
			jControlClientDbVisibility.setEnabled(false);
		}
    }

    /////////////////////////////////////////////////////////////////
    // print extension
    /////////////////////////////////////////////////////////////////

    /**
     * this is the page format of this extension. can be overwritten by properties.
     */
    public static String getPageFormatProperty() {
        // Returns the root tag name, the same text the editor uses for main_tabs.
        return "Stammdaten";
    }

    /**
     * the page format is editable?
     */
    public static boolean isPageFormatEditable() {
        return true;
    }

    /**
     * Font Size is Editable?
     */
    public static boolean isFontSizeEditable() {
        return true;
    }

    /**
     * Are some pre-print forms ("Vordrucke") available for this module?
     * @return true if there are pre-print forms.
     */
    public static boolean hasPrePrintForm(){
    	// No pre-print forms exist for this module.
    	return false;
    }

    /**
     * Gets the printable book for a given document. A "Book" is a Java Class
     * from java.awt.print that is a List of java.awt.print.Printable (e.g. a
     * .Page) with Page-Format information.
     */
    public static Book getBook(Document document, PageFormat format, int defaultFontSize, boolean showForm) {
        // The document must be an XMLDocument; any other Document type fails this cast.
        XMLDocument xmlDoc = (XMLDocument)document;
        // The book holds one page; an image, if referenced, is drawn on that same page below the
        // data tables, not on a page of its own.
        Book book = new Book();

        // main page
        Page page = createPage(format, xmlDoc, defaultFontSize);
        book.append(page, format);
        // A null or empty image reference leaves the page without the image section.
        String imgId = ((Attr)xmlDoc.getNodeByPath("Body/Image@ref")).getValue();
        if ((imgId != null) && (!imgId.equals(""))) {
            createImagePage(book, page, format, xmlDoc, defaultFontSize);
        }

        // The footer goes 11 units above the bottom edge after any image has been drawn, which is
        // why createImagePage limits the image height with the same 11-unit margin.
        page.movePen(0, page.getHeight() - 11);
        page.setStyle(Font.PLAIN, 8);
        // Notice: Don't translate single Names & numbers
        page.layoutString(
        "© Example Devices GmbH, Sample Street 1, D-00000 Sampletown, " +
        Messages.getString("ed_PIS_1_2.0051") + ": +49 " +
        "(" + "0)0000 - 0 00 00-0" + "," +  " " +
        Messages.getString("ed_PIS_1_2.0052") + ": +49 " +
        "(" + "0)0000 - 0 00 00-1"
        , page.getWidth(), "center", false, 11F);
        return book;
    }

    /**
     * Create a new page for the audiogramm.
     */
    private static Page createAudiogrammPage(PageFormat format, XMLDocument document, int defaultFontSize) {
    	Page page = new Page(format);
    	page.setStyle(Font.PLAIN, defaultFontSize);
    	page.newLine();
    	page.movePen(0, 0);
    	page.printString(Messages.getString("ed_PIS_1_2.0120"));
    	return page;
    }

    /**
     * Appends the referenced image of the document to the given page.
     */
    private static void createImagePage(Book book, Page page, PageFormat format, XMLDocument document, int defaultFontSize) {
        // Re-reads the image reference and loads that document from the database; if no document
        // comes back, the method returns before anything is printed.
        String imgId = ((Attr)document.getNodeByPath("Body/Image@ref")).getValue();
        ImageDocument imgDoc = (ImageDocument) Database.getDocument(imgId, false);

        if ( imgDoc == null ) return; // no image document
        ///////////////////////////////////

        page.newLine(5);
        page.setStyle(Font.PLAIN, defaultFontSize);
        // A caption line goes five units below the tables, and the image starts on the following
        // line.
        page.printString(Messages.getString("ed_PIS_1_2.0053"));
        page.newLine();

        // The image is created from the stored bytes, and the observer is waited on before ob.w
        // and ob.h are read, so the values used below are taken after that wait.
        Image tmpImage = Toolkit.getDefaultToolkit().createImage(imgDoc.getBytes());
        ExtensionObserver ob = new ExtensionObserver(tmpImage);
        ob.waitOnExtension();

        int w = ob.w;
        int h = ob.h;

        // Available space: the height from the current pen position down to 11 units above the
        // bottom, and the full page width.
        int maxHeight = (int) (page.getHeight() - page._pen.y) - 11;
        int maxWidth = (int) (page.getWidth());

        // Calculate layouted image width / height. Caution to keep the image proportions
        int layoutWidth = w;
        int layoutHeight = h;

        // Scaling keeps the ratio of w to h: height is capped first, then width, each time
        // recomputed from the original w and h with integer division. For w 2000, h 1200,
        // maxHeight 600 and maxWidth 500, the height cap gives 1000 by 600, then the width cap
        // gives 500 by 1200*500/2000 = 300.
        if (h > maxHeight ) {
               layoutHeight = maxHeight;
               layoutWidth = w * layoutHeight / h;
           }

        // Example without a height cap: w 1000, h 500 and maxWidth 500 give 500 by 250; an image
        // already inside both limits keeps its original size.
        if (layoutWidth > maxWidth) {
            layoutWidth = maxWidth;
            layoutHeight = h * layoutWidth /  w;
        }
        ///////////////////////////////////

        page.layoutImage(tmpImage, layoutWidth, layoutHeight);
    }

    /**
     * create the main page for pre-printing only the basic data
     */
    private static Page createPage(PageFormat format, XMLDocument document, int defaultFontSize) {

        // Title in Arial bold 18 at pen position (1,1), followed by header lines with patient id,
        // creation date and author id read from the Header attributes.
        Page page = new Page(format);
        page.setFont("Arial", Font.BOLD, 18);
        page.movePen(1, 1);
        page.printString(Messages.getString("ed_PIS_1_2.0054"));
        page.newLine();
        page.newLine(5);
        page.setStyle(Font.PLAIN, defaultFontSize);
        // Every value goes through getStd, so a missing attribute prints as empty text after its
        // label.
        page.printString(Messages.getString("ed_PIS_1_2.0055") + ": " + getStd(document, "Header@patientid"));
        page.newLine();
        page.printString(
        Messages.getString("ed_PIS_1_2.0056") + " " + getStd(document, "Header@creationdate") + " " +
        Messages.getString("ed_PIS_1_2.0057") + " " + getStd(document, "Header@authorid"));
        page.newLine();
        page.newLine(5);

        // =============================
        // Datenraster Pro und Klient
        // =============================

        page.setTableInset(2, 1);
        // First table: one row of three bold centred cells using 0.475, 0.475 and 0.05 of the page
        // width, the last cell showing the patient id again.
        page.printTable(page.getWidth(), 14, new double []{0.475D, 0.475D, 0.05D},
                        new Object [][]{
                        // erste Zeile
                        {
                        new String [] {Messages.getString("ed_PIS_1_2.0058"), "fontsize10,center,fontbold"},
                        new String [] {Messages.getString("ed_PIS_1_2.0059"), "fontsize10,center,fontbold"},
                        new String [] {getStd(document, "Header@patientid"), "fontsize10,center,fontbold"}
                        },
                        	});
        page.newLine();
        page.newLine(5);
        // Street cells join name and number with a message text only when the trimmed number is
        // not empty: name "Main" with number "" prints "Main", with number "5" prints "Main", the
        // separator text, then "5".
        page.setStyle(Font.PLAIN, defaultFontSize);
        // =============================
        // Datenraster Pro, Eltern, Geschwister
        // =============================
        page.setTableInset(2, 0);
        // Second table: four columns (label, parent value, label, person value) with fractions
        // summing to 1; row height is at least 12, otherwise font size plus 2, so 10 gives 12 and
        // 14 gives 16. Each cell is plain text or a {text, style} pair.
        page.printTable(
        page.getWidth(), Math.max(12, defaultFontSize + 2), new double []{0.15D, 0.325D, 0.175D, 0.35D},
        new Object [][]{
  	    {
        new String[] {Messages.getString("ed_PIS_1_2.0060") + "/" + Messages.getString("ed_PIS_1_2.0061"), "fontsize10"}, vater(document, "name"),
        new String[] {Messages.getString("ed_PIS_1_2.0062"), "fontsize10"}, new String[] {prob(document, "Name@surname"), "fontbold"}
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0063"), "fontsize10"}, vater(document, "beruf"),
        new String[] {Messages.getString("ed_PIS_1_2.0064"), "fontsize10"}, new String[] {prob(document, "Name@christianname"), "fontbold"}
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0065"), "fontsize10"}, vater(document, "birthdate"),
        new String[] {Messages.getString("ed_PIS_1_2.0066"), "fontsize10"}, getStd(document, "Body/Proband@birthdate")
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0067") + "/" +
        Messages.getString("ed_PIS_1_2.0068"), "fontsize10"}, mutter(document, "name"),
        new String[] {Messages.getString("ed_PIS_1_2.0069"), "fontsize10"}, sex(document)
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0070"), "fontsize10"}, mutter(document, "beruf"),
        new String[] {Messages.getString("ed_PIS_1_2.0071"), "fontsize10"}, hand(document)
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0072"), "fontsize10"}, mutter(document, "birthdate"),
        new String[] {Messages.getString("ed_PIS_1_2.0073"), "fontsize10"},
        prob(document, "ChildAddress/Street@name") +
        (prob(document, "ChildAddress/Street@no").trim().length() == 0 ? "" : (" " + Messages.getString("ed_PIS_1_2.0074") + " ")) +
        prob(document, "ChildAddress/Street@no")
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0075"), "fontsize10"},
        prob(document, "Address/Street@name") +
        (prob(document, "Address/Street@no").trim().length() == 0 ? "" : (" " + Messages.getString("ed_PIS_1_2.0076") + " ")) +
        prob(document, "Address/Street@no"),
        new String[] {Messages.getString("ed_PIS_1_2.0077") + "+" + Messages.getString("ed_PIS_1_2.0078"), "fontsize10"},
        prob(document, "ChildAddress/City@zip") + " " + prob(document, "ChildAddress/City@name")
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0079") + "+" + Messages.getString("ed_PIS_1_2.0080"), "fontsize10"},
        prob(document, "Address/City@zip") + " " + prob(document, "Address/City@name"),
        new String[] {Messages.getString("ed_PIS_1_2.0081"), "fontsize10"}, kind(document, "schulart")
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0082"), "fontsize10"}, prob(document, "Address/Country@name"),
        new String[] {Messages.getString("ed_PIS_1_2.0083"), "fontsize10"}, kind(document, "klasse")
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0084"), "fontsize10"}, prob(document, "Address/Telephone@number"),
        new String[] {Messages.getString("ed_PIS_1_2.0085") + "/" + Messages.getString("ed_PIS_1_2.0086"), "fontsize10"}, kind(document, "beruf")
        },
        {
        new String[] {Messages.getString("ed_PIS_1_2.0087"), "fontsize10"}, prob(document, "Address/Fax@number"),
        new String[] {Messages.getString("ed_PIS_1_2.0088") + "/" + Messages.getString("ed_PIS_1_2.0089"), "fontsize10"}, kind(document, "geschwisterm")
        },
        {
         new String[] { Messages.getString("ed_PIS_1_2.0090"), "fontsize10"},
         prob(document, "Address/Email@address"),
         new String[] {Messages.getString("ed_PIS_1_2.0091") + "/" +
        		 Messages.getString("ed_PIS_1_2.0092"), "fontsize10"},
         kind(document, "geschwisterw")
         },
         {
          new String[] { "", "fontsize10"},
          "",
          new String[] {Messages.getString("ed_PIS_1_2.0091") + "/" +
        		  "d", "fontsize10"},
          kind(document, "geschwisterd")
          },


        {
         new String[] {"", "fontsize10"}, "",
         new String[] {Messages.getString("ed_PIS_1_2.0093"), "fontsize10"}, prob(document, "Insurance@name")
         },
        {
         new String[] {"", "fontsize10"}, "",
         new String[] {Messages.getString("ed_PIS_1_2.0094"), "fontsize10"}, kind(document, "anmeldedatum")
         },
        		});
        // After the tables a small 8-point line prints the current date and time formatted with
        // Util.dateFormat.
        page.newLine();
        page.newLine(5);
        page.setStyle(Font.PLAIN, 8);
        page.printString(Messages.getString("ed_PIS_1_2.0095") + " " + Util.dateFormat.format(new Date()));
        page.newLine();
        return page;
    }

    /**
     * Liest den Wert des Attributs unter dem angegebenen Pfad.
     * @param path
     */
    private static String getStd( XMLDocument std, String path) {
        // Starts as empty, so any exception while looking up or casting the node yields "" after
        // its stack trace is printed.
        String result = "";
        try {
            result = ((Attr)(std.getNodeByPath(path))).getValue();
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Kürzel für getStd
     * @param attr
     */
    private static String kind(XMLDocument std, String attr) {
        // Prefixes ChildProperties@, so kind(doc, "klasse") reads
        // Body/Proband/ChildProperties@klasse, the attribute the class field is bound to.
        return prob(std, "ChildProperties@" + attr);
    }


    /**
     * Kürzel für getStd
     * @param attr
     */
    private static String vater(XMLDocument std, String attr) {
        // vater(doc, "beruf") reads Body/Proband/ParentProperties[rolle=vater]@beruf, the path of
        // the father's job field.
        return prob(std, "ParentProperties[rolle=vater]@" + attr);
    }

    /**
     * Kürzel für getStd
     * @param attr
     */
    private static String mutter(XMLDocument std, String attr) {
        // mutter(doc, "birthdate") reads Body/Proband/ParentProperties[rolle=mutter]@birthdate,
        // the path of the mother's birth date field.
        return prob(std, "ParentProperties[rolle=mutter]@" + attr);
    }

    /**
     * Kürzel für getStd
     * @param path
     */
    private static String prob(XMLDocument std, String path) {
        // Every shortcut ends here, with Body/Proband/ prepended, so they all share getStd's
        // empty-string result on failure.
        return getStd(std, "Body/Proband/" + path);
    }

    /**
     * Händigkeit
     */
    private static String hand( XMLDocument std) {
        // Only "left", "right" and "both" are mapped to text, ignoring case. Every other stored value
        // prints as an empty cell.
        String hand = getStd( std, "Body/Proband/Anamnese@handedness");
        if ( hand.equalsIgnoreCase("left")) return Messages.getString("ed_PIS_1_2.0096");
        else if ( hand.equalsIgnoreCase("right")) return Messages.getString("ed_PIS_1_2.0097");
        else if ( hand.equalsIgnoreCase("both")) return Messages.getString("ed_PIS_1_2.0119");
        else return "";
    }

    /**
     * Sex
     */
    private static String sex( XMLDocument std) {
        // Compares ignoring case with PersonDescriptor's strings for codes 2, 1 and 3, the values
        // the sex buttons store; any other stored value, including empty, prints as an empty cell.
        String sex = getStd(std, "Body/Proband/Anamnese@sex");
        if ( sex.equalsIgnoreCase(PersonDescriptor.getXmlSexString(2)) ) {
        	return Messages.getString("ed_PIS_1_2.0098");
        }
        else if ( sex.equalsIgnoreCase(PersonDescriptor.getXmlSexString(1)) ) {
        	return Messages.getString("ed_PIS_1_2.0099");
            }
        else if ( sex.equalsIgnoreCase(PersonDescriptor.getXmlSexString(3)) ) {
        	return Messages.getString("ed_PIS_1_2.0125");
            }
        else return "";
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Fill the salutation fields.
     * @param doOverwriteSalution true: overwrite existing salutation if different
     */
    void fillSalutation(boolean doOverwriteSalution) {
    	// Does nothing unless the full licence is present or MediTools._service reports that it is
    	// running.
    	if (!LicenseManager.isLicensedFull() && !MediTools._service.isRunning())
    		return;

    	int age = AgeThreshold; // assume an adult
    	// If the birth date text does not parse, the exception is ignored and age stays 18, so
    	// adult wording is used; a birth date ten years back gives an age of about 10 and child
    	// wording.
    	try {
            Date birthdate = Util.dateFormat.parse(jTextFieldPGeburtsdatum.getText());
    		Date today = new Date();
    		age = MTUtil.computeAge(birthdate, today);
    	} catch (Exception e) {}

        // Both salutations are computed from the current field texts and radio states, not from
        // the stored document.
        String adressAnrede = fillSaluationAddress(age,jTextFieldProbFirstName.getText(), jTextFieldPLastName.getText(),
        		jRadioButtonPMen.isSelected(), jRadioButtonPWomen.isSelected(), jRadioButtonPDiverse.isSelected());
        String briefAnrede =  fillSaluationLetter(age,jTextFieldProbFirstName.getText(), jTextFieldPLastName.getText(),
        		jRadioButtonPMen.isSelected(), jRadioButtonPWomen.isSelected(), jRadioButtonPDiverse.isSelected());
        String briefEmpfaenger = "";
    	// Adults get first name, a space and last name as recipient; under 18 the recipient is the
    	// last name only.
    	if (age >= AgeThreshold) {
            briefEmpfaenger = jTextFieldProbFirstName.getText() + " " + jTextFieldPLastName.getText();
    	} else {
    		briefEmpfaenger = jTextFieldPLastName.getText();
    	}
    	// With overwrite a field is set whenever its text differs from the computed text; without
    	// overwrite only an empty field is filled. The same rule is repeated for the letter
    	// salutation and the recipient below.
    	if (doOverwriteSalution && jTextFieldPAdressanrede.getText().compareTo(adressAnrede) != 0
    		    || !doOverwriteSalution && jTextFieldPAdressanrede.getText().length() == 0)
    	{
            jTextFieldPAdressanrede.setText(adressAnrede);
        }
    	if (doOverwriteSalution && jTextFieldPBriefanrede.getText().compareTo(briefAnrede) != 0
		 || !doOverwriteSalution && jTextFieldPBriefanrede.getText().length() == 0)
        {
            jTextFieldPBriefanrede.setText(briefAnrede);
        }
        if (doOverwriteSalution && jTextFieldPBriefempfaenger.getText().compareTo(briefEmpfaenger) != 0
     	 || !doOverwriteSalution && jTextFieldPBriefempfaenger.getText().length() == 0)
        {
         	jTextFieldPBriefempfaenger.setText(briefEmpfaenger);
         }
    }

    /**
     * Chooses the address salutation property: from age 18 by the first true flag in the order
     * male, female, diverse, else empty; under 18 always salutation.address.child. For example age
     * 30 with isMale and isFemale both true returns the male property.
     */
    static String fillSaluationAddress(int age,String firstName, String lastName,
    		boolean isMale, boolean isFemale, boolean isDiverse) {
        String adressAnrede = "";
        if (age >= AgeThreshold) {
        	if (isMale) {
        		adressAnrede = ApplProperties.getStringProperty("salutation.address.male");
        	} else if (isFemale)  {
        		adressAnrede = ApplProperties.getStringProperty("salutation.address.female");
        	} else if (isDiverse) {
        		adressAnrede = ApplProperties.getStringProperty("salutation.address.diverse");
        	} else {
                adressAnrede = ""; //TODO: empty salutation
        	}
        } else {
        	adressAnrede = ApplProperties.getStringProperty("salutation.address.child");
        }
        return adressAnrede;
	}

    /**
     * Adult male or female wording is the property, a space and the last name; diverse adds the
     * first name before the last name; no flag gives first and last name. Under 18 the child
     * property is returned as it is. Age 40, female, last name "L" gives the female property
     * followed by " L".
     */
    static String fillSaluationLetter(int age,String firstName, String lastName,
    		boolean isMale, boolean isFemale, boolean isDiverse) {
        String briefAnrede = "";
        if (age >= AgeThreshold) {
        	if (isMale) {
                briefAnrede = ApplProperties.getStringProperty("salutation.letter.male") + " " + lastName;
        	} else if (isFemale) {
                briefAnrede = ApplProperties.getStringProperty("salutation.letter.female") + " " + lastName;
        	} else if (isDiverse) {
                briefAnrede = ApplProperties.getStringProperty("salutation.letter.diverse") + " " + firstName + " " + lastName;
        	} else {
                 briefAnrede =  firstName + " " + lastName;
        	}
    	} else {
    		briefAnrede = ApplProperties.getStringProperty("salutation.letter.child");
    	}
        return briefAnrede;
	}


    /**
     * Fill the salutation fields of (prospected) clients for a given age.
     */
    public static void fillSalutation(XMLDocument doc) {
    	// Same guard as the instance version: returns unless fully licensed or the service is
    	// running.
    	if (!LicenseManager.isLicensedFull() && !MediTools._service.isRunning())
    		return;

    	int age = AgeThreshold; // assume an adult
    	try {
            // The birth date is read from the record; a parse failure keeps the adult default of
            // 18.
            Date birthdate = Util.dateFormat.parse(doc.getAttribute("/Stammdaten/Body/Proband@birthdate", false));
    		Date today = new Date();
    		age = MTUtil.computeAge(birthdate, today);
    	} catch (Exception e) {}

    	// Sex flags compare the stored attribute exactly, case-sensitive, with the
    	// PersonDescriptor strings, while sex() used in printing ignores case.
    	boolean isMale = doc.getAttribute("/Stammdaten/Body/Proband/Anamnese@sex").compareTo(PersonDescriptor.getXmlSexString(1)) == 0;
    	boolean isFemale= doc.getAttribute("/Stammdaten/Body/Proband/Anamnese@sex").compareTo(PersonDescriptor.getXmlSexString(2)) == 0;
    	boolean isDiverse= doc.getAttribute("/Stammdaten/Body/Proband/Anamnese@sex").compareTo(PersonDescriptor.getXmlSexString(3)) == 0;
    	String firstName = doc.getAttribute("/Stammdaten/Body/Proband/Name@christianname");
    	String lastName = doc.getAttribute("/Stammdaten/Body/Proband/Name@surname");
        String adressAnrede = fillSaluationAddress(age,firstName, lastName, isMale, isFemale, isDiverse);
        String briefAnrede =  fillSaluationLetter(age,firstName, lastName, isMale, isFemale, isDiverse);
        String briefEmpfaenger = "";
	    // Adults get first name, a space and surname as recipient; under 18 the surname alone.
	    if (age >= AgeThreshold) {
     		briefEmpfaenger = doc.getAttribute("/Stammdaten/Body/Proband/Name@christianname") + " "
     		                + doc.getAttribute("Body/Proband/Name@surname");
	    } else {
	    	briefEmpfaenger = doc.getAttribute("/Stammdaten/Body/Proband/Name@surname");
	    }

        // While the service runs, each salutation attribute is overwritten. Otherwise an attribute
        // is set only if it is empty and the computed text is not, since an empty attribute
        // differs from the computed text exactly when that text is non-empty; a filled attribute
        // is left alone.
        if (MediTools._service.isRunning() ||
     	    (doc.getAttribute("/Stammdaten/Body/Proband/Brief/Kopf@Anrede").length() == 0
     	  && doc.getAttribute("/Stammdaten/Body/Proband/Brief/Kopf@Anrede").compareTo(adressAnrede) != 0))
        {
            doc.setAttribute("/Stammdaten/Body/Proband/Brief/Kopf@Anrede", adressAnrede);
        }

        if (MediTools._service.isRunning() ||
     	    (doc.getAttribute("/Stammdaten/Body/Proband/Brief/Anrede@text").length() == 0
     	  && doc.getAttribute("/Stammdaten/Body/Proband/Brief/Anrede@text").compareTo(briefAnrede) != 0))
        {
            doc.setAttribute("/Stammdaten/Body/Proband/Brief/Anrede@text", briefAnrede);
        }

        if (MediTools._service.isRunning() ||
     	    (doc.getAttribute("/Stammdaten/Body/Proband/Brief/Kopf@Empfaenger").length() == 0
     	  && doc.getAttribute("/Stammdaten/Body/Proband/Brief/Kopf@Empfaenger").compareTo(briefEmpfaenger) != 0))
        {
         	doc.setAttribute("/Stammdaten/Body/Proband/Brief/Kopf@Empfaenger", briefEmpfaenger);
         }
    }


    //******************************************************************
    // Implement ActionListener Interface
    //******************************************************************

    /**
     * Eventbehandlung: Kommandoeingaben
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // Copies the person's address fields into the parent address fields; existing parent
        // values are replaced, even by empty text.
        if ( e.getActionCommand().equalsIgnoreCase("parentAddress") ) {
        	jTextFieldEltStreet.setText(jTextFieldProbandStrasse.getText());
        	jTextFieldEltStreetNo.setText(jTextFieldProbandHausnummer.getText());
        	jTextFieldEltPLZ.setText(jTextFieldProbandPLZ.getText());
        	jTextFieldEltCity.setText(jTextFieldProbandOrt.getText());
        }
        // Both commands are tested independently and compared ignoring case.
        if ( e.getActionCommand().equalsIgnoreCase("letter") ) {
        	fillSalutation(true);
        }
    }

    /**
     * Checks first name, last name and birth date, then sex. A missing sex gets a red border on
     * the sex label and skips the salutation step; otherwise the border is cleared and
     * fillSalutation runs with the given overwrite flag.
     */
    public void checkObligatory(boolean doOverwriteSalution) {
    	checkOneObligatoryTextField(jTextFieldProbFirstName);
    	checkOneObligatoryTextField(jTextFieldPLastName);
    	checkOneObligatoryTextField(jTextFieldPGeburtsdatum);
        boolean sex = jRadioButtonPMen.isSelected()
        	       || jRadioButtonPWomen.isSelected()
        	       || jRadioButtonPDiverse.isSelected();
        if (!sex) {
        	jLabelPSex.setBorder(BorderFactory.createLineBorder(Color.red));
        } else {
        	jLabelPSex.setBorder(null);
            fillSalutation(doOverwriteSalution);
        }
    }

    /**
     * Empty text gets a red line border and filled text loses its border. For the birth date field
     * under a full licence, a parseable date also triggers fillSalutation(false), which fills only
     * empty salutation fields; a ParseException is ignored.
     */
    private void checkOneObligatoryTextField(XMLTextField field) {
    	Border perhapsBorder = BorderFactory.createLineBorder(Color.red);
		if (field.getText() == null || field.getText().length() == 0) {
			field.setBorder(perhapsBorder);
		} else {
			field.setBorder(null);
			if (LicenseManager.isLicensedFull() && field == jTextFieldPGeburtsdatum) {
	    		try {
		            Util.dateFormat.parse(jTextFieldPGeburtsdatum.getText());
		    		fillSalutation(false);
		    	} catch (ParseException e) {}
			}
		}
    }

    /**
     * Reacts only to key releases and item changes; both re-run checkObligatory(true), so once a
     * sex is chosen the salutation fields are recomputed and overwritten after each keystroke,
     * subject to the licence guard in fillSalutation.
     */
    private class ObligatoryTextFieldListener implements KeyListener,ItemListener
    {

    	public void keyPressed(KeyEvent e) {

    	}

    	public void keyReleased(KeyEvent e) {
    		checkObligatory(true);
    	}

    	public void keyTyped(KeyEvent e) {
    	}

    	/**
    	 * Fires when a sex button is selected and also when one is deselected, so switching
    	 * buttons runs checkObligatory once per event.
    	 */
    	public void itemStateChanged(ItemEvent e) {
    		checkObligatory(true);
   	    }
    }
}

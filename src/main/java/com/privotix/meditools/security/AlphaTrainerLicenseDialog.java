/*
 * Builds a modal dialog for one connected device's license, using the connector to read the
 * current license state, check keys and save add-on keys. The constructor asks the connector for
 * its license-management version, device type and current licenses. addSerialInfo then builds
 * checkboxes and radio buttons that mirror those licenses. Each time a control changes,
 * actionPerformed calls setVersion, which packs the selections into a bitmask and writes a request
 * code into the read-only _number field. mail sends that code with the user's contact data by
 * SMTP. ok splits a typed license key, checks it with the connector and shows the licenses it
 * grants.
 */
package com.privotix.meditools.security;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.LT5.LT5_ConnectorUSB;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.MailboxAuthenticator;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The dialog is its own action listener for every button, radio button and checkbox, and its own
 * key listener for the key field. actionPerformed tells the sources apart only by their action
 * command strings.
 */
public class AlphaTrainerLicenseDialog extends JDialog implements ActionListener, KeyListener {
  static final long serialVersionUID = 564352342456357L;

  /**
   * Font sizes pass through guiScale, so all text scales with the same GUI factor as the layout
   * constants below.
   */
  protected static final Font NORMAL_FONT = new Font("sansserif", Font.PLAIN, MediTools.guiScale(11));
  protected static final Font BOLD_FONT = new Font("sansserif", Font.BOLD, MediTools.guiScale(11));

  /**
   * These pixel sizes are scaled per instance and passed to setAllExtensions, which fixes each
   * component's width and height inside the BoxLayout rows.
   */
  protected final int BOX_HEIGHT = MediTools.guiScale(22);
  protected final int LABEL_WIDTH = MediTools.guiScale(150);
  protected final int FIELD_WIDTH = MediTools.guiScale(210);
  protected final int HORIZONTAL_GAP = MediTools.guiScale(5);
  protected final int VERTICAL_GAP = MediTools.guiScale(5);
  protected final int HORIZONTAL_MARGIN = MediTools.guiScale(10);
  protected final int VERTICAL_MARGIN = MediTools.guiScale(3);
  protected final int TEXT_WIDTH = MediTools.guiScale(400);

  /**
   * The license key input row; ok reads its text, and only that text decides what ok does.
   */
  protected JTextField _serial = new JTextField();
  
  protected JCheckBox _trainingWttDE;
  protected JCheckBox _testWttDE;
  protected JCheckBox _trainingWttEN;
  protected JCheckBox _testWttEN;
  protected JCheckBox _trainingWttPL;
  protected JCheckBox _testWttPL;
  protected JCheckBox _trainingWttFR;
  protected JCheckBox _testWttFR;
  protected JCheckBox _auxPackageDe;
  protected JCheckBox _auxPackageEn;
  protected JCheckBox _auxPackagePl;
  protected JCheckBox _auxPackageFr;
  protected JCheckBox _auxPackageRelax;
  /**
   * The four module checkboxes are created only when the license-management version is 1 or
   * higher; otherwise they stay null. The same holds for _profi and _home.
   */
  protected JCheckBox _alphaTrainer;
  protected JCheckBox _centralAudiometer;
  protected JCheckBox _audiometer;
  protected JCheckBox _tinnicur;
  protected JRadioButton _profi;
  protected JRadioButton _home;
  /**
   * Read-only field that shows the request code from setVersion; mail sends its current text to
   * the vendor.
   */
  protected JTextField _number;

  /**
   * null after startUp or cancel; after ok it holds the part of the typed key before the first
   * dash.
   */
  protected String _enteredSerial = "";
  /**
   * Always empty here, so ok treats any non-empty input as a new key.
   */
  protected String _initialSerial = "";

  protected JButton _ok;
  protected JButton _mail;
  @SuppressWarnings("unused")
  protected boolean _modifySerial = true;
  /**
   * Filled by mail from the application properties or from the user-data dialog, and written into
   * the request mail.
   */
  protected String _distributor;
  /**
   * Stays -1 until the constructor reads it from the connector; values of 1 or more add the
   * Home/Profi row and the module row.
   */
  protected int _licenseManagementVersion = -1;

  protected Frame _parentFrame = null;
  /**
   * Set as soon as OK is pressed, before the key is checked, and never reset by cancel.
   */
  protected boolean _isOk = false;
  /**
   * True once a valid key has been accepted, or once the user confirms an invalid one.
   */
  private boolean _isLicenseChanged = false;

  LT5_ConnectorUSB _lt5Connector = null;
  String _lt5DevName = "";

  /**
   * Reads the device name and license-management version before building the UI, because
   * addSerialInfo depends on the version. The content pane is laid out top to bottom: header text,
   * license section, key row, then the buttons.
   */
  public AlphaTrainerLicenseDialog(Frame parentFrame, LT5_ConnectorUSB lt5Connector)
  {
    // The title is the device name followed by a localized suffix; the connector must not be null,
    // or this first call fails.
    super(parentFrame, lt5Connector.getLT5_DeviceName() + Messages.getString("AlphaTrainerLicenseDialog.0060"), true);

    _parentFrame = parentFrame;
    _lt5Connector = lt5Connector;
    _lt5DevName = _lt5Connector.getLT5_DeviceName();
    _licenseManagementVersion = lt5Connector.getLicenseManagementVersion();

    setBackground(SystemColor.control);
    Dimension d = new Dimension(MediTools.guiScale(600), MediTools.guiScale(620));
    setMinimumSize(d);
    setPreferredSize(d);
    setMaximumSize(d);
    // Closing the window does nothing by itself; the listener below sends it through cancel, so
    // closing works like the Cancel button and clears _enteredSerial.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e)
      {
        cancel(null);
      }
    });

    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

    // Picks one of two localized header sentences around the device name, depending on whether the
    // connector reports a Profi device.
    String header = Messages.getString("AlphaTrainerLicenseDialog.0056") + " " + _lt5DevName
      + " " + Messages.getString("AlphaTrainerLicenseDialog.0057");
    if (_lt5Connector.isProfi())
      header = Messages.getString("AlphaTrainerLicenseDialog.0058") + " "
        + _lt5DevName + " " + Messages.getString("AlphaTrainerLicenseDialog.0059");

    String message = "";
    message += header + "\n";
    _initialSerial = "";

    Box msgBox = Box.createVerticalBox();
    JPanel buttonField = new JPanel();

    // A non-editable text area with the control background and an invisible selection colour, so
    // it looks like a wrapping label.
    JTextArea msgField01 = new JTextArea(message);
    msgField01.setEditable(false);
    msgField01.setWrapStyleWord(true);
    msgField01.setLineWrap(true);
    msgField01.setBackground(SystemColor.control);
    msgField01.setSelectionColor(SystemColor.control);
    msgField01.setSelectedTextColor(Color.black);
    msgField01.setFont(NORMAL_FONT);
    // Minimum and maximum widths of TEXT_WIDTH keep the vertical box from stretching the text
    // across the whole dialog.
    msgField01.setMinimumSize(new Dimension(TEXT_WIDTH, MediTools.guiScale(100)));
    msgField01.setMaximumSize(new Dimension(TEXT_WIDTH, MediTools.guiScale(200)));

    msgBox.add(Box.createVerticalStrut(VERTICAL_MARGIN));
    msgBox.add(msgField01);
    msgBox.add(Box.createVerticalStrut(VERTICAL_GAP));

    Box msgFormatter = Box.createHorizontalBox();
    msgFormatter.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
    msgFormatter.add(msgBox);
    msgFormatter.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
    getContentPane().add(msgFormatter);


    // The license section comes before the key row, so the user sees the request code above the
    // field for the key that answers it.
    getContentPane().add(addSerialInfo());
    _serial.addKeyListener(this);
    getContentPane().add(addInputLine((Messages.getString("AlphaTrainerLicenseDialog.0008")), _serial, _initialSerial, true));

    _ok = new JButton("  OK  ");
    _ok.setActionCommand("ok");
    _ok.addActionListener(this);
    buttonField.add(_ok);
    JButton cancel = new JButton(Messages.getString("AlphaTrainerLicenseDialog.0009"));
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this);
    buttonField.add(cancel);
    getContentPane().add(buttonField);
    // Makes Enter anywhere in the dialog trigger OK.
    getRootPane().setDefaultButton(_ok);
    // Recomputes the request code once every control exists and holds its initial selection.
    setVersion();

  }

  /**
   * The dialog is modal, so setVisible blocks until ok or cancel calls dispose. Afterwards the
   * caller reads getSerial, isOkPressed and isLicensedChanged.
   */
  public void startUp()
  {
    _enteredSerial = null;

    pack();
    setLocationRelativeTo(_parentFrame);
    setVisible(true);
  }

  /**
   * Same as the four-argument form, with a normal-weight label.
   */
  protected JComponent addInputLine(String label, JTextField inputBox, String initialValue)
  {
    return addInputLine(label, inputBox, initialValue, false);
  }

  /**
   * Builds one row: a right-aligned label with a colon, at LABEL_WIDTH, then the field at
   * FIELD_WIDTH, with margins on both sides. A null initialValue leaves the field's text as it is.
   */
  protected JComponent addInputLine(String label, JTextField inputBox, String initialValue, boolean bold)
  {
    JLabel labelComponent = new JLabel(label + ":", SwingConstants.RIGHT);
    if (bold)
      labelComponent.setFont(BOLD_FONT);
    else
      labelComponent.setFont(NORMAL_FONT);
    setAllExtensions(labelComponent, LABEL_WIDTH, BOX_HEIGHT);

    if (initialValue != null)
      inputBox.setText(initialValue);
    setAllExtensions(inputBox, FIELD_WIDTH, BOX_HEIGHT);
    
    Box rowBox = Box.createHorizontalBox();
    rowBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
    rowBox.add(labelComponent);
    rowBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
    rowBox.add(inputBox);
    rowBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));

    return rowBox;
  }

  /**
   * Each control starts with the state the connector reports, and its action command is routed
   * through actionPerformed. The method ends by creating _number and calling setVersion, because
   * setVersion writes into _number.
   */
  protected JComponent addSerialInfo()
  {
    Box vBox = Box.createVerticalBox();

    // The Home/Profi choice and the module checkboxes exist only with license management;
    // setVersion and actionPerformed check the same version or null before touching them.
    if (_licenseManagementVersion >= 1) {
      JPanel typeComp = new JPanel();
      typeComp.setLayout(new GridLayout(1, 2, HORIZONTAL_GAP, VERTICAL_GAP));

      _home = new JRadioButton(Messages.getString("AlphaTrainerLicenseDialog.0070"));
      _home.setSelected(_lt5Connector.isHome());
      _home.setActionCommand("home");
      _home.addActionListener(this);
      typeComp.add(_home);
  
      _profi = new JRadioButton(Messages.getString("AlphaTrainerLicenseDialog.0071"));
      _profi.setSelected(_lt5Connector.isProfi());
      _profi.setActionCommand("profi");
      _profi.addActionListener(this);
      typeComp.add(_profi);

      // Zueinander gehörende Schaltelemente zu einer Gruppe zusammenfassen
      ButtonGroup typeBtnGroup = new ButtonGroup();
      typeBtnGroup.add(_home);
      typeBtnGroup.add(_profi);

      vBox.add(typeComp);
      vBox.add(Box.createVerticalStrut(2 * VERTICAL_GAP));

      JPanel modulComp = new JPanel();
      modulComp.setLayout(new GridLayout(1, 4, HORIZONTAL_GAP, VERTICAL_GAP));

      // The module checkboxes start from the connector's module licenses; they set the bits 0x200
      // to 0x1000 in setVersion.
      _alphaTrainer = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0066"));
      _alphaTrainer.setSelected(_lt5Connector.isLicensedModulAlphaTrainer());
      _alphaTrainer.setActionCommand("alphaTrainer");
      _alphaTrainer.addActionListener(this);
      _alphaTrainer.setEnabled(true);
      modulComp.add(_alphaTrainer);

      _centralAudiometer = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0067"));
      _centralAudiometer.setSelected(_lt5Connector.isLicensedModulCentralAudiometer());
      _centralAudiometer.setActionCommand("centralAudiometer");
      _centralAudiometer.addActionListener(this);
      _centralAudiometer.setEnabled(true);
      modulComp.add(_centralAudiometer);

      _audiometer = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0068"));
      _audiometer.setSelected(_lt5Connector.isLicensedModulAudiometer());
      _audiometer.setActionCommand("audiometer");
      _audiometer.addActionListener(this);
      // Audiometer shows its licensed state but cannot be toggled by the user.
      _audiometer.setEnabled(false);
      modulComp.add(_audiometer);

      _tinnicur = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0069"));
      _tinnicur.setSelected(_lt5Connector.isLicensedModulTinnicur());
      _tinnicur.setActionCommand("tinnicur");
      _tinnicur.addActionListener(this);
      _tinnicur.setEnabled(true);
      modulComp.add(_tinnicur);

      vBox.add(modulComp);
      vBox.add(Box.createVerticalStrut(2 * VERTICAL_GAP));
    }

    JPanel langComp = new JPanel();
    // A 2-by-4 grid filled in add order: the first row holds the four training languages, the
    // second the four test packages.
    langComp.setLayout(new GridLayout(2, 4, HORIZONTAL_GAP, VERTICAL_GAP));
    
    // The training language boxes map to the flag bits 0x02, 0x04, 0x08 and 0x10 in setVersion.
    _trainingWttDE = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0001"));
    _trainingWttDE.setSelected(_lt5Connector.isLicensedLangDE());
    _trainingWttDE.setActionCommand("langDE");
    _trainingWttDE.addActionListener(this);
    langComp.add(_trainingWttDE);
    
    _trainingWttEN = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0002"));
    _trainingWttEN.setSelected(_lt5Connector.islicensedLangEN());
    _trainingWttEN.setActionCommand("langEN");
    _trainingWttEN.addActionListener(this);
    langComp.add(_trainingWttEN);

    _trainingWttPL = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0003"));
    _trainingWttPL.setSelected(_lt5Connector.isLicensedLangPL());
    _trainingWttPL.setActionCommand("langPL");
    _trainingWttPL.addActionListener(this);
    langComp.add(_trainingWttPL);
    
    _trainingWttFR = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0004"));
    _trainingWttFR.setSelected(_lt5Connector.isLicensedLangFR());
    _trainingWttFR.setActionCommand("langFR");
    _trainingWttFR.addActionListener(this);
    langComp.add(_trainingWttFR);

    // ---- Test Packete DE, EN, PL, FR ---------------------------------------------------------
    _testWttDE = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0051"));
    _testWttDE.setSelected(_lt5Connector.islicensedWttDE());
    _testWttDE.setActionCommand("wttDE");
    _testWttDE.addActionListener(this);
    langComp.add(_testWttDE);
    
    _testWttEN = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0052"));
    _testWttEN.setSelected(_lt5Connector.islicensedWttEN());
    _testWttEN.setActionCommand("wttEN");
    _testWttEN.addActionListener(this);
    langComp.add(_testWttEN);

    _testWttPL = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0053"));
    _testWttPL.setSelected(_lt5Connector.islicensedWttPL());
    _testWttPL.setActionCommand("wttPL");
    _testWttPL.addActionListener(this);
    langComp.add(_testWttPL);
    
    _testWttFR = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0054"));
    _testWttFR.setSelected(_lt5Connector.islicensedWttFR());
    _testWttFR.setActionCommand("wttFR");
    _testWttFR.addActionListener(this);
    langComp.add(_testWttFR);

    vBox.add(langComp);
    vBox.add(Box.createVerticalStrut(2 * VERTICAL_GAP));
    

    
    // ------- Zusatzpakete -------------------------------------------------------------------------
    JPanel auxComp = new JPanel();
    auxComp.setLayout(new GridLayout(2, 4, HORIZONTAL_GAP, VERTICAL_GAP));

    // Each add-on selection adds its AddOn enum flag to the separate auxFlag in setVersion.
    _auxPackageDe = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0090"));
    _auxPackageDe.setSelected(_lt5Connector.isLicensedAddOnDe());
    _auxPackageDe.setActionCommand("auxDe");
    _auxPackageDe.addActionListener(this);

    _auxPackageEn = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0091"));
    _auxPackageEn.setSelected(_lt5Connector.isLicensedAddOnEn());
    _auxPackageEn.setActionCommand("auxEn");
    _auxPackageEn.addActionListener(this);

    _auxPackagePl = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0092"));
    _auxPackagePl.setSelected(_lt5Connector.isLicensedAddOnPl());
    _auxPackagePl.setActionCommand("auxPl");
    _auxPackagePl.addActionListener(this);

    _auxPackageFr = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0093"));
    _auxPackageFr.setSelected(_lt5Connector.isLicensedAddOnFr());
    _auxPackageFr.setActionCommand("auxFr");
    _auxPackageFr.addActionListener(this);
    // The French add-on shows the connector's state but cannot be changed by the user.
    _auxPackageFr.setEnabled(false);

    _auxPackageRelax = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0094"));
    _auxPackageRelax.setSelected(_lt5Connector.isLicensedAddOnRelax());
    _auxPackageRelax.setActionCommand("auxRelax");
    _auxPackageRelax.addActionListener(this);

    vBox.add(auxComp);

    // _number must exist before setVersion runs, since setVersion sets its text; this call also
    // gives the field its first code.
    _number = new JTextField();
    setVersion();
    // Read-only, so the code changes only through the checkboxes and radio buttons.
    _number.setEditable(false); //Nicht änderbar
    _number.setFont(BOLD_FONT);
    _number.setBackground(Color.white);
    setAllExtensions(_number, FIELD_WIDTH, BOX_HEIGHT);
    
    JLabel labelComponent = new JLabel(Messages.getString("AlphaTrainerLicenseDialog.0010") + ":", SwingConstants.RIGHT);
    labelComponent.setFont(BOLD_FONT);
    setAllExtensions(labelComponent, LABEL_WIDTH, BOX_HEIGHT);

    Box numberLine = Box.createHorizontalBox();
    numberLine.add(labelComponent);
    numberLine.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
    numberLine.add(_number);

    // Explanatory text between the request code and the mail button, wrapped at TEXT_WIDTH.
    String msg02 = Messages.getString("AlphaTrainerLicenseDialog.0011");
    JTextArea msgField02 = new JTextArea(msg02);
    msgField02.setEditable(false);
    msgField02.setWrapStyleWord(true);
    msgField02.setLineWrap(true);
    msgField02.setBackground(SystemColor.control);
    msgField02.setSelectionColor(SystemColor.control);
    msgField02.setSelectedTextColor(Color.black);
    msgField02.setFont(NORMAL_FONT);
    msgField02.setMinimumSize(new Dimension(TEXT_WIDTH, MediTools.guiScale(100)));
    msgField02.setMaximumSize(new Dimension(TEXT_WIDTH, MediTools.guiScale(500)));

    Box mailBox = Box.createHorizontalBox();
    JTextArea msgMail = new JTextArea(Messages.getString("AlphaTrainerLicenseDialog.0012"));
    // Narrower than TEXT_WIDTH by a scaled 150 pixels, leaving room in the row for the mail
    // button.
    msgMail.setMinimumSize(new Dimension(TEXT_WIDTH - MediTools.guiScale(150), MediTools.guiScale(100)));
    msgMail.setMaximumSize(new Dimension(TEXT_WIDTH - MediTools.guiScale(150), MediTools.guiScale(200)));
    msgMail.setEditable(false);
    msgMail.setWrapStyleWord(true);
    msgMail.setLineWrap(true);
    msgMail.setBackground(SystemColor.control);
    msgMail.setSelectionColor(SystemColor.control);
    msgMail.setSelectedTextColor(Color.black);
    msgMail.setFont(NORMAL_FONT);
    _mail = new JButton(Messages.getString("AlphaTrainerLicenseDialog.0013"));
    _mail.setActionCommand("mail");
    _mail.addActionListener(this);
    mailBox.add(msgMail);
    mailBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
    mailBox.add(_mail);


    Box addressBox = Box.createHorizontalBox();
    // A fixed contact block; only the phone and fax labels are localized.
    JTextArea msgAddress = new JTextArea("\nExample Devices GmbH\n" +
                                         "Musterstrasse 1\n" +
                                         "D-00000 Musterstadt\n" +
                                         Messages.getString("AlphaTrainerLicenseDialog.0014") + ": +49(0)000 00000 - 0; " +
                                         Messages.getString("AlphaTrainerLicenseDialog.0015") + " - 22\n" +
                                         "email: service@vendor.example\n" +
                                         "www.vendor.example\n");
    msgAddress.setMinimumSize(new Dimension(MediTools.guiScale(400), MediTools.guiScale(100)));
    msgAddress.setMaximumSize(new Dimension(MediTools.guiScale(400), MediTools.guiScale(400)));
    msgAddress.setEditable(false);
    msgAddress.setLineWrap(true);
    msgAddress.setWrapStyleWord(true);
    msgAddress.setBackground(SystemColor.control);
    msgAddress.setSelectionColor(SystemColor.control);
    msgAddress.setSelectedTextColor(Color.black);
    msgAddress.setFont(NORMAL_FONT);
    addressBox.add(msgAddress);

    // Vertical order: code row, explanation, mail row, contact block, with gaps between them.
    vBox.add(Box.createVerticalStrut(VERTICAL_GAP));
    vBox.add(numberLine);
    vBox.add(Box.createVerticalStrut(VERTICAL_GAP));
    vBox.add(msgField02);
    vBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
    vBox.add(mailBox);
    vBox.add(Box.createVerticalStrut(VERTICAL_GAP));
    vBox.add(addressBox);
    vBox.add(Box.createVerticalStrut(VERTICAL_GAP));

    // Adds horizontal margins to the whole section, as msgFormatter does for the header.
    Box hBox = Box.createHorizontalBox();
    hBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
    hBox.add(vBox);
    hBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
    return hBox;
  }

  /**
   * Lays out two labelled fields in one row. The first field is sized to fit five digits, and the
   * second takes the rest of FIELD_WIDTH.
   */
  protected JComponent addPlzOrtLine(String label1, String label2, JTextField input1, JTextField input2, String initialValue1, String initialValue2)
  {
    JLabel label1Component = new JLabel(label1 + ":", SwingConstants.RIGHT);
    JLabel label2Component = new JLabel(label2 + ":", SwingConstants.RIGHT);
    setAllExtensions(label1Component, LABEL_WIDTH, BOX_HEIGHT);

    if (initialValue1 != null)
      input1.setText(initialValue1);
    if (initialValue2 != null)
      input2.setText(initialValue2);

    Box rightBox = Box.createHorizontalBox();

    try {
      // Breite über Inhaltsstring festlegen
      FontRenderContext frc = new FontRenderContext(null, false, true);
      // Width is the rendered width of "00000" plus the text margins and the border insets. For
      // example, 35 + 2 + 2 + 1 + 1 = 41 pixels.
      int width = (int) input1.getFont().getStringBounds("00000", frc).getWidth();
      width += input1.getMargin().left + input1.getMargin().right;
      Insets bi = input1.getBorder().getBorderInsets(input1);
      width += bi.left + bi.right;
      setAllExtensions(input1, width, BOX_HEIGHT);
    }
    catch (Exception e) {
      e.printStackTrace();
      setAllExtensions(input1, MediTools.guiScale(80), BOX_HEIGHT);
    }
    rightBox.add(input1);

    rightBox.add(Box.createHorizontalStrut(2 * HORIZONTAL_GAP));
    rightBox.add(label2Component);
    rightBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
    rightBox.add(input2);
    // Fixing the right-hand box at FIELD_WIDTH keeps this row the same width as the rows from
    // addInputLine.
    setAllExtensions(rightBox, FIELD_WIDTH, BOX_HEIGHT);

    Box rowBox = Box.createHorizontalBox();
    rowBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
    rowBox.add(label1Component);
    rowBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
    rowBox.add(rightBox);
    rowBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));

    return rowBox;
  }

  /**
   * Setting the minimum, preferred and maximum sizes to the same value stops BoxLayout from
   * stretching or shrinking the component.
   */
  protected void setAllExtensions(JComponent comp, int x, int y)
  {
    comp.setMinimumSize(new Dimension(x, y));
    comp.setPreferredSize(new Dimension(x, y));
    comp.setMaximumSize(new Dimension(x, y));
  }

  /**
   * Builds the request code. flag holds bit 0x01 for Profi, 0x02 to 0x10 for training languages,
   * 0x20 to 0x100 for test packages and 0x200 to 0x1000 for modules. Add-ons go into a separate
   * auxFlag. For example, Profi with German training and English test gives 1 + 0x02 + 0x40 = 0x43
   * = 67.
   */
  private void setVersion()
  {
    int flag = 0;
    if (_licenseManagementVersion >= 1) {
      // With license management the Profi radio button sets bit 0x01; without it, the bit is
      // always set. ok reads the same bit back from a key to choose its message.
      if (_profi.isSelected()) flag++;
    }
    else { flag = 1; }
    
    // Sprachen
    if (_trainingWttDE.isSelected()) flag += 0x02;
    if (_trainingWttEN.isSelected()) flag += 0x04;
    if (_trainingWttPL.isSelected()) flag += 0x08;
    if (_trainingWttFR.isSelected()) flag += 0x10;

    if (_testWttDE.isSelected()) flag += 0x20;
    if (_testWttEN.isSelected()) flag += 0x40;
    if (_testWttPL.isSelected()) flag += 0x80;
    if (_testWttFR.isSelected()) flag += 0x100;

    // AddOns
    int auxFlag = 0;
    if(_auxPackageDe.isSelected()) auxFlag += LT5_ConnectorUSB.AddOn.De.flag();
    if(_auxPackageEn.isSelected()) auxFlag += LT5_ConnectorUSB.AddOn.En.flag();
    if(_auxPackagePl.isSelected()) auxFlag += LT5_ConnectorUSB.AddOn.Pl.flag();
    if(_auxPackageFr.isSelected()) auxFlag += LT5_ConnectorUSB.AddOn.Fr.flag();
    if(_auxPackageRelax.isSelected()) auxFlag += LT5_ConnectorUSB.AddOn.Relax.flag();

    // Module
    if (_licenseManagementVersion >= 1) {
      if (_alphaTrainer.isSelected()) flag += 0x200;
      if (_centralAudiometer.isSelected()) flag += 0x400;
      if (_audiometer.isSelected()) flag += 0x800;
      if (_tinnicur.isSelected()) flag += 0x1000;
    }

    // An unknown device type logs an error and, with assertions enabled, throws AssertionError;
    // otherwise the prefix stays empty.
    String devicePrefix = "";
    if(_lt5Connector.isAlphaTrainer() || _lt5Connector.isAlphaTrainerII())
      devicePrefix = "AlTr";
    else if (_lt5Connector.isAudio4Lab10())
      devicePrefix = "A4L";
    else {
      System.err.println("AlphaTrainerLicenseDialog: ERROR: unkown device type!");
      assert(false);
    }
    String userString = ""; 
    // Example: an AlphaTrainer with firmware version 3 and major revision 2 gives "AlTr3.2". With
    // auxFlag 5 the code becomes "AlTr3.2-<user string>-5", where the connector's getUserString
    // builds the middle part from flag.
    String prefix = devicePrefix + _lt5Connector.getFwVersion() + "." + _lt5Connector.getFwMajorRevision();
    userString = prefix + "-" + _lt5Connector.getUserString(flag);
    if (auxFlag != 0)
      userString += "-" + Integer.toString(auxFlag);
    _number.setText(userString);
  }

  /**
   * Returns null after startUp or cancel. After ok it returns the typed key up to its first dash,
   * or the empty string when the field was empty.
   */
  public String getSerial()
  {
    return _enteredSerial;
  }

  /**
   * Each command matches at most one branch. Checkbox branches run only if the box exists and is
   * visible. Language, test-package and central-audiometer boxes first force Profi through
   * setHomeProfiControls; every branch then calls setVersion so _number stays current.
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    if (cmd.equals("mail")) { mail(e); }
    if (cmd.equals("ok")) { ok(e); }
    if (cmd.equals("cancel")) { cancel(e); }
    if (cmd.equals("langDE") && _trainingWttDE != null && _trainingWttDE.isVisible()) { setHomeProfiControls(_trainingWttDE); setVersion(); }
    if (cmd.equals("langEN") && _trainingWttEN != null && _trainingWttEN.isVisible()) { setHomeProfiControls(_trainingWttEN); setVersion(); }
    if (cmd.equals("langPL") && _trainingWttPL != null && _trainingWttPL.isVisible()) { setHomeProfiControls(_trainingWttPL); setVersion(); }
    if (cmd.equals("langFR") && _trainingWttFR != null && _trainingWttFR.isVisible()) { setHomeProfiControls(_trainingWttFR); setVersion(); }

    if (cmd.equals("wttDE") && _testWttDE != null && _testWttDE.isVisible()) { setHomeProfiControls(_testWttDE); setVersion(); }
    if (cmd.equals("wttEN") && _testWttEN != null && _testWttEN.isVisible()) { setHomeProfiControls(_testWttEN); setVersion(); }
    if (cmd.equals("wttPL") && _testWttPL != null && _testWttPL.isVisible()) { setHomeProfiControls(_testWttPL); setVersion(); }
    if (cmd.equals("wttFR") && _testWttFR != null && _testWttFR.isVisible()) { setHomeProfiControls(_testWttFR); setVersion(); }

    if (cmd.equals("auxDe") && _auxPackageDe != null && _auxPackageDe.isVisible()) { setVersion(); }
    if (cmd.equals("auxEn") && _auxPackageEn != null && _auxPackageEn.isVisible()) { setVersion(); }
    if (cmd.equals("auxPl") && _auxPackagePl != null && _auxPackagePl.isVisible()) { setVersion(); }
    if (cmd.equals("auxFr") && _auxPackageFr != null && _auxPackageFr.isVisible()) { setVersion(); }

    if (cmd.equals("auxRelax") && _auxPackageRelax != null && _auxPackageRelax.isVisible()) { setVersion(); }

    if (cmd.equals("alphaTrainer") && _alphaTrainer != null && _alphaTrainer.isVisible()) { setVersion(); }
    if (cmd.equals("centralAudiometer") && _centralAudiometer != null && _centralAudiometer.isVisible()) { setHomeProfiControls(_centralAudiometer); setVersion(); }
    if (cmd.equals("audiometer") && _audiometer != null && _audiometer.isVisible()) { setVersion(); }
    // Tinnicur re-enables Home without forcing Profi; _home is not null here, because the tinnicur
    // box exists only when _home does.
    if (cmd.equals("tinnicur") && _tinnicur != null && _tinnicur.isVisible()) { _home.setEnabled(true); setVersion(); }

    // Switching the radio buttons recomputes the code so that bit 0x01 follows the selection.
    if (cmd.equals("profi") && _profi != null && _profi.isVisible()) { setVersion(); }
    if (cmd.equals("home") && _home != null && _home.isVisible()) { setVersion(); }
    
  }

  /**
   * Selecting a package or module that needs Profi disables Home while the box is checked and
   * switches to Profi. doClick fires the "profi" action, so setVersion runs again. Does nothing without _home
   * and _profi, which exist only from license management version 1 on.
   */
  public void setHomeProfiControls(JCheckBox b)
  {
    // Profi/Home controls only exist with license management
    if (_home == null || _profi == null) {
      return;
    }

    // Home's enabled state follows the passed box only; Profi stays selected after that box is
    // cleared.
    _home.setEnabled(!b.isSelected());
    // doClick is called only when Profi is not yet selected, so an extra "profi" action is not
    // fired.
    if (!_profi.isSelected()) _profi.doClick();
  }
  
  //-----------------------------------------------------------------------------------------------------------
  public void ok(ActionEvent e)
  {

    _isOk = true;
    _enteredSerial = _serial.getText();

    if (!_enteredSerial.equals(_initialSerial) && _enteredSerial.length() != 0) {
      String auxSerial = "";
      int pos = _enteredSerial.indexOf("-");
      if (pos >= 0) {
        auxSerial = _enteredSerial.substring(pos + 1);
        _enteredSerial = _enteredSerial.substring(0, pos);
      }
      if (_lt5Connector.isValidLicenseKey(_enteredSerial)) {
        // The decoded flags use the same bit layout that setVersion encodes, so the summary lists
        // exactly what the key grants.
        int flags = _lt5Connector.getFlags(_enteredSerial);
        int auxFlags = _lt5Connector.getAddOnFlags(auxSerial);
        String msg;
        // Bit 0x01 chooses between two localized sentences, each formatted with the device name.
        if (Util.hasFlag(flags, 1)) {
          msg = MessageFormat.format(Messages.getString("AlphaTrainerLicenseDialog.0072"), _lt5DevName);
        } else {
          msg = MessageFormat.format(Messages.getString("AlphaTrainerLicenseDialog.0073"), _lt5DevName);
        }
        msg += "\n" + Messages.getString("AlphaTrainerLicenseDialog.0074") + ": ";
        // Module
        boolean comma = false;
        if (Util.hasFlag(flags, 0x200)) { msg += Messages.getString("AlphaTrainerLicenseDialog.0075"); comma = true; }
        if (Util.hasFlag(flags, 0x400)) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0076"); comma = true; }
        if (Util.hasFlag(flags, 0x800)) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0077"); comma = true; }
        if (Util.hasFlag(flags, 0x1000)) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0078"); comma = true; }

        // Trainingssprachen
        if (Util.hasFlag(flags, 0x02) || Util.hasFlag(flags, 0x04) || Util.hasFlag(flags, 0x8) || Util.hasFlag(flags, 0x10)) {
          msg += "\n" + Messages.getString("AlphaTrainerLicenseDialog.0079") + ": ";
          comma = false;
          if (Util.hasFlag(flags, 0x02)) { msg += Messages.getString("AlphaTrainerLicenseDialog.0080"); comma = true; }
          if (Util.hasFlag(flags, 0x04)) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0081"); comma = true; }
          if (Util.hasFlag(flags, 0x08)) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0082"); comma = true; }
          if (Util.hasFlag(flags, 0x10)) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0083"); comma = true; }
        }
        //Test-Packete
        if (Util.hasFlag(flags, 0x20) || Util.hasFlag(flags, 0x40) || Util.hasFlag(flags, 0x80) || Util.hasFlag(flags, 0x100)) {
          msg += "\n" + Messages.getString("AlphaTrainerLicenseDialog.0084") + ": ";
          comma = false;
          if (Util.hasFlag(flags, 0x20)) { msg += Messages.getString("AlphaTrainerLicenseDialog.0085"); comma = true; }
          if (Util.hasFlag(flags, 0x40)) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0086"); comma = true; }
          if (Util.hasFlag(flags, 0x80)) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0087"); comma = true; }
          if (Util.hasFlag(flags, 0x100)) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0088"); comma = true; }
        }

        // AddOns
        if (auxFlags != 0) {
          // The add-on key is saved only when it decodes to a non-zero set of add-ons.
          _lt5Connector.saveAddOnSerial(auxSerial);
          msg += "\n" + Messages.getString("AlphaTrainerLicenseDialog.0097") + ": ";
          comma = false;
          if (Util.hasFlag(auxFlags, LT5_ConnectorUSB.AddOn.De.flag())) { msg += Messages.getString("AlphaTrainerLicenseDialog.0098"); comma = true; }
          if (Util.hasFlag(auxFlags, LT5_ConnectorUSB.AddOn.En.flag())) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0099"); comma = true; }
          if (Util.hasFlag(auxFlags, LT5_ConnectorUSB.AddOn.Pl.flag())) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0100"); comma = true; }
          if (Util.hasFlag(auxFlags, LT5_ConnectorUSB.AddOn.Fr.flag())) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0101"); comma = true; }
          if (Util.hasFlag(auxFlags, LT5_ConnectorUSB.AddOn.Relax.flag())) { if (comma) msg += ", "; msg += Messages.getString("AlphaTrainerLicenseDialog.0102"); comma = true; }
        }

        _isLicenseChanged = true;
        MTUtil.showMessageDialog(_parentFrame, msg, Messages.getString("AlphaTrainerLicenseDialog.0065"));
      }
      else { // Licensekey ist nicht gültig
        // An invalid key asks for confirmation; the answer decides whether the dialog closes.
        int n = MTUtil.showConfirmDialog(_parentFrame,
            Messages.getString("AlphaTrainerLicenseDialog.0063") + " " + _lt5DevName
                + " " + Messages.getString("AlphaTrainerLicenseDialog.0064")
                + "\n" + Messages.getString("AlphaTrainerLicenseDialog.0019") + "\n"
                + Messages.getString("AlphaTrainerLicenseDialog.0020"),
                Messages.getString("AlphaTrainerLicenseDialog.0021"), JOptionPane.YES_NO_OPTION);
        // Any answer but Yes returns before dispose, so the dialog stays open for a corrected key;
        // _isOk is already true.
        if (n != JOptionPane.YES_OPTION) return;
        _isLicenseChanged = true;
      }
    }
    dispose();
  }

  /**
   * Clearing _enteredSerial makes getSerial return null after a cancel or a window close.
   */
  public void cancel(ActionEvent e)
  {
    _enteredSerial = null;
    dispose(); // = quit
  }

  public boolean isOkPressed()
  {
    return _isOk;
  }

  //---------------------------------------------------------------------------------------------------------------------------------------

  public void mail(ActionEvent ev)
  {
     // Aus den Programmeinstellungen werden Name, Telefon, Fax, Mail und Händler gelesen
     // Auf dieser Basis wird eine Email gebaut.
     String name = ApplProperties.getProperty("main.user");
     String phone = ApplProperties.getProperty("main.fon");
     String fax = ApplProperties.getProperty("main.fax");
     String address1 = ApplProperties.getProperty("main.mail");
     _distributor = ApplProperties.getProperty("main.distributor");
     boolean doShowUserDialog = false;
     String msg = null;

     // The first check fails only when mail, phone and fax are all empty; any one of them is
     // enough, for example a phone number without a mail address.
     if ((address1 == null || address1.length() == 0)
         && (phone == null || phone.length() == 0)
         && (fax == null || fax.length() == 0)
     ) {
       msg = Messages.getString("AlphaTrainerLicenseDialog.0022");
       doShowUserDialog = true;
     }
     if (name == null || name.length() == 0) {
       msg = Messages.getString("AlphaTrainerLicenseDialog.0023");
       doShowUserDialog = true;
     }
     if (_distributor == null || _distributor.length() == 0) {
       msg = Messages.getString("AlphaTrainerLicenseDialog.0024");
       doShowUserDialog = true;
     }

     if (doShowUserDialog) {
       MTUtil.showMessageDialog(_parentFrame, msg, Messages.getString("AlphaTrainerLicenseDialog.0025"),
                                JOptionPane.ERROR_MESSAGE);
       UserDataDialog dialog = new UserDataDialog(_parentFrame, Messages.getString("AlphaTrainerLicenseDialog.0026"),
         Messages.getString("AlphaTrainerLicenseDialog.0027") + "\n" + Messages.getString("AlphaTrainerLicenseDialog.0028")
              + "\n" + Messages.getString("AlphaTrainerLicenseDialog.0029") + "\n" + Messages.getString("AlphaTrainerLicenseDialog.0030"),
         _enteredSerial, _distributor, true);

       dialog.startUp();
       if (dialog.isOkPressed()) {
         _distributor = dialog.getDistributor();
         mail(ev); // wg. Checks
       }
       return;
     }

     // Sende mail.
     String text = createMailText(address1, name, phone, fax, _number.getText(), _distributor);
     // The send blocks on the event thread, so a wait cursor is shown. It is restored after both
     // success and failure, because any Exception is caught below.
     Cursor oldCursor = this.getCursor();
     Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
     setCursor(waitCursor);
     try {
       sendMail(address1, text);
       MTUtil.showMessageDialog(_parentFrame, Messages.getString("AlphaTrainerLicenseDialog.0031"),
                                Messages.getString("AlphaTrainerLicenseDialog.0032"), JOptionPane.INFORMATION_MESSAGE);
     }
     catch (Exception e) {
       // The default message includes the exception text. It is replaced only for a
       // SendFailedException whose nested MessagingException wraps a network cause.
       msg = Messages.getString("AlphaTrainerLicenseDialog.0033") + ":\n" + e.getMessage();
       if (e instanceof SendFailedException) {
         SendFailedException sfe = (SendFailedException) e;
         if (sfe.getNextException() != null) {
           if (sfe.getNextException() instanceof MessagingException) {
             MessagingException me = (MessagingException) sfe.getNextException();
             if (me.getNextException() != null && me.getNextException() instanceof UnknownHostException) {
               msg = Messages.getString("AlphaTrainerLicenseDialog.0034") + "\n("
                   + Messages.getString("AlphaTrainerLicenseDialog.0035") + ")\n"
                   + Messages.getString("AlphaTrainerLicenseDialog.0036") + ":\n"
                   + "- " + Messages.getString("AlphaTrainerLicenseDialog.0037") + "\n"
                   + "- " + Messages.getString("AlphaTrainerLicenseDialog.0038") + "\n"
                   + "- " + Messages.getString("AlphaTrainerLicenseDialog.0039");
             }
             if (me.getNextException() != null && me.getNextException() instanceof SocketException)
               msg = Messages.getString("AlphaTrainerLicenseDialog.0040") + "\n" + Messages.getString("AlphaTrainerLicenseDialog.0041")
                   + ":\n" + "- " + Messages.getString("AlphaTrainerLicenseDialog.0042") + "\n" + "- " + Messages.getString("AlphaTrainerLicenseDialog.0043")
                   + "\n" + "- " + Messages.getString("AlphaTrainerLicenseDialog.0044");
             else if (me.getNextException() != null && me.getNextException() instanceof ConnectException)
               msg = Messages.getString("AlphaTrainerLicenseDialog.0045") + "\n" + "(" + Messages.getString("AlphaTrainerLicenseDialog.0046")
                   + ")\n" + Messages.getString("AlphaTrainerLicenseDialog.0047") + ":\n" + "- "
                   + Messages.getString("AlphaTrainerLicenseDialog.0048") + "\n" + "- " + Messages.getString("AlphaTrainerLicenseDialog.0049");
           }
         }
       }
       // The stack trace goes to standard error before the warning dialog appears.
       e.printStackTrace();
       MTUtil.showMessageDialog(_parentFrame, msg, Messages.getString("AlphaTrainerLicenseDialog.0050"), JOptionPane.WARNING_MESSAGE);
     }
     setCursor(oldCursor);
   }

   /**
    * Builds the plain-text mail body with German labels. A missing reply address adds a note
    * asking for an answer by phone or fax. Null values appear as "null" through string
    * concatenation.
    */
   private String createMailText(String address1, String name, String phone, String fax, String userString, String distributor)
   {
     String msg = "\nLizenzanfrage " + _lt5DevName + "\n\n";
     if (address1 == null || address1.length() == 0)
       msg += "ACHTUNG: Keine Rücksende-Mail-Adresse vorhanden. Antwort per Telefon oder Fax.\n\n";
     msg += "\n\n";
     msg += "Benutzereingabe : " + userString + "\n\n";
     msg += "Name : " + name + "\n\n";
     msg += "Mail : " + address1 + "\n\n";
     msg += "Telefon : " + phone + "\n\n";
     msg += "Fax : " + fax + "\n\n";
     msg += "Erworben bei: " + distributor + "\n\n";
     return msg;
   }

   private void sendMail(String addressFrom, String msgText) throws Exception
   {
     // Adds a footer naming the application, its version and its build ID.
     String text = msgText;
     text += "# Diese E-Mail wurde automatisch erstellt durch ";
     text += MediTools.getSoleInstance().getApplicationName() + " v " + 
             MediTools.getSoleInstance().getApplicationVersion() + "." + MediTools.getMinorVersion() +
             " Build " + MediTools.getSoleInstance().getApplicationID();

     // Host and port come from the server settings, with built-in defaults when no setting is
     // present.
     String host = MTUtil.getServerSetting("SmtpHost", "smtp.1und1.de");
     String port = MTUtil.getServerSetting("SmtpPort", "465");
     String to = "license@vendor.example";
     // Without a user address, the sender is set to the recipient address so the message still has
     // a valid From header.
     String from = ((addressFrom != null && addressFrom.length() != 0) ? addressFrom : to);
     String user = "SMTP_USER";
     String pwd = "SMTP_PASSWORD";
     // System.getProperties returns the live JVM-wide properties, so these SMTP settings stay set
     // after the call returns.
     Properties props = System.getProperties();
     props.put("mail.smtp.host", host);
     props.put("mail.smtp.auth", "true");
     props.put("mail.smtp.socketFactory.port", port);
     // The SSL socket factory on the configured port makes the connection TLS from the start, and
     // mail.smtp.auth makes the session log in through the authenticator.
     props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
     props.put("mail.smtp.auth", "true");
     props.put("mail.smtp.port", port);
     MailboxAuthenticator auth = new MailboxAuthenticator(user, pwd);
     Session session = Session.getInstance(props, auth);
     javax.mail.Message message = new MimeMessage(session);
     message.setFrom(new InternetAddress(from));
     message.addRecipient(javax.mail.Message.RecipientType.TO,
                          new InternetAddress(to));
     message.setSubject("Lizenzanfrage " + _lt5DevName);
     message.setText(text);
     // Transport.send opens the connection, sends the message and throws a MessagingException on
     // failure, which goes up to the catch in mail.
     Transport.send(message);
   }

  /**
   * The key listener methods are registered on _serial but do nothing.
   */
  @Override
  public void keyTyped(KeyEvent e)
  {
  }

  @Override
  public void keyPressed(KeyEvent e)
  {
  }

  @Override
  public void keyReleased(KeyEvent e)
  {
  }

  /**
   * Lets the caller tell, after startUp returns, whether ok accepted a valid key or the user
   * confirmed an invalid one.
   */
  public boolean isLicensedChanged()
  {
    return _isLicenseChanged;
  }

}

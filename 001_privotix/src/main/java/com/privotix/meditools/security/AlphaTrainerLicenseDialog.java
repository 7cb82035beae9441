/*
 * Shows a modal dialog where a user reviews and changes the license of a connected device, reached
 * through an LT5_ConnectorUSB connector that supplies the current license state, firmware data and
 * key checks. Check boxes and Home/Profi radio buttons start from the device's licensed options,
 * and every change recomputes a bit flag in setVersion, which the connector turns into a request
 * string shown in a read-only field. The mail button sends that string with the user's contact
 * data, read from application properties, by authenticated SMTP over SSL to a fixed license
 * address; when data are missing it first routes the user through a user data dialog. The OK
 * button validates a typed key with the connector, summarizes its flags and records whether the
 * license changed, while Cancel or closing the window leaves the entered serial null. Callers
 * construct the dialog, call startUp, which blocks until the dialog closes, and then read
 * getSerial, isOkPressed and isLicensedChanged.
 */
package com.privotix.meditools.security;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.LT5.LT5_ConnectorUSB;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.MailboxAuthenticator;
import com.privotix.utilities.Util;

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
import java.awt.event.WindowListener;
import java.awt.font.FontRenderContext;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Properties;

import javax.mail.Message;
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
 * Acts as its own listener for buttons and check boxes, told apart by action command; the
 * KeyListener methods it adds to the serial field do nothing.
 */
public class AlphaTrainerLicenseDialog extends JDialog implements ActionListener, KeyListener {
    static final long serialVersionUID = 564352342456357l;

    /**
     * Label fonts for input rows: bold for emphasized rows such as the license key and request
     * string, plain for the others.
     */
    protected static final Font NORMAL_FONT = new Font("sansserif", Font.PLAIN, 11);
    protected static final Font BOLD_FONT = new Font("sansserif", Font.BOLD, 11);

    /**
     * Pixel sizes for the fixed-size rows: labels are LABEL_WIDTH wide, fields FIELD_WIDTH, each
     * BOX_HEIGHT tall, and the wrapped text areas are held to TEXT_WIDTH.
     */
    protected final int BOX_HEIGHT = 22;
    protected final int LABEL_WIDTH = 150;
    protected final int FIELD_WIDTH = 210;
    protected final int HORIZONTAL_GAP = 5;
    protected final int VERTICAL_GAP = 5;
    protected final int HORIZONTAL_MARGIN = 10;
    protected final int VERTICAL_MARGIN = 10;
    protected final int TEXT_WIDTH = 400;

    /**
     * Field where the user types a new license key; ok reads its text and compares it with
     * _initialSerial.
     */
    protected JTextField _serial = new JTextField();

    /**
     * Training and test check boxes per language, created for every license management version;
     * each one's state feeds one bit of the flag built in setVersion.
     */
    protected JCheckBox _trainingWttDE;
    protected JCheckBox _testWttDE;

    protected JCheckBox _trainingWttEN;
    protected JCheckBox _testWttEN;

    protected JCheckBox _trainingWttPL;
    protected JCheckBox _testWttPL;

    protected JCheckBox _trainingWttFR;
    protected JCheckBox _testWttFR;

    /**
     * Module check boxes and the Home/Profi radio buttons are created only when
     * _licenseManagementVersion is at least 1 and stay null otherwise, which is why setVersion,
     * actionPerformed and setHomeProfiControls test the version or null before using them.
     */
    protected JCheckBox _alphaTrainer;
    protected JCheckBox _centralAudiometer;
    protected JCheckBox _audiometer;
    protected JCheckBox _tinnicur;

    protected JRadioButton _profi;
    protected JRadioButton _home;

    /**
     * Read-only field showing the request string from setVersion in the form prefix-userString;
     * mail sends exactly this text.
     */
    protected JTextField _number;

    /**
     * Set to null by startUp and cancel, and to the key field's text by ok; getSerial returns it.
     */
    protected String _enteredSerial = ""; // can be null when canceled

    /**
     * Baseline for the key comparison in ok; it is the empty string, so any non-empty entry counts
     * as a new key.
     */
    protected String _initialSerial = "";

    protected JButton _ok;

    /**
     * Button whose "mail" command runs mail, which sends the current request string.
     */
    protected JButton _mail;

    protected boolean _modifySerial = true;

    /**
     * Distributor name read in mail from the application properties or taken from the user data
     * dialog, then written into the mail text.
     */
    protected String _distributor;

    /**
     * Copied from the connector in the constructor, so -1 lasts only until then. A value of 1 or
     * more turns on the Home/Profi and module controls and their flag bits.
     */
    protected int _licenseManagementVersion = -1;

    /**
     * Owner used to center the dialog and as parent of every message and confirmation dialog it
     * opens.
     */
    protected Frame _parentFrame = null;

    /**
     * Set at the very start of ok, so it is already true when the user declines the invalid-key
     * confirmation and the dialog stays open.
     */
    protected boolean _isOk = false;

    /**
     * Set when a valid key is accepted and also when an invalid key is confirmed with Yes.
     */
    private boolean _isLicenseChanged = false; // set to true on OK only

    /**
     * Source of all license state shown: device type and name, license flags, firmware version and
     * the user string; it also validates keys and decodes their flags.
     */
    LT5_ConnectorUSB _lt5Connector = null;

    /**
     * Cached device name used in the title, headers, messages and the mail subject and body.
     */
    String _lt5DevName = "";

    /**
     * Creates the license dialog for the connected device.
     * 
     * @param parentFrame
     *            the parent frame to use
     * @param lt5Connector
     *            the LT5Connector
     */
    public AlphaTrainerLicenseDialog(final Frame parentFrame, final LT5_ConnectorUSB lt5Connector) {
        // Modal dialog (third argument true) titled with the device name followed by a localized
        // text, so setVisible in startUp blocks the caller until dispose.
        super(parentFrame, lt5Connector.getLT5_DeviceName() + Messages.getString("AlphaTrainerLicenseDialog.0060"),
                true);

        // Captured so the anonymous window listener can call cancel on this dialog.
        final AlphaTrainerLicenseDialog dialog = this;
        _parentFrame = parentFrame;
        _lt5Connector = lt5Connector;
        _lt5DevName = _lt5Connector.getLT5_DeviceName();
        // Must be read before addSerialInfo and setVersion run, since both decide by this value
        // which controls to create and read.
        _licenseManagementVersion = lt5Connector.getLicenseManagementVersion();

        String header = Messages.getString("AlphaTrainerLicenseDialog.0056") + " " + _lt5DevName + " " + //$NON-NLS-1$//$NON-NLS-2$	
                Messages.getString("AlphaTrainerLicenseDialog.0057"); //$NON-NLS-1$

        // Profi devices get a different pair of header texts around the device name.
        if (_lt5Connector.isProfi()) {
            header = Messages.getString("AlphaTrainerLicenseDialog.0058") + " " + _lt5DevName + " " + //$NON-NLS-1$//$NON-NLS-2$	

                    Messages.getString("AlphaTrainerLicenseDialog.0059"); //$NON-NLS-1$
        }

        String message = "";

        message = header + "\n";

        _initialSerial = "";

        setBackground(SystemColor.control);
        setResizable(false);
        // Closing is handled by the listener below, which routes the close box to cancel, so
        // closing the window behaves exactly like Cancel and leaves the entered serial null.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        final WindowListener wl = new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                dialog.cancel(null);
            }
        };
        addWindowListener(wl);

        // Rows stack top to bottom: header text, license block from addSerialInfo, the bold key
        // input line, then the buttons.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        final Box msgBox = Box.createVerticalBox();
        final JPanel buttonField = new JPanel();

        final JTextArea msgField01 = new JTextArea(message);

        msgField01.setEditable(false);
        msgField01.setWrapStyleWord(true);
        msgField01.setLineWrap(true);

        msgField01.setBackground(SystemColor.control);
        msgField01.setSelectionColor(SystemColor.control);
        msgField01.setSelectedTextColor(SystemColor.black);
        msgField01.setFont(Font.decode("sansserif"));
        // Width fixed at TEXT_WIDTH with height between 100 and 500, so the wrapped header stays
        // within one column.
        msgField01.setMinimumSize(new Dimension(TEXT_WIDTH, 100));
        msgField01.setMaximumSize(new Dimension(TEXT_WIDTH, 500));

        msgBox.add(Box.createVerticalStrut(VERTICAL_MARGIN));
        msgBox.add(msgField01);
        msgBox.add(Box.createVerticalStrut(VERTICAL_GAP));

        final Box msgFormatter = Box.createHorizontalBox();
        msgFormatter.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
        msgFormatter.add(msgBox);
        msgFormatter.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));

        getContentPane().add(msgFormatter);

        // Anzeige der Lizenzen

        getContentPane().add(addSerialInfo());

        // keyListener added early
        _serial.addKeyListener(this);

        // Anzeige der Lizenz-Nummer
        getContentPane().add(
                addInputLine(Messages.getString("AlphaTrainerLicenseDialog.0008"), _serial, _initialSerial, true)); //$NON-NLS-1$

        // Buttons
        _ok = new JButton("  OK  "); //$NON-NLS-1$
        // Action commands route the clicks to ok and cancel through actionPerformed.
        _ok.setActionCommand("ok"); //$NON-NLS-1$
        _ok.addActionListener(this);
        buttonField.add(_ok);

        final JButton cancel = new JButton(Messages.getString("AlphaTrainerLicenseDialog.0009")); //$NON-NLS-1$
        cancel.setActionCommand("cancel"); //$NON-NLS-1$
        cancel.addActionListener(this);
        buttonField.add(cancel);

        getContentPane().add(buttonField);

        // Overall settings
        final Dimension d = new Dimension(700, 800);
        // The content pane is fixed at 700 by 800 through minimum, maximum and preferred size, so
        // pack in startUp produces that size.
        getContentPane().setMinimumSize(d);
        getContentPane().setMaximumSize(d);
        getContentPane().setPreferredSize(d);

        // Enter anywhere in the dialog, including the key field, presses OK and so runs ok.
        getRootPane().setDefaultButton(_ok);

        // Add version,...
        setVersion();

    }

    /**
     * Clears the entered serial, then sizes, centers and shows the dialog; being modal, setVisible
     * returns only after ok or cancel disposed it, so the result getters can be read right after
     * this call.
     */
    public void startUp() {
        _enteredSerial = null;

        pack();
        setLocationRelativeTo(_parentFrame); // center dialog on parent
        setVisible(true);
    }

    /**
     * Convenience overload producing a row with a plain-font label.
     */
    protected JComponent addInputLine(final String label, final JTextField inputBox, final String initialValue) {
        return addInputLine(label, inputBox, initialValue, false);
    }

    /**
     * Builds one row of margin, right-aligned label with a colon, gap, input field and margin;
     * label and field get fixed sizes so BoxLayout cannot stretch them. A null initialValue keeps
     * the field's current text.
     */
    protected JComponent addInputLine(final String label, final JTextField inputBox, final String initialValue,
            final boolean bold) {
        final JLabel labelComponent = new JLabel(label + ":", SwingConstants.RIGHT); //$NON-NLS-1$
        if (bold) {
            labelComponent.setFont(BOLD_FONT);
        } else {
            labelComponent.setFont(NORMAL_FONT);
        }
        setAllExtensions(labelComponent, LABEL_WIDTH, BOX_HEIGHT);
        if (initialValue != null) {
            inputBox.setText(initialValue);
        }
        setAllExtensions(inputBox, FIELD_WIDTH, BOX_HEIGHT);

        final Box rowBox = Box.createHorizontalBox();
        rowBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
        rowBox.add(labelComponent);
        rowBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
        rowBox.add(inputBox);
        rowBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));

        return rowBox;
    }

    /**
     * Builds the license block: Home/Profi buttons and module boxes from license management
     * version 1 on, the grid of language training and test boxes, the request string line, and the
     * mail and contact texts. Each control starts from the connector's current license state and
     * reports to this dialog by action command.
     */
    protected JComponent addSerialInfo() {

        final Box vBox = Box.createVerticalBox();

        if (_licenseManagementVersion >= 1) {

            final JPanel typeComp = new JPanel();
            typeComp.setLayout(new GridLayout(1, 2, 10, 10));

            // RadioBtn um Profi/Home auszuwaehlen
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
            // The shared ButtonGroup makes selecting Home deselect Profi and the other way round.
            final ButtonGroup typeBtnGroup = new ButtonGroup();
            typeBtnGroup.add(_home);
            typeBtnGroup.add(_profi);

            vBox.add(typeComp);
            vBox.add(Box.createVerticalStrut(VERTICAL_GAP));

            // CheckBtn um Module auszuwaehlen
            final JPanel modulComp = new JPanel();
            // One row of four module boxes.
            modulComp.setLayout(new GridLayout(1, 4, 10, 10));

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
            // The audiometer box shows its licensed state but is disabled, so it cannot be changed
            // here.
            _audiometer.setEnabled(false);
            modulComp.add(_audiometer);

            _tinnicur = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0069"));
            _tinnicur.setSelected(_lt5Connector.isLicensedModulTinnicur());
            _tinnicur.setActionCommand("tinnicur");
            _tinnicur.addActionListener(this);
            _tinnicur.setEnabled(true);
            modulComp.add(_tinnicur);

            vBox.add(modulComp);
            vBox.add(Box.createVerticalStrut(VERTICAL_GAP));

        }

        // Grid zur Spracheelement Auswahl
        final JPanel langComp = new JPanel();
        // Two rows of four filled row by row: the training boxes for DE, EN, PL and FR first, then
        // the test boxes in the same order.
        langComp.setLayout(new GridLayout(2, 4, 10, 10));
        // TrainingsEinheit Deutsch
        _trainingWttDE = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0001"));
        _trainingWttDE.setSelected(_lt5Connector.isLicensedLangDE());
        _trainingWttDE.setActionCommand("langDE");
        _trainingWttDE.addActionListener(this);
        langComp.add(_trainingWttDE);
        // TrainingsEinheit Englisch
        _trainingWttEN = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0002"));
        _trainingWttEN.setSelected(_lt5Connector.islicensedLangEN());
        _trainingWttEN.setActionCommand("langEN");
        _trainingWttEN.addActionListener(this);
        langComp.add(_trainingWttEN);
        // TrainingsEinheit Polnisch
        _trainingWttPL = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0003"));
        _trainingWttPL.setSelected(_lt5Connector.isLicensedLangPL());
        _trainingWttPL.setActionCommand("langPL");
        _trainingWttPL.addActionListener(this);
        langComp.add(_trainingWttPL);
        // TrainingsEinheit Franzoesisch
        _trainingWttFR = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0004"));
        _trainingWttFR.setSelected(_lt5Connector.isLicensedLangFR());
        _trainingWttFR.setActionCommand("langFR");
        _trainingWttFR.addActionListener(this);
        langComp.add(_trainingWttFR);

        // Test-Element auswaehlen
        // TestEinheit Deutsch
        _testWttDE = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0051"));
        _testWttDE.setSelected(_lt5Connector.islicensedWttDE());
        _testWttDE.setActionCommand("wttDE");
        _testWttDE.addActionListener(this);
        langComp.add(_testWttDE);
        // TestEinheit Englisch
        _testWttEN = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0052"));
        _testWttEN.setSelected(_lt5Connector.islicensedWttEN());
        _testWttEN.setActionCommand("wttEN");
        _testWttEN.addActionListener(this);
        langComp.add(_testWttEN);
        // TestEinheit Polnisch
        _testWttPL = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0053"));
        _testWttPL.setSelected(_lt5Connector.islicensedWttPL());
        _testWttPL.setActionCommand("wttPL");
        _testWttPL.addActionListener(this);
        langComp.add(_testWttPL);
        // TestEinheit Franzoesisch
        _testWttFR = new JCheckBox(Messages.getString("AlphaTrainerLicenseDialog.0054"));
        _testWttFR.setSelected(_lt5Connector.islicensedWttFR());
        _testWttFR.setActionCommand("wttFR");
        _testWttFR.addActionListener(this);
        langComp.add(_testWttFR);

        vBox.add(langComp);

        // number field
        _number = new JTextField();

        // Runs after every check box it reads exists and after _number is created, so the field
        // holds the current request string from the start; it only sets the text, so the styling
        // below is unaffected.
        setVersion();

        _number.setEditable(false);
        _number.setFont(BOLD_FONT);
        _number.setBackground(SystemColor.white);
        setAllExtensions(_number, FIELD_WIDTH, BOX_HEIGHT);
        // Label for the request string; unlike addInputLine this row has no side margins because
        // the whole block receives them at the end.
        final JLabel labelComponent = new JLabel(Messages.getString("AlphaTrainerLicenseDialog.0010") + ":", //$NON-NLS-1$
                SwingConstants.RIGHT);
        labelComponent.setFont(BOLD_FONT);
        setAllExtensions(labelComponent, LABEL_WIDTH, BOX_HEIGHT);

        final Box numberLine = Box.createHorizontalBox();
        numberLine.add(labelComponent);
        numberLine.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
        numberLine.add(_number);

        final String msg02 = Messages.getString("AlphaTrainerLicenseDialog.0011"); //$NON-NLS-1$
        final JTextArea msgField02 = new JTextArea(msg02);

        msgField02.setEditable(false);
        msgField02.setWrapStyleWord(true);
        msgField02.setLineWrap(true);

        msgField02.setBackground(SystemColor.control);
        msgField02.setSelectionColor(SystemColor.control);
        msgField02.setSelectedTextColor(SystemColor.black);
        msgField02.setFont(Font.decode("sansserif"));
        msgField02.setMinimumSize(new Dimension(TEXT_WIDTH, 100));
        msgField02.setMaximumSize(new Dimension(TEXT_WIDTH, 500));

        // Mail row: explanatory text on the left, the button running mail on the right.
        final Box mailBox = Box.createHorizontalBox();

        final JTextArea msgMail = new JTextArea(Messages.getString("AlphaTrainerLicenseDialog.0012"));
        msgMail.setMinimumSize(new Dimension(250, 100));
        msgMail.setMaximumSize(new Dimension(250, 400));
        msgMail.setEditable(false);
        msgMail.setWrapStyleWord(true);
        msgMail.setLineWrap(true);
        msgMail.setBackground(SystemColor.control);
        msgMail.setSelectionColor(SystemColor.control);
        msgMail.setSelectedTextColor(SystemColor.black);
        msgMail.setFont(Font.decode("sansserif"));

        _mail = new JButton(Messages.getString("AlphaTrainerLicenseDialog.0013")); //$NON-NLS-1$
        _mail.setActionCommand("mail"); //$NON-NLS-1$
        _mail.addActionListener(this);

        mailBox.add(msgMail);
        mailBox.add(Box.createHorizontalStrut(VERTICAL_GAP));
        mailBox.add(_mail);

        final Box addressBox = Box.createHorizontalBox();

        // Fixed contact block built from literal lines and localized labels, shown as non-editable
        // wrapped text.
        final JTextArea msgAddress = new JTextArea("\n" + //$NON-NLS-1$
                "Example Devices GmbH\n" + //$NON-NLS-1$
                "Sample Street 1\n" + //$NON-NLS-1$
                "D-00000 Sampletown\n" + //$NON-NLS-1$
                Messages.getString("AlphaTrainerLicenseDialog.0014") + ": +00(0)0000 00000 - 0" + //$NON-NLS-1$
                "; " + //$NON-NLS-1$
                Messages.getString("AlphaTrainerLicenseDialog.0015") + " - 00\n" + //$NON-NLS-1$
                "email: service@vendor.example\n" + "www.vendor.example\n"); //$NON-NLS-1$
        msgAddress.setMinimumSize(new Dimension(TEXT_WIDTH, 100));
        msgAddress.setMaximumSize(new Dimension(TEXT_WIDTH, 400));
        msgAddress.setEditable(false);
        msgAddress.setLineWrap(true);
        msgAddress.setWrapStyleWord(true);
        msgAddress.setBackground(SystemColor.control);
        msgAddress.setSelectionColor(SystemColor.control);
        msgAddress.setSelectedTextColor(SystemColor.black);
        msgAddress.setFont(Font.decode("sansserif"));
        addressBox.add(msgAddress);

        vBox.add(Box.createVerticalStrut(VERTICAL_GAP));
        vBox.add(numberLine);
        vBox.add(Box.createVerticalStrut(VERTICAL_GAP));

        vBox.add(msgField02);

        vBox.add(Box.createHorizontalStrut(VERTICAL_GAP));
        vBox.add(mailBox);

        vBox.add(Box.createVerticalStrut(VERTICAL_GAP));
        vBox.add(addressBox);

        vBox.add(Box.createVerticalStrut(VERTICAL_GAP));

        // Wraps the block in horizontal margins so it lines up with the header text.
        final Box hBox = Box.createHorizontalBox();
        hBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
        hBox.add(vBox);
        hBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));

        return hBox;
    }

    /**
     * Builds a row with a first label, then a narrow first field and a second labelled field
     * sharing FIELD_WIDTH; null initial values keep the fields' current text.
     */
    protected JComponent addPlzOrtLine(final String label1, final String label2, final JTextField input1,
            final JTextField input2, final String initialValue1, final String initialValue2) {
        final JLabel label1Component = new JLabel(label1 + ":", SwingConstants.RIGHT); //$NON-NLS-1$
        final JLabel label2Component = new JLabel(label2 + ":", SwingConstants.RIGHT); //$NON-NLS-1$
        setAllExtensions(label1Component, LABEL_WIDTH, BOX_HEIGHT);
        if (initialValue1 != null) {
            input1.setText(initialValue1);
        }
        if (initialValue2 != null) {
            input2.setText(initialValue2);
        }

        // first field sized to fit five digits
        final Box rightBox = Box.createHorizontalBox();
        // Width for five digits, e.g. "00000" measuring 35 pixels in the field's font, margins of
        // 2 and 2 and border insets of 3 and 3 give 35 + 4 + 6 = 45 pixels. Any exception, such as
        // a field without a border, falls back to 80 pixels.
        try {
            final FontRenderContext frc = new FontRenderContext(null, false, true);
            int width = (int) input1.getFont().getStringBounds("00000", frc).getWidth(); //$NON-NLS-1$
            width += input1.getMargin().left + input1.getMargin().right;
            final Insets bi = input1.getBorder().getBorderInsets(input1);
            width += bi.left + bi.right;
            setAllExtensions(input1, width, BOX_HEIGHT);
        } catch (final Exception e) {
            e.printStackTrace();
            setAllExtensions(input1, 80, BOX_HEIGHT);
        }
        rightBox.add(input1);
        rightBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
        rightBox.add(label2Component);
        rightBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
        rightBox.add(input2);
        // The inner box is fixed to FIELD_WIDTH so this row lines up with rows from addInputLine.
        setAllExtensions(rightBox, FIELD_WIDTH, BOX_HEIGHT);

        // Main line
        final Box rowBox = Box.createHorizontalBox();
        rowBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));
        rowBox.add(label1Component);
        rowBox.add(Box.createHorizontalStrut(HORIZONTAL_GAP));
        rowBox.add(rightBox);
        rowBox.add(Box.createHorizontalStrut(HORIZONTAL_MARGIN));

        return rowBox;
    }

    /**
     * Fixes minimum, preferred and maximum size to the same value; BoxLayout respects the maximum,
     * so the component keeps exactly x by y pixels.
     */
    protected void setAllExtensions(final JComponent comp, final int x, final int y) {
        comp.setMinimumSize(new Dimension(x, y));
        comp.setPreferredSize(new Dimension(x, y));
        comp.setMaximumSize(new Dimension(x, y));
    }

    // builds the user string from the selected license options
    private void setVersion() {
        // Each bit is added at most once, so += acts like bitwise OR: with Profi, German training
        // and English test selected, flag = 0x1 + 0x2 + 0x40 = 0x43 (67).
        int flag = 0;

        // without license management the Profi flag is always set
        if (_licenseManagementVersion >= 1) {

            if (_profi.isSelected()) {
                flag += 0x1;
            }
        } else {
            flag = 1;
        }

        // Bits 0x2 to 0x10 are training for DE, EN, PL and FR, bits 0x20 to 0x100 the tests in the
        // same order; ok checks the same bit values in a key's flags.
        if (_trainingWttDE.isSelected()) {
            flag += 0x2;
        }
        if (_trainingWttEN.isSelected()) {
            flag += 0x4;
        }
        if (_trainingWttPL.isSelected()) {
            flag += 0x8;
        }
        if (_trainingWttFR.isSelected()) {
            flag += 0x10;
        }
        if (_testWttDE.isSelected()) {
            flag += 0x20;
        }
        if (_testWttEN.isSelected()) {
            flag += 0x40;
        }
        if (_testWttPL.isSelected()) {
            flag += 0x80;
        }
        if (_testWttFR.isSelected()) {
            flag += 0x100;
        }

        // Module bits 0x200 to 0x1000 are only added when the module boxes exist, as they are null
        // otherwise.
        if (_licenseManagementVersion >= 1) {

            if (_alphaTrainer.isSelected()) {
                flag += 0x200;
            }

            if (_centralAudiometer.isSelected()) {
                flag += 0x400;
            }
            if (_audiometer.isSelected()) {
                flag += 0x800;
            }

            if (_tinnicur.isSelected()) {
                flag += 0x1000;
            }

        }

        // The prefix stays empty for a device type not matched below; the error is printed, and
        // assert false throws AssertionError only when assertions are enabled, otherwise the
        // string starts with the firmware version.
        String devicePrefix = "";
        // The Devicetype is prepended to the Versionstring
        if (_lt5Connector.isAlphaTrainer() || _lt5Connector.isAlphaTrainerII()) {
            devicePrefix = "AlTr";
        } else if (_lt5Connector.isAudio4Lab10()) {
            devicePrefix = "A4L";
        } else {
            System.err.println("AlphaTrainerLicenseDialog: ERROR: unkown device type!");
            assert false;
        }

        // Example: an AlphaTrainer with firmware version 3 and major revision 2 gives "AlTr3.2",
        // and the field shows "AlTr3.2-" followed by the connector's user string for the flag.
        final String prefix = devicePrefix + _lt5Connector.getFwVersion() + "." //$NON-NLS-1$
                + _lt5Connector.getFwMajorRevision();

        _number.setText(prefix + "-" + _lt5Connector.getUserString(flag)); //$NON-NLS-1$
    }

    /**
     * The key typed before OK, or null after Cancel, closing the window, or a startUp that ended
     * without OK.
     */
    public String getSerial() {
        return _enteredSerial;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final String cmd = e.getActionCommand();

        if (cmd.equals("mail")) //$NON-NLS-1$
        {
            mail(e);
        }

        if (cmd.equals("ok")) //$NON-NLS-1$
        {
            ok(e);
        }

        if (cmd.equals("cancel")) //$NON-NLS-1$
        {
            cancel(e);
        }

        // CheckBox Aktionen zum Sprach-Lizensierung
        if (cmd.equals("langDE") && (_trainingWttDE != null) && _trainingWttDE.isVisible()) { //$NON-NLS-1$

            setHomeProfiControls(_trainingWttDE);
            setVersion();
        }
        if (cmd.equals("langEN") && (_trainingWttEN != null) && _trainingWttEN.isVisible()) { //$NON-NLS-1$

            setHomeProfiControls(_trainingWttEN);
            setVersion();
        }
        if (cmd.equals("langPL") && (_trainingWttPL != null) && _trainingWttPL.isVisible()) { //$NON-NLS-1$

            setHomeProfiControls(_trainingWttPL);
            setVersion();
        }
        if (cmd.equals("langFR") && (_trainingWttFR != null) && _trainingWttFR.isVisible()) { //$NON-NLS-1$

            setHomeProfiControls(_trainingWttFR);
            setVersion();
        }
        if (cmd.equals("wttDE") && (_testWttDE != null) && _testWttDE.isVisible()) { //$NON-NLS-1$

            setHomeProfiControls(_testWttDE);
            setVersion();
        }
        if (cmd.equals("wttEN") && (_testWttEN != null) && _testWttEN.isVisible()) { //$NON-NLS-1$

            setHomeProfiControls(_testWttEN);
            setVersion();
        }
        if (cmd.equals("wttPL") && (_testWttPL != null) && _testWttPL.isVisible()) { //$NON-NLS-1$

            setHomeProfiControls(_testWttPL);
            setVersion();
        }
        if (cmd.equals("wttFR") && (_testWttFR != null) && _testWttFR.isVisible()) { //$NON-NLS-1$

            setHomeProfiControls(_testWttFR);
            setVersion();
        }

        // CheckBox Aktionen zum Modul-Lizensierung

        if (cmd.equals("alphaTrainer") && (_alphaTrainer != null) && _alphaTrainer.isVisible()) { //$NON-NLS-1$

            // Alpha trainer and audiometer changes only recompute the string and leave the Home
            // button's enabled state alone.
            setVersion();
        }

        if (cmd.equals("centralAudiometer") && (_centralAudiometer != null) && _centralAudiometer.isVisible()) { //$NON-NLS-1$

            setHomeProfiControls(_centralAudiometer);
            setVersion();
        }

        if (cmd.equals("audiometer") && (_audiometer != null) && _audiometer.isVisible()) { //$NON-NLS-1$

            setVersion();
        }

        // The Tinnicur box re-enables Home whatever its new state, then recomputes the string.
        if (cmd.equals("tinnicur") && (_tinnicur != null) && _tinnicur.isVisible()) { //$NON-NLS-1$

            // Home Users can select Tinnicur
            _home.setEnabled(true);
            setVersion();
        }

        // CheckBox Aktionen zum PROFI oder Home-Lizensierung
        if (cmd.equals("profi") && (_profi != null) && _profi.isVisible()) { //$NON-NLS-1$

            // Switching between Profi and Home only changes bit 0x1, so the string is recomputed;
            // this branch also runs from the doClick in setHomeProfiControls.
            setVersion();
        }

        if (cmd.equals("home") && (_home != null) && _home.isVisible()) { //$NON-NLS-1$

            setVersion();
        }
    }

    /**
     * Called after a language, test or central audiometer box changes: checking it disables Home,
     * unchecking re-enables Home, and in both cases Profi is selected if it was not. doClick fires
     * the "profi" action, so setVersion runs once from there and again in the caller.
     */
    public void setHomeProfiControls(final JCheckBox b) {
        // Profi/Home controls only exist with license management
        if (_home == null || _profi == null) {
            return;
        }

        _home.setEnabled(!b.isSelected());

        // Switch to Profi if not yet selected
        if (!_profi.isSelected()) {

            _profi.doClick();
        }

    }

    /**
     * Accepts the dialog. An empty key or one equal to the initial serial closes it without a
     * license change. A valid key is decoded into flags and summarized; an invalid key closes only
     * after Yes in a confirmation, otherwise the method returns and the dialog stays open.
     */
    public void ok(final ActionEvent e) {
        _isOk = true;

        // get the new license
        _enteredSerial = _serial.getText();

        // As the initial serial is empty, this branch runs for any non-empty text.
        if (!_enteredSerial.equals(_initialSerial) && (_enteredSerial.length() != 0)) {
            // Test the new key: is it valid?
            if (_lt5Connector.isValidLicenseKey(_enteredSerial)) {

                // do 'changed license' message
                final int flags = _lt5Connector.getFlags(_enteredSerial);
                String msg;

                // Bit 1, the Profi bit in setVersion, picks which of two texts names the device.
                if (Util.hasFlag(flags, 1)) {
                    msg = MessageFormat.format(Messages.getString("AlphaTrainerLicenseDialog.0072"), _lt5DevName);
                } else {
                    msg = MessageFormat.format(Messages.getString("AlphaTrainerLicenseDialog.0073"), _lt5DevName);
                }
                // Module names follow for bits 512, 1024, 2048 and 4096; plus records whether a
                // name was written, so ", " goes only between names. Example: flags 0x601 list the
                // first two module texts as "A, B". With no module bit the line ends after the
                // colon.
                msg += "\n" + Messages.getString("AlphaTrainerLicenseDialog.0074") + ": ";

                boolean plus = false;
                if (Util.hasFlag(flags, 512)) {
                    msg += Messages.getString("AlphaTrainerLicenseDialog.0075");
                    plus = true;
                }
                if (Util.hasFlag(flags, 1024)) {
                    if (plus == true) {
                        msg += ", ";
                    }
                    msg += Messages.getString("AlphaTrainerLicenseDialog.0076");
                    plus = true;
                }
                if (Util.hasFlag(flags, 2048)) {
                    if (plus == true) {
                        msg += ", ";
                    }
                    msg += Messages.getString("AlphaTrainerLicenseDialog.0077");
                    plus = true;
                }
                if (Util.hasFlag(flags, 4096)) {
                    if (plus == true) {
                        msg += ", ";
                    }
                    msg += Messages.getString("AlphaTrainerLicenseDialog.0078");
                    plus = true;
                }

                // The training line appears only if one of bits 2, 4, 8 or 16 is set; plus is
                // reset so its first name gets no leading comma.
                if (Util.hasFlag(flags, 2)
                        || Util.hasFlag(flags, 4)
                        || Util.hasFlag(flags, 8)
                        || Util.hasFlag(flags, 16)) {
                    msg += "\n" + Messages.getString("AlphaTrainerLicenseDialog.0079") + ": ";
                    plus = false;
                    if (Util.hasFlag(flags, 2)) {
                        if (plus == true) {
                            msg += ", ";
                        }
                        msg += Messages.getString("AlphaTrainerLicenseDialog.0080");
                        plus = true;
                    }
                    if (Util.hasFlag(flags, 4)) {
                        if (plus == true) {
                            msg += ", ";
                        }
                        msg += Messages.getString("AlphaTrainerLicenseDialog.0081");
                        plus = true;
                    }
                    if (Util.hasFlag(flags, 8)) {
                        if (plus == true) {
                            msg += ", ";
                        }
                        msg += Messages.getString("AlphaTrainerLicenseDialog.0082");
                        plus = true;
                    }
                    if (Util.hasFlag(flags, 16)) {
                        if (plus == true) {
                            msg += ", ";
                        }
                        msg += Messages.getString("AlphaTrainerLicenseDialog.0083");
                        plus = true;
                    }
                }

                // The test line works the same way for bits 32, 64, 128 and 256.
                if (Util.hasFlag(flags, 32)
                        || Util.hasFlag(flags, 64)
                        || Util.hasFlag(flags, 128)
                        || Util.hasFlag(flags, 256)) {
                    msg += "\n" + Messages.getString("AlphaTrainerLicenseDialog.0084") + ": ";
                    plus = false;
                    if (Util.hasFlag(flags, 32)) {
                        if (plus == true) {
                            msg += ", ";
                        }
                        msg += Messages.getString("AlphaTrainerLicenseDialog.0085");
                        plus = true;
                    }
                    if (Util.hasFlag(flags, 64)) {
                        if (plus == true) {
                            msg += ", ";
                        }
                        msg += Messages.getString("AlphaTrainerLicenseDialog.0086");
                        plus = true;
                    }
                    if (Util.hasFlag(flags, 128)) {
                        if (plus == true) {
                            msg += ", ";
                        }
                        msg += Messages.getString("AlphaTrainerLicenseDialog.0087");
                        plus = true;
                    }
                    if (Util.hasFlag(flags, 256)) {
                        if (plus == true) {
                            msg += ", ";
                        }
                        msg += Messages.getString("AlphaTrainerLicenseDialog.0088");
                        plus = true;
                    }
                }

                // Recorded before the message so isLicensedChanged reports it once the dialog has
                // closed.
                _isLicenseChanged = true;

                // show message to user
                MTUtil.showMessageDialog(_parentFrame, msg, Messages.getString("AlphaTrainerLicenseDialog.0065"));
            } else {

                // The confirmation names the device; any answer other than Yes, including closing
                // it, keeps the dialog open with the typed key.
                final int result = MTUtil.showConfirmDialog(_parentFrame,
                        Messages.getString("AlphaTrainerLicenseDialog.0063") + " " + _lt5DevName + " " + //$NON-NLS-1$//$NON-NLS-2$
                                Messages.getString("AlphaTrainerLicenseDialog.0064") + "\n" + //$NON-NLS-1$
                                Messages.getString("AlphaTrainerLicenseDialog.0019") + "\n" + //$NON-NLS-1$
                                Messages.getString("AlphaTrainerLicenseDialog.0020"), //$NON-NLS-1$
                        Messages.getString("AlphaTrainerLicenseDialog.0021"), //$NON-NLS-1$
                        JOptionPane.YES_NO_OPTION);
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }

                // Confirming an invalid key also marks the license as changed.
                _isLicenseChanged = true;
            }
        }

        // Reached for empty or unchanged keys, valid keys and confirmed invalid keys; dispose ends
        // the modal wait in startUp.
        dispose();
    }

    /**
     * Used by the Cancel button and the window's close box; the null serial lets callers tell
     * cancellation apart, and _isOk stays false unless ok ran before.
     */
    public void cancel(final ActionEvent e) {
        _enteredSerial = null;
        dispose();
    }

    public boolean isOkPressed() {
        return _isOk;
    }

    /**
     * Sends a license request mail built from application properties. If mail, phone and fax are
     * all unknown, or the name, or the distributor, an error names the gap and a user data dialog
     * opens; after OK there this method calls itself again, re-reading the properties and
     * repeating the checks, and after Cancel it stops. Otherwise it builds the text with the
     * request string and sends it under a wait cursor.
     */
    public void mail(final ActionEvent ev) {
        final String name = ApplProperties.getProperty("main.user"); //$NON-NLS-1$
        final String phone = ApplProperties.getProperty("main.fon"); //$NON-NLS-1$
        final String fax = ApplProperties.getProperty("main.fax"); //$NON-NLS-1$
        final String address1 = ApplProperties.getProperty("main.mail"); //$NON-NLS-1$
        _distributor = ApplProperties.getProperty("main.distributor"); //$NON-NLS-1$

        // User data not known -> Bring up 'User/Company data dialog'
        boolean doShowUserDialog = false;
        String msg = null;
        // Contact data count as missing only when mail, phone and fax are all null or empty.
        if (((address1 == null || address1.length() == 0) && (phone == null || phone.length() == 0) && (fax == null || fax
                .length() == 0))) {
            msg = Messages.getString("AlphaTrainerLicenseDialog.0022"); //$NON-NLS-1$
            doShowUserDialog = true;
        }

        // The checks run in order and later ones overwrite msg, so with several gaps the
        // distributor text wins over the name text, which wins over the contact text.
        if (((name == null || name.length() == 0))) {
            msg = Messages.getString("AlphaTrainerLicenseDialog.0023"); //$NON-NLS-1$
            doShowUserDialog = true;
        }

        if (((_distributor == null || _distributor.length() == 0))) {
            msg = Messages.getString("AlphaTrainerLicenseDialog.0024"); //$NON-NLS-1$
            doShowUserDialog = true;
        }

        if (doShowUserDialog) {
            MTUtil.showMessageDialog(_parentFrame, msg, Messages.getString("AlphaTrainerLicenseDialog.0025"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
            // The dialog gets the current entered serial and distributor; after OK only the
            // distributor is taken from it here, and all other values come only from the
            // properties read by the repeated call.
            final UserDataDialog dialog = new UserDataDialog(_parentFrame, Messages.getString("AlphaTrainerLicenseDialog.0026"),
                    Messages.getString("AlphaTrainerLicenseDialog.0027") + "\n" + //$NON-NLS-1$
                            Messages.getString("AlphaTrainerLicenseDialog.0028") + "\n" + //$NON-NLS-1$
                            Messages.getString("AlphaTrainerLicenseDialog.0029") + "\n" + //$NON-NLS-1$
                            Messages.getString("AlphaTrainerLicenseDialog.0030"), _enteredSerial, //$NON-NLS-1$
                    _distributor, true);
            dialog.startUp();
            if (dialog.isOkPressed() == true) {
                _distributor = dialog.getDistributor();
                mail(ev);
            }
            return;
        }

        // The request string comes from the _number field, so the mail carries exactly what the
        // user sees.
        final String text = createMailText(address1, name, phone, fax, _number.getText(), _distributor);

        // Wait cursor during the blocking send, restored after a success or a handled failure.
        final Cursor oldCursor = getCursor();
        final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        setCursor(waitCursor);

        try {
            sendMail(address1, text);

            MTUtil.showMessageDialog(_parentFrame, Messages.getString("AlphaTrainerLicenseDialog.0031"), //$NON-NLS-1$
                    Messages.getString("AlphaTrainerLicenseDialog.0032"), //$NON-NLS-1$
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (final Exception e) {
            // Default error text plus the exception's message; it is replaced by specific texts
            // when a SendFailedException wraps a MessagingException whose cause is an unknown host
            // or a socket error.
            msg = Messages.getString("AlphaTrainerLicenseDialog.0033") + ":\n" + e.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$

            if ((e instanceof SendFailedException)) {
                final SendFailedException sfe = (SendFailedException) e;

                if (sfe.getNextException() != null && (sfe.getNextException() instanceof MessagingException)) {
                    final MessagingException me = (MessagingException) sfe.getNextException();

                    if (me.getNextException() != null && (me.getNextException() instanceof UnknownHostException)) {
                        msg = Messages.getString("AlphaTrainerLicenseDialog.0034") + "\n(" + //$NON-NLS-1$
                                Messages.getString("AlphaTrainerLicenseDialog.0035") + ")\n" + //$NON-NLS-1$
                                Messages.getString("AlphaTrainerLicenseDialog.0036") + ":\n" + //$NON-NLS-1$
                                "- " + Messages.getString("AlphaTrainerLicenseDialog.0037") + "\n" + //$NON-NLS-1$
                                "- " + Messages.getString("AlphaTrainerLicenseDialog.0038") + "\n" + //$NON-NLS-1$
                                "- " + Messages.getString("AlphaTrainerLicenseDialog.0039"); //$NON-NLS-1$
                    }

                    if (me.getNextException() != null && (me.getNextException() instanceof SocketException)) {
                        msg = Messages.getString("AlphaTrainerLicenseDialog.0040") + "\n" + //$NON-NLS-1$
                                Messages.getString("AlphaTrainerLicenseDialog.0041") + ":\n" + //$NON-NLS-1$
                                "- " + Messages.getString("AlphaTrainerLicenseDialog.0042") + "\n" + //$NON-NLS-1$
                                "- " + Messages.getString("AlphaTrainerLicenseDialog.0043") + "\n" + //$NON-NLS-1$
                                "- " + Messages.getString("AlphaTrainerLicenseDialog.0044"); //$NON-NLS-1$
                    } else if (me.getNextException() != null && (me.getNextException() instanceof ConnectException)) {
                        msg = Messages.getString("AlphaTrainerLicenseDialog.0045") + "\n" + //$NON-NLS-1$
                                "(" + Messages.getString("AlphaTrainerLicenseDialog.0046") + ")\n" + //$NON-NLS-1$
                                Messages.getString("AlphaTrainerLicenseDialog.0047") + ":\n" + //$NON-NLS-1$
                                "- " + Messages.getString("AlphaTrainerLicenseDialog.0048") + "\n" + //$NON-NLS-1$
                                "- " + Messages.getString("AlphaTrainerLicenseDialog.0049"); //$NON-NLS-1$
                    }
                }
            }

            // The stack trace goes to standard error, and the user sees the chosen text as a
            // warning.
            e.printStackTrace();
            MTUtil.showMessageDialog(_parentFrame, msg, Messages.getString("AlphaTrainerLicenseDialog.0050"), //$NON-NLS-1$
                    JOptionPane.WARNING_MESSAGE);
        }

        setCursor(oldCursor);
    }

    /**
     * Builds the German plain-text body: device name, an extra warning line when no reply mail
     * address exists, then the request string and contact fields; null values appear as the text
     * "null".
     */
    private String createMailText(final String address1, final String name, final String phone, final String fax,
            final String userString, final String distributor) {
        String msg = "\nLizenzanfrage " + _lt5DevName + "\n\n";

        if (address1 == null || address1.length() == 0) {
            msg += "ACHTUNG: Keine R\u00fccksende-Mail-Adresse vorhanden. Antwort per Telefon oder Fax.\n\n";
        }

        msg += "\n\n"; //$NON-NLS-1$

        msg += "Benutzereingabe : " + userString + "\n\n" + //$NON-NLS-1$
                "Name : " + name + "\n\n" + //$NON-NLS-1$
                "Mail : " + address1 + "\n\n" + //$NON-NLS-1$
                "Telefon : " + phone + "\n\n" + //$NON-NLS-1$
                "Fax : " + fax + "\n\n" + //$NON-NLS-1$
                "Erworben bei: " + distributor + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$

        return msg;
    }

    /**
     * Appends a footer with the application name, version, minor version and build, then sends the
     * text with Transport.send; any failure propagates to mail. The sender is the user's address,
     * or the recipient address when the user has none.
     */
    private void sendMail(final String addressFrom, final String msgText) throws Exception {
        String text = msgText;

        text += "# Diese E-Mail wurde automatisch erstellt durch "; //$NON-NLS-1$
        text += MediTools.getSoleInstance().getApplicationName() + " v " + MediTools.getSoleInstance().getApplicationVersion() + "." + //$NON-NLS-1$;
        MediTools.getMinorVersion() + //$NON-NLS-1$
                " Build " + MediTools.getSoleInstance().getApplicationID(); //$NON-NLS-1$

        final String host = "smtp.1und1.de";

        final String to = "license@vendor.example";
        final String from = (addressFrom != null && addressFrom.length() != 0) ? addressFrom : to;
        final String user = "SMTP_USER";
        final String pwd = "SMTP_PASSWORD";

        // These are the JVM's system properties themselves, so the SMTP settings written below
        // stay in them after this call.
        final Properties props = System.getProperties();

        // SMTP over SSL on port 465 with authentication
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.auth", "true");
        // The SSL socket factory on port 465 makes the connection encrypted from the start, and
        // mail.smtp.auth makes the session log in with the authenticator created below.
        props.put("mail.smtp.socketFactory.port", "465");
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.port", "465");

        // Passed to Session.getInstance as the authenticator that supplies the login when the
        // server asks for it.
        final MailboxAuthenticator auth = new MailboxAuthenticator(user, pwd);
        final Session session = Session.getInstance(props, auth);

        final Message message = new MimeMessage(session);
        message.setFrom(new InternetAddress(from));
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
        message.setSubject("Lizenzanfrage " + _lt5DevName);
        message.setText(text);
        Transport.send(message);
    }

    /**
     * Key events on the serial field are ignored; these methods exist only to satisfy KeyListener.
     */
    @Override
    public void keyTyped(final KeyEvent e) {
        // no need for this stuff
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        // no need for this stuff
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // no need for this stuff
    }

    /**
     * True only after ok accepted a valid key or a confirmed invalid one.
     */
    public boolean isLicensedChanged() {
        return _isLicenseChanged;
    }
}

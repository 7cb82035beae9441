package com.privotix.meditools.appl;

import com.privotix.OpenOffice.LibreOfficeCalc;
import com.privotix.OpenOffice.LibreOfficeWriter;
import com.privotix.OpenOffice.OpenOfficeCalc;
import com.privotix.OpenOffice.OpenOfficeHelper;
import com.privotix.OpenOffice.OpenOfficeWriter;
import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.ImageDocument;
import com.privotix.meditools.documents.types.ImageType;
import com.privotix.meditools.normdata.Normdata;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.security.UserDataDialog;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msexcel.ExcelJacob;
import com.privotix.msword.WordAspose;
import com.privotix.msword.WordJacob;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class PreferencesEditor extends ApplicationModel {

    /**
     * Die Singleton Instanz dieser Klasse.
     */
    private static PreferencesEditor _defaultInstance = null;

    /**
     * Es gibt im lokalen Umfeld nur maximal ein Exemplar dieser Klasse.
     * Singleton (sole).
     * 
     * @param model
     *            Das Elternobjekt (die Wurzel).
     * @return Den PreferencesEditor
     */
    public static PreferencesEditor getDefaultInstance(
            PartOfModelHierarchy model) {
        // The instance is created lazily on the first call. Later calls return it and ignore their
        // model argument until finalizeClosing clears the field.
        if (null == _defaultInstance) {
            _defaultInstance = new PreferencesEditor(model);
        }
        return _defaultInstance;
    }

    /**
     * Erzeugt ein PreferencesEditor Objekt.
     * 
     * @param model
     *            Das Elternobjekt (die Wurzel).
     */
    private PreferencesEditor(PartOfModelHierarchy model) {
        super(model);

        // Index 2 selects the logo, whose placement keys are shared by all users.
        _ihmLogo = new ImageHelperModel(Messages.getString("PreferencesEditor.0016"), //$NON-NLS-1$
                2);
        // Index 1 selects the signature. The current user is read once here and becomes part of
        // the document name.
        _ihmSign = new ImageHelperModel(Messages.getString("PreferencesEditor.0017") + //$NON-NLS-1$
                " " + MTAuthenticator.getCurrentUser(), 1); //$NON-NLS-1$
    }

    /**
     * Erzeugt die View zum PreferencesEditor.
     * 
     * @return Erzeugt ein ApplicationView Objekt.
     */
    @Override
    public ApplicationView createView() {
        return new PreferencesEditorView(this);
    }

    /**
     * Nur diese Menükommandos sind erlaubt - alle anderen werden
     * deaktiviert.
     * 
     * @return Dieses Menükommandos sind aktiv, alle anderen werden
     *         deaktivert.
     */
    @Override
    public Hashtable<String, Boolean> initialMenuCommandList() {
        // The returned table is empty, so no command is listed as active here.
        Hashtable<String, Boolean> commandList = new Hashtable<String, Boolean>();

        return commandList;
    }

    /**
     * Für diese Unterklasse nicht relevant.
     */
    @Override
    public void setDirty() {
        // nothing to do
    }

    /**
     * Für diese Unterklasse nicht relevant.
     */
    @Override
    public void clearDirty() {
        // nothing to do
    }

    /**
     * Für diese Unterklasse nicht relevant.
     * 
     * @return False.
     */
    @Override
    public boolean isDirty() {
        // Every setter writes to ApplProperties immediately, so this model never holds unsaved
        // state.
        return false;
    }

    /**
     * Für diese Unterklasse nicht relevant.
     */
    @Override
    public void menuActionPerformed(String menCommand) {
        // nothing to do
    }

    /**
     * Dieses Objekt und damit die gesamte View der PrefrencesEditor wird für die
     * Garbage Collection frei gegeben.
     */
    @Override
    public void finalizeClosing() {
        super.finalizeClosing();

        // Once this is cleared, the next getDefaultInstance builds a fresh editor with new image
        // models.
        _defaultInstance = null;
        ((PreferencesEditorView) this.getView()).finalizeUpdater();
    }

    /**
     * @return Anzahl der Tage ab der die alten Exporte gelöscht werden
     */
    public String getExportDays() {
        return ApplProperties.getProperty("exportmanager.intervall"); //$NON-NLS-1$
    }

    /**
     * Setzt die Anzahl der Tage ab der die alten Exporte gelöscht werden
     * 
     * @param days
     *            Tage an denen die alten Exporte gelöscht werden sollen
     */
    public void setExportDays(String days) {
        // Any text that is not a plain integer stores the default of 30. Integer.parseInt does not
        // trim, so null, "", "abc" or " 5" all give 30. Negative numbers such as "-5" are stored
        // unchanged.
        int idays = 30;

        try {
            idays = Integer.parseInt(days);
        } catch (Exception e) {
            // nothing to do;
        }

        ApplProperties.setProperty("exportmanager.intervall", String.valueOf(idays)); //$NON-NLS-1$
    }

    /**
     * Grenzwerte können skaliert werden. Wenn der Grenzwert skaliert wurde
     * und mit dem Kennwert differiert, wird im Befundeditor der Skalierungsfaktor
     * angezeigt.
     * 
     * @return Der Skalierungsfaktor des Kennwerts.
     */
    public String getReferenceValue() {
        return ApplProperties.getProperty("normdata.referencevalue"); //$NON-NLS-1$
    }

    /**
     * Grenzwerte können skaliert werden. Wenn der Grenzwert skaliert wurde
     * und mit dem Kennwert differiert, wird im Befundeditor der Skalierungsfaktor
     * angezeigt.
     * 
     * @param ref
     *            Der Skalierungsfaktor des Kennwerts.
     */
    public void setReferenceValue(int ref) {
        ApplProperties.setProperty("normdata.referencevalue", String.valueOf(ref)); //$NON-NLS-1$
        // Every change of the factor also rebuilds the reference keys in Normdata; storing the
        // property alone is not enough.
        Normdata.updateReferenceKeys();
    }

    /**
     * Anzahl der Tage, ab der Backups gelöscht werden.
     * 
     * @return Die Anzahl der Tage, ab der Backups gelöscht werden.
     */
    public String getBackupDays() {
        return ApplProperties.getProperty("main.backup.intervall"); //$NON-NLS-1$
    }

    /**
     * Anzahl der Tage, ab der Backups gelöscht werden.
     * 
     * @param days
     *            Die Anzahl der Tage, ab der Backups gelöscht werden.
     */
    public void setBackupDays(String days) {
        // Same rule as setExportDays but with a default of 90. For example, "x" stores "90" and
        // "14" stores "14".
        int idays = 90;

        try {
            idays = Integer.parseInt(days);
        } catch (Exception e) {
            // nothing to do;
        }

        ApplProperties.setProperty("main.backup.intervall", String.valueOf(idays)); //$NON-NLS-1$
    }

    /**
     * Programm, in das die HTML-Dateiten zur Bearbeitung gegeben werden.
     * 
     * @return Das Programm, in das die HTML-Dateiten zur Bearbeitung gegeben
     *         werden.
     * @see PreferencesEditor#setEditAppl(String)
     * @see PreferencesEditor#setEditCmd(String)
     */
    public String getEditAppl() {
        return ApplProperties.getProperty("externedit.path"); //$NON-NLS-1$
    }

    /**
     * Kommando, mit dem die HTML-Dateiten zur Bearbeitung übergeben werden.
     * 
     * @return Das Kommando, mit dem die HTML-Dateiten zur Bearbeitung übergeben
     *         werden.
     * @see PreferencesEditor#setEditAppl(String)
     * @see PreferencesEditor#setEditCmd(String)
     */
    public String getEditCmd() {
        return ApplProperties.getProperty("externedit.shell"); //$NON-NLS-1$
    }

    /**
     * @return Der Wert der Einstellung "externedit.value".
     */
    public boolean getShellHtml() {
        return ApplProperties.getBooleanProperty("externedit.value"); //$NON-NLS-1$
    }

    /**
     * @return Exporte automatisch ausführen
     */
    public boolean getAutomatic() {
        return ApplProperties.getBooleanProperty("exportmanager.automatic"); //$NON-NLS-1$
    }

    /**
     * Soll die Datenbank beim Verlassen komprimiert werden.
     * 
     * @return True, wenn bei Beenden des Programms die db komprimiert werden
     *         soll.
     */
    public boolean getCompact() {
        return ApplProperties.getBooleanProperty("main.backup.autocompact"); //$NON-NLS-1$
    }

    /**
     * Soll die Datenbank beim Verlassen des Programms automatisch gesichert
     * werden?
     * 
     * @return True, wenn bei beenden des Programms ein Backup durchgeführt
     *         werden soll.
     */
    public boolean getAutomaticBackup() {
        // Unlike the other flags, this one reads the raw string. Only "true", in any case, gives
        // true; null or any other text gives false.
        return Boolean.valueOf(ApplProperties.getProperty("main.backup.automatic")).booleanValue(); //$NON-NLS-1$
    }

    /**
     * Programm, in das die HTML-Dateiten zur Bearbeitung gegeben werden.
     * 
     * @param cmd
     *            Das Programm, in das die HTML-Dateiten zur Bearbeitung gegeben
     *            werden.
     * @see #getEditAppl()
     * @see PreferencesEditor#getEditCmd()
     */
    public void setEditAppl(String cmd) {
        ApplProperties.setProperty("externedit.path", cmd); //$NON-NLS-1$
    }

    /**
     * Kommando, mit dem die HTML-Dateiten zur Bearbeitung übergeben werden.
     * 
     * @param cmd
     *            Das Kommando, mit dem die HTML-Dateiten zur Bearbeitung
     *            übergeben werden.
     * @see #getEditAppl()
     * @see PreferencesEditor#getEditCmd()
     */
    public void setEditCmd(String cmd) {
        ApplProperties.setProperty("externedit.shell", cmd); //$NON-NLS-1$
    }

    /**
     * Legt fest, mit welchem Office-Programm Berichte und Tabellen erzeugt
     * werden, und aktualisiert die davon abhängigen Menüeinträge.
     * 
     * @param useWord
     *            True, wenn MS-Office verwendet werden soll.
     * @param useOpenOffice
     *            True, wenn OpenOffice verwendet werden soll.
     * @param useLibreOffice
     *            True, wenn LibreOffice verwendet werden soll.
     * @param useAsposeOffice
     *            True, wenn Aspose verwendet werden soll.
     * @return Ob nach dem Umschalten ein Neustart erforderlich ist.
     */
    public boolean setUseOffice(boolean useWord, boolean useOpenOffice, boolean useLibreOffice, boolean useAsposeOffice) {
        System.err.println("mark setUseOffice 000"); //$NON-NLS-1$

        boolean doRestart = setUseOfficeWithoutGUI(useWord, useOpenOffice, useLibreOffice, useAsposeOffice);

        System.err.println("mark setUseOffice 100"); //$NON-NLS-1$

        // These six menu commands are always enabled or disabled together, following canUseIt.
        this.fireMenuChange("openTemplateManager", canUseIt); //$NON-NLS-1$
        this.fireMenuChange("generateReport", canUseIt); //$NON-NLS-1$
        this.fireMenuChange("fastReport01", canUseIt); //$NON-NLS-1$
        this.fireMenuChange("fastReport02", canUseIt); //$NON-NLS-1$
        this.fireMenuChange("fastReport03", canUseIt); //$NON-NLS-1$
        this.fireMenuChange("createExcelList", canUseIt); //$NON-NLS-1$

        System.err.println("mark setUseOffice 100 : dorestart: " + Boolean.toString(doRestart)); //$NON-NLS-1$

        return doRestart;
    }

    static int logLevel = 1;
    /**
     * This is static and shared by every call. Only a successful branch sets it, and nothing shown
     * resets it to false. If no flag is set or the office preparation fails, setUseOffice
     * announces whatever value was left from before.
     */
    static boolean canUseIt = false;

    /**
     * The first true flag wins and the rest are ignored, in the order MS-Office, OpenOffice,
     * LibreOffice, Aspose. If all four are false, nothing is changed and false is returned. True
     * is returned only when the jar preparation reports 2, meaning a restart is needed.
     */
    public static boolean setUseOfficeWithoutGUI(boolean useWord, boolean useOpenOffice, boolean useLibreOffice,
            boolean useAsposeOffice) {
        boolean doRestart = false;

        // kein dynamic Dispatching
        if (useWord) {
            MTUtil.logprint(logLevel, "mark setUseOfficeWithoutGUI 030 : Use MS-Office"); //$NON-NLS-1$
            ApplProperties.setProperty("office.word.program", "MS-Word"); //$NON-NLS-1$ //$NON-NLS-2$
            ApplProperties.setBooleanProperty("can.report", true); //$NON-NLS-1$
            // The IDs are 1 for MS-Office, 2 for OpenOffice, 3 for LibreOffice and 4 for Aspose.
            // The external and internal writers each get their own instance of the same class.
            MediTools._wordID = 1;
            MediTools._wordWriterExtern = new WordJacob();
            MediTools._wordWriterIntern = new WordJacob();

            ApplProperties.setProperty("office.excel.program", "MS-Excel"); //$NON-NLS-1$ //$NON-NLS-2$
            ApplProperties.setBooleanProperty("can.tables", true); //$NON-NLS-1$
            MediTools._excelID = 1;
            MediTools._excelCalc = new ExcelJacob();

            canUseIt = true;
        } else if (useOpenOffice) {
            MTUtil.logprint(logLevel, "mark setUseOfficeWithoutGUI 040 : Use OpenOffice"); //$NON-NLS-1$
            // The first argument is 1 for OpenOffice and 2 for LibreOffice. A result of 0 returns
            // before any property or writer is changed, so the earlier selection stays in place. A
            // result of 2 requests a restart, and any other value continues without one.
            int ret = OpenOfficeHelper.prepareOOOfficeJars(1, OpenOfficeWriter.getVersion());
            if (ret == 0) {
                // Failure gives the same false as "no restart needed", so the caller cannot tell
                // the two apart.
                return false;
            }
            if (ret == 2) {
                doRestart = true;
            }

            ApplProperties.setProperty("office.word.program", "OpenOffice"); //$NON-NLS-1$ //$NON-NLS-2$
            ApplProperties.setBooleanProperty("can.report", true); //$NON-NLS-1$
            MediTools._wordID = 2;
            MediTools._wordWriterExtern = new OpenOfficeWriter();
            MediTools._wordWriterIntern = new OpenOfficeWriter();

            ApplProperties.setProperty("office.excel.program", "OpenOffice"); //$NON-NLS-1$ //$NON-NLS-2$
            ApplProperties.setBooleanProperty("can.tables", true); //$NON-NLS-1$
            MediTools._excelID = 2;
            MediTools._excelCalc = new OpenOfficeCalc();
            canUseIt = true;

        } else if (useLibreOffice) {
            MTUtil.logprint(logLevel, "mark setUseOfficeWithoutGUI 050 : Use LibreOffice"); //$NON-NLS-1$
            int ret = OpenOfficeHelper.prepareOOOfficeJars(2, LibreOfficeWriter.getVersion());
            if (ret == 0) {
                return false;
            }
            if (ret == 2) {
                doRestart = true;
            }

            ApplProperties.setProperty("office.word.program", "LibreOffice"); //$NON-NLS-1$ //$NON-NLS-2$
            ApplProperties.setBooleanProperty("can.report", true); //$NON-NLS-1$
            MediTools._wordID = 3;
            MediTools._wordWriterExtern = new LibreOfficeWriter();
            MediTools._wordWriterIntern = new LibreOfficeWriter();

            ApplProperties.setProperty("office.excel.program", "LibreOffice"); //$NON-NLS-1$ //$NON-NLS-2$
            ApplProperties.setBooleanProperty("can.tables", true); //$NON-NLS-1$
            MediTools._excelID = 3;
            MediTools._excelCalc = new LibreOfficeCalc();
            canUseIt = true;

        } else if (useAsposeOffice) {
            // No spreadsheet settings are touched here. office.excel.program, can.tables, _excelID
            // and _excelCalc keep the values from any earlier selection.
            MTUtil.logprint(logLevel, "mark setUseOfficeWithoutGUI 050 : Use Aspose.Doc"); //$NON-NLS-1$

            ApplProperties.setProperty("office.word.program", "Aspose.Doc"); //$NON-NLS-1$ //$NON-NLS-2$
            ApplProperties.setBooleanProperty("can.report", true); //$NON-NLS-1$
            MediTools._wordID = 4;
            MediTools._wordWriterExtern = new WordAspose();
            MediTools._wordWriterIntern = new WordAspose();

            // Für Aspose wird kein Tabellenprogramm gesetzt
            canUseIt = true;

        }
        return doRestart;
    }

    /**
     * Legt fest, ob Exporte automatisch ausgeführt werden.
     * 
     * @param auto
     *            True, wenn Exporte automatisch ausgeführt werden sollen.
     */
    public void setAutomatic(boolean auto) {
        ApplProperties.setBooleanProperty("exportmanager.automatic", auto);
    }

    public void setCompact(boolean compact) {
        ApplProperties.setBooleanProperty("main.backup.autocompact", compact);
    }

    public void setAutomaticBackup(boolean auto) {
        ApplProperties.setBooleanProperty("main.backup.automatic", auto);
    }

    public boolean getAutomax() {
        return ApplProperties.getBooleanProperty("main.automaximize");
    }

    public void setAutomax(boolean auto) {
        ApplProperties.setBooleanProperty("main.automaximize", auto);
        // Besides being stored, the setting is applied to the main view at once.
        MediTools.getSoleInstance().getView().setAutoMaximize(auto);
    }

    public boolean getDBOpen() {
        return ApplProperties.getBooleanProperty("main.opendb"); //$NON-NLS-1$
    }

    public void setDBOpen(boolean db) {
        ApplProperties.setBooleanProperty("main.opendb", db);
    }

    public boolean getShowQuickButtons() {
        return ApplProperties.getBooleanProperty("quickbuttons.show");
    }

    public void setShowQuickButtons(boolean showQB) {
        ApplProperties.setBooleanProperty("quickbuttons.show", showQB);
    }

    /**
     * The name is stored before it is applied. If applying it fails, the stored name stays and
     * only an error dialog is shown.
     */
    public void setBgImageName(String imageFileName) {
        ApplProperties.setProperty("main.background.image.fname", imageFileName); //$NON-NLS-1$

        int imagePaintStyle = ApplProperties.getBgImageStyle();
        try {
            MediTools.getSoleInstance().getView().setDesktopBackgroundImage(
                    imageFileName, imagePaintStyle);
        } catch (Exception e) {
            MTUtil.showMessageDialog(this.getView(), Messages.getString("PreferencesEditor.0008") + //$NON-NLS-1$
                    " " + imageFileName + " " + Messages.getString("PreferencesEditor.0009"), //$NON-NLS-1$ //$NON-NLS-2$
                    Messages.getString("PreferencesEditor.0010"), //$NON-NLS-1$ 
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The style is stored first and then applied together with the stored image name. A failure
     * leaves the new style stored.
     */
    public void setBgImageStyle(int imagePaintStyle) {
        ApplProperties.setProperty("main.background.image.style", Integer.toString(imagePaintStyle)); //$NON-NLS-1$

        String imageFileName = ApplProperties.getBgImageName();
        try {
            MediTools.getSoleInstance().getView().setDesktopBackgroundImage(
                    imageFileName, imagePaintStyle);
        } catch (Exception e) {
            MTUtil.showMessageDialog(this.getView(), Messages.getString("PreferencesEditor.0011") + //$NON-NLS-1$
                    " " + imageFileName + " " + Messages.getString("PreferencesEditor.0012"), //$NON-NLS-1$ //$NON-NLS-2$
                    Messages.getString("PreferencesEditor.0013"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * On any exception a "-- ... --" placeholder text is returned instead, so callers always get a
     * displayable string. The same holds for the three getters below.
     */
    public String getDBAccount() {
        try {
            return Database.getDBUserFromRegistry();
        } catch (Exception e) {
            e.printStackTrace();
            return "-- " + Messages.getString("PreferencesEditor.0000") + " --"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public String getDBPath() {
        try {
            return Database.getDBFileFromRegistry(true);
        } catch (Exception e) {
            e.printStackTrace();
            return "-- " + Messages.getString("PreferencesEditor.0001") + " --"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public String getDBHost() {
        try {
            return Database.getDBHostFromRegistry();
        } catch (Exception e) {
            e.printStackTrace();
            return "-- " + Messages.getString("PreferencesEditor.0002") + " --"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public String getNbMaxUser() {
        try {
            return Integer.toString(Database.getNbMaxUsers());
        } catch (Exception e) {
            e.printStackTrace();
            return "-- " + Messages.getString("PreferencesEditor.0003") + " --"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public String getInstallType() {
        // Checks run in order: single user, then client, then server. The first match decides, and
        // the placeholder covers none.
        if (Database.isSingleUserInstallation()) {
            return Messages.getString("PreferencesEditor.0004"); //$NON-NLS-1$
        } else if (Database.isClientInstallation()) {
            return Messages.getString("PreferencesEditor.0005"); //$NON-NLS-1$
        } else if (Database.isServerInstallation()) {
            return Messages.getString("PreferencesEditor.0006"); //$NON-NLS-1$
        } else {
            return "-- " + Messages.getString("PreferencesEditor.0007") + " --"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    public void setDBAccount(String dba) {
    }

    public void enterUserData() {
        UserDataDialog.openSerialDialog(MediTools.getSoleInstance().getView(),
                LicenseManager.getLicenseKey(), false);

        ((PreferencesEditorView) this.getView()).officeSettings();
        ((PreferencesEditorView) this.getView()).labelOrganization3Article2.setText(
                " " + ApplProperties.getStringProperty("main.orga") + "\"");

        // The menu state is refreshed only when the root model is MediTools.
        if (this.getRootModel() instanceof MediTools) {
            MediTools mt = (MediTools) this.getRootModel();
            mt.setMenuState();
        }
    }

    public boolean getFastReportSelectorOpen() {
        return ApplProperties.getBooleanProperty("fastReportSelector.openAtStart"); //$NON-NLS-1$
    }

    public void setFastReportSelectorOpen(boolean doOpen) {
        ApplProperties.setBooleanProperty("fastReportSelector.openAtStart", doOpen);
    }

    /**
     * Holds one report image and its placement. Index 2 uses the shared logo keys, and index 1
     * uses per-user signature keys built from _userName. Any other index leaves the key null.
     */
    class ImageHelperModel {

        public ImageHelperModel(String docName, int index) {
            _docName = docName;
            _index = index;
        }

        String getDocName() {
            return _docName;
        }

        void setDocName(String docName) {
            _docName = docName;
        }

        String _xmlImageTag = null;
        private ImageDocument _imageDocument = null;
        private byte[] _imageBuffer = null;
        private boolean _imageDirty = false;
        private String _imgExtension = null;
        String _documentId = null;
        private int _index;
        String _docName = null;
        private String _userName;

        public byte[] getImageBuffer() {
            return _imageBuffer;
        }

        public void setImageBuffer(byte[] buffer) {
            _imageBuffer = buffer;
        }

        public void setImageDirty(boolean imgDirty) {
            _imageDirty = imgDirty;
        }

        /**
         * Loads the image only for a non-empty id. If the document is missing or is not an
         * ImageDocument, the previous buffer, document and extension stay unchanged. Only the
         * exact types image/gif, image/jpg and image/png set an extension; any other type is
         * logged and the old extension is kept.
         */
        protected void initializeImageDocument() {
            String imageRef = _documentId;
            if (null != imageRef && !imageRef.equals("")) { //$NON-NLS-1$
                Document d = Database.getDocument(imageRef, false);
                if (null != d && d instanceof ImageDocument) {
                    _imageDocument = (ImageDocument) d;
                    _imageBuffer = _imageDocument.getBytes();
                    DocumentDescriptor idd = _imageDocument.getDescriptor();
                    if (idd.getMimetype().equalsIgnoreCase("image/gif")) { //$NON-NLS-1$
                        _imgExtension = "gif"; //$NON-NLS-1$
                    } else if (idd.getMimetype().equalsIgnoreCase("image/jpg")) { //$NON-NLS-1$
                        _imgExtension = "jpg"; //$NON-NLS-1$
                    } else if (idd.getMimetype().equalsIgnoreCase("image/png")) { //$NON-NLS-1$
                        _imgExtension = "png"; //$NON-NLS-1$
                    } else {
                        System.err.println("StammdatenEditor.initializeImageDocument : unkown mimeType : " + //$NON-NLS-1$
                                idd.getMimetype());
                    }
                }
            } else {
                _imageDocument = null;
                _imageBuffer = null;
                _imgExtension = null;
            }
        }

        /**
         * Lässt ein bereits in der Datenbank gespeichertes Bild dieses Typs
         * auswählen. Das aktuell verknüpfte Bild ist vorausgewählt.
         */
        public void loadImageIntern() {
            ArrayList<DocumentDescriptor> ddList = Database.getDescriptorSet().getDocumentDescriptors();
            ArrayList<DocumentDescriptor> picList = new ArrayList<DocumentDescriptor>();
            Object initialValue = null;
            for (DocumentDescriptor dd : ddList) {
                // This is a substring match on the document type, not equality.
                if (dd.getDocumenttype().contains(this._docName)) {
                    picList.add(dd);
                    if (dd.getDocumentid().equals(_documentId)) {
                        initialValue = dd;
                    }
                }
            }

            Object[] possibilities = picList.toArray();
            Object choosen = JOptionPane.showInputDialog(
                    ((Desktop) getRootModel()).getView(),
                    Messages.getString("PreferencesEditor.0014"), //$NON-NLS-1$
                    Messages.getString("PreferencesEditor.0015"), //$NON-NLS-1$ 
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    possibilities,
                    initialValue);

            // Null means the dialog was cancelled and nothing changes. Any choice, even the one
            // already linked, marks the image dirty.
            if (null != choosen) {
                _documentId = ((DocumentDescriptor) choosen).getDocumentid();
                _imageDirty = true;
                initializeImageDocument();
            }
        }

        public void loadImageExtern() {
            String path = ApplProperties.getProperty("image.path");

            // Filedialog Image laden
            ExtensionFileFilter filter = new ExtensionFileFilter(
                    new String[]{"gif", "jpg", "png"},
                    Messages.getString("StammdatenEditor.0006"));//$NON-NLS-1$

            JFileChooser chooser = new JFileChooser(System.getProperty("user.home")); //$NON-NLS-1$
            chooser.setFileFilter(filter);
            chooser.setAcceptAllFileFilterUsed(false);
            // A directory saved from an earlier load replaces the home directory as the starting
            // point.
            if (path != null) {
                chooser.setCurrentDirectory(new File(path));
            }
            int returnVal = chooser
                    .showDialog(((Desktop) getRootModel()).getView(), Messages.getString("StammdatenEditor.0007"));//$NON-NLS-1$
            if (returnVal != JFileChooser.APPROVE_OPTION) {
                return;
            }

            File infile = chooser.getSelectedFile();
            // The directory is remembered before reading, so it is kept even if reading the file
            // fails.
            ApplProperties.setProperty("image.path", infile.getParent());

            try {
                FileInputStream fin = new FileInputStream(infile);
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                Util.copyFile(fin, bout);
                _imageBuffer = bout.toByteArray();
                // This resolves to PreferencesEditor.setDirty, which does nothing.
                // saveImageChanges checks only _imageDirty.
                setDirty();
                _imageDirty = true;
                fin.close();
                bout.close();

                // The suffix test ignores case and has no dot, so "photo.JPG" gives "jpg". An
                // unmatched name such as "x.jpeg" clears the buffer and resets _imageDirty, so the
                // next saveImageChanges keeps the stored image.
                if (infile.getName().toLowerCase().endsWith("jpg")) { //$NON-NLS-1$
                    _imgExtension = "jpg"; //$NON-NLS-1$
                } else if (infile.getName().toLowerCase().endsWith("png")) { //$NON-NLS-1$
                    _imgExtension = "png"; //$NON-NLS-1$
                } else if (infile.getName().toLowerCase().endsWith("gif")) { //$NON-NLS-1$
                    _imgExtension = "gif"; //$NON-NLS-1$
                } else {
                    System.err.println("StammdatenEditor.loadImage : unknown file extension " + infile.getName());
                    _imageBuffer = null;
                    _imageDirty = false;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                MTUtil.showMessageDialog(((Desktop) getRootModel()).getView(),
                        Messages.getString("StammdatenEditor.0008") + ":\n" + ex.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        /**
         * @return Der Benutzername.
         */
        public String getUserName() {
            return _userName;
        }

        /**
         * Writes pending image changes and returns the document id to store, or null. When nothing
         * is dirty it only returns the current id. A dirty null buffer deletes the stored
         * document. Otherwise it creates a new document or updates the existing one.
         */
        public String saveImageChanges() {
            if (!_imageDirty) {
                if (null != _imageDocument) {
                    return _imageDocument.getDescriptor().getDocumentid();
                }
                return null;
            }

            if (null == _imageBuffer) {
                if (null != _imageDocument) {
                    Database.deleteDocument(_imageDocument.getDescriptor());
                    _imageDocument = null;
                    _imgExtension = null;
                }
                return null;
            }

            if (null == _imageDocument) {
                PersonDescriptor pd = null;
                // _imgExtension must be non-null here; it is upper-cased to find the image type,
                // so "png" becomes "PNG". A null PersonDescriptor is passed, so the image is not
                // tied to a person.
                _imageDocument = (ImageDocument) ImageType.getByMetaID(_imgExtension.toUpperCase()).createNewDocument(pd);
                Database.createDocument(_imageDocument);
                _imageDocument.setBytes(_imageBuffer);
                Database.updateDocument(_imageDocument);

                // The document type is set to _docName. loadImageIntern later finds this image by
                // checking whether the type contains that name.
                if (null != _imgExtension || null != _docName) {
                    DocumentDescriptor idd = _imageDocument.getDescriptor();
                    if (null != _imgExtension) {
                        idd.setMimetype("image/" + _imgExtension);
                    }

                    if (null != _docName && _docName.length() > 0) {
                        idd.setDocumenttype(_docName);
                    }
                    Database.updateDocumentDescriptor(idd);
                }
            } else {
                // For an existing document only the bytes and the mimetype are rewritten; the
                // document type stays as it was.
                _imageDocument.setBytes(_imageBuffer);
                Database.updateDocument(_imageDocument);
                if (null != _imgExtension) {
                    DocumentDescriptor idd = _imageDocument.getDescriptor();
                    idd.setMimetype("image/" + _imgExtension);
                    Database.updateDocumentDescriptor(idd);
                }
            }

            _imageDirty = false;
            return _imageDocument.getDescriptor().getDocumentid();
        }

        public void setImageDocumentId(String documentid) {
            _documentId = documentid;
            initializeImageDocument();
        }

        double getLeft() {
            String key = null;

            if (_index == 2) {
                key = "reportPicture.logo.left";
            } else if (_index == 1) {
                key = ApplProperties.getUserKey("reportPicture.sign.left", _userName);
            }

            return getDoubleProp(key);
        }

        double getWidth() {
            String key = null;

            if (_index == 2) {
                key = "reportPicture.logo.width";
            } else if (_index == 1) {
                key = ApplProperties.getUserKey("reportPicture.sign.width", _userName);
            }
            getDoubleProp(key);
            return getDoubleProp(key);
        }

        double getHeight() {
            String key = null;
            if (_index == 2) {
                key = "reportPicture.logo.height";
            } else if (_index == 1) {
                key = ApplProperties.getUserKey("reportPicture.sign.height", _userName);
            }

            return getDoubleProp(key);
        }

        /**
         * Any value that does not parse, including a missing property, yields 0.
         */
        private double getDoubleProp(String key) {
            try {
                return Double.parseDouble(ApplProperties.getProperty(key));
            } catch (Exception e) {
                return 0;
            }
        }

        public void setLeft(double left) {
            String key = null;
            if (_index == 2) {
                key = "reportPicture.logo.left";
            } else if (_index == 1) {
                key = ApplProperties.getUserKey("reportPicture.sign.left", _userName);
            }

            // Values are stored with the default double-to-string form, so 3 is stored as "3.0"
            // and 2.5 as "2.5"; getDoubleProp parses them back.
            ApplProperties.setProperty(key, left + "");
        }

        public void setWidth(double w) {
            String key = null;
            if (_index == 2) {
                key = "reportPicture.logo.width";
            } else if (_index == 1) {
                key = ApplProperties.getUserKey("reportPicture.sign.width", _userName);
            }
            ApplProperties.setProperty(key, w + "");
        }

        public void setHeight(double h) {
            String key = null;
            if (_index == 2) {
                key = "reportPicture.logo.height";
            } else if (_index == 1) {
                key = ApplProperties.getUserKey("reportPicture.sign.height", _userName);
            }
            ApplProperties.setProperty(key, h + "");

        }

        /**
         * The user name must be set before the key is built, because the signature id is stored
         * per user. If no id is stored, setImageDocumentId clears the buffer, document and
         * extension.
         */
        public void setUserName(String userName) {
            _userName = userName;
            String key = ApplProperties.getUserKey("reportPicture.sign.docmentid", _userName);
            String docId = ApplProperties.getProperty(key);
            setImageDocumentId(docId);
        }

    }

    ImageHelperModel _ihmLogo = null;

    public ImageHelperModel getLogoImageHelperModel() {
        return _ihmLogo;
    }

    ImageHelperModel _ihmSign = null;

    public ImageHelperModel getSignImageHelperModel() {
        return _ihmSign;
    }

}

package com.privotix.meditools;
import com.privotix.framework.Desktop;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.security.BasicLicenseDialog;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import java.util.ArrayList;

/**
 * Supplies the desktop with its menu layouts before and after login, the shortcut and quick button
 * commands, and the license check at startup.
 */
public class MediTools extends Desktop implements AutomaticUpdateListener {

    /**
     * When true, both unlocked menu layouts get the extra submenu appended after Help.
     */
    public static boolean _isMedicenterRunning = false;
    /**
     * When false, checkSerial() sets a service license and passes without reading the registry or
     * showing any dialog.
     */
    public static boolean _doRunWithGui = true;


    @Override
    protected ArrayList<String> shortcutCommandList() {
        ArrayList<String> al = new ArrayList<String>();
        al.add("newPatient");
        al.add("newDocument"); // 2
        al.add("fastF066");
        al.add("graphicBupReport");
        al.add("graphicBupHistory");
        al.add("fastReport01"); // 6
        al.add("fastReport02");
        al.add("fastReport03");
        al.add("openSelection");  // 9
        al.add("saveChanges");  //10
        al.add("generateRTF");  //11
        al.add("openNavigator"); //12
        al.add("openDeviceManager"); //13
        al.add("openBUP"); // 14
        al.add("openLT5"); // 15
        al.add("viewNormdata"); // 16
        al.add("print");
        al.add("undo");
        al.add("redo");
        al.add("copy");
        al.add("cut");
        al.add("paste");
        al.add("openContextMenuConfigurator"); // 23
        al.add("openUserManager"); //24
        return al;
    }

    /**
     * quickButtonList: reads the configured quick button commands; if none are
     * configured, a fixed default selection is used.
     */
    @Override
    public String[] quickButtonList() {

        // The configured list is returned as read and is not checked against
        // shortcutCommandList().
        String[] selected = ApplProperties.getPropertyArray("quickbuttons.command");

        // A missing property (null) and an empty list both fall back to the same four defaults.
        if (selected == null || selected.length == 0) {
            // Each default command also appears in shortcutCommandList().
            selected = new String[4];
            selected[0] = "newPatient";
            selected[1] = "openLT5";
            selected[2] = "fastF066";
            selected[3] = "fastReport01";
        }
        return selected;
    }

    /**
     * Returns a new array one longer than oldMenu with submenu as the last entry. The submenus
     * themselves are shared by reference, and oldMenu is left unchanged. An empty oldMenu gives a
     * one-entry menu; a null oldMenu throws NullPointerException.
     */
    private static Object[][][] appendMenu(Object[][] submenu, Object[][][] oldMenu) {
        Object[][][] newMenu = new Object[oldMenu.length + 1][][];
        for (int i = 0; i < oldMenu.length; i++) {
            newMenu[i] = oldMenu[i];
        }
        // The new submenu always goes last, after Help.
        newMenu[oldMenu.length] = submenu;
        return newMenu;
    }


    @Override
    protected Object[][][] unlockedMenuDescription() {
        // The menu in use is the _8 layout.
        return unlockedMenuDescription_8();
    }

    /**
     * Each submenu is an Object[][] whose first row is the title. Item rows are {label, command,
     * Boolean}; {"", ""} rows are separators. The exit row has no Boolean, and the Window title
     * row carries a Boolean and has no items.
     */
    protected Object[][][] unlockedMenuDescription_7() {
        // The license state is read once per call, so the isLicensed and isLicensedFull flags
        // reflect the moment the description is built.
        Boolean isLicensed = new Boolean(LicenseManager.isLicensed());
        Boolean isLicensedFull = new Boolean(LicenseManager.isLicensedFull());
        Object[][][] menu = {
                // 0
                {{Messages.getString("MediTools.0014")}, // Document
                        {Messages.getString("MediTools.0015"), "newDocument", Boolean.FALSE},
                        {Messages.getString("MediTools.0016"), "fastF066", Boolean.FALSE},
                        {Messages.getString("MediTools.0017"), "fastReport01", Boolean.FALSE},
                        {Messages.getString("MediTools.0018"), "fastReport02", Boolean.FALSE},
                        {Messages.getString("MediTools.0019"), "fastReport03", Boolean.FALSE},
                        {Messages.getString("MediTools.0020"), "openSelection", Boolean.FALSE},
                        {Messages.getString("MediTools.0021"), "saveChanges", Boolean.FALSE},
                        {Messages.getString("MediTools.0022"), "renameSelection", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0023"), "deleteSelection", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0024") + "...", "importDocument",
                                isLicensed},
                        {Messages.getString("MediTools.0025"), "exportDocument", isLicensed},
                        {"", ""},
                        {Messages.getString("MediTools.0026") + "...", "generateReport",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0027"), "graphicBupReport",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0028"), "graphicBupHistory",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0029"), "newPatient", isLicensed},
                        {Messages.getString("MediTools.0301"), "newTrainer", isLicensed},
                        {Messages.getString("MediTools.0030"), "deletePatient", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0031"), "print", Boolean.FALSE},
                        {Messages.getString("MediTools.0032") + "...", "printPreview",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0033"), "logout", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0034"), "exit"}},

                // 1
                {{Messages.getString("MediTools.0035")}, // Edit
                        {Messages.getString("MediTools.0036"), "undo", Boolean.FALSE},
                        {Messages.getString("MediTools.0037"), "redo", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0038"), "cut", Boolean.FALSE},
                        {Messages.getString("MediTools.0039"), "copy", Boolean.FALSE},
                        {Messages.getString("MediTools.0040"), "paste", Boolean.FALSE},
                        {Messages.getString("MediTools.0041"), "delete", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0042"), "selectAll", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0043"), "insertItem", Boolean.FALSE},
                        {Messages.getString("MediTools.0044"), "insertMenu", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0045"), "insertItemSub", Boolean.FALSE},
                        {Messages.getString("MediTools.0046"), "insertMenuSub", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0047") + "/" + Messages.getString(
                                "MediTools.0048"), "editItem", Boolean.FALSE},
                        {Messages.getString("MediTools.0049") + "/" + Messages.getString(
                                "MediTools.0050"), "deleteItem", Boolean.FALSE}
                },

                // 2
                {{Messages.getString("MediTools.0051")}, // Tools
                        {Messages.getString("MediTools.0052"), "openNavigator",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0329"), "openFastReportSelector", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0053"), "openDeviceManager",
                                isLicensed},
                        {Messages.getString("MediTools.0054"), "openBUP", isLicensed},
                        {Messages.getLT5String("MediTools.0302"), "openLT5", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0055"), "viewNormdata", Boolean.TRUE},
                        {Messages.getString("MediTools.0311"), "viewAuxiliary", isLicensedFull},
                        {"", ""},
                        {Messages.getString("MediTools.0056"), "export", Boolean.FALSE},
                        {Messages.getString("MediTools.0057"), "createExcelList",
                                 Boolean.FALSE},

                        {"", ""},

                        {Messages.getString("MediTools.0058"),
                                "checkAndRepairDocuments", Boolean.FALSE},
                        {Messages.getString("MediTools.0059"), "updateDatabase",
                                Boolean.TRUE}},

                // 3
                {{Messages.getString("MediTools.0060")}, // Admin
                        {Messages.getString("MediTools.0061"),
                                "openContextMenuConfigurator", Boolean.FALSE},
                        {Messages.getString("MediTools.0062"), "openTemplateManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0063"), "openUserManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0064"), "openDocumentTypeManager",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0065"), "changePassword",
                                isLicensed},
                        {Messages.getString("MediTools.0066"), "changeDBPassword",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0067"), "backupDatabases",
                                Boolean.FALSE},

                        {"", ""},

                        {Messages.getString("MediTools.0068"), "readOldDb",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0069"), "importOrthofix",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0070"), "openPreferences",
                                Boolean.TRUE}},

                // 4
                {{Messages.getString("MediTools.0071"), Boolean.TRUE}}, // Window

                // 5
                {{Messages.getString("MediTools.0072")}, // Help
                        {Messages.getString("MediTools.0073"), "helpContents",
                                Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0074"), "saveErrorReport",
                                Boolean.TRUE},
                        {"FTP", "ftp", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0075") + " " + "MediTOOLs",
                                "about", Boolean.TRUE}}};

        // Adds the seventh submenu (index 6). Its labels are fixed German strings and do not go
        // through Messages, so they are not localized.
        if (MediTools._isMedicenterRunning) {
            Object[][] subMenuCenter = {
                    {"&Zentrale", Boolean.TRUE},
                    {"Datei entschlüsseln", "decryptFile", Boolean.FALSE},
                    {"Alle Dateien entschlüsseln", "decryptAllFiles", Boolean.FALSE},
                    {"", ""},
                    {"Alles importieren", "importAllDocuments", Boolean.TRUE},
                    {"", ""},
                    {"Seriennummer generieren", "generateSerial", Boolean.FALSE},
                    {"Freigabeschlüssel generieren", "generateKey", Boolean.FALSE},
                    {"", ""},
                    {"Passwort verschlüsseln", "encryptPwd", Boolean.FALSE},
            };
            menu = appendMenu(subMenuCenter, menu);
        }
        return menu;
    }

    /**
     * Same row format as _7. Compared with _7, the Admin menu is reordered and gains openLicense,
     * openCustomTestStepEditor and importWWTT. Tools gains openDownloadManager, Help gains three
     * link items, and openFastReportSelector starts as FALSE.
     */
    protected Object[][][] unlockedMenuDescription_8() {
        // The license state is read once per call, so the isLicensed and isLicensedFull flags
        // reflect the moment the description is built.
        Boolean isLicensed = new Boolean(LicenseManager.isLicensed());
        Boolean isLicensedFull = new Boolean(LicenseManager.isLicensedFull());
        Object[][][] menu = {
                // 0
                {{Messages.getString("MediTools.0014")}, // Document
                        {Messages.getString("MediTools.0015"), "newDocument", Boolean.FALSE},
                        {Messages.getString("MediTools.0016"), "fastF066", Boolean.FALSE},
                        {Messages.getString("MediTools.0017"), "fastReport01", Boolean.FALSE},
                        {Messages.getString("MediTools.0018"), "fastReport02", Boolean.FALSE},
                        {Messages.getString("MediTools.0019"), "fastReport03", Boolean.FALSE},
                        {Messages.getString("MediTools.0020"), "openSelection", Boolean.FALSE},
                        {Messages.getString("MediTools.0021"), "saveChanges", Boolean.FALSE},
                        {Messages.getString("MediTools.0022"), "renameSelection", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0023"), "deleteSelection", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0024") + "...", "importDocument",
                                isLicensed},
                        {Messages.getString("MediTools.0025"), "exportDocument", isLicensed},
                        {"", ""},
                        {Messages.getString("MediTools.0026") + "...", "generateReport",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0027"), "graphicBupReport",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0028"), "graphicBupHistory",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0029"), "newPatient", isLicensed},
                        {Messages.getString("MediTools.0301"), "newTrainer", isLicensed},
                        {Messages.getString("MediTools.0030"), "deletePatient", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0031"), "print", Boolean.FALSE},
                        {Messages.getString("MediTools.0032") + "...", "printPreview",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0033"), "logout", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0034"), "exit"}},

                // 1
                {{Messages.getString("MediTools.0035")}, // Edit
                        {Messages.getString("MediTools.0036"), "undo", Boolean.FALSE},
                        {Messages.getString("MediTools.0037"), "redo", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0038"), "cut", Boolean.FALSE},
                        {Messages.getString("MediTools.0039"), "copy", Boolean.FALSE},
                        {Messages.getString("MediTools.0040"), "paste", Boolean.FALSE},
                        {Messages.getString("MediTools.0041"), "delete", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0042"), "selectAll", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0043"), "insertItem", Boolean.FALSE},
                        {Messages.getString("MediTools.0044"), "insertMenu", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0045"), "insertItemSub", Boolean.FALSE},
                        {Messages.getString("MediTools.0046"), "insertMenuSub", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0047") + "/" + Messages.getString(
                                "MediTools.0048"), "editItem", Boolean.FALSE},
                        {Messages.getString("MediTools.0049") + "/" + Messages.getString(
                                "MediTools.0050"), "deleteItem", Boolean.FALSE}
                },

                // 2
                {{Messages.getString("MediTools.0051")}, // Tools
                        {Messages.getString("MediTools.0052"), "openNavigator",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0329"), "openFastReportSelector", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0053"), "openDeviceManager",
                                isLicensed},
                        {Messages.getString("MediTools.0054"), "openBUP", isLicensed},
                        {Messages.getLT5String("MediTools.0302"), "openLT5", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0055"), "viewNormdata", Boolean.TRUE},
                        {Messages.getString("MediTools.0311"), "viewAuxiliary", isLicensedFull},
                        {"", ""},
                        {Messages.getString("MediTools.0056"), "export", Boolean.FALSE},
                        {Messages.getString("MediTools.0057"), "createExcelList",
                        Boolean.FALSE},

                        {"", ""},

                        {Messages.getString("MediTools.0058"),
                                "checkAndRepairDocuments", Boolean.FALSE},
                        {Messages.getString("MediTools.0059"), "updateDatabase",
                                Boolean.TRUE},

                        {Messages.getString("MediTools.0354"), "openDownloadManager",
                                Boolean.TRUE}
                },

                // 3
                {{Messages.getString("MediTools.0060")}, // Admin
                        {Messages.getString("MediTools.0070"), "openPreferences",
                                Boolean.TRUE},
                        {Messages.getString("MediTools.0350"), "openLicense", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0062"), "openTemplateManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0063"), "openUserManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0064"), "openDocumentTypeManager",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0330"), "openCustomTestStepEditor",
                                Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0065"), "changePassword",
                                isLicensed},
                        {Messages.getString("MediTools.0066"), "changeDBPassword",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0067"), "backupDatabases",
                                Boolean.FALSE},

                        {"", ""},

                        {Messages.getString("MediTools.0068"), "readOldDb",
                                Boolean.FALSE},
                        {Messages.getString("MediTools.0069"), "importOrthofix",
                        Boolean.FALSE},
                        {Messages.getString("MediTools.0331"), "importWWTT",
                                Boolean.FALSE}
                },

                // 4
                {{Messages.getString("MediTools.0071"), Boolean.TRUE}}, // Window

                // 5
                {{Messages.getString("MediTools.0072")}, // Help
                        {Messages.getString("MediTools.0073"), "helpContents",
                                Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0074"), "saveErrorReport",
                                Boolean.TRUE},
                        {"FTP", "ftp", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0339"), "gotoAssist", Boolean.TRUE},
                        {Messages.getString("MediTools.0332"), "gotoMeeting", Boolean.TRUE},
                        {Messages.getString("MediTools.0340"), "homepageMeditech", Boolean.TRUE},
                        {"", ""},
                        {Messages.getString("MediTools.0075") + " " + "MediTOOLs",
                                "about", Boolean.TRUE}}};

        // Adds the seventh submenu (index 6) after Help. It is the same as in _7 plus
        // normDataCreation, with fixed German labels.
        if (MediTools._isMedicenterRunning) {
            Object[][] subMenuCenter = {
                    {"&Zentrale", Boolean.TRUE},
                    {"Datei entschlüsseln", "decryptFile", Boolean.FALSE},
                    {"Alle Dateien entschlüsseln", "decryptAllFiles", Boolean.FALSE},
                    {"", ""},
                    {"Alles importieren", "importAllDocuments", Boolean.TRUE},
                    {"Normdatenerstellung", "normDataCreation", Boolean.TRUE},
                    {"", ""},
                    {"Seriennummer generieren", "generateSerial", Boolean.FALSE},
                    {"Freigabeschlüssel generieren", "generateKey", Boolean.FALSE},
                    {"", ""},
                    {"Passwort verschlüsseln", "encryptPwd", Boolean.FALSE},
            };
            menu = appendMenu(subMenuCenter, menu);
        }
        return menu;
    }

    /**
     * Overrides the flags from the menu description for the commands named here; commands not
     * named keep the flag from the description. License state and privilege are read fresh on
     * every call.
     */
    public void setMenuState() {
        // These two items are enabled whatever the privilege level or license.
        changeMenuItem("updateDatabase", true);
        changeMenuItem("openLicense", true);
        if (MTAuthenticator.getCurrentPriv() == 2) {
            // The user manager needs privilege level 2 and a license; every other item in this
            // branch needs only the privilege level.
            changeMenuItem("openUserManager", LicenseManager.isLicensed());
            changeMenuItem("openPreferences", true);
            changeMenuItem("openDocumentTypeManager", true);
            // Even at privilege level 2, this item is enabled only when the language is German.
            changeMenuItem("openContextMenuConfigurator", Language.isGerman());
            changeMenuItem("openTemplateManager", true);
        } else {
            changeMenuItem("openUserManager", false);
            changeMenuItem("openPreferences", false);
            changeMenuItem("openDocumentTypeManager", false);
            changeMenuItem("openContextMenuConfigurator", false);
            changeMenuItem("openTemplateManager", false);
        }
        changeMenuItem("importDocument", LicenseManager.isLicensed());
        changeMenuItem("newPatient", LicenseManager.isLicensed());
        changeMenuItem("newTrainer", LicenseManager.isLicensed());
        changeMenuItem("deletePatient", LicenseManager.isLicensed());
        changeMenuItem("openDeviceManager", LicenseManager.isLicensed());
        changeMenuItem("openBUP", LicenseManager.isLicensed());
        // The description sets this flag to TRUE, but here it follows the license, so the enabled
        // state after this call depends on isLicensed().
        changeMenuItem("openLT5", LicenseManager.isLicensed());

        changeMenuItem("export", LicenseManager.isLicensed());
        changeMenuItem("checkAndRepairDocuments", LicenseManager.isLicensed());
        // Needs both a full license and the "can.tables" property to be true.
        changeMenuItem("createExcelList", LicenseManager.isLicensedFull() && ApplProperties.getBooleanProperty("can.tables"));
        changeMenuItem("viewAuxiliary", LicenseManager.isLicensedFull());
        changeMenuItem("openFastReportSelector", LicenseManager.isLicensedFull());

        // Only privilege level 2 with a license enables the import, backup and editor items below,
        // some of which also need a full license.
        boolean canDo = LicenseManager.isLicensed() && MTAuthenticator.getCurrentPriv() == 2;
        changeMenuItem("readOldDb", canDo);
        // With && in this order, testOrthofix() is evaluated even when canDo is false, and
        // testWWTT() likewise on the next line.
        changeMenuItem("importOrthofix", testOrthofix() && canDo);
        changeMenuItem("importWWTT", testWWTT() && canDo && LicenseManager.isLicensedFull());
        changeMenuItem("openCustomTestStepEditor", canDo && LicenseManager.isLicensedFull());
        changeMenuItem("backupDatabases", canDo);
        changeMenuItem("importAllDocuments", LicenseManager.isLicensedFull() && canDo);

        // Needs a license, privilege level 2, and a server or client database installation.
        changeMenuItem("changeDBPassword", LicenseManager.isLicensed() && (Database.isServerInstallation() ||
                Database.isClientInstallation()) && MTAuthenticator.getCurrentPriv() == 2);
    }



    /**
     * The menu shown before login has only File, with login and exit, and no license or privilege
     * checks.
     */
    @Override
    protected Object[][][] defaultMenuDescription() {

        Object[][][] md = {
                // 0
                {{Messages.getString("MediTools.0076")}, // File
                        {Messages.getString("MediTools.0077"), "login", Boolean.FALSE},
                        {"", ""},
                        {Messages.getString("MediTools.0078"), "exit", Boolean.TRUE}}};
        return md;
    }


    /**
     * The result is taken from isLicensed() before any dialog opens, so a license entered in
     * BasicLicenseDialog does not change what this call returns; an unlicensed start with registry
     * access always returns false. Returns true only when licensed or when running without a GUI.
     */
    protected boolean checkSerial(ProgressView progress) throws Exception {

        // Log level 9 marks progress through the license check.
        MTUtil.logprint(9, "Meditools.checkSerial mark 1");

        // Without a GUI the registry read, expiration check and every dialog are skipped, a
        // service license is set and the check always passes.
        if (!MediTools._doRunWithGui) {
            LicenseManager.setServiceLicense();
            return true;
        }

        // The license queries below run after the registry is read and the expiration date is
        // checked, so they see the result of both.
        LicenseManager.readRegistry(getRegistryRoot());
        MTUtil.logprint(9, "Meditools.checkSerial mark 2");

        LicenseManager.checkExpirationDate();
        // The license summary goes to standard output in addition to the log. Each active license
        // kind adds one word, followed by the maximum user count.
        System.out.println("Lizenzmanager: " +
                        (LicenseManager.isLicensedLight() ? " Light" : "") +
                        (LicenseManager.isLicensedFull() ? " Full" : "") +
                        (LicenseManager.isLicensedServer() ? " Server" : "") +
                        (LicenseManager.isHaPaLicensed() ? " Hapa" : "") +
                        " MaxUser=" + LicenseManager.getNbMaxUser()
        );

        boolean ok = LicenseManager.isLicensed();
        if (!ok) {
            // Without registry access the user only gets a message and no license dialog is
            // offered.
            if (!LicenseManager.checkRegistryAccess()) { // kein Registry-Zugang
                MTUtil.showMessageDialog(getView(), Messages.getString(
                        "MediTools.0079") + "\n" + Messages.getString("MediTools.0080") + "\n" + Messages.getString(
                        "MediTools.0081") + "\n" + Messages.getString("MediTools.0082"), Messages.getString(
                        "MediTools.0083"), 1);
                return false;
            } else {
                // progress may be null. When given, its frame is hidden before the dialog is
                // created and shown again once startUp() and toFront() have returned.
                if (progress != null) progress.getFrame().setVisible(false);

                BasicLicenseDialog extDialog = new BasicLicenseDialog(getView());
                extDialog.startUp();
                extDialog.toFront();
                if (progress != null) progress.getFrame().setVisible(true);
            }
        }
        return ok;
    }

}

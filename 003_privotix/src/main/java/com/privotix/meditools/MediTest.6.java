package com.privotix.meditools;

import com.privotix.meditools.appl.GraphicBUPReportViewerModel;
import com.privotix.meditools.comm.Blitz10S_BlitzboySetup;
import com.privotix.meditools.comm.Blitz10_BlitzboyDataset;
import com.privotix.meditools.comm.BrainA10S_BrainboyAuditivSetup;
import com.privotix.meditools.comm.BrainA10_BrainboyAuditivDataset;
import com.privotix.meditools.comm.BrainV10S_BrainboyVisuellSetup;
import com.privotix.meditools.comm.BrainV10_BrainboyVisuellDataset;
import com.privotix.meditools.comm.Lang10S_LangboySetup;
import com.privotix.meditools.comm.Lang10_LangboyDataset;
import com.privotix.meditools.comm.OSA30_Dataset;
import com.privotix.meditools.comm.OSAXMLDocumentType;
import com.privotix.meditools.comm.Rihoe10S_RihoeboySetup;
import com.privotix.meditools.comm.Rihoe10_RihoeboyDataset;
import com.privotix.meditools.comm.SYT22_Dataset;
import com.privotix.meditools.comm.SYTXMLDocumentType;
import com.privotix.meditools.comm.Sound10S_SoundboySetup;
import com.privotix.meditools.comm.Sound10_SoundboyDataset;
import com.privotix.meditools.comm.Sync10S_SyncboySetup;
import com.privotix.meditools.comm.Sync10_SyncboyDataset;
import com.privotix.meditools.comm.Trio10S_TrioboySetup;
import com.privotix.meditools.comm.Trio10_TrioboyDataset;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseInstance;
import com.privotix.meditools.documents.types.BlitzboyDocumentType;
import com.privotix.meditools.documents.types.BrainboyAuditivDocumentType;
import com.privotix.meditools.documents.types.BrainboyVisuellDocumentType;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.DocumentTypeList;
import com.privotix.meditools.documents.types.EditorType;
import com.privotix.meditools.documents.types.GraphicBUPReportXMLDocumentType;
import com.privotix.meditools.documents.types.GraphicBupReportXMLEditorType;
import com.privotix.meditools.documents.types.ImageType;
import com.privotix.meditools.documents.types.ImageViewerType;
import com.privotix.meditools.documents.types.LangboyDocumentType;
import com.privotix.meditools.documents.types.PlainTextDocumentType;
import com.privotix.meditools.documents.types.PlainTextEditorType;
import com.privotix.meditools.documents.types.RTFDocumentType;
import com.privotix.meditools.documents.types.RTFEditorType;
import com.privotix.meditools.documents.types.RihoeboyDocumentType;
import com.privotix.meditools.documents.types.SoundboyDocumentType;
import com.privotix.meditools.documents.types.SyncboyDocumentType;
import com.privotix.meditools.documents.types.TrioboyDocumentType;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.word.WordDocumentType;
import com.privotix.meditools.word.WordEditorType;

/**
 * Holds the setup routine that fills the document type list and the database with the built-in
 * types, templates and documents.
 */
public class MediTest {

  // Verzeichnisnamen
  private static String ENGINEERING_PATH = BASE_PATH + "data/de_de/engineering/xsl/";

  // Baut die Liste der eingebauten Dokumenttypen, Editoren und Viewer neu auf und schreibt sie als Standard-Typliste.
  public static void createTypeList(boolean doCreateEditorPackages) {

    try {
      // Starts from a new, empty type list. Every addDocumentType call below, including those made
      // inside the helper methods, adds to this list, and it is the list written out at the end.
      DocumentType.setTypeList(new DocumentTypeList());

      // Removes all type entries from the database before anything is re-registered. This keeps a
      // second run from mixing old entries with the freshly built list, so this call has to come
      // before the first createBuiltInEditor.
      Database.clearAllTypeEntries();

      // Relative update root for the current language. It ends with "/", so an update folder name
      // is appended directly. For example, a directory "de_de" plus "120314" gives
      // "data/de_de/updates/120314".
      String updatePath = "data/"+Language.getDirectory()+"/updates/";

      // Reused by every block below. Each block sets editorName and documentVersion again before
      // its create call.
      String editorName = null;
      String documentVersion = null;

      //----------------------------------
      // F066-Berichte
      //----------------------------------
      editorName = Messages.getString("MediTest.0131");
      documentVersion = "1.0";
      String templateName = "tpl_F066_1_0";
      // The document version is passed twice, once as the editor version and once as the type
      // version. The editor id, template name and MIME type all encode the same version, for
      // example 1.0 gives "ed_F066_1_0", "tpl_F066_1_0" and "text/xml/F066_1.0". Keep all four in
      // step when adding a version.
      createBuiltInEditor(editorName, documentVersion, "ed_F066_1_0", Messages.getString("MediTest.0132"), documentVersion, "text/xml/F066_1.0", "F066", templateName, true, true);

      // Packages are built only on request. The editor itself is registered above whether or not
      // this block runs.
      if (doCreateEditorPackages) {
        // The language checks decide which update folders get a copy of this editor. One editor
        // version can be packaged into several folders, and each call writes one package.
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/F066_1.0", "F066");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F066_1.0", "F066");
        }
      }

      editorName = Messages.getString("MediTest.0133");
      documentVersion = "1.1";
      templateName = "tpl_F066_1_1";
      createBuiltInEditor(editorName, documentVersion, "ed_F066_1_1", Messages.getString("MediTest.0134"), documentVersion, "text/xml/F066_1.1", "F066", templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/F066_1.1", "F066");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F066_1.1", "F066");
        }
      }

      editorName = Messages.getString("MediTest.0135");
      documentVersion = "2.0";
      templateName = "tpl_F066_2_0";
      createBuiltInEditor(editorName, documentVersion, "ed_F066_2_0", Messages.getString("MediTest.0136"), documentVersion, "text/xml/F066_2.0", "F066", templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/F066_2.0", "F066");
        }

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/F066_2.0", "F066");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F066_2.0", "F066");
        }
      }

      editorName = Messages.getString("MediTest.0137");
      documentVersion = "2.1";
      templateName = "tpl_F066_2_1";
      createBuiltInEditor(editorName, documentVersion, "ed_F066_2_1", Messages.getString("MediTest.0138"), documentVersion, "text/xml/F066_2.1", "F066", templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman()) {
          createEditorPackage(updatePath+"70910", "text/xml/F066_2.1", "F066");
        }

        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/F066_2.1", "F066");
        }

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/F066_2.1", "F066");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F066_2.1", "F066");
        }
      }

      editorName = Messages.getString("MediTest.0139");
      documentVersion = "2.2";
      templateName = "tpl_F066_2_2";
      createBuiltInEditor(editorName, documentVersion, "ed_F066_2_2", Messages.getString("MediTest.0140"), documentVersion, "text/xml/F066_2.2", "F066", templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman()) {
          createEditorPackage(updatePath+"70910", "text/xml/F066_2.2", "F066");
        }

        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_0_2, "text/xml/F066_2.2", "F066");
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/F066_2.2", "F066");
        }

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/F066_2.2", "F066");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F066_2.2", "F066");
        }
      }

      editorName = Messages.getString("MediTest.0141");
      documentVersion = "2.3";
      templateName = "tpl_F066_2_3";
      createBuiltInEditor(editorName, documentVersion, "ed_F066_2_3", Messages.getString("MediTest.0142"), documentVersion, "text/xml/F066_2.3", "F066", templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_0_3, "text/xml/F066_2.3", "F066");
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/F066_2.3", "F066");
        }

        // No language check, so this folder gets the 2.3 package for every language.
        createEditorPackage(updatePath+"100115", "text/xml/F066_2.3", "F066");

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/F066_2.3", "F066");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F066_2.3", "F066");
        }
      }

      // Same message keys as the 2.3 block above. Only the version, editor id, template and MIME
      // type change.
      editorName = Messages.getString("MediTest.0141");
      documentVersion = "3.0";
      templateName = "tpl_F066_3_0";
      createBuiltInEditor(editorName, documentVersion, "ed_F066_3_0", Messages.getString("MediTest.0142"), documentVersion, "text/xml/F066_3.0", "F066", templateName, true, true);

      if (doCreateEditorPackages) {
        // Version 3.0 is packaged only into this folder, for every language.
        createEditorPackage(updatePath+"130924", "text/xml/F066_3.0", "F066");
      }

      //----------------------------------
      // F073-Berichte
      //----------------------------------

      editorName = Messages.getString("MediTest.0143");
      // Version 2.0 is registered before 1.0 here. Registration follows code order, not version
      // order.
      documentVersion = "2.0";
      templateName = "tpl_F073_2_0";
      createBuiltInEditor(editorName, documentVersion, "ed_F073_2_0", Messages.getString("MediTest.0144"), documentVersion, "text/xml/F073_2.0", "F073", templateName, true, true);

      if (doCreateEditorPackages) {
        createEditorPackage(updatePath+"130924", "text/xml/F073_2.0", "F073");
      }


      editorName = Messages.getString("MediTest.0143");
      documentVersion = "1.0";
      templateName = "tpl_F073_1_0";
      createBuiltInEditor(editorName, documentVersion, "ed_F073_1_0", Messages.getString("MediTest.0144"), documentVersion, "text/xml/F073_1.0", "F073", templateName, true, true);

      if (doCreateEditorPackages) {
        // These two folders get the F073 1.0 package for every language. Only the later folders
        // are limited by language.
        createEditorPackage(updatePath+"100101", "text/xml/F073_1.0", "F073");
        createEditorPackage(updatePath+"100115", "text/xml/F073_1.0", "F073");

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/F073_1.0", "F073");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F073_1.0", "F073");
        }
      }

      //------------------
      // EPA-Dokumente
      //------------------

      editorName = Messages.getString("MediTest.0145");
      documentVersion = "1.0";
      templateName = "tpl_EPA_1_0";
      createBuiltInEditor(editorName, documentVersion, "ed_EPA_1_0", Messages.getString("MediTest.0146"), documentVersion, "text/xml/EPA_1.0", "EPA", templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman()) {
          createEditorPackage(updatePath+"70910", "text/xml/EPA_1.0", "EPA");
        }

        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_0_2, "text/xml/EPA_1.0", "EPA");
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/EPA_1.0", "EPA");
        }

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/EPA_1.0", "EPA");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/EPA_1.0", "EPA");
        }
      }

      editorName = Messages.getString("MediTest.0147");
      documentVersion = "1.1";
      templateName = "tpl_EPA_1_1";
      createBuiltInEditor(editorName, documentVersion, "ed_EPA_1_1", Messages.getString("MediTest.0148"), documentVersion, "text/xml/EPA_1.1", "EPA", templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman()) {
          createEditorPackage(updatePath+"70910", "text/xml/EPA_1.1", "EPA");
        }

        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_0_2, "text/xml/EPA_1.1", "EPA");
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/EPA_1.1", "EPA");
        }

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/EPA_1.1", "EPA");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/EPA_1.1", "EPA");
        }
      }

      editorName = Messages.getString("MediTest.0149");
      documentVersion = "1.2";
      templateName = "tpl_EPA_1_2";
      createBuiltInEditor(editorName, documentVersion, "ed_EPA_1_2", Messages.getString("MediTest.0150"), documentVersion, "text/xml/EPA_1.2", "EPA", templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_0_3, "text/xml/EPA_1.2", "EPA");
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/EPA_1.2", "EPA");
        }

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/EPA_1.2", "EPA");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/EPA_1.2", "EPA");
        }
      }

      //----------------------
      // Anamnesebogen
      //----------------------

      editorName = Messages.getString("MediTest.0151");
      documentVersion = "1.0";
      templateName = "tpl_ANM_1_0";
      // The file extension comes from a Database constant rather than a literal, as it does for
      // the training and volume sheets below.
      createBuiltInEditor(editorName, documentVersion, "ed_ANM_1_0", Messages.getString("MediTest.0152"), documentVersion, "text/xml/ANM_1.0", Database.META_ANAMNESE, templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/ANM_1.0", Database.META_ANAMNESE);
        }

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/ANM_1.0", Database.META_ANAMNESE);
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/ANM_1.0", Database.META_ANAMNESE);
        }
      }

      editorName = Messages.getString("MediTest.0153");
      documentVersion = "1.1";
      templateName = "tpl_ANM_1_1";
      createBuiltInEditor(editorName, documentVersion, "ed_ANM_1_1", Messages.getString("MediTest.0154"), documentVersion, "text/xml/ANM_1.1", Database.META_ANAMNESE, templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman()) {
          createEditorPackage(updatePath+"70910", "text/xml/ANM_1.1", "ANM");
        }

        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/ANM_1.1", Database.META_ANAMNESE);
        }

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/ANM_1.1", Database.META_ANAMNESE);
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/ANM_1.1", Database.META_ANAMNESE);
        }
      }

      //--------------------------
      // Trainingsdokumente
      //--------------------------

      editorName = Messages.getString("MediTest.0155");
      documentVersion = "1.0";
      templateName = "tpl_TRAIN_1_0";
      createBuiltInEditor(editorName, documentVersion, "ed_TRAIN_1_0", Messages.getString("MediTest.0156"), documentVersion, "text/xml/TRAIN_1.0", Database.META_TRAINING, templateName, true, true);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/TRAIN_1.0", Database.META_TRAINING);
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/TRAIN_1.0", Database.META_TRAINING);
        }
      }

      //----------------------
      // Volumetriebogen
      //----------------------

      editorName = Messages.getString("MediTest.0157");
      documentVersion = "1.0";
      templateName = "tpl_VOL_1_0";
      // Unlike the report editors above, both trailing flags are false here, as they are for the
      // PIS editors.
      createBuiltInEditor(editorName, documentVersion, "ed_VOL_1_0", Messages.getString("MediTest.0158"), documentVersion, "text/xml/VOLUME_1.0", Database.META_VOLUME, templateName, false, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/VOLUME_1.0", Database.META_VOLUME);
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/VOLUME_1.0", Database.META_VOLUME);
        }
      }

      //----------------------
      // F14a-Bogen
      //----------------------

      editorName = Messages.getString("MediTest.0159");
      documentVersion = "1.0";
      templateName = "tpl_F14a_1_0";
      createBuiltInEditor(editorName, documentVersion, "ed_F14a_1_0", Messages.getString("MediTest.0160"), documentVersion, "text/xml/F14a_1.0", "F14a", templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          // Uses the volume MIME type and extension, as the Volumetriebogen block above does.
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/VOLUME_1.0", Database.META_VOLUME);
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/VOLUME_1.0", Database.META_VOLUME);
        }
      }

      editorName = Messages.getString("MediTest.0161");
      documentVersion = "1.1";
      templateName = "tpl_F14a_1_1";
      createBuiltInEditor(editorName, documentVersion, "ed_F14a_1_1", Messages.getString("MediTest.0162"), documentVersion, "text/xml/F14a_1.1", "F14a", templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/F14a_1.1", "F14a");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F14a_1.1", "F14a");
        }
      }

      editorName = Messages.getString("MediTest.0163");
      documentVersion = "1.2";
      templateName = "tpl_F14a_1_2";
      createBuiltInEditor(editorName, documentVersion, "ed_F14a_1_2", Messages.getString("MediTest.0164"), documentVersion, "text/xml/F14a_1.2", "F14a", templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman()) {
          createEditorPackage(updatePath+"70910", "text/xml/F14a_1.2", "F14a");
        }

        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/F14a_1.2", "F14a");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F14a_1.2", "F14a");
        }
      }

      //----------------------
      // Stammdaten
      //----------------------

      editorName = Messages.getString("MediTest.0165");
      documentVersion = "1.0";
      templateName = "tpl_PIS_1_0";
      // The type name is the Database constant for master data rather than a message key. The type
      // version is given as a literal that matches documentVersion.
      createBuiltInEditor(editorName, documentVersion, "ed_PIS_1_0", Database.TYP_STAMMDATEN, "1.0", "text/xml/PIS_1.0", "PIS", templateName, false, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/PIS_1.0", "PIS");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/PIS_1.0", "PIS");
        }
      }

      editorName = Messages.getString("MediTest.0166");
      documentVersion = "1.1";
      templateName = "tpl_PIS_1_1";
      createBuiltInEditor(editorName, documentVersion, "ed_PIS_1_1", Database.TYP_STAMMDATEN, "1.1", "text/xml/PIS_1.1", "PIS", templateName, false, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_26, "text/xml/PIS_1.1", "PIS");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/PIS_1.1", "PIS");
        }
      }

      editorName = Messages.getString("MediTest.0167");
      documentVersion = "1.2";
      templateName = "tpl_PIS_1_2";
      createBuiltInEditor(editorName, documentVersion, "ed_PIS_1_2", Database.TYP_STAMMDATEN, "1.2", "text/xml/PIS_1.2", "PIS", templateName, false, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman()) {
          createEditorPackage(updatePath+"70910", "text/xml/PIS_1.2", "PIS");
        }

        // Same condition as the block above, so a German installation gets both the 70910 package
        // and this one.
        if (Language.isGerman()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_3_4_3, "text/xml/PIS_1.2", "PIS");
        }

        // These two folders get the PIS 1.2 package for every language.
        createEditorPackage(updatePath+"100101", "text/xml/PIS_1.2", "PIS");
        createEditorPackage(updatePath+"100318", "text/xml/PIS_1.2", "PIS");


        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/PIS_1.2", "PIS");
        }
      }

      //----------------------
      // FCTS-Bericht
      //----------------------

      editorName = Messages.getString("MediTest.0353");
      documentVersion = "1.0";
      templateName = "tpl_FCTS_1_0";
      createBuiltInEditor(editorName, documentVersion, "ed_FCTS_1_0", Messages.getString("MediTest.0354"), documentVersion, "text/xml/FCTS_1.0", "FCTS", templateName, true, true);

      if (doCreateEditorPackages) {
        // The FCTS and BBUH reports are packaged only into this folder, for every language.
        createEditorPackage(updatePath+"160629", "text/xml/FCTS_1.0", "FCTS");
      }

      //----------------------
      // BBUH-Bericht
      //----------------------

      editorName = Messages.getString("MediTest.0355");
      documentVersion = "1.0";
      templateName = "tpl_BBUH_1_0";
      createBuiltInEditor(editorName, documentVersion, "ed_BBUH_1_0", Messages.getString("MediTest.0356"), documentVersion, "text/xml/BBUH_1.0", "BBUH", templateName, true, true);

      if (doCreateEditorPackages) {
        createEditorPackage(updatePath+"160629", "text/xml/BBUH_1.0", "BBUH");
      }


      //----------------------
      // Viewer für Dokumente
      //----------------------

      //----------------------
      // OSA-Display
      //----------------------

      editorName = Messages.getString("MediTest.0168");
      documentVersion = "1.0";
      String viewerName = "view_OSA30Data_1_0";
      // Viewers get no template and no editor package. The dataset class passed last is the one
      // used for this serialized-object type. The OSA31 viewers below also pass OSA30_Dataset and
      // OSAXMLDocumentType.
      createViewer(editorName, documentVersion, viewerName, OSAXMLDocumentType.class, Messages.getString("MediTest.0169"), "1.0", "serobj/OSA30Data_1.0", "OSA30", OSA30_Dataset.class);

      editorName = Messages.getString("MediTest.0170");
      documentVersion = "1.1";
      viewerName = "view_OSA30Data_1_1";
      createViewer(editorName, documentVersion, viewerName, OSAXMLDocumentType.class, Messages.getString("MediTest.0171"), "1.1", "serobj/OSA30Data_1.1", "OSA30", OSA30_Dataset.class);

      editorName = Messages.getString("MediTest.0172");
      documentVersion = "1.0";
      viewerName = "view_OSA31Data_1_0";
      createViewer(editorName, documentVersion, viewerName, OSAXMLDocumentType.class, Messages.getString("MediTest.0173"), "1.0", "serobj/OSA31Data_1.0", "OSA31", OSA30_Dataset.class);

      editorName = Messages.getString("MediTest.0174");
      documentVersion = "1.1";
      viewerName = "view_OSA31Data_1_1";
      createViewer(editorName, documentVersion, viewerName, OSAXMLDocumentType.class, Messages.getString("MediTest.0175"), "1.1", "serobj/OSA31Data_1.1", "OSA31", OSA30_Dataset.class);

      //----------------------
      // SYT-Display
      //----------------------

      editorName = Messages.getString("MediTest.0176");
      documentVersion = "1.0";
      viewerName = "view_SYT22Data_1_0";
      // The SYT viewers follow the OSA pattern, using their own document type class and dataset
      // class.
      createViewer(editorName, documentVersion, viewerName, SYTXMLDocumentType.class, Messages.getString("MediTest.0177"), "1.0", "serobj/SYT22Data_1.0", "SYT22", SYT22_Dataset.class);

      editorName = Messages.getString("MediTest.0178");
      documentVersion = "1.1";
      viewerName = "view_SYT22Data_1_1";
      createViewer(editorName, documentVersion, viewerName, SYTXMLDocumentType.class, Messages.getString("MediTest.0179"), "1.1", "serobj/SYT22Data_1.1", "SYT22", SYT22_Dataset.class);

      //----------------------
      // Brainboy-Visuell-Display
      //----------------------

      editorName = Messages.getString("MediTest.0180");
      documentVersion = "1.0";
      viewerName = "view_BrainboyVisuellData_1_0";
      // Each device gets a viewer for its measurement data and a setup editor. The setup file
      // extension is the viewer extension plus "S", for example BrainV10 and BrainV10S.
      createViewer(editorName, documentVersion, viewerName, BrainboyVisuellDocumentType.class, Messages.getString("MediTest.0181"), "1.0", "serobj/BrainboyVisuellData_1.0", "BrainV10", BrainV10_BrainboyVisuellDataset.class);

      editorName = Messages.getString("MediTest.0182");
      documentVersion = "1.0";
      String typeName = Messages.getString("MediTest.0183");
      String typeVersion = "1.0";
      String fileExtension = "BrainV10S";
      templateName = "tpl_BrainboyVisuellSetup_1_0";
      // Setup editors take the setup class for the device, unlike createBuiltInEditor. The
      // template name follows the editor id, "ed_…" becoming "tpl_…".
      createSetupEditor(editorName, documentVersion, "ed_BrainboyVisuellSetup_1_0", typeName, typeVersion, "text/xml/BrainboyVisuellSetup_1.0", fileExtension, BrainV10S_BrainboyVisuellSetup.class, templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          // Setup packages go to the 4.1.24 update for German and English, and additionally to
          // 120314 for English.
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_24, "text/xml/BrainboyVisuellSetup_1.0", "BrainV10S");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/BrainboyVisuellSetup_1.0", "BrainV10S");
        }
      }

      //----------------------
      // Brainboy-Auditiv-Display
      //----------------------

      editorName = Messages.getString("MediTest.0184");
      documentVersion = "1.0";
      viewerName = "view_BrainboyAuditivData_1_0";
      createViewer(editorName, documentVersion, viewerName, BrainboyAuditivDocumentType.class, Messages.getString("MediTest.0185"), "1.0", "serobj/BrainboyAuditivData_1.0", "BrainA10", BrainA10_BrainboyAuditivDataset.class);

      editorName = Messages.getString("MediTest.0186");
      documentVersion = "1.0";
      typeName = Messages.getString("MediTest.0187");
      typeVersion = "1.0";
      fileExtension = "BrainA10S";
      templateName = "tpl_BrainboyAuditivSetup_1_0";
      createSetupEditor(editorName, documentVersion, "ed_BrainboyAuditivSetup_1_0", typeName, typeVersion, "text/xml/BrainboyAuditivSetup_1.0", fileExtension, BrainA10S_BrainboyAuditivSetup.class, templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_24, "text/xml/BrainboyAuditivSetup_1.0", "BrainA10S");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/BrainboyAuditivSetup_1.0", "BrainA10S");
        }
      }

      //----------------------
      // Rihoeboy-Display
      //----------------------

      editorName = Messages.getString("MediTest.0188");
      documentVersion = "1.0";
      viewerName = "view_RihoeboyData_1_0";
      createViewer(editorName, documentVersion, viewerName, RihoeboyDocumentType.class, Messages.getString("MediTest.0189"), "1.0", "serobj/RihoeboyData_1.0", "Rihoe10", Rihoe10_RihoeboyDataset.class);

      editorName = Messages.getString("MediTest.0190");
      documentVersion = "1.0";
      typeName = Messages.getString("MediTest.0191");
      typeVersion = "1.0";
      fileExtension = "Rihoe10S";
      templateName = "tpl_RihoeboySetup_1_0";
      createSetupEditor(editorName, documentVersion, "ed_RihoeboySetup_1_0", typeName, typeVersion, "text/xml/RihoeboySetup_1.0", fileExtension, Rihoe10S_RihoeboySetup.class, templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_24, "text/xml/RihoeboySetup_1.0", "Rihoe10S");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/RihoeboySetup_1.0", "Rihoe10S");
        }
      }

      //----------------------
      // Soundboy-Display
      //----------------------

      editorName = Messages.getString("MediTest.0192");
      documentVersion = "1.0";
      viewerName = "view_SoundboyData_1_0";
      createViewer(editorName, documentVersion, viewerName, SoundboyDocumentType.class, Messages.getString("MediTest.0193"), "1.0", "serobj/SoundboyData_1.0", "Sound10", Sound10_SoundboyDataset.class);

      editorName = Messages.getString("MediTest.0194");
      documentVersion = "1.0";
      typeName = Messages.getString("MediTest.0195");
      typeVersion = "1.0";
      fileExtension = "Sound10S";
      templateName = "tpl_SoundboySetup_1_0";
      createSetupEditor(editorName, documentVersion, "ed_SoundboySetup_1_0", typeName, typeVersion, "text/xml/SoundboySetup_1.0", fileExtension, Sound10S_SoundboySetup.class, templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_24, "text/xml/SoundboySetup_1.0", "Sound10S");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/SoundboySetup_1.0", "Sound10S");
        }
      }

      //----------------------
      // Syncboy-Display
      //----------------------

      editorName = Messages.getString("MediTest.0196");
      documentVersion = "1.0";
      viewerName = "view_SyncboyData_1_0";
      createViewer(editorName, documentVersion, viewerName, SyncboyDocumentType.class, Messages.getString("MediTest.0197"), "1.0", "serobj/SyncboyData_1.0", "Sync10", Sync10_SyncboyDataset.class);

      editorName = Messages.getString("MediTest.0198");
      documentVersion = "1.0";
      typeName = Messages.getString("MediTest.0199");
      typeVersion = "1.0";
      fileExtension = "Sync10S";
      templateName = "tpl_SyncboySetup_1_0";
      createSetupEditor(editorName, documentVersion, "ed_SyncboySetup_1_0", typeName, typeVersion, "text/xml/SyncboySetup_1.0", fileExtension, Sync10S_SyncboySetup.class, templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_24, "text/xml/SyncboySetup_1.0", "Sync10S");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/SyncboySetup_1.0", "Sync10S");
        }
      }

      //----------------------
      // Blitzboy-Display
      //----------------------

      editorName = Messages.getString("MediTest.0200");
      documentVersion = "1.0";
      viewerName = "view_BlitzboyData_1_0";
      createViewer(editorName, documentVersion, viewerName, BlitzboyDocumentType.class, Messages.getString("MediTest.0201"), "1.0", "serobj/BlitzboyData_1.0", "Blitz10", Blitz10_BlitzboyDataset.class);

      editorName = Messages.getString("MediTest.0202");
      documentVersion = "1.0";
      typeName = Messages.getString("MediTest.0203");
      typeVersion = "1.0";
      fileExtension = "Blitz10S";
      templateName = "tpl_BlitzboySetup_1_0";
      createSetupEditor(editorName, documentVersion, "ed_BlitzboySetup_1_0", typeName, typeVersion, "text/xml/BlitzboySetup_1.0", fileExtension, Blitz10S_BlitzboySetup.class, templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_24, "text/xml/BlitzboySetup_1.0", "Blitz10S");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/BlitzboySetup_1.0", "Blitz10S");
        }
      }

      //----------------------
      // Trioboy-Display
      //----------------------

      editorName = Messages.getString("MediTest.0204");
      documentVersion = "1.0";
      viewerName = "view_TrioboyData_1_0";
      createViewer(editorName, documentVersion, viewerName, TrioboyDocumentType.class, Messages.getString("MediTest.0205"), "1.0", "serobj/TrioboyData_1.0", "Trio10", Trio10_TrioboyDataset.class);

      editorName = Messages.getString("MediTest.0206");
      documentVersion = "1.0";
      typeName = Messages.getString("MediTest.0207");
      typeVersion = "1.0";
      fileExtension = "Trio10S";
      templateName = "tpl_TrioboySetup_1_0";
      createSetupEditor(editorName, documentVersion, "ed_TrioboySetup_1_0", typeName, typeVersion, "text/xml/TrioboySetup_1.0", fileExtension, Trio10S_TrioboySetup.class, templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_24, "text/xml/TrioboySetup_1.0", "Trio10S");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/TrioboySetup_1.0", "Trio10S");
        }
      }

      //----------------------
      // Langboy-Display
      //----------------------

      editorName = Messages.getString("MediTest.0208");
      documentVersion = "1.0";
      viewerName = "view_LangboyData_1_0";
      createViewer(editorName, documentVersion, viewerName, LangboyDocumentType.class, Messages.getString("MediTest.0209"), "1.0", "serobj/LangboyData_1.0", "Lang10", Lang10_LangboyDataset.class);

      editorName = Messages.getString("MediTest.0210");
      documentVersion = "1.0";
      typeName = Messages.getString("MediTest.0211");
      typeVersion = "1.0";
      fileExtension = "Lang10S";
      templateName = "tpl_LangboySetup_1_0";
      createSetupEditor(editorName, documentVersion, "ed_LangboySetup_1_0", typeName, typeVersion, "text/xml/LangboySetup_1.0", fileExtension, Lang10S_LangboySetup.class, templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_4_1_24, "text/xml/LangboySetup_1.0", "Lang10S");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/LangboySetup_1.0", "Lang10S");
        }
      }

      //--------------------------------
      // BUP-Dokumente (grafisch)
      //--------------------------------
      GraphicBupReportXMLEditorType gbupEt = new GraphicBupReportXMLEditorType(Messages.getString("MediTest.0212"), "1.0", GraphicBUPReportViewerModel.class.getName());
      GraphicBUPReportXMLDocumentType gdt = new GraphicBUPReportXMLDocumentType(Messages.getString("MediTest.0213"), "1.0", "text/xml/gbupr_1.0", "GBupR", "tpl_gbupr_1_0", gbupEt, true, false);
      // The type is added to the list before its template is loaded, the same order used for the
      // RTF, text and Word types below.
      DocumentType.addDocumentType(gdt);
      // Loads the template stored under this name with the given file extension from the
      // engineering directory into the database.
      loadTemplateToDB(ENGINEERING_PATH, "tpl_gbupr_1_0", "xml");

      //--------------------------------
      // RTF-Dokumente
      //--------------------------------
      String rtfTpl = "tpl_RTF_1_0";
      EditorType et = new RTFEditorType(Messages.getString("MediTest.0214"), "1.0");
      String mt = "text/rtf";
      // The last argument is true for RTF and plain text, and false for the OSA session type
      // below.
      DocumentType dt = new RTFDocumentType(Messages.getString("MediTest.0215"), "1.0", mt, "RTF", rtfTpl, et, true);
      DocumentType.addDocumentType(dt);
      loadTemplateToDB(ENGINEERING_PATH, rtfTpl, "rtf");

      //--------------------------------
      // CSS-Template
      //--------------------------------
      String cssFile = "css_HTML_1_0";
      // The CSS template is stored on its own. No document type refers to it in this method.
      loadTemplateToDB(ENGINEERING_PATH, cssFile, "css");

      //--------------------------------
      // Plain-Text-Dokumente
      //--------------------------------
      String txtTpl = "tpl_Textdokument_1_0";
      et = new PlainTextEditorType(Messages.getString("MediTest.0216"), "1.0");
      mt = "text/plain";
      dt = new PlainTextDocumentType(Messages.getString("MediTest.0217"), "1.0", mt, "TXT", txtTpl, et, true);
      DocumentType.addDocumentType(dt);
      loadTemplateToDB(ENGINEERING_PATH, txtTpl, "txt");


      // The OSA session type reuses the plain-text document and editor classes. Its MIME type
      // "text/plain/osasession" and extension OSASESSION keep it distinct from ordinary text
      // documents.
      txtTpl = "tpl_OSASession_1_0";
      et = new PlainTextEditorType(Messages.getString("MediTest.0218"), "1.0");
      mt = "text/plain/osasession";
      dt = new PlainTextDocumentType(Messages.getString("MediTest.0219"), "1.0", mt, "OSASESSION", txtTpl, et, false);
      DocumentType.addDocumentType(dt);
      loadTemplateToDB(ENGINEERING_PATH, txtTpl, "txt");

      //------------------------
      // GIF-/JPEG-/PNG-Dokumente
      //------------------------

      String gifTpl = "tpl_GIF_1_0";
      et = new ImageViewerType(Messages.getString("MediTest.0220"), "1.0");
      // All three image types use the literal type name "Bild" and version 1.0. They differ only
      // in MIME type, extension and template name.
      dt = new ImageType("Bild", "1.0", "image/gif", "GIF", gifTpl, et, false, false);
      DocumentType.addDocumentType(dt);
      // Only the GIF template is loaded in this method. The JPG and PNG types are registered
      // without a loadTemplateToDB call.
      loadTemplateToDB(ENGINEERING_PATH, gifTpl, "gif");

      gifTpl = "tpl_JPG_1_0";
      et = new ImageViewerType(Messages.getString("MediTest.0221"), "1.0");
      dt = new ImageType("Bild", "1.0", "image/jpg", "JPG", gifTpl, et, false, false);
      DocumentType.addDocumentType(dt);

      gifTpl = "tpl_PNG_1_0";
      et = new ImageViewerType(Messages.getString("MediTest.0221"), "1.0");
      dt = new ImageType("Bild", "1.0", "image/png", "PNG", gifTpl, et, false, false);
      DocumentType.addDocumentType(dt);

      //------------------------------------
      // Word-Dokumente (mit Word-Templates)
      //------------------------------------

      String docTpl = "tpl_DOC_1_0";
      // The Word editor name is a literal, while the document type name comes from the message
      // file.
      et = new WordEditorType("Word-Editor", "1.0");
      dt = new WordDocumentType(Messages.getString("MediTest.0222"), "1.0", "text/msword", "DOC", docTpl, et, true);
      DocumentType.addDocumentType(dt);
      // Word documents use a stored ".doc" template, loaded from the same engineering directory as
      // the others.
      loadTemplateToDB(ENGINEERING_PATH, docTpl, "doc");

      //-------------------------------
      // Built-In-Dokumente hinzufügen
      //-------------------------------

      ApplProperties.initialize(new DatabaseInstance(), ApplProperties.METAKEY);
      // The dated creators run in order of the dates in their names, with the XXXX-named ones
      // placed between them. Keep this order when adding a new dated step.
      createDocuments090325(ENGINEERING_PATH);
      createDocuments090713(ENGINEERING_PATH);
      createDocuments090930(ENGINEERING_PATH);
      createDocuments091205(ENGINEERING_PATH);
      createDocuments100101(ENGINEERING_PATH);
      createDocuments100202(ENGINEERING_PATH);
      createDocuments110929(ENGINEERING_PATH);
      // From this step on the creators take a second argument, passed here as null.
      createDocuments130924(ENGINEERING_PATH, null);
      createDocuments_APJ_XXXX(ENGINEERING_PATH, null);
      createDocuments140618(ENGINEERING_PATH, null);
      createDocuments_WWTT_XXXX(ENGINEERING_PATH, null);
      createDocuments141216(ENGINEERING_PATH, null);
      createDocuments150206(ENGINEERING_PATH, null);
      // From this step on an extra boolean is passed as well, always true in this method.
      createDocuments160629(ENGINEERING_PATH, true, null);
      createDocuments170817(ENGINEERING_PATH, true, null);
      createDocuments171020(ENGINEERING_PATH, true, null);
      createDocuments180219(ENGINEERING_PATH, true, null);
      createDocuments190325(ENGINEERING_PATH, true, null);
      createDocuments200327(ENGINEERING_PATH, true, null);
      createDocuments_MBP_XXXX(ENGINEERING_PATH, null);
      createDocuments200805(ENGINEERING_PATH, true, null);
      createDocuments210427(ENGINEERING_PATH, true, null);
      createDocuments210429(ENGINEERING_PATH, true, null);
    }
    catch (Exception ex) {
      // Any exception ends registration at the failing step. Every later editor, viewer, template
      // and built-in document is skipped, and the method returns normally without telling the
      // caller.
      ex.printStackTrace();
    }
    // Runs outside the try block, so the default type list is written even when a step above
    // throws. In that case it holds only the types registered before the failure.
    DocumentType.writeDefaultTypeList();
  }

}

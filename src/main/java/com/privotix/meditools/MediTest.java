/*
 * Rebuilds the application database from nothing, once for each of six interface languages, and
 * copies each result into a setup folder. main asks for confirmation, then for every language sets
 * Language and Messages and calls init. init connects, drops and recreates the tables, then fills
 * meta values, settings, users, permissions, document types with their editor classes, templates
 * and XSL files, default combo-box tables, sample patients and sample images, stores settings and
 * disconnects. The steps share static state: ENGINEERING_PATH, the global DocumentType list and
 * ApplProperties. Inside createInitialDB the order matters: settings come before the type list,
 * and types before the sample documents that look them up.
 */
package com.privotix.meditools;
import com.privotix.meditools.CustomTestStep.CustomTestStepContentList;
import com.privotix.meditools.appl.GraphicBUPHistoryViewerModel;
import com.privotix.meditools.appl.GraphicBUPReportViewerModel;
import com.privotix.meditools.appl.bup.BUPAnalysisPanel;
import com.privotix.meditools.appl.bup.BupTrainingsProtocolEditorModel;
import com.privotix.meditools.appl.lt5.ApjResultDocumentEditorModel;
import com.privotix.meditools.appl.lt5.ApjTrainingsProtocolEditorModel;
import com.privotix.meditools.appl.lt5.LT5_WTTResultXMLDocumentEditorModel;
import com.privotix.meditools.appl.mbp.MbpResultDocumentEditorModel;
import com.privotix.meditools.appl.wwtt.WwttResultDocumentEditorModel;
import com.privotix.meditools.comm.Blitz10S_BlitzboySetup;
import com.privotix.meditools.comm.Blitz10_BlitzboyDataset;
import com.privotix.meditools.comm.BrainA10S_BrainboyAuditivSetup;
import com.privotix.meditools.comm.BrainA10_BrainboyAuditivDataset;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.comm.BrainV10S_BrainboyVisuellSetup;
import com.privotix.meditools.comm.BrainV10_BrainboyVisuellDataset;
import com.privotix.meditools.comm.LT5.LT5_TinnicurSetup;
import com.privotix.meditools.comm.Lang10S_LangboySetup;
import com.privotix.meditools.comm.Lang10_LangboyDataset;
import com.privotix.meditools.comm.OSA30_Dataset;
import com.privotix.meditools.comm.OSAXMLDocumentType;
import com.privotix.meditools.comm.Rihoe10S_RihoeboySetup;
import com.privotix.meditools.comm.Rihoe10_RihoeboyDataset;
import com.privotix.meditools.comm.SYT22_Dataset;
import com.privotix.meditools.comm.SYTXMLDocumentType;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.comm.Sound10S_SoundboySetup;
import com.privotix.meditools.comm.Sound10_SoundboyDataset;
import com.privotix.meditools.comm.Sync10S_SyncboySetup;
import com.privotix.meditools.comm.Sync10_SyncboyDataset;
import com.privotix.meditools.comm.Trio10S_TrioboySetup;
import com.privotix.meditools.comm.Trio10_TrioboyDataset;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseInstance;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.ImageDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.ApjResultDocumentType;
import com.privotix.meditools.documents.types.ApjResultEditorType;
import com.privotix.meditools.documents.types.ApjTrainingsConfigurationDocumentType;
import com.privotix.meditools.documents.types.ApjTrainingsConfigurationEditorType;
import com.privotix.meditools.documents.types.ApjTrainingsProtocolDocumentType;
import com.privotix.meditools.documents.types.ApjTrainingsProtocolEditorType;
import com.privotix.meditools.documents.types.BlitzboyDocumentType;
import com.privotix.meditools.documents.types.BrainboyAuditivDocumentType;
import com.privotix.meditools.documents.types.BrainboyVisuellDocumentType;
import com.privotix.meditools.documents.types.BupTrainingsProtocolDocumentType;
import com.privotix.meditools.documents.types.BupTrainingsProtocolEditorType;
import com.privotix.meditools.documents.types.DoctypeContents;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.DocumentTypeList;
import com.privotix.meditools.documents.types.EditorType;
import com.privotix.meditools.documents.types.GraphicBUPHistoryXMLDocumentType;
import com.privotix.meditools.documents.types.GraphicBUPReportXMLDocumentType;
import com.privotix.meditools.documents.types.GraphicBupHistoryXMLEditorType;
import com.privotix.meditools.documents.types.GraphicBupReportXMLEditorType;
import com.privotix.meditools.documents.types.ImageType;
import com.privotix.meditools.documents.types.ImageViewerType;
import com.privotix.meditools.documents.types.LT5_ClientSetupXMLDocumentType;
import com.privotix.meditools.documents.types.LT5_ClientSetupXMLEditorType;
import com.privotix.meditools.documents.types.LT5_ResultXMLDocumentType;
import com.privotix.meditools.documents.types.LT5_ResultXMLEditorType;
import com.privotix.meditools.documents.types.LT5_TinnicurResultXMLDocumentType;
import com.privotix.meditools.documents.types.LT5_TinnicurSetupXMLDocumentType;
import com.privotix.meditools.documents.types.LT5_TrainerSetupXMLDocumentType;
import com.privotix.meditools.documents.types.LT5_TrainerSetupXMLEditorType;
import com.privotix.meditools.documents.types.LangboyDocumentType;
import com.privotix.meditools.documents.types.MbpResultDocumentType;
import com.privotix.meditools.documents.types.MbpResultEditorType;
import com.privotix.meditools.documents.types.PlainTextDocumentType;
import com.privotix.meditools.documents.types.PlainTextEditorType;
import com.privotix.meditools.documents.types.RTFDocumentType;
import com.privotix.meditools.documents.types.RTFEditorType;
import com.privotix.meditools.documents.types.RihoeboyDocumentType;
import com.privotix.meditools.documents.types.SoundboyDocumentType;
import com.privotix.meditools.documents.types.SyncboyDocumentType;
import com.privotix.meditools.documents.types.TinnicurResultEditorType;
import com.privotix.meditools.documents.types.TinnicurSetupEditorType;
import com.privotix.meditools.documents.types.TrioboyDocumentType;
import com.privotix.meditools.documents.types.ViewerType;
import com.privotix.meditools.documents.types.WwttResultDocumentType;
import com.privotix.meditools.documents.types.WwttResultEditorType;
import com.privotix.meditools.documents.types.XMLBuiltInEditorType;
import com.privotix.meditools.documents.types.XMLDocumentType;
import com.privotix.meditools.documents.types.XMLSetupType;
import com.privotix.meditools.documents.types.XSLViewerType;
import com.privotix.meditools.dyncl.ed_ANM_1_1;
import com.privotix.meditools.dyncl.ed_F066_1_1;
import com.privotix.meditools.dyncl.ed_F066_2_0;
import com.privotix.meditools.dyncl.ed_F073_1_0;
import com.privotix.meditools.dyncl.ed_F14a_1_2;
import com.privotix.meditools.dyncl.ed_PIS_1_2;
import com.privotix.meditools.excel.ExcelDocumentType;
import com.privotix.meditools.excel.ExcelEditorType;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.updates.UpdateStrategies;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordDocumentType;
import com.privotix.meditools.word.WordEditorType;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.utilities.ProgressModel;
import com.privotix.utilities.Util;
import java.awt.print.PageFormat;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.swing.JOptionPane;
import org.w3c.dom.Attr;
import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * All members except clearAdminAccount are static, and the class holds no instance state. Its
 * static fields carry every value from one step to the next.
 */
public class MediTest {
   static final boolean DoCreateEditorPackages = false;

   // Verzeichnisnamen
   /**
    * CLASSES_PATH and ENGINEERING_PATH are built from BASE_PATH, so it must stay declared first.
    * With "./" they become "./build/" and "./data/de_de/engineering/xsl/".
    * Prefix for every data file. Line 152 appends "data/" by plain string concatenation rather
    * than File(parent, child), so this value must end with a separator.
    * Relative to the working directory. CLASSES_PATH and ENGINEERING_PATH are built from it once,
    * at class initialisation, so changing BASE_PATH later does not move them.
    */
   private static String BASE_PATH = "./";
   /**
    * createBuiltInEditor, createSetupEditor and createEditorPackage read compiled editor classes
    * from here, below the package folder com/privotix/meditools/dyncl. If a class file is not in
    * that folder, those calls throw.
    */
   private static String CLASSES_PATH = BASE_PATH + "build/";
   /**
    * Not final. init replaces it with Language.setCorrectPath(ENGINEERING_PATH) at the start of
    * every language run, so each later run passes in the value the previous run left. Editor XML
    * templates, XSL files and report templates are all read by concatenating a file name onto this
    * value, so it must end with a separator.
    */
   private static String ENGINEERING_PATH = BASE_PATH + "data/de_de/engineering/xsl/";
   /**
    * Template IDs are ten-digit strings stored in TEMPLATES.TEMPLATEID. The createDocuments
    * methods pass the same IDs as literals rather than through these constants, so changing a
    * value here does not change what is registered. Both places have to be kept equal by hand.
    */
   public static final String ProbandenBericht_F066_2_4 = "1000100001";
   public static final String HoerfitScreeningID_F066_2_4 = "1000330001";
   
   /**
    * createDocuments090930 and createDocuments140618 register this same ID for the anamnesis
    * report template, with destination meta ID "ANM" and mime type "text/xml/ANM_1.1".
    */
   public static final String AnamneseBerichtID = "1000500001";

   /**
    * The base parent-report ID and its two extended variants differ only in the fifth and sixth
    * digits: 1000200001, 1000210001 and 1000220001. createDocuments100202 registers all three for
    * the F066 destination.
    */
   public static final String ElternBericht_F066_2_4 = "1000200001";
   public static final String ElternBerichtUmfMitUnterID_F066_2_4 = "1000210001";
   public static final String ElternBerichtUmfOhneUnterID_F066_2_4 = "1000220001";

   /**
    * The F073 1.0 group reuses the last nine digits of the F066 2.4 group, with a leading 2
    * instead of 1; for example 1000310001 becomes 2000310001. createDocuments100101 registers
    * these from the same template files as the F066 ones.
    */
   public static final String HoerfitBerichtMitUnterID_F066_2_4 = "1000310001";
   public static final String HoerfitBerichtMitUnterIDMitIdealWert_F066_2_4 = "1000311001";
   public static final String HoerfitBerichtOhneUnterID_F066_2_4 = "1000320001";
   public static final String HoerfitBerichtOhneUnterIDMitIdealWert_F066_2_4 = "1000321001";
   public static final String HoerfitBerichtMitUnterID_F073_1_0 = "2000310001";
   public static final String HoerfitBerichtMitUnterIDMitIdealWert_F073_1_0 = "2000311001";
   public static final String HoerfitBerichtOhneUnterID_F073_1_0 = "2000320001";
   public static final String HoerfitBerichtOhneUnterIDMitIdealWert_F073_1_0 = "2000321001";
   public static final String HoerfitScreeningID_F073_1_0 = "2000330001";
   public static final String HapaBerichtID_F066_2_4 = "1000400001";
   
   /**
    * createDocuments170817 registers this ID with destination meta ID "F066" and mime type
    * "text/xml/F066_3.0". It uses the same blank template file that also serves the FCTS and F073
    * 2.0 blank IDs.
    */
   public static final String CustomStepsBlankoBericht_F066_3_0 = "3000700001";

   /**
    * The trailing digit separates this current ID, ending in 2, from the older one in the _Alt
    * constant, ending in 1. createDocuments140618 registers version 3.0 under this ID and version
    * 2.9 under the older one, so both exist in TEMPLATES at the same time.
    */
   public static final String ProbandenBericht_F066_3_0 = "3000100002";
   public static final String ElternBerichtUmf_F066_3_0 = "3000210001";

   public static final String HoerfitBericht_F066_3_0 = "3000310001";

   public static final String HapaBericht_F066_3_0 = "3000400001";
   public static final String HoerfitScreening_F066_3_0 = "3000330001";
   public static final String HoerfitMitTabelle_F066_3_0 = "3000340001";
   
   /**
    * These older IDs end in 1. createTemplate deletes any template with the same ID before
    * inserting, so only distinct IDs let an old and a new version stay in the database together.
    */
   public static final String ProbandenBericht_F066_3_0_Alt = "3000100001";
   public static final String ElternBericht_F066_3_0_Alt = "3000200001";
   public static final String ElternBericht_F066_3_0 = "3000200002";
   
   // FCTS
   public static final String CustomStepsBlankoBericht_FCTS_1_0 = "5000700001";

   // BASS-Hörbefund:
   public static final String BASS_ScreeningBericht_F073_1_0 = "4000800001";
   /**
    * The NL variants end in 2 instead of 1. createDocuments190325 registers them from the NL data
    * folder and appends " NL" to the display name, so they sit beside the base BASS templates
    * instead of replacing them.
    */
   public static final String BASS_ScreeningBericht_F073_1_0_NL = "4000800002";
   
   /**
    * These are the complete-report counterparts of the screening IDs above, again with an NL
    * variant ending in 2. For Polish, the base ID is registered through createDocuments200327.
    */
   public static final String BASS_KomplettBericht_F073_1_0 = "4000810001";
   public static final String BASS_KomplettBericht_F073_1_0_NL = "4000810002";
   
   // F073 Version 2.0
   public static final String HoerfitBericht_F073_2_0 = "4000310001";
   /**
    * F073 2.0 IDs start with 4, while the F066 3.0 IDs above start with 3 and share the remaining
    * digits. For example, 3000330001 and 4000330001 are registered from one template file.
    */
   public static final String HoerfitScreening_F073_2_0 = "4000330001";
   public static final String HoerfitMitTabelle_F073_2_0 = "4000340001";
   
   /**
    * createDocuments170817 registers this ID for meta ID "F073", from the same blank template file
    * as the FCTS and F066 3.0 blank IDs.
    */
   public static final String CustomStepsBlankoBericht_F073_2_0 = "4000700001";
   
   /**
    * Only createDocuments190325 registers this ID. It appends " NL" to the report name and reads
    * the file from the NL data folder.
    */
   public static final String HoerfitBericht_F073_2_0_NL = "4000310002";
   
   /**
    * GregorianCalendar months count from zero, and the time fields give noon in the JVM's default
    * time zone. The resulting instant therefore depends on the time zone of the machine that
    * builds the database.
    */
   private static final Date cd_4_0_2 = new GregorianCalendar(2008, 8, 1, 12, 0).getTime();
   /**
    * This is the same instant as cd_4_0_2, but as a string in Util.dateFormat, next to the
    * Timestamp form below.
    * Both values come from cd_4_0_2. The string is written into XML attributes and the Timestamp
    * into document descriptors, so a sample document carries the same instant in both places.
    */
   private static final String creationDate_MT_4_0_2 = Util.dateFormat.format(cd_4_0_2);
   /**
    * Used as the stored creation date of the first sample patient's master-data document, so its
    * descriptor and its XML header carry the same instant.
    */
   public static final Timestamp timeStamp_MT_4_0_2 = new Timestamp(cd_4_0_2.getTime());

   /**
    * Each later cd_ Date exists only to build the Timestamp beside it. The Timestamp is what the
    * template and document code actually receives.
    */
   private static final Date cd_4_0_3 = new GregorianCalendar(2008, 8, 15, 12, 0).getTime();
   public static final Timestamp timeStamp_MT_4_0_3 = new Timestamp(cd_4_0_3.getTime());
	
   private static final Date cd_4_1_0 = new GregorianCalendar(2008, 9, 15, 12,
         0).getTime();
   public static final Timestamp timeStamp_MT_4_1_0 = new Timestamp(cd_4_1_0
         .getTime());
   
	private static final Date cd_4_1_5 = new GregorianCalendar(2008, 10,
         20, 12, 0).getTime();
   public static final Timestamp timeStamp_MT_4_1_5 = new Timestamp(cd_4_1_5
         .getTime());

   /**
    * Literals such as 00, 02 and 05 are octal in Java. Every digit used here is below 8, so they
    * equal their decimal values. A literal 08 or 09 would not compile, which is why larger
    * two-digit values in this list have no leading zero.
    */
   private static final Date cd_4_1_6 = new GregorianCalendar(2009, 00,
         05, 12, 0).getTime();
   public static final Timestamp timeStamp_MT_4_1_6 = new Timestamp(cd_4_1_6
         .getTime());

   private static final Date cd_4_1_7 = new GregorianCalendar(2009, 00,
         30, 12, 0).getTime();
   public static final Timestamp timeStamp_MT_4_1_7 = new Timestamp(cd_4_1_7
         .getTime());
   
   private static final Date cd_4_1_12 = new GregorianCalendar(2009, 02,
         17, 12, 0).getTime();
    public static final Timestamp timeStamp_MT_4_1_12 = new Timestamp(cd_4_1_12
          .getTime());
    
	private static final Date cd_4_1_14 = new GregorianCalendar(2009, 02,
		      25, 12, 0).getTime();
		   public static final Timestamp timeStamp_MT_4_1_14 = new Timestamp(cd_4_1_14
		         .getTime());
    
    /**
     * 06 is octal six, the same as 6. Because months are zero-based, it selects the seventh month.
     */
    private static final Date cd_4_1_18 = new GregorianCalendar(2009, 06,
          13, 12, 0).getTime();
     public static final Timestamp timeStamp_MT_4_1_18 = new Timestamp(cd_4_1_18
           .getTime());

     private static final Date cd_4_1_22 = new GregorianCalendar(2009, 8,
	          30, 12, 0).getTime();
     public static final Timestamp timeStamp_MT_4_1_22 = new Timestamp(cd_4_1_22
	       .getTime());
    
	 private static final Date cd_4_1_23 = new GregorianCalendar(2009, 11,
	          1, 12, 0).getTime();

	 public static final Timestamp timeStamp_MT_4_1_23 = new Timestamp(
	          cd_4_1_23.getTime());
	 
	 private static final Date cd_4_1_24 = new GregorianCalendar(2009, 11,
	          5, 12, 0).getTime();

	 public static final Timestamp timeStamp_MT_4_1_24 = new Timestamp(
	          cd_4_1_24.getTime());
	 
	 private static final Date cd_4_1_26 = new GregorianCalendar(2009, 11,
	          17, 12, 0).getTime();

	 public static final Timestamp timeStamp_MT_4_1_26 = new Timestamp(
	          cd_4_1_26.getTime());
	 
	 private static final Date cd_5_0_0 = new GregorianCalendar(2010, 00,
	          1, 12, 0).getTime();
	 
	 public static final Timestamp timeStamp_MT_5_0_0 = new Timestamp(
	          cd_5_0_0.getTime());
	 
	 private static final Date cd_5_0_3 = new GregorianCalendar(2010, 01,
	          2, 12, 0).getTime();

	 public static final Timestamp timeStamp_MT_5_0_3 = new Timestamp(
			 cd_5_0_3.getTime());
	 /**
	  * Same noon pattern as above. These Timestamps are passed to createTemplate as creation dates
	  * and printed in its log line through Util.dateFormat.
	  */
	 private static final Date cd_6_0_0 = new GregorianCalendar(2012, 10,
	          15, 12, 0).getTime();
	 
	 public static final Timestamp timeStamp_MT_6_0_0= new Timestamp(
	          cd_6_0_0.getTime());
	 
	 private static final Date cd_6_0_2 = new GregorianCalendar(2012, 11,
	          17, 12, 0).getTime();

	 /**
	  * Package-private, so other classes in this package can read it, while the Date it is built
	  * from stays private.
	  */
	 static final Timestamp timeStamp_MT_6_0_02 = new Timestamp(
			 cd_6_0_2.getTime());
	 
	 /**
	  * From here on the Timestamps are built inline, with no named Date, and at hour 0 instead of
	  * noon. A template registered with one of these gets a start-of-day creation time in the
	  * default time zone.
	  */
	 static final Timestamp timeStamp_MT_6_0_05 = new Timestamp(
			 new GregorianCalendar(2013, 1, 28, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_6_0_07 = new Timestamp(
			 new GregorianCalendar(2013, 8, 24, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_7_0_00 = new Timestamp(
			 new GregorianCalendar(2013, 10, 18, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_7_0_05 = new Timestamp(
			 new GregorianCalendar(2014, 0, 14, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_7_0_07 = new Timestamp(
			 new GregorianCalendar(2014, 1, 6, 0, 0).getTime().getTime());
	 
	 
	 static final Timestamp timeStamp_MT_7_0_17 = new Timestamp(
			 new GregorianCalendar(2014, 5, 18, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_7_0_19 = new Timestamp(
			 new GregorianCalendar(2014, 8, 10, 0, 0).getTime().getTime());
	 static final Timestamp timeStamp_MT_7_0_20 = new Timestamp(
			 new GregorianCalendar(2014, 9, 16, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_8_0_00 = new Timestamp(
			 new GregorianCalendar(2014, 11, 16, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_8_0_02 = new Timestamp(
			 new GregorianCalendar(2015, 1, 6, 0, 0).getTime().getTime());

	 static final Timestamp timeStamp_MT_8_0_04 = new Timestamp(
			 new GregorianCalendar(2015, 2, 30, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_8_0_07 = new Timestamp(
			 new GregorianCalendar(2015, 5, 15, 0, 0).getTime().getTime());

	 static final Timestamp timeStamp_MT_8_0_09 = new Timestamp(
			 new GregorianCalendar(2015, 9, 5, 0, 0).getTime().getTime());
	 static final Timestamp timeStamp_MT_8_0_11 = new Timestamp(
			 new GregorianCalendar(2016, 9, 20, 0, 0).getTime().getTime());

	 static final Timestamp timeStamp_MT_9_0_00 = new Timestamp(
			 new GregorianCalendar(2016, 5, 29, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_8_0_17 = new Timestamp(
			 new GregorianCalendar(2017, 2, 30, 0, 0).getTime().getTime());

	 
	 static final Timestamp timeStamp_MT_9_0_05 = new Timestamp(
			 new GregorianCalendar(2017, 2, 30, 0, 0).getTime().getTime());

	 static final Timestamp timeStamp_MT_9_0_07 = new Timestamp(
			 new GregorianCalendar(2017, 7, 17, 0, 0).getTime().getTime());
	 
	 /**
	  * A named Date is kept here because createThomasTinnicur formats it with Util.dateFormat into
	  * the header creation date. The Timestamp next to it goes into the document descriptors, so
	  * both carry one instant.
	  */
	 private static final Date cd_9_0_08 = new GregorianCalendar(2017, 9, 20, 0, 0).getTime();
	 static final Timestamp timeStamp_MT_9_0_08_Bass = new Timestamp(cd_9_0_08.getTime());
		
	 static final Timestamp timeStamp_MT_9_0_11 = new Timestamp(
			 new GregorianCalendar(2018, 1, 19, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_9_0_14 = new Timestamp(
			 new GregorianCalendar(2019, 2, 25, 0, 0).getTime().getTime());
	 
	 
	 /**
	  * These values set the creation dates of the later regional templates. timeStamp_MT_9_1_02 is
	  * used for Polish BASS, _d05 for French, _d34 for the Russian set in createDocuments210125,
	  * and the two private ones for Spanish/Italian and for Russian in createDocuments210429.
	  */
	 static final Timestamp timeStamp_MT_9_1_00 = new Timestamp(
			 new GregorianCalendar(2020, 2, 24, 0, 0).getTime().getTime());
	 static final Timestamp timeStamp_MT_9_1_02 = new Timestamp(
			 new GregorianCalendar(2020, 2, 27, 0, 0).getTime().getTime());	 
	 static final Timestamp timeStamp_MT_9_1_03_d05 = new Timestamp(
			 new GregorianCalendar(2020, 7, 5, 0, 0).getTime().getTime());
	 static final Timestamp timeStamp_MT_9_1_03_d33 = new Timestamp(
			 new GregorianCalendar(2021, 0, 5, 0, 0).getTime().getTime());
	 static final Timestamp timeStamp_MT_9_1_03_d34 = new Timestamp(
			 new GregorianCalendar(2021, 0, 25, 0, 0).getTime().getTime());
	 static final Timestamp timeStamp_MT_9_1_04_d01 = new Timestamp(
			 new GregorianCalendar(2021, 3, 19, 0, 0).getTime().getTime());
	 /**
	  * Private because only createDocuments210427 reads it. The next field is read only by
	  * createDocuments210429.
	  */
	 private static final Timestamp timeStamp_MT_9_1_04_d02 = new Timestamp(
			 new GregorianCalendar(2021, 3, 27, 0, 0).getTime().getTime());
	 private static final Timestamp timeStamp_MT_9_1_04_d05 = new Timestamp(
			 new GregorianCalendar(2021, 3, 29, 0, 0).getTime().getTime());
	 
	 /**
	  * Name given to the initial user in createInitialDB. It is also appended to the signature
	  * image's type name and used for the per-user signature keys through
	  * ApplProperties.getUserKey. setPriv, the sample documents' authorid and main.lastuser use
	  * the literal "ADMINISTRATOR" instead, so they refer to the same user only while this field
	  * keeps that value.
	  */
	 static String firstUser = "ADMINISTRATOR";


public static void main(String[] args) {
      // Version setup from the command-line arguments runs before the dialog, so it is in place
      // before any database work starts.
      MediTools.initVersion(args);

      // dialog: wirklich neu erstellen?
      int value = MTUtil
            .showConfirmDialog(
                  null,
                  "Soll die Datenbank wirklich neu initialisiert werden?\nEs gehen dabei alle Daten verloren!");
      // Only an explicit Yes proceeds. No, Cancel or closing the dialog go straight to System.exit
      // without touching the database.
      if (value == JOptionPane.YES_OPTION) {
         
         // Datenbank fuer jede unterstuetzte Sprache neu aufbauen
         Language.setLanguage(3);
         // Messages must follow Language before each init. Every localized type name, patient
         // field and combo-box label that init stores is looked up through Messages at that moment
         // and written into the database as text.
         Messages.setLocale(Language.getLocale());

         // Each init rebuilds the whole database for the language just set. Which database file is
         // opened is decided inside Database.initialize and reported by
         // Database.getDBFileFromRegistry.
         init();
         
         // The numeric codes passed to setLanguage are used as they stand; their meaning is
         // defined in Language. Each run must repeat both calls, because init reads Language for
         // paths and Messages for text.
         Language.setLanguage(1);
         Messages.setLocale(Language.getLocale());

         init();
         
         Language.setLanguage(5);
         Messages.setLocale(Language.getLocale());
         init();
         
         Language.setLanguage(7);
         Messages.setLocale(Language.getLocale());
         init();
         
         Language.setLanguage(9);
         Messages.setLocale(Language.getLocale());
         init();
         
         Language.setLanguage(10);
         Messages.setLocale(Language.getLocale());

         init();
      }
      // Exits in both branches. This also ends any Swing event thread that the confirmation dialog
      // started.
      System.exit(0);

   }

   /**
    * Performs one full rebuild for the current language: static strings, path adjustment, connect,
    * drop, create and fill, store settings, report the schema version, disconnect and copy the
    * file into the setup tree. The caller must set Language and Messages first.
    */
   public static void init() {
      System.out.println();
      // Runs first so that the static strings used by later steps are filled in for the language
      // the caller chose.
      MediTools.fillAllStaticStrings();
      // The result is written back into the shared field, so the next language run adjusts a path
      // that has already been adjusted once.
      ENGINEERING_PATH = Language.setCorrectPath(ENGINEERING_PATH);

      System.out.println("Starte Datenbank-Initialisierung");
      
      // Datenbank laden
      connectDB();

      // Dropping and recreating both go through Database's current connection, so they must come
      // after connectDB. createInitialDB issues plain CREATE TABLE statements, which need the old
      // tables to be gone first.
      deleteDB();
      createInitialDB();

      try {
         // Saves settings changed while the database was filled, such as the fastReport and
         // reportPicture keys. A failure only prints a trace, and the run continues.
         ApplProperties.store();
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      System.out.println("Datenbank-Initialisierung abgeschlossen");

      System.out.println("fertig.");

      // Queried before disconnectDB because it needs the open connection returned by
      // Database.getConnection.
      System.out.println("Datenbank-Version: "
            + Database.getMediToolsDatabaseVersion(Database.getConnection()));
      try {
         // Second save of the same settings. It captures anything changed between the two calls
         // and, like the first, only prints on failure.
         ApplProperties.store();
      } catch (IOException ex1) {
         ex1.printStackTrace();
      }
      // The connection is closed before updateSetupDirectory copies the database file, so the copy
      // is made after Database.close has run.
      disconnectDB();

      // The empty catch swallows anything thrown here, so a failed copy never stops the next
      // language run. updateSetupDirectory also catches and prints its own errors.
      try {
         System.out.println("Update Datenbank im Setup-Verzeichnis...");
         updateSetupDirectory();
         System.out.println("fertig.");
      } catch (Exception ex2) {
      }
      System.out.println();
   }

   private static void updateSetupDirectory() {
      // Kopiere die neue Datenbank ins Setup-Verzeichnis
      FileInputStream fis = null;
      FileOutputStream fos = null;
      try {
         // Ermittle den Pfad der Datenbank
         String path = Database.getDBFileFromRegistry(true);
         File db = new File(path);

         // Kopiere die Datenbank ins Setup-Verzeichnis
         fis = new FileInputStream(db);

         // version-Directory setzen:
         String versionDir = "mtXX";
         // DEFINE JEWEILIGE VERSION:
         versionDir = "mt90";
         // The target folder must already exist, because FileOutputStream does not create parent
         // folders and throws FileNotFoundException. A Language.getDirectory() value shorter than
         // two characters makes substring throw. Both cases end in the catch below.
         File out = new File("../Setup/" + versionDir + "/"
               + Language.getDirectory().substring(0, 2) + "/" + db.getName());
         fos = new FileOutputStream(out);
         System.out.print("  Kopiere von " + db.getAbsolutePath() + " nach "
               + out.getAbsolutePath() + "...");
         System.out.println("fertig.");

         // Both streams are also closed in the finally block when the copy fails.
         Util.copyFile(fis, fos);
         fis.close();
         fos.close();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Closing a FileInputStream or FileOutputStream a second time has no effect, so these
         // calls are harmless after the explicit closes in the try block.
         try { if (fis != null) fis.close(); } catch (IOException e) { e.printStackTrace(); }
         try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
      }
   }

   /**
    * Opens the database through Database.initialize after setting Database.RK_MEDITOOLS_SUBKEY to
    * the application's registry root key. Any exception is printed and swallowed, so init
    * continues and later statements run against whatever connection state is left.
    */
   private static void connectDB() {
      try {
         System.out.println("Initialisiere Datenbank...");
         // Initialisiere die Datenbank
         Database.RK_MEDITOOLS_SUBKEY = MediTools.REG_ROOT_KEY;
           // The subkey is assigned first so that initialize runs with it already set. The new
           // ProgressModel receives progress that nothing displays here.
           Database.initialize(new ProgressModel(), true);
         System.out.println("...fertig.");

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Closes the database connection. Errors are printed and ignored, so init goes on to the file
    * copy even if closing failed.
    */
   private static void disconnectDB() {
      try {
         System.out.print("Schlie\u00dfe Datenbank...");
         // Datenbank schließen
         Database.close();
         System.out.println("fertig.");
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Drops the six application tables and the CONUSER external function that createUDFs declares.
    * Each is a separate statement through the execPureSQL overload without a connection, so the
    * rebuild can recreate them with current definitions.
    */
   private static void deleteDB() {
      System.out.print("L\u00f6sche Tabellen...");
      Database.execPureSQL("drop table documents");
      Database.execPureSQL("drop table templates");
      Database.execPureSQL("drop table meta");
      Database.execPureSQL("drop table patients");
      Database.execPureSQL("drop table types");
      Database.execPureSQL("drop table users");
      Database.execPureSQL("DROP EXTERNAL FUNCTION CONUSER");
      System.out.println("fertig.");
   }

   // Create

   public static void createTableDocuments(Connection con) {

      // Builds one CREATE TABLE statement for the document store. Every column except EXTENSION
      // and LOCALE is NOT NULL, so inserts must supply them. DOCUMENTID is the primary key.
      String doc = "CREATE TABLE DOCUMENTS ";
      // Column names and types are separated by tab characters, and each column starts with a
      // comma. A new column has to follow the same ",  NAME TYPE" form to keep the statement
      // valid.
      doc += "(  DOCUMENTID\tVARCHAR(60) NOT NULL" + ",  PATIENTID\tVARCHAR(60) NOT NULL" + ",  AUTHORID\tVARCHAR(60) NOT NULL" + ",  DOCUMENTTYPE\tVARCHAR(100) NOT NULL" + ",  MIMETYPE\tVARCHAR(80) NOT NULL"
            + ",  METAID \tVARCHAR(40) NOT NULL" + ",  CREATIONDATE\tTIMESTAMP NOT NULL" + ",  COMMENT\tVARCHAR(1000) NOT NULL" + ",  EXPORTSTATE\tVARCHAR(40) NOT NULL" + ",  USERSTATE\tVARCHAR(40) NOT NULL"
            + ",  DOCVERSION\tVARCHAR(40) NOT NULL" + ",  EXTENSION\tVARCHAR(40)" + ",";
      // SIGNINFO and DOCUMENT are text BLOBs with segment size 80, the same type used for the
      // payload columns of META, TYPES, TEMPLATES and USERS.
      doc += "  SIGNINFO\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80 NOT NULL" + ",  DOCUMENT\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80 NOT NULL"
            + ",";
      // With Integer.toString(30), this piece becomes "HASH VARCHAR(64) NOT NULL, ACTUALUSER
      // VARCHAR(30) DEFAULT 'none' NOT NULL, ". The default fills ACTUALUSER when an insert leaves
      // it out.
      doc += "  HASH          VARCHAR(64) NOT NULL" + ", ACTUALUSER    VARCHAR("
            + Integer.toString(30)
            + ") DEFAULT 'none"
            + "' NOT NULL" + ", ";
      
      doc += " LOCALE VARCHAR(30), ";
      // The primary-key clause closes both the constraint and the column list, hence the double
      // parenthesis.
      doc += " PRIMARY KEY (DOCUMENTID))";

      // Runs on the connection the caller passes. The grant opens the table to every database
      // user.
      Database.execPureSQL(con, doc);
      Database.execPureSQL(con, "grant all on documents to public;");
   }

   /**
    * Key-value table. ENTITY is the primary key, so each meta key, such as "nextdocumentid",
    * "defaultbeans" or the settings key, exists once, with its bytes in VAL.
    */
   public static void createTableMeta(Connection con) {
      String meta = "CREATE TABLE META ";
      meta += "(\tENTITY\tVARCHAR(60) NOT NULL,";
      meta += " VAL\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80 NOT NULL,";
      meta += " PRIMARY KEY (ENTITY))";
      Database.execPureSQL(con, meta);
      Database.execPureSQL(con, "grant all on meta to public;");
   }

   /**
    * SEX and TYPE default to 0, NODEID and DBPISID to -1, and DBPISVISIBLE to 0. The sample
    * patients later overwrite sex, type, node ID and visibility through updatePersonDescriptor.
    */
   public static void createTablePatients(Connection con) {

      String pat = "CREATE TABLE PATIENTS ";
      pat += "(\tID\tVARCHAR(60) NOT NULL" + ",\tNAME\tVARCHAR(100) NOT NULL" + ",\tSURNAME\tVARCHAR(100) NOT NULL" + ",\tBIRTHDATE\tTIMESTAMP NOT NULL" + 
     ",  SEX SMALLINT DEFAULT 0 NOT NULL" +
     ", TYPE SMALLINT DEFAULT 0 NOT NULL" +
     ",NODEID SMALLINT DEFAULT -1 NOT NULL" +
      ",\tCREATIONDATE\tTIMESTAMP NOT NULL" + 
     ", DBPISID SMALLINT DEFAULT -1 NOT NULL" +
      ", DBPISVISIBLE SMALLINT DEFAULT 0 NOT NULL" +
            ", PRIMARY KEY (ID))";
      Database.execPureSQL(con, pat);
      Database.execPureSQL(con, "grant all on patients to public;");
   }

   /**
    * TEMPLATEID holds the ten-digit IDs from createTemplate. FIELDSETTING and DOCUMENT may be
    * null. LICENSETYPE defaults to 0, and createTemplate writes the 0, 2 or 3 that its callers
    * pass.
    */
   public static void createTableTemplates(Connection con) {
      String templates = "CREATE TABLE TEMPLATES ";
      templates += "( TEMPLATEID      VARCHAR(60) NOT NULL"
            + ", AUTHORID\tVARCHAR(60) NOT NULL"
            + ", DOCUMENTTYPE\tVARCHAR(100) NOT NULL"
            + ", DESTMIMETYPE\tVARCHAR(80) NOT NULL"
            + ", DESTMETAID  \tVARCHAR(40) NOT NULL"
            + ", MIMETYPE\tVARCHAR(80) NOT NULL" + ",";
      templates += "\tFIELDSETTING\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80"
            + ",\tDOCUMENT\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80" + ",";
      templates += "\tCREATIONDATE\tTIMESTAMP NOT NULL,"
            + " HASH            VARCHAR(64) NOT NULL"
            + ",LICENSETYPE SMALLINT DEFAULT 0 NOT NULL"
            + ", PRIMARY KEY (TEMPLATEID));";
      // The statement text ends with a semicolon, which is passed on as part of the SQL.
      Database.execPureSQL(con, templates);
      Database.execPureSQL(con, "grant all on templates to public;");
   }


	/**
	 * Creates the schema and fills it in an order where each step relies on the earlier ones:
	 * tables, first user, meta values with settings and permissions, the external function, the
	 * type list, default beans, sample patients and sample images, then settings repair and save.
	 */
	private static void createInitialDB()
	{
		System.out.print("Erzeuge Tabellen...");
		// Each of the four table creators receives Database.getConnection(). TYPES and USERS below
		// use the execPureSQL overload without a connection argument.
		createTableDocuments(Database.getConnection());
		createTableMeta(Database.getConnection());
		createTablePatients(Database.getConnection());
		createTableTemplates(Database.getConnection());

		// TYPES holds named blobs: compiled editor classes, editor XML templates, XSL viewers and
		// other template files, all written by createTypeEntry during createTypeList.
		String typ = "CREATE TABLE TYPES ";
		typ += "(\tNAME\tVARCHAR(60) NOT NULL,";
		typ += "\tOBJECT\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80 NOT NULL,";
		typ += " PRIMARY KEY (NAME))";
		Database.execPureSQL(typ);
		Database.execPureSQL("grant all on types to public;");

		// PASS and PRIV may be null, because createUser is called with empty strings and setPriv
		// assigns privileges afterwards.
		String user = "CREATE TABLE USERS ";
		user += "(\tNAME\tVARCHAR(100) NOT NULL,";
		user += "\tPASS\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80,\tPRIV\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80,";
		user += "\tID\tVARCHAR(30),\tCREATIONDATE\tTIMESTAMP NOT NULL, PRIMARY KEY (NAME));";
		Database.execPureSQL(user);
		Database.execPureSQL("grant all on users to public;");

		System.out.println("fertig.");

		System.out.print("Erzeuge Benutzer...");
		// The user name comes from firstUser, but setPriv names "ADMINISTRATOR" literally.
		// Privilege level 2 is passed as it stands.
		Database.createUser(firstUser, "", "");
		MTAuthenticator.setPriv("ADMINISTRATOR", 2);
		System.out.println("fertig.");

		System.out.print("Initialisiere Metadaten...");
		// Must run before createTypeList, which reloads ApplProperties from the settings entry
		// that createProperties stores from inside createMeta. Template registration then writes
		// fastReport keys into those loaded settings.
		createMeta();

		System.out.println("fertig.");

		System.out.print("Initialisiere UDFs...");
		// Declares CONUSER again after deleteDB dropped it.
		createUDFs();
		System.out.println("fertig.");

		System.out.println("Initialisiere Dokumenttypen...");
		// false stops createTypeList from writing editor package ZIP files; it only registers
		// types and loads their files into TYPES.
		createTypeList(false);
		System.out.println("fertig.");

		System.out.print("Initialisiere Defaultbeans...");
		// Does not depend on the type list. It stores the combo-box value tables under the meta
		// key "defaultbeans".
		createDefaultBeans();
		System.out.println("fertig.");

		System.out.println("Erzeuge Beispielpatienten...");
		// Needs the types from createTypeList, because sample documents are created through
		// DocumentType.getByMetaID("PIS") and by importing XML for registered types.
		createDefaultPatients();
		System.out.println("fertig.");

		System.out.print("Erzeuge Beispielbilder...");
		// Needs the image types "JPG", "PNG" and "GIF" from createTypeList. It also sets the logo
		// and signature properties that the save below writes.
		createExampleImages();
		System.out.println("fertig.");

		try {
			// checkAndRepair runs before store, so the repaired set is what gets written. An
			// IOException only prints.
			ApplProperties.checkAndRepair();
			ApplProperties.store();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declares the external function that deleteDB drops. It takes one CHAR(256) argument and
	 * returns an INTEGER by value from entry point udf_conUser in module HV_UDF. The database
	 * server must be able to load that module when the function is called.
	 */
	private static void createUDFs()
	{
		Database.execPureSQL("DECLARE EXTERNAL FUNCTION CONUSER" +
			" CHAR(256) CHARACTER SET NONE RETURNS INTEGER BY VALUE ENTRY_POINT 'udf_conUser' MODULE_NAME 'HV_UDF';");
	}

	/**
	 * Seeds META with counters, a flag, the encrypted user limit, the application ID, the
	 * settings, the initial permissions, the context menu and the custom test-step examples. The
	 * document and patient counters start as the single byte string "1".
	 */
	private static void createMeta()
	{
		Database.createMetaValue("nextdocumentid", "1".getBytes());
		Database.createMetaValue("nextpatientid", "1".getBytes());
		Database.createMetaValue("firsttime", "1".getBytes());
		String eKey = "";
		try {
			// If encrypt throws, the trace is printed and "maxuser" is stored with the initial
			// value of eKey instead of an encrypted string.
			eKey = MTAuthenticator.encrypt("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Database.createMetaValue("maxuser", eKey.getBytes());
		eKey = "";
		Database.createMetaValue("dbname", eKey.getBytes());
		// Stores the application ID constant.
		Database.createMetaValue("applid", MediTools.APPL_ID.getBytes());
		createProperties();
		// Permissions are built in memory: first emptied, then the eight names are added, then
		// savePermissions writes them. The save comes last so that all eight are included.
		MTAuthenticator.createEmptyPermissions();
		MTAuthenticator.addInitPermission("Arztmitteilung");
		MTAuthenticator.addInitPermission("Warnke Pr\u00fcfprotokoll Modul 1");
		MTAuthenticator.addInitPermission("Wahrnehmungs-Trennsch\u00e4rfe-Test");
		MTAuthenticator.addInitPermission("F066-1");
		MTAuthenticator.addInitPermission("F066-V");
		MTAuthenticator.addInitPermission("F066-WTT");
		MTAuthenticator.addInitPermission("F066-WWTT");
		MTAuthenticator.addInitPermission("ANM");
		MTAuthenticator.savePermissions();

		try {
			// Both files come from the current language's engineering defaults folder.
			// File(BASE_PATH, child) inserts a separator itself, unlike the string concatenation
			// used elsewhere.
			FileInputStream fin = new FileInputStream(new File(BASE_PATH, "data/" + Language.getDirectory() + "/engineering/defaults/contextmenu.xml"));
			// The buffer is sized from available() and filled by a single read. The bytes are
			// stored under "contextmenu" without being parsed.
			byte[] buf = new byte[fin.available()];
			fin.read(buf);
			Database.createMetaValue("contextmenu", buf);
			fin.close();

			// The examples are parsed into a CustomTestStepContentList and written back through
			// MTUtil.storeBean, so META holds the bean encoding rather than the raw file bytes.
			// Both steps share one try, so a failure on the context menu also skips this entry.
			CustomTestStepContentList list =
				CustomTestStepContentList.loadFromFile(new File(BASE_PATH,
				"data/" + Language.getDirectory() + "/engineering/defaults/CustomTestStepExamples.xml"));
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			MTUtil.storeBean(list, bout);
			Database.createMetaValue("CustomTestSteps", bout.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the two sample patients and, for German only, imports the documents in the HFit.mtp
	 * sample file. Because of the outer catch, an exception while creating the first patient also
	 * skips the second.
	 */
	private static void createDefaultPatients()
	{
		try {
			File infile;
			createMonikaMusterschueler();
			// The path is built by concatenation and ends with "/", because the six-argument
			// createXMLDocument appends file names directly.
			createThomasTinnicur(BASE_PATH + "data/"+ Language.getDirectory() + "/engineering/samples/");
			if (Language.isGerman()) {
				// The inner catch takes Throwable, so even an Error from importOldDocuments is
				// printed and does not end the run.
				try {
					infile = new File(BASE_PATH, "data/" + Language.getDirectory() + "/engineering/samples/HFit.mtp");
					Database.importOldDocuments(null, infile, null);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Stores two sample images, a logo and a signature, as image documents, and records their
	 * document IDs and placement in ApplProperties. The logo keys are global; the signature keys
	 * are per user, built with ApplProperties.getUserKey and firstUser.
	 */
	public static void createExampleImages()
	{
		ImageDocument imageDocument = null;
		byte[] imageBuffer = null;
		String imgExtension = null;
		// The type name comes from Messages and is written into the descriptor below only when it
		// is not empty.
		String docName = Messages.getString("MediTest.0335");

		File infile = new File(BASE_PATH, "data/" + Language.getDirectory() + "/engineering/samples/Ihr_Firmenlogo.jpg");
		try {
			FileInputStream fin = new FileInputStream(infile);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			Util.copyFile(fin, bout);
			imageBuffer = bout.toByteArray();
			fin.close();
			bout.close();

			// The extension is chosen by file-name suffix, ignoring case. The sample file ends in
			// .jpg, so "jpg" is chosen.
			if (infile.getName().toLowerCase().endsWith("jpg"))
				imgExtension = "jpg";
			else if (infile.getName().toLowerCase().endsWith("png"))
				imgExtension = "png";
			else if (infile.getName().toLowerCase().endsWith("gif"))
				imgExtension = "gif";
			else {
				System.err.println("StammdatenEditor.loadImage : unknown file extension " + infile.getName());
				imageBuffer = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// Upper-casing maps the extension onto the image meta IDs registered in createTypeList.
		// For example "jpg" becomes "JPG", which selects the ImageType with mime type "image/jpg".
		imageDocument = (ImageDocument) ImageType.getByMetaID(imgExtension.toUpperCase()).createNewDocument(null);
		// The document is inserted first so it has a stored record and ID. The image bytes are
		// attached afterwards and written with updateDocument.
		Database.createDocument(imageDocument);
		imageDocument.setBytes(imageBuffer);
		Database.updateDocument(imageDocument);


		if (imgExtension != null || docName != null) {
			DocumentDescriptor idd = imageDocument.getDescriptor();
			// Written as "image/" plus the extension, for example "image/jpg", which matches the
			// mime string of the registered JPG type.
			if (imgExtension != null)
				idd.setMimetype("image/" + imgExtension);
			if (docName != null && docName.length() > 0)
				idd.setDocumenttype(docName);
			Database.updateDocumentDescriptor(idd);
		}

		// A null ID is replaced by an empty string, so setProperty always receives a string.
		String docId = imageDocument.getDescriptor().getDocumentid();
		if (docId == null) docId = "";

		// The key is spelled "docmentid", and any code reading the logo must use the same
		// spelling. Size and offset are stored as strings.
		ApplProperties.setProperty("reportPicture.logo.docmentid", docId);
		ApplProperties.setProperty("reportPicture.logo.width", "10.0");
		ApplProperties.setProperty("reportPicture.logo.height", "0.0");
		ApplProperties.setProperty("reportPicture.logo.left", "0.0");
		// Called after each image's keys are set.
		ApplProperties.setPictureChangeDateTime();


		// Every working variable is reset, so a read failure for the signature cannot reuse the
		// logo's bytes or extension.
		imageDocument = null;
		imageBuffer = null;
		imgExtension = null;
		// The signature's type name is the localized label, a space and firstUser, for example the
		// label followed by " ADMINISTRATOR".
		docName = Messages.getString("MediTest.0336") + " " + firstUser;
		infile = new File(BASE_PATH, "data/" + Language.getDirectory() + "/engineering/samples/Ihre_Unterschrift.jpg");
		try {
			FileInputStream fin = new FileInputStream(infile);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			Util.copyFile(fin, bout);
			imageBuffer = bout.toByteArray();
			fin.close();
			bout.close();

			if (infile.getName().toLowerCase().endsWith("jpg"))
				imgExtension = "jpg";
			else if (infile.getName().toLowerCase().endsWith("png"))
				imgExtension = "png";
			else if (infile.getName().toLowerCase().endsWith("gif"))
				imgExtension = "gif";
			else {
				System.err.println("StammdatenEditor.loadImage : unknown file extension " + infile.getName());
				imageBuffer = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		imageDocument = (ImageDocument) ImageType.getByMetaID(imgExtension.toUpperCase()).createNewDocument(null);
		Database.createDocument(imageDocument);
		imageDocument.setBytes(imageBuffer);
		Database.updateDocument(imageDocument);

		if (imgExtension != null || docName != null) {
			DocumentDescriptor idd = imageDocument.getDescriptor();
			if (imgExtension != null)
				idd.setMimetype("image/" + imgExtension);
			if (docName != null && docName.length() > 0)
				idd.setDocumenttype(docName);
			Database.updateDocumentDescriptor(idd);
		}

		docId = imageDocument.getDescriptor().getDocumentid();
		if (docId == null) docId = "";
		// Per-user keys come from getUserKey(baseKey, firstUser), so another user would need its
		// own set. The width here is "5.0", against "10.0" for the logo.
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.docmentid", firstUser), docId);
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.width", firstUser), "5.0");
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.height", firstUser), "0.0");
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.left", firstUser), "0.0");
		ApplProperties.setPictureChangeDateTime();
	}


	/**
	 * Creates the first sample patient: a person record, a master-data ("PIS") XML document filled
	 * field by field, and sample XML documents imported from the engineering samples folder. Most
	 * values come from Messages, so the stored text depends on the current language.
	 */
	public static void createMonikaMusterschueler()
	{
		String name = Messages.getString("MediTest.0000");
		// createPatient returns the new descriptor. Its fields are set in memory and saved
		// together by updatePersonDescriptor.
		PersonDescriptor pd = Database.createPatient();
		pd.setFirstName(Messages.getString("MediTest.0001"));
		pd.setLastName(name);
		System.out.println("   " + pd.getFirstName() + " " + pd.getLastName());
		pd.setBirthdate(Util.parseSQLDate(Messages.getString("MediTest.0002")));
		pd.setSex(2);
		pd.setType(1);
		// The node ID is copied from the descriptor's person type, which is read after setType(1)
		// has run.
		pd.setNodeId(pd.getPersonType());
		pd.setIsVisibleForDbPis(false);
		Database.updatePersonDescriptor(pd);
		// The PIS type must already be in the type list. createTypeList registers three PIS
		// versions under this meta ID, and getByMetaID decides which one is used.
		DocumentType sdt = DocumentType.getByMetaID("PIS");
		XMLDocument sdoc = (XMLDocument) sdt.createNewDocument(pd);
		// Each path names elements and then, after @, an attribute. The two ParentProperties
		// elements are told apart by the bracketed rolle value. Every path must exist in the PIS
		// template, because setNodeValue is called directly on the result.
		sdoc.getNodeByPath("Body/Proband/Name@surname").setNodeValue(name);
		sdoc.getNodeByPath("Body/Proband/Name@christianname").setNodeValue(pd.getFirstName());
		sdoc.getNodeByPath("Body/Proband@birthdate").setNodeValue(Util.dateFormat.format(pd.getBirthdate()));
		// Visibility is written as "1" or "0". setIsVisibleForDbPis(false) above makes it "0".
		sdoc.getNodeByPath("Body/Proband/ClientsDb@Visibility").setNodeValue(pd.isVisibleForDbPis() ? "1" : "0");
		sdoc.getNodeByPath("Body/Proband/ChildProperties@schulart").setNodeValue(Messages.getString("MediTest.0004"));
		sdoc.getNodeByPath("Body/Proband/ChildProperties@klasse").setNodeValue(Messages.getString("MediTest.0005"));
		sdoc.getNodeByPath("Body/Proband/ChildProperties@geschwisterm").setNodeValue(Messages.getString("MediTest.0006"));
		sdoc.getNodeByPath("Body/Proband/ChildProperties@geschwisterw").setNodeValue(Messages.getString("MediTest.0007"));
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=vater]@name").setNodeValue(Messages.getString("MediTest.0008") + " " + name);
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=vater]@beruf").setNodeValue(Messages.getString("MediTest.0009"));
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=vater]@birthdate").setNodeValue(Messages.getString("MediTest.0010"));
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=mutter]@name").setNodeValue(Messages.getString("MediTest.0011") + " " + name);
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=mutter]@beruf").setNodeValue(Messages.getString("MediTest.0012"));
		sdoc.getNodeByPath("Body/Proband/ParentProperties[rolle=mutter]@birthdate").setNodeValue(Messages.getString("MediTest.0013"));
		sdoc.getNodeByPath("Body/Proband/Address/Street@name").setNodeValue(Messages.getString("MediTest.0014"));
		sdoc.getNodeByPath("Body/Proband/Address/Street@no").setNodeValue("1");
		sdoc.getNodeByPath("Body/Proband/Address/City@zip").setNodeValue("01234");
		sdoc.getNodeByPath("Body/Proband/Address/City@name").setNodeValue(Messages.getString("MediTest.0015"));
		sdoc.getNodeByPath("Body/Proband/Address/Telephone@number").setNodeValue("09876-543210");
		sdoc.getNodeByPath("Body/Proband/Address/Fax@number").setNodeValue("09876-543211");
		sdoc.getNodeByPath("Body/Proband/ChildAddress/Street@name").setNodeValue(Messages.getString("MediTest.0016"));
		sdoc.getNodeByPath("Body/Proband/ChildAddress/Street@no").setNodeValue("1");
		sdoc.getNodeByPath("Body/Proband/ChildAddress/City@zip").setNodeValue("01234");
		sdoc.getNodeByPath("Body/Proband/ChildAddress/City@name").setNodeValue(Messages.getString("MediTest.0017"));
		sdoc.getNodeByPath("Body/Proband/Address/Email@address").setNodeValue(Messages.getString("MediTest.0018"));
		sdoc.getNodeByPath("Body/Proband/Address/Country@name").setNodeValue(Messages.getString("MediTest.0019"));
		sdoc.getNodeByPath("Body/Proband/Insurance@name").setNodeValue(Messages.getString("MediTest.0020"));
		sdoc.getNodeByPath("Body/Proband/Anamnese@handedness").setNodeValue("right");
		// Sex 2 here matches setSex(2) above, so the body and the header carry the same code.
		sdoc.getNodeByPath("Body/Proband/Anamnese@sex").setNodeValue(PersonDescriptor.getXmlSexString(2));
		// The registration date and the header creation date both use the string form of cd_4_0_2.
		// The descriptor gets the Timestamp form below.
		sdoc.getNodeByPath("Body/Proband/ChildProperties@anmeldedatum").setNodeValue(creationDate_MT_4_0_2);
		sdoc.getNodeByPath("Body/Proband/Brief/Kopf@Anrede").setNodeValue(Messages.getString("ed_PIS_1_2.0105"));
		sdoc.getNodeByPath("Body/Proband/Brief/Kopf@Empfaenger").setNodeValue(name);
		sdoc.getNodeByPath("Body/Proband/Brief/Anrede@text").setNodeValue(Messages.getString("ed_PIS_1_2.0106"));

		sdoc.getNodeByPath("Header@creationdate").setNodeValue(creationDate_MT_4_0_2);
		sdoc.getNodeByPath("Header@surname").setNodeValue(name);
		sdoc.getNodeByPath("Header@christianname").setNodeValue(pd.getFirstName());
		sdoc.getNodeByPath("Header@birthdate").setNodeValue(Util.dateFormat.format(pd.getBirthdate()));
		// Header@sex is written only when the descriptor has a sex set. The node is cast to Attr
		// so its value can be set.
		if (pd.hasSex())
			((Attr) sdoc.getNodeByPath("Header@sex")).setValue(pd.getXmlSexString());
		sdoc.getNodeByPath("Header@authorid").setNodeValue("ADMINISTRATOR");
		sdoc.getNodeByPath("Header@documenttype").setNodeValue(sdt.getName());
		sdoc.getNodeByPath("Header@mimetype").setNodeValue(sdt.getMimeType());

		// Set before createDocument so that the stored descriptor carries this fixed creation
		// date.
		sdoc.getDescriptor().setCreationdate(timeStamp_MT_4_0_2);

		Database.createDocument(sdoc);
		// Relative to the samples folder, "../xsl/" leads to the engineering xsl folder, so the
		// VOL editor template itself is imported as a sample document.
		createXMLDocument(pd, "../xsl/tpl_VOL_1_0.xml", Messages.getString("MediTest.0024"), null, null);
		// The mime-type override ties this sample to the F066 3.0 type registered in
		// createTypeList. The other samples keep the mime type the importer assigns.
		createXMLDocument(pd, "muster_wpp.xml", Messages.getString("MediTest.0025"), "text/xml/F066_3.0", null);
		// The OSA and SYT samples exist only for German.
		if (Language.isGerman()) {
			createXMLDocument(pd, "muster_osa31_1.xml", Messages.getString("MediTest.0026"), null, null);
			createXMLDocument(pd, "muster_osa31_2.xml", Messages.getString("MediTest.0027"), null, null);
			createXMLDocument(pd, "muster_osa31_3.xml", Messages.getString("MediTest.0028"), null, null);
			createXMLDocument(pd, "muster_osa31_4.xml", Messages.getString("MediTest.0029"), null, null);
			createXMLDocument(pd, "muster_osa31_5.xml", Messages.getString("MediTest.0030"), null, null);
			createXMLDocument(pd, "muster_osa31_6.xml", Messages.getString("MediTest.0031"), null, null);
			createXMLDocument(pd, "muster_syt22_1.xml", Messages.getString("MediTest.0032"), null, null);
			createXMLDocument(pd, "muster_syt22_2.xml", Messages.getString("MediTest.0033"), null, null);
			createXMLDocument(pd, "muster_syt22_3.xml", Messages.getString("MediTest.0034"), null, null);
			createXMLDocument(pd, "muster_syt22_4.xml", Messages.getString("MediTest.0035"), null, null);
			createXMLDocument(pd, "muster_syt22_5.xml", Messages.getString("MediTest.0036"), null, null);
			createXMLDocument(pd, "muster_syt22_6.xml", Messages.getString("MediTest.0037"), null, null);
		}

		// Each test sample gets its own creation time. The eight times are minutes apart on one
		// day, in the order of these calls.
		createXMLDocument(pd, "muster_BrainA10.xml", Messages.getString("MediTest.0039"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 34).getTime().getTime()));
		createXMLDocument(pd, "muster_BrainV10.xml", Messages.getString("MediTest.0040"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 40).getTime().getTime()));
		createXMLDocument(pd, "muster_Rihoe10.xml", Messages.getString("MediTest.0042"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 45).getTime().getTime()));
		createXMLDocument(pd, "muster_Blitz10.xml", Messages.getString("MediTest.0038"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 51).getTime().getTime()));
		createXMLDocument(pd, "muster_Sound10.xml", Messages.getString("MediTest.0043"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 8, 57).getTime().getTime()));
		createXMLDocument(pd, "muster_Sync10.xml", Messages.getString("MediTest.0045"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 9, 3).getTime().getTime()));
		createXMLDocument(pd, "muster_Trio10.xml", Messages.getString("MediTest.0044"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 9, 7).getTime().getTime()));
		createXMLDocument(pd, "muster_Lang10.xml", Messages.getString("MediTest.0041"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 21, 9, 11).getTime().getTime()));
		// The four extra BrainV10 samples are dated later, with the suffix falling as the date
		// rises: _4 comes first and _1 last.
		createXMLDocument(pd, "muster_BrainV10_4.xml", Messages.getString("MediTest.0046"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.MAY, 28, 10, 23).getTime().getTime()));
		createXMLDocument(pd, "muster_BrainV10_3.xml", Messages.getString("MediTest.0047"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.JUNE, 5, 9, 12).getTime().getTime()));
		createXMLDocument(pd, "muster_BrainV10_2.xml", Messages.getString("MediTest.0048"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.JUNE, 12, 9, 52).getTime().getTime()));
		createXMLDocument(pd, "muster_BrainV10_1.xml", Messages.getString("MediTest.0049"), null, new Timestamp(new GregorianCalendar(2007, GregorianCalendar.JUNE, 19, 8, 43).getTime().getTime()));

	}

	/**
	 * Creates the second sample patient, with a master-data document plus one Tinnicur result and
	 * one Tinnicur setup document. Both are read from updatePath with one shared creation time.
	 */
	public static void createThomasTinnicur(String updatePath) {
		PersonDescriptor pd = Database.createPatient();
		pd.setFirstName(Messages.getString("MediTest.0374")); //$NON-NLS-1$
		pd.setLastName(Messages.getString("MediTest.0375")); //$NON-NLS-1$
		System.out.println("   "+pd.getFirstName()+" "+pd.getLastName()); //$NON-NLS-1$ //$NON-NLS-2$
		// The birth-date literal is parsed by Util.parseSQLDate in the day, month, year order in
		// which it is written.
		pd.setBirthdate(Util.parseSQLDate("30.10.1949")); //$NON-NLS-1$
		pd.setSex(1);
		pd.setType(1);
		pd.setNodeId(pd.getPersonType());
		pd.setIsVisibleForDbPis(false);
		Database.updatePersonDescriptor(pd);
		
		// ***************************************************
		// Tinnicur - Sammeldokument, anlegen
		DocumentType sdt = DocumentType.getByMetaID("PIS"); //$NON-NLS-1$
		XMLDocument sdoc = (XMLDocument) sdt.createNewDocument(pd);
		sdoc.getNodeByPath("Body/Proband/Name@surname").setNodeValue(pd.getLastName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Name@christianname").setNodeValue(pd.getFirstName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband@birthdate").setNodeValue(Util.dateFormat.format(pd.getBirthdate())); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/ClientsDb@Visibility").setNodeValue(pd.isVisibleForDbPis() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/Street@name").setNodeValue(Messages.getString("MediTest.0014")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Address/Street@no").setNodeValue("1"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/City@zip").setNodeValue("01234"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/City@name").setNodeValue(Messages.getString("MediTest.0015")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Address/Telephone@number").setNodeValue("09876-543210"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/Fax@number").setNodeValue("09876-543211"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Address/Email@address").setNodeValue(Messages.getString("MediTest.0018")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Address/Country@name").setNodeValue(Messages.getString("MediTest.0019")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Insurance@name").setNodeValue(Messages.getString("MediTest.0020")); //$NON-NLS-1$
		sdoc.getNodeByPath("Body/Proband/Anamnese@handedness").setNodeValue("right"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Body/Proband/Anamnese@sex").setNodeValue(PersonDescriptor.getXmlSexString(1)); //$NON-NLS-1$
		// The header creation date is the string form of cd_9_0_08, and the descriptor date below
		// is its Timestamp form.
		sdoc.getNodeByPath("Header@creationdate").setNodeValue(Util.dateFormat.format(cd_9_0_08)); //$NON-NLS-1$
		
		sdoc.getNodeByPath("Header@surname").setNodeValue(pd.getLastName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Header@christianname").setNodeValue(pd.getFirstName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Header@birthdate").setNodeValue(Util.dateFormat.format(pd.getBirthdate())); //$NON-NLS-1$
		if (pd.hasSex()) ((Attr)sdoc.getNodeByPath("Header@sex")).setValue(pd.getXmlSexString()); //$NON-NLS-1$
		sdoc.getNodeByPath("Header@authorid").setNodeValue("ADMINISTRATOR"); //$NON-NLS-1$ //$NON-NLS-2$
		sdoc.getNodeByPath("Header@documenttype").setNodeValue(sdt.getName()); //$NON-NLS-1$
		sdoc.getNodeByPath("Header@mimetype").setNodeValue(sdt.getMimeType()); //$NON-NLS-1$
		
		sdoc.getDescriptor().setCreationdate(timeStamp_MT_9_0_08_Bass);
		// Inserted before the two XML documents, as for the first patient.
		Database.createDocument(sdoc);
		// ***************************************************
		// TinnicurResult anlegen
		createXMLDocument(pd, updatePath, "TTinnicur_LT5_TinnRslt.xml", Messages.getString("MediTest.0372"), null, timeStamp_MT_9_0_08_Bass); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		// TinnicurStep anlegen
		createXMLDocument(pd, updatePath, "TTinnicur_LT5TinnStp.xml", Messages.getString("MediTest.0370"), null, timeStamp_MT_9_0_08_Bass); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * Anlegen eines Templates.
	 */
	private static TemplateDescriptor createTemplate(String fileName, String name, String version, String id, 
		String destMetaID, String destMimeType, Timestamp timeStamp, int license, boolean doWriteUTF) {
		
		// Log line: name and version left-justified in 60 characters, then the date, the
		// destination meta ID right-aligned in 5, the mime type and the file.
		System.out.println(String.format("   Erzeuge %-60s vom %s für %5s, %s, %s", 
			(name+" "+version), Util.dateFormat.format(timeStamp), destMetaID, destMimeType, fileName));
		WordTemplate templ = null;
		// The ID becomes TEMPLATEID. The type name is the name, a space and the version, so "X"
		// and "2.1" give "X 2.1". The mime type is always "text/msword", whatever the file.
		TemplateDescriptor td = new TemplateDescriptor();
		td.setDocumentid(id);
		td.setAuthorid("ADMINISTRATOR"); //$NON-NLS-1$
		td.setDocversion(version);
		td.setDocumenttype(name+" "+td.getDocversion()); //$NON-NLS-1$
		td.setMimetype("text/msword"); //$NON-NLS-1$
		// The destination meta ID and mime type bind the template to a document type, for example
		// "F066" with "text/xml/F066_3.0".
		td.setDestinationMetaID(destMetaID);
		td.setDestinationMimetype(destMimeType);
		td.setCreationdate(timeStamp);
		td.setLicenseType(license);
		
		File tplFile = new File(fileName);
		try {
			// If the import fails, the name, version and file are printed and null is returned.
			// Callers that need the template turn null into an IOException; the others carry on.
			templ = DocumentImporter.importTemplate(tplFile);
		}
		catch(Exception e) {
			System.err.println("Error in: "+name+", "+version+", "+fileName); //$NON-NLS-1$
			e.printStackTrace();
			return null;
		}
		
		try {
			// The imported field setting is marked as master before it is stored.
			templ.getFieldSetting().setIsMasterSetting(true);
			templ.setTemplateDescriptor(td);
			// A template with the same ID is deleted first, so a later call for that ID replaces
			// the earlier version. For example, createDocuments130924 registers 3000310001 at
			// version 2.0 and createDocuments180219 later replaces it with 2.1.
			if (Database.existsTemplate(templ.getDescriptor().getDocumentid()))
				Database.deleteTemplate(td);
			// doWriteUTF is passed straight to Database.createTemplate. Callers pass false for the
			// oldest Hoerfit and anamnesis templates and true for the rest.
			Database.createTemplate(templ, doWriteUTF);
		}
		catch(Exception e) {
			System.err.println("Error in: "+name+", "+version+", "+fileName); //$NON-NLS-1$
			e.printStackTrace();
			return null;
		}

		// Returned so callers can read the type name or ID, for example for the fastReport keys.
		return td;

	}
	
	/**
	 * Imports a sample XML document from the engineering samples directory.
	 * 
	 * @param pd PersonDescriptor of patient.
	 * @param file filename.
	 * @param type Document type.
	 * @param mimeType Document mime type.
	 * @param creationTimeStamp creation timestamp.
	 */
	private static void createXMLDocument(PersonDescriptor pd, String file, String type, String mimeType, Timestamp creationTimeStamp) {

		// Resolves sample files against the current language's engineering samples folder. The
		// path ends with "/" because the six-argument form concatenates it with the file name.
		createXMLDocument(pd, BASE_PATH+"data/"+Language.getDirectory()+"/engineering/samples/", file, type, mimeType, creationTimeStamp);
	}

	/**
	 * Imports an XML document for the given patient and stores it in the database.
	 * 
	 * @param pd PersonDescriptor of patient.
	 * @param path Path of document filename.
	 * @param file filename.
	 * @param type Document type.
	 * @param mimeType Document mime type.
	 * @param creationTimeStamp creation timestamp.
	 */
	private static void createXMLDocument(PersonDescriptor pd, String path, String file, String type, String mimeType, Timestamp creationTimeStamp) {

		try {
			// Each override applies only when its argument is not null. The export state is always
			// set to exported, and the person descriptor's last name is taken from pd.
			Document doc = DocumentImporter.importXMLDocument(new File(path+file), pd, true, false);
			if (type != null) doc.getDescriptor().setDocumenttype(type);
			if (mimeType != null) doc.getDescriptor().setMimetype(mimeType);
			doc.getDescriptor().setExportstate(DocumentDescriptor.EXP_EXPORTED);
			if (creationTimeStamp != null) doc.getDescriptor().setCreationdate(creationTimeStamp);
			doc.getPersonDescriptor().setLastName(pd.getLastName());
			// A SerialXMLDocument's header is refreshed after all descriptor edits, so it reflects
			// them before the document is stored.
			if (doc instanceof SerialXMLDocument)
				((SerialXMLDocument)doc).completeUpdateHeaderFromDescriptors();
			// A failure prints and returns, so one bad sample does not stop the ones that follow.
			Database.createDocument(doc);
		} catch (Exception ex) { ex.printStackTrace(); }
	}

	
	
	// *************************************************************
	//	TypeEntries
	public static void loadTemplateToDB(String path, String tplName, String ext) {
		// Reads path + name + "." + ext and stores it in TYPES under the name without extension;
		// ENGINEERING_PATH, "tpl_RTF_1_0", "rtf" reads tpl_RTF_1_0.rtf. Removing first lets
		// repeated loads of one name replace the entry, as happens with the text template several
		// createDocuments methods load.
		try {
			FileInputStream fis = new FileInputStream(path+tplName+"."+ext);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			streamCopy(fis, bos);
			fis.close();
			Database.removeTypeEntry(tplName);
			Database.createTypeEntry(tplName, bos.toByteArray());
			bos.close(); 
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Reads a file from the engineering directory.
	 * 
	 * @param tplName file name relative to the engineering directory
	 * @return the file content, or null if the name is null or the file cannot be read
	 */
	public static byte[] loadBytes(String tplName) {
		// A null name returns null without touching the file system. A read failure prints and
		// also returns null.
		if (tplName == null) return null;
		try {
			// Uses ENGINEERING_PATH as adjusted by the current init run.
			FileInputStream fis = new FileInputStream(ENGINEERING_PATH+tplName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			streamCopy(fis, bos);
			fis.close();

			return bos.toByteArray();
		} catch (Exception e) { e.printStackTrace(); }
		return null;
	}
	
	// *************************************************************
	//	Copy
	private static void streamCopy(InputStream in, OutputStream out) throws Exception {
		// Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read.
		// Neither stream is closed here; the callers close them.
		int amount;
		byte[] buf = new byte[1024];
		do {
			amount = in.read(buf);
			if (amount != -1) out.write(buf, 0, amount);
		} while (amount != -1);
	}

	// *************************************************************
	// Editor
	public static void createBuiltInEditor(String edName, String edVersion, String edType, 
						       String docName, String docVersion, String mimeType, String metaID, 
						       String tplName, 
						       boolean canEmptyCreate, boolean canReport) throws Exception {
		// Log line with fixed-width columns for the editor and document fields.
		System.out.println(String.format("createBuiltInEditor : %20s %5s %20s %20s %5s %20s %20s %20s", 
			edName, edVersion, edType, 
			docName, docVersion, mimeType, metaID, 
			tplName));
		// The compiled class is stored as a type entry under edType, e.g. "Foo" reads
		// "./build/com/privotix/meditools/dyncl/Foo.class". A missing file throws before any
		// database change.
		FileInputStream fis = new FileInputStream(CLASSES_PATH+"com/privotix/meditools/dyncl"+"/"+edType+".class");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		streamCopy(fis, bos);
		fis.close();

		// Any earlier entry under the class name is removed, so the new bytes replace it.
		Database.removeTypeEntry(edType);
		Database.createTypeEntry(edType, bos.toByteArray());
		bos.close();

		// The editor template is the XML file named tplName in ENGINEERING_PATH and is stored
		// under tplName. XMLDocumentType refers to it by the same name.
		fis = new FileInputStream(ENGINEERING_PATH+tplName+".xml");
		bos = new ByteArrayOutputStream();
		streamCopy(fis, bos);
		fis.close();
		
		Database.removeTypeEntry(tplName);
		Database.createTypeEntry(tplName, bos.toByteArray());
		bos.close();

		// The editor type names the stored class by edType, and the document type is appended to
		// the list set up in createTypeList. A missing file throws before this point, so no type
		// enters the list without its stored files.
		EditorType et = new XMLBuiltInEditorType(edName, edVersion, edType);
		DocumentType dt = new XMLDocumentType(docName, docVersion, mimeType, metaID, tplName, et, canEmptyCreate, canReport);
		DocumentType.addDocumentType(dt);
	}

	/**
	 * Same steps as createBuiltInEditor, but the document type is an XMLSetupType that also
	 * receives nodeClass, the setup class from the comm package, and nothing is logged.
	 */
	public static void createSetupEditor(String edName, String edVersion, String edType, 
						       String docName, String docVersion, String mimeType, String metaID, Class<?> nodeClass, String tplName, 
						       boolean canEmptyCreate, boolean canReport) throws Exception {
		FileInputStream fis = new FileInputStream(CLASSES_PATH+"com/privotix/meditools/dyncl"+"/"+edType+".class");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		streamCopy(fis, bos);
		fis.close();

		Database.removeTypeEntry(edType);
		Database.createTypeEntry(edType, bos.toByteArray());
		bos.close();

		fis = new FileInputStream(ENGINEERING_PATH+tplName+".xml");
		bos = new ByteArrayOutputStream();
		streamCopy(fis, bos);
		fis.close();
		
		Database.removeTypeEntry(tplName);
		Database.createTypeEntry(tplName, bos.toByteArray());
		bos.close();

		EditorType et = new XMLBuiltInEditorType(edName, edVersion, edType);
		DocumentType dt = new XMLSetupType(docName, docVersion, mimeType, metaID, tplName, et, nodeClass, canEmptyCreate, canReport);
		DocumentType.addDocumentType(dt);
	}



	/**
	 * Reads the XSL from ENGINEERING_PATH.
	 */
	public static void createViewer(
		String vName, String vVersion, String vType, 
		Class<?> docClass,
		String docName, String docVersion, String mimeType, String metaID, Class<?> nodeClass
	) throws Exception {
		createViewer(ENGINEERING_PATH, vName, vVersion, vType, docClass, docName, docVersion, mimeType, metaID, nodeClass);
	}

	/**
	 * Only path and vType decide what is stored: the file path + vType + ".xsl" goes into TYPES
	 * under vType, replacing any earlier entry.
	 */
	public static void updateViewerXSLContent(
		String path,
		String vName, String vVersion, String vType, 
		Class<?> docClass,
		String docName, String docVersion, String mimeType, String metaID, Class<?> nodeClass
	) throws Exception {
		FileInputStream fis = new FileInputStream(path+vType+".xsl");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Copies byte by byte while available() is positive.
		while (fis.available() > 0)
			bos.write(fis.read());
		fis.close();
		Database.removeTypeEntry(vType);
		Database.createTypeEntry(vType, bos.toByteArray());
		bos.close();
	}

	/**
	 * Stores the XSL, builds the viewer type and a document type of class docClass, and appends it
	 * to the type list.
	 */
	public static void createViewer(
		String path,
		String vName, String vVersion, String vType, 
		Class<?> docClass,
		String docName, String docVersion, String mimeType, String metaID, Class<?> nodeClass
	) throws Exception {
		updateViewerXSLContent(path, vName, vVersion, vType, docClass, docName, docVersion, mimeType, metaID, nodeClass);
		
		XSLViewerType vt = new XSLViewerType(vName, vVersion, vType);
		// The document type is instantiated reflectively through docClass's constructor.
		Class<?>[] parameters = new Class[] {String.class, String.class, String.class, String.class, String.class, 
							   ViewerType.class, 
							   boolean.class, boolean.class, 
							   Class.class};
		// getConstructor needs a public constructor with exactly these parameter types, in this
		// order. Otherwise NoSuchMethodException propagates to createTypeList, which then stops
		// registering types.
		Constructor<?> constr = docClass.getConstructor(parameters);
		// The template name is empty and both flags are false for every viewer type. nodeClass is
		// the dataset class given to the document type.
		Object[] initArgs = new Object[] {docName, docVersion, mimeType, metaID, "", 
						  vt, 
						  Boolean.FALSE, Boolean.FALSE, 
						  nodeClass};
		DocumentType dt = (DocumentType)constr.newInstance(initArgs);
		DocumentType.addDocumentType(dt);
	}

	/**
	 * Builds the school-type choices for the current language, starting with a blank pair. Each
	 * branch sizes its array to exactly the number of entries it fills: 13 for German, 9 for
	 * Polish, 7 for French and 6 each for English, Russian, Spanish and Italian. Any other
	 * language throws NotImplementedException.
	 */
	public static DisplayValuePair[] createSchoolDisplayValuePairs() {
		DisplayValuePair[] dvl = null;
		int ix;
		if (Language.isGerman()) {
			// ix runs from 0 to 12, so adding a pair also requires a larger array.
			dvl = new DisplayValuePair[13];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0114"), Messages.getString("MediTest.0115")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0276"), Messages.getString("MediTest.0277")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0110"), Messages.getString("MediTest.0111")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0278"), Messages.getString("MediTest.0279")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0280"), Messages.getString("MediTest.0281")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0282"), Messages.getString("MediTest.0283")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0284"), Messages.getString("MediTest.0285")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0286"), Messages.getString("MediTest.0287")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isPolish()) {
			dvl = new DisplayValuePair[9];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0106"), Messages.getString("MediTest.0107")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0110"), Messages.getString("MediTest.0111")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0114"), Messages.getString("MediTest.0115")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0288"), Messages.getString("MediTest.0289")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isEnglish()) {
			dvl = new DisplayValuePair[6];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0290"), Messages.getString("MediTest.0291")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isFrench()) {
			dvl = new DisplayValuePair[7];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0106"), Messages.getString("MediTest.0107")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0110"), Messages.getString("MediTest.0111")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0288"), Messages.getString("MediTest.0289")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isRussian()) {
			dvl = new DisplayValuePair[6];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0290"), Messages.getString("MediTest.0291")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isSpanish()) {
			dvl = new DisplayValuePair[6];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0290"), Messages.getString("MediTest.0291")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else if (Language.isItalian()) {
			dvl = new DisplayValuePair[6];
			ix = 0;
			dvl[ix++] = new DisplayValuePair(" ", " "); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0102"), Messages.getString("MediTest.0103")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0104"), Messages.getString("MediTest.0105"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0108"), Messages.getString("MediTest.0109"));//$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0112"), Messages.getString("MediTest.0113")); //$NON-NLS-1$ //$NON-NLS-2$
			dvl[ix++] = new DisplayValuePair(Messages.getString("MediTest.0290"), Messages.getString("MediTest.0291")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else {
			// This exception is unchecked. It ends createDefaultBeans' try block, so no
			// "defaultbeans" entry is stored for that language.
			throw new NotImplementedException();
		}
		return dvl;
	}


	/**
	 * Collects combo-box value tables into a Hashtable keyed by editor path or name, encodes it
	 * with MTUtil.storeBean and stores it under meta key "defaultbeans". All steps share one try,
	 * so any exception leaves that meta entry unwritten.
	 */
	protected static void createDefaultBeans() {
		try {
			Hashtable<String,Object> beans = new Hashtable<String,Object>();
			
			DisplayValuePair pairs[] = {
				new DisplayValuePair(Messages.getString("MediTest.0050"),Messages.getString("MediTest.0051")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0052"),Messages.getString("MediTest.0053")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0054"),Messages.getString("MediTest.0055")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0056"),Messages.getString("MediTest.0057")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0058"),Messages.getString("MediTest.0059")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0060"),Messages.getString("MediTest.0061")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0062"),Messages.getString("MediTest.0063")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0064"),Messages.getString("MediTest.0065")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0066"),Messages.getString("MediTest.0067")), //$NON-NLS-1$ //$NON-NLS-2$
				};
			// Nine localized pairs, each built from two consecutive message keys.
			beans.put("Pruefbogen/Body/Pruefschritte/Tonintervallerkennung", pairs); //$NON-NLS-1$

			pairs = new DisplayValuePair[] {
				new DisplayValuePair(Messages.getString("MediTest.0068"),Messages.getString("MediTest.0069")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0070"),Messages.getString("MediTest.0071")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0072"),Messages.getString("MediTest.0073")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0074"),Messages.getString("MediTest.0075")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0076"),Messages.getString("MediTest.0077")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0078"),Messages.getString("MediTest.0079")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0080"),Messages.getString("MediTest.0081")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0082"),Messages.getString("MediTest.0083")), //$NON-NLS-1$ //$NON-NLS-2$
			};
			// Keys name an editor and a field path. The anamnesis editor's two test-method fields
			// get eight and nine pairs.
			beans.put("ed_ANM_1_0/iq_testmethode@wert", pairs); //$NON-NLS-1$

			pairs = new DisplayValuePair[] {
				new DisplayValuePair(Messages.getString("MediTest.0084"),Messages.getString("MediTest.0085")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0086"),Messages.getString("MediTest.0087")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0088"),Messages.getString("MediTest.0089")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0090"),Messages.getString("MediTest.0091")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0092"),Messages.getString("MediTest.0093")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0094"),Messages.getString("MediTest.0095")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0096"),Messages.getString("MediTest.0097")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0098"),Messages.getString("MediTest.0099")), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair(Messages.getString("MediTest.0100"),Messages.getString("MediTest.0101")), //$NON-NLS-1$ //$NON-NLS-2$
			};

			beans.put("ed_ANM_1_0/rst_testmethode@wert", pairs); //$NON-NLS-1$
			
			pairs = createSchoolDisplayValuePairs();
			// Hashtable rejects null values. That cannot happen here, because
			// createSchoolDisplayValuePairs throws instead of returning null.
			beans.put("combobox_schulform", pairs); //$NON-NLS-1$

			// Value is display plus 9: "-9" maps to "0", "0" to "9" and "6" to "15", sixteen
			// entries in all.
			pairs = new DisplayValuePair[] {
				new DisplayValuePair("-9","0"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-8","1"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-7","2"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-6","3"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-5","4"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-4","5"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-3","6"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-2","7"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-1","8"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("0","9"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("1","10"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("2","11"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("3","12"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("4","13"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("5","14"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("6","15"), //$NON-NLS-1$ //$NON-NLS-2$
			};
			beans.put("ed_VOL_1_0/dbSettings_lautstaerkeGesamt", pairs); //$NON-NLS-1$

			// Value is display plus 6: "-6" maps to "0" and "6" to "12", thirteen entries in all.
			pairs = new DisplayValuePair[] {
				new DisplayValuePair("-6","0"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-5","1"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-4","2"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-3","3"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-2","4"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("-1","5"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("0","6"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("1","7"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("2","8"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("3","9"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("4","10"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("5","11"), //$NON-NLS-1$ //$NON-NLS-2$
				new DisplayValuePair("6","12"), //$NON-NLS-1$ //$NON-NLS-2$
			};
			beans.put("ed_VOL_1_0/dbSettings_lautstaerkeSignal", pairs); //$NON-NLS-1$

			// Twelve localized month labels with values "1" to "12".
			pairs = new DisplayValuePair[] {
				new DisplayValuePair(Messages.getString("MediTest.0116"),"1"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0117"),"2"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0118"),"3"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0119"),"4"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0120"),"5"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0121"),"6"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0122"),"7"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0123"),"8"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0124"),"9"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0125"),"10"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0126"),"11"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new DisplayValuePair(Messages.getString("MediTest.0127"),"12"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			};
			beans.put("combobox_datum_monat", pairs); //$NON-NLS-1$
			
			// Both helpers add to the same table. Their keys start with "lt5Setup/" and
			// "TinnicurSetup/", so they overwrite neither each other nor the entries above.
			createLT5DisplayPairs(beans);
			
			createTinnicurSetupDisplayPairs(beans);

			
			// Extensions are stored in lower case without dots.
			ArrayList<String> al = new ArrayList<String>();
			al.add("avi"); //$NON-NLS-1$
			al.add("mpeg"); //$NON-NLS-1$
			al.add("mpg"); //$NON-NLS-1$
			al.add("mov"); //$NON-NLS-1$
			al.add("wav"); //$NON-NLS-1$
			al.add("aiff"); //$NON-NLS-1$
		
			beans.put("#.MovieExtensions", al); //$NON-NLS-1$
			
			// Three localized labels for the descriptor's user state.
			String[] list = new String[] {
					Messages.getString("MediTest.0128"), //$NON-NLS-1$
					Messages.getString("MediTest.0129"), //$NON-NLS-1$
					Messages.getString("MediTest.0130") //$NON-NLS-1$
			};
			beans.put("#.Deskriptor.Userstate", list);			 //$NON-NLS-1$
		
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// storeBean encodes the whole table into the buffer before the bytes are taken.
			MTUtil.storeBean(beans,bout);
			
			Database.createMetaValue("defaultbeans", bout.toByteArray()); //$NON-NLS-1$
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Adds the Tinnicur setup tables. Each display text comes from a LT5_TinnicurSetup conversion
	 * or a simple formula, and each value is the raw setting, sometimes padded with zeros.
	 */
	public static void createTinnicurSetupDisplayPairs(Hashtable<String,Object> beans) {
		

		//Signalform
		DisplayValuePair[] pairs = new DisplayValuePair[10];
		// The loop runs downward but writes pairs[i], so the array still ends up in ascending
		// value order, 0 to 9.
		for(int i=9;i>=0;i--) {
			int value = i;
			int display = LT5_TinnicurSetup.signalform_Value2Display(i);
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/Signalform", pairs); //$NON-NLS-1$
		
		//Frequenzen
		pairs = new DisplayValuePair[161];
		// counter fills one array from two loops. 70 to 100 in steps of 1 gives 31 entries, and
		// 110 to 1400 in steps of 10 gives 130, together the 161 slots allocated.
		int counter=0;
		for(int i=70;i<=100;i++) {
			int value = i;
			int display = LT5_TinnicurSetup.frequenz_Value2Display(i);
			// Values are padded to four digits: 70 becomes "0070", and 1400 stays "1400".
			pairs[counter] = new DisplayValuePair(display+"",addNull(4,value+"")); //$NON-NLS-1$ //$NON-NLS-2$
			counter++;
		}
		for(int i=110;i<=1400;i=i+10) {
			int value = i;
			int display = LT5_TinnicurSetup.frequenz_Value2Display(i);
			pairs[counter] = new DisplayValuePair(display+"",addNull(4,value+"")); //$NON-NLS-1$ //$NON-NLS-2$
			counter++;
		}
		beans.put("TinnicurSetup/Frequenz", pairs); //$NON-NLS-1$
		
		
		//Seitigkeit
		pairs = new DisplayValuePair[9];
		// Nine entries with values 0 to 8. addPlus prefixes non-negative displays with "+".
		for(int i=0;i<=8;i++) {
			int value = i;
			int display = LT5_TinnicurSetup.seitigkeit_Value2Display(i);
			pairs[i] = new DisplayValuePair(addPlus(display),value+""); //$NON-NLS-1$
		}
		beans.put("TinnicurSetup/Seitigkeit", pairs); //$NON-NLS-1$
		
		//Lautstärke
		pairs = new DisplayValuePair[64];
		// 64 levels, with values padded to two digits, so 5 becomes "05". The display always gets
		// a leading "+".
		for(int i=0;i<=63;i++) {
			int value = i;
			int display = LT5_TinnicurSetup.lautstaerke_Value2Display(i);
			pairs[i] = new DisplayValuePair("+"+display+"",addNull(2,value+"")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/Lautstaerke", pairs); //$NON-NLS-1$
		
		//ANZAHL_ZEIT
		pairs = new DisplayValuePair[14];
		// The first two entries are fixed; after that the display is (i-1)*5. i=2 shows "5" and
		// i=13 shows "60", 14 entries in all.
		pairs[0] = new DisplayValuePair("1","0"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[1] = new DisplayValuePair("2","1"); //$NON-NLS-1$ //$NON-NLS-2$
		for(int i=2;i<=13;i++) {
			pairs[i] = new DisplayValuePair(((i-1)*5)+"",i+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/ANZAHL_ZEIT", pairs); //$NON-NLS-1$
		
		//ANZAHL_PROZENT
		pairs = new DisplayValuePair[22];
		// Same rule up to 21: i=21 shows "100", 22 entries in all.
		pairs[0] = new DisplayValuePair("1","0"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[1] = new DisplayValuePair("2","1"); //$NON-NLS-1$ //$NON-NLS-2$
		for(int i=2;i<=21;i++) {
			pairs[i] = new DisplayValuePair(((i-1)*5)+"",i+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/ANZAHL_PROZENT", pairs); //$NON-NLS-1$
		
		//ANZAHL_VERSTAERKUNG 1 - 5
		pairs = new DisplayValuePair[5];
		// The display is one more than the value: "1" to "5" for values 0 to 4.
		for(int i=0;i<=4;i++) {
			pairs[i] = new DisplayValuePair(""+(i+1),i+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/ANZAHL_VERSTAERKUNG", pairs); //$NON-NLS-1$
		
	}
	
	/**
	 * Zero counts as non-negative, so 0 becomes "+0". Negative numbers keep their own minus sign.
	 */
	private static String addPlus(int i) {
		String s = i+""; //$NON-NLS-1$
		if(i>=0) {
			s="+"+s; //$NON-NLS-1$
		}
		return s;
	}
	/**
	 * Pads on the left with zeros up to the given length. Longer strings come back unchanged;
	 * addNull(2, "123") is "123".
	 */
	private static String addNull(int lang,String s) {
		while(s.length()<lang) {
			s="0"+s; //$NON-NLS-1$
		}
		return s;
	}
	
	/**
	 * Adds the LT5 setup tables under "lt5Setup/" keys. Most are linear ranges computed from the
	 * loop index; the last four are fixed localized lists.
	 */
	public static void createLT5DisplayPairs(Hashtable<String,Object> beans) {
		

		// 31 entries. The display is -30+2i, from -30 to 30, and the value is display*4, from -120
		// to 120; i=15 gives display 0 and value 0.
		int nbLt5Volume30Pairs = 31 ;  
		//lt5Setup/volume30
		DisplayValuePair[] pairs = new DisplayValuePair[nbLt5Volume30Pairs];
		for(int i= 0; i<nbLt5Volume30Pairs; i++) {
			int display = -30+2*i ;
			int value = display * 4;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/volume30", pairs); //$NON-NLS-1$

		// Same formula with 29 entries, ending at i=28 with display 26 and value 104.
		int nbLt5Volume26Pairs = 29 ;  
		pairs = new DisplayValuePair[nbLt5Volume26Pairs];
		for(int i= 0; i<nbLt5Volume26Pairs; i++) {
			int display = -30+2*i ;
			int value = display * 4;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/volume26", pairs); //$NON-NLS-1$
		
		// 16 entries, with displays from -30 to 0.
		int nbLt5Volume00Pairs = 16 ;  
		pairs = new DisplayValuePair[nbLt5Volume00Pairs];
		for(int i= 0; i<nbLt5Volume00Pairs; i++) {
			int display = -30+2*i ;
			int value = display * 4;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/volume00", pairs); //$NON-NLS-1$
		

		// The pattern has no 0 before the point, so values below 1 print without a leading zero
		// (0.2 as ".2") and whole values without a fraction (1.0 as "1"). The decimal separator
		// follows the default locale, so a locale that uses commas prints "1,5".
		DecimalFormat df = new DecimalFormat("##.#"); //$NON-NLS-1$
		// 159 entries. The display is 0.2+0.1i, from 0.2 to 16.0, and the value is
		// (int)(display*10), from 2 to 160. The cast truncates the floating-point product toward
		// zero.
		int nbLt5Duration16Pairs = 159;  
		pairs = new DisplayValuePair[nbLt5Duration16Pairs];
		for(int i= 0; i<nbLt5Duration16Pairs; i++) {
			double display = 0.2+0.1*i ;
			int value = (int)(display * 10);
			pairs[i] = new DisplayValuePair(df.format(display),value+""); //$NON-NLS-1$
		}
		beans.put("lt5Setup/duration16", pairs); //$NON-NLS-1$
		
		// 79 entries with the same formula, ending at 8.0 with value 80.
		int nbLt5Duration08Pairs = 79;  
		pairs = new DisplayValuePair[nbLt5Duration08Pairs];
		for(int i= 0; i<nbLt5Duration08Pairs; i++) {
			double display = 0.2+0.1*i ;
			int value = (int)(display * 10);
			pairs[i] = new DisplayValuePair(df.format(display),value+""); //$NON-NLS-1$
		}
		beans.put("lt5Setup/duration08", pairs); //$NON-NLS-1$
		
		// 13 entries; the display is 15 times the value, from 0 to 180.
		int nbLt5AnglePairs = 13;  
		pairs = new DisplayValuePair[nbLt5AnglePairs];
		for(int i= 0; i<nbLt5AnglePairs; i++) {
			int value = i ;
			int display = value * 15;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/angle180", pairs); //$NON-NLS-1$
		

		
		// 11 entries; the display is ten times the value, from 0 to 100.
		int nbLt5VideoIntensityPairs = 11; 
		pairs = new DisplayValuePair[nbLt5VideoIntensityPairs];
		for(int i= 0; i<nbLt5VideoIntensityPairs; i++) {
			int value = i ;
			int display = value * 10 ;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/videoIntens", pairs); //$NON-NLS-1$
		

		
		// The display equals the value, from -5 to 5, with 0 at i=5.
		int nbLt5DhlPairs = 11;  
		pairs = new DisplayValuePair[nbLt5DhlPairs];
		for(int i= 0; i<nbLt5DhlPairs; i++) {
			int value = i-5 ;
			int display = value;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/dhl", pairs); //$NON-NLS-1$
		
		//lt5Setup/wttTextDuration
		int nbLt5WttTextDurationPairs = 102;  
		// 102 entries in three ranges. Below 50, i gives values -50 to -1 and the display
		// value*100, so i=0 shows -5000. i=50 gives value 0 with its own label. Above 50 the value
		// is i-50 and the display (value-1)*100, so i=51 shows 0 and i=101 shows 5000, with the
		// other unit label.
		pairs = new DisplayValuePair[nbLt5WttTextDurationPairs];
		for(int i= 0; i<nbLt5WttTextDurationPairs; i++) {
			String display = ""; //$NON-NLS-1$
			int value = 0;
			if(i<50) {
				value = i-50;
				display = value*100+" "+Messages.getString("MediTest.0250"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if(i==50) {
				value = 0;
				display = Messages.getString("MediTest.0251"); //$NON-NLS-1$
			}
			else {
				value = i-50;
				display = (value-1)*100+" "+Messages.getString("MediTest.0252"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			

			pairs[i] = new DisplayValuePair(display,value+""); //$NON-NLS-1$
		}
		beans.put("lt5Setup/wttTextDuration", pairs); //$NON-NLS-1$
		
		//lt5Setup/wttWordNumber
		int nbLt5WttWordNumberPairs = 21;  
		// i=0 gives value 0 with a special label. Otherwise value and display are both 5i, from 5
		// to 100.
		pairs = new DisplayValuePair[nbLt5WttWordNumberPairs];
		for(int i= 0; i<nbLt5WttWordNumberPairs; i++) {
			String display = ""; //$NON-NLS-1$
			int value = 0;
			if(i==0) {
				value = 0;
				display = Messages.getString("MediTest.0253"); //$NON-NLS-1$
			}
			else {
				value = i*5;
				display = value+"";			 //$NON-NLS-1$
			}
			pairs[i] = new DisplayValuePair(display,value+""); //$NON-NLS-1$
		}
		beans.put("lt5Setup/wttWordNumber", pairs); //$NON-NLS-1$
		
		//lt5Setup/kv			
		pairs = new DisplayValuePair[5];
		// The remaining tables are fixed localized lists, with values "0" upward in array order.
		pairs[0] = new DisplayValuePair(Messages.getString("MediTest.0254"),"0"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[1] = new DisplayValuePair(Messages.getString("MediTest.0255"),"1"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[2] = new DisplayValuePair(Messages.getString("MediTest.0256"),"2"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[3] = new DisplayValuePair(Messages.getString("MediTest.0257"),"3"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[4] = new DisplayValuePair(Messages.getString("MediTest.0258"),"4"); //$NON-NLS-1$ //$NON-NLS-2$
		beans.put("lt5Setup/kv", pairs); //$NON-NLS-1$
		
		//lt5Setup/mcvf
		pairs = new DisplayValuePair[3];
		pairs[0] = new DisplayValuePair(Messages.getString("MediTest.0259"),"0"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[1] = new DisplayValuePair(Messages.getString("MediTest.0260"),"1"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[2] = new DisplayValuePair(Messages.getString("MediTest.0261"),"2"); //$NON-NLS-1$ //$NON-NLS-2$
		beans.put("lt5Setup/mcvf", pairs); //$NON-NLS-1$
		
		//lt5Setup/wttShowText
		pairs = new DisplayValuePair[5];
		pairs[0] = new DisplayValuePair(Messages.getString("MediTest.0262"),"0"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[1] = new DisplayValuePair(Messages.getString("MediTest.0263"),"1"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[2] = new DisplayValuePair(Messages.getString("MediTest.0264"),"2"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[3] = new DisplayValuePair(Messages.getString("MediTest.0265"),"3"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[4] = new DisplayValuePair(Messages.getString("MediTest.0266"),"4"); //$NON-NLS-1$ //$NON-NLS-2$
		beans.put("lt5Setup/wttShowText", pairs); //$NON-NLS-1$
		
		//lt5Setup/tad		
		pairs = new DisplayValuePair[3];
		pairs[0] = new DisplayValuePair(Messages.getString("MediTest.0267"),"0"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[1] = new DisplayValuePair(Messages.getString("MediTest.0268"),"1"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[2] = new DisplayValuePair(Messages.getString("MediTest.0269"),"2"); //$NON-NLS-1$ //$NON-NLS-2$
		beans.put("lt5Setup/tad", pairs); //$NON-NLS-1$
		
		
	}
	
	

	/**
	 * Writes one ZIP package for the registered type with this mime type, named outputDir/baseName
	 * + " v" + version + ".mdt", for example "F066 v2.3.mdt". It holds a "contents" entry with the
	 * XML-encoded DoctypeContents, an optional template entry and an editor entry.
	 */
	protected static void createEditorPackage(String outputDir,String mimeType,String baseName) {
		System.out.println(String.format("createEditorPackage: %30s %10s %20s",outputDir,mimeType,baseName)); //$NON-NLS-1$
		ZipOutputStream zipout = null;
		FileInputStream fis = null;
		try {
			File dir = new File(outputDir);
			// Missing output folders are created first.
			if(!dir.exists())
				dir.mkdirs();
			
			// The type is looked up in the current list, so a package can only be built after its
			// type has been registered.
			DocumentType dt = DocumentType.getByMimeType(mimeType);
			String edName = null;
			String tplName = null;
			// A built-in editor contributes a class name and a template. An XSL viewer contributes
			// only the XSL name and leaves tplName null, so no template entry is written.
			if(dt.getEditorType() instanceof XMLBuiltInEditorType) {
				edName = ((XMLBuiltInEditorType)dt.getEditorType()).getClassname();
				tplName = dt.getTemplateFile();
			}
			if(dt.getEditorType() instanceof XSLViewerType) {
				edName = ((XSLViewerType)dt.getEditorType()).getXslFilename();
			}
			
			String version = dt.getVersion();
			
			FileOutputStream fileout = new FileOutputStream(
					outputDir+"/"+baseName+" v"+version+".mdt"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Closing zipout also closes fileout.
			zipout = new ZipOutputStream(fileout);
			
			//doctype contents
			DoctypeContents c = new DoctypeContents();
			c.setDocumentType(dt);
			c.setFiles(new String[] {
					edName,
					tplName
					});
			
			// enc.close flushes the XML encoding into the buffer, so the bytes are taken only
			// after it.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			XMLEncoder enc = new XMLEncoder(bos);
			enc.writeObject(c);
			enc.close();
			// The entry is always named "contents". Its files array names the other entries, with
			// null where there is no template.
			ZipEntry doctypeEntry = new ZipEntry("contents"); //$NON-NLS-1$
			zipout.putNextEntry(doctypeEntry);
			byte[] buffer = bos.toByteArray();
			zipout.write(buffer, 0,buffer.length);
			zipout.closeEntry();
			bos.close();
			
			
			//template
			if(tplName!=null) {
				// The template entry holds the XML file from ENGINEERING_PATH under the bare
				// template name.
				fis = new FileInputStream(ENGINEERING_PATH+
						tplName+".xml"); //$NON-NLS-1$
				bos = new ByteArrayOutputStream();
				int b = 0;
				while(b!=-1) {
					b = fis.read();
					if(b!=-1)
						bos.write(b);
				}
				fis.close();
				ZipEntry templateEntry = new ZipEntry(tplName);
				zipout.putNextEntry(templateEntry);
				zipout.write(bos.toByteArray());
				bos.close();
				zipout.closeEntry();
			}
			
			
			
			// editor
			if(dt.getEditorType() instanceof XSLViewerType) {
				// XSL viewers read the .xsl file from ENGINEERING_PATH; all other types read the
				// compiled class from CLASSES_PATH.
				fis = new FileInputStream(ENGINEERING_PATH+
						edName+".xsl"); //$NON-NLS-1$
			}
			else {
				fis = new FileInputStream(CLASSES_PATH+
						"com/privotix/meditools/dyncl"+"/"+edName+".class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			bos = new ByteArrayOutputStream();
			int b = 0;
			while(b!=-1) {
				b = fis.read();
				if(b!=-1)
					bos.write(b);
			}
			fis.close();
			ZipEntry editorEntry = new ZipEntry(edName);
			zipout.putNextEntry(editorEntry);
			zipout.write(bos.toByteArray());
			bos.close();
			zipout.closeEntry();
			
			// Closing finishes the archive. The second close in finally then has no further
			// effect.
			zipout.close();
			
			
		}
		catch(Exception ex) {
			System.err.println("Error with: Dir="+outputDir+", Prefix="+baseName+", mimetype="+mimeType); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			ex.printStackTrace();
		}
		finally {
			// Runs on every path, so streams opened before a failure are also released.
			try { if (fis != null) fis.close(); } catch (IOException e) { e.printStackTrace(); }
			try { if (zipout != null) zipout.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		
	}
	
	
	

	/**
	 * Resets the administrator account: deletes the user, recreates it with empty strings and
	 * gives it privilege 2 again, the same calls createInitialDB makes.
	 */
	protected void clearAdminAccount() {
		Database.deleteUser("ADMINISTRATOR"); //$NON-NLS-1$
		Database.createUser("ADMINISTRATOR", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		MTAuthenticator.setPriv("ADMINISTRATOR", 2); //$NON-NLS-1$
	}

// createProperties builds the default settings table, with page formats and export options,
// and saves it as meta data.

    private static void createProperties() {
        // Properties holds only strings, so numbers and booleans are written as text and parsed by
        // the code that reads them.
        Properties p = new Properties();

        p.setProperty("bup.data.firmware", "21");
        p.setProperty("bup.data.firmware2561", "39");
        p.setProperty("main.automaximize", "false");
        // The last user is preset to the same literal name that createInitialDB's setPriv uses.
        p.setProperty("main.lastuser", "ADMINISTRATOR");
        p.setProperty("databasetree.export.path", "");
        p.setProperty("menuconfigurator.export.path", "");
        p.setProperty("permissionmanager.import.path", "");
        p.setProperty("main.opendb", "true");
        p.setProperty("import.path", "");
        p.setProperty("import.rsaprivate.path", "data/"+Language.getDirectory()+"/security");
        p.setProperty("import.encrypt.path", ".");
        p.setProperty("xmleditor.encoding", "UTF-8");
        // Skalierung der BUP-Analysepanels je Spiel (Index 0: alle Spiele gleich), logarithmisch
        for (int i = 0; i <= BBUP_Setup.ID_LANGBOY; i++)
            p.setProperty("analysisView.scalingMode." + i, Integer.toString(BUPAnalysisPanel.SCALING_LOGARITHMIC));
        p.setProperty("rtfeditor.path", "");
        p.setProperty("documenttypelist.path", "");
        p.setProperty("rtfeditor.type", "extern");
        p.setProperty("htmleditor.type", "intern");
        p.setProperty("exportmanager.comment", "");
        // Export settings: automatic export on, interval "30", export type "email", and a file
        // size limit further down.
        p.setProperty("exportmanager.automatic", "true");
        p.setProperty("exportmanager.lastexport", "");
        p.setProperty("exportmanager.intervall", "30");
        p.setProperty("exportmanager.email", "report@vendor.example");
        p.setProperty("exportmanager.filepath", "");
        p.setProperty("exportmanager.exporttype", "email");
        // The export doctype entries use indices 0 to 17 with no gaps. The order of these calls
        // makes no difference to Properties. Two entries take their meta IDs from Database
        // constants instead of literals.
        p.setProperty("exportmanager.doctype.17", "F073");
        p.setProperty("exportmanager.doctype.16", Database.META_TRAINING);
        p.setProperty("exportmanager.doctype.15", "BrainV10");
        p.setProperty("exportmanager.doctype.14", "BrainA10");
        p.setProperty("exportmanager.doctype.13", "Rihoe10");
        p.setProperty("exportmanager.doctype.12", "Sound10");
        p.setProperty("exportmanager.doctype.11", "Sync10");
        p.setProperty("exportmanager.doctype.10", "Blitz10");
        p.setProperty("exportmanager.doctype.9", "Trio10");
        p.setProperty("exportmanager.doctype.8", "Lang10");
        p.setProperty("exportmanager.doctype.7", Database.META_ANAMNESE);
        p.setProperty("exportmanager.doctype.6", "OSA20");
        p.setProperty("exportmanager.doctype.5", "EPA");
        p.setProperty("exportmanager.doctype.4", "LT30");
        p.setProperty("exportmanager.doctype.3", "F066");
        p.setProperty("exportmanager.doctype.2", "SYT22");
        p.setProperty("exportmanager.doctype.1", "OSA31");
        p.setProperty("exportmanager.doctype.0", "OSA30");
        p.setProperty("exportmanager.filesize", "800");
        // These four values are stored exactly as written; nothing in this method changes them.
        p.setProperty("exportmanager.smtphost", "8e8960029cc082ba7d7071f6815e5c1c");
        p.setProperty("exportmanager.from", "8c339a5738573009ffc473243586e487fd845f0d307b1924");
        p.setProperty("exportmanager.user", "8c339a5738573009ffc473243586e487fd845f0d307b1924");
        p.setProperty("exportmanager.pwd", "f2ba9ac2f68a0d98");
        p.setProperty("exportmanager.cert", "data/"+Language.getDirectory()+"/security/meditools.rsapublic");
        p.setProperty("exportmanager.encrypt", "true");
        p.setProperty("main.backup.autocompact", "true");
        // Backup settings: automatic backup and compaction on, with close count "1" and interval
        // "5".
        p.setProperty("main.backup.automatic", "true");
        p.setProperty("main.backup.closecount", "1");
        p.setProperty("main.backup.intervall", "5");
        p.setProperty("database.driver.startupdelay", "0");
        p.setProperty("externedit.value", "true");
        p.setProperty("externedit.path", "");
        p.setProperty("externedit.shell", "open");
        p.setProperty("doctypeselector.onlynew", "true");

        // Word support is preset off, and the norm-data reference value is "80".
        p.setProperty("msword.enabled", "false");
        p.setProperty("normdata.referencevalue", "80");
        p.setProperty("main.orthofix.trysetwrite", "true");

        // Default position and size of the VOL editor window, under a key prefix made from the
        // editor's class name.
        String p0 = "defaults.com.privotix.meditools.appl.XMLEditor.VOL";
        p.setProperty(p0+".x", "30");
        p.setProperty(p0+".y", "0");
        p.setProperty(p0+".w", "510");
        p.setProperty(p0+".h", "560");

        // Sizes are in points, 72 per inch, so 210 mm is 210/25.4*72 = 595.2756 and 297 mm is
        // 841.8898. The printable area is 174 by 273 mm, offset 24 mm from the left and 12 mm from
        // the top, which leaves 12 mm on the right and at the bottom.
        String d4w = "595.275590551181"; // A4 210 x 297 mm
        String d4h = "841.8897637795276";
        String d4iw = "493.2283464566930";
        String d4ih = "773.8582677165355";
        String d4ix = "68.031496062992127";
        String d4iy = "34.01574803149606";
        // PageFormat.PORTRAIT is stored as its integer value, as text.
        String d4o = Integer.toString(PageFormat.PORTRAIT);
        String d4f = Integer.toString(10);

        // The "Standard" group and each named group below repeat the same eight keys; readers find
        // them by prefix.
        p.setProperty("PageFormat.Standard.width", d4w);
        p.setProperty("PageFormat.Standard.height", d4h);
        p.setProperty("PageFormat.Standard.imageable.width", d4iw);
        p.setProperty("PageFormat.Standard.imageable.height", d4ih);
        p.setProperty("PageFormat.Standard.imageable.x", d4ix);
        p.setProperty("PageFormat.Standard.imageable.y", d4iy);
        p.setProperty("PageFormat.Standard.orientation", d4o);
        p.setProperty("PageFormat.Standard.fontsize", d4f);

        // Each editor supplies its own prefix through getPageFormatProperty, so these groups
        // follow the editor classes if their prefixes change.
        String s_ed_F066_1_1 = ed_F066_1_1.getPageFormatProperty();

        p.setProperty("PageFormat."+s_ed_F066_1_1+".width", d4w);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".height", d4h);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".imageable.width", d4iw);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".imageable.height", d4ih);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".imageable.x", d4ix);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".imageable.y", d4iy);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".orientation", d4o);
        p.setProperty("PageFormat."+s_ed_F066_1_1+".fontsize", d4f);

        String s_ed_F066_2_0 = ed_F066_2_0.getPageFormatProperty();

        p.setProperty("PageFormat."+s_ed_F066_2_0+".width", d4w);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".height", d4h);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".imageable.width", d4iw);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".imageable.height", d4ih);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".imageable.x", d4ix);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".imageable.y", d4iy);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".orientation", d4o);
        p.setProperty("PageFormat."+s_ed_F066_2_0+".fontsize", d4f);

        String s_ed_F073_1_0 = ed_F073_1_0.getPageFormatProperty();

        p.setProperty("PageFormat."+s_ed_F073_1_0+".width", d4w);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".height", d4h);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".imageable.width", d4iw);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".imageable.height", d4ih);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".imageable.x", d4ix);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".imageable.y", d4iy);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".orientation", d4o);
        p.setProperty("PageFormat."+s_ed_F073_1_0+".fontsize", d4f);

        final String s_pis = ed_PIS_1_2.getPageFormatProperty();

        p.setProperty("PageFormat."+s_pis+".width", d4w);
        p.setProperty("PageFormat."+s_pis+".height", d4h);
        p.setProperty("PageFormat."+s_pis+".imageable.width", d4iw);
        p.setProperty("PageFormat."+s_pis+".imageable.height", d4ih);
        p.setProperty("PageFormat."+s_pis+".imageable.x", d4ix);
        p.setProperty("PageFormat."+s_pis+".imageable.y", d4iy);
        p.setProperty("PageFormat."+s_pis+".orientation", d4o);
        p.setProperty("PageFormat."+s_pis+".fontsize", d4f);

        // These groups use literal prefixes instead of an editor method.
        p.setProperty("PageFormat.SYT.width", d4w);
        p.setProperty("PageFormat.SYT.height", d4h);
        p.setProperty("PageFormat.SYT.imageable.width", d4iw);
        p.setProperty("PageFormat.SYT.imageable.height", d4ih);
        p.setProperty("PageFormat.SYT.imageable.x", d4ix);
        p.setProperty("PageFormat.SYT.imageable.y", d4iy);
        p.setProperty("PageFormat.SYT.orientation", d4o);
        p.setProperty("PageFormat.SYT.fontsize", d4f);

        p.setProperty("PageFormat.OSA.width", d4w);
        p.setProperty("PageFormat.OSA.height", d4h);
        p.setProperty("PageFormat.OSA.imageable.width", d4iw);
        p.setProperty("PageFormat.OSA.imageable.height", d4ih);
        p.setProperty("PageFormat.OSA.imageable.x", d4ix);
        p.setProperty("PageFormat.OSA.imageable.y", d4iy);
        p.setProperty("PageFormat.OSA.orientation", d4o);
        p.setProperty("PageFormat.OSA.fontsize", d4f);

        p.setProperty("PageFormat.BUP.width", d4w);
        p.setProperty("PageFormat.BUP.height", d4h);
        p.setProperty("PageFormat.BUP.imageable.width", d4iw);
        p.setProperty("PageFormat.BUP.imageable.height", d4ih);
        p.setProperty("PageFormat.BUP.imageable.x", d4ix);
        p.setProperty("PageFormat.BUP.imageable.y", d4iy);
        p.setProperty("PageFormat.BUP.orientation", d4o);
        p.setProperty("PageFormat.BUP.fontsize", d4f);

        p.setProperty("PageFormat.RTF-Dokument.width", d4w);
        p.setProperty("PageFormat.RTF-Dokument.height", d4h);
        p.setProperty("PageFormat.RTF-Dokument.imageable.width", d4iw);
        p.setProperty("PageFormat.RTF-Dokument.imageable.height", d4ih);
        p.setProperty("PageFormat.RTF-Dokument.imageable.x", d4ix);
        p.setProperty("PageFormat.RTF-Dokument.imageable.y", d4iy);
        p.setProperty("PageFormat.RTF-Dokument.orientation", d4o);
        p.setProperty("PageFormat.RTF-Dokument.fontsize", d4f);

        p.setProperty("PageFormat.Image.width", d4w);
        p.setProperty("PageFormat.Image.height", d4h);
        p.setProperty("PageFormat.Image.imageable.width", d4iw);
        p.setProperty("PageFormat.Image.imageable.height", d4ih);
        p.setProperty("PageFormat.Image.imageable.x", d4ix);
        p.setProperty("PageFormat.Image.imageable.y", d4iy);
        p.setProperty("PageFormat.Image.orientation", d4o);
        p.setProperty("PageFormat.Image.fontsize", d4f);

        String s_ed_F14a_1_2 = ed_F14a_1_2.getPageFormatProperty();

        // The two editors below take their printable size from their own IMAGE_WIDTH and
        // IMAGE_HEIGHT constants. Their offsets follow mm*72/25.4, so 9*72/25.4 = 25.5118.
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".imageable.width", String.valueOf(ed_F14a_1_2.IMAGE_WIDTH));
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".imageable.height", String.valueOf(ed_F14a_1_2.IMAGE_HEIGHT));
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".width", d4w);
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".height", d4h);
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".imageable.x", "25.511811023622048"); // 9 mm
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".imageable.y", "14.173228346456693"); // 5 mm
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".orientation", Integer.toString(PageFormat.PORTRAIT));
        p.setProperty("PageFormat."+s_ed_F14a_1_2+".fontsize", d4f);

        String s_ed_ANM_1_1 = ed_ANM_1_1.getPageFormatProperty();

        p.setProperty("PageFormat."+s_ed_ANM_1_1+".imageable.width", String.valueOf(ed_ANM_1_1.IMAGE_WIDTH));
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".imageable.height", String.valueOf(ed_ANM_1_1.IMAGE_HEIGHT));
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".width", d4w);
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".height", d4h);
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".imageable.x", "25.511811023622048"); // 9 mm
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".imageable.y", "14.173228346456693"); // 5 mm
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".orientation", Integer.toString(PageFormat.PORTRAIT));
        p.setProperty("PageFormat."+s_ed_ANM_1_1+".fontsize", d4f);

        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        try
        {
            // Properties.store writes ISO 8859-1 text with escapes, the header comment and a
            // timestamp line. If it fails, whatever is in the buffer is still stored below.
            p.store(bout, "MediTOOLs Einstellungen");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Stored under ApplProperties.METAKEY, the key that createTypeList's
        // ApplProperties.initialize reads back.
        Database.createMetaValue(ApplProperties.METAKEY,bout.toByteArray());
    }


  // Baut die Liste der eingebauten Dokumenttypen, Editoren und Viewer neu auf und schreibt sie als Standard-Typliste.
  public static void createTypeList(boolean doCreateEditorPackages) {

    // Everything up to the catch runs in one try. The first exception skips all later
    // registrations, but writeDefaultTypeList after the catch still writes the list built so far.
    try {
      // A new empty list replaces the global one and all TYPES rows are cleared, so this method
      // always builds from nothing.
      DocumentType.setTypeList(new DocumentTypeList());

      Database.clearAllTypeEntries();

      // Relative folder without BASE_PATH, used only as the base folder for editor package output.
      String updatePath = "data/"+Language.getDirectory()+"/updates/";

      String editorName = null;
      String documentVersion = null;

      //----------------------------------
      // F066-Berichte
      //----------------------------------
      editorName = Messages.getString("MediTest.0131");
      // Each block follows one pattern: class "ed_X", template "tpl_X", a mime type "text/xml/..."
      // and a shared meta ID. All F066 versions share meta ID "F066" and differ in version and
      // mime type.
      documentVersion = "1.0";
      String templateName = "tpl_F066_1_0";
      createBuiltInEditor(editorName, documentVersion, "ed_F066_1_0", Messages.getString("MediTest.0132"), documentVersion, "text/xml/F066_1.0", "F066", templateName, true, true);

      // Packages are written only when requested. Each goes into the update folders whose language
      // condition matches; German and English go into the folder named by
      // UpdateStrategies.MEDITOOLS_4_1_26.
      if (doCreateEditorPackages) {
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

        // Written for every language, unlike the calls around it.
        createEditorPackage(updatePath+"100115", "text/xml/F066_2.3", "F066");

        if (Language.isPolish()) {
          createEditorPackage(updatePath+"101019", "text/xml/F066_2.3", "F066");
        }

        if (Language.isEnglish()) {
          createEditorPackage(updatePath+"120314", "text/xml/F066_2.3", "F066");
        }
      }

      editorName = Messages.getString("MediTest.0141");
      documentVersion = "3.0";
      templateName = "tpl_F066_3_0";
      // Uses the same editor and type message keys as version 2.3; the version and mime type tell
      // the two apart.
      createBuiltInEditor(editorName, documentVersion, "ed_F066_3_0", Messages.getString("MediTest.0142"), documentVersion, "text/xml/F066_3.0", "F066", templateName, true, true);

      if (doCreateEditorPackages) {
        createEditorPackage(updatePath+"130924", "text/xml/F066_3.0", "F066");
      }

      //----------------------------------
      // F073-Berichte
      //----------------------------------

      editorName = Messages.getString("MediTest.0143");
      documentVersion = "2.0";
      templateName = "tpl_F073_2_0";
      // F073 2.0 is registered before 1.0, so it comes first in the list.
      createBuiltInEditor(editorName, documentVersion, "ed_F073_2_0", Messages.getString("MediTest.0144"), documentVersion, "text/xml/F073_2.0", "F073", templateName, true, true);

      if (doCreateEditorPackages) {
        createEditorPackage(updatePath+"130924", "text/xml/F073_2.0", "F073");
      }


      editorName = Messages.getString("MediTest.0143");
      documentVersion = "1.0";
      templateName = "tpl_F073_1_0";
      createBuiltInEditor(editorName, documentVersion, "ed_F073_1_0", Messages.getString("MediTest.0144"), documentVersion, "text/xml/F073_1.0", "F073", templateName, true, true);

      if (doCreateEditorPackages) {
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
      // The meta ID comes from Database.META_ANAMNESE, which is also export doctype 7 in
      // createProperties. The German package for 1.1 uses the literal "ANM" as base name, which
      // only changes the ZIP file name.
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
      // Uses Database.META_TRAINING as meta ID, the same constant set as export doctype 16 in
      // createProperties.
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
      // Both flags are false for the VOL type, unlike the report editors above.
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
      // canReport is false for all three F14a versions.
      createBuiltInEditor(editorName, documentVersion, "ed_F14a_1_0", Messages.getString("MediTest.0160"), documentVersion, "text/xml/F14a_1.0", "F14a", templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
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
      // Master-data types use Database.TYP_STAMMDATEN as name and literal versions, with both
      // flags false. These are the "PIS" types that the sample patients' documents use.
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

        if (Language.isGerman()) {
          createEditorPackage(updatePath+UpdateStrategies.MEDITOOLS_3_4_3, "text/xml/PIS_1.2", "PIS");
        }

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
      // Meta ID "FCTS" is the destination that createDocuments170817 gives the blank custom-steps
      // template 5000700001.
      createBuiltInEditor(editorName, documentVersion, "ed_FCTS_1_0", Messages.getString("MediTest.0354"), documentVersion, "text/xml/FCTS_1.0", "FCTS", templateName, true, true);

      if (doCreateEditorPackages) {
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
      // Viewers use "serobj/..." mime types. Both the OSA30 and OSA31 viewers pass OSA30_Dataset
      // as node class.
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
      // Meta ID "SYT22" matches export doctype 2 in createProperties.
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
      createViewer(editorName, documentVersion, viewerName, BrainboyVisuellDocumentType.class, Messages.getString("MediTest.0181"), "1.0", "serobj/BrainboyVisuellData_1.0", "BrainV10", BrainV10_BrainboyVisuellDataset.class);

      editorName = Messages.getString("MediTest.0182");
      documentVersion = "1.0";
      String typeName = Messages.getString("MediTest.0183");
      String typeVersion = "1.0";
      String fileExtension = "BrainV10S";
      templateName = "tpl_BrainboyVisuellSetup_1_0";
      // A setup editor's meta ID is the matching viewer's meta ID plus "S", for example "BrainV10"
      // and "BrainV10S", and its node class is the matching Setup class.
      createSetupEditor(editorName, documentVersion, "ed_BrainboyVisuellSetup_1_0", typeName, typeVersion, "text/xml/BrainboyVisuellSetup_1.0", fileExtension, BrainV10S_BrainboyVisuellSetup.class, templateName, true, false);

      if (doCreateEditorPackages) {
        if (Language.isGerman() || Language.isEnglish()) {
          // The device setup packages go to the folder named by UpdateStrategies.MEDITOOLS_4_1_24.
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
      // The editor type stores the viewer model's class name from getName(), so renaming that
      // class changes the stored string. The template is loaded separately by loadTemplateToDB,
      // not through createBuiltInEditor.
      GraphicBUPReportXMLDocumentType gdt = new GraphicBUPReportXMLDocumentType(Messages.getString("MediTest.0213"), "1.0", "text/xml/gbupr_1.0", "GBupR", "tpl_gbupr_1_0", gbupEt, true, false);
      DocumentType.addDocumentType(gdt);
      loadTemplateToDB(ENGINEERING_PATH, "tpl_gbupr_1_0", "xml");

      //--------------------------------
      // RTF-Dokumente
      //--------------------------------
      String rtfTpl = "tpl_RTF_1_0";
      EditorType et = new RTFEditorType(Messages.getString("MediTest.0214"), "1.0");
      String mt = "text/rtf";
      // The RTF type's template is loaded with extension "rtf".
      DocumentType dt = new RTFDocumentType(Messages.getString("MediTest.0215"), "1.0", mt, "RTF", rtfTpl, et, true);
      DocumentType.addDocumentType(dt);
      loadTemplateToDB(ENGINEERING_PATH, rtfTpl, "rtf");

      //--------------------------------
      // CSS-Template
      //--------------------------------
      String cssFile = "css_HTML_1_0";
      // The CSS file is stored as a type entry without any document type.
      loadTemplateToDB(ENGINEERING_PATH, cssFile, "css");

      //--------------------------------
      // Plain-Text-Dokumente
      //--------------------------------
      String txtTpl = "tpl_Textdokument_1_0";
      et = new PlainTextEditorType(Messages.getString("MediTest.0216"), "1.0");
      mt = "text/plain";
      // This text template is reused later by the APJ, WWTT, BUP training-protocol and MBP types,
      // each of which reloads it under the same name.
      dt = new PlainTextDocumentType(Messages.getString("MediTest.0217"), "1.0", mt, "TXT", txtTpl, et, true);
      DocumentType.addDocumentType(dt);
      loadTemplateToDB(ENGINEERING_PATH, txtTpl, "txt");


      txtTpl = "tpl_OSASession_1_0";
      et = new PlainTextEditorType(Messages.getString("MediTest.0218"), "1.0");
      mt = "text/plain/osasession";
      // The OSA session type uses mime type "text/plain/osasession" and the shared text editor
      // class; its last flag is false.
      dt = new PlainTextDocumentType(Messages.getString("MediTest.0219"), "1.0", mt, "OSASESSION", txtTpl, et, false);
      DocumentType.addDocumentType(dt);
      loadTemplateToDB(ENGINEERING_PATH, txtTpl, "txt");

      //------------------------
      // GIF-/JPEG-/PNG-Dokumente
      //------------------------

      String gifTpl = "tpl_GIF_1_0";
      et = new ImageViewerType(Messages.getString("MediTest.0220"), "1.0");
      // All three image types use the literal name "Bild" and meta IDs "GIF", "JPG" and "PNG",
      // which createExampleImages finds by upper-casing a file extension. Only the GIF template is
      // loaded here.
      dt = new ImageType("Bild", "1.0", "image/gif", "GIF", gifTpl, et, false, false);
      DocumentType.addDocumentType(dt);
      loadTemplateToDB(ENGINEERING_PATH, gifTpl, "gif");

      gifTpl = "tpl_JPG_1_0";
      // The JPG type is the one createExampleImages picks for the sample logo and signature.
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
      et = new WordEditorType("Word-Editor", "1.0");
      // The Word type's template is loaded with extension "doc".
      dt = new WordDocumentType(Messages.getString("MediTest.0222"), "1.0", "text/msword", "DOC", docTpl, et, true);
      DocumentType.addDocumentType(dt);
      loadTemplateToDB(ENGINEERING_PATH, docTpl, "doc");

      //-------------------------------
      // Built-In-Dokumente hinzufügen
      //-------------------------------

      ApplProperties.initialize(new DatabaseInstance(), ApplProperties.METAKEY);
      // The loaded settings come from createProperties, and the template steps below write into
      // them. The steps run in this order, and because createTemplate replaces a template with an
      // existing ID, the later step decides the final version of a shared ID.
      createDocuments090325(ENGINEERING_PATH);
      createDocuments090713(ENGINEERING_PATH);
      createDocuments090930(ENGINEERING_PATH);
      createDocuments091205(ENGINEERING_PATH);
      createDocuments100101(ENGINEERING_PATH);
      createDocuments100202(ENGINEERING_PATH);
      createDocuments110929(ENGINEERING_PATH);
      // With null progress, every setProgressLabel call in these methods is skipped.
      createDocuments130924(ENGINEERING_PATH, null);
      createDocuments_APJ_XXXX(ENGINEERING_PATH, null);
      createDocuments140618(ENGINEERING_PATH, null);
      createDocuments_WWTT_XXXX(ENGINEERING_PATH, null);
      createDocuments141216(ENGINEERING_PATH, null);
      createDocuments150206(ENGINEERING_PATH, null);
      // true makes the methods that support it also copy each template file into a folder below
      // ./data/<language>/updates/.
      createDocuments160629(ENGINEERING_PATH, true, null);
      createDocuments170817(ENGINEERING_PATH, true, null);
      createDocuments171020(ENGINEERING_PATH, true, null);
      createDocuments180219(ENGINEERING_PATH, true, null);
      // This method has no try of its own, so its IOException reaches the catch here and stops
      // every step after it. createDocuments200327 behaves the same way.
      createDocuments190325(ENGINEERING_PATH, true, null);
      createDocuments200327(ENGINEERING_PATH, true, null);
      createDocuments_MBP_XXXX(ENGINEERING_PATH, null);
      createDocuments200805(ENGINEERING_PATH, true, null);
      createDocuments210427(ENGINEERING_PATH, true, null);
      createDocuments210429(ENGINEERING_PATH, true, null);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // Final write after all steps. Several createDocuments methods also write the list in between;
    // this call makes the complete list the stored one.
    DocumentType.writeDefaultTypeList();
  }

	/**
	 * German only: three Hoerfit F066 templates, written without UTF, with license type 2 and the
	 * 4_1_14 timestamp. The second template's type name goes into "fastReport.F066.03.type".
	 */
	public static void createDocuments090325(String dataDir){
		Timestamp timeStamp=timeStamp_MT_4_1_14;
		if(Language.isGerman()){
			TemplateDescriptor td=createTemplate(
					dataDir +"tpl_hoerfit_screening_1_1.mbv",
					Messages.getString("MediTest.0223"),
					"1.1",
					"1000330001",
					"F066",
					"text/xml/F066_2.3",
					timeStamp,
					2,
					false);
			// td is reassigned here, so only this second result is read for the property.
			td=createTemplate(
					dataDir +"tpl_hoerfit_oU_1_2.mbv",
					Messages.getString("MediTest.0224"),
					"1.2",
					"1000320001",
					"F066",
					"text/xml/F066_2.3",
					timeStamp,
					2,
					false);
			if(td != null){
				// The value is the type name built by createTemplate, such as "<name> 1.2".
				// createDocuments091205 later overwrites the same key.
				ApplProperties.setProperty("fastReport.F066.03.type",td.getDocumenttype());
			}
			td=createTemplate(
					dataDir +"tpl_hoerfit_mU_1_2.mbv",
					Messages.getString("MediTest.0225"),
					"1.2",
					"1000310001",
					"F066",
					"text/xml/F066_2.3",
					timeStamp,
					2,
					false);
		}
	}

	/**
	 * English only: one parent report under ID 1000220001, whose type name goes into
	 * "fastReport.F066.01.type".
	 */
	public static void createDocuments090713(String dataDir){
		Timestamp timeStamp=timeStamp_MT_4_1_18;
		String fName ="";
		if(Language.isEnglish()){
			fName="tpl_ParentReport_ext_oU_1_3.mbv";
			TemplateDescriptor td=createTemplate(
					dataDir +fName,
					Messages.getString("MediTest.0227"),
					"1.3",
					"1000220001",
					"F066",
					"text/xml/F066_2.3",
					timeStamp,
					2,
					false);
			if(td != null){
				ApplProperties.setProperty("fastReport.F066.01.type",td.getDocumenttype());
			}
		}
	}

	/**
	 * Registers the Excel document type and the graphic BUP history type, writes the type list,
	 * then adds the German anamnesis template. One try covers everything, so a failure in the type
	 * part skips the template.
	 */
	public static void createDocuments090930(String dataDir){
		try {

			/*************** Tabellenbericht mit Excel ************************/
			String docTpl = "tpl_XLS_1_0";
			EditorType et = new ExcelEditorType(Messages.getString("MediTest.0228"), "1.0");
			DocumentType dt = new ExcelDocumentType(Messages.getString("MediTest.0229"), "1.0", "text/msexcel", "XLS", docTpl, et,true);
			DocumentType.addDocumentType(dt);
			// The Excel template is read from dataDir with extension "xls" and stored under its
			// base name.
			loadTemplateToDB(dataDir,docTpl,"xls") ;

// Hier der zweite Document Type ...
			GraphicBupHistoryXMLEditorType get = new GraphicBupHistoryXMLEditorType(Messages.getString("MediTest.0230"),"1.0",GraphicBUPHistoryViewerModel.class.getName());
			// Like the BUP report type, this editor type stores its model's class name.
			GraphicBUPHistoryXMLDocumentType gdt=new GraphicBUPHistoryXMLDocumentType(Messages.getString("MediTest.0231"),"1.0","text/xml/gbuph_1.0","GBupH","tpl_gBupHist_1_0",get,true,false);
			DocumentType.addDocumentType(gdt);
			loadTemplateToDB(dataDir,"tpl_gBupHist_1_0","xml") ;

	    	// Saves the list with the two new types at this point; createTypeList writes it again
	    	// at the end.
	    	DocumentType.writeDefaultTypeList();

			/*************** Anamnesebericht **********************************/
			Timestamp timeStamp=timeStamp_MT_4_1_22;
			// German only. Written without UTF, like the other early templates.
			if(Language.isGerman()){
				createTemplate(
						dataDir +"tpl_AnamneseBericht_1_2.mbv",
						Messages.getString("MediTest.0237"),
						"1.2",
						"1000500001",
						"ANM",
						"text/xml/ANM_1.1",
						timeStamp,
						2,
						false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * German only: the two ideal-value Hoerfit variants, written as UTF. Its
	 * "fastReport.F066.03.type" write runs after createDocuments090325's, so this value wins
	 * whenever the template was created.
	 */
	public static void createDocuments091205(String dataDir){
		try {
			Timestamp timeStamp=timeStamp_MT_4_1_24;
			if(Language.isGerman()){
				TemplateDescriptor td=createTemplate(
						dataDir +"tpl_hoerfit_oU_mI_1_2.mbv",
						Messages.getString("MediTest.0238"),
						"1.2",
						"1000321001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						2,
						true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F066.03.type",td.getDocumenttype());
				}
				td=createTemplate(
						dataDir +"tpl_hoerfit_mU_mI_1_2.mbv",
						Messages.getString("MediTest.0239"),
						"1.2",
						"1000311001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						2,
						true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * German gets five F073 1.0 templates from the same files as the F066 ones, with IDs starting
	 * with 2. Polish gets one parent report with a literal Polish name and license type 0, whose
	 * type name goes into "fastReport.F066.01.type".
	 */
	public static void createDocuments100101(String dataDir){
		try {
			Timestamp timeStamp=timeStamp_MT_5_0_0;

			if(Language.isGerman()){
				TemplateDescriptor td=createTemplate(
						dataDir +"tpl_hoerfit_screening_1_1.mbv",
						Messages.getString("MediTest.0244"),
						"1.1",
						"2000330001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
				td=createTemplate(
						dataDir +"tpl_hoerfit_oU_1_2.mbv",
						Messages.getString("MediTest.0224"),
						"1.2",
						"2000320001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
				td=createTemplate(
						dataDir +"tpl_hoerfit_mU_1_2.mbv",
						Messages.getString("MediTest.0225"),
						"1.2",
						"2000310001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
				td=createTemplate(
						dataDir +"tpl_hoerfit_oU_mI_1_2.mbv",
						Messages.getString("MediTest.0241"),
						"1.2",
						"2000321001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
				td=createTemplate(
						dataDir +"tpl_hoerfit_mU_mI_1_2.mbv",
						Messages.getString("MediTest.0242"),
						"1.2",
						"2000311001",
						"F073",
						"text/xml/F073_1.0",
						timeStamp,
						2,
						true);
			}else if(Language.isPolish()){
				// The name is a literal rather than a Messages key.
				TemplateDescriptor td4=createTemplate(
						dataDir +"tpl_Elternbericht_2_7.mbv",
						"Raport dla rodzic\u00f3w",
						"2.7",
						"1000200001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						0,
						true);
				if(td4 != null){
					ApplProperties.setProperty("fastReport.F066.01.type",td4.getDocumenttype());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * German only: five F066 2.3 templates at the 5_0_3 timestamp. License type is 0 for the
	 * client and parent reports, 2 for the two extended parent reports and 3 for the hapa report.
	 */
	public static void createDocuments100202(String dataDir){
		try {
			Timestamp timeStamp=timeStamp_MT_5_0_3;

			if(Language.isGerman()){
				createTemplate(
						dataDir +"tpl_Klientenbericht_2_8.mbv",
						Messages.getString("MediTest.0232"),
						"2.8",
						"1000100001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						0,
						true);
				createTemplate(
						dataDir +"tpl_Elternbericht_2_8.mbv",
						Messages.getString("MediTest.0233"),
						"2.8",
						"1000200001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						0,
						true);
				createTemplate(
						dataDir +"tpl_Elternbericht_ext_mU_1_5.mbv",
						Messages.getString("MediTest.0234"),
						"1.5",
						"1000210001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						2,
						true);
				createTemplate(
						dataDir +"tpl_Elternbericht_ext_oU_1_5.mbv",
						Messages.getString("MediTest.0235"),
						"1.5",
						"1000220001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						2,
						true);
				createTemplate(
						dataDir +"tpl_hapa_pruefbericht_1_5.mbv",
						Messages.getString("MediTest.0236"),
						"1.5",
						"1000400001",
						"F066",
						"text/xml/F066_2.3",
						timeStamp,
						3,
						true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Registers the three LT5 types (client setup, trainer setup and result), loads each XML
	 * template from dataDir and writes the type list.
	 */
	public static void createDocuments110929(String dataDir){
		System.out.println("createDocuments110929...");
		try {

			LT5_ClientSetupXMLEditorType set = new LT5_ClientSetupXMLEditorType(Messages.getString("MediTest.0270"),"1.0");
			LT5_ClientSetupXMLDocumentType sdt=new LT5_ClientSetupXMLDocumentType(Messages.getString("MediTest.0271"),"1.0","text/xml/lt5cstp_1.0","LT5ClStp","tpl_lt5cstp_1_0",set,true,false);
			DocumentType.addDocumentType(sdt);
			loadTemplateToDB(dataDir,"tpl_lt5cstp_1_0","xml") ;

			LT5_TrainerSetupXMLEditorType tet = new LT5_TrainerSetupXMLEditorType(Messages.getString("MediTest.0272"),"1.0");
			LT5_TrainerSetupXMLDocumentType tdt=new LT5_TrainerSetupXMLDocumentType(Messages.getString("MediTest.0273"),"1.0","text/xml/lt5tstp_1.0","LT5TrStp","tpl_lt5tstp_1_0",tet,true,false);
			DocumentType.addDocumentType(tdt);
			loadTemplateToDB(dataDir,"tpl_lt5tstp_1_0","xml") ;

			// The result editor type stores the WTT result model's class name.
			LT5_ResultXMLEditorType ret = new LT5_ResultXMLEditorType(Messages.getString("MediTest.0274"),"1.0",LT5_WTTResultXMLDocumentEditorModel.class.getName());
			LT5_ResultXMLDocumentType rdt=new LT5_ResultXMLDocumentType(Messages.getString("MediTest.0275"),"1.0","text/xml/lt5res_1.0","LT5_Rslt","tpl_lt5res_1_0",ret,false,false);
			DocumentType.addDocumentType(rdt);
			loadTemplateToDB(dataDir,"tpl_lt5res_1_0","xml") ;

	    	DocumentType.writeDefaultTypeList();
			System.out.println("...ok");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * German only: three APJ types sharing one text template. The template is loaded once per
	 * type, and each load replaces the same TYPES entry with the same file. The list is written
	 * for every language.
	 */
	public static void createDocuments_APJ_XXXX(String dataDir, ProgressView progress){
		System.out.println("createDocuments_APJ_XXXX...");
		try {

			if(Language.isGerman()){
				String txtTpl = "tpl_Textdokument_1_0";

				ApjTrainingsConfigurationEditorType et = new ApjTrainingsConfigurationEditorType(Messages.getString("MediTest.0325"),"1.0");
				ApjTrainingsConfigurationDocumentType dt=new ApjTrainingsConfigurationDocumentType(Messages.getString("MediTest.0326"),"1.0","text/apjcfg","CFG",txtTpl,et,true);
				DocumentType.addDocumentType(dt);
				loadTemplateToDB(dataDir,txtTpl,"txt") ;

				ApjResultEditorType ret = new ApjResultEditorType(Messages.getString("MediTest.0334"),"1.0",ApjResultDocumentEditorModel.class.getName());
				ApjResultDocumentType rdt = new ApjResultDocumentType(Messages.getString("MediTest.0333"),"1.0","text/apjres","APJRES",txtTpl,ret,false,false);
				DocumentType.addDocumentType(rdt);
				loadTemplateToDB(dataDir,txtTpl,"txt") ;

				ApjTrainingsProtocolEditorType tpet = new ApjTrainingsProtocolEditorType(Messages.getString("MediTest.0331"),"1.0",ApjTrainingsProtocolEditorModel.class.getName());
				ApjTrainingsProtocolDocumentType tpdt = new ApjTrainingsProtocolDocumentType(Messages.getString("MediTest.0332"),"1.0","text/apjtrainProt","APJTRPRT",txtTpl,tpet,true,false);
				DocumentType.addDocumentType(tpdt);
				loadTemplateToDB(dataDir,txtTpl,"txt") ;
			}
	    	DocumentType.writeDefaultTypeList();

			System.out.println("...ok");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * German only: the F066 3.0 and F073 2.0 report templates at the 6_0_07 timestamp. Its
	 * fastReport keys store template IDs from getDocumentid, so "fastReport.F066_3_0.02.type" gets
	 * "3000210001", where the older keys store type names.
	 */
	public static void createDocuments130924(String dataDir,ProgressView progress){
		System.out.println("createDocuments130924...");
		try {
			Timestamp timeStamp = timeStamp_MT_6_0_07;
			TemplateDescriptor td=null;

			if(Language.isGerman()){
				// Progress labels combine a prefix, the quoted report name and a suffix. With null
				// progress, none are built.
				if(progress!= null)progress.setProgressLabel(Messages.getString("MediTest.0298")+"\"" + Messages.getString("MediTest.0299") + "\" "+Messages.getString("MediTest.0300"));

				td = createTemplate(dataDir +"tpl_Elternbericht_ext_2_0.mbv",	Messages.getString("MediTest.0328"), "2.0","3000210001",	"F066", "text/xml/F066_3.0", timeStamp, 2, true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F066_3_0.02.type",td.getDocumentid());
				}

				if(progress!= null)progress.setProgressLabel(Messages.getString("MediTest.0301")+"\"" + Messages.getString("MediTest.0232") + "\" "+Messages.getString("MediTest.0302"));
				td = createTemplate(dataDir +"tpl_Klientenbericht_3_0.mbv",	Messages.getString("MediTest.0232"),	"3.0","3000100002",	"F066",	"text/xml/F066_3.0",timeStamp,	2,true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F066_3_0.01.type",td.getDocumentid());
				}

				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0303")+"\"" + Messages.getString("MediTest.0233") + "\" "+Messages.getString("MediTest.0304"));

				td = createTemplate(dataDir +"tpl_Elternbericht_3_0.mbv", Messages.getString("MediTest.0233"), "3.0","3000200002",	"F066",	"text/xml/F066_3.0", timeStamp, 2, true);
				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0307")+"\"" + Messages.getString("MediTest.0308") + "\" "+Messages.getString("MediTest.0309"));
				// One file, tpl_hoerfit_2_0.mbv, is registered twice: as 3000310001 for F066 3.0
				// here and as 4000310001 for F073 2.0 below.
				td = createTemplate(dataDir +"tpl_hoerfit_2_0.mbv", Messages.getString("MediTest.0310"), "2.0","3000310001",	"F066", "text/xml/F066_3.0", timeStamp, 2, true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F066_3_0.03.type",td.getDocumentid());
				}

				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0305")+"\"" + Messages.getString("MediTest.0223") + "\" "+Messages.getString("MediTest.0306"));
				td = createTemplate(dataDir +"tpl_hoerfit_screening_2_0.mbv", Messages.getString("MediTest.0223"), "2.0","3000330001",	"F066", "text/xml/F066_3.0", timeStamp, 2, true);
				td = createTemplate(dataDir +"tpl_hoerfit_mitTabelle_2_0.mbv", Messages.getString("MediTest.0311"), "2.0","3000340001",	"F066", "text/xml/F066_3.0", timeStamp, 2, true);

				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0314")+"\"" + Messages.getString("MediTest.0236") + "\" "+Messages.getString("MediTest.0315"));
				td = createTemplate(dataDir +"tpl_hapa_pruefbericht_2_0.mbv",	Messages.getString("MediTest.0236"), "2.0","3000400001", "F066", "text/xml/F066_3.0", timeStamp, 3, true);
				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0318")+"\"" + Messages.getString("MediTest.0319") + "\" "+Messages.getString("MediTest.0320"));
				td = createTemplate(dataDir +"tpl_hoerfit_2_0.mbv", Messages.getString("MediTest.0321"), "2.0","4000310001",	"F073", "text/xml/F073_2.0", timeStamp, 2, true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F073_2_0.01.type",td.getDocumentid());
				}

				if(progress!= null) progress.setProgressLabel(Messages.getString("MediTest.0316")+"\"" + Messages.getString("MediTest.0223") + "\" "+Messages.getString("MediTest.0317"));
				td = createTemplate(dataDir +"tpl_hoerfit_screening_2_0.mbv", Messages.getString("MediTest.0223"), "2.0","4000330001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
				if(td != null){
					ApplProperties.setProperty("fastReport.F073_2_0.02.type",td.getDocumentid());
				}
				td = createTemplate(dataDir +"tpl_hoerfit_mitTabelle_2_0.mbv", Messages.getString("MediTest.0322"), "2.0","4000340001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
			}
			System.out.println("...ok");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Only English and Polish; other languages fall through both conditions. It registers the 2.9
     * and 3.0 client and parent reports under separate IDs, plus the extended parent report,
     * Hoerfit for F066 and F073 and the anamnesis report, and sets fastReport keys to template IDs
     * as createDocuments130924 does for German.
     */
    public static void createDocuments140618(String dataDir, ProgressView progress) {
        System.out.println("createDocuments140618...");     // MT Version 7.0.17
        try {
            Timestamp timeStamp = timeStamp_MT_7_0_17;
            TemplateDescriptor td;
            if(!Language.isGerman()) {                                                  // nicht für DE
                if(Language.isEnglish() || Language.isPolish())                         // für EN, PL
                {
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0292") + Messages.getString("MediTest.0293") +
                                " " + Messages.getString("MediTest.0294"));
                    td = createTemplate(dataDir + "tpl_Klientenbericht_2_9.mbv",
                            Messages.getString("MediTest.0295"),
                            "2.9", "3000100001", "F066", "text/xml/F066_3.0", timeStamp, 0, true);
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0301") + "\"" + Messages.getString("MediTest.0232") + "\" " +
                                Messages.getString("MediTest.0302"));
                    td = createTemplate(dataDir + "tpl_Klientenbericht_3_0.mbv",
                            Messages.getString("MediTest.0232"),
                            "3.0", "3000100002", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if(td != null)
                        ApplProperties.setProperty("fastReport.F066_3_0.01.type", td.getDocumentid());
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0296") + "\"" + Messages.getString("MediTest.0233") + "\" " +
                                Messages.getString("MediTest.0297"));
                    td = createTemplate(dataDir + "tpl_Elternbericht_2_9.mbv",
                            Messages.getString("MediTest.0327"),
                            "2.9", "3000200001", "F066", "text/xml/F066_3.0", timeStamp, 0, true);
                    td = createTemplate(dataDir + "tpl_Elternbericht_3_0.mbv", 
                            Messages.getString("MediTest.0233"),
                            "3.0", "3000200002", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0298") + "\"" + Messages.getString("MediTest.0299") + "\" " +
                                Messages.getString("MediTest.0300"));
                    td = createTemplate(dataDir + "tpl_Elternbericht_ext_2_0.mbv", 
                            Messages.getString("MediTest.0328"),
                            "2.0", "3000210001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if(td != null)
                        ApplProperties.setProperty("fastReport.F066_3_0.02.type", td.getDocumentid());
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0307") + "\"" + Messages.getString("MediTest.0308") + "\" " +
                                Messages.getString("MediTest.0309"));
                    td = createTemplate(dataDir + "tpl_hoerfit_2_0.mbv",
                            Messages.getString("MediTest.0310"),
                            "2.0", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if(td != null)
                        ApplProperties.setProperty("fastReport.F066_3_0.03.type", td.getDocumentid());
                    if (progress != null)
                        progress.setProgressLabel(Messages.getString("MediTest.0318") + "\"" + Messages.getString("MediTest.0319") + "\" " +
                                Messages.getString("MediTest.0320"));
                    td = createTemplate(dataDir + "tpl_hoerfit_2_0.mbv", 
                            Messages.getString("MediTest.0321"),
                            "2.0", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
                    if(td != null)
                        ApplProperties.setProperty("fastReport.F073_2_0.01.type", td.getDocumentid());
                    // Written without UTF, as in the German anamnesis registration.
                    td = createTemplate(dataDir + "tpl_AnamneseBericht_1_2.mbv", 
                            Messages.getString("MediTest.0237"),
                            "1.2", "1000500001", "ANM", "text/xml/ANM_1.1", timeStamp, 2, false);
                }
            }
            System.out.println("...ok");
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    /*
     * Dokumenttypen für WWTT-Ergebnis.
     *
     */
    public static void createDocuments_WWTT_XXXX(String dataDir, ProgressView progress) {
        // Registers the WWTT result type for every language with the shared text template and a
        // literal German type name, then writes the type list.
        System.out.println("createDocuments_WWTT_XXXX...");
        try {
            /* Templates */
            String txtTpl = "tpl_Textdokument_1_0";     // Text für Details
            /* Dokumenttypen installieren */
            WwttResultEditorType     ret
                    = new WwttResultEditorType    (
                            Messages.getString("MediTest.0347"),
                            "1.0",
                            WwttResultDocumentEditorModel.class.getName());
            // The editor type stores the WWTT model's class name; both trailing flags are false.
            WwttResultDocumentType   rdt
                    = new WwttResultDocumentType    ("WWTT-Ergebnisdatensatz",
                            "1.0",
                            "text/wwttres",
                            "WWTTRES",
                            txtTpl,
                            ret,
                            false,false);
            DocumentType.addDocumentType (rdt);
            /* Templates laden */
            loadTemplateToDB (dataDir, txtTpl, "txt");
            /* Ergebnis-Ausgabe */
            DocumentType.writeDefaultTypeList();
            System.out.println("...ok");
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * German only: the 2.9 client and parent reports under the older IDs ending in 1, with license
     * type 0.
     */
    public static void createDocuments141216(String dataDir, ProgressView progress) {
        System.out.println("createDocuments141216...");
        try {
            Timestamp timeStamp = timeStamp_MT_8_0_00;
            if(Language.isGerman()) {
                /**************** MT 8.0.0 (Dezember 2014) *************************/
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0292") + Messages.getString("MediTest.0293") +
                            " " + Messages.getString("MediTest.0294"));
                createTemplate(dataDir + "tpl_Klientenbericht_2_9.mbv", 
                                    Messages.getString("MediTest.0295"), "2.9", "3000100001", "F066",
                                    "text/xml/F066_3.0", timeStamp, 0, true);
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0296") + "\"" + Messages.getString("MediTest.0233") +"\" " +
                            Messages.getString("MediTest.0297"));
                createTemplate(dataDir + "tpl_Elternbericht_2_9.mbv", 
                                    Messages.getString("MediTest.0327"), "2.9", "3000200001", "F066",
                                    "text/xml/F066_3.0", timeStamp, 0, true);
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * German only: versions 2.1 or 3.1 of four F066 3.0 templates. The IDs match those from
     * createDocuments130924, so these replace the earlier versions.
     */
    public static void createDocuments150206(String dataDir, ProgressView progress) {
        System.out.println("createDocuments150206...");     // MT Version 8.0.2 (Februar 2015)
        try {
            Timestamp timeStamp = timeStamp_MT_8_0_02;
            if(Language.isGerman()) {
                /**************** MT 8.0.2 *************************/
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0298") + "\"" + Messages.getString("MediTest.0299") + " " +
                        Messages.getString("MediTest.0339") +
                        "\" "  + Messages.getString("MediTest.0300"));

                createTemplate(dataDir + "tpl_Elternbericht_ext_2_1.mbv", 
                                        Messages.getString("MediTest.0328"), "2.1", "3000210001", "F066",
                                        "text/xml/F066_3.0", timeStamp, 2, true);
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0236") + " " +
                            Messages.getString("MediTest.0342") +
                            "\" "  + Messages.getString("MediTest.0315"));
                createTemplate(dataDir + "tpl_hapa_pruefbericht_2_1.mbv", 
                                        Messages.getString("MediTest.0236"), "2.1", "3000400001", "F066",
                                        "text/xml/F066_3.0", timeStamp, 3, true);
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0301") + "\"" + Messages.getString("MediTest.0232") + " " +
                            Messages.getString("MediTest.0337") +
                            "\" "  + Messages.getString("MediTest.0302"));
                createTemplate(dataDir + "tpl_Klientenbericht_3_1.mbv", 
                                        Messages.getString("MediTest.0232"), "3.1", "3000100002", "F066",
                                        "text/xml/F066_3.0", timeStamp, 2, true);
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0303") + "\"" + Messages.getString("MediTest.0233") + " " +
                            Messages.getString("MediTest.0338") +
                            "\" "  + Messages.getString("MediTest.0304"));
                createTemplate(dataDir + "tpl_Elternbericht_3_1.mbv", 
                                        Messages.getString("MediTest.0233"), "3.1", "3000200002", "F066",
                                        "text/xml/F066_3.0", timeStamp, 2, true);
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    /**
     * Registriert den Dokumenttyp für das HT-Übungsprotokoll und lädt dessen Template.
     * 
     * @param dataDir
     * @param createUpdateFiles
     * @param progress
     * @throws IOException 
     */
    public static void createDocuments160629(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        // Registers the BUP training-protocol type with the shared text template and writes the
        // type list. There is no try here, so an exception from the type constructors propagates
        // to createTypeList's catch.
        System.out.println("createDocuments160629...");
        /* Templates */
        String txtTpl = "tpl_Textdokument_1_0";     // Text für Details
        /* *************** Dokumenttypen an die Liste anhängen ************** */
        System.out.println("   Füge ein: HT-Übungsprotokoll-Editor-A4L...");
        // The editor type stores the training-protocol model's class name.
        BupTrainingsProtocolEditorType      tpet
                = new BupTrainingsProtocolEditorType    (Messages.getString("MediTest.0357"),
                  "1.0",
                  BupTrainingsProtocolEditorModel.class.getName());
        BupTrainingsProtocolDocumentType    tpdt
                = new BupTrainingsProtocolDocumentType  (Messages.getString("MediTest.0358"),
                  "1.0",
                  "text/buptrainProt",
                  "BUPTRPRT",
                  txtTpl,
                  tpet,
                  true,false);
        DocumentType.addDocumentType (tpdt);
        /* Templates laden */
        loadTemplateToDB (dataDir, txtTpl, "txt");
        /* Ergebnis-Ausgabe */
        DocumentType.writeDefaultTypeList();
        System.out.println("...ok");
    }
    /**
     * 
     * @param dataDir
     * @param createUpdateFiles
     * @param progress
     * @throws IOException 
     */
    public static void createDocuments170817(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        // For German, English and Polish, registers the blank custom-steps template under three
        // IDs with different destinations. For English and Polish it also registers the 3.1
        // client, 3.1 parent and 2.1 extended parent reports that German received from
        // createDocuments150206. With createUpdateFiles true, files are copied to
        // ./data/<language>/updates/170817.
        System.out.println("createDocuments170817...");     // MT Version 9.0.7
        /* ************* Vorbereitungen ************* */
        String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "170817";
        /* ************* Dokumente installieren ************* */
        Timestamp timeStamp = timeStamp_MT_9_0_07;
        /* *************** 170817 Blanko Test ************** */
        String fn = null;
        if(Language.isGerman() || Language.isEnglish() || Language.isPolish())
        {
            fn = "tpl_CustomTestStepsBlanko_1_1.mbv";
            if (progress != null)
                progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0350") + "\" " +
                        Messages.getString("MediTest.0315"));
            createTemplate(dataDir + fn, 
                    Messages.getString("MediTest.0350"), "1.1", "5000700001", "FCTS",
                    "text/xml/FCTS_1.0", timeStamp, 2, true);
            // The copy uses the File overload of Util.copyFile. This method has no try, so a
            // failed copy propagates to the caller.
            if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));

            // fn is set to the same file again, so the F066 and F073 blank registrations read the
            // same file as the FCTS one.
            fn = "tpl_CustomTestStepsBlanko_1_1.mbv";
            if (progress != null)
                progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0350") +
                        Messages.getString("MediTest.0342") + "\" " +
                        Messages.getString("MediTest.0315"));
            createTemplate(dataDir + fn, 
                    Messages.getString("MediTest.0350"), "1.1", "3000700001", "F066",
                    "text/xml/F066_3.0", timeStamp, 2, true);
            if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            if (progress != null)
                progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0351") +
                        Messages.getString("MediTest.0342") + "\" " +
                        Messages.getString("MediTest.0315"));
            // No copy follows, because this file was already copied twice just above.
            createTemplate(dataDir + fn, 
                Messages.getString("MediTest.0351"), "1.1", "4000700001", "F073",
                "text/xml/F073_2.0", timeStamp, 2, true);

            if(Language.isEnglish() || Language.isPolish()) {           // für EN, PL
                fn = "tpl_Klientenbericht_3_1.mbv";
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0301") + "\"" + Messages.getString("MediTest.0232") + " " +
                            Messages.getString("MediTest.0337") +
                            "\" "  + Messages.getString("MediTest.0302"));
                createTemplate(dataDir + fn, 
                                Messages.getString("MediTest.0232"), "3.1", "3000100002", "F066",
                                "text/xml/F066_3.0", timeStamp, 2, true);
                if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                fn = "tpl_Elternbericht_3_1.mbv";
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0303") + "\"" + Messages.getString("MediTest.0233") + " " +
                            Messages.getString("MediTest.0338") +
                            "\" "  + Messages.getString("MediTest.0304"));
                createTemplate(dataDir + fn, 
                                Messages.getString("MediTest.0233"), "3.1", "3000200002", "F066",
                                "text/xml/F066_3.0", timeStamp, 2, true);
                if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));

                fn = "tpl_Elternbericht_ext_2_1.mbv";
                if (progress != null)
                    progress.setProgressLabel(Messages.getString("MediTest.0298") + "\"" + Messages.getString("MediTest.0299") + " " +
                            Messages.getString("MediTest.0339") +
                            "\" "  + Messages.getString("MediTest.0300"));
                createTemplate(dataDir + fn, 
                                Messages.getString("MediTest.0328"), "2.1", "3000210001", "F066",
                                "text/xml/F066_3.0", timeStamp, 2, true);
                if(createUpdateFiles) Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            }
            System.out.println("...ok");
        }
    }
    /**
     * Tinnicurtest (LT5)
     * 
     * Setup- und Ergebnis-Dokument anlegen
     * 
     * @param dataDir
     * @param createUpdateFiles
     * @param progress
     */
    public static void createDocuments171020(String dataDir, boolean createUpdateFiles, ProgressView progress) {
        // Registers the Tinnicur setup and result types with their XML templates and writes the
        // list. Template files are copied to ./data/<language>/updates/171020 only when
        // createUpdateFiles is true and the language is German, English or Polish.
        System.out.println("createDocuments171020...");
        /* ************* Vorbereitungen ************* */
        String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "171020";
        try {
            /* ***** Setup-Dokument ***** */
            System.out.println("   Tinnicur Setup");
            String tmpl = "tpl_lt5tinnStp_1_0";
            String ext  = "xml";
            TinnicurSetupEditorType et
                    = new TinnicurSetupEditorType   (
                            Messages.getString("MediTest.0369"),
                            "1.0"
                    );
            LT5_TinnicurSetupXMLDocumentType dt
                    = new LT5_TinnicurSetupXMLDocumentType  (
                            Messages.getString("MediTest.0370"),
                            "1.0",
                            "text/xml/tinnstp_1.0",
                            "LT5TinnStp",
                            tmpl,
                            et,
                            true,false
                    );
            // Meta ID "LT5TinnStp" is the type that createThomasTinnicur's setup sample imports
            // into.
            DocumentType.addDocumentType (dt);
            /* Templates laden */
            loadTemplateToDB (dataDir, tmpl, ext);
            if(createUpdateFiles && (Language.isGerman() || Language.isEnglish() || Language.isPolish())) {
                String fn = tmpl + "." + ext;
                Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            }

            /* ***** Ergebnis-Dokument ***** */
            System.out.println("   Tinnicur Ergebnis");
            String tmpl1 = "tpl_lt5tinnres_1_0";
            String ext1  = "xml";
            TinnicurResultEditorType et1
                    = new TinnicurResultEditorType (
                            Messages.getString("MediTest.0371"),
                            "1.0"
                    );
            LT5_TinnicurResultXMLDocumentType dt1
                    = new LT5_TinnicurResultXMLDocumentType   (
                            Messages.getString("MediTest.0372"),
                            "1.0",
                            "text/xml/lt5tinnres_1.0",
                            "LT5_TinnRslt",
                            tmpl1,
                            et1,
                            false,false
                    );
            // Meta ID "LT5_TinnRslt" is the type of createThomasTinnicur's result sample.
            DocumentType.addDocumentType (dt1);
            /* Templates laden */
            loadTemplateToDB (dataDir, tmpl1, ext1);
            if(createUpdateFiles && (Language.isGerman() || Language.isEnglish() || Language.isPolish())) {
                String fn = tmpl1 + "." + ext1;
                Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            }
            DocumentType.writeDefaultTypeList();
            System.out.println("...ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For German, English and Polish, replaces Hoerfit with version 2.1 under both the F066 and
     * F073 IDs, adds the table and screening variants for German, and registers the BASS screening
     * template and, except for Polish, the BASS complete one. A null result for a BASS file
     * becomes an IOException, which this method's own catch prints, skipping the remaining steps.
     */
    public static void createDocuments180219(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments180219...");
        try {
            String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "180219";
            Timestamp timeStamp = timeStamp_MT_9_0_11;

            String fn = null;
            if (Language.isGerman() || Language.isEnglish() || Language.isPolish()) {
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0307") + "\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340") + "\" " + Messages.getString("MediTest.0309"));
                fn = "tpl_hoerfit_2_1.mbv";
                // Replaces 3000310001 from createDocuments130924 with version 2.1.
                createTemplate(dataDir + fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                if (createUpdateFiles) {
                    Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                }

                if (Language.isGerman()) {
                    fn = "tpl_hoerfit_mitTabelle_2_1.mbv";
                    createTemplate(dataDir + fn, Messages.getString("MediTest.0311"), "2.1", "3000340001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                    if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0305") + "\"" + Messages.getString("MediTest.0223") + " " + Messages.getString("MediTest.0341") + "\" " + Messages.getString("MediTest.0306"));
                    fn = "tpl_hoerfit_screening_2_1.mbv";
                    createTemplate(dataDir + fn, Messages.getString("MediTest.0223"), "2.1", "3000330001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                }
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0318") + "\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343") + "\" " + Messages.getString("MediTest.0320"));
                fn = "tpl_hoerfit_2_1.mbv";
                createTemplate(dataDir + fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
                if (createUpdateFiles) {
                    Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                }
                if (Language.isGerman()) {
                    if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0316") + "\"" + Messages.getString("MediTest.0345") + " " + Messages.getString("MediTest.0346") + "\" " + Messages.getString("MediTest.0317"));
                    fn = "tpl_hoerfit_mitTabelle_2_1.mbv";
                    createTemplate(dataDir + fn, Messages.getString("MediTest.0322"), "2.1", "4000340001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                    if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0316") + "\"" + Messages.getString("MediTest.0223") + " " + Messages.getString("MediTest.0344") + "\" " + Messages.getString("MediTest.0317"));
                    createTemplate(dataDir + "tpl_hoerfit_screening_2_1.mbv", Messages.getString("MediTest.0223"), "2.1", "4000330001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                }

                fn = "tpl_bass_screening_1_0.mbv";
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
                // The exception message combines two message keys around the failed file path.
                if (createTemplate(dataDir + fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));
                if (createUpdateFiles) {
                    Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                }

                // Polish receives the complete BASS report from createDocuments200327 instead.
                if (!Language.isPolish()) {
                    fn = "tpl_bass_complete_1_0.mbv";
                    if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
                    if (createTemplate(dataDir + fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));
                    if (createUpdateFiles) {
                        Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
                    }
                }
            }
            System.out.println("...ok");
        } catch (Exception e) {
            System.out.println("...error");
            e.printStackTrace();
        }
    }

    /**
     * For German and English, registers the three NL templates under IDs ending in 2, with " NL"
     * in their names. Without a try, an IOException from a failed template leaves this method and
     * stops createTypeList's remaining steps.
     */
    public static void createDocuments190325(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments190325...");

        String nlCopyDir = "./data/nl/updates/190325";
        Timestamp timeStamp = timeStamp_MT_9_0_14;

        String fn = null;
        // With createUpdateFiles true, files come from Language.setCorrectPath(dataDir, "nl") and
        // are copied to ./data/nl/updates/190325. With false they are read from that copy folder
        // directly, so it must already hold them.
        String nlDir = createUpdateFiles ? Language.setCorrectPath(dataDir, "nl") : nlCopyDir + File.separator;
        if (Language.isGerman() || Language.isEnglish()) {
            fn = "tpl_bass_screening_1_0.mbv";
            if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0352") + " NL" + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
            if (createTemplate(nlDir + fn, Messages.getString("MediTest.0352") + " NL", "1.0", "4000800002", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + nlDir + fn + " " + Messages.getString("MediTest.0364"));
            if (createUpdateFiles) {
                Util.copyFile(new File(nlDir, fn), new File(nlCopyDir, fn));
            }

            fn = "tpl_bass_complete_1_0.mbv";
            if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0367") + " " + Messages.getString("MediTest.0368") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
            if (createTemplate(nlDir + fn, Messages.getString("MediTest.0367") + " " + Messages.getString("MediTest.0368"), "1.0", "4000810002", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + nlDir + fn + " " + Messages.getString("MediTest.0364"));
            if (createUpdateFiles) {
                Util.copyFile(new File(nlDir, fn), new File(nlCopyDir, fn));
            }

            fn = "tpl_hoerfit_2_1.mbv";
            if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0318") + "\"" + Messages.getString("MediTest.0319") + " NL" + Messages.getString("MediTest.0343") + "\" " + Messages.getString("MediTest.0320"));
            // The Hoerfit NL failure message uses its own pair of message keys.
            if (createTemplate(nlDir + fn, Messages.getString("MediTest.0321") + " NL", "2.1", "4000310002", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0365") + nlDir + fn + " " + Messages.getString("MediTest.0366"));
            if (createUpdateFiles) {
                Util.copyFile(new File(nlDir, fn), new File(nlCopyDir, fn));
            }
        }
        System.out.println("...ok");
    }


    /**
     * Polish only: the BASS complete template under 4000810001, copied to the updates folder when
     * createUpdateFiles is true. Like createDocuments190325, it lets its IOException escape.
     */
    public static void createDocuments200327(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments200327...");

        String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "200327";
        Timestamp timeStamp = timeStamp_MT_9_1_02;

        String fn = null;
        if (Language.isPolish()) {

            fn = "tpl_bass_complete_1_0.mbv";
            if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
            if (createTemplate(dataDir + fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));
            if (createUpdateFiles) {
                Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
            }
        }
        System.out.println("...ok");
    }


    /**
     * Registers the MBP result type for every language with the shared text template and writes
     * the list. Its constructor takes a third flag, passed as true.
     */
    public static void createDocuments_MBP_XXXX(String dataDir, ProgressView progress) {
        System.out.println("createDocuments_MBP_XXXX...");
        try {
            String txtTpl = "tpl_Textdokument_1_0";

            MbpResultEditorType ret = new MbpResultEditorType(Messages.getString("MediTest.0373"), "1.0", MbpResultDocumentEditorModel.class.getName());
            MbpResultDocumentType rdt = new MbpResultDocumentType(Messages.getString("MediTest.0376"), "1.0", "text/mbpres", "MBPRES", txtTpl, ret, false, false, true);
            DocumentType.addDocumentType(rdt);
            loadTemplateToDB(dataDir, txtTpl, "txt");

            DocumentType.writeDefaultTypeList(); //dont forget this !

            System.out.println("...ok");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * French only: Hoerfit 2.1 for F066 and F073 and both BASS templates, with no file copies.
     * Afterwards the two fastReport ".01" keys are set to the type names read back from the
     * database for 4000310001 and 3000310001.
     */
    public static void createDocuments200805(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException {
        System.out.println("createDocuments200805...");
        try {
            Timestamp timeStamp = timeStamp_MT_9_1_03_d05;

            String fn = null;
            if (Language.isFrench()) {
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0307") + "\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340") + "\" " + Messages.getString("MediTest.0309"));
                fn = "tpl_hoerfit_2_1.mbv";
                createTemplate(dataDir + fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true);

                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0318") + "\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343") + "\" " + Messages.getString("MediTest.0320"));
                fn = "tpl_hoerfit_2_1.mbv";
                createTemplate(dataDir + fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true);

                fn = "tpl_bass_screening_1_0.mbv";
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
                if (createTemplate(dataDir + fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));

                fn = "tpl_bass_complete_1_0.mbv";
                if (progress != null) progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" + Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" " + Messages.getString("MediTest.0315"));
                if (createTemplate(dataDir + fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true) == null) throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn + " " + Messages.getString("MediTest.0364"));

                System.out.print("FastReport Properties updaten...");
                // getTemplate reads back the templates registered just above. An exception here
                // lands in this method's catch.
                ApplProperties.setProperty("fastReport.F073_2_0.01.type", Database.getTemplate("4000310001").getDescriptor().getDocumenttype());
                ApplProperties.setProperty("fastReport.F066_3_0.01.type", Database.getTemplate("3000310001").getDescriptor().getDocumenttype());
                System.out.println("ok.");
            }
            System.out.println("...ok");
        } catch (Exception e) {
            System.out.println("...error");
            e.printStackTrace();
        }
    }


	/**
	 * Russian only: the same set as createDocuments200805 at the 9_1_03_d34 timestamp, plus copies
	 * into the updates folder "210105" when createUpdateFiles is true.
	 */
	public static void createDocuments210125(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException 
	{
		System.out.println("createDocuments210125...");
		try
		{
			// The copy folder name is the literal "210105".
			String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "210105";

			Timestamp timeStamp = timeStamp_MT_9_1_03_d34;
			
			String fn = null;
			
			//Russian versions
			
			if(Language.isRussian())
			{
					
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0307")+"\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340")+"\" " + Messages.getString("MediTest.0309")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0318")+"\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343")+"\" " + Messages.getString("MediTest.0320")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

				fn = "tpl_bass_screening_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				// A null descriptor for either BASS template throws, which skips the rest,
				// including the fastReport update.
				TemplateDescriptor tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));

				fn = "tpl_bass_complete_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				System.out.print("FastReport Properties updaten..."); //$NON-NLS-1$
				// The same two fastReport keys as createDocuments200805, filled from the type
				// names stored for the two Hoerfit IDs.
				ApplProperties.setProperty("fastReport.F073_2_0.01.type", Database.getTemplate("4000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
				ApplProperties.setProperty("fastReport.F066_3_0.01.type", Database.getTemplate("3000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
			    
				System.out.println("ok."); //$NON-NLS-1$
			}
			
			System.out.println("...ok"); //$NON-NLS-1$
		}
		catch(Exception e)
		{
			System.out.println("...error"); //$NON-NLS-1$
			e.printStackTrace();
		}
	}
	
	/**
	 * Spanish and Italian only, with the same steps as the Russian variant and copies into the
	 * "210427" folder.
	 */
	public static void createDocuments210427(String dataDir, boolean createUpdateFiles, ProgressView progress) throws IOException 
	{
		System.out.println("createDocuments210427...");
		try
		{
			String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "210427";

			Timestamp timeStamp = timeStamp_MT_9_1_04_d02;
			
			String fn = null;
		
			//Spanish and Italian versions
			
			if(Language.isSpanish() || Language.isItalian())
			{
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0307")+"\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340")+"\" " + Messages.getString("MediTest.0309")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0318")+"\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343")+"\" " + Messages.getString("MediTest.0320")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

				fn = "tpl_bass_screening_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				// As in the Russian variant, a missing BASS template throws and skips the
				// fastReport update.
				TemplateDescriptor tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				fn = "tpl_bass_complete_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				System.out.print("FastReport Properties updaten..."); //$NON-NLS-1$
				ApplProperties.setProperty("fastReport.F073_2_0.01.type", Database.getTemplate("4000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
				ApplProperties.setProperty("fastReport.F066_3_0.01.type", Database.getTemplate("3000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
			    
				System.out.println("ok."); //$NON-NLS-1$
			}

			System.out.println("...ok"); //$NON-NLS-1$
		}
		catch(Exception e)
		{
			System.out.println("...error"); //$NON-NLS-1$
			e.printStackTrace();
		}
	}

	/**
	 * Russian only, at the 9_1_04_d05 timestamp and with copies into "210429". It registers the
	 * same IDs as createDocuments210125, so whichever runs later supplies the final versions.
	 */
	public static void createDocuments210429(String dataDir, boolean createUpdateFiles, ProgressView progress)	throws IOException 
	{
		System.out.println("createDocuments210429...");
		try
		{
			String copyDir = "./data/" + Language.getDirectory() + "/updates/" + "210429";

			Timestamp timeStamp = timeStamp_MT_9_1_04_d05;
			
			String fn = null;
			
			//Russian versions
			
			if(Language.isRussian())
			{
					
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0307")+"\"" + Messages.getString("MediTest.0308") + " " + Messages.getString("MediTest.0340")+"\" " + Messages.getString("MediTest.0309")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0310"), "2.1", "3000310001", "F066", "text/xml/F066_3.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0318")+"\"" + Messages.getString("MediTest.0319") + " " + Messages.getString("MediTest.0343")+"\" " + Messages.getString("MediTest.0320")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				
				fn = "tpl_hoerfit_2_1.mbv"; //$NON-NLS-1$
				createTemplate(dataDir +fn, Messages.getString("MediTest.0321"), "2.1", "4000310001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

				fn = "tpl_bass_screening_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0352") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				// A null descriptor throws here, so the complete BASS template and the properties
				// below are skipped.
				TemplateDescriptor tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0352"), "1.0", "4000800001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));

				fn = "tpl_bass_complete_1_0.mbv"; //$NON-NLS-1$
				if(progress!=null)progress.setProgressLabel(Messages.getString("MediTest.0314") + "\"" +  Messages.getString("MediTest.0367") + Messages.getString("MediTest.0342") + "\" "+Messages.getString("MediTest.0315"));	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				tD = createTemplate(dataDir +fn, Messages.getString("MediTest.0367"), "1.0", "4000810001", "F073", "text/xml/F073_2.0", timeStamp, 2, true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				if(tD==null)
				{
					throw new IOException(Messages.getString("MediTest.0363") + dataDir + fn +" "+ Messages.getString("MediTest.0364")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				if(createUpdateFiles)
					Util.copyFile(new File(dataDir, fn), new File(copyDir, fn));
				
				System.out.print("FastReport Properties updaten..."); //$NON-NLS-1$
				ApplProperties.setProperty("fastReport.F073_2_0.01.type", Database.getTemplate("4000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
				ApplProperties.setProperty("fastReport.F066_3_0.01.type", Database.getTemplate("3000310001").getDescriptor().getDocumenttype()); //$NON-NLS-1$ //$NON-NLS-2$
			    
				System.out.println("ok."); //$NON-NLS-1$
			}
			
			System.out.println("...ok"); //$NON-NLS-1$
		}
		catch(Exception e)
		{
			System.out.println("...error"); //$NON-NLS-1$
			e.printStackTrace();
		}
	}

}

package com.privotix.meditools;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.ProgressModel;
import com.privotix.utilities.Util;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.swing.JOptionPane;

public class MediTest {
   static final boolean DoCreateEditorPackages = false;

   /**
    * CLASSES_PATH and ENGINEERING_PATH are built from BASE_PATH, so it must stay declared first.
    * With "./" they become "./build/" and "./data/de_de/engineering/xsl/".
    */
   private static String BASE_PATH = "./";
   private static String CLASSES_PATH = BASE_PATH + "build/";
   private static String ENGINEERING_PATH = BASE_PATH + "data/de_de/engineering/xsl/";
   public static final String ProbandenBericht_F066_2_4 = "1000100001";
   public static final String HoerfitScreeningID_F066_2_4 = "1000330001";
   
   public static final String AnamneseBerichtID = "1000500001";

   public static final String ElternBericht_F066_2_4 = "1000200001";
   public static final String ElternBerichtUmfMitUnterID_F066_2_4 = "1000210001";
   public static final String ElternBerichtUmfOhneUnterID_F066_2_4 = "1000220001";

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
   
   public static final String CustomStepsBlankoBericht_F066_3_0 = "3000700001";

   public static final String ProbandenBericht_F066_3_0 = "3000100002";
   public static final String ElternBerichtUmf_F066_3_0 = "3000210001";

   public static final String HoerfitBericht_F066_3_0 = "3000310001";

   public static final String HapaBericht_F066_3_0 = "3000400001";
   public static final String HoerfitScreening_F066_3_0 = "3000330001";
   public static final String HoerfitMitTabelle_F066_3_0 = "3000340001";
   
   public static final String ProbandenBericht_F066_3_0_Alt = "3000100001";
   public static final String ElternBericht_F066_3_0_Alt = "3000200001";
   public static final String ElternBericht_F066_3_0 = "3000200002";
   
   // FCTS
   public static final String CustomStepsBlankoBericht_FCTS_1_0 = "5000700001";

   // BASS-Hörbefund:
   public static final String BASS_ScreeningBericht_F073_1_0 = "4000800001";
   public static final String BASS_ScreeningBericht_F073_1_0_NL = "4000800002";
   
   public static final String BASS_KomplettBericht_F073_1_0 = "4000810001";
   public static final String BASS_KomplettBericht_F073_1_0_NL = "4000810002";
   
   // F073 Version 2.0
   public static final String HoerfitBericht_F073_2_0 = "4000310001";
   public static final String HoerfitScreening_F073_2_0 = "4000330001";
   public static final String HoerfitMitTabelle_F073_2_0 = "4000340001";
   
   public static final String CustomStepsBlankoBericht_F073_2_0 = "4000700001";
   
   public static final String HoerfitBericht_F073_2_0_NL = "4000310002";
   
   /**
    * GregorianCalendar months count from zero, so (2008, 8, 1, 12, 0) is 1 September 2008 at 12:00
    * in the default time zone. The same holds for every date below.
    */
   private static final Date cd_4_0_2 = new GregorianCalendar(2008, 8, 1, 12, 0).getTime();
   /**
    * This is the same instant as cd_4_0_2, but as a string in Util.dateFormat, next to the
    * Timestamp form below.
    */
   private static final String creationDate_MT_4_0_2 = Util.dateFormat.format(cd_4_0_2);
   public static final Timestamp timeStamp_MT_4_0_2 = new Timestamp(cd_4_0_2.getTime());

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
    * The leading zero makes 00 and 05 octal literals. They equal 0 and 5 here, but 08 or 09
    * written this way would not compile.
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
	 private static final Date cd_6_0_0 = new GregorianCalendar(2012, 10,
	          15, 12, 0).getTime();
	 
	 public static final Timestamp timeStamp_MT_6_0_0= new Timestamp(
	          cd_6_0_0.getTime());
	 
	 private static final Date cd_6_0_2 = new GregorianCalendar(2012, 11,
	          17, 12, 0).getTime();

	 static final Timestamp timeStamp_MT_6_0_02 = new Timestamp(
			 cd_6_0_2.getTime());
	 
	 /**
	  * From here on the stamps are at 00:00 instead of 12:00, so a stamp of this group sorts
	  * twelve hours earlier than a noon stamp on the same day.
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

	 
	 /**
	  * This is the same instant as timeStamp_MT_8_0_17. A comparison between the two never tells
	  * them apart.
	  */
	 static final Timestamp timeStamp_MT_9_0_05 = new Timestamp(
			 new GregorianCalendar(2017, 2, 30, 0, 0).getTime().getTime());

	 static final Timestamp timeStamp_MT_9_0_07 = new Timestamp(
			 new GregorianCalendar(2017, 7, 17, 0, 0).getTime().getTime());
	 
	 private static final Date cd_9_0_08 = new GregorianCalendar(2017, 9, 20, 0, 0).getTime();
	 static final Timestamp timeStamp_MT_9_0_08_Bass = new Timestamp(cd_9_0_08.getTime());
		
	 static final Timestamp timeStamp_MT_9_0_11 = new Timestamp(
			 new GregorianCalendar(2018, 1, 19, 0, 0).getTime().getTime());
	 
	 static final Timestamp timeStamp_MT_9_0_14 = new Timestamp(
			 new GregorianCalendar(2019, 2, 25, 0, 0).getTime().getTime());
	 
	 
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
	 private static final Timestamp timeStamp_MT_9_1_04_d02 = new Timestamp(
			 new GregorianCalendar(2021, 3, 27, 0, 0).getTime().getTime());
	 private static final Timestamp timeStamp_MT_9_1_04_d05 = new Timestamp(
			 new GregorianCalendar(2021, 3, 29, 0, 0).getTime().getTime());
	 
	 static String firstUser = "ADMINISTRATOR";


/**
 * Asks once, then rebuilds the database for each language in turn. The program exits with status 0
 * whichever button is pressed.
 */
public static void main(String[] args) {
      MediTools.initVersion(args);

      // dialog: wirklich neu erstellen?
      int value = MTUtil
            .showConfirmDialog(
                  null,
                  "Soll die Datenbank wirklich neu initialisiert werden?\nEs gehen dabei alle Daten verloren!");
      if (value == JOptionPane.YES_OPTION) {
         
         // Datenbank fuer jede unterstuetzte Sprache neu aufbauen
         Language.setLanguage(3);
         // Messages reads the locale that Language has just switched to, so setLocale must follow
         // setLanguage, never precede it.
         Messages.setLocale(Language.getLocale());

         // Each init reconnects, drops and recreates the tables, so only the state left by the
         // last language stays in the open database.
         init();
         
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
      System.exit(0);

   }

   /**
    * Runs one complete rebuild for the current language. Failures in the connect, store, copy and
    * close steps are printed or swallowed, and the steps after them still run.
    */
   public static void init() {
      System.out.println();
      MediTools.fillAllStaticStrings();
      // ENGINEERING_PATH is reassigned on every call. From the second language on, setCorrectPath
      // receives the path left by the previous call, not the initial one.
      ENGINEERING_PATH = Language.setCorrectPath(ENGINEERING_PATH);

      System.out.println("Starte Datenbank-Initialisierung");
      
      // Datenbank laden
      connectDB();

      // The tables are dropped through the connection opened by connectDB, so this must come after
      // it.
      deleteDB();
      createInitialDB();

      try {
         ApplProperties.store();
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      System.out.println("Datenbank-Initialisierung abgeschlossen");

      System.out.println("fertig.");

      System.out.println("Datenbank-Version: "
            + Database.getMediToolsDatabaseVersion(Database.getConnection()));
      // ApplProperties is stored a second time after the version query and before the database is
      // closed.
      try {
         ApplProperties.store();
      } catch (IOException ex1) {
         ex1.printStackTrace();
      }
      disconnectDB();

      try {
         System.out.println("Update Datenbank im Setup-Verzeichnis...");
         // Any exception here is silently dropped, so a failed copy only shows as a printed stack
         // trace from updateSetupDirectory itself.
         updateSetupDirectory();
         System.out.println("fertig.");
      } catch (Exception ex2) {
      }
      System.out.println();
   }

   /**
    * Copies the freshly built database file into ../Setup/mt90/<first two letters of the language
    * directory>/, relative to the working directory. All errors are caught and printed.
    */
   private static void updateSetupDirectory() {
      // Kopiere die neue Datenbank ins Setup-Verzeichnis
      try {
         // Ermittle den Pfad der Datenbank
         String path = Database.getDBFileFromRegistry(true);
         File db = new File(path);

         // Kopiere die Datenbank ins Setup-Verzeichnis
         FileInputStream fis = new FileInputStream(db);

         // version-Directory setzen:
         String versionDir = "mtXX";
         // DEFINE JEWEILIGE VERSION:
         versionDir = "mt90";
         // substring(0, 2) throws if the language directory name is shorter than two characters.
         // The catch below takes it.
         File out = new File("../Setup/" + versionDir + "/"
               + Language.getDirectory().substring(0, 2) + "/" + db.getName());
         FileOutputStream fos = new FileOutputStream(out);
         System.out.print("  Kopiere von " + db.getAbsolutePath() + " nach "
               + out.getAbsolutePath() + "...");
         System.out.println("fertig.");

         // Both streams are closed only when copyFile returns normally.
         Util.copyFile(fis, fos);
         fis.close();
         fos.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private static void connectDB() {
      try {
         System.out.println("Initialisiere Datenbank...");
         // Initialisiere die Datenbank
         Database.RK_MEDITOOLS_SUBKEY = MediTools.REG_ROOT_KEY;
           Database.initialize(new ProgressModel(), true);
         System.out.println("...fertig.");

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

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
    * Drops all tables and the external function CONUSER in a fixed order, one statement per call.
    * The tables are recreated with their grants in the create methods below.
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

      // The SQL uses Firebird/InterBase syntax (BLOB SUB_TYPE TEXT). The fragments must leave
      // exactly one comma between columns, so each appended piece ends with "," where the next one
      // starts a column.
      String doc = "CREATE TABLE DOCUMENTS ";
      // EXTENSION is the only column in this block that may be NULL.
      doc += "(  DOCUMENTID\tVARCHAR(60) NOT NULL" + ",  PATIENTID\tVARCHAR(60) NOT NULL" + ",  AUTHORID\tVARCHAR(60) NOT NULL" + ",  DOCUMENTTYPE\tVARCHAR(100) NOT NULL" + ",  MIMETYPE\tVARCHAR(80) NOT NULL"
            + ",  METAID \tVARCHAR(40) NOT NULL" + ",  CREATIONDATE\tTIMESTAMP NOT NULL" + ",  COMMENT\tVARCHAR(1000) NOT NULL" + ",  EXPORTSTATE\tVARCHAR(40) NOT NULL" + ",  USERSTATE\tVARCHAR(40) NOT NULL"
            + ",  DOCVERSION\tVARCHAR(40) NOT NULL" + ",  EXTENSION\tVARCHAR(40)" + ",";
      doc += "  SIGNINFO\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80 NOT NULL" + ",  DOCUMENT\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80 NOT NULL"
            + ",";
      // This yields "ACTUALUSER VARCHAR(30) DEFAULT 'none' NOT NULL". Rows inserted without a user
      // get the literal 'none'.
      doc += "  HASH          VARCHAR(64) NOT NULL" + ", ACTUALUSER    VARCHAR("
            + Integer.toString(30)
            + ") DEFAULT 'none"
            + "' NOT NULL" + ", ";
      
      // LOCALE is nullable, so rows written without a locale stay valid.
      doc += " LOCALE VARCHAR(30), ";
      doc += " PRIMARY KEY (DOCUMENTID))";

      Database.execPureSQL(con, doc);
      // Every table gets "grant all ... to public", so any database user can read and write it.
      Database.execPureSQL(con, "grant all on documents to public;");
   }

   /**
    * META is a key/value store. ENTITY is the primary key, so each entity name occurs at most
    * once.
    */
   public static void createTableMeta(Connection con) {
      String meta = "CREATE TABLE META ";
      meta += "(\tENTITY\tVARCHAR(60) NOT NULL,";
      meta += " VAL\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80 NOT NULL,";
      meta += " PRIMARY KEY (ENTITY))";
      Database.execPureSQL(con, meta);
      Database.execPureSQL(con, "grant all on meta to public;");
   }

   public static void createTablePatients(Connection con) {

      String pat = "CREATE TABLE PATIENTS ";
      // SMALLINT holds -32768 to 32767. SEX and TYPE default to 0, while NODEID and DBPISID
      // default to -1, so an insert that omits them gets those values.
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

   public static void createTableTemplates(Connection con) {
      String templates = "CREATE TABLE TEMPLATES ";
      templates += "( TEMPLATEID      VARCHAR(60) NOT NULL"
            + ", AUTHORID\tVARCHAR(60) NOT NULL"
            + ", DOCUMENTTYPE\tVARCHAR(100) NOT NULL"
            + ", DESTMIMETYPE\tVARCHAR(80) NOT NULL"
            + ", DESTMETAID  \tVARCHAR(40) NOT NULL"
            + ", MIMETYPE\tVARCHAR(80) NOT NULL" + ",";
      // Unlike DOCUMENTS.DOCUMENT, both BLOB columns here may be NULL.
      templates += "\tFIELDSETTING\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80"
            + ",\tDOCUMENT\tBLOB SUB_TYPE TEXT SEGMENT SIZE 80" + ",";
      templates += "\tCREATIONDATE\tTIMESTAMP NOT NULL,"
            + " HASH            VARCHAR(64) NOT NULL"
            + ",LICENSETYPE SMALLINT DEFAULT 0 NOT NULL"
            + ", PRIMARY KEY (TEMPLATEID));";
      Database.execPureSQL(con, templates);
      Database.execPureSQL(con, "grant all on templates to public;");
   }
}

package com.privotix.utilities;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationView;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;

/**
 * Diese Klasse enthält nützliche Utility-Methoden.
 * 
 */
public abstract class Util {
	public static boolean DEBUG=false;
	private static final String[] HEXCONST={"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};

    public final static DateFormat[] DATE_FORMATS=new DateFormat[] {
            new SimpleDateFormat("dd.MM.yy"), // full days (04.03.07)
    	new SimpleDateFormat("dd.MM.yyyy"), // full days (04.03.2007)
            new SimpleDateFormat("dd/MM/yy"), // full days (04/03/07)
            new SimpleDateFormat("dd/MM/yyyy"), // full days (04/03/2007)
            new SimpleDateFormat("dd-MM-yy"), // full days (04-03-07)
            new SimpleDateFormat("dd-MM-yyyy"), // full days (04-03-2007)
            new SimpleDateFormat("MM.dd.yy"), // full days (03.04.07)
            new SimpleDateFormat("MM.dd.yyyy"), // full days (03.04.2007)
            new SimpleDateFormat("MM/dd/yy"), // full days (03/04/07) USA format
            new SimpleDateFormat("MM/dd/yyyy"), // full days (03/04/2007) USA format
            new SimpleDateFormat("MM-dd-yy"), // full days (03-04-07)
            new SimpleDateFormat("MM-dd-yyyy"), // full days (03-04-2007)
            new SimpleDateFormat("yyyy-MM-dd"), // full days (2004-03-01)
            new SimpleDateFormat("yyyy/MM/dd"), // full days (2004/03/01)
            new SimpleDateFormat("MMM dd,yyyy"), // full days (Feb 28,2004)
            new SimpleDateFormat("MM.yy"), // assume 1st day of month (02.04)
            new SimpleDateFormat("MM.yyyy"), // assume 1st day of month (02.2004)
            new SimpleDateFormat("MM/yy"), // assume 1st day of month (02/04)
            new SimpleDateFormat("MM/yyyy"), // assume 1st day of month (02/2004)
    };

    static{
	// Use strict date parsing rules for our formats.
	for (int i=0;i<DATE_FORMATS.length;i++) {
	    // Non-lenient parsing rejects out-of-range fields instead of rolling them over. Without
	    // it, a month of 13 would parse under the day-first patterns, and the month-first patterns
	    // would never be tried.
	    DATE_FORMATS[i].setLenient(false);
	}
    }


    /**
     * These formats take the default locale at class load.
     */
    public static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
    public static DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT);
    /**
     * Produces eight date digits, an underscore, then six time digits.
     */
    public static DateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd'_'HHmmss");
    public static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static DateFormat isoDateTimeFormat_Space = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static DateFormat isoDateTimeMilliSecondsFormat_Space = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static DateFormat dateTimeWithSecondsFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM);
    public static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static ImageIcon systemIcon_ = null;


    public static Timestamp parseTimestamp(String string) {
	try {
		Date date= dateTimeFormat.parse(string);
		return new  Timestamp(date.getTime());
	} catch (ParseException e) {
		System.err.println("Util.parseTimestamp(): Kein gültiges Datum.");
		return null;
	}
    }

    /**
     * Wie {@link #parseTimestamp(String)}, mit withSeconds im Format mit Sekunden (dateTimeWithSecondsFormat).
     */
    public static Timestamp parseTimestamp(String string, boolean withSeconds) {
	if (!withSeconds)
		return parseTimestamp(string);
	try {
		Date date= dateTimeWithSecondsFormat.parse(string);
		return new  Timestamp(date.getTime());
	} catch (ParseException e) {
		System.err.println("Util.parseTimestamp(): Kein gültiges Datum.");
		return null;
	}
    }

    /**
     *  Wandelt einen String in ein {@link java.sql.Date} um. Der String sollte dabei im Format yyyy-MM-dd sein,
     *  andernfalls wird {@link #parseDate(String)} versucht.
     * @param string
     * @return  Das entsprechende {@link java.sql.Date}
     */
    public static java.sql.Date parseIsoDate(String string) {
    	// isoDateFormat keeps SimpleDateFormat's default lenient mode. An out-of-range ISO month
    	// or day rolls over instead of falling through to parseDate.
    	try {
    		Date date= isoDateFormat.parse(string);
    		return new  java.sql.Date(date.getTime());
    	} catch (ParseException e) {
    	}
    	// Letzter Versuch
    	Date date= parseDate(string);
    	if (date!=null) return new  java.sql.Date(date.getTime());
    	else return null;
		
	}

    /**
     *  Wandelt einen String in ein {@link java.sql.Timestamp} um. Der String sollte dabei im Format yyyy-MM-dd HH:mm:ss sein,
     *  andernfalls wird {@link #parseTimestamp(String)} versucht.
     * @param string
     * @return  Der entsprechende {@link java.sql.Timestamp}
     */
    public static Timestamp parseIsoDateTime(String string) {
    	try {
    		Date date= isoDateTimeFormat.parse(string);
    		return new  Timestamp(date.getTime());
    	} catch (ParseException e) {    		
		}
		// Letzter Versuch
		Date date= parseTimestamp(string);
		if (date!=null) return new  Timestamp(date.getTime());
		else return null;
    	
	}

    public static java.sql.Date parseSQLDate(String string) {
	Date date=null;
	try {
		// The same order as parseDate: locale format first, then DATE_FORMATS.
		date = dateFormat.parse(string);
		return new  java.sql.Date(date.getTime());
	} catch (ParseException e) {
		// The loop stops at the first format that parses, so DATE_FORMATS order decides ambiguous
		// input. Day-first patterns come before month-first ones, and a middle field of 13 to 31
		// only matches once the MM.dd patterns are reached.
		for (int idx=0;date==null && idx<DATE_FORMATS.length;idx++) {
			try {
			    date=DATE_FORMATS[idx].parse(string);
			} catch (ParseException e2) { }
		}	    
	}
	if (date==null) {
		System.err.println("Util.parseSQLDate(): Kein gültiges Datum.");
		return null;
	}
	else return new  java.sql.Date(date.getTime());
    }

    /**
     * Versucht, ein Datum aus dem übergebenen String zu erzeugen. <br>
     * Zuerst wird das mit getDateInstance() erzeugte DateFormat verwendet, <br>
     * scheitert das, werden die Formate aus DATE_FORMATS der Reihe nach probiert.
     * @param string String
     * @return Date
     */
    public static Date parseDate(String string) {
        Date date=null;
    	// A null string returns null without the error message that unparseable input prints.
    	if (string==null) return null;
    	
        try {
        	date = dateFormat.parse(string);
        	return date;
        } catch (ParseException e) {
        	// This fallback only runs after the locale MEDIUM format has failed.
        	// DateFormat.parse(String) needs only a matching prefix, so trailing text after a
        	// valid date is accepted.
        	for (int idx=0;date==null && idx<DATE_FORMATS.length;idx++) {
        		try {
        		    date=DATE_FORMATS[idx].parse(string);
        		} catch (ParseException e2) { 
        		}
        	}	    
        }
        if (date==null) {
        	System.err.println("Util.parseDate(): Kein gültiges Datum.");
        	return null;
        }
        else return date;
    }

   /**
    * Liefert das heutige Datum als java.sql.Date
    */
	public static java.sql.Date todaySQLDate() {
		java.sql.Date d=new java.sql.Date(new java.util.Date().getTime());;
		return d;
	}
	
	/**
	   * Liefert den heutigen Zeitstempel
	    */
		public static Timestamp todayTimestamp() {
			Timestamp t=new Timestamp(new java.util.Date().getTime());
			return t;
		}

	 /**
		* Ermittelt die Dateiendung (d.h. alles hinter dem letzten Punkt) des übergebenen Dateinamens (Kommt ohne Pfad aus). Bsp: "d:/data/test.notes" -> notes<br>
		* bei keiner Endung wird ein Leerstring zurückgegeben
		* 
		* @param f File
		* @return String die Dateiendung kleingeschrieben
        *
		*/
    public static String getExtension(File f) {
        if(f != null) {
            return getExtension(f.toString());
        }
        return "";
    }

    /**
     * Ermittelt die Dateiendung (d.h. alles hinter dem letzten Punkt) des übergebenen Dateinamens. Bsp: "d:/data/test.notes" -> notes<br>
     * Hat die Ausgangsdatei keine Endung wird ein Leerstring zurückgegeben
     * inkl Pfad
     * @param filename String
     * @return String
     */
    public static String getExtension(String filename) {
        if(filename != null) {
            int i = filename.lastIndexOf('.');
            // i>0 gives names like ".profile" no extension, and the length check gives "" for a
            // trailing dot.
            if((i > 0) && (i < filename.length() - 1)) {
                return filename.substring(i + 1).toLowerCase();
            }
        }
        return "";
    }
    
    public static String getCanonicalPathSafe(File filename) {
    	try {
			return filename.getCanonicalPath();
		} catch (IOException e) {
			return filename.getAbsolutePath();
		}
    }
    
    public static File getCanonicalFileSafe(File filename) {
    	try {
			return filename.getCanonicalFile();
		} catch (IOException e) {
			return filename.getAbsoluteFile();
		}
    }
    
    public static File getCanonicalFileSafe(String path) {
		File filename=new File(path);
    	try {
			return filename.getCanonicalFile();
		} catch (IOException e) {
			return filename.getAbsoluteFile();
		}
    }


	public static String getLastFilenameComponent(File composedFile) {
		String parent=getCanonicalPathSafe(composedFile.getParentFile());
		String composedPath=getCanonicalPathSafe(composedFile);
		// The +1 skips the separator after the parent path. composedFile needs a parent directory.
		String result=composedPath.substring(parent.length()+1);
		return result;
	}
	

    /**
    * "c:\data.dat" -> "c:\data" <br>
    * bei keiner Endung wird das Orginal zurückgeben
    * inkl Pfad
    * @param filename String
    * @return String
    */
   public static String getHead(String filename) {
       if(filename != null) {
           int i = filename.lastIndexOf('.');
           // Only the last dot is cut: "a.b.c" becomes "a.b". A leading dot at index 0 leaves the
           // name unchanged.
           if(i > 0) {
               return filename.substring(0,  i);
           }
       }
       return filename;
   }
   /**
    * Liefert Informationen über die Capabilities des Systems zurück, auf dem das Programm läuft.
    * @return Environment information.
    */
	   public static String getEnvironmentInformation() {
			java.io.StringWriter writer=new java.io.StringWriter();
			try {
				int x=0;
				int y=0;
				try {
					/* Fehler beim Ermitteln der Bildschirmgröße werden nur ausgegeben */
					java.awt.Dimension screenSize=java.awt.Toolkit.getDefaultToolkit().getScreenSize();
					x=(int)screenSize.getWidth();
					y=(int)screenSize.getHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
				writer.write("------ Environment information ------\r\n");
				writer.write(new StringBuffer("Resolution=").append(x).append("x").append(y).append("\r\n").toString());
				writer.write(new StringBuffer("Java version=").append(System.getProperty("java.version")).append("\r\n").toString());
				writer.write(new StringBuffer("OS name=").append(System.getProperty("os.name")).append("\r\n").toString());
				writer.write(new StringBuffer("OS version=").append(System.getProperty("os.version")).append("\r\n").toString());
				// A missing property is appended as the text "null".
				writer.write(new StringBuffer("Hardware=").append(System.getProperty("sun.cpu.isalist")).append("\r\n").toString());
				writer.write(new StringBuffer("JVM version=").append(System.getProperty("java.vm.version")).append("\r\n").toString());
				writer.write(new StringBuffer("Java runtime version=").append(System.getProperty("java.runtime.version")).append("\r\n").toString());
				writer.write(new StringBuffer("Java home=").append(System.getProperty("java.home")).append("\r\n").toString());
				writer.write(new StringBuffer("Working dir=").append(System.getProperty("user.dir")).append("\r\n").toString());
				writer.write(new StringBuffer("Temp dir=").append(System.getProperty("java.io.tmpdir")).append("\r\n").toString());
				writer.write("-------------------------------------\r\n");
				// A StringWriter keeps its content after close, so toString below still returns
				// it.
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
			return writer.toString();
		}
    
	    /**
			* Liefert den Bezeichner der laufenden Appl zurück
			* @return Desktop.getSoleInstance().getApplicationName()+" v"+Desktop.getSoleInstance().getApplicationVersion()+" Build "+Desktop.getSoleInstance().getApplicationID()
			*/
	   public static String getApplIdentificator() {
		   	Desktop d=Desktop.getSoleInstance();
		   	return d.getApplicationName()+" v"+d.getApplicationVersion()+" Build "+d.getApplicationID();
	   }
	   

	   /**
	    * Sucht die ApplicationView für die übergebene Component
	    * @param comp Container
	    * @return die umgebende ApplicationView oder null
	    */
       public static ApplicationView getApplicationView(Container comp) {
		   // The search starts at the parent, so comp itself is never returned even if it is an
		   // ApplicationView.
		   Container parent=comp.getParent();
		   if (parent==null) return null;
		   if ((parent instanceof ApplicationView)) return (ApplicationView)parent;
		   else return getApplicationView(parent);
	   }

       /**
        * Wandelt ein byte[] in einen String um
        * @param b byte[]
        * @return String
        */
        public static String bytesToString(byte[] b) {
			String rep="";
			for (int i=0;i<b.length;i++){
				// Adding 0x100 to the unsigned byte gives 0x100 to 0x1FF, always three hex digits,
				// and substring(1) keeps the last two. Byte -1 becomes 0x1FF, "1ff", then "ff".
				// Byte 5 becomes "105", then "05". Output is lowercase.
				String hex =  Integer.toHexString(0x0100 + (b[i] & 0x00FF)).substring(1);
				if (hex.length()==1) hex="0"+hex;
				rep+=hex;
			}
			return rep;
		}

        /**
         * konvertiert ein String in ein byte[]
         * @param str
         * @return byte[]
         */
        public static byte[] stringToBytes(String str) {
			if (str==null) return new byte[0];
			// Each byte takes two characters, so a trailing odd character is ignored. "abc" yields
			// one byte, 0xab. A non-hex pair throws NumberFormatException.
			byte[] buf=new byte[str.length()/2];
			for (int i=0;i<str.length()/2;i++){
				String valStr=str.substring(i*2,i*2+2);
				// Values above 0x7F wrap to negative bytes: "ff" gives 255, then -1.
				byte val=Integer.valueOf(valStr, 16).byteValue();
				buf[i]=val;
			}
			return buf;
		}
	    
        /**
         * kopiert die Daten von <b>in</b> nach <b>out</b> <br><b>in</b> und <b>out</b> werden dabei nicht geschlossen
         * @param in InputStream
         * @param out OutputStream
         * @throws IOException
         */
        public static void copyFile(InputStream in, OutputStream out) throws IOException{
            BufferedInputStream bufin = new BufferedInputStream(in);
            BufferedOutputStream bufout = new BufferedOutputStream(out);
            
            byte[] copyBuffer = new byte[2048];
            late:  
            {  
              int i = 0;
              while (i != -1)
              {
                i = bufin.read(copyBuffer);
                if (i < 0){
                break late;
                }else {
                    bufout.write(copyBuffer,0,i); 
                }
              }
            }
            // Neither stream is closed, so without this flush the last buffered bytes would stay
            // in bufout and never reach out.
            bufout.flush();
    	}
                
           
        /**
         * kopiert die Datei <b>source</b> nach <b>dest</b> (eine vorhandene Datei wird überschrieben,
         * fehlende Verzeichnisse werden angelegt)
         * @throws IOException
         */
        public static void copyFile(File source, File dest) throws IOException{
            dest.getAbsoluteFile().getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
                copyFile(in, out);
            }
        }

        public static String printHexadezimal(byte b){
			// Masking with 0xFF before the shift keeps the index within 0 to 15 for negative
			// bytes. Byte 0xA7 gives index 10 ("A"), then the low nibble 7, so "A7". Output is
			// uppercase, unlike bytesToString.
			int index=(b&(0xFF)) >>> 4; 
			String str=HEXCONST[index];
			index=b&(0xFF);
			index=index&0xF;
			str+=HEXCONST[index];
			return str;
        }
        
        public static String prettyPrint(int val, int columns){
    	    String result=""; 
    	    // ceil(log10(val+1)) counts decimal digits: 9 gives 1, 10 gives 2, 100 gives 3. The
    	    // val<2 branch covers 0, where the log gives 0 digits, and negatives, where it gives
    	    // NaN. prettyPrint(42,5) returns "   42". No padding is added when columns is not more
    	    // than the digit count.
    	    double digits=val<2?1:Math.ceil(Math.log(val+1)/Math.log(10));
			for (double i=digits;i<columns;i++){
				result+=" ";
			}
			result+=Integer.toString(val);
			return result;
    	}

        
        /**
         * Pretty-Print für Byte
         * Wandelt zuerst in int um
         * @param bval byte
         * @param columns Anzahl Stellen
         * @return String
         */
        public static String prettyPrint(byte bval, int columns){
    	    String result=""; 
    	    // The byte is read as unsigned, so -1 prints as 255.
    	    int val=bval&0xFF;
    	    double digits=val<2?1:Math.ceil(Math.log(val+1)/Math.log(10));
			for (double i=digits;i<columns;i++){
				result+=" ";
			}
			result+=Integer.toString(val);
			return result;
    	}
        
        
        public static String printHexadezimal(byte[] bytes, int columns){
			String result="";
			int colCount=1;
	        for (int i=0;i<bytes.length;i++){
	        	// colCount starts at 1, so the first byte already opens a line, and the result
	        	// begins with "\n". With columns 16, the offset headers appear before bytes 0, 16,
	        	// 32 and so on. With columns 0 or less, only one header is written.
	        	if (--colCount==0){
	        		result+="\n"+prettyPrint(i,5)+": ";
	        		colCount=columns;
	        	}
	        	result+=printHexadezimal(bytes[i])+" ";
        	}
			return result;
        }
        

        /**
         * Hier wird ein byte[] in Dezimal-Notation formatiert.
         * Man geht davon aus, dass das Byte unsigned ist.
         * @param bytes byte[]
         * @param columns int Breite
         * @return String
         */
        public static String printDezimal(byte[] bytes, int columns){
			String result="";
			int colCount=1;
	        for (int i=0;i<bytes.length;i++){
	        	if (--colCount==0){
	        		result+="\n"+prettyPrint(i,5)+": ";
	        		colCount=columns;
	        	}
	        	result+=prettyPrint(bytes[i],3)+" ";
        	}
			return result;
        }
        
        
    	/**
    	 * Liefert den Klassennamen des Objektes ohne PackagePräfix zurück.
    	 * Bei gewöhnlichen Objekten wird "@" und der hexadezimale hashCode angehängt.
    	 * Ist das Objekt vom Typ <code>Class</code>, wird der Name dieser Klasse
    	 * ohne Objekt-Adresse geliefert.
    	 * @param obj Object dessen ClassName gesucht wird
    	 * @return String Name der Klasse ohne Package
    	 */
        public static String getClassNameWithoutPackage(Object obj){
    	    	String packageName;
    	    	String className;
    	    	if (!(obj instanceof Class)){
    	    		packageName=obj.getClass().getPackage().getName();
    	    		className=obj.getClass().getName()+
    	    		"@"+Integer.toHexString(obj.hashCode());
    	    	} else{
    	    		packageName=((Class)obj).getPackage().getName();
    	    		className=((Class)obj).getName();
    	    	}
    	    	// The +1 skips the dot after the package: "com.x.Foo@1a2b" becomes "Foo@1a2b".
    	    	return className.substring(packageName.length()+1,className.length());
    	    }
   

    /**
     * Liefert die aktuelle Uhrzeit als String (HH:mm:ss), z.B. für Log-Ausgaben.
     */
    public static String getTimeNowString() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /**
     * Liefert Datum und Uhrzeit von jetzt als String (yyyy-MM-dd HH:mm:ss).
     */
    public static String getDateTimeNowString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Liest die ganze Datei.
     * @param fileName Name der Datei
     * @return der Inhalt, null wenn die Datei nicht gelesen werden konnte
     */
    public static byte[] readFile(String fileName) {
        try (FileInputStream in = new FileInputStream(fileName)) {
            return in.readAllBytes();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Schreibt die Bytes in die Datei (eine vorhandene Datei wird überschrieben).
     * @return true, wenn die Datei geschrieben wurde
     */
    public static boolean writeFile(String fileName, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Löscht die Datei bzw. das Verzeichnis mit allen Unterverzeichnissen und Dateien.
     * @return true, wenn alles gelöscht wurde
     */
    public static boolean deleteWithSubdirectories(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteWithSubdirectories(children[i]);
            }
        }
        return file.delete();
    }

    /**
     * Prüft, ob alle Bits von flag in flags gesetzt sind.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    /**
     * Anzahl der ganzen Tage von from bis to (negativ, wenn to vor from liegt).
     */
    public static int getDifferenceInDays(long from, long to) {
        return (int) ((to - from) / (24L * 60 * 60 * 1000));
    }

    /**
     * Liefert eine Zeitdauer als Uhrzeit ab Mitternacht, z.B. zur Ausgabe mit einem Zeitformat
     * wie "H:mm:ss".
     */
    public static Date getRelTimeFromMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        cal.add(Calendar.SECOND, (int) (millis / 1000));
        cal.add(Calendar.MILLISECOND, (int) (millis % 1000));
        return cal.getTime();
    }

    /**
     * Liefert die Zeit von start bis end als Uhrzeit ab Mitternacht (siehe getRelTimeFromMillis).
     */
    public static Calendar timeDiff(long start, long end) {
        return toCalendar(getRelTimeFromMillis(end - start));
    }

    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Großschreibung nach den Regeln der deutschen Sprache.
     */
    public static String toUpperCase(String s) {
        return s.toUpperCase(java.util.Locale.GERMAN);
    }

    /**
     * Setzt die Bytes (höchstwertiges zuerst) zu einem long zusammen; bei mehr als 8 Bytes
     * zählen die letzten 8.
     */
    public static long bytesToLong(byte[] b) {
        long l = 0;
        for (int i = 0; i < b.length; i++) {
            l = (l << 8) | (b[i] & 0xFF);
        }
        return l;
    }

    /**
     * Lädt die native Bibliothek "verzeichnis/NAME" so, wie System.loadLibrary es unter Windows
     * tut: die Datei verzeichnis/ + System.mapLibraryName(NAME) wird in den Ordnern von
     * java.library.path gesucht.
     */
    public static void loadLibrary(String path) {
        int i = path.lastIndexOf('/');
        String file = path.substring(0, i + 1) + System.mapLibraryName(path.substring(i + 1));
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
            File f = new File(dir, file);
            if (f.isFile()) {
                System.load(f.getAbsolutePath());
                return;
            }
        }
        throw new UnsatisfiedLinkError("no " + path + " in java.library.path");
    }
}

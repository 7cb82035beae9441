package com.privotix.meditools;

import com.privotix.meditools.comm.LT5.LT5_TinnicurSetup;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.types.DoctypeContents;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.XMLBuiltInEditorType;
import com.privotix.meditools.documents.types.XSLViewerType;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.xml.gui.DisplayValuePair;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Static helpers that build the default display/value tables and the .mdt editor packages.
 */
public class MediTest {
	
	/**
	 * Root of compiled classes; editor class files are read from here when packaging.
	 */
	private static String CLASSES_PATH =  BASE_PATH+ "build/";
	
	/**
	 * Folder holding the template .xml and viewer .xsl files that createEditorPackage packs.
	 */
	private static String ENGINEERING_PATH =  BASE_PATH+ "data/de_de/engineering/xsl/";

	

	/**
	 * Builds every display/value table, keyed by document path or combobox name, and stores them
	 * together as the meta value "defaultbeans". Any exception is only printed. If it occurs
	 * before the store, nothing is written.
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
			beans.put("combobox_schulform", pairs); //$NON-NLS-1$

			// Shown levels -9 to 6 map to values 0 to 15, so value = shown + 9.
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

			// Shown levels -6 to 6 map to values 0 to 12, so value = shown + 6.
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

			// Month labels map to values 1 to 12, not to a zero-based index.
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
			
			createLT5DisplayPairs(beans);
			
			createTinnicurSetupDisplayPairs(beans);

			
			ArrayList<String> al = new ArrayList<String>();
			al.add("avi"); //$NON-NLS-1$
			al.add("mpeg"); //$NON-NLS-1$
			al.add("mpg"); //$NON-NLS-1$
			al.add("mov"); //$NON-NLS-1$
			al.add("wav"); //$NON-NLS-1$
			al.add("aiff"); //$NON-NLS-1$
		
			beans.put("#.MovieExtensions", al); //$NON-NLS-1$
			
			String[] list = new String[] {
					Messages.getString("MediTest.0128"), //$NON-NLS-1$
					Messages.getString("MediTest.0129"), //$NON-NLS-1$
					Messages.getString("MediTest.0130") //$NON-NLS-1$
			};
			beans.put("#.Deskriptor.Userstate", list);			 //$NON-NLS-1$
		
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			MTUtil.storeBean(beans,bout);
			
			Database.createMetaValue("defaultbeans", bout.toByteArray()); //$NON-NLS-1$
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
	}

	/**
	 * Adds the TinnicurSetup tables to beans. Each display is taken from LT5_TinnicurSetup for the
	 * value of its entry.
	 */
	public static void createTinnicurSetupDisplayPairs(Hashtable<String,Object> beans) {
		

		//Signalform
		DisplayValuePair[] pairs = new DisplayValuePair[10];
		// Each entry is stored at its own index, so the descending loop still yields the array in
		// ascending value order.
		for(int i=9;i>=0;i--) {
			int value = i;
			int display = LT5_TinnicurSetup.signalform_Value2Display(i);
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/Signalform", pairs); //$NON-NLS-1$
		
		//Frequenzen
		pairs = new DisplayValuePair[161];
		int counter=0;
		for(int i=70;i<=100;i++) {
			int value = i;
			int display = LT5_TinnicurSetup.frequenz_Value2Display(i);
			// The value is zero-padded to four digits, e.g. 70 becomes "0070" while 1400 stays
			// "1400".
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
		for(int i=0;i<=8;i++) {
			int value = i;
			int display = LT5_TinnicurSetup.seitigkeit_Value2Display(i);
			// The display gets an explicit sign, with zero shown as "+0".
			pairs[i] = new DisplayValuePair(addPlus(display),value+""); //$NON-NLS-1$
		}
		beans.put("TinnicurSetup/Seitigkeit", pairs); //$NON-NLS-1$
		
		//Lautstärke
		pairs = new DisplayValuePair[64];
		for(int i=0;i<=63;i++) {
			int value = i;
			int display = LT5_TinnicurSetup.lautstaerke_Value2Display(i);
			// The value is padded to two digits, e.g. 5 becomes "05", and the display is always
			// prefixed with "+".
			pairs[i] = new DisplayValuePair("+"+display+"",addNull(2,value+"")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/Lautstaerke", pairs); //$NON-NLS-1$
		
		//ANZAHL_ZEIT
		pairs = new DisplayValuePair[14];
		pairs[0] = new DisplayValuePair("1","0"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[1] = new DisplayValuePair("2","1"); //$NON-NLS-1$ //$NON-NLS-2$
		for(int i=2;i<=13;i++) {
			// Indices 0 and 1 show 1 and 2. From index 2 the display grows in steps of 5, from 5
			// at index 2 to 60 at index 13.
			pairs[i] = new DisplayValuePair(((i-1)*5)+"",i+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/ANZAHL_ZEIT", pairs); //$NON-NLS-1$
		
		//ANZAHL_PROZENT
		pairs = new DisplayValuePair[22];
		pairs[0] = new DisplayValuePair("1","0"); //$NON-NLS-1$ //$NON-NLS-2$
		pairs[1] = new DisplayValuePair("2","1"); //$NON-NLS-1$ //$NON-NLS-2$
		for(int i=2;i<=21;i++) {
			// Same scheme as ANZAHL_ZEIT with 22 entries, so index 21 shows 100.
			pairs[i] = new DisplayValuePair(((i-1)*5)+"",i+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/ANZAHL_PROZENT", pairs); //$NON-NLS-1$
		
		//ANZAHL_VERSTAERKUNG 1 - 5
		pairs = new DisplayValuePair[5];
		for(int i=0;i<=4;i++) {
			// Shown counts run from 1 to 5 for values 0 to 4.
			pairs[i] = new DisplayValuePair(""+(i+1),i+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("TinnicurSetup/ANZAHL_VERSTAERKUNG", pairs); //$NON-NLS-1$
		
	}
	
	/**
	 * Prefixes "+" for zero and positive numbers; negative numbers keep their minus sign.
	 */
	private static String addPlus(int i) {
		String s = i+""; //$NON-NLS-1$
		if(i>=0) {
			s="+"+s; //$NON-NLS-1$
		}
		return s;
	}
	/**
	 * Left-pads s with zeros up to lang characters. Longer strings come back unchanged, e.g.
	 * addNull(2,"63") stays "63".
	 */
	private static String addNull(int lang,String s) {
		while(s.length()<lang) {
			s="0"+s; //$NON-NLS-1$
		}
		return s;
	}
	
	/**
	 * Adds the lt5Setup tables to beans. Each entry pairs the shown text with the value to be
	 * stored.
	 */
	public static void createLT5DisplayPairs(Hashtable<String,Object> beans) {
		

		// 31 entries cover -30 to 30 in steps of 2. volume26 uses 29 entries ending at 26, and
		// volume00 uses 16 entries ending at 0.
		int nbLt5Volume30Pairs = 31 ;  
		//lt5Setup/volume30
		DisplayValuePair[] pairs = new DisplayValuePair[nbLt5Volume30Pairs];
		for(int i= 0; i<nbLt5Volume30Pairs; i++) {
			int display = -30+2*i ;
			// The value is four times the shown number, e.g. i=0 shows -30 with value -120, and
			// i=30 shows 30 with value 120.
			int value = display * 4;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/volume30", pairs); //$NON-NLS-1$

		int nbLt5Volume26Pairs = 29 ;  
		pairs = new DisplayValuePair[nbLt5Volume26Pairs];
		for(int i= 0; i<nbLt5Volume26Pairs; i++) {
			int display = -30+2*i ;
			int value = display * 4;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/volume26", pairs); //$NON-NLS-1$
		
		int nbLt5Volume00Pairs = 16 ;  
		pairs = new DisplayValuePair[nbLt5Volume00Pairs];
		for(int i= 0; i<nbLt5Volume00Pairs; i++) {
			int display = -30+2*i ;
			int value = display * 4;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/volume00", pairs); //$NON-NLS-1$
		

		// "##.#" keeps at most one decimal and drops a trailing zero, e.g. 1.0 shows "1" and 0.2
		// shows "0.2". The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat("##.#"); //$NON-NLS-1$
		int nbLt5Duration16Pairs = 159;  
		pairs = new DisplayValuePair[nbLt5Duration16Pairs];
		for(int i= 0; i<nbLt5Duration16Pairs; i++) {
			// The value counts tenths, so 0.2 gives value 2. The 159 steps here reach about 16,
			// and the 79 steps of duration08 reach about 8.
			double display = 0.2+0.1*i ;
			int value = (int)(display * 10);
			pairs[i] = new DisplayValuePair(df.format(display),value+""); //$NON-NLS-1$
		}
		beans.put("lt5Setup/duration16", pairs); //$NON-NLS-1$
		
		int nbLt5Duration08Pairs = 79;  
		pairs = new DisplayValuePair[nbLt5Duration08Pairs];
		for(int i= 0; i<nbLt5Duration08Pairs; i++) {
			double display = 0.2+0.1*i ;
			int value = (int)(display * 10);
			pairs[i] = new DisplayValuePair(df.format(display),value+""); //$NON-NLS-1$
		}
		beans.put("lt5Setup/duration08", pairs); //$NON-NLS-1$
		
		int nbLt5AnglePairs = 13;  
		pairs = new DisplayValuePair[nbLt5AnglePairs];
		for(int i= 0; i<nbLt5AnglePairs; i++) {
			int value = i ;
			// 13 steps of 15 cover 0 to 180 in the display, and the value is the step index.
			int display = value * 15;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/angle180", pairs); //$NON-NLS-1$
		

		
		int nbLt5VideoIntensityPairs = 11; 
		pairs = new DisplayValuePair[nbLt5VideoIntensityPairs];
		for(int i= 0; i<nbLt5VideoIntensityPairs; i++) {
			int value = i ;
			// Values 0 to 10 are shown as 0 to 100.
			int display = value * 10 ;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/videoIntens", pairs); //$NON-NLS-1$
		

		
		int nbLt5DhlPairs = 11;  
		pairs = new DisplayValuePair[nbLt5DhlPairs];
		for(int i= 0; i<nbLt5DhlPairs; i++) {
			// Eleven entries from -5 to 5, and the display equals the value.
			int value = i-5 ;
			int display = value;
			pairs[i] = new DisplayValuePair(display+"",value+""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		beans.put("lt5Setup/dhl", pairs); //$NON-NLS-1$
		
		//lt5Setup/wttTextDuration
		int nbLt5WttTextDurationPairs = 102;  
		pairs = new DisplayValuePair[nbLt5WttTextDurationPairs];
		for(int i= 0; i<nbLt5WttTextDurationPairs; i++) {
			String display = ""; //$NON-NLS-1$
			int value = 0;
			if(i<50) {
				// Below index 50 the value runs from -50 to -1 and shows value*100, e.g. i=0 gives
				// value -50 shown as -5000.
				value = i-50;
				display = value*100+" "+Messages.getString("MediTest.0250"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if(i==50) {
				value = 0;
				display = Messages.getString("MediTest.0251"); //$NON-NLS-1$
			}
			else {
				value = i-50;
				// Positive entries are shifted by one step: value 1 shows 0 and value 51 shows
				// 5000, while value 0 gets its label from the message bundle instead.
				display = (value-1)*100+" "+Messages.getString("MediTest.0252"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			

			pairs[i] = new DisplayValuePair(display,value+""); //$NON-NLS-1$
		}
		beans.put("lt5Setup/wttTextDuration", pairs); //$NON-NLS-1$
		
		//lt5Setup/wttWordNumber
		int nbLt5WttWordNumberPairs = 21;  
		pairs = new DisplayValuePair[nbLt5WttWordNumberPairs];
		for(int i= 0; i<nbLt5WttWordNumberPairs; i++) {
			String display = ""; //$NON-NLS-1$
			int value = 0;
			// Index 0 has value 0 with a bundle label. The other entries run from 5 to 100 in
			// steps of 5.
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
	 * Writes "<baseName> v<version>.mdt" into outputDir. It is a zip holding "contents", the
	 * template if there is one, and the editor file. Errors are printed together with the
	 * arguments.
	 */
	protected static void createEditorPackage(String outputDir,String mimeType,String baseName) {
		System.out.println(String.format("createEditorPackage: %30s %10s %20s",outputDir,mimeType,baseName)); //$NON-NLS-1$
		try {
			File dir = new File(outputDir);
			// Missing parent folders are created too, so the .mdt can be written under a new path.
			if(!dir.exists())
				dir.mkdirs();
			
			DocumentType dt = DocumentType.getByMimeType(mimeType);
			String edName = null;
			String tplName = null;
			// Built-in XML editors supply a class name and a template. XSL viewers supply only an
			// XSL name, so tplName stays null for them.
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
			ZipOutputStream zipout = new ZipOutputStream(fileout);
			
			//doctype contents
			DoctypeContents c = new DoctypeContents();
			c.setDocumentType(dt);
			// Lists the entry names added below. The second one is null when there is no template.
			c.setFiles(new String[] {
					edName,
					tplName
					});
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			XMLEncoder enc = new XMLEncoder(bos);
			enc.writeObject(c);
			// XMLEncoder writes its document only when flushed or closed, so it must be closed
			// before bos is read.
			enc.close();
			ZipEntry doctypeEntry = new ZipEntry("contents"); //$NON-NLS-1$
			zipout.putNextEntry(doctypeEntry);
			byte[] buffer = bos.toByteArray();
			zipout.write(buffer, 0,buffer.length);
			zipout.closeEntry();
			bos.close();
			
			
			//template
			if(tplName!=null) {
				FileInputStream fis = new FileInputStream(ENGINEERING_PATH+
						tplName+".xml"); //$NON-NLS-1$
				bos = new ByteArrayOutputStream();
				int b = 0;
				while(b!=-1) {
					b = fis.read();
					if(b!=-1)
						bos.write(b);
				}
				fis.close();
				// The entry is named tplName, without the ".xml" suffix used on disk.
				ZipEntry templateEntry = new ZipEntry(tplName);
				zipout.putNextEntry(templateEntry);
				zipout.write(bos.toByteArray());
				bos.close();
				zipout.closeEntry();
			}
			
			
			
			// editor
			FileInputStream fis;
			if(dt.getEditorType() instanceof XSLViewerType) {
				fis = new FileInputStream(ENGINEERING_PATH+
						edName+".xsl"); //$NON-NLS-1$
			}
			else {
				// Built-in editor classes are read from the compiled dyncl package folder under
				// CLASSES_PATH.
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
			// The entry is named edName, without ".xsl" or ".class", matching the name listed in
			// contents.
			ZipEntry editorEntry = new ZipEntry(edName);
			zipout.putNextEntry(editorEntry);
			zipout.write(bos.toByteArray());
			bos.close();
			zipout.closeEntry();
			
			// Closing writes the zip central directory; without it the .mdt file cannot be opened
			// as an archive.
			zipout.close();
			
			
		}
		catch(Exception ex) {
			System.err.println("Error with: Dir="+outputDir+", Prefix="+baseName+", mimetype="+mimeType); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			ex.printStackTrace();
		}
		
		
	}
	
	
	

	/**
	 * Deletes ADMINISTRATOR and creates it again with empty arguments, then gives it privilege
	 * level 2.
	 */
	protected void clearAdminAccount() {
		Database.deleteUser("ADMINISTRATOR"); //$NON-NLS-1$
		Database.createUser("ADMINISTRATOR", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		MTAuthenticator.setPriv("ADMINISTRATOR", 2); //$NON-NLS-1$
	}
	
	

}

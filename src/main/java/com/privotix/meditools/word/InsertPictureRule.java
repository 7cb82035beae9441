/*
 * Replaces a Word bookmark with a picture: a signature, a logo, or a result chart for one of eight
 * analyses. The picture kind is an index into PictureNameList. It is set through setIndex,
 * setSource or the combo-box cell editor, and it also fixes the date attribute path and the chart
 * panel used. createPicture runs before process: it writes a JPEG into a temporary directory and
 * records its path with setFileName. process then hands that path, with placement and size in
 * centimeters, to OleWordDocument.replaceBookmarkWithPicture. fillStaticStrings must run before
 * names are shown or looked up, since the display names are filled only there.
 */
package com.privotix.meditools.word;

import com.privotix.framework.Desktop;
import com.privotix.framework.DesktopView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.bup.BUPAnalysisPanel;
import com.privotix.meditools.appl.bup.BlitzboyAnalysisPanel;
import com.privotix.meditools.appl.bup.BrainboyAnalysisPanel;
import com.privotix.meditools.appl.bup.LangboyAnalysisPanel;
import com.privotix.meditools.appl.bup.RihoeboyAnalysisPanel;
import com.privotix.meditools.appl.bup.SoundboyAnalysisPanel;
import com.privotix.meditools.appl.bup.SyncboyTrendPanel;
import com.privotix.meditools.appl.bup.TrioboyAnalysisPanel;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.SyncboyDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;
import com.privotix.utilities.Util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.table.TableCellEditor;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Each instance serves one bookmark; createPicture and process both change its fields, so the
 * values in effect are those left by the latest call.
 */
public class InsertPictureRule extends XMLRule {

	// Signatur und Logo
	public static final int NoPicture = 0;
	/**
	 * Sign and Logo are stored documents whose ids come from application properties; NoPicture (0)
	 * makes createPicture do nothing.
	 */
	public static final int Sign = 1;
	public static final int Logo = 2;

	// Auswertungen
	public static final int AnalysisBBA = 3;
	/**
	 * Values 3 to 10 are the analysis charts; each is a position in PictureNameList and a case in
	 * setIndex, isResultPicture and createResultPictureFromGUIPanel, so a new kind needs all four.
	 */
	public static final int AnalysisBBV = 4;
	public static final int AnalysisRiHo = 5;
	public static final int AnalysisSound = 6;
	public static final int AnalysisSync = 7;
	public static final int AnalysisBlitz = 8;
	public static final int AnalysisTrio = 9;
	public static final int AnalysisLang = 10;
	
	/**
	 * Builds display names from localized messages; each analysis name appends the game text two
	 * places below its constant, e.g. AnalysisBBA (3) uses GAME_LIST_TXT[1] and AnalysisLang (10)
	 * uses GAME_LIST_TXT[8].
	 */
	public static void fillStaticStrings() {
		NoPictureName = Messages.getString("InsertPictureRule.0001"); //$NON-NLS-1$
		SignName = Messages.getString("InsertPictureRule.0002"); //$NON-NLS-1$
		LogoName = Messages.getString("InsertPictureRule.0003"); //$NON-NLS-1$
		AnalysisBBA_Name = Messages.getString("InsertPictureRule.0004") + " " + BBUP_Setup.GAME_LIST_TXT[1]; //$NON-NLS-1$
		AnalysisBBV_Name = Messages.getString("InsertPictureRule.0005") + " " + BBUP_Setup.GAME_LIST_TXT[2]; //$NON-NLS-1$
		AnalysisRiHoName = Messages.getString("InsertPictureRule.0006") + " " + BBUP_Setup.GAME_LIST_TXT[3]; //$NON-NLS-1$
		AnalysisSoundName = Messages.getString("InsertPictureRule.0007") + " " + BBUP_Setup.GAME_LIST_TXT[4]; //$NON-NLS-1$
		AnalysisSyncName = Messages.getString("InsertPictureRule.0008") + " " + BBUP_Setup.GAME_LIST_TXT[5]; //$NON-NLS-1$
		AnalysisBlitzName = Messages.getString("InsertPictureRule.0009") + " " + BBUP_Setup.GAME_LIST_TXT[6]; //$NON-NLS-1$
		AnalysisTrioName = Messages.getString("InsertPictureRule.0010") + " " + BBUP_Setup.GAME_LIST_TXT[7]; //$NON-NLS-1$
		AnalysisLangName = Messages.getString("InsertPictureRule.0011") + " " + BBUP_Setup.GAME_LIST_TXT[8]; //$NON-NLS-1$
		
		// The array was built from the still-null name fields at class initialization, so its
		// slots must be written here; reassigning the name fields alone would not change it.
		PictureNameList[NoPicture] =  NoPictureName;
		PictureNameList[Sign] = SignName;
		PictureNameList[Logo] = LogoName;
		PictureNameList[AnalysisBBA] = AnalysisBBA_Name;
		PictureNameList[AnalysisBBV] = AnalysisBBV_Name;
		PictureNameList[AnalysisRiHo] = AnalysisRiHoName;
		PictureNameList[AnalysisSound] = AnalysisSoundName;
		PictureNameList[AnalysisSync] = AnalysisSyncName;
		PictureNameList[AnalysisBlitz] = AnalysisBlitzName;
		PictureNameList[AnalysisTrio] = AnalysisTrioName;
		PictureNameList[AnalysisLang] = AnalysisLangName;
	}
	
	public static String NoPictureName;
	public static String SignName;
	public static String LogoName;
	public static String AnalysisBBA_Name;
	public static String AnalysisBBV_Name;
	public static String AnalysisRiHoName;
	public static String AnalysisSoundName;
	public static String AnalysisSyncName;
	public static String AnalysisBlitzName;
	public static String AnalysisTrioName;
	public static String AnalysisLangName;
	/**
	 * Entries stay null until fillStaticStrings runs, so name lookups in setSource need that call
	 * first.
	 */
	public static String[] PictureNameList = { 
			NoPictureName, SignName, LogoName,
			AnalysisBBA_Name, AnalysisBBV_Name, AnalysisRiHoName, AnalysisSoundName, AnalysisSyncName, AnalysisBlitzName, AnalysisTrioName, AnalysisLangName,
	};
	
	/**
	 * -1 means no picture chosen; otherwise a position in PictureNameList.
	 */
	protected int _index = -1;

	/**
	 * Placement and size are in centimeters; for Logo and Sign, process may replace them from
	 * properties.
	 */
	private double _wantedLeftInCentimeters = 0; // 0.0
	private double _wantedWidthInCentimeters = 5;
	private double _wantedHeightInCentimeters = 0; // 0.0
	/**
	 * Path of the extracted or rendered image, set by createPicture and cleared by process when
	 * the full license is missing.
	 */
	private String _fileName = null;
	private String _info = "";
	/**
	 * Attribute path of the analysis date in the report document; set only for indices 3 to 10,
	 * null otherwise.
	 */
	private String _dateAttributePath = null; // (für Auswertungen)
	private String _underline = null;

	public InsertPictureRule() {
	}

	public InsertPictureRule(int index) {
		setIndex(index);
	}

	/**
	 * Gives the display name of the chosen picture, or an empty string for -1.
	 */
	public String toString()
	{
		if(_index == -1)
			return "";
		return PictureNameList[_index];
	}
	
	/**
	 * Resets to NoPicture with a default info text, a 6.4 by 3.2 cm size and a default underline
	 * text.
	 */
	public void initializeEmpty()
	{
		setIndex(0);
		_info = Messages.getString("InsertPictureRule.0014"); //$NON-NLS-1$
		_wantedWidthInCentimeters = 6.4;
		_wantedHeightInCentimeters = 3.2;
		_wantedWidthInCentimeters = 6.4;
		_wantedHeightInCentimeters = 3.2;
		_underline = Messages.getString("InsertPictureRule.0015"); //$NON-NLS-1$
	}

	/**
	 * Graphische Eigenschaften festlegen
	*/
	public void process(Entry entry, OleWordDocument wordDoc, Document document, LogViewer log)	throws WordException, IOException {
		// Without a full license the file name is dropped before the bookmark is replaced.
		if(!LicenseManager.isLicensedFull())
		{
			setFileName(null);
		}
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "Textmarke:  \"" + entry.getField());
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   InsertPictureRule");
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   field  : " + toString());
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   pictureFileName :" + getFileName());

		if (log != null) {
			log.addText("Textmarke " + "\"" + entry.getField() + "\" " + "(" + getDescription() + ")" + " ");
		}

		try {
			// Each property is parsed on its own; a missing or non-numeric value throws, the
			// exception is swallowed and the current value stays. Example:
			// reportPicture.logo.width "4.5" with no height property makes a Logo rule 4.5 cm wide
			// and keeps its earlier height.
			if (_index == Logo) {
				try 
				{
					_wantedWidthInCentimeters = Double.parseDouble(ApplProperties.getProperty("reportPicture.logo.width"));
				}
				catch (Exception e) {}
				try 
				{
					_wantedHeightInCentimeters = Double.parseDouble(ApplProperties.getProperty("reportPicture.logo.height"));
				}
				catch (Exception e) {}
				try 
				{
					_wantedLeftInCentimeters = Double.parseDouble(ApplProperties.getProperty("reportPicture.logo.left"));
				}
				catch (Exception e) {}
				
			} else if (_index == Sign) {
				try 
				{
					// Sign keys are resolved through ApplProperties.getUserKey before lookup,
					// unlike the fixed logo keys.
					_wantedLeftInCentimeters = Double.parseDouble(ApplProperties.getProperty(ApplProperties.getUserKey("reportPicture.sign.left",null)));
				}
				catch (Exception e) {}
				try 
				{
					_wantedWidthInCentimeters = Double.parseDouble(ApplProperties.getProperty(ApplProperties.getUserKey("reportPicture.sign.width",null)));
				}
				catch (Exception e) {}
				try 
				{
					_wantedHeightInCentimeters = Double.parseDouble(ApplProperties.getProperty(ApplProperties.getUserKey("reportPicture.sign.height",null)));
				}
				catch (Exception e) {}
			}
			// The top offset is always 0.00; only the left offset can be set. A WordException,
			// such as a missing bookmark, is logged and not rethrown, while an IOException reaches
			// the caller.
			wordDoc.replaceBookmarkWithPicture(entry.getField(), getFileName(), getUnderline(), getWantedLeftInCentimeters(), 0.00, getWantedWidthInCentimeters(), getWantedHeightInCentimeters());
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   replaceBookmarkWithPicture");
			if (log != null) {
				log.addText("ok\n");
			}
		} catch (WordException ex) {
			if (log != null) {  // Fehler bei der Graphik (z.B. bookmark not found)...
				log.addText(Messages.getString("InsertPictureRule.0012") + ": " + ex.getMessage() + "\n"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Source ist entweder eine Konstante oder der Bezeichner
	 *
	 * @param source Object
	 * @throws IllegalArgumentException
	*/

	public void setSource(Object source) throws IllegalArgumentException {
		// The index starts at -1, so an unmatched name or a source of any other type selects no
		// picture.
		int index = -1;

		if (source instanceof Integer) {
			index = ((Integer) source).intValue();

			// -1 is accepted as no picture; any other out-of-range integer throws
			// IndexOutOfBoundsException with the localized message and the value.
			if ((index < 0) || (index >= PictureNameList.length)) {
				if (index == -1)
				{
					/* -1 ist erlaubt (kein Bild ausgewaehlt) */
				} else {
					throw new IndexOutOfBoundsException(Messages.getString("InsertPictureRule.0013") + " " + index); //$NON-NLS-1$
				}
			}
		} else if (source instanceof String) {
			String name = (String) source;

			// Names match case-insensitively and the first match wins; the cell editor hands back
			// display strings, which come in this way.
			for (int i = 0; i < PictureNameList.length; i++) {
				if (PictureNameList[i].equalsIgnoreCase(name)) {
					index = i;
					break; // the for loop
				}
			}
		}
		setIndex(index);
	}

	/**
	 * Get the source
	 *
	 * @return an Object
	*/
	public Object getSource() {
		// Boxing the index lets getSource and setSource round-trip through the Integer branch.
		return new Integer(_index);
	}

	/* Getter und Setter */

	public void setIndex(int index) {
		// The index must be -1 or within PictureNameList, or the lookup below throws; it also
		// replaces any text set earlier by setInfo.
		_index = index;
		_info = (_index == -1) ? "" : PictureNameList[_index];
		// Cleared first so that moving from an analysis to Sign, Logo or NoPicture leaves no stale
		// date path.
		_dateAttributePath = null;
		switch (getIndex()) {
		case AnalysisBBA:
			_dateAttributePath = "Body/Modul1/ordnungsschwelle_auditiv@datum";
			break;	
		case AnalysisBBV:
			_dateAttributePath = "Body/Modul1/ordnungsschwelle_visuell@datum";
			break;	
		case AnalysisRiHo:
			_dateAttributePath = "Body/Modul1/richtungshoeren@datum";
			break;	
		case AnalysisSound:
			_dateAttributePath = "Body/Modul1/tonhoehenunterscheidung@datum";
			break;
		case AnalysisSync:
			_dateAttributePath = "Body/Modul1/synchrones_finger_tapping@datum";
			break;
		case AnalysisBlitz:
			_dateAttributePath = "Body/Modul1/choice_reaction_time@datum";
			break;
		case AnalysisTrio:
			_dateAttributePath = "Body/Modul1/mustererkennung@datum";
			break;
		case AnalysisLang:
			_dateAttributePath = "Body/Modul1/zeit_muster_test@datum";
			break;
		}
	}
	
	/**
	 * True for exactly the eight analysis constants 3 to 10, the kinds createPicture renders from
	 * a panel.
	 */
	public boolean isResultPicture()
	{
		switch (getIndex()) {
		case AnalysisBBA:
		case AnalysisBBV:
		case AnalysisRiHo:
		case AnalysisSound:
		case AnalysisSync:
		case AnalysisBlitz:
		case AnalysisTrio:
		case AnalysisLang:
			return true;
		}
		return false;
	}

	public int getIndex() {
		return _index;
	}

	public String getFileName() {
		return _fileName;
	}

	public void setFileName(String fileName) {
		_fileName = fileName;
	}

	public String getInfo() {
		return _info;
	}

	public void setInfo(String info) {
		_info = info;
	}

	public String getUnderline() {
		return _underline;
	}

	public void setUnderline(String underline) {
		_underline = underline;
	}

	public double getWantedLeftInCentimeters()
	{
		return _wantedLeftInCentimeters;
	}
	
	public double getWantedWidthInCentimeters()
	{
		return _wantedWidthInCentimeters;
	}

	public double getWantedHeightInCentimeters()
	{
		return _wantedHeightInCentimeters;
	}
	public void setWantedLeftInCentimeters(double v)
	{
		_wantedLeftInCentimeters = v;
	}
	public void setWantedWidthInCentimeters(double v)
	{
		_wantedWidthInCentimeters = v;
	}
	public void setWantedHeightInCentimeters(double v)
	{
		_wantedHeightInCentimeters = v;
	}
	/**
	 * getValueList
	 *
	 * @return String[]
	  */
	protected static String[] getValueList() {
		// Hands out the shared array itself, so the combo box shows whatever names
		// fillStaticStrings stored.
		return PictureNameList;
	}

	static public String getDescription() {
		return Messages.getString("InsertPictureRule.0016"); //$NON-NLS-1$
	}


	/**
	 * Builds a non-editable combo box of display names that starts editing on a double click; its
	 * value is the selected name string, which setSource maps back to an index.
	 */
	public static TableCellEditor getCellEditor() {
		String[] values = getValueList();
		final JComboBox<String> comboBox = new JComboBox<String>(values);

		comboBox.setEditable(false);

		DefaultCellEditor editor = new DefaultCellEditor(comboBox) {
			private static final long serialVersionUID = 1L;

			public Object getCellEditorValue() {
				return comboBox.getSelectedItem();
			}
		};
		editor.setClickCountToStart(2);

		return editor;
	}

	/**
	 * Das wird benötigt bei den Auswertungen
	 * @return der Attributpfad des Datums
	 */
	public String getDateAttributePath() {
		return _dateAttributePath;
	}

	/**
	 * No partitions are used: the index is always 0 and setIxPartition ignores its argument.
	 */
	public int getIxPartition()
	{
		return 0;
	}
	public void setIxPartition(int ix)
	{
		// do nothing
	}
	/**
	 * For Sign and Logo, reads the document id from properties, loads that document and writes its
	 * raw bytes to tempDir as image1.jpg or image2.jpg. The file name is recorded only after the
	 * write; an IOException is printed and leaves the earlier name. A missing id or document
	 * changes nothing.
	 */
	public void createPicture(Document document, File tempDir)
	{
		
		if (getIndex() == Sign || getIndex() == Logo) {
			String docmentid = null;
			if (getIndex() == Logo) {
				docmentid = ApplProperties.getProperty("reportPicture.logo.docmentid");
			} else if (getIndex() == Sign) {
				docmentid = ApplProperties.getProperty(ApplProperties.getUserKey("reportPicture.sign.docmentid",null));
			}
			if (docmentid != null && !docmentid.equals(""))
			{
				Document d = Database.getDocument(docmentid, false);
				if (d != null) {
					try {
						File imageFile = new File(tempDir, "image" + (getIndex()) + ".jpg");
						FileOutputStream outStream = new FileOutputStream(imageFile);	
						try {
							outStream.write(d.getBytes());
							setFileName(imageFile.getPath());
							MediTools.addTempFileForDeleteOnExit(imageFile);
						} finally {
							outStream.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}			
				}
			}
		}
		
		// Sign, Logo, NoPicture and -1 stop here. Analysis charts are drawn only for documents
		// with meta id F066 or F073; any other document throws NotImplementedException.
		if (!isResultPicture())
			return;

		
		if (document.getMetaid().equals("F066") || document.getMetaid().equals("F073")) {
			createResultPictureFromGUIPanel ((XMLDocument)document,tempDir);
		}
		else if (document instanceof ChannelSetDocument) {
			throw new NotImplementedException();
		}
		else {
			throw new NotImplementedException();
		}
	}

	/*
	 * Erzeugt das Ergebnisbild aus dem Auswertungs-Panel und speichert es als JPEG im temporaeren Verzeichnis.
	 */

	void  createResultPictureFromGUIPanel (XMLDocument anyDocument, File tempDir) {
		// Reads the patient id and the analysis date from the report, finds the matching stored
		// test, renders its chart in a short-lived dialog and saves it as a JPEG.
		String pid = anyDocument.getAttribute("Header@patientid", false);

		String dateString  = anyDocument.getAttribute(_dateAttributePath, false);
		try {
			JComponent imagePanel = null;

			Date date = null;
			
			DocumentDescriptor dd = null;
			DocumentDescriptor[] ddl = null;
			try {
				boolean withSeconds = false;
				// The date is tried with seconds, then without, and the flag tells the descriptor
				// lookup which precision to match. If both fail, the ParseException ends the
				// method with no picture.
				try {
					date = Util.dateTimeWithSecondsFormat.parse(dateString);
					withSeconds = true;
				} catch (Exception e) {
					withSeconds = false;
					date = Util.dateTimeFormat.parse(dateString);
				}
				ddl = Database.getDescriptorSet()
						.getDescriptorByDate(
								date,
								pid, withSeconds);

				if(ddl==null)
					return;

								
				String meta = null;
				
				
				// The game meta id picks among the descriptors for that date and patient; the
				// first case-insensitive match is used, and no match returns without a picture.
				switch (_index) {
				case AnalysisBBA:
					meta = BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_A];	
					break;
				case AnalysisBBV:
					meta = BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_V];	
					break;
				case AnalysisRiHo:
					meta = BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_RIHOEBOY];	
					break;
				case AnalysisSound:
					meta = BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SOUNDBOY];
					break;
				case AnalysisSync:
					meta = BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SYNCBOY];
					break;
				case AnalysisBlitz:
					meta = BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BLITZBOY];
					break;
				case AnalysisTrio:
					meta = BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_TRIOBOY];
					break;
				case AnalysisLang:
					meta = BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_LANGBOY];
					break;
				}
				for (int i = 0; i < ddl.length; i++) {
					if (ddl[i].getMetaid().equalsIgnoreCase(meta)) {
						dd = ddl[i];
						break; // the for loop
					}
				}
			} catch (ParseException e) {
				return;
			}

			if(dd ==null) {
				return;
			}

			// The stored document is cast to BUPXMLDocument, and for AnalysisSync also to
			// SyncboyDocument; another stored type throws ClassCastException, which the outer
			// catch prints.
			BUPXMLDocument docTest = (BUPXMLDocument) Database.getDocument(dd, false);

			String title = docTest.getDescriptor().getDocumenttype();

			// Panels take a list of curves and a list of documents, each with one entry here; the
			// Sync case swaps the ISI list for the trend curve.
			ArrayList<Object> curve = new ArrayList<Object>();
			curve.add(docTest.getIsiList() );
			
			ArrayList<BUPXMLDocument> docList = new ArrayList<BUPXMLDocument>();
			docList.add(docTest);
			
			switch (_index) {
			// Both Brainboy variants share one panel class, and the loaded document decides which
			// test it shows; print display mode is selected on each analysis panel.
			case AnalysisBBA:
				imagePanel = new BrainboyAnalysisPanel(curve, docList, title, false);
				((BUPAnalysisPanel) (imagePanel)).setDisplayMode(BUPAnalysisPanel.DISPLAY_PRINT);
				break;			
			case AnalysisBBV:
				imagePanel = new BrainboyAnalysisPanel(curve, docList, title, false);
				((BUPAnalysisPanel) (imagePanel)).setDisplayMode(BUPAnalysisPanel.DISPLAY_PRINT);
				break;
			case AnalysisRiHo:
				imagePanel = new RihoeboyAnalysisPanel(curve, docList, title, false);
				((BUPAnalysisPanel) (imagePanel)).setDisplayMode(BUPAnalysisPanel.DISPLAY_PRINT);
				break;
			case AnalysisSound:
				imagePanel = new SoundboyAnalysisPanel(curve, docList, title, false);
				((BUPAnalysisPanel) (imagePanel)).setDisplayMode(BUPAnalysisPanel.DISPLAY_PRINT);
				break;
			case AnalysisSync:
				curve.clear();
				curve.add( ((SyncboyDocument) (docTest)).getTrendCurve() );
				imagePanel = new SyncboyTrendPanel  (curve, docList, title,false);
				((SyncboyTrendPanel) (imagePanel)).setIsPrinterDevice(true);
				break;
			case AnalysisBlitz:
				imagePanel = new BlitzboyAnalysisPanel(curve, docList, title, false);
				((BUPAnalysisPanel) (imagePanel)).setDisplayMode(BUPAnalysisPanel.DISPLAY_PRINT);
				break;
			case AnalysisTrio:
				imagePanel = new TrioboyAnalysisPanel(curve, docList, title, false);
				((BUPAnalysisPanel) (imagePanel)).setDisplayMode(BUPAnalysisPanel.DISPLAY_PRINT);
				break;
			case AnalysisLang:
				imagePanel = new LangboyAnalysisPanel(curve, docList, title, false);
				((BUPAnalysisPanel) (imagePanel)).setDisplayMode(BUPAnalysisPanel.DISPLAY_PRINT);
				break;
			}
			
			if (imagePanel == null)
				return;

			// The panel goes into a non-modal dialog owned by the main view and is packed, which
			// gives it the width and height used for the image.
			DesktopView rootView = ((Desktop) (MediTools.getSoleInstance().getRootModel())).getView();
			JDialog dialog = new JDialog(rootView, false);
			dialog.getContentPane().add(imagePanel);
			dialog.pack();

			dialog.setLocationRelativeTo(rootView);
			Dimension d = new Dimension(MediTools.guiScale(600),MediTools.guiScale(400));
			dialog.setPreferredSize(d);
			dialog.setMinimumSize(d);
			dialog.setMaximumSize(d);

			Point topLocation = null;

			try {
				topLocation = rootView.getLocationOnScreen();
			} catch (Exception e) {
				topLocation = new Point(0, 0);
			}

			Dimension size = rootView.getSize();

			// Centers the dialog on the main view in screen coordinates. Example: a 1200 by 800
			// view at (100, 50) and a 600 by 400 dialog give (300 + 100, 200 + 50) = (400, 250).
			// If the view's screen location is unavailable, (0, 0) is used as its origin.
			int x = (size.width - dialog.getWidth()) / 2;
			int y = (size.height - dialog.getHeight()) / 2;
			dialog.setLocation(new Point(x + (int) topLocation.getX(), y + (int) topLocation.getY()));
			dialog.setVisible(true);

			// printAll paints the panel and its children into an RGB image of the panel's current
			// size.
			BufferedImage awtImage = new BufferedImage(imagePanel.getWidth(), imagePanel.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = awtImage.getGraphics();
			imagePanel.printAll(g);
			
			// The dialog is disposed as soon as the panel has been painted into the image, so it
			// shows only briefly.
			dialog.dispose();
			
			dialog = null; // allow garbage collection of dialog
			

			// The name comes from the index, e.g. image3.jpg for AnalysisBBA, so each picture kind
			// has one file per temp directory; it is registered for deletion on exit.
			File imageFile = new File(tempDir, "image" + (getIndex()) + ".jpg");
			setFileName(imageFile.getPath());
			ImageIO.write(awtImage, "JPEG", imageFile);
			MediTools.addTempFileForDeleteOnExit(imageFile);
		} catch (Exception e1) {
			// Any failure while loading, rendering or writing is printed here and not rethrown to
			// createPicture.
			e1.printStackTrace();
		}	
	}



}

package com.privotix.meditools;

import com.aspose.words.BuildVersionInfo;
import com.aspose.words.License;
import com.privotix.OpenOffice.LibreOfficeCalc;
import com.privotix.OpenOffice.LibreOfficeWriter;
import com.privotix.OpenOffice.OpenOfficeCalc;
import com.privotix.OpenOffice.OpenOfficeWriter;
import com.privotix.framework.Desktop;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.PasswordDialog;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.msexcel.ExcelJacob;
import com.privotix.msexcel.ExcelMT;
import com.privotix.msword.WordAspose;
import com.privotix.msword.WordJacob;
import com.privotix.msword.WordMT;
import com.privotix.security.Authenticator;
import com.privotix.utilities.ExtensionFileFilter;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.MessageFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Desktop subclass that picks the document and spreadsheet back ends at startup and imports
 * documents from an older database file. The static fields below hold those choices for the whole
 * program.
 */
public class MediTools extends Desktop implements AutomaticUpdateListener
{
	// May be WordAspose, WordJacob, OpenOfficeWriter or LibreOfficeWriter
	public static WordMT _wordWriterExtern = null;

	/**
	 * Always set together with _wordWriterExtern, either to a second instance of the same class or
	 * to null.
	 */
	public static WordMT _wordWriterIntern = null;

	// May be ExcelJacob, OpenOfficeCalc or LibreOfficeCalc
	public static ExcelMT _excelCalc = null;

	// Identifies the selected program: 0 none, 1 MS-Office, 2 OpenOffice, 3 LibreOffice, 4 Aspose
	public static int _wordID = 0;

	/**
	 * Uses the same codes as _wordID, but this class only ever sets it to 0 to 3.
	 */
	public static int _excelID = 0;

	/**
	 * When false, checkOfficePrograms uses Aspose for documents without looking for any office
	 * suite, the OpenOffice and LibreOffice license checks are skipped, and enterAdminPass stores
	 * an empty password.
	 */
	public static boolean _doRunWithGui = true;

	// ------------------------------------------------------------------------

	public void readOldDatabase()
	{
		// Client installations may not import; they only get a message.
		if( Database.isClientInstallation() )
		{
			MTUtil.showMessageDialog( getSoleInstance().getView(), Messages.getString("MediTools.0134") + " " + Messages.getString("MediTools.0135"),
			Messages.getString("MediTools.0136"), JOptionPane.INFORMATION_MESSAGE );
			return;
		}

		int answer = MTUtil.showConfirmDialog( getView(), Messages.getString("MediTools.0137") + "\n" +
		Messages.getString("MediTools.0138"),
		Messages.getString("MediTools.0139"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE );

		if( answer != JOptionPane.YES_OPTION )
			return;

		MTUtil.showMessageDialog( getView(), Messages.getString("MediTools.0140") + "\n" + Messages.getString("MediTools.0141") + "\n" + Messages.getString("MediTools.0142") + "\n" + Messages.getString("MediTools.0143"),
		Messages.getString("MediTools.0144"), JOptionPane.INFORMATION_MESSAGE );

		ExtensionFileFilter filter = new ExtensionFileFilter( "gdb", Messages.getString("MediTools.0145") );

		// The chosen folder is remembered under "import.oldimport.path"; a null result ends the
		// import with nothing changed.
		final File dbFile = MTUtil.chooseAndRememberDocument( "import.oldimport.path", Messages.getString("MediTools.0146"),
				filter, JFileChooser.FILES_ONLY, getView(), "gdb" );

		if( dbFile == null )
			return;

		System.out.println("Übernahme bestehender Datenbank von " + dbFile.getAbsolutePath());

		// The progress view has two steps and is opened before the worker thread starts, so it is
		// visible for the whole import.
		final ProgressView progress = new ProgressView(	getView(),	Messages.getString("MediTools.0147"),	2, true);

		progress.setProgressLabel( Messages.getString("MediTools.0148") );
		progress.open();

		// The import runs on its own thread so this method returns at once; both the success and
		// failure branches close the progress view.
		Thread t = new Thread(
		new Runnable()
		{
			public void run()
			{
				// Collects the import report. Both branches print it, so a partial report is kept
				// when the import fails.
				StringWriter writer = new StringWriter();

				try
				{
					Database.importOldDocuments(progress, dbFile, writer);

					// Jump to the last step and wait one second so the finished state is visible
					// before the view closes.
					progress.setProgressStep( progress.getMaxProgressSteps() );
					progress.setProgressLabel( Messages.getString("MediTools.0149") );
					Thread.sleep(1000);
					progress.close();

					System.out.println( "Bericht über den Importvorgang:\n" + writer.toString() );

					LogViewer logview = new LogViewer( getView(), Messages.getString("MediTools.0150") );
					logview.setText( writer.toString() );
					logview.startup();
				}
				catch( Throwable t )
				{
					// Throwable is caught so that any failure, errors included, ends in a warning
					// dialog and a closed progress view instead of a dead thread with the view
					// still open.
					System.err.println("Bericht über den Importvorgang:\n" + writer.toString() );
					t.printStackTrace();

					MTUtil.showMessageDialog( getView(), Messages.getString("MediTools.0151") + ":\n" + t.getMessage(),
					Messages.getString("MediTools.0152"), JOptionPane.WARNING_MESSAGE );
					progress.close();
				}
			}
		} );

		t.start();
	}

	// -----------------------------------------------------------------------


	protected void enterAdminPass()
	{
		String pwd = null;

		if( _doRunWithGui )
		{
			String message = Messages.getString("MediTools.0153") + "\n" +
					   Messages.getString("MediTools.0154") + "\n" +
					   Messages.getString("MediTools.0155") + "/" + Messages.getString("MediTools.0156") + "\n" +
					   Messages.getString("MediTools.0157") + "\n" +
					   Messages.getString("MediTools.0158") + ":";

			// The dialog repeats until getPassword returns non-null, so in GUI mode this method
			// never stores a missing password.
			while( pwd == null )
			{
				PasswordDialog pd = new PasswordDialog( getView(),
									 Messages.getString("MediTools.0159"), message );
				pd.startUp();
				pwd = pd.getPassword();
			}
		}
		else
		{
			// Without a GUI the admin password is empty.
			pwd = "";
		}

		// Only the encryptPwdLight form of the password reaches the database.
		Database.setPass( Messages.getString("MediTools.0160"), Authenticator.encryptPwdLight(pwd) );
	}

	// ----------------------------------------------------------------------------

	protected static boolean checkLibreOfficeInstallation()
	{
		System.out.println("Check LibreOffice : ");

		// An unlicensed GUI installation disables LibreOffice without searching for it. Without a
		// GUI the license is not checked.
		if( !LicenseManager.isOpenOfficeLicensed() && _doRunWithGui )
		{
			System.out.println(" - is not licensed");

			ApplProperties.setBooleanProperty( "libreoffice.enabled", false );

		}
		else
		{
			System.out.println(" - is licensed");

			// Only the Writer path decides whether LibreOffice counts as installed.
			String writerPath = LibreOfficeWriter.findApplicationPath();
			LibreOfficeCalc.findApplicationPath();

			if( writerPath != null )
			{
				System.out.print(" - is installed");

				ApplProperties.setBooleanProperty( "libreoffice.enabled", true );

				if( LibreOfficeWriter.getVersion() != null )
				{
					ApplProperties.setProperty( "libreoffice.version", LibreOfficeWriter.getVersion() );

					System.out.println(", version " + LibreOfficeWriter.getVersion() );
				}
				else
				{
					// Removes a version stored by an earlier run when the current one cannot be
					// read.
					ApplProperties.removeProperty( "libreoffice.version" );
					System.out.println("");
				}
			}
			else
			{
				System.out.println(" - not installed");

				ApplProperties.setBooleanProperty( "libreoffice.enabled", false );
				ApplProperties.removeProperty( "libreoffice.version" );
			}
		}

		try
		{
			// A failed store is only printed; the check still returns the flag from
			// ApplProperties.
			ApplProperties.store();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}

		boolean isLibreOfficeInstalled = ApplProperties.getBooleanProperty( "libreoffice.enabled" );

		return isLibreOfficeInstalled;
  	}

	// ----------------------------------------------------------------------------

	protected static boolean checkOpenOfficeInstallation()
	{
		System.out.println("Check OpenOffice : ");

		// Same rules as checkLibreOfficeInstallation, using the openoffice.* keys.
		if( !LicenseManager.isOpenOfficeLicensed() && _doRunWithGui )
		{
			System.out.println(" - is not licensed");

			ApplProperties.setBooleanProperty( "openoffice.enabled", false );

		}
		else
		{
			System.out.println(" - is licensed");

			String writerPath = OpenOfficeWriter.findApplicationPath();
			OpenOfficeCalc.findApplicationPath();

			if( writerPath != null )
			{
				System.out.print(" - is installed");

				ApplProperties.setBooleanProperty( "openoffice.enabled", true );

				if( OpenOfficeWriter.getVersion() != null )
				{
					System.out.println(", version " + OpenOfficeWriter.getVersion() );

					ApplProperties.setProperty( "openoffice.version", OpenOfficeWriter.getVersion() );
				}
				else
				{
					ApplProperties.removeProperty( "openoffice.version" );
					System.out.println("");
				}
			}
			else
			{
				System.out.println(" - is not installed");

				ApplProperties.setBooleanProperty( "openoffice.enabled", false );
				ApplProperties.removeProperty( "openoffice.version" );
			}
		}

		try
		{
			ApplProperties.store();
		}
		catch( IOException e )
		{
			e.printStackTrace();
		}

		boolean isOpenOfficeInstalled = ApplProperties.getBooleanProperty( "openoffice.enabled" );

		return isOpenOfficeInstalled;
  	}

	/**
	 * Prints the Aspose.Words version and applies its license
	 */
	public static void checkAsposeDocInstallation()
	{
		System.out.println( MessageFormat.format( "WordAspose: {0}, version number {1}.", BuildVersionInfo.getProduct(), BuildVersionInfo.getVersion()) );
		License lic = new License();

		try
		{
			// This is the way to set the license using stream
			InputStream is = WordAspose.class.getResourceAsStream("word.res");
			// The license comes from the "word.res" resource next to WordAspose. Any failure is
			// printed and startup continues.
			lic.setLicense( is );
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// ----------------------------------------------------------------------

	public static void checkOfficePrograms( Component comp ) throws Exception
	{
		// Aspose is set up before the GUI test because the non-GUI path uses it for both writers.
		checkAsposeDocInstallation();

		// Without a GUI no office suite is probed and the spreadsheet fields are left as they are.
		// This path also returns before Database.isFirstLogin().
		if( !_doRunWithGui )
		{
			// Use Aspose.Doc for both
			System.out.println("Use Aspose.Doc as writer");

			_wordID = 4; // WordAspose

			_wordWriterExtern = new WordAspose();
			_wordWriterIntern = new WordAspose();

			ApplProperties.setBooleanProperty( "can.report", true );

			return;
		}

		System.out.println("Check office programs...");
		boolean isWordInstalled = checkMSWordInstallation( null );

		boolean isExcelInstalled = checkMSExcelInstallation(null);
		boolean isOpenOfficeInstalled = checkOpenOfficeInstallation();
		boolean isLibreOfficeInstalled = checkLibreOfficeInstallation();

		final int logLevel = 11;

		System.out.println("OpenOffice is " + ((ApplProperties.getBooleanProperty("openoffice.enabled")?"enabled":"disabled")));
		System.out.println("LibreOffice is " + ((ApplProperties.getBooleanProperty("libreoffice.enabled")?"enabled":"disabled")));

		// A default writer is chosen only when none is stored, in the order LibreOffice, MS-Word,
		// OpenOffice. A stored choice is kept and checked further down. After this block the
		// property is never null, which the equals calls below rely on.
		if( ApplProperties.getProperty( "office.word.program" ) == null ||
				ApplProperties.getProperty( "office.word.program" ).length() == 0 )
		{
			MTUtil.logprint( logLevel, "   mark 2110 : ApplProperties.KEY_OFFICE_WORD_PROGRAM == null");

			if( isLibreOfficeInstalled )
			{
				MTUtil.logprint( logLevel, "   mark 2140 : set ApplProperties.KEY_OFFICE_WORD_PROGRAM = ApplProperties.OFFICE_PROGRAM_LIBREOFFICE");
				ApplProperties.setProperty( "office.word.program", "LibreOffice" );

				ApplProperties.setBooleanProperty( "can.report", true );
			}
			else if( isWordInstalled )
			{
				MTUtil.logprint( logLevel, "   mark 2120 : set ApplProperties.KEY_OFFICE_WORD_PROGRAM = ApplProperties.OFFICE_PROGRAM_MSWORD");
				ApplProperties.setProperty( "office.word.program", "MS-Word" );

				ApplProperties.setBooleanProperty( "can.report", true );
			}
			else if( isOpenOfficeInstalled )
			{
				MTUtil.logprint( logLevel, "   mark 2130 : set ApplProperties.KEY_OFFICE_WORD_PROGRAM = ApplProperties.OFFICE_PROGRAM_OPENOFFICE");
				ApplProperties.setProperty( "office.word.program", "OpenOffice" );

				ApplProperties.setBooleanProperty( "can.report", true );
			}
			else
			{
				MTUtil.logprint( logLevel, "   mark 2150 : set ApplProperties.KEY_OFFICE_WORD_PROGRAM = NULL");
				ApplProperties.setProperty( "office.word.program", "" );

				ApplProperties.setBooleanProperty( "can.report", false );
			}
		}

		// With no writer suite at all, any stored choice is cleared, overriding the default picked
		// above.
		if( !isWordInstalled && !isOpenOfficeInstalled && !isLibreOfficeInstalled )
		{
			MTUtil.logprint( logLevel, "   mark 2210 : ( !isWordInstalled && !isOpenOfficeInstalled && !isLibreOfficeInstalled )" );

			ApplProperties.setBooleanProperty( "can.report", false );
			ApplProperties.setProperty( "office.word.program", "" );

			// Make sure that it is sure not to tell anything like that twice
			if( !ApplProperties.getBooleanProperty(	"office.word.isAlreadyChecked" ) ||
					!_doRunWithGui )
			{
				MTUtil.logprint( logLevel, "   mark 2220 : ( !ApplProperties.getBooleanProperty( ApplProperties.KEY_WORD_VERSION_ALREADY_CHECKED ) )");

				// Don't show this message again
				ApplProperties.setBooleanProperty( "office.word.isAlreadyChecked", true );

				if( !_doRunWithGui )
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0280") + "\n" +
					Messages.getString("MediTools.0281") + "\n" +
					Messages.getString("MediTools.0282") + "\n" +
					Messages.getString("MediTools.0283") + "\n" +
					Messages.getString("MediTools.0341"),
					Messages.getString("MediTools.0289"), JOptionPane.INFORMATION_MESSAGE );
				}
				else if( LicenseManager.isOpenOfficeLicensed() )
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0280") + "\n" +
					Messages.getString("MediTools.0281") + "\n" +
					Messages.getString("MediTools.0282") + "\n" +
					Messages.getString("MediTools.0283") + "\n" +
					Messages.getString("MediTools.0284") + "\n" +
					Messages.getString("MediTools.0285") + " \"" + Messages.getString("MediTools.0286") + " | " + Messages.getString("MediTools.0287") + "\" " + Messages.getString("MediTools.0288"),
					Messages.getString("MediTools.0289"), JOptionPane.INFORMATION_MESSAGE );
				}
				else
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0161") + "\n" +
					Messages.getString("MediTools.0162") + "\n" +
					Messages.getString("MediTools.0163") + " 97" + "\n" +
					Messages.getString("MediTools.0164") + "\n" +
					Messages.getString("MediTools.0165") + "\n" +
					Messages.getString("MediTools.0166") + " \"" + Messages.getString("MediTools.0167") + " | " + Messages.getString("MediTools.0168") + "\" " + Messages.getString("MediTools.0169"),
					Messages.getString("MediTools.0170"), JOptionPane.INFORMATION_MESSAGE );
				}
			}
		}

		// A stored program that is no longer installed is cleared and reporting is switched off,
		// so the next run of this method picks a default again.
		if( ApplProperties.getProperty( "office.word.program" ).equals( "MS-Word" ) )
		{
			MTUtil.logprint( logLevel, "   mark 2510 : ( ApplProperties.getProperty( ApplProperties.KEY_OFFICE_WORD_PROGRAM ).equals( ApplProperties.OFFICE_PROGRAM_MSWORD ) )");

			if( isWordInstalled )
			{
				// MS-Word ist installiert und wird benutzt ...
				MTUtil.logprint( logLevel, "   mark 2531 : Use MS-Word as Writer" );

				ApplProperties.setBooleanProperty( "office.word.isAlreadyChecked", false );
				_wordID = 1; // WordJacob

				ApplProperties.setBooleanProperty( "can.report", true );

				_wordWriterExtern = new WordJacob();
				_wordWriterIntern = new WordJacob();
			}
			else
			{
				// MS-Word ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				_wordID = 0; // None
				_wordWriterExtern = null;
				_wordWriterIntern = null;

				ApplProperties.setProperty( "office.word.program", "" );

				ApplProperties.setBooleanProperty( "can.report", false );
			}
		}
		else if( ApplProperties.getProperty(	"office.word.program" ).equals( "OpenOffice" ) )
		{
			MTUtil.logprint( logLevel, "   mark 2520 : ( ApplProperties.getProperty( ApplProperties.KEY_OFFICE_WORD_PROGRAM ).equals( ApplProperties.OFFICE_PROGRAM_OPENOFFICE ) )");

			if( isOpenOfficeInstalled )
			{
				// OpenOffice ist installiert und wird benutzt ...
				MTUtil.logprint( logLevel, "   mark 2531 : Use OpenOffice as Writer" );

				ApplProperties.setBooleanProperty( "office.word.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.report", true );

				_wordID = 2; // OpenOffice
				_wordWriterExtern = new OpenOfficeWriter();
				_wordWriterIntern = new OpenOfficeWriter();
			}
			else
			{
				// OpenOffice ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				MTUtil.logprint( logLevel, "   mark 2525 : ( !isOpenOfficeInstalled )");

				_wordID = 0; // None
				_wordWriterExtern = null;
				_wordWriterIntern = null;

				ApplProperties.setProperty( "office.word.program", "" );

				ApplProperties.setBooleanProperty( "can.report", false );
			}
		}
		else if( ApplProperties.getProperty(
				"office.word.program" ).equals(
				"LibreOffice" ) )
		{
			MTUtil.logprint( logLevel, "   mark 2530 : ( ApplProperties.getProperty( ApplProperties.KEY_OFFICE_WORD_PROGRAM ).equals( ApplProperties.OFFICE_PROGRAM_LIBREOFFICE ) )");

			if( isLibreOfficeInstalled )
			{
				// LibreOffice ist installiert und wird benutzt ...
				MTUtil.logprint( logLevel, "   mark 2531 : Use LibreOffice as Writer" );

				ApplProperties.setBooleanProperty( "office.word.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.report", true );

				_wordID = 3; // LibreOffice

				_wordWriterExtern = new LibreOfficeWriter();
				_wordWriterIntern = new LibreOfficeWriter();
			}
			else
			{
				// LibreOffice ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				MTUtil.logprint( logLevel, "   mark 2535 : ( !isLibreOfficeInstalled )");

				_wordID = 0; // None
				_wordWriterExtern = null;
				_wordWriterIntern = null;

				ApplProperties.setProperty( "office.word.program", "" );

				ApplProperties.setBooleanProperty( "can.report", false );
			}
		}
		else if( ApplProperties.getProperty(
				"office.word.program" ).length() == 0 )
		{
			MTUtil.logprint( logLevel, "   mark 2540 : ( ApplProperties.getProperty( ApplProperties.KEY_OFFICE_WORD_PROGRAM ).length() == 0 ) ");

			_wordID = 0; // None
			_wordWriterExtern = null;
			_wordWriterIntern = null;
		}
		else
		{
			MTUtil.logprint( logLevel, "   mark 2550 : assert(false)");

			// With assertions disabled, an unknown stored name leaves _wordID and both writers
			// unchanged.
			assert( false );
		}

		// Spreadsheet defaults use a different order than the writer: LibreOffice, then
		// OpenOffice, then MS-Excel.
		if( ApplProperties.getProperty( "office.excel.program" ) == null ||
				ApplProperties.getProperty( "office.excel.program" ).length() == 0 )
		{
			if( isLibreOfficeInstalled )
			{
				ApplProperties.setProperty( "office.excel.program", "LibreOffice" );

				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else if( isOpenOfficeInstalled )
			{
				ApplProperties.setProperty( "office.excel.program", "OpenOffice" );

				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else if (isExcelInstalled)
			{
				ApplProperties.setProperty( "office.excel.program", "MS-Excel" );

				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else
			{
				ApplProperties.setProperty( "office.excel.program", "");

				ApplProperties.setBooleanProperty( "can.tables", false );
			}
		}

		// As on the writer side, with no spreadsheet suite any stored choice is cleared, and the
		// notice is shown once until a spreadsheet program is used again.
		if( !isExcelInstalled && !isOpenOfficeInstalled && !isLibreOfficeInstalled )
		{
			ApplProperties.setBooleanProperty( "can.tables", false );
			ApplProperties.setProperty( "office.excel.program", "" );

			// Make sure that it is sure not to tell anything like that twice
			if( !ApplProperties.getBooleanProperty( "office.excel.isAlreadyChecked" ) )
			{
				// Don't show this message again
				ApplProperties.setBooleanProperty( "office.excel.isAlreadyChecked", true );

				if( LicenseManager.isOpenOfficeLicensed() )
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0290") + "\n" +
					Messages.getString("MediTools.0291") + "\n" +
					Messages.getString("MediTools.0292") + "\n" +
					Messages.getString("MediTools.0293") + "\n" +
					Messages.getString("MediTools.0294") + "\n" +
					Messages.getString("MediTools.0295") + " \"" + Messages.getString("MediTools.0296") + " | " + Messages.getString("MediTools.0297") + "\" " + Messages.getString("MediTools.0298"),
					Messages.getString("MediTools.0289"), JOptionPane.INFORMATION_MESSAGE );
				}
				else
				{
					MTUtil.showMessageDialog( comp,
					Messages.getString("MediTools.0161") + "\n" +
					Messages.getString("MediTools.0162") + "\n" +
					Messages.getString("MediTools.0163") + " 97" + "\n" +
					Messages.getString("MediTools.0164") + "\n" +
					Messages.getString("MediTools.0165") + "\n" +
					Messages.getString("MediTools.0166") + " \"" + Messages.getString("MediTools.0167") + " | " + Messages.getString("MediTools.0168") + "\" " + Messages.getString("MediTools.0169"),
					Messages.getString("MediTools.0170"), JOptionPane.INFORMATION_MESSAGE );
				}
			}
		}

		// The stored choice is checked against what is installed. A missing program is cleared so
		// a default is chosen next time.
		if( ApplProperties.getProperty( "office.excel.program" ).equals( "MS-Excel" ) )
		{
			if( isExcelInstalled )
			{
				// MS-Excel ist installiert und wird benutzt ...
				_excelID = 1; // MS-Excel (mit Jacob)
				_excelCalc = new ExcelJacob();
				ApplProperties.setBooleanProperty( "office.excel.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else
			{
				// MS-Excel ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				_excelID = 0; // None
				_excelCalc = null;
				ApplProperties.setProperty( "office.excel.program", "" );
				ApplProperties.setBooleanProperty( "can.tables", false );
			}
		}
		else if( ApplProperties.getProperty( "office.excel.program" ).equals( "OpenOffice" ) )
		{
			if( isOpenOfficeInstalled )
			{
				// OpenOffice ist installiert und wird benutzt
				_excelID = 2; // OpenOffice
				_excelCalc = new OpenOfficeCalc();
				ApplProperties.setBooleanProperty( "office.excel.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else
			{
				// OpenOffice ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				_excelID = 0; // None
				_excelCalc = null;
				ApplProperties.setProperty( "office.excel.program", "" );
				ApplProperties.setBooleanProperty( "can.tables", false );
			}
		}
		else if( ApplProperties.getProperty( "office.excel.program" ).equals( "LibreOffice" ) )
		{
			if( isLibreOfficeInstalled )
			{
				// LibreOffice ist installiert und wird benutzt
				_excelID = 3; // LibreOffice
				_excelCalc = new LibreOfficeCalc();
				ApplProperties.setBooleanProperty( "office.excel.isAlreadyChecked", false );
				ApplProperties.setBooleanProperty( "can.tables", true );
			}
			else
			{
				// LibreOffice ist nun gar nicht installiert, aber als konfiguriert gespeichert.
				_excelID = 0; // None
				_excelCalc = null;
				ApplProperties.setProperty( "office.excel.program", "" );
				ApplProperties.setBooleanProperty( "can.tables", false );
			}
		}
		else if( ApplProperties.getProperty( "office.excel.program" ).length() == 0 )
		{
			// Es wurde kein Office-Tabellenprogramm vorgewählt.
			_excelID = 0; // None
			_excelCalc = null;
		}
		else
		{
			// With assertions disabled, an unknown stored name leaves _excelID and _excelCalc
			// unchanged.
			assert( false );
		}

		Database.isFirstLogin();
	}

}

/*
 * Adapts LibreOffice Writer to the WordMT document interface by forwarding each document
 * operation, keyed by a long document ID, to a WriterHelper. The static findApplicationPath looks
 * up the install path and version once through OpenOfficeHelper and caches both in static fields.
 * initialize then reads them, makes sure the matching UNO jars are in place, and only afterwards
 * creates and starts the helper. Calls go in the order findApplicationPath, initialize, document
 * operations, then uninitialize; a forwarding method called before initialize has created the
 * helper fails with a NullPointerException.
 */
package com.privotix.OpenOffice;

import com.privotix.meditools.MediTools;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;
import com.privotix.msword.WordMT;

import java.io.File;
import java.io.IOException;

public class LibreOfficeWriter extends WordMT {
	/**
	 * Created fresh by each initialize call and null until then.
	 */
	WriterHelper _writerHelper = null; //private helpers for this OpenOffice realisation
	private static  String _appPath = null;  //the path to libreoffice
	/**
	 * Version of the installation found by findApplicationPath, taken from the newest registry
	 * subkey name such as "4.1"; it stays null when no subkey was found.
	 */
	private static String _version = null;

	public static String getVersion() {
		if (_version != null)
			return _version;

		// Until a version is found, "unknown" reaches prepareOOOfficeJars, where compareVersions
		// splits it into no numeric parts and ranks it below "4.0", so the pre-4.0 jar set is
		// chosen.
		return "unknown";
	}

	public static synchronized String findApplicationPath() {
		// Only a found path is cached; a null result is not, so the next call searches the
		// registry again.
		if (_appPath != null)
			return _appPath;

		_appPath = OpenOfficeHelper.findApplicationPath("LibreOfficeWriter", OpenOfficeHelper.LibreOffice);  //get the path from the registry
		// Read right after the lookup because the helper keeps the version in one static field
		// shared by every lookup.
		_version = OpenOfficeHelper.getTmpVersion();
		return _appPath;
	}

	public LibreOfficeWriter() {
		super();
	}

	/*
	 * initialize this internal object
	 * start the application and make all preparations enabling to use this library
	 * this MUST be done before any other methods are called
	 */
	@Override
	public void initialize() throws WordException {
		System.err.println("LibreOfficeWriter initialize : version: " + getVersion() + "\n      AppPath: " + _appPath);

		// A result of 0 aborts with a WordException, and 2 asks the application to exit with code
		// 0 because the copied jars take effect only after a restart; 1 goes on to start the
		// helper.
		int ret = OpenOfficeHelper.prepareOOOfficeJars(OpenOfficeHelper.LibreOffice, getVersion());
		if (ret == 0) {
			throw new WordException("initialize not possible because prepareOOOfficeJars canceled by user");
		} else if (ret == 2) { //means restart
			MediTools.getSoleInstance().exit(0);
		}

		// Gets the cached path, which is null unless findApplicationPath ran first.
		_writerHelper = new WriterHelper(_appPath, OpenOfficeHelper.LibreOffice);  // get an instance to a working OpenOffice.org
		try {
			_writerHelper.initialize(); //try to initialize
			// Set only after the helper started without an exception, so a failed start leaves the
			// in-use flag unchanged.
			setIsInUse(true);  //mark the application as usabale
		} catch (Exception ex) { //on error
			// Only the message is kept; the cause and its stack trace are not passed on.
			throw new WordException(ex.getMessage()); //throw the exception
		}
	}

	@Override
	public void close(boolean askForSave) throws WordException {
		_writerHelper.close(askForSave);
	}

	@Override
	protected void closeDocument(long docID, boolean saveChanges) throws WordException {
		_writerHelper.closeDocument(docID, saveChanges);
	}

	@Override
	protected String[]	getBookmarks(long docID) throws WordException {
		return _writerHelper.getBookmarks(docID);
	}

	@Override
	protected String 	getFilename(long docID) throws WordException {
		return _writerHelper.getFilename(docID);
	}

	@Override
	protected long		getProtectionType(long docID) throws WordException {
		return _writerHelper.getProtectionType(docID);
	}

	@Override
	public boolean	isActive() {
		return _writerHelper.isActive();
	}

	@Override
	public boolean	isDocumentActive(long docID) throws WordException {
		return _writerHelper.isDocumentActive(docID);
	}

	@Override
	public OleWordDocument openDocument(File file) throws WordException, IOException {
		// Passes this writer itself to the helper along with the file.
		return _writerHelper.openDocument(file, this);
	}

	@Override
	protected void preview(long docID) throws WordException {
		_writerHelper.preview(docID);
	}

	@Override
	protected long primOpenDocument(String filename)throws WordException {
		return _writerHelper.primOpenDocument(filename);
	}

	@Override
	protected void	print(long docID,
 			              boolean background) throws WordException {
		_writerHelper.print(docID, background);
	}

	@Override
	protected void protect(long docID, long type) throws WordException {
		_writerHelper.protect(docID, type);
	}

	@Override
	protected void replaceBookmark(long docID, String bookmarkName, String bookmarkContent) throws WordException {
		_writerHelper.replaceBookmark(docID, bookmarkName, bookmarkContent);
	}

	@Override
	protected void gotoBookmark(long docID,String bookmarkName) throws WordException {
		_writerHelper.gotoBookmark(docID, bookmarkName);
	}

	@Override
	protected void deleteBookmark(long docID, String bookmarkName)throws WordException {
		_writerHelper.deleteBookmark(docID, bookmarkName);
	}

	@Override
	protected void insertText(long docID, String text)throws WordException {
		_writerHelper.insertText(docID, text);
	}

	@Override
	protected void insertParagraph(long docID) throws WordException {
		_writerHelper.insertParagraph(docID);
	}

	@Override
	protected void setFontBold(long docID, boolean isBold) throws WordException {
		_writerHelper.setFontBold(docID, isBold);
	}

	@Override
	protected void setFontItalic(long docID, boolean isItalic) throws WordException {
		_writerHelper.setFontItalic(docID, isItalic);
	}

	@Override
	protected void replaceBookmarkWithPicture(long 	documentID,
											  String bookmarkName,
											  String pictureFileName,
											  String underline,
											  double wantedLeftInCentimeters,
											  double wantedTopInCentimeters,
											  double wantedWidthInCentimeters,
											  double wantedHeightInCentimeters)  throws WordException {
		_writerHelper.replaceBookmarkWithPicture(documentID, bookmarkName, pictureFileName, underline, wantedLeftInCentimeters,
				wantedTopInCentimeters,wantedWidthInCentimeters,wantedHeightInCentimeters);
	}

	@Override
	protected void save(long docID) throws WordException {
		_writerHelper.save(docID);
	}

	@Override
	protected void	saveAs(long docID, String filename)
 		throws WordException {
		// saveAs maps onto the helper's saveDocument, while save maps onto its save.
		_writerHelper.saveDocument(docID, filename);
	}

	@Override
	public void	setVisible(boolean isVisible) throws WordException {
		_writerHelper.setVisible(isVisible);
	}

	@Override
	public void	uninitialize() throws WordException {
		// Cleared before the helper shuts down, so the writer counts as not in use even when
		// uninitialize throws.
		setIsInUse(false);
		_writerHelper.uninitialize();
	}

	@Override
	protected void unprotect(long docID) throws WordException {
		_writerHelper.unprotect(docID);
	}

	@Override
	protected void createBookmark(long docID, String bookmarkName, String bookmarkContent) throws WordException {
		_writerHelper.createBookmark(docID, bookmarkName, bookmarkContent);
	}

}

package com.privotix.msword;

import java.io.File;
import java.io.IOException;

/**
 * Abstract access to a word processor. Document methods take an id, the handle from
 * primOpenDocument. Call initialize before use and uninitialize afterwards; they are expected to
 * keep the in-use flag current.
 */
public abstract class WordMT {

	public abstract void initialize()
	throws WordException;
	public abstract void uninitialize()
	throws WordException;

	/**
	 * 
	 * Sets the application visible.
	 * 
	 * @param visible true: show application on screen,
	 * false: run in background, so invisible.
	 * 
	 * @throws WordException
	 */
	public abstract void setVisible(boolean visible)
	throws WordException;
	/**
	 * 
	 * Closes the application.
	 * 
	 * @param askForSave If true: asks for unsaved document to be saved,
	 * if false don't asks and close anyway.
	 * @throws WordException
	 */
	public abstract void close(boolean askForSave)
	throws WordException;

	/**
	 * 
	 * Check for being ready.
	 * 
	 * @return true whenever ready for action in user interface.
	 */
	public abstract boolean isActive();
	public abstract OleWordDocument openDocument(File file)
	throws WordException, IOException;
	
	/**
	 * Reports whether the document behind the given handle is still open.
	 */
	public abstract boolean isDocumentActive(long id)
	throws WordException;


	/**
	 * Marks an unprotected document; the value -1 is distinct from FORM_PROTECTION.
	 */
	public static final long NO_PROTECTION = -1;
	/**
	 * Protection type for forms.
	 */
	public static final long FORM_PROTECTION = 2;

	/**
	 * The value returned here is the id passed to every other document method.
	 */
	protected abstract long primOpenDocument(String path)
	throws WordException;
	protected abstract void saveAs(
			long id,
			String path
	) throws WordException;

	protected abstract void save(long id)
			throws WordException;

	protected abstract void closeDocument(
			long id, 
			boolean save)
			throws WordException;
	/**
	 * Replaces a bookmark's content with the given text.
	 */
	protected abstract void replaceBookmark(
			long id,
			String bookmarkName,
			String bookmarkContent)
					throws WordException;
	protected abstract String[] getBookmarks(long id)
			throws WordException;
	
	protected abstract String getFilename(long id)
			throws WordException;

	protected abstract long getProtectionType(long id)
			throws WordException;
	protected abstract void protect(long id, long type)
	throws WordException;
	protected abstract void unprotect(long id)
	throws WordException;
	protected abstract void print(long id, boolean background)
	throws WordException;
	protected abstract void preview(long id)
	throws WordException;
	
	/**
	 * Because 0 means "leave default", a position or size of exactly 0 cm cannot be requested.
	 */
	protected abstract void replaceBookmarkWithPicture(
			long id, 
			String bookmarkName, 
			String pictureFileName,
			String underline,
			double wantedLeftInCentimeters, // 0 = leave default, else new position and size
			double wantedTopInCentimeters,  // 0 = leave default, else new position and size
			double wantedWidthInCentimeters,// 0 = leave default, else new position and size
			double wantedHeightInCentimeters// 0 = leave default, else new position and size
			)
					throws WordException;

	protected abstract void gotoBookmark(
			long id,
			String bookmarkName)
					throws WordException;
	protected abstract void deleteBookmark(
			long id,
			String bookmarkName)
					throws WordException;
	/**
	 * Adds a new bookmark holding the given content.
	 */
	protected abstract void createBookmark(
			long id,
			String bookmarkName,String bookmarkContent)
					throws WordException;
	
	protected abstract void insertText(
			long id, 
			String value)
			throws WordException;
	protected abstract void insertParagraph(long id)
			throws WordException;

	protected abstract void setFontBold(
			long id, 
			boolean isBold)
			throws WordException;
	protected abstract void setFontItalic(
			long id, 
			boolean isItalic)
					throws WordException;

	
	/**
	 * @return whether the writer is currently in use.
	 */
	public boolean isAlreadyInUse() {
		// Only reports the flag, which holds whatever setIsInUse last stored.
		return _isAlreadyInUse;
	}
	/**
	 * Call with argument 'true' after starting;
	 * 'false' after switching off.
	 * 
	 * @param isWriterInUse Yes, we're alive |
	 * we've been overthrown.
	 */
	protected void setIsInUse(boolean isWriterInUse) {
		_isAlreadyInUse = isWriterInUse;
	}
	
	/**
	 * Stays false until an implementation calls setIsInUse(true).
	 */
	private boolean _isAlreadyInUse = false;

}

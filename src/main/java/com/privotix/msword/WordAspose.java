/*
 * Edits Word documents in-process through the Aspose.Words library, standing in for a running Word
 * application behind the WordMT contract. Only one document is held at a time: primOpenDocument
 * fills _document, _builder, _fileName and _bookmarks, and every later call works on those fields
 * whatever id it is given. A document must therefore be opened before any other document call,
 * since those fields start out null. Writing calls (insertText, insertParagraph, the font setters,
 * replaceBookmarkWithPicture) act at the builder's cursor, which gotoBookmark,
 * replaceBookmarkWithPicture and createBookmark move. Library failures are printed and rethrown as
 * a bare WordException.
 */
package com.privotix.msword;

import com.aspose.words.AsposeWordsPrintDocument;
import com.aspose.words.Bookmark;
import com.aspose.words.BookmarkCollection;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.aspose.words.Shape;
import com.privotix.meditools.Messages;
import com.privotix.utilities.Util;

import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

public class WordAspose extends WordMT {

	/**
	 * The loaded document; closeDocument sets it to null, which is all isDocumentActive checks.
	 */
	Document _document = null;
	private String _fileName = null;
	/**
	 * Bookmark collection of the whole document range, taken once at open time and used for all
	 * lookups by name or index.
	 */
	private BookmarkCollection _bookmarks = null;
	/**
	 * Cursor-based editor over _document; its position carries over from one call to the next.
	 */
	DocumentBuilder _builder = null;

	@Override
	public void initialize() throws WordException {
		// No engine has to be started in-process, so initialize and uninitialize only toggle the
		// in-use flag kept by WordMT.
		setIsInUse(true);
	}

	@Override
	public void uninitialize() throws WordException {
		setIsInUse(false);
	}

	@Override
	public void setVisible(boolean visible) throws WordException {
		/* nothing to do */
	}

	@Override
	public void close(boolean askForSave) throws WordException {
		/* nothing to do */
	}

	@Override
	public boolean isActive() {
		// There is no external application to wait for, so the instance always reports itself
		// ready.
		return true;
	}

	@Override
	public OleWordDocument openDocument(File file) 
	throws WordException, IOException
	{
		// The canonical path is used both in the error text and as the path that is opened and
		// later saved to.
		String filename = Util.getCanonicalPathSafe(file);
		if (!file.exists()) {
			throw new IOException(filename + 
			" " + Messages.getString("WordAspose.0001"));
		}
		return openDocument(filename);
	}

	private OleWordDocument openDocument(String path)
	throws WordException, IOException
	{
		// Forward slashes become the system's separator (backslashes on Windows), and this same
		// path is stored for save and getFilename.
		String verifiedPath = path.replace('/' , File.separatorChar);
		long id = primOpenDocument(verifiedPath);
		return new  OleWordDocument(id, verifiedPath, this);
	}

	@Override
	public boolean isDocumentActive(long id)
	throws WordException
	{
		// The id is not consulted: true means some document is loaded, and it turns false after
		// closeDocument.
		if (_document != null) {
			return true;
		}
		return false;
	}

	@Override
	protected long primOpenDocument(String path)
	throws WordException
	{
		// The builder and bookmark collection are derived from the freshly loaded document, so
		// they must be replaced together with it on each open.
		try {
			//Load a document in 
			_document = new Document(path);
			//Fire up a Document Builder to modify the Word Document 
			_builder = new DocumentBuilder(_document);
			_fileName = path;
			System.err.println("WordAspose.primOpenDocument : " + path);
			_bookmarks = _document.getRange().getBookmarks();
		} catch (Exception ex) { 
			ex.printStackTrace(); 
			throw new WordException();
		}

		// Every document gets id 0, because only one document is held at a time.
		return 0;
	}

	@Override
	protected void saveAs(
			long id,
			String path
			) throws WordException {
		try { 
			// _fileName is left unchanged, so a later save still writes to the path that was
			// opened, not to this one.
			_document.save(path); 
		} catch (Exception ex) { 
			ex.printStackTrace(); 
			throw new WordException();
		}
	}

	@Override
	protected void save(long id)
			throws WordException
			{
		saveAs(id, _fileName);
			}

	@Override
	protected void closeDocument (long id, boolean save)
			throws WordException {
		if (save) {
			save(id);
		}

		// Only the document reference is dropped; with save false any edits are discarded.
		_document = null;
	}

	@Override
	protected void replaceBookmark(
			long id,
			String bookmarkName,
			String value
			) throws WordException {
		try { 
			// An unknown bookmark name yields null here and the call then does nothing, without
			// error.
			Bookmark bookmark = _bookmarks.get(bookmarkName);
			if (bookmark != null) {
				if (bookmark.getText() != null) {
					String oldText = bookmark.getText();
					// If the old bookmark text held a carriage return, one is appended to the new
					// value so the paragraph break inside the bookmark survives; for example old
					// text "Name\r" and value "Smith" become "Smith\r".
					boolean crlf = oldText.contains("\r");
					if (crlf) {
						value += "\r";
					}
				}
				bookmark.setText(value);
			}
		} 
		catch (Exception ex) { 
			System.err.println(String.format("ERROR in replaceBookmark : %20s : value=\"%s\"",bookmarkName,(value!= null) ? value: "NULL"));
			ex.printStackTrace(); 
			throw new WordException();
		}
	}

	@Override
	protected  String[] getBookmarks(long id)
			throws WordException
			{

		// Names are returned in collection index order; with no bookmarks the result is an empty
		// array.
		String[] names = new String[_bookmarks.getCount()];
		for(int ix = 0; ix < _bookmarks.getCount();ix++)
		{
			names[ix] =_bookmarks.get(ix).getName();
		}
		return names;
			}




	@Override
	protected String getFilename(long id)
			throws WordException
			{
		return _fileName;
			}

	@Override
	protected long getProtectionType(long id)
			throws WordException
			{
		return _document.getProtectionType();
			}

	@Override
	protected void protect(long id, long type)
			throws WordException

			{
		// The long type is narrowed to the int protection type of the library; small constants
		// such as FORM_PROTECTION (2) pass through unchanged.
		_document.protect((int)type);
			}

	@Override
	protected void unprotect(long id)
			throws WordException
			{
		_document.unprotect();
			}

	@Override
	protected void print(long id, boolean background)
			throws WordException
			{
		try 
		{ 


			// The background flag is ignored; printing always goes through the system print dialog
			// and runs only if the user confirms it.
			AsposeWordsPrintDocument awPrintDoc = new AsposeWordsPrintDocument(_document);
			PrinterJob pj = PrinterJob.getPrinterJob();
			pj.setPageable(awPrintDoc);
			boolean doPrint = pj.printDialog();
			if (doPrint) {
				pj.print();
			}

		} catch (Exception ex) { 
			ex.printStackTrace(); 
			throw new WordException();
		}

			}

	@Override
	protected void preview(long id)
			throws WordException
			{
		try 
		{ 

			AsposeWordsPrintDocument awPrintDoc = new AsposeWordsPrintDocument(_document);
			PrintPreviewDialog previewDlg = new PrintPreviewDialog(awPrintDoc);
			// When the user chooses to print from the preview, print is called, which still shows
			// its own print dialog before printing.
			boolean startPrint = previewDlg.display();
			if (startPrint) {
				this.print(id, true);
			}

		} catch (Exception ex) { 
			ex.printStackTrace(); 
			throw new WordException();
		}

			}

	/**
	 * replaces a text bookmark by an inserted picture,
	 * followed by the given underline text.
	 * 
	 * @param id
	 * @param bookmarkName
	 * @param pictureFileName
	 * @param wantedLeftInCentimeters 0 = leave default,
	 *  			  else new position and size.
	 * @param wantedTopInCentimeters 0 = leave default, else new position and size.
	 * @param wantedWidthInCentimeters 0 = leave default, else new position and size.
	 * @param wantedHeightInCentimeters 0 = leave default, else new position and size.
	 * @throws WordException
	 */
	@Override
	protected void replaceBookmarkWithPicture(
			long id, 
			String bookmarkName, 
			String pictureFileName,
			String underline,
			double wantedLeftInCentimeters, // 0 = leave default, else new position and size
			double wantedTopInCentimeters,  // 0 = leave default, else new position and size
			double wantedWidthInCentimeters,// 0 = leave default, else new position and size
			double wantedHeightInCentimeters// 0 = leave default, else new position and size
			)
					throws WordException
					{
		try 
		{ 

			// The cursor is placed at the bookmark first and the bookmark text is then cleared, so
			// the image and underline text take the place of the old content; an unknown name
			// fails at get(...) and ends in WordException.
			_builder.moveToBookmark(bookmarkName);
			_bookmarks.get(bookmarkName).setText("");

			Shape shape = _builder.insertImage(pictureFileName);
			// The value 1 is passed straight to the library's wrap type setting.
			shape.setWrapType(1);

			// approximate points per centimeter
			double cm4 = 28.0;
			// Each dimension is converted by multiplying the centimetres; for example a width of 5
			// cm becomes 140 points. A value of exactly 0 keeps the inserted image's default, so a
			// 0 cm position cannot be requested.
			if (wantedLeftInCentimeters != 0) {
				shape.setLeft(cm4 * wantedLeftInCentimeters);
			}
			if (wantedTopInCentimeters != 0) {
				shape.setTop(cm4 * wantedTopInCentimeters);
			}
			if (wantedWidthInCentimeters != 0) {
				shape.setWidth(cm4 * wantedWidthInCentimeters);
			}
			if (wantedHeightInCentimeters != 0) {
				shape.setHeight(cm4 * wantedHeightInCentimeters);
			}
			// The underline text is written right after the image at the builder cursor, in the
			// current builder font.
			_builder.write(underline);
		} 
		catch (Exception ex) { 
			System.err.println(String.format("ERROR in replaceBookmarkWithPicture : %20s : picFileName=\"%s\"",bookmarkName,(pictureFileName!= null) ? pictureFileName: "NULL"));
			ex.printStackTrace(); 
			throw new WordException();
		}
					}



	@Override
	protected void gotoBookmark(
			long id,
			String bookmarkName
			)
					throws WordException
					{
		try 
		{ 

			// Moving to the bookmark also clears its text, so a following insertText replaces the
			// bookmark content rather than adding to it.
			_builder.moveToBookmark(bookmarkName);
			_bookmarks.get(bookmarkName).setText("");

		} catch (Exception ex) { 
			System.err.println(String.format("ERROR in gotoBookmark : %20s ",bookmarkName));
			ex.printStackTrace(); 
			throw new WordException();
		}
					}
	@Override
	protected void deleteBookmark(
			long id,
			String bookmarkName
			)
					throws WordException
					{

		try 
		{ 

			// The text is cleared before the bookmark is removed, so both the marker and its
			// content leave the document.
			_bookmarks.get(bookmarkName).setText("");
			_bookmarks.remove(bookmarkName);

		} catch (Exception ex) { 
			System.err.println(String.format("ERROR in deleteBookmark : %20s ",bookmarkName));
			ex.printStackTrace(); 
			throw new WordException();
		}
					}



	@Override
	protected void insertText(long id, String value)
			throws WordException
			{
		try 
		{ 

			// Text goes in at the current builder cursor, in the font set through setFontBold and
			// setFontItalic.
			_builder.write(value);

		} catch (Exception ex) { 
			ex.printStackTrace(); 
			throw new WordException();
		}
			}

	@Override
	protected void insertParagraph(long id)
			throws WordException
			{
		try 
		{ 

			_builder.writeln();

		} catch (Exception ex) { 
			ex.printStackTrace(); 
			throw new WordException();
		}
			}

	@Override
	protected void setFontBold(long id, boolean isBold)
			throws WordException
			{
		try 
		{ 

			// Changes the builder's font, so it affects text written after this call, not text
			// already in the document.
			_builder.getFont().setBold(isBold);

		} catch (Exception ex) { 
			ex.printStackTrace(); 
			throw new WordException();
		}
			}
	@Override
	protected void setFontItalic(long id, boolean isItalic)
			throws WordException
			{
		try 
		{ 

			_builder.getFont().setItalic(isItalic);

		} catch (Exception ex) { 
			ex.printStackTrace(); 
			throw new WordException();
		}
			}
	@Override
	protected void createBookmark(
			long id,
			String bookmarkName,String bookmarkContent)
					throws WordException {

		// The new bookmark is always appended at the document end; the spaces written before and
		// after lie outside the bookmark, so its range holds only bookmarkContent.
		_builder.moveToDocumentEnd();
		_builder.write(" ");
		_builder.startBookmark(bookmarkName);
		_builder.write(bookmarkContent);
		_builder.endBookmark(bookmarkName);
		_builder.write(" ");
	}
}

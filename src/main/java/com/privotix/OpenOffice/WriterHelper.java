/*
 * Drives an OpenOffice Writer document through the UNO API. It loads a file hidden, then fills,
 * jumps to, clears or creates bookmarks, inserts text, paragraph breaks and pictures, and prints,
 * previews or saves. All methods share one loaded document held in _document, _model and _window,
 * so the long id arguments are ignored and primOpenDocument must run before any bookmark, print or
 * save call. gotoBookmark, replaceBookmark, createBookmark, deleteBookmark and
 * replaceBookmarkWithPicture each set _xTextCursor to a fresh text cursor. insertText,
 * insertParagraph, setFontBold and setFontItalic then act on that cursor, so one of those methods
 * must run first. Character weight, height and font name are read before each text edit and
 * written back afterwards.
 */
package com.privotix.OpenOffice;

import com.sun.star.awt.FontSlant;
import com.sun.star.awt.Point;
import com.sun.star.awt.Size;
import com.sun.star.awt.WindowEvent;
import com.sun.star.awt.XWindow;
import com.sun.star.awt.XWindowListener;
import com.sun.star.beans.Property;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.beans.XPropertySetInfo;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XEnumeration;
import com.sun.star.container.XEnumerationAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNameContainer;
import com.sun.star.container.XNamed;
import com.sun.star.drawing.XShape;
import com.sun.star.frame.XController;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XEventListener;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.ControlCharacter;
import com.sun.star.text.TextContentAnchorType;
import com.sun.star.text.WrapTextMode;
import com.sun.star.text.XBookmarksSupplier;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextDocument;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.view.XSelectionSupplier;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;
import com.privotix.msword.WordMT;
import com.privotix.utilities.Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds on OpenOfficeHelper, whose _appPath, _context, _loader, _serviceManager and _desktop
 * fields and whose filePathToURL, getFilename, preview and print helpers are used here; each
 * instance holds one document at a time.
 */
public class WriterHelper extends OpenOfficeHelper {
	/**
	 * Pairs a display name with the Writer filter name that saveDoc puts into the FilterName
	 * property when _type is 1.
	 */
	public enum DocumentFormatEnum {
		// Writer exports
		PDF("PDF", "writer_pdf_Export"),
		// Writer exports
		MSWORD("MS-Word", "MS Word 97");

		private String name;
		private String code;
		private static DocumentFormatEnum[] values = { PDF, MSWORD };

		private DocumentFormatEnum(String name, String code) {
			this.name = name;
			this.code = code;
		}

		public String getName() {
			return (this.name);
		}

		public String getFormatCode() {
			return (this.code);
		}

		/**
		 * Returns the shared static array itself, so a caller that writes into it changes what
		 * every later caller receives.
		 */
		public static DocumentFormatEnum[] getValues() {
			return values;
		}
	}

	/**
	 * Last value passed to setVisible; primOpenDocument reads it to decide whether to load with
	 * the Hidden property.
	 */
	private boolean _isVisible = false;
	private XComponent _document = null;
	private XWindow _window = null;

	private String _fileName = null;
	private XModel _model = null;
	/**
	 * Set false on a hidden load or when the document is disposed, and true on a visible load or
	 * when its window is shown; isDocumentActive reports it unchanged.
	 */
	private boolean _isDocumentActive = false;
	/**
	 * A value of 1 makes saveDoc pass the format's filter name; any other value stores with an
	 * empty property array.
	 */
	private int _type = 0;

	public WriterHelper(String appPath, int type) {
		this._appPath = appPath;
		this._type = type;
	}

	/**
	 * Delegates to terminateApplication, whose body in this class is empty; askForSave is not
	 * consulted.
	 */
	public synchronized void close(boolean askForSave) throws WordException {
		this.terminateApplication();
	}

	protected synchronized void closeDocument(long id, boolean save)
			throws WordException {
		String msg = "WriterHelper.closeDocument( long id, boolean save ) NOT IMPLEMENTED";
	}

	/**
	 * Returns the names the document's bookmark supplier reports; a document without bookmarks
	 * yields an empty array.
	 */
	protected synchronized String[] getBookmarks(long id) throws WordException {
		XBookmarksSupplier bookmarksSupplier = (XBookmarksSupplier) UnoRuntime
				.queryInterface(XBookmarksSupplier.class, this._document);
		XNameAccess bookmarkNames = bookmarksSupplier.getBookmarks();
		String[] bookmarkNameList = bookmarkNames.getElementNames();

		return bookmarkNameList;
	}

	protected synchronized String getFilename(long id) throws WordException {
		// The inherited helper receives the model and the cached name, and its result replaces the
		// cache.
		this._fileName = getFilename(this._model, this._fileName);

		return this._fileName;
	}

	protected synchronized long getProtectionType(long id) throws WordException {
		String msg = "WriterHelper.getProtectionType( long id ) NOT IMPLEMENTED";

		return 0;
	}

	/**
	 * Reports only whether an office context is held; uninitialize clears _context, so this
	 * returns false afterwards.
	 */
	public synchronized boolean isActive() {
		if (this._context != null) {
			return true;
		}
		return false;
	}

	public synchronized boolean isDocumentActive(long id) throws WordException {
		return this._isDocumentActive;
	}

	// ////////////////////////////////////////////////////////////////
	// OleWordDocument openDocument
	// ////////////////////////////////////////////////////////////////

	public synchronized OleWordDocument openDocument(File file, WordMT writer)
			throws WordException, IOException {
		String filename = Util.getCanonicalPathSafe(file);
		// Fails early with an IOException (German message: could not be found) so that no load is
		// attempted for a missing file.
		if (!file.exists()) {
			throw new IOException(filename + " " + "konnte nicht gefunden werden");
		}
		return openDocument(filename, writer);
	}

	private OleWordDocument openDocument(String path, WordMT writer)
			throws WordException, IOException {
		// Forward slashes become the separators of the system (backslashes on Windows, the form
		// shown in the NOTE below).
		String verifiedPath = path.replace('/', File.separatorChar);

		// primOpenDocument always returns 0, so every OleWordDocument made here carries id 0.
		long id = primOpenDocument(verifiedPath);

		OleWordDocument doc = new OleWordDocument(id, verifiedPath, writer);

		return doc;
	}

	protected synchronized void preview(long id) throws WordException {
		try {
			preview(this._model);
		} catch (Exception e) {
			throw new WordException("Exception in preview " + e.getMessage());
		}
	}

	/**
	 * Loads fileName into a new frame, caches the document, model and container window, and
	 * registers listeners that keep _isDocumentActive current. Throws WordException when the
	 * loader reports an I/O or argument error.
	 */
	protected synchronized long primOpenDocument(String fileName)
			throws WordException {
		this.setVisible(false);

		ArrayList<PropertyValue> props = new ArrayList<PropertyValue>();
		PropertyValue property = null;

		property = new PropertyValue();
		property.Name = "DocumentTitle";
		property.Value = fileName;
		props.add(property);

		// setVisible(false) runs just above, so this branch is always taken: the load always adds
		// Hidden=true and starts with _isDocumentActive false.
		if (!this._isVisible) {
			this._isDocumentActive = false;
			property = new PropertyValue();
			property.Name = "Hidden";
			property.Value = Boolean.TRUE;
			props.add(property);
		} else {
			this._isDocumentActive = true;
		}

		PropertyValue properties[] = new PropertyValue[props.size()];
		props.toArray(properties);

		// NOTE   
		// fileName includes the path with \ as separators
		// e.g. C:\Temp\test.doc
		String fileURL = filePathToURL(fileName);
		try {
			// The "_blank" target asks the desktop for a new frame, and search flag 0 adds no
			// frame search options.
			this._document = this._loader.loadComponentFromURL(fileURL, "_blank", 0, properties);
		} catch (com.sun.star.io.IOException e) {
			System.err.println("fileURL : " + fileURL);
			e.printStackTrace();
			throw new WordException("OO IOException " + e.getMessage());
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			e.printStackTrace();
			throw new WordException("IllegalArgumentException " + e.getMessage());
		}

		// get window to document:
		this._model = (XModel) UnoRuntime.queryInterface(XModel.class, this._document);
		// The window is reached through model, controller and frame; setVisible later shows or
		// hides that same window.
		XController controller = this._model.getCurrentController();
		XFrame frame = controller.getFrame();
		this._window = frame.getContainerWindow();

		// Register listener to get informed about document close or show
		XEventListener listener = new XEventListener() {
			public void disposing(EventObject event) {
				WriterHelper.this._isDocumentActive = false;
			}
		};
		this._document.addEventListener(listener);
		XWindowListener winListener = new XWindowListener() {
			public void windowResized(WindowEvent event) {
			}

			public void windowMoved(WindowEvent event) {
			}

			public void windowShown(EventObject event) {
				WriterHelper.this._isDocumentActive = true;
			}

			public void windowHidden(EventObject event) {
			}

			public void disposing(EventObject event) {
			}
		};
		this._window.addWindowListener(winListener);
		// Enables the container window for input; its visibility is left to setVisible.
		this._window.setEnable(true);

		return 0;
	}

	protected synchronized void print(long id, boolean background)
			throws WordException {
		try {
			// Prints the whole loaded document and wraps a UNO IllegalArgumentException into
			// WordException.
			print(this._document);
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			throw new WordException("WriterHelper.print() Exception " + e.getMessage());
		}
	}

	protected synchronized void protect(long id, long type)
			throws WordException {
		String msg = "WriterHelper.protect( long id, long type ) NOT IMPLEMENTED";
	}

	static int count = 0;

	/**
	 * Returns the full property descriptions of the cursor, read through its XPropertySet view.
	 */
	Property[] getProperties(XTextCursor textCursor) {
		 XPropertySet  xCursorProps = (XPropertySet) 
		              UnoRuntime.queryInterface(XPropertySet.class, textCursor);
		    	                       
		 XPropertySetInfo  xCursorPropsInfo = xCursorProps.getPropertySetInfo();
		 return xCursorPropsInfo.getProperties();
	}
	
	/**
	 * Diagnostic dump to standard output of the cursor's text and its CharFontName, CharHeight and
	 * CharWeight values with their UNO types. id only labels the header line.
	 */
	void printPropertyInfos(XTextCursor textCursor, int id) {
		
	    XPropertySet  xCursorProps = (XPropertySet) 
	                       UnoRuntime.queryInterface(XPropertySet.class, textCursor);
	    	                       
	    XPropertySetInfo  xCursorPropsInfo = xCursorProps.getPropertySetInfo();
	    Property[]        aProps = xCursorPropsInfo.getProperties();
	    
	    System.out.println("\nProperties -------------------   " + id + "   -------------------");
	    System.out.println("Text: \"" + textCursor.getString() + "\"");

	    for(int i = 0; i < aProps.length; ++i) {
	    	// Skips every property except the three character properties that getCorrectProperties
	    	// and setCorrectProperties handle.
	    	if (!aProps[i].Name.equals("CharFontName") &&
	    		!aProps[i].Name.equals("CharHeight") &&
	    		!aProps[i].Name.equals("CharWeight"))
	    	{
	    		continue;
	    	}
	        System.out.print("\nProperty [" + i + "]");
	        System.out.print(": Name <" + aProps[i].Name + ">");
	        try {
				System.out.print("= " + xCursorProps.getPropertyValue(AnyConverter.toString(aProps[i].Name)));
		        System.out.print(", " + aProps[i].Type);
		        if(aProps[i].Type.equals(Type.STRING))
		            System.out.print(", Type: STRING");
		        else if(aProps[i].Type.equals(Type.FLOAT))
		            System.out.print(", Type: FLOAT");
		        else if(aProps[i].Type.equals(Type.SHORT))
		            System.out.print(", Type: SHORT");
		        else if(aProps[i].Type.equals(Type.LONG))
		            System.out.print(", Type: LONG");
		        else if(aProps[i].Type.equals(Type.BOOLEAN))
		            System.out.print(", Type: BOOL");
		        else if(aProps[i].Type.equals(Type.BYTE))
		            System.out.print(", Type: BYTE");
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
	
    /**
     * Shared by getCorrectProperties and setCorrectProperties: the values read before an edit are
     * written back after it through the same property view.
     */
    private XPropertySet   _xCursorProps = null;
    private float          _charWeight;
    private float          _charHeight;
    private String         _charFontName;
    private XTextCursor    _xTextCursor;
    
    /**
     * Reads weight, height and font name over the cursor's current range. If AnyConverter cannot
     * convert a value, it throws IllegalArgumentException; the values are then read at the
     * collapsed start, and gotoRange puts the cursor back over textRange.
     */
    void getCorrectProperties(XTextRange textRange) throws Exception {

    	// Binds the property view to _xTextCursor, so _xTextCursor must already be set and
    	// setCorrectProperties later writes through this same cursor.
    	_xCursorProps = (XPropertySet)  UnoRuntime.queryInterface( XPropertySet.class, _xTextCursor );
        
    	try {
    		getCorrectProperties();
    	}
    	catch (com.sun.star.lang.IllegalArgumentException e) {
    		// 
    		// Workaround starts: read the properties at the start of the range
    		//
    		_xTextCursor.collapseToStart();
    		getCorrectProperties();
    		_xTextCursor.gotoRange(textRange, false);
    		// 
    		// Workaround ends
    		//
    	}
    }
    void getCorrectProperties() throws Exception {

    	_charWeight = AnyConverter.toFloat ( _xCursorProps.getPropertyValue( "CharWeight"   ) );
        _charHeight = AnyConverter.toFloat ( _xCursorProps.getPropertyValue( "CharHeight"   ) );
        _charFontName = AnyConverter.toString( _xCursorProps.getPropertyValue( "CharFontName" ) );

    }
    void setCorrectProperties() throws Exception {

    	// Float fields are autoboxed to Float, the type these character properties take.
    	_xCursorProps.setPropertyValue( "CharWeight",   _charWeight  );
    	_xCursorProps.setPropertyValue( "CharHeight",   _charHeight );
    	_xCursorProps.setPropertyValue( "CharFontName", _charFontName );
    }

	/**
	 * Replaces the text a bookmark covers with textToInsert while keeping the font read at the
	 * bookmark. An unknown name only logs and returns. Any failure is printed and rethrown as
	 * WordException.
	 */
	protected synchronized void replaceBookmark(long id, String bookmarkName,
			String textToInsert) throws WordException {
		MTUtil.logprint(11, "WriterHelper.replaceBookmarks() 000 : bookmarkName=" + bookmarkName);

		try {
			XBookmarksSupplier bookmarksSupplier = (XBookmarksSupplier) UnoRuntime
					.queryInterface(XBookmarksSupplier.class, this._document);

			XTextRange textRange = getBookmarkTextRange(bookmarksSupplier, bookmarkName);
			if (textRange == null) {
				MTUtil.logprint(11,"WriterHelper.replaceBookmarks() 999 1 : bookmarkName "
								+ bookmarkName + " not Found, RETURN\n");
				return;
			}

			// A cursor from the bookmark's own text object; it becomes _xTextCursor for later
			// insertText and font calls.
			this._xTextCursor = textRange.getText().createTextCursor();

			MTUtil.logprint(11,"WriterHelper.replaceBookmarks() 100 : bookmarkName=" + bookmarkName
							 +" content of bookmark 1 : \"" + textRange.getString() + "\"");
			
			// Gehe auf den Beginn der Bookmark
            this._xTextCursor.gotoRange(textRange, false);

            // The controller's selection is kept in step with the cursor throughout, so the
            // visible selection follows each step.
            XSelectionSupplier xSelectionSupplier = (XSelectionSupplier)   
            UnoRuntime.queryInterface( XSelectionSupplier.class, this._model.getCurrentController() );

            // get correct Font properties, the text cursor at a bookmark
            // does not know them directly
			getCorrectProperties(textRange);

			String existingText = this._xTextCursor.getString();
            MTUtil.logprint(11,"WriterHelper.replaceBookmarks() 110 : bookmarkName=" + bookmarkName 
             + " content of bookmark 2 : \"" + existingText + "\"");
            
            // Selecting before the checks makes the controller's selection match the cursor range
            // before any change.
            xSelectionSupplier.select(this._xTextCursor);
            
            //
            // Workaround starts
            //
            // OpenOffice differs between line break and paragraph internally.
            // If the bookmark starts or ends with "\r\n", the selection
            // does not include it.
            //
            int len = 0;
            // A leading "\r\n" gets an extra paragraph break inserted at the cursor, without
            // absorbing the selection.
            if (existingText.startsWith("\r\n")) {
            	// Workaround (3), we insert an additional paragraph break before
            	this._xTextCursor.getText().insertControlCharacter(this._xTextCursor, ControlCharacter.PARAGRAPH_BREAK, false);
            	xSelectionSupplier.select(this._xTextCursor);
            }
            // A trailing "\r\n" reselects the range with a shortened character count so that the
            // break itself is not replaced.
            if (existingText.endsWith("\r\n")) {
            	// Workaround (1), we remove the existing line break
            	//

            	// the number of marked characters is not correct
            	len = this._xTextCursor.getString().length();
            	// Resets the cursor over the bookmark range before enumerating its paragraphs.
            	this._xTextCursor.gotoRange(textRange, false);
            	XEnumerationAccess ea = (XEnumerationAccess) UnoRuntime
            			.queryInterface(XEnumerationAccess.class, this._xTextCursor);

            	XEnumeration xe = ea.createEnumeration();
            	int x1 = 0;
            	// x1 ends as the number of elements the paragraph enumeration over the cursor
            	// range returns.
            	while (xe.hasMoreElements() == true) {
            		xe.nextElement();
            		x1 += 1;
            	}
            	xSelectionSupplier.select(this._xTextCursor);
            	// goRight(0, false) drops the expansion without moving, so the next step selects
            	// from a collapsed cursor.
            	this._xTextCursor.goRight((short) 0, false);
            	xSelectionSupplier.select(this._xTextCursor);
            	// Selects len - x1 characters. Example: a cursor string of length 7 over 2
            	// paragraphs gives x1 = 2, so 5 characters are selected.
            	this._xTextCursor.goRight((short) (len - x1), true);
            	xSelectionSupplier.select(this._xTextCursor);
            }
        	//
            // Workaround ends
            //

			// Erase the current content of the bookmark
            xSelectionSupplier.select(this._xTextCursor);
            // setString replaces the selected characters with the new text and leaves the cursor
            // over that text.
            this._xTextCursor.setString(textToInsert);

            MTUtil.logprint(11,"WriterHelper.replaceBookmarks() 200 : bookmarkName=" + bookmarkName 
             + " new content of bookmark : \"" + textToInsert + "\"");
            MTUtil.logprint(11,"WriterHelper.replaceBookmarks() 201 : Result \"" + this._xTextCursor.getString() + "\" (" 
            		+ this._xTextCursor.getString().length() + ")");
            xSelectionSupplier.select(this._xTextCursor);
            
            // get original properties 
            // see above
            // 
         	setCorrectProperties();
            
            // Steps right by the inserted length without expanding, leaving the cursor unselected
            // for following insertText or insertParagraph calls.
            this._xTextCursor.goRight( (short)textToInsert.length(), false );

		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}
	}

	/**
	 * Points _xTextCursor at a bookmark and collapses it to the bookmark's end, so later
	 * insertText calls add text after the existing content. An unknown name returns silently.
	 */
	protected synchronized void gotoBookmark(long id, String bookmarkName)
			throws WordException {

		try {
			XBookmarksSupplier bookmarksSupplier = (XBookmarksSupplier) UnoRuntime
					.queryInterface(XBookmarksSupplier.class, this._document);
			XTextRange textRange = getBookmarkTextRange(bookmarksSupplier, bookmarkName);
			if (textRange == null) {
				return;
			}

			this._xTextCursor = textRange.getText().createTextCursor();

			// Gehe auf den Beginn der Bookmark
			this._xTextCursor.gotoRange(textRange, false);

			XSelectionSupplier xSelectionSupplier = (XSelectionSupplier) UnoRuntime
					.queryInterface(XSelectionSupplier.class, this._model
							.getCurrentController());

			// get correct Font properties, the text cursor at a bookmark
			// does not know them directly
			getCorrectProperties(textRange);

			xSelectionSupplier.select(this._xTextCursor);
			
			// Collapsing to the end keeps the bookmark content intact; the second select shows the
			// caret at that point.
			this._xTextCursor.collapseToEnd();
			xSelectionSupplier.select(this._xTextCursor);

		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}
	}
	
	/**
	 * Empties the text a bookmark covers by setting an empty string over its range; an unknown
	 * name returns silently.
	 */
	protected synchronized void deleteBookmark(long id, String bookmarkName)
	throws WordException {
		try {
			XBookmarksSupplier bookmarksSupplier = (XBookmarksSupplier) UnoRuntime
					.queryInterface(XBookmarksSupplier.class, this._document);
			XTextRange textRange = getBookmarkTextRange(bookmarksSupplier, bookmarkName);
			if (textRange == null) {
				return;
			}
			this._xTextCursor = textRange.getText().createTextCursor();

			// Gehe auf den Beginn der Bookmark
			this._xTextCursor.gotoRange(textRange, false);
			this._xTextCursor.setString("");

		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}
	}

	/**
	 * Makes the window visible, then appends to the end of the document a marker ">", a new named
	 * bookmark and a closing "<". The bookmark ends up around three characters of text, and
	 * _xTextCursor remains positioned there.
	 */
	protected synchronized void createBookmark(long id, String bookmarkName,
			String bookmarkContent) throws WordException {

		this.setVisible(true);

		try {
			XMultiServiceFactory xDocMSF = (XMultiServiceFactory) UnoRuntime
					.queryInterface(XMultiServiceFactory.class,
							this._document);

			// The bookmark object comes from the document's own service factory, which is needed
			// for inserting it into this document's text.
			Object xObjectBookmark = xDocMSF.createInstance("com.sun.star.text.Bookmark");

			XNamed xNameAccessBookmark = (XNamed) UnoRuntime.queryInterface(
					XNamed.class, xObjectBookmark);

			xNameAccessBookmark.setName(bookmarkName);

			XTextContent xTextContentBookmark = (XTextContent) UnoRuntime
					.queryInterface(XTextContent.class,	xNameAccessBookmark);
			
			XTextDocument docText = (XTextDocument) UnoRuntime.queryInterface(
					XTextDocument.class, this._model);
			
			// Absorb is true, but the end range is empty, so the ">" is appended.
			docText.getText().insertString(docText.getText().getEnd(),">", true); 
			
			docText.getText().insertTextContent(
					docText.getText().getEnd(), xTextContentBookmark, true);
			
			this._xTextCursor = docText.getText().getEnd().getText().createTextCursor();
			// Moves a fresh cursor to the bookmark's anchor at the document end.
			this._xTextCursor.gotoRange( xTextContentBookmark.getAnchor(), false);
			this._xTextCursor.setString("XXX");
			// Extends the cursor over the three characters just set, and that range is then used
			// as the new anchor.
			this._xTextCursor.goRight ( (short)3, true);
			
			// Inserting the same bookmark again at its anchor with absorb true places it over the
			// three-character range.
			docText.getText().insertTextContent(
					xTextContentBookmark.getAnchor(), xTextContentBookmark, true);
 			
			docText.getText().insertString(docText.getText().getEnd(),"<", true); 
			
			System.out.println("Insert bookmark: " + bookmarkName);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}

	}

	/**
	 * Sets CharWeight on the current _xTextCursor range: 150 is the UNO bold weight and 100 the
	 * normal one.
	 */
	public void setFontBold(long id, boolean isBold) throws WordException {
		try {
			XPropertySet  xCursorProps = (XPropertySet) 
			        UnoRuntime.queryInterface(XPropertySet.class, this._xTextCursor);

			if (isBold) {
				xCursorProps.setPropertyValue( "CharWeight",  new Float(150) );
			} else {
				xCursorProps.setPropertyValue( "CharWeight",  new Float(100) );
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}
	}
	
	/**
	 * Sets CharPosture on the current _xTextCursor range to ITALIC or NONE.
	 */
	public void setFontItalic(long id, boolean isItalic) throws WordException {
		try {
			XPropertySet  xCursorProps = (XPropertySet) 
			        UnoRuntime.queryInterface(XPropertySet.class, this._xTextCursor);

			if (isItalic) {
				xCursorProps.setPropertyValue( "CharPosture", FontSlant.ITALIC );
			} else {
				xCursorProps.setPropertyValue( "CharPosture", FontSlant.NONE );
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}
	}

	/**
	 * Replaces what _xTextCursor currently covers with value, using the same "\r\n" handling and
	 * font capture and restore as replaceBookmark, and leaves the cursor past the new text.
	 */
	public void insertText(long id, String value) throws WordException {
		
		try {
			XSelectionSupplier xSelectionSupplier = (XSelectionSupplier)   
            UnoRuntime.queryInterface( XSelectionSupplier.class, this._model.getCurrentController() );

            // get correct Font properties, the text cursor at a bookmark
            // does not know them directly
			XTextRange textRange = this._xTextCursor.getEnd();
			// Reads the font at the cursor's end range so that inserted text takes the formatting
			// in effect where it lands.
			getCorrectProperties(textRange);

			String existingText = this._xTextCursor.getString();
            xSelectionSupplier.select(this._xTextCursor);

            //
            // Workaround
            //
            int len = 0;
            if (existingText.startsWith("\r\n")) {
        		// Workaround (3), we insert an additional paragraph break before
        	  	this._xTextCursor.getText().insertControlCharacter( this._xTextCursor,
        	  																ControlCharacter.PARAGRAPH_BREAK , false );                        		
        	    xSelectionSupplier.select( this._xTextCursor );
            }
            // When the covered text ends with "\r\n", len - x1 characters are reselected, as in
            // replaceBookmark, so the break is not overwritten.
            if ( existingText.endsWith("\r\n") ) {
            	// the number of marked characters is not correct 
            	len = this._xTextCursor.getString().length(); 
                // In this case we must remove the line break. (Workaround 1)
         	    this._xTextCursor.gotoRange( textRange, false );
                XEnumerationAccess ea = (XEnumerationAccess)UnoRuntime.queryInterface( XEnumerationAccess.class, this._xTextCursor ); 
            	XEnumeration xe = ea.createEnumeration();         	
         	  	int x1 = 0;
                while(xe.hasMoreElements() == true) {
            		xe.nextElement();
            		x1 += 1;
            	}
             	xSelectionSupplier.select( this._xTextCursor );               		
         	  	this._xTextCursor.goRight( (short)0, false );
         	    xSelectionSupplier.select( this._xTextCursor ); 
             	this._xTextCursor.goRight((short)( len - x1 ), true );
             	xSelectionSupplier.select( this._xTextCursor );
            }
        	//
            // Workaround ends
            //

            xSelectionSupplier.select( this._xTextCursor );
            // Replaces the current selection with value; an empty cursor range just inserts it.
            this._xTextCursor.setString(value);

         	    xSelectionSupplier.select( this._xTextCursor );	
 
          	  	setCorrectProperties();

          	  	// Moves past the inserted characters without expanding, ready for the next
          	  	// insertion.
          	  	this._xTextCursor.goRight( (short)value.length(), false );
		} catch (Exception e) { 
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}
		
	}
	
	/**
	 * Inserts a paragraph break at _xTextCursor without absorbing its range, then restores the
	 * font read at the cursor's end so the new paragraph keeps it.
	 */
	public void insertParagraph(long id) throws WordException {
		try {
			XSelectionSupplier xSelectionSupplier = (XSelectionSupplier)   
            UnoRuntime.queryInterface( XSelectionSupplier.class, this._model.getCurrentController() );

            // get correct Font properties, the text cursor at a bookmark
            // does not know them directly
			XTextRange textRange = this._xTextCursor.getEnd();
			getCorrectProperties(textRange);

            xSelectionSupplier.select( this._xTextCursor );
            this._xTextCursor.getText().insertControlCharacter( this._xTextCursor,
            		ControlCharacter.PARAGRAPH_BREAK , false );
        	  	
            xSelectionSupplier.select( this._xTextCursor );

          	 // get original properties 
          	 // see above
          	 // 
          	setCorrectProperties();
          	
          	// goRight(0, false) only drops any expansion, leaving the cursor collapsed for the
          	// next insertion.
          	this._xTextCursor.goRight((short)0, false );

		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}		
		
	}
	
	/**
	 * Places a picture shape at a bookmark, then replaces the bookmark text with a caption through
	 * replaceBookmark. Sizes and offsets are in centimetres. A zero width or height means it is
	 * not fixed. Without a picture file, only the bookmark text becomes a single space.
	 */
	protected synchronized void replaceBookmarkWithPicture(long id,
			String bookmarkName, String pictureFileName, String underline,
			double wantedLeftInCentimeters, double wantedTopInCentimeters,
			double wantedWidthInCentimeters, double wantedHeightInCentimeters)
			throws WordException {
		
		try {			
			XBookmarksSupplier bookmarksSupplier = (XBookmarksSupplier) 
				UnoRuntime.queryInterface( XBookmarksSupplier.class, this._document );

	    	XTextRange textRange = getBookmarkTextRange(bookmarksSupplier, bookmarkName); 
        	if (textRange == null) {
        		return;
        	}

        	this._xTextCursor = textRange.getText().createTextCursor();
            this._xTextCursor.gotoRange( textRange, false );

			XTextDocument docText = (XTextDocument) UnoRuntime.queryInterface(
					XTextDocument.class, this._model);
	    	
			XMultiServiceFactory docServiceFactory = (XMultiServiceFactory) UnoRuntime
					.queryInterface(XMultiServiceFactory.class, docText);

	    	Object graphicShape = null;
	    	graphicShape = docServiceFactory.createInstance("com.sun.star.drawing.GraphicObjectShape");
	    	
			if (pictureFileName != null) {
				// Calculate new picture height and width
				// -----------------------------------------------------
				BufferedImage img = MTUtil.readImage(new File(pictureFileName));

				// Pixel dimensions are used only for their aspect ratio; the image object is
				// dropped right after.
				double picOrigHeight = img.getHeight();
				double picOrigWidth = img.getWidth();

				// Used when both wanted sizes are zero: a 200 x 200 shape, that is 2 mm square in
				// UNO hundredths of a millimetre.
				double wantedWidth = 200;
				double wantedHeight = 200;

				// A fixed height scales the width to the image ratio. Example: 3 cm on a 400 x 200
				// pixel image gives height 3000 and width 3000 / 200 * 400 = 6000.
				if (wantedHeightInCentimeters != 0) {
					// calculate width with correct ratio
					wantedHeight = wantedHeightInCentimeters * 1000;
					wantedWidth = wantedHeight / picOrigHeight * picOrigWidth;
				}

				// A fixed width is applied last, so it wins over a fixed height. Example: 4 cm on
				// that image gives 4000 by 2000.
				if (wantedWidthInCentimeters != 0) {
					wantedWidth = wantedWidthInCentimeters * 1000;
					wantedHeight = wantedWidth / picOrigWidth * picOrigHeight;
				}

				img = null;

				// Configure The Shape
				// -----------------------------------------------------
				XShape  shapeSettings = (XShape) UnoRuntime
						.queryInterface(XShape.class, graphicShape);
				// Centimetres times 1000 give hundredths of a millimetre, the unit of UNO shape
				// sizes and positions.
				shapeSettings.setSize(new Size((int) (wantedWidth), (int) (wantedHeight)));
				
				shapeSettings
						.setPosition(new Point(
								(int) (wantedLeftInCentimeters * 1000),
								(int) (wantedTopInCentimeters * 1000)));

				// Insert the GraphicURL in the BitmapTable.
				// -----------------------------------------------------
				XNameContainer bitmapContainer = (XNameContainer) UnoRuntime
						.queryInterface(XNameContainer.class, docServiceFactory
								.createInstance("com.sun.star.drawing.BitmapTable"));
				// Bitmap table entry name derived from the bookmark name, so each bookmark uses
				// its own entry.
				String testimg = bookmarkName+"_i";
				bitmapContainer.insertByName(testimg, filePathToURL(pictureFileName));

				// Set the Graphic to the Graphic Object
				// -----------------------------------------------------
				XPropertySet  xPropSet = (XPropertySet) UnoRuntime.queryInterface(
						XPropertySet.class, graphicShape);
			
				// The shape takes the GraphicURL from the value read back from the table under
				// that name, not the raw file URL.
				xPropSet.setPropertyValue("GraphicURL", bitmapContainer
						.getByName(testimg));

				// Set the Anchor Type
				// -----------------------------------------------------
				xPropSet.setPropertyValue("AnchorType",
						TextContentAnchorType.AT_PARAGRAPH);
				// With no wrap, body text does not flow beside the paragraph-anchored picture.
				xPropSet.setPropertyValue("TextWrap",
						WrapTextMode.NONE);
			
				// Get the XText of the document
				// -----------------------------------------------------
				XTextContent  xTextContent = (XTextContent) UnoRuntime
						.queryInterface(XTextContent.class, graphicShape);
				// The shape goes into the document's main text at the bookmark cursor with absorb
				// false, so the bookmark text stays for the caption step.
				XText text = docText.getText();

				// insert the graphic shape in the text at the bookmark cursor
				text.insertTextContent(this._xTextCursor, xTextContent, false);
										
			} else {
				// With no picture file, the bookmark text is replaced by a single space.
				underline = " ";
			}

			if (underline == null) {
				underline = " ";
			}
			// Any caption other than a single space gets a trailing "\r\n". Example: "Fig 1"
			// becomes "Fig 1\r\n", which replaceBookmark then handles in its trailing-break
			// branch.
			if (!underline.equalsIgnoreCase(" ")) {
				underline = underline + "\r\n";
			}

			replaceBookmark(id, bookmarkName, underline);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}

	}
	

	/**
	 * Stores the document to the location it was loaded from.
	 */
	protected synchronized void save(long id) throws WordException {
		try {
			XTextDocument textDocument = (XTextDocument) UnoRuntime.queryInterface(
					XTextDocument.class, this._model);
			saveDoc(textDocument);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}
	}
	

	/**
	 * Stores under path, always with the MS-Word format and overwrite on; the filter applies only
	 * when _type is 1.
	 */
	protected synchronized void saveDocument(long id, String path) throws WordException {
		try {
			XTextDocument textDocument = (XTextDocument) UnoRuntime.queryInterface(
					XTextDocument.class, this._model);
			saveDoc(textDocument, path, DocumentFormatEnum.MSWORD, true);
		} catch (Exception e) {
			e.printStackTrace();
			throw new WordException("Exception " + e.getMessage());
		}
	}	

	private synchronized void saveDoc(XTextDocument document, String saveFile,
			DocumentFormatEnum format, boolean overwrite) throws Exception {

		// A null or blank target stores nothing and returns without error.
		if ((saveFile == null) || (saveFile.trim().length() == 0)) {
			return;
		}
		// With overwrite off, an existing file stops the save before anything is written.
		if (!overwrite) {
			File f = new File(saveFile);
			if (f.exists()) {
				throw new Exception("File " + saveFile
						+ " already exists; overwriting disabled.");
			}
		}

		XStorable  storable = (XStorable) UnoRuntime
				.queryInterface(XStorable.class, document);

		String saveFileURL = filePathToURL(saveFile);

		// The array holds one FilterName entry when _type is 1, and is empty otherwise. Example:
		// MSWORD with _type 1 passes its format code "MS Word 97"; with _type 0, storeAsURL gets
		// no filter.
		PropertyValue[] properties = new PropertyValue[_type == 1 ? 1 : 0];
		PropertyValue property = new PropertyValue();
		if (_type == 1) {
			// Set output format.
			property.Name = "FilterName";
			property.Value = format.getFormatCode();
			properties[0] = property;
		}
		storable.storeAsURL(saveFileURL, properties);
	}

	private synchronized void saveDoc(XTextDocument document) throws Exception {
		XStorable  storable = (XStorable) UnoRuntime
				.queryInterface(XStorable.class, document);

		storable.hasLocation();
		// store() writes back to the document's existing location.
		storable.store();
	}
	
	/**
	 * Remembers the flag for the next primOpenDocument and, when a window exists, shows or hides
	 * it at once.
	 */
	public synchronized void setVisible(boolean visible) throws WordException {
		this._isVisible = visible;
		if (this._window != null) {
			this._window.setVisible(visible);
		}
	}

	/**
	 * Drops every office and document reference after terminateApplication, so isActive returns
	 * false and document calls need a new primOpenDocument.
	 */
	public void uninitialize() throws WordException {
		this.terminateApplication();
		this._context = null;
		this._serviceManager = null;
		this._desktop = null;
		this._loader = null;

		this._document = null;
		this._window = null;
		this._fileName = null;
		this._model = null;
	}

	public void terminateApplication() throws WordException {
	}

	protected synchronized void unprotect(long id) throws WordException {
		String msg = "WriterHelper.unprotect( long id ) NOT IMPLEMENTED";
	}

	// BookmarkName wird UTF8-kodiert erwartet und bei fehlender Unicodesuche nochmal konvertiert und probiert
	private XTextRange getBookmarkTextRange( XBookmarksSupplier bookmarksSupplier, String bookmarkName) throws Exception {
		// Looks up a bookmark by name, retrying once with the name converted by
		// MTUtil.convertTo_UTF8_URL_Style; returns its anchor range, or null when neither form
		// exists.
		XTextRange textRange = null;

		XNameAccess bookmarkNames = bookmarksSupplier.getBookmarks();
		Object bmk = null;

		// A missing name raises NoSuchElementException, which here only leaves bmk null so that
		// the second form is tried.
		try {
			bmk = bookmarkNames.getByName( bookmarkName );
		} catch (NoSuchElementException e) {
		}

		if (bmk == null) {
	        bookmarkName = MTUtil.convertTo_UTF8_URL_Style(bookmarkName);
			MTUtil.logprint(11, "getBookmarkTextRange: 2nd try : " + bookmarkName );
			try {
				bmk = bookmarkNames.getByName( bookmarkName );
			} catch (NoSuchElementException e) {
			}

			if (bmk == null) {
				// 2nd try failed, bookmark does not exist
				return null;
			}
		}			

		// The anchor of the bookmark's text content is the range that the callers read, replace or
		// move to.
		XTextContent bookmarkContent = (XTextContent) UnoRuntime.queryInterface( XTextContent.class, bmk );
		textRange = bookmarkContent.getAnchor();

		return textRange;
	}
}

/*
 * Stand-in for com.aspose.words.DocumentBuilder of Aspose.Words (see Document): writes text,
 * paragraphs, pictures and bookmarks at a cursor in the LibreOffice document.
 */
package com.aspose.words;

import com.sun.star.awt.FontSlant;
import com.sun.star.awt.FontWeight;
import com.sun.star.awt.Size;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.graphic.XGraphic;
import com.sun.star.graphic.XGraphicProvider;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.ControlCharacter;
import com.sun.star.text.TextContentAnchorType;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.util.HashMap;
import java.util.Map;

public class DocumentBuilder {
	private final Document _document;
	private final Font _font = new Font();
	private XText _text;
	private XTextCursor _cursor;
	// characters written so far, and where each open bookmark started in that count
	private int _written = 0;
	private final Map<String, Integer> _bookmarkStarts = new HashMap<String, Integer>();

	public DocumentBuilder(Document document) {
		_document = document;
		_text = document._textDocument.getText();
		_cursor = _text.createTextCursor();
		_cursor.gotoStart(false);
	}

	public Font getFont() {
		return _font;
	}

	/**
	 * Moves the cursor to the end of the bookmark.
	 */
	public boolean moveToBookmark(String name) throws Exception {
		XTextRange anchor = new Bookmark(_document, name).content().getAnchor();
		_text = anchor.getText();
		_cursor = _text.createTextCursorByRange(anchor.getEnd());
		return true;
	}

	public void moveToDocumentEnd() {
		_text = _document._textDocument.getText();
		_cursor = _text.createTextCursor();
		_cursor.gotoEnd(false);
	}

	/**
	 * Writes the text with the attributes of getFont(); "\r" starts a new paragraph.
	 */
	public void write(String text) {
		try {
			XTextCursor written = _text.createTextCursorByRange(_cursor.getStart());
			// the cursor selects the new text afterwards
			written.setString(text);
			XPropertySet props = UnoRuntime.queryInterface(XPropertySet.class, written);
			if (_font._bold != null) {
				props.setPropertyValue("CharWeight", Float.valueOf(_font._bold.booleanValue() ? FontWeight.BOLD : FontWeight.NORMAL));
			}
			if (_font._italic != null) {
				props.setPropertyValue("CharPosture", _font._italic.booleanValue() ? FontSlant.ITALIC : FontSlant.NONE);
			}
			_cursor.gotoRange(written.getEnd(), false);
			_written += text.length();
		} catch (com.sun.star.uno.Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Ends the paragraph.
	 */
	public void writeln() throws Exception {
		_text.insertControlCharacter(_cursor, ControlCharacter.PARAGRAPH_BREAK, false);
		_written++;
	}

	/**
	 * Inserts the picture of the file in its own size as a character at the cursor.
	 */
	public Shape insertImage(String fileName) throws Exception {
		XComponentContext context = Document.getContext();
		XGraphicProvider provider = UnoRuntime.queryInterface(XGraphicProvider.class,
				context.getServiceManager().createInstanceWithContext("com.sun.star.graphic.GraphicProvider", context));
		XGraphic graphic = provider.queryGraphic(new PropertyValue[] { Document.property("URL", Document.toURL(fileName)) });
		XPropertySet graphicProps = UnoRuntime.queryInterface(XPropertySet.class, graphic);
		Size size = (Size) graphicProps.getPropertyValue("Size100thMM");
		if (size.Width == 0 || size.Height == 0) {
			// no resolution stored: 96 pixels per inch
			Size pixels = (Size) graphicProps.getPropertyValue("SizePixel");
			size = new Size(pixels.Width * 2540 / 96, pixels.Height * 2540 / 96);
		}
		XMultiServiceFactory factory = UnoRuntime.queryInterface(XMultiServiceFactory.class, _document._component);
		Object picture = factory.createInstance("com.sun.star.text.TextGraphicObject");
		XPropertySet props = UnoRuntime.queryInterface(XPropertySet.class, picture);
		props.setPropertyValue("Graphic", graphic);
		props.setPropertyValue("AnchorType", TextContentAnchorType.AS_CHARACTER);
		props.setPropertyValue("Width", Integer.valueOf(size.Width));
		props.setPropertyValue("Height", Integer.valueOf(size.Height));
		_text.insertTextContent(_cursor, UnoRuntime.queryInterface(XTextContent.class, picture), false);
		return new Shape(props, size);
	}

	public void startBookmark(String name) {
		_bookmarkStarts.put(name, Integer.valueOf(_written));
	}

	/**
	 * Sets the bookmark over the text written since startBookmark of the same name.
	 */
	public void endBookmark(String name) {
		try {
			int length = _written - _bookmarkStarts.remove(name).intValue();
			XTextCursor range = _text.createTextCursorByRange(_cursor.getEnd());
			for (; length > 0; length -= Short.MAX_VALUE) {
				range.goLeft((short) Math.min(length, Short.MAX_VALUE), true);
			}
			Bookmark.insertBookmark(_document, name, _text, range);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

/*
 * Stand-in for com.aspose.words.Bookmark of Aspose.Words (see Document). Paragraph breaks in the
 * text are given and taken as "\r".
 */
package com.aspose.words;

import com.sun.star.container.XNamed;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextCursor;
import com.sun.star.text.XTextRange;
import com.sun.star.uno.UnoRuntime;

public class Bookmark {
	private final Document _document;
	private final String _name;

	Bookmark(Document document, String name) {
		_document = document;
		_name = name;
	}

	public String getName() {
		return _name;
	}

	XTextContent content() throws Exception {
		return UnoRuntime.queryInterface(XTextContent.class, new BookmarkCollection(_document).names().getByName(_name));
	}

	public String getText() throws Exception {
		return content().getAnchor().getString().replace("\r\n", "\r").replace('\n', '\r');
	}

	/**
	 * Replaces the text of the bookmark; the bookmark then spans the new text.
	 */
	public void setText(String text) throws Exception {
		XTextContent bookmark = content();
		XTextRange anchor = bookmark.getAnchor();
		XText xText = anchor.getText();
		XTextCursor cursor = xText.createTextCursorByRange(anchor);
		xText.removeTextContent(bookmark);
		// the cursor selects the new text afterwards; "\r" starts a new paragraph
		cursor.setString(text);
		insertBookmark(_document, _name, xText, cursor);
	}

	static void insertBookmark(Document document, String name, XText xText, XTextRange range) throws Exception {
		XMultiServiceFactory factory = UnoRuntime.queryInterface(XMultiServiceFactory.class, document._component);
		Object bookmark = factory.createInstance("com.sun.star.text.Bookmark");
		UnoRuntime.queryInterface(XNamed.class, bookmark).setName(name);
		xText.insertTextContent(range, UnoRuntime.queryInterface(XTextContent.class, bookmark), true);
	}
}

/*
 * Stand-in for com.aspose.words.BookmarkCollection of Aspose.Words (see Document): the bookmarks
 * of a LibreOffice text document.
 */
package com.aspose.words;

import com.sun.star.container.XIndexAccess;
import com.sun.star.container.XNameAccess;
import com.sun.star.container.XNamed;
import com.sun.star.text.XBookmarksSupplier;
import com.sun.star.text.XTextContent;
import com.sun.star.uno.UnoRuntime;

public class BookmarkCollection {
	private final Document _document;

	BookmarkCollection(Document document) {
		_document = document;
	}

	XNameAccess names() {
		return UnoRuntime.queryInterface(XBookmarksSupplier.class, _document._component).getBookmarks();
	}

	/**
	 * @return the bookmark, null if the document has none of that name
	 */
	public Bookmark get(String name) {
		if (!names().hasByName(name)) {
			return null;
		}
		return new Bookmark(_document, name);
	}

	public Bookmark get(int index) {
		try {
			Object bookmark = UnoRuntime.queryInterface(XIndexAccess.class, names()).getByIndex(index);
			return new Bookmark(_document, UnoRuntime.queryInterface(XNamed.class, bookmark).getName());
		} catch (com.sun.star.uno.Exception e) {
			throw new IndexOutOfBoundsException(e.getMessage());
		}
	}

	public int getCount() {
		return UnoRuntime.queryInterface(XIndexAccess.class, names()).getCount();
	}

	/**
	 * Removes the bookmark; its text stays in the document.
	 */
	public void remove(String name) throws Exception {
		XTextContent bookmark = UnoRuntime.queryInterface(XTextContent.class, names().getByName(name));
		bookmark.getAnchor().getText().removeTextContent(bookmark);
	}
}

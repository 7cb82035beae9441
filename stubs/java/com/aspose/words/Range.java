/*
 * Stand-in for com.aspose.words.Range of Aspose.Words (see Document): the whole text of a
 * document.
 */
package com.aspose.words;

public class Range {
	private final Document _document;

	Range(Document document) {
		_document = document;
	}

	public BookmarkCollection getBookmarks() {
		return new BookmarkCollection(_document);
	}
}

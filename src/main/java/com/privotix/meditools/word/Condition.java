/*
 * Tests a source object against a document and returns true or false.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.documents.Document;

public interface Condition
{
	public boolean isTrueOn(Object source, Document document);

}

package com.privotix.meditools.word;

import com.privotix.meditools.documents.types.EditorType;

import javax.swing.JComponent;

/**
 * Editor type of Word documents. They are edited in the word processor (WordDocumentEditor), so
 * there is no embedded editor component.
 */
public class WordEditorType extends EditorType
{
	public WordEditorType()
	{
	}

	public WordEditorType(String name, String version)
	{
		super(name, version);
	}

	public JComponent createEditorComponent()
	{
		return null;
	}
}

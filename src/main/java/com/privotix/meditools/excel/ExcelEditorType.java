package com.privotix.meditools.excel;

import com.privotix.meditools.documents.types.EditorType;

import javax.swing.JComponent;

/**
 * Editor type of Excel documents. They are edited in the spreadsheet program
 * (ExcelDocumentEditor), so there is no embedded editor component.
 */
public class ExcelEditorType extends EditorType
{
	public ExcelEditorType()
	{
	}

	public ExcelEditorType(String name, String version)
	{
		super(name, version);
	}

	public JComponent createEditorComponent()
	{
		return null;
	}
}

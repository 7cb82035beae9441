/*
 * Editor type for Tinnicur results that supplies no Swing editor, because createEditorComponent
 * returns null.
 */
package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

public class LT5_TinnicurResultXMLEditorType extends EditorType{

	public LT5_TinnicurResultXMLEditorType() {
		super();
	}

	public LT5_TinnicurResultXMLEditorType(String name, String version,String classname) {
		super(name, version);
	}


	@Override
	public JComponent createEditorComponent() {
		return null;
	}
}

/*
 * Editor type for Tinnicur results whose createEditorComponent returns null, so it supplies no
 * Swing editor component.
 */
package com.privotix.meditools.documents.types;

import javax.swing.JComponent;

public class TinnicurResultEditorType extends EditorType{

	public TinnicurResultEditorType() {
		super();
	}

	public TinnicurResultEditorType(String name, String version) {
		super(name, version);
	}


	@Override
	public JComponent createEditorComponent() {
		return null;
	}
}

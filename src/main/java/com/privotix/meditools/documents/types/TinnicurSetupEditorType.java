/*
 * Editor type for Tinnicur setups that builds a new LT5_TinnicurSetupXMLEditor on each request and
 * hands out its main Swing component.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.appl.lt5.LT5_TinnicurSetupXMLEditor;

import javax.swing.JComponent;

public class TinnicurSetupEditorType extends EditorType{

	public TinnicurSetupEditorType() {
		super();
	}

	public TinnicurSetupEditorType(String name, String version) {
		super(name, version);
	}


	@Override
	public JComponent createEditorComponent() {
		LT5_TinnicurSetupXMLEditor editor = new LT5_TinnicurSetupXMLEditor();
		return editor.getMainComponent();
	}
}

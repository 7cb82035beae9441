/*
 * Gives the client setup its editing form: each call to createEditorComponent builds a new
 * LT5_ClientSetupXMLEditor and returns only that editor's main component.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.appl.lt5.LT5_ClientSetupXMLEditor;
import javax.swing.JComponent;

public class LT5_ClientSetupXMLEditorType extends EditorType {

	public LT5_ClientSetupXMLEditorType() {
		super();
	}

	public LT5_ClientSetupXMLEditorType(String name, String version) {
		super(name, version);
	}

	/**
	 * The form of the client setup.
	 */
	@Override
	public JComponent createEditorComponent() {
		LT5_ClientSetupXMLEditor editor = new LT5_ClientSetupXMLEditor();
		return editor.getMainComponent();
	}
}

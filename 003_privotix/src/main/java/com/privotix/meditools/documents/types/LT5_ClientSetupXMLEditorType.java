package com.privotix.meditools.documents.types;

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
		throw new UnsupportedOperationException("gap");
	}
}

/*
 * Editor type whose component is the form of an LT5_TrainerSetupXMLEditor. The constructors only
 * pass the name and version to EditorType, and the form itself comes from createEditorComponent.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.appl.lt5.LT5_TrainerSetupXMLEditor;

import javax.swing.JComponent;

public class LT5_TrainerSetupXMLEditorType extends EditorType {

	public LT5_TrainerSetupXMLEditorType() {
		super();
	}

	public LT5_TrainerSetupXMLEditorType(String name, String version) {
		super(name, version);
	}

	/**
	 * Each call creates a new LT5_TrainerSetupXMLEditor and returns its main component.
	 */
	@Override
	public JComponent createEditorComponent() {
		LT5_TrainerSetupXMLEditor editor = new LT5_TrainerSetupXMLEditor();
		return editor.getMainComponent();
	}
}

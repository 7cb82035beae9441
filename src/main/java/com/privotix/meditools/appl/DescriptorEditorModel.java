package com.privotix.meditools.appl;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;

/**
 * Model des Deskriptoreditors eines Dokumenteneditors: haelt den Deskriptor und die
 * {@link DescriptorEditorView}, die als Reiter im Editorfenster angezeigt wird.
 */
public class DescriptorEditorModel
{
	private DocumentDescriptor descriptor_ = null;

	private boolean isWriteAccess_ = false;

	private DescriptorEditorView view_ = null;

	public DescriptorEditorModel(DocumentDescriptor descriptor, boolean isWriteAccess)
	{
		descriptor_ = descriptor;
		isWriteAccess_ = isWriteAccess;
	}

	public DocumentDescriptor getDocumentDescriptor()
	{
		return descriptor_;
	}

	/**
	 * Uebernimmt einen neuen Deskriptor und baut die Ansicht damit neu auf.
	 */
	public void setDocumentDescriptor(DocumentDescriptor descriptor)
	{
		descriptor_ = descriptor;
		if (view_ != null)
			view_.updateView();
	}

	/** Die Ansicht wird beim ersten Aufruf erzeugt */
	public DescriptorEditorView getView()
	{
		if (view_ == null)
			view_ = new DescriptorEditorView(this, isWriteAccess_);
		return view_;
	}

	/**
	 * Schreibt die Eingaben der Ansicht in den Deskriptor; ohne Ansicht bleibt er unveraendert.
	 */
	public void updateDescriptor()
	{
		// Die Stammdaten behalten ihren Typ: die Ansicht weist ihn als neuen Namen zurueck
		if (view_ != null && !Database.TYP_STAMMDATEN.equalsIgnoreCase(descriptor_.getDocumenttype()))
			view_.updateDescriptor(descriptor_);
	}

	@Override
	public void finalize() throws Throwable
	{
		super.finalize();
		view_ = null;
		descriptor_ = null;
	}
}

package com.privotix.meditools.appl.lt5;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.XMLEditor;
import com.privotix.meditools.documents.LT5_WTTResultXMLDocument;

import java.awt.Component;

/**
 * Editor of an LT5 WTT result: the result list and its analysis. Printing goes through the
 * document (XMLEditor).
 */
public class LT5_WTTResultXMLDocumentEditorModel extends XMLEditor {

	public LT5_WTTResultXMLDocumentEditorModel(PartOfModelHierarchy model, LT5_WTTResultXMLDocument doc) {
		super(model, doc);
	}

	/**
	 * An existing editor of the document is reused and takes the write access of the calling
	 * document.
	 */
	public static LT5_WTTResultXMLDocumentEditorModel getInstance(PartOfModelHierarchy model, LT5_WTTResultXMLDocument doc) {
		DocumentEditor newInstance = getInstance(doc.getId());
		if (newInstance instanceof LT5_WTTResultXMLDocumentEditorModel)
			newInstance.getDocument().setWriteAccess(doc.isWriteAccess());
		if (newInstance instanceof LT5_WTTResultXMLDocumentEditorModel)
			return (LT5_WTTResultXMLDocumentEditorModel) newInstance;
		return new LT5_WTTResultXMLDocumentEditorModel(model, doc);
	}

	public ApplicationView createView() {
		return new LT5_WTTResultXMLDocumentEditorView(this, getDisplay(), (LT5_WTTResultXMLDocument) getDocument());
	}

	public Component createDocumentPanel(LT5_WTTResultXMLDocument doc, boolean isPrinterDevice) {
		return new LT5_WTTResultDocumentPanel(doc, isPrinterDevice);
	}

	public Component createAnalysisPanel(LT5_WTTResultXMLDocument doc, boolean isPrinterDevice) {
		return new LT5_WTTResultAnalysisPanel(doc, isPrinterDevice);
	}
}

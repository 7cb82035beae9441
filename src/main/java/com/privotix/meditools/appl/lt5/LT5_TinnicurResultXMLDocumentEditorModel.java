/*
 * Editor model for the result document: it creates the editor view and the panel that renders the
 * document, and it handles printing and print preview through a previewable object. getInstance
 * reuses an editor already registered under the document's id. Before reusing it, getInstance
 * copies the write access of the calling document onto it.
 */
package com.privotix.meditools.appl.lt5;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.XMLEditor;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.documents.LT5_TinnicurResultXMLDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LT5_TinnicurResultXMLDocumentEditorModel extends XMLEditor {

	public LT5_TinnicurResultXMLDocumentEditorModel(PartOfModelHierarchy model, XMLDocument doc) {
		super(model, doc);
	}

	/**
	 * Gets new instance if necessary. Additionally ensures, that if an existing instance is used, the writeAccess is set in accordance
	 * with the value of the calling document.
	 */

	public static LT5_TinnicurResultXMLDocumentEditorModel getInstance(PartOfModelHierarchy model, LT5_TinnicurResultXMLDocument doc) {
		String id = doc.getId();
		// A registered editor of another type is ignored, and a fresh model is built for this
		// document.
		DocumentEditor newInstance = getInstance(id);
		if (newInstance instanceof LT5_TinnicurResultXMLDocumentEditorModel) {
			newInstance.getDocument().setWriteAccess(doc.isWriteAccess());
		}
		if (newInstance instanceof LT5_TinnicurResultXMLDocumentEditorModel) {
			return (LT5_TinnicurResultXMLDocumentEditorModel) newInstance;
		}
		// Otherwise create new one
		return new LT5_TinnicurResultXMLDocumentEditorModel(model, doc);
	}

	/**
	 * Creates the view for the result document
	 */

	public ApplicationView createView() {
		LT5_TinnicurResultXMLDocumentEditorView view = new LT5_TinnicurResultXMLDocumentEditorView(this, getDisplay(),
				(LT5_TinnicurResultXMLDocument) getDocument());
		return view;
	}

	public Component createDocumentPanel(LT5_TinnicurResultXMLDocument doc, boolean isPrinterDevice) {
		return new LT5_TinnicurResultDocumentPanel(doc, isPrinterDevice);
	}

	public Component createAnalysisPanel(LT5_TinnicurResultXMLDocument doc, boolean isPrinterDevice) {
		return null;
	}

	public void print() {
		final Component tv = getTopView();
		// Printing runs on a separate thread. Any exception is logged and shown to the user in a
		// warning dialog over the top view.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Previewable pc = createPreviewable();
					pc.printRequest();
					tv.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
					MTUtil.showMessageDialog(tv,
							Messages.getString("LT5_ResultXMLDocumentEditorModel.0000") + ":\n" + e.getMessage(),
							Messages.getString("LT5_ResultXMLDocumentEditorModel.0001"), JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		t.start();
	}

	public void printPreview() {
		Previewable pc = createPreviewable();
		PrintPreview preview = new PrintPreview(this, pc, true, true, false, false);
		addApplicationToDesktop(preview);
	}

	/**
	 * Each call builds a new previewable from the current document, so print and preview each get
	 * their own instance.
	 */
	public LT5_TinnicurResultXMLDocumentPreview createPreviewable() {
		return new LT5_TinnicurResultXMLDocumentPreview(this, (LT5_TinnicurResultXMLDocument) getDocument());
	}
}

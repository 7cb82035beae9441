package com.privotix.meditools.appl.bup;

import com.privotix.meditools.appl.print.DocumentPagesPreview;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.documents.BupTrainingsProtocolDocument;

/**
 * Druckvorschau und Druck eines Dokuments (BupTrainingsProtocolDocument): Kopf- und Fusszeile auf jeder Seite, dazwischen
 * die Panels des Editors im Druckmodus.
 */
public class BupTrainingsProtocolDocumentPreview extends DocumentPagesPreview
{
    protected BupTrainingsProtocolEditorModel _model = null;

    private BupTrainingsProtocolDocument    _doc = null;

    public BupTrainingsProtocolDocumentPreview(BupTrainingsProtocolEditorModel model, BupTrainingsProtocolDocument doc)
    {
        super(doc, "BupTrProt");
        _model = model;
        _doc = doc;
	}

	@Override
	protected void printPages() 
	{
		BupTrainingsProtocolDocumentPanel pProtocol = (BupTrainingsProtocolDocumentPanel)_model.createDocumentPanel(_doc, true);
		boolean isNextPage = true;
		while (isNextPage) 
		{
			Page page = newPage();
			pProtocol.setFont(page.getActualFont());
			pProtocol.setPage(page);
			// paintContent returns true once all content is drawn
			isNextPage = !pProtocol.paintContent(0, (int)headerHeight_, (int)page.getWidth(), contentHeight(page));
			appendPage(page);
		}
	}
}

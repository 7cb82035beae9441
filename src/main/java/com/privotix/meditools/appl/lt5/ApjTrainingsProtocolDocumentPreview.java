package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.appl.print.DocumentPagesPreview;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.documents.ApjTrainingsProtocolDocument;

/**
 * Druckvorschau und Druck eines Dokuments (ApjTrainingsProtocolDocument): Kopf- und Fusszeile auf jeder Seite, dazwischen
 * die Panels des Editors im Druckmodus.
 */
public class ApjTrainingsProtocolDocumentPreview extends DocumentPagesPreview
{
    protected ApjTrainingsProtocolEditorModel _model = null;

    private ApjTrainingsProtocolDocument    _doc = null;

    public ApjTrainingsProtocolDocumentPreview(ApjTrainingsProtocolEditorModel model, ApjTrainingsProtocolDocument doc)
    {
        super(doc, "ApjTrProt");
        _model = model;
        _doc = doc;
	}

	@Override
	protected void printPages() 
	{
		ApjTrainingsProtocolDocumentPanel pProtocol = (ApjTrainingsProtocolDocumentPanel)_model.createDocumentPanel(_doc, true);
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

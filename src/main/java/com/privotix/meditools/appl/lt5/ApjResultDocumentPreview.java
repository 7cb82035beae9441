package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.appl.print.DocumentPagesPreview;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.documents.ApjResultDocument;

/**
 * Druckvorschau und Druck eines Dokuments (ApjResultDocument): Kopf- und Fusszeile auf jeder Seite, dazwischen
 * die Panels des Editors im Druckmodus.
 */
public class ApjResultDocumentPreview extends DocumentPagesPreview
{
    protected ApjResultDocumentEditorModel _model = null;

    private ApjResultDocument    _doc = null;

    public ApjResultDocumentPreview(ApjResultDocumentEditorModel model, ApjResultDocument doc)
    {
        super(doc, "ApjRes");
        _model = model;
        _doc = doc;
	}

	@Override
	protected void printPages() 
	{
		ApjResultDocumentPanel pResult = (ApjResultDocumentPanel)_model.createDocumentPanel(_doc, true);
		boolean isNextPage = true;
		while (isNextPage) 
		{
			Page page = newPage();
			pResult.setFont(page.getActualFont());
			pResult.setPage(page);
			// paintContent returns true once all content is drawn
			isNextPage = !pResult.paintContent(0, (int)headerHeight_, (int)page.getWidth(), contentHeight(page));
			appendPage(page);
		}
		ApjResultAnalysisPanel pAnalysis = (ApjResultAnalysisPanel)_model.createAnalysisPanel(_doc, true);
		isNextPage = true;
		while (isNextPage) 
		{
			Page page = newPage();
			pAnalysis.setFont(page.getActualFont());
			pAnalysis.setPage(page);
			// paintContent returns true once all content is drawn
			isNextPage = !pAnalysis.paintContent(0, (int)headerHeight_, (int)page.getWidth(), contentHeight(page));
			appendPage(page);
		}
	}
}

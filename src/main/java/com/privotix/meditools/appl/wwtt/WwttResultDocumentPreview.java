package com.privotix.meditools.appl.wwtt;

import com.privotix.meditools.appl.print.DocumentPagesPreview;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.documents.WwttResultDocument;

/**
 * Druckvorschau und Druck eines Dokuments (WwttResultDocument): Kopf- und Fusszeile auf jeder Seite, dazwischen
 * die Panels des Editors im Druckmodus.
 */
public class WwttResultDocumentPreview extends DocumentPagesPreview
{
    protected WwttResultDocumentEditorModel _model = null;

    private WwttResultDocument    _doc = null;

    public WwttResultDocumentPreview(WwttResultDocumentEditorModel model, WwttResultDocument doc)
    {
        super(doc, "WwttRes");
        _model = model;
        _doc = doc;
	}

	@Override
	protected void printPages() 
	{
		WwttResultDocumentPanel pResult = (WwttResultDocumentPanel)_model.createDocumentPanel(_doc, true);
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
		WwttResultStatisticsPanel pStatistics = (WwttResultStatisticsPanel)_model.createAnalysisPanel(_doc, true);
		isNextPage = true;
		while (isNextPage) 
		{
			Page page = newPage();
			pStatistics.setFont(page.getActualFont());
			pStatistics.setPage(page);
			// paintContent returns -1 when the page end is reached
			isNextPage = pStatistics.paintContent(0, (int)headerHeight_, (int)page.getWidth(), contentHeight(page)) < 0;
			appendPage(page);
		}
		// Grafik: eine Seite mit der Abbildung in Seitenbreite
		Page page = newPage();
		WwttResultGraphicPanel pGraphic = (WwttResultGraphicPanel)_model.createGraphicPanel(_doc, true);
		pGraphic.setPage(page);
		page.movePen(0.0f, headerHeight_ + 10);
		int size = Math.min((int)page.getWidth(), contentHeight(page) - 10);
		page.layoutJComponent(pGraphic, size, size);
		appendPage(page);
	}
}

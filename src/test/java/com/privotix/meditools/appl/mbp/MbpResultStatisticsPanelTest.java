package com.privotix.meditools.appl.mbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.MbpResultDocument;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.io.File;

import org.junit.Test;

/**
 * X08: a MediBalance Pro session export (config and samples file) read as a result document, its
 * statistics laid out on a print page, without a screen.
 */
public class MbpResultStatisticsPanelTest
{
	@Test
	public void sessionExportGivesAResultWhoseStatisticsArePrinted() throws Exception
	{
		MbpResultList list = new MbpResultList();
		for (File f : MbpResultList.getMbpFileList(new File(getClass().getResource("/mbp").toURI()).getPath()))
			list.addFile(f);
		assertEquals(1, list.size());
		MbpResultDocument doc = new MbpResultDocument(list.get(0).getBytes(), new DocumentDescriptor(), new PersonDescriptor());
		MbpResultStatisticsPanel panel = new MbpResultStatisticsPanel(doc, true);
		Page page = new Page(new PageFormat());
		page.setFont("Arial", Font.PLAIN, 10);
		panel.setFont(page.getActualFont());
		panel.setPage(page);
		assertTrue(panel.paintContent(0, 50, page.getWidth(), page.getHeight() - 50));
	}
}

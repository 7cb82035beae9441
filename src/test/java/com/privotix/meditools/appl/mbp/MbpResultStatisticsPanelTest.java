package com.privotix.meditools.appl.mbp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.MbpResultDocument;

import java.awt.Font;
import java.awt.print.PageFormat;
import java.io.File;

import org.junit.Test;

/**
 * A MediBalance Pro session export (config and samples file) read as a result document, its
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

	/**
	 * The configuration of another file of the same session is merged in: its new channel is taken
	 * over, and a channel that both hold stays once.
	 */
	@Test
	public void configurationsOfOneSessionAreMerged() throws Exception
	{
		String x = "***0:x***CoP x***true***true***[{0:x}]***###", y = "***0:y***CoP y***true***true***[{0:y}]***###";
		ChannelSetConfiguration config = new ChannelSetConfiguration(("###" + x).getBytes());
		config.integrate(new ChannelSetConfiguration(("###" + x + y).getBytes()));
		assertEquals("###" + x + y, new String(config.getBytes()));
	}
}

/*
 * Reads the first MBP session file once and tests a ChannelPictureRule on it in two ways. The
 * first test checks its sizing through an OleWordDocument that only records the picture size. The
 * second drives its panel, built on the event thread, through fields found by their text and
 * buttons found by their action command, while a polling thread closes the colour chooser.
 */
package com.privotix.meditools.word;

import static org.junit.Assert.assertEquals;

import com.privotix.meditools.appl.mbp.MbpResultList;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.MbpResultDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.MbpResultDocumentType;
import com.privotix.msword.OleWordDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chart rule of a channel-set template (the MediBalance Pro session export of the test data):
 * its editing panel in the Word template editor and the picture it puts into a report.
 */
public class ChannelPictureRuleTest
{
	private static MbpResultDocument doc;

	@BeforeClass
	public static void read() throws Exception
	{
		MbpResultList list = new MbpResultList();
		// new File(URI) accepts only file URIs, so the resources must lie unpacked on disk;
		// list.get(0) below needs at least one MBP file there.
		for (File f : MbpResultList.getMbpFileList(new File(ChannelPictureRuleTest.class.getResource("/mbp").toURI()).getPath()))
			list.addFile(f);
		doc = new MbpResultDocument(list.get(0).getBytes(), new DocumentDescriptor(), new PersonDescriptor());
	}

	/** A rule with only a height inserts the chart with the width of its 3:2 picture. */
	@Test
	public void heightAloneGivesTheWidth() throws Exception
	{
		ChannelPictureRule rule = new ChannelPictureRule();
		rule.getXChannelInput().setSource(" TimeStamp");
		rule.getYChannelInputList().add(new ChannelPictureRuleInput());
		rule.getYChannelInputList().get(0).setSource("MBP01001");
		// A width of 0 leaves the width to the picture's 3:2 shape, so a height of 10 cm gives 10
		// × 3 / 2 = 15 cm.
		rule.setWantedWidthInCentimeters(0);
		rule.setWantedHeightInCentimeters(10);
		final double[] size = new double[2];
		// The array lets the anonymous class hand back the size from the last call.
		rule.process(new Entry("chart", rule), new OleWordDocument()
		{
			@Override
			public void replaceBookmarkWithPicture(String bookmark, String file, String underline, double left, double top, double width,
					double height)
			{
				size[0] = width;
				size[1] = height;
			}
		}, doc, null);
		assertEquals(15, size[0], 1e-9);
		assertEquals(10, size[1], 1e-9);
	}

	/**
	 * In the panel a width with a decimal comma and an empty height are taken when a row is
	 * added; a colour choice that is cancelled keeps the row's colour.
	 */
	@Test
	public void panelTakesTypedSizesAndKeepsColourOnCancel() throws Exception
	{
		DocumentType.addDocumentType(new MbpResultDocumentType("MBP", "1.0", MbpResultDocumentType.MIMETYPE, "MBP", null, null, false, true));
		TemplateDescriptor td = new TemplateDescriptor();
		td.setDestinationMimetype(MbpResultDocumentType.MIMETYPE);
		td.setChannelSetConfiguration(doc.getChannelSetConfiguration());
		ChannelPictureRule rule = new ChannelPictureRule();
		rule.setTemplateDescriptor(td);
		rule.getYChannelInputList().add(new ChannelPictureRuleInput());
		Color colour = rule.getYChannelInputList().get(0).getColor();
		JPanel panel = new JPanel(new BorderLayout());
		SwingUtilities.invokeAndWait(() -> rule.createRulePanel(panel));
		SwingUtilities.invokeAndWait(() -> {
			// The fields are found by their current values, 12.0 for the width and 8.0 for the
			// height, as the asserts below show.
			text(panel, "12.0").setText("12,5");
			text(panel, "8.0").setText("");
		});
		// the colour chooser is closed as soon as it shows
		new Thread(() -> {
			// Polls every 100 ms, for about ten seconds at most, for a showing dialog that holds a
			// JColorChooser; if none shows, the thread just ends.
			for (int i = 0; i < 100; i++, sleep())
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && find(w, JColorChooser.class) != null)
					{
						// Disposing the dialog on the event thread closes the chooser without a
						// choice.
						SwingUtilities.invokeLater(w::dispose);
						return;
					}
		}).start();
		SwingUtilities.invokeAndWait(() -> button(panel, "yColor 0").doClick());
		// The typed sizes are read when a row is added, so this click must come after the edits;
		// the list then has two rows.
		SwingUtilities.invokeAndWait(() -> button(panel, "addY").doClick());
		assertEquals(12.5, rule.getWantedWidthInCentimeters(), 0);
		assertEquals(0, rule.getWantedHeightInCentimeters(), 0);
		assertEquals(colour, rule.getYChannelInputList().get(0).getColor());
		assertEquals(2, rule.getYChannelInputList().size());
	}

	/**
	 * Restores the interrupt flag instead of dropping it.
	 */
	private static void sleep()
	{
		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Matches the exact text; when nothing matches it gives null, and the caller's setText then
	 * throws.
	 */
	private static JTextComponent text(Container c, String value)
	{
		return find(c, JTextComponent.class, t -> t.getText().equals(value));
	}

	private static AbstractButton button(Container c, String command)
	{
		return find(c, AbstractButton.class, b -> command.equals(b.getActionCommand()));
	}

	private static <T> T find(Container c, Class<T> type)
	{
		return find(c, type, t -> true);
	}

	/**
	 * Searches depth-first in component order: each child is tested before its own children, the
	 * first match wins, and null means none.
	 */
	private static <T> T find(Container c, Class<T> type, java.util.function.Predicate<T> test)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}

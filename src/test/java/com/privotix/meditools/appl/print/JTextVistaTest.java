package com.privotix.meditools.appl.print;

import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.print.PageFormat;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * The print preview cuts a component into pages at blank rows.
 */
public class JTextVistaTest
{
	/** A component without a single blank row, three pages long, is still cut into pages that follow each other */
	@Test(timeout = 10000)
	public void cutsAComponentWithoutBlankRows() throws Exception
	{
		PageFormat format = new PageFormat();
		JPanel panel = new JPanel();
		panel.setSize(new Dimension(200, (int) format.getImageableHeight() * 3));
		JTextVista vista = new JTextVista(panel, format);
		int end = 0;
		for (int i = 0; i < vista.getRectanglesSize(); i++)
		{
			assertTrue(vista.getRectangle(i).height > 0);
			assertTrue(vista.getRectangle(i).y >= end);
			end = vista.getRectangle(i).y + vista.getRectangle(i).height;
		}
		assertTrue(end > format.getImageableHeight() * 2);
	}
}

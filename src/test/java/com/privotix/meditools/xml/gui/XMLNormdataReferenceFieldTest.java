/*
 * Connects a reference field's blind panel to the schwelle attribute (70) of a DOM element and
 * shows it in a frame with its threshold field. It then opens that field's menu by a synthetic
 * right-button release and checks the menu items. Picking 80 % must update both the attribute and
 * the shown text.
 */
package com.privotix.meditools.xml.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.privotix.meditools.normdata.Normdata;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The threshold of a norm data reference field, chosen in the context menu of its threshold field
 * (right click), as a form connects them: the stored threshold comes through the blind panel.
 */
public class XMLNormdataReferenceFieldTest
{
	@Test(timeout = 30000)
	public void contextMenuOfTheThresholdFieldStoresTheChosenPercentileRank() throws Exception
	{
		Normdata.initialize(null);
		final Element node = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("Referenz");
		node.setAttribute("schwelle", "70");
		final XMLNormdataReferenceField field = new XMLNormdataReferenceField();
		final NormdataThresholdField shown = new NormdataThresholdField(field, "%");
		final JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				JPanel panel = new JPanel();
				panel.add(field);
				panel.add(shown);
				panel.add(field._blindPanel);
				frame.getContentPane().add(panel);
				frame.pack();
				frame.setVisible(true);
				// Connecting comes before the click, so the menu is built with the stored
				// threshold.
				field._blindPanel.connect(node.getAttributeNode("schwelle"), true, true);
				// The popupTrigger argument is true, so isPopupTrigger holds on any platform; the
				// event is dispatched at once, inside this run.
				shown.dispatchEvent(new MouseEvent(shown, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true,
						MouseEvent.BUTTON3));
			}
		});
		// the stored threshold differs from the standard (50) and is shown
		assertEquals("70%", shown.getText());
		JPopupMenu menu = null;
		for (Window w : Window.getWindows())
			if (menu == null && w.isShowing())
				menu = find(w, JPopupMenu.class);
		assertNotNull(menu);
		// the ranks of the norm data, the standard and the stored one
		String items = "";
		for (Component c : menu.getComponents())
			items += ((JMenuItem) c).getText() + (((JMenuItem) c).isSelected() ? "*" : "") + ",";
		// Each item reads as its text plus * when selected: 70 % is the selected stored value, and
		// 50 % is the standard.
		assertEquals("0 %,20 %,50 %,70 %*,80 %,100 %,", items);
		// Index 4 is 80 % in the order above: 0, 20, 50, 70, 80.
		final JMenuItem eighty = (JMenuItem) menu.getComponent(4);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				eighty.doClick();
			}
		});
		// The attribute keeps the bare number, the field appends % directly, and the menu items
		// put a space before it.
		assertEquals("80", node.getAttribute("schwelle"));
		assertEquals("80%", shown.getText());
		frame.dispose();
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Component c, Class<T> type)
	{
		// A component counts only while it is showing, and the component itself is tested before
		// its children.
		if (type.isInstance(c) && c.isShowing())
			return (T) c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
			{
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}
}

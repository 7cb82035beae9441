package com.privotix.meditools.xml.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Paints a thin border under a XMLFormattedTextField to be able to don't
 * misplace the characters the user enters.
 */
public class MakerBorder extends AbstractBorder {
	private static final long serialVersionUID = 1L;
	/**
	 * The symbol height is also the bottom inset, the only space the marks use.
	 */
	private int _symbolHeight = 3;
	private int _symbolWidth = 7;
	private Color _color = Color.BLACK;

	public MakerBorder(final int fontWidth) {
		this(fontWidth, null);
	}

	/**
	 * 
	 * @param fontWidth
	 *            Indicates the font's width so the marks can be arranged under each character of the textField.
	 * @param color
	 *            The color for the marks.
	 */
	public MakerBorder(final int fontWidth, final Color color) {
		// fontWidth must be positive: paintBorder takes a remainder by it and steps its loop by
		// it.
		_symbolWidth = fontWidth;
		if (color != null) {
			_color = color;
		}
	}

	@Override
	public Insets getBorderInsets(final Component c, final Insets insets) {
		return computeInsets(insets);
	}

	@Override
	public Insets getBorderInsets(final Component c) {
		return computeInsets(new Insets(0, 0, 0, 0));
	}

	/**
	 * Only the bottom inset is used, it has the height of the symbols.
	 * 
	 * @param insets
	 * @return
	 */
	private Insets computeInsets(final Insets insets) {
		insets.left = 0;
		insets.top = 0;
		insets.right = 0;
		insets.bottom = _symbolHeight;
		return insets;
	}

	@Override
	public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
		final Insets insets = getBorderInsets(c);
		final Color oldColor = g.getColor();
		// The translation makes drawing use component-relative coordinates. It is undone at the
		// end.
		g.translate(x, y);
		g.setColor(_color);
		Graphics cg = g.create();
		// Clipping limits the ticks to the bottom inset band.
		cg.setClip(insets.left, height - insets.bottom, width - insets.left, insets.bottom);
		int ypos, xpos;
		// The start is aligned down to a multiple of the symbol height. For example, height 19 and
		// inset 3 give 16 - 16 % 3 = 15; the clip hides the part above 16.
		final int starty = height - insets.bottom - (height - insets.bottom) % _symbolHeight;
		final int startx = insets.left - (insets.left) % _symbolWidth;
		for (ypos = starty; height - ypos > 0; ypos += _symbolHeight) {
			for (xpos = startx; width - xpos > 0; xpos += _symbolWidth) {
				// One vertical tick every _symbolWidth pixels puts a mark under each character
				// cell.
				cg.drawLine(xpos, ypos, xpos, ypos + _symbolHeight);
			}
		}
		cg.dispose();
		g.translate(-x, -y);
		g.setColor(oldColor);
	}

}

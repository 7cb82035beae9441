/*
 * Paints only the bottom edge of a line border: it draws thickness horizontal lines in lineColor,
 * upward from the component's last pixel row, and then restores the previous graphics color.
 */
package com.privotix.meditools.xml.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

/**
 * Rahmen eines Listeneintrags: nur die untere Linie in der angegebenen Farbe und Staerke.
 */
public class ListBorder extends LineBorder
{
  private static final long serialVersionUID = 1L;

  public ListBorder( Color color, int thickness )
  {
    super( color, thickness );
  }

  public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
  {
    Color oldColor = g.getColor();
    g.setColor( lineColor );
    // With y 0, height 20 and thickness 2, rows 19 and 18 are drawn; a thickness of 0 draws
    // nothing.
    for ( int i = 0; i < thickness; i++ )
      g.drawLine( x, y + height - 1 - i, x + width - 1, y + height - 1 - i );
    g.setColor( oldColor );
  }
}

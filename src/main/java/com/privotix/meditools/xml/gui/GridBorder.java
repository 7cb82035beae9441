/*
 * Draws a LineBorder as four filled strips, each as thick as the line, along the component's
 * edges, and restores the previous graphics color afterwards.
 */
package com.privotix.meditools.xml.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

public class GridBorder extends LineBorder{

	private static final long serialVersionUID = 3636963207503309073L;

	public GridBorder(Color col) {
		super(col);
	}
	
	/*
	 * paint the four edges of the border in the line color
	 */
	public void paintBorder(Component c,
            Graphics g,
            int x,
            int y,
            int width,
            int height) {
		Color oldColor=g.getColor();
	g.setColor(getLineColor());
	int t=getThickness();
	// The top and bottom strips span the full width and the side strips the full height, so each
	// corner is painted twice.
	g.fillRect(x,y,width,t);
	g.fillRect(x+width-t,y,t,height);
	g.fillRect(x,y+height-t,width,t);
	g.fillRect(x,y,t,height);
	g.setColor(oldColor);
	}

}

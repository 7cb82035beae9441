package com.privotix.meditools.xml.gui;

import com.privotix.meditools.MediTools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.SystemColor;

import javax.swing.AbstractButton;
import javax.swing.Icon;

/**
 * An icon that draws a cross only while its button is selected. It must be painted on an
 * AbstractButton, because paintIcon casts to it.
 */
public class GridIcon implements Icon {
	int height_;
	int width_;
	Color color_;
	int inset_;
	/**
	 * 
	 * @param width The Width of this Icon in pixels
	 * @param height The height  of the Icon in pixels
	 * @param color the color which the icon should be displayed with.
	 * @param inset inset for the cross
	 */
	public GridIcon(int width, int height, Color color, int inset){
		super();
		height_=height;
		width_=width;
		color_=color;
		inset_=inset;
	}
	
	public void setColor(Color color){
		color_=color;
	}
	
	public Color getColor(){
		return color_;
	}
	
	public void setInset(int inset){
		inset_=inset;
	}
	
	public int getInset(){
		return inset_;
	}
	
	
	
	public int getIconHeight() {
		return height_;
	}

	public int getIconWidth() {
		return width_;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		AbstractButton b=(AbstractButton) c;
		//store the old color
		Color oldCol=g.getColor();
		//clear the area
		g.setColor(b.getBackground());
		// The whole icon area is cleared first, so deselecting erases a previously drawn cross.
		g.fillRect(x, y, width_, height_);
		if(b.isSelected()){
			if(b.isEnabled()){
				g.setColor(color_);
			}
			else
				{g.setColor(SystemColor.textInactiveText);
				
				}
			//set a scaled stroke width
			Stroke os=((Graphics2D) g).getStroke();
			((Graphics2D) g).setStroke(new BasicStroke(MediTools.guiScale(1)));
			// Each diagonal is drawn twice, one pixel apart, to make it thicker. inset_ narrows
			// the cross horizontally on both sides.
			g.drawLine(x+inset_+1, y, x+width_-inset_, y+height_-1);
			g.drawLine(x+inset_, y+height_-1, x+width_-inset_-1, y);
			g.drawLine(x+inset_, y, x+width_-inset_-1, y+height_-1);
			g.drawLine(x+inset_+1, y+height_-1, x+width_-inset_, y);
			//reset the stroke
			((Graphics2D) g).setStroke(os);
		}
		g.setColor(oldCol);

	}



}

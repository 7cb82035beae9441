/*
 * Swing slider look for the audiogram sliders: it draws a dotted light-grey line at the track
 * centre and a diamond thumb in the ear colour, or light grey without a full license. getYPosOf
 * and getXPosOfTrack expose the slider's own geometry so XMLAudiogrammPanel can place its grid and
 * curve points exactly where the thumbs sit.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.security.LicenseManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicSliderUI;

public class XMLAudiogrammSliderUI extends BasicSliderUI {
	/**
	 * The dash pattern is 1 unit on and 2 off, scaled like the line width.
	 */
	private BasicStroke stroke = new BasicStroke(MediTools.guiScale(1.0F), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, new float[]{MediTools.guiScale(1.0F),MediTools.guiScale(2.0F)}, 0f);
	private Color _color = null;

	public XMLAudiogrammSliderUI(XMLSlider slider, Color color) {
		super(slider);
		_color = color;
	}

	@Override
	public void paint( Graphics g, JComponent c )
	{
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, 
				RenderingHints.VALUE_ANTIALIAS_ON );
		// Antialiasing is set before super.paint so the track and thumb it triggers are drawn
		// smoothed.
		super.paint( g, c );
	}

	/**
	 * @return y position of the given value on the track
	 */
	public int getYPosOf(int value) {
		// The result is in slider-local coordinates; callers add the slider's bounds.y.
		return yPositionForValue(value);
	}

	/**
	 * @return x position of the track center
	 */
	public int getXPosOfTrack() {
		int x= trackRect.x + trackRect.width / 2;
		return x;
	}

	@Override
	protected Dimension getThumbSize()
	{
		return new Dimension( MediTools.guiScale(11), MediTools.guiScale(11) );
	}

	@Override
	public void paintTrack( Graphics g )
	{
		Graphics2D g2d = (Graphics2D)g;

		// Draw track
		Stroke old = g2d.getStroke();
		g2d.setStroke(stroke);
		g2d.setPaint(Color.LIGHT_GRAY);
		int x= getXPosOfTrack();

		if ( slider.getOrientation() == SwingConstants.HORIZONTAL ) {
			// In horizontal orientation only this message is printed and no track is drawn.
			System.err.println("Horizontal Audioslider not implemented");
		} else {
			g2d.drawLine(x,contentRect.y,x,contentRect.y + contentRect.height);
		}
		g2d.setStroke(old);
	}

	@Override
	public void paintThumb( Graphics g )
	{
		Graphics2D g2d = (Graphics2D)g;
		Color oc = g2d.getColor();
		if(LicenseManager.isLicensedFull()) {
			g2d.setColor(_color);
		} else {
			g2d.setColor(Color.LIGHT_GRAY);
		}

		GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		
		int xM = getXPosOfTrack();
		// With the unscaled 11-pixel thumb, the diamond reaches 5 pixels either side of the track
		// centre.
		int xL = xM - (thumbRect.width/2);
		int xR = xM + (thumbRect.width/2);
		
		int yT = thumbRect.y;
		int yM = thumbRect.y+(thumbRect.height/2);
		// The -1 keeps the bottom point inside the thumb rectangle.
		int yB = thumbRect.y+thumbRect.height-1;

		shape.moveTo(xL,yM);
		shape.lineTo(xM,yT);
		shape.lineTo(xR,yM);
		shape.lineTo(xM,yB);
		shape.closePath();
		g2d.fill( shape );
		g2d.setColor( oc );
	}
}

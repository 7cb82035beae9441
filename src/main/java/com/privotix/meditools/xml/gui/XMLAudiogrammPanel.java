/*
 * Builds a tone-audiogram entry panel with one vertical slider per frequency for each ear, right
 * ear first and then left, and paints an audiogram chart around them. The no-argument constructor
 * creates every slider with its value text field and attribute tag name. The value constructor
 * then finds the sliders by their order among the panel's components and sets them. paintComponent
 * uses the same order: the first half of the XMLSlider components belong to the right ear and the
 * second half to the left. It reads each slider's bounds and XMLAudiogrammSliderUI positions to
 * place grid lines, labels, curves and the 500 to 4k band, and every slider change triggers a
 * repaint.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.security.LicenseManager;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.ArrayList;

import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * XMLAudiogrammPanel ist das Gui-Element zur Eingabe von Tonaudiogrammen.
 * 
 */
public class XMLAudiogrammPanel extends XMLPanel implements ChangeListener {

	private static final long serialVersionUID = 1L;

	/**
	 * The labels serve three purposes: they form the suffix of each slider's tag name, they are
	 * the x-axis text, and paintComponent matches "500" and "4k" by string to find the band edges.
	 */
	public static final String FreqLabel[] = { "125", "250", "500", "750", "1k", "1.5k", "2k", "3k", "4k", "6k", "8k" };
	// Angezeigte Frequenzen
	private static final boolean freqUsed[] = { true, true, true, true, true, true, true, true, true, true, true };

	// Zwischenfrequenzen
	private static final boolean shift[] = { false, false, false, true, false, true, false, true, false, true, false };

	/**
	 * All sliders use this range; because the sliders are inverted, Min_dB is drawn at the top and
	 * Max_dB at the bottom.
	 */
	public static final int Min_dB = -10;
	public static final int Max_dB = 130;

	private final int _majorTickSpacing = 10;
	private final int _minorTickSpacing = 5;

	/**
	 * Each array is indexed from 0 once per slider of its ear, so it needs at least as many
	 * entries as that ear has sliders (11 while freqUsed is all true); a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public XMLAudiogrammPanel(Integer[] valuesRight, Integer[] valuesLeft) {
		this();
		Component cl[];
		Component c;
		Integer v;
		ArrayList<XMLSlider> clSlider;
		int ixFirstRightEarComp, ixFirstLeftEarComp;
		int ixLastRightEarComp, ixLastLeftEarComp;
		int ixC, ixV;

		// Spalten fuer die Audiogrammslider finden
		cl = getComponents();
		clSlider = new ArrayList<XMLSlider>();
		for (int ixca = 0; ixca < cl.length; ixca++) {
			c = cl[ixca];
			if (c instanceof XMLSlider) {
				clSlider.add((XMLSlider) c);
			}
		}
		// With 22 sliders, the right ear uses indices 0..10 and the left ear uses 11..21.
		ixFirstRightEarComp = 0;
		ixLastRightEarComp = (clSlider.size() / 2) - 1;
		ixFirstLeftEarComp = clSlider.size() / 2;
		ixLastLeftEarComp = (clSlider.size() - 1);

		// Slider fuer rechtes Ohr setzen
		ixV = 0;
		for (ixC = ixFirstRightEarComp; ixC <= ixLastRightEarComp; ixC++) {
			c = clSlider.get(ixC);
			v = valuesRight[ixV];
			((XMLSlider) c).setValue(v);
			ixV++;
		}

		// Slider fuer linkes Ohr setzen
		ixV = 0;
		for (ixC = ixFirstLeftEarComp; ixC <= ixLastLeftEarComp; ixC++) {
			c = clSlider.get(ixC);
			v = valuesLeft[ixV];
			((XMLSlider) c).setValue(v);
			ixV++;
		}
	}

	public XMLAudiogrammPanel() {

		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		JTextField text;
		XMLSlider slider;
		Color col = null;
		Dimension d = new Dimension();
		ArrayList<String> dBValueList = new ArrayList<String>();
		boolean enable;

		for (int ixV = Min_dB; ixV < Max_dB; ixV = ixV + _minorTickSpacing) {
			dBValueList.add(Integer.toString(ixV));
		}

		c.gridx = 1;
		c.gridy = 1;

		// gridx is not reset between the two sides, so the right ear occupies columns 1..11 and
		// the left ear columns 12..22, all in one row.
		for (int ixSide = 0; ixSide < 2; ixSide++) {
			c.insets = new Insets(0, MediTools.guiScale(70), MediTools.guiScale(30), 0);
			for (int ixFreq = 0; ixFreq < FreqLabel.length; ixFreq++) {

				// fields
				text = new JTextField();
				d = new Dimension(MediTools.guiScale(25), MediTools.guiScale(20));
				text.setMinimumSize(d);
				text.setPreferredSize(d);
				text.setMaximumSize(d);
				// The text field goes in row 2, directly under its slider in row 1 of the same
				// column.
				c.gridy = 2;
				if (freqUsed[ixFreq])
					add(text, c);

				// we use a slider with a JTextField holding the value
				slider = new XMLSlider(JSlider.VERTICAL, Min_dB, Max_dB, 0, shift[ixFreq], text);
				if (ixSide == 0) {
					// This produces tag names such as "Body/Proband/Audiogramm@right1k".
					slider.setTagName("Body/Proband/Audiogramm@right" + FreqLabel[ixFreq]);
					col = Color.red;
				}
				else {
					slider.setTagName("Body/Proband/Audiogramm@left" + FreqLabel[ixFreq]);
					col = Color.blue;
				}
				// Without a full license, grey replaces the ear colour;
				// XMLAudiogrammSliderUI.paintThumb checks the license again on every paint.
				if(!LicenseManager.isLicensedFull())
					col = Color.GRAY;
				slider.addChangeListener(this);

				slider.setMajorTickSpacing(_majorTickSpacing);
				// 5 / 5 gives a minor spacing of 1, so snapToTicks lets the thumb stop on every
				// whole dB value.
				slider.setMinorTickSpacing(_minorTickSpacing / 5);
				slider.setPaintTicks(false);
				slider.setPaintLabels(false);
				slider.setInverted(true);
				slider.setSnapToTicks(true);
				d = new Dimension(MediTools.guiScale(25), MediTools.guiScale(300));
				slider.setMinimumSize(d);
				slider.setPreferredSize(d);
				slider.setMaximumSize(d);
				// A non-opaque slider leaves the panel's grid and curves visible behind it.
				slider.setOpaque(false);
				
				// lock, if not licensed full
				enable = LicenseManager.isLicensedFull();
				slider.setEnabled(enable);
				slider.setVisible(freqUsed[ixFreq]);
				

				// setup the UI for something fancy
				slider.setUI(new XMLAudiogrammSliderUI( slider, col ));

				c.gridy = 1;
				if (freqUsed[ixFreq])
					add(slider, c);
				c.insets = new Insets(0, MediTools.guiScale(5), MediTools.guiScale(30), 0);
				c.gridx++;
			}
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The super call clears the background first, so the chart is drawn on a fresh surface
		// each time.
		super.paintComponent(g);
		Component cl[];
		Component c;
		ArrayList<Component> clSlider;
		int ixComp, ixLabel;

		// Spalten fuer die Audiogrammslider finden
		cl = this.getComponents();
		clSlider = new ArrayList<Component>();
		for (int ixca = 0; ixca < cl.length; ixca++) {
			c = cl[ixca];
			if (c instanceof XMLSlider) {
				clSlider.add(c);
			}
		}
		
		// ranges of the slider components belonging to one ear
		int ixFirstRightEarComp = 0;
		int ixLastRightEarComp = (clSlider.size() / 2) - 1;
		int ixFirstLeftEarComp = clSlider.size() / 2;
		int ixLastLeftEarComp = (clSlider.size() - 1);
		
		// find some coordinates of the sliders
		Rectangle rr0 = clSlider.get(ixFirstRightEarComp).getBounds();
		Rectangle rr1 = clSlider.get(ixLastRightEarComp).getBounds();
		Rectangle rl0 = clSlider.get(ixFirstLeftEarComp).getBounds();
		c = clSlider.get(ixLastLeftEarComp);
		Rectangle rl1 = c.getBounds();
		
		Graphics2D g2d = (Graphics2D) g;
		// The last left-ear slider's UI serves as the y mapping for the scale; this works because
		// every slider has the same size and range.
		XMLAudiogrammSliderUI ui = (XMLAudiogrammSliderUI) ((XMLSlider) c).getUI();
		FontMetrics metrics = g2d.getFontMetrics();
		int fontHight = metrics.getHeight();

		Color col = Color.BLACK;
		int yOff = 0;
		int xOff = 0;

		int xEnd = 0;
		int yEnd = 0;
		int ticLength = MediTools.guiScale(7);
		String title = null;
		
		// draw Meta Title
		String metatitle = Messages.getString("XMLAudiogrammPanel.0001");
		Font oFont = g2d.getFont();
		g2d.setFont(oFont.deriveFont(Font.BOLD).deriveFont((float)(oFont.getSize()*1.3)));
		metrics = g2d.getFontMetrics();
		// The title is centred 20 scaled pixels to the right of the last right-ear slider, 45
		// scaled pixels above the slider tops.
		g2d.drawString(metatitle, 
				(rr1.x + MediTools.guiScale(20) + rr1.width) - metrics.stringWidth(metatitle)/2,
				rl0.y - MediTools.guiScale(45)
				);
		
		g2d.setFont(oFont);
		metrics = g2d.getFontMetrics();

		// draw the scales for both ears
		for (int ixEar = 0; ixEar < 2; ixEar++) {
			// setup data for left or right, depending on loop var
			if (ixEar == 0) {
				xOff = rr0.x;
				xEnd = rr1.x + rr1.width;
				// Both ears take their vertical extent from rl0, because all sliders sit in the
				// same grid row.
				yOff = rl0.y;
				yEnd = rl0.y + rl0.height;
				col = Color.RED;
				title = Messages.getString("XMLAudiogrammPanel.0002");
			}
			else {
				xOff = rl0.x;
				xEnd = rl1.x + rl1.width;
				yOff = rl0.y;
				yEnd = rl0.y + rl0.height;
				col = Color.BLUE;
				title = Messages.getString("XMLAudiogrammPanel.0003");
			}
			
			// speech recognition area indications			
			Rectangle indicationRectangle = new Rectangle();
			// The band starts at the 30 dB line and reaches down to the bottom of the slider row;
			// its x and width are set in the label loop below.
			indicationRectangle.y = yOff + ((XMLAudiogrammSliderUI)((XMLSlider) c).getUI()).getYPosOf(30);
			indicationRectangle.height = yEnd - indicationRectangle.y;			
			
			// draw scale boxes
			int xr0 = xOff - 1 - MediTools.guiScale(40);
			int xw = xEnd - xr0;
			xw += MediTools.guiScale(20);
			int yt0 = yOff - 1 - MediTools.guiScale(5)-MediTools.guiScale(20);
			int yh = yEnd - yt0;
			yh += MediTools.guiScale(5) + MediTools.guiScale(20);
			g2d.setColor(Color.WHITE);
			g2d.fillRect(xr0, yt0, xw, yh);
			g2d.setColor(Color.BLACK);
			g2d.drawRect(xr0, yt0, xw, yh);
			g2d.drawRect(xOff - 1, yOff - 1, xEnd - xOff + 2, yEnd - yOff + 1);

			// draw the title		
			oFont = g2d.getFont();
			g2d.setFont(oFont.deriveFont(Font.BOLD));
			metrics = g2d.getFontMetrics();
			g2d.drawString(title, xr0 + xw / 2 - metrics.stringWidth(title) / 2, yOff - MediTools.guiScale(5));
			g2d.setFont(oFont);
			metrics = g2d.getFontMetrics();

			// draw the y-axis scale
			for (int ixV = Min_dB; ixV <= Max_dB; ixV += 10) {
				String t;
				int y = yOff + ui.getYPosOf(ixV);
				int x = xOff;
				// make 0 more visible
				if (ixV == 0) {
					g2d.setColor(Color.BLACK);
					// A second line one pixel lower makes the 0 dB line two pixels thick.
					g2d.drawLine(x, y + 1, xEnd, y + 1);
				}
				else {
					g2d.setColor(Color.LIGHT_GRAY);
				}
				// horizontal grid line
				g2d.drawLine(x, y, xEnd, y);

				// scale marks
				g2d.setColor(Color.BLACK);
				g2d.drawLine(x - ticLength, y, x, y);

				// scale values
				x = x - ticLength - MediTools.guiScale(5);
				t = Integer.toString(ixV);
				int xtl = metrics.stringWidth(t);
				// Moving the baseline down a third of the font height roughly centres the number
				// on its grid line.
				y = y + (int) (((double) fontHight / 3) * 1);
				g2d.drawString(t, x - xtl, y);
			}

			// Draw scale title
			String t = Messages.getString("XMLAudiogrammPanel.0004");
			int xtl = metrics.stringWidth(t);
			g2d.drawString(t, xOff - ticLength - MediTools.guiScale(5) - xtl, yOff - (int) (((double) fontHight / 3) * 1));

			// draw x-axis scale
			if (ixEar == 0) {
				ixComp = 0;
			}
			else {
				// take first component for left ear
				ixComp = ixFirstLeftEarComp;
			}

			// cache last x, y position for easy line drawing
			ArrayList<Integer> oldPos = new ArrayList<Integer>();
			// The value -1 marks that there is no previous point yet, so no curve segment is drawn
			// at the first frequency.
			oldPos.add(-1);
			oldPos.add(-1);

			// take first component for audiogram labelling loop
			for (ixLabel = 0; ixLabel < FreqLabel.length; ixLabel++) {
				if (freqUsed[ixLabel]) {
					XMLSlider slider = (XMLSlider) clSlider.get(ixComp);

					ui = (XMLAudiogrammSliderUI) slider.getUI();

					ixComp++;

					Rectangle bounds = slider.getBounds();
					// Tick marks, labels and curve points all use the track centre, so they line
					// up with the thumb.
					int x = bounds.x + ui.getXPosOfTrack();
					int y = bounds.y + bounds.height;

					// draw x-axis scale marks
					g2d.setColor(Color.BLACK);
					g2d.drawLine(x, y, x, y + ticLength);

					t = FreqLabel[ixLabel];
					xtl = metrics.stringWidth(t);

					// draw entry label below x-axis
					g2d.drawString(t, x - xtl / 2, y + ticLength + fontHight);

					// the speech recognition area starts at 500Hz ...
					if(FreqLabel[ixLabel].equalsIgnoreCase("500")) {
						indicationRectangle.x = bounds.x + ui.getXPosOfTrack();								
					}
					// ... and ends at 4kHz
					if(FreqLabel[ixLabel].equalsIgnoreCase("4k")) {
						indicationRectangle.width = (bounds.x + ui.getXPosOfTrack())-indicationRectangle.x;
					}

					// draw graph data as lines between old and this position (if position is valid)

					y = bounds.y + ui.getYPosOf(slider.getValue());
					if (oldPos.get(0) != -1 && oldPos.get(1) != -1) {
						g2d.setColor(col);
						g2d.drawLine(oldPos.get(0), oldPos.get(1), x, y);
					}
					oldPos.set(0, x);
					oldPos.set(1, y);
				} // used?
			} // all frequencies
			// draw x-axis title
			g2d.setColor(Color.BLACK);
			t = Messages.getString("XMLAudiogrammPanel.0005");
			xtl = metrics.stringWidth(t);
			g2d.drawString(t, xEnd, yEnd + ticLength + fontHight);
			
			// draw speech recognition area indication
			Composite oldComp = g2d.getComposite();
			// The band is filled at 50% alpha so the grid and curves stay visible through it.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.5));// draw transparency
			g2d.setColor(new Color(0xff, 0xff, 0xa0));		
			g2d.fillRect(indicationRectangle.x, indicationRectangle.y, indicationRectangle.width, indicationRectangle.height);
			Stroke oldStroke = g2d.getStroke();
			// A 3-pixel stroke outlines the top and both sides of the band; the bottom edge is not
			// drawn.
			g2d.setStroke(new BasicStroke(3.0F));
			g2d.drawLine((int)indicationRectangle.x, (int)indicationRectangle.y, (int)indicationRectangle.x+(int)indicationRectangle.width, (int)indicationRectangle.y);
			g2d.drawLine((int)indicationRectangle.x, (int)indicationRectangle.y, (int)indicationRectangle.x, (int)indicationRectangle.y+(int)indicationRectangle.height);
			g2d.drawLine((int)indicationRectangle.x+(int)indicationRectangle.width, (int)indicationRectangle.y, (int)indicationRectangle.x+(int)indicationRectangle.width, (int)indicationRectangle.y+(int)indicationRectangle.height);
			// Stroke and composite are restored so later painting, including the child sliders, is
			// unaffected.
			g2d.setStroke(oldStroke);
			g2d.setComposite(oldComp);
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Any slider move repaints the whole panel, so the ear curves follow the thumbs.
		this.repaint();
	}

}

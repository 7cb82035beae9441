/*
 * Draws a sway-analysis plot for an MbpResultDocument: a header with the person and the start
 * time, a legend, the x/y sway trace, the sway centre, circles for the mean and maximum radius,
 * and rectangles for the horizontal and vertical radii, all on symmetric labelled axes. paint
 * stores the Graphics2D, the value-to-pixel scale and the origin offsets in fields, and xv2p,
 * yv2p, getStringWidth, hLine and filledBox read those fields. Call those helpers only during or
 * after a paint. For a printer device sizes are used unchanged, while on screen they pass through
 * the GUI scale and a margin is reserved.
 */
package com.privotix.meditools.appl.mbp;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.channelsets.ChannelSet;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.MbpResultDocument;
import com.privotix.utilities.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.swing.JComponent;

public class MbpResultSwayAnalysisPanel extends JComponent {
    private static final long serialVersionUID = 1L;

    private MbpResultDocument _doc = null;
    private Graphics2D _g2 = null;
    private boolean _isPrinterDevice = false;
    /**
     * Partition index used for every channel lookup in paint; it stays 0 unless package code sets
     * it.
     */
    int _ixPartition = 0;

    public MbpResultSwayAnalysisPanel(MbpResultDocument doc, boolean isPrinterDevice) {
	super();
	_isPrinterDevice = isPrinterDevice;
	setFont(new Font("Dialog", Font.PLAIN, scale(12)));
	_doc = doc;
    }

    /**
     * Printer output uses sizes as given; screen output converts them through MediTools.guiScale.
     */
    int scale(int v) {
	if (_isPrinterDevice)
	    return v;
	else
	    return MediTools.guiScale(v);
    }

    public void setPage(Page page) {
    }

    /**
     * Draws with _g2, so it needs a prior paint call.
     */
    void hLine(int x1, int x2, int y, Color color) {
	_g2.setColor(color);
	_g2.drawLine(x1, y, x2, y);
    }

    /**
     * Width and height are absolute differences, and the box is always drawn from (xLeft, yTop).
     */
    void filledBox(int xLeft, int yTop, int xRight, int yBottom, Color color, boolean withBorder) {
	int width = Math.abs(xRight - xLeft);
	int height = Math.abs(yBottom - yTop);
	_g2.setColor(color);
	_g2.fillRect(xLeft, yTop, width, height);
	if (withBorder) {
	    _g2.setColor(Color.BLACK);
	    _g2.drawRect(xLeft, yTop, width, height);
	}
    }

    /**
     * Pixels per value unit, and the pixel position of value (0, 0); paint sets all three before
     * drawing the plot.
     */
    double _scale = 0;
    int _xpOff = 0, _ypOff = 0;

    private int xv2p(double v) {
	// The int cast truncates toward zero.
	return _xpOff + (int) (v * _scale);
    }

    private int yv2p(double v) {
	// Negated because screen y grows downward; with _ypOff 200 and _scale 2, v = 10 maps to pixel
	// 180.
	return _ypOff + (int) (-v * _scale);
    }

    public int getStringWidth(String text) {
	int width = _g2.getFontMetrics().stringWidth(text);
	return width;
    }

    @Override
    public void paint(Graphics g) {
	// Kept in a field so the helpers draw on the current graphics.
	_g2 = (Graphics2D) g;
	_g2.setFont(new Font("SansSerif", Font.PLAIN, 11));
	_g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	_g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	_g2.setColor(Color.black);
	_g2.setBackground(Color.white);
	_g2.clearRect(0, 0, getWidth(), getHeight());

	int th = _g2.getFontMetrics().getHeight();
	int x = 0;
	int y = 0;
	int width = getWidth();
	int height = getHeight();

	// On screen a 10-unit margin is kept on each side, but print output uses the whole area.
	if (!_isPrinterDevice) {
	    x += scale(10);
	    y += scale(10);
	    width -= scale(20);
	    height -= scale(20);
	}

	PersonDescriptor pd = _doc.getPersonDescriptor();
	MbpResult result = _doc.getResult();
	ChannelSet channelSet = result.getChannelSet();

	// drawString places text by its baseline, so y moves down one text height plus 3 before each
	// header line.
	y += 3 + th;
	_g2.drawString(String.format("Schwankungsanalyse:   %s, %s (%d), %s ", pd.getLastName(), pd.getFirstName(),
		pd.intId(), Util.dateTimeFormat.format(result.getStartDate().getTime())), x, y);

	y += 3 + th;

	// The plot is a square whose side is the smaller of the width and the remaining height; for
	// width 600, height 500 and y 40 the side is 460, and the origin sits at x+230, y+230.
	double pRange = Math.min(width, height - y);
	width = (int) pRange;
	height = (int) pRange;
	_xpOff = x + width / 2;
	_ypOff = y + height / 2;

	// sway trace channels (x / y)
	String xChannelId = MbpResult.createID(1001);
	String yChannelId = MbpResult.createID(1002);

	// Without both trace channels in the partition, only the "Keine Samples" message is drawn.
	if (channelSet.existsId(_ixPartition, xChannelId) && channelSet.existsId(_ixPartition, yChannelId)) {
	    Double xValues[] = channelSet.getChannelById(_ixPartition, xChannelId).getValues();
	    Double yValues[] = channelSet.getChannelById(_ixPartition, yChannelId).getValues();

	    // sway statistics channels
	    double xSwayCenter = channelSet.getChannelById(_ixPartition, MbpResult.createID(10))
		    .getValue(0);
	    double ySwayCenter = channelSet.getChannelById(_ixPartition, MbpResult.createID(11))
		    .getValue(0);
	    double meanSwayRadius = channelSet
		    .getChannelById(_ixPartition, MbpResult.createID(12)).getValue(0);
	    double meanHorizontalSwayRadius = channelSet
		    .getChannelById(_ixPartition, MbpResult.createID(13))
		    .getValue(0);
	    double meanVerticalSwayRadius = channelSet
		    .getChannelById(_ixPartition, MbpResult.createID(14)).getValue(0);
	    double maxSwayRadius = channelSet.getChannelById(_ixPartition, MbpResult.createID(15))
		    .getValue(0);
	    double maxHorizontalSwayRadius = channelSet
		    .getChannelById(_ixPartition, MbpResult.createID(16)).getValue(0);
	    double maxVerticalSwayRadius = channelSet
		    .getChannelById(_ixPartition, MbpResult.createID(17)).getValue(0);

	    String unit = channelSet.getChannelById(_ixPartition, xChannelId).getUnit();


	    Color colorGraph = Color.gray, colorMeanSway = Color.orange, colorMeanHvSway = Color.blue, colorMaxSway = Color.pink, colorMaxHvSway = Color.green, colorSwayCenter = Color.red;
	    
	    // _ypOff is already fixed, so the legend lands in the upper-left of the plot square; each
	    // entry moves down one text height and draws a 10-unit sample line a third of a text
	    // height above the baseline.
	    int ll = scale(20);
	    y += th;
	    _g2.setColor(colorGraph);
	    _g2.drawLine(x + scale(10), y - th / 3, x + ll, y - th / 3);
	    _g2.setColor(Color.black);
	    _g2.drawString("Messverlauf", x + ll + scale(5), y);
	    
	    y += th;
	    _g2.setColor(colorMeanSway);
	    _g2.drawLine(x + scale(10), y - th / 3, x + ll, y - th / 3);
	    _g2.setColor(Color.black);
	    _g2.drawString("Durchs. Schwankung", x + ll + scale(5), y);
	    
	    y += th;
	    _g2.setColor(colorMeanHvSway);
	    _g2.drawLine(x + scale(10), y - th / 3, x + ll, y - th / 3);
	    _g2.setColor(Color.black);
	    _g2.drawString("Durchs. Schw. (hor./vert.)", x + ll + scale(5), y);
	    
	    y += th;
	    _g2.setColor(colorMaxSway);
	    _g2.drawLine(x + scale(10), y - th / 3, x + ll, y - th / 3);
	    _g2.setColor(Color.black);
	    _g2.drawString("Max. Schwankung", x + ll + scale(5), y);
	    
	    y += th;
	    _g2.setColor(colorMaxHvSway);
	    _g2.drawLine(x + scale(10), y - th / 3, x + ll, y - th / 3);
	    _g2.setColor(Color.black);
	    _g2.drawString("max. Schw. (hor./vert.)", x + ll + scale(5), y);
	    
	    y += th;
	    _g2.setColor(colorSwayCenter);
	    _g2.fillOval(x + scale(10), y - th/2, th/2, th/2);
	    _g2.setColor(Color.black);
	    _g2.drawString("Schwerpunkt", x + ll + scale(5), y);

	    // The extremes start at 0, so the range always contains the origin; vMax is the largest
	    // excursion in any direction, for example 12 for x in [-3, 7] and y in [-12, 4].
	    double xMax = 0, yMax = 0, yMin = 0, xMin = 0;
	    for (Double v : xValues) {
		if (v > xMax)
		    xMax = v;
		if (v < xMin)
		    xMin = v;
	    }

	    for (Double v : yValues) {
		if (v > yMax)
		    yMax = v;
		if (v < yMin)
		    yMin = v;
	    }
	    double vMax = Math.max(Math.max(xMax, yMax), Math.max(-xMin, -yMin));

	    // This rounds 12 up to 15, so vRange is 30 and a 460-pixel square gives about 15.33 pixels
	    // per unit.
	    vMax = getNiceMax(vMax);

	    double vRange = 2 * vMax;
	    _scale = pRange / vRange;

	    _g2.setColor(Color.gray);
	    // The trace length comes from xValues, and yValues is read at the same index.
	    int xp1 = xv2p(xValues[0]), yp1 = yv2p(yValues[0]);
	    for (int ixV = 1; ixV < xValues.length; ixV++) {
		int xp2 = xv2p(xValues[ixV]), yp2 = yv2p(yValues[ixV]);
		_g2.drawLine(xp1, yp1, xp2, yp2);
		xp1 = xp2;
		yp1 = yp2;
	    }

	    _g2.setColor(Color.cyan);
	    // The dot diameter is a fixed 10 pixels, not scaled with the data.
	    int r = 10;
	    _g2.fillOval(xv2p(0) - r / 2, yv2p(0) - r / 2, r, r);

	    _g2.setColor(Color.red);
	    _g2.fillOval(xv2p(xSwayCenter) - r / 2, yv2p(ySwayCenter) - r / 2, r, r);

	    _g2.setColor(Color.orange);
	    r = (int) (meanSwayRadius * _scale);
	    // drawOval takes the top-left of the bounding box, so the code subtracts the radius from x
	    // and adds it to y, because the y axis is flipped.
	    _g2.drawOval(xv2p(xSwayCenter - meanSwayRadius), yv2p(ySwayCenter + meanSwayRadius), 2 * r, 2 * r);

	    _g2.setColor(Color.pink);
	    r = (int) (maxSwayRadius * _scale);
	    _g2.drawOval(xv2p(xSwayCenter - maxSwayRadius), yv2p(ySwayCenter + maxSwayRadius), 2 * r, 2 * r);

	    _g2.setColor(Color.blue);
	    // Half-widths are the horizontal radius and half-heights are the vertical radius, both
	    // centred on the sway centre.
	    _g2.drawRect(xv2p(xSwayCenter - meanHorizontalSwayRadius), yv2p(ySwayCenter + meanVerticalSwayRadius),
		    (int) (meanHorizontalSwayRadius * 2 * _scale), (int) (meanVerticalSwayRadius * 2 * _scale));

	    _g2.setColor(Color.green);
	    _g2.drawRect(xv2p(xSwayCenter - maxHorizontalSwayRadius), yv2p(ySwayCenter + maxVerticalSwayRadius),
		    (int) (maxHorizontalSwayRadius * 2 * _scale), (int) (maxVerticalSwayRadius * 2 * _scale));

	    _g2.setColor(Color.black);
	    _g2.drawLine(xv2p(0), yv2p(0), xv2p(0), yv2p(vMax));
	    _g2.drawLine(xv2p(0), yv2p(0), xv2p(vMax), yv2p(0));

	    _g2.drawLine(xv2p(0), yv2p(0), xv2p(0), yv2p(-vMax));
	    _g2.drawLine(xv2p(0), yv2p(0), xv2p(-vMax), yv2p(0));

	    // Ticks run from 0 to 0.9·vMax; with vMax 15 the step is 1.5, giving ticks 0, 1.5, ...,
	    // 13.5, while the vMax end carries the unit label.
	    int nbTics = 10;
	    double vTicDiff = vMax / nbTics;
	    int ticLen = 5;
	    for (int ixTic = 0; ixTic < nbTics; ixTic++) {
		double vT = vTicDiff * ixTic;
		String t = formatTic(vT);
		int sWidth = getStringWidth(t);
		_g2.drawLine(xv2p(vT), yv2p(0), xv2p(vT), yv2p(0) + ticLen);
		_g2.drawString(t, xv2p(vT) - sWidth / 2, yv2p(0) + ticLen + th);

		_g2.drawLine(xv2p(0), yv2p(vT), xv2p(0) - ticLen, yv2p(vT));
		// Labels are right-aligned left of the y axis and moved down th/3 to sit roughly centred
		// on the tick.
		_g2.drawString(t, xv2p(0) - ticLen - sWidth, yv2p(vT) + th / 3);

		// Zero is drawn only once, not mirrored.
		if (vT != 0) {
		    vT = -vT;
		    t = formatTic(vT);
		    sWidth = getStringWidth(t);
		    _g2.drawLine(xv2p(vT), yv2p(0), xv2p(vT), yv2p(0) + ticLen);
		    _g2.drawString(t, xv2p(vT) - sWidth / 2, yv2p(0) + ticLen + th);

		    _g2.drawLine(xv2p(0), yv2p(vT), xv2p(0) - ticLen, yv2p(vT));
		    _g2.drawString(t, xv2p(0) - ticLen - sWidth, yv2p(vT) + th / 3);
		}
	    }

	    String t = String.format("[%s]", unit);
	    int sWidth = getStringWidth(t);
	    // Equals vMax, the far positive end of both axes.
	    double vT = vTicDiff * nbTics;
	    _g2.drawString(t, xv2p(vT) - sWidth - 3, yv2p(0) - ticLen);
	    _g2.drawString(t, xv2p(0) + ticLen, yv2p(vT) + th);

	} else {
	    // y is already past the header, so the text goes just above it.
	    _g2.drawString("Keine Samples", x, y - 2);
	}
    }

    /**
     * Rounds up to 1, 1.5, 2.5, 5 or 10 times a power of ten; 12 gives exponent 1, norm 1.2,
     * result 15. A zero input returns 1 so the scale never divides by zero.
     */
    private double getNiceMax(double vMax) {
	vMax = Math.abs(vMax);
	if (vMax == 0)
	    return 1.0;
	double log10 = Math.log10(vMax);
	double exponent = Math.floor(log10);
	double floor10 = Math.pow(10, exponent);
	double norm = vMax / floor10;
	double nice = 0;

	if (norm <= 1.0)
	    nice = 1.0;
	else if (norm <= 1.5)
	    nice = 1.5;
	else if (norm <= 2.5)
	    nice = 2.5;
	else if (norm <= 5)
	    nice = 5;
	else
	    nice = 10;

	nice *= floor10;
	return nice;
    }

    private String formatTic(double v) {
	// Keeps 6 significant digits and drops trailing zeros in plain notation, so 1.5000000000000002
	// prints as 1.5 and 0.0 as 0.
	return BigDecimal.valueOf(v).round(new MathContext(6)).stripTrailingZeros().toPlainString();
    }
}

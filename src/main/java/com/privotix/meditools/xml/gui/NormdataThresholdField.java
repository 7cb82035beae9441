package com.privotix.meditools.xml.gui;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.normdata.NormTable;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This TextField is used to show the threshold value for the normdata reference/target setting. It
 * is only painted when the threshold differs from the standard threshold.
 * 
 */
public class NormdataThresholdField extends JTextField implements NormdataThresholdValueListener, XMLBlindPanel.XMLBlindPanelCallback {
	private static final long serialVersionUID = -678833332514182759L;

	/**
	 * The threshold value which is currently used
	 */
	private int _thresholdValue;
	/**
	 * The standard threshold value for this kind of usage. This constant varies depending on whether this text
	 * field shall show the target threshold value or the reference threshold value.</br> If {@link #_thresholdValue} and this value
	 * are equal then the threshold is not displayed.
	 */
	private int _stdThreshold;
	/**
	 * This flag indicates whether this text field is visible or not.
	 */
	private boolean _visible;

	/**
	 * This text will be shown after the threshold value (if visible)
	 */
	private String _suffix;

	/**
	 * The dimension which this text field should have
	 */
	private final Dimension STDDIM = new Dimension(MediTools.guiScale(50), MediTools.guiScale(19));

	/**
	 * Creates a new threshold text field
	 * 
	 * @param src
	 *            The normdata field where this threshold text field belongs to
	 */
	public NormdataThresholdField(final XMLNormdataReferenceField src) {
		this(src, "");
	}

	/**
	 * Creates a new threshold text field
	 * 
	 * @param src
	 *            The normdata field where this threshold text field belongs to
	 * @param suffix
	 *            the suffix which should be added after the threshold value
	 */
	public NormdataThresholdField(final XMLNormdataReferenceField src, final String suffix) {
		super();
		_suffix = suffix;
		setBackground(SystemColor.control);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setEditable(false);
		setMinimumSize(STDDIM);
		setMaximumSize(STDDIM);
		setPreferredSize(STDDIM);
		// set the source up, so it calls this field if the threshold has changed
		src.addThresholdListener(this);
		// also listen to the blind panel, whose values update the threshold
		src._blindPanel.addCallbackListener(this);
		// check whether this is a reference or a target field and adjust the standard threshold value
		if (src instanceof XMLNormdataTargetField) {
			// Target fields use the target constant, and every other field uses the reference
			// constant.
			_stdThreshold = NormTable.getTargetConstant();
		} else {
			_stdThreshold = NormTable.getReferenceConstant();
		}
		// The field starts at the standard value, so it stays hidden until a different value
		// arrives.
		_thresholdValue = _stdThreshold;
		_visible = false;

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The context menu is offered only while a value is shown.
				if (_visible && SwingUtilities.isRightMouseButton(e)) {
					XMLNormdataReferenceField.displayContextMenuFor(src, e);
				}
			}
		});

	}

	@Override
	public void thresholdChanged(final int newValue) {
		_thresholdValue = newValue;
		if (_stdThreshold != _thresholdValue) {
			// For example, 85 with suffix "%" shows "85%". When the value returns to the standard,
			// the old text stays but is painted over.
			setText(Integer.toString(_thresholdValue) + _suffix);
			_visible = true;
			repaint();
		} else {
			_visible = false;
			repaint();
		}
	}

	@Override
	public void xmlBlindPanelCallback(final String value) {
		try {
			// A non-numeric value, or null, throws NumberFormatException and leaves the last
			// threshold in place.
			thresholdChanged(Integer.parseInt(value));
		} catch (NumberFormatException e) {
			// just ignore it, no thresholdChange has to be done.
		}
	}

	@Override
	public void paint(final Graphics g) {
		super.paint(g);
		if (!_visible) {
			if (getParent() != null) {
				// The parent's background is used so the hidden field blends into its container.
				g.setColor(getParent().getBackground());
			} else {
				g.setColor(getBackground());
			}
			final Rectangle bounds = g.getClipBounds();
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}
}

package com.privotix.framework;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JDesktopPane;

/**
 * Desktop pane that paints a background picture behind the internal frames.
 * The style is the index stored by the preferences (main.background.image.style).
 */
public class BackgroundPictureDesktopPane extends JDesktopPane {
	private static final long serialVersionUID = 1L;

	/** The picture is drawn once in its own size, centered */
	public static final int STYLE_CENTER = 0;
	/** The picture is repeated to fill the desktop */
	public static final int STYLE_TILE = 1;
	/** The picture is stretched to the size of the desktop */
	public static final int STYLE_STRETCH = 2;
	/** The picture is scaled as large as it fits, keeping its proportions, centered */
	public static final int STYLE_FIT = 3;

	/**
	 * The picture, null if only the background colour is shown
	 */
	protected Image _image = null;

	protected int _style = STYLE_CENTER;

	public void setImage(Image image) {
		_image = image;
		repaint();
	}

	public void setStyle(int style) {
		_style = style;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (_image == null) {
			return;
		}
		int iw = _image.getWidth(this);
		int ih = _image.getHeight(this);
		if (iw <= 0 || ih <= 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		switch (_style) {
		case STYLE_TILE:
			for (int x = 0; x < w; x += iw) {
				for (int y = 0; y < h; y += ih) {
					g.drawImage(_image, x, y, this);
				}
			}
			break;
		case STYLE_STRETCH:
			g.drawImage(_image, 0, 0, w, h, this);
			break;
		case STYLE_FIT:
			double scale = Math.min((double) w / iw, (double) h / ih);
			int sw = (int) (iw * scale);
			int sh = (int) (ih * scale);
			g.drawImage(_image, (w - sw) / 2, (h - sh) / 2, sw, sh, this);
			break;
		default:
			g.drawImage(_image, (w - iw) / 2, (h - ih) / 2, this);
		}
	}
}

package com.privotix.meditools.utilities;

import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Waits until an image that is loaded in the background knows its size (extension);
 * w and h hold it afterwards (-1 if the image could not be loaded).
 */
public class ExtensionObserver implements ImageObserver
{
	public int w = -1;
	public int h = -1;

	private Image _image;
	private boolean _done = false;

	public ExtensionObserver(Image image)
	{
		_image = image;
	}

	/**
	 * Blocks until width and height of the image are known or loading failed.
	 */
	public synchronized void waitOnExtension()
	{
		w = _image.getWidth(this);
		h = _image.getHeight(this);
		while (!_done && (w < 0 || h < 0)) {
			try {
				wait(100);
			} catch (InterruptedException e) {
				return;
			}
			w = _image.getWidth(this);
			h = _image.getHeight(this);
		}
	}

	public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
	{
		if ((infoflags & (ERROR | ABORT)) != 0)
			_done = true;
		if ((infoflags & WIDTH) != 0)
			w = width;
		if ((infoflags & HEIGHT) != 0)
			h = height;
		notifyAll();
		return !_done && (w < 0 || h < 0);
	}
}

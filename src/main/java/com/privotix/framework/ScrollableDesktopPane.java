package com.privotix.framework;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JInternalFrame;
import javax.swing.JViewport;

/**
 * Desktop pane for a JScrollPane: it grows with the internal frames, so a frame moved or
 * resized beyond the visible area can be reached by scrolling.
 */
public class ScrollableDesktopPane extends BackgroundPictureDesktopPane {
	private static final long serialVersionUID = 1L;

	/**
	 * Revalidates the desktop whenever one of its frames is moved or resized
	 */
	private ComponentAdapter _frameListener = new ComponentAdapter() {
		@Override
		public void componentMoved(ComponentEvent e) {
			revalidate();
		}

		@Override
		public void componentResized(ComponentEvent e) {
			revalidate();
		}
	};

	public ScrollableDesktopPane() {
		super();
		addContainerListener(new ContainerAdapter() {
			@Override
			public void componentAdded(ContainerEvent e) {
				e.getChild().addComponentListener(_frameListener);
				revalidate();
			}

			@Override
			public void componentRemoved(ContainerEvent e) {
				e.getChild().removeComponentListener(_frameListener);
				revalidate();
			}
		});
	}

	/**
	 * The size set from outside (or none), at least the visible area of the scroll pane and large
	 * enough for every frame that is not maximized.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension d = isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(0, 0);
		Container parent = getParent();
		if (parent instanceof JViewport) {
			Dimension extent = ((JViewport) parent).getExtentSize();
			d.width = Math.max(d.width, extent.width);
			d.height = Math.max(d.height, extent.height);
		}
		for (Component c : getComponents()) {
			// maximized frames follow the desktop size, so they are left out
			if (c instanceof JInternalFrame && c.isVisible() && !((JInternalFrame) c).isMaximum()) {
				Rectangle r = c.getBounds();
				d.width = Math.max(d.width, r.x + r.width);
				d.height = Math.max(d.height, r.y + r.height);
			}
		}
		return d;
	}
}

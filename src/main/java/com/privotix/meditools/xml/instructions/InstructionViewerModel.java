/*
 * Model and window for one HTML page given by a URL string: the model holds only the URL and
 * title, offers no menu commands and never counts as changed, and createView builds the window
 * that loads the page into a read-only editor pane. Activated links load their target into the
 * same pane, replacing the page.
 */
package com.privotix.meditools.xml.instructions;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Zeigt eine Anleitungs- bzw. Infoseite (HTML) an; Verweise werden im selben Fenster geoeffnet.
 * Die Seiten liegen als Ressourcen im Paket dieser Klasse (Sprachverzeichnis).
 */
public class InstructionViewerModel extends ApplicationModel
{
	private String url_;
	private String title_;

	public InstructionViewerModel(PartOfModelHierarchy parent, String url, String title)
	{
		super(parent);
		url_ = url;
		title_ = title;
	}

	public String getUrl()
	{
		return url_;
	}

	public String getTitle()
	{
		return title_;
	}

	@Override
	public ApplicationView createView()
	{
		return new InstructionViewerView(this);
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		return new Hashtable<String, Boolean>();
	}

	@Override
	public void menuActionPerformed(String menCommand)
	{
	}

	@Override
	public void setDirty()
	{
	}

	@Override
	public void clearDirty()
	{
	}

	@Override
	public boolean isDirty()
	{
		// Always false, and setDirty and clearDirty ignore their calls, so the page never counts
		// as changed.
		return false;
	}

	/**
	 * Fenster mit der HTML-Seite.
	 */
	static class InstructionViewerView extends ApplicationView implements HyperlinkListener
	{
		private static final long serialVersionUID = 1L;
		private JEditorPane pane_ = new JEditorPane();

		InstructionViewerView(InstructionViewerModel model)
		{
			super(model);
			setTitle(model.getTitle());
			// The pane must be read-only for links to work, since JEditorPane fires hyperlink
			// events only when it is not editable.
			pane_.setEditable(false);
			pane_.addHyperlinkListener(this);
			try
			{
				pane_.setPage(model.getUrl());
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// If the page cannot be loaded, the URL string itself is shown as plain text.
				pane_.setText(model.getUrl());
			}
			getContentPane().add(new JScrollPane(pane_), BorderLayout.CENTER);
		}

		public void hyperlinkUpdate(HyperlinkEvent e)
		{
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
			{
				try
				{
					// A failed link load is only printed; the current page stays shown.
					pane_.setPage(e.getURL());
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}

		@Override
		public String defaultTitle()
		{
			return ((InstructionViewerModel) getModel()).getTitle();
		}

		@Override
		public Point initialLocation()
		{
			return new Point(50, 50);
		}

		@Override
		public Dimension initialDimension()
		{
			return new Dimension(640, 600);
		}
	}
}

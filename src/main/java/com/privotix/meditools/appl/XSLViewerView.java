package com.privotix.meditools.appl;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.bup.BUPXSLViewerView;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.GenericXMLDocument;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.Toolbox;
import com.privotix.meditools.xml.gui.XMLTagEditorIfc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

public class XSLViewerView extends ApplicationView
	implements ActionListener
{

	private static final long serialVersionUID = 7616535689607485683L;
	protected final static int TOP = 0;
	protected final static int LEFT = 300;
	protected final static int MAX_WIDTH = 724;
	protected final static int MAX_HEIGHT = 700;
	protected JComponent topview_ = null;
	protected GenericXMLDocument doc_ = null;
	protected JLabel waitLabel_ = new JLabel(Messages.getString("XSLViewerView.0000") + "...", //$NON-NLS-1$ //$NON-NLS-2$
		JLabel.CENTER);
	protected JComponent editor_;
	boolean halt_ = false;

	protected JTabbedPane tabs_;

	public XSLViewerView(ApplicationModel model)
	{
		super(model);

	} //constructor

	public XSLViewerView(ApplicationModel model, String title,
		final GenericXMLDocument doc)
	{
		super(model);

		// This lock is released only once the tabs have been built on the event dispatch thread,
		// so MediTools shutdown waits until the view is fully built.
		MediTools._processSynchronizer.lock(); //Blocks shutdown process of MediTools

		doc_ = doc;

		model_ = model;

		setTitle(title);

		setBackground(SystemColor.control);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(waitLabel_, BorderLayout.CENTER);

		final Cursor oldCursor = this.getCursor();
		final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		this.setCursor(waitCursor);
		waitLabel_.setCursor(waitCursor);

		final XSLViewerView view = this;

		// The XSLT transform and panel building run off the constructor's thread. Meanwhile the
		// wait label and wait cursor are shown, and both are replaced once the tabs are ready.
		final Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				//Create the top view (panel in case it is a BupXMLDocument):
				try
				{
					// BUP documents get a panel from the model. All other documents are rendered
					// as HTML produced by transforming through the viewer's stylesheet.
					if (doc_ instanceof BUPXMLDocument)
					{
						JPanel panelDocument = new JPanel();
						panelDocument.setBackground(Color.WHITE);
						panelDocument.setLayout(new BoxLayout(panelDocument,
							BoxLayout.PAGE_AXIS));
						panelDocument.add(((XSLViewer) model_).createDocumentPanel(
							(BUPXMLDocument) doc_,
								false));
						editor_ = panelDocument;
					}
					else
					{
						editor_ = new JEditorPane("text/html", ""); //$NON-NLS-1$ //$NON-NLS-2$
						((JEditorPane) editor_).setEditable(false); //Pane

						InputStream input = XSLViewer.processXML((XSLViewer) model);
						HTMLDocument htmlDoc = new HTMLDocument();
						((JEditorPane) editor_).read(input, htmlDoc);
					}
					topview_ = new JScrollPane(editor_);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				SwingUtilities.invokeLater(new Runnable()
				{
				@Override
				public void run()
				{
				try
				{
				final Component desrEditorView = ((XSLViewer) getModel()).descriptorEditorView();

				final JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
				tabs.addTab(Messages.getString("XSLViewerView.0001"), topview_); //$NON-NLS-1$
				tabs.addTab(Messages.getString("XSLViewerView.0002"), new JScrollPane(desrEditorView)); //$NON-NLS-1$

				// The hooks run after the document and descriptor tabs are added, so evaluation
				// tabs follow them and any sequence tab comes last.
				addEvaluationTabs(tabs);

				if (LicenseManager.isLicensedFull())
				{
					addSequenceTab(tabs);
				}

				getContentPane().remove(waitLabel_);
				getContentPane().add(tabs, BorderLayout.CENTER);

				// tabs_ is set only once building is done, so getTabs returns null until then.
				tabs_ = tabs;

				//Bottom button panel:
				Toolbox.ButtonBar bb = Toolbox.createButtonBar(view,
					1);
				bb.addStrutAfter(10);
				getContentPane().add(bb, BorderLayout.SOUTH);
				getRootPane().setDefaultButton(bb.getButton(Toolbox.OK_COMMAND));

				updateUI();
				setCursor(oldCursor);

				final String[] men =
				{
					"saveChanges", "exportDocument", "print",
					"printPreview"
				};

				//me and all components of me now listen to the same popup menu
				addCxListener(tabs_, men);
				addCxListener(view, men);
				addCxListener(editor_, men);
				addCxListener(desrEditorView, men);
				addCxListener(topview_, men);

				// In creation mode 1 the model is marked dirty, so OK calls saveChanges, which
				// stores the whole document in that mode.
				if (doc.getCreationMode() == 1)
				{
					//Set model dirty
					model.setDirty();
				}

				}
				finally
				{
				MediTools._processSynchronizer.unlock();
				}
				}
				});

			} //run
		}); //instantiate and start t

		t.start();

	} //constructor

	// Actions

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// OK saves only when the model is dirty and then closes. Exceptions thrown while closing
		// are ignored.
		if (e.getActionCommand().equals(Toolbox.OK_COMMAND))
		{
			if (getModel().isDirty())
			{
				((XSLViewer) getModel()).saveChanges();
			}
			try
			{
				getModel().closeApplication();
			}
			catch (Exception ex)
			{
			}
		}
		if (e.getActionCommand().equals(Toolbox.CANCEL_COMMAND))
		{
			// The dirty flag is cleared before closing, so Cancel discards changes without saving.
			getModel().clearDirty();
			try
			{
				getModel().closeApplication();
			}
			catch (Exception ex)
			{
			}
		}
		// Profildiagramm als Bild herausschreiben
		if (e.getActionCommand().equals("drawImage") && (this instanceof BUPXSLViewerView)) //$NON-NLS-1$
		{
			JComponent drawPanel = ((BUPXSLViewerView) this).getAnalysisPanel();

			// The image takes the panel's current size. A panel with zero width or height makes
			// the BufferedImage constructor throw IllegalArgumentException.
			BufferedImage awtImage = new BufferedImage(drawPanel.getWidth(),
				drawPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = awtImage.getGraphics();

			drawPanel.printAll(g);

			String fName = "c:/foo3.jpg"; // TODO Debugausgabe ablegen richten //$NON-NLS-1$
			try
			{
				ImageIO.write(awtImage, "JPEG", new File(fName)); //$NON-NLS-1$
				MTUtil.showMessageDialog(this, "Draw image ready", "DrawImage", //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.INFORMATION_MESSAGE);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	protected void addEvaluationTabs(JTabbedPane tabs)
	{
		//Hook for subclasses to add evaluation tabs; called while the view is built
	}

	protected void addSequenceTab(JTabbedPane tabs)
	{
		//Hook for subclasses to add a sequence tab; called only with a full license
	}

	/**
	 * editor_ is null until the background thread has built it.
	 */
	@Override
	public JComponent getPrintingComponent()
	{
		//Return document panel
		return editor_;
	}

	public void update()
	{
		// topview_ is the scroll pane around the HTML pane or the BUP panel: no XML editor, nothing to write back
		if (!(topview_ instanceof XMLTagEditorIfc))
			return;
		XMLTagEditorIfc doceditor = (XMLTagEditorIfc) topview_;
		doceditor.update();
	}

	@Override
	public String defaultTitle()
	{
		return Messages.getString("XSLViewerView.0003"); //$NON-NLS-1$
	}

	@Override
	public Point initialLocation()
	{
		//whereever it shall be initially located
		return new Point(LEFT, TOP);
	}

	@Override
	public Dimension initialDimension()
	{
		Dimension screenSize = ((Desktop) getModel().getRootModel()).getView().getDesktop().getSize();
		// Example: a 1280x1024 desktop gives min(1280-300-5, 724)=724 by min(1024-0-5, 700)=700. A
		// 900-wide desktop gives a width of 595.
		return new Dimension((int) Math.min(
			screenSize.getWidth() - LEFT - 5.0, MAX_WIDTH),
			(int) Math.min(screenSize.getHeight() - TOP - 5.0, MAX_HEIGHT));
	}

	@Override
	public boolean shouldAutomaximize()
	{
		return true;
	}

	public JTabbedPane getTabs()
	{
		return tabs_;
	}

}

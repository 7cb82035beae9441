/*
 * Shows an image document. The bytes are decoded into an ImageIcon on a label in the first tab,
 * and the descriptor editor of the DocumentEditor model fills the second. The label carries a
 * context menu for export, print and print preview.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Ansicht des {@link ImageViewer}: das Bild und der Deskriptor des Dokuments.
 */
public class ImageView extends ApplicationView
{
	private static final long serialVersionUID = 1L;

	private JLabel image_;

	public ImageView(ApplicationModel model, byte[] bytes)
	{
		super(model);
		setTitle(((DocumentEditor) model).getDisplay());
		// The constructor casts the model to DocumentEditor, so any other model fails on the title
		// line above.
		image_ = new JLabel(new ImageIcon(bytes));
		JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
		tabs.addTab(Messages.getString("ImageView.0000"), new JScrollPane(image_)); //$NON-NLS-1$
		tabs.addTab(Messages.getString("ImageView.0001"), new JScrollPane(((DocumentEditor) model).descriptorEditorView())); //$NON-NLS-1$
		getContentPane().add(tabs, BorderLayout.CENTER);
		String[] men = { "exportDocument", "print", "printPreview" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addCxListener(image_, men);
	}

	/**
	 * Printing covers only the image label, not the descriptor tab.
	 */
	@Override
	public JComponent getPrintingComponent()
	{
		return image_;
	}

	@Override
	public String defaultTitle()
	{
		return Messages.getString("ImageView.0002"); //$NON-NLS-1$
	}

	@Override
	public Point initialLocation()
	{
		return new Point(MediTools.guiScale(50), MediTools.guiScale(50));
	}

	@Override
	public Dimension initialDimension()
	{
		return new Dimension(MediTools.guiScale(600), MediTools.guiScale(500));
	}
}

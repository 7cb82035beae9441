/*
 * Shows a hint label and a button that writes the client list. The button starts createList on a
 * new thread. The window title, position and size come from the overrides below; position and size
 * are scaled by MediTools.guiScale.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Ansicht des {@link CreateExcelListModel}: ein Hinweis und die Schaltflaeche, die die Liste
 * erzeugt.
 */
public class CreateExcelListView extends ApplicationView implements ActionListener
{
	private static final long serialVersionUID = 1L;

	public CreateExcelListView(CreateExcelListModel model)
	{
		// The view is tied to its model here. actionPerformed later gets the model back through
		// getModel and casts it.
		super(model);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JLabel(Messages.getString("CreateExcelListView.0001")), BorderLayout.CENTER); //$NON-NLS-1$
		JButton create = new JButton(Messages.getString("CreateExcelListView.0002")); //$NON-NLS-1$
		// The view is its own listener, so the button press goes to actionPerformed.
		create.addActionListener(this);
		getContentPane().add(create, BorderLayout.SOUTH);
	}

	/**
	 * Running createList on a new thread keeps the Swing event thread free while the file is
	 * written and the spreadsheet opens. Failures are reported by createList itself.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// the spreadsheet program holds the list until the user closes it
		new Thread(new Runnable()
		{
			public void run()
			{
				((CreateExcelListModel) getModel()).createList();
			}
		}).start();
	}

	@Override
	public String defaultTitle()
	{
		return Messages.getString("CreateExcelListView.0000"); //$NON-NLS-1$
	}

	@Override
	public Point initialLocation()
	{
		return new Point(MediTools.guiScale(310), 0);
	}

	@Override
	public Dimension initialDimension()
	{
		return new Dimension(MediTools.guiScale(360), MediTools.guiScale(120));
	}
}

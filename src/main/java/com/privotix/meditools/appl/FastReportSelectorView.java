package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Ansicht des {@link FastReportSelector}: eine Schaltflaeche je Schnellbericht.
 */
public class FastReportSelectorView extends ApplicationView implements ActionListener
{
	private static final long serialVersionUID = 1L;

	public FastReportSelectorView(ApplicationModel model)
	{
		super(model);
		getContentPane().setLayout(new GridLayout(0, 1));
		String[][] reports = { { Messages.getString("MediTools.0017"), "fastReport01" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ Messages.getString("MediTools.0018"), "fastReport02" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ Messages.getString("MediTools.0019"), "fastReport03" } }; //$NON-NLS-1$ //$NON-NLS-2$
		for (String[] r : reports)
		{
			JButton b = new JButton(r[0]);
			b.setActionCommand(r[1]);
			b.addActionListener(this);
			getContentPane().add(b);
		}
	}

	/** Die Schnellberichte folgen der Auswahl im Navigator: Schaltflaechen und Kommandos des Fensters */
	public void setReportsEnabled(boolean enabled)
	{
		for (Component c : getContentPane().getComponents())
		{
			String cmd = ((JButton) c).getActionCommand();
			c.setEnabled(enabled);
			// auch in die Liste: erst auf dem Desktop hoert jemand auf fireMenuChange, der sie nachfuehrt
			getModel().getMenuCommandList().put(cmd, Boolean.valueOf(enabled));
			getModel().fireMenuChange(cmd, enabled);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		getModel().menuActionPerformed(e.getActionCommand());
	}

	@Override
	public String defaultTitle()
	{
		return Messages.getString("FastReportSelectorView.0000"); //$NON-NLS-1$
	}

	@Override
	public Point initialLocation()
	{
		return new Point(MediTools.guiScale(310), 0);
	}

	@Override
	public Dimension initialDimension()
	{
		return new Dimension(MediTools.guiScale(200), MediTools.guiScale(120));
	}
}

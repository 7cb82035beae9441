package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.xml.gui.ListLabel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Ansicht einer {@link DoctypeAppl}: Beschriftung, Liste und Schaltflaechen. Ein Doppelklick fuehrt
 * die Standardaktion aus; Unterklassen passen die Schaltflaechen an die Auswahl an.
 */
public abstract class DoctypeApplView extends ApplicationView implements ActionListener, ListSelectionListener
{
	private static final long serialVersionUID = 1L;

	private JList<Object> list_ = new JList<Object>();

	public DoctypeApplView(ApplicationModel model, boolean editable)
	{
		super(model);
		Container c = getContentPane();
		c.setLayout(new BorderLayout());
		c.add(new ListLabel(getLabelText()), BorderLayout.NORTH);
		list_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list_.setEnabled(editable);
		list_.addListSelectionListener(this);
		list_.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && list_.getSelectedValue() != null)
					actionPerformed(new ActionEvent(list_, ActionEvent.ACTION_PERFORMED, defaultAction()));
			}
		});
		c.add(new JScrollPane(list_), BorderLayout.CENTER);
		addButtons(c);
		updateList(((DoctypeAppl) model).createList());
	}

	public JList<Object> getList()
	{
		return list_;
	}

	/** Fuellt die Liste neu; danach ist nichts ausgewaehlt */
	public void updateList(Object[] elements)
	{
		list_.setListData(elements == null ? new Object[0] : elements);
		setUnselected();
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())
			return;
		if (list_.getSelectedValue() != null)
			setSelected();
		else
			setUnselected();
	}

	/** Schaltflaechen unten in container einfuegen */
	protected abstract void addButtons(Container container);

	/** ein Eintrag ist ausgewaehlt */
	protected abstract void setSelected();

	/** kein Eintrag ist ausgewaehlt */
	protected abstract void setUnselected();

	/** Kommando fuer einen Doppelklick auf einen Eintrag */
	protected abstract String defaultAction();

	/** Beschriftung ueber der Liste */
	protected abstract String getLabelText();

	@Override
	public Point initialLocation()
	{
		return new Point(MediTools.guiScale(50), MediTools.guiScale(50));
	}

	@Override
	public Dimension initialDimension()
	{
		return new Dimension(MediTools.guiScale(420), MediTools.guiScale(400));
	}
}

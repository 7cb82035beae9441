/*
 * Modal preview that draws one page at a time of a Pageable and reports whether the user chose to
 * print. showPage sets the current index, page label and arrow buttons, and the page panel reads
 * that index to size and paint itself. display blocks until the dialog closes; only the print
 * button makes it return true.
 */
package com.privotix.msword;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Modal dialog showing the pages of a document one at a time. display() tells whether the user
 * asked to print it.
 */
public class PrintPreviewDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;

	private final Pageable _pageable;
	private int _pageIndex = 0;
	private boolean _doPrint = false;

	private final JButton _previous = new JButton("<");
	private final JButton _next = new JButton(">");
	private final JButton _print = new JButton(Messages.getString("PrintPreviewDialog.0001"));
	private final JButton _close = new JButton(Messages.getString("PrintPreviewDialog.0002"));
	private final JLabel _pageLabel = new JLabel();

	/**
	 * Draws the current page at 72 dots per inch on white paper.
	 */
	private final JPanel _pagePanel = new JPanel() {
		private static final long serialVersionUID = 1L;

		public Dimension getPreferredSize() {
			PageFormat format = _pageable.getPageFormat(_pageIndex);
			// Page format sizes are in points (1/72 inch), used one to one as pixels; A4 gives 595
			// by 841 after truncation.
			return new Dimension((int) format.getWidth(), (int) format.getHeight());
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			PageFormat format = _pageable.getPageFormat(_pageIndex);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, (int) format.getWidth(), (int) format.getHeight());
			try {
				// The Printable draws on a copy of the graphics, so transforms or clips it sets
				// stay out of later painting.
				_pageable.getPrintable(_pageIndex).print((Graphics2D) g.create(), format, _pageIndex);
			} catch (PrinterException ex) {
				ex.printStackTrace();
			}
		}
	};

	public PrintPreviewDialog(Pageable pageable) {
		super(MediTools.getSoleInstance().getView(), Messages.getString("PrintPreviewDialog.0000"), true);
		_pageable = pageable;
		JPanel buttons = new JPanel();
		buttons.add(_previous);
		buttons.add(_pageLabel);
		buttons.add(_next);
		buttons.add(_print);
		buttons.add(_close);
		_previous.addActionListener(this);
		_next.addActionListener(this);
		_print.addActionListener(this);
		_close.addActionListener(this);
		_pagePanel.setBackground(Color.GRAY);
		getContentPane().add(new JScrollPane(_pagePanel), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		showPage(0);
		setSize(MediTools.guiScale(700), MediTools.guiScale(800));
		setLocationRelativeTo(getOwner());
	}

	private void showPage(int pageIndex) {
		_pageIndex = pageIndex;
		// Example with 5 pages: showPage(4) shows "5 / 5" and disables the next arrow, which keeps
		// the index in range.
		_pageLabel.setText((pageIndex + 1) + " / " + _pageable.getNumberOfPages());
		_previous.setEnabled(pageIndex > 0);
		_next.setEnabled(pageIndex + 1 < _pageable.getNumberOfPages());
		// revalidate lets the scroll pane take up a new preferred size when pages differ in
		// format.
		_pagePanel.revalidate();
		_pagePanel.repaint();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == _previous) {
			showPage(_pageIndex - 1);
		} else if (e.getSource() == _next) {
			showPage(_pageIndex + 1);
		} else {
			// Print and close both dispose the dialog, which ends the modal setVisible in display.
			_doPrint = (e.getSource() == _print);
			dispose();
		}
	}

	/**
	 * Shows the dialog until it is closed.
	 *
	 * @return true if the user chose to print
	 */
	public boolean display() {
		// Reset so an earlier showing's result does not carry over; closing through the window
		// frame leaves it false.
		_doPrint = false;
		setVisible(true);
		return _doPrint;
	}
}

/*
 * Builds the print preview window around a PrintPreview model: a toolbar whose controls depend on
 * the constructor flags, and a scrollable label showing one rendered page. Commands for printing,
 * page setup, scaling, font size and pictures per page go straight to the model as its action
 * listener. Page selection, the show-form toggle and zoom are handled here, and each ends in
 * updateView. updateView asks the model's Pageable for the selected page's Printable and paints it
 * into an image at the current zoom. The chosen zoom entry is kept in application properties under
 * "print.preview.zoom", so it carries over to the next preview.
 */
package com.privotix.meditools.appl.print;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.ApplProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Displays image of given Pageable
 */
public class PrintPreviewerView extends ApplicationView implements ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Font sizes offered; the current size is matched as the integer string, so a fractional or
	 * unlisted size leaves the combo on its first entry.
	 */
	private static final String[] sizeList = { "6", "7", "8", "9", "10", "11", "12", "13", "14" };

	/**
	 * Choices for pictures per page, matched against the component's value as strings in the same
	 * way.
	 */
	private static final String[] picList = { "1", "2", "3", "4" };

	private JLabel _imageLabel; // where the image on the Form is displayed
	/**
	 * Compared in onZoomChanged, so re-selecting the same entry neither rewrites the property nor
	 * re-renders.
	 */
	private int _previousZoomIndex; // Initialized to ensure that the same zoom
									// level
	// is not applied every time an action is performed
	private JComboBox<String> _zoomComboBox; // the Zoom List form object
	/**
	 * The model whose previewed component supplies the page format, page count and printables.
	 */
	PrintPreview model_;

	/**
	 * Items are 1-based page numbers, while the selected index is used directly as the zero-based
	 * page index passed to getPrintable.
	 */
	private JComboBox<Integer> page_;

	/**
	 * Arrow button that draws two arrows side by side, used for the first-page and last-page
	 * buttons.
	 */
	public class DoubleArrowButton extends BasicArrowButton {

		private static final long serialVersionUID = -4761128887310770361L;
		private int mArrowType;

		public DoubleArrowButton(final int type) {
			super(type);
			this.mArrowType = type;
		}

		@Override
		public void paintTriangle(final Graphics g, final int x, final int y, final int size, final int direction,
				final boolean isEnabled) {

			// The two triangles are offset by half the arrow size to each side, and they use the
			// type stored at construction rather than the direction argument.
			super.paintTriangle(g, x - size / 2, y, size, this.mArrowType, isEnabled);
			super.paintTriangle(g, x + size / 2, y, size, this.mArrowType, isEnabled);
		}
	}

	/**
	 * The flags decide which optional controls are added; print, page setup, scaling, font size
	 * and pictures-per-page events go to the model, while showForm and displayPage come back to
	 * this view.
	 */
	public PrintPreviewerView(final PrintPreview model, final boolean fontChangeable, final boolean formatChangeable,
			final boolean formShowable, final boolean scaleWhenPossible, final boolean picturesPerPageSetable) {
		super(model);

		this.model_ = model;
		this.getContentPane().setLayout(new BorderLayout());

		final JPanel buttonPanel = new JPanel();

		final JButton print = new JButton(Messages.getString("PrintPreviewerView.0000") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
		print.addActionListener(model);
		print.setActionCommand("print"); //$NON-NLS-1$
		buttonPanel.add(print);
		if (formatChangeable) {
			final JButton setup = new JButton(Messages.getString("PrintPreviewerView.0001") + "..."); //$NON-NLS-1$ //$NON-NLS-2$
			setup.addActionListener(model);
			setup.setActionCommand("pageSetup"); //$NON-NLS-1$

			buttonPanel.add(setup);

		}
		if (formShowable) {
			final JCheckBox showForm = new JCheckBox(Messages.getString("PrintPreviewerView.0002")); //$NON-NLS-1$
			showForm.addActionListener(this);
			showForm.setActionCommand("showForm"); //$NON-NLS-1$
			buttonPanel.add(showForm);
		}

		// The fit choices appear only when the previewed component is Scaleable and scaling was
		// asked for; the button group keeps exactly one of them selected.
		if (model.getPreviewedComponent() instanceof Scaleable && scaleWhenPossible) {

			Box fitGroup = Box.createHorizontalBox();
			final TitledBorder b = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Messages.getString("PrintPreviewerView.0003")); //$NON-NLS-1$
			fitGroup.setBorder(b);

			JRadioButton fitH = new JRadioButton(Messages.getString("PrintPreviewerView.0004")); //$NON-NLS-1$
			fitH.addActionListener(model);
			fitH.setActionCommand("scaleToFitX"); //$NON-NLS-1$
			// setSelected fires no action event, so the model is not told of this default here.
			fitH.setSelected(true);
			fitH.setPreferredSize(new Dimension(MediTools.guiScale(50), MediTools.guiScale(16)));
			fitH.setAlignmentY(JRadioButton.BOTTOM_ALIGNMENT);

			JRadioButton fitV = new JRadioButton(Messages.getString("PrintPreviewerView.0005")); //$NON-NLS-1$
			fitV.addActionListener(model);
			fitV.setActionCommand("scaleToFitY"); //$NON-NLS-1$
			fitV.setPreferredSize(new Dimension(MediTools.guiScale(50), MediTools.guiScale(16)));
			fitV.setAlignmentY(JRadioButton.BOTTOM_ALIGNMENT);

			JRadioButton fitP = new JRadioButton(Messages.getString("PrintPreviewerView.0006")); //$NON-NLS-1$
			fitP.addActionListener(model);
			fitP.setActionCommand("scaleToFit"); //$NON-NLS-1$
			fitP.setPreferredSize(new Dimension(MediTools.guiScale(50), MediTools.guiScale(16)));
			fitP.setAlignmentY(JRadioButton.BOTTOM_ALIGNMENT);

			ButtonGroup group = new ButtonGroup();
			group.add(fitH);
			group.add(fitV);
			group.add(fitP);

			fitGroup.add(fitH);
			fitGroup.add(fitV);
			fitGroup.add(fitP);

			buttonPanel.add(fitGroup);
		}

		if (fontChangeable) {
			final JLabel fsl = new JLabel("    " + Messages.getString("PrintPreviewerView.0007") + ":"); //$NON-NLS-1$ //$NON-NLS-2$

			buttonPanel.add(fsl);

			final JComboBox<String> size = new JComboBox<String>(sizeList);
			size.setSelectedItem(String.valueOf((int) model.getPreviewedComponent().getFontSize()));
			size.setEditable(false);
			size.setPreferredSize(new Dimension(MediTools.guiScale(50), MediTools.guiScale(22)));
			size.addActionListener(model);
			size.setActionCommand("changeSize"); //$NON-NLS-1$
			buttonPanel.add(size);

		}
		if (picturesPerPageSetable) {

			final JLabel fsl = new JLabel("    " + Messages.getString("PrintPreviewerView.0010") + ":"); //$NON-NLS-1$ //$NON-NLS-2$

			buttonPanel.add(fsl);

			final JComboBox<String> size = new JComboBox<String>(picList);
			size.setSelectedItem(String.valueOf(model.getPreviewedComponent().getPicturesPerPage()));
			size.setEditable(false);
			size.setPreferredSize(new Dimension(MediTools.guiScale(50), MediTools.guiScale(22)));
			size.addActionListener(model);
			size.setActionCommand("changePicPerSize"); //$NON-NLS-1$
			buttonPanel.add(size);

		}

		final JLabel pl = new JLabel("    " + Messages.getString("PrintPreviewerView.0008") + ":"); //$NON-NLS-1$ //$NON-NLS-2$

		buttonPanel.add(pl);

		final BasicArrowButton firstPageButton = new DoubleArrowButton(BasicArrowButton.WEST);
		firstPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PrintPreviewerView.this.onFirstPageSelected();
			}
		});

		buttonPanel.add(firstPageButton);

		final BasicArrowButton previousPageButton = new BasicArrowButton(BasicArrowButton.WEST);
		previousPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PrintPreviewerView.this.onPreviousPageSelected();
			}
		});

		buttonPanel.add(previousPageButton);

		this.page_ = new JComboBox<Integer>();
		// Filled before the listener is attached, so adding the first items does not trigger a
		// displayPage render.
		this.setPageList(model.getPreviewedComponent().getNumberOfPages());
		this.page_.setEditable(false);
		this.page_.setPreferredSize(new Dimension(MediTools.guiScale(50), MediTools.guiScale(22)));
		this.page_.addActionListener(this);
		this.page_.setActionCommand("displayPage"); //$NON-NLS-1$
		buttonPanel.add(this.page_);

		final BasicArrowButton nextPageButton = new BasicArrowButton(BasicArrowButton.EAST);
		nextPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PrintPreviewerView.this.onNextPageSelected();
			}
		});
		buttonPanel.add(nextPageButton);

		final BasicArrowButton lastPageButton = new DoubleArrowButton(BasicArrowButton.EAST);
		lastPageButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PrintPreviewerView.this.onLastPageSelected();
			}
		});

		buttonPanel.add(lastPageButton);
		ApplProperties.repairKey("print.preview.zoom", Messages.getString("PrintPreviewerView.0016")); //$NON-NLS-1$ //$NON-NLS-2$

		final JLabel zl = new JLabel("    " + Messages.getString("PrintPreviewerView.0011") + ":"); //$NON-NLS-1$ //$NON-NLS-2$

		buttonPanel.add(zl);

		this._zoomComboBox = new JComboBox<String>();
		this._zoomComboBox.setBackground(new Color(255, 255, 255));
		this._zoomComboBox.setMaximumSize(new Dimension(MediTools.guiScale(130), MediTools.guiScale(30)));
		this._zoomComboBox.setMinimumSize(new Dimension(MediTools.guiScale(130), MediTools.guiScale(23)));
		this._zoomComboBox.setRequestFocusEnabled(false);
		// Populated before its listener is attached, so restoring the saved zoom does not call
		// onZoomChanged.
		this.populateZoomComboBox();
		this._zoomComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PrintPreviewerView.this.onZoomChanged();
			}
		});
		buttonPanel.add(this._zoomComboBox);

		this.getContentPane().add(buttonPanel, BorderLayout.NORTH);

		this._imageLabel = new JLabel();
		this._imageLabel.setHorizontalAlignment(0);
		this._imageLabel.setHorizontalTextPosition(0);
		this._imageLabel.setMaximumSize(new Dimension(MediTools.guiScale(500), MediTools.guiScale(500)));
		this._imageLabel.setMinimumSize(new Dimension(MediTools.guiScale(500), MediTools.guiScale(500)));
		this._imageLabel.setPreferredSize(new Dimension(MediTools.guiScale(500), MediTools.guiScale(500)));
		this._imageLabel.setRequestFocusEnabled(true);
		this._imageLabel.setText(""); //$NON-NLS-1$

		final JScrollPane scroller = new JScrollPane(this._imageLabel);
		scroller.setViewportView(this._imageLabel);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		this.getContentPane().add(scroller, BorderLayout.CENTER);

		// Renders the initially selected page, the first one when pages exist.
		this.updateView();
	}

	/**
	 * Rebuilds the page list while keeping the selected index where possible. If page 5 (index 4)
	 * was shown and the count drops to 3, index 2 is selected; with no previous selection the
	 * first page is chosen, and a count of 0 gives index -1, which clears the selection so
	 * updateView draws nothing.
	 */
	public void setPageList(final int pageCount) {
		final int selPage = this.page_.getSelectedIndex();

		final int selectedPage;
		if (selPage == -1) {
			selectedPage = 0;
		} else {
			selectedPage = selPage;
		}

		this.page_.removeAllItems();
		for (int i = 1; i <= pageCount; i++) {
			this.page_.addItem(new Integer(i));
		}
		if (selectedPage >= pageCount) {
			this.page_.setSelectedIndex(pageCount - 1);
		} else {
			this.page_.setSelectedIndex(selectedPage);
		}
	}

	/**
	 * Persists the new zoom text and re-renders only when the index actually changed.
	 */
	private void onZoomChanged() {
		if (this._previousZoomIndex != this._zoomComboBox.getSelectedIndex()) {
			this._previousZoomIndex = this._zoomComboBox.getSelectedIndex();
			ApplProperties.setProperty("print.preview.zoom", (String) this._zoomComboBox.getSelectedItem()); //$NON-NLS-1$
			this.updateView();
		}
	}

	private void onFirstPageSelected() {
		this.page_.setSelectedIndex(0);
		this.updateView();
	}

	/**
	 * Ignored on the last page; the index is checked against the item count before selecting.
	 */
	private void onNextPageSelected() {
		final int index = this.page_.getSelectedIndex() + 1;
		if (index < this.page_.getItemCount()) {
			this.page_.setSelectedIndex(index);
			this.updateView();
		}
	}

	private void onLastPageSelected() {

		this.page_.setSelectedIndex(this.page_.getItemCount() - 1);
		this.updateView();

	}

	/**
	 * Ignored on the first page, where the index would fall below 0.
	 */
	private void onPreviousPageSelected() {
		final int index = this.page_.getSelectedIndex() - 1;
		if (index >= 0) {
			this.page_.setSelectedIndex(index);
			this.updateView();
		}
	}

	@Override
	public String defaultTitle() {
		return Messages.getString("PrintPreviewerView.0009"); //$NON-NLS-1$
	}

	@Override
	public Point initialLocation() {
		return new Point(10, 10);
	}

	@Override
	public Dimension initialDimension() {
		// The window is sized from the first page's format: width plus 25 capped at 700, height
		// capped at 640; a 595 by 842 page gives 620 by 640.
		final PageFormat f = ((PrintPreview) this.getModel()).getPreviewedComponent().getPageFormat(0);
		final int w = Math.min((int) f.getWidth() + 25, 700);
		final int h = Math.min((int) f.getHeight(), 640);

		return new Dimension(w, h);
	}

	/**
	 * Returns the printable's result for the selected page, PAGE_EXISTS when nothing is selected,
	 * or NO_SUCH_PAGE when rendering throws.
	 */
	public int updateView() {

		int result = java.awt.print.Printable.PAGE_EXISTS;

		if (this.page_.getSelectedIndex() < 0) {

			return result;
		}

		final JProgressBar progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(MediTools.guiScale(60), MediTools.guiScale(14)));

		progressBar.setVisible(true);
		progressBar.setIndeterminate(true);
		BufferedImage img = null;
		final double zoomModifier = this.getCurrentZoomModifier();
		// Cleared first, so a failed render leaves the label empty instead of showing a stale
		// page.
		this._imageLabel.setIcon(null);
		final Pageable pageableDoc = this.model_.getPreviewedComponent();
		// The first page's format sizes and drives every page's render, whatever page is selected.
		final PageFormat format = this.model_.getPreviewedComponent().getPageFormat(0);

		try {

			// Image size is page size times zoom: a 612 by 792 format at modifier 1.5 gives 918 by
			// 1188 pixels.
			img = new BufferedImage((int) (format.getWidth() * zoomModifier), (int) (format.getHeight() * zoomModifier),
					BufferedImage.TYPE_INT_RGB);
			final Graphics2D g = img.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.setColor(Color.BLACK);
			// Fill and border are drawn before scaling, so the border stays one pixel wide at any
			// zoom.
			g.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);

			g.scale(zoomModifier, zoomModifier);

			// Pinning all three sizes makes the scroll pane show scroll bars whenever the page
			// image is larger than the viewport.
			this._imageLabel.setPreferredSize(new Dimension(img.getWidth(), img.getHeight()));

			this._imageLabel.setMinimumSize(new Dimension(img.getWidth(), img.getHeight()));

			this._imageLabel.setMaximumSize(new Dimension(img.getWidth(), img.getHeight()));

			try {
				result = pageableDoc.getPrintable(this.page_.getSelectedIndex()).print(g, format, this.page_.getSelectedIndex());
			} finally {
				g.dispose();
			}

		} catch (final Exception e) {
			e.printStackTrace();

			return java.awt.print.Printable.NO_SUCH_PAGE;

		} finally {
			progressBar.setVisible(false);
		}

		this._imageLabel.setIcon(new ImageIcon(img));

		return result;

	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		if (e.getActionCommand().equals("displayPage")) {
			this.updateView();
		}
		// Passes the checkbox state to the previewed component and re-renders so the form appears
		// or disappears at once.
		if (e.getActionCommand().equals("showForm")) {
			final JCheckBox showForm = (JCheckBox) e.getSource();
			((PrintPreview) this.getModel()).getPreviewedComponent().setShowForm(showForm.isSelected());
			this.updateView();

		}
	}

	private void populateZoomComboBox() {
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0012")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0013")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0014")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0015")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0016")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0023")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0017")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0024")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0018")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0019")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0020")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0021")); //$NON-NLS-1$
		this._zoomComboBox.addItem(Messages.getString("PrintPreviewerView.0022")); //$NON-NLS-1$
		// Restores the saved zoom; a stored value that matches no entry leaves the first entry
		// selected, since the combo is not editable.
		this._zoomComboBox.setSelectedItem(ApplProperties.getProperty("print.preview.zoom")); //$NON-NLS-1$
		// Recorded so the first real change is seen as a change.
		this._previousZoomIndex = this._zoomComboBox.getSelectedIndex();
	}

	/**
	 * Returns the scale factor for the currently selected zoom level
	 */
	private double getCurrentZoomModifier() {
		// ZoomModifier to be returned
		final double zoomModifier;
		String zoomLevel = (String) this._zoomComboBox.getSelectedItem();
		// Presence of the % sign stops the parseDouble method from executing
		// correctly
		zoomLevel = zoomLevel.replace("%", ""); //$NON-NLS-1$ //$NON-NLS-2$

		final double hundredPercent = MediTools.guiScale(1);
		// Every zoom entry must parse as a number once "%" is removed, or parseDouble throws. For
		// "150%" the value is 1.5, and the result is 1.5 times guiScale(1).
		final double zoomValue = Double.parseDouble(zoomLevel) / 100.0;

		zoomModifier = hundredPercent * zoomValue;
		return zoomModifier;
	}

}

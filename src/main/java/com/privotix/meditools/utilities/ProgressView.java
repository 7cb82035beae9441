package com.privotix.meditools.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.utilities.ProgressModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This class is a <code>ProgressModel</code> view that offers a progress view
 * as a dialog box, optionally modal, centered over a parent frame or the screen.
 */
public class ProgressView extends ProgressModel {

	/** Progress Bar */
	private JProgressBar _progressBar;

	/** Max. progress steps */
	private int _maxProgressSteps = 0;

	/** Progress step number */
	private int _progressStep = 0;

	/** Progress Label */
	private JLabel _progressLabel = new JLabel();

	/** Progress status (=%) */
	private JLabel _procLabel = new JLabel();

	/** Title of the progress present over the top container */
	private String _title;

	/** Progress frame */
	private JDialog _frame;

	/** Parent container*/
	private JFrame _topContainer = null;

	/** Switches the window border on and off */
	private boolean _undecorated;

	/** Defines if the progress frame is modal */
	private boolean _modal = false;

	/** Indicates if the progress frame is open */
	private boolean _open = false;

	/** Defines if the percentual status should be shown */
	private boolean _prox = false;

	/** Defines if the step number is shown */
	private boolean _steps = false;

	/** Set the progress in indeterminate mode (e.g. progress steps are unknown) */
	public void setIndeterminate() {
		_progressBar.setIndeterminate(true);
	}
	
	/** Set the progress in determinate mode */
	public void setDeterminate() {
		_progressBar.setIndeterminate(false);
	}
	
	/**
	 * Constructor without top container: a dialog box centered on the screen is shown.
	 * @param title Title of the progress
	 * @param max Value of maximum progress step  
	 * @param undecorated Switches the window border off
	 */
	public ProgressView(String title, int max, boolean undecorated) {
		this((JFrame) null, title, max, undecorated);
	}

	/**
	 * Constructor : A with top container a centered dialog box is shown.
	 * The modality of the dialog shown is set to false.
	 * @param topc Top container of dialog
	 * @param title Title of the progress
	 * @param max Value of maximum progress step  
	 * @param undecorated Switches the window border off
	 */
	public ProgressView(JFrame topc, String title, int max, boolean undecorated) {
		// Defaults: percentage shown, step count hidden, non-modal.
		this(topc, title, max, undecorated, true, false, false);
	}

	/**
	 * Constructor.
	 * @param topc Top container of dialog
	 * @param title Title of the progress
	 * @param max Value of maximum progress step  
	 * @param undecorated Switches the window border off
	 */
	public ProgressView(JFrame topc, String title, int max, boolean undecorated, boolean prox, boolean steps, boolean modal) {
		_title = title;
		_maxProgressSteps = max;
		_undecorated = undecorated;
		_progressBar = new JProgressBar();
		_progressBar.setMaximum(max);
		_open = false;
		_topContainer = topc;
		_prox = prox;
		_steps = steps;
		_modal = modal;
	}

	/**
	 * Opens the progress frame. If the progress frame is  already open this open call
	 * closes the previous instance
	 */
	public void open() {
		// Reopening replaces the dialog, so this instance shows at most one at a time.
		if (_frame != null)
			_frame.dispose();
		_frame = new JDialog(_topContainer, _title, _modal);

		try {
			// init must run before pack and setVisible, because setUndecorated is refused once the
			// dialog is displayable.
			init();
			Dimension d = initialDimension();
			Point l = initialLocation();
			_frame.setSize(d);
			_frame.setBounds((int) l.getX(), (int) l.getY(), (int) d.getWidth(), (int) d.getHeight());
			// pack resizes to preferred sizes. The content panel is pinned to the same scaled 330
			// by 112 as initialDimension, so the size set above is kept.
			_frame.pack();
			_frame.setVisible(true);
			_frame.setAlwaysOnTop(true);
			_open = true;
		} catch (Exception e) {
			// On failure the error is only printed and _open stays false.
			e.printStackTrace();
		}
	}

	/**
	 * Closes the progress frame. <br>If the progress frame is not open the close
	 * call is ignored.
	 */
	public void close() {
		if (_frame != null)
			_frame.dispose();
		_frame = null;
		_open = false;
	}

	/**
	 * Sets the progress label
	 * @param text Text shown in the progress label
	 */
	@Override
	public void setProgressLabel(String text) {
		_progressLabel.setText(text);
	}

	/** Checks if the progress frame is open
	 * @return True if the progress frame is open else false
	 */
	public boolean isOpen() {
		return _open;
	}

	/** Increase the progress step and update the status */
	@Override
	public void incProgressStep() {
		// Increments first, so the first call shows step 1.
		_progressBar.setValue(++_progressStep);
		// The result is truncated: 3 of 8 steps gives 37. With a maximum of 0 the division yields
		// infinity or NaN, which the cast turns into Integer.MAX_VALUE or 0.
		int procVal = (int) ((double) _progressStep / (double) _maxProgressSteps * 100.0);

		// With neither flag set, the label text is never changed here.
		if (_prox && _steps)
			_procLabel.setText(Integer.toString(procVal) + "% (" + Integer.toString(_progressStep) + "/"
					+ Integer.toString(_maxProgressSteps) + " " + Messages.getString("ProgressView.0000") + ")"
					+ " ");
		else if (_prox) {
			_procLabel.setText(Integer.toString(procVal) + "% ");
		} else if (_steps) {
			_procLabel.setText(Integer.toString(_progressStep) + "/" + Integer.toString(_maxProgressSteps) + " "
					+ Messages.getString("ProgressView.0001") + " ");
		}
	}

	/**
	 * Gets the maximum number of progress steps.
	 * @return Maximum number of progress steps.
	 */
	@Override
	public int getMaxProgressSteps() {
		return _maxProgressSteps;
	}

	/**
	 * Sets the maximum number of progress steps.
	 */
	public void setMaxProgressSteps(int max) {
		_maxProgressSteps = max;
		_progressBar.setMaximum(max);
		// Only the percentage form is written, even when step counts are enabled; they reappear on
		// the next incProgressStep.
		if (_prox) {
			int procVal = (int) ((double) _progressStep / (double) _maxProgressSteps * 100.0);
			_procLabel.setText(Integer.toString(procVal) + "% ");
		}
	}

	/**
	 * Gets the number of current progress step.
	 * @return Current progress step.
	 */
	@Override
	public int getProgressStep() {
		return _progressStep;
	}

	/**
	 * Sets the number of the current progress step.
	 * @param step Progress step done.
	 */
	public void setProgressStep(int step) {
		// Does not refresh the percentage or step label.
		_progressStep = step;
		_progressBar.setValue(step);
	}

	/**
	 * Gets the dialog frame opened.
	 * @return The dialog frame or null, if the dialog frame was not opened.
	 */
	public JDialog getFrame() {
		return _frame;
	}

	public Point initialLocation() {
		Point tl = null;
		try {
			// getLocationOnScreen throws while the parent is not showing. The dialog is then
			// centered from the screen origin using the parent's size.
			tl = (_topContainer == null ? new Point(0, 0) : _topContainer.getLocationOnScreen());
		} catch (Exception e) {
			tl = new Point(0, 0);
		}
		Dimension s = (_topContainer == null ? Toolkit.getDefaultToolkit().getScreenSize() : _topContainer.getSize());
		// Example: a 1920 by 1080 screen and an unscaled 330 by 112 dialog give 795, 484.
		int x = (s.width - this.initialDimension().width) / 2;
		int y = (s.height - this.initialDimension().height) / 2;
		return new Point(x + (int) tl.getX(), y + (int) tl.getY());
	}

	public Dimension initialDimension() {
		return new Dimension(MediTools.guiScale(330), MediTools.guiScale(112));
	}

	private void init() throws Exception {
		_frame.setBackground(SystemColor.control);
		// The window close control does nothing; only close() removes the dialog.
		_frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		_frame.setResizable(false);
		_frame.setUndecorated(_undecorated);
		// Takes focus back whenever the dialog loses it.
		_frame.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (_frame != null) {
					_frame.requestFocus();
				}
			};
		});
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		// These empty labels act as 15-wide side margins around the bar.
		JLabel dummyV1 = new JLabel("");
		JLabel dummyV2 = new JLabel("");
		JPanel procPanel = new JPanel();
		procPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, MediTools.guiScale(20)));
		procPanel.add(_procLabel);

		setAllExtensions(_progressLabel, MediTools.guiScale(320), MediTools.guiScale(50));
		_progressLabel.setHorizontalAlignment(JLabel.CENTER);
		setAllExtensions(_progressBar, MediTools.guiScale(300), MediTools.guiScale(22));
		setAllExtensions(dummyV1, MediTools.guiScale(15), MediTools.guiScale(25));
		setAllExtensions(dummyV2, MediTools.guiScale(15), MediTools.guiScale(25));
		setAllExtensions(procPanel, MediTools.guiScale(320), MediTools.guiScale(40));

		contentPanel.add(_progressLabel, BorderLayout.NORTH);
		contentPanel.add(_progressBar, BorderLayout.CENTER);
		contentPanel.add(dummyV1, BorderLayout.EAST);
		contentPanel.add(dummyV2, BorderLayout.WEST);
		contentPanel.add(procPanel, BorderLayout.SOUTH);
		setAllExtensions(contentPanel, MediTools.guiScale(330), MediTools.guiScale(112));

		_frame.getContentPane().setLayout(new BorderLayout());
		_frame.getContentPane().add(contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Sets all extensions of graphical objects
	 * 
	 * @param comp
	 *            Component
	 * @param w
	 *            Width
	 * @param h
	 *            Height
	 */
	protected void setAllExtensions(JComponent comp, int w, int h) {
		// Setting preferred, minimum and maximum to the same size keeps layout managers from
		// stretching or shrinking the component.
		comp.setPreferredSize(new Dimension(w, h));
		comp.setMaximumSize(new Dimension(w, h));
		comp.setMinimumSize(new Dimension(w, h));
	}
}

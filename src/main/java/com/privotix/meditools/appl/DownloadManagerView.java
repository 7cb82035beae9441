/*
 * A fixed-size Swing dialog that reports download progress: a wrapped read-only text area, a first
 * bar with label for the amount of the current transfer, a second bar with label for the count of
 * pending downloads, and OK and Cancel buttons. The constructor builds the nested box layout and
 * sizes the second bar from the model's pending count. Public setters update the text and bars.
 * Both buttons act on the model and then forward their event to actionListener_.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DownloadManagerView extends ApplicationView implements
		ActionListener {

	private static final long serialVersionUID = 3428240215970365717L;

	DownloadManagerModel _model;

	private JProgressBar _progressBar1 = new JProgressBar();
	private JTextField _progressLabel1 = new JTextField();
	/**
	 * The raw values are kept as doubles so the label can show megabyte fractions and a percentage
	 * without integer division.
	 */
	double _max1 = 0.;
	double _step1 = 0.;

	private JProgressBar _progressBar2 = new JProgressBar();
	private JTextField _progressLabel2 = new JTextField();
	double _max2 = 0.;
	double _step2 = 0.;

	private JTextArea _info = new JTextArea();

	//
	// The constructor. Will construct a View instance but does not run it.
	//
	public DownloadManagerView(DownloadManagerModel model) {
		super(model);

		_model = model;

		setBackground(SystemColor.control);
		setClosable(true);
		setIconifiable(false);
		setMaximizable(false);
		setResizable(false);

		Dimension margin = new Dimension(MediTools.guiScale(10),
				MediTools.guiScale(10));
		Box vBox = Box.createVerticalBox();

		vBox.add(Box.createRigidArea(margin));

		_info.setFont(getContentPane().getFont());
		_info.setLineWrap(true);
		_info.setWrapStyleWord(true);
		_info.setBackground(SystemColor.control);
		_info.setEditable(false);
		setAllExtensions(_info, MediTools.guiScale(380),
				MediTools.guiScale(120));
		vBox.add(_info);

		vBox.add(Box.createRigidArea(margin));

		int length = MediTools.guiScale(340);

		setAllExtensions(_progressLabel1, length, MediTools.guiScale(22));
		_progressLabel1.setBackground(SystemColor.control);
		_progressLabel1.setEditable(false);
		vBox.add(_progressLabel1);

		setAllExtensions(_progressBar1, length, MediTools.guiScale(22));
		vBox.add(_progressBar1);

		vBox.add(Box.createRigidArea(margin));

		setAllExtensions(_progressLabel2, length, MediTools.guiScale(22));
		_progressLabel2.setBackground(SystemColor.control);
		_progressLabel2.setEditable(false);
		vBox.add(_progressLabel2);

		setAllExtensions(_progressBar2, length, MediTools.guiScale(22));
		vBox.add(_progressBar2);

		vBox.add(Box.createRigidArea(margin));

		Box buttonField = Box.createHorizontalBox();

		JButton ok = new JButton(Messages.getString("DownloadManagerView.0001")); //$NON-NLS-1$
		ok.setActionCommand("ok"); //$NON-NLS-1$
		ok.addActionListener(this);
		setAllExtensions(ok, MediTools.guiScale(100), MediTools.guiScale(22));
		buttonField.add(ok);

		buttonField.add(Box.createRigidArea(margin));

		JButton cancel = new JButton(Messages.getString("0002")); //$NON-NLS-1$
		cancel.setActionCommand("cancel"); //$NON-NLS-1$
		cancel.addActionListener(this);
		setAllExtensions(cancel, MediTools.guiScale(100),
				MediTools.guiScale(22));
		buttonField.add(cancel);

		vBox.add(buttonField);

		vBox.add(Box.createRigidArea(margin));

		Box hBox = Box.createHorizontalBox();
		hBox.add(Box.createRigidArea(margin));
		hBox.add(vBox);
		hBox.add(Box.createRigidArea(margin));

		getContentPane().add(hBox);
		// Pressing Enter fires the OK button.
		getRootPane().setDefaultButton(ok);

		// This must come after _model is assigned, because it reads the model's pending count to
		// set the second bar's maximum.
		setPendingMax(_model.getNbPendingDownloads());
	}

	//
	// User interface
	//

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("ok")) { //$NON-NLS-1$
			ok(e);
		} else if (cmd.equals("cancel")) { //$NON-NLS-1$
			cancel(e);
		}
	}

	private void cancel(ActionEvent e) {
		try {
			_model.closeApplication();
		} catch (Exception ignored) {
		}
		// The event is forwarded even if closeApplication throws, since that exception is
		// swallowed above.
		actionListener_.actionPerformed(e);
	}

	private void ok(ActionEvent e) {
		try {
			// An error state takes precedence and closes the model. Otherwise pending downloads
			// are started, and with none left the model is closed.
			if (_model.isError()) {
				_model.closeApplication();
			} else if (_model.getNbPendingDownloads() > 0) {
				_model.startDownload();
			} else {
				_model.closeApplication();
			}
		} catch (Exception ignored) {
		}
		actionListener_.actionPerformed(e);
	}

	//
	// JComponents manipulation
	//

	protected void setAllExtensions(JComponent comp, int w, int h) {
		comp.setPreferredSize(new java.awt.Dimension(w, h));
		comp.setMaximumSize(new java.awt.Dimension(w, h));
		comp.setMinimumSize(new java.awt.Dimension(w, h));
	}

	@Override
	public String defaultTitle() {
		return Messages.getString("0003"); //$NON-NLS-1$
	}

	@Override
	public Point initialLocation() {
		Dimension screenSize = getTopView().getSize();
		// The dialog is centred in the top view and then lifted 80 pixels, clamped at 0. For a
		// 1200-high view and an 800-high dialog, y is 200 and becomes 120.
		int x = (screenSize.width - initialDimension().width) / 2;
		int y = (screenSize.height - initialDimension().height) / 2;
		y = (y - 80) > 0 ? y - 80 : 0;
		return new Point(x, y);
	}

	@Override
	public Dimension initialDimension() {
		return new Dimension(MediTools.guiScale(800), MediTools.guiScale(800));
	}

	//
	// Various informations
	//

	public void setInfo(String infoText) {
		_info.setText(infoText);
	}

	public void setInfoAndBlock(String infoText) {
		// A fixed message is appended on a new line. The combined text appears both in the text
		// area and in a dialog.
		infoText += "\n" + Messages.getString("0004"); //$NON-NLS-1$
		_info.setText(infoText);
		MTUtil.showMessageDialog(this, infoText);
	}

	public void setProgressMax(long max) {
		_max1 = max;
		// The bar counts in millions so that the value fits its int range: 2,500,000,000 becomes
		// 2500.
		_progressBar1.setMaximum((int) (max / 1000000));
	}

	public void setProgressStep(long step) {
		_step1 = step;
		_progressBar1.setValue((int) (step / 1000000));
		// For step 1,500,000 and max 3,000,000, the label gets 1.5, 3.0 and 50. If _max1 is still
		// 0, the double division gives NaN or infinity, which the int cast turns into 0 or
		// Integer.MAX_VALUE.
		_progressLabel1.setText(MessageFormat.format(Messages
				.getString("0005"), //$NON-NLS-1$
				_step1 / 1000000., _max1 / 1000000., (int) (_step1 / _max1 * 100)));
	}

	public void setProgressStep(long step, long remainingTimeInMillis) {
		setProgressStep(step);
		// The label text was just set by the call above, so the remaining time is appended to it.
		String previousText = _progressLabel1.getText();

		// For 3,725,000 ms this gives 5 seconds, 2 minutes and 1 hour, shown as "1h 02m 05s".
		// Hours wrap modulo 24, so whole days are dropped.
		int seconds = (int) (remainingTimeInMillis / 1000) % 60;
		int minutes = (int) ((remainingTimeInMillis / (60 * 1000)) % 60);
		int hours = (int) ((remainingTimeInMillis / (60 * 60 * 1000)) % 24);

		String timeText = " / ";
		if (hours > 0) {
			timeText += String.format("%dh %02dm %02ds", hours,
					minutes, seconds);
		} else {
			timeText += String.format("%dm %02ds", minutes,
					seconds);
		}
		_progressLabel1.setText(previousText + timeText);
	}

	public void setProgressLabel(String labelText) {
		_progressLabel1.setText(labelText);
	}

	public void setPendingMax(int max) {
		_max2 = max;
		_progressBar2.setMaximum(max);
	}

	public void setPendingStep(int step) {
		_step2 = step;
		_progressBar2.setValue(step);
		// The shown total is whatever setPendingMax last stored.
		_progressLabel2.setText(MessageFormat.format(Messages
				.getString("0006"), //$NON-NLS-1$
				_step2, _max2));
	}

	/**
	 * Only the first bar changes. The pending bar stays determinate.
	 */
	public void setProgressIndeterminate(boolean isIndeterminate) {
		_progressBar1.setIndeterminate(isIndeterminate);
	}
}

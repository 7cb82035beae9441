/*
 * Provides one shared modal dialog for picking several items from a list. initialize builds a new
 * dialog and replaces any earlier one; showDialog must come after it. showDialog preselects an
 * initial value and blocks while the dialog is visible. It then returns the static value: an
 * Object[] of the selected items after Set or a double-click, null after Cancel, or the initial
 * value if the window was closed some other way. Because the state is static, only one such dialog
 * can be in use at a time.
 */
package com.privotix.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

/**
 * 
 * A dialog that presents a list of alternatives with multi selection option
 * 
 */
public class MultiListDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * The listeners hide this shared instance, not the enclosing object.
	 */
	private static MultiListDialog dialog;
	/**
	 * This is static so that showDialog can read the result after the modal setVisible call
	 * returns.
	 */
	private static Object value = null;
	private JList<?> list;

	/**
	 * Set up the dialog. The Component argument determines which frame the
	 * dialog depends on; it should be a component in the dialog's controlling
	 * frame.
	 */
	public static void initialize(Component comp,
			Object[] possibilities, String title, String label) {
		// This finds the frame that owns comp, so the modal dialog stays tied to the caller's
		// window.
		Frame frame = JOptionPane.getFrameForComponent(comp);
		dialog = new MultiListDialog(frame, possibilities, title, label);
	}

	public static Object showDialog(Component comp, Object initialValue) {
		// Without initialize, the method only prints an error and returns whatever value already
		// holds, which may be a result from an earlier use.
		if (dialog != null) {
			dialog.setValue(initialValue);
			dialog.setLocationRelativeTo(comp);
			// The call blocks until one of the buttons hides the dialog.
			dialog.setVisible(true);
		} else {
			System.err
					.println("ListDialog requires you to call initialize before calling showDialog."); //$NON-NLS-1$
		}

		return value;
	}

	private void setValue(Object newValue) {
		value = newValue;
		// A null value clears the selection. A value not found in the list leaves the current
		// selection as it is. At most one item is preselected.
		list.setSelectedValue(value, true);
	}

	private MultiListDialog(Frame frame, Object[] data, String title,
			String labelText) {
		super(frame, title, true);

		JButton cancelButton = new JButton(Messages.getString("MultiListDialog.0000")); //$NON-NLS-1$
		final JButton setButton = new JButton(Messages.getString("MultiListDialog.0001")); //$NON-NLS-1$

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				value = null;
				dialog.setVisible(false);
			}
		});

		setButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedValues returns an array, so a confirmed result is always an Object[],
				// and it is empty if nothing is selected.
				value = list.getSelectedValues();
				dialog.setVisible(false);
			}
		});

		// Enter confirms the selection just as Set does.
		this.getRootPane().setDefaultButton(setButton);

		list = new JList<Object>(data);

		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The first click of a double-click has already selected the item, so doClick
				// confirms through the same path as the Set button.
				if (e.getClickCount() == 2) {
					setButton.doClick();
				}
			}
		});

		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(
				MediTools.guiScale(400),
				MediTools.guiScale(250)));
		listScroller.setMinimumSize(new Dimension(
				MediTools.guiScale(400),
				MediTools.guiScale(250)));
		listScroller.setAlignmentX(LEFT_ALIGNMENT);

		// Lay out everything.
		JPanel listPane = new JPanel();
		listPane.setLayout(new BorderLayout());
		// A text area stands in for the label so that long prompt text wraps at word boundaries.
		MultiLineLabel label = new MultiLineLabel(labelText, new Font(
				"sansserif", Font.PLAIN, MediTools.guiScale(11))); //$NON-NLS-1$
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 
				MediTools.guiScale(5),0));
		listPane.add(label, BorderLayout.NORTH);
		listPane.add(listScroller, BorderLayout.CENTER);
		listPane.setBorder(BorderFactory.createEmptyBorder(MediTools
				.guiScale(5), MediTools.guiScale(5), MediTools
				.guiScale(5), MediTools.guiScale(5)));

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(MediTools
				.guiScale(5), MediTools.guiScale(5), MediTools
				.guiScale(5), MediTools.guiScale(5)));
		// The glue pushes both buttons to the right edge, and the rigid area keeps a scaled gap of
		// 5 between them.
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(cancelButton);
		buttonPane.add(Box.createRigidArea(new Dimension(MediTools
				.guiScale(5), 0)));
		buttonPane.add(setButton);

		Container contentPane = getContentPane();
		contentPane.add(listPane, BorderLayout.CENTER);
		contentPane.add(buttonPane, BorderLayout.SOUTH);

		pack();
	}

	/**
	 * The control background and selection colours make this read-only text area look like a plain
	 * label, even when text is selected.
	 */
	class MultiLineLabel extends JTextArea {
		private static final long serialVersionUID = 1L;

		public MultiLineLabel(String text, Font font) {
			super(text);
			this.setFont(font);
			this.setWrapStyleWord(true);
			this.setLineWrap(true);
			this.setEditable(false);
			this.setBackground(SystemColor.control);
			this.setSelectionColor(SystemColor.control);
			this.setSelectedTextColor(SystemColor.black);
		}
	}
}

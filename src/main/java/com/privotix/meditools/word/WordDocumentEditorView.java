/*
 * Builds and runs a Swing editor window for a WordDocument whose model must be a
 * WordDocumentEditor. The constructor fills a bottom-placed tabbed pane with a function tab
 * holding three buttons (open, export, load) and their explanatory labels, followed by the model's
 * descriptor editor, and adds an OK/Cancel bar at the bottom. Every button press goes to
 * actionPerformed: OK and Cancel close the window, and then each command is handed to a background
 * thread. That thread disables the buttons, dispatches the command through performMainCommand to
 * the model, and then enables the buttons again.
 */
package com.privotix.meditools.word;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.MultiLineLabel;
import com.privotix.meditools.utilities.Toolbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class WordDocumentEditorView extends ApplicationView implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Initial window position in pixels; initialDimension also subtracts these so the window stays
	 * inside the desktop.
	 */
	protected static final int TOP = 0, LEFT = 300;

	/**
	 * All sizes pass through guiScale. TITLE_MIN_WIDTH is the width of one button row (button +
	 * spacing + label), so the title lines up with the rows below; unscaled it would be 140 + 30 +
	 * 300 = 470.
	 */
	protected static final int MAX_WIDTH = MediTools.guiScale(530),
			MAX_HEIGHT = MediTools.guiScale(500), LABEL_MIN_WIDTH = MediTools.guiScale(300),
			LABEL_MIN_HEIGHT = MediTools.guiScale(75), LABEL_PANEL_SPACING = MediTools.guiScale(30),
			BUTTONPANEL_MIN_WIDTH = MediTools.guiScale(140), BUTTONPANEL_MIN_HEIGHT = MediTools.guiScale(25),
			TITLE_MIN_WIDTH = LABEL_MIN_WIDTH + LABEL_PANEL_SPACING + BUTTONPANEL_MIN_WIDTH,
			TITLE_MIN_HEIGHT = MediTools.guiScale(45);

	/**
	 * Action commands for the three function buttons; performMainCommand matches them with equals.
	 */
	protected static String OPEN = "open", LOAD = "load", EXPORT = "export";

	JTabbedPane tabs;

	/**
	 * ok_ and cancel_ come from the button bar, and the other three are created in
	 * createFunctionButtonPanel; disableAllButtons and enableAllButtons touch all five.
	 */
	protected JButton openWord_, ok_, cancel_, externalWord_, loadDocument_;

	/**
	 * Set only by the three-argument constructor and cleared in finalize; nothing else here reads
	 * it.
	 */
	protected WordDocument doc_ = null;

	/**
	 * Builds no UI, so tabs and all buttons stay null.
	 */
	public WordDocumentEditorView(ApplicationModel md) {
		super(md);
	}

	public WordDocumentEditorView(final ApplicationModel md, String title, WordDocument doc) {
		super(md);
		doc_ = doc;
		setTitle(title);
		setBackground(SystemColor.control);
		getContentPane().setLayout(new BorderLayout());
		// The cast requires the model to be a WordDocumentEditor; its descriptor view is later
		// wrapped in a scroll pane as the last tab.
		Component dv = ((WordDocumentEditor) getModel()).descriptorEditorView();
		tabs = new JTabbedPane(JTabbedPane.BOTTOM);

		// Called before the descriptor tab is added, so subclass tabs appear first; the returned
		// components are registered below for the context menu commands.
		Component[] addedComponents = addSpecialTabs(tabs); // (necessary for
		// listener update)

		tabs.addTab(Messages.getString("WordDocumentEditorView.0000"), new JScrollPane(dv)); //$NON-NLS-1$

		getContentPane().add(tabs, BorderLayout.CENTER);

		Toolbox.ButtonBar bb = Toolbox.createButtonBar(this, 1);
		getContentPane().add(bb, BorderLayout.SOUTH);
		bb.addStrutAfter(MediTools.guiScale(10));

		// Makes Enter trigger OK.
		getRootPane().setDefaultButton(bb.getButton(Toolbox.OK_COMMAND));

		ok_ = bb.getButton(Toolbox.OK_COMMAND);
		cancel_ = bb.getButton(Toolbox.CANCEL_COMMAND);

		// These menu command names are registered on the descriptor view, on the window itself, on
		// each component returned by addSpecialTabs, and on each direct child of the window.
		String[] men = { "saveChanges", "exportDocument", "print", "printPreview" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		addCxListener(dv, men);
		addCxListener(this, men);
		for (int i = 0; i < addedComponents.length; i++) {
			addCxListener(addedComponents[i], men);
		}
		for (int i = 0; i < getComponentCount(); i++) {
			addCxListener(getComponent(i), men);
		}
	}

	/**
	 * Override this to add tabs before the descriptor editor tab.
	 * 
	 * @param tabs
	 *            the tabs
	 * @return the Components that were added to tabs and who should be listening to special menu commands
	 */
	protected Component[] addSpecialTabs(JTabbedPane tabs) {
		// Default special tab: the function panel becomes the first tab and is returned so it also
		// receives the menu commands.
		JPanel functionButtonPanel = createFunctionButtonPanel();
		tabs.addTab(Messages.getWordString("WordDocumentEditorView.0001"), functionButtonPanel); //$NON-NLS-1$
		return new Component[] { functionButtonPanel };
	}

	/**
	 * Stacks a title row and three rows (open, export, load) vertically. Each row is a 20-pixel
	 * indent, a fixed-size button, LABEL_PANEL_SPACING, a fixed-size label and trailing glue. The
	 * box sits in NORTH of a BorderLayout panel, so it keeps its preferred height instead of
	 * stretching to fill the tab.
	 */
	protected JPanel createFunctionButtonPanel() {
		MultiLineLabel label;

		openWord_ = new JButton(Messages.getWordString("WordDocumentEditorView.0002")); //$NON-NLS-1$
		// The height is the open button's own preferred height; the export and load buttons reuse
		// the same value, so all three buttons are equally tall.
		setAllExtensions(openWord_, BUTTONPANEL_MIN_WIDTH, (int) openWord_.getPreferredSize().getHeight());

		openWord_.addActionListener(this);
		openWord_.setActionCommand(OPEN);

		Box openBox = Box.createHorizontalBox();
		openBox.add(Box.createHorizontalStrut(MediTools.guiScale(20)));
		openBox.add(openWord_);
		openBox.add(Box.createHorizontalStrut(LABEL_PANEL_SPACING));

		// The label text is assembled from message keys, with the Word-specific parts taken from
		// getWordString.
		label = new MultiLineLabel(
				"\n" //$NON-NLS-1$
						+ Messages.getString("WordDocumentEditorView.0003") //$NON-NLS-1$
						+ " " //$NON-NLS-1$
						+ Messages.getWordString("WordDocumentEditorView.0004") //$NON-NLS-1$
						+ " " //$NON-NLS-1$
						+ Messages.getString("WordDocumentEditorView.0005") //$NON-NLS-1$
						+ " " //$NON-NLS-1$
						+ Messages.getString("WordDocumentEditorView.0006"), //$NON-NLS-1$
				new Font("sansserif", Font.PLAIN, MediTools.guiScale(10))); //$NON-NLS-1$
		setAllExtensions(label, LABEL_MIN_WIDTH, LABEL_MIN_HEIGHT);
		openBox.add(label);
		openBox.add(Box.createHorizontalGlue());

		externalWord_ = new JButton(Messages.getWordString("WordDocumentEditorView.0007")); //$NON-NLS-1$
		setAllExtensions(externalWord_, BUTTONPANEL_MIN_WIDTH, (int) openWord_.getPreferredSize().getHeight());

		externalWord_.addActionListener(this);
		externalWord_.setActionCommand(EXPORT);

		Box externalBox = Box.createHorizontalBox();
		externalBox.add(Box.createHorizontalStrut(MediTools.guiScale(20)));
		externalBox.add(externalWord_);
		externalBox.add(Box.createHorizontalStrut(LABEL_PANEL_SPACING));

		// The application name is inserted twice between the translated fragments.
		label = new MultiLineLabel(
				Messages.getString("WordDocumentEditorView.0008") + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ Messages.getWordString("WordDocumentEditorView.0009") //$NON-NLS-1$
						+ " " //$NON-NLS-1$
						+ Messages.getString("WordDocumentEditorView.0010") //$NON-NLS-1$
						+ " " + MediTools.getSoleInstance().getApplicationName() //$NON-NLS-1$
						+ " " + Messages.getString("WordDocumentEditorView.0011") //$NON-NLS-1$ //$NON-NLS-2$
						+ " " + Messages.getString("WordDocumentEditorView.0012") //$NON-NLS-1$ //$NON-NLS-2$
						+ " " + MediTools.getSoleInstance().getApplicationName() //$NON-NLS-1$
						+ " " + Messages.getString("WordDocumentEditorView.0013"), //$NON-NLS-1$ //$NON-NLS-2$
				new Font("sansserif", Font.PLAIN, MediTools.guiScale(10))); //$NON-NLS-1$
		setAllExtensions(label, LABEL_MIN_WIDTH, LABEL_MIN_HEIGHT);
		externalBox.add(label);
		externalBox.add(Box.createHorizontalGlue());

		loadDocument_ = new JButton(Messages.getString("WordDocumentEditorView.0014")); //$NON-NLS-1$
		loadDocument_.addActionListener(this);
		setAllExtensions(loadDocument_, BUTTONPANEL_MIN_WIDTH, (int) openWord_.getPreferredSize().getHeight());
		loadDocument_.setActionCommand(LOAD);
		// Places the load button's text at its top rather than vertically centred.
		loadDocument_.setVerticalAlignment(SwingConstants.TOP);

		Box loadBox = Box.createHorizontalBox();
		loadBox.add(Box.createHorizontalStrut(MediTools.guiScale(20)));
		loadBox.add(loadDocument_);
		loadBox.add(Box.createHorizontalStrut(LABEL_PANEL_SPACING));

		label = new MultiLineLabel(
				"\n" + Messages.getString("WordDocumentEditorView.0015") + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ MediTools.getSoleInstance().getApplicationName()
						+ " " + Messages.getString("WordDocumentEditorView.0016") + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ Messages.getString("WordDocumentEditorView.0017") + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ Messages.getString("WordDocumentEditorView.0018"), //$NON-NLS-1$
				new Font("sansserif", Font.PLAIN, MediTools.guiScale(10))); //$NON-NLS-1$
		setAllExtensions(label, LABEL_MIN_WIDTH, LABEL_MIN_HEIGHT);
		loadBox.add(label);
		loadBox.add(Box.createHorizontalGlue());

		Box titleBox = Box.createHorizontalBox();
		titleBox.add(Box.createHorizontalStrut(MediTools.guiScale(20)));

		// Bold, slightly larger font than the row labels, sized to TITLE_MIN_WIDTH by
		// TITLE_MIN_HEIGHT.
		label = new MultiLineLabel(
				Messages.getString("WordDocumentEditorView.0019") + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ Messages.getString("WordDocumentEditorView.0020") + " " + MediTools.getSoleInstance().getApplicationName() //$NON-NLS-1$ //$NON-NLS-2$
						+ "-" + Messages.getString("WordDocumentEditorView.0021") + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ Messages.getString("WordDocumentEditorView.0022") + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ MediTools.getSoleInstance().getApplicationName() + " " //$NON-NLS-1$
						+ Messages.getString("WordDocumentEditorView.0023"), //$NON-NLS-1$
				new Font("sansserif", Font.BOLD, MediTools.guiScale(11))); //$NON-NLS-1$
		setAllExtensions(label, TITLE_MIN_WIDTH, TITLE_MIN_HEIGHT);
		titleBox.add(label);
		titleBox.add(Box.createHorizontalGlue());

		// Vertical spacing runs 20 above the title, 20 below it, 10 between the three rows and 20
		// at the bottom.
		Box wordView = Box.createVerticalBox();
		wordView.add(Box.createVerticalStrut(MediTools.guiScale(20)));
		wordView.add(titleBox);
		wordView.add(Box.createVerticalStrut(MediTools.guiScale(20)));
		wordView.add(openBox);
		wordView.add(Box.createVerticalStrut(MediTools.guiScale(10)));
		wordView.add(externalBox);
		wordView.add(Box.createVerticalStrut(MediTools.guiScale(10)));
		wordView.add(loadBox);
		wordView.add(Box.createVerticalStrut(MediTools.guiScale(20)));

		JPanel wordViewFormatter = new JPanel();
		wordViewFormatter.setLayout(new BorderLayout());
		wordViewFormatter.add(wordView, BorderLayout.NORTH);

		return wordViewFormatter;
	}

	/**
	 * Drops the document reference when the view is finalized.
	 */
	@Override
	public void finalize() throws Throwable {
		doc_ = null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final String cmd = e.getActionCommand();

		// OK saves through the model only when it is dirty, then closes the window; a failure
		// while closing is printed rather than propagated.
		if (cmd.equals(Toolbox.OK_COMMAND)) {
			if (getModel().isDirty()) {
				((WordDocumentEditor) getModel()).saveChanges();
			}
			try {
				setClosed(true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (cmd.equals(Toolbox.CANCEL_COMMAND)) {
			// Clearing the dirty flag before closing discards any pending changes without saving
			// them.
			getModel().clearDirty();
			try {
				setClosed(true);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		// the real stuff only in thread (in background)
		final WordDocumentEditorView view = this;
		// Runs the model operation off the event thread. The buttons stay disabled until it
		// returns, and because performMainCommand catches Exception, enableAllButtons is still
		// reached after an ordinary failure.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				MTUtil.logprint(11, "WordDocumentEditor.actionPerformed 100"); //$NON-NLS-1$
				disableAllButtons();
				view.performMainCommand(cmd);
				MTUtil.logprint(11, "WordDocumentEditor.actionPerformed 200"); //$NON-NLS-1$
				enableAllButtons();
			}
		});
		t.start();
	}

	protected void disableAllButtons() {
		// Also stops the window from being closed while a command is running.
		setClosable(false);
		openWord_.setEnabled(false);
		ok_.setEnabled(false);
		cancel_.setEnabled(false);
		externalWord_.setEnabled(false);
		loadDocument_.setEnabled(false);
	}

	protected void enableAllButtons() {
		setClosable(true);
		openWord_.setEnabled(true);
		ok_.setEnabled(true);
		cancel_.setEnabled(true);
		externalWord_.setEnabled(true);
		loadDocument_.setEnabled(true);
	}

	/**
	 * Compares cmd with OPEN, EXPORT and LOAD in turn; any other value does nothing apart from
	 * logging. An exception is printed and shown in a warning dialog on the main application view,
	 * with its message after a colon and newline.
	 */
	protected void performMainCommand(String cmd) {
		MTUtil.logprint(11, "WordDocumentEditorView.performMainCommand 000"); //$NON-NLS-1$
		try {
			if (cmd.equals(OPEN)) {
				MTUtil.logprint(11, "WordDocumentEditorView.performMainCommand 100"); //$NON-NLS-1$
				((WordDocumentEditor) getModel()).open();
				MTUtil.logprint(11, "WordDocumentEditorView.performMainCommand 101"); //$NON-NLS-1$
			}
			if (cmd.equals(EXPORT)) {
				((WordDocumentEditor) getModel()).openExport();
			}
			if (cmd.equals(LOAD)) {
				((WordDocumentEditor) getModel()).load();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), //
					Messages.getString("WordDocumentEditorView.0024") + ":\n" + ex.getMessage(), Messages.getString("WordDocumentEditorView.0025"), //$NON-NLS-1$ //$NON-NLS-2$
					JOptionPane.WARNING_MESSAGE);
		}
		MTUtil.logprint(11, "WordDocumentEditorView.performMainCommand 999"); //$NON-NLS-1$
	}

	@Override
	public JComponent getPrintingComponent() {
		// Returns no component for printing.
		return null;
	}

	/**
	 * Has no body, so calling it has no effect.
	 */
	public void update() {
	}

	@Override
	public String defaultTitle() {
		return Messages.getString("WordDocumentEditorView.0026"); //$NON-NLS-1$
	}

	@Override
	public Point initialLocation() {
		return new Point(LEFT, TOP);
	}

	@Override
	public Dimension initialDimension() {
		// Caps each dimension at the desktop size minus the offset and a 5-pixel margin. Example:
		// with a 1024x768 desktop and limits of 530x500, the width is min(1024-300-5 = 719, 530) =
		// 530; on a 700-wide desktop it would be 700-305 = 395.
		Dimension screenSize = ((Desktop) getModel().getRootModel()).getView().getDesktop().getSize();
		return new Dimension((int) Math.min(screenSize.getWidth() - (double) LEFT - 5.0, MAX_WIDTH),
				(int) Math.min(screenSize.getHeight() - (double) TOP - 5.0, MAX_HEIGHT));
	}

	@Override
	public boolean shouldAutomaximize() {
		// Keeps the size computed by initialDimension instead of maximizing the window.
		return false;
	}

	/**
	 * Setting minimum, maximum and preferred size to the same value stops BoxLayout from
	 * stretching or shrinking the component, which keeps the rows aligned.
	 */
	protected void setAllExtensions(JComponent comp, int width, int height) {
		comp.setMaximumSize(new Dimension(width, height));
		comp.setMinimumSize(new Dimension(width, height));
		comp.setPreferredSize(new Dimension(width, height));
	}

}

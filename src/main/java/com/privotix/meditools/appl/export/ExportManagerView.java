/*
 * Builds and drives the export dialog: a table of entries with a checkbox column, a choice between
 * file and e-mail export, the size and encryption options, and a status bar that shows the model's
 * progress label and progress bar. The constructor loads the last-used values from ApplProperties,
 * then assembles the panels. ok() checks the input and passes the chosen directory or e-mail
 * export to the ExportManager model, with the size in units of 1024. The dialog then waits, with
 * every input locked, until setFinishedSuccess or setFinishedError unlocks the cancel button and
 * allows closing again.
 */
package com.privotix.meditools.appl.export;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;

/**
 * ExportManagerView. Das Äußere des ExportManagers.
 */
@SuppressWarnings("deprecation")
public class ExportManagerView extends ApplicationView implements
		ActionListener {
	
	private static final long serialVersionUID = -4772641758323221320L;
	protected final static int TOP = 0;
	/**
	 * LEFT and TOP set the dialog's initial position; MAX_WIDTH and MAX_HEIGHT cap the size that
	 * initialDimension returns.
	 */
	protected final static int LEFT = MediTools.guiScale(30);
	protected final static int MAX_WIDTH = MediTools.guiScale(1024) - LEFT;
	protected final static int MAX_HEIGHT = MediTools.guiScale(500);
	private JTable table_;
	private final String TABLE_TOOLTIP = Messages
			.getString("ExportManagerView.0000");

	private JTextField filePath_ = null;
	private JTextField emailAdress_ = null;
	private JTextField fileSize_ = null;
	private JTextArea commentText_ = null;
	private JScrollPane comment_ = null;
	private JLabel pathLabel_ = new JLabel(Messages
			.getString("ExportManagerView.0001")
			+ ": ");
	private JLabel emailLabel_ = new JLabel(Messages
			.getString("ExportManagerView.0002")
			+ ": ");
	private JLabel commentLabel_ = new JLabel(Messages
			.getString("ExportManagerView.0003")
			+ ": ");
	private JButton ok_ = new JButton(Messages
			.getString("ExportManagerView.0004"));
	private JButton cancel_ = new JButton(Messages
			.getString("ExportManagerView.0005"));
	private JButton pathButton_ = new JButton("...");

	private JRadioButton bfile_ = null;
	private JRadioButton bemail_ = null;
	private JCheckBox encrypt_ = null;
	private JPopupMenu contextmenu= new JPopupMenu();
	private JMenuItem itemSelectSelection = new JMenuItem(Messages.getString("ExportManagerView.0006"));
	private JMenuItem itemDeselectSelection = new JMenuItem(Messages.getString("ExportManagerView.0007"));
	/**
	 * Erzeugt das Exportmanager-Fenster
	 */
	public ExportManagerView(ApplicationModel model,
			ExportManager.ExportTableModel tableModel) {
		super(model);
		contextmenu.add(itemSelectSelection);
		contextmenu.add(itemDeselectSelection);
		// The context-menu items react on mouse release and then repaint so the changed checkbox
		// column shows at once.
		itemSelectSelection.addMouseListener(new MouseAdapter()  {
			public void mouseReleased(MouseEvent e) {
				checkBoxClicked(e, true);
				repaint();
			}
		
		});
		itemDeselectSelection.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				checkBoxClicked(e, false);
				repaint();
				}
		});
		

		setBackground(SystemColor.control);
		getContentPane().setLayout(new java.awt.BorderLayout());

		// The text fields start with the values stored by earlier runs; ok() and the radio
		// handlers write them back.
		filePath_ = new JTextField(ApplProperties.getProperty("exportmanager.filepath"));

		emailAdress_ = new JTextField(ApplProperties.getProperty("exportmanager.email"));

		commentText_ = new JTextArea(ApplProperties.getProperty("exportmanager.comment"));
		commentText_.setFont(getContentPane().getFont());
		commentText_.setLineWrap(true);
		commentText_.setRows(1);
		comment_ = new JScrollPane(commentText_);
		comment_.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		fileSize_ = new JTextField(ApplProperties.getProperty("exportmanager.filesize"));
		// The address field can only be edited when MediTools._isMedicenterRunning is true; it can
		// still be enabled or disabled by the radio handlers.
		emailAdress_.setEditable(MediTools._isMedicenterRunning);
		JPanel tablePanel = createTable(tableModel);

		JPanel buttonPanel = new JPanel();

		cancel_.setActionCommand("abbrechen");
		cancel_.addActionListener(this);
		buttonPanel.add(cancel_);

		ok_.setActionCommand("ok");
		ok_.addActionListener(this);
		buttonPanel.add(ok_);

		JPanel checkPanel = new JPanel();
		checkPanel.setLayout(new GridLayout(4, 2, 10, 2));
		JPanel ep = new JPanel();
		ep.setLayout(new BorderLayout());
		bemail_ = new JRadioButton(Messages.getString("ExportManagerView.0008"));

		// Selecting the stored export type here also runs its handler, so the matching fields are
		// enabled before the panel is shown. If the stored type is neither value, no radio button
		// starts selected.
		if (ApplProperties.getProperty("exportmanager.exporttype")
				.equalsIgnoreCase("email")) {
			bemail_.setSelected(true);
			bemail();
		}
		
		
		bemail_.setActionCommand("bemail");
		bemail_.addActionListener(this);
		ep.add(bemail_, BorderLayout.EAST);
		checkPanel.add(ep);
		// checkPanel is a 4x2 grid that fills row by row, so the order of the adds sets the
		// layout: e-mail radio and address, an empty cell and the comment, file radio and path,
		// then the size label and the size/encrypt panel.
		addPanel(checkPanel, emailLabel_, emailAdress_);
		addEmptyPanel(checkPanel);
		addPanel(checkPanel, commentLabel_, comment_);

		JPanel fp = new JPanel();
		fp.setLayout(new BorderLayout());
		bfile_ = new JRadioButton(Messages.getString("ExportManagerView.0009"));
		if (ApplProperties.getProperty("exportmanager.exporttype")
				.equalsIgnoreCase("files")) {
			bfile_.setSelected(true);
			bfile();
		}

		bfile_.setActionCommand("bfile");
		bfile_.addActionListener(this);
		fp.add(bfile_, BorderLayout.EAST);
		checkPanel.add(fp);

		JPanel filePanel = new JPanel();
		filePanel.setLayout(new BorderLayout());
		filePanel.add(filePath_, BorderLayout.CENTER);
		filePanel.add(pathButton_, BorderLayout.EAST);
		pathButton_.setActionCommand("path");
		pathButton_.addActionListener(this);
		addPanel(checkPanel, pathLabel_, filePanel);

		JPanel sp = new JPanel();
		sp.setLayout(new BorderLayout());
		sp.add(new JLabel(Messages.getString("ExportManagerView.0010") + ":  "),
				BorderLayout.EAST);
		checkPanel.add(sp);

		fileSize_.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		fileSize_.setMinimumSize(new java.awt.Dimension(MediTools.guiScale(50),
				MediTools.guiScale(17)));
		fileSize_.setPreferredSize(new java.awt.Dimension(MediTools
				.guiScale(50), MediTools.guiScale(17)));

		JPanel fs = new JPanel();
		fs.setLayout(new BorderLayout());
		fs.add(fileSize_, BorderLayout.WEST);
		fs.add(new JLabel("  " + Messages.getString("ExportManagerView.0011")),
				BorderLayout.CENTER);

		encrypt_ = new JCheckBox(Messages.getString("ExportManagerView.0012"));
		encrypt_.setActionCommand("encrypt");
		encrypt_.addActionListener(this);

		// The checkbox starts checked only when the stored text parses as true; any other text
		// leaves it unchecked.
		encrypt_.setSelected(Boolean.valueOf(
				ApplProperties.getProperty("exportmanager.encrypt"))
				.booleanValue());
		fs.add(encrypt_, BorderLayout.EAST);
		checkPanel.add(fs);

		// The group lets at most one of the two export types be selected, so ok() never runs both
		// branches.
		ButtonGroup bg = new ButtonGroup();
		bg.add(bfile_);
		bg.add(bemail_);

		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BorderLayout());

		// The label and the progress model belong to the model, so progress it reports shows here
		// without extra wiring.
		JLabel pLabel = ((ExportManager) model).getProgressLabel();
		pLabel.setBorder(BorderFactory.createLoweredBevelBorder());
		pLabel.setPreferredSize(new java.awt.Dimension(
				MediTools.guiScale(1024), MediTools.guiScale(19)));

		JProgressBar pBar = new JProgressBar(((ExportManager) model)
				.getProgressModel());
		pBar.setPreferredSize(new java.awt.Dimension(MediTools
				.guiScale(160), MediTools.guiScale(19)));
		pBar.setBorder(BorderFactory.createLoweredBevelBorder());

		statusPanel.add(pLabel, BorderLayout.CENTER);
		statusPanel.add(pBar, BorderLayout.WEST);
		JLabel fill = new JLabel();
		fill = new JLabel();
		fill.setPreferredSize(new java.awt.Dimension(MediTools.guiScale(50),
				MediTools.guiScale(8)));
		statusPanel.add(fill, BorderLayout.NORTH);
		fill = new JLabel();
		fill.setPreferredSize(new java.awt.Dimension(MediTools.guiScale(50),
				MediTools.guiScale(8)));
		statusPanel.add(fill, BorderLayout.SOUTH);
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(tablePanel, BorderLayout.CENTER);
		mainPanel.add(checkPanel, BorderLayout.SOUTH);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(statusPanel, BorderLayout.CENTER);
		bottomPanel.add(buttonPanel, BorderLayout.EAST);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		// entsperre 'ok' wenn (mind. 1) was zu Exportieren
		// entsperre 'cancel' wenn (nichts zu exportieren) oder (Export erfolgreich)
		buttonPanel.getRootPane().setDefaultButton(ok_);

		// With nothing to export, the dialog shows a notice, resets the export date in the model
		// and leaves only the relabelled cancel button, so the user can only close.
		if(((ExportManager) getModel()).getTableModel().getExportList().getSize()==0){
			MTUtil.showMessageDialog(this, Messages
					.getString("ExportManagerView.0013")
					+ "\n"
					+ Messages.getString("ExportManagerView.0014"), Messages
					.getString("ExportManagerView.0015"),
					1);
			
			((ExportManager) getModel()).resetExportDate();
			
			disableAllFields();
			ok_.setEnabled(false);
			cancel_.setText(Messages.getString("ExportManagerView.0016"));
			cancel_.setEnabled(true);
			this.setClosable(true);
		}
	}

	/**
	 * Fügt ein horizontales Panel mit Label und Komponente ein
	 */
	private void addPanel(JPanel to, JComponent label, JComponent field) {
		JPanel tep = new JPanel();
		tep.setLayout(new BorderLayout());
		label.setPreferredSize(new java.awt.Dimension(MediTools.guiScale(110),
				MediTools.guiScale(17)));
		tep.add(label, BorderLayout.WEST);
		tep.add(field, BorderLayout.CENTER);
		to.add(tep);
	}

	/**
	 * Fügt ein unsichtbares horizontales Panel ein
	 */
	private void addEmptyPanel(JPanel to) {
		JPanel tep = new JPanel();
		to.add(tep);
	}

	/**
	 * Builds the caption, the scrollable table and its right-click menu. Column 4 is the Boolean
	 * column that checkBoxClicked writes, so it is kept narrow.
	 */
	protected JPanel createTable(ExportManager.ExportTableModel tableModel) {

		JLabel lb = new JLabel(" "
				+ Messages.getString("ExportManagerView.0017") + ":");

		table_ = new JTable(tableModel);

		initializeCellEditor(table_);
		
		table_.getColumnModel().getColumn(4).setMaxWidth(MediTools.guiScale(30));
		// Scales the row height from the current look-and-feel default rather than from a fixed
		// number.
		table_.setRowHeight(MediTools.guiScale(table_.getRowHeight()));
		table_.setToolTipText(TABLE_TOOLTIP);

		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new BorderLayout());
		tablePanel.add(lb, BorderLayout.NORTH);
		tablePanel.add(new JScrollPane(table_), BorderLayout.CENTER);
		
		table_.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mousePressed(java.awt.event.MouseEvent e) {
				// The popup check runs on both press and release because platforms differ in which
				// of the two events counts as the popup trigger.
				if (e.isPopupTrigger()) {
					contextmenu.show(table_, e.getX(), e.getY());
				}
			}
			
			public void mouseReleased(java.awt.event.MouseEvent e) {
				if (e.isPopupTrigger()) {
					contextmenu.show(table_, e.getX(), e.getY());
				}
			}
		});
		return tablePanel;
	}
	
	/**
	 * Registers an editor for every column whose class is Boolean; it returns the checkbox state
	 * as a Boolean, so the model receives a Boolean and not some other value.
	 */
	protected void initializeCellEditor(JTable table) {
		final JCheckBox checkBox = new JCheckBox();
		DefaultCellEditor editor = new DefaultCellEditor(checkBox) {
			private static final long serialVersionUID = 4672358447320678114L;

			public Object getCellEditorValue() {
				return Boolean.valueOf(checkBox.isSelected());
			}
		};
		table.setDefaultEditor(Boolean.class, editor);
	}

	/**
	 * The button commands are compared case-insensitively; each check is separate, but only one
	 * can match a given command.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equalsIgnoreCase("ok"))
			ok();
		if (cmd.equalsIgnoreCase("abbrechen"))
			cancel();
		if (cmd.equalsIgnoreCase("bfile"))
			bfile();
		if (cmd.equalsIgnoreCase("bemail"))
			bemail();
		if (cmd.equalsIgnoreCase("encrypt"))
			encrypt();
		if (cmd.equalsIgnoreCase("path"))
			choosePath();

	}
	/**
	 * Sets the export flag in column 4 for the selected rows, or for every row when no row is
	 * selected. For example, with rows 2 and 5 selected and value false, only those two rows are
	 * cleared.
	 */
	private void checkBoxClicked(MouseEvent e, boolean value) {

		int[] rownumbers = table_.getSelectedRows();
		TableModel tablemodel = table_.getModel();

		if (rownumbers.length == 0) {
			for (int i = 0;i < table_.getRowCount();i++) {
				tablemodel.setValueAt(value, i, 4);
			}
			return;
		}

		for (int i = 0; i < rownumbers.length; i++) {
			tablemodel.setValueAt(value, rownumbers[i], 4);
		}
	}
	/**
	 * Opens a directory-only chooser and puts the result in the path field; the property is only
	 * saved later by ok().
	 */
	private void choosePath() {
		FileFilter filter = new FileFilter() {
			public String getDescription() {
				return Messages.getString("ExportManagerView.0018");
			}

			public boolean accept(File file) {
				return file.isDirectory();
			}
		};

		// The chooser starts at the last saved path, not at the text now in the field, and falls
		// back to the temp directory when that path is null or blank.
		String path = ApplProperties.getProperty("exportmanager.filepath");
		if (path == null || path.trim().length() == 0) {
			path = System.getProperty("java.io.tmpdir");
		}

		JFileChooser chooser = new JFileChooser(path);
		chooser.setFileFilter(filter);
		chooser.setDialogType(JFileChooser.OPEN_DIALOG);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setDialogTitle(Messages.getString("ExportManagerView.0019"));

		int returnVal = chooser.showDialog(this, Messages
				.getString("ExportManagerView.0020"));
		// On cancel the field keeps its text.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			filePath_.setText(chooser.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 * The encryption choice is saved at once when the box is toggled, unlike the path and address,
	 * which are only saved in ok().
	 */
	private void encrypt() {
		String val = Boolean.toString(encrypt_.isSelected());
		ApplProperties.setProperty("exportmanager.encrypt", val);
	}

	/**
	 * Saves the file export type and enables only the path controls; bemail() is its mirror image.
	 */
	private void bfile() {
		ApplProperties.setProperty("exportmanager.exporttype", "files");
		filePath_.setEnabled(true);
		pathButton_.setEnabled(true);
		pathLabel_.setEnabled(true);
		emailAdress_.setEnabled(false);
		emailLabel_.setEnabled(false);
		comment_.setEnabled(false);
		commentText_.setEnabled(false);
		commentLabel_.setEnabled(false);
	}

	private void bemail() {
		ApplProperties.setProperty("exportmanager.exporttype", "email");
		filePath_.setEnabled(false);
		pathButton_.setEnabled(false);
		pathLabel_.setEnabled(false);
		emailAdress_.setEnabled(true);
		emailLabel_.setEnabled(true);
		comment_.setEnabled(true);
		commentText_.setEnabled(true);
		commentLabel_.setEnabled(true);
	}

	/**
	 * Es wurde oK gewählt, nun gehts los mit dem tollen Export. Zuerst: ist was
	 * ausgewählt?
	 */
	public void ok() {
		// mindestens ein Eintrag muss ausgewählt sein
		if (! ((ExportManager) getModel()).getTableModel().getExportList().itemsSelected()) {
			MTUtil.showMessageDialog(this, Messages
					.getString("ExportManagerView.0021"), Messages
					.getString("ExportManagerView.0022"),
					1);
			
			return;
		}

		boolean email = bemail_.isSelected();
		boolean file = bfile_.isSelected();
		long fs = 0;

		// Text that does not parse, such as "abc" or an empty field, leaves fs at 0, so it fails
		// the check below.
		try {
			fs = Long.parseLong(fileSize_.getText());
		} catch (Exception e) {
		}

		// Dateigröße muss mindestens 1 KB sein
		if(fs<=0) {
			MTUtil.showMessageDialog(this, Messages
						.getString("ExportManagerView.0023") +" 1"+Messages
						.getString("ExportManagerView.0024"), Messages
						.getString("ExportManagerView.0025"),
						2);
			
			return;
		}
		
		// Properties speichern
		ApplProperties.setProperty("exportmanager.filesize", Long
				.toString(fs));
		fs = fs * 1024;

		// If neither radio button is selected, the size is saved and no export starts.
		if (file) {
			String expPath = null;
			try {
				String p = filePath_.getText();
				// An empty path field falls back to the user's home directory.
				if (p == null || p.length() == 0)
					p = System.getProperty("user.home");
				// The canonical form resolves relative parts, so the stored and exported path is
				// absolute; an exception here leaves expPath null and shows the path error.
				File path = new File(p).getCanonicalFile();

				if (path.isDirectory() && path.exists())
					expPath = path.toString();
			} catch (Exception e) {
			}
			if (expPath == null) {
				MTUtil.showMessageDialog(this, Messages
								.getString("ExportManagerView.0026"),
								Messages.getString("ExportManagerView.0027"),
								2);
				
				return;
			}
			ApplProperties.setProperty("exportmanager.filepath", expPath);

			// Eingaben sperren und Export starten
			setClosable(false);
			disableAllFields();
			ok_.setEnabled(false);
			cancel_.setEnabled(false);
			((ExportManager) getModel()).exportFile(expPath, fs);
		}
		if (email) {
			// The address and comment are saved as typed; they are not checked before exportEmail
			// is called.
			ApplProperties.setProperty("exportmanager.email", emailAdress_
					.getText());
			ApplProperties.setProperty("exportmanager.comment",
					commentText_.getText());

			// Eingaben sperren und Export starten
			setClosable(false);
			disableAllFields();
			ok_.setEnabled(false);
			cancel_.setEnabled(false);
			((ExportManager) getModel()).exportEmail(fs);
		}
	}

	/**
	 * Leaves ok_ and cancel_ to the caller, which sets them for each case. The table gets the
	 * window background so it looks disabled.
	 */
	private void disableAllFields() {
		filePath_.setEnabled(false);
		pathLabel_.setEnabled(false);
		emailAdress_.setEnabled(false);
		emailLabel_.setEnabled(false);
		comment_.setEnabled(false);
		commentText_.setEnabled(false);
		commentLabel_.setEnabled(false);
		bfile_.setEnabled(false);
		bemail_.setEnabled(false);
		encrypt_.setEnabled(false);
		table_.setEnabled(false);
		table_.setBackground(this.getBackground());
		fileSize_.setEnabled(false);
		pathButton_.setEnabled(false);
	}

	/**
	 * Any exception from closing the application is caught and ignored, so the cancel button never
	 * fails visibly.
	 */
	public void cancel() {
		try {
			getModel().closeApplication();
		} catch (Exception e) {
		}
	}

	/**
	 * ok_ stays disabled after a finished export, so an export cannot be started twice in the same
	 * dialog; only cancel, with its new label, remains.
	 */
	public void setFinishedSuccess(String msg) {
		MTUtil.showMessageDialog(this, msg, Messages.getString("ExportManagerView.0028"), 1);
		ok_.setEnabled(false);
		cancel_.setText(Messages.getString("ExportManagerView.0029"));
		cancel_.setEnabled(true);
		this.setClosable(true);
	}

	/**
	 * Same final state as on success, but shows the fixed error text instead of a message from the
	 * caller.
	 */
	public void setFinishedError() {
		MTUtil.showMessageDialog(this, Messages
				.getString("ExportManagerView.0030")
				+ "\n"
				+ Messages.getString("ExportManagerView.0031"), Messages
				.getString("ExportManagerView.0032"), 1);

		ok_.setEnabled(false);
		cancel_.setText(Messages.getString("ExportManagerView.0033"));
		cancel_.setEnabled(true);

		this.setClosable(true);
	}

	public String defaultTitle() {
		return Messages.getString("ExportManagerView.0034");
	}

	public Point initialLocation() {
		return new Point(LEFT, TOP);
	}

	/**
	 * Fits the dialog inside the desktop with a 5-pixel margin but never above the caps. If
	 * guiScale left its input unchanged, an 800x600 desktop would give min(800-30-5, 994) = 765 by
	 * min(600-0-5, 500) = 500.
	 */
	public Dimension initialDimension() {
		java.awt.Dimension screenSize = ((Desktop) getModel()
				.getRootModel()).getView().getDesktop().getSize();
		return new Dimension(
				(int) Math.min(screenSize.getWidth() - LEFT - 5, MAX_WIDTH),
				(int) Math.min(screenSize.getHeight() - TOP - 5, MAX_HEIGHT));
	}
}

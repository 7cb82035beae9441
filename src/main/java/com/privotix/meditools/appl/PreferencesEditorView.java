/*
 * Builds a tabbed internal-frame dialog that loads application settings from ApplProperties and
 * the PreferencesEditor model into Swing controls, and writes them back when OK is chosen. The
 * constructor copies stored values into the field-initialized controls and wires their listeners,
 * jbInit labels them and lays out seven tabs, and a background thread then fills the image tab's
 * two ImageHelperView panels for the shared logo and the per-user signature. ok() checks the input
 * and pushes values to the model; under a full license it also saves the images, quick buttons and
 * other properties and stores the properties file. It then closes the frame, and exits the
 * application when setUseOffice reports that the office change needs a restart. The devices tab
 * keeps one DeviceLine per activated device in _deviceLineList, so typed service dates survive
 * panel rebuilds, and MemoryInformationUpdater refreshes the memory labels once a second on its
 * own thread until finalizeUpdater stops it.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.Desktop;
import com.privotix.framework.DesktopView;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.menux2.DynJMenu;
import com.privotix.framework.menux2.DynJMenuBar;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.ClientsDb;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DeviceServiceManager;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.Toolbox;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.xml.gui.DeselectableButtonGroup;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;
import com.privotix.utilities.sort.ExchangeSorter;
import com.privotix.utilities.sort.Sorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The PreferencesEditorView.
 */

public class PreferencesEditorView extends ApplicationView
		implements ActionListener, KeyListener {

	private static final long serialVersionUID = 590981954685000158L;
	/**
	 * TOP and LEFT are the frame's initial location; initialDimension subtracts them from the
	 * desktop size so the frame fits to the right of and below that point.
	 */
	protected static final int TOP = 0;
	protected static final int LEFT = MediTools.guiScale(300);
	/**
	 * MAX_WIDTH and MAX_HEIGHT bound the frame: the constructor pins its minimum, maximum and
	 * preferred size to them, and each image panel takes the full width and half of MAX_HEIGHT.
	 */
	protected static final int MAX_WIDTH = MediTools.guiScale(500);
	protected static final int MAX_HEIGHT = MediTools.guiScale(500);
	/**
	 * Localized labels for the two quick-button colors, filled in jbInit before the color combo is
	 * built; ok() compares the selected entry against them to decide whether the stored value is
	 * black or white.
	 */
	String scBlack = null;
	String scWhite = null;
	
	/**
	 * Polling task that refreshes the memory labels on the system tab; it is started at the end of
	 * the constructor and stopped through finalizeUpdater.
	 */
	MemoryInformationUpdater updater = null;

	/**
	 * Panel zur Auswahl und Speicherung eines Bildes
	 */
	class ImageHelperView extends JInternalFrame implements ActionListener {
		
		/**
		 * Each instance pairs one PreferencesEditor.ImageHelperModel with a panel that shows the
		 * model's image scaled to fit, three geometry fields and a bar with clear and load
		 * buttons. The outer view creates one for the logo and one for the signature, and both
		 * share the outer view as their button listener.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Model that owns the image bytes, the document id, the geometry values and the document
		 * name; this view only reads and writes through it.
		 */
		PreferencesEditor.ImageHelperModel _model;
				
		/**
		 * Label inside the scroll pane that shows the scaled image; its icon is null after
		 * clearImage.
		 */
		private JLabel _imageLabel;
		/**
		 * Only stores the model; the panel's components are created later by initialize, and
		 * resizeImage does nothing before then because _imageByteBuffer is still null.
		 */
		public ImageHelperView(PreferencesEditor.ImageHelperModel md)
		{
			_model = md;
		}

		/**
		 * Button labels used both to create the bar and to look the buttons up again by label, so
		 * the two calls must use the same strings.
		 */
		private final String LOADEX = Messages
				.getString("PreferencesEditorView.0094"); //$NON-NLS-1$
		private final String CLEAR = Messages
				.getString("PreferencesEditorView.0095"); //$NON-NLS-1$

		/**
		 * Bar holding the clear and external-load buttons, placed along the bottom of the image
		 * panel.
		 */
		private Toolbox.ButtonBar _imagebar;
		private JScrollPane _scroller = null;
		private JPanel _imagePanel = new JPanel();
		/**
		 * Encoded bytes of the image currently shown, taken from the model; null means there is no
		 * image, which disables the clear button and makes resizeImage return at once.
		 */
		private byte[] _imageByteBuffer = null;
		private JButton _buttonClear = null;
		private JButton _buttonLoadExtern = null;
		private JButton _buttonLoadIntern = null;
		/**
		 * Text fields for the picture's left position, width and height as decimal numbers;
		 * getPicLeft, getPicWidth and getPicHeight read them back and turn unparsable text into 0.
		 */
		private JTextField _widthCntrl = null;
		private JTextField _heightCntrl = null;
		private JTextField _leftCntrl = null;

		/**
		 * Bold title showing the model's document name; setUserName rewrites it when the signature
		 * user changes.
		 */
		private JLabel title = null;

		@SuppressWarnings("static-access")
		public void initialize(PreferencesEditorView view) {
			_imagePanel.setLayout(new BorderLayout());
			_imagePanel.setPreferredSize(new Dimension(MAX_WIDTH,MAX_HEIGHT / 2));
			_imagePanel.setMaximumSize(new Dimension(MAX_WIDTH,MAX_HEIGHT / 2));
			_imagePanel.setBorder(BorderFactory.createLoweredBevelBorder());
			_imageLabel = new JLabel();
			_imageLabel.setMaximumSize(new Dimension(MAX_WIDTH,MAX_HEIGHT / 2));
			_imageLabel.setHorizontalAlignment(_imageLabel.CENTER);
			
			// The image document is loaded on its own thread so that building the panel does not
			// wait for the load.
			Thread t = new Thread(new Runnable() {
				public void run() {
					_model.initializeImageDocument();
				}
			});
			t.start();
			_leftCntrl = new JTextField();
			_leftCntrl.setColumns(6);
			// The geometry fields start from the model's values and are editable only with a full
			// license.
			_leftCntrl.setText(Double.toString(_model.getLeft()));
			_leftCntrl.setEnabled(LicenseManager.isLicensedFull());
			_widthCntrl = new JTextField();
			_widthCntrl.setColumns(6);
			_widthCntrl.setText(Double.toString(_model.getWidth()));
			_widthCntrl.setEnabled(LicenseManager.isLicensedFull());
			_heightCntrl = new JTextField();
			_heightCntrl.setColumns(6);
			_heightCntrl.setText(Double.toString(_model.getHeight()));
			_heightCntrl.setEnabled(LicenseManager.isLicensedFull());
			
			JPanel cntrlLine = new JPanel();
			cntrlLine.setLayout(new BoxLayout(cntrlLine, BoxLayout.X_AXIS));
			cntrlLine.add(Box.createHorizontalStrut(MediTools.guiScale(10)));
			cntrlLine.add(new JLabel(Messages.getString("PreferencesEditorView.0096")));
			cntrlLine.add(_leftCntrl);
			cntrlLine.add(Box.createHorizontalStrut(MediTools.guiScale(10)));
			cntrlLine.add(new JLabel(Messages.getString("PreferencesEditorView.0097")));//$NON-NLS-1$ //$NON-NLS-2$
			cntrlLine.add(_widthCntrl);
			cntrlLine.add(Box.createHorizontalStrut(MediTools.guiScale(10)));
			cntrlLine.add(new JLabel(Messages.getString("PreferencesEditorView.0098")));  //$NON-NLS-1$
			cntrlLine.add(_heightCntrl);			
			cntrlLine.add(Box.createHorizontalStrut(MediTools.guiScale(10)));
			
			// Title starts as the model's document name; setUserName replaces it with a localized
			// prefix plus the user name.
			title = new JLabel(_model.getDocName());
			title.setFont(title.getFont().deriveFont(Font.BOLD));
			
			JPanel tLine = new JPanel();
			tLine.setLayout(new BoxLayout(tLine, BoxLayout.X_AXIS));
			tLine.add(title);
			
			JPanel cntrlBar = new JPanel();
			cntrlBar.setLayout(new BoxLayout(cntrlBar, BoxLayout.Y_AXIS));
			cntrlBar.add(Box.createVerticalStrut(MediTools.guiScale(5)));
			cntrlBar.add(tLine);
			cntrlBar.add(Box.createVerticalStrut(MediTools.guiScale(5)));
			cntrlBar.add(cntrlLine);
			cntrlBar.add(Box.createVerticalStrut(MediTools.guiScale(5)));

			// The outer view is passed as listener, so clicks on these buttons reach this view
			// only through the outer actionPerformed.
			_imagebar = Toolbox.createButtonBar(view, new String[] { CLEAR, LOADEX});
			_buttonClear = _imagebar.getButton(CLEAR);			
			_buttonClear.setEnabled(LicenseManager.isLicensedFull());
			_buttonLoadExtern = _imagebar.getButton(LOADEX);
			_buttonLoadExtern.setEnabled(LicenseManager.isLicensedFull());
			_imagebar.addStrutBefore(MediTools.guiScale(5));
			_imagebar.addStrutAfter(MediTools.guiScale(5));
			// With no image in the model yet, Clear starts disabled; loading an image enables it
			// again.
			_imageByteBuffer = _model.getImageBuffer();
			if (_imageByteBuffer == null)
				_buttonClear.setEnabled(false);
			// The scroll pane wraps the label so an image larger than the panel can still be
			// scrolled before it is scaled.
			_scroller = new JScrollPane(_imageLabel);
			_imagePanel.add(cntrlBar, BorderLayout.NORTH);
			_imagePanel.add(_scroller, BorderLayout.CENTER);
			_imagePanel.add(_imagebar, BorderLayout.SOUTH);

		}

		/**
		 * Returns the assembled panel so the outer image tab can embed it; the outer view adds
		 * this panel, not the internal frame itself.
		 */
		public Component getPanel() {
			return _imagePanel;
		}

		/**
		 * Scales the current image to fit the scroll pane's viewport while keeping its aspect
		 * ratio. Portrait images are first fitted to the viewport height, others to its width, and
		 * a second factor shrinks the result when the other side still overflows. Example for a
		 * landscape 1000x500 image in a 401x151 viewport (400x150 after the minus one): f=0.4
		 * gives 400x200, 200 exceeds 150, so f=0.75 gives 300x150.
		 */
		private void resizeImage() {
			if (_imageByteBuffer != null) {
				// Subtracting one makes a viewport that has no size yet show up as -1, which the
				// checks below test for.
				int vpWidth = _scroller.getViewport().getWidth()-1;
				int vpHeight = _scroller.getViewport().getHeight()-1;
				// The event thread would wait for itself: there a viewport without height keeps the
				// image as it is, and a later mouse release or tab change scales it.
				if (vpHeight == -1 && SwingUtilities.isEventDispatchThread())
					return;
				// wait until the viewport has been laid out
				while(vpHeight == -1)
				{
					try {
						// Polls every 50 ms; off the event thread this blocks the calling thread
						// until layout gives the viewport a height, and an interruption is printed
						// and polling continues.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					vpWidth = _scroller.getViewport().getWidth()-1;
					vpHeight = _scroller.getViewport().getHeight()-1;				
				}

				// Decodes the buffer again each time, so every resize starts from the full-size
				// original rather than from an earlier scaled copy.
				Image oldImage = new ImageIcon(_imageByteBuffer).getImage();
				

				// ImageIcon loads the image before returning, so width and height are known here;
				// this frame is passed only as the observer.
				int ih = oldImage.getHeight(this);
				int iw = oldImage.getWidth(this);
				// A square image counts as landscape and takes the width-first branch.
				boolean portrait = ih > iw;
				int newHeight = ih;
				int newWidth = iw;
				if (portrait)
				{
					double f = (double) vpHeight / (double) ih;
					newHeight = (int) Math.floor(ih*f);
					newWidth = (int) Math.floor(iw*f);
					if (newWidth > vpWidth)
					{
						f = (double) vpWidth / (double) newWidth;
						newHeight = (int) Math.floor(newHeight*f);
						newWidth = (int) Math.floor(newHeight*f);
					}
				}
				else
				{
					double f = (double) vpWidth / (double) iw;
					newHeight = (int) Math.floor(ih*f);
					newWidth = (int) Math.floor(iw*f);					
					if (newHeight > vpHeight)
					{
						f = (double) vpHeight / (double) newHeight;
						newHeight = (int) Math.floor(newHeight*f);
						newWidth = (int) Math.floor(newWidth*f);
					}
				}
				// Width -1 lets getScaledInstance derive the width from the aspect ratio, so only
				// the computed height is used, and hint 2 is Image.SCALE_FAST. Continuing the
				// 1000x500 example, the image is scaled to height 149 and width 298.
				Image newImage = oldImage.getScaledInstance(-1, newHeight-1, 2);

				// The label has no icon after clearImage, so a fresh ImageIcon is put in place and
				// the cast below has an icon to update.
				if (_imageLabel.getIcon() == null)
					_imageLabel.setIcon(new ImageIcon());
				((ImageIcon) _imageLabel.getIcon()).setImage(newImage);

				// Revalidating lets the scroll pane pick up the new icon size and adjust its
				// scroll bars.
				_scroller.revalidate();
			}
		}

		/**
		 * Leaves choosing and reading the file to the model; when the model ends with no buffer,
		 * the view stays unchanged. Otherwise the bytes are decoded with MTUtil.readImage into the
		 * label, scaled to the viewport and Clear is enabled. An IOException while decoding is
		 * printed and the rest of the update is skipped, though _imageByteBuffer already holds the
		 * new bytes.
		 */
		public void loadImageExtern() {
			_model.loadImageExtern();
			if (_model.getImageBuffer() != null) {
				try {
					_imageByteBuffer = _model.getImageBuffer();
					_imageLabel
							.setIcon(new ImageIcon(MTUtil
									.readImage(_imageByteBuffer)));
					resizeImage();
					_buttonClear.setEnabled(true);
					updateUI();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Same flow as loadImageExtern, but through the model's internal loading path.
		 */
		public void loadImageIntern() {
			_model.loadImageIntern();
			if (_model.getImageBuffer() != null) {
				try {
					_imageByteBuffer = _model.getImageBuffer();
					_imageLabel
							.setIcon(new ImageIcon(MTUtil
									.readImage(_imageByteBuffer)));
					resizeImage();
					_buttonClear.setEnabled(true);
					updateUI();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Sets the model's buffer to null and marks it dirty, so the next saveChanges on the model
		 * records that the image was removed, then empties the label and disables Clear.
		 */
		public void clearImage() {
			_model.setImageBuffer(null);
			_model.setImageDirty(true);			
			_imageLabel.setIcon(null);
			_buttonClear.setEnabled(false);
			_imageByteBuffer = null;
		}

		/**
		 * Every event of the outer view arrives here, so the source is compared against this
		 * view's own buttons; the logo and signature views therefore react only to clicks on their
		 * own bar.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(_buttonLoadExtern)) {
				loadImageExtern();
			}
			if (e.getSource().equals(_buttonLoadIntern)) {
				loadImageIntern();
			}
			if (e.getSource() == _buttonClear) {
				clearImage();
			}
		}

		/**
		 * Returns the document id reported by the model's save; the callers in the outer view
		 * store it in ApplProperties and turn null into an empty string.
		 */
		public String saveChanges() {
			return _model.saveImageChanges();
		}
		
		public PreferencesEditor.ImageHelperModel getModel()
		{
			return _model;
		}
		/**
		 * Empty or non-numeric text yields 0, so '' and 'abc' both give 0.0, and '2,5' also gives
		 * 0 because Double.parseDouble expects a dot as decimal separator.
		 */
		public double getPicLeft()
		{
			try{
				return Double.parseDouble(_leftCntrl.getText());
			}catch (Exception e){
				return 0;
			}
		}
		/**
		 * Same parsing rule as getPicLeft, applied to the width field.
		 */
		public double getPicWidth()
		{
			try{
				return Double.parseDouble((_widthCntrl.getText()));
			}catch (Exception e){
				return 0;
			}
		}
		/**
		 * Same parsing rule as getPicLeft, applied to the height field.
		 */
		public double getPicHeight()
		{
			try{
				return Double.parseDouble(_heightCntrl.getText());
			}catch (Exception e){
				return 0;
			}
		}
		/**
		 * Switches the signature view to another user: the model takes the name, the title becomes
		 * a localized prefix plus the name, the geometry fields reload from the model, and the
		 * image is scaled or cleared. When the new user has no image, clearImage also sets the
		 * model's buffer to null and marks it dirty.
		 */
		public void setUserName(String userName) {
			_model.setUserName(userName);
			_model.setDocName(Messages.getString("PreferencesEditorView.0099") + " " + userName);
			title.setText(_model.getDocName());
			_heightCntrl.setText(Double.toString(_model.getHeight()));
			_widthCntrl.setText(Double.toString(_model.getWidth()));
			_leftCntrl.setText(Double.toString(_model.getLeft()));
			_imageByteBuffer = _model.getImageBuffer();
			if (_imageByteBuffer != null)
			{
				resizeImage();
			}
			else
			{
				clearImage();
				_buttonClear.setEnabled(false);
			}		
		}

	}

	/**
	 * Views for the shared report logo and for the signature of the user chosen in _userNameCntrl;
	 * both are created in the constructor and filled on a background thread.
	 */
	ImageHelperView ihvLogo = null;
	ImageHelperView ihvSign = null;
	/**
	 * User selector on the image tab; choosing an entry saves the current signature and loads the
	 * chosen user's one into ihvSign.
	 */
	JComboBox<String> _userNameCntrl;

	/**
	 * Konstruktor.
	 * 
	 * @param model
	 *            Das ApplicationModel des PreferencesEditor's
	 */
	@SuppressWarnings("static-access")
	public PreferencesEditorView(ApplicationModel model) {
		// Field initializers have run once super returns, so every control used below already
		// exists; jbInit later adds labels and layout.
		super(model);
		this.setBackground(SystemColor.control);
		this.setResizable(false);
		this.setMaximizable(false);
		this.setIconifiable(false);		
		// Minimum, maximum and preferred size are pinned to the fixed bounds while the stored
		// values are loaded; the preferred size is cleared again just before pack.
		Dimension d = new Dimension(MAX_WIDTH, MAX_HEIGHT);
		this.setMaximumSize(d);
		this.setMinimumSize(d);
		this.setPreferredSize(d);
		changeLanguage.setEnabled(LicenseManager.isLicensedFull());
		exportDays
				.setText(((PreferencesEditor) getModel()).getExportDays());
		exportDays.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		backupDays.setText(((PreferencesEditor) getModel()).getBackupDays());
		backupDays.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		referenceValue.setText(((PreferencesEditor) getModel()).getReferenceValue());
		referenceValue.getKeymap().removeKeyStrokeBinding(KeyStroke
				.getKeyStroke(KeyEvent.VK_ENTER, 0));

		// Releasing the mouse on the frame, for example after moving it, rescales both images to
		// their current viewports; on the event thread a viewport without height leaves the image
		// as it is.
		this.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				ihvLogo.resizeImage();
				ihvSign.resizeImage();
			}
		});
		// Cast once here for the image models; the listeners below cast getModel() again
		// themselves.
		PreferencesEditor md = (PreferencesEditor) getModel();
		final PreferencesEditorView editorView = this; // for use in inner class
		
		// The logo's document id is a single global property, while the signature's key is built
		// by ApplProperties.getUserKey from the signature model's current user name, so each user
		// has their own signature entry.
		md.getLogoImageHelperModel().setImageDocumentId(ApplProperties.getProperty("reportPicture.logo.docmentid"));
		md.getSignImageHelperModel().setImageDocumentId(ApplProperties.getProperty(ApplProperties.getUserKey("reportPicture.sign.docmentid", md.getSignImageHelperModel().getUserName())));
		ihvLogo = new ImageHelperView(md.getLogoImageHelperModel());
		ihvSign = new ImageHelperView(md.getSignImageHelperModel());
		final PreferencesEditorView view = this;
		// Leaving the backup field with a value outside 1..30 shows a message and clamps the text
		// to the nearer bound, so 45 becomes 30 and 0 becomes 1. ok() checks the same range again
		// and returns without saving when it fails.
		backupDays.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				int val = MTUtil.intFromString(backupDays.getText());
				if (val < 1 || val > 30)
				{
					JOptionPane.showInternalMessageDialog(view,
								(Messages.getString("PreferencesEditorView.0002")+" "+1+" "+Messages.getString("PreferencesEditorView.0003")+" "+30+" "+Messages.getString("PreferencesEditorView.0004")),
								Messages.getString("PreferencesEditorView.0005"),
								JOptionPane.INFORMATION_MESSAGE);
					if (val < 1)
						backupDays.setText(Integer.toString(1));
					if (val > 30)
						backupDays.setText(Integer.toString(30));
				}
			}
			
		});
		// Leaving the reference field with a value outside 0..100 shows a range message and may
		// replace the text with one of the bounds.
		referenceValue.addFocusListener(new FocusListener(){

			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				int val = MTUtil.intFromString(referenceValue.getText());
				if (val < 0 || val > 100)
				{
					JOptionPane.showInternalMessageDialog(view,
								(Messages.getString("PreferencesEditorView.0006")+" 0 "+Messages.getString("PreferencesEditorView.0007")+" 100 "+Messages.getString("PreferencesEditorView.0008")),
								Messages.getString("PreferencesEditorView.0009"),
								JOptionPane.INFORMATION_MESSAGE);
					if (val < 1)
						referenceValue.setText(Integer.toString(0));
					if (val > 30)
						referenceValue.setText(Integer.toString(100));
				}
			}
			
		});
		// The days field and its two labels are enabled only while automatic export is checked,
		// both at start and whenever the checkbox changes.
		final boolean auto = ((PreferencesEditor) getModel()).getAutomatic();
		automaticExport.setSelected(auto);
		exportDays.setEnabled(auto);
		jLabel1.setEnabled(auto);
		jLabel2.setEnabled(auto);
		automaticExport.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				exportDays.setEnabled(automaticExport.isSelected());
				jLabel1.setEnabled(automaticExport.isSelected());
				jLabel2.setEnabled(automaticExport.isSelected());
			}});
		// Opens the model's user data entry, then also hands the current office radio selection to
		// the model.
		userdata.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				((PreferencesEditor) getModel()).enterUserData();
				((PreferencesEditor) getModel()).setUseOffice(useMicrosoftOffice.isSelected(), useOpenOffice.isSelected(), useLibreOffice.isSelected(), useAsposeOffice.isSelected());
			}});
		
		changeLanguage.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent arg0) {
				// Seven locale codes plus a localized last entry; picking that last entry, or
				// closing the dialog so the result is -1, changes nothing.
				String[] langs = new String[]{"de_de","en_us","pl_pl","fr_fr","ru_ru","es_es","it_it",Messages.getString("PreferencesEditorView.0142")} ;
				// Preselects the code of the running language; def stays null when none of the
				// language checks match.
				String def = null;
				if(Language.isEnglish())
					def = "en_us";
				else if(Language.isGerman())
					def = "de_de";
				else if (Language.isPolish())
					def = "pl_pl";
				else if (Language.isFrench())
					def = "fr_fr";
				else if (Language.isRussian())
					def = "ru_ru";
				else if (Language.isSpanish())
					def = "es_es";
				else if (Language.isItalian())
					def = "it_it";
				// Shows a warning with the locale codes as buttons; the return value is the index
				// into langs.
				int ret = MTUtil.showOptionDialog(getModel().getView(), 
					Messages.getString("PreferencesEditorView.0143")+ "!!!\n" +
					Messages.getString("PreferencesEditorView.0144")+ "\n" +
					Messages.getString("PreferencesEditorView.0145")+ "!\n" +
					Messages.getString("PreferencesEditorView.0146")+ "\n" +
					Messages.getString("PreferencesEditorView.0147"), 
					Messages.getString("PreferencesEditorView.0148"), 
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE,
					null, 
					langs, 
					def);
				// Only an index below the last entry counts as a choice of language.
				if(ret != -1 && ret < langs.length-1){
					try {
						// The chosen code is written to the Language value under
						// MediTools.REG_ROOT_KEY, then the view is closed and the application
						// exits with status 0. Failures while closing or exiting are ignored; a
						// failed registry write is printed and the application keeps running.
						MTWinUtil.setRegistryKey(-2147483646,MediTools.REG_ROOT_KEY,"Language",langs[ret]);
						try {
							getModel().getView().setClosed(true);							
							MediTools.getSoleInstance().exit(0);
						} catch (Exception e) {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}});
		
		// Unchecking automatic compaction only shows an informational message; the choice itself
		// is saved in ok().
		automaticCompact.setSelected(((PreferencesEditor) getModel())
				.getCompact());
		automaticCompact.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				if(!automaticCompact.isSelected()){
					MTUtil.showMessageDialog(MediTools
						.getSoleInstance().getView(), 
						Messages.getString("PreferencesEditorView.0010")+"\n"+
						Messages.getString("PreferencesEditorView.0011")+"\n"+
						Messages.getString("PreferencesEditorView.0012")+"\n"+
						Messages.getString("PreferencesEditorView.0013"), 
						Messages.getString("PreferencesEditorView.0014"),
						JOptionPane.INFORMATION_MESSAGE);					
				}
			}
		});
		
		// The backup days field and its labels are enabled only while automatic backup is checked.
		final boolean bauto = ((PreferencesEditor) getModel()).getAutomaticBackup(); 
		automaticBackup.setSelected(bauto);
		backupDays.setEnabled(bauto);
		jLabel6.setEnabled(bauto);
		jLabel7.setEnabled(bauto);
		automaticBackup.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent arg0) {
				backupDays.setEnabled(automaticBackup.isSelected());
				jLabel6.setEnabled(automaticBackup.isSelected());
				jLabel7.setEnabled(automaticBackup.isSelected());				
			}});
		// Enables and preselects the office radio buttons before the rest of the controls are
		// loaded.
		officeSettings();
		
		

		automax.setSelected(((PreferencesEditor) getModel()).getAutomax());
		dbopen.setSelected(((PreferencesEditor) getModel()).getDBOpen());
		// Hiding person names is read from properties here but saved in ok() through
		// MediTools.setHidePersonNames.
		boolean hide = ApplProperties.getBooleanProperty("databaseNavigator.hidePersonNames");
		hidePersonNamesInDatabaseView.setSelected(hide);
		hidePersonNamesInDatabaseView.setEnabled(LicenseManager.isLicensedFull());
		// Both client-database exchange options and the two buttons below are enabled only with a
		// full license and when the client database reports that exchange is possible.
		boolean visiblity = ApplProperties.getBooleanProperty("clientsdb.automaticExport");
		this.automaticExportToClientsDb.setSelected(visiblity);
		this.automaticExportToClientsDb.setEnabled(LicenseManager.isLicensedFull() && Database.getClientDb().isExchangePossible());
		visiblity = ApplProperties.getBooleanProperty("clientsdb.automaticImport");
		this.automaticImportFromClientsDb.setSelected(visiblity);
		this.automaticImportFromClientsDb.setEnabled(LicenseManager.isLicensedFull() && Database.getClientDb().isExchangePossible());
		this.synchronizeWithClientDb.setEnabled(LicenseManager.isLicensedFull() && Database.getClientDb().isExchangePossible());
		this.synchronizeWithClientDb.setText(Messages.getString("PreferencesEditorView.0160"));
		this.synchronizeWithClientDb.setActionCommand("synchronizeClientsDb");
		synchronizeWithClientDb.addActionListener(new ActionListener(){

			// Connects to the client database when it is not connected, resets the last update
			// date on the first synchronization and then synchronizes using only usable clients.
			// The properties are stored at the end even when connecting or synchronizing failed,
			// and a DatabaseException is shown in a message.
			public void actionPerformed(ActionEvent actionevent) {
				if("synchronizeClientsDb".equals(actionevent.getActionCommand()))
				{
					// shouldContact is set before the connection attempt and stays set whatever
					// the outcome.
					ApplProperties.setBooleanProperty("clientsdb.shouldContact", true);
					if(ApplProperties.getBooleanProperty("clientsdb.shouldContact"))
					{
						try{
							if(!Database.getClientDb().isDbConnected())
								Database.initializeClientsDb();
							// The first-synchronization flag resets the client database's last
							// update date once and is then cleared, so later synchronizations keep
							// their date.
							if(ApplProperties.getBooleanProperty("clientsdb.firstTime.synchronization"))
							{
								Database.getClientDb().resetLastUpdateDate();
								ApplProperties.setBooleanProperty("clientsdb.firstTime.synchronization", false);
							}
							// The import direction follows the stored automaticImport property,
							// not the checkbox, which ok() has not saved yet.
							Database.getClientDb().synchronizeWithAllClientsDatabase(ClientsDb.SynchronizationMode.UseOnlyUsableClients, ApplProperties.getBooleanProperty("clientsdb.automaticImport"));
						}catch (DatabaseException ex){
							ex.printStackTrace();
							MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), (new StringBuilder("Es konnte keine Verbindung zur MT-Austausch-Datenbank hergestellt werden:")).append(ex.getMessage()).toString(), "Klienten Export/Import", JOptionPane.ERROR_MESSAGE);
						}
					}
					try {
						ApplProperties.store();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}				
			}
			
		});
		exportOldClientsToClientDb.setEnabled(LicenseManager.isLicensedFull() && Database.getClientDb().isExchangePossible());
		exportOldClientsToClientDb.setText(Messages.getString("PreferencesEditorView.0161"));
		exportOldClientsToClientDb.setActionCommand("exportOldClients");
		exportOldClientsToClientDb.addActionListener(new ActionListener(){

			@SuppressWarnings("unchecked")
			public void actionPerformed(ActionEvent actionevent) {
				if("exportOldClients".equals(actionevent.getActionCommand()))
				{
					ArrayList<PersonDescriptor> pdl = (ArrayList<PersonDescriptor>) 
							Database.getDescriptorSet().getPersonDescriptorList().clone();
					for(PersonDescriptor pd : pdl)
					{
						pd.setIsVisibleForDbPis(true);
						Database.updatePersonDescriptor(pd);
						// The master data document is loaded per person by id; the attribute path
						// sets the client-database visibility flag to 1 before the document is
						// written back.
						XMLDocument pisFile = Database.getStammdatenDocument(pd.getId());
						pisFile.setAttribute("Body/Proband/ClientsDb@Visibility", "1");
						Database.updateDocument(pisFile);
					}					
					ApplProperties.setBooleanProperty("clientsdb.shouldContact", true);
					if(ApplProperties.getBooleanProperty("clientsdb.shouldContact"))
					{
						try{
							if(!Database.getClientDb().isDbConnected())
								Database.initializeClientsDb();
							if(ApplProperties.getBooleanProperty("clientsdb.firstTime.synchronization"))
							{
								Database.getClientDb().resetLastUpdateDate();
								ApplProperties.setBooleanProperty("clientsdb.firstTime.synchronization", false);
							}
							// Unlike the synchronize button, this call passes false, so only the
							// export direction is requested.
							Database.getClientDb().synchronizeWithAllClientsDatabase(ClientsDb.SynchronizationMode.UseOnlyUsableClients, false);
						}catch (DatabaseException ex){
							ex.printStackTrace();
							MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), (new StringBuilder("Es konnte keine Verbindung zur MT-Austausch-Datenbank hergestellt werden:")).append(ex.getMessage()).toString(), "Klienten Export/Import", JOptionPane.ERROR_MESSAGE);
						}
					}
					try {
						ApplProperties.store();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}				
			}
			
		});

		
		// The fast report selector option is editable only with a full license and saved in ok()
		// under the same condition.
		fastReportSelectorOpen.setSelected(((PreferencesEditor) getModel())
				.getFastReportSelectorOpen());
		fastReportSelectorOpen.setEnabled(LicenseManager.isLicensedFull());
		
		// Background image path and style are shown from ApplProperties; only ok() writes them
		// back, and only with a full license.
		bgImageName.setText(ApplProperties.getBgImageName());
		bgImageName.setEnabled(LicenseManager.isLicensedFull());
		// The style combo is filled in index order 0..3; setSelectedIndex below uses the stored
		// style as an index into these entries and ok() saves getSelectedIndex, so reordering the
		// cases changes what stored values mean.
		for(int i=0; i<4; ++i){
			String style;
			switch(i){
			case(0):style=Messages.getString("PreferencesEditorView.0083");break; //$NON-NLS-1$
			case(1):style=Messages.getString("PreferencesEditorView.0081");break; //$NON-NLS-1$
			case(2):style=Messages.getString("PreferencesEditorView.0082");break; //$NON-NLS-1$
			case(3):style=Messages.getString("PreferencesEditorView.0084");break; //$NON-NLS-1$
			default: style = "???"; //$NON-NLS-1$
			}
			bgImageStyle.addItem(style);
		}
		bgImageStyle.setSelectedIndex(ApplProperties.getBgImageStyle());
		bgImageStyle.setEnabled(LicenseManager.isLicensedFull());
		changeBgImageName.addActionListener(new ActionListener(){

			// Offers gif, jpg and a localized third extension, starts in the folder last used for
			// images and, on approval, remembers the file's folder in image.path and puts the
			// absolute path into the text field. Cancelling returns without changing anything, and
			// the background itself is saved only by ok().
			public void actionPerformed(ActionEvent e) {
				String path = ApplProperties.getProperty("image.path");
				ExtensionFileFilter filter = new ExtensionFileFilter(
												new String[] {
													"gif",//$NON-NLS-1$
													"jpg", //$NON-NLS-1$
													Messages.getString("PreferencesEditorView.0085")},//$NON-NLS-1$
												Messages.getString("PreferencesEditorView.0086"));  //$NON-NLS-1$
                JFileChooser chooser = new JFileChooser();
                chooser.setFileFilter(filter);
                chooser.setAcceptAllFileFilterUsed(false);
                if (path != null)
                	chooser.setCurrentDirectory(new File(path));
                int returnVal = chooser.showDialog(
                					MediTools.getSoleInstance().getView(), 
                					Messages.getString("PreferencesEditorView.0087")); //$NON-NLS-1$
                if (returnVal != JFileChooser.APPROVE_OPTION) {
                	return;
                }
                File infile = chooser.getSelectedFile();
                ApplProperties.setProperty("image.path", infile.getParent());
                bgImageName.setText(infile.getAbsolutePath());
			}});
		changeBgImageName.setEnabled(LicenseManager.isLicensedFull());
		// The stored toolbar icon size is parsed as an int; each ToolBarIconSize display name is
		// listed and the one whose size equals the stored value is selected.
		int iconSize = Integer
		   						.parseInt(ApplProperties
		   							.getProperty("main.toolbar.iconsize")); //$NON-NLS-1$
		for (DesktopView.ToolBarIconSize i : DesktopView.ToolBarIconSize.values()) {
			menuIconSize.addItem(i.displayName());			
			if(iconSize == i.size())
				menuIconSize.setSelectedItem(i.displayName());
		}
		menuIconSize.setEnabled(LicenseManager.isLicensedFull());
		menuIconsizeLabel.setEnabled(LicenseManager.isLicensedFull());
		
		// Report, analysis and salutation options below are read from properties and are editable
		// only with a full license; ok() saves them under the same condition.
		useIdealValueInReports.setSelected(ApplProperties.getBooleanProperty("report.useIdealValue"));
		useIdealValueInReports.setEnabled(LicenseManager.isLicensedFull());

		useResultPicturesInReports.setSelected(ApplProperties.getBooleanProperty("report.useResultPicures"));
		useResultPicturesInReports.setEnabled(LicenseManager.isLicensedFull());
	
		useIdenticalScalingMode.setEnabled(LicenseManager.isLicensedFull());
		useIdenticalScalingMode.setSelected(ApplProperties.getBooleanProperty("analysisView.scalingMode.Identical"));
		useIdenticalDoShowCompleteValueRange.setEnabled(LicenseManager.isLicensedFull());
		useIdenticalDoShowCompleteValueRange.setSelected(ApplProperties.getBooleanProperty("analysisView.showCompleteValueRange.identical"));
		
		// Shared preferred size of 200 by 25 scaled pixels for two of the salutation fields.
		Dimension d2 = new Dimension(MediTools.guiScale(200), MediTools.guiScale(25));
		salutationAddressMale.setText(ApplProperties.getStringProperty("salutation.address.male"));
		salutationAddressMale.setPreferredSize(d2);
		salutationAddressMale.setEnabled(LicenseManager.isLicensedFull());

		salutationAddressFemale.setText(ApplProperties.getStringProperty("salutation.address.female"));
		salutationAddressFemale.setEnabled(LicenseManager.isLicensedFull());
		
		salutationAddressChild.setText(ApplProperties.getStringProperty("salutation.address.child"));
		salutationAddressChild.setEnabled(LicenseManager.isLicensedFull());

		salutationAddressDiverse.setText(ApplProperties.getStringProperty("salutation.address.diverse"));
		salutationAddressDiverse.setPreferredSize(d2);
		salutationAddressDiverse.setEnabled(LicenseManager.isLicensedFull());		
		
		salutationLetterMale.setText(ApplProperties.getStringProperty("salutation.letter.male"));
		salutationLetterMale.setEnabled(LicenseManager.isLicensedFull());

		salutationLetterFemale.setText(ApplProperties.getStringProperty("salutation.letter.female"));
		salutationLetterFemale.setEnabled(LicenseManager.isLicensedFull());

		salutationLetterChild.setText(ApplProperties.getStringProperty("salutation.letter.child"));
		salutationLetterChild.setEnabled(LicenseManager.isLicensedFull());

		salutationLetterDiverse.setText(ApplProperties.getStringProperty("salutation.letter.diverse"));
		salutationLetterDiverse.setEnabled(LicenseManager.isLicensedFull());

		// The stored article is trimmed for editing; ok() writes it back padded with one space on
		// each side, so 'abc' is stored as ' abc '.
		organization3Article.setText(ApplProperties.getStringProperty("report.useOrganization3Article").trim());
		organization3Article.setEnabled(LicenseManager.isLicensedFull());
		
		
		// OK and cancel from this first bar call ok() and cancel() directly, without
		// closeApplication on the model.
		ActionListener buttonListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String cmd = e.getActionCommand();
				if (cmd.equalsIgnoreCase(Toolbox.OK_COMMAND))
					ok();
				if (cmd.equalsIgnoreCase(Toolbox.CANCEL_COMMAND))
					cancel();
			}
		};

		Toolbox.ButtonBar bb = Toolbox.createButtonBar(buttonListener, 1);
		bb.addStrutBefore(MediTools.guiScale(5));
		bb.addStrutAfter(MediTools.guiScale(5));
		try {
			// jbInit must run before the bar is added and the frame is packed, because it builds
			// and places the tabs.
			jbInit();
			this.getContentPane().add(bb, BorderLayout.SOUTH);
			// OK becomes the root pane's default button, so Enter in the dialog can trigger it.
			this.getRootPane().setDefaultButton(bb.getButton(Toolbox.OK_COMMAND));
			
			// Dropping the fixed preferred size lets pack size the frame from the laid-out tabs.
			this.setPreferredSize(null);
			this.validate();
			this.pack();
			// The image views are built on a separate thread because resizeImage may poll until
			// the viewports have been laid out, which on the event thread would freeze the dialog.
			Thread t = new Thread(new Runnable(){

				public void run() {					
					ihvLogo.initialize(editorView);
					ihvSign.initialize(editorView);
					// BorderLayout keeps one component per region, so this bar takes over the
					// south position from the bar added above; its OK and cancel reach
					// actionPerformed and so applyChanges or cancelChanges.
					Toolbox.ButtonBar bb = Toolbox.createButtonBar(editorView, 1);
					bb.addStrutAfter(MediTools.guiScale(10));
					PreferencesEditorView.this.getContentPane().add(bb, BorderLayout.SOUTH);

					ihvLogo.resizeImage();
					ihvSign.resizeImage();
					updateUI();

				}});
			t.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The memory updater runs on its own thread until finalizeUpdater sets it to stop.
		updater = new MemoryInformationUpdater(this);
		new Thread(updater).start();
	}

	/**
	 * Speichert die geänderten Optionen in der ApplProperties-Datei
	 * 
	 */
	protected void ok() {
		// A backup period outside 1..30 makes ok() return with nothing saved and the frame still
		// open, so applyChanges sees it open and does not close the model; '0' or '31' both return
		// here.
		int val = MTUtil.intFromString(backupDays.getText());
		if (val < 1 || val > 30)
		{
			return;
		}
		// These settings go to the model under any license; the next block is limited to a full
		// license.
		PreferencesEditor model = (PreferencesEditor) getModel();
		model.setCompact(automaticCompact.isSelected());
		model.setAutomatic(automaticExport.isSelected());
		model.setAutomaticBackup(automaticBackup.isSelected());
		model.setExportDays(exportDays.getText());
		model.setBackupDays(backupDays.getText());
		model.setAutomax(automax.isSelected());
		model.setDBOpen(dbopen.isSelected());
		if (LicenseManager.isLicensedFull()) {
			MediTools.setHidePersonNames(hidePersonNamesInDatabaseView.isSelected());
			model.setFastReportSelectorOpen(fastReportSelectorOpen.isSelected());
			model.setShowQuickButtons(showQuickButtons.isSelected());
			model.setBgImageName(bgImageName.getText());
			model.setBgImageStyle(bgImageStyle.getSelectedIndex());
		}
		// setUseOffice reports whether the office change needs a restart; the application exits
		// after the frame closes when it does.
		boolean restart = model.setUseOffice(useMicrosoftOffice.isSelected(), useOpenOffice.isSelected(), useLibreOffice.isSelected(), useAsposeOffice.isSelected());

		// The reference value is passed on as parsed here; the focus check above only warns about
		// the range.
		model.setReferenceValue(MTUtil.intFromString(referenceValue.getText()));

		// The notation is rewritten through MediTools.updateGameNotations only when the choice
		// differs from the stored one, compared ignoring case; with neither button selected
		// nothing changes.
		if (gameNotationBUP.isSelected()) {
			if (!ApplProperties
					.getProperty("games.notation").equalsIgnoreCase("bup")) //$NON-NLS-1$ //$NON-NLS-2$
				MediTools.updateGameNotations("bup"); //$NON-NLS-1$
		} else if (gameNotationAT.isSelected()){
			if (!ApplProperties
					.getProperty("games.notation").equalsIgnoreCase("at")) //$NON-NLS-1$ //$NON-NLS-2$
				MediTools.updateGameNotations("at"); //$NON-NLS-1$
		}
		
		// Each report slot is saved under a generic fastReport.0N.type key and under a key for the
		// chosen protocol type; setFastReportComboBox reads the per-type key, so each type keeps
		// its own choices.
		String mimeType = ((DocumentType) protocolType.getSelectedItem()).getMimeType();
		ApplProperties.setProperty("protocol.mimetype", mimeType);
		String[] propKeyFastReportList = new String[3];
		String[] propSetKeyFastReportList = new String[3];
		propSetKeyFastReportList[0] = "fastReport.01.type";
		propSetKeyFastReportList[1] = "fastReport.02.type";
		propSetKeyFastReportList[2] = "fastReport.03.type";
		if (mimeType.equalsIgnoreCase("text/xml/F066_3.0"))
		{
			propKeyFastReportList[0] = "fastReport.F066_3_0.01.type";
			propKeyFastReportList[1] = "fastReport.F066_3_0.02.type";
			propKeyFastReportList[2] = "fastReport.F066_3_0.03.type";
		}
		else if (mimeType.equalsIgnoreCase("text/xml/F073_2.0"))
		{
			propKeyFastReportList[0] = "fastReport.F073_2_0.01.type";
			propKeyFastReportList[1] = "fastReport.F073_2_0.02.type";
			propKeyFastReportList[2] = "fastReport.F073_2_0.03.type";
		}		
		else if (mimeType.equalsIgnoreCase("text/xml/FCTS_1.0"))
		{
			propKeyFastReportList[0] = "fastReport.FCTS.01.type";
			propKeyFastReportList[1] = "fastReport.FCTS.02.type";
			propKeyFastReportList[2] = "fastReport.FCTS.03.type";
		}		
		else if (mimeType.equalsIgnoreCase("text/xml/F066_2.3"))
		{
			propKeyFastReportList[0] = "fastReport.F066.01.type";
			propKeyFastReportList[1] = "fastReport.F066.02.type";
			propKeyFastReportList[2] = "fastReport.F066.03.type";
		}				
		else if (mimeType.equalsIgnoreCase("text/xml/F073_1.0"))
		{
			propKeyFastReportList[0] = "fastReport.F073.01.type";
			propKeyFastReportList[1] = "fastReport.F073.02.type";
			propKeyFastReportList[2] = "fastReport.F073.03.type";
		}						
		// Slots that are hidden because the type has fewer templates, or disabled without a full
		// license, have both of their keys removed; with two templates, slot 2 is hidden and its
		// keys are deleted.
		for (int ixSet=0; ixSet<3; ++ixSet)
		{
			if (report[ixSet].isVisible() && report[ixSet].isEnabled())
			{
				ApplProperties.setProperty(
					propSetKeyFastReportList[ixSet], 
					((TemplateDescriptor) report[ixSet]
										.getSelectedItem())
											.getDocumentid());	
				ApplProperties.setProperty(
					propKeyFastReportList[ixSet], 
					((TemplateDescriptor) report[ixSet]
										.getSelectedItem())
											.getDocumentid());				
			}
			else
			{
				ApplProperties.removeProperty(propSetKeyFastReportList[ixSet]);	
				ApplProperties.removeProperty(propKeyFastReportList[ixSet]);	
			}
		}
		
		if (LicenseManager.isLicensedFull()) {
			// The logo's document id is stored as returned by saveChanges, an empty string when it
			// is null, together with a new picture change timestamp.
			String logoDocId = ihvLogo.saveChanges();
			if (logoDocId == null)
				logoDocId = ""; //$NON-NLS-1$
			ApplProperties.setProperty("reportPicture.logo.docmentid", logoDocId); //$NON-NLS-1$
			ApplProperties.setPictureChangeDateTime();
			
			// When width and height are both nonzero, an error is shown and ok() returns before
			// the geometry, the signature and the remaining settings are saved and before the
			// frame closes; at least one of the two must be 0.
			if (ihvLogo.getPicWidth() != 0f && ihvLogo.getPicHeight() != 0f)
			{
				MTUtil.showMessageDialog(this, 
					Messages.getString("PreferencesEditorView.0105")+"\n"+
					Messages.getString("PreferencesEditorView.0106"),
					Messages.getString("PreferencesEditorView.0107"),
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The geometry from the text fields is copied into the logo model only after the check
			// above has passed.
			ihvLogo.getModel().setLeft(ihvLogo.getPicLeft());
			ihvLogo.getModel().setWidth(ihvLogo.getPicWidth());
			ihvLogo.getModel().setHeight(ihvLogo.getPicHeight());
			
			// The signature is saved under the key of the user the signature model currently
			// belongs to, with the same geometry check as the logo.
			String signDocId = ihvSign.saveChanges();
			if (signDocId == null)
				signDocId = ""; //$NON-NLS-1$
			ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.docmentid", ihvSign.getModel().getUserName()), signDocId); //$NON-NLS-1$
			ApplProperties.setPictureChangeDateTime();
			
			if (ihvSign.getPicWidth() != 0f && ihvSign.getPicHeight() != 0f)
			{
				MTUtil.showMessageDialog(this, 
					Messages.getString("PreferencesEditorView.0108")+"\n"+
					Messages.getString("PreferencesEditorView.0109"),
					Messages.getString("PreferencesEditorView.0110"),
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			ihvSign.getModel().setLeft(ihvSign.getPicLeft());
			ihvSign.getModel().setWidth(ihvSign.getPicWidth());
			ihvSign.getModel().setHeight(ihvSign.getPicHeight());
			
			// Each combo's selected title is mapped back to its menu item's action command; a
			// title with no matching menu item becomes an empty string, and the array goes both to
			// properties and to the main window.
			String[] buttonCommand = new String[quickButton.length];
			for(int ixQB=0; ixQB<quickButton.length;++ixQB){
				if(quickButton[ixQB].getSelectedItem()!=null){
					JMenuItem mi= (JMenuItem) getTopView().getDynMenuBar().getMenuItemByTitle((String)quickButton[ixQB].getSelectedItem());
			    	if(mi!=null){
			    		buttonCommand[ixQB] = mi.getActionCommand();		    		
			    	} else {
			    		buttonCommand[ixQB] = "";		    		
			    	}
				}
			}
			
			// With an LT5 notation chosen, it is stored and the openLT5 menu item's title is
			// refreshed from the LT5 strings; with neither chosen nothing changes.
			if (lt5NotationAudio4Lab.isSelected()) {
				ApplProperties.setProperty("lt5.notation", "a4l"); //$NON-NLS-1$ //$NON-NLS-2$
				MediTools.getSoleInstance().changeMenuItemTitle("openLT5",Messages.getLT5String("MediTools.0302")); //$NON-NLS-1$ //$NON-NLS-2$
			} else if (lt5NotationAlphatrainer.isSelected()) {
				ApplProperties.setProperty("lt5.notation", "altr"); //$NON-NLS-1$ //$NON-NLS-2$
				MediTools.getSoleInstance().changeMenuItemTitle("openLT5",Messages.getLT5String("MediTools.0302")); //$NON-NLS-1$ //$NON-NLS-2$
			} 
			ApplProperties.setPropertyArray("quickbuttons.command", buttonCommand); //$NON-NLS-1$
			getTopView().setQuickButtons(buttonCommand, MediTools.getSoleInstance());					
			
			// The localized color label is mapped back to the stored value; anything but the white
			// label stores black.
			String sc = (String) quickButtonColor.getSelectedItem();					
			if(sc.compareTo(scBlack)==0)
				ApplProperties.setProperty("quickbuttons.color","black"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (sc.compareTo(scWhite)==0)
				ApplProperties.setProperty("quickbuttons.color","white"); //$NON-NLS-1$ //$NON-NLS-2$
			else
				ApplProperties.setProperty("quickbuttons.color","black"); //$NON-NLS-1$ //$NON-NLS-2$
			// Growing the main frame by one pixel and shrinking it back makes it lay out again
			// with the new quick buttons; a maximized frame is maximized again instead of being
			// shrunk.
			boolean isMax = (getTopView().getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH;
			Dimension d = getTopView().getSize();
			d.width++;
			getTopView().setSize(d);
			if(isMax)
				getTopView().setExtendedState(getTopView().getExtendedState() | JFrame.MAXIMIZED_BOTH);
			else{
				d.width--;
				getTopView().setSize(d);
			}
			// The icon size display name is turned back into its enum value, whose pixel size is
			// stored and applied to the main toolbar.
			String is = (String) menuIconSize.getSelectedItem();
			DesktopView.ToolBarIconSize i = DesktopView.ToolBarIconSize.getByDisplayName(is);
			
			ApplProperties.setProperty("main.toolbar.iconsize", Integer.toString(i.size())); //$NON-NLS-1$
			getTopView()
					.setIconSize(i.size());
			
			ApplProperties.setBooleanProperty("report.useIdealValue", useIdealValueInReports.isSelected());
			ApplProperties.setBooleanProperty("report.useResultPicures", useResultPicturesInReports.isSelected());
			// For each salutation text, a non-empty field is written to its key and an empty field
			// removes the key.
			if(salutationAddressMale.getText().length()!=0 && salutationAddressMale.getText() != ApplProperties.getStringProperty("salutation.address.male"))
				ApplProperties.setProperty("salutation.address.male", salutationAddressMale.getText());
			else if(salutationAddressMale.getText().length()==0)
				ApplProperties.removeProperty("salutation.address.male");
			if(salutationAddressFemale.getText().length()!=0 && salutationAddressFemale.getText() != ApplProperties.getStringProperty("salutation.address.female"))
				ApplProperties.setProperty("salutation.address.female", salutationAddressFemale.getText());
			else if(salutationAddressFemale.getText().length()==0)
				ApplProperties.removeProperty("salutation.address.female");
			if(salutationAddressChild.getText().length()!=0 && salutationAddressChild.getText() != ApplProperties.getStringProperty("salutation.address.child"))
				ApplProperties.setProperty("salutation.address.child", salutationAddressChild.getText());
			else if(salutationAddressChild.getText().length()==0)
				ApplProperties.removeProperty("salutation.address.child");
			if(salutationAddressDiverse.getText().length()!=0 && salutationAddressDiverse.getText() != ApplProperties.getStringProperty("salutation.address.diverse"))
				ApplProperties.setProperty("salutation.address.diverse", salutationAddressDiverse.getText());
			else if(salutationAddressDiverse.getText().length()==0)
				ApplProperties.removeProperty("salutation.address.diverse");
			if(salutationLetterMale.getText().length()!=0 && salutationLetterMale.getText() != ApplProperties.getStringProperty("salutation.letter.male"))
				ApplProperties.setProperty("salutation.letter.male", salutationLetterMale.getText());
			else if(salutationLetterMale.getText().length()==0)
				ApplProperties.removeProperty("salutation.letter.male");
			if(salutationLetterFemale.getText().length()!=0 && salutationLetterFemale.getText() != ApplProperties.getStringProperty("salutation.letter.female"))
				ApplProperties.setProperty("salutation.letter.female", salutationLetterFemale.getText());
			else if(salutationLetterFemale.getText().length()==0)
				ApplProperties.removeProperty("salutation.letter.female");
			if(salutationLetterChild.getText().length()!=0 && salutationLetterChild.getText() != ApplProperties.getStringProperty("salutation.letter.child"))
				ApplProperties.setProperty("salutation.letter.child", salutationLetterChild.getText());
			else if(salutationLetterChild.getText().length()==0)
				ApplProperties.removeProperty("salutation.letter.child");
			if(salutationLetterDiverse.getText().length()!=0 && salutationLetterDiverse.getText() != ApplProperties.getStringProperty("salutation.letter.diverse"))
				ApplProperties.setProperty("salutation.letter.diverse", salutationLetterDiverse.getText());
			else if(salutationLetterDiverse.getText().length()==0)
				ApplProperties.removeProperty("salutation.letter.diverse");
			// The organization article is stored with a leading and trailing space, matching the
			// trim applied when the constructor loads it.
			if(organization3Article.getText().length()!=0 && organization3Article.getText() != ApplProperties.getStringProperty("report.useOrganization3Article").trim())
				ApplProperties.setProperty("report.useOrganization3Article", " "+organization3Article.getText()+" ");
			else if(organization3Article.getText().length()==0)
				ApplProperties.removeProperty("report.useOrganization3Article");
			ApplProperties.setBooleanProperty("analysisView.showCompleteValueRange.identical", useIdenticalDoShowCompleteValueRange.isSelected());
			ApplProperties.setBooleanProperty("analysisView.scalingMode.Identical", useIdenticalScalingMode.isSelected());
			
			// Turning automatic import on while it is off in the stored properties triggers one
			// synchronization with import before the new flag is stored; a connection failure is
			// shown in a message and saving continues.
			ApplProperties.setBooleanProperty("clientsdb.automaticExport", automaticExportToClientsDb.isSelected());
			if(!ApplProperties.getBooleanProperty("clientsdb.automaticImport") && automaticImportFromClientsDb.isSelected())
			{
				ApplProperties.setBooleanProperty("clientsdb.shouldContact", true);
				try{
					if(!Database.getClientDb().isDbConnected())
						Database.initializeClientsDb();
					if(ApplProperties.getBooleanProperty("clientsdb.firstTime.synchronization"))
					{
						Database.getClientDb().resetLastUpdateDate();
						ApplProperties.setBooleanProperty("clientsdb.firstTime.synchronization", false);
					}
					Database.getClientDb().synchronizeWithAllClientsDatabase(ClientsDb.SynchronizationMode.UseOnlyUsableClients, true);
				}catch (DatabaseException ex){
					ex.printStackTrace();
					MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), (new StringBuilder("Es konnte keine Verbindung zur MT-Austausch-Datenbank hergestellt werden:")).append(ex.getMessage()).toString(), "Klienten Export/Import", JOptionPane.ERROR_MESSAGE);
				}
			}
			ApplProperties.setBooleanProperty("clientsdb.automaticImport", automaticImportFromClientsDb.isSelected());
			// shouldContact ends up true exactly when automatic export or automatic import is
			// enabled.
			ApplProperties.setBooleanProperty("clientsdb.shouldContact", 
					ApplProperties.getBooleanProperty("clientsdb.automaticExport") ||
					ApplProperties.getBooleanProperty("clientsdb.automaticImport"));
			
			// Registers each listed device with DeviceServiceManager when it has no entry yet and
			// stores the line's cached next wished service date; when the date text does not
			// parse, that device's date is not stored.
			for(DeviceLine dl : _deviceLineList)
			{
				if (!DeviceServiceManager.existsDeviceEntry(dl._deviceType, dl._deviceNumber))
					DeviceServiceManager.addNewDeviceEntry(dl._deviceType, dl._deviceNumber);
				try
				{
					Calendar date = Calendar.getInstance();
					date.setTime(Util.dateFormat.parse(dl._jNextWishedDate.getText()));
					DeviceServiceManager.setNextWishedServiceDate(dl._deviceType, dl._deviceNumber, dl._nextWishedServiceDate);
				}
				catch (Exception e)
				{
					
				}
			}
			// The properties file is written once after all settings; an IOException is printed
			// and the frame still closes.
			try {
				ApplProperties.store();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// setClosed(true) closes the frame, and when the office choice needs a restart the whole
		// application exits; exceptions here, including a vetoed close, are ignored.
		try {
			setClosed(true);
			if(restart)
				MediTools.getSoleInstance().exit(0);
		} catch (Exception e) {}
		
		
	}

	public void finalizeUpdater()
	{
		// Stops the memory thread after its current one-second sleep and drops the reference, so a
		// second call does nothing.
		if (updater != null)
		{
			updater.setRunning(false);
			updater = null;
		}
	}
	
	/**
	 * Cancelt den PreferencesEditor und schließt ihn ohne Änderungen an den
	 * Applikationsoptionen vorzunehmen.
	 * 
	 */
	protected void cancel() {
		// Closes the frame without touching any setting; a failure to close is ignored.
		try {
			setClosed(true);
		} catch (Exception e) {
		}
	}

	/**
	 * Description by Super Interface.
	 */
	public String defaultTitle() {
		// The frame title comes from the localized message bundle.
		return Messages.getString("PreferencesEditorView.0015"); //$NON-NLS-1$
	}

	/**
	 * Description by Super Interface.
	 */
	public Point initialLocation() {
		// The frame opens at LEFT, TOP on the desktop.
		return new Point(LEFT, TOP);
	}

	/**
	 * Description by Super Interface.
	 */
	public Dimension initialDimension() {
		// Fits the frame into the desktop to the right of LEFT and below TOP with a 5-pixel
		// margin, capped at the fixed bounds. With LEFT 300, TOP 0, MAX_WIDTH and MAX_HEIGHT 500
		// and a 700x900 desktop, the width is min(700-300-5, 500)=395 and the height min(900-0-5,
		// 500)=500.
		Dimension screenSize = 
			((Desktop) getModel().getRootModel()).getView().getDesktop().getSize();
		
		return new Dimension(
			(int) Math.min(screenSize.getWidth() - LEFT - 5., MAX_WIDTH), 
			(int) Math.min(screenSize.getHeight() - TOP - 5., MAX_HEIGHT));
	}

	/**
	 * Protocol type selector; jbInit creates it with five types, and choosing one refills the
	 * three report slots.
	 */
	JComboBox<DocumentType> protocolType;
	@SuppressWarnings("unchecked")
	JComboBox<TemplateDescriptor>[] report = new JComboBox[3];
	JLabel protocolTypeLabel = new JLabel();
	JLabel[] reportLabel = new JLabel[3];
	@SuppressWarnings("unchecked")
	JComboBox<String>[] quickButton = new JComboBox[4];
	JLabel[] quickButtonLabel = new JLabel[4];
	JComboBox<String> quickButtonColor = new JComboBox<String>();
	JLabel quickButtonColorLabel = new JLabel(Messages
														.getString("PreferencesEditorView.0074")); //$NON-NLS-1$
	JTextField bgImageName = new JTextField();
	JButton changeBgImageName = new JButton(Messages.getString("PreferencesEditorView.0075")); //$NON-NLS-1$
	JComboBox<String> bgImageStyle = new JComboBox<String>();
	JLabel menuIconsizeLabel = new JLabel(Messages
														.getString("PreferencesEditorView.0076")); //$NON-NLS-1$
	JComboBox<String> menuIconSize = new JComboBox<String>();

	/**
	 * Show quick buttons option; jbInit sets its text and state, and ok() saves it only with a
	 * full license.
	 */
	JCheckBox showQuickButtons = new JCheckBox(""); //$NON-NLS-1$
	
	JCheckBox useIdealValueInReports = new JCheckBox(Messages.getString("PreferencesEditorView.0077"));
	JCheckBox useResultPicturesInReports = new JCheckBox(Messages.getString("PreferencesEditorView.0101"));
	JCheckBox useIdenticalScalingMode = new JCheckBox(Messages.getString("PreferencesEditorView.0102"));
	JCheckBox useIdenticalDoShowCompleteValueRange = new JCheckBox(Messages.getString("PreferencesEditorView.0103"));
	JButton changeLanguage = new JButton(Messages.getString("PreferencesEditorView.0149"));
	
	JLabel labelSalutationAddressMale 	= new JLabel(Messages.getString("PreferencesEditorView.0150"));
	JLabel labelSalutationAddressFemale 	= new JLabel(Messages.getString("PreferencesEditorView.0151"));
	JLabel labelSalutationAddressChild 	= new JLabel(Messages.getString("PreferencesEditorView.0152"));
	JLabel labelSalutationAddressDiverse 	= new JLabel(Messages.getString("PreferencesEditorView.0157"));
	JLabel labelSalutationLetterMale 		= new JLabel(Messages.getString("PreferencesEditorView.0153"));
	JLabel labelSalutationLetterFemale 	= new JLabel(Messages.getString("PreferencesEditorView.0154"));
	JLabel labelSalutationLetterChild 	= new JLabel(Messages.getString("PreferencesEditorView.0155"));
	JLabel labelSalutationLetterDiverse 	= new JLabel(Messages.getString("PreferencesEditorView.0158"));
	
	JTextField salutationAddressMale 	= new JTextField();
	JTextField salutationAddressFemale 	= new JTextField();
	JTextField salutationAddressChild 	= new JTextField();
	JTextField salutationAddressDiverse 	= new JTextField();	
	JTextField salutationLetterMale 		= new JTextField();
	JTextField salutationLetterFemale 	= new JTextField();
	JTextField salutationLetterChild 	= new JTextField();		
	JTextField salutationLetterDiverse 	= new JTextField();

	JLabel labelOrganization3Article	= new JLabel(Messages.getString("PreferencesEditorView.0159"));
	JTextField organization3Article 	= new JTextField();
	/**
	 * Shows the organization name from main.orga after a space and followed by a double quote,
	 * read once when the view is built.
	 */
	JLabel labelOrganization3Article2	= new JLabel(" "+ApplProperties.getStringProperty("main.orga")+"\"");

	private void setFastReportComboBox(String propertyKey
										, String mimeType
										, boolean isEnabled
										, int nb)
	{
		// Fills report slot nb with the templates for the MIME type and license type, sorted, and
		// selects the one whose document id equals the value stored under propertyKey. A slot is
		// visible only when nb is below the template count, so with two templates slot 2 is
		// hidden, and it is enabled only when visible and isEnabled holds.
		TemplateDescriptor[] data = Database.getTemplateDescriptorsByMimeType(
													mimeType
													, LicenseManager.getLicenseType());
		// Sorts the templates in place with ExchangeSorter, so the combo lists them in sorted
		// order.
		Sorter sorter = new ExchangeSorter();
		sorter.sort(data);
		String initialDocId = ApplProperties.getProperty(propertyKey);
		TemplateDescriptor initialValue = null;
		// Emptying the combo first lets repeated calls for other protocol types replace the items
		// instead of adding to them.
		report[nb].removeAllItems();
		for (int i = 0; i < data.length; ++i) 
		{
			report[nb].addItem(data[i]);
			if (initialDocId != null) 
			{
				// The stored id is matched ignoring case, and a later match overwrites an earlier
				// one; without a match the combo keeps its first item, which the combo model
				// selects on the first addItem.
				if (data[i].getDocumentid().equalsIgnoreCase(
						initialDocId)) 
				{
					initialValue = data[i];
				}
			}
		}
		if (initialValue != null)
			report[nb].setSelectedItem(initialValue);

		// nb is the zero-based slot index, so nb < data.length means that many templates exist to
		// fill the slot.
		boolean isVisible = (nb < data.length);
		isEnabled = isEnabled && isVisible;
		report[nb].setEnabled(isEnabled);
		report[nb].setVisible(isVisible);
		// The label shows the slot number counted from 1.
		reportLabel[nb].setText(
				Messages.getString("PreferencesEditorView.0016")+" "+(nb + 1)+":");  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		reportLabel[nb].setEnabled(isEnabled);
		reportLabel[nb].setVisible(isVisible);
		
		
	}
	/**
	 * Description by Super Interface.
	 */
	public void actionPerformed(ActionEvent e) {
		// Events come from the bar created on the constructor's thread and from both image bars,
		// which use this view as listener; OK and cancel commands close the dialog.
		if (e.getActionCommand().equals(Toolbox.OK_COMMAND))
			applyChanges();
		if (e.getActionCommand().equals(Toolbox.CANCEL_COMMAND))
			cancelChanges();
		// Every event is forwarded to both image views, which ignore sources that are not their
		// own buttons.
		ihvLogo.actionPerformed(e);
		ihvSign.actionPerformed(e);
		e.getSource();
	}

	public void cancelChanges() {
		// Closes the frame and then the model, ignoring failures in either step.
		cancel();
		try {
			getModel().closeApplication();
		} catch (Exception e) {
		}
	}

	/**
	 * When ok() returned early without saving, the view stays open and the model is not closed.
	 */
	public void applyChanges() {
		// OK from the bar added by the constructor's thread ends here; isClosed tells whether ok()
		// got as far as setClosed.
		ok();
		if (!isClosed())
			return;
		try {
			getModel().closeApplication();
		} catch (Exception e) {
		}
	}

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	/**
	 * Tab pages: options, reports, buttons, database, images and devices; the system tab is a Box
	 * built in jbInit.
	 */
	JPanel optionPanel = new JPanel();
	JPanel reportPanel = new JPanel();
	JPanel imagePanel = new JPanel();
	JPanel databasePanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JPanel devicePanel = new JPanel();
	Box systemPanel = null;
	JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
	// -------------------- Optionen ------------------------
	JCheckBox automaticExport = new JCheckBox();
	JCheckBox automaticCompact = new JCheckBox();
	JPanel jPanel1 = new JPanel();
	JLabel jLabel1 = new JLabel();
	JTextField exportDays = new JTextField();
	JLabel jLabel2 = new JLabel();

	// ------------------- Datenbank ------------------------
	JLabel jLabel3 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JTextField dbAccount = new JTextField();
	JTextField dbPath = new JTextField();
	
	JLabel jLabelPath = new JLabel();
	JTextField dbHost = new JTextField();
	JLabel jLabelHost = new JLabel();
	JTextField installType = new JTextField();
	JLabel jLabelInstallType = new JLabel();	
	JTextField maxUser = new JTextField();
	JLabel jLabelMaxUser = new JLabel();

	JCheckBox automax = new JCheckBox();
	JCheckBox dbopen = new JCheckBox();
	JCheckBox hidePersonNamesInDatabaseView = new JCheckBox();
	JCheckBox automaticExportToClientsDb = new JCheckBox();
	JCheckBox automaticImportFromClientsDb = new JCheckBox();
	JButton exportOldClientsToClientDb = new JButton();
	JButton synchronizeWithClientDb = new JButton();
	JCheckBox fastReportSelectorOpen = new JCheckBox();
	
	JCheckBox automaticBackup = new JCheckBox();
	
	/**
	 * Office choices; officeSettings enables them from properties and license, and ok() passes
	 * their states to setUseOffice.
	 */
	JRadioButton useMicrosoftOffice = new JRadioButton();
	JRadioButton useOpenOffice = new JRadioButton();
	JRadioButton useLibreOffice = new JRadioButton();
	JRadioButton useAsposeOffice = new JRadioButton();
	ButtonGroup   wordButtonGroup = new ButtonGroup();

	public void officeSettings(){
		// MS Word is enabled from msword.enabled, OpenOffice and LibreOffice also need the
		// OpenOffice license, and Aspose is enabled always. The radio matching office.word.program
		// is selected; for any other value none of the three grouped radios is selected.
		useMicrosoftOffice.setEnabled(ApplProperties.getBooleanProperty("msword.enabled"));
		useOpenOffice.setEnabled(ApplProperties.getBooleanProperty("openoffice.enabled") && LicenseManager.isOpenOfficeLicensed());
		useLibreOffice.setEnabled(ApplProperties.getBooleanProperty("libreoffice.enabled") && LicenseManager.isOpenOfficeLicensed());
		useAsposeOffice.setEnabled(true);
		
		wordButtonGroup.add(useMicrosoftOffice);
		wordButtonGroup.add(useOpenOffice);
		wordButtonGroup.add(useLibreOffice);

		if(ApplProperties.getProperty("office.word.program").equals("MS-Word"))
			useMicrosoftOffice.setSelected(true);
		else if (ApplProperties.getProperty("office.word.program").equals("OpenOffice"))
			useOpenOffice.setSelected(true);
		else if (ApplProperties.getProperty("office.word.program").equals("LibreOffice"))
			useLibreOffice.setSelected(true);
		
	}
	
	JLabel jLabel6 = new JLabel();
	JTextField backupDays = new JTextField();
	JLabel jLabel7 = new JLabel();
	/**
	 * Memory labels on the system tab, rewritten about once a second through the setXxxMem
	 * methods.
	 */
	JLabel freeMem = new JLabel();
	JLabel totalMem = new JLabel();
	JLabel maxMem = new JLabel();
	JLabel usedMem = new JLabel();
	/**
	 * Runs finalization and garbage collection when pressed; the memory labels show the effect at
	 * their next refresh.
	 */
	JButton gc = new JButton(Messages.getString("PreferencesEditorView.0000")); //$NON-NLS-1$
	/**
	 * Opens user data entry through the model, wired in the constructor.
	 */
	JButton userdata = new JButton(Messages.getString("PreferencesEditorView.0001")); //$NON-NLS-1$
	JTextField referenceValue = new JTextField();
	JLabel referenceValueLabel = new JLabel();
	JLabel referenceValueLabel2 = new JLabel();
	
	/**
	 * LT5 and game notation radios; each pair sits in its own button group and the stored notation
	 * preselects one of them.
	 */
	JLabel lt5NotationLabel = new JLabel();
	JRadioButton lt5NotationAudio4Lab = new JRadioButton();
	JRadioButton lt5NotationAlphatrainer = new JRadioButton();
	DeselectableButtonGroup grouplt5Notation = new DeselectableButtonGroup();

	JLabel gameNotationLabel = new JLabel();
	JLabel gameNotationLabel1 = new JLabel();
	JRadioButton gameNotationBUP = new JRadioButton();
	JRadioButton gameNotationAT = new JRadioButton();
	DeselectableButtonGroup groupGameNotation = new DeselectableButtonGroup();

	/**
	 * Inizialisiert die GUI-Komponenten
	 * 
	 * @throws java.lang.Exception
	 *             falls ein Fehler auftritt.
	 */
	private void jbInit() throws Exception {
		// Labels the controls, fills the combos and lays out the seven tabs; it runs after the
		// constructor has loaded the stored values and before pack. The gridy counter runs on
		// across the option and report tabs, so the report tab's rows start at higher indexes;
		// GridBagLayout gives row indexes without components zero height.
		scBlack=Messages.getString("PreferencesEditorView.0088"); //$NON-NLS-1$
		scWhite=Messages.getString("PreferencesEditorView.0089"); //$NON-NLS-1$
		
		// Common row height of 25 scaled pixels for the text fields.
		int ySize = MediTools.guiScale(25);
		
		optionPanel.setLayout(gridBagLayout1);
		reportPanel.setLayout(gridBagLayout5);
		databasePanel.setLayout(gridBagLayout2);
		buttonPanel.setLayout(gridBagLayout3);
		devicePanel.setLayout(gridBagLayout4);
		// The device tab listens for keys itself; keyPressed turns Ctrl+Alt+L into deleteDevice.
		devicePanel.addKeyListener(this);
		automaticExport.setText(Messages.getString("PreferencesEditorView.0017")); //$NON-NLS-1$
		jLabel1.setText(
				Messages.getString("PreferencesEditorView.0018")+" "); //$NON-NLS-1$ //$NON-NLS-2$
		jLabel2.setText(
				" "+Messages.getString("PreferencesEditorView.0019")+" "); //$NON-NLS-1$ //$NON-NLS-2$
		exportDays.setMinimumSize(new Dimension(MediTools.guiScale(40), ySize));
		exportDays.setPreferredSize(new Dimension(MediTools.guiScale(40), ySize));
		jLabel3.setText(" ");
		jLabel5.setText(Messages.getString("PreferencesEditorView.0020")+ //$NON-NLS-1$
				":  "); //$NON-NLS-1$
		// Account, host, install type and maximum users are shown from the model in disabled
		// fields; ok() saves none of them.
		dbAccount.setText(((PreferencesEditor) getModel()).getDBAccount());
		dbAccount.setEnabled(false);
		dbAccount.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		dbAccount.setMinimumSize(new Dimension(MediTools.guiScale(60), ySize));
		dbAccount.setPreferredSize(new Dimension(MediTools.guiScale(60), ySize));
		
		jLabelPath.setText(Messages.getString("PreferencesEditorView.0021")+":");		 //$NON-NLS-1$
		dbPath.setMinimumSize(new Dimension(MediTools.guiScale(500), ySize));
		dbPath.setPreferredSize(new Dimension(MediTools.guiScale(500), ySize));
		dbPath.setText(((PreferencesEditor) getModel()).getDBPath());
		dbPath.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		jLabelHost.setText(Messages.getString("PreferencesEditorView.0022")+":");		 //$NON-NLS-1$
		dbHost.setText(((PreferencesEditor) getModel()).getDBHost());
		dbHost.setEnabled(false);
		dbHost.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		dbHost.setMinimumSize(new Dimension(MediTools.guiScale(160), ySize));
		dbHost.setPreferredSize(new Dimension(MediTools.guiScale(160), ySize));
		
		jLabelInstallType.setText(Messages.getString("PreferencesEditorView.0023")+":");		 //$NON-NLS-1$
		installType.setMinimumSize(new Dimension(MediTools.guiScale(160), ySize));
		installType.setPreferredSize(new Dimension(MediTools.guiScale(160), ySize));
		installType.setText(((PreferencesEditor) getModel()).getInstallType());
		installType.setEnabled(false);
		installType.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		jLabelMaxUser.setText(Messages.getString("PreferencesEditorView.0024")+":");		 //$NON-NLS-1$
		maxUser.setMinimumSize(new Dimension(MediTools.guiScale(160), ySize));
		maxUser.setPreferredSize(new Dimension(MediTools.guiScale(160), ySize));
		maxUser.setText(((PreferencesEditor) getModel()).getNbMaxUser());
		maxUser.setEnabled(false);
		maxUser.getKeymap().removeKeyStrokeBinding(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
		
		automax.setText(Messages.getString("PreferencesEditorView.0025")); //$NON-NLS-1$
		dbopen.setText(Messages.getString("PreferencesEditorView.0026")); //$NON-NLS-1$
		hidePersonNamesInDatabaseView.setText(Messages.getString("PreferencesEditorView.0111"));
		automaticExportToClientsDb.setText(Messages.getString("PreferencesEditorView.0162"));
		automaticImportFromClientsDb.setText(Messages.getString("PreferencesEditorView.0163"));
		fastReportSelectorOpen.setText(Messages.getString("PreferencesEditorView.0112"));
		automaticBackup.setText(Messages.getString("PreferencesEditorView.0027")); //$NON-NLS-1$
		showQuickButtons.setText(Messages.getString("PreferencesEditorView.0093")); //$NON-NLS-1$
		showQuickButtons.setEnabled(LicenseManager.isLicensedFull());
		showQuickButtons.setSelected(((PreferencesEditor) getModel())
				.getShowQuickButtons());
		jLabel6.setText(Messages.getString("PreferencesEditorView.0028")+" ");		 //$NON-NLS-1$
		backupDays.setPreferredSize(new Dimension(MediTools.guiScale(40), ySize));
		backupDays.setHorizontalAlignment(SwingConstants.RIGHT);
		backupDays.setMinimumSize(new Dimension(MediTools.guiScale(40), ySize));
		backupDays.setAlignmentX(JTextField.RIGHT_ALIGNMENT);
		jLabel7.setText(" "+Messages.getString("PreferencesEditorView.0029"));		 //$NON-NLS-1$
		automaticCompact.setText(Messages.getString("PreferencesEditorView.0030")); //$NON-NLS-1$
		
		String msMinVersion = " 97 ";
		String ooMinVersion = " 3.3 ";
		
		msMinVersion = " 2007 ";
		ooMinVersion = " 4.1 ";
		
		// Each office radio label puts the version string between two localized halves.
		useMicrosoftOffice.setText(Messages.getString("PreferencesEditorView.0113")+msMinVersion+Messages.getString("PreferencesEditorView.0114")); 
		useOpenOffice.setText(Messages.getString("PreferencesEditorView.0115")+ooMinVersion+Messages.getString("PreferencesEditorView.0116")); 
		useLibreOffice.setText(Messages.getString("PreferencesEditorView.0117")+ooMinVersion+Messages.getString("PreferencesEditorView.0118")); 
		useAsposeOffice.setText("Aspose.Doc"); //$NON-NLS-1$ 
		
		referenceValue.setHorizontalAlignment(SwingConstants.RIGHT);
		referenceValue.setPreferredSize(new Dimension(MediTools.guiScale(40), ySize));
		referenceValue.setMaximumSize(new Dimension(MediTools.guiScale(40), ySize));
		referenceValue.setMinimumSize(new Dimension(MediTools.guiScale(40), ySize));
		referenceValueLabel.setText(Messages.getString("PreferencesEditorView.0035")); //$NON-NLS-1$
		referenceValueLabel2.setText(" % [0-100]"); //$NON-NLS-1$

		Dimension size;
		int gridy = 0;
		int gridx = 1;
		int yBorder = MediTools.guiScale(5);
		JLabel dummy = new JLabel(" ");

		// Shared size of 300 by 25 scaled pixels for the report, quick-button, color and protocol
		// combos.
		size = new Dimension(MediTools.guiScale(300), ySize);
		final boolean isEnabled = LicenseManager.isLicensedFull();
		final boolean isVisible = true;
		report[0] = new JComboBox<TemplateDescriptor>();
		report[0].setSize(size);
		report[0].setMinimumSize(size);
		report[0].setMaximumSize(size);
		report[0].setPreferredSize(size);
		report[1] = new JComboBox<TemplateDescriptor>();
		report[1].setSize(size);
		report[1].setMinimumSize(size);
		report[1].setMaximumSize(size);
		report[1].setPreferredSize(size);
		report[2] = new JComboBox<TemplateDescriptor>();
		report[2].setSize(size);
		report[2].setMinimumSize(size);
		report[2].setMaximumSize(size);
		report[2].setPreferredSize(size);
		reportLabel[0] = new JLabel();
		reportLabel[1] = new JLabel();
		reportLabel[2] = new JLabel();
		
		// Collects the text of each direct JMenuItem in every menu except two menus whose titles
		// match localized strings; these texts are the quick-button choices after '---'. A submenu
		// contributes only its own title, because JMenu is a JMenuItem.
		ArrayList<String> menuItemList = new ArrayList<String>();
		DynJMenuBar mb = getTopView().getDynMenuBar();
		for(int ixMenu=0;ixMenu<mb.getMenuCount(); ixMenu++)
		{
			DynJMenu m = (DynJMenu) mb.getMenu(ixMenu);
			if(!(m.getText().equals(Messages.getString("PreferencesEditorView.0090"))||
				  m.getText().equals(Messages.getString("PreferencesEditorView.0091"))))
			{
				for(int ixMenuComp=0;ixMenuComp<m.getMenuComponentCount();ixMenuComp++){
					Component mi = m.getMenuComponent(ixMenuComp);
					if(mi instanceof JMenuItem)
						menuItemList.add(((JMenuItem)mi).getText());
				}				
			}
		}
		// Stored quick-button commands; a slot shows the text of the menu item with that action
		// command, or '---' when the stored entry is missing, empty, beyond the array or no longer
		// in the menu bar.
		String[] selected = MediTools.getSoleInstance().quickButtonList();
		String empty = "---";
		for (int ixQB=0;ixQB<quickButton.length;ixQB++)
		{
			quickButtonLabel[ixQB] = new JLabel("Quick Button "+(ixQB+1)+":");
			quickButtonLabel[ixQB].setEnabled(LicenseManager.isLicensedFull());
			quickButton[ixQB] = new JComboBox<String>();
			quickButton[ixQB].setSize(size);
			quickButton[ixQB].setMinimumSize(size);
			quickButton[ixQB].setMaximumSize(size);
			quickButton[ixQB].setPreferredSize(size);
			quickButton[ixQB].setEnabled(LicenseManager.isLicensedFull());
			quickButton[ixQB].removeAllItems();
			quickButton[ixQB].addItem(empty);
			for (int ixM=0; ixM<menuItemList.size(); ixM++)
				quickButton[ixQB].addItem(menuItemList.get(ixM));
			if(selected != null && selected.length>ixQB && selected[ixQB]!=null && selected[ixQB].length()!=0
					&& getTopView().getDynMenuBar().getMenuItemByActionCommand(selected[ixQB]) != null){
				quickButton[ixQB].setSelectedItem(((JMenuItem)getTopView().getDynMenuBar().getMenuItemByActionCommand(selected[ixQB])).getText());
			}else
				quickButton[ixQB].setSelectedItem(empty);
		}

		quickButtonColor.setEnabled(LicenseManager.isLicensedFull());
		quickButtonColor.setSize(size);
		quickButtonColor.setMinimumSize(size);
		quickButtonColor.setMaximumSize(size);
		quickButtonColor.setPreferredSize(size);
		quickButtonColor.removeAllItems();
		quickButtonColor.addItem(scBlack);
		quickButtonColor.addItem(scWhite);
		
		// Only a stored 'white' selects the white entry; any other or missing value selects black.
		if(ApplProperties.getProperty("quickbuttons.color")!=null){
			String col = ApplProperties.getProperty("quickbuttons.color");
			if(col.compareTo("black")==0)
				quickButtonColor.setSelectedItem(scBlack);
			if(col.compareTo("white")==0)
				quickButtonColor.setSelectedItem(scWhite);
			else
				quickButtonColor.setSelectedItem(scBlack);
		}else
			quickButtonColor.setSelectedItem(scBlack);
			
		quickButtonColorLabel.setEnabled(LicenseManager.isLicensedFull());
		gameNotationLabel.setText(Messages.getString("PreferencesEditorView.0036"));
		gameNotationLabel.setEnabled(LicenseManager.isLicensedFull());
		gameNotationLabel1.setText("("+Messages.getString("PreferencesEditorView.0037")+")");
		gameNotationLabel1.setEnabled(LicenseManager.isLicensedFull());
		gameNotationBUP.setText(Messages.getString("PreferencesEditorView.0038"));
		gameNotationBUP.setEnabled(LicenseManager.isLicensedFull());
		groupGameNotation.add(gameNotationBUP);
		gameNotationAT.setText(Messages.getString("PreferencesEditorView.0039"));
		gameNotationAT.setEnabled(LicenseManager.isLicensedFull());
		groupGameNotation.add(gameNotationAT);
		// The stored game notation is compared ignoring case; with a value other than bup or at
		// neither radio is selected.
		if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup")) //$NON-NLS-1$ //$NON-NLS-2$
			gameNotationBUP.setSelected(true);
		else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at")) //$NON-NLS-1$ //$NON-NLS-2$
			gameNotationAT.setSelected(true);
		
		lt5NotationLabel.setText(Messages.getString("PreferencesEditorView.0122")); //$NON-NLS-1$
		lt5NotationLabel.setEnabled(LicenseManager.isLicensedFull());
		lt5NotationAudio4Lab.setText(Messages.getString("PreferencesEditorView.0123"));
		lt5NotationAudio4Lab.setEnabled(LicenseManager.isLicensedFull());
		grouplt5Notation.add(lt5NotationAudio4Lab);
		lt5NotationAlphatrainer.setText(Messages.getString("PreferencesEditorView.0124"));
		lt5NotationAlphatrainer.setEnabled(LicenseManager.isLicensedFull());
		grouplt5Notation.add(lt5NotationAlphatrainer);

		if (ApplProperties.getProperty("lt5.notation").equalsIgnoreCase("a4l")) //$NON-NLS-1$ //$NON-NLS-2$
			lt5NotationAudio4Lab.setSelected(true);
		else if (ApplProperties.getProperty("lt5.notation").equalsIgnoreCase("altr")) //$NON-NLS-1$ //$NON-NLS-2$
			lt5NotationAlphatrainer.setSelected(true);

		
		// The five protocol types offered, looked up by MIME type; their order here is the combo
		// order.
		DocumentType[] dt = null;
		dt = new DocumentType[5];
		dt[0] = DocumentType.getTypeList().getByMimeType("text/xml/F066_3.0");
		dt[1] = DocumentType.getTypeList().getByMimeType("text/xml/F073_2.0");
		dt[2] = DocumentType.getTypeList().getByMimeType("text/xml/FCTS_1.0");
		dt[3] = DocumentType.getTypeList().getByMimeType("text/xml/F066_2.3");
		dt[4] = DocumentType.getTypeList().getByMimeType("text/xml/F073_1.0");			
		protocolType = new JComboBox<DocumentType>(dt);
		protocolType.addActionListener(new ActionListener(){

			// Refills the three report slots with the per-type property keys for the newly chosen
			// protocol type; an unknown MIME type only prints an error and leaves the slots as
			// they were.
			public void actionPerformed(ActionEvent e) {
				boolean isEnabled = LicenseManager.isLicensedFull();
				
				String mimeType = ((DocumentType) protocolType.getSelectedItem()).getMimeType();
				if (mimeType.equalsIgnoreCase("text/xml/F066_3.0"))
				{
					setFastReportComboBox("fastReport.F066_3_0.01.type", mimeType, isEnabled, 0);
					setFastReportComboBox("fastReport.F066_3_0.02.type", mimeType, isEnabled, 1);
					setFastReportComboBox("fastReport.F066_3_0.03.type", mimeType, isEnabled, 2);
				}
				else if (mimeType.equalsIgnoreCase("text/xml/F073_2.0"))
				{
					setFastReportComboBox("fastReport.F073_2_0.01.type", mimeType, isEnabled, 0);
					setFastReportComboBox("fastReport.F073_2_0.02.type", mimeType, isEnabled, 1);
					setFastReportComboBox("fastReport.F073_2_0.03.type", mimeType, isEnabled, 2);
				}
				else if (mimeType.equalsIgnoreCase("text/xml/FCTS_1.0"))
				{
					setFastReportComboBox("fastReport.FCTS.01.type", mimeType, isEnabled, 0);
					setFastReportComboBox("fastReport.FCTS.02.type", mimeType, isEnabled, 1);
					setFastReportComboBox("fastReport.FCTS.03.type", mimeType, isEnabled, 2);
				}
				else if (mimeType.equalsIgnoreCase("text/xml/F066_2.3"))
				{
					setFastReportComboBox("fastReport.F066.01.type", mimeType, isEnabled, 0);
					setFastReportComboBox("fastReport.F066.02.type", mimeType, isEnabled, 1);
					setFastReportComboBox("fastReport.F066.03.type", mimeType, isEnabled, 2);
				}				
				else if (mimeType.equalsIgnoreCase("text/xml/F073_1.0"))
				{
					setFastReportComboBox("fastReport.F073.01.type", mimeType, isEnabled, 0);
					setFastReportComboBox("fastReport.F073.02.type", mimeType, isEnabled, 1);
					setFastReportComboBox("fastReport.F073.03.type", mimeType, isEnabled, 2);
				}			
				else
					System.err.println("Falsche MetaId in PreferenceEditorView 001"); //$NON-NLS-1$
				
			}});
		// Selecting the stored type fires the listener only when the selection changes, and the
		// combo already selects the first type, so the slots are filled explicitly as well; for an
		// unknown stored type nothing is selected or filled.
		DocumentType idt = DocumentType.getTypeList().getByMimeType(ApplProperties
				.getProperty("protocol.mimetype"));
		if (idt != null) {
			protocolType.setSelectedItem(idt);

			
			
			String mimeType = idt.getMimeType();
			if (mimeType.equalsIgnoreCase("text/xml/F066_3.0"))
			{
				setFastReportComboBox("fastReport.F066_3_0.01.type", mimeType, isEnabled, 0);
				setFastReportComboBox("fastReport.F066_3_0.02.type", mimeType, isEnabled, 1);
				setFastReportComboBox("fastReport.F066_3_0.03.type", mimeType, isEnabled, 2);
			}
			else if (mimeType.equalsIgnoreCase("text/xml/F073_2.0"))
			{
				setFastReportComboBox("fastReport.F073_2_0.01.type", mimeType, isEnabled, 0);
				setFastReportComboBox("fastReport.F073_2_0.02.type", mimeType, isEnabled, 1);
				setFastReportComboBox("fastReport.F073_2_0.03.type", mimeType, isEnabled, 2);
			}
			else if (mimeType.equalsIgnoreCase("text/xml/FCTS_1.0"))
			{
				setFastReportComboBox("fastReport.FCTS.01.type", mimeType, isEnabled, 0);
				setFastReportComboBox("fastReport.FCTS.02.type", mimeType, isEnabled, 1);
				setFastReportComboBox("fastReport.FCTS.03.type", mimeType, isEnabled, 2);
			}
			else if (mimeType.equalsIgnoreCase("text/xml/F066_2.3"))
			{
				setFastReportComboBox("fastReport.F066.01.type", mimeType, isEnabled, 0);
				setFastReportComboBox("fastReport.F066.02.type", mimeType, isEnabled, 1);
				setFastReportComboBox("fastReport.F066.03.type", mimeType, isEnabled, 2);
			}								
			else if (mimeType.equalsIgnoreCase("text/xml/F073_1.0"))
			{
				setFastReportComboBox("fastReport.F073.01.type", mimeType, isEnabled, 0);
				setFastReportComboBox("fastReport.F073.02.type", mimeType, isEnabled, 1);
				setFastReportComboBox("fastReport.F073.03.type", mimeType, isEnabled, 2);
			}								
			else
				System.err.println("Falsche MetaId in PreferenceEditorView 002"); //$NON-NLS-1$
		}
		protocolType.setSize(size);
		protocolType.setMinimumSize(size);
		protocolType.setMaximumSize(size);
		protocolType.setPreferredSize(size);
		protocolType.setEnabled(isEnabled);
		protocolType.setVisible(isVisible);
		
		protocolTypeLabel.setText(Messages.getString("PreferencesEditorView.0040")+":"); //$NON-NLS-1$
		protocolTypeLabel.setEnabled(isEnabled);
		protocolTypeLabel.setVisible(isVisible);
		gridy=0;
		gridx=1;
		// Column plan for the option tab: checkboxes span the first four columns, and the label,
		// field and unit of a numeric option sit in the three columns after them, seven columns in
		// all.
		final int maxWidth = 7;
		final int firstWidth = 4;
		optionPanel.add(automaticExport, new GridBagConstraints(gridx-1, gridy, firstWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(yBorder, MediTools.guiScale(10), 0, 0), 0, 0));
		optionPanel.add(jLabel1, new GridBagConstraints(gridx+firstWidth, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(yBorder, 0,
						0, 0), 0, 0));
		optionPanel.add(exportDays, new GridBagConstraints(gridx+firstWidth+1, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(yBorder, 0,
						0, 0), 0, 0));
		optionPanel.add(jLabel2, new GridBagConstraints(gridx+firstWidth+2, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder, 0,
						0, MediTools.guiScale(5)), 0, 0));
		gridy++;
		
		optionPanel.add(automaticBackup, new GridBagConstraints(gridx-1, gridy, firstWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(yBorder, MediTools.guiScale(10), 0, 0), 0, 0));
		optionPanel.add(jLabel6, new GridBagConstraints(gridx+firstWidth, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(yBorder, 0,
						0, 0), 0, 0));
		optionPanel.add(backupDays, new GridBagConstraints(gridx+firstWidth+1, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(yBorder, 0,
						0, 0), 0, 0));
		optionPanel.add(jLabel7, new GridBagConstraints(gridx+firstWidth+2, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(yBorder, 0,
						0, MediTools.guiScale(5)), 0, 0));

		gridy++;

		optionPanel.add(automax, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(yBorder, MediTools.guiScale(10), 2*yBorder, 0), 0, 0));
		gridy++;

		optionPanel.add(dbopen, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder, MediTools.guiScale(10), yBorder,
						0), 0, 0));
		gridy++;
		optionPanel.add(fastReportSelectorOpen, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder, MediTools.guiScale(10), yBorder,
						0), 0, 0));
		
		gridy++;
		optionPanel.add(hidePersonNamesInDatabaseView, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder, MediTools.guiScale(10), yBorder,
						0), 0, 0));
		gridy++;
		optionPanel.add(automaticImportFromClientsDb, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder, MediTools.guiScale(10), yBorder,
						0), 0, 0));		
		optionPanel.add(synchronizeWithClientDb, new GridBagConstraints(gridx+firstWidth, gridy, maxWidth-firstWidth, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(yBorder, MediTools.guiScale(10), yBorder,
						0), 0, 0));
		gridy++;
		optionPanel.add(automaticExportToClientsDb, new GridBagConstraints(gridx-1, gridy, firstWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder, MediTools.guiScale(10), yBorder,
						0), 0, 0));		
		optionPanel.add(exportOldClientsToClientDb, new GridBagConstraints(gridx+firstWidth, gridy, maxWidth-firstWidth, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(yBorder, MediTools.guiScale(10), yBorder,
						0), 0, 0));

		gridy++;
		// The office radios and everything down to the salutations go to the report tab,
		// continuing the shared row counter.
		reportPanel.add(useMicrosoftOffice, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(yBorder, MediTools.guiScale(10), 0, 0), 0, 0));
		
		gridy++;
		reportPanel.add(useOpenOffice, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(yBorder, MediTools.guiScale(10), 0, 0), 0, 0));
		
		gridy++;
		reportPanel.add(useLibreOffice, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(yBorder, MediTools.guiScale(10), 2*yBorder, 0), 0, 0));
		
		gridy++;
		// The reference value row reuses the numeric-option columns: label across four columns,
		// then field and unit.
		optionPanel.add(referenceValueLabel, new GridBagConstraints(gridx-1, gridy, firstWidth, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder+MediTools.guiScale(5),
						MediTools.guiScale(31), MediTools.guiScale(4), 0), 0, 0));
		optionPanel.add(
				referenceValue,
				new GridBagConstraints(gridx+firstWidth+1, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(yBorder, 0, 0, 0), 0, 0));
		optionPanel.add(referenceValueLabel2, new GridBagConstraints(gridx+firstWidth+2, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder, 0,
						0, MediTools.guiScale(5)), 0, 0));
		gridy++;
		
		reportPanel.add(useIdealValueInReports
				, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE
						, new Insets(yBorder, MediTools.guiScale(10), 0, 0), 0, 0));		
		gridy++;
		reportPanel.add(useResultPicturesInReports
			, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0
					, GridBagConstraints.WEST, GridBagConstraints.NONE
					, new Insets(yBorder, MediTools.guiScale(10), 0, 0), 0, 0));		
		gridy++;
		reportPanel.add(labelSalutationAddressMale,
				new GridBagConstraints(gridx-1, gridy, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
						new Insets( 2*yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		reportPanel.add(salutationAddressMale,
				new GridBagConstraints(gridx, gridy, 2, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		gridy++;
		reportPanel.add(labelSalutationLetterMale,
				new GridBagConstraints(gridx-1, gridy, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
						new Insets( yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		reportPanel.add(salutationLetterMale,
				new GridBagConstraints(gridx, gridy, 2, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(yBorder,MediTools.guiScale(10), 0, 0), 0, 0));		
		gridy++;
		reportPanel.add(labelSalutationAddressFemale,
				new GridBagConstraints(gridx-1, gridy, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
						new Insets(2*yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		reportPanel.add(salutationAddressFemale,
				new GridBagConstraints(gridx, gridy, 2, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(2*yBorder,MediTools.guiScale(10), 0, 0), 0, 0));

		gridy++;
		reportPanel.add(labelSalutationLetterFemale,
				new GridBagConstraints(gridx-1, gridy, 1, 1, 0.0, 0.0, 
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
						new Insets( yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		reportPanel.add(salutationLetterFemale,
				new GridBagConstraints(gridx, gridy, 2, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(yBorder,MediTools.guiScale(10), 0, 0), 0, 0));		
		gridy++;
		reportPanel.add(labelSalutationAddressDiverse,
				new GridBagConstraints(gridx-1, gridy, 1, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(2*yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		reportPanel.add(salutationAddressDiverse,
				new GridBagConstraints(gridx, gridy, 2, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(2*yBorder,MediTools.guiScale(10), 0, 0), 0, 0));

		gridy++;
		reportPanel.add(labelSalutationLetterDiverse,
				new GridBagConstraints(gridx-1, gridy, 1, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets( yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		reportPanel.add(salutationLetterDiverse,
				new GridBagConstraints(gridx, gridy, 2, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		gridy++;
		reportPanel.add(labelSalutationAddressChild,
				new GridBagConstraints(gridx-1, gridy, 1, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(2*yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		reportPanel.add(salutationAddressChild,
				new GridBagConstraints(gridx, gridy, 2, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(2*yBorder,MediTools.guiScale(10), 0, 0), 0, 0));

		gridy++;
		reportPanel.add(labelSalutationLetterChild,
				new GridBagConstraints(gridx-1, gridy, 1, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets( yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		reportPanel.add(salutationLetterChild,
				new GridBagConstraints(gridx, gridy, 2, 1, 0.0, 0.0, 
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
						new Insets(yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		
		// The organization article row is added only when the program runs in German.
		if(Language.isGerman()){
			gridy++;
			reportPanel.add(labelOrganization3Article,
					new GridBagConstraints(gridx-1, gridy, 1, 1, 0.0, 0.0, 
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
							new Insets( yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
			reportPanel.add(organization3Article,
					new GridBagConstraints(gridx, gridy, 1, 1, 0.0, 0.0, 
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
							new Insets(yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
			reportPanel.add(labelOrganization3Article2,
					new GridBagConstraints(gridx+1, gridy, 2, 1, 0.0, 0.0, 
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
							new Insets(yBorder,MediTools.guiScale(10), 0, 0), 0, 0));
		}

		gridy++;
		optionPanel.add(useIdenticalScalingMode
			, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0, 0.0
					, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
					, new Insets(yBorder, MediTools.guiScale(10), 0, 0), 0, 0));
		
		gridy++;
		optionPanel.add(useIdenticalDoShowCompleteValueRange
				, new GridBagConstraints(gridx-1, gridy, maxWidth, 1, 0.0, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
						, new Insets(yBorder, MediTools.guiScale(10), 0, 0), 0, 0));
		
		
		gridy++;
		optionPanel.add(gameNotationLabel, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder,
						MediTools.guiScale(31), yBorder, MediTools.guiScale(5)), 0, 0));
		optionPanel.add(gameNotationBUP, new GridBagConstraints(gridx-1+2, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(yBorder,0,yBorder,MediTools.guiScale(5)), 0, 0));
		optionPanel.add(gameNotationAT, new GridBagConstraints(gridx-1+2+1, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(yBorder,0,yBorder,MediTools.guiScale(5)), 0, 0));
		optionPanel.add(gameNotationLabel1, new GridBagConstraints(gridx+3, gridy, 10, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder,
						MediTools.guiScale(31), yBorder, MediTools.guiScale(5)), 0, 0));
		
		gridy++;
		optionPanel.add(lt5NotationLabel, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder,
						MediTools.guiScale(31), yBorder, MediTools.guiScale(5)), 0, 0));
		optionPanel.add(lt5NotationAudio4Lab, new GridBagConstraints(gridx-1+2, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(yBorder,0,yBorder,MediTools.guiScale(5)), 0, 0));
		optionPanel.add(lt5NotationAlphatrainer, new GridBagConstraints(gridx-1+2+1, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(yBorder,0,yBorder,MediTools.guiScale(5)), 0, 0));
		gridy++;
		optionPanel.add(dummy, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder+MediTools.guiScale(10), MediTools.guiScale(10), 0,
						0), 0, 0));
		gridy++;
		optionPanel.add(changeBgImageName, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder+MediTools.guiScale(14), MediTools.guiScale(31), 
						0, MediTools.guiScale(5)), 0, 0));		
		// The background path field takes the spare horizontal space with weight 1, so the button
		// and style combo keep their natural sizes.
		optionPanel.add(bgImageName, new GridBagConstraints(gridx-1+2, gridy, firstWidth+1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(yBorder+MediTools.guiScale(14), 0, 0, MediTools.guiScale(5)), 0, 0));
		optionPanel.add(bgImageStyle, new GridBagConstraints(gridx-1+7, gridy, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder+MediTools.guiScale(14), MediTools.guiScale(3), MediTools.guiScale(3), MediTools.guiScale(5)), 0, 0));				
		gridy++;
		optionPanel.add(menuIconsizeLabel, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder+MediTools.guiScale(5),MediTools.guiScale(31), yBorder, MediTools.guiScale(5)), 0, 0));		
		optionPanel.add(menuIconSize, new GridBagConstraints(gridx-1+2, gridy, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(yBorder,0, yBorder, MediTools.guiScale(5)), 0, 0));		
		
		gridy++;
		optionPanel.add(userdata, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder+MediTools.guiScale(25), MediTools.guiScale(31), 
						MediTools.guiScale(10), 0), 0, 0));		
		optionPanel.add(changeLanguage, new GridBagConstraints(gridx-1+2, gridy, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder+MediTools.guiScale(25), 0, 
						MediTools.guiScale(10), 0), 0, 0));
		
		// Buttonpanel		
		gridy=0;
		// The button tab restarts at row 0: protocol type, three report slots, a spacer, four
		// quick buttons, the color and the show checkbox.
		buttonPanel.add(protocolTypeLabel, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder  + MediTools.guiScale(4), MediTools.guiScale(31),
						yBorder, MediTools.guiScale(5)), 0, 0));
		buttonPanel.add(protocolType, new GridBagConstraints(gridx-1+2, gridy, firstWidth + 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						yBorder, 0, yBorder, MediTools.guiScale(5)), 0, 0));
		gridy++;
		buttonPanel.add(reportLabel[0], new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(
						yBorder  + MediTools.guiScale(4), MediTools.guiScale(31), 0, MediTools.guiScale(5)), 0, 0));
		buttonPanel.add(report[0], new GridBagConstraints(gridx-1+2, gridy, firstWidth + 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						yBorder, 0, 0, MediTools.guiScale(5)), 0, 0));
		gridy++;
		buttonPanel.add(reportLabel[1], new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(
						yBorder + MediTools.guiScale(4), MediTools.guiScale(31), 0, MediTools.guiScale(5)), 0, 0));
		buttonPanel.add(report[1], new GridBagConstraints(gridx-1+2, gridy, firstWidth + 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						yBorder, 0, 0, MediTools.guiScale(5)), 0, 0));
		gridy++;
		
		buttonPanel.add(reportLabel[2], new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(
						yBorder + MediTools.guiScale(4), MediTools.guiScale(31), 0, MediTools.guiScale(5)), 0, 0));
		buttonPanel.add(report[2], new GridBagConstraints(gridx-1+2, gridy, firstWidth + 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
						yBorder, 0, 0, MediTools.guiScale(5)), 0, 0));
		gridy++;
		buttonPanel.add(new JLabel(" "), new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(yBorder + MediTools.guiScale(4), MediTools.guiScale(31), 0, MediTools.guiScale(5)), 0, 0));	
		for (int ixQB=0;ixQB<4; ixQB++){
			
			gridy++;
			buttonPanel.add(quickButtonLabel[ixQB], new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(yBorder + MediTools.guiScale(4), MediTools.guiScale(31), 0, MediTools.guiScale(5)), 0, 0));	
			buttonPanel.add(quickButton[ixQB], new GridBagConstraints(gridx-1+2, gridy, firstWidth + 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
							yBorder, 0, 0, MediTools.guiScale(5)), 0, 0));

		}
		gridy++;		
		buttonPanel.add(quickButtonColorLabel, new GridBagConstraints(gridx-1, gridy, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(yBorder + MediTools.guiScale(4), MediTools.guiScale(31), 0, MediTools.guiScale(5)), 0, 0));	
		buttonPanel.add(quickButtonColor, new GridBagConstraints(gridx-1+2, gridy, firstWidth + 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(
					yBorder, 0, 0, MediTools.guiScale(5)), 0, 0));
		gridy++;		
		buttonPanel.add(showQuickButtons, new GridBagConstraints(gridx, gridy, maxWidth, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(yBorder, MediTools.guiScale(31), yBorder, 0), 0, 0));

		// Datenbankpanel
		gridy = 0;
		// The database tab lists path, host, install type, the maximum users when this is a server
		// installation, and the account.
		databasePanel.add(jLabelPath, new GridBagConstraints(0, gridy, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(yBorder+MediTools.guiScale(15), MediTools.guiScale(12), 0, 0), 0, 0));		
		gridy ++;
		databasePanel.add(dbPath, new GridBagConstraints(0, gridy, 6, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(yBorder, MediTools.guiScale(12), 0, MediTools.guiScale(4)), 0, 0));
		
		gridy ++;		
		databasePanel.add(jLabelHost, new GridBagConstraints(0, gridy, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						yBorder, MediTools.guiScale(12), 0, 0), 0, 0));
		
		databasePanel.add(dbHost, new GridBagConstraints(2, gridy, 3, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						yBorder, 0, 0, MediTools.guiScale(5)), 0, 0));
		
		gridy ++;
		databasePanel.add(jLabelInstallType, new GridBagConstraints(0, gridy, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						yBorder, MediTools.guiScale(12), 0, 0), 0, 0));
		
		databasePanel.add(installType, new GridBagConstraints(2, gridy, 3, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						yBorder, 0, 0, MediTools.guiScale(5)), 0, 0));
		
		if (Database.isServerInstallation())
		{
			gridy ++;
			databasePanel.add(jLabelMaxUser, new GridBagConstraints(0, gridy, 1, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
							yBorder, MediTools.guiScale(12), 0, 0), 0, 0));
			
			databasePanel.add(maxUser, new GridBagConstraints(2,gridy, 3, 1, 0.0,
					0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
							yBorder, 0, 0, MediTools.guiScale(5)), 0, 0));
		}
			
		gridy ++;
		databasePanel.add(jLabel5, new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder, MediTools.guiScale(12), 0, 0), 0, 0));
		databasePanel.add(dbAccount, new GridBagConstraints(2, gridy, 3, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
						yBorder, 0, 0, MediTools.guiScale(5)), 0, 0));
		
		gridy ++;
		databasePanel.add(dummy, new GridBagConstraints(0, gridy, 2, 1, 0.0,0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(yBorder, MediTools.guiScale(10), 0, 0), 0, 0));
		// Builds the device tab's contents; deleteDevice and the device buttons rebuild it later
		// with the same method.
		fillDevicePanel();
		// Lists every configured MS Word version, each followed by '; ', then the OpenOffice and
		// LibreOffice versions from properties.
		String msOfficeVersionString = "  "+Messages.getString("PreferencesEditorView.0041")+": ";
		String[] ofva = ApplProperties.getPropertyArray("msword.versions");
		for (int i = 0; i < ofva.length; ++i)
			msOfficeVersionString += ofva[i] + "; ";
		JLabel msOfficeVersions = new JLabel(msOfficeVersionString);

		String ooOfficeVersionString = "  "+Messages.getString("PreferencesEditorView.0072")+": ";
		String ofv =ApplProperties.getProperty("openoffice.version");
		
		ooOfficeVersionString += ofv;
		JLabel ooOfficeVersions = new JLabel(ooOfficeVersionString);
		JLabel loOfficeVersions = null;
		
		String loOfficeVersionString = "  "+Messages.getString("PreferencesEditorView.0073")+": ";
		ofv =ApplProperties.getProperty("libreoffice.version");
		
		loOfficeVersionString += ofv;
		loOfficeVersions = new JLabel(loOfficeVersionString);

		// Systempanel
		systemPanel = Box.createVerticalBox();
		// The system tab stacks version labels, the four memory labels kept current by
		// MemoryInformationUpdater and the collect button.
		systemPanel.add(Box.createVerticalStrut(MediTools.guiScale(10)));
		systemPanel.add(new JLabel("-- " + Messages.getString("PreferencesEditorView.0042")+ ": "+ //$NON-NLS-1$//$NON-NLS-2$ 
				Messages.getString("PreferencesEditorView.0043"))); //$NON-NLS-1$
		systemPanel.add(Box.createVerticalStrut(MediTools.guiScale(10)));
		systemPanel.add(msOfficeVersions);
		systemPanel.add(ooOfficeVersions);
		systemPanel.add(loOfficeVersions);		
		
		systemPanel.add(Box.createVerticalStrut(MediTools.guiScale(10)));
		systemPanel.add(freeMem);
		systemPanel.add(usedMem);
		systemPanel.add(totalMem);
		systemPanel.add(maxMem);
		systemPanel.add(Box.createVerticalStrut(MediTools.guiScale(10)));
		systemPanel.add(gc);
		systemPanel.add(Box.createVerticalStrut(MediTools.guiScale(10)));
		gc.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.runFinalization();
				System.gc();
			}
		});
		
		// Lists the registered user names and starts at main.lastuser; selecting another entry
		// fires the listener below.
		_userNameCntrl = new JComboBox<String>(
				((MediTools) MediTools.getSoleInstance())
				.getRegisteredUsernames());
		String lastUser = ApplProperties.getProperty("main.lastuser"); //$NON-NLS-1$
		_userNameCntrl.setSelectedItem(lastUser);
		_userNameCntrl.setEditable(false);
		_userNameCntrl.setEnabled(LicenseManager.isLicensedFull());
		_userNameCntrl.setPreferredSize(new Dimension(MediTools.guiScale(190),MediTools.guiScale(19)));
		_userNameCntrl.setMaximumSize(new Dimension(MediTools.guiScale(190),MediTools.guiScale(19)));

		
		_userNameCntrl.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The outgoing user's signature is saved under that user's key before the view
				// switches names. When width and height are both nonzero, an error is shown and
				// the switch does not happen; otherwise the geometry is copied to the model and
				// setUserName loads the new user.
				String signDocId = ihvSign.saveChanges();
				if (signDocId == null)
					signDocId = ""; //$NON-NLS-1$
				ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.docmentid", ihvSign.getModel().getUserName()), signDocId); //$NON-NLS-1$
				if (ihvSign.getPicWidth() != 0f && ihvSign.getPicHeight() != 0f)
				{
					MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), 
						Messages.getString("PreferencesEditorView.0119"), "", JOptionPane.ERROR_MESSAGE);
					return;
				}
				ihvSign.getModel().setLeft(ihvSign.getPicLeft());
				ihvSign.getModel().setWidth(ihvSign.getPicWidth());
				ihvSign.getModel().setHeight(ihvSign.getPicHeight());
				String un = (String) _userNameCntrl.getSelectedItem();
				ihvSign.setUserName(un);
			}			
		});

		// Logo panel on row 1 across all columns with full weight, a row with the user label and
		// selector, then the signature panel with full weight, so the two image panels share the
		// extra height.
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout layout = new GridBagLayout();
		imagePanel.setLayout(layout);
		c.gridx=1;
		c.gridy=1;
		c.weightx=1;
		c.weighty=1;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		imagePanel.add(ihvLogo.getPanel(),
				c
				);
		c.gridy++;
		c.weightx=0;
		c.weighty=0;
		c.gridwidth=GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.EAST;
		c.insets = new Insets(MediTools.guiScale(10),MediTools.guiScale(50), MediTools.guiScale(10), MediTools.guiScale(10));
		JLabel l = new JLabel(Messages.getString("PreferencesEditorView.0120"));
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		imagePanel.add(l,c);
		c.insets = new Insets(0, MediTools.guiScale(10), 0, 0);
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		imagePanel.add(_userNameCntrl,c);
		c.insets = new Insets(0, 0, 0, 0);
		
		
		c.gridx=1;
		c.gridy++;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.weightx=1;
		c.weighty=1;
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.EAST;
		imagePanel.add(ihvSign.getPanel(),
				c
				);
		c.gridy++;
		
		// Tab order: options, reports, buttons, database, images, devices, system.
		tabs.add(optionPanel, Messages.getString("PreferencesEditorView.0044")); //$NON-NLS-1$
		tabs.add(reportPanel, Messages.getString("PreferencesEditorView.0156")); //$NON-NLS-1$
		tabs.add(buttonPanel, Messages.getString("PreferencesEditorView.0092")); //$NON-NLS-1$
		tabs.add(databasePanel, Messages.getString("PreferencesEditorView.0045")); //$NON-NLS-1$
		tabs.addTab(Messages.getString("PreferencesEditorView.0121"), imagePanel);
		tabs.add(devicePanel, Messages.getString("PreferencesEditorView.0125")); //$NON-NLS-1$
		tabs.add(systemPanel, Messages.getString("PreferencesEditorView.0046")); //$NON-NLS-1$
		this.getContentPane().setLayout(new java.awt.BorderLayout());
		// Tab switches are detected on mouse release; tabChanged then rescales images or focuses
		// the device tab.
		tabs.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				tabChanged();
			}
		});		
		this.getContentPane().add(tabs, BorderLayout.CENTER);
	}

	class DeviceLine implements FocusListener
	{
    	/**
    	 * One activated device's row: type and number identify it, _jNextWishedDate is its
    	 * editable date field, and _nextWishedServiceDate caches the last accepted date so a panel
    	 * rebuild keeps it. It listens for focus loss on its date field to take over typed dates.
    	 */
    	public String _deviceType = "";
    	public String _deviceNumber = "";
    	public JTextField _jNextWishedDate = null;
    	public Calendar _lastServiceDate = null;
    	public Calendar _nextWishedServiceDate = null;
    	
    	public void getNextWishedDateFromControl()
    	{
	    	    // Parses the date field with Util.dateFormat and hands the date to
	    	    // DeviceServiceManager. On a parse failure the field is reset to the cached date
	    	    // and a message with the expected pattern is shown.
	    	    String text = _jNextWishedDate.getText();
	    	    Calendar date = null;
	    	    try
	    	    {
		        	date = Calendar.getInstance();
					date.setTime(Util.dateFormat.parse(text));
					System.out.println("new wished date : " + Util.dateTimeFormat.format(date.getTime()));
					DeviceServiceManager.setNextWishedServiceDate(_deviceType, _deviceNumber, date);    	    	
	    	    }
	    	    catch (Exception e)
	    	    {
	    	    	_jNextWishedDate.setText(Util.dateFormat.format(_nextWishedServiceDate.getTime()));
	    	    	date = null;
	    	    }
	    	    
	    	    if (date == null)
	    	    {
	    	    	MTUtil.showMessageDialog(_jNextWishedDate, 
	    	    			Messages.getString("PreferencesEditorView.0126")+" "+ //$NON-NLS-1$
	    	    			((SimpleDateFormat) Util.dateFormat).toLocalizedPattern()+" "+ //$NON-NLS-1$
	    	    			Messages.getString("PreferencesEditorView.0127"), //$NON-NLS-1$
	    	    			Messages.getString("PreferencesEditorView.0128")); //$NON-NLS-1$
	    	    }
	    	    else
	    	    {
	    	    	// A date before today's midnight, or in a year more than two after the current
	    	    	// one, is refused with a message; otherwise it becomes the cached date. In
	    	    	// year Y, today and Y+2 are accepted, yesterday and Y+3 are refused.
	    	    	Calendar today = Calendar.getInstance();
	    	    	today.set(Calendar.HOUR_OF_DAY, 0);
	    	    	today.set(Calendar.MINUTE, 0);
	    	    	today.set(Calendar.SECOND, 0);
	    	    	today.set(Calendar.MILLISECOND, 0);
	    	    	if ((date.before(today) || date.get(Calendar.YEAR) > Calendar.getInstance().get(Calendar.YEAR)+2))
	    	    	{
	    	    		MTUtil.showMessageDialog(_jNextWishedDate, 
	    	    				Messages.getString("PreferencesEditorView.0129"), //$NON-NLS-1$
	    	    				Messages.getString("PreferencesEditorView.0130")); //$NON-NLS-1$
	    	    	}
	    	    	else
	    	    	{
	    	    		_nextWishedServiceDate = date;
	    	    	}
	    	    }
    	}
    	
		public void focusGained(FocusEvent e) {
		}


		/**
		 * Only focus loss on this line's own date field triggers the check.
		 */
		public void focusLost(FocusEvent e) {
			if (!e.getSource().equals(_jNextWishedDate))
			{
				return;
			}
			getNextWishedDateFromControl();
		}
	}
	
	/**
	 * One entry per device row, reused across rebuilds; deleteDevice indexes it by the position of
	 * the chosen option, which it builds from this list in the same order.
	 */
	ArrayList<DeviceLine> _deviceLineList = new ArrayList<DeviceLine>();
	
	void deleteDevice()
	{
		// Lists each device as its friendly type name and number, asks which one to deactivate,
		// deactivates it in DeviceServiceManager, drops its line and rebuilds the device tab. With
		// no devices a message is shown instead; cancelling the choice changes nothing.
		String[] options = new String[_deviceLineList.size()];
		int ixOpt = 0;
		for (DeviceLine dl : _deviceLineList)
		{
			String dev = DeviceServiceManager.getDeviceTypeUserFriendlyName(dl._deviceType)+" "+dl._deviceNumber;
			options[ixOpt++] = dev;
		}
		
		if (options.length == 0)
		{
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), 
					Messages.getString("PreferencesEditorView.164"),
					Messages.getString("PreferencesEditorView.0140"));
			return;
		}
		
		String s = (String) JOptionPane.showInputDialog(MediTools.getSoleInstance().getView(), 
				Messages.getString("PreferencesEditorView.0139"), 
				Messages.getString("PreferencesEditorView.0140"),
				JOptionPane.PLAIN_MESSAGE, 
				null,
				options,
				options[0]);

		// The chosen text is matched back to its index; a match deactivates that device and
		// rebuilds the panel.
		if ((s != null) && (s.length() > 0)) {
			for (ixOpt=0; ixOpt<options.length; ++ixOpt)
			{
				if (options[ixOpt].equals(s))
				{
					DeviceServiceManager.deactivate(_deviceLineList.get(ixOpt)._deviceType, _deviceLineList.get(ixOpt)._deviceNumber);
					_deviceLineList.remove(ixOpt);

					devicePanel.removeAll();
					devicePanel.repaint();
					devicePanel.invalidate();
					fillDevicePanel();
					devicePanel.validate();
					devicePanel.repaint();				
				}
			}
			return;
		}
	}
	
	@SuppressWarnings("static-access")
	void fillDevicePanel()
	{
		// Rebuilds the device tab from the activated device ids: a new-device button, then either
		// a no-devices message or a header row and one row per device, sorted. While
		// MediTools._isMedicenterRunning is set, a delete button, the list of deactivated devices
		// and a button that removes all service entries are added.
		String[] deviceIdList = DeviceServiceManager.getAllActivatedDeviceIds();
		
		int y=0;
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=y;
		c.gridwidth=1;
		c.gridheight=1;
		c.weightx=0;
		c.weighty=0;
		c.anchor=c.CENTER;
		c.fill=c.BOTH;
		c.insets = new Insets(MediTools.guiScale(2),MediTools.guiScale(10), MediTools.guiScale(2),MediTools.guiScale(10));

		c.ipadx=0;
		c.ipady=0;
		c.gridx=0;
		c.gridy=y;
		JButton newDevice = new JButton();
		newDevice.setText(Messages.getString("PreferencesEditorView.0131"));
		newDevice.setEnabled(LicenseManager.isLicensedFull());
		newDevice.addActionListener(new ActionListener(){

			// Each line's typed date is taken over first, so the rebuild below keeps edits not yet
			// confirmed by leaving the field.
			public void actionPerformed(ActionEvent e) {
				for (DeviceLine dl : _deviceLineList)
					dl.getNextWishedDateFromControl();
				
				// Asks for a number for the BUP device type; on a non-null answer it is passed to
				// DeviceServiceManager.checkServiceInformation and the panel is rebuilt.
				String devNumber = DeviceServiceManager.askUserForDeviceNumber(DeviceServiceManager.getBupDeviceType(), false);				
				if (devNumber != null)
				{
					try
					{
						Integer.parseInt(devNumber);
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
					DeviceServiceManager.checkServiceInformation(DeviceServiceManager.getBupDeviceType(), devNumber, null);
					devicePanel.removeAll();
					devicePanel.repaint();
					devicePanel.invalidate();
					fillDevicePanel();
					devicePanel.validate();
					devicePanel.repaint();
				}
			}});
		devicePanel.add(newDevice,c);
		c.gridx++;
		JLabel l = new JLabel(Messages.getString("PreferencesEditorView.0132"));
		c.gridwidth=3;
		devicePanel.add(l,c);
		c.gridwidth=1;
		y++;
		c.insets = new Insets(MediTools.guiScale(10),MediTools.guiScale(10), MediTools.guiScale(2),MediTools.guiScale(10));
		
		// The delete button and deactivated list appear only while MediTools._isMedicenterRunning
		// is set.
		boolean _withDeactivation = MediTools._isMedicenterRunning;
		
		if (deviceIdList.length == 0)
		{
			c.gridx=0;
			c.gridy=y;
			c.gridwidth=4;
			l = new JLabel(Messages.getString("PreferencesEditorView.0133"));
			l.setFont(l.getFont().deriveFont(Font.BOLD));
			devicePanel.add(l,c);
			c.gridwidth=1;
		}
		else
		{
			// Sorting the ids gives the rows a stable order across rebuilds.
			ExchangeSorter sorter = new ExchangeSorter();
			sorter.sort(deviceIdList);
			sorter = null;
			
			c.gridx=0;
			c.gridy=y;
			l = new JLabel(Messages.getString("PreferencesEditorView.0134"));
			l.setFont(l.getFont().deriveFont(Font.BOLD));
			devicePanel.add(l,c);
			c.gridx++;
			l = new JLabel(Messages.getString("PreferencesEditorView.0135"));
			l.setFont(l.getFont().deriveFont(Font.BOLD));
			devicePanel.add(l,c);
			c.gridx++;
			l = new JLabel(Messages.getString("PreferencesEditorView.0136"));
			l.setFont(l.getFont().deriveFont(Font.BOLD));
			devicePanel.add(l,c);
			c.gridx++;
			l = new JLabel(Messages.getString("PreferencesEditorView.0137"));
			l.setFont(l.getFont().deriveFont(Font.BOLD));
			devicePanel.add(l,c);
			c.gridx++;
			y++;

			c.insets = new Insets(MediTools.guiScale(2),MediTools.guiScale(10), MediTools.guiScale(2),MediTools.guiScale(10));
			c.gridx=0;
			c.gridy=y;
			// Each id gets one row through createDeviceLine, which also creates or reuses its
			// DeviceLine.
			for (String deviceId : deviceIdList)
			{
				createDeviceLine(deviceId, y, c);
				y++;
			}
			if (_withDeactivation)
			{
				c.gridx=0;
				c.gridy=y;
				c.gridwidth=2;
				c.insets = new Insets(MediTools.guiScale(10),MediTools.guiScale(10), MediTools.guiScale(2),MediTools.guiScale(10));
				JButton btnDeleteDevice = new JButton();
				btnDeleteDevice.setText(Messages.getString("PreferencesEditorView.0138"));
				btnDeleteDevice.setEnabled(LicenseManager.isLicensedFull());
				btnDeleteDevice.addActionListener(new ActionListener(){

					public void actionPerformed(ActionEvent e) {
						deleteDevice();
					}});
				devicePanel.add(btnDeleteDevice,c);

				c.gridx++;
				c.gridwidth=1;
			}
		}
		
		if (_withDeactivation)
		{
			y++;
			c.gridx=0;
			c.gridy=y;
			c.gridwidth=4;
			c.insets = new Insets(MediTools.guiScale(10),MediTools.guiScale(10), MediTools.guiScale(2),MediTools.guiScale(10));
			l = new JLabel(Messages.getString("PreferencesEditorView.0141"));
			Font f = l.getFont();
			l.setFont(l.getFont().deriveFont(Font.BOLD));
			devicePanel.add(l,c);
			c.insets = new Insets(MediTools.guiScale(2),MediTools.guiScale(10), MediTools.guiScale(2),MediTools.guiScale(10));
			y++;
			c.gridx=0;
			c.gridy=y;
			c.gridwidth=4;
			JTextArea jDeact = new JTextArea();
			jDeact.setEditable(false);
			jDeact.setFont(f);
			String text ="";
			// Deactivated devices are shown one per line as friendly type name and number in a
			// read-only text area.
			for (String id : DeviceServiceManager.getAllDeactivatedDeviceIds())
			{
				text += DeviceServiceManager.getDeviceTypeUserFriendlyName(DeviceServiceManager.getDeviceTypeFromDeviceId(id))+" "+DeviceServiceManager.getDeviceNumberFromDeviceId(id)+"\n";
			}
			jDeact.setText(text);
			devicePanel.add(jDeact,c);
			c.gridwidth=1;
		}
		if (MediTools._isMedicenterRunning)
		{
			y++;
			c.gridx=0;
			c.gridy=y;
			c.gridwidth=3;
			JButton delAllServiceEntries = new JButton();
			delAllServiceEntries.setText("Alle Wartungseintr\u00e4ge l\u00f6schen");
			delAllServiceEntries.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {

					// Removes the last message, next wished and last service dates of every
					// activated device, both id lists and the cached lines, stores the properties
					// and rebuilds the tab.
					for(String devId : DeviceServiceManager.getAllActivatedDeviceIds())
					{
						ApplProperties.removeProperty("serviceInterval.lastMessageDate."+devId);
						ApplProperties.removeProperty("serviceInterval.nextWishedServiceDate."+devId);
						ApplProperties.removeProperty("serviceInterval.lastServiceDate."+devId);
					}
					ApplProperties.removePropertyArray("serviceInterval.deviceIdList");
					ApplProperties.removePropertyArray("serviceInterval.deactivatedDeviceIdList");
					_deviceLineList.clear();
					
					try {
						ApplProperties.store();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					devicePanel.removeAll();
					devicePanel.repaint();
					devicePanel.invalidate();
					fillDevicePanel();
					devicePanel.validate();
					devicePanel.repaint();				
				}
			});
			devicePanel.add(delAllServiceEntries,c);
			c.gridx++;
		}
	}

	@SuppressWarnings("static-access")
	private void createDeviceLine(String deviceId, int y,
			GridBagConstraints c) {
		// Adds one device row at row y: friendly type name, number, last service date read-only
		// and next wished date editable. An existing DeviceLine with the same type and number is
		// reused, so its cached date survives rebuilds; otherwise a new line is added to
		// _deviceLineList.
		String sDate;
		
		String deviceType = DeviceServiceManager.getDeviceTypeFromDeviceId(deviceId);
		String deviceNumber = DeviceServiceManager.getDeviceNumberFromDeviceId(deviceId);
		
		try
		{
			Integer.parseInt(deviceNumber);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		DeviceLine dl = null;
		for (DeviceLine dll : _deviceLineList)
		{
			if (deviceNumber.equals(dll._deviceNumber) && deviceType.equals(dll._deviceType))
			{
				dl = dll;
				break;
			}
		}
		
		if (dl == null)
		{
			dl = new DeviceLine();
			_deviceLineList.add(dl);
		}
		
		dl._deviceType = deviceType;
		dl._deviceNumber = deviceNumber;

		
		c.gridx=0;
		c.gridy=y;
		c.fill=c.BOTH;
		JLabel jName = new JLabel(DeviceServiceManager.getDeviceTypeUserFriendlyName(dl._deviceType));
		devicePanel.add(jName,c);
		
		c.gridx++;
		try
		{
			Integer.parseInt(dl._deviceNumber);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		JLabel jDevNumber = new JLabel(dl._deviceNumber);
		devicePanel.add(jDevNumber,c);

		c.gridx++;
		Calendar lastServiceDate;
		sDate = null;
		// When the last service date cannot be read or formatted, the field shows '---' and the
		// line's last service date is null.
		try
		{
			lastServiceDate = DeviceServiceManager.getLastServiceDate(dl._deviceType, dl._deviceNumber);
			sDate = " "+Util.dateFormat.format(lastServiceDate.getTime())+" ";
			dl._lastServiceDate = lastServiceDate;
		}
		catch (Exception e)
		{
			dl._lastServiceDate = null;
			sDate = "---";
		}

		JTextField jLastServiceDate = new JTextField(sDate);
		jLastServiceDate.setEditable(false);
		devicePanel.add(jLastServiceDate,c);
		c.gridx++;
		Calendar nextWishedServiceDate;
		// A cached next wished date wins; otherwise the stored one is used, and when it is missing
		// or unreadable the date is one year from now. A device first seen in year Y with no
		// stored date therefore shows a date in Y+1.
		if (dl._nextWishedServiceDate == null)
		{
			try
			{
				nextWishedServiceDate = DeviceServiceManager.getNextWishedServiceDate(dl._deviceType, dl._deviceNumber);
			}
			catch(Exception e)
			{
				nextWishedServiceDate = null;
			}
	
			if (nextWishedServiceDate == null)
			{
				nextWishedServiceDate = Calendar.getInstance();
				nextWishedServiceDate.add(Calendar.YEAR, 1);
			}			
			dl._nextWishedServiceDate = nextWishedServiceDate;
		}
		else
			nextWishedServiceDate = dl._nextWishedServiceDate;
			
		sDate = Util.dateFormat.format(nextWishedServiceDate.getTime());

		JTextField jnextWishedServiceDate = new JTextField(sDate);
		jnextWishedServiceDate.setEnabled(LicenseManager.isLicensedFull());
		dl._jNextWishedDate = jnextWishedServiceDate;
		// The line listens for focus loss on its own field, so leaving it checks and takes over
		// the typed date.
		jnextWishedServiceDate.addFocusListener(dl);	    	
		devicePanel.add(jnextWishedServiceDate,c);				
		
		c.gridx++;
	}
	
	private String printLong(long value) {
		// Converts bytes into tenths of a megabyte of 1048576 bytes and prints them with one
		// decimal. Example: 1572864 bytes give 15 tenths, so mb1=1 and mb2=5 and the text is '1.5'
		// followed by the localized unit.
		float mb = Math.round(value / 104857.6);

		long mb1 = (long) (mb / 10.0f);
		long mb2 = (long) (mb % 10.0f);

		return Long.toString(mb1) + "." + Long.toString(mb2) + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ Messages.getString("PreferencesEditorView.0047"); //$NON-NLS-1$
	}

	/**
	 * @param mem The freeMem to set.
	 */
	public void setFreeMem(long mem) {
		// Called about once a second from the updater's thread with the runtime's free memory.
		freeMem.setText("  "+Messages.getString("PreferencesEditorView.0048") //$NON-NLS-1$ //$NON-NLS-2$
				+ ": " + printLong(mem)); //$NON-NLS-1$
	}

	/**
	 * @param mem
	 *            The maxMem to set.
	 */
	public void setMaxMem(long mem) {
		maxMem.setText("  "+Messages.getString("PreferencesEditorView.0049") //$NON-NLS-1$ //$NON-NLS-2$
				+ ": " + printLong(mem)); //$NON-NLS-1$
	}

	/**
	 * @param mem
	 *            The usedMem to set.
	 */
	public void setUsedMem(long mem) {
		usedMem.setText("  "+Messages.getString("PreferencesEditorView.0050") //$NON-NLS-1$ //$NON-NLS-2$
				+ ": " + printLong(mem)); //$NON-NLS-1$
	}

	/**
	 * @param mem The totalMem to set.
	 */
	public void setTotalMem(long mem) {
		totalMem.setText("  "+Messages.getString("PreferencesEditorView.0051") //$NON-NLS-1$ //$NON-NLS-2$
				+ ": " + printLong(mem)); //$NON-NLS-1$
	}

	/**
	 * Ermittelt den freien Speicher in einem eigenen Thread
	 * 
	 * 
	 */
	class MemoryInformationUpdater implements Runnable {
		/**
		 * Task that reads the JVM's memory figures once a second and writes them into the view's
		 * labels until running is set to false.
		 */
		private boolean running = false;

		private PreferencesEditorView view = null;

		private Runtime runtime = null;

		/**
		 * Konstruktor
		 * 
		 * @param v
		 *            Der zu ermittelte View.
		 */
		public MemoryInformationUpdater(PreferencesEditorView v) {
			// Keeps the view to update and the runtime to query.
			view = v;
			runtime = Runtime.getRuntime();
		}

		/**
		 * @see java.lang.Runnable#run()
		 */
		public void run() {

			// running is set at the start of run, and the loop ends after the sleep that follows
			// setRunning(false).
			running = true;

			while (running) {
				long totalMem = runtime.totalMemory();
				long freeMem = runtime.freeMemory();
				view.setFreeMem(freeMem);
				view.setMaxMem(runtime.maxMemory());
				// Used memory is the allocated total minus the free part of it; the maximum is the
				// runtime's upper limit.
				view.setUsedMem(totalMem - freeMem);
				view.setTotalMem(totalMem);
				try {
					// An interrupted sleep is ignored and the loop goes on.
					Thread.sleep(1000);
				} catch (java.lang.InterruptedException e) {
				}
			}
		}

		/**
		 * Zum beenden des Update-Threads muss nach dem Schlie&szlig;en dieses
		 * Views 'setRunning(false)' an diesem Updater aufgerufen werden, damit
		 * kein weiterer Aufruf des freeMemory-Dialogs stattfindet.
		 * 
		 * @param r
		 *            Sets the running state.
		 */
		public void setRunning(boolean r) {
			// Called through finalizeUpdater to end the loop.
			running = r;
		}
	}

	private void tabChanged(){
		// The images are rescaled on switching to the image tab, because the viewports only get
		// their real size once the tab is shown.
		if(tabs.getSelectedComponent() == imagePanel){
			ihvLogo.resizeImage();
			ihvSign.resizeImage();
		}
		if(tabs.getSelectedComponent() == devicePanel)
		{
			
			// The device tab is given focus so its key listener receives the Ctrl+Alt+L shortcut.
			if (devicePanel.isFocusable())
			{
				devicePanel.setFocusable(true);
				devicePanel.requestFocusInWindow();
			}
			
		}
		
	}
	public void keyTyped(KeyEvent e) {
	}

	
	
	public void keyPressed(KeyEvent e) {
		
		// getModifiersEx must equal exactly Ctrl plus Alt, so an extra Shift does not trigger
		// deleteDevice.
		if (e.getKeyCode() == KeyEvent.VK_L && e.getModifiersEx() == (InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK))
		{			
			deleteDevice();
		}
	}


	public void keyReleased(KeyEvent e) {
		
	}
}

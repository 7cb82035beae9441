package com.privotix.framework;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.menux2.DynJMenu;
import com.privotix.framework.menux2.DynJMenuBar;
import com.privotix.framework.menux2.DynJMenuItem;
import com.privotix.framework.menux2.MenuChangeEvent;
import com.privotix.framework.menux2.MenuChangeListener;
import com.privotix.framework.menux2.NumberedDynJMenuItem;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.DefaultDesktopManager;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.JTextComponent;

/**
 * This class represents the main frame of the application
 * It also provides methods for the management of the various internal frames
 */
public class DesktopView extends JFrame implements MenuChangeListener {
	private static final long serialVersionUID = -8044555189545170432L;
	/**
	 * This is the desktop of the application
	 */
	protected BackgroundPictureDesktopPane _desktop;	
	
	
	/**
	 * This is the splitpane when quickbuttons are visible
	 */
	protected JSplitPane _splitPane;
	/**
	 * This is the panel with the quickbuttons
	 */
	protected JPanel _quickButtonPanel;
	
	
	
	/**
	 * An application model is needed in any case
	 */
	protected Desktop _model;
	
	public enum ToolBarIconSize {
		SMALL(16), LARGE(32);
		
		private int _size;
		private String _name;
		
		private ToolBarIconSize(int iconSize)
		{
			_size = iconSize;
		}
		
		public int size()
		{
			return _size;
		}
		
		public void displayName(String displName)
		{
			_name = displName;
		}
		
		public String displayName()
		{
			return _name;
		}
		
		/**
		 * Display names are null until fillStaticStrings runs, so no value matches before that.
		 * displayName must not be null. An unknown name returns null.
		 */
		public static ToolBarIconSize getByDisplayName(String displayName)
		{
			for (ToolBarIconSize size:ToolBarIconSize.values())
			{
				if (displayName.equals(size.displayName()))
					return size;
			}
			return null;
		}
	}
	
	public static void fillStaticStrings()
	{
		ToolBarIconSize.SMALL.displayName(Messages.getString("DesktopView.0002")); //$NON-NLS-1$
		ToolBarIconSize.LARGE.displayName(Messages.getString("DesktopView.0003")); //$NON-NLS-1$	
	}
	
	
	/**
	 * This listener listens to activation of frames and adjusts the menu
	 * accordingly
	 */
	protected MyFrameListener _frameListener = new MyFrameListener();

	/**
	 * The default title of the main view
	 */
	protected String _title;

	/**
	 * The menu bar
	 */
	protected DynJMenuBar _menuBar;

	/**
	 * The ToolBar
	 */
	protected JToolBar _toolBar;

	/**
	 * Autmatically maximize views if shouldAutomaximize returns true
	 */
	protected boolean _automaximize = false;
	
	/**
	 * The number of buttons in the quickbutton panel
	 */
	public static final int NbButtons = 4;

	/**
	 * The quickbuttons next to the main view
	 */
	protected QuickButton[] _quickButtonList = new QuickButton[NbButtons];

	JScrollPane _scroll = null;

	private int _iconSize = 16; 

	/**
	 * Constructor has to wire up the three elements
	 * 
	 * @param model
	 *            The application model
	 * @param menuDescr
	 *            The nameID of the menu entries
	 * @param baseList
	 *            A list of file names of the application model (for menu)
	 * @param shortcutList
	 *            This is array of menu cx correspondent with the ToolBar"s Buttons),
	 *            if shortcutList is null, no ToolBar will be generated
	 */
	public DesktopView(Desktop model, String tl, Object[][][] menuDescr, Hashtable baseList, ArrayList<String> shortcutList) {
		super(tl);
		_model = model; //pointer to the Desktop model
		// The same blue is set again in setDesktopBackgroundImage when no image is shown, so
		// change both places together.
		_title = tl; //pointer to title
		getContentPane().setBackground(new Color(58, 110, 165)); //default background
		getContentPane().setLayout(new BorderLayout()); //the desktop layout is BorderLayout
		_desktop = new ScrollableDesktopPane(); //the desktop pane object
				
		_desktop.setDesktopManager(new DefaultDesktopManager());
		_desktop.setBackground(new Color(58, 110, 165));
		_desktop.setMinimumSize( new Dimension(MediTools.guiScale(200), MediTools.guiScale(200)));

		_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		_scroll = new JScrollPane(_desktop);
		_splitPane.setLeftComponent(_scroll);
		getContentPane().add(_splitPane, BorderLayout.CENTER);
		setMenuBar(menuDescr, model, baseList, shortcutList);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
				e -> hookTextComponent(e.getNewValue()));
		
		// The icon name comes from the runtime class name plus the icon size, which is 16 here, so
		// a subclass looks up its own icon. Class.getResource resolves this relative path against
		// the class's package, and a missing file keeps the default frame icon.
		String path = "images/" + Util.getClassNameWithoutPackage(getClass()) + _iconSize + ".png"; //default icon string
		URL imageUrl = getClass().getResource(path); 
		if (imageUrl != null) {
			setIconImage(loadImage(imageUrl));
		}
	}

	public void setMenuBar(Object[][][] menuDescr, Desktop model, Hashtable baseList, ArrayList<String> shortcutList) {
		_menuBar = new DynJMenuBar(menuDescr, model, baseList, shortcutList, _iconSize);
		
		setJMenuBar(_menuBar);
		
		// Remove the old toolbar first so repeated calls do not stack toolbars in NORTH. With a
		// null shortcutList the old one is still removed and no new one is added.
		if (_toolBar != null)
			getContentPane().remove(_toolBar);
		if (shortcutList != null) 
		{	
			_toolBar = _menuBar.getToolBar();
			
			_toolBar.setName("Symbolleiste");
			_toolBar.setBorder(null);
			_toolBar.setPreferredSize(new Dimension(MediTools.guiScale(200), MediTools.guiScale(35)));
				
			_toolBar.setFloatable(false);	
			getContentPane().add(_toolBar, BorderLayout.NORTH);
		}
		_menuBar.updateUI();
	}

	public DynJMenuBar getDynMenuBar() {
		return _menuBar;
	}

	public void setAutoMaximize(boolean automax) {
		_automaximize = automax;
	}

	public boolean getAutoMaximize() {
		return _automaximize;
	}

	public void addView(ApplicationView applFrame) {

		// The listener is registered before setSelected, so the activation event that merges the
		// menu reaches it.
		applFrame.addInternalFrameListener(_frameListener);
		applFrame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);

		_desktop.add(applFrame);
		applFrame.toFront();

		// setSelected and setMaximum can be vetoed, and any failure only aborts the rest of this
		// block.
		try {
			applFrame.setSelected(true);
			applFrame.pack();
			applFrame.setVisible(true);
			addWindowTitle(applFrame); // Add view to the Window menu
			// Maximizing is done after the frame is visible and has a menu entry.
			if (_automaximize && applFrame.shouldAutomaximize()) {
				applFrame.setMaximum(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void quitAllFrames() {
		Component[] comps = _desktop.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof ApplicationView) {
				_desktop.remove((ApplicationView) comps[i]);
			}
		}
	}

	/**
	 * This method returns the desktop of this windowing system
	 */
	public JDesktopPane getDesktop() {
		return _desktop;
	}

	/**
	 * Add a menu entry for the view to the window menu, if the menu exists,
	 * and store it in view.windowMenuEntry_
	 */
	public void addWindowTitle(ApplicationView view) {

		DynJMenu men = _menuBar.getMenuFromString(Messages.getString("DesktopView.0000")); //$NON-NLS-1$
		// A final copy lets the anonymous listener use the view.
		final ApplicationView constView = view;
		if (men != null) {

			DynJMenuItem item = new NumberedDynJMenuItem(view.getTitle(), true);
			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Restore an iconified frame before raising it, otherwise toFront has
						// nothing visible to show. A vetoed selection is ignored.
						if (constView.isIcon()) {
							constView.setIcon(false);
						}
						constView.toFront();
						constView.setSelected(true);
					} catch (Exception ex) {
					}
				}
			};
			item.addActionListener(al);

			men.add(item);
			view.windowMenuEntry_ = item;
		}
	}

	/**
	 * Remove the view.windowMenuEntry (if non-null) from the window menu, if
	 * it exists
	 */
	public void removeWindowTitle(ApplicationView view) {
		DynJMenu men = _menuBar.getMenuFromString(Messages.getString("DesktopView.0001")); //$NON-NLS-1$
		if (men != null) {
			if (view.windowMenuEntry_ != null)
				men.remove(view.windowMenuEntry_);
		}
	}

	/**
	 * Blocks until the image has loaded or failed. On interruption the image is returned possibly
	 * incomplete.
	 */
	static public Image loadImage(URL imageUrl) {
		Image image = null;

		// an empty component serves as the tracker's image observer
		MediaTracker media = new MediaTracker(new Canvas());

		try {
			image = Toolkit.getDefaultToolkit().getImage(imageUrl);
			media.addImage(image, 0);
			media.waitForAll();

		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Set the drag mode of the desktop
	 */
	public void setDragMode(int dragMode) {
		getDesktop().setDragMode(dragMode);
	}

	/**
	 * This class allows to listen for the selection of internal frames while
	 * the user can still use the menus to trigger commands
	 */
	public class MyFrameListener extends InternalFrameAdapter {
		public void internalFrameActivated(InternalFrameEvent e) {
			ApplicationView activatedFrame = (ApplicationView) e.getSource();
			ApplicationModel activatedModel = activatedFrame.getModel();
			// Order: publish the selected model, merge its command states into the menu bar, then
			// copy the resulting enabled states onto the quick buttons.
			_model.setSelectedApplication(activatedModel);
			Hashtable<String, Boolean> menCmdList = activatedModel.getMenuCommandList();
			_menuBar.merge(menCmdList);
			activatedFrame.updateCxListeners(menCmdList);
			
			// The list is null after removeQuickButtons.
			if (_quickButtonList == null) {
				return;
			}
			int ixQB;
			for (ixQB = 0; ixQB < NbButtons; ixQB++) {
				if (_quickButtonList[ixQB] != null) {
					Component mi = getDynMenuBar()
							.getMenuItemByActionCommand(_quickButtonList[ixQB].getActionCommand());
					if (mi != null)
						_quickButtonList[ixQB].setEnabled(mi.isEnabled());
				}
			}
		}

		public void internalFrameClosed(InternalFrameEvent e) {
		}

		public void internalFrameDeactivated(InternalFrameEvent e) {
			// With no active frame, the selection is cleared and the menu is reset before the
			// quick buttons are resynced.
			_model.setSelectedApplication(null);
			_menuBar.cleanUp();

			if (_quickButtonList == null) {
				return;
			}
			int ixQB;
			for (ixQB = 0; ixQB < NbButtons; ixQB++) {
				if (_quickButtonList[ixQB] != null) {
					Component mi = getDynMenuBar()
							.getMenuItemByActionCommand(_quickButtonList[ixQB].getActionCommand());
					if (mi != null)
						_quickButtonList[ixQB].setEnabled(mi.isEnabled());
				}
			}

		}
	}

	/**
	 * A text component that gets the focus in a window for the first time hands its focus and
	 * caret to the window's view (copy, cut, paste) and the edits of its text to the undo manager
	 * of the window's model (undo, redo).
	 */
	private void hookTextComponent(Object focusOwner) {
		ApplicationView view = null;
		for (Component c = focusOwner instanceof JTextComponent ? (Component) focusOwner : null; c != null; c = c.getParent())
			if (c instanceof ApplicationView)
				view = (ApplicationView) c;
		if (view != null && !Arrays.asList(((JTextComponent) focusOwner).getCaretListeners()).contains(view)) {
			JTextComponent text = (JTextComponent) focusOwner;
			text.addFocusListener(view);
			text.addCaretListener(view);
			text.getDocument().addUndoableEditListener(view.getModel().getUndoManager());
			view.focusGained(new FocusEvent(text, FocusEvent.FOCUS_GAINED));
		}
	}

	/**
	 * The desktop view is the receiver of changes to the menu
	 */
	public void menuChanged(MenuChangeEvent e) {
		// Menu items follow only the selected application, but matching quick buttons are updated
		// whatever the event's source.
		if (e.getSource().equals(_model.getSelectedApplication())) {
			changeMenuItem(e.getCommand(), e.getEnabled());
		}
		if (_quickButtonList == null) {
			return;
		}
		for (int i = 0; i < NbButtons; i++) {
			if (_quickButtonList[i] != null && _quickButtonList[i].getActionCommand().equals(e.getCommand())) {
				_quickButtonList[i].setEnabled(e.getEnabled());
			}
		}
	}

	public void changeMenuItem(String command, boolean enabled) {
		_menuBar.changeItem(command, enabled);
	}

	public void changeMenuItemTitle(String command, String newTitle) {
		_menuBar.changeItemTitle(command, newTitle);
	}
	
	public void setDesktopBackgroundImage(String imageFileName, int imagePaintStyle) throws Exception
	{
		if (imageFileName == null || imageFileName.length() == 0)
		{
			_desktop.setImage(null);
			_desktop.setBackground(new Color(58, 110, 165));
		}
		else
		{
			Image bgImage_ = null;
			bgImage_ = loadImage(new File(imageFileName).toURI().toURL()); 
			// loadImage has already waited, so a width of 0 or less means the file could not be
			// read. The default background is restored before the exception is thrown.
			if (bgImage_.getWidth(null) > 0)  {
				_desktop.setImage(bgImage_);
				_desktop.setStyle(imagePaintStyle);
				_desktop.setBackground(Color.BLACK);
			}
			else {
				_desktop.setImage(null);
				_desktop.setBackground(new Color(58, 110, 165));
				throw new Exception("Image " + imageFileName + " not found");
			}
		}
	}
	
	public void saveAllWindowSettings() {
		// --- Save splitter position
		if (_splitPane != null)
			ApplProperties.setProperty("splitter.pos", Integer.toString(_splitPane.getDividerLocation()));
	}
	
	public void setBackgroundPicture() {
		String imageFileName = ApplProperties.getBgImageName();
		int imagePaintStyle = ApplProperties.getBgImageStyle();

		try {
			setDesktopBackgroundImage(imageFileName, imagePaintStyle);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, Messages.getString("DesktopView.0006") + imageFileName + " " + Messages.getString("DesktopView.0007"), Messages.getString("DesktopView.0008"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public void removeQuickButtons() {
		// Only acts while the split pane exists, so a second call does nothing. The desktop scroll
		// pane goes back to CENTER directly.
		if (_splitPane != null) {
			this.getContentPane().remove(_splitPane);
			_splitPane = null;
			_quickButtonPanel = null;
			_quickButtonList = null;
			this.getContentPane().add(_scroll, BorderLayout.CENTER);
		}
	}

	public void setQuickButtons(String[] buttonCommand, ActionListener listener) {
	
		if (!ApplProperties.getBooleanProperty("quickbuttons.show")) {
			removeQuickButtons();
			return;
		}
		
		_quickButtonPanel = new JPanel();
		// NbButtons rows and 0 columns give one column of four buttons.
		_quickButtonPanel.setLayout(new GridLayout(NbButtons, 0, 10, 10));
		_quickButtonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		ImageIcon icon;
		// Button images are looked up relative to the listener's class, and any image that is
		// missing keeps the button default.
		Class cls = listener.getClass();
		URL url = cls.getResource("images/quickButton.png"); //$NON-NLS-1$
		icon = ((url != null) ? (new ImageIcon(url)) : null);
		ImageIcon iconP;
		ImageIcon iconS;
		ImageIcon iconD;
		ImageIcon iconDS;

		url = cls.getResource("images/quickButtonSelected.png"); //$NON-NLS-1$
		iconS = ((url != null) ? (new ImageIcon(url)) : null);
		url = cls.getResource("images/quickButtonDisabled.png"); //$NON-NLS-1$
		iconD = ((url != null) ? (new ImageIcon(url)) : null);
		url = cls.getResource("images/quickButtonDisabledSelected.png"); //$NON-NLS-1$
		iconDS = ((url != null) ? (new ImageIcon(url)) : null);
		url = cls.getResource("images/quickButtonPressed.png"); //$NON-NLS-1$
		iconP = ((url != null) ? (new ImageIcon(url)) : null);
		int ixButton = 0;
		while (ixButton < NbButtons) {
			QuickButton qb;
			qb = new QuickButton();
			if (icon != null) {
				qb.setIcon(icon);
			}
			if (iconP != null) {
				qb.setPressedIcon(iconP);
			}
			if (iconS != null) {
				qb.setSelectedIcon(iconS);
			}
			if (iconD != null) {
				qb.setDisabledIcon(iconD);
			}
			if (iconDS != null) {
				qb.setDisabledSelectedIcon(iconDS);
			}
			// Slots beyond buttonCommand get neither text nor a command.
			if (buttonCommand != null && ixButton < buttonCommand.length) {

				Component mi = getDynMenuBar()
						.getMenuItemByActionCommand(buttonCommand[ixButton]);
				if (mi != null && mi instanceof JMenuItem) {
					JMenuItem jmi = (JMenuItem) mi;
					qb.setText(jmi.getText());
					qb.setActionCommand(jmi.getActionCommand());
					// The button gets the given listener and every listener of the matching menu
					// item, so a click acts like choosing the item.
					qb.addActionListener(listener);
					for (int k = 0; k < jmi.getActionListeners().length; k++) {
						qb.addActionListener(jmi.getActionListeners()[k]);
					}
					qb.setToolTipText(jmi.getText());
					qb.setEnabled(jmi.isEnabled());
				} else {
					qb.setText("QuickButton " + ixButton); //$NON-NLS-1$
				}
			}
			// Recreate the list if removeQuickButtons set it to null.
			if (_quickButtonList == null) {
				_quickButtonList = new QuickButton[NbButtons];
			}
			_quickButtonList[ixButton] = qb;

			_quickButtonPanel.add(_quickButtonList[ixButton]);
			ixButton++;
		}

		int qbMinSize = 50;
		_quickButtonPanel.setPreferredSize(new Dimension(MediTools.guiScale(200), MediTools.guiScale(800)));
		_quickButtonPanel.setMinimumSize(new Dimension(qbMinSize, qbMinSize));
		// Rebuild the split pane when it was removed earlier.
		if (_splitPane == null) {
			this.getContentPane().remove(_scroll);
			_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

			_splitPane.setLeftComponent(_scroll);
			this.getContentPane().add(_splitPane, BorderLayout.CENTER);
		}
		_splitPane.setRightComponent(_quickButtonPanel);

		_splitPane.setOneTouchExpandable(true);
		// The desktop side gets 80% of any extra width.
		_splitPane.setResizeWeight(0.80d);

		String spos = ApplProperties.getProperty("splitter.pos");
		Rectangle r = getBounds();
		// A non-numeric saved value makes parseInt throw NumberFormatException.
		int pos = spos != null ? Integer.parseInt(spos) : -1;
		// The saved pixel position is used only if at least qbMinSize pixels stay for the panel.
		// For example, with width 1000 a saved 960 gives 1010, which is not below 1000, so the
		// 0.85 proportion is used.
		if (pos != -1 && pos + qbMinSize < r.width) {
			_splitPane.setDividerLocation(pos);
		} else {
			_splitPane.setDividerLocation(0.85d);
		}
	}

	public void setIconSize(int newIconSize) {
		_iconSize = newIconSize;
		// Menu icons and the frame icon are reloaded for the new size, for example 32 looks for
		// the 32.png variant.
		_menuBar.setIconSize(_model, _iconSize);
		
		String path = "images/" + Util.getClassNameWithoutPackage(getClass()) + _iconSize + ".png";
		URL imageUrl = getClass().getResource(path); 
		if (imageUrl != null) {
			setIconImage(loadImage(imageUrl));
		}

	}
}

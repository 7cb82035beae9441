package com.privotix.framework.menux2;

import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Extends Java's JMenuItem to
 * - store ActionCommand, Enabled-State and Hotkey/ Mnemonic information
 * - indicate each Item as static or dynamic
 * - optionally holding a reference to another Item 
 */
public class DynJMenuItem extends JMenuItem implements DynJMenuElement {
	/**Internal flag, see DynJMenuElement*/
	private boolean isStatic_;
	/**Internal reference to another DynJMenuItem*/
	private DynJMenuItem pre_;
	/**
	 * Null unless the item was created with shortcut true.
	 */
	private JButton toolButton_;
	
	/**
	 * Constructs a new DynJMenuItem
	 * 
	 * @param stat static or dynamic, see DynJMenuElement 
	 * 
	 * @see DynJMenuElement
	 */
	public DynJMenuItem(boolean stat) {
		super();
		toolButton_ = null;
		pre_ = null;
		isStatic_ = false;
		setStatic(stat);
	}
	

	/**
	 * Constructs a new DynJMenuItem.
	 * 
	 * @param text The Label displayed
	 * @param mnemonic The Hotkey
	 * @param stat static or dynamic, see DynJMenuElement 
	 */
	public DynJMenuItem(String text, int mnemonic, boolean stat) {
		super(text, mnemonic);
		toolButton_ = null;
		pre_ = null;
		isStatic_ = false;
		setStatic(stat);
	}

	
	/**
	 * Constructs a new DynJMenuItem 
	 * @param text the Label displayed
	 * @param stat static or dynamic, see DynJMenuElement 
	 */
	public DynJMenuItem(String text, boolean stat) {
		super(text);
		toolButton_ = null;
		pre_ = null;
		isStatic_ = false;
		setStatic(stat);
	}

	/**
	 * Constructs a new DynJMenuItem
	 * @param name the Items label, may contain the charactir "&" for indicating a Mnemonic
	 * @param command ActionCommand String used internal
	 * @param stat static or dynamic, see DynJMenuElement 
	 * @param listener a ActionListener to add to the DynJMenuItem
	 * @param enabled true creates an enabled Item, false a disabled one
	 * @param shortcut if true, a "toolbar button" will be created
	 */
	public DynJMenuItem(String name, String command, boolean stat,
			ActionListener listener, boolean enabled, boolean shortcut) {
		this(stat);

		// search for a mnemonic
		int pos = name.indexOf('&');
		// Same mnemonic rule as DynJMenu: "E&xit" gives text "Exit" and mnemonic 'x'.
		if (pos != -1 && pos < name.length() - 1) {
			char c = Character.toUpperCase(name.charAt(pos + 1));
			name = new StringBuffer(name.substring(0, pos)).append(
					name.substring(pos + 1)).toString();
			setMnemonic((int) c);
		}

		setText(name);
		setActionCommand(command);
		addActionListener(listener);
		if (shortcut) {
			URL imgURL;
			// listener must be non-null when shortcut is true. The relative name resolves against
			// the listener class's package, so command "open" looks for images/open.gif beside
			// that class.
			Class calledClass = listener.getClass();
			imgURL = calledClass.getResource(new StringBuffer("images/")
                                             .append(command)
                                             .append(".gif").toString());
			if (imgURL != null) {
				toolButton_ = new JButton();
				ImageIcon tme = new ImageIcon(imgURL);
				toolButton_.setIcon(tme);
			} else {
				// Without an icon the button shows the first letter of the label, so the label
				// must not be empty.
				toolButton_ = new JButton(name.substring(0, 1));
			}
			toolButton_.setActionCommand(command);
			toolButton_.addActionListener(listener);
			toolButton_.setToolTipText(name);
		}
		// Called last so the toolbar button created above gets the same state.
		setEnabled(enabled);
	}

	/**
	 * Returns the toolbar button
	 * @return null if no button was created
	 */
	public JButton getToolButton(){
		return toolButton_;
	}
	/**
	 * Wraps super. Also enables or disables the toolbar button, if one exists.
	 */
	public void setEnabled(boolean flag){
		super.setEnabled(flag);
		// Items created without a shortcut have no button.
		if(toolButton_ != null){
			toolButton_.setEnabled(flag);
		}
	}
	 
	public void setStatic(boolean stat) {
		isStatic_ = stat;
	}

	public boolean isStatic() {
		return isStatic_;
	}

	public boolean isDynamic() {
		return !isStatic_;
	}

	/**
	 * Pre-Item. Used for storing another MenuItem which has to be called before this one. 
	 */
	public void setPre(DynJMenuItem i){
		pre_ = i;
	}
	
	/**
	 * Returns the Pre-Item
	 * @see DynJMenuItem#setPre(DynJMenuItem)
	 * @return null if no Pre-Item has been set 
	 */
	public DynJMenuItem getPre(){
		return pre_;
	}
}

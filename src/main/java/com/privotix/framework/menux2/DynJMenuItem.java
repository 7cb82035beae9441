package com.privotix.framework.menux2;

import com.privotix.meditools.utilities.MTUtil;

import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;

/**
 * Implements JMenuItem for DynJMenu
 * 
 */
public class DynJMenuItem extends JMenuItem implements DynJMenuElement {
	private static final long serialVersionUID = 8741214083106921904L;

	/**
	 * Items are dynamic unless a constructor passes true.
	 */
	private boolean isStatic_ = false;
	private DynJMenuItem pre_ = null;
	private JButton toolButton_ = null;

	public DynJMenuItem(boolean stat) {
		super();
		setStatic(stat);
	}

	public DynJMenuItem(String text, int mnemonic, boolean stat) {
		super(text, mnemonic);
		setStatic(stat);
	}

	public DynJMenuItem(String text, boolean stat) {
		super(text);
		setStatic(stat);
	}

	/**
	 * Construct menu item from text, action command and listener
	 * <p>
	 * Principles of conversion from menTitle into name and mnemonic:
	 * <p><ul>
	 * <li>'&' found and not in last position
	 * <li>......name: the '&' is removed
	 * <li>....mnemonic: Character after '&' is used as mnemonic
	 * <li>'&' not found or in last position
	 * <li>......name: not changed
	 * <li>....mnemonic: no mnemonic used
	 * </ul>
	 * <p>
	 * Examples:
	 * <ul>
	 * <li>"Neuer &Dialog" --> name="Neuer Dialog", mnemonic is 'd'
	 * <li>"Neues Dialog& " --> name="Neues Dialog ", mnemonic is ' '
	 * <li>"Neuer Dialog" --> name="Neuer Dialog", mnemonic none ('&' not found)
	 * <li>"Neuer Dialog&" --> name="Neuer Dialog&", mnemonic none ('&' in last position)
	 * <li>"Neuer &QDialog" --> name="Neuer QDialog", mnemonic is 'q'!
	 * <li>"N&euer &Dialog" --> name="Neuer &Dialog", mnemonic is 'e' - multiple '&' -> first one used
	 * </ul>
	 */
	public DynJMenuItem(String name, String command, int iconSize, boolean stat,
			ActionListener listener, boolean enabled, boolean shortcut) {
		this(stat);

		// search for & character in name
		int pos = name.indexOf('&');

		// & found AND it's not in last position
		if ((pos != -1) && (pos < name.length() - 1)) {
			char c;

			// Only the first '&' is removed. Later ones stay in the displayed text.
			c = Character.toLowerCase(name.charAt(pos + 1));

			/*
			 * convert menTitle into menName by removing the '&'
			 * see JavaDoc above!
			 */
			name = name.substring(0, pos) + name.substring(pos + 1);

			setMnemonic(c);
		} // end if found pos

		setText(name);
		setActionCommand(command);
		addActionListener(listener);

		if (shortcut) {
			// Icons are looked up relative to the listener's class as
			// images/<command><iconSize>.png. For example, "open" at size 16 gives
			// images/open16.png. The listener must be non-null when shortcut is set.
			Class cls = listener.getClass();

			URL url = cls.getResource("images/" + command + iconSize + ".png");
			if (url != null) {
				toolButton_ = new JButton();
				ImageIcon icon = new ImageIcon(url);
				toolButton_.setIcon(MTUtil.scaleIcon(icon));
			} else {
				// Without an icon, the button shows the first character of the cleaned title, so
				// the title must not be empty.
				toolButton_ = new JButton(name.substring(0, 1));
			}

			toolButton_.setActionCommand(command);
			toolButton_.addActionListener(listener);
			toolButton_.setToolTipText(name);
		} // if (shortcut)

		// This runs after the button exists, so the overridden setEnabled carries the state to it
		// as well.
		setEnabled(enabled);

	} // end public DynJMenuItem(..)

	/**
	 * Same as above with the small toolbar icon size (16, DesktopView.ToolBarIconSize.SMALL).
	 */
	public DynJMenuItem(String name, String command, boolean stat,
			ActionListener listener, boolean enabled, boolean shortcut) {
		this(name, command, 16, stat, listener, enabled, shortcut);
	}

	public void setIconSize(ActionListener listener, int iconSize) {
		// Only buttons currently showing an icon are reloaded. Once an icon is missing, the button
		// keeps its text and later sizes are never tried.
		if ((toolButton_ != null) && (toolButton_.getIcon() != null)) {
			Class cls = listener.getClass();
			String command = toolButton_.getActionCommand();

			URL url = cls.getResource("images/" + command + iconSize + ".png");
			if (url != null) {
				ImageIcon icon = new ImageIcon(url);
				toolButton_.setIcon(MTUtil.scaleIcon(icon));
				toolButton_.setText("");
			} else {
				toolButton_.setIcon(null);
				// This text fallback shows the full title, unlike the constructor's single
				// character.
				toolButton_.setText(this.getText());
			}
		}
	}

	public JButton getToolButton() {
		return toolButton_;
	}

	/**
	 * Set enabled flag for menu item and the corresponding tool button, too.
	 */
	@Override
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		if (toolButton_ != null) {
			toolButton_.setEnabled(flag);
		}
	}

	@Override
	public void setStatic(boolean stat) {
		isStatic_ = stat;
	}

	@Override
	public boolean isStatic() {
		return isStatic_;
	}

	@Override
	public boolean isDynamic() {
		return (!isStatic_);
	}

	public void setPre(DynJMenuItem i) {
		pre_ = i;
	}

	public DynJMenuItem getPre() {
		return pre_;
	}

} // end public class DynJMenuItem

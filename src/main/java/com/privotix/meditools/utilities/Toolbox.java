package com.privotix.meditools.utilities;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Builds the button bars of the dialogs and editors. Each button carries its command as action
 * command and as text; OK and Cancel show the texts of the current look and feel.
 */
public class Toolbox
{
	public static final String OK_COMMAND = "OK"; //$NON-NLS-1$
	public static final String CANCEL_COMMAND = "Cancel"; //$NON-NLS-1$

	/** Type of createButtonBar(ActionListener, int): Cancel and OK. */
	public static final int OK_CANCEL = 1;

	/**
	 * A row (or rows) of buttons, found again by their command.
	 */
	public static class ButtonBar extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private LinkedHashMap<String, JButton> _buttons = new LinkedHashMap<String, JButton>();
		private JPanel _buttonPanel;

		ButtonBar(ActionListener listener, String[][] commands)
		{
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			int columns = 0;
			for (int i = 0; i < commands.length; i++)
				columns = Math.max(columns, commands[i].length);
			_buttonPanel = new JPanel(new GridLayout(commands.length, columns, 5, 5));
			for (int r = 0; r < commands.length; r++)
				for (int c = 0; c < columns; c++) {
					if (c >= commands[r].length) {
						_buttonPanel.add(Box.createGlue());
						continue;
					}
					String command = commands[r][c];
					JButton button = new JButton(text(command));
					button.setActionCommand(command);
					button.addActionListener(listener);
					_buttons.put(command, button);
					_buttonPanel.add(button);
				}
			add(Box.createHorizontalGlue());
			add(_buttonPanel);
		}

		public JButton getButton(String command)
		{
			return _buttons.get(command);
		}

		/**
		 * The button at that place, counted row by row.
		 */
		public JButton getButton(int index)
		{
			return _buttons.values().toArray(new JButton[0])[index];
		}

		public boolean containsButton(JButton button)
		{
			return _buttons.containsValue(button);
		}

		public int getNbButtons()
		{
			return _buttons.size();
		}

		public void addStrutBefore(int width)
		{
			add(Box.createHorizontalStrut(width), 0);
		}

		public void addStrutAfter(int width)
		{
			add(Box.createHorizontalStrut(width));
		}
	}

	private static String text(String command)
	{
		if (OK_COMMAND.equals(command))
			return UIManager.getString("OptionPane.okButtonText"); //$NON-NLS-1$
		if (CANCEL_COMMAND.equals(command))
			return UIManager.getString("OptionPane.cancelButtonText"); //$NON-NLS-1$
		return command;
	}

	public static ButtonBar createButtonBar(ActionListener listener, String[] commands)
	{
		return new ButtonBar(listener, new String[][] { commands });
	}

	/**
	 * The standard bar of the given type (OK_CANCEL: Cancel and OK; otherwise OK alone).
	 */
	public static ButtonBar createButtonBar(ActionListener listener, int type)
	{
		if (type == OK_CANCEL)
			return createButtonBar(listener, new String[] { CANCEL_COMMAND, OK_COMMAND });
		return createButtonBar(listener, new String[] { OK_COMMAND });
	}

	/**
	 * Several rows of buttons, one row for each array.
	 */
	public static ButtonBar createMultiLineButtonBar(ActionListener listener, String[][] commands)
	{
		return new ButtonBar(listener, commands);
	}
}

/*
 * Holds one picture-rule input: a source id with its display text, a free description and a
 * colour, plus optional Swing widgets that edit them. Each new instance takes the next colour from
 * a static list shared by all instances and cycles through it. updateFromGUI copies the
 * description and colour back from the widgets. deleteJComponents drops the widget references, for
 * example before serialisation.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.channelsets.ChannelSetConfiguration;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class ChannelPictureRuleInput
{
	private String _source = "";
	private String _sourceDescription = "";
	private String _description = "";
	private Color _color = null;
	public JComboBox<Object> jSource = null;
	public JTextArea jDescription = null;
	public JLabel jColorLabel = null;

	/**
	 * Six colours. The constructor hands them out in order, so the seventh instance gets ORANGE
	 * again.
	 */
	static Color[] _predefinedColorList = { Color.ORANGE, Color.BLUE,
			Color.GREEN, Color.MAGENTA, Color.CYAN, Color.RED };
	/**
	 * Index of the next colour to hand out. It is shared by every instance and stays in the range
	 * 0 to 5.
	 */
	static int _colorCounter = 0;

	public ChannelPictureRuleInput()
	{
		// Farbe reihum aus der vordefinierten Liste
		_color = _predefinedColorList[_colorCounter];
		_colorCounter++;
		// Wraps to 0 after the last entry, so the array index never goes out of range.
		if (_colorCounter >= _predefinedColorList.length)
			_colorCounter = 0;
	}

	/**
	 * Set graphic elements to null. Called e.g. before serialisation
	 * 
	 */
	public void deleteJComponents()
	{
		jSource = null;
		jDescription = null;
		jColorLabel = null;
	}

	/**
	 * Updates data from GUI elements
	 * 
	 * @return if data was changed
	 */
	public boolean updateFromGUI()
	{
		boolean changed = false;

		// A widget is read only while it is attached. Once deleteJComponents has run, this method
		// returns false and changes nothing.
		if (jDescription != null)
			if (!_description.equals(jDescription.getText()))
			{
				changed = true;
				setDescription(jDescription.getText());
			}

		// The colour is read from the label's foreground. The equals call needs _color to be
		// non-null.
		if (jColorLabel != null)
			if (!_color.equals(jColorLabel.getForeground()))
			{
				changed = true;
				setColor(jColorLabel.getForeground());
			}
		return changed;
	}

	public void deleteAllNotSerializableElements()
	{
		deleteJComponents();
	}

	public void setSource(String source)
	{
		_source = source;
	}

	/**
	 * A String is stored as both id and description. A ConfigChannel with id "C1" and description
	 * "Pulse" gives id "C1" and description "C1: Pulse". Any other type sets the id to "" and
	 * keeps the old description.
	 */
	public void setSource(Object source)
	{
		String tgn = "";
		if (source instanceof String)
		{
			tgn = (String) source;
			_sourceDescription = tgn;
		}
		if (source instanceof ChannelSetConfiguration.ConfigChannel)
		{
			tgn = ((ChannelSetConfiguration.ConfigChannel) source).getId();
			_sourceDescription = tgn + ": "
					+ ((ChannelSetConfiguration.ConfigChannel) source).getDescription();
		}
		_source = tgn;
	}

	public String getSource()
	{
		return _source;
	}

	public String getSourceDescription()
	{
		// Falls back to the source id when the description is empty and stores it. toString
		// returns the field directly, so it may still be empty if this method has not run yet.
		if (_sourceDescription.length() == 0)
		{
			_sourceDescription = _source.toString();
		}
		return _sourceDescription;
	}

	public void setSourceDescription(String descr)
	{
		_sourceDescription = descr;
	}

	public String toString()
	{
		return _sourceDescription;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public Color getColor()
	{
		return _color;
	}

	public void setColor(Color color)
	{
		_color = color;
	}

	public int getPartition()
	{
		return 0;
	}

}

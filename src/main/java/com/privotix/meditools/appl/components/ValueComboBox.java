package com.privotix.meditools.appl.components;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.utilities.MTUtil;

import javax.swing.JComboBox;

/**
 * Auswahlliste fuer einen Wert; ist sie editierbar, gilt auch ein eingegebener Text. Eine Auswahl
 * markiert die umgebende Ansicht als geaendert.
 */
public class ValueComboBox extends JComboBox<String> implements ValueTextComponent
{
	private static final long serialVersionUID = 1L;
	private boolean dirty_ = false;
	private boolean dirtyMode_ = true;

	public ValueComboBox(String[] items, String value)
	{
		super(items);
		// editierbar, damit auch ein Wert ausserhalb der Liste gesetzt werden kann; der Aufrufer legt
		// danach fest, ob die Liste editierbar bleibt
		setEditable(true);
		setValue(value);
	}

	public void setValue(Object value)
	{
		dirtyMode_ = false;
		setSelectedItem(value);
		dirtyMode_ = true;
	}

	public Object getValue()
	{
		return getSelectedItem();
	}

	@Override
	protected void fireActionEvent()
	{
		super.fireActionEvent();
		if (!dirtyMode_)
			return;
		dirty_ = true;
		ApplicationView v = MTUtil.getApplicationView(this);
		if (v != null)
			v.setDirty();
	}

	public boolean getDirty()
	{
		return dirty_;
	}

	public void clearDirty()
	{
		dirty_ = false;
	}
}

package com.privotix.meditools.appl.components;

/**
 * Eingabekomponente, die einen Wert haelt und Aenderungen daran als "dirty" meldet.
 */
public interface ValueTextComponent
{
	public Object getValue();

	public void setValue(Object value);

	public boolean getDirty();

	public void clearDirty();
}

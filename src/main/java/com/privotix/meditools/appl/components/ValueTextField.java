package com.privotix.meditools.appl.components;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.sql.Timestamp;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Textfeld fuer einen Wert (Text oder Zeitstempel). Eingaben markieren die umgebende Ansicht als geaendert.
 */
public class ValueTextField extends JTextField implements ValueTextComponent
{
	private static final long serialVersionUID = 1L;

	/** true, wenn der Wert ein Zeitstempel ist */
	private boolean isTimestamp_ = false;
	private Timestamp timestamp_ = null;
	private boolean dirty_ = false;

	/**
	 * Dokument mit Laengenbegrenzung; im Dirty-Modus melden Aenderungen die Komponente als geaendert.
	 */
	public class XTFDocument extends PlainDocument
	{
		private static final long serialVersionUID = 1L;
		private boolean dirtyMode_ = true;
		private int maxLength_ = -1;

		public void setDirtyMode(boolean dirtyMode)
		{
			dirtyMode_ = dirtyMode;
		}

		public void setMaxLength(int maxLength)
		{
			maxLength_ = maxLength;
		}

		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			if (str == null)
				return;
			if (maxLength_ >= 0 && getLength() + str.length() > maxLength_)
				str = str.substring(0, Math.max(0, maxLength_ - getLength()));
			super.insertString(offs, str, a);
			if (dirtyMode_)
				setDirty();
		}

		public void remove(int offs, int len) throws BadLocationException
		{
			super.remove(offs, len);
			if (dirtyMode_)
				setDirty();
		}
	}

	public ValueTextField(String value)
	{
		super();
		setDocument(new XTFDocument());
		setValue(value);
	}

	public ValueTextField(Timestamp value)
	{
		super();
		setDocument(new XTFDocument());
		isTimestamp_ = true;
		setValue(value);
	}

	public void setMaxLength(int maxLength)
	{
		((XTFDocument) getDocument()).setMaxLength(maxLength);
	}

	/**
	 * Setzt den Wert, ohne die Komponente als geaendert zu markieren.
	 */
	public void setValue(Object value)
	{
		XTFDocument doc = (XTFDocument) getDocument();
		doc.setDirtyMode(false);
		if (isTimestamp_)
		{
			timestamp_ = (Timestamp) value;
			setText(timestamp_ == null ? "" : Util.dateTimeFormat.format(timestamp_));
		}
		else
			setText(value == null ? "" : value.toString());
		doc.setDirtyMode(true);
	}

	/**
	 * Liefert den Text bzw. den Zeitstempel; ein nicht lesbares Datum liefert den zuletzt gesetzten Zeitstempel.
	 */
	public Object getValue()
	{
		if (!isTimestamp_)
			return getText();
		try
		{
			return new Timestamp(Util.dateTimeFormat.parse(getText()).getTime());
		}
		catch (ParseException e)
		{
			return timestamp_;
		}
	}

	public void setDirty()
	{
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

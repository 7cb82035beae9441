/*
 * Multi-line text field that caps its length and tracks edits. A custom document cuts inserted
 * text to the room that is left. Every document change marks both this field and its enclosing
 * application view as dirty. Changes made through setValue are the exception, because tracking is
 * suspended while they replace the text.
 */
package com.privotix.meditools.appl.components;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.utilities.MTUtil;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Mehrzeiliges Textfeld fuer einen Wert mit Laengenbegrenzung. Eingaben markieren die umgebende
 * Ansicht als geaendert.
 */
public class ValueTextArea extends JTextArea implements ValueTextComponent, DocumentListener
{
	private static final long serialVersionUID = 1L;
	private boolean dirty_ = false;
	private boolean dirtyMode_ = true;
	/**
	 * -1 means no limit, and any negative value has the same effect.
	 */
	private int maxLength_ = -1;

	public ValueTextArea(String value)
	{
		super();
		setDocument(new PlainDocument() {
			private static final long serialVersionUID = 1L;

			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
			{
				// Inserted text is cut to the room that is left: with a limit of 10 and 8
				// characters present, pasting "abcde" inserts "ab". If the text is already at or
				// over the limit, Math.max keeps the cut at an empty string rather than a negative
				// index.
				if (str != null && maxLength_ >= 0 && getLength() + str.length() > maxLength_)
					str = str.substring(0, Math.max(0, maxLength_ - getLength()));
				super.insertString(offs, str, a);
			}
		});
		getDocument().addDocumentListener(this);
		setValue(value);
	}

	public void setMaxLength(int maxLength)
	{
		maxLength_ = maxLength;
	}

	public void setValue(Object value)
	{
		// Tracking is off while setText runs, so values set by code do not count as edits.
		dirtyMode_ = false;
		// A null value clears the field.
		setText(value == null ? "" : value.toString());
		dirtyMode_ = true;
	}

	public Object getValue()
	{
		return getText();
	}

	private void changed()
	{
		if (!dirtyMode_)
			return;
		// Only user edits reach this line; the enclosing view is looked up on each change and
		// skipped if there is none.
		dirty_ = true;
		ApplicationView v = MTUtil.getApplicationView(this);
		if (v != null)
			v.setDirty();
	}

	public void insertUpdate(DocumentEvent e) { changed(); }

	public void removeUpdate(DocumentEvent e) { changed(); }

	public void changedUpdate(DocumentEvent e) { changed(); }

	public boolean getDirty()
	{
		return dirty_;
	}

	public void clearDirty()
	{
		dirty_ = false;
	}
}

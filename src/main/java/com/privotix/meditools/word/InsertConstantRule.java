package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;
import com.privotix.utilities.Util;

import java.io.IOException;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/**
 * Diese Regel ersetzt die Marke durch einen festen Text, der in der Vorlage eingegeben wird.
 * Der Text DateName steht für das Datum, an dem der Bericht erzeugt wird.
 */
public class InsertConstantRule extends Rule
{
	public static String DateName;

	public static void fillStaticStrings()
	{
		DateName = Messages.getString("InsertConstantRule.0000"); //$NON-NLS-1$
	}

	protected String constant_ = ""; //$NON-NLS-1$

	public void initializeEmpty()
	{
	}

	public void setSource(Object source) throws IllegalArgumentException
	{
		setConstant((source == null) ? "" : source.toString()); //$NON-NLS-1$
	}

	public Object getSource()
	{
		return constant_;
	}

	public void setConstant(String constant)
	{
		constant_ = constant;
	}

	public String getConstant()
	{
		return constant_;
	}

	/**
	 * @return the text that replaces the bookmark
	 */
	protected String computeReplaceValue()
	{
		if (constant_.equals(DateName))
			return Util.dateFormat.format(new Date());
		return constant_;
	}

	public void process(Entry entry, OleWordDocument wordDoc, Document document, LogViewer log)
		throws WordException, IOException
	{
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "Textmarke:  \"" + entry.getField()); //$NON-NLS-1$
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   InsertConstantRule"); //$NON-NLS-1$
		String value = computeReplaceValue();
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   rplVal: " + value); //$NON-NLS-1$
		if (log != null)
			log.addText(Messages.getString("InsertConstantRule.0001") + " \"" + entry.getField() + "\" " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ "(" + getDescription() + ")" + " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try
		{
			wordDoc.replaceBookmark(entry.getField(), value);
			if (log != null)
				log.addText(Messages.getString("InsertConstantRule.0002") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (WordException ex)
		{
			if (log != null)
				log.addText(Messages.getString("InsertConstantRule.0003") + ": " + ex.getMessage() + "." + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	/**
	 * The editor offers DateName; any other text may be typed in.
	 */
	public static TableCellEditor getCellEditor()
	{
		final JComboBox<String> comboBox = new JComboBox<String>(new String[] { "", DateName }); //$NON-NLS-1$
		comboBox.setEditable(true);
		DefaultCellEditor editor = new DefaultCellEditor(comboBox)
		{
			private static final long serialVersionUID = 1L;

			public Object getCellEditorValue()
			{
				return comboBox.getSelectedItem();
			}
		};
		editor.setClickCountToStart(2); // START EDITING DOUBLE CLICK
		return editor;
	}

	public String toString()
	{
		return constant_;
	}

	public static String getDescription()
	{
		return Messages.getString("InsertConstantRule.0004"); //$NON-NLS-1$
	}

	/**
	 * Without a data source the partition index is always 0.
	 */
	public int getIxPartition()
	{
		return 0;
	}

	public void setIxPartition(int ix)
	{
	}
}

/*
 * Pairs a Word bookmark name with a Rule and a state, and drives the replacement of that bookmark.
 * process skips entries that are not OK or have no rule. Otherwise it chooses the document the
 * rule reads from: the main document, std or anm, chosen by the prefix of the rule's tag. It then
 * hands itself to Rule.process. changeRule swaps in a fresh rule of a chosen class, and
 * getRuleCellEditor offers those classes in a table combo box. compareTo orders entries by
 * bookmark name.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.TableCellEditor;

public class Entry implements Comparable
{
	/**
	 * Only OK entries are processed; UNKNOWN and OBSOLETE lead to skip. FieldSetting.update sets
	 * OBSOLETE on bookmarks that no longer exist and OK on those found again.
	 */
	public final static int UNKNOWN   =0;
	public final static int OK        =1;
	public final static int OBSOLETE  =2;

	protected String field_ = ""; //$NON-NLS-1$
	protected int state_    = OK;
	protected Rule rule_    = null;
	/**
	 * Index of the bookmark in the marker array last passed to FieldSetting.update; -1 means no
	 * position is known, as for entries made with the two-argument constructor.
	 */
	private int _location=-1;

	public Entry()
	{
		super();
	}


	public Entry(String field, Rule rule)
	{
		field_=field;
		rule_=rule;
	}

	
	public Entry(String string, CopyContentRule copyContentRule, int location)
	{
		this(string, copyContentRule);
		_location=location;
	}


	public void setLocation(int location)
	{
		_location=location;
	}

	
	public int getLocation()
	{
		return _location;
	}

	
	public void setRule(Rule r)
	{
		rule_=r;
	}


	public Rule getRule()
	{
		return rule_;
	}


	public void setField(String f)
	{
		field_=f;
	}


	public String getField()
	{
		return field_;
	}


	public int getState()
	{
		return state_;
	}


	public void setState(int state)
	{
		state_=state;
	}


	/**
	 * Needs a Class with a public no-argument constructor whose instance is a Rule; the new rule
	 * is reset with initializeEmpty, so nothing of the previous rule's settings carries over. The
	 * non-Rule case is thrown inside the try, caught by the catch and rethrown with its message,
	 * so every failure reaches the caller as IllegalArgumentException.
	 */
	public void changeRule(Object ruleClass)  throws IllegalArgumentException
	{
		Class rc=null;
		if (ruleClass instanceof Class)
		{
			rc=(Class) ruleClass;
			try
			{
				Class[] noParameterTypes={};
				Constructor c=rc.getConstructor(noParameterTypes);
				Object[] parameters={};
				Object o=c.newInstance(parameters);
				if (o instanceof Rule)
				{
					Rule newRule=(Rule) o;
					newRule.initializeEmpty();
					setRule(newRule);
					return;
				}
				else
					throw new IllegalArgumentException(Messages.getString("Entry.0001")+" "+o); //$NON-NLS-1$ //$NON-NLS-2$
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				throw new IllegalArgumentException(ex.getMessage());
			}
		}
		// Reached only when ruleClass is not a Class, for example a String or null.
		throw new IllegalArgumentException(Messages.getString("Entry.0000")+" \""+ruleClass+"\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}


	/////////////////////////////////////////////////////
	// Bearbeiten eines Eintrags -> Feld ersetzen      //
	/////////////////////////////////////////////////////
	public void process(ProgressView progress, OleWordDocument wordDoc, Document document, XMLDocument std, XMLDocument anm, LogViewer log) throws WordException, IOException
	{
		if (getField().contains("%"))
			System.out.println(getField()); //$NON-NLS-1$
		if (getState()==OK && getRule()!=null)
		{
			if (progress!=null)
				progress.setProgressLabel(Messages.getString("Entry.0002")+" \"" + getField() + "\" " + Messages.getString("Entry.0003")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "\nSTART: Textmarke \"" + getField() + "\" " + "ersetzen");
			// An XML main document is the default source; a ChannelSetDocument leaves this null
			// and is handled by the last branch.
			XMLDocument currentXmlDoc=null;
			if (document instanceof XMLDocument)
				currentXmlDoc=(XMLDocument)document;
			// Tags starting with "/" plus Database.TAG_STAMMDATEN switch the source to std; tags
			// starting with "/" plus Database.TAG_ANAMNESE switch it to anm, but only when anm
			// exists, otherwise the main document stays.
			if (getRule() instanceof CopyContentRule)
			{
				String attr=((CopyContentRule)getRule()).tagname();
				if (attr!=null && !attr.trim().equals("")) //$NON-NLS-1$
					if (attr.startsWith("/"+Database.TAG_STAMMDATEN)) { currentXmlDoc=std; } //$NON-NLS-1$
					else if (attr.startsWith("/"+Database.TAG_ANAMNESE)) { if (anm!=null) currentXmlDoc=anm; } //$NON-NLS-1$
			}
			// FlexibleRule gets the same switching of the source document; this check runs after
			// the CopyContentRule one.
			if (getRule() instanceof FlexibleRule)
			{
				String attr=((FlexibleRule)getRule()).tagname();
				if (attr!=null && !attr.trim().equals("")) //$NON-NLS-1$
					if (attr.startsWith("/"+Database.TAG_STAMMDATEN)) { currentXmlDoc=std; } //$NON-NLS-1$
					else if (attr.startsWith("/"+Database.TAG_ANAMNESE)) { if (anm!=null) currentXmlDoc=anm; } //$NON-NLS-1$
			}
			// If no XML source was chosen and the document is not a channel set, no rule is called
			// and the bookmark stays as it is.
			if (currentXmlDoc!=null)
				getRule().process(this, wordDoc, currentXmlDoc, log);
			else if (document instanceof ChannelSetDocument)
				getRule().process(this, wordDoc, (ChannelSetDocument)document, log);
		}
		else
			skip(progress);
	}


	/**
	 * Only logs why the entry is passed over and updates the progress label; the bookmark itself
	 * is not touched.
	 */
	protected void skip(ProgressView progress)
	{
		MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "\nSTART: Textmarke \"" + getField() + "\" " + "wird übersprungen (status not ok or rule==null).");
		if (getState()==UNKNOWN)
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   status=UNKNOWN");
		if (getState()==OBSOLETE)
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   status=OBSOLETE");
		if (getRule()==null)
			MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "   rule=null");
		if (progress!=null)
			progress.setProgressLabel(Messages.getString("Entry.0006")+" \"" + getField() + "\" " + Messages.getString("Entry.0007")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}


	/**
	 * Builds the editor for the rule column. A full licence offers eleven rule classes, or twelve
	 * with ChannelPictureRule when the template's destination mime type is a channel set. Other
	 * licences get seven basic classes.
	 */
	public static TableCellEditor getRuleCellEditor(TemplateDescriptor td)
	{
		Class[] classList=null;
		if (LicenseManager.isLicensedFull())
		{
			if (ChannelSetDocument.isChannelSetMimeType(td.getDestinationMimetype()))
				classList=new Class[] { IdleRule.class, CopyContentRule.class, CopyContentOrDeleteEmptyRule.class, InsertConstantRule.class, FlexibleRule.class, ReplaceRestRule.class, DeleteEmptyRule.class, DeleteFullRule.class, InsertPictureRule.class, CustomTestStepsRule.class, TestStepRule.class, ChannelPictureRule.class };
			else
				classList=new Class[] { IdleRule.class, CopyContentRule.class, CopyContentOrDeleteEmptyRule.class, InsertConstantRule.class, FlexibleRule.class, ReplaceRestRule.class, DeleteEmptyRule.class, DeleteFullRule.class, InsertPictureRule.class, CustomTestStepsRule.class, TestStepRule.class };
		}
		else
		{
			classList=new Class[] { IdleRule.class, CopyContentRule.class, InsertConstantRule.class, FlexibleRule.class, ReplaceRestRule.class, DeleteEmptyRule.class, DeleteFullRule.class };
		}

		// The items are Class objects, not rule instances, so picking one creates nothing until
		// the value is applied.
		final JComboBox comboBox=new JComboBox(classList);
		comboBox.setEditable(false);
		comboBox.setRenderer(new BasicComboBoxRenderer()
		{
			private static final long	serialVersionUID	= 1L;

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				if (isSelected)
				{
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else
				{
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				setFont(list.getFont());
				if (value instanceof Icon)
					setIcon((Icon) value);
				else
					setText((value==null) ? "" : Rule.computeDescription((Class)value)); //$NON-NLS-1$
				return this;
			}
		});

		DefaultCellEditor editor=new DefaultCellEditor(comboBox)
		{
			private static final long	serialVersionUID	= 1L;


			// Returns the chosen Class itself, which is the kind of argument changeRule accepts.
			@Override
            public Object getCellEditorValue()
			{
				return comboBox.getSelectedItem();
			}

		};

		// Editing starts only on a double click, so a single click merely selects the row.
		editor.setClickCountToStart(2);
		return editor;
	}


	/**
	 * Orders by bookmark name with String.compareTo, so "Datum" comes before "Name". Null names
	 * sort before any name, and a null or non-Entry argument always makes this entry the greater
	 * one.
	 */
	public int compareTo(Object o)
	{
		if (o==null) { return 1; }
		if (o instanceof Entry)
		{
			if (getField()==null && ((Entry)o).getField()==null) { return 0; }
			if (getField()!=null && ((Entry)o).getField()==null) { return 1; }
			if (getField()==null && ((Entry)o).getField()!=null) { return -1; }
			return getField().compareTo(((Entry)o).getField());
		}
		return 1;
	}
}

/*
 * Copies one value from a source document into a Word bookmark, and offers static helpers that
 * build the choices for a table cell editor. setSource takes a tag path string or a channel-set
 * channel. It stores the id in tagname_ and, for a channel, the partition that process later uses
 * to fetch the statistic. getValueList gathers candidates from the template's channel-set
 * configuration, or else walks the Swing editor of the destination document type for XML tag
 * editors. It can then add master-data and anamnesis tags, and finally sorts the list.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.xml.gui.XMLTagEditorIfc;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;

/**
 * Simple rule, the item's value is copied into the bookmark.
 */
public class CopyContentRule extends Rule
{
	/**
	 * Lookup key used by process: an attribute path for XML documents or a channel id for
	 * channel-set documents.
	 */
	protected String tagname_ = "";
	protected String _tagDescription = "";
	/**
	 * Statistic partition. It is set only from a ConfigChannel source or by setIxPartition, and
	 * defaults to 0.
	 */
	private int _ixPartition;

	public void setSource(Object source) throws IllegalArgumentException
	{
		String tgn = "";
		// A String is used as both the tag name and the description. A ConfigChannel with id "C1",
		// part 2 and description "Pulse" gives tag "C1" and description "C1 2: Pulse". Any other
		// type sets the tag name to "" and keeps the description.
		if (source instanceof String)
		{
			tgn = (String) source;
			_tagDescription = tgn;
		}
		if (source instanceof ChannelSetConfiguration.ConfigChannel)
		{
			ChannelSetConfiguration.ConfigChannel cc = (ChannelSetConfiguration.ConfigChannel) source;
			tgn = cc.getId();
			_ixPartition = cc.getIxPart();
			_tagDescription = tgn + " " + _ixPartition + ": "
					+ cc.getDescription();
		}
		tagname(tgn);
	}

	public Object getSource()
	{
		return tagname_;
	}

	public void initializeEmpty()
	{
	}

	/**
	 * Führt die Regel aus. Meistens Text schreiben (analysieren)
	 */
	public void process(Entry entry, OleWordDocument wordDoc,
			Document document, LogViewer log) throws WordException, IOException
	{
		if (true)
		{
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"Textmarke:  \"" + entry.getField());
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"   CopyContentRule");
		}

		String attr = tagname();

		if (true)
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"   attr  : " + attr);

		if ((attr == null)
				|| (attr.trim().length() == 0))
		{
			if (true)
				MTUtil.logprint(
						MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   NO attr  : RETURN");
			return;
		}

		String replaceValue = null;

		// A null document or an unknown document type leaves replaceValue null, so the method
		// returns below without touching the bookmark.
		if (document != null)
		{
			if (document instanceof XMLDocument)
				replaceValue = ((XMLDocument) document).getAttribute(attr);
			else if (document instanceof ChannelSetDocument)
			{
				Double v = ((ChannelSetDocument) document)
						.getStatisticValueByChannelId(getIxPartition(), attr);
				if (v != null)
					replaceValue = v.toString();
			}
		}

		if (true)
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"   docVal: " + replaceValue);

		// A missing or blank value leaves the bookmark unchanged. This differs from
		// CopyContentOrDeleteEmptyRule, which writes a space.
		if ((replaceValue == null)
				|| (replaceValue.trim().length() == 0))
		{
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"   NO docVal  : RETURN");
			return;
		}

		try
		{
			if (log != null)
				log.addText(Messages.getString("CopyContentRule.0000") + " \""
						+ entry.getField() + "\" " + "("
						+ getDescription() + ")" + " ");

			wordDoc.replaceBookmark(entry.getField(), replaceValue);
			if (true)
				MTUtil.logprint(
						MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   replaceBookmark");
			if (log != null)
				log.addText(Messages.getString("CopyContentRule.0001") + "\n");
		}
		catch (WordException ex)
		{
			// A WordException is logged and not rethrown.
			if (log != null)
				log.addText(Messages.getString("CopyContentRule.0002") + ": "
						+ ex.getMessage() + "." + "\n");
		}
	}

	public void tagname(String v)
	{
		tagname_ = v;
	}

	public String tagname()
	{
		return tagname_;
	}

	public String getTagDescription()
	{
		// Falls back to the tag name when no description is set, and stores it.
		if (_tagDescription.length() == 0)
		{
			_tagDescription = tagname_;
		}
		return _tagDescription;
	}

	public void setTagDescription(String descr)
	{
		_tagDescription = descr;
	}

	public String toString()
	{
		return _tagDescription;
	}

	public static TableCellEditor getCellEditor(TemplateDescriptor td)
	{
		// The combo box is editable, so a tag that is not in the list can be typed. The editor
		// value is the selected item, which may be a String or a ConfigChannel.
		final JComboBox<Object> comboBox = new JComboBox<Object>(
				getAllDocsValueList(td));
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

	protected static Object[] getAllDocsValueList(TemplateDescriptor td)
	{
		return getValueList(td, true);
	}

	protected static Object[] getOnlyTemplateValueList(TemplateDescriptor td)
	{
		return getValueList(td, false);
	}

	/**
	 * Returns null when the mime type or a needed meta id is unknown. Without a channel-set
	 * configuration, an XML mime type outside the four handled prefixes throws
	 * IllegalArgumentException.
	 */
	private static Object[] getValueList(TemplateDescriptor td, boolean takeAll)
	{
		String mimetype = td.getDestinationMimetype();
		ArrayList<Object> result = new ArrayList<Object>();

		DocumentType type = DocumentType.getByMimeType(mimetype);
		if (type == null)
		{
			System.err.println("MimeType unknown:" + mimetype);
			return null;
		}

		// The empty entry gives the user a blank choice and, being "", sorts first.
		result.add("");
		JComponent editor = type.createEditorComponentwithJbInit();

		String prefix = null;

		// Channel-set templates list statistics channels instead of tag paths.
		if (td.getChannelSetConfiguration() != null)
		{
			result.addAll(td.getChannelSetConfiguration()
					.getStatisticsChannelList());
		}
		else
		{

			// F066 and F073 share the same prefix.
			if (mimetype.startsWith("text/xml/F066"))
			{
				prefix = "/Pruefprotokoll";
			}
			else if (mimetype.startsWith("text/xml/F073"))
			{
				prefix = "/Pruefprotokoll";
			}
			else if (mimetype.startsWith("text/xml/EPA"))
			{
				prefix = "/EPA";
			}
			else if (mimetype.startsWith("text/xml/ANM"))
				prefix = "/Anamnese";
			else
			{
				throw new IllegalArgumentException(Messages
						.getString("CopyContentRule.0003")
						+ " "
						+ mimetype
						+ " "
						+ Messages.getString("CopyContentRule.0004")
						+ " "
						+ Messages.getString("CopyContentRule.0005"));
			}

			result.addAll(collectTagNames(editor, prefix));
		}

		// Master-data tags are added for every type. Anamnesis tags are added only for F066, F073
		// and EPA; an ANM template already has them from the first pass.
		if (takeAll)
		{
			// Stammdaten
			type = DocumentType.getByMetaID(Database.META_STAMMDATEN);
			if (type == null)
			{
				System.err.println("MetaID unknown:"
						+ Database.META_STAMMDATEN);
				return null;
			}
			editor = type.createEditorComponent();
			prefix = "/Stammdaten";
			result.addAll(collectTagNames(editor, prefix));

			if (mimetype.startsWith("text/xml/F066")
					|| mimetype.startsWith("text/xml/F073")
					|| mimetype.startsWith("text/xml/EPA"))
			{
				// Anamnese
				type = DocumentType.getByMetaID(Database.META_ANAMNESE);
				if (type == null)
				{
					System.err.println("MetaID unknown:"
							+ Database.META_ANAMNESE);
					return null;
				}
				editor = type.createEditorComponent();
				prefix = "/Anamnese";
				result.addAll(collectTagNames(editor, prefix));
			}
		}

		// ArrayList.remove(Object) drops only the first null entry.
		result.remove(null);
		Object[] list = result.toArray(new Object[result.size()]);
		result = null;

		// Strings and ConfigChannel entries are compared by their text. Any other element type
		// leaves its string null.
		Comparator<Object> myComparator = new Comparator<Object>()
		{
			public int compare(Object o1, Object o2)
			{
				String s1 = null;
				if (o1 instanceof String)
					s1 = (String) o1;
				if (o1 instanceof ChannelSetConfiguration.ConfigChannel)
					s1 = ((ChannelSetConfiguration.ConfigChannel) o1).toString();
				String s2 = null;
				if (o2 instanceof String)
					s2 = (String) o2;
				if (o2 instanceof ChannelSetConfiguration.ConfigChannel)
					s2 = ((ChannelSetConfiguration.ConfigChannel) o2).toString();
				return s1.compareTo(s2);
			}
		};
		Arrays.sort(list, myComparator);
		return list;
	}

	/**
	 * Searches depth-first and adds each child's tags before the component's own. Only tags
	 * containing '@' are kept, so tag "Patient@name" with prefix "/EPA" gives "/EPA/Patient@name".
	 */
	protected static ArrayList<Object> collectTagNames(JComponent comp,
			String prefix)
	{
		ArrayList<Object> list = new ArrayList<Object>();

		if (comp.getComponentCount() > 0)
			for (int i = 0; i < comp.getComponentCount(); i++)
				if (comp.getComponent(i) instanceof JComponent)
					list.addAll(collectTagNames((JComponent) comp
							.getComponent(i), prefix));

		if (comp instanceof XMLTagEditorIfc)
		{
			String tag = ((XMLTagEditorIfc) comp).getTagName();
			if ((tag != null)
					&& (tag.indexOf('@') != -1))
				list.add(prefix + "/" + tag);
		}
		return list;
	}

	public int getIxPartition()
	{
		return _ixPartition;
	}

	public void setIxPartition(int ix)
	{
		_ixPartition = ix;
	}

	/**
	 * Static, so the subclass's version hides it rather than overriding it.
	 */
	public static String getDescription()
	{
		return Messages.getString("CopyContentRule.0006");
	}

}

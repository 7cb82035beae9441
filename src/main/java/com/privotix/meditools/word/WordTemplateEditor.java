/*
 * Edits which rule fills each field of a Word template. Loading reads the template file's
 * bookmarks through the external Word writer, merges them into the template's FieldSetting and
 * shows them in the inner three-column table model. That model also listens to row selection:
 * leaving a row applies any pending XML rule text, and each change switches the view between the
 * XML rule panel, the GUI rule panel or nothing. Saving, when the document has write access, pulls
 * GUI edits and pending text into the rules and keeps only the channels that rules refer to. It
 * then strips non-serializable rule elements and creates or updates the template in the database
 * according to its creation mode. A template counter is raised when the editor is built and
 * lowered when it finally closes.
 */
package com.privotix.meditools.word;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class WordTemplateEditor extends WordDocumentEditor
{
	/**
	 * Shared by controller and view; built from the template's FieldSetting in the constructor and
	 * given the merged FieldSetting by setEntries during primLoad.
	 */
	protected FieldTableModel 	tableModel_   	= null;
	
	public WordTemplateEditor(PartOfModelHierarchy model, WordTemplate doc) 
	{
		super(model, doc);
		
		FieldSetting fs = doc.getFieldSetting();

		tableModel_ = new FieldTableModel(fs); 

		// Paired with decTemplateCounter in finalizeClosing, so an editor that is built but never
		// finally closed leaves the counter raised.
		MTUtil.incTemplateCounter();
	}
	
	/**
	 * Schließe ein TemplateEditor-Fenster endgültig.
	 */
	public void finalizeClosing()
	{
		// Database.setWriteAccess is called with true only when a descriptor exists and this
		// document had write access; a read-only editor leaves the database flag as it is.
		if (descriptor_!= null && document_.isWriteAccess())
		{
			Database.setWriteAccess(descriptor_, true);
		}

		MTUtil.decTemplateCounter();
		super.finalizeClosing();
	}
	
	/**
	 * Erzeuge ein View fuer diesen Controller.
	 * @return			Das View.
	 */
	public ApplicationView createView()
	{
		WordTemplate doc = (WordTemplate) getDocument();
		
		// Title is the localized prefix plus the document type in double quotes, e.g. a type
		// Letter gives the prefix followed by "Letter" with its quotes.
		String display = Messages.getString("WordTemplateEditor.0000") + " \"" + doc.getDescriptor().getDocumenttype() + "\""; 
		return new WordTemplateEditorView(this, display, doc);
	}
	
	/**
	 * Liefere das TableModel der View dieses Controllers.
	 * @return		Das TableModel.
	 */
	public FieldTableModel getTableModel()
	{
		return tableModel_;
	}

	/**
	 * Entferne die komplette (Selection-)Zeile in der TableView.
	 */
	public void clear()
	{
		// Does nothing when no row is selected (selection index -1).
		tableModel_.removeSelection();
	}
	
	/**
	 * Entferne alle obsoleten Eintraege aus dem FieldSetting.
	 */
	public void clearAll()
	{
		FieldSetting fs = tableModel_.getEntries();
		// Pruning works on the FieldSetting object the table shows, and rows may vanish anywhere,
		// so a full data-changed event follows instead of row events.
		fs.clearObsolete();
		tableModel_.fireTableDataChanged();
	}
	
	/**
	 * Weise dem selektierten Feld die vorliegende Rule zu.
	 * @param rule	Die zuzuweisende Rule.
	 */
	public void acceptRule(Rule rule)
	{
		// Relies on a selected row; getSelectedEntry returns null while nothing is selected.
		Entry e = getTableModel().getSelectedEntry();
		e.setRule(rule);

		// Erzeuge einen Hinweis an den User.
		MTUtil.showMessageDialog( MediTools.getSoleInstance().getView()
								, Messages.getString("WordTemplateEditor.0001")
								, Messages.getString("WordTemplateEditor.0002")
								, JOptionPane.INFORMATION_MESSAGE
								);
	}

	/**
	 * Weise dem selektierten Feld die aus dem Text gewonnene Rule zu.
	 * @param text	Der zuzuweisende XML-Text.
	 */
	public void acceptText(String text)
	{
		try {
			// Parsing comes before the entry lookup, so malformed text leaves the selected rule
			// unchanged and only the parser message is shown in the warning.
			XMLRule rule = XMLRule.fromXML(text);
			Entry e = getTableModel().getSelectedEntry();
			e.setRule(rule);

			// Erzeuge einen Hinweis an den User.
			MTUtil.showMessageDialog( MediTools.getSoleInstance().getView()
									, Messages.getString("WordTemplateEditor.0001")
									, Messages.getString("WordTemplateEditor.0002")
									, JOptionPane.INFORMATION_MESSAGE
									);
		}
		catch (IllegalArgumentException ex)
		{
			ex.printStackTrace();
			MTUtil.showMessageDialog( MediTools.getSoleInstance().getView()
									, Messages.getString("WordTemplateEditor.0003") + ":\n" + ex.getMessage()
									, Messages.getString("WordTemplateEditor.0004")
									, JOptionPane.WARNING_MESSAGE
									);
		}
	}
	
	/**
	 * Oeffne das Template und aktualisiere die Tabelle.
	 */
	public void open() throws java.io.IOException, java.lang.InterruptedException, WordException
	{
		super.open();
		// All rows are refreshed after the base open returns, so the table reflects the
		// FieldSetting that the open left in the template.
		tableModel_.fireTableDataChanged();
	}
		
	/**
	 * Lese Template, extrahiere die Feldnamen in eine Liste und schließe Word wieder.
	 */
    protected void primLoad(File file) throws IOException
    {
		// The base load runs first; the bookmark scan below then reads the same file.
		super.primLoad(file);

		// Progressanzeige innerhalb der nächsten Punkte
		ProgressView progress = new ProgressView(MediTools.getSoleInstance().getView(), 
				Messages.getString("WordTemplateEditor.0005")	//$NON-NLS-1$
				, 3
				, true);
		// The progress view was created with three steps, matched by the three incProgressStep
		// calls below.
		OleWordDocument doc;

		try {
			progress.open();
			progress.incProgressStep();
			progress.setProgressLabel(Messages.getWordString("WordTemplateEditor.0006"));	//$NON-NLS-1$
			// Word is initialized for each load and released in the finally block, so every exit,
			// including a WordException, closes the document and uninitializes.
			MediTools._wordWriterExtern.initialize();
			
			doc = MediTools._wordWriterExtern.openDocument(file);
			progress.incProgressStep();
			progress.setProgressLabel(Messages.getString("WordTemplateEditor.0007"));	//$NON-NLS-1$
			// Bookmark names are the template's field names; the loop only logs them at level 9.
			String[] textmarken = doc.getBookmarks();
			for (int i = 0; i < textmarken.length; i++)
			{
				MTUtil.logprint(9, "Textmarke[" + i + "]: " + textmarken[i]);	//$NON-NLS-1$	//$NON-NLS-2$
			}
			
			WordTemplate template = (WordTemplate) getDocument();
			// Merges the current bookmark list into the existing FieldSetting; the same object
			// then goes to the table, which fires a data change and refreshes the widgets.
			template.getFieldSetting().update(textmarken);

			FieldSetting fs = template.getFieldSetting();
			tableModel_.setEntries(fs);
			
			progress.incProgressStep();
			progress.setProgressLabel(Messages.getString("WordTemplateEditor.0008"));	//$NON-NLS-1$
			// Kurz warten, damit die Progressanzeige sichtbar bleibt.
			try {
				// An interruption or any other exception during the pause is swallowed, so the
				// load still completes.
				Thread.sleep(1000);
			} catch (Exception ex) {}
		}
		catch (WordException ex)
		{
			// Only the message survives the conversion to IOException, which the method signature
			// requires.
			throw new IOException(ex.getMessage());
		}
		
		finally {
			progress.close();
			try {
				// Each cleanup call has its own catch, so a failing close does not skip
				// uninitialize.
				MediTools._wordWriterExtern.close(false);
			}
			catch (Throwable th) {/*  Ignorieren   */}
			try {
				MediTools._wordWriterExtern.uninitialize();
			}
			catch (Throwable th) {/*  Ignorieren   */}
		}
    }
    
	/**
	 * Untersuche, ob der Controller dirty ist.
	 * @return	Flag.
	 */
	public boolean isDirty()
	{
		// Dirty when the base class says so or when any RuleWithGui reports unsaved GUI edits;
		// other rule types count only through the base flag.
		if (super.isDirty())
		{
			return true;		
		}

		WordTemplate doc = (WordTemplate) getDocument();
		FieldSetting fs = doc.getFieldSetting();
		Iterator iterator = fs.iterator();
		while (iterator.hasNext())
		{
			Entry entry = (Entry) iterator.next();
			if (entry.getRule() instanceof RuleWithGui
				&& ((RuleWithGui) entry.getRule()).isDirty())
			{
				return true;		
			}
		}
		return false;		
	}
	
	/**
	 * Übermittle alle Änderungen des Clients in die Datenbank.
	 */
	public void saveChanges()
	{
		// Without write access nothing is written, yet the dirty flag is still cleared at the end.
		if (getDocument().isWriteAccess())
		{
			// Must run before stripping, because it commits GUI state and pending XML text into
			// the rules that are then stored.
			updateClientDataFromDoc();
	
			// Entferne aus rules die nicht serializierbaren Elemente.
			WordTemplate doc = (WordTemplate) getDocument();
			FieldSetting fs = doc.getFieldSetting();
			for (Entry entry : fs) 
			{
				if (entry.getRule() instanceof RuleWithGui)
				{
					((RuleWithGui) entry.getRule()).deleteAllNotSerializableElements();
				}
			}
			
			// Creation mode 1 creates a database record and 2 updates one; any other mode writes
			// nothing.
			if (getDocument().getCreationMode() == 1)
			{
				Database.createTemplate((WordTemplate) getDocument(), true);
			}
			else if (getDocument().getCreationMode() == 2) 
			{
				Database.updateTemplate((WordTemplate) getDocument());
			}
		}
		
		clearDirty();
	}
	
	/**
	 * Aktualisiere die in der View vorliegenden Daten als Selection-Text.
	 */
	protected void updateRuleTextData()
	{
		// No view yet means no pending text to apply.
		WordTemplateEditorView v = (WordTemplateEditorView) getView();
		if (v != null)
		{
			String text = v.getRuleTextArea().getText();
			// Text is applied only if it is non-empty and both the area and the button are
			// enabled; disabling the area afterwards makes a later call, e.g. on save after a row
			// change, skip the same text.
			if (	text != null 
					&& text.length() > 0
					&& v.getRuleTextArea().isEnabled()
					&& v.getRuleTextButton().isEnabled()
					)
			{
				acceptText(v.getRuleTextArea().getText());
				v.getRuleTextArea().setEnabled(false);		// Nicht mehrfach ausfuehren
			}
		}
	}
	
	/**
	 * Uebernehmen der im Client angelegten Daten in den internen Mehtadaten.
	 */
	public void updateClientDataFromDoc()
	{
		super.updateClientDataFromDoc();
		
		updateRuleTextData();
		
		// Uebernehme GUI-Aenderungen der Rule in die Datenstruktur.
		FieldSetting fs = tableModel_.getEntries();
		// Each RuleWithGui copies its widget values into its own fields; other rules are left as
		// they are.
		for (Entry entry : fs) 
		{
			if (entry.getRule() instanceof RuleWithGui)
			{
				((RuleWithGui) entry.getRule()).updateFromGUI();
			}
		}
		
		// umspeichern in metadata!
		WordTemplate t = (WordTemplate) getDocument();
		// The table's FieldSetting becomes the template's, the object later stripped and stored.
		t.setFieldSetting(fs);

		// Entferne alle in der ChannelSetConfiguration aufgefuehrten Channels,
		// die nicht mittels eines Eintrags des FieldSettings in mindestens
		// einem Feld des Templates auftauchen.
		ChannelSetConfiguration csc =
				t.getDescriptor().getChannelSetConfiguration();
		if (csc != null)
		{
			// Rebuilds the configuration with only the channels whose id equals a rule's String
			// source within that rule's partition index; rules with sources "A" in partition 0 and
			// a non-String source keep at most channel A of partition 0.
			ChannelSetConfiguration newCsc = new ChannelSetConfiguration();
			for (Entry e : fs)
			{
				Object o = e.getRule().getSource();
				int ix = e.getRule().getIxPartition();
				if (o instanceof String)
				{
					String id = (String) o;
					if (csc.existsId(ix, id))
					{
						newCsc.add(csc.getChannelById(ix, id));
					}
				}
			}
			t.getDescriptor().setChannelSetConfiguration(newCsc);
		}
	}




	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------
	// -------------------------------------------------------------------------

	class FieldTableModel extends AbstractTableModel implements ListSelectionListener 
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Headings in column order: field, rule class, rule, matching getValueAt.
		 */
		String[] columnNames = 
			{
				Messages.getString("WordTemplateEditor.0009"),
				Messages.getString("WordTemplateEditor.0010"), 
				Messages.getString("WordTemplateEditor.0011")
			};

		FieldSetting entries_ 	= null;
		Entry 		 selectedEntry_ = null;
		/**
		 * -1 means no row is selected; set by selection events and by setValueAt to the edited
		 * row.
		 */
		int			 selectionIndex_ = -1;

		// ---------------------------------------------------------------------

		public FieldTableModel(FieldSetting entries)
		{
			entries_ = entries;
		}

		// ---------------------------------------------------------------------

		public void setEntries(FieldSetting entries)
		{
			entries_ = entries;
			fireTableDataChanged();
			updateWidgetState();
		}

		// ---------------------------------------------------------------------

		public void removeSelection()
		{
			if (selectionIndex_ == -1)
			{
				return;
			}
			
			// The row is removed by index, a delete event is fired for that single row, and the
			// widgets are refreshed for the index that stays selected.
			entries_.remove(selectionIndex_);
			fireTableRowsDeleted(selectionIndex_, selectionIndex_);
			updateWidgetState();
		}

		// ---------------------------------------------------------------------

		public Entry getEntry(int row)
		{
			return entries_.get(row);
		}
		
		// ---------------------------------------------------------------------

		public FieldSetting getEntries()
		{
			return entries_;
		}
		
		// ---------------------------------------------------------------------

		public Entry getSelectedEntry()
		{
			return selectedEntry_;
		}
		
		// ---------------------------------------------------------------------

		public int getColumnCount() 
		{ 
			return 3; 
		}

		// ---------------------------------------------------------------------

		public int getRowCount() 
		{ 
			return entries_.size(); 
		}

		// ---------------------------------------------------------------------

		public String getColumnName(int columnIndex) 
		{ 
			return columnNames[columnIndex];
		}

		// ---------------------------------------------------------------------

		public boolean isCellEditable(int rowIndex, int columnIndex)
		{ 
			// Column 0 (field name) is read-only; the rule class and rule columns are editable.
			if (columnIndex >= 1)
			{
				return true; 
			}
			
			return false;
		}

		// ---------------------------------------------------------------------

		public Object getValueAt(int row, int col) 
		{
			Object result = null;
			
			Entry e = entries_.get(row);

			if (col == 0)
			{
				result = e.getField();
			}
			if (col == 1)
			{
				// Column 1 holds the rule's Class object, not the rule itself.
				result = e.getRule().getClass();
			}
			if (col == 2)
			{
				result = e.getRule();
			}
			
			return result;
		}

		// ---------------------------------------------------------------------

		public Class getColumnClass(int c) 
		{ 
			// Takes the type from row 0, so it relies on the table having at least one row.
			return getValueAt(0, c).getClass();
		}

		// ---------------------------------------------------------------------

		/**
		 * Setze die Quelle der Rule des Eintrags in der angegebenen Zeile.
		 * @param value
		 * @param row
		 */
		public void setSourceAt(Object value, int row)
		{
			Entry e = entries_.get(row);
			// Unlike setValueAt, leaves the selection index and widgets untouched.
			e.getRule().setSource(value);
			fireTableRowsUpdated(row, row);
			setDirty();
		}

		// ---------------------------------------------------------------------

		public void setValueAt(Object value, int row, int col) 
		{
			// Editing a cell makes that row the selection index even without a selection event, so
			// the following updateWidgetState shows the edited row's rule.
			selectionIndex_ = row;
			
			Entry e = entries_.get(row);
			if (col == 0)
			{
				e.setField((String) value);
			}
			// The rule is replaced only when the chosen class differs from the current one, so
			// choosing the same type keeps the rule's settings.
			if (col == 1 && !e.getRule().getClass().equals(value))
			{
				e.changeRule(value);
			}
			if (col == 2)
			{
				e.getRule().setSource(value);
			}
			fireTableRowsUpdated(row, row);
			setDirty();
			updateWidgetState();
		}

		// ---------------------------------------------------------------------

		public void valueChanged(ListSelectionEvent e) 
		{ 
			ListSelectionModel lsm = (ListSelectionModel) e.getSource();

			//Rule-Zeile verlassen: Rule auswerten
			if (selectionIndex_ != lsm.getMinSelectionIndex())
			{
				updateRuleTextData();
			}
			
			selectionIndex_ = lsm.getMinSelectionIndex();
			
			if (selectionIndex_ == -1)
			{
				selectedEntry_ = null;
			}
			else
			{
				// Guards the case where the selection model reports a row while there are no
				// entries.
				if (entries_.size() > 0)
				{
					selectedEntry_ = entries_.get(selectionIndex_);
				}
			}

			updateWidgetState();
		}

		// ---------------------------------------------------------------------

		protected void updateWidgetState()
		{
			updateWidgetState((WordTemplateEditorView) getView());
		}
		
		// ---------------------------------------------------------------------

		public void updateWidgetState(WordTemplateEditorView view)
		{
			// Reloads selectedEntry_ from the index, then picks a panel; XMLRule is tested first,
			// so a rule that is both XMLRule and RuleWithGui gets the XML panel.
			if (entries_.size() > 0 && selectionIndex_ >= 0)
			{
				selectedEntry_ = entries_.get(selectionIndex_);
				if (view != null)
				{
					if (selectedEntry_ != null && selectedEntry_.getRule() instanceof XMLRule)
					{
						view.showXMLRulePanel((XMLRule) selectedEntry_.getRule());
					}
					else if (selectedEntry_ != null && selectedEntry_.getRule() instanceof RuleWithGui)
					{
						view.showRulePanel(selectedEntry_.getRule());
					}
					else
					{
						view.showNothing();
					}
				}
			}
			else 
			{
				if (view != null)
				{
					view.showNothing();
				}
			}
		}
	}
	
}

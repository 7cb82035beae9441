package com.privotix.meditools.appl.export;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * Export der noch nicht exportierten Dokumente in Dateien oder per E-Mail. Die Ansicht ist die
 * {@link ExportManagerView}; die Tabelle listet die Dokumente, die letzte Spalte waehlt sie aus.
 */
public class ExportManager extends ApplicationModel
{
	private static ExportManager _defaultInstance = null;

	private ExportTableModel tableModel_ = new ExportTableModel(new ExportList());

	private JLabel progressLabel_ = new JLabel(" "); //$NON-NLS-1$

	private BoundedRangeModel progressModel_ = new DefaultBoundedRangeModel();

	public static ExportManager getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
			_defaultInstance = new ExportManager(model);
		return _defaultInstance;
	}

	protected ExportManager(PartOfModelHierarchy model)
	{
		super(model);
	}

	/**
	 * Die zu exportierenden Dokumente: alle, deren Exportstatus "nicht exportiert" ist.
	 */
	public static class ExportList
	{
		private ArrayList<DocumentDescriptor> items_ = new ArrayList<DocumentDescriptor>();

		private ArrayList<Boolean> selected_ = new ArrayList<Boolean>();

		public ExportList()
		{
			for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptors())
			{
				if (DocumentDescriptor.EXP_UNEXPORTED.equals(dd.getExportstate()))
				{
					items_.add(dd);
					selected_.add(Boolean.TRUE);
				}
			}
		}

		public int getSize()
		{
			return items_.size();
		}

		public DocumentDescriptor get(int index)
		{
			return items_.get(index);
		}

		public boolean isSelected(int index)
		{
			return selected_.get(index).booleanValue();
		}

		public void setSelected(int index, boolean selected)
		{
			selected_.set(index, Boolean.valueOf(selected));
		}

		/** true, wenn mindestens ein Dokument ausgewaehlt ist */
		public boolean itemsSelected()
		{
			return selected_.contains(Boolean.TRUE);
		}
	}

	/**
	 * Tabelle der zu exportierenden Dokumente: Typ, Klient, Datum, Exportstatus, Auswahl.
	 */
	public static class ExportTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		private ExportList list_;

		public ExportTableModel(ExportList list)
		{
			list_ = list;
		}

		public ExportList getExportList()
		{
			return list_;
		}

		public int getRowCount()
		{
			return list_.getSize();
		}

		public int getColumnCount()
		{
			return 5;
		}

		@Override
		public String getColumnName(int column)
		{
			return Messages.getString("ExportManager.000" + column); //$NON-NLS-1$
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			return column == 4 ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == 4;
		}

		public Object getValueAt(int row, int column)
		{
			DocumentDescriptor dd = list_.get(row);
			switch (column)
			{
			case 0:
				return dd.getDocumenttype();
			case 1:
				return dd.getPatientid();
			case 2:
				return dd.getCreationdate() == null ? "" : Util.dateTimeFormat.format(dd.getCreationdate()); //$NON-NLS-1$
			case 3:
				return dd.getExportstate();
			default:
				return Boolean.valueOf(list_.isSelected(row));
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			if (column == 4)
			{
				list_.setSelected(row, ((Boolean) value).booleanValue());
				fireTableCellUpdated(row, column);
			}
		}
	}

	public ExportTableModel getTableModel()
	{
		return tableModel_;
	}

	public JLabel getProgressLabel()
	{
		return progressLabel_;
	}

	public BoundedRangeModel getProgressModel()
	{
		return progressModel_;
	}

	/** Setzt den Zeitpunkt des letzten Exports (fuer die Erinnerung) auf jetzt */
	public void resetExportDate()
	{
		ApplProperties.setProperty("exportmanager.lastexport", String.valueOf(System.currentTimeMillis())); //$NON-NLS-1$
	}

	/**
	 * Exportiert die ausgewaehlten Dokumente in Dateien von hoechstens fileSize Bytes in das Verzeichnis path.
	 */
	public void exportFile(String path, long fileSize)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Versendet die ausgewaehlten Dokumente per E-Mail in Teilen von hoechstens fileSize Bytes.
	 */
	public void exportEmail(long fileSize)
	{
		throw new UnsupportedOperationException("gap");
	}

	@Override
	public ApplicationView createView()
	{
		return new ExportManagerView(this, tableModel_);
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		return new Hashtable<String, Boolean>();
	}

	@Override
	public void menuActionPerformed(String menCommand)
	{
	}

	@Override
	public void setDirty()
	{
	}

	@Override
	public void clearDirty()
	{
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public void finalizeClosing()
	{
		super.finalizeClosing();
		_defaultInstance = null;
	}
}

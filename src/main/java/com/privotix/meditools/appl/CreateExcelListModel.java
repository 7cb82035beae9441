/*
 * Writes every client's documents to a temporary UTF-8 CSV file, one row per document, and opens
 * it in the spreadsheet program. A single shared model serves the window: getDefaultInstance
 * creates it lazily, createView builds its view, and finalizeClosing clears the instance. The
 * dirty methods report no changes.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.io.File;
import java.io.PrintWriter;
import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * Erzeugt eine Liste (Klienten, Ergebnisse) in einer Tabellenkalkulation (Excel oder Calc).
 */
public class CreateExcelListModel extends ApplicationModel
{
	/**
	 * Shared instance; it stays null until the first getDefaultInstance call and is reset in
	 * finalizeClosing.
	 */
	private static CreateExcelListModel _defaultInstance = null;

	/**
	 * The model argument is used only when the instance is created; later calls ignore it and
	 * return the existing instance.
	 */
	public static CreateExcelListModel getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
			_defaultInstance = new CreateExcelListModel(model);
		return _defaultInstance;
	}

	protected CreateExcelListModel(PartOfModelHierarchy model)
	{
		super(model);
	}

	@Override
	public ApplicationView createView()
	{
		return new CreateExcelListView(this);
	}

	/**
	 * Schreibt die Klienten mit ihren Dokumenten (eine Zeile je Dokument) in eine Tabelle und
	 * oeffnet sie in der Tabellenkalkulation (MediTools._excelCalc).
	 */
	public void createList()
	{
		try
		{
			// The current time in milliseconds is appended to the application name to form the
			// temporary directory name.
			File file = new File(MTUtil.createTempDir(MediTools.getSoleInstance().getApplicationName()
					+ System.currentTimeMillis()), Messages.getString("MediTools.0057") + ".csv"); //$NON-NLS-1$ //$NON-NLS-2$
			// Registered before writing, so the file is on the deletion list even if writing
			// fails.
			MediTools.addTempFileForDeleteOnExit(file);
			PrintWriter out = new PrintWriter(file, "UTF-8"); //$NON-NLS-1$
			try
			{
			// The header row has six columns, matching the six values each data row passes to csv.
			out.println(csv(Messages.getString("CreateExcelListView.0003"), Messages.getString("CreateExcelListView.0004"), //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("CreateExcelListView.0005"), Messages.getString("CreateExcelListView.0006"), //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("CreateExcelListView.0007"), Messages.getString("CreateExcelListView.0008"))); //$NON-NLS-1$ //$NON-NLS-2$
			Database.DescriptorSet set = Database.getDescriptorSet();
			// Rows come only from document descriptors, so a client without documents produces no
			// row.
			for (PersonDescriptor pd : set.getPersonDescriptorList())
				for (DocumentDescriptor dd : set.getDocumentDescriptorList(pd.getId()))
					out.println(csv(pd.getId(), pd.getLastName(), pd.getFirstName(),
							pd.getBirthdate() == null ? "" : Util.dateFormat.format(pd.getBirthdate()), dd.getDocumenttype(), //$NON-NLS-1$
							dd.getCreationdate() == null ? "" : Util.dateFormat.format(dd.getCreationdate()))); //$NON-NLS-1$
			}
			finally
			{
				// Closing in finally releases the file on any error and flushes the written rows
				// before the spreadsheet program opens the file.
				out.close();
			}
			MediTools._excelCalc.edit(file);
		}
		catch (Exception ex)
		{
			// Any failure is shown as a warning dialog with the exception message. This covers the
			// directory, the file, the database and opening the spreadsheet.
			ex.printStackTrace();
			MTUtil.showMessageDialog(getView(), ex.getMessage(), Messages.getString("MediTools.0057"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
	}

	/** Eine Zeile der Tabelle: die Werte in Anfuehrungszeichen, durch Kommas getrennt */
	private static String csv(String... values)
	{
		StringBuilder line = new StringBuilder();
		// Each value is quoted, and each inner quote is doubled. Example: values a and b"c give
		// "a","b""c". A null value becomes "".
		for (String v : values)
			line.append(line.length() == 0 ? "" : ",").append('"').append(v == null ? "" : v.replace("\"", "\"\"")).append('"'); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		return line.toString();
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
		// After the window closes, the next getDefaultInstance call builds a fresh model.
		_defaultInstance = null;
	}
}

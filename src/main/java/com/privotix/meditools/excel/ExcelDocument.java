package com.privotix.meditools.excel;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.msexcel.ExcelException;

import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Holds the Excel file (import or export table) as a byte array. It is edited and printed by the
 * spreadsheet program chosen in MediTools._excelCalc.
 */
public class ExcelDocument extends Document
{
	private byte[] buffer_ = null;

	public ExcelDocument()
	{
	}

	public ExcelDocument(byte[] buffer, DocumentDescriptor desc, PersonDescriptor person)
	{
		super(desc, person);
		setBytes(buffer);
	}

	@Override
	public byte[] getBytes()
	{
		return buffer_;
	}

	@Override
	public void setBytes(byte[] buffer)
	{
		buffer_ = buffer;
	}

	@Override
	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		// There is no editor when no spreadsheet program is selected.
		if (MediTools._excelID != 0)
			return new ExcelDocumentEditor(parentModel, this);
		return null;
	}

	/**
	 * Lets the spreadsheet program edit the document; returns true if it was changed.
	 */
	public boolean edit() throws IOException, InterruptedException, ExcelException
	{
		File file = MediTools.createTempFile(this, ".xls"); //$NON-NLS-1$
		long modification = file.lastModified();
		MediTools._excelCalc.edit(file);
		if (file.lastModified() == modification)
			return false;
		setBytes(Files.readAllBytes(file.toPath()));
		return true;
	}

	@Override
	public boolean printRequest() throws PrinterException
	{
		try
		{
			MediTools._excelCalc.print(MediTools.createTempFile(this, ".xls")); //$NON-NLS-1$
			return true;
		}
		catch (Exception ex)
		{
			throw new PrinterException(ex.getMessage());
		}
	}

	public void printPreview() throws PrinterException
	{
		try
		{
			MediTools._excelCalc.preview(MediTools.createTempFile(this, ".xls")); //$NON-NLS-1$
		}
		catch (Exception ex)
		{
			throw new PrinterException(ex.getMessage());
		}
	}

	@Override
	protected String getExportDescription()
	{
		return Messages.getString("ExcelDocumentEditor.0000");
	}

	@Override
	protected String getExportExtension()
	{
		return "xls";
	}

	@Override
	public void updateDocTypeSpecificPersonData()
	{
	}
}

/*
 * Lists the registered document types and installs document type packages. importDocument lets the
 * user pick a package file. loadFile then stores each file named in the package's "contents" bean
 * under its entry name in the database, registers the bean's DocumentType and writes the type
 * list. Afterwards the view's list is rebuilt from DocumentType.getTypeList(). The view's button
 * and a double-click on an entry both reach menuActionPerformed as the IMPORT command. One shared
 * instance lives in _defaultInstance from the first getDefaultInstance call until the window
 * closes.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.types.DoctypeContents;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.Toolbox;
import com.privotix.utilities.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.XMLDecoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

/**
 * Verwaltung der Dokumenttypen: zeigt die registrierten Typen und laedt Dokumenttyp-Pakete (.mdt).
 * Ein Paket ist ein Zip mit dem Eintrag "contents" (DoctypeContents als XMLEncoder-Bean) und den
 * darin genannten Dateien (Editor-Klasse bzw. XSL, Vorlage), die als Typ-Eintraege in der
 * Datenbank abgelegt werden.
 */
public class DoctypeManager extends DoctypeAppl
{
	/**
	 * Shared instance. It is null before the first request and again after finalizeClosing, so the
	 * next request builds a fresh manager.
	 */
	private static DoctypeManager _defaultInstance = null;

	/**
	 * The model argument is only used when no instance exists yet; later calls return the existing
	 * manager whatever they pass.
	 */
	public static DoctypeManager getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
			_defaultInstance = new DoctypeManager(model);
		return _defaultInstance;
	}

	protected DoctypeManager(PartOfModelHierarchy model)
	{
		super(model);
	}

	/**
	 * Registriert den Dokumenttyp des Pakets: die Dateien werden als Typ-Eintraege gespeichert, der
	 * Typ (einer mit gleichem MIME-Typ wird ersetzt) in die Typliste aufgenommen und diese gespeichert.
	 */
	public void loadFile(File file) throws Exception
	{
		ZipFile zip = new ZipFile(file);
		try
		{
			// The package must contain an entry named "contents" whose content decodes to a
			// DoctypeContents; otherwise the cast fails and the exception reaches the caller.
			XMLDecoder dec = new XMLDecoder(zip.getInputStream(zip.getEntry("contents"))); //$NON-NLS-1$
			DoctypeContents contents = (DoctypeContents) dec.readObject();
			dec.close();
			String[] files = contents.getFiles();
			// A null file array means the package carries no files, and null names inside it are
			// skipped.
			for (int i = 0; files != null && i < files.length; i++)
			{
				if (files[i] == null)
					continue;
				ZipEntry entry = zip.getEntry(files[i]);
				InputStream in = zip.getInputStream(entry);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Copies the entry in 4096-byte blocks until read returns -1, so the whole file is
				// held in memory before it is stored.
				for (int n = in.read(buf); n != -1; n = in.read(buf))
					bos.write(buf, 0, n);
				in.close();
				// Any entry already stored under this name is removed first, so loading the same
				// package twice leaves one entry per file.
				Database.removeTypeEntry(files[i]);
				Database.createTypeEntry(files[i], bos.toByteArray());
			}
			// The type is added and the list written only after all files are stored. A failure in
			// the loop leaves the type list unchanged but keeps the files already stored.
			DocumentType.addDocumentType(contents.getDocumentType());
			DocumentType.writeDefaultTypeList();
		}
		finally
		{
			// The zip is closed in every case, also when decoding or storing throws.
			zip.close();
		}
	}

	@Override
	public Object[] createList()
	{
		ArrayList<Object> list = new ArrayList<Object>();
		// Works on an array copy of the type list. includeType accepts every type here, so the
		// result is all registered types in the order given by sorter_.
		for (Object type : DocumentType.getTypeList().toArray())
			if (includeType((DocumentType) type))
				list.add(type);
		Object[] result = list.toArray();
		sorter_.sort(result);
		return result;
	}

	@Override
	protected boolean includeType(DocumentType type)
	{
		return true;
	}

	/** Waehlt ein Paket aus und laedt es */
	public void importDocument()
	{
		File file = MTUtil.chooseAndRememberDocument("doctypemanager.import.path", //$NON-NLS-1$
				Messages.getString("DoctypeManager.0000"), //$NON-NLS-1$
				new ExtensionFileFilter(DocumentImporter.EXT_MDT, Messages.getString("DoctypeManager.0001")), //$NON-NLS-1$
				0, getView(), DocumentImporter.EXT_MDT);
		if (file == null)
			return;
		try
		{
			loadFile(file);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// A failed load is reported in a warning dialog with the exception message. The list
			// is still rebuilt below, and updateList clears the selection.
			MTUtil.showMessageDialog(getView(), Messages.getString("DoctypeManager.0002") + ":\n" + e.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("DoctypeManager.0000"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
		((DoctypeApplView) getView()).updateList(createList());
	}

	@Override
	public ApplicationView createView()
	{
		return new DoctypeManagerView(this);
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
		ht.put("importDocument", Boolean.TRUE); //$NON-NLS-1$
		return ht;
	}

	@Override
	public void menuActionPerformed(String cmd)
	{
		// Both the menu command name and the label IMPORT are accepted. The view forwards button
		// and double-click events with their action command, and defaultAction returns IMPORT.
		if (cmd.equals("importDocument") || cmd.equals(DoctypeManagerView.IMPORT)) //$NON-NLS-1$
			importDocument();
	}

	@Override
	public void finalizeClosing()
	{
		super.finalizeClosing();
		// Clearing the reference lets getDefaultInstance create a new manager after the window has
		// been closed.
		_defaultInstance = null;
	}

	/**
	 * Liste der Dokumenttypen mit der Schaltflaeche zum Laden eines Pakets.
	 */
	static class DoctypeManagerView extends DoctypeApplView
	{
		private static final long serialVersionUID = 1L;

		static final String IMPORT = Messages.getString("DoctypeManager.0003"); //$NON-NLS-1$

		DoctypeManagerView(ApplicationModel model)
		{
			super(model, true);
		}

		@Override
		protected void addButtons(Container container)
		{
			Toolbox.ButtonBar buttons = Toolbox.createButtonBar(this, new String[] { IMPORT });
			buttons.addStrutAfter(5);
			container.add(buttons, BorderLayout.SOUTH);
		}

		/**
		 * Nothing depends on the selection, so both selection hooks leave the view unchanged.
		 */
		@Override
		protected void setSelected()
		{
		}

		@Override
		protected void setUnselected()
		{
		}

		@Override
		protected String defaultAction()
		{
			return IMPORT;
		}

		@Override
		protected String getLabelText()
		{
			return "  " + Messages.getString("DoctypeManager.0004") + ":"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		@Override
		public String defaultTitle()
		{
			return Messages.getString("DoctypeManager.0005"); //$NON-NLS-1$
		}

		public void actionPerformed(ActionEvent e)
		{
			((DoctypeManager) getModel()).menuActionPerformed(e.getActionCommand());
		}
	}
}

package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordDocument;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.msword.WordException;

import java.awt.Cursor;
import java.awt.Font;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Auswahl eines Templates für MS-Word-Dokumente
 */
public class TemplateSelector extends DoctypeAppl
{
	/**
	 * The constructors set exactly one of these two documents and leave the other null. List
	 * building and report generation branch on whichever one is non-null.
	 */
	private XMLDocument _xmlDocument = null;
	private ChannelSetDocument _channelSetDocument = null;

	//***************** construction and initialisation ***********************************************************

    /**
     *
     * @param model
     * @param doc
     */
    public TemplateSelector(PartOfModelHierarchy model, XMLDocument doc)
	{
		super(model);

		_xmlDocument = doc;
		_channelSetDocument = null;
	}

    /**
     *
     * @param model
     * @param doc
     */
    public TemplateSelector(PartOfModelHierarchy model, ChannelSetDocument doc)
	{
		super(model);

		_channelSetDocument = doc;
		_xmlDocument = null;
	}

	public ApplicationView createView()
	{
		return new TemplateSelectorView(this, true);
	}

	//***************** menu commands ***********************************************************

	@Override
	public Hashtable<String, Boolean> initialMenuCommandList()
	{
		// These are the commands handled in menuActionPerformed. Each is registered with
		// Boolean.FALSE.
		Hashtable<String, Boolean> ht = new Hashtable<>();
		ht.put("openSelection", Boolean.FALSE);
		ht.put("exportDocument", Boolean.FALSE);
		return ht;
	}

	@Override
	public void menuActionPerformed(String cmd)
	{
		// The checks are separate ifs rather than else-if. BEARBEITEN and the menu command
		// "openSelection" both open the editor for the current list selection.
		if (cmd.equals(TemplateSelectorView.AUSWAHL)) generateForTemplate();
		if (cmd.equals(TemplateSelectorView.BEARBEITEN) || cmd.equals("openSelection"))
		{
			openEditor(getList().getSelectedValue());
		}
		if (cmd.equals(TemplateSelectorView.ABBRECHEN)) cancel();
		if (cmd.equals("exportDocument")) exportTemplate(getList().getSelectedValue());
	}

    /**
     *
     * @param obj
     */
    public void exportTemplate(Object obj)
	{
		//Selected object should be a template descriptor
		if (!(obj instanceof TemplateDescriptor)) return;
		// Anything other than a TemplateDescriptor, including null, was already ignored, because
		// instanceof is false for null.
		TemplateDescriptor td = (TemplateDescriptor)obj;
		// The full template is loaded by the descriptor's document id, and the export is parented
		// to the main window.
		WordTemplate template = Database.getTemplate(td.getDocumentid());
		template.exportToFile(MediTools.getSoleInstance().getView());
	}

    /**
     *
     * @param obj
     */
    public void openEditor(Object obj)
	{
		//Selected object should be a document descriptor
		if (!(obj instanceof DocumentDescriptor)) return;
		((TemplateSelectorView)getView()).disableAllButtons();

		// The main window's cursor is saved before both windows switch to the wait cursor. The
		// worker thread puts it back after editTemplate returns or fails.
		Cursor oldCursor = MediTools.getSoleInstance().getView().getCursor();
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		getView().setCursor(waitCursor);
		MediTools.getSoleInstance().getView().setCursor(waitCursor);

		//Opens the template in the template manager
		final Object obj_ = obj;
		// The template manager is opened on its own thread, so this method returns immediately.
		Thread t = new Thread(new Runnable()
		{
			@Override
            public void run()
			{
				DocumentDescriptor dd = (DocumentDescriptor)obj_;
				try
				{
					if(_xmlDocument != null)
					{
						DocumentType dt = DocumentType.getByMimeType(_xmlDocument.getDescriptor().getMimetype());
						TemplateManager tm = new TemplateManager(getParentModel(), dt);
						tm.editTemplate(dd);
					}
					else throw new NotImplementedException();
				}
				finally
				{
					// Any failure to close this selector, including a veto, is swallowed so the
					// cursors are still restored.
					try{closeApplication();} catch(Exception ex){}
					MediTools.getSoleInstance().getView().setCursor(oldCursor);
					getView().setCursor(oldCursor);
				}
			}
		});
		t.start();
	}

    /**
     *
     */
    protected void generateForTemplate()
	{
		//Generates the report for the selected template in a separate thread
		Thread t = new Thread(new Runnable()
		{
			@Override
            public void run()
			{
				// The list selection is read when the thread runs, not when the command was
				// issued.
				generateForTemplate(getList().getSelectedValue());
			}
		});
		t.start();
	}

	/**
	 * Abschluss der Selektion und Erzeugung eines Reports.
	 */
	public void generateForTemplate(Object obj)
	{
		//Selected object should be a template descriptor
		if (!(obj instanceof TemplateDescriptor)) return;
		DocumentEditor newModel = null;
		
		try
		{
			//Disable the buttons for generation and selection
			((TemplateSelectorView)getView()).disableAllButtons();

			TemplateDescriptor td = (TemplateDescriptor)obj;
			WordTemplate template = WordTemplate.fromId(td.getDocumentid());
			
			//Log
			LogViewer log = null;
			// When the "msword.log" property is false, no LogViewer is created and log stays null.
			// That null is what generateReport receives.
			final boolean doLog = ApplProperties.getBooleanProperty("msword.log");
			
			//header for log
			if (doLog)
			{
				log = new LogViewer(MediTools.getSoleInstance().getView(), Messages.getString("TemplateSelector.0000"), //$NON-NLS-1$
						new Font("sansserif", Font.PLAIN, 11)); //$NON-NLS-1$
						
				log.addText(Messages.getString("TemplateSelector.0001") + ": " + Messages.getString("TemplateSelector.0002") + " " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
					Messages.getString("TemplateSelector.0003") + " " + //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("TemplateSelector.0004") + " " + Messages.getString("TemplateSelector.0005") + " " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					Messages.getString("TemplateSelector.0006") + " " + //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("TemplateSelector.0007") + "\n" + "\n");              //$NON-NLS-1$ //$NON-NLS-2$
			}

			WordDocument report = null;
			if(_xmlDocument != null)
			{
				//Generate the report
				report = template.generateReport(_xmlDocument, log);
			}
			else if(_channelSetDocument != null)
			{
				//Generate the report for a channel set document
				report = template.generateReport(_channelSetDocument, log);
			}
			else throw new NotImplementedException();

			// startup is only called after generateReport has written the report output into the
			// log.
			if (doLog) log.startup();
			
			//Create a new document editor based on the supplied report
			newModel = report.getEditor((ApplicationModel)getParentModel());
			// A null editor is turned into an IOException so it ends in the same warning dialog as
			// every other failure.
			if (newModel == null) throw new IOException(Messages.getString("TemplateSelector.0008") + " " + Messages.getString("TemplateSelector.0009")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

			//Show the document editor
			getParentModel().addApplicationToDesktop(newModel);
			
			// On success, the selector closes only after the editor is on the desktop. A veto just
			// leaves the selector open.
			try {closeApplication();} catch(PropertyVetoException e) { e.printStackTrace(); }
		}
		//Handling of errors
		catch (Exception ex)
		{
			ex.printStackTrace();
			String msg = Messages.getString("TemplateSelector.0010") + ":\n" + ex.getMessage();  //$NON-NLS-1$//$NON-NLS-2$
			// A hint line is appended only for a WordException whose message equals this composed
			// text exactly. Any other wording gets the plain message.
			if (ex instanceof WordException && ex.getMessage().equals(Messages.getString("TemplateSelector.0011") + " " + Messages.getString("TemplateSelector.0012") + " " + Messages.getString("TemplateSelector.0013"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
				msg = msg + "\n" + Messages.getString("TemplateSelector.0014") + " " + Messages.getString("TemplateSelector.0015");              //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			MTUtil.showMessageDialog(getView(), msg, Messages.getString("TemplateSelector.0016"), JOptionPane.WARNING_MESSAGE);    //$NON-NLS-1$
			try {closeApplication();} catch(PropertyVetoException e) { e.printStackTrace(); }
		}
	}

	public void cancel()
	{
		try {closeApplication();} catch(PropertyVetoException e) { e.printStackTrace(); }
	}


	//***************** list and sorter ***********************************************************

	public Object[] createList()
	{
		TemplateDescriptor[] templates = null;
		// Templates are filtered by the document's mime type and by the current license type.
		if(_xmlDocument != null)
		{
			templates = Database.getTemplateDescriptorsByMimeType(_xmlDocument.getDescriptor().getMimetype(), LicenseManager.getLicenseType());
		}
		else if(_channelSetDocument != null)
		{
			templates = Database.getTemplateDescriptorsByMimeType(_channelSetDocument.getDocumentDescriptor().getMimetype(), LicenseManager.getLicenseType());
		}
		
		// sorter_ orders the array before it is returned.
		sorter_.sort(templates);
		return templates;
	}
	
	@Override
	protected boolean includeType(DocumentType type)
	{
		// Every document type is accepted here, because createList already restricts templates by
		// mime type.
		return true;
	}
}

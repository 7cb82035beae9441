/*
 * Creates a new document for a person and then generates a report from a selected template.
 * Parameters name the person and gender, and MimeType or else MetaID selects the document type and
 * its template list. The person is looked up or created, the template is chosen by TemplateID, and
 * the new document is filled through the protocol config dialog when it is XML. Its editor is then
 * opened on the desktop, waited on until the XML view connects, saved and closed. Last comes
 * report creation, unless a word writer is busy. Each exit path logs a numbered stage to stderr.
 */
package com.privotix.meditools.Service;

import com.privotix.framework.DesktopView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DatabaseNavigatorModel;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.Ed_Protocol_ConfigDialog;
import com.privotix.meditools.appl.XMLEditorView;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.utilities.Util;

import java.beans.PropertyVetoException;
import java.sql.Date;

import javax.swing.JOptionPane;

class CommandCreateAutoReport extends Commands
{

    protected String getCommandName()
    {
	return "CreateAutoReport";
    }

    public void execute() throws Exception
    {
	System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000:");
	ApplProperties.readCustomerDataFromRegistry();

	String firstName = getParameter("Firstname");
	String lastName = getParameter("Lastname");
	Date birthday = Util.parseSQLDate(getParameter("Birthday"));

	// A missing or non-numeric Gender throws NumberFormatException before any lookup or creation.
	int gender = Integer.parseInt(getParameter("Gender"));

	String metaID = getParameter("MetaID");
	String mimeType = getParameter("MimeType");
	String templateID = getParameter("TemplateID");
	DocumentType dt = null;
	TemplateDescriptor[] tdl = null;
	// MimeType takes precedence, and MetaID is used only when MimeType is null or empty; if both
	// are missing, the command fails.
	if ((mimeType == null || mimeType.equals("")))
	{
	    if (metaID == null || metaID.equals(""))
		throw new Exception("MimeType and MetaID are both missing");
	    dt = DocumentType.getTypeList().getByMetaID(metaID);
	    tdl = Database.getTemplateDescriptorsByMetaid(metaID, LicenseManager.getLicenseType());
	} else
	{
	    dt = DocumentType.getTypeList().getByMimeType(mimeType);
	    tdl = Database.getTemplateDescriptorsByMimeType(mimeType, LicenseManager.getLicenseType());
	}
	PersonDescriptor pd = Database.getDescriptorSet().getPersonDescriptor(lastName, firstName, birthday);
	// When no person matches last name, first name and birthday, a new one is created through the
	// navigator model; if that fails, the command throws instead of continuing without a person.
	if (pd == null)
	{
	    DatabaseNavigatorModel dbmodel = DatabaseNavigatorModel.getDefaultInstance(MediTools.getSoleInstance());
	    XMLDocument stdDoc = dbmodel.createNewPerson(lastName, firstName, birthday, gender, 1, 1);
	    if (stdDoc != null)
		pd = stdDoc.getPersonDescriptor();
	    else
		throw new Exception("Couldn't create new person \"" + firstName + " " + lastName + "\", " + getParameter("Birthday") + "\", "
			+ getParameter("Gender"));
	}
	TemplateDescriptor td = null;
	// The first template whose document id equals TemplateID wins, and a null TemplateID throws
	// NullPointerException here.
	for (int i = 0; i < tdl.length; i++)
	{
	    if (templateID.equals(tdl[i].getDocumentid()))
	    {
		td = tdl[i];
		break;
	    }
	}
	if (td == null)
	    throw new Exception("No template found for TemplateID \"" + templateID + "\"");
	Document doc = dt.createNewDocument(pd);

	DesktopView rootView = MediTools.getSoleInstance().getView();
	
	if (doc instanceof XMLDocument)
	{
	    Ed_Protocol_ConfigDialog edProtocolConfigDialog = new Ed_Protocol_ConfigDialog(rootView,(XMLDocument) doc);
	    // Fills the XML document before its editor is opened, so the saved document carries the
	    // dialog's content.
	    edProtocolConfigDialog.fillDocument(true);
	}

	PartOfModelHierarchy rootModel = MediTools.getSoleInstance();
	DocumentEditor newModel = doc.getEditor(rootModel);

	// Without an editor, the user gets a warning and the command ends with stage "999 1" and no
	// report.
	if (newModel == null)
	{
	    MTUtil.showMessageDialog(rootView, Messages.getString("DatabaseNavigatorModel.0022") + " " //$NON-NLS-1$ //$NON-NLS-2$
		    + Messages.getString("DatabaseNavigatorModel.0023"), //$NON-NLS-1$
		    Messages.getString("DatabaseNavigatorModel.0024"), JOptionPane.WARNING_MESSAGE);
	    System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999 1");
	    return;
	} else
	{
	    rootModel.addApplicationToDesktop(newModel);
	    TemplateDescriptor ttd = td;
	    try
	    {
		// Polls every 100 ms with no time limit until an XMLEditorView reports isConnected; views
		// of any other type skip the wait.
		while (newModel.getView() instanceof XMLEditorView && !((XMLEditorView) newModel.getView()).isConnected)
		{
		    try
		    {
			Thread.sleep(100);
		    } catch (InterruptedException e1)
		    {
			// Restores the interrupt flag before rethrowing, so callers up the stack still see the
			// thread as interrupted.
			Thread.currentThread().interrupt();
			throw e1;
		    }
		}
		newModel.saveChanges();
		newModel.closeApplication();
	    } catch (PropertyVetoException e)
	    {
		e.printStackTrace();

	    }

	    if (doc instanceof XMLDocument)
	    {
		XMLDocument document = (XMLDocument) doc;

		// If either writer is in use, the document stays saved, but no report is made and the
		// command returns.
		if (MediTools._wordWriterExtern.isAlreadyInUse() || MediTools._wordWriterIntern.isAlreadyInUse())
		{
		    System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName()
			    + " 999 1 : writer already in use");
		    return;
		}
		DatabaseNavigatorModel.createAndShowReport(document, ttd.getDocumentid(), rootModel,false);

	    } else
	    {
		System.err
			.println("DatabaseNavigatorModel.generateReport(): Zu verarbeitendes Dokument nicht vom Typ XMLDocument. Report kann nicht generiert werden.");
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 2");
		return;
	    }
	}

	// Reached only after createAndShowReport has run.
	System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999 9");
    }
}

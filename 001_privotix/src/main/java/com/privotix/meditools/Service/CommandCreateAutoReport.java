/*
 * Service command that builds a report for a person from request parameters. It resolves the
 * document type and the licensed templates by MimeType, or else by MetaID, and finds or creates
 * the person. It then picks the template whose document id equals TemplateID and creates a new
 * document, which is filled through the protocol config dialog when it is XML. The document is
 * opened in an editor on the desktop, saved and closed once its XML view is connected, and then
 * passed to createAndShowReport. Failed lookups throw; a missing editor shows a dialog and ends
 * the command without a report.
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
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.utilities.Util;

import java.beans.PropertyVetoException;
import java.sql.Date;

class CommandCreateAutoReport extends Commands {

	@Override
	protected String getCommandName() {
		return "CreateAutoReport";
	}

	public void execute() throws Exception {
		System.out.println("SERVICE: CMD : createAutoReport 000:");

		String firstName = getParameter("Firstname");
		String lastName = getParameter("Lastname");
		Date birthday = Util.parseSQLDate(getParameter("Birthday"));
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric Gender,
		// before any database lookup.
		int gender = Integer.parseInt(getParameter("Gender"));
		String metaID = getParameter("MetaID");
		String mimeType = getParameter("MimeType");
		String templateID = getParameter("TemplateID");

		DocumentType dt = null;
		TemplateDescriptor[] tdl = null;
		// MimeType wins when both are given, and an empty string counts as absent.
		if( mimeType!=null && !mimeType.equals("") ) {
			dt = DocumentType.getTypeList().getByMimeType(mimeType);
			tdl = Database.getTemplateDescriptorsByMimeType(mimeType, LicenseManager.getLicenseType());
		} else if( metaID!=null && !metaID.equals("") ) {
			dt = DocumentType.getTypeList().getByMetaID(metaID);
			tdl = Database.getTemplateDescriptorsByMetaid(metaID, LicenseManager.getLicenseType());
		} else
			throw new Exception("MimeType and MetaID are both missing");

		PersonDescriptor pd = Database.getDescriptorSet().getPersonDescriptor(lastName, firstName, birthday);

		// Person wurde nicht gefunden, also Neuanlage einer Person
		if( pd==null ) {
			DatabaseNavigatorModel dbmodel=DatabaseNavigatorModel.getDefaultInstance(MediTools.getSoleInstance());
			// Creates the person with the parsed gender and the two constant arguments 1, 1; a
			// null result aborts the command.
			XMLDocument stdDoc=dbmodel.createNewPerson(lastName, firstName, birthday, gender, 1, 1);

			if( stdDoc==null ) {
				throw new Exception("Couldn't create new person \""+firstName+" "+lastName+"\", "+getParameter("Birthday")+"\", "+getParameter("Gender"));
			}
			pd = stdDoc.getPersonDescriptor();
		}
		TemplateDescriptor td = null;
		// Takes the first descriptor whose document id equals TemplateID. Without a match the
		// command fails before any document is created.
		for(int i=0; i<tdl.length; i++)
			if( templateID.equals(tdl[i].getDocumentid()) ) {
				td = tdl[i];
				break;
			}
		if( td==null )
			throw new Exception("Template \""+templateID+"\" not found");

		Document doc = dt.createNewDocument(pd);

		DesktopView rootView=MediTools.getSoleInstance().getView();
		if( doc instanceof XMLDocument ) {
			Ed_Protocol_ConfigDialog f = new Ed_Protocol_ConfigDialog(rootView, (XMLDocument) doc);

			// Fills the new XML document through the dialog before its editor is opened.
			f.fillDocument (true);
		}

		PartOfModelHierarchy rootModel=MediTools.getSoleInstance();
		@SuppressWarnings("deprecation")
		DocumentEditor newModel = doc.getEditor(rootModel);

		// Without an editor nothing is saved and no report is made; the user only sees the message
		// dialog.
		if (newModel == null)
		{
			MTUtil.showMessageDialog (rootView,
					Messages.getString("DatabaseNavigatorModel.0022") + " "+ Messages.getString("DatabaseNavigatorModel.0023"),
					Messages.getString("DatabaseNavigatorModel.0024"),
					2);
			System.out.println("SERVICE: CMD : createAutoReport 999 1");
			return ;
		}
		rootModel.addApplicationToDesktop(newModel);

		TemplateDescriptor ttd = td;

		final DocumentEditor runModel=newModel;
		try {
			// wait until the editor view is connected before saving and closing it
			while( true ) {
				boolean b=!(runModel.getView() instanceof XMLEditorView) || ((XMLEditorView)(runModel.getView())).isConnected;
				if( b ) break;

				// Polls every 100 ms with no upper bound; views that are not XMLEditorView pass at
				// once. An interrupt re-sets the flag and propagates out of execute.
				try {Thread.sleep(100);} catch ( InterruptedException e1 ) { Thread.currentThread().interrupt(); throw e1; }

			}
			runModel.saveChanges();
			runModel.closeApplication();
		} catch ( PropertyVetoException e ) {
			e.printStackTrace();
		}

		// Non-XML documents were still created, saved and closed above, but get no report.
		if( !(doc instanceof XMLDocument) ) {
			System.err.println("DatabaseNavigatorModel.generateReport(): Zu verarbeitendes Dokument nicht vom Typ XMLDocument. Report kann nicht generiert werden.");
			System.out.println("SERVICE: CMD : createAutoReport 999 2");
			return;
		}

		XMLDocument document = (XMLDocument)doc;

		// Builds the report from the selected template's document id, with the flag false.
		DatabaseNavigatorModel.createAndShowReport(document, ttd.getDocumentid(), rootModel, false);
		System.out.println("SERVICE: CMD : createAutoReport 999 9");
	}
}

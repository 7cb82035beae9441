package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.GraphicBUPHistoryXMLDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.word.WordDocument;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.ListDialog;
import com.privotix.utilities.Util;

import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Navigator ueber Klienten und ihre Dokumente. Er bearbeitet die Kommandos des Menues "Dokument",
 * solange sein Fenster aktiv ist. Die Ansicht ist die {@link DatabaseNavigatorView}.
 */
public class DatabaseNavigatorModel extends ApplicationModel
{
	private static DatabaseNavigatorModel _defaultInstance = null;

	/** Fenster, die der Auswahl im Navigator folgen */
	private ArrayList<FastReportSelectorView> listeners_ = new ArrayList<FastReportSelectorView>();

	public static DatabaseNavigatorModel getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
			_defaultInstance = new DatabaseNavigatorModel(model);
		return _defaultInstance;
	}

	protected DatabaseNavigatorModel(PartOfModelHierarchy model)
	{
		super(model);
	}

	public void addDatabaseNavigatorListener(FastReportSelectorView listener)
	{
		listeners_.add(listener);
		// das neue Fenster folgt gleich der jetzigen Auswahl
		((DatabaseNavigatorView) getView()).valueChanged(null);
	}

	/** Meldet den Fenstern, die der Auswahl folgen, ob fuer die Auswahl Schnellberichte moeglich sind */
	public void fireSelectionChanged(boolean canReport)
	{
		for (FastReportSelectorView listener : listeners_)
			listener.setReportsEnabled(canReport);
	}

	/**
	 * Importiert alle Dateien eines waehlbaren Verzeichnisses ohne Rueckfragen: die Klienten werden
	 * nach den Kopfdaten der Dokumente gefunden oder angelegt.
	 */
	public static void importAllDocuments()
	{
		Component parent = MediTools.getSoleInstance().getView();
		File dir = MTUtil.chooseAndRememberDocument("databasetree.import.path", Messages.getString("DatabaseNavigatorModel.0005"), //$NON-NLS-1$ //$NON-NLS-2$
				new FileFilter[0], JFileChooser.OPEN_DIALOG, parent, null, JFileChooser.DIRECTORIES_ONLY, null);
		if (dir == null || !dir.isDirectory())
			return;
		int count = 0;
		StringBuffer errors = new StringBuffer();
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File file : files)
		{
			if (!file.isFile())
				continue;
			try
			{
				// wie der Dienst (CommandImportFile): ein geliefertes Dokument wird gespeichert
				Object doc = DocumentImporter.importFromFile(file, null, true);
				if (doc instanceof Document)
					Database.createDocument((Document) doc);
				if (doc != null)
					count++;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				errors.append("\n").append(file.getName()).append(": ").append(e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		MTUtil.showMessageDialog(parent, count + " " + Messages.getString("DatabaseNavigatorModel.0006") + errors, //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("DatabaseNavigatorModel.0005"), errors.length() == 0 ? JOptionPane.INFORMATION_MESSAGE //$NON-NLS-1$
						: JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Legt einen Klienten mit seinem Stammdatendokument an.
	 * @param gender Geschlecht, siehe {@link PersonDescriptor#MALE}
	 * @param personType Art der Person, siehe {@link PersonDescriptor#CLIENT}
	 * @return das gespeicherte Stammdatendokument, null wenn der Klient nicht angelegt wurde
	 */
	public XMLDocument createNewPerson(String lastName, String firstName, java.sql.Date birthday, int gender, int personType, int nodeId)
	{
		PersonDescriptor pd = Database.createPatient();
		if (Database.getDescriptorSet().getPersonDescriptor(pd.getId()) == null)
			return null;
		pd.setLastName(lastName);
		pd.setFirstName(firstName);
		pd.setBirthdate(birthday);
		pd.setSex(gender);
		pd.setType(personType);
		pd.setNodeId(nodeId);
		Database.updatePersonDescriptor(pd);
		XMLDocument doc = (XMLDocument) DocumentType.getByMetaID(Database.META_STAMMDATEN).createNewDocument(pd);
		doc.setAttribute("Body/Proband/ClientsDb@Visibility", pd.isVisibleForDbPis() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Database.createDocument(doc);
		return doc;
	}

	/** Legt einen Klienten (personType 1) oder Trainer (2) an und oeffnet seine Stammdaten */
	public void newPerson(int personType)
	{
		openEditor(createNewPerson(Messages.getString("Database.0014"), "", Util.todaySQLDate(), PersonDescriptor.NOSEX, personType, personType)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Loescht nach Rueckfrage den gewaehlten Klienten mit allen Dokumenten */
	public void deletePatient()
	{
		PersonDescriptor pd = ((DatabaseNavigatorView) getView()).getSelectedPerson();
		if (pd == null)
			return;
		if (MTUtil.showConfirmDialog(getView(), Messages.getString("DatabaseNavigatorModel.0007") + "\n" + MTUtil.formatPatientNameFromPD(pd), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("DatabaseNavigatorModel.0008"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) //$NON-NLS-1$
			return;
		Database.deletePatient(pd);
	}

	/**
	 * Legt fuer den gewaehlten Klienten ein Pruefprotokoll des in den Einstellungen gewaehlten Typs
	 * (Eigenschaft "protocol.mimetype") an und oeffnet es
	 */
	public void fastF066()
	{
		PersonDescriptor pd = ((DatabaseNavigatorView) getView()).getSelectedPerson();
		DocumentType type = DocumentType.getByMimeType(ApplProperties.getProperty("protocol.mimetype")); //$NON-NLS-1$
		if (pd != null && type != null)
			openEditor(type.createNewDocument(pd));
	}

	/** Gibt dem gewaehlten Dokument einen neuen Namen (Dokumenttyp in der Anzeige) */
	public void renameSelection()
	{
		Object sel = ((DatabaseNavigatorView) getView()).getSelectedObject();
		if (!(sel instanceof DocumentDescriptor))
			return;
		DocumentDescriptor dd = (DocumentDescriptor) sel;
		Object name = JOptionPane.showInputDialog(getView(), Messages.getString("DatabaseNavigatorModel.0009") + ":", //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("DatabaseNavigatorModel.0010"), JOptionPane.QUESTION_MESSAGE, null, null, dd.getDocumenttype()); //$NON-NLS-1$
		if (name == null || name.toString().trim().length() == 0)
			return;
		dd.setDocumenttype(name.toString().trim());
		Database.updateDocumentDescriptor(dd);
		((DatabaseNavigatorView) getView()).refresh();
	}

	/** Loescht das gewaehlte Dokument bzw. den gewaehlten Klienten */
	public void delete()
	{
		if (((DatabaseNavigatorView) getView()).getSelectedObject() instanceof PersonDescriptor)
			deletePatient();
		else
			deleteSelection();
	}

	/**
	 * Schnellbericht: erzeugt aus dem gewaehlten Dokument einen Bericht mit der Vorlage, die in den
	 * Einstellungen unter "fastReport.&lt;nr&gt;.type" gewaehlt ist, und oeffnet ihn
	 * @param nr "01", "02" oder "03"
	 */
	public void fastReport(String nr)
	{
		Document doc = getSelectedDocument(false);
		String templateId = ApplProperties.getProperty("fastReport." + nr + ".type"); //$NON-NLS-1$ //$NON-NLS-2$
		if (doc instanceof XMLDocument && templateId != null)
			createAndShowReport((XMLDocument) doc, templateId, this, false);
	}

	/**
	 * Erzeugt aus doc mit der Vorlage templateId einen Bericht und oeffnet ihn in seinem Editor.
	 * @param doLog true: die Erzeugung wird in einem Protokollfenster angezeigt
	 */
	public static void createAndShowReport(XMLDocument doc, String templateId, PartOfModelHierarchy model, boolean doLog)
	{
		try
		{
			LogViewer log = null;
			if (doLog)
				log = new LogViewer(MediTools.getSoleInstance().getView(), Messages.getString("TemplateSelector.0000"), //$NON-NLS-1$
						new Font("sansserif", Font.PLAIN, 11)); //$NON-NLS-1$
			WordDocument report = WordTemplate.fromId(templateId).generateReport(doc, log);
			if (doLog)
				log.startup();
			DocumentEditor editor = report.getEditor(model);
			if (editor == null)
				throw new IOException(Messages.getString("TemplateSelector.0008") + " " + Messages.getString("TemplateSelector.0009")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			model.addApplicationToDesktop(editor);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("TemplateSelector.0010") + ":\n" + ex.getMessage(), //$NON-NLS-1$ //$NON-NLS-2$
					Messages.getString("TemplateSelector.0016"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
	}

	/** Das gewaehlte Dokument oder null */
	private Document getSelectedDocument(boolean changeWriteAccess)
	{
		Object sel = ((DatabaseNavigatorView) getView()).getSelectedObject();
		if (!(sel instanceof DocumentDescriptor))
			return null;
		return Database.getDocument((DocumentDescriptor) sel, changeWriteAccess);
	}

	/** Oeffnet das gewaehlte Dokument in seinem Editor */
	public void openSelection()
	{
		openEditor(getSelectedDocument(true));
	}

	/** Oeffnet doc in seinem Editor */
	private void openEditor(Document doc)
	{
		if (doc == null)
			return;
		DocumentEditor editor = doc.getEditor(this);
		if (editor == null)
		{
			MTUtil.showMessageDialog(getView(), Messages.getString("DatabaseNavigatorModel.0022") + " " //$NON-NLS-1$ //$NON-NLS-2$
					+ Messages.getString("DatabaseNavigatorModel.0023"), //$NON-NLS-1$
					Messages.getString("DatabaseNavigatorModel.0024"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
			return;
		}
		addApplicationToDesktop(editor);
	}

	/** Legt fuer den gewaehlten Klienten ein neues Dokument eines auswaehlbaren Typs an und oeffnet es */
	public void newDocument()
	{
		PersonDescriptor pd = ((DatabaseNavigatorView) getView()).getSelectedPerson();
		if (pd == null)
			return;
		ArrayList<Object> types = new ArrayList<Object>();
		for (Object type : DocumentType.getTypeList().toArray())
			if (((DocumentType) type).getCanEmptyCreate())
				types.add(type);
		if (types.isEmpty())
			return;
		ListDialog.initialize(getView(), types.toArray(), Messages.getString("DatabaseNavigatorModel.0002"), //$NON-NLS-1$
				Messages.getString("DatabaseNavigatorModel.0003") + ":"); //$NON-NLS-1$ //$NON-NLS-2$
		DocumentType type = (DocumentType) ListDialog.showDialog(getView(), types.get(0));
		if (type == null)
			return;
		openEditor(type.createNewDocument(pd));
	}

	/** Importiert eine Datei als Dokument des gewaehlten Klienten */
	public void importDocument()
	{
		PersonDescriptor pd = ((DatabaseNavigatorView) getView()).getSelectedPerson();
		File file = MTUtil.chooseAndRememberDocument("databasetree.import.path", Messages.getString("DatabaseNavigatorModel.0004"), //$NON-NLS-1$ //$NON-NLS-2$
				DocumentImporter.getImportFileFilters(), JFileChooser.OPEN_DIALOG, getView(), null, JFileChooser.FILES_ONLY, null);
		if (file == null)
			return;
		try
		{
			Object doc = DocumentImporter.importFromFile(file, pd, false);
			if (doc instanceof Document)
				Database.createDocument((Document) doc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MTUtil.showMessageDialog(getView(), e.getMessage(), Messages.getString("DatabaseNavigatorModel.0004"), //$NON-NLS-1$
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/** Erzeugt mit einer Vorlage einen Bericht aus dem gewaehlten Dokument */
	public void generateReport()
	{
		Document doc = getSelectedDocument(false);
		if (doc instanceof XMLDocument)
			addApplicationToDesktop(new TemplateSelector(this, (XMLDocument) doc));
	}

	/** Exportiert das gewaehlte Dokument bzw. den gewaehlten Klienten mit allen Dokumenten in eine Datei */
	public void exportDocument()
	{
		Object sel = ((DatabaseNavigatorView) getView()).getSelectedObject();
		if (sel instanceof PersonDescriptor)
		{
			DocumentImporter.exportClient((PersonDescriptor) sel);
			return;
		}
		Document doc = getSelectedDocument(false);
		if (doc != null)
			doc.exportToFile(getTopView());
	}

	/** Loescht nach Rueckfrage das gewaehlte Dokument */
	public void deleteSelection()
	{
		Object sel = ((DatabaseNavigatorView) getView()).getSelectedObject();
		if (!(sel instanceof DocumentDescriptor))
			return;
		if (MTUtil.showConfirmDialog(getView(), Messages.getString("DatabaseNavigatorModel.0000") + "\n" + sel, //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("DatabaseNavigatorModel.0001"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) //$NON-NLS-1$
			return;
		Database.deleteDocument((DocumentDescriptor) sel);
		((DatabaseNavigatorView) getView()).removeSelection();
	}

	@Override
	public ApplicationView createView()
	{
		return new DatabaseNavigatorView(this);
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
		String[] cmds = { "newDocument", "fastF066", "fastReport01", "fastReport02", "fastReport03", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"openSelection", "renameSelection", "deleteSelection", "importDocument", "exportDocument", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"generateReport", "graphicBupReport", "graphicBupHistory", "newPatient", "newTrainer", "deletePatient", "delete" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		for (String cmd : cmds)
			ht.put(cmd, Boolean.FALSE);
		// neue Klienten/Trainer nur mit Lizenz, wie die Menues des Desktops (MediTools.setMenuState)
		ht.put("newPatient", Boolean.valueOf(LicenseManager.isLicensed())); //$NON-NLS-1$
		ht.put("newTrainer", Boolean.valueOf(LicenseManager.isLicensed())); //$NON-NLS-1$
		return ht;
	}

	@Override
	public void menuActionPerformed(String cmd)
	{
		if (cmd.equals("openSelection")) //$NON-NLS-1$
			openSelection();
		else if (cmd.equals("newDocument")) //$NON-NLS-1$
			newDocument();
		else if (cmd.equals("importDocument")) //$NON-NLS-1$
			importDocument();
		else if (cmd.equals("generateReport")) //$NON-NLS-1$
			generateReport();
		else if (cmd.equals("exportDocument")) //$NON-NLS-1$
			exportDocument();
		else if (cmd.equals("deleteSelection")) //$NON-NLS-1$
			deleteSelection();
		else if (cmd.equals("delete")) //$NON-NLS-1$
			delete();
		else if (cmd.equals("renameSelection")) //$NON-NLS-1$
			renameSelection();
		else if (cmd.equals("fastF066")) //$NON-NLS-1$
			fastF066();
		else if (cmd.equals("newPatient")) //$NON-NLS-1$
			newPerson(PersonDescriptor.CLIENT);
		else if (cmd.equals("newTrainer")) //$NON-NLS-1$
			newPerson(PersonDescriptor.TRAINER);
		else if (cmd.equals("deletePatient")) //$NON-NLS-1$
			deletePatient();
		else if (cmd.startsWith("fastReport")) //$NON-NLS-1$
			fastReport(cmd.substring("fastReport".length())); //$NON-NLS-1$
		else if (cmd.startsWith("graphicBup")) //$NON-NLS-1$
			graphicBup(cmd.equals("graphicBupReport") ? "GBupR" : "GBupH"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Legt fuer den gewaehlten Klienten einen grafischen BUP-Bericht (metaId "GBupR", ohne
	 * Zeitraum: alle BUP-Ergebnisse) bzw. BUP-Verlauf ("GBupH", die Ergebnisse bis jetzt) an und
	 * oeffnet ihn
	 */
	public void graphicBup(String metaId)
	{
		PersonDescriptor pd = ((DatabaseNavigatorView) getView()).getSelectedPerson();
		DocumentType type = DocumentType.getByMetaID(metaId);
		if (pd == null || type == null)
			return;
		Document doc = type.createNewDocument(pd);
		if (doc instanceof GraphicBUPHistoryXMLDocument)
			((GraphicBUPHistoryXMLDocument) doc).addBupResults(new java.util.Date());
		openEditor(doc);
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
		Database.removeDatabaseEventListener((DatabaseNavigatorView) getView());
		super.finalizeClosing();
		_defaultInstance = null;
	}
}

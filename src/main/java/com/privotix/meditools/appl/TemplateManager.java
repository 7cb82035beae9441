/*
 * Lists the Word templates that belong either to one document type or to one channel-set document,
 * and lets the user create, copy, edit, rename, delete, import and export them. The static open
 * method asks for a reporting document type and adds a manager for it to the desktop.
 * TemplateManagerView then forwards button labels and context-menu keys as strings to
 * menuActionPerformed, which dispatches to one handler per action. Which of type_ and
 * _channelSetDocument the constructor set decides how each handler queries the Database, with
 * type_ checked first. After import, delete and creation the handler rebuilds the list through
 * createList and pushes it into the view.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.DocumentImporter;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.word.FieldSetting;
import com.privotix.meditools.word.TemplateDescriptor;
import com.privotix.meditools.word.WordTemplate;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.ListDialog;
import com.privotix.utilities.MultiListDialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Manages templates and their parameters.
 */

public class TemplateManager extends DoctypeAppl {
	/**
	 * Document type whose templates are managed; set only by the type constructor and null in
	 * channel-set mode.
	 */
	private DocumentType type_ = null;
	/**
	 * Non-null only in channel-set mode, where its configuration selects the templates and is
	 * copied into edited and newly created ones.
	 */
	private ChannelSetDocument _channelSetDocument = null;

	public TemplateManager(PartOfModelHierarchy model, DocumentType type) {
		super(model);
		type_ = type;
		_channelSetDocument = null;
	}

	/**
	 * Channel-set mode: fetches the document for the descriptor from the Database and casts it, so
	 * the descriptor must refer to a ChannelSetDocument or a ClassCastException follows.
	 */
	public TemplateManager(PartOfModelHierarchy model, DocumentDescriptor descriptor) {
		super(model);
		type_ = null;
		_channelSetDocument = (ChannelSetDocument) Database.getDocument(descriptor, false);
	}

	@Override
	public ApplicationView createView() {
		return new TemplateManagerView(this, true);
	}

	@Override
	public Hashtable<String, Boolean> initialMenuCommandList() {
		// All five context commands start disabled; the view's constructor re-enables
		// importDocument at once, and setSelected enables the rest when a list entry is selected.
		Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
		ht.put("openSelection", Boolean.FALSE);
		ht.put("renameSelection", Boolean.FALSE);
		ht.put("deleteSelection", Boolean.FALSE);
		ht.put("exportDocument", Boolean.FALSE);
		ht.put("importDocument", Boolean.FALSE);
		return ht;
	}

	/**
	 * cmd is either a button label from TemplateManagerView (NEU, BEARBEITEN, LOESCHEN) or a
	 * context-menu key; both forms of edit and delete reach the same handler, and selection-based
	 * handlers get the list's current value, which may be null and is then dropped by their
	 * instanceof checks.
	 */
	@Override
	public void menuActionPerformed(String cmd) {
		if (cmd.equals(TemplateManagerView.BEARBEITEN) || cmd.equals("openSelection")) {
			editTemplate(getList().getSelectedValue());
		}
		if (cmd.equals("renameSelection")) {
			renameTemplate(getList().getSelectedValue());
		}
		if (cmd.equals(TemplateManagerView.LOESCHEN) || cmd.equals("deleteSelection")) {
			deleteTemplate(getList().getSelectedValue());
		}
		if (cmd.equals("exportDocument")) {
			exportTemplate(getList().getSelectedValue());
		}
		if (cmd.equals("importDocument")) {
			importTemplate();
		}
		if (cmd.equals(TemplateManagerView.NEU)) {
			newTemplate();
		}
	}

	/**
	 * Edit the template.
	 * 
	 * @param obj
	 */
	
	public void editTemplate(Object obj) {
		// Null or non-descriptor selections are ignored; otherwise the template is loaded and
		// opened on a background thread while this method waits briefly and closes the manager.
		if (!(obj instanceof DocumentDescriptor))
			return;
		final TemplateDescriptor dd = (TemplateDescriptor) obj;
		final TemplateManager manager = this;
		// When a view exists, both it and the main window show the wait cursor; the original
		// cursor is kept in a final copy so the thread can restore it later.
		Cursor oc = null;
		if (getView() != null) {
			oc = getView().getCursor();
			Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
			getView().setCursor(waitCursor);
			MediTools.getSoleInstance().getView().setCursor(waitCursor);
		}
		final Cursor oldCursor = oc;

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Loading by document id happens on the new thread, so the caller returns without
				// waiting for the database.
				WordTemplate worddoc = Database.getTemplate(dd.getDocumentid());
				
				// For channel reports: if the document has a channel set assigned, assign
				// the channel set configuration to the template descriptor
				if (_channelSetDocument != null) {
					worddoc.getDescriptor().setChannelSetConfiguration(
							_channelSetDocument.getChannelSetConfiguration());
				}
				// The editor is created with this manager as owner; a null editor means it could
				// not be opened, and only a warning is shown.
				DocumentEditor newModel = worddoc.getEditor(manager);
				if (newModel == null) {
					MTUtil.showMessageDialog(getView(), Messages.getString("TemplateManager.0000") + " "
							+ Messages.getString("TemplateManager.0001"), Messages.getString("TemplateManager.0002"),
							JOptionPane.WARNING_MESSAGE);
				} else {
					getParentModel().addApplicationToDesktop(newModel);
				}

				// oldCursor is null when there was no view at the start, and then the cursors are
				// left unchanged.
				if (oldCursor != null) {
					MediTools.getSoleInstance().getView().setCursor(oldCursor);
					getView().setCursor(oldCursor);
				}
			}

		});
		t.start();
		// The caller pauses one second after starting the thread and then closes the manager; any
		// failure to close, including a veto, is swallowed.
		try {
			Thread.sleep(1000);
			this.closeApplication();
		} catch (Exception e1) {
		}
	}

	/**
	 * Export template
	 * 
	 * @param obj
	 */

	public void exportTemplate(Object obj) {
		if (!(obj instanceof TemplateDescriptor))
			return;
		TemplateDescriptor td = (TemplateDescriptor) obj;
		// Loads the full template by its id and lets it write itself to a file, with the main
		// window as dialog owner.
		WordTemplate template = Database.getTemplate(td.getDocumentid());
		template.exportToFile(MediTools.getSoleInstance().getView());
	}

	/**
	 * Import template
	 */
	
	public void importTemplate() {
		try {
			// Only files with the mbv extension are offered, and the chooser remembers its last
			// directory under the databasetree.export.path key.
			String ext = "mbv";
			String description = Messages.getString("TemplateManager.0003" );
			ExtensionFileFilter filter = new ExtensionFileFilter(ext, description);
			File filename = MTUtil.chooseAndRememberDocument("databasetree.export.path", Messages.getString("TemplateManager.0004"), filter,
					JFileChooser.OPEN_DIALOG, MediTools.getSoleInstance().getView(), "mbv");
			if (filename == null)
				return;
			WordTemplate t = null;
			t = DocumentImporter.importTemplate(filename);
			// A fresh id replaces the one read from the file, so the stored template gets a new id
			// instead of the one the file carries.
			t.getDescriptor().setDocumentid(Database.createTemplateId());
			Database.createTemplate(t,true);
			((TemplateManagerView) this.getView()).updateList(this.createList());
		} catch (Exception e) {
			// Any failure in choosing, reading or storing ends up in one warning that appends the
			// exception message; the list is then not refreshed.
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("TemplateManager.0005") + ":\n"
					+ e.getMessage(), Messages.getString("TemplateManager.0006"), JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * Delete template
	 * 
	 * @param obj
	 */

	public void deleteTemplate(Object obj) {
		if (!(obj instanceof TemplateDescriptor))
			return;
		TemplateDescriptor td = (TemplateDescriptor) obj;
		// The template's display name appears in quotes between two localized lines.
		String msg = Messages.getString("TemplateManager.0007") + "\n\"" + td.getDocumenttype() + "\"\n"
				+ Messages.getString("TemplateManager.0008" );
		Object[] choices = { Messages.getString("TemplateManager.0009"), Messages.getString("TemplateManager.0010") };
		// The second choice is the initial selection; only index 0, the first choice, deletes, and
		// closing the dialog returns CLOSED_OPTION (-1), which also aborts.
		int result = JOptionPane.showOptionDialog(this.getTopView(), msg, Messages.getString("TemplateManager.0011"),
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, choices, choices[1]);
		if (result != 0)
			return;
		Database.deleteTemplate(td);
		((TemplateManagerView) this.getView()).updateList(this.createList());

	}

	/**
	 * Create a new template, either empty or as a copy of an existing one.
	 */

	public void newTemplate() {

		// Get a list of template descriptors that are assigned to the document
		// type meta ID or the channel set configuration.
		TemplateDescriptor[] tdlist = null;
		// type_ is checked before the channel set, so the document-type meta ID wins when both are
		// set; both lookups are restricted to the current license type.
		if (type_ != null) {
			tdlist = Database.getTemplateDescriptorsByMetaid(type_.getMetaID(), LicenseManager.getLicenseType());
		} else if (_channelSetDocument != null) {
			tdlist = Database.getTemplateDescriptorsByChannelConfiguration(_channelSetDocument
					.getChannelSetConfiguration(), LicenseManager.getLicenseType());
		}
		// The list starts disabled; the copy radio enables it, and the new radio clears its
		// selection and disables it again.
		final JList<TemplateDescriptor> list = new JList<TemplateDescriptor>(tdlist);
		list.setEnabled(false);
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(MediTools.guiScale(250), MediTools.guiScale(280)));
		listScroller.setMinimumSize(new Dimension(MediTools.guiScale(250), MediTools.guiScale(280)));
		listScroller.setAlignmentX(JComponent.LEFT_ALIGNMENT);

		final JRadioButton newBox = new JRadioButton(Messages.getString("TemplateManager.0012" ));
		newBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (newBox.isSelected()) {
					list.setSelectedIndex(-1);
					list.setEnabled(false);
				}
			}
		});

		final JRadioButton copyBox = new JRadioButton(Messages.getString("TemplateManager.0013" ));
		copyBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (copyBox.isSelected()) {
					list.setEnabled(true);
				}
			}
		});

		// Check if there are any previous templates defined. If not,
		// disable the create copy button
		if (tdlist.length == 0) {
			copyBox.setEnabled(false);
		}

		// Grouping makes the radios mutually exclusive, but neither starts selected, so the user
		// has to pick one.
		ButtonGroup group = new ButtonGroup();
		group.add(newBox);
		group.add(copyBox);

		boolean newTemplate = false;
		boolean copyTemplate = false;
		// The dialog repeats until it yields a usable choice: new selected, or copy selected with
		// a list entry chosen. For example, OK with copy checked but no entry shows the 0020
		// warning and then the dialog again; OK with no radio selected shows the 0022 warning;
		// Cancel or closing the window leaves without creating anything.
		while (newTemplate == false && copyTemplate == false) {
			String name = null;
			String nameAndVersion = null;
			// The heading shows the name and, after a localized separator, the version of
			// whichever source this manager was opened for.
			if (type_ != null) {
				name = type_.getName();
				nameAndVersion = type_.getName() + " " + Messages.getString("TemplateManager.0018") + type_.getVersion();
			} else if (_channelSetDocument != null) {
				name = _channelSetDocument.getDocumentDescriptor().getDocumenttype();
				nameAndVersion = _channelSetDocument.getDocumentDescriptor().getDocumenttype() + " "
						+ Messages.getString("TemplateManager.0018") + _channelSetDocument.getDocumentDescriptor().getDocversion();
			}

			int result = JOptionPane.showConfirmDialog(MediTools.getSoleInstance().getView(), new Object[] {
					Messages.getString("TemplateManager.0014") + "\n" + Messages.getString("TemplateManager.0015") , newBox, copyBox,
					" " + Messages.getString("TemplateManager.0016") + " \"" + name + "\":", listScroller }, Messages.getString("TemplateManager.0017" ) + " \""
					+ nameAndVersion + "\" "+Messages.getString("TemplateManager.0019"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
				// cancelled
				return;
			}
			newTemplate = newBox.isSelected();
			copyTemplate = (copyBox.isSelected() && list.getSelectedValue() != null);
			if (copyBox.isSelected() && list.getSelectedValue() == null) {
				MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("TemplateManager.0020"), Messages.getString("TemplateManager.0021"),
						JOptionPane.WARNING_MESSAGE);
			}
			if (!copyBox.isSelected() && !newBox.isSelected()) {
				MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("TemplateManager.0022"), Messages.getString("TemplateManager.0023"),
						JOptionPane.WARNING_MESSAGE);
			}
		}

		// The new descriptor gets a fresh id, the current user as author and a Word MIME type, and
		// takes its destination MIME type and meta ID from the type or channel-set document; only
		// channel-set mode also stores the channel set configuration.
		TemplateDescriptor td = new TemplateDescriptor();
		td.setDocumentid(Database.createTemplateId());
		td.setAuthorid(MTAuthenticator.getCurrentUser());
		td.setMimetype("text/msword");
		if (type_ != null) {
			td.setDocumenttype(Messages.getString("TemplateManager.0024" ) + " " + type_.getName());
			td.setDestinationMimetype(type_.getMimeType());
			td.setDestinationMetaID(type_.getMetaID());
		} else if (_channelSetDocument != null) {
			td.setDocumenttype(Messages.getString("TemplateManager.0024" ) + " " + _channelSetDocument.getDescriptor().getDocumenttype());
			td.setDestinationMimetype(_channelSetDocument.getDescriptor().getMimetype());
			td.setDestinationMetaID(_channelSetDocument.getDescriptor().getMetaid());
			td.setChannelSetConfiguration(_channelSetDocument.getChannelSetConfiguration());
		}
		td.setCreationdate(new Timestamp(new Date().getTime()));
		// License type 1 is the value for a new empty template; the copy branch overwrites it and
		// the display name with the source's values.
		td.setLicenseType(1);
		WordTemplate templ = null;
		try {
			if (copyBox.isSelected()) {
				TemplateDescriptor copyTd = list.getSelectedValue();
				td.setDocumenttype(copyTd.getDocumenttype());
				td.setLicenseType(copyTd.getLicenseType());
				// A copy takes the source's document bytes and field-setting bytes but keeps the
				// new descriptor, so it gets its own id; its field setting is marked as not a
				// master setting.
				WordTemplate source = Database.getTemplate(copyTd.getDocumentid());
				templ = new WordTemplate(source.getBytes(), source.getFieldSetting().getBytes(), td);
				templ.getFieldSetting().setIsMasterSetting(false);
			} else {
				// An empty template starts from the base document stored under the fixed
				// tpl_DOC_1_0 entry and a default FieldSetting.
				templ = new WordTemplate(Database.typeEntry("tpl_DOC_1_0"), new FieldSetting().getBytes(), td);
				templ.getFieldSetting().setIsMasterSetting(false); // By default, all field data must be user defined, no master settings
			}
			templ.setCreationMode(1);
		} catch (DatabaseException ex) {
			// Loading either source can throw DatabaseException; then the stack trace is printed,
			// a warning is shown and nothing is opened.
			ex.printStackTrace();
			MTUtil.showMessageDialog(getView(), Messages.getString("TemplateManager.0025") + ":" + ex.getMessage(),
					Messages.getString("TemplateManager.0026"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The new template goes to an editor owned by this manager; a null editor aborts with a
		// warning before the manager is closed.
		DocumentEditor newModel = templ.getEditor(this);
		if (newModel == null) {
			MTUtil.showMessageDialog(getView(), Messages.getString("TemplateManager.0027") + " " + Messages.getString("TemplateManager.0028" ),
					Messages.getString("TemplateManager.0029"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Once the editor is on the desktop the manager closes, ignoring any failure to close, and
		// then rebuilds its list.
		getParentModel().addApplicationToDesktop(newModel);
		try {
			closeApplication();
		} catch (Exception e1) {
		}
		((TemplateManagerView) this.getView()).updateList(this.createList());
	}

	/**
	 * Rename template
	 * 
	 * @param obj
	 */

	public void renameTemplate(Object obj) {
		if (!(obj instanceof TemplateDescriptor))
			return;
		TemplateDescriptor td = (TemplateDescriptor) obj;
		String msg = Messages.getString("TemplateManager.0030" );
		// The input field is prefilled with the current name; a null result means the user
		// cancelled and nothing changes.
		Object result = JOptionPane.showInputDialog(this.getTopView(), msg, Messages.getString("TemplateManager.0031"),
				JOptionPane.QUESTION_MESSAGE, null, null, td.getDocumenttype());
		if (result != null) {
			String newName = (String) result;
			Database.renameTemplate(td, newName);
		}

	}

	/**
	 * Cancel
	 */

	public void cancel() {
		// A vetoed close is only printed, leaving the manager open.
		try {
			this.closeApplication();
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the JList contents for the view
	 */

	@Override
	public Object[] createList() {
		// In document-type mode templates are listed by the type's MIME type, whereas newTemplate
		// looks them up by meta ID; both modes filter by the current license type before sorter_
		// orders the array.
		TemplateDescriptor[] templates = null;
		if (type_ != null) {
			templates = Database.getTemplateDescriptorsByMimeType(type_.getMimeType(),
					LicenseManager.getLicenseType());
		} else if (_channelSetDocument != null) {
			templates = Database.getTemplateDescriptorsByChannelConfiguration(_channelSetDocument
					.getChannelSetConfiguration(), LicenseManager.getLicenseType());
		}
		sorter_.sort(templates);
		return (templates);
	}

	@Override
	protected boolean includeType(DocumentType type) {
		return true;
	}

	public static void open(PartOfModelHierarchy parent) {
		int ret = 0;
		if (ret != 0) {
			ArrayList<DocumentDescriptor> descrList = Database.getDescriptorSet().getDocumentDescriptors();
			ArrayList<DocumentDescriptor> usableDescrList = new ArrayList<DocumentDescriptor>();
			for (DocumentDescriptor dd : descrList) {
				DocumentType type = DocumentType.getTypeList().getByMetaID(dd.getMetaid());
				if (type.getCanChannelReport()) {
					usableDescrList.add(dd);
				}
			}

			DocumentDescriptor[] list = usableDescrList.toArray(new DocumentDescriptor[usableDescrList.size()]);
			MultiListDialog.initialize(MediTools.getSoleInstance().getView(), list, "Kanalsatz - Datensatzauswahl",
					"W\u00e4hlen Sie einen Datensatz aus, auf dessen Grundlage der Kanal-Bericht erstellt werden soll.");
			Object[] result = (Object[]) MultiListDialog.showDialog(null, null);
			if (result == null) {
				return;
			} else if (result.length != 1) {
				return;
			} else {
				parent.addApplicationToDesktop(new TemplateManager(parent, (DocumentDescriptor) result[0]));
			}
		} else {
			// Offers the reporting document types in a list dialog with the first one preselected;
			// a null result means cancel, otherwise a manager for the chosen type is added to the
			// parent's desktop.
			Object[] options = DocumentType.createReportingDocumentTypes();
			ListDialog.initialize(MediTools.getSoleInstance().getView(), options, Messages.getString("TemplateManager.0032"), Messages.getString("TemplateManager.0033"));
			DocumentType result = (DocumentType) ListDialog.showDialog(MediTools.getSoleInstance().getView(),
					options[0]);
			if (result == null) {
				return;
			}
			parent.addApplicationToDesktop(new TemplateManager(parent, result));
		}

	}

	/**
	 * Builds the same name, separator and version text as the newTemplate heading, and returns
	 * null when neither a type nor a channel-set document is set.
	 */
	public String getDocumentNameAndVersion() {
		String nameAndVersion = null;
		if (type_ != null) {
			nameAndVersion = type_.getName() + " " + Messages.getString("TemplateManager.0018")	+type_.getVersion();
		} else if (_channelSetDocument != null) {
			nameAndVersion = _channelSetDocument.getDocumentDescriptor().getDocumenttype() + " "
					+ Messages.getString("TemplateManager.0018") + _channelSetDocument.getDocumentDescriptor().getDocversion();
		}
		return nameAndVersion;
	}

}

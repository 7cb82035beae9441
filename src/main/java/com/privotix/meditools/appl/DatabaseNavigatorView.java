/*
 * Shows the clients and their documents as a Swing tree with three levels: a root, one node per
 * person and one child per document descriptor of that person. The view registers itself for
 * database updates and rebuilds the whole tree on the event thread, then selects the same person
 * or document again by its id. Each selection change enables or disables the model's menu commands
 * and passes the report flag through the model to the windows that follow the selection. The model
 * reads the selection through getSelectedPerson and getSelectedObject, and calls refresh and
 * removeSelection after it changes the database.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseUpdateEvent;
import com.privotix.meditools.database.DatabaseUpdateListener;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Ansicht des {@link DatabaseNavigatorModel}: Baum der Klienten mit ihren Dokumenten.
 */
public class DatabaseNavigatorView extends ApplicationView implements TreeSelectionListener, DatabaseUpdateListener
{
	private static final long serialVersionUID = 1L;

	private JTree tree_;

	/**
	 * Read from the properties once, when the view is built; after that only setHidePersonNames
	 * changes it, and the renderer reads it again at every paint.
	 */
	private boolean hidePersonNames_ = ApplProperties.getBooleanProperty("databaseNavigator.hidePersonNames"); //$NON-NLS-1$

	public DatabaseNavigatorView(ApplicationModel model)
	{
		super(model);
		tree_ = new JTree(createTreeModel());
		// With single selection, getLastSelectedPathComponent is the one selected node, and every
		// getter below relies on that.
		tree_.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree_.addTreeSelectionListener(this);
		tree_.setCellRenderer(new DefaultTreeCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
					boolean leaf, int row, boolean hasFocus)
			{
				Object o = ((DefaultMutableTreeNode) value).getUserObject();
				// Only person nodes are swapped for their id or formatted name; the root and
				// document nodes pass their own value to the default renderer.
				if (o instanceof PersonDescriptor)
					value = hidePersonNames_ ? ((PersonDescriptor) o).getId() : MTUtil.formatPatientNameFromPD((PersonDescriptor) o);
				return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			}
		});
		tree_.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e)
			{
				// A double click opens documents only, and it goes through the model's menu
				// dispatch, just like the menu command.
				if (e.getClickCount() == 2 && getSelectedObject() instanceof DocumentDescriptor)
					getModel().menuActionPerformed("openSelection"); //$NON-NLS-1$
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(tree_), BorderLayout.CENTER);
		// Registered per instance, so every view built this way receives database events until it
		// is removed as a listener.
		Database.addDatabaseUpdateListener(this);
	}

	/** Baum aus den Klienten und ihren Dokumenten */
	private static DefaultTreeModel createTreeModel()
	{
		// A person with no documents still gets a node, as a leaf; document order follows the list
		// the descriptor set returns for that person's id.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.getString("DatabaseNavigatorView.0000")); //$NON-NLS-1$
		for (PersonDescriptor pd : Database.getDescriptorSet().getPersonDescriptorList())
		{
			DefaultMutableTreeNode pn = new DefaultMutableTreeNode(pd);
			for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptorList(pd.getId()))
				pn.add(new DefaultMutableTreeNode(dd));
			root.add(pn);
		}
		return new DefaultTreeModel(root);
	}

	/** Baut den Baum nach einer Aenderung der Datenbank neu auf */
	public void databaseUpdated(DatabaseUpdateEvent event)
	{
		// The event may arrive on any thread, so the rebuild is queued onto the Swing event
		// thread, where tree models must be changed.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				refresh();
			}
		});
	}

	/** Baut den Baum aus der Datenbank neu auf; die Auswahl bleibt erhalten, soweit es sie noch gibt */
	public void refresh()
	{
		// The selection is read before setModel, because the new model drops it. It is found again
		// by id, since every node is new. The loop does not stop at a match, so if several nodes
		// match, the last one in depth-first order stays selected.
		Object sel = getSelectedObject();
		tree_.setModel(createTreeModel());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree_.getModel().getRoot();
		for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); sel != null && e.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (sameObject(node.getUserObject(), sel))
				tree_.setSelectionPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * Two values match only when both are persons with equal ids or both are documents with equal
	 * document ids; the root's label, or a mix of kinds, never matches.
	 */
	private static boolean sameObject(Object a, Object b)
	{
		if (a instanceof PersonDescriptor && b instanceof PersonDescriptor)
			return ((PersonDescriptor) a).getId().equals(((PersonDescriptor) b).getId());
		if (a instanceof DocumentDescriptor && b instanceof DocumentDescriptor)
			return ((DocumentDescriptor) a).getDocumentid().equals(((DocumentDescriptor) b).getDocumentid());
		return false;
	}

	/** Waehlt den Eintrag mit dem Objekt (Klient oder Dokument) */
	public void select(Object o)
	{
		// If o is null or matches no node, nothing is selected and the current selection is kept.
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree_.getModel().getRoot();
		for (java.util.Enumeration<?> e = root.depthFirstEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (sameObject(node.getUserObject(), o))
				tree_.setSelectionPath(new TreePath(node.getPath()));
		}
	}

	/** Der gewaehlte Klient bzw. der Klient des gewaehlten Dokuments oder null */
	public PersonDescriptor getSelectedPerson()
	{
		// For a selected document, this climbs to the person node above it; a selected root yields
		// null.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree_.getLastSelectedPathComponent();
		if (node != null && node.getUserObject() instanceof DocumentDescriptor)
			node = (DefaultMutableTreeNode) node.getParent();
		if (node != null && node.getUserObject() instanceof PersonDescriptor)
			return (PersonDescriptor) node.getUserObject();
		return null;
	}


	/** Der gewaehlte Klient (PersonDescriptor) bzw. das gewaehlte Dokument (DocumentDescriptor) oder null */
	public Object getSelectedObject()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree_.getLastSelectedPathComponent();
		return node == null ? null : node.getUserObject();
	}

	/** Entfernt den gewaehlten Eintrag aus dem Baum */
	public void removeSelection()
	{
		// The root has no parent, so it is never removed; removeNodeFromParent notifies the tree,
		// so no rebuild is needed.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree_.getLastSelectedPathComponent();
		if (node != null && node.getParent() != null)
			((DefaultTreeModel) tree_.getModel()).removeNodeFromParent(node);
	}

	/** Zeigt statt der Namen der Klienten ihre Kennung */
	public void setHidePersonNames(boolean hide)
	{
		hidePersonNames_ = hide;
		// Only the labels change and the tree structure stays the same, so a repaint lets the
		// renderer pick up the new flag.
		tree_.repaint();
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		// The event is never read, so the model can call this with null to push the current state
		// to a newly added listener.
		boolean isDocument = getSelectedObject() instanceof DocumentDescriptor;
		String[] cmds = { "openSelection", "deleteSelection", "renameSelection" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (String cmd : cmds)
			getModel().fireMenuChange(cmd, isDocument);
		// reports need an office program (MediTools.checkOfficePrograms, the preferences)
		String[] reportCmds = { "generateReport", "fastReport01", "fastReport02", "fastReport03" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (String cmd : reportCmds)
			getModel().fireMenuChange(cmd, isDocument && ApplProperties.getBooleanProperty("can.report")); //$NON-NLS-1$
		((DatabaseNavigatorModel) getModel()).fireSelectionChanged(isDocument && ApplProperties.getBooleanProperty("can.report")); //$NON-NLS-1$
		String[] personCmds = { "newDocument", "fastF066", "graphicBupReport", "graphicBupHistory" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (String cmd : personCmds)
			getModel().fireMenuChange(cmd, getSelectedPerson() != null);
		// Import, Export und Loeschen von Klienten nur mit Lizenz (Menue "Dokument" des Desktops)
		boolean licensed = LicenseManager.isLicensed();
		getModel().fireMenuChange("deletePatient", licensed && getSelectedPerson() != null); //$NON-NLS-1$
		getModel().fireMenuChange("exportDocument", licensed && getSelectedPerson() != null); //$NON-NLS-1$
		getModel().fireMenuChange("importDocument", licensed); //$NON-NLS-1$
		// Loeschen (Menue "Bearbeiten"): das gewaehlte Dokument, ein Klient nur mit Lizenz
		getModel().fireMenuChange("delete", isDocument || (licensed && getSelectedPerson() != null)); //$NON-NLS-1$
	}

	@Override
	public String defaultTitle()
	{
		return Messages.getString("DatabaseNavigatorView.0001"); //$NON-NLS-1$
	}

	@Override
	public Point initialLocation()
	{
		return new Point(0, 0);
	}

	@Override
	public Dimension initialDimension()
	{
		// Opens at 300 by 500 units, scaled by guiScale, in the top-left corner given by
		// initialLocation.
		return new Dimension(MediTools.guiScale(300), MediTools.guiScale(500));
	}
}

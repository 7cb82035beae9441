/*
 * Edits the context menu definition of the form fields: a DOM document whose root element holds
 * menu elements, which can nest, and item elements with a name and a text. A tree selection change
 * reaches selectionChanged, which enables or disables the edit commands. A command reaches
 * menuActionPerformed, which asks for values in a dialog, changes the document, saves it through
 * ContextMenuHolder and has the view rebuild its tree. One instance is shared from the first
 * getDefaultInstance call until the window closes.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.xml.gui.contextmenu.ContextMenuHolder;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Bearbeitung der Kontextmenues (Textbausteine) der Formularfelder. Die Kommandos des Menues
 * "Bearbeiten" (Eintrag/Menue einfuegen, bearbeiten, loeschen) wirken auf sein Fenster; jede
 * Aenderung wird sofort gespeichert (ContextMenuHolder), die Formularfelder zeigen sie beim
 * naechsten Oeffnen ihres Kontextmenues.
 */
public class MenuConfigurator extends ApplicationModel
{
	private static MenuConfigurator _defaultInstance = null;

	private Document _document;

	public static MenuConfigurator getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
			_defaultInstance = new MenuConfigurator(model);
		return _defaultInstance;
	}

	protected MenuConfigurator(PartOfModelHierarchy model)
	{
		super(model);
		// When no definition is stored yet, an empty document holding just the root element is
		// used. A parser that cannot be configured ends in a RuntimeException.
		_document = ContextMenuHolder.getMenuDocument();
		if (_document == null)
		{
			try
			{
				_document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			_document.appendChild(_document.createElement(ContextMenuHolder.ROOT));
		}
	}

	public Document getDocument()
	{
		return _document;
	}

	@Override
	public ApplicationView createView()
	{
		return new MenuConfiguratorView(this);
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		Hashtable<String, Boolean> ht = new Hashtable<String, Boolean>();
		// At the start nothing is selected, so only selectAll and the two plain inserts, which
		// then append to the root, are enabled.
		String[] cmds = { "selectAll", "insertItem", "insertMenu", "insertItemSub", "insertMenuSub", "editItem", "deleteItem", "delete" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		for (String cmd : cmds)
			ht.put(cmd, Boolean.valueOf(cmd.equals("selectAll") || cmd.equals("insertItem") || cmd.equals("insertMenu"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return ht;
	}

	@Override
	public void menuActionPerformed(String cmd)
	{
		if (!getMenuCommandList().containsKey(cmd))
			return;
		MenuConfiguratorView view = (MenuConfiguratorView) getView();
		Element[] selected = view.getSelectedElements();
		// An element is used as the target only when exactly one is selected; with none or
		// several, inserts go to the end of the root menu.
		Element sel = selected.length == 1 ? selected[0] : null;
		if (cmd.equals("selectAll")) //$NON-NLS-1$
			view.selectAll();
		else if (cmd.startsWith("insert")) //$NON-NLS-1$
		{
			// The two menu commands create a menu and the two item commands an item. The new
			// element enters the document only if the dialog is confirmed.
			Element e = _document.createElement(cmd.startsWith("insertMenu") ? ContextMenuHolder.MENU : ContextMenuHolder.ITEM); //$NON-NLS-1$
			if (edit(e))
				insert(e, sel, cmd.endsWith("Sub")); //$NON-NLS-1$
		}
		else if (cmd.equals("editItem")) //$NON-NLS-1$
		{
			// On confirm the changed element is saved and selected again after the refresh.
			if (sel != null && edit(sel))
				save(sel);
		}
		else
			delete(selected);
	}

	/** Fuegt e hinter sel ein, als Unterelement in sel (sub) oder ohne Auswahl am Ende des Menues. */
	public void insert(Element e, Element sel, boolean sub)
	{
		Element root = _document.getDocumentElement();
		// With sub and a target, the element becomes the target's last child. With the root or no
		// target, it becomes the root's last child. Otherwise it follows the target among its
		// siblings; a null next sibling makes insertBefore append, so inserting after a menu's
		// last entry puts the new entry at the end of that menu.
		if (sub && sel != null)
			sel.appendChild(e);
		else if (sel == null || sel == root)
			root.appendChild(e);
		else
			sel.getParentNode().insertBefore(e, sel.getNextSibling());
		save(e);
	}

	public void delete(Element[] elements)
	{
		// The root is never removed, and elements without a parent are skipped. A selected child
		// of a selected menu is also removed from that menu, which changes nothing further in the
		// document.
		for (Element e : elements)
			if (e != _document.getDocumentElement() && e.getParentNode() != null)
				e.getParentNode().removeChild(e);
		// Saving with null leaves nothing selected in the rebuilt tree.
		save(null);
	}

	/** Fragt Name (und Text eines Eintrags) ab; false bei Abbruch oder leerem Namen */
	private boolean edit(Element e)
	{
		boolean isItem = e.getTagName().equals(ContextMenuHolder.ITEM);
		JTextField name = new JTextField(e.getAttribute("name"), 30); //$NON-NLS-1$
		JTextField text = new JTextField(e.getAttribute("text"), 30); //$NON-NLS-1$
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(new JLabel(Messages.getString("MenuConfigurator.0001"))); //$NON-NLS-1$
		panel.add(name);
		if (isItem)
		{
			panel.add(new JLabel(Messages.getString("MenuConfigurator.0002"))); //$NON-NLS-1$
			panel.add(text);
		}
		// Cancel, or a name that is blank after trimming, leaves the element unchanged. The name
		// is stored trimmed, so "  Gruss " becomes "Gruss", while the text is kept as typed.
		if (MTUtil.showConfirmDialog(getView(), panel, Messages.getString("MenuConfigurator.0000"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION //$NON-NLS-1$
				|| name.getText().trim().length() == 0)
			return false;
		e.setAttribute("name", name.getText().trim()); //$NON-NLS-1$
		if (isItem)
			e.setAttribute("text", text.getText()); //$NON-NLS-1$
		return true;
	}

	private void save(Element select)
	{
		try
		{
			// A failed save is reported, but the tree is still rebuilt from the in-memory
			// document, so it shows the change either way.
			ContextMenuHolder.save(_document);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			MTUtil.showMessageDialog(getView(), ex.getMessage(), Messages.getString("MenuConfigurator.0000"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
		}
		if (getView() != null)
			((MenuConfiguratorView) getView()).refresh(select);
	}

	/** Schaltet die Kommandos nach der Auswahl im Baum */
	void selectionChanged(Element[] selected)
	{
		boolean one = selected.length == 1;
		boolean hasRoot = false;
		for (Element e : selected)
			hasRoot |= e == _document.getDocumentElement();
		// With an empty selection, one is false and selected[0] is never read. Sub-inserts need
		// exactly one selected element that is not an item.
		fireMenuChange("insertItemSub", one && !selected[0].getTagName().equals(ContextMenuHolder.ITEM)); //$NON-NLS-1$
		fireMenuChange("insertMenuSub", one && !selected[0].getTagName().equals(ContextMenuHolder.ITEM)); //$NON-NLS-1$
		fireMenuChange("editItem", one && !hasRoot); //$NON-NLS-1$
		// The root does not count as deletable. Root plus one item gives 2 > 1 and enables
		// deleting; the root alone gives 1 > 1 and disables it.
		fireMenuChange("deleteItem", selected.length > (hasRoot ? 1 : 0)); //$NON-NLS-1$
		fireMenuChange("delete", selected.length > (hasRoot ? 1 : 0)); //$NON-NLS-1$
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

	/**
	 * Fenster mit dem Baum der Kontextmenues: Menues mit ihrem Namen, Eintraege als "Name: Text".
	 */
	static class MenuConfiguratorView extends ApplicationView
	{
		private static final long serialVersionUID = 1L;

		private JTree _tree = new JTree();

		MenuConfiguratorView(MenuConfigurator model)
		{
			super(model);
			_tree.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
			// Each selection change is passed to the model as the current array of selected
			// elements.
			_tree.addTreeSelectionListener(e -> model.selectionChanged(getSelectedElements()));
			getContentPane().add(new JScrollPane(_tree));
			refresh(null);
		}

		/** Baut den Baum aus der Menuedefinition neu auf und waehlt select aus */
		void refresh(Element select)
		{
			Element root = ((MenuConfigurator) getModel()).getDocument().getDocumentElement();
			ArrayList<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
			// The model asks each node whether it allows children, so an empty menu still shows as
			// a folder and items show as leaves.
			_tree.setModel(new javax.swing.tree.DefaultTreeModel(createNode(root, nodes), true));
			// getRowCount grows as rows expand, so the loop also opens nested menus and ends with
			// every row visible.
			for (int i = 0; i < _tree.getRowCount(); i++)
				_tree.expandRow(i);
			// Nodes are matched by identity with the element to select. Null matches no node,
			// because every node holds an element.
			for (DefaultMutableTreeNode n : nodes)
				if (n.getUserObject() == select)
					_tree.setSelectionPath(new TreePath(n.getPath()));
		}

		private DefaultMutableTreeNode createNode(final Element e, ArrayList<DefaultMutableTreeNode> nodes)
		{
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(e)
			{
				private static final long serialVersionUID = 1L;

				public String toString()
				{
					if (e.getTagName().equals(ContextMenuHolder.ITEM))
						return e.getAttribute("name") + ": " + e.getAttribute("text"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					// The root is shown with the window title, menus with their name.
					return e.getParentNode() instanceof Document ? defaultTitle() : e.getAttribute("name"); //$NON-NLS-1$
				}
			};
			node.setAllowsChildren(!e.getTagName().equals(ContextMenuHolder.ITEM));
			nodes.add(node);
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					node.add(createNode((Element) n, nodes));
			return node;
		}

		Element[] getSelectedElements()
		{
			TreePath[] paths = _tree.getSelectionPaths();
			// No selection yields an empty array, never null.
			Element[] result = new Element[paths == null ? 0 : paths.length];
			for (int i = 0; i < result.length; i++)
				result[i] = (Element) ((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject();
			return result;
		}

		void selectAll()
		{
			// Selects every visible row. After refresh all menus are expanded, so this covers the
			// whole tree unless the user has collapsed some.
			_tree.setSelectionInterval(0, _tree.getRowCount() - 1);
		}

		@Override
		public String defaultTitle()
		{
			return Messages.getString("MenuConfigurator.0000"); //$NON-NLS-1$
		}

		@Override
		public Point initialLocation()
		{
			return new Point(MediTools.guiScale(40), MediTools.guiScale(40));
		}

		@Override
		public Dimension initialDimension()
		{
			return new Dimension(MediTools.guiScale(400), MediTools.guiScale(400));
		}
	}
}

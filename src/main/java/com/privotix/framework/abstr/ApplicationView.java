/*
 * Base internal frame for a view bound to an ApplicationModel. The model-taking constructor stores
 * the model, places and sizes the frame from per-class properties or subclass defaults, and
 * attaches the model's frame listener. Focus and caret events on text fields record the focused
 * text component and report whether copy, cut and paste are possible to the model through
 * fireMenuChange. Context menus are built by CxListener from matching items of the desktop menu
 * bar. Each CxListener is registered as a mouse listener on a component and as a menu change
 * listener on the model, and is removed from the model on close or through removeCxListener.
 */
package com.privotix.framework.abstr;

import com.privotix.framework.Desktop;
import com.privotix.framework.DesktopView;
import com.privotix.framework.menux2.DynJMenu;
import com.privotix.framework.menux2.DynJMenuBar;
import com.privotix.framework.menux2.DynJMenuItem;
import com.privotix.framework.menux2.MenuChangeEvent;
import com.privotix.framework.menux2.MenuChangeListener;
import com.privotix.utilities.ApplProperties;
import com.privotix.utilities.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.JTextComponent;

/**
 * Generic superclass representing a view that shows
 * some abstract data contents.
 */
public abstract class ApplicationView extends JInternalFrame implements FocusListener, CaretListener
{
	protected ApplicationModel model_ = null;
	protected ApplicationView parentView_ = null;
	protected MyActionListener actionListener_ = new MyActionListener();
	/**
	 * Set by focusGained only when a text component gains focus; copy, cut and paste do nothing
	 * while it is null.
	 */
	protected JTextComponent focusedTextComponent_ = null;
	public DynJMenuItem windowMenuEntry_ = null;
		
	/**
	 * Every CxListener created by addCxListener, kept so doDefaultCloseAction can unregister them
	 * from the model.
	 */
	protected ArrayList cxListeners_ = new ArrayList();
/**
 * ApplicationView constructor
 */
public ApplicationView() {
	super();
	
}


/**
 * ApplicationView constructor
 */
public ApplicationView(ApplicationModel md) {
	super();
	
	// The model must be set before initialize, which reads its class id to look up the stored
	// geometry.
	setModel(md);
	initialize();
	addInternalFrameListener(md.getFrameListener());
}


public abstract String defaultTitle(); 


/**
 * Fallback location and size, used when usesAlwaysDefaults is true, when a stored value is
 * missing, or when parsing fails.
 */
public abstract Point initialLocation();

public abstract Dimension initialDimension();

/**
 * Return the component to print.
 */
public JComponent getPrintingComponent() {
	return null;
}


public boolean usesAlwaysDefaults() {
	return false;
}


public boolean shouldAutomaximize() {
	return false;
}


protected void initialize() {
	
	
	Point p = null;
	Dimension d = null;

	// Find properties in cfg-file

	
	if (usesAlwaysDefaults()) {
		p = initialLocation();
		d = initialDimension();
	}
	else {

		// Keys are the class id plus ".x", ".y", ".w" and ".h". Location and size fall back
		// independently, so a stored x and y without w keeps the stored point but uses the default
		// dimension.
		String clsId = getModel().getClassId();
	
		String x = ApplProperties.getProperty(clsId + ".x");
		String y = ApplProperties.getProperty(clsId + ".y");
		String w = ApplProperties.getProperty(clsId + ".w");
		String h = ApplProperties.getProperty(clsId + ".h");
	
		try {
			if (x == null || y == null) {
				p = initialLocation();
			}
			else {
				p = new Point(Integer.parseInt(x), Integer.parseInt(y));
			}
	
			if (w == null || h == null) {
				d = initialDimension();
			}
			else {
				d = new Dimension(Integer.parseInt(w), Integer.parseInt(h));
			}
		}
		
		catch (Exception e) {
			// One non-numeric value discards both the stored location and the stored size.
			e.printStackTrace();
			p = initialLocation();
			d = initialDimension();
		}
	}
	

	// Fault tolerance
	if (p.x < 0) p.x = 0;
	// Clamping, for example: a stored point of (-20, 10) becomes (0, 10), and a size of 30x400
	// becomes 50x400.
	if (p.y < 0) p.y = 0;
	if (d.width < 50) d.width = 50;
	if (d.height < 50) d.height = 50;

	// Set component properties
	setTitle(defaultTitle());
	setResizable(true);
	setClosable(true);
	setMaximizable(true);
	setIconifiable(true);

	setLocation(p);
	// Only the preferred size is set here; no explicit size is applied.
	setPreferredSize(d);
	
	// The icon is looked up relative to the concrete subclass. For example, a class named FooView
	// loads images/FooView.gif from its own package, and without that resource the frame keeps its
	// default icon.
	String path = "images/"+Util.getClassNameWithoutPackage(getClass())+".gif";
	URL imageUrl = getClass().getResource(path);
	if (imageUrl != null) {
		setFrameIcon(new ImageIcon(imageUrl));
	}
		
	updateUI();
}


public ApplicationModel getModel() { return model_; }


public void setModel(ApplicationModel model) {
	model_= model;
}


/**
 * Returns null when the root model is not a Desktop; CxListener's constructor dereferences this
 * result, so addCxListener needs a Desktop root.
 */
public DesktopView getTopView() {
	PartOfModelHierarchy root = getModel().getRootModel();
	DesktopView topView = null;
	if (root instanceof Desktop) {
		topView = ((Desktop) root).getView();
	}
	
	return topView;	
}


public MyActionListener getActionListener() {	
	return actionListener_;	
}


public class MyActionListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {	
		// Only "closeFrame" is handled. Closing also needs the model's permission and can still be
		// vetoed during setClosed.
		if (e.getActionCommand().equals("closeFrame")) {


			try {
				if (getModel().isClosingAllowed())
					setClosed(true);
			}
			catch (PropertyVetoException exc) {
				System.out.println("##Error: Frame is not allowed to be closed.");
				exc.printStackTrace();
			}
		}
	}
}


public void setDirty() {
	getModel().setDirty();
}


public void clearDirty() {	
}


public void copy() {
	if (focusedTextComponent_ != null)
		focusedTextComponent_.copy();
}


public void cut() {
	if (focusedTextComponent_ != null)
		focusedTextComponent_.cut();
}


public void paste() {
	if (focusedTextComponent_ != null)
		focusedTextComponent_.paste();
}


public void caretUpdate(CaretEvent e) {

	if (focusedTextComponent_ == null) return;

	// Runs only after focusGained has recorded a text component; before that, caret moves send no
	// menu updates.
	Transferable clipContents = focusedTextComponent_.getToolkit().getSystemClipboard().getContents(this);

	// A selection exists when mark and dot differ; for example, mark 3 and dot 7 select four
	// characters.
	boolean canCopy  = e.getMark() != e.getDot();

	// Paste needs text on the clipboard and an editable field; cut needs both a selection and an
	// editable field.
	boolean canPaste = (clipContents != null &&
					    clipContents.isDataFlavorSupported(DataFlavor.stringFlavor) && 
			            focusedTextComponent_.isEditable());
	
	boolean canCut   = canCopy && focusedTextComponent_.isEditable();

	getModel().fireMenuChange("copy",  canCopy );
	getModel().fireMenuChange("cut",   canCut  );
	getModel().fireMenuChange("paste", canPaste);

}


public void focusGained(FocusEvent e) {

	Component c = e.getComponent();

	try {
		// Cleared first so that, if the cast below fails for a non-text component, the previously
		// focused field is forgotten and clipboard actions become no-ops.
		focusedTextComponent_ = null;
		focusedTextComponent_ = (JTextComponent)c; // throws ClassCastException for non-text components
		Transferable clipContents = focusedTextComponent_.getToolkit().getSystemClipboard().getContents(this);

		// With no caret event at hand, a selection is detected from the selected text.
		boolean canCopy  = focusedTextComponent_.getSelectedText() != null;

		boolean canPaste = (clipContents != null &&
					        clipContents.isDataFlavorSupported(DataFlavor.stringFlavor) && 
				            focusedTextComponent_.isEditable());
		
		boolean canCut   = canCopy && focusedTextComponent_.isEditable();

		getModel().fireMenuChange("copy",  canCopy );
		getModel().fireMenuChange("cut",   canCut  );
		getModel().fireMenuChange("paste", canPaste);
	}
	catch (ClassCastException cce) {}
}


public void doDefaultCloseAction() {
	// Please leave this model check here for additional check!
	if (getModel().isClosingAllowed()) {
		for (int i = 0; i < cxListeners_.size(); i++)
			getModel().removeListener(MenuChangeListener.class, (CxListener)cxListeners_.get(i));
		super.doDefaultCloseAction();
	}
}


public void focusLost(FocusEvent e) {
}


/**
 * The elements are action commands to copy from the desktop menu bar. Popup items follow the menu
 * bar's order, not the order of this array.
 */
public void addCxListener(Component c, String[] elements) {

	ArrayList li = new ArrayList();
	
	for (int i = 0; i < elements.length; i++) {
		li.add(elements[i]);
	}

	CxListener l = new CxListener(this, c, li);

	getModel().addListener(MenuChangeListener.class, l);
	// One object shows the popup on mouse events and mirrors enable states from model menu
	// changes.
	c.addMouseListener(l);
	cxListeners_.add(l);
}

public void removeCxListener(Component c) {

	ArrayList foundCxListeners = new ArrayList();

	// remove matches from global list and put into separate
	// list of found elements to delete them in next step
	for(ListIterator iter = cxListeners_.listIterator();
				     iter.hasNext();)
	{
		CxListener cxl = (CxListener)iter.next();
		// Matched by identity, so every listener registered for this component is removed.
		if (cxl.component == c) {
			foundCxListeners.add(cxl);
		}
	}

	// go through previously found matches and
	// remove their occurrence in other
	// list members as well
	for(ListIterator iter = foundCxListeners.listIterator();
				     iter.hasNext();)
	{
		CxListener cxl = (CxListener)iter.next();
		cxListeners_.remove(cxl);
		c.removeMouseListener(cxl);
		getModel().removeListener(MenuChangeListener.class, cxl);
	}
}


/**
 * The table maps action commands to Boolean enable flags; items whose command is absent keep their
 * state.
 */
public void updateCxListeners(Hashtable menuCommandList) {
	for (int i = 0; i < cxListeners_.size(); i++) {
		CxListener l = (CxListener)cxListeners_.get(i);
		l.updateMenuStates(menuCommandList);
	}
}


/**
 * Popup menu built from copies of desktop menu items. Each copy shares the original's action
 * listeners, so choosing it fires the same actions.
 */
static class CxListener extends MouseAdapter implements MenuChangeListener {

	ArrayList elements = null;
	JMenu menu = null;
	Component component = null;

	final ApplicationView ownerView;

	
	public CxListener(ApplicationView view, Component comp, ArrayList elements) {
		super();

		ownerView = view;

		menu = new JMenu();
		this.component = comp;

		DynJMenuBar mb = view.getTopView().getDynMenuBar();
		for (int i = 0; i < mb.getMenuCount(); i++) {
			DynJMenu m = (DynJMenu)mb.getMenu(i);
			// c counts items copied since the last separator, so a separator appears only after at
			// least one copied item. For example, with items A, separator, B where only B matches,
			// the popup gets B followed by one separator.
			int c = 0;
			for (int j = 0; j < m.getMenuComponentCount(); j++) {
				Component mi = m.getMenuComponent(j);
				
				if ((mi instanceof JMenuItem) && elements.indexOf(((JMenuItem)mi).getActionCommand()) > -1) {

					JMenuItem jmi = (JMenuItem)mi;
					JMenuItem pmi = new JMenuItem(jmi.getText());
					pmi.setActionCommand(jmi.getActionCommand());
					// The enable state is copied once here; later changes arrive through
					// menuChanged or updateMenuStates.
					pmi.setEnabled(jmi.isEnabled());
			
					for (int k = 0; k < jmi.getActionListeners().length; k++) {
						pmi.addActionListener(jmi.getActionListeners()[k]);
					}

					menu.add(pmi);

					c++;
				}
				if ((mi instanceof JSeparator) && c > 0)
				{ menu.addSeparator(); c=0; }
			}
			if (c > 0)
				menu.addSeparator();				
		}
		
		// Removes the separator left behind by the last group that contributed items.
		if (menu.getMenuComponentCount() > 0 && menu.getMenuComponent(menu.getMenuComponentCount() - 1) instanceof JSeparator)
			menu.remove(menu.getMenuComponent(menu.getMenuComponentCount() - 1));
	}

	// the popup trigger comes with the press on some systems (Linux), with the release on others
	public void mousePressed(MouseEvent e) {
		mouseReleased(e);
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			// The coordinates are relative to the component whose mouse event fired, which is the
			// component the popup is shown on.
			displayContextMenu(e.getX(), e.getY());
		}
	}


	public void menuChanged(MenuChangeEvent e) {
		changeMenuState(e.getCommand(), e.getEnabled());
	}


	/**
	 * Every item whose action command equals the command is switched; separators are skipped.
	 */
	public void changeMenuState(String command, boolean state) {
		for (int i = 0; i < menu.getMenuComponentCount(); i++) {
			Component mi = menu.getMenuComponent(i);
	
			if (
				(mi instanceof JMenuItem)
				&& ((JMenuItem)mi).getActionCommand().equals(command)
			) {
				((JMenuItem)mi).setEnabled(state);
			}
		}
	}


	public void updateMenuStates(Hashtable menuCommandList) {

		for (int i = 0; i < menu.getMenuComponentCount(); i++) {

			Component mi = menu.getMenuComponent(i);

			if (mi instanceof JMenuItem) {
				String key = ((JMenuItem)mi).getActionCommand();

				// Values must be Boolean; any other type makes the cast throw a
				// ClassCastException.
				if (menuCommandList.containsKey(key)) {
					((JMenuItem)mi).setEnabled(((Boolean)menuCommandList.get(key)).booleanValue());
				}
			}
		}

	}

	
	protected void displayContextMenu(int x, int y)
	{
		menu.getPopupMenu().show(component, x, y);
	}	
}
}

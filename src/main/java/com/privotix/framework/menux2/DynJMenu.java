/*
 * Swing menu whose dynamic items are enabled per action command from a table, and which shows a
 * disabled placeholder item while it holds no real items. The constructor strips the mnemonic
 * marker and adds the placeholder. The overridden add removes the placeholder on the first real
 * item, and the overridden remove puts it back when the menu becomes empty. merge and cleanUp
 * change only dynamic DynJMenuItem children, while the lookup and change methods scan the direct
 * children by action command.
 */
package com.privotix.framework.menux2;

import com.privotix.meditools.Messages;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class DynJMenu extends JMenu implements DynJMenuElement {

    private static final long serialVersionUID = -7020464276616191158L;

    /**
     * Placeholder shown while the menu is empty; add and remove compare against this exact
     * instance.
     */
    private JMenuItem emptyItem_ = null;

    /**
     * Updated only by the overridden add and remove, so items inserted or removed by other means
     * leave it stale.
     */
    private boolean isEmpty_ = true;

    private boolean isStatic_ = false;

    /**
     * constructor
     *
     * @param menuitem java.lang.String, an '&' marks the mnemonic character
     */
    public DynJMenu(String menuitem, boolean stat) {
        super();
        // Example: "&File" gives pos 0, mnemonic 'F' and text "File". A trailing '&' is kept in
        // the text and sets no mnemonic, and only the first '&' is handled.
        int pos = menuitem.indexOf('&');
        if (pos != -1 && pos < menuitem.length() - 1) {
            Character c = Character.toUpperCase(menuitem.charAt(pos + 1));
            menuitem = menuitem.substring(0, pos) + menuitem.substring(pos + 1);
            setMnemonic((int) c);
        }
        setText(menuitem);
        this.setStatic(stat);
        emptyItem_ = new DynJMenuItem("(" + Messages.getString("DynJMenu.0001") + ")", true);
        emptyItem_.setEnabled(false);
        isEmpty_ = true;
        // Passes through the overridden add; because the item is the placeholder itself, it is not
        // removed and isEmpty_ stays true.
        this.add(emptyItem_);
    }

    /**
     * enables the dynamic items according to the given command list
     *
     * @param menComList menu com list, tells which action is allowed
     */
    public void merge(Hashtable<?, ?> menComList) {
        int loop;

        // A null table leaves every item's state as it is.
        if (menComList == null) {
            return;
        }

        Component v[] = getMenuComponents();
        Component c;
        for (loop = 0; loop < v.length; loop++) {
            c = v[loop];
            if (c instanceof DynJMenuItem) {
                DynJMenuItem m = (DynJMenuItem) c;
                String actCom = m.getActionCommand();
                if (m.isDynamic()) {
                    if (menComList.containsKey(actCom)) {
                        // Values must be Boolean: any other type throws ClassCastException, and
                        // null fails on unboxing. Example: with {"open"=false}, a dynamic "open"
                        // item is disabled, and a dynamic "save" item that is absent from the
                        // table is disabled too.
                        m.setEnabled((Boolean) menComList.get(actCom));
                    } else {
                        m.setEnabled(false);
                    }
                }
            }
        }

    }

    /**
     * sets the item to static (needed for merge)
     *
     * @param stat boolean
     */
    public void setStatic(boolean stat) {
        this.isStatic_ = stat;
    }

    /**
     * is the item static (needed for merge)
     *
     * @return boolean
     */
    public boolean isStatic() {
        return isStatic_;
    }

    /**
     * is the item dynamic (needed for merge)
     *
     * @return boolean
     */
    public boolean isDynamic() {
        return !isStatic_;
    }

    public void changeItem(String name, boolean b) {
        Component v[] = getMenuComponents();
        Component c;
        for (int loop = 0; loop < v.length; loop++) {
            c = v[loop];
            if (c instanceof DynJMenuItem) {
                DynJMenuItem m = (DynJMenuItem) c;
                // Changes every matching item, static or dynamic, not just the first.
                if (m.getActionCommand().equals(name)) {
                    m.setEnabled(b);
                }
            }
        }
    }

    public void changeItemTitle(String name, String newT) {
        Component v[] = getMenuComponents();
        Component c;
        for (int loop = 0; loop < v.length; loop++) {
            c = v[loop];
            if (c instanceof DynJMenuItem) {
                DynJMenuItem m = (DynJMenuItem) c;
                if (m.getActionCommand().equals(name)) {
                    m.setText(newT);
                }
            }
        }
    }

    public JMenuItem getItemFromName(String name) {
        Component v[] = getMenuComponents();
        Component c;
        for (int loop = 0; loop < v.length; loop++) {
            c = v[loop];
            if (c instanceof JMenuItem) {
                JMenuItem m = (JMenuItem) c;
                // Matches any direct JMenuItem, the placeholder included. Swing falls back to the
                // item text when no action command is set, so such items match by their text.
                if (m.getActionCommand().equals(name)) {
                    return m;
                }
            }
        }
        return null;
    }

    public void cleanUp() {
        Component v[] = getMenuComponents();
        Component c;
        for (int loop = 0; loop < v.length; loop++) {
            c = v[loop];
            // Casts every child to DynJMenuElement, so the menu must contain only such elements;
            // separators are added as DynJMenuSeparator for this reason.
            if (((DynJMenuElement) c).isDynamic()) {
                if (c instanceof DynJMenuItem) {
                    ((DynJMenuItem) c).setEnabled(false);
                }
            }
        }
    }

    /**
     * inserts a separator at the given position
     */
    public void addSeparator(boolean stat, int i) {
        // Inserts straight into the popup, bypassing add, so the placeholder stays and isEmpty_ is
        // unchanged.
        getPopupMenu().insert(new DynJMenuSeparator(stat), i);
    }

    /**
     * returns the index of a menu-element, or -1 if it is not in this menu
     */
    protected int getIndex(DynJMenuItem i) {
        // Compares by identity and scans the children in order.
        int retValue = -1;
        for (int loop = 0; loop < getMenuComponentCount(); loop++) {
            if (getMenuComponent(loop) == i) {
                retValue = loop;
                break;
            }
        }
        return retValue;
    }

    /**
     * is the list empty
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return isEmpty_;
    }

    public JMenuItem add(JMenuItem item) {
        // Runs remove(emptyItem_) on every real add. The overridden remove does not re-add the
        // placeholder because the removed item is the placeholder itself.
        if (item != emptyItem_) {
            this.remove(emptyItem_);
            isEmpty_ = false;
        }
        // Gives numbered items a back-reference to this menu before they are attached.
        if (item instanceof NumberedDynJMenuItem) {
            ((NumberedDynJMenuItem) item).setMenu(this);
        }
        return super.add(item);
    }

    public void remove(JMenuItem item) {
        super.remove(item);
        // Example: removing the only item "A" leaves 0 children, so the placeholder returns and
        // isEmpty_ becomes true. Removing the placeholder itself never re-adds it, which keeps add
        // from looping.
        if (getMenuComponentCount() == 0 && item != emptyItem_) {
            this.add(emptyItem_);
            isEmpty_ = true;
        }
    }
}

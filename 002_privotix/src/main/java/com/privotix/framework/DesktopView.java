/*
 * Main window that hosts each application's internal frame in a scrollable desktop pane, together
 * with a rebuildable menu bar and an optional toolbar. Every frame added through addView gets the
 * shared frame listener. When a frame is activated, the listener tells the Desktop model which
 * application is selected and merges that model's command table into the menu bar. On deactivation
 * it clears the selection and cleans the menu bar. Each frame also gets a numbered entry in the
 * "Fenster" menu. Menu change events only affect the menu when they come from the currently
 * selected application.
 */
package com.privotix.framework;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.menux2.DynJMenu;
import com.privotix.framework.menux2.DynJMenuBar;
import com.privotix.framework.menux2.DynJMenuItem;
import com.privotix.framework.menux2.MenuChangeEvent;
import com.privotix.framework.menux2.MenuChangeListener;
import com.privotix.framework.menux2.NumberedDynJMenuItem;
import com.privotix.utilities.Util;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Darstellung der Applikation als Framework mit internen Frames
 */

public class DesktopView extends JFrame implements MenuChangeListener {

  protected JDesktopPane desktop_;
  protected Desktop model_;
  /**
   * One listener instance is shared by every added view; it reaches back through model_ and
   * menuBar_, so both must be set before any frame is activated.
   */
  protected MyFrameListener frameListener_ = new MyFrameListener(this);
  protected String title_;
  protected DynJMenuBar menuBar_;
  protected JToolBar toolBar_;
  protected boolean automaximize_ = false;

  public DesktopView(Desktop model, String tl, Object[][][] menuDescr, Hashtable baseList, ArrayList shortcutList) {
    super(tl);
    model_ = model;
    title_ = tl;

    // The pane is wrapped in a JScrollPane below, so internal frames outside the visible area can
    // be reached by scrolling.
    desktop_ = new ScrollableDesktopPane();

    desktop_.setDesktopManager(new DefaultDesktopManager());
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(desktop_), BorderLayout.CENTER);

    // Builds menuBar_ and, if there are shortcuts, the toolbar; the content pane needs its
    // BorderLayout first because the toolbar goes into NORTH.
    setMenuBar(menuDescr, model, baseList, shortcutList);

    //application icon
    String path = new StringBuffer("images/").append(Util.getClassNameWithoutPackage(getClass())).append(".gif").toString();
    // The icon is looked up relative to the runtime class under images/ with a .gif suffix, so
    // each subclass looks for its own file; if the resource is missing, the frame keeps the
    // default icon.
    URL imageUrl = getClass().getResource(path);
    if (imageUrl != null)
      setIconImage(loadImage(imageUrl));
  }

  /** Methode zum (Neu-)Setzen der JMenuBar
   * @param menuDescr   Beschreibung der statischen Menüstruktur
   * @param model       Referenz auf das Model, das bei ActionEvents reagiert
   * @param baseList    Liste mit Basis-Kommandos, die dauerhaft existieren
   * @param shortcutList  Liste mit Kommandonummern (für die Toolbar)
   */
  public void setMenuBar(Object[][][] menuDescr, Desktop model, Hashtable baseList, ArrayList shortcutList) {
    menuBar_ = new DynJMenuBar(menuDescr, model, baseList, shortcutList);
    setJMenuBar(menuBar_);
    // The previous toolbar is taken off the content pane before a new one is added, so repeated
    // calls do not stack toolbars in NORTH; with a null shortcutList no new toolbar is added.
    if (toolBar_ != null)
      getContentPane().remove(toolBar_);
    if (shortcutList != null) {
      toolBar_ = menuBar_.getToolBar();
      toolBar_.setName("Symbolleiste");
      toolBar_.setBorder(null);
      // Fixed preferred size of 200 by 35 pixels; BorderLayout uses only its height in NORTH, so
      // the bar still spans the full width.
      toolBar_.setPreferredSize(new Dimension(200, 35));
      toolBar_.setFloatable(false);
      getContentPane().add(toolBar_, BorderLayout.NORTH);
    }
    menuBar_.updateUI();
  }

  public DynJMenuBar getDynMenuBar() {
      return menuBar_;
  }


  /** Setzt die Anwendungfenster bei Initialisierung auf maximale Ausdehnung
   *  Die Property automaximize wird nicht zurückgesetzt, wenn ein Fenster
   *  verkleinert wird, damit die nachfolgenden auch wieder im Maximum öffnen.
   *
   * @param automax   Flag, das autom. maximieren kontrolliert
   */
  public void setAutoMaximize(boolean automax) {
    automaximize_ = automax;
  }
  public boolean getAutoMaximize() {
    return automaximize_;
  }

  /**
   * Methode zum Hinzufügen einer neuen Anwendung
   * (passende Subklasse von ApplicationView) auf dem Desktop
   *
   * @param applFrame  Referenz auf die Anwendung, die hinzugefügt werden soll
   */
  public void addView(ApplicationView applFrame)  {

    // The listener is registered before setSelected, so the activation fired by that call already
    // merges this model's menu commands; DISPOSE_ON_CLOSE makes closing the frame dispose it.
    applFrame.addInternalFrameListener(frameListener_);
    applFrame.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
    desktop_.add(applFrame);                                              // Das InternalFrame erzeugen und anzeigen
    applFrame.toFront();
    // setSelected and setMaximum can throw PropertyVetoException; any exception is printed and the
    // remaining steps are skipped, so a vetoed selection leaves the frame unpacked, hidden and
    // without a window-menu entry.
    try {
      applFrame.setSelected(true);
      applFrame.pack();
      applFrame.setVisible(true);
      addWindowTitle(applFrame);
      // Maximizes only when the desktop-wide flag is on and the view itself agrees.
      if (automaximize_ && applFrame.shouldAutomaximize())
        applFrame.setMaximum(true);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  public void quitAllFrames() {
    // getComponents returns an array, so removing children inside the loop does not disturb the
    // iteration; only ApplicationView children are taken out, and they are removed from the pane
    // rather than closed through setClosed.
    Component[] comps = desktop_.getComponents();
    for (int i=0; i < comps.length; i++) {
      if (comps[i] instanceof ApplicationView)
        desktop_.remove((ApplicationView) comps[i]);
    }
  }

  public JDesktopPane getDesktop() {
     return desktop_;
  }

  public void addWindowTitle(ApplicationView view) {
    // If no menu is labelled "Fenster", no entry is created and view.windowMenuEntry_ is left as
    // it was.
    DynJMenu men = menuBar_.getMenuFromString("Fenster");
    // Copied into a final local so the anonymous listener can use it.
    final ApplicationView constView = view;
    if (men != null) {
      DynJMenuItem item = new NumberedDynJMenuItem(view.getTitle(), true);
      ActionListener al = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Choosing the entry first restores an iconified frame, then brings it to the front and
          // selects it; a veto or any other exception is silently dropped.
          try {
            if (constView.isIcon())
                constView.setIcon(false);
            constView.toFront();
            constView.setSelected(true);
          }
          catch (Exception ex) {}
        }
      };
      item.addActionListener(al);
      men.add(item);
      // Stored on the view so that removeWindowTitle can later remove exactly this item.
      view.windowMenuEntry_ = item;
    }
  }
  public void removeWindowTitle(ApplicationView view) {
    DynJMenu men = menuBar_.getMenuFromString("Fenster");
    // Does nothing if the window menu is missing or the view never got an entry.
    if (men != null && view.windowMenuEntry_ != null)
      men.remove(view.windowMenuEntry_);
  }



  public static Image loadImage(URL imageUrl) {
    Image image = null;
    // MediaTracker needs a component to track against, so a throwaway Canvas is used; waitForAll
    // blocks until the image has loaded or failed.
    MediaTracker media = new MediaTracker(new Canvas());
    try {
      image = Toolkit.getDefaultToolkit().getImage(imageUrl);
      media.addImage(image, 0);
      // If the wait is interrupted, the stack trace is printed and the image is returned, possibly
      // not fully loaded.
      media.waitForAll();
    }
    catch (InterruptedException e) {
      e.printStackTrace();
    }
    return image;
  }

  public void setDragMode(int dragMode) {
    getDesktop().setDragMode(dragMode);
  }


  public static class MyFrameListener extends InternalFrameAdapter {

    final DesktopView desktopView;

    public MyFrameListener(DesktopView view) {
      desktopView = view;
    }
    public void internalFrameActivated(InternalFrameEvent e) {
      // The cast relies on this listener being attached only to ApplicationView frames, as addView
      // does.
      ApplicationView activatedFrame = (ApplicationView) e.getSource();
      ApplicationModel activatedModel = activatedFrame.getModel();
      desktopView.model_.setSelectedApplication(activatedModel);

      // The same command table is merged into the menu bar and handed to the view, so the menu and
      // the view's listeners show one enabled state.
      Hashtable menCmdList = activatedModel.getMenuCommandList();

      // Menü mit den Kommandos des aktivierten Models zusammenführen
      desktopView.menuBar_.merge(menCmdList);
      activatedFrame.updateCxListeners(menCmdList);
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
      // Clears the selection, so menuChanged ignores every event until another frame is activated.
      desktopView.model_.setSelectedApplication(null);
      desktopView.menuBar_.cleanUp();
    }

    public void internalFrameClosed(InternalFrameEvent e) {
    }
  }

  public void menuChanged(MenuChangeEvent e) {
    // equals on the event source filters out events from models that are not selected; with no
    // selection, getSelectedApplication is null, equals returns false and the event is ignored.
    if (e.getSource().equals(model_.getSelectedApplication())) {
      changeMenuItem(e.getCommand(), e.getEnabled());
    }
  }

  public void changeMenuItem(String command, boolean enabled) {
    menuBar_.changeItem(command,enabled);
  }

}

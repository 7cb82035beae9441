/*
 * Base class of the application models, which form a tree whose root is normally the Desktop. Each
 * model holds its parent, its submodels, an event listener list, a table of menu command states,
 * its view, an undo manager and a frame listener. addApplicationToDesktop registers a child with
 * the Desktop and creates its view. It then wires events: the view's ActionListener goes on the
 * parent, and the Desktop's view listens on the child for menu changes. fireMenuChange notifies
 * those listeners and records the new state. Closing a view runs the frame listener's closing and
 * closed handlers, which unregister the model, save its window bounds and detach it from its
 * parent.
 */
package com.privotix.framework.abstr;

import com.privotix.framework.Desktop;
import com.privotix.framework.menux2.MenuChangeEvent;
import com.privotix.framework.menux2.MenuChangeListener;
import com.privotix.utilities.ApplProperties;
import com.privotix.utilities.GarbageCollectionTask;
import com.privotix.utilities.MTUndoManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Hashtable;

import javax.swing.event.EventListenerList;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.undo.UndoManager;

/**
 * Abstract Class: Superclass of all actual application models
 *
 */

public abstract class ApplicationModel implements PartOfModelHierarchy {

  /**
   * Null for a parentless model; getRootModel then returns null, so a parentless model has no
   * Desktop and no top view.
   */
  private   PartOfModelHierarchy parentModel_ = null; //hierarchy

  protected ArrayList            submodels_   = new ArrayList();

  /**
   * Holds pairs of listener class and listener; menu-change and action listeners are kept apart by
   * their class key.
   */
  private EventListenerList listenerList_ = new EventListenerList();
  
  /**
   * One per model; removeFromApplications detaches it from the view again.
   */
  private MyFrameListener frameListener_ = null;

  /**
   * Filled from the subclass's initialMenuCommandList during construction, before the subclass's
   * own fields are initialized, so that method must not depend on them.
   */
  private Hashtable menuCommandList_ = null;

  private ApplicationView view_ = null;

  protected UndoManager undoManager_ = null;
  
  // zwischengespeicherte Class-Objekte fuer die Ereignisverkettung
  static Class actionListenerClass = null;
  /**
   * Shared by all models and looked up on first use with the null-check-then-assign pattern seen
   * throughout this class.
   */
  static Class menuChangeListenerClass = null;

  //----------------------------------methods------------------------------------

  public ApplicationModel() {
    menuCommandList_ = initialMenuCommandList();
    undoManager_ = new MTUndoManager(this, false, "undo", "redo");
    frameListener_ = new MyFrameListener(this, this);
  }

  public ApplicationModel(PartOfModelHierarchy parentModel) {
    // this() runs first, so the command table, undo manager and frame listener exist before the
    // parent is set.
    this();
    parentModel_ = parentModel;
  }

  // laedt eine Klasse per Name, fehlende Klassen werden als NoClassDefFoundError gemeldet
  static Class lookupClass(String className) {
    try {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // The checked ClassNotFoundException becomes an unchecked error, so callers need no try
      // block.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /** Methode, die die Liste zurückliefert, die die in einem Menu (noch) enabled
      oder disabled Items eines ApplicationView enthaelt. Diese Methode muss
      von Subklassen entsprechend der konkreten Bedeutung in der Klasse ueberschrieben
      werden.

  */
  protected abstract Hashtable initialMenuCommandList();


  /**  Behandlung eines Menue-Kommandos durch das Model.
  */
  public abstract void menuActionPerformed(String menCommand);


  public abstract ApplicationView createView();

  public abstract void setDirty();

  public abstract void clearDirty();

  public abstract boolean isDirty();

  public void addSubmodel(ApplicationModel submodel) {  // Klassenhierarchie
    submodels_.add(submodel);
  }

  public void removeSubmodel(ApplicationModel submodel) {
    submodels_.remove(submodel);
  }

  public ArrayList getSubmodels() {
    return submodels_;
  }


  // common actions: copy, cut, paste

  public void basicMenuActionPerformed(String menCommand) // Hilfsroutine
  {
    // The view handles copy, cut and paste, but every command, these three included, is then
    // passed on to the subclass's menuActionPerformed.
    if (menCommand.equals("copy"))
      getView().copy();
    if (menCommand.equals("cut"))
      getView().cut();
    if (menCommand.equals("paste"))
      getView().paste();
    menuActionPerformed(menCommand);
  }

  // Methoden der Listener
  public void addListener(Class cl, EventListener l) {
    listenerList_.add(cl, l);
  }

  public void removeListener(Class cl, EventListener l) {
    listenerList_.remove(cl, l);
  }

  public EventListenerList getEventListenerList() {
    return listenerList_;
  }

  /** Ereignisausloesung fuers komplette Model.
    * Benachrichtigt alle MenuChangeListener und aktualisiert den Zustand
    * des Kommandos in der Menue-Kommandoliste.
    */
  public void fireMenuChange(String command, boolean enabled) {
    Object[] listeners = listenerList_.getListenerList();

     // The array alternates class and listener, so with three registrations it has length 6 and i
     // runs 4, 2, 0; listeners[i] is the class and listeners[i+1] the listener, and the last one
     // added is notified first.
     for (int i = listeners.length-2; i>=0; i-=2) {
       if (listeners[i]== (menuChangeListenerClass == null ?
              (menuChangeListenerClass = lookupClass("com.privotix.framework.menux2.MenuChangeListener")) : menuChangeListenerClass))
           {
             MenuChangeEvent fchgEvnt = new MenuChangeEvent(this, command, enabled);
             ((MenuChangeListener)listeners[i+1]).menuChanged(fchgEvnt);
             // Only commands already in the table are updated, and only inside a
             // MenuChangeListener match, so with no such listener registered the table stays
             // unchanged.
             if (menuCommandList_.containsKey(command)) {
              menuCommandList_.put(command, new Boolean(enabled));
             }
         }
    } // for

  }  // fireMenuChange


  /** Schliesst die Anwendung, sofern isClosingAllowed() dies erlaubt.
    */
  public void closeApplication() throws PropertyVetoException  {
    // Blocked if this model or any submodel is dirty; without a view nothing happens.
    if(isClosingAllowed() && view_ != null ) {
      view_.setClosed(true);
    }
  }

  /**  Kills an application (directly) without running through isClosingAllowed().
    */
  public void killApplication() throws PropertyVetoException  {
    // With a view, the closed handler removes the model from the desktop list; without one it
    // is removed here directly.
    if(view_ != null ) {
      view_.setClosed(true);
    }
    else {
      removeFromApplications();
    }
  }



  public void removeFromApplications() {
    // With a null or non-Desktop root, nothing is removed from any application list, but the
    // listener cleanup below still runs.
    PartOfModelHierarchy root = getRootModel();

    if (root instanceof Desktop)
      ((Desktop)root).removeApplication(this);

    if (view_ != null) {
      if (getFrameListener() != null)
        view_.removeInternalFrameListener(getFrameListener());

      // auch die View als Listener entfernen
      if (view_ instanceof MenuChangeListener) {
        // Removes the view from this model's menu-change listeners in case it was registered as
        // one.
        removeListener(menuChangeListenerClass == null ?
                    (menuChangeListenerClass = lookupClass("com.privotix.framework.menux2.MenuChangeListener")) :
                    menuChangeListenerClass,  view_);
      }
      // Undoes the link made in addApplicationToDesktop, where the view's action listener was put
      // on the parent.
      if (getParentModel() != null && view_.getActionListener() != null) {
        PartOfModelHierarchy parentModel = getParentModel();
            parentModel.removeListener(actionListenerClass == null ?
                    (actionListenerClass = lookupClass("java.awt.event.ActionListener")) : actionListenerClass,
                    view_.getActionListener());
          }
      }
    }

  protected void fireSubviewClose() {
    // The ActionListeners on this model are its children's views, registered by
    // addApplicationToDesktop, so each child view receives "closeFrame" when this model's view is
    // closing.
    Object[] listeners = listenerList_.getListenerList();
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==
          (actionListenerClass == null ?
                   (actionListenerClass = lookupClass("java.awt.event.ActionListener")) : actionListenerClass))
      {
          ActionEvent actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "closeFrame");
          ((ActionListener)listeners[i+1]).actionPerformed(actionEvent);
      }
    }
  }

  public Hashtable getMenuCommandList() {
    return menuCommandList_;
  }


  // Methoden fuer den Zugriff auf Modellhierarchie

  public PartOfModelHierarchy getParentModel() {
    return parentModel_;
  }


  public void setParentModel(PartOfModelHierarchy model) {
    parentModel_ = model;
  }

  public PartOfModelHierarchy getRootModel() {
    // Recurses up the parent chain; the root itself decides what getRootModel returns.
    PartOfModelHierarchy root = null;
    if (parentModel_ != null)
       root = parentModel_.getRootModel();
    return root;
  }  // getRootModel


  public void setView(ApplicationView view) {
    view_ = view;
    // A model that is already dirty when its view is attached enables "saveChanges" right away.
    if (isDirty()) {
      // Setzen eines Command, Enabled
      fireMenuChange("saveChanges", true);
    }
  }

  public ApplicationView getView() {
    return view_;
  }


  public Component getTopView() {
    Component topView;
    PartOfModelHierarchy rootModel = getRootModel();
    if (rootModel instanceof Desktop)
      topView = ((Desktop) rootModel).getView();
    else if (rootModel instanceof ApplicationModel)
      topView = ((ApplicationModel) rootModel).getView();
    else
     topView = null;
    return topView;
  }  // getTopView


  public UndoManager getUndoManager() {
    return undoManager_;
  }

  public void resetUndoManager() {
    undoManager_.discardAllEdits();
  }


  public void addApplicationToDesktop(ApplicationModel model) {
    // Adds the child as a submodel only once, even if the method is called repeatedly.
    if (!submodels_.contains(model))
      addSubmodel(model);
    PartOfModelHierarchy root = getRootModel();
    if (root instanceof Desktop) {
      Desktop d = (Desktop) root;
      // A model the Desktop already knows gets no new view; its existing view is shown and
      // selected, and if it has none the call ends.
      if (d.getApplications().contains(model)) {
        // Anwendung vorhanden, wird lediglich angezeigt
        ApplicationView v = model.getView();
        if (v == null)
          return;
        v.show();
        try {
          v.setSelected(true);
        }
        catch(Exception e) {}
        return;
      }
      else
        d.addApplication(model);
    }
    // A null view from createView ends the call before any event wiring, although the model stays
    // registered with the Desktop.
    ApplicationView v = model.createView();
    if (v == null)
      return;
    model.setView(v);
    addViewToDesktop(v);

    // Ereignisverkettung:

    PartOfModelHierarchy parent = model.getParentModel();
    // Putting the view's ActionListener on the parent lets the parent's fireSubviewClose reach
    // this view.
    if (parent != null)
      parent.addListener(actionListenerClass == null ?
                   (actionListenerClass = lookupClass("java.awt.event.ActionListener")) : actionListenerClass,
                   v.getActionListener());
    else
      System.err.println("ApplicationModel.addApplicationToDesktop(): Fehler bei Ereignisverkettung, weil das parentModel f\u00fcr das neue Model noch nicht gesetzt wurde.");

    // Requires the root to be a Desktop; its view receives this model's menu changes and applies
    // only those from the selected application.
    model.addListener(menuChangeListenerClass == null ?
               (menuChangeListenerClass = lookupClass("com.privotix.framework.menux2.MenuChangeListener")) :
                  menuChangeListenerClass, ((Desktop) getRootModel()).getView());

  }

  public void addViewToDesktop(ApplicationView view) {
    PartOfModelHierarchy root = getRootModel();
    // With no root or no view, nothing is added to the desktop.
    if (root != null && view != null) {
      root.addViewToDesktop(view);
    }
  }

  public MyFrameListener getFrameListener() {
    return frameListener_;
  }

  public static class MyFrameListener extends InternalFrameAdapter {

    ApplicationModel instance;

    final ApplicationModel owner;

    public MyFrameListener(ApplicationModel model, ApplicationModel inst) {
      owner = model;
      instance = null;
      instance = inst;
    }

    public void internalFrameActivated(InternalFrameEvent e) {
      owner.reinitializeAfterActivation();
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
      owner.prepareForDeactivation();
    }

    public void internalFrameClosing(InternalFrameEvent e) {
      // The closing hook runs first, then child views are told "closeFrame" while this view still
      // exists.
      owner.prepareForClosing();
      owner.fireSubviewClose();
    }

    public void internalFrameClosed(InternalFrameEvent e) {
      // The order matters: view_ must still be set for the listener cleanup, the bounds saved next
      // and the window-menu removal. The cast below requires the root to be a Desktop.
      owner.removeFromApplications();         // Application aus Liste der Anwendungen im Desktop (Model) entfernen
      // die Position und Ausdehnung speichern:
      owner.saveWindowSettings();
      // den Windowtitle aus dem Fenstermenue entfernen:
      owner.getView ().getTopView ().removeWindowTitle (owner.getView ());
      // ActionListener aus dem Desktop-Model entfernen:
      Desktop rootModel = (Desktop) owner.getRootModel();
      rootModel.removeListener(actionListenerClass == null ?
               (actionListenerClass = lookupClass("java.awt.event.ActionListener")) :
               actionListenerClass, owner.getView().getActionListener());
      // Application als Submodel entfernen:
      owner.parentModel_.removeSubmodel(instance);
      // Runs last, after the model is detached from the Desktop and its parent.
      owner.finalizeClosing();
      
    }
  }

  public void saveWindowSettings () {
    ApplicationView v = this.getView();
    if (v == null)
      return;

    // Auto-maximized windows leave the stored bounds alone, so the last normal size is kept for
    // when auto-maximize is turned off.
    if (v.shouldAutomaximize() && Desktop.getSoleInstance ().getView ().getAutoMaximize ()) {
      // bei automatisch maximierten Fenstern bleiben die gespeicherten Werte unveraendert
      return;
    }

    // A view at (40,30) sized 500 by 300 in class com.example.FooModel stores "40", "30", "500"
    // and "300" under defaults.com.example.FooModel.x, .y, .w and .h.
    String x = Integer.toString ((int)v.getLocation ().getX ());
    String y = Integer.toString ((int)v.getLocation ().getY ());
    String w = Integer.toString ((int)v.getBounds ().getWidth ());
    String h = Integer.toString ((int)v.getBounds ().getHeight ());

    String clsId = this.getClassId ();
    ApplProperties.setProperty (clsId + ".x", x);
    ApplProperties.setProperty (clsId + ".y", y);
    ApplProperties.setProperty (clsId + ".w", w);
    ApplProperties.setProperty (clsId + ".h", h);

  }

  public boolean isClosingAllowed() {
    boolean allowed = ! isDirty();
    // &= always evaluates the right side, so every submodel is asked, recursively, even after one
    // has refused.
    for (int i = 0; i < submodels_.size(); i++) {
      allowed &= ((ApplicationModel)submodels_.get(i)).isClosingAllowed();
    }
    return allowed;
  }

  /**
   * Empty hooks for subclasses, called by the frame listener on activation, deactivation and
   * closing.
   */
  public void reinitializeAfterActivation() {}

  public void prepareForDeactivation() {}

  public void prepareForClosing() {}

  /**
   * An override that does not call this method does not raise the GarbageCollectionTask event
   * counter.
   */
  public void finalizeClosing() {
    // Ereigniszaehler der Garbage-Collection-Task erhoehen:
    GarbageCollectionTask.incEventCounter();
  }

  protected String getClassId() {
    // The "defaults." prefix plus the runtime class name forms the property key stem used by
    // saveWindowSettings.
    return "defaults."+this.getClass().getName();
  }

}

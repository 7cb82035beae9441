/*
 * Contract for nodes in the model tree formed by a desktop and its frames: parent and root
 * navigation, adding and listing submodels, placing applications and views on the desktop, and
 * registering listeners keyed by listener class.
 */
package com.privotix.framework.abstr;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * Constructed from a Desktop and 0-n frames.
 */


public interface PartOfModelHierarchy 
{


public abstract PartOfModelHierarchy getParentModel();



public abstract void setParentModel(PartOfModelHierarchy partOfModelHierarchy);



public abstract PartOfModelHierarchy getRootModel();



public abstract void addApplicationToDesktop(ApplicationModel appl);



public abstract void addViewToDesktop(ApplicationView appl);



public abstract void addListener(Class listenerClass, EventListener l);



public abstract void removeListener(Class listenerClass, EventListener l);



public abstract void addSubmodel(ApplicationModel appl);



public abstract void removeSubmodel(ApplicationModel appl);



public abstract ArrayList getSubmodels();

}

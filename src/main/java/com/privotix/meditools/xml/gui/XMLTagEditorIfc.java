package com.privotix.meditools.xml.gui;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.documents.XMLDocument;

import java.awt.dnd.DragSource;

import org.w3c.dom.Node;

/**
 * Schnittstelle aller Eingabekomponenten, die direkt mit einem Knoten eines XML-Baums verbunden werden.
 */
public interface XMLTagEditorIfc
{
  /** Gemeinsame Drag-Quelle aller XML-Komponenten */
  public static final DragSource DefaultDragSource_ = DragSource.getDefaultDragSource();

  /** Verbindet die Komponente mit dem Knoten und uebernimmt dessen Wert */
  public void connect(Node node, boolean isWriteAccess, boolean doChangeDirtyMode);

  /** Berechnet abgeleitete Werte aus dem Dokument */
  public void computeValue(XMLDocument document);

  /** Schreibt den Wert der Komponente in den verbundenen Knoten zurueck */
  public void update();

  public ApplicationView getApplicationView();

  public void setTagName(String tagName);

  public String getTagName();

  public void setXMLDocument(XMLDocument document);

  public XMLDocument getXMLDocument();

  public String getRootTag();

  public String getModule();

  public void setModule(String module);

  public void updatePermissionState();

  public void setDirty();

  public void clearDirty();

  public boolean getDirty();

  public int getSwitchTabIndex();

  public void setSwitchTabIndex(int index);
}

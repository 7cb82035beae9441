package com.privotix.meditools.xml.gui;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JPanel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Panel, das mit einem Knoten eines XML-Baums verbunden wird. Es verbindet die enthaltenen
 * XML-Komponenten mit den Knoten, die ihre Tag-Namen relativ zu seinem Knoten bezeichnen, und
 * schreibt ihre Werte bei {@link #update()} zurueck. Ein Tag-Name, der mit "/" beginnt, ist absolut
 * (mit dem Namen des Wurzelelements); unterhalb des Wurzelelements darf er mit dessen Namen beginnen.
 */
public class XMLPanel extends JPanel implements XMLTagEditorIfc
{
  private static final long serialVersionUID = 1L;
  /** der verbundene Knoten */
  protected Node               node_            = null;
  protected boolean            dirty_           = false;
  protected XMLDocument        document_        = null;
  private String               tagName_         = "";
  private ApplicationView      applicationView_ = null;
  private String               module_          = null;
  private int                  switchTabIndex_  = -1;

  public XMLPanel()
  {
    super();
  }

  public XMLPanel( LayoutManager layout )
  {
    super( layout );
  }

  public void updatePermissionState()
  {
    setEnabled( MTAuthenticator.testPermission( module_ ) );
  }

  public void computeValue( XMLDocument document )
  {
  }

  public void connect( Node node, boolean isWriteAccess, boolean doChangeDirtyMode )
  {
    node_ = node;
    for ( Component child : getComponents() )
    {
      if ( node == null )
        disconnectComponents( child );
      else
        connectComponents( child, document_, node, isWriteAccess, doChangeDirtyMode );
    }
  }

  /** Schreibt die Werte der enthaltenen Komponenten in das Dokument */
  public void update()
  {
    for ( Component child : getComponents() )
      updateComponents( child );
  }

  /** Knoten zum Pfad path, relativ zum Knoten context */
  private static Node resolve( XMLDocument doc, Node context, String path )
  {
    Element root = doc.getDocumentElement();
    if ( path.startsWith( "/" ) ) //$NON-NLS-1$
      return doc.getNodeByPath( path, true );
    if ( context == root )
    {
      String name = root.getNodeName();
      if ( path.equals( name ) || path.startsWith( name + "/" ) || path.startsWith( name + "@" ) ) //$NON-NLS-1$ //$NON-NLS-2$
        return doc.getNodeByPath( "/" + path, true ); //$NON-NLS-1$
      return doc.getNodeByPath( path, true );
    }
    return MTUtil.traverseTree( (Element)context, path, true );
  }

  /**
   * Verbindet die XML-Komponenten in c mit den Knoten ihrer Tag-Namen relativ zu context.
   * Komponenten ohne Tag-Namen bleiben unverbunden; XML-Panels ohne Tag-Namen erhalten context.
   */
  public static void connectComponents( Component c, XMLDocument doc, Node context, boolean isWriteAccess, boolean doChangeDirtyMode )
  {
    if ( c instanceof XMLTagEditorIfc )
    {
      XMLTagEditorIfc x = (XMLTagEditorIfc)c;
      String tag = x.getTagName();
      boolean hasTag = tag != null && tag.length() > 0;
      if ( hasTag || c instanceof XMLPanel )
      {
        x.setXMLDocument( doc );
        x.connect( hasTag ? resolve( doc, context, tag ) : context, isWriteAccess, doChangeDirtyMode );
        x.computeValue( doc );
      }
      return;
    }
    Node node = context;
    if ( c instanceof XMLTabbedPane && ((XMLTabbedPane)c).getTagName().length() > 0 )
      node = resolve( doc, context, ((XMLTabbedPane)c).getTagName() );
    if ( c instanceof Container )
      for ( Component child : ((Container)c).getComponents() )
        connectComponents( child, doc, node, isWriteAccess, doChangeDirtyMode );
  }

  /** Schreibt die Werte der XML-Komponenten in c in das Dokument */
  public static void updateComponents( Component c )
  {
    if ( c instanceof XMLTagEditorIfc )
    {
      String tag = ((XMLTagEditorIfc)c).getTagName();
      if ( c instanceof XMLPanel || (tag != null && tag.length() > 0) )
        ((XMLTagEditorIfc)c).update();
      return;
    }
    if ( c instanceof Container )
      for ( Component child : ((Container)c).getComponents() )
        updateComponents( child );
  }

  /** Trennt die XML-Komponenten in c von ihren Knoten */
  public static void disconnectComponents( Component c )
  {
    if ( c instanceof XMLTagEditorIfc )
    {
      ((XMLTagEditorIfc)c).connect( null, false, false );
      return;
    }
    if ( c instanceof Container )
      for ( Component child : ((Container)c).getComponents() )
        disconnectComponents( child );
  }

  public ApplicationView getApplicationView()
  {
    if ( applicationView_ == null )
      applicationView_ = MTUtil.getApplicationView( this );
    return applicationView_;
  }

  public void setTagName( String tagName )
  {
    tagName_ = tagName;
  }

  public String getTagName()
  {
    return tagName_;
  }

  public void setXMLDocument( XMLDocument document )
  {
    document_ = document;
  }

  public XMLDocument getXMLDocument()
  {
    return document_;
  }

  public String getRootTag()
  {
    return MTUtil.getRootTagFor( this );
  }

  public String getModule()
  {
    return module_;
  }

  public void setModule( String module )
  {
    module_ = module;
    updatePermissionState();
  }

  public void setDirty()
  {
    dirty_ = true;
    ApplicationView v = getApplicationView();
    if ( v != null ) v.setDirty();
  }

  public void clearDirty()
  {
    dirty_ = false;
  }

  public boolean getDirty()
  {
    return dirty_;
  }

  public int getSwitchTabIndex()
  {
    return switchTabIndex_;
  }

  public void setSwitchTabIndex( int index )
  {
    switchTabIndex_ = index;
  }
}

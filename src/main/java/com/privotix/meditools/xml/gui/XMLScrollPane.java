/*
 * Scroll pane for XML forms that stores a module name and, whenever the module is set, enables or
 * disables itself by that module's permission.
 */
package com.privotix.meditools.xml.gui;

import com.privotix.meditools.security.MTAuthenticator;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scrollbereich eines XML-Formulars; mit Modul fuer die Freigabe seines Inhalts.
 */
public class XMLScrollPane extends JScrollPane
{
  private static final long serialVersionUID = 1L;
  private String module_ = null;

  public XMLScrollPane()
  {
    super();
  }

  public XMLScrollPane( Component view )
  {
    super( view );
  }

  public String getModule()
  {
    return module_;
  }

  public void setModule( String module )
  {
    module_ = module;
    // Only the pane's own enabled state changes; the components in its view keep theirs.
    setEnabled( MTAuthenticator.testPermission( module_ ) );
  }
}

/*
 * A menu separator that carries a static or dynamic flag, kept in one field so that isDynamic
 * always returns the opposite of isStatic.
 */
package com.privotix.framework.menux2;

import javax.swing.JSeparator;

/**
 * Inprovement for JMenuSeparator.
 * 
 */
public class DynJMenuSeparator extends JSeparator implements DynJMenuElement {
  private static final long serialVersionUID = 1038365003359991836L;

  private boolean           isStatic_        = false;

  /**
   * Leaves the flag false, so a separator built this way is dynamic.
   */
  public DynJMenuSeparator() {
    super();
  }

  public DynJMenuSeparator(boolean stat) {
    this();
    setStatic(stat);
  }

  @Override
  public void setStatic(boolean stat) {
    isStatic_ = stat;
  }

  @Override
  public boolean isStatic() {
    return (isStatic_);
  }

  @Override
  public boolean isDynamic() {
    return (!isStatic_);
  }

} // end public class DynJMenuSeparator

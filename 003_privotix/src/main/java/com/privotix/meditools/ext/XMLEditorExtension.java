package com.privotix.meditools.ext;

import javax.swing.JComponent;

/**
 * Contract of the built-in XML editors (classes of com.privotix.meditools.dyncl) that
 * XMLBuiltInEditorType loads by name.
 */
public interface XMLEditorExtension
{
	/**
	 * @return the component that shows the form
	 */
	public JComponent getMainComponent();
}

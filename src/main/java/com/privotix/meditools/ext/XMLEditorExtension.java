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

	public void setMainComponent(JComponent mainComponent);

	/**
	 * Frees the resources of the editor.
	 */
	public void destroy();
}

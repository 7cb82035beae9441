package com.privotix.meditools.dyncl;

import com.privotix.meditools.ext.XMLEditorExtension;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Built-in editor (form) of the documents of type text/xml/F066_2.0.
 */
public class ed_F066_2_0 extends JPanel implements XMLEditorExtension {

	private static final long serialVersionUID = 1L;

	private JComponent mainComponent_;

	/**
	 * If jbInit throws, the trace is printed and getMainComponent returns null.
	 */
	public ed_F066_2_0() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void destroy() {
	}

	public JComponent getMainComponent(){
		return mainComponent_;
	}

	public void setMainComponent(JComponent mainComponent){
		mainComponent_ = mainComponent;
	}

	/**
	 * Builds the form; its scroll pane becomes the main component.
	 */
	private void jbInit() throws Exception {
		throw new UnsupportedOperationException("gap");
	}

	public static String getPageFormatProperty() {
		return "F066";
	}
}

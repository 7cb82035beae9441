package com.privotix.meditools.dyncl;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.ext.XMLEditorExtension;
import com.privotix.meditools.xml.gui.XMLLabel;
import com.privotix.meditools.xml.gui.XMLPanel;
import com.privotix.meditools.xml.gui.XMLScrollPane;
import com.privotix.meditools.xml.gui.XMLTextField;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Built-in editor (form) of the documents of type text/xml/VOLUME_1.0: the master and the signal
 * volume of each game for the norm, test, training and own mode, one field per element of its
 * template (tpl_VOL_1_0.xml), e.g. "mastervolume_bba_norm@wert".
 */
public class ed_VOL_1_0 extends JPanel implements XMLEditorExtension {

	private static final long serialVersionUID = 1L;

	/**
	 * the games, as the element names name them
	 */
	private static final String[] GAMES = { "bba", "bbv", "rihoe", "sndb", "sync", "bltz", "trio", "lang" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	/**
	 * the modes, as the element names name them
	 */
	private static final String[] MODES = { "norm", "test", "training", "eigenes" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private JComponent mainComponent_;

	private XMLPanel jPanel1 = new XMLPanel();

	private XMLScrollPane jPanel1SP = new XMLScrollPane();

	/**
	 * If jbInit throws, the trace is printed and getMainComponent returns null.
	 */
	public ed_VOL_1_0() {
		try {
			jbInit();
			setMainComponent(jPanel1SP);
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
	 * Builds the form: a table of the master volumes and one of the signal volumes, a row per game
	 * and a column per mode. The tag names are relative to the root element.
	 */
	private void jbInit() throws Exception {
		jPanel1.setTagName("/Volumetrie"); //$NON-NLS-1$
		jPanel1.setLayout(new GridBagLayout());
		XMLLabel title = new XMLLabel(Messages.getString("ed_VOL_1_0.0000")); //$NON-NLS-1$
		title.setFont(new Font("Dialog", Font.BOLD, MediTools.guiScale(14))); //$NON-NLS-1$
		title.setBorder(BorderFactory.createEtchedBorder());
		title.setHorizontalAlignment(SwingConstants.CENTER);
		jPanel1.add(title, new GridBagConstraints(0, 0, MODES.length + 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL, new Insets(MediTools.guiScale(4), MediTools.guiScale(4), MediTools.guiScale(8), MediTools.guiScale(4)), 0, 0));
		int row = 1;
		String[] tables = { "mastervolume", "signalvolume" }; //$NON-NLS-1$ //$NON-NLS-2$
		for (int t = 0; t < tables.length; t++) {
			XMLLabel heading = new XMLLabel(Messages.getString("ed_VOL_1_0.000" + (t + 1))); //$NON-NLS-1$
			heading.setFont(heading.getFont().deriveFont(Font.BOLD));
			add(heading, 0, row);
			for (int m = 0; m < MODES.length; m++)
				add(new XMLLabel(Messages.getString("ed_VOL_1_0.001" + m)), m + 1, row); //$NON-NLS-1$
			row++;
			for (int g = 0; g < GAMES.length; g++, row++) {
				add(new XMLLabel(Messages.getString("ed_VOL_1_0.002" + g) + ": "), 0, row); //$NON-NLS-1$ //$NON-NLS-2$
				for (int m = 0; m < MODES.length; m++) {
					XMLTextField field = new XMLTextField();
					field.setPreferredSize(new Dimension(MediTools.guiScale(50), MediTools.guiScale(19)));
					field.setHorizontalAlignment(SwingConstants.RIGHT);
					field.setTagName(tables[t] + "_" + GAMES[g] + "_" + MODES[m] + "@wert"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					add(field, m + 1, row);
				}
			}
		}
		// the last row takes the spare height, so the rows stay at the top
		jPanel1.add(new XMLLabel(), new GridBagConstraints(0, row, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel1SP.setBorder(null);
		jPanel1SP.setViewportView(jPanel1);
		this.add(jPanel1SP, null);
	}

	private void add(JComponent c, int x, int y) {
		jPanel1.add(c, new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(MediTools.guiScale(2), MediTools.guiScale(4), MediTools.guiScale(2), MediTools.guiScale(4)), 0, 0));
	}
}

package com.privotix.meditools.appl.bup;

/**
 * Basis der Trendanzeigen der BUP-Ergebnisse (z.B. SyncboyTrendPanel).
 */
public abstract class BUPTrendPanel extends javax.swing.JComponent {

	private static final long serialVersionUID = 1L;
}

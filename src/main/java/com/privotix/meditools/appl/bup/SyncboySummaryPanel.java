/*
 * Concrete summary panel for Syncboy documents; its content comes entirely from BUPSummaryPanel,
 * and it accepts only a SyncboyDocument.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.documents.SyncboyDocument;

/**
 * Zusammenfassung eines Syncboy-Ergebnisses.
 */
public class SyncboySummaryPanel extends BUPSummaryPanel
{
	private static final long serialVersionUID = 1L;

	public SyncboySummaryPanel(SyncboyDocument doc, boolean printHeader)
	{
		super(doc, printHeader);
	}
}

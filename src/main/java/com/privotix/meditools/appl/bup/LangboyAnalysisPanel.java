/*
 * Provides the game-specific strings for the shared analysis panel. The labels and unit are read
 * from the message bundle under this class's keys. printDescription turns the document at a given
 * index into a legend text from its date and measurement method.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.utilities.Util;

import java.util.ArrayList;

/**
 * Auswertung der Langboy-Messungen: die ISI-Kurven der Dokumente mit Referenz-, Ziel- und
 * Idealwert (siehe BUPAnalysisPanel).
 */
public class LangboyAnalysisPanel extends BUPAnalysisPanel {

    private static final long serialVersionUID = 1L;

    public LangboyAnalysisPanel(ArrayList curves, ArrayList<BUPXMLDocument> documents, String display, boolean doShowScalingBox) {
        super(curves, documents, display, doShowScalingBox);
    }

    /**
     * Datum der Messung und Messverfahren des Setups.
     */
    protected String printDescription(int i) {
        // The index must be valid for _documents.
        BUPXMLDocument doc = _documents.get(i);
        String display = Util.dateTimeFormat.format(doc.getDescriptor().getCreationdate());
        // The date alone is the fallback: a measurement method is appended in parentheses only if
        // the setup exists and the method is not empty. An exception while reading it is printed
        // and ignored.
        try {
            BBUP_Setup setup = doc.getSetup();
            if (setup != null && setup.getMessverfahren().length() > 0)
                display += " (" + setup.getMessverfahren() + ")";
        }
        catch (Exception ex) {
            // Ohne lesbares Setup bleibt es beim Datum.
            ex.printStackTrace();
        }
        return display;
    }

    /**
     * Y-axis caption, resolved through the bundle key of this class.
     */
    protected String yLabel() {
        return Messages.getString("LangboyAnalysisPanel.0000");
    }

    /**
     * Unit text, resolved the same way.
     */
    protected String getUnit() {
        return Messages.getString("LangboyAnalysisPanel.0001");
    }

    protected String getShowValueLabel() {
        return Messages.getString("LangboyAnalysisPanel.0002");
    }
}

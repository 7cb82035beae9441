/*
 * Builds a read-only HTML summary of one BUP result document and shows it in a text pane. The
 * constructor only stores the document and the header flag and sets up the pane; nothing appears
 * until initializePanel runs. That method recalculates the document's summary values. If the flag
 * is set, it writes a heading with document type, person and creation date. It then adds one table
 * row per setup attribute, followed by the answer count and the best value, all through the row
 * helper.
 */
package com.privotix.meditools.appl.bup;

import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.DocumentException;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextPane;

import org.w3c.dom.NamedNodeMap;

/**
 * Zusammenfassung eines BUP-Ergebnisses als Text: Person und Datum (mit printHeader), die
 * Einstellungen des Setups, die Zahl der Antworten und der Bestwert.
 */
public abstract class BUPSummaryPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	protected BUPXMLDocument doc_;

	protected boolean printHeader_;

	private JTextPane textPane_ = new JTextPane();

	public BUPSummaryPanel(BUPXMLDocument doc, boolean printHeader)
	{
		doc_ = doc;
		printHeader_ = printHeader;
		setLayout(new BorderLayout());
		textPane_.setContentType("text/html");
		textPane_.setEditable(false);
		add(textPane_, BorderLayout.CENTER);
	}

	public JTextPane getTextPane()
	{
		return textPane_;
	}

	/**
	 * Fuellt den Text aus dem Dokument.
	 */
	public void initializePanel() throws DocumentException
	{
		// Called before any row is built, because the best-value row reads the document field
		// _best directly.
		doc_.calculateSummaryValues();
		StringBuilder s = new StringBuilder("<html><body>");
		if (printHeader_)
		{
			s.append("<h3>").append(doc_.getDescriptor().getDocumenttype()).append("</h3>");
			s.append(MTUtil.formatPatientNameFromPD(doc_.getPersonDescriptor())).append(", ");
			s.append(Util.dateTimeFormat.format(doc_.getDescriptor().getCreationdate())).append("<br>");
		}
		s.append("<table>");
		BBUP_Setup setup = doc_.getSetup();
		// A document without a setup still gets the count and best-value rows, just no attribute
		// rows.
		if (setup != null)
		{
			NamedNodeMap attributes = setup.getAttributes();
			// Each setup attribute becomes one row, in the order the NamedNodeMap yields them.
			for (int i = 0; i < attributes.getLength(); i++)
				row(s, attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		// The count is the length of the result array, so an empty result list shows 0.
		row(s, Messages.getString("BUPSummaryPanel.0000"), String.valueOf(doc_.getResultList().length));
		row(s, Messages.getString("BUPSummaryPanel.0001"), String.valueOf(doc_._best));
		s.append("</table></body></html>");
		textPane_.setText(s.toString());
	}

	/**
	 * Appends one two-cell table row with the value cell in bold.
	 */
	private static void row(StringBuilder s, String name, String value)
	{
		s.append("<tr><td>").append(name).append("</td><td><b>").append(value).append("</b></td></tr>");
	}
}

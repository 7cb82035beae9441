package com.privotix.meditools.word;

import com.privotix.meditools.CustomTestStep.CustomTestStepContent;
import com.privotix.meditools.CustomTestStep.CustomTestStepContentList;
import com.privotix.meditools.CustomTestStep.Kategorie;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * Writes a report section at a bookmark. For each category with an active step it writes an
 * optional title, the preamble, each active step's title and output text, and the postamble, then
 * deletes the bookmark.
 */
public class CustomTestStepsRule extends Rule
{
	/**
	 * Static and reloaded on every process call, so all instances share the most recently loaded
	 * list.
	 */
	private static CustomTestStepContentList _ctscl = null;

	public void initializeEmpty()
	{
	}

	/**
	 * Führt die Regel aus. Meistens Text schreiben
	 */
	public void process(Entry entry, OleWordDocument wordDoc,
			Document document, LogViewer log) throws WordException, IOException
	{
		// Liste bei jedem Aufruf neu laden
		_ctscl = CustomTestStepContentList.load();

		if (true)
			MTUtil.logprint(
					MediTools._xmlToWordBookmarkReplacementLogLevel,
					"Textmarke:  \"" + entry.getField());
		if (true)
			MTUtil
					.logprint(
							MediTools._xmlToWordBookmarkReplacementLogLevel,
							"   CustomTestStepsRule.process 000"); //$NON-NLS-1$

		// With no document nothing is written, the bookmark stays and no log line is added.
		if (document == null)
			return;

		try
		{
			if (log != null)
				log.addText(Messages.getString("CustomTestStepsRule.0002") + " \"" + entry.getField() + "\" " + "(" + getDescription() + ")" + " ");

			Node ctsNode = null;
			if (document instanceof XMLDocument)
				ctsNode = ((XMLDocument) document).getNodeByPath("Body/CustomTestSteps", false);
			else
				throw new NotImplementedException();

			if (ctsNode != null)
			{
				NodeList childList = ctsNode.getChildNodes();

				// Berechnung der Kategorien im Report
				ArrayList<Kategorie> categoriesInReportTagList = new ArrayList<Kategorie>();
				ArrayList<String> activeStepsInReport = new ArrayList<String>();
				// Liste aller Kategorien durchlaufen
				for (Kategorie kat : _ctscl.getKategorien())
				{
					// Liste aller Tags im Dokument durchlaufen
					for (int ixC = 0; ixC < childList.getLength(); ixC++)
					{
						Node n = childList.item(ixC);
						// Wenn Kat.Tag im Dokument gefunden hat...
						if (kat._tag.equals(n.getNodeName()))
						{
							// Added once per matching child node, so a tag occurring twice lists
							// its category twice.
							categoriesInReportTagList.add(kat);
						}
					}
				}
				// Berechnung der Testschritte im Report
				// Liste aller Testschritte im Dokument
				for (int ixC = 0; ixC < childList.getLength(); ixC++)
				{
					Node n = childList.item(ixC);
					// Liste aller Testschritte in den Ressourcen
					for (CustomTestStepContent c : _ctscl)
					{
						// Wenn Testschritt im Dokument gefunden hat...
						if (c.get_b_Tag().equals(n.getNodeName()) && n.getAttributes().getNamedItem("useInReport").getNodeValue().equals("ja"))
						{
							// A step is active only if its node has useInReport="ja". That
							// attribute must exist on every node whose name matches a step tag.
							activeStepsInReport.add(c.get_b_Tag());
						}
					}
				}

				// Nur Kategorien weiter verwenden, in denen Testschritte
				// vorhanden sind.
				ArrayList<Kategorie> katsinreport2 = new ArrayList<Kategorie>();
				// Drops categories none of whose steps is active.
				for (Kategorie k : categoriesInReportTagList)
				{
					// jetzt muss überprüft werden ob in der Kategorie
					// wirklich ein Testschritt vorhanden ist...
					boolean rein = false;
					for (String tag : k._testschritte)
					{
						if (activeStepsInReport.contains(tag))
						{
							rein = true;
							break;
						}
					}
					if (rein)
						katsinreport2.add(k);
				}
				categoriesInReportTagList = katsinreport2;

				// Aktive Testschritte in der Reihenfolge der Ressourcen
				ArrayList<String> stepsinreport2 = new ArrayList<String>();
				// Puts active steps into resource-list order, with each resource entry listed at
				// most once.
				for (CustomTestStepContent step : _ctscl)
				{
					if (activeStepsInReport.contains(step.get_b_Tag()))
						stepsinreport2.add(step.get_b_Tag());
				}
				activeStepsInReport = stepsinreport2;

				// Every following insert continues at the current position, so the write order
				// below is the order in the document.
				wordDoc.gotoBookmark(entry.getField());
				// Schreiben der Category-Daten ins Dokument

				for (Kategorie kat : categoriesInReportTagList)
				{
					// Category titles are written only when more than one category remains.
					if (categoriesInReportTagList.size() > 1)
					{
						wordDoc.setFontItalic(true);
						wordDoc.setFontBold(true);
						wordDoc.insertText(kat._name); // Titel der Kategorie
						wordDoc.setFontBold(false);
						wordDoc.setFontItalic(false);
						wordDoc.insertParagraph();
						wordDoc.insertParagraph();
					}

					wordDoc.insertText(kat._preambel);
					wordDoc.insertParagraph();
					wordDoc.insertParagraph();
					// Schreiben der Testschritt-Daten ins Dokument
					// Liste aller Testschritte in der Ressource
					for (CustomTestStepContent c : _ctscl)
					{
						if (activeStepsInReport.contains(c.get_b_Tag()))
						{
							// jetzt noch checken ob der Step auch in der
							// aktuellen Kat. vorhanden ist:
							if (kat._testschritte.contains(c.get_b_Tag()))
							{
								wordDoc.setFontBold(true);
								wordDoc.insertText(c.get_c_Title()); // Titel
																		// des
																		// Testschrittes
								wordDoc.setFontBold(false);
								wordDoc.insertParagraph();
								wordDoc.insertParagraph();

								// Liste aller Testschritte im Dokument
								for (int ixC = 0; ixC < childList.getLength(); ixC++)
								{
									Node n = childList.item(ixC);
									// Wenn Testschritt im Dokument gefunden hat
									if (c.get_b_Tag().equals(n.getNodeName()))
									{
										// Eigentliche
										// Auswertung-Generieren
										Integer result = null;
										// genugErgebnisse must be present. A missing or
										// non-numeric result becomes null and is passed on as
										// such.
										boolean enoughResults = n.getAttributes().getNamedItem("genugErgebnisse").getNodeValue().equals("ja");
										try
										{
											result = Integer.parseInt(n.getAttributes().getNamedItem("result").getNodeValue());
										}
										catch (Exception e)
										{
											result = null;
										}
										// If several nodes carry this step's tag, text is written
										// for each of them.
										wordDoc.insertText(c.buildCompleteOutputText(result, enoughResults));
									}
								}
								wordDoc.insertParagraph();
								wordDoc.insertParagraph();
								wordDoc.insertParagraph();
							}
						}
					} // ENDE nach Testschritten
					wordDoc.insertText(kat._postambel);
					wordDoc.insertParagraph();
					wordDoc.insertParagraph();
					wordDoc.insertParagraph();
				}
				// The bookmark is removed in both branches, after any inserted text.
				wordDoc.deleteBookmark(entry.getField());
			}
			else
			{
				if (true)
					MTUtil
							.logprint(
									MediTools._xmlToWordBookmarkReplacementLogLevel,
									"   No tag for customTestSteps: delete bookmark"); //$NON-NLS-1$
				wordDoc.deleteBookmark(entry.getField());
			}
			if (true)
				MTUtil.logprint(
						MediTools._xmlToWordBookmarkReplacementLogLevel,
						"   bookmark replaced"); //$NON-NLS-1$
			if (log != null)
				log.addText("ok\n"); //$NON-NLS-1$
		} // try
		catch (WordException ex)
		{
			// Word failures are logged and swallowed; text inserted before the failure stays in
			// the document.
			if (log != null)
				log.addText(Messages.getString("CustomTestStepsRule.0004") + ": " + ex.getMessage() + "." + "\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
	}

	public void setSource(Object source) throws IllegalArgumentException
	{
	}

	public Object getSource()
	{
		return null;
	}

	public String toString()
	{
		return null;
	}

	public static String getDescription()
	{
		return Messages.getString("CustomTestStepsRule.0001"); //$NON-NLS-1$
	}

	public int getIxPartition()
	{
		return 0;
	}

	public void setIxPartition(int ix)
	{
	}

}

package com.privotix.meditools.dyncl;

import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.XMLBuiltInEditorType;
import com.privotix.meditools.ext.XMLEditorExtension;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.xml.gui.XMLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.print.Book;
import java.awt.print.PageFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Form of rows (a label and the field beside it, headings between them) whose documents print as
 * the form shows them: Document finds these static print methods on each form class that extends
 * this one.
 */
public abstract class PrintableXMLForm extends JPanel implements XMLEditorExtension {

	private static final long serialVersionUID = 1L;

	public static boolean isPageFormatEditable() {
		return true;
	}

	public static boolean isFontSizeEditable() {
		return true;
	}

	public static boolean hasPrePrintForm() {
		return false;
	}

	/**
	 * The printable book of the document: a new form of its editor type, connected to the document
	 * as the editor connects it, printed row by row - the title, the client, then each heading and
	 * each label with the text its field shows. A row that does not fit starts a new page.
	 */
	public static Book getBook(Document document, PageFormat format, int defaultFontSize, boolean showForm) {
		XMLDocument doc = (XMLDocument) document;
		JComponent form = ((XMLBuiltInEditorType) document.getEditorType()).createEditorComponent();
		XMLPanel.connectComponents(form, doc, doc.getDocumentElement(), false, false);
		Component[] rows = ((Container) ((JScrollPane) form).getViewport().getView()).getComponents();
		Book book = new Book();
		Page page = new Page(format);
		book.append(page, format);
		int labelWidth = page.getWidth() * 2 / 5;
		for (int i = 0; i < rows.length; i++) {
			if (!(rows[i] instanceof JLabel))
				continue;
			String text = ((JLabel) rows[i]).getText();
			Component next = i + 1 < rows.length ? rows[i + 1] : null;
			if (next instanceof JScrollPane)
				next = ((JScrollPane) next).getViewport().getView();
			if (page.getPenY() + 3 * defaultFontSize > page.getHeight()) {
				page = new Page(format);
				book.append(page, format);
			}
			if (next instanceof JTextComponent) {
				float y = page.getPenY();
				page.setStyle(Font.PLAIN, defaultFontSize);
				page.layoutString(text, labelWidth, "", true, 0);
				float below = page.getPenY();
				page.movePen(labelWidth, y);
				page.layoutString(((JTextComponent) next).getText(), page.getWidth() - labelWidth, "", true, 0);
				page.movePen(0, Math.max(below, page.getPenY()) + 2);
				i++;
			}
			else if (text != null && text.length() > 0) {
				// the first label is the title of the form, the client's name below it
				page.setStyle(Font.BOLD, i == 0 ? defaultFontSize + 4 : defaultFontSize);
				page.movePen(0, page.getPenY() + (i == 0 ? 0 : defaultFontSize / 2));
				page.layoutString(text, page.getWidth(), i == 0 ? "center" : "", true, 0);
				if (i == 0) {
					page.setStyle(Font.PLAIN, defaultFontSize);
					page.layoutString(MTUtil.formatPatientNameFromPD(document.getPersonDescriptor()), page.getWidth(), "center", true, 0);
				}
				page.movePen(0, page.getPenY() + 2);
			}
		}
		return book;
	}
}

package com.privotix.meditools.appl;

import com.sun.xml.tree.ElementNode;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.bup.BupResultDocumentPanel;
import com.privotix.meditools.appl.print.JComponentVista;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.comm.OSAXMLDocument;
import com.privotix.meditools.comm.SYTXMLDocument;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.GenericXMLDocument;
import com.privotix.meditools.documents.types.XSLViewerType;
import com.privotix.meditools.utilities.MTUtil;

import java.awt.Component;
import java.awt.print.PageFormat;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.xalan.xslt.XSLTInputSource;
import org.apache.xalan.xslt.XSLTProcessor;
import org.apache.xalan.xslt.XSLTProcessorFactory;
import org.apache.xalan.xslt.XSLTResultTarget;
import org.xml.sax.SAXException;

public class XSLViewer extends DocumentEditor
{
	// Translate a XML document into HTML using a XSL stylesheet

	protected static XSLTProcessor processor_ = null;

	/**
	 * Return the existing instance for an application of this type or create a new one if no instance exists.
	 *
	 * @param doc the document used to initialize the model
	 * @return a non-null instance of XSLViewer
	 */
	public static XSLViewer getInstance(PartOfModelHierarchy model, GenericXMLDocument doc)
	{
		// Are there exist applications of this type which contain the desired isopen document?
		String id = doc.getId();
		DocumentEditor app = getInstance(id);
		if (app instanceof XSLViewer)
		{
			//Ask for write access again because it might have changed due to a creationMode change:
			app.getDocument().setWriteAccess(doc.isWriteAccess());
		}

		// An editor of another type holding the same id is not reused, and a new XSLViewer is
		// built instead.
		return (app instanceof XSLViewer) ? (XSLViewer) app // the answer
			: new XSLViewer(model, doc);
	}

	protected XSLViewer(PartOfModelHierarchy model, GenericXMLDocument doc)
	{
		super(model, doc);
	}

	/**
	 * @return an instance of ApplicationView
	 */
	@Override
	public ApplicationView createView()
	{
		return new XSLViewerView(this, getDisplay(),
		(GenericXMLDocument) getDocument());
	}

	@Override
	public Hashtable<String, Boolean> initialMenuCommandList()
	{
		Hashtable<String, Boolean> ht = super.initialMenuCommandList();
		ht.put("print", Boolean.TRUE);
		ht.put("printPreview", Boolean.TRUE);
		return ht;
	}

	/**
	 * Synchronized so that views built on parallel threads create the shared Xalan processor only
	 * once. Once set, it is never reset.
	 */
	protected static synchronized XSLTProcessor getXSLTProcessor() throws SAXException
	{
		//Only one instance of processor_ for all applications
		if (processor_ == null)
		{
			processor_ = XSLTProcessorFactory.getProcessor();
		}
		return processor_;
	}

	/**
	 * Synchronized on the class, so all viewers transform one at a time through the single shared
	 * processor. Any failure shows an error dialog over the viewer and returns null instead of a
	 * stream.
	 */
	public static synchronized InputStream processXML(XSLViewer viewer)
	{
		// Load the XLST stylesheet

		try
		{
			String xslName = viewer.getXslName();
			ByteArrayInputStream xslStream = new ByteArrayInputStream(Database.typeEntry(xslName));

			// Originales Dokument laden

			ByteArrayInputStream inStream = new ByteArrayInputStream(viewer.getDocument().getDocumentBytes());
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			// The input sources to parse

			org.apache.xalan.xslt.XSLTInputSource inputXML = new XSLTInputSource(inStream);
			org.apache.xalan.xslt.XSLTInputSource inputXSL = new XSLTInputSource(xslStream);

			// Create the result stream

			ByteArrayOutputStream bout = new ByteArrayOutputStream();

			XSLTResultTarget result = new XSLTResultTarget();
			// This output encoding must match the decoding below and the charset declared in the
			// inserted meta tag.
			result.setEncoding("UTF-8");
			result.setByteStream(bout);

			// Finally, process the xml

			XSLTProcessor processor = getXSLTProcessor();
			processor.reset();
			processor.process(inputXML, inputXSL, result);

			// Close streams

			bout.close();
			inStream.close();
			outStream.close();
			xslStream.close();

			// Get the result as string

			String string = new String(bout.toByteArray(), "UTF-8");

			//Set the correct character set
			String head = "<HEAD>";
			// The match is case-sensitive, so only an upper-case "<HEAD>" gets the meta tag. Other
			// output passes unchanged. Example: "<HTML><HEAD><TITLE>" gives pos 6+6=12, and the
			// meta tag is inserted before "<TITLE>".
			int pos = string.indexOf(head);
			if (pos >= 0)
			{
				pos += head.length();
				string = string.substring(0, pos)
						+ "<meta content=\"text/html; charset=UTF-8\" http-equiv=\"content-type\">"
						+ string.substring(pos);
			}

			// Return the result as input stream

			return new ByteArrayInputStream(string.getBytes("UTF-8"));
		}
		catch (Exception e)
		{
			String msg = e.getMessage();
			MTUtil.showMessageDialog(viewer.getView(), msg,
				Messages.getString("XSLViewer.0000"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
			return null;

		}

	}

	@Override
	public void saveChanges()
	{
		// Without write access nothing is stored, but the dirty flag is still cleared below.
		if (getDocument().isWriteAccess())
		{
			updateClientDataFromDoc(); // in descriptor

			// Creation mode 1 stores the whole document, mode 2 only the descriptor
			if (getDocument().getCreationMode() == 1)
			{
				Database.createDocument(getDocument());
			}
			else if (getDocument().getCreationMode() == 2)
			{
				Database.updateDocumentDescriptor(getDocument().getDescriptor());
			}
		}
		clearDirty();
	}

	@Override
	public void updateClientDataFromDoc() // in descriptor
	{
		descrEditor_.updateDescriptor();
		// The docversion is filled only when it is empty or whitespace-only, so a value already
		// entered is kept. Example: Messverfahren "A" and Reizart "B" give "A, B". An empty
		// Messverfahren gives just "B".
		if (document_ instanceof OSAXMLDocument && document_.getDescriptor().getDocversion().trim().length() == 0)
		{
			String characterizingString = ((OSAXMLDocument) document_).getMessverfahren();
			String reizart = ((OSAXMLDocument) document_).getReizart();

			//Add to existing characterizing String:
			if (characterizingString.length() > 0 && reizart.length() > 0)
			{
				characterizingString += ", "; //$NON-NLS-1$
			}
			characterizingString += reizart;
			document_.getDescriptor().setDocversion(characterizingString);
		}
		else if (document_ instanceof SYTXMLDocument && document_.getDescriptor().getDocversion().trim().length() == 0)
		{
			ElementNode setup = ((SYTXMLDocument) document_).getSetup();
			String audio = setup.getAttribute("audio"); //$NON-NLS-1$
			String visuell = setup.getAttribute("visuell"); //$NON-NLS-1$
			String okLed = setup.getAttribute("okLed"); //$NON-NLS-1$
			String reiz = ""; //$NON-NLS-1$
			// Up to three stimulus parts are joined with "+" and no leading separator. Attribute
			// values are compared ignoring case. If nothing matches, the docversion is set to "".
			if (visuell.equalsIgnoreCase(Messages.getString("XSLViewer.0001"))) //$NON-NLS-1$
			{
				reiz = Messages.getString("XSLViewer.0002"); //$NON-NLS-1$
			}
			if (audio.equalsIgnoreCase(Messages.getString("XSLViewer.0003"))) //$NON-NLS-1$
			{
				if (reiz.length() > 0)
				{
					reiz += "+"; //$NON-NLS-1$
				}
				reiz += Messages.getString("XSLViewer.0004"); //$NON-NLS-1$
			}
			if (okLed.equalsIgnoreCase(Messages.getString("XSLViewer.0005"))) //$NON-NLS-1$
			{
				if (reiz.length() > 0)
				{
					reiz += "+"; //$NON-NLS-1$
				}
				reiz += Messages.getString("XSLViewer.0006"); //$NON-NLS-1$
			}
			document_.getDescriptor().setDocversion(reiz);
		}
	}

	/**
	 * When no view exists, a new one is created but not kept, so every such call builds a fresh
	 * view.
	 */
	private XSLViewerView getViewAlways()
	{
		XSLViewerView v = (XSLViewerView) getView();
		if (v == null)
		{
			v = (XSLViewerView) createView();
		}
		return v;
	}

	@Override
	public void print()
	{
		final Component tv = getTopView();

		// Printing runs on its own thread so the caller is not blocked. tv is captured before the
		// thread starts and is shown again only after a successful print request.
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final XSLViewerView v = getViewAlways();
				// The view builds its document panel in the background: this thread waits until it
				// is done and has it laid out on the event thread, which would otherwise lay it out
				// at the same time as the printing.
				try
				{
					while (v.getTabs() == null)
						Thread.sleep(50);
					SwingUtilities.invokeAndWait(new Runnable()
					{
						@Override
						public void run()
						{
							v.validate();
						}
					});
				}
				catch (Exception e)
				{
					return;
				}
				JComponent printComp = v.getPrintingComponent();
				JComponentVista vista = new JComponentVista(printComp, new PageFormat());
				vista.scaleToFitX();
				try
				{
					vista.printRequest();
					tv.setVisible(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					MTUtil.showMessageDialog(tv, Messages.getString("XSLViewer.0007") + ":\n" + e.getMessage(), //$NON-NLS-1$
						Messages.getString("XSLViewer.0008"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$
				}
			}
		});
		t.start();

	}

	@Override
	public void printPreview()
	{
		XSLViewerView v = getViewAlways();
		// Not built yet (this runs on the event thread, which builds it): no preview
		if (v.getTabs() == null)
			return;
		JComponent printComp = v.getPrintingComponent();

		JComponentVista vista = new JComponentVista(printComp, new PageFormat());
		vista.scaleToFitX();

		PrintPreview preview = new PrintPreview(this, vista, false);
		addApplicationToDesktop(preview);
	}

	protected String getXslName()
	{
		GenericXMLDocument doc = (GenericXMLDocument) getDocument();
		if (doc.getEditorType() instanceof XSLViewerType)
		{
			return ((XSLViewerType) doc.getEditorType()).getXslFilename();
		}
		// Null when the editor type is not an XSLViewerType. processXML then passes this null to
		// Database.typeEntry.
		return null;
	}

	public Component createDocumentPanel(BUPXMLDocument doc, boolean isPrinterDevice)
	{
		//Return a panel containing the document
		//The panel will be updated whenever an analysis panel has changed:
		return new BupResultDocumentPanel(doc, isPrinterDevice);
	}
} //class XSLViewer

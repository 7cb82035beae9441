package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.print.PrintPreview;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.ImageDocument;
import com.privotix.meditools.utilities.MTUtil;

import javax.swing.JOptionPane;

/**
 * This class creates an image viewer object.
 */
public class ImageViewer extends DocumentEditor {
	
	/**
	 * Method to decide whether a new ImageViewer has to be defined or when
	 * it has already been defined 
	 * @param model   the hierarchical model of the application
	 * @param doc     the image document
	 * @return the ImageViewer object
	 */
	public static ImageViewer getInstance(PartOfModelHierarchy model, ImageDocument doc)
	{
		String id = doc.getId();
		// An open ImageViewer for the same document id is reused and takes over the write access of the
		// document passed in.
		DocumentEditor newInstance = DocumentEditor.getInstance(id);
		if (newInstance instanceof ImageViewer) newInstance.getDocument().setWriteAccess(doc.isWriteAccess());
		if (newInstance instanceof ImageViewer) return (ImageViewer)newInstance;
		return new ImageViewer(model, doc);
	}
	

	/**
	 * Creates an image viewer for the given document.
	 * @param model   the hierarchical model of the application
	 * @param doc     the image document
	 */
	public ImageViewer(PartOfModelHierarchy model, Document doc)
	{
		super(model, doc);
	}
	
	/* (non-Javadoc)
	 * @see com.privotix.meditools.appl.DocumentEditor#createView()
	 */
	@Override
	public ApplicationView createView() {
		// The view is built from the document's raw bytes, so the document must be an
		// ImageDocument.
		return new ImageView(this, ((ImageDocument)getDocument()).getBytes());
	}

	/* (non-Javadoc)
	 * @see com.privotix.meditools.appl.DocumentEditor#updateClientDataFromDoc()
	 */
	@Override
	public void updateClientDataFromDoc()
	{// do nothing
	}

	/* (non-Javadoc)
	 * @see com.privotix.meditools.appl.DocumentEditor#saveChanges()
	 */
	@Override
	public void saveChanges() 
	{// do nothing
	}

	// Begin of action methods
	/* (non-Javadoc)
	 * @see com.privotix.meditools.appl.DocumentEditor#print()
	 */
	public void print()
	{
		// This is empty here, so printing uses the document exactly as stored.
		updateClientDataFromDoc();
		try {
			getDocument().printRequest();
			// The top view is shown again only when the print request succeeds.
			getTopView().setVisible(true);
		} catch (Exception exp)
		{
			// A failed print is logged and reported as a warning; it is not rethrown.
			exp.printStackTrace();
			MTUtil.showMessageDialog(getTopView(), Messages.getString("ImageViewer.0000")+":\n"+exp.getMessage(), Messages.getString("ImageViewer.0001"), JOptionPane.WARNING_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		} 
	}

	/* (non-Javadoc)
	 * @see com.privotix.meditools.appl.DocumentEditor#printPreview()
	 */
	public void printPreview()
	{
		updateClientDataFromDoc();
		addApplicationToDesktop(new PrintPreview(this, getDocument(), getDocument().isFontSizeEditable(), getDocument().isPageFormatEditable(), getDocument().hasPrePrintForm()));
	}

}

package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.print.Page;
import com.privotix.meditools.appl.print.Previewable;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.types.DocManipulatorType;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.EditorType;
import com.privotix.meditools.documents.types.XMLBuiltInEditorType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.Util;

import java.awt.Component;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Superclass of all document classes of medimaster/medigate.
 * A document consists of
 * <ul>
 * <li>an id </li>
 * <li>a mimetype (which identifies the type of the document and the editor/application</li>
 * <li>the document, which is a byte array. What this byte array actually contains depends on the mimetype.</li>
 * </ul> 
 */
public abstract class Document implements Previewable
{
	/**
	 * Indicates that the mode is not determined
	 */
	public final static int UNKNOWN = 0;
	/**
	 * Indicates that the document is new
	 */
	public final static int NEW     = 1;
	/**
	 * Indicates that the document already existed before
	 */
	public final static int EXISTING= 2;

	/**
	 * The creation process during getDocument().
	 * Contains one of the values EXISTING, NEW.at the end of getDocument.
	 */
	protected int creationMode_	= 0;
	
	protected DocumentDescriptor descriptor_ = null;
	protected PersonDescriptor patdescriptor_ = null;
	protected boolean isWriteAccess_ = true;
	/**
	 * book_ and format_ stay null until getBook or getFormat builds them on first use.
	 */
	protected Book book_					= null; 
	protected PageFormat format_			= null;
	/**
	 * -1 means the font size has not been loaded yet; getFontSize then reads it from the
	 * properties.
	 */
	protected int fontSize_					= -1;
	protected boolean showsForm_			= false;

	
	/** 
	 * Creates a new Document.
	 */
	public Document()
	{
		// Every document starts as EXISTING; code that creates a new one has to call
		// setCreationMode(NEW) afterwards.
		creationMode_= EXISTING;
	}
	
	/** 
	 * Creates a new Document.
	 * 
	 * @param dd Document descriptor
	 * @param patdescriptor patient pelonging to doc.
	 */
	public Document(DocumentDescriptor dd, PersonDescriptor patdescriptor) 
	{
		// Runs the default constructor first, so creationMode_ is EXISTING before the descriptors
		// are set.
		this();
		descriptor_= dd;
		patdescriptor_= patdescriptor;
	}
	
	/**
	 * Sets the creation mode
	 * @param mode creation modus
	 */
	public void setCreationMode(int mode)
	{
		// Only NEW and EXISTING are accepted; UNKNOWN is rejected here as well.
		if (mode != NEW && mode != EXISTING)
			throw new RuntimeException("Unknown mode " + mode);		
		creationMode_ = mode;
	}

	/**
	 * Returns the creation mode <br>
	 * 
	 * @return the creation mode
	 * 					 NEW 	-  New document.
	 * 					 EXISTING  	- Existing document.
	 * 
	 */
	public int getCreationMode()
	{
		return creationMode_;
	}
	
	/**
	 * Returns the document descriptor.
	 */
	public DocumentDescriptor getDescriptor()		
	{ return descriptor_; }
	
	/**
	 * Sets the document descriptor.
	 */
	public void setDescriptor(DocumentDescriptor d)		
	{ descriptor_= d; }
	
	/**
	 * Returns the person descriptor.
	 */
	public PersonDescriptor getPersonDescriptor()
	{ return patdescriptor_; }

	/**
	 * Sets the person descriptor.
	 */
	public void setDescriptor(PersonDescriptor pd)
	{ patdescriptor_= pd; }
	
	public void setWriteAccess(boolean isWriteAccess)
	{ isWriteAccess_= isWriteAccess; }
	
	public boolean isWriteAccess()
	{ return isWriteAccess_; }
	
	/**
	 * Access to document id.
	 */
	public String getId()					
	{ return descriptor_.getDocumentid(); }
	
	/**
	 * Access to mimetype.
	 */
	public String getMimetype()				
	{ return getDescriptor().getMimetype(); }

	/**
	 * Access to meta id.
	 */
	public String getMetaid()				
	{ return getDescriptor().getMetaid(); }
	
	/**
	 * Returns the type of editor be used to manipulate this document <br>
	 * 
	 * @return the type of editor to use, or null if the document type is unknown
	 */
	public DocManipulatorType getEditorType()	// to access the filetype of the document
	{
		String mt= getMimetype();
		DocumentType type= DocumentType.getByMimeType(mt);
		// An unregistered mime type yields null. The reflective helpers below then fall through to
		// their defaults, since null is never an XMLBuiltInEditorType.
		if ( type == null ) {
			System.err.println("Document: Error: Type of document unknown (mimeType=" + mt + ").");
			return null;
		}
		return type.getEditorType();
	}
	
	/**
	 * Returns a component for document editing based on the document type
	 */
	public JComponent getEditorComponent(){
		
		String mt= getMimetype();
		
		DocumentType type= DocumentType.getByMimeType(mt);
		
		if (type == null) {
			System.err.println("Document: Error: Type of document unknown (mimeType=" + mt + ").");
			return null;
		}
		// the editor component is created with this document
		if (type.isDocumentUsedInEditor()) {
			// The document is handed to the editor component only when its type asks for it.
			return type.createEditorComponent(this);
		}
		// the editor component is created without the document
		return type.createEditorComponent();
	}
	
	/**
	 * Returns an appropriate editor (module) for this document type.<br>
	 * 
	 * @return appropriate editor for this document type
	 */
	public abstract DocumentEditor getEditor(PartOfModelHierarchy parentModel);
		
	/**
	 * Returns the unique hash value for identifying the document. The hash value is created using the
	 * according person and the document bytes. <br>
	 * 
	 * @return the hash value as a byte array
	 */
	public byte[] getHash()
	{
		try
		{
			// A SHA-1 digest is 20 bytes long. If the algorithm is unavailable, an empty array is
			// returned instead of an exception.
			MessageDigest md=  MessageDigest.getInstance("SHA1");
			updateHash(md);
			return md.digest();
	    }
	    catch(NoSuchAlgorithmException ex)
	    {
	    	ex.printStackTrace();
	    	return new byte[0];
	    }
	}
	
	/**
	 * Updates the hash wit the document data.
	 * 
	 * @param digest the MessageDigest to update with the document data
	 */
	public void updateHash(MessageDigest digest)
	{
		// Person data goes into the digest before the document bytes, and this order is part of
		// the hash. Without a person, only the bytes are hashed.
		PersonDescriptor pd= getPersonDescriptor();
		if (pd != null)
			pd.update(digest);
		digest.update(getBytes());
	}
	
	/**
	 * Fetches the document information in an encoded way so, it can be stored in the database or file system
	 *  
	 * @return document data in byte array
	 */
	abstract public byte[] getBytes();
	
	/**
	 * Parses the document information according to a encoding rules and sets the medimaster document bytes  
	 * 
	 * @param bytes The document information, encoded in an byte array
	 */
	abstract public void setBytes(byte[] bytes);

	
	/**
	 * @return the bytes written when the document is exported
	 */
	public byte[] getDocumentBytes() {
		// By default the exported bytes are the stored bytes; subclasses may override this to
		// export something else.
		return getBytes();
	}

	/**	
	 * Anonymizes the person data inside this document
	 */
	public void anonymize()
	{
		// Subclasses that support anonymization override this; the base class always throws.
		throw new UnsupportedOperationException("SUBCLASS RESPONSIBILITY");
	}

	/**
	 * Force the Book to close all pages.
	 */
	public void finalize() throws Throwable
	{
		super.finalize();
		// Deletes the pages of the current book when the object is finalized.
		finalizeBook();
	}
		
	/**
	 * Immediately close all pages of the Book.
	 */
	protected void finalizeBook()
	{
		if (book_ != null) {
			Printable p= null;
			// getNumberOfPages goes through getBook, which returns the existing book_ here without
			// rebuilding it. Only printables that are Page instances get deleted.
			for (int i= 0; i < getNumberOfPages(); ++i) {
				p= getPrintable(i);
				if (p instanceof Page) {
					if (Util.DEBUG) {
						System.err.println(Util.getClassNameWithoutPackage(this.getClass()) + ".finalizeClosing()" + ": "
							+ "deleting page" + " " + p);
					}
					((Page)p).deletePage();
				}
			}
		}
	}
	
	/**
	 * The text describing the export format.
	 */
	protected String getExportDescription()		{ return Messages.getString("Document.0000"); }

	/**
	 * The extension of the export format.
	 */
	protected abstract String getExportExtension();
	

	
	/**
	 * Exports the document to a file. <br>
	 */
	public void exportToFile(Component parent)
	{
		try
		{
			String ext = getExportExtension();
			// The suggested file name is the formatted patient name, then "_", the meta id and the
			// extension. For example, meta id "42" with extension "csv" gives "<name>_42.csv".
			String initialFilename = MTUtil.formatPatientNameForFile(getPersonDescriptor());
			initialFilename += "_" + getDescriptor().getMetaid();
			initialFilename += "." + ext;
			File outFile = null;
			ExtensionFileFilter[] filters = new ExtensionFileFilter[1];
			filters[0] = new ExtensionFileFilter(ext, getExportDescription());
			// The chosen directory is remembered under the property key
			// "databasetree.export.path".
			outFile = MTUtil.chooseAndRememberDocument("databasetree.export.path", Messages.getString("Document.0001"), filters,
					1, parent, ext, 0, initialFilename);

			// The user cancelled the dialog; nothing is written and no message is shown.
			if(outFile == null)
				return;
			
			// Any failure while opening or writing is reported by the catch below, together with
			// the exception message.
			FileOutputStream outStream = new FileOutputStream(outFile);
			try
			{
				writeDocument(outStream);
			}
			finally
			{
				try
				{
					// A failure on close is ignored, and the success message is still shown.
					outStream.close();
				} 
				catch (IOException e)
				{
				}
			}
			MTUtil.showMessageDialog(parent, Messages.getString("Document.0002"), Messages.getString("Document.0003"), JOptionPane.INFORMATION_MESSAGE);		
		} 
		catch(Exception e)
		{
			e.printStackTrace();
			MTUtil.showMessageDialog(parent, Messages.getString("Document.0004") + "\n" + "(" + e.getMessage() + ").",
												Messages.getString("Document.0005"),
												JOptionPane.ERROR_MESSAGE
									);
		}
	}


	/**
	 * Writes the document to the specified outputstream. In this implementation the
	 * bytes are simply written to the stream. Derived classes may write another file format. <br>
	 * 
	 * @param outStream the OutputStream to write the document into
	 */
	protected void writeDocument(OutputStream outStream)
	throws IOException
	{
		// Goes through getDocumentBytes, so a subclass can change the export by overriding either
		// this method or that one.
		outStream.write(getDocumentBytes());
	}

	/**
	 * Calls initBook. <br>
	 */
	public void updateBook()
	{
		// Unlike getBook, this always rebuilds, even when a book already exists.
		initBook();
	}

	/**
	 * Provides the book. <br>
	 * 
	 * @return the book
	 */
	protected Book getBook()
	{
		// book_ can remain null after this when the editor type is not built in or the reflective
		// call fails.
		if (book_ == null)
			initBook();
		return book_;
	}

	/**
	 * Provides the page format. <br>
	 * 
	 * @return the pageFormat
	 */
	protected PageFormat getFormat()
	{
		// Loaded on first use, either from the properties or as a default PageFormat.
		if (format_ == null)
			loadFormat();
		return format_;
	}
	
	/**
	 * Sets the page format to page setup. <br>
	 * 
	 * @param format the pageFormat to set
	 */
	protected void setFormat(PageFormat format)
	{
		format_ = format;
		// The new format is saved right away under this document's page format key.
		saveFormat();
	}
	
	/**
	 * Gets the font size property from the ApplProperties. When no property is set, the default font 
	 * size property is 10. <br>
	 */
	protected void loadFontSize()
	{
		String pfp = getPageFormatProperty();
		// The default is set before parsing. A missing property or a non-numeric value makes
		// parseInt throw, and the exception is swallowed, leaving 10.
		fontSize_ = 10;
		if(pfp != null)
		{
			// For MbpResultDocument, the key is "PageFormat.MbpResultDocument.fontsize".
			String fs = ApplProperties.getProperty("PageFormat." + pfp + ".fontsize");
			try
			{
				fontSize_ = Integer.parseInt(fs);
			} 
			catch (Exception e)
			{
				// empty
			}
		}
	}
	
	/**
	 * Saves the specified font size in the ApplProperties. <br>
	 *
	 * @param fontSize font size to set
	 */
	protected void saveFontSize(int fontSize)
	{
		String pfp = getPageFormatProperty();
		// Nothing is saved when the document has no page format key.
		if(pfp != null)
			ApplProperties.setProperty("PageFormat." + pfp + ".fontsize", Integer.toString(fontSize_));
	}
	
	/**
	 * Loads and sets the default or the format of the selected document via reading from the ApplProperties. <br> 
	 */
	protected void loadFormat()
	{
		String pfp = getPageFormatProperty();
		// Without a key, a plain default PageFormat is used and never saved.
		if(pfp != null)
			format_ = MTUtil.loadPageFormat(pfp);
		else
			format_ = new PageFormat();
	}
	
	/**
	 * save the page format propertry to the ApplProperties. <br>
	 */
	protected void saveFormat()
	{
		String pfp = getPageFormatProperty();
		// getFormat loads the format first if none has been set yet.
		if(pfp != null)
			MTUtil.savePageFormat(getFormat(), pfp);
	}
	
	/**
	 * Provides a key, based on which the page format can be saved and loaded. <br>
	 * PageFormat is saved (and loaded) du to:
	 * <ul>
	 * <li>Page orientation (portrait or landscape)</li>
	 * <li>Paper type</li>
	 * <li>Page margins (top, left, bottom, right)</li>
	 * <li>Printable area of a page</li>
	 * <li>Imageable area of a page</li>
	 * </ul> 
	 * The key is provided by the built-in editor class of this document. <br>
	 * 
	 * @return the key to identify the page format of this document, null if no page settings are available
	 */
	public String getPageFormatProperty()		
	{ 	
		// Ask the built-in editor class for its page format key
		EditorType t = (EditorType) getEditorType();
		if (t instanceof XMLBuiltInEditorType)
		{
			// The driver class is looked up by name in the dyncl package and must provide a public
			// static, no-argument getPageFormatProperty, because invoke gets a null receiver. Any
			// reflection failure is printed, and null is returned.
			String clsname = "com.privotix.meditools.dyncl." + ((XMLBuiltInEditorType) t).getClassname();
			try
			{
				Class<?> c  = Class.forName(clsname);
				Method m = c.getMethod("getPageFormatProperty");
	    		if (c != null) 
	    		{
	    			return (String) m.invoke(null);
	    		}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return null; 
	}
	
	/**
	 * Initialize the printable book, containing all document pages.
	 */
	protected void initBook()
	{
		// Immediately close the pages of the old book
		if (book_ != null)
			finalizeBook();
		// The old book's pages were deleted just above, before the driver class builds the new
		// one.
		EditorType t = (EditorType) getEditorType();
		if (t instanceof XMLBuiltInEditorType)
		{
			String clsname = "com.privotix.meditools.dyncl." + ((XMLBuiltInEditorType) t).getClassname();
			try
			{
				Class<?> c  = Class.forName(clsname);
				// The driver has to provide a static getBook(Document, PageFormat, int, boolean)
				// with exactly these parameter types.
				Method m = c.getMethod("getBook", new Class[] {Document.class, PageFormat.class, int.class, boolean.class});
	    		if (c != null) 
	    		{
	    			// The float font size is cut to an int, for example 10.7 becomes 10. getFormat
	    			// may load the format from the properties at this point.
	    			Object[] objects = { this, getFormat(), new Integer((int) getFontSize()), showsForm_ };
	    			book_ = (Book) m.invoke(null, objects);
	    		}
			}
			catch (Exception e) 
			{
				// When the call fails, book_ is not replaced.
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Determines if there the document is made up of one or (even more) sub documents of a document. 
	 * This is, the case if a document can be printed on a pre-print form for example, which adds an additional 
	 * page to the printout. The information is provided by the document driver classes. <br>
	 * 
	 * @return true, if this document is made up of more than one (sub) document(s), else false
	 */
	public boolean hasPrePrintForm()
	{
		EditorType t = (EditorType) getEditorType();
		if (t instanceof XMLBuiltInEditorType)
		{
			String clsname = "com.privotix.meditools.dyncl." + ((XMLBuiltInEditorType) t).getClassname();
			try
			{
				Class<?> c  = Class.forName(clsname);
				Method m = c.getMethod("hasPrePrintForm");
	    		if (c != null) 
	    		{
	    			// The static driver method has to return a Boolean, which is unboxed here.
	    			return ((Boolean) m.invoke(null)).booleanValue();
	    		}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return false; 
	}
	
	/**
	 * Determines if the page format of the documents can be edited. <br>
	 * 
	 * @return true, if page format can be edited, otherwise false
	 */
	public boolean isPageFormatEditable()
	{
		EditorType t = (EditorType) getEditorType();
		if (t instanceof XMLBuiltInEditorType)
		{
			String clsname = "com.privotix.meditools.dyncl." + ((XMLBuiltInEditorType) t).getClassname();
			try
			{
				Class<?> c  = Class.forName(clsname);
	    		Method m = c.getMethod("isPageFormatEditable");
	    		if (c != null) 
	    		{
	    			return ((Boolean) m.invoke(null)).booleanValue();
	    		}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
		 	}
		}
		return false; 
	}
	
	/**
	 * Determines if the font size of the documents can be edited. <br>
	 * 
	 * @return true, if font size can be edited, otherwise false
	 */
	public synchronized boolean isFontSizeEditable()
	{
		EditorType t = (EditorType) getEditorType();
		if (t instanceof XMLBuiltInEditorType)
		{
			String clsname = "com.privotix.meditools.dyncl." + ((XMLBuiltInEditorType) t).getClassname();
			try
			{
				Class<?> c  = Class.forName(clsname);
				Method m = c.getMethod("isFontSizeEditable");
	    		if (c != null) 
	    		{
	    			return ((Boolean) m.invoke(null)).booleanValue();
	    		}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
		 	}
		}
		return false; 
	}

	/** 
	 * Sets the page format and initializes the book
	 * @see com.privotix.meditools.appl.print.Previewable#setPageFormat(java.awt.print.PageFormat)
	 */
	public void setPageFormat(PageFormat format)
	{
		// The format is stored and saved before the book is rebuilt, so initBook lays out the
		// pages with the new format.
		setFormat(format);
		initBook();
	}
	
	/** 
	 * Sets the font size and initializes the book
	 * @see com.privotix.meditools.appl.print.Previewable#setFontSize(float)
	 */
	public void setFontSize(float size)
	{
		// The size is cut to an int, so 10.7 becomes 10.
		fontSize_ = (int) size;
		saveFontSize((int) size);
		initBook();
	}
	
	/**
	 * Return the font size of this Document, loading it from the properties if
	 * no size has been applied yet.
	 */
	public float getFontSize()
	{
		if (fontSize_ == -1)
			loadFontSize();
		return fontSize_;
	}
	
	/**
	 * Sets the number of pictures included in the pdf 
	 * 
	 * @param number The number of pictures per pdf page
	 */
	public void setPicturesPerPage(int number)
	{
		// DO NOTHING, subclasses may react
	}
	
	/** 
	 * Returns the number of pictures per page
	 * 
	 * @return The number of pictures per pdf page
	 */
	public int getPicturesPerPage()
	{
		// The base document has no pictures; subclasses override this together with
		// setPicturesPerPage.
		return 0;
	}

	/** 
	 * Calls the printer dialog. <br>
	 * @return true, if document ha been printed, otherwise false
	 * @see com.privotix.meditools.appl.print.Previewable#printRequest()
	 */
	public boolean printRequest() throws PrinterException
	{
		PrinterJob pj = PrinterJob.getPrinterJob();
		// The document itself serves as the Pageable, so its book decides the pages that get
		// printed.
		pj.setPageable(this);
		// Printing only happens if the user confirms the dialog; cancelling returns false.
		boolean doPrint = pj.printDialog();
		if (doPrint)
			pj.print();
		return doPrint;
	}
	
	/**
	 * Calls the page set-up dialog.<br>
	 */
	public void pageSetup()
	{
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		// PrinterJob.pageDialog returns the original format when the user cancels, so the format
		// is still saved and the book rebuilt.
		setPageFormat(printerJob.pageDialog(getFormat()));
	}

	/**
	 * Provides the number of pages. <br>
	 * @see com.privotix.meditools.appl.print.Previewable#getNumberOfPages()
	 */
	public int getNumberOfPages()
	{
		return getBook().getNumberOfPages();
	}

	/**
	 * Returns the page format for the given parameter. <br>
	 * 
	 * @see com.privotix.meditools.appl.print.Previewable#getPageFormat(int)
	 */
	public PageFormat getPageFormat(int pageIndex)
	{
		return getBook().getPageFormat(pageIndex);
	}
	
	/**
	 * Returns the printable for the given parameter. <br>
	 * @param pageIndex must be within [0, ..., pageCount-1]
	 * @see com.privotix.meditools.appl.print.Previewable#getPrintable(int)
	 */
	public Printable getPrintable(int pageIndex)
	{
		// An index outside the range gives null instead of letting Book throw.
		if (pageIndex < 0 || pageIndex >= getBook().getNumberOfPages())
			return null;
		return getBook().getPrintable(pageIndex);
	}
	
	/**
	 * Sets the printout with form sheet included
	 * @param showForm
	 */
	public void setShowForm(boolean showForm)
	{
		// The book is rebuilt so the form pages are added or removed.
		showsForm_ = showForm;
		initBook();
	}

	/**
	 * Updates all person relevant data with the document
	 */
	public abstract void updateDocTypeSpecificPersonData();

	/**
	 * @param newPerson
	 */
	public void changePerson(PersonDescriptor newPerson)
	{
		// Set descriptor values
		getDescriptor().setPatientid(newPerson.getId());
		// This overload replaces the person descriptor, not the document descriptor.
		setDescriptor(newPerson);
		
		// Has to run after the new person is set, because subclasses read it through
		// getPersonDescriptor. The document is then written to the database.
		updateDocTypeSpecificPersonData();
		
		// Update document
		Database.updateDocument(this);
	}

	
}

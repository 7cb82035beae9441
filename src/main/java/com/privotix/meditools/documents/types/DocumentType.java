/*
 * Describes a document kind and holds one static registry, typeList_, that is shared by all types.
 * initialize loads the registry from the database entry "#typelist#" with XMLDecoder, and
 * writeDefaultTypeList stores it back with XMLEncoder. Types flagged for channel reports register
 * their MIME type with ChannelSetDocument, both when the flag is set and after a list is decoded.
 * Reporting lists are filtered from the registry and sorted. Whether a type can print is worked
 * out from its editor type, in part by looking for methods on a class in the dyncl package.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.ChannelSetDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.utilities.ProgressModel;
import com.privotix.utilities.sort.ExchangeSorter;
import com.privotix.utilities.sort.Sorter;

import java.awt.print.PageFormat;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComponent;

/**
 * A class describing a document type recognized by the MediTools
 * datamanagement system.
 */
public abstract class DocumentType implements Comparable  {
    /**
     * The registry is replaced as a whole by decodeTypeList and setTypeList, and it grows through
     * addDocumentType.
     */
    protected static DocumentTypeList typeList_ = new DocumentTypeList();

  protected  String         name_;
  protected  String         version_;
  protected  String         mimeType_;
  protected  String         metaID_;
  protected  String         templateFile_;
  protected  DocManipulatorType        editorType_;
  protected  boolean          canEmptyCreate_ = true;
  protected  boolean          canReport_ = false;
    protected boolean canChannelReport_ = false;

  public DocumentType() {
  }

  public DocumentType(String name, String version, String mimeType, String metaID,
                        String templateFilename, DocManipulatorType editorType, 
                        boolean canEmptyCreate, boolean canReport) {
    setName(name);
    setVersion(version);
    setMimeType(mimeType);
    setMetaID (metaID);
    setTemplateFile(templateFilename);
    setEditorType(editorType);
    setCanEmptyCreate(canEmptyCreate);
    setCanReport(canReport);
  }

    /**
     * The cast makes the call go to the DocManipulatorType constructor. The channel flag is set
     * only after that, because setCanChannelReport registers mimeType_, which must already be
     * assigned.
     */
    public DocumentType(String name, String version, String mimeType, String metaID,
			String templateFilename, EditorType editorType, 
			boolean canEmptyCreate, boolean canReport,
			boolean canChannelReport) {
	this (name, version, mimeType, metaID, templateFilename, (DocManipulatorType) editorType, 
	      canEmptyCreate, canReport);
	setCanChannelReport(canChannelReport);
    }


  // -----------------------------------------------------------------
  // --------------------------- Services ----------------------------
  // -----------------------------------------------------------------

  public static int initSteps()
  { // type list initialization consists of a single step
    // Matches the single incProgressStep that initialize performs.
    return 1;
  }

  /**
   * Initializes the document type management of
   * the MediTools application.
   *
   * @param progress the progress display to be updated by this method
   */
  public static void initialize(ProgressModel progress) throws DatabaseException {
    // The progress display is optional; with null, the list is still read.
    if(progress != null){
      progress.setProgressLabel(Messages.getString("DocumentType.0000"));
    }
    readDefaultTypeList();

     if(progress != null){
      progress.incProgressStep();
    }
  }

  public static DocumentTypeList getTypeList() {
    return typeList_;
  }
  protected static Sorter sorter_ = new ExchangeSorter();

  public static Object[] createReportingDocumentTypes() {
    ArrayList list = new ArrayList();
    Object[] listAll = getTypeList().toArray();
    for (int i = 0;i < listAll.length; i++) {
      if (((DocumentType)listAll[i]).getCanReport()) {
        list.add(listAll[i]);
      }
    }
    listAll = list.toArray();
    sorter_.sort(listAll);

    return listAll;
  }

  /**
   * list only most recent versions
   *
   * @return Object[]
   */
  public static Object[] createNewestReportingDocumentTypes() {
    // Keeps one type per metaID, the one whose version parses highest. Versions "1.0" and "1.2"
    // with the same metaID keep 1.2. An unparsable version counts as 0, and on a tie the type met
    // first is kept because the test is strict.
    Object[] list = createReportingDocumentTypes();

    Hashtable metaTable = new Hashtable();

    for (int i = 0; i < list.length; i++) {
      DocumentType currentType = (DocumentType) list[i];
      if (metaTable.containsKey(currentType.getMetaID())) {
        DocumentType storedType = (DocumentType) metaTable.get(currentType.getMetaID());
        if (storedType.getVersionFloat() < currentType.getVersionFloat())
          metaTable.put(currentType.getMetaID(),currentType);
      } else {
        metaTable.put(currentType.getMetaID(),currentType);
      }
    }

    DocumentType[] result = (DocumentType[])metaTable.values().toArray(new DocumentType[0]);
    // Arrays.sort uses compareTo, so the result is ordered by the toString text of name, localized
    // word and version.
    Arrays.sort(result);

    return result;
  }

  public static void setTypeList(DocumentTypeList tl) {
    typeList_ = tl;
  }

  public static void addDocumentType(DocumentType tp) {
    typeList_.add(tp);
  }

  public static void encodeTypeList (OutputStream os) {
    // XMLEncoder writes the whole registry as JavaBeans XML. Closing it also closes the given
    // stream.
    XMLEncoder enc = new XMLEncoder(os);
    enc.writeObject (typeList_);
    enc.close();
  }
  public static void decodeTypeList (InputStream is)  {
    XMLDecoder d = new XMLDecoder(is);
    Object result = null;
    try {
      // If reading fails, a new empty list is used and decoding goes on instead of throwing.
      result = d.readObject();
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println ("Leere Typliste wird erzeugt und fortgesetzt.");
      result = new DocumentTypeList();
    }
    d.close();
    
    // A decoded object of any other class is reported, and the previous registry stays in place.
    if (result instanceof DocumentTypeList)
      typeList_ = (DocumentTypeList) result;
    else
      System.err.println ("DocumentType: Error: typeList could not be read from " + is);

    // Walks every type in the decoded list's listByEdTypeName_ table and registers the MIME type
    // of each type that allows channel reports.
    Enumeration<DocumentType> edt = typeList_.listByEdTypeName_.elements();
    for (DocumentType dt:Collections.list(edt)) {
	if (dt.getCanChannelReport())
	    ChannelSetDocument.addChannelSetMimeType(dt.getMimeType());
    }
  }

  public static void writeDefaultTypeList () {
      try {
	  ByteArrayOutputStream bos = new ByteArrayOutputStream ();
	  encodeTypeList(bos);
	  // Replaces the stored list by removing the entry and creating it again under the same key.
	  // Exceptions are only printed, never thrown.
	  Database.removeTypeEntry("#typelist#");
	  Database.createTypeEntry ("#typelist#", bos.toByteArray());
      } catch (Exception ex) {
	  ex.printStackTrace();
      }
  }
  public static void readDefaultTypeList () throws DatabaseException {
      byte[] bytes = Database.typeEntry ("#typelist#");
      // A missing or empty entry leaves the current registry unchanged.
      if(bytes == null || bytes.length == 0){
        return;
      }
      ByteArrayInputStream bis = new ByteArrayInputStream (bytes);
      decodeTypeList (bis);
  }

    
    public static DocumentType getByMimeType (String mimeType) {
	return typeList_.getByMimeType(mimeType);
    }
    public static DocumentType getByMetaID (String metaID) {
	return typeList_.getByMetaID(metaID);
    }

    
  // Getters and Setters

  public void setName(String name) {
    name_ = name;
  }

  public String getName() {
    return name_;
  }

  public void setVersion(String version) {
    version_ = version;
  }

  public String getVersion() {
    return version_;
  }
  public float getVersionFloat() {
    // A null or non-numeric version gives 0: "2.1" gives 2.1f, "2.1a" gives 0. The exception is
    // swallowed.
    float result = 0f;
    try {
      result = Float.parseFloat(version_);
    }
    catch (Exception e) {
    }
    return result;
  }
  public void setMimeType(String mimeType) {
    mimeType_ = mimeType;
  }

  public String getMimeType() {
    return mimeType_;
  }

  public void setMetaID(String metaID) {
    metaID_ = metaID;
  }

  public String getMetaID() {
    return metaID_;
  }

  public void setTemplateFile(String templateFile) {
    templateFile_ = templateFile;
  }

  public String getTemplateFile() {
    return templateFile_;
  }

  public void setEditorType(DocManipulatorType editorType) {
    editorType_ = editorType;
  }
  
  public DocManipulatorType getEditorType() {
    return editorType_;
  }

  public boolean getCanEmptyCreate() {
    return canEmptyCreate_;
  }
  public void setCanEmptyCreate(boolean b) {
    canEmptyCreate_ = b;
  }
  public boolean getCanReport() {
    return canReport_;
  }
  public void setCanReport(boolean b) {
    canReport_ = b;
  }
  
    public boolean getCanChannelReport() {
	return canChannelReport_;
    }
    public void setCanChannelReport(boolean b) {
	canChannelReport_ = b;
	// Setting the flag registers the current mimeType_ at once. Clearing it does not remove an
	// earlier registration.
	if (b)
	    ChannelSetDocument.addChannelSetMimeType(mimeType_);
    }
  
    public boolean canPrint() {
	boolean canPrint = false;
	DocManipulatorType et = getEditorType();
	// A type is printable if its editor is an XSL viewer, if the editor says it can print, or if
	// the editor class has a getBook method. canPrintPreview checks the same three conditions.
	canPrint = canPrint || (et instanceof XSLViewerType);
	canPrint = canPrint || (et != null && et.canExplicitlyPrint());
	canPrint = canPrint || hasPrintingMethod();
	return canPrint;
    }

    public boolean canPrintPreview() {
	boolean canPrintPreview = false;
	DocManipulatorType et = getEditorType();
	canPrintPreview = canPrintPreview || (getEditorType() instanceof XSLViewerType);
	canPrintPreview = canPrintPreview || (et != null && et.canExplicitlyPrint());
	canPrintPreview = canPrintPreview || hasPrintingMethod();
	return canPrintPreview;
    }

  public JComponent createEditorComponent(Document document) {
     // Without an editor type, an error is printed and null is returned, so callers must handle
     // null.
     if (editorType_ != null) {
       return editorType_.createEditorComponent(document);
     } 
     else {
       System.err.println("DocumentType.createEditor: Error: No editor associated.");
       return null;
    }
  }
    
   public JComponent createEditorComponent() {
    if (editorType_ != null) {
      return editorType_.createEditorComponent();
    } 
    else {
      System.err.println("DocumentType.createEditor: Error: No editor associated.");
      return null;
    }
  }

  public JComponent createEditorComponentwithJbInit() {
    if (editorType_ != null) {
      return editorType_.createEditorComponentWithJbInit();
    } 
    else {
      System.err.println("DocumentType.createEditor: Error: No editor associated.");
      return null;
    }
  }


  public String toString() {
    // For name "X" and version "1.0" this gives "X", the localized word and "1.0". compareTo and
    // the sorted lists rely on this text.
    return name_ + " " + Messages.getString("DocumentType.0001") + " " + version_;
  }
  //-----------------------  comparable implementation --------------
  public int compareTo (Object doctp) {
    // Any object can be compared, because only its toString value is used.
    return toString().compareTo (doctp.toString());
  }
  
  public boolean equals(Object dt){
    if(dt==null)return false;
    // Equality requires the same runtime class and equal name, version, MIME type and metaID. The
    // editor and the flags are not compared.
    if(dt.getClass() != getClass()) return false;
    if(dt instanceof DocumentType==false) return false;

    DocumentType docType = (DocumentType)dt;
    if(getName().equals(docType.getName())
       && getVersion().equals(docType.getVersion())
       && getMimeType().equals(docType.getMimeType())
       && getMetaID().equals(docType.getMetaID())
     ){
      return true;
    }
    return false;
  }

  /**
   * A new document of a device type: a dataset with the root element and a header that holds
   * the data of the descriptor and of the person; the data of the device are set into it later.
   */
  protected Document createNewDataset(PersonDescriptor pd, String rootTag) {
    DocumentDescriptor dd = new DocumentDescriptor();
    // The person is optional; without one, the descriptor has no patient id.
    if (pd != null)
      dd.setPatientid(pd.getId());
    dd.setDocumenttype(getName());
    dd.setMimetype(getMimeType());
    dd.setMetaid(getMetaID());
    dd.setDocversion(getVersion());
    dd.setAuthorid(MTAuthenticator.getCurrentUser());
    // For rootTag "Data" the initial content is "<Data><Header/></Data>". createDocument must
    // return a SerialXMLDocument, or the cast that fills the header from the descriptors fails.
    Document doc = createDocument(("<" + rootTag + "><Header/></" + rootTag + ">").getBytes(), dd, pd);
    doc.setCreationMode(Document.NEW);
    ((SerialXMLDocument) doc).completeUpdateHeaderFromDescriptors();
    return doc;
  }

  // ------------------- Abstract methods -----------------

  public abstract Document createNewDocument(PersonDescriptor pd);

  public abstract Document createDocument(byte[] id, DocumentDescriptor dd, PersonDescriptor pd);

  public abstract boolean isMasterFile();

  // returns true if the editor is using grand unified doc printing
  protected synchronized boolean hasPrintingMethod () {
      // The instanceof test below also covers a null editor type and returns false for it.
      EditorType t = (EditorType) getEditorType();

      if (! (t instanceof XMLBuiltInEditorType))
	  return false;
      
      // The editor's class name is resolved in the dyncl package; "Foo" becomes
      // "com.privotix.meditools.dyncl.Foo".
      String clsname = "com.privotix.meditools.dyncl."
	  + ((XMLBuiltInEditorType)t).getClassname();
   
      try {
	  // Class.forName throws instead of returning null for an unknown class. That case ends in the
	  // catch below with false.
	  Class c = Class.forName (clsname);
	  if (c == null)
	      return false;
	  
	  try {
	      // getMethod finds only public methods, inherited ones included, with exactly these
	      // parameter types.
	      c.getMethod ("getBook", new Class[] { Document.class, PageFormat.class, int.class, boolean.class });
	      return true;
	  }
	  catch (NoSuchMethodException nsme) {
	  }
	  return false;
      }
      catch (Exception cnfe) {
	  cnfe.printStackTrace();
	  return false;
      }
  }
    
    public synchronized boolean isDocumentUsedInEditor () {
	// Same lookup as hasPrintingMethod, but the test is for a public setDocument(Document) method.
	EditorType t = (EditorType) getEditorType();

	if (! (t instanceof XMLBuiltInEditorType))
	    return false;
      
	String clsname = "com.privotix.meditools.dyncl."
	    + ((XMLBuiltInEditorType)t).getClassname();
   
	try {
	    Class c = Class.forName (clsname);
	    if (c == null)
		return false;
	  
	    try {
		c.getMethod ("setDocument", new Class[] { Document.class });
		return true;
	    }
	    catch (NoSuchMethodException nsme) {
	    }
	    return false;
	}
	catch (Exception cnfe) {
	    cnfe.printStackTrace();
	    return false;
	}
    }
	    
}

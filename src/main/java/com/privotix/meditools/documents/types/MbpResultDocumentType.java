/*
 * Document type for MBP result documents, with fixed extension, metaID and MIME type constants.
 * There are two ways to create a document: from the template stored in the database under the
 * template file name, or from supplied data with a channel set configuration. Both fill a
 * descriptor with patient id, MIME type, metaID and the current user. Printing and preview are
 * always offered, whatever the editor type.
 */
package com.privotix.meditools.documents.types;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.MbpResultDocument;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.utilities.MTUtil;

import javax.swing.JOptionPane;

public class MbpResultDocumentType extends DocumentType {
  public static final String EXTENSION = "csv";
  public static final String METAID = "MBPRES";
  public static final String MIMETYPE = "text/mbpres";

  public MbpResultDocumentType() {
  }
  public MbpResultDocumentType(String name, String version, String mimeType, String metaID,
                      String templateFilename, EditorType editorType,
                      boolean canEmptyCreate, boolean canReport) {
     super(name, version, mimeType, metaID, templateFilename, editorType, canEmptyCreate, canReport);
  }
  public MbpResultDocumentType(String name, String version, String mimeType, String metaID,
                           String templateFilename, EditorType editorType,
                           boolean canEmptyCreate, boolean canReport, boolean canChannelReport) {
      super(name, version, mimeType, metaID, templateFilename, editorType, canEmptyCreate, canReport, canChannelReport);
  }

  /**
   * The person must not be null, since its id is read at once. Unlike the data variant, this
   * descriptor gets no type name and no channel set configuration.
   */
  public Document createNewDocument(PersonDescriptor pd) {
      MbpResultDocument doc = null;
      DocumentDescriptor dd = new DocumentDescriptor ();
      dd.setPatientid(pd.getId());
      dd.setMimetype(getMimeType());
      dd.setMetaid(getMetaID());
      dd.setAuthorid(MTAuthenticator.getCurrentUser());
      try {
            // If the template cannot be loaded or parsed, an error dialog is shown, the trace is
            // printed and null is returned.
            byte[] tplBytes = Database.typeEntry(getTemplateFile());
            doc = new MbpResultDocument (tplBytes, dd, pd);
            doc.setCreationMode(1);
      }
      catch (Exception ex) {
	  String msg = Messages.getString("PlainTextDocumentType.0000")
                          + " \"" + getTemplateFile() + "\"" + Messages.getString("PlainTextDocumentType.0001");
	MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), msg,
                                 Messages.getString("PlainTextDocumentType.0002"),JOptionPane.ERROR_MESSAGE);
            System.err.println(msg);
            ex.printStackTrace();
      }
      return doc;
  }
  /**
   * Builds a full descriptor, including type name and channel set configuration, around the given
   * data. The cast holds because createDocument here builds an MbpResultDocument.
   */
  public MbpResultDocument createNewDocument(PersonDescriptor pd, byte[] data, ChannelSetConfiguration channelSetConfiguration) {
    DocumentDescriptor dd = new DocumentDescriptor();
    dd.setPatientid(pd.getId());
    dd.setDocumenttype(getName());
    dd.setMimetype(getMimeType());
    dd.setMetaid(getMetaID());
    dd.setAuthorid(MTAuthenticator.getCurrentUser());
    dd.setChannelSetConfiguration(channelSetConfiguration);
    return (MbpResultDocument)createDocument(data,dd,pd);
  }


  public Document createDocument(byte[] id, DocumentDescriptor dd, PersonDescriptor pd){
    return new MbpResultDocument(id, dd, pd);
  }

  /**
   * Overrides the editor-based checks, so these documents always count as printable and
   * previewable.
   */
  public boolean canPrint() { return true; }
  public boolean canPrintPreview() { return true; }
  public boolean isMasterFile() {
      return false;
  }

  /**
   * Keeps the base ordering by toString text.
   */
  public int compareTo(Object o) {
    return super.compareTo(o);
  }

}

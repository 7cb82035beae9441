/*
 * Keeps a parsed WwttResult in step with the raw document bytes. Each time bytes are given, in the
 * constructor or in setBytes, the result is read again and the descriptor gets its type name and a
 * creation date taken from the result's start date. Person changes go the other way: the person is
 * set on the result, inserted into the bytes, and the bytes are stored with the superclass setter.
 */
package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.wwtt.WwttResult;
import com.privotix.meditools.appl.wwtt.WwttResultDocumentEditorModel;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.security.LicenseManager;

import java.sql.Timestamp;

public class WwttResultDocument extends TextDocument {

  /**
   * Holds the parsed form of the current bytes; every method that changes the bytes updates it.
   */
  WwttResult _result = new WwttResult();

  public WwttResultDocument(byte[] xml, DocumentDescriptor descriptor, PersonDescriptor pd) {
    super(xml, descriptor, pd);
    _result.read(xml);
    descriptor.setDocumenttype(getTypeName());
    // The creation date comes from the recorded start of the result, not from the time the object
    // was built.
    descriptor.setCreationdate(new Timestamp(_result.getStartDate().getTimeInMillis()));
  }

  @Override public void setBytes(byte[] xml) {
    super.setBytes(xml);
    _result.read(xml);
    getDescriptor().setDocumenttype(getTypeName());
    getDescriptor().setCreationdate(new Timestamp(_result.getStartDate().getTimeInMillis()));
  }

  public String getTypeName() {
    return Messages.getString("WwttResultDocument.0001");
  }

  @Override public DocumentEditor getEditor(PartOfModelHierarchy parentModel) {
    return WwttResultDocumentEditorModel.getInstance(parentModel, this);
  }

  @Override public String getPageFormatProperty() {
    return "WwttResultDocument";
  }

  @Override protected String getExportDescription() {
    return Messages.getString("WwttResultDocument.0002");
  }
  @Override protected String getExportExtension() {
    return "wtt";
  }

  public WwttResult getResult() {
    return _result;
  }
  /**
   * Inserts the data from the corresponding person-descriptor-object
   * into the document content itself;
   * this is used to reflect changes in that information that
   * have been made "after data-acquisition"
   */
  @Override public void updateDocTypeSpecificPersonData(){
    _result.setPerson(getPersonDescriptor());
    byte[] b = getDocumentBytes();
    b = _result.insertPersonIntoBytes(b);
    // The superclass setter is used so that the result object, which is already up to date, is not
    // read again and the descriptor is not reset.
    super.setBytes(b);
  }
  @Override public void anonymize() {
    PersonDescriptor person = getPersonDescriptor();
    // The anonymous name is the user string, a dash and the old id, for example "U-17" for user
    // string "U" and id "17". It replaces both the last name and the id of the shared person
    // descriptor.
    String anoName = LicenseManager.getUserString() + "-" + person.getId();
    person.setLastName(anoName);
    person.setFirstName("");
    person.setId(anoName);
    _result.setPerson(person);
    byte[] b = getDocumentBytes();
     b = _result.insertPersonIntoBytes(b);
    super.setBytes(b);
  }

}

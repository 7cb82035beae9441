package com.privotix.meditools.excel;

import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.msexcel.ExcelException;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.Util;

import java.awt.print.PrinterException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Base class for editors on Excel documents (import and export)
 *
 */
public class ExcelDocumentEditor extends DocumentEditor
{

  public ExcelDocumentEditor(PartOfModelHierarchy model, ExcelDocument doc)
  {
    super(model, doc);
  }

  /**
   * Creates the appropriate view component for this model.
   */
  @Override
  public ApplicationView createView()
  {
    ExcelDocument doc = (ExcelDocument) getDocument();
    String display = doc.getDescriptor().getDocumenttype() + " " + MTUtil.formatPatientNameFromPD(doc
        .getPersonDescriptor());
    return new ExcelDocumentEditorView(this, display, doc);
  } //createView

  /**
   * Lets the document be edited; marks this editor dirty if the document was changed.
   */
  public void open() throws IOException, InterruptedException, ExcelException
  {
    // edit() reports whether the document changed, and only a change marks the editor dirty.
    boolean documentChanged = ((ExcelDocument) getDocument()).edit();
    if (documentChanged)
    {
      setDirty();
    } //if
  } //open

  /**
   * Writes the document to a file chosen by the user and opens that file. Called on user action.
   */
  public void openExport() throws FileNotFoundException, IOException
  {
    ExtensionFileFilter filter = new ExtensionFileFilter("xls", Messages.getString("ExcelDocumentEditor.0000")); //$NON-NLS-1$
    File result = MTUtil.chooseAndRememberDocument("import.oldimport.path", //$NON-NLS-1$
        Messages.getString("ExcelDocumentEditor.0001") + " " //$NON-NLS-1$//$NON-NLS-2$
            + Messages.getString("ExcelDocumentEditor.0002"), //$NON-NLS-1$
        filter, 0, getView(), "xls"); //$NON-NLS-1$
    // A null result means the user cancelled, so nothing is written or opened.
    if (result == null)
    {
      return;
    }
    FileOutputStream fout = new FileOutputStream(result);
    BufferedOutputStream bufOut = new BufferedOutputStream(fout);
    // The whole document is held in memory as bytes and copied out to the chosen file.
    ByteArrayInputStream bin = new ByteArrayInputStream(getDocument().getBytes());
    // The buffered stream is closed before the file is opened below, so buffered bytes reach the
    // file first.
    try
    {
      Util.copyFile(bin, bufOut);
    }
    finally
    {
      bufOut.close();
    }
    bin.close();
    // execute the viewer
    final String docPath = Util.getCanonicalPathSafe(result);
    MTWinUtil.forkShellExecute("open", //$NON-NLS-1$
        docPath, ((MediTools.getSoleInstance().getApplicationName() + " " //$NON-NLS-1$ 
            + MediTools.getSoleInstance().getApplicationVersion())));
  } //openExport

  /**
   * Called on user action.
   */
  public void load() throws IOException
  {
    ExtensionFileFilter filter = new ExtensionFileFilter("xls", Messages.getString("ExcelDocumentEditor.0003")); //$NON-NLS-1$      
    File result = MTUtil.chooseAndRememberDocument("import.oldimport.path", //$NON-NLS-1$
        Messages.getString("ExcelDocumentEditor.0004"), filter, 0, getView(), "xls"); //$NON-NLS-1$
    if (result == null)
    {
      return;
    }
    // The document is replaced only when the user picked a file.
    primLoad(result);
  } //load

  /**
   * Actual implementation of {@link #load()}.
   * Sets this editor to dirty.
   */
  protected void primLoad(File file) throws IOException
  {
    // The whole file is read into memory and replaces the document bytes. Marking the editor dirty
    // lets a later save write them to the database.
    FileInputStream fin = new FileInputStream(file);
    BufferedInputStream bufIn = new BufferedInputStream(fin);
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    try
    {
      Util.copyFile(bufIn, bout);
    }
    finally
    {
      bufIn.close();
    }
    getDocument().setBytes(bout.toByteArray());
    setDirty();
  } //primLoad

  /**
   * Saves all changes made up to now in this document editor.
   * Called on user action.
   */
  @Override
  public void saveChanges()
  {
    // copy all changes made in the descriptor editor to the document
    if (getDocument().isWriteAccess())
    {
      updateClientDataFromDoc();
      // Creation mode 1 creates a new record. Mode 2 updates descriptor and document. Any other
      // mode writes nothing.
      if (getDocument().getCreationMode() == 1)
      {
        Database.createDocument(getDocument());
      } //if
      else if (getDocument().getCreationMode() == 2)
      {
        Database.updateDocumentDescriptor(getDocument().getDescriptor());
        Database.updateDocument(getDocument());
      }
    } // if getDocument().isWriteAccess()
    // The dirty flag is cleared even without write access, or when nothing was written.
    clearDirty();
  } //saveChanges

  /**
   * Copies changes done in model (and DescriptorEditor) into the document
   */
  @Override
  public void updateClientDataFromDoc()
  {
    descrEditor_.updateDescriptor();
  }

  /**
   * Prints without asking; printing errors are shown in a message dialog.
   * Called on user action.
   */
  @Override
  public void print()
  {
    try
    {
      // Only PrinterException is caught and shown to the user; any other exception propagates to
      // the caller.
      getDocument().printRequest();
    } //try
    catch (PrinterException ex)
    {
      ex.printStackTrace();
      MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(),
          Messages.getString("ExcelDocumentEditor.0005") + " \"" + getDocument().getDescriptor().getDocumenttype()
              + "\" " + Messages.getString("ExcelDocumentEditor.0006") + ":\n" + ex.getMessage(), Messages
              .getString("ExcelDocumentEditor.0007"), JOptionPane.WARNING_MESSAGE);
    } //catch
  } //print

  /**
   * Called on user action.
   */
  @Override
  public void printPreview()
  {
    try
    {
      ((ExcelDocument) getDocument()).printPreview();
    } //try
    catch (PrinterException ex)
    {
      ex.printStackTrace();
      MTUtil.showMessageDialog(getView(), Messages.getString("ExcelDocumentEditor.0008") + " \"" + getDocument().getDescriptor()
          .getDocumenttype() + "\" " + Messages.getString("ExcelDocumentEditor.0009") + ":\n" + ex.getMessage(), Messages
          .getString("ExcelDocumentEditor.0010"), JOptionPane.WARNING_MESSAGE);
    } //catch
  } //printPreview

} //ExcelDocumentEditor

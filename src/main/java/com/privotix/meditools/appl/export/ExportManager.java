/*
 * Collects the documents whose export state is unexported into a checkbox table and exports the
 * checked ones, either as files in a chosen directory or as e-mail attachments. exportFile and
 * exportEmail both call writeParts, which packs the checked rows into size-limited zip parts. The
 * parts can be encrypted with one shared session key. markExported then sets each checked document
 * to exported, and finishExport reports the outcome, reloads the descriptor cache and closes the
 * window. Table edits and the export loop read the same selection flags by row index, held in the
 * ExportList inside tableModel_.
 */
package com.privotix.meditools.appl.export;

import com.privotix.framework.Desktop;
import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.MailboxAuthenticator;

import cryptix.provider.Cryptix;
import cryptix.provider.rsa.RawRSAPublicKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.Security;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * Export der noch nicht exportierten Dokumente in Dateien oder per E-Mail. Die Ansicht ist die
 * {@link ExportManagerView}; die Tabelle listet die Dokumente, die letzte Spalte waehlt sie aus.
 */
public class ExportManager extends ApplicationModel
{
	/**
	 * Shared instance returned by getDefaultInstance; finalizeClosing sets it back to null.
	 */
	private static ExportManager _defaultInstance = null;

	/**
	 * The document list is read from the database once, when the manager is constructed, so
	 * documents added later only appear after the instance is closed and created anew.
	 */
	private ExportTableModel tableModel_ = new ExportTableModel(new ExportList());

	/**
	 * Shows the document or part being processed, and the completion text after success; on error
	 * it is set to a single space.
	 */
	private JLabel progressLabel_ = new JLabel(" "); //$NON-NLS-1$

	/**
	 * writeParts drives the progress, which counts every row of the list, unselected rows
	 * included.
	 */
	private BoundedRangeModel progressModel_ = new DefaultBoundedRangeModel();

	/**
	 * The model argument is used only when no instance exists yet; later calls return the existing
	 * manager whatever argument they pass.
	 */
	public static ExportManager getDefaultInstance(PartOfModelHierarchy model)
	{
		if (_defaultInstance == null)
			_defaultInstance = new ExportManager(model);
		return _defaultInstance;
	}

	protected ExportManager(PartOfModelHierarchy model)
	{
		super(model);
	}

	/**
	 * Die zu exportierenden Dokumente: alle, deren Exportstatus "nicht exportiert" ist.
	 */
	public static class ExportList
	{
		/**
		 * items_ and selected_ are parallel lists: index i in one belongs to index i in the other,
		 * since the constructor fills both together and setSelected only replaces existing
		 * entries.
		 */
		private ArrayList<DocumentDescriptor> items_ = new ArrayList<DocumentDescriptor>();

		private ArrayList<Boolean> selected_ = new ArrayList<Boolean>();

		public ExportList()
		{
			// Every unexported document starts out selected.
			for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptors())
			{
				if (DocumentDescriptor.EXP_UNEXPORTED.equals(dd.getExportstate()))
				{
					items_.add(dd);
					selected_.add(Boolean.TRUE);
				}
			}
		}

		public int getSize()
		{
			return items_.size();
		}

		public DocumentDescriptor get(int index)
		{
			return items_.get(index);
		}

		public boolean isSelected(int index)
		{
			return selected_.get(index).booleanValue();
		}

		public void setSelected(int index, boolean selected)
		{
			selected_.set(index, Boolean.valueOf(selected));
		}

		/** true, wenn mindestens ein Dokument ausgewaehlt ist */
		public boolean itemsSelected()
		{
			// False for an empty list.
			return selected_.contains(Boolean.TRUE);
		}
	}

	/**
	 * Tabelle der zu exportierenden Dokumente: Typ, Klient, Datum, Exportstatus, Auswahl.
	 */
	public static class ExportTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		private ExportList list_;

		public ExportTableModel(ExportList list)
		{
			list_ = list;
		}

		public ExportList getExportList()
		{
			return list_;
		}

		public int getRowCount()
		{
			return list_.getSize();
		}

		public int getColumnCount()
		{
			return 5;
		}

		@Override
		public String getColumnName(int column)
		{
			// Header keys are built by appending the column index, so columns 0 to 4 use the keys
			// ExportManager.0000 to ExportManager.0004.
			return Messages.getString("ExportManager.000" + column); //$NON-NLS-1$
		}

		@Override
		public Class<?> getColumnClass(int column)
		{
			// Column 4 reports Boolean so the table shows it as a checkbox; it is also the only
			// editable column.
			return column == 4 ? Boolean.class : String.class;
		}

		@Override
		public boolean isCellEditable(int row, int column)
		{
			return column == 4;
		}

		public Object getValueAt(int row, int column)
		{
			DocumentDescriptor dd = list_.get(row);
			switch (column)
			{
			case 0:
				return dd.getDocumenttype();
			case 1:
				return dd.getPatientid();
			case 2:
				// A missing creation date is shown as an empty cell.
				return dd.getCreationdate() == null ? "" : Util.dateTimeFormat.format(dd.getCreationdate()); //$NON-NLS-1$
			case 3:
				return dd.getExportstate();
			default:
				// Any column other than 0 to 3, in practice column 4, yields the selection flag.
				return Boolean.valueOf(list_.isSelected(row));
			}
		}

		@Override
		public void setValueAt(Object value, int row, int column)
		{
			if (column == 4)
			{
				// The edit goes straight into the shared ExportList, which writeParts and
				// markExported read later.
				list_.setSelected(row, ((Boolean) value).booleanValue());
				fireTableCellUpdated(row, column);
			}
		}
	}

	public ExportTableModel getTableModel()
	{
		return tableModel_;
	}

	public JLabel getProgressLabel()
	{
		return progressLabel_;
	}

	public BoundedRangeModel getProgressModel()
	{
		return progressModel_;
	}

	/** Setzt den Zeitpunkt des letzten Exports (fuer die Erinnerung) auf jetzt */
	public void resetExportDate()
	{
		// Stored as epoch milliseconds in a string property; finishExport calls this only after a
		// successful export.
		ApplProperties.setProperty("exportmanager.lastexport", String.valueOf(System.currentTimeMillis())); //$NON-NLS-1$
	}

	/**
	 * Exportiert die ausgewaehlten Dokumente in Dateien von hoechstens fileSize Bytes in das Verzeichnis path.
	 */
	public void exportFile(String path, long fileSize)
	{
		try
		{
			// Documents are marked exported only once every part has been written; any exception
			// skips markExported and goes to finishExport.
			writeParts(new File(path), fileSize);
			markExported();
			finishExport(null);
		}
		catch (Exception e)
		{
			finishExport(e);
		}
	}

	/**
	 * Versendet die ausgewaehlten Dokumente per E-Mail in Teilen von hoechstens fileSize Bytes.
	 */
	public void exportEmail(long fileSize)
	{
		try
		{
			// Parts are written to a temporary directory first and then sent as one message per
			// part.
			File dir = MTUtil.createTempDir("export"); //$NON-NLS-1$
			List<File> parts = writeParts(dir, fileSize);
			// Der Mailserver ist eine Einstellung (Registry SmtpHost/SmtpPort), sonst der gespeicherte Wert
			Properties props = new Properties();
			props.put("mail.smtp.host", MTUtil.getServerSetting("SmtpHost", ApplProperties.getStringProperty("exportmanager.smtphost"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			props.put("mail.smtp.port", MTUtil.getServerSetting("SmtpPort", "25")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			props.put("mail.smtp.auth", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			Session session = Session.getInstance(props, new MailboxAuthenticator(
					ApplProperties.getStringProperty("exportmanager.user"), ApplProperties.getStringProperty("exportmanager.pwd"))); //$NON-NLS-1$ //$NON-NLS-2$
			// Each message carries the comment text as its first body part and the zip file as
			// attachment; the subject numbers the parts, so the second of three gets (2/3).
			for (int i = 0; i < parts.size(); i++)
			{
				MimeMessage message = new MimeMessage(session);
				message.setFrom(new InternetAddress(ApplProperties.getStringProperty("exportmanager.from"))); //$NON-NLS-1$
				message.addRecipient(Message.RecipientType.TO, new InternetAddress(ApplProperties.getStringProperty("exportmanager.email"))); //$NON-NLS-1$
				message.setSubject(parts.get(i).getName() + " (" + (i + 1) + "/" + parts.size() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				MimeBodyPart text = new MimeBodyPart();
				text.setText(ApplProperties.getStringProperty("exportmanager.comment")); //$NON-NLS-1$
				MimeBodyPart file = new MimeBodyPart();
				file.attachFile(parts.get(i));
				MimeMultipart content = new MimeMultipart();
				content.addBodyPart(text);
				content.addBodyPart(file);
				message.setContent(content);
				progressLabel_.setText(parts.get(i).getName());
				// A failure on any message leaves the loop, so earlier parts may already have been
				// sent while no document is marked exported.
				Transport.send(message);
			}
			// Reached only after all parts were sent.
			markExported();
			finishExport(null);
		}
		catch (MessagingException e)
		{
			// The cause nested in the mail exception decides which hint text is appended to the
			// base message.
			Exception next = e.getNextException();
			String msg = Messages.getString("ExportManager.0010"); //$NON-NLS-1$
			// The order of the tests matters: ConnectException is a subclass of SocketException,
			// so the second branch excludes it and the third handles it. Any other cause,
			// including none, appends the exception's own message.
			if (next instanceof UnknownHostException)
				msg += "\n" + Messages.getString("ExportManager.0011") + " (" + Messages.getString("ExportManager.0012") + ")\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						+ Messages.getString("ExportManager.0013") + ":\n- " + Messages.getString("ExportManager.0014") + "\n- " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
						+ Messages.getString("ExportManager.0015") + "\n- " + Messages.getString("ExportManager.0016"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else if (next instanceof SocketException && !(next instanceof ConnectException))
				msg += "\n" + Messages.getString("ExportManager.0017") + "\n" + Messages.getString("ExportManager.0018") + ":\n- " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						+ Messages.getString("ExportManager.0019") + "\n- " + Messages.getString("ExportManager.0020") + "\n- " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ Messages.getString("ExportManager.0021"); //$NON-NLS-1$
			else if (next instanceof ConnectException)
				msg += "\n" + Messages.getString("ExportManager.0022") + " (" + Messages.getString("ExportManager.0023") + ")\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
						+ Messages.getString("ExportManager.0024") + ":\n- " + Messages.getString("ExportManager.0025") + "\n- " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ Messages.getString("ExportManager.0026"); //$NON-NLS-1$
			else
				msg += "\n" + e.getMessage(); //$NON-NLS-1$
			// The original exception stays attached as cause, while the combined text becomes the
			// message that finishExport shows.
			finishExport(new Exception(msg, e));
		}
		catch (Exception e)
		{
			finishExport(e);
		}
	}

	/**
	 * Schreibt die ausgewaehlten Dokumente in Zip-Dateien <Name>NNN.zip von hoechstens fileSize Bytes
	 * in dir, bei eingeschalteter Verschluesselung als <Name>NNN.zip.encrypted mit einem gemeinsamen
	 * Sitzungsschluessel <Name>.sessionkey.encrypted (RSA, oeffentlicher Schluessel exportmanager.cert).
	 * Die Dokumente werden erst nach erfolgreicher Ablage bzw. Versendung als exportiert markiert.
	 */
	private List<File> writeParts(File dir, long fileSize) throws Exception
	{
		ExportList list = tableModel_.getExportList();
		// All files of one run share this prefix of a fixed name plus the current time to the
		// second.
		String base = "meditools_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		boolean encrypt = ApplProperties.getBooleanProperty("exportmanager.encrypt"); //$NON-NLS-1$
		SecretKey sessionKey = null;
		// With encryption on, one DESede session key is generated per run and used for every part;
		// it is written once, RSA-encrypted, next to the parts.
		if (encrypt)
		{
			sessionKey = KeyGenerator.getInstance("DESede").generateKey(); //$NON-NLS-1$
			// ein relativer Pfad (data/<Sprache>/security/meditools.rsapublic) steht im Programmverzeichnis
			File cert = new File(ApplProperties.getStringProperty("exportmanager.cert")); //$NON-NLS-1$
			// A relative certificate path is resolved against the program's base directory, and an
			// absolute one is used as given; the file holds a serialized public key object.
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(cert.isAbsolute() ? cert : new File(Desktop.getBasePath(), cert.getPath())));
			RawRSAPublicKey publicKey = (RawRSAPublicKey) ois.readObject();
			ois.close();
			// Registers the Cryptix provider so that the RSA cipher can be requested by provider
			// name in the next line.
			Security.addProvider(new Cryptix());
			xjava.security.Cipher rsaCipher = xjava.security.Cipher.getInstance("RSA", "Cryptix"); //$NON-NLS-1$ //$NON-NLS-2$
			rsaCipher.initEncrypt(publicKey);
			// Arrays.copyOf fills the encoded session key with zero bytes up to the cipher's
			// plaintext block size; EncryptedSessionKey.getDecrypted takes the first 24 bytes of
			// the decrypted block back as the DESede key.
			FileOutputStream fo = new FileOutputStream(new File(dir, base + ".sessionkey.encrypted")); //$NON-NLS-1$
			// RSA ohne Padding: der Schluessel steht vorn in einem vollen Block
			fo.write(rsaCipher.crypt(Arrays.copyOf(sessionKey.getEncoded(), rsaCipher.getPlaintextBlockSize())));
			fo.close();
		}
		// Value 0 in a range from 0 to the row count; the loop advances it per row, selected or
		// not, and it is set to the maximum at the end.
		progressModel_.setRangeProperties(0, 0, 0, list.getSize(), false);
		List<File> parts = new ArrayList<File>();
		// bout and zip hold the part currently being filled; zip is null between parts.
		ByteArrayOutputStream bout = null;
		ZipOutputStream zip = null;
		for (int i = 0; i < list.getSize(); i++)
		{
			progressModel_.setValue(i);
			if (!list.isSelected(i))
				continue;
			DocumentDescriptor dd = list.get(i);
			byte[] bytes = Database.getDocumentBytes(dd.getDocumentid());
			// The open part is closed first when the bytes already buffered plus the raw size of
			// the next document exceed fileSize; 700 buffered plus 400 against a limit of 1000
			// starts a new part. The test needs an open part, so a document larger than fileSize
			// still goes alone into a new part, and that part exceeds the limit.
			if (zip != null && bout.size() + bytes.length > fileSize)
			{
				zip.close();
				// Parts are numbered from 1 in the order they are written.
				parts.add(writePart(dir, base, parts.size() + 1, bout.toByteArray(), sessionKey));
				zip = null;
			}
			if (zip == null)
			{
				bout = new ByteArrayOutputStream();
				zip = new ZipOutputStream(bout);
			}
			progressLabel_.setText(dd.getDocumenttype() + " " + dd.getPatientid()); //$NON-NLS-1$
			zip.putNextEntry(new ZipEntry(dd.getPatientid() + "_" + dd.getDocumentid() + "." + dd.getDocumenttype())); //$NON-NLS-1$ //$NON-NLS-2$
			zip.write(bytes);
			zip.closeEntry();
			zip.flush();
		}
		// Writes the last, partly filled part; if no row is selected, no zip part is written and
		// the returned list is empty.
		if (zip != null)
		{
			zip.close();
			parts.add(writePart(dir, base, parts.size() + 1, bout.toByteArray(), sessionKey));
		}
		progressModel_.setValue(list.getSize());
		return parts;
	}

	/** Markiert die ausgewaehlten Dokumente als exportiert */
	private void markExported() throws Exception
	{
		ExportList list = tableModel_.getExportList();
		// Each selected descriptor is saved on its own; an exception stops the loop, and rows
		// saved before it keep their new state.
		for (int i = 0; i < list.getSize(); i++)
		{
			if (!list.isSelected(i))
				continue;
			DocumentDescriptor dd = list.get(i);
			dd.setExportstate(DocumentDescriptor.EXP_EXPORTED);
			Database.updateDocumentDescriptor(dd);
		}
	}

	private File writePart(File dir, String base, int number, byte[] data, SecretKey sessionKey) throws Exception
	{
		// Part number 1 becomes 001, so names read <prefix>001.zip; a number above 999 simply gets
		// more digits.
		String name = base + new DecimalFormat("000").format(number) + ".zip"; //$NON-NLS-1$ //$NON-NLS-2$
		// With a session key the whole zip is encrypted in one doFinal call and .encrypted is
		// appended to the name.
		if (sessionKey != null)
		{
			javax.crypto.Cipher desCipher = javax.crypto.Cipher.getInstance("DESede"); //$NON-NLS-1$
			desCipher.init(javax.crypto.Cipher.ENCRYPT_MODE, sessionKey);
			data = desCipher.doFinal(data);
			name += ".encrypted"; //$NON-NLS-1$
		}
		File out = new File(dir, name);
		FileOutputStream fo = new FileOutputStream(out);
		fo.write(data);
		fo.close();
		return out;
	}

	/** Meldet das Ende des Exports und schliesst das Fenster */
	private void finishExport(Exception e)
	{
		// Success updates the last-export time; a failure is only printed to the error stream.
		if (e == null)
			resetExportDate();
		else
			e.printStackTrace();
		// The descriptor cache is reloaded whether or not the export succeeded.
		Database.initializeDescriptorCache();
		progressLabel_.setText(e == null ? Messages.getString("ExportManager.0030") : " "); //$NON-NLS-1$ //$NON-NLS-2$
		// Without a view, no dialog is shown and the window is not closed.
		if (getView() == null)
			return;
		MTUtil.showMessageDialog(getTopView(), e == null ? Messages.getString("ExportManager.0030") : e.getMessage(), //$NON-NLS-1$
				Messages.getString("ExportManagerView.0034"), e == null ? 1 : 0); //$NON-NLS-1$
		try
		{
			// Errors while closing are ignored.
			closeApplication();
		}
		catch (Exception ex)
		{
		}
	}

	@Override
	public ApplicationView createView()
	{
		return new ExportManagerView(this, tableModel_);
	}

	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList()
	{
		// No menu commands.
		return new Hashtable<String, Boolean>();
	}

	@Override
	public void menuActionPerformed(String menCommand)
	{
	}

	/**
	 * The manager keeps nothing to save: dirty marking is ignored and isDirty always returns
	 * false.
	 */
	@Override
	public void setDirty()
	{
	}

	@Override
	public void clearDirty()
	{
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public void finalizeClosing()
	{
		super.finalizeClosing();
		// Cleared after the superclass has finished closing, so the next getDefaultInstance builds
		// a new manager with a freshly read list.
		_defaultInstance = null;
	}
}

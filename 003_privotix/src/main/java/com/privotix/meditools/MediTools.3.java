package com.privotix.meditools;
import com.privotix.framework.Desktop;
import com.privotix.meditools.appl.CreateExcelListModel;
import com.privotix.meditools.appl.DatabaseNavigatorModel;
import com.privotix.meditools.appl.DownloadManagerModel;
import com.privotix.meditools.appl.FastReportSelector;
import com.privotix.meditools.appl.FastReportSelectorView;
import com.privotix.meditools.appl.components.PermissionSet;
import com.privotix.meditools.appl.export.EncryptedSessionKey;
import com.privotix.meditools.appl.export.ExportManager;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.normdata.NormDataCreation;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.meditools.updates.AutomaticUpdateListener;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.Util;

import cryptix.provider.Cryptix;
import cryptix.provider.rsa.RawRSAPrivateKey;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.security.Provider;
import java.security.Security;

import javax.crypto.SecretKey;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import xjava.security.Cipher;

public class MediTools
	extends
		Desktop
	implements
		AutomaticUpdateListener {
	public static boolean _isMedicenterRunning = false;
	static DatabaseNavigatorModel _databaseNavigator = null;		
	/**
	 * This stays true until a successful unlock.
	 */
	protected boolean tempNoBackupOnExit_ = true;
	/**
	 * @see com.privotix.framework.Desktop#unlock(java.lang.String, java.lang.String)
	 */
	public boolean unlock(String user, String password) {
		// The current user is set before unlock() and before the navigator opens, so both already
		// see the logged-in user.
		boolean unlock =
			MTAuthenticator.verifyUser(
				Database.getConnection(),
				user,
				password);
		if (unlock) {
			MTAuthenticator.setCurrentUser(user);
			unlock();
			if(ApplProperties.getBooleanProperty("main.opendb"))
				this.openNavigator();
			scheduleIntervallChecks();
			setMenuState();
			// The flag is cleared only after a successful login. A failed or never completed login
			// leaves it true.
			tempNoBackupOnExit_ = false;
		} else {
			MTUtil.showMessageDialog(
				getView(),
				Messages.getString("MediTools.0084")
					+ " \""
					+ user
					+ "\" "
					+ Messages.getString("MediTools.0085")
					+ "\n"
					+ Messages.getString("MediTools.0086")
					+ "\n"
					+ Messages.getString("MediTools.0087"),
				Messages.getString("MediTools.0088"),
				JOptionPane.WARNING_MESSAGE);
		}
		return unlock;
	}
	
	Object _lastActionSource = null;
	long _lastActionTime = 0;
	/**
	 * Override Desktop to supply custom app functionality.
	 *
	 * @see com.privotix.framework.Desktop#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String msg = e.getActionCommand();
		long time = e.getWhen();
		Object src = e.getSource();		

		// An event with the same source and timestamp as the last handled one is ignored, so one
		// action delivered twice runs once. Two actions from one source within the same
		// millisecond count as one.
		if(_lastActionSource != null && _lastActionSource.equals(src) && _lastActionTime == time)
			return;

		_lastActionSource = src;
		_lastActionTime = time;
		
		// The framework handles the command first. The checks below are independent ifs, so any
		// command not listed here falls through with no effect.
		super.actionPerformed(e);
		if (msg.equals("openNavigator"))
			openNavigator();
		if (msg.equals("openDownloadManager"))
			openDownloadManger(true);
		if (msg.equals("openFastReportSelector"))
			openFastReportSelector();
		if (msg.equals("openDeviceManager"))
			openDeviceManager(0, null, null);
		if (msg.equals("openBUP"))
			openBUP();
		if (msg.equals("openLT5"))
			openLT5();
		if (msg.equals("openContextMenuConfigurator"))
			openContextMenuConfigurator();
		if(msg.equals("openCustomTestStepEditor")) 
			openCustomTestStepEditor();
		if (msg.equals("openDocumentTypeManager"))
			openDocumentTypeManager();
		if (msg.equals("openTemplateManager"))
			openTemplateManager();
		if (msg.equals("openUserManager"))
			openUserManager();
		if (msg.equals("changeDBPassword"))
			changeDBPassword();
		if (msg.equals("changePassword"))
			changePassword();
		if (msg.equals("openPreferences"))
			openPreferences();
		if (msg.equals("openLicense"))
			openLicense();
		if (msg.equals("export"))
			export();
		if (msg.equals("checkAndRepairDocuments"))
			checkAndRepairDocuments();
		if (msg.equals("createExcelList"))
			createExcelList();
		if (msg.equals("updateDatabase"))
			updateDatabase();
		if (msg.equals("backupDatabases"))
			backupDatabases(false);
		if (msg.equals("logout"))
			logout();
		if (msg.equals("exit"))
			exit(0);
			
		if (msg.equals("helpContents"))	helpContents();
		if(msg.equals("readOldDb")) readOldDatabase();		
		if(msg.equals("importOrthofix")) importOrthofix();
		if(msg.equals("importWWTT")) importWWTT();
		if(msg.equals("importMBP")) importMBP();
		if(msg.equals("about"))	about();
		if(msg.equals("viewNormdata"))	viewNormdata();
		if(msg.equals("viewAuxiliary"))	viewAuxiliary();
		if(msg.equals("saveErrorReport"))	saveErrorReport();
		if(msg.equals("ftp"))	ftp();
		if(msg.equals("gotoMeeting"))gotoMeeting();
		if(msg.equals("gotoAssist"))gotoAssist();
		if(msg.equals("homepageMeditech"))homepageMeditech();
					
		// These commands are handled only while _isMedicenterRunning is true. Otherwise they are
		// silently ignored.
		if (_isMedicenterRunning) {
				if (msg.equals("decryptFile"))
					decryptFile();		
					
				if (msg.equals("decryptAllFiles"))
					decryptAllFiles();				
					
				if (msg.equals("generateSerial"))
					generateSerial();
					
				if (msg.equals("generateKey"))
					generateKey();
					
				if (msg.equals("encryptPwd"))
					encryptPwd();
					
				if (msg.equals("importAllDocuments")) {
					DatabaseNavigatorModel.importAllDocuments();
				}
					
				if (msg.equals("normDataCreation"))
					NormDataCreation.normDataCreation();					
		}
	}

	private void ftp() {
	}

	/**
	 * Öffnet einen Objekt-Stream für eine Schlüsseldatei, der nur Klassen
	 * des Cryptix-Providers und der Java-Laufzeitbibliothek auflöst.
	 */
	private static ObjectInputStream openKeyStream(InputStream in) throws IOException {
		// Only classes under the cryptix. and java. prefixes, and arrays of primitives, may be
		// resolved from a key file. Any other class name is refused with InvalidClassException
		// before it is loaded.
		return new ObjectInputStream(in) {
			protected Class<?> resolveClass(ObjectStreamClass desc)
				throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int dims = 0;
				// Leading '[' characters count array dimensions. For example, "[[B" gives dims 2
				// and element "B", which counts as a primitive array. "[Lcryptix.X;" is unwrapped
				// to "cryptix.X" and checked by its prefix.
				while (dims < name.length() && name.charAt(dims) == '[')
					dims++;
				String element = name.substring(dims);
				boolean primitiveArray = dims > 0 && element.length() == 1;
				if (dims > 0 && element.startsWith("L") && element.endsWith(";"))
					element = element.substring(1, element.length() - 1);
				if (!primitiveArray
					&& !element.startsWith("cryptix.")
					&& !element.startsWith("java."))
					throw new InvalidClassException(name, "unexpected class in key file");
				return super.resolveClass(desc);
			}

			// Proxy classes are refused outright, because their interface list is not checked
			// against the allowed prefixes.
			protected Class<?> resolveProxyClass(String[] interfaces)
				throws IOException, ClassNotFoundException {
				throw new InvalidClassException("proxy", "unexpected class in key file");
			}
		};
	}
	

	/**
	 * Entschlüsselt eine Datei.
	 */
	public void decryptFile() {
		try {
			
			// den privaten Schlüssel laden
			ExtensionFileFilter[] filters = new ExtensionFileFilter[1];
			filters[0] =
				new ExtensionFileFilter("rsaprivate", "Private RSA-Schlüssel");

			File keyfile =
				MTUtil.chooseAndRememberDocument(
					"import.rsaprivate.path",
					"Bestimmung des privaten Schlüssels",
					filters,
					0,
					Desktop.getSoleInstance().getView(),
					"rsaprivate",
					0,
					"meditools.rsaprivate");

			if (keyfile == null) // Abbruch
				return;
			
			FileInputStream fis = new FileInputStream(keyfile);
			ObjectInputStream ois = openKeyStream(fis);
			// A key file holding any other allowed class fails this cast, and the catch below
			// reports it.
			RawRSAPrivateKey rsakey = (RawRSAPrivateKey) ois.readObject();
			ois.close();
			fis.close();

			filters[0] =
				new ExtensionFileFilter(
					"encrypted",
					"Verschlüsselte Dateien");

			File encryptedfile =
				MTUtil.chooseAndRememberDocument(
					"import.encrypt.path",				
					"Bestimmung der zu entschlüsselnden Datei",
					filters,
					0,
					Desktop.getSoleInstance().getView(),
					"encrypted",
					0,
					null);

			if (encryptedfile == null)
				// Abbruch
				return;

			// den Inhalt der verschlüsselten Datei einlesen
			fis = new FileInputStream(encryptedfile);
			byte[] encrypteddata = new byte[fis.available()];
			fis.read(encrypteddata);
			fis.close();
			
			// den Namen des verschlüsselten Session-Keys erzeugen
			int index = encryptedfile.getName().indexOf(".zip.encrypted");
			// The session key name drops the three characters before ".zip.encrypted". For
			// example, "abc123.zip.encrypted" gives index 6 and "abc.sessionkey.encrypted". If the
			// suffix is missing or fewer than three characters precede it, substring throws, and
			// the catch below reports the error.
			String fname =		
				encryptedfile.getName().substring(0, (index-3))+ ".sessionkey.encrypted";

			File skeyfile = new File(encryptedfile.getParentFile(), fname);
			
			// den Session-Key lesen
			fis = new FileInputStream(skeyfile);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				Util.copyFile(fis, bout);
			EncryptedSessionKey encryptedSessionKey = new EncryptedSessionKey(bout.toByteArray());
			fis.close();
			
			// den Cryptix-Provider aktivieren
			Provider provider = new Cryptix();
			// addProvider returns -1 when a provider of that name is already installed, as on a
			// repeated call. The message is only informational, and the lookup by the name
			// "Cryptix" below still proceeds.
			int result = Security.addProvider(provider);
			if (result == -1) {
      			System.out.println("Cryptix Provider could not be added.");
			} 
					
			// den Session-Key entschlüsseln
			xjava.security.Cipher rsaCipher =			
				xjava.security.Cipher.getInstance("RSA", "Cryptix");
			// The RSA private key only unwraps the per-file session key. The file contents
			// themselves are decrypted with DESede under that session key.
			rsaCipher.initDecrypt(rsakey);

			SecretKey sessionKey = 
				encryptedSessionKey.getDecrypted(rsaCipher);
			
			// den Session-Key verwenden, um die Daten zu entschlüsseln
			javax.crypto.Cipher desCipher = javax.crypto.Cipher.getInstance("DESede");   
			desCipher.init(javax.crypto.Cipher.DECRYPT_MODE, sessionKey);   
			byte[] data = desCipher.doFinal(encrypteddata);   

			// den Namen der entschlüsselten Datei erzeugen
			index =	encryptedfile.getName().indexOf(".encrypted");		
			String filename = 
				encryptedfile.getName().substring(0,index);
			File out = new File(encryptedfile.getParentFile(), filename);
			
			// die entschlüsselten Daten unter dem errechneten
			// Dateinamen speichern
			FileOutputStream fo = new FileOutputStream(out);
			fo.write(data);
			fo.close();	

			MTUtil.showMessageDialog(
				this.getView(), 
				"Die entschlüsselte Datei wurde unter\n" 
					+ out.getAbsolutePath()
					+ "\n"
					+ "gespeichert.",
				"Datei entschlüsselt",
				JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			e.printStackTrace();
			MTUtil.showMessageDialog(
				this.getView(), 
				"Folgender Fehler ist aufgetreten:\n" 
					+ e.getMessage()
					+ "\n"
					+ "Bitte stellen Sie sicher, dass sich der verschüsselte\n"
					+ "Session-Key im selben Verzeichnis befindet.",
				"Fehler",
				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Entschlüsselt alle Dateien eines Verzeichnises.
	 */
	public void decryptAllFiles() {
		try {
			// den privaten Schlüssel laden
			ExtensionFileFilter[] filters = new ExtensionFileFilter[1];
			filters[0] =
				new ExtensionFileFilter("rsaprivate", "Private RSA-Schlüssel");

			File keyfile =
				MTUtil.chooseAndRememberDocument(
					"import.rsaprivate.path",
					"Bestimmung des privaten Schlüssels",
					filters,
					0,
					Desktop.getSoleInstance().getView(),
					"rsaprivate",
					0,
					"meditools.rsaprivate");

			if (keyfile == null) // Abbruch
				return;
			
			FileInputStream fis = new FileInputStream(keyfile);
			ObjectInputStream ois = openKeyStream(fis);
			RawRSAPrivateKey rsakey = (RawRSAPrivateKey) ois.readObject();
			ois.close();
			fis.close();

			// bestimmen des Verzeichnisses
			filters[0] =
				new ExtensionFileFilter(
					"encrypted",
					"Verschlüsselte Dateien");

			File rootDir =
				MTUtil.chooseAndRememberDocument(
					"import.encrypt.path",				
					"Verzeichnis der zu entschlüsselnden Dateien",
					filters,
					0,
					Desktop.getSoleInstance().getView(),
					"encrypted",
					1,
					null);

			if (rootDir == null)
				// Abbruch
				return;
			
			// den Cryptix-Provider aktivieren
			Provider provider = new Cryptix();
			int result = Security.addProvider(provider);
			if (result == -1) {
      			System.out.println("Cryptix Provider could not be added.");
			} 
					
			// initialisieren des RSA-Ciphers
			xjava.security.Cipher rsaCipher =			
				xjava.security.Cipher.getInstance("RSA", "Cryptix");
			rsaCipher.initDecrypt(rsakey);

			// list() yields null when rootDir is not a readable directory. The resulting exception
			// is reported by the outer catch.
			String[] children = rootDir.list();
			File encryptedfile = null;
			// Durchgehen aller Dateien des Verzeichnisses
			for (int i=0; i < children.length; i++) {
				encryptedfile = null;
				// nur "zip.encrypted"-Dateien entschlüsseln
				if(children[i].endsWith("zip.encrypted")==false) 
				continue;
				
				encryptedfile = new File(rootDir, children[i]);
			
				// den Inhalt der verschlüsselten Datei einlesen
				fis = new FileInputStream(encryptedfile);
				byte[] encrypteddata = new byte[fis.available()];
				fis.read(encrypteddata);
				fis.close();
			
				// den Namen des verschlüsselten Session-Keys erzeugen
				int index = encryptedfile.getName().indexOf(".zip.encrypted");
				String fname =		
				encryptedfile.getName().substring(0, (index-3))+ ".sessionkey.encrypted";

				File skeyfile = new File(encryptedfile.getParentFile(), fname);
			
				// den Session-Key lesen
				fis = new FileInputStream(skeyfile);
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					Util.copyFile(fis, bout);
				EncryptedSessionKey encryptedSessionKey = new EncryptedSessionKey(bout.toByteArray());
				fis.close();
			
				// den Session-Key entschlüsseln
				SecretKey sessionKey = null;
				javax.crypto.Cipher desCipher = null;
				// A session key that cannot be decrypted or used skips only this file. Failures
				// outside this block, such as a missing session key file or a failing doFinal, end
				// the whole loop through the outer catch.
				try {
					sessionKey = encryptedSessionKey.getDecrypted(rsaCipher);
				
				    // den Session-Key verwenden, um die Daten zu entschlüsseln
					desCipher = javax.crypto.Cipher.getInstance("DESede");   
					desCipher.init(javax.crypto.Cipher.DECRYPT_MODE, sessionKey);  
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				byte[] data = desCipher.doFinal(encrypteddata);   

				// den Namen der entschlüsselten Datei erzeugen
				index =	encryptedfile.getName().indexOf(".encrypted");		
				String filename = 
					encryptedfile.getName().substring(0,index);
				File out = new File(encryptedfile.getParentFile(), filename);
			
				// die entschlüsselten Daten unter dem errechneten
				// Dateinamen speichern
				FileOutputStream fo = new FileOutputStream(out);
				fo.write(data);
				fo.close();	
				
				MTUtil.unzipFile(
					out.getAbsolutePath(),
					rootDir.getAbsolutePath());											

				}
			} catch (Exception e) {
				e.printStackTrace();
				MTUtil.showMessageDialog(
					this.getView(), 
					"Folgender Fehler ist aufgetreten:\n" 
						+ e.getMessage()
						+ "\n"
						+ "Bitte stellen Sie sicher, dass sich der verschüsselte\n"
						+ "Session-Key im selben Verzeichnis befindet.",
					"Fehler",
					JOptionPane.ERROR_MESSAGE);
		}
				
		// This message is shown after the loop and also after the error dialog. It is skipped only
		// when a dialog was cancelled.
		MTUtil.showMessageDialog(this.getView(), "Entschlüsselung fertig\n");
	}
	
	/**
	 * Liest ein zu verschlüsselndes Passwort ein und zeigt das Ergebnis an.
	 */
	public void encryptPwd() {
		String result =
			JOptionPane
				.showInputDialog(
					this.getView(),
					"Bitte geben Sie das zu verschlüsselnde Passwort ein:",
					"Passwort verschlüsseln",
					JOptionPane.PLAIN_MESSAGE);
		// A cancelled input dialog returns null and ends the method without output.
		if (result == null)
			return;

		MTUtil.showMessageDialog(
			this.getView(),
			"Das Passwort \""
				+ result
				+ "\" lautet verschlüsselt\n"
				+ "(in alphanumerischer Codierung):\n"
				+ MTAuthenticator.encryptPwdLight(result),
			"Passwort verschlüsseln",
			JOptionPane.PLAIN_MESSAGE);

	}
	
	/**
	 * Liest eine Seriennummer ein und generiert einen Prüfziffer.
	 */
	public void generateSerial() {
		String result =
			JOptionPane
				.showInputDialog(
					this.getView(),
					"Bitte geben Sie den Identifikationsteil der neuen\n"
						+ "Seriennummer ein (eine Nummer der Form ...-...,\n"
						+ "z.B. \"mt-1001\" oder auch \"meditools-A07\"):",
					"Seriennummer generieren",
					JOptionPane.PLAIN_MESSAGE);
		if (result == null)
			return;

		int index = result.indexOf('-');
		if (index == -1) {
			MTUtil.showMessageDialog(
				this.getView(),
				"Das Eingabeformat ("
					+ result
					+ ") ist falsch."
					+ "\n"
					+ "Die Seriennummer muss einen Bindestrich enthalten.",
				"Seriennummer generieren",
				JOptionPane.WARNING_MESSAGE);
			// Input without a hyphen re-prompts through a recursive call. Cancelling any prompt
			// ends the chain.
			this.generateSerial();
			return;
		}

		// The split is at the first hyphen. "mt-1001" gives id "mt" and nr "1001", and "a-b-c"
		// gives id "a" and nr "b-c".
		String id = result.substring(0, index);
		String nr = result.substring(index + 1, result.length());

		MTUtil.showMessageDialog(
			this.getView(),
			"Die gültige Seriennummer lautet: "
				+ id
				+ "-"
				+ nr
				+ "-"
				+ MTAuthenticator.createChecker(id, nr),
			"Seriennummer generieren",
			JOptionPane.PLAIN_MESSAGE);
	
	}

	/**
	 * Generiert eine Schlüsseldatei für einen Seriennummer.
	 */
	public void generateKey() {
		try {
			// Seriennummer bestimmen
			String ser =
				JOptionPane
					.showInputDialog(
						this.getView(),
						"Bitte geben Sie die Seriennummer ein, für die\n"
							+ "ein Freigabeschlüssel generiert werden soll:",
						"Freigabeschlüssel generieren",
						JOptionPane.PLAIN_MESSAGE);
			if (ser == null)
				return;

			// Module bestimmen
			JList<String> list = new JList<>(MTAuthenticator.PERMISSION_LIST);
			list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

			JScrollPane listScroller = new JScrollPane(list);
			listScroller.setPreferredSize(new Dimension(guiScale(250), guiScale(200)));
			listScroller.setMinimumSize(new Dimension(guiScale(250), guiScale(200)));
			listScroller.setAlignmentX(Component.LEFT_ALIGNMENT);

			int result =
				JOptionPane.showConfirmDialog(
					Desktop.getSoleInstance().getView(),
					new Object[] {
						"Bitte wählen Sie die gewünschten Modulkennzeichner aus,\n"
							+ "die in der Schlüsseldatei enthalten sein sollen. Halten Sie\n"
							+ "die [Strg]-Taste gedrückt, um eine Markierung hinzuzufügen\n"
							+ "oder zu entfernen.",
						listScroller,
						},
					"Freigabeschlüssel generieren",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// Only OK proceeds. Cancel and closing the dialog both abort without writing anything.
			if (result == JOptionPane.CANCEL_OPTION
				|| result == JOptionPane.CLOSED_OPTION)
				return;

			Object[] modules = list.getSelectedValues();

			if (modules.length == 0) {
				MTUtil.showMessageDialog(
					((Desktop) getRootModel()).getView(),
					"Sie haben kein Modul ausgewählt!",
					"Freigabeschlüssel generieren",
					JOptionPane.WARNING_MESSAGE);
				return;
			}

			// Datei bestimmen
			String initialFilename = ser + "_";
			if (modules.length > 1)
				initialFilename += Integer.toString(modules.length) + "_Schlüssel";
			else
				initialFilename += modules[0];
			initialFilename += ".mdk";

			ExtensionFileFilter[] filters = new ExtensionFileFilter[1];
			filters[0] =
				new ExtensionFileFilter("mdk", "MediTOOLs-Dokumentteil-Schlüssel");

			File mdkFile =
				MTUtil.chooseAndRememberDocument(
					"databasetree.export.path",
					"Freigabeschlüssel speichern",
					filters,
					1,
					((Desktop) getRootModel()).getView(),
					"mdk",
					0,
					initialFilename);

			if (mdkFile == null)
				return;

			PermissionSet permissions = new PermissionSet();
			// Every selected module is granted to the same serial number within one permission
			// set.
			for(int i=0; i<modules.length; i++) {
				permissions.addPermission(ser, (String) modules[i]); 
			}
			
			FileOutputStream fos = new FileOutputStream(mdkFile);
			permissions.store(fos);
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			MTUtil.showMessageDialog(
				((Desktop) getRootModel()).getView(),
				"Folgender Fehler ist aufgetreten:\n" + ex.getMessage(),
				"Freigabeschlüssel generieren",
				JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public void viewNormdata() {
		viewFile(ApplProperties.MATERIAL_PATH);
	}
	public void viewAuxiliary() {
		viewFile(ApplProperties.MATERIAL_AUX_PATH);
	}
	
	public void export() {
			ExportManager m = ExportManager.getDefaultInstance(this);
			addApplicationToDesktop(m);
	}
	public void openDownloadManger(boolean openViewAnyway) {
		this.addApplicationToDesktop(DownloadManagerModel.getDefaultInstance(openViewAnyway));
	}
	public void openNavigator() {
			// The navigator is kept in a static field. openFastReportSelector registers its view
			// as a listener on it, so the navigator must be opened first.
			_databaseNavigator = DatabaseNavigatorModel.getDefaultInstance(this);
			addApplicationToDesktop(_databaseNavigator);
			
			if(ApplProperties.getBooleanProperty("fastReportSelector.openAtStart"))
				openFastReportSelector();
			// The fast report menu item is enabled only once a navigator exists, since opening the
			// selector dereferences _databaseNavigator.
			changeMenuItem("openFastReportSelector", true);
	}
	public void openFastReportSelector() {
			FastReportSelector s = FastReportSelector.getDefaultInstance(this);
			_databaseNavigator.addDatabaseNavigatorListener((FastReportSelectorView) s.getView());
			addApplicationToDesktop(s);
	}
	public void checkAndRepairDocuments() {
			Database.checkAndRepairDocuments(Desktop.getSoleInstance().getView());
	}
	public void createExcelList() {
		// The Excel list opens only when the "can.tables" property is set.
		if (ApplProperties.getBooleanProperty("can.tables")) {
			CreateExcelListModel dn = CreateExcelListModel.getDefaultInstance(this);
			addApplicationToDesktop(dn);
		} else {
			assert false;
		}
	}
	
	
	public void updateDatabase() {
		final ProgressView progress =
		
				new ProgressView(
					getView(),
					Messages.getString("MediTools.0270"),
					Database.getDescriptorSet().getDocumentDescriptors().size(),
					true);
		
			// The dialog is sized to the descriptor count but runs indeterminate, because the
			// update reports no steps.
			progress.setIndeterminate();
			progress.open();
			
			// The update runs off the calling thread so the progress dialog can show. The dialog
			// closes only after the update and the reopening of the navigator have returned.
			Thread t1 =
				new Thread(
					new Runnable() {
						public void run() {
							Database.updateDatabase();
							openNavigator();
							progress.close();						
						}
					});
			t1.start();								
	}

}

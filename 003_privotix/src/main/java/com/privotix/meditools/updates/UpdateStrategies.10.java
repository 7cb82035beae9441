package com.privotix.meditools.updates;

import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.Rihoe10_RihoeboyDataset;
import com.privotix.meditools.database.ClientsDb;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.RihoeboyDocumentType;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.ProgressModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Static routines that carry out individual database update steps, together with the dialog
 * that asks the user about the client database exchange settings.
 */
public class UpdateStrategies
{
	public static String performUpdate200328(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			int newMaxLength = 30;
			System.out.println("Ändere Größe in DB von Documents->ActualUser auf "+Integer.toString(newMaxLength));
			// Existing ACTUALUSER values are kept and the column now allows up to 30 characters.
			Database.execPureSQL("ALTER TABLE DOCUMENTS ALTER ACTUALUSER TYPE VARCHAR("+ Integer.toString(newMaxLength) +");");
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			// The caught exception is only printed. The caller receives a new exception whose text
			// is built from resource strings and the two version values.
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}

		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		// The return value is the identifier that was just stored as applid. It is reached only
		// when the update steps above did not throw.
		return mtVersionIdentifier;
	}
	
	
	public static String performUpdate210105(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		// The path ends with a separator, so file names can be appended to it directly.
		String dirName = "./data/"+ Language.getDirectory() +"/updates/"+dirIdentifier+"/";
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			DocumentType.initialize(null);
			// Only Russian-language installations get the viewer update and the salutation
			// properties. Every other language only has its applid raised.
			if (Language.isRussian())
			{
				System.out.print("XSL Viewer updaten...");
				MediTest.updateViewerXSLContent(dirName,
						Messages.getString("MediTest.0188"), "1.0", "view_RihoeboyData_1_0", RihoeboyDocumentType.class,
						Messages.getString("MediTest.0189"), "1.0", "serobj/RihoeboyData_1.0", "Rihoe10", Rihoe10_RihoeboyDataset.class);
				System.out.println("   ...ok.");
				ApplProperties.setProperty("salutation.address.male", Messages.getString("ed_PIS_1_2.0100")+" "+Messages.getString("ed_PIS_1_2.0101"));
				ApplProperties.setProperty("salutation.address.female", Messages.getString("ed_PIS_1_2.0100")+" "+Messages.getString("ed_PIS_1_2.0102"));
				ApplProperties.setProperty("salutation.address.child", Messages.getString("ed_PIS_1_2.0105"));
				ApplProperties.setProperty("salutation.letter.male", Messages.getString("ed_PIS_1_2.0103"));
				ApplProperties.setProperty("salutation.letter.female", Messages.getString("ed_PIS_1_2.0104"));
				ApplProperties.setProperty("salutation.letter.child", Messages.getString("ed_PIS_1_2.0106"));
			}
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}

		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	}
	
	
	
	/**
	 * Erweitert die Klienten-Tabelle um die ClientDb-Felder und fragt die Einstellungen für die Klienten-Austausch-Datenbank ab
	 */
	public static String performUpdate210125(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			DocumentType.initialize(null);
			
			System.out.println(" - Kontakt zu ClientDb...");
			// Existing clients receive DBPISID -1 and DBPISVISIBLE 0 through the column defaults,
			// so every client starts hidden from the exchange.
			Database.execPureSQL("ALTER TABLE PATIENTS ADD DBPISID SMALLINT DEFAULT -1 NOT NULL;");
			Database.execPureSQL("ALTER TABLE PATIENTS ADD DBPISVISIBLE SMALLINT DEFAULT 0 NOT NULL;");
			Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
			// All three exchange flags start as false. If the dialog returns early or is closed
			// with the window button, no listener runs and the flags stay false.
			ApplProperties.setBooleanProperty("clientsdb.automaticExport", false);
			ApplProperties.setBooleanProperty("clientsdb.automaticImport", false);
			ApplProperties.setBooleanProperty("clientsdb.shouldContact", false);
			
			// Frage Benutzer nach den Einstellungen für die Klienten-Austausch-Datenbank
			if (LicenseManager.isLicensedFull())
			{
				// Errors from the dialog and the client exchange are only printed and never fail
				// the update. By this point applid has already been written above, once the two
				// columns exist.
				try
				{	userChoices210125(progress != null ? progress.getTopView() : null, progress, false);	}
				catch(Exception e2)
				{	e2.printStackTrace();	}
			}

			System.out.println("   ...ok.");
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}
		
		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		
		return mtVersionIdentifier;
	}
	

	
	
		/**
		 * Führt eine Abfrage bezüglich der Nutzung einer Klienten-Austausch-Datenbank durch und schreibt alle entsprechenden Einstellungen
		 * Danach wird abhängig von diesen Einstellungen direkt ein Austausch von Daten durchgeführt
		 * 
		 */
		public static void userChoices210125(Component masterPane, ProgressModel progress, boolean before_login)
		{
			System.out.println("Kontakt zur ClientDb herstellen... ");
			try
			{
				// Without a GUI, or when no exchange is possible, the method returns without
				// changing any property or client.
				if (!MediTools._doRunWithGui)
				{	return;	}

				if (!Database.getClientDb().isExchangePossible())
				{	return;	}
				
				// The progress window is sent back so the modal dialog is not hidden behind it. It
				// is brought forward again further down.
				if (progress != null)
				{	progress.getView().toBack();	}
					
				final JDialog meinJDialog = new JDialog();
				meinJDialog.setTitle(Messages.getString("UpdateStrategies.0105"));
				// Preferred, minimum and maximum sizes are all the same value, which together with
				// setResizable(false) fixes the dialog at 400 by 230 scaled by guiScale.
				meinJDialog.setPreferredSize(new Dimension(MediTools.guiScale(400),MediTools.guiScale(230)));
				meinJDialog.setMaximumSize(new Dimension(MediTools.guiScale(400),MediTools.guiScale(230)));
				meinJDialog.setMinimumSize(new Dimension(MediTools.guiScale(400),MediTools.guiScale(230)));
				meinJDialog.setLocationRelativeTo(masterPane);
				// The dialog is modal, so setVisible below blocks until OK or cancel disposes it.
				// The code after it therefore sees the user's choice.
				meinJDialog.setModal(true);
				meinJDialog.setResizable(false);
				
				JTextArea t = new JTextArea(Messages.getString("UpdateStrategies.0106"));
				t.setWrapStyleWord(true);
				t.setLineWrap(true);
				t.setEditable(false);
				t.setBackground(meinJDialog.getBackground());
				t.setFont(meinJDialog.getFont());
				
				final JCheckBox c1 = new JCheckBox(Messages.getString("UpdateStrategies.0107"));
				final JCheckBox c2 = new JCheckBox(Messages.getString("UpdateStrategies.0108"));
				final JCheckBox c3 = new JCheckBox(Messages.getString("UpdateStrategies.0109"));

				JButton ok = new JButton(Messages.getString("UpdateStrategies.0110"));
				ok.setActionCommand("ok");
				ok.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent actionevent)
					{
						if ("ok".equals(actionevent.getActionCommand()))
						{
							ApplProperties.setBooleanProperty("clientsdb.automaticExport", c2.isSelected());
							ApplProperties.setBooleanProperty("clientsdb.automaticImport", c3.isSelected());
							// Contact is enabled when any of the three boxes is ticked. For
							// example, only c3 ticked gives export false, import true and contact
							// true.
							ApplProperties.setBooleanProperty("clientsdb.shouldContact", (c1.isSelected() || c2.isSelected() || c3.isSelected()));
							meinJDialog.dispose();
						}
					}
				});
				JButton cancel = new JButton(Messages.getString("UpdateStrategies.0111"));
				cancel.setActionCommand("cancel");
				cancel.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent actionevent)
					{
						if ("cancel".equals(actionevent.getActionCommand()))
						{
							// Cancel only clears shouldContact. The export and import flags keep
							// whatever values they had before.
							ApplProperties.setBooleanProperty("clientsdb.shouldContact", false);
							meinJDialog.dispose();
						}
					}
				});
				
				
				Box checkBoxLayer = Box.createVerticalBox();
				
				// oberhalb der Checkboxen: ein Kasten von der Höhe 10
				checkBoxLayer.add(Box.createVerticalStrut(10));
				
				// der Text ganz oben
				checkBoxLayer.add(t);				
				
				// Before login c1 is not shown and so stays unticked. That path therefore always
				// hides every client.
				if (!before_login)
					checkBoxLayer.add(c1);
				checkBoxLayer.add(c2);				
				checkBoxLayer.add(c3);
				
				
				JPanel buttonLayer = new JPanel();
				buttonLayer.add(ok);
				buttonLayer.add(cancel);
				
				JPanel bottom = new JPanel();
				bottom.setLayout(new BorderLayout());
				bottom.add(checkBoxLayer, BorderLayout.CENTER);
				bottom.add(buttonLayer, BorderLayout.SOUTH);
				
				Box listPane = Box.createHorizontalBox();

				// links von bottom: ein Kasten von der Breite 10
				listPane.add(Box.createHorizontalStrut(10));
				
				// der Rest einschließlich Checkboxen
				listPane.add(bottom);

				// rechts von bottom: ein Kasten von der Breite 10
				listPane.add(Box.createHorizontalStrut(10));
				
				
				meinJDialog.getContentPane().add(listPane);
				meinJDialog.setVisible(true);
				
				// in die normale Ini-Datei abspeichern
				try
				{	ApplProperties.store();	}
				catch(IOException e)
				{	e.printStackTrace();	}
				
				// This branch depends only on c1. The OK or cancel button makes no difference
				// here. A cancelled dialog with c1 ticked still takes the else branch, which sets
				// shouldContact back to true.
				if (!c1.isSelected())
				{
					// Wenn man nicht will, dass die ClientDB exportiert oder importiert wird,
					// werden alle Klienten für den Abgleich versteckt.
					@SuppressWarnings("unchecked") ArrayList<PersonDescriptor> pdl = (ArrayList<PersonDescriptor>) Database.getDescriptorSet().getPersonDescriptorList().clone();
					for (PersonDescriptor pd : pdl)
					{
						pd.setIsVisibleForDbPis(false);
						Database.updatePersonDescriptor(pd);
						XMLDocument pisFile = Database.getStammdatenDocument(pd.getId());
						// The stored master-data document mirrors the descriptor flag as "1" or
						// "0", so the two stay in step.
						pisFile.setAttribute("Body/Proband/ClientsDb@Visibility", (pd.isVisibleForDbPis() ? "1" : "0"));
						Database.updateDocument(pisFile);
					}
				}
				else
				{
					// Wenn man will, dass die ClientDB exportiert oder importiert wird,
					// werden hier alle Klienten für den Abgleich sichtbar gemacht.

					ApplProperties.setBooleanProperty("clientsdb.shouldContact", true);

					if (ApplProperties.getBooleanProperty("clientsdb.shouldContact"))
					{
						try
						{
							if (!Database.getClientDb().isDbConnected())
							{	Database.initializeClientsDb();	}
							
							@SuppressWarnings("unchecked") ArrayList<PersonDescriptor> pdl = (ArrayList<PersonDescriptor>) Database.getDescriptorSet().getPersonDescriptorList().clone();
							for (PersonDescriptor pd : pdl)
							{
								pd.setIsVisibleForDbPis(true);
								Database.updatePersonDescriptor(pd);
								XMLDocument pisFile = Database.getStammdatenDocument(pd.getId());
								pisFile.setAttribute("Body/Proband/ClientsDb@Visibility", (pd.isVisibleForDbPis() ? "1" : "0"));
								Database.updateDocument(pisFile);
							}
							
							// The flag is cleared right after the reset, so resetLastUpdateDate
							// runs only on the first synchronization.
							if (ApplProperties.getBooleanProperty("clientsdb.firstTime.synchronization"))
							{
								Database.getClientDb().resetLastUpdateDate();
								ApplProperties.setBooleanProperty("clientsdb.firstTime.synchronization", false);
							}							
														
							// nun wird der Export/Import-Vorgang durchgeführt
							Database.getClientDb().synchronizeWithAllClientsDatabase(ClientsDb.SynchronizationMode.UseOnlyUsableClients, false);
						}
						catch(DatabaseException e)
						{
							e.printStackTrace();
							// A failed connection is reported to the user but not rethrown, so the
							// properties are still stored and the remaining steps still run.
							MTUtil.showMessageDialog(masterPane, "Es konnte keine Verbindung zur MT-Austausch-Datenbank hergestellt werden:"+e.getMessage(), "Klienten Export/Import", JOptionPane.OK_OPTION);
						}
					}
					
					// in die normale Ini-Datei auch nochmal abspeichern
					try
					{	ApplProperties.store();	}
					catch(Exception e)
					{	e.printStackTrace();	}
				}
				
				if (progress != null)
				{	progress.getView().toFront();	}
				
				// This check runs on every path that reaches it. The second argument comes from
				// the automaticImport setting, while the call inside the else branch passes false.
				if (Database.getClientDb().isDbConnected() && ApplProperties.getBooleanProperty("clientsdb.shouldContact"))
				{
					if (ApplProperties.getBooleanProperty("clientsdb.firstTime.synchronization"))
					{
						Database.getClientDb().resetLastUpdateDate();
						ApplProperties.setBooleanProperty("clientsdb.firstTime.synchronization", false);
						
						// in die normale Ini-Datei auch nochmal abspeichern
						try
						{	ApplProperties.store();	}
						catch(Exception e)
						{	e.printStackTrace();	}
					}
					
					
					// Synchronisieren [Export/Import] mit den in der Ini-Datei festgelegten Standardeinstellungen [Automatisch oder Manuell]
					Database.getClientDb().synchronizeWithAllClientsDatabase(ClientsDb.SynchronizationMode.UseOnlyUsableClients, ApplProperties.getBooleanProperty("clientsdb.automaticImport"));
				}
				
				System.out.println("ok.");
			}
			catch(Exception e)
			{
				// Every exception is caught here, so the caller never learns whether the exchange
				// succeeded.
				System.out.println("nicht ok.");
				e.printStackTrace();
			}			
		}
	
	/**
	 * Fügt die neuen Dokumente aus dem Update-Verzeichnis ein
	 */
	public static String performUpdate210427(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		String dirName = "./data/"+ Language.getDirectory() +"/updates/"+dirIdentifier+"/";
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			DocumentType.initialize(null);
			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments210427(dirName, false, progress);
			System.out.println("   ...ok.");
			
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}
		
		// speichere neue applid in der DB ab		
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	}
	
	
	
	/**
	 * Fügt die neuen Dokumente aus dem Update-Verzeichnis ein
	 */
	public static String performUpdate210429(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		String dirName = "./data/"+ Language.getDirectory() +"/updates/"+dirIdentifier+"/";
		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");
		
		try
		{
			DocumentType.initialize(null);
			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments210429(dirName, false, progress);
			System.out.println("   ...ok.");
			
		}
		catch(Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}
		
		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	}
	
	
	/**
	 * Fügt die neuen MBP-Dokumente ein und erweitert templates und documents um die Spalte channelconfig;
	 * bei einem Fehler wird die bisherige applid wiederhergestellt
	 */
	public static String performUpdate3000000(ProgressView progress, String mtVersionNumber, String mtVersionIdentifier, String dirIdentifier) throws Exception
	{
		String dirName = "./data/"+ Language.getDirectory() +"/updates/"+dirIdentifier+"/";

		if (progress != null)
			progress.setProgressLabel(Messages.getString("UpdateStrategies.0019")+" "+mtVersionNumber);
		System.out.println("Update der Datenbank auf Version "+mtVersionNumber+" ("+mtVersionIdentifier+")");

		// The stored applid is read before any change so that the catch block can write it back.
		// This leaves the database recorded at its previous version when any step fails.
		String lastAccessId = Database.metaValue("applid").toString();
		
		try
		{
			DocumentType.initialize(null);
			System.out.println(" - Neue MBP Dokumente einfügen...");
			MediTest.createDocuments_MBP_XXXX(dirName, progress);
			System.out.println("   ...ok.");
			

			System.out.println(" - Füge ChannelConfig ein...");
			// Both templates and documents receive the same channelconfig text BLOB column.
			Database.execPureSQL("ALTER TABLE templates ADD channelconfig BLOB SUB_TYPE TEXT SEGMENT SIZE 80;");
			Database.execPureSQL("ALTER TABLE documents ADD channelconfig BLOB SUB_TYPE TEXT SEGMENT SIZE 80;");
			System.out.println("   ...ok.");
			
			System.out.println("ok");
		}
		catch(Exception e)
		{
			// Only applid is restored here. Any MBP documents already created and any
			// channelconfig column already added stay in place.
			Database.updateMetaValue("applid", lastAccessId.getBytes());
			
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(Messages.getString("UpdateStrategies.0103") + mtVersionNumber + ", "+ mtVersionIdentifier + Messages.getString("UpdateStrategies.0104"));
		}

		// speichere neue applid in der DB ab
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");

		return mtVersionIdentifier;
	}
}

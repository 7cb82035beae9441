package com.privotix.meditools.database;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.ExtensionFileFilter;
import com.privotix.utilities.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public class Database {
	
	private static Connection _connection = null;
	
    private static DescriptorSet _descriptorCache = null;
	
    /**
     * Führt eine allgemeine Suche in der Dokumentendatenbank durch und liefert die Attribute auf allen Dokumenten zurück,
     * die den angegebenen Suchkriterien genügen.
     * 
     * @param expState Der gesuchte Exportstatus
     * @return Eine Liste der gefundenen DocumentDescriptor-Objekte
     */
    public static ArrayList<DocumentDescriptor> getDescriptorsByExport(String expState) {
        // These are declared outside the try so that both catch blocks can close whatever was
        // opened.
        PreparedStatement q = null;
        ResultSet         rs = null;
        ArrayList<DocumentDescriptor> al = new ArrayList<DocumentDescriptor>();
        // Without a connection no query runs, and an empty list is returned, never null.
        if (_connection != null){
            try {
            	// The schema version decides whether the documents table has a locale column. The
            	// same threshold is checked again when reading each row, and both checks must stay
            	// equal.
            	int version = getMediToolsDatabaseVersion(_connection);
                // Versions at or above this value select 13 columns. Older ones select 12, and
                // asking such a result set for column 13 would raise an SQLException.
                if (version >= Integer.parseInt("160629")){
                	q = _connection.prepareStatement("select documentid, patientid, authorid, documenttype, mimetype, metaid, "
                            +"creationdate, comment, exportstate, userstate, docversion, signinfo, locale from documents "
                            +"where exportstate = ?;");
                } else {
                	q = _connection.prepareStatement("select documentid, patientid, authorid, documenttype, mimetype, metaid, "
                            +"creationdate, comment, exportstate, userstate, docversion, signinfo from documents "
                            +"where exportstate = ?;");
                }
                q.setString(1, expState);
                rs = q.executeQuery();
                
                while (rs.next()) {
                    DocumentDescriptor dd = new DocumentDescriptor();
                    dd.setDocumentid(rs.getString(1));
         			dd.setPatientid(rs.getString(2));
         			// The nullable columns are read through getString(int, ResultSet). The other
         			// columns use the ResultSet accessors directly.
         			dd.setAuthorid(Database.getString(3, rs));
         			dd.setDocumenttype(Database.getString(4, rs));
         			dd.setMimetype(rs.getString(5));
         			dd.setMetaid(rs.getString(6));
         			dd.setCreationdate(rs.getTimestamp(7));
         			dd.setComment(Database.getString(8, rs));
         			dd.setExportstate(rs.getString(9));
                	dd.setUserstate(Database.getString(10, rs));
                	dd.setDocversion(Database.getString(11, rs));
                	dd.setSigninfo(rs.getBytes(12));
                	// The locale is reset first, so it stays null for older schemas and for rows
                	// whose locale column is null.
                	dd.setLocale(null);
                	// Column 13 exists only in the newer query, so this guard must match the one
                	// that chose the statement.
                	if (version >= Integer.parseInt("160629")){
                		String l = Database.getString(13, rs);
                		if (l != null){
                			dd.setLocale(new Locale(l));
                		}
                	}
                	al.add(dd);
                }
                // Closing the statement also closes its result set under JDBC. Nulling both keeps
                // the catch blocks from closing them a second time.
                q.close(); q = null;
                rs.close(); rs = null;
                
                return al;
    		} catch(SQLException e) {
    			// After an error, the method falls through to the final return, so the caller gets
    			// the rows read before the failure, or an empty list.
    			showSQLException(e);
                try{
                    if (q != null){
                        q.close();
                        q = null;
                    }
                    if (rs != null){
                        rs.close();
                        rs = null;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
    		} catch (Exception e) {
                e.printStackTrace();
                try{
                    if (q != null){
                        q.close();
                        q = null;
                    }
                    if (rs != null){
                        rs.close();
                        rs = null;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        } else {
            System.err.println("Error while retrieving document: Database connection is not yet initialized.");
        }
		return al;
    }

    /**
     * Hängt den gegebenen DocumentDescriptor am DescriptorSet an
     *
     * @param dd DocumentDescriptor
     */
    private static void addToDescriptorCache(DocumentDescriptor dd) {
        // The cache may not exist yet. In that case adding or removing descriptors does nothing.
        if(Database._descriptorCache != null) Database._descriptorCache.addDocumentDescriptor(dd);
    }

    /**
     * Entfernt den gegebenen PersonDescriptor aus dem DescriptorSet
     *
     * @param pd PersonDescriptor
     */
    private static void removeFromDescriptorCache(PersonDescriptor pd) {
        if(Database._descriptorCache != null) Database._descriptorCache.removePersonDescriptor(pd);
    }

    /**
     * Entfernt den gegebenen DocumentDescriptor aus dem DescriptorSet
     *
     * @param dd DocumentDescriptor
     */
    private static void removeFromDescriptorCache(DocumentDescriptor dd) {
        if(Database._descriptorCache != null) Database._descriptorCache.removeDocumentDescriptor(dd);
    }

    /**
     * Hängt den gegebenen PersonDescriptor am DescriptorSet an
     *
     * @param pd PersonDescriptor
     */
    private static void addToDescriptorCache(PersonDescriptor pd) {
        if(Database._descriptorCache != null) Database._descriptorCache.addPersonDescriptor(pd);
    }

    /**
     * Gibt alle Fehlermeldungen einer SQLException auf System.err aus
     *
     * @param e SQLException
     */
    private static void showSQLException(SQLException e) {
        // Iterate through the SQLException ( = chained SQLException), printing the
        // error message for each one.
        for (SQLException next = e; next != null; next = next.getNextException())
        {
            // The message string of the SQLException.
            System.err.print("Message: " + next.getMessage());

            // The vendor code of the SQLException.
            System.err.print(", Error Code: " + next.getErrorCode());

            // The SQLState string of the SQLException.
            System.err.print(", SQL State: " + next.getSQLState());

            System.err.println(". Stack follows:");
            // The stack trace for this SQLException.
            next.printStackTrace();

            System.err.println(); // Add blank line for separation.
        }
    }
    
	/**
	 * Stellt sicher, dass im aktuellen Backup-Pfad ein gültiges Backup-Verzeichnis hinterlegt ist, und legt es bei Bedarf
	 * selber an.
	 *
	 */
	public static void checkAndCreateBackupPath(){
		String path = ApplProperties.getProperty("main.backup.path");
		File f = null;
		try{
			f = new File(path);
		}catch (Exception ex){
			f = null;
		}
		// If the property is missing, new File(null) throws and f stays null. The path == null
		// test comes first, so !f.exists() is never reached with a null f.
		if (path == null || path.equals("") || !f.exists()){ // es muss ein neuer Pfad zusammengebastelt werden
			String dbfile = null;
			try {
				dbfile = Database.getDBFileFromRegistry(true);
			} catch (DatabaseException ex1) {
				ex1.printStackTrace();
				// With "." as the file, getParentFile() is null, so the backup directory becomes a
				// relative "backup" in the working directory.
				dbfile = ".";
			}
			File dir = new File(new File(dbfile).getParentFile(), "backup");
			if (!dir.exists()) dir.mkdirs();
			try {
				// The canonical path is preferred. If resolving it fails, the absolute path is
				// stored.
				path = dir.getCanonicalPath();
			} catch (IOException ex) {
				path = dir.getAbsolutePath();
			}
			ApplProperties.setProperty("main.backup.path", path);
		}
	}

	/**
	 * Führt nach einem Dialog mit dem Benutzer eine Sicherung aller Meditools-Daten in einem neuen Sicherungspunkt durch.
	 *
	 * @param compact bestimmt die Anzahl der Schritte in der Fortschrittsanzeige
	 * @param exitAfterBackup true: das Programm wird nach einem Backup automatisch beendet, false: das Programm läuft weiter
	 */
	public static void backupAllDatabases(final boolean compact, final boolean exitAfterBackup){
		// The chooser remembers its folder under "main.backup.path", so that property has to point
		// to an existing directory before the dialog opens.
		Database.checkAndCreateBackupPath();
		String ext = "zip";
		// The name has the form MeditoolsBackup_<yyyyMMdd_HHmmss>.zip. The timestamp part is
		// always 15 characters.
		String backupFilename = "MeditoolsBackup_"+Database.getBackupExtension() + "." + ext;
		ExtensionFileFilter[] filters = new ExtensionFileFilter[]{new ExtensionFileFilter(ext, Messages.getString("Database.0015"))};
		File path = null;
		try {
			path = MTUtil.chooseAndRememberDocument("main.backup.path", Messages.getString("Database.0016"), filters, 1, MediTools.getSoleInstance().getView(), ext, 0, backupFilename);
		}catch(Exception ex){
			ex.printStackTrace();
			MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("Database.0017")+":\n"+ex.getMessage(), Messages.getString("Database.0018"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Cancelling the chooser ends here without starting a backup or opening a progress view.
		if (path == null){ // es wurde kein Zielpfad gewählt
			return;
		}
		// Step one is set right away and advanced once after the copy finishes.
		final ProgressView progress = new ProgressView(MediTools.getSoleInstance().getView(), Messages.getString("Database.0019"), compact ? 5 : 2, true);
		progress.setProgressStep(1);
		final File backupFile = path;
		// The copy runs on its own thread, so the calling thread is not held up while the zip file
		// is written.
		Thread t =
			new Thread(new Runnable(){
				public void run(){
					try{
						progress.setProgressLabel(Messages.getString("Database.0020"));
						progress.setIndeterminate();
						Database.backupAllDatabases(backupFile);
						progress.incProgressStep();
						progress.setProgressLabel(Messages.getString("Database.0021"));
						progress.setDeterminate();
						// The completion label stays visible for one second before the view closes
						// or the program exits.
						Thread.sleep(1000);
						// The program exits only after a successful backup. After a failure, the
						// warning dialog is shown and the program keeps running.
						if(exitAfterBackup) MediTools.getSoleInstance().exit(0);
					}catch (Exception ex){
						ex.printStackTrace();
						MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("Database.0022")+":\n"+ex.getMessage(), Messages.getString("Database.0023"), JOptionPane.WARNING_MESSAGE);
					}
					finally{
						// The progress view is closed on success and on failure alike.
						progress.close();
					}
				}
			});
		progress.open();
		t.start();
	}
	
	/**
	 * Sichert alle Dateien "meditools.*" aus dem Datenbankverzeichnis in die angegebene ZIP-Datei.
	 * 
	 * @param targetFile die Zieldatei, in welche das Backup erstellt werden soll.
	 * @throws DatabaseException
	 * @throws IOException
	 */
	@SuppressWarnings("resource")
	public static void backupAllDatabases(File targetFile) throws DatabaseException, IOException{
		// Only the directory of the database file is used. Every "meditools.*" file in it goes
		// into the archive.
		String dbFilename = Database.getDBFileFromRegistry(true);
		ZipOutputStream zippedOutStream = new ZipOutputStream(new FileOutputStream(targetFile));

		System.out.println("Kopiere "+dbFilename+" "+"nach"+" "+targetFile+" ...");
		File databaseDir = new File(dbFilename).getParentFile();
		String[] files = databaseDir.list(); 
		for (int i = 0; i<files.length; i++){
			// The match ignores case. "MediTools.log" is included, while "meditools_old.db" is
			// not.
			if (files[i].toLowerCase().startsWith("meditools.")){
				File currentInputFile = new File(databaseDir, files[i]);
				FileInputStream inStream = new FileInputStream(currentInputFile);
				// Entries are stored under their plain file name without directories, so the
				// archive is flat.
				ZipEntry nextEntry = new ZipEntry(currentInputFile.getName());
				zippedOutStream.putNextEntry(nextEntry);
				Util.copyFile(inStream, zippedOutStream);
				inStream.close();
			}
		}
		zippedOutStream.close();
		// The close counter is reset only after the archive has been written and closed. An
		// exception earlier leaves it unchanged.
		ApplProperties.setProperty("main.backup.closecount", "0");
	}
	/**
	 * Gibt eine Zeichenkette zurück, die aus einem Datum+Zeit besteht und die für Backup-Dateinamen verwendet werden kann.
	 * 
	 * @return Eine Zeichenkette zur Erzeugung eindeutiger Namen.
	 */
	public static String getBackupExtension(){
		// A new formatter is built on every call because SimpleDateFormat must not be shared
		// between threads. The time comes from the local clock and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd'_'HHmmss");
		return formatter.format(new Date());
	}
	
	
    /**
     * Repräsentiert eine Menge der in der Datenbank vorhandenen Patienten und Dokumentendeskriptoren
     */
    public static class DescriptorSet {
        private ArrayList<DocumentDescriptor> documentDs_ = new ArrayList<DocumentDescriptor>();

        private ArrayList<PersonDescriptor> personDs_ = new ArrayList<PersonDescriptor>();

        private HashMap<String, ArrayList<DocumentDescriptor>> _documentDHs = new HashMap<String, ArrayList<DocumentDescriptor>>();

        /**
         * Fügt einen Dokumentendeskriptor zum Satz hinzu
         *
         * @param dd Der hinzuzufügende DocumentDescriptor
         */
        public void addDocumentDescriptor(DocumentDescriptor dd){
            documentDs_.add(dd);
            // A null patient id is a valid HashMap key, so such documents are grouped under null.
            if (!_documentDHs.containsKey(dd.getPatientid())){
                _documentDHs.put(dd.getPatientid(), new ArrayList<DocumentDescriptor>());
            }
            _documentDHs.get(dd.getPatientid()).add(dd);
        }

        /**
         * Entfernt alle Deskriptoren aus der Menge.
         */
        public void clear(){
            documentDs_.clear();
            _documentDHs.clear();
            personDs_.clear();
        }

        /**
         * Entfernt einen DocumentDescriptor aus dem Deskriptorsatz
         *
         * @param dd Der DocumentDescriptor
         */
        public void removeDocumentDescriptor(DocumentDescriptor dd){
            documentDs_.remove(dd);
            // The per-patient list is kept even when it becomes empty.
            if (_documentDHs.containsKey(dd.getPatientid())){
                _documentDHs.get(dd.getPatientid()).remove(dd);
            }
        }

        /**
         * Liefert eine Liste aller im Datensatz vorhandenen Dokumentendeskriptoren
         *
         * @return Eine Liste von DocumentDescriptor-Objekten
         */
        public ArrayList<DocumentDescriptor> getDocumentDescriptors(){
            // This returns the internal list itself. Changing it directly bypasses the per-patient
            // map.
            return documentDs_;
        }

        /**
         * If the patient is known, this returns the live per-patient list. Otherwise it returns a
         * new empty list that is not stored.
         */
        public ArrayList<DocumentDescriptor> getDocumentDescriptorList(String personid){
            if (_documentDHs.containsKey(personid)){
                return _documentDHs.get(personid);
            }else{
                return new ArrayList<DocumentDescriptor>();
            }
        }

        /**
         * Fügt einen Personendeskriptor zum Satz hinzu
         *
         * @param pd Der hinzuzufügende PersonDescriptor
         */
        public void addPersonDescriptor(PersonDescriptor pd){
            personDs_.add(pd);
        }

        /**
         * Entfernt einen PersonDescriptor aus dem Deskriptorsatz
         *
         * @param pd Der PersonDescriptor
         */
        public void removePersonDescriptor(PersonDescriptor pd){
            personDs_.remove(pd);
        }

        /**
         * Liefert eine Liste aller im Datensatz vorhandenen Personendeskriptoren
         *
         * @return Eine Liste von PersonDescriptor-Objekten
         */
        public ArrayList<PersonDescriptor> getPersonDescriptorList(){
            return personDs_;
        }

        /**
         * Liefert den DocumentDescriptor für ein gegebenes Dokument
         *
         * @param id Eindeutiger Dokumentenidentifikator
         * @return Der DocumentDescriptor für das Dokument, alternativ <code>null</code>
         */
        public DocumentDescriptor getDocumentDescriptor(String id){
            for(int i = 0; i < documentDs_.size(); i++){
                DocumentDescriptor dd = documentDs_.get(i);
                // This is a linear scan that returns the first descriptor with an equal id.
                if(dd.getDocumentid().equals(id)) return dd;
            }
            return null;
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * BUP-Setups sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getBupSetups(String patientid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isBupSetup() ) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * TRAINER-Setups sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getAlphaTrainerLt5Setups(String patientid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isAlphaTrainerLt5Setup() ) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * TRAINER- oder Tinnicur-Setups oder APJ-Konfigurationen sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getAllLt5SetupsAndApjConfig(String patientid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isAlphaTrainerLt5Setup() || dd.isApjConfig() || dd.isTinnicurLt5Setup()) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * BUP-, TRAINER- oder Tinnicur-Setups sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getAllLt5SetupsAndBupSetups(String patientid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isAlphaTrainerLt5Setup() || dd.isBupSetup() || dd.isTinnicurLt5Setup()) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * BUP-, TRAINER- oder Tinnicur-Setups oder APJ-Konfigurationen sind
         *
         * @param patientid Eindeutige Patienten-ID
         * @return Ein Feld von DocumentDescriptoren
         */
        public DocumentDescriptor[] getAllLt5SetupsAndBupSetupsAndApjConfig(String patientid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if( dd.isAlphaTrainerLt5Setup() || dd.isBupSetup() || dd.isApjConfig() || dd.isTinnicurLt5Setup()) results.add(dd);
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld mit dem ersten DocumentDescriptor, dessen Erstelldatum der angegebenen Zeitangabe bis auf die
         * Minute (bzw. Sekunde) entspricht
         *
         * @param date Die gesuchte Zeitangabe
         * @param patientid Eindeutige Patienten-ID
         * @param withSeconds <code>true</code>, wenn auch die Sekunden übereinstimmen müssen
         * @return Ein Feld von DocumentDescriptoren, <code>null</code> wenn nicht gefunden
         */
        public DocumentDescriptor[] getDescriptorByDate(Date date, String patientid, boolean withSeconds){
            // The deprecated Date getters use the local time zone, and both sides use the same
            // getters. For example, getYear() is year minus 1900 on both, so the offset cancels
            // out.
            int year0 = date.getYear();
            int month0 = date.getMonth();
            int day0 = date.getDate();
            int hour0 = date.getHours();
            int min0 = date.getMinutes();
            int sec0 = date.getSeconds();
        	ArrayList<DocumentDescriptor> l = new ArrayList<DocumentDescriptor>();
        	if (_documentDHs.containsKey(patientid)){
        		ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
        		for(int i = 0; i < ddList.size(); i++){
        			DocumentDescriptor dd = ddList.get(i);
        			Timestamp cd = dd.getCreationdate();
        			// Milliseconds are never compared. Seconds are compared only when withSeconds
        			// is true.
        			if (withSeconds && (cd.getYear() == year0) && (cd.getMonth()==month0) && (cd.getDate()==day0) && (cd.getHours() == hour0) && (cd.getMinutes()==min0) && (cd.getSeconds() == sec0)){
                        l.add(dd);
                        // The scan stops at the first match, so the array holds at most one
                        // element.
                        break;
                    }
                    else if (!withSeconds && (cd.getYear() == year0) && (cd.getMonth()==month0) && (cd.getDate()==day0) && (cd.getHours() == hour0) && (cd.getMinutes()==min0)){
                        l.add(dd);
                        break;
                    }
                }
            }
            // This returns null rather than an empty array when nothing matches.
            if (l.size() > 0){
                return (DocumentDescriptor[])l.toArray(new DocumentDescriptor[l.size()]);
            }else{
                return null;
            }
		}
                        
        
        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * die gegebene Meta-ID haben
         *
         * @param patientid Eindeutige Patienten-ID
         * @param metaid Die gesuchte Meta-ID
         * @return Ein Feld von DocumentDescriptoren mit den gegebenen Eigenschaften
         */
        public DocumentDescriptor[] getDocumentDescriptorsByMeta(String patientid, String metaid){
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if (dd.getMetaid().equals(metaid)){
                        results.add(dd);
                    }
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert ein Feld von DocumentDescriptoren zurück, die alle Dokumente für den gegebenen Patienten enthalten, welche
         * den gegebenen MimeType haben
         *
         * @param patientid Eindeutige Patienten-ID
         * @param mimetype Der gesuchte MimeType
         * @return Ein Feld von DocumentDescriptoren mit den gegebenen Eigenschaften, <code>null</code> bei leeren Angaben
         */
        public DocumentDescriptor[] getDocumentDescriptorsByMimeType(String patientid, String mimetype){
            // Null or empty arguments yield null. A valid search with no match yields an empty
            // array.
            if (patientid == null || patientid.length() == 0 || mimetype == null || mimetype.length() == 0){
                return null;
            }
            ArrayList<DocumentDescriptor> results = new ArrayList<DocumentDescriptor>();
            if (_documentDHs.containsKey(patientid)){
                ArrayList<DocumentDescriptor> ddList = _documentDHs.get(patientid);
                for(int i = 0; i < ddList.size(); i++){
                    DocumentDescriptor dd = ddList.get(i);
                    if (dd.getMimetype().equals(mimetype)){
                        results.add(dd);
                    }
                }
            }
            return (DocumentDescriptor[])results.toArray(new DocumentDescriptor[results.size()]);
        }

        /**
         * Liefert den PersonDescriptor für einen Patienten.
         *
         * @param personId die Patienten-ID
         * @return Der gefundene PersonDescriptor, <code>null</code> wenn nicht gefunden
         */
        public PersonDescriptor getPersonDescriptor(String personId){
            // Null or empty ids return null without scanning.
            if (personId == null || personId.length() == 0){
                return null;
            }
            for (int i = 0; i<personDs_.size(); i++){
                PersonDescriptor pd = personDs_.get(i);
                if (pd.getId().equals(personId)){
                    return pd;
                }
            }
            return null;
        }

        /**
         * Liefert den PersonDescriptor für einen Patienten.
         *
         * @param lastName der Nachname des Patienten
         * @param firstName der Vorname des Patienten
         * @param birthDay der Geburtstag des Patienten
         * @return Das erste gefundene Element oder <code>null</code>.
         */
        public PersonDescriptor getPersonDescriptor(String lastName, String firstName, java.sql.Date birthDay){
            // All three criteria null returns null. Blank names count as "not given", though. So
            // blank first and last names with a null birthday match the first person in the list.
            if (lastName == null && firstName == null && birthDay == null){
                return null;
            }
            String searchName = lastName;
            // The trim applies only to the blank test. A non-blank value is compared with its
            // surrounding spaces kept, so " X" does not match "X".
            if (searchName!=null && searchName.trim().length() == 0){
                searchName = null;
            }
            String searchVorname = firstName;
            if (searchVorname!=null && searchVorname.trim().length() == 0){
                searchVorname = null;
            }
            // One calendar is reused for every person. Each iteration overwrites all the fields it
            // needs.
            Calendar pdCal = Calendar.getInstance();
            Calendar inCal = null;
            if (birthDay != null){
                inCal = Calendar.getInstance();
                inCal.setTimeInMillis(birthDay.getTime());
                inCal.set(Calendar.HOUR, 0);
                inCal.set(Calendar.MINUTE, 0);
                inCal.set(Calendar.SECOND, 0);
                inCal.set(Calendar.MILLISECOND, 0);
            }
            for (int i = 0; i<personDs_.size(); i++){
                PersonDescriptor pd = personDs_.get(i);
                pdCal.setTimeInMillis(pd.getBirthdate().getTime());
                pdCal.set(Calendar.HOUR, 0);
                pdCal.set(Calendar.MINUTE, 0);
                pdCal.set(Calendar.SECOND, 0);
                pdCal.set(Calendar.MILLISECOND, 0);
                boolean b1 = searchName == null ? true : pd.getLastName().equals(searchName);
                boolean b2 = searchVorname == null ? true : pd.getFirstName().equals(searchVorname);
                // Only year, month and day of month are compared, so the time of day on either
                // date has no effect on the match.
                boolean b3 = inCal == null ? true : (inCal.get(Calendar.YEAR) == pdCal.get(Calendar.YEAR) && inCal.get(Calendar.MONTH) == pdCal.get(Calendar.MONTH) && inCal.get(Calendar.DAY_OF_MONTH) == pdCal.get(Calendar.DAY_OF_MONTH));
                // All given criteria must hold, and the first person in list order wins.
                if (b1 && b2 && b3){
                    return pd;
                }
            }
            return null;
        }
    }
    
    
    /**
     * Zählt alle Patienten und alle Dokumente außer den "TemplateDummy"-Dokumenten.
     *
     * @param db Die zu untersuchende Datenbankverbindung
     * @return Die Anzahl der Fortschrittsschritte für einen Import
     */
    protected static int privateCalculateImportProgressCount(Connection db) {
    	// Result = number of patients + number of documents whose patientid is not
    	// "TemplateDummy". For example, 3 patients and 10 documents, 2 of them "TemplateDummy",
    	// give 3 + 8 = 11.
    	int counter = 0;
        PreparedStatement q = null;
        ResultSet rs = null;
        try {
            q = db.prepareStatement("select id from patients");
            rs = q.executeQuery();
            while( rs.next() ) {
                counter++;
            }
            // The first pair is closed before the variables are reused for the second query. The
            // finally block closes only the second pair.
            rs.close();
            q.close();

            q = db.prepareStatement("select patientid from documents");
            rs = q.executeQuery();
            while( rs.next() ) {
                if( !rs.getString(1).equals("TemplateDummy") ) counter++;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if( rs != null ) {
                try { rs.close();} catch ( Throwable t ) { t.printStackTrace(); }
            }
            try { q.close(); } catch ( Throwable t ) { t.printStackTrace(); }
        }
        return counter;
    }
}

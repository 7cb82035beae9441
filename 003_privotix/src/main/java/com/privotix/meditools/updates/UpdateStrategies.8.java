package com.privotix.meditools.updates;
import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.ImageDocument;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.ImageType;
import com.privotix.meditools.security.User;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.utilities.Util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import javax.swing.JOptionPane;

public class UpdateStrategies {

     /**
      * Identifier stored in the "applid" meta value once the 6.0.05 update has completed.
      */
     public static String MEDITOOLS_6_0_05 				    =  "130228"; // 6.0.05

	 /**
	  * Filled by performUpdate131118 and only ever appended to here, so repeated runs in one
	  * session accumulate entries.
	  */
	 private static ArrayList<String> _updateMessages = new ArrayList<>();


	/**
	 * Repairs English protocol documents (mimetype containing F066 or F073) whose XML uses
	 * Part/Right/Left tags instead of Teil/Rechts/Links. It returns the same gendoc object,
	 * changed in place only when a replacement happened. Other languages and mimetypes pass
	 * through untouched.
	 */
	public static XMLDocument repairPartTeilBug(DocumentDescriptor dd, XMLDocument gendoc) {
		if (Language.isEnglish()) {
			if (dd.getMimetype().contains("F066") || dd.getMimetype().contains("F073")) {

				// If decoding throws, content stays "" and contains no <Part1>, so the document is
				// returned unchanged.
				String content = "";
				try {
					content = new String(gendoc.getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// This print ends without a newline; each branch below finishes the line with its
				// own status.
				System.out.print("   "+gendoc.getDescriptor());

				// Only the presence of <Part1> triggers the repair; a document holding just
				// <Part2> or <Right a0 is left as it is.
				boolean isWrongContent = content.contains("<Part1>");
				if (isWrongContent) {
					String newContent = content;

					// replaceAll takes a regular expression, but none of these patterns contain
					// metacharacters, so they match literally.
					newContent = newContent.replaceAll("<Part1>", "<Teil1>");
					newContent = newContent.replaceAll("</Part1>", "</Teil1>");

					newContent = newContent.replaceAll("<Part2>", "<Teil2>");
					newContent = newContent.replaceAll("</Part2>", "</Teil2>");
					
					// Only opening tags followed by " a0" match, so other Right/Left tags keep
					// their names.
					newContent = newContent.replaceAll("<Right a0", "<Rechts a0");
					newContent = newContent.replaceAll("<Left a0",  "<Links a0");
					
					if (content.equals(newContent)) {
						System.out.println("   --> ERROR 001 !!!");
					} else {
						System.out.println("   --> CHANGED");
						gendoc.setBytes(newContent.getBytes());
					}
				} else {
					System.out.println();
				}
			}
		}

		return gendoc;
	}

	// update for MT 6.0.05
	private static String performUpdate130228(ProgressView progress) throws Exception {
		String versionNumber = "6.0.05";
		String mtVersionIdentifier = MEDITOOLS_6_0_05;

		// progress may be null, so label updates are guarded. Console output is written in either
		// case.
		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);

			if (progress != null)
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("ok.");

			// A bug in the english version requires repair of document content
			if (Language.isEnglish()) {
				System.out.println("Englische xml-Dateien in der Datenbank auf \"PartX\" überprüfen und in \"TeilX\" ändern...");

				// Every descriptor is scanned, but only F066/F073 documents are loaded. Each
				// loaded XML document is written back even when repairPartTeilBug changed nothing.
				ArrayList<DocumentDescriptor> ddList = Database.getDescriptorSet().getDocumentDescriptors();
				for (int i=0; i<ddList.size(); i++) {
					DocumentDescriptor dd = ddList.get(i);

					// only protocols
					if (dd.getMimetype().contains("F066") || dd.getMimetype().contains("F073"))  {
						Document doc = Database.getDocument(dd, true);
						if (doc instanceof XMLDocument || doc instanceof SerialXMLDocument) {
							doc = repairPartTeilBug(dd, (XMLDocument)doc);
							Database.updateDocument(doc);
						}
					} 
				}
			}
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			// The caller receives only this message naming the version. The underlying cause was
			// printed to stderr just before.
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		// The version marker is written only after the try block finished, because the catch
		// rethrows first. A failed step leaves "applid" at the previous identifier.
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate130228


	// update for MT 6.0.07 - adding new documents and editors, adjusting the protocol mimetype
	private static String performUpdate130924(ProgressView progress) throws Exception {
		String versionNumber = "6.0.07";
		String mtVersionIdentifier = "130924";
		// For example, with mtVersionIdentifier "130924" the path becomes "./data/<language
		// dir>/updates/130924/".
		String updateDir = new StringBuilder("./data/").append(Language.getDirectory()).append("/updates/").append(mtVersionIdentifier).append("/").toString();

		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);
			
			System.out.print(" - Neue Dokumente einfügen...");
			MediTest.createDocuments130924(updateDir, progress);
			System.out.println("ok.");

			System.out.print(" - Neue APJ Dokumente einfügen...");
			MediTest.createDocuments_APJ_XXXX(updateDir, progress);
			System.out.println("ok.");

			DoctypeManager doctypeManager = DoctypeManager.getDefaultInstance(MediTools.getSoleInstance());
			if (progress != null)
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0054"));
			System.out.print(" - F066 3.0-Editor registrieren...");
			// The extra "/" after updateDir yields "//", which java.io.File collapses when it
			// normalizes the path.
			doctypeManager.loadFile(new File(updateDir + "/F066 v3.0.mdt"));
			System.out.println("ok.");
			System.out.print(" - F073 2.0-Editor registrieren...");
			doctypeManager.loadFile(new File(updateDir + "/F073 v2.0.mdt"));
			System.out.println("ok.");
			DocumentType.writeDefaultTypeList();
			System.out.println("ok.");
			
			// Protokoll-Update im Property "protocol.mimetype" ?
			String fpMine = ApplProperties.getProperty("protocol.mimetype");
			if (fpMine==null) {
				ApplProperties.setProperty("protocol.mimetype","text/xml/F066_2.3");
				ApplProperties.setProperty("protocol.mimetype","text/xml/F066_3.0");
			} else if (fpMine.equalsIgnoreCase("text/xml/F066_2.3")) {
				// alter F066 Bogen wird auf neuen geupdatet
				ApplProperties.setProperty("protocol.mimetype","text/xml/F066_3.0");
			} else if (fpMine.equalsIgnoreCase("text/xml/F073_1.0")) {
				// F073 wurde ebenfalls geupdatet
				ApplProperties.setProperty("protocol.mimetype","text/xml/F073_2.0");
			}
			
			
			assert false;
			MTUtil.showMessageDialog(progress.getView(), 
					Messages.getString("UpdateStrategies.0067")
					+"\""+Messages.getString("UpdateStrategies.0068")+"\""
					+Messages.getString("UpdateStrategies.0069")  + "\n" 
					+Messages.getString("UpdateStrategies.0070"),
					Messages.getString("UpdateStrategies.0066"),
					JOptionPane.INFORMATION_MESSAGE);
			
			if (progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			}
			// Stored after the protocol.mimetype change so the new value is part of the saved
			// properties.
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("ok.");

		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate130924
	
	
	// update for MT 7.0.00 - adding node ids, a sample logo and sample signatures
	private static String performUpdate131118(ProgressView progress) throws Exception {
		String versionNumber = "7.0.00";
		String mtVersionIdentifier = "131118";
		String updateDir = new StringBuilder("./data/").append(Language.getDirectory()).append("/updates/").append(mtVersionIdentifier).append("/").toString();

		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);

			// inform user about update
			_updateMessages.add(Messages.getString("UpdateStrategies.0079") + Messages.getString("UpdateStrategies.0080"));
			_updateMessages.add(Messages.getString("UpdateStrategies.0081") + Messages.getString("UpdateStrategies.0082"));
			_updateMessages.add(Messages.getString("UpdateStrategies.0083") + Messages.getString("UpdateStrategies.0084"));
			_updateMessages.add(Messages.getString("UpdateStrategies.0085") + Messages.getString("UpdateStrategies.0086") + Messages.getString("UpdateStrategies.0087"));
			
			if (progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			}
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("ok.");

			System.out.print(" - Datenbank: Knotendazugehörigkeit einfügen...");
			// Existing rows receive NODEID 1 through the column default until the loop below sets
			// each person's value.
			if (!Database.execPureSQL("ALTER TABLE PATIENTS ADD NODEID SMALLINT DEFAULT 1 NOT NULL;"))
				throw new Exception(Messages.getString("UpdateStrategies.0097"));

			// NodeId is copied from the person type, e.g. type 3 gets node 3. All descriptors are
			// set in memory first, then each one is written in the second loop.
			ArrayList<PersonDescriptor> pdl = Database.getDescriptorSet().getPersonDescriptorList();
			for (int index=0; index<pdl.size(); index++) {
				PersonDescriptor pd = pdl.get(index);
				// NodeIds entsprechen PersonTypes
				pd.setNodeId(pd.getPersonType());
			}
			for (int index=0; index<pdl.size(); index++) {
				PersonDescriptor pd = pdl.get(index);
				Database.updatePersonDescriptor(pd);
			}
			System.out.println("ok.");

			// -------------------------------------------------------------
			// Beispiel-Logo einfügen
			System.out.println(" - Beispiel-Logo einfügen...");
			
			ImageDocument imageDocument = null;
			byte[] imageBuffer = null;
			String imgExtension = null;
			String docName = Messages.getString("UpdateStrategies.0088");
			
		    // The whole logo file is read into memory before a database document is created for
		    // it.
		    File infile = new File(updateDir, "Ihr_Firmenlogo.jpg");
		    FileInputStream fin = new FileInputStream(infile);
		    ByteArrayOutputStream bout = new ByteArrayOutputStream();
		    Util.copyFile(fin, bout);
		    imageBuffer = bout.toByteArray();
		    fin.close(); // also closes File-Descriptor 
		    bout.close();
		    
	    	
		    // mime type aus dem filenamen bestimmen
		    if (infile.getName().toLowerCase().endsWith("jpg"))
			    imgExtension = "jpg";
		    else if (infile.getName().toLowerCase().endsWith("png"))
			    imgExtension = "png";
		    else  if (infile.getName().toLowerCase().endsWith("gif"))
			    imgExtension = "gif";
		    else {
			    System.err.println("StammdatenEditor.loadImage : unknown file extension " + infile.getName());
			    imageBuffer = null;
		    }

		    
		    // Datenbank: Neuen, leeren Datensatz anlegen
		    imageDocument = (ImageDocument) ImageType.getByMetaID(imgExtension.toUpperCase())
					.createNewDocument(null);

			// The document is created empty, then its content is written by a separate update.
			Database.createDocument(imageDocument);
						
			imageDocument.setBytes(imageBuffer);
			Database.updateDocument(imageDocument);
						
			// mime type setzen
			if (imgExtension == null && docName == null) {
				// nix zu tun
			} else {
				DocumentDescriptor idd = imageDocument.getDescriptor();
				if (imgExtension != null)
					idd.setMimetype("image/" + imgExtension);
				// An empty docName leaves the document type unchanged.
				if (docName != null && docName.length() > 0)
					idd.setDocumenttype(docName);
				Database.updateDocumentDescriptor(idd);
			}

			String docId = imageDocument.getDescriptor().getDocumentid();
			// A missing id is stored as an empty string rather than null.
			if (docId == null)
				docId = "";

			// The key is spelled "docmentid"; keep the spelling wherever it is read or written.
			ApplProperties.setProperty("reportPicture.logo.docmentid", docId);
			ApplProperties.setProperty("reportPicture.logo.width", "10.0");
			ApplProperties.setProperty("reportPicture.logo.height", "0.0");
			ApplProperties.setProperty("reportPicture.logo.left", "0.0");
			System.out.println("ok.");

			// Beispielunterschrift pro Benutzer einfügen
			System.out.print(" - Beispielunterschrift(en) einfügen...");

			// Cleared so nothing from the logo carries into the per-user signatures. docName is
			// reassigned in each iteration.
			imageDocument = null;
			imageBuffer = null;
			imgExtension = null;
			

			// Each user gets a separate signature document built from the same file, which is
			// re-read on every pass. With no users, nothing is added.
			ArrayList<User> userList = Database.getUsers();
			Iterator<User> it = userList.iterator();
			while (it.hasNext()) {
				User user = it.next();
				String userName = user.getName();
				System.out.println("   User: " + userName);

				docName = Messages.getString("UpdateStrategies.0090") + " " + userName;
				
			    infile = new File(updateDir, "Ihre_Unterschrift.jpg");
			    fin = new FileInputStream(infile);
			    bout = new ByteArrayOutputStream();
			    Util.copyFile(fin, bout);
			    imageBuffer = bout.toByteArray();
			    fin.close(); // also closes File-Descriptor
			    bout.close();
			    
		    	
			    // mime type aus dem filenamen bestimmen
			    if (infile.getName().toLowerCase().endsWith("jpg"))
				    imgExtension = "jpg";
			    else if (infile.getName().toLowerCase().endsWith("png"))
				    imgExtension = "png";
			    else if (infile.getName().toLowerCase().endsWith("gif"))
				    imgExtension = "gif";
			    else {
				    System.err.println("StammdatenEditor.loadImage : unknown file extension " + infile.getName());
				    imageBuffer = null;
			    }
			    
			    // Datenbank: Neuen, leeren Datensatz anlegen
			    imageDocument = (ImageDocument) ImageType.getByMetaID(imgExtension.toUpperCase()).createNewDocument(null);

			    Database.createDocument(imageDocument);
								
				imageDocument.setBytes(imageBuffer);
				Database.updateDocument(imageDocument);
							
				// mime type setzen
				if (imgExtension == null && docName == null) {
					// nix zu tun
				} else {
					DocumentDescriptor idd = imageDocument.getDescriptor();
					if (imgExtension != null)
						idd.setMimetype("image/" + imgExtension);
					if (docName != null && docName.length() > 0)
						idd.setDocumenttype(docName);
					Database.updateDocumentDescriptor(idd);
				}

				docId = imageDocument.getDescriptor().getDocumentid();
				if (docId == null)
					docId = "";

				// getUserKey makes each signature setting specific to one user name.
				ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.docmentid", userName), docId);
				ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.width", userName), "5.0");
				ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.height", userName), "0.0");
				ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.left", userName), "0.0");
				
				// Called once per user.
				ApplProperties.setPictureChangeDateTime();
			}

			System.out.println("ok.");
			
		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate131118

	
	// update for MT 7.0.04 - node ids set from the person type
	private static String performUpdate131206(ProgressView progress) throws Exception {
		String versionNumber = "7.0.04";
		String mtVersionIdentifier = "131206";

		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			
			System.out.print(" - Datenbank: Knotendazugehörigkeit updaten...");
			// Alter Stand migriert aus PersonType in Nodeid
			Database.execPureSQL("update PATIENTS set NODEID = 1 where type = 1");
			Database.execPureSQL("update PATIENTS set NODEID = 2 where type = 2");
			Database.execPureSQL("update PATIENTS set NODEID = 3 where type = 3");
			
			System.out.println("ok.");

		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate131206


	// update for MT 7.0.17 - adding new documents
	private static String performUpdate140618(ProgressView progress) throws Exception {
		String versionNumber = "7.0.17";
		String mtVersionIdentifier = "140618";
		String updateDir = new StringBuilder("./data/").append(Language.getDirectory()).append("/updates/").append(mtVersionIdentifier).append("/").toString();

		if (progress != null)
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (").append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);

			// Renaming happens before the new documents are created.
			if (Language.isEnglish()) {
				// englische Dokumentnamen von "Report" auf "Protocol" korrigieren
				Database.bugfix_changeEnglishDocumentNamesfromReportToProtocol();
			}

			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments140618(updateDir, progress);
			System.out.println("   ...ok.");

			if (progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			}
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");

		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ").append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate140618
	
	
	// update for MT 8.0.00 - adding new WWTT and other documents
	private static String performUpdate141216(ProgressView progress) throws Exception {
		String versionNumber = "8.0.00";
		String mtVersionIdentifier = "141216";
		String updateDir = new StringBuilder("./data/").append(Language.getDirectory()).append("/updates/")
				.append(mtVersionIdentifier).append("/").toString();

		if (progress != null) {
			progress.setProgressLabel(new StringBuilder(String.valueOf(Messages.getString("UpdateStrategies.0019"))).append(" ").append(versionNumber).toString());
		}
		System.out.println(new StringBuilder("Update der Datenbank auf Version ").append(versionNumber).append(" (")
				.append(mtVersionIdentifier).append(")").toString());

		try {
			// Types an die Datenbank anpassen (Meta-Datensätze erzeugen)
			DocumentType.initialize(null);
		
			// WWTT documents are inserted before the other new documents of this version.
			System.out.println(" - Neue WWTT Dokumente einfügen...");
			MediTest.createDocuments_WWTT_XXXX(updateDir, progress);
			System.out.println("   ...ok.");
			
			System.out.println(" - Neue Dokumente einfügen...");
			MediTest.createDocuments141216(updateDir, progress);
			System.out.println("   ...ok.");
			
			if (progress != null) {
				progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			}
			System.out.print(" - Properties speichern...");
			ApplProperties.store();
			System.out.println("   ...ok.");

		} catch (Exception e) {
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			throw new Exception(new StringBuilder("Datenbank-Update auf ").append(versionNumber).append(", ")
					.append(mtVersionIdentifier).append(" schlug fehl.").toString());
		} // try/catch
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");
		return mtVersionIdentifier;
	} // performUpdate141216


} // UpdateStrategies

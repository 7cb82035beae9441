package com.privotix.meditools.database;
import com.privotix.meditools.Messages;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * All members are static and share one connection. _connection must be open before any update
 * method runs, since none of them checks it for null.
 */
public class Database {
	private static Connection _connection = null;
	
	static ClientsDb _clientsDb = null;	
	
	private static String _host = null;
	
	/**
	 * Runs only for English. Each step pairs a template rename with a rename of the stored
	 * documents of that MIME type.
	 */
	public static void bugfix_changeEnglishDocumentNamesfromReportToProtocol()
	{
		if (Language.isEnglish())
		{
			updateXMLTypeObjects("tpl_F073_1_0", "audio fitness-Report", "AudioFitness-Protocol");
			updateDocumentTypeByMimeType("AudioFitness-Protocol", "text/xml/F073_1.0");						
			updateDocumentTypeByMimeType("AudioFitness-Protocol", "text/xml/F073_2.0");									
			updateXMLTypeObjects("tpl_F073_2_0", "audio fitness-Report", "AudioFitness-Protocol");
			
			updateXMLTypeObjects("tpl_F066_1_0", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_1.0");						
			updateXMLTypeObjects("tpl_F066_1_1", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_1.1");						
			updateXMLTypeObjects("tpl_F066_2_0", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_2.0");						
			updateXMLTypeObjects("tpl_F066_2_1", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_2.1");						
			updateXMLTypeObjects("tpl_F066_2_2", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_2.2");						
			updateXMLTypeObjects("tpl_F066_2_3", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_2.3");						
			updateXMLTypeObjects("tpl_F066_3_0", "Warnke Test-Report", "Warnke Test Protocol");			
			updateDocumentTypeByMimeType("Warnke Test Protocol", "text/xml/F066_3.0");						

			// Persist the renamed in-memory type list before updateDatabase runs.
			DocumentType.writeDefaultTypeList();
						
			updateDatabase();					
		}
		
	}
	
	public static void updateGameNotations()
	{
		// A missing property makes notationType null, and the comparison below throws. Values
		// other than "bup" or "at" change no notations, but the type list is still written.
		String notationType=ApplProperties.getProperty("games.notation");
		
		if(notationType.equalsIgnoreCase("bup"))
		{
			// The first block renames documents by each game's base meta id. The second block
			// renames documents by the 10S meta ids. The viewer templates are rewritten last.
			updateGameNotations(Messages.getString("Database.0097"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_A]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0098"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_V]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0099"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_RIHOEBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0100"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SOUNDBOY]);  //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0101"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SYNCBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0102"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BLITZBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0103"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_TRIOBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0104"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_LANGBOY]);			 //$NON-NLS-1$
			
			updateGameNotations(Messages.getString("Database.0105"), BBUP_Setup.META_BrainA10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0106"), BBUP_Setup.META_BrainV10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0107"), BBUP_Setup.META_Rihoe10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0108"), BBUP_Setup.META_Sound10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0109"), BBUP_Setup.META_Sync10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0110"), BBUP_Setup.META_Blitz10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0111"), BBUP_Setup.META_Trio10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0112"), BBUP_Setup.META_Lang10S);		 //$NON-NLS-1$

			updateViewer("view_BrainboyVisuellData_1_0", Messages.getString("Database.0113"), Messages.getString("Database.0114"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_BrainboyAuditivData_1_0", Messages.getString("Database.0115"), Messages.getString("Database.0116"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_RihoeboyData_1_0",Messages.getString("Database.0117"), Messages.getString("Database.0118"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_SoundboyData_1_0",Messages.getString("Database.0119"), Messages.getString("Database.0120"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_BlitzboyData_1_0",Messages.getString("Database.0121"), Messages.getString("Database.0122"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_SyncboyData_1_0",Messages.getString("Database.0123"), Messages.getString("Database.0124"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_TrioboyData_1_0",Messages.getString("Database.0125"), Messages.getString("Database.0126"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_LangboyData_1_0",Messages.getString("Database.0127"), Messages.getString("Database.0128"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$ //$NON-NLS-2$

			}
		
		if(notationType.equalsIgnoreCase("at"))
		{
			updateGameNotations(Messages.getString("Database.0129"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_A]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0130"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BRAINBOY_V]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0131"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_RIHOEBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0132"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SOUNDBOY]);											 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0133"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_SYNCBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0134"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_BLITZBOY]); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0135"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_TRIOBOY]);	 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0136"), BBUP_Setup.GAME_META_ID[BBUP_Setup.ID_LANGBOY]);		 //$NON-NLS-1$
			
		  	updateGameNotations(Messages.getString("Database.0137"), BBUP_Setup.META_BrainA10S); //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0138"), BBUP_Setup.META_BrainV10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0139"), BBUP_Setup.META_Rihoe10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0140"), BBUP_Setup.META_Sound10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0141"), BBUP_Setup.META_Sync10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0142"), BBUP_Setup.META_Blitz10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0143"), BBUP_Setup.META_Trio10S);		 //$NON-NLS-1$
			updateGameNotations(Messages.getString("Database.0144"), BBUP_Setup.META_Lang10S);		 //$NON-NLS-1$

			updateViewer("view_BrainboyVisuellData_1_0", Messages.getString("Database.0145"), Messages.getString("Database.0146"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_BrainboyAuditivData_1_0", Messages.getString("Database.0147"), Messages.getString("Database.0148"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_RihoeboyData_1_0",Messages.getString("Database.0149"), Messages.getString("Database.0150"));		 //$NON-NLS-1$ //$NON-NLS-2$			 //$NON-NLS-1$
			updateViewer("view_SoundboyData_1_0",Messages.getString("Database.0151"), Messages.getString("Database.0152"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_BlitzboyData_1_0",Messages.getString("Database.0153"), Messages.getString("Database.0156"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_SyncboyData_1_0",Messages.getString("Database.0155"), Messages.getString("Database.0154"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_TrioboyData_1_0",Messages.getString("Database.0157"), Messages.getString("Database.0158"));		 //$NON-NLS-1$ //$NON-NLS-2$
			updateViewer("view_LangboyData_1_0",Messages.getString("Database.0159"), Messages.getString("Database.0160"));		 //$NON-NLS-1$ //$NON-NLS-2$
		
		}
		
		
		// Written after either branch, so the renames made through updateGameNotations are
		// persisted.
		DocumentType.writeDefaultTypeList();
	}
	
	
	private static void updateViewer(String fileName, String oldNotation, String newNotation) {
		try
		{
			String rufString = "select object from types where name = ?";
			PreparedStatement reiheStmt = _connection.prepareStatement(rufString);
			setString(1, fileName,reiheStmt);

			ResultSet rs = reiheStmt.executeQuery();

					// Only the first row for this name is read and rewritten. If there is no row,
					// getBytes throws and nothing is updated.
					rs.next();
					
					// read the encoding from the XML header, defaulting to UTF-8
					String enc = "UTF-8";
					// The header is sniffed from the first 50 characters, decoded with the
					// platform default charset. An object shorter than 50 characters throws here,
					// and the catch below skips it.
					String start = new String(rs.getBytes(1)).toString().substring(0,50);
					int pos0 = start.lastIndexOf("encoding=");
					if (pos0 >= 0)
					{
						// Skip the 10 characters of encoding=" so pos0 lands on the charset name.
						// For example, <?xml version="1.0" encoding="ISO-8859-1"?> gives enc =
						// "ISO-8859-1".
						pos0 += 10;
						// The header must close with "?> inside the first 50 characters. Otherwise
						// pos1 is -1 and substring throws, which abandons the update.
						int pos1 = start.indexOf("\"?>");
						enc = start.substring(pos0, pos1).toUpperCase();						
					}
						
					// Decode with the declared charset so the replace works on real characters,
					// not on bytes.
					String docContent = new String(rs.getBytes(1),enc);

					// String.replace swaps every literal occurrence, not only the first.
					docContent = docContent.replace(oldNotation, newNotation);
					
					// Re-encode with the same charset so the bytes still match the encoding
					// declared in the header.
					byte[] newBytes = docContent.getBytes(enc);
					
					reiheStmt= null;
					rufString = "update types set object = ? where name = ?";
					reiheStmt = _connection.prepareStatement(rufString);
					reiheStmt.setBytes(1, newBytes);
					setString(2, fileName, reiheStmt);
					reiheStmt.executeUpdate();
				
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		
	}

	private static void updateXMLTypeObjects(String title, String oldNotation, String newNotation) {
		try
		{
			String rufString = "select object from types where name = ?";
			PreparedStatement reiheStmt = _connection.prepareStatement(rufString);
			setString(1, title, reiheStmt);

			ResultSet rs = reiheStmt.executeQuery();

			// The update is keyed by name, not by row. With several rows of the same name, every
			// row is overwritten with the bytes built from the current one on each pass, so the
			// last row wins.
			while(rs.next())
			{
				
				// read the encoding from the XML header, defaulting to UTF-8
				String enc = "UTF-8";
				// Same header sniffing as in updateViewer, with the same 50-character and "?>
				// preconditions.
				String start = new String(rs.getBytes(1)).toString().substring(0,50);
				int pos0 = start.lastIndexOf("encoding=");
				if (pos0 >= 0)
				{
					pos0 += 10;
					int pos1 = start.indexOf("\"?>");
					enc = start.substring(pos0, pos1).toUpperCase();						
				}
					
				String docContent = new String(rs.getBytes(1),enc);

				docContent = docContent.replace(oldNotation, newNotation);
				
				byte[] newBytes = docContent.getBytes(enc);
				
				reiheStmt= null;
				rufString = "update types set object = ? where name = ?";
				reiheStmt = _connection.prepareStatement(rufString);
				reiheStmt.setBytes(1, newBytes);
				setString(2, title, reiheStmt);
				reiheStmt.executeUpdate();
					
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	private static void updateGameNotations(String newName, String metaId)
	{
		try
		{
			// Every DOCUMENTS row with this MetaId gets the new type name. No matching row is not
			// an error.
			String queryString="update DOCUMENTS set Documenttype = ? where MetaId = ?;";
			PreparedStatement insertStmt = _connection.prepareStatement(queryString);
		    setString(1, newName, insertStmt);
			setString(2,metaId, insertStmt);		
			insertStmt.executeUpdate();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// The in-memory type list is renamed even when the table update failed, because that
		// exception is only printed. An id with no list entry gives dt == null, and setName throws
		// without being caught.
		DocumentType dt=DocumentType.getTypeList().getByMetaID(metaId);
		// The entry is removed before renaming and added back afterwards, so the list ends up
		// holding it under the new name.
		DocumentType.getTypeList().remove(dt);
		
		dt.setName(newName);
		DocumentType.getTypeList().add(dt);
	}
	
	private static void updateDocumentTypeByMimeType (String newName, String mimeType)
	{
		try
		{
			String queryString="update DOCUMENTS set Documenttype = ? where MimeType = ?;";
			PreparedStatement insertStmt = _connection.prepareStatement(queryString);
		    setString(1, newName, insertStmt);
			setString(2,mimeType, insertStmt);		
			insertStmt.executeUpdate();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Same pattern as updateGameNotations. A MIME type with no list entry throws at setName.
		DocumentType dt=DocumentType.getTypeList().getByMimeType(mimeType);
		DocumentType.getTypeList().remove(dt);
		
		dt.setName(newName);
		DocumentType.getTypeList().add(dt);

	}

	public static ClientsDb getClientDb() {
		return _clientsDb ;
	}

	public static String getHost() {
		return _host;
	}
}

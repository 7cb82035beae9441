package com.privotix.meditools.updates;
import com.privotix.meditools.MediTest;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.DoctypeManager;
import com.privotix.meditools.appl.GraphicBUPHistoryViewerModel;
import com.privotix.meditools.appl.GraphicBUPReportViewerModel;
import com.privotix.meditools.comm.Blitz10_BlitzboyDataset;
import com.privotix.meditools.comm.BrainA10_BrainboyAuditivDataset;
import com.privotix.meditools.comm.BrainV10_BrainboyVisuellDataset;
import com.privotix.meditools.comm.Lang10_LangboyDataset;
import com.privotix.meditools.comm.OSA30_Dataset;
import com.privotix.meditools.comm.OSAXMLDocumentType;
import com.privotix.meditools.comm.Rihoe10_RihoeboyDataset;
import com.privotix.meditools.comm.SYT22_Dataset;
import com.privotix.meditools.comm.SYTXMLDocumentType;
import com.privotix.meditools.comm.SerialXMLDocument;
import com.privotix.meditools.comm.Sound10_SoundboyDataset;
import com.privotix.meditools.comm.Sync10_SyncboyDataset;
import com.privotix.meditools.comm.Trio10_TrioboyDataset;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.documents.types.BlitzboyDocumentType;
import com.privotix.meditools.documents.types.BrainboyAuditivDocumentType;
import com.privotix.meditools.documents.types.BrainboyVisuellDocumentType;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.EditorType;
import com.privotix.meditools.documents.types.GraphicBUPHistoryXMLDocumentType;
import com.privotix.meditools.documents.types.GraphicBUPReportXMLDocumentType;
import com.privotix.meditools.documents.types.GraphicBupHistoryXMLEditorType;
import com.privotix.meditools.documents.types.GraphicBupReportXMLEditorType;
import com.privotix.meditools.documents.types.ImageType;
import com.privotix.meditools.documents.types.ImageViewerType;
import com.privotix.meditools.documents.types.LangboyDocumentType;
import com.privotix.meditools.documents.types.RihoeboyDocumentType;
import com.privotix.meditools.documents.types.SoundboyDocumentType;
import com.privotix.meditools.documents.types.SyncboyDocumentType;
import com.privotix.meditools.documents.types.TrioboyDocumentType;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.Language;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.meditools.xml.gui.DisplayValuePair;
import com.privotix.utilities.ProgressModel;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Database upgrade steps, one per release. Each step applies its changes, then stores its
 * six-digit identifier as the meta value "applid" and returns it. The identifier always matches
 * the method's name suffix.
 */
public class UpdateStrategies
{
	/**
	 * Identifier for release 6.0.02. It must stay equal to the suffix of performUpdate121217,
	 * which stores it as "applid".
	 */
	public static String MEDITOOLS_6_0_02 = "121217";
	
	
	
	/**
	 * Upgrades to 5.0.37: inserts the new AlphaTrainer documents and widens DOCUMENTS.COMMENT to
	 * 1000 characters. progress may be null.
	 */
	private static String performUpdate110929(ProgressModel progress) throws Exception
	{
		String versionNumber = "5.0.37";
		String mtVersionIdentifier = "110929";
		
		// Example: language directory "de" gives "./data/de/updates/110929/".
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + mtVersionIdentifier + "/";
		if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);

		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		try
		{
			// Document types must be initialized before any step that creates documents or
			// registers types.
			DocumentType.initialize(null);
			
			System.out.print(" - Neue AlphaTrainer Dokumente einf\u00fcgen...");
			MediTest.createDocuments110929( updateDir );
			System.out.println("ok.");

			System.out.print(" - Spalte COMMENT in DOCUMENTS auf Gr\u00f6\u00dfe 1000 setzen...");
			Database.execPureSQL( "Alter table DOCUMENTS Alter column COMMENT type VARCHAR(1000)" );
			System.out.println("ok.");
		}
		catch (Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			
			// Only a message is rethrown; the cause is printed just above. Because this throws,
			// the "applid" write below is skipped and the stored version stays at its previous
			// value.
			throw new Exception( "Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		// Reached only when every step succeeded. The identifier holds ASCII digits only, so the
		// platform default charset gives the same bytes.
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");

		return mtVersionIdentifier;
	}


	
	
	
	
	// Recursively replaces attribute values "of" with "off"; returns true if anything was changed
	public static boolean xmlDocumentUpdate120314( Node root, int level )
	{
		boolean isChanged = false;
		
		// True only when this method is called directly on an attribute node. Attributes reached
		// from an element are handled by the loop below.
		if (root.getNodeType() == Node.ATTRIBUTE_NODE)
		{
			// Only an exact match is replaced, so values such as "often" or "of " stay unchanged.
			if (root.getNodeValue().equals("of"))
			{
				root.setNodeValue("off");
				isChanged = true;
			}
		}
		
		// DOM attributes are not child nodes, so the recursion over getChildNodes would never
		// reach them. They must be scanned here explicitly.
		NamedNodeMap attributeList = root.getAttributes();
		if (attributeList != null)
		{
			for (int i = 0; i < attributeList.getLength(); i++)
			{
				final Node aNode = attributeList.item(i);
				if (aNode.getNodeType() == Node.ATTRIBUTE_NODE)
				{
					if (aNode.getNodeValue().equals("of"))
					{
						aNode.setNodeValue("off");
						isChanged = true;
					}
				}
			}
		}

		
		level++;

		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			// The recursive call comes first in the condition, so every child is visited even
			// after a change has been found.
			if ( xmlDocumentUpdate120314( child, level ) ) isChanged = true;
		}
		
		return isChanged;
	}

	
	
	
	/**
	 * Upgrades to 5.0.40. For English installations it registers viewers, editors and the graphic
	 * BUP types, then rewrites "of" to "off" in stored XML documents.
	 */
	private static String performUpdate120314(ProgressModel progress) throws Exception
	{
		String versionNumber = "5.0.40";
		String mtVersionIdentifier = "120314";
		
		String updateDir = "./data/" + Language.getDirectory() + "/updates/" + mtVersionIdentifier + "/";
		if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);

		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		try
		{
			DocumentType.initialize(null);

			// Everything up to the end of the English block runs only for English installations.
			// writeDefaultTypeList below runs for every language.
			if (Language.isEnglish() == true)
			{
				System.out.print("Neue Viewer registrieren...");
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0168"), "1.0", "view_OSA30Data_1_0", OSAXMLDocumentType.class,
						Messages.getString("MediTest.0169"), "1.0", "serobj/OSA30Data_1.0", "OSA30", OSA30_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0170"), "1.1", "view_OSA30Data_1_1", OSAXMLDocumentType.class,
						Messages.getString("MediTest.0171"), "1.1", "serobj/OSA30Data_1.1", "OSA30", OSA30_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0172"), "1.0", "view_OSA31Data_1_0", OSAXMLDocumentType.class,
						Messages.getString("MediTest.0173"), "1.0", "serobj/OSA31Data_1.0", "OSA31", OSA30_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0174"), "1.1", "view_OSA31Data_1_1", OSAXMLDocumentType.class,
						Messages.getString("MediTest.0175"), "1.1", "serobj/OSA31Data_1.1", "OSA31", OSA30_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0176"), "1.0", "view_SYT22Data_1_0", SYTXMLDocumentType.class,
						Messages.getString("MediTest.0177"), "1.0", "serobj/SYT22Data_1.0", "SYT22", SYT22_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0178"), "1.1", "view_SYT22Data_1_1", SYTXMLDocumentType.class,
						Messages.getString("MediTest.0179"), "1.1", "serobj/SYT22Data_1.1", "SYT22", SYT22_Dataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0180"), "1.0", "view_BrainboyVisuellData_1_0", BrainboyVisuellDocumentType.class,
						Messages.getString("MediTest.0181"), "1.0", "serobj/BrainboyVisuellData_1.0", "BrainV10", BrainV10_BrainboyVisuellDataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0184"), "1.0", "view_BrainboyAuditivData_1_0", BrainboyAuditivDocumentType.class,
						Messages.getString("MediTest.0185"), "1.0", "serobj/BrainboyAuditivData_1.0", "BrainA10", BrainA10_BrainboyAuditivDataset.class);

				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0188"), "1.0", "view_RihoeboyData_1_0", RihoeboyDocumentType.class,
						Messages.getString("MediTest.0189"), "1.0", "serobj/RihoeboyData_1.0", "Rihoe10", Rihoe10_RihoeboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0192"), "1.0", "view_SoundboyData_1_0", SoundboyDocumentType.class,
						Messages.getString("MediTest.0193"), "1.0", "serobj/SoundboyData_1.0", "Sound10", Sound10_SoundboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0196"), "1.0", "view_SyncboyData_1_0", SyncboyDocumentType.class,
						Messages.getString("MediTest.0197"), "1.0", "serobj/SyncboyData_1.0", "Sync10", Sync10_SyncboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0200"), "1.0", "view_BlitzboyData_1_0", BlitzboyDocumentType.class,
						Messages.getString("MediTest.0201"), "1.0", "serobj/BlitzboyData_1.0", "Blitz10", Blitz10_BlitzboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0204"), "1.0", "view_TrioboyData_1_0", TrioboyDocumentType.class,
						Messages.getString("MediTest.0205"), "1.0", "serobj/TrioboyData_1.0", "Trio10", Trio10_TrioboyDataset.class);
				
				MediTest.createViewer(updateDir,
						Messages.getString("MediTest.0208"), "1.0", "view_LangboyData_1_0", LangboyDocumentType.class,
						Messages.getString("MediTest.0209"), "1.0", "serobj/LangboyData_1.0", "Lang10", Lang10_LangboyDataset.class);
				
				System.out.println("ok.");
				
				
				

				DoctypeManager m = DoctypeManager.getDefaultInstance( MediTools.getSoleInstance() );
				File file = null;

				System.out.print(" - Neue Editoren registrieren...");
				// updateDir already ends in "/", so paths come out as ".../120314//ANM v1.0.mdt".
				// java.io.File collapses the duplicate separator.
				file = new File(updateDir + "/ANM v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/ANM v1.1.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/EPA v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/EPA v1.1.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/EPA v1.2.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/F066 v2.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/F066 v2.1.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/F066 v2.2.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/F066 v2.3.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/F073 v1.0.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/F14a v1.1.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/F14a v1.2.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/PIS v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/PIS v1.1.mdt");
				m.loadFile( file );
	
				file = new File(updateDir + "/TRAIN v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/VOL v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/BrainV10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/BrainA10S v1.0.mdt");
				m.loadFile( file );

				file = new File(updateDir + "/Rihoe10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Blitz10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Sound10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Sync10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Trio10S v1.0.mdt");
				m.loadFile( file );
				
				file = new File(updateDir + "/Lang10S v1.0.mdt");
				m.loadFile( file );
	
				
				GraphicBupReportXMLEditorType get = new GraphicBupReportXMLEditorType( Messages.getString("UpdateStrategies.0012") , "1.0", GraphicBUPReportViewerModel.class.getName() );
				GraphicBUPReportXMLDocumentType gdt = new GraphicBUPReportXMLDocumentType( Messages.getString("UpdateStrategies.0013"), "1.0", "text/xml/gbupr_1.0", "GBupR", "tpl_gbupr_1_0", get, true, false );
				DocumentType.addDocumentType( gdt );

				GraphicBupHistoryXMLEditorType get1 = new GraphicBupHistoryXMLEditorType( Messages.getString("MediTest.0230"), "1.0", GraphicBUPHistoryViewerModel.class.getName() );
				GraphicBUPHistoryXMLDocumentType gdt1 = new GraphicBUPHistoryXMLDocumentType( Messages.getString("MediTest.0231"), "1.0", "text/xml/gbuph_1.0", "GBupH", "tpl_gBupHist_1_0", get1, true, false );
				DocumentType.addDocumentType( gdt1 );
				MediTest.loadTemplateToDB( updateDir, "tpl_gBupHist_1_0", "xml" );
				
				System.out.println("ok.");
				
				
				


				System.out.println("Englische xml-Dateien in der Datenbank auf \"of\" \u00fcberpr\u00fcfen und in \"off\" \u00e4ndern...");
				ArrayList<DocumentDescriptor> ddList = Database.getDescriptorSet().getDocumentDescriptors();
				for (int i = 0; i < ddList.size(); i++)
				{
					final DocumentDescriptor dd = ddList.get(i);

					// The mimetype filter avoids loading non-XML documents. The instanceof check
					// below is still needed, because a matching mimetype does not guarantee one of
					// the two handled classes.
					if ( dd.getMimetype().contains("xml") || dd.getMimetype().contains("serobj")  )
					{
						Document doc = Database.getDocument( dd, true );
						if ( doc instanceof XMLDocument || doc instanceof SerialXMLDocument )
						{
							// The content is decoded with the same "xmleditor.encoding" charset
							// used for re-encoding and for the comparison below. A different
							// charset could make unchanged documents look changed.
							String content = new String( doc.getBytes(), ApplProperties.getProperty("xmleditor.encoding") );
							
							System.out.print("   " + doc.getDescriptor());
							
							boolean ret = false;
							if ( doc instanceof XMLDocument )
							{
								// Edits the DOM of the loaded document in place. The change
								// reaches the database only through updateDocument below.
								ret = xmlDocumentUpdate120314( ((XMLDocument) doc).getDocumentElement(), 0 );
							}
							if ( doc instanceof SerialXMLDocument )
							{
								// Text replacement only matches double-quoted values. A value
								// written as 'of' is left as is.
								String newContent = content.replace("\"of\"", "\"off\"");
								byte[] bytes = newContent.getBytes( ApplProperties.getProperty("xmleditor.encoding") );
								
								ret = !( content.equals(newContent) );
								
								final String mimeType = doc.getDescriptor().getMimetype();
								final DocumentType type = DocumentType.getByMimeType( mimeType );
								// The serialized form was changed as text, so the document is
								// rebuilt from the new bytes through its own type, looked up by
								// mimetype. Any exception here or elsewhere in the loop aborts the
								// whole update. Documents already written by updateDocument are
								// not reverted by this method.
								doc = type.createDocument(bytes,  doc.getDescriptor(), doc.getPersonDescriptor());
							}
							
							if (ret == true)
							{						
								String newContent = new String( doc.getBytes(), ApplProperties.getProperty("xmleditor.encoding") );
								// A change was reported but the serialized bytes are identical. In
								// that case the document is logged and not written back.
								if ( content.equals(newContent) )
									System.out.println("   --> ERROR 001 !!!");
								else
								{
									System.out.println("   --> CHANGED");
									Database.updateDocument( doc );
								}
							}
							else
							{
								System.out.println();
							}
						}
					}
				}
				
			} // Ende englische xml-Dateien
			
			
			
			// Persists the type list, including the types added above, so it is available on the
			// next start.
			DocumentType.writeDefaultTypeList();

			System.out.println("ok.");
		}
		catch (Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();
			
			throw new Exception( "Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}
		
		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");

		return mtVersionIdentifier;
	}
	
	
	
	
	
	/**
	 * Upgrades to 6.0.02: registers PNG images, refreshes the school-type choices, informs the
	 * user, then saves properties. progress may be null; the dialog then has no parent.
	 */
	private static String performUpdate121217( ProgressView progress) throws Exception
	{
		String versionNumber = "6.0.02";
		String mtVersionIdentifier = MEDITOOLS_6_0_02;
		
		if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0019") + " " + versionNumber);

		System.out.println("Update der Datenbank auf Version " + versionNumber + " (" + mtVersionIdentifier + ")");
		try
		{
			DocumentType.initialize(null);

			if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0055"));
			System.out.print(" - ImageEditor PNG registrieren...");
			String gifTpl = "tpl_PNG_1_0";
			EditorType et = new ImageViewerType(Messages.getString("MediTest.0221"), "1.0");
			// Registered with mimetype "image/png" under the template name held in gifTpl.
			DocumentType dt = new ImageType("Bild", "1.0", "image/png", "PNG", gifTpl, et, false, false);
			DocumentType.addDocumentType(dt);
			// Written immediately after the type is added, so the PNG type is persisted even if a
			// later step fails.
			DocumentType.writeDefaultTypeList();
			System.out.println("ok.");


			if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0056"));
			System.out.print(" - Neue Schulformen integrieren...");
			DisplayValuePair[] dvl = MediTest.createSchoolDisplayValuePairs();
			// Replaces the whole default list for "combobox_schulform" and stores it right away,
			// separately from ApplProperties.store() below.
			ApplProperties.setDefaultObject("combobox_schulform", dvl);
			ApplProperties.storeDefaultbeans();
			System.out.println("ok.");

			MTUtil.showMessageDialog( progress != null ? progress.getView() : null, Messages.getString("UpdateStrategies.0058") + "\n   " + 
					Messages.getString("UpdateStrategies.0059") + "\n   " + 
					Messages.getString("UpdateStrategies.0060") + "\n   " + 
					Messages.getString("UpdateStrategies.0061") + "\n   " + 
					Messages.getString("UpdateStrategies.0062") + "\n" + 
					Messages.getString("UpdateStrategies.0063") + "\n" + 
					Messages.getString("UpdateStrategies.0064") + "\n" +
					Messages.getString("UpdateStrategies.0065"), Messages.getString("UpdateStrategies.0066") , 
					JOptionPane.INFORMATION_MESSAGE);

			
			if (progress != null) progress.setProgressLabel(Messages.getString("UpdateStrategies.0057"));
			System.out.print(" - Properties speichern...");
			// Runs after the dialog call returns. If this throws, the PNG type and the school list
			// above stay persisted, but "applid" is not advanced.
			ApplProperties.store();
			System.out.println("ok.");
		}
		catch (Exception e)
		{
			System.out.println("...nicht abgeschlossen.");
			e.printStackTrace();

			throw new Exception( "Datenbank-Update auf " + versionNumber + ", " + mtVersionIdentifier + " schlug fehl.");
		}

		Database.updateMetaValue("applid", mtVersionIdentifier.getBytes());
		System.out.println("...abgeschlossen.");

		return mtVersionIdentifier;
	}

}

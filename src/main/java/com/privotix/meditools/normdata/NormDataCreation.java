package com.privotix.meditools.normdata;

import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.documents.BUPXMLDocument;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.utilities.MTUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Creates norm data from the results stored in the database (menu "Zentrale"): from the norm
 * tests with enough results of every BUP game one norm table per game and age of the client,
 * written in the format of Normdata.csv to the file NORMDATA_FILE in the working directory.
 */
public class NormDataCreation
{
	static final String NORMDATA_FILE = "Normdata.csv";

	public static void normDataCreation()
	{
		// Ergebnisse je Spiel (Index = BBUP_Setup.ID_*) und Alter
		ArrayList<TreeMap<Integer, ArrayList<Integer>>> values = new ArrayList<TreeMap<Integer, ArrayList<Integer>>>();
		for (int id = 0; id < BBUP_Setup.GAME_META_ID.length; id++)
			values.add(new TreeMap<Integer, ArrayList<Integer>>());

		for (DocumentDescriptor dd : Database.getDescriptorSet().getDocumentDescriptors())
		{
			int id = BBUP_Setup.getIndexByMetaId(dd.getMetaid());
			if (id < 0 || !BBUP_Setup.GAME_META_ID[id].equals(dd.getMetaid()))
				continue;
			Document d = Database.getDocument(dd, false);
			if (!(d instanceof BUPXMLDocument))
				continue;
			BUPXMLDocument document = (BUPXMLDocument) d;
			document.calculateSummaryValues();
			if (!document.isNormtest() || !document._hasEnoughResults)
				continue;
			int age = MTUtil.computeAge(document.getPersonDescriptor().getBirthdate(), dd.getCreationdate());
			if (!values.get(id).containsKey(age))
				values.get(id).put(age, new ArrayList<Integer>());
			values.get(id).get(age).add(document._isBlitzBoy ? document._drAWZ : document._best);
		}

		try
		{
			PrintStream out = new PrintStream(new FileOutputStream(NORMDATA_FILE), true, "ISO-8859-1");
			for (int id = BBUP_Setup.ID_BRAINBOY_A; id <= BBUP_Setup.ID_LANGBOY; id++)
			{
				for (Map.Entry<Integer, ArrayList<Integer>> entry : values.get(id).entrySet())
				{
					ArrayList<Integer> isi = entry.getValue();
					Collections.sort(isi);
					out.println(Normdata.NAMES[id] + ";;" + entry.getKey());
					// Prozentrang p: p % der Altersgruppe haben einen groesseren (schlechteren) ISI
					for (int prs = 100; prs >= 0; prs -= 10)
						out.println(isi.get((100 - prs) * (isi.size() - 1) / 100) + ";" + prs);
					out.println();
				}
			}
			out.close();
			System.out.println("Norm data written to " + new File(NORMDATA_FILE).getAbsolutePath());
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}
}

/*
 * Holds the bookmark entries of one Word template and applies them to a document. update
 * reconciles the list with the template's current bookmarks: it marks vanished ones OBSOLETE and
 * appends new ones with a CopyContentRule, and clearObsolete then drops the stale entries.
 * processFields fetches the person's Stammdaten document and, for some meta ids, the
 * Database.META_ANAMNESE attachment, then calls each Entry.process in list order. createPictures
 * builds the pictures of the InsertPictureRule entries. load, store and getBytes persist the whole
 * list as a bean through MTUtil.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.appl.XMLEditor;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.documents.XMLDocument;
import com.privotix.meditools.dyncl.ed_PIS_1_2;
import com.privotix.meditools.security.LicenseManager;
import com.privotix.meditools.utilities.LogViewer;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.ProgressView;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;
import com.privotix.utilities.sort.ExchangeSorter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;

public class FieldSetting extends  ArrayList<Entry>
{
	private static final long serialVersionUID = 1L;

	private boolean isMasterSetting_=false;
	ExchangeSorter sorter_=null;


	public FieldSetting()
	{
		super();
	}

	
	/**
	 * Every field starts with a CopyContentRule and state OK before the list is sorted.
	 */
	public FieldSetting(String[] fields)
	{
		super();
		for (int i = 0; i < fields.length; i++)
			add(new Entry(fields[i], new CopyContentRule()));
		sort();
	}

	
	/**
	 * Returns null when the stream yields anything other than a FieldSetting.
	 */
	public static FieldSetting load(InputStream inputStream)
	{
		Object o=MTUtil.loadBean(inputStream);
		if (o instanceof FieldSetting)
			return (FieldSetting)o;
		return null;
	}

	
	public void store(OutputStream out)
	{
		MTUtil.storeBean(this, out);
	}

	
	public byte[] getBytes()
	{
		ByteArrayOutputStream bout=new ByteArrayOutputStream();
		store(bout);
		return bout.toByteArray();
	}


	public String[] getFields()
	{
		String[] result=new String[size()];
		for (int i = 0; i < size(); i++)
			result[i]=getEntry(i).getField();
		return result;
	}


	public ArrayList<String> getFieldsAsList()
	{
		ArrayList<String> result=new ArrayList<String>();
		for (int i = 0; i < size(); i++)
			result.add(getEntry(i).getField());
		return result;
	}


	public Entry getEntry(int i)
	{
		return get(i);
	}


	public boolean getIsMasterSetting()
	{
		return isMasterSetting_;
	}

	
	public void setIsMasterSetting(boolean master)
	{
		isMasterSetting_=master;
	}

	
	/**
	 * Both sides are compared after MTUtil.convertFrom_UTF8_URL_Style, and matched entries turn OK
	 * with the marker's index as location. For example, markers {"A","B"} against entries A and C
	 * set A to location 0, leave C OBSOLETE and append B at location 1.
	 */
	public void update(String[] textmarken)
	{
		for (int i = 0; i < size(); i++)
			getEntry(i).setState(Entry.OBSOLETE);
		// The names are taken before any change; new entries are only appended at the end, so an
		// index into this list is also the index of the matching entry.
		ArrayList<String> oldFields=getFieldsAsList();
		ArrayList<Entry> newEntries=new ArrayList<Entry>();

		for (int ixTextMarker=0;ixTextMarker<textmarken.length;ixTextMarker++)
		{
			String marker=MTUtil.convertFrom_UTF8_URL_Style(textmarken[ixTextMarker]);
			boolean isFound=false;
			int ixField=0;
			int ixPrefix=-1;
			for (; ixField<oldFields.size(); ixField++)
			{
				String field = MTUtil.convertFrom_UTF8_URL_Style(oldFields.get(ixField));
				if (field.equals(marker))
				{
					isFound=true;
					break;
				}
				// Old fields are cut to the marker's length, so a field matches if the marker is
				// its prefix. An exact match wins, else the first such field; e.g. marker "Name" revives "Name2".
				if (field.length()>marker.length())
					field=field.substring(0,marker.length());
				if (ixPrefix<0 && field.equals(marker))
					ixPrefix=ixField;
			}
			if (!isFound && ixPrefix>=0)
			{
				isFound=true;
				ixField=ixPrefix;
			}
			if (isFound)
			{
				getEntry(ixField).setState(Entry.OK);
				getEntry(ixField).setLocation(ixTextMarker);
			}
			else
				newEntries.add(new Entry(textmarken[ixTextMarker], new CopyContentRule(), ixTextMarker));
		}
		addAll(newEntries);
	}


	public void sort()
	{
		// The sorter is created on first use and then reused.
		if (sorter_==null)
			sorter_=new ExchangeSorter();
		sorter_.sort(this);
	}
	
    
    /**
     * Orders by marker position. When both locations are -1 it falls back to name order; otherwise
     * the difference decides, so 3 and 7 give -4, and an unset -1 against 5 gives -6, which puts
     * unplaced entries first.
     */
    Comparator<Entry> compareByLocation = new Comparator<Entry>()
    {
		public int compare(Entry o1, Entry o2)
		{
			if (o1.getLocation()==-1 && o2.getLocation()==-1)
			{
				if (o1.getLocation()==-1 && o2.getLocation()==-1)
					return o1.compareTo(o2); // vergleiche nach Name
				else
				{
					if (o1.getLocation()==-1)
						return -1;
					else if (o2.getLocation()==-1)
						return 1;
					else
						return 0;
				}
			}
			return o1.getLocation()-o2.getLocation();
		}
    };

    Comparator<Entry> compareByName = new Comparator<Entry>()
    {
		public int compare(Entry o1, Entry o2)
		{
			return o1.compareTo(o2);
		}
    };



	/**
	 * Entries are collected first and removed afterwards, so the loop's indices do not shift.
	 * Entry keeps Object's identity equality, so exactly the collected objects are removed.
	 */
	public void clearObsolete()
	{
		ArrayList<Entry> toDelete=new ArrayList<Entry>();
		for (int i=0; i<size(); i++)
		{
			Entry e=get(i);
			if (e.getState()==Entry.OBSOLETE)
				toDelete.add(e);
		}
		for (int i=0; i<toDelete.size(); i++)
			remove(toDelete.get(i));
	}

	
	/////////////////////////////////////////////////////
	// Bearbeiten der Einträge -> Felder ersetzen      //
	/////////////////////////////////////////////////////
	public void processFields(ProgressView progress, OleWordDocument wordDoc, Document document, LogViewer log) throws IOException, WordException
	{
		XMLDocument std=Database.getStammdatenDocument(document.getPersonDescriptor().getId());
		
		// The salutation is filled when the Kopf@Anrede attribute is empty, and also whenever
		// MediTools._service is running.
		if (std.getAttribute("/Stammdaten/Body/Proband/Brief/Kopf@Anrede").length()==0 || MediTools._service.isRunning()) //$NON-NLS-1$
			ed_PIS_1_2.fillSalutation(std);

		XMLDocument anm=null;
		// Only documents with meta id "F066" or "EPA" get an anm; for all others it stays null and
		// Entry.process keeps the main document for anamnesis tags.
		if (((document.getMetaid().equals("F066")) || (document.getMetaid().equals("EPA")))) //$NON-NLS-1$ //$NON-NLS-2$
			anm=(XMLDocument)XMLEditor.getInstance(MediTools.getSoleInstance(), (XMLDocument)document).getAttachment(Database.META_ANAMNESE);
		for (int i = 0; i < size(); i++)
		{
			getEntry(i).process(progress, wordDoc, document, std, anm, log);
			// Progress advances once per entry, skipped ones included, so the step count equals
			// size().
			if (progress!=null)
				progress.incProgressStep();
		}
	}


	public ArrayList<InsertPictureRule> createPictures(Document document, File tempDir)
	{
		// Without a full licence this returns null rather than an empty list.
		if (!LicenseManager.isLicensedFull())
			return null;

		String s=null;
		if (!(document instanceof XMLDocument))
		{
			System.err.println("FieldSetting.createPictures( No XMLDoc ) : NotImplementedException"); //$NON-NLS-1$
			return null;
		}

		// Result pictures are used only when the attribute reads exactly "ja"; a missing attribute
		// counts as no.
		s=((XMLDocument)document).getAttribute("ergebnisBilderImBericht@wert", false); //$NON-NLS-1$
		boolean useResultPic=s==null ? false : s.equals("ja"); //$NON-NLS-1$
		ArrayList<InsertPictureRule> used=new ArrayList<InsertPictureRule>();
		for (int i = 0; i < size(); i++)
		{
			if (getEntry(i).getRule() instanceof InsertPictureRule)
			{
				InsertPictureRule r=(InsertPictureRule)getEntry(i).getRule();
				// Pictures that are not result pictures are always built, and result pictures only
				// when enabled; each rule built is returned so the caller knows which were used.
				if (useResultPic || !r.isResultPicture())
				{
					((InsertPictureRule)getEntry(i).getRule()).createPicture(document, tempDir);
					used.add(r);
				}
			}
		}
		return used;
	}
}

package com.privotix.meditools.documents;

import com.privotix.framework.abstr.PartOfModelHierarchy;
import com.privotix.meditools.appl.DocumentEditor;
import com.privotix.meditools.appl.XMLEditor;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.documents.types.DocumentType;
import com.privotix.meditools.documents.types.XMLBuiltInEditorType;
import com.privotix.meditools.ext.XMLEditorExtension;
import com.privotix.utilities.Util;

import java.io.ByteArrayInputStream;

import javax.swing.JComponent;

/**
 * A document held as an xml tree with a "Header" element, which carries the descriptor data
 * (the attributes DocumentImporter reads back), and a "Body" element with the content that the
 * built-in editor of its type shows.
 */
public class XMLDocument extends GenericXMLDocument
{
	public XMLDocument()
	{
	}

	public XMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(bytes, dd, pd);
	}

	public XMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(in, dd, pd);
	}

	/**
	 * @see com.privotix.meditools.documents.Document#getEditor(PartOfModelHierarchy)
	 */
	public DocumentEditor getEditor(PartOfModelHierarchy parentModel)
	{
		return XMLEditor.getInstance(parentModel, this);
	}

	/**
	 * The built-in form of a person's document, for a trainer in its variant for trainers where the
	 * form has one (a constructor with the person type, as ed_PIS_1_2).
	 * @see com.privotix.meditools.documents.Document#getEditorComponent()
	 */
	public JComponent getEditorComponent()
	{
		PersonDescriptor pd = getPersonDescriptor();
		DocumentType type = DocumentType.getByMimeType(getMimetype());
		if (pd != null && pd.isTrainer() && type != null && type.getEditorType() instanceof XMLBuiltInEditorType)
		{
			try
			{
				Class<?> c = Class.forName("com.privotix.meditools.dyncl." + ((XMLBuiltInEditorType) type.getEditorType()).getClassname());
				return ((XMLEditorExtension) c.getConstructor(int.class).newInstance(pd.getPersonType())).getMainComponent();
			}
			catch (NoSuchMethodException e)
			{
				// the form has no variant for trainers
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return super.getEditorComponent();
	}

	/**
	 * Writes the data of the document descriptor and of the person into the header.
	 */
	public void writeDescriptorData()
	{
		writeDescriptorHeader();
		updateDocTypeSpecificPersonData();
	}

	/**
	 * Writes the person data into the header. The master data (PIS) document holds the person data
	 * in its body too: a new one takes name, birthdate and sex of the person, a stored one is their
	 * source, so they are taken into the person and stored.
	 * @see com.privotix.meditools.documents.Document#updateDocTypeSpecificPersonData()
	 */
	public void updateDocTypeSpecificPersonData()
	{
		PersonDescriptor pd = getPersonDescriptor();
		if (pd != null && Database.META_STAMMDATEN.equalsIgnoreCase(getMetaid()) && getCreationMode() == 1)
		{
			setAttribute("Body/Proband/Name@surname", pd.getLastName());
			setAttribute("Body/Proband/Name@christianname", pd.getFirstName());
			if (pd.getBirthdate() != null)
				setAttribute("Body/Proband@birthdate", Util.dateFormat.format(pd.getBirthdate()));
			setAttribute("Body/Proband/Anamnese@sex", pd.getXmlSexString());
		}
		else if (pd != null && Database.META_STAMMDATEN.equalsIgnoreCase(getMetaid()))
		{
			pd.setLastName(getAttribute("Body/Proband/Name@surname"));
			pd.setFirstName(getAttribute("Body/Proband/Name@christianname"));
			java.sql.Date birthdate = Util.parseSQLDate(getAttribute("Body/Proband@birthdate"));
			if (birthdate != null)
				pd.setBirthdate(birthdate);
			pd.setSex(PersonDescriptor.getSexFromString(getAttribute("Body/Proband/Anamnese@sex")));
			Database.updatePersonDescriptor(pd);
		}
		writePersonHeader();
	}
}

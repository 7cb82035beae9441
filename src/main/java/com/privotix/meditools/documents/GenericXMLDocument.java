package com.privotix.meditools.documents;

import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Superclass of the documents whose bytes are an xml text. The text is held as a tree; getBytes
 * writes the tree, setBytes parses new bytes into it.
 */
public abstract class GenericXMLDocument extends Document implements XMLDocumentIfc
{
	/**
	 * the parsed document
	 */
	protected org.w3c.dom.Document xmlDoc_ = null;
	/**
	 * class of the data the document was made from (a dataset or setup class of the device)
	 */
	protected Class nodeClass_ = null;

	public GenericXMLDocument()
	{
	}

	public GenericXMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(dd, pd);
		setBytes(bytes);
	}

	public GenericXMLDocument(byte[] bytes, DocumentDescriptor dd, PersonDescriptor pd, Class nodeClass)
	{
		this(bytes, dd, pd);
		nodeClass_ = nodeClass;
	}

	public GenericXMLDocument(ByteArrayInputStream in, DocumentDescriptor dd, PersonDescriptor pd)
	{
		super(dd, pd);
		xmlDoc_ = parse(in);
	}

	/**
	 * Parses an xml text into a tree.
	 */
	protected static org.w3c.dom.Document parse(InputStream in)
	{
		try
		{
			XmlDocument doc = XmlDocument.createXmlDocument(new InputSource(in), false);
			doc.getDocumentElement().normalize();
			return doc;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * @return the locale of the document, the default locale if the descriptor names none
	 */
	public Locale getLocale()
	{
		if (getDescriptor() != null && getDescriptor().getLocale() != null)
			return getDescriptor().getLocale();
		return Locale.getDefault();
	}

	public Element getDocumentElement()
	{
		return xmlDoc_.getDocumentElement();
	}

	/**
	 * @see com.privotix.meditools.documents.Document#getBytes()
	 */
	public byte[] getBytes()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		write(bos);
		return bos.toByteArray();
	}

	/**
	 * @see com.privotix.meditools.documents.Document#setBytes(byte[])
	 */
	public void setBytes(byte[] bytes)
	{
		xmlDoc_ = parse(new ByteArrayInputStream(bytes));
	}

	/**
	 * Replaces the content by the xml text.
	 */
	public void setDocumentBytes(byte[] bytes)
	{
		setBytes(bytes);
	}

	/**
	 * @return true if the document holds a parsed tree
	 */
	public boolean isDocumentInitialized()
	{
		return xmlDoc_ != null;
	}

	/**
	 * Writes the tree as xml text in the encoding of the property "xmleditor.encoding".
	 */
	protected void write(OutputStream out)
	{
		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, ApplProperties.getProperty("xmleditor.encoding"));
			t.transform(new DOMSource(xmlDoc_), new StreamResult(out));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	protected String getExportExtension()
	{
		return "xml";
	}

	/**
	 * Returns the node the path names, creating missing elements and the attribute.
	 */
	public Node getNodeByPath(String path)
	{
		return getNodeByPath(path, true);
	}

	/**
	 * Returns the node the path names (see XMLDocumentIfc).
	 *
	 * @param create whether missing elements and the attribute are created
	 * @return the element or attribute, null if it is missing and create is false
	 */
	public Node getNodeByPath(String path, boolean create)
	{
		String attr = null;
		int ix = path.indexOf('@');
		if (ix >= 0)
		{
			attr = path.substring(ix + 1);
			path = path.substring(0, ix);
		}
		Element elem = xmlDoc_.getDocumentElement();
		String[] names = path.split("/");
		int start = 0;
		if (path.startsWith("/"))
		{
			// "/Root/..." names the root element first
			if (names.length < 2 || !names[1].equals(elem.getNodeName()))
				return null;
			start = 2;
		}
		for (int i = start; i < names.length; i++)
		{
			if (names[i].length() == 0)
				continue;
			Element child = getChildElement(elem, names[i]);
			if (child == null)
			{
				if (!create)
					return null;
				child = createChildElement(elem, names[i]);
			}
			elem = child;
		}
		if (attr == null)
			return elem;
		Attr a = elem.getAttributeNode(attr);
		if (a == null && create)
		{
			elem.setAttribute(attr, "");
			a = elem.getAttributeNode(attr);
		}
		return a;
	}

	/**
	 * @param name the name of the element, optionally with the value of one of its attributes:
	 *            "ParentProperties[rolle=vater]"
	 * @return the first child element of parent with the name, null if there is none
	 */
	public static Element getChildElement(Node parent, String name)
	{
		String[] cond = splitCondition(name);
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++)
		{
			if (nl.item(i).getNodeType() == Node.ELEMENT_NODE && nl.item(i).getNodeName().equals(cond[0])
					&& (cond[1] == null || cond[2].equals(((Element) nl.item(i)).getAttribute(cond[1]))))
				return (Element) nl.item(i);
		}
		return null;
	}

	/**
	 * Appends the element that {@link #getChildElement(Node, String)} finds by name to parent.
	 */
	public static Element createChildElement(Node parent, String name)
	{
		String[] cond = splitCondition(name);
		Element child = parent.getOwnerDocument().createElement(cond[0]);
		if (cond[1] != null)
			child.setAttribute(cond[1], cond[2]);
		parent.appendChild(child);
		return child;
	}

	/**
	 * @return name, attribute and value of "name[attribute=value]"; attribute and value are null
	 *         for a plain name
	 */
	private static String[] splitCondition(String name)
	{
		int ix = name.indexOf('[');
		int eq = name.indexOf('=', ix);
		if (ix <= 0 || eq < 0 || !name.endsWith("]"))
			return new String[] { name, null, null };
		return new String[] { name.substring(0, ix), name.substring(ix + 1, eq), name.substring(eq + 1, name.length() - 1) };
	}

	/**
	 * Returns the value of the attribute the path names; a missing attribute is created empty.
	 * @see com.privotix.meditools.documents.XMLDocumentIfc#getAttribute(java.lang.String)
	 */
	public String getAttribute(String path)
	{
		return getAttribute(path, true);
	}

	/**
	 * @param create whether missing elements and the attribute are created
	 * @return the value of the attribute the path names, null if it is missing and create is false
	 */
	public String getAttribute(String path, boolean create)
	{
		Node n = getNodeByPath(path, create);
		if (n == null)
			return null;
		return n.getNodeValue();
	}

	/**
	 * @see com.privotix.meditools.documents.XMLDocumentIfc#setAttribute(java.lang.String, java.lang.String)
	 */
	public void setAttribute(String path, String value)
	{
		getNodeByPath(path, true).setNodeValue(value);
	}

	/**
	 * Prints the tree to System.out.
	 */
	public void printXmlTree(String title)
	{
		System.out.println("---- " + title + " ----");
		write(System.out);
		System.out.println();
	}

	/**
	 * Writes the tree into the file.
	 */
	public void printDocumentIntoFile(String filename)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(filename);
			write(fos);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Writes the data of the document descriptor into the header.
	 */
	protected void writeDescriptorHeader()
	{
		DocumentDescriptor dd = getDescriptor();
		setHeader("documentid", dd.getDocumentid());
		setHeader("patientid", dd.getPatientid());
		setHeader("authorid", dd.getAuthorid());
		setHeader("documenttype", dd.getDocumenttype());
		setHeader("mimetype", dd.getMimetype());
		setHeader("metaid", dd.getMetaid());
		setHeader("comment", dd.getComment());
		setHeader("version", dd.getDocversion());
		if (dd.getCreationdate() != null)
			setHeader("creationdate", Util.dateTimeFormat.format(dd.getCreationdate()));
		if (dd.getLocale() != null)
			setHeader("locale", dd.getLocale().getLanguage());
	}

	/**
	 * Writes the data of the person into the header.
	 */
	protected void writePersonHeader()
	{
		PersonDescriptor pd = getPersonDescriptor();
		if (pd == null)
			return;
		setHeader("patientid", pd.getId());
		setHeader("surname", pd.getLastName());
		setHeader("christianname", pd.getFirstName());
		if (pd.getBirthdate() != null)
			setHeader("birthdate", Util.dateFormat.format(pd.getBirthdate()));
		setHeader("sex", pd.getXmlSexString());
	}

	private void setHeader(String attr, String value)
	{
		setAttribute("Header@" + attr, value == null ? "" : value);
	}
}

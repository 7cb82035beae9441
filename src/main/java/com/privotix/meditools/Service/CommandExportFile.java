/*
 * Writes the stored bytes of one document of a person to the file named by Filename. The person is
 * found by name and birthday, and the documents are filtered by MetaID. The only supported
 * selection is a first Which value of byDate with a second Which value of newest. A missing
 * person, no matching documents, any other selector or a failed write throws an Exception.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DocumentDescriptor;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.utilities.Util;

import java.sql.Date;
import java.util.Arrays;

class CommandExportFile extends Commands
{

    protected String getCommandName()
    {
	return "ExportFile";
    }

    public void execute() throws Exception
    {
	System.err.println(Util.getTimeNowString()+ " : SERVICE: CMD : exportFile 000:");
	
	String firstName = getParameter("Firstname");
	String lastName = getParameter("Lastname");
	Date birthday = Util.parseSQLDate(getParameter("Birthday"));
	String metaID = getParameter("MetaID");
	String whichFirst = getParameter("Which");
	// Reads the Which parameter at index 1; the first value picks the ordering, and this one picks
	// the element within it.
	String whichSecond = getParameter("Which",1);
	String fileName = getParameter("Filename");	
	
	System.err.println(Util.getTimeNowString()+ " : SERVICE: CMD : "+getCommandName() +	" 010 : Write into "+fileName);
	
	PersonDescriptor pd = Database.getDescriptorSet().getPersonDescriptor(lastName, firstName, birthday);
	// Unlike CommandDeleteClient, a missing person is an error here.
	if (pd == null)
	    throw new Exception("Couldn't find person \"" + firstName + " " + lastName + "\", " + getParameter("Birthday"));

	DocumentDescriptor[] ddl = Database.getDescriptorSet().getDocumentDescriptorsByMeta(pd.getId(), metaID);
	if (ddl == null || ddl.length == 0)
	    throw new Exception("No documents of type \"" + metaID + "\" for person \"" + firstName + " " + lastName + "\", "
		    + getParameter("Birthday") + " exists");
	if (whichFirst.equals("byDate"))
	{
	    // After sorting with OrderByCreationDate, element 0 is the one exported for newest.
	    Arrays.sort(ddl, DocumentDescriptor.OrderByCreationDate);
	    if (whichSecond.equals("newest"))
	    {
		DocumentDescriptor dd = ddl[0];
		byte[] bytes = Database.getDocumentBytes(dd.getDocumentid());
		// writeFile signals failure by returning false, which is turned into an exception.
		if (Util.writeFile(fileName,bytes) == false)
		    throw new Exception("Couldn't write file : " + fileName);
		System.err.println(Util.getTimeNowString()+ " : SERVICE: CMD : exportFile 999");
	    } else
		throw new Exception("Unkown argument: " + whichSecond);
	    return;
	} else
	    throw new Exception("Unkown argument: " + whichFirst);
    }
    
}

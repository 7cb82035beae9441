/*
 * Deletes the patient matched by first name, last name and birthday. When no one matches, nothing
 * is deleted and no error is raised.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.utilities.Util;

import java.sql.Date;

class CommandDeleteClient extends Commands
{
    protected String getCommandName()
    {
	return "DeleteClient";
    }

    public void execute()
    {
	System.err.println(Util.getTimeNowString()+ " : SERVICE: CMD : "+getCommandName() +	" 000");

	String firstName = getParameter("Firstname");
	String lastName = getParameter("Lastname");
	Date birthday = Util.parseSQLDate(getParameter("Birthday"));

	PersonDescriptor pd = Database.getDescriptorSet().getPersonDescriptor(lastName, firstName, birthday);
	// The success stage 990 is logged only when a person was found, while 999 is logged in every
	// case.
	if (pd != null)
	{
	    Database.deletePatient(pd);

	    System.err.println(Util.getTimeNowString()+ " : SERVICE: CMD : "+getCommandName() +	" 990 : success");
	}
	System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999");
    }
}

/*
 * Copies the user's name, contact and address fields from service parameters into the main.*
 * application properties. It persists them with a single store(); an absent parameter overwrites
 * the previous value with an empty string.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

import java.io.IOException;

class CommandImportUserData extends Commands
{
	@Override
	protected String getCommandName()
	{
		return "ImportUserData";
	}

	@Override
	public void execute() throws IOException
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000");
		ApplProperties.setProperty("main.user", getParameter("Name"));
		ApplProperties.setProperty("main.mail", getParameter("Mail"));
		ApplProperties.setProperty("main.fon", getParameter("Phone"));
		ApplProperties.setProperty("main.fax", getParameter("Fax"));
		ApplProperties.setProperty("main.orga", getParameter("Organisation"));
		ApplProperties.setProperty("main.street", getParameter("Street"));
		ApplProperties.setProperty("main.zip", getParameter("ZIP"));
		ApplProperties.setProperty("main.city", getParameter("City"));
		// Nothing set above is persisted until this call.
		ApplProperties.store();
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999");
	}
}

/*
 * Copies the four salutation texts and the organization article from service parameters into
 * application properties, and persists them with one store() call. Each value is logged first, and
 * any missing parameter is written as an empty string.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

import java.io.IOException;

class CommandImportSalutation extends Commands
{
	@Override
	protected String getCommandName()
	{
		return "ImportSalutation";
	}
	
	@Override
	public void execute() throws IOException
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000");
		// These log lines read the same parameters that are stored below, so the log shows exactly
		// what is written.
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 001 AdressMale    :" + getParameter("SalutationAddressMale"));
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 002 Address Female:" + getParameter("SalutationAddressFemale"));
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 004 LetterMale    :" + getParameter("SalutationLetterMale"));
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 005 LetterFemale  :" + getParameter("SalutationLetterFemale"));
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 007 Article        :" + getParameter("Organization3Article"));
		ApplProperties.setProperty("salutation.address.male", getParameter("SalutationAddressMale"));
		ApplProperties.setProperty("salutation.address.female", getParameter("SalutationAddressFemale"));
		ApplProperties.setProperty("salutation.letter.male", getParameter("SalutationLetterMale"));
		ApplProperties.setProperty("salutation.letter.female", getParameter("SalutationLetterFemale"));
		
		// The article is stored padded with one space on each side. For example, a parameter value
		// abc is stored as " abc ", and a missing one as two spaces.
		ApplProperties.setProperty("report.useOrganization3Article", " " + getParameter("Organization3Article") + " ");
		// Persists all five properties set above at once. Properties that have been set are not
		// saved until this call.
		ApplProperties.store();
		
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999");
	}
}

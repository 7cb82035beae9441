/*
 * Checks that the service file's Language parameter matches the language of the application
 * locale, and throws an exception if it does not.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.utilities.Language;
import com.privotix.utilities.Util;

class CommandHeader extends Commands
{
	@Override
	protected String getCommandName()
	{
		return "Header";
	}
	
	@Override
	public void execute() throws Exception
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : read HEADER 000:");
		
		// check if the MediTOOLs language fits the language of the service file
		String lang = getParameter("Language").substring(0, 2);
		// Only the first two characters are compared, ignoring case. For example, Language=de_DE
		// passes when the locale language is de. A missing parameter yields "", and substring(0,
		// 2) then throws.
		if (Language.getLocale().getLanguage().compareToIgnoreCase(lang) != 0)
			throw new Exception(Util.getTimeNowString() + " : SERVICE file has wrong language: MediTOOLs language = " + Language.getLocale().getLanguage()
									+ ", Service file language = " + lang);
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : read HEADER 999 9:");
	}
}

/*
 * Records the logo placement values from the Left, Height and Width parameters as application
 * properties. It then imports the logo image with the shared Commands helper, using a fixed
 * property key rather than one passed through getUserKey.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

class CommandImportLogo extends Commands
{
	@Override
	protected String getCommandName()
	{
		return "ImportLogo";
	}
	
	@Override
	public void execute() throws Exception
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000");
		// set properties
		ApplProperties.setProperty("reportPicture.logo.left", "" + getParameter("Left"));
		ApplProperties.setProperty("reportPicture.logo.height", "" + getParameter("Height"));
		ApplProperties.setProperty("reportPicture.logo.width", "" + getParameter("Width"));
		// loading the picture
		String appID = "reportPicture.logo.docmentid";
		// The helper calls ApplProperties.store() on both of its normal paths, so the three values
		// above are persisted as well. An empty Filename clears the stored logo id.
		importImageToDatabaseWithAppPropertyID(appID);
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999 success");
	}
}

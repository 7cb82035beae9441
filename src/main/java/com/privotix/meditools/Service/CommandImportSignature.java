/*
 * Works like the logo import, but every property key first passes through
 * ApplProperties.getUserKey. That way the signature placement values and image document id are
 * stored under the derived keys instead of the fixed ones.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

class CommandImportSignature extends Commands
{
	@Override
	protected String getCommandName()
	{
		return "ImportSignature";
	}
	
	@Override
	public void execute() throws Exception
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999");
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.left"), getParameter("Left"));
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.height"), getParameter("Height"));
		ApplProperties.setProperty(ApplProperties.getUserKey("reportPicture.sign.width"), getParameter("Width"));
		String appID = ApplProperties.getUserKey("reportPicture.sign.docmentid");
		// The helper stores the properties, so the three placement values set above are persisted
		// with the image id.
		importImageToDatabaseWithAppPropertyID(appID);
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999 success");
	}
}

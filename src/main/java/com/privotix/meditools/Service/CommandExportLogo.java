/*
 * Exports the report logo by reading its document id, left position, height and width from
 * application properties and passing them, labelled "Logo", to the inherited executeExportImage.
 * The keys are read directly, without ApplProperties.getUserKey.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

class CommandExportLogo extends Commands
{
    protected String getCommandName()
    {
	return "ExportLogo";
    }

    public void execute() throws Exception
    {
	System.err.println(Util.getTimeNowString()+ " : SERVICE: CMD : "+getCommandName() +	" 000");

	executeExportImage(ApplProperties.getProperty("reportPicture.logo.docmentid"), //$NON-NLS-1$
		"Logo", ApplProperties.getProperty("reportPicture.logo.left"), ApplProperties.getProperty("reportPicture.logo.height"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ApplProperties.getProperty("reportPicture.logo.width")); //$NON-NLS-1$

	System.err.println(Util.getTimeNowString()+ " : SERVICE: CMD : "+getCommandName() +	" 999 success");
    }
}

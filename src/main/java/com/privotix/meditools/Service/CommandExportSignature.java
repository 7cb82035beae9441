/*
 * Exports the signature image by reading its document id, left position, height and width under
 * keys mapped through ApplProperties.getUserKey. The values are passed, labelled "Signature", to
 * the inherited executeExportImage, following the same path as the logo export except for that key
 * mapping.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.utilities.Util;

class CommandExportSignature extends Commands
{

    protected String getCommandName()
    {
	return "ExportSignature";
    }
    public void execute() throws Exception
    {
	System.err.println(Util.getTimeNowString()+ " : SERVICE: CMD : "+getCommandName() +	" 000");
	
	String docId = ApplProperties.getProperty(ApplProperties.getUserKey("reportPicture.sign.docmentid")); //$NON-NLS-1$
	String left = ApplProperties.getProperty(ApplProperties.getUserKey("reportPicture.sign.left")); //$NON-NLS-1$
	String height = ApplProperties.getProperty(ApplProperties.getUserKey("reportPicture.sign.height")); //$NON-NLS-1$
	String width = ApplProperties.getProperty(ApplProperties.getUserKey("reportPicture.sign.width")); //$NON-NLS-1$
	executeExportImage(docId,"Signature",left,height,width);
	System.err.println(Util.getTimeNowString()+ " : SERVICE: CMD : "+getCommandName() +	" 999 success");
    }

}

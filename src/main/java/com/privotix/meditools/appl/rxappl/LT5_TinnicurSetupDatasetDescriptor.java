/*
 * Represents a Tinnicur setup with type code 6, labelled by its localized name and, when set, the
 * date.
 */
package com.privotix.meditools.appl.rxappl;

import com.privotix.meditools.Messages;
import com.privotix.utilities.Util;

public class LT5_TinnicurSetupDatasetDescriptor extends LT5_DatasetDescriptor
{

	public LT5_TinnicurSetupDatasetDescriptor()
	{
		_dataType = TYPE_SETUP_TIN;
		// Every new instance gets this fixed meta id and MIME type without any setter call.
		setMetaID("LT5TinnStp");
		setMimetype( "text/xml/tinnstp_1.0" );
	}

	@Override
	public String getCellString()
	{
		String name = Messages.getString("LT5_TinnicurSetupDatasetDescriptor.0001");
		if ( _date != null )
			return "      " + name + " " + "(" +
			Util.dateFormat.format( _date.getTime() ) + ")";
		else
			return "      " + name; 
	}

	@Override
	public String getTypeStr()
	{
		return TYPE_SETUP_STR;
	}

}

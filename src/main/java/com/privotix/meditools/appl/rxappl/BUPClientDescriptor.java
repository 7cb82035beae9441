package com.privotix.meditools.appl.rxappl;

/**
 * A BUP client stored on the device. Its setups and results are registered as children.
 */
public class BUPClientDescriptor extends BUPDatasetDescriptor
{
	@Override
	public int getType()
	{
		return TYPE_CLIENT;
	}

	@Override
	public String getTypeStr()
	{
		return TYPE_CLIENT_STR;
	}

	@Override
	public String getCellString()
	{
		if (getFirstName().equals(""))
			return getLastName() + " (" + getMtId() + ")";
		return getLastName() + ", " + getFirstName() + " (" + getMtId() + ")";
	}
}

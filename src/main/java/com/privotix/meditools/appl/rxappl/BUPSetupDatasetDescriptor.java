package com.privotix.meditools.appl.rxappl;

/**
 * A BUP game setup on the device. The game string names the game (see BBUP_Setup.GAME_LIST_TXT).
 */
public class BUPSetupDatasetDescriptor extends BUPDatasetDescriptor
{
	private String _spielString = "";

	public String get_spielString()
	{
		return _spielString;
	}

	public void set_spielString(String spielString)
	{
		_spielString = spielString;
	}

	@Override
	public int getType()
	{
		return TYPE_SETUP;
	}

	@Override
	public String getTypeStr()
	{
		return TYPE_SETUP_STR;
	}

	@Override
	public String getCellString()
	{
		return "      " + _spielString;
	}
}

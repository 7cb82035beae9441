package com.privotix.meditools.appl.rxappl;

/**
 * A person (client or trainer) on the LT5. Its datasets are registered as children and sort
 * directly after it.
 */
public class LT5_PersonDescriptor extends LT5_DatasetDescriptor
{
	public static final int PERSONTYPE_CLIENT = 1;
	public static final int PERSONTYPE_TRAINER = 2;

	private int _personType = PERSONTYPE_CLIENT;

	public LT5_PersonDescriptor()
	{
		_dataType = TYPE_CLIENT;
	}

	public int getPersonType()
	{
		return _personType;
	}

	public void setPersonType(int personType)
	{
		_personType = personType;
	}

	@Override
	public String getCellString()
	{
		return toString();
	}

	@Override
	public String getTypeStr()
	{
		if (_personType == PERSONTYPE_TRAINER)
			return TYPE_TRAINER_STR;
		if (_personType == PERSONTYPE_CLIENT)
			return TYPE_CLIENT_STR;
		return TYPE_UNDEFINED_STR;
	}
}

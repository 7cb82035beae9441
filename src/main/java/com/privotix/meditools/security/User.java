package com.privotix.meditools.security;

/**
 * A user of MediTOOLs as stored in the table users: the name and the encrypted privilege.
 */
public class User
{
	private String _name;
	private String _encryptedPriv;

	public User(String name, String encryptedPriv)
	{
		_name = name;
		_encryptedPriv = encryptedPriv;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * The privilege (MTAuthenticator.USER, ADMIN or UNDEF) decoded from the stored value.
	 */
	public int getPriv()
	{
		return MTAuthenticator.getPriv(_name, _encryptedPriv);
	}

	/**
	 * The name, as the user list shows it.
	 */
	@Override
	public String toString()
	{
		return _name;
	}
}

package com.privotix.meditools.utilities;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Logs in to the mail server with the user and password of the mailbox that sends the mail.
 */
public class MailboxAuthenticator extends Authenticator
{
	private String _user;
	private String _password;

	public MailboxAuthenticator(String user, String password)
	{
		_user = user;
		_password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(_user, _password);
	}
}

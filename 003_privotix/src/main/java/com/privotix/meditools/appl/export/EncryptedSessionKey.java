package com.privotix.meditools.appl.export;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ein mit RSA verschluesselter DESede-Sitzungsschluessel, wie er neben einer verschluesselten
 * Exportdatei (*.sessionkey.encrypted) liegt.
 */
public class EncryptedSessionKey
{
	private byte[] encrypted_;

	public EncryptedSessionKey(byte[] encrypted)
	{
		encrypted_ = encrypted;
	}

	public byte[] getBytes()
	{
		return encrypted_;
	}

	/**
	 * Entschluesselt den Sitzungsschluessel mit der zum Entschluesseln initialisierten RSA-Chiffre.
	 */
	public SecretKey getDecrypted(xjava.security.Cipher rsaCipher) throws Exception
	{
		return new SecretKeySpec(rsaCipher.crypt(encrypted_), "DESede"); //$NON-NLS-1$
	}
}

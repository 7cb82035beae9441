package com.privotix.meditools.appl.export;

import java.util.Arrays;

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
		// der Schluessel steht vorn im entschluesselten Block
		return new SecretKeySpec(Arrays.copyOf(rsaCipher.crypt(encrypted_), 24), "DESede"); //$NON-NLS-1$
	}
}

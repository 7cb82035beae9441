package com.privotix.security;

import com.privotix.utilities.ProgressModel;
import com.privotix.utilities.Util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Basis der Benutzer-Authentifizierung: Ver- und Entschlüsselung von Passwörtern und
 * geschützten Werten sowie die Seriennummer der Installation.
 * <p>
 * Die leichtgewichtige Verschlüsselung (encryptLight) ist eindeutig: derselbe Text ergibt
 * immer dasselbe Ergebnis, so dass verschlüsselte Werte verglichen werden können. Alle
 * Ergebnisse sind alphanumerisch codiert (hexadezimal).
 */
public class Authenticator
{
  /** Steht für ein leeres Passwort, das so nie verschlüsselt wird */
  public static final String EMPTY_PWD = "#EMPTY#"; //$NON-NLS-1$

  private static final String ALGORITHM = "AES"; //$NON-NLS-1$

  private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding"; //$NON-NLS-1$

  private static SecretKeySpec lightKey_ = null;

  private static SecretKeySpec key_ = null;

  /** Seriennummer der Installation, siehe loadSerial */
  protected static String serial_ = null;

  /**
   * Anzahl der Fortschrittsschritte von initialize()
   */
  public static int initSteps()
  {
    return 1;
  }

  /**
   * Erzeugt die Schlüssel (geschieht sonst beim ersten Gebrauch).
   */
  public static synchronized void initialize(ProgressModel progress) throws Exception
  {
    if (lightKey_ == null)
    {
      lightKey_ = createKey("privotix.security.Authenticator.light"); //$NON-NLS-1$
      key_ = createKey("privotix.security.Authenticator"); //$NON-NLS-1$
    }
    if (progress != null)
    {
      progress.incProgressStep();
    }
  }

  private static SecretKeySpec createKey(String phrase) throws GeneralSecurityException
  {
    byte[] hash = MessageDigest.getInstance("SHA-256").digest(phrase.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
    return new SecretKeySpec(Arrays.copyOf(hash, 16), ALGORITHM);
  }

  private static synchronized String crypt(boolean light, int mode, String text)
  {
    try
    {
      initialize(null);
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(mode, light ? lightKey_ : key_);
      if (mode == Cipher.ENCRYPT_MODE)
      {
        return Util.bytesToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
      }
      return new String(cipher.doFinal(Util.stringToBytes(text)), StandardCharsets.UTF_8);
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Authenticator: " + e.getMessage(), e); //$NON-NLS-1$
    }
  }

  /**
   * Leichtgewichtige, eindeutige Verschlüsselung (z.B. für Passwörter und Rechte)
   */
  public static String encryptLight(String text)
  {
    return crypt(true, Cipher.ENCRYPT_MODE, text);
  }

  /**
   * Entschlüsselt einen mit encryptLight verschlüsselten Text
   */
  public static String decryptLight(String crypted)
  {
    return crypt(true, Cipher.DECRYPT_MODE, crypted);
  }

  /**
   * Verschlüsselt ein Passwort so, wie es gespeichert wird: ein leeres Passwort wird als
   * EMPTY_PWD verschlüsselt.
   */
  public static String encryptPwdLight(String pwd)
  {
    return encryptLight(pwd == null || pwd.length() == 0 ? EMPTY_PWD : pwd);
  }

  /**
   * Verschlüsselung geschützter Werte (z.B. der Benutzerzahl)
   */
  public static String encrypt(String text) throws Exception
  {
    return crypt(false, Cipher.ENCRYPT_MODE, text);
  }

  /**
   * Entschlüsselt einen mit encrypt verschlüsselten Wert
   */
  public static String decrypt(String crypted) throws Exception
  {
    return crypt(false, Cipher.DECRYPT_MODE, crypted);
  }

  /**
   * Prüfteil einer Seriennummer der Form id-nr-Prüfteil
   */
  public static String createChecker(String id, String nr)
  {
    try
    {
      byte[] hash = MessageDigest.getInstance("SHA-1").digest((id + "-" + nr).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
      return Util.bytesToString(Arrays.copyOf(hash, 2));
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public static void loadSerial(String serial)
  {
    serial_ = serial;
  }

  public static String getSerial()
  {
    return serial_;
  }
}

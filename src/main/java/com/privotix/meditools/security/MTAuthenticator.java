/*
 * Manages logins, privilege levels and module permissions through static state shared by the whole
 * application. Logins are checked by comparing encryptLight of the typed password with the value
 * from Database.getPass. A privilege is stored as encryptLight of the code wrapped around the user
 * name, and it is read back by recomputing that value for each known level. Module permission keys
 * sit in one static list: loadPermissions fills it according to the license checks, addPermission
 * adds keys from encrypted key strings, and testPermission looks them up. The current user name is
 * module state set by setCurrentUser, and getCurrentPriv resolves it under the application's
 * process lock.
 */
package com.privotix.meditools.security;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.database.DatabaseException;
import com.privotix.security.Authenticator;
import com.privotix.utilities.ProgressModel;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.util.ArrayList;

public class MTAuthenticator extends Authenticator
{
  /**
   * Privilege codes; setPriv stores only USER and ADMIN, and getPriv returns UNDEF when neither
   * stored form matches.
   */
  public static final int UNDEF              = 0;
  public static final int USER               = 1;
  public static final int ADMIN              = 2;

  /**
   * Empty means nobody is logged in, and getPriv returns 0 for that case.
   */
  protected static String currentUser_       = "";

  public static final String DBKEY_PERMISSIONS = "permissions";

  /**
   * These first texts are overwritten by fillStaticStrings, so its keys are the ones shown once it
   * has run.
   */
  public static String[] privDisplay = { Messages.getString("MTAuthenticator.0000"), Messages.getString("MTAuthenticator.0001"), Messages.getString("MTAuthenticator.0002") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  /**
   * Stays null until fillStaticStrings has been called.
   */
  public static String PERM_IDENTIFICATOR;

  // Liste aller aktuellen Berechtigungen
  private static ArrayList<String> permissions_ = new ArrayList<String>();
  
  public static void fillStaticStrings()
  {
    privDisplay[0] = Messages.getString("MTAuthenticator.0003"); //$NON-NLS-1$
    privDisplay[1] = Messages.getString("MTAuthenticator.0004"); //$NON-NLS-1$
    privDisplay[2] = Messages.getString("MTAuthenticator.0005"); //$NON-NLS-1$
    
    PERM_IDENTIFICATOR = Messages.getString("MTAuthenticator.0006"); //$NON-NLS-1$
  }
  
  /**
   * A single lazily created SHA1 instance shared by all callers of the digester methods below, so
   * its running state is shared as well.
   */
  private static MessageDigest digester_ = null;

  /**
   * Creates the instance on first use. If SHA1 is unavailable, the trace is printed and null is
   * returned, so the callers below would fail on that null.
   */
  public static synchronized MessageDigest getDigester()
  {
    try
    {
      if (digester_ == null)
      {
        digester_ = MessageDigest.getInstance("SHA1"); //$NON-NLS-1$
      }
    }
    catch (NoSuchAlgorithmException ex)
    {
      ex.printStackTrace();
    }
    return digester_;
  }

  public static synchronized void resetDigester()
  {
    getDigester().reset();
  }

  public static synchronized void updateDigester(byte[] buffer)
  {
    getDigester().update(buffer);
  }

  /**
   * MessageDigest.digest() also resets the instance, so a new hash can start with updateDigester
   * without calling resetDigester.
   */
  public static synchronized byte[] digest()
  {
    return getDigester().digest();
  }

  public static void addUser(String name, String password,
      int priv, String id)
  {
    // The user row is created first so that setPriv has a user to write the privilege for.
    Database.createUser(name, password, id);
    setPriv(name, priv);
  }

  /**
   * Vergleicht das eingegebene Passwort mit dem in der Datenbank
   * gespeicherten Passwort des Users.
   * 
   * @param dbConnection
   * @param name
   * @param password
   * @return true, wenn der Login korrekt ist
   */
  public static boolean verifyUser(Connection dbConnection,
      String name, String password)
  {
    // password must be non-null, because length() is called outside the try.
    String pw = password;
    if (pw.length() == 0)
    {
      // An empty input is replaced by EMPTY_PWD before hashing, so it compares against the same
      // substitute value used when the password was stored.
      pw = EMPTY_PWD;
    }
    try
    {
      String passCheck = encryptLight(pw);
      String passSys = ""; //$NON-NLS-1$
      try
      {
        passSys = Database.getPass(dbConnection, name);
      }
      catch (DatabaseException e)
      {
        // An unknown user or a failed lookup is reported as a failed login instead of an error.
        return false;
      }
      return passCheck.equals(passSys);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Any code other than USER or ADMIN (for example UNDEF) is only logged, and the stored privilege
   * stays unchanged.
   */
  public static void setPriv(String name, int privCode)
  {
    if (privCode == ADMIN || privCode == USER)
    {
      try
      {
        // The stored value depends on both code and name. For example, ADMIN for user "op"
        // encrypts "2op2", so copying one user's value to another user does not match in getPriv.
        String priv = encryptLight(privCode + name + privCode);
        Database.setPriv(name, priv);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      System.err.println("Authenticator.setPriv(): Privileg " + privCode + " " //$NON-NLS-1$ //$NON-NLS-2$
          + "unbekannt."); //$NON-NLS-1$
    }
  }

  public static int getPriv(String name)
  {
    // name must be non-null. A lookup failure also yields 0 (UNDEF) through the catch below.
    if (name.equals(""))//Nicht eingeloggter User hat keine Sonderrechte //$NON-NLS-1$
    {
      return 0;
    }
    try
    {
      String priv = Database.getPriv(name);
      return getPriv(name, priv);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * ADMIN is tested before USER. Any stored string matching neither recomputed form, including
   * null, gives UNDEF.
   */
  public static int getPriv(String name, String priv)
  {
    try
    {
      String privCheckAdmin = encryptLight(ADMIN + name + ADMIN);
      if (privCheckAdmin.equals(priv))
      {
        return ADMIN;
      }

      String privCheckUser = encryptLight(USER + name + USER);
      if (privCheckUser.equals(priv))
      {
        return USER;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return UNDEF;
  }

  //---------------------------------- Permission handling -------------------------------
  
  public static ArrayList<String> getPermissions()
  {
    // Returns the live list itself, so changes made by the caller affect testPermission.
    return permissions_;
  }
  
  /**
   * Im Gegensatz zu getPriv() ist dieser Test nicht abhängig vom eingeloggten User!
   * @param key
   * @return true, wenn das Modul freigeschaltet wurde
   */
  public static boolean testPermission(String key)
  {
    // A null or empty key means the feature needs no permission, so it is always allowed.
    if (key == null)
    {
      return true;
    }
    if (key.equals(""))
    {
      return true;
    }
    return permissions_.contains(key);
  }

  public static void changePass(String pass)
  {
    // Stores the password for whoever is current, via encryptPwdLight. With an empty current user
    // the write goes to the user named "".
    Database.setPass(getCurrentUser(), encryptPwdLight(pass));
  }

  public static void setCurrentUser(String user)
  {
    currentUser_ = user;
  }

  public static String getCurrentUser()
  {
    return currentUser_;
  }

  public static int getCurrentPriv()
  {
    // The privilege lookup runs while holding the application's process lock.
    MediTools._processSynchronizer.lock();
    int priv = MTAuthenticator.getPriv(getCurrentUser());
    MediTools._processSynchronizer.unlock();
    return priv;
  }

  public static final String PERMISSION_Arztmitteilung        = "Arztmitteilung";                     //$NON-NLS-1$
  public static final String PERMISSION_OLD_WPP1              = "Warnke Prüfprotokoll Modul 1";       //$NON-NLS-1$
  public static final String PERMISSION_OLD_WPP2              = "Warnke Prüfprotokoll Modul 2";       //$NON-NLS-1$
  public static final String PERMISSION_OLD_WPP3              = "Warnke Prüfprotokoll Modul 3";       //$NON-NLS-1$
  public static final String PERMISSION_OLD_WTT               = "Wahrnehmungs-Trennschärfe-Test";     //$NON-NLS-1$
  public static final String PERMISSION_F066_1                = "F066-1";                             //$NON-NLS-1$
  public static final String PERMISSION_F066_2                = "F066-2";                             //$NON-NLS-1$
  public static final String PERMISSION_F066_3                = "F066-3";                             //$NON-NLS-1$
  public static final String PERMISSION_F066_V                = "F066-V";                             //$NON-NLS-1$
  public static final String PERMISSION_F066_WTT              = "F066-WTT";                           //$NON-NLS-1$
  public static final String PERMISSION_F066_WWTT             = "F066-WWTT";                          //$NON-NLS-1$
  public static final String PERMISSION_F066_CTS              = "F066-CTS";                           //$NON-NLS-1$
  public static final String PERMISSION_F073_1                = "F073-1";                             //$NON-NLS-1$
  public static final String PERMISSION_F073_V                = "F073-V";                             //$NON-NLS-1$
  public static final String PERMISSION_F073_WTT              = "F073-WTT";                           //$NON-NLS-1$
  public static final String PERMISSION_F073_WWTT             = "F073-WWTT";                          //$NON-NLS-1$
  public static final String PERMISSION_F073_CTS              = "F073-CTS";                           //$NON-NLS-1$
  public static final String PERMISSION_BBUH_1                = "BBUH-1";                             //$NON-NLS-1$
  public static final String PERMISSION_FCTS_1                = "FCTS-1";                             //$NON-NLS-1$
  public static final String PERMISSION_EPA_A                 = "EPA-A";                              //$NON-NLS-1$
  public static final String PERMISSION_EPA_B                 = "EPA-B";                              //$NON-NLS-1$
  public static final String PERMISSION_EPA_H                 = "EPA-H";                              //$NON-NLS-1$
  public static final String PERMISSION_EPA_M                 = "EPA-M";                              //$NON-NLS-1$
  public static final String PERMISSION_EPA_S                 = "EPA-S";                              //$NON-NLS-1$
  public static final String PERMISSION_EPA_V                 = "EPA-V";                              //$NON-NLS-1$
  public static final String PERMISSION_EPA_WTT               = "EPA-WTT";                            //$NON-NLS-1$
  public static final String PERMISSION_EPA_WWTT              = "EPA-WWTT";                           //$NON-NLS-1$
  public static final String PERMISSION_ANM                   = "ANM";                                //$NON-NLS-1$
  /**
   * Has 23 entries. F066_CTS, F073_V, F073_WTT, F073_WWTT and F073_CTS are granted by the load
   * methods but are not part of this list.
   */
  public static final String[] PERMISSION_LIST                = { PERMISSION_Arztmitteilung,
                                                                  PERMISSION_F066_1     , PERMISSION_F066_2   ,
                                                                  PERMISSION_F066_3     , PERMISSION_F066_V   , PERMISSION_F066_WTT  , PERMISSION_F066_WWTT ,
                                                                  PERMISSION_F073_1     ,
                                                                  PERMISSION_EPA_A      , PERMISSION_EPA_B    , PERMISSION_EPA_H    , PERMISSION_EPA_M    ,
                                                                  PERMISSION_EPA_S      , PERMISSION_EPA_V    , PERMISSION_EPA_WTT  , PERMISSION_EPA_WWTT ,  PERMISSION_ANM ,
                                                                  PERMISSION_BBUH_1     ,
                                                                  PERMISSION_FCTS_1     ,
                                                                  PERMISSION_OLD_WPP1   , PERMISSION_OLD_WPP2 , PERMISSION_OLD_WPP3 , PERMISSION_OLD_WTT };
  
  /**
   * Basic permissions are always added, and the full-license and HaPa sets are added on top when
   * licensed. Each call appends again, because addInitPermission does not check for duplicates.
   */
  public static void loadPermissions(ProgressModel progress)
      throws Exception
  {
    if (progress != null)
    {
      progress.setProgressLabel(Messages.getString("MTAuthenticator.0007")); //$NON-NLS-1$
    }

    MTAuthenticator.loadBasicPermissions();
    if (LicenseManager.isLicensedFull())
    {
      MTAuthenticator.loadFullLicensePermissions();
    }
    if (LicenseManager.isHaPaLicensed())
    {
      MTAuthenticator.loadHaPaPermissions();
    }

    if (progress != null)
    {
      progress.incProgressStep();
    }
  }
  
  public static void loadBasicPermissions()
  {
    MTAuthenticator.addInitPermission(PERMISSION_Arztmitteilung);
    MTAuthenticator.addInitPermission(PERMISSION_OLD_WPP1);
    MTAuthenticator.addInitPermission(PERMISSION_OLD_WTT);
    MTAuthenticator.addInitPermission(PERMISSION_F066_1);
    MTAuthenticator.addInitPermission(PERMISSION_F066_V);
    MTAuthenticator.addInitPermission(PERMISSION_F066_WTT);
    MTAuthenticator.addInitPermission(PERMISSION_F066_WWTT);
    MTAuthenticator.addInitPermission(PERMISSION_F073_1);
    MTAuthenticator.addInitPermission(PERMISSION_F073_V);
    MTAuthenticator.addInitPermission(PERMISSION_F073_WTT);
    MTAuthenticator.addInitPermission(PERMISSION_F073_WWTT);
    MTAuthenticator.addInitPermission(PERMISSION_ANM);
  }
  
  public static void loadFullLicensePermissions()
  {
    MTAuthenticator.addInitPermission(PERMISSION_F066_CTS);
    MTAuthenticator.addInitPermission(PERMISSION_F073_CTS);
    MTAuthenticator.addInitPermission(PERMISSION_FCTS_1);
    MTAuthenticator.addInitPermission(PERMISSION_BBUH_1);
  }
  
  public static void loadHaPaPermissions()
  {
    MTAuthenticator.addInitPermission(PERMISSION_F066_2);
    MTAuthenticator.addInitPermission(PERMISSION_F066_3);
    MTAuthenticator.addInitPermission(PERMISSION_EPA_A);
    MTAuthenticator.addInitPermission(PERMISSION_EPA_B);
    MTAuthenticator.addInitPermission(PERMISSION_EPA_H);
    MTAuthenticator.addInitPermission(PERMISSION_EPA_M);
    MTAuthenticator.addInitPermission(PERMISSION_EPA_S);
    MTAuthenticator.addInitPermission(PERMISSION_EPA_V);
    MTAuthenticator.addInitPermission(PERMISSION_EPA_WTT);
    MTAuthenticator.addInitPermission(PERMISSION_EPA_WWTT);
    MTAuthenticator.addInitPermission(PERMISSION_OLD_WPP2);
    MTAuthenticator.addInitPermission(PERMISSION_OLD_WPP3);
  }
  
  public static void createEmptyPermissions()
  {
  }
  
  /**
   * The decrypted text must have the form serial#key, with the serial equal to getSerial(). For
   * example, with serial S1, "S1#EPA-A" gives "EPA-A". Only the first '#' splits, so the key may
   * itself contain '#', and a trailing '#' gives an empty key.
   */
  public static String extractPermission(String encryptedKeyString)
      throws IOException
  {
    String keystr = decryptLight(encryptedKeyString);
    int index = keystr.indexOf('#');
    if (index == -1)
    {
      throw new IOException(Messages.getString("MTAuthenticator.0008")); //$NON-NLS-1$
    }
    String ser = keystr.substring(0, index);
    if (!ser.equals(getSerial()))
    {
      throw new IOException(Messages.getString("MTAuthenticator.0009")); //$NON-NLS-1$
    }
    if ((index+1) > keystr.length())
    {
      throw new IOException(Messages.getString("MTAuthenticator.0010")); //$NON-NLS-1$
    }
    return keystr.substring(index+1, keystr.length());
  }
  
  public static void savePermissions()
  {
  }
  
  /**
   * Appends without a duplicate check, unlike addPermission.
   */
  public static void addInitPermission(String pureKey)
  {
    permissions_.add(pureKey);
  }

  /**
   * Failures from decryption or from the serial check are rethrown as IOException with the same
   * message. A key that is already present is ignored.
   */
  public static void addPermission(String encryptedKeyString)
      throws IOException
  {
    try
    {
      String pureKey = extractPermission(encryptedKeyString);
      
      if (permissions_.contains(pureKey))
      {
        return;
      }
      permissions_.add(pureKey);
    }
    catch (Exception e)
    {
      throw new IOException(e.getMessage());
    }
  }
  
  public static void removePermission(String key)
  {
    // ArrayList.remove(Object) removes only the first match, so a key loaded twice stays
    // permitted.
    permissions_.remove(key);
  }
}

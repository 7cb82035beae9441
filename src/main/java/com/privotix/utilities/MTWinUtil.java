/*
 * Gives Java access to a native Windows helper library. The static block loads it when the class
 * initializes, picking the 64-bit or 32-bit build from MediTools._isJVM64. Most methods are native
 * calls for registry access, window checks, service control, shell execution and window messages.
 * The Java helpers build on these: existsRegistryValue scans listRegistryValues, forkShellExecute
 * runs shellExecute on a new thread, and isAdmin inspects the group SIDs of the user running the
 * JVM.
 */
package com.privotix.utilities;

import com.sun.security.auth.module.NTSystem;
import com.privotix.meditools.MediTools;

public class MTWinUtil {

  static {
    // This runs once when the class is initialized, so the library is loaded before any method of
    // the class can run.
    if (MediTools._isJVM64)
      Util.loadLibrary("bin64/mtwinutil"); //$NON-NLS-1$
    else
      Util.loadLibrary("bin/mtwinutil"); //$NON-NLS-1$
  }
  
  public static native String getLogString();

  /* Registry Routines */
  public static final int HKEY_CLASSES_ROOT = 0x80000000;
  /**
   * These values are the Win32 predefined root key handles, which the registry methods take as
   * their key argument. As Java ints they are negative, starting at Integer.MIN_VALUE for
   * 0x80000000.
   */
  public static final int HKEY_CURRENT_USER = 0x80000001;
  public static final int HKEY_LOCAL_MACHINE = 0x80000002;
  public static final int HKEY_USERS = 0x80000003;
  public static final int HKEY_PERFORMANCE_DATA = 0x80000004;
  public static final int HKEY_CURRENT_CONFIG = 0x80000005;
  public static final int HKEY_DYN_DATA = 0x80000006;

  /**
   * This function sets a registry key.
   * 
   * @param key the main key (use HKEY_...)
   * @param path the path to the key
   * @param name the key to be set
   * @param value the value of the key
   * @throws Exception if the value cannot be set
   */
  public static native int setRegistryKey(int key, String path, String name, String value) throws Exception;

  public static native String getRegistryKey(int mainKey, String keyPath, String keyName);

  public static native boolean checkRegistryAccess(int main, String path, String mode);

  public static native String[] listRegistrySubkeys(int key, String path) throws WindowsException;

  public static native String[] listRegistryValues(int key, String path) throws WindowsException;

  /**
   * The match ignores case, and an empty value list gives false. A null name throws only once at
   * least one value is compared, and a WindowsException from the listing passes straight to the
   * caller.
   */
  public static boolean existsRegistryValue(int key, String path, String name) throws WindowsException {
    String[] values = listRegistryValues(key, path);

    for (String v : values) {
      if (name.compareToIgnoreCase(v) == 0)
        return true;
    }

    return false;
  }

  /* Front Window Management */
  public static native boolean isWindowActive(String unicodeClass, String unicodeTitle);

  /** terminate a window */
  public static native int terminateWindow(String unicodeClass, String unicodeTitle);

  /**
   * These follow the Win32 service state codes 1 to 7.
   */
  public static final int SERVICE_STOPPED = 1;
  public static final int SERVICE_START_PENDING = 2;
  public static final int SERVICE_STOP_PENDING = 3;
  public static final int SERVICE_RUNNING = 4;
  public static final int SERVICE_CONTINUE_PENDING = 5;
  public static final int SERVICE_PAUSE_PENDING = 6;
  public static final int SERVICE_PAUSED = 7;

  public static native int startService(String unicodeName);

  public static native int getServiceState(String unicodeName);
  
  public static native int shellExecute(String unicodeOperation, String unicodeFileName, String unicodeDirectory);
  public static native String findExecutable(String unicodeFileName, String unicodeDirectory);
  
  public static boolean isAdmin() {
	  
	  // NTSystem is a JDK internal class for Windows that reports the user running this JVM.
	  NTSystem ntSys = new NTSystem();
	  String[] groups = ntSys.getGroupIDs();
	  
	  // well-known SID of the local Administrators group
	  for (String group : groups) {
		  if (group.equals("S-1-5-32-544"))
			  return true;
	  }
	  
	  return false;
	  

  }
  
  
  /**
   * The method returns at once. The shellExecute result is discarded, and window is passed as its
   * directory argument.
   */
  public static void forkShellExecute(final String operation, final String filename, final String window) {
	  
	  	final String coperation = operation;
	  	final String cfilename = filename;
	  	final String cwindow = window;
	  	
		// The thread is not a daemon, so a slow shellExecute can keep the JVM alive until it
		// returns.
		Thread t = new Thread(new Runnable() {
			public void run() {
				MTWinUtil.shellExecute(coperation, cfilename, cwindow);
			}
		  });  
		
		t.start();
  }
  
  /**
   * 0xFFFF is the Win32 broadcast handle; as the hwnd of postWindowMessage it addresses all
   * top-level windows.
   */
  public  static final int HWND_BROADCAST = 0xFFFF;
  public static native int registerWindowMessage(String message) throws WindowsException;
  public static native void postWindowMessage(int hwnd, int msg, short wParam, int lParam) throws WindowsException;

}

/*
 * Loads a second native Windows library when the class initializes, choosing the 64- or 32-bit
 * build, and exposes its functions as static natives.
 */
package com.privotix.utilities;

import com.privotix.meditools.MediTools;

public class MTWinUtilEx {

  static {
    if (MediTools._isJVM64)
      Util.loadLibrary("bin64/mtwutex"); //$NON-NLS-1$
    else
      Util.loadLibrary("bin/mtwutex"); //$NON-NLS-1$
  }
  
  public static native boolean isEmptyDrive(String path);
  
  public static native void setForegroundWordWindow(String unicodeTitle);
  /**
   * The long handle from getWindowIdentifier is the value that isWindowActive and getFilename
   * take.
   */
  public static native boolean isWindowActive(long window);
  public static native long getWindowIdentifier(String title);
  public static native String getFilename(long window);
  
  public static native String getLogString();
}

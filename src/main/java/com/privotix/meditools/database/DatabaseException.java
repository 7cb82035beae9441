/*
 * Checked exception carrying a numeric database error code, an optional wrapped throwable and a
 * parameter string; its message comes from a fixed table indexed by the code.
 */
package com.privotix.meditools.database;

public class DatabaseException extends Exception 
{
  static final long serialVersionUID = 93478623874456456l;
    private int errorCode_;
    private Throwable previousException_;
    private String paramString_ = "";

    public static final int DBERR_Unspecified = 0;
  public static final int DBERR_InterClientDriverClassNotFound = 1;
  public static final int DBERR_InterClientDriverNotRegistered = 2;
  public static final int DBERR_NoConnectionVerified = 3;
  public static final int DBERR_NoConnectionSQLException = 4;
  public static final int DBERR_NoConnection = 5;
  public static final int DBERR_IBDriverExeIncorrect = 6;
  public static final int DBERR_ICDriverExeIncorrect = 7;
  public static final int DBERR_UserNotFound = 8;
  public static final int DBERR_IBNotInstalled = 9;
  public static final int DBERR_ICNotInstalled = 10;
  public static final int DBERR_DBPasswordCouldNotBeChanged = 11;
  public static final int DBERR_UnknownSystemVersion = 12;
  public static final int DBERR_WrongClientDbId = 13;

    /**
     * Indexed by error code, so entry n must describe DBERR constant n; codes 3, 4 and 5 share one
     * message. A new code needs its message appended here at the matching index.
     */
    private static final String[] msgArray = {
	"Unspecified Exception",
	"InterClient not found in class path",
	"InterClient driver not registered",
	"Unable to establish a connection through the driver manager",
	"Unable to establish a connection through the driver manager",
	"Unable to establish a connection through the driver manager",
	"Interbase executable not found or works not properly",
	"InterbaseClient Server executable not found or works not properly",
	"User not found",
	"Interbase driver not installed",
	"InterServer driver not installed",
	"Database Password could not be changed",
	"System version could not be determined",
	"ClientDB and MDT-DB have wrong uniques IDs"
    };
  
  /**
   * Leaves the parameter string empty.
   */
  public DatabaseException(int errorCode, Throwable previousException)
  {
  	this(errorCode, previousException, "");
  }

  /**
   * The code selects the message before anything is stored. A code below 0 or above 13 makes the
   * table lookup throw ArrayIndexOutOfBoundsException, so the exception is not built. Only the
   * message reaches the superclass, so the wrapped throwable is read through getPreviousException,
   * not getCause.
   */
  public DatabaseException(int errorCode, Throwable previousException, String paramString)
  {
  	super(msgArray[errorCode]);
  	setErrorCode(errorCode);
  	setPreviousException(previousException);
    setParamString(paramString);
  }
  
  public void setErrorCode(int errorCode) { errorCode_ = errorCode;}
  public int getErrorCode() {return errorCode_;}

  public void setParamString(String str) { paramString_ = str; }
  public String getParamString() { return paramString_; }  

  public void setPreviousException(Throwable e){previousException_ = e;}
  public Throwable getPreviousException() {return previousException_;}
}

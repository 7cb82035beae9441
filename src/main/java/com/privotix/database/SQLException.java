package com.privotix.database;

/** Diese Klasse erweitert die klassische SQLException um die Moeglichkeit, gekapselte SQLException-Objekte
 *  zu halten.
 */

public class SQLException extends java.sql.SQLException {
	
	/**
	 * This chain is separate from the JDBC next-exception and cause chains; only getAllMessages
	 * follows it.
	 */
	SQLException nestedException_ = null;
	/**
	 * Stays -1 when a constructor without a code was used.
	 */
	long extendedErrorCode_ = -1;
	
	/**
	 * Standard-Konstruktor
	 *
	 */
	public SQLException() {
		super();
	}
	
	public SQLException(String message) {
		super(message);
	}
	
	/** Extended Konstruktor.
	 * @param message
	 * @param cause
	 */
	public SQLException(String message, Throwable cause) {
		// Only the text of cause goes into the message; the Throwable itself is not kept as the
		// cause.
		super(message+" caused by: "+cause);
	}
	
	
	public SQLException(String message, long code, SQLException nested) {
		// The code is shown in hex, e.g. 255 gives "(Code=0xff)". A negative code such as -1 gives
		// all sixteen digits, "0xffffffffffffffff".
		super(message+" (Code=0x"+Long.toHexString(code)+")");
		extendedErrorCode_ = code;
		nestedException_ = nested;
	}
	
	
	public SQLException(String message, long code) {
		super(message+" (Code=0x"+Long.toHexString(code)+")");
		extendedErrorCode_ = code;
	}
	
	
	public void setNestedException(SQLException e)
	{
		nestedException_ = e;
	}
	
	
	public SQLException getNestedException()
	{
		return nestedException_;
	}
	
	
	public long getExtendedErrorCode()
	{
		return extendedErrorCode_;
	}
	
	
	public String getAllMessages()
	{
		return getAllMessagesIndent(0);
	}
	
	
	/**
	 * num is the nesting depth. Depth 0 has no prefix, depth 1 gets "+--", and depth 2 gets "
	 * +--", one three-space step per further level.
	 */
	public String getAllMessagesIndent(int num)
	{
		int i;
		String str="";
		// Zuerst die Einrueckung entsprechend der Verschachtelungstiefe ausgeben
		if (num > 0)
		{
			for (i=1; i < num; i++)
				str += "   ";
			str += "+--";
		}
		// Dann den eigentlichen Text hinschreiben
		str+=getMessage();
		
		// Falls eine nested exception uebrig ist, diese auch an den Stack anhaengen
		if (nestedException_ != null)
			str+="\n"+nestedException_.getAllMessagesIndent(++num);
		
		return str;
	}
}

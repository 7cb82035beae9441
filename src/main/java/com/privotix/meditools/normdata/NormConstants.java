/*
 * Holds line-parsing constants and device name strings for norm data, plus a reader that splits
 * one text line of a stream into semicolon-separated fields.
 */
package com.privotix.meditools.normdata;

import java.io.IOException;
import java.io.InputStream;

public abstract class NormConstants {
	  public static final char LINE_FEED       = '\n';// '\012'
	  public static final char CARRIAGE_RETURN = '\r';
	  public static final char ENTRY_SEPERATOR = ';';   //..und die Zeileneintragsseparation  

	  public static final String BRAINBOY_A = "Brain-Boy-A";
	  public static final String BRAINBOY_V = "Brain-Boy-V";
	  public static final String RIHOEBOY = "RiHö-Boy";
	  public static final String SOUNDBOY = "Sound-Boy";
	  public static final String SYNCBOY = "Sync-Boy";
	  public static final String BLITZBOY = "Blitz-Boy";
	  public static final String TRIOBOY = "Trio-Boy";
	  public static final String LANGBOY = "Lang-Boy";
	  
	  public static final String GAP = "Gap";
	  
	  /**
	   * Reads bytes one at a time, casting each to a char, until it meets CR, LF or CRLF; for
	   * example 'Gap;12\r\n' yields {"Gap", "12"}. Reaching the end of the stream throws EOF and
	   * drops any partial line.
	   */
	  public synchronized static String[] readLineArray(InputStream in) throws IOException, EOL, EOF
	  {
	   String[] out = null;
	   int      ch         = -1;
	   String   result     = "";
	   while(true)
	    {
	     ch = in.read();
	     if (ch==-1){
	      throw new EOF();
	     }
	     else if(ch == CARRIAGE_RETURN) {
	      // Looks one byte ahead so that CRLF counts as a single terminator; the stream must
	      // support mark and reset.
	      in.mark(1);
	      if (in.read() != LINE_FEED) in.reset(); // if not a line_feed, reset
	     }
	     if (ch == LINE_FEED || ch == CARRIAGE_RETURN)
	      {
	       // String.split drops trailing empty fields, so 'a;;' yields {"a"}.
	       out = result.split(";");
	       break;
	      }
	      result += (char)ch;
	    } // while
	   return out;
	  }
}

/*
 * A Condition that holds when a value equals the configured text once both are trimmed; isTrueOn
 * logs its decision and does not use the document argument.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.documents.Document;
import com.privotix.meditools.utilities.MTUtil;

public class ExactMatch implements Condition
{
	private String value_=null;
		public ExactMatch()
		{
			super();
		}
	

		public ExactMatch(String value)
		{
			value_=value;
		}
		
		
		public void setValue(String value)
		{
			value_=value;
		}

		public String getValue()
		{
			return value_;
		}
	
		public boolean isTrueOn(Object value, Document document)
		{
			// Anything but a String, null included, fails: a Double 1.0 never matches "1.0".
			if (!(value instanceof String))
			{
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "      ExactMatch: value is no string -> return false"); //$NON-NLS-1$
				return false;
			}
			else
			{
				MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "      ExactMatch: return "+value+"=="+value_); //$NON-NLS-1$ //$NON-NLS-2$
				// The comparison is case-sensitive: " ja " matches "ja", but "Ja" does not.
				return value_.trim().equals(((String)value).trim());
			}
		}
	
}

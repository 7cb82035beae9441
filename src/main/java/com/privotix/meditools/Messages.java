package com.privotix.meditools;

import com.privotix.meditools.utilities.ApplProperties;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.privotix.meditools.Messages"; //$NON-NLS-1$

	/**
	 * Loaded for the default locale when the class is loaded. setLocale replaces it for all later
	 * lookups.
	 */
	private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private static Locale _locale;

	private Messages() {
	}

    public static Locale getLocale()
    {
        // Null until setLocale has been called.
        return _locale;
    }

    public static void setLocale(Locale locale)
    {
        _locale = locale;

        // getBundle throws on a null locale, and _locale is already assigned by then.
        RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, _locale);
    }

    public static String getLT5String(String key)
    {
        String lt5Text = "???";

        // An unset property or "a4l" uses the plain key, and "altr" uses key+"b". Any other value
        // returns "???".
        if (ApplProperties.getProperty ("lt5.notation") == null || ApplProperties.getProperty ("lt5.notation").equalsIgnoreCase("a4l"))
        {
            lt5Text = getString(key);
        }
        else if (ApplProperties.getProperty ("lt5.notation").equalsIgnoreCase("altr"))
        {
            lt5Text = getString(key + "b");
        }

        return lt5Text;
    }

    public static String getWordString(String key)
    {
        String officeText = "???";

        // Ids 1, 2 and 3 use key, key+"b" and key+"c", so "x" with id 3 reads "xc". Any other id
        // returns "???".
        switch (MediTools._wordID)
        {
            case 1:
                officeText = getString(key);
                break;

            case 2:
                officeText = getString(key + "b");
                break;

            case 3:
                officeText = getString(key + "c");
                break;
        }

        return officeText;
    }

    public static String getExcelString(String key)
    {
        String officeText = "???";

        switch (MediTools._excelID)
        {
            case 1:
                officeText = getString(key);
                break;

            case 2:
                officeText = getString(key + "b");
                break;

            case 3:
                officeText = getString(key + "c");
                break;
        }

        return officeText;
    }

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key is returned marked, so "title" gives "!title!".
			return '!' + key + '!';
		}
	}

	/**
	 * given a key for a string with place holders with numerical indices equivalent to those in
	 * MessageFormat {such as "file1 has {0} lines and file2 has {1} lines"}, do a format on the
	 * string with the values in params and return the formatted string. If the key is not
	 * available in the resource, "!key!" is returned.
	 */
	public static String format(String key, Object... params) {
		try {
			// MessageFormat rules apply, so single quotes in the resource text escape braces.
			return MessageFormat.format(RESOURCE_BUNDLE.getString(key), params);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

    /*
    C) Extended Methods

    (1) String getString (String key, Locale locale)
    Returns a resource object from the resource bundle for the given Locale and key.
    */

    public static String getString(String key, Locale locale)
    {
        if (locale == null)
            throw new NullPointerException ("getString( " + key + ", locale == null ");

        try
        {
            // Loads a bundle for this call only and leaves the shared bundle unchanged.
            ResourceBundle rb = ResourceBundle.getBundle(BUNDLE_NAME, locale);

		    return rb.getString(key);
		}
        catch (MissingResourceException e)
        {
			return '!' + key + '!';
		}
    }
}

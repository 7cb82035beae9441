/*
 * Resolves localized text from one resource bundle that is held in a static field. Until setLocale
 * is called, that bundle is the one for the JVM default locale and getLocale returns null; after
 * the call, every lookup uses the new bundle. The variant getters choose a key suffix ("b" or "c")
 * from the lt5.notation property or from MediTools' word and excel IDs, then delegate to
 * getString. A missing key never throws: it comes back wrapped in exclamation marks.
 */
package com.privotix.meditools;

import com.privotix.meditools.utilities.ApplProperties;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
    private static final String BUNDLE_NAME = "com.privotix.meditools.Messages"; //$NON-NLS-1$

    /**
     * Not final, because setLocale replaces it and all later lookups read the replacement.
     */
    private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(
            BUNDLE_NAME);

    private static Locale _locale;

    private Messages() {
    }

    public static Locale getLocale () {
        return _locale;
    }

    public static void setLocale (Locale locale) {
        _locale = locale;
        // A null locale fails here with NullPointerException, so _locale is set but the bundle is
        // left unchanged.
        RESOURCE_BUNDLE = ResourceBundle.getBundle (BUNDLE_NAME, _locale);
        System.out.println( "Locale: " + _locale.getLanguage() + ", " + _locale.getCountry() );
    }

    public static String getLT5String ( String key ) {
        String lt5Text = "???";

        // A null value or "a4l" (in any case) uses the key as given, "altr" appends "b", and any
        // other value returns "???".
        if ( ApplProperties.getProperty( "lt5.notation" ) == null ||
                ApplProperties.getProperty( "lt5.notation" ).equalsIgnoreCase( "a4l" ) ) {
            lt5Text = getString( key );
        } else if ( ApplProperties.getProperty( "lt5.notation" ).equalsIgnoreCase( "altr" ) ) {
            lt5Text = getString( key + "b" );
        }

        return lt5Text;
    }

    public static String getWordString ( String key ) {
        String officeText = "???";

        // Example: with _wordID 3, key "X" looks up "Xc". IDs outside 1 to 3 fall to the default
        // branch and return "???".
        switch ( MediTools._wordID ) {
            case 1:
                officeText = getString( key );
                break;
            case 2:
                officeText = getString( key + "b" );
                break;
            case 3:
                officeText = getString( key + "c" );
                break;
            default:
        }

        return officeText;
    }

    public static String getExcelString ( String key ) {
        String officeText = "???";

        switch ( MediTools._excelID ) {
            case 1:
                officeText = getString( key );
                break;
            case 2:
                officeText = getString( key + "b" );
                break;
            case 3:
                officeText = getString( key + "c" );
                break;
            default:
        }

        return officeText;
    }

    public static String getString( String key ) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // Example: a missing key "A.1" yields "!A.1!", so the gap shows up in the UI.
            return '!' + key + '!';
        }
    }

    public static String format( String key, Object ... params ) {
        try {
            // The params fill the {0}, {1} placeholders of the bundle pattern, and only a missing
            // key is caught.
            return MessageFormat.format (RESOURCE_BUNDLE.getString (key), params);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * Loads a bundle for this one call without touching the shared bundle or _locale.
     */
    public static String getString( String key, Locale locale ) {
        if ( locale == null ) {
            throw new NullPointerException ( "getString( " + key + ", locale == null " );
        }
        try {
            return ResourceBundle.getBundle( BUNDLE_NAME, locale ).getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}

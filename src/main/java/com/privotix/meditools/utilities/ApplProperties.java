package com.privotix.meditools.utilities;

import com.privotix.framework.DesktopView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.database.Database;
import com.privotix.meditools.security.MTAuthenticator;
import com.privotix.utilities.MTWinUtil;
import com.privotix.utilities.ProgressModel;
import com.privotix.utilities.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Hashtable;

/**
 * The MediTOOLs settings. They stand in the one property table of
 * com.privotix.utilities.ApplProperties, which the database keeps under METAKEY; this class
 * adds typed access, per-user keys, arrays and the default objects (display/value lists kept
 * under the meta value "defaultbeans").
 */
public class ApplProperties extends com.privotix.utilities.ApplProperties
{
	/** Entity of the meta table that holds the properties. */
	public static final String METAKEY = "properties"; //$NON-NLS-1$

	/** Entity of the meta table that holds the default objects. */
	private static final String DEFAULTBEANS_KEY = "defaultbeans"; //$NON-NLS-1$

	/** Files the help menu and the norm data/auxiliary material commands open, relative to the
	 *  base path, in the folder of the current language; set by fillStaticStrings. */
	public static String HELP_PATH;
	public static String MATERIAL_PATH;
	public static String MATERIAL_AUX_PATH;

	/** Customer data keys that the installation may hold in the registry. */
	private static final String[] CUSTOMER_KEYS = { "main.user", "main.street", "main.zip", "main.city", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		"main.fon", "main.fax", "main.mail", "main.orga", "main.orga.sub", "main.distributor" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	/** Keys that are read without a check, with the value checkAndRepair gives them when missing. */
	private static final String[][] REPAIR_KEYS = {
		{ "games.notation", "bup" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "lt5.notation", "a4l" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "office.ooo.jarVersion", "lo4" }, //$NON-NLS-1$ //$NON-NLS-2$
		{ "main.toolbar.iconsize", Integer.toString(DesktopView.ToolBarIconSize.LARGE.size()) } //$NON-NLS-1$
	};

	@SuppressWarnings("rawtypes")
	private static Hashtable _defaultObjects = new Hashtable();

	public static void fillStaticStrings()
	{
		String dir = "data/" + Language.getDirectory() + "/"; //$NON-NLS-1$ //$NON-NLS-2$
		HELP_PATH = dir + "help/index.html"; //$NON-NLS-1$
		MATERIAL_PATH = dir + "material/normdata.pdf"; //$NON-NLS-1$
		MATERIAL_AUX_PATH = dir + "material/auxiliary.pdf"; //$NON-NLS-1$
	}

	/**
	 * Number of progress steps of loadDefaultbeans.
	 */
	public static int initSteps()
	{
		return 1;
	}

	public static void setProperty(String key, int value)
	{
		setProperty(key, Integer.toString(value));
	}

	public static boolean getBooleanProperty(String key)
	{
		return Boolean.valueOf(getProperty(key)).booleanValue();
	}

	public static void setBooleanProperty(String key, boolean value)
	{
		setProperty(key, Boolean.toString(value));
	}

	/**
	 * Like getProperty, but a missing property gives an empty string.
	 */
	public static String getStringProperty(String key)
	{
		String value = getProperty(key);
		return value == null ? "" : value; //$NON-NLS-1$
	}

	/**
	 * Key of a setting kept per user: key followed by the current user's name.
	 */
	public static String getUserKey(String key)
	{
		return getUserKey(key, null);
	}

	/**
	 * Key of a setting kept per user; a null user name stands for the current user.
	 */
	public static String getUserKey(String key, String userName)
	{
		if (userName == null)
			userName = MTAuthenticator.getCurrentUser();
		return key + "." + userName; //$NON-NLS-1$
	}

	/**
	 * Stores the array as key.count and key.0, key.1, ...
	 */
	public static void setPropertyArray(String key, String[] values)
	{
		removePropertyArray(key);
		setProperty(key + ".count", Integer.toString(values.length)); //$NON-NLS-1$
		for (int i = 0; i < values.length; i++)
			setProperty(key + "." + i, values[i]); //$NON-NLS-1$
	}

	/**
	 * Returns the array stored by setPropertyArray, an empty one if there is none.
	 */
	public static String[] getPropertyArray(String key)
	{
		int count = 0;
		try {
			count = Integer.parseInt(getProperty(key + ".count")); //$NON-NLS-1$
		} catch (NumberFormatException e) {
		}
		String[] values = new String[count];
		for (int i = 0; i < count; i++)
			values[i] = getStringProperty(key + "." + i); //$NON-NLS-1$
		return values;
	}

	public static void removePropertyArray(String key)
	{
		int count = getPropertyArray(key).length;
		for (int i = 0; i < count; i++)
			removeProperty(key + "." + i); //$NON-NLS-1$
		removeProperty(key + ".count"); //$NON-NLS-1$
	}

	/**
	 * Records that a report picture (logo or signature) was changed now.
	 */
	public static void setPictureChangeDateTime()
	{
		setProperty("reportPicture.changeDateTime", Util.isoDateTimeFormat.format(new Date())); //$NON-NLS-1$
	}

	public static String getBgImageName()
	{
		return getStringProperty("main.background.image.fname"); //$NON-NLS-1$
	}

	public static int getBgImageStyle()
	{
		try {
			return Integer.parseInt(getProperty("main.background.image.style")); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Takes the customer data that the installation wrote into the program's registry key.
	 */
	public static void readCustomerDataFromRegistry()
	{
		for (int i = 0; i < CUSTOMER_KEYS.length; i++) {
			String value = MTWinUtil.getRegistryKey(-2147483646, MediTools.REG_ROOT_KEY, CUSTOMER_KEYS[i]);
			if (value != null && value.length() > 0)
				setProperty(CUSTOMER_KEYS[i], value);
		}
	}

	/**
	 * Gives the key its default value if it is missing or empty.
	 */
	public static void repairKey(String key, String defaultValue)
	{
		String value = getProperty(key);
		if (value == null || value.length() == 0)
			setProperty(key, defaultValue);
	}

	/**
	 * Gives the keys that are read without a check their default value where they are missing.
	 */
	public static void checkAndRepair()
	{
		for (int i = 0; i < REPAIR_KEYS.length; i++)
			repairKey(REPAIR_KEYS[i][0], REPAIR_KEYS[i][1]);
	}

	/**
	 * Reads the default objects from the database.
	 */
	@SuppressWarnings("rawtypes")
	public static void loadDefaultbeans(ProgressModel progress) throws Exception
	{
		byte[] bytes = Database.metaValue(DEFAULTBEANS_KEY);
		if (bytes != null && bytes.length > 0)
			_defaultObjects = (Hashtable) MTUtil.loadBean(new ByteArrayInputStream(bytes));
		if (progress != null)
			progress.incProgressStep();
	}

	/**
	 * Writes the default objects back to the database.
	 */
	public static void storeDefaultbeans()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		MTUtil.storeBean(_defaultObjects, bout);
		Database.updateMetaValue(DEFAULTBEANS_KEY, bout.toByteArray());
	}

	@SuppressWarnings("rawtypes")
	public static Hashtable getDefaultObjects()
	{
		return _defaultObjects;
	}

	public static Object getDefaultObject(String key)
	{
		return _defaultObjects.get(key);
	}

	@SuppressWarnings("unchecked")
	public static void setDefaultObject(String key, Object value)
	{
		_defaultObjects.put(key, value);
	}
}

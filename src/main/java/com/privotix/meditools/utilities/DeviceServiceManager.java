package com.privotix.meditools.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.utilities.Util;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import javax.swing.JOptionPane;

/**
 * Service intervals of the devices: for every device (type and number) the date of the last
 * service and the date the next service is wished for. The data is kept in the application
 * properties "serviceInterval.*"; a device id is the type and the number joined by "_".
 */
public class DeviceServiceManager
{
	private static final String BUP_DEVICE_TYPE = "BUP"; //$NON-NLS-1$

	private static final String KEY_IDS = "serviceInterval.deviceIdList"; //$NON-NLS-1$
	private static final String KEY_DEACTIVATED_IDS = "serviceInterval.deactivatedDeviceIdList"; //$NON-NLS-1$
	private static final String KEY_LAST_SERVICE = "serviceInterval.lastServiceDate."; //$NON-NLS-1$
	private static final String KEY_NEXT_SERVICE = "serviceInterval.nextWishedServiceDate."; //$NON-NLS-1$
	private static final String KEY_LAST_MESSAGE = "serviceInterval.lastMessageDate."; //$NON-NLS-1$

	public static String getBupDeviceType()
	{
		return BUP_DEVICE_TYPE;
	}

	public static String getDeviceTypeUserFriendlyName(String deviceType)
	{
		if (BUP_DEVICE_TYPE.equals(deviceType))
			return Messages.getString("DeviceServiceManager.0000"); //$NON-NLS-1$
		return deviceType;
	}

	private static String getDeviceId(String deviceType, String deviceNumber)
	{
		return deviceType + "_" + deviceNumber; //$NON-NLS-1$
	}

	public static String getDeviceTypeFromDeviceId(String deviceId)
	{
		return deviceId.substring(0, deviceId.lastIndexOf('_'));
	}

	public static String getDeviceNumberFromDeviceId(String deviceId)
	{
		return deviceId.substring(deviceId.lastIndexOf('_') + 1);
	}

	public static String[] getAllActivatedDeviceIds()
	{
		return ApplProperties.getPropertyArray(KEY_IDS);
	}

	public static String[] getAllDeactivatedDeviceIds()
	{
		return ApplProperties.getPropertyArray(KEY_DEACTIVATED_IDS);
	}

	public static boolean existsDeviceEntry(String deviceType, String deviceNumber)
	{
		return Arrays.asList(getAllActivatedDeviceIds()).contains(getDeviceId(deviceType, deviceNumber));
	}

	/**
	 * Adds the device to the active devices; a device deactivated before becomes active again.
	 */
	public static void addNewDeviceEntry(String deviceType, String deviceNumber)
	{
		String id = getDeviceId(deviceType, deviceNumber);
		ArrayList<String> ids = new ArrayList<String>(Arrays.asList(getAllActivatedDeviceIds()));
		if (!ids.contains(id)) {
			ids.add(id);
			ApplProperties.setPropertyArray(KEY_IDS, ids.toArray(new String[ids.size()]));
		}
		ArrayList<String> deactivated = new ArrayList<String>(Arrays.asList(getAllDeactivatedDeviceIds()));
		if (deactivated.remove(id))
			ApplProperties.setPropertyArray(KEY_DEACTIVATED_IDS, deactivated.toArray(new String[deactivated.size()]));
	}

	/**
	 * Moves the device from the active to the deactivated devices; no service message is shown for it.
	 */
	public static void deactivate(String deviceType, String deviceNumber)
	{
		String id = getDeviceId(deviceType, deviceNumber);
		ArrayList<String> ids = new ArrayList<String>(Arrays.asList(getAllActivatedDeviceIds()));
		ids.remove(id);
		ApplProperties.setPropertyArray(KEY_IDS, ids.toArray(new String[ids.size()]));
		ArrayList<String> deactivated = new ArrayList<String>(Arrays.asList(getAllDeactivatedDeviceIds()));
		if (!deactivated.contains(id)) {
			deactivated.add(id);
			ApplProperties.setPropertyArray(KEY_DEACTIVATED_IDS, deactivated.toArray(new String[deactivated.size()]));
		}
	}

	private static Calendar getDate(String key) throws ParseException
	{
		String value = ApplProperties.getProperty(key);
		if (value == null || value.length() == 0)
			throw new ParseException(key, 0);
		Calendar date = Calendar.getInstance();
		date.setTime(Util.isoDateFormat.parse(value));
		return date;
	}

	private static void setDate(String key, Calendar date)
	{
		ApplProperties.setProperty(key, Util.isoDateFormat.format(date.getTime()));
	}

	/**
	 * @throws ParseException if no date is stored for the device
	 */
	public static Calendar getLastServiceDate(String deviceType, String deviceNumber) throws ParseException
	{
		return getDate(KEY_LAST_SERVICE + getDeviceId(deviceType, deviceNumber));
	}

	/**
	 * @throws ParseException if no date is stored for the device
	 */
	public static Calendar getNextWishedServiceDate(String deviceType, String deviceNumber) throws ParseException
	{
		return getDate(KEY_NEXT_SERVICE + getDeviceId(deviceType, deviceNumber));
	}

	public static void setNextWishedServiceDate(String deviceType, String deviceNumber, Calendar date)
	{
		setDate(KEY_NEXT_SERVICE + getDeviceId(deviceType, deviceNumber), date);
	}

	/**
	 * Asks the user for the number of a device of the given type.
	 * @param mustEnter whether the question is repeated until a number is entered
	 * @return the number, or null if the user cancelled
	 */
	public static String askUserForDeviceNumber(String deviceType, boolean mustEnter)
	{
		String number;
		do {
			number = MTUtil.showInputDialog(MediTools.getSoleInstance().getView(),
					Messages.getString("DeviceServiceManager.0001") + " " + getDeviceTypeUserFriendlyName(deviceType) + ":", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					Messages.getString("DeviceServiceManager.0002"), ""); //$NON-NLS-1$ //$NON-NLS-2$
			if (number != null)
				number = number.trim();
		} while (mustEnter && (number == null || number.length() == 0));
		if (number == null || number.length() == 0)
			return null;
		return number;
	}

	/**
	 * Registers the device if it is new and takes the date of the last service as read from the
	 * device (if given and newer than the stored one). A new device is wished for service one year
	 * after its last service (or after today).
	 */
	public static void checkServiceInformation(String deviceType, String deviceNumber, Calendar lastServiceDateOnDevice)
	{
		String id = getDeviceId(deviceType, deviceNumber);
		if (!existsDeviceEntry(deviceType, deviceNumber))
			addNewDeviceEntry(deviceType, deviceNumber);
		if (lastServiceDateOnDevice != null) {
			Calendar stored = null;
			try {
				stored = getLastServiceDate(deviceType, deviceNumber);
			} catch (ParseException e) {
			}
			if (stored == null || stored.before(lastServiceDateOnDevice))
				setDate(KEY_LAST_SERVICE + id, lastServiceDateOnDevice);
		}
		if (ApplProperties.getProperty(KEY_NEXT_SERVICE + id) == null) {
			Calendar next = lastServiceDateOnDevice != null ? (Calendar) lastServiceDateOnDevice.clone() : Calendar.getInstance();
			next.add(Calendar.YEAR, 1);
			setNextWishedServiceDate(deviceType, deviceNumber, next);
		}
		try {
			ApplProperties.store();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows, once a day, which active devices are due for service.
	 */
	public static void checkForShowServiceMessage()
	{
		Calendar today = Calendar.getInstance();
		String todayStr = Util.isoDateFormat.format(today.getTime());
		String text = ""; //$NON-NLS-1$
		for (String id : getAllActivatedDeviceIds()) {
			String type = getDeviceTypeFromDeviceId(id);
			String number = getDeviceNumberFromDeviceId(id);
			try {
				if (getNextWishedServiceDate(type, number).after(today)
						|| todayStr.equals(ApplProperties.getProperty(KEY_LAST_MESSAGE + id)))
					continue;
			} catch (ParseException e) {
				continue;
			}
			ApplProperties.setProperty(KEY_LAST_MESSAGE + id, todayStr);
			text += "\n   " + getDeviceTypeUserFriendlyName(type) + " " + number; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (text.length() == 0)
			return;
		MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(), Messages.getString("DeviceServiceManager.0003") + text, //$NON-NLS-1$
				Messages.getString("DeviceServiceManager.0002"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
		try {
			ApplProperties.store();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The line that the file service.dat on the device holds: the device id and the date of the
	 * last service.
	 */
	public static String createServiceFileEntry(String deviceId, Calendar date)
	{
		return deviceId + ";" + Util.isoDateTimeFormat.format(date.getTime()); //$NON-NLS-1$
	}

	/**
	 * The date of the last service from a line written by createServiceFileEntry.
	 */
	public static Calendar getLastServiceDateFromServiceFile(String line) throws ParseException
	{
		String[] parts = line.trim().split(";"); //$NON-NLS-1$
		Calendar date = Calendar.getInstance();
		date.setTime(Util.isoDateTimeFormat.parse(parts[parts.length - 1]));
		return date;
	}
}

package com.privotix.meditools.comm;

/**
 * Fehler bei der Kommunikation mit einem Geraet. Der Typ sagt dem Aufrufer, wie er reagieren
 * soll (z.B. SD-Karten-Fehler: Meldung und erneuter Versuch).
 */
public class DeviceException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int EXCEPTIONTYPE_UNDEFINED = 0;
	public static final int EXCEPTIONTYPE_FATAL_ERROR = 1;
	public static final int EXCEPTIONTYPE_SD_CARD_ERROR = 2;
	public static final int EXCEPTIONTYPE_FILESIZE_ISZERO = 3;
	public static final int EXCEPTIONTYPE_FILESIZE_TOO_LONG = 4;

	private int _exceptionType = EXCEPTIONTYPE_UNDEFINED;

	public DeviceException() {
		super();
	}

	public DeviceException(String message) {
		super(message);
	}

	public DeviceException(String message, int exceptionType) {
		super(message);
		_exceptionType = exceptionType;
	}

	public int getExceptionType() {
		return _exceptionType;
	}
}

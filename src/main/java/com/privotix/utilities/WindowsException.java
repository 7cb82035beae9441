package com.privotix.utilities;

/**
 * Thrown by the native Windows helpers (MTWinUtil) when a Windows function fails,
 * e.g. a registry key that cannot be opened.
 */
public class WindowsException extends Exception {
	private static final long serialVersionUID = 1L;

	public WindowsException(String message) {
		super(message);
	}
}

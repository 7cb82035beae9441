package com.privotix.msword;

/**
 * The word processor does not answer for the moment (e.g. it is busy with a modal dialog); the
 * caller may try again later.
 */
public class ServiceNotAccessibleException extends WordException {

	public ServiceNotAccessibleException() {
		super();
	}

	public ServiceNotAccessibleException(String message) {
		super(message);
	}
}

package com.privotix.msword;

/**
 * The connection to the word processor was lost, e.g. because the user closed the application.
 */
public class OleServerConnectionLostException extends WordException {

	public OleServerConnectionLostException() {
		super();
	}

	public OleServerConnectionLostException(String message) {
		super(message);
	}
}

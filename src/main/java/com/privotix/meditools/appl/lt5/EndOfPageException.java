package com.privotix.meditools.appl.lt5;

/**
 * Beim Drucken ist das Ende der Seite erreicht; der Rest kommt auf die naechste Seite.
 */
public class EndOfPageException extends Exception {

	private static final long serialVersionUID = 1L;

	public EndOfPageException() {
		super();
	}
}

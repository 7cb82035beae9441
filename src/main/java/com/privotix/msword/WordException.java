package com.privotix.msword;

/**
 * Raised by the word processor back ends (WordMT and its subclasses) when an operation on the
 * application or one of its documents fails.
 */
public class WordException extends Exception {

	public WordException() {
		super();
	}

	public WordException(String message) {
		super(message);
	}
}

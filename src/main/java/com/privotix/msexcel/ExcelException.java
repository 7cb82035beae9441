package com.privotix.msexcel;

/**
 * Raised by the spreadsheet back ends (ExcelMT and its subclasses) when an operation fails.
 */
public class ExcelException extends Exception {

	public ExcelException() {
		super();
	}

	public ExcelException(String message) {
		super(message);
	}
}

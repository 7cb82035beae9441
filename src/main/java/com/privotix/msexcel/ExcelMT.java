package com.privotix.msexcel;

import java.io.File;

/**
 * Abstract access to a spreadsheet program (MS Excel, OpenOffice Calc or LibreOffice Calc); the
 * selected one is kept in MediTools._excelCalc.
 */
public abstract class ExcelMT {

	/**
	 * Shows the file in the spreadsheet program and returns when the user has closed it; what the
	 * user saved stands in the file.
	 */
	public abstract void edit(File file) throws ExcelException, InterruptedException;

	/**
	 * Prints the file on the default printer.
	 */
	public abstract void print(File file) throws ExcelException;

	/**
	 * Shows the file in the print preview of the spreadsheet program, which stays open.
	 */
	public abstract void preview(File file) throws ExcelException;
}

package com.privotix.msexcel;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;

/**
 * MS Excel, reached over COM with Jacob (Windows only). It is chosen by MediTools.checkOfficePrograms
 * only when MS Excel is found installed.
 */
public class ExcelJacob extends ExcelMT {

	/** Starts Excel and opens the file; returns the workbook */
	private Dispatch open(ActiveXComponent excel, File file) {
		Dispatch books = excel.getProperty("Workbooks").toDispatch(); //$NON-NLS-1$
		return Dispatch.call(books, "Open", file.getAbsolutePath()).toDispatch(); //$NON-NLS-1$
	}

	@Override
	public void edit(File file) throws ExcelException, InterruptedException {
		try {
			ActiveXComponent excel = new ActiveXComponent("Excel.Application"); //$NON-NLS-1$
			try {
				open(excel, file);
			} catch (RuntimeException ex) {
				excel.invoke("Quit", new Variant[0]); //$NON-NLS-1$
				throw ex;
			}
			excel.setProperty("Visible", new Variant(true)); //$NON-NLS-1$
			// the user closes the workbook or Excel; then no workbook is open any more
			Dispatch books = excel.getProperty("Workbooks").toDispatch(); //$NON-NLS-1$
			while (Dispatch.get(books, "Count").getInt() > 0) //$NON-NLS-1$
				Thread.sleep(500);
			excel.invoke("Quit", new Variant[0]); //$NON-NLS-1$
		} catch (RuntimeException ex) {
			throw new ExcelException(ex.getMessage());
		}
	}

	@Override
	public void print(File file) throws ExcelException {
		try {
			ActiveXComponent excel = new ActiveXComponent("Excel.Application"); //$NON-NLS-1$
			try {
				Dispatch book = open(excel, file);
				Dispatch.call(book, "PrintOut"); //$NON-NLS-1$
				Dispatch.call(book, "Close", new Variant(false)); //$NON-NLS-1$
			} finally {
				excel.invoke("Quit", new Variant[0]); //$NON-NLS-1$
				excel.safeRelease();
			}
		} catch (RuntimeException ex) {
			throw new ExcelException(ex.getMessage());
		}
	}

	@Override
	public void preview(File file) throws ExcelException {
		try {
			ActiveXComponent excel = new ActiveXComponent("Excel.Application"); //$NON-NLS-1$
			Dispatch book;
			try {
				book = open(excel, file);
			} catch (RuntimeException ex) {
				excel.invoke("Quit", new Variant[0]); //$NON-NLS-1$
				throw ex;
			}
			excel.setProperty("Visible", new Variant(true)); //$NON-NLS-1$
			Dispatch.call(book, "PrintPreview"); //$NON-NLS-1$
		} catch (RuntimeException ex) {
			throw new ExcelException(ex.getMessage());
		}
	}
}

package com.privotix.msexcel;

/**
 * Abstract access to a spreadsheet program (MS Excel, OpenOffice Calc or LibreOffice Calc); the
 * selected one is kept in MediTools._excelCalc.
 */
public abstract class ExcelMT {
}

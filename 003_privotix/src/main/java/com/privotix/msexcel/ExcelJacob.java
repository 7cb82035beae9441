package com.privotix.msexcel;

/**
 * MS Excel, reached over COM with Jacob (Windows only). It is chosen by MediTools.checkOfficePrograms
 * only when MS Excel is found installed.
 */
public class ExcelJacob extends ExcelMT {
}

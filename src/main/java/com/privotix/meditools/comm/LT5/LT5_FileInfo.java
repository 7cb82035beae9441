package com.privotix.meditools.comm.LT5;

import java.util.Calendar;

/**
 * Eine Datei auf dem LT5: Name, Groesse in Bytes und, wenn bekannt, Datum.
 */
public class LT5_FileInfo {

	private String _name;

	private long _size;

	private Calendar _date = null;

	public LT5_FileInfo(String name, long size) {
		_name = name;
		_size = size;
	}

	public String getName() {
		return _name;
	}

	public long getSize() {
		return _size;
	}

	public Calendar getDate() {
		return _date;
	}

	public void setDate(Calendar date) {
		_date = date;
	}
}

package com.privotix.meditools.comm.LT5;

import java.util.ArrayList;

/**
 * Ein Verzeichnis auf dem LT5 mit seinen Unterverzeichnissen und Dateien. Der vollstaendige Pfad
 * hat die Form "A:/p/...".
 */
public class LT5_DirInfo {

	private String _name = "";

	private String _completePath = "";

	private ArrayList<LT5_DirInfo> _dirList = new ArrayList<LT5_DirInfo>();

	private ArrayList<LT5_FileInfo> _fileInfo = new ArrayList<LT5_FileInfo>();

	public LT5_DirInfo() {
	}

	public LT5_DirInfo(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public String getCompletePath() {
		return _completePath;
	}

	public void setCompletePath(String completePath) {
		_completePath = completePath;
	}

	public ArrayList<LT5_DirInfo> getDirList() {
		return _dirList;
	}

	public ArrayList<LT5_FileInfo> getFileInfo() {
		return _fileInfo;
	}

	public void add(LT5_DirInfo dirInfo) {
		_dirList.add(dirInfo);
	}

	/**
	 * Liefert das Unterverzeichnis mit diesem Namen oder null.
	 */
	public LT5_DirInfo getDirInfo(String name) {
		for (LT5_DirInfo d : _dirList)
			if (d.getName().equals(name))
				return d;
		return null;
	}

	/**
	 * Leert das Verzeichnis: Name, Pfad, Unterverzeichnisse und Dateien.
	 */
	public void clear() {
		_name = "";
		_completePath = "";
		_dirList.clear();
		_fileInfo.clear();
	}
}

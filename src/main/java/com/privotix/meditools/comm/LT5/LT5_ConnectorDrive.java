package com.privotix.meditools.comm.LT5;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.txappl.DriveDeviceSpec;
import com.privotix.meditools.comm.ConnectorList;
import com.privotix.meditools.comm.DeviceException;
import com.privotix.meditools.comm.DriveConnector;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Ein LT5, das als Laufwerk angeschlossen ist. Das Wurzelverzeichnis des Laufwerks ist "A:/" des
 * Geraets; ein LT5-Laufwerk erkennt man am Verzeichnis "ap" (Programmdaten) in der Wurzel.
 */
public class LT5_ConnectorDrive extends DriveConnector implements LT5_Connector {

	/** Verzeichnis der Programmdaten in der Wurzel eines LT5 */
	static final String LT5_MARKER_DIR = "ap";

	private File _curDir;

	private ArrayList<LT5_FileInfo> _fileInfo = new ArrayList<LT5_FileInfo>();

	private ArrayList<LT5_DirInfo> _dirInfo = new ArrayList<LT5_DirInfo>();

	private int _errorCode = 0;

	public LT5_ConnectorDrive(File root) {
		super(root);
		_curDir = root;
	}

	/**
	 * Die Laufwerke, die ein LT5 sind.
	 */
	public static ConnectorList getConnectorList() {
		ConnectorList list = new ConnectorList();
		for (File root : getDriveRoots()) {
			if (new File(root, LT5_MARKER_DIR).isDirectory())
				list.add(new LT5_ConnectorDrive(root), new DriveDeviceSpec(LT5_Device.class, root.getPath()));
		}
		return list;
	}

	public String getLT5_DeviceName() {
		return Messages.getLT5String("LT5_ConnectorUSB.0001");
	}

	/**
	 * Ein Laufwerk nennt keine Kodierung; LT5_Data liest sie aus dem Kopf jeder Datei und nimmt
	 * ohne Angabe ISO-8859-1.
	 */
	public String getCoding() {
		return "ISO-8859-1";
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public void gotoRoot(int level) throws DeviceException {
		_curDir = _root;
		_fileInfo.clear();
		_dirInfo.clear();
	}

	/**
	 * Wechselt in ein Unterverzeichnis; die Gross-/Kleinschreibung zaehlt wie auf dem Geraet
	 * nicht.
	 */
	public void cd(String dirName, int level) throws DeviceException {
		File dir = findChild(_curDir, dirName);
		if (dir == null || !dir.isDirectory()) {
			_errorCode = -1;
			throw new DeviceException(_curDir.getPath() + "/" + dirName);
		}
		_errorCode = 0;
		_curDir = dir;
		_fileInfo.clear();
		_dirInfo.clear();
	}

	public void ls(int level) throws DeviceException {
		File[] files = _curDir.listFiles();
		if (files == null) {
			_errorCode = -1;
			throw new DeviceException(_curDir.getPath());
		}
		_errorCode = 0;
		_fileInfo.clear();
		_dirInfo.clear();
		for (File f : files) {
			if (f.isFile()) {
				LT5_FileInfo fi = new LT5_FileInfo(f.getName(), f.length());
				Calendar date = Calendar.getInstance();
				date.setTimeInMillis(f.lastModified());
				fi.setDate(date);
				_fileInfo.add(fi);
			} else if (f.isDirectory()) {
				LT5_DirInfo di = new LT5_DirInfo(f.getName());
				di.setCompletePath(f.getPath());
				_dirInfo.add(di);
			}
		}
	}

	public LT5_DirInfo[] getCurrentDirectoryList() {
		return _dirInfo.toArray(new LT5_DirInfo[_dirInfo.size()]);
	}

	public LT5_FileInfo[] getCurrentFileInfo() {
		return _fileInfo.toArray(new LT5_FileInfo[_fileInfo.size()]);
	}

	public void rm(String fileName, int level) throws DeviceException {
		File f = findChild(_curDir, fileName);
		if (f == null || !f.delete()) {
			_errorCode = -1;
			throw new DeviceException(_curDir.getPath() + "/" + fileName);
		}
		_errorCode = 0;
	}

	/**
	 * Liest eine Datei; der Pfad ist wie auf dem Geraet ("A:/p/...", "\\p\\..." oder relativ zur
	 * Wurzel).
	 */
	public byte[] receiveFileByPath(String path) throws DeviceException {
		File f = fileByPath(path);
		try {
			byte[] data = Files.readAllBytes(f.toPath());
			_errorCode = 0;
			return data;
		} catch (IOException e) {
			_errorCode = -1;
			throw new DeviceException(e.getMessage());
		}
	}

	/**
	 * Schreibt eine Datei; fehlende Verzeichnisse auf dem Weg werden angelegt.
	 */
	public void writeFileByPath(String path, byte[] data) throws DeviceException {
		File f = fileByPath(path);
		try {
			Files.createDirectories(f.getParentFile().toPath());
			Files.write(f.toPath(), data);
			_errorCode = 0;
		} catch (IOException e) {
			_errorCode = -1;
			throw new DeviceException(e.getMessage());
		}
	}

	public void deleteFileByPath(String path) throws DeviceException {
		File f = fileByPath(path);
		if (!f.delete()) {
			_errorCode = -1;
			throw new DeviceException(f.getPath());
		}
		_errorCode = 0;
	}

	/**
	 * Legt ein Unterverzeichnis im aktuellen Verzeichnis an.
	 */
	public void mkdir(String dirName) throws DeviceException {
		File dir = findChild(_curDir, dirName);
		if (dir == null)
			dir = new File(_curDir, dirName);
		if (!dir.isDirectory() && !dir.mkdir()) {
			_errorCode = -1;
			throw new DeviceException(dir.getPath());
		}
		_errorCode = 0;
	}

	private File fileByPath(String path) {
		String p = path.replace('\\', '/');
		if (p.length() > 1 && p.charAt(1) == ':')
			p = p.substring(2);
		File f = _root;
		for (String part : p.split("/")) {
			if (part.length() == 0)
				continue;
			File child = findChild(f, part);
			f = (child != null) ? child : new File(f, part);
		}
		return f;
	}

	private static File findChild(File dir, String name) {
		File[] children = dir.listFiles();
		if (children != null)
			for (File c : children)
				if (c.getName().equalsIgnoreCase(name))
					return c;
		return null;
	}
}

package com.privotix.meditools.comm.LT5;

import com.privotix.meditools.comm.DeviceException;

/**
 * Zugriff auf das Dateisystem eines LT5 (Audio4Lab/AlphaTrainer), ueber USB
 * (LT5_ConnectorUSB) oder als Laufwerk (LT5_ConnectorDrive). Pfade auf dem Geraet beginnen mit
 * "A:/"; level ist die Schachtelungstiefe fuer die Protokollausgabe.
 */
public interface LT5_Connector {

	public String getLT5_DeviceName();

	public String getCoding();

	public int getErrorCode();

	public void gotoRoot(int level) throws DeviceException;

	public void cd(String dirName, int level) throws DeviceException;

	public void ls(int level) throws DeviceException;

	public LT5_FileInfo[] getCurrentFileInfo();

	public LT5_DirInfo[] getCurrentDirectoryList();

	public void rm(String fileName, int level) throws DeviceException;

	public byte[] receiveFileByPath(String path) throws DeviceException;

	public void writeFileByPath(String path, byte[] data) throws DeviceException;

	public void deleteFileByPath(String path) throws DeviceException;

	public void mkdir(String dirName) throws DeviceException;
}

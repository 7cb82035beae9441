/*
 * Lists channel sets and finds MBP files, meaning regular files named "MBP_*.csv".
 */
package com.privotix.meditools.channelsets;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class ChannelSetList extends ArrayList<ChannelSet> {

	private static final long serialVersionUID = 3888822924361820286L;



	public ChannelSetList() {
	}

	/**
	 * listFiles returns null when the path is not a directory or cannot be read.
	 */
	public static File[] getMbpFiles(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles(new FileFilter() {

			public boolean accept(File pathname) {
				return isMbpFile(pathname);
			}
		});
		return files;
	}

	public void addMbpFile(File file) {
		if (!isMbpFile(file)) {
			return;
		}
	}

	private static boolean isMbpFile(File file) {
		if (file.isFile()) {
			if (file.getName().startsWith("MBP_")) {
				if (file.getName().endsWith(".csv")) {
					return true;
				}
			}
		}
		return false;
	}

}

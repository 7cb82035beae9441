package com.privotix.utilities;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for JFileChooser: shows directories and the files with one of the given
 * extensions (compared without regard to case).
 */
public class ExtensionFileFilter extends FileFilter {
	private String[] extensions_;
	private String description_;

	public ExtensionFileFilter(String extension, String description) {
		this(new String[] { extension }, description);
	}

	public ExtensionFileFilter(String[] extensions, String description) {
		extensions_ = extensions;
		description_ = description;
	}

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String ext = Util.getExtension(f);
		for (int i = 0; i < extensions_.length; i++) {
			if (ext.equalsIgnoreCase(extensions_[i])) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		return description_;
	}
}

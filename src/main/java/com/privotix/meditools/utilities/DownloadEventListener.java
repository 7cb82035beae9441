/*
 * Listener callbacks fired when one download, or every pending download, becomes ready.
 */
package com.privotix.meditools.utilities;

import java.util.EventListener;

public interface DownloadEventListener extends EventListener {
	public void downloadReady(DownloadEvent event);
	
	public void allPendingDownloadsReady(DownloadEvent event);
}

/*
 * Keeps a queue of file downloads in the parallel property arrays "dlm.source" and
 * "dlm.destination" and works through it one entry at a time, resuming partial files. createView
 * builds the shared view and calls intializeDownload, which takes the first queued entry, asks the
 * server for its length and compares that with any local file. startDownload then streams the
 * missing bytes on a worker thread, sending an HTTP Range request when appending, and reports
 * progress to the view. After a complete transfer finalizeDownload checks for an HTML error page,
 * unpacks ".zip" targets, removes the entry, fires listener events and chains to the next entry.
 */
package com.privotix.meditools.appl;

import com.privotix.framework.abstr.ApplicationModel;
import com.privotix.framework.abstr.ApplicationView;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.ApplProperties;
import com.privotix.meditools.utilities.DownloadEvent;
import com.privotix.meditools.utilities.DownloadEventListener;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Hashtable;

import javax.swing.event.EventListenerList;

@SuppressWarnings("unused")

public class DownloadManagerModel extends ApplicationModel{
	// --------------------------------------------------------------------------------
	// DEFAULT INSTANCE
	// --------------------------------------------------------------------------------

	String _srcDownloadUrl;		// full URL of the file to download
	String _shortSrcDownloadUrl;// e.g. Core master.meditools.zip
	String _destLocalPath;		// e.g. C:\Data\00 - Datenbestand\_test\Core master.meditools.zip
	String _shortDestLocalPath;	// e.g. Core master.meditools.zip
	
	/**
	 * Set when the queue is empty or the local file already holds the server's byte count;
	 * startDownload returns at once while it is true.
	 */
	boolean _isDownloadFinished = false;
	boolean _doOpenViewAnyway = false;	// for initialization : open view even if no more downloads
	
	/**
	 * Static and set only in createView; every model method writes to it, so createView must run
	 * before intializeDownload or startDownload.
	 */
	static DownloadManagerView _view; // Display for the user.
	/**
	 * Bytes already in the local file, counting earlier partial runs; compared with _fileSize to
	 * decide completion and fed to the progress bar.
	 */
	long _downloadedSoFar = 0;
	/**
	 * Length reported by the server in intializeDownload; getContentLengthLong gives -1 when the
	 * server sends no length.
	 */
	long _fileSize = 0;
	/**
	 * Set when initialisation or a transfer fails; getDefaultInstance clears it again.
	 */
	private boolean _isError = false;
	
	private static DownloadManagerModel _defaultInstance;
	/**
	 * Creates the single instance lazily and reuses it afterwards; each call overwrites the
	 * open-anyway flag and clears the error flag, while the URL, paths and byte counts from
	 * earlier calls stay as they were.
	 */
	static public DownloadManagerModel getDefaultInstance (boolean doOpenViewAnyway) {
		if (_defaultInstance == null) {
			_defaultInstance = new DownloadManagerModel();
		}
		_defaultInstance.setDoOpenViewAnyway (doOpenViewAnyway);
		_defaultInstance._isError = false;
		return _defaultInstance;
	}
	

	private DownloadManagerModel() {
		// The base model is bound to the application's sole instance.
		super (MediTools.getSoleInstance());
		System.err.println("DownloadManagerModel 000");
		_ixDownloading = 0;
		
	}
	private void setDoOpenViewAnyway(boolean doOpenViewAnyway) {
		_doOpenViewAnyway = doOpenViewAnyway;
	}
	
	public boolean isError () {
		return _isError;
	}
	
	/** 
	 * Read the first pending download from the properties.
	 */
	public boolean intializeDownload () {
		// Returns false only when the queue is empty; every other path returns true, errors
		// included, so createView keeps the view open to show the message.
		System.err.println("DownloadManagerModel.intializeDownload 000");
		try {
			String[] currentSources 	= ApplProperties.getPropertyArray ("dlm.source");
			String[] currentDests 		= ApplProperties.getPropertyArray ("dlm.destination");
			int size = Math.max(currentDests.length, currentSources.length);
			// Empty queue: the auto-open flag is cleared, the model counts as finished and the
			// per-run file counter restarts.
			if (currentSources == null || currentSources.length <= 0) {
				ApplProperties.setBooleanProperty("dlm.doOpen", false);
				_isDownloadFinished = true;
				_ixDownloading = 0;
				_view.setInfo (Messages.getString("DownloadManagerModel.0003"));
				
				System.err.println("DownloadManagerModel.intializeDownload 015 : No downloads in queue.");
				return false;
			}
			
			// Only index 0 is used; addPendingDownload appends at the end, so entries are served
			// in the order they were added.
			_srcDownloadUrl = currentSources[0];
			// Keeps the text after the last '/', e.g. "files/a.zip" becomes "a.zip".
			_shortSrcDownloadUrl = _srcDownloadUrl.substring(_srcDownloadUrl.lastIndexOf('/') + 1, _srcDownloadUrl.length()); 
			_destLocalPath = currentDests[0];
			// Splits only on a backslash, so a destination written with forward slashes is shown
			// in full.
			_shortDestLocalPath = _destLocalPath.substring (_destLocalPath.lastIndexOf('\\') + 1, _destLocalPath.length());
			_isDownloadFinished = false;
			System.err.println("DownloadManagerModel.intializeDownload 010 : " + "\n   from " + _srcDownloadUrl + "\n   to " + _destLocalPath);
	
			// Placeholders are the short file name and the number of queued entries.
			_view.setInfo (MessageFormat.format (
					  Messages.getString("DownloadManagerModel.0001")
					+ "\n\n"
					+ Messages.getString ("DownloadManagerModel.0002"),
					  _shortSrcDownloadUrl, currentSources.length));
			File fileToCheck = new File (_destLocalPath);
			URL url = new URL(_srcDownloadUrl);
			_downloadedSoFar = 0;
			_fileSize = 0;
			
			// Zunächst Dateigröße auf dem Server ermitteln
			URLConnection urlconnection = url.openConnection();
			urlconnection.connect();
			_fileSize = urlconnection.getContentLengthLong();
			if (urlconnection instanceof HttpURLConnection) {
				((HttpURLConnection) urlconnection).disconnect();
			}
			System.err.println("DownloadManagerModel.intializeDownload 020 : File size on Server : " + _fileSize);

			// Überprüfen, ob Datei lokal existiert und dort schon Teile enthalten sind.
			if (fileToCheck.exists()) {
				// A partial file left by an earlier run counts as already downloaded.
				_downloadedSoFar = fileToCheck.length();
				System.err.println("DownloadManagerModel.intializeDownload 030 : " + "File exists, size :   " + _downloadedSoFar);
				// When the file is complete, the entry is dropped and the next one is prepared by
				// a recursive call whose result is ignored; if nothing is left, control falls
				// through with _isDownloadFinished true, so no progress text is shown and
				// startDownload does nothing.
				if (_downloadedSoFar >= _fileSize) {	// Download bereits beendet
					System.err.println("DownloadManagerModel.intializeDownload 100 : " + "Download already completed.");
					_isDownloadFinished = true;
					_view.setInfo (MessageFormat.format (
							  Messages.getString("DownloadManagerModel.0004")
							+ "\n\n"
							+ Messages.getString ("DownloadManagerModel.0006"),
							_shortSrcDownloadUrl, currentSources.length));
				
					removePendingDownload (_srcDownloadUrl, _destLocalPath); // Jetzt erledigt.
					if (getNbPendingDownloads() > 0) {
						intializeDownload (); // Nächsten ermitteln und anzeigen
						return true;
					}
					// Weitermachen.
				}
			}
			else {
				System.err.println("DownloadManagerModel.intializeDownload 110 : " + "File doesn't exist locally");
			}
			
			// Downloadinfo anzeigen
			if (!_isDownloadFinished) {
				// Sizes are shown in megabytes: 2,500,000 bytes divided by 1,000,000 gives 2.5.
				_view.setInfo(MessageFormat.format (
							  Messages.getString("DownloadManagerModel.0007")
							+ "\n" + Messages.getString ("DownloadManagerModel.0009")
							+ "\n\n"
							+ Messages.getString ("DownloadManagerModel.0011"),
						_shortSrcDownloadUrl, _downloadedSoFar/1000000D, _fileSize/1000000D, currentSources.length));
				
			}
			
		} catch (Exception e) {
			// An unknown host gets its own message and no stack trace; both branches then mark the
			// error and return true.
			if (e instanceof UnknownHostException) {
				_view.setInfo (MessageFormat.format ( 
						  Messages.getString("DownloadManagerModel.0012")
						+ "\n\n"
						+ Messages.getString("DownloadManagerModel.0014")
						, _shortSrcDownloadUrl));
			} else {
				_view.setInfo(MessageFormat.format (
						  Messages.getString("DownloadManagerModel.0015")
						+ "\n\n"
						+ Messages.getString("DownloadManagerModel.0017")
						, _shortSrcDownloadUrl));
				System.err.println(MessageFormat.format("DownloadManagerModel.intializeDownload 999 1 : " + "Beim Initialisieren des Downloads {0} ist ein Fehler aufgetreten.", _shortSrcDownloadUrl));
				e.printStackTrace();
				
			}
			
			 _isError = true;
			 return true;	// Keep the view open to show the error
		}
		System.err.println("DownloadManagerModel.intializeDownload 999 9");
		return true;	// Continue
	}
	
	/**
	 * Worker thread of the latest startDownload call; closeApplication interrupts it.
	 */
	Thread _t = null;
	/**
	 * Cleared by closeApplication; volatile so the worker sees the change, which ends the read
	 * loop and stops the finally block from finalizing.
	 */
	volatile boolean _shallRun = true;						// Concurrency mit _t
	/**
	 * Counts the downloads started by this instance; passed to the view as the current step.
	 */
	int _ixDownloading = 0;
	
	/**
	 * Relies on intializeDownload having set the URL, the destination and _fileSize; does the
	 * transfer on a new thread and returns straight away.
	 */
	public void startDownload () {
		System.err.println("DownloadManagerModel.startDownload 000");

		// Nur starten, wenn nicht schon fertig.
		if (_isDownloadFinished) return;
			
		_shallRun = true;
		_t = new Thread(new Runnable() {
			@Override
			public void run () {
				
				BufferedInputStream  inputStream = null;
				BufferedOutputStream outputStream = null;
				boolean failed = false;
				URLConnection urlconnection = null; 
				
		    	try {
					URL url = new URL(_srcDownloadUrl);
			    	 
		             urlconnection = url.openConnection();

		     		File fileToCheck = new File (_destLocalPath);
		     		FileOutputStream FOS = null;
		     		
		     		// The local file is checked again because it may have changed since
		     		// intializeDownload ran.
		     		if (fileToCheck.exists()) {
		     			_downloadedSoFar = fileToCheck.length();
		     			System.err.println("DownloadManagerModel.startDownload 100 : " + "File exists, size = " + _downloadedSoFar);
			     		// This return still passes through the finally block below, which
			     		// finalizes the entry and moves on to the next one.
			     		if (_downloadedSoFar >= _fileSize) {	// Download bereits beendet
							System.err.println("DownloadManagerModel.startDownload 999 1 : " + "Download already completed.");
							return;
			     		}
			     		else {
				     			// Resume after the bytes already present locally
				     			urlconnection.setRequestProperty("Range","bytes=" + _downloadedSoFar + "-");
								// Appending to the file pairs with the Range header; with
								// 3,000,000 bytes on disk the request asks for "bytes=3000000-".
								FOS = new FileOutputStream (fileToCheck, true);		// true => Anhängen der Daten
								outputStream = new BufferedOutputStream(FOS);
			     		}
		     		}
		     		else {
		     			System.err.println("DownloadManagerModel.startDownload 110 : File doesn't exist");
					     // No local file: a new one is created and written from the first byte.
					     FOS = new FileOutputStream (fileToCheck);
						 outputStream = new BufferedOutputStream(FOS);
		     		}

		    		// The Range header must be set before connect, which sends the request.
		    		urlconnection.connect();
		    		// A partial-content answer keeps the appending stream; a plain 200 means the
		    		// body starts at byte 0.
		    		if (_downloadedSoFar > 0 && urlconnection instanceof HttpURLConnection
		    				&& ((HttpURLConnection) urlconnection).getResponseCode() == HttpURLConnection.HTTP_OK) {
		    			// Range not honoured: the whole file is sent, so write it from the start
		    			outputStream.close();
		    			outputStream = new BufferedOutputStream(new FileOutputStream(fileToCheck));
		    			// Reset so progress and the completion test count the full body again.
		    			_downloadedSoFar = 0;
		    		}

		    		inputStream = new BufferedInputStream (urlconnection.getInputStream());
					byte[] buffer = new byte[8192];
		    		int bytesRead;
		    		
		    		// The countdown in ct triggers a progress update about every 1,000,000 bytes
		    		// rather than after every 8 KiB read.
		    		int MaxCount = 1000000;	// Bytes between two progress updates
		    		int ct = MaxCount;
		    		
		    		_view.setInfo(MessageFormat.format (
		    				   Messages.getString("DownloadManagerModel.0018")
		    				 + "\n\n"
		    				 + Messages.getString("DownloadManagerModel.0020")
		    				 , _shortSrcDownloadUrl, getNbPendingDownloads()-1));
		    	
		    		_ixDownloading++;			// Current file
		    		_view.setPendingStep (_ixDownloading);
		    		
		    		_view.setProgressMax(_fileSize);
		    		_view.setProgressStep(_downloadedSoFar);
	
		    		// Counts only the bytes of this session, so the speed estimate ignores bytes
		    		// that were resumed from disk.
		    		long currentDownloadSize = 0;
	    		    Instant startTime, endTime;
	    		    startTime = Instant.now();

		    		// Ends at end of stream, or after the current chunk once _shallRun is cleared.
		    		while ((bytesRead = inputStream.read(buffer)) != -1 && _shallRun) {
		    			outputStream.write(buffer, 0, bytesRead);
		    			_downloadedSoFar += bytesRead;
		    			currentDownloadSize += bytesRead;
	
		    			ct -= bytesRead;
		    			if (ct <= 0) {
		    				endTime = Instant.now();
		    				long duration = ChronoUnit.MILLIS.between(startTime, endTime);
		    				// Milliseconds per byte so far; 2,000,000 bytes in 4,000 ms gives
		    				// 0.002, and 10,000,000 remaining bytes give an estimate of 20,000 ms.
		    				double f = (double)duration / (double)currentDownloadSize;
		    				long remainingTimeInMillis = (long) (f * (_fileSize - _downloadedSoFar));
		    				ct = MaxCount;
		    				_view.setProgressStep(_downloadedSoFar, remainingTimeInMillis);
		    			}
					}
					
					inputStream.close();
					outputStream.flush();
					outputStream.close();
					
					System.err.println("DownloadManagerModel.startDownload 900 9");

				}
				catch (Exception e) {
						
					// Socket errors get a message of their own; all other exceptions share a
					// general one.
					if (e instanceof SocketException) {
						_view.setInfoAndBlock(MessageFormat.format (
								  Messages.getString("DownloadManagerModel.0021")
								+ "\n\n"
								+ Messages.getString("DownloadManagerModel.0022")
								+ "\n" + Messages.getString("DownloadManagerModel.0024")
								, _srcDownloadUrl));
					}
					else  {
						_view.setInfoAndBlock(MessageFormat.format (
								  Messages.getString("DownloadManagerModel.0025")
								+ "\n\n"
								+ Messages.getString("DownloadManagerModel.0026")
								, _srcDownloadUrl));
					}
					System.err.println(MessageFormat.format("DownloadManagerModel.startDownload 900 1 : " + "Beim Download {0} ist ein Fehler aufgetreten. Er kann nicht fortgesetzt werden.", _srcDownloadUrl));
					e.printStackTrace();
					
					// The failed flag keeps the finally block from finalizing a broken transfer.
					_isError = true;
					failed = true;
				}
				finally {
					// Close errors are ignored here; the streams may already be closed by the
					// normal path.
					try { if (inputStream != null) inputStream.close(); } catch (IOException ex) { }
					try { if (outputStream != null) outputStream.close(); } catch (IOException ex) { }
					// Finalizes only a transfer that did not fail, was not cancelled and holds at
					// least the server's byte count; the next entry is then prepared and started
					// from this worker, which starts another thread.
					if (!failed && _shallRun && _downloadedSoFar >= _fileSize) {
						finalizeDownload();
						if (getNbPendingDownloads() > 0) {
							intializeDownload(); startDownload();
						}
						else { 
							// Shown when the queue has been emptied.
							_view.setInfo(Messages.getString("DownloadManagerModel.27"));
						}
					}
				}
					
			}
		});
		_t.start();
	}
		    		
	
	// Handling nach Abschluss des Downloads
	protected void finalizeDownload() {
		// Runs on the worker thread after a complete transfer.
		System.err.println("DownloadManagerModel.finalizeDownload 000");
		// Post activities.
		_view.setProgressStep(_fileSize);
		// Check downloaded file and unzip if dest name ends with ".zip"
		boolean isError = false;
		// Files under 20,000 bytes are read back to see whether the server sent an error page
		// instead of the data.
		if (_fileSize < 20000) {		// Maximale Größe einer "Fehlermeldung"
			String content = new String (Util.readFile(_destLocalPath));
			// The match is case-sensitive and looks only for "HTML"; a hit deletes the file and
			// skips unpacking, yet the entry is still removed and the ready event still fires.
			if (content.contains("HTML")) {
				_view.setInfoAndBlock(MessageFormat.format (
						  Messages.getString("DownloadManagerModel.0029")
						+ "\n\n"
						+ Messages.getString("DownloadManagerModel.0030")
						, _destLocalPath));
				System.err.println("----------------------------------------------------------------------------------------------------------------------------------------"); 
				System.err.println(MessageFormat.format ("Beim Herunterladen von {0} ist ein Fehler aufgetreten:", _destLocalPath));
				System.err.println("---"); 
				System.err.println(content); 
				System.err.println("----------------------------------------------------------------------------------------------------------------------------------------"); 
				isError = true;
				
				// Download löschen
				Util.deleteWithSubdirectories(new File (_destLocalPath));
				
			}
		}
		
		if (!isError) {
			// ".zip" targets are unpacked into the file's own directory, and the archive is
			// deleted after that.
			if (_destLocalPath.endsWith(".zip")) {
				// Unzip
				_view.setInfo(MessageFormat.format (
						  Messages.getString("DownloadManagerModel.0035")
						+ "\n\n"
						+ Messages.getString("DownloadManagerModel.0036")
						, _shortDestLocalPath, getNbPendingDownloads()-1));
				// Unpacking has no measurable progress, so the bar runs indeterminate until the
				// finally block turns that off again.
				_view.setProgressIndeterminate(true);
				_view.setProgressLabel(Messages.getString("DownloadManagerModel.0037"));
				try {
					MTUtil.unzipFile(_destLocalPath, new File(_destLocalPath).getParent());
					
					// ZIP löschen.
					Util.deleteWithSubdirectories(new File (_destLocalPath));
				
				} catch (IOException ex) {	
					// An unpacking failure is reported, but the code then goes on to remove the
					// entry and fire the event as for a success.
					_view.setInfoAndBlock(MessageFormat.format (
							  Messages.getString("DownloadManagerModel.0038")
							+ "\n\n"
							+ Messages.getString("DownloadManagerModel.0039")
							, _destLocalPath));
					System.err.println(MessageFormat.format("Beim Auspacken von {0} ist ein Fehler aufgetreten:", _destLocalPath));
					ex.printStackTrace();
				}
				finally {
					_view.setProgressIndeterminate(false);
				}
			}
		}
		_view.setInfo(MessageFormat.format(
				Messages.getString("DownloadManagerModel.0040")
				+ "\n\n"
				+ Messages.getString("DownloadManagerModel.0042")
				, _shortSrcDownloadUrl, getNbPendingDownloads()-1));
		_view.setProgressLabel(Messages.getString("DownloadManagerModel.0043"));
		// The entry is removed before the events fire, so listeners see the updated queue; the
		// all-ready event fires only when the count reaches zero.
		removePendingDownload (_srcDownloadUrl, _destLocalPath); // Jetzt erledigt.
		fireDownloadReadyEvent(new DownloadEvent (this, _destLocalPath));
		if (getNbPendingDownloads() == 0) {
			fireAllPendingDownloadsReadyEvent (new DownloadEvent (this));
		}
		System.err.println("DownloadManagerModel.finalizeDownload 999");
}
	
	// ---------------------------------------------------------------
	// Override
	// ---------------------------------------------------------------
	@Override
	public void closeApplication() throws PropertyVetoException {
			
		// The base class closes first; then the worker is stopped, and its partial file stays on
		// disk so the next run can resume it.
		super.closeApplication();
		
		// Der Download muss abgebrochen werden.
		_shallRun = false;
		if (_t != null) {
			_t.interrupt();
			_t = null;
		}
	}

	/**
	 * The model holds no unsaved state, so the dirty handling is empty and isDirty always returns
	 * false.
	 */
	@Override
	public void setDirty() {
	}
	@Override
	public void clearDirty() {
	}
	@Override
	public boolean isDirty() {
		return false;
	}
	@Override
	protected Hashtable<String, Boolean> initialMenuCommandList() {
		// No menu commands are registered for this model.
		Hashtable<String, Boolean> enabledCommand = new Hashtable<>();
		return enabledCommand;
	}
	@Override
	public void menuActionPerformed(String menCommand) {
			
	}
	
	@Override // --------------------------------------------
	public ApplicationView createView() {
		// The view is created before intializeDownload because that method writes its messages to
		// _view.
		_view = new DownloadManagerView (this);
		System.err.println("DownloadManagerModel.createView 001");
		// With nothing queued and no forced opening, null is returned and the default instance is
		// dropped, so the next getDefaultInstance creates a fresh one.
		if (!intializeDownload() && !_doOpenViewAnyway) {
			_view = null;		// Keine View öffnen, wenn kein (weiterer) Download ansteht.
			_defaultInstance = null;
		}
		return _view;
	}
	// ---------------------------------------------------------------------------------
	// Management of downloads
	// ---------------------------------------------------------------------------------
		
	public static void addPendingDownload (	String srcDownloadUrl,
												String destLocalPath)
	{
		// Static and works only on the properties, so downloads can be queued without a model or
		// view.
		String[] currentSources 	= ApplProperties.getPropertyArray ("dlm.source");
		String[] currentDests 		= ApplProperties.getPropertyArray ("dlm.destination");
		// One slot more than the current queue, or a single slot when no array is stored yet.
		int newSize = (currentSources == null ? 1 : currentSources.length + 1);
		
			
		String[] newListS = new String[newSize];
		String[] newListD= new String[newSize];
		int ix = 0;
		
		if (currentSources != null) {
			boolean exist = false;
			
			// Durchmustern, ob was hinzu zukommt.
			for (ix = 0; ix < currentSources.length; ix++) {
				// Only an entry with the same source and the same destination counts as a
				// duplicate; the same URL with another target is added.
				if (  currentSources[ix].equals(srcDownloadUrl)) { 
						  if (currentDests[ix].equals(destLocalPath)) { 
								 exist = true; }
				}
			}
			if (exist) {
				// Nichts zu tun.
				return;
			}
			// sonst vorhandene übernehmen
			for (ix = 0; ix < currentSources.length; ix++) {
				newListS[ix] = currentSources[ix];
				newListD[ix] = currentDests[ix];
			}
			ix = currentSources.length;
		}
		
		System.err.println("DownloadManager.addPendingDownload : " + srcDownloadUrl + " --> " + destLocalPath);
		// After copying, ix equals the old length, so the new pair lands in the last slot.
		newListS[ix] = srcDownloadUrl; 	// Neuen am Ende des Arrays hinzufügen.
		newListD[ix] = destLocalPath; 
		
		ApplProperties.removePropertyArray ("dlm.source");
		ApplProperties.removePropertyArray ("dlm.destination");
		ApplProperties.setPropertyArray	("dlm.source", newListS);
		ApplProperties.setPropertyArray ("dlm.destination", newListD);
		// Always true here, since the new arrays hold at least one entry.
		ApplProperties.setBooleanProperty("dlm.doOpen", (newListD.length > 0));
	}
		
	// TODO Prüfe, ob es sinnvoll ist, dass diese Methode public ist
	public int getNbPendingDownloads () {
		// Reads the queue length from the properties on each call, so it reflects additions and
		// removals made elsewhere.
		String[] currentSources  = ApplProperties.getPropertyArray("dlm.source");
			return currentSources.length;
	}
	
	// Removes the given entry from the pending downloads and stores the properties.
	private void removePendingDownload (String srcDownloadUrl, String destLocalPath) {
		// Rebuilds both arrays without the given pair and writes the properties to storage.
		String[] currentSources 	= ApplProperties.getPropertyArray ("dlm.source");
		String[] currentDests 		= ApplProperties.getPropertyArray ("dlm.destination");
		if (currentSources == null || currentSources.length == 0) return;	// Nichts zu tun.
		
		// Assumes exactly one matching entry; the arrays have room for one entry fewer.
		int newSize 	= currentSources.length - 1;
		int ixNew 		= 0;
		int ixCurrent = 0;		
			
		String[] newListS = new String[newSize];
		String[] newListD = new String[newSize];
		
		// Der Eintrag muss gefunden werden, da sonst newSize falsch.
		for (ixCurrent = 0; ixCurrent < currentSources.length; ixCurrent++) {
			// Keeps every entry whose source or destination differs; e.g. removing (a, x) from
			// [a→x, b→y] leaves [b→y].
			if (  !currentSources[ixCurrent].equals(srcDownloadUrl) 
					|| !currentDests  [ixCurrent].equals(destLocalPath)) 
			{ 
				// Übernehmen in die neuen Arrays
				newListS [ixNew] = currentSources [ixCurrent];
				newListD [ixNew] = currentDests   [ixCurrent];
				ixNew++;
			}
		}
		
		ApplProperties.removePropertyArray ("dlm.source");
		ApplProperties.removePropertyArray ("dlm.destination");
		// When nothing remains, the arrays are not written back, so the properties hold no queue
		// arrays at all.
		if (newListD.length > 0) {
			ApplProperties.setPropertyArray	("dlm.source", newListS);
			ApplProperties.setPropertyArray ("dlm.destination", newListD);
		}
		ApplProperties.setBooleanProperty("dlm.doOpen", (newListD.length > 0));
		try {
			// Storing makes the shortened queue last across restarts; a failure is only printed.
			ApplProperties.store();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
	// -----------------------------------------------------------
	// DownloadEvent, DownloadEventListener, Methods add...
	// -----------------------------------------------------------
	protected static EventListenerList _listenerList = new EventListenerList();
	
	/**
	 * Listeners are static and shared by all instances, so they can be registered before any model
	 * exists.
	 */
	public static void addDownloadEventListener (DownloadEventListener listener) {
		_listenerList.add(DownloadEventListener.class, listener);
	}
	public static void removeDownloadEventListener (DownloadEventListener listener) {
		_listenerList.remove (DownloadEventListener.class, listener);
	}

	/**
	 * Calls downloadReady on the registered DownloadEventListener entries; the event carries the
	 * destination path of the finished file.
	 */
	void fireDownloadReadyEvent (DownloadEvent evt) {
		Object[] listeners = _listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i++) {
			if ( listeners[i] == DownloadEventListener.class) {
				((DownloadEventListener)listeners[i+1]).downloadReady(evt);
			}
		}
	}

	/**
	 * The listener list holds class and listener in pairs, so the loop steps by two and reads the
	 * listener at i+1.
	 */
	void fireAllPendingDownloadsReadyEvent (DownloadEvent evt) {
		Object[] listeners = _listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i += 2) {
			if ( listeners[i] == DownloadEventListener.class) {
				((DownloadEventListener)listeners[i+1]).allPendingDownloadsReady(evt);
			}
		}
	}
}

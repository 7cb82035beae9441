/*
 * Wraps one Word document driven through a WordMT writer, forwarding each operation together with
 * the stored dispatch id. The id is -1 unless given, and open() replaces it with the id the writer
 * returns. The cached filename is refreshed from the writer when it can be. waitOnFinish polls the
 * writer until the document is inactive; a helper thread or waitOnFinishAbort can end the wait
 * with an exception.
 */
package com.privotix.msword;

import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.io.File;
import java.io.IOException;

public class OleWordDocument {
    protected String filename_ = null;
    /**
     * Polling period in milliseconds, used both for sleeping between polls and as the step the
     * monitor thread counts elapsed outage time with.
     */
    protected long INTERVALL = 100;

    protected long dispatchId_;
    /**
     * Set by the monitor thread or waitOnFinishAbort from other threads and read by the waiting
     * loop, hence volatile.
     */
    protected volatile boolean aborted_ = false;
    protected WordMT _writer = null;

    /**
     * True while the writer reports the document active; reset to true at each waitOnFinish start.
     */
    volatile boolean waiting_ = true;
    /**
     * True while a monitor thread is timing a service outage; clearing it makes that thread stop
     * without aborting.
     */
    volatile boolean monitorMaxIntervall_ = false;
    /**
     * Incremented per monitor thread, so an older thread still sleeping cannot abort or reset
     * flags belonging to a newer outage.
     */
    private volatile int monitorGeneration_ = 0;

    protected OleWordDocument(){}

    public OleWordDocument(File file, WordMT writer) {
        this(Util.getCanonicalPathSafe(file), writer);
    }

    public OleWordDocument(String filename, WordMT writer) {
        this(-1, filename, writer);
    }

    public OleWordDocument(long dispatchId, String filename, WordMT writer) {
        dispatchId_ = dispatchId;
        // Filenames are stored with the system's separator, so on Windows "C:/a/b.doc" becomes
        // "C:\a\b.doc"; a null filename throws a NullPointerException here.
        filename_ = filename.replace('/', File.separatorChar);
        _writer = writer;
    }

    /**
     * Any Throwable or null from the writer leaves the cached name, so this still returns the last
     * known name after the document closes.
     */
    public File getFilename() {
        String tempResult = null;
        try {
            tempResult = _writer.getFilename(dispatchId_);
        } catch (Throwable e) {// do nothing here
        }
        if (tempResult != null)
            filename_ = tempResult;
        return Util.getCanonicalFileSafe(filename_);
    }

    /**
     * Documents built without a dispatch id need this before the other calls, which otherwise pass
     * -1.
     */
    public synchronized void open() throws WordException, IOException {
        dispatchId_ = _writer.primOpenDocument(filename_);
    }
    public synchronized void unprotect() throws WordException {
        _writer.unprotect(dispatchId_);
    }
    public synchronized void protect(long type) throws WordException {
        _writer.protect(dispatchId_, type);
    }
    public synchronized long getProtectionType() throws WordException {
        return _writer.getProtectionType(dispatchId_);
    }

    public synchronized void saveAs(File filename) throws WordException {
        saveAs(Util.getCanonicalPathSafe(filename));
    }
    public synchronized void saveAs(String filename) throws WordException {
        _writer.saveAs(dispatchId_, filename);
    }

    public synchronized void save() throws WordException {
        _writer.save(dispatchId_);
    }

    public synchronized void replaceBookmark(String bookmark, String wantedValue) throws WordException {
        _writer.replaceBookmark(dispatchId_, bookmark, wantedValue);
    }
    public void gotoBookmark(String name) throws WordException {
        _writer.gotoBookmark(dispatchId_, name);
    }
    public void deleteBookmark(String name) throws WordException {
        _writer.deleteBookmark(dispatchId_, name);
    }
    public void createBookmark(String name, String table) throws WordException {
        _writer.createBookmark(dispatchId_, name, table);
    }
    public void setFontBold(boolean bold) throws WordException {
        _writer.setFontBold(dispatchId_, bold);
    }
    public void setFontItalic(boolean italic) throws WordException {
        _writer.setFontItalic(dispatchId_, italic);
    }
    public void insertText(String text) throws WordException {
        _writer.insertText(dispatchId_, text);
    }
    public void insertParagraph() throws WordException {
        _writer.insertParagraph(dispatchId_);
    }
    public synchronized String[] getBookmarks() throws WordException {
        return _writer.getBookmarks(dispatchId_);
    }

    public void replaceBookmarkWithPicture(String bookmark, String wantedImageFileName,
            String underline, double wantedLeftInCentimeters, double wantedTopInCentimeters,
            double wantedWidthInCentimeters, double wantedHeightInCentimeters) throws WordException {
        _writer.replaceBookmarkWithPicture(
                dispatchId_,
                bookmark,
                wantedImageFileName,
                underline,
                wantedLeftInCentimeters,
                wantedTopInCentimeters,
                wantedWidthInCentimeters,
                wantedHeightInCentimeters);
    }

    public synchronized void print(boolean background) throws WordException {
        _writer.print(dispatchId_, background);
    }
    public synchronized void printPreview() throws WordException {
        _writer.preview(dispatchId_);
    }

    /**
     * Holds this object's lock for the whole wait, blocking the other synchronized methods;
     * waitOnFinishAbort is unsynchronized so it can still run.
     */
    public synchronized void waitOnFinish(final long waitTimeWhenServiceUnaccessibleMs)
            throws WordException {
        waiting_ = true;
        // Clears an earlier abort, so a waitOnFinishAbort call made before this method starts has
        // no effect.
        aborted_ = false;
        MTUtil.logprint(11, "waitForFinish 000 : " + dispatchId_);
        while (waiting_ && ! aborted_) {
            try {
                try {
                    Thread.sleep(INTERVALL);
                } catch (Exception e) {
                }
                MTUtil.logprint(11, "waitForFinish 100 : "
                        + dispatchId_ + "   -   " + System.currentTimeMillis() + "ms " + "");
                // A false result ends the loop normally.
                waiting_ = _writer.isDocumentActive(dispatchId_);
                if (waiting_)
                    getFilename();
                // A successful poll ends any outage timing, letting a running monitor thread exit
                // without aborting.
                monitorMaxIntervall_ = false;
            } catch (ServiceNotAccessibleException ex) {
                waiting_ = true;
                if (! monitorMaxIntervall_) {
                    monitorMaxIntervall_ = true;
                    // Only one monitor runs per outage because the flag is set before the thread
                    // starts.
                    final int generation = ++monitorGeneration_;
                    // aborts the wait if the service stays unreachable for the given time
                    Thread t = new Thread(new Runnable() {
                        public void run() {
                            // With a 1000 ms limit the thread sleeps about ten 100 ms intervals,
                            // leaving early if a poll succeeds or a newer generation starts.
                            for (long count = 0; count < waitTimeWhenServiceUnaccessibleMs
                                    && monitorMaxIntervall_ && generation == monitorGeneration_;
                                    count += INTERVALL) {
                                try {
                                    Thread.sleep(INTERVALL);
                                } catch (Exception e) {
                                }
                            }
                            if (generation == monitorGeneration_) {
                                // Aborts only if the outage is still unresolved after the full
                                // limit.
                                if (waiting_ && monitorMaxIntervall_) {
                                    aborted_ = true;
                                }
                                monitorMaxIntervall_ = false;
                            }
                        }
                    });
                    t.start();
                }
            } catch (OleServerConnectionLostException ex) {
                // A lost connection is treated as the document being finished: the loop ends
                // without an exception.
                System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
                waiting_ = false;
                monitorMaxIntervall_ = false;
            } catch (WordException ex) {
                System.err.println(ex.getClass().getName() + ": " + ex.getMessage());
                waiting_ = false;
                monitorMaxIntervall_ = false;
                // Any other WordException stops waiting and propagates to the caller.
                throw ex;
            }
        }
        // Both the timeout and an explicit abort end here with this exception.
        if (aborted_) {
            throw new ServiceNotAccessibleException(
                    Messages.getString("OleWordDocument.0000") + " " +
                    Messages.getWordString("OleWordDocument.0001") + " " +
                    Messages.getString("OleWordDocument.0002"));
        }
    }
    /**
     * The loop notices the flag only after its current sleep and poll finish, up to one interval
     * later.
     */
    public void waitOnFinishAbort() {
        aborted_ = true;
    }
}

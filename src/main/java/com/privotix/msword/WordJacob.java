/*
 * Drives Microsoft Word over COM through the JACOB bridge, keeping one Word application reference
 * in static fields that every WordJacob instance shares. initialize must run first: it connects to
 * Word with up to five attempts and checks that Word can open a scratch file. Each document is
 * identified by a long id, which is the numeric value of its Dispatch pointer. getDocument turns
 * an id back into a Dispatch by scanning Word's Documents collection. Bookmark methods share a
 * cached Bookmarks collection, and most text operations act on Word's application-wide Selection,
 * so selecting a bookmark must come before typing into it. close or uninitialize release the
 * shared reference.
 */
package com.privotix.msword;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.DispatchEvents;
import com.jacob.com.JacobReleaseInfo;
import com.jacob.com.Variant;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.utilities.Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements WordMT's document primitives on top of the static Word reference below; the
 * per-instance lock of synchronized instance methods and the class lock of the static synchronized
 * helpers are different monitors.
 */
public class WordJacob extends WordMT {

    /**
     * Shared Variant booleans passed as the positional true/false arguments of the COM calls
     * below, created once and reused.
     */
    private static final Variant _vTrue = Variant.VT_TRUE;

    private static final Variant _vFalse = Variant.VT_FALSE;

    /**
     * Static and volatile, so all instances and threads see the same Word process; null means not
     * connected, and it is changed only by initialize, uninitialize, close and eventHandlerQuit.
     */
    private static volatile ActiveXComponent _wordApp = null;

    // MS-Word application object, statically obtained or created.

    private static volatile boolean _isNewWordInstance = true;

    // If true, WordMT created its own instance of MS-Word.
    // If false, WordMT used an already running instance.

    private static volatile double _version = 0.0;

    // MS-Word version

    private volatile static Dispatch _bookmarks = null;

    /**
     * Drops the shared reference without calling Word, so isActive reports false afterwards and
     * the next initialize connects again.
     */
    public synchronized void eventHandlerQuit() {
        _wordApp = null;
        System.err.println("eventHandlerQuit");
    }

    /**
     * Resolves an id from primCreateDocument, primOpenDocument or primOpenTemplate by walking
     * Documents and comparing each entry's m_pDispatch with the id. It returns null when Word is
     * not connected, when no document matches (for example after closeDocument), or when any COM
     * call throws. Callers then pass that null on to Dispatch calls.
     */
    private static synchronized Dispatch getDocument(final long id) {
        MTUtil.logprint(11, "WordJacob.getDocument 000 : " + id);
        if (_wordApp != null) {
            MTUtil.logprint(11, "WordJacob.getDocument 010 : " + id);
            int nbDocs = 0;
            Dispatch documents = null;
            Dispatch doc = null;
            try {
                MTUtil.logprint(11, "WordJacob.getDocument 020 : " + id);
                documents = _wordApp.getProperty("Documents").toDispatch();
                if (documents != null) {
                    MTUtil.logprint(11, "WordJacob.getDocument 030 : " + id);
                    nbDocs = Dispatch.get(documents, "Count").getInt();
                    MTUtil.logprint(11,
                            "WordJacob.getDocument 031 : " + id + " nbDocs = " + nbDocs);
                    for (int ixDoc = 0; ixDoc < nbDocs; ixDoc++) {
                        MTUtil.logprint(11, "WordJacob.getDocument 040 : " + id);
                        // COM collections are indexed from 1, so loop index 0 asks for Item(1) and
                        // the last pass asks for Item(nbDocs).
                        doc = Dispatch.call(documents, "Item", new Variant(ixDoc + 1)).toDispatch();
                        MTUtil.logprint(11, "WordJacob.getDocument 041 : " + id);
                        if (doc != null) {
                            // The id is the raw pointer value captured when the document was
                            // opened or created, so a match means the same COM object is still in
                            // Documents.
                            if (doc.m_pDispatch == id) {
                                MTUtil.logprint(11, "WordJacob.getDocument 999 1 : " + id + " : return DOC");
                                return doc;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // keine ordentliche (Fehler-)Behandlung erforderlich
            }
        }
        // Reached on a missing match, a disconnected Word, or a swallowed exception; these cases
        // are not told apart.
        MTUtil.logprint(11, "WordJacob.getDocument 999 9 : " + id + " : return NULL");
        return null;
    }

    @Override
    public synchronized void initialize() throws WordException {
        // Starts the retry counter at 0; the overload below counts failed attempts through its
        // level argument.
        initialize(0);
    }

    /**
     * Connects to Word once per JVM. It reads the version, hides Word and turns off its alerts,
     * then loops until Word can open and close an empty temp file. Finally it sets
     * ReplaceSelection and attaches the event sink. On any exception it clears the shared state,
     * waits 500 ms and recurses with level + 1. Levels 0 through 4 give five attempts, and the
     * failure at level 4 throws WordException.
     */
    public synchronized void initialize(final int level) throws WordException {
        System.err.println("WordJacob: Jacob Version = " + JacobReleaseInfo.getBuildVersion() + " " + JacobReleaseInfo.getBuildDate());
        // The cached Bookmarks collection belongs to a document of the previous session, so it is
        // dropped even when Word is already connected.
        _bookmarks = null;
        try {
            // Skipped when a reference already exists; the method then only logs and marks the
            // instance as in use.
            if (_wordApp == null) {

                // This is the (progId of the) application to be used for activation.

                String pid = null;

                pid = "Word.Application";

                if (_wordApp == null) {
                    System.err.println("connect to word");
                    // Creating the component by progId is what starts or attaches the Word
                    // automation server; any failure here goes to the retry path in the catch
                    // block.
                    _wordApp = new ActiveXComponent(pid);
                    _isNewWordInstance = true;
                    System.err.println("done");

                    System.err.println("WordJacob: Open new Instance of Word");
                } else {
                    _isNewWordInstance = false;
                    System.err.println("WordJacob: Connect to running Instance of Word");
                }

                // Obtain Word version

                final String v = _wordApp.getPropertyAsString("Version");
                // Word reports its version as a string such as "16.0", which becomes 16.0; a value
                // that does not parse throws and triggers a retry.
                _version = Double.parseDouble(v);
                System.err.println("WordJacob: Word version = " + _version);

                // Word stays hidden and does not show dialogs while automation runs; setVisible
                // can show it later.
                _wordApp.setProperty("Visible", _vFalse);
                _wordApp.setProperty("DisplayAlerts", _vFalse);

                // Millisecond timestamp used both in the temp directory name and as the prefix of
                // each probe file name.
                String tmpName = Long.toString(new Date().getTime());

                // The directory sits under java.io.tmpdir and is named after the application name
                // plus the timestamp. It is registered for deletion on exit only when this call
                // created it.
                File tempDir = new File(System.getProperty("java.io.tmpdir"), MediTools.getSoleInstance().getApplicationName()
                        + tmpName);

                if (!tempDir.exists()) {
                    if (!tempDir.mkdir()) {
                        throw (new IOException("Verzeichnis " + tempDir + " " + "kann nicht erstellt werden."));
                    }

                    MediTools.addTempFileForDeleteOnExit(tempDir);
                }

                boolean isWordConnected = false;

                int cnt = 0;

                // wait until Word is able to open a temporary file
                while (isWordConnected == false) {
                    try {

                        // Each probe uses a new name, tmpName + cnt + ".txt", so a file left
                        // locked by a failed attempt is not reused. cnt is incremented before
                        // anything can throw, so it counts attempts.
                        File tempFile = new File(tempDir, tmpName + cnt + ".txt");
                        cnt++;
                        MediTools.addTempFileForDeleteOnExit(tempFile);
                        if (!tempFile.exists()) {
                            tempFile.createNewFile();
                        }

                        System.err.println("WordJacob: try to open " + tempFile.getAbsolutePath() + " with Word");

                        // Documents is fetched again on each pass because Word may not have been
                        // ready on earlier passes.
                        final Dispatch documents = _wordApp.getProperty("Documents").toDispatch();

                        Dispatch doc = null;

                        // Both branches issue the same Open call with the quoted path and three
                        // false flags.
                        if (_version > 9.0) {
                            doc = Dispatch.call(documents, "Open", new Variant("\"" + tempFile.getAbsolutePath() + "\""), _vFalse,
                                    _vFalse, _vFalse).toDispatch();
                        } else {
                            doc = Dispatch.call(documents, "Open", new Variant("\"" + tempFile.getAbsolutePath() + "\""), _vFalse,
                                    _vFalse, _vFalse).toDispatch();
                        }

                        // The probe document is closed with false as the save argument; opening
                        // and closing it is the proof that Word is ready.
                        Dispatch.call(doc, "Close", new Variant(false));
                        isWordConnected = true;

                        System.err.println("WordJacob: ... is open");

                    } catch (final Exception e) {

                        // The pause happens only after a failed probe, so a successful first try
                        // costs no delay.
                        Thread.sleep(250);

                    }

                    // With a 250 ms step the limit is reached when cnt is 20, since 20 * 250 =
                    // 5000. Exact equality works because cnt grows by one per pass, so at most 20
                    // probes run before WordException is thrown.
                    if (!isWordConnected && cnt * 250 == 5000) {
                        throw new WordException(Messages.getString("WordJacob.0001"));
                    }
                }

                // **** START: initiale Einstellungen ****

                final Dispatch options = Dispatch.get(_wordApp, "Options").toDispatch();

                // With ReplaceSelection on, TypeText overwrites the current selection.
                // createBookmark, replaceBookmark and replaceBookmarkWithPicture depend on this to
                // replace a selected bookmark's text.
                Dispatch.put(options, "ReplaceSelection", new Variant(true));

                // **** ENDE: initiale Einstellungen ****

                new DispatchEvents(_wordApp, new WordJacobEvent());

                System.err.println("WordJacob: Jacob Version = " + JacobReleaseInfo.getBuildVersion() + " " + JacobReleaseInfo.getBuildDate());
                System.err.println("WordJacob: Word version = " + _version);
                System.err.println("WordJacob: INITIALIZING WAS SUCCESSFULL");
            } else {
                System.err.println("WordJacob: WORD IS ALREADY INITIALIZED");
            }
            // Reached both after a fresh connection and when Word was already initialized.
            setIsInUse(true);
        } catch (final Exception e) {
            System.err.println("WordJacob: ERROR WHILE INITIALIZING");
            e.printStackTrace();
            // Clearing the shared state makes the recursive call below take the full connect path
            // again.
            _wordApp = null;
            _isNewWordInstance = true;
            _bookmarks = null;
            try {
                // Level counts earlier failures; once four retries have also failed, no further
                // attempt is made.
                if (level >= 4) {
                    System.err.println("WordJacob: ALL TRIES FAULTY, THROW EXCEPTION");
                    throw new WordException("Error in initialize(). No connection with MS Word");
                }
                Thread.sleep(500);
                System.err.println("WordJacob: TRY AGAIN");
                // A WordException thrown by a deeper level is not an InterruptedException, so it
                // passes straight up to the original caller.
                initialize(level + 1);
            } catch (final InterruptedException ie) {
                ie.printStackTrace();
                // Restores the interrupt flag that Thread.sleep cleared, then gives up without
                // further retries.
                Thread.currentThread().interrupt();
                throw new WordException("Error in initialize(). No connection with MS Word");
            }
        }
    }

    @Override
    public synchronized void uninitialize() throws WordException {

        // The in-use flag is cleared before Word is touched, so it is false even if Quit fails.
        setIsInUse(false);

        try {
            if (_wordApp != null) {
                if (_isNewWordInstance) {
                    // Word is only quit when _isNewWordInstance says this code started it;
                    // otherwise only the reference is dropped.
                    Dispatch.call(_wordApp, "Quit");
                }
            }
            // If Quit throws, this assignment is skipped and the shared reference stays set.
            _wordApp = null;
        } catch (final Exception e) {
            System.err.println("Perhaps next error is NO real error:");
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void setVisible(final boolean visible) throws WordException {
        // Silently does nothing while Word is not connected; COM errors are printed, not thrown.
        if (_wordApp != null) {
            try {
                _wordApp.setProperty("Visible", new Variant(visible));
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void close(final boolean askForSave) throws WordException {
        // Calling close twice is harmless: the second call only logs.
        if (_wordApp == null) {
            System.err.println("Word.close(): Word is already closed");
            return;
        }
        try {
            if (_isNewWordInstance) {
                // mark the normal template as saved so Word does not ask for it
                Dispatch nt = _wordApp.getProperty("NormalTemplate").toDispatch();
                // Marking the Normal template as saved keeps Word from asking about template
                // changes while it quits.
                Dispatch.put(nt, "Saved", _vTrue);
                // Passes -2 as Quit's save option when askForSave is true and 0 otherwise.
                Dispatch.call(_wordApp, "Quit", new Variant(askForSave ? -2 : 0));
            }
            _wordApp = null;
        } catch (final Exception e) {
            return;
        } finally {
            // The finally block clears the reference on every path, including a failed Quit and
            // the early return in the catch block.
            _wordApp = null;
        }
    }

    /**
     * Returns the FullName of every open document in Documents order. It returns null when the
     * Documents lookup fails, which includes a disconnected Word. An array with trailing nulls
     * comes back if an item read fails partway.
     */
    public synchronized String[] getActiveDocuments() throws WordException {
        String[] nameList = null;
        try {
            final Dispatch documents = _wordApp.getProperty("Documents")
                    .toDispatch();
            final int nbDocs = Dispatch.get(documents, "Count").getInt();
            nameList = new String[nbDocs];
            for (int ixDoc = 0; ixDoc < nbDocs; ixDoc++) {
                final Dispatch doc = Dispatch.call(documents, "Item",
                        new Variant(ixDoc + 1)).toDispatch();
                final String name = Dispatch.get(doc, "FullName").getString();
                nameList[ixDoc] = name;
            }
            return nameList;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return nameList;
    }

    // Query functions.

    @Override
    public synchronized boolean isActive() {
        // Only checks the cached reference; it does not query Word, so a Word closed outside this
        // code counts as active until eventHandlerQuit or close clears it.
        if (_wordApp != null) {
            return true;
        }
        return false;
    }

    /**
     * Adds a blank document and returns its pointer value as the id that getDocument later
     * matches. It is static synchronized, so it locks the class, not the WordJacob instance.
     */
    protected synchronized static long primCreateDocument() throws WordException {
        _bookmarks = null;
        Dispatch doc = null;
        try {
            final Dispatch documents = _wordApp.getProperty("Documents").toDispatch();
            doc = Dispatch.call(documents, "Add").toDispatch();
        } catch (final Exception e) {
            e.printStackTrace();
            throw new WordException("Error in primCreateDocument");
        }
        // The returned long is the only handle callers keep; OleWordDocument stores it for later
        // calls.
        return doc.m_pDispatch;
    }

    /**
     * Opens an existing file, retrying every 500 ms while the attempt count times 500 stays under
     * 10000 ms. That allows 20 attempts, for counts 0 through 19. After the last failure it logs
     * the file's existence and access flags, then throws WordException.
     */
    @Override
    protected synchronized long primOpenDocument(final String path) throws WordException {

        _bookmarks = null;
        Dispatch doc = null;
        int mark = 0;
        boolean success = false;
        int count = 0;
        final int waitTime = 500; // msec
        final int maxCount = 10000; // mSec

        // count advances only after a full sleep, so the 10000 ms budget counts completed waits.
        while (!success && waitTime * count < maxCount) {

            try {
                final Dispatch documents = _wordApp.getProperty("Documents").toDispatch();
                // mark records how far each attempt got for the error log: 10 + 100·count before
                // Open, 20 + 100·count after it, and 30 + 100·count after a failure. The third
                // failure, count 2, logs 210 and then sets 230.
                mark = 10 + count * 100;
                // The path is wrapped in double quotes before it is passed as the file name.
                doc = Dispatch.call(documents, "Open", new Variant("\"" + path + "\""), _vFalse, _vFalse, _vFalse).toDispatch();
                mark = 20 + count * 100;
                // success
                success = true;
            } catch (final Exception e) {
                success = false;

                System.err.println("# # # # #   Error while " + (count + 1) + ". opening of" + path + "; mark " + mark
                        + " # # # # # # # # # # # #");
                e.printStackTrace();
                mark = 30 + count * 100;
                try {
                    Thread.sleep(waitTime);
                    count++;
                } catch (final InterruptedException e1) {
                }
            }
        }
        // The checks below only add detail to the log; whatever they find, the method still
        // throws.
        if (!success) {
            final File file = new File(path);
            if (file.exists()) {
                System.err.println("File " + path + " exists.");
                if (file.canRead()) {
                    System.err.println("File " + path + " is readable.");
                } else {
                    System.err.println("File " + path + " is not readable.");
                }
                if (file.canWrite()) {
                    System.err.println("File " + path + " is writeable.");
                } else {
                    System.err.println("File " + path + " is not writeable.");
                }
                if (file.canExecute()) {
                    System.err.println("File " + path + " is executable.");
                } else {
                    System.err.println("File " + path + " is not executable.");
                }
            } else {

                try {
                    // A missing file is created empty here, and the exception below is still
                    // thrown.
                    file.createNewFile();
                } catch (final Exception createException) {
                    System.err.println("#############   File.createNewFile throws exception:   #############");
                    createException.printStackTrace();
                }
            }
            throw new WordException("Error in primOpenDocument: Couldn't open MS-Word file");
        }

        return doc.m_pDispatch;
    }

    /**
     * Creates a new document from the template at path by calling Documents.Add with the quoted
     * path and true as its second argument, and returns the new document's pointer value as its
     * id.
     */
    protected synchronized static long primOpenTemplate(final String path) throws WordException {
        _bookmarks = null;
        Dispatch doc = null;
        try {
            final Dispatch documents = _wordApp.getProperty("Documents").toDispatch();
            doc = Dispatch.call(documents, "Add", new Variant("\"" + path + "\""), _vTrue).toDispatch();
        } catch (final Exception e) {
            System.err.println("Error while opening " + path);
            e.printStackTrace();
            throw new WordException("Error in primOpenTemplate");
        }
        return doc.m_pDispatch;
    }

    /**
     * Writes the document to path. If Word's Path property is non-empty, meaning the document
     * already has a file on disk, that file is saved first. Any failure, including an unresolved
     * id, becomes a WordException.
     */
    @Override
    protected synchronized void saveAs(final long id, final String path)
    throws WordException {
        try {
            final Dispatch doc = getDocument(id);

            // A new unsaved document has an empty Path, so Save is skipped for it.
            if (Dispatch.get(doc, "Path").getString().length() > 0) {
                Dispatch.call(doc, "Save");
            }
            // FileFormat 0, an empty password and write password, and true for AddToRecentFiles.
            // Failures are reported to the caller as a WordException.
            Dispatch.call(doc, "SaveAs", new Variant("\"" + path + "\""), new Variant(0), _vFalse,
                    new Variant(""), _vTrue, new Variant(""), _vFalse, _vFalse);

        } catch (final Exception e) {
            System.err.println("Error while save as " + path);
            e.printStackTrace();
            throw new WordException("Error in saveAs: " + e.getMessage());
        }
    }

    @Override
    protected synchronized void save(final long id) throws WordException {
        try {

            final Dispatch doc = getDocument(id);

            Dispatch.call(doc, "Save"); // Save an existing document.

        } catch (final Exception e) {
            System.err.println("Error while save");
            e.printStackTrace();
        }
    }

    /**
     * Closes the document and passes save through to Word's Close. The bookmark cache is dropped
     * first because it may belong to this document; errors are printed, not thrown.
     */
    @Override
    protected synchronized void closeDocument(final long id, final boolean save)
    throws WordException {
        _bookmarks = null;
        try {

            final Dispatch doc = getDocument(id);

            Dispatch.call(doc, "Close", new Variant(save));

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends bookmarkContent at the end of the document and registers it as bookmark
     * bookmarkName, adding a space before and after. Unlike its neighbours this method is not
     * synchronized, and it works through the application Selection.
     */
    @Override
    protected void createBookmark(final long id, final String bookmarkName,
            final String bookmarkContent) throws WordException {
        try {

            final Dispatch doc = getDocument(id);

            // The Bookmarks collection is cached from whichever document first asks for it. It is
            // reset only by initialize, primOpenDocument, primOpenTemplate, primCreateDocument and
            // closeDocument, so later calls reuse it whatever id they pass.
            if (_bookmarks == null) {
                _bookmarks = Dispatch.get(doc, "Bookmarks").toDispatch();
            }

            Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();

            Dispatch.call(sel, "EndKey", new Variant(6)); // wdStory
            // The leading space keeps the new text apart from what is already at the end of the
            // document.
            Dispatch.call(sel, "TypeText", new Variant(" "));
            Dispatch.call(sel, "TypeText", new Variant(bookmarkContent));
            // Moves the selection back by bookmarkContent.length() so it spans the typed text: for
            // "abc" after " abc", a count of 3 covers exactly "abc".
            Dispatch.call(sel, "MoveLeft", new Variant(1),
                    new Variant(bookmarkContent.length()), new Variant(1));
            sel = Dispatch.get(_wordApp, "Selection").toDispatch();

            Dispatch range = Dispatch.get(sel, "Range").toDispatch();
            Dispatch.call(_bookmarks, "Add", new Variant(bookmarkName),
                    range);
            // The bookmark just added is looked up by name and selected, so the next TypeText
            // writes over its text.
            Dispatch bookmark = Dispatch.call(_bookmarks, "Item",
                    new Variant(bookmarkName)).toDispatch();
            Dispatch.call(bookmark, "Select");

            sel = Dispatch.get(_wordApp, "Selection").toDispatch();
            // Because ReplaceSelection is on, this replaces the selected content with the same
            // text, and the following MoveLeft selects it again.
            Dispatch.call(sel, "TypeText", new Variant(bookmarkContent));
            Dispatch.call(sel, "MoveLeft", new Variant(1),
                    new Variant(bookmarkContent.length()), new Variant(1));
            sel = Dispatch.get(_wordApp, "Selection").toDispatch();

            // Add is called a second time with the same name, now passing the selection object
            // instead of a Range.
            Dispatch.call(_bookmarks, "Add", new Variant(bookmarkName), sel);
            // The cursor returns to the end of the document and a trailing space is typed, so
            // later typing does not extend the bookmarked text.
            Dispatch.call(sel, "EndKey", new Variant(6)); // wdStory
            Dispatch.call(sel, "TypeText", new Variant(" "));

        } catch (final Exception e) {
            e.printStackTrace();
            throw new WordException("WordException: " + e.getMessage());
        }
    }

    /**
     * Writes value over an existing bookmark by selecting it and typing; a name that does not
     * exist is silently ignored. With ReplaceSelection on, the old bookmark text is replaced
     * rather than extended.
     */
    @Override
    protected synchronized void replaceBookmark(final long id, final String bookmarkName,
            final String value) throws WordException {
        try {

            final Dispatch doc = getDocument(id);

            if (_bookmarks == null) {
                _bookmarks = Dispatch.get(doc, "Bookmarks").toDispatch();
            }

            // Exists is checked first because Item throws for a missing name.
            final boolean exists = Dispatch.call(_bookmarks, "Exists", new Variant(bookmarkName)).getBoolean();
            if (exists) {
                final Dispatch bookmark = Dispatch.call(_bookmarks, "Item", new Variant(bookmarkName)).toDispatch();
                Dispatch.call(bookmark, "Select");

                final Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();
                Dispatch.call(sel, "TypeText", new Variant(value));
            }

        } catch (final Exception e) {
            e.printStackTrace();
            throw new WordException("WordException: " + e.getMessage());
        }
    }

    /**
     * Puts the cursor at the named bookmark: it selects the bookmark, then calls MoveRight on the
     * selection with arguments 1 and 1. Unknown names leave the selection unchanged.
     */
    @Override
    protected synchronized void gotoBookmark(final long id, final String bookmarkName)
    throws WordException {
        try {

            final Dispatch doc = getDocument(id);

            if (_bookmarks == null) {
                _bookmarks = Dispatch.get(doc, "Bookmarks").toDispatch();
            }

            final boolean exists = Dispatch.call(_bookmarks, "Exists", new Variant(bookmarkName)).getBoolean();
            if (exists) {
                final Dispatch bookmark = Dispatch.call(_bookmarks, "Item", new Variant(bookmarkName)).toDispatch();
                Dispatch.call(bookmark, "Select");

                final Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();
                Dispatch.call(sel, "MoveRight", new Variant(1), new Variant(1));
            }

        } catch (final Exception e) {
            e.printStackTrace();
            throw new WordException("WordException: " + e.getMessage());
        }
    }

    /**
     * Removes the named bookmark and the text it covered; unknown names are ignored.
     */
    @Override
    protected synchronized void deleteBookmark(final long id, final String bookmarkName)
    throws WordException {
        try {

            final Dispatch doc = getDocument(id);

            if (_bookmarks == null) {
                _bookmarks = Dispatch.get(doc, "Bookmarks").toDispatch();
            }

            final boolean exists = Dispatch.call(_bookmarks, "Exists", new Variant(bookmarkName)).getBoolean();
            if (exists) {
                final Dispatch bookmark = Dispatch.call(_bookmarks, "Item", new Variant(bookmarkName)).toDispatch();
                Dispatch.call(bookmark, "Select");
                // The bookmark is selected before it is deleted, so the selection still spans its
                // text after the bookmark object is gone.
                Dispatch.call(bookmark, "Delete");

                final Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();
                // This deletes the selected text that the bookmark had covered.
                Dispatch.call(sel, "Delete", new Variant(1), new Variant(1));
            }

        } catch (final Exception e) {
            e.printStackTrace();
            throw new WordException("WordException: " + e.getMessage());
        }
    }

    /**
     * Sets bold on Word's current Selection; the id is not used, so the effect lands in whichever
     * document holds the selection.
     */
    @Override
    protected void setFontBold(final long id, final boolean isBold) throws WordException {
        try {
            final Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();

            // Font is obtained with Dispatch.call rather than Dispatch.get; later runs use the
            // selection's font as changed here.
            final Dispatch font = Dispatch.call(sel, "Font").toDispatch();
            Dispatch.put(font, "Bold", new Variant(isBold));
        } catch (final Exception e) {
            e.printStackTrace();
            throw new WordException("WordException: " + e.getMessage());
        }
    }

    @Override
    protected void setFontItalic(final long id, final boolean isItalic) throws WordException {
        try {
            final Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();

            final Dispatch font = Dispatch.call(sel, "Font").toDispatch();
            Dispatch.put(font, "Italic", new Variant(isItalic));
        } catch (final Exception e) {
            e.printStackTrace();
            throw new WordException("WordException: " + e.getMessage());
        }
    }

    @Override
    protected void insertText(final long id, final String value) throws WordException {
        try {
            final Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();

            Dispatch.call(sel, "TypeText", new Variant(value));
        } catch (final Exception e) {
            e.printStackTrace();
            throw (new WordException("WordException: " + e.getMessage()));
        }
    }

    @Override
    protected void insertParagraph(final long id) throws WordException {
        try {
            final Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();

            Dispatch.call(sel, "TypeParagraph");
        } catch (final Exception e) {
            e.printStackTrace();

            throw (new WordException("WordException: " + e.getMessage()));
        }
    }

    /**
     * Inserts a picture anchored at the bookmark, sizes and positions it, saves the document, then
     * replaces the bookmark's text with underline. A missing picture file leaves only a single
     * space. Zero for width, height or left keeps Word's value for that property.
     */
    @Override
    protected synchronized void replaceBookmarkWithPicture(final long id, final String bookmarkName, String pictureFileName, String underline,
            final double wantedLeftInCentimeters,
            final double wantedTopInCentimeters,
            final double wantedWidthInCentimeters,
            final double wantedHeightInCentimeters) throws WordException {

        /*  Parameter :
            id : Word document id
            bookmarkName : name of the bookmark where the picture is to insert
            pictureFileName : filename of the picture
            underline : text for a line below the picture
            wantedLeftInCentimeters, wantedTopInCentimeters :
            Position of the picture in centimeters (0 means no special Location)
            wantedWidthInCentimeters, wantedHeightInCentimeters :
            Width and Height of the picture in centimeters (0 means no special Width/Height)
         */

        MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "InsertPicture: mark 000: " + "bookmark=" + bookmarkName + ", picFile="
                + pictureFileName);
        MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "InsertPicture: mark 001: wantedLeft =" + wantedLeftInCentimeters
                + ", wantedTop (unused!) =" + wantedTopInCentimeters);
        MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "InsertPicture: mark 001: wantedWidth=" + wantedWidthInCentimeters
                + ", wantedHeight=" + wantedHeightInCentimeters);
        MTUtil.logprint(MediTools._xmlToWordBookmarkReplacementLogLevel, "InsertPicture: mark 002: text=" + underline);

        try {
            final Dispatch doc = getDocument(id);

            if (_bookmarks == null) {
                _bookmarks = Dispatch.get(doc, "Bookmarks").toDispatch();
            }

            final boolean exists = Dispatch.call(_bookmarks, "Exists", new Variant(bookmarkName)).getBoolean();
            if (exists) {
                final Dispatch bookmark = Dispatch.call(_bookmarks, "Item", new Variant(bookmarkName)).toDispatch();
                // Without a readable file path the picture steps are skipped and only the caption
                // step below runs.
                if ((pictureFileName != null) && (new File(pictureFileName).exists())) {

                    double points;

                    // The image is read only for its pixel size; the reference is dropped right
                    // after so the memory can be reclaimed.
                    BufferedImage img = MTUtil.readImage(new File(pictureFileName));
                    final int picOrigHeight = img.getHeight();
                    final int picOrigWidth = img.getWidth();
                    img = null;

                    // The range is captured before Select so the picture is anchored to the
                    // bookmark even though the selection changes.
                    final Dispatch bookmarkRange = Dispatch.get(bookmark, "Range").toDispatch();
                    Dispatch.call(bookmark, "Select");

                    Dispatch shapeList = Dispatch.get(doc, "Shapes").toDispatch();
                    // AddPicture gets the file, false, true, left and top of 0, the pixel width
                    // and height as its size, and the bookmark range as anchor. A 400×300 image
                    // starts as 400 by 300 points until the sizes below override it.
                    Dispatch.call(shapeList, "AddPicture", new Variant(pictureFileName), _vFalse, _vTrue,
                            new Variant(0), new Variant(0), new Variant(picOrigWidth), new Variant(picOrigHeight), new Variant(bookmarkRange));

                    // The new shape is taken as the last item in Shapes, at index Count.
                    shapeList = Dispatch.get(doc, "Shapes").toDispatch();
                    final int nbShapes = Dispatch.get(shapeList, "Count").getInt();
                    final Dispatch shape = Dispatch.call(shapeList, "Item", new Variant(nbShapes)).toDispatch();

                    Dispatch.put(shape, "RelativeVerticalPosition", new Variant(2));

                    points = 0;

                    if (wantedWidthInCentimeters != 0) {
                        // CentimetersToPoints returns a Variant that is turned into a string and
                        // parsed. With 72 points per inch and 2.54 cm per inch, 5 cm gives about
                        // 141.73 points.
                        points = Double.parseDouble(Dispatch.call(_wordApp, "CentimetersToPoints", new Variant(wantedWidthInCentimeters))
                                .toString());
                        Dispatch.put(shape, "Width", new Variant(points));

                    }
                    if (wantedHeightInCentimeters != 0) {
                        points = Double.parseDouble(Dispatch.call(_wordApp, "CentimetersToPoints", new Variant(wantedHeightInCentimeters))
                                .toString());
                        Dispatch.put(shape, "Height", new Variant(points));
                    }

                    // set the wrap type of the picture

                    final Dispatch wrapFormat = Dispatch.get(shape, "WrapFormat").toDispatch();
                    Dispatch.put(wrapFormat, "Type", new Variant(4));

                    points = 0;
                    if (wantedLeftInCentimeters != 0) {
                        points = Double.parseDouble(Dispatch.call(_wordApp, "CentimetersToPoints", new Variant(wantedLeftInCentimeters))
                                .toString());
                        Dispatch.put(shape, "Left", new Variant(points));
                    }

                    // wantedTopInCentimeters is not used; the top is fixed at 12 points
                    points = 12;
                    Dispatch.put(shape, "Top", new Variant(points));

                    // The document is saved right after the picture is placed, before the caption
                    // text is typed.
                    Dispatch.call(doc, "Save");

                    System.gc();

                } else {
                    // With no picture, the bookmark text becomes a single space and no paragraph
                    // is added.
                    underline = " ";
                }

                // The bookmark is selected again, because the picture steps moved the selection.
                Dispatch.call(bookmark, "Select");

                final Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();
                // A null caption is treated like the no-picture case.
                if (underline == null) {
                    underline = " ";
                }
                Dispatch.call(sel, "TypeText", new Variant(underline));

                // Only a caption other than one space is followed by moving right and a new
                // paragraph; "Fig. 1" gets a paragraph break, " " does not.
                if (!underline.equalsIgnoreCase(" ")) {
                    Dispatch.call(sel, "MoveRight", new Variant(1));
                    Dispatch.call(sel, "TypeParagraph");
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();

            try {
                // Best-effort marker: writes a message into the bookmark so the failure shows in
                // the document. Any error here is ignored, so the original exception is the one
                // thrown.
                final Dispatch bookmark = Dispatch.call(_bookmarks, "Item", new Variant(bookmarkName)).toDispatch();
                Dispatch.call(bookmark, "Select");

                final Dispatch sel = Dispatch.get(_wordApp, "Selection").toDispatch();

                Dispatch.call(sel, "TypeText", new Variant(Messages.getString("WordJacob.0002") + " \"" + bookmarkName + "\" "
                        + Messages.getString("WordJacob.0003")));

            } catch (final Exception e2) {
            }
            throw new WordException("WordException: " + e.getMessage());
        }
    }

    @Override
    protected synchronized String[] getBookmarks(final long id) throws WordException {
        // Bookmark names in document order, with those inside shapes appended, as produced by
        // getBookmarksByLocation.
        return getBookmarksByLocation(id);
    }

    /**
     * Lists names from the document's Bookmarks collection by index. It returns null if the
     * failure happens before the array exists, or a partly filled array if it happens later.
     */
    protected synchronized String[] getBookmarksByName(final long id) throws WordException {
        String[] bookmarkList = null;
        try {

            final Dispatch doc = getDocument(id);

            final Dispatch bookmarks = Dispatch.get(doc, "Bookmarks").toDispatch();
            final int nbBookmarks = Dispatch.get(bookmarks, "Count").getInt();
            bookmarkList = new String[nbBookmarks];
            for (int i = 0; i < nbBookmarks; i++) {
                final Dispatch bookmark = Dispatch.call(bookmarks, "Item", new Variant(i + 1)).toDispatch();
                final Variant vName = Dispatch.get(bookmark, "Name");
                final String name = vName.getString();
                // Each stored name is passed through MTUtil.convertFrom_UTF8_URL_Style before it
                // is returned.
                bookmarkList[i] = MTUtil.convertFrom_UTF8_URL_Style(name);
            }
            return bookmarkList;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return bookmarkList;
    }

    /**
     * Collects bookmark names from the main document range, then from each shape's range. Names
     * are converted the same way as in getBookmarksByName. On an exception the names gathered so
     * far are returned, never null.
     */
    protected synchronized String[] getBookmarksByLocation(final long id) throws WordException {
        ArrayList<String> bookmarkList = new ArrayList<String>();
        try {
            Dispatch doc = getDocument(id);
            // Reading Bookmarks from the document's Range gives the bookmarks of that range.
            Dispatch range = Dispatch.call(doc, "Range").toDispatch();
            Dispatch bookmarks = Dispatch.get(range, "Bookmarks").toDispatch();
            int nbBookmarks = Dispatch.get(bookmarks, "Count").getInt();
            String name = "";
            for (int ixBookmark = 0; ixBookmark < nbBookmarks; ixBookmark++) {
                final Dispatch bookmark = Dispatch.call(bookmarks, "Item", new Variant(ixBookmark + 1)).toDispatch();
                final Variant vName = Dispatch.get(bookmark, "Name");
                name = vName.getString();
                bookmarkList.add(MTUtil.convertFrom_UTF8_URL_Style(name));
            }

            // bookmarks inside shapes
            Dispatch shapeList = Dispatch.get(doc, "Shapes").toDispatch();
            // A shape's contents are reached through the selection, so each shape is selected in
            // turn. Afterwards Word's Selection is left on the last shape.
            int nbShapes = Dispatch.get(shapeList, "Count").getInt();
            Dispatch shape = null;
            for (int ixShape = 0; ixShape < nbShapes; ixShape++) {
                shape = Dispatch.call(shapeList, "Item", new Variant(ixShape + 1)).toDispatch();
                Dispatch.call(shape, "Select");
                Dispatch oSelection = _wordApp.getProperty("Selection").toDispatch();
                range = Dispatch.get(oSelection, "Range").toDispatch();
                bookmarks = Dispatch.get(range, "Bookmarks").toDispatch();
                nbBookmarks = Dispatch.get(bookmarks, "Count").getInt();
                for (int ixBookmark = 0; ixBookmark < nbBookmarks; ixBookmark++) {
                    final Dispatch bookmark = Dispatch.call(bookmarks, "Item", new Variant(ixBookmark + 1)).toDispatch();
                    final Variant vName = Dispatch.get(bookmark, "Name");
                    name = vName.getString();
                    bookmarkList.add(MTUtil.convertFrom_UTF8_URL_Style(name));
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // The list may be empty when the document has no bookmarks or the first lookup failed.
        return bookmarkList.toArray(new String[bookmarkList.size()]);
    }

    /**
     * Returns the document's full path, or null when the id no longer resolves, Word is
     * disconnected, or reading the name throws. It is not synchronized and relies on getDocument's
     * class lock.
     */
    @Override
    protected String getFilename(final long id) throws WordException {
        try {

            final Dispatch doc = getDocument(id);
            if (doc == null || _wordApp == null) {
                return null;
            } else {
                final String name = Dispatch.get(doc, "FullName").getString();
                return name;
            }
        } catch (final Exception e) {
            // dokument ist zB nicht mehr im ActiveDocuments
            return null;
        }
    }

    /**
     * True only when getDocument still finds a document with this pointer value in Word's
     * Documents collection.
     */
    @Override
    public synchronized boolean isDocumentActive(final long id) throws WordException {
        try {
            MTUtil.logprint(11, "WordJacob.isDocumentAvtice 000 : " + id);
            final Dispatch doc = getDocument(id);
            MTUtil.logprint(11, "WordJacob.isDocumentAvtice 999 1 : " + id
                    + " return (doc != null) : "
                    + (doc != null ? "TRUE" : "FALSE")
                    );
            if (doc != null) {
                return true;
            }
            return false;
        } catch (final Exception e) {
            e.printStackTrace();
            MTUtil.logprint(11, "WordJacob.isDocumentAvtice 999 9 : " + id + " return FALSE");
            return false;
        }
    }

    @Override
    protected synchronized long getProtectionType(final long id) throws WordException {
        try {

            final Dispatch doc = getDocument(id);

            final int protectionType = Dispatch.get(doc, "ProtectionType").getInt();

            return protectionType;
        } catch (final Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    protected synchronized void protect(final long id, final long type)
    throws WordException {
        try {

            final Dispatch doc = getDocument(id);
            Dispatch.call(doc, "Protect", new Variant(type));

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void unprotect(final long id) throws WordException {
        try {

            final Dispatch doc = getDocument(id);
            Dispatch.call(doc, "Unprotect");

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void print(final long id, final boolean background)
    throws WordException {
        try {

            final Dispatch doc = getDocument(id);
            Dispatch.call(doc, "PrintOut", new Variant(background));

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized void preview(final long id) throws WordException {
        try {
            final Dispatch doc = getDocument(id);
            Dispatch.call(doc, "PrintPreview");

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries to open the file with the given name as Word document. <br />
     *
     * @param file
     *            Name of the file to be opened.
     * @throws WordException
     *             if the document cannot be opened
     * @throws IOException
     *             if the file does not exist
     * @return The opened Word document.
     *
     * @see primOpenDocument(String)
     */
    @Override
    public OleWordDocument openDocument(final File file) throws WordException, IOException {
        // The canonical path is computed before the existence check so that the error message
        // shows the resolved name.
        String fileName = Util.getCanonicalPathSafe(file);

        if (!file.exists()) {
            throw (new IOException(fileName + " " + "konnte nicht gefunden werden"));
        } else {
            return openDocument(fileName);
        }
    }

    public OleWordDocument openTemplate(final File file) throws WordException, IOException {
        // Same checks as openDocument(File), but the file is opened as a template through
        // primOpenTemplate.
        String fileName = Util.getCanonicalPathSafe(file);

        if (!file.exists()) {
            throw (new IOException(fileName + " " + "konnte nicht gefunden werden"));
        } else {
            return openTemplate(fileName);
        }
    }

    /**
     * Tries to open the file with the given name as Word document. <br />
     *
     * @param path
     *            Name of the file to be opened.
     *
     * @throws WordException
     *             if the document cannot be opened
     */
    protected OleWordDocument openDocument(final String path) throws WordException, IOException {
        // Forward slashes become backslashes before Word sees the path: "C:/data/a.docx" becomes
        // "C:\data\a.docx". The converted path is also what OleWordDocument keeps.
        String verifiedPath = path.replace('/', '\\');
        long id = primOpenDocument(verifiedPath);
        return new OleWordDocument(id, verifiedPath, this);
    }

    protected OleWordDocument openTemplate(final String path) throws WordException, IOException {
        // Same path conversion as openDocument, but a new document is created from the template
        // through primOpenTemplate.
        String verifiedPath = path.replace('/', '\\');
        long id = primOpenTemplate(verifiedPath);
        return new OleWordDocument(id, verifiedPath, this);
    }

    public OleWordDocument createDocument(File filename) throws WordException {
        // Resolves the file to its canonical path and creates the document there.
        return createDocument(Util.getCanonicalPathSafe(filename));
    }

    /**
     * Adds a blank document, then immediately saves it to pathname so it has a file on disk.
     * Unlike the open methods, pathname is not slash-converted. If saveAs throws, the new document
     * stays open in Word with no OleWordDocument returned for it.
     */
    public OleWordDocument createDocument(String pathname) throws WordException {
        long id = primCreateDocument();
        saveAs(id, pathname);
        return new OleWordDocument(id, pathname, this);
    }
}

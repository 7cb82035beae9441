/*
 * A modal message dialog that has an OleWordDocument edited in the external writer while a
 * background thread does the work. startUp starts the worker thread, then packs and shows the
 * dialog, which blocks the caller until quit disposes it. The worker opens the document, makes the
 * writer visible, brings the document's window to the front and waits up to WAITING_TIME for
 * editing to finish. quit is reached from the worker, from the button and from the window's close
 * box. It closes and uninitializes the writer, records the return value (OK, CANCEL, CLOSED or
 * EXCEPTION) and disposes the dialog, after which startUp returns that value.
 */
package com.privotix.meditools.word;

import com.privotix.OpenOffice.LibreOfficeWriter;
import com.privotix.OpenOffice.OpenOfficeHelper;
import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.MTUtil;
import com.privotix.meditools.utilities.Toolbox;
import com.privotix.msword.OleWordDocument;
import com.privotix.msword.WordException;
import com.privotix.utilities.MTWinUtilEx;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * This dialog starts the concrete editor functions for an OleWordDocument.
 * 
 * @see com.privotix.meditools.documents.Document 
 */
public class OleWordDocumentEditDialog extends JDialog implements ActionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * 3 * 60 * 1000 = 180000 ms, so the worker waits for the document for at most three minutes.
     */
    protected static final int WAITING_TIME = 3 * 60 * 1000;

    /**
     * OPEN_ACTION is a value for action_, while OK, CANCEL and EXCEPTION are values for
     * returnValue_, so OPEN_ACTION and OK both being 1 does not clash.
     */
    public static final int OPEN_ACTION = 1;
    public static final int CLOSED = 0;

    public static final int OK = 1;
	public static final int CANCEL = 2;
    public static final int EXCEPTION = 3;

    /**
     * Passed to setLocationRelativeTo in startUp; while it is null, Swing centers the dialog on
     * the screen.
     */
    protected Frame container_ = null;
    protected OleWordDocument document_ = null;
    /**
     * startUp overwrites this with CLOSED before showing the dialog, and quit sets the final
     * value.
     */
    protected int returnValue_ = CANCEL;
    protected Exception exception_ = null;
    protected int action_ = CLOSED;

    public OleWordDocumentEditDialog(Frame aFrame, OleWordDocument document)
    {
        this(aFrame, document, Messages.getString("OleWordDocumentEditDialog.0000"),
                MediTools.getSoleInstance().getApplicationName() + " " //$NON-NLS-1$
                        + Messages.getString("OleWordDocumentEditDialog.0001") + "\n" //$NON-NLS-1$
                        + Messages.getString("OleWordDocumentEditDialog.0002") + "\n" //$NON-NLS-1$
                        + Messages.getWordString("OleWordDocumentEditDialog.0003"), //$NON-NLS-1$
                OPEN_ACTION);
    }

    public OleWordDocumentEditDialog(Frame aFrame, OleWordDocument document, String title, String message, int action)
    {
        super(aFrame, title, true);

        setBackground(SystemColor.control);
        setResizable(false);
        // Closing the window does nothing by itself, so the listener below routes it through
        // quit(CLOSED), which shuts the writer down before disposing the dialog.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        document_ = document;
        action_ = action;

        // Inside the anonymous adapter, this would mean the adapter, so the dialog is captured
        // here in order to call its private quit.
        OleWordDocumentEditDialog cl = this;
        WindowListener wl = new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                cl.quit(CLOSED);
            }
        };

        addWindowListener(wl);
        getContentPane().setLayout(new BorderLayout());
        JTextArea msg = new JTextArea(message);
        msg.setEditable(false);
        msg.setWrapStyleWord(true);

        msg.setBackground(SystemColor.control);

        // The font size goes through guiScale so the text grows with the GUI scaling.
        java.awt.Font newFont = new java.awt.Font("sansserif", java.awt.Font.PLAIN, MediTools.guiScale(11)); //$NON-NLS-1$
        msg.setFont(newFont);

        // Builds a button bar with a single button; clicks on it reach actionPerformed.
        Toolbox.ButtonBar bb = Toolbox.createButtonBar(this,
                new String[] { Messages.getString("OleWordDocumentEditDialog.0004") }); //$NON-NLS-1$
        bb.addStrutAfter(10);

        // The message is framed by 10x10 spacer labels, horizontally and then vertically, which
        // gives it a fixed margin on every side.
        Box hMsgFormatter = Box.createHorizontalBox();
        addDummy(hMsgFormatter);
        hMsgFormatter.add(msg);
        addDummy(hMsgFormatter);

        Box vMsgFormatter = Box.createVerticalBox();
        addDummy(vMsgFormatter);
        vMsgFormatter.add(hMsgFormatter);
        addDummy(vMsgFormatter);

        getContentPane().add(vMsgFormatter, BorderLayout.CENTER);
        getContentPane().add(bb, BorderLayout.SOUTH);
    }

    public Exception getException()
    {
        return exception_;
    }

    public int startUp()
    {
        // The writer is driven on its own thread because setVisible(true) on this modal dialog
        // blocks startUp until quit disposes it.
        Thread t = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    // exception_ is cleared first so getException reports only a failure from this
                    // run, and the writer is initialized before the document is opened.
                    exception_ = null;
                    MediTools._wordWriterExtern.initialize();

                    // Only OPEN_ACTION is handled. Any other value throws WordException, which the
                    // catch below turns into an error message and quit(EXCEPTION).
                    switch (action_)
                    {
                        case OPEN_ACTION:
                        {
                            MTUtil.logprint(11, "OleWordDocumentEditDialog mark 110"); //$NON-NLS-1$
                            document_.open();
                            MTUtil.logprint(11, "OleWordDocumentEditDialog mark 111 >>>>>"); //$NON-NLS-1$

                            // Writer versions from 7.0 on get a 500 ms pause before and after
                            // being made visible.
                            boolean slowStartUp = false;
                            // Both conditions must hold: the external writer is a
                            // LibreOfficeWriter and its version compares at or above "7.0".
                            if (MediTools._wordWriterExtern instanceof LibreOfficeWriter)
                            	if (OpenOfficeHelper.compareVersions(LibreOfficeWriter.getVersion(), "7.0") >= 0)
                            		slowStartUp = true;
                            MTUtil.logprint(11, 
                            		"OleWordDocumentEditDialog mark 115 slowStartUp=" + slowStartUp); //$NON-NLS-1$
                            if (slowStartUp)
                            	try 
								{
									MTUtil.logprint(11, 
											"OleWordDocumentEditDialog mark 116 sleep "); //$NON-NLS-1$
									Thread.sleep(500);
								} 
								catch (InterruptedException e) 
								{
									// An interrupted pause is only printed, and start-up goes on
									// as if the sleep had finished.
									e.printStackTrace();
								}
                            MediTools._wordWriterExtern.setVisible(true);
                            MTUtil.logprint(11, "OleWordDocumentEditDialog mark 120 <<<<<"); //$NON-NLS-1$
                            if (slowStartUp)
                            	try 
								{
									MTUtil.logprint(1, 
											"OleWordDocumentEditDialog mark 126 sleep "); //$NON-NLS-1$
									Thread.sleep(500);
								} 
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}

                            // The writer window is found by the document's file name, and the
                            // result of that lookup is logged on the next line.
                            MTWinUtilEx.setForegroundWordWindow(document_.getFilename().getName());
                            MTUtil.logprint(11, MTWinUtilEx.getLogString());
                            
                            // Blocks this worker thread until the document reports it is finished
                            // or WAITING_TIME runs out. quit calls waitOnFinishAbort on the same
                            // document.
                            document_.waitOnFinish(WAITING_TIME);

                            MTUtil.logprint(11, "OleWordDocumentEditDialog mark 130"); //$NON-NLS-1$
                            try
                            {
                            	// Waits another 500 ms after the wait ends before quitting with
                            	// OK.
                            	Thread.sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }

                            // Called on the worker thread: it shuts the writer down and disposes
                            // the dialog, which makes setVisible in startUp return.
                            quit(OK);
                            break;
                        }

                        default:
                            throw new WordException("Unknown command: " + action_); //$NON-NLS-1$
                    }
                }
                catch (WordException e)
                {
                    // The user sees the error message, and the exception is kept for getException
                    // before the dialog quits with EXCEPTION. The IOException branch below does
                    // the same.
                    MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(),
                            Messages.getString("OleWordDocumentEditDialog.0006") + " " //$NON-NLS-1$
                                    + e.getMessage(),
                            Messages.getString("OleWordDocumentEditDialog.0007"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE);

                    e.printStackTrace();

                    exception_ = e;
                    quit(EXCEPTION);
                }
                catch (IOException e)
                {
                    MTUtil.showMessageDialog(MediTools.getSoleInstance().getView(),
                            Messages.getString("OleWordDocumentEditDialog.0008") + " " //$NON-NLS-1$
                                    + e.getMessage(),
                            Messages.getString("OleWordDocumentEditDialog.0009"), //$NON-NLS-1$
                            JOptionPane.ERROR_MESSAGE);

                    e.printStackTrace();

                    exception_ = e;
                    quit(EXCEPTION);
                }
            }
        });
        
        t.start();

        pack();

        setLocationRelativeTo(container_);
        // Set before showing, so the value returned is whatever quit recorded while the dialog was
        // open.
        returnValue_ = CLOSED;
        // Modal, so this call does not return until quit calls dispose.
        setVisible(true);

        return returnValue_;
    }

    /**
     * Adds an empty label fixed at 10x10 pixels, used only as a spacer.
     */
    protected void addDummy(Container c)
    {
        JLabel dummy = new JLabel(""); //$NON-NLS-1$
        setAllExtensions(dummy, 10, 10);
        c.add(dummy);
    }

    /**
     * Minimum, preferred and maximum sizes are all the same, so a Box layout can neither stretch
     * nor shrink the component.
     */
    protected void setAllExtensions(JComponent comp, int x, int y)
    {
        comp.setMinimumSize(new Dimension(x, y));
        comp.setPreferredSize(new Dimension(x, y));
        comp.setMaximumSize(new Dimension(x, y));
    }

    /**
     * @see	java.awt.event.ActionListener
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();

        // Only the command equal to this message quits with CANCEL; any other action command is
        // ignored.
        if (cmd.equals(Messages.getString("OleWordDocumentEditDialog.0005"))) //$NON-NLS-1$
            quit(CANCEL);
    }

    /**
     * The steps run in a fixed order: close the writer, uninitialize it, record the result, abort
     * the document wait, dispose. Failures in the first two steps are printed and swallowed, so
     * the result is still recorded and the dialog is always disposed.
     */
    private void quit(int returnValue)
    {
        try
        {
            MediTools._wordWriterExtern.close(true);
        }
        catch (Exception e)
        {
            System.err.println("close liefert IMMER eine exception!!!");
            e.printStackTrace();
        }

        try
        {
            MediTools._wordWriterExtern.uninitialize();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // This must be set before dispose, because startUp reads returnValue_ as soon as
        // setVisible returns.
        returnValue_ = returnValue;

        document_.waitOnFinishAbort();

        dispose();
    }
}

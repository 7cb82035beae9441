/*
 * Walks the user, in a modal dialog, through bringing the BUP at a given drive up to a required
 * firmware version and file-format version. The constructor builds the absolutely positioned
 * controls, then init reads the current versions through a BUPConvert, redirects the out and err
 * streams into the log area, prints the status and picks the starting step. Each press of Go
 * advances the step field: steps 0 to 2 run guideFirmwareUpdate, step 3 starts the conversion on
 * its own thread and step 4 closes. startUp blocks while the dialog is shown and reports the
 * outcome through the close button's action command, which the other methods set to "abort" or
 * "end".
 */
package com.privotix.meditools.updates.bup;

import com.privotix.meditools.MediTools;
import com.privotix.meditools.Messages;
import com.privotix.meditools.utilities.ApplProperties;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class BupUpdateFrame extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Target firmware version, chosen in init from the application properties; it stays 0 when the
	 * drive does not exist.
	 */
	int verFirmware = 0;
	
	/**
	 * File-format version the drive must reach; init and step 2 compare it with
	 * convSys.determineVersion().
	 */
	int verFormat = Integer.parseInt("13");

	/**
	 * Stays null when the drive does not exist, so every step that calls it depends on Go being
	 * disabled in that case.
	 */
	private BUPConvert convSys = null;
	
	private File bupDrive = null;
	
	// GUI elements
	private JButton goButton;
	private JButton closeButton;
	private JLabel headLabel;
	private JLabel logLabel;
	private JTextArea logPane;
	private JScrollPane logScroller;

	
	/**
	 * Wizard position: 0 to 2 are the firmware guide steps, 3 means the conversion is next and 4
	 * means finished.
	 */
	private int step = 0;
	
	/**
	 * Both streams start as the console streams so anything printed before init redirects them
	 * still appears; all user-facing step text goes through them.
	 */
	private PrintStream out = System.out;

	private PrintStream err = System.err;

	public BupUpdateFrame(File bupDrive, Frame owner) {
		// True makes the dialog modal, so setVisible in startUp blocks until closeFrame disposes
		// it.
		super(owner, true);
		setResizable(false);
		
		//Create and set up the window.
		BupUpdateFrameInit();
	
		// The controls must already exist here, because init writes into logPane and enables or
		// disables the buttons.
		this.bupDrive = bupDrive;
		init();

        
        // 0 is DO_NOTHING_ON_CLOSE; whether the window closes is decided in processWindowEvent
        // instead.
        this.setDefaultCloseOperation(0);
        
	}

	/**
	 * Example: a successful conversion sets the command to "end", so this returns -1; closing
	 * before anything changed it leaves "abort" and returns 2.
	 */
	public int startUp() {
		this.setVisible(true);
		if(closeButton.getActionCommand().equals("abort"))return 2;
		else return -1;
	}

	private void BupUpdateFrameInit() {
		setTitle(Messages.getString("BupUpdateFrame.0000"));
		
        // use the OS look'n feel
        try {UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());}
        catch (Exception ex) { ex.printStackTrace(); }

		// everything for absolute positioning 
		this.setResizable(false);
		// With no layout manager every control is placed by setBounds in guiScale units, so the
		// size must stay fixed.
		this.getContentPane().setLayout(null);
		this.setBounds(centerFrame(new Dimension(MediTools.guiScale(500),MediTools.guiScale(400))));

        headLabel = new JLabel("<HTML><P>"+Messages.getString("BupUpdateFrame.0001")+"</P>"+
        					"<P><B>"+Messages.getString("BupUpdateFrame.0002")+"</B></P></HTML>", 
        					createImageIcon("logo_big.gif"),
        					SwingConstants.LEADING);
		headLabel.setBounds(MediTools.guiScale(20), MediTools.guiScale(15), MediTools.guiScale(350), MediTools.guiScale(61));
		this.getContentPane().add(headLabel);

		logLabel = new JLabel( Messages.getString("BupUpdateFrame.0003")+":" );
		logLabel.setBounds(MediTools.guiScale(20), MediTools.guiScale(58), MediTools.guiScale(100), MediTools.guiScale(22));
		this.getContentPane().add(logLabel);
		
		logPane = new JTextArea();
		logPane.setAutoscrolls(true);
		logPane.setEditable(false);
		logScroller = new JScrollPane(logPane);
		logScroller.setBounds(MediTools.guiScale(15), MediTools.guiScale(76), MediTools.guiScale(460), MediTools.guiScale(244));
		this.getContentPane().add(logScroller);
		
		goButton = new JButton(Messages.getString("BupUpdateFrame.0004"));
		goButton.setBounds(MediTools.guiScale(280),  MediTools.guiScale(328), MediTools.guiScale(90), MediTools.guiScale(26));
		this.getContentPane().add(goButton);
		goButton.addActionListener(this);

		closeButton = new JButton(Messages.getString("BupUpdateFrame.0005"));
		// "abort" is the default outcome that startUp reads after the dialog is gone.
		closeButton.setActionCommand("abort");
		closeButton.setBounds(MediTools.guiScale(380),  MediTools.guiScale(328), MediTools.guiScale(90), MediTools.guiScale(26));
		this.getContentPane().add(closeButton);
		closeButton.addActionListener(this);
	}
	
	
	private void closeFrame() {
		this.dispose();
	}

	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Closing events are never passed to super; the window is disposed only while the
			// close button is enabled, which blocks closing during doConversion.
			if (closeButton.isEnabled() == true)
				closeFrame();
		} else {
			super.processWindowEvent(e);
		}
	}
	
	// ein Button wurde betätigt
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton) {
			closeFrame();
		} else if (e.getSource() == goButton) {
			// The conversion runs on a new thread so this handler returns while convert works.
			if (step == 3)
			{
				System.out.println("Step 3");
				new Thread() { public void run() {doConversion();}}.start();
			}
			else if (step == 4) { System.out.println("Step 4");closeFrame(); System.out.println("BUP Update erfolgreich abgeschlossen.");}
			else
			{
				// Steps 0 to 2 each print the next instructions and advance step.
				guideFirmwareUpdate();
			}
		}
	}
	
	private void guideFirmwareUpdate() {
		if (step == 0) {
			System.out.println("BUP Update von Version "+convSys.guessFirmwareVersion()+" auf Version "+verFirmware+" gestartet.");
			System.out.println("Step 0");
			out.println("\n"+Messages.getString("BupUpdateFrame.0006")+" 1:");
			convSys.copyFW(verFirmware);
			out.println(Messages.getString("BupUpdateFrame.0007"));
			out.println(Messages.getString("BupUpdateFrame.0008")+" ");
			out.println(Messages.getString("BupUpdateFrame.0009"));
			out.println();
			out.println(Messages.getString("BupUpdateFrame.0010")+" \"" +Messages.getString("BupUpdateFrame.0011")+"\"");
			step++;

		}
		else if (step == 1) {
			System.out.println("Step 1");
			out.println("\n" + Messages.getString("BupUpdateFrame.0012") + " 2:");
			out.println(Messages.getString("BupUpdateFrame.0013"));
			out.println(Messages.getString("BupUpdateFrame.0014"));
			out.println();
			out.println(Messages.getString("BupUpdateFrame.0015")+" \"" +Messages.getString("BupUpdateFrame.0016")+"\"");
			step++;
		}
		else if (step == 2) {
			System.out.println("Step 2");
			// Reached after the user has done steps 0 and 1; if the firmware is still older, the
			// error is shown, step resets to 0 and the recursive call runs step 0 again at once,
			// copying the firmware anew and leaving step at 1.
			if (convSys.guessFirmwareVersion() < verFirmware)
			{
				err.println("\n"+Messages.getString("BupUpdateFrame.0017")+": "+
						Messages.getString("BupUpdateFrame.0018"));
				err.println(Messages.getString("BupUpdateFrame.0019")+" 1 "+
						Messages.getString("BupUpdateFrame.0020")+" 2"+"!");
				step=0;	
				guideFirmwareUpdate();
			}
			else if (convSys.determineVersion() < verFormat) {
				out.println("\n" + Messages.getString("BupUpdateFrame.0021") + " 3:");
				out.println(Messages.getString("BupUpdateFrame.0022"));
				out.println(Messages.getString("BupUpdateFrame.0023")+" \"" +Messages.getString("BupUpdateFrame.0024")+"\"" + ".");
				step++;
			} else {
				// Both versions are current: Go is disabled and the close command becomes "end",
				// so startUp returns -1.
				out.println("\n" + Messages.getString("BupUpdateFrame.0025"));
				goButton.setEnabled(false);
				closeButton.setText( Messages.getString("BupUpdateFrame.0026"));
				closeButton.setActionCommand("end");
				step = 4;
			}
		}
	}
	
	private void init() {
		if (!bupDrive.exists()) {
			err.println( Messages.getString("BupUpdateFrame.0027"));
			// The streams are not redirected yet, so this message goes to the console and convSys
			// stays null: Go, whose steps need it, is disabled and only closing is left.
			goButton.setEnabled(false);
			return;
		}
		
		out = new myPrintStream(logPane, logScroller);
		err = new myErrStream(logPane, logScroller);
		
		convSys = new BUPConvert(bupDrive, out, err);
		
		// A guessed firmware below 30 selects bup.data.firmware, otherwise bup.data.firmware2561;
		// a non-numeric value makes parseInt throw out of the constructor.
		if (convSys.guessFirmwareVersion() < 30)
		{
			verFirmware = Integer.parseInt(ApplProperties.getProperty("bup.data.firmware"));
		}
		else
		{
			verFirmware = Integer.parseInt(ApplProperties.getProperty("bup.data.firmware2561"));
		}
		System.out.println("BUPConvert: MT Firmware-Version      = " + verFirmware);
		System.out.println("BUPConvert: BUP Firmware-Version     = " + convSys.guessFirmwareVersion());
		System.out.println("BUPConvert: MT Dateiformat-Version   = " + verFormat);
		System.out.println("BUPConvert: BUP Dateiformat-Version  = " + convSys.determineVersion());
		
		//status
		if (convSys.guessFirmwareVersion() < verFirmware)
		{
			out.println( Messages.getString("BupUpdateFrame.0028")+
				" ("+Messages.getString("BupUpdateFrame.0029")+
				" "+BUPConvert.vStr(verFirmware)+")");
			out.println( Messages.getString("BupUpdateFrame.0030")+":");
		}
			
		else if (convSys.determineVersion() < verFormat) {
			out.println( Messages.getString("BupUpdateFrame.0031"));
			out.println( Messages.getString("BupUpdateFrame.0032")+
				" ("+Messages.getString("BupUpdateFrame.0033")+
				" "+BUPConvert.vStr(verFirmware)+"). "+
				Messages.getString("BupUpdateFrame.0034")+" "+
				"1"+","+"2 "+Messages.getString("BupUpdateFrame.0035"));
			// Only the format is older, so step 2 makes the next Go run the step-2 check, which
			// finds the firmware current and moves straight to the conversion instructions.
			step = 2;
		}
		// A separate check rather than an else, so the finished state is set only when both
		// versions meet their targets.
		if (convSys.guessFirmwareVersion() >= verFirmware
				&& convSys.determineVersion() >= verFormat) {
			out.println( Messages.getString("BupUpdateFrame.0036"));
			out.println( Messages.getString("BupUpdateFrame.0037"));
			out.println("\n" + Messages.getString("BupUpdateFrame.0038"));
			goButton.setEnabled(false);
			closeButton.setText( Messages.getString("BupUpdateFrame.0039"));
			closeButton.setActionCommand("end");
			step = 4;
		}
	}
	
	private void doConversion() {
		// Both buttons are disabled while convert runs, so neither Go, Close nor the window close
		// can interrupt it; the wait cursor shows the work in progress.
		goButton.setEnabled(false);
		closeButton.setEnabled(false);
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		if (bupDrive != null)
		{
			// The result of convert decides the command "end" or "abort" that startUp reports.
			if (convSys.convert())
			{
				closeButton.setActionCommand("end");
			}
			else
			{
				closeButton.setActionCommand("abort");
			}
		} else {
			closeButton.setActionCommand("abort");
			err.println( Messages.getString("BupUpdateFrame.0040")+": "+"bupDrive" + " = " + "null");
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		// Re-enabling Close with its new label leaves closing as the only way out, since Go stays
		// disabled.
		closeButton.setText( Messages.getString("BupUpdateFrame.0041"));
		closeButton.setEnabled(true);
	}
	
	/** Returns an ImageIcon, or null if the path was invalid. */
    protected static ImageIcon createImageIcon(String path) {
        // The path is resolved relative to this class's package; a missing resource yields null
        // and the label shows no icon.
        URL imgURL = BupUpdateFrame.class.getResource(path);
        if (imgURL != null) {
            return new ImageIcon(imgURL);
        } else {
            System.err.println("Datei nicht gefunden: " + path);
            return null;
        }
    }
    
	//returns the rectangle to center a frame
	public static Rectangle centerFrame(Dimension frameSize)
	{
		// The requested size is clamped to the screen and the passed Dimension is changed in
		// place. Example: screen 1920x1080 and frame 500x400 give x = 710, y = 340.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		if(frameSize.height > screenSize.height) frameSize.height = screenSize.height;
		if(frameSize.width > screenSize.width) frameSize.width = screenSize.width;
		return new Rectangle((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2, (int)frameSize.getWidth(), (int)frameSize.getHeight());
	}
	
	// Stream that writes its output into a text-field in this gui
	private class myPrintStream extends PrintStream {
		/**
		 * Only print(String) and println(String) are overridden to append to the area and scroll;
		 * every other PrintStream method is inherited and writes to the wrapped console stream.
		 */
		JTextArea area = null;
		JScrollPane scroller = null;
		
		public myPrintStream(JTextArea area) {
			// False turns off autoflush on the wrapped console stream; the two-argument
			// constructor uses the PrintStream default.
			super(new PrintStream(System.out, false));
			this.area = area;
		}

		public myPrintStream(JTextArea area, JScrollPane scroller) {
			super(new PrintStream(System.out));
			this.area = area;
			this.scroller = scroller;
		}

		public void setScrollPane(JScrollPane scroller) {
			this.scroller = scroller;
		}

		public void print(String string) {
			area.append(string);
			scrollDown();
		}

		public void println(String string) {
			area.append(string);
			area.append("\n");
			scrollDown();
		}
		/**
		 * doLayout lets the viewport take in the appended text first, so setting the scroll bar to
		 * its maximum reaches the real last line.
		 */
		private void scrollDown() {
			if (scroller != null) {
				JViewport port = scroller.getViewport();
				if (port != null)
					port.doLayout();	// force last line to be visible
				JScrollBar bar = scroller.getVerticalScrollBar();
				if (bar != null)
					bar.setValue(bar.getMaximum());
			}
		}
	}

	// Stream that writes its output in upper case into a text-field in this gui
	// and echoes it to the console
	private class myErrStream extends PrintStream {
		/**
		 * Each string is echoed to the console with the prefix "BUPConvert: " and appended
		 * upper-cased to the area, so errors stand out from normal output in the same log.
		 */
		JTextArea area = null;
		JScrollPane scroller = null;
		
		public myErrStream(JTextArea area) {
			super(new PrintStream(System.out, false));
			this.area = area;
		}

		public myErrStream(JTextArea area, JScrollPane scroller) {
			super(new PrintStream(System.out));
			this.area = area;
			this.scroller = scroller;
		}

		public void setScrollPane(JScrollPane scroller) {
			this.scroller = scroller;
		}

		public void print(String string) {
			System.out.print("BUPConvert: " + string);
			area.append(string.toUpperCase());
			scrollDown();
		}
		public void println(String string) {
			System.out.println("BUPConvert: " + string);
			area.append(string.toUpperCase());
			area.append("\n");
			scrollDown();
		}
		private void scrollDown() {
			if (scroller != null) {
				JViewport port = scroller.getViewport();
				if (port != null)
					port.doLayout();	// force last line to be visible
				JScrollBar bar = scroller.getVerticalScrollBar();
				if (bar != null)
					bar.setValue(bar.getMaximum());
			}
		}
	}
}

/*
 * Installs process-wide exit handling. A shutdown hook prints a marker line to stderr, then
 * flushes and closes MediTools' redirected out and err streams when they are set. A handler for
 * SIGINT and SIGTERM only logs the signal. Registering it replaces the JVM's default handling for
 * those two signals.
 */
package com.privotix.meditools.utilities;

import com.privotix.meditools.MediTools;
import com.privotix.utilities.Util;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Handles with UNIX-operating-system signals 
 *
 */
@SuppressWarnings("restriction")
public class MTSignalHandler {
	public static void init () {
		Runtime.getRuntime().addShutdownHook(new Thread() {
	        @Override
			public void run() {
	        	System.err.println (Util.getTimeNowString() + " reached point of no return...");
	        	System.err.println ("##########################################################################################################################");	
				// Each stream is checked for null separately, since either may not have been set.
				if (MediTools._systemOutStream != null) { 
					MediTools._systemOutStream.flush(); 
					MediTools._systemOutStream.close(); 
				}
				if (MediTools._systemErrStream != null) { 
					MediTools._systemErrStream.flush(); 
					MediTools._systemErrStream.close(); 
				}
	        }
	    });
		

		// the handler only logs the received signal
		SignalHandler handler = new SignalHandler() {
            @Override
			public void handle(Signal sig) {
            	System.err.println ("--> Signal " + sig);
            }
        };

		// Once this handler is installed, these signals are logged instead of starting the JVM's
		// normal shutdown.
		Signal.handle(new Signal ("INT" ), handler); // SIGINT  2: Interactive attention signal.
		Signal.handle (new Signal("TERM"), handler); // SIGTERM 15: Termination request	
	}
}

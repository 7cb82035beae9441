/*
 * Stand-in for javax.comm.PortInUseException of the Java Communications API (not on Maven
 * Central). Only the members the program uses: it is declared and caught around opening a device.
 */
package javax.comm;

public class PortInUseException extends Exception {

	private static final long serialVersionUID = 1L;

	public String currentOwner;

	public PortInUseException() {
		super();
	}
}

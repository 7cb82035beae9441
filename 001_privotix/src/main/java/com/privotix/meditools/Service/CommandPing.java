/*
 * Writes the current local date and time into the file named by the Filename parameter, so a
 * caller can see that demand files are still being processed.
 */
package com.privotix.meditools.Service;

import com.privotix.utilities.Util;

import java.util.Calendar;

/**************************************************************
 * Write current date-time into file "Filename"
 *
 **************************************************************/
class CommandPing extends Commands {

	@Override
	protected String getCommandName() {
		return "Ping";
	}

    public CommandPing() 
    {
    }

    /**************************************************************
     * execute command
	 * @throws Exception 
     **************************************************************/
	public void execute() throws Exception {
		System.out.println("SERVICE: CMD : " + getCommandName() + " 000:");
		String fileName = getParameter("Filename");

		System.out.println("SERVICE: CMD : " + getCommandName() + " 010 : Write into "+fileName);
		String isoDateTime1  = Util.isoDateTimeMilliSecondsFormat_Space.format(Calendar.getInstance().getTime());
		// getBytes() with no argument encodes with the platform default charset. A false result
		// from Util.writeFile becomes an exception, which stops the rest of the demand file in
		// Operator.
		byte[] isoDateTime2 = isoDateTime1.getBytes();		
		boolean success = Util.writeFile(fileName, isoDateTime2);
		if (!success)
		throw new Exception("Couldn't write file : "+fileName);
	}


	
}

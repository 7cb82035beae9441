/*
 * Answers a ping by writing the current date and time, in Util's ISO millisecond format, into the
 * file named by the Filename parameter. A failed write is turned into an exception.
 */
package com.privotix.meditools.Service;

import com.privotix.utilities.Util;

import java.util.Calendar;

class CommandPing extends Commands
{
	@Override
	protected String getCommandName()
	{
		return "Ping";
	}
	
	@Override
	public void execute() throws Exception
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000:");
		String fileName = getParameter("Filename");
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 010 : Write into " + fileName);
		String s = Util.isoDateTimeMilliSecondsFormat_Space.format(Calendar.getInstance().getTime());
		// getBytes uses the platform default charset.
		byte buf[] = s.getBytes();
		boolean success = Util.writeFile(fileName, buf);
		if (success == false)
			throw new Exception("Couldn't write file : " + fileName);
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 999:");
	}
}

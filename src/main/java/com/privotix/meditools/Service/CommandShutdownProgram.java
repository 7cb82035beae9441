/*
 * Ends the program through the service's exitAll, but only when MediTools runs without a GUI;
 * otherwise the command just logs.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.MediTools;
import com.privotix.utilities.Util;

class CommandShutdownProgram extends Commands
{
	@Override
	protected String getCommandName()
	{
		return "ShutdownProgram";
	}
	
	@Override
	public void execute()
	{
		System.err.println(Util.getTimeNowString() + " : SERVICE: CMD : " + getCommandName() + " 000");
		if (MediTools._doRunWithGui == false)
		{
			MediTools._service.exitAll();
		}
	}
}

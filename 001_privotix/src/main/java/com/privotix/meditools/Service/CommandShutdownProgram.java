package com.privotix.meditools.Service;

import com.privotix.meditools.MediTools;

/**************************************************************
 * Terminate the application
 *
 **************************************************************/
class CommandShutdownProgram extends Commands {

	@Override
	protected String getCommandName() {
		return "ShutdownProgram";
	}

    public CommandShutdownProgram() 
    {
    }

    /**************************************************************
     * execute command
     **************************************************************/
	public void execute() {
		// exitAll() renames the pending demand files and calls System.exit(0), so this never
		// returns and later commands in the same file are not run.
		MediTools._service.exitAll();
		// the application is terminated by service class only !!!
	}


	
}

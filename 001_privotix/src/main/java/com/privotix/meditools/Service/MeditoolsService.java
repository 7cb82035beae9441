/*
 * Processes demand files in one of two modes chosen by checkCommandLine. A -servicefile is
 * processed once and then the program exits; a -servicedir is polled by a Timer every 500 ms. Each
 * file goes to a new Operator, and in directory mode the processed file is renamed so the filter
 * skips it afterwards. _isServiceRunning keeps timer ticks from overlapping and is reported by
 * isRunning.
 */
package com.privotix.meditools.Service;

import com.privotix.meditools.MediTools;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**************************************************************
 * Runs the application as a service: processes a single demand
 * file or polls a directory for demand files.
 *
 **************************************************************/
public class MeditoolsService {
	
	String		_serviceFileName = null;
    String 		_serviceDirectoryName = null;
    boolean 	_isServiceRunning = false;
    boolean 	_isServiceLoop = true;
    
    public boolean 	_doShowProgressWhileServiceIsRunning = false;
       Timer 			_serviceTimer = new Timer();
       int				_ixServiceLoop = 0;
       final int		ServiceTimerIntervall = 500;//mSec
       final int		ServiceTimerDuration = 21;
             
    
    
    public void start()
    {	
    	if(MediTools.Version < 8) 
    		return;

    	if(_isServiceLoop) serviceLoop();
    	else demandService();
    }
    
    public void exitAll()
	{
		_isServiceRunning = false;
        
		// Renames every file from the last directory listing, not only the one just processed,
		// then ends the JVM.
		if (_files != null)
		for (File f : _files)
		{
			deleteServiceFile(f);
		}
        System.err.println("* * * * * * * * * * * EXIT after executing SERVICE * * * * * * * * * * *");
		
		System.exit(0);
	}
    

	public void checkCommandLine(String[] args) 
	{
    	if(MediTools.Version < 8) 
    		return;

		System.out.println("Meditools.Service checkCommandline ----------------------------------");
        // Enable service mode
        for(int i=0; i<args.length; i++)
        {
    		System.out.println("   argument["+i+"] ="+args[i]);
        	// An argument has the form -servicefile:path or -servicedir:path, and the path is the
        	// text after the first colon. For example, "-servicedir:C:\cmd" gives "C:\cmd". The
        	// last matching argument sets the mode.
        	if (args[i].startsWith("-servicefile"))
        	{
                _serviceFileName = args[i].substring(args[i].indexOf(":")+1);
    	        _isServiceLoop = false;
                System.err.println( "Service file (singular): "+ _serviceFileName+" (from cmd line)");
        		System.out.println("   Service file (singular): "+ _serviceFileName);
        	}
        	
        	if (args[i].startsWith("-servicedir"))
        	{
                _serviceDirectoryName = args[i].substring(args[i].indexOf(":")+1);
    	        _isServiceLoop = true;
                System.err.println( "Service dir (loop): "+ _serviceDirectoryName+" (from cmd line)");
        		System.out.println("   Service dir (loop): "+ _serviceDirectoryName);
        	}
        }
	}

	void demandService()
	{
    	if(MediTools.Version < 8) {
    		return;
    	}
    	System.out.println("* * * * * * * * * * *   Running as SERVICE   * * * * * * * * * * *");
        System.err.println("* * * * * * * * * * *   Running as SERVICE   * * * * * * * * * * *");
		_isServiceRunning = true;
    	try 
    	{
			Operator scriptOperator = new Operator();
			File f = new File(this._serviceFileName);
			// A missing file is only reported. exitAll runs after success, a missing file or a
			// caught exception.
			if ( f.exists() && f.isFile() )
			{
				scriptOperator.processFile(this._serviceFileName);
				this._serviceFileName = null;
			}
			else
			{
				System.err.println( "File "+ this._serviceFileName +" doesn't exists or is no file");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		exitAll();
	}
	
	void serviceLoop()
	{
		System.out.println("* * * * * * * * * * *   Running as SERVICE   * * * * * * * * * * *");
        System.err.println("* * * * * * * * * * *   Running as SERVICE   * * * * * * * * * * *");

        // ==========================================
        // start loop polling the service directory
       _serviceDirectory = new File(_serviceDirectoryName);
		if ( _serviceDirectory.exists() && _serviceDirectory.isDirectory() )
		{
			// The first run starts at once, and later runs follow every ServiceTimerIntervall
			// milliseconds. If the directory is invalid, the program ends instead.
			_serviceTimer.scheduleAtFixedRate(new TimerTask()
						{ public void run() { serviceTask(); } },
						0,
						ServiceTimerIntervall);// mSec
			
		}
		else
		{
			System.err.println( "Directory "+ _serviceDirectoryName +" doesn't exists or is no directory");
			exitAll();
		}
  	}
	
	File[] _files = null;
	File _serviceDirectory;		
	FileFilter _fileFilter = new FileFilter()
	{				
		public boolean accept(File file)
		{
			// Only regular files whose names start with mtsCmd are picked. Renamed files start
			// with an underscore, so they no longer match.
			if (file.isFile() && file.getName().startsWith("mtsCmd")) return true; else return false;
		}
	};
		
	void serviceTask()
	{
		// A tick that arrives while a file is still being processed returns at once.
		if (_isServiceRunning) return;
        System.out.println("* * * *   ServiceTask "+(_ixServiceLoop++)+"  * * * *");
		
		_isServiceRunning = true;
		
		try 
		{
			_files = _serviceDirectory.listFiles(_fileFilter);
			if (_files.length > 0)
			{
				Arrays.sort(_files);
				
				Operator scriptOperator = new Operator();
				scriptOperator.processFile(_files[0].getPath());
				deleteServiceFile(_files[0]);
			}
		} 
		catch (Exception e) { e.printStackTrace(); _isServiceRunning = false; return; }
		
		_isServiceRunning = false;
        
		// If more files were listed, the next one is handled at once by a recursive call, which
		// lists the directory again and takes the smallest name after sorting.
		if (_files.length > 1)  serviceTask();// next file in dir

		return;
	}
	
	public void deleteServiceFile(File f)
	{
		//--- rename file instead of deleting it ---
        String fn = f.getParent()+"\\"+"_"+f.getName();
        // The file gets an underscore prefix in the same directory. If that rename fails, for
        // example because the target already exists, a millisecond timestamp is appended.
        if (!f.renameTo(new File(fn)))
        	f.renameTo(new File(fn+"_"+System.currentTimeMillis()));
	}

	public boolean isRunning()
	{
		return _isServiceRunning;
	}
        
	public boolean showProgress()
	{
		return _doShowProgressWhileServiceIsRunning;
	}
   
}

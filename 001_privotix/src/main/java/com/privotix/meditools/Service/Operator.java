/*
 * Parses a demand file and runs the commands it names. A header line gives the format version.
 * Version 1.0 or lower holds one self-contained command per line, and version 2.0 uses bracketed
 * sections whose name=value lines fill a registry command. _currentCommand holds the open section
 * until the next header or the end of the file runs it. An exception from any command stops the
 * rest of the file.
 */
package com.privotix.meditools.Service;

import com.privotix.utilities.Util;

import java.io.File;

/**************************************************************
 * Reads a service demand file and executes its commands
 *
 **************************************************************/
public class Operator {

	Commands _currentCommand = null;
	
    /*
	 * Process a service demand file
	 */
    public void processFile(String serviceFileName) throws Exception 
    {
		if( serviceFileName == null || serviceFileName.length() == 0  )
		{
			throw new Exception("Service demand file has no name.");
		}
		
		System.out.println("SERVICE: processFile 000: "+serviceFileName);

		//-- Check file state
		File serviceFile = new File(serviceFileName);
		if ( serviceFile.exists() == false )
		{
			throw new Exception("Service demand file \"" + serviceFileName + "\" doesn't exists.");
		}
		if ( serviceFile.canRead() == false )
		{
			throw new Exception("Service demand file \"" + serviceFileName + "\" isn't readable.");
		}
		
		//-- Read file:
		String content = new String(Util.readFile(serviceFileName), "UTF-8");
		// An empty file makes substring throw. Lines must end with CRLF; a file that uses only LF
		// becomes a single line.
		content = content.substring(1);//remove first char "FEFF"
		String lineList[] = content.split("\r\n");
		
		//-- Check header
		String versionLine = lineList[0];
		final String prefix = "MeditoolsDemandFile Version";
		double version = 0.0;
		if ( versionLine.contains(prefix) )
		{
			// The text after the prefix and one space is parsed, so the header must begin with the
			// prefix. For example, "MeditoolsDemandFile Version 2.0" gives 2.0. A version above
			// 1.0 other than exactly 2.0 runs nothing and returns normally.
			String s = versionLine.substring(prefix.length() + 1);
			version = Double.parseDouble(s);
			System.out.println("SERVICE: processFile 050: version="+version);
			if (version <= 1.0)
			{
				for (int ixL=1; ixL<lineList.length; ixL++)
				{
					parseAndProcessLineVersion10(lineList[ixL]);
				}
				return;
			}

			if (version == 2.0)
			{
				for (int ixL=1; ixL<lineList.length; ixL++)
				{
					parseAndProcessLineVersion20(lineList[ixL]);
				}
				// The last section has no header after it, so it is executed here.
				if (_currentCommand != null)
				{
					_currentCommand.execute();
					_currentCommand = null;
				}
				return;
			}
		}
		else
		{
			throw new Exception("File \"" + serviceFileName + "\" is no Service demand file (incorrect file header).");
		}
	}//processFile()

	private void parseAndProcessLineVersion20(String line) throws Exception {
			if (line.startsWith("#") ) return;//comment
			if (line.startsWith(";") ) return;//comment
			if (line.startsWith("//")) return;//comment

			
			if ((line.startsWith("[")) && (line.endsWith("]")))
			{
				// eine Methode wird neu angefangen
				//-- Execute command (if any)
				if (_currentCommand != null)
				{
					_currentCommand.execute();
					_currentCommand = null;
				}
				
				for(Commands s : Commands.values()) 
				{
					// contains is applied to the whole header line, so the first registry command
					// whose name appears anywhere in it is chosen.
					if(line.contains(s.commandName()))
					{
						_currentCommand = s;
						break;
					}
				}
				if (_currentCommand == null)
				{
					throw new Exception("Unkown command: \""+line+"\"");
				}
				
			}
			else
			{
				// Parameter zu der Methode
				String sl0[] = line.split("=");

				String name = null;
				String[] values = null;
				if (sl0.length >= 2)
				{
					name = sl0[0];
					values = sl0[1].split(";");
					_currentCommand.addParameter(name, values);
				}
				
			}
			
	}

	private void parseAndProcessLineVersion10(String line) throws Exception {
		String command;
		String args;

			if (line.startsWith("#") ) return;//comment
			if (line.startsWith(";") ) return;//comment
			if (line.startsWith("//")) return;//comment
			if (line.trim().length() == 0) return;//blank line

			// Each non-comment, non-blank line must contain "###", e.g. "Import###C:\doc.xml".
			command = line.split("###")[0].trim();
			args    = line.split("###")[1];
			
			if (command.equalsIgnoreCase("Import"))
			{
				importFile(args);
			}
			else if (command.equalsIgnoreCase("CreateAutoReport"))
			{
				createAutoReport(args);
			}
			else if (command.equalsIgnoreCase("Export"))
			{
				exportFile(args);
			}
			else
			{
				throw new Exception(command+" is unkown command");
			}
	}
	
	
	/*
	 * Export XML document
	 */
	private void exportFile(String args) throws Exception {
		System.out.println("SERVICE: CMD : exportFile X 000:"+args);
		// The fields are '#'-separated in the order Firstname, Lastname, Birthday, MetaID, Which,
		// Filename, and Which is split on ':'. Fewer than six fields throw. A new command instance
		// is used here, not the shared registry one.
		String[] argList  = args.split("#");
		CommandExportFile c = new CommandExportFile();
		c.addParameter("Firstname",argList[0]);
		c.addParameter("Lastname",argList[1]);
		c.addParameter("Birthday",argList[2]);
		c.addParameter("MetaID",argList[3]);
		String[] wl = argList[4].split(":");
		c.addParameter("Which",wl);
		c.addParameter("Filename",argList[5]);
		c.execute();
	}


	private void createAutoReport(String args) throws Exception {
		System.out.println("SERVICE: CMD : createAutoReport X 000:"+args);
		String[] argList  = args.split("#");
		// Six '#'-separated fields are expected, in the order Firstname, Lastname, Birthday,
		// Gender, MetaID, TemplateID.
		CommandCreateAutoReport c = new CommandCreateAutoReport();
		c.addParameter("Firstname",argList[0]);
		c.addParameter("Lastname",argList[1]);
		c.addParameter("Birthday",argList[2]);
		c.addParameter("Gender",argList[3]);
		c.addParameter("MetaID",argList[4]);
		c.addParameter("TemplateID",argList[5]);
		c.execute();
	}


	/*
	 * Import XML Document
	 */
	private void importFile(String args) throws Exception {
		System.out.println("SERVICE: CMD : importFile X 000:"+args);
		CommandImportFile c = new CommandImportFile();
		c.addParameter("Filename",args);
		c.execute();
	}
	
}

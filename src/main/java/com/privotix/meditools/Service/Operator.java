/*
 * Interprets a demand file and runs its commands. processFile reads the file as UTF-8, splits it
 * into non-empty lines and uses the version on the first line to pick a parser. Version 1 or lower
 * runs each "Command###args" line immediately. Version 2.0 collects "[section]" and
 * "name=value;value" lines into the current Commands constant and runs it when the next section or
 * the end of the file is reached. Lines starting with "#", ";" or "//" are skipped in both
 * formats.
 */
package com.privotix.meditools.Service;

import com.privotix.utilities.Util;

import java.io.File;

public class Operator
{
	Commands _currentCommand = null;

	public Operator()
	{ }
	public void processFile(String serviceFileName) throws Exception
	{
		if (serviceFileName == null || serviceFileName.length() == 0) throw new Exception("Service demand file has no name.");
		System.err.println("SERVICE: processFile 000: "+serviceFileName);
		File serviceFile = new File(serviceFileName);

		if (!serviceFile.exists()) throw new Exception("Service demand file \""+serviceFileName+"\" doesn't exists.");
		if (!serviceFile.canRead()) throw new Exception("Service demand file \""+serviceFileName+"\" isn't readable.");

		String chunk = new String (Util.readFile(serviceFileName), "UTF-8");

		// Skip BOM
		chunk = chunk.substring(1);

		// \R+ treats a run of line breaks as one separator, so blank lines never reach the
		// parsers.
		String[] lineList = chunk.split("\\R+");

		// First line is a version line
		// and tells us which style the
		// command,parameters and file are.

		String versionLine = lineList[0];
		String prefix = "MeditoolsDemandFile Version";
		double version = 0.00;
		if (versionLine.contains(prefix))
		{
			// Get version

			String versionText = versionLine.substring(prefix.length()+1);
			version = Double.parseDouble(versionText);

			System.err.println("SERVICE: processFile 050: version="+version);

			// Process file, depending on version

			if (version <= 1)
			{
				for (int ixL = 1; ixL < lineList.length; ++ixL)
				{
					String line = lineList[ixL];
					parseAndProcessLineVersion10(line);
				}
			}
			else if (version == 2.0)
			{
				for (int ixL = 1; ixL < lineList.length; ++ixL)
				{
					String line = lineList[ixL];
					parseAndProcessLineVersion20(line);
				}
				// The last section has no following header to trigger it, so it is executed here.
				if (_currentCommand != null)
				{
					_currentCommand.execute();
					_currentCommand = null;
				}
			}
		}
		else throw new Exception("File \""+serviceFileName+"\" is no Service demand file (incorrect file header).");
	}
	private void parseAndProcessLineVersion20(String line) throws Exception
	{
		if (line.startsWith("#") || line.startsWith(";") || line.startsWith("//")) return;

		if (line.startsWith("[") && line.endsWith("]"))
		{
			// a new section executes the previous command
			if (_currentCommand != null)
			{
				_currentCommand.execute();
				_currentCommand = null;
			}
			// identify command
			for (Commands command : Commands.values())
			{
				// The first constant in declaration order whose name occurs anywhere in the header
				// line wins.
				if (line.contains(command.commandName()))
				{
					_currentCommand = command;
					break;
				}
			}
			if (_currentCommand == null) throw new Exception("Unkown command: \""+line+"\"");
			return;
		}
		// Only the first two parts are used: "Which=a;b" gives the name Which with values a and b,
		// and a line without "=" is ignored.
		String[] nameValue = line.split("=");
		String[] values = null;
		String name = null;
		if (nameValue.length >= 2)
		{
			name = nameValue[0];
			values = nameValue[1].split(";");
			_currentCommand.addParameter(name, values);
		}
		return;
	}
	private void parseAndProcessLineVersion10(String line) throws Exception
	{
		if (line.startsWith("#") || line.startsWith(";") || line.startsWith("//")) return;

		// The text before the first "###" is the command, and only the text between the first and
		// second "###" becomes its arguments.
		String command = line.split("###")[0].trim();
		String args = line.split("###")[1];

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
			throw new Exception(command + " is unkown command");
		}

	}
	private void exportFile(String args) throws Exception
	{
		System.err.println("SERVICE: CMD : exportFile X 000:"+args);
		// Fields are "#"-separated in the order Firstname, Lastname, Birthday, MetaID, Which,
		// Filename, and Which is further split on ":" into several values.
		String[] argList = args.split("#");

		CommandExportFile c = new CommandExportFile();
		c.addParameter("Firstname", argList[0]);
		c.addParameter("Lastname", argList[1]);
		c.addParameter("Birthday", argList[2]);
		c.addParameter("MetaID", argList[3]);

		String [] which = argList[4].split(":");
		c.addParameter("Which", which);

		c.addParameter("Filename", argList[5]);

		c.execute();
	}

	private void createAutoReport(String args) throws Exception
	{
		System.err.println("SERVICE: CMD : createAutoReport X 000:"+args);
		// Six "#"-separated fields: Firstname, Lastname, Birthday, Gender, MetaID, TemplateID.
		String[] argList = args.split("#");

		CommandCreateAutoReport c = new CommandCreateAutoReport();
		c.addParameter("Firstname", argList[0]);
		c.addParameter("Lastname", argList[1]);
		c.addParameter("Birthday", argList[2]);
		c.addParameter("Gender", argList[3]);
		c.addParameter("MetaID", argList[4]);

		c.addParameter("TemplateID", argList[5]);

		c.execute();
	}
	private void importFile(String args) throws Exception
	{
		System.err.println("SERVICE: CMD : importFile X 000:"+args);
		CommandImportFile c = new CommandImportFile();
		// The whole argument text is used as the file name.
		c.addParameter("Filename", args);
		c.execute();
	}
}

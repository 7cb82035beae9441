/*
 * Parses semicolon-separated MBP text exports into a channel set, a person, a start date and a
 * list of session partitions, and can write the sampled channels back out in the same text layout.
 * Next to the parsed state it keeps a byte container in `_bytebuffer`: a 4-byte big-endian file
 * count, then for each file a 4-byte size and that file's bytes. `read` sends bare MBP text
 * through `readSingleFileBuffer`, which parses it and appends it to the container. It sends a
 * container through `readMultiFileBuffer`, which parses each entry without appending it again.
 * `integrate` and `insertPersonIntoBytes` walk the same container layout to merge results or to
 * rewrite the client line in every stored file.
 */
package com.privotix.meditools.appl.mbp;

import com.privotix.meditools.channelsets.Channel;
import com.privotix.meditools.channelsets.ChannelSet;
import com.privotix.meditools.channelsets.ChannelSetConfiguration;
import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.utilities.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MbpResult {
	/**
	 * Each text id number is turned into a channel id by prefixing this with `createID`, and
	 * `writeSamples` strips it again by its length.
	 */
	static final String m_idPrefix = "MBP";
	/**
	 * Every parsed channel gets this frequency. `writeSamples` takes the largest frequency of its
	 * sampled channels to space the time column.
	 */
	static final double SampleFrequency = 125;


	/**
	 * Chosen from the first line of the parsed text; `None` stays only until a file with
	 * "Session", "Game" or "Script" in its first field is read.
	 */
	public enum Type { None, Session, Game, Script };

	/**
	 * Filled from "Session" rows that follow an "NbSession" line, capped at the count that line
	 * gives.
	 */
	ArrayList<MbpResultPartition> _partitionList;	
	ChannelSet _channelSet;

	
	PersonDescriptor _person;
	Calendar _startDate;

	/**
	 * Set by parsing only. The constructor sets it to `None`, and `reset` leaves it unchanged.
	 */
	Type _type;
	
    /**
     * The container described above. It always starts with the 4-byte count, so an empty result is
     * the 4 bytes of zero that `reset` builds.
     */
    byte[] _bytebuffer;
	private String _name;
	/**
	 * Mirrors the count at the head of `_bytebuffer`; `addSingleFileToByteBuffer` increments it
	 * before rewriting that header.
	 */
	private int _nbFiles;
	/**
	 * Both formats are shared by all instances and used for reading and writing alike, so a file
	 * written by `writeSamples` parses back with the same patterns.
	 */
	private static final SimpleDateFormat _birthdayFormat = new SimpleDateFormat("yyyyMMdd");
	private static final SimpleDateFormat _testdateFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
	
	public MbpResult()
	{
		_partitionList = new ArrayList<MbpResultPartition>();
		_channelSet = new ChannelSet();
		_person = null;
		_startDate = Calendar.getInstance();
		_type = Type.None;
		reset();
	}

	/**
	 * Clears the parsed data and the container, but keeps `_type` and `_name` from any earlier
	 * parse.
	 */
	void reset()
	{
		_partitionList = new ArrayList<MbpResultPartition>();
		_channelSet = new ChannelSet();
		_startDate = Calendar.getInstance();
		_person = null;
		_nbFiles = 0;
		_bytebuffer = ByteBuffer.allocate(4) .putInt(_nbFiles).array();

		
	}
	public ChannelSet getChannelSet()
	{
		return _channelSet;
	}
	
	   /**
	    * Used to size the channel columns. With cells ended by ';', the unit line ";mV;uV;" gives
	    * 3: the time column plus two channels.
	    */
	   int countOccurences(final String someString,final char someChar){
	        int count = 0;

	        for(int i=0;i<someString.length();i++){
	            if(someString.charAt(i) == someChar){
	                count++;
	            }
	        }
	        return count;
	    }
	
	/**
	 * Builds a one-line German label: the name as "Last, First" (or whichever part is non-empty),
	 * then birth date, type label, result name and start time. With no person set, the text starts
	 * with ", ".
	 */
	@Override public String toString()
	{
		String out = "";
		if (_person != null) 
		{
			if (_person.getLastName().equals("")) out = _person.getFirstName();
			else if (_person.getFirstName().equals("")) out = _person.getLastName();
			else out = _person.getLastName() + "," + " " + _person.getFirstName(); 
			out += ", geb. " + Util.dateFormat.format(_person.getBirthdate());	
		}
		out += ", " + getTypeString() +" \"" + getName() + "\" vom" + " " + Util.dateTimeWithSecondsFormat.format(_startDate.getTime());
		return out;
	}
	
	/**
	 * Adds one row per channel to `toString`: description, id and unit, then every stored value
	 * with six decimals.
	 */
	public String toStringLong()
	{
		String out = toString() + "\n\n";
		for (int ixChannel = 0; ixChannel < _channelSet.getNbChannels(); ++ixChannel) {
			out += String.format("%40s %s %6s ->", _channelSet.getChannel(ixChannel).getDescription(), _channelSet.getChannel(ixChannel).getId(),  _channelSet.getChannel(ixChannel).getUnit());
			
			for (int ixV = 0; ixV < _channelSet.getChannel(ixChannel).getNbValues(); ++ixV) {
				out += String.format(" %12.6f",_channelSet.getChannel(ixChannel).getValue(ixV));
			}
			out+="\n";
		}
		return out;
	}
	
	public byte[] getBytes()
	{
		return _bytebuffer;
	}
	
	/**
	 * Loads the whole file with a single `read` call into an array sized from the file length,
	 * then parses it. Any exception is printed and reported as false.
	 */
	public boolean readFrom(File inFile)
	{
	    try
	    {
	        // Open a file input stream

	        FileInputStream fin = new FileInputStream(inFile);
	        // Read the file into a buffer
	        byte[] fileContent = new byte[(int)inFile.length()];
	        fin.read(fileContent);
	        // close the file
	        fin.close();
	        return read(fileContent);
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return false;
	    }
	}
	
	/**
	 * Bytes "MBP " at the head mark bare export text. Anything else is treated as a container
	 * whose first 4 bytes are a file count. Only an empty buffer returns false before the check.
	 */
	public boolean read(byte[] buffer)
	{
		if (buffer.length == 0) return false;
		if ((buffer[0] == 'M')&&(buffer[1] == 'B')&&(buffer[2] == 'P')&&(buffer[3] == ' ')) {
			return readSingleFileBuffer(buffer,true);
		}
		else
		{
			return readMultiFileBuffer(buffer);
		}
	}
	
	/**
	 * Appends one file to the container. A buffer without the "MBP " head loses its first 8 bytes,
	 * as in `readSingleFileBuffer`. Example: a first file of 100 bytes turns the 4-byte empty
	 * container into 108 bytes: count 1, size 100, then the text.
	 */
	private void addSingleFileToByteBuffer(byte[] newByteBuffer)
	{
		++_nbFiles;
	    byte[] bufNbFiles = ByteBuffer.allocate(4) .putInt(_nbFiles).array();
	    int startPosNewBuffer = 0;
	    if ((newByteBuffer[0] == 'M')&&(newByteBuffer[1] == 'B')&&(newByteBuffer[2] == 'P')&&(newByteBuffer[3] == ' ')) startPosNewBuffer = 0;
	    else startPosNewBuffer = 8;
	    int size= newByteBuffer.length - startPosNewBuffer;
	    byte[] bufNewContentSize = ByteBuffer.allocate(4).putInt(size).array();	    
		// The new array is the old container, plus 4 bytes for the size, plus the content. The old
		// 4-byte count is replaced by the new one, not kept.
		byte[] complete = new byte[_bytebuffer.length+bufNewContentSize.length+size];
		int posDest = 0;
		System.arraycopy(bufNbFiles,0,complete,posDest,bufNbFiles.length);
		posDest += bufNbFiles.length;
		// Copies the earlier entries, skipping only the old count at offset 0, so they keep their
		// order ahead of the new entry.
		System.arraycopy(_bytebuffer,4,complete,posDest,_bytebuffer.length - 4);		
		posDest += _bytebuffer.length - 4;
		System.arraycopy(bufNewContentSize,0,complete,posDest,bufNewContentSize.length);		
		posDest += bufNewContentSize.length;
		System.arraycopy(newByteBuffer,startPosNewBuffer,complete,posDest,newByteBuffer.length - startPosNewBuffer);
		posDest += bufNewContentSize.length - startPosNewBuffer;
		_bytebuffer = complete;		
	}
	
	/**
	 * Takes the buffer as the container as it is, before any check, so `getBytes` returns it even
	 * when parsing stops early. It returns false on a short header or on a size that runs past the
	 * end. The result of each entry's parse is not checked.
	 */
	public boolean readMultiFileBuffer(byte[] buffer)
	{
		_bytebuffer = buffer;
		int posSource = 0;
		
		// Read NbFiles
		if (buffer.length < 4) return false;
		byte[] bufNbFiles = ByteBuffer.allocate(4).array();
		System.arraycopy(buffer,posSource,bufNbFiles,0,4);
		posSource += 4;
		ByteBuffer wrapped = ByteBuffer.wrap(bufNbFiles); 
		_nbFiles = wrapped.getInt();
		
		// Each pass reads a 4-byte big-endian size and then that many bytes, moving `posSource`
		// past both.
		for (int ixFile = 0; ixFile < _nbFiles; ++ixFile)
		{
			// Read buffer size
			if (buffer.length - posSource < 4) return false;
			byte[] bufSize = ByteBuffer.allocate(4).array();
			System.arraycopy(buffer,posSource,bufSize,0,4);
			posSource += 4;
			wrapped = ByteBuffer.wrap(bufSize);
			int fileBufferSize = wrapped.getInt();
			if ((fileBufferSize < 0)||(fileBufferSize > buffer.length - posSource)) return false;
			
			// Read File Buffer
			byte[] fileBuffer = new byte[fileBufferSize];
			System.arraycopy(buffer,posSource,fileBuffer,0,fileBufferSize);
			posSource += fileBufferSize;
			// Passing false keeps the entry from being appended to the container, which already
			// holds it.
			readSingleFileBuffer(fileBuffer,false);

		}
		
		return true;
	}
		
	/**
	 * Parses one export text into this object. A buffer without the "MBP " head has its first 8
	 * bytes dropped. With `isFromSingleFile` the (possibly shortened) text is also added to the
	 * container. Any exception in parsing is printed and gives false, which can leave the object
	 * partly filled.
	 */
	public boolean readSingleFileBuffer(byte[] buffer,boolean isFromSingleFile)
	{
		if (buffer.length == 0) return false;
		if ((buffer[0] == 'M')&&(buffer[1] == 'B')&&(buffer[2] == 'P')&&(buffer[3] == ' ')) {
			// Buffer don't need any change
		}
		else // adapt buffer
		{
			int startPosNewBuffer = 8;
		    int size= buffer.length - startPosNewBuffer;
		    byte[] newBuffer = new byte[size];
			System.arraycopy(buffer,startPosNewBuffer,newBuffer,0,buffer.length - startPosNewBuffer);
			buffer = newBuffer;
		}
		
		if (isFromSingleFile)
		{
			addSingleFileToByteBuffer(buffer);
		}

		InputStream is = null;
		BufferedReader br = null;
		
		try {
			is = new ByteArrayInputStream( buffer );
			br = new BufferedReader(new InputStreamReader(is,StandardCharsets.UTF_8));
		    String fileVersion = "0";
			boolean hasSamples = false;
			boolean isResult = false;
			boolean isConfig = false;
			String line = br.readLine();
			// The first line holds the type word in field 0, the version in field 2 and the
			// content kind in field 3. "Samples" adds a time column, "Results" marks result rows,
			// and "Config" adds three lines to each channel block.
			if (!line.startsWith("MBP")) return false;
			String[] items = line.split(";");
			if (items[0].contains("Session")) _type = Type.Session;
			if (items[0].contains("Game")) _type = Type.Game;
			if (items[0].contains("Script")) _type = Type.Script;
			
			fileVersion = items[2];
			if (items[3].contains("Samples")) hasSamples = true;
			if (items[3].contains("Results")) isResult = true;
			if (items[3].contains("Config")) isConfig = true;

			// The fixed order "Header", values, "Client", values is required; a missing marker
			// line ends the parse with false.
			line = br.readLine();
			if (!line.startsWith("Header")) return false;
			line = br.readLine();
			items = line.split(";");

			
			
			// Fields 1 and 2 of the header values are the name and the start time as "yyyyMMdd
			// HHmmss".
			_name = items[1];
			String dateString = items[2];
			_startDate.setTime(_testdateFormat.parse(dateString));
			

			line = br.readLine();
			if (!line.startsWith("Client")) return false;
			line = br.readLine();
			
			items = line.split(";");

			// Client values are first name, last name, birth date as "yyyyMMdd" and an integer sex
			// code, in fields 1 to 4.
			Calendar birthday = Calendar.getInstance();
			dateString = items[3];
			birthday.setTime(_birthdayFormat.parse(dateString));
			int sex = Integer.parseInt(items[4]);
			_person = new PersonDescriptor();
			_person.setFirstName(items[1]);
			_person.setLastName(items[2]);
			_person.setBirthdate(birthday.getTime());
			_person.setSex(sex);
			
			boolean isDataSection = false;
			boolean isPartitionSection = false;
			
			// `ixPartition` counts "Channels" blocks from 0. Each block's channels and data rows
			// are tagged with it, and it is passed to the channel constructor as a string.
			int nbPartitions = 0;
			int ixPartition = -1;

			
		    String[] idList = null;


			
			while ((line = br.readLine()) != null) 
			{
				// Starts the partition list: the following "Session" rows are read as partitions
				// until a "Channels" line ends the section.
				if (line.startsWith("NbSession")) {
					isPartitionSection = true;
					isDataSection = false;
					items = line.split(";");
					nbPartitions = Integer.parseInt(items[1]);
				}
				// A channel block is read as consecutive lines: names, ids, units, and with
				// "Config" the first input ids, the second input ids and the operators.
				if (line.startsWith("Channels")) {
					isPartitionSection = false;
				 	++ixPartition;

					line = br.readLine();
			        String[] nameList = line.split(";");
			        
			        line = br.readLine();
			        idList = line.split(";");
			        for (int ixChannel = 0; ixChannel < idList.length; ++ixChannel) {
			        	// Non-empty id cells become prefixed ids: 12 becomes "MBP00012". The empty
			        	// cell over a time column stays "", and `readDataSection` skips columns
			        	// with an empty id.
			        	if (idList[ixChannel].length() > 0) idList[ixChannel] = createID(Integer.parseInt(idList[ixChannel]));
			        }
			        
			        line = br.readLine();
			        // The unit line's ';' count fixes the column count, since `split` drops
			        // trailing empty cells. Missing unit cells are filled with "".
			        int nbChannels = countOccurences(line,';');
			        String[] unitList = new String[nbChannels];
			        String[] units = line.split(";");
			        for (int ixUnit=0;ixUnit<nbChannels;++ixUnit) {
			        	if (ixUnit < units.length) unitList[ixUnit] = units[ixUnit];
			        	else unitList[ixUnit] = "";
			        }
			        
			        String[] configInputId01List = null;
			        String[] configInputId02List = null;
			        String[] operatorList = null;
			        
			        // Each of the three config lines is padded to the column count with null, so a
			        // channel without a config value gets null.
			        if (isConfig)
			        {
				        line = br.readLine();
				        configInputId01List = new String[nbChannels];
				        String[] splitLine = line.split(";");
				        for (int ixChannel=0;ixChannel<nbChannels;++ixChannel) {
				        	if ((ixChannel < splitLine.length)&&(splitLine[ixChannel] != null)&&(splitLine[ixChannel].length() > 0))
				        		configInputId01List[ixChannel] = createID(Integer.parseInt(splitLine[ixChannel]));
				        	else configInputId01List[ixChannel] = null;
				        }
				        
				        line = br.readLine();
				        configInputId02List = new String[nbChannels];
				        splitLine = line.split(";");
				        for (int ixChannel=0;ixChannel<nbChannels;++ixChannel) {
				        	if ((ixChannel < splitLine.length)&&(splitLine[ixChannel] != null)&&(splitLine[ixChannel].length() > 0))
				        		configInputId02List[ixChannel] = createID(Integer.parseInt(splitLine[ixChannel]));
				        	else 
				        		configInputId02List[ixChannel] = null;
				        }
				        
				        line = br.readLine();
				        operatorList = new String[nbChannels];
				        splitLine = line.split(";");
				        for (int ixChannel=0;ixChannel<nbChannels;++ixChannel) {
				        	if ((ixChannel < splitLine.length)&&(splitLine[ixChannel] != null)&&(splitLine[ixChannel].length() > 0))
				        		operatorList[ixChannel] = splitLine[ixChannel];
				        	else 
				        		operatorList[ixChannel] = null;
				        }			        	
			        }
			        		        
			        int startIndex = 0;
			        
			        // With samples, column 0 is the time column, so channel creation and value
			        // reading start at column 1.
			        if (hasSamples) {
			        	startIndex = 1;
			        }
			        for (int ixColumn=startIndex;ixColumn<nameList.length;++ixColumn) 
			        {
			        	Channel channel;
			        	try {
			        		// Failure to create or add one channel is printed and skipped, so the
			        		// remaining columns are still read.
			        		channel = new Channel(Integer.toString(ixPartition),idList[ixColumn], nameList[ixColumn], unitList[ixColumn],SampleFrequency);
			        		if (isConfig) 
			        		{
			        			_channelSet.add(
			        					channel, 
			        					channel.getIxPartition(), 
			        					configInputId01List[ixColumn], 
			        					channel.getIxPartition(),                         		
			        					configInputId02List[ixColumn], 
			        					operatorList[ixColumn]);
			        		}
			        		else
			        		{
			        			_channelSet.add(channel);
			        		}
			        	}
			        	catch (Exception ex) {
			        		ex.printStackTrace();
			        	}
			        }
			        
			        // Only non-config files have data rows after the channel block. A config block
			        // leaves both sections off, so later lines are ignored until the next marker.
			        if (!isConfig)
			        {
			        	isDataSection = true;
			        	isPartitionSection = false;
			        }
			        // the header lines just read are not data
			        continue;
			    }
				if (isDataSection)
				{
					readDataSection(line,ixPartition,idList,hasSamples,isResult);
				}
				// Only rows whose first field is exactly "Session" count. Field 1 is the index,
				// field 3 the description and field 4 the start time.
				if (isPartitionSection)
				{
					items = line.split(";");
					if (items[0].contentEquals("Session"))
					{
						if (_partitionList.size() < nbPartitions) {
							MbpResultPartition part = new MbpResultPartition();
							part.setIndex(Integer.parseInt(items[1]));
							part.setDescription(items[3]);
							part.setStartTime(Double.parseDouble(items[4]));
							_partitionList.add(part);
						}
					}
				}
			}
			// The configuration is built only for config files. The loop below then copies each
			// channel's sample and statistics flags into its configuration entry, found by
			// partition and id.
			if (isConfig)
			{
				_channelSet.buildChannelSetConfiguration();
			}
			for  (int ixChannel = 0; ixChannel < _channelSet.getNbChannels(); ++ixChannel)
			{
				Channel ch = _channelSet.getChannel(ixChannel);
				ChannelSetConfiguration.ConfigChannel cch =  _channelSet.getConfiguration().getChannelById(ch.getIxPartition(), ch.getId());
				cch.setHasSamples(ch.hasSamples());
				cch.setIsStatistics(ch.isStatistics());
			}
			return true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Sends one data row to the channels by column. With samples, column 0 is the timestamp;
	 * otherwise every value gets time 0. Empty cells and columns with no or empty id are skipped.
	 * A cell that does not parse as a number throws out of this method.
	 */
	private void readDataSection(String line,int partition, String[] idList,boolean hasSamples,boolean isResult)
	{
    	String[] valueList = line.split(";");
        Double value; 
        double timeStamp = 0;

        int startColumn = 0;
        if (hasSamples) {
        	timeStamp = Double.parseDouble(valueList[0]);
        	startColumn = 1;
        }
        else if (isResult) {
        	timeStamp = 0;
        }
        for (int ixColumn=startColumn;ixColumn<valueList.length;++ixColumn) {
        	value = null;
        	if ((ixColumn < valueList.length)&&(valueList[ixColumn] != null)&&(valueList[ixColumn].length() != 0)) {
        		value = Double.parseDouble(valueList[ixColumn]);
        	}
        	try {
        		// A column past the end of `idList` fails here and is printed like any other add
        		// failure, so the rest of the row is still stored.
        		if ((value != null)&&(idList[ixColumn]!= null)&&(idList[ixColumn].length() != 0)) {
        			_channelSet.addValueToChannelById(partition,idList[ixColumn], timeStamp, value);
        		}
        	}
        	catch (Exception e) {
        		e.printStackTrace();
        	}
        }
	}
 
	
	/**
	 * Writes a "Samples" export of the channels that have samples, in the layout
	 * `readSingleFileBuffer` reads. The id and unit lines start with an empty cell for the time
	 * column. Errors are printed and the writer is closed. It needs a person to be set.
	 */
	public void writeSamples(String fileName)
	{
		PrintWriter pf = null;
		try {
		String type = "";
		switch (_type) {
		case Session: type = "Session";break;
		case Game: type = "Game"; break;
		case Script: type = "Script"; break;
		default: break;
		}
			
		pf = new PrintWriter(new FileWriter(fileName));
		pf.printf("MBP %s Export;CSV;1.0;Samples;\n",type);
		pf.printf("Header;SessionName;StartTime;\n");
		pf.printf(";%s;%s;\n",_name,_testdateFormat.format(_startDate.getTime()));
		pf.printf("Client;Firstname;Lastname;Birthday;Gender;\n");
		pf.printf(";%s;%s;%s;%s;\n", _person.getFirstName(),_person.getLastName(),_birthdayFormat.format(_person.getBirthdate()),_person.getSex());
		pf.printf("Channels;\n");

		String idLine = "";
		String descrLine = "";
		String unitLine = "";
		
		// The row count is the longest channel. Shorter channels and null values leave empty
		// cells, which the reader skips.
		int nbMaxValues = 0;
		double sampleFreq = 0;
		for (int ixChannel = 0; ixChannel < _channelSet.getNbChannels(); ++ixChannel)
		{
			Channel ch = _channelSet.getChannel(ixChannel);			
			if (ch.hasSamples())
			{
				descrLine += ch.getDescription() + ";";
				// Writes the id number back without the prefix: "MBP00007".substring(3) is "00007",
				// written as 7.
				idLine += Integer.toString(Integer.parseInt(ch.getId().substring(m_idPrefix.length()))) + ";";
				unitLine += ch.getUnit() + ";";
				if (nbMaxValues < ch.getNbValues()) nbMaxValues = ch.getNbValues();
				if (sampleFreq < ch.getSampleFrequency()) sampleFreq = ch.getSampleFrequency();
			}
		}
		// Row i gets time (i + 1) / frequency. At 125 Hz the rows read 0.00800, 0.01600, 0.02400.
		// With no sampled channel there are no rows.
		double timeDiff = 1.0 / sampleFreq;
		pf.write("Time;" + descrLine+"\n");
		pf.write(";" + idLine+"\n");
		pf.write(";" + unitLine+"\n");
		int ixValue = 0;
		double timeStamp = timeDiff;
		while (ixValue < nbMaxValues) {
			// `Locale.ROOT` keeps '.' as the decimal sign, which the reader's `Double.parseDouble`
			// needs.
			pf.printf(Locale.ROOT, "%.5f;", timeStamp);
			for (int ixChannel = 0; ixChannel < _channelSet.getNbChannels(); ++ixChannel)
			{
				Channel ch = _channelSet.getChannel(ixChannel);			
				if (ch.hasSamples())
				{
					if (ixValue < ch.getNbValues())
					{
						Double v = ch.getValue(ixValue);
						if (v != null)  pf.printf(Locale.ROOT, "%.8f;",v);
						else pf.printf(";");
					}
					else pf.printf(";");

				}
			}
			pf.printf("\n");
			++ixValue;
			timeStamp = timeDiff * (ixValue + 1);
		}
		pf.close();
		}
		catch(Exception ex)
		{
			if (pf != null) pf.close();
			ex.printStackTrace();
		}
	}
		
	/**
	 * Pads the number to five digits after the prefix: 12 gives "MBP00012", and 123456 gives
	 * "MBP123456".
	 */
	public static String createID(int numberID) {
		return String.format("%s%05d",m_idPrefix ,numberID);
	}

	public PersonDescriptor getPerson() {
		return _person;
	}

	public void setPerson(PersonDescriptor personDescriptor) {
		_person = personDescriptor;
	}
	public Calendar getStartDate() {
		return _startDate;
	}
	
	public void integrate(MbpResult other) {
		System.out.println("integrate 000");
		// other's bytes are a container, so they start with the file count and then each entry's
		// size and bytes. Each file's text is appended here and parsed into this object, replacing
		// name, type, start date and person.
		byte[] otherBytes = other.getBytes();
		// Starts after the other container's 4-byte count. It stops at the first size that is
		// short or runs past the end, keeping the files read so far.
		int posSource = 4;
		int nbOtherFiles = (otherBytes.length < 4) ? 0 : ByteBuffer.wrap(otherBytes, 0, 4).getInt();
		for (int ixFile = 0; ixFile < nbOtherFiles; ++ixFile)
		{
			if (otherBytes.length - posSource < 4) break;
			int fileBufferSize = ByteBuffer.wrap(otherBytes, posSource, 4).getInt();
			posSource += 4;
			if ((fileBufferSize < 0)||(fileBufferSize > otherBytes.length - posSource)) break;
			byte[] fileBuffer = new byte[fileBufferSize];
			System.arraycopy(otherBytes,posSource,fileBuffer,0,fileBufferSize);
			posSource += fileBufferSize;
			// Passing true appends each file to this container as well, so this object's bytes end
			// up holding its own files followed by the other's.
			readSingleFileBuffer(fileBuffer,true);
		}
		// After the other's files have been parsed into this object, the two channel sets are
		// merged as well.
		_channelSet.integrate(other._channelSet);
	}
	
	/**
	 * Rewrites every file in the given container so that the line after "Client;" holds this
	 * object's person. It then rebuilds `_bytebuffer` and `_nbFiles` from the rewritten files and
	 * returns the new container. It needs a person to be set, and it stops at the first size that
	 * is short or runs past the end.
	 */
	public byte[] insertPersonIntoBytes(byte[] byteBuffer) {
		

		
		int posSource = 0;
		
		// Read NbFiles
		byte[] bufNbFiles = ByteBuffer.allocate(4).array();
		System.arraycopy(byteBuffer,posSource,bufNbFiles,0,4);
		posSource += 4;
		ByteBuffer wrapped = ByteBuffer.wrap(bufNbFiles); 
		_nbFiles = wrapped.getInt();
		

		
		ArrayList<byte[]> singleFileByteList = new ArrayList<byte[]>();
		
		System.out.println("insertPersonIntoBytes 010 : nb files = " + _nbFiles);
		for (int ixFile = 0; ixFile < _nbFiles; ++ixFile)
		{
			System.out.println("insertPersonIntoBytes 100 : File " + ixFile + "/" + _nbFiles);
			// Read buffer size
			if (byteBuffer.length - posSource < 4) break;
			byte[] bufSize = ByteBuffer.allocate(4).array();
			System.arraycopy(byteBuffer,posSource,bufSize,0,4);
			posSource += 4;
			wrapped = ByteBuffer.wrap(bufSize);
			int fileBufferSize = wrapped.getInt();
			System.out.println("insertPersonIntoBytes 110 : File " + ixFile + "/" + _nbFiles + " : file size = " + fileBufferSize);
			if ((fileBufferSize < 0)||(fileBufferSize > byteBuffer.length - posSource)) break;
			
			// Read File Buffer
			byte[] singleFileByteBuffer = new byte[fileBufferSize];
			System.arraycopy(byteBuffer,posSource,singleFileByteBuffer,0,fileBufferSize);
			posSource += fileBufferSize;
		
			String singleFileStringContent = new String(singleFileByteBuffer,StandardCharsets.UTF_8);
			
			
			String newPersonLine = String.format(";%s;%s;%s;%d;", 
					_person.getFirstName(), 
					_person.getLastName(), 
					_birthdayFormat.format(_person.getBirthdate()),
					_person.getSex());

			// Splitting on runs of line breaks also drops blank lines, and every kept line is
			// written back ending in "\r\n".
			String[] lineList = singleFileStringContent.split("\\R+");
			
			for (int ixLine = 0; ixLine < lineList.length; ++ixLine)
			{
				if (lineList[ixLine].startsWith("Client;"))
				{
					// Only the first client block in each file is replaced. Its fields match what
					// the parser reads: first name, last name, yyyyMMdd birth date and sex.
					lineList[ixLine+1] = newPersonLine;
					break;
				}
			}
			singleFileStringContent = "";
			
			for (int ixLine = 0; ixLine < lineList.length; ++ixLine)
			{
				singleFileStringContent += lineList[ixLine] + "\r\n";
			}
			byte newSingleFileByteBuffer[] = null;
			 
			try {
				newSingleFileByteBuffer = singleFileStringContent.getBytes("UTF-8");
				singleFileByteList.add(ixFile,newSingleFileByteBuffer);
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		}
		
		// The container is rebuilt from scratch. Each rewritten file starts with "MBP ", so
		// `addSingleFileToByteBuffer` stores it whole.
		_nbFiles = 0;
		_bytebuffer = ByteBuffer.allocate(4) .putInt(_nbFiles).array();

		for (int ixFile = 0; ixFile < singleFileByteList.size(); ++ixFile)
		{
			addSingleFileToByteBuffer(singleFileByteList.get(ixFile));
		}

		
		return _bytebuffer;
	}

	public String getComment() {
		return "";
	}

	public String getName() {
		return _name;
	}
	public Type getType()
	{
		return _type;
	}
	/**
	 * Gives the German label used by `toString`: "Einzelmessung", "Übung" or "Skript", and "???"
	 * for `None`.
	 */
	public String getTypeString() {
		switch(getType())
		{
		case Session: return "Einzelmessung";
		case Game: return "Übung";
		case Script: return "Skript";
		default: return "???";
		}
	}

	
}

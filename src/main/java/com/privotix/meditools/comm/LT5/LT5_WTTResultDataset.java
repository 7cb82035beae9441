/*
 * Parses a line-based result file into a start time, a list of named syllable entries, a list of
 * expected/actual result pairs and an embedded setup block. Each line reaches specialReadLine,
 * which picks the layout by the inherited file version and returns whether it consumed the line.
 * In the newer layout, bracketed section headers set flags that decide how later lines are read.
 * In the older layout only the setup block is delimited, and every other line is classified by its
 * prefix.
 */
package com.privotix.meditools.comm.LT5;

import java.util.ArrayList;

public class LT5_WTTResultDataset extends LT5_Data
{	 

	/**
	 * Holds one history entry: an expected and an actual value, plus a second such pair when the
	 * line carried two. Fields default to empty strings, so a node built with two arguments
	 * returns empty strings from getShould2 and getIs2.
	 */
	public class ResultNode
	{
		public ResultNode(String should1, String is1)
		{
			_should1 = should1;
			_is1 = is1;
		}

		public ResultNode(String should1, String is1, String should2, String is2)
		{
			_should1 = should1;
			_is1 = is1;
			_should2 = should2;
			_is2 = is2;
		}

		private String _should1 = "";
		private String _should2 = "";
		private String _is1 = "";
		private String _is2 = "";

		public String getShould1()
		{
			return _should1;
		}

		public String getIs1()
		{
			return _is1;
		}

		public String getShould2()
		{
			return _should2;
		}

		public String getIs2()
		{
			return _is2;
		}
	}

	public static final String TIME_SEC = "time_sec";
	public static final String TIME_MIN = "time_min";
	public static final String TIME_HOUR = "time_hour";
	public static final String TIME_DAY = "time_day";
	public static final String TIME_MONTH = "time_month";
	public static final String TIME_YEAR = "time_year";

	private ArrayList<LT5_DataItem> _syllableList = null;
	private ArrayList<ResultNode> _resultList = null;
	/**
	 * Starts true and is only cleared, by the first paired history line; nothing sets it back to
	 * true.
	 */
	private boolean _isSingleSyllableMode = true;
	private LT5_Setup _setup = null;
	
	/**
	 * Section flags for the newer layout; each header sets at most one of them, and the [ERGEBNIS]
	 * header clears all three.
	 */
	private boolean _isSetup = false;
	private boolean _isSyllables = false;
	private boolean _isHistory = false;

	public LT5_WTTResultDataset()
	{
		_resultList = new ArrayList<ResultNode>();
		_syllableList = new ArrayList<LT5_DataItem>();
	}

	@Override
	public String getHeader()
	{
		return "DATENVERSION";
	}

	@Override
	boolean specialReadLine(String line)
	{
		// Files below version 0.05 use the PSTART/PEND layout; 0.05 and later use bracketed
		// section headers.
		if (_fileVersion < 0.05)
			return specialReadLine0_03(line);
		else
			return specialReadLine0_05(line);
	}

	boolean specialReadLine0_05(String line)
	{
		try
		{
			// Header lines are consumed and switch the section flags; [HAUPTPARAMETER] also
			// replaces any setup read earlier with a new, empty one.
			if (line.startsWith("[HAUPTPARAMETER]"))
			{
				_setup = new LT5_Setup();
				_isSetup = true;
				_isSyllables = false;
				_isHistory = false;
				return true;
			} else if (line.startsWith("[UEBUNGSPARAMETER]"))
			{
				_isSetup = false;
				_isSyllables = true;
				_isHistory = false;
				return true;
			} else if (line.startsWith("[UEBUNGSVERLAUF]"))
			{
				_isSetup = false;
				_isSyllables = false;
				_isHistory = true;
				return true;
			} else if (line.startsWith("[ERGEBNIS]"))
			{
				_isSetup = false;
				_isSyllables = false;
				_isHistory = false;
				return true;
			}
			
			// Inside the setup section every line goes to the setup object, which keeps it as a
			// plain item when its own check rejects it. This runs before the start-time check, so
			// a Startzeit line inside that section is handed to the setup.
			if (_isSetup)
			{
				if (!_setup.specialReadLine(line))
					_setup.addToItemList(line);

				return true;
			}
			
			// The start time is cut from fixed positions starting at index 10: year from 10 to 13,
			// then two-digit fields at 15, 18, 21, 24 and 27, skipping one separator character
			// between fields. This line is recognised in any section except the setup.
			if (line.startsWith("Startzeit"))
			{
				String attrValue;
				int offset = 10;
				attrValue = line.substring(offset, offset+4); 
				setAttribute(TIME_YEAR, attrValue);
				attrValue = line.substring(offset+5, offset+7); 
				setAttribute(TIME_MONTH, attrValue);
				attrValue = line.substring(offset+8, offset+10); 
				setAttribute(TIME_DAY, attrValue);
				attrValue = line.substring(offset+11, offset+13); 
				setAttribute(TIME_HOUR, attrValue);
				attrValue = line.substring(offset+14, offset+16); 
				setAttribute(TIME_MIN, attrValue);
				attrValue = line.substring(offset+17, offset+19); 
				setAttribute(TIME_SEC, attrValue);

				return true;
			}
			
			if (_isSyllables)
			{
				// A syllable line starts with S and a digit; the text before the first = becomes
				// the item name and the rest its value, so S1=ab gives name S1 and value ab. A
				// line shorter than two characters, or one without =, throws inside the try and
				// returns false.
				if (line.substring(0, 2).matches("S\\d"))
				{
					int pos = line.indexOf("=");
					
					LT5_DataItem item = new LT5_DataItem();
					item.setAttrName(line.substring(0, pos));
					item.setAttrValue(line.substring(pos+1));
	
					_syllableList.add(item);
					return true;
				}
			}
	
			if (_isHistory)
			{
				// A single result line has a digit, then a colon: 3:5 becomes a node with should 3
				// and is 5.
				if (line.substring(0, 2).matches("\\d:"))
				{
					String[] item = line.split(":");
					ResultNode node = new ResultNode(item[0], item[1]);
					_resultList.add(node);
					return true;
				}
				
				// A paired line has a digit, then a comma: 1,2:3,4 splits into 1,2 and 3,4, giving
				// should1 1, is1 3, should2 2 and is2 4.
				if (line.substring(0, 2).matches("\\d,"))
				{
					_isSingleSyllableMode = false;
					String[] item = line.split(":");
					String[] should = item[0].split(",");
					String[] is = item[1].split(",");
					ResultNode node = new ResultNode(should[0], is[0], should[1], is[1]);
					
					_resultList.add(node);
					return true;
				}
			}

			// Lines that match nothing in the current section are reported as not consumed. After
			// [ERGEBNIS] this means every line except headers and the start-time line.
			return false;
		} catch (Exception e)
		{
			// A parse error is printed and the line is reported as not consumed; entries added
			// earlier stay in the lists.
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Everything between PSTART and PEND goes to the setup before any other check; outside that
	 * block there are no sections, and lines are classified only by prefix.
	 */
	boolean specialReadLine0_03(String line)
	{
		try
		{
			if (line.startsWith("PSTART"))
			{
				_setup = new LT5_Setup();
				_isSetup = true;
				return true;
			} else if (line.startsWith("PEND"))
			{
				_isSetup = false;
				return true;
			} else if (_isSetup)
			{
				if (!_setup.specialReadLine(line))
					_setup.addToItemList(line);

				return true;
			}
			
			// Same field layout as the newer Startzeit line, but starting at index 6: year from 6
			// to 9, then two-digit fields at 11, 14, 17, 20 and 23.
			if (line.startsWith("START"))
			{
				String attrValue;
				attrValue = line.substring(6, 10); 
				setAttribute(TIME_YEAR, attrValue);
				attrValue = line.substring(11, 13); 
				setAttribute(TIME_MONTH, attrValue);
				attrValue = line.substring(14, 16); 
				setAttribute(TIME_DAY, attrValue);
				attrValue = line.substring(17, 19); 
				setAttribute(TIME_HOUR, attrValue);
				attrValue = line.substring(20, 22); 
				setAttribute(TIME_MIN, attrValue);
				attrValue = line.substring(23, 25); 
				setAttribute(TIME_SEC, attrValue);

				return true;
			} else if (line.substring(0, 2).matches("S\\d"))
			{
				int pos = line.indexOf("=");
				
				LT5_DataItem item = new LT5_DataItem();
				item.setAttrName(line.substring(0, pos));
				item.setAttrValue(line.substring(pos+1));

				_syllableList.add(item);
				return true;
			} else if (line.substring(0, 2).matches("\\d:"))
			{
				String[] item = line.split(":");
				ResultNode node = new ResultNode(item[0], item[1]);
				_resultList.add(node);
				return true;
			} else if (line.substring(0, 2).matches("\\d,"))
			{
				_isSingleSyllableMode = false;
				String[] item = line.split(":");
				String[] should = item[0].split(",");
				String[] is = item[1].split(",");
				ResultNode node = new ResultNode(should[0], is[0], should[1], is[1]);
				
				_resultList.add(node);
				return true;
			}

			return false;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	public int getNbSyllables()
	{
		return _syllableList.size();
	}

	public LT5_DataItem getSyllable(int index)
	{
		return _syllableList.get(index);
	}
	
	public int getNbResults()
	{
		return _resultList.size();
	}
	
	public ResultNode getResult(int index)
	{
		return _resultList.get(index);
	}

	@Override
	String getVersion()
	{
		return "0.03";
	}

	public boolean isSingleSyllableMode()
	{
		return _isSingleSyllableMode;
	}

	/**
	 * Null until a setup start line has been read.
	 */
	public LT5_Setup getSetup()
	{
		return _setup;
	}
}

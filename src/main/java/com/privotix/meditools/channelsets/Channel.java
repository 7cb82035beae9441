/*
 * Holds one measured series: time stamps and values kept in two parallel lists, plus the partition
 * index, id, description, unit and sample frequency fixed at construction. Values are appended one
 * at a time through addValue. The list size then decides the channel's kind: exactly one value
 * makes it a statistic, more than one makes it a sampled series, and none makes it neither.
 */
package com.privotix.meditools.channelsets;

import java.util.ArrayList;

public class Channel {
	public Channel(String partition, String id, String description,
			String unit, double sampleFrequency) {
		_lastTimeStamp = -1;
		// The partition arrives as text and must be a decimal integer, or parseInt throws
		// NumberFormatException.
		_ixPartition = Integer.parseInt(partition);
		_id = id;
		_description = description;
		_unit = unit;
		_sampleFrequency = sampleFrequency;
		// Double division, so 250 Hz gives 0.004 s, and a frequency of 0 gives Infinity rather
		// than an exception.
		_timeDiff=1/_sampleFrequency;
	}

	public String getId() {
		return _id;
	}

	public String getDescription() {
		return _description;
	}

	protected int _ixPartition=-1;
	protected String _description=null;
	protected String _id=null;
	protected String _unit=null;
	protected double _sampleFrequency=0.0;


	private double _lastTimeStamp=-1;
	double _timeDiff=0;
	
	ArrayList<Double> _valueList = new ArrayList<Double>(); 
	ArrayList<Double> _timeStamp = new ArrayList<Double>();
	


	/**
	 * Both lists grow together, so getValue(i) and getTimeStamps()[i] always refer to the same
	 * sample.
	 */
	public void addValue(double timeStamp,Double value) {
		// check for first value
		if (_lastTimeStamp == -1) {
			this._valueList.add(value);
			_timeStamp.add(timeStamp);
		} else {
			this._valueList.add(value);
			_timeStamp.add(timeStamp);
		}

		_lastTimeStamp=timeStamp;
	}

	public String getUnit() {
		return _unit;
	}

	public Double getValue(int ix) {
		return this._valueList.get(ix);
	}

	public int getNbValues(){
		return this._valueList.size();
	}

	public Double[] getValues() {
		return (Double[])this._valueList.toArray(new Double[this._valueList.size()]);
	}
	
	public Double[] getTimeStamps() {
		return (Double[])this._timeStamp.toArray(new Double[this._timeStamp.size()]);
	}

	/**
	 * Mutually exclusive with hasSamples: 1 value gives true here, 2 or more give true there, and
	 * 0 values give false for both.
	 */
	public boolean isStatistics() {
		if(this._valueList.size() == 1) {
			return true;
		}
		return false;
	}
	public boolean hasSamples() {
		if(this._valueList.size() > 1) {
			return true;
		}
		return false;
	}

	public double getSampleFrequency() {
		return _sampleFrequency;
	}

	public int getIxPartition() {
		return _ixPartition;
	}
	
	
}

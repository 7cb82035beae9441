/*
 * Holds one reference used by a test step rule: a source id with a display description, a marker
 * string and a partition index. Two public Swing fields can be bound for editing; updateFromGUI
 * copies their values back when they differ. Marker names go into one static set shared by every
 * instance, so getMarkerName can hand out a "%referenceMarkerNN%" name not yet recorded.
 */
package com.privotix.meditools.word;

import com.privotix.meditools.channelsets.ChannelSetConfiguration;

import java.util.HashSet;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class TestStepRuleReference {
	private String _marker = "";
	private String _source = "";
	private String _sourceDescription = "";
	/**
	 * Editing widgets bound from outside; while a field is null, updateFromGUI skips that value.
	 */
	public JComboBox<Object> _jSource = null;
	public JTextField _jMarker = null;
	private int _ixPartition;

	

	public TestStepRuleReference() {
	}

	// copy constructor
	public TestStepRuleReference(TestStepRuleReference source) {
		this._source = new String(source._source);
		this._sourceDescription = new String(source._sourceDescription);
		// Records the copied marker in the shared set so getMarkerName will not hand it out again.
		_markerNameList.add(source._marker);
		this._marker = new String(source._marker);
		this._ixPartition = source._ixPartition;
	}

	public void deleteJComponents() {
		_jSource = null;
		_jMarker = null;
	}

	/**
	 * setting the source of the reference
	 */
	public void setSource(String tgn) {
		this._source = tgn;
	}

	/**
	 * For a ConfigChannel, stores its id as the source and "id: description" as the description. A
	 * String becomes both source and description. Any other object, null included, sets the source
	 * to "" and leaves the description unchanged.
	 */
	public void setSource(Object source) {
		String tgn = "";
		if (source instanceof String) {
			tgn = (String) source;
			_sourceDescription = tgn;
		}
		if (source instanceof ChannelSetConfiguration.ConfigChannel) {
			tgn = ((ChannelSetConfiguration.ConfigChannel)source).getId();
			_sourceDescription = tgn + ": "
					+ ((ChannelSetConfiguration.ConfigChannel) source).getDescription();
		}

		this._source = tgn;
	}

	public String getSource() {
		return this._source;
	}

	/**
	 * Description from model information
	 */
	public String getSourceDescription() {
		// An empty description falls back to the source id and is cached in the field.
		if (_sourceDescription.length() == 0) {
			_sourceDescription = this._source.toString();
		}
		return _sourceDescription;
	}

	public void setSourceDescription(String descr) {
		this._sourceDescription = descr;
	}

	public String getMarker() {
		return this._marker;
	}

	public void setMarker(String marker) {
		_markerNameList.add(marker);
		this._marker = marker;
	}

	public String toString() {
		return this._sourceDescription;
	}

	static int _counter = 0;

	/**
	 * Static and only ever added to, so a name recorded by any instance stays taken for the life
	 * of the class.
	 */
	private static HashSet<String> _markerNameList = new HashSet<String>();

	/**
	 * Scans upward from 0 and returns the first free name. If 00 and 01 are recorded, it returns
	 * "%referenceMarker02%" and records it. %02d only sets a minimum width, so from 100 on the
	 * number has three digits.
	 */
	static public String getMarkerName() {
		int counter = 0;

		String name = String.format("%%referenceMarker%02d%%", counter);
		while (_markerNameList.contains(name)) {
			counter++;
			name = String.format("%%referenceMarker%02d%%", counter);
		}

		_markerNameList.add(name);
		return name;
	}

	public boolean updateFromGUI() {
		boolean changed = false;
		// A channel selection is compared by its id, any other item by itself, so the same check
		// that setSource uses decides whether the value changed.
		if ((this._jSource != null) && (!this._source.equals((this._jSource.getSelectedItem() instanceof ChannelSetConfiguration.ConfigChannel) ? ((ChannelSetConfiguration.ConfigChannel) this._jSource.getSelectedItem()).getId() : this._jSource.getSelectedItem()))) {
			changed = true;
			this.setSource(this._jSource.getSelectedItem());
		}
		if ((this._jMarker != null) && (!this._marker.equals(this._jMarker.getText()))) {
			changed = true;
			this.setMarker(this._jMarker.getText());
		}
		return changed;
	}

	public void setMarkerName() {
		this._marker = getMarkerName();
	}

	public void deleteAllNotSerializableElements() {
		//nothing to be not serialized here
	}

	public int getIxPartition() {
		return _ixPartition;
	}

	public void setIxPartition(int ix) { 
		_ixPartition = ix;
	}





}

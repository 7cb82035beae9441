/*
 * Keeps channels unique by partition and id, and mirrors each added channel as an entry in its
 * ChannelSetConfiguration. Values go in through addValueToChannelById, which also updates the
 * statistic and sample flags in that configuration. buildChannelSetConfiguration resolves the
 * stored references into trees. integrate merges another set's channels and configuration into
 * this one.
 */
package com.privotix.meditools.channelsets;

import java.util.ArrayList;

public class ChannelSet {

	ArrayList<Channel> _channelList = new ArrayList<Channel>();
	String _applicationID;
	String _scriptOrSessionID;
	ChannelSetConfiguration _channelSetConfiguration = new ChannelSetConfiguration();

	public ChannelSet() {
	}

	/**
	 * After the null, identity and exact-class checks it delegates to the typed overload, so
	 * subclasses never compare equal to this class.
	 */
	public boolean equals(Object other) {
		// null test
		if (other == null) {
			return false;
		}
		// identity test
		if (other == this) {
			return true;
		}
		// class test
		if (!other.getClass().equals(this.getClass())) {
			return false;
		}
		return equals((ChannelSet) other);
	}

	/**
	 * Only sets whose application id is "MBP" can be equal, and then only by script or session id;
	 * matching ids of any other application still give false.
	 */
	public boolean equals(ChannelSet other) {
		if (!this._applicationID.contentEquals(other._applicationID)) {
			return false;
		}
		if (this._applicationID.contentEquals("MBP")) {
			return this.isEqualMbpConfig(other);
		}
		return false;
	}

	private boolean isEqualMbpConfig(ChannelSet other) {
		if (this._scriptOrSessionID.contentEquals(other._scriptOrSessionID)) {
			return true;
		}
		return false;
	}
	
	
	public int add(Channel channel) throws Exception {
		return add(channel,0,null,0,null,null);
	}

	/**
	 * A duplicate partition and id is silently skipped. The return value is then the index of the
	 * last channel, not of the existing match, so it is the new channel's index only when the
	 * channel was actually added.
	 */
	public int add(Channel channel,int inIx1, String inId1, int inIx2, String inId2, String operator) {
		if (!this.existsId(channel.getIxPartition(),channel.getId())) {
			_channelList.add(channel);
			_channelSetConfiguration.add(channel,inIx1,inId1,inIx2,inId2,operator);
		}
		return _channelList.size()-1;
	}

	public Channel getChannel(int ixChannel) {
		return _channelList.get(ixChannel);
	}

	/**
	 * Returns the first channel whose description matches, or null when there is none.
	 */
	public Channel getChannelByDescription(String string) {
		for (int ixC=0; ixC<this._channelList.size(); ixC++) {
			if (this._channelList.get(ixC).getDescription().contentEquals(string)) {
				return this._channelList.get(ixC);
			}
		}
		return null;
	}

	public boolean existsDescription(String string) {
		for (int ixC=0; ixC<this._channelList.size(); ixC++) {
			if (this._channelList.get(ixC).getDescription().contentEquals(string)) {
				return true;
			}
		}
		return false;
	}
	
	public Channel getChannelById(int partition, String id) {
		for (int ixC=0; ixC<this._channelList.size(); ixC++) {
			if (this._channelList.get(ixC).getId().contentEquals(id) && this._channelList.get(ixC).getIxPartition() == partition) {
				return this._channelList.get(ixC);
			}
		}
		return null;
	}

	public boolean existsId(int partition, String id) {
		for (int ixC=0; ixC<this._channelList.size(); ixC++) {
			if (this._channelList.get(ixC).getId().contentEquals(id) && this._channelList.get(ixC).getIxPartition() == partition) {
				return true;
			}
		}
		return false;
	}

	public int getNbChannels() {
		return _channelList.size();
	}

	public ChannelSetConfiguration getConfiguration() {
		return _channelSetConfiguration;
	}

	/**
	 * An unknown partition and id makes getChannelById return null, and addValue then throws
	 * NullPointerException. The first value marks the entry as a statistic; the second switches it
	 * to samples, and nothing here resets hasSamples.
	 */
	public void addValueToChannelById(int ixPartition, String channelId, double timeStamp,Double value) {
		Channel c = getChannelById(ixPartition, channelId);
		c.addValue(timeStamp,value);
		if (c.getNbValues() == 1) {
			this._channelSetConfiguration.setIsStatistics(ixPartition,channelId,true);
		}
		if (c.getNbValues() > 1) {
			this._channelSetConfiguration.setIsStatistics(ixPartition,channelId,false);
			this._channelSetConfiguration.setHasSamples(ixPartition, channelId, true);
		}
	}
	
	public void buildChannelSetConfiguration() {
		this._channelSetConfiguration.build();
	}
	
	/**
	 * Channels are added first, which also creates fresh configuration entries for the new ones;
	 * the configuration merge then copies their trees, references and operators. A conflict in the
	 * merge is printed and swallowed, so channels handled before it stay merged.
	 */
	public void integrate(ChannelSet other) {
		for (int ixChannel=0; ixChannel<other.getNbChannels(); ixChannel++) {
			try {
				this.add(other.getChannel(ixChannel));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		try {
			this._channelSetConfiguration.integrate(other.getConfiguration());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}

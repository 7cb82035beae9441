/*
 * Pairs a name and a description with a numeric constant value.
 */
package com.privotix.meditools.channelsets;

public class ChannelConstant {
	String _name;
	String _description;
	double _value;
}

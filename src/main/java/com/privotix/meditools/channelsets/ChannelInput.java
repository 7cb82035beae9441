/*
 * Tags where an input comes from, with a value for local constants.
 */
package com.privotix.meditools.channelsets;

public class ChannelInput {
	enum Type { None, LocalConstant, GlobalConstant, SensorChannel, VirtualChannel};
	Type _type;
	double _localConstant=0.0;

}

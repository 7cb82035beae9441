package com.privotix.meditools.channelsets;

/**
 * A name and numeric id pair, with package-private fields and no accessors.
 */
public class Computation {
	String _name;
	int _id;

}

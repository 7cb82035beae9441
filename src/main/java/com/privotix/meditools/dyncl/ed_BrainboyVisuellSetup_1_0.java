/*
 * Supplies the header text of a GenericBupSetup10 setup, chosen by the games.notation application
 * property.
 */
package com.privotix.meditools.dyncl;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.bup.GenericBupSetup10;
import com.privotix.meditools.utilities.ApplProperties;

/**
 * BrainboyVisuell setup
 */
public class ed_BrainboyVisuellSetup_1_0 extends GenericBupSetup10
{
	private static final long serialVersionUID = 1L;

	protected String setupHeader()
	{
		// Compared ignoring case: "bup" in any case picks the first message key, "at" the second.
		if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
			return Messages.getString("ed_BrainboyVisuellSetup_1_0.0000");
		else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
			return Messages.getString("ed_BrainboyVisuellSetup_1_0.0001");
		// Any other notation leaves the header empty.
		return "";
	}
}

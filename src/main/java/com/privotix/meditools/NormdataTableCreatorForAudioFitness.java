package com.privotix.meditools;

import com.privotix.meditools.normdata.Normdata;
import com.privotix.meditools.normdata.Trendformel;

import java.io.IOException;

/**
 * Creates the norm data tables for AudioFitness.
 */
public class NormdataTableCreatorForAudioFitness {

	// testing the console redirection
	static final boolean DoRedirectOutput = true;

	public static void main(String[] args) {

		try {
			// Both Normdata and Trendformel are initialized before the tables are built. Only
			// IOException is caught.
			Normdata.initialize(null);

			Trendformel.initialize(null);

			// DoRedirectOutput is a constant true here.
			Normdata.createTablesForAudioFitness(DoRedirectOutput);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}

/*
 * Command-line entry point that initializes Normdata and then Trendformel, both with null, and
 * then builds the audio-fitness tables; an IOException is only printed.
 */
package com.privotix.meditools;

import com.privotix.meditools.normdata.Normdata;
import com.privotix.meditools.normdata.Trendformel;

import java.io.IOException;

public class NormdataTableCreatorForAudioFitness {
    public static void main(String[] args) {
        try {
            Normdata.initialize(null);
            Trendformel.initialize(null);
            Normdata.createTablesForAudioFitness();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}

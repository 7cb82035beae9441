/*
 * Holds the settings of one volume-4 exercise and returns them through plain getters. getTypeName
 * turns the type number into a message key padded to four digits, so type 7 looks up
 * "ApjExercise_Vol_4.0007"; the instance version does the same with the stored type.
 */
package com.privotix.meditools.appl.lt5.ApjTrainingsConfiguration;

import com.privotix.meditools.Messages;

/**
 * Uebung des Bands 4 (Richtungshoeren): ein Klang pendelt zwischen links und rechts.
 */
public class ApjExercise_Vol_4 extends ApjExercise {

	private int _type = 0;
	private double _pendulumTime = 0;
	private double _restingTime = 0;
	private int _konsVer = 0;
	private boolean _doUseNoise = false;
	private String _fileName = null;
	private int _monoStereo = 0;
	private int _latWidth = 0;

	/**
	 * Der Name des Uebungstyps zur Nummer in den Dateien des Geraets.
	 */
	public static String getTypeName(int type) {
		return Messages.getString("ApjExercise_Vol_4." + String.format("%04d", type));
	}

	@Override
	public String getTypeName() {
		return getTypeName(_type);
	}

	public int getType() {
		return _type;
	}

	public double getPendulumTime() {
		return _pendulumTime;
	}

	public double getRestingTime() {
		return _restingTime;
	}

	public int getKonsVer() {
		return _konsVer;
	}

	public boolean getDoUseNoise() {
		return _doUseNoise;
	}

	public String getFileName() {
		return _fileName;
	}

	public int getMonoStereo() {
		return _monoStereo;
	}

	public int getLatWidth() {
		return _latWidth;
	}
}

/*
 * Holds the settings of one test as read from a result file: each recognised key/value pair sets
 * one field through read(), and the getters return the stored values unchanged. Any key that never
 * appears leaves its field at the default (0, false or an empty string).
 */
package com.privotix.meditools.appl.wwtt;

/**
 * Einstellungen eines Wedemaerker Tests: Zeitabstand der Silben, Rauschen und Silbenmodus.
 */
public class WwttSetup {

  private int _timeDifference = 0;
  private int _noiseLevel = 0;
  private boolean _doNoise = false;
  private boolean _doNoiseLoop = false;
  private String _noiseName = "";
  private String _syllableModeName = "";
  private boolean _doRepetition = false;
  private boolean _doShowSyllableGroup = false;

  /**
   * Liest eine Einstellung aus einer Zeile "Name=Wert" der Ergebnisdatei (siehe WwttResult).
   */
  void read(String key, String value) {
    // Keys are matched case-sensitively, and an unknown key is ignored. Numeric values go through
    // Integer.parseInt, so a non-numeric value throws NumberFormatException. Flags become true
    // only for exactly "1", so "0" and "true" both give false.
    if (key.equals("TimeDifference"))
      _timeDifference = Integer.parseInt(value);
    else if (key.equals("NoiseLevel"))
      _noiseLevel = Integer.parseInt(value);
    else if (key.equals("Noise"))
      _doNoise = value.equals("1");
    else if (key.equals("NoiseLoop"))
      _doNoiseLoop = value.equals("1");
    else if (key.equals("NoiseName"))
      _noiseName = value;
    else if (key.equals("SyllableMode"))
      _syllableModeName = value;
    else if (key.equals("Repetition"))
      _doRepetition = value.equals("1");
    else if (key.equals("ShowSyllableGroup"))
      _doShowSyllableGroup = value.equals("1");
  }

  public int getTimeDifference() {
    return _timeDifference;
  }

  public int getNoiseLevel() {
    return _noiseLevel;
  }

  public boolean doNoise() {
    return _doNoise;
  }

  public boolean doNoiseLoop() {
    return _doNoiseLoop;
  }

  public String getNoiseName() {
    return _noiseName;
  }

  public String getSyllableModeName() {
    return _syllableModeName;
  }

  public boolean doRepetition() {
    return _doRepetition;
  }

  public boolean doShowSyllableGroup() {
    return _doShowSyllableGroup;
  }
}

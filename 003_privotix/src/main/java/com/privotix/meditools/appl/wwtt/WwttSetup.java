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

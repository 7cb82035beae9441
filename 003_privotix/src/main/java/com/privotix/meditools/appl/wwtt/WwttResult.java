package com.privotix.meditools.appl.wwtt;

import com.privotix.meditools.database.PersonDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Ergebnis eines Wedemaerker Tests (WWTT): Person, Zeitpunkt, Einstellungen, die gespielten
 * Silben und die Antworten. Die Statistik wird aus den Antworten berechnet: Statistik 0 ueber
 * alle Antworten, Statistik i (i >= 1) ueber die Antworten zur Silbe i-1.
 */
public class WwttResult {

  /**
   * Auswertung einer Gruppe von Antworten.
   */
  public class Statistic {
    private String _name;
    private int _nbAll = 0;
    private int _nbRight = 0;
    private int _nbWrong = 0;
    private int _nbNone = 0;
    private long _sumReactionTime = 0;

    Statistic(String name) {
      _name = name;
    }

    void add(WwttResultItem item) {
      _nbAll++;
      if (item.isRight())
        _nbRight++;
      else if (item.isWrong())
        _nbWrong++;
      else
        _nbNone++;
      _sumReactionTime += item.getReactionTime();
    }

    public boolean isReady() {
      return _nbAll > 0;
    }

    public String getName() {
      return _name;
    }

    public int getNbAll() {
      return _nbAll;
    }

    /** mittlere Reaktionszeit in ms */
    public double getAverage() {
      return (_nbAll == 0) ? 0. : (double) _sumReactionTime / _nbAll;
    }

    public double getPercentRightAnswers() {
      return (_nbAll == 0) ? 0. : 100. * _nbRight / _nbAll;
    }

    public double getPercentWrongAnswers() {
      return (_nbAll == 0) ? 0. : 100. * _nbWrong / _nbAll;
    }

    public double getPercentNoAnswers() {
      return (_nbAll == 0) ? 0. : 100. * _nbNone / _nbAll;
    }
  }

  private byte[] _bytes = new byte[0];
  private PersonDescriptor _person = null;
  private Calendar _startDate = Calendar.getInstance();
  private String _comment = "";
  private String _languageName = "";
  private String _runModeName = "";
  private boolean _isTraining = false;
  private int _maxWaitForAudioTime = 0;
  private WwttSetup _setup = new WwttSetup();
  private ArrayList<String> _syllables = new ArrayList<String>();
  private ArrayList<WwttResultItem> _items = new ArrayList<WwttResultItem>();

  /**
   * Liest ein Ergebnis aus einer Datei des Tests.
   *
   * @return false, wenn die Datei kein Ergebnis ist
   */
  public boolean read(File file) {
    throw new UnsupportedOperationException("gap");
  }

  /**
   * Liest ein Ergebnis aus den Bytes eines Dokuments.
   */
  public boolean read(byte[] bytes) {
    throw new UnsupportedOperationException("gap");
  }

  /**
   * Schreibt die Personendaten (setPerson) in die Bytes eines Ergebnisses.
   */
  public byte[] insertPersonIntoBytes(byte[] bytes) {
    throw new UnsupportedOperationException("gap");
  }

  public byte[] getBytes() {
    return _bytes;
  }

  public PersonDescriptor getPerson() {
    return _person;
  }

  public void setPerson(PersonDescriptor person) {
    _person = person;
  }

  public Calendar getStartDate() {
    return _startDate;
  }

  public String getComment() {
    return _comment;
  }

  public String getLanguageName() {
    return _languageName;
  }

  public String getRunModeName() {
    return _runModeName;
  }

  public boolean isTraining() {
    return _isTraining;
  }

  public int getMaxWaitForAudioTime() {
    return _maxWaitForAudioTime;
  }

  public WwttSetup getSetup() {
    return _setup;
  }

  public int getNbSyllables() {
    return _syllables.size();
  }

  public String getSyllableName(int index) {
    return (index >= 0 && index < _syllables.size()) ? _syllables.get(index) : "";
  }

  public int getNbResults() {
    return _items.size();
  }

  public WwttResultItem get(int index) {
    return _items.get(index);
  }

  /**
   * Statistik 0 ueber alle Antworten und je eine Statistik pro Silbe.
   */
  public int getNbStatistics() {
    return _syllables.size() + 1;
  }

  public Statistic getStatistic(int index) {
    Statistic stat = new Statistic((index == 0) ? "" : getSyllableName(index - 1));
    for (WwttResultItem item : _items)
      if (index == 0 || item.getSyllableIndex() == index - 1)
        stat.add(item);
    return stat;
  }
}

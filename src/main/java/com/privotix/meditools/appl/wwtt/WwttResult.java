package com.privotix.meditools.appl.wwtt;

import com.privotix.meditools.database.PersonDescriptor;
import com.privotix.utilities.Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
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
   * Kopfzeile einer Ergebnisdatei (.wtt). Es folgen Zeilen "Name=Wert": die Person (Surname,
   * FirstName, Birthdate, Sex), StartDate, Comment, Language, RunMode, Training,
   * MaxWaitForAudioTime, die Einstellungen (siehe WwttSetup), je Silbe des Tests eine Zeile
   * Syllable und je Antwort eine Zeile Result=Silbenindex;Bewertung;Reaktionszeit.
   */
  public static final String HEADER = "[WWTT]";
  static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");
  static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * Liest ein Ergebnis aus einer Datei des Tests.
   *
   * @return false, wenn die Datei kein Ergebnis ist
   */
  public boolean read(File file) {
    try {
      return read(Files.readAllBytes(file.toPath()));
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Liest ein Ergebnis aus den Bytes eines Dokuments.
   */
  public boolean read(byte[] bytes) {
    String[] lines = new String(bytes, StandardCharsets.UTF_8).split("\\r?\\n");
    if (lines.length == 0 || !lines[0].trim().equals(HEADER))
      return false;
    _bytes = bytes;
    _person = new PersonDescriptor();
    _syllables.clear();
    _items.clear();
    try {
      for (String line : lines) {
        int ix = line.indexOf('=');
        if (ix < 0)
          continue;
        String key = line.substring(0, ix).trim();
        String value = line.substring(ix + 1).trim();
        if (key.equals("Surname"))
          _person.setLastName(value);
        else if (key.equals("FirstName"))
          _person.setFirstName(value);
        else if (key.equals("Birthdate"))
          _person.setBirthdate(DATE.parse(value));
        else if (key.equals("Sex"))
          _person.setSex(Integer.parseInt(value));
        else if (key.equals("StartDate"))
          _startDate.setTime(DATE_TIME.parse(value));
        else if (key.equals("Comment"))
          _comment = value;
        else if (key.equals("Language"))
          _languageName = value;
        else if (key.equals("RunMode"))
          _runModeName = value;
        else if (key.equals("Training"))
          _isTraining = value.equals("1");
        else if (key.equals("MaxWaitForAudioTime"))
          _maxWaitForAudioTime = Integer.parseInt(value);
        else if (key.equals("Syllable"))
          _syllables.add(value);
        else if (key.equals("Result")) {
          String[] v = value.split(";");
          _items.add(new WwttResultItem(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2])));
        }
        else
          _setup.read(key, value);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Schreibt die Personendaten (setPerson) in die Bytes eines Ergebnisses.
   */
  public byte[] insertPersonIntoBytes(byte[] bytes) {
    StringBuilder out = new StringBuilder();
    for (String line : new String(bytes, StandardCharsets.UTF_8).split("\\r?\\n")) {
      String key = line.substring(0, Math.max(0, line.indexOf('='))).trim();
      if (key.equals("Surname"))
        line = key + "=" + _person.getLastName();
      else if (key.equals("FirstName"))
        line = key + "=" + _person.getFirstName();
      else if (key.equals("Birthdate") && _person.getBirthdate() != null)
        line = key + "=" + DATE.format(_person.getBirthdate());
      else if (key.equals("Sex"))
        line = key + "=" + _person.getSex();
      out.append(line).append("\r\n");
    }
    _bytes = out.toString().getBytes(StandardCharsets.UTF_8);
    return _bytes;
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

  /** Eintrag in der Auswahlliste des Imports: Person und Zeitpunkt des Tests */
  @Override
  public String toString() {
    return _person.getLastName() + ", " + _person.getFirstName() + ", " + Util.dateFormat.format(_person.getBirthdate())
        + ", WWTT " + Util.dateTimeWithSecondsFormat.format(_startDate.getTime());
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

  /** die Anzahl der gespielten Silben, eine je Antwort */
  public int getNbSyllables() {
    return _items.size();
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

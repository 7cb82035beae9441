package com.privotix.meditools.appl.wwtt;

/**
 * Eine Antwort des Tests: die gehoerte Silbe, die Bewertung (1 richtig, -1 und -2 falsch,
 * 0 keine Antwort) und die Reaktionszeit in ms.
 */
public class WwttResultItem {

  private int _syllableIndex = 0;
  private int _right = 0;
  private int _reactionTime = 0;

  WwttResultItem(int syllableIndex, int right, int reactionTime) {
    _syllableIndex = syllableIndex;
    _right = right;
    _reactionTime = reactionTime;
  }

  public int getSyllableIndex() {
    return _syllableIndex;
  }

  public int getRight() {
    return _right;
  }

  public boolean isRight() {
    return _right == 1;
  }

  public boolean isWrong() {
    return _right < 0;
  }

  public boolean isNone() {
    return _right == 0;
  }

  public int getReactionTime() {
    return _reactionTime;
  }
}

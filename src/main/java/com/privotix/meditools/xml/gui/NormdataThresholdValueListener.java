package com.privotix.meditools.xml.gui;

/**
 * Wird benachrichtigt, wenn sich der Schwellwert eines Normdatenfeldes aendert.
 */
public interface NormdataThresholdValueListener
{
  public void thresholdChanged( int newValue );
}

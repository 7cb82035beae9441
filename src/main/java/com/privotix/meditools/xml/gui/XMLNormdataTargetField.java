package com.privotix.meditools.xml.gui;

/**
 * Textfeld fuer einen Normdaten-Zielwert.
 */
public class XMLNormdataTargetField extends XMLNormdataReferenceField
{
  private static final long serialVersionUID = 1L;
}

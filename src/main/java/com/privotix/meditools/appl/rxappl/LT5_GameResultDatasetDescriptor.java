package com.privotix.meditools.appl.rxappl;

/**
 * Base of the LT5 game results (WTT, APJ). Subclasses fix their data type in the constructor.
 */
public abstract class LT5_GameResultDatasetDescriptor extends LT5_DatasetDescriptor
{
}

package com.privotix.meditools.CustomTestStep;

import java.util.ArrayList;

/**
 * A category of custom test steps: a tab of the custom test step editor and a section of the
 * report, with the text before (_preambel) and after (_postambel) its steps and the tags of the
 * steps it holds. The flags tell for which protocols the category is meant.
 */
public class Kategorie
{
	/** Makes the tags of categories created in the same millisecond differ. */
	public static int counter = 0;

	public String _name = ""; //$NON-NLS-1$
	public String _tag = ""; //$NON-NLS-1$
	public String _preambel = ""; //$NON-NLS-1$
	public String _postambel = ""; //$NON-NLS-1$
	public ArrayList<String> _testschritte = new ArrayList<String>();
	public boolean _einzelprotokoll = false;
	public boolean _kombination = false;
	public boolean _warnkeprotokoll = false;
	public boolean _hoerfitprotokoll = false;

	public Kategorie()
	{
	}
}

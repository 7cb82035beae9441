/*
 * Adapts the generic setup editor to the Blitzboy variant. It picks a header text from the
 * games.notation property and trims the general and special field lists. It also replaces the
 * max-error field, disables the visual choice and relabels the max-ISI field. The class sits in
 * the dyncl package, where a simple class name resolved under that package can load it by
 * reflection.
 */
package com.privotix.meditools.dyncl;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.bup.FieldDescriptionList;
import com.privotix.meditools.appl.bup.GenericBupSetup10;
import com.privotix.meditools.appl.bup.TextfieldDescription;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.utilities.ApplProperties;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * EDIT COMPONENT --- Version 1.0<br>
 * Blitzboy setup
 */
public class ed_BlitzboySetup_1_0 extends GenericBupSetup10
{
	private static final long serialVersionUID = 6715061102036666032L;

	protected String setupHeader()
	{
		// The match ignores case, so "BUP" or "At" also select a header; any other notation gives
		// an empty header.
		if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
			return Messages.getString("ed_BlitzboySetup_1_0.0000"); 
		else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
			return Messages.getString("ed_BlitzboySetup_1_0.0001"); 
		return "";
	}

	/**
	 * removes unneeded components.
	 */
	protected void shrinkLists()
	{
		FieldDescriptionList glist = generalFieldDescriptions();
		FieldDescriptionList slist = specialFieldDescriptions();
        
		glist.removeDescription(BBUP_Setup.TAG_REIZART);
		glist.removeDescription(BBUP_Setup.TAG_TONART);
		glist.removeDescription(BBUP_Setup.TAG_TESTDAUER);
		glist.removeDescription(BBUP_Setup.TAG_ANZAHLWDH);
		glist.removeDescription(BBUP_Setup.TAG_WDH);

		slist.removeDescription(BBUP_Setup.TAG_MAXFEHLER);
		// The max-error field is removed and then added again as a text field. Its key uses the
		// post-incremented counter, so a value of 7 yields "B.7" and leaves 8 for the next field.
		slist.addDescription(new TextfieldDescription("B." + (next_glist_value_++), //$NON-NLS-1$
			"  " + Messages.getString("ed_BlitzboySetup_1_0.0002"), //$NON-NLS-1$ //$NON-NLS-2$
			BBUP_Setup.TAG_MAXFEHLER, 
			Messages.getString("ed_BlitzboySetup_1_0.0003"),  //$NON-NLS-1$
			DEFAULT_TEXTFIELD_WIDTH));

		slist.removeDescription(BBUP_Setup.TAG_RUECKSCHRITTE);
		slist.removeDescription(BBUP_Setup.TAG_STARTWERT);
		slist.removeDescription(BBUP_Setup.TAG_SCHRITTWEITE);
        slist.removeDescription(BBUP_Setup.TAG_MINISI);
	}

	protected void doAfterInit()
	{
		super.doAfterInit();
		
		JComponent button = null;
        
		button = generalDescription_.getComponent(BBUP_Setup.TAG_AUDIO_VISUELL, BBUP_Setup.VISUELL);
		
        // getComponent can yield null when no such option exists, so disabling is skipped then.
        if (button != null)
		{
			button.setEnabled(false);
		}

		// Den ISI-Bezeichnungsstrings setzen
		((JLabel)specialFieldDescriptions().getDescription(BBUP_Setup.TAG_MAXISI).getLabelComponent()).setText(
			"  " + Messages.getString("ed_BlitzboySetup_1_0.0004")); //$NON-NLS-1$ //$NON-NLS-2$
	}
    
    /**
     * Returning true keeps the max-ISI option, whose label doAfterInit casts to JLabel and
     * rewrites.
     */
    protected boolean showMaxISI()
    {
        return true;
    }
}

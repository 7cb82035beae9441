/*
 * Sets up a setup editor derived from GenericBupSetup10. It picks the header text from the
 * "games.notation" property and trims the field lists that the superclass builds in shrinkLists.
 * It then adds a hit-count dropdown. After init, it disables two stimulus-type choices.
 */
package com.privotix.meditools.dyncl;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.bup.EnumerationDropdownDescription;
import com.privotix.meditools.appl.bup.FieldDescriptionList;
import com.privotix.meditools.appl.bup.GenericBupSetup10;
import com.privotix.meditools.comm.BBUP_Setup;
import com.privotix.meditools.utilities.ApplProperties;

import javax.swing.JComponent;

/**
 * Parameterfestlegungen fürs Syncboy
 */

public class ed_SyncboySetup_1_0 extends GenericBupSetup10
{
  private static final long serialVersionUID = -1785691548722977844L;

  /**
   * @return the setup header (different for BUP/AT)
   */
  @Override
  protected String setupHeader()
  {
    // The match ignores case, so "BUP" and "bup" both pick the first header. Any value other than
    // "bup" or "at" gives an empty header.
    if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("bup"))
    {
      return Messages.getString("ed_SyncboySetup_1_0.0000");
    } //if
    else if (ApplProperties.getProperty("games.notation").equalsIgnoreCase("at"))
    {
      return Messages.getString("ed_SyncboySetup_1_0.0001");
    } //else if
    else
    {
      return "";
    } //else
  }

  @Override
  protected void shrinkLists()
  {
    // Five general fields and one special field are removed, and the general list gains a
    // dropdown. Its key is built from next_glist_value_, which is post-incremented: a counter of 3
    // gives key "A.3" and leaves the counter at 4.
    FieldDescriptionList glist = generalFieldDescriptions();
    FieldDescriptionList slist = specialFieldDescriptions();
    glist.removeDescription(BBUP_Setup.TAG_MAXFEHLER);
    glist.removeDescription(BBUP_Setup.TAG_FOLGEZEITABSTAND);
    glist.removeDescription(BBUP_Setup.TAG_WDH);
    glist.removeDescription(BBUP_Setup.TAG_ANZAHLWDH);
    glist.removeDescription(BBUP_Setup.TAG_SEITIGKEIT);
    glist.addDescription(new EnumerationDropdownDescription("A." + next_glist_value_++, "  " + Messages
        .getString("ed_SyncboySetup_1_0.0002"), BBUP_Setup.TAG_TREFFERZAHL, null, BBUP_Setup.TREFFERZAHL_LIST,
        BBUP_Setup.TREFFERZAHL_LIST, DEFAULT_TEXTFIELD_WIDTH));
    slist.removeDescription(BBUP_Setup.TAG_MAXFEHLER);
  }

  @Override public void doAfterInit()
  {
    // The superclass runs first so that the option components exist before they are looked up. A
    // null result leaves that option untouched.
    super.doAfterInit();
    // Zufall and Sukzessiv are not available for Syncboy
    JComponent comp = generalDescription_.getComponent(BBUP_Setup.TAG_REIZART, BBUP_Setup.ZUFAELLIG);
    if (comp != null)
    {
      comp.setEnabled(false);
    }
    comp = generalDescription_.getComponent(BBUP_Setup.TAG_REIZART, BBUP_Setup.SUKZESSIV);
    if (comp != null)
    {
      comp.setEnabled(false);
    }
  }

} //ed_SyncboySetup_1_0

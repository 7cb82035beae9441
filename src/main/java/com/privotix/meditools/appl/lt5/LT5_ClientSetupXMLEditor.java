package com.privotix.meditools.appl.lt5;

import com.privotix.meditools.Messages;
import com.privotix.meditools.appl.rxappl.LT5_DatasetDescriptor;

//--------------------------------------------------------------------------------------------------
// LT5_ClientSetupXMLEditor widget for the LT5 client setup document: the setup values that the WTT
// result shows (LT5_WTTResultDocumentPanel), built with the helpers of the trainer setup editor
//--------------------------------------------------------------------------------------------------
public class LT5_ClientSetupXMLEditor extends LT5_TrainerSetupXMLEditor
{
	// label key, unit key ("" for none), tag, list key of a combobox
	private static final String[][] COMBOS = {
		{ "0026", "0027", "ML1", "volume30" }, { "0030", "0031", "VVL", "duration16" },
		{ "0034", "0035", "LE1", "volume26" }, { "0038", "0039", "VVR", "duration16" },
		{ "0042", "0043", "AS1", "volume30" }, { "0046", "0047", "VPD", "duration08" },
		{ "0050", "0051", "KL1", "volume30" }, { "0054", "0055", "VST", "videoIntens" },
		{ "0058", "0059", "KR1", "volume30" }, { "0065", "", "AU1_KV", "kv" },
		{ "0069", "0070", "RA1", "volume00" }, { "0073", "", "AU2", "mcvf" },
		{ "0084", "", "WZL", "wttWordNumber" }, { "0088", "0089", "AVL", "duration16" },
		{ "0094", "0095", "AVR", "duration16" }, { "0100", "0101", "APD", "duration08" },
		{ "0106", "0107", "ALW", "angle180" }, { "0110", "0111", "AS2", "volume30" },
		{ "0114", "", "SBT", "wttTextDuration" }, { "0118", "", "WES_AA", "wttShowText" } };

	// label key, button keys, tag, values of the buttons
	private static final String[][] BUTTONS = {
		{ "0063", "0012", "0013", "AU1_RS", "1", "0" }, { "0078", "0016", "0017", "AU1_MS", "1", "0" },
		{ "0080", "0012", "0013", "VSY", "1", "0" }, { "0092", "0020", "0021", "WES_SP", "0", "1" },
		{ "0098", "0012", "0013", "WES_DB", "1", "0" }, { "0104", "0012", "0013", "WES_LT", "1", "0" } };

	public LT5_ClientSetupXMLEditor()
	{
		// The trainer fields are replaced by those of the client.
		_panel.removeAll();
		_previousComponent = null;
		_firstComponent = null;

		int yRow = 0;
		createHeader(LT5_DatasetDescriptor.TYPE_SETUP_STR, 0, yRow++, 3, 1);
		for (String[] c : COMBOS)
			createComboBox(text(c[0]), c[1].length() == 0 ? "" : text(c[1]), "Body/Setup@" + c[2], "lt5Setup/" + c[3],
					0, yRow++, 1, 1);
		for (String[] b : BUTTONS)
			createRadionButtons(text(b[0]), new String[] { text(b[1]), text(b[2]) }, "Body/Setup@" + b[3],
					new String[] { b[4], b[5] }, 0, yRow++, 1, 1);

		// Link first component into last one for correct tab-traversal cycle
		_previousComponent.setNextFocusableComponent(_firstComponent);
	}

	private static String text(String key)
	{
		return Messages.getString("LT5_ResultDocumentPanel." + key);
	}
}

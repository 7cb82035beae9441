/*
 * Holds one rule of a custom test step: a comparison type, a numeric threshold and a suggestion
 * text, plus optional Swing components that an editor can attach. The rule type is stored as one
 * of the names in _typeList, and the combo box index is converted through that same array, so
 * positions in it act as indexes. updateFromGUI copies every attached component into the fields
 * and reports whether anything changed, while updateSingleSource handles one edited text
 * component. errorCheck returns a message when the suggestion is empty.
 */
package com.privotix.meditools.CustomTestStep;

import com.privotix.meditools.Messages;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

public class CustomTestStepRuleContent
{


    public CustomTestStepRuleContent()
    {
    }

    /**
     * Copies a rule. The strings are duplicated with new String, so a null rule type or suggestion
     * in src throws NullPointerException.
     */
    public CustomTestStepRuleContent(CustomTestStepRuleContent src)
    {
	_ruleType = new String(src._ruleType);
	_threshold = src._threshold;
	_suggestion = new String(src._suggestion);
    }

    public static final String Smaller = "Smaller";
    public static final String SmallerEqual = "SmallerEqual";
    public static final String Equal = "Equal";
    public static final String GreaterEqual = "GreaterEqual";
    public static final String Greater = "Greater";
    public static final String Else = "Else";

    /**
     * Array order defines the indexes used by getRuleTypeIndex and setRuleTypeByIndex; for
     * example, index 2 is Equal and index 5 is Else.
     */
    public static final String[] _typeList = new String[] { Smaller, SmallerEqual, Equal, GreaterEqual, Greater, Else };
    public static String[] getRuleTypeListNames()
    {
	// Display labels in the same order as _typeList, so label i belongs to type i; only the Else
	// label is localized.
	String[] n = { "<", "<=", "=", ">=", ">", Messages.getString("CustomTestStepRuleContent.0001") }; //$NON-NLS-1$

	return n;
    }
    
    private String _ruleType = Equal;

    public String getRuleType()
    {
	return _ruleType;
    }
    
    /**
     * Linear search by string comparison that returns -1 when _ruleType is not one of the listed
     * names, which is possible after setRuleType with another string.
     */
    public int getRuleTypeIndex()
    {
    	for (int ix = 0; ix < _typeList.length; ix++)
	{
    		if(_ruleType.compareTo(_typeList[ix])==0)
    		{
    			return ix;
    		}
	}
    	return -1;
    }
    
    public void setRuleType(String ruleType)
    {
	this._ruleType = ruleType;
    }

    /**
     * Valid indexes are 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
     */
    public void setRuleTypeByIndex(int ixRuleType)
    {
	this._ruleType = _typeList[ixRuleType];
    }

    private double _threshold = 0;

    public double getThreshold()
    {
	return _threshold;
    }

    public void setThreshold(double threshold)
    {
	this._threshold = threshold;
    }

    /**
     * The int is widened to double, so setThreshold(3) stores 3.0.
     */
    public void setThreshold(int threshold)
    {
	this._threshold = threshold;
    }

    private String _suggestion = ""; //$NON-NLS-1$

    public String getSuggestion()
    {
	return _suggestion;
    }

    public void setSuggestion(String suggestion)
    {
	this._suggestion = suggestion;
    }

    public static String[] getRuleTypeList()
    {
	return _typeList;
    }

    /**
     * Editor components bound to this rule; each may be null, and updateFromGUI skips the null
     * ones.
     */
    public JTextArea jThreshold = null;
    public JComboBox<String> jRuleType = null;
    public JTextArea jSuggestion = null;

    public void deleteJComponents()
    {
	jThreshold = null;
	jRuleType = null;
	jSuggestion = null;
    }

    /**
     * Returns true if at least one field took a new value from the components.
     */
    public boolean updateFromGUI()
    {
	boolean changed = false;
	if (jThreshold != null)
	{
	    try
	    {
		double v = Double.parseDouble(jThreshold.getText());
		if (_threshold != v)
		{
		    changed = true;
		    this._threshold = v;
		}
	    } catch (Exception e)
	    {
		// Text that does not parse resets the threshold to 0. For example, "abc" with a threshold
		// of 5 sets it to 0 and reports a change, but with a threshold already at 0 it reports
		// none.
		if (_threshold != 0)
		{
		    changed = true;
		    this._threshold = 0;
		}
	    }
	}
	if (jRuleType != null)
	{
	    // With nothing selected, getSelectedIndex returns -1, which differs from any found index
	    // and reaches setRuleTypeByIndex, which throws.
	    int ix = jRuleType.getSelectedIndex();
	    if (getRuleTypeIndex() != ix)
	    {
		setRuleTypeByIndex(ix);
		changed = true;
	    }
	}

	if (jSuggestion != null)
	{
	    if (!_suggestion.equals(jSuggestion.getText()))
	    {
		changed = true;
		this._suggestion = jSuggestion.getText();
	    }
	}

	return changed;
    }

    /**
     * Stores the value of the one component named by source, with no change detection. It returns
     * true only for the threshold or suggestion area. Both fields must be non-null here, because
     * equals is called on them directly.
     */
    public boolean updateSingleSource(JTextComponent source)
    {
	if (jThreshold.equals(source))
	{
	    try
	    {
		_threshold = Double.parseDouble(jThreshold.getText());
	    } catch (NumberFormatException e)
	    {
		_threshold = 0;
	    }
	    return true;
	}
	else if (jSuggestion.equals(source))
	{
	    _suggestion = jSuggestion.getText();
	    return true;
	}
	return false;
    }

    /**
     * header is prefixed to each message, and an empty list means the rule passed.
     */
    public ArrayList<String> errorCheck(String header)
    {
	ArrayList<String> msgList = new ArrayList<String>();
	if (_suggestion.length() == 0)
	    msgList.add(header + Messages.getString("CustomTestStepRuleContent.0002")); //$NON-NLS-1$

	return msgList;
    }

    public void deleteAllNotSerializableElements()
    {
    }

}

package com.privotix.meditools.CustomTestStep;

import com.privotix.meditools.Messages;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * One custom test step: its tag (the name of its node below Body/CustomTestSteps of a protocol),
 * its texts for the report and its rules, which choose a suggestion by the result. The j* fields
 * are the editor's controls and are not stored.
 */
public class CustomTestStepContent
{
	/** Makes the tags of steps created in the same millisecond differ. */
	private static int _counter = 0;

	private int _a_position = 0;
	private String _b_tag = ""; //$NON-NLS-1$
	private String _c_title = ""; //$NON-NLS-1$
	private String _d_explanation = ""; //$NON-NLS-1$
	private String _e_resultStart = ""; //$NON-NLS-1$
	private String _f_resultEnd = ""; //$NON-NLS-1$
	private String _notRealized = ""; //$NON-NLS-1$
	private String _noResultAchieved = ""; //$NON-NLS-1$
	private String _measurement = ""; //$NON-NLS-1$
	private ArrayList<CustomTestStepRuleContent> _ruleList = new ArrayList<CustomTestStepRuleContent>();
	private boolean _isMarked = false;
	private boolean _isExpanded = false;
	private boolean _isUsed = true;

	public transient JPanel jPanel = null;
	public transient JTextArea jTitle = null;
	public transient JTextArea jExplanation = null;
	public transient JTextArea jNotRealized = null;
	public transient JTextArea jNoResultAchieved = null;
	public transient JTextArea jPreResult = null;
	public transient JTextArea jPostResult = null;
	public transient JTextArea jMeasurement = null;

	public CustomTestStepContent()
	{
	}

	public int get_a_Position()
	{
		return _a_position;
	}

	public void set_a_Position(int position)
	{
		_a_position = position;
	}

	public String get_b_Tag()
	{
		return _b_tag;
	}

	public void set_b_Tag(String tag)
	{
		_b_tag = tag;
	}

	/**
	 * Gives the step a new tag that no other step has.
	 */
	public void setNewTag()
	{
		_b_tag = "CTS" + Long.toString(Calendar.getInstance().getTime().getTime() + _counter++); //$NON-NLS-1$
	}

	public String get_c_Title()
	{
		return _c_title;
	}

	public void set_c_Title(String title)
	{
		_c_title = title;
	}

	public String get_d_Explanation()
	{
		return _d_explanation;
	}

	public void set_d_Explanation(String explanation)
	{
		_d_explanation = explanation;
	}

	public String get_e_ResultStart()
	{
		return _e_resultStart;
	}

	public void set_e_ResultStart(String resultStart)
	{
		_e_resultStart = resultStart;
	}

	public String get_f_ResultEnd()
	{
		return _f_resultEnd;
	}

	public void set_f_ResultEnd(String resultEnd)
	{
		_f_resultEnd = resultEnd;
	}

	public String getNotRealized()
	{
		return _notRealized;
	}

	public void setNotRealized(String notRealized)
	{
		_notRealized = notRealized;
	}

	public String getNoResultAchieved()
	{
		return _noResultAchieved;
	}

	public void setNoResultAchieved(String noResultAchieved)
	{
		_noResultAchieved = noResultAchieved;
	}

	public String getMeasurement()
	{
		return _measurement;
	}

	public void setMeasurement(String measurement)
	{
		_measurement = measurement;
	}

	public ArrayList<CustomTestStepRuleContent> getRuleList()
	{
		return _ruleList;
	}

	public void setRuleList(ArrayList<CustomTestStepRuleContent> ruleList)
	{
		_ruleList = ruleList;
	}

	public boolean isMarked()
	{
		return _isMarked;
	}

	public void setMarked(boolean marked)
	{
		_isMarked = marked;
	}

	public boolean isExpanded()
	{
		return _isExpanded;
	}

	public void setExpanded(boolean expanded)
	{
		_isExpanded = expanded;
	}

	public boolean isUsed()
	{
		return _isUsed;
	}

	public void setUsed(boolean used)
	{
		_isUsed = used;
	}

	/**
	 * Copies the texts of the controls that exist into the fields; true if anything changed.
	 */
	public boolean updateFromGUI()
	{
		boolean changed = false;
		if (jTitle != null && !_c_title.equals(jTitle.getText())) {
			_c_title = jTitle.getText();
			changed = true;
		}
		if (jExplanation != null && !_d_explanation.equals(jExplanation.getText())) {
			_d_explanation = jExplanation.getText();
			changed = true;
		}
		if (jNotRealized != null && !_notRealized.equals(jNotRealized.getText())) {
			_notRealized = jNotRealized.getText();
			changed = true;
		}
		if (jNoResultAchieved != null && !_noResultAchieved.equals(jNoResultAchieved.getText())) {
			_noResultAchieved = jNoResultAchieved.getText();
			changed = true;
		}
		if (jPreResult != null && !_e_resultStart.equals(jPreResult.getText())) {
			_e_resultStart = jPreResult.getText();
			changed = true;
		}
		if (jPostResult != null && !_f_resultEnd.equals(jPostResult.getText())) {
			_f_resultEnd = jPostResult.getText();
			changed = true;
		}
		if (jMeasurement != null && !_measurement.equals(jMeasurement.getText())) {
			_measurement = jMeasurement.getText();
			changed = true;
		}
		for (CustomTestStepRuleContent r : _ruleList)
			if (r.updateFromGUI())
				changed = true;
		return changed;
	}

	/**
	 * The suggestion of the first rule that the value meets; without rules "".
	 */
	public String getSuggestion(double value)
	{
		if (_ruleList.size() == 0)
			return ""; //$NON-NLS-1$
		String out = Messages.getString("CustomTestStepContent.0001"); //$NON-NLS-1$
		for (CustomTestStepRuleContent r : _ruleList) {
			boolean hit = false;
			if (r.getRuleType().equals(CustomTestStepRuleContent.Smaller))
				hit = value < r.getThreshold();
			else if (r.getRuleType().equals(CustomTestStepRuleContent.SmallerEqual))
				hit = value <= r.getThreshold();
			else if (r.getRuleType().equals(CustomTestStepRuleContent.Equal))
				hit = value == r.getThreshold();
			else if (r.getRuleType().equals(CustomTestStepRuleContent.GreaterEqual))
				hit = value >= r.getThreshold();
			else if (r.getRuleType().equals(CustomTestStepRuleContent.Greater))
				hit = value > r.getThreshold();
			else if (r.getRuleType().equals(CustomTestStepRuleContent.Else))
				hit = true;
			if (hit) {
				out = r.getSuggestion();
				break;
			}
		}
		return "\r\n" + out; //$NON-NLS-1$
	}

	/**
	 * The text of the step in the report: the explanation, then the text for a step not done
	 * (no result), for too few results, or the sentence with the result and the suggestion.
	 */
	public String buildCompleteOutputText(Integer result, boolean enoughResults)
	{
		String text = ""; //$NON-NLS-1$
		if (_d_explanation.length() > 0)
			text += _d_explanation + "\r\n"; //$NON-NLS-1$
		if (result == null)
			text += _notRealized;
		else if (!enoughResults)
			text += _noResultAchieved;
		else {
			text += _e_resultStart + " " + result + " " + _measurement + " " + _f_resultEnd; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			text += getSuggestion(result.doubleValue());
		}
		return text;
	}

	/**
	 * Drops the editor's controls, here and in the rules.
	 */
	public void deleteJComponents()
	{
		jPanel = null;
		jTitle = null;
		jExplanation = null;
		jNotRealized = null;
		jNoResultAchieved = null;
		jPreResult = null;
		jPostResult = null;
		jMeasurement = null;
		for (CustomTestStepRuleContent r : _ruleList)
			r.deleteJComponents();
	}
}

package com.privotix.meditools.word;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Rule with an editing panel that notifies its listeners of events such as saving.
 */
public abstract class RuleWithGui extends Rule {

	/**
	 * A set, so adding the same listener twice registers it once; notification order is not
	 * defined.
	 */
	private Set<RuleWithGuiListener> listeners = new HashSet<RuleWithGuiListener>();

	public void addListener(RuleWithGuiListener toAdd) 
	{
		listeners.add(toAdd);
	}

	/**
	 * Fires event so that any component can do appropriately on a perticular event
	 * @param type The event type
	 */
	public void ruleWithGuiEvent(RuleWithGuiListener.EventType type)
	{
		System.out.println("ruleWithGuiEvent");
		
		// Adding a listener from inside a callback changes the set during iteration and throws
		// ConcurrentModificationException.
		for (RuleWithGuiListener hl : listeners)
		{
			hl.ruleWithGuiEvent(type);
		}
	}
	
	
	/**
	 * Delete all JComponents
	 */
	public abstract void deleteJComponents();
	
	/**
	 * Delete all elements that are not serializable.
	 */
	public abstract void deleteAllNotSerializableElements();

	/**
	 * Checks if any changes occured
	 * @return
	 */
	public abstract boolean isDirty();
	
	/**
	 * Updates the attributes with GUI values
	 * @return True if the values were all valid.
	 */
	public abstract boolean updateFromGUI();

	/**
	 * Sets the template descriptor for this rule.
	 * @param descriptor The according template descriptor.
	 */
	public abstract void setTemplateDescriptor(TemplateDescriptor descriptor);

	/**
	 * Create the graphical elements if not yet done, and show in given panel
	 * @param panel The panel to display the GUI elements of the rule
	 */
	public abstract void createRulePanel(JPanel panel);

	public abstract ArrayList<String> errorCheck();


}

/*
 * Receives the events that RuleWithGui.ruleWithGuiEvent fires; Save is the only event type.
 */
package com.privotix.meditools.word;

public interface RuleWithGuiListener {

	public enum EventType {Save}
	
	void ruleWithGuiEvent(EventType type);
}

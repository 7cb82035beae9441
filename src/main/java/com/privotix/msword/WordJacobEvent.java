package com.privotix.msword;

import com.jacob.com.Variant;

/**
 * Event sink for the MS Word application events, registered by WordJacob.initialize through
 * DispatchEvents. Jacob calls the methods by the name of the event.
 */
public class WordJacobEvent {

	/**
	 * Word was closed: the shared application reference is dropped, so the next initialize
	 * connects again.
	 */
	public void Quit(Variant[] args) {
		new WordJacob().eventHandlerQuit();
	}
}

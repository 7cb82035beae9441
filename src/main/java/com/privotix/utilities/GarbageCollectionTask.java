package com.privotix.utilities;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Background task that runs the garbage collection from time to time: every period it checks
 * how many events (e.g. closed windows, see incEventCounter) have occurred since the last
 * collection, and collects once the given number is reached.
 */
public class GarbageCollectionTask extends TimerTask {

	private static int eventCounter_ = 0;
	private static Timer timer_ = null;

	private int minEvents_;

	private GarbageCollectionTask(int minEvents) {
		minEvents_ = minEvents;
	}

	/**
	 * Starts the task (once; later calls are ignored).
	 * 
	 * @param delay seconds before the first check
	 * @param period seconds between two checks
	 * @param minEvents number of events that trigger a collection
	 */
	public static synchronized void startGarbageCollectionTask(int delay, int period, int minEvents) {
		if (timer_ != null) {
			return;
		}
		timer_ = new Timer("GarbageCollectionTask", true);
		timer_.schedule(new GarbageCollectionTask(minEvents), delay * 1000L, period * 1000L);
	}

	public static synchronized void incEventCounter() {
		eventCounter_++;
	}

	@Override
	public void run() {
		synchronized (GarbageCollectionTask.class) {
			if (eventCounter_ < minEvents_) {
				return;
			}
			eventCounter_ = 0;
		}
		System.gc();
	}
}

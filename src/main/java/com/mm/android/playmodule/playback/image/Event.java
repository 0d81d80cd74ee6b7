/*
 * Boolean flag whose writes are synchronized on the instance. It never notifies waiters itself.
 */
package com.mm.android.playmodule.playback.image;

public class Event {
	public boolean signaled = false;

	public Event(boolean signaled) {
		synchronized (this) {
			this.signaled = signaled;
		}
	}

	public void signal() {
		synchronized (this) {
			signaled = true;
		}
	}

	public void reset() {
		synchronized (this) {
			signaled = false;
		}
	}
}

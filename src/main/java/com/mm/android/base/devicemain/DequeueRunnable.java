/*
 * Removes the first occurrence of id from the task queue, matching by value.
 */
package com.mm.android.base.devicemain;

class DequeueRunnable implements Runnable {
	
	Integer id;
	VKManager manager;
	
	@Override
	public void run() {
		synchronized(VKManager.class) {
			manager.taskQueue.remove(id);
		}
	}
}

/*
 * Appends one id to the manager's task queue under the VKManager class lock.
 */
package com.mm.android.base.devicemain;

class EnqueueRunnable implements Runnable {

	Integer id;
	VKManager manager;
	
	@Override
	public void run() {
		synchronized(VKManager.class) {
			manager.taskQueue.add(id);
		}
	}
	
	
}

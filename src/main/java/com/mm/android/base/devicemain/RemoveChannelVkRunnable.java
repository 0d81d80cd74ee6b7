/*
 * Drops the cached VK for one id from the manager's map, holding the VKManager class lock.
 */
package com.mm.android.base.devicemain;

class RemoveChannelVkRunnable implements Runnable {

	Integer id;
	VKManager manager;
	
	@Override
	public void run() {
		synchronized(VKManager.class) {
			manager.vkByChannel.remove(id);
		}
	}
}

/*
 * Reads the "login,attach" entry for id, removes it and detaches that attach handle, all under the
 * VKManager class lock.
 */
package com.mm.android.base.devicemain;

import com.company.NetSDK.INetSDK;

class DetachRunnable implements Runnable {

	Integer id;
	VKManager manager;
	
	@Override
	public void run() {
		synchronized(VKManager.class) {
			String[] ids = manager.attachHandles.get(id).split(",");
			if (ids.length == 2) {
				long lAttachHandle = Long.parseLong(ids[1]);
				manager.attachHandles.remove(id);
				INetSDK.DetachVK(lAttachHandle, 5000);
			}
		}
	}
}

/*
 * Queries the state of one disk on a device through the SaaS service with a 45000 ms timeout, then
 * posts the state string as message 1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DiskStateModel implements IDistkStateModel {
	private final int  timeoutMillis=45000;
	private volatile RxThread rxThread;

	/**
	 * Creates the RxThread on first use with double-checked locking. The volatile field makes the
	 * new instance visible to other threads, and the lock is the shared BaseProvider class object.
	 */
	protected IThread getThread(){
		if (rxThread == null){
			synchronized (BaseProvider.class){
				if (rxThread == null){
					rxThread = new RxThread();
				}

			}
		}
		return rxThread;
	}

	@Override
	public void queryDistkState(final String devicesn, final int diskno, final Handler handler) {
		BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler){
			@Override
			public void doTask() throws BusinessException {
				String state = ProviderManager.getSaasService().queryDiskState(devicesn, diskno, timeoutMillis);
				Handler handler = getHander();
				if(handler != null ) handler.obtainMessage(1, state).sendToTarget();
			}
		};
		getThread().createThread(baseRxOnSubscribe);
	}
}

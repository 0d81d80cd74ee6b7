/*
 * Pairs a recording page, which is shown the ring name together with its RingstoneConfig, with a
 * presenter that plays, saves, counts and deletes recordings given as raw bytes. Default methods
 * add the page's names for three of these calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class CustomRingRecordConstract {
	public interface View extends IBaseView{
		
		void showRecordRing(String ringName, RingstoneConfig config);
	}
	
	public interface Presenter extends IBasePresenter{
		
		void playRecord(byte[] b);
 
		void deleteRecord();
		
		int getRecordCount();
		
		void saveRecord(byte[] b);

        // The page's calls, handed on to the presenter's own.
        default int getRecordTip() {
            return getRecordCount();
        }

        default void uploadRecord(byte[] data) {
            saveRecord(data);
        }

        /**
         * Does no work of its own and simply runs deleteRecord.
         */
        default void release() {
            deleteRecord();
        }
    }
}

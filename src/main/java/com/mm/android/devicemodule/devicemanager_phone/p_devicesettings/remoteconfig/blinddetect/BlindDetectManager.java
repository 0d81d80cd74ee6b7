/*
 * Wraps reading and writing a channel's blind-detect (shelter) configuration for a device. The get
 * and set calls pass straight to BlindDetectModule and report back through the task listeners. The
 * setters edit a CFG_SHELTER_INFO in place, so a caller reads the config, adjusts it through these
 * setters, then passes the same object to setBlindDetect. Every setter returns without effect when
 * info is null.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.blinddetect.BlindDetectModule;
import com.mm.buss.cctv.blinddetect.GetBlindDetectTask;
import com.mm.buss.cctv.blinddetect.SetBlindDetectTask;

public class BlindDetectManager {

    /**
     * Created on the first getInstance call and reused for every later call; the class holds no
     * other state.
     */
    private static BlindDetectManager instance = null;

    public static BlindDetectManager getInstance() {
        if (null == instance) {
            instance = new BlindDetectManager();
        }
        return instance;
    }

    /**
     * The result arrives asynchronously through listener, not as a return value.
     */
    public void getBlindDetect(Device device, int channelId, GetBlindDetectTask.OnGetBlindDetectResultListener listener){
        BlindDetectModule.getInstance().getBlindDetect(device,channelId,listener);
    }

    /**
     * setBlindInfo is sent as it stands, so the setters below must be applied to it before this
     * call.
     */
    public void setBlindDetect(Device device, int channelId, CFG_SHELTER_INFO setBlindInfo, SetBlindDetectTask.OnSetBlindDetectResultListener listener){
        BlindDetectModule.getInstance().setBlindDetect(device,channelId,setBlindInfo,listener);
    }

    public void setEnable(CFG_SHELTER_INFO info, boolean blindEnable){
        if (null == info){
            return;
        }

        info.bEnable = blindEnable;
    }
    /**
     * Stores the caller's array itself, so later edits to stuTimeSection by the caller also change
     * info.
     */
    public void setTimeSection(CFG_SHELTER_INFO info,CFG_TIME_SECTION [][] stuTimeSection){
        if (null == info){
            return;
        }

        info.stuTimeSection = stuTimeSection;
    }
    public void setRecordEnable(CFG_SHELTER_INFO info,boolean bRecordEnable){
        if (null == info){
            return;
        }

        // Only info is null-checked; the record, alarm-out and snapshot setters all reach through
        // info.stuEventHandler.
        info.stuEventHandler.bRecordEnable = bRecordEnable;
    }
    public void setRecordMask(CFG_SHELTER_INFO info,int [] intArray){
        if (null == info){
            return;
        }

        // The info's own dwRecordMask array is passed as the target, and abRecordMask is then set
        // to true next to it; setAlarmOutMask does the same for the alarm-out mask.
        StringUtility.intArrayToMask(intArray,info.stuEventHandler.dwRecordMask);
        info.stuEventHandler.abRecordMask = true;
    }
    public void setRecordLatch (CFG_SHELTER_INFO info,int nRecordLatch){
        if (null == info){
            return;
        }

        info.stuEventHandler.nRecordLatch = nRecordLatch;
    }
    public void setAlarmOutEnable (CFG_SHELTER_INFO info,boolean bAlarmOutEn){
        if (null == info){
            return;
        }

        info.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
    }
    public void setAlarmOutMask (CFG_SHELTER_INFO info,int [] intArray){
        if (null == info){
            return;
        }

        StringUtility.intArrayToMask(intArray,info.stuEventHandler.dwAlarmOutMask);
        info.stuEventHandler.abAlarmOutMask = true;
    }
    public void setAlarmOutLatch (CFG_SHELTER_INFO info,int nAlarmOutLatch){
        if (null == info){
            return;
        }

        info.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
    }
    public void setSnapshotEnable (CFG_SHELTER_INFO info,boolean bSnapshotEn){
        if (null == info){
            return;
        }

        info.stuEventHandler.bSnapshotEn = bSnapshotEn;
    }

}

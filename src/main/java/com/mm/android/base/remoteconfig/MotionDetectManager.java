/*
 * Lazily created singleton with no state of its own. Two methods forward motion-detect read and
 * write requests, with their listeners, to the motion-detect module. The rest edit a motion config
 * object in place and return silently when it is null. Region and sensitivity edits go to the
 * first stuRegion entry when abDetectRegion is set, and to the top-level fields otherwise. Edits
 * change only the object, so setMotionDetect must be called with it afterwards to send them.
 */
package com.mm.android.base.remoteconfig;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.motiondetect.MotionDetectModule;
import com.mm.buss.cctv.motiondetect.SetMotionDetectTask;

public class MotionDetectManager {
    private static MotionDetectManager instance;

    private MotionDetectManager() {

    }

    public static MotionDetectManager getInstance() {
        if (instance == null) {
            instance = new MotionDetectManager();
        }
        return instance;
    }

    public void getMotionDetect(Device device, int channelID, GetMotionDetectTask.OnGetMotionDetectResultListener listener) {
        MotionDetectModule.getInstance().getMotionDetect(device, channelID, listener);
    }

    public void setMotionDetect(Device device, int channelID, CFG_MOTION_INFO info, SetMotionDetectTask.OnSetMotionDetectResultListener listener) {
        MotionDetectModule.getInstance().setMotionDetect(device, channelID, info, listener);
    }

    public void setEnable(CFG_MOTION_INFO info, boolean isEnable) {
        if (info == null) {
            return;
        }
        info.bEnable = isEnable;
    }

    public void setTimeSection(CFG_MOTION_INFO info, CFG_TIME_SECTION[][] timeSections) {
        if (info == null) {
            return;
        }
        // Stores the caller's array itself, so later changes the caller makes to it appear in
        // info.
        info.stuTimeSection = timeSections;
    }

    /**
     * Copies the input into a fixed 32 by 32 grid and zeroes every cell the input does not cover.
     * For example, a 10 by 20 input fills rows 0 to 9, columns 0 to 19, and clears the rest. Parts
     * of the input beyond 32 in either dimension are ignored.
     */
    public void setDetectRegion(CFG_MOTION_INFO info, byte[][] detectRegions) {
        if (info == null) {
            return;
        }
        byte[][] bys;
        // The abDetectRegion flag chooses the same target that setSenseLevel uses.
        if (info.abDetectRegion) {
            bys = info.stuRegion[0].byRegion;
        } else {
            bys = info.byRegion;
        }
        for (int i = 0; i < 32; i++) {
            if (i < detectRegions.length) {
                for (int j = 0; j < 32; j++) {
                    if (j < detectRegions[i].length) {
                        bys[i][j] = detectRegions[i][j];
                    } else {
                        bys[i][j] = 0;
                    }
                }
            } else {
                for (int j = 0; j < 32; j++) {
                    bys[i][j] = 0;
                }
            }
        }
    }

    public void setEventLatch(CFG_MOTION_INFO info, int eventLatch) {
        if (info == null) {
            return;
        }
        info.stuEventHandler.nEventLatch = eventLatch;
    }

    public void setSenseLevel(CFG_MOTION_INFO info, int senseLevel) {
        if (info == null) {
            return;
        }
        if (info.abDetectRegion) {
            info.stuRegion[0].nSenseLevel = senseLevel;
        } else {
            info.nSenseLevel = senseLevel;
        }
    }

    public void setFlashEnable(CFG_MOTION_INFO info, boolean isEnable) {
        if (info == null) {
            return;
        }
        info.stuEventHandler.bFlashEnable = isEnable;
    }

    public void setFlashLatch(CFG_MOTION_INFO info, int latch) {
        if (info == null) {
            return;
        }
        info.stuEventHandler.nFlashLatch = latch;
    }

    public void setRecordEnable(CFG_MOTION_INFO info, boolean isEnable) {
        if (info == null) {
            return;
        }
        info.stuEventHandler.bRecordEnable = isEnable;
    }

    public void setRecordMask(CFG_MOTION_INFO info, int[] selections) {
        if (info == null) {
            return;
        }
        // Passes the selections together with the existing dwRecordMask array, then sets
        // abRecordMask to true whatever was selected.
        StringUtility.intArrayToMask(selections, info.stuEventHandler.dwRecordMask);
        info.stuEventHandler.abRecordMask = true;
    }

    public void setRecordLatch(CFG_MOTION_INFO info, int latch) {
        if (info == null) {
            return;
        }
        info.stuEventHandler.nRecordLatch = latch;
    }

    public void setAlarmOutEnable(CFG_MOTION_INFO info, boolean isEnable) {
        if (info == null) {
            return;
        }
        info.stuEventHandler.bAlarmOutEn = isEnable;
    }

    public void setAlarmOutMask(CFG_MOTION_INFO info, int[] selections) {
        if (info == null) {
            return;
        }
        // Works the same way as setRecordMask, but on the alarm-out mask and its flag.
        StringUtility.intArrayToMask(selections, info.stuEventHandler.dwAlarmOutMask);
        info.stuEventHandler.abAlarmOutMask = true;
    }

    public void setAlarmOutLatch(CFG_MOTION_INFO info, int latch) {
        if (info == null) {
            return;
        }
        info.stuEventHandler.nAlarmOutLatch = latch;
    }

    public void setSnapshotEnable(CFG_MOTION_INFO info, boolean isEnable) {
        if (info == null) {
            return;
        }
        info.stuEventHandler.bSnapshotEn = isEnable;
    }
}

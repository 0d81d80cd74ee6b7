/*
 * Each call hands one ProviderManager.getSaasService() call to RxThread through a
 * BaseRxOnSubscribe built on the caller's handler, then posts the result with post. Every on/off
 * setter goes through setSwitch with its own fixed key. Renaming goes through setName, deletion
 * calls deleteArcAlarmPart, and addArcPart reads the part with getArcPartInfo. The deviceId,
 * areaId, partId and partName parameters fill the hub sn, user, password and part sn slots, in
 * that order.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * One accessory (part) of an alarm hub in the cloud, reached with the hub's serial number, user
 * and password (the first three arguments) and the part's serial number (the fourth): its info
 * (what 1 with the ArcPartInfo), its name, its removal and its on/off settings (what 1 with the
 * Boolean result). The presenters call each setter for one setting of the part editor; the key
 * sent is that setting's name.
 */
public class ArcPartModel implements IArcPartModel {

    /**
     * A null handler means no one gets the result: the call still runs and its result is dropped.
     * obtainMessage(1, result) puts the result in msg.obj with what 1 whatever the value, so a
     * false Boolean or a null also arrives as what 1.
     */
    private static void post(Handler handler, Object result) {
        if (handler != null) {
            handler.obtainMessage(1, result).sendToTarget();
        }
    }

    /**
     * Maps the boolean to the string the service takes: on sends "1" and off sends "0".
     */
    private void setSwitch(final String sn, final String user, final String pwd, final String partSn,
                           final String key, final boolean on, Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                post(getHander(), ProviderManager.getSaasService().setArcPartConfig(sn, user, pwd, partSn, key, on ? "1" : "0", 15000));
            }
        });
    }

    /** Reads the part's info. */
    @Override
    public void addArcPart(final String deviceId, final String areaId, final String partId, final String partName, Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The info is posted as it comes back, so a null from the service reaches the
                // handler as a what 1 message with a null obj.
                ArcPartInfo info = ProviderManager.getSaasService().getArcPartInfo(deviceId, areaId, partId, partName, 15000);
                post(getHander(), info);
            }
        });
    }

    /** Renames the part (fifth argument: the new name). */
    @Override
    public void addArcPartWithName(String deviceId, String areaId, String partId, String partName, String centerId, Handler handler) {
        // centerId is passed as the new name, while partName fills the part-sn slot, so the call
        // renames the part that partName identifies.
        setName(deviceId, areaId, partId, partName, centerId, handler);
    }

    private void setName(final String sn, final String user, final String pwd, final String partSn, final String name, Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The name goes through under the key "name" as given, with no conversion.
                post(getHander(), ProviderManager.getSaasService().setArcPartConfig(sn, user, pwd, partSn, "name", name, 15000));
            }
        });
    }

    @Override
    public void deleteArcPart(final String sn, final String userName, final String password, final String partSn, Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Removal uses its own service call instead of setArcPartConfig, and its result is
                // posted like the others.
                post(getHander(), ProviderManager.getSaasService().deleteArcAlarmPart(sn, userName, password, partSn, 15000));
            }
        });
    }

    @Override
    public void enableArcPart(String deviceId, String areaId, String partId, String partName, boolean enable, Handler handler) {
        // The key sent is "sosAlarm", which does not come from the method name. Each setter below
        // likewise pairs with a fixed key; for example, setArcPartNotify sends "partSwitch" and
        // setArcPartVoice sends "partOption".
        setSwitch(deviceId, areaId, partId, partName, "sosAlarm", enable, handler);
    }

    @Override
    public void modifyArcPart(String deviceId, String areaId, String partId, String partName, boolean mode, Handler handler) {
        // modifyArcPart sets "ledIndication", so mode true sends "1" under that key.
        setSwitch(deviceId, areaId, partId, partName, "ledIndication", mode, handler);
    }

    @Override
    public void setArcPartArmed(String deviceId, String areaId, String partId, String partName, boolean armed, Handler handler) {
        setSwitch(deviceId, areaId, partId, partName, "armed", armed, handler);
    }

    @Override
    public void setArcPartBypass(String deviceId, String areaId, String partId, String partName, boolean bypass, Handler handler) {
        setSwitch(deviceId, areaId, partId, partName, "bypass", bypass, handler);
    }

    @Override
    public void setArcPartAlarm(String deviceId, String areaId, String partId, String partName, boolean alarm, Handler handler) {
        setSwitch(deviceId, areaId, partId, partName, "alarm", alarm, handler);
    }

    @Override
    public void setArcPartDelay(String deviceId, String areaId, String partId, String partName, boolean delay, Handler handler) {
        // The delay flag is sent as "alarmLinkageSingle", the same setting whose change
        // ArcPartEditConstract reports through onAlarmLinkageSingleModified.
        setSwitch(deviceId, areaId, partId, partName, "alarmLinkageSingle", delay, handler);
    }

    @Override
    public void setArcPartSilent(String deviceId, String areaId, String partId, String partName, boolean silent, Handler handler) {
        // The silent flag is sent under "alarmLinkageVideo".
        setSwitch(deviceId, areaId, partId, partName, "alarmLinkageVideo", silent, handler);
    }

    @Override
    public void setArcPartTamper(String deviceId, String areaId, String partId, String partName, boolean tamper, Handler handler) {
        // tamper true sends "1" under "externalDetectorAccess".
        setSwitch(deviceId, areaId, partId, partName, "externalDetectorAccess", tamper, handler);
    }

    @Override
    public void setArcPartNotify(String deviceId, String areaId, String partId, String partName, boolean emergency, Handler handler) {
        setSwitch(deviceId, areaId, partId, partName, "partSwitch", emergency, handler);
    }

    @Override
    public void setArcPartRecord(String deviceId, String areaId, String partId, String partName, boolean record, Handler handler) {
        // The record flag is sent under "partEnable".
        setSwitch(deviceId, areaId, partId, partName, "partEnable", record, handler);
    }

    @Override
    public void setArcPartVoice(String deviceId, String areaId, String partId, String partName, boolean voice, Handler handler) {
        setSwitch(deviceId, areaId, partId, partName, "partOption", voice, handler);
    }

    @Override
    public void setArcPartFullDayAlarm(String deviceId, String areaId, String partId, String partName, boolean fullDay, Handler handler) {
        setSwitch(deviceId, areaId, partId, partName, "defenceSwitch24h", fullDay, handler);
    }

    @Override
    public void setArcPartHomeMode(String deviceId, String areaId, String partId, String partName, boolean homeMode, Handler handler) {
        setSwitch(deviceId, areaId, partId, partName, "homeModeSwitch", homeMode, handler);
    }

    @Override
    public void setArcPartHomeModeStart(String deviceId, String areaId, String partId, String partName, boolean homeModeStart, Handler handler) {
        setSwitch(deviceId, areaId, partId, partName, "homeModeStartSwitch", homeModeStart, handler);
    }
}

/*
 * Contract for the device-adding model: building a Device from serial, name, uuid, port and
 * credentials, binding or adding it with or without a login, and ring and linked-doorbell
 * settings. The Handler methods answer later through the given Handler; the presenters here read
 * what 1 with a Boolean obj for setRing, and what 20000 for setAboutDsList, setAboutRing and
 * loadRingSounds.
 */
package com.mm.android.deviceaddbase.model;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

import java.util.ArrayList;
import java.util.List;

public interface IAddDeviceModel{

    Device createDevice(String deviceSn, String deviceName, String uuid,
                        String port, String userName, String userPwd);

    int bindDevice(Device device);

    int bindDeviceWithLogin(Device device, Context context, LoginHandle loginHandle);

    int addDevice2(Device device);

    int addDeviceWithLogin(Device device, Context context, LoginHandle loginHandle);

    ArrayList<Integer> getChannelList(int videoInputVidertureAmount);

    void setDeviceName(String s, String alias);

    boolean isAboutRingAvailable(String deviceSn, int deviceType);

    boolean checkRingState(String sn, int ringState);

    void setRing(String sn, int id, Handler handler) ;

    void loadRingSounds(String deviceSn, Handler handler);

    void setAboutDsList(String sn, List<String> ids, Handler handler) ;

    void setAboutRing(String sn, int id, Handler handler) ;

}

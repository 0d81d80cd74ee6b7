/*
 * Declares device-function operations served by the DMSSDeviceFunProvider route, reached through
 * getDMSSDeviceFunProvider and seven aliases. It covers fragments and activities for device
 * settings, plus calls that configure alarm parts, detectors and detection sensitivity.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import java.util.ArrayList;
import java.util.List;

public interface IDMSSDeviceFun extends IBaseProvider {

    Fragment createDeviceInfoFragment(Bundle bundle);

    Fragment createDeviceFunFragment(Bundle bundle);

    Class getDeviceInfoActivityClass();

    /**
     * Returns void and takes an android.os.Handler, so the query's outcome is not the return
     * value. verifyEncryptionPassword and verifyEncryptionPasswordAsync take the same three
     * argument types.
     */
    void queryDeviceFunction(String deviceId, String channelId, Handler handler);

    Class getDeviceFunActivityClass();

    Fragment createDeviceConfigFragment(Bundle bundle);

    Fragment createDeviceSettingFragment(Bundle bundle, boolean isOnline);

    // Members as the callers use them.
    boolean cancelPairDetector(String sn, String userName, String password, String operate, int timeout) throws BusinessException;

    List<AlarmPartEntity> getAlarmPartsByArea(String deviceSN, String username, String password, int id, int timeout) throws BusinessException;

    ArcPartUpgrade getArcPartUpgrade(String sN, String sn, int timeout) throws BusinessException;

    ArrayList<AreaRoomBean> getAreaRoomList(String sn, String userName, String password, int value) throws BusinessException;

    ArrayList<AreaRoomBean> getAreaRooms(String deviceSN, String username, String password, int value) throws BusinessException;

    Class getSummerTimeActivityClass();

    void goAlarmBoxPage(Activity activity, Bundle mBundle, int value);

    boolean isCallRingEnabled();

    boolean isRingEnabled();

    boolean setAlarmPartConfig(String deviceSN, String username, String password, String partSN, String key, boolean controlMode, int timeout) throws BusinessException;

    /**
     * There are three sensitivity setters: by ip and channel, by serial with device credentials,
     * and by ip and channel again in the WithAbility form. The first and third have identical
     * signatures.
     */
    boolean setDetectionSensitivity(String ip, String channelId, int selectedSensitivity, int timeout) throws BusinessException;

    boolean setDetectionSensitivityBySN(String sn, String diviceUsername, String devicePassward, int selectedSensitivity, int timeout) throws BusinessException;

    boolean setDetectionSensitivityWithAbility(String ip, String channelId, int selectedSensitivity, int timeout) throws BusinessException;

    /**
     * The region arrives as a two-dimensional byte array next to the Bundle. IDMSSMain declares
     * putMotionRegion and applyMotionDetect with the same parameter types.
     */
    void setMotionRegion(Bundle bundle, byte[][] regionBits);

    void startAlarmBoxActivity(FragmentActivity activity, Bundle bundle, int value);

    boolean startPairDetector(String sn, String userName, String password, String operate, String func, String type, String model, int timeout) throws BusinessException;

    void verifyEncryptionPassword(String deviceId, String password, Handler handler);

    // Members the implementation provides.
    Fragment getDeviceListFragment(Bundle bundle);

    Fragment getDeviceManagerFragment(Bundle bundle);

    Class getDeviceActivityClass();

    Class getDeviceSettingActivityClass();

    Fragment getDeviceSettingFragment(Bundle bundle);

    Fragment getDeviceDetailFragment(Bundle bundle, boolean isAlarmHostDevice);

    void verifyEncryptionPasswordAsync(String deviceId, String pwd, Handler handler);

}

/*
 * Acts as the device module's routed provider for IDMSSDeviceFun and answers most calls by
 * forwarding them to ProviderManager services. Fragments and activity classes come from the device
 * UI service, cloud device and alarm-hub calls go to the SaaS service, and alarm box pages go to
 * the main provider. The two asynchronous methods run their work on an RxThread worker through
 * BaseRxOnSubscribe and report to the caller's Handler with what 1. The sensitivity setters read
 * the channel's MotionRegionInfo, change a few fields and write the whole object back. The ring
 * flags live in the private preferences file dss_config.
 */
package com.mm.android.devicemodule.devicebase.provider;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceFun;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.base.remoteconfig.MotionDetectManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.SummerTimeActivity;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/DMSSDeviceModule/provider/DMSSDeviceFunProvider")
public class DeviceProvider implements IDMSSDeviceFun {

    Context context;

    /**
     * Like the other fragment getters here, the bundle is not passed on, so the UI service alone
     * decides which fragment is returned.
     */
    @Override
    public Fragment getDeviceListFragment(Bundle bundle) {
        return ProviderManager.getDeviceUiService().getDeviceListFragment();
    }

    @Override
    public Fragment getDeviceManagerFragment(Bundle bundle) {
        return ProviderManager.getDeviceUiService().getDeviceManagerFragment();
    }

    @Override
    public Class getDeviceActivityClass() {
        return ProviderManager.getDeviceUiService().getDeviceActivityClass();
    }

    @Override
    public Class getDeviceSettingActivityClass() {
        return ProviderManager.getDeviceUiService().getDeviceSettingActivityClass();
    }

    @Override
    public Fragment getDeviceSettingFragment(Bundle bundle) {
        return ProviderManager.getDeviceUiService().getDeviceSettingFragment();
    }

    @Override
    public Fragment getDeviceDetailFragment(Bundle bundle, boolean isAlarmHostDevice) {
        return ProviderManager.getDeviceUiService().getDeviceDetailFragment(isAlarmHostDevice);
    }

    /**
     * The call returns at once. The handler receives what 1 with the VerifyEncryptInfo only after
     * the password and encrypt mode are written to the device dao, so a receiver that reads the
     * dao sees the new values.
     */
    @Override
    public void verifyEncryptionPasswordAsync(String deviceId, String pwd, Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Checks the password with the cloud and waits up to 15000 ms. A BusinessException
                // thrown here leaves doTask before anything is stored or sent to the handler.
                VerifyEncryptInfo info = ProviderManager.getDeviceService().verifyEncryptionPassword(deviceId, pwd, 15000);
                LogUtil.d("lyw", "verifyEncryptionPasswordAsync info:" + info + "--" + String.valueOf(handler));
                // The stored password is a decoded form of pwd. By default it comes from
                // decodeRTSPAuthString with the device id.
                String realPwd = StringUtils.decodeRTSPAuthString(pwd, deviceId);
                // For app type 101 the decoded form instead comes from decryptDeviceInfo with the
                // app's crypt key. That call fills the 1024-byte buffer and puts the length in
                // outlen[0], and the string is built from that many bytes as UTF-8. If the
                // encoding failed, the earlier value would be kept.
                if (ProviderManager.getAppService().getAppType() == 101) {
                    byte[] out = new byte[1024];
                    int[] outlen = new int[]{0};
                    LCOpenSDK_Crypter.decryptDeviceInfo(pwd, deviceId,
                                    ProviderManager.getAppService().getCryptKey(), out, outlen);
                    try {
                        realPwd = new String(out, 0, outlen[0], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.d("lyw", "verifyEncryptionPasswordAsync info:" + info
                        + "--" + String.valueOf(handler));
                // The dao is opened for the app context and the user name that getUsername(3)
                // returns.
                DeviceDao dao = DeviceDao.getInstance(ProviderManager.getAppService().getAppContext(),
                        ProviderManager.getAccountCustomProvider().getUsername(3));
                dao.updateVideoEncryPwd(deviceId, realPwd);
                // The device's encrypt mode is set to 1 in the same step as the stored password.
                dao.updateEncryptMode(deviceId, 1);
                // With a null handler the password is still stored, and only the message is
                // skipped.
                if (handler!= null)
                    handler.obtainMessage(1, info).sendToTarget();
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

    // The fragment and page getters of the interface, answered by this module's pages.
    @Override
    public Fragment createDeviceInfoFragment(Bundle bundle) {
        // The device-info fragment is the detail fragment built for a device that is not an alarm
        // host.
        return ProviderManager.getDeviceUiService().getDeviceDetailFragment(false);
    }

    @Override
    public Fragment createDeviceFunFragment(Bundle bundle) {
        return ProviderManager.getDeviceUiService().getDeviceSettingFragment();
    }

    @Override
    public Class getDeviceInfoActivityClass() {
        return ProviderManager.getDeviceUiService().getDeviceDetailActivityClass();
    }

    /** Reads the device's abilities from the cloud; what 1 with the AbilityStatusInfo. */
    @Override
    public void queryDeviceFunction(final String deviceId, final String channelId, Handler handler) {
        new RxThread().createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Asks the SaaS service for ability status with a 15000 ms timeout. Only deviceId
                // is passed, with null for the other two arguments.
                Object info = ProviderManager.getSaasService().getAbilityStatus(deviceId, null, null, 15000);
                // The handler is read back from the BaseRxOnSubscribe it was given to. If it is
                // null, no message goes out.
                Handler h = getHander();
                if (h != null) {
                    h.obtainMessage(1, info).sendToTarget();
                }
            }
        });
    }

    @Override
    public Class getDeviceFunActivityClass() {
        return ProviderManager.getDeviceUiService().getDeviceSettingActivityClass();
    }

    @Override
    public Fragment createDeviceConfigFragment(Bundle bundle) {
        return ProviderManager.getDeviceUiService().getDeviceSettingFragment();
    }

    /**
     * The config, function and setting fragments all come from the same settings fragment, and
     * isOnline is not passed on.
     */
    @Override
    public Fragment createDeviceSettingFragment(Bundle bundle, boolean isOnline) {
        return ProviderManager.getDeviceUiService().getDeviceSettingFragment();
    }

    @Override
    public Class getSummerTimeActivityClass() {
        return SummerTimeActivity.class;
    }

    // Alarm box pages, opened by the host.
    @Override
    public void goAlarmBoxPage(Activity activity, Bundle bundle, int value) {
        // The activity is cast to FragmentActivity, so callers must pass one or the cast throws
        // ClassCastException.
        ProviderManager.getDMSSMainProvider().startAlarmBoxPage((FragmentActivity) activity, bundle, value);
    }

    @Override
    public void startAlarmBoxActivity(FragmentActivity activity, Bundle bundle, int value) {
        ProviderManager.getDMSSMainProvider().startAlarmBoxPage(activity, bundle, value);
    }

    // Whether the phone rings when a door station (ring) or an access-control device (call ring) calls.
    @Override
    public boolean isRingEnabled() {
        // Both flags default to true when the key was never written, so ringing is on until it is
        // switched off.
        return settings().getBoolean("door_call_ring", true);
    }

    @Override
    public boolean isCallRingEnabled() {
        return settings().getBoolean("access_call_ring", true);
    }

    private SharedPreferences settings() {
        // Opened through ProviderManager's app context on each call, not through the context saved
        // by init.
        return ProviderManager.getAppProvider().getAppContext().getSharedPreferences("dss_config", Context.MODE_PRIVATE);
    }

    /** The motion regions drawn on live video go into the motion config the bundle carries ("seria_param"). */
    @Override
    public void setMotionRegion(Bundle bundle, byte[][] regionBits) {
        // Nothing happens when the bundle is null, when it holds no CFG_MOTION_INFO under
        // seria_param, or when regionBits is null. Otherwise the config and the bits are handed to
        // MotionDetectManager.setDetectRegion.
        Object info = bundle == null ? null : bundle.getSerializable("seria_param");
        if (info instanceof CFG_MOTION_INFO && regionBits != null) {
            MotionDetectManager.getInstance().setDetectRegion((CFG_MOTION_INFO) info, regionBits);
        }
    }

    @Override
    public void verifyEncryptionPassword(String deviceId, String password, Handler handler) {
        // Behaves exactly like verifyEncryptionPasswordAsync: it returns at once and answers
        // through the handler.
        verifyEncryptionPasswordAsync(deviceId, password, handler);
    }

    // Motion detection sensitivity, 1 (low) to 5 (high), of a cloud device (serial number, channel).
    @Override
    public boolean setDetectionSensitivityBySN(String sn, String userName, String password, int sensitivity, int timeout) throws BusinessException {
        // Forwarded unchanged, and sensitivity is not range-checked here.
        return ProviderManager.getSaasService().setSensitivityLevel(sn, userName, password, sensitivity, timeout);
    }

    /** For devices with the "MobileDetect" ability the level is the region's stall value. */
    @Override
    public boolean setDetectionSensitivityWithAbility(String sn, String channelId, int sensitivity, int timeout) throws BusinessException {
        // Fetches the current region info and replaces only its stall, so every other field is
        // written back with the value the device reported. sensitivity is stored as given, without
        // clamping. The fetch and the write are two network calls, each with the full timeout.
        MotionRegionInfo info = ProviderManager.getSaasService().getMotionRegionInfo(sn, channelId, timeout);
        info.setStall(sensitivity);
        return ProviderManager.getSaasService().setMotionRegionInfo(sn, channelId, info, timeout);
    }

    /** Other devices take a sensitivity and a threshold, the pair the settings page reads back as this level. */
    @Override
    public boolean setDetectionSensitivity(String sn, String channelId, int sensitivity, int timeout) throws BusinessException {
        // Row n-1 holds {sensitivity, threshold} for level n. A higher level pairs a higher
        // sensitivity with a lower threshold.
        int[][] levels = {{20, 10}, {40, 8}, {60, 8}, {70, 3}, {80, 1}};
        // The level is clamped to 1..5 before indexing, so the table is never read out of range.
        // For example, 0 or -3 picks {20, 10}, 3 picks {60, 8} and 9 picks {80, 1}.
        int[] level = levels[Math.max(1, Math.min(5, sensitivity)) - 1];
        // As above, the current region info is fetched so that only sensitive and threshold change
        // before it is written back.
        MotionRegionInfo info = ProviderManager.getSaasService().getMotionRegionInfo(sn, channelId, timeout);
        info.setSensitive(level[0]);
        info.setThreshold(level[1]);
        return ProviderManager.getSaasService().setMotionRegionInfo(sn, channelId, info, timeout);
    }

    // Alarm hub (cloud) areas and parts.
    @Override
    public ArrayList<AreaRoomBean> getAreaRoomList(String sn, String userName, String password, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getAreaRoomList(sn, userName, password, timeout);
    }

    @Override
    public ArrayList<AreaRoomBean> getAreaRooms(String sn, String userName, String password, int timeout) throws BusinessException {
        // The same service call as getAreaRoomList, with the same arguments.
        return ProviderManager.getSaasService().getAreaRoomList(sn, userName, password, timeout);
    }

    @Override
    public List<AlarmPartEntity> getAlarmPartsByArea(String sn, String userName, String password, int areaId, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getAreaAlarmPartList(sn, userName, password, areaId, timeout);
    }

    @Override
    public ArcPartUpgrade getArcPartUpgrade(String sn, String partSn, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getPartUpgrade(sn, partSn, timeout);
    }

    @Override
    public boolean setAlarmPartConfig(String sn, String userName, String password, String partSn, String key, boolean on, int timeout) throws BusinessException {
        // The switch reaches the device as the string 1 or 0. The result counts as success only
        // when the service returns Boolean.TRUE, so null or any other value yields false.
        return Boolean.TRUE.equals(ProviderManager.getSaasService().setArcPartConfig(sn, userName, password, partSn, key, on ? "1" : "0", timeout));
    }

    @Override
    public boolean startPairDetector(String sn, String userName, String password, String operate, String func, String type,
                                     String model, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().startPairAlarmPart(sn, userName, password, operate, func, type, model, timeout);
    }

    @Override
    public boolean cancelPairDetector(String sn, String userName, String password, String operate, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().cancelPairAlarmPart(sn, userName, password, operate, timeout);
    }
}

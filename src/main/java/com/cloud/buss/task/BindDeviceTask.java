/*
 * Binds a device to the current cloud account in the background and, on success, stores the device
 * and its channels locally before starting follow-up cloud calls. doInBackground decrypts the
 * device password with the token, calls the SaaS bind service and maps the bind status or error
 * code to an integer result. Only for a successful bind does it fetch the device's bind info,
 * derive platform, type and channels, rewrite the device and channel tables, and set
 * mIsUpdateDevInfo. onPostExecute, on the UI thread, uses that flag to start name, channel-report,
 * subscription and backup calls on separate threads, then hands the result to the listener. The
 * same mDevice entity is read and mutated across both phases.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 绑定设备任务
 */
public class BindDeviceTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Timeout argument passed to the bind call and the bind-info fetch; the fire-and-forget calls
     * further down pass 15 * 1000 instead.
     */
    public static final int DEFAULT_TIMEOUT = 10000;
    private Context mContext;
    /**
     * Device being bound; it is read for SN, credentials and name, then mutated (platform, type,
     * channels, password) and written to the database, all on the reference the caller passed in.
     */
    private DeviceEntity mDevice;
    /**
     * Only the first two elements are read and turned into strings for the bind call, so the array
     * must hold at least two values.
     */
    private double[] mGpsInfo;
    /**
     * May be null, in which case the platform stays 0, the catalog stays "IPC" and the model stays
     * empty.
     */
    private DeviceAddInfo mAddDeviceInfo;
    private OnBindDeviceResultListener mListener;
    private String mDeviceCode;

    /**
     * Set in doInBackground only after the device row is re-added; onPostExecute reads it to
     * decide whether to run the follow-up calls.
     */
    private boolean mIsUpdateDevInfo;
    /**
     * Key used to decrypt the stored device password, to re-encrypt it after binding, and stored
     * on the entity itself.
     */
    private String mToken;
    /**
     * Selects the per-user ChannelDao and DeviceDao instances.
     */
    private String mLoginUserName;
    /**
     * @Title: BindDeviceTask
     * @Desc: 构造函数
     * @param: addDeviceInfo 添加设备信息
     * @param: gpsInfo GPS信息
     * @param: listener 监听器
     * @param: deviceCode 设备验证码
     * @param: devInfo 设备信息
     * @param: token 令牌
     * @param: loginUserName 登录用户名
     * @param: context 上下文信息
     */
    public BindDeviceTask(DeviceAddInfo addDeviceInfo, double[] gpsInfo,
                          OnBindDeviceResultListener listener, String deviceCode,
                          DeviceEntity devInfo, String token, String loginUserName,
                          Context context) {
        mAddDeviceInfo = addDeviceInfo;
        mGpsInfo = gpsInfo;
        mListener = listener;
        mDevice = devInfo;
        mDeviceCode = deviceCode;
        mToken = token;
        mLoginUserName = loginUserName;
        mContext = context;
    }
    @Override
    protected Integer doInBackground(String... arg0) {
        if (mDeviceCode != null && mDeviceCode.length() != 0) {
            try {
                MD5Utility.getMD5(mDeviceCode).toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        // Any BusinessException code that is not matched below leaves this at -1.
        int res = -1;
        DeviceBindResult deviceBindResult = null;
        String enctyped256Pwd = mDevice.getPassWord();
        LogHelper.d("blue","encrypt256Pwd=" + enctyped256Pwd,null);
        // devPwd is the plain password; it is used for the bind, the bind backup record and the
        // error-check subscription.
        String devPwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, enctyped256Pwd);
        LogHelper.d("blue","devicePwd empty=" + TextUtils.isEmpty(devPwd),null);
        try {
            String devUser = mDevice.getUserName();
            // The RTSP user is derived from the device user name and SN and is sent only in the
            // non-custom branch; the custom branch sends the raw user name and the plain password
            // instead.
            String devRtspUser = StringUtils.getRTSPAuthPassword(devUser, mDevice.getSN());
            String devRtspPwd = "";
            // When the decrypted password is empty, the RTSP password stays "" rather than being
            // derived.
            if (!TextUtils.isEmpty(devPwd)) {
                devRtspPwd = StringUtils.getRTSPAuthPassword(devPwd, mDevice.getSN());
            }
            // getCustomId() selects which credential set goes to bindDevice; both branches pass
            // the same SN, GPS strings, RTSP password and timeout.
            if (ProviderManager.getAppProvider().getCustomId()) {
                deviceBindResult = ProviderManager.getSaasService().bindDevice(
                        mDevice.getSN(), devPwd, "", "", "" + mGpsInfo[0], "" + mGpsInfo[1], devUser, 
                        devRtspPwd, "", DEFAULT_TIMEOUT);
            } else {
                deviceBindResult = ProviderManager.getSaasService().bindDevice(
                        mDevice.getSN(), "", "", "", "" + mGpsInfo[0], "" + mGpsInfo[1], devRtspUser, 
                        devRtspPwd, "", DEFAULT_TIMEOUT);
            }
            LogUtil.d("blue", "BindDevice over deviceBindResult = " + deviceBindResult);
            // The status is compared with enum constant names: "bindByMe" gives 40116,
            // "bindByOther" gives 40108, and any other value, including a null status, gives
            // 20000.
            if (DeviceAddInfo.BindStatus.bindByMe.name().equals(deviceBindResult.getBindStatus())) {
                res = 40116;
            } else if (DeviceAddInfo.BindStatus.bindByOther.name().equals(deviceBindResult.getBindStatus())) {
                res = 40108;
            } else {
                res = 20000;
            }
        } catch (BusinessException e) {
            LogUtil.d("blue", "BindDevice over deviceBindResult = " + e.getMessage());
            // Service codes are translated into app codes: 3062→13043, 3059→13016, 3063→13045 and
            // 3064→13046. Codes 3036 and 3048 pass through unchanged, and any other code gives -1.
            if (e.errorCode == 3062) {
                res = 13043;
            } else if (e.errorCode == 3059) {
                res = 13016;
            } else if (e.errorCode == 3063) {
                res = 13045;
            } else if (e.errorCode == 3064) {
                res = 13046;
            } else if (e.errorCode == 3036) {
                res = 3036;
            } else if (e.errorCode == 3048) {
                res = 3048;
            } else {
                res = -1;
            }
        }
        // After this rewrite the listener receives 20000 for both outcomes. The 40108 result and
        // the error codes skip the whole block.
        if (res == 20000 || res == 40116) {
            // 已被自己绑定也按成功返回
            res = 20000;
            // 设备绑定备案
            bindDeviceBackup(mDevice.getSN(), devPwd);
            // A BusinessException from this block is caught below with no action. res stays 20000,
            // but mIsUpdateDevInfo stays false, so onPostExecute starts no follow-up calls.
            try {
                DeviceAddInfo info = ProviderManager.getSaasService().getDeviceInfoToBind(
                        mDevice.getSN(), DEFAULT_TIMEOUT);
                LogUtil.d("blue", "userDeviceInfoToBindGet is enter " + info);
                int nDevPlatform = 0;
                int nDevType;
                String deviceModel = "";
                String catalog = "IPC";
                // Access type mapping, case-insensitive: "P2P"→0, "Easy4IP"→1, "PaaS"→2. A null or
                // unknown type keeps 0.
                if (null != mAddDeviceInfo) {
                    String strAccessType = mAddDeviceInfo.getAccessType();
                    if ("P2P".equalsIgnoreCase(strAccessType)) {
                        nDevPlatform = 0;
                    } else if ("Easy4IP".equalsIgnoreCase(strAccessType)) {
                        nDevPlatform = 1;
                    } else if ("PaaS".equalsIgnoreCase(strAccessType)) {
                        nDevPlatform = 2;
                    }
                    // Falls back to "IPC" when null or empty, otherwise upper-cased (e.g. "nvr"
                    // becomes "NVR"). It is combined with the model to look up the device type
                    // code.
                    catalog = mAddDeviceInfo.getCatalog();
                    if (catalog == null || catalog.isEmpty()) {
                        catalog = "IPC";
                    } else {
                        catalog = catalog.toUpperCase();
                    }
                    deviceModel = mAddDeviceInfo.getDeviceModel();
                }

                mDevice.setDevPlatform(nDevPlatform);
                // Marks the device online, as a string flag, before it is stored.
                mDevice.setIsOnline("true");
                nDevType = CommonHelper.getDevTypeCodeBySerial(catalog,deviceModel);
                mDevice.setDeviceType(nDevType);

                ChannelDao channelDao = ChannelDao.getInstance(mContext, mLoginUserName);
                try {
                    // Returns null when the bind info is null, which leads to the
                    // single-default-channel branch below.
                    List<ChannelEntity> channels = updateAibility(info, nDevPlatform);

                    // Filled only in the fallback branch, so when real channels exist
                    // setChannelNames receives this empty list.
                    List<String> channelNames = new ArrayList<>();
                    if (null != channels && channels.size() > 0) {
                        LogHelper.i("blue","channels =" + channels.size(),null);
                        mDevice.setChannelCount(channels.size());
                        // Replaces the stored channels with the new list; the channel count
                        // becomes the list size.
                        channelDao.addAllWithClear(channels);
                    }  else {
                        LogHelper.i("blue","channels null or 0",null);
                        mDevice.setChannelCount(1);
                        // Produces the default name with a two-digit, zero-padded suffix, e.g.
                        // "<default name> 01".
                        channelNames.add(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), 1));
                        channelDao.updateChannelNames(mDevice.getSN(), channelNames.toArray(new String[channelNames
                                .size()]));
                    }

                    mDevice.setChannelNames(channelNames);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.i("blue","channels Exception",null);
                    List<String> channelNames = new ArrayList<>();
                    channelNames.add(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), 1));
                    mDevice.setChannelCount(1);
                    mDevice.setChannelNames(channelNames);
                    channelDao.updateChannelNames(mDevice.getSN(), channelNames.toArray(new String[channelNames.size()]));
                }
                DeviceDao deviceDao = DeviceDao.getInstance(mContext, mLoginUserName);
                // Removes an existing row with the same SN so that the add below leaves one row
                // for this device.
                DeviceEntity oldDev = deviceDao.getDeviceBySN(mDevice.getSN());
                if (oldDev != null) {
                    deviceDao.deleteById(oldDev.getId());
                }
                // These three values are captured before add and written back after it, so mDevice
                // keeps them whatever the insert does to the entity.
                String serial = mDevice.getSN();
                String devName = mDevice.getUserName();
                String devNickName = mDevice.getPort();
                mDevice.setDecodeAes256Token(mToken);
                deviceDao.add(mDevice);
                // Read back by SN to obtain the id assigned on insert, which saveLoginMode needs.
                DeviceEntity dev = deviceDao.getDeviceBySN(serial);
                // Both the row id and the device type are offset by CLOUD_DEVICE_BASE before the
                // login mode is saved.
                saveLoginMode(dev.getId() + DeviceEntity.CLOUD_DEVICE_BASE, mDevice.getDeviceType() + DeviceEntity.CLOUD_DEVICE_BASE);
                mDevice.setSN(serial);
                mDevice.setUserName(devName);
                mDevice.setPort(devNickName);
                mIsUpdateDevInfo = true;

            } catch (BusinessException e) {

            }
        }
        return res;
    }

    /**
     * Records the common login type in both DeviceManager and the login-mode cache, but only when
     * the add flow is not flagged for safe mode; otherwise nothing is written.
     */
    private void saveLoginMode(long serial, int loginType) {
        boolean isToUseSafeMode = DeviceAddInfoCache.newInstance().getIsToUseSafeMode();
        if (!isToUseSafeMode) {
            DeviceManager.instance().updateDeviceLoginMode(serial, loginType, LoginModule.LOGIN_COMMON_TYPE);
            DeviceLoginModeCache.newInstance()
                    .add(serial, LoginModule.LOGIN_COMMON_TYPE);
        }
    }
    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread; the follow-up calls start only when the local save finished in
        // doInBackground.
        if (mIsUpdateDevInfo) {
            String deviceName = mDevice.getDeviceName();
            String enctyped256Pwd = mDevice.getPassWord();
            // Converts the stored password from its AES-256 form to the AesEncrypt form under the
            // same token and sets it on mDevice. devPwd stays plain for the error-check
            // subscription.
            String devPwd = Easy4IpComponentApi.instance().AesDecrypt256(mToken, enctyped256Pwd);
            enctyped256Pwd = Easy4IpComponentApi.instance().AesEncrypt(mToken, devPwd);
            mDevice.setPassWord(enctyped256Pwd);
            // Sends the device name through a separate async task with no listener.
            SetDevNameTask setDevTask = new SetDevNameTask(mDevice.getSN(), deviceName, null);
            setDevTask.execute("");

            // Each of the next four calls starts its own thread (two of them only under
            // conditions) and none waits for another, so their completion order is not fixed.
            reportP2pChannelInfo(mDevice.getSN());
            modifyDeviceNameBackup(mDevice.getSN(), deviceName);
            subscribeDeviceErrorCheck(mDevice.getSN(), mDevice.getUserName(), devPwd);
            subscribeCancel(mDevice.getSN(), mDevice.getDeviceType(), mDevice.getDevPlatform());
        }
        // The listener receives every result, including -1 and mapped error codes, after any
        // follow-ups have been started.
        if (mListener != null) {
            mListener.onBindDeviceResult(result);
        }
    }

    /**
     * Sets the device ability from the bind info and builds channel entities. Numbers come from
     * channelId, and an unnamed channel gets the default name with number+1, e.g. channelId 0
     * gives "<default name> 01".
     */
    private List<ChannelEntity> updateAibility(DeviceAddInfo info, int nDevPlatform) {
        if (null == info) {
            return null;
        }

        mDevice.setAbility(info.getAbility());
        List<ChannelEntity> channels = new ArrayList<>();
        // Platform 2 and above uses only the channels in the bind info. An empty list there yields
        // an empty result, which the caller turns into one default channel.
        if (nDevPlatform >= 2) {
            if (null != info.channels && info.channels.size() > 0) {
                for (int i = 0; i < info
                        .channels.size(); i++) {
                    ChannelEntity channel = new ChannelEntity();
                    channel.setDeviceSN(mDevice.getSN());
                    channel.setNum(info.channels.get(i).channelId);
                    channel.setAbility(info.channels.get(i).ability);
                    if (TextUtils.isEmpty(info.channels.get(i).channelName)) {
                        channel.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), channel
                                .getNum() + 1));
                    } else {
                        channel.setName(info.channels.get(i).channelName);
                    }
                    channels.add(channel);
                }
            }
        } else {
            // For platforms 0 and 1, an empty ability defaults to "PTZ,AudioTalk".
            if (TextUtils.isEmpty(mDevice.getAbility())) {
                mDevice.setAbility("PTZ,AudioTalk");
            }
            if (null != info.channels && info.channels.size() > 0) {
                for (int i = 0; i < info
                        .channels.size(); i++) {
                    ChannelEntity channel = new ChannelEntity();
                    channel.setDeviceSN(mDevice.getSN());
                    channel.setNum(info.channels.get(i).channelId);
                    channel.setAbility(info.channels.get(i).ability);
                    if (TextUtils.isEmpty(info.channels.get(i).channelName)) {
                        channel.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), channel
                                .getNum() + 1));
                    } else {
                        channel.setName(info.channels.get(i).channelName);
                    }
                    channels.add(channel);
                }
            } else {
                // Without channels in the bind info, one channel is built per current channel
                // count, numbered from 0. For example, count 2 gives channels 0 and 1 named "...
                // 01" and "... 02"; count 0 gives an empty list.
                for (int i = 0; i < mDevice.getChannelCount(); i++) {
                    ChannelEntity channel = new ChannelEntity();
                    channel.setDeviceSN(mDevice.getSN());
                    channel.setNum(i);
                    channel.setAbility("PTZ,AudioTalk");
                    channel.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i + 1));
                    channels.add(channel);
                }
            }
        }
        return channels;
    }

    /**
     * @param deviceSN
     * @param pwd
     * @Title: bindDeviceBackup
     * @Desc: 绑定设备备案
     */
    private void bindDeviceBackup(final String deviceSN, final String pwd) {
        // Records the bind with the plain password on a new thread with a 15 * 1000 timeout.
        // Failures are only printed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ProviderManager.getSaasService().recordDeviceBind(deviceSN,
                            pwd, 15 * 1000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Sends the device name to the service on a new thread. Errors are printed and never reach the
     * listener.
     */
    private void modifyDeviceNameBackup(final String deviceSN, final String title) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ProviderManager.getSaasService().modifyDeviceName(deviceSN,
                            title, "", 15 * 1000);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Subscribes to device error checks with the plain user name and password. The returned code
     * is only logged.
     */
    private void subscribeDeviceErrorCheck(final String deviceSN, final String devUser, final String devPwd) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = ProviderManager.getSaasService().subscribeDeviceErrorCheck(deviceSN, devUser, devPwd, 15 * 1000);
                    LogHelper.d("blue","subscribeDeviceErrorCheck result = " + result,null);
                } catch (BusinessException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void subscribeCancel(final String deviceSN, int nDevType, int nDevPlatform) {
        // Runs only for device type codes 2, 3, 7 or 10, or for platform 0. It sets the three
        // subscription switches to "off" for the current user, with empty maps.
        if( nDevType == 2
                || nDevType == 3
                || nDevType == 7
                || nDevType == 10
                || nDevPlatform == 0 ) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        UniUserInfo info = ProviderManager.getUserProvider().getUserInfo();
                        ProviderManager.getSaasService().setSubscribeStatus(String.valueOf(info.getUserId()), deviceSN,
                                "off", "off", "off", "-8", new HashMap(),
                                new HashMap(), 15 * 1000);

                    } catch (BusinessException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * @Title: reportP2pChannelInfo
     * @Desc: 上报P2P设备的通道信息
     * @param: deviceSerial
     */
    private void reportP2pChannelInfo(final String deviceSerial) {
        // Applies only to platform 0. It sends one entry per channel in the current channel count
        // to the device info API.
        if (mDevice.getDevPlatform() == 0) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject param = new JSONObject();

                    try {
                        JSONArray arrays = new JSONArray();
                        for (int i = 0; i < mDevice.getChannelCount(); i++) {
                            JSONObject object = new JSONObject();
                            object.put("ChannelID", i); // 通道ID是从0开始
                            // The suffix here is the zero-based index, so channel 0 is named
                            // "<default name> 00".
                            object.put("Name", String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), i));
                            arrays.put(i, object);
                        }

                        // If building the JSON throws, the exception is printed and whatever was
                        // built so far is still sent, possibly an object without "Channels".
                        param.put("Channels", arrays);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Receives the JSON as a string, e.g.
                    // {"Channels":[{"ChannelID":0,"Name":"..."}]}.
                    Easy4IpComponentApi.instance()
                            .ModifyDeviceInfo(deviceSerial, param.toString());
                }
            });
            thread.start();
        }
    }

    /**
     * @Desc: 绑定设备结果监听器
     */
    public interface OnBindDeviceResultListener {
        /**
         * @Title: onBindDeviceResult
         * @Desc: 绑定设备结果回调接口
         * @param: result 绑定结果
         */
        void onBindDeviceResult(int result);
    }
}

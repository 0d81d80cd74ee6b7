/*
 * Builds the parameter objects the play component needs to open live, recorded, cloud-record and
 * local-file streams and two-way talk, and answers questions about play windows. Channel and
 * device ids at or above the cloud bases are resolved through the account-scoped ChannelDao and
 * DeviceDao after subtracting the base; lower ids go through ChannelManager and DeviceManager. The
 * live and recorded builders return a PlayParams holding one Camera per resolved channel and a map
 * from window index to a Hashtable of extension attributes, such as device_id, channel_id and
 * can_reuse. toWindowInfo later reads those attributes back from a WindowChannelInfo to rebuild a
 * WindowInfo, which the window queries and createTalker consume. For cloud devices, a platform
 * value of 2 selects HTTP or RTSP cameras according to the device's ability text; any other value
 * uses a direct login.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.OpenUserInfo;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.base.PlayBackInput;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.playmodule.talker.DHHttpTalker;
import com.mm.android.playmodule.talker.DHHttpTalkerParam;
import com.mm.android.playmodule.talker.DirectTalker;
import com.mm.android.playmodule.talker.DirectTalkerParam;
import com.mm.android.playmodule.talker.RTSPExtInfo;
import com.mm.android.playmodule.talker.RTSPTalker;
import com.mm.android.playmodule.talker.RTSPTalkerParam;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.Messages;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Holds no fields, so nothing is kept between calls; every query goes back to the DAOs, the
 * managers or ProviderManager, and results can change as those stores change.
 */
public class PlayHelper {

    /**
     * 直连实时预览窗口且通道带有预览画面号
     */
    public static boolean isDirectChannelWithPreviewNo(WindowChannelInfo windowChannelInfo) {
        // A missing window or a window without a camera counts as "no", not as an error.
        if(windowChannelInfo == null || windowChannelInfo.cameraParam == null) {
            return false;
        }
        // Only direct real-time cameras can carry a preview number; playback, relayed, cloud and
        // file cameras stop here.
        if(!(windowChannelInfo.cameraParam instanceof DirectRTCamera)) {
            return false;
        }
        // The device id comes from the device_id attribute that the live builder stored. Ids at or
        // above CLOUD_DEVICE_BASE belong to cloud devices, which are excluded.
        WindowInfo windowInfo = toWindowInfo(windowChannelInfo);
        if(Integer.valueOf(windowInfo.getDeviceId()) >= DeviceEntity.CLOUD_DEVICE_BASE) {
            return false;
        }
        Channel channel = getWindowChannel(windowInfo);
        // A preview number of -1 means the channel is a plain channel. buildLivePlayParams turns
        // any other value into a multi-view stream, using 4 for a four-view picture and another
        // value for a sixteen-view picture.
        return channel != null && channel.getPreviewNo() != -1;
    }

     /**
      * Unlike getWindowDevice, this method has no null check, so info must be non-null and carry a
      * numeric device id. A cloud window's channel is returned only while the account provider
      * holds a non-empty account key, and local windows always return the stored channel.
      */
     public static Channel getWindowChannel(WindowInfo info) {
        if(Integer.parseInt(info.getDeviceId()) >= DeviceEntity.CLOUD_DEVICE_BASE) {
            if (TextUtils.isEmpty(ProviderManager.getAccountProvider().getAccountKey())){
                return null;
            }else {
                return info.getChannel();
            }
          }else{
            return info.getChannel();
         }
    }


    /**
     * Follows the same cloud/local split as getWindowChannel: a cloud window yields its Device
     * only while an account key is set, and a local window always yields it. A null info returns
     * null.
     */
    public static Device getWindowDevice(WindowInfo info) {
        if(info == null) {
            return null;
        }
        if(Integer.parseInt(info.getDeviceId()) >= DeviceEntity.CLOUD_DEVICE_BASE) {
            if(TextUtils.isEmpty(ProviderManager.getAccountProvider().getAccountKey())) {
                return null;
            } else {
                return info.getDevice();
            }
         } else {
            return info.getDevice();
         }
    }

    /**
     * Only RTSP and HTTP cameras, live or playback, are checked. Their serial number comes from
     * the camera's extension info and selects the DAO row, and the result is true only when that
     * row exists and reports platform value 2. Direct, cloud and file cameras return false without
     * a query.
     */
    public static boolean isDevPlatformTwoCamera(Camera camera, Context mContext) {
        if (camera==null) {
            return false;
        }
        boolean isDev = false;
        if(camera != null && (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera || camera instanceof HttpRTCamera||camera instanceof HttpPBCamera)){
            // The DAO instance is scoped by the user name that the account provider returns. The
            // same lookup recurs in the window queries below.
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = null;
            if(camera instanceof RTSPPBCamera){
                deviceEntity = deviceDao.getDeviceBySN(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            }
            else if(camera instanceof RTSPRTCamera){
                deviceEntity = deviceDao.getDeviceBySN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            }
            else if(camera instanceof HttpPBCamera){
                deviceEntity = deviceDao.getDeviceBySN(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }
            else if(camera instanceof HttpRTCamera){
                deviceEntity = deviceDao.getDeviceBySN(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }
            // A serial with no matching row leaves isDev false.
            if(deviceEntity != null && deviceEntity.getDevPlatform() == 2)
                isDev =  true;
        }
        return isDev;
    }


    /**
     * Window device ids for cloud devices carry CLOUD_DEVICE_BASE added to the database row id, as
     * the builders write at device_id. This method subtracts the base before the row lookup, and a
     * non-zero platform value of any kind counts as a cloud device.
     */
    public static boolean isCloudDeviceWindow(WindowInfo info, Context mContext) {
        if(info == null) {
            return false;
        }
        boolean isFromcloud = false;
        // Integer.parseInt requires device_id to be numeric text. The builders always store a
        // number converted with String.valueOf.
        int did = Integer.parseInt(info.getDeviceId());
        if(did >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceEntity device = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(did-DeviceEntity.CLOUD_DEVICE_BASE);
            if(device != null && device.getDevPlatform() != 0){
                isFromcloud =  true;
            }
        }
        return isFromcloud;
    }

    /**
     * Relayed and cloud-playback cameras find their row by the serial in their extension info.
     * Direct cameras find it by the window's device id less CLOUD_DEVICE_BASE. The result is true
     * only when the row's isShared field equals 1, and file cameras and missing rows give false.
     */
    public static boolean isWindowShared(WindowInfo info, Context mContext) {
        if(info == null) {
            return false;
        }
        Camera camera = info.getWindowChannelInfo().cameraParam;
        // This list includes CloudPBCamera, whose serial sits in M3uExtInfo. isWindowOnline omits
        // that type.
        if(camera != null && (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera || camera instanceof HttpRTCamera||camera instanceof HttpPBCamera || camera instanceof CloudPBCamera )){
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = null;
            if(camera instanceof RTSPPBCamera){
                deviceEntity = deviceDao.getDeviceBySN(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            }
            else if(camera instanceof RTSPRTCamera){
                deviceEntity = deviceDao.getDeviceBySN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            }
            else if(camera instanceof HttpPBCamera){
                deviceEntity = deviceDao.getDeviceBySN(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }
            else if(camera instanceof HttpRTCamera){
                deviceEntity = deviceDao.getDeviceBySN(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }else if(camera instanceof CloudPBCamera){
                deviceEntity = deviceDao.getDeviceBySN(((CloudPBCamera) camera).getCameraParam().getM3uExtInfo().getDeviceSN());
            }
            if (deviceEntity!=null) {
                return deviceEntity.getIsShared() == 1;
            } else {
                return false;
            }
        }
        // The direct camera parameters carry no serial, so the row is found by database id. That
        // id is recovered by undoing the base that the builders add for cloud devices.
        if(camera instanceof DirectRTCamera || camera instanceof DirectPBCamera){
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(Integer.parseInt(info.getDeviceId())-DeviceEntity.CLOUD_DEVICE_BASE);
            if (deviceEntity!=null) {
                return deviceEntity.getIsShared() == 1;
            } else {
                return false;
            }

        }
        return  false;
    }

    /**
     * Uses the same lookup scheme as isWindowShared, but tests the row's isOnline text, matching
     * "true" in any letter case. A CloudPBCamera does not match either branch and falls through to
     * false.
     */
    public static boolean isWindowOnline(WindowInfo info, Context mContext) {
        if(info == null) {
            return false;
        }
        Camera camera = info.getWindowChannelInfo().cameraParam;
        if(camera != null && (camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera || camera instanceof HttpRTCamera||camera instanceof HttpPBCamera)){
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = null;
            if(camera instanceof RTSPPBCamera){
                deviceEntity = deviceDao.getDeviceBySN(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            }
            else if(camera instanceof RTSPRTCamera){
                deviceEntity = deviceDao.getDeviceBySN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            }
            else if(camera instanceof HttpPBCamera){
                deviceEntity = deviceDao.getDeviceBySN(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }
            else if(camera instanceof HttpRTCamera){
                deviceEntity = deviceDao.getDeviceBySN(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }
            if (deviceEntity!=null) {
                // isOnline is stored as text. "TRUE" or "True" count as online, while null or any
                // other text count as offline here.
                return "true".equalsIgnoreCase(deviceEntity.getIsOnline());
            } else {
                return false;
            }
        }
        if(camera instanceof DirectRTCamera || camera instanceof DirectPBCamera){
            DeviceDao deviceDao = DeviceDao.getInstance(mContext,ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(Integer.parseInt(info.getDeviceId())-DeviceEntity.CLOUD_DEVICE_BASE);
            if (deviceEntity!=null) {
                return "true".equalsIgnoreCase(deviceEntity.getIsOnline());
            } else {
                return false;
            }

        }
        return  false;
    }

    /**
     * A null or empty input gives an empty list, not null. Inputs without a camera become null
     * entries, because toWindowInfo returns null for them and the result is added unchecked.
     */
    public static List<WindowInfo> toWindowInfos(List<WindowChannelInfo> windowChannelInfos) {
        List<WindowInfo> windowInfoList = new ArrayList<WindowInfo>();
        if(windowChannelInfos != null && windowChannelInfos.size() > 0){
            for(WindowChannelInfo cameraInfo:windowChannelInfos){
                WindowInfo info = toWindowInfo(cameraInfo);
                windowInfoList.add(info);
            }
        }
        return windowInfoList;
    }


    /**
     * Rebuilds a WindowInfo from the attributes the builders put in the extra-params map and from
     * the camera's own parameters. It returns null when the window has no camera, so callers must
     * check before using the result.
     */
    public static WindowInfo toWindowInfo(WindowChannelInfo windowChannelInfo){
        if(windowChannelInfo == null || windowChannelInfo.cameraParam == null){
            return null;
        }
        Camera camera = windowChannelInfo.cameraParam;
        WindowInfo windowInfo = new WindowInfo();
        // The device_id attribute gates the whole attribute block. When it is present, can_reuse
        // and can_opt_talk are unboxed straight to boolean, so they must be present too; every
        // builder that writes device_id writes both.
        if(windowChannelInfo.getExtandAttributeValue("device_id") != null){
            windowInfo.setDeviceId(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_id")));
            windowInfo.setChannelId(String.valueOf(windowChannelInfo.getExtandAttributeValue("channel_id")));
            windowInfo.setCanReuse((boolean)windowChannelInfo.getExtandAttributeValue("can_reuse"));
            windowInfo.setCanOptTalk((boolean)windowChannelInfo.getExtandAttributeValue("can_opt_talk"));
            if(windowChannelInfo.getExtandAttributeValue("deviceInfo") != null) {
                Device device = (Device) windowChannelInfo.getExtandAttributeValue("deviceInfo");
                windowInfo.setDevice(device);
            }
            if(windowChannelInfo.getExtandAttributeValue("channelInfo") != null){
                Channel channel = (Channel) windowChannelInfo.getExtandAttributeValue("channelInfo");
                windowInfo.setChannel(channel);
            }
            // Only buildLivePlayParams stores start_play_time and play_request_id. Playback
            // windows leave these fields at the WindowInfo defaults.
            if(windowChannelInfo.getExtandAttributeValue("start_play_time") != null){
                long playstartTime = (long)windowChannelInfo.getExtandAttributeValue("start_play_time");
                windowInfo.setPlayStartTime(playstartTime);
            }
            if(windowChannelInfo.getExtandAttributeValue("play_request_id") != null){
                String playRequest = (String) windowChannelInfo.getExtandAttributeValue("play_request_id");
                windowInfo.setPlayRequestId(playRequest);
            }
            // The playback builders always store false here. The live builder stores the cloud
            // device's offline state at the time of building.
            if(windowChannelInfo.getExtandAttributeValue("is_offline_device") != null){
                boolean isOfflineCloudDevice = (boolean)windowChannelInfo.getExtandAttributeValue("is_offline_device");
                windowInfo.setOfflineDevice(isOfflineCloudDevice);
            }
        }
        // Direct cameras keep the channel number in their own parameters, but their serial is not
        // in the camera parameters, so it is read from the device_sn attribute. For a local device
        // that attribute holds the IP.
        if(camera instanceof DirectRTCamera || camera instanceof DirectPBCamera){
            windowInfo.setChannelNum(DirectRTCamera.class.isInstance(camera) ? ((DirectRTCamera) camera).getCameraParam().getChannelId() :  ((DirectPBCamera)camera).getCameraParam().getChannelId());
            windowInfo.setCameraType(WindowInfo.CameraType.direct);
             windowInfo.setDeviceSN(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_sn")));
        }else if(camera instanceof RTSPRTCamera || camera instanceof RTSPPBCamera){
            windowInfo.setCameraType(WindowInfo.CameraType.rtsp);
            if(camera instanceof RTSPRTCamera) {
                windowInfo.setChannelNum(((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getChannelId());
                windowInfo.setDeviceSN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            } else {
                windowInfo.setChannelNum(((RTSPPBCamera)camera).getCameraParam().getRtspExtInfo().getChannelId());
                windowInfo.setDeviceSN(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            }
        }else if(camera instanceof HttpRTCamera || camera instanceof HttpPBCamera){
            windowInfo.setCameraType(WindowInfo.CameraType.http);
            if(camera instanceof HttpRTCamera){
                windowInfo.setChannelNum(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getChannelId());
                windowInfo.setDeviceSN(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }else {
                windowInfo.setChannelNum(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getChannelId());
                windowInfo.setDeviceSN(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }
        }else if(camera instanceof FileCamera){
            windowInfo.setCameraType(WindowInfo.CameraType.file);
        }else if (camera instanceof CloudPBCamera){
            windowInfo.setCameraType(WindowInfo.CameraType.cloud);
            int channelIndex = ((CloudPBCamera)camera).getCameraParam().getM3uExtInfo().getChannelId();
            String deviceSn = ((CloudPBCamera)camera).getCameraParam().getM3uExtInfo().getDeviceSN();
            windowInfo.setChannelNum(channelIndex);
            windowInfo.setDeviceSN(deviceSn);


        }
        // The original WindowChannelInfo is kept because the window queries and createTalker read
        // the camera back through getWindowChannelInfo().cameraParam.
        windowInfo.setWindowChannelInfo(windowChannelInfo);
        return windowInfo;
    }


    /**
     * Builds one live camera per channel id. winIdx is a position, which playManager maps to a
     * window index, and it advances once per handled channel. Cloud channels on platform 2 get an
     * HTTP camera when the device reports real-time stream ability and an RTSP camera otherwise.
     * Other cloud channels, and all local channels, get a direct camera. Every distinct device id
     * used is passed to unregisterDevice at the end.
     */
    public static PlayParams buildLivePlayParams(Context mContext, int winIdx, DMSSPlayManager playManager, List<Integer> channelIdList) {
        // A null or empty id list returns null rather than an empty PlayParams, so callers must
        // check for null.
        if(channelIdList == null || (channelIdList != null && channelIdList.size() == 0)) {
            return null;
        }
        PlayParams params = new PlayParams();
        List<Camera> cameraList = new ArrayList<>();
        HashMap<Integer, Hashtable<String, Object>> channelInfos = new HashMap<>();

        // Collects distinct device ids, including "0" for a cloud channel whose row is missing,
        // for the unregister pass after the loop.
        List<String> regisNeededDeviceIdList = new ArrayList<>();
        // Caches one Device per device so that several channels of the same device share one
        // object and one password lookup. Cloud devices are keyed by serial and local devices by
        // their id as text, and the two key kinds are not expected to collide.
        HashMap<String, Device> targetDeviceMap = new HashMap<>();
        for(int channelId:channelIdList){
            Channel info = null;
            Device targetDevice = null;


            DeviceEntity deviceEntity =null;
            String newDeviceId = "0";
            String newChannelSN = "0";
            boolean canReuse = false;
            boolean canOPT = false;
            String requestId = null;
            long startTime = 0;
            boolean isOfflineCloudDevice = false; // 离线设备，false为直连设备

            String deviceSNOrIp = "";
            String pwd = "";

            // Each channel gets its own request id and start time. Both are logged with the camera
            // parameters and stored as attributes, so toWindowInfo can give them back to the
            // window.
            requestId = ProviderManager.getPlayLogProvider().newRequestId();
            startTime = System.currentTimeMillis();
            // winIdx advances only when a channel reaches the end of the loop body. A local
            // channel skipped by the continue below therefore does not use up a position, and the
            // next channel takes its place.
            int windowIndex = playManager.getWindowIndexByPosition(winIdx);
            // Cloud channel ids are the ChannelDao row id plus CLOUD_CHANNEL_BASE. Subtracting the
            // base gives the row to load.
            if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
                ChannelEntity channelEntity = ChannelDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3))
                        .getChannelEntityById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
                if (channelEntity != null) {
                    info = channelEntity.toChannel();
                    // A later channel of the same cloud device reuses the cached Device and its
                    // password and does not query the DeviceDao again.
                    targetDevice = targetDeviceMap.get(channelEntity.getDeviceSN());
                    if (targetDevice != null){
                        deviceEntity = targetDevice.getCloudDevice();
                        pwd = targetDevice.getPassWord();
                    } else {
                        deviceEntity = DeviceDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3))
                                .getDeviceBySN(channelEntity.getDeviceSN());
                        // Logs only whether the stored password is empty, never its value.
                        LogHelper.i("playhelper","pwd:"+(TextUtils.isEmpty(deviceEntity.getPassWord()) ? "empty" : "***"),null);
                        // getRealPwd supplies the password used for login. It is also set on the
                        // cached Device so that channels reusing the cache get the same value.
                        pwd = deviceEntity .getRealPwd();
                        targetDevice =deviceEntity.toDevice();
                        targetDevice.setPassWord(pwd);
                        targetDeviceMap.put(deviceEntity.getSN(), targetDevice);
                    }
                    // Computed before the platform split, so both the relayed and direct branches
                    // report the offline flag in the attributes.
                    isOfflineCloudDevice =isDeviceOffline(deviceEntity);

                    // Only platform value 2 takes the relayed path. Any other platform value logs
                    // in directly through the P2P device type.
                    if (deviceEntity.getDevPlatform()==2) {
                        boolean canUseRTStream = supportsRealTimeStream(deviceEntity);
                        boolean canTalk =supportsTalkStream(deviceEntity);
                        canOPT = canTalk;
                        // Reuse requires both the real-time and the talk stream abilities, while
                        // canOPT needs talk only. For example, a device reporting RTSV1 and no TSV
                        // ability gets an HTTP camera with canReuse and canOPT both false.
                        canReuse =canUseRTStream&&canTalk;
                        // The pre-shared key is derived from the device serial by default. When
                        // the device's encrypt mode is 1 and it has a non-empty cloud-free
                        // password, that password is used as the source instead.
                        String psk = MD5Helper.encryptPsk(channelEntity.getDeviceSN());
                        LogUtil.d("hello","channelEntity.getDeviceSN() -- "+channelEntity.getDeviceSN());
                        if (deviceEntity.getEncryptMode()==1&&deviceEntity.getCloudFreePwd()!=null&&!TextUtils.isEmpty(deviceEntity.getCloudFreePwd())) {
                            LogUtil.d("hello","deviceEntity.getEncryptMode() -- "+deviceEntity.getEncryptMode());
                            psk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                        }
                        // Real-time stream ability (RTSV1 or RTSV2) picks the HTTP camera; without
                        // it the channel falls back to RTSP.
                        if (canUseRTStream) {
                            HttpRTCameraParam htCameraParam = new HttpRTCameraParam();
                            htCameraParam.setUserName(deviceEntity.getUserName());
                            htCameraParam.setPwd(pwd);
                            htCameraParam.setPsk(psk);
                            htCameraParam.setEncrypt(true);
                            // If the play manager already holds a link for this device and channel
                            // key at this window, the new camera joins it as a sub link. Otherwise
                            // it opens a main link when reuse is possible, or an unshared link.
                            // The ordinal is sent, so the order of the ShareOptLinkMode constants
                            // matters.
                            boolean isImageLink = playManager.isOptHandleOk(windowIndex, buildHandleKey(deviceEntity.getSN(), channelEntity.getNum()));
                            if (isImageLink) {
                                htCameraParam.setSharedLinkMode(ShareOptLinkMode.subLink.ordinal());
                            }else {
                                htCameraParam.setSharedLinkMode(canReuse ? ShareOptLinkMode.mainLink.ordinal() : ShareOptLinkMode.noShared.ordinal());
                            }
                            // The key has the form serial+channel, for example "SN1+3".
                            // createTalker builds the same key so that talk can find the video
                            // link.
                            htCameraParam.setHandleKey(buildHandleKey(deviceEntity.getSN(),channelEntity.getNum()));
                            htCameraParam.setIsAuth(0);
                            htCameraParam.setTls(false);

                            HttpExtInfo httpExtInfo = new HttpExtInfo();
                            httpExtInfo.setDeviceSN(deviceEntity.getSN());
                            httpExtInfo.setChannelId(channelEntity.getNum());
                            // Sends 1 when the channel's stored preview stream equals
                            // streamTypePrimary and 0 otherwise.
                            httpExtInfo.setStreamType(getChannelPreviewStream(info) == StreamDispatcher.streamTypePrimary ? 1 : 0);
                            httpExtInfo.setUseRep(false);
                            httpExtInfo.setIsForceMts(false);
                            // The open-platform token is attached only under an open-platform
                            // login. If the account has no user info, the OpenUserInfo is attached
                            // without a token.
                            if (isOpenPlatformLogin()){
                                OpenUserInfo openUserInfo = new OpenUserInfo();
                                if (ProviderManager.getAccountProvider().getUserInfo()!=null) {
                                    openUserInfo.setToken(ProviderManager.getAccountProvider().getUserInfo().getOpenUserToken());
                                }
                                httpExtInfo.setOpenUserInfo(openUserInfo);
                            }
                            htCameraParam.setHttpExtInfo(httpExtInfo);
                            htCameraParam.setRequestId(requestId);
                            // Logged before the camera is created, so the log entry holds the same
                            // parameter object the camera will use.
                            ProviderManager.getPlayLogProvider().logPlayStart(requestId, htCameraParam, "HTTP", startTime);
                            HttpRTCamera htCamera = new HttpRTCamera(htCameraParam);
                            htCamera.setThrowP2PAuthErr(true);
                            cameraList.add(htCamera);
                        }else {
                            // The RTSP fallback takes its serial from the channel row rather than
                            // the device row, and sets the same stream-type rule as the HTTP path.
                            RTSPRTCameraParam p2PRTCameraParam = new RTSPRTCameraParam();
                            p2PRTCameraParam.setEncrypt(true);
                            p2PRTCameraParam.setPwd(pwd);
                            p2PRTCameraParam.setUserName(deviceEntity.getUserName());
                            p2PRTCameraParam.setPsk(psk);
                            RtspExtInfo rtspExtInfo = new RtspExtInfo();
                            rtspExtInfo.setChannelId(channelEntity.getNum());
                            rtspExtInfo.setDeviceSN(channelEntity.getDeviceSN());
                            rtspExtInfo.setForceMts(false);
                            rtspExtInfo.setOpt(true);
                            rtspExtInfo.setStreamType(getChannelPreviewStream(info)  == StreamDispatcher.streamTypePrimary ? 1 : 0);
                            rtspExtInfo.setUseRep(false);
                            if (isOpenPlatformLogin()){
                                OpenUserInfo openUserInfo = new OpenUserInfo();
                                if (ProviderManager.getAccountProvider().getUserInfo()!=null) {
                                    openUserInfo.setToken(ProviderManager.getAccountProvider().getUserInfo().getOpenUserToken());
                                }
                                rtspExtInfo.setOpenUserInfo(openUserInfo);
                            }
                            p2PRTCameraParam.setRtspExtInfo(rtspExtInfo);
                            p2PRTCameraParam.setRequestId(requestId);
                            ProviderManager.getPlayLogProvider().logPlayStart(requestId,p2PRTCameraParam, "RTSP", startTime);
                            RTSPRTCamera rtspRTCamera = new RTSPRTCamera(p2PRTCameraParam);
                            rtspRTCamera.setThrowP2PAuthErr(true);
                            cameraList.add(rtspRTCamera);
                        }
                    } else {
                        // The direct login for a cloud device goes by serial, so the IP stays
                        // empty.
                        DirectRTCameraParam params2 = new DirectRTCameraParam();
                        params2.setChannelId(channelEntity.getNum());

                        LoginExtInfo loginExtInfo = new LoginExtInfo();
                        loginExtInfo.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        loginExtInfo.setIP("");
                        params2.setUserName(deviceEntity.getUserName());
                        params2.setPwd(pwd);
                        // An empty port text or a port of "0" falls back to DEFAULT_DEV_PORT;
                        // otherwise the text must parse as an int, for example "554" gives 554.
                        int port = LoginModule.DEFAULT_DEV_PORT;
                        String devPort = deviceEntity.getPort();
                        if (!TextUtils.isEmpty(devPort)) {
                            port = Integer.parseInt(devPort);
                            if (port == 0) {
                                port = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }
                        // The login-mode cache is keyed with CLOUD_DEVICE_BASE added, the same
                        // form written to device_id below, so both paths look up one entry per
                        // device.
                        long deviceID = deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE;

                        int loginType = DeviceLoginModeCache.newInstance().get(deviceID);
                        LogHelper.d("loginopt", "PlayHelper, RT, tag one, deviceID:" + deviceID + ", mode:" + loginType, (StackTraceElement) null);
                        loginExtInfo.setLoginType(loginType);

                        loginExtInfo.setPort(port);
                        loginExtInfo.setDeviceSN(deviceEntity.getSN());

                        params2.setLoginExtInfo(loginExtInfo);
                        params2.setStreamType(getChannelPreviewStream(info) == StreamDispatcher.streamTypePrimary ? 1 : 0);
                        params2.setRequestId(requestId);
                        ProviderManager.getPlayLogProvider().logPlayStart(requestId, params2, "P2P", startTime);
                        DirectRTCamera directRTCamera = new DirectRTCamera(params2);
                        cameraList.add(directRTCamera);
                    }
                    // For cloud channels, device_id is the row id plus the base and device_sn is
                    // the serial. These are the values toWindowInfo and the window queries decode.
                    newDeviceId =String.valueOf(deviceEntity. getId() + DeviceEntity.CLOUD_DEVICE_BASE);
                    newChannelSN = deviceEntity.getSN();
                }
            } else {
                // 直连播放参数
                info = ChannelManager.instance().getChannelByID(channelId);
                // The cache key stays empty when the channel is unknown. In that case the device
                // is still looked up but is not cached.
                String deviceIdKey = "";
                if(info!=null) {
                    deviceIdKey = String.valueOf(info.getdId());
                }else{
                    LogHelper.i("playhelper","play channel is null",null);
                }
                deviceSNOrIp = "";
                targetDevice = targetDeviceMap.get(deviceIdKey);
                if (targetDevice == null) {
                    targetDevice = DeviceManager.instance().getDeviceByChannelID(channelId);
                    if (!TextUtils.isEmpty(deviceIdKey)) {
                        targetDeviceMap.put(deviceIdKey, targetDevice);
                    }
                }
                // A local channel with no device adds neither a camera nor attributes, and winIdx
                // is not advanced.
                if(targetDevice == null){
                    LogHelper.i("playhelper","play device is null",null);
                    continue;
                }

                DirectRTCameraParam params2 = new DirectRTCameraParam();

                params2.setUserName(targetDevice.getUserName());
                params2.setPwd(targetDevice.getPassWord());

                LoginExtInfo loginExtInfo = new LoginExtInfo();
                int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port = LoginModule.DEFAULT_DEV_PORT;
                String devPort = targetDevice.getPort();
                if(!TextUtils.isEmpty(devPort)){
                    port = Integer.parseInt(devPort);
                    if(port == 0){
                        port = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                String ip = "";
                if(targetDevice != null) {
                    // A local device normally logs in with its IP in the DeviceSN field. IP-type
                    // devices instead send their id as text there, put the IP in the IP field and
                    // switch the device type to ip.
                    deviceSNOrIp = targetDevice.getIp();
                    if (LoginModule.instance().isIPType(targetDevice)) {
                        deviceSNOrIp = String.valueOf(targetDevice.getId());
                        ip = targetDevice.getIp();
                        deviceType = LoginModule.LoginDevType.ip.ordinal();
                    }
                }
                int loginType = DeviceLoginModeCache.newInstance().get(targetDevice.getId());
                LogHelper.d("loginopt", "PlayHelper, RT, tag two, deviceID:" + targetDevice.getId() + ", mode:" + loginType, (StackTraceElement) null);
                loginExtInfo.setLoginType(loginType);
                loginExtInfo.setDeviceType(deviceType);
                loginExtInfo.setIP(ip);
                loginExtInfo.setDeviceSN(deviceSNOrIp);
                loginExtInfo.setPort(port);
                // TCP relay information is looked up by device id as text. It applies to local
                // devices only, since the cloud direct branch does not set it.
                loginExtInfo.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(targetDevice.getId())));


                params2.setLoginExtInfo(loginExtInfo);
                if(info != null) {
                    // 负通道号为多画面预览，按画面数换算基本通道号
                    if (info.getNum() < 0) {
                        // For example, channel number -2 gives a base channel of (2-1)*4 = 4 with
                        // stream type 5 when the preview number is 4, and (2-1)*16 = 16 with
                        // stream type 8 for any other preview number.
                        if(info.getPreviewNo() == 4) {
                            params2.setStreamType(5);
                            params2.setChannelId((-info.getNum() - 1) * 4);
                        }
                        else {
                            params2.setStreamType(8);
                            params2.setChannelId((-info.getNum() - 1) * 16);
                        }
                    } else {
                        // Local channels add 2 to the stored preview stream before comparing with
                        // streamTypePrimary; the cloud branch compares the value as stored.
                        params2.setStreamType(getChannelPreviewStream(info) + 2 == StreamDispatcher.streamTypePrimary ? 1 : 0);
                        params2.setChannelId(info.getNum());
                    }
                }else{
                    // With no channel record, the device's preview type decides the stream, using
                    // the same +2 rule, and channel 0 is opened.
                    params2.setStreamType(targetDevice.getPreviewType() + 2 == StreamDispatcher.streamTypePrimary ? 1 : 0);
                    params2.setChannelId(0);
                }
                params2.setRequestId(requestId);
                ProviderManager.getPlayLogProvider().logPlayStart(requestId, params2, "P2P", startTime);
                DirectRTCamera directRTCamera = new DirectRTCamera(params2);
                cameraList.add(directRTCamera);
                // For local devices, device_id is the plain device id and device_sn is the IP,
                // which matches what toWindowInfo reads back for direct cameras.
                newDeviceId =String.valueOf(targetDevice.getId());
                newChannelSN = targetDevice.getIp();
            }
            // Hashtable rejects null values, so deviceInfo and channelInfo are put only when
            // present. requestId must come back non-null from the log provider.
            Hashtable<String, Object> channelOtherInfo = new Hashtable<String, Object>();
            channelOtherInfo.put("channel_id", channelId);
            channelOtherInfo.put("device_id", newDeviceId);
            channelOtherInfo.put("device_sn", newChannelSN);
            channelOtherInfo.put("can_reuse", canReuse);
            channelOtherInfo.put("can_opt_talk", canOPT);
            if (targetDevice != null) {
                channelOtherInfo.put("deviceInfo",targetDevice);
            }
            if (info != null) {
                channelOtherInfo.put("channelInfo",info);
            }
            channelOtherInfo.put("start_play_time",startTime);
            channelOtherInfo.put("play_request_id",requestId);
            channelOtherInfo.put("is_offline_device",isOfflineCloudDevice);

            // Entries are keyed by the mapped window index, not by winIdx. A cloud channel with no
            // row still gets an entry here but no camera, so the camera list can be shorter than
            // the map.
            channelInfos.put(windowIndex, channelOtherInfo);
            winIdx++;

            // Each device id is added once, however many of its channels are opened.
            if (!regisNeededDeviceIdList.contains(newDeviceId)) {
                regisNeededDeviceIdList.add(newDeviceId);
            }

        }
        // Runs after all cameras are built. Each collected id, including a "0" placeholder, goes
        // to the register provider in first-seen order.
        unregisterDeviceIds(regisNeededDeviceIdList);
        params.setCameras(cameraList);
        params.setExtraParams(channelInfos);
        return params;
    }

    /**
     * Hands each id, in list order, to the device register provider.
     */
    private static void unregisterDeviceIds(List<String> ids) {
        for(String devId : ids) {
            ProviderManager.getDeviceRegisterProvider().unregisterDevice(devId);
        }
    }

    public static PlayParams buildPlaybackPlayParams(Context context, int winIdx, List<Integer> channelIdList, int starTime, int endTime, String fileName, int recordType, int streamType, String vk, int playTime, boolean isByTime, List<NET_RECORDFILE_INFO> fileInfos, List<NET_RECORDFILE_INFO> deliverFileInfos) {
        // Logs every input except the two record file lists; vk is shown only as empty or masked.
        LogHelper.i("pbopt", "PlayHelper.getPBPlayParmsByChannelId, " + String.format("winIndex:%d, startTime:%d, endTime:%d, fileName:%s, recordType:%d, streamType:%d, vk:%s", new Object[]{Integer.valueOf(winIdx), Integer.valueOf(starTime), Integer.valueOf(endTime), fileName, Integer.valueOf(recordType), Integer.valueOf(streamType), (TextUtils.isEmpty(vk) ? "empty" : "***")}), (StackTraceElement) null);
        // A null or empty channel list returns null, as in the live builder.
        if(channelIdList == null || (channelIdList != null && channelIdList.size() == 0)) {
            return null;
        }
        PlayParams params = new PlayParams();
        List<Camera> cameraList = new ArrayList<>();
        HashMap<Integer, Hashtable<String, Object>> channelInfos = new HashMap<>();

        // Unlike the live builder, this method keeps no device cache, so each cloud channel reads
        // its device row and converts it afresh.
        for(int channelId:channelIdList){
            Channel channel = null;
            Device targetDevice = null;
            DeviceEntity deviceEntity =null;
            String newDeviceId = "0";
            String newChannelSN = "0";
            if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
                ChannelEntity channelEntity = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3))
                        .getChannelEntityById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
                if (channelEntity != null) {
                    deviceEntity = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3))
                            .getDeviceBySN(channelEntity.getDeviceSN());
                    // The Device copy gets the real password so that the deviceInfo attribute
                    // carries it, as in the live path.
                    targetDevice = deviceEntity.toDevice();
                    channel =channelEntity.toChannel();
                    LogHelper.i("playhelper","pwd:"+(TextUtils.isEmpty(deviceEntity.getPassWord()) ? "empty" : "***"),null);
                    String pwd = deviceEntity.getRealPwd();
                    targetDevice.setPassWord(pwd);
                    String psk = MD5Helper.encryptPsk(channelEntity.getDeviceSN());
                    if (deviceEntity.getEncryptMode()==1&&deviceEntity.getCloudFreePwd()!=null&&!"".equals(deviceEntity.getCloudFreePwd())) {
                        psk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                    }
                    // A platform-2 device with PBSV1 or PBSV2 ability gets an HTTP playback
                    // camera; a platform-2 device without it gets RTSP. Any other platform logs in
                    // directly.
                    if (isPlatformTwoDevice(deviceEntity)&&supportsPlaybackStream(deviceEntity)) {
                        HttpPBCameraParam htCameraParam = new HttpPBCameraParam();
                        htCameraParam.setHttpURL("");
                        htCameraParam.setEncrypt(true);
                        htCameraParam.setPsk(psk);
                        htCameraParam.setOffsetTime(playTime);
                        htCameraParam.setSpeed(1);
                        htCameraParam.setPwd(pwd);
                        htCameraParam.setUserName(deviceEntity.getUserName());
                        htCameraParam.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                        htCameraParam.setHandleKey(buildHandleKey(deviceEntity.getSN(),channelEntity.getNum()));
                        htCameraParam.setIsAuth(0);
                        htCameraParam.setTls(false);
                        HttpExtInfo httpExtInfo = new HttpExtInfo();
                        httpExtInfo.setDeviceSN(deviceEntity.getSN());
                        httpExtInfo.setChannelId(channelEntity.getNum());
                        httpExtInfo.setStreamType(streamType);
                        httpExtInfo.setIsForceMts(false);
                        httpExtInfo.setUseRep(false);
                        // A non-empty file name plays that file by id. Otherwise the begin and end
                        // times select the range.
                        if (TextUtils.isEmpty(fileName)) {
                            httpExtInfo.setBeginTime(starTime);
                            httpExtInfo.setEndTime(endTime);
                        } else {
                            httpExtInfo.setFileId(fileName);
                        }
                        if (isOpenPlatformLogin()){
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderManager.getAccountProvider().getUserInfo()!=null) {
                                openUserInfo.setToken(ProviderManager.getAccountProvider().getUserInfo().getOpenUserToken());
                            }
                            httpExtInfo.setOpenUserInfo(openUserInfo);
                        }

                        htCameraParam.setHttpExtInfo(httpExtInfo);
                        // The relayed cameras always play by file rather than by time, whatever
                        // isByTime says. Only the direct cameras below take isByTime.
                        htCameraParam.setNeedBeginTime(starTime);
                        htCameraParam.setPlayBackByTime(false);

                        // The delivered record files are copied field by field into the
                        // component's RecordFileInfo form. Start and end times are converted to
                        // seconds and narrowed to int.
                        if (deliverFileInfos!=null&&deliverFileInfos.size()>0) {
                            for (NET_RECORDFILE_INFO info : deliverFileInfos) {
                                RecordFileInfo recordFile = new RecordFileInfo();
                                recordFile.ch = info.ch;
                                recordFile.size = info.size;
                                recordFile.driveNo = info.driveno;
                                recordFile.startCluster = info.startcluster;
                                recordFile.recordFileType = info.nRecordFileType;
                                recordFile.importantReCId = info.bImportantRecID;
                                recordFile.hint  = info.bHint;
                                recordFile.recType = info.bRecType ;

                                // The file name is built from the raw filename field with the
                                // platform default charset.
                                String fileStr = new String(info.filename);
                                recordFile.fileName = fileStr;
                                recordFile.beginTime = (int)TimeUtils.NetTimeToSecode(info.starttime);
                                recordFile.endTime = (int)TimeUtils.NetTimeToSecode(info.endtime);
                                htCameraParam.addRecordFile(recordFile);
                            }
                        }
                        HttpPBCamera p2PPBCamera = new HttpPBCamera(htCameraParam);
                        p2PPBCamera.setThrowP2PAuthErr(true);
                        cameraList.add(p2PPBCamera);
                    }
                    else if(isPlatformTwoDevice(deviceEntity)){
                        RTSPPBCameraParam p2PPBCameraParam = new RTSPPBCameraParam();
                        p2PPBCameraParam.setEncrypt(true);
                        p2PPBCameraParam.setRtspURL("");
                        p2PPBCameraParam.setOffsetTime(playTime);
                        p2PPBCameraParam.setSpeed(1);
                        p2PPBCameraParam.setPwd(pwd);
                        p2PPBCameraParam.setUserName(deviceEntity.getUserName());
                        p2PPBCameraParam.setPsk(psk);
                        RtspExtInfo rtspExtInfo = new RtspExtInfo();
                        rtspExtInfo.setChannelId(channelEntity.getNum());
                        rtspExtInfo.setDeviceSN(channelEntity.getDeviceSN());
                        rtspExtInfo.setForceMts(false);
                        rtspExtInfo.setOpt(true);
                        rtspExtInfo.setStreamType(streamType);
                        rtspExtInfo.setUseRep(false);
                        if (TextUtils.isEmpty(fileName)) {
                            rtspExtInfo.setBeginTime(starTime);
                            rtspExtInfo.setEndTime(endTime);
                        } else {
                            rtspExtInfo.setFileId(fileName);
                        }
                        if (isOpenPlatformLogin()){
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderManager.getAccountProvider().getUserInfo()!=null) {
                                openUserInfo.setToken(ProviderManager.getAccountProvider().getUserInfo().getOpenUserToken());
                            }
                            rtspExtInfo.setOpenUserInfo(openUserInfo);
                        }
                        p2PPBCameraParam.setRtspExtInfo(rtspExtInfo);
                        p2PPBCameraParam.setNeedBeginTime(starTime);
                        p2PPBCameraParam.setPlayBackByTime(false);

                        if (deliverFileInfos!=null&&deliverFileInfos.size()>0) {
                            for (NET_RECORDFILE_INFO info : deliverFileInfos) {
                                RecordFileInfo recordFile = new RecordFileInfo();
                                recordFile.ch = info.ch;
                                recordFile.size = info.size;
                                recordFile.driveNo = info.driveno;
                                recordFile.startCluster = info.startcluster;
                                recordFile.recordFileType = info.nRecordFileType;
                                recordFile.importantReCId = info.bImportantRecID;
                                recordFile.hint  = info.bHint;
                                recordFile.recType = info.bRecType ;

                                String fileStr = new String(info.filename);
                                recordFile.fileName = fileStr;
                                recordFile.beginTime = (int)TimeUtils.NetTimeToSecode(info.starttime);
                                recordFile.endTime = (int)TimeUtils.NetTimeToSecode(info.endtime);
                                p2PPBCameraParam.addRecordFile(recordFile);
                            }
                        }
                        RTSPPBCamera rtspPBCamera = new RTSPPBCamera(p2PPBCameraParam);
                        rtspPBCamera.setThrowP2PAuthErr(true);
                        cameraList.add(rtspPBCamera);
                    }

                    else  {
                        DirectPBCameraParam params2 = new DirectPBCameraParam();
                        params2.setUserName(deviceEntity.getUserName());
                        params2.setPwd(pwd);
                        params2.setChannelId(channelEntity.getNum());
                        // The direct camera is the only one here that honours the caller's
                        // play-by-time choice.
                        params2.isPlayBackByTime =isByTime;

                        LoginExtInfo loginExtInfo = new LoginExtInfo();
                        loginExtInfo.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        int port = LoginModule.DEFAULT_DEV_PORT;
                        String devPort = deviceEntity.getPort();
                        if (!TextUtils.isEmpty(devPort)) {
                            port = Integer.parseInt(devPort);
                            if (port == 0) {
                                port = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }
                        // The login-mode key adds CLOUD_DEVICE_BASE to the converted device's id,
                        // the same form as the live builder's cloud key.
                        int deviceID = targetDevice.getId() + DeviceEntity.CLOUD_DEVICE_BASE;
                        int loginType = DeviceLoginModeCache.newInstance().get(deviceID);
                        LogHelper.d("loginopt", "PlayHelper, PB, tag one, deviceID:" + deviceID + ", mode:" + loginType, (StackTraceElement) null);
                        loginExtInfo.setLoginType(loginType);
                        loginExtInfo.setPort(port);
                        loginExtInfo.setIP("");
                        loginExtInfo.setDeviceSN(deviceEntity.getSN());
                        if (isOpenPlatformLogin()){
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderManager.getAccountProvider().getUserInfo()!=null) {
                                openUserInfo.setToken(ProviderManager.getAccountProvider().getUserInfo().getOpenUserToken());
                            }
                            loginExtInfo.setOpenUserInfo(openUserInfo);
                        }
                        params2.setLoginExtInfo(loginExtInfo);
                        params2.setStreamType(streamType);
                        params2.setStartTime(starTime);
                        params2.setEndTime(endTime);
                        params2.setRecordType(0);
                        // The caller's vk becomes the pre-shared key only when it is non-empty.
                        // With an empty vk the stream is opened without setting encryption.
                        if (!TextUtils.isEmpty(vk)) {
                            params2.setEncrypt(true);
                            params2.setPsk(vk);
                        }
                        DirectPBCamera directPBCamera = new DirectPBCamera(params2);
                        cameraList.add(directPBCamera);
                    }
                    // Cloud playback windows get device_id as row id plus base, and device_sn as
                    // the serial, matching the live builder.
                    newDeviceId =String.valueOf(deviceEntity. getId() + DeviceEntity.CLOUD_DEVICE_BASE);
                    newChannelSN = deviceEntity.getSN();
                }
            } else {
                // 直连播放参数
                channel = ChannelManager.instance().getChannelByID(channelId);
                // A local channel with no device is skipped without an attribute entry, and winIdx
                // stays put for the next channel.
                targetDevice = DeviceManager.instance().getDeviceByChannelID(channelId);
                if(targetDevice == null){
                    continue;
                }
                DirectPBCameraParam params2 = new DirectPBCameraParam();

                params2.setUserName(targetDevice.getUserName());
                params2.setPwd(targetDevice.getPassWord());
                params2.isPlayBackByTime = isByTime;

                // An unknown channel record falls back to channel 0 on the device.
                if (channel == null) {
                    params2.setChannelId(0);
                } else {
                    params2.setChannelId(channel.getNum());
                }
                LoginExtInfo loginExtInfo = new LoginExtInfo();
                int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port = LoginModule.DEFAULT_DEV_PORT;
                String devPort = targetDevice.getPort();
                if (!TextUtils.isEmpty(devPort)) {
                    port = Integer.parseInt(devPort);
                    if (port == 0) {
                        port = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                // Uses the same IP-type rule as the live builder: IP-type devices send their id as
                // text with the IP in the IP field, and other devices send the IP as DeviceSN.
                String deviceSNOrIp = "";
                String ip = "";
                if (targetDevice != null) {
                    deviceSNOrIp = targetDevice.getIp();
                    if (LoginModule.instance().isIPType(targetDevice)) {
                        deviceSNOrIp = String.valueOf(targetDevice.getId());
                        ip = targetDevice.getIp();
                        deviceType = LoginModule.LoginDevType.ip.ordinal();
                    }
                }
                int loginType = DeviceLoginModeCache.newInstance().get(targetDevice.getId());
                LogHelper.d("loginopt", "PlayHelper, PB, tag two, deviceID:" + targetDevice.getId() + ", mode:" + loginType, (StackTraceElement) null);
                loginExtInfo.setLoginType(loginType);
                loginExtInfo.setDeviceType(deviceType);
                loginExtInfo.setIP(ip);
                loginExtInfo.setDeviceSN(deviceSNOrIp);
                loginExtInfo.setPort(port);

                params2.setLoginExtInfo(loginExtInfo);
                params2.setStreamType(streamType);
                params2.setStartTime(starTime);
                params2.setEndTime(endTime);
                params2.setRecordType(0);
                if (!TextUtils.isEmpty(vk)) {
                    params2.setEncrypt(true);
                    params2.setPsk(vk);
                }

                DirectPBCamera directPBCamera = new DirectPBCamera(params2);
                cameraList.add(directPBCamera);
                newDeviceId = String.valueOf(targetDevice.getId());
                newChannelSN = targetDevice.getIp();
            }
            // Playback windows always get can_reuse and can_opt_talk false, no request id or start
            // time, and is_offline_device false.
            Hashtable<String, Object> channelOtherInfo = new Hashtable<String, Object>();
            channelOtherInfo.put("channel_id", channelId);
            channelOtherInfo.put("device_id", newDeviceId);
            channelOtherInfo.put("device_sn", newChannelSN);
            channelOtherInfo.put("can_reuse", false);
            channelOtherInfo.put("can_opt_talk", false);
            if (targetDevice != null) {
                channelOtherInfo.put("deviceInfo",targetDevice);
            }
            if (channel != null) {
                channelOtherInfo.put("channelInfo",channel);
            }
            channelOtherInfo.put("is_offline_device",false);

            // Keyed by the raw winIdx, with no play manager mapping, unlike the live builder.
            channelInfos.put(winIdx, channelOtherInfo);
            winIdx++;
        }
        params.setCameras(cameraList);
        params.setExtraParams(channelInfos);
        return params;
    }

    /**
     * Same camera choice as buildPlaybackPlayParams, but all inputs come from one PlayBackInput.
     * The direct cameras always play by file, and input.recordFiles is attached to every direct
     * camera.
     */
    public static PlayParams buildPlaybackParams(PlayBackInput input) {
        LogHelper.i("pbopt","PlayHelper.getPBPlayParams, begin...",null);
        // A null or empty channel list returns null.
        if(input.channelIds == null || (input.channelIds != null && input.channelIds.size() == 0)) {
            return null;
        }
        // This writes to the caller's PlayBackInput, so the caller sees recordType as 0 after the
        // call, and the direct cameras below always get 0.
        input.recordType = 0;
        PlayParams params = new PlayParams();
        List<Camera> cameraList = new ArrayList<>();
        HashMap<Integer, Hashtable<String, Object>> channelInfos = new HashMap<>();

        // Window indices start at input.winIndex and advance once per handled channel, and a
        // skipped local channel does not advance them.
        int openWindowIndex = input.winIndex;
        for(int channelId:input.channelIds){
            Channel channel = null;
            Device targetDevice = null;
            String newDeviceId = "0";
            String newChannelSN = "0";
            if (channelId >= ChannelEntity.CLOUD_CHANNEL_BASE) {
                ChannelEntity channelEntity = ChannelDao.getInstance(input.context, ProviderManager.getAccountCustomProvider().getUsername(3))
                    .getChannelEntityById(channelId - ChannelEntity.CLOUD_CHANNEL_BASE);
                 if (channelEntity != null) {

                     DeviceEntity deviceEntity = DeviceDao.getInstance(input.context, ProviderManager.getAccountCustomProvider().getUsername(3))
                         .getDeviceBySN(channelEntity.getDeviceSN());
                    targetDevice = deviceEntity.toDevice();
                    channel =channelEntity.toChannel();
                     LogHelper.i("playhelper","pwd:"+(TextUtils.isEmpty(deviceEntity.getPassWord()) ? "empty" : "***"),null);
                     String pwd = deviceEntity.getRealPwd();
                    targetDevice.setPassWord(pwd);
                     String psk = MD5Helper.encryptPsk(channelEntity.getDeviceSN());
                     if (deviceEntity.getEncryptMode()==1&&deviceEntity.getCloudFreePwd()!=null&&!"".equals(deviceEntity.getCloudFreePwd())) {
                         psk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                     }
                     // A platform-2 device with playback stream ability gets HTTP, one without
                     // gets RTSP, and every other platform falls to the direct camera.
                     if (isPlatformTwoDevice(deviceEntity)&&supportsPlaybackStream(deviceEntity)) {
                        HttpPBCameraParam htCameraParam = new HttpPBCameraParam();
                        htCameraParam.setHttpURL("");
                        htCameraParam.setEncrypt(true);
                        htCameraParam.setPsk(psk);
                        htCameraParam.setOffsetTime(input.offsetTime);
                        htCameraParam.setSpeed(1);
                        htCameraParam.setPwd(pwd);
                        htCameraParam.setUserName(deviceEntity.getUserName());
                        htCameraParam.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                        htCameraParam.setHandleKey(buildHandleKey(deviceEntity.getSN(),channelEntity.getNum()));
                        htCameraParam.setIsAuth(0);
                        htCameraParam.setTls(false);

                        HttpExtInfo httpExtInfo = new HttpExtInfo();
                        httpExtInfo.setDeviceSN(deviceEntity.getSN());
                        httpExtInfo.setChannelId(channelEntity.getNum());
                        httpExtInfo.setStreamType(input.streamType);
                        httpExtInfo.setIsForceMts(false);
                        httpExtInfo.setUseRep(false);
                        if (TextUtils.isEmpty(input.fileName)) {
                            httpExtInfo.setBeginTime(input.startTime);
                            httpExtInfo.setEndTime(input.endTime);
                        } else {
                            httpExtInfo.setFileId(input.fileName);
                        }
                        if (isOpenPlatformLogin()){
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderManager.getAccountProvider().getUserInfo()!=null) {
                                openUserInfo.setToken(ProviderManager.getAccountProvider().getUserInfo().getOpenUserToken());
                            }
                            httpExtInfo.setOpenUserInfo(openUserInfo);
                        }
                        htCameraParam.setHttpExtInfo(httpExtInfo);
                        htCameraParam.setNeedBeginTime(input.startTime);
                        htCameraParam.setPlayBackByTime(false);

                        // The HTTP and RTSP paths attach record files only when the list is
                        // non-null and non-empty.
                        if (input.recordFiles!=null&&input.recordFiles.size()>0) {
                            for (NET_RECORDFILE_INFO info : input.recordFiles) {
                                RecordFileInfo recordFile = new RecordFileInfo();
                                recordFile.ch = info.ch;
                                recordFile.size = info.size;
                                recordFile.driveNo = info.driveno;
                                recordFile.startCluster = info.startcluster;
                                recordFile.recordFileType = info.nRecordFileType;
                                recordFile.importantReCId = info.bImportantRecID;
                                recordFile.hint  = info.bHint;
                                recordFile.recType = info.bRecType ;

                                String fileStr = new String(info.filename);
                                recordFile.fileName = fileStr;
                                recordFile.beginTime = (int)TimeUtils.NetTimeToSecode(info.starttime);
                                recordFile.endTime = (int)TimeUtils.NetTimeToSecode(info.endtime);
                                htCameraParam.addRecordFile(recordFile);
                            }
                        }

                        HttpPBCamera p2PPBCamera = new HttpPBCamera(htCameraParam);
                         p2PPBCamera.setThrowP2PAuthErr(true);
                         cameraList.add(p2PPBCamera);
                    }
                     else if(isPlatformTwoDevice(deviceEntity)){
                        RTSPPBCameraParam p2PPBCameraParam = new RTSPPBCameraParam();
                         p2PPBCameraParam.setEncrypt(true);
                         p2PPBCameraParam.setRtspURL("");
                         p2PPBCameraParam.setOffsetTime(input.offsetTime);
                         p2PPBCameraParam.setSpeed(1);
                         p2PPBCameraParam.setPwd(pwd);
                         p2PPBCameraParam.setUserName(deviceEntity.getUserName());
                         p2PPBCameraParam.setPsk(psk);
                         RtspExtInfo rtspExtInfo = new RtspExtInfo();
                         rtspExtInfo.setChannelId(channelEntity.getNum());
                         rtspExtInfo.setDeviceSN(channelEntity.getDeviceSN());
                         rtspExtInfo.setForceMts(false);
                         rtspExtInfo.setOpt(true);
                         rtspExtInfo.setStreamType(input.streamType);
                         rtspExtInfo.setUseRep(false);
                         if (TextUtils.isEmpty(input.fileName)) {
                             rtspExtInfo.setBeginTime(input.startTime);
                             rtspExtInfo.setEndTime(input.endTime);
                         } else {
                             rtspExtInfo.setFileId(input.fileName);
                         }
                         if (isOpenPlatformLogin()){
                             OpenUserInfo openUserInfo = new OpenUserInfo();
                             if (ProviderManager.getAccountProvider().getUserInfo()!=null) {
                                 openUserInfo.setToken(ProviderManager.getAccountProvider().getUserInfo().getOpenUserToken());
                             }
                             rtspExtInfo.setOpenUserInfo(openUserInfo);
                         }
                         p2PPBCameraParam.setRtspExtInfo(rtspExtInfo);
                         p2PPBCameraParam.setNeedBeginTime(input.startTime);
                         p2PPBCameraParam.setPlayBackByTime(false);

                         if (input.recordFiles!=null&&input.recordFiles.size()>0) {
                             for (NET_RECORDFILE_INFO info : input.recordFiles) {
                                 RecordFileInfo recordFile = new RecordFileInfo();
                                 recordFile.ch = info.ch;
                                 recordFile.size = info.size;
                                 recordFile.driveNo = info.driveno;
                                 recordFile.startCluster = info.startcluster;
                                 recordFile.recordFileType = info.nRecordFileType;
                                 recordFile.importantReCId = info.bImportantRecID;
                                 recordFile.hint  = info.bHint;
                                 recordFile.recType = info.bRecType ;

                                 String fileStr = new String(info.filename);
                                 recordFile.fileName = fileStr;
                                 recordFile.beginTime = (int)TimeUtils.NetTimeToSecode(info.starttime);
                                 recordFile.endTime = (int)TimeUtils.NetTimeToSecode(info.endtime);
                                 p2PPBCameraParam.addRecordFile(recordFile);
                             }
                         }
                         RTSPPBCamera rtspPBCamera = new RTSPPBCamera(p2PPBCameraParam);
                         rtspPBCamera.setThrowP2PAuthErr(true);
                         cameraList.add(rtspPBCamera);
                    }
                      else  {
                        DirectPBCameraParam params2 = new DirectPBCameraParam();
                        params2.setUserName(deviceEntity.getUserName());
                        params2.setPwd(pwd);
                        params2.setChannelId(channelEntity.getNum());
                        LoginExtInfo loginExtInfo = new LoginExtInfo();
                        loginExtInfo.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        int port = LoginModule.DEFAULT_DEV_PORT;
                        String devPort = deviceEntity.getPort();
                        if (!TextUtils.isEmpty(devPort)) {
                            port = Integer.parseInt(devPort);
                            if (port == 0) {
                                port = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }
                         // The login-mode key is the converted device's id plus CLOUD_DEVICE_BASE,
                         // the same key form used in the other builders' cloud branches.
                         long deviceID = targetDevice.getId() + DeviceEntity.CLOUD_DEVICE_BASE;
                         int loginType = DeviceLoginModeCache.newInstance().get(deviceID);
                         LogHelper.d("loginopt", "PlayHelper, PB FILE, tag one, deviceID:" + deviceID + ", mode:" + loginType, (StackTraceElement) null);
                         loginExtInfo.setLoginType(loginType);
                        loginExtInfo.setPort(port);
                        loginExtInfo.setIP("");
                        loginExtInfo.setDeviceSN(deviceEntity.getSN());
                        if (isOpenPlatformLogin()){
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderManager.getAccountProvider().getUserInfo()!=null) {
                                openUserInfo.setToken(ProviderManager.getAccountProvider().getUserInfo().getOpenUserToken());
                            }
                            loginExtInfo.setOpenUserInfo(openUserInfo);
                        }
                        params2.setLoginExtInfo(loginExtInfo);
                        params2.setStreamType(input.streamType);
                        params2.setStartTime(input.startTime);
                        params2.setEndTime(input.endTime);
                        params2.setRecordType(input.recordType);
                        if (!TextUtils.isEmpty(input.vk)) {
                            params2.setEncrypt(true);
                            params2.setPsk(input.vk);
                        }
                        // Direct cameras built here always play by file list, with no choice by
                        // time.
                        params2.isPlayBackByTime =false;

                        // This loop has no null check, so input.recordFiles must be non-null
                        // whenever a direct camera is built. An empty list attaches no files.
                        for (NET_RECORDFILE_INFO info : input.recordFiles) {
                            RecordFileInfo recordFile = new RecordFileInfo();
                            recordFile.ch = info.ch;
                            recordFile.size = info.size;
                            recordFile.driveNo = info.driveno;
                            recordFile.startCluster = info.startcluster;
                            recordFile.recordFileType = info.nRecordFileType;
                            recordFile.importantReCId = info.bImportantRecID;
                            recordFile.hint  = info.bHint;
                            recordFile.recType = info.bRecType ;

                            String fileStr = new String(info.filename);
                            recordFile.fileName = fileStr;
                            recordFile.beginTime= (int)TimeUtils.NetTimeToSecode(info.starttime);
                            recordFile.endTime = ( int)TimeUtils.NetTimeToSecode(info.endtime);
                            params2.addRecordFile(recordFile);
                        }

                        DirectPBCamera directPBCamera = new DirectPBCamera(params2);
                        cameraList.add(directPBCamera);
                    }
                    // device_id is the row id plus the base and device_sn is the serial,
                    // consistent with the other builders.
                    newDeviceId =String.valueOf(deviceEntity. getId() + DeviceEntity.CLOUD_DEVICE_BASE);
                    newChannelSN = deviceEntity.getSN();
                }
            } else {
                // 直连播放参数
                channel = ChannelManager.instance().getChannelByID(channelId);
                // A local channel with no device is skipped; openWindowIndex is not advanced, so
                // the next channel takes that index.
                targetDevice = DeviceManager.instance().getDeviceByChannelID(channelId);
                if(targetDevice == null){
                    continue;
                }
                DirectPBCameraParam params2 = new DirectPBCameraParam();

                params2.setUserName(targetDevice.getUserName());
                params2.setPwd(targetDevice.getPassWord());

                if (channel == null) {
                    params2.setChannelId(0);
                } else {
                    params2.setChannelId(channel.getNum());
                }
                LoginExtInfo loginExtInfo = new LoginExtInfo();
                int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port = LoginModule.DEFAULT_DEV_PORT;
                String devPort = targetDevice.getPort();
                if (!TextUtils.isEmpty(devPort)) {
                    port = Integer.parseInt(devPort);
                    if (port == 0) {
                        port = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                String deviceSNOrIp = "";
                String ip = "";
                if (targetDevice != null) {
                    deviceSNOrIp = targetDevice.getIp();
                    if (LoginModule.instance().isIPType(targetDevice)) {
                        deviceSNOrIp = String.valueOf(targetDevice.getId());
                        ip = targetDevice.getIp();
                        deviceType = LoginModule.LoginDevType.ip.ordinal();
                    }
                }
                 int loginType = DeviceLoginModeCache.newInstance().get(targetDevice.getId());
                 LogHelper.d("loginopt", "PlayHelper, PB FILE, tag two, deviceID:" + targetDevice.getId() + ", mode:" + loginType, (StackTraceElement) null);
                 loginExtInfo.setLoginType(loginType);
                loginExtInfo.setDeviceType(deviceType);
                loginExtInfo.setIP(ip);
                loginExtInfo.setDeviceSN(deviceSNOrIp);
                loginExtInfo.setPort(port);

                params2.setLoginExtInfo(loginExtInfo);
                params2.setStreamType(input.streamType);
                params2.setStartTime(input.startTime);
                params2.setEndTime(input.endTime);
                params2.setRecordType(input.recordType);
                if (!TextUtils.isEmpty(input.vk)) {
                    params2.setEncrypt(true);
                    params2.setPsk(input.vk);
                }
                // As in the cloud direct branch, local playback always goes by file list, and
                // input.recordFiles must be non-null.
                params2.isPlayBackByTime =false;

                for (NET_RECORDFILE_INFO info : input.recordFiles) {
                    RecordFileInfo recordFile = new RecordFileInfo();
                    recordFile.ch = info.ch;
                    recordFile.size = info.size;
                    recordFile.driveNo = info.driveno;
                    recordFile.startCluster = info.startcluster;
                    recordFile.recordFileType = info.nRecordFileType;
                    recordFile.importantReCId = info.bImportantRecID;
                    recordFile.hint  = info.bHint;
                    recordFile.recType = info.bRecType ;
                    String fileStr = new String(info.filename);
                    recordFile.fileName = fileStr;
                    recordFile.beginTime= (int)TimeUtils.NetTimeToSecode(info.starttime);
                    recordFile.endTime =( int)TimeUtils.NetTimeToSecode(info.endtime);
                    params2.addRecordFile(recordFile);
                }

                DirectPBCamera directPBCamera = new DirectPBCamera(params2);
                cameraList.add(directPBCamera);
                newDeviceId = String.valueOf(targetDevice.getId());
                newChannelSN = targetDevice.getIp();
            }
            Hashtable<String, Object> channelOtherInfo = new Hashtable<String, Object>();
            channelOtherInfo.put("channel_id", channelId);
            channelOtherInfo.put("device_id", newDeviceId);
            channelOtherInfo.put("device_sn", newChannelSN);
            channelOtherInfo.put("can_reuse", false);
            channelOtherInfo.put("can_opt_talk", false);
            if (targetDevice != null) {
                channelOtherInfo.put("deviceInfo",targetDevice);
            }
            if (channel != null) {
                channelOtherInfo.put("channelInfo",channel);
            }
            channelOtherInfo.put("is_offline_device",false);

            // Keyed by the running window index starting at input.winIndex.
            channelInfos.put(openWindowIndex, channelOtherInfo);
            openWindowIndex++;
        }
        params.setCameras(cameraList);
        params.setExtraParams(channelInfos);
        return params;
    }


    /**
     * Builds a single cloud-record camera from one RecordInfo. It writes no extra-params map, so
     * toWindowInfo relies only on M3uExtInfo for the channel and serial of such a window. The
     * start time is always 0, the speed comes from the caller, and vk becomes the pre-shared key
     * as given.
     */
    public static PlayParams buildCloudPlaybackParams(RecordInfo recordInfo, String vk, int playSpeed) {
        PlayParams params = new PlayParams();
        List<Camera> cameraList = new ArrayList<>();
        CloudPBCameraParam cloudCameraParam = new CloudPBCameraParam();
        cloudCameraParam.setEncrypt(true);
        cloudCameraParam.setIProtoType(PlayConstantHelper.typeOne);
        cloudCameraParam.setStartTime(0);
        cloudCameraParam.setTimeout(50);
        cloudCameraParam.setPsk(vk);
        cloudCameraParam.setSpeed(playSpeed);
        M3uExtInfo m3uExtInfo = new M3uExtInfo();
        // The record's channel index is stored as text and must parse as an int.
        m3uExtInfo.setChannelId(Integer.parseInt(recordInfo.getChannelIndex()));
        m3uExtInfo.setDeviceSN(recordInfo.getDeviceSnCode());
        m3uExtInfo.setRecordId(String.valueOf(recordInfo.getId()));
        m3uExtInfo.setRecordType(recordInfo.getRecordEventType());
        m3uExtInfo.setRegion(recordInfo.region);
        m3uExtInfo.setRecordPath(recordInfo.getCloudUrl());
        cloudCameraParam.setM3uExtInfo(m3uExtInfo);

        CloudPBCamera cloudPBCamera = new CloudPBCamera(cloudCameraParam);
        cameraList.add(cloudPBCamera);

        params.setCameras(cameraList);
        return params;
    }

    /**
     * Builds a single unencrypted file camera with an empty key. No attributes are stored, so
     * toWindowInfo sets only the file type for it.
     */
    public static PlayParams buildFilePlayParams(String filePath, int fileType) {
        PlayParams params = new PlayParams();
        List<Camera> cameraList = new ArrayList<>();
        FileCameraParam fileCameraParam = new FileCameraParam();
        fileCameraParam.setFilePath(filePath);
        fileCameraParam.setFileType(fileType);
        fileCameraParam.setEncrypt(false);
        fileCameraParam.setPsk("");
        FileCamera fileCamera = new FileCamera(fileCameraParam);
        cameraList.add(fileCamera);
        params.setCameras(cameraList);
        return params;
    }

    /**
     * Picks the talker from the window's camera. Relayed live cameras get an HTTP talker or an
     * RTSP talker, and direct live cameras get a direct talker that reuses the camera's login
     * handle. Any other camera returns null. The request id and start time are saved to
     * preferences before any branch runs, so even a null result replaces the previous talk values.
     */
    public static BaseTalker createTalker(Context weakContext, WindowInfo windowInfo,  TalkMode talkMode, TalkType talkType,boolean reuse) {
        BaseTalker talker = null;
        Camera camera = windowInfo.getWindowChannelInfo().cameraParam;
        String requestId = ProviderManager.getPlayLogProvider().newRequestId();
        long startTime = System.currentTimeMillis();
        PreferencesHelper.getInstance(weakContext).set("talk_request_id",requestId);
        PreferencesHelper.getInstance(weakContext).set("talk_start_time",startTime);
        // Relayed talkers reuse the user name, password and pre-shared key already held by the
        // window's camera, so no password is read from the database here.
        if((camera instanceof RTSPRTCamera) || (camera instanceof HttpRTCamera)){
            DeviceDao deviceDao = DeviceDao.getInstance(weakContext, ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(windowInfo.getDeviceSN());

            String psk="";
            String pwd="";
            String userName="";
            int channelId=0;
            String sn="";
            if (camera instanceof RTSPRTCamera){
                channelId= ((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getChannelId();
                sn = ((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getDeviceSN();
                userName = ((RTSPRTCamera)camera).getCameraParam().getUserName();
                pwd = ((RTSPRTCamera)camera).getCameraParam().getPwd();
                psk = ((RTSPRTCamera)camera).getCameraParam().getPsk();
            }else{
                channelId= ((HttpRTCamera)camera).getCameraParam().getHttpExtInfo().getChannelId();
                sn  = ((HttpRTCamera)camera).getCameraParam().getHttpExtInfo().getDeviceSN();
                userName = ((HttpRTCamera)camera).getCameraParam().getUserName();
                pwd = ((HttpRTCamera)camera).getCameraParam().getPwd();
                psk = ((HttpRTCamera)camera).getCameraParam().getPsk();
            }

            RTSPExtInfo extInfo = new RTSPExtInfo();
            // Device mode always talks on channel 0, while channel mode uses the camera's channel.
            extInfo.setChannelId(talkMode.equals(TalkMode.device) ? 0 : channelId);
            extInfo.setForceMts(false);
            // Subtype 5 is chosen when the device row reports more than one channel, and 0
            // otherwise or when the row is missing. The log records this as the boolean subtype ==
            // 5.
            int subtype = deviceEntity != null && deviceEntity.getChannelCount() > 1 ? 5 : 0;
            extInfo.setSubtype(subtype);
            extInfo.setDeviceSN(sn);
            // The enum constant names are sent as text, so renaming a TalkMode or TalkType
            // constant changes what is sent.
            extInfo.setDeviceType(talkMode.name());
            extInfo.setTalkType(talkType.name());
            if (isOpenPlatformLogin()){
                OpenUserInfo openUserInfo = new OpenUserInfo();
                if (ProviderManager.getAccountProvider().getUserInfo()!=null) {
                    openUserInfo.setToken(ProviderManager.getAccountProvider().getUserInfo().getOpenUserToken());
                }
                extInfo.setOpenUserInfo(openUserInfo);
            }

            // The HTTP talker requires platform 2 and the window's can_opt_talk flag. For playback
            // windows that flag is always false, and any such window falls to the RTSP talker.
            if(deviceEntity!=null&&deviceEntity.getDevPlatform()==2&&windowInfo.isCanOptTalk()) {
                DHHttpTalkerParam params = new DHHttpTalkerParam();
                params.setUserName(userName);
                params.setPwd(pwd);
                params.setPsk(psk);
                params.setEncrypt(true);
                // A reuse request joins the existing link as a sub link. Otherwise the talker
                // opens a main link when the window allows reuse, or an unshared link.
                if (reuse) {
                    params.setSharedLinkMode(ShareOptLinkMode.subLink.ordinal());
                }else {
                    params.setSharedLinkMode(windowInfo.isCanReuse() ? ShareOptLinkMode.mainLink.ordinal() : ShareOptLinkMode.noShared.ordinal());
                }
                // The key is built from the window's serial and channel number, which for HTTP
                // windows equal those used for the video link's key, so talk and video share a
                // handle key.
                params.setHandleKey(buildHandleKey(windowInfo.getDeviceSN(),windowInfo.getChannelNum()));
                params.setIsAuth(0);
                params.setTls(false);
                params.setHttpExtInfo(extInfo);
                params.setRequestId(requestId);
                ProviderManager.getPlayLogProvider().logTalkStart(requestId, params, "HTTP", startTime,reuse,talkMode.name(),talkType.name(),subtype==5);
                talker = new DHHttpTalker(params);
            } else {
                RTSPTalkerParam p2PTalkerParam = new RTSPTalkerParam();
                p2PTalkerParam.setEncrypt(true);
                p2PTalkerParam.setPsk(psk);
                p2PTalkerParam.setPwd(pwd);
                p2PTalkerParam.setUserName(userName);
                p2PTalkerParam.setRtspExtInfo(extInfo);
                p2PTalkerParam.setRequestId(requestId);
                ProviderManager.getPlayLogProvider().logTalkStart(requestId, p2PTalkerParam, "RTSP", startTime,reuse,talkMode.name(),talkType.name(),subtype==5);
                talker = new RTSPTalker(p2PTalkerParam);
            }

        }else if (camera instanceof DirectRTCamera){
            // The direct talker takes its credentials and login handle from the live camera, so
            // that camera must already be logged in.
            DirectTalkerParam params2 = new DirectTalkerParam();
            DirectRTCamera directRTCamera= (DirectRTCamera) camera;
            params2.setPwd(directRTCamera.getCameraParam().getPwd());
            params2.setUserName(directRTCamera.getCameraParam().getUserName());
            params2.setSampleRate(8000);
            params2.setSampleDepth(16);
            params2.setEncodeType(14);
            params2.setPackType(0);
            // The talker talks on the channel only in channel mode. The channel id itself is
            // always copied from the camera.
            params2.setTalkWithChannel(talkMode.equals(TalkMode.channel));
            params2.setAutoDecideParam(true);
            params2.setLoginHandle(directRTCamera.getCameraParam().getLoginHandle());
            params2.setChannelId(directRTCamera.getCameraParam().getChannelId());
            com.mm.android.playmodule.talker.LoginExtInfo loginExtInfo = new com.mm.android.playmodule.talker.LoginExtInfo();

            // The device is looked up by the window's device id as given. The device must exist,
            // because its port and IP are read without a null check.
            Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(windowInfo.getDeviceId()));
            int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
            int port = LoginModule.DEFAULT_DEV_PORT;
            String devPort = device.getPort();
            if (!TextUtils.isEmpty(devPort)) {
                port = Integer.parseInt(devPort);
                if (port == 0) {
                    port = LoginModule.DEFAULT_DEV_PORT;
                }
            }
            String deviceSNOrIp = device.getIp();
            String ip = "";
            if (LoginModule.instance().isIPType(device)) {
                deviceSNOrIp = String.valueOf(device.getId());
                ip = device.getIp();
                deviceType = LoginModule.LoginDevType.ip.ordinal();
            }
            int loginType = DeviceLoginModeCache.newInstance().get(device.getId());
            LogHelper.d("loginopt", "PlayHelper, TK, tag one, deviceID:" + device.getId() + ", mode:" + loginType, (StackTraceElement) null);
            loginExtInfo.setLoginType(loginType);
            loginExtInfo.setDeviceType(deviceType);
            loginExtInfo.setIP(ip);
            loginExtInfo.setDeviceSN(deviceSNOrIp);
            loginExtInfo.setPort(port);
            loginExtInfo.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
            params2.setLoginExtInfo(loginExtInfo);
            params2.setRequestId(requestId);
            // The last flag logged is whether the device has more than one channel, matching the
            // subtype rule of the relayed branch.
            ProviderManager.getPlayLogProvider().logTalkStart(requestId, params2, "P2P", startTime,reuse, talkMode.name(), talkType.name(), device.getChannelCount() > 1);
            DirectTalker directTalker = new DirectTalker(params2);
            talker = directTalker;
        }
        return talker;
    }

    /**
     * Creates a talker from a device id without a play window. Cloud devices on platform 2 get an
     * RTSP talker on channel 0 and return at once. Other cloud devices and all local devices get a
     * direct talker on channel 0 that logs in by itself, because no login handle is set. A missing
     * cloud row returns null.
     */
    public static BaseTalker createTalkerForId(int id, TalkMode device, TalkType call, IBasePlayModel mModel) {
        BaseTalker talker = null;
        String requestId = ProviderManager.getPlayLogProvider().newRequestId();
        long startTime = System.currentTimeMillis();
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set("talk_request_id", requestId);
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set("talk_start_time", startTime);
        Device deviceEntity;
        // Cloud ids are the row id plus CLOUD_DEVICE_BASE, so the model is queried with the base
        // removed.
        if (id >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceEntity cloudDeviceEntity = mModel.getCloudDeviceById(id - DeviceEntity.CLOUD_DEVICE_BASE);
            if (cloudDeviceEntity == null){
                return null;
            }
            if (cloudDeviceEntity.getDevPlatform() == 2) {
                RTSPTalkerParam p2PTalkerParam = new RTSPTalkerParam();
                p2PTalkerParam.setEncrypt(true);
                // The pre-shared key uses the same source rule as the builders: the serial, or the
                // cloud-free password when encrypt mode is 1 and that password is non-empty.
                String psk = MD5Helper.encryptPsk(cloudDeviceEntity.getSN());
                if (cloudDeviceEntity.getEncryptMode() == 1 && cloudDeviceEntity.getCloudFreePwd() != null && !"".equals(cloudDeviceEntity.getCloudFreePwd())) {
                    psk = MD5Helper.encryptPsk(cloudDeviceEntity.getCloudFreePwd());
                }
                p2PTalkerParam.setPsk(psk);
                RTSPExtInfo extInfo = new RTSPExtInfo();
                extInfo.setChannelId(0);
                extInfo.setForceMts(false);
                extInfo.setDeviceSN(cloudDeviceEntity.getSN());
                extInfo.setDeviceType(device.name());
                int subtype = cloudDeviceEntity != null && cloudDeviceEntity.getChannelCount() > 1 ? 5 : 0;
                extInfo.setSubtype(subtype);
                extInfo.setTalkType(call.name());
                p2PTalkerParam.setRtspExtInfo(extInfo);
                // The RTSP talker logs in with getRealPwd, while the direct path below decrypts
                // the stored password itself.
                p2PTalkerParam.setPwd(cloudDeviceEntity.getRealPwd());
                p2PTalkerParam.setUserName(cloudDeviceEntity.getUserName());
                p2PTalkerParam.setRequestId(requestId);
                ProviderManager.getPlayLogProvider().logTalkStart(requestId, p2PTalkerParam, "RTSP", startTime,false, device.name(), call.name(), subtype == 5);
                talker = new RTSPTalker(p2PTalkerParam);
                return talker;
            } else {
                // For a non-platform-2 cloud device, the stored password is decrypted with
                // AesDecrypt256, keyed by the account key, before the direct login.
                deviceEntity = cloudDeviceEntity.toDevice();
               String aesDeviceEntityPwd = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getAccountProvider().getAccountKey(), deviceEntity.getPassWord());
               deviceEntity.setPassWord(aesDeviceEntityPwd);
            }
        }else{
            // Local devices come from the model and are expected to exist, since the fields below
            // are read without a null check.
            deviceEntity = mModel.getDeviceById2(id);
        }
        DirectTalkerParam params = new DirectTalkerParam();
        params.setPwd(deviceEntity.getPassWord());
        params.setUserName(deviceEntity.getUserName());
        params.setSampleRate(8000);
        params.setSampleDepth(16);
        params.setEncodeType(14);
        params.setPackType(0);
        // The TalkMode parameter is named device, so this compares the argument with
        // TalkMode.channel.
        params.setTalkWithChannel(device.equals(TalkMode.channel));
        params.setAutoDecideParam(true);
        params.setChannelId(0);

        com.mm.android.playmodule.talker.LoginExtInfo loginExtInfo = new com.mm.android.playmodule.talker.LoginExtInfo();

        int deviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
        int port = LoginModule.DEFAULT_DEV_PORT;
        String devPort = deviceEntity.getPort();
        if (!TextUtils.isEmpty(devPort)) {
            port = Integer.parseInt(devPort);
            if (port == 0) {
                port = LoginModule.DEFAULT_DEV_PORT;
            }
        }
        String deviceSNOrIp = deviceEntity.getIp();
        String ip = "";
        // Uses the same IP-type rule as the builders: the id as text in DeviceSN and the IP in the
        // IP field for IP-type devices, and the IP in DeviceSN otherwise.
        if (LoginModule.instance().isIPType(deviceEntity)) {
            deviceSNOrIp = String.valueOf(deviceEntity.getId());
            ip = deviceEntity.getIp();
            deviceType = LoginModule.LoginDevType.ip.ordinal();
        }
        int loginType = DeviceLoginModeCache.newInstance().get(deviceEntity.getId());
        LogHelper.d("loginopt", "PlayHelper, TK, tag two, deviceID:" + deviceEntity.getId() + ", mode:" + loginType, (StackTraceElement) null);
        loginExtInfo.setLoginType(loginType);
        loginExtInfo.setDeviceType(deviceType);
        loginExtInfo.setIP(ip);
        loginExtInfo.setDeviceSN(deviceSNOrIp);
        loginExtInfo.setPort(port);
        // TCP relay information is looked up by the device id as text, for cloud and local direct
        // talkers alike.
        loginExtInfo.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(deviceEntity.getId())));
        params.setLoginExtInfo(loginExtInfo);

        params.setRequestId(requestId);
        ProviderManager.getPlayLogProvider().logTalkStart(requestId, params, "P2P", startTime,false, device.name(), call.name(), deviceEntity.getChannelCount() > 1);
        talker = new DirectTalker(params);
        return talker;
    }

    /**
     * Joins serial and channel with a plus sign: ("SN1", 2) gives "SN1+2", and a null serial gives
     * "null+2".
     */
    public static String buildHandleKey(String deviceSN, int channelIndex) {
        return deviceSN+"+"+channelIndex;
    }

    /**
     * Wraps the event name in a PlayEvent and posts it at once, with no bundle.
     */
    public static void postPlayEvent(String event) {
        PlayEvent playEvent = new PlayEvent(event);
        playEvent.post();
    }

    /**
     * Same as postPlayEvent but attaches the given bundle before posting.
     */
    public static void postPlayEventWithBundle(String event, Bundle bundle) {
        PlayEvent playEvent = new PlayEvent(event);
        playEvent.setBundle(bundle);
        playEvent.post();
    }

    /**
     * Only 1, 4, 9 and 16 map to their own modes. Any other count, such as 6 or 0, falls back to
     * four.
     */
    public static SpliteMode getSpliteModeByCount(int count) {
        SpliteMode spliteMode = SpliteMode.four;
        switch (count) {
            case 1:
                spliteMode = SpliteMode.one;
                break;
            case 4:
                spliteMode = SpliteMode.four;
                break;
            case 9:
                spliteMode = SpliteMode.nine;
                break;
            case 16:
                spliteMode = SpliteMode.sixteen;
                break;
        }
        return spliteMode;
    }

    /**
     * A failed delete is ignored, and nothing is reported to the caller.
     */
    public static void deleteFileIfExists(String fullPath) {
        File file = new File(fullPath);
        if (file.exists()) {
            if (!file.delete()) {
            }
        }
    }

    /**
     * Decodes an image file in two passes: the first reads only its size, and the second decodes,
     * halving width and height when the image has more than 1024 * 10240 = 10,485,760 pixels. For
     * example, 4000x3000 is 12,000,000 pixels and decodes at 2000x1500.
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        Bitmap bmp = null;
        if(filePath == null){
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile returns null and only fills the out sizes,
            // so bmp stays null here.
            bmp = BitmapFactory.decodeFile(filePath, options);
            // A size of -1 means the file could not be read as an image, so null is returned
            // without a full decode.
            if (options.outWidth == -1 || options.outHeight==-1) {
                return null;
            }

            int pixel = 1024 * 10240;
            if (options.outWidth*options.outHeight>pixel) {
                options.inSampleSize = 2;
            }

            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            // Any other exception leaves bmp as it was, so the method returns null.
            e.printStackTrace();
        }
        return bmp;
    }


    /**
     * Turns an alarm push string into the Bundle that opens playback around the alarm. The string
     * is split on "::" into device name, device id, channel number, alarm kind and alarm time, so
     * it must have at least five parts. Channels come from the cloud DAOs for ids at or above
     * CLOUD_DEVICE_BASE and from ChannelManager otherwise. The channel number then indexes into
     * that list.
     */
    public static Bundle buildAlarmPushBundle(Context mContext, int[] channelNumbers, String pushInfo) {
        Bundle bundle = new Bundle();
        String[] array = pushInfo.split("::");
        String deviceName = array[0];
        String deviceID = array[1];
        String channelNum = array[2];
        String alarmTime = array[4];

        int cloudDeviceId = Integer.parseInt(deviceID);
        List<Channel> channels = new ArrayList<Channel>();
        // For a cloud device, the channel list is built from every channel row that shares the
        // device's serial, in the order the DAO returns them.
        if (cloudDeviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceEntity device = DeviceDao.getInstance(mContext, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(cloudDeviceId-DeviceEntity.CLOUD_DEVICE_BASE);
            List<ChannelEntity> channelEntityList = ChannelDao.getInstance(mContext,ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(device.getSN());
            for (ChannelEntity channelEntity:channelEntityList) {
                Channel ch = channelEntity.toChannel();
                channels.add(ch);
            }
        }else {
            channels = ChannelManager.instance().getNormalChannelsByDid(cloudDeviceId);
        }
        // Local alarms clamp the channel number to the last list index. For example, with 3
        // channels a reported number of 5 becomes "2".
        if (array[3].equals("AlarmLocal")) {
            if ((channels.size() - 1) < Integer.valueOf(channelNum))
                channelNum = (channels.size() - 1) + "";
        }
        // Channel numbers passed by the caller override the number in the push string, and only
        // the first one is used.
        if (channelNumbers != null && channelNumbers.length > 0) {
            channelNum = String.valueOf(channelNumbers[0]);
        }
        int channelIndex = Integer.parseInt(channelNum);
        // The channel number is used as a list index, so it must lie within the channel list.
        Channel temp = channels.get(channelIndex);
        int channelId = -1;
        String channelName = null;
        // A null list element leaves channelId as -1 and channelName as null.
        if (temp != null) {
            channelId = temp.getId();
            channelName = temp.getName();
        }
        bundle.putInt("channelId", channelId);
        // The number was already parsed above, so this catch only guards a repeat of that parse.
        try {
            bundle.putInt("channelNum", Integer.parseInt(channelNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("channelName", channelName);
        bundle.putString("deviceName", deviceName);
        bundle.putBoolean("isPushEvent", true);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(alarmTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The playback window runs from 15 seconds before the alarm to the configured offset after
        // it, for example from 12:00:00 to 12:00:45 for an alarm at 12:00:15 with offset option 1.
        int offSet = getPlaybackOffsetSeconds();
        if (date != null) {
            Date hisStartDate = TimeUtils.addDate(date, Calendar.SECOND, -15);
            Date hisEndDate = TimeUtils.addDate(date, Calendar.SECOND, offSet);

            // A window that crosses midnight is kept within the alarm's day, as both ends
            // share the one date below.
            Calendar calStart = withinAlarmDay(hisStartDate, date, 0, 0, 0);
            // For example, an alarm at 23:59:50 with a 30-second offset would end at 00:00:20 the
            // next day, so the end is clamped to 23:59:59. An alarm at 00:00:10 would start at
            // 23:59:55 the day before, so the start becomes 00:00:00.
            Calendar calEnd = withinAlarmDay(hisEndDate, date, 23, 59, 59);
            // The month is shifted by one because Calendar months count from 0.
            bundle.putInt("year", calStart.get(Calendar.YEAR));
            bundle.putInt("month", calStart.get(Calendar.MONTH) + 1);
            bundle.putInt("day", calStart.get(Calendar.DAY_OF_MONTH));
            bundle.putInt("startHour", calStart.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("startMinute", calStart.get(Calendar.MINUTE));
            bundle.putInt("startSecond",calStart.get(Calendar.SECOND));
            bundle.putInt("endHour", calEnd.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("endMinute", calEnd.get(Calendar.MINUTE));
            bundle.putInt("endSecond", calEnd.get(Calendar.SECOND));
            // The playback type of -1 matches the "all records" entry of getPBRecordType.
            bundle.putInt("playbackType", -1);
        }
        return bundle;
    }


    /**
     * Fills the incoming bundle in place from its serialized Messages and ChannelID and returns
     * that same bundle. When the channel is unknown, the bundle is returned without any playback
     * keys.
     */
    public static Bundle buildAlarmBoxPushBundle(Bundle bundle) {
        // The bundle must hold a Messages object under "Message", since its fields are read
        // without a null check.
        Messages message = (Messages) bundle.getSerializable("Message");
        String deviceName = message.getDeviceName();
        String alarmTime = message.getAlarmTime();

        int channelId = bundle.getInt("ChannelID");
        Channel channel = ChannelManager.instance().getChannelByID(channelId);
        if(channel == null){
            return  bundle;
        }
        bundle.putInt("playbackType", -1);
        bundle.putInt("channelId", channelId);
        bundle.putInt("channelNum", channel.getNum());
        bundle.putString("channelName", channel.getName());
        bundle.putString("deviceName", deviceName);
        bundle.putBoolean("isAlarmBoxPushEvent", true);

        // The alarm time is parsed with US locale rules, and text that does not parse leaves the
        // date null, in which case no time keys are added.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = sdf.parse(alarmTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The window uses the same 15-seconds-before and offset-after rule, and the same midnight
        // clamping, as buildAlarmPushBundle.
        int offSet = getPlaybackOffsetSeconds();
        if (date != null) {
            Date hisStartDate = TimeUtils.addDate(date, Calendar.SECOND, -15);
            Date hisEndDate = TimeUtils.addDate(date, Calendar.SECOND, offSet);

            // A window that crosses midnight is kept within the alarm's day, as both ends
            // share the one date below.
            Calendar calStart = withinAlarmDay(hisStartDate, date, 0, 0, 0);
            Calendar calEnd = withinAlarmDay(hisEndDate, date, 23, 59, 59);
            bundle.putInt("year", calStart.get(Calendar.YEAR));
            bundle.putInt("month", calStart.get(Calendar.MONTH) + 1);
            bundle.putInt("day", calStart.get(Calendar.DAY_OF_MONTH));
            bundle.putInt("startHour", calStart.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("startMinute", calStart.get(Calendar.MINUTE));
            bundle.putInt("startSecond",calStart.get(Calendar.SECOND));
            bundle.putInt("endHour", calEnd.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("endMinute", calEnd.get(Calendar.MINUTE));
            bundle.putInt("endSecond", calEnd.get(Calendar.SECOND));
        }
        return bundle;
    }

    /**
     * Maps the playback-offset setting to seconds: 0 gives 15, 1 gives 30, 2 gives 60, 3 gives 120
     * and 4 gives 300. Any other option falls back to 15.
     */
    public static int getPlaybackOffsetSeconds() {
        int option = ProviderManager.getPlaybackSettingProvider().getPlaybackOffsetOption();
        int offset = 15;
        switch (option) {
            case 0:
                offset = 15;
                break;
            case 1:
                offset = 30;
                break;
            case 2:
                offset = 60;
                break;
            case 3:
                offset = 120;
                break;
            case 4:
                offset = 300;
                break;
        }
        return offset;
    }

    /**
     * Replaces a case-insensitive match of the three known modes with its canonical spelling, for
     * example "manual" becomes "Manual". Unknown text comes back unchanged, and null comes back as
     * null.
     */
    public static String normalizeActivationMode(String mode) {
        String out = mode;
        if("Manual".equalsIgnoreCase(mode)){
             out= "Manual";
         }else if("Dusk to Dawn".equalsIgnoreCase(mode)){
             out= "Dusk to Dawn";
         }else if("Motion Activation".equalsIgnoreCase(mode)){
             out= "Motion Activation";
         }
        return out;
    }

    /**
     * Maps record types -1 to 5 to a localized label paired with the same code. Any other value,
     * such as 7, gives the "all" label with code -1.
     */
    public static PBRecordType getPBRecordType(Context mContext,int recordType){
        PBRecordType pbRecordType = new PBRecordType(mContext.getString(R.string.pb_record_all), -1);
        switch (recordType){
            case -1:
                pbRecordType = new PBRecordType(mContext.getString(R.string.pb_record_all), -1);
                break;
            case 0:
                pbRecordType = new PBRecordType(mContext.getString(R.string.pb_record_normal), 0);
                break;
            case 1:
                pbRecordType = new PBRecordType(mContext.getString(R.string.pb_record_alarm), 1);
                break;
            case 2:
                pbRecordType = new PBRecordType(mContext.getString(R.string.pb_record_motion), 2);
                break;
            case 3:
                pbRecordType = new PBRecordType(mContext.getString(R.string.pb_record_smart), 3);
                break;
            case 4:
                pbRecordType = new PBRecordType(mContext.getString(R.string.push_type_smartmotionvehicle), 4);
                break;
            case 5:
                pbRecordType = new PBRecordType(mContext.getString(R.string.push_type_smartmotionhuman), 5);
                break;
        }
        return pbRecordType;
    }

    public enum WindowMode {
        ptz,
        fisheye,
        focus,
        recordcut,
        common,
    }

    /**
     * getSpliteModeByCount maps window counts 1, 4, 9 and 16 onto these modes.
     */
    public enum SpliteMode {
        one,
        four,
        nine,
        sixteen
    }

    public enum PlayMode {
        preview,
        calling,
        playback,
        cloud_playback,
        file,
    }

    public enum PlayDeviceType {
        door,
        door_cloud,
        alarmbox,
        common_push,
        alarmbox_push,
        door_push,
        common,
        common_cloud,
        preview_nav
    }

    public enum FunctionMode {
        camera,
        door,
        alarmbox
    }

    /**
     * The constant names are sent as text by the talker code, and device mode always talks on
     * channel 0.
     */
    public enum TalkMode {
        device,
        channel,
    }

    /**
     * The talker code sends the constant names as text, so the names themselves are part of what
     * is sent.
     */
    public enum TalkType {
        talk,
        call
    }

    public enum WinState {
        NORMAL,
        PROGRESS,
        REFRESH,
        REPLAY,
        PLAYING,
        NONE,
        LOCK
    }

    public enum ScreenMode {
        port,
        land
    }

    public enum FlashBtn {
        eptz,
        talk,
        record
    }
    public enum VideoType {
        dav,
        mp4,
        online_dav
    }

    public enum PlayState {
        STATUS_PLAYING,
        STATUS_STOPED,
        STATUS_PAUSE,
        STATUS_REQUESTING,
        STATUS_FAILED,
        STATUS_SEEKING
    }


    public enum PageChangeType {
        page_trun,
        page_max,
        page_resume;
    }

    /**
     * Only ordinals are passed to setSharedLinkMode, so the order noShared = 0, mainLink = 1,
     * subLink = 2 must be kept.
     */
    public enum ShareOptLinkMode{
        noShared,
        mainLink,
        subLink
    }

    public interface WinExtandKey {
    }


    /**
     * Cloud channels, with ids at or above CLOUD_CHANNEL_BASE, read the preview stream from their
     * ChannelEntity, while local channels use their own field. The channel must be non-null.
     */
    public static int getChannelPreviewStream(Channel channel) {
        if (channel.getId() >= ChannelEntity.CLOUD_CHANNEL_BASE){
            return   channel.getChannelEntity().getPreviewStream();
        }
        return channel.getPreviewStream();
    }
    /**
     * 获取截图封面路径，已存在的封面图会被重命名为 .jpg.xxxx
     *
     * @param deviceSN
     * @param channelNum
     * @param addUserPrx 是否需要添加用户名称前缀
     * @param isRevise   是否需要另取带后缀的文件名
     * @param revisePath 追加到文件名中的后缀
     * @return
     */
    public static String getSnapshotCoverPath(String deviceSN, int channelNum, boolean addUserPrx,
                                              boolean isRevise, String revisePath) {
        // The file name has the form [user_]md5(serial)_channel_flag, where the flag is 1 with the
        // user prefix and 0 without. For example, user "u", channel 2 and the prefix on give
        // "u_<md5>_2_1".
        String userName = addUserPrx ? ProviderManager.getAccountCustomProvider().getUsername(3) : "";
        String pathName = MD5Helper.encode(deviceSN) + "_" + channelNum + "_" + (addUserPrx ? 1 : 0);
        if (!TextUtils.isEmpty(userName)) {
            pathName = userName + "_" + pathName;
        }
        File file = new File(SDCardUtil.getSDCardPath() + File.separator
            + "snapshot/cover/" + pathName + ".jpg");
        // The method changes files as well as building a path: an existing cover ".jpg" is renamed
        // to ".jpg.xxxx" before the path is returned.
        if (file.exists()) {
            file.renameTo(new File(SDCardUtil.getSDCardPath() + File.separator
                + "snapshot/cover/" + pathName + ".jpg.xxxx"));
        }
        // The returned path always ends in ".jpg.xxxx" unless the revise branch below replaces it.
        String path = SDCardUtil.getSDCardPath() + File.separator
            + "snapshot/cover/" + pathName + ".jpg.xxxx";
        // With revise on, a non-empty suffix and an existing ".jpg.xxxx", the path gains "_" plus
        // the suffix before the extension.
        if (isRevise && !TextUtils.isEmpty(revisePath)) {
            if (new File(path).exists()) {
                path = SDCardUtil.getSDCardPath() + File.separator
                    + "snapshot/cover/" + pathName + "_" + revisePath + ".jpg.xxxx";
                file.renameTo(new File(path));
            }
        }

        return path;
    }

    /**
     * 摄像机的能力集中是否有NVR上报的能力；非RTSP/HTTP实时预览摄像机视为具备
     */
    public static boolean cameraHasAbility(Context context, Camera camera, String ability) {
        // Only relayed live cameras are checked. Every other camera, including null, reports the
        // ability as present. The device row's ability text is tested first, and the channel row
        // found by serial and channel number is tested only when the device lacks the ability.
        boolean isHas = false;
        if(camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera)
        {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = null;
            String sn = "";
            int channelNum = 0;
            if(camera instanceof RTSPRTCamera)
            {
                sn = ((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getDeviceSN();
                channelNum = ((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getChannelId();
                deviceEntity = deviceDao.getDeviceBySN(((RTSPRTCamera)camera).getCameraParam().getRtspExtInfo().getDeviceSN());
            }
            else
            {
                sn = ((HttpRTCamera)camera).getCameraParam().getHttpExtInfo().getDeviceSN();
                channelNum = ((HttpRTCamera)camera).getCameraParam().getHttpExtInfo().getChannelId();
                deviceEntity = deviceDao.getDeviceBySN(((HttpRTCamera)camera).getCameraParam().getHttpExtInfo().getDeviceSN());
            }

            if(deviceEntity != null)
            {
                // contains is a substring test on the whole ability text, not a match on a
                // separate token.
                if(deviceEntity.getAbility() != null && deviceEntity.getAbility().contains(ability))
                {
                    isHas = true;
                }
                else
                {
                    // The channel row is found by serial plus channel number, as read from the
                    // camera's extension info.
                    ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(sn, channelNum);
                    if(channelEntity != null && channelEntity.getAbility() != null && channelEntity.getAbility().contains(ability))
                    {
                        isHas = true;
                    }
                }
            }
        }
        else
        {
            isHas = true;
        }
        return isHas;
    }

    /**
     * 摄像机是否有灯光能力(NVR能力集中的搜索灯 或 WhiteLight和Siren能力值同时存在)
     */
    public static boolean hasLightAbility(Context context, Camera camera) {
        // Each of the three checks repeats the DAO lookups, so this makes up to six queries for
        // one camera.
        boolean isSearchLight = cameraHasAbility(context, camera, "SearchLight");
        boolean isWhiteLight = cameraHasAbility(context, camera, "WhiteLight");
        boolean isSiren = cameraHasAbility(context, camera, "Siren");

        // The search light alone is enough; otherwise both the white light and the siren must be
        // present.
        return (isWhiteLight && isSiren) || isSearchLight;
    }


    /**
     * Applies the same light rule as hasLightAbility, but only to the device's own ability text. A
     * null device or null ability text gives false.
     */
    public static boolean hasLightAbilityDevice(DeviceEntity device){
       boolean isSearchLight = false;
       boolean isWhiteLight = false;
       boolean isSiren = false;
       if (device!=null&&device.getAbility()!=null) {
           isSearchLight = device.getAbility().contains("SearchLight");
           isWhiteLight = device.getAbility().contains("WhiteLight");
           isSiren = device.getAbility().contains("Siren");
        }
        return (isWhiteLight && isSiren) || isSearchLight;
    }


    /**
     * True when the device reports RTSV1 or RTSV2. The live builder then uses an HTTP camera
     * rather than RTSP.
     */
    public static boolean supportsRealTimeStream(DeviceEntity deviceEntity) {
        boolean isRealTime = false;
        if(deviceEntity!=null&&deviceEntity.getAbility()!=null) {

            if (deviceEntity.hasAbility("RTSV1")||deviceEntity.hasAbility("RTSV2"))
                isRealTime = true;
        }
        return isRealTime;
    }


    /**
     * True when the device reports PBSV1 or PBSV2. The playback builders then use an HTTP camera
     * for platform-2 devices.
     */
    public static boolean supportsPlaybackStream(DeviceEntity deviceEntity) {
        boolean isPlayback = false;
        if(deviceEntity!=null&&deviceEntity.getAbility()!=null) {

            if (deviceEntity.hasAbility("PBSV1")||deviceEntity.hasAbility("PBSV2"))
               isPlayback = true;
        }
        return isPlayback;
    }


    /**
     * True when the device reports TSV1 or TSV2. This sets can_opt_talk in the live builder and,
     * together with real-time ability, can_reuse.
     */
    public static boolean supportsTalkStream(DeviceEntity deviceEntity) {
        boolean isTalk = false;
        if(deviceEntity!=null&&deviceEntity.getAbility()!=null) {

            if (deviceEntity.hasAbility("TSV1")||deviceEntity.hasAbility("TSV2"))
                isTalk = true;
        }
        return isTalk;
    }

    /**
     * The device must be non-null, as getDevPlatform is called directly.
     */
    public static boolean isPlatformTwoDevice(DeviceEntity device) {
        return device.getDevPlatform() == 2;
    }


    /**
     * Only windows whose Device reports isFromCloud are checked; local windows and a null window
     * give false.
     */
    public static boolean isCloudWindowOffline(WindowInfo windowInfo) {
        if(windowInfo == null) {
            return false;
        }
        if (windowInfo.getDevice()!=null&&windowInfo.getDevice().isFromCloud()) {
            DeviceEntity offlineCloudDevice = windowInfo.getDevice().getCloudDevice();
            return isDeviceOffline(offlineCloudDevice);
        }
        return false;
    }

    /**
     * A null row is not treated as offline. A row is offline whenever isOnline is anything other
     * than "true" in some letter case, including null.
     */
    public static boolean isDeviceOffline(DeviceEntity cloudDevice) {
        if (cloudDevice!=null) {
            return !"true".equalsIgnoreCase(cloudDevice.getIsOnline());
        }
        return false;
    }

    /**
     * True only when an account key is set and the app provider reports this login method. Only in
     * that case do the builders and talkers attach an OpenUserInfo.
     */
    public static boolean isOpenPlatformLogin() {
        return !TextUtils.isEmpty(ProviderManager.getAccountProvider().getAccountKey())
            && ProviderManager.getAppProvider().getLoginMethod();
    }

    /**
     * Only device types 1, 2 and 3 are accepted, and a null device is rejected.
     */
    public static boolean isSupportedDeviceType(Device device) {
        return device != null
            && (device.getDeviceType() == 3
            || device.getDeviceType() == 2
            || device.getDeviceType() == 1);
    }

    /** time as a Calendar, or the alarm's day at the given hour, minute and second when time falls on another day. */
    private static Calendar withinAlarmDay(Date time, Date alarm, int hour, int minute, int second) {
        Calendar cal = TimeUtils.Date2Calendar(time);
        Calendar calAlarm = TimeUtils.Date2Calendar(alarm);
        // Days are compared by day of year only, and on a mismatch the alarm's date is combined
        // with the given time of day.
        if (cal.get(Calendar.DAY_OF_YEAR) != calAlarm.get(Calendar.DAY_OF_YEAR)) {
            calAlarm.set(calAlarm.get(Calendar.YEAR), calAlarm.get(Calendar.MONTH), calAlarm.get(Calendar.DAY_OF_MONTH), hour, minute, second);
            return calAlarm;
        }
        return cal;
    }
}

package com.mm.android.playmodule.helper;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * What a play window shows, rebuilt by PlayHelper.toWindowInfo from the player's window and the
 * attributes the param builders stored with it.
 */
public class WindowInfo {

    public enum CameraType {
        direct, rtsp, http, file, cloud
    }

    private String deviceId;
    private String channelId;
    private String deviceSN;
    private int channelNum;
    private boolean canReuse;
    private boolean canOptTalk;
    private boolean offlineDevice;
    private Device device;
    private Channel channel;
    private long playStartTime;
    private String playRequestId;
    private CameraType cameraType;
    private WindowChannelInfo windowChannelInfo;

    /** Without a window's device_id, the id of the device set on it (PlaybackModel.queryRecordDays sets only that). */
    public String getDeviceId() { return deviceId == null && device != null ? String.valueOf(device.getId()) : deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getDeviceSN() { return deviceSN; }
    public void setDeviceSN(String deviceSN) { this.deviceSN = deviceSN; }
    public int getChannelNum() { return channelNum; }
    public void setChannelNum(int channelNum) { this.channelNum = channelNum; }
    public boolean isCanReuse() { return canReuse; }
    public void setCanReuse(boolean canReuse) { this.canReuse = canReuse; }
    public boolean isCanOptTalk() { return canOptTalk; }
    public void setCanOptTalk(boolean canOptTalk) { this.canOptTalk = canOptTalk; }
    public boolean isOfflineDevice() { return offlineDevice; }
    public void setOfflineDevice(boolean offlineDevice) { this.offlineDevice = offlineDevice; }
    public Device getDevice() { return device; }
    public void setDevice(Device device) { this.device = device; }
    public Channel getChannel() { return channel; }
    public void setChannel(Channel channel) { this.channel = channel; }
    public long getPlayStartTime() { return playStartTime; }
    public void setPlayStartTime(long playStartTime) { this.playStartTime = playStartTime; }
    public String getPlayRequestId() { return playRequestId; }
    public void setPlayRequestId(String playRequestId) { this.playRequestId = playRequestId; }
    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
    public WindowChannelInfo getWindowChannelInfo() { return windowChannelInfo; }
    public void setWindowChannelInfo(WindowChannelInfo windowChannelInfo) { this.windowChannelInfo = windowChannelInfo; }

    /** The player's window: its camera and stored attributes. */
    public WindowChannelInfo getCameraInfo() {
        return windowChannelInfo;
    }

    public WindowChannelInfo getChannelInfo() {
        return windowChannelInfo;
    }

    public List<Camera> getCameras() {
        List<Camera> cameras = new ArrayList<>();
        if (windowChannelInfo != null && windowChannelInfo.cameraParam != null) {
            cameras.add(windowChannelInfo.cameraParam);
        }
        return cameras;
    }

    /** The window's live attribute table keyed by its index, as the player takes it back. */
    public HashMap<Integer, Hashtable<String, Object>> getExtendAttributes() {
        HashMap<Integer, Hashtable<String, Object>> map = new HashMap<>();
        if (windowChannelInfo != null) {
            map.put(windowChannelInfo.winIndex, windowChannelInfo.getExtandAttributes());
        }
        return map;
    }

    public String getDeviceName() {
        return device == null ? "" : device.getDeviceName();
    }

    public String getChannelName() {
        return channel == null ? "" : channel.getName();
    }

    public String getDeviceIp() {
        return device == null ? "" : device.getIp();
    }

    /** A window of an offline cloud device cannot be refreshed. */
    public boolean isRefreshDisabled() {
        return offlineDevice;
    }

    /** The play log keys a window's statistics by the request that opened it. */
    public String getStatisticsKey() {
        return playRequestId;
    }

    public long getStatisticsParam() {
        return playStartTime;
    }

    /** The channel's identity across windows: its channel id. */
    public String getUid() {
        return channelId;
    }

    /** A live (real-time) camera plays in the window, not a recording. */
    public boolean isPreviewWindow() {
        Camera camera = windowChannelInfo == null ? null : windowChannelInfo.cameraParam;
        return camera instanceof DirectRTCamera || camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera;
    }
}

/*
 * Chooses and holds the IDeviceSpecial that does device-specific playback, recording, PTZ and
 * stream work, and routes the play screen's requests to it. The choice is between
 * PaasDeviceSpecial and CommonDeviceSpecial. ensureSpecial decides from the window's camera via
 * PlayHelper.isDevPlatformTwoCamera, ensureSpecialByPlatform decides from a flag, and the switch
 * methods force one or the other. A new handler is built only when the current one is null or of
 * the other class, so a handler's own state lasts across repeated calls. Requests that carry a
 * window index read that window's channel info from the shared DMSSPlayManager.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.playmodule.api.IDeviceSpecial;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.Date;

public class DeviceSpecialManager<T extends IBaseView, M extends IBasePlayModel> {

    Context context;

    /**
     * Null until an ensure or switch method runs; releaseSpecial and stopWindowPlayback do nothing
     * while it is null.
     */
    IDeviceSpecial deviceSpecial;

    DMSSPlayManager playManager;

    Handler handler;

    M playModel;

    protected WeakReference<T> viewRef;

    IBasePresenter presenter;

    public DeviceSpecialManager(WeakReference<T> viewImpl, IBasePresenter presenterImpl, DMSSPlayManager playManager, M playModel) {

        this.handler = new Handler();

        this.playManager = playManager;

        this.context = ProviderManager.getAppProvider().getAppContext();

        this.playModel = playModel;

        this.viewRef = viewImpl;

        this.presenter = presenterImpl;
    }

    private void ensureSpecial(int windowIndex) {

        // The window's channel info is read from the play manager on every call, so the choice
        // follows whatever camera the window holds now.
        if (PlayHelper.isDevPlatformTwoCamera(playManager.getWindowChannelInfo(windowIndex).cameraParam, context)) {
            if (deviceSpecial == null || (deviceSpecial != null && !(deviceSpecial instanceof PaasDeviceSpecial)))
                deviceSpecial = new PaasDeviceSpecial(viewRef, presenter, playManager, playModel);
        } else {
            if (deviceSpecial == null || (deviceSpecial != null && !(deviceSpecial instanceof CommonDeviceSpecial)))
                deviceSpecial = new CommonDeviceSpecial<>(viewRef, presenter, playManager, playModel);
        }
    }

    private void ensureSpecialByPlatform(boolean isPaas) {
        if (isPaas) {
            if (deviceSpecial == null || (deviceSpecial != null && !(deviceSpecial instanceof PaasDeviceSpecial)))
                deviceSpecial = new PaasDeviceSpecial(viewRef, presenter, playManager, playModel);
        } else {
            if (deviceSpecial == null || (deviceSpecial != null && !(deviceSpecial instanceof CommonDeviceSpecial)))
                deviceSpecial = new CommonDeviceSpecial<>(viewRef, presenter, playManager, playModel);
        }
    }

    public void switchToPaas() {

        if (deviceSpecial == null || (deviceSpecial != null && !(deviceSpecial instanceof PaasDeviceSpecial)))
            deviceSpecial = new PaasDeviceSpecial(viewRef, presenter, playManager, playModel);

    }

    public void switchToCommon() {

        if (deviceSpecial == null || (deviceSpecial != null && !(deviceSpecial instanceof CommonDeviceSpecial)))
            deviceSpecial = new CommonDeviceSpecial<>(viewRef, presenter, playManager, playModel);
    }

    /**
     * 切换到当前设备并开始录像
     *
     * @param index
     */
    public int startRecording(int index, WindowInfo windowInfo, String type, boolean isDavFormat) {

        // Makes sure the right handler exists for the window and has it open the device channel
        // before the record conditions are checked. The result code comes from
        // checkRecordCondition.
        ensureSpecial(index);

        deviceSpecial.openChannel(windowInfo.getDeviceId(), windowInfo.getChannelNum(), context);

        return checkRecordCondition(index, type, isDavFormat);
    }

    /**
     * Checks run in order, so a missing SD card is reported before low space. It returns 2002 when
     * no SD card exists. It returns 2003 when free space is short or playManager.startRecord
     * returns nonzero. It returns 2000 when recording has started.
     */
    private int checkRecordCondition(int index, String type, boolean isDavFormat) {
        int result;

        if (!SDCardUtil.hasSDCardExist()) {

            result = 2002;

        } else if (!SDCardUtil.hasEnoughFreeSpace()) {

            result = 2003;
        } else {

            // Record paths come from the main provider for the given type and format;
            // DMSSPlayManager.startRecord reads entry 1 as the snapshot path.
            String[] recordPaths = ProviderManager.getDMSSMainProvider().getRecordPaths(type, isDavFormat);

            if (playManager.startRecord(index, recordPaths, isDavFormat) != 0) {

                result = 2003;

            } else {

                result = 2000;

            }

        }

        return result;
    }

    public void startPlaybackByTime(final int windowIndex, Date beginTime, Date endTime, int dateType, int specialType) {

        // The overlay update is posted to the handler and runs later on its thread.
        // playRecordByTime below is called right away on the caller's thread, so the playback
        // request can start before the window shows PLAYING.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playManager.updateWindowState(PlayHelper.WinState.PLAYING, windowIndex, "");

                if (playManager.getCustomView(windowIndex) != null) {

                    WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));

                    String port = windowInfo.getDevice() != null ? windowInfo.getDevice().getPort() : "";

                    // A device counts as cloud when its numeric id is at least CLOUD_DEVICE_BASE;
                    // Integer.parseInt throws NumberFormatException for a non-numeric id.
                    boolean isPaas = Integer.parseInt(windowInfo.getDeviceId()) >= DeviceEntity.CLOUD_DEVICE_BASE;

                    String path = PlayHelper.getSnapshotCoverPath(windowInfo.getDeviceIp(), windowInfo.getChannelNum(), isPaas, PlayHelper.isSupportedDeviceType(windowInfo.getDevice()), port);

                    // When no cover file exists, an empty path is passed to showCoverImage
                    // instead.
                    if (!FileUtils.isExistFile(path)) {
                        path = "";
                    }
                    playManager.getCustomView(windowIndex).showCoverImage(path);
                    playManager.getCustomView(windowIndex).showLoading();
                }
            }
        });

        // No handler is chosen here; this uses whichever one an earlier call set.
        deviceSpecial.playRecordByTime(windowIndex, beginTime, endTime, dateType, specialType);
    }

    public void releaseSpecial() {
        if (deviceSpecial != null) {
            deviceSpecial.stopAll();
        }
    }

    public void stopWindowPlayback(int windowIndex) {
        if (deviceSpecial != null) {
            deviceSpecial.stopWindow(windowIndex);
        }
    }

    public void dispatchPtz(int windowIndex, PTZDispatcher.PtzOperationType operationType, boolean isStart, boolean isLongContinue) {

        ensureSpecial(windowIndex);

        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));

        deviceSpecial.controlPtz(operationType, isStart, windowInfo, isLongContinue);

    }

    /**
     * Hands the window's current info to the handler through setWindowInfo, not through its
     * refreshWindow method.
     */
    public void refreshWindow(int windowIndex) {

        ensureSpecial(windowIndex);

        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));

        deviceSpecial.setWindowInfo(windowIndex, windowInfo);

    }

    public void controlPtzMode(int windowIndex, boolean isUp, int recordType, boolean isLongContinue) {
        ensureSpecial(windowIndex);

        // isUp is passed as isStart and recordType as direction.
        deviceSpecial.switchStream(windowIndex, isUp, recordType, isLongContinue);

    }

    /**
     * Returns early when the window has no info or device.
     */
    public void switchDeviceByWindow(int windowIndex) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));

        if (windowInfo == null || windowInfo.getDevice() == null) return;

        int sn = windowInfo.getDevice().getId();

        Device device = null;

        boolean isPaas = false;

        boolean hasLightAbility = false;

        // An id at or above CLOUD_DEVICE_BASE is looked up as a cloud device by id minus the base;
        // for example, base + 5 looks up cloud id 5. isPaas is set when that device's platform
        // equals 2.
        if (sn >= DeviceEntity.CLOUD_DEVICE_BASE) {
            DeviceEntity deviceEntity = playModel.getCloudDeviceById(sn - DeviceEntity.CLOUD_DEVICE_BASE);

            hasLightAbility = PlayHelper.hasLightAbilityDevice(deviceEntity);

            if (deviceEntity != null) {
                isPaas = deviceEntity.getDevPlatform() == 2;

                device = deviceEntity.toDevice();
            }
        } else {
            device = playModel.getDeviceById2(sn);
        }

        // hasLightAbility can only become true in the cloud branch, so devices found by
        // getDeviceById2 never reach the handler call.
        if (device != null && hasLightAbility) {
            ensureSpecialByPlatform(isPaas);

            deviceSpecial.refreshWindow(windowInfo, isPaas);
        }

    }

    public boolean isFishEye(int windowIndex) {
        return playManager.isFishEyeStream(windowIndex);
    }

    public void startDownloadDevice(Device device, int channelIndex, boolean isPaas, int streamFlag, int windowIndex, String ability) {

        // The handler is chosen from the caller's isPaas flag, not from the window's camera.
        ensureSpecialByPlatform(isPaas);

        deviceSpecial.playDevice(device, channelIndex, streamFlag, windowIndex, ability);
    }

}

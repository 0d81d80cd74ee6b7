/*
 * Switches a play window between primary and secondary video streams and reports the current one.
 * The constants 3 (primary) and 2 (secondary) are used on the view side, while the camera
 * parameters store 1 for primary and 0 otherwise. applyStreamType converts between these values,
 * writes the new type into the window's camera and saves it through the model as a cloud or local
 * channel setting. If the type changed, it restarts the window's playback. switchStreamType
 * chooses between doing this and handing over to the view, and getStreamType2 reads the stored
 * value back in the view's numbering.
 */
package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;

public class StreamDispatcher<T extends BasePreviewConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> {
    /**
     * View-side stream numbering: 2 is secondary and 3 is primary; applyStreamType converts both
     * to the camera's 0 and 1.
     */
    public static int streamTypeSecondary = 2;
    public static int streamTypePrimary = 3;



    public StreamDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager, BasePlayPresenter presenter) {
        super(viewRef, model, playManager, deviceSpecialManager, presenter);
    }

    /**
     * Works on the selected window and does nothing in PTZ mode unless forced. While recording,
     * the view is asked to show the preview page with the new type instead of applying it;
     * otherwise the type is applied with a restart.
     */
    public void switchStreamType(boolean force, int newStreamType) {
        int windowIndex = playManager.getSelectedWindowIndex();
        if(force || presenter.getWindowMode() != PlayHelper.WindowMode.ptz) {
            if(playManager.isRecording(windowIndex)) {
                viewRef.get().showPreviewPage(windowIndex, newStreamType);
            } else {
                applyStreamType(windowIndex, newStreamType, false, true);
            }
        }
    }

    /**
     * Only RTSP, HTTP and direct cameras are updated and saved. For any other camera nothing
     * changes, and the camera is re-added only when force is set.
     */
    public void applyStreamType(int windowIndex, int newStreamType, boolean force, boolean needRefresh) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        Camera camera = windowInfo.getChannelInfo().getCameraParam();
        // Only the primary value maps to 1; for example newStreamType 2, or any other value, maps
        // to 0.
        int actualNewStreamType = (newStreamType == streamTypePrimary) ? 1 : 0;
        boolean needResetPara = false;

        if(camera instanceof RTSPRTCamera) {
            int streamType = ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getStreamType();
            if(streamType != actualNewStreamType) {
                ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().setStreamType(actualNewStreamType);
                model.updateCloudChannelStreamType(Integer.valueOf(windowInfo.getChannelId()), actualNewStreamType);
                needResetPara = true;
            }
        } else if(camera instanceof HttpRTCamera) {
            int streamType = ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getStreamType();
            if(streamType != actualNewStreamType) {
                ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().setStreamType(actualNewStreamType);
                model.updateCloudChannelStreamType(Integer.valueOf(windowInfo.getChannelId()), actualNewStreamType);
                needResetPara = true;
            }
        } else if(camera instanceof DirectRTCamera) {
            int streamType = ((DirectRTCamera) camera).getCameraParam().getStreamType();
            if(streamType != actualNewStreamType) {
                ((DirectRTCamera) camera).getCameraParam().setStreamType(actualNewStreamType);
                // ids from 1000000 up belong to cloud devices
                if(Integer.valueOf(windowInfo.getChannelId()) >= ChannelEntity.CLOUD_CHANNEL_BASE) {
                    model.updateCloudChannelStreamType(Integer.valueOf(windowInfo.getChannelId()), actualNewStreamType);
                } else {
                    model.updateLocalChannelStreamType(Integer.valueOf(windowInfo.getChannelId()), actualNewStreamType);
                }
                needResetPara = true;
            }
        }

        // A stream type that is already stored needs no work unless force is set.
        if(force || needResetPara) {
            if(needRefresh) {
                // Playback stops before the camera is re-added and restarts after it, so the new
                // stream type takes effect when playback starts again.
                playManager.stopSingle(windowIndex);
            }

            playManager.addCamera(windowIndex, camera);
            playManager.addExtendAttributes(windowInfo.getExtendAttributes());

            if(needRefresh) {
                playManager.playSingle(windowIndex);
            }

            viewRef.get().onWindowsReady();
        }
    }

    /**
     * Starts from primary (3) and changes it only for the camera types checked in each branch. A
     * stored 1 gives 3 and any other value gives 2. Example: an RTSP camera storing 0 with
     * realPlay true gives 2, while a direct camera with realPlay true always gives 3.
     */
    public int getStreamType2(int windowIndex, boolean realPlay) {
        int streamType = streamTypePrimary;
        Camera camera = playManager.getWindowChannelInfo(windowIndex).getCameraParam();
        if(realPlay) {
            if(camera instanceof RTSPRTCamera) {
                int secondaryType = ((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo().getStreamType();
                streamType = (secondaryType == 1) ? streamTypePrimary : streamTypeSecondary;
            } else if(camera instanceof HttpRTCamera) {
                int secondaryType = ((HttpRTCamera) camera).getCameraParam().getHttpExtInfo().getStreamType();
                streamType = (secondaryType == 1) ? streamTypePrimary : streamTypeSecondary;
            }
        } else {
            if(camera instanceof DirectRTCamera) {
                int secondaryType = ((DirectRTCamera) camera).getCameraParam().getStreamType();
                streamType = (secondaryType == 1) ? streamTypePrimary : streamTypeSecondary;
            }
        }

        return streamType;
    }

    /**
     * Updates the preview icon only while the window's stream plays and its device can be resolved
     * with a non-negative channel number.
     */
    public void prepareDevice(int windowIndex, boolean force, int newStreamType) {
        if(!playManager.isStreamPlayed(windowIndex)) {
            return;
        }

        WindowInfo info = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));

        int channel = info.getChannelNum();
        // The device id must be numeric, or parseInt throws NumberFormatException.
        int loginHandle = Integer.parseInt(info.getDeviceId());
        Device device;
        // ids from 1000000 up belong to cloud devices
        if(loginHandle >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // Cloud devices are stored under the id minus the base and looked up for the current
            // account; a device that is not found ends the method.
            DeviceEntity deviceEntity = DeviceDao.getInstance(viewRef.get().getContextInfo(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(loginHandle - DeviceEntity.CLOUD_DEVICE_BASE);
            if(deviceEntity == null){
                return;
            }
            String pwd = deviceEntity.getRealPwd();
            device = deviceEntity.toDevice();
            // The device's password is set from the entity's real password.
            device.setPassWord(pwd);
        } else {
            device = model.getDeviceById2(loginHandle);
        }

        if(device == null || channel <0) {
            return;
        }

        viewRef.get().setPreviewIcon(newStreamType);
    }

}

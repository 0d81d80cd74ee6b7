/*
 * Runs playback of a cloud recording. dispatchBundleData reads a RecordInfo from the launch bundle
 * and picks a password: the device serial, or the device's stored cloud-free password when the
 * record is encrypted. It then schedules startCloudPlay on the handler. startCloudPlay notes
 * whether the caller supplied its own password, which showCloudPwdDialog later sends with the
 * dialog event. setCloudDevice replaces the stored password for the next call.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.CloudPlaybackConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Date;

public class CloudPlaybackPresenter<T extends CloudPlaybackConstract.View, M extends IPlaybackModle> extends BasePlaybackPresenter<T, M> implements CloudPlaybackConstract.Presenter {
    RecordInfo recordInfo;
    /**
     * Password used whenever startCloudPlay receives an empty one; replaced by setCloudDevice.
     */
    String cloudPwd;
    /**
     * Becomes true once a non-empty password reaches startCloudPlay and is never reset in this
     * class.
     */
    boolean hasInputPwd = false;
    /**
     * Record start in whole seconds, e.g. a start time of 1500 ms gives 1 through integer
     * division.
     */
    long startSeconds;

    public CloudPlaybackPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.cloud_playback);
        model = (M) new PlaybackModel();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // The base class sees the bundle even when it is null; only the cloud-specific parsing
        // below is skipped.
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
        recordInfo = (RecordInfo) bundle.getSerializable("record_param");
        cloudPwd = recordInfo.getDeviceSnCode();
        // Any non-zero encrypt mode triggers the device lookup, and an empty stored password keeps
        // the serial.
        if (recordInfo.getEncryptMode() != 0) {
            DeviceEntity entity = model.getDeviceBySN2(recordInfo.getDeviceSnCode());
            if (!TextUtils.isEmpty(entity.getCloudFreePwd())) {
                cloudPwd = entity.getCloudFreePwd();
            }
        }
        // Starts after lastCaptureTime with an empty password, so startCloudPlay falls back to the
        // cloudPwd chosen above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCloudPlay("");
            }
        }, lastCaptureTime);
    }

    @Override
    public void togglePlayPause() {
        // Pause and resume are forwarded only while isRecording is true for the selected window.
        if (!isRecording(playManager.getSelectedWindowIndex())) {
            return;
        }
        super.togglePlayPause();
    }

    public void startCloudPlay(String pwd) {
        if (!TextUtils.isEmpty(pwd)) {
            hasInputPwd = true;
        } else {
            pwd = cloudPwd;
        }
        // Without a login token no stream starts, but the start seconds and the time range are
        // still updated below.
        if (!TextUtils.isEmpty(ProviderManager.getLoginProvider().getToken())) {
            startPlay(0, PlayHelper.buildCloudPlaybackParams(recordInfo, pwd, 1));
        }
        startSeconds = recordInfo.getStartTime() / 1000;
        mView.get().showCloudTimeRange(recordInfo.getStartTime(), recordInfo.getEndTime());
    }

    public long getStartSeconds() {
        return startSeconds;
    }

    public void showCloudPwdDialog(int windowId) {
        Bundle bundle = new Bundle();
        bundle.putString("devSN", recordInfo.getDeviceSnCode());
        bundle.putBoolean("hasInputPwd", hasInputPwd);
        bundle.putBoolean("needDeleteForgetPwd", false);
        bundle.putInt("integer_param", windowId);
        PlayHelper.postPlayEventWithBundle(PlayEvent.showCloudPwdDialogAction, bundle);
    }

    @Override
    public void setCloudDevice(String pwd) {
        cloudPwd = pwd;
    }

    /**
     * The base-class playback state, stop and release hooks do nothing for cloud playback.
     */
    @Override
    protected void applyPlaybackState(int windowIndex, Date time, PBRecordType pbRecordType, boolean panelSeekTime, boolean slide) {

    }

    @Override
    protected void onWindowStopped(int windowId) {

    }

    @Override
    protected void releaseWindow(int window) {

    }

}

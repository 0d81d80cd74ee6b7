/*
 * Turns the player's status and stream callbacks into per-window UI updates. The constructor
 * registers the inner PlayListener with the DMSSPlayManager. Status callbacks are re-posted to the
 * Handler and only acted on while the view is active and the window is on the current page. From
 * there they update window state, cover and loading views and play statistics, and move playback
 * on through a window's record list. dispatchPlayResult then picks the window text and state code
 * from the camera type and error code. Per-window flags kept in the play manager
 * ("record_current_index", "winCell", "waiting_preview", "status_seek") carry state between calls.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.FishEyeComputeHelper;
import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.APPInfoUtils;
import com.mm.android.mobilecommon.utils.ByteUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.P2PLoginHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.playphone.views.FloatPlayWindow;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> {
    private static final String TAG = "com.mm.android.playmodule.dipatcher.PlayDispatcher";
    /**
     * Estimated memory per window index, filled in only by adjustMemoryForResolution. A window
     * whose new resolution falls below both thresholds keeps its previous estimate.
     */
    private Map<Integer, Long> memoryUsageByWindow = new HashMap<>();
    /**
     * Registered with the play manager in the constructor, so all player callbacks for this
     * dispatcher arrive in this instance.
     */
    PlayDispatcher<T, F>.PlayListener playListener = new PlayListener();
    /**
     * Status callbacks are re-posted here, and delayed window texts are posted here too. The
     * no-argument Handler binds to the Looper of the thread that builds the dispatcher, and that
     * thread must have one.
     */
    Handler handler;
    /**
     * May be null; onResolutionChanged checks for that before passing the resolution on.
     */
    private FishEyeComputeHelper fishEyeHelper;

    /**
     * Hooks the listener into the manager first, then creates the Handler on the current thread
     * and keeps the fisheye helper, which may be null.
     */
    public PlayDispatcher(WeakReference<T> view, F model, DMSSPlayManager manager, DeviceSpecialManager specialManager, BasePlayPresenter presenter, FishEyeComputeHelper fishEyeComputeHelper) {
        super(view, model, manager, specialManager, presenter);
        manager.setMediaPlayListener(this.playListener);
        this.handler = new Handler();
        this.fishEyeHelper = fishEyeComputeHelper;
    }

    /**
     * True only when the window has a device, that device has a cloud device, and the cloud device
     * reports the "PlaybackByFilename" ability. A window without a device gives false. The
     * end-of-play handler uses this to decide whether to step to the next record.
     */
    private boolean supportsFilePlayback(WindowInfo windowInfo) {
        Device device = PlayHelper.getWindowDevice(windowInfo);
        return device != null && device.getCloudDevice() != null && device.getCloudDevice().hasAbility("PlaybackByFilename");
    }


    /**
     * Records a per-window memory estimate from the new resolution, sums the estimates of all
     * windows and pauses play through the view once the sum reaches the app's maximum from
     * APPInfoUtils. For example, 1920x1080 stores the 65 figure and 1280x720 stores the 45 figure.
     * 800x600 stores nothing, so the sum is rechecked without it. The view reference must still be
     * set when this runs.
     */
    private void adjustMemoryForResolution(int windowIndex, int width, int height) {
        if (this.memoryUsageByWindow != null) {
            if (width >= 1920 && height >= 1080) {
                // Both dimensions must reach the threshold. A 1920x720 stream fails the first test
                // and is counted by the second.
                this.memoryUsageByWindow.put(windowIndex, ByteUtils.megaByteToByte(65));
            } else if (width >= 1080 && height >= 720) {
                this.memoryUsageByWindow.put(windowIndex, ByteUtils.megaByteToByte(45));
            }

            long totalMemoryUsage = sumMemoryUsage(this.memoryUsageByWindow);
            LogUtil.d(TAG, "play used Memory: " + totalMemoryUsage);
            long maxMemory = APPInfoUtils.getAPPMaxMemoryInfo(this.viewRef.get().getContextInfo());
            LogUtil.d(TAG, "app max Memory: " + maxMemory);
            // Two 1080p windows give 2 x 65 through megaByteToByte. If that meets or passes the
            // maximum, the view's onPlayPause is called.
            if (totalMemoryUsage >= maxMemory) {
                this.viewRef.get().onPlayPause();
            }

        }
    }

    /**
     * Walks the keys of the given map but reads each value from the field. With its only caller
     * passing the field itself, the two are the same map. An empty or null map gives 0.
     */
    private long sumMemoryUsage(Map<Integer, Long> memoryUsage) {
        long sum = 0L;
        if (memoryUsage != null) {
            Iterator<Integer> iterator = memoryUsage.keySet().iterator();

            while (iterator.hasNext()) {
                Integer key = iterator.next();
                sum += this.memoryUsageByWindow.get(key);
            }
        }

        return sum;
    }

    /**
     * Acts only for HttpRTCamera windows that carry a "waiting_preview" flag, and starts the call
     * only when the presenter is a DoorPreviewPresenter. The flag is set back to false before
     * startCall(false), so later status callbacks for the same window do not start the call again.
     */
    private void handleWaitingPreview(final int winIndex, WindowInfo windowInfo) {
        if (windowInfo != null && windowInfo.getCameraInfo().cameraParam instanceof HttpRTCamera && this.playManager.getFlag(winIndex, "waiting_preview") != null) {
            // The flag must hold a Boolean, or this cast throws.
            boolean isWaiting = (Boolean) this.playManager.getFlag(winIndex, "waiting_preview");
            LogHelper.d("waylen", "talk waiting:" + isWaiting, (StackTraceElement) null);
            if (isWaiting && this.presenter instanceof DoorPreviewPresenter) {
                this.playManager.addFlag(winIndex, "waiting_preview", false);
                ((DoorPreviewPresenter) this.presenter).startCall(false);
            }
        }
    }

    /**
     * Only Direct live and Direct playback cameras are remapped: an unknown status with a non-zero
     * code becomes ePlayFailed. For example, eStatusUnknow with code 5 becomes ePlayFailed, while
     * the same status with code 0 is kept. A null window info or any other camera type returns the
     * status unchanged.
     */
    private PlayStatusType resolvePlayStatus(WindowInfo windowInfo, PlayStatusType playStatus, int errorCode) {
        PlayStatusType status = playStatus;
        if (windowInfo == null) {
            return status;
        } else {
            if (windowInfo.getCameraInfo().cameraParam instanceof DirectRTCamera || windowInfo.getCameraInfo().cameraParam instanceof DirectPBCamera) {
                if (errorCode != 0 && playStatus == PlayStatusType.eStatusUnknow) {
                    status = PlayStatusType.ePlayFailed;
                }
            }

            return status;
        }
    }

    /**
     * Chooses what the window shows for a resolved status, and does nothing while the view is
     * inactive. File and cloud-playback cameras are handled by status alone. The six device stream
     * types need both a device and a channel; without them a "channel does not exist" text is
     * shown. Within the device types, later branches split by protocol (Direct, Http, RTSP) and by
     * error code. Some branches show a second text over one shown earlier in the same call.
     */
    private void dispatchPlayResult(final int winIndex, WindowInfo info, PlayStatusType status, int errorCode) {
        LogHelper.i("loginopt", "PlayDispatcher.dispatchPlayResult, winIndex:" + winIndex + ", status type:" + status + ", code:" + errorCode, (StackTraceElement) null);
        if (this.viewRef.get().isViewActive()) {
            PlayStatusType finalStatus = status;
            // These three codes hide the window first. The rest of the method still runs for them.
            if (errorCode == 12001 || errorCode == 12002 || errorCode == 2027) {
                this.viewRef.get().hideWindow(errorCode);
            }

            // Codes are compared as decimal strings, so -1 becomes "-1". equalsIgnoreCase on digit
            // strings acts as plain equality.
            String codeStr = String.valueOf(errorCode);
            if (info == null) {
                // With no window info the window is only reset to NORMAL, and no text is shown.
                this.playManager.updateWindowState(PlayHelper.WinState.NORMAL, winIndex, "");
            } else {
                String info1;
                Device device;
                // Taken when the camera is none of the Direct, RTSP or Http live and playback
                // types. Only FileCamera and CloudPBCamera get handling here; any other camera
                // type shows nothing.
                if (!(info.getCameraInfo().cameraParam instanceof DirectRTCamera) && !(info.getCameraInfo().cameraParam instanceof RTSPRTCamera) && !(info.getCameraInfo().cameraParam instanceof HttpRTCamera) && !(info.getCameraInfo().cameraParam instanceof DirectPBCamera) && !(info.getCameraInfo().cameraParam instanceof RTSPPBCamera) && !(info.getCameraInfo().cameraParam instanceof HttpPBCamera)) {
                    // File playback shows state 1000 once played, and shows provider error text
                    // with state 1001 on failure, bad file or timeout. Other statuses leave the
                    // window as it is.
                    if (info.getCameraInfo().cameraParam instanceof FileCamera) {
                        if (finalStatus == PlayStatusType.eStreamPlayed) {
                            this.viewRef.get().setWindowState(winIndex, 1000);
                        } else if (finalStatus == PlayStatusType.ePlayFailed || finalStatus == PlayStatusType.eBadFile || finalStatus == PlayStatusType.eStatusTimeOut) {
                            info1 = ProviderManager.getErrorCodeProvider().getErrorMessage(this.viewRef.get().getContextInfo(), errorCode, "") + PlayConstantHelper.separator + errorCode;
                            this.viewRef.get().showWindowText(winIndex, 1001, info1);
                        }
                    } else if (info.getCameraInfo().cameraParam instanceof CloudPBCamera) {
                        if (finalStatus == PlayStatusType.eStreamPlayed) {
                            this.viewRef.get().showWindowText(winIndex, 1000, "");
                        } else if (codeStr.equalsIgnoreCase("11")) {
                            info1 = this.viewRef.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error) + PlayConstantHelper.separator + errorCode;
                            this.viewRef.get().showWindowText(winIndex, 1004, info1);
                        } else if (codeStr.equalsIgnoreCase("0") || codeStr.equalsIgnoreCase("7") || codeStr.equalsIgnoreCase("13") || codeStr.equalsIgnoreCase("4")) {
                            info1 = ProviderManager.getErrorCodeProvider().getErrorMessage(this.viewRef.get().getContextInfo(), errorCode, "") + PlayConstantHelper.separator + errorCode;
                            this.viewRef.get().showWindowText(winIndex, 1001, info1);
                        }
                    }
                } else {
                    // Device and channel are both needed for the texts below. If either is
                    // missing, the else branch at the end shows the missing-channel text.
                    device = PlayHelper.getWindowDevice(info);
                    Channel c = PlayHelper.getWindowChannel(info);
                    if (device != null && c != null) {
                        if (finalStatus == PlayStatusType.eStreamPlayed) {
                            // Live streams: hide the cover unless the cloud window is offline,
                            // take a snapshot into the provider's path for this device and
                            // channel, and broadcast "device_snapshot_action" with the device ip
                            // and the file path.
                            if ((info.getCameraInfo().cameraParam instanceof DirectRTCamera || info.getCameraInfo().cameraParam instanceof RTSPRTCamera || info.getCameraInfo().cameraParam instanceof HttpRTCamera) && this.viewRef.get().isViewActive()) {
                                if (!PlayHelper.isCloudWindowOffline(info)) {
                                    BaseCustomView path1 = this.presenter.getWindowView(winIndex);
                                    if (path1 != null) {
                                        path1.hideCover();
                                    }
                                }

                                // The path is keyed by ip, channel number, whether the channel id
                                // is above CLOUD_CHANNEL_BASE, device type support and port.
                                String path = ProviderManager.getSnapshotProvider().getSnapshotPath(device.getIp(), c.getNum(), c.getId() > ChannelEntity.CLOUD_CHANNEL_BASE, PlayHelper.isSupportedDeviceType(device), device.getPort());
                                this.playManager.snapShot(winIndex, path, false);
                                Bundle params = new Bundle();
                                params.putString("ip", device.getIp());
                                params.putString("captureFile", path);
                                (new DeviceManagerCommonEvent("device_snapshot_action", params)).notifyEvent();
                            }

                            // Playback streams only hide the cover, and only if the window view
                            // exists.
                            if ((info.getCameraInfo().cameraParam instanceof DirectPBCamera || info.getCameraInfo().cameraParam instanceof RTSPPBCamera || info.getCameraInfo().cameraParam instanceof HttpPBCamera) && this.viewRef.get().isViewActive() && this.presenter.getWindowView(winIndex) != null) {
                                this.presenter.getWindowView(winIndex).hideCover();
                            }

                            // A played stream of any device type then shows "channel name +
                            // separator + code" with state 1000.
                            info1 = c.getName() + PlayConstantHelper.separator + errorCode;
                            this.viewRef.get().showWindowText(winIndex, 1000, info1);
                        } else {
                            // The failure text has the form "provider message-channel name +
                            // separator + code".
                            if (finalStatus == PlayStatusType.ePlayFailed || finalStatus == PlayStatusType.eBadFile || finalStatus == PlayStatusType.eStatusTimeOut) {
                                info1 = ProviderManager.getErrorCodeProvider().getErrorMessage(this.viewRef.get().getContextInfo(), errorCode, "") + "-" + c.getName() + PlayConstantHelper.separator + errorCode;
                                // Codes 199 and 4001 post the device event and return at once. No
                                // window text is shown and none of the branches below run.
                                if (199 == errorCode || 4001 == errorCode) {
                                    this.postDeviceEvent(device.getId(), device.getType());
                                    return;
                                }
                                this.viewRef.get().showWindowText(winIndex, 1001, info1);
                            }

                            // Protocol split: Direct cameras go to the next block, Http cameras to
                            // the block after it, and RTSP cameras to the final else-if. Each can
                            // show text over the failure text above.
                            if (!(info.getCameraInfo().cameraParam instanceof RTSPRTCamera) && !(info.getCameraInfo().cameraParam instanceof RTSPPBCamera)) {
                                if (!(info.getCameraInfo().cameraParam instanceof HttpRTCamera) && !(info.getCameraInfo().cameraParam instanceof HttpPBCamera)) {
                                    String errorReason;
                                    // A non-zero code on a Direct camera shows state 1001, except
                                    // for a device-password error that isDevPwdErrorWithoutUnlock
                                    // also accepts, which keeps 1005. Every device-password error
                                    // also drops the stored device login through LoginModule.
                                    if (errorCode != 0) {
                                        errorReason = ProviderManager.getErrorCodeProvider().getErrorMessage(this.viewRef.get().getContextInfo(), errorCode, "") + "-" + c.getName() + PlayConstantHelper.separator + errorCode;
                                        int status_failed = 1005;
                                        if (P2PLoginHelper.isDevPwdError(errorCode)) {
                                            LoginModule.instance().delDevicesLoginByDevice(device);
                                            if (!P2PLoginHelper.isDevPwdErrorWithoutUnlock(errorCode)) {
                                                status_failed = 1001;
                                            }
                                        } else {
                                            status_failed = 1001;
                                        }

                                        this.viewRef.get().showWindowText(winIndex, status_failed, errorReason);
                                    } else if (this.playManager.getFlag(winIndex, "status_seek") != null && (Boolean) this.playManager.getFlag(winIndex, "status_seek") && info.getCameraInfo().cameraParam instanceof DirectPBCamera) {
                                        BaseCustomView windowString = this.playManager.getCustomView(winIndex);
                                        if (windowString != null) {
                                            windowString.hideLoading();
                                        }

                                        this.playManager.addFlag(winIndex, "status_seek", false);
                                    }
                                } else if (!codeStr.equalsIgnoreCase("1000005") && !codeStr.equalsIgnoreCase("401000") && !codeStr.equalsIgnoreCase("9050") && !codeStr.equalsIgnoreCase("13005")) {
                                    if (codeStr.equalsIgnoreCase("400000") || codeStr.equalsIgnoreCase("-1") || codeStr.equalsIgnoreCase("403000") || codeStr.equalsIgnoreCase("404000") || codeStr.equalsIgnoreCase("408000") || codeStr.equalsIgnoreCase("500000") || codeStr.equalsIgnoreCase("503000") || codeStr.equalsIgnoreCase("504000") || codeStr.equalsIgnoreCase("503006") || codeStr.equalsIgnoreCase("13031")) {
                                        this.presenter.stopWindow(winIndex);
                                        this.playManager.updateWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
                                        info1 = ProviderManager.getErrorCodeProvider().getErrorMessage(this.viewRef.get().getContextInfo(), errorCode, "") + "-" + c.getName() + PlayConstantHelper.separator + errorCode;
                                        this.viewRef.get().showWindowText(winIndex, 1001, info1);
                                        this.handleWaitingPreview(winIndex, info);
                                    }
                                } else {
                                    int status_failed;
                                    // 1000005 shows the cloud password text with state 1004. The
                                    // other three codes show the password-changed login text with
                                    // state 1005.
                                    if (codeStr.equalsIgnoreCase("1000005")) {
                                        info1 = this.viewRef.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error);
                                        status_failed = 1004;
                                    } else {
                                        info1 = this.viewRef.get().getContextInfo().getResources().getString(R.string.common_msg_pwd_modify_login_error);
                                        status_failed = 1005;
                                    }

                                    info1 = info1 + "-" + c.getName() + PlayConstantHelper.separator + errorCode;
                                    final String message = info1;
                                    final int windowState = status_failed;
                                    // This runs on the same Handler after the current dispatch
                                    // returns, so the password text replaces any text shown
                                    // synchronously above, such as the failure text. The view is
                                    // read again when the runnable runs.
                                    this.handler.postDelayed(new Runnable() {
                                        public void run() {
                                            ((BasePlayConstract.View) PlayDispatcher.this.viewRef.get()).showWindowText(winIndex, windowState, message);
                                        }
                                    }, 5L);
                                    this.handleWaitingPreview(winIndex, info);
                                }
                            } else if (!codeStr.equalsIgnoreCase("7") && !codeStr.equalsIgnoreCase("3") && !codeStr.equalsIgnoreCase("9050") && !codeStr.equalsIgnoreCase("13005")) {
                                if (codeStr.equalsIgnoreCase("13031")) {
                                    this.presenter.stopWindow(winIndex);
                                    this.playManager.updateWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
                                    String errorText = ProviderManager.getErrorCodeProvider().getErrorMessage(this.viewRef.get().getContextInfo(), errorCode, "") + "-" + c.getName() + PlayConstantHelper.separator + errorCode;
                                    this.viewRef.get().showWindowText(winIndex, 1001, errorText);
                                }
                            } else {
                                int status_failed;
                                // Code 7 maps to the cloud password text with state 1004. Codes 3,
                                // 9050 and 13005 map to the password-changed text with state 1005.
                                if (codeStr.equalsIgnoreCase("7")) {
                                    info1 = this.viewRef.get().getContextInfo().getResources().getString(R.string.preview_cloud_pwd_error);
                                    status_failed = 1004;
                                } else {
                                    info1 = this.viewRef.get().getContextInfo().getResources().getString(R.string.common_msg_pwd_modify_login_error);
                                    status_failed = 1005;
                                }

                                info1 = info1 + "-" + c.getName() + PlayConstantHelper.separator + errorCode;
                                final String message = info1;
                                final int windowState = status_failed;
                                this.handler.postDelayed(new Runnable() {
                                    public void run() {
                                        ((BasePlayConstract.View) PlayDispatcher.this.viewRef.get()).showWindowText(winIndex, windowState, message);
                                    }
                                }, 5L);
                            }
                        }
                    } else {
                        // Device streams without a resolvable device or channel show the
                        // missing-channel text with state 1001 for any status.
                        String info2 = this.viewRef.get().getContextInfo().getResources().getString(R.string.push_chn_not_exist) + PlayConstantHelper.separator + errorCode;
                        this.viewRef.get().showWindowText(winIndex, 1001, info2);
                    }
                }

            }
        }
    }

    /**
     * Sends the id and type under "deviceID" and "deviceType" with PlayEvent.deviceWindowEnableAction.
     */
    public void postDeviceEvent(int deviceID, int deviceType) {
        // dispatchPlayResult calls this for codes 199 and 4001 in place of any window text.
        Bundle bundle = new Bundle();
        bundle.putInt("deviceID", deviceID);
        bundle.putInt("deviceType", deviceType);
        PlayHelper.postPlayEventWithBundle(PlayEvent.deviceWindowEnableAction, bundle);
    }

    /**
     * Moves an RTSP or Http playback window to the next record in its PlaybackWinCell. It starts
     * from "record_current_index", which defaults to 0, so the first advance goes to index 1. With
     * three records, index 1 moves to 2, that record is loaded and true is returned. Index 2 moves
     * to 3, wraps to 0 and marks the end. Record 0 is then loaded without restarting the window,
     * and false is returned so the caller shows the replay state. Other camera types, a missing
     * cell or an empty record list also give false.
     */
    private boolean playNextRecord(int windowIndex) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.playManager.getWindowChannelInfo(windowIndex));
        if (windowInfo != null && windowInfo.getCameraInfo().cameraParam != null) {
            Camera camera = windowInfo.getCameraInfo().cameraParam;
            if (camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera) {
                int recordCurrentIndex = 0;
                if (this.playManager.getFlag(windowIndex, "record_current_index") != null) {
                    recordCurrentIndex = (Integer) this.playManager.getFlag(windowIndex, "record_current_index");
                }

                ++recordCurrentIndex;
                PlaybackWinCell cell = (PlaybackWinCell) this.playManager.getFlag(windowIndex, "winCell");
                if (cell != null) {
                    List<NET_RECORDFILE_INFO> recordFileInfos = cell.getRecords();
                    if (recordFileInfos != null && recordFileInfos.size() > 0) {
                        boolean isEnd = false;
                        if (recordCurrentIndex >= recordFileInfos.size()) {
                            recordCurrentIndex = 0;
                            isEnd = true;
                        }

                        NET_RECORDFILE_INFO record = recordFileInfos.get(recordCurrentIndex);
                        LogHelper.i("waylen_pb", recordCurrentIndex + " next  " + (record.filename != null ? String.valueOf(record.filename) : null), (StackTraceElement) null);
                        this.playRecordAtOffset(windowIndex, windowInfo, recordCurrentIndex, record, isEnd, 0L);
                        if (!isEnd) {
                            return true;
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Points an RTSP or Http playback camera at the given record and offset. It then re-registers
     * the camera and the window's extend attributes with the manager and stores the record index
     * under "record_current_index". Unless this is the wrap-around call from the end of the list,
     * the presenter stops and closes the window afterwards. Other camera types are left untouched.
     * The record must be non-null, and a null filename clears the file id.
     */
    public void playRecordAtOffset(int windowIndex, WindowInfo windowInfo, int curIndex, NET_RECORDFILE_INFO record, boolean isEnd, long offset) {
        if (windowInfo != null && windowInfo.getCameraInfo().cameraParam != null) {
            Camera camera = windowInfo.getCameraInfo().cameraParam;
            String recordId = null;
            if (record.filename != null) {
                recordId = String.valueOf(record.filename);
            }

            if (camera instanceof RTSPPBCamera || camera instanceof HttpPBCamera) {
                if (camera instanceof RTSPPBCamera) {
                    RTSPPBCameraParam param = (RTSPPBCameraParam) ((RTSPPBCamera) camera).getCameraParam();
                    param.getRtspExtInfo().setFileId(recordId);
                    // The long offset is narrowed to int. Values beyond the int range wrap.
                    param.setOffsetTime((int) offset);
                } else if (camera instanceof HttpPBCamera) {
                    HttpPBCameraParam param1 = ((HttpPBCamera) camera).getCameraParam();
                    param1.getHttpExtInfo().setFileId(recordId);
                    param1.setOffsetTime((int) offset);
                }

                this.playManager.addCamera(windowIndex, camera);
                this.playManager.addExtendAttributes(windowInfo.getExtendAttributes());
                this.playManager.addFlag(windowIndex, "record_current_index", curIndex);
                if (!isEnd) {
                    this.presenter.stopWindow(windowIndex);
                    this.presenter.closeWindow(windowIndex);
                }
            }

        }
    }

    //每个分屏播放时展示的内容
    public class PlayListener extends IMediaPlayListener {
        public PlayListener() {
        }

        @Override
        public void onPlayeStatusCallback(final int winIndex, final PlayStatusType playStatusType, final int errorCode) {
            LogUtil.i("loginopt", "PlayDispatcher.onPlayeStatusCallback, winIndex:" + winIndex + ",playStatusType:" + playStatusType + ", playStatusType:" + errorCode + "--mView.get():" + PlayDispatcher.this.viewRef.get() + "--" + (PlayDispatcher.this.viewRef.get() != null && PlayDispatcher.this.viewRef.get().isViewActive()) + "--mPresenter.isInCurPage(winIndex):" + PlayDispatcher.this.presenter.isInCurrentPage(winIndex));
            PlayDispatcher.this.handler.post(new Runnable() {
                public void run() {
                    if (PlayDispatcher.this.viewRef.get() != null && PlayDispatcher.this.viewRef.get().isViewActive() && PlayDispatcher.this.presenter.isInCurrentPage(winIndex)) {
                        PlayStatusType status = playStatusType;
                        final WindowInfo windowInfo = PlayHelper.toWindowInfo(PlayDispatcher.this.playManager.getWindowChannelInfo(winIndex));
                        if (status == PlayStatusType.eStreamStartRequest) {
                            BaseCustomView customView = PlayDispatcher.this.presenter.getWindowView(winIndex);
                            LogUtil.d("loginopt", "windowInfo:" + windowInfo + "--customView:" + customView);
                            if (customView != null) {
                                boolean isCloudWindowOffline = PlayHelper.isCloudWindowOffline(windowInfo);
                                String imgPath;
                                // A cover image is looked up only for the preview, door preview,
                                // playback and floating-window views. The channel id is parsed as
                                // an int, so a non-numeric id throws NumberFormatException here.
                                if (windowInfo != null && (PlayDispatcher.this.viewRef.get() instanceof PreviewFragment || PlayDispatcher.this.viewRef.get() instanceof DoorPreviewFragment || PlayDispatcher.this.viewRef.get() instanceof PlaybackFragment || PlayDispatcher.this.viewRef.get() instanceof FloatPlayWindow)) {
                                    String port = windowInfo.getDevice() != null ? windowInfo.getDevice().getPort() : "";
                                    imgPath = PlayHelper.getSnapshotCoverPath(windowInfo.getDeviceIp(), windowInfo.getChannelNum(), Integer.parseInt(windowInfo.getChannelId()) >= ChannelEntity.CLOUD_CHANNEL_BASE, PlayHelper.isSupportedDeviceType(windowInfo.getDevice()), port);
                                    if (!FileUtils.isExistFile(imgPath)) {
                                        imgPath = "";
                                    }

                                    // Playback views, and any window that is not an offline cloud
                                    // window, show the cover image with loading. An offline cloud
                                    // window in the other views gets the offline cover state and
                                    // no loading indicator.
                                    if (!isCloudWindowOffline || PlayDispatcher.this.viewRef.get() instanceof PlaybackFragment) {
                                        customView.showCoverImage(imgPath);
                                        customView.showLoading();
                                    } else {
                                        customView.setCoverState(isCloudWindowOffline, imgPath);
                                    }
                                } else {
                                    // When there is no window info, or for other view types, only
                                    // loading shows, with an empty cover path.
                                    customView.showLoading();
                                    customView.setCoverState(isCloudWindowOffline, "");
                                }

                                // The window is highlighted and marked PLAYING as soon as the
                                // stream is requested, before any data arrives.
                                customView.setWindowBgHighlight(true);
                                PlayDispatcher.this.playManager.updateWindowState(PlayHelper.WinState.PLAYING, winIndex, "");
                            }
                        } else {
                            // Direct cameras may turn an unknown status with an error code into
                            // ePlayFailed here. The statistics report and every branch below use
                            // the resolved value.
                            status = PlayDispatcher.this.resolvePlayStatus(windowInfo, playStatusType, errorCode);
                            if (windowInfo != null && !TextUtils.isEmpty(windowInfo.getStatisticsKey())) {
                                ProviderManager.getPlayStatisticsProvider().reportPlayStatus(windowInfo.getStatisticsKey(), windowInfo.getCameraInfo().cameraParam, windowInfo.getStatisticsParam(), status.name(), errorCode);
                            }

                            LogUtil.i("loginopt", "PlayDispatcher.onPlayeStatusCallback, type:" + status + ", code:" + errorCode);
                            // Non-terminal statuses act only on eStreamPlayed. Every other
                            // non-terminal status goes straight to dispatchPlayResult.
                            if (status != PlayStatusType.ePlayEnd && status != PlayStatusType.ePlayOver && status != PlayStatusType.ePlayFailed && status != PlayStatusType.eBadFile && status != PlayStatusType.eStatusTimeOut) {
                                if (status == PlayStatusType.eStreamPlayed) {
                                    if (windowInfo != null && WindowInfo.CameraType.file.equals(windowInfo.getCameraType())) {
                                        PlayDispatcher.this.presenter.onFileStreamPlayed(winIndex);
                                    }

                                    // The stream is marked played, the window set to PLAYING and
                                    // electronic zoom enabled.
                                    PlayDispatcher.this.playManager.setStreamPlayed(winIndex, true);
                                    PlayDispatcher.this.playManager.updateWindowState(PlayHelper.WinState.PLAYING, winIndex, "");
                                    PlayDispatcher.this.playManager.setEZoomEnable(winIndex, true);
                                    if (PlayDispatcher.this.presenter.getWindowView(winIndex) != null) {
                                        final BaseCustomView customView = PlayDispatcher.this.presenter.getWindowView(winIndex);
                                        customView.startSpeedTimer();
                                        customView.hideLoading();
                                        // Loading is hidden at once and the cover 500 ms later,
                                        // through the window view's own message queue.
                                        customView.postDelayed(new Runnable() {
                                            public void run() {
                                                customView.hideCover();
                                            }
                                        }, 500L);
                                    }

                                    if (windowInfo != null && !TextUtils.isEmpty(windowInfo.getStatisticsKey())) {
                                        ProviderManager.getPlayStatisticsProvider().reportPlayStarted(windowInfo.getStatisticsKey(), windowInfo.getCameraInfo().cameraParam, windowInfo.getStatisticsParam());
                                    }

                                    PlayDispatcher.this.handleWaitingPreview(winIndex, windowInfo);
                                }
                            } else {
                                if (status == PlayStatusType.ePlayEnd || status == PlayStatusType.ePlayOver) {
                                    // a playback that moved on to the next record keeps its window state
                                    if (!PlayDispatcher.this.supportsFilePlayback(windowInfo) && PlayDispatcher.this.playNextRecord(winIndex)) {
                                        return;
                                    }

                                    // Reached when the device supports playback by filename, in
                                    // which case playNextRecord is skipped, or when no next record
                                    // was started. The window is stopped and set to REPLAY state
                                    // 1002 with zoom disabled. This return skips
                                    // dispatchPlayResult.
                                    PlayDispatcher.this.presenter.stopWindow(winIndex);
                                    PlayDispatcher.this.playManager.updateWindowState(PlayHelper.WinState.REPLAY, winIndex, "");
                                    PlayDispatcher.this.playManager.setEZoomEnable(winIndex, false);
                                    PlayDispatcher.this.viewRef.get().setWindowState(winIndex, 1002);
                                    return;
                                }

                                // Only ePlayFailed stops the window. Bad-file and timeout statuses
                                // leave it running.
                                if (status == PlayStatusType.ePlayFailed) {
                                    PlayDispatcher.this.presenter.stopWindow(winIndex);
                                }

                                // Offline cloud windows keep their current state instead of
                                // switching to REFRESH.
                                if (!PlayHelper.isCloudWindowOffline(windowInfo)) {
                                    PlayDispatcher.this.playManager.updateWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
                                }

                                if (PlayDispatcher.this.presenter.getWindowView(winIndex) != null) {
                                    PlayDispatcher.this.presenter.getWindowView(winIndex).stopSpeedTimer();
                                }

                                PlayDispatcher.this.handleWaitingPreview(winIndex, windowInfo);
                            }

                            // Reached for every status except eStreamStartRequest, end, over, and
                            // a dropped callback.
                            PlayDispatcher.this.dispatchPlayResult(winIndex, windowInfo, status, errorCode);
                        }
                    }
                }
            });
        }

        //码流信息
        @Override
        public void onShowBitrate(int windowIndex, float bitrate) {
            // Only logs the bitrate. No view is updated.
            LogHelper.i("player_tag_bitrate", "" + bitrate, (StackTraceElement) null);
        }

        @Override
        public void onReceiveData(int windowIndex, int size) {
            LogHelper.i("player_tag_bitrate", windowIndex + "  " + size, (StackTraceElement) null);
            super.onReceiveData(windowIndex, size);
            if (PlayDispatcher.this.presenter.getWindowView(windowIndex) != null) {
                PlayDispatcher.this.presenter.getWindowView(windowIndex).addReceivedBytes(size);
            }

        }

        @Override
        public void onReceiveData(int windowIndex, byte[] buf, int size) {
            // After the base handling this only logs the size. The buffer is not used.
            super.onReceiveData(windowIndex, buf, size);
            LogHelper.i("player_tag_bitrate1", "" + size, (StackTraceElement) null);
        }

        /**
         * Passes the time straight to the view. The view is not null-checked here, unlike in the
         * status path.
         */
        @Override
        public void onPlayTime(int winHandle, long playTime) {
            ((BasePlayConstract.View) PlayDispatcher.this.viewRef.get()).setWindowTime(winHandle, playTime);
            LogHelper.i("player_tag", "" + playTime, (StackTraceElement) null);
        }

        /**
         * Forwards play time and current stamp to the view as a time range.
         */
        @Override
        public void onPlayerTimeAndStamp(int winHandle, long playTime, long curStamp) {
            ((BasePlayConstract.View) PlayDispatcher.this.viewRef.get()).setWindowTimeRange(winHandle, playTime, curStamp);
            LogHelper.i("player_tag_Stamp", playTime + "  " + curStamp, (StackTraceElement) null);
        }

        /**
         * Forwards file position and total length to the view.
         */
        @Override
        public void onFileTime(int winHandle, long currentTime, long totalTime) {
            ((BasePlayConstract.View) PlayDispatcher.this.viewRef.get()).setWindowPlayTime(winHandle, currentTime, totalTime);
            LogHelper.i("player_tag_file", currentTime + "  " + totalTime, (StackTraceElement) null);
        }

        /**
         * Updates three consumers in turn: the fisheye helper (given height before width), the
         * view proportion when the device's play stream size is 1, and the per-window memory
         * estimate, which may pause play.
         */
        @Override
        public void onResolutionChanged(int windowIndex, int width, int height) {
            LogHelper.i("player_tag_resolution", "winIndex: " + windowIndex + "width: " + width + "height " + height, (StackTraceElement) null);
            if (PlayDispatcher.this.fishEyeHelper != null) {
                PlayDispatcher.this.fishEyeHelper.setPlayWindowResolution(height, width);
            }

            WindowInfo info = PlayDispatcher.this.presenter.getWindowInfo(windowIndex);
            if (info != null && info.getDevice() != null && info.getDevice().getVideoPlayStreamSize() == 1) {
                LogHelper.i("player_tag_resolution", "width:" + width + "height" + height + "--PlayStreamSize:" + info.getDevice().getVideoPlayStreamSize(), (StackTraceElement) null);
                PlayDispatcher.this.playManager.setViewProportion(windowIndex, width, height);
            }

            PlayDispatcher.this.adjustMemoryForResolution(windowIndex, width, height);
        }

        /**
         * Adds only the PlayEvent annotation with module "PlayDispatcher". The body just delegates
         * to the base listener.
         */
        @Override
        @com.mm.android.unifiedapimodule.evnetstatistics.aop.PlayEvent(module = "PlayDispatcher")
        public void onStreamLogInfo(int windowIndex, String log) {
            super.onStreamLogInfo(windowIndex, log);
        }


        /**
         * Same as onStreamLogInfo: annotated with PlayEvent and delegating to the base listener.
         */
        @Override
        @com.mm.android.unifiedapimodule.evnetstatistics.aop.PlayEvent(module = "PlayDispatcher")
        public void onProgressStatus(int windowIndex, String log) {
            super.onProgressStatus(windowIndex, log);
        }
    }
}

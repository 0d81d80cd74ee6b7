/*
 * Routes asynchronous messages from the device SDK to the play presenters, and runs a
 * read-modify-write cycle on a device's video-input image settings. The constructor registers this
 * object as the SDK's message callback and release() clears it. invoke() maps each message's play
 * handle to a window, then updates that window's state, text or overlay, or stops a talk session,
 * depending on the command and the presenter type. fetchDeviceConfig() stores the requested action
 * in configAction and starts an asynchronous config read. onGetNewDevConfigResult() then changes
 * mirror, flip or rotation to match that action and writes the settings back, and
 * OnSetNewDevConfigResult() ends the cycle.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Bundle;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_IMAGE_INFO;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;

public class NetSDKDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> implements CB_fMessageCallBack, ConfigManager.ConfigCallback {

    /**
     * Set by fetchDeviceConfig and read later in onGetNewDevConfigResult to pick which image
     * setting to change, so each fetch must precede the result it belongs to.
     */
    private int configAction ;

	public NetSDKDispatcher(WeakReference<T> viewRef, F basePlayModel, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager, BasePlayPresenter presenter) {
		super(viewRef, basePlayModel, playManager, deviceSpecialManager, presenter);
		// From here on the SDK delivers messages to invoke(); release() clears the registration
		// again.
		INetSDK.SetDVRMessCallBack(this);
	}

	/**
	 * Returns true only when a message was fully handled here; every other path, including a
	 * handled overlay update for 12295, returns false.
	 */
	@Override
	public boolean invoke(int lCommand, long lLoginID, Object data, String pBuf, int dwBufLen) {
        // 12291 and 12299 are talk messages, both end the current talk
        if(presenter instanceof DoorPreviewPresenter) {
            if (lCommand == 12291 || lCommand == 12299) {
                ((DoorPreviewPresenter) presenter).stopCurrentTalk();
                return true;
            } else {
                // A door preview presenter handles only the two talk commands and never reaches
                // the play-result handling below.
                return false;
            }
        }
        // Only a DEV_PLAY_RESULT carries the play handle needed to find the target window.
        if (!(data instanceof DEV_PLAY_RESULT))
            return false;

		DEV_PLAY_RESULT result = (DEV_PLAY_RESULT) data;
		long lPlayHandle = result.lPlayHandle;

		int windowIndex = -1;
		if (playManager != null) {
			windowIndex = playManager.findWindowByPlayHandle(lPlayHandle);
		}

		// -1 means no window owns this play handle, or there is no play manager, so the message is
		// not for this screen.
		if (windowIndex == -1)
			return false;

		// Windows that are not on the current page are left untouched.
		if (presenter.isInCurrentPage(windowIndex)) {
			LogHelper.e("dmssopt", "NetSDKDispatcher.invoke, command:"+lCommand+", result code:"+result.dwResultCode, null);

			// Command 12296 is acted on only under a PlaybackPresenter; with any other presenter
			// it falls through to return false.
			if (lCommand == 12296) {
				if (presenter instanceof PlaybackPresenter) {
					PlaybackPresenter playbackPresenter = (PlaybackPresenter) presenter;
					if (result.dwResultCode == 0x0001) {
						viewRef.get().setWindowState(windowIndex, -2147483269);
					} else {
						viewRef.get().showWindowText(windowIndex, -1, viewRef.get().getContextInfo().getString(R.string.common_connect_failed));
					}
					// The playback view is refreshed after both the success state and the failure
					// text.
					playbackPresenter.updatePlaybackView(windowIndex);
					return true;
				}
			} else if (lCommand == 12295 || lCommand == 12291 || lCommand == 12299) {
				if (presenter instanceof PreviewPresenter) {
					PreviewPresenter previewPresenter = (PreviewPresenter) presenter;
					// Both talk commands stop the talk; only 12299 also shows the talk-failed
					// toast.
					if (lCommand == 12291) {
						previewPresenter.stopTalk();
						return true;
					} else if (lCommand == 12299) {
                        previewPresenter.stopTalk();
                        viewRef.get().showToastInfo(R.string.preview_talk_failed, Toast.LENGTH_SHORT);
                        return true;
                    } else if (lCommand == 12295) {
						WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
						if (windowInfo == null)
							return false;

                        // RTSP and HTTP cameras get no device-info overlay, so the message is left
                        // unhandled for them.
                        if(windowInfo.getChannelInfo().getCameraParam() instanceof RTSPRTCamera || windowInfo.getChannelInfo().getCameraParam() instanceof HttpRTCamera){
                            return false;
                        }

                        Bundle bundle = new Bundle();
						Device device = PlayHelper.getWindowDevice(windowInfo);
						if (device == null)
							return false;
						Channel channel = PlayHelper.getWindowChannel(windowInfo);
						if (channel == null)
							return false;
						// The overlay label joins device and channel names with a hyphen, for
						// example device "Gate" and channel "Cam1" give "Gate-Cam1".
						bundle.putString("deviceInfo", device.getDeviceName() + "-" + channel.getName());

						// The result code picks the overlay id: 1 gives -2147483269, 16 gives
						// 1008, 1001 gives 1009, 20 shows nothing, and any other code gives 1007.
						if(result.dwResultCode == 0x0001) {
							viewRef.get().showWindowData(windowIndex, -2147483269, bundle);
						} else if(result.dwResultCode == 20) {
                            // result code 20 is ignored
                        } else if(result.dwResultCode == 16) {
                            viewRef.get().showWindowData(windowIndex, 1008, bundle);
                        }else if(result.dwResultCode == 1001) {
							viewRef.get().showWindowData(windowIndex, 1009, bundle);
						} else {
							viewRef.get().showWindowData(windowIndex, 1007, bundle);
						}
					}
				}
			}
		}
		return false;
	}

    /**
     * Shows a blocking wait dialog, then reads the image config of the window's channel
     * asynchronously; the dialog is hidden only by the result callbacks below.
     */
    public void fetchDeviceConfig(int windowIndex, int action) {
        configAction = action;
        viewRef.get().showProgressDialog(R.string.common_msg_wait,false);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        Device device = PlayHelper.getWindowDevice(windowInfo);

        NET_VIDEOIN_IMAGE_INFO video_videoinImageInfo = new NET_VIDEOIN_IMAGE_INFO();
        // The callback must be set before the request so that the result reaches this dispatcher.
        ConfigManager.instance().setCallback(this);
        // 1302: config type read into NET_VIDEOIN_IMAGE_INFO
        ConfigManager.instance().getNewDevConfigAsync3(viewRef.get().getContextInfo(), device, windowInfo.getChannelNum(), 1302, video_videoinImageInfo);
    }

    /**
     * Reads a config synchronously. The char buffer is nWaitTime long, and that length is passed
     * to the SDK as the buffer size with a fixed wait of 10000. Returns true only if both the
     * fetch and the parse into data succeed.
     */
    public static boolean getDevConfigData(String command, Object data, long lLoginID, int channel, int nWaitTime) {
        boolean result = false;
        Integer err = new Integer(0);
        char[] buf = new char[nWaitTime];

        if(INetSDK.GetNewDevConfig(lLoginID,command,channel
                ,buf,nWaitTime,err,10000)) {
            // Parsing runs only when the fetch succeeded; otherwise the result stays false and
            // data is left unchanged.
            result = INetSDK.ParseData(command,buf,data,null);
        }

        return result;
    }

    /**
     * Packs data into a zero-filled buffer of bufferSize chars and writes it to the device with a
     * wait of 5000. Returns false if packing fails, without sending anything.
     */
    public static boolean setDevConfigData(String command, Object data, long lLoginID, int channel, int bufferSize) {
        Integer err = new Integer(0);
        Integer restart = new Integer(0);
        char[] buf = new char[bufferSize];
        boolean result = false;
        for(int i = 0;i < bufferSize;i++) {
            buf[i] = '\0';
        }

        if(INetSDK.PacketData(command,data,buf,bufferSize)) {
            // The whole buffer length is sent, not just the packed content, so the zero fill marks
            // where the content ends.
            result = INetSDK.SetNewDevConfig(lLoginID, command, channel, buf, buf.length
                    ,err, restart, 5000);
        }
        return result;
    }

	@Override
	public void release() {
		super.release();
		// Stops further SDK messages from reaching this dispatcher once it is released.
		INetSDK.SetDVRMessCallBack(null);
	}

    @Override
    public void onGetNewDevConfigResult(int errCode,int channel,Object ret) {
        if(errCode != 0) {
            viewRef.get().hideProgressDialog();
            viewRef.get().showToastInfo(ProviderManager.getMainProvider().getErrorTip(viewRef.get().getContextInfo(), errCode, ""), Toast.LENGTH_SHORT);
        } else {

            if(!(ret instanceof NET_VIDEOIN_IMAGE_INFO)) {
                viewRef.get().hideProgressDialog();
                viewRef.get().showToastInfo(R.string.common_msg_dev_not_supported,Toast.LENGTH_SHORT);
            } else {
                NET_VIDEOIN_IMAGE_INFO image_info = (NET_VIDEOIN_IMAGE_INFO)ret;
                // Any action not listed here writes the settings back unchanged.
                switch (configAction) {
                    case 9:
                        image_info.bMirror = !image_info.bMirror;
                        break;
                    case 10:
                        image_info.bFlip = !image_info.bFlip;
                        break;
                    case 12:
                        // nRotate90 toggles between 0 and 1: 0 becomes 1, while 2, 1 or any other
                        // value becomes 0.
                        if(2 == image_info.nRotate90) {
                            image_info.nRotate90 = 0;
                        } else if(image_info.nRotate90 == 0) {
                            image_info.nRotate90 = 1;
                        }else {
                            image_info.nRotate90 = 0;
                        }
                        break;
                    case 13:
                        // nRotate90 toggles between 0 and 2: 0 becomes 2, while 1, 2 or any other
                        // value becomes 0.
                        if(1 == image_info.nRotate90) {
                            image_info.nRotate90 = 0;
                        } else if(image_info.nRotate90 == 0) {
                            image_info.nRotate90 = 2;
                        }else {
                            image_info.nRotate90 = 0;
                        }
                        break;
                    case 14:
                        image_info.bMirror = !image_info.bMirror;
                        image_info.bFlip = !image_info.bFlip;
                        break;
                    case 15:
                        image_info.bMirror = false;
                        image_info.bFlip = false;
                        image_info.nRotate90 = 0;
                        break;
                }

                // The write targets the device of the currently selected window, with the channel
                // reported by the read result, not the window index passed to fetchDeviceConfig.
                WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(playManager.getSelectedWindowIndex()));
                Device device = PlayHelper.getWindowDevice(windowInfo);

                // The callback is set again so that the write result reaches
                // OnSetNewDevConfigResult.
                ConfigManager.instance().setCallback(this);
                ConfigManager.instance().setNewDevConfigAsync3(device, channel, 1302, image_info);
            }

        }
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        viewRef.get().hideProgressDialog();
        if(result == -2147483623){
            viewRef.get().showToastInfo(ProviderManager.getMainProvider().getErrorTip(viewRef.get().getContextInfo(), result, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void OnQueryNewSystemInfoResult(int i, int i1, Object o) {

    }
}

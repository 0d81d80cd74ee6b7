/*
 * Turns touch gestures on the play windows into pan, tilt and zoom (PTZ) commands, and switches a
 * window into PTZ mode. The inner listener registered with the play manager receives direction and
 * zoom gestures. It converts them to PtzOperationType and forwards them through
 * dispatchPtzOperation or notifyPtzState to the device-special manager. currentOperation keeps the
 * direction now active, so repeated gestures in the same direction are not sent again and a stop
 * releases the last one. loadPtzConfig asks the model for the window's settings and, on a positive
 * answer, maximizes, selects and locks the window and sets the presenter to PTZ mode.
 */
package com.mm.android.playmodule.dipatcher;

import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PtzOperation;
import com.android.dahua.dhplaycomponent.common.PtzZoomState;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;

public class PTZDispatcher<T extends BasePreviewConstract.View, F extends IPreviewModel> extends BaseDispatcher<T, F> {
	private PTZListener ptzListener;

	/**
	 * Holds the direction last sent to the device; unknow means none is active, which is the state
	 * after a stop.
	 */
	private PtzOperationType currentOperation = PtzOperationType.unknow;
	private boolean zooming = false;
	/**
	 * Reset to 1.0 after each zoom gesture ends.
	 */
	private float zoomFactor = 1.0f;

	public enum PtzOperationType {
		up,
		down,
		left,
		right,
		leftUp,
		rightUp,
		leftDown,
		rightDown,
		stop,
		unknow,
		zoomin,
		zoomout,
		aperture_add,
		aperture_dec,
		focus_add,
		focus_dec
	}

	public PTZDispatcher(WeakReference<T> viewRef, F previewModel, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager, BasePlayPresenter presenter) {
		super(viewRef, previewModel, playManager, deviceSpecialManager, presenter);
		ptzListener = new PTZListener();
		this.playManager.setPtzListener(ptzListener);
		this.presenter = presenter;
	}

	public class PTZListener extends IPTZListener {

		@Override
		///zoomEnd, implict no press down operation, so the parameter directly is false
		public void onPTZZooming(int windowId, float value, PtzOperation operation, PtzZoomState state) {
			// Defaults to zoomout when the operation is neither zoom in nor zoom out.
			PtzOperationType ptzCmd = PtzOperationType.zoomout;
			int windowIndex = playManager.getSelectedWindowIndex();
			if(state == PtzZoomState.zoomEnd) {
				zooming = false;
				if(operation == PtzOperation.zoomout) {
					ptzCmd = PtzOperationType.zoomout;
				}else if(operation == PtzOperation.zoomin) {
					ptzCmd = PtzOperationType.zoomin;
				}
				boolean isAddAndCardMode = presenter.checkFunctionSupport(windowIndex, false);
				notifyPtzState(windowIndex,ptzCmd,false,false);
				if(!isAddAndCardMode) {
					notifyPtzState(windowIndex,ptzCmd,true,false);
				}
				zoomFactor = 1.0f;
			}
		}
		@Override
		public void onPTZControl(int windowId, PtzOperation operation, boolean isStop, boolean isLongPress) {
			int windowIndex = playManager.getSelectedWindowIndex();
			// Gestures on a window that is not playing are dropped.
			if(!presenter.isWindowPlaying(windowIndex)) {
				return;
			}
			boolean twoHeadCamera = PlayHelper.isDevPlatformTwoCamera(playManager.getWindowChannelInfo(windowIndex).cameraParam,viewRef.get().getContextInfo());
			// The two-camera check is passed as addMode, and a stop gesture maps to actionType 1,
			// which releases the active direction.
			dispatchPtzOperation(windowIndex,convertOperation(operation), twoHeadCamera,isStop ? 1:0,false);
		}
	}

	/**
	 * Operations with no case here, such as any non-direction, non-zoom operation, map to unknow.
	 */
	private PtzOperationType convertOperation(PtzOperation operation) {
		PtzOperationType ret = PtzOperationType.unknow;
		switch (operation) {
			case up:
				ret = PtzOperationType.up;
				break;
			case down:
				ret = PtzOperationType.down;
				break;
			case left:
				ret = PtzOperationType.left;
				break;
			case right:
				ret = PtzOperationType.right;
				break;
			case leftUp:
				ret = PtzOperationType.leftUp;
				break;
			case leftDown:
				ret = PtzOperationType.leftDown;
				break;
			case rightUp:
				ret = PtzOperationType.rightUp;
				break;
			case rightDown:
				ret = PtzOperationType.rightDown;
				break;
			case zoomin:
				ret = PtzOperationType.zoomin;
				break;
			case zoomout:
				ret = PtzOperationType.zoomout;
				break;
		}
		return ret;
	}

	/**
	 * Zoom, aperture, focus, stop and unknow have no direction and yield Unkown_Value.
	 */
	private Direction toDirection(PtzOperationType operation) {
		Direction direction = Direction.Unkown_Value;
		switch (operation) {
			case up:
				direction = Direction.Up;
				break;
			case down:
				direction = Direction.Down;
				break;
			case left:
				direction = Direction.Left;
				break;
			case right:
				direction = Direction.Right;
				break;
			case leftUp:
				direction = Direction.Left_up;
				break;
			case leftDown:
				direction = Direction.Left_down;
				break;
			case rightUp:
				direction = Direction.Right_up;
				break;
			case rightDown:
				direction = Direction.Right_down;
				break;
		}
		return direction;
	}

	/**
	 * Enters PTZ mode for a window after the model answers a settings request. The request is made
	 * only while the stream plays, and only when tempHide is set or the presenter is not already
	 * in PTZ mode.
	 */
	public void loadPtzConfig(int windowIndex, boolean tempHide, Camera camera) {
		WindowChannelInfo channelInfo = playManager.getWindowChannelInfo(windowIndex);
		WindowInfo windowInfo = PlayHelper.toWindowInfo(channelInfo);

		if (tempHide) {
				///tempHide为true时仅先设置临时隐藏
				model.setTempHide(windowInfo.getUid());
		}

		if ((tempHide || presenter.getWindowMode() != PlayHelper.WindowMode.ptz) && playManager.isStreamPlayed(windowIndex)) {
			viewRef.get().showProgressDialog(R.string.common_msg_get_cfg,false);
			DHBaseHandler handler = new DHBaseHandler(viewRef){

				@Override
				protected void handleBussiness(Message msg) {
					viewRef.get().hideProgressDialog();
					// The dialog is hidden for every message, but only messages with what 1 carry
					// a result to act on.
					if (msg.what != 1) {
						return;
					}

					int result = (Integer) msg.obj;
					// 3003 shows the SDK's last error, 3002 shows no permission, 3004 does
					// nothing, and any other value enters PTZ mode.
					if (result == 3003) {
						viewRef.get().showToastInfo(ProviderManager.getMainProvider().getErrorTip(viewRef.get().getContextInfo(), INetSDK.GetLastError(), ""), Toast.LENGTH_SHORT);
					} else if (result == 3002) {
						viewRef.get().showToastInfo(R.string.common_msg_no_permission,Toast.LENGTH_SHORT);
					} else if (result != 3004) {
						// Audio is turned on before the window layout changes; the stream-change
						// check below may turn it off again.
						presenter.setAudioEnabled(true);
						playManager.maximizeWindow(windowIndex);
						playManager.selectWindow(windowIndex);
						playManager.setPtzEnable(windowIndex, true);
						presenter.setWindowMode(PlayHelper.WindowMode.ptz);
						//如果正在切换码流不允许切屏
						if(playManager.getStreamChangeState() != 1) {
							presenter.setAudioEnabled(false);
							playManager.lockWindow(windowIndex);
						} else {
							presenter.setAudioEnabled(true);
						}
						PlayHelper.postPlayEvent(PlayEvent.ptzOpenAction);
					}
				}
			};
			// The handler above runs once the model finishes with this window's request.
			model.setWindowSound(windowInfo, tempHide, handler);
		}
	}

	/**
	 * With actionType 1, sends the active direction with !addMode and clears it. Otherwise a new
	 * direction notifies the window, sends the previous one with !addMode, stores the new one, and
	 * without addMode also sends it with false. Example with addMode false: unknow then up sends
	 * (unknow, true) and (up, false), and a later stop sends (up, true).
	 */
	public void dispatchPtzOperation(int windowIndex, PtzOperationType operationType, boolean addMode, int actionType, boolean zoom) {
		if(actionType == 1) {
			deviceSpecialManager.dispatchPtz(windowIndex, currentOperation, !addMode, zoom);
			currentOperation = PtzOperationType.unknow;
		} else {
			// Repeating the active direction sends nothing, so a held gesture reaches the device
			// only once.
			if(operationType != currentOperation) {
				playManager.notifyPtzEvent(windowIndex, toDirection(operationType));
				deviceSpecialManager.dispatchPtz(windowIndex, currentOperation, !addMode, zoom);

				currentOperation = operationType;
				if(!addMode) {
					deviceSpecialManager.dispatchPtz(windowIndex, currentOperation, false, zoom);
				}
			}
		}
	}

	/**
	 * Looks up the window's channel info and hands the raw command, speed and parameter to the
	 * model.
	 */
	public void sendPtzCommand(int windowIndex, int command, byte speed, byte param) {
		WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
		model.sendPtzCommand(command,speed,param,windowInfo);
	}

	public void notifyPtzState(int windowIndex, PtzOperationType operationType, boolean addMode, boolean zoom) {
		deviceSpecialManager.dispatchPtz(windowIndex, operationType, addMode, zoom);
	}

}

/*
 * Shared base for preview screens: it turns event-bus messages, popup requests and activity
 * results into presenter calls, and builds the dialogs, popups and navigation the presenter asks
 * for. VKEvent messages go to the presenter untouched. Rename and stream-change events carry a
 * Bundle whose fields are read out and passed on, with the channel number string parsed to choose
 * between channel preview and IP preview. onStart uses isFirstStart so the subclass hook
 * onMotionAreaChanged runs only on the first start, and releaseAll runs on every later start.
 * favPopWindow holds the favourite popup so only one is open at a time.
 */
package com.mm.android.playmodule.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playmodule.views.popwindow.PopWindowFactory;
import com.mm.android.playmodule.views.popwindow.StreamPopWindow;
import com.mm.android.playmodule.views.popwindow.StreamSettingPopWindow;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePreviewFragment<T extends BasePreviewConstract.Presenter> extends BasePlayFragment<T> implements BasePreviewConstract.View {

    //是否是第一次启动
    protected boolean isFirstStart = true;
    /**
     * Its runtime type decides what setPreviewControlsEnabled does; a null or any other type is
     * ignored there.
     */
    protected BasePopWindow streamPopWindow;
    /**
     * Replaced on every accepted setPreviewStatus call; the previous popup is dismissed and
     * dropped first.
     */
    protected BasePopWindow favPopWindow;

    /**
     * Delivered on the main thread; every VKEvent is forwarded to the presenter as is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VKEvent event) {
        mPresenter.onDeviceEvent(event);
    }

    /**
     * super runs first; the instanceof checks are separate ifs, not else-ifs, so each matching
     * branch handles the event.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String deviceId = bundle.getString("deviceId");
                String devName = bundle.getString("devName");
                mPresenter.setPreviewDevice(deviceId, devName);
            } else if (DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String deviceId = bundle.getString("deviceId");
                String channelNumStr = bundle.getString("channelNum");
                int devPreviewType = bundle.getInt("devPreviewType");
                int devPlaybackType = bundle.getInt("devPlaybackType");
                int videoSize = bundle.getInt("playVideoSize");
                // A missing bool_param reads as false, so the stream change is treated as not a
                // restore.
                boolean isRestore = bundle.getBoolean("bool_param", false);
                // The channel number arrives as a string; -1 means no channel, so the device is
                // previewed by IP instead. Example: "3" goes to startPreviewWithParams with
                // channel "3", and "-1" goes to startPreviewByIp.
                int channelnum = Integer.valueOf(channelNumStr);
                if (channelnum != -1) {
                    mPresenter.startPreviewWithParams(deviceId, channelNumStr, devPreviewType, devPlaybackType, videoSize, isRestore);
                } else {
                    mPresenter.startPreviewByIp(deviceId, devPreviewType, devPlaybackType, videoSize, isRestore);
                }
            }
        }


        if (event instanceof DeviceManagerCommonEvent) {
            String code = event.getCode();
            if ("mofify_channel_name_action".equalsIgnoreCase(code)) {
                Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                String deviceId = bundle.getString("deviceId");
                // Here channelNum is read as an int, unlike the stream-change event above, which
                // stores it as a string.
                int channelNum = bundle.getInt("channelNum");
                String channelName = bundle.getString("channelName");
                mPresenter.startPreviewByName(deviceId, channelNum, channelName);
            }
        }
        if (event instanceof PlayEvent) {
            if (PlayEvent.sharedLinStop.equalsIgnoreCase(event.getCode())) {
                // The shared-link stop code calls the fragment's own onStop directly.
                onStop();
            }
        }
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: the first onStart runs the subclass hook and clears the flag; returning to the
        // screen later calls releaseAll instead.
        if (isFirstStart) {
            onMotionAreaChanged();
            isFirstStart = false;
        } else {
            mPresenter.releaseAll();
        }
    }

    @Override
    protected void releasePlayer() {
        // Order is refresh, stop every preview, then onWindowsReady, so the windows are reported
        // ready only after the previews have stopped.
        mPresenter.refresh();
        mPresenter.stopAllPreview();
        onWindowsReady();
    }

    @Override
    public void setPreviewAudioEnabled(boolean enabled) {
    }

    /**
     * StreamPopWindow only shows or hides its config part. StreamSettingPopWindow is dismissed
     * when controls are disabled and left open when they are enabled.
     */
    @Override
    public void setPreviewControlsEnabled(boolean enabled) {
        if (streamPopWindow instanceof StreamPopWindow) {
            ((StreamPopWindow) streamPopWindow).setConfigVisible(enabled);
        } else if (streamPopWindow instanceof StreamSettingPopWindow) {
            if (!enabled) {
                streamPopWindow.dismiss();
            }
        }
    }

    @Override
    public void showToast(String tip) {
    }

    @Override
    public void setPreviewStatus(final int windowIndex) {
        // A fast second tap returns at once, leaving any open favourite popup as it is.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (favPopWindow != null) {
            favPopWindow.dismiss();
            favPopWindow = null;
        }
        favPopWindow = popWindowFactory.createPreviewPopWindow(getActivity(), PopWindowFactory.PopWindowType.fav, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port, mPresenter, windowIndex);
        // Tablets anchor at the bottom, shifted right by the left menu width. Phones use right in
        // landscape and bottom otherwise, with no shift.
        int gravity;
        int xoff;
        if (ProviderManager.getDMSSCompatibleProvider().isTablet()) {
            gravity = Gravity.BOTTOM;
            xoff = getResources().getDimensionPixelSize(R.dimen.left_menu_width);
        } else {
            gravity = mPresenter.getScreenMode() == PlayHelper.ScreenMode.land ? Gravity.RIGHT : Gravity.BOTTOM;
            xoff = 0;
        }
        // A portrait phone shows the popup as a drop-down under playWindow, so the gravity and
        // offset above are not used in that case.
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port && !ProviderManager.getDMSSCompatibleProvider().isTablet()) {
            favPopWindow.showAsDropDown(playWindow);
        } else {
            favPopWindow.showAtLocation(playWindow, gravity, xoff, 0);
        }
        // Views are set up after the popup is shown, with the same portrait flag used to create
        // it.
        favPopWindow.setupViews(getActivity(), mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
    }

    @Override
    public void setChannelEnabled(int channelIndex, boolean isSingleVideo) {
    }

    @Override
    public void showPreviewPage(final int windowIndex, final int channelIndex) {
        // The dialog is not cancelable, so it closes only through its buttons. Confirm stops
        // recording in that window before deselecting the channel; cancel only dismisses.
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.preview_recoding).
                setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The recording is stopped before the stream is switched.
                        mPresenter.stopRecord(windowIndex);
                        mPresenter.onChannelDeselected(channelIndex);
                    }
                });
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void showDeviceChannel(Device device, int channelIndex) {
        // Opens the device function page with the device, the channel index as channelNum and
        // is_from_play_page set to true.
        ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity")
                .withSerializable("device", device).withInt("channelNum", channelIndex).withBoolean("is_from_play_page", true).navigation();
    }

    /**
     * Subclass hook, called from onStart only on the first start.
     */
    protected abstract void onMotionAreaChanged();

    /**
     * Plain flags stored by setPopupShowing and setMotionEnabled; they are protected so subclasses
     * can read them.
     */
    protected boolean isPopupShowing = false;
    protected boolean isMotionEnabled = false;

    public void setPopupShowing(boolean showing) {
        isPopupShowing = showing;
    }

    public void setMotionEnabled(boolean enabled) {
        isMotionEnabled = enabled;
    }

    @Override
    public void setWindowSize(int windowMode, int pixel) {
        // The superclass applies the size first; the same windowMode value is then passed to
        // stopRecord.
        super.setWindowSize(windowMode, pixel);
        // The first value is the newly selected window (WindowOperationDispatcher's
        // onSelectWinIndexChange); the presenter shows that window's device name and state.
        mPresenter.stopRecord(windowMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 120 ignores a cancel. RESULT_OK swaps in the single channelId, which defaults to
        // -1. Result code 1 replaces the whole preview channel list.
        if (requestCode == 120 && resultCode != Activity.RESULT_CANCELED) {
            if (resultCode == Activity.RESULT_OK) {
                int id = data.getIntExtra("channelId", -1);
                mPresenter.swapPreviewWindows(PlayConstantHelper.invalidValue, id);
            } else if (resultCode == 1) {
                String previewType = data.getStringExtra("previewType");
                List<Integer> selectedChannelIds = new ArrayList<>();
                // For "cloud" the list is every channel of the given device serial; otherwise it
                // is the gIds extra, which is null when absent and passed on as null.
                if (previewType != null && "cloud".equals(previewType)) {
                    String deviceSN = data.getStringExtra("deviceSN");
                    selectedChannelIds.addAll(mPresenter.getChannelsForDevice(deviceSN));
                } else {
                    selectedChannelIds = data.getIntegerArrayListExtra("gIds");
                }
                mPresenter.setPreviewChannels(selectedChannelIds);
            }
        } else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            int id = data.getIntExtra("talkId", -1);
            mPresenter.onChannelSelected(id);
        }
    }

}

/*
 * Drives the full-screen door-call screen, from ringing through answering to quick voice replies,
 * with a portrait and a landscape copy of each control. initView binds both copies to one click
 * handler, and onClick forwards each press to the presenter. The presenter calls back through the
 * DoorCallingConstract.View methods to change visibility, selection and toasts. Screen mode is
 * shared with the presenter: onConfigurationChanged and updateAnsweredLayout write it, and the
 * layout helpers read it to pick which copy to show. Quick response runs requestRingtone →
 * setRingtone → picker → replyCall, and afterwards initUserSession dims the quick-response
 * controls.
 */
package com.mm.android.playphone.preview.door;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.DoorCallingConstract;
import com.mm.android.playmodule.mvp.presenter.DoorCallingPresenter;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.playmodule.views.dialog.BottomOptionListDialog;
import com.mm.android.playmodule.views.popwindow.QuickResponseHorPopWindow;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * 在线呼叫
 */
public class DoorCallingFragment<T extends DoorCallingPresenter> extends BasePreviewFragment<T> implements View.OnClickListener, DoorCallingConstract.View {
    /**
     * 视频布局父view
     */
    RelativeLayout playWindowContainer;

    /***************************************** 呼叫布局 *******************************************/
    /**
     * Portrait layout for call-in actions.
     */
    View callContainer;
    /**
     * Landscape layout for call-in actions.
     */
    View callContainerHor;
    /**
     * 拒绝
     */
    ImageView hangupButton;
    /**
     * Landscape twin of hangupButton; both ids fall into the same hang-up branch in onClick.
     */
    ImageView hangupButtonHor;
    /**
     * 接听
     */
    ImageView answerButton;
    ImageView answerButtonHor;
    /********************************** 快速响应布局 *******************************************/
    /**
     * Portrait layout for quick response actions.
     */
    View quickResponseLayout;
    /**
     * Landscape layout for quick response actions.
     */
    View quickResponseButtonHor;
    /**
     * 快速响应 Portrait quick response icon.
     */
    private ImageView quickResponseIcon;

    /********************************** 通话中 布局 *******************************************/
    /**
     * Quick response 文本 portrait.
     */
    private TextView quickResponseText;
    /**
     * Active call layout in portrait.
     */
    View answeredContainer;
    /**
     * Active call layout in landscape.
     */
    View answeredContainerHor;
    /**
     * 截图
     */
    ImageView snapButton;
    ImageView snapButtonHor;
    /**
     * 说话
     */
    ImageView talkButton;
    ImageView talkButtonHor;
    /**
     * 静音
     */
    ImageView muteButton;
    ImageView muteButtonHor;
    /**
     * 开关门
     */
    ImageView lockButton;
    ImageView lockButtonHor;

    /************************************* 标题 *****************************************/
    /**
     * Portrait title bar.
     */
    View titleBar;
    /**
     * Clicking it ends the call the same way the hang-up buttons do; setTalkMode makes it visible
     * once talking is enabled.
     */
    View titleLeftImage;
    /**
     * Holds the text passed to showToast, or the default calling title when that text is null or
     * empty.
     */
    TextView titleText;

    /**
     * 开关门对话窗
     */
    DoorLockDialogFragment lockDialog;
    /** Quick-response ring tone picker. */
    private BottomOptionListDialog ringOptionDialog;
    /**
     * Tablet counterpart of ringOptionDialog; showRingOptions creates one or the other according
     * to isTablet, so either field may stay null.
     */
    private QuickResponseHorPopWindow quickResponsePopWindow;

    /**
     * With a null bundle no arguments are set, so onGlobalLayoutReady later has nothing to
     * dispatch.
     */
    public static DoorCallingFragment newInstance(Bundle bundle) {
        DoorCallingFragment fragPlayBack = new DoorCallingFragment();
        if (bundle != null) {
            fragPlayBack.setArguments(bundle);
        }
        return fragPlayBack;
    }

    /**
     * The base class handles the event first. For a calling-hang-up broadcast, the device id, the
     * cloud flag (false when absent) and the alarmType string are passed to the presenter's
     * handleIgnoreInvite.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String eventCode = event.getCode();
            if (DMSSCommonEvent.CALLING_HUNGUP_MSG_RECEIVED.equalsIgnoreCase(eventCode)) {
                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                String sn = bundle.getString("deviceId");
                boolean isCloud = bundle.getBoolean("isCloud", false);
                String payload = bundle.getString("alarmType");
                mPresenter.handleIgnoreInvite(sn, isCloud, payload);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_door_calling_fragment, container, false);
    }

    /**
     * Each findViewById result is used without a null check, so the inflated layout must contain
     * every portrait and landscape id looked up here. applyCurrentConfiguration runs only after
     * all references are assigned.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        initVolumeView(view);

        answerButton = (ImageView) view.findViewById(R.id.call_answer_btn);
        hangupButton = (ImageView) view.findViewById(R.id.call_hungup_btn);
        answerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        callContainer = view.findViewById(R.id.call_container);


        quickResponseLayout = view.findViewById(R.id.rrl_quick_response);
        quickResponseButtonHor = view.findViewById(R.id.call_quick_response_btn_hor);
        quickResponseIcon = (ImageView) view.findViewById(R.id.iv_door_quick_response);
        quickResponseText = (TextView) view.findViewById(R.id.tv_quick_response);

        answeredContainer = view.findViewById(R.id.answered_container);
        snapButton = (ImageView) view.findViewById(R.id.snap_btn);
        muteButton = (ImageView) view.findViewById(R.id.mute_btn);
        lockButton = (ImageView) view.findViewById(R.id.lock_btn);
        talkButton = (ImageView) view.findViewById(R.id.talk_btn);
        snapButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        quickResponseLayout.setOnClickListener(this);
        quickResponseButtonHor.setOnClickListener(this);

        playWindowContainer = (RelativeLayout) view.findViewById(R.id.play_window_container);
        answerButtonHor = (ImageView) view.findViewById(R.id.call_answer_btn_hor);
        hangupButtonHor = (ImageView) view.findViewById(R.id.call_hungup_btn_hor);
        answerButtonHor.setOnClickListener(this);
        hangupButtonHor.setOnClickListener(this);
        callContainerHor = view.findViewById(R.id.call_container_hor);

        answeredContainerHor = view.findViewById(R.id.answered_container_hor);
        snapButtonHor = (ImageView) view.findViewById(R.id.snap_btn_hor);
        muteButtonHor = (ImageView) view.findViewById(R.id.mute_btn_hor);
        lockButtonHor = (ImageView) view.findViewById(R.id.lock_btn_hor);
        talkButtonHor = (ImageView) view.findViewById(R.id.talk_btn_hor);
        snapButtonHor.setOnClickListener(this);
        talkButtonHor.setOnClickListener(this);
        muteButtonHor.setOnClickListener(this);
        lockButtonHor.setOnClickListener(this);

        applyCurrentConfiguration();
    }

    /**
     * 没有快速响应模式时，不显示快速响应布局
     */

    private void setQuickResponseVisible(boolean isShow){
        // Called from showDoorDevice; both orientation copies change together, so rotating never
        // reveals a copy the other orientation hid.
        if (isShow) {
            quickResponseLayout.setVisibility(View.VISIBLE);
            quickResponseButtonHor.setVisibility(View.VISIBLE);
        } else {
            quickResponseLayout.setVisibility(View.GONE);
            quickResponseButtonHor.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the title bar, whose left image also acts as a hang-up control through onClick. On
     * tablets the bar is painted opaque black and the title takes the common button text colour.
     */
    private void initVolumeView(View view) {
        titleBar = view.findViewById(R.id.title);
        titleText = (TextView)view.findViewById(R.id.door_calling_title);
        titleLeftImage = view.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);

        if(ProviderManager.getAppProvider().isTablet()){
            titleBar.setBackgroundColor(0xff000000);
            titleText.setTextColor(getResources().getColor(R.color.color_common_button_text));
        }
    }

    /**
     * Binds the base class's playWindow to the presenter, with both integer arguments set to 1,
     * and turns audio on for the call.
     */
    @Override
    protected void initLayout(View view) {
        mPresenter.bindPlayWindow(1, 1, playWindow);
        mPresenter.setAudioEnabled(true);

    }

    /**
     * Reapplied on every resume: phones are locked to portrait and start orientation detection,
     * while tablets are locked to landscape with no detection.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ProviderManager.getAppProvider().isTablet()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!ProviderManager.getAppProvider().isTablet()) {
            startOrientationDetection();
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter built here is always a plain DoorCallingPresenter,
        // whatever T is.
        mPresenter = (T) new DoorCallingPresenter(this);
    }


    /**
     * Arguments reach the presenter only once the base class reports the layout ready, and only
     * when arguments were set in newInstance.
     */
    @Override
    protected void onGlobalLayoutReady() {
        if(null != getArguments()) {
            mPresenter.dispatchBundleData(getArguments());
        }
    }

    @Override
    protected void onMotionAreaChanged() {

    }

    /**
     * Portrait uses a 4:3 box from the screen width, for example width 1080 gives height 810;
     * landscape uses the full display height.
     */
    private void adjustPlayWindowHeight(boolean isPortrait) {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (isPortrait) {
            height = (int) ((float) width * 0.75f);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playWindowContainer.getLayoutParams();
        layoutParams.height = height;
        playWindowContainer.setLayoutParams(layoutParams);
    }

    /**
     * Exactly one of the two incoming-call containers is visible after this call.
     */
    private void switchCallLayout(boolean isPortrait) {
        if (isPortrait) {
            callContainer.setVisibility(View.VISIBLE);
            callContainerHor.setVisibility(View.GONE);
        } else {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleVisible(boolean isShow){
        if(isShow){
            titleBar.setVisibility(View.VISIBLE);
        }else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * The confirm dialog cannot be cancelled by back or an outside tap. Confirm passes the chosen
     * area to setPreviewPage, and Cancel only dismisses it.
     */
    @Override
    public void onAreaSelected(final int areaSelected) {
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.door_open_makesure).setCancelable(false)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        mPresenter.setPreviewPage(areaSelected);
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onDoorPreviewReady() {
        // Created once and reused, so the presenter is attached only on first creation; later
        // calls just show it again with an empty tag.
        if (lockDialog == null) {
            lockDialog = new DoorLockDialogFragment();
            lockDialog.setPresenter(mPresenter);
        }
        lockDialog.show(getFragmentManager(), "");
    }


    @Override
    public void setDoorUnlockEnabled(boolean enable) {
        muteButton.setSelected(enable);
        muteButtonHor.setSelected(enable);
    }

    @Override
    public void setDoorLightEnabled(boolean enable) {

    }

    @Override
    public void setPreviewIcon(int mode) {

    }

    @Override
    public void showDoorLevel(int doorLevel) {

    }

    @Override
    public void setDoorAutoOpen(boolean isAutoOpen) {

    }

    @Override
    public void showDoorMessage(String message, boolean isShow) { }

    @Override
    public void setDoorIcon(int doorIcon) {

    }

    @Override
    public void showChannelMessage(List<Integer> channels, String text) {

    }

    @Override
    public void hideDoorUi() {

    }

    @Override
    public void setDoorHangupEnabled(boolean enable) {

    }

    @Override
    public void setDoorTip(int tipResId) {

    }

    @Override
    public void onPreviewReady() {

    }

    @Override
    public void onPlayResume() {

    }


    @Override
    public void onPlayPause() {

    }

    @Override
    public void showToast(String text) {
        // Besides the base toast, the text is mirrored into the title; null or empty text restores
        // the default calling title.
        super.showToast(text);
        if(TextUtils.isEmpty(text)){
            titleText.setText(R.string.door_calling_title);
        }else {
            titleText.setText(text);
        }
    }

    @Override
    public void showDoorDevice(DeviceEntity deviceEntity, boolean isShow) {
        // Only isShow is used here; it decides whether both quick-response controls are shown.
        setQuickResponseVisible(isShow);
    }

    @Override
    public void setTalkMode(boolean enableMute, boolean enableTalk, PlayHelper.TalkMode talkMenu) {
        // When talking starts, both incoming-call containers are hidden and the answered layout
        // matching the presenter's current screen mode is shown. The mute state and the talk
        // selection are updated on every call, even when enableTalk is false.
        if(enableTalk) {
            callContainer.setVisibility(View.GONE);
            callContainerHor.setVisibility(View.GONE);
            final boolean portrait = mPresenter.getScreenMode() == PlayHelper.ScreenMode.port;
            updateAnsweredLayout(portrait);

            titleLeftImage.setVisibility(View.VISIBLE);
        }
        setMuteControlsEnabled(enableMute);
        talkButton.setSelected(enableTalk);
        talkButtonHor.setSelected(enableTalk);
    }

    /**
     * Also writes the mode back to the presenter, so the answered layout and the stored screen
     * mode stay in step.
     */
    private void updateAnsweredLayout(boolean isPortrait) {
        if (isPortrait) {
            answeredContainer.setVisibility(View.VISIBLE);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            answeredContainerHor.setVisibility(View.GONE);
        } else {
            answeredContainer.setVisibility(View.GONE);
            answeredContainerHor.setVisibility(View.VISIBLE);
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
        }
    }
    /**
     * Disabled buttons drop to half opacity and are deselected, so a disabled mute button never
     * keeps showing an active state.
     */
    private void setMuteControlsEnabled(final boolean enabled) {
        muteButton.setEnabled(enabled);
        muteButtonHor.setEnabled(enabled);
        float alpha = enabled ? 1f : 0.5f;
        muteButton.setAlpha(alpha);
        muteButtonHor.setAlpha(alpha);

        if (!enabled) {
            muteButton.setSelected(false);
            muteButtonHor.setSelected(false);
        }
    }

    /**
     * After base handling, a refresh click on a window closes that window through the presenter.
     */
    @Override
    public void onWindowClick(int winId, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(winId, clickType);
        if (WindowOperationDispatcher.WinClickType.refresh == clickType) {
            mPresenter.closeWindow(winId);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch matches the portrait and landscape id of one control. Lock ids call
        // handleTalkClick, mute ids call stopCurrentTalk, talk ids call answerCall, and
        // quick-response ids call requestRingtone, whose result returns through setRingtone.
        int id = v.getId();
        if (id == R.id.call_answer_btn || id == R.id.call_answer_btn_hor) {
            // Ringing stops before the call starts, then the quick-response controls are dimmed.
            mPresenter.stopRinging();
            mPresenter.startCall(true);
            initUserSession();
        } else if (id == R.id.call_hungup_btn || id == R.id.call_hungup_btn_hor || id == R.id.title_left_image) {
            // Ringing stops and all playback stops before hideCallUi finishes the activity.
            mPresenter.stopRinging();
            mPresenter.stopAll();
            hideCallUi();
        } else if (id == R.id.snap_btn || id == R.id.snap_btn_hor) {
            mPresenter.startCapture(mPresenter.getChannelCount());
        } else if (id == R.id.lock_btn || id == R.id.lock_btn_hor) {
            mPresenter.handleTalkClick();
        } else if (id == R.id.mute_btn || id == R.id.mute_btn_hor) {
            mPresenter.stopCurrentTalk();
        } else if (id == R.id.talk_btn || id == R.id.talk_btn_hor) {
            mPresenter.answerCall();
        } else if (id == R.id.rrl_quick_response || id == R.id.call_quick_response_btn_hor) {
            mPresenter.requestRingtone();
        }
    }

    /**
     * Ending the call UI ends the whole host activity, and onDestroy then clears any open tablet
     * popup.
     */
    @Override
    public void hideCallUi() {
        getActivity().finish();
    }

    @Override
    public void setRingtone(RingstoneConfig entity) {
        // Only show the options when ringtones are available.
        if (entity == null || entity.getList() == null || entity.getList().size() <= 0)
            return;

        showRingOptions(entity);
    }

    /**
     * Display choices for quick-response ring tone
     *
     * @param entity ringtone configuration
     */
    private void showRingOptions(final RingstoneConfig entity) {
        if (ProviderManager.getAppProvider().isTablet()) {
            quickResponsePopWindow = new QuickResponseHorPopWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, entity);
            quickResponsePopWindow.setItemClickListener(new QuickResponseHorPopWindow.OnRingItemClickListener() {
                @Override
                public void onRingItemSelected(int selectIndex) {
                    DoorCallingFragment.this.onRingItemSelected(selectIndex);
                }
            });
            quickResponsePopWindow.showAtAnchor(mActivity, titleBar);

        } else {
            ringOptionDialog = new BottomOptionListDialog(mContext, entity);
            ringOptionDialog.setCancelable(false);
            ringOptionDialog.setItemClickListener(new BottomOptionListDialog.OnRingItemClickListener() {
                @Override
                public void onRingItemSelected(int selectIndex) {
                    DoorCallingFragment.this.onRingItemSelected(selectIndex);
                }
            });
            ringOptionDialog.show();
            setDialogAttribute(ringOptionDialog);
        }
    }

    /**
     * Skipped while the activity is gone or finishing. Otherwise a wait dialog is shown before
     * replyCall sends the chosen index; closing that dialog is not done here.
     */
    private void onRingItemSelected(int selectIndex){
        if (getActivity() != null && !getActivity().isFinishing()) {
            showProgressDialog(getActivity().getString(R.string.common_msg_wait), false);
            mPresenter.replyCall(selectIndex);
        }
    }


    @Override
    public void onCallRing() {
        // Shows the text_get_failed string, guarded against a missing or finishing activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            showToastInfo(getActivity().getString(R.string.text_get_failed));
        }
    }

    @Override
    public void onCallAnswered() {
        // Closes any ring picker, shows the success toast and dims quick response so no second
        // reply can be started.
        if (getActivity() != null && !getActivity().isFinishing()) {
            disableOrientationListener();
            showToastInfo(getActivity().getString(R.string.mobile_common_bec_operate_success));
            initUserSession();
        }
    }

    /**
     * Dismisses whichever ring picker is on screen; the null checks cover the kind never created
     * on this device type.
     */
    private void disableOrientationListener() {
        if (ringOptionDialog != null && ringOptionDialog.isShowing()) {
            ringOptionDialog.dismiss();
        }
        if (quickResponsePopWindow != null && quickResponsePopWindow.isShowing()) {
            quickResponsePopWindow.dismiss();
        }
    }

    /**
     * Portrait disables the whole quick-response layout and fades its icon and text to 0.5, while
     * landscape disables and fades the single button. The null checks allow calls before initView,
     * and repeated calls leave the same state.
     */
    private void initUserSession(){
        if (getActivity() != null && !getActivity().isFinishing() && quickResponseLayout != null && quickResponseIcon != null && quickResponseText != null) {
            quickResponseLayout.setEnabled(false);
            quickResponseIcon.setAlpha(0.5f);
            quickResponseText.setAlpha(0.5f);
        }

        if (getActivity() != null && !getActivity().isFinishing() && quickResponseButtonHor != null) {
            quickResponseButtonHor.setEnabled(false);
            quickResponseButtonHor.setAlpha(0.5f);
        }
    }


    @Override
    public void onCallEnded() {
        // Closes any ring picker and shows the failure toast, but leaves quick response enabled,
        // unlike onCallAnswered and showCallState.
        if (getActivity() != null && !getActivity().isFinishing()) {
            disableOrientationListener();
            showToastInfo(getActivity().getString(R.string.mobile_common_bec_operate_fail));
        }
    }

    @Override
    public void setMuteEnabled(boolean enable) {
        // Toggles only the portrait lock button; setSpeakerEnabled below does the same for the
        // landscape one.
        if(lockButton != null) {
            lockButton.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSpeakerEnabled(boolean enable) {
        if(lockButtonHor != null) {
            lockButtonHor.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showCallState(final int event) {
        // Every event closes any picker and dims quick response. Only 17000 and 17001 show a
        // toast, each its own string, and any other value shows none.
        disableOrientationListener();
        if(event == 17000){
            showToastInfo(R.string.talking_tip);
        }else if(event == 17001){
            showToastInfo(R.string.quick_response_already_send);
        }
        initUserSession();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientations other than landscape or portrait leave the stored mode unchanged, and the
        // three helpers then use that previous mode. The title stays visible in landscape only on
        // tablets.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
        }
        adjustPlayWindowHeight(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        switchCallLayout(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        setTitleVisible(mPresenter.getScreenMode() == PlayHelper.ScreenMode.port || ProviderManager.getAppProvider().isTablet());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is dismissed here also while the activity finishes, e.g. after hang-up.
        if (quickResponsePopWindow != null && quickResponsePopWindow.isShowing()) {
            quickResponsePopWindow.dismiss();
        }
    }
}

/*
 * Drives a multi-window recording-playback screen: a PlaybackPresenter created in initPresenter
 * holds the window and playback state, and this fragment renders it through the
 * PlaybackConstract.View callbacks and the base-class window hooks. Taps, title clicks, time-bar
 * drags and date-control events are forwarded to the presenter, which then calls back here to
 * refresh icons, labels and time bars. Two time bars are kept in step: the portrait seekBar and
 * the bar inside landBottomControlView, and most updates write to both. The presenter must exist
 * before initView runs, since the init helpers call it, and the screen mode stored in the
 * presenter decides which layout adjustWindowLayout and updateLayoutForScreen apply. A shared
 * handler posts deferred UI work, including the timed hiding of the page tips.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PageNavgationHelper;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayModuleDataHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.constract.PlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.playback.CutDownloadProgress;
import com.mm.android.playmodule.playback.TimebarElement;
import com.mm.android.playmodule.views.pageTips.PageTips;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.playback.camera.controlviews.PBBottomControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBCenterControlView;
import com.mm.android.playphone.playback.camera.controlviews.PBDateControlView;
import com.mm.android.playphone.playback.camera.controlviews.land.PBBottomControlViewHor;
import com.mm.android.playphone.views.FloatPlayWindow;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PlaybackFragment<T extends PlaybackPresenter> extends BasePlaybackFragment<T> implements View.OnClickListener, CommonTitle.OnTitleClickListener, PlaybackConstract.View, DateSeekBar.OnDateSeekBarChangeListener, PBDateControlView.OnDateControlListener {
    private static final String TAG = PlaybackFragment.class.getSimpleName();
    /**
     * Read from the "fromIndex" argument in initView before the title is built. It decides whether
     * the title's right icon is set, whether the title shows in portrait, and whether title-back
     * finishes the activity or pops the back stack.
     */
    boolean fromIndex;
    /**
     * Set when a drag on either time bar starts. It is cleared at once by onProgressSelected, or
     * 300 ms after onStopTrackingTouch. While it is set, setWindowTimeRange does not move the
     * bars.
     */
    boolean isTrackingTouch = false;
    /**
     * True when data_form_param names the preview_nav or door type. onConfigurationChanged reads
     * it to bring the title back in portrait.
     */
    boolean isNavOrDoorPlayback;
    private FrameLayout menuLayout;
    private View cloudStorageLayout;
    private PBDateControlView dateControlView;
    private PBBottomControlViewHor landBottomControlView;
    private ImageView cutStartView;
    private ImageView cutStopView;
    private ImageView cutCloseView;
    private View recordView;
    private View cloudStorageView;
    /**
     * Raw launch-source string from the arguments. It is compared case-insensitively with
     * PlayDeviceType names to choose which channel-list mode to open.
     */
    private String dataFormParam;
    private View scrollLayout;
    private View landControlContainer;
    /**
     * Null until setPlaybackSeekEnabled(false) first runs. It is saved only once, so hiding twice
     * cannot overwrite the layout's original margin with the 34dp value.
     */
    private Integer seekBarDefaultTopMargin;
    /**
     * Posted with PlayConstantHelper.timeoutMillis delay to hide the page tips. Each poster first
     * removes any pending copy, so at most one is queued. The guard covers a run that fires after
     * the view is gone.
     */
    private Runnable hidePageTipsRunnable = new Runnable() {
        public void run() {
            if ((!PlaybackFragment.this.isViewActive()) || PlaybackFragment.this.pageTips == null) {
                return;
            }
            PlaybackFragment.this.pageTips.setVisibility(View.GONE);
        }
    };
    /**
     * View references are assigned in the init helpers called from initView. They are null before
     * that call.
     */
    RelativeLayout rootView;
    CommonTitle title;
    DateSeekBar seekBar;
    RelativeLayout windowContainer;
    PBCenterControlView centerControlView;
    PBBottomControlView bottomControlView;
    PageTips pageTips;

    /**
     * Non-null args become the fragment arguments, which initView, initData and
     * onGlobalLayoutReady all read.
     */
    public static PlaybackFragment newInstance(Bundle args) {
        PlaybackFragment fragment = new PlaybackFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Handles three cases. A PlayEvent can ask to open the device list or to close the float
     * window. Any other event whose code is "CODE_QUERY_OVER" ends a pending query. Both PlayEvent
     * actions ignore a second tap that comes too quickly.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String action = event.getCode();
        if ((event instanceof PlayEvent)) {
            if (PlayEvent.pbOpenDeviceListAction.equalsIgnoreCase(action)) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                this.mPresenter.notifyChannelList("multiopen");
            } else if (PlayEvent.closeFloatWindow.equalsIgnoreCase(action)) {
                if (UIUtils.isFastDoubleClick()) return;
                // The float window is detached and cleared so that showPlaybackChannels and
                // onDestroy see no stale window.
                if (this.floatWindow != null) {
                    this.rootView.removeView(this.floatWindow);
                    this.floatWindow = null;
                }
                // The tip dialog appears only while the local setting is on. Pressing its button
                // turns the setting off, so later closes skip the dialog.
                if (!ProviderManager.getDMSSLocalDataProvider().isPipCloseTipEnabled()) {
                    return;
                }
                new CommonAlertDialog.Builder(this.mActivity).setCancelable(false).setMessage(R.string.picture_in_picture_close_tip).setPositiveButton(R.string.common_button_know, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        ProviderManager.getDMSSLocalDataProvider().setPipCloseTipEnabled(false);
                    }
                }).show();
            }
        } else if ("CODE_QUERY_OVER".equals(action)) {
            // The progress dialog is always hidden. The view is refreshed only when the presenter
            // was still waiting, and that wait is cancelled first.
            hideProgressDialog();
            if (mPresenter.isWaitingForResult()) {
                mPresenter.cancelWaiting();
                mPresenter.updatePlaybackView(PlayConstantHelper.invalidValue);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("PlayBack", "PlaybackFragment onActivityResult requestCode:" + requestCode + "--resultCode:" + resultCode);
        // 307 is the request code openDateFilter uses. The result carries the picked record type
        // under "type" and the date under "seria_param". The extend info is reset before new
        // playback info is applied. A null intent, for example after backing out, changes nothing.
        if (requestCode == 307 && data != null) {
            PBRecordType type = (PBRecordType) data.getSerializableExtra("type");
            Date seria_param = (Date) data.getSerializableExtra("seria_param");
            this.mPresenter.resetExtendInfo(PlayConstantHelper.invalidValue);
            this.mPresenter.updatePlaybackInfo(PlayConstantHelper.invalidValue, seria_param, type, true, false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_playback_fragment, container, false);
    }

    /**
     * Overrides only to carry the page-life annotation; the behavior is the superclass's.
     */
    @Override
    @PageLifeEvent(eventType = EventCollectionType.EventType.dm_home_playback)
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The order of these steps matters. fromIndex must be read before initSnapPicture builds the
     * title icons. initWindowContainer assigns landBottomControlView and windowContainer, which
     * initSeekBar and initControls use. applyCurrentConfiguration runs last, once every view is
     * found.
     */
    @Override
    protected void initView(View view) {
        super.initView(view);
        // Playback data kept in the module singleton is cleared before any view reads it, so a new
        // screen does not pick up another session's state.
        PlayModuleDataHelper.getInstance().clearPbData();
        this.fromIndex = getArguments().getBoolean("fromIndex", false);
        this.rootView = ((RelativeLayout) view.findViewById(R.id.root_view));
        initSnapPicture(view);
        initWindowContainer(view);
        initVolumeView(view);
        initSeekBar(view);
        initControls(view);
        applyCurrentConfiguration();
    }

    @Override
    protected void onMotionAreaChanged() {
        this.mPresenter.restorePlaybackTime();
    }

    /**
     * Sets up the page-tips overlay and brings it in front of its siblings. The layout params are
     * written back unchanged. initUserSession then shows the first page text, so pageTips and the
     * presenter must be ready here.
     */
    private void initVolumeView(View view) {
        this.pageTips = ((PageTips) view.findViewById(R.id.preview_pageTips));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.pageTips.getLayoutParams();
        this.pageTips.setLayoutParams(layoutParams);
        this.pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        this.pageTips.setTextColor(getResources().getColor(R.color.color_common_button_text));
        this.pageTips.bringToFront();
        initUserSession();
    }

    private void initSnapPicture(View view) {
        this.title = ((CommonTitle) view.findViewById(R.id.title));
        // Pads use the white icon set. The right icon id is 0, meaning no icon, unless the screen
        // was opened with fromIndex.
        int left = ProviderManager.getDMSSLocalDataProvider().isPad() ?
                R.drawable.title_btn_back_white : R.drawable.title_btn_back;
        int right = (!this.fromIndex) ? 0 : (ProviderManager.getDMSSLocalDataProvider().isPad()) ?
                R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn;
        this.title.initView(left, right, R.string.home_menu_video);
        // 0 is View.VISIBLE; initData later hides or replaces this icon for nav and door launches.
        this.title.setVisibleRight(0);
        this.title.setOnTitleClickListener(this);
        if (!ProviderManager.getDMSSLocalDataProvider().isPad()) {
            return;
        }
        this.title.setBackgroundColor(-16777216);
        this.title.setTextColorCenter(R.color.color_common_button_text);
    }

    /**
     * Sizes the portrait bar to 12% of the window height, with a 75dp floor. For example, a 1920
     * px window gives 230.4 px; if 75dp is 225 px on that screen, the height becomes 230. A 1000
     * px window gives 120, which is under 225, so 225 is used.
     */
    private void initSeekBar(View view) {
        this.seekBar = ((DateSeekBar) view.findViewById(R.id.playBackSeekBar));
        ViewGroup.LayoutParams layoutParams = this.seekBar.getLayoutParams();
        float progress = 0.12F * UIUtils.getWindowHeight(getActivity());
        if (progress < UIUtils.dip2px(getContext(), 75.0F))
            progress = UIUtils.dip2px(getContext(), 75.0F);
        layoutParams.height = (int) progress;
        this.seekBar.setLayoutParams(layoutParams);
        this.seekBar.setWinIndex(0);
        // The bars start at today's midnight. The deprecated Date setters leave the milliseconds
        // of the current time in place.
        Date startDate = new Date(System.currentTimeMillis());
        startDate.setHours(0);
        startDate.setMinutes(0);
        startDate.setSeconds(0);
        this.seekBar.setStartDate(startDate);
        this.seekBar.setOnSeekBarChangeListener(this);
        // The reset is posted, so it runs on a later pass of the main loop, after this setup has
        // finished.
        this.seekBar.post(new Runnable() {
            public void run() {
                PlaybackFragment.this.seekBar.reset();
            }
        });
        // The landscape bar gets the same start date and the same listener, so drags on either bar
        // reach this fragment's callbacks.
        this.landBottomControlView.getLandDateSeekBar().setWinIndex(0);
        this.landBottomControlView.getLandDateSeekBar().setStartDate(startDate);
        this.landBottomControlView.getLandDateSeekBar().setOnSeekBarChangeListener(this);
    }

    private void initWindowContainer(View view) {
        this.windowContainer = ((RelativeLayout) view.findViewById(R.id.play_window_container));
        this.landBottomControlView = ((PBBottomControlViewHor) view.findViewById(R.id.land_bottom_control_view));
        landBottomControlView.setPresenter(mPresenter);
    }

    private void initControls(View view) {
        // adjustWindowLayout needs windowContainer, assigned by initWindowContainer, and the
        // presenter's screen mode.
        adjustWindowLayout();
        centerControlView = (PBCenterControlView) view.findViewById(R.id.center_control_view);
        centerControlView.setPresenter(mPresenter);
        bottomControlView = (PBBottomControlView) view.findViewById(R.id.bottom_control_view);
        bottomControlView.setPresenter(mPresenter);
        scrollLayout = view.findViewById(R.id.playback_control_scroll_layout);
        landControlContainer = view.findViewById(R.id.land_control_container);
        initMenuButtons(view);
        initCloudStorage(view);
        initDateControl(view);
        recordView = view.findViewById(R.id.playback_record);
        recordView.setOnClickListener(this);
    }

    private void initMenuButtons(View view) {
        this.menuLayout = ((FrameLayout) view.findViewById(R.id.playBackMenu));
        this.cutStartView = ((ImageView) view.findViewById(R.id.cut_start));
        // The tag records whether a cut start has been marked. onClick sets it to 1 after
        // markStartPosition, and onPlaybackPaused puts it back to 0. updateCutStopEnabled enables
        // the stop button only while it is 1.
        this.cutStartView.setTag(Integer.valueOf(0));
        this.cutStartView.setOnClickListener(this);
        this.cutStopView = ((ImageView) view.findViewById(R.id.cut_stop));
        this.cutStopView.setOnClickListener(this);
        // Cut stop starts disabled and dimmed through ImageView's integer alpha overload.
        // updateCutStopEnabled restores full image alpha of 255 once a start is marked.
        this.cutStopView.setEnabled(false);
        this.cutStopView.setAlpha(76);
        this.cutCloseView = ((ImageView) view.findViewById(R.id.cut_close));
        this.cutCloseView.setOnClickListener(this);
    }

    private void initCloudStorage(View view) {
        this.cloudStorageView = view.findViewById(R.id.playback_go_cloud_storeage);
        this.cloudStorageView.setOnClickListener(this);
        // The cloud button stays disabled at half alpha until updateCloudStorageButton finds the
        // cloud channel online. Its layout is hidden here, and onConfigurationChanged hides it
        // again in both orientations.
        this.cloudStorageView.setAlpha(0.5F);
        this.cloudStorageView.setEnabled(false);
        this.cloudStorageLayout = view.findViewById(R.id.playback_cloud_storage_layout);
        this.cloudStorageLayout.setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.playback_go_help)).setOnClickListener(this);
    }

    private void initDateControl(View view) {
        this.dateControlView = ((PBDateControlView) view.findViewById(R.id.date_view));
        this.dateControlView.showPreviousNextImages();
        this.dateControlView.setListener(this);
        this.dateControlView.showDateDownIcon();
        // Seeds the date label with now and the "all records" type, whose code is -1.
        // onAreaSelected maps code -1 to the all-video fill color.
        this.mPresenter.updatePlaybackInfo(this.mPresenter.getCurrentWindow(), new Date(), new PBRecordType(getString(R.string.pb_record_all), -1), false, false);
    }

    /**
     * The presenter is built against this view and cast unchecked to T. initView's helpers depend
     * on it being set first.
     */
    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new PlaybackPresenter(this);
    }

    /**
     * Adjusts window binding, control locking and the title to the launch source named in the
     * arguments. super.initData runs only after these settings are applied.
     */
    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args == null) return;
        boolean isPushEvent = args.getBoolean("isPushEvent", false);
        boolean isAlarmBoxPushEvent = args.getBoolean("isAlarmBoxPushEvent", false);
        this.dataFormParam = args.getString("data_form_param");
        boolean isPreviewNav = PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(this.dataFormParam);
        boolean isDoor = PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(this.dataFormParam);
        boolean fromHomePage = args.getBoolean("from_home_page");
        boolean emptyPbParam = args.getBoolean("empty_pb_param");

        // A single window is bound for alarm-box pushes, pushes, preview-nav launches that carry
        // playback parameters, and door launches.
        if (isAlarmBoxPushEvent || isPushEvent || (isPreviewNav && !emptyPbParam) || isDoor) {
            boolean useWindow = true;
            if (isPushEvent) {
                int[] ids = args.getIntArray("link_Channel_Ids");
                // A push linked to more than one channel keeps the multi-window binding. For
                // example, link_Channel_Ids of [3, 5] sets useWindow to false, while [3] or a
                // missing array keeps it true.
                if (ids != null && ids.length > 1) {
                    useWindow = false;
                }
            }

            if (useWindow) {
                mPresenter.bindPlayWindow(1, 1, playWindow);
                mPresenter.setOneWindowMode(true);
            }
            // Controls stay usable only for a preview-nav launch with parameters. Every other case
            // that reached here locks the bottom controls, disables close on the landscape bar,
            // and disables cut.
            if (!isPreviewNav || emptyPbParam) {
                bottomControlView.lockControls();
                landBottomControlView.disableCloseButton();
                centerControlView.disableCut();
            }
        }
        // For nav or door launches, the right title icon is hidden when parameters were passed.
        // With empty parameters it becomes the device-list icon, which onCommonTitleClick handles
        // as id 2.
        isNavOrDoorPlayback = false;
        if (isPreviewNav || isDoor) {
            isNavOrDoorPlayback = true;
            if (!emptyPbParam) {
                title.setVisibleRight(View.GONE);
            } else {
                this.title.setIconRight(ProviderManager.getDMSSLocalDataProvider().isPad() ?
                        R.drawable.title_dev_list_btn_white : R.drawable.title_dev_list_btn);
            }
        }
        // The title shows only for nav, door or fromIndex launches. In every other case the screen
        // has no title bar.
        title.setVisibility((isNavOrDoorPlayback || fromIndex) ? View.VISIBLE : View.GONE);
        if (fromHomePage) {
            this.title.setIconLeft(ProviderManager.getDMSSLocalDataProvider().isPad() ?
                    R.drawable.common_nav_home_white_selector : R.drawable.common_nav_home_selector);
        }
        super.initData();
    }

    /**
     * The arguments are handed to the presenter only after the global layout is ready, later than
     * initData.
     */
    @Override
    protected void onGlobalLayoutReady() {
        this.mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Phones follow the sensor on each resume, undoing the portrait lock set before opening
        // the date or record screens. Pads keep whatever orientation they have.
        if (!ProviderManager.getDMSSLocalDataProvider().isPad())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Shows the page text with current page getWindowCount()+1 and total getAudioWindow(). For
     * example, 0 and 4 give page 1 of 4, shown and then hidden after the timeout. A total of 1
     * hides the tips. Unlike initUserSession, this shows them in any orientation.
     */
    public void disableOrientationListener() {
        int currentPage = mPresenter.getWindowCount() + 1;
        int totalPages = mPresenter.getAudioWindow();
        LogUtil.d(TAG, "setPageTips currentPage:" + currentPage + "--totalPages:" + totalPages);
        this.pageTips.showPageText(totalPages, currentPage, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        this.handler.removeCallbacks(hidePageTipsRunnable);
        if (totalPages == 1) {
            pageTips.setVisibility(View.GONE);
        } else {
            this.pageTips.setVisibility(View.VISIBLE);
            this.handler.postDelayed(hidePageTipsRunnable, PlayConstantHelper.timeoutMillis);
        }
        this.mPresenter.updatePlaybackMode();
    }

    /**
     * Same page text as disableOrientationListener, but the tips are shown only in portrait. In
     * landscape with more than one page, visibility stays as it was and no hide is queued.
     */
    public void initUserSession() {
        int currentPage = mPresenter.getWindowCount() + 1;
        int totalPages = mPresenter.getAudioWindow();
        LogUtil.d(TAG, "setPageTips currentPage:" + currentPage + "--totalPages:" + totalPages);
        this.pageTips.showPageText(totalPages, currentPage, mPresenter.getScreenMode() == PlayHelper.ScreenMode.port);
        this.handler.removeCallbacks(hidePageTipsRunnable);
        if (totalPages == 1) {
            this.pageTips.setVisibility(View.GONE);
        } else if (getActivity().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            this.pageTips.setVisibility(View.VISIBLE);
            this.handler.postDelayed(hidePageTipsRunnable, PlayConstantHelper.timeoutMillis);
        }
        this.mPresenter.updatePlaybackMode();
    }

    /**
     * Toggles the page tips. Visible tips are hidden at once; hidden tips are shown with a timed
     * hide. The pending hide is removed first, so an older one cannot cut a fresh showing short.
     */
    public void uninitPlay() {
        this.handler.removeCallbacks(hidePageTipsRunnable);
        if (this.pageTips.getVisibility() == View.VISIBLE) {
            this.pageTips.setVisibility(View.GONE);
            return;
        }
        this.pageTips.setVisibility(View.VISIBLE);
        this.handler.postDelayed(hidePageTipsRunnable, PlayConstantHelper.timeoutMillis);
    }

    /**
     * Id 0 leaves the screen: it finishes the activity for fromIndex launches and pops the
     * fragment otherwise. Id 2 opens the channel list in a mode chosen from dataFormParam. Id 1
     * and unknown ids do nothing.
     */
    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            default:
                return;
            case 0:
                if (this.fromIndex) {
                    getActivity().finish();
                } else
                    getFragmentManager().popBackStack();
                break;
            case 2:
                LogHelper.d(TAG, "PlaybackFragment, playback continue, goto device list activity...", null);
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(this.dataFormParam)) {
                    mPresenter.notifyChannelList("open_multi_only_camera");
                } else if (PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(this.dataFormParam)) {
                    mPresenter.notifyChannelList("singleopen_door");
                } else
                    mPresenter.notifyChannelList("multiopen");
                break;
            case 1:
                break;
        }
    }

    /**
     * The default binding uses 4, 4. initData rebinds with 1, 1 and one-window mode for push, nav
     * and door launches.
     */
    @Override
    protected void initLayout(View view) {
        this.mPresenter.bindPlayWindow(4, 4, this.playWindow);
    }

    /**
     * Open asks for the channel list: nav uses the one-camera mode, door the door mode, and others
     * single-open. Refresh closes that window, and replay reloads all windows. Other click types
     * get only the superclass handling.
     */
    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        if (clickType == WindowOperationDispatcher.WinClickType.open) {
            if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(this.dataFormParam)) {
                this.mPresenter.notifyChannelList("open_one_only_camera");
                return;
            }
            if (PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(this.dataFormParam)) {
                this.mPresenter.notifyChannelList("singleopen_door");
                return;
            }
            this.mPresenter.notifyChannelList("singleopen");
            return;
        }
        if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            this.mPresenter.closeWindow(windowIndex);
            return;
        }
        if (clickType == WindowOperationDispatcher.WinClickType.replay) {
            this.mPresenter.reloadWindows();
        }
    }

    /**
     * The else-if belongs to the inner if, so both the fisheye stop and the record-cut release
     * happen only when winPages is 2. They are posted to the handler. The status refresh and page
     * tips run for every page change.
     */
    @Override
    public void updateWindowLayout(int newPage, int prePage, int winPages) {
        super.updateWindowLayout(newPage, prePage, winPages);
        LogUtil.d(TAG, "onPageChange is enter newPage:" + newPage + "--prePage:" + prePage + "--type:" + winPages);
        if (winPages == 2)
            if (this.mPresenter.getWindowMode() == PlayHelper.WindowMode.fisheye) {
                this.handler.post(new Runnable() {
                    public void run() {
                        PlaybackFragment.this.mPresenter.stopFishEye(PlaybackFragment.this.mPresenter.getCurrentWindow());
                    }
                });
            } else if (this.mPresenter.getWindowMode() == PlayHelper.WindowMode.recordcut)
                this.handler.post(new Runnable() {
                    public void run() {
                        PlaybackFragment.this.mPresenter.releaseCurrentWindow();
                    }
                });
        this.mPresenter.refreshPlaybackStatus();
        initUserSession();
    }

    /**
     * Re-syncs everything shown for the newly selected window: the view, the bar fill and timebar,
     * the date label from that window's extend info, and the loading state. Time-bar touch is
     * allowed only while the presenter reports not playing. Speed buttons are refreshed last.
     */
    @Override
    public void setWindowSize(int newWinIndex, int oldWinIndex) {
        LogHelper.d(TAG, "PlaybackFragment.onSelectWinIndexChange, newWinIndex:" + newWinIndex + ", oldWinIndex:" + oldWinIndex, null);
        super.setWindowSize(newWinIndex, oldWinIndex);
        this.mPresenter.updatePlaybackView(newWinIndex);
        onAreaSelected(newWinIndex);
        PBExtandInfo i = this.mPresenter.getExtendInfo(newWinIndex);
        showPlaybackLabel(TimeUtils.date2String(i.getDate(), "yyy-MM-dd"), i.getPbRecordType().getRecordTypeStr(), i.getPbRecordType().getRecordType());
        setLoadingVisible(this.mPresenter.isPlaying());
        setPlaybackControlsEnabled(!this.mPresenter.isPlaying());
        showPlaybackState(newWinIndex);
        hideAllWindows();
        refreshSpeedButtons();
    }

    /**
     * In landscape, a tap that did not change the selection toggles the landscape bar. If the bar
     * was hidden while tips were visible, the tips are hidden first, so uninitPlay then shows them
     * again with a timed hide. Other taps refresh the page tips. The change flag is cleared each
     * time.
     */
    @Override
    public void showWindowIcon(int winIndex) {
        LogHelper.d(TAG, "PlaybackFragment.onWindowSelected, winIndex:" + winIndex + ", mIsLandBottomControlViewShow:", null);
        super.showWindowIcon(winIndex);
        if ((!this.winIndexSelectChanged) && (this.mPresenter.getScreenMode() == PlayHelper.ScreenMode.land)) {
            if ((this.landBottomControlView.getVisibility() == View.GONE) && (this.pageTips.getVisibility() == View.VISIBLE)) {
                this.handler.removeCallbacks(this.hidePageTipsRunnable);
                this.pageTips.setVisibility(View.GONE);
            }
            this.landBottomControlView.toggleVisibility();
            uninitPlay();
        } else {
            disableOrientationListener();
        }
        this.winIndexSelectChanged = false;
    }

    /**
     * The delete popup is offered only in common window mode, and never for alarm-box or common
     * push launches.
     */
    @Override
    public void showWindowTip(int windowIndex) {
        super.showWindowTip(windowIndex);

        if ((this.mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.alarmbox_push)
                && (this.mPresenter.getPlayDeviceType() != PlayHelper.PlayDeviceType.common_push)
                && (this.mPresenter.getWindowMode() == PlayHelper.WindowMode.common)) {
            showDeletePopWindow();
        }
    }

    /**
     * While the popup shows, it is marked selected when the finger is at or above the play
     * window's top plus the popup height. For example, with the window top at 300 px and a 120 px
     * popup, realY of 420 or less selects it. isWindowTouchAllowed acts on that mark.
     */
    @Override
    public void setWindowZoom(int index, float realX, float realY) {
        super.setWindowZoom(index, realX, realY);
        if ((this.popWindow != null) && (this.popWindow.isShowing())) {
            int[] position = new int[2];
            this.playWindow.getLocationOnScreen(position);
            if (realY <= position[1] + this.popWindow.getContentView().getHeight()) {
                this.popWindow.getContentView().setSelected(true);
                return;
            }
            this.popWindow.getContentView().setSelected(false);
        }
    }

    /**
     * A finishing activity returns true early. If the popup was dragged onto, that window is
     * stopped, its info and label are reset, the popup is dismissed, and true is returned without
     * calling the superclass. Otherwise any popup is dismissed and the superclass decides.
     */
    @Override
    public boolean isWindowTouchAllowed(int index, float realX, float realY) {
        if (getActivity().isFinishing())
            return true;
        if ((this.popWindow != null) && (this.popWindow.getContentView().isSelected())) {
            this.mPresenter.stopWindow(index);
            this.mPresenter.updatePlaybackView(this.mPresenter.getCurrentWindow());
            showPlaybackStatus(index);
            this.mPresenter.resetExtendInfo(index);
            PBExtandInfo extandInfo = this.mPresenter.getExtendInfo(index);
            showPlaybackLabel(TimeUtils.date2String(extandInfo.getDate(), "yyy-MM-dd"), extandInfo.getPbRecordType().getRecordTypeStr(), extandInfo.getPbRecordType().getRecordType());
            this.popWindow.dismiss();
            return true;
        }
        if (this.popWindow != null) {
            this.popWindow.dismiss();
        }

        return super.isWindowTouchAllowed(index, realX, realY);
    }

    @Override
    public void setWindowState(final int index, final int errorCode) {
        LogHelper.d(TAG, "enter PlaybackFragment.notifyPlayResult, winIndex:" + index + ", errorCode:" + errorCode, null);
        super.setWindowState(index, errorCode);
        // All handling is posted to the handler. The cell is marked selected only when the code is
        // 1000. Each listed code runs its own branch; unlisted codes do nothing.
        this.handler.post(new Runnable() {
            public void run() {
                PlaybackFragment.this.mPresenter.setCellSelected(index, errorCode == 1000);
                switch (errorCode) {
                    case -2147483269:
                    case 1007:
                        break;
                    case 1000:
                        if (CutDownloadProgress.queryTaskListener != null) {
                            CutDownloadProgress.clearQueryTaskListener();
                        }
                        PlaybackFragment.this.refreshSpeedButtons();
                        return;
                    // Code 1001 acts only while the window is recording: it resets the view, stops
                    // the window and clears any cut-download query listener.
                    case 1001:
                        if (PlaybackFragment.this.mPresenter.isRecording(index)) {
                            if (PlaybackFragment.this.mPresenter.getWindowView(index) != null) {
                                PlaybackFragment.this.mPresenter.getWindowView(index).resetWindow();
                            }
                            PlaybackFragment.this.mPresenter.stopWindow(index);
                            if (CutDownloadProgress.queryTaskListener != null) {
                                CutDownloadProgress.clearQueryTaskListener();
                            }
                            PlaybackFragment.this.onSurfaceReady();
                            PlaybackFragment.this.hideAllWindows();
                        }
                        return;
                    // hideAllWindows runs here only when the speed panel exists.
                    case 1002:
                        PlaybackFragment.this.onSurfaceReady();
                        PlaybackFragment.this.centerControlView.updateSpeedState();
                        PlaybackFragment.this.landBottomControlView.updateSpeedButton();
                        if (PlaybackFragment.this.speedSetView != null) {
                            PlaybackFragment.this.speedSetView.refreshSpeedText();
                            PlaybackFragment.this.hideAllWindows();
                        }
                        return;
                    case 1003:
                        PlaybackFragment.this.mPresenter.stopWindow(index);
                        if (PlaybackFragment.this.mPresenter.getWindowView(index) != null) {
                            PlaybackFragment.this.mPresenter.getWindowView(index).resetWindow();
                        }
                        PlaybackFragment.this.onSurfaceReady();
                        PlaybackFragment.this.hideAllWindows();
                        return;
                    // Both codes stop the window and pass the code on to the window's lock
                    // display.
                    case 1004:
                    case 1005:
                        PlaybackFragment.this.mPresenter.stopWindow(index);
                        if (PlaybackFragment.this.mPresenter.getWindowView(index) != null) {
                            PlaybackFragment.this.mPresenter.getWindowView(index).showLock(true, errorCode);
                        }
                        return;
                    default:
                        return;
                }
                // -2147483269 and 1007 only mark the window as stopped
                if (PlaybackFragment.this.mPresenter.getWindowView(index) != null) {
                    PlaybackFragment.this.mPresenter.getWindowView(index).resetWindow();
                }
            }
        });
    }

    /**
     * Updates from the finger are skipped while either bar is pressed, checked on the calling
     * thread. The posted step also skips windows other than the selected one, and skips while a
     * drag is still being tracked. The time is turned into progress by the presenter and written
     * to both bars.
     */
    @Override
    public void setWindowTimeRange(final int index, final long progress, long duration) {
        super.setWindowTimeRange(index, progress, duration);
        if ((this.seekBar.isPressed()) || (this.landBottomControlView.getLandDateSeekBar().isPressed())) {
            return;
        }
        this.handler.post(new Runnable() {
            public void run() {
                if ((index == PlaybackFragment.this.playWindow.getSelectedWindowIndex()) && (!PlaybackFragment.this.isTrackingTouch)) {
                    float f = PlaybackFragment.this.mPresenter.getProgressByTime(progress);
                    PlaybackFragment.this.seekBar.setProgress(f);
                    PlaybackFragment.this.landBottomControlView.getLandDateSeekBar().setProgress(f);
                }
            }
        });

    }

    /**
     * Shows a record-query error on the window instead of a date. When the window's device and
     * channel are both known, their names are appended: text "X" with device "D" and channel "C"
     * becomes "X-D-C". Code 201 is shown with 1005 and every other code with 8002.
     */
    @Override
    public void showPlaybackDate(int index, int errorCode, int streamType) {
        String defaultText = "";
        LogHelper.d(TAG, "enter PlaybackFragment.notifyQueryRecordResult, winIndex:" + index + ", result:" + errorCode + ", channelId:" + streamType, null);
        this.mPresenter.hideLoadingView();
        String errorText = ProviderManager.getDMSSMainProvider().getErrorDescription(getActivity(), errorCode, defaultText);
        WindowInfo windowInfo = this.mPresenter.getWindowInfo(index);
        if (windowInfo != null) {
            Device device = PlayHelper.getWindowDevice(windowInfo);
            Channel channel = PlayHelper.getWindowChannel(windowInfo);
            if ((device != null) && (channel != null))
                errorText = errorText + "-" + device.getDeviceName() + "-" + channel.getName();
        }

        if (201 == errorCode)
            this.showWindowText(index, 1005, errorText);
        else {
            this.showWindowText(index, 8002, errorText);
        }
    }

    /**
     * Syncs play and speed icons with the presenter. The window's play speed is reset only when
     * the frame speed truncates to 1. For example, 1.5 becomes 1 and resets; 0.5 becomes 0 and
     * returns.
     */
    @Override
    public void setPlaybackProgress(int windowIndex, int playState) {
        this.mPresenter.setCellSelected(windowIndex, this.mPresenter.isPlaying());
        this.centerControlView.setPlayingState(this.mPresenter.isPlaying());
        this.landBottomControlView.setPlayState(this.mPresenter.isPlaying());
        this.centerControlView.updateSpeedState();
        this.landBottomControlView.updateSpeedButton();
        if ((int) this.mPresenter.getFramePlaySpeed() != 1)
            return;
        if (this.mPresenter.getWindowView(windowIndex) == null)
            return;
        this.mPresenter.getWindowView(windowIndex).resetPlaySpeed();
    }

    /**
     * Applies the same touch permission to both time bars.
     */
    @Override
    public void setPlaybackControlsEnabled(boolean enabled) {
        this.seekBar.setCanTouch(enabled);
        this.landBottomControlView.getLandDateSeekBar().setCanTouch(enabled);
    }

    /**
     * Play state is read for the given window, but the audio icon follows the presenter's current
     * audio. Cut is enabled only while the window is not playing, and the other bottom and fast
     * controls only while it is.
     */
    @Override
    public void showPlaybackState(int windowIndex) {
        updateCloudStorageButton();
        boolean isPlaying = this.mPresenter.isWindowPlaying(windowIndex);
        this.centerControlView.setPlayingState(isPlaying);
        this.bottomControlView.setCutEnabled(!isPlaying);
        this.landBottomControlView.setPlayState(isPlaying);
        boolean audioOpened = this.mPresenter.isCurrentAudioOn();
        this.centerControlView.setAudioIcon(audioOpened);
        this.bottomControlView.setControlsEnabled(isPlaying);
        this.landBottomControlView.setFastControlsEnabled(isPlaying);
    }

    /**
     * A drag dims cut stop and deselects the selected window's cell. onStopTrackingTouch keeps cut
     * stop off after the seek.
     */
    @Override
    @ClickEvent(eventType = EventCollectionType.EventType.dm_home_playback_playbackDrag)
    public void onStartTrackingTouch(final DateSeekBar dateSeekBar, final float x, final float y) {
        this.isTrackingTouch = true;
        this.cutStopView.setEnabled(false);
        this.cutStopView.setAlpha(76);
        this.mPresenter.setCellSelected(this.playWindow.getSelectedWindowIndex(), false);
    }

    @Override
    public void onStopTrackingTouch(DateSeekBar dateSeekBar, long seconds, final int winIndex) {
        LogHelper.d(TAG, "PlaybackFragment.onStopTrackingTouch, curSeconds:" + seconds + ", winIndex:" + winIndex, null);
        this.cutStopView.setEnabled(false);
        this.cutStopView.setAlpha(76);
        // The seek goes through the presenter. Progress reports that arrive within 300 ms of
        // release are then ignored by setWindowTimeRange, because isTrackingTouch is still true.
        this.mPresenter.seekToTime(seconds);
        this.handler.postDelayed(new Runnable() {
            public void run() {
                PlaybackFragment.this.isTrackingTouch = false;
            }
        }, 300L);
    }

    /**
     * The picked progress is truncated to a long for the seek. Unlike onStopTrackingTouch,
     * tracking is cleared at once.
     */
    @Override
    public void onProgressSelected(DateSeekBar dateSeekBar, float progress) {
        this.mPresenter.seekPlayback((long) progress, true);
        this.isTrackingTouch = false;
    }

    @Override
    public void onPlayResume() {
        ProviderManager.getDMSSMainProvider().registerPlayback(this);
    }

    /**
     * After the channel picker opens, the orientation is locked to the current mode: ActivityInfo
     * value 0, landscape, unless in portrait mode, which uses 1.
     */
    @Override
    public void showChannelMessage(List<Integer> channels, String type) {
        ProviderManager.getDMSSMainProvider().openFloatWindow(this, channels, type, true);
        getActivity().setRequestedOrientation(this.mPresenter.getScreenMode() != PlayHelper.ScreenMode.port ? 0 : 1);
    }

    /**
     * Only the current window changes the bars. The fill color comes from that window's playback
     * type: 2, 4 and 5 share the motion color, -1 uses the all-video color, and other codes keep
     * the old color. The array must have an entry for windowIndex.
     */
    @Override
    public void onAreaSelected(int windowIndex) {
        if (windowIndex != this.mPresenter.getCurrentWindow())
            return;
        switch (this.mPresenter.getPlaybackTypes()[windowIndex]) {
            default:
                break;
            case 0:
                this.seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
                this.landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_normal_video_bg));
                break;
            case 1:
                this.seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
                this.landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_alarm_video_bg));
                break;
            case 2:
                this.seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                this.landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                break;
            case -1:
                this.seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg_60));
                this.landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_all_video_bg_60));
                break;
            case 3:
                this.seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
                this.landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_smart_video_bg));
                break;
            case 4:
                this.seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                this.landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                break;
            case 5:
                this.seekBar.setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                this.landBottomControlView.getLandDateSeekBar().setFillColoe(getResources().getColor(R.color.color_common_control_motion_detect_video_bg));
                break;
        }
        // With no timebar element, both bars are reset. Otherwise only the bar for the current
        // screen mode is loaded; updateLayoutForScreen re-runs this after a rotation so the other
        // bar catches up.
        TimebarElement timebarElement = this.mPresenter.getTimebarElement(windowIndex);
        if (timebarElement == null) {
            showPlaybackStatus(windowIndex);
            return;
        }
        if (this.mPresenter.getScreenMode() == PlayHelper.ScreenMode.land) {
            this.landBottomControlView.getLandDateSeekBar().setWinIndex(timebarElement.getType());
            this.landBottomControlView.getLandDateSeekBar().setStartDate(timebarElement.getTime());
            this.landBottomControlView.getLandDateSeekBar().setClipRects(timebarElement.getClipRects());
            // Normal mode uses the element's offset as scale, unless its integer part is 1, in
            // which case 12 is used. For example, 1.7 gives 12, 24 gives 24, and 0.5 gives 0.5.
            // Other modes always use 240.
            if (this.mPresenter.isNormalMode()) {
                this.landBottomControlView.getLandDateSeekBar().setScale((int) timebarElement.getOffset() != 1 ? timebarElement.getOffset() : 12f);
            } else {
                this.landBottomControlView.getLandDateSeekBar().setScale(240f);
            }

            this.landBottomControlView.getLandDateSeekBar().setProgress(timebarElement.getWidth());
            return;
        }

        this.seekBar.setWinIndex(timebarElement.getType());
        this.seekBar.setStartDate(timebarElement.getTime());
        this.seekBar.setClipRects(timebarElement.getClipRects());
        if (this.mPresenter.isNormalMode()) {
            this.seekBar.setScale((int) timebarElement.getOffset() != 1 ? timebarElement.getOffset() : 12f);
        } else {
            this.seekBar.setScale(240f);
        }

        this.seekBar.setProgress(timebarElement.getWidth());
    }

    /**
     * Resets both bars and refreshes the play icon.
     */
    @Override
    public void showPlaybackStatus(int windowIndex) {
        if (this.seekBar != null)
            this.seekBar.reset();
        if (this.landBottomControlView.getLandDateSeekBar() != null)
            this.landBottomControlView.getLandDateSeekBar().reset();
        this.centerControlView.setPlayingState(this.mPresenter.isPlaying());
    }

    /**
     * Returns the portrait bar's current progress value; the landscape bar is not read.
     */
    @Override
    public float getPlaybackSpeed() {
        return this.seekBar.getProgress();
    }

    /**
     * Conversion uses the portrait bar only, so it assumes both bars share the same start date and
     * scale.
     */
    @Override
    public Date getTimeAtPosition(float progress) {
        return this.seekBar.progressToDate(progress);
    }

    /**
     * Sets the cut-start marker on both bars; setPlaybackScale does the same for the stop marker.
     */
    @Override
    public void setPlaybackPosition(float position) {
        this.seekBar.setCutStartProgress(position);
        this.landBottomControlView.getLandDateSeekBar().setCutStartProgress(position);
    }

    @Override
    public void setPlaybackScale(float position) {
        this.seekBar.setCutStopProgress(position);
        this.landBottomControlView.getLandDateSeekBar().setCutStopProgress(position);
    }

    /**
     * Besides the loading view, this refreshes play, audio, record, cloud and landscape icons from
     * the presenter, so every caller gets a full control refresh.
     */
    @Override
    public void setLoadingVisible(boolean visible) {
        super.setLoadingVisible(visible);
        this.centerControlView.setPlayingState(this.mPresenter.isPlaying());
        this.bottomControlView.setAudioIcon(this.mPresenter.isCurrentAudioOn());
        setToolbarVisible(this.mPresenter.isPlaying());
        updateCloudStorageButton();
        setRecordEnabled(this.mPresenter.isRecording(PlayConstantHelper.invalidValue));
        this.landBottomControlView.setPlayState(this.mPresenter.isPlaying());
        this.landBottomControlView.setAudioState(this.mPresenter.isCurrentAudioOn());
        updateCutStopEnabled(visible);
    }

    /**
     * Only turns cut stop on; it never disables it. That needs visible true, a visible stop
     * button, and a marked start, tag 1. The null check covers calls made before initMenuButtons.
     */
    private void updateCutStopEnabled(boolean enable) {
        if ((!enable) || (this.cutStartView == null)) {
            return;
        }
        if ((this.cutStopView.getVisibility() == View.VISIBLE) && ((Integer) this.cutStartView.getTag()).intValue() == 1) {
            this.cutStopView.setEnabled(true);
            this.cutStopView.setImageAlpha(255);
        }
    }

    @Override
    public void onPlaybackEnded() {
        refreshSpeedButtons();
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onPlayPause() {
    }

    public void refreshSpeedButtons() {
        this.centerControlView.updateSpeedState();
        this.landBottomControlView.updateSpeedButton();
    }

    /**
     * The talk flag drives the fisheye-selected state of both control bars.
     */
    @Override
    public void setTalkEnabled(boolean enabled) {
        super.setTalkEnabled(enabled);
        this.bottomControlView.setFisheyeSelected(enabled);
        this.landBottomControlView.setFisheyeSelected(enabled);
    }

    @Override
    public void onPlaybackBuffering() {
        showToastInfo(R.string.low_phone_memory);
    }

    public void setRecordEnabled(boolean enabled) {
        this.recordView.setEnabled(enabled);
    }

    /**
     * The argument is the recording state; the play state is read for the current window.
     */
    @Override
    public void setToolbarVisible(boolean isRecording) {
        super.setToolbarVisible(isRecording);
        boolean b = this.mPresenter.isWindowPlaying(this.mPresenter.getCurrentWindow());
        this.bottomControlView.updateRecordState(isRecording, b);
        this.landBottomControlView.setRecordState(isRecording, b);
    }

    /**
     * The title also shows the text. An empty or null text brings back the default video title.
     */
    @Override
    public void showToast(String text) {
        super.showToast(text);
        if (TextUtils.isEmpty(text)) {
            this.title.setTitleTextCenter(getResources().getString(R.string.home_menu_video));
            return;
        }
        this.title.setTitleTextCenter(text);
    }

    /**
     * After the windows are rebuilt, fisheye is stopped and the mode is reset to common, with
     * recording shown off. The audio icons are refreshed from the presenter.
     */
    @Override
    public void onWindowsReady() {
        super.onWindowsReady();
        showPlaybackStatus(PlayConstantHelper.invalidValue);
        this.mPresenter.stopFishEye(this.mPresenter.getCurrentWindow());
        boolean b = this.mPresenter.isWindowPlaying(this.mPresenter.getCurrentWindow());
        this.bottomControlView.updateRecordState(false, b);
        this.landBottomControlView.setRecordState(false, b);
        this.mPresenter.setWindowMode(PlayHelper.WindowMode.common);
        refreshRecordControls();
        hideAllWindows();
        onSurfaceReady();
    }

    private void refreshRecordControls() {
        this.bottomControlView.setAudioIcon(this.mPresenter.isCurrentAudioOn());
        this.landBottomControlView.setAudioState(this.mPresenter.isCurrentAudioOn());
    }

    /**
     * Switches into the cut menu: bottom controls are hidden and the menu shown. The start tag
     * goes back to 0 and cut stop is dimmed, so a new start must be marked.
     */
    @Override
    public void onPlaybackPaused() {
        this.bottomControlView.setVisibility(View.GONE);
        this.menuLayout.setVisibility(View.VISIBLE);
        this.cutStartView.setTag(Integer.valueOf(0));
        this.cutStopView.setEnabled(false);
        this.cutStopView.setAlpha(76);
    }

    /**
     * Leaves the cut menu and clears both bars' cut marks. The sub mode is read into the window
     * mode before it is overwritten with common. Cut close, both dialog buttons, and switching to
     * landscape all call this.
     */
    @Override
    public void onPlaybackPrepared() {
        this.seekBar.clearCut();
        this.bottomControlView.setVisibility(View.VISIBLE);
        this.menuLayout.setVisibility(View.GONE);
        this.landBottomControlView.getLandDateSeekBar().clearCut();
        this.mPresenter.setWindowMode(this.mPresenter.getSubWindowMode());
        this.mPresenter.setSubWindowMode(PlayHelper.WindowMode.common);
    }

    /**
     * Asks to save the clip between the formatted start and end times. Confirm leaves the cut menu
     * and starts the download; cancel dismisses and leaves the cut menu.
     */
    @Override
    public void showPlaybackSource(String startTime, String endTime) {
        new CommonAlertDialog.Builder(getActivity()).setMessage(String.format(getResources().getString(R.string.device_record_save_tip), startTime, endTime)).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                PlaybackFragment.this.onPlaybackPrepared();
                PlaybackFragment.this.mPresenter.downloadRecordClip();
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
                PlaybackFragment.this.onPlaybackPrepared();
            }
        }).show();
    }

    @Override
    public void showPlaybackTag(String deviceSn, int channel) {
        ProviderManager.getDMSSMainProvider().goToBuyCloudStorage(getActivity(), deviceSn, channel);
    }

    /**
     * Go-buy opens the purchase page for this device serial and channel; cancel only dismisses.
     */
    @Override
    public void showPlaybackError(final String deviceSn, final int channel) {
        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.cloud_no_package_tips).setCancelable(false).setPositiveButton(R.string.cloud_no_package_go_buy, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                ProviderManager.getDMSSMainProvider().goToBuyCloudStorage(PlaybackFragment.this.getActivity(), deviceSn, channel);
            }
        }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The button is enabled at full alpha only while the presenter reports the cloud channel
     * online; otherwise it is disabled at half alpha.
     */
    public void updateCloudStorageButton() {
        if (this.mPresenter.isCloudChannelOnline(PlayConstantHelper.invalidValue)) {
            this.cloudStorageView.setEnabled(true);
            this.cloudStorageView.setAlpha(1.0F);
            return;
        }
        this.cloudStorageView.setEnabled(false);
        this.cloudStorageView.setAlpha(0.5F);
    }

    @Override
    public void showPlaybackLabel(String dateTitle, String recordTypeStr, int recordType) {
        this.dateControlView.setDateInfo(dateTitle, recordTypeStr, recordType);
    }

    /**
     * Only the next-date arrow follows this flag.
     */
    @Override
    public void setPlaybackEnabled(boolean enabled) {
        this.dateControlView.setNextEnabled(enabled);
    }

    /**
     * Hiding also hides the date control and record button and moves the bar to a 34dp top margin,
     * saving the original margin once. For example, 60 px is saved on the first hide, kept on a
     * second hide, and restored on show. Showing before any hide leaves the margin alone.
     */
    @Override
    public void setPlaybackSeekEnabled(boolean visible) {
        this.dateControlView.setVisibility(visible ? View.VISIBLE : View.GONE);
        this.recordView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible == false) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.seekBar.getLayoutParams();
            if (this.seekBarDefaultTopMargin == null) {
                this.seekBarDefaultTopMargin = layoutParams.topMargin;
            }
            layoutParams.topMargin = UIUtils.dp2px(getContext(), 34.0F);
            this.seekBar.setLayoutParams(layoutParams);
        } else if (this.seekBarDefaultTopMargin != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.seekBar.getLayoutParams();
            layoutParams.topMargin = this.seekBarDefaultTopMargin;
            this.seekBar.setLayoutParams(layoutParams);
        }

        this.bottomControlView.setCutVisible(visible);
    }

    @Override
    public void onPlaybackSeeked() {
        if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
            this.landBottomControlView.scheduleAutoHide();
            return;
        }
    }

    /**
     * Any earlier float window is detached before a new one with the channel ids is made. Its size
     * is the large dp pair on pads and the small pair on phones, aligned to the bottom-right of
     * the play window container.
     */
    @Override
    public void showPlaybackChannels(boolean show, List<Integer> channelIds) {
        if (this.floatWindow != null) {
            this.rootView.removeView(this.floatWindow);
        }
        this.floatWindow = new FloatPlayWindow(getActivity());
        this.floatWindow.setChannelIds(channelIds);
        RelativeLayout.LayoutParams layoutParams;
        if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
            layoutParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(this.mContext, FloatPlayWindow.largeWidthDp),
                    UIUtils.dp2px(this.mContext, FloatPlayWindow.largeHeightDp));
        } else {
            layoutParams = new RelativeLayout.LayoutParams(UIUtils.dp2px(this.mContext, FloatPlayWindow.smallWidthDp),
                    UIUtils.dp2px(this.mContext, FloatPlayWindow.smallHeightDp));
        }
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.play_window_container);
        this.rootView.addView(this.floatWindow, layoutParams);

        // On phones in landscape the window is added but kept invisible. onConfigurationChanged
        // shows it again in portrait.
        if ((getActivity().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) && (!ProviderManager.getDMSSLocalDataProvider().isPad())) {
            this.floatWindow.setVisibility(View.INVISIBLE);
            this.floatWindow.setPlayWindowVisibility(View.INVISIBLE);
            return;
        }
        this.floatWindow.setVisibility(View.VISIBLE);
        this.floatWindow.setPlayWindowVisibility(View.VISIBLE);
    }

    @Override
    public void onDateClick() {
        openDateFilter();
    }

    /**
     * Opens the record-info screen with this window's date, record type and device flags. The
     * window is looked up with getChannelCount() as its index. Record files go through
     * WeakDataHolder under "playback_record_infos", not through the intent. Phones are locked to
     * portrait afterwards.
     */
    @Override
    public void openRecordInfo() {
        Intent intent = new Intent(this.mContext, PlayBackRecordInfoActivity.class);
        PBExtandInfo extandInfo = this.mPresenter.getExtendInfo(PlayConstantHelper.invalidValue);
        WindowInfo windowInfo = this.mPresenter.getWindowInfo(this.mPresenter.getChannelCount());
        boolean northAmericaFlag = this.mPresenter.isNorthAmericaDevice(this.mPresenter.getChannelCount());
        boolean isPaas = false;
        boolean isShowSmartSetting = false;

        // For a cloud device, platform 2 or higher marks PaaS, and the hide flag is set when
        // neither device nor channel reports "VideoMotionSMD". A local device clears the flag, and
        // a missing window or device sets it.
        if ((windowInfo != null) && (windowInfo.getDevice() != null) && (windowInfo.getDevice().isFromCloud())) {
            DeviceEntity cloudDevice = windowInfo.getDevice().getCloudDevice();
            if (cloudDevice.getDevPlatform() >= 2) {
                isPaas = true;
            }
            if (!hasAbilityOnDevice(cloudDevice, windowInfo.getChannel().getChannelEntity(), "VideoMotionSMD")) {
                isShowSmartSetting = true;
            }
        } else if ((windowInfo != null) && (windowInfo.getDevice() != null) && (!windowInfo.getDevice().isFromCloud())) {
            isShowSmartSetting = false;
        } else {
            isShowSmartSetting = true;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("PBExtandInfo", extandInfo);
        bundle.putSerializable("seria_param", extandInfo.getDate());
        bundle.putSerializable("type", extandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", this.mPresenter.isCloudDevice(PlayConstantHelper.invalidValue));
        bundle.putBoolean("is_need_hide_smdHumanAndVehicle", isShowSmartSetting);
        if (windowInfo != null) {
            bundle.putInt("channelId", Integer.valueOf(windowInfo.getChannelId()));
            bundle.putSerializable("devSN", windowInfo.getDevice());
            bundle.putBoolean("is_paas", isPaas);
            bundle.putBoolean("is_northAmerica_device", northAmericaFlag);
            bundle.putInt("channelNum", windowInfo.getChannelNum());
            // The current records are copied one by one into a new list, each cast to
            // NET_RECORDFILE_INFO. An empty or null list stores nothing.
            List files = this.mPresenter.getCurrentRecords();
            if ((files != null) && (files.size() > 0)) {
                List tmpList = new ArrayList();
                Iterator iterator = files.iterator();
                while (iterator.hasNext()) {
                    tmpList.add((NET_RECORDFILE_INFO) iterator.next());
                }
                WeakDataHolder.getInstance().saveData("playback_record_infos", tmpList);
            }
        }

        intent.putExtra("seria_param", bundle);
        goToActivity(intent);
        if ((getActivity() != null) && (!ProviderManager.getDMSSLocalDataProvider().isPad())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The presenter's screen mode is set first, because adjustWindowLayout and
     * updateLayoutForScreen read it, and the superclass is called last. Landscape hides the title,
     * tips and cloud layout, shows the landscape bar, and hides the float window on phones.
     * Portrait brings the title back only for nav, door or fromIndex launches.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.mPresenter.setScreenMode(PlayHelper.ScreenMode.land);
            ProviderManager.getDMSSMainProvider().onLandscape(this);
            this.cloudStorageLayout.setVisibility(View.GONE);
            this.title.setVisibility(View.GONE);
            this.landBottomControlView.setVisibility(View.VISIBLE);
            this.handler.removeCallbacks(this.hidePageTipsRunnable);
            this.pageTips.setVisibility(View.GONE);
            if ((this.floatWindow != null) && (!ProviderManager.getDMSSLocalDataProvider().isPad())) {
                this.floatWindow.setVisibility(View.INVISIBLE);
                this.floatWindow.setPlayWindowVisibility(View.INVISIBLE);
            } else if (this.floatWindow != null) {
                this.floatWindow.setVisibility(View.VISIBLE);
                this.floatWindow.setPlayWindowVisibility(View.VISIBLE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.mPresenter.setScreenMode(PlayHelper.ScreenMode.port);
            if (isNavOrDoorPlayback || fromIndex) {
                this.title.setVisibility(View.VISIBLE);
            }

            this.cloudStorageLayout.setVisibility(View.GONE);
            if (this.floatWindow != null) {
                this.floatWindow.setVisibility(View.VISIBLE);
                this.floatWindow.setPlayWindowVisibility(View.VISIBLE);
            }
        }

        adjustWindowLayout();
        updateLayoutForScreen();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Portrait gives the window container a 4:3 box: a 1080 px wide screen gets 1080 by 810. Other
     * modes use -1, MATCH_PARENT, for both sides.
     */
    private void adjustWindowLayout() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int heightPixels = getResources().getDisplayMetrics().heightPixels;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.windowContainer.getLayoutParams();
        if (mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            int titleHeight = getResources().getDimensionPixelOffset(R.dimen.common_title_height_44dp);
            int controlBarHeight = getResources().getDimensionPixelOffset(R.dimen.playback_controlbar_height);
            int menuHeight = getResources().getDimensionPixelOffset(R.dimen.common_menu_height);
            layoutParams.height = ((int) (0.75F * widthPixels));
            layoutParams.width = widthPixels;
        } else {
            layoutParams.height = -1;
            layoutParams.width = -1;
        }
        this.windowContainer.setLayoutParams(layoutParams);
    }

    /**
     * Portrait shows the scroll layout and portrait bar and anchors the tips to the container's
     * bottom with a 5dp margin. Landscape goes fullscreen on phones, shows the landscape controls,
     * leaves the cut menu, and anchors the tips to the top with 2dp. removeRule is only called
     * from API 17 up.
     */
    private void updateLayoutForScreen() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.pageTips.getLayoutParams();
        if (this.mPresenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            getActivity().getWindow().clearFlags(1024);
            this.scrollLayout.setVisibility(View.VISIBLE);
            this.seekBar.setVisibility(View.VISIBLE);
            this.landControlContainer.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                layoutParams.removeRule(RelativeLayout.ALIGN_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.play_window_container);
            layoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 5.0F), 0, 0);
            this.pageTips.setTextBackground(R.drawable.livepreview_body_turn_page_bg);
        } else {
            if (!ProviderManager.getDMSSLocalDataProvider().isPad()) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            this.scrollLayout.setVisibility(View.GONE);
            this.seekBar.setVisibility(View.GONE);
            this.landControlContainer.setVisibility(View.VISIBLE);
            onPlaybackPrepared();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.play_window_container);
            layoutParams.setMargins(0, UIUtils.dip2px(getActivity(), 2.0F), 0, 0);
            this.pageTips.setBackGroud(R.drawable.horizontal_switching_bg);
        }
        this.pageTips.setLayoutParams(layoutParams);
        // Posted so the bar that just became visible is loaded with the selected window's timebar
        // after the layout change.
        this.handler.post(new Runnable() {
            public void run() {
                PlaybackFragment.this.onAreaSelected(PlaybackFragment.this.playWindow.getSelectedWindowIndex());
            }
        });
    }

    @Override
    public void showPlaybackTime(Date date) {
        super.showPlaybackTime(date);
        // A copy is cut back to midnight so date itself is not changed; both bars then start
        // at that day.
        Date startDate = new Date(date.getTime());
        startDate.setHours(0);
        startDate.setMinutes(0);
        startDate.setSeconds(0);
        // Null checks cover calls made before initSeekBar.
        if (this.seekBar != null)
            this.seekBar.setStartDate(startDate);
        if (this.landBottomControlView.getLandDateSeekBar() != null) {
            this.landBottomControlView.getLandDateSeekBar().setStartDate(startDate);
        }
    }

    /**
     * Cut start marks the start and sets tag 1, which lets updateCutStopEnabled enable the stop
     * later. Cut close leaves the cut menu. Record uses invalidValue as the window argument, as
     * the other current-window calls in this class do.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cut_start) {
            this.mPresenter.markStartPosition();
            this.cutStartView.setTag(Integer.valueOf(1));
        } else if (id == R.id.cut_stop) {
            this.mPresenter.markEndPosition();
        } else if (id == R.id.cut_close) {
            onPlaybackPrepared();
        } else if (id == R.id.playback_go_help) {
            PageNavgationHelper.navigate(getActivity());
        } else if (id == R.id.playback_go_cloud_storeage) {
            this.mPresenter.goToCloudStorage();
        } else if (id == R.id.playback_record) {
            this.mPresenter.startRecord(PlayConstantHelper.invalidValue);
        }
    }

    @Override
    public void onTrackingTouchMove(DateSeekBar dateSeekBar, float x, float y) {
    }

    @Override
    public void selectPreviousDate() {
        this.mPresenter.playPreviousDay();
    }

    @Override
    public void selectNextDate() {
        this.mPresenter.playNextDay();
    }

    /**
     * Builds the same date, type and device flags as openRecordInfo, but without extend info,
     * channel id or records. It starts for result with code 307, which onActivityResult handles.
     * Phones slide in from the bottom and lock to portrait; pads fade.
     */
    @Override
    public void openDateFilter() {
        Intent intent = new Intent(getActivity(), PlaybackDateActivity.class);
        PBExtandInfo extandInfo = this.mPresenter.getExtendInfo(PlayConstantHelper.invalidValue);
        WindowInfo windowInfo = this.mPresenter.getWindowInfo(this.mPresenter.getChannelCount());
        boolean isNorthAmerica = this.mPresenter.isNorthAmericaDevice(this.mPresenter.getChannelCount());

        boolean isPaas = false;
        boolean isShowSmartSetting = false;
        if ((windowInfo != null) && (windowInfo.getDevice() != null) && (windowInfo.getDevice().isFromCloud())) {
            DeviceEntity cloudDevice = windowInfo.getDevice().getCloudDevice();
            if (cloudDevice.getDevPlatform() >= 2) {
                isPaas = true;
            }
            if (!hasAbilityOnDevice(cloudDevice, windowInfo.getChannel().getChannelEntity(), "VideoMotionSMD")) {
                isShowSmartSetting = true;
            }
        } else if ((windowInfo != null) && (windowInfo.getDevice() != null) && (!windowInfo.getDevice().isFromCloud())) {
            isShowSmartSetting = false;
        } else {
            isShowSmartSetting = true;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("seria_param", extandInfo.getDate());
        bundle.putSerializable("type", extandInfo.getPbRecordType());
        bundle.putBoolean("bool_param", this.mPresenter.isCloudDevice(PlayConstantHelper.invalidValue));
        bundle.putBoolean("is_need_hide_smdHumanAndVehicle", isShowSmartSetting);
        if (windowInfo != null) {
            bundle.putSerializable("devSN", windowInfo.getDevice());
            bundle.putBoolean("is_paas", isPaas);
            bundle.putBoolean("is_northAmerica_device", isNorthAmerica);
            bundle.putInt("channelNum", windowInfo.getChannelNum());
        }
        intent.putExtra("seria_param", bundle);
        startActivityForResult(intent, 307);
        if ((getActivity() != null) && (!ProviderManager.getDMSSLocalDataProvider().isPad())) {
            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Both null returns false. A missing device, or a device with one channel or fewer, passes if
     * either the device or the channel has the ability. A multi-channel device checks only the
     * channel. For example, a 4-channel device with the ability and a channel without it gives
     * false.
     */
    private boolean hasAbilityOnDevice(DeviceEntity device, ChannelEntity channel, String ability) {
        boolean hasAbility = false;
        if ((device == null) && (channel == null)) {
            return false;
        }
        if ((device == null) || (device.getChannelCount() <= 1)) {
            if ((device != null) && (device.hasAbility(ability)))
                hasAbility = true;
            else if ((channel != null) && (channel.hasAbility(ability)))
                hasAbility = true;
            return hasAbility;
        }
        if (channel != null) {
            hasAbility = channel.hasAbility(ability);
        }
        return hasAbility;
    }

    /**
     * In landscape, back is consumed after calling onPlayStart. In other orientations the
     * superclass decides.
     */
    @Override
    public boolean onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onPlayStart();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * After the superclass runs, any float window still attached is removed from the root and the
     * reference cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ((this.floatWindow == null) || (this.rootView == null))
            return;
        this.rootView.removeView(this.floatWindow);
        this.floatWindow = null;
    }
}

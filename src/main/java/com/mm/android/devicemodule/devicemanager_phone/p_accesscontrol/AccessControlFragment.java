/*
 * Drives the door access screen for one device as the view side of an MVP pair: the presenter
 * built in initPresenter receives the fragment arguments, and the view methods below are the
 * callbacks of the contract it implements. Door state is shared between those callbacks and a
 * Handler. An open result schedules message 10001 to put the status panel back to its closed look,
 * and a follow-up half a second later calls setDoorLock again. Title and panel buttons lead to the
 * device list, the settings page, live preview and the full record list. Event-bus messages rename
 * the title or close the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AccessControlConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AccessControlPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.AccessRecordListAdapter;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AccessControlFragment<T extends AccessControlConstract.Presenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AccessControlConstract.View {
    /**
     * Delay in milliseconds before message 10001 reverts the door display; it is stored by each
     * matching showOpenResult and used by setOpenButtonVisible.
     */
    private int messageDelay;
    private View titleView;
    private TextView titleCenterText;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private ImageView titleRightImage2;

    private TextView statusText;
    private ImageView statusImage;
    private LinearLayout noDeviceTipLayout;
    private LinearLayout deviceContainer;
    private ConstraintLayout headerContainer;


    private PullToRefreshListView recordListView;
    private List<AccessControlOpenRecord> records;
    private AccessRecordListAdapter recordAdapter;

    private RelativeLayout progressContainer;

    private RelativeLayout previewButton;
    private RelativeLayout openCloseButton;

    private ImageView previewImage;
    private TextView previewText;
    private ImageView openCloseImage;
    private TextView openCloseText;
    private RelativeLayout noRecordContainer;
    private TextView noRecordText;
    private RelativeLayout topContainer;

    /**
     * Device currently shown; it stays null until showDeviceInfo gets a non-null device, and
     * several actions check it before use.
     */
    private Device device;
    private boolean doorOpen;

    /**
     * Handler bound to the Looper of the thread that constructs the fragment; its only handled
     * message, 10001, restores the closed/normal door display.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages can arrive after the fragment has left its activity; returning then avoids
            // the resource lookups in updateDoorStatus without a context.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 10001:
                    updateDoorStatus(false);
                    break;
            }
        }
    };

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            DMSSCommonEvent dmssCommonEvent = (DMSSCommonEvent) event;
            String eventCode = dmssCommonEvent.getCode();
            // Rename events carry the id as a string, so the int id is converted and compared
            // ignoring case; only the shown device's title and cached name change.
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(eventCode)) {
                Bundle bundle = dmssCommonEvent.getBundle();
                String deviceId = bundle.getString("deviceId");
                String devName = bundle.getString("devName");
                if (device != null && String.valueOf(device.getId()).equalsIgnoreCase(deviceId)) {
                    titleCenterText.setText(devName);
                    device.setDeviceName(devName);
                }
            } else if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(eventCode)) {
                // A deleted device closes the whole host activity rather than showing the empty
                // state.
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_module_access_control, container, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        topContainer = (RelativeLayout) view.findViewById(R.id.access_control_top_container);
        noDeviceTipLayout = (LinearLayout) view.findViewById(R.id.no_device_tip);
        deviceContainer = (LinearLayout) view.findViewById(R.id.access_control_rl_device_container);
        headerContainer = (ConstraintLayout) view.findViewById(R.id.access_control_rl_header_container);
        recordListView = (PullToRefreshListView) view.findViewById(R.id.access_control_recyclerview);
        // Pull gestures come back to onPullDownToRefresh and onPullUpToRefresh on this fragment.
        recordListView.setOnRefreshListener(this);
        recordAdapter = new AccessRecordListAdapter(records, getContext());
        // The adapter calls loadMore from its placeholder row; it opens
        // AccessControlOpenRecordActivity with the current device under the extra key that
        // activity reads.
        recordAdapter.setItemClickListener(new AccessRecordListAdapter.OnItemClickListener() {
            @Override
            public void loadMore() {
                Intent intent = new Intent(getContext(), AccessControlOpenRecordActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
        recordListView.setAdapter(recordAdapter);
        statusImage = (ImageView) view.findViewById(R.id.access_control_iv_statu);
        statusText = (TextView) view.findViewById(R.id.access_control_tv_statu);
        previewButton = (RelativeLayout) view.findViewById(R.id.access_control_btn_preview);
        previewButton.setOnClickListener(this);
        previewImage = (ImageView) view.findViewById(R.id.access_control_iv_preview);
        previewText = (TextView) view.findViewById(R.id.access_control_tv_preview);

        openCloseButton = (RelativeLayout) view.findViewById(R.id.access_control_btn_open_close);
        openCloseButton.setOnClickListener(this);
        openCloseImage = (ImageView) view.findViewById(R.id.access_control_iv_open_close);
        openCloseText = (TextView) view.findViewById(R.id.access_control_tv_open_close);
        progressContainer = (RelativeLayout) view.findViewById(R.id.progressbar_rl_container);
        noRecordContainer = (RelativeLayout) view.findViewById(R.id.norecord_rl_container);
        noRecordText = (TextView) view.findViewById(R.id.norecord_tv);


        // Start in the closed state with the open button enabled until a result arrives.
        updateDoorStatus(false);
    }

    private void initTitleBar(View view) {
        titleView = view.findViewById(R.id.title);
        titleCenterText = (TextView) view.findViewById(R.id.title_center);
        titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);

        titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
        titleRightImage2 = (ImageView) view.findViewById(R.id.title_right_image2);


        // The dark settings icon is the empty-state look; showDeviceInfo swaps in the white
        // variants.
        titleRightImage2.setBackgroundResource(R.drawable.title_setting_btn_selector);


        titleRightImage.setOnClickListener(this);
        titleRightImage2.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always an AccessControlPresenter whatever T is.
        mPresenter = (T) (new AccessControlPresenter<>(this));
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        records = new ArrayList<>();

        // Landscape builds lay deviceContainer out as a horizontal row.
        if (ProviderManager.getAppProvider().isLandscapeUi()) {
            deviceContainer.setOrientation(LinearLayout.HORIZONTAL);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen sends setDoorLock with false, but only once a device has been
        // shown.
        if (mPresenter != null && device != null) {
            mPresenter.setDoorLock(device, 11, false);
        }
        // Orientation is pinned on every resume, following the app-wide landscape flag.
        if (!ProviderManager.getAppProvider().isLandscapeUi()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down repeats the presenter request with false, while showDeviceInfo sends true;
        // stopRefresh in the reply callbacks ends the spinner.
        mPresenter.setRemoteUnlock(device, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    private void stopRefresh() {
        if (recordListView != null) {
            recordListView.onRefreshComplete();
        }

    }

    @Override
    public void setControlsEnabled(boolean isEnable) {


    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (v.getId() == R.id.title_left_image) {
            ProviderManager.getPageProvider().goBack(this);
        } else if (viewId == R.id.title_right_image) {
            // The UIUtils.isFastDoubleClick(500) guard returns early on taps it flags, so the list
            // is not opened twice.
            if (UIUtils.isFastDoubleClick(500)) {
                return;
            }

            if (device != null) {
                // With no device shown, 0 is passed as the id.
                ProviderManager.getPageProvider().openDeviceList(this, device.getId(), "singleopen_access");
            } else {
                ProviderManager.getPageProvider().openDeviceList(this, 0, "singleopen_access");
            }
        } else if (viewId == R.id.title_right_image2) {
            if (UIUtils.isFastDoubleClick(500)) {
                return;
            }
            // Opens the settings page through ARouter with the current device and the
            // from-play-page flag.
            ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").withBoolean("is_from_play_page", true)
                    .withSerializable("device", device).navigation();
        } else if (viewId == R.id.access_control_btn_preview) {
            // Preview needs a device id to build the play bundle.
            if (device == null) {
                return;
            }


            Bundle bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            bundle.putBoolean("play_show_settings", false);
            bundle.putBoolean("play_show_none", true);
            // The play type is sent as the ordinal of AppDefine.PlayType.access, so reordering
            // that enum changes the value sent.
            ProviderManager.getPlayProvider().startPlay(bundle, AppDefine.PlayType.access.ordinal(), getContext());
        } else if (viewId == R.id.access_control_btn_open_close) {
            // The button stays disabled until a later callback enables it:
            // setOpenButtonVisible(false), setLockState(true), status 0 in showOpenResult, or
            // message 10001.
            mPresenter.openDoor(device);
            setOpenCloseEnabled(false);
        }

    }


    @Override
    public void showEmptyState() {
        // Switches to the no-device look: controls, header, list and progress hidden, the tip
        // shown, the settings button visible but disabled, dark icons and the generic door-access
        // title.
        topContainer.setBackground(null);
        titleView.setBackgroundColor(this.getResources().getColor(R.color.color_common_all_page_bg));
        deviceContainer.setVisibility(View.GONE);
        headerContainer.setVisibility(View.GONE);
        noDeviceTipLayout.setVisibility(View.VISIBLE);
        recordListView.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        noRecordContainer.setVisibility(View.GONE);
        titleRightImage2.setVisibility(View.VISIBLE);
        UIUtils.setEnabledWithAlpha(false, titleRightImage2);
        titleRightImage.setVisibility(View.VISIBLE);
        titleCenterText.setText(getResources().getString(R.string.device_type_door_access));
        titleCenterText.setTextColor(getResources().getColor(R.color.color_common_all_tabbar_text_n));
        titleRightImage2.setBackgroundResource(R.drawable.title_setting_btn_selector);
        titleRightImage.setBackgroundResource(R.drawable.title_dev_list_btn);
        // The from_home_page argument picks the home icon over the back arrow; showDeviceInfo
        // makes the same choice with white icons.
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(R.drawable.common_nav_home_selector);
        } else {
            titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        }
    }

    @Override
    public void showDeviceInfo(Device device) {


        // A null device falls through to showEmptyState.
        if (device != null) {
            // The device IP is passed to the app provider before any view or field is updated.
            ProviderManager.getAppProvider().setDeviceIp(device.getIp());
            recordListView.setVisibility(View.VISIBLE);
            noDeviceTipLayout.setVisibility(View.GONE);
            titleRightImage2.setVisibility(View.VISIBLE);
            titleRightImage2.setBackgroundResource(R.drawable.title_setting_btn_white_selector);
            titleRightImage.setBackgroundResource(R.drawable.title_dev_list_btn_white);
            UIUtils.setEnabledWithAlpha(true, titleRightImage2);
            titleRightImage.setVisibility(View.VISIBLE);
            // The field takes this exact object, which the reference check in showOpenResult then
            // compares against.
            this.device = device;
            titleCenterText.setText(device.getDeviceName());
            titleCenterText.setTextColor(getResources().getColor(R.color.color_common_button_text));
            if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
                titleLeftImage.setBackgroundResource(R.drawable.common_nav_home_white_selector);
            } else {
                titleLeftImage.setBackgroundResource(R.drawable.title_btn_back_white);
            }
            // Starts the presenter request for this device with true; pull-down repeats it with
            // false.
            mPresenter.setRemoteUnlock(device, true);

        } else {
            showEmptyState();
        }

    }


    @Override
    public void showOpenRecords(List<AccessControlOpenRecord> records) {

        LogUtil.d("lyw", "showAccessDeviceOpenRecords is enter list:" + records);
        // Any record reply ends the pull-down spinner first.
        stopRefresh();
        if (records != null) {
            this.records.clear();
            // Example: 12 records lose index 10 to become 11, then the placeholder is appended to
            // make 12, placeholder last.
            if (records.size() > 10) {
                records.remove(10);
                // placeholder entry that opens the full record list
                records.add(new AccessControlOpenRecord(-1));
            }

            if (records.size() > 0) {

                // The field now refers to the caller's list, which is also handed to the adapter.
                this.records = records;
                recordAdapter.setRecords(records);
                updateRecordVisibility(true, true);
            } else {
                // An empty list shows the no-record panel, as does null below.
                updateRecordVisibility(false, true);

            }

        } else {
            updateRecordVisibility(false, false);

        }
    }

    @Override
    public void showErrorCode(int errorCode) {
        // Errors end the refresh and show the no-record panel with the list emptied.
        stopRefresh();
        updateRecordVisibility(false, false);

    }

    @Override
    public void showProgressPercent(int type) {
        // Whatever type is passed, the view shows the connect-failed status, disables preview and
        // open buttons and ends the refresh.
        setPreviewEnabled(false);
        deviceContainer.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getString(R.string.common_connect_failed));
        setOpenCloseEnabled(false);
        stopRefresh();

    }

    @Override
    public void setAlarmEnabled(boolean enabled) {
        // Both title-right buttons are shown or hidden together.
        if (enabled) {
            titleRightImage.setVisibility(View.VISIBLE);
            titleRightImage2.setVisibility(View.VISIBLE);
        } else {
            titleRightImage.setVisibility(View.GONE);
            titleRightImage2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLockState(boolean isLocked) {

        // Only a locked report acts: it restores the closed display and cancels any pending revert
        // message; false changes nothing.
        if (isLocked) {
            updateDoorStatus(false);
            messageHandler.removeMessages(10001);
        }
    }

    @Override
    public void showOpenResult(Device device, int doorUnlockStatus, int delay) {

        // Reference comparison: results for any other Device object, even one with the same id,
        // are dropped.
        if (this.device == device) {
            setPreviewEnabled(true);

            deviceContainer.setVisibility(View.VISIBLE);
            // The delay is kept for setOpenButtonVisible, which schedules the revert with it.
            messageDelay = delay;
            mPresenter.setDoorLock(device, 11, true);
            // 0 shows the normal status and enables the open button; 1 and 2 show always-closed or
            // always-open and disable it; any other value leaves the panel as it was.
            if (doorUnlockStatus == 0) {

                statusText.setText(getResources().getString(R.string.device_module_door_normal));
                setOpenCloseEnabled(true);

            } else if (doorUnlockStatus == 1) {
                statusImage.setImageResource(R.drawable.access_body_closedoor_n);
                statusText.setText(getResources().getString(R.string.device_module_door_always_close));
                setOpenCloseEnabled(false);
            } else if (doorUnlockStatus == 2) {
                statusImage.setImageResource(R.drawable.access_body_opendoor_n);
                statusText.setText(getResources().getString(R.string.device_module_door_always_open));
                setOpenCloseEnabled(false);
            }
        }
    }

    @Override
    public void setOpenButtonVisible(boolean visible) {
        if (getActivity() == null || messageHandler == null) {
            return;
        }
        // true shows the door open and replaces any pending revert with one due after
        // messageDelay, e.g. 3000 shows open for about three seconds; false only re-enables the
        // open button.
        if (visible) {
            updateDoorStatus(true);
            messageHandler.removeMessages(10001);
            messageHandler.sendEmptyMessageDelayed(10001, messageDelay);
        } else {
            setOpenCloseEnabled(true);
        }
        // In both cases setDoorLock(device, 11, false) follows 500 ms later; onDestroy drops it if
        // the fragment is destroyed first.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.setDoorLock(device, 11, false);

            }
        }, 500);

    }

    /**
     * open=true changes only status text and image and leaves the button as it is; false also
     * resets the button label and enables it.
     */
    public void updateDoorStatus(boolean open) {
        if (open) {
            doorOpen = true;
            statusText.setText(getResources().getString(R.string.device_module_door_open));
            statusImage.setImageResource(R.drawable.access_body_opendoor_n);

        } else {
            doorOpen = false;
            statusText.setText(getResources().getString(R.string.device_module_door_normal));

            openCloseText.setText(getResources().getString(R.string.device_module_open));
            setOpenCloseEnabled(true);
            statusImage.setImageResource(R.drawable.access_body_closedoor_n);

        }
    }

    /**
     * The hidden case clears the record list and notifies the adapter, then shows the no-record
     * panel while header and list stay visible.
     */
    public void updateRecordVisibility(boolean isVisible, boolean isChecked) {
        if (isVisible) {
            headerContainer.setVisibility(View.VISIBLE);
            noRecordContainer.setVisibility(View.GONE);
            recordListView.setVisibility(View.VISIBLE);

        } else {
            records.clear();
            recordAdapter.notifyDataSetChanged();
            headerContainer.setVisibility(View.VISIBLE);
            recordListView.setVisibility(View.VISIBLE);
            noRecordContainer.setVisibility(View.VISIBLE);
            noRecordText.setText(getResources().getString(R.string.device_function_open_door_record_no));
        }
    }

    /**
     * Dims text and icon through alpha and disables the click target itself.
     */
    private void setOpenCloseEnabled(boolean isEnabled) {
        UIUtils.setEnabledWithAlpha(isEnabled, openCloseText);
        UIUtils.setEnabledWithAlpha(isEnabled, openCloseImage);
        openCloseButton.setEnabled(isEnabled);
    }

    private void setPreviewEnabled(boolean isEnabled) {
        UIUtils.setEnabledWithAlpha(isEnabled, previewText);
        UIUtils.setEnabledWithAlpha(isEnabled, previewImage);
        previewButton.setEnabled(isEnabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 120 with RESULT_OK carries the chosen Device under key device and goes through
        // showDeviceInfo, so null there leads to the empty state.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            Device device = (Device) data.getSerializableExtra("device");
            showDeviceInfo(device);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears message 10001 and the delayed setDoorLock runnable so neither runs after
        // destruction.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }


}

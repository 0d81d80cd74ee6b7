/*
 * Customizes the shared record-query screen for public-cloud alarm recordings of one device,
 * identified by deviceSn. readArguments fixes the record kinds, createContentView inflates the
 * layout and fills the title bar with the device's stored name, and createAdapter binds the list
 * to that device. Event-bus messages, date-sync events and the previous-day and next-day buttons
 * all lead to updateCalendar, which reloads records for the chosen date. Any date change or page
 * switch first leaves edit mode.
 */
package com.mm.android.phone.storage;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.base.adapter.VideoPlaybackAdapter;
import com.mm.android.base.event.DataSyncEvent;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Function: Cloud recording query Fragment
 */
public class CloudRecordQueryFragment extends BaseRecordQueryFragment implements OnKeyDownListener {

    private String deviceName;

    /**
     * Events are handled only while the fragment is added and visible: an auth error closes the
     * progress dialog, and a successful login reloads records for the current date.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (isVisible() && isAdded()) {
            if (event instanceof AuthErrorEvent) {
                dismissProgressDialog();
            } else if(event instanceof LoginSuccessEvent) {
                updateCalendar(Calendar.getInstance());
            }
        }
    }

    @Override
    public void handleEventOnUI(DataSyncEvent event) {
        // Only calendar syncs coming from the device-record screen are handled, and no reload
        // happens when isSameDay reports the date as unchanged.
        if (event.getSyncType() == R.id.calendar_sync_from_device_record) {
            Calendar calendar = event.getSyncTime();
            if (isSameDay(calendar)) {
                return;
            }
            updateCalendar(calendar);
        }
    }

    /**
     * The empty body makes loading-state calls from the base class do nothing in this fragment.
     */
    @Override
    protected void setQueryLoading(boolean isQuery) {
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        // These assignments run after super.readArguments, so they take precedence over any values
        // it set for these fields.
        recordEventType = RecordInfo.RecordEventType.CloudAlarmMsg;
        recordType = RecordInfo.RecordType.PublicCloud;
        if (getActivity() != null) {
            // getActivity() is null when the fragment is detached, so the window flag is cleared
            // only while an activity is present.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(com.mm.android.direct.cspssplus.R.layout.play_module_fragment_cloud_record_query,
                container, false);
        initTitleBar(view);
        return view;
    }

    private void initTitleBar(View view) {
        ImageView leftImage = (ImageView) view.findViewById(com.mm.android.direct.cspssplus.R.id.title_left_image);
        leftImage.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        TextView tvTitle = ((TextView) view.findViewById(com.mm.android.playmodule.R.id.title_center));
        // The device is looked up by serial number in the per-account device store; when none
        // matches, deviceName stays null and the title shows no text.
        DeviceDao deviceDao = DeviceDao.getInstance(getActivity(),
                ProviderManager.getAccountCustomProvider().getUsername(3));
        deviceName = deviceDao.getDeviceBySN(deviceSn) != null
                ? deviceDao.getDeviceBySN(deviceSn).getDeviceName() : null;
        tvTitle.setText(deviceName);
        ((ImageView) view.findViewById(com.mm.android.playmodule.R.id.title_right_image)).setVisibility(View.INVISIBLE);
    }

    @Override
    public VideoPlaybackAdapter createAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.direct.cspssplus.R.id.ll_video_record_social_share
                || id == com.mm.android.direct.cspssplus.R.id.ll_video_record_down_load) {
            // Sharing and downloading are not handled for cloud records
        } else if (id == com.mm.android.direct.cspssplus.R.id.ll_video_record_delete) {
            confirmDeleteSelected();
        } else if (id == com.mm.android.direct.cspssplus.R.id.rll_date_select_title) {
        } else if (id == com.mm.android.direct.cspssplus.R.id.tv_choose_date) {
            // Opening the date picker also leaves edit mode, so a selection is not carried over to
            // another date.
            showCalendarDialog();
            if (isEditMode())
                setEditMode(false);
        } else if (id == com.mm.android.direct.cspssplus.R.id.tv_last_day) {
            // The shared calendar is changed in place and then passed on; Calendar.add moves
            // across month and year boundaries by itself.
            getCalendar().add(Calendar.DATE, -1);
            updateCalendar(getCalendar());
            if (isEditMode()) {
                setEditMode(false);
            }
        } else if (id == com.mm.android.direct.cspssplus.R.id.tv_next_day) {
            getCalendar().add(Calendar.DATE, 1);
            updateCalendar(getCalendar());
            if(isEditMode())
                setEditMode(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Edit mode is cleared every time the page becomes visible again, not only on the first
        // display.
        if (isVisible && isEditMode()) {
            setEditMode(false);
        }
    }

    @Override
    public void onPublicCloudEmptyChanged(boolean isEmptyMode) {
        // Share, download and delete are disabled on every change; empty mode turns off
        // pull-to-refresh, shows the bottom bar and hides the date selector, while non-empty mode
        // allows pulling from both ends.
        UIUtils.setEnabledEX(false, shareLayout, downloadLayout, deleteLayout);
        if (isEmptyMode) {
            refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            bottomBarLayout.setVisibility(View.VISIBLE);
            dateSelectLayout.setVisibility(View.GONE);
        } else {
            refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
            bottomBarLayout.setVisibility(View.GONE);
            dateSelectLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.d("blue", "CloudRecordQueryFragment onResume", null);
        // The adapter may not exist yet on the first resume; once it does, its password data is
        // refreshed before the list is redrawn.
        if (adapter != null) {
            adapter.refreshPassword();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through handleBackPress, but false is returned for every key, so the
        // event is never reported as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }
}

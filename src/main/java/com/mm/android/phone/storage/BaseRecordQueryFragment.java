/*
 * Loads one day's video records for a device channel into a two-column grid and lets the user page
 * through them, change the day, play, download or delete records. For the two cloud alarm event
 * types, given authority, it queries public cloud records. For other types, or without that
 * authority, it queries private cloud records and falls back to local device records when the
 * cloud side comes back empty. Every query uses the startTime/endTime window built from the chosen
 * day and one LCBusinessHandler kept in queryHandler; starting a query cancels the previous
 * handler. The handlers fill the shared adapter, move the window for the next page and end the
 * loading state. onCreateView must run first, since every path uses the views and adapter it
 * builds.
 */
package com.mm.android.phone.storage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.base.adapter.OnAdapterDataChanged;
import com.mm.android.base.adapter.VideoPlaybackAdapter;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.event.DataSyncEvent;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.eventbus.event.RemoveCloudRecordCacheEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshStickyListHeadersGridView;
import com.mm.android.phone.cloudstorage.RecordCalendarFragment;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.push.PushEventsTabActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseRecordQueryFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, OnAdapterDataChanged, OnKeyDownListener{

    /**
     * Handles grid taps. In edit mode a tap toggles selection; otherwise it opens playback of the
     * tapped record.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent,  View view,  int position,  long id) {

            // Drops the second tap of a quick double tap so playback is not started twice.
            if (UIUtils.isFastDoubleClick()){
                return;
            }

            VideoPlaybackAdapter mAdapter = adapter;

            boolean editMode = mAdapter.isEditMode();

            if (editMode) {
                int itemType = mAdapter.getItemViewType(position);

                // Only public cloud rows can be selected; taps on private or local rows in edit
                // mode do nothing.
                if (itemType == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                    mAdapter.toggleSelection(position);
                }

            } else {
                RecordInfo record = mAdapter.getRecordAt(position);

                // The record and stringParam travel in one bundle, which is handed both to the
                // function-mode helper and to ContainActivity under "index_params".
                Bundle bundle = new Bundle();
                bundle.putSerializable("record_param", record);
                bundle.putString("string_param", stringParam);

                // The function mode is prepared before the activity starts so the container can
                // read it when it opens.
                MainNativationHelper.prepareFunctionMode(MainNativationHelper.FunctionMode.cloud_playback, bundle);

                Intent intent = new Intent(getActivity(), ContainActivity.class);
                intent.putExtra("index_type", 13);
                intent.putExtra("index_params", bundle);
                getActivity().startActivity(intent);
            }
        }
    };

    protected LinearLayout shareLayout;

    protected LinearLayout downloadLayout;

    protected LinearLayout deleteLayout;
    private View rootView;
    protected TextView emptyTipView;
    protected LinearLayout emptyLayout;
    protected PullToRefreshStickyListHeadersGridView refreshGridView;
    protected GridView gridView;
    protected ImageView lastDayButton;
    protected ImageView nextDayButton;
    protected TextView dateText;
    protected LinearLayout dateSelectLayout;
    protected LinearLayout bottomBarLayout;
    /**
     * Holds rows from up to three sources, tagged by AdapterRecordDataType; its per-source
     * emptiness checks decide which query loadMoreRecords sends next.
     */
    protected VideoPlaybackAdapter adapter;
    /**
     * At most one query is live: every query method cancels this handler before replacing it, and
     * cancelled handlers return early through isCanceled().
     */
    protected LCBusinessHandler queryHandler;
    /**
     * Handler for the latest delete request; it is replaced and the previous one cancelled on each
     * new delete.
     */
    protected LCBusinessHandler deleteHandler;
    protected boolean isShareFrom = false;
    protected boolean hasLocalRecordAuthority = true;
    protected boolean hasVideoRecordAuthority = true;
    protected boolean hasCloudManageAuthority = true;
    protected boolean cloudStorageNotOpen = false;
    /**
     * Read from the arguments and used only by handleBackPress; values 0 and 1 finish the activity
     * and 2 goes back through PushEventsTabActivity.
     */
    protected int cloudParentIndex = 0;
    /**
     * Uses the runtime class, so log lines carry the concrete subclass's name.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Only one dialog is kept; each show method dismisses the current one before building a new
     * dialog.
     */
    protected LCAlertDialog alertDialog;
    /**
     * The selected day. updateCalendar replaces it with the caller's instance rather than a copy.
     */
    protected Calendar calendar = Calendar.getInstance();
    protected String deviceSn;
    protected String channelUuid;
    protected String channelIndex;
    protected RecordInfo.RecordType recordType;
    protected RecordInfo.RecordEventType recordEventType;
    /**
     * Filled by download and delete flows from getSelectedRecords; the cancel branch of the
     * download conflict dialog shrinks this same list in place.
     */
    protected ArrayList<RecordInfo> selectedRecords = null;
    /**
     * Lower bound of the query window. Set to midnight by setDayRange and moved forward by
     * updateStartTime when private or local pages arrive.
     */
    protected long startTime;
    /**
     * Upper bound of the query window. Set to 23:59:59 by setDayRange and moved backward by
     * updateEndTime when a full public page arrives.
     */
    protected long endTime;
    /**
     * True while a refresh is pending; handlers then clear the old rows of their source before
     * adding new ones. resetLoadingState clears it.
     */
    protected boolean isLoading = false;
    /**
     * Set true whenever a day is loaded or refreshed and false once public paging ends;
     * loadMoreRecords stops when it is false and the cloud rows are empty.
     */
    protected boolean hasMoreData = false;
    protected String stringParam;
    /**
     * Snapshot of TimeUtils.getTimeOffset(), compared in onResume to detect a change while the
     * fragment was paused.
     */
    private int timeOffset = TimeUtils.getTimeOffset();

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Pins the host activity to portrait each time the fragment resumes.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // When the offset changed, the day range in milliseconds would no longer match the shown
        // date, so the data is refreshed and the new offset stored.
        if (timeOffset != TimeUtils.getTimeOffset()) {
            refreshData(true);
            timeOffset = TimeUtils.getTimeOffset();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as the tab activity's current fragment when hosted by
        // PushEventsTabActivity.
        if (getActivity() != null && getActivity() instanceof PushEventsTabActivity) {
            ((PushEventsTabActivity) getActivity()).setCurrentFragment(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling both handlers makes late query or delete responses return early instead of
        // touching views of a destroyed fragment.
        cancelPendingQueries();
        dismissAlertDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventOnUI(DataSyncEvent event) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every call, even when the cached view is reused below.
        readArguments();

        // The view is built once and cached; a later onCreateView returns the same hierarchy
        // without building a new adapter or sending a first query.
        if (rootView == null && getActivity() != null) {
            rootView = createContentView(inflater, container);

            emptyTipView = (TextView) rootView.findViewById(R.id.video_null);
            emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_null);
            refreshGridView = (PullToRefreshStickyListHeadersGridView) rootView.findViewById(R.id.pull_to_refresh_record_grid_view);
            // Registers this fragment for pull-down (refresh) and pull-up (load more) callbacks.
            refreshGridView.setVisibility(View.VISIBLE);
            refreshGridView.setOnRefreshListener(this);

            gridView = refreshGridView.getRefreshableView();
            gridView.setNumColumns(2);
            // Zero cache colour hint and a transparent selector (ColorDrawable(0)) keep the grid
            // from drawing a background or highlight on tap and scroll.
            gridView.setCacheColorHint(0);
            gridView.setSelector(new ColorDrawable(0));
            // One dp of spacing between columns and rows, converted to pixels for the device
            // density.
            gridView.setHorizontalSpacing(DisplayUtil.dp2px(getActivity(), 1));
            gridView.setVerticalSpacing(DisplayUtil.dp2px(getActivity(), 1));
            lastDayButton = (ImageView) rootView.findViewById(R.id.tv_last_day);
            nextDayButton = (ImageView) rootView.findViewById(R.id.tv_next_day);
            dateText = (TextView) rootView.findViewById(R.id.tv_choose_date);
            dateSelectLayout = (LinearLayout) rootView.findViewById(R.id.rll_date_select_title);

            shareLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_social_share);

            downloadLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_down_load);

            deleteLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_delete);

            bottomBarLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_record_bottom_bar);

            // The subclass builds the adapter; the change listener is attached before the grid
            // uses it, so selection and empty-state callbacks reach this fragment from the start.
            adapter = createAdapter();
            bindAdapterListener();
            gridView.setAdapter(adapter);

            bindListeners();

            // First load for the current day, which also sets the date text and the query window.
            updateCalendar(calendar);
        }

        return rootView;
    }

    /**
     * Switches to a new day: stores it, updates the date bar, clears all rows and starts a fresh
     * query for that day. Null is ignored.
     */
    protected void updateCalendar(Calendar calendar) {
        if (showUnavailableTip()){
            return;
        }

        if (calendar == null){
            return;
        }

        this.calendar = calendar;

        LogUtil.d(this.logTag, "Calendar" + calendar.get(Calendar.DAY_OF_MONTH));

        // The next-day button is enabled only for days before today, so the user cannot step past
        // today.
        boolean enable = TimeUtils.isBeforeToday(calendar);
        UIUtils.setEnabledEX(enable, new View[]{nextDayButton});

        String date = formatDate(calendar);
        dateText.setText(date);

        if (adapter != null) {
            // All rows of every source are dropped before the new day is queried.
            adapter.clear();
        }

        showProgressDialog(com.mm.logic.R.layout.common_progressdialog_layout);

        if (this.calendar != null) {
            setDayRange(this.calendar);
        }

        // Re-enables selection, which loadMoreRecords also treats as permission to page further.
        adapter.setSelectionEnabled(true);

        // Pending queries and deletes are cancelled first, so a response for the old day cannot
        // land in the cleared adapter.
        cancelPendingQueries();
        setQueryLoading(false);
        hasMoreData = true;

        // The query entry point for a new day; it falls to private records when the public branch
        // does not apply.
        queryPublicRecords(startTime, endTime, deviceSn, channelIndex, recordEventType);
    }

    /**
     * Reloads the current day. A pull-down keeps the list's own spinner and hides the dialog; any
     * other caller shows the progress dialog instead.
     */
    protected void refreshData(boolean isPullDownToRefresh) {
        if (showUnavailableTip()) {
            return;
        }

        refreshGridView.setRefreshing(isPullDownToRefresh);

        if (isPullDownToRefresh) {
            dismissProgressDialog();
        } else {
            showProgressDialog(com.mm.logic.R.layout.common_progressdialog_layout);
        }

        cancelPendingQueries();

        if (calendar != null) {
            setDayRange(calendar);
        }

        adapter.setSelectionEnabled(true);

        // With isLoading set, existing rows stay visible until a response arrives and the handler
        // clears them before adding the new ones.
        isLoading = true;
        setQueryLoading(false);
        hasMoreData = true;
        queryPublicRecords(startTime, endTime, deviceSn, channelIndex, recordEventType);
    }

    /**
     * Sends the public cloud query when the stored event type is CloudAlarmMsg or
     * CloudHeaderDetect and either video-record or cloud-manage authority is present; otherwise it
     * goes straight to private records.
     */
    public void queryPublicRecords(final long startTimeUTC, final long endTimeUTC, final String deviceSnCode, final String channelIndex, RecordInfo.RecordEventType recordEventType) {
        cancelHandler(queryHandler);
        // The branch tests the field this.recordEventType, while the request itself is built from
        // the parameter of the same name.
        if (this.recordEventType == RecordInfo.RecordEventType.CloudAlarmMsg || this.recordEventType == RecordInfo.RecordEventType.CloudHeaderDetect) {
            if (hasVideoRecordAuthority || hasCloudManageAuthority) {
                queryHandler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Responses arriving after the fragment is detached, the adapter is gone
                        // or the handler was cancelled are dropped.
                        if (!isViewReady() || isCanceled()) {
                            return;
                        }

                        // On a refresh the whole adapter is reset before the fresh page is added,
                        // so rows are replaced, not appended.
                        if (refreshGridView != null && isLoading && adapter != null && !adapter.isAllEmpty()) {
                            adapter.reset();
                        }

                        switch (msg.what) {
                            // msg.what 1 and 3 both carry a record list in msg.obj and are handled
                            // alike.
                            case 1:
                            case 3:
                                List<RecordInfo> records = (List<RecordInfo>) msg.obj;

                                if (records != null && !records.isEmpty()) {
                                    adapter.addRecords(records, AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord);

                                    // Scrolls one pixel down and straight back, leaving the net
                                    // scroll position unchanged.
                                    gridView.smoothScrollBy(1, 10);
                                    gridView.smoothScrollBy(-1, 10);

                                    // A page of exactly 30 rows counts as full: paging continues
                                    // from just before the last row's start time. Any other count
                                    // ends public paging via handleEmptyResult.
                                    if (records.size() != 30) {
                                        handleEmptyResult();
                                    } else {
                                        resetLoadingState();
                                        updateEndTime(records);
                                        setQueryLoading(true);
                                    }

                                } else {
                                    handleEmptyResult();
                                }

                                // Shown only when no public rows exist after this page; the tip
                                // gets the cloud picture and the no-record text.
                                if (adapter.isPublicEmpty()) {
                                    adapter.refreshCounts();

                                    Drawable drawable = getResources().getDrawable(com.mm.logic.R.drawable.cloudstorage_body_picture_bg);

                                    drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));

                                    emptyTipView.setCompoundDrawables(null, drawable, null, null);

                                    emptyTipView.setText(com.mm.logic.R.string.play_module_media_play_no_record_here);
                                }

                                break;
                            // Failure: arg1 holds an error code that picks the tip text; codes
                            // with no match get the generic query-failed text plus the picture.
                            case 2:
                                resetLoadingState();
                                // With rows already shown, the failure leaves them in place and
                                // setQueryLoading(true) is called as after a page.
                                if (adapter != null && adapter.isPublicEmpty()) {
                                    adapter.refreshCounts();
                                } else {
                                    setQueryLoading(true);
                                }

                                if (12 == msg.arg1) {
                                    emptyTipView.setText(com.mm.logic.R.string.mobile_common_bec_common_network_unusual);

                                } else if (11 == msg.arg1) {
                                    emptyTipView.setText(com.mm.logic.R.string.mobile_common_bec_common_timeout);

                                } else if (4 == msg.arg1) {
                                    emptyTipView.setText(com.mm.logic.R.string.mobile_common_bec_common_forbidden);

                                } else {
                                    emptyTipView.setText(com.mm.logic.R.string.play_module_alarm_video_record_query_failed);

                                    Drawable drawable = getResources().getDrawable(com.mm.logic.R.drawable.cloudstorage_body_picture_bg);
                                    drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
                                    emptyTipView.setCompoundDrawables(null, drawable, null, null);

                                    emptyTipView.setText(com.mm.logic.R.string.play_module_alarm_video_record_query_failed);
                                }

                                LogUtil.d(logTag, "querypublicEXCEPT" + adapter.getPublicCount());

                                break;
                            default:
                                break;
                        }
                    }
                };
                // Record id -1 and the event type's description sent both as type and as event
                // type make up the public request; the time bounds come from the window.
                RecReqParams params = new RecReqParams();

                params.setDeviceSn(deviceSnCode);
                // channelIndex must hold a decimal integer; null or other text makes
                // Integer.valueOf throw NumberFormatException before any request is sent.
                params.setChannelNum(Integer.valueOf(channelIndex));
                params.setStartTime(startTimeUTC);
                params.setEndTime(endTimeUTC);
                params.setRecordId(-1L);
                params.setType(recordEventType.getDescription());
                params.setRecordEventType(recordEventType.getDescription());

                ProviderManager.getRecordProvider().queryPublicCloudRecords(params, queryHandler);

                return;
            }

        }

        // Covers every other event type and the alarm types without either authority.
        loadPrivateRecords();
    }

    /**
     * Called when public paging ends, and marks loading finished. With no public rows the empty
     * view replaces the grid. Otherwise the shown rows stay and paging stops (hasMoreData false).
     */
    private void handleEmptyResult() {
        if (adapter.isPublicEmpty()) {
            resetLoadingState();
            setEmptyViewVisible(true);
        } else {
            hasMoreData = false;
            // Turning selection off is the signal loadMoreRecords reads to show the "no more"
            // label instead of querying.
            adapter.setSelectionEnabled(false);
            resetLoadingState();
            setQueryLoading(true);
        }
    }

    /**
     * Starts the private cloud query for the current day, showing the dialog and dropping old
     * private rows unless a pull-down refresh is running.
     */
    private void loadPrivateRecords() {
        if (showUnavailableTip()){
            return;
        }

        // During a pull-down the old private rows stay; the handler removes them when the response
        // arrives because isLoading is set.
        if(refreshGridView != null && !refreshGridView.isRefreshing()){
            showProgressDialog(com.mm.logic.R.layout.common_progressdialog_layout);

            if (adapter != null){
                adapter.removePrivateCloudRecords();
            }
        }

        if (calendar != null) {
            setDayRange(calendar);
        }

        if(adapter != null) {
            adapter.setSelectionEnabled(true);
        }

        queryPrivateRecords(startTime, endTime, deviceSn, channelIndex, recordEventType);
    }

    /**
     * Same as loadPrivateRecords but for local device rows, and it leaves selection as it is.
     */
    private void loadLocalRecords() {
        if (showUnavailableTip()){
            return;
        }

        if(refreshGridView != null && !refreshGridView.isRefreshing()){
            showProgressDialog(com.mm.logic.R.layout.common_progressdialog_layout);

            if (adapter != null){
                adapter.removeLocalRecords();
            }
        }

        if (calendar != null) {
            setDayRange(calendar);
        }

        queryLocalRecords(startTime, endTime, deviceSn, channelIndex, recordEventType);
    }

    /**
     * Queries private cloud records for the window. Empty or failed results fall through to local
     * records when no cloud or private rows exist.
     */
    private void queryPrivateRecords(final long startTime2, final long endTime2, final String deviceSnCode2, final String channelIndex2, RecordInfo.RecordEventType recordEventType2) {
        cancelHandler(queryHandler);

        queryHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isViewReady() || isCanceled()) {
                    return;
                }

                // On refresh only private rows are removed; public and local rows stay.
                if (refreshGridView != null && isLoading && !adapter.isPrivateEmpty()) {
                    adapter.removePrivateCloudRecords();
                }

                switch (msg.what) {
                    case 1:
                    case 3:
                        List<RecordInfo> records = (List<RecordInfo>) msg.obj;

                        if (records != null && !records.isEmpty()) {
                            adapter.addRecords(records, AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord);

                            gridView.smoothScrollBy(1, 10);
                            gridView.smoothScrollBy(-1, 10);

                            // The next page starts one second after the last row ends; a last row
                            // ending at 08:15:30.000 gives a startTime of 08:15:31.000.
                            updateStartTime(records);
                            resetLoadingState();
                        } else if(!adapter.isCloudEmpty()){
                            adapter.setSelectionEnabled(false);
                            resetLoadingState();
                        } else {
                            // Nothing at all from the cloud, so the local device is tried next.
                            loadLocalRecords();
                        }

                        LogUtil.d(logTag, "queryprivateBATCH" + adapter.getPrivateCount());

                        break;
                    case 2:
                        // A failure with no private rows is not reported; the local query runs
                        // instead. Otherwise a toast matching arg1 is shown and the rows stay.
                        if (adapter != null && adapter.isPrivateEmpty()) {
                            loadLocalRecords();
                        } else {
                            resetLoadingState();

                            if (12 == msg.arg1) {
                                toast(com.mm.logic.R.string.mobile_common_bec_common_network_unusual);
                            } else if (4 == msg.arg1) {
                                toast(com.mm.logic.R.string.mobile_common_bec_common_forbidden);
                            } else if (11 == msg.arg1) {
                                toast(com.mm.logic.R.string.mobile_common_bec_common_timeout);
                            } else if (14700 == msg.arg1) { // 媒介不存在
                                toast(com.mm.logic.R.string.mobile_common_bec_no_such_medium_error);

                            } else if (3009 == msg.arg1) {
                                toast(com.mm.logic.R.string.mobile_common_bec_device_offline);

                            } else {

                                toast(com.mm.logic.R.string.play_module_alarm_video_record_query_failed);
                            }
                        }

                        LogUtil.d(logTag, "queryprivateEXCEPT" + adapter.getPrivateCount());

                        break;
                    default:
                        break;
                }
            }
        };
        RecReqParams params = new RecReqParams();

        params.setDeviceSn(deviceSnCode2);
        params.setChannelNum(Integer.valueOf(channelIndex2));
        params.setStartTime(startTime2);
        params.setEndTime(endTime2);
        // Unlike the public request, no record id or type is set here.
        params.setRecordEventType(recordEventType2.getDescription());

        ProviderManager.getRecordProvider().queryPrivateCloudRecords(params, queryHandler);
    }

    /**
     * Queries the device's local records only for DeviceAll with local authority; any other case
     * ends loading and, when no cloud or public rows exist, shows an empty tip.
     */
    private void queryLocalRecords(final long startTime2, final long endTime2, final String deviceSnCode2, final String channelIndex2, RecordInfo.RecordEventType recordEventType2) {
        cancelHandler(queryHandler);
        if (recordEventType == RecordInfo.RecordEventType.DeviceAll && hasLocalRecordAuthority) {

            queryHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    if (!isViewReady() || isCanceled()) {
                        return;
                    }

                    // On refresh only local rows are removed before the new page is added.
                    if (refreshGridView != null && isLoading && adapter != null && !adapter.isLocalEmpty()) {
                        adapter.removeLocalRecords();
                    }

                    boolean startLazyLoading = false;

                    switch (msg.what) {
                        case 1:
                        case 3:
                            List<RecordInfo> records = (List<RecordInfo>) msg.obj;
                            if (records != null && !records.isEmpty()) {
                                // Captured before the rows are added: true when these local rows
                                // are the first rows while the cloud side is empty.
                                startLazyLoading = adapter.isCloudEmpty();
                                adapter.addRecords(records, AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord);

                                gridView.smoothScrollBy(1, 10);
                                gridView.smoothScrollBy(-1, 10);
                                // Local paging continues from one second after the last row's end
                                // time, like private paging.
                                updateStartTime(records);
                            } else {
                                // An empty local page with cloud rows shown ends paging by
                                // disabling selection.
                                if (!adapter.isCloudEmpty()) {
                                    adapter.setSelectionEnabled(false);
                                }
                            }
                            // With neither cloud nor public rows, the no-record tip is set; it
                            // shows only if the adapter's empty view is visible.
                            if (adapter.isCloudEmpty() && adapter.isPublicEmpty()) {
                                adapter.refreshCounts();
                                emptyTipView.setText(com.mm.logic.R.string.play_module_media_play_no_record_here);
                            }
                            LogUtil.d(logTag, "queryLocalBATCH" + adapter.getLocalCount());
                            resetLoadingState();

                            break;
                        case 2:
                            resetLoadingState();
                            // The error tip is set only when no cloud rows are shown; arg1 selects
                            // the text, as in the public handler.
                            if (adapter.isCloudEmpty()) {
                                if (adapter.isPublicEmpty()) {
                                    adapter.refreshCounts();
                                }
                                if (12 == msg.arg1) {
                                    emptyTipView.setText(com.mm.logic.R.string.mobile_common_bec_common_network_unusual);

                                } else if (11 == msg.arg1) {
                                    emptyTipView.setText(com.mm.logic.R.string.mobile_common_bec_common_timeout);

                                } else if (4 == msg.arg1) {
                                    emptyTipView.setText(com.mm.logic.R.string.mobile_common_bec_common_forbidden);

                                } else if (14700 == msg.arg1) {
                                    emptyTipView.setText(com.mm.logic.R.string.mobile_common_bec_no_such_medium_error);

                                } else if (3009 == msg.arg1) {
                                    emptyTipView.setText(com.mm.logic.R.string.mobile_common_bec_device_offline);

                                } else {
                                    emptyTipView.setText(com.mm.logic.R.string.play_module_alarm_video_record_query_failed);

                                    Drawable drawable = getResources().getDrawable(com.mm.logic.R.drawable.cloudstorage_body_picture_bg);
                                    drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
                                    emptyTipView.setCompoundDrawables(null, drawable, null, null);

                                    emptyTipView.setText(com.mm.logic.R.string.play_module_alarm_video_record_query_failed);
                                }
                            }

                            LogUtil.d(logTag, "querylocalEXCEPT" + adapter.getLocalCount());

                            break;
                        default:
                            break;
                    }
                    // After the first local page, with an app type of 1 from the app provider, the
                    // next page is requested at once without a pull-up.
                    if (startLazyLoading && ProviderManager.getAppProvider().getAppType() == 1) {
                        loadMoreRecords(true);
                    }
                }
            };
            RecReqParams params = new RecReqParams();

            params.setDeviceSn(deviceSnCode2);
            params.setChannelNum(Integer.valueOf(channelIndex2));
            params.setStartTime(startTime2);
            params.setEndTime(endTime2);
            params.setRecordEventType(recordEventType2.getDescription());

            ProviderManager.getRecordProvider().queryLocalRecords(params, queryHandler);

            return;
        }

        // Picks the tip: no-authority text when an alarm type lacks both cloud authorities or
        // DeviceAll lacks local authority, otherwise no-record text.
        int tip = com.mm.logic.R.string.play_module_media_play_no_record_here;
        if (recordEventType == RecordInfo.RecordEventType.CloudAlarmMsg || recordEventType == RecordInfo.RecordEventType.CloudHeaderDetect) {
            if (hasVideoRecordAuthority || hasCloudManageAuthority) {

            } else {
                tip = com.mm.logic.R.string.play_module_common_no_authority;
            }

        } else {
            if ((recordEventType == RecordInfo.RecordEventType.DeviceAll && !hasLocalRecordAuthority)) {
                tip = com.mm.logic.R.string.play_module_common_no_authority;
            }
        }

        // The tip is written only when neither cloud nor public rows exist.
        if (adapter.isCloudEmpty() && adapter.isPublicEmpty()) {
            adapter.refreshCounts();

            emptyTipView.setText(tip);

            Drawable drawable = getResources().getDrawable(com.mm.logic.R.drawable.cloudstorage_body_picture_bg);

            drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));

            emptyTipView.setCompoundDrawables(null, drawable, null, null);

            emptyTipView.setText(tip);
        }
        LogUtil.d(logTag, "queryLocalBATCH" + adapter.getLocalCount());
        // Ends loading even though no request was sent, so spinners do not stay up.
        resetLoadingState();
    }

    /**
     * Every terminal path of the query handlers ends here: clears isLoading, stops the pull
     * spinner and hides the dialog.
     */
    protected void resetLoadingState() {
        isLoading = false;
        refreshGridView.onRefreshComplete();
        dismissProgressDialog();
    }

    /**
     * Swaps the grid for the empty layout and back; the adapter calls it through
     * onAllEmptyChanged.
     */
    protected void setEmptyViewVisible(boolean isVisible) {
        dismissProgressDialog();

        if (isVisible) {
            emptyTipView.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(com.mm.logic.R.drawable.cloudstorage_body_picture_bg);
            drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
            emptyTipView.setCompoundDrawables(null, drawable, null, null);

            emptyLayout.setVisibility(View.VISIBLE);
            refreshGridView.setVisibility(View.GONE);

            dismissProgressDialog();
        } else {
            emptyTipView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            refreshGridView.setVisibility(View.VISIBLE);
        }
    }

    private void cancelPendingQueries() {
        cancelHandler(deleteHandler);

        cancelHandler(queryHandler);
    }

    /**
     * Dismisses without state loss, so it can run from onDestroy after state is saved.
     */
    protected void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isVisible()) {
            alertDialog.dismissAllowingStateLoss();
            alertDialog = null;
        }
    }

    protected void cancelHandler(LCBusinessHandler handler) {
        if (handler != null) {
            handler.cancle();
        }
    }

    /**
     * Returns true when the adapter or activity is missing, and callers then abort; in that case
     * it clears any adapter rows and sets the no-record tip.
     */
    protected boolean showUnavailableTip() {
        boolean isReady = adapter != null && getActivity() != null;

        if (!isReady) {
            if (adapter != null) {
                adapter.clear();
            }

            Drawable drawable = getResources().getDrawable(com.mm.logic.R.drawable.cloudstorage_body_picture_bg);
            drawable.setBounds(0, 0, UIUtils.dip2px(getContext(), 150.0F), UIUtils.dip2px(getContext(), 145.0F));
            emptyTipView.setCompoundDrawables(null, drawable, null, null);

            emptyTipView.setText(com.mm.logic.R.string.play_module_media_play_no_record_here);
            emptyTipView.setText(com.mm.logic.R.string.play_module_media_play_no_record_here);
        }

        return !isReady;
    }

    /**
     * Guard used by every handler before touching views or the adapter.
     */
    protected boolean isViewReady() {
        return getActivity() != null && isAdded() && adapter != null;
    }

    /**
     * Creates today's calendar lazily so callers never see null.
     */
    protected Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    /**
     * Compares year, month and day of month with the stored calendar. The +1 on both
     * sides cancels out. The stored calendar must be non-null.
     */
    protected boolean isSameDay(Calendar calendar) {
        Calendar now = this.calendar;
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && now.get(Calendar.MONTH) + 1 == calendar.get(Calendar.MONTH) + 1 && now.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The range runs from 00:00:00.000 to 23:59:59.000 local time, so the final 999 ms are
     * excluded. The argument is cloned and left unchanged.
     */
    protected void setDayRange(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();

        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        startTime = start.getTimeInMillis();
        Calendar end = (Calendar) calendar.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 0);
        endTime = end.getTimeInMillis();
    }

    /**
     * Formats as year/month/day with zero-padded month and day, in the default locale.
     */
    private String formatDate(Calendar c) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return sdf.format(c.getTime());
    }

    /**
     * Clicks go to onClick, which this abstract class leaves to subclasses; grid taps go to
     * itemClickListener.
     */
    private void bindListeners() {

        dateSelectLayout.setClickable(true);
        dateSelectLayout.setOnClickListener(this);

        gridView.setOnItemClickListener(itemClickListener);

        lastDayButton.setOnClickListener(this);
        nextDayButton.setOnClickListener(this);

        dateText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
    }

    private void bindAdapterListener() {
        if (adapter != null) {
            adapter.setOnAdapterDataChangedListener(this);
        }
    }

    /**
     * Missing arguments leave the field defaults: all three authorities true, share and
     * cloud-not-open false, parent index 0.
     */
    protected void readArguments() {
        Bundle args = getArguments();

        if (args == null) {
            return;
        }

        this.channelUuid = args.getString("CHANNEL_UUID");
        this.channelIndex = args.getString("CHANNEL_INDEX");

        this.deviceSn = args.getString("DEVICE_SNCODE");
        this.isShareFrom = args.getBoolean("issharefrom", false);

        this.hasLocalRecordAuthority = args.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        this.hasVideoRecordAuthority = args.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        this.hasCloudManageAuthority = args.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        this.cloudStorageNotOpen = getArguments().getBoolean("cloud_storage_not_open", false);
        this.cloudParentIndex = args.getInt("CLOUD_STORAGE_PARENT_INDEX", 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        saveState(outState);
    }

    /**
     * Writes the same keys readArguments reads.
     */
    protected void saveState(Bundle state) {
        state.putString("DEVICE_SNCODE", this.deviceSn);
        state.putString("CHANNEL_INDEX", this.channelIndex);
        state.putString("CHANNEL_UUID", this.channelUuid);
        state.putBoolean("issharefrom", this.isShareFrom);

        state.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
        state.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        state.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudManageAuthority);
        state.putBoolean("cloud_storage_not_open", cloudStorageNotOpen);
    }

    /**
     * Share needs exactly one selected record; download and delete need at least one plus
     * cloud-manage authority. Two selected: share off, download and delete on with that authority.
     */
    @Override
    public void onSelectedCountChanged(int selectedCount) {
        UIUtils.setEnabledEX(selectedCount == 1, shareLayout);
        UIUtils.setEnabledEX(selectedCount != 0 && hasCloudManageAuthority, downloadLayout, deleteLayout);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
    }

    @Override
    public void onAllSelectedChanged(boolean isAllSelected) {
    }

    /**
     * The adapter reports when it has become empty or non-empty, and the empty layout follows.
     */
    @Override
    public void onAllEmptyChanged(boolean isEmpty) {
        setEmptyViewVisible(isEmpty);
    }

    @Override
    public void onPublicCloudEmptyChanged(boolean isLoadingMore) {
    }

    /**
     * isLoading is also set inside refreshData; here it marks the pull-down before that call.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        this.isLoading = true;
        refreshData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // A pull-up always counts as user-driven, so the "no more" label can be shown.
        loadMoreRecords(true);
    }

    /**
     * Sets startTime to the last record's end plus 1000 ms. The list must be non-empty, since
     * records.get(size - 1) on an empty list throws.
     */
    protected void updateStartTime(List<RecordInfo> records) {
        int size = records.size();
        RecordInfo lastRecord = (RecordInfo) records.get(size - 1);
        this.startTime = ((lastRecord.getEndTime() + 1000L));
    }

    /**
     * Sets endTime to the last record's start minus 1000 ms; a last row starting at 10:00:00.000
     * gives 09:59:59.000. The list must be non-empty.
     */
    protected void updateEndTime(List<RecordInfo> records) {
        int size = records.size();
        RecordInfo lastRecord = (RecordInfo) records.get(size - 1);
        this.endTime = ((lastRecord.getStartTime() - 1000L));
    }

    /**
     * Called with false before a new day or refresh query and with true after a full public page
     * or a failure with rows shown; subclasses decide what it drives.
     */
    protected abstract void setQueryLoading(boolean isLoading);

    /**
     * Opens the calendar picker as a child fragment; the date chosen there goes through
     * updateCalendar and reloads that day.
     */
    protected void showCalendarDialog() {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        RecordCalendarFragment searchFragment = (RecordCalendarFragment) getChildFragmentManager().findFragmentByTag(RecordCalendarFragment.class.getSimpleName());

        // This fragment's own arguments bundle is updated with the current day and settings and
        // then handed to the calendar fragment.
        Bundle args = getArguments();
        args.putSerializable("calendar", getCalendar());
        args.putSerializable("TYPE", recordEventType);
        args.putString("DEVICE_SNCODE", this.deviceSn);
        args.putString("CHANNEL_INDEX", this.channelIndex);
        args.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", hasLocalRecordAuthority);
        args.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", hasVideoRecordAuthority);
        args.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", hasCloudManageAuthority);

        // A new picker is added with animations and a back-stack entry; an existing one found by
        // tag is reused.
        if (searchFragment == null) {
            searchFragment = RecordCalendarFragment.newInstance(args);
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.play_module_popup_window_enter, R.anim.play_module_popup_window_exit).add(R.id.root_layout, searchFragment, RecordCalendarFragment.class.getSimpleName()).addToBackStack(null).commitAllowingStateLoss();

        } else {
            getChildFragmentManager().beginTransaction().show(searchFragment);
        }

        searchFragment.setOnSelectDateListener(new RecordCalendarFragment.OnSelectDateListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                updateCalendar(calendar);
            }
        });
    }

    /**
     * Requests the next page of whichever source is being paged, or shows "no more" when paging
     * has ended. Without a network it only shows a toast.
     */
    private void loadMoreRecords(boolean isPullUpToRefresh) {
        if (!NetWorkHelper.isConnected(getActivity())) {
            toast(com.mm.logic.R.string.mobile_common_bec_common_network_unusual, 0);
            refreshGridView.onRefreshComplete();

            return;
        }

        VideoPlaybackAdapter videoAdapter = adapter;
        // Selection off means paging has ended for the shown rows: the "no more" label is shown on
        // a pull-up, then the default pull label is restored for the next pull.
        if ((videoAdapter != null) && (!videoAdapter.isSelectionEnabled())) {
            if (isPullUpToRefresh) {
                refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.mm.logic.R.string.play_module_record_query_alarm_record_no_more));
            }
            refreshGridView.onRefreshComplete();
            refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.mm.logic.R.string.pull_to_refresh_from_bottom_pull_label));
            return;
        }

        cancelHandler(this.queryHandler);
        // With no cloud rows, public paging continues from the current window while hasMoreData is
        // true.
        if (adapter != null && adapter.isCloudEmpty()) {
            if (!hasMoreData) {
                if (isPullUpToRefresh) {
                    refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.mm.logic.R.string.play_module_record_query_alarm_record_no_more));
                }
                refreshGridView.onRefreshComplete();
                refreshGridView.getLoadingLayoutProxy(false, true).setPullLabel(getString(com.mm.logic.R.string.pull_to_refresh_from_bottom_pull_label));
                return;

            } else {
                setQueryLoading(false);
                queryPublicRecords(startTime, endTime, deviceSn, channelIndex, recordEventType);
            }
        } else if (adapter != null && adapter.isLocalEmpty() && !adapter.isPrivateEmpty()) {
            queryPrivateRecords(startTime, endTime, deviceSn, channelIndex, recordEventType);

        } else if (adapter != null && adapter.isPrivateEmpty() && !adapter.isLocalEmpty()) {
            queryLocalRecords(startTime, endTime, deviceSn, channelIndex, recordEventType);

        }
    }

    @Override
    protected void toast(int resId) {
        toast(resId, 0);
    }

    @Override
    protected void toast(String text) {
        toast(text, 0);
    }

    /**
     * Queues download tasks for the selected records, named after the device alias or, without
     * one, its serial, then leaves edit mode. An empty selection does nothing.
     */
    final void downloadSelectedRecords() {

        selectedRecords = getSelectedRecords();

        if (selectedRecords == null || selectedRecords.size() == 0) {
            return;
        }

        String alias = ProviderManager.getDeviceProvider().getDeviceName(deviceSn);
        String deviceName = TextUtils.isEmpty(alias)? deviceSn : alias;

        ProviderManager.getDownloadProvider().addDownloadTasks(getSelectedRecords(), deviceSn, deviceName);

        showDownloadStartingTip();
    }

    private void showDownloadStartingTip() {
        toast(com.mm.logic.R.string.play_module_download_manager_starting_download);
        setEditMode(false);
    }

    /**
     * Chooses the delete flow: without download tasks a plain confirmation; one selected record
     * with a task asks about that task; several records with any tasks show the conflict dialog.
     */
    protected void confirmDeleteSelected() {
        selectedRecords = getSelectedRecords();

        if (selectedRecords == null || selectedRecords.size() == 0) {
            return;
        }

        List<DownloadTask> users;

        if (selectedRecords.size() == 1) {
            users = ProviderManager.getDownloadProvider().getDownloadTasks(selectedRecords);

            if (users == null || users.size() == 0) {
                showDeleteConfirm(selectedRecords);

            } else {
                DownloadTask task = users.get(0);
                showDeleteDownloadDialog(task);
            }
        } else {
            users = ProviderManager.getDownloadProvider().getDownloadTasks(selectedRecords);

            if (users == null || users.size() == 0) {
                showDeleteConfirm(selectedRecords);
            } else {
                showConflictDialog(selectedRecords);
            }
        }
    }

    /**
     * Confirm deletes the given records by id list; cancel only closes the dialog.
     */
    private void showConflictDialog(final List<RecordInfo> recordInfos) {
        dismissAlertDialog();

        alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(com.mm.logic.R.string.common_msg_title)
                .setMessage(getResources().getString(com.mm.logic.R.string.play_module_delete_all_conflict))
                .setCancelButton(com.mm.logic.R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean fromUser) {
                    }
                }).setConfirmButton(com.mm.logic.R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean fromUser) {
                        deleteRecords(recordInfos);
                    }
                }).create();
        alertDialog.show(getFragmentManager(), null);
    }

    /**
     * Confirm deletes the whole day by time range when every row is selected and more than one
     * record is chosen, otherwise deletes the given records.
     */
    protected void showDeleteConfirm(final ArrayList<RecordInfo> recordInfos) {
        dismissAlertDialog();

        alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(com.mm.logic.R.string.play_module_alarm_video_records_delete_tip)
                .setConfirmButton(com.mm.logic.R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean fromUser) {

                        if ((adapter != null) && (adapter.isAllSelected()) && (recordInfos.size() != 1)) {
                            deletePublicRecords();
                        } else {
                            deleteRecords(recordInfos);
                        }
                    }
                })
                .setCancelButton(com.mm.logic.R.string.mobile_common_cancel, null)
                .create();

        alertDialog.show(getFragmentManager(), null);
    }

    /**
     * Asks about a record that has a download task. Confirm deletes all selected records; cancel
     * deletes the others and, with only that one selected, deletes nothing.
     */
    private void showDeleteDownloadDialog(final DownloadTask task) {

        dismissAlertDialog();

        alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(task.getmFileName())
                .setMessage(getResources().getString(com.mm.logic.R.string.play_module_alarm_video_record_delete_msg))
                .setCancelButton(com.mm.logic.R.string.mobile_common_cancel, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean fromUser) {

                        List<RecordInfo> records = removeTaskRecord(task, selectedRecords);

                        if (records.size() >= 1) {
                            deleteRecords(records);
                        }
                    }
                }).setConfirmButton(com.mm.logic.R.string.mobile_common_title_del, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean isChecked) {
                        deleteRecords(selectedRecords);
                    }
                }).create();
        alertDialog.show(getFragmentManager(), null);
    }

    /**
     * Removes the last record whose id equals the task's record id from the given list itself, and
     * returns that same list.
     */
    private List<RecordInfo> removeTaskRecord(DownloadTask task, List<RecordInfo> records) {
        RecordInfo removeRecord = new RecordInfo();
        for (RecordInfo record : records) {
            if (task.getmRecordId() == record.getId()) {
                removeRecord = record;
            }
        }
        records.remove(removeRecord);
        return records;
    }

    /**
     * Deletes every cloud record of the event type for the whole current day, bounded by
     * getDayStartMillis and getDayEndMillis.
     */
    @SuppressLint("HandlerLeak")
    private void deletePublicRecords() {
        cancelHandler(deleteHandler);

        deleteHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isViewReady() || isCanceled()) {
                    return;
                }

                dismissProgressDialog();
                if (msg.what == 1) {
                    boolean isDeleted = (Boolean) msg.obj;

                    if (isDeleted) {
                        // A clone is broadcast, so later changes to calendar do not affect the
                        // event.
                        SendBroadcastActionUtil.sendRemovePublicRecordAction((Calendar) calendar.clone());
                        toast(getResources().getString(com.mm.logic.R.string.play_module_delete_success));
                    } else {
                        toast(com.mm.logic.R.string.play_module_delete_failed);

                    }
                } else {
                    // Failures show the tip UniBusinessErrorTip maps from the error code in arg1.
                    String tip = UniBusinessErrorTip.getErrorTip(msg.arg1, getActivity(), new int[0]);
                    toast(tip);
                }
            }
        };
        showProgressDialog(com.mm.logic.R.layout.common_progressdialog_layout);
        ProviderManager.getRecordProvider().deleteCloudRecordsByTime(deviceSn, channelIndex, recordEventType, getDayStartMillis(), getDayEndMillis(), deleteHandler);
    }

    /**
     * Midnight of the current day, the same bound setDayRange uses for startTime.
     */
    private long getDayStartMillis() {
        Calendar calendar = (Calendar) getCalendar().clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 23:59:59.000 of the current day, the same bound setDayRange uses for endTime.
     */
    private long getDayEndMillis() {
        Calendar calendar = (Calendar) getCalendar().clone();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Sends the records to the provider for deletion, cancelling any earlier delete so only the
     * latest result is shown.
     */
    private void deleteRecords(List<RecordInfo> records) {
        List<Long> ids = new ArrayList<>();
        for (RecordInfo info : records) {
            ids.add(info.getId());
        }

        cancelHandler(deleteHandler);
        deleteHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!isViewReady() || isCanceled()) {
                    return;
                }
                // Clears loading state and the dialog before the result toast.
                resetLoadingState();
                if (msg.what == 1) {
                    boolean isDeleted = (Boolean) msg.obj;
                    if (isDeleted) {
                        LogUtil.d(logTag, "deleteCloudRecordBatchisDeleted");

                        toast(getResources().getString(com.mm.logic.R.string.play_module_delete_success));

                        SendBroadcastActionUtil.sendRemovePublicRecordAction(calendar);

                    } else {
                        toast(com.mm.logic.R.string.play_module_delete_failed);
                    }
                } else {
                    String tip = UniBusinessErrorTip.getErrorTip(msg.arg1, getActivity(), new int[0]);
                    toast(tip);
                }
            }
        };
        showProgressDialog(com.mm.logic.R.layout.common_progressdialog_layout);
        ProviderManager.getRecordProvider().deleteCloudRecords(records, deviceSn, channelIndex, recordEventType, deleteHandler);
    }

    /**
     * Returns a new list each call, empty when nothing is selected or there is no adapter, never
     * null.
     */
    protected ArrayList<RecordInfo> getSelectedRecords() {
        ArrayList<RecordInfo> results = new ArrayList<>();

        if ((adapter != null) && (adapter.hasSelection())) {
            results.addAll(adapter.getSelectedRecords());
        }

        return results;
    }

    public abstract VideoPlaybackAdapter createAdapter();

    protected boolean isEditMode() {
        return (adapter != null) && (adapter.isEditMode());
    }

    protected void setEditMode(boolean isEditMode) {
        if (adapter != null) {
            adapter.setEditMode(isEditMode);
        }
    }

    /**
     * Reloads the current day with the progress dialog whenever a RemoveCloudRecordCacheEvent is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveCloudRecordCache(RemoveCloudRecordCacheEvent removeCloudRecordCacheEvent) {
        refreshData(false);
    }

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Parent index 0 or 1 finishes the host activity; 2 asks PushEventsTabActivity to correct its
     * channel index; any other value does nothing.
     */
    public void handleBackPress() {
        if (cloudParentIndex == 0) {
            getActivity().finish();
        } else if (cloudParentIndex == 1) {
            getActivity().finish();
        } else if (cloudParentIndex == 2) {
            if (getActivity() instanceof PushEventsTabActivity) {
                ((PushEventsTabActivity) getActivity()).correctChannelIndex();
            }
        }
    }

    /**
     * Back is handled here, yet false is returned for every key, so the caller sees the event as
     * not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
    return false;
    }
}

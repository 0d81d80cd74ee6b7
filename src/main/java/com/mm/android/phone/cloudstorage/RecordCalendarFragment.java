/*
 * Shows a month calendar that marks the days on which a device channel has recordings, and reports
 * a tapped day to a listener. Each month it shows, whether the first one or one reached with the
 * previous/next buttons, starts a search. That search runs up to three asynchronous mask queries
 * (public cloud, private cloud, local), chosen by event type and the authority flags from the
 * arguments. A shared AtomicInteger counts the sources still owed; each finished source calls
 * onSearchFinished, and at zero the masks are merged with OR into one per-day array for the
 * adapter. Replies for a month no longer shown are dropped, and month changes are refused while a
 * search runs.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.base.adapter.AlarmRecordMaskCalendarAdapter;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordCalendarFragment extends BaseFragment implements View.OnClickListener, AlarmRecordMaskCalendarAdapter.OnClickDateListener {
    public static final String TAG = "RecordCalendarFragment";

    /**
     * The arguments must carry the keys read by loadArguments, plus an optional "calendar" that
     * sets the initial month.
     */
    public static RecordCalendarFragment newInstance(Bundle args) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static interface OnSelectDateListener {
        void onDateSelected(Calendar calendar);
    }

    public void setOnSelectDateListener(OnSelectDateListener li) {
        this.dateListener = li;
    }

    @Override
    public boolean onBackPressed() {
        // Pops this calendar off the back stack when one exists, then leaves the final answer to
        // the base class.
        int entryCount = getFragmentManager().getBackStackEntryCount();
        if (entryCount > 0) {
            getFragmentManager().popBackStack();
        }
        return super.onBackPressed();
    }

    private RecordInfo.RecordEventType eventType;
    private String deviceSnCode;
    private String channelIndex;

    /**
     * Any authority key that is missing defaults to true, so a caller that passes no flags gets
     * every query it asks for.
     */
    private void loadArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        eventType = (RecordInfo.RecordEventType) args.getSerializable("TYPE");
        channelIndex = args.getString("CHANNEL_INDEX");
        deviceSnCode = args.getString("DEVICE_SNCODE");
        localVideoAuthority = args.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        videoAuthority = args.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        cloudManageAuthority = args.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys that loadArguments reads, but loadArguments reads only
        // getArguments(), never the saved state.
        outState.putSerializable("TYPE", eventType);
        outState.putString("DEVICE_SNCODE", deviceSnCode);
        outState.putString("CHANNEL_INDEX", channelIndex);
        outState.putBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", localVideoAuthority);
        outState.putBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", videoAuthority);
        outState.putBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", cloudManageAuthority);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadArguments();

        // A view inflated earlier is returned again unchanged, so bindViews and the lookups run
        // once for each fragment instance.
        if (rootView == null && getActivity() != null) {
            rootView = inflater.inflate(R.layout.play_module_view_calendar_recorder, container, false);
            bindViews(rootView);

            rootView.findViewById(R.id.btn_bg).setVisibility(View.VISIBLE);

            dateGrid = (GridView) rootView.findViewById(R.id.grid_date);
            loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading_layout);
        }
        return rootView;
    }

    private void bindViews(View root) {
        backButton = (ImageView) root.findViewById(R.id.title_back);
        titleView = (TextView) root.findViewById(com.mm.android.playmodule.R.id.title_center);
        lastMonthButton = (ImageView) root.findViewById(R.id.iv_last_month);
        nextMonthButton = (ImageView) root.findViewById(R.id.iv_next_month);

        root.findViewById(R.id.btn_bg).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning true consumes every touch on the root, so taps do not fall through to views
        // beneath this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // A null calendar is passed straight to the adapter; only a non-null one triggers the
        // first search below.
        Calendar calendar = (Calendar) (getArguments() == null ? null : getArguments().getSerializable("calendar"));

        calendarAdapter = new AlarmRecordMaskCalendarAdapter(getActivity(), calendar);
        // The title stays disabled until a search starts.
        titleView.setEnabled(false);
        titleView.setText(formatTitle(calendarAdapter.getCalendar2()));

        bindListeners();

        if (calendar != null) {
            showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        }

        dateGrid.setAdapter(calendarAdapter);
    }

    // month start from 0
    private void showDate(int year, int month, int day) {
        calendarAdapter.setDate(year, month, day);
        if (nextMonthButton != null) {
            nextMonthButton.setEnabled(TimeUtils.isCurrentMonthOrBefore(calendarAdapter.getCalendar2()));
        }
        titleView.setText(formatTitle(calendarAdapter.getCalendar2()));
        startSearch();
    }

    private void resetMasks() {
        // Clears the masks before each search so a source that never reports leaves no stale days
        // from the previous month.
        mergedMask = null;
        publicCloudMask = null;
        privateCloudMask = null;
        localMask = null;
    }

    private void startSearch() {
        // Tag 1 marks a search in progress; shiftMonth refuses to change month while it is set.
        loadingLayout.setTag(1);
        showProgressDialog(com.mm.logic.R.layout.common_progressdialog_layout);

        resetMasks();
        titleView.setEnabled(true);

        // one slot each for public cloud, private cloud and local queries
        int searchCount = 3;
        // The counter is always set to 3, and each branch that skips a source counts it down at
        // once. Example: CloudAlarmMsg with authority gives 3 → 2 in the else branch,
        // onSearchFinished makes it 1, and the public reply makes it 0.
        pendingQueries.set(searchCount);
        if (eventType == RecordInfo.RecordEventType.CloudAlarmMsg
                || eventType == RecordInfo.RecordEventType.CloudHeaderDetect) {
            // Public cloud is queried only for the two cloud event types, and only with video or
            // cloud-manage authority.
            if (videoAuthority || cloudManageAuthority) {
                queryPublicCloudMask(deviceSnCode, channelIndex);
            } else {
                pendingQueries.decrementAndGet();
            }
        } else {
            pendingQueries.decrementAndGet();
        }
        // Private and local are queried only for DeviceAll with local-video authority; each of
        // their callbacks counts down once.
        if (eventType == RecordInfo.RecordEventType.DeviceAll && localVideoAuthority) {
            queryPrivateCloudMask(deviceSnCode, channelIndex);
            queryLocalMask(deviceSnCode, channelIndex);
        } else {
            // Skips the two local-side slots: one is decremented here and one inside
            // onSearchFinished. Example: a type with no public query goes 3 → 2 → 1 → 0 and
            // finishes at once with all masks null.
            pendingQueries.decrementAndGet();
            onSearchFinished();
        }
    }

    private void onSearchFinished() {
        // Every caller counts down here; the merge and UI update run only for the call that brings
        // the counter to zero.
        if (pendingQueries.decrementAndGet() > 0) {
            return;
        }
        LogHelper.d(TAG, "searchCountsDown: isAdded ==" + isAdded() + " isVisible ==" + isVisible(), null);
        mergeMasks(publicCloudMask, privateCloudMask, localMask);
        if (calendarAdapter != null) {
            calendarAdapter.setDaySelections(mergedMask);
            // With no marked day, the toast tells a missing authority apart from a month that has
            // no recordings; toast shows nothing unless the fragment is added and visible.
            if (!calendarAdapter.hasSelectedDay()) {
                if ((eventType == RecordInfo.RecordEventType.CloudAlarmMsg
                        || eventType == RecordInfo.RecordEventType.CloudHeaderDetect)
                        && !(videoAuthority || cloudManageAuthority)) {
                    toast(com.mm.logic.R.string.play_module_common_no_authority);
                } else if (eventType == RecordInfo.RecordEventType.DeviceAll
                        && !localVideoAuthority) {
                    toast(com.mm.logic.R.string.play_module_common_no_authority);
                } else {
                    toast(com.mm.logic.R.string.play_module_media_play_no_record_here);
                }
            }
        }
        titleView.setEnabled(true);
        // Clearing the tag lets month changes through again.
        loadingLayout.setTag(0);
        dismissProgressDialog();
    }

    private void queryPublicCloudMask(String deviceSnCode, String channelIndex) {
        int year = calendarAdapter.getCalendar2().get(Calendar.YEAR);
        // Calendar months start at 0, while the provider gets months from 1, so March (MONTH 2) is
        // requested as 3.
        int month = calendarAdapter.getCalendar2().get(Calendar.MONTH) + 1;
        LogUtil.d(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex
                + ", year:" + year + ", month:" + month);

        ProviderManager.getRecordProvider().getPublicCloudRecordMask(deviceSnCode, channelIndex, year, month, eventType, new QueryRecordHandler(deviceSnCode, channelIndex, year, month, getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                // A reply that arrives after the fragment has left its activity is dropped without
                // counting down.
                if (RecordCalendarFragment.this.getActivity() == null) {
                    LogUtil.w(TAG, "getRecordPublicCloudMask Activity detached");
                    return;
                }

                int year2 = calendarAdapter.getCalendar2().get(Calendar.YEAR);
                int month2 = calendarAdapter.getCalendar2().get(Calendar.MONTH) + 1;
                LogUtil.d(TAG, "getRecordPublicCloudMask year:" + year
                        + ",old month:" + month + ", new year:" + year2 + ", new month:" + month2);

                // If the user has moved to another month meanwhile, the reply is stale: it is
                // ignored and does not touch the new search's counter.
                if (!(year == year2 && month == month2)) {
                    return;
                }

                // A failed query still counts down, and its mask stays null, so it adds no days to
                // the merge.
                if (msg.what == 1) {
                    boolean[] marks = (boolean[]) msg.obj;
                    LogUtil.d(TAG, "getRecordPublicCloudMask get mark: " + (marks == null ? null : Arrays.toString(marks)));
                    publicCloudMask = marks;
                } else {
                    LogUtil.d(TAG, "getRecordPublicCloudMask: msg.arg1:" + msg.arg1);
                }

                onSearchFinished();
            }
        });
    }

    private void queryPrivateCloudMask(String deviceSnCode, String channelIndex) {
        // With private cloud disabled by function control, this source is counted as done at once
        // with no mask.
        if (ProviderManager.getFuncControlProvider().isPrivateCloudDisabled()) {
            onSearchFinished();
            return;
        }
        // Year and month are captured when the request is made, so the callback can compare them
        // with the month shown when the reply arrives.
        final int year = calendarAdapter.getCalendar2().get(Calendar.YEAR);
        final int month = calendarAdapter.getCalendar2().get(Calendar.MONTH) + 1;
        LogUtil.d(TAG, "deviceSnCode:" + deviceSnCode + ", year:" + year + ", month:" + month);
        ProviderManager.getRecordProvider().getPrivateCloudRecordMask(deviceSnCode, year, month, new QueryRecordHandler(deviceSnCode, channelIndex, year, month, getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                if (RecordCalendarFragment.this.getActivity() == null) {
                    LogUtil.w(TAG, "queryPrivateCloudMask Activity detached");
                    return;
                }

                int year2 = calendarAdapter.getCalendar2().get(Calendar.YEAR);
                int month2 = calendarAdapter.getCalendar2().get(Calendar.MONTH) + 1;
                LogUtil.d(TAG, "getRecordPrivateCloudMask old year:" + year
                        + ",old month:" + month + ", new year:" + year2 + ", new month:" + month2);

                if (!(year == year2 && month == month2)) {
                    return;
                }

                // On success, obj is a per-day boolean array for the requested month.
                if (msg.what == 1) {
                    boolean[] marks = (boolean[]) msg.obj;
                    LogUtil.d(TAG, "getRecordPrivateCloudMask clound get mark: " + (marks == null ? null : Arrays.toString(marks)));
                    privateCloudMask = marks;
                } else {
                    LogUtil.d(TAG, "getRecordPrivateCloudMask: msg.arg1:" + msg.arg1);
                }

                onSearchFinished();
            }
        });
    }

    private void queryLocalMask(String deviceSnCode, String channelIndex) {
        // Month is converted to 1-based, as for the other two sources.
        final int year = calendarAdapter.getCalendar2().get(Calendar.YEAR);
        final int month = calendarAdapter.getCalendar2().get(Calendar.MONTH) + 1;
        LogUtil.d(TAG, "deviceSnCode:" + deviceSnCode + "channelIndex:" + channelIndex
                + ", year:" + year + ", month:" + month);

        ProviderManager.getRecordProvider().getLocalRecordMask(deviceSnCode, channelIndex, year, month, new QueryRecordHandler(deviceSnCode, channelIndex, year, month, getActivity()) {
            @Override
            public void handleBusiness(Message msg) {
                if (RecordCalendarFragment.this.getActivity() == null) {
                    LogUtil.w(TAG, "getRecordLocalMask Activity detached");
                    return;
                }

                int year2 = calendarAdapter.getCalendar2().get(Calendar.YEAR);
                int month2 = calendarAdapter.getCalendar2().get(Calendar.MONTH) + 1;
                LogUtil.d(TAG, "getRecordLocalMask old year:" + year
                        + ",old month:" + month + ", new year:" + year2 + ", new month:" + month2);

                // A stale reply for an earlier month is ignored, as in the other two queries.
                if (!(year == year2 && month == month2)) {
                    return;
                }

                if (msg.what == 1) {
                    boolean[] marks = (boolean[]) msg.obj;
                    LogUtil.d(TAG, "getRecordLocalMask get mark: " + (marks == null ? null : Arrays.toString(marks)));
                    localMask = marks;
                } else {
                    LogUtil.d(TAG, "getRecordLocalMask: msg.arg1:" + msg.arg1);
                }

                onSearchFinished();
            }
        });
    }

    private void bindListeners() {
        calendarAdapter.setOnClickDateListener(this);

        backButton.setOnClickListener(this);
        lastMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    @Override
    public void onDateClick(int position) {
        Object obj = calendarAdapter.getItem(position);
        if (obj != null) {
            CalendarAdapterItemBean day = (CalendarAdapterItemBean) obj;
            Calendar calendar = day.getCalendar();
            if (calendar == null) {
                return;
            }
            if (calendarAdapter.isInCurrentMonth(calendar)) {
                int entryCount = getFragmentManager().getBackStackEntryCount();
                if (entryCount > 0) {
                    getFragmentManager().popBackStack();
                }
                if (dateListener != null) {
                    dateListener.onDateSelected(calendar);
                }
            }
        }
    }

    private StringBuffer formatTitle(Calendar calendar) {
        // Builds an unpadded year/month title with a 1-based month; MONTH 0 renders as year/1.
        StringBuffer sb = new StringBuffer();
        sb.append(calendar.get(Calendar.YEAR)).append("/").append(calendar.get(Calendar.MONTH) + 1);
        return sb;
    }

    /**
     * The merged array is as long as the longest non-null mask, so every loop index stays in
     * range. Example: public has 30 entries with day 3 true, and local has 31 with day 10 true;
     * the result has 31 entries with days 3 and 10 marked.
     */
    private void mergeMasks(boolean[] publicCloudMask, boolean[] privateCloudMask, boolean[] localMask) {
        LogUtil.d(TAG, "getRecordPublicCloudMasks clound get mark: " + (publicCloudMask == null ? null : Arrays.toString(publicCloudMask)));
        LogUtil.d(TAG, "getRecordPrivateCloudMasks clound get mark: " + (privateCloudMask == null ? null : Arrays.toString(privateCloudMask)));
        LogUtil.d(TAG, "getRecordlocalMarks clound get mark: " + (localMask == null ? null : Arrays.toString(localMask)));
        int maskLen = ((publicCloudMask == null) ? 0 : publicCloudMask.length);
        int maskLen2 = ((privateCloudMask == null) ? 0 : privateCloudMask.length);
        int maskLen3 = ((localMask == null) ? 0 : localMask.length);
        int monthDays = Math.max(maskLen, Math.max(maskLen2, maskLen3));

        // When no source returned a mask, mergedMask stays null; the adapter then gets null and no
        // day is marked.
        if (monthDays == 0) {
            mergedMask = null;
            return;
        }

        if (mergedMask != null) {
            mergedMask = null;
        }

        mergedMask = new boolean[monthDays];
        // a day is marked if any of the sources has a record on it

        if (publicCloudMask != null) {
            // Public cloud entries are copied as they are, and the later sources can only turn a
            // false day true.
            for (int i = 0; i < publicCloudMask.length; i++) {
                mergedMask[i] = publicCloudMask[i];
            }
        }
        if (privateCloudMask != null) {
            for (int i = 0; i < privateCloudMask.length; i++) {
                if (mergedMask[i] == false && privateCloudMask[i] == true) {
                    mergedMask[i] = privateCloudMask[i];
                }
            }
        }
        if (localMask != null) {
            for (int i = 0; i < localMask.length; i++) {
                if (!mergedMask[i] && localMask[i]) {
                    mergedMask[i] = localMask[i];
                }
            }
        }

    }

    @Override
    protected void toast(int id) {
        if (isAdded() && isVisible()) {
            super.toast(id);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the title back arrow and the background view close the calendar by popping the back
        // stack.
        if (id == R.id.title_back || id == R.id.btn_bg) {
            int cnt = getFragmentManager().getBackStackEntryCount();
            LogUtil.d("alarmrecord_.fragment", "backStackEntryCount = " + cnt);
            if (cnt > 0) {
                getFragmentManager().popBackStack();
            }
        } else if (id == R.id.iv_last_month) {
            shiftMonth(-1);
        } else if (id == R.id.iv_next_month) {
            shiftMonth(1);
        } else if (id == com.mm.android.playmodule.R.id.title_center) {
        }
    }

    private void shiftMonth(int months) {
        // Month changes are refused when the fragment is not shown, while a search runs (tag 1),
        // or on a fast double click.
        if (!isAdded() || !isVisible() || getActivity() == null) {
            return;
        }

        if (loadingLayout.getTag() != null && (Integer) loadingLayout.getTag() == 1) {
            return;
        }

        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        if (calendarAdapter != null) {
            // The clone keeps the adapter's calendar unchanged; Calendar.add rolls the year over,
            // so MONTH 11 plus 1 becomes MONTH 0 of the next year, and the day is reset to 1.
            Calendar c = (Calendar) calendarAdapter.getCalendar2().clone();
            c.add(Calendar.MONTH, months);
            showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
        }
    }

    private boolean[] mergedMask = null;


    private boolean[] publicCloudMask = null;


    private boolean[] privateCloudMask = null;

    private boolean[] localMask = null;


    /**
     * Counts the mask sources still owed in the current search; it is reset to 3 by each
     * startSearch and read on the callback thread.
     */
    private final AtomicInteger pendingQueries = new AtomicInteger(0);

    /**
     * The three flags default to true and are overwritten from the arguments; they decide which
     * sources are queried and which toast appears when no day is marked.
     */
    private boolean localVideoAuthority = true;


    private boolean videoAuthority = true;


    private boolean cloudManageAuthority = true;

    // widgets
    //
    private GridView dateGrid;

    private LinearLayout loadingLayout;

    private AlarmRecordMaskCalendarAdapter calendarAdapter;
    private ImageView lastMonthButton;
    private ImageView nextMonthButton;
    private ImageView backButton;
    private TextView titleView;

    private OnSelectDateListener dateListener;

    private View rootView;

    /**
     * Static, so the base class holds no fragment reference itself; the anonymous subclasses made
     * in the query methods do. It stores the request's serial, channel, year and month for the
     * callback.
     */
    private static abstract class QueryRecordHandler extends LCBusinessHandler {

        protected final String deviceSnCode;
        protected final String channelIndex;
        protected final int year;
        protected final int month;

        public QueryRecordHandler(String deviceSnCode, String channelIndex, int year, int month, Context activity) {
            super(activity);
            this.deviceSnCode = deviceSnCode;
            this.channelIndex = channelIndex;
            this.year = year;
            this.month = month;
        }
    }
}

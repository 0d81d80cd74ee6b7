/*
 * Lists the door open records of one device for one calendar day, paged by a cursor and a request
 * size. newInstance puts the date and device in the arguments. initData splits the date into year,
 * month and day and sends the first query, and the pull handlers re-query through the presenter.
 * Replies return through showRecordPage, appendRecordPage and showTotalCount, which fill records,
 * pass it to the adapter and keep the returned cursor in nextCursor.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AccessControlOpenRecordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AccessControlOpenRecordPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.AccessRecordListAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AccessControlOpenRecordFragment<T extends AccessControlOpenRecordConstract.Presenter> extends BaseMvpFragment<T> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, AccessControlOpenRecordConstract.View {
    private PullToRefreshListView listView;
    private AccessRecordListAdapter adapter;
    private List<AccessControlOpenRecord> records;

    private int year;
    private int month;
    private int day;

    /**
     * Cursor from the last showRecordPage; 0 means start, and pull-up sends it back.
     */
    private long nextCursor;
    /**
     * Rows added per request: reloads and pull-ups ask for the current count plus this.
     */
    private final int pageSize = 10;
    private View emptyView;
    private TextView errorText;
    private Device device;


    /**
     * Sets the arguments that initData reads back; it relies on both keys being present.
     */
    public static AccessControlOpenRecordFragment newInstance(Date mSelDate, Device device) {
        AccessControlOpenRecordFragment fragment = new AccessControlOpenRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("open_record_time", mSelDate);
        args.putSerializable("open_record_device", device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_module_access_open_record, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.refresh_layout);
        listView.setOnRefreshListener(this);

        emptyView = (View) view.findViewById(R.id.null_message_lv);
        errorText = (TextView) view.findViewById(R.id.error_tip_tv);
        initListView();
        // Only pull-down works at first; the first non-empty page enables both directions.
        setRefreshMode();
    }

    private void initListView() {
        ListView lv = listView.getRefreshableView();
        lv.setOnItemLongClickListener(this);
        // Cache color 0 is transparent, so the list background shows while scrolling.
        lv.setCacheColorHint(0);
        adapter = new AccessRecordListAdapter(records, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) (new AccessControlOpenRecordPresenter<>(this));
    }

    @Override
    protected void initData() {
        this.device = (Device) getArguments().getSerializable("open_record_device");
        Date mSelDate = (Date) getArguments().getSerializable("open_record_time");
        records = new ArrayList<>();

        LogUtil.d("AccessControlOpenRecordFragment", "initData beginDate:" + mSelDate);
        if (mSelDate != null) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mSelDate);
            year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added: a date in March gives 2, stored as 3.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            LogUtil.d("AccessControlOpenRecordFragment", "initData mYear:" + year + "--mMonth:" + month + "--mDay:" + day);

            // Start and end are the same day, so the query covers only that day, from cursor 0
            // with one page of 10.
            mPresenter.queryOpenRecords(device, 0, year, month, day, year, month, day, pageSize);
            refreshWithDelay();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on resume and whenever the fragment is shown again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }

    }


    protected void setRefreshMode() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onBeforeRefresh();
        reloadRecords();
    }

    protected void reloadRecords() {
        // If the fragment is detached or not visible, the spinner ends and no query is sent.
        if (getActivity() == null || !isVisible()) {
            finishRefresh();
            return;
        }
        nextCursor = 0;
        // Restarts at cursor 0 but asks for all shown rows plus a page: with 20 rows shown the
        // request size is 30.
        mPresenter.queryOpenRecords(device, nextCursor, year, month, day, year, month, day, records.size() + pageSize);
    }

    private void refreshWithDelay() {
        // Any running refresh ends before the delayed one starts; each call makes a new Handler on
        // the calling thread's Looper.
        finishRefresh();
        if (listView == null) {
            return;
        }
        // show the refreshing state shortly after the list is set up
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Mode is narrowed to pull-from-start so setRefreshing shows the top indicator,
                // then widened to both directions.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setRefreshing(true);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }, 200);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        LogUtil.d("AccessControlOpenRecordFragment", "pullUpRefresh is enter");
        onBeforeRefresh();
        // Continues from the saved cursor with the same current-count-plus-page size.
        mPresenter.queryOpenRecords(device, nextCursor, year, month, day, year, month, day, records.size() + pageSize);
    }


    private void finishRefresh() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void showRecordPage(List<AccessControlOpenRecord> doorRecords, long cursor) {

        // The cursor is stored before the empty checks, so an empty page still updates it.
        nextCursor = cursor;
        finishRefresh();
        if (doorRecords != null) {
            if (doorRecords.size() > 0) {
                toggleEmptyView(true);
                // A page replaces the whole list, matching reloads that request every shown row
                // again.
                records.clear();
                records.addAll(doorRecords);
                adapter.setRecords(records);
                // Pull-up is allowed only once some rows exist.
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                records.clear();
                adapter.setRecords(records);
                toggleEmptyView(false);
            }
        } else {

            // Null shows the empty view but keeps the old rows.
            toggleEmptyView(false);

        }
    }

    @Override
    public void appendRecordPage(List<AccessControlOpenRecord> doorRecords, long cursor) {
        finishRefresh();
        if (doorRecords != null) {
            // Rows are added to the current list; null only ends the spinner.
            records.addAll(doorRecords);
            adapter.setRecords(records);
        }
    }


    @Override
    public void showTotalCount(int totalCount) {
        // The empty view is shown whatever count arrives.
        toggleEmptyView(false);
    }

    public void toggleEmptyView(boolean hasData) {
        if (hasData) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // When a cursor has been received, it goes to the presenter's loadOpenRecords as the view
        // is torn down.
        if (mPresenter != null && nextCursor > 0) {
            mPresenter.loadOpenRecords(nextCursor);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning false leaves long presses unconsumed.
        return false;
    }

    /**
     * Hook run before each pull refresh; it is empty here so subclasses can override it.
     */
    protected void onBeforeRefresh() {
    }

}

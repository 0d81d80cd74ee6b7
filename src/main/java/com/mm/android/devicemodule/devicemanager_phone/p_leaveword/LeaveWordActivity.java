/*
 * Shows a device's leave-word messages as a grid, with LeaveWordPresenter supplying the data. Each
 * row starts with a narrow first-column cell, followed by image cells. The presenter is built from
 * the launching intent and then asked to load. Its results come back through showLeaveWordInfos,
 * showLoadMoreResult or showLoadFailed, which copy them into the list that the adapter, the span
 * lookup and the divider decoration share. Pull-to-refresh and load-more call back into the
 * presenter, and tapping a cell opens the player. A leave_word_img_update event, which
 * LeaveWordDownloadTask posts when its downloads end, redraws the grid.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.LeaveWordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LeaveWordPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.LeaveWordAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.GridDividerItemDecoration;
import com.mm.android.devicemodule.devicemanager_phone.widget.RecyclViewWrap;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 留言板列表
 */
public class LeaveWordActivity<T extends LeaveWordConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,
        LeaveWordConstract.View, OnLoadMoreListener, OnRefreshListener {
    private final String tag = LeaveWordActivity.class.getSimpleName();
    private RecyclViewWrap recyclerView;
    private LeaveWordAdapter adapter;
    /**
     * One list instance is shared by the adapter, the span lookup and the divider decoration, so
     * new results are copied into it rather than replacing it.
     */
    private ArrayList<LeaveWordInfo> leaveWordInfos = new ArrayList<>();
    private int firstColumnWidth;
    private int itemWidth;
    private int itemHeight;
    private View noDeviceTip;
    private TextView deviceTipText;
    /**
     * Holds the time value reported with the latest results. It is reset to zero on
     * pull-to-refresh and passed back to the presenter on load-more and on destroy.
     */
    private long lastLeaveTime;
    private int columnCount = 3;
    private SmartRefreshLayout refreshLayout;
    private View noDeviceTipView;

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Any other event code is ignored; this one only redraws the cells and does not reload
        // from the presenter.
        if ("leave_word_img_update".equals(event.getCode())) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_leave_word);
    }

    @Override
    protected void initView() {
        setupTitleBar();
        setupRefreshLayout();
        recyclerView = findViewById(R.id.rv_list);
        noDeviceTip = findViewById(R.id.no_device_tip);
        deviceTipText = findViewById(R.id.device_tip_tv);
        noDeviceTipView = findViewById(R.id.no_device_tip);
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast: the presenter is always a LeaveWordPresenter, whatever T is
        // declared as, and it reads its query parameters from the launching intent.
        mPresenter = (T) new LeaveWordPresenter<>(this);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        Display display = this.getWindowManager().getDefaultDisplay();
        firstColumnWidth = UIUtils.dip2px(getApplicationContext(), 68);
        // Tablet mode widens the grid from 3 to 7 columns, with the first column counted in that
        // number.
        if (ProviderManager.getAppProvider().isTabletMode()) {
            columnCount = 7;
        }
        // The space left after the first column and one 7dp gap per image cell is split among the
        // columnCount - 1 image cells. Example: on a 1080px display where dip2px gives 204 for
        // 68dp and 21 for 7dp, with 3 columns, (1080 - 2*21 - 204) / 2 = 417, and itemHeight = 417
        // * 3 / 4 = 312.
        itemWidth = (display.getWidth() - (columnCount - 1) * UIUtils.dip2px(getApplicationContext(), 7) - firstColumnWidth) / (columnCount - 1);
        itemHeight = itemWidth * 3 / 4;
        adapter = new LeaveWordAdapter(getApplicationContext(), leaveWordInfos, firstColumnWidth, itemWidth, itemHeight);
        // The span count is measured in pixels. One row is the first-column width plus columnCount
        // - 1 item widths, which is 204 + 2*417 = 1038 in the example above. Each span size below
        // is therefore a width, and a first-column cell followed by its image cells fills exactly
        // one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), firstColumnWidth + itemWidth * (columnCount - 1));
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                LeaveWordInfo info = leaveWordInfos.get(pos);
                if (info.isFirstColumn()) {
                    return firstColumnWidth;
                }
                return itemWidth;
            }
        });
        gridLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridDividerItemDecoration(this, leaveWordInfos));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LeaveWordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The click position indexes the displayed list, so it is mapped to the same
                // entry's index in the presenter's own list before it goes to the player. indexOf
                // gives -1 if that entry is not there.
                Bundle bundle = mPresenter.buildQueryBundle();
                bundle.putInt("pos", mPresenter.getLeaveWords().indexOf(leaveWordInfos.get(pos)));
                bundle.putBoolean("hide_fisheye", true);
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity").withBundle("play_param", bundle).navigation(LeaveWordActivity.this);
            }
        });
        recyclerView.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
            }
        });
        // Starts the first load with the flag set to true; a pull-to-refresh passes false instead.
        mPresenter.setAutoRefresh(true);
    }

    private void setupTitleBar() {
        ImageView ivLeft = (ImageView) findViewById(R.id.title_left_image);
        ivLeft.setBackgroundResource(R.drawable.title_manage_back_btn);
        ivLeft.setOnClickListener(this);
        ImageView ivRight = (ImageView) findViewById(R.id.title_right_image);
        ivRight.setVisibility(View.INVISIBLE);
        TextView tvCenter = (TextView) findViewById(R.id.title_center);
        tvCenter.setText(getResources().getString(R.string.leave_word));
    }

    private void setupRefreshLayout() {
        refreshLayout = findViewById(R.id.srl);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void showLeaveWordInfos(ArrayList<LeaveWordInfo> leaveWordInfos, long leaveTime) {
        LogUtil.d(tag, "showLeaveWordInfos is enter leaveWordInfos:" + leaveWordInfos);
        // The refresh indicator ends after a 1000 ms delay. A null or empty result keeps the old
        // list and only shows the empty tip.
        refreshLayout.finishRefresh(1000);
        recyclerView.setVisibility(View.VISIBLE);
        lastLeaveTime = leaveTime;
        if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
            this.leaveWordInfos.clear();
            this.leaveWordInfos.addAll(leaveWordInfos);
            adapter.notifyDataSetChanged();
            noDeviceTip.setVisibility(View.GONE);
        } else {
            noDeviceTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadFailed(int errorCode) {
        refreshLayout.finishRefresh();
        recyclerView.setVisibility(View.GONE);
        noDeviceTipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadMoreResult(ArrayList<LeaveWordInfo> leaveWordInfos, long leaveTime) {
        // Load-more results replace the whole list rather than being appended, and an empty result
        // leaves the list unchanged.
        refreshLayout.finishLoadMore();
        if (leaveWordInfos != null && leaveWordInfos.size() > 0) {
            this.leaveWordInfos.clear();
            this.leaveWordInfos.addAll(leaveWordInfos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        lastLeaveTime = 0L;
        mPresenter.setAutoRefresh(false);

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.deleteLeaveWord(lastLeaveTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null && lastLeaveTime > 0) {
            mPresenter.loadLeaveWordsBefore(lastLeaveTime);
        }
    }
}

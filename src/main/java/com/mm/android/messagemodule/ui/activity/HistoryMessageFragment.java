/*
 * Lists a device's message history and lets the user open a recording for an item. The presenter
 * fills the list through the View callbacks. Its isLongDeviceId flag chooses the mode. In that
 * mode, server alarm messages are loaded and paged by message id. Otherwise, local PushMsgHolder
 * records are loaded and paged by date-time string. Pull-to-refresh and load-more go to the
 * presenter, and the callbacks then update the adapter, the empty view and the refresh indicators.
 * Tapping an item opens the playback page and marks the item read, both locally and in the
 * matching store.
 */
package com.mm.android.messagemodule.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.adapter.HistoryMessageAdapter;
import com.mm.android.messagemodulebase.mvp.constract.HistoryMessageConstract;
import com.mm.android.messagemodulebase.mvp.presenter.HistoryMessagePresenter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HistoryMessageFragment extends BaseMvpFragment implements
        HistoryMessageConstract.View, OnLoadMoreListener, OnRefreshListener {
    private SmartRefreshLayout refreshLayout;
    private SwipeRecyclerView recyclerView;
    private HistoryMessageAdapter adapter;

    private View emptyView;
    private View topView;
    private HistoryMessagePresenter presenter;

    /**
     * With a null bundle the fragment has no arguments, and initData passes null to the presenter.
     */
    public static HistoryMessageFragment newInstance(Bundle bundle) {
        HistoryMessageFragment fragment = new HistoryMessageFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets the host window's background here, over the one HistoryMessageActivity set:
        // transparent when the app service asks for it, otherwise white with rounded top corners.
        if (ProviderManager.getAppService().useTransparentWindow()) {
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } else {
            getActivity().getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.shape_corner_up_white_15dp));
        }
        View mainView = inflater.inflate(R.layout.message_module_history_message_layout, container, false);
        return mainView;
    }


    @Override
    protected void initView(View mainView) {
        bindViews(mainView);
        emptyView = mainView.findViewById(R.id.empty_message_lv);
    }

    private void bindViews(View mainView) {
        topView = mainView.findViewById(R.id.top_view);
        recyclerView = (SwipeRecyclerView) mainView.findViewById(R.id.refresh_layout);
        refreshLayout = (SmartRefreshLayout) mainView.findViewById(R.id.message_module_srl);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        // More items load only when the user pulls up, not automatically at the end of the list.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);
    }

    /**
     * Marks the row read and redraws it before reporting the id to the message provider as a
     * one-element list.
     */
    private void markAsRead(int position) {
        UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) adapter.getData(position);
        alarmMessageInfo.setReadType(UniMessageInfo.ReadType.Readed);
        adapter.notifyItemChanged(position);

        List<Long> list = new ArrayList<>();
        list.add(alarmMessageInfo.getId());
        ProviderManager.getMessageProvider().deleteMessagesByIds(0, list);
    }

    private void openPlayback(int position) {
        UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) adapter.getData(position);
        // The "msg" extra joins name, device name, child id, alarm type and time with "::", for
        // example "Motion::Door::0::human::12:00".
        ARouter.getInstance()
                .build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .withString("msg", alarmMessageInfo.getName() + "::" +
                        ProviderManager.getDeviceService().getDeviceName(alarmMessageInfo.getDeviceId()) + "::" +
                        alarmMessageInfo.getChildId() + "::" +
                        alarmMessageInfo.getAlarmMessageType() + "::" +
                        alarmMessageInfo.getTimeStr())
                .withSerializable("alarmTime", presenter.getAlarmTime())
                .withString("childId", alarmMessageInfo.getChildId())
                .withString("devSN", alarmMessageInfo.getDeviceId())
                .withBoolean("from_message_playback_view", true)
                .withInt("deviceType", ProviderManager.getDeviceService().isNetworkDevice(alarmMessageInfo.getDeviceId()) ? 1 : 0)
                .navigation();
    }

    @Override
    protected void initPresenter() {
        presenter = new HistoryMessagePresenter<> (this, getActivity());

    }

    /**
     * Uses the presenter and the bound views, so it needs initPresenter and initView to have run
     * first.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        presenter.dispatchBundleData(bundle);
        initRecyclerView();

        loadData();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the mode flag too, so it knows which kind of item it will hold.
        adapter = new HistoryMessageAdapter(mContext, R.layout.message_module_listitem_alarm_msg, presenter.isLongDeviceId());
        recyclerView.setAdapter(adapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_divier_line));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items of any other class are ignored. The page is opened before the item is
                // marked read, and both steps read the same position.
                if (adapter.getData(position) instanceof UniAlarmMessageInfo) {
                    openPlayback(position);
                    markAsRead(position);
                }else if (adapter.getData(position) instanceof PushMsgHolder) {
                    openPushMessage(position);
                    markPushRead(position);
                }
            }
        });
    }

    private void openPushMessage(int position) {
        PushMsgHolder pushMsgHolder = (PushMsgHolder) adapter.getData(position);
        // Local records pass their stored parsed message as "msg", with pushType 0 and the
        // presenter's alarm time.
        String msg = pushMsgHolder.getmParseMsg();

        Bundle bundle  = new Bundle();
        bundle.putString("msg", msg);
        bundle.putInt("pushType",0);
        bundle.putSerializable("alarmDay", presenter.getAlarmTime());
        bundle.putString("uid", pushMsgHolder.getmStrUID());
        bundle.putString("channelNum", pushMsgHolder.getmStrChnNum());

        ARouter.getInstance()
                .build("/playModule/activity/MessagePlayBackAndPreviewActivity")
                .with(bundle)
                .navigation();
    }

    private void markPushRead(int position) {
        PushMsgHolder pushMsgHolder = (PushMsgHolder) adapter.getData(position);
        pushMsgHolder.setmMsgRead(true);
        adapter.notifyItemChanged(position);
        // Read state is saved in the local push-message store under the record's message id.
        PushMsgManager.getInstance().setMessageRead(pushMsgHolder.getmMessageID());
    }

    private void loadData() {
        if (presenter.isLongDeviceId()) {
            presenter.loadPushMessages();
        }else {
            presenter.loadLocalMessages();
        }
    }

    /**
     * showLoadingView only ends the refresh animation. In server mode the adapter's device id is
     * updated before the new items are set.
     */
    @Override
    public void showHistoryList(List<Object> items) {
        showLoadingView();
        if (items != null && items.size() > 0) {
            hideEmptyView();

            if (adapter != null && presenter.isLongDeviceId()) {
                adapter.refreshDeviceId();
            }

            if (adapter != null) {
                adapter.refreshDatas(items);
            }
        } else {
            //没有数据显示封面
            showEmptyView();
        }
    }

    @Override
    public void appendHistoryList(List<Object> items) {

        // An empty page shows the empty view even when rows are already listed; the refresh
        // animation ends 200 ms later.
        if (items != null && items.size() > 0) {
            adapter.refreshDatas(items);
        } else {
            showEmptyView();
        }
        finishRefreshLater();;
    }

    /**
     * The null check inside run is needed because unInitView can clear refreshLayout before the
     * delayed task fires.
     */
    private void finishRefreshLater() {
        if (refreshLayout != null)
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            }, 200);
    }

    @Override
    public void showLoadingView() {
        if (refreshLayout != null)
            refreshLayout.finishRefresh();
    }

    @Override
    public void hideRefresh() {
        if (refreshLayout != null)
            refreshLayout.finishLoadMore();
    }

    /**
     * Returns the number of loaded items, not a page index. For example, 40 rows gives 40 and an
     * empty list gives 0.
     */
    @Override
    public int getCurrentPage() {
        if(adapter != null && adapter.getDataSize() > 0) {
            return adapter.getDataSize();
        }
        return 0;
    }

    private void hideEmptyView() {
        if (emptyView != null)
        emptyView.setVisibility(View.GONE);
    }

    private void showEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyPage() {
        showLoadingView();
        showEmptyView();
    }

    /**
     * Ends the load-more animation and shows the empty view.
     */
    @Override
    public void finishRefreshing() {
        hideRefresh();
        showEmptyView();
    }

    /**
     * Only shows or hides topView; load-more on refreshLayout stays as bindViews set it.
     */
    @Override
    public void setLoadMoreEnabled(boolean isEnable) {
        if (topView == null)
            return;
        if (isEnable) {
            topView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
        }
    }

    /**
     * Like showHistoryList, but it ends the load-more indicator instead of the refresh one.
     */
    @Override
    public void refreshHistoryList(List<Object> list) {
        hideRefresh();
        if (list != null && list.size() > 0) {
            hideEmptyView();

            if (adapter != null && presenter.isLongDeviceId()) {
                adapter.refreshDeviceId();
            }

            if (adapter != null) {
                adapter.refreshDatas(list);
            }
        } else {
            //没有数据显示封面
            showEmptyView();
        }
    }

    /**
     * Appends results with addData. An empty result leaves the rows and the empty view as they
     * were and only stops the load-more animation.
     */
    @Override
    public void showSearchResult(List<Object> list) {
        hideRefresh();
        if (list != null && list.size() > 0) {
            hideEmptyView();

            if (adapter != null && presenter.isLongDeviceId()) {
                adapter.refreshDeviceId();
            }

            if (adapter != null) {
                adapter.addData(list);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // In server mode, the device id is re-read and every row is redrawn whenever the page
        // resumes, for example after coming back from playback.
        if (adapter != null && presenter.isLongDeviceId()) {
            adapter.refreshDeviceId();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshMessages();
    }

    /**
     * In server mode, the first row's id is sent as the boundary, or -1 when the list is empty.
     * Local mode reloads the whole local list.
     */
    private void refreshMessages() {
        if (presenter.isLongDeviceId()) {
            long aboveMessageId = -1;
            if(adapter != null && adapter.getDataSize() > 0) {
                aboveMessageId = ((UniAlarmMessageInfo)adapter.getData(0)).getId();
            }

            presenter.loadMessages(aboveMessageId);
        }else {
            presenter.loadLocalMessages();
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (presenter.isLongDeviceId()) {
            if(adapter != null && adapter.getDataSize() > 0) {
                // Server mode pages from the last row's message, and an empty list sends no
                // request.
                UniAlarmMessageInfo lastMessageInfo = (UniAlarmMessageInfo) adapter.getData(adapter.getDataSize() - 1);

                presenter.loadMoreMessages(lastMessageInfo);
            }
        }else {
            loadMoreByDateTime();
        }
    }

    /**
     * Local mode pages by the last row's date-time string. With no rows it just stops the
     * load-more animation, and a last row that is not a PushMsgHolder sends no request.
     */
    private void loadMoreByDateTime() {
        if (adapter.getDataSize() <= 0) {
            hideRefresh();
            return;
        }
        Object obj = adapter.getData(adapter.getDataSize()-1);
        if (obj != null && obj instanceof PushMsgHolder) {
            String time = ((PushMsgHolder) obj).getmStrDateTime();
            presenter.searchPushMessages(time);
        }
    }



    @Override
    public void onDestroyView() {
        // References are dropped before the view hierarchy goes, so late callbacks find nulls and
        // skip their work.
        unInitView();
        super.onDestroyView();
    }

    @Override
    public void unInitView() {
        emptyView = null;
        topView = null;
        recyclerView = null;
        adapter = null;
        // Listeners are detached so that refreshLayout cannot call back into this fragment after
        // its view is destroyed.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener((OnRefreshListener) null);
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) null);
        }
        refreshLayout = null;
    }
}

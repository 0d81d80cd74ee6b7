/*
 * Base for message timeline fragments: it inflates a pull-to-refresh list, binds the shared empty
 * and error views, and turns paged load replies into adapter, empty-state or error updates.
 * Subclasses supply the adapter, the page requests, the layout and handleData, and pass each reply
 * to handleRefreshResult or handleLoadMoreResult. A pull down cancels notifications and reloads
 * the first page, while a pull up asks for the next page. The progress dialog opened in
 * onViewCreated is dismissed by handleRefreshResult.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageModuleUtils;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.message.IMessage;

import java.util.ArrayList;

public abstract class BaseMessageFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected PullToRefreshListView listView;
    protected View emptyView;
    protected ImageView errorIcon;
    protected TextView errorText;
    /**
     * Row selected after a next-page load; it is -1 until a subclass sets it.
     */
    protected int selectedPosition = -1;
    protected CommonSwipeAdapter<T> adapter;
    protected IMessage messageApi;
    protected ProgressBar progressBar;

    /**
     * Called once, on the first successful reply, with a copy of that reply's list.
     */
    abstract protected CommonSwipeAdapter<T> createAdapter(ArrayList<T> messages);

    abstract protected void loadFirstPage();

    abstract protected void loadNextPage();

    // 0 means the default timeline layout
    abstract protected int getLayoutId();

    /**
     * Called on every successful reply, including the first, after the adapter exists; the
     * subclass decides how msg.obj reaches the adapter.
     */
    abstract protected void handleData(Message msg);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId;
        if (ProviderManager.getDMSSCompatibleProvider().isPad()) {
            // A non-zero layout from getLayoutId is used on both phone and pad.
            layoutId = getLayoutId() == 0 ? R.layout.message_module_timeline_pad : getLayoutId();
        } else {
            layoutId = getLayoutId() == 0 ? R.layout.message_module_timeline : getLayoutId();
        }
        View v = inflater.inflate(layoutId, container, false);
        bindViews(v);
        // Set here, so messageApi is available to subclasses only once the view has been created.
        messageApi = ProviderManager.getMessageProvider();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog(R.layout.common_progressdialog_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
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

    private void bindViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.refresh_layout);
        listView.setOnRefreshListener(this);
        emptyView = view.findViewById(R.id.null_message_lv);
        errorIcon = (ImageView) view.findViewById(R.id.error_tip_iv);
        errorText = (TextView) view.findViewById(R.id.error_tip_tv);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
    }

    protected void handleRefreshResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        listView.onRefreshComplete();
        // Success needs both what == 1 and arg1 == 0; any other pair counts as a failure, with
        // arg1 as the code.
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                // The adapter is built only once; later replies go through handleData alone.
                adapter = createAdapter(new ArrayList<T>((ArrayList) msg.obj));
                listView.setAdapter(adapter);
            }
            handleData(msg);
            hideEmptyView();
        } else {
            // 4003 is treated as an empty result: existing rows are cleared and the empty view is
            // shown, with no toast.
            if (msg.arg1 == 4003) {
                if (adapter != null) {
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
                showEmptyView();
            } else {
                toast(UniBusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
                // If rows are already on screen the error is only toasted and the list stays; if
                // there are none, the error page covers it.
                if (adapter == null || adapter.getCount() == 0) {
                    showErrorView(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                } else {
                    hideEmptyView();
                }
            }
        }
        // Runs for every outcome, so the first-load dialog and spinner are always cleared.
        dismissProgressDialog();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
    }

    protected void handleLoadMoreResult(Message msg) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        listView.onRefreshComplete();
        // Unlike refresh, the progress dialog is not touched here.
        if (msg.what == 1 && msg.arg1 == 0) {
            if (adapter == null) {
                adapter = createAdapter(new ArrayList<T>((ArrayList) msg.obj));
                listView.setAdapter(adapter);
            }
            // After the new page is handled, the list jumps to selectedPosition.
            handleData(msg);
            ((ListView) listView.getRefreshableView()).setSelection(selectedPosition);
            hideEmptyView();
        } else {
            // On load-more, 4003 is not toasted, and the empty view appears only if nothing has
            // been loaded at all.
            if (msg.arg1 != 4003) {
                toast(UniBusinessErrorTip.getErrorTipInt(msg.arg1), Toast.LENGTH_SHORT);
            }else{
                if(adapter == null || adapter.getCount() == 0){
                    showEmptyView();
                }
            }
        }
    }

    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.message_no_subscribe_image_bg);
        errorText.setText(R.string.message_message_emptymsg);
    }

    protected void showErrorView(int error) {
        emptyView.setVisibility(View.VISIBLE);
        errorIcon.setBackgroundResource(R.drawable.message_module_common_defaultpage_nonetwork);
        errorText.setText(error);
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Resets swipe state before reloading so it does not carry over to the new rows.
     */
    protected void clearSwipes() {
        if (adapter != null) {
            adapter.resetSwipes();
        }
    }

    protected void syncMessageState() {
        MessageModuleUtils.cancelAllNotifications(getActivity());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        clearSwipes();
        // Only a pull down cancels the app's notifications; a pull up leaves them.
        syncMessageState();
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        clearSwipes();
        loadNextPage();
    }

}

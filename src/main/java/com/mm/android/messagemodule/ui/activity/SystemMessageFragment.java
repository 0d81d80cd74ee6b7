/*
 * Lists system messages in a pull-to-refresh list. The first-page result arrives through
 * messageApi.requestUnreadCount and later pages through messageApi.requestMessageSync, each via a
 * handler that is created once and hands the reply to the base class's result methods. handleData
 * replaces the adapter contents with the delivered list. Tapping an item opens its URL as a web
 * page when it has one, and otherwise opens the detail activity with the message attached.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.SystemMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseMessageFragment<UniSystemMessageInfo> implements AdapterView.OnItemClickListener {
    private LCBusinessHandler listHandler;
    private LCBusinessHandler loadMoreHandler;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // listView only exists after super.onCreateView, and setupListView depends on it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        emptyHook();
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the view exists.
        requestMessages();
    }

    private void bindViews(View rootView) {
        setupListView(rootView);
    }

    private void setupListView(View rootView) {
        ListView lv = listView.getRefreshableView();
        lv.setCacheColorHint(0);
        lv.setDivider(new ColorDrawable());
        lv.setOnItemClickListener(this);
        lv.setDivider(getResources().getDrawable(R.drawable.message_module_message_system_list_item_divider));
        lv.setDividerHeight(1);
    }

    private void requestMessages() {
        if (listHandler == null) {
            listHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleRefreshResult(msg);
                }
            };
        }
        // Both the initial load and a pull-down refresh go through this call.
        messageApi.requestUnreadCount(listHandler);
    }


    private void requestNextPage() {
        if (loadMoreHandler == null) {
            loadMoreHandler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleLoadMoreResult(msg);
                }
            };
        }
        // The reply is handled as a next-page result.
        messageApi.requestMessageSync(loadMoreHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one, so list position 1 maps to adapter item 0.
        UniSystemMessageInfo messageInfo = adapter.getItem(position - 1);
        // A null item or an empty URL leads to the detail screen, which receives the item as-is
        // under SystemMessageContentFragment.messageInfoKey with "system_message_detail" set.
        if (null != messageInfo && !TextUtils.isEmpty(messageInfo.getURL())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", messageInfo.getURL());
            ProviderManager.getAppProvider().openWebPage(getActivity(), bundle);
        } else {
            Intent systemMessageDetailIntent = new Intent();
            systemMessageDetailIntent.setClass(getActivity(), DetailActivity.class);
            systemMessageDetailIntent.putExtra("system_message_detail", true);
            systemMessageDetailIntent.putExtra(SystemMessageContentFragment.messageInfoKey, messageInfo);
            startActivity(systemMessageDetailIntent);
        }
    }

    @Override
    protected void loadFirstPage() {
        requestMessages();
    }

    @Override
    protected void loadNextPage() {
        requestNextPage();
    }

    @Override
    protected CommonSwipeAdapter<UniSystemMessageInfo> createAdapter(ArrayList<UniSystemMessageInfo> messageList) {
        return new SystemMessageAdapter(R.layout.message_module_listitem_sys_msg, messageList, getActivity());
    }

    @Override
    protected void handleData(Message msg) {
        // The unchecked cast assumes msg.obj holds the delivered list, which replaces the adapter
        // data rather than being appended to it.
        List<UniSystemMessageInfo> messageList = (List<UniSystemMessageInfo>) msg.obj;
        adapter.replaceData(messageList);
        adapter.notifyDataSetChanged();
    }

    private void emptyHook() {
    }

}

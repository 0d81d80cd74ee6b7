/*
 * MVP screen that lists break messages in a ListView inside a SmartRefreshLayout, with a
 * BreakMsgPresenter as its presenter. initView binds the list and turns load-more off, then
 * initData gives the list an empty BreakMsgAdapter, so initView must run before initData. Tapping
 * a row opens BreakMsgDetailActivity with that row's item, and the back image finishes the screen.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.adapter.BreakMsgAdapter;
import com.mm.android.messagemodulebase.mvp.constract.BreakMsgConstract;
import com.mm.android.messagemodulebase.mvp.presenter.BreakMsgPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class BreakMsgActivity<T extends BreakMsgConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BreakMsgConstract.View, OnRefreshListener {

    /**
     * Package-visible so BreakMsgRefreshRunnable can finish its refresh.
     */
    SmartRefreshLayout refreshLayout;
    private ListView listView;
    private BreakMsgAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_break_msg_layout);
    }

    @Override
    protected void initView() {
        TextView title_center = (TextView) findViewById(R.id.title_center);
        title_center.setText(R.string.break_msg);
        ImageView backImageView = (ImageView) findViewById(R.id.title_left_image);
        backImageView.setOnClickListener(this);
        ImageView title_right_image = (ImageView) findViewById(R.id.title_right_image);
        title_right_image.setVisibility(View.VISIBLE);
        title_right_image.setBackgroundResource(R.drawable.common_title_edit_selector);
        title_right_image.setOnClickListener(this);
        initListAndRefresh();
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast assumes T accepts a BreakMsgPresenter.
        mPresenter = (T) new BreakMsgPresenter(this);
    }

    @Override
    protected void initData() {
        adapter = new BreakMsgAdapter(R.layout.message_module_listitem_break_msg_channel, new ArrayList<>(), this);
        listView.setAdapter(adapter);
    }

    private void initListAndRefresh() {
        // The ListView is found under the refresh_layout id and the SmartRefreshLayout under
        // message_module_srl.
        this.listView = (ListView) findViewById(R.id.refresh_layout);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setDividerHeight(1);
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.message_module_srl);
        refreshLayout.setOnRefreshListener(this);
        // Both automatic and manual load-more are off, so only a pull-to-refresh reaches
        // onRefresh.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled; the right title image also uses this listener but
        // matches no branch.
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent();
        // Here the row position indexes the adapter directly, and the item is cast to Serializable
        // so it fits the extra.
        intent.putExtra("breakMsgBean", (java.io.Serializable) adapter.getItem(position));
        intent.setClass(this, BreakMsgDetailActivity.class);
        goToActivity(intent);
    }

    /**
     * A pull-to-refresh starts no work here.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Returning false leaves long presses unconsumed, so no long-click action happens.
        return false;
    }

}

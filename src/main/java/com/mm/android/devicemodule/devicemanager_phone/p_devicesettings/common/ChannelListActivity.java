/*
 * Shows a device's channels in a list driven by ChannelListPresenter. initData hands the launch
 * Intent to the presenter, and the showChannels callback fills the list. No item click listener is
 * set here; instead the adapter is given the presenter, so any row actions go through it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ChannelListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ChannelListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ChannelListAdapter;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

import java.util.List;

public class ChannelListActivity<T extends ChannelListConstract.Presenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, ChannelListConstract.View {
    ListView channelList;
    ChannelListAdapter adapter;


    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_activity_channel_list);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initListView();
    }


    private void initTitleBar() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.device_module_device_channel);
    }

    private void initListView(){
        channelList = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T. showChannels later casts mPresenter back to ChannelListPresenter,
        // which holds because of this line.
        mPresenter = (T) new ChannelListPresenter(this);
    }

    @Override
    protected void initData() {
        // Hands the launch Intent to the presenter; this needs initPresenter to have run first.
        mPresenter.dispatchIntentData(getIntent());
    }

    private void closeActivity() {
        finish();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            closeActivity();
        }
    }

    @Override
    public void showChannels(List<Channel> channels) {
        if(adapter == null){
            adapter = new ChannelListAdapter(R.layout.device_module_device_item,channels,this);
            // The presenter is attached only when the adapter is first built; later refreshes
            // reuse the same adapter.
            adapter.setPresenter((ChannelListPresenter)mPresenter);
            channelList.setAdapter(adapter);
        }else{
            adapter.replaceData(channels);
            // The same adapter gets the new data, and invalidation makes the list rebuild all of
            // its rows.
            adapter.notifyDataSetInvalidated();
        }
    }
}

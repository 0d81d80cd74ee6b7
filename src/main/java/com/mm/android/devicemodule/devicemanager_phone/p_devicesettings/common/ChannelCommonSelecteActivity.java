/*
 * Shows a device's channels and opens SirenConfigActivity for the tapped one. The
 * ChannelCommonSelectPresenter receives the launch Intent in initData. The list is filled through
 * the showChannels view callback, and item taps read the channel from the adapter and the device
 * from the presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ChannelCommonSelectConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ChannelCommonSelectPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.ChannelListAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SirenConfigActivity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ChannelCommonSelecteActivity<T extends ChannelCommonSelectConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener , AdapterView.OnItemClickListener, ChannelCommonSelectConstract.View {

    private ListView channelList;
    private ChannelListAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_channel_select_layout);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.device_module_device_channel);
        channelList = (ListView) findViewById(R.id.channel_list);
        channelList.setOnItemClickListener(this);

    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T. mPresenter must exist before initData and the item taps use it.
        mPresenter = (T) new ChannelCommonSelectPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }



    @Override
    public void showChannels(List<Channel> channels) {
        // The first call creates the adapter and attaches it. Later calls swap the data in the
        // same adapter, so the list keeps a single adapter.
        if(adapter == null){
            adapter = new ChannelListAdapter(R.layout.device_module_device_item,channels,this);
            channelList.setAdapter(adapter);
        }else{
            adapter.replaceData(channels);
            // Invalidating rather than notifying a change makes the list rebuild all of its rows
            // for the new data.
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, SirenConfigActivity.class);
        // This assumes showChannels has already run; the channel number and the presenter's device
        // go to the siren settings screen.
        intent.putExtra("channelNum", ((Channel) adapter.getItem(position)).getNum());
        intent.putExtra("device",mPresenter.getDevice());
        startActivity(intent);
    }
}

/*
 * Shows cloud-storage channels as grid cells, each with the device name, the channel name and a
 * cached snapshot thumbnail. getView looks up the device name for the row's serial, stores it in
 * the shared deviceName field and then calls bindChannelView, which reads that field, so the two
 * must run in that order. Each bound cell gets one CustomOnItemClicklistener that reacts to two
 * child views by id. A click on the cell opens that channel's record list, and a click on the
 * purchase icon opens the channel's cloud purchase page.
 */
package com.mm.android.phone.storage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.event.CloudStorageEvent;
import com.mm.android.base.utils.WebviewHelper;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页面三级页2*？列表gridview 的适配器 功能：将第三级列表显示在gridview上
 */
public class GridViewAdapter extends BaseAdapter {

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * The list passed in or set later is held by reference, and click handlers read it at click
     * time, so replacing it changes what a stale cell's position points to.
     */
    private List<ChannelEntity> channels = new ArrayList<>();

    /**
     * These view fields, currentChannel and itemClickListener describe only the most recently
     * bound cell; every getView call overwrites them.
     */
    private ImageView channelImage;
    private TextView channelNameText;
    private TextView deviceNameText;
    private ChannelEntity currentChannel;
    private FrameLayout channelLayout;
    private ImageView purchaseInfoView;
    /**
     * Written by getView just before bindChannelView reads it; a null value shows an empty
     * device-name label.
     */
    private String deviceName;
    private CustomOnItemClicklistener itemClickListener;

    public GridViewAdapter(Activity activity, List<ChannelEntity> channels) {
        this.activity = activity;
        this.channels = channels;
        inflater = LayoutInflater.from(activity);
        // The ImageLoader singleton is initialised with the default configuration every time an
        // adapter is constructed, before any thumbnail is requested.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(activity);
        ImageLoader.getInstance().init(config);
    }

    public void setChannels(List<ChannelEntity> channels) {
        // Does not refresh the grid itself; the caller must call notifyDataSetChanged afterwards.
        this.channels = channels;
    }

    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells instead of failing.
        return channels!=null ? channels.size() : 0;
    }

    public Object getItem(int position) {
        return channels!=null ? channels.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With a null list the incoming convertView, possibly null, is returned untouched.
        if(channels!=null){
            currentChannel = channels.get(position);
            // The device name comes from the account's local device table, matched by the
            // channel's serial. It is left empty when no device is found.
            deviceName = null;
            DeviceDao devicemanager = DeviceDao.getInstance(activity, ProviderManager.getAccountCustomProvider().getUsername(3));
            if(currentChannel !=null && devicemanager!=null){
                DeviceEntity deviceEntity = devicemanager.getDeviceBySN(currentChannel.getDeviceSN());
                if(deviceEntity!=null){
                    deviceName = deviceEntity.getDeviceName();
                }
            }

            ViewHolder viewHolder = new ViewHolder();
            // A new cell is inflated on every call and convertView is not reused, so no old
            // bindings carry over.
            convertView = inflater.inflate(R.layout.cloud_storage_channelinfo_item, parent, false);
            bindChannelView(convertView, currentChannel,position);
            // The tag holds an empty ViewHolder; nothing is cached in it.
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    /**
     * Binds one inflated cell, where deviceName must already hold this channel's device name;
     * channel may be null, in which case the name and thumbnail are left as inflated but the click
     * listener is still attached.
     */
    public void bindChannelView(View convertView, ChannelEntity channel,int position){
        deviceNameText = (TextView) convertView.findViewById(R.id.device_name);
        deviceNameText.setText(deviceName);

        //cloud_storage_channelinfo_item
        channelNameText = (TextView) convertView.findViewById(R.id.channel_name);
        channelImage = (ImageView) convertView.findViewById(R.id.channel_img);

        if (channel != null) {
            channelNameText.setText(channel.getName());
            // The thumbnail key is serial plus channel number, e.g. serial "ABC" channel 2 gives
            // snapshot/thumb/ABC_2.jpg under the SD card root.
            final String TAG = channel.getDeviceSN()+"_"+channel.getNum();
            String path = "file:///" + SDCardUtil.getSDCardPath() + "/snapshot/thumb/" + TAG + ".jpg";
            // The same fallback drawable is shown while loading, for an empty URI and when the
            // file is missing, and loaded images are cached in memory and on disk.
            ImageLoader.getInstance().displayImage(path, channelImage, new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(com.mm.logic.R.drawable.cloudstorage_body_fail_bg)
                    .showImageOnFail(com.mm.logic.R.drawable.cloudstorage_body_fail_bg)
                    .showStubImage(com.mm.logic.R.drawable.cloudstorage_body_fail_bg)
                    .considerExifParams(true).cacheOnDisk(true).cacheInMemory(true).build());
        }

        channelLayout = (FrameLayout) convertView.findViewById(R.id.channel_fl);
        // A single listener carries the position for both clickable children, and onClick tells
        // them apart by view id.
        itemClickListener = new CustomOnItemClicklistener(position);
        channelLayout.setOnClickListener(itemClickListener);
        // 购买信息
        purchaseInfoView = (ImageView) convertView.findViewById(R.id.purchase_info);
        purchaseInfoView.setOnClickListener(itemClickListener);
    }

    /**
     * Handles clicks for one cell, looking up channels.get(position) at click time instead of
     * holding the channel.
     */
    public class CustomOnItemClicklistener implements View.OnClickListener{

        int position;
        public CustomOnItemClicklistener (int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.channel_fl:

                    // In compatible mode the record list is opened by posting an event that
                    // switches the second-level page, and otherwise by starting ContainActivity.
                    if (ProviderManager.getDMSSCompatibleProvider().isCompatibleMode()) {
                        Bundle bundle_c = new Bundle();
                        // The channel number is passed as a string, while the parent index is an
                        // int fixed at 0.
                        bundle_c.putString("CHANNEL_INDEX", "" + channels.get(position).getNum());
                        bundle_c.putString("DEVICE_SNCODE", channels.get(position).getDeviceSN());
                        bundle_c.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);

                        // This flag tells the receiver of the event to show the record list
                        // fragment.
                        bundle_c.putString("cloud_storage_2page_flag_key", "cloud_storage_record_list_fragment_flag");
                        CloudStorageEvent cloudevent = new CloudStorageEvent("cloud_storage_2page_action", bundle_c);
                        cloudevent.postEvent();
                    }else{
                        Bundle bundle_c = new Bundle();
                        bundle_c.putString("CHANNEL_INDEX", "" + channels.get(position).getNum());
                        bundle_c.putString("DEVICE_SNCODE", channels.get(position).getDeviceSN());
                        bundle_c.putInt("CLOUD_STORAGE_PARENT_INDEX", 0);
                        Intent intent =new Intent();
                        intent.setClass(activity, ContainActivity.class);
                        // index_type 12 selects the page ContainActivity opens, and the same
                        // bundle travels as index_params.
                        intent.putExtra("index_type", 12);
                        intent.putExtra("index_params", bundle_c);
                        activity.startActivity(intent);
                    }
        		break;
                case R.id.purchase_info:/** 购买信息 */
                    // Opens the purchase page for this channel number and device serial.
                    WebviewHelper.openCloudPage(activity,
                            channels.get(position).getNum(), channels.get(position).getDeviceSN());
                    break;

                default:
                break;
            }


        }
    }
}

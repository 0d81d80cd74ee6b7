/*
 * Lists the parts attached to one gateway item, which a GatewayPartListTask fetches for the
 * device, type and channel given in the launch intent. onResult copies the result into partInfos
 * and sorts it by type, so each type forms one contiguous run in ascending order. It then inserts
 * a header row of type -1, with the label and count, before each run and refreshes
 * GatewayPartAdapter, which renders from the same list. Types 0 to 6 each have a header label and
 * a pair of icons, and the online flag picks the icon and shows an online tag. Rows have no click
 * handling.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayPartInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.cctv.iot.GatewayPartListTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GatewayPartActivity extends BaseMvpActivity implements GatewayPartListTask.GatewayPartListCallback {

    private ListView listView;
    private View emptyView;
    private GatewayPartAdapter adapter;
    /**
     * Backing list shared with the adapter; after a result it holds the sorted parts plus header
     * rows, in display order.
     */
    private List<GatewayPartInfo> partInfos = new LinkedList<>();

    /**
     * -1 and 0 are the values used when the intent lacks "type" or "chn".
     */
    private int type = -1;
    private Device device;
    private int channel;

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the gateway list layout, so the same list and empty-view ids are looked up.
        setContentView(R.layout.device_module_device_manager_gateway);
        setupListView();

        type = getIntent().getIntExtra("type", -1);
        device =(Device)getIntent().getSerializableExtra("dev");
        channel = getIntent().getIntExtra("chn", 0);

        // Without a "dev" extra nothing is requested and the list stays empty.
        if(device != null) {
            LogUtil.d("gateway_debug" ,"GatewayPartActivity type:" + type + "--device:" +device.getIp() + "--chn:" + channel);
            showProgressDialog(R.string.common_msg_wait, false);
            // Type and channel come from the row tapped in GatewayActivity.
            GatewayPartListTask task = new GatewayPartListTask(device, type, channel, this);
            task.execute(new String[0]);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    private void setupListView() {
        setupTitleBar();

        emptyView = findViewById(R.id.empty_layout);
        listView = (ListView) findViewById(R.id.gateway_listview);
        listView.setDividerHeight(0);
        adapter = new GatewayPartAdapter();
        listView.setAdapter(adapter);
    }

    private void setupTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.fun_gateway_part_info);
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Must run before addTypeGroupHeaders, whose index arithmetic needs each type's rows to be
     * contiguous and ordered by type.
     */
    private void sortParts() {
        if(partInfos == null || partInfos.size() == 0) {
            return;
        }

        Collections.sort(partInfos, new SortByType());
    }

    /**
     * One pass over the sorted list counts the rows of each type from 0 to 6 and records where
     * each type starts; rows of any other type are neither counted nor given a header.
     */
    private void addTypeGroupHeaders() {
        if(partInfos == null || partInfos.size() == 0){
            return;
        }

        // A start of -1 means the type is absent, and then that type gets no header.
        int h0Start = -1, h0Num = 0, h1Start = -1, h1Num = 0;
        int h2Start = -1, h2Num = 0, h3Start = -1, h3Num = 0;
        int h4Start = -1, h4Num = 0, h5Start = -1, h5Num = 0;
        int h6Start = -1, h6Num = 0;
        for (int i = 0; i < partInfos.size(); i++ ) {
            if(partInfos.get(i).getType() == 0) {
                ++h0Num;
                if(h0Start == -1) {
                    h0Start = i;
                }
            }else if(partInfos.get(i).getType() == 1) {
                ++h1Num;
                if(h1Start == -1) {
                    h1Start = i;
                }
            }else if(partInfos.get(i).getType() == 2) {
                ++h2Num;
                if(h2Start == -1) {
                    h2Start = i;
                }
            }else if(partInfos.get(i).getType() == 3) {
                ++h3Num;
                if(h3Start == -1) {
                    h3Start = i;
                }
            }else if(partInfos.get(i).getType() == 4) {
                ++h4Num;
                if(h4Start == -1) {
                    h4Start = i;
                }
            }else if(partInfos.get(i).getType() == 5) {
                ++h5Num;
                if(h5Start == -1) {
                    h5Start = i;
                }
            }else if(partInfos.get(i).getType() == 6) {
                ++h6Num;
                if(h6Start == -1) {
                    h6Start = i;
                }
            }
        }

        // Header rows (type -1) go before the first item of each type; later positions shift by headers already added
        if(h0Start != -1) {
            partInfos.add(h0Start, new GatewayPartInfo(null, getString(R.string.gateway_part_infrared) + "(" + h0Num + ")", -1 ,-1));
        }

        // Each header's index is its type's start plus one for every lower type that already got a
        // header, because those inserts pushed the later rows down. Example: sorted types [0, 0,
        // 2, 5] give h0Start 0, h2Start 2 and h5Start 3, so the inserts land at 0, 2+1 = 3 and
        // 3+1+1 = 5, which yields [H0, 0, 0, H2, 2, H5, 5].
        if(h1Start != -1) {
            partInfos.add(h1Start + (h0Start != -1 ? 1 : 0), new GatewayPartInfo(null, getString(R.string.gateway_part_door_lock) + "(" + h1Num + ")", -1 ,-1));
        }

        if(h2Start != -1) {
            partInfos.add(h2Start + (h0Start !=-1 ? 1 :0) + (h1Start != -1 ? 1 : 0), new GatewayPartInfo(null, getString(R.string.gateway_part_curtain) + "(" + h2Num + ")", -1 ,-1));
        }

        if(h3Start != -1) {
            partInfos.add(h3Start + (h0Start !=-1 ? 1 :0) + (h1Start != -1 ? 1 : 0) + (h2Start != -1 ? 1 : 0), new GatewayPartInfo(null, getString(R.string.gateway_part_alarm) + "(" + h3Num + ")", -1 ,-1));
        }

        if(h4Start != -1) {
            partInfos.add(h4Start + (h0Start !=-1 ? 1 :0) + (h1Start != -1 ? 1 : 0) + (h2Start != -1 ? 1 : 0) + (h3Start !=-1 ? 1 :0), new GatewayPartInfo(null, getString(R.string.gateway_part_water) + "(" + h4Num + ")", -1 ,-1));
        }

        if(h5Start != -1) {
            partInfos.add(h5Start + (h0Start !=-1 ? 1 :0) + (h1Start != -1 ? 1 : 0) + (h2Start != -1 ? 1 : 0) + (h3Start !=-1 ? 1 :0) + (h4Start !=-1 ? 1 :0), new GatewayPartInfo(null, getString(R.string.gateway_part_smoking) + "(" + h5Num + ")", -1 ,-1));
        }

        if(h6Start != -1) {
            // Type 6 is labelled with the urgency-button push string, not a gateway_part string.
            partInfos.add(h6Start + (h0Start !=-1 ? 1 :0) + (h1Start != -1 ? 1 : 0) + (h2Start != -1 ? 1 : 0) + (h3Start !=-1 ? 1 :0) + (h4Start !=-1 ? 1 :0) + (h5Start !=-1 ? 1 :0), new GatewayPartInfo(null, getString(R.string.push_type_urgency_button) + "(" + h6Num + ")", -1 ,-1));
        }
    }

    @Override
    public void onResult(int result, List<GatewayPartInfo> infos) {
        // The whole received list is serialized with Gson for the debug log on every result.
        LogHelper.d("gateway_debug", "onGatewayPartListResult result:" + result + "--gatewayParts:" + (new Gson().toJson(infos)), null);
        hideProgressDialog();
        if (infos != null && infos.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Clearing first drops the parts and headers of any earlier result before the new ones
            // are sorted and grouped.
            partInfos.clear();
            partInfos.addAll(infos);
            // The order matters: sort first, then add headers, then notify.
            sortParts();
            addTypeGroupHeaders();
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter that holds no copy of the data: count, items and rows all read partInfos directly.
     */
    class GatewayPartAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GatewayPartAdapter() {
            inflater = LayoutInflater.from(GatewayPartActivity.this);
        }

        @Override
        public int getCount() {
            return partInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return partInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PartHolder holder;
            // A new row inflates the part item layout and caches its children in the tag, while a
            // recycled row reads them back.
            if (convertView == null) {
                holder = new PartHolder();
                convertView = inflater.inflate(R.layout.device_module_device_gateway_part_item, null);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.type_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.gateway_name);
                holder.onlineTag = (TextView) convertView.findViewById(R.id.online_tag);
                holder.lineView = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (PartHolder) convertView.getTag();
            }

            GatewayPartInfo info = partInfos.get(position);
            // Header rows hide the icon, online tag and divider and use 16sp text with a 14dp left
            // margin and 5dp vertical margins. Each property is set in both branches because a
            // recycled row may have shown the other kind.
            if(info.getType() == -1) {
                holder.typeImage.setVisibility(View.GONE);
                holder.onlineTag.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.nameText.setTextSize(16);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                params.leftMargin = UIUtils.dp2px(GatewayPartActivity.this, 14);
                params.topMargin = UIUtils.dip2px(GatewayPartActivity.this, 5);
                params.bottomMargin = UIUtils.dip2px(GatewayPartActivity.this, 5);
                holder.nameText.setLayoutParams(params);
                holder.nameText.setText(info.getName());
            }else {
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
                // Each type has two icons, and the choice depends on whether getOnline() equals 1.
                if(info.getType() == 0){
                    holder.typeImage.setImageResource(info.getOnline() == 1 ? R.drawable.devicemanager_xvr_list_infrared_d : R.drawable.devicemanager_xvr_list_infrared_n);
                }else if(info.getType() == 1) {
                    holder.typeImage.setImageResource(info.getOnline() == 1 ? R.drawable.devicemanager_xvr_list_doorlock_d : R.drawable.devicemanager_xvr_list_doorlock_n);
                }else if(info.getType() == 2) {
                    holder.typeImage.setImageResource(info.getOnline() == 1 ? R.drawable.devicemanager_xvr_list_curtain_d : R.drawable.devicemanager_xvr_list_curtain_n);
                }else if(info.getType() == 3) {
                    holder.typeImage.setImageResource(info.getOnline() == 1 ? R.drawable.devicemanager_xvr_list_acousto_optic_alarm_d : R.drawable.devicemanager_xvr_list_acousto_optic_alarm_n);
                }else if(info.getType() == 4) {
                    holder.typeImage.setImageResource(info.getOnline() == 1 ? R.drawable.devicemanager_xvr_list_waterdetector_d : R.drawable.devicemanager_xvr_list_waterdetector_n);
                }else if(info.getType() == 5) {
                    holder.typeImage.setImageResource(info.getOnline() == 1 ? R.drawable.devicemanager_xvr_list_smokedetector_d : R.drawable.devicemanager_xvr_list_smokedetector_n);
                }else if(info.getType() == 6) {
                    holder.typeImage.setImageResource(info.getOnline() == 1 ? R.drawable.devicemanager_xvr_list_rgencybutton_d : R.drawable.devicemanager_xvr_list_rgencybutton_n);
                }

                // The online tag shows only when getOnline() is exactly 1.
                holder.onlineTag.setVisibility(info.getOnline() == 1 ? View.VISIBLE : View.GONE);
                holder.nameText.setTextSize(18);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                // Item rows use 18sp text, a 7dp left margin and 15dp vertical margins.
                params.leftMargin = UIUtils.dp2px(GatewayPartActivity.this, 7);
                params.topMargin = UIUtils.dip2px(GatewayPartActivity.this, 15);
                params.bottomMargin = UIUtils.dip2px(GatewayPartActivity.this, 15);
                holder.nameText.setLayoutParams(params);
                holder.nameText.setText(info.getName());
            }

            return convertView;
        }
    }

    class PartHolder {
        ImageView typeImage;
        TextView nameText;
        TextView onlineTag;
        View lineView;
    }

    /**
     * Orders parts by ascending type; the header rows are not in the list yet when it is used, so
     * only real part types are compared.
     */
    class SortByType implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            return compareByType((GatewayPartInfo)o, (GatewayPartInfo)t1);
        }
        public int compareByType(GatewayPartInfo info1, GatewayPartInfo info2) {
            // Plain subtraction gives a negative value when info1's type is lower, zero when the
            // types are equal and a positive value otherwise. Collections.sort is stable, so parts
            // of one type keep the order in which they were received.
            return info1.getType() - info2.getType();
        }
    }
}

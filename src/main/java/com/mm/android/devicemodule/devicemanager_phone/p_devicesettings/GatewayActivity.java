/*
 * Lists a device's gateway items, which a GatewayListTask returns, in a ListView split into a
 * camera group and a USB group. onCreate reads the device and two capability flags from the launch
 * intent, shows a wait dialog and starts the task with this activity as its callback. onResult
 * copies the returned items into gatewayInfos, inserts labelled header rows and refreshes
 * GatewayAdapter, which reads that same list. Header rows carry type -1, and both the adapter and
 * the click listener branch on that value. Tapping a non-header row opens GatewayPartActivity for
 * that item.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.cctv.iot.GatewayListTask;

import java.util.LinkedList;
import java.util.List;

public class GatewayActivity extends BaseMvpActivity implements GatewayListTask.GatewayListCallback {

    private ListView listView;
    private View emptyView;
    private GatewayAdapter adapter;
    /**
     * Backing list shared with GatewayAdapter; it holds the task's items plus inserted header
     * rows, so its positions match the ListView positions.
     */
    private List<GatewayInfo> gatewayInfos = new LinkedList<>();
    private boolean usbCapable;
    private boolean cameraCapable;
    private Device device;

    /**
     * Left empty, like the other BaseMvpActivity hooks here; the layout, views and request are all
     * set up in onCreate instead.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_device_manager_gateway);

        setupListView();

        // A missing extra defaults to false; both flags go to the task together with the two
        // localized group labels.
        usbCapable = getIntent().getBooleanExtra("usbCap", false);
        cameraCapable = getIntent().getBooleanExtra("cameraCap", false);
        device = (Device) getIntent().getSerializableExtra("dev");
        // Without a "dev" extra no request is made, no wait dialog appears and the list stays
        // empty.
        if(device != null) {
            // The dialog is hidden only in onResult, so it stays up until the task calls back.
            showProgressDialog(R.string.common_msg_wait,false);
            GatewayListTask task = new GatewayListTask(device, getString(R.string.gateway_usb), getString(R.string.gateway_camera), usbCapable, cameraCapable, this);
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

        listView = (ListView) findViewById(R.id.gateway_listview);
        listView.setDividerHeight(0);
        adapter = new GatewayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                GatewayInfo info = (GatewayInfo) adapterView.getItemAtPosition(position);
                // Nulls and header rows (type -1) do nothing on tap; only item rows navigate.
                if(info != null && info.getType() != -1) {
                    Intent intent = new Intent(GatewayActivity.this ,GatewayPartActivity.class);
                    intent.putExtra("type", info.getType());
                    intent.putExtra("dev", device);
                    // The item's serial string is parsed as an int and sent as the channel;
                    // GatewayPartActivity reads "type", "dev" and "chn" under these same keys.
                    intent.putExtra("chn", Integer.parseInt(info.getSn()));
                    goToActivity(intent);
                }
            }
        });
        emptyView = findViewById(R.id.empty_layout);
    }

    private void setupTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.fun_gateway_info);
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
     * Runs after gatewayInfos is filled from a result. It counts rows of type 0 and type 1 and
     * records the first index of each, then inserts a header row labelled with the group name and
     * its count.
     */
    private void addGroupHeaders() {
        if(gatewayInfos == null || gatewayInfos.size() == 0){
            return;
        }

        // A start of -1 means no row of that type was seen, and then that group gets no header.
        int cameraStart = -1, cameraNum = 0, usbStart = -1, usbNum = 0;
        for (int i = 0; i < gatewayInfos.size(); i++ ) {
            if(gatewayInfos.get(i).getType() == 0) {
                ++cameraNum;
                if(cameraStart == -1) {
                    cameraStart = i;
                }
            }

            if(gatewayInfos.get(i).getType() == 1) {
                ++usbNum;
                if(usbStart == -1) {
                    usbStart = i;
                }
            }
        }

        // Header rows (type -1) go before the first item of each group; later positions shift by headers already added
        if(cameraStart != -1) {
            gatewayInfos.add(cameraStart, new GatewayInfo(null, getString(R.string.gateway_camera) + "(" + cameraNum + ")", -1));
        }

        // Example: types [0, 0, 1, 1] give cameraStart 0, cameraNum 2, usbStart 2 and usbNum 2;
        // the camera header goes in at 0, which moves the first USB row to index 3, and 2 + 1
        // places the USB header there.
        if(usbStart != -1) {
            gatewayInfos.add(usbStart + (cameraStart != -1 ? 1 : 0), new GatewayInfo(null, getString(R.string.gateway_usb) + "(" + usbNum + ")", -1));
        }
    }

    @Override
    public void onResult(int result, List<GatewayInfo> infos) {
        hideProgressDialog();
        // A null or empty list hides the list and shows the empty view, and gatewayInfos keeps its
        // earlier contents.
        if (infos != null && infos.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Clearing first keeps the headers from an earlier result from piling up when onResult
            // runs again.
            gatewayInfos.clear();
            gatewayInfos.addAll(infos);
            addGroupHeaders();
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter that holds no copy of the data: count, items and rows all read gatewayInfos, so
     * notifyDataSetChanged after that list changes is all it needs.
     */
    class GatewayAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GatewayAdapter() {
            inflater = LayoutInflater.from(GatewayActivity.this);
        }

        @Override
        public int getCount() {
            return gatewayInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return gatewayInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GatewayHolder holder;
            // View-holder reuse: a new row inflates the item layout and caches its child views in
            // the tag, while a recycled row gets them back from the tag.
            if (convertView == null) {
                holder = new GatewayHolder();
                convertView = inflater.inflate(R.layout.device_module_device_gateway_item, null);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.type_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.gateway_name);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_img);
                holder.lineView = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (GatewayHolder) convertView.getTag();
            }

            GatewayInfo info = gatewayInfos.get(position);
            // Both branches set visibility, text size and margins explicitly, because a recycled
            // row may last have been styled as the other kind.
            if(info.getType() == -1) {
                // Header rows hide the icon, arrow and divider and use 16sp text with 5dp vertical
                // margins.
                holder.typeImage.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.nameText.setTextSize(16);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                params.topMargin = UIUtils.dip2px(GatewayActivity.this, 5);
                params.bottomMargin = UIUtils.dip2px(GatewayActivity.this, 5);
                holder.nameText.setLayoutParams(params);
                holder.nameText.setText(info.getName());
            }else {
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
                // Type 0 gets the camera icon and any other non-header type gets the USB icon;
                // item rows use 18sp text with 15dp vertical margins.
                holder.typeImage.setImageResource(info.getType() == 0 ? R.drawable.devicemanager_xvr_list_camera_n : R.drawable.devicemanager_xvr_list_usb_n);
                holder.nameText.setTextSize(18);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText.getLayoutParams();
                params.topMargin = UIUtils.dip2px(GatewayActivity.this, 15);
                params.bottomMargin = UIUtils.dip2px(GatewayActivity.this, 15);
                holder.nameText.setLayoutParams(params);
                holder.nameText.setText(info.getName());
            }

            return convertView;
        }
    }

    /**
     * Cached child views of one row, stored as that row view's tag.
     */
    class GatewayHolder {
        ImageView typeImage;
        TextView nameText;
        ImageView arrowImage;
        View lineView;
    }
}

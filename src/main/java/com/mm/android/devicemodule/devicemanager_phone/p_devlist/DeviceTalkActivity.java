/*
 * Shows a bottom-anchored list of cloud and LAN devices, from which the user picks the target for
 * a talk session. The picked id goes back to the caller as "talkId". loadData builds one map per
 * device from the cloud device DAO and from DeviceManager, and setupViews binds those maps through
 * the inner adapter. The adapter writes each row's id into the name view's hint, and the click
 * handler reads it back from there. That makes the hint the only link between a row and its
 * device. The id currently in use comes in through the intent; it is marked in the list and
 * rejected when tapped again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/DMSSDeviceModule/provider/DeviceTalkActivity")
public class DeviceTalkActivity extends BaseMvpActivity {

    /**
     * No presenter is created; all logic sits in this activity.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_talk_list);
        // Touching outside the window closes the activity. The window is anchored to the bottom,
        // spans the full width and takes 70% of the window height, so a 2000 px window gives 1400
        // px.
        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawable(getDrawable(R.drawable.shape_corner_up_white_15dp));
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
        p.height = (int) (UIUtils.getWindowHeight(this) * 0.7);
        getWindow().setAttributes(p); // 设置生效
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // loadData must run first, because setupViews builds the adapter from talkList.
        loadData();
        setupViews();
    }


    private View noContentView;
    /**
     * Defaults to -1 when the intent carries no "talkId".
     */
    private int currentTalkId;
    private myAdapter adapter;
    /**
     * Each map holds "id" (Integer), "name" and "shared" (Boolean); getView reads all three.
     */
    private List<Map<String, Object>> talkList;

    private void setupViews() {
        //无内容显示
        noContentView=findViewById(R.id.no_content);
        //标题的设置
        ((ImageView) findViewById(R.id.title_left_image)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.preview_talk);
        SwipeRefreshLayout mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.devicemanager_refresh_layout);
        // Visibility is decided once here; the list is not reloaded later.
        if (talkList != null && talkList.size() > 0) {//当前有可获取的对讲设备列表
            noContentView.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
        //内容填充
        adapter = new myAdapter(
                this,
                R.layout.device_module_device_talk_item,
                talkList
        );
        //适配器设置
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.device_listview);
        listView.setAdapter(adapter);

        //点击事件获取
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The id is parsed back from the hint that getView set. Rows with id -9 ignore
                // taps, and the current talk device shows a toast instead of returning.
                int talkIds = Integer.parseInt(((TextView) view.findViewById(R.id.device_talk_desc)).getHint().toString());
                if (talkIds == -9) {
                    return;
                }
                if (talkIds == currentTalkId) {
                    showToastInfo(R.string.preview_talk_already_opend, Toast.LENGTH_SHORT);
                    return;
                }
                i.putExtra("talkId", talkIds);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });

        // Pull-to-refresh is turned off because nothing reloads the list.
        mRefreshLayout.setEnabled(false);
    }

    private void loadData() {
        currentTalkId = getIntent().getIntExtra("talkId", -1);
        talkList = new ArrayList<Map<String, Object>>();
        // Cloud devices are listed only when the account token is non-empty; the DAO is keyed by
        // the value of getUsername(3).
        if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().getToken())){
            List<DeviceEntity> dList = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();
            //获取云设备
            for (int i = 0; i < dList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Cloud ids are offset by DeviceEntity.CLOUD_DEVICE_BASE, so getView treats any id
                // at or above the base as a cloud device; LAN ids are stored without an offset.
                map.put("id", dList.get(i).getId() + DeviceEntity.CLOUD_DEVICE_BASE);
                map.put("name", dList.get(i).getDeviceName());
                // A cloud device counts as shared only when getIsShared() returns 1.
                map.put("shared", dList.get(i).getIsShared() == 1 ? true : false);
                talkList.add(map);
            }
        }
        //获取局域网设备
        for (Device dvs : DeviceManager.instance().getAllDevice(0)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", dvs.getId());
            map.put("name", dvs.getDeviceName());
            // LAN devices are never marked shared.
            map.put("shared", false);
            talkList.add(map);
        }
    }


    /**
     * Wraps the same list object passed in, and getCount reads talkList directly.
     */
    private class myAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;
        private int layoutRes;

        @Override
        public int getCount() {
            return talkList.size();
        }

        public myAdapter(@NonNull Context context, int resource, @NonNull List objects) {
            super(context, resource, objects);
            inflater = LayoutInflater.from(context);
            layoutRes = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder is cached in the view tag, so recycled rows skip the findViewById
            // lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(layoutRes, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.device_talk_desc);
                holder.descExText = (TextView) convertView.findViewById(R.id.device_talk_desc_ex);
                holder.talkIcon = (ImageView) convertView.findViewById(R.id.device_talk_icon);
                holder.cloudIcon = (ImageView) convertView.findViewById(R.id.device_cloud_icon);
                holder.root = convertView.findViewById(R.id.device_talk_root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The boolean cast requires every map to carry a non-null "shared" value, and
            // String.valueOf turns a null name into "null".
            String deviceId = talkList.get(position).get("id").toString();
            String deviceName = String.valueOf(talkList.get(position).get("name"));
            boolean shared = (boolean) talkList.get(position).get("shared");
            // Rows with id -9 get no talk icon, smaller text and a transparent background, and
            // they skip the cloud checks below.
            if (deviceId.equals("-9")) {
                holder.talkIcon.setVisibility(View.GONE);
                holder.cloudIcon.setVisibility(View.INVISIBLE);
                holder.nameText.setTextSize(14);
                holder.root.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
            } else {
                holder.root.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                // Cloud rows show a subtitle: a shared-device text, or a text formatted with the
                // masked account email from StringHelper.getSecretEmail. The cloud icon stays
                // invisible in both branches.
                if (Integer.parseInt(deviceId) >= DeviceEntity.CLOUD_DEVICE_BASE) {//云设备
                    String cloudName;
                    holder.cloudIcon.setVisibility(View.INVISIBLE);
                    holder.descExText.setVisibility(View.VISIBLE);
                    if (shared) {
                        cloudName = getResources().getString(R.string.device_moudle_clouddev_othershare);
                    } else {
                        String name = StringHelper.getSecretEmail(ProviderManager.getAccountProvider().getEmail());
                        cloudName = String.format(getResources().getString(R.string.device_moudle_clouddev_prefiex), name);
                    }
                    holder.descExText.setText(cloudName);
                } else {
                    holder.cloudIcon.setVisibility(View.INVISIBLE);
                    holder.descExText.setVisibility(View.GONE);
                }
                // The talk icon marks only the row whose id matches currentTalkId.
                if (currentTalkId == Integer.parseInt(deviceId)) {
                    holder.talkIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.talkIcon.setVisibility(View.INVISIBLE);
                }
            }
            holder.nameText.setText(deviceName);
            // The hint carries the id for the click handler. TextView draws a hint only while its
            // text is empty, and String.valueOf never yields an empty name here, so the id is not
            // drawn.
            holder.nameText.setHint(deviceId);
            return convertView;
        }


        class ViewHolder {
            TextView nameText;
            TextView descExText;
            ImageView talkIcon, cloudIcon;
            View root;

        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }
}

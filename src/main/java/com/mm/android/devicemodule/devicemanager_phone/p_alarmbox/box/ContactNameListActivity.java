/*
 * Shows the alarm box's phone-number receivers in a list, and has a button that opens the
 * add-contact screen. On every resume it reads the device from the intent. If the static
 * AlarmBoxHelper.mmsConfig cache is empty, it queries the config on a background thread with the
 * device's login handle, and the result is posted to a main-thread handler as either a list
 * refresh or a failure toast. refreshList appends the receivers from the first cache entry that
 * are not already listed. A successful return from the add screen triggers a refresh from the
 * cache.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.AddContactNameActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;

import java.util.ArrayList;

/**
 * 功能描述：联系电话列表界面。
 */
public class ContactNameListActivity extends Activity implements View.OnClickListener {
    private TreeViewAdapter adapter;
    private ArrayList<String> contacts;
    private ListView contactListView;
    private Device device;

    /**
     * Matches the add-contact result in onActivityResult.
     */
    private final int addContactRequestCode = 111;

    /**
     * These two message codes only need to differ from each other for the handler switch.
     */
    private final int toastMessageWhat = 123232;

    private final int refreshListWhat = 234343;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case toastMessageWhat:
                    // The sender boxes a string resource ID in obj.
                    int msgId = (Integer) msg.obj;
                    Toast.makeText(ContactNameListActivity.this, msgId, Toast.LENGTH_SHORT).show();
                    break;
                case refreshListWhat:
                    refreshList();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_favorite_channel_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadContacts();
    }

    public void loadContacts() {
        // Re-read on every resume, and cast to AlarmBoxDevice, so the "alarmBoxInfo" extra must be
        // of that type.
        device = (AlarmBoxDevice) getIntent().getExtras().getSerializable("alarmBoxInfo");
        // The cache is static and shared across screens, so it is queried only when it is null or
        // empty.
        if (AlarmBoxHelper.mmsConfig == null || AlarmBoxHelper.mmsConfig.length <= 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The query runs off the UI thread and reports back only through the handler,
                    // without touching views.
                    boolean getSuccess = AlarmBoxHelper.queryMmsConfig(LoginModule
                            .instance().getLoginHandle(device));
                    if (getSuccess) {
                        Message msg = handler.obtainMessage();
                        msg.what = refreshListWhat;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.obj = R.string.getcontactlist_failed;
                        msg.what = toastMessageWhat;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            refreshList();
        }
    }

    public void refreshList() {
        // All guards are needed: no cache, an empty cache, a null first entry or zero receivers
        // leave the list unchanged.
        if (AlarmBoxHelper.mmsConfig != null && AlarmBoxHelper.mmsConfig.length > 0
                && AlarmBoxHelper.mmsConfig[0] != null
                && AlarmBoxHelper.mmsConfig[0].dwReceiverNum > 0) {
            // Each receiver's bytes are decoded with the default charset and trimmed. The contains
            // check stops repeated refreshes from adding duplicates, but numbers no longer in the
            // cache are never removed.
            for (int i = 0; i < AlarmBoxHelper.mmsConfig[0].dwReceiverNum; i++) {
                String contact = new String(AlarmBoxHelper.mmsConfig[0].SZReceiver[i]).trim();
                if (!contacts.contains(contact)) {
                    contacts.add(contact);
                }
            }
            // The adapter already holds this same list; the adapter is re-attached and notified so
            // the new rows appear.
            adapter.setItems(contacts);
            contactListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void initViews() {
        initTitleBar();

        contactListView = (ListView) findViewById(R.id.fav_list);
        // The list and adapter are created in onCreate so they exist before the first onResume
        // calls refreshList.
        contacts = new ArrayList<String>();
        adapter = new TreeViewAdapter(this, contacts);
    }

    private void initTitleBar() {
        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageView = (ImageView) findViewById(R.id.title_right_image);
        imageView.setOnClickListener(this);
        imageView.setBackgroundResource(R.drawable.title_add_btn);
        imageView.setVisibility(View.VISIBLE);

        TextView textView = (TextView) findViewById(R.id.title_center);
        textView.setText(R.string.phone_number);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_image) {// 添加
            Intent intent = new Intent(this, AddContactNameActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            intent.putExtras(bundle);
            startActivityForResult(intent, addContactRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Refreshes from the cached config only; no new query is made here.
        if (requestCode == addContactRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                refreshList();
            }
        }
    }

    /**
     * A flat adapter over the contact strings, with one text row per number.
     */
    private class TreeViewAdapter extends BaseAdapter {
        class ViewHolder {
            TextView text;
            RelativeLayout container;
        }
        private LayoutInflater inflater;
        private ArrayList<String> items;

        public TreeViewAdapter(Context context, ArrayList<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public void setItems(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items == null)
                return null;
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and reused through the holder, so the background color is set
            // only when a row is first created.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_module_common_list_text_item, null);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.common_text);
                viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.common_rl);
                viewHolder.container.setBackgroundColor(getResources().getColor(
                        R.color.color_common_all_page_bg));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 复用的条目也需要刷新显示内容
            if (items != null) {
                viewHolder.text.setText(items.get(position));
            }
            return convertView;
        }

    }
}

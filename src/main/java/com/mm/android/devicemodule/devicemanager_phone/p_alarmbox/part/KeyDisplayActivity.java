/*
 * Lets the user browse the registered smart-lock keys of one register type and rename them. The
 * entries come from the register info in the intent and are filtered by pwdType into pwdDetails,
 * which a ListView shows through KeyDisplayAdapter. Tapping a row forwards this activity's intent
 * to KeyDisplayDetailActivity. A successful rename comes back as a growing "changedPwdDetailList",
 * which is laid over the displayed names. The back button returns that intent so the list survives
 * until the next visit.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示密码类型的界面
 */
public class KeyDisplayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Register type to show, read from the "pwdType" extra with -1 as the default; initTitleText
     * leaves the title blank for any value other than 1, 2 or 3.
     */
    private int pwdType;
    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO registerInfo;

    /**
     * Entries of registerInfo whose emType equals pwdType, in device order. The adapter holds this
     * same list object, so names changed in place appear after notifyDataSetChanged.
     */
    private List<PwdDetail> pwdDetails;
    private ListView keyList;
    private KeyDisplayAdapter adapter;

    private ImageView titleLeftImage;
    private ImageView titleRightImage;

    private Device device;
    private String partSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarm_key_display);
        loadIntentData();
        initKeyList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful save in the detail screen returns RESULT_OK with an intent carrying the
        // grown change list. Storing that intent with setIntent lets later item clicks and the
        // back button pass the whole list on.
        if (resultCode == RESULT_OK) {
            ArrayList<PwdDetail> list = (ArrayList<PwdDetail>) data.getSerializableExtra("changedPwdDetailList");
            applyChangedDetails(list);
            setIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            device=(Device)intent.getSerializableExtra("device");
            partSN=(String)intent.getSerializableExtra("partSN");
            pwdType = intent.getIntExtra("pwdType", -1);
            registerInfo = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO) intent.getSerializableExtra("outGetParam");
            pwdDetails = new ArrayList<>();
            // Keeps only entries of the requested type. Names and ids arrive as byte arrays and
            // are converted to strings before being wrapped in PwdDetail.
            for (int i = 0; i < registerInfo.stuRegisterInfo.length; i++) {
                if (registerInfo.stuRegisterInfo[i].emType == pwdType) {
                    String name = StringUtility.byteArray2String(registerInfo.stuRegisterInfo[i].szName);
                    String id = StringUtility.byteArray2String(registerInfo.stuRegisterInfo[i].szUserID);
                    LogHelper.i("nxw_lock_name", name, null);
                    LogHelper.i("nxw_lock_id", id, null);
                    pwdDetails.add(new PwdDetail(name, id));
                }
            }
        }
    }

    private void initKeyList() {
        initTitleBar();

        keyList = (ListView) findViewById(R.id.alarm_key_display_list);
        adapter = new KeyDisplayAdapter(this, R.layout.device_module_device_item, pwdDetails);
        keyList.setAdapter(adapter);
        keyList.setOnItemClickListener(this);
        initTitleText();

        // When reopened from the manager screen, the intent may already carry renames saved on an
        // earlier visit. The names just read from registerInfo still hold the old values, so those
        // renames are applied on top.
        Intent intent=getIntent();
        if(intent!=null){
            ArrayList<PwdDetail> list = (ArrayList<PwdDetail>) intent.getSerializableExtra("changedPwdDetailList");
            applyChangedDetails(list);
        }
    }

    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleLeftImage.setOnClickListener(this);
        titleRightImage.setVisibility(View.INVISIBLE);
    }

    private void initTitleText() {
        String title = "";
        switch (pwdType) {
            case 1:
                title = getString(R.string.part_detail_key_manager_card);
                break;
            case 2:
                title = getString(R.string.part_detail_key_manager_code);
                break;
            case 3:
                title = getString(R.string.part_detail_key_manager_finger);
                break;
            default:
                break;
        }
        ((TextView) findViewById(R.id.title_center)).setText(title);
    }

    /**
     * Renames rows by matching idName, and entries with no matching row are ignored. When one id
     * appears twice, the later entry wins: [("Tom","7"),("Ann","7")] leaves row 7 named Ann. A
     * null list changes nothing.
     */
    private void applyChangedDetails(ArrayList<PwdDetail> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < pwdDetails.size(); j++) {
                    if (list.get(i).getIdName().equals(pwdDetails.get(j).getIdName())) {
                        pwdDetails.get(j).setPwdName(list.get(i).getPwdName());
                    }
                }
            }
            adapter.setItems(pwdDetails);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // Hands back this activity's intent, which now holds every rename made here, so the
            // manager screen can keep it for the next time a type is opened.
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        // Reuses the current intent so device, partSN, pwdType and the change list travel to the
        // detail screen together with the tapped entry.
        Intent intent = getIntent();
        intent.setClass(this, KeyDisplayDetailActivity.class);
        intent.putExtra("pwdDetail", pwdDetails.get(position));
        startActivityForResult(intent, 88);
    }

    /**
     * Adapter over a PwdDetail list that shows only each entry's name; position doubles as the
     * item id.
     */
    private static class KeyDisplayAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<PwdDetail> items;
        private int itemLayoutRes;

        public KeyDisplayAdapter(Context pContext, int pItemLayoutRes, List<PwdDetail> pItems) {
            inflater = LayoutInflater.from(pContext);
            itemLayoutRes = pItemLayoutRes;
            items = pItems;
        }

        public void setItems(List<PwdDetail> pItems) {
            items = pItems;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // New rows are inflated once and their sub-views looked up once; recycled rows read
            // the same lookups back from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(itemLayoutRes, null);
                view.setBackgroundResource(R.color.color_common_all_page_bg);
                holder.iconView = (ImageView) view.findViewById(R.id.device_icon);
                holder.descText = (TextView) view.findViewById(R.id.device_item_desc);
                holder.arrowView = (ImageView) view.findViewById(R.id.device_arrow);
                holder.lineView = view.findViewById(R.id.line);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Hides the divider under the last row. The else branch is needed because a recycled
            // view may come from a row where the divider was hidden.
            if (position == getCount() - 1) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
            holder.arrowView.setBackgroundResource(R.drawable.devicemanager_arrow_select);
            holder.iconView.setVisibility(View.GONE);
            holder.descText.setText(items.get(position).getPwdName());
            holder.descText.setTextColor(0xffffffff);
            return view;
        }

    }

    /**
     * Sub-views of one list row, stored as the row view's tag.
     */
    static class ViewHolder {
        ImageView iconView;
        TextView descText;
        ImageView arrowView;
        View lineView;
    }
}

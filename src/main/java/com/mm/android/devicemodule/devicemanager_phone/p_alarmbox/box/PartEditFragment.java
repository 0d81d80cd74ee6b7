/*
 * Edits one alarm-box zone (an AlarmPart) and pushes some changes to the alarm box that owns it.
 * onCreate reads the part from the arguments and finds its box by SN, and bindViews fills the form
 * and asks the box for the zone's live state. Saving writes the name, and for most types the
 * enable flag and linked channel, only to the local AlarmPartManager store. The enable toggle and
 * delete talk to the box first and update local state only in their async callbacks, passing
 * intent between click and callback through targetEnabled. The host activity must be a
 * PartDetailActivity, because several paths cast to it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part.KeyManagerActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.alarmbox.DelAlarmPartTask;
import com.mm.buss.alarmbox.GetSmartLockInfoTask;
import com.mm.buss.alarmbox.QueryAlarmStateTask;
import com.mm.db.AlarmPartManager;
import com.mm.db.MessagesManager;

/**
 * 防区编辑界面
 */
public class PartEditFragment extends BaseMvpFragment implements View.OnClickListener, ConfigManager.ConfigCallback,
        DelAlarmPartTask.OnDelAlarmPartListener, GetSmartLockInfoTask.OnGetSmartLockInfoListener, QueryAlarmStateTask.OnQueryAlarmStateListener
{
    /**
     * Its selected state is the on-screen enable flag: first the stored value, then the box's
     * reported value, and it is read back on save, toggle and preview.
     */
    private ImageView alarmEnableImage;
    private ClearPasswordEditText nameEditText;
    private TextView snText, linkDeviceValue,linkDevicePreview,deleteText;
    private LinearLayout setLinkLayout, setKeyManagerLayout;
    private AlarmPart alarmPart;
    /**
     * Channel ID of the linked device; 0 means no link, which save writes as is and the preview
     * button rejects with a toast.
     */
    private int linkedChannelId = 0;
    private LinearLayout linkDeviceRow;
    /**
     * Alarm box that owns this zone, found by the part's box SN; every task and config call on
     * this screen targets it.
     */
    private Device device;
    /**
     * Holds the image's selected state at the moment of the toggle click, so it is the current
     * state; the config callbacks write and display its negation.
     */
    private boolean targetEnabled;
    private View snRow;//sn栏

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Loading here ensures alarmPart and device are set before onCreateView runs bindViews and
        // initTitleBar, which read both.
        loadPartInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.device_module_part_edit_layout, container, false);
        bindViews(contentView);
        return contentView;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View contentView) {
    }

    @Override
    protected void initPresenter() {

    }

    private void loadPartInfo() {
        // The arguments must hold a serialized AlarmPart under "alarmPartInfo"; otherwise
        // alarmPart is null and the next line throws.
        alarmPart = (AlarmPart) getArguments().getSerializable("alarmPartInfo");
        device = DeviceManager.instance().getDeviceBySN(alarmPart.getAlarmboxsn());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-applies whatever error the name field currently carries before the base class handles
        // the change.
        nameEditText.setError(nameEditText.getError());
        super.onConfigurationChanged(newConfig);
    }

    private void bindViews(View mView) {
        initTitleBar(mView);
        alarmEnableImage = (ImageView) mView.findViewById(R.id.part_edit_alarm_enable);
        setLinkLayout = (LinearLayout) mView.findViewById(R.id.set_link_layout);
        nameEditText = (ClearPasswordEditText) mView.findViewById(R.id.part_edit_name);
        snText = (TextView) mView.findViewById(R.id.part_edit_sn);
        nameEditText.setNeedEye(false);
        linkDeviceValue = (TextView) mView.findViewById(R.id.part_edit_link_device_value);
        linkDevicePreview = (TextView) mView.findViewById(R.id.part_edit_link_device_preview);
        deleteText = (TextView) mView.findViewById(R.id.part_edit_delete);
        linkDeviceRow = (LinearLayout) mView.findViewById(R.id.link_device_row);
        setKeyManagerLayout = (LinearLayout) mView.findViewById(R.id.set_key_manager_layout);
        snRow = mView.findViewById(R.id.sn_row);

        nameEditText.setText(alarmPart.getName());
        snText.setText(alarmPart.getSnName());
        alarmEnableImage.setSelected(alarmPart.isEnable());

        // Type 5 hides the link row and preview button and skips the state query; every other type
        // shows them and asks the box for the zone's current alarm-in config, answered in
        // onAlarmStateResult.
        if (alarmPart.getPartType() == 5) {
            setLinkLayout.setVisibility(View.GONE);
            linkDevicePreview.setVisibility(View.GONE);
            deleteText.setText(getResources().getString(R.string.common_title_del));
        } else {
            setLinkLayout.setVisibility(View.VISIBLE);
            linkDevicePreview.setVisibility(View.VISIBLE);

            deleteText.setText(getResources().getString(R.string.common_title_del));
            CFG_ALARMIN_INFO alarmIn_info = new CFG_ALARMIN_INFO();
            new QueryAlarmStateTask(device, alarmPart.getChannelID(), alarmIn_info, this).execute();//一进界面查询该防区状态
        }

            // The key manager row appears only for type 8.
            if (alarmPart.getPartType() == 8) {//8是智能锁
                setKeyManagerLayout.setVisibility(View.VISIBLE);
            } else {
                setKeyManagerLayout.setVisibility(View.GONE);
            }

        // Only type 9 hides the SN row and delete; all other types, type 5 included, can be
        // deleted.
        if (alarmPart.getPartType() == 9) {//探测区域时无sn栏，也不能删除
            snRow.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
        }
        else
        {
            snRow.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
        }


        // The label comes from ChannelManager when the stored channel is known locally; otherwise
        // the host's type text, which onActivityResult fills with the last picked channel name, is
        // shown if non-empty, else "no link device". linkedChannelId takes the stored ID either
        // way.
        if (alarmPart.getAssDeviceChannelId() != 0) {
            linkedChannelId = alarmPart.getAssDeviceChannelId();
            Channel channel = ChannelManager.instance().getChannelByID(linkedChannelId);
            if (channel != null) {
                linkDeviceValue.setText(channel.getName());
            } else {
                String type = ((PartDetailActivity) getActivity()).type;
                if (!"".equals(type)) {
                    linkDeviceValue.setText(((PartDetailActivity) getActivity()).type);
                } else {
                    linkDeviceValue.setText(getActivity().getResources().getString(R.string.part_detail_link_device_no));
                }

            }
        } else {
            linkDeviceValue.setText(getActivity().getResources().getString(R.string.part_detail_link_device_no));
        }
        // The cursor goes to the trimmed length, e.g. "Door  " (6 chars) puts it at 4, before the
        // trailing spaces.
        nameEditText.setSelection(nameEditText.getText().toString().trim().length());
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error is only cleared here once non-blank text is typed; it is raised again
                // only by validateName on the next save.
                String name = nameEditText.getText().toString().trim();
                if (name.length() > 0) {
                    nameEditText.setError(null);
                }
            }
        });
        setKeyManagerLayout.setOnClickListener(this);
        linkDeviceRow.setOnClickListener(this);
        alarmEnableImage.setOnClickListener(this);
        linkDevicePreview.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    private void initTitleBar(View mView) {
        // Back finishes the activity and the right-hand text acts as save; both are handled in
        // onClick.
        ImageView back = (ImageView) mView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView title = (TextView) mView.findViewById(R.id.title_center);
        title.setText(getPartTypeName(alarmPart.getPartType()));
        View rightImage = mView.findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.GONE);
        TextView save = (TextView) mView.findViewById(R.id.title_right_text);
        save.setVisibility(View.VISIBLE);
        save.setText(R.string.common_save);
        save.setOnClickListener(this);
    }

    /**
     * Maps a part type code to its title; codes not listed (e.g. 1, 2, 7, 10 or above 11) give an
     * empty title. Strings come from the app context, not the fragment.
     */
    private String getPartTypeName(int type) {
        String string = "";
        Resources mResources = ProviderManager.getAppProvider().getAppContext().getResources();
        switch (type) {
            case 0:
                string = mResources.getString(R.string.part_detail_red);
                break;
            case 3:
                string = mResources.getString(R.string.part_detail_remotecontrol);
                break;
            case 4:
                string = mResources.getString(R.string.part_detail_magnetomer);
                break;
            case 5:
                string = mResources.getString(R.string.part_detail_alarm);
                break;
            case 6:
                string = mResources.getString(R.string.part_detail_curtain_sensor);
                break;
            case 8:
                string = mResources.getString(R.string.part_detail_smartlock);
                break;
            case 9:
                string = mResources.getString(R.string.part_detail_detect_area);
                break;
            case 11:
                string = mResources.getString(R.string.part_detail_flood_detector);
                break;
            default:
                break;
        }
        return string;
    }

    /**
     * Blank-after-trim fails first with dev_msg_name_null; otherwise the trimmed text must pass
     * StringHelper.stringFilter or fails with common_name_invalid. Either failure focuses the
     * field and returns false, which stops the save.
     */
    private boolean validateName() {
        if (nameEditText.getText().toString().trim().length() == 0) {
            nameEditText.setError(getString(R.string.dev_msg_name_null));
            nameEditText.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter((nameEditText.getText().toString() == null ? "" : nameEditText.getText().toString().trim()))) {
            nameEditText.setError(getString(R.string.common_name_invalid));
            nameEditText.requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Drops a click that follows the previous one too quickly, so save, toggle or delete
        // cannot be started twice by a double tap.
        if(UIUtils.isFastDoubleClick()){
            return;
        }
        int id = view.getId();
        if (id == R.id.title_left_image) {//返回
            getActivity().finish();

        } else if (id == R.id.title_right_text) {//保存功能
            // Save only updates the local store, never the box; for type 5 the enable flag and
            // link stay as loaded.
            if (validateName()) {
                alarmPart.setName(nameEditText.getText().toString().trim());
                if (alarmPart.getPartType() != 5) {
                    //报警输入时不修改开关状态与联动设备
                    alarmPart.setEnable(alarmEnableImage.isSelected());
                    alarmPart.setAssDeviceChannelId(linkedChannelId);
                }

                AlarmPartManager.getInstance().updatePart(alarmPart);
                showToastInfo(getResources().getString(R.string.emap_save_success), AppDefine.TOAST_COMPLETE_CODE);
                getActivity().finish();
            }
        } else if (id == R.id.part_edit_alarm_enable) {//防区开关
            // The toggle is a read-modify-write: the zone's "Alarm" config is fetched first, and
            // registering this fragment as the ConfigManager callback routes the replies to
            // onGetNewDevConfigResult and OnSetNewDevConfigResult. The progress dialog stays until
            // one of them hides it.
            targetEnabled = view.isSelected();
            showProgressDialog(R.string.common_msg_connecting, false);
            CFG_ALARMIN_INFO alarmInInfo = new CFG_ALARMIN_INFO();
            ConfigManager.instance().setCallback(this);
            ConfigManager.instance().getNewDevConfigAsync(device, alarmPart.getChannelID(), "Alarm", alarmInInfo);

        } else if (id == R.id.link_device_row) {//连接报警设备
            // The picker gets the current link ID; its reply comes back through onActivityResult.
            Intent intent = new Intent(getActivity(), LinkDeviceListActivity.class);
            intent.putExtra("from", 2);
            intent.putExtra("channelID", linkedChannelId);
            this.startActivityForResult(intent, 1);
        }
        else if (id == R.id.set_key_manager_layout) {//密钥管理
            // Lock register info is fetched by the part's SN; onLockInfoResult hides the dialog
            // and opens the key manager.
            showProgressDialog(R.string.common_msg_get_cfg, false);
            GetSmartLockInfoTask task = new GetSmartLockInfoTask(device, this, alarmPart.getSnName());
            task.execute();
        }
        else if (id == R.id.part_edit_link_device_preview) {
            if (linkedChannelId == 0) {//无联动设备时，toast信息
                showToastInfo(getResources().getString(R.string.part_detail_select_link_device), Toast.LENGTH_SHORT);
            }
            else
            {
                //进行防区联动设备预览跳转操作
                PartDetailActivity partDetailActivity = (PartDetailActivity) getActivity();

                // Unsaved edits are copied into alarmPart (name untrimmed and unvalidated) and
                // handed to the host as arguments, but nothing is written to AlarmPartManager.
                alarmPart.setName(nameEditText.getText().toString());
                alarmPart.setEnable(alarmEnableImage.isSelected());
                alarmPart.setAssDeviceChannelId(linkedChannelId);


                Bundle mBundle = new Bundle();
                mBundle.putSerializable("alarmPartInfo", alarmPart);
                partDetailActivity.setArguments(mBundle);
                Device preViewDevice;//进行预览设备
                preViewDevice = DeviceManager.instance().getDeviceByChannelID(linkedChannelId);
                // The preview fragment depends on the linked device's type: 0 gets a channel
                // preview keyed by channel_id, 1 a device preview keyed by deviceId; a null device
                // or any other type shows nothing.
                if ((preViewDevice != null) && (preViewDevice.getType() == 0))
                {

                    Bundle bundle = new Bundle();
                    bundle.putInt("channel_id", linkedChannelId);
                    bundle.putBoolean("isPushAlarmBox", true);
                    bundle.putBoolean("bool_param", true);
                    bundle.putBoolean("attach_external_activity", true);
                    bundle.putSerializable("alarm_device", device);
                    partDetailActivity.showFragment(ProviderManager.getDMSSCompatibleProvider().getChannelPreviewFragment(bundle), preViewDevice.getType());
                }
                else if ((preViewDevice != null) && (preViewDevice.getType() == 1))
                {

                    Bundle bundle = new Bundle();
                    bundle.putInt("deviceId", preViewDevice.getId());
                    bundle.putBoolean("isPushAlarmBox", true);
                    bundle.putBoolean("bool_param", true);
                    bundle.putBoolean("attach_external_activity", true);
                    bundle.putSerializable("alarm_device", device);


                    partDetailActivity.showFragment(ProviderManager.getDMSSCompatibleProvider().getDevicePreviewFragment(bundle), preViewDevice.getType());
                }
            }
        }
        else if (id == R.id.part_edit_delete) {//删除防区
            // Nothing is sent to the box until the user confirms; the task reports back through
            // onDelAlarmPartResult.
            new CommonAlertDialog.Builder(getActivity())
                    .setMessage(R.string.dev_msg_delete)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            showProgressDialog(getResources().getString(R.string.common_msg_wait), false);
                            DelAlarmPartTask task = new DelAlarmPartTask(device, alarmPart.getSnName(), PartEditFragment.this);
                            task.execute();

                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any RESULT_OK with data is accepted whatever the request code. With "channelName" the
        // name and ID (default 0) are adopted and the name is kept on the host for the label
        // fallback in bindViews; without it the link is cleared. Cancel or null data leaves the
        // link as it was, and nothing is persisted until save.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getExtras() != null && data.getExtras().containsKey("channelName")) {
                    ((PartDetailActivity) getActivity()).type = data.getStringExtra("channelName");
                    linkDeviceValue.setText(data.getStringExtra("channelName"));
                    linkedChannelId = data.getIntExtra("channelID", 0);
                } else {
                    linkDeviceValue.setText(getActivity().getResources().getString(R.string.part_detail_link_device_no));
                    linkedChannelId = 0;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDelAlarmPartResult(int result) {
        hideProgressDialog();
        // 0 means the box removed the zone; then the local part is deleted by trimmed part SN and
        // box SN, the box channel's alarm messages are removed, and the host finishes with result
        // code 152. Any other result shows a toast and keeps the screen open.
        if (result == 0) {
            AlarmPartManager.getInstance().deletePartBySn(alarmPart.getSnName().trim(), alarmPart.getAlarmboxsn().trim());
            MessagesManager.getInstance().deleteChannelMessages(alarmPart.getAlarmboxsn().trim(),alarmPart.getChannelID());//删除成功的同时，删除对应的报警消息
            getActivity().setResult(152);
            getActivity().finish();
        }else {
            showToastInfo(getResources().getString(R.string.part_detail_del_part_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onGetNewDevConfigResult(int result, int userData, Object info) {
        // A non-zero code shows the provider's error text; a reply that is not CFG_ALARMIN_INFO
        // shows a connect-failed toast. Both hide the dialog and leave the switch unchanged.
        if (result != 0) {
            hideProgressDialog();
            showToastInfo(ProviderManager.getDMSSMainProvider().getErrorMessage(getActivity(), result, ""), Toast.LENGTH_SHORT);
            return;
        }
        if (!(info instanceof CFG_ALARMIN_INFO)) {
            hideProgressDialog();
            showToastInfo(R.string.common_connect_failed, Toast.LENGTH_SHORT);
            return;
        }

        CFG_ALARMIN_INFO cfg_ALARMIN_INFO = (CFG_ALARMIN_INFO) info;
        // Example: image on, so targetEnabled is true; the box reports bAlarmBellEn true, so false
        // is written and OnSetNewDevConfigResult finishes the job. If the box already reports
        // false, no write is made and the screen and store simply adopt false. Either way the end
        // state is !targetEnabled.
        if (targetEnabled==cfg_ALARMIN_INFO.stuEventHandler.bAlarmBellEn) {
            cfg_ALARMIN_INFO.stuEventHandler.bAlarmBellEn = !targetEnabled;
            ConfigManager.instance().setNewDevConfigAsync(device, alarmPart.getChannelID(), "Alarm", cfg_ALARMIN_INFO);
        } else {
            hideProgressDialog();
            alarmEnableImage.setSelected(!targetEnabled);
            alarmPart.setEnable(!targetEnabled);
            AlarmPartManager.getInstance().updatePart(alarmPart);
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
        }
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        // The dialog is hidden on both outcomes; on failure the image and part keep their previous
        // state.
        hideProgressDialog();
        if (result != 0) {
            showToastInfo(ProviderManager.getDMSSMainProvider().getErrorMessage(getActivity(), result, ""), Toast.LENGTH_SHORT);
            return;
        }

        // The new state reaches the image, the part and the local store only after the box
        // accepted the write.
        alarmEnableImage.setSelected(!targetEnabled);
        alarmPart.setEnable(!targetEnabled);
        AlarmPartManager.getInstance().updatePart(alarmPart);
        showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
    }

    @Override
    public void OnQueryNewSystemInfoResult(int userData, int result, Object info) {

    }

    @Override
    public void onAlarmStateResult(int result, Object object) {
        // A failed query or unexpected object is ignored, so the image keeps the stored value set
        // in bindViews. Success updates only the in-memory part, not AlarmPartManager.
        if(result==0)
        {
            if(object instanceof CFG_ALARMIN_INFO)
            {
                CFG_ALARMIN_INFO cfg_ALARMIN_INFO = (CFG_ALARMIN_INFO) object;
                alarmEnableImage.setSelected(cfg_ALARMIN_INFO.stuEventHandler.bAlarmBellEn);
                alarmPart.setEnable(cfg_ALARMIN_INFO.stuEventHandler.bAlarmBellEn);
            }
        }
    }

    @Override
    public void onLockInfoResult(int ret, NET_OUT_GET_SMART_LOCK_REGISTER_INFO outGetParam) {
            hideProgressDialog();
            // Here success is 1, unlike the 0 checked by the delete and config callbacks; any
            // other value shows the error text and the screen stays.
            if (ret != 1) {
                showToastInfo(ProviderManager.getDMSSMainProvider().getErrorMessage(getActivity(), ret, ""), Toast.LENGTH_SHORT);
                return;
            }
            // The key manager gets the lock info, the alarm box device and the part's SN.
            Intent intent = new Intent();
            intent.setClass(getActivity(), KeyManagerActivity.class);
            intent.putExtra("outGetParam", outGetParam);
            intent.putExtra("device", device);
            intent.putExtra("partSN", alarmPart.getSnName());
            startActivity(intent);
    }
}

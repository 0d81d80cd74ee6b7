/*
 * Shows one area of a wired alarm box: its zones in a list, plus four buttons to arm all, arm P1,
 * arm P2 or disarm. initData reads the device and a DataBean from the launching intent, selects
 * the button that matches the stored arming state and fills ZonesAdapter with the zone rows. A
 * button press stores the state the screen should show in pendingArmingState, then sendArmCommand
 * calls WiredDeviceManager.setAlarmMode on a worker thread. The result comes back through the
 * Handler, which updates the buttons on the main thread and closes the progress dialog. Area and
 * zone names are read from SharedPreferences, and are read again when the settings screens return
 * with request codes 10 and 11.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.ModifyAreaConfigEvent;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyAreaConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.ZonesAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ZonesAboutActivity extends BaseMvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView title;
    private ListView zonesList;
    /**
     * The area being shown, taken from the intent; setArmingState and onActivityResult write back
     * into it, so it holds the current arming state and area name that later screens receive.
     */
    DataBean zonesAbout;
    /**
     * Zone rows of zonesAbout; the same list is given to the adapter and changed in place when a
     * zone editor returns.
     */
    ArrayList<DataBean.ChildBean> childBeans;
    private ZonesAdapter adapter;
    private Button totalBtn;
    private Button p1Btn;
    private Button p2Btn;
    private Button disarmBtn;
    /**
     * The alarm box from the intent; its IP selects the SharedPreferences files for names, and its
     * id is used to look up the password for commands.
     */
    Device device;

    /**
     * Message codes posted by the worker thread and handled by handler on the main thread.
     */
    private final int msgUpdateZone = 100;
    private final int msgSetFailed = 101;

    /**
     * The state to show if the current command succeeds, set on the main thread before
     * sendArmCommand and read by the worker after the call. It uses setArmingState numbering (1
     * all, 2 P1, 3 P2, 4 both, 6 disarmed), not the armType sent to the device.
     */
    private int pendingArmingState;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_fragment_zones_about_layout);
    }

    @Override
    protected void initView() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);

        ImageView setting = (ImageView) findViewById(R.id.title_right_image);
        setting.setVisibility(View.VISIBLE);
        setting.setBackgroundResource(R.drawable.common_nav_setting_n);
        setting.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title_center);
        zonesList = (ListView) findViewById(R.id.zones_list);
        zonesList.setOnItemClickListener(this);
        totalBtn = (Button) findViewById(R.id.total_btn);
        p1Btn = (Button) findViewById(R.id.p1_btn);
        p2Btn = (Button) findViewById(R.id.p2_btn);
        disarmBtn = (Button) findViewById(R.id.disarm_btn);
        totalBtn.setOnClickListener(this);
        p1Btn.setOnClickListener(this);
        p2Btn.setOnClickListener(this);
        disarmBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        adapter = new ZonesAdapter(this, R.layout.device_module_zone_item);
        // Both extras are required: they are dereferenced below without null checks.
        device = (Device) getIntent().getSerializableExtra("device");
        zonesAbout = (DataBean) getIntent().getSerializableExtra("zonesAbout");
        childBeans = zonesAbout.getChildBeanArrayList();
        // This touches the buttons, so it relies on initView having run before initData.
        setArmingState(zonesAbout.getParentArmingState());
        if (childBeans != null) {
            adapter.setData(childBeans);
        }
        zonesList.setAdapter(adapter);
        // The title is the saved name, or an empty string if the area was never renamed.
        title.setText(loadAreaName(device.getIp(), zonesAbout.getPosition()));
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 is the area editor; only the name is reloaded, and it is copied into
        // zonesAbout so the next area editor launch gets the new name.
        if (requestCode == 10 && resultCode == RESULT_OK) {//ModifyAreaConfigActivity
            String areaName = loadAreaName(device.getIp(), zonesAbout.getPosition());
            title.setText(areaName);
            zonesAbout.setParentAreaName(areaName);
        } else if (requestCode == 11 && resultCode == RESULT_OK && data != null) {//ModifyZoneConfigActivity
            DataBean.ChildBean resultDataBean = (DataBean.ChildBean) data.getSerializableExtra("resultDataBean");
            String aboutChannel = data.getStringExtra("aboutChannel");
            // Rows are matched by zone number, not list position, and every match is refreshed
            // with name, bypass text and linked camera.
            for (int i = 0; i < childBeans.size(); i++) {
                if (childBeans.get(i).getChildZoneNum() == resultDataBean.getChildZoneNum()) {
                    childBeans.get(i).setChildZoneName(loadZoneName(device.getIp(), childBeans.get(i).getChildZoneNum()));
                    // arrModes is indexed by zone number minus one, so zone numbers start at 1;
                    // for example zone 3 reads arrModes[2].
                    childBeans.get(i).setChildZoneBypassState(getBypassStateText(WiredDeviceManager.bypassModes.arrModes[childBeans.get(i).getChildZoneNum() - 1]));
                    // A missing or empty channel falls back to the no-linked-IPC text.
                    if (StringUtils.notNullNorEmpty(aboutChannel))
                        childBeans.get(i).setChildZoneRelativeIPC(aboutChannel);
                    else
                        childBeans.get(i).setChildZoneRelativeIPC(getString(R.string.no_linked_ipc));
                }
            }
            // Setting the same list again makes the adapter redraw the changed rows.
            adapter.setData(childBeans);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Request code 11 lets onActivityResult find and refresh the edited zone.
        Intent intent = new Intent(this, ModifyZoneConfigActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataBean", childBeans.get(position));
        bundle.putSerializable("alarmBoxInfo", device);
        intent.putExtras(bundle);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.title_right_image) {
            // The settings icon opens the area editor with request code 10, passing the box and
            // this area.
            Intent intent = new Intent(this, ModifyAreaConfigActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putSerializable("dataBean", zonesAbout);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10);

        } else if (id == R.id.total_btn) {
            // Tapping a button that is already selected sends nothing, so the current mode is not
            // sent again.
            if (!totalBtn.isSelected()) {
                pendingArmingState = 1;//全布防
                sendArmCommand(1);
            }

        } else if (id == R.id.p1_btn) {
            // While all zones are armed, P1 and P2 cannot be changed: a tip is shown and no
            // command goes out.
            if (totalBtn.isSelected()) {
                showToast(R.string.alarm_disalarm_tip);
                return;
            }
            if (!p1Btn.isSelected()) {
                // If P2 is already armed, success should show both parts, so the UI state is 4
                // while the device still gets armType 2; for example P2 selected then P1 tapped
                // gives pending 4, armType 2.
                if (p2Btn.isSelected())
                    pendingArmingState = 4;//  布防P1和P2
                else
                    pendingArmingState = 2;//  布防P1
                sendArmCommand(2);
            }

        } else if (id == R.id.p2_btn) {
            if (totalBtn.isSelected()) {
                showToast(R.string.alarm_disalarm_tip);
                return;
            }
            if (!p2Btn.isSelected()) {
                if (p1Btn.isSelected())
                    pendingArmingState = 4;//  布防P1和P2
                else
                    pendingArmingState = 3;//  布防P2
                sendArmCommand(3);
            }

        } else if (id == R.id.disarm_btn) {
            if (!disarmBtn.isSelected()) {
                // Disarming sends armType 4 but shows UI state 6, since the two numberings differ.
                pendingArmingState = 6;//  撤防
                sendArmCommand(4);
            }
        }
    }

    /**
     * 读取已设置的分区名称
     */
    public String loadAreaName(String deviceIp, int areaChannel) {

        // Area names are stored per device IP, and the key is the area position plus one: position
        // 0 reads key WIRED_ALARM_DEVICE_AREA_1. An absent key returns an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + deviceIp, MODE_PRIVATE);
        return sharedPreferences.getString("WIRED_ALARM_DEVICE_AREA_" + (areaChannel + 1), "");
    }

    /**
     * 读取已修改过的防区名称
     */
    public String loadZoneName(String deviceIp, int zoneChannel) {

        // Zone names are keyed by the zone number as it is, with no offset, unlike area names.
        SharedPreferences sharedPreferences = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceIp, MODE_PRIVATE);
        return sharedPreferences.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneChannel, "");
    }

    /**
     * @param ByPassState WiredDeviceManager.bypassModes.arrModes
     */
    public String getBypassStateText(int ByPassState) {
        // Bypass modes 1 to 5 map to labels; any other value gives an empty string.
        String ByPassStateStr = "";
        switch (ByPassState) {
            case 1:
                ByPassStateStr = getResources().getString(R.string.bypass_state_off);
                break;
            case 2:
                ByPassStateStr = getResources().getString(R.string.bypass_state_active);
                break;
            case 3:
                ByPassStateStr = getResources().getString(R.string.bypass_state_bypassed);
                break;
            case 4:
                ByPassStateStr = getResources().getString(R.string.bypass_state_isolated);
                break;
            case 5:
                ByPassStateStr = getResources().getString(R.string.bypass_state_test);
                break;
        }
        return ByPassStateStr;
    }

    /**
     * 在子线程中发送布防/撤防指令，成功后按 pendingArmingState 更新按钮状态
     */
    private void sendArmCommand(final int armType) {
        // The dialog cannot be cancelled, which blocks further taps until handler hides it for
        // either result.
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                NET_IN_SET_ALARMMODE inSet = new NET_IN_SET_ALARMMODE();
                // Each command covers one area: nAreaNum is 1 and arrAreas[0] is the area position
                // plus one, so position 0 sends area 1.
                inSet.nAreaNum = 1;
                inSet.emArmType = armType;
                // The password bytes use the platform default charset and are copied into szPwd;
                // szPwd must be at least that long or arraycopy throws.
                String password = DeviceManager.instance().getCurrentDevicePSD(device.getId());
                byte[] chars = password.getBytes();
                System.arraycopy(chars, 0, inSet.szPwd, 0, chars.length);
                inSet.arrAreas[0] = zonesAbout.getPosition() + 1;
                // On success an event carries the new state to other EventBus subscribers before
                // the buttons here are updated.
                if (WiredDeviceManager.getInstance().setAlarmMode(inSet)){
                    EventBus.getDefault().post(new ModifyAreaConfigEvent(pendingArmingState));
                    sendUpdateMessage(pendingArmingState);
                }else
                    sendFailureMessage();
            }
        }).start();
    }

    /**
     * The Handler is created with the activity on the main thread, so handleMessage runs there and
     * may change views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgUpdateZone:
                    setArmingState(msg.arg1);
                    break;
                case msgSetFailed:
                    Toast.makeText(ZonesAboutActivity.this, R.string.setareaconfig_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for both message kinds, so the dialog from sendArmCommand closes on success and
            // failure.
            hideProgressDialog();
        }
    };

    private void sendFailureMessage() {
        Message message = handler.obtainMessage();
        message.what = msgSetFailed;
        handler.sendMessage(message);
    }

    private void sendUpdateMessage(int armingState) {
        Message message = handler.obtainMessage();
        message.what = msgUpdateZone;
        message.arg1 = armingState;
        handler.sendMessage(message);
    }

    /**
     * Stores the state in zonesAbout, then selects one button combination; 5 is shown like 1 as
     * all armed, and values outside 1 to 6 are stored but leave the buttons unchanged.
     */
    private void setArmingState(int nModes) {
        zonesAbout.setParentArmingState(nModes);
        switch (nModes) {//2-P1；3-P2；4-P1和P2；6-撤防
            case 1:
            case 5:
                totalBtn.setSelected(true);
                p1Btn.setSelected(false);
                p2Btn.setSelected(false);
                disarmBtn.setSelected(false);
                break;
            case 2:
                totalBtn.setSelected(false);
                p1Btn.setSelected(true);
                p2Btn.setSelected(false);
                disarmBtn.setSelected(false);
                break;
            case 3:
                totalBtn.setSelected(false);
                p1Btn.setSelected(false);
                p2Btn.setSelected(true);
                disarmBtn.setSelected(false);
                break;
            case 4:
                totalBtn.setSelected(false);
                p1Btn.setSelected(true);
                p2Btn.setSelected(true);
                disarmBtn.setSelected(false);
                break;
            case 6:
                totalBtn.setSelected(false);
                p1Btn.setSelected(false);
                p2Btn.setSelected(false);
                disarmBtn.setSelected(true);
                break;
        }
    }
}

/*
 * Shows a single-choice list for one setting of an alarm part, chosen by the bundle's type: launch
 * power (high, low, auto) or beep volume (high, middle, low). initData builds the
 * CommonSpinnerItem rows and checks the row that matches the part's current value. bindEvent wires
 * the adapter and an item click that leaves only the tapped row checked. Confirm maps the checked
 * row back to a device value and calls savePowerLaunch or saveBeepVolume. Each runs the remote
 * setter through RxThread, reports through an LCBusinessHandler, and on success posts a
 * DeviceManagerCommonEvent with the value and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.CommonSelectItemAdapter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通用列表item界面(发射功率、蜂鸣音量)
 */
public class ArcPartCommonListItemActivity extends BaseMvpActivity implements View.OnClickListener{
    private DeviceEntity device;
    private AlarmPartEntity devicePart;
    private ArcPartInfo arcPartInfo;
    private SwipeRecyclerView recyclerView;
    private CommonSelectItemAdapter adapter;
    /**
     * Shared by initData, the item click listener and onClick; onClick relies on the row order
     * fixed by the list built in initData.
     */
    private List<CommonSpinnerItem> items;
    private TextView rightTitleText, centerTitleText;
    /**
     * Value of the bundle's type key. It selects both the rows built in initData and the save path
     * in onClick; any other value builds no rows and confirm then does nothing.
     */
    private String type;
    private View noContentView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_part_common_list);
    }

    @Override
    protected void initView() {
        setupTitleBar();
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv);
        noContentView = findViewById(R.id.no_content_rl);
    }

    @Override
    protected void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            device = (DeviceEntity)bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
            arcPartInfo = (ArcPartInfo)bundle.getSerializable("ArcPartInfo");
            type = bundle.getString("type");
            // Launch power rows are high, low, auto in that order, so row indices do not follow
            // the device values.
            if ("arc_part_launch_power".equals(type)) {
                centerTitleText.setText(getResources().getString(R.string.launch_power));
                List<String> list = new ArrayList<>();
                // Current launch power is read from the part info's rssi value.
                int launchPower = arcPartInfo.getRssi();
                list.add(getResources().getString(R.string.device_function_ring_volume_config_high));
                list.add(getResources().getString(R.string.device_function_ring_volume_config_low));
                list.add(getResources().getString(R.string.fun_alarm_trigger_auto));
                items = new ArrayList<>();
                for (int i = 0; i < list.size(); ++i) {
                    items.add(new CommonSpinnerItem(list.get(i),i));
                }
                // Device value to row: 0 checks row 2 (auto), 1 checks row 1 (low), 3 checks row 0
                // (high); any other value leaves every row unchecked.
                if (launchPower == 0) {
                    items.get(2).setChecked(true);
                } else if (launchPower == 1) {
                    items.get(1).setChecked(true);
                } else if (launchPower == 3) {
                    items.get(0).setChecked(true);
                }
            } else if ("arc_part_beep_voice".equals(type)) {
                centerTitleText.setText(getResources().getString(R.string.arc_beep_sound));
                List<String> list = new ArrayList<>();
                list.add(getResources().getString(R.string.device_function_ring_volume_config_high));
                list.add(getResources().getString(R.string.device_function_ring_volume_config_middle));
                list.add(getResources().getString(R.string.device_function_ring_volume_config_low));
                items = new ArrayList<>();
                for (int i = 0; i < list.size(); ++i) {
                    items.add(new CommonSpinnerItem(list.get(i),i));
                }
                // Rows are high, middle, low, so the mapping runs opposite to list order: 1 checks
                // row 2 (low), 2 checks row 1 (middle), 3 checks row 0 (high).
                int beepVolume = arcPartInfo.getBeepVolume();
                if (beepVolume == 1) {
                    items.get(2).setChecked(true);
                } else if (beepVolume == 2) {
                    items.get(1).setChecked(true);
                } else if (beepVolume == 3) {
                    items.get(0).setChecked(true);
                }
            }

        }
        // Needs bindEvent to have created the adapter already; this hands it the rows built above.
        adapter.setItems(items);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void bindEvent() {
        super.bindEvent();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built from whatever items holds at this point; initData supplies the rows
        // through setItems.
        adapter = new CommonSelectItemAdapter(items, false, this);
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Tapping the checked row does nothing; otherwise every row is cleared before the
                // tapped one is checked, so at most one row stays checked.
                if (items.get(position).isChecked()) {
                    return;
                }
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(false);
                }

                items.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupTitleBar() {
        ImageView back = (ImageView)findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        // Kept as a field so initData can retitle the screen for each type.
        centerTitleText = (TextView)findViewById(R.id.title_center);
        centerTitleText.setText(R.string.device_function_edit);
        rightTitleText = (TextView)findViewById(R.id.title_right_text);
        rightTitleText.setText(getResources().getString(R.string.common_button_confirm));
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            if ("arc_part_launch_power".equals(type)) {
                // Rows map back the inverse way of initData: row 2 (auto) gives 0, row 1 (low)
                // gives 1, row 0 (high) gives 3. If no row is checked, -1 is passed on unchanged.
                int power = -1;
                if (items.get(2).isChecked()) {//自动，默认为0
                    power = 0;
                } else if (items.get(1).isChecked()) {//低
                    power = 1;
                } else if (items.get(0).isChecked()) {//高
                    power = 3;
                }
                savePowerLaunch(power);
            } else if ("arc_part_beep_voice".equals(type)) {
                // Row 0 (high) gives 3, row 1 (middle) gives 2 and row 2 (low) gives 1; if no row
                // is checked, -1 is passed on.
                int volume = -1;
                if (items.get(0).isChecked()) {//高
                    volume = 3;
                } else if (items.get(1).isChecked()) {//中
                    volume = 2;
                } else if (items.get(2).isChecked()) {//低
                    volume = 1;
                }
                saveBeepVolume(volume);
            }
        }
    }

    private void saveBeepVolume(final int volume) {

        // The wait dialog cannot be cancelled by the user; the handler hides it first whatever the
        // outcome.
        showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                // A what of 1 carries the Boolean from the remote setter; any other what is a
                // failure whose obj is cast to BusinessException and shown through
                // UniBusinessErrorTip.
                if (msg.what == 1) {
                    boolean isSuc = (boolean) msg.obj;
                    if (isSuc) {
                        Bundle bundle = new Bundle();
                        // The event carries the volume just written, taken from the final
                        // parameter, so listeners can update without reloading the part.
                        bundle.putInt("integer_param", volume);
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_beepvolume", bundle));
                        finish();
                    } else {
                        showToast(R.string.motion_area_save_failed);
                    }
                } else {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcPartCommonListItemActivity.this), Toast.LENGTH_SHORT);
                }
            }
        };
        // doTask does only the remote call and hands its result to the handler, which does all the
        // UI work.
        BaseRxOnSubscribe empty = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                String devSn = device.getSN();
                String userName = device.getUserName();
                String passWord = device.getRealPwd();
                // The part is addressed by its own serial, using the parent device's serial and
                // credentials.
                boolean isSuc = ProviderManager.getSaasService().setPartBeepVolume(devSn, userName, passWord, devicePart.getSn(), volume, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, isSuc).sendToTarget();
                }
            }
        };

        new RxThread().createThread(empty);
    }

    private void savePowerLaunch(final int powerLaunch) {

        showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                // Same result protocol as saveBeepVolume: what 1 means the setter returned, and
                // its Boolean decides between posting the event and a failure toast.
                if (msg.what == 1) {
                    boolean isSuc = (boolean) msg.obj;
                    if (isSuc) {
                        Bundle bundle = new Bundle();
                        // Posts the launch power value that was written, such as 0 for auto, under
                        // its own event key.
                        bundle.putInt("integer_param", powerLaunch);
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_powerlaunch", bundle));
                        finish();
                    } else {
                        showToast(R.string.motion_area_save_failed);
                    }
                } else {
                    showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, ArcPartCommonListItemActivity.this), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe empty = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {

                String devSn = device.getSN();
                String userName = device.getUserName();
                String passWord = device.getRealPwd();
                // Same call shape as the beep volume setter, with the power value from onClick in
                // place of the volume.
                boolean isSuc = ProviderManager.getSaasService().setPartPowerLaunch(devSn, userName, passWord, devicePart.getSn(), powerLaunch, 15000);
                if (handler != null) {
                    handler.obtainMessage(1, isSuc).sendToTarget();
                }
            }
        };

        new RxThread().createThread(empty);
    }
}

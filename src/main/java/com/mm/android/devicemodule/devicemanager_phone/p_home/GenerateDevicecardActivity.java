/*
 * Lets the user pick up to ten locally added devices from the list passed in the launching intent
 * and export them as a device card. initData loads the list and wires item taps, which toggle a
 * device's check flag and refresh the title count, the select-all label and whether the export
 * view is enabled. Clicking the export view gathers the checked devices and offers two routes:
 * confirm goes to a password screen, while cancel encodes them at once and opens a QR code screen.
 * Both routes are started for result, and any RESULT_OK reply closes this screen too.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.GenerateDevicecardAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.buss.commonmodule.device.DeviceModule;

import java.util.ArrayList;
import java.util.List;

public class GenerateDevicecardActivity extends BaseMvpActivity implements View.OnClickListener {
    private TextView titleText;
    private RecyclerView recyclerView;
    private GenerateDevicecardAdapter adapter;
    private View deviceCardView;
    /**
     * The tap handler, isAllChecked and setAllChecked all use this list; initData replaces it with
     * the intent's list and passes that same reference to the adapter.
     */
    private List<Device> devices = new ArrayList<>();
    TextView close_textview;
    TextView select_all;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_generate_devicecard);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.dev_device_card_title);
        // The title bar's left-extra text serves as the select-all toggle and its right-extra view
        // as the close button; both route to onClick.
        select_all = (TextView) findViewById(R.id.title_leftex_txt);
        select_all.setOnClickListener(this);
        select_all.setText(getResources().getText(R.string.device_module_select_all));
        close_textview = (TextView) findViewById(R.id.title_rightex_image);
        close_textview.setOnClickListener(this);
        deviceCardView = findViewById(R.id.device_manager_device_card);
        deviceCardView.setOnClickListener(this);
        recyclerView = (RecyclerView)findViewById(R.id.device_listview);
        // The export view starts dimmed and disabled until at least one device is checked.
        setDeviceCardEnabled(false);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Item positions later index this list directly, so it must stay in the order the
            // adapter shows.
            devices = (List<Device>)intent.getSerializableExtra("devices");
            LogUtil.d("yizhou", "initData devices:" + devices.size() +"--mAdapter:" +adapter);
        }

        adapter = new GenerateDevicecardAdapter(GenerateDevicecardActivity.this, devices);
        recyclerView.setAdapter(adapter);

        // A one-column grid behaves as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplication(), 1));

        adapter.setOnItemClickListener(new GenerateDevicecardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Device device = devices.get(position);
                // Cloud-added devices ignore taps entirely, so they can never be checked from
                // here.
                if(!device.isFromCloud()){
                    // There is a cap of ten: once ten are checked, a tap may only uncheck. For
                    // example, with 10 checked, tapping an unchecked device shows the limit toast
                    // and changes nothing, while tapping a checked one drops the count to 9.
                    if (adapter.getCheckedCount() >= 10) {
                        if (device.isCheck()) {
                            device.setCheck(!device.isCheck());
                        }else{
                            showToastInfo(R.string.dev_ouput_max);
                        }
                    }else{
                        device.setCheck(!device.isCheck());
                    }

                    // With 3 checked, the title reads as the card title followed by " (3)"; with
                    // none, the bare title is used.
                    String title = String.format(
                            getResources().getString(R.string.dev_device_card_title) + " (%s)",
                            adapter.getCheckedCount());
                    if (adapter.getCheckedCount() == 0) {
                        title = getResources().getString(R.string.dev_device_card_title);
                    }
                    titleText.setText(title);
                    adapter.notifyDataSetChanged();
                    // The toggle's selected state and label follow whether every eligible device
                    // is now checked.
                    boolean all = isAllChecked();
                    select_all.setSelected(all);
                    if (all) {
                        select_all.setText(getResources().getText(R.string.device_module_unselect_all));
                    } else {
                        select_all.setText(getResources().getText(R.string.device_module_select_all));
                    }
                    // Entries with id -1 or -2 are never counted for export, so only checked
                    // devices with other ids decide whether the export view is enabled.
                    List<Device> allDevice = new ArrayList<>();
                    List<Device> mAllDevice = adapter.getDevices();
                    for(int i = 0; i < mAllDevice.size(); i++){
                        device = mAllDevice.get(i);
                        if (device.getId() != -1 && device.getId() != -2) {
                            if (device.isCheck()) {
                                allDevice.add(device);
                            }
                        }
                    }
                    if (allDevice.size() > 0 ) {
                        setDeviceCardEnabled(true);
                    } else {
                        setDeviceCardEnabled(false);
                    }
                }


            }
        });
    }

    /**
     * Returns true when every device that is not cloud-added and whose id is neither -1 nor -2 is
     * checked. If there are no such devices, including when the list is empty, it returns true.
     */
    public boolean isAllChecked() {
        //全选
        Device option = null;
        for (int i = 0; i < devices.size(); i++) {
            option = devices.get(i);
            if (option.getId() != -1 && option.getId() != -2) {
                if(!option.isFromCloud()) {
                    if(!option.isCheck()){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Half opacity marks the disabled state, so the export view looks inactive while it ignores
     * clicks.
     */
    private void setDeviceCardEnabled(boolean enabled) {
        deviceCardView.setEnabled(enabled);
        if (enabled) {
            deviceCardView.setAlpha(1f);
        } else {
            deviceCardView.setAlpha(0.5f);
        }
    }
    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        // Recollects the checked devices instead of relying on the enabled state. An empty
        // selection does nothing, and more than ten is refused with the limit toast.
        if (view.getId() == R.id.device_manager_device_card) {//一键导出
            Device device = null;
            List<Device> allDevice = new ArrayList<>();
            List<Device> mAllDevice = adapter.getDevices();
            for(int i = 0; i < mAllDevice.size(); i++) {
                device = mAllDevice.get(i);
                if (device.getId() != -1 && device.getId() != -2) {
                    if (device.isCheck()) {
                        allDevice.add(device);
                    }
                }
            }
            if (allDevice.isEmpty()) {
                return;
            }
            if(allDevice.size() > 10){
                showToastInfo(R.string.dev_ouput_max,Toast.LENGTH_SHORT);
                return;
            }


            // The selection is copied into a variable of static type ArrayList so that the
            // Serializable putExtra overload applies. It is final so the dialog callbacks can
            // capture it.
            final ArrayList<Device> alldevice = new ArrayList<>();
            alldevice.addAll(allDevice);
            new CommonAlertDialog.Builder(this).setMessage(R.string.device_manager_export_device_tips)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Confirm path: the selection goes to the password screen under the
                            // "allDevice" extra.
                            Intent intent = new Intent();
                            intent.putExtra("allDevice", alldevice);
                            intent.setClass(GenerateDevicecardActivity.this, DeviceManagerDeviceCardPwdActivity.class);
                            goToActivityForResult(intent, 10001);
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Cancel path: skips the password screen, encodes the selection
                            // straight away and passes the encoded text to the QR code screen.
                            String encodeResult = DeviceModule.getInstance().encodeDevices(alldevice, "");
                            Intent intent = new Intent(GenerateDevicecardActivity.this, QRCodeActivity.class);
                            intent.putExtra("encodeResult", encodeResult);
                            goToActivityForResult(intent, 10001);
                        }
                    }).show();

        }else if (view.getId() == R.id.title_rightex_image) {
            finish();
        } else if (view.getId() == R.id.title_leftex_txt) {//全选
            // Select-all counts the devices that could be checked (not cloud-added, id not -1 or
            // -2). It does nothing when there are none and refuses with the limit toast when there
            // are more than ten, so it only works when at most ten devices are eligible.
            List<Device> allDevice = new ArrayList<>();
            Device device = null;
            List<Device> mAllDevice = adapter.getDevices();
            for(int i = 0; i < mAllDevice.size(); i++){
                device = mAllDevice.get(i);
                if (device.getId() != -1 && device.getId() != -2) {
                    if(!device.isFromCloud()) {
                        allDevice.add(device);
                    }
                }
            }

            if (allDevice.isEmpty()) {
                return;
            }
            if(allDevice.size() > 10){
                showToastInfo(R.string.dev_ouput_max);
                return;
            }

            // The toggle's selected state, not a recount, decides whether this click clears
            // everything or checks everything.
            if (select_all.isSelected()) {
                select_all.setSelected(false);
                select_all.setText(getResources().getText(R.string.device_module_select_all));
                setDeviceCardEnabled(false);
                setAllChecked(false);
            } else {
                select_all.setSelected(true);
                setAllChecked(true);
                select_all.setText(getResources().getText(R.string.device_module_unselect_all));
                setDeviceCardEnabled(true);
            }

            String title = String.format(
                    getResources().getString(R.string.dev_device_card_title) + " (%s)",
                    adapter.getCheckedCount());
            if (adapter.getCheckedCount() == 0) {
                title = getResources().getString(R.string.dev_device_card_title);
            }
            titleText.setText(title);
        }
    }

    /**
     * Both export routes use request code 10001, but the code is not checked here, so any child
     * that returns RESULT_OK closes this screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            finish();
        }
    }

    /**
     * Sets the flag on every non-cloud device in the list, judging by isFromCloud alone, then
     * redraws the whole list.
     */
    public void setAllChecked(boolean bool) {
        for (int i = 0; i < devices.size(); i++) {
            if(!devices.get(i).isFromCloud()) {
                devices.get(i).setCheck(bool);
            }
        }
        adapter.notifyDataSetChanged();
    }
}

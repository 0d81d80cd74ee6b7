/*
 * Lets the user check up to 20 devices and deposit them to a company. The presenter reads the
 * launching intent and calls back showDepositDevices, which builds the adapter. Item taps and the
 * select-all toggle flip each Device's check flag, then refresh the title count, the select-all
 * label and whether the deposit card is enabled. Tapping the card either goes straight to
 * DeviceDepositActivity with the company from the launching intent, or first opens the capture
 * screen to get a company. When the deposit screen answers with code 20000, this activity returns
 * RESULT_OK and finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.MultiDepositConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.MultiDepositPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.MultiDepositAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceDepositActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class MultiDepositActivity<T extends MultiDepositConstract.Presenter> extends BaseMvpActivity<T> implements
    View.OnClickListener, MultiDepositConstract.View, MultiDepositAdapter.OnItemClickListener {

    /**
     * Shows the base title alone, or the base title followed by the checked count in parentheses
     * once at least one device is checked.
     */
    private TextView titleText;
    /**
     * Its selected state is the select-all flag: selected means every device was checked, and its
     * label then offers unselect-all.
     */
    private TextView selectAllText;
    private View deviceCardContainer;
    /**
     * The deposit trigger, enabled only while at least one device is checked.
     */
    private View deviceCard;
    private TextView goButton;
    private View noDeviceView;
    private RecyclerView deviceListView;
    /**
     * Created by showDepositDevices for a non-empty list, and replaced on each such call.
     */
    private MultiDepositAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_multi_deposit);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setVisibility(View.GONE);
        titleText = findViewById(R.id.title_center);
        titleText.setText(R.string.dev_device_card_title);
        selectAllText = findViewById(R.id.title_leftex_txt);
        selectAllText.setOnClickListener(this);
        selectAllText.setText(getResources().getText(R.string.device_module_select_all));
        // Kept hidden until showDepositDevices gets at least one device.
        selectAllText.setVisibility(View.GONE);
        findViewById(R.id.title_rightex_image).setOnClickListener(this);
        deviceCardContainer = findViewById(R.id.device_manager_device_card_container);
        deviceCardContainer.setVisibility(View.GONE);
        deviceCard = findViewById(R.id.device_manager_device_card);
        deviceCard.setOnClickListener(this);
        goButton = findViewById(R.id.go_btn);
        deviceListView = findViewById(R.id.device_listview);
        noDeviceView = findViewById(R.id.deposit_no_device);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; this activity is passed twice, as the view and as the second
        // constructor argument.
        mPresenter = (T) new MultiDepositPresenter((MultiDepositConstract.View)this, this);
    }

    @Override
    protected void initData() {
        // The card starts disabled before anything is checked; this needs initView to have found
        // deviceCard and initPresenter to have set mPresenter.
        setDepositEnabled(false);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.release();
        }
        super.onDestroy();
    }

    private void setDepositEnabled(boolean enable) {
        deviceCard.setEnabled(enable);
        // Disabled shows at half opacity (0.5) and enabled at full (1), so the state is visible as
        // well as enforced.
        float alpha = enable ? 1 : 0.5f;
        deviceCard.setAlpha(alpha);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answer from the capture screen launched with request 0x7c; only RESULT_OK goes on, and
        // data then carries the chosen company's id and name.
        if (requestCode == 0x7c && resultCode == RESULT_OK) {
            String companyId = data.getStringExtra("companyId");
            String companyName = data.getStringExtra("companyName");
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyId, null);
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyName, null);
            // Collects the checked devices in adapter order; onClick and onItemClick repeat the
            // same loop.
            ArrayList<Device> list = new ArrayList<>();
            for (Device device : adapter.getDevices()) {
                if (device.isCheck()) {
                    list.add(device);
                }
            }
            Intent intent = new Intent(this, DeviceDepositActivity.class);
            intent.putExtra("deviceList", list);
            intent.putExtra("companyId", companyId);
            intent.putExtra("companyName", companyName);
            intent.putExtra("operateType", "1");
            // Here msgId is forwarded only when the launching intent has it, while the direct path
            // in onClick always sends it, with -1 as fallback.
            if (getIntent().hasExtra("msgId")) {
                intent.putExtra("msgId", getIntent().getLongExtra("msgId", -1));
            }
            // 0xda equals 218, so the deposit screen's answer is handled by the check below.
            goToActivityForResult(intent, 0xda);
        }
        // Only result code 20000 from the deposit screen closes this screen with RESULT_OK; any
        // other code leaves it open.
        if (requestCode == 218 && resultCode == 20000) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_manager_device_card) {
            // With a deposit count of 1 the company comes from the launching intent and the
            // capture step is skipped; any other count goes through openCaptureForShare first.
            if (mPresenter.getDepositCount() == 1) {
                ArrayList<Device> list = new ArrayList<>();
                for (Device device : adapter.getDevices()) {
                    if (device.isCheck()) {
                        list.add(device);
                    }
                }
                Intent intent = new Intent(this, DeviceDepositActivity.class);
                intent.putExtra("deviceList", list);
                intent.putExtra("companyId", getIntent().getStringExtra("companyId"));
                intent.putExtra("companyName", getIntent().getStringExtra("companyName"));
                intent.putExtra("operateType", "1");
                intent.putExtra("msgId", getIntent().getLongExtra("msgId", -1));
                goToActivityForResult(intent, 0xda);
            } else {
                openCaptureForShare();
            }
        } else if (id == R.id.title_rightex_image) {
            finish();
        } else if (v.getId() == R.id.title_leftex_txt) {
            if (adapter.getDevices().isEmpty()) {
                return;
            }

            // Select-all is refused above 20 devices: with 21 a toast shows and no flag changes,
            // while exactly 20 can all be checked.
            if (adapter.getDevices().size() > 20) {
                showToastInfo(R.string.multi_deposit_max);
                return;
            }

            // Selected means the next tap unchecks all and disables the card; otherwise it checks
            // all and enables the card.
            if (selectAllText.isSelected()) {
                selectAllText.setSelected(false);
                selectAllText.setText(getResources().getText(R.string.device_module_select_all));
                setDepositEnabled(false);
                setAllChecked(false);
            } else {
                selectAllText.setSelected(true);
                setAllChecked(true);
                selectAllText.setText(getResources().getText(R.string.device_module_unselect_all));
                setDepositEnabled(true);
            }
            // Example: 4 checked gives the title followed by " (4)"; with 0 checked the plain
            // title is used.
            String title = String.format(getResources().getString(R.string.dev_device_card_title) + " (%s)", adapter.getCheckedCount());
            if (adapter.getCheckedCount() == 0) {
                title = getResources().getString(R.string.dev_device_card_title);
            }
            titleText.setText(title);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The device is taken from the presenter's list by the adapter position, while the counts
        // below read the adapter's list.
        Device device = mPresenter.getSelectedDevices().get(position);
        // At 20 or more checked a tap may only uncheck: with 20 checked, tapping a checked device
        // leaves 19, and tapping an unchecked one shows a toast and leaves 20.
        if (adapter.getCheckedCount() >= 20) {
            if (device.isCheck()) {
                device.setCheck(!device.isCheck());
            } else {
                showToastInfo(R.string.multi_deposit_max);
            }
        } else {
            device.setCheck(!device.isCheck());
        }
        String title = String.format(getResources().getString(R.string.dev_device_card_title) + " (%s)", adapter.getCheckedCount());
        if (adapter.getCheckedCount() == 0) {
            title = getResources().getString(R.string.dev_device_card_title);
        }
        titleText.setText(title);
        adapter.notifyDataSetChanged();
        // Keeps the select-all label in step with manual taps, so checking the last unchecked
        // device by hand switches it to unselect-all.
        boolean isAllSelected = isAllSelected();
        selectAllText.setSelected(isAllSelected);
        if (isAllSelected) {
            this.selectAllText.setText(getResources().getText(R.string.device_module_unselect_all));
        } else {
            this.selectAllText.setText(getResources().getText(R.string.device_module_select_all));
        }
        ArrayList<Device> list = new ArrayList<>();
        for (Device item : adapter.getDevices()) {
            if (item.isCheck()) {
                list.add(item);
            }
        }
        // The card is enabled exactly when at least one device is checked.
        setDepositEnabled(list.size() > 0);
    }


    /**
     * Returns false at the first unchecked device in the presenter's list, so an empty list counts
     * as all selected.
     */
    public boolean isAllSelected() {
        for (Device device : mPresenter.getSelectedDevices()) {
            if (!device.isCheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the same flag on every device in the presenter's list and redraws all rows; the caller
     * updates title and card state.
     */
    public void setAllChecked(boolean enable) {
        for (Device device : mPresenter.getSelectedDevices()) {
            device.setCheck(enable);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * If HiPermission.checkPermission returns false for CAMERA, an explanatory dialog comes first. Otherwise the
     * scanner opens directly.
     */
    private void openCaptureForShare() {
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {

            // The app name comes from the manifest meta-data key app_name; if the package lookup
            // fails, the exception is printed and the name keeps its initial value.
            String appName = "";
            try {
                ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                appName = appInfo.metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The name is put into the camera explanation, and the system request runs only after
            // the dialog's positive button is tapped.
            String tips = String.format(getString(R.string.permission_camera_tips), appName);
            new CommonAlertDialog.Builder(this)
                .setMessage(tips)
                .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        HiPermission.create(MultiDepositActivity.this).checkSinglePermission(Manifest.permission.CAMERA
                            , new PermissionCallback() {
                                @Override
                                public void onClose() {
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    // After the toast, a denial still opens the capture screen,
                                    // just as a grant does below.
                                    showToastInfo(R.string.permission_refused_tips, Toast.LENGTH_SHORT);

                                    Intent intent = new Intent(MultiDepositActivity.this, CaptureActivity.class);
                                    intent.putExtra("type", "shareCompany");
                                    startActivityForResult(intent, 0x7c);
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    Intent intent = new Intent(MultiDepositActivity.this, CaptureActivity.class);
                                    intent.putExtra("type", "shareCompany");
                                    startActivityForResult(intent, 0x7c);
                                }
                            });
                    }
                }).show();
        } else {
            // Every launch path uses type shareCompany and request 0x7c, the pair onActivityResult
            // matches.
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("type", "shareCompany");
            startActivityForResult(intent, 0x7c);
        }
    }

    @Override
    public void showDepositDevices(List<Device> allDeviceList) {
        // A non-empty list shows the list, card container and select-all text and hides the empty
        // view; an empty list does the reverse and builds no adapter.
        if (allDeviceList.size() > 0) {
            selectAllText.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.VISIBLE);
            deviceCardContainer.setVisibility(View.VISIBLE);
            noDeviceView.setVisibility(View.GONE);
            adapter = new MultiDepositAdapter(this, allDeviceList);
            deviceListView.setAdapter(adapter);
            // Span count 1 makes the grid a single-column list.
            deviceListView.setLayoutManager(new GridLayoutManager(this.getApplication(), 1));
            adapter.setOnItemClickListener(this);
        } else {
            selectAllText.setVisibility(View.GONE);
            deviceListView.setVisibility(View.GONE);
            deviceCardContainer.setVisibility(View.GONE);
            noDeviceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showEmptyDepositView() {
        // Only the go button's label changes; list and visibility stay as they are.
        goButton.setText(R.string.share_to_other_company);
    }
}

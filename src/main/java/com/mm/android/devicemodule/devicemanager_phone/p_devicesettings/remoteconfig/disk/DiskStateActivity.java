/*
 * Shows a device's storage space and lets the user format it after typing the device password.
 * initView resolves the device from the intent id, and initData then draws either one row per disk
 * from an SDK_HARDDISK_STATE extra or a single size-only row from a SingleChannelDisk. onClick
 * checks the password and asks the presenter to format, either through the cloud serial number or
 * through the device. The presenter answers through the view callbacks. After a successful format,
 * the matching row's free-space text is set to its total. Rows are children of parentLayout in
 * disk order, so a disk index doubles as a child index.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DiskStateConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DiskStatePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.widget.DiskFormatDialog;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Locale;

public class DiskStateActivity<T extends DiskStateConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, DiskStateConstract.View {

    private LayoutInflater inflater;
    private LinearLayout parentLayout;
    private RoundTextView formatButton;
    /**
     * Comes from the intent or is built in initData; showRights loops over its disks, and
     * showDiskIndex and showDiskError compare against dwDiskNum, so those paths need it set.
     */
    private SDK_HARDDISK_STATE diskState;
    private Device device;
    /**
     * Byte divisors (2^30 and 2^20) used only by showSingleChannelDisk, whose SingleChannelDisk
     * values are byte counts.
     */
    private Double gigabyteUnit = 1024.0 * 1024 * 1024;
    private Double megabyteUnit = 1024.0 * 1024;
    private SingleChannelDisk singleChannelDisk;

    @Override
    protected void onDestroy() {
        if (parentLayout != null) {
            parentLayout = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_disk_state);
        inflater = LayoutInflater.from(this);
    }

    @Override
    protected void initView() {
        // The id is -1 when the extra is missing. initData and onClick dereference device, so a
        // device must be found: a cloud id (from 1000000) in the account's cloud devices.
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // as the settings page converts it: with its real password, which the format dialog compares
            DeviceEntity entity = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
            entity.setPassWord(entity.getRealPwd());
            device = entity.toDevice();
        }
        initTitleBar();
        parentLayout = (LinearLayout) findViewById(R.id.disk_layout_parent);
        formatButton = (RoundTextView) findViewById(R.id.rtv_format);
        formatButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(null == device ? "" : device.getDeviceName());

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter built here is always a DiskStatePresenter, whatever T is.
        mPresenter = (T) new DiskStatePresenter(this);
    }

    @Override
    public void initData() {
        // A negative channel count leaves the list empty and the format button without disk data.
        if (device.getChannelCount() < 0) {
            return;
        }
        diskState = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra("disk_info");
        singleChannelDisk = (SingleChannelDisk) getIntent().getSerializableExtra("pass_single_channel_disk");
        // Several channels with disk info give one row per disk; a count of 0, or several channels
        // without diskState, draws no row.
        if (diskState != null && device.getChannelCount() > 1) {
            addDiskItems();
        } else if (device.getChannelCount() == 1) {
            if (singleChannelDisk == null) {
                if (diskState != null) {
                    singleChannelDisk = new SingleChannelDisk();
                    // dwVolume and dwFreeSpace are taken as megabytes: 2048 becomes 2048 * 1024 *
                    // 1024 = 2147483648 bytes.
                    singleChannelDisk.setTotalSpace(diskState.stDisks[0].dwVolume * 1024 * 1024L);
                    singleChannelDisk.setFreeSpace(diskState.stDisks[0].dwFreeSpace * 1024 * 1024L);
                }
            } else if (diskState == null) {
                // the card the cloud reported is the device's one disk, which the format goes to
                diskState = new SDK_HARDDISK_STATE();
                // dwDiskNum of 1 makes showRights query once and lets showDiskIndex(0) close the
                // progress dialog.
                diskState.dwDiskNum = 1;
            }

            showSingleChannelDisk();
        }
    }

    private void addDiskItems() {
        String[] diskStatusArr = {
                getString(R.string.hdd_report_disk_status_offline),
                getString(R.string.hdd_report_disk_status_running),
                getString(R.string.hdd_report_disk_status_other)};
        // Rows are added in disk order, which refreshDiskItem relies on when it looks a row up by
        // index.
        for (int i = 0; i < diskState.dwDiskNum; i++) {
            View item = inflater.inflate(R.layout.device_module_disk_state_item, null);
            TextView diskName = (TextView) item.findViewById(R.id.disk_item_name_value);
            // bDiskNum counts from zero, so disk 0 is labelled with the disk string followed by "
            // 01".
            diskName.setText(String.format(Locale.US, getString(R.string.hdd_report_disk) + " %02d", (diskState.stDisks[i].bDiskNum + 1)));
            TextView diskStatus = (TextView) item.findViewById(R.id.disk_item_status_value);
            // The low four bits of dwStatus pick the label: 0 offline, 1 running, 2 other.
            diskStatus.setText(diskStatusArr[diskState.stDisks[i].dwStatus & 0x0F]);
            TextView diskFreeSpace = (TextView) item.findViewById(R.id.disk_item_free_value);
            // Integer division picks the unit: 2048 M gives 2 > 0, shown as "2.00 G"; 500 M gives
            // 0, shown as "500 M".
            diskFreeSpace.setText((diskState.stDisks[i].dwFreeSpace / 1024) > 0 ? String.format(Locale.US, "%.2f", (diskState.stDisks[i].dwFreeSpace / 1024f)) + " G" : diskState.stDisks[i].dwFreeSpace + " M");
            TextView diskTotalSpace = (TextView) item.findViewById(R.id.disk_item_total_value);
            diskTotalSpace.setText((diskState.stDisks[i].dwVolume / 1024) > 0 ? String.format(Locale.US, "%.2f", (diskState.stDisks[i].dwVolume / 1024f)) + " G" : diskState.stDisks[i].dwVolume + " M");
            parentLayout.addView(item);
        }
    }


    private void showSingleChannelDisk() {
        // The single-card view relabels the shared button with the storage-format text.
        formatButton.setText(getString(R.string.disk_format_storage));
        View item = inflater.inflate(R.layout.device_module_disk_state_item, null);
        // A single card shows only free and total space, so its name and status rows are hidden.
        item.findViewById(R.id.disk_item_name_layout).setVisibility(View.GONE);
        item.findViewById(R.id.disk_item_status_layout).setVisibility(View.GONE);

        TextView diskFreeSpace = (TextView) item.findViewById(R.id.disk_item_free_value);
        String freeSpace = "";
        if (singleChannelDisk != null) {
            // Strictly greater than one: exactly 1 GiB of free space shows as "1024.00 M", and 1.5
            // GiB shows as "1.50 G".
            if (singleChannelDisk.getFreeSpace() / gigabyteUnit > 1) {
                freeSpace = String.format(Locale.US, "%.2f", (singleChannelDisk.getFreeSpace() / gigabyteUnit)) + " G";
            } else {
                freeSpace = String.format(Locale.US, "%.2f", (singleChannelDisk.getFreeSpace() / megabyteUnit)) + " M";
            }
        }
        diskFreeSpace.setText(freeSpace);
        TextView diskTotalSpace = (TextView) item.findViewById(R.id.disk_item_total_value);
        String totalSpace = "";
        if (singleChannelDisk != null) {
            if (singleChannelDisk.getTotalSpace() / gigabyteUnit > 1) {
                totalSpace = String.format(Locale.US, "%.2f", (singleChannelDisk.getTotalSpace() / gigabyteUnit)) + " G";
            } else {
                totalSpace = String.format(Locale.US, "%.2f", (singleChannelDisk.getTotalSpace() / megabyteUnit)) + " M";
            }
        }
        diskTotalSpace.setText(totalSpace);
        parentLayout.addView(item);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rtv_format) {
            DiskFormatDialog diskFormatDialog = new DiskFormatDialog(this);
            diskFormatDialog.show();
            diskFormatDialog.setOnFormatDisksListener(new DiskFormatDialog.OnFormatDisksListener() {
                @Override
                public void onFormatDisks(String password) {
                    // The typed text must equal the stored password exactly; any mismatch only
                    // shows a toast.
                    if (device.getPassWord().equals(password)) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        // The cloud path needs cloud support in the app, a cloud device with a
                        // serial number, a channel list, platform value 2 and exactly one channel;
                        // all other cases format through the device.
                        if (ProviderManager.getAppProvider().isCloudEnabled() && null != device.getCloudDevice()
                                && null != device.getCloudDevice().getSN() && null != device.getChannelList()
                                && device.getCloudDevice().getDevPlatform() == 2
                                && device.getChannelCount() == 1) {
                            mPresenter.setDiskName(device.getCloudDevice().getSN(), 0);
                        } else {
                            mPresenter.formatDisk(device, "MHardisk", "AuthStoreCfg");
                        }
                    } else {
                        showToast(getResources().getString(R.string.mobile_common_bec_account_password_error));
                    }
                }
            });
            setDialogAttribute(diskFormatDialog);
        }
    }


    @Override
    public void showDiskState(String mState) {//format成功后返回的参数
        hideProgressDialog();
        // Success is the enum name "format" or "start-recover", in any letter case; any other
        // state, including empty, is ignored silently.
        if (!TextUtils.isEmpty(mState) && (FormatStatus.format.name().equalsIgnoreCase(mState) || "start-recover".equalsIgnoreCase(mState))) {
            showToastInfo(R.string.dev_sdcard_format_success);
            // This reply comes only from the single-card cloud path, whose one row is child 0.
            refreshDiskItem(0);
        }

    }

    /**
     * This and hideDiskLoading behave the same: close the progress dialog and report failure.
     */
    @Override
    public void showDiskLoading() {
        hideProgressDialog();
        showToast(getString(R.string.device_manager_format_fail));//格式化失败
    }

    @Override
    public void showRights(OUT_QueryRights query) {
        // With the right, each disk is queried in turn and replies one by one through
        // showDiskIndex or showDiskError.
        if (query.nHasRight) {
            // Without disk info there is nothing to format, so the wait ends with a failure toast.
            if (diskState == null) {
                hideProgressDialog();
                showToast(getString(R.string.device_manager_format_fail));
                return;
            }
            for (int i = 0; i < diskState.dwDiskNum; i++) {
                mPresenter.queryDiskState(i, device, diskState.stDisks[i]);
            }
        } else {
            hideProgressDialog();
            showToast(getString(R.string.common_msg_no_permission));
        }
    }

    @Override
    public void hideDiskLoading() {
        hideProgressDialog();
        showToast(getString(R.string.device_manager_format_fail));
    }

    @Override
    public void showDiskIndex(int diskIndex) {
        // The progress dialog closes only when the last index reports, while a toast is shown for
        // each disk.
        if (diskIndex + 1 == diskState.dwDiskNum) {
            hideProgressDialog();
        }
        showToastInfo(R.string.dev_sdcard_format_success);
        refreshFormattedDisk(diskIndex);
    }

    @Override
    public void showDiskError(int diskIndex) {
        // Failures close the dialog on the same last-index rule as successes.
        if (diskIndex + 1 == diskState.dwDiskNum) {
            hideProgressDialog();
        }
        showToast(getString(R.string.device_manager_format_fail));
    }

    /**
     * showDiskState compares only the name format; formating and formated are not checked.
     */
    public enum FormatStatus {
        format,
        formating,
        formated
    }


    /**
     * 刷新格式化的磁盘。
     *
     * @param diskIndex 磁盘序号。
     */
    private void refreshFormattedDisk(int diskIndex) {
        // A single-channel device has one row, so any reported index maps to child 0.
        if (device.getChannelCount() == 1) {
            refreshDiskItem(0);
        } else {
            refreshDiskItem(diskIndex);
        }
    }

    /**
     * 刷新某个磁盘的状态。
     *
     * @param diskIndex 磁盘序号。
     */
    private void refreshDiskItem(int diskIndex) {
        // A formatted disk is shown as fully free by copying the row's total text into its free
        // text.
        View item = parentLayout.getChildAt(diskIndex);
        ((TextView) item.findViewById(R.id.disk_item_free_value)).setText(((TextView) item.findViewById(R.id.disk_item_total_value)).getText().toString());
    }
}

/*
 * Shows one row per hard disk from an SDK_HARDDISK_STATE passed as the serializable "disk_info"
 * extra. The title is the name of the device looked up by the "deviceId" extra. loadArguments must
 * run before initViews, which reads both device and diskState. Each row shows a one-based disk
 * number, a status word, and free and total space.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.Locale;

public class DiskStateActivity extends BaseActivity {

    private Device device;
    private SDK_HARDDISK_STATE diskState;

    private LinearLayout diskLayout;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disk_state);

        inflater = LayoutInflater.from(this);

        loadArguments();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (diskLayout != null) {
            diskLayout = null;
        }

        super.onDestroy();
    }

    // 读取参数，初始化设备信息
    private void loadArguments() {
        Intent intent = getIntent();
        int deviceId = intent.getIntExtra("deviceId", -1);
        // The id defaults to -1 when the extra is absent. If no device is found, the title is left
        // empty.
        device = DeviceManager.instance().getDeviceByID(deviceId);

        diskState = (SDK_HARDDISK_STATE) getIntent().getSerializableExtra("disk_info");
    }

    // 初始化控件
    private void initViews() {
        TextView textView = (TextView) findViewById(com.mm.android.playmodule.R.id.title_center);
        textView.setText(device == null ? "" : device.getDeviceName());

        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        diskLayout = (LinearLayout) findViewById(R.id.disk_layout_parent);
        // 磁盘状态文字
        final String[] diskStates = new String[3];
        diskStates[0] = getString(com.mm.logic.R.string.hdd_report_disk_status_offline);
        diskStates[1] = getString(com.mm.logic.R.string.hdd_report_disk_status_running);
        diskStates[2] = getString(com.mm.logic.R.string.hdd_report_disk_status_other);
        // 一条一条画
        for (int i = 0; i < diskState.dwDiskNum; i++) {
            // Inflated with no parent and then added to diskLayout, so rows stack in disk order.
            View itemView = inflater.inflate(R.layout.disk_state_item, null);

            textView = (TextView) itemView.findViewById(R.id.disk_item_name_value);
            // bDiskNum is zero-based: 1 is added and the result is padded to two digits, so disk 0
            // shows as "01".
            textView.setText(String.format(Locale.US,
                                    getString(com.mm.logic.R.string.hdd_report_disk) + " %02d",
                                    diskState.stDisks[i].bDiskNum + 1));

            textView = (TextView) itemView.findViewById(R.id.disk_item_status_value);
            // Only the low four bits of dwStatus are used: 0 shows offline, 1 shows running, and
            // any higher value shows the "other" text.
            int status = (int) (diskState.stDisks[i].dwStatus & 0xF);
            textView.setText(diskStates[status < 2 ? status : 2]);

            textView = (TextView) itemView.findViewById(R.id.disk_item_free_value);
            // Sizes are taken as megabytes. From 1024 upward they are shown in G with two
            // decimals, so 1536 gives "1.50 G" and 512 gives "512 M".
            textView.setText(diskState.stDisks[i].dwFreeSpace / 1024 > 0
                                ? String.format(Locale.US, "%.2f",
                                                diskState.stDisks[i].dwFreeSpace / 1024.0f) + " G"
                                : diskState.stDisks[i].dwFreeSpace + " M");

            textView = (TextView) itemView.findViewById(R.id.disk_item_total_value);
            // Total volume follows the same rule as free space; 2048 gives "2.00 G".
            textView.setText(diskState.stDisks[i].dwVolume / 1024 > 0
                                ? String.format(Locale.US, "%.2f",
                                                diskState.stDisks[i].dwVolume / 1024.0f) + " G"
                                : diskState.stDisks[i].dwVolume + " M");

            diskLayout.addView(itemView);
        }
    }
}

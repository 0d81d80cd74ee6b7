/*
 * Shows a gate alarm message passed in the launching Intent under the key cloudMessage, with no
 * presenter involved. When the message is present, initData shows its formatted time and then
 * looks up the device by serial in the account's DeviceDao. Only for a device with type code 11
 * does it fill the alarm text, the source device name and an optional area row. The back image is
 * the only click handled.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

public class GateMessageDetailActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView alarmTypeText;
    private TextView timeText;
    private TextView fromText;
    private TextView areaText;
    private View areaLayout;
    /**
     * Read once in initData. It stays null when the Intent carries no such extra, and the screen
     * then keeps its layout defaults.
     */
    private UniAlarmMessageInfo alarmInfo;

    @Override
    protected void initLayout() {

        setContentView(R.layout.message_module_gate_detail);
    }

    @Override
    protected void initView() {

        ImageView leftImage = (ImageView) this.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView title = (TextView) this.findViewById(R.id.title_center);
        title.setText(R.string.push_detail);

        alarmTypeText = (TextView) this.findViewById(R.id.alarm_type_name);
        timeText = (TextView) this.findViewById(R.id.gate_msg_time_str);
        fromText = (TextView) this.findViewById(R.id.gate_msg_from_str);
        areaText = (TextView) this.findViewById(R.id.gate_msg_area_str);
        areaLayout = this.findViewById(R.id.gate_area_layout);

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        alarmInfo = (UniAlarmMessageInfo)getIntent().getSerializableExtra("cloudMessage");
        if (alarmInfo != null) {
            // Three pattern strings are passed in, and the choice among them for this time is made
            // inside TimeUtils.displayTime.
            this.timeText.setText(TimeUtils.displayTime(this, alarmInfo.getTime(), "HH:mm:ss", "yy/MM/dd HH:mm:ss", "yy/MM/dd HH:mm:ss"));

            DeviceEntity deviceEntity = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(alarmInfo.getDeviceId());
            // A missing device or any other type code leaves the alarm type, source and area views
            // untouched, so only the time is shown.
            if (deviceEntity != null && deviceEntity.getDeviceType() == 11) {
                // The bean gathers the device name, alarm type, nickname, sensor and area names,
                // so that StringUtility.arcMsgStr can build one alarm description from them.
                AppNotificationBean bean = new AppNotificationBean();
                bean.setMsgDeviceName(deviceEntity.getDeviceName());
                bean.setMsgType(alarmInfo.getAlarmMessageType());
                bean.setMsgNickName(alarmInfo.getNickName());
                bean.setMsgSensorName(alarmInfo.getSensorName());
                bean.setMsgAreaName(alarmInfo.getAreaName());
                alarmTypeText.setText(StringUtility.arcMsgStr(this, bean, false));
                fromText.setText(deviceEntity.getDeviceName());

                // TextUtils.isEmpty treats null and "" alike, so both hide the area row.
                if (TextUtils.isEmpty(alarmInfo.getAreaName())) {
                    this.areaLayout.setVisibility(View.GONE);
                } else {
                    this.areaLayout.setVisibility(View.VISIBLE);
                    areaText.setText(alarmInfo.getAreaName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}

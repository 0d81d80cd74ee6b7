/*
 * Lets the user choose "Sensor" or "Tamper" as the input type of an alarm part. initBundle reads
 * the device, the part entity and the part info, and initData ticks the row that matches the
 * current input type. The selection lives only in the visibility of the two check icons, which the
 * row taps switch and the confirm button reads. Confirm sends the choice to the presenter together
 * with the device's SN and credentials and the part's SN. The presenter's showSensorType callback
 * posts a "device_arc_part_modify_input_type" event, which ArcPartEditActivity2 applies to its
 * part info and page, and then closes this screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartSensorTypeContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartWirelessPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import org.greenrobot.eventbus.EventBus;

public class ArcPartInputTypeActivity extends AbstractMultiPresenterActivity  implements View.OnClickListener, ArcPartSensorTypeContract.View {

    private DeviceEntity device;
    private AlarmPartEntity partEntity;
    private ArcPartInfo partInfo;

    private View sensorRow, tamperRow;
    private ImageView sensorCheck, tamperCheck;

    @InjectPresenter
    private ArcPartWirelessPresenter mArcPartWirelessPresenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sensor_type);
    }

    @Override
    protected void initView() {
        initTitleBar();

        sensorRow = findViewById(R.id.arc_rl_sensor);
        tamperRow = findViewById(R.id.arc_rl_tamper);

        sensorCheck = (ImageView) findViewById(R.id.arc_rl_sensor_iv);
        tamperCheck = (ImageView) findViewById(R.id.arc_rl_tamper_iv);

        sensorRow.setOnClickListener(this);
        tamperRow.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Relies on partInfo from initBundle and the check views from initView. If partInfo is
        // null or its input type is neither value, no row is ticked.
        if(partInfo!= null){
            if("Tamper".equals(partInfo.getInputType())){
                tamperCheck.setVisibility(View.VISIBLE);
            }else if("Sensor".equals(partInfo.getInputType())){
                sensorCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initBundle() {
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        partEntity = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    private void initTitleBar() {
        ImageView iv_back = (ImageView) findViewById(R.id.title_left_image);
        iv_back.setBackgroundResource(R.drawable.title_manage_back_btn);
        iv_back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.input_type);

        TextView rightTitleText = (TextView) findViewById(R.id.title_right_text);
        rightTitleText.setText(getResources().getString(R.string.common_confirm));
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();

        } else if (id == R.id.title_right_text) {
            // Stays null when neither icon is visible, and in that case null is passed on as the
            // input type.
            String inputType = null;
            if (sensorCheck.getVisibility() == View.VISIBLE) {
                inputType = "Sensor";

            } else if (tamperCheck.getVisibility() == View.VISIBLE) {
                inputType = "Tamper";
            }

            saveInputType(inputType);

        } else if (id == R.id.arc_rl_sensor) {
            // Tapping the row that is already ticked does nothing, so a row can't be unticked this
            // way and at most one icon is visible at a time.
            if (sensorCheck.getVisibility() == View.VISIBLE) {
                return;
            }

            clearSelection();
            sensorCheck.setVisibility(View.VISIBLE);

        } else if (id == R.id.arc_rl_tamper) {
            if (tamperCheck.getVisibility() == View.VISIBLE) {
                return;
            }

            clearSelection();
            tamperCheck.setVisibility(View.VISIBLE);
        }
    }

    private void clearSelection() {
        sensorCheck.setVisibility(View.GONE);
        tamperCheck.setVisibility(View.GONE);
    }

    private void saveInputType(String inputType) {
        // Uses the device and part read from the bundle in initBundle.
        mArcPartWirelessPresenter.setSensorMode(device.getSN(), device.getUserName(), device.getPassWord(), partEntity.getSn(), inputType);
    }

    @Override
    public void showSensorType(Object object) {
        // The result object is cast to String and posted under "string_param", the key
        // ArcPartEditActivity2 reads for this event code.
        String inputType = (String) object;
        // 防区类型
        Bundle b = new Bundle();
        b.putString("string_param", inputType);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_input_type", b));

        finish();
    }


}

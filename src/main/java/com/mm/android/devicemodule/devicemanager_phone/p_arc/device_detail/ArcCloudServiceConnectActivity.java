/*
 * Lets the user choose a value from 150 to 900 on a seek bar for one device and save it through
 * the presenter. initBundle finds the device by its deviceSN extra in the local device database
 * for the current account, and initData asks the presenter to load that device's service setting.
 * showServiceError parses the string it receives as an integer and moves the bar to it. Save sends
 * the bar's value as a string, and bindDcloudService closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDcloudServiceContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcDcloudServicePresenter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ArcCloudServiceConnectActivity extends AbstractMultiPresenterActivity implements ArcDcloudServiceContract.View {
    @InjectPresenter
    private ArcDcloudServicePresenter presenter;

    private BubbleSeekBar seekBar;
    private DeviceEntity device;


    @Override
    protected void initLayout() {
        setContentView(R.layout.cloud_service_activity);
    }

    @Override
    protected void initView() {
        seekBar = findViewById(R.id.enter_defence_seekbar);
        ((TextView)findViewById(R.id.title_center)).setText(R.string.dclould_connected);
        TextView title_right_text = (TextView)findViewById(R.id.title_right_text);
        title_right_text.setText(R.string.common_save);
        title_right_text.setVisibility(View.VISIBLE);
        ImageView back = (ImageView)findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        title_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is skipped when no device was found for the serial number. The value is
                // sent as a decimal string, so 300 becomes "300".
                if (device!=null){
                    int progressWithOffset = seekBar.getProgressWithOffset();
                    presenter.saveConfig(device.getSN(),""+progressWithOffset);
                }
            }
        });
        // Bounds the selectable value to 150 through 900.
        seekBar.setMinMax(150,900);
    }

    @Override
    protected void initData() {
        // Uses the device that initBundle looked up, keyed by its serial number.
        presenter.loadService(device.getSN());
    }

    @Override
    protected void initBundle() {
        Intent intent = getIntent();
        if (intent!=null){
            String deviceSN = intent.getStringExtra("deviceSN");
            device = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
        }
    }

    @Override
    public void showServiceError(String value) {
        // Integer.parseInt throws NumberFormatException for non-numeric text. "300" sets the bar
        // to 300, but "abc" throws.
        seekBar.setProgressWithOffset(Integer.parseInt(value));
    }

    @Override
    public void bindDcloudService() {
        finish();
    }

}

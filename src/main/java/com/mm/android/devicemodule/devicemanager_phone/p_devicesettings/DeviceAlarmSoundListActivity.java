/*
 * Lets the user choose an alarm ring for a device from the list in a RingstoneConfig passed in the
 * intent, starting at the config's current index. Setup is done directly in onCreate, and the four
 * init hooks are left empty. Save calls the SaaS service on a task built on BaseRxOnSubscribe and
 * run through RxThread, and the boolean result comes back through resultHandler. On success the
 * chosen index is returned to the caller. Leaving with a changed selection asks for confirmation
 * first.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.AlarmSoundAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DeviceAlarmSoundListActivity extends BaseMvpActivity implements View.OnClickListener {

    private ListView soundList;
    /**
     * Read from the intent extra config; onCreate uses it at once, so the caller must always
     * supply it.
     */
    private RingstoneConfig config;
    private AlarmSoundAdapter soundAdapter;
    /**
     * Serial number from the intent extra sn, sent with the save request.
     */
    private String serialNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarm_sound_list);
        config = (RingstoneConfig) getIntent().getSerializableExtra("config");
        serialNumber = getIntent().getStringExtra("sn");
        initTitleBar();
        soundList = (ListView) findViewById(R.id.sound_list);
        soundAdapter = new AlarmSoundAdapter(this, R.layout.device_module_alarm_sound_item);
        soundAdapter.setData(config.getList());
        // The starting selection is the stored ring index, and the back handler compares against
        // it to detect an unsaved change.
        soundAdapter.setSelectedPosition(config.getRingIndex());
        soundList.setAdapter(soundAdapter);
    }

    private void initTitleBar() {
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_manage_back_btn);
        back.setOnClickListener(this);
        TextView save = (TextView) findViewById(R.id.title_right_text);
        save.setText(R.string.common_save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(getResources().getString(R.string.device_function_bell_setting));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // If the selection changed, a dialog asks first. Its positive button, labelled cancel,
            // only dismisses and stays here. Its negative button, labelled confirm, discards the
            // change and finishes with RESULT_CANCELED.
            if (config.getRingIndex() != soundAdapter.getSelectedPosition()) {
                new CommonAlertDialog.Builder(this).setMessage(R.string.device_function_back_tips).setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        setResult(RESULT_CANCELED);
                        DeviceAlarmSoundListActivity.this.finish();
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            } else {
                // With no change, the screen closes at once with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (id == R.id.title_right_text || id == R.id.title_right_image) {
            saveRing();
        }
    }

    private void saveRing() {
        // The progress dialog is hidden only in resultHandler, so it stays up until a message
        // arrives there.
        showProgressDialog(R.string.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Sends the serial, an empty string, the selected position, the literal device and
                // the value 15*1000 (15000), then posts the boolean under message code 1.
                boolean result = ProviderManager.getSaasService().setRingIndex(serialNumber,"",soundAdapter.getSelectedPosition(),"device",15*1000);
                Handler handler = getHander();
                // Nothing is posted when getHander returns null.
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            // Anything but a true result under what 1 is shown as a save failure.
            if(msg.what==1 && Boolean.TRUE.equals(msg.obj)){
                showToastInfo(R.string.device_function_siren_ring_save_success);
                Intent intent = new Intent();
                // On success the caller gets RESULT_OK with the chosen position under the extra
                // index; on failure the screen stays open for another try.
                intent.putExtra("index",soundAdapter.getSelectedPosition());
                setResult(RESULT_OK,intent);
                finish();
            }else{
                showToastInfo(R.string.device_function_siren_ring_save_fail);
            }
        }
    };

}

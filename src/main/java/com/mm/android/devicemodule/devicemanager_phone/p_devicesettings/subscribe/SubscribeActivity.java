/*
 * Shows the alarm types a device can push, with an enable switch and save and clear actions.
 * initData builds the adapter around the presenter, lets the presenter read the intent, then
 * starts subscribing. The presenter fills the title, device name, failure hint and item list
 * through the view methods. Tapping an item opens Subscribe2LevelActivity for storage, other and
 * smart-motion types, and SubscribeFaceSelectActivity or SubscribeSpinnerActivity otherwise; a
 * RESULT_OK return from any of them calls cancelSubscribe. The enable state lives only in the
 * image's selected flag, which the presenter reads through isSubscribeChecked. onDestroy
 * unsubscribes everything before the activity is torn down.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShowBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SubscribeAdapter;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 * function :设备订阅界面
 */


public class SubscribeActivity<T extends SubscribeConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener, SubscribeConstract.View{
    private TextView titleCenter;
    private TextView deviceName;
    private TextView deviceNameReal;
    private ListView alarmTypeList;
    /**
     * Its selected flag is the switch state: it is toggled on tap, set by
     * setSubscribeButtonEnabled and read by isSubscribeChecked.
     */
    private ImageView enableImage;
    private TextView tips;
    private TextView saveButton;
    private SubscribeAdapter subscribeAdapter;
    private View switchArea;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_subscribe);
    }

    @Override
    protected void initView() {
        titleCenter = (TextView) findViewById(R.id.title_center);

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.title_btn_back);

        alarmTypeList = (ListView) findViewById(R.id.alarm_type_list);
        alarmTypeList.setOnItemClickListener(this);

        deviceName = (TextView) findViewById(R.id.push_config_device_name);
        deviceNameReal = (TextView) findViewById(R.id.push_config_device_name_real);

       enableImage = (ImageView) findViewById(R.id.push_config_enable_img);
        enableImage.setOnClickListener(this);

        switchArea = findViewById(R.id.switch_area);
        tips = (TextView) findViewById(R.id.tips);

        saveButton = (TextView) findViewById(R.id.sub_save_btn);
        saveButton.setOnClickListener(this);

       // The clear button shares the refreshSubscribe branch in onClick.
       findViewById(R.id.sub_clear_btn).setOnClickListener(this);

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SubscribePresenter(this, this);
    }

    @Override
    protected void initData() {
        subscribeAdapter = new SubscribeAdapter(this, R.layout.device_module_subscribe_item, (SubscribePresenter) mPresenter);
        // The adapter is attached before dispatchIntentData and startSubscribe, so it exists when
        // the presenter pushes items.
        alarmTypeList.setAdapter(subscribeAdapter);
        ((SubscribeConstract.Presenter)mPresenter).dispatchIntentData(getIntent());
        ((SubscribeConstract.Presenter) mPresenter).startSubscribe();
    }

    @Override
    protected void onDestroy() {
        ((SubscribeConstract.Presenter)mPresenter).unsubscribeAll();
        // This comes after unsubscribeAll, so the presenter is asked to unsubscribe while the
        // activity is still alive.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text || id == R.id.sub_clear_btn) {
            ((SubscribeConstract.Presenter) mPresenter).refreshSubscribe();
        } else if (id == R.id.push_config_enable_img) {
            // This branch only flips the local flag and calls no presenter method; the presenter
            // learns the state through isSubscribeChecked.
            v.setSelected(!v.isSelected());
        } else if (id == R.id.sub_save_btn) {
            ((SubscribeConstract.Presenter) mPresenter).saveSubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 88 comes from Subscribe2LevelActivity and 99 from the face or option screen. All three
        // set RESULT_OK when left, so returning from any of them reaches cancelSubscribe.
        if ((requestCode == 99 || requestCode == 88) && resultCode == Activity.RESULT_OK) {
            ((SubscribeConstract.Presenter) mPresenter).cancelSubscribe();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isSubscribeChecked() {
        return enableImage.isSelected();
    }

    @Override
    public void showSubscribeMessage(String message) {
        titleCenter.setText(message);
    }

    @Override
    public void showSubscribeTitle(String title) {
        deviceName.setText(title);
    }

    @Override
    public void showSubscribeFailure(String failureHint) {
        deviceNameReal.setText(failureHint);
    }

    @Override
    public void showSubscribeItems(List<SubscribeShowBean> items, boolean isFailed) {
        subscribeAdapter.setSelectMode(isFailed);
        subscribeAdapter.setData(items);
    }

    @Override
    public void setSubscribeButtonEnabled(boolean isChecked) {
        enableImage.setSelected(isChecked);
    }

    @Override
    public void clearSubscribeSelection() {
        finish();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While hasSubscribeChanges is true, video-analysis items are inert.
        if (((SubscribeConstract.Presenter)mPresenter).hasSubscribeChanges() && SubscribeManager.getInstance().isVideoAnalysisAlarm(((SubscribeShowBean)(subscribeAdapter.getItem(position))).getTypeCode())) {
            return;
        }
        // Also while hasSubscribeChanges is true, face events are inert when group push is
        // unsupported.
        if (((SubscribeConstract.Presenter)mPresenter).hasSubscribeChanges() && ((SubscribeShowBean) (subscribeAdapter.getItem(position))).getTypeCode() == AppDefine.AlarmId.FACE_EVENT_ID && !SubscribeManager.getInstance().isGroupPushSupported()) {
            return;
        }
        // Storage, other-alarm and smart-motion codes open the second-level list with request code
        // 88. It receives the type code, the device, and the channel count as "alarmInputs".
        if (((SubscribeShowBean) (subscribeAdapter.getItem(position))).getTypeCode() == AppDefine.AlarmId.STORAGE_ID || ((SubscribeShowBean) (subscribeAdapter.getItem(position))).getTypeCode() == AppDefine.AlarmId.OTHER_ALARM_ID || ((SubscribeShowBean) (subscribeAdapter.getItem(position))).getTypeCode() == AppDefine.AlarmId.SMART_MOTION_ID) {
            Intent intent = new Intent();
            intent.putExtra("alarmId", ((SubscribeShowBean)(subscribeAdapter.getItem(position))).getTypeCode());
            intent.putExtra("deviceEntity", ((SubscribeConstract.Presenter)mPresenter).getSubscribeDevice());
            intent.putExtra("alarmInputs", ((SubscribeConstract.Presenter)mPresenter).getSubscribeChannelCount());
            intent.setClass(this, Subscribe2LevelActivity.class);
            goToActivityForResult(intent, 88);
        } else if (((SubscribeConstract.Presenter)mPresenter).hasSubscribeChanges() && ((SubscribeShowBean) (subscribeAdapter.getItem(position))).getTypeCode() == AppDefine.AlarmId.FACE_EVENT_ID && SubscribeManager.getInstance().isGroupPushSupported()) {
            Intent intent = new Intent();
            intent.setClass(this, SubscribeFaceSelectActivity.class);
            goToActivityForResult(intent, 99);
        } else {
            // Every other item, including a face event when hasSubscribeChanges is false, opens
            // the option list for its type code with request code 99.
            Intent intent = new Intent();
            intent.putExtra("alarmId", ((SubscribeShowBean)(subscribeAdapter.getItem(position))).getTypeCode());
            intent.setClass(this, SubscribeSpinnerActivity.class);
            goToActivityForResult(intent, 99);
        }

    }

}

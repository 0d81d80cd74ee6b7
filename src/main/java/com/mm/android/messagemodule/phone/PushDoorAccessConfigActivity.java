/*
 * Edits which door access alarm types are pushed. The presenter reads the intent and fills a
 * PushDoorAccessSelectAdapter through showDoorAccessConfig, and leaving the screen saves only if
 * the adapter reports a change. A save ends asynchronously: its outcome arrives as a
 * MessageCenterEvent whose success or failure code hides the progress dialog, shows a toast and
 * finishes, with success also asking the presenter to reload the config.
 */
package com.mm.android.messagemodule.phone;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.adapter.PushDoorAccessSelectAdapter;
import com.mm.android.messagemodulebase.mvp.constract.PushDoorAccessConfigConstract;
import com.mm.android.messagemodulebase.mvp.presenter.PushDoorAccessConfigPresenter;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class PushDoorAccessConfigActivity<T extends PushDoorAccessConfigConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,PushDoorAccessConfigConstract.View{

    private TextView titleCenter;
    private ListView alarmTypeList;
    private PushDoorAccessSelectAdapter selectAdapter;

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            MessageCenterEvent codeEvent = (MessageCenterEvent) event;
            if ("message_dooraccess_subscribe_success".equals(codeEvent.getCode())) {
                hideProgressDialog();
                showToastInfo(R.string.emap_save_success, AppDefine.TOAST_COMPLETE_CODE);
                mPresenter.loadDoorAccessConfig();
                finish();
            } else if ("message_dooraccess_subscribe_failed".equals(codeEvent.getCode())) {
                hideProgressDialog();
                showToastInfo(R.string.emap_save_failed, AppDefine.TOAST_COMPLETE_CODE);
                finish();
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_push_door_access_config_layout);
    }

    @Override
    protected void initView() {
        titleCenter = (TextView) findViewById(R.id.title_center);

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);

        alarmTypeList = (ListView) findViewById(R.id.alarm_type_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PushDoorAccessConfigPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // The adapter must exist before dispatchIntentData, which may call showDoorAccessConfig,
        // and before any back press, which reads it.
        selectAdapter = new PushDoorAccessSelectAdapter(this, R.layout.message_module_push_door_access_config_item);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With unsaved changes the back key is consumed and a save starts instead of closing, and
        // the screen stays open until a subscribe result event finishes it. Without changes, back
        // behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectAdapter.isChanged()) {
            mPresenter.saveDoorAccessConfig(selectAdapter.getData());
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            // Follows the same rule as the back key: a changed list is saved and the event handler
            // later finishes the screen, while an unchanged one closes at once.
            if (selectAdapter.isChanged()) {
                mPresenter.saveDoorAccessConfig(selectAdapter.getData());
            } else {
                finish();
            }
        }
    }

    @Override
    public void showMessage(String message) {
        titleCenter.setText(message);
    }

    @Override
    public void showDoorAccessConfig(List<PushDoorAccessInfo> infos) {
        // The adapter is attached only once data arrives, so the list stays empty until then.
        selectAdapter.setData(infos);
        alarmTypeList.setAdapter(selectAdapter);
    }
}

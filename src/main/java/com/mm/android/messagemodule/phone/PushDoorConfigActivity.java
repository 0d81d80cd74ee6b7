/*
 * Shows and edits the door push setting for one device through an MVP presenter. initView wires
 * the back button, a Save button that starts hidden, a switch image and a time-section row.
 * initPresenter creates the presenter, and initData passes it the launch intent and asks it to
 * load the config. The presenter reports back through the View callbacks at the end of the file,
 * and subscribe or unsubscribe results from the event bus are forwarded to it. The switch's on/off
 * state lives only in the image's selected flag.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.PushDoorConfigConstract;
import com.mm.android.messagemodulebase.mvp.presenter.PushDoorConfigPresenter;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;

/**
 * 智能防盗门推送设置
 */
public class PushDoorConfigActivity<T extends PushDoorConfigConstract.Presenter> extends BaseMvpFragmentActivity<T> implements View.OnClickListener, PushDoorConfigConstract.View{
    private TextView titleCenter;
    private TextView saveButton;
    private TextView deviceName;
    /**
     * Its selected flag is the switch state; onClick and setSwitchChecked read and write it, and
     * no field copies it.
     */
    private ImageView enableImage;
    private View timeSectionLayout;
    private TextView timeSectionValue;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_push_door_config_layout);
    }

    @Override
    protected void initView() {
        titleCenter = findViewById(R.id.title_center);
        ImageView back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);

        saveButton = findViewById(R.id.title_right_text);
        saveButton.setText(R.string.common_save);
        // Save stays hidden until the switch turns on, either by a click or by
        // setSwitchChecked(true).
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);

        deviceName = findViewById(R.id.push_config_device_name);
        enableImage = findViewById(R.id.push_config_enable_img);
        enableImage.setOnClickListener(this);
        timeSectionLayout = findViewById(R.id.time_section_layout);
        timeSectionLayout.setOnClickListener(this);
        timeSectionValue = findViewById(R.id.time_section_value);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; this activity is passed as both constructor arguments.
        mPresenter = (T) new PushDoorConfigPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // mPresenter must already be set by initPresenter, or both calls throw
        // NullPointerException.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadConfig();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof MessageCenterEvent) {
            // Only these four subscribe and cancel-subscribe result codes reach the presenter,
            // with the event's bundle; other MessageCenterEvent codes get only the base handling
            // above.
            if ("message_subscribe_success".equals(event.getCode())
                    || "message_subscribe_failed".equals(event.getCode())
                    || "message_cancel_subscribe_failed".equals(event.getCode())
                    || "message_cancel_subscribe_success".equals(event.getCode())) {
                mPresenter.handleDoorEvent(event.getCode(), ((MessageCenterEvent)event).getBundle());
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.title_left_image) {
            finish();
        } else if(id == R.id.title_right_text) {
            // Save sends the switch's current selected state as the enable flag.
            mPresenter.setDoorPushEnabled(enableImage.isSelected());
        } else if(id == R.id.push_config_enable_img){ //智能防盗门开关改变时
            // Turning the switch on always succeeds, but the time row appears only if the
            // presenter reports push enabled. Turning it off happens only when isDoorPushAvailable
            // is true; otherwise the click changes nothing.
            if(!enableImage.isSelected()) { //开关原本为关时，打开并显示下面布局
                enableImage.setSelected(true);
                saveButton.setVisibility(View.VISIBLE);
                if(mPresenter.isPushEnabled()) {
                    showDoorState(View.VISIBLE);
                }
            } else if(mPresenter.isDoorPushAvailable()) { //开关原本为开时，点击后关闭且不显示下面布局
                enableImage.setSelected(false);
                saveButton.setVisibility(View.GONE);
                showDoorState(View.GONE);
            }
        } else if(id == R.id.time_section_layout) { //点击下面布局的平铺菜单，跳到时间段选择界面
            // A tap on the time-section row is handed to the presenter's saveConfig.
            mPresenter.saveConfig();
        }
    }

    @Override
    public void showDeviceName(String name) {
        titleCenter.setText(name);
        deviceName.setText(name);
    }

    @Override
    public void showDoorState(int visiable) {
        timeSectionLayout.setVisibility(visiable);
    }

    @Override
    public void showError(String message) {
        // Error text is shown in the time-section value label.
        timeSectionValue.setText(message);
    }

    @Override
    public void setSwitchChecked(boolean on) {
        enableImage.setSelected(on);
        // Save visibility always follows the switch, matching the click path.
        saveButton.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        // The presenter's loading callback closes this screen.
        finish();
    }
}

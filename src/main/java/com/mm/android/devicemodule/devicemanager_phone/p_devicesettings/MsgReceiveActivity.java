/*
 * Settings screen with one message-receive switch, driven by a MsgReceivePresenter through the
 * MsgReceiveConstract view interface. The switch is an ImageView whose selected state shows
 * whether it is on. initData passes the launch intent to the presenter, and setMsgReceiveSwitch is
 * the only place in this class that changes the selected state.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.MsgReceiveConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.MsgReceivePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class MsgReceiveActivity<T extends MsgReceiveConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, MsgReceiveConstract.View {

    private ImageView switchView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_msg_receive_layout);
    }

    @Override
    protected void initView() {
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.msg_set);

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.title_btn_back);

        switchView = (ImageView) findViewById(R.id.msg_receive_switch);
        switchView.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new MsgReceivePresenter(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.msg_receive_switch) {
            // Requests the opposite of the state now shown; the view does not toggle itself, so it
            // changes only when the presenter calls setMsgReceiveSwitch.
            mPresenter.switchMsgReceive(!v.isSelected());
        }
    }

    @Override
    public void setMsgReceiveSwitch(boolean on) {
        switchView.setSelected(on);
    }
}

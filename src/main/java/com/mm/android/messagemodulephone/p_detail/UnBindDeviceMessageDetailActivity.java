/*
 * Detail screen for a device unbind message and the view half of an MVP pair with
 * UnBindDeviceMessageDetailPresenter. initData first puts the fixed unbind_msg_tips text into the
 * content view, then hands the launching Intent to the presenter. The presenter fills the detail
 * rows and toggles the state, handling-time and button areas through the show callbacks. ok_btn
 * asks the presenter to unbind, cancel_btn asks it to reload the device info, and
 * showUnbindSuccess closes the screen.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.UnBindDeviceMessageDetailConstract;
import com.mm.android.messagemodulebase.mvp.presenter.UnBindDeviceMessageDetailPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class UnBindDeviceMessageDetailActivity<T extends UnBindDeviceMessageDetailConstract.Presenter>  extends BaseMvpActivity<T> implements View.OnClickListener, UnBindDeviceMessageDetailConstract.View {

    /**
     * Row that holds the ok and cancel buttons; only showUnbindStatus changes its visibility.
     */
    private View buttonArea;
    private View okButton;
    private View cancelButton;

    private TextView msgContentText;

    private TextView timeText;
    private TextView typeText;
    private TextView snText;
    private TextView stateText;
    private TextView dealTimeText;

    /**
     * Containers for the state and handling-time rows, so the whole row can be hidden, not just
     * its text.
     */
    private View stateArea;
    private View dealTimeArea;


    @Override
    protected void initLayout() {

        setContentView(R.layout.message_module_unbind_device_detail);
    }

    @Override
    protected void initView() {

        ImageView leftImage = (ImageView) this.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView title = (TextView) this.findViewById(R.id.title_center);
        title.setText(R.string.push_detail);

        buttonArea = this.findViewById(R.id.btn_area);

        okButton = this.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        cancelButton = this.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        msgContentText = (TextView) this.findViewById(R.id.msg_content);

        timeText = (TextView) this.findViewById(R.id.time_str);
        typeText = (TextView) this.findViewById(R.id.type_str);
        snText = (TextView) this.findViewById(R.id.sn_str);
        stateText = (TextView) this.findViewById(R.id.state_str);
        dealTimeText = (TextView) this.findViewById(R.id.dealtime_str);

        stateArea = this.findViewById(R.id.state_area);
        dealTimeArea = this.findViewById(R.id.dealtime_area);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter gets this activity as both Context and View.
        mPresenter =  (T) new UnBindDeviceMessageDetailPresenter<>(this, this);
    }

    @Override
    protected void initData() {

        // Set before dispatch, so the default tip is already in place when any presenter callback
        // runs.
        setMsgContent(getString(R.string.unbind_msg_tips));
        mPresenter.dispatchIntentData(getIntent());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.ok_btn) {
            mPresenter.unbindDevice();
        } else if (id == R.id.cancel_btn) {
            mPresenter.reloadDeviceInfo();
        }
    }


    /**
     * Not one of the contract overrides; initData calls it for the fixed tip text.
     */
    public void setMsgContent(String content) {
        this.msgContentText.setText(content);
    }

    @Override
    public void showDeviceName(String content) {
        // Each of these callbacks writes into a row bound in initView: this one fills time_str,
        // the next type_str, and the one after that sn_str.
        this.timeText.setText(content);
    }

    @Override
    public void showMessageTime(String content) {
        this.typeText.setText(content);
    }

    @Override
    public void showMessageContent(String content) {
        this.snText.setText(content);
    }

    @Override
    public void showUnbindResult(int visibility, String content) {
        // Visibility and text are applied together, so a row set to GONE still receives its text
        // and shows it if made visible later.
        this.stateArea.setVisibility(visibility);
        this.stateText.setText(content);
    }

    @Override
    public void showMessageTitle(int visibility, String content) {
        this.dealTimeArea.setVisibility(visibility);
        this.dealTimeText.setText(content);
    }

    @Override
    public void showUnbindStatus(int visibility) {
        this.buttonArea.setVisibility(visibility);
    }

    @Override
    public void showUnbindSuccess() {
        // Finishing here closes the detail screen once the presenter reports a successful unbind.
        finish();
    }
}

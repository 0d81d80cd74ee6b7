/*
 * Two switch rows, motion and smd, keep their on/off state in the selected flag of their image
 * views, which changes only when the presenter reports back. initData hands the intent to the
 * presenter. A tap asks the presenter for the opposite of the current state, and showSwitchState
 * or updateSwitchState then hides that row's progress bar and shows either the switch with the new
 * state or its error text. showSaveSuccess reveals the motion row and showLoading the smd row.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.mvp.constract.PushCloudEnableConfigConstract;
import com.mm.android.messagemodulebase.mvp.presenter.PushCloudEnableConfigPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class PushCloudEnableConfigActivity<T extends PushCloudEnableConfigConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener,PushCloudEnableConfigConstract.View{


    private TextView titleCenter;
    private View motionLayout;
    private View motionImage;
    private ProgressBar motionProgress;
    private TextView motionError;
    private View smdLayout;
    private View smdImage;
    private ProgressBar smdProgress;
    private TextView smdError;

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_push_cloud_enable_config);
    }

    @Override
    protected void initView() {

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);

        titleCenter = (TextView) findViewById(R.id.title_center);

        motionLayout = findViewById(R.id.push_enable_config_motion_layout);
        motionImage = findViewById(R.id.push_enable_config_motion_img);
        motionImage.setOnClickListener(this);
        motionProgress = (ProgressBar) findViewById(R.id.motion_switch_progressbar);
        motionError = (TextView) findViewById(R.id.motion_switch_error);

        smdLayout = findViewById(R.id.push_enable_config_smd_layout);
        smdImage = findViewById(R.id.push_enable_config_smd_img);
        smdImage.setOnClickListener(this);
        smdProgress = (ProgressBar) findViewById(R.id.smd_switch_progressbar);
        smdError = (TextView) findViewById(R.id.smd_switch_error);
    }

    @Override
    protected void initData() {
        // Uses mPresenter, so initPresenter must have run first.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new PushCloudEnableConfigPresenter<>(this, this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        } else if (view.getId() == R.id.push_enable_config_motion_img) {
            // Requests the opposite of the current selected state, e.g. a selected (on) switch
            // asks for false; the view's selection is left for the presenter's callback to set.
            mPresenter.setPushEnabled(!view.isSelected());
        } else if (view.getId() == R.id.push_enable_config_smd_img) {
            mPresenter.setAlarmEnabled(!view.isSelected());
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // Errors replace the title text rather than appearing as a toast.
        titleCenter.setText(message);
    }

    @Override
    public void showSaveSuccess() {
        motionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSwitchState(boolean enable, boolean error) {
        motionProgress.setVisibility(View.GONE);

        // When error is true the switch is hidden, the error text is shown, and the enable value
        // is not used.
        if (error) {
            motionImage.setVisibility(View.GONE);
            motionError.setVisibility(View.VISIBLE);
        } else {
            motionImage.setVisibility(View.VISIBLE);
            motionError.setVisibility(View.GONE);

            motionImage.setSelected(enable);
        }
    }

    @Override
    public void showLoading() {
        smdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateSwitchState(boolean enable, boolean error) {
        smdProgress.setVisibility(View.GONE);

        if (error) {
            smdImage.setVisibility(View.GONE);
            smdError.setVisibility(View.VISIBLE);
        } else {
            smdImage.setVisibility(View.VISIBLE);
            smdError.setVisibility(View.GONE);

            smdImage.setSelected(enable);
        }
    }
}

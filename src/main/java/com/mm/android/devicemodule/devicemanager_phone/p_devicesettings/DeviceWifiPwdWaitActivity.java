/*
 * Wait screen shown while the device tries the chosen network. initData gives the intent to the
 * presenter, starts the loading animation and a circular countdown, then starts the presenter's
 * connection check. The presenter reports back through the view: hideWaiting returns 308 and
 * closes, which the calling screen turns into a connected result, while showConnectError stops the
 * check and animation and shows a try-again control that restarts all three. onDestroy stops the
 * check so it does not run on after the screen is gone.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiPwdWaitConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceWifiPwdWaitPresenter;
import com.mm.android.devicemodule.devicemanager_phone.widget.CircleCountDownView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceWifiPwdWaitActivity<T extends DeviceWifiPwdWaitConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, DeviceWifiPwdWaitConstract.View, CircleCountDownView.OnCountDownFinishListener {

    private ImageView loadingImage;
    private CircleCountDownView countDownView;
    private View countdownArea;
    private View tryAgainView;
    private AnimationDrawable loadingAnimation;
    private View errorArea;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_wifi_pwd_wait);
    }

    @Override
    protected void initView() {
        TextView centerView = (TextView)findViewById(R.id.title_center);
        centerView.setText(R.string.smartconfig_step1);
        ImageView backView = (ImageView)findViewById(R.id.title_left_image);
        backView.setOnClickListener(this);
        backView.setBackgroundResource(R.drawable.title_btn_back);

        tryAgainView = findViewById(R.id.wifi_pwd_try_again);
        tryAgainView.setOnClickListener(this);
        countdownArea = findViewById(R.id.countdown_area);
        countDownView = (CircleCountDownView)findViewById(R.id.countdown_view);
        countDownView.setCountDownListener(this);
        loadingImage = (ImageView)findViewById(R.id.loading_image);
        errorArea = findViewById(R.id.error_area);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new DeviceWifiPwdWaitPresenter<DeviceWifiPwdWaitConstract.View>(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The loading image's background must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        // AnimationDrawable.start does nothing while the animation is already running, so stopping
        // first makes it restart from its first frame.
        loadingAnimation.stop();
        loadingAnimation.start();
        countDownView.startCountDown();
        mPresenter.startConnectCheck();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image){
            finish();
        }else if(id == R.id.wifi_pwd_try_again){
            // Try again undoes showConnectError: countdown back on, error and retry hidden, then
            // the countdown, animation and check restart in the same order as initData.
            countdownArea.setVisibility(View.VISIBLE);
            tryAgainView.setVisibility(View.GONE);
            errorArea.setVisibility(View.GONE);
            countDownView.setCountDownListener(this);
            countDownView.startCountDown();
            loadingAnimation.start();
            mPresenter.startConnectCheck();
        }
    }

    @Override
    protected void onDestroy() {
        // The check is stopped before the base teardown, so no presenter callback reaches a
        // destroyed view.
        mPresenter.stopConnectCheck();
        super.onDestroy();
    }

    @Override
    public void showWaiting() {
        // Only the countdown stops here; the animation and the check keep going.
        countDownView.stopCountDown();
    }

    @Override
    public void onCountDownFinished() {
    }

    @Override
    public void hideWaiting() {
        // 308 is the success code both callers test for under request 99.
        setResult(308);
        finish();
    }

    @Override
    public void showConnectError() {
        // The check is stopped first, so no further callback arrives while the error panel is
        // shown.
        mPresenter.stopConnectCheck();
        countdownArea.setVisibility(View.GONE);
        tryAgainView.setVisibility(View.VISIBLE);
        errorArea.setVisibility(View.VISIBLE);
        loadingAnimation.stop();
    }
}

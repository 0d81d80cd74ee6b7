/*
 * Runs the countdown step of smart config, which starts a timer and reports back to the presenter.
 * The fragment is created with the SSID and password as arguments. On the first view creation it
 * builds the presenter, binds the views and hands the arguments to the presenter, then starts the
 * loading animation, refreshQr and the countdown. When the countdown ends, the config layout gives
 * way to an error layout whose retry button restores it and restarts the timer. The presenter
 * calls back through the view interface to get the image view, move to the next step or stop the
 * countdown. Lifecycle hooks forward to the presenter.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.constract.SmartConfigStep2Constract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep2Presenter;
import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

public class SmartConfigStep2Fragment<T extends SmartConfigStep2Constract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, SmartConfigStep2Constract.View, CircleCountDownView.OnCountDownFinishListener {
    /**
     * View references are bound once in initView and kept across view re-creations together with
     * the cached rootView.
     */
    private View arcTips;
    private View configLayout;
    private CircleCountDownView countDownView;
    private View errorLayout;
    private ImageView loadingImage;
    private View normalTips;
    private View rootView;
    private TextView retryButton;
    private TextView restartButton;

    /**
     * The values go under the keys "ssid" and "ssidPassword" and reach the presenter through
     * dispatchBundleData in initData.
     */
    public static Fragment newInstance(String ssid, String ssidPassword) {
        SmartConfigStep2Fragment<SmartConfigStep2Constract.Presenter> fragment = new SmartConfigStep2Fragment<>();
        Bundle argment = new Bundle();
        argment.putString("ssid", ssid);
        argment.putString("ssidPassword", ssidPassword);
        fragment.setArguments(argment);
        return fragment;
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        // Only an AddDeviceEvent with the smartconfigStep2Back code is handled; it calls
        // generateQrCode, as the back icon does, and then leaves this step.
        if ((event instanceof AddDeviceEvent) && AddDeviceEvent.smartconfigStep2Back.equals(event.getCode())) {
            ((SmartConfigStep2Constract.Presenter) this.mPresenter).generateQrCode();
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base-class flag is reset on every view creation, including when the cached view is
        // reused.
        this.isDestoryView = false;
        View view = this.rootView;
        // Reuse the cached root view; detach it from its previous parent first
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            // This runs only when no view is cached, so setup happens once per fragment instance.
            // The order matters: initData needs both mPresenter and the bound loadingImage.
            this.rootView = inflater.inflate(R.layout.smartconfig_step2_phone, container, false);
            initPresenter();
            initView(this.rootView);
            initData();
        }
        return this.rootView;
    }

    /**
     * Left empty, so the superclass onViewCreated is not run; all setup happens in onCreateView
     * instead.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View rootView) {
        ImageView leftImageView = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView rightImageView = (ImageView) rootView.findViewById(R.id.title_right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        rightImageView.setBackgroundResource(R.drawable.common_nav_more_selector);
        this.configLayout = rootView.findViewById(R.id.config_layout);
        this.errorLayout = rootView.findViewById(R.id.error_layout);
        this.retryButton = (TextView) rootView.findViewById(R.id.retry);
        this.restartButton = (TextView) rootView.findViewById(R.id.restart);
        this.loadingImage = (ImageView) rootView.findViewById(R.id.loading_image);
        this.retryButton.setOnClickListener(this);
        this.restartButton.setOnClickListener(this);
        this.countDownView = (CircleCountDownView) rootView.findViewById(R.id.countdown_view);
        // The countdown view calls onCountDownFinished on this fragment when its timer ends.
        this.countDownView.setCountDownListener(this);
        rootView.findViewById(R.id.check_help).setOnClickListener(this);
        String manu = Build.MANUFACTURER;
        // On Huawei devices the loading image margins are cleared when the provider flag is set
        if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
            if ("huawei".equals(manu) || "HUAWEI".equals(manu)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.loadingImage.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                this.loadingImage.setLayoutParams(lp);
            }
        }
        // These two tip views are switched only by showQrCode, for the arc3000H model.
        this.normalTips = rootView.findViewById(R.id.normal_tips);
        this.arcTips = rootView.findViewById(R.id.arc_tips);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast to T; the presenter gets both this view and the hosting activity.
        this.mPresenter = (T) new SmartConfigStep2Presenter<>(this, getActivity());
    }

    @Override
    protected void initData() {
        ((SmartConfigStep2Constract.Presenter) this.mPresenter).dispatchBundleData(getArguments());
        // The cast requires the layout to give loading_image an AnimationDrawable background.
        // Calling stop before start makes the animation restart from its first frame even if it is
        // already running.
        AnimationDrawable loadingDrawable = (AnimationDrawable) this.loadingImage.getBackground();
        loadingDrawable.stop();
        loadingDrawable.start();
        ((SmartConfigStep2Constract.Presenter) this.mPresenter).refreshQr();
        this.countDownView.startCountDown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is told setQrVisible(true) only while the config layout is showing, not
        // after it has switched to the error layout.
        if (this.configLayout.getVisibility() == View.VISIBLE) {
            ((SmartConfigStep2Constract.Presenter) this.mPresenter).setQrVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((SmartConfigStep2Constract.Presenter) this.mPresenter).startQrScan();
    }

    /**
     * generateQrCode and stopQrScan are called on the presenter before the superclass teardown,
     * while the presenter is still usable.
     */
    @Override
    public void onDestroy() {
        ((SmartConfigStep2Constract.Presenter) this.mPresenter).generateQrCode();
        ((SmartConfigStep2Constract.Presenter) this.mPresenter).stopQrScan();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check_help) {
            // Opens a routed help activity and passes the int extra "directP" set to 11.
            ARouter.getInstance().build("/MainModule/activity/ FagActivity").withInt("directP", 11).navigation();
        } else if (id == R.id.title_left_image) {
            ((SmartConfigStep2Constract.Presenter) this.mPresenter).generateQrCode();
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());
        } else if (id == R.id.retry) {
            // Retry reverses showQrCode's layout swap, refreshes through the presenter and starts
            // the timer again with this fragment re-registered as its listener.
            this.configLayout.setVisibility(View.VISIBLE);
            this.errorLayout.setVisibility(View.GONE);
            ((SmartConfigStep2Constract.Presenter) this.mPresenter).refreshQr();
            this.countDownView.setCountDownListener(this);
            this.countDownView.startCountDown();
        } else if (id == R.id.restart) {
            // Restart pops the back stack without calling generateQrCode, unlike the back icon.
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCountDownFinished() {
        LogHelper.d("blue", "countDownFinished", null);
        ((SmartConfigStep2Constract.Presenter) this.mPresenter).generateQrCode();
        showQrCode();
    }

    @Override
    public ImageView getQrImageView() {
        // The presenter is given the same ImageView that carries the loading animation.
        return this.loadingImage;
    }

    @Override
    public void showQrCode() {
        this.configLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        // The arc3000H tips replace the normal tips only when the shared device model contains
        // that model name. Nothing here switches them back.
        if (AddDeviceModel.getSharedDeviceInfo().getDeviceModel().contains(AddDeviceModel.arc3000HModel)) {
            this.normalTips.setVisibility(View.GONE);
            this.arcTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showQrLoading() {
        // Despite its name, this moves the flow on to the next smart-config screen.
        AddDeviceHelper.goSmartConfigNextStep(this);
    }

    @Override
    public void showQrError() {
        // Only stops the timer and leaves the layouts unchanged.
        this.countDownView.stopCountDown();
    }

    @Override
    public void onReset() {
    }
}

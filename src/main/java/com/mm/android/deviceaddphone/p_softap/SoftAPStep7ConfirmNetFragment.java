/*
 * Drives the soft AP network confirmation step, showing a loading animation and a circular
 * countdown while SoftAPStep7Presenter works. initData starts the presenter and restarts the
 * animation and countdown; the presenter then calls showSuccess, showConnecting or showFailure,
 * while the user can retry the countdown, re-add the device, cancel or exit. On success the SSID
 * and password are saved for step 6 and, two seconds later, the flow either finishes the activity
 * or moves on; showConnecting, also reached through cancelConfigure, opens the error page instead.
 * Destroying the view unbinds the Wi-Fi network, and destroying the fragment calls goNextStep on
 * the presenter.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep7Constract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep7Presenter;
import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

public class SoftAPStep7ConfirmNetFragment<T extends SoftAPStep7Constract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, SoftAPStep7Constract.View, CircleCountDownView.OnCountDownFinishListener {

    private ImageView hotspotImage;
    private TextView confirmTipsText;
    private TextView confirmText;
    private TextView confirmTip3;
    private TextView confirmTip4;
    private TextView lightStateText;
    private TextView connectSuccessText;
    /**
     * tryAgainArea and readdArea are hidden again when a retry restarts the countdown, and
     * countdownArea is hidden on success.
     */
    private View tryAgainArea;
    private View countdownArea;
    private View readdArea;
    private View errorArea;
    private CircleCountDownView countdownView;
    private ImageView loadingImage;

    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step7_confirm_net_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        View title = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_title);
        ((TextView) title.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView titleLeftImage = (ImageView) title.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        ImageView titleRightImage = (ImageView) title.findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);

        View tvCancelConfigure = rootView.findViewById(R.id.tv_cancel_configure);
        tvCancelConfigure.setOnClickListener(this);

        hotspotImage = rootView.findViewById(R.id.alarmbox_step7_hotspot);
        confirmText = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_confirm);
        confirmTipsText = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_confirm_tips);
        confirmTip3 = rootView.findViewById(R.id.confirm_tips3);
        confirmTip4 = rootView.findViewById(R.id.confirm_tips4);
        lightStateText = rootView.findViewById(R.id.light_state_text_tips);
        tryAgainArea = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_try_again);
        readdArea = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_readd);
        tryAgainArea.setOnClickListener(this);
        readdArea.setOnClickListener(this);

        // On pads the three text views are widened to 700 dp converted to pixels; the casts assume
        // each one sits in a LinearLayout, otherwise the cast throws.
        if (ProviderManager.getAppProvider().isPad()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lightStateText.getLayoutParams();
            params.width = UIUtils.dip2px(getActivity(), 700);
            lightStateText.setLayoutParams(params);

            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) confirmText.getLayoutParams();
            params1.width = UIUtils.dip2px(getActivity(), 700);
            confirmText.setLayoutParams(params1);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) confirmTipsText.getLayoutParams();
            params2.width = UIUtils.dip2px(getActivity(), 700);
            confirmTipsText.setLayoutParams(params2);
        }

        connectSuccessText = rootView.findViewById(R.id.connect_net_success_tip);
        countdownArea = rootView.findViewById(R.id.countdown_area);
        countdownView = rootView.findViewById(R.id.countdown_view);
        // The fragment receives the countdown's callbacks; the retry path registers it again
        // before restarting the countdown.
        countdownView.setCountDownListener(this);

        errorArea = rootView.findViewById(R.id.error_area);
        loadingImage = rootView.findViewById(R.id.loading_image);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftAPStep7Presenter(this);
    }

    @Override
    protected void initData() {
        // cancelTask is called right before the countdown starts, the same order the try again
        // button uses.
        mPresenter.startSoftAp(getActivity());
        //框架动画
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        // AnimationDrawable.start does nothing while already running, so stopping first makes the
        // animation restart from its first frame; the background must be an AnimationDrawable or
        // the cast throws.
        animationDrawable.stop();
        animationDrawable.start();
        mPresenter.cancelTask();
        countdownView.startCountDown();
    }

    @Override
    public void onDestroyView() {
        //释放网络连接
        if (getActivity() != null) {
            // Skipped when the fragment is already detached, because unbindWifiNetwork is handed
            // the activity.
            LogHelper.d("blue", "SoftAPStep7ConfirmNetFragment clearnetwork", null);
            WifiHelper.unbindWifiNetwork(getActivity());
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Every destroy calls goNextStep, whatever path led here, including after cancelConfigure
        // has already called it.
        mPresenter.goNextStep();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.title_left_image) {
            // With add way 104, confirming the exit only finishes the activity; other add ways
            // leave through exitSoftAp on the fragment manager. In both dialogs the cancel handler
            // does nothing itself.
            if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_net_config);
                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // 关闭页面
                        getActivity().finish();
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            } else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_tips);
                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AddDeviceHelper.exitSoftAp(getFragmentManager());
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
            builder.show();
            }
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.deivce_soft_ap_step7_confirm_try_again) {
            // Retry puts the screen back into the countdown state and restarts it with the same
            // cancelTask-then-start order as initData.
            countdownArea.setVisibility(View.VISIBLE);
            tryAgainArea.setVisibility(View.GONE);
            readdArea.setVisibility(View.GONE);
            mPresenter.cancelTask();
            countdownView.setCountDownListener(this);
            countdownView.startCountDown();
        } else if (id == R.id.deivce_soft_ap_step7_confirm_net_readd) {
            AddDeviceHelper.readdSoftApDevice(getFragmentManager());
        } else if (id == R.id.tv_cancel_configure) {
            cancelConfigure();
        }
    }

    @Override
    public void showConnecting() {
        // The navigation is posted with runOnUiThread so it runs on the UI thread whatever thread
        // calls this; with no activity the call is dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This opens the confirmation error page.
                    AddDeviceHelper.goSoftApConfirmNetError(SoftAPStep7ConfirmNetFragment.this);
                }
            });
        }
    }

    @Override
    public void showSuccess() {
        // Saved before the activity check, so the password is stored even if the page is already
        // detached.
        saveWifiConfig();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdownArea.setVisibility(View.GONE);
                    connectSuccessText.setVisibility(View.VISIBLE);
                    // The Handler is created on the UI thread inside runOnUiThread, so the delayed
                    // step also runs there, 2000 ms after the success text appears.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is left to do once the user has left this page meanwhile.
                            if (!isAdded()) {
                                return;
                            }
                            // Add way 104 stops the presenter's task and returns result 301 to the
                            // calling activity; other add ways continue with the next soft AP
                            // step.
                            if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                                mPresenter.stopTask();
                                getActivity().setResult(301);
                                getActivity().finish();
                            } else {
                                AddDeviceHelper.goSoftApNextStep(SoftAPStep7ConfirmNetFragment.this);
                            }
                        }
                    }, 2000);
                }
            });
        }
    }

    private void saveWifiConfig() {
        // Same SSID-keyed write as the error page, read back by step 6's initData to pre-fill the
        // password field.
        SPUtils.put(AddDeviceModel.getSharedDeviceInfo().getSsidName() ,AddDeviceModel.getSharedDeviceInfo().getSsidPwd());
    }

    @Override
    public void showFailure() {
        // Only stops the countdown; the visible areas are left as they are.
        countdownView.stopCountDown();
    }

    @Override
    public void cancelConfigure() {
        // Calls goNextStep and then opens the error page through showConnecting, the same route a
        // presenter callback takes.
        mPresenter.goNextStep();
        showConnecting();
    }

    @Override
    public void onReset() {

    }
}

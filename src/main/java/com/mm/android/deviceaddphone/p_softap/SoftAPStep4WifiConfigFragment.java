/*
 * Shows the connecting state of the soft-AP step and lets the user retry, change the password or
 * leave. initData asks the step-4 presenter to start. A failure reaches showStep4Progress, which
 * toasts the message for the given code and leaves only the try-again panel visible.
 * showStep4Start refreshes the step while the screen is visible. Going back before the step is
 * done, or tapping change password, pops to the previous screen and posts the password-error event
 * that step 3 turns into its warning tip.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep4Constract;
import com.mm.android.deviceaddbase.helper.ErrorHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep4Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * T is bound to the step-4 presenter contract, but initPresenter always builds a
 * SoftAPStep4Presenter and casts it to T.
 */
public class SoftAPStep4WifiConfigFragment<T extends SoftAPStep4Constract.Presenter> extends SoftAPBaseFragment<T>
        implements View.OnClickListener, SoftAPStep4Constract.View {

    /**
     * The three status panels. They are switched only in showStep4Progress and in the try-again
     * branch of onClick.
     */
    private View connectingView;
    private View passwordErrorView;
    private View tryAgainView;
    public static Fragment newInstance() {
        SoftAPStep4WifiConfigFragment softAPStep4WifiConfigManager = new SoftAPStep4WifiConfigFragment();
        return  softAPStep4WifiConfigManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_soft_ap_step4_wificonfig_phone, container,false);
        return  view;
    }

    @Override
    protected void initView(View view) {
        View viewTitle = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_title);
        TextView title = (TextView)viewTitle.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        ImageView backButton = (ImageView)viewTitle.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);
        ImageView moreImageView = (ImageView)viewTitle.findViewById(R.id.title_right_image);
        moreImageView.setBackgroundResource(R.drawable.common_nav_more_selector);
        moreImageView.setVisibility(View.VISIBLE);
        moreImageView.setOnClickListener(this);
        connectingView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_connecting);
        passwordErrorView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd);
        tryAgainView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_tryagain);
        View pwdView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_change_pwd);
        pwdView.setOnClickListener(this);
        View tryAgainBtn = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_try_again);
        tryAgainBtn.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // Unlike step 3, this presenter receives the hosting activity as well as the view.
        mPresenter = (T) new SoftAPStep4Presenter<>(this, this.getActivity());
    }

    @Override
    protected void initData() {
        // Starts the step once per initData call; later attempts go through the try-again button.
        mPresenter.startStep4();
    }

    @Override
    public void onClick(View view) {
        if(UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if(id == R.id.title_left_image) {
            // Back asks for exit confirmation only once the presenter reports the step done.
            // Before that, back returns to step 3 as a password retry.
            if(mPresenter.isStep4Done()) {
                // Config step 104 closes the whole activity; other steps only leave the add-device flow
                if(AddDeviceModel.getSharedDeviceInfo().getSettingNetConfigWay() == 104) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.device_add_exit_net_config);
                    builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                        }
                    });
                    builder.show();
                }else {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.device_add_exit_tips);
                    builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            AddDeviceHelper.exitAddDevice(getFragmentManager());
                        }
                    });
                    builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }else {
                // Returns to the previous screen and posts the event that step 3's onMessageEvent
                // matches, which sets its password-error flag.
                getFragmentManager().popBackStack();
                MessageCenterEvent event = new MessageCenterEvent("message_add_device_password_error");
                event.notifyEvent();
            }
        }else if(id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        }else if(id == R.id.deivce_soft_ap_step4_wificonifg_change_pwd) {
            // Same two calls as back-before-done, so both routes mark the password as wrong for
            // step 3.
            getFragmentManager().popBackStack();
            MessageCenterEvent event = new MessageCenterEvent("message_add_device_password_error");
            event.notifyEvent();
        }else if(id == R.id.deivce_soft_ap_step4_wificonifg_try_again) {
            // Restarts the step, then resets the panels so the connecting view shows during the
            // new attempt. A further failure comes back through showStep4Progress.
            mPresenter.startStep4();
            connectingView.setVisibility(View.VISIBLE);
            passwordErrorView.setVisibility(View.GONE);
            tryAgainView.setVisibility(View.GONE);
        }

    }

    @Override
    public void showStep4Progress(int sessionId) {
        // Treats sessionId as an error code: ErrorHelper turns it into text shown as a toast.
        // Afterwards only the try-again panel stays visible.
        showToastInfo(ErrorHelper.getErrorMessage(sessionId, getActivity()));
        connectingView.setVisibility(View.GONE);
        passwordErrorView.setVisibility(View.GONE);
        tryAgainView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStep4Start() {
        // Refreshes only while the fragment is visible, so a callback that arrives while it is
        // hidden changes nothing.
        if(isVisible()) {
            AddDeviceHelper.refreshStep4(this);
        }
    }

}

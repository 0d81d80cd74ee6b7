/*
 * Waits for the device on the last smart-config step. After initData asks the presenter to
 * waitForDevice, the presenter reports back through view callbacks. A found device leads to the
 * device-found screen, and a connect result leads to the result screen. When the shared add way
 * equals 104, a connect result instead cancels the wait and finishes the activity with result 301.
 * Both callbacks act only while the fragment is visible. The back icon shows a confirmation dialog
 * whose message and confirm action also depend on whether the add way equals 104.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SmartConfigStep3Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep3Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep3Fragment<T extends SmartConfigStep3Constract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, SmartConfigStep3Constract.View {
    /**
     * Holds only the dialog from the non-104 branch of onClick, so that showConnecting can dismiss
     * it; it stays null until that dialog has been shown.
     */
    private CommonAlertDialog exitDialog;

    public static Fragment newInstance() {
        return new SmartConfigStep3Fragment<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step3_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        ImageView leftImageView = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(this);
        TextView textView = (TextView) rootView.findViewById(R.id.title_center);
        textView.setText(R.string.device_add_title);
        ImageView rightImageView = (ImageView) rootView.findViewById(R.id.title_right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        rightImageView.setBackgroundResource(R.drawable.common_nav_more_selector);
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast to T; the presenter gets only this view.
        this.mPresenter = (T) new SmartConfigStep3Presenter<>(this);
    }

    @Override
    protected void initData() {
        ((SmartConfigStep3Constract.Presenter) this.mPresenter).waitForDevice();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // With add way 104, confirming finishes the whole activity instead of leaving the
            // add-device flow through the fragment manager.
            if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_net_config);
                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        SmartConfigStep3Fragment.this.getActivity().finish();
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
                // The return stops the second, general exit dialog from also being built.
                return;
            }
            CommonAlertDialog.Builder builder2 = new CommonAlertDialog.Builder(getActivity());
            builder2.setMessage(R.string.device_add_exit_tips);
            builder2.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    // Confirming here hands this fragment's manager to the helper to leave the
                    // add-device flow.
                    AddDeviceHelper.exitDeviceAdd(SmartConfigStep3Fragment.this.getFragmentManager());
                }
            });
            builder2.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                }
            });
            // The dialog is kept so that a later showConnecting call can dismiss it.
            this.exitDialog = builder2.show();
        } else if (id == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());
        }
    }

    @Override
    public boolean isDeviceFound() {
        // Uses isVisible(), which is true only while the fragment is added, not hidden, and its
        // view is attached and shown.
        return isVisible();
    }

    @Override
    public void showConnecting() {
        CommonAlertDialog commonAlertDialog = this.exitDialog;
        // The check covers the case where no exit dialog was ever shown and the case where it was
        // already dismissed.
        if (commonAlertDialog != null && commonAlertDialog.isShowing()) {
            this.exitDialog.dismiss();
        }
    }

    @Override
    public void showDeviceNetInfo(DEVICE_NET_INFO_EX device_net_info) {
        // The isVisible guard keeps the screen from navigating when the fragment is hidden or
        // detached.
        if (isVisible()) {
            AddDeviceHelper.goDeviceFound(this, device_net_info);
        }
    }

    @Override
    public void showConnectResult() {
        if (isVisible()) {
            if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                ((SmartConfigStep3Constract.Presenter) this.mPresenter).cancelWait();
                getActivity().setResult(301);
                getActivity().finish();
                return;
            }
            AddDeviceHelper.goConnectResult(this);
        }
    }
}

/*
 * Shown when the step 7 confirmation fails, it offers three ways forward: go back and retry,
 * restart the device after a confirmation dialog, or tap the clickable tail of the third tip to
 * re-add it. initView picks the phone or pad tips area and makes its third tip clickable; the
 * presenter, built with the activity, calls back showErrorPage. That callback stores the SSID and
 * password so the step 6 page can pre-fill them, then either finishes the activity with result 301
 * or continues with the next soft AP step, depending on the add way.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep7ErrorConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep7ErrorPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

public class SoftAPStep7ConfirmNetErrorFragment<T extends SoftAPStep7ErrorConstract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, SoftAPStep7ErrorConstract.View {

    /**
     * tipThreeView and tipFourView point into whichever of the two tips areas is made visible, so
     * later code works on the shown copy.
     */
    private TextView tipOneView, tipTwoView, tipThreeView, tipFourView;

    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step7_confirm_net_error_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        View title = rootView.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        ((TextView) title.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView titleLeftImage = (ImageView) title.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        ImageView titleRightImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        rootView.findViewById(R.id.deivce_soft_ap_step7_error_try_again).setOnClickListener(this);
        rootView.findViewById(R.id.device_soft_ap_step7_error_restart).setOnClickListener(this);

        tipOneView = rootView.findViewById(R.id.tips1);
        tipTwoView = rootView.findViewById(R.id.tips2);

        // Only one of tips_area and tips_area_ReusePad is visible; the pad layout has its own
        // third and fourth tips while the first two come from the same ids either way.
        if (ProviderManager.getAppProvider().isPad()) {
            tipThreeView = rootView.findViewById(R.id.tips3_ReusePad);
            tipFourView = rootView.findViewById(R.id.tips4_ReusePad);

            rootView.findViewById(R.id.tips_area).setVisibility(View.GONE);
            rootView.findViewById(R.id.tips_area_ReusePad).setVisibility(View.VISIBLE);
        } else {
            tipThreeView = rootView.findViewById(R.id.tips3);
            tipFourView = rootView.findViewById(R.id.tips4);

            rootView.findViewById(R.id.tips_area).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tips_area_ReusePad).setVisibility(View.GONE);
        }

        try {
            String tip3 = getString(R.string.device_add_soft_ap_step7_error_tip3);
            String restartText = getString(R.string.device_add_soft_ap_step7_restart_device);
            // The clickable part is taken as the tail of tip3: with a 20-character tip3 and a
            // 4-character restart text the span covers 16 to 20. If the restart text is longer,
            // start is negative and setSpan throws, which the empty catch absorbs, leaving the tip
            // as laid out.
            int start = tip3.length() - restartText.length();
            int end = tip3.length();

            // 末尾的“重启设备”文字可点击
            SpannableString span = new SpannableString(tip3);
            // Tapping the span re-adds the device through the same helper as the readd area on the
            // step 7 page.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    AddDeviceHelper.readdSoftApDevice(getFragmentManager());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // super applies the default link style; the color is then replaced while the
                    // underline is kept.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_btn_main_bg_h));
                    ds.setUnderlineText(true);
                }
            }, start, end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tipThreeView.setText(span);
            // Without LinkMovementMethod the TextView would not deliver touches to the
            // ClickableSpan.
            tipThreeView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftAPStep7ErrorPresenter(this, getActivity());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        // Both the back arrow and the try again button pop the back stack, returning to the page
        // below.
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.deivce_soft_ap_step7_error_try_again) {
            // 直接退回上一页

            getFragmentManager().popBackStack();

        } else if (id == R.id.device_soft_ap_step7_error_restart) {
            // Restarting goes through a cancelable confirmation dialog, so it can be dismissed
            // without choosing either button.
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setMessage(R.string.device_add_soft_ap_step7_restart_tip);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.common_confirm,
                    new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            AddDeviceHelper.restartSoftApDevice(getFragmentManager());
                        }
                    });
            builder.setNegativeButton(R.string.common_cancel,
                    new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void showErrorPage() {
        // Saving first keeps the SSID and password stored even when the activity is finished right
        // after.
        saveWifiConfig();
        // Add way 104 asks the presenter to retry and hands control back to the calling activity
        // with result code 301; any other add way continues in this flow.
        if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
            mPresenter.retry();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            AddDeviceHelper.goSoftApNextStep(this);
        }
    }

    private void saveWifiConfig() {
        // The SSID is the key and the password the value, matching the lookup in step 6's
        // initData; a later save for the same SSID overwrites the earlier one.
        SPUtils.put(AddDeviceModel.getSharedDeviceInfo().getSsidName() ,AddDeviceModel.getSharedDeviceInfo().getSsidPwd());
    }
}

/*
 * Collects a new device password and a contact value, then submits them to the presenter to
 * initialise the device. Device network info arrives as a Serializable argument and reaches the
 * presenter through dispatchBundleData. A strength bar tracks the password as it is typed. The
 * presenter calls back through showInitProgress, showInitMessage, showInitSuccess and
 * showInitFailed. Those callbacks adjust the contact field or route the user onward. Add way 104
 * in the shared device info changes both the back-button dialog and the failure handling.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.RealInitConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.RealInitPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 创建密码
 */
public class InitPwdFragment<T extends RealInitConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, RealInitConstract.View {
    /**
     * Password input with an eye toggle, capped at 32 characters, whose text drives strengthBar.
     */
    private ClearPasswordEditText passwordEdit;
    private TextView confirmText;
    private ClearPasswordEditText contactEdit;
    private PwdStrengthBar strengthBar;

    /**
     * Stored under the key "devicNetInfo". The whole bundle is later passed to dispatchBundleData.
     */
    public static Fragment newInstance(DEVICE_NET_INFO_EX deviceNetInfoEx) {
        InitPwdFragment fragment = new InitPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("devicNetInfo", deviceNetInfoEx);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_init_layout_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        setupTitleBar(view);
        contactEdit = (ClearPasswordEditText) view.findViewById(R.id.device_init_contact);
        confirmText = (TextView) view.findViewById(R.id.device_init_sure);
        passwordEdit = (ClearPasswordEditText) view.findViewById(R.id.device_init_password);
        passwordEdit.setNeedEye(true);
        strengthBar = (PwdStrengthBar) view.findViewById(R.id.device_new_pwd_strength);
        confirmText.setOnClickListener(this);
        // The filters run in array order. LengthFilter cuts any input beyond 32 characters,
        // including pasted text.
        passwordEdit.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The bar shows only for non-empty text, but updateBar still runs on empty text
                // with that string's strength.
                if (!TextUtils.isEmpty(s.toString())) {
                    strengthBar.setVisibility(View.VISIBLE);
                } else {
                    strengthBar.setVisibility(View.GONE);
                }
                // Strength is recomputed from the full current text on every edit.
                strengthBar.updateBar(StringHelper.getPwdStrength(s.toString()));
            }

        });
        // Hidden at start because the field is empty and no text change has fired yet.
        strengthBar.setVisibility(View.GONE);
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.requestFocus();
        // The contact field is prefilled with the signed-in account's email and can still be
        // edited.
        contactEdit.setText(ProviderManager.getAccountCustomProvider().getAccountEmail());
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RealInitPresenter(this, getActivity());
        // cancelInit is called right after construction, ahead of dispatchBundleData in initData.
        mPresenter.cancelInit();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    private void setupTitleBar(View mRootView) {
        ImageView leftImage = (ImageView) mRootView.findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);

        TextView centerText = (TextView) mRootView.findViewById(R.id.title_center);
        centerText.setText(R.string.device_add_title);
    }


    @Override
    public void onClick(View view) {
        // A tap that arrives too soon after the previous one is ignored, so a double tap cannot
        // submit twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.device_init_sure) {
            mPresenter.submitInit(passwordEdit.getText().toString(), contactEdit.getText().toString().trim());
        } else if (id == R.id.title_left_image) {
            // Both branches ask before leaving. Confirming with add way 104 closes the activity;
            // otherwise it returns to the start of the add flow. Cancel does nothing beyond
            // dismissing the dialog.
            if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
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
            } else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_tips);
                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AddDeviceHelper.backToAddDeviceStart(getFragmentManager());
                    }
                });

                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public String getInitPassword() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getInitCode() {
        // Returns the contact text without trimming, unlike the value sent on confirm.
        return contactEdit.getText().toString();
    }

    @Override
    public void showInitProgress(int whichSystemType) {
        // Any type other than 1 switches the contact field to a phone keypad with an 11-character
        // limit. Type 1 leaves the email-style input and its prefilled text as they are.
        if (whichSystemType != 1) {
            contactEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            // setFilters replaces the whole filter array, so this limit is the only filter left on
            // the contact field.
            contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    @Override
    public void showInitMessage(String message) {
        AddDeviceHelper.showInitMessage(this, message);
    }

    @Override
    public void showInitSuccess() {
        AddDeviceHelper.goAfterInitSuccess(this);
    }

    @Override
    public void showInitFailed() {
        // With add way 104 the presenter's startInit runs, result code 301 is set and the activity
        // closes. Other add ways continue to the next step, as hideAgreement does on the
        // cloud-access page.
        if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
            mPresenter.startInit();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            AddDeviceHelper.gotoNextStep(this);
        }
    }
}

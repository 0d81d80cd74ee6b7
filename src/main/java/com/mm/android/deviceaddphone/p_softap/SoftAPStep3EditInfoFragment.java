/*
 * Lets the user review the device's SSID and enter a login name and password for a soft-AP device.
 * It then passes the connect attempt to a step-3 presenter. initData fills the SSID label and
 * password field from the presenter, and the presenter's result arrives through showSoftApResult,
 * which opens step 4. Next is enabled only while the password field holds non-blank text; this is
 * checked once in initData and again after every edit through afterTextChanged. A password-error
 * event posted by the next step sets a flag, and initView turns that flag into a visible warning
 * tip.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep3Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep3Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is bound to the step-3 presenter contract, but initPresenter always builds a
 * SoftAPStep3Presenter and casts it to T.
 */
public class SoftAPStep3EditInfoFragment<T extends SoftAPStep3Constract.Presenter> extends SoftAPBaseFragment<T>
        implements TextWatcher, View.OnClickListener, SoftAPStep3Constract.View {
    private TextView snText;
    private ClearPasswordEditText userNameEdit;
    private View nextButton;
    private ClearPasswordEditText passwordEdit;

    private TextView passwordTipView;
    /**
     * Starts false and is only ever set to true, by onMessageEvent. Nothing in this class resets
     * it, so once it is set, every later initView on this instance shows the tip.
     */
    private boolean passwordError = false;
    /**
     * Returns a raw-typed instance with no arguments; initPresenter supplies the concrete
     * presenter later.
     */
    public static Fragment newInstance() {
        SoftAPStep3EditInfoFragment softAPStep3EditInfoManager = new SoftAPStep3EditInfoFragment();
        return  softAPStep3EditInfoManager;
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Only the code "message_add_device_password_error" matters, and other codes are ignored.
        // Step 4 posts this code when the user goes back before it is done or taps change
        // password.
        if(event.getCode().equals("message_add_device_password_error")) {
            passwordError = true;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_soft_ap_step3_editinfo_phone, container,false);
        return  view;
    }


    @Override
    protected void initView(View view) {
        View viewTitle = view.findViewById(R.id.deivce_soft_ap_step3_editinfo_title);
        TextView title = (TextView)viewTitle.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        ImageView backButton = (ImageView)viewTitle.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);
        ImageView moreImageView = (ImageView)view.findViewById(R.id.title_right_image);
        moreImageView.setVisibility(View.VISIBLE);
        moreImageView.setOnClickListener(this);
        moreImageView.setBackgroundResource(R.drawable.common_nav_more_selector);
        snText = (TextView)view.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_sn);
        userNameEdit = (ClearPasswordEditText)view.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_user_name);
        userNameEdit.setNeedEye(false);
        passwordEdit = (ClearPasswordEditText)view.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_password);
        passwordEdit.setNeedEye(true);
        // Prefills the user name with "admin". This field has no eye toggle, while the password
        // field has one.
        userNameEdit.setText("admin");
        ImageView scanImage = (ImageView)view.findViewById(R.id.deivce_soft_ap_step3_editinfo_pic_scan);
        scanImage.setOnClickListener(this);
        nextButton = view.findViewById(R.id.deivce_soft_ap_step3_editinfo_next_btn);
        nextButton.setOnClickListener(this);
        // Puts the cursor after the trimmed text, so typing appends. With the default "admin" the
        // selection index is 5.
        userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
        userNameEdit.requestFocus();
        passwordTipView = (TextView)view.findViewById(R.id.device_add_soft_ap_step3_password_tip);
        // The tip reflects passwordError only at the moment initView runs. An event that arrives
        // afterwards changes the flag but not the tip already on screen.
        if(passwordError) {
            passwordTipView.setVisibility(View.VISIBLE);
        }else {
            passwordTipView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is built with this fragment as its view and stored as T.
        mPresenter = (T) new SoftAPStep3Presenter<>(this);
    }

    @Override
    protected void initData() {
        // The watcher is attached before setText, so filling in the stored password already runs
        // afterTextChanged and sets the state of Next. The check below then sets the same state
        // from the trimmed field text.
        passwordEdit.addTextChangedListener(this);
        snText.setText(mPresenter.getDeviceSsid());
        passwordEdit.setText(mPresenter.getDevicePassword());
        // Example: a stored password of three spaces trims to empty, so Next starts disabled at
        // half opacity.
        if(TextUtils.isEmpty(getSoftApStatus())) {
            this.nextButton.setEnabled(false);
            this.nextButton.setAlpha(0.5f);
        }else {
            this.nextButton.setEnabled(true);
            this.nextButton.setAlpha(1);
        }
    }

    @Override
    public void onDestroyView() {
        if(getActivity() !=null) {
            LogHelper.d("blue","SoftAPStep3EditInfoFragment clearnetwork",null);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Taps that come too close together are dropped, so a double tap cannot open two dialogs
        // or start two connects.
        if(UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if(id == R.id.title_left_image) {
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
                CommonAlertDialog.Builder builderDialog = new CommonAlertDialog.Builder(getActivity());
                builderDialog.setMessage(R.string.device_add_exit_tips);
                builderDialog.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AddDeviceHelper.exitAddDevice(getFragmentManager());
                    }
                });
                builderDialog.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builderDialog.show();
            }
        }else if(id == R.id.deivce_soft_ap_step3_editinfo_next_btn) {
            // Starts the connect attempt in the presenter. This fragment moves on to step 4 only
            // when showSoftApResult is called.
            mPresenter.startSoftApConnect();
        }else if(id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        }
    }

    @Override
    public String getSoftApName() {
        // Reads the SSID label that initData filled from the presenter, trimmed of surrounding
        // spaces.
        String name = snText.getText().toString().trim();
        return  name;
    }

    @Override
    public String getSoftApPassword() {
        String password = this.userNameEdit.getText().toString().trim();
        return  password;
    }

    @Override
    public String getSoftApStatus() {
        // Returns the trimmed password-field text. initData uses it to decide whether Next starts
        // enabled.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void showSoftApResult() {
        // Opens the next screen of the flow, passing this fragment to the helper.
        AddDeviceHelper.openStep4(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Compares the trimmed text, so a password made only of spaces leaves Next disabled.
        if (!"".equals(editable.toString().trim())) {
            this.nextButton.setEnabled(true);
            this.nextButton.setAlpha(1);
        } else {
            this.nextButton.setEnabled(false);
            this.nextButton.setAlpha(0.5f);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }
}

/*
 * A password dialog for playback that takes either a device password or a cloud password,
 * depending on the isInputCloudPwd argument. onCreate reads the arguments and registers the
 * fragment on the default EventBus, and onDestroy unregisters it. Confirming posts the trimmed
 * password through PlayHelper as a PlayEvent. A cloudPwdConfirmResultAction event then either
 * closes the dialog or shows an error text for the returned code. The confirm button is enabled
 * only while the field holds at least 8 characters. Closing the dialog by any route runs
 * onDismiss, which restores the host window's alpha and hides the progress bar and error tip.
 */
package com.mm.android.playmodule.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own key, dismiss and click listener, so every callback can read the same fields that
 * initArguments and initViews set.
 */
public class PlayPwdDialogFragment extends BaseDialogFragment implements DialogInterface.OnDismissListener,
        DialogInterface.OnKeyListener, View.OnClickListener
{

    /**
     * Serial number taken from the arguments; it is used to look up the device, to store a cloud
     * password and to start the forget-password screen.
     */
    private String devSN;
    /**
     * May be null when there are no arguments or no stored device matches devSN; initViews then
     * disables the forget button.
     */
    private DeviceEntity device;
    private TextView tipsView;
    private ClearPasswordEditText passwordEdit;
    private ProgressBar progressBar;
    private TextView errorTip;
    /**
     * When true, the error tip is visible as soon as the views are built.
     */
    private boolean hasInputPwd;
    private View confirmButton;
    private View cancelButton;
    private TextView forgetButton;
    /**
     * When true, the forget-password button is hidden.
     */
    private boolean needDeleteForgetPwd;
    private boolean isInputCloudPwd = false;// true 表示输入的是云密码，false表示输入的是设备密码
    /**
     * Passed back unchanged under "integer_param" in the bundle that confirm posts.
     */
    private int param;
    /**
     * Chooses the FloatWindow variant of the confirm event action.
     */
    private boolean isFloatWindow;

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof PlayEvent) {
            String action = event.getCode();
            if (PlayEvent.cloudPwdConfirmResultAction.equalsIgnoreCase(action)) {
                // Bundle.getInt returns 0 for a missing "result" key, so a result event without
                // that key also closes the dialog.
                int errorNum= ((PlayEvent) event).getBundle().getInt("result");
                if(errorNum==0){
                    dismiss();
                }else{
                    // Any nonzero result keeps the dialog open so the password can be entered
                    // again.
                    showError(errorNum);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscriber active for the
        // whole life of the fragment, including while it is hidden.
        EventBus.getDefault().register(this);
        // Must run before onCreateView, because initViews reads the flags and the device that
        // initArguments sets.
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        // Fully transparent window background, so only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.play_pwd_dialog_layout, null);

        // The key listener turns the Back key into a dismiss, and the dismiss listener resets
        // state.
        getDialog().setOnKeyListener(this);
        getDialog().setOnDismissListener(this);

        initViews(view);
        return view;

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews(View view) {

        tipsView = (TextView) view.findViewById(R.id.enter_pwd_tips);
        passwordEdit = (ClearPasswordEditText) view.findViewById(R.id.pwd_edit);
        progressBar = (ProgressBar) view.findViewById(R.id.pwd_progressbar);
        errorTip = (TextView) view.findViewById(R.id.cloud_pwd_error_tip);
        if (hasInputPwd) {
            errorTip.setVisibility(View.VISIBLE);
        } else {
            errorTip.setVisibility(View.GONE);
        }
        confirmButton = view.findViewById(R.id.pwd_confirm_btn);
        confirmButton.setOnClickListener(this);
        // Starts disabled and half transparent, and the text listener turns it on at 8 characters.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        cancelButton = view.findViewById(R.id.pwd_cancel_btn);
        cancelButton.setOnClickListener(this);
        forgetButton = (TextView) view.findViewById(R.id.cloud_pwd_forget);
        forgetButton.setOnClickListener(this);
        if (needDeleteForgetPwd) {
            forgetButton.setVisibility(View.GONE);
        } else {
            forgetButton.setVisibility(View.VISIBLE);
        }

        // The forget button is usable only when the device was found and getIsOnline() is exactly
        // the string "true"; a null device, or any other value, leaves it disabled at half alpha.
        if (null == device || !"true".equals(device.getIsOnline())) {
            forgetButton.setEnabled(false);
            forgetButton.setAlpha(0.5f);
        } else {
            forgetButton.setEnabled(true);
            forgetButton.setAlpha(1.0f);
        }

        passwordEdit.setNeedEye(true);
        passwordEdit.setCopyAble(true);

        // The LengthFilter caps input at 32 characters. With the 8-character minimum in the text
        // listener, confirm accepts passwords of 8 to 32 characters.
        passwordEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        passwordEdit.setTextChangeListener(textChangeListener);
        showSoftKeyBoardWidthViewFocus(passwordEdit);

        passwordEdit.setHint(isInputCloudPwd ? R.string.device_module_input_password_title : R.string.play_module_input_dev_pwd_hint_tip);
        passwordEdit.setHintTextColor(getResources().getColor(R.color.color_common_main_text_30));
        tipsView.setText(isInputCloudPwd ? R.string.device_module_input_password_title : R.string.play_module_input_dev_pwd_title_tip);
        // In device mode the field always starts empty.
        if (!isInputCloudPwd) {
            passwordEdit.setText("");
        }

        // In dark theme, the dialog background, divider lines, field and text colours are replaced
        // with fixed dark values.
        if (ProviderManager.getDMSSCompatibleProvider().isDarkTheme()) {
            view.findViewById(R.id.dialog_root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
            tipsView.setTextColor(Color.argb(0xFF, 0xff, 0xff, 0xff));
            view.findViewById(R.id.common_alertdialog_line).setBackgroundColor(Color.argb(0xFF, 0x40, 0x4E, 0x5E));
            view.findViewById(R.id.line_horizontal).setBackgroundColor(Color.argb(0xFF, 0x40, 0x4E, 0x5E));
            ClearPasswordEditText passwordEdit = (ClearPasswordEditText) view.findViewById(R.id.pwd_edit);
            passwordEdit.setBackgroundColor(Color.argb(0xFF, 0x22, 0x2A, 0x33));
            passwordEdit.setTextColor(Color.argb(0xFF, 0xff, 0xff, 0xff));
            forgetButton.setTextColor(Color.argb(0xFF, 0xff, 0xff, 0xff));
        }
    }

    /**
     * If there are no arguments, every field keeps its default: device is null, both modes are off
     * and param is 0.
     */
    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            devSN = arguments.getString("devSN");
            hasInputPwd = arguments.getBoolean("hasInputPwd", false);
            needDeleteForgetPwd = arguments.getBoolean("needDeleteForgetPwd", false);
            isInputCloudPwd = arguments.getBoolean("isInputCloudPwd", false);
            // The device record is read from the account-scoped DAO and is used here only for its
            // online state.
            device = DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(devSN);
            param = arguments.getInt("integer_param");
            isFloatWindow = arguments.getBoolean("isFloatWindow");
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes Back and returns true so the dialog does not process it a second time. Other
        // keys return false and are handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Puts the host activity window back to full opacity before the base class finishes the
        // dismissal.
        setWindowAlpha(1.0f);
        progressBar.setVisibility(View.GONE);
        errorTip.setVisibility(View.GONE);
        super.onDismiss(dialog);
    }

    /**
     * Does nothing when the fragment is not attached, because the alpha is set on the activity's
     * window.
     */
    public void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void showError(int errorNum) {
        progressBar.setVisibility(View.GONE);
        errorTip.setVisibility(View.VISIBLE);
        // Codes 3048 and 3014 each have their own message. Every other nonzero code falls through
        // to the generic password-error text.
        if (errorNum == 3048) {
            errorTip.setText(R.string.device_add_lock_tag);
        }else if(errorNum == 3014){
            errorTip.setText(R.string.verify_pwd_not_support);
        } else {
            errorTip.setText(R.string.login_psw_error);
        }
    }

    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(EditText editText, Editable s) {
            // For example, 7 characters keep confirm disabled at alpha 0.5, and the 8th enables it
            // at full alpha.
            if (s.length() < 8) {
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.5f);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1.0f);
            }

        }
    };

    @Override
    public void onClick(View v) {
        // Taps that UIUtils reports as a fast double click are dropped, so one tap cannot post the
        // password twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.pwd_confirm_btn) {
            onConfirmClick();
        } else if (viewId == R.id.pwd_cancel_btn) {
            onCancelClick();
        } else if (viewId == R.id.cloud_pwd_forget) {
            onForgetClick();
        }
    }

    private void onCancelClick() {
        dismiss();
    }

    private void onConfirmClick() {
        // Shows progress and hides any earlier error while the result event is pending.
        progressBar.setVisibility(View.VISIBLE);
        errorTip.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("Pwd", passwordEdit.getText().toString().trim());
        // The "IsNewPwd" entry is a fixed marker value; its key and value are the same string.
        bundle.putString("IsNewPwd", "IsNewPwd");
        bundle.putInt("integer_param", param);
        // The action is chosen from two flags. Cloud mode sends cloudPwdConfirmAction, and device
        // mode sends devPwdConfirmAction, each with a FloatWindow variant when isFloatWindow is
        // set. For example, cloud mode with isFloatWindow set sends
        // cloudPwdConfirmActionFloatWindow.
        PlayHelper.postPlayEventWithBundle(isInputCloudPwd ? (isFloatWindow ? PlayEvent.cloudPwdConfirmActionFloatWindow : PlayEvent.cloudPwdConfirmAction) : (isFloatWindow ? PlayEvent.devPwdConfirmActionFloatWindow : PlayEvent.devPwdConfirmAction), bundle);
        // In cloud mode the password is also stored on the device record, and the dialog closes
        // without waiting for a result event.
        if (isInputCloudPwd) {
            DeviceDao.getInstance(getActivity(), ProviderManager.getAccountCustomProvider().getUsername(3)).updateVideoEncryPwd(devSN, passwordEdit.getText().toString().trim());
            dismiss();
        }
    }

    private void onForgetClick() {
        // In device mode this click does nothing.
        if(isInputCloudPwd){
            Intent intent = new Intent();
            intent.putExtra("devSN",devSN);
            intent.setClass(getActivity(), ProviderManager.getDMSSCompatibleProvider().getForgetPwdActivity());
            // Started from the host activity, so request code 161 comes back to the activity's
            // onActivityResult, not to this fragment.
            getActivity().startActivityForResult(intent, 161);
        }
    }
}

/*
 * Collects a new video-encryption password for one device, checks it, and hands it to an
 * EncryptionPasswordPresenter to save. onCreateView reads the device id, serial, access token and
 * password type from the fragment arguments. initView wires up the password field, and every edit
 * to it re-checks the save button through afterTextChanged. Both the save button and the
 * keyboard's Go/Done action submit through trySubmit, which applies the character rules before
 * submitPassword derives an RTSP password and calls the presenter. On success the presenter's
 * callback ends the host activity with RESULT_OK and posts an event.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lechange.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.EncryptionPasswordPresenter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;

public class EncryptionSettingPwdFragment<T extends EncryptionPasswordConstract.Presenter> extends BaseMvpFragment<T> implements TextWatcher, View.OnClickListener, EncryptionPasswordConstract.View {

    private ClearPasswordEditText passwordInput;
    private TextView saveButton;
    private String deviceSerial;
    private int deviceId;
    private String accessToken;
    private String passwordType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment has to be created with a bundle. A
        // missing int key reads as 0 and a missing string as null, and both pass unchanged into
        // savePassword.
        Bundle bundle = getArguments();
        deviceId = bundle.getInt("deviceId");
        deviceSerial = bundle.getString("devSN");
        accessToken = bundle.getString("COMMON_ACCESSTOKEN");
        passwordType = bundle.getString("password_type");

        return inflater.inflate(R.layout.device_module_encryptionsetting, container, false);
    }

    @Override
    protected void initView(View rootView) {


        ImageView leftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView centerTitle = (TextView) rootView.findViewById(R.id.title_center);
        centerTitle.setText(R.string.device_manager_export_device_pwd_set);

        saveButton = (TextView) rootView.findViewById(R.id.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.device_force_change_pwd_save);
        // Save starts disabled because the field starts empty; afterTextChanged enables it only
        // once the minimum length is reached.
        setSaveButtonEnabled(false);
        saveButton.setOnClickListener(this);

        passwordInput = (ClearPasswordEditText) rootView.findViewById(R.id.input_psw_et);
        passwordInput.addTextChangedListener(this);
        passwordInput.setNeedEye(true);
        passwordInput.requestFocus();
        // Touches are dropped while another window covers this one.
        passwordInput.setFilterTouchesWhenObscured(true);
        passwordInput.setCopyAble(true);
        // Filters run in array order on each edit: first the WordInputFilter built from its
        // character-class pattern, then a hard 32-character cap. 32 is also the largest size
        // worked through in the buffer comment in submitPassword.
        passwordInput.setFilters(new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)
        });
        passwordInput.setOnEditorActionListener(editorActionListener);

        TextView passwordTip = (TextView) rootView.findViewById(R.id.input_psw_tip);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initPresenter() {
        mPresenter = (T) new EncryptionPasswordPresenter(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only length is checked here. The character-mix rules in isPasswordValid run only on
        // submit, so an enabled button can still end in a rejection toast.
        setSaveButtonEnabled(isPasswordLengthValid());
    }

    public void setSaveButtonEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        if (enabled) {
            saveButton.setAlpha(1);
        } else {
            saveButton.setAlpha(0.5F);
        }
    }

    private boolean isPasswordLengthValid() {
        return isLengthValid(passwordInput);
    }

    private boolean isLengthValid(ClearPasswordEditText passwordInput) {
        // The minimum is 8 when the region type is 1 and 6 otherwise. The untrimmed text is
        // measured, so trailing spaces count here even though getPassword trims them.
        // isPasswordValid always needs 8, so a 6- or 7-character entry enables save but is
        // rejected on submit.
        int length = ProviderManager.getAppProvider().getRegionType() == 1 ? 8 : 6;
        return passwordInput.getText().toString().length() >= length;
    }

    /**
     * Acts only on Go or Done while save is enabled, and only if the input method is active.
     * Otherwise it returns false and the editor's default handling runs.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (saveButton.isEnabled() && (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE)) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    trySubmit();
                    return true;
                }
            }
            return false;
        }
    };

    private void trySubmit() {
        if (isPasswordValid()) {
            submitPassword();
        }
    }

    private void submitPassword() {
        String rtspPasswd = StringUtils.getRTSPAuthPassword(getPassword(), deviceSerial);
        // For app type 101 the RTSP password is encrypted by the SDK instead
        if(ProviderManager.getAppProvider().getAppType() == 101) {
            // Leaves room for the password rounded up to a full 16-byte block, scaled by 4/3, plus
            // 5 bytes. For 10 bytes: 0 + 16 = 16, 16 * 4 / 3 = 21, + 5 = 26. At 32 bytes: 48,
            // 64, 69.
            byte[] encByte = new byte[(getPassword().getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            // A one-element array serves as an out parameter; the SDK sets it to the number of
            // bytes written into encByte.
            int []encLen = {0};
            LCOpenSDK_Crypter.encryptDeviceInfo(getPassword().getBytes(), getPassword().getBytes().length,
                    deviceSerial, ProviderManager.getAppProvider().getEncryptKey(), encByte, encLen);
            try{
                // Only the first encLen[0] bytes are decoded. If decoding throws, rtspPasswd keeps
                // the value from StringUtils.
                rtspPasswd = new String(encByte, 0, encLen[0], "utf-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        // The trimmed plain password is sent with the derived RTSP password. The outcome comes
        // back later through onPasswordVerified or showPasswordError.
        mPresenter.savePassword(deviceId, deviceSerial, getPassword(), rtspPasswd, passwordType, accessToken);
    }

    public String getPassword() {
        // Leading and trailing whitespace is dropped, so the value that is validated and saved can
        // be shorter than the one the length gate measured.
        return passwordInput.getText().toString().trim();
    }

    @Override
    public void onPasswordVerified() {
        Activity activity = getActivity();
        // The result is set before finish so that the launching screen receives RESULT_OK; the
        // event is posted before the activity closes.
        activity.setResult(Activity.RESULT_OK);
        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.VIDEO_ENCRY_PASSWORD_OPEN_ACTION));
        activity.finish();
    }

    @Override
    public void showPasswordError() {
        // A failed save is reported only as a broadcast carrying code 2027; this screen shows no
        // toast for it.
        SendBroadcastActionUtil.sendLoginOutAction(getContext(), 2027);
    }

    /**
     * Characters are counted by class on the trimmed text, and two rejection checks run in order,
     * each with its own toast. For example, "abc 1234" fails the forbidden-character check,
     * "abcdefgh" fails the class check because all 8 are lowercase, and "abcdefg1" passes.
     */
    public boolean isPasswordValid() {

        String passwd = getPassword();
        int strLength = passwd.length();
        int digitNum = 0;
        int lowercaseNum = 0;
        int uppercaseNum = 0;
        for(int index = 0; index < strLength; index++){
            if(Character.isDigit(passwd.charAt(index))){
                digitNum += 1;
            } else if(Character.isLowerCase(passwd.charAt(index))){
                lowercaseNum += 1;
            } else if(Character.isUpperCase(passwd.charAt(index))){
                uppercaseNum += 1;
            }
        }
        // Anything that is not a digit, lowercase or uppercase counts as special, so the four
        // counts always add up to strLength.
        int specialNum = strLength - lowercaseNum - uppercaseNum - digitNum;
        // Forbidden characters are checked before length, so a short password with a space gets
        // the character-rule toast rather than the length toast.
        if(passwd.contains(" ") || passwd.contains("'") || passwd.contains("\"") || passwd.contains(";") || passwd.contains(":")
                || passwd.contains("&") || containsChinesePunctuation(passwd)){
            toast(R.string.device_password_rule, Toast.LENGTH_SHORT);
            return false;
        }
        // Rejects anything shorter than 8, including an empty string, and any password made of a
        // single class. "12345678" fails because it is all digits; "1234567a" passes.
        if (passwd.length() < 8
                || (strLength == lowercaseNum || strLength == uppercaseNum || strLength == digitNum || strLength == specialNum)) {
            toast(R.string.common_password_inconformity_rules, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public boolean containsChinesePunctuation(String str) throws PatternSyntaxException {
        // The pattern is compiled on every call. Its class covers a CJK ideograph range and the
        // listed full-width punctuation, and find() returns true at the first match anywhere in
        // the string.
        Pattern p = Pattern.compile("[一-龥。；，：“”（）、？《》]");
        Matcher m = p.matcher(str);
        return (m.find());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // The back image closes the host activity. Save hides the keyboard first, then runs the
        // same validation path as the editor action.
        int i = view.getId();
        if (i == R.id.title_left_image) {
            getActivity().finish();
        } else if (i == R.id.title_right_text) {
            hideSoftKeyBoard();
            trySubmit();
        }
    }
}

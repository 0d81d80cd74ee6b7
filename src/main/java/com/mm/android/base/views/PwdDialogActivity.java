/*
 * Shows a small dialog-style screen whose behaviour depends on the integer "type" extra: rename a
 * group or channel (modes 5 and 6), check a password (1), rename a device channel (2), rename an
 * item with illegal-character filtering (3), or enter a preset point number (4). initView looks up
 * the shared widgets and initPresenter creates the presenter, and initData then reads the extras
 * and calls setupMode, so both must already have run. setupMode attaches mode-specific confirm and
 * cancel listeners. Those listeners validate input locally or through DialogPresenter and then
 * either finish with a result directly or hand an Intent to the presenter. showProgress,
 * dismissProgress and openIntent end the screen with a matching result code.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mm.android.base.event.PersonCenterEvent;
import com.mm.android.base.mvp.constract.DialogConstract;
import com.mm.android.base.mvp.presenter.DialogPresenter;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.AesUtiles;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

/**
 * A single layout serves every mode; setupMode decides which edit field is shown and what the two
 * buttons do.
 */
public class PwdDialogActivity<T extends DialogConstract.Presenter> extends BaseMvpActivity implements DialogConstract.View {

    /**
     * Copied from the "type" extra in initData (0 when absent). setupMode and onKeyDown both read
     * it, so it must be set before key events arrive.
     */
    private int mode ;
    protected DialogConstract.Presenter presenter;

    private ClearPasswordEditText nameEdit;
    private View confirmButton ;
    private View cancelButton ;

    /**
     * Caller tag from the "from" extra; only the value "isPad" changes behaviour, by making mode 1
     * post PersonCenterEvent notifications on confirm and cancel.
     */
    private String from;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this instance on the application object so other code can reach the open dialog.
        MyApplication.getInstance().pwdDialogActivity = this;
    }

    @Override
    protected void initLayout() {
        // On tablets a tablet dialog theme is applied before setContentView, because a theme set
        // after inflation does not restyle views already created.
        if (ProviderManager.getDMSSCompatibleProvider().isPad()){
            setTheme(com.mm.logic.R.style.Theme_Dialog_ex_pad_title);
        }

        setContentView(com.mm.android.direct.cspssplus.R.layout.group_name);
    }

    @Override
    protected void initView() {
        nameEdit = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspssplus.R.id.groupname_edit);
        // The visible name field never shows the reveal-password toggle; mode 1 hides this field
        // and uses a separate password field instead.
        nameEdit.setNeedEye(false);

        confirmButton = findViewById(com.mm.android.direct.cspssplus.R.id.group_confirm);
        cancelButton = findViewById(com.mm.android.direct.cspssplus.R.id.group_cancel);


        // Tablet-only dark styling: dark backgrounds for the root and divider lines, and white
        // text on both edit fields. It is applied whether or not a field is later hidden by the
        // mode.
        if (ProviderManager.getDMSSCompatibleProvider().isPad()){
            findViewById(com.mm.android.direct.cspssplus.R.id.root).setBackgroundResource(com.mm.logic.R.drawable.alert_dialog_corner_bg_black);
            findViewById(com.mm.logic.R.id.line).
                    setBackgroundColor(Color.argb(255,64,78,94));
            findViewById(com.mm.logic.R.id.line_horizontal).
                    setBackgroundColor(Color.argb(255,64,78,94));


            ClearPasswordEditText enterPasswordEdit = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspssplus.R.id.enter_password_edit);
            enterPasswordEdit.setBackgroundColor(
                    Color.argb(255,34,42,51));
            enterPasswordEdit.setTextColor(Color.argb(255,255,255,255));
            setTitleColor(Color.argb(255,255,255,255));

            ClearPasswordEditText  groupnameEdit = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspssplus.R.id.groupname_edit);
            groupnameEdit.setBackgroundColor(
                    Color.argb(255,34,42,51));
            groupnameEdit.setTextColor(Color.argb(255,255,255,255));
            setTitleColor(Color.argb(255,255,255,255));
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new DialogPresenter<>(this);
    }

    @Override
    protected void initData() {
        // A missing extra leaves from null; the "isPad".equals(from) checks are written so that
        // null simply counts as not from a tablet.
        from = getIntent().getStringExtra("from");

        mode = getIntent().getIntExtra("type", 0);
        setupMode(mode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mode==1) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void showProgress() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void dismissProgress() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void openIntent(Intent intent) {
        if (intent != null) {
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Modes other than 1 to 6 attach no listeners, so both buttons do nothing; only the final
     * cursor placement runs.
     */
    protected void setupMode(int mode){
        if (mode == 5 || mode == 6) {
            setTitle(getString(R.string.common_name_input));
            final String groupName = getIntent().getStringExtra("groupName");
            // Defaults to -1 when the caller gives no channel; that value is passed through
            // unchanged to saveValue in mode 5.
            final int channelId = getIntent().getIntExtra("channel_id",-1);

            nameEdit.setText(groupName);
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The watcher rereads the whole field rather than using s. Calling setText
                    // below fires this watcher again, so the recursion only stops once resolveText
                    // returns its input unchanged.
                    String text = nameEdit.getText().toString();
                    String res = presenter.resolveText(text);

                    if (!text.equals(res)) {
                        nameEdit.setText(res);
                        Toast.makeText(PwdDialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                    }

                    // Runs on every change, so the cursor jumps to the end even after an edit in
                    // the middle of the text.
                    nameEdit.setSelection(nameEdit.length());

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed before validation, so "  ab " is checked and saved as "ab", and
                    // input made only of spaces counts as empty.
                    String newGroupName = nameEdit.getText().toString().trim();

                    boolean isValidate = validateGroupName(groupName, newGroupName);
                    if (!isValidate) {
                        return;
                    }

                    // Mode 5 saves by channel id with a fixed 0 third argument, while mode 6
                    // passes the old and new names. Both then return the new name under
                    // "groupName".
                    if (mode == 5) {
                        presenter.saveValue(newGroupName, channelId, 0);
                    } else {
                        presenter.saveString(groupName, newGroupName);
                    }

                    hideSoftKeyBoard();

                    Intent intent = new Intent();
                    intent.putExtra("groupName", newGroupName);
                    // The presenter decides what happens with the result Intent; this listener
                    // does not finish the activity itself.
                    presenter. handleIntent(intent);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyBoard();
                    presenter.init();
                }
            });

        }else if (mode == 1) {// 密码验证
            setFinishOnTouchOutside(false);
            nameEdit.setVisibility(View.GONE);
            // Mode 1 swaps the visible field: the name field is hidden and this password field,
            // with its reveal toggle, is shown in its place.
            final ClearPasswordEditText passwordEdit = (ClearPasswordEditText) findViewById(com.mm.android.direct.cspssplus.R.id.enter_password_edit);
            passwordEdit.setNeedEye(true);
            passwordEdit.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.RC_account_enter_password));
            final String password = getIntent().getStringExtra("password");
            final boolean isAes = getIntent().getBooleanExtra("isAes",false);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String textStr = passwordEdit.getText().toString();
                    // First tries a plain comparison with the stored value from the "password"
                    // extra. Only when that fails does the code try decrypting the stored value.
                    if (textStr.equals(password)) {// 普通密码验证
                        if("isPad".equals(from)){
                            new PersonCenterEvent("modify_password_ok_action", getIntent()).postEvent();
                        }

                        hideSoftKeyBoard();
                        // The incoming Intent is returned as the result, so the caller gets back
                        // the extras it passed in.
                        setResult(Activity.RESULT_OK,getIntent());
                        finish();
                        // Below Lollipop an extra event is posted after finish() to report the
                        // successful check.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            new PersonCenterEvent("pwd_protection_right", getIntent()).postEvent();
                        }
                    } else {// 加密密码验证
                        String encryptPwd = password;
                        // When the caller marks the value as AES-encrypted, the standard 256-bit
                        // decrypt is tried first. If it throws, one fallback runs:
                        // decryptInsecurely on Android M and later, decryptOld256 below. If that
                        // also fails, encryptPwd keeps the raw stored value.
                        if (isAes){
                            try {
                                encryptPwd = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        encryptPwd = Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", password);
                                    } else {
                                        encryptPwd = Aes256Utiles.decryptOld256("AES_KEY_PLACEHOLDER", password);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }else if (ProviderManager.getDMSSCompatibleProvider().isPad()){
                            try {
                                encryptPwd = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER", password);
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        encryptPwd = Aes256Utiles.decryptInsecurely("AES_KEY_PLACEHOLDER", password);
                                    } else {
                                        encryptPwd = Aes256Utiles.decryptOld256("AES_KEY_PLACEHOLDER", password);
                                    }

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }else {
                            encryptPwd = password;
                        }

                        // 128位解密,失败时保留上面的结果
                        try {
                            // Each decrypt attempt works from the original password extra, not
                            // from the previous step's output, so a successful 128-bit decrypt
                            // replaces whatever the 256-bit branch produced.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                encryptPwd = Aes256Utiles.decryptInsecurely128("AES_KEY_PLACEHOLDER", password);
                            } else {
                                encryptPwd = AesUtiles.decrypt("AES_KEY_PLACEHOLDER", password);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // For example, if the plain comparison fails but the 128-bit step yields
                        // the typed text, the check passes; if every attempt throws, the raw value
                        // is compared again and the error toast is shown.
                        if (textStr.equals(encryptPwd)) {
                            if("isPad".equals(from)){
                               new PersonCenterEvent("modify_password_ok_action", getIntent()).postEvent();
                            }

                            hideSoftKeyBoard();
                            setResult(Activity.RESULT_OK,getIntent());
                            finish();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                  new PersonCenterEvent("pwd_protection_right", getIntent()).postEvent();
                            }

                        } else {
                            showToastInfo(R.string.login_psw_error, Toast.LENGTH_SHORT);
                        }
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tablet callers are told about the cancel through an event that, unlike the
                    // others, carries no Intent.
                    if("isPad".equals(from)){
                        new PersonCenterEvent("modify_password_cancel_action").postEvent();
                    }

                    hideSoftKeyBoard();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        new PersonCenterEvent("pwd_protection_cancel", getIntent()).postEvent();
                    }
                    // A true "flag" extra turns cancel into a full exit: log out, finish all
                    // tracked activities through both managers, then stop the process. No code
                    // after this point runs.
                    if (getIntent().getBooleanExtra("flag",false)){
                        LoginModule.instance().logOutAll();
                        MyApplication.getInstance().finishAllActivities();
                        AppManager.getAppManager().finishAllActivity();
                        System.exit(0);
                    }
                }
            });

        }else if (mode == 2) {// 修改设备名称
            setTitle(R.string.common_name_input);
            // Device and channel ids default to 0 when the caller omits them.
            final int deviceId = getIntent().getIntExtra("deviceId", 0);
            final int channelId = getIntent().getIntExtra("channel_id", 0);
            confirmButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)  {
                    // saveDeviceName shows its own toast on failure, so this listener only acts on
                    // success by hiding the keyboard and calling presenter.release.
                    boolean isSaved = saveDeviceName(deviceId, channelId);
                    if (isSaved) {
                        hideSoftKeyBoard();
                        presenter.release();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideSoftKeyBoard();
                    presenter.init();
                }
            });

        }else if (mode == 3) {// 修改名称,过滤非法字符
            setTitle(getString(R.string.common_name_input));
            final String name = getIntent().getStringExtra("name");
            // A null "name" extra leaves the field as inflated and is stored as null, so the
            // confirm check newName.equals(name) is then always false and every name goes through
            // presenter.isAllowed.
            if (name != null) {
                nameEdit.setText(name);
            }
            nameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String text = nameEdit.getText().toString();
                    String res = presenter.resolveText(text);

                    if (!text.equals(res)) {
                        nameEdit.setText(res);
                        Toast.makeText(PwdDialogActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                    }

                    nameEdit.setSelection(nameEdit.length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The 20-character limit is installed only when confirm is pressed, so it
                    // applies to edits made after the first confirm click.
                    nameEdit.setFilters(new InputFilter[]{(new InputFilter.LengthFilter(20))});
                    String newName = nameEdit.getText().toString().trim();
                    if (newName == null || newName.length() == 0) {
                        showToastInfo(R.string.common_name_null, Toast.LENGTH_SHORT);
                        return;
                    }
                    // Keeping the original name is always accepted. Any other name must pass
                    // presenter.isAllowed, or the "name exists" toast is shown.
                    if (!newName.equals(name) && !presenter.isAllowed(newName)) {
                        showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
                        return;
                    }

                    hideSoftKeyBoard();
                    Intent intent = new Intent();
                    // The result key here is "emapName", unlike the "groupName" key used by modes
                    // 5 and 6.
                    intent.putExtra("emapName",newName);
                    presenter. handleIntent(intent);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyBoard();
                    presenter.init();
                }
            });

        } else if (mode == 4) {// 设置预置点
            setTitle(getString(R.string.preview_preset_point_input));
            // The numeric keyboard limits entry to digits, but the field can still be empty, which
            // the parse below catches.
            nameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int point;
                    // For example, "" or text too large for an int makes parseInt throw and shows
                    // the range toast. "0" and "128" parse but fail the 1 to 127 check, while
                    // "127" is returned under "point" with RESULT_OK.
                    try {
                        point = Integer.parseInt(nameEdit.getText().toString().trim());
                    } catch (Exception e) {
                        showToastInfo(R.string.preview_preset_point_range, Toast.LENGTH_SHORT);
                        return;
                    }
                    if (point < 1 || point > 127) {
                        showToastInfo(R.string.preview_preset_point_range, Toast.LENGTH_SHORT);
                        return;
                    }

                    hideSoftKeyBoard();
                    Intent intent = new Intent();
                    intent.putExtra("point", point);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftKeyBoard();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });

        }

        // Runs for every mode, including mode 1 where nameEdit is hidden, and puts the cursor
        // after any prefilled text.
        String text = nameEdit.getText().toString();
        nameEdit.setSelection(text.length());

    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty name, then
     * presenter.isValid, then a name-taken check. The last check is skipped when the name is
     * unchanged, so re-saving "A" as "A" passes without it.
     */
    private boolean validateGroupName(String nameStr, String newName) {
        if (newName == null || newName.length() == 0) {
            showToastInfo(R.string.common_name_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (!presenter.isValid(newName)) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        // Rejects a changed name as already existing when presenter.isEmpty returns false for it.
        if (!newName.equals(nameStr) && !presenter.isEmpty(newName)) {
            showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Reads and trims the field itself and saves through presenter.updateValue only after
     * validation passes. The return value tells the caller whether to continue.
     */
    private boolean saveDeviceName(int deviceId, int chl) {
        String name = nameEdit.getText().toString().trim();
        if (!validateDeviceName(name, deviceId, chl)) {
            return false;
        } else {
            presenter.updateValue(name, deviceId, chl);
            return true;
        }
    }

    /**
     * Same order as validateGroupName, except the name-taken check is presenter.checkFlag with the
     * device id, and it runs even when the name is unchanged.
     */
    private boolean validateDeviceName(String name, int deviceId, int chl) {
        if (name == null || name.length() == 0) {
            showToastInfo(R.string.common_name_null, Toast.LENGTH_SHORT);
            return false;
        } else if (!presenter.isValid(name)) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        } else if (!presenter.checkFlag(deviceId, name)) {
            showToastInfo(R.string.common_name_exist, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

}

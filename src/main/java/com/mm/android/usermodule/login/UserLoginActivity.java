/*
 * Drives the account login screen. It checks that both fields have text, tries to read a GPS fix,
 * and sends the credentials through the account provider. When that login fails with a null error
 * or code 2031, it retries once on a second platform. Third-party auth codes arrive as EventBus
 * events and are exchanged for a token, which then goes through the same location-aware login with
 * a "token/" prefixed username. After success, app type 1 goes straight to the home page; other
 * types record the login time and run an update check before finishing with a result code. Every
 * path shares the loading state and the login button state, so each failure branch ends loading
 * and then recomputes the button.
 */
package com.mm.android.usermodule.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FacebookAuthResultEvent;
import com.mm.android.mobilecommon.eventbus.event.account.LoginEvent;
import com.mm.android.mobilecommon.eventbus.event.account.WeiXinAuthResultEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.ParameterUtils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.android.usermodule.widget.UMLCAlertDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录界面
 */
@Route(path = "/UserModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseFragmentActivity implements ClearPasswordEditText.IFocusChangeListener {

    /**
     * Log tag used by the LogUtil and LogHelper calls in this activity.
     */
    public static final String TAG = "UserLoginActivity";

    /**
     * 返回按钮
     */
    private View titleBackView;

    /**
     * 用户名输入框
     */
    private ClearPasswordEditText usernameEdit;

    /**
     * 密码输入框
     */
    private ClearPasswordEditText passwordEdit;

    /**
     * 忘记密码按钮
     */
    private TextView forgetPasswordView;

    /**
     * 登录按钮
     */
    private LinearLayout loginLayout;

    /**
     * 登录按钮文字
     */
    private TextView loginText;

    /**
     * 登录出错时的提示文字
     */
    private TextView errorTipView;

    /**
     * 分割线,当前显示的EditText底部则显示
     */
    private View emailDivider, passwordDivider;

    /**
     * 必须注册提示
     */
    private TextView mustRegisterView;

    /**
     * 界面来源
     */
    private int fromSource;

    /**
     * 是否是强制登入
     */
    private boolean forceLogin;

    /**
     * True when the app provider reports app type 1. It decides whether access keys are set up in
     * onCreate and which base flag the verification screens get. It also decides whether a
     * successful login opens the home page directly or goes through the update check.
     */
    private boolean isSpecialPlatform;
    /**
     * Becomes true only when the verification screen returns RESULT_OK for request code 1. It is
     * then forwarded in the home page bundle built by navigateAfterLogin.
     */
    private boolean needChangeNickName = false;
    
    /**
     * Row showing the first non-empty picture from the engineer rank list; showLastCos hides it
     * when no such picture exists.
     */
    private View lastCosArea;
    private CornerRectImageView lastCosLogo;
    private TextView lastCosName;

    /**
     * On an AuthErrorEvent, loading ends and a save-icon failure toast is shown. The button state
     * is recomputed after showLoading(false) because that call enables the button even when a
     * field is still empty.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        //根据不同的事件做处理
        if (event instanceof AuthErrorEvent) {
            showLoading(false);
            updateLoginButtonState();
            toast(R.string.mobile_common_bec_account_save_icon_fail);
        }
    }
    
    /**
     * Reads the source and app type first, then fills views, layout and data in that order,
     * because the later steps use the fields and flags set by the earlier ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmss_user_module_login_activity);
        // Source screen id, -1 when the extra is absent; it is passed on as "from" whenever the
        // home page is opened.
        fromSource = getIntent().getIntExtra("from", -1);
        isSpecialPlatform = (ProviderManager.getAppProvider().getAppType() == 1);
        if (isSpecialPlatform) {
            // Runs before initData, so the keys are already set if the intent triggers an
            // immediate test login.
            ProviderManager.getAppProvider().initAccessKey(UserPrefsKey.accessKey, UserPrefsKey.secretKey);
        }
        initViews();
        initLayout();
        initData();
        LogUtil.d(TAG, "UserLoginActivity, create over...");
    }
    private void initViews() {
        usernameEdit = (ClearPasswordEditText) findViewById(R.id.login_username);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.login_password);
        forgetPasswordView = (TextView) findViewById(R.id.login_forget);
        loginLayout = (LinearLayout) findViewById(R.id.login_login);
        // The button starts dimmed to match the empty fields; after that, updateLoginButtonState
        // manages its opacity and enabled state.
        loginLayout.setAlpha(0.5f);
        loginText = (TextView) findViewById(R.id.login_login_text);
        errorTipView = (TextView) findViewById(R.id.login_error_tip);
        emailDivider = findViewById(R.id.devide_line_below_email);
        passwordDivider = findViewById(R.id.devide_line_below_passwd);
        mustRegisterView = (TextView) findViewById(R.id.must_register_d);
        lastCosArea = findViewById(R.id.last_cos_area);
        lastCosLogo = (CornerRectImageView) findViewById(R.id.last_cos_logo);
        lastCosName = (TextView) findViewById(R.id.last_cos_name);
    }

    private void initLayout() {
        initTitleBar();
        initEditTexts();
        String manufacturer = Build.MANUFACTURER;
        // Only when the global provider asks for it and Build.MANUFACTURER matches the given
        // string (case-insensitive) is the layout adjusted. The header is shrunk to 100dp and the
        // content area is given a 50dp top margin.
        if (ProviderManager.getGlobalProvider().needAdjustLoginLayout() && "HUAWEI".equalsIgnoreCase(manufacturer)) {
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.login_bg);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.height = UIUtils.dip2px(this, 100);
            relativeLayout.setLayoutParams(layoutParams);
            RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.show_area);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) relativeLayout1.getLayoutParams();
            layoutParams1.topMargin = UIUtils.dip2px(this, 50);
            relativeLayout1.setLayoutParams(layoutParams1);
        }
        // The username hint depends on whether the country from the country provider supports
        // phone numbers.
        if (CountryHelper.supportPhone(ProviderManager.getCountryProvider().getCountry(this))) {
            usernameEdit.setHint(R.string.please_input_email_or_phone);
        } else {
            usernameEdit.setHint(R.string.user_pwd_login_please_input_phone_or_email);
        }
    }

    /**
     * 初始化Title
     */
    private void initTitleBar() {
        // Back and the right-hand title button share clickListener, which routes by view id; the
        // right button opens registration.
        titleBackView = findViewById(R.id.title_back);
        titleBackView.setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.title_name)).setText(R.string.user_module_welcome);
        findViewById(R.id.title_direct_btn).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.title_direct_btn)).setText(R.string.user_pwd_login_register);
        findViewById(R.id.title_direct_btn).setVisibility(View.VISIBLE);
    }

    private void initEditTexts() {
        // Touches on these fields are dropped while another window covers them.
        usernameEdit.setFilterTouchesWhenObscured(true);
        passwordEdit.setFilterTouchesWhenObscured(true);
        usernameEdit.setCopyAble(true);
        passwordEdit.setCopyAble(true);
        passwordEdit.setNeedEye(true);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        // The pattern matches any character outside letters, digits, '-', '_', '@' and '.'. The
        // length filter caps the username at 64 characters.
        usernameEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"),
                new InputFilter.LengthFilter(64)});
        // Lets the keyboard's GO or DONE action on the password field start the login.
        passwordEdit.setOnEditorActionListener(editorActionListener);
        // The password pattern matches characters outside letters, digits and the listed ASCII
        // punctuation. The length filter caps the password at 32 characters.
        passwordEdit.setFilters(new InputFilter[]{new WordInputFilter(
                "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        loginLayout.setOnClickListener(clickListener);
        forgetPasswordView.setOnClickListener(clickListener);

        // Both fields share one listener, so any edit in either re-evaluates whether the login
        // button is enabled.
        usernameEdit.setTextChangeListener(textChangeListener);
        passwordEdit.setTextChangeListener(textChangeListener);
        
        // Focus changes go to onClearPasswordEditTextFocusChange, which recolours the two
        // dividers.
        usernameEdit.setOnFocusChangeEXListener(this);
        passwordEdit.setOnFocusChangeEXListener(this);
    }

    private void initData() {
        // The stored username is filled in first, so a test account from the intent overwrites it
        // before the automatic login.
        initUserName();
        initTestScript();
        // With FORCE_LOGIN set, the back button is hidden here and onKeyDown swallows every key.
        forceLogin = getIntent().getBooleanExtra("FORCE_LOGIN", false);
        setBackButtonVisible(!forceLogin);
        initMustRegisterTip();
        showLastCos();
        // A non-empty logoutMsg extra is shown once as a toast.
        String logoutMsg = getIntent().getStringExtra("logoutMsg");
        if (logoutMsg != null && !"".equals(logoutMsg)) {
            toast(logoutMsg);
        }
    }

    private void setBackButtonVisible(boolean visible) {
        if (visible) {
            titleBackView.setVisibility(View.VISIBLE);
        } else {
            titleBackView.setVisibility(View.GONE);
        }
    }

    /**
     * 必须注册提示
     */
    private void initMustRegisterTip() {
        // The hint is shown only when the intent carries must_register_dcloud set to true;
        // otherwise it is removed from layout.
        boolean must_register_dcloud = getIntent().getBooleanExtra("must_register_dcloud", false);
        mustRegisterView.setVisibility(must_register_dcloud ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the picture path of the first rank entry whose path is non-empty. For example, with
     * paths "", "a.png" and "b.png" it loads "a.png". A null list, an empty list, or a list of
     * empty paths hides the area.
     */
    private void showLastCos() {
        String picPath = "";
        List<ShowEngineerRankBean> showEngineerRankList = ProviderManager.getEngineerProvider().getShowEngineerRankList();
        if (showEngineerRankList != null && showEngineerRankList.size() > 0) {
            for (int i = 0; i < showEngineerRankList.size(); i++) {
                if (!TextUtils.isEmpty(showEngineerRankList.get(i).getPicPath())) {
                    picPath = showEngineerRankList.get(i).getPicPath();
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(picPath)) {
            LogHelper.d("blue", "picPath = " + picPath, null);
            lastCosArea.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picPath,lastCosLogo);
        } else {
            lastCosArea.setVisibility(View.GONE);
        }
    }
    
    /**
     * 强制登入时拦截所有按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the screen is a forced login, every key is consumed, Back included.
        if (forceLogin) {
            return true;
        } else {
            return super.onKeyDown(keyCode,event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume is enter isDCloudSelectCountry:" + ProviderManager.getGlobalProvider().isDCloudSelectCountry() +
                "--getCurrentPlatform:" + ProviderManager.getAppProvider().getCurrentPlatform());
        // When country selection is active and the platform is still 100 (as loginLechangePlatform
        // leaves it), the platform switches to 101. The request environment is then rebuilt with
        // that platform's host.
        if (ProviderManager.getGlobalProvider().isDCloudSelectCountry() && ProviderManager.getAppProvider().getCurrentPlatform() == 100) {
            ProviderManager.getAppProvider().setCurrentPlatform(101);
            ProviderManager.getRequestProvider().initEnvironment(ProviderManager.getAppProvider().getPlatformHost(), "phone",
                    "", "", "", UIUtils.getAppVersionName(this), 1);
        }
    }

    /**
     * 初始化用户名
     */
    private void initUserName() {
        // Usernames containing "weixin/" or "token/" are not shown. loginWithThirdAccount builds
        // "token/" names, so such stored values are not typed accounts.
        String username = ProviderManager.getAccountProvider().getUsername();
        LogUtil.d(TAG, "in UserLoginActivity.initUserName, username:" + username);
        if (username != null && !username.contains("weixin/") && !username.contains("token/")) {
            usernameEdit.setText(username);
        }
    }

    /**
     * 使用传入的测试账号自动登录
     */
    private void initTestScript() {
        // Returns without extras, or when all three test extras are absent. If at least one is
        // present, both fields are filled from the extras and a login starts.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        } else if (getIntent().getExtras().get("test_account") == null
                && getIntent().getExtras().get("test_password") == null
                && getIntent().getExtras().get("test_host") == null) {
            return;
        }
        String username = (String) getIntent().getExtras().get("test_account");
        String password = (String) getIntent().getExtras().get("test_password");
        String host = (String) getIntent().getExtras().get("test_host");
        LogUtil.d(TAG, "in UserLoginActivity.initScript, username:" + username);
        passwordEdit.setText(password);
        usernameEdit.setText(username);
        // Starts the same login a click on the button would, using the values just filled in.
        doLogin();
    }

    /**
     * 根据账号和密码是否有值来判断登录按钮是否可用
     */
    private void updateLoginButtonState() {
        // isInputFilled is evaluated for the enabled state and again for opacity. Both views go to
        // 1.0 when both fields have text, and to 0.5 otherwise.
        loginLayout.setEnabled(isInputFilled());
        if (isInputFilled()) {
            loginText.setAlpha(1.0f);
            loginLayout.setAlpha(1.0f);
        } else {
            loginText.setAlpha(0.5f);
            loginLayout.setAlpha(0.5f);
        }
    }

    /**
     * 账号和密码是否有值
     */
    private boolean isInputFilled() {
        // Whitespace counts as text here even though doLogin trims later, so a password of "  "
        // enables the button.
        return !TextUtils.isEmpty(usernameEdit.getText().toString())
                && !TextUtils.isEmpty(passwordEdit.getText().toString());
    }

    /**
     * 用户名密码输入框文字变化监听器
     */
    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {

        @Override
        public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {
        }

        // Both field ids lead to the same update; edits from any other view using this listener
        // are ignored.
        @Override
        public void afterChanged(EditText editText, Editable s) {
            int id = editText.getId();
            if (id == R.id.login_username) {
                updateLoginButtonState();
            } else if (id == R.id.login_password) {
                updateLoginButtonState();
            }
        }
    };

    /**
     * 按钮点击监听器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Routes clicks by view id. The login button also hides the soft keyboard after starting
        // the request.
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.login_login) {
                doLogin();
                hindSoftKeyboard();
            } else if (id == R.id.login_forget) {
                gotoForgetPassword();
            } else if (id == R.id.title_back) {
                onBackPressed();
            } else if (id == R.id.title_direct_btn) {
                gotoRegister();
            }
        }
    };

    /**
     * Starts a login from the password field's keyboard action, but only when the login button is
     * currently enabled.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // A disabled button (empty field or loading) returns false, so the action falls
            // through to default handling.
            if (!loginLayout.isEnabled()) {
                return false;
            }
            if (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE) {
                // 隐藏键盘后登录
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Login starts only when the input method is active; returning true consumes the
                // action.
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    doLogin();
                    return true;
                }
            }
            return false;
        }

    };

    /**
     * 发起登录
     */
    private void doLogin() {
        // Both values are trimmed, so surrounding spaces never reach the login call. Typed logins
        // ask to be remembered (true).
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        loginWithLocation(username, password, true);
    }

    /**
     * 显示登录错误信息
     */
    private void showLoginError(String errorInfo) {
        errorTipView.setVisibility(View.VISIBLE);
        String msg;
        int errorCode = 0;
        // A non-numeric errorInfo leaves errorCode at 0.
        try {
            errorCode = Integer.valueOf(errorInfo);
        } catch (Exception e) {
        }

        // Below 2 gives the wrong-credentials message, 2 to 4 the forgot-password hint, and 5 or
        // more the locked message. For example, "3" picks the hint and "abc" picks wrong
        // credentials. Every branch clears the password field.
        if (errorCode < 2) {
            msg = getString(R.string.user_pwd_login_incorrect_username_or_password);
            passwordEdit.setText("");
        } else if (errorCode >= 2 && errorCode < 5) {
            msg = getString(R.string.user_pwd_login_get_password_by_forget_pwd_when_login_failed);
            passwordEdit.setText("");
        } else {
            msg = getString(R.string.user_pwd_login_account_locked);
            passwordEdit.setText("");
        }

        errorTipView.setText(msg);
    }

    /**
     * 去注册界面
     */
    private void gotoRegister() {
        // Request code 1 is what onActivityResult checks. The base flag is 1073741824 for the
        // special platform and 0 otherwise. The second argument here is 0, versus 1 in
        // gotoForgetPassword.
        UserVerificationActivity.start(this, AccountFunctionSpec.add(isSpecialPlatform ? 1073741824 : 0, 0), 1);
        this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * 去找回密码界面
     */
    private void gotoForgetPassword() {
        // Uses the same flag choice as gotoRegister with 1 as the second argument. The typed
        // username is passed on, or an empty string when the field is empty.
        UserVerificationActivity.startWithAccount(this, AccountFunctionSpec.add(isSpecialPlatform ? 1073741824 : 0, 1),
                TextUtils.isEmpty(usernameEdit.getText().toString()) ? "" : usernameEdit.getText().toString(), 1);
        this.overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    @Override
    public void onBackPressed() {
        // When the intent carries logout=true, Back opens the home page with the source id instead
        // of returning to the previous screen.
        if (getIntent().getBooleanExtra("logout", false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", fromSource);
            ProviderManager.getAppProvider().goHomePage(this, bundle);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 serves both registration and password recovery. On RESULT_OK, the
        // returned account and original password are filled in, needChangeNickName is set, and a
        // login starts at once.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                errorTipView.setVisibility(View.INVISIBLE);
                UniAccountUniversalInfo userVerificationParameter = (UniAccountUniversalInfo) data.getExtras().getSerializable("USER_VERIFICATION_PARAMETER");
                usernameEdit.setText(userVerificationParameter.getAccount());
                passwordEdit.setText(userVerificationParameter.getOriginalPassword());
                needChangeNickName = true;
                doLogin();
                hindSoftKeyboard();
            }
        }
    }

    /**
     * Runs on the main thread. An empty code is ignored; otherwise the error tip is hidden and the
     * code is exchanged for a token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthResultEvent event) {
        String authCode = event.getCode();
        if (TextUtils.isEmpty(authCode)) {
            return;
        }
        errorTipView.setVisibility(View.INVISIBLE);
        loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Weixin, authCode);
    }

    /**
     * Mirrors acceptWeiXinAuthCode for the other third-party type, after an early check on the
     * facebook_unbind action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(FacebookAuthResultEvent event) {
        if (event.getAction() == "facebook_unbind") {
            return;
        }
        String authCode = event.getCode();
        if (TextUtils.isEmpty(authCode)) {
            return;
        }
        errorTipView.setVisibility(View.INVISIBLE);
        loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Facebook, authCode);
    }

    /**
     * Starts loading, then binds the third-party account. On success (what == 1), the returned
     * username prefixed with "token/" and its token go into loginWithLocation without remembering
     * the login. On failure, loading ends and the business error is toasted.
     */
    private void loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType type, String authCode) {
        showLoading(true);
        ProviderManager.getAccountProvider().bindThirdAccount(type, authCode, new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // Results that arrive after the activity began finishing are dropped; every
                // handler below does the same.
                if (isFinishing()) {
                    return;
                }
                if (msg.what == 1) {
                    UniLoginInfo loginInfo = (UniLoginInfo) msg.obj;
                    loginWithLocation("token/" + loginInfo.getUsername(), loginInfo.getToken(), false);
                } else {
                    showLoading(false);
                    updateLoginButtonState();
                    toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, UserLoginActivity.this));
                }
            }
        });
    }

    //开始登陆
    private void loginWithLocation(final String username, final String password, final boolean isRememberLogin) {
        //首先检查是否赋予GPS权限
        if (!HiPermission.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //先取app的名字
            String appName = "";
            // Without fine location permission, the app name is read from the "app_name" meta-data
            // entry to fill the explanation text. If the package lookup fails, the name stays
            // empty.
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                appName = info.metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            //申请GPS权限
            String message = String.format(getString(R.string.permission_gps_tips), appName);
            // Nothing is sent until the dialog's positive button is pressed, which then requests
            // the permission. Both outcomes lead to a login, so a denial still logs in, with
            // coordinates 0, 0.
            new CommonAlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            HiPermission.create(UserLoginActivity.this).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                                @Override
                                public void onClose() {
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    //授权失败，直接进行登录请求，因为没有授予权限，所以这里longitude和latitude都为0
                                    Toast.makeText(UserLoginActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                    // A new double array is zero-filled, so longitude and latitude
                                    // are both 0.0 here.
                                    double[] coordinate = new double[2];
                                    double longitude = coordinate[0];
                                    double latitude = coordinate[1];
                                    showLoading(true);
                                    ProviderManager.getAccountProvider().login(username, password, longitude, latitude,
                                            isRememberLogin, new LCBusinessHandler(UserLoginActivity.this) {
                                                @Override
                                                public void handleBusiness(Message msg) {
                                                    if (isFinishing()) {
                                                        return;
                                                    }
                                                    if (msg.what == 1) {
                                                        UniUserInfo userInfo = (UniUserInfo) msg.obj;
                                                        handleLoginInfo(userInfo);
                                                    } else {
                                                        BusinessException businessException = (BusinessException) msg.obj;
                                                        // A null exception or error code 2031 retries
                                                        // through loginLechangePlatform with the same
                                                        // credentials. Loading stays on, because that path
                                                        // reports the final result.
                                                        if (businessException == null || businessException.errorCode == 2031) {
                                                            loginLechangePlatform(username, password, isRememberLogin);
                                                            return;
                                                        }
                                                        showLoading(false);
                                                        updateLoginButtonState();
                                                        showLoginFailure((BusinessException) msg.obj);
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    // Coordinates stay 0 unless GPS is enabled, a location
                                    // permission is held and a last known GPS fix exists.
                                    double[] coordinate = new double[2];
                                    try {
                                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                            if (ActivityCompat.checkSelfPermission(UserLoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(UserLoginActivity.this,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION)
                                                    == PackageManager.PERMISSION_GRANTED) {
                                                Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                                if (lastKnownLocation != null) {
                                                    // The int cast keeps only whole degrees. For
                                                    // example, longitude 120.7 becomes 120.0 and
                                                    // latitude -33.9 becomes -33.0.
                                                    coordinate[0] = (int) lastKnownLocation.getLongitude();
                                                    coordinate[1] = (int) lastKnownLocation.getLatitude();
                                                }
                                            }
                                        }
                                    } catch(Exception e) {
                                        // Any failure while reading the location leaves the zeros,
                                        // and the login still goes ahead.
                                        e.printStackTrace();
                                    }
                                    double longitude = coordinate[0];
                                    double latitude = coordinate[1];
                                    showLoading(true);
                                    //授权成功，发送登录请求
                                    ProviderManager.getAccountProvider().login(username, password, longitude, latitude,
                                            isRememberLogin, new LCBusinessHandler(UserLoginActivity.this) {
                                                @Override
                                                public void handleBusiness(Message msg) {
                                                    if (isFinishing()) {
                                                        return;
                                                    }
                                                    if (msg.what == 1) {
                                                        UniUserInfo userInfo = (UniUserInfo) msg.obj;
                                                        handleLoginInfo(userInfo);
                                                    } else {
                                                        BusinessException businessException = (BusinessException) msg.obj;
                                                        if (businessException == null || businessException.errorCode == 2031) {
                                                            loginLechangePlatform(username, password, isRememberLogin);
                                                            return;
                                                        }
                                                        showLoading(false);
                                                        updateLoginButtonState();
                                                        showLoginFailure((BusinessException) msg.obj);
                                                    }
                                                }
                                            });
                                }
                            });

                        }
                    }).show();
        } else {
            //已有GPS权限，获取位置后发送登录请求
            double[] coordinate = new double[2];
            // With permission already held, the location is read the same way as after a grant,
            // and the login is sent right away.
            try {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastKnownLocation != null) {
                            coordinate[0] = (int) lastKnownLocation.getLongitude();
                            coordinate[1] = (int) lastKnownLocation.getLatitude();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            double longitude = coordinate[0];
            double latitude = coordinate[1];
            showLoading(true);
            // what == 1 goes to handleLoginInfo. A null exception or code 2031 falls back to
            // loginLechangePlatform. Any other error ends loading, recomputes the button and shows
            // the failure.
            ProviderManager.getAccountProvider().login(username, password, longitude, latitude,
                    isRememberLogin, new LCBusinessHandler(UserLoginActivity.this) {
                        @Override
                        public void handleBusiness(Message msg) {
                            if (isFinishing()){
                                return;
                            }
                            if (msg.what == 1) {
                                UniUserInfo userInfo = (UniUserInfo) msg.obj;
                                handleLoginInfo(userInfo);
                            } else {
                                BusinessException businessException = (BusinessException) msg.obj;
                                if (businessException == null || businessException.errorCode == 2031) {
                                    loginLechangePlatform(username, password, isRememberLogin);
                                    return;
                                }
                                showLoading(false);
                                updateLoginButtonState();
                                showLoginFailure((BusinessException) msg.obj);
                            }
                        }
                    });
        }
    }

    /**
     * Retries a failed login on platform 100 with zero coordinates. Success continues through
     * handleLoginInfo; failure restores platform 101 and shows the error.
     */
    private void loginLechangePlatform(final String username, final String password, final boolean isRememberLogin) {
        LogUtil.d(TAG, "login Lechange Platform is enter");
        // The platform and request environment are switched before the call, so the login below
        // goes to platform 100's host.
        ProviderManager.getAppProvider().setCurrentPlatform(100);
        ProviderManager.getRequestProvider().initEnvironment(ProviderManager.getAppProvider().getPlatformHost(),
                "phone", "", "", "", UIUtils.getAppVersionName(getApplicationContext()), 1);

        // 此处不获取位置，经纬度均为0
        double[] coordinate = new double[2];
        // No location is read on this path, so both values stay 0.0.
        double longitude = coordinate[0];
        double latitude = coordinate[1];

        ProviderManager.getAccountProvider().login(username, password, longitude, latitude,
                isRememberLogin, new LCBusinessHandler(UserLoginActivity.this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()){
                            return;
                        }
                        if (msg.what == 1) {
                            UniUserInfo userInfo = (UniUserInfo) msg.obj;
                            handleLoginInfo(userInfo);
                        } else {
                            // On failure, the platform goes back to 101 and the environment is
                            // rebuilt. On success it stays at 100 until onResume resets it under
                            // country selection.
                            ProviderManager.getAppProvider().setCurrentPlatform(101);
                            ProviderManager.getRequestProvider().initEnvironment(ProviderManager.getAppProvider().getPlatformHost(),
                                    "phone", "", "", "", UIUtils.getAppVersionName(getApplicationContext()), 1);
                            showLoading(false);
                            updateLoginButtonState();
                            showLoginFailure((BusinessException) msg.obj);
                        }
                    }
                });
    }

    /**
     * The special platform ends loading and opens the home page. Otherwise loading stays visible
     * while the login time is stored and the update check runs, and checkUpdate later ends it.
     */
    private void handleLoginInfo(UniUserInfo userInfo) {
        if (isSpecialPlatform) {
            showLoading(false);
            updateLoginButtonState();
            navigateAfterLogin(userInfo);
        } else {
            ProviderManager.getUserProvider().setLoginTime(System.currentTimeMillis());
            checkUpdate();
        }
    }

    /**
     * 显示登录提示
     */
    private void showLoading(boolean enabled) {
        // showLoading(true) disables the button; showLoading(false) enables it whatever the input.
        // That is why callers ending loading call updateLoginButtonState next.
        if (enabled) {
            showProgressDialog(R.layout.common_progressdialog_layout);
        } else {
            dismissProgressDialog();
        }
        loginLayout.setEnabled(!enabled);
    }

    /**
     * 检查版本更新
     */
    private void checkUpdate() {
        LogUtil.d(TAG, "login:    LoginFragment checkUpdate start:" + System.currentTimeMillis());
        // A failed check still completes the login through finishLogin; only a successful check
        // can stop it with an update dialog.
        ProviderManager.getAppProvider().checkUpdate(new LCBusinessHandler(UserLoginActivity.this) {
            @Override
            public void handleBusiness(final Message msg) {
                if (isFinishing()){
                    return;
                }
                showLoading(false);
                updateLoginButtonState();
                if (msg.what == 1) {
                    final AppVersionInfo versionInfo = (AppVersionInfo) msg.obj;
                    handleVersionCheck(versionInfo);
                } else {
                    finishLogin();
                }
            }
        });
    }

    private void handleVersionCheck(AppVersionInfo versionInfo) {
        // 0 finishes the login, 1 offers an optional update and 2 shows a forced upgrade. Any
        // other value shows nothing and leaves the screen open with loading already hidden.
        int updateStatus = ProviderManager.getAppProvider().getUpdateType(versionInfo);
        if (updateStatus == 0) {
            finishLogin();
        } else if (updateStatus == 1) {
            showUpdateDialog(versionInfo);
        } else if (updateStatus == 2) {
            showForcedUpgradeDialog(versionInfo);
        }
    }

    /**
     * Kept as a field so the button listeners can dismiss the dialog they belong to.
     */
    private AlertDialog updateDialog;

    private void showUpdateDialog(final AppVersionInfo versionInfo) {
        // The message is the update-content label followed directly by the server's update text.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(getString(R.string.app_version_update_update_content))
                .append(versionInfo.getUpdateInfo());

        updateDialog = new AlertDialog.Builder(this, R.style.NoTitleAppBaseTheme)
                .setTitle(getString(R.string.app_version_update_software_update))
                .setMessage(stringBuffer.toString())
                .setPositiveButton(getString(R.string.app_version_update_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateDialog.dismiss();
                        toast(R.string.app_version_update_start_update);
                        // Choosing to update returns 10089 and closes the screen; declining goes
                        // through finishLogin, which returns 10087.
                        setResult(10089);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.app_version_update_not_update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateDialog.dismiss();
                        finishLogin();
                    }
                }).create();
        // Neither Back nor an outside touch closes it, so one of the two buttons must be chosen.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    private void showForcedUpgradeDialog(AppVersionInfo versionInfo) {
        // The dialog is shown before its window content is replaced by the forced-upgrade layout.
        // Cancelling is turned off, so Back and outside taps do nothing.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.NoTitleAppBaseTheme).create();
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.user_module_dialog_foreced_upgrade);
        View upgradeBtn = dialog.getWindow().findViewById(R.id.update_forced);
        // The only exit wired here is the upgrade button, which returns 10089 like the optional
        // update.
        if (upgradeBtn != null) {
            upgradeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toast(R.string.app_version_update_start_update);
                    setResult(10089);
                    finish();
                }
            });
        }
    }

    /**
     * Tells the app provider first, then routes. A message-triggered login reopens the main
     * activity with the original extras, a re-entry opens it without extras, and any other case
     * just returns to the caller.
     */
    private void finishLogin() {
        ProviderManager.getAppProvider().onLoginFinished();
        Bundle mExtras = getIntent().getExtras();
        if (ParameterUtils.checkIsMessageLogin(mExtras)) {
            ARouter.getInstance().build("/MainModule/activity/CCTVMainActivityPath")
                    .with(mExtras)
                    .navigation();
        } else if (ParameterUtils.checkIsReEntry(mExtras)) {
            ARouter.getInstance().build("/MainModule/activity/CCTVMainActivityPath")
                    .navigation();
        }
        // A LoginEvent with an empty string is broadcast, and result 10087 is set before
        // finishing.
        EventBus.getDefault().post(new LoginEvent(""));
        setResult(10087);
        finish();
    }

    private void navigateAfterLogin(UniUserInfo userInfo) {
        // "first_login" reads false on the first successful login on this path and is then stored
        // as true. So isFirstLogin is true that once and false afterwards.
        boolean isFirstLogin = PreferencesHelper.getInstance(this).getBoolean("first_login");
        if (!isFirstLogin) {
            PreferencesHelper.getInstance(this).set("first_login", true);
            isFirstLogin = true;
        } else {
            isFirstLogin = false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        // The bundle carries the entry URL, source id and nickname flag. The same bundle is posted
        // in GoLoginSuccessEvent after the home page is opened.
        bundle.putString("serviceAddressInfo", userInfo.getEntryUrl());
        bundle.putInt("from", fromSource);
        bundle.putBoolean("needChangeNickName", needChangeNickName);
        ProviderManager.getAppProvider().goHomePage(this, bundle);

        EventBus.getDefault().post(new LoginSuccessEvent(null));
        EventBus.getDefault().post(new GoLoginSuccessEvent(bundle));
    }

    private void showLoginFailure(BusinessException businessException) {
        // The inline tip is hidden first. Only code 22001 shows it again, through showLoginError
        // with the error description parsed as a number. Code 2026 opens an error dialog, a null
        // exception toasts a generic tip, and other codes toast the mapped tip.
        errorTipView.setVisibility(View.INVISIBLE);
        if (businessException == null) {
            toast(UniBusinessErrorTip.getErrorTip(null, this));
            return;
        }
        if (businessException.errorCode == 22001) {
            showLoginError(businessException.errorDescription);
        } else if (businessException.errorCode == 2026) {
            UMLCAlertDialogUtil.showErrorDialog(this, "Login");
        } else {
            toast(UniBusinessErrorTip.getErrorTip(businessException, this));
        }
    }

    @Override
    protected IntentFilter createBroadCast() {
        // The single action added here is the one onReceive handles.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.mm.android.lcxw.login.IsIpVisable");
        return mIntentFilter;
    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("com.mm.android.lcxw.login.IsIpVisable".equals(intent.getAction())) {
            boolean bool = intent.getBooleanExtra("IsIpVisable", false);
            // Stores the IsIpVisable extra, false when missing, under the preference key of the
            // same name.
            PreferencesHelper.getInstance(this).set("IsIpVisable", bool);
        }
    }

    
    
    @Override
    public void onClearPasswordEditTextFocusChange(View editText, boolean hasFocus) {
        LogHelper.d(TAG, "UserLoginActivity.onClearPasswordEditTextFocusChange, view:" + ((ClearPasswordEditText)editText).getId() + ", hasFocus:" + hasFocus, null);
        // The cast assumes only ClearPasswordEditText views register this listener, which
        // initEditTexts does for both fields.
        int resId = ((ClearPasswordEditText) editText).getId();
        
        // The divider under the focused field gets the main background colour and the other gets
        // the list-line colour. When a field loses focus, the colours are set as if the other
        // field had gained it.
        if(hasFocus) {
        	if (resId == R.id.login_username) {
        		passwordDivider.setBackgroundColor(this.getResources().getColor(R.color.color_common_all_list_line_bg));
        		emailDivider.setBackgroundColor(this.getResources().getColor(R.color.color_common_default_main_bg));
        	} else if (resId == R.id.login_password) {
        		passwordDivider.setBackgroundColor(this.getResources().getColor(R.color.color_common_default_main_bg));
        		emailDivider.setBackgroundColor(this.getResources().getColor(R.color.color_common_all_list_line_bg));
        	}
        } else {
        	if (resId == R.id.login_username) {
        		passwordDivider.setBackgroundColor(this.getResources().getColor(R.color.color_common_default_main_bg));
        		emailDivider.setBackgroundColor(this.getResources().getColor(R.color.color_common_all_list_line_bg));
        	} else if (resId == R.id.login_password) {
        		passwordDivider.setBackgroundColor(this.getResources().getColor(R.color.color_common_all_list_line_bg));
        		emailDivider.setBackgroundColor(this.getResources().getColor(R.color.color_common_default_main_bg));
        	}
        }
    }

}

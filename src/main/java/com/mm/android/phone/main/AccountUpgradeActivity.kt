/*
 * Lets a signed-in user move their account to another platform by re-entering the password.
 * Tapping the create-area button opens a password dialog, and its confirm callback picks a region
 * and calls upgradePlatform. That method switches the app's upgrade state and account pair, shows
 * a progress dialog and hands a Handler to CCTVMainModel.login. The message sent to that Handler
 * decides the outcome: on success it registers the push id, posts login events and finishes with
 * RESULT_OK; on failure it reverts the state and pair, then reopens the password dialog or shows a
 * toast. initModel must run in onCreate before any click, since model is lateinit.
 */
package com.mm.android.phone.main

import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.cloud.buss.task.SendPushIdTask
import com.mm.android.base.devicemain.model.CCTVMainModel
import com.mm.android.base.utils.UIUtility
import com.mm.android.direct.cspssplus.R
import com.mm.android.messagemodule.common.PushHelper
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog
import com.mm.android.mobilecommon.entity.user.UniUserInfo
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent
import com.mm.android.mobilecommon.exception.BusinessException
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.utils.TimeUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.android.usermodule.utils.UserPrefsKey

import org.greenrobot.eventbus.EventBus

class AccountUpgradeActivity : BaseActivity() {

    /**
     * Assigned in initModel; reading it before onCreate has run that step throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: CCTVMainModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_upgrade)
        initViews()
        initCreateButton()
        initModel()
    }
    private fun initViews() {
        initTitle()
    }

    private fun initTitle() {
        findViewById<CommonTitle>(R.id.title_account_upgrade).apply {
            initView(R.drawable.mobile_common_title_back, 0, R.string.upgrade_system)
            setVisibleBottom(0)
        }.setOnTitleClickListener {
            // Only click index 0 is handled, and it closes the screen; any other index does
            // nothing.
            when (it) {
                0 -> finish()
            }
        }
    }

    private fun initCreateButton() {
        findViewById<RoundTextView>(R.id.rtv_create_area).apply {
            // Each tap builds a fresh dialog; the two password dialogs are the only paths that
            // start an upgrade.
            setOnClickListener { showPasswordDialog() }
        }
    }

    private fun initModel() {
        model = CCTVMainModel()
    }

    private fun showPasswordDialog() {
        CommonEnterPasswordDialog.Builder(this@AccountUpgradeActivity)
            .setMessage(R.string.user_pwd_login_please_input_password)
            .setPositiveButton(
                R.string.mobile_common_confirm,
                object : CommonEnterPasswordDialog.OnClickListener {
                    override fun onEditClick(editString: String) {
                        // Only a fixed placeholder is logged, not the entered password.
                        LogUtil.d("UniUpgradePlatformActivity", "password:***")
                        // The button's text and pressed state mark the upgrade as running; the
                        // Handler's failure branch restores both.
                        findViewById<RoundTextView>(R.id.rtv_create_area)?.apply { text = getText(R.string.upgradeing) }
                        findViewById<RoundTextView>(R.id.rtv_create_area)?.apply { isPressed = true }

                        // Prefer the account's country, else the one chosen on first start
                        val firstSelectCountry = ProviderManager.getDMSSLocalDataProvider().isFirstSelectCountry
                        // The account country wins when it is non-null and non-empty; for null or
                        // "" the value read from isFirstSelectCountry is used instead.
                        val region =
                            if (ProviderManager.getAccountProvider().accountCountry.isNullOrEmpty()) firstSelectCountry else ProviderManager.getAccountProvider().accountCountry
                        val email = ProviderManager.getAccountCustomProvider().accountEmail
                        upgradePlatform(email, editString, region)
                    }

                    // Left empty; the entered password arrives through onEditClick.
                    override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {
                    }
                }
            ).setNegativeButton(R.string.mobile_common_cancel)
            .setIsEditMode(true)
            .show()
    }

    private fun upgradePlatform(email: String, password: String, region: String) {
        // login receives only these two values derived from the password, a signature keyed on
        // email and password and a separate key, not the raw password.
        val signature = StringUtils.hmacSHA256Encrypt(email, password)
        val secretKey = StringUtils.getAccountPasswd(password)
        LogUtil.d(TAG_UPGRADE_PLATFORM_TO_DCLOUD, "user:${email}")

        // Upgrade state, event report and account pair are all switched before login starts; the
        // failure branch reports again and reverts the state to 100 and the pair to the user's
        // email and phone.
        ProviderManager.getAppProvider().setUpgradeState(101)
        ProviderManager.getSaasService().reportEvent(ProviderManager.getAppProvider().getClientId(), "phone", "", "", "", UIUtility.getVersionName(
            applicationContext
        ), 1)

        ProviderManager.getAppProvider().setAccountPair(UserPrefsKey.accessKey, UserPrefsKey.secretKey)
        showProgressDialogFragment(this, resources.getString(R.string.upgrade_progress_tip))
        // A Handler built without a Looper argument binds to the creating thread's Looper, here
        // the main thread, so handleMessage may touch views.
        val loginHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                hideProgressDialogFragment()
                // what == 1 means success and obj must be a UniUserInfo; any other what expects a
                // BusinessException in obj, and a different type there throws ClassCastException
                // at the cast.
                if (msg.what == 1) {
                    val token = PushHelper.getInstance().getRegisterId(this@AccountUpgradeActivity)

                    // Sends the current push register id together with the sender id, push token
                    // and time offset; the last constructor argument is null.
                    SendPushIdTask(OEMMoudle.instance().senderID,
                        token,
                        ProviderManager.getAppProvider().pushToken,
                        TimeUtils.getTimeOffset(),
                        null).execute("")

                    val mUserInfo = msg.obj as UniUserInfo
                    handleLoginSuccess(mUserInfo)
                    showToast(R.string.upgrade_success)
                    // Without this the finished activity would report the default RESULT_CANCELED,
                    // the same as leaving through the back button.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    findViewById<RoundTextView>(R.id.rtv_create_area)?.apply { isPressed = false }
                    findViewById<RoundTextView>(R.id.rtv_create_area)?.apply { text = getText(R.string.upgrade_start) }
                    val exception = msg.obj as BusinessException
                    // Roll back to the previous platform settings
                    ProviderManager.getAppProvider().setUpgradeState(100)
                    ProviderManager.getSaasService().reportEvent(ProviderManager.getAppProvider().getClientId(), "phone", "", "", "", UIUtility.getVersionName(
                        applicationContext
                    ), 1)
                    ProviderManager.getAppProvider().setAccountPair(ProviderManager.getAccountProvider().userEmail,
                        ProviderManager.getAccountProvider().userPhone)
                    // Error code 3: wrong password, ask again
                    if (exception.errorCode == 3) {
                        var message = resources.getString(R.string.login_psw_error)
                        // The failed attempt's region is passed on so the retry reuses it instead
                        // of choosing again.
                        showPasswordErrorDialog(email, region, message)
                    } else {
                        showToast(R.string.upgrade_fail)
                    }

                }
            }
        }
        model.login(email, signature, secretKey, region, loginHandler)
    }

    private fun handleLoginSuccess(userInfo: UniUserInfo) {
        val preferences = PreferencesHelper.getInstance(this)
        // When the stored first_login is not true, this counts as a first login and the flag is
        // saved as true, so later successes give false.
        val isFirstLogin = !preferences.getBoolean("first_login")
        if (isFirstLogin) {
            preferences["first_login"] = true
        }
        val bundle = Bundle()
        bundle.putBoolean("isFirstLogin", isFirstLogin)
        bundle.putString("serviceAddressInfo", userInfo.entryUrl)
        // LoginSuccessEvent carries null; only GoLoginSuccessEvent gets the Bundle with the
        // first-login flag and the entry URL.
        EventBus.getDefault().post(LoginSuccessEvent(null))
        EventBus.getDefault().post(GoLoginSuccessEvent(bundle))
    }

    /**
     * Same dialog as the first attempt plus the error text; its callback reads the email again
     * from the account provider and reuses only region from the failed attempt.
     */
    private fun showPasswordErrorDialog(email: String, region: String, message: String) {
        CommonEnterPasswordDialog.Builder(this@AccountUpgradeActivity)
            .setMessage(R.string.user_pwd_login_please_input_password)
            .setPositiveButton(
                R.string.mobile_common_confirm,
                object : CommonEnterPasswordDialog.OnClickListener {
                    override fun onEditClick(editString: String) {
                        findViewById<RoundTextView>(R.id.rtv_create_area)?.apply { text = getText(R.string.upgradeing) }
                        findViewById<RoundTextView>(R.id.rtv_create_area)?.apply { isPressed = true }

                        val email = ProviderManager.getAccountCustomProvider().accountEmail
                        upgradePlatform(email, editString, region)
                    }

                    override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {

                    }
                }
            ).setNegativeButton(R.string.mobile_common_cancel)
            .setIsEditMode(true)
            .setErrorMessage(message)
            .show()
    }

    companion object {
        /**
         * Tag for the log line recording which user is being upgraded.
         */
        const val TAG_UPGRADE_PLATFORM_TO_DCLOUD: String = "updatePlatformToDcloud"
    }
}

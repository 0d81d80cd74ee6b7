/*
 * Upgrades the signed-in account to another platform after the user re-enters their password. The
 * start button opens a password dialog, and the typed password drives upgradePlatform. That method
 * derives two credentials, switches the app provider's state and account info, shows a progress
 * dialog and passes a Handler to CCTVMainModel.login. The Handler ends the flow: on success it
 * registers the push id, posts login events, refreshes the device list and finishes with
 * RESULT_OK. On failure it restores the earlier state and UI, then either asks for the password
 * again or shows a failure toast.
 */
package com.mm.android.phone.kotlin

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cloud.buss.task.DeviceListTask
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
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.android.usermodule.utils.UserPrefsKey
import org.greenrobot.eventbus.EventBus

/**
 * Implements View.OnClickListener itself, so the title back image and the start button share one
 * onClick dispatcher.
 */
class UniUpgradePlatformActivity  : BaseActivity(), View.OnClickListener{
    /**
     * Shown as pressed while an upgrade request is running; the failure branch of the login
     * Handler sets it back to not pressed.
     */
    private var bottomContainer: LinearLayout? = null
    private var startUpgradeBtn: TextView? = null
    /**
     * Assigned at the end of onCreate and read only in upgradePlatform, which runs from a dialog
     * opened after onCreate, so it is initialised before use.
     */
    private lateinit var mModel: CCTVMainModel



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_platform_layout)
        initViews()
        initData()
        initTitleBar()
        mModel = CCTVMainModel()
    }

    private fun initViews() {
        bottomContainer = findViewById<LinearLayout>(R.id.bottom_container_port)
        startUpgradeBtn = findViewById(R.id.start_upgrade_btn)
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.start_upgrade_btn).setOnClickListener(this)
    }

    private fun initTitleBar() {
        var titleBar = findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image)
        if (titleBar != null) {
            titleBar!!.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
            titleBar!!.visibility = View.VISIBLE
            titleBar!!.setOnClickListener(this)
        }
        var titleCenter = findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_center)
        titleCenter?.setText(com.mm.logic.R.string.upgrade_system)
    }

    private fun initData() {

    }


    private fun closeActivity() {
        finish()
        overridePendingTransition(com.mm.logic.R.anim.activity_right_back, com.mm.logic.R.anim.activity_left_back)
    }


    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.title_left_image -> {
                closeActivity()
            }
            R.id.start_upgrade_btn -> showUpgradeDialog()
        }
    }

    private fun showUpgradeDialog() {
        CommonEnterPasswordDialog.Builder(this).setMessage(com.mm.logic.R.string.user_pwd_login_please_input_password)
            .setPositiveButton(com.mm.logic.R.string.mobile_common_confirm, object : CommonEnterPasswordDialog.OnClickListener {
                // Left empty; the upgrade starts only from onEditClick, which receives the typed
                // password.
                override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {

                }

                override fun onEditClick(password: String) {
                    LogUtil.d("UniUpgradePlatformActivity", "password entered")
                    // Button text and pressed state show progress until the login result arrives;
                    // the Handler's failure branch restores both.
                    if (startUpgradeBtn != null) startUpgradeBtn?.setText(getText(com.mm.logic.R.string.upgradeing))
                    if (bottomContainer != null) bottomContainer?.isPressed = true

                    // Starts from the DMSS local data provider's isFirstSelectCountry value, used
                    // as the fallback region.
                    var region = ProviderManager.getDMSSLocalDataProvider().isFirstSelectCountry

                    // the account's own country takes precedence over the one selected on first start
                    if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().accountCountry)) region =
                        ProviderManager.getAccountProvider().accountCountry
                    val user = ProviderManager.getAccountCustomProvider().getAccountEmail()
                    upgradePlatform(user, password, region)
                }
            }).setNegativeButton(com.mm.logic.R.string.mobile_common_cancel).setIsEditMode(true).show()

    }


    /**
     * Called from both the first password dialog and the retry dialog; each call builds a fresh
     * Handler and issues a new login, so every attempt goes through the same path.
     */
    private fun upgradePlatform(user: String, password: String, country: String) {
        // Two values derived from the same password go to login: an HMAC-SHA256 result computed by
        // StringUtils from user and password, and the form returned by getAccountPasswd.
        val signature: String = StringUtils.hmacSHA256Encrypt(user, password)
        val password2: String = StringUtils.getAccountPasswd(password)
        LogUtil.d("updatePlatformToDcloud", "user:" + user)
        // State 101 and the switched account keys are set before the outcome is known; the failure
        // branch sets state 100, reports the event again and restores the email and phone as
        // account info.
        ProviderManager.getAppProvider().setState(101)
        ProviderManager.getSaasService().reportEvent(ProviderManager.getAppProvider().getAppId(), "phone", "","", "",UIUtility.getVersionName(applicationContext),1)
        ProviderManager.getAppProvider().setAccountInfo(UserPrefsKey.accessKey, UserPrefsKey.secretKey)
        // Hidden as the first step of handleMessage, so it closes for both outcomes.
        showProgressDialogFragment(this, resources.getString(com.mm.logic.R.string.upgrade_progress_tip))

        // The no-argument Handler binds to the calling thread's Looper; upgradePlatform runs from
        // a dialog callback on the main thread, so handleMessage can update views directly.
        var msgHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    hideProgressDialogFragment()
                    // what == 1 means success, and obj must then be a UniUserInfo; every other
                    // value is treated as failure, with obj cast to BusinessException.
                    if (msg.what == 1) {
                        val registrationID: String = PushHelper.getInstance().getRegisterId(this@UniUpgradePlatformActivity)
                        val uuid = OEMMoudle.instance().senderID
                        val playerCode: String = ProviderManager.getAppProvider().getClientId()
                        val timeZone = TimeUtils.getTimeOffset()

                        // Sends the push registration id, the OEM sender id, the client id and the
                        // current time offset, started with a single empty-string argument.
                        SendPushIdTask(uuid, registrationID, playerCode,
                                timeZone, null).execute("")
                        var userInfo: UniUserInfo = msg.obj as UniUserInfo
                        // Posts the login events before the activity finishes, so listeners
                        // receive them while this screen is still open.
                        handleLoginSuccess(userInfo)
                        showToast(com.mm.logic.R.string.upgrade_success)
                        setResult(RESULT_OK)

                        // Uses applicationContext because the activity finishes right after
                        // starting the task, and the task can outlive it.
                        val deviceTask = DeviceListTask( applicationContext, ProviderManager.getAccountCustomProvider().getUsername(3),
                                ProviderManager.getAccountProvider().getUserPhone(), null)
                        deviceTask.execute("")
                        finish()


                    } else {
                        if (bottomContainer != null) bottomContainer?.isPressed = false
                        if (startUpgradeBtn != null) startUpgradeBtn?.setText(getText(com.mm.logic.R.string.upgrade_start))
                        var e = msg.obj as BusinessException
                        // roll the app state back
                        ProviderManager.getAppProvider().setState(100)
                        ProviderManager.getSaasService().reportEvent(ProviderManager.getAppProvider().getAppId(), "phone", "","", "",UIUtility.getVersionName(applicationContext),1)
                        ProviderManager.getAppProvider().setAccountInfo(
                            ProviderManager.getAccountProvider().getUserEmail(),
                            ProviderManager.getAccountProvider().getUserPhone()
                        )
                        // wrong password: ask for it again
                        if (e.errorCode == 3) {
                            
                            // This local shadows the Handler's msg parameter; the string becomes
                            // the error text shown in the retry dialog.
                            var msg = resources.getString(com.mm.logic.R.string.login_psw_error)
                            showPasswordDialog(user, country, msg)
                        }else showToast(com.mm.logic.R.string.upgrade_fail)
                    }
                }
            }

        // Completes asynchronously through msgHandler; all UI and state cleanup after login
        // happens in handleMessage.
        mModel.login(
            user, signature, password2, country ,
            msgHandler
        )
    }

    /**
     * isFirstLogin in the bundle is true only when the stored "first_login" flag reads false, and
     * the flag is then set. For example, the first success sends true and stores true, and every
     * later success reads true and sends false.
     */
    private fun handleLoginSuccess(userInfo: UniUserInfo) {
        val sharedPreferencesHelper =
            PreferencesHelper.getInstance(this)
        val isFirstLogin: Boolean = sharedPreferencesHelper.getBoolean("first_login")

        var firstLogin: Boolean = false
        if (!isFirstLogin) {
            firstLogin = true
            sharedPreferencesHelper.set("first_login", true)
        }
        val data = Bundle()
        data.putBoolean("isFirstLogin", firstLogin)
        data.putString("serviceAddressInfo", userInfo.getEntryUrl())

        // Two events are posted in order: LoginSuccessEvent with a null payload, then
        // GoLoginSuccessEvent carrying the bundle with the first-login flag and entry URL.
        EventBus.getDefault().post(LoginSuccessEvent(null))
        EventBus.getDefault().post(GoLoginSuccessEvent(data))
    }


    /**
     * Same password prompt as showUpgradeDialog, but it shows ERROR_MSG and reuses the country
     * from the failed attempt instead of computing it again.
     */
    private fun showPasswordDialog(user: String, country: String, ERROR_MSG: String) {
        CommonEnterPasswordDialog.Builder(this)
            .setMessage(com.mm.logic.R.string.user_pwd_login_please_input_password)
            .setPositiveButton(
                com.mm.logic.R.string.mobile_common_confirm,
                object : CommonEnterPasswordDialog.OnClickListener {
                    override fun onEditClick(password: String) {
                        startUpgradeBtn?.setText(getText(com.mm.logic.R.string.upgradeing))
                        bottomContainer?.setPressed(true)
                        // The account email is read again from the provider for each retry.
                        val user = ProviderManager.getAccountCustomProvider().getAccountEmail()
                        upgradePlatform(user, password, country)
                    }

                    override fun onClick(dialog: CommonEnterPasswordDialog, which: Int) {
                    }
                }
            ).setNegativeButton(com.mm.logic.R.string.mobile_common_cancel)
            .setIsEditMode(true)
            .setErrorMessage(ERROR_MSG)
            .show()
    }

}

/*
 * Shows and edits local app preferences: PTZ step, capture mode, push time, pre-playback time,
 * denoise level, hard decoding, start default view and password protection. onCreate reads the
 * stored values into fields, fills each row from them and wires the clicks. Most rows open
 * CommonSpinnerActivityNew for a result, passing an eventId that comes back and tells
 * onActivityResult which field, label and preference to update. The protection switch goes to
 * PasswordConfirmActivity when no password is stored, or otherwise to PwdDialogActivity with an
 * enable or disable method code. That outcome returns through onActivityResult or a
 * PersonCenterEvent, and updateProtectSwitch keeps the field, switch, modify-password row and
 * stored flag in step.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.mm.android.base.event.PersonCenterEvent
import com.mm.android.base.provider.DssPasswordPreferencesProvider
import com.mm.android.base.utils.UIUtility
import com.mm.android.base.views.CommonSpinnerActivityNew
import com.mm.android.base.views.PwdDialogActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dmss.AppDefine
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.phone.more.PasswordConfirmActivity
import com.mm.android.unifiedapimodule.ProviderManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivityForResult

class UniLocalSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stored protection password; while it is null, tapping the switch opens
     * PasswordConfirmActivity instead of the password dialog.
     */
    private var password: String? = null
    /**
     * 0 means protection is off and any other value means on, as updateProtectSwitch reads it.
     */
    private var protectMode = 0
    /**
     * Passed to PwdDialogActivity as the "isAes" extra so the dialog can check the password the
     * way it was stored.
     */
    private var aesEnabled = false

    /**
     * Method codes sent to PwdDialogActivity in the "method" extra and read back from its result
     * or from a PersonCenterEvent; confirm leads on to PasswordConfirmActivity.
     */
    private val methodEnable = 101
    private val methodDisable = 102
    private val methodConfirm = 103

    /**
     * These defaults only last until loadSettings replaces them with stored values; ptzValue is
     * 1-based, while the other indices map straight to array positions, except pushTime.
     */
    private var ptzValue = 5
    private var captureMode = 0
    private var pushTime = 1
    private var prePlaybackTime = 2
    private var denoiseLevel = 5
    private var hardDecoding = false

    /**
     * Lazy so the string arrays are read on first use, once the activity has resources, and then
     * kept.
     */
    private val captureModes by lazy {
        resources.getStringArray(com.mm.logic.R.array.local_cfg_capture_mode)
    }

    private val pushViewTimes by lazy {
        resources.getStringArray(com.mm.logic.R.array.local_cfg_push_time)
    }

    private val prePlaybackViewTimes by lazy {
        resources.getStringArray(com.mm.logic.R.array.local_cfg_preplayback_time)
    }

    private val denoiseOptions by lazy {
        resources.getStringArray(com.mm.logic.R.array.local_setting_deniose)
    }

    /**
     * Enable and disable outcomes can also arrive as an event with code "pwd_protection_right"; a
     * confirm method, or any other code, is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        when (event) {
            is PersonCenterEvent -> {
                if ("pwd_protection_right" == event.code) {
                    val intent = event.intent
                    val method = intent.getIntExtra("method", 0)
                    when (method) {
                        methodEnable -> updateProtectSwitch(1)
                        methodDisable -> updateProtectSwitch(0)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears the keep-screen-on flag so this settings screen lets the display sleep.
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(com.mm.android.direct.cspssplus.R.layout.setting_layout)

        // Must follow setContentView: loadPasswordSettings calls updateProtectSwitch, which looks
        // up the switch and modify-password views.
        loadSettings()
        setupViews()
        bindEvents()
    }

    private fun bindEvents() {
        // The switch never flips itself; toggleProtection only starts a flow, and the view changes
        // when the result comes back.
        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.protect_passwd_switch).onClick { toggleProtection() }
        // The modify-password row is visible only while protection is on, and it opens the dialog
        // in confirm mode.
        findViewById<RelativeLayout>(com.mm.android.direct.gdmssphone.R.id.modify_passwd_view).onClick { showPwdDialog(methodConfirm) }
    }

    private fun loadSettings() {
        loadPasswordSettings()
        ptzValue = DssConfigPreferencesUtils.getInstance(baseContext).getPTZConfig()
        captureMode = DssConfigPreferencesUtils.getInstance(baseContext).getCaptureMode()
        pushTime = DssConfigPreferencesUtils.getInstance(baseContext).getPushTime()
        prePlaybackTime = DssConfigPreferencesUtils.getInstance(baseContext).getPrePlaybackTime()
        hardDecoding = DssConfigPreferencesUtils.getInstance(baseContext).getHarddecoding()
        denoiseLevel = DssConfigPreferencesUtils.getInstance(baseContext).getDenoise()
    }

    private fun loadPasswordSettings() {
        // Reads the password, the protection flag and the AES flag from the password store.
        password = DssPasswordPreferencesProvider.getInstance(baseContext).getPassword()
        protectMode = DssPasswordPreferencesProvider.getInstance(baseContext).getIsOpen()
        aesEnabled = DssPasswordPreferencesProvider.getInstance(baseContext).isAes()
        // Besides updating the views, this writes the loaded flag back to the store.
        updateProtectSwitch(protectMode)
    }

    private fun setupViews() {
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_center).text = getString(com.mm.logic.R.string.common_setting)

        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image).apply {
            visibility = View.VISIBLE
            setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
            onClick { finish() }
        }

        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_ptz_value).text = ptzValue.toString()

        // Stored indices are used as array positions directly, so a stored value outside an
        // array's range would throw here.
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_capture_mode_value).text = captureModes[captureMode]
        // stored push time is one below its position in the list
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_push_time_value).text = pushViewTimes[pushTime + 1]
        // The pre-playback label is still filled in, although its row is hidden below.
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_preplayback_time_value).text = prePlaybackViewTimes[prePlaybackTime]
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_denoise_value).text = denoiseOptions[denoiseLevel]
        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.local_cfg_hard_decoding_checkbox).isSelected = hardDecoding
        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.setting_ptz).setOnClickListener(this)
        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.setting_capture_mode).setOnClickListener(this)
        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.setting_push_time).apply {
            // The push time row is shown only when the product type is "plus"; its click listener
            // is attached either way.
            visibility = if (UIUtility.getProductType(baseContext) != "plus") View.GONE else View.VISIBLE
            setOnClickListener(this@UniLocalSettingActivity)
        }
        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.setting_preplayback_time).setOnClickListener(this)
        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.setting_denoise).setOnClickListener(this)
        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.local_cfg_hard_decoding_checkbox).setOnClickListener(this)

        // The pre-playback row and its divider are always hidden, so its spinner branch cannot be
        // reached from the screen.
        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.setting_preplayback_time).visibility = View.GONE

        findViewById<View>(com.mm.android.direct.gdmssphone.R.id.setting_preplayback_time_line).visibility = View.GONE

        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.start_default_view).setOnClickListener(this)
        val appProvider = ProviderManager.getAppProvider()
        // The start default view row appears only when the app type is 101 and the account has
        // both a phone number and a nickname.
        if (appProvider.getAppType() == 101 && !TextUtils.isEmpty(ProviderManager.getAccountProvider().getUserPhone()) &&
                !TextUtils.isEmpty(ProviderManager.getAccountProvider().getUserNickname())) {
            findViewById<View>(com.mm.android.direct.gdmssphone.R.id.start_default_view_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.start_default_view).visibility = View.VISIBLE
            refreshStartDefaultView()
        } else {
            findViewById<View>(com.mm.android.direct.gdmssphone.R.id.start_default_view_line).visibility = View.GONE
            findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.start_default_view).visibility = View.GONE
        }
    }

    private fun refreshStartDefaultView() {
        val configUtils = DssConfigPreferencesUtils.getInstance(this)
        val defaultViewKey = configUtils.getStartDefaultViewSetting()
        // An empty or missing key leaves the label with whatever text the layout gives it.
        if (StringUtils.notNullNorEmpty(defaultViewKey)) {
            val displayName = resolveDefaultViewTitle(defaultViewKey)
            findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.start_default_view_value).text = displayName
        }
    }

    /**
     * Maps a stored key to its display title; a null, empty or unrecognised key falls back to the
     * home title.
     */
    private fun resolveDefaultViewTitle(key: String?): String {
        var defaultViewTitle = resources.getString(com.mm.logic.R.string.home_bar_home)
        if (StringUtils.notNullNorEmpty(key)) {
            when (key) {
                "default_view_preview" -> defaultViewTitle = resources.getString(com.mm.logic.R.string.home_menu_preview)
                "default_view_alarm" -> defaultViewTitle = resources.getString(com.mm.logic.R.string.home_menu_alarm)
                "default_view_door" -> defaultViewTitle = resources.getString(com.mm.logic.R.string.home_menu_door)
                "default_view_home" -> defaultViewTitle = resources.getString(com.mm.logic.R.string.home_bar_home)
                "default_view_door_access" -> defaultViewTitle = resources.getString(com.mm.logic.R.string.device_type_door_access)
            }
        }
        return defaultViewTitle
    }

    /**
     * Hard decoding and start default view are handled here; every other clicked id goes to
     * showSpinner.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            if(view.id == com.mm.android.direct.cspssplus.R.id.local_cfg_hard_decoding_checkbox){
                // The checkbox state is its selected flag; it is flipped and saved right away,
                // with no result round trip.
                val enabled = !view.isSelected
                view.isSelected = enabled
                DssConfigPreferencesUtils.getInstance(baseContext).setHarddecoding(enabled)
            }
            else if (view.id == com.mm.android.direct.cspssplus.R.id.start_default_view) {
                val intent = Intent()
                intent.setClass(this, StartDefaultViewSettingActivity::class.java)
                // The chosen name comes back through the SETTING_START_DEFAULT_VIEW branch of
                // onActivityResult.
                goToActivityForResult(intent, AppDefine.IntentCode.SETTING_START_DEFAULT_VIEW)
            }

            else{
                showSpinner(view.id)
            }
        }
    }

    /**
     * Builds the option list and current selection for one row, then opens the shared spinner. An
     * id with no branch still opens it, with an empty title and list and event 0, which
     * onActivityResult then ignores.
     */
    private fun showSpinner(itemId: Int) {
        var event = 0

        val optionValues = java.util.ArrayList<String>()
        val selectedIds = java.util.ArrayList<Int>()
        var title = ""

        when(itemId){
            com.mm.android.direct.cspssplus.R.id.setting_ptz -> {
                event = AppDefine.IntentCode.SETTING_PTZ_REQUEST_CODE
                title = getString(com.mm.logic.R.string.local_cfg_ptz_step)
                // Offers "1" to "8", so the stored 1-based step is shifted down by one: ptzValue 5
                // preselects index 4.
                for (i in 1..8) optionValues.add(i.toString())
                selectedIds.add(ptzValue - 1)
            }
            com.mm.android.direct.cspssplus.R.id.setting_capture_mode -> {
                event = AppDefine.IntentCode.SETTING_CAPTURE_REQUEST_CODE
                title = getString(com.mm.logic.R.string.local_cfg_snapshot_mode)
                selectedIds.add(captureMode)
                optionValues.addAll(captureModes)
            }
            com.mm.android.direct.cspssplus.R.id.setting_preplayback_time -> {
                event = AppDefine.IntentCode.SETTING_PLAYBACK_REQUEST_CODE
                title = getString(com.mm.logic.R.string.local_cfg_preplayback_time)
                selectedIds.add(prePlaybackTime)
                optionValues.addAll(prePlaybackViewTimes)
            }
            com.mm.android.direct.cspssplus.R.id.setting_denoise -> {
                event = AppDefine.IntentCode.SETTING_DENOISE_CODE
                title = getString(com.mm.logic.R.string.local_setting_denoise)
                selectedIds.add(denoiseLevel)
                optionValues.addAll(denoiseOptions)
            }
            com.mm.android.direct.cspssplus.R.id.setting_push_time -> {
                event = AppDefine.IntentCode.SETTING_PUSH_REQUEST_CODE
                title = getString(com.mm.logic.R.string.local_cfg_push_time)
                // Stored push time is shifted up by one to get its list position: pushTime 1
                // preselects index 2.
                selectedIds.add(pushTime + 1)
                optionValues.addAll(pushViewTimes)
            }
        }

        // Every row uses the same request code, so eventId is what tells the result handler which
        // setting was changed.
        startActivityForResult<CommonSpinnerActivityNew>(AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE,
                "title" to title,
                "item_titles" to optionValues,
                "item_selected_ids" to selectedIds,
                "eventId" to event)

        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left)
    }

    /**
     * Password and start default view results are handled first and return early; spinner and
     * dialog results need non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result of PasswordConfirmActivity, which opens either when no password exists yet or
        // after a confirm dialog.
        if (requestCode == AppDefine.IntentCode.UPDATE_PASSWORD_REQUEST_CODE) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                protectMode = 1
                updateProtectSwitch(protectMode)
                savePasswordProtect(protectMode)
                // Reloads so password and aesEnabled pick up the new password, making the next
                // switch tap open the dialog.
                loadPasswordSettings()
            } else {
                // On cancel the switch is redrawn from the unchanged protectMode, so protection
                // stays as it was.
                updateProtectSwitch(protectMode)
            }
            return
        } else if (requestCode == AppDefine.IntentCode.SETTING_START_DEFAULT_VIEW) {
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                val startDefaultViewName = data.getStringExtra("default_view_activity_result_default_view_name")
                // An empty name keeps the current label.
                if (StringUtils.notNullNorEmpty(startDefaultViewName)) {
                    findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.start_default_view_value).text = startDefaultViewName
                }
            }
            return
        }

        // A result with no data, such as a cancelled spinner, changes nothing; the spinner branch
        // does not check resultCode.
        if (data == null) return

        when (requestCode) {
            AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE -> {
                val eventType = data.getIntExtra("eventId", 0)
                // The spinner must return a non-empty list; its first entry is the chosen
                // position.
                val selectedIndex = data.getIntegerArrayListExtra("item_selected_ids")!![0]
                when (eventType) {
                    AppDefine.IntentCode.SETTING_PTZ_REQUEST_CODE -> {
                        // Undoes the 1-based shift: picking the first item, index 0, stores a PTZ
                        // step of 1.
                        ptzValue = selectedIndex + 1
                        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_ptz_value).text = ptzValue.toString()
                        DssConfigPreferencesUtils.getInstance(baseContext).setPTZConfig(ptzValue)
                    }
                    AppDefine.IntentCode.SETTING_CAPTURE_REQUEST_CODE -> {
                        captureMode = selectedIndex
                        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_capture_mode_value).text = captureModes[selectedIndex]
                        DssConfigPreferencesUtils.getInstance(baseContext).setCaptureMode(captureMode)
                    }
                    AppDefine.IntentCode.SETTING_PUSH_REQUEST_CODE -> {
                        // Undoes the push time shift: picking index 2 stores 1, and the label uses
                        // the list position itself.
                        pushTime = selectedIndex - 1
                        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_push_time_value).text = pushViewTimes[selectedIndex]
                        DssConfigPreferencesUtils.getInstance(baseContext).setPushTime(pushTime)
                    }
                    AppDefine.IntentCode.SETTING_PLAYBACK_REQUEST_CODE -> {
                        prePlaybackTime = selectedIndex
                        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_preplayback_time_value).text = prePlaybackViewTimes[selectedIndex]
                        DssConfigPreferencesUtils.getInstance(baseContext).setPrePlaybackTime(prePlaybackTime)
                    }
                    AppDefine.IntentCode.SETTING_DENOISE_CODE -> {
                        denoiseLevel = selectedIndex
                        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.setting_denoise_value).text = denoiseOptions[selectedIndex]
                        DssConfigPreferencesUtils.getInstance(baseContext).setDenoise(denoiseLevel)
                    }
                }
            }
            AppDefine.IntentCode.DIALOG_REQUEST_CODE -> {
                // Dialog outcomes are applied only on RESULT_OK and on Lollipop or later;
                // otherwise the switch keeps its current state.
                if (resultCode == RESULT_OK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    when (data.getIntExtra("method", 0)) {
                        methodEnable -> updateProtectSwitch(1)
                        methodDisable -> updateProtectSwitch(0)
                        // A confirmed password goes on to PasswordConfirmActivity, whose OK result
                        // turns protection on and reloads the password.
                        methodConfirm -> startPasswordConfirm()
                    }
                }
            }
        }
    }

    /**
     * Writes only the on/off flag; the password itself is not touched.
     */
    private fun savePasswordProtect(protectMode: Int) {
        DssPasswordPreferencesProvider.getInstance(baseContext).setIsOpen(protectMode)
    }

    private fun toggleProtection() {
        // With no stored password the confirm screen runs first, and its OK result turns
        // protection on.
        if (password == null) {
            startPasswordConfirm()
        } else {
            // Asks the dialog for the opposite of the current state: off leads to enable, on leads
            // to disable.
            val method = if (protectMode == 0) methodEnable else methodDisable
            showPwdDialog(method)
        }
    }

    /**
     * Single place that sets protectMode from a result: it updates the field, the switch, the
     * modify-password row, and saves the flag each time.
     */
    private fun updateProtectSwitch(protectMode: Int) {
        this.protectMode = protectMode
        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.protect_passwd_switch).isSelected = this.protectMode != 0
        if (this.protectMode == 0) {
            findViewById<RelativeLayout>(com.mm.android.direct.gdmssphone.R.id.modify_passwd_view).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(com.mm.android.direct.gdmssphone.R.id.modify_passwd_view).visibility = View.VISIBLE
        }
        savePasswordProtect(this.protectMode)
    }

    /**
     * Sends the stored password, AES flag and method code; the dialog's result returns under
     * DIALOG_REQUEST_CODE with the same "method" extra.
     */
    private fun showPwdDialog(type: Int) {
        val intent = Intent()
        intent.putExtra("password", password)
        // The "type" extra is always 1 from this screen.
        intent.putExtra("type", 1)
        intent.putExtra("method", type)
        intent.putExtra("isAes", aesEnabled)
        intent.setClass(this, PwdDialogActivity::class.java)
        startActivityForResult(intent, AppDefine.IntentCode.DIALOG_REQUEST_CODE)
    }

    /**
     * Its result is handled under UPDATE_PASSWORD_REQUEST_CODE, where OK turns protection on and
     * cancel restores the switch.
     */
    private fun startPasswordConfirm() {
        val intent = Intent()
        intent.setClass(this, PasswordConfirmActivity::class.java)
        startActivityForResult(intent, AppDefine.IntentCode.UPDATE_PASSWORD_REQUEST_CODE)
        overridePendingTransition(com.mm.logic.R.anim.activity_right, com.mm.logic.R.anim.activity_left)
    }

}

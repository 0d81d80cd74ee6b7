/*
 * Collects a username and password for relating the device described by a DeviceRelateEncryptInfo
 * from the launch bundle, and passes them to RelateDevicePresenter. Text listeners on both fields
 * keep two filled flags, and those flags set whether the next button is enabled. That button, or
 * the keyboard Go/Done action while the button is enabled, calls submitRelate. The presenter
 * answers through the View callbacks, which open RelateDeviceListActivity on success or show a
 * toast on failure. Every view lookup goes through getCachedView, which memoizes findViewById
 * results.
 */
package com.mm.android.phone.me.checkTool

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.ClearPasswordEditText
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.android.phone.me.checkTool.constract.RelateDeviceConstract
import com.mm.android.phone.me.checkTool.presenter.RelateDevicePresenter
import com.mm.android.phone.more.RelateDeviceListActivity

import java.util.HashMap

import org.jetbrains.anko.onClick

class RelateDeviceActivity<T : RelateDeviceConstract.Presenter> : BaseMvpActivity<T>(), RelateDeviceConstract.View {
    private var commonTitle: CommonTitle? = null
    /**
     * Stays null unless the bundle carries "DeviceRelateEncryptInfo", and while it is null
     * submitRelate sends nothing.
     */
    private var encryptInfo: DeviceRelateEncryptInfo? = null

    /**
     * Each flag is true only while its field holds at least one character; both start false until
     * their listeners first run.
     */
    private var usernameFilled = false
    private var passwordFilled = false

    // 代码生成_得到缓存的View
    private var viewCache: HashMap<Int, View>? = null

    override fun initLayout() {
        setContentView(com.mm.android.direct.cspssplus.R.layout.activity_relate_device)
    }

    /**
     * The password field starts masked with its eye toggle hidden; the eye only appears once the
     * field gains focus in bindEvent.
     */
    override fun initView() {
        commonTitle = findViewById(com.mm.logic.R.id.title) as CommonTitle?
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setNeedEye(false)
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setInputType(
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        initTitleBar()
    }

    override fun initPresenter() {
        mPresenter = RelateDevicePresenter<RelateDeviceConstract.View, com.mm.android.phone.me.checkTool.model.IRelateDeviceModel>(this, this) as T

    }

    override fun initData() {
        // The serial label is set only when the info has a non-empty SN; otherwise it keeps
        // whatever text the layout gives it.
        if (null != bundle && bundle.containsKey("DeviceRelateEncryptInfo")) {
            val tmp = bundle.getSerializable("DeviceRelateEncryptInfo")
            encryptInfo = tmp as DeviceRelateEncryptInfo
            if (StringUtils.notNullNorEmpty(encryptInfo!!.getSn())) {
                (getCachedView(com.mm.android.direct.gdmssphone.R.id.tv_sn) as TextView).text = encryptInfo!!.getSn()
            }
        }
    }

    private fun initTitleBar() {
        commonTitle!!.setVisibleBottom(0)
        commonTitle!!.initView(com.mm.logic.R.drawable.mobile_common_title_back, 0, 0)
        commonTitle!!.setTitleTextCenter(this.getString(com.mm.logic.R.string.text_account_relate))
        commonTitle!!.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(index: Int) {
                // Only index 0, the back icon set up in initView, is handled, and it closes the
                // screen.
                if (index == 0) {
                    this@RelateDeviceActivity.finish()
                }
            }
        })
    }

    override fun bindEvent() {
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setOnFocusChangeEXListener(object : ClearPasswordEditText.IFocusChangeListener {
            override fun onClearPasswordEditTextFocusChange(view: View, hasFocus: Boolean) {
                // On focus the eye toggle is shown in its shut state, and the cursor moves to the
                // trimmed text length, so "abc" puts it at 3. On blur the eye is removed and the
                // input type is set back to masked password, so leaving the field always hides the
                // text again.
                if (hasFocus) {
                    (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setNeedEye(true)
                    (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setPassWordShut(true)
                    (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setRightDrawableShut()
                    (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setSelection(
                            (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).text.toString().trim { it <= ' ' }.length)
                } else {
                    (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setNeedEye(false)
                    (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setInputType(
                            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                }
            }
        })
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setOnEditorActionListener { tv, actionId, event ->
            val rtvNext = (getCachedView(com.mm.android.direct.gdmssphone.R.id.rtv_next) as RoundTextView)
            // A disabled next button means a field is empty, so the keyboard action then falls
            // through to the default handling.
            if (rtvNext.isEnabled()) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    val imm = tv.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // If the input method is not active, nothing is submitted and the action is
                    // not consumed.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(tv.getApplicationWindowToken(), 0)
                        submitRelate()
                        // Returning true consumes the Go/Done action so the default editor
                        // handling does not also run.
                        return@setOnEditorActionListener true
                    }
                }
            }

            return@setOnEditorActionListener false
        }
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.rtv_next) as RoundTextView).onClick { submitRelate() }
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_username) as ClearPasswordEditText).setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun afterChanged(v: EditText, s: Editable) {
                // This is recomputed on every edit, so clearing the field, for example, sets it
                // back to false.
                usernameFilled = s.length > 0
                // Both flags are passed each time, so username "a" with an empty password still
                // leaves the button disabled.
                setNextButtonEnabled(usernameFilled, passwordFilled)
            }

            override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(v: EditText, text: CharSequence, start: Int, before: Int, count: Int) {}
        })
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).setTextChangeListener(object : ClearPasswordEditText.ITextChangeListener {
            override fun afterChanged(v: EditText, s: Editable) {
                passwordFilled = s.length > 0
                setNextButtonEnabled(usernameFilled, passwordFilled)
            }

            override fun beforeChanged(v: EditText, s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(v: EditText, text: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Field text is sent as typed, without trimming; a null encryptInfo makes this a silent no-op.
     */
    private fun submitRelate() {
        if (encryptInfo != null) {
            val username = (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_username) as ClearPasswordEditText).getText().toString()
            val password = (getCachedView(com.mm.android.direct.gdmssphone.R.id.cpet_edit_password) as ClearPasswordEditText).getText().toString()
            mPresenter!!.relateDevice(encryptInfo!!, username, password)
        }
    }

    private fun setNextButtonEnabled(usernameOk: Boolean, passwordOk: Boolean) {
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.rtv_next) as RoundTextView).setEnabled(usernameOk && passwordOk)
    }

    override fun onRelateSuccess() {
        this.goToActivity(RelateDeviceListActivity::class.java)
        // Finishing here means going back from the list does not return to this form.
        finish()
    }

    /**
     * Each failure callback only shows a toast and leaves both fields filled, so the user can edit
     * and retry.
     */
    override fun onRelateError() {
        showToast(com.mm.logic.R.string.mobile_common_bec_common_failed_tip)
    }

    override fun onSecretError() {
        showToast(com.mm.logic.R.string.user_pwd_login_incorrect_username_or_password)
    }

    override fun onDeviceNotFound() {
        showToast(com.mm.logic.R.string.text_repeat_relate_device)
    }

    override fun onRelateLimited() {
        showToast(com.mm.logic.R.string.text_5_minute_error)
    }

    // 代码生成_获得缓存的View
    fun getCachedView(id: Int): View? {
        // The map is created on first use.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        // A null lookup result is also stored, but it reads back as a miss, so that id is looked
        // up again on the next call.
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!!.put(id, cachedView)
        }
        return cachedView
    }
}

/*
 * Starts a password reset and device binding flow. Each of three buttons opens the QR capture
 * screen, tagged with a scan type, after a camera permission check. The type picks a request code,
 * and onActivityResult routes the scanned text by that code. Code 100 parses binding data and
 * opens RelateDeviceActivity, 101 asks the presenter for a reset token, and 124 sends a reset
 * request straight through the service provider. The presenter answers the token request through
 * onTokenReceived, onError, onCodeInvalid and onCodeLimited.
 */
package com.mm.android.phone.me.checkTool

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.mm.android.base.provider.DahuaServiceProvider
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.AppDefine
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.JsonUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundRelativeLayout
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.android.phone.me.checkTool.constract.PwdResetToolConstract
import com.mm.android.phone.me.checkTool.presenter.PwdResetToolPresenter
import com.mm.android.phone.more.RelateDeviceListActivity
import com.mm.buss.commonmodule.device.ResetPwdTask
import com.mm.logic.R
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

class PwdResetToolActivity<T : PwdResetToolConstract.Presenter> : BaseMvpActivity<T>(), PwdResetToolConstract.View {

    private var mTitleBar: CommonTitle? = null

    override fun initLayout() {
        setContentView(com.mm.android.direct.cspssplus.R.layout.pwd_reset_tool_activity)
    }

    override fun initPresenter() {
        // The presenter receives this activity for both constructor arguments and is cast to T;
        // its results come back only through the View callbacks further down.
        mPresenter = PwdResetToolPresenter<PwdResetToolConstract.View, com.mm.android.phone.me.checkTool.model.IPwdResetToolModel>(this, this) as T
    }

    override fun initView() {
        mTitleBar = findViewById(R.id.title) as CommonTitle
        initTitleBar()
    }

    override fun initData() {

    }

    private fun initTitleBar() {
        mTitleBar!!.setVisibleBottom(View.VISIBLE)
        mTitleBar!!.initView(R.drawable.mobile_common_title_back, R.drawable.common_nav_more_selector, 0)
        mTitleBar!!.setTitleTextCenter(getString(R.string.dev_device_card_title))
        mTitleBar!!.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            // Index 0 closes the screen and index 2 opens the related device list; any other index
            // does nothing.
            override fun onCommonTitleClick(index: Int) {
                when (index) {
                    0 -> finish()
                    2 -> goToActivity(RelateDeviceListActivity::class.java)
                }

            }
        })
    }

    override fun bindEvent() {
        findViewById<RoundTextView>(com.mm.android.direct.gdmssphone.R.id.rtv_goto_bind_platform).setOnClickListener {
            // Each button passes its own type string, and requestCodeFor turns it into the code
            // that onActivityResult later switches on, so these strings and that mapping must stay
            // in step.
            openCaptureOrRequestPermission("relateDevice")
        }
        findViewById<RoundTextView>(com.mm.android.direct.gdmssphone.R.id.rtv_reset_pwd).setOnClickListener {
            openCaptureOrRequestPermission("newResetPwd")
        }

        findViewById<RoundRelativeLayout>(com.mm.android.direct.gdmssphone.R.id.rrl_other_reset_method).setOnClickListener {
            openCaptureOrRequestPermission("resetPwd")
        }
    }

    private fun openCaptureOrRequestPermission(type: String) {

        // Without camera permission, the capture screen is not opened here; the dialog path opens
        // it later, only once the permission is granted.
        if (!HiPermission.checkPermission(this@PwdResetToolActivity, Manifest.permission.CAMERA)) {
            try {
                val appInfo = this@PwdResetToolActivity.packageManager.getApplicationInfo(this@PwdResetToolActivity.packageName, PackageManager.GET_META_DATA)
                // The app_name meta-data value fills the placeholder in the camera tip text. If
                // the package lookup throws, only the stack trace is printed, and neither the
                // dialog nor the capture screen appears.
                val titleStr = appInfo.metaData.getString("app_name")
                val tip = this@PwdResetToolActivity.getString(R.string.permission_camera_tips)
                val finalTip = java.lang.String.format(tip, titleStr)
                showPermissionDialog(finalTip, type)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        } else {
            val intent = Intent(this@PwdResetToolActivity, CaptureActivity::class.java)
            intent.putExtra("type", type)
            startActivityForResult(intent, requestCodeFor(type))
        }
    }

    private fun showPermissionDialog(tip: String, type: String) {
        CommonAlertDialog.Builder(this@PwdResetToolActivity).setMessage(tip)
                .setPositiveButton(R.string.smartconfig_next, object : CommonAlertDialog.OnClickListener {
                    override fun onClick(dialog: CommonAlertDialog?, which: Int) {

                        // Runs only after the positive button. A denial shows a toast and drops
                        // the scan, while onGuarantee repeats the same capture launch as the
                        // granted branch above.
                        HiPermission.create(this@PwdResetToolActivity).checkSinglePermission(Manifest.permission.CAMERA, object : PermissionCallback {
                            override fun onClose() {

                            }

                            override fun onFinish() {
                            }

                            override fun onDeny(s: String, i: Int) {
                                Toast.makeText(this@PwdResetToolActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                            }

                            override fun onGuarantee(s: String, i: Int) {
                                val intent = Intent(this@PwdResetToolActivity, CaptureActivity::class.java)
                                intent.putExtra("type", type)
                                startActivityForResult(intent, requestCodeFor(type))
                            }
                        })
                    }
                })
                .show()
    }

    // Maps a scan type to the request code used for the capture screen
    private fun requestCodeFor(btnId: String): Int {
        // For example, rrl_other_reset_method sends resetPwd, which matches neither case and falls
        // through to 124.
        return when (btnId) {
            "relateDevice" -> 100
            "newResetPwd" -> 101
            else -> 124
        }
    }

    /**
     * Only the request code and a non-null data intent are checked; every branch reads the scanned
     * text from the result extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && data != null) {
            val contents = data.getStringExtra("result")!!
            if (StringUtils.notNullNorEmpty(contents)) {
                try {
                    // The scanned text is parsed as JSON into DeviceRelateEncryptInfo; a parse
                    // exception, like an empty result, shows the QR error toast.
                    val info = JsonUtil.parseJSON(contents, DeviceRelateEncryptInfo::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("DeviceRelateEncryptInfo", info)
                    goToActivity(RelateDeviceActivity::class.java, bundle)
                } catch (e: Exception) {
                    showQrError()
                }

            } else {
                showQrError()
            }
        } else if (requestCode == 101 && data != null) {
            val contents = data.getStringExtra("result")!!
            // The scan result goes to the presenter unchecked, and the outcome arrives later
            // through onTokenReceived or one of the error callbacks.
            mPresenter.requestResetToken(contents)

        } else if (requestCode == 124 && data != null) {
            requestResetPassword(data)
        }
    }

    private fun requestResetPassword(data: Intent) {
        // The progress dialog cannot be cancelled, and it is hidden only inside onResult, once the
        // reset request answers.
        showProgressDialog(R.string.common_msg_wait, false)
        DahuaServiceProvider.resetPassword(object : ResetPwdTask.ResetPwdListener {
            override fun onResult(msgId: Int, errorMsg: String?) {
                hideProgressDialog()
                // A msgId of 1 counts as success; any other value is reported as a failure.
                if (msgId == 1) {
                    showToastInfo(R.string.more_reset_request_success, AppDefine.TOAST_COMPLETE_CODE)
                } else {
                    // A non-empty error message is appended in parentheses, so an error of abc
                    // yields the failure text followed by (abc); a null or empty message adds
                    // nothing.
                    val tempMsg = if (StringUtils.notNullNorEmpty(errorMsg)) "($errorMsg)" else ""
                    showToastInfo(getString(R.string.more_reset_request_failed) + tempMsg, Toast.LENGTH_SHORT)
                }
            }
        }, data.getStringExtra("result"), "DMSS")
    }

    /**
     * Called by the presenter after a successful token request; the code is passed to
     * ResetPwdCodeActivity under the key DeviceRelateCode.
     */
    override fun onTokenReceived(code: String) {
        val bundle = Bundle()
        bundle.putString("DeviceRelateCode", code)
        goToActivity(ResetPwdCodeActivity::class.java, bundle)
    }

    override fun onError() {
        showToast(R.string.mobile_common_bec_common_failed_tip)
    }

    private fun showQrError() {
        showToast(R.string.decode_qr_error)
    }

    /**
     * Shows the unbound platform message, then opens UnRelateDeviceActivity.
     */
    override fun onCodeInvalid() {
        showToast(R.string.text_unbind_platform)
        goToActivity(UnRelateDeviceActivity::class.java)
    }

    /**
     * A limited code gets the same QR error toast as an unreadable scan.
     */
    override fun onCodeLimited() {
        showQrError()
    }
}

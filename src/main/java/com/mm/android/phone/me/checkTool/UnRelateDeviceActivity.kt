/*
 * Shows the screen for a device that is not yet linked. Its one button opens a QR scanner once the
 * camera permission is held; otherwise it first shows a dialog, and the dialog's button asks for
 * the permission. Both paths start CaptureActivity with the same request code and "type" extra.
 * The scan result comes back through onActivityResult. There it is turned into a
 * DeviceRelateEncryptInfo by Base64Utils.decrypt and JSON parsing, handed to RelateDeviceActivity
 * in a Bundle, and this screen then closes. An empty result or any failure while decoding shows a
 * toast instead.
 */
package com.mm.android.phone.me.checkTool

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.AppDefine
import com.mm.android.mobilecommon.entity.DeviceRelateEncryptInfo
import com.mm.android.mobilecommon.utils.Base64Utils
import com.mm.android.mobilecommon.utils.JsonUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.logic.R
import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback
import org.jetbrains.anko.onClick
import java.io.Serializable

/**
 * 未关联设备页面
 */
class UnRelateDeviceActivity : BaseActivity() {

    /**
     * Set in initViews, so setupTitleBar must not run before it, or reading this property throws.
     */
    private lateinit var titleBar: CommonTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unrelate_device)
        // The order matters: initViews assigns titleBar before setupTitleBar uses it.
        initViews()
        setupTitleBar()
        bindRelateButton()
    }

    private fun initViews() {
        titleBar = findViewById(R.id.title)
    }

    private fun setupTitleBar() {
        titleBar.setVisibleBottom(0)
        titleBar.initView(R.drawable.mobile_common_title_back, 0, 0)
        titleBar.setTitleTextCenter(getString(R.string.dev_device_card_title))
        titleBar.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(id: Int) {
                // 0 is the left (back) button
                if (id == 0) {
                    finish()
                }
            }

        })
    }

    private fun bindRelateButton() {
        val relatePlatformBtn = findViewById<RoundTextView>(R.id.rtv_relate_platform)
        relatePlatformBtn.onClick {
            // The string becomes the "type" extra of the scanner intent on both the direct path
            // and the dialog path.
            requestCameraAndScan("relateDevice")
        }
    }

    private fun requestCameraAndScan(type: String) {
        // When the permission is already held, the scanner starts at once with the request code
        // that onActivityResult checks.
        if (HiPermission.checkPermission(this, "android.permission.CAMERA")) {
            val intent = Intent(this, CaptureActivity::class.java)
            intent.putExtra("type", type)
            startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE)
        } else {
            try {
                // The app_name entry from application meta-data fills the placeholder in the
                // camera tips text. If the lookup throws NameNotFoundException, no dialog appears
                // and no scan starts.
                val info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                val value = info.metaData.getString("app_name")
                var str = getString(R.string.permission_camera_tips)
                str = String.format(str, value)
                showPermissionDialog(str, type)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        }
    }

    private fun showPermissionDialog(content: String, type: String) {
        CommonAlertDialog.Builder(this)
                .setMessage(content)
                .setPositiveButton(R.string.smartconfig_next, object : CommonAlertDialog.OnClickListener {
                    override fun onClick(dialog: CommonAlertDialog?, which: Int) {
                        // The permission is only requested after the user taps the positive
                        // button. Only onDeny and onGuarantee act; onClose and onFinish do
                        // nothing.
                        HiPermission.create(this@UnRelateDeviceActivity).checkSinglePermission("android.permission.CAMERA", object : PermissionCallback {
                            override fun onClose() {
                            }

                            override fun onFinish() {
                            }

                            override fun onDeny(permission: String, position: Int) {
                                Toast.makeText(this@UnRelateDeviceActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                            }

                            // On grant, the scanner starts the same way as the direct path in
                            // requestCameraAndScan.
                            override fun onGuarantee(permission: String, position: Int) {
                                val intent = Intent(this@UnRelateDeviceActivity, CaptureActivity::class.java)
                                intent.putExtra("type", type)
                                startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE)
                            }

                        })
                    }

                })
                .show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for the scan request code that carry data are handled; resultCode is not
        // checked.
        if (requestCode == AppDefine.IntentCode.CAPTUER_REQUEST_CODE && data != null) {
            val result = data.getStringExtra("result")!!
            if (StringUtils.notNullNorEmpty(result)) {
                try {
                    // Any exception thrown by decryption or parsing is caught below and shows the
                    // decode error toast.
                    val encryptInfo = JsonUtil.parseJSON(Base64Utils.decrypt(result), DeviceRelateEncryptInfo::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("DeviceRelateEncryptInfo", encryptInfo as Serializable?)
                    goToActivity(RelateDeviceActivity::class.java, bundle)
                    // Closing after navigating keeps this screen out of the back stack behind
                    // RelateDeviceActivity.
                    finish()
                } catch (e: Exception) {
                    showDecodeError()
                }
            } else {
                showDecodeError()
            }
        }
    }

    private fun showDecodeError() {
        showToast(R.string.decode_qr_error)
    }
}

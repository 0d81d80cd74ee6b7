/*
 * Network settings menu for one device, with rows that open the wired, Wi-Fi and cellular setting
 * screens. Each row forwards the deviceSN string extra that this activity received. After the
 * listeners are bound, checkDeviceAbilities reads the "device" extra: it hides the cellular row
 * when the cloud device lacks the SIMCA ability, and it greys out and disables the wired and
 * cellular rows when the device reports offline. The Wi-Fi row is never disabled by this check.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView

class ArcNetWorkSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arc_network_setting)
        initTitle()
        bindClicks()
        checkDeviceAbilities()
    }

    private fun initTitle() {
        findViewById<CommonTitle>(R.id.arc_network_setting_title).initView(
            R.drawable.mobile_common_title_back,
            0,
            R.string.text_network_setting
        )

        findViewById<CommonTitle>(R.id.arc_network_setting_title)
            .setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
                override fun onCommonTitleClick(index: Int) {
                    if (index == 0) {
                        this@ArcNetWorkSettingActivity.finish()
                    }
                }
            })
    }

    private fun bindClicks() {
        findViewById<DHBasicTextView>(R.id.dbtv_arc_wired_network_setting).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Copies deviceSN from this activity's intent; if that extra is absent, a null
                    // value is forwarded.
                    val it = Intent()
                    it.putExtra("deviceSN",
                        this@ArcNetWorkSettingActivity.intent
                            .getStringExtra("deviceSN")
                    )
                    it.setClass(
                        this@ArcNetWorkSettingActivity,
                        ArcWiredNetWorkSettingActivity::class.java
                    )
                    this@ArcNetWorkSettingActivity.goToActivity(it)
                }
        })
        // The Wi-Fi row opens a shared device Wi-Fi list screen, not an ARC-specific one.
        findViewById<DHBasicTextView>(R.id.dbtv_arc_network_setting_wifi).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val it = Intent()
                    it.putExtra("deviceSN",
                        this@ArcNetWorkSettingActivity.intent
                            .getStringExtra("deviceSN")
                    )
                    it.setClass(
                        this@ArcNetWorkSettingActivity,
                        DeviceWifiConfigListActivity::class.java
                    )
                    this@ArcNetWorkSettingActivity.goToActivity(it)
                }
        })
        findViewById<DHBasicTextView>(R.id.dbtv_arc_network_setting_cellular).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val it = Intent()
                    it.putExtra("deviceSN",
                        this@ArcNetWorkSettingActivity.intent
                            .getStringExtra("deviceSN")
                    )
                    it.setClass(
                        this@ArcNetWorkSettingActivity,
                        ArcNetworkSettingCellularActivity::class.java
                    )
                    this@ArcNetWorkSettingActivity.goToActivity(it)
                }
        })
    }

    private fun checkDeviceAbilities() {
        // Requires the "device" extra to be a Device; ability and online checks both read its
        // cloudDevice.
        val device = intent.getSerializableExtra("device") as Device

        // Without the SIMCA ability, the cellular row is hidden; if the device is also offline,
        // the row is disabled below while hidden.
        if (!device.cloudDevice.hasAbility("SIMCA")) {
            findViewById<DHBasicTextView>(R.id.dbtv_arc_network_setting_cellular).visibility =
                View.GONE
        }

        val cloudDevice = device.cloudDevice
        // Case-insensitive match, so "FALSE" also counts as offline, while null or any other value
        // leaves the rows enabled.
        if ("false".equals(cloudDevice.isOnline, true)) {
            findViewById<DHBasicTextView>(R.id.dbtv_arc_wired_network_setting).also {
                // A disabled view does not deliver clicks, so the row's listener does not run.
                // Half alpha shows that state to the user.
                it.isEnabled = false
                it.alpha = 0.5f
            }
            findViewById<DHBasicTextView>(R.id.dbtv_arc_network_setting_cellular).also {
                it.isEnabled = false
                it.alpha = 0.5f
            }
        }
    }
}

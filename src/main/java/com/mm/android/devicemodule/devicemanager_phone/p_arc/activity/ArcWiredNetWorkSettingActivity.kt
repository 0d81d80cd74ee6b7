/*
 * Shows and edits a device's wired network settings: a DHCP switch plus IP address, subnet mask,
 * gateway and two DNS servers. The activity hands the launching intent to the presenter and asks
 * it to load the settings. The presenter answers through showWiredInfo, which fills the fields, or
 * showWiredEmpty, which closes the screen. The DHCP switch's selected state, set through
 * setDhcpState, decides whether the five address fields can be edited. On save, the fields are
 * packed into an ArcWiredNetWorkBean and passed to the presenter's saveWiredSettings.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View
import android.widget.Toast
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcWiredNetWorkSettingConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcWiredNetWorkSettingPresenter
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringHelper
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import kotlinx.android.synthetic.main.activity_arc_wired_network_setting.*

class ArcWiredNetWorkSettingActivity<T : ArcWiredNetWorkSettingConstract.Presenter> : BaseMvpActivity<T>(), ArcWiredNetWorkSettingConstract.View {

    override fun initLayout() {
        setContentView(R.layout.activity_arc_wired_network_setting)
    }

    override fun initView() {
        arc_wired_network_setting_title.initView(R.drawable.mobile_common_title_back,
                R.string.common_save, R.string.smartconfig_step1)
        arc_wired_network_setting_title.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(which: Int) {
                // 0: back, 2: save
                when (which) {
                    0 -> {
                        finish()
                    }
                    2 -> {
                        // With DHCP on, no field is checked. The bean still carries whatever text
                        // the disabled fields hold, which is usually the values loaded earlier.
                        if (dhcp_item.rightIvView.isSelected) {
                            var wiredBean = ArcWiredNetWorkBean()
                            wiredBean.dhcpEnable = dhcp_item.rightIvView.isSelected
                            wiredBean.ipAddress = ip_edit.text.trim().toString()
                            wiredBean.subnetMask = subnet_edit.text.trim().toString()
                            wiredBean.defaultGateway = gateway_edit.text.trim().toString()
                            // DNS order matters: index 0 comes from dns1 and index 1 from dns2,
                            // the same indexes showWiredInfo reads back with getOrNull.
                            var dnsServers = ArrayList<String>()
                            dnsServers.add(dns1_edit.text.trim().toString())
                            dnsServers.add(dns2_edit.text.trim().toString())
                            wiredBean.dnsServers = dnsServers

                            mPresenter.saveWiredSettings(wiredBean)
                        } else {
                            // With DHCP off, all five fields, including both DNS entries, must
                            // pass StringHelper.isIP. If any one fails, only a toast is shown and
                            // nothing is sent to the presenter.
                            if (!StringHelper.isIP(ip_edit.text.trim().toString()) ||
                                    !StringHelper.isIP(subnet_edit.text.trim().toString()) ||
                                    !StringHelper.isIP(gateway_edit.text.trim().toString()) ||
                                    !StringHelper.isIP(dns1_edit.text.trim().toString()) ||
                                    !StringHelper.isIP(dns2_edit.text.trim().toString())) {
                                showToastInfo(R.string.ip_not_right2, Toast.LENGTH_SHORT)
                            } else {
                                var wiredBean = ArcWiredNetWorkBean()
                                wiredBean.dhcpEnable = dhcp_item.rightIvView.isSelected
                                wiredBean.ipAddress = ip_edit.text.trim().toString()
                                wiredBean.subnetMask = subnet_edit.text.trim().toString()
                                wiredBean.defaultGateway = gateway_edit.text.trim().toString()
                                var dnsServers = ArrayList<String>()
                                dnsServers.add(dns1_edit.text.trim().toString())
                                dnsServers.add(dns2_edit.text.trim().toString())
                                wiredBean.dnsServers = dnsServers

                                mPresenter.saveWiredSettings(wiredBean)
                            }
                        }
                    }
                }
            }

        })
        arc_wired_network_setting_title.setTextColorRight(R.color.color_common_default_main_bg)
        dhcp_item.setRightIconClickListener(object : DHBasicTextView.OnRightIconClickListener {
            override fun onRightIconClick(v: View?) {
                // Flips the switch and updates the fields at once. Nothing is saved until the
                // title's save action is pressed.
                setDhcpState(!dhcp_item.rightIvView.isSelected)
            }
        })
    }

    override fun initPresenter() {
        // This is an unchecked cast to the activity's type parameter T.
        mPresenter = ArcWiredNetWorkSettingPresenter(this, this) as T
    }

    override fun initData() {
        // The intent is given to the presenter before the load is requested, so anything the load
        // reads from it is already in place.
        mPresenter.dispatchIntentData(intent)
        mPresenter.loadWiredSettings()
    }

    override fun showWiredInfo(wiredBean: ArcWiredNetWorkBean?) {
        // A null bean leaves every field as it was.
        wiredBean?.let {
            dhcp_item.rightIvView.isSelected = it.dhcpEnable
            ip_edit.setText(it.ipAddress)
            subnet_edit.setText(it.subnetMask)
            gateway_edit.setText(it.defaultGateway)
            // Missing DNS entries show as blank. For example, a list holding one server fills dns1
            // and leaves dns2 empty.
            dns1_edit.setText(it.dnsServers.getOrNull(0) ?: "")
            dns2_edit.setText(it.dnsServers.getOrNull(1) ?: "")
            // This runs after the texts are set, so with DHCP enabled the freshly filled fields
            // end up disabled and dimmed.
            setDhcpState(it.dhcpEnable)
        }
    }

    override fun showWiredEmpty() {
        // When the presenter reports there are no settings, the screen closes instead of showing
        // empty fields.
        finish()
    }

    // true means DHCP is on: each edit field is disabled and its row is drawn at 0.5 alpha. false
    // re-enables the fields and restores full opacity. The switch's selected state is set here
    // too, so the switch and the fields stay in step.
    private fun setDhcpState(state: Boolean) {
        dhcp_item.rightIvView.isSelected = state
        if (state) {
            ip_edit.isEnabled = false
            ip_item.setAlpha(0.5f)
            subnet_edit.isEnabled = false
            subnet_item.setAlpha(0.5f)
            gateway_edit.isEnabled = false
            gateway_item.setAlpha(0.5f)
            dns1_edit.isEnabled = false
            dns1_item.setAlpha(0.5f)
            dns2_edit.isEnabled = false
            dns2_item.setAlpha(0.5f)
        } else {
            ip_edit.isEnabled = true
            ip_item.setAlpha(1f)
            subnet_edit.isEnabled = true
            subnet_item.setAlpha(1f)
            gateway_edit.isEnabled = true
            gateway_item.setAlpha(1f)
            dns1_edit.isEnabled = true
            dns1_item.setAlpha(1f)
            dns2_edit.isEnabled = true
            dns2_item.setAlpha(1f)
        }
    }
}

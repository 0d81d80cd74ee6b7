/*
 * Edits the password for a Wi-Fi network. The presenter uses this activity as both context and
 * view, and it receives the launching intent. It reports the network name back through
 * showWifiError. The back image and the confirm text in the title both route through onClick: back
 * closes the screen, and confirm passes the password field's text to saveWifiPassword.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingWifiEditConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcNetworkSettingWifiEditPresenter
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.ClearPasswordEditText

/**
 * wifi信息编辑界面
 */
class ArcNetworkSettingWifiEditActivity<T: ArcNetworkSettingWifiEditConstract.Presenter> : BaseMvpActivity<T>(), View.OnClickListener, ArcNetworkSettingWifiEditConstract.View {


    override fun initLayout() {
        setContentView(R.layout.activity_arc_network_setting_wifi_edit)
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_center).setText(R.string.device_wifi_network)
        findViewById<ImageView>(R.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back)
        findViewById<ImageView>(R.id.title_left_image).setOnClickListener(this)

        findViewById<TextView>(R.id.title_right_text).setText(R.string.common_confirm)
        findViewById<TextView>(R.id.title_right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.title_right_text).setOnClickListener(this)
    }

    override fun initPresenter() {
        mPresenter = ArcNetworkSettingWifiEditPresenter(this, this) as T
    }

    override fun initData() {
        mPresenter.dispatchIntentData(intent)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.title_left_image -> {
                finish()
            }
            R.id.title_right_text -> {
                // trim() drops leading and trailing whitespace, so "  abc " is saved as "abc". The
                // !! throws if the field's text is null.
                mPresenter.saveWifiPassword(findViewById<ClearPasswordEditText>(R.id.wifi_pwd).text!!.trim().toString())
            }
        }
    }

    /**
     * 显示wifi名称
     */
    override fun showWifiError(ssid: String?) {
        // Despite the method name, this only puts the given SSID into the arc_ssid text view.
        findViewById<TextView>(R.id.arc_ssid).setText(ssid)
    }
}

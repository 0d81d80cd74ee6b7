/*
 * Shows the Wi-Fi network settings screen. The base activity's hooks set the layout and wire the
 * title's back image to close the screen. They make this activity the refresh button's listener
 * and build a presenter that uses this activity as both context and view. Finally they give the
 * presenter the launching intent and ask it to load the Wi-Fi settings.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingWifiConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcNetworkSettingWifiPresenter
import com.mm.android.mobilecommon.mvp.BaseMvpActivity

class ArcNetworkSettingWifiActivity<T: ArcNetworkSettingWifiConstract.Presenter> : BaseMvpActivity<T>(), View.OnClickListener, ArcNetworkSettingWifiConstract.View {


    override fun initLayout() {
        setContentView(R.layout.activity_arc_network_setting_wifi)
    }

    override fun initView() {
        findViewById<TextView>(R.id.title_center).setText(R.string.device_wifi_network)
        findViewById<ImageView>(R.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back)
        findViewById<ImageView>(R.id.title_left_image).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ImageView>(R.id.refresh_wifi).setOnClickListener(this)
    }

    override fun initPresenter() {
        // initData below uses mPresenter straight away, so this assignment must already have run.
        mPresenter = ArcNetworkSettingWifiPresenter(this, this) as T
    }

    override fun initData() {
        // The intent is dispatched first, so whatever the presenter takes from it is in place
        // before loadWifiSettings runs.
        mPresenter.dispatchIntentData(intent)
        mPresenter.loadWifiSettings()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.refresh_wifi -> {

            }
        }
    }


}

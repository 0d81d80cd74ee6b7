/*
 * Shows a device's status rows. initData reads a DeviceEntity from the launch bundle, shows a wait
 * dialog and asks the presenter for status using the entity's serial number, user name and
 * password. Pull-to-refresh repeats the same request. The presenter answers through
 * showDeviceStatus, which ends the refresh and passes each field of ArcDeviceInfo to a helper that
 * maps the raw value to an icon or text. showStatusEmpty instead ends the refresh with a failure
 * toast, and hideStatus shows an offline notice; the refresh handler and the battery row both
 * depend on deviceEntity set in initData.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.view.View
import android.widget.ImageView

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcStatusConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcStatusPresenter
import com.mm.android.mobilecommon.entity.alarmbox.SimInfoBean
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 极地状态页
 */
class ArcStatusActivity<T : ArcStatusConstract.Presenter> : BaseMvpActivity<T>(), ArcStatusConstract.View, OnRefreshListener {

    /**
     * Set only by initData. It stays null when the bundle lacks AppConstant.DEVICE, and then
     * showBatteryPercent always shows the offline icon.
     */
    private var deviceEntity: DeviceEntity? = null
    /**
     * Kept so that finishRefresh can close the pull-down header after each presenter response.
     */
    private var refreshLayout: SmartRefreshLayout? = null
    override fun initView() {
        initTitle()
        refreshLayout = findViewById(R.id.srl)
        // Only pull-down refresh is enabled; load-more is turned off in both its manual and
        // automatic forms, and this activity receives the refresh events.
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(this)

        val header = findViewById<SmartRefreshHeader>(R.id.srh_head)
        // Gives the refresh header the same colour as the common page background.
        header.setBackgroundColor(resources!!.getColor(R.color.color_common_all_page_bg))
    }

    override fun initData() {
        // Without the device extra there is nothing to query, so no dialog is shown and no request
        // is sent.
        if (bundle == null || !bundle.containsKey(AppConstant.DEVICE)) {
            return
        }

        deviceEntity = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity
        LogUtil.i("device entity sn: ${deviceEntity!!.sn} " +
                     "device username: ${deviceEntity!!.userName}")
        // Only the first load shows this dialog; pull-to-refresh calls requestDeviceInfo directly
        // without it.
        showProgressDialog(R.string.common_msg_wait, false)
        requestDeviceInfo(deviceEntity!!)
    }

    /**
     * 请求设备通讯数据
     */
    private fun requestDeviceInfo(deviceEntity: DeviceEntity) {
        // The request is rebuilt from the stored entity on every call, so a refresh sends the same
        // sn, user name and password as the first load.
        mPresenter.loadDeviceStatus(ArcDeviceReq(deviceEntity.sn, deviceEntity.userName, deviceEntity.passWord))
    }

    override fun initLayout() {
        setContentView(R.layout.activity_arc_status)
    }

    override fun initPresenter() {
        mPresenter = ArcStatusPresenter<ArcStatusConstract.View, com.mm.android.devicemodule.devicemanager_base.mvp.model.IArcStatusModel>(this, this) as T
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Called by the refresh layout when the user pulls down. It relies on deviceEntity having
        // been set by initData.
        requestDeviceInfo(deviceEntity!!)
    }

    private fun initTitle() {
        findViewById<CommonTitle>(R.id.arc_status_title).initView(R.drawable.mobile_common_title_back, 0, R.string.gate_state)
        findViewById<CommonTitle>(R.id.arc_status_title).setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(id: Int) {
                // Only click id 0 closes the screen; any other title id is ignored.
                if (id == 0) {
                    finish()
                }
            }
        })
    }

    override fun showDeviceStatus(arcDeviceInfo: ArcDeviceInfo) {
        // The refresh is finished first. Each later call updates its own row independently, though
        // powerType feeds both the battery row and the power row.
        finishRefresh()
        showGsmIntensity(arcDeviceInfo.cellulIntensity)
        showWifiIntensity(arcDeviceInfo.wifiIntensity)
        showBatteryPercent(arcDeviceInfo.batteryPercent, arcDeviceInfo.powerType)
        showTamperStatus(arcDeviceInfo.tamper)
        showPowerStatus(arcDeviceInfo.powerType)
        showGsmStatus(arcDeviceInfo.cellularState)
        showWifiStatus(arcDeviceInfo.wifiState)
        showEthStatus(arcDeviceInfo.ethState)
        showSimStatus(arcDeviceInfo.simInfo)
        showVersion(arcDeviceInfo.version)
    }

    private fun finishRefresh() {
        if (refreshLayout != null) {
            // The 800 passed here delays the header's closing by that many milliseconds rather
            // than closing it at once.
            refreshLayout!!.finishRefresh(800)
        }
    }

    override fun showStatusEmpty() {
        // Ending the refresh here as well keeps the header from staying open when the presenter
        // has no data.
        finishRefresh()
        showToast(R.string.text_get_failed)
    }

    override fun hideStatus() {
        // Only shows the offline notice; every status row keeps whatever it last displayed.
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

    private fun showVersion(version: String?) {
        // A null or empty version leaves the previous text in place.
        if (StringUtils.notNullNorEmpty(version)) {
            findViewById<DHBasicTextView>(R.id.dbtv_arc_version).setRightTvViewText(version)
        }
    }

    private fun showSimStatus(simInfo: List<SimInfoBean>?) {
        // Only the first two entries are examined, and a status counts as online only if it equals
        // "Online" exactly, with case mattering.
        if (simInfo != null && simInfo.size > 1) {
            val issSimOnline1 = ("Online" == simInfo[0].status)
            val issSimOnline2 = ("Online" == simInfo[1].status)
            // Both online shows the SIM1 and SIM2 icons. Only one online shows that slot's icon
            // and hides the other. Neither online shows the no-SIM icon in the first slot and
            // hides the second.
            if (issSimOnline1 && issSimOnline2) {
                findViewById<ImageView>(R.id.iv_sim_right1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sim_right1).setImageResource(R.drawable.alarmbox_body_sim1_n)
                findViewById<ImageView>(R.id.iv_sim_right2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sim_right2).setImageResource(R.drawable.alarmbox_body_sim2_n)
            } else if (issSimOnline1 && !issSimOnline2) {
                findViewById<ImageView>(R.id.iv_sim_right1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sim_right1).setImageResource(R.drawable.alarmbox_body_sim1_n)
                findViewById<ImageView>(R.id.iv_sim_right2).visibility = View.GONE
            } else if (!issSimOnline1 && issSimOnline2) {
                findViewById<ImageView>(R.id.iv_sim_right1).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_sim_right2).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sim_right2).setImageResource(R.drawable.alarmbox_body_sim2_n)
            } else {
                findViewById<ImageView>(R.id.iv_sim_right1).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_sim_right1).setImageResource(R.drawable.alarmbox_body_nosim_n)
                findViewById<ImageView>(R.id.iv_sim_right2).visibility = View.GONE
            }
        } else {
            // A null list, or one with fewer than two entries, is shown as no SIM, even if its
            // only entry is online.
            findViewById<ImageView>(R.id.iv_sim_right1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_sim_right1).setImageResource(R.drawable.alarmbox_body_nosim_n)
            findViewById<ImageView>(R.id.iv_sim_right2).visibility = View.GONE
        }
    }

    private fun showWifiStatus(wifiState: String?) {
        // The comparison ignores case, so "connect" and "CONNECT" both count as connected. Null or
        // any other value shows the disconnected icon.
        if ("Connect".equals(wifiState, true)) {
            findViewById<DHBasicTextView>(R.id.dbtv_wifi_link_status).setRightIvViewIcon(R.drawable.alarmbox_body_connect_n)
        } else {
            findViewById<DHBasicTextView>(R.id.dbtv_wifi_link_status).setRightIvViewIcon(R.drawable.alarmbox_body_disconnect_n)
        }
    }

    private fun showEthStatus(ethState: String?) {
        // Follows the same case-insensitive rule as the Wi-Fi row.
        if ("Connect".equals(ethState, true)) {
            findViewById<DHBasicTextView>(R.id.dbtv_eth_link_status).setRightIvViewIcon(R.drawable.alarmbox_body_connect_n)
        } else {
            findViewById<DHBasicTextView>(R.id.dbtv_eth_link_status).setRightIvViewIcon(R.drawable.alarmbox_body_disconnect_n)
        }
    }


    private fun showGsmStatus(cellularState: String?) {
        // Follows the same case-insensitive rule as the Wi-Fi row.
        if ("Connect".equals(cellularState, true)) {
            findViewById<DHBasicTextView>(R.id.dbtv_gsm_link_status).setRightIvViewIcon(R.drawable.alarmbox_body_connect_n)
        } else {
            findViewById<DHBasicTextView>(R.id.dbtv_gsm_link_status).setRightIvViewIcon(R.drawable.alarmbox_body_disconnect_n)
        }
    }

    private fun showTamperStatus(tamper: Int) {
        // Any tamper value other than 0 or 1 leaves the icon as it was.
        when (tamper) {
            0 -> {
                // 正常
                findViewById<DHBasicTextView>(R.id.dbtv_arc_tamper_status).setRightIvViewIcon(R.drawable.alarmbox_body_normal_n)
            }
            1 -> {
                // 异常
                findViewById<DHBasicTextView>(R.id.dbtv_arc_tamper_status).setRightIvViewIcon(R.drawable.alarmbox_body_abnormal_n)
            }
        }
    }

    private fun showPowerStatus(powerType: Int) {
        // right2 holds the plug icon and right1 the battery icon. A powerType outside 0–2 leaves
        // both unchanged.
        when (powerType) {
            0 -> {
                // 仅插座供电
                findViewById<ImageView>(R.id.iv_arc_main_power_status_right2).setImageResource(R.drawable.alarmbox_body_plug_supply_n)
                findViewById<ImageView>(R.id.iv_arc_main_power_status_right1).setImageResource(R.drawable.alarmbox_body_battery_nosupply_n)
            }
            1 -> {
                //仅电池供电
                findViewById<ImageView>(R.id.iv_arc_main_power_status_right2).setImageResource(R.drawable.alarmbox_body_plug_nosupply_n)
                findViewById<ImageView>(R.id.iv_arc_main_power_status_right1).setImageResource(R.drawable.alarmbox_body_battery_supply_n)
            }
            2 -> {
                //插座 + 电池供电
                findViewById<ImageView>(R.id.iv_arc_main_power_status_right2).setImageResource(R.drawable.alarmbox_body_plug_supply_n)
                findViewById<ImageView>(R.id.iv_arc_main_power_status_right1).setImageResource(R.drawable.alarmbox_body_battery_supply_n)
            }
        }
    }

    private fun showBatteryPercent(batteryPercent: Int, powerType: Int) {
        // A level icon is drawn only when a device entity exists and powerType is not 0. Each band
        // includes its upper bound: 85 shows level 5, 60 shows level 3 and 20 shows level 1.
        // Values above 100 or below 0 also fall through to level 1.
        if ((deviceEntity != null) && (powerType != 0)) {
            if (batteryPercent > 80 && batteryPercent <= 100) {
                // 满电
                findViewById<DHBasicTextView>(R.id.dbtv_arc_battery_percent).setRightIvViewIcon(R.drawable.alarmbox_body_electricity_5_n)
            } else if (batteryPercent > 60 && batteryPercent <= 80) {
                // 充足
                findViewById<DHBasicTextView>(R.id.dbtv_arc_battery_percent).setRightIvViewIcon(R.drawable.alarmbox_body_electricity_4_n)
            } else if (batteryPercent > 40 && batteryPercent <= 60) {
                // 一般
                findViewById<DHBasicTextView>(R.id.dbtv_arc_battery_percent).setRightIvViewIcon(R.drawable.alarmbox_body_electricity_3_n)
            } else if (batteryPercent > 20 && batteryPercent <= 40) {
                // 较少
                findViewById<DHBasicTextView>(R.id.dbtv_arc_battery_percent).setRightIvViewIcon(R.drawable.alarmbox_body_electricity_2_n)
            } else {
                // 仅剩一点
                findViewById<DHBasicTextView>(R.id.dbtv_arc_battery_percent).setRightIvViewIcon(R.drawable.alarmbox_body_electricity_1_n)
            }
        } else {
            // 离线
            findViewById<DHBasicTextView>(R.id.dbtv_arc_battery_percent).setRightIvViewIcon(R.drawable.alarmbox_body_electricity_offline)
        }
    }

    private fun showWifiIntensity(wifiIntensity: Int) {
        // Values 1 and 2 share the weakest icon, and 3 shows wifi_2. Zero, negatives and anything
        // above 5 show the failure icon.
        when (wifiIntensity) {
            1, 2 -> {
                // 弱
                findViewById<DHBasicTextView>(R.id.dbtv_arc_wifi_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_wifi_1_n)
            }
            3 -> {
                // 较弱
                findViewById<DHBasicTextView>(R.id.dbtv_arc_wifi_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_wifi_2_n)
            }
            4 -> {
                // 较强
                findViewById<DHBasicTextView>(R.id.dbtv_arc_wifi_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_wifi_3_n)
            }
            5 -> {
                // 强
                findViewById<DHBasicTextView>(R.id.dbtv_arc_wifi_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_wifi_4_n)
            }
            else -> {
                // 无
                findViewById<DHBasicTextView>(R.id.dbtv_arc_wifi_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_wifi_fail_n)
            }
        }
    }

    private fun showGsmIntensity(cellulIntensity: Int) {
        // Uses the same banding as the Wi-Fi row: 1 or 2 shows signal_1 and 5 shows signal_4.
        // Anything outside 1–5 shows the failure icon.
        when (cellulIntensity) {
            1, 2 -> {
                // 弱
                findViewById<DHBasicTextView>(R.id.dbtv_arc_gsm_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_signal_1_n)
            }
            3 -> {
                // 较弱
                findViewById<DHBasicTextView>(R.id.dbtv_arc_gsm_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_signal_2_n)
            }
            4 -> {
                // 较强
                findViewById<DHBasicTextView>(R.id.dbtv_arc_gsm_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_signal_3_n)
            }
            5 -> {
                // 强
                findViewById<DHBasicTextView>(R.id.dbtv_arc_gsm_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_signal_4_n)
            }
            else -> {
                // 无
                findViewById<DHBasicTextView>(R.id.dbtv_arc_gsm_intensity).setRightIvViewIcon(R.drawable.alarmbox_body_signal_fail_n)
            }
        }
    }
}

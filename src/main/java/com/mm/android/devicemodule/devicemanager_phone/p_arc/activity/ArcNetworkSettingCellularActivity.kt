/*
 * An MVP screen that shows and edits a device's cellular settings for two SIM slots and hands
 * every change to a presenter. At start the presenter gets the intent data and is asked to load
 * the SIM settings and the cellular state. It answers through the view callbacks below, which fill
 * the form, show or hide rows by capability and report success or failure. The bean it delivers is
 * cached in networkBean, and both the reset buttons and the save handler read the usage counters
 * from that cache. Saving rebuilds SIM beans from the text fields and passes them to saveSimInfo.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.text.TextUtils
import android.view.View
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcNetworkSettingCellularConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcNetworkSettingCelluarPresenter
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.ByteUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView
import kotlinx.android.synthetic.main.activity_arc_network_setting_cellular.*
import org.jetbrains.anko.onClick

class ArcNetworkSettingCellularActivity<T : ArcNetworkSettingCellularConstract.Presenter> : BaseMvpActivity<T>(), ArcNetworkSettingCellularConstract.View {

    /**
     * 蜂窝对象
     */
    private var networkBean: ArcSIMNetWorkBean? = null

    override fun initLayout() {
        setContentView(R.layout.activity_arc_network_setting_cellular)
    }

    override fun initView() {
        arc_wired_network_setting_cellular_title.initView(R.drawable.mobile_common_title_back, R.string.common_save, R.string.text_wired_network_setting_cellular)
        arc_wired_network_setting_cellular_title.setVisibleBottom(0)
        arc_wired_network_setting_cellular_title.setTextColorRight(R.color.color_common_default_main_bg)
        arc_wired_network_setting_cellular_title.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(id: Int) {
                when (id) {
                    // Title id 2 builds the beans and saves them, and id 0 closes the screen; any
                    // other id is ignored.
                    2 -> {
                        var cellularBean = ArcSIMNetWorkBean.ArcSIMBean()
                        // The enable flag comes from the selected state of the switch icon, which
                        // the listener in bindEvent flips locally.
                        cellularBean.isEnable = dbtv_cellular_switch.rightIvView.isSelected
                        var sim1: ArcSIMNetWorkBean.ArcSIMBean? = ArcSIMNetWorkBean.ArcSIMBean()
                        // A slot is sent as null only when all five fields are empty. If even one
                        // field has text, a bean is sent and the other fields carry their empty
                        // text.
                        if (TextUtils.isEmpty(dbriv_apn1.rightEtText)
                                && TextUtils.isEmpty(dbriv_auth_mode1.rightEtText)
                                && TextUtils.isEmpty(dbriv_username1.rightEtText)
                                && TextUtils.isEmpty(dbriv_password1.rightEtText)
                                && TextUtils.isEmpty(dbriv_dail_number1.rightEtText)) {
                            sim1 = null
                        } else {
                            sim1?.apn = dbriv_apn1.rightEtText
                            sim1?.authMode = dbriv_auth_mode1.rightEtText
                            sim1?.userName = dbriv_username1.rightEtText
                            sim1?.password = dbriv_password1.rightEtText
                            sim1?.dailNumber = dbriv_dail_number1.rightEtText
                            // The usage field is read-only, so the counter is copied from the
                            // cached bean. After a reset tap that value is "0".
                            sim1?.w3gflux = networkBean?.sim1Bean?.w3gflux
                        }
                        // Unlike sim1, which is allocated first and then dropped if blank, sim2 is
                        // only created in the non-blank branch.
                        var sim2: ArcSIMNetWorkBean.ArcSIMBean? = null
                        if (TextUtils.isEmpty(dbriv_apn2.rightEtText)
                                && TextUtils.isEmpty(dbriv_auth_mode2.rightEtText)
                                && TextUtils.isEmpty(dbriv_username2.rightEtText)
                                && TextUtils.isEmpty(dbriv_password2.rightEtText)
                                && TextUtils.isEmpty(dbriv_dail_number2.rightEtText)) {
                            sim2 = null
                        } else {
                            sim2 = ArcSIMNetWorkBean.ArcSIMBean()
                            sim2.apn = dbriv_apn2.rightEtText
                            sim2.authMode = dbriv_auth_mode2.rightEtText
                            sim2.userName = dbriv_username2.rightEtText
                            sim2.password = dbriv_password2.rightEtText
                            sim2.dailNumber = dbriv_dail_number2.rightEtText
                            sim2.w3gflux = networkBean?.sim2Bean?.w3gflux
                        }
                        mPresenter.saveSimInfo(cellularBean, sim1, sim2)
                    }
                    0 -> {
                        finish()
                    }
                }
            }

        })
        // These fields only display usage. Their values reach the device through the cached bean,
        // not through typed text.
        mobile_data_usage_sim1.rightEt.setEnabled(false)
        mobile_data_usage_sim2.rightEt.setEnabled(false)

        reset_sim1_btn.onClick {
            // The counter change stays local until the user saves, which copies this "0" into the
            // sim1 bean.
            networkBean?.sim1Bean?.w3gflux = "0"
            mobile_data_usage_sim1.rightEtText = "0M"
        }
        reset_sim2_btn.onClick {
            networkBean?.sim2Bean?.w3gflux = "0"
            mobile_data_usage_sim2.rightEtText = "0M"
        }

    }

    override fun bindEvent() {
        // The tap shows or hides controlView at once. The device's enable state changes only when
        // the title save button is used.
        dbtv_cellular_switch.setRightIconClickListener(object : DHBasicTextView.OnRightIconClickListener {
            override fun onRightIconClick(view: View) {
                view.isSelected = !view.isSelected
                if (view.isSelected) {
                    controlView.visibility = View.VISIBLE
                } else {
                    controlView.visibility = View.GONE
                }
            }
        })

        priority_cellular_switch.setRightIconClickListener(object : DHBasicTextView.OnRightIconClickListener {
            override fun onRightIconClick(view: View) {
                // The inverted current state is sent without toggling the icon here.
                // setCellularEnabled later sets the icon from the presenter's answer.
                mPresenter.setDataRoaming(!view.isSelected)
            }
        })

        // The right-hand text works as a retry. It asks for the state again and shows loading
        // until setCellularEnabled hides it or showSimError shows a failure.
        priority_cellular_switch.rightTvView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mPresenter.resetSim()
                priority_cellular_switch.setLoading()
            }

        })

    }

    override fun initPresenter() {
        // Unchecked cast: the concrete presenter is assumed to satisfy the generic bound T.
        mPresenter = ArcNetworkSettingCelluarPresenter(this, this) as T
    }

    override fun initData() {
        // The intent data is handed over before the settings and the cellular state are requested.
        mPresenter.dispatchIntentData(intent)
        mPresenter.loadSimInfo()
        mPresenter.resetSim()
    }

    override fun showSimInfo(simBean: ArcSIMNetWorkBean?) {
        // A null bean is ignored, so the form and networkBean keep their earlier contents.
        simBean?.let {
            networkBean = it
            if (it.simBean != null) {
                dbtv_cellular_switch.rightIvView.isSelected = it.simBean.isEnable
                if (dbtv_cellular_switch.rightIvView.isSelected) {
                    controlView.visibility = View.VISIBLE
                } else {
                    controlView.visibility = View.GONE
                }
            }
            if (it.sim1Bean != null) {
                // sim 1
                dbriv_apn1.setRightEtText(it.sim1Bean.apn)
                dbriv_auth_mode1.setRightEtText(it.sim1Bean.authMode)
                dbriv_username1.setRightEtText(it.sim1Bean.userName)
                dbriv_password1.setRightEtText(it.sim1Bean.password)
                dbriv_dail_number1.setRightEtText(it.sim1Bean.dailNumber)
                // A null or non-numeric counter shows "0M", and so does the exact string "0". Any
                // other number is converted with byteToMB. For example, "abc" fails toLongOrNull
                // and shows "0M", while "00" parses but is not equal to "0", so it goes to
                // byteToMB(0).
                if (it.sim1Bean.w3gflux != null) {
                    val w3gfluxLong = it.sim1Bean.w3gflux?.toLongOrNull()
                    if (w3gfluxLong==null) {
                        mobile_data_usage_sim1.setRightEtText("0M")
                    } else {
                        if ("0" == it.sim1Bean.w3gflux) {
                            mobile_data_usage_sim1.setRightEtText("0M")
                        } else {
                            mobile_data_usage_sim1.setRightEtText(ByteUtils.byteToMB(w3gfluxLong))
                        }
                    }
                }else{
                    mobile_data_usage_sim1.setRightEtText("0M")
                }
            }

            // Slot 2 follows the same rules as slot 1, including the "0M" fallbacks for usage.
            if (it.sim2Bean != null) {
                dbriv_apn2.setRightEtText(it.sim2Bean.apn)
                dbriv_auth_mode2.setRightEtText(it.sim2Bean.authMode)
                dbriv_username2.setRightEtText(it.sim2Bean.userName)
                dbriv_password2.setRightEtText(it.sim2Bean.password)
                dbriv_dail_number2.setRightEtText(it.sim2Bean.dailNumber)
                if (it.sim2Bean.w3gflux != null) {
                    val w3gfluxLong = it.sim2Bean.w3gflux?.toLongOrNull()
                    if (w3gfluxLong==null) {
                        mobile_data_usage_sim2.setRightEtText("0M")
                    } else {
                        if ("0" == it.sim2Bean.w3gflux) {
                            mobile_data_usage_sim2.setRightEtText("0M")
                        } else {
                            mobile_data_usage_sim2.setRightEtText(ByteUtils.byteToMB(w3gfluxLong))
                        }
                    }
                }else{
                    mobile_data_usage_sim2.setRightEtText("0M")
                }
            }
        }
    }

    /**
     * A null capability object leaves every row as it is in the layout.
     */
    override fun showCellularCaps(simPowerCaps: DeviceCaps?) {
        simPowerCaps?.let {
            if (it.supChangNet) {
                priority_cellular_switch.visibility = View.VISIBLE
            } else {
                priority_cellular_switch.visibility = View.GONE
            }
            // The two usage rows and both reset buttons are shown or hidden together, as a group.
            if (it.supFluxStat) {
                mobile_data_usage_sim1.visibility = View.VISIBLE
                mobile_data_usage_sim2.visibility = View.VISIBLE
                reset_sim1_btn.visibility = View.VISIBLE
                reset_sim2_btn.visibility = View.VISIBLE
            } else {
                mobile_data_usage_sim1.visibility = View.GONE
                mobile_data_usage_sim2.visibility = View.GONE
                reset_sim1_btn.visibility = View.GONE
                reset_sim2_btn.visibility = View.GONE
            }
        }
    }

    override fun setCellularEnabled(enabled: Boolean) {
        priority_cellular_switch.setRightIvSelect(enabled)
        // The retry text is hidden once a state has arrived.
        priority_cellular_switch.rightTvView.visibility = View.GONE
    }

    override fun showSimError(msg: String?) {
        // The msg argument is not used; a fixed retry string is shown instead.
        priority_cellular_switch.setLoadFailMsg(getString(R.string.try_once_more))
    }

    override fun showSimEmpty() {
        // The screen closes when the presenter reports that there is no SIM data.
        finish()
    }
}

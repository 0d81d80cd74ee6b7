/*
 * Lets the user pick one locally stored device and shows which mobile push capabilities it
 * reports. Tapping the select button rebuilds deviceList and opens CommonSpinnerActivity. The
 * picker's result comes back in onActivityResult, which maps the chosen position into deviceList,
 * stores the id in selectedDeviceId and calls queryPushCaps. That method logs in and calls
 * INetSDK.GetMobilePusherCaps on a worker thread, then passes a state code to showPushCapsState,
 * which switches to the UI thread and writes coloured text into the tips view.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.mm.android.base.views.CommonSpinnerActivity
import com.mm.android.direct.cspssplus.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.widget.CommonSpinnerItem
import com.mm.android.unifiedapimodule.ProviderManager
import java.io.Serializable
import java.util.ArrayList

class DevicePushAbilityCheck : BaseActivity() {
    /**
     * Filled by buildSpinnerItems, and its order must match the picker items, because the selected
     * position is later used as an index into this list.
     */
    private var deviceList = ArrayList<Device>()
    /**
     * -1 means no device has been chosen yet; queryPushCaps checks for it before trying to log in.
     */
    private var selectedDeviceId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.device_push_ability_check_layout)

        initViews()
    }


    private fun initViews () {
        val title = findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_center)
        title.text = "#设备推送能力检测"

        val back = findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image)
        back.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
        back.setOnClickListener { finish() }

        val selectBt = findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.select_device)
        selectBt.setOnClickListener {
            // No picker opens when there are no devices. The list is rebuilt again below, so
            // deviceList ends up matching the items actually sent to the picker.
            if (buildSpinnerItems().size == 0) return@setOnClickListener
            // State 0 clears the previous result before a new choice; that branch never reads the
            // empty output object.
            showPushCapsState(0, NET_OUT_GET_MOBILE_PUSHER_CAPS())
            val bundle = Intent().apply {
                putExtra("items", buildSpinnerItems() as Serializable?)
                putExtra("isMutSelect", false)
                putExtra("title", getString(com.mm.logic.R.string.dev_device_card_title))
                setClass(this@DevicePushAbilityCheck, CommonSpinnerActivity::class.java)
            }

            // 0x76 is the request code that onActivityResult matches.
            startActivityForResult(bundle, 0x76)
        }

    }

    /**
     * Shows a blocking wait dialog, then runs the login and the SDK call off the main thread. The
     * SDK call is given a 5000 ms wait limit.
     */
    private fun queryPushCaps () {
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false)

        val queryThread = Thread {
            if (selectedDeviceId != -1) {
                val lRet = loginDevice(selectedDeviceId)
                // A zero handle means login failed. loginDevice has already shown the error, and
                // no state is drawn, so the tips stay as they were after being cleared.
                if (lRet != 0L) {
                    val inParam = NET_IN_GET_MOBILE_PUSHER_CAPS()
                    val outParam = NET_OUT_GET_MOBILE_PUSHER_CAPS()
                    // A true result fills outParam and leads to state 2. A false result leads to
                    // state 1, which does not read outParam.
                    if (INetSDK.GetMobilePusherCaps(lRet, inParam, outParam, 5000)) {
                        LogHelper.d( "blue", "INetSDK.GetMobilePusherCaps success", null)
                        LogHelper.d( "blue", "inParam.RPCCaps.bEnablePush =" + outParam.bEnablePush +
                                ", inParam.RPCCaps.bAddNotification = " + outParam.bAddNotification +
                                ", inParam.RPCCaps.bDelNotification = " + outParam.bDelNotification +
                                ", inParam.RPCCaps.bSupportPriority = " + outParam.bSupportPriority +
                                ", inParam.RPCCaps.bPushEventSchedule = " + outParam.bPushEventSchedule, null)
                        showPushCapsState(2, outParam)
                    } else {
                        LogHelper.d( "blue", "INetSDK.GetMobilePusherCaps failed", null)
                        showPushCapsState(1, outParam)
                    }
                }
            } else {
                showToast("Device is -1")
            }
            // Reached on every path, including a failed login or an unset id, so the dialog is
            // dismissed in each case.
            hindProgressDialog()
        }
        queryThread.start()
    }

    /**
     * Returns the SDK login handle for the device, or 0 on failure after logging and showing the
     * message for loginHandle.errorCode. Ids at or above DeviceEntity.CLOUD_DEVICE_BASE use the
     * account's DeviceDao and cloud login; all other ids use DeviceManager and a direct login.
     */
    private fun loginDevice(devId: Int):Long {
        // Cloud devices are identified by ids offset by 1000000
        return if (devId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            val userName = ProviderManager.getAccountCustomProvider().getUsername(3)
            // The stored id is recovered by subtracting the base, so an id of CLOUD_DEVICE_BASE +
            // 7 looks up device 7.
            val cloudDevice = DeviceDao.getInstance(
                ProviderManager.getAppProvider().getAppContext(),
                userName
            ).getDeviceById(devId - DeviceEntity.CLOUD_DEVICE_BASE)

            // cloudDevice must not be null here; the !! operator throws if the lookup found
            // nothing.
            val loginHandle = LoginModule.instance().getLoginCloudHandle(cloudDevice!!,ProviderManager.getUserProvider().getCloudLoginParam())
            val lRet = loginHandle.handle
            if (lRet == 0L) {
                LogHelper.d( "blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null)
                LogHelper.i( "blue", "login devcie failed:" + devId, null)
                showToast(ProviderManager.getAppProvider().getErrorMessage(loginHandle.errorCode, ProviderManager.getAppProvider().getAppContext()))
            }
            lRet
        } else {
            val device = DeviceManager.instance().getDeviceByID(devId)
            val loginHandle = LoginModule.instance().getLoginHandle(device)
            val lRet = loginHandle.handle
            if (lRet == 0L) {
                LogHelper.i( "blue", "login devcie failed:" + devId, null)
                showToast(ProviderManager.getAppProvider().getErrorMessage(loginHandle.errorCode, ProviderManager.getAppProvider().getAppContext()))
            }
            lRet
        }
    }

    /**
     * Reloads deviceList on every call by concatenating getAllDevice for arguments 0 through 4 in
     * that order. It returns one item per device holding its name and id, in the same order as
     * deviceList.
     */
    private fun buildSpinnerItems(): ArrayList<CommonSpinnerItem> {
        val items = ArrayList<CommonSpinnerItem>()

        // The first result is cast to ArrayList so that the later groups can be appended to it.
        deviceList = DeviceManager.instance().getAllDevice(0) as ArrayList<Device>
        deviceList.addAll(DeviceManager.instance().getAllDevice(1))
        deviceList.addAll(DeviceManager.instance().getAllDevice(2))
        deviceList.addAll(DeviceManager.instance().getAllDevice(3))
        deviceList.addAll(DeviceManager.instance().getAllDevice(4))

        for (device in deviceList) {
            val name = device.deviceName
            val deviceId: Int = device.id
            items.add(CommonSpinnerItem(name, deviceId))
        }

        return items
    }

    /**
     * State 0 clears the tips, 1 shows the failure text and 2 lists the returned flags. All view
     * work is posted with runOnUiThread because queryPushCaps calls this from its worker thread.
     */
    private fun showPushCapsState(state: Int, outParam: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        runOnUiThread {
            when(state) {
                0 -> {

                    val tips = findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.tips)
                    tips.text = ""
                }
                // The grey span covers the whole first sentence. The appended sentence is coloured
                // red from the old length to the new end: with a first part of N chars and M chars
                // appended, red spans N to N+M.
                1 -> {
                    val tips = SpannableStringBuilder("GetMobilePusherCaps接口获取失败,只能走透传订阅接口,")
                    tips.setSpan(
                        ForegroundColorSpan(Color.parseColor("#333333")),
                        0, tips.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tips.append("强制让设备用新推送库，可走到直推")
                    tips.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF0000")),
                        "GetMobilePusherCaps接口获取失败,只能走透传订阅接口,".length, tips.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    val tipsTv = findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.tips)
                    tipsTv.text = tips
                }
                2 -> {
                    val tips = SpannableStringBuilder("GetMobilePusherCaps接口获取成功")
                    val bEnablePush = "\nbEnablePush = " + outParam.bEnablePush
                    val bAddNotification = "\nbAddNotification = " + outParam.bAddNotification
                    val bDelNotification = "\nbDelNotification = " + outParam.bDelNotification
                    val bSupportPriority = "\nbSupportPriority = " + outParam.bSupportPriority
                    val bPushEventSchedule = "\nbPushEventSchedule = " + outParam.bPushEventSchedule

                    tips.append("\n\nRPC方案,控制设备是否往外推送的开关$bEnablePush" +
                            "\n\nRPC方案,是否支持新订阅接口$bAddNotification" +
                            "\n\nRPC方案,是否支持新取消订阅接口$bDelNotification")
                    // This grey span starts at 0 and runs for the length of the measured literal,
                    // counted from the start of the builder.
                    tips.setSpan(
                        ForegroundColorSpan(Color.parseColor("#333333")),
                        0, "\n\nRPC方案,控制设备是否往外推送的开关".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    tips.append("\n\nRPC方案,是否支持高优先级推送，" +
                            "false时推送地址需要使用中转服务器，强制让设备用新推送库，可走到直推"
                    )
                    // The start equals the builder length before the priority paragraph, so the
                    // red span covers just that paragraph. Because the span is
                    // exclusive-exclusive, text appended next at its end is not coloured.
                    tips.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF0000")),
                        ("GetMobilePusherCaps接口获取成功" +
                                "\n\nRPC方案,控制设备是否往外推送的开关$bEnablePush" +
                                "\n\nRPC方案,是否支持新订阅接口$bAddNotification" +
                                "\n\nRPC方案,是否支持新取消订阅接口$bDelNotification").length, tips.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The bSupportPriority and bPushEventSchedule lines come after the red span
                    // and keep the default colour.
                    tips.append("${bSupportPriority}\n\nRPC方案,是否支持时间段选择$bPushEventSchedule")

                    val tipsTv = findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.tips)
                    tipsTv.text = tips
                }
            }
        }
    }


    /**
     * Only request 0x76 with RESULT_OK is handled. The picker returns positions, and the first one
     * indexes deviceList, which is why deviceList must still be in picker order.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 0x76 && resultCode == RESULT_OK) {
            val indexList = data?.getIntegerArrayListExtra("item_selected_ids")
            if (indexList != null) {
                LogHelper.d( "blue", "indexList =" + indexList[0], null)
                val selectedDevice = deviceList[indexList[0]]
                selectedDeviceId = selectedDevice.id
                queryPushCaps()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}

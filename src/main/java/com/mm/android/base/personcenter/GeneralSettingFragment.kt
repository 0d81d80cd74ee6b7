/*
 * Shows a general settings screen with two playback toggles kept in local preferences, a
 * default-preview entry, and a push-message reminder section. The reminder switch and receive-time
 * window are read from and written to the push-config provider. onCreateView registers a local
 * logout receiver and inflates the layout, onViewCreated wires the title and listeners, and
 * onResume refreshes the preview label and, when the account condition holds, queries the push
 * settings. The receiveTime field is shared: the query and the confirmed time pick write it, the
 * switch request sends it, and each successful time update is shown by showTimeSection and saved
 * per user id. Each request shows a progress dialog that its handler dismisses once the activity
 * is still present and not finishing.
 */
package com.mm.android.base.personcenter

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider
import com.mm.android.base.utils.CommonHelper
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.PreferencesHelper
import com.mm.android.mobilecommon.widget.PeriodSelectPadDialog
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.logic.R

class GeneralSettingFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the receive window as "HH:mm-HH:mm". It stays empty until a query or a confirmed pick
     * succeeds, is sent unchanged with switch requests, and is parsed by pickTimeSection for the
     * dialog's starting values.
     */
    var receiveTime: String = ""
    /**
     * Follows the server's reminder status after a query or a successful switch request;
     * toggleRemindSwitch reads the switch's selected state, not this field.
     */
    private var remindEnabled: Boolean = false

    /**
     * Pads each hour and minute to two digits, so 7 becomes "07" and the composed window keeps the
     * fixed offsets that pickTimeSection's substrings depend on.
     */
    private val timeFormat = "%02d"

    /**
     * While the view exists, the local "logout_by_auth_error" broadcast drops any progress dialog
     * and hands off to CommonHelper's logout with the invalid-token message.
     */
    private val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            if ("logout_by_auth_error" == intent.action) {
                dismissProgressDialog()
                CommonHelper.logoutOnOtherLogin(context.applicationContext, resources.getString(R.string.user_login_token_invalid), 0, false, false)
            }
        }
    }

    /**
     * Dispatches by view id; the non-null assertions run only after an id matched, which means v
     * was not null.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_left_image -> {
                closeActivity()
            }
            R.id.auto_playback -> {
                toggleAutoPlayback(v!!)
            }
            R.id.memory_playback -> {
                toggleMemoryPlayback(v!!)
            }
            R.id.default_preview_layout -> {
                openDefaultPreview()
            }
            R.id.remind_switch -> {
                toggleRemindSwitch()
            }
            R.id.time_section_layout -> {
                pickTimeSection()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so the receiver lives exactly as long
        // as the view.
        registerLocalReceiver()
        return inflater.inflate(R.layout.activity_uni_general_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a choice made in the default-preview activity shows up when the
        // user comes back.
        refreshDefaultPreviewText()
        updateDisturbLayout()
    }

    /**
     * The reminder section is shown and the server queried only when the OEM module needs a cloud
     * account and the account phone is non-empty; otherwise the section is hidden and no request
     * is sent. Since onResume calls this, the query repeats on each resume.
     */
    private fun updateDisturbLayout() {
        val oemMoudle: OEMMoudle? = OEMMoudle.instance()
        if (oemMoudle!!.isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getAccountProvider().userPhone)) {
            requireView().findViewById<LinearLayout>(R.id.disturb_message_remind_layout).visibility = View.VISIBLE
            queryPushConfig()
        } else {
            requireView().findViewById<LinearLayout>(R.id.disturb_message_remind_layout).visibility = View.GONE
        }
    }


    private fun setupViews() {
        setupTitleBar()
        setupListeners()
    }

    /**
     * When the compatible provider reports true, the back image is hidden and gets no listener;
     * otherwise it gets the back drawable and closes the activity on click.
     */
    private fun setupTitleBar() {
        val mCompatible = ProviderManager.getDMSSCompatibleProvider()
        val judge = mCompatible.isCompatible()
        if(judge){
            requireView().findViewById<ImageView>(R.id.title_left_image).visibility = View.GONE
        }else{
            requireView().findViewById<ImageView>(R.id.title_left_image)
                .setBackgroundResource(R.drawable.title_btn_back)
            requireView().findViewById<ImageView>(R.id.title_left_image).setOnClickListener(this)
        }
        requireView().findViewById<TextView>(R.id.title_center).setText(R.string.common_general)


        // Highlight the ending part of the time section tip.
        val timeSectionText = resources.getString(R.string.time_section_tip)
        val nextDayText = resources.getString(R.string.time_section_tip_end)
        val timeSection = SpannableString(timeSectionText + nextDayText)
        // The span starts at the end of the first string and ends at the end of both, so with a
        // 10-character tip and a 4-character ending only positions 10 to 14 are colored.
        timeSection.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_common_btn_delete_bg_h)),
            timeSectionText.length,
            (timeSectionText + nextDayText).length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.time_section_tip)
            .setText(timeSection)
    }

    /**
     * Each toggle image takes its selected state from the stored preference, and its click handler
     * flips the image and writes that state back, keeping view and preference in step.
     */
    private fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.auto_playback)
            .setSelected(
                DssGeneralConfigPreferencesProvider.getInstance(ProviderManager.getAppProvider().appContext).isAutoPlayback)
        requireView().findViewById<ImageView>(R.id.memory_playback)
            .setSelected(
                DssGeneralConfigPreferencesProvider.getInstance(ProviderManager.getAppProvider().appContext).isMemoryPlay)

        requireView().findViewById<ImageView>(R.id.auto_playback).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.memory_playback).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.remind_switch).setOnClickListener(this)
        requireView().findViewById<TableRow>(R.id.time_section_layout).setOnClickListener(this)
        // Same compatibility check as the title bar; when true the default-preview row is hidden
        // and never gets a click listener.
        val mCompatible = ProviderManager.getDMSSCompatibleProvider()
        val judge = mCompatible.isCompatible()
        if(judge){
            requireView().findViewById<TableRow>(R.id.default_preview_layout).visibility = View.GONE
        }else{
            requireView().findViewById<TableRow>(R.id.default_preview_layout).setOnClickListener(this)
        }
    }

    private fun refreshDefaultPreviewText() {
        val mCompatible = ProviderManager.getDMSSCompatibleProvider()
        val judge = mCompatible.isCompatible()
        if(!judge) {
            // Maps the stored preview type to a label resource; any value other than -1, 0, 3 or 4
            // leaves the text as inflated.
            when (ProviderManager.getDMSSLocalDataProvider().getDefaultPreviewType()) {
                -1 -> {
                    requireView().findViewById<TextView>(R.id.default_preview_text)
                        .setText(R.string.bottom_bar_index)
                }

                0 -> {
                    requireView().findViewById<TextView>(R.id.default_preview_text)
                        .setText(R.string.home_menu_preview)
                }

                3 -> {
                    requireView().findViewById<TextView>(R.id.default_preview_text)
                        .setText(R.string.home_menu_door)
                }

                4 -> {
                    requireView().findViewById<TextView>(R.id.default_preview_text)
                        .setText(R.string.home_menu_alarm)
                }
            }
        }
    }

    private fun registerLocalReceiver() {
        // Uses the application context; the context!! assertion needs the fragment to be attached
        // when this runs.
        LocalBroadcastManager.getInstance(context!!.applicationContext).apply {
            val filter = IntentFilter().apply {
                addAction("logout_by_auth_error")
            }
            registerReceiver(localReceiver, filter)
        }
    }

    private fun unregisterLocalReceiver() {
        LocalBroadcastManager.getInstance(context!!.applicationContext).unregisterReceiver(localReceiver)
    }

    /**
     * On success (what 1 and arg1 0) the handler takes the first receive-time entry, shows and
     * saves it, then sets the switch from status, where 1 means enabled. On failure it toasts the
     * error tip, except that arg1 23029 produces no toast.
     */
    private fun queryPushConfig() {
        showProgressDialog(R.layout.common_progressdialog_layout)
        val appContext = context?.applicationContext
        ProviderManager.getPushConfigProvider().requestPushSettings(object :
            LCBusinessHandler(appContext) {
            override fun handleBusiness(msg: Message) {
                // 如果Activity在finish之前就已经被销毁，就不显示失败的对话框
                if (this@GeneralSettingFragment.getActivity() == null || activity!!.isFinishing) {
                    return
                }

                dismissProgressDialog()
                if (msg.what == 1 && msg.arg1 == 0) {
                    val tmpPushConfigInfo = msg.obj as UniPushConfigInfo
                    if (tmpPushConfigInfo != null) {
                        // Only the first entry is used; a null or empty list leaves receiveTime
                        // and its label unchanged.
                        if (tmpPushConfigInfo.receiveTime != null && tmpPushConfigInfo.receiveTime.size > 0) {
                            receiveTime = tmpPushConfigInfo.receiveTime[0]!!

                            // show time section info
                            showTimeSection(receiveTime)
                            persistReceiveTime()
                        }
                    }

                    remindEnabled = tmpPushConfigInfo.status == 1
                    updateRemindSwitch(remindEnabled)

                } else if (23029 != msg.arg1) {
                    toast(UniBusinessErrorTip.getErrorTip(msg.arg1, this@GeneralSettingFragment.getContext()), Toast.LENGTH_SHORT)
                }
            }
        })
    }

    private fun persistReceiveTime() {
        val uid = ProviderManager.getAccountProvider().userId
        // The key ends with the user id, so each account keeps its own window; user id 42 stores
        // under "msg_push_time42".
        PreferencesHelper.getInstance(this.context).set("msg_push_time" + uid, receiveTime)
    }

    /**
     * Without a "-" it shows the default "00:00-23:59". Otherwise the first two parts are used:
     * "22:00-06:00" crosses midnight and shows as "22:00-" plus the next-day string plus "06:00",
     * while "08:00-18:00" shows as is.
     */
    fun showTimeSection(mReceiveTime: String) {
        var receiveTime = mReceiveTime
        var timeSection: String
        var startTime = "00:00"
        var endTime = "23:59"
        var nextDay: String? = ""
        //receiveTime format is like "00:00-23:59"
        if (receiveTime.contains("-")) {
            val separator = receiveTime.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            startTime = separator[0]
            endTime = separator[1]
            // mark the end time as next day when the period crosses midnight
            if (isOvernight(startTime, endTime)) {
                nextDay = resources.getString(R.string.next_day)
            }
        }
        timeSection = "$startTime-$nextDay$endTime"
        requireView().findViewById<TextView>(R.id.time_section_value).text = timeSection
    }

    /**
     * Compares hours first, then minutes; equal times count as overnight. "23:00" to "01:00" and
     * "08:30" to "08:30" give true, "08:00" to "08:30" gives false. Non-numeric parts make
     * parseInt throw NumberFormatException.
     */
    fun isOvernight(fromTime: String, toTime: String): Boolean {
        var `is` = false
        val fromTl =
            fromTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val toTl = toTime.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val ftH = Integer.parseInt(fromTl[0])
        val ftM = Integer.parseInt(fromTl[1])
        val ttH = Integer.parseInt(toTl[0])
        val ttM = Integer.parseInt(toTl[1])
        if (ftH > ttH) `is` = true
        else if (ftH == ttH && ftM >= ttM) `is` = true
        return `is`
    }

    private fun closeActivity() {
        // Called right after finish so the back animation replaces the default exit transition.
        activity?.finish()
        activity?.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back)
    }

    private fun toggleAutoPlayback(v: View) {
        v.isSelected = !v.isSelected
        DssGeneralConfigPreferencesProvider.getInstance(ProviderManager.getAppProvider().appContext).setAutoPlayback(v.isSelected)
    }

    private fun toggleMemoryPlayback(v: View) {
        v.isSelected = !v.isSelected
        DssGeneralConfigPreferencesProvider.getInstance(ProviderManager.getAppProvider().appContext).setMemoryPlay(v.isSelected)
    }

    private fun openDefaultPreview() {
        // Returns quietly when the fragment is not attached.
        val ctx = activity ?: return
        ctx.startActivity(Intent(ctx, UniDefaultPreviewActivity::class.java))
    }

    /**
     * Turning on shows the container. Turning off makes it INVISIBLE, so it keeps its space,
     * whereas a successful switch request hides it with GONE.
     */
    private fun updateRemindSwitch(enable: Boolean) {
        requireView().findViewById<ImageView>(R.id.remind_switch).setSelected(enable)
        if (enable) {
            requireView().findViewById<LinearLayout>(R.id.disturb_message_remind_contianer).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.disturb_message_remind_contianer).visibility = View.INVISIBLE
        }
    }

    /**
     * The switch stays disabled until requestRemindSwitch's handler enables it again, and the
     * request asks for the opposite of the current selected state.
     */
    private fun toggleRemindSwitch() {
        requireView().findViewById<ImageView>(R.id.remind_switch).isEnabled = false // prevent repeat set command.

        requestRemindSwitch(!requireView().findViewById<ImageView>(R.id.remind_switch).isSelected)
    }

    /**
     * Defaults cover the whole day. Fixed offsets assume "HH:mm-HH:mm": "22:15-06:45" gives 22:15
     * from substrings 0-2 and 3-5 and 06:45 from 6-8 and from 9 on. Values parsed before an
     * exception are kept, and a failed start skips the end parse, so the end keeps its default.
     */
    private fun pickTimeSection() {
        var startHour = 0
        var startMinute = 0
        var endHour = 23
        var endMinute = 59
        if (!TextUtils.isEmpty(receiveTime) && receiveTime.length >= 10) {
            var pass = true
            try {
                startHour = receiveTime.substring(0, 2).toInt()
                startMinute = receiveTime.substring(3, 5).toInt()
            } catch (e: Exception) {
                pass = false
                e.printStackTrace()
            }

            if (pass) {
                try {
                    endHour = receiveTime.substring(6, 8).toInt()
                    endMinute = receiveTime.substring(9).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }

        showPeriodDialog(startHour,
            startMinute,
            endHour,
            endMinute,
            object : PeriodSelectPadDialog.PeriodSelectListener {
                override fun onPeriodConfirm(
                    beginHour: Int,
                    beginMinute: Int,
                    endHour: Int,
                    endMinute: Int,
                    mPeriodSelectPadDialog: Dialog
                ) {
                    // Selecting 9, 5, 17 and 30 produces "09:05-17:30".
                    val start = (String.format(timeFormat, beginHour)
                            + ":" + String.format(timeFormat, beginMinute))
                    val end = (String.format(timeFormat, endHour)
                            + ":" + String.format(timeFormat, endMinute))
                    val time = "$start-$end"
                    // The dialog closes at once, but receiveTime and the label change only when
                    // the server confirms.
                    requestReceiveTime(time)
                    mPeriodSelectPadDialog.dismiss()
                }
            })
    }

    /**
     * Always sends status 1 with the new window. On success receiveTime, the label and the saved
     * value are updated; on failure only an error toast appears.
     */
    private fun requestReceiveTime(time: String) {
        showProgressDialog(R.layout.common_progressdialog_layout)
        val appContext = context?.applicationContext
        ProviderManager.getPushConfigProvider().requestPushConfig(1, time, object : LCBusinessHandler(appContext) {
            override fun handleBusiness(msg: Message) {
                // 如果Activity在finish之前就已经被销毁，就不显示失败的对话框
                if (this@GeneralSettingFragment.getActivity() == null || activity!!.isFinishing) {
                    return
                }
                dismissProgressDialog()
                if (msg.what == 1 && msg.arg1 == 0) {
                    receiveTime = time
                    showTimeSection(receiveTime)

                    persistReceiveTime()
                } else {
                    toast(UniBusinessErrorTip.getErrorTip(msg.arg1, this@GeneralSettingFragment.getContext()), Toast.LENGTH_SHORT)
                }

            }
        })
    }

    private fun showPeriodDialog(
        beginHour: Int,
        beginMinute: Int,
        endHour: Int,
        endMinute: Int,
        listener: PeriodSelectPadDialog.PeriodSelectListener
    ) {
        // With no context no dialog is built, so nothing shows and the listener is never called.
        val dialog = context?.let { PeriodSelectPadDialog(it) }
        dialog?.setPeriodSelectListener(listener)
        dialog?.setBeginHour(beginHour)
        dialog?.setBeginMinute(beginMinute)

        dialog?.setEndHour(endHour)
        dialog?.setEndMinute(endMinute)

        dialog?.show()
    }

    /**
     * Sends 1 or 0 along with the current receiveTime. After the activity check the handler
     * dismisses the progress dialog and enables the switch again whatever the outcome.
     */
    private fun requestRemindSwitch(enable: Boolean) {
        showProgressDialog(R.layout.common_progressdialog_layout)
        val appContext = context?.applicationContext
        ProviderManager.getPushConfigProvider().requestPushConfig(if (enable) 1 else 0, receiveTime, object : LCBusinessHandler(appContext) {
            override fun handleBusiness(msg: Message) {
                // 如果Activity在finish之前就已经被销毁，就不显示失败的对话框
                if (this@GeneralSettingFragment.getActivity() == null || activity!!.isFinishing) {
                    return
                }
                dismissProgressDialog()
                // re-enable the switch once the request has returned
                requireView().findViewById<ImageView>(R.id.remind_switch).isEnabled = true
                if (msg.what == 1 && msg.arg1 == 0) {
                    // A false result leaves the switch, remindEnabled and the container unchanged,
                    // with no toast.
                    if ((msg.obj as Boolean)) { // set successfully
                        updateRemindSwitch(!requireView().findViewById<ImageView>(R.id.remind_switch).isSelected)
                        remindEnabled = enable
                        // The push provider is told the new enabled state only after the server
                        // accepts it.
                        ProviderManager.getPushConfigProvider().setPushEnabled(remindEnabled)

                        requireView().findViewById<LinearLayout>(R.id.disturb_message_remind_contianer).visibility = if (remindEnabled) View.VISIBLE else View.GONE
                    }
                } else if (msg.arg1 == 60005) { // "msg save cfg failed."
                    toast(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT)
                } else {
                    toast(UniBusinessErrorTip.getErrorTip(msg.arg1, this@GeneralSettingFragment.getContext()), Toast.LENGTH_SHORT)
                }
            }
        })
    }

    /**
     * Matches the registration in onCreateView, so a recreated view registers the receiver again
     * from scratch.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterLocalReceiver()
    }
}

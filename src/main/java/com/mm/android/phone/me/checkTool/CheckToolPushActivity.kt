/*
 * Runs a push-notification check for a door device and shows the outcome as one of four screen
 * states held in checkState. On create, a worker thread logs into the device, reads its mobile
 * pusher capabilities and queries the device's mobile push result records. Returned records are
 * bucketed by result code into device, network and other problems. When no records come back, the
 * push alarm is configured from the device's stored receive schedule, and the success state is
 * only set later by handleSubscribeEvent when a subscribe-success event for this device arrives.
 * pusherCaps and the schedule fields are written and read on that same worker thread, while view
 * updates are posted to the UI thread.
 */
package com.mm.android.phone.me.checkTool

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.company.NetSDK.FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION
import com.company.NetSDK.INetSDK
import com.company.NetSDK.NET_IN_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_IN_FIND_RECORD_PARAM
import com.company.NetSDK.NET_IN_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_OUT_FIND_NEXT_RECORD_PARAM
import com.company.NetSDK.NET_OUT_FIND_RECORD_PARAM
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS
import com.company.NetSDK.NET_OUT_QUEYT_RECORD_COUNT_PARAM
import com.company.NetSDK.NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO
import com.company.NetSDK.SDK_TSECT
import com.mm.android.direct.gdmssphone.R as PhoneR
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.cloud.db.DeviceManager
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.login.LoginModule
import com.mm.android.mobilecommon.mm.db.DoorDevice
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.buss.commonmodule.push.PushConfigServer
import com.mm.logic.R
import org.jetbrains.anko.onClick
import org.json.JSONException
import org.json.JSONObject

class CheckToolPushActivity : BaseActivity() {
    /**
     * Read from the intent in initData. checkPushStatus only acts when this is a DoorDevice, so a
     * missing extra or another device type leaves the screen in the checking state.
     */
    var device: Device? = null
        private set;
    /**
     * 0 means checking, 1 success, 2 problems found in push records, and 3 check failed. It is
     * written only through updateCheckState, and both exitPage and the complete button branch on
     * it.
     */
    private var checkState = 0;
    /**
     * The six begin and end fields are filled by initPushSchedule and read by buildPushTimeTable.
     * When the stored period is empty or is not valid JSON they become a full day, 00:00:00 to
     * 23:59:59.
     */
    private var beginHour = 0;
    private var beginMinute = 0;
    private var beginSecond = 0;
    private var endHour = 0;
    private var endMinute = 0;
    private var endSecond = 0;
    /**
     * Set to true by initPushSchedule when the stored "sun" array has two entries.
     * buildPushTimeTable then splits the window across midnight. Nothing in this class sets it
     * back to false.
     */
    private var twoRangeSchedule = false;
    /**
     * Fetched in checkPushStatus before queryPushResults runs. configurePushAlarm dereferences it
     * with !!, so that order must hold.
     */
    private var pusherCaps: NET_OUT_GET_MOBILE_PUSHER_CAPS? = null;
    /**
     * These three codes are appended in parentheses to the localized error text, for example
     * "...(778)", so each failure source can be told apart in the toast.
     */
    private val subscribeErrorCode = 777;
    private val loginErrorCode = 778;
    private val capsErrorCode = 500;


    /**
     * Only the four subscribe-related MessageCenterEvent codes get through. Events for every
     * device pass here, and handleSubscribeEvent then filters them by device id.
     */
    override fun onMessageEvent(event: BaseEvent) {
        super.onMessageEvent(event)

        if (event is MessageCenterEvent) {
            if ("message_subscribe_success" == event.getCode() || "message_subscribe_failed" == event.getCode() || "message_cancel_subscribe_failed" == event.getCode() || "message_cancel_subscribe_success" == event.getCode()) {
                var code: String = event.getCode()
                var bundle: Bundle = event.getBundle()
                handleSubscribeEvent(code, bundle)
            }
        }
    }


    /**
     * initView wires the listeners, and initData loads the device and sets state 0 before
     * checkPushStatus starts the worker thread. That thread reads device, so initData must run
     * first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.direct.cspssplus.R.layout.activity_check_tool_push);
        initView();
        initData();
        checkPushStatus()
    }

    private fun initView() {
        findViewById<ImageView>(PhoneR.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back)
        findViewById<ImageView>(PhoneR.id.title_left_image).onClick {
            exitPage();
        }
        findViewById<TextView>(PhoneR.id.title_center).setText(R.string.push_check_tool)

        // In state 0 the button is GONE, so only states 1 to 3 reach this handler. State 1 closes
        // the page, and states 2 and 3 reset to checking and rerun the whole check as a retry.
        findViewById<RelativeLayout>(PhoneR.id.complete_layout).onClick {
            if (checkState == 1) {
                exitPage()
            }
            if (checkState == 2 || checkState == 3) {
                updateCheckState(0, (-1).toString())
                checkPushStatus();
            }
        }
    }

    private fun initData() {
        // The cast is to the nullable type, so an absent extra yields null instead of throwing.
        device = intent.getSerializableExtra("device") as Device?
        adjustLayout()
        updateCheckState(0, (-1).toString());
    }

    /**
     * The back key is routed through exitPage and consumed, so a check in progress still asks for
     * confirmation.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * While a check is running (state 0), the page asks before leaving and only finishes on
     * confirm. In any finished state it closes at once.
     */
    private fun exitPage() {

        if (checkState == 0) {
            val customBuilder = CommonAlertDialog.Builder(this)
            customBuilder.setMessage(R.string.check_exit_tips)
                    .setCancelable(false)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_confirm, object : CommonAlertDialog.OnClickListener {
                        override fun onClick(dialog: CommonAlertDialog, which: Int) {
                            finish()
                        }
                    })
                    .show()
        } else {
            finish()
        }
    }

    /**
     * The state text is sized to 80% of the screen width, for example 864 px on a 1080 px wide
     * screen. The icon area is shrunk for compact Huawei layouts and for short screens on
     * non-compact layouts.
     */
    private fun adjustLayout() {
        val dm = resources.displayMetrics
        val screenWidth = dm.widthPixels
        var params = findViewById<TextView>(PhoneR.id.check_state_text).layoutParams
        params.width = (screenWidth * 0.8).toInt()
        findViewById<TextView>(PhoneR.id.check_state_text).layoutParams = params

        val platformStr = Build.MANUFACTURER
        val localDataProvider = ProviderManager.getDMSSLocalDataProvider()
        // The manufacturer match only accepts the all-lowercase and the all-uppercase spellings
        // exactly.
        if (localDataProvider.isCompactLayout() && ("huawei" == platformStr || "HUAWEI" == platformStr)) {
            params = findViewById<LinearLayout>(PhoneR.id.show_icon_area).layoutParams
            params.height = UIUtils.dip2px(this, 150F)
            findViewById<LinearLayout>(PhoneR.id.show_icon_area).layoutParams = params

            val llparams = findViewById<LinearLayout>(PhoneR.id.check_failed_area).layoutParams as LinearLayout.LayoutParams
            llparams.setMargins(0, UIUtils.dip2px(this, 5F), 0, 0)
            findViewById<LinearLayout>(PhoneR.id.check_failed_area).layoutParams = llparams
        }

        val dmssLocalDataProvider = ProviderManager.getDMSSLocalDataProvider()
        if (!dmssLocalDataProvider.isCompactLayout()) {
            val screenHeight = dm.heightPixels
            LogHelper.d("blue", "screenHeight = " + screenHeight, null)
            // If 698 dp converted to pixels is taller than the screen, the icon area drops to 180
            // dp. For example, at a density of about 2, 698 dp is roughly 1396 px, which exceeds a
            // 1280 px tall screen.
            val dpPixel = UIUtils.dip2px(this, 698F)
            LogHelper.d("blue", "dppixel = " + dpPixel, null)
            if (dpPixel > screenHeight) {
                LogHelper.d("blue", "change height", null)
                params = findViewById<LinearLayout>(PhoneR.id.show_icon_area).layoutParams
                params.height = UIUtils.dip2px(this, 180F)
                findViewById<LinearLayout>(PhoneR.id.show_icon_area).layoutParams = params
            }
        }
    }

    /**
     * checkState is assigned at once on the calling thread, which is often the worker, while the
     * view changes are posted to the UI thread. errorCode is only shown, as an "Error:"-prefixed
     * toast, for states 2 and 3. Any other state value changes checkState but no views.
     */
    private fun updateCheckState(state: Int, errorCode: String) {
        checkState = state
        runOnUiThread {
            // Checking state: the retry and done button and the problem rows stay hidden until a
            // result arrives.
            if (state == 0) {
                findViewById<ImageView>(PhoneR.id.check_state_img).setImageResource(R.drawable.detection_push_result_n)
                findViewById<TextView>(PhoneR.id.check_state_text).setText(R.string.check_ing_text)
                findViewById<LinearLayout>(PhoneR.id.check_failed_area).visibility = View.GONE
                findViewById<RelativeLayout>(PhoneR.id.complete_layout).visibility = View.GONE
                findViewById<TextView>(PhoneR.id.complete_text).setText(R.string.common_button_done)
            } else if (state == 1) {
                findViewById<ImageView>(PhoneR.id.check_state_img).setImageResource(R.drawable.detection_push_result_good)
                findViewById<TextView>(PhoneR.id.check_state_text).setText(R.string.check_success_text)
                findViewById<LinearLayout>(PhoneR.id.check_failed_area).visibility = View.GONE
                findViewById<RelativeLayout>(PhoneR.id.complete_layout).visibility = View.VISIBLE
                findViewById<TextView>(PhoneR.id.complete_text).setText(R.string.common_button_done)
            } else if (state == 2) {

                findViewById<ImageView>(PhoneR.id.check_state_img).setImageResource(R.drawable.detection_push_result_poor)
                findViewById<TextView>(PhoneR.id.check_state_text).setText(R.string.check_problems)
                findViewById<LinearLayout>(PhoneR.id.check_failed_area).visibility = View.VISIBLE
                findViewById<RelativeLayout>(PhoneR.id.complete_layout).visibility = View.VISIBLE
                findViewById<TextView>(PhoneR.id.complete_text).setText(R.string.smartconfig_retry)
                showToast("Error:" + errorCode, 0)

            } else if (state == 3) {
                findViewById<ImageView>(PhoneR.id.check_state_img).setImageResource(R.drawable.detection_push_result_poor)
                findViewById<TextView>(PhoneR.id.check_state_text).setText(R.string.check_failed_text)
                findViewById<LinearLayout>(PhoneR.id.check_failed_area).visibility = View.GONE
                findViewById<RelativeLayout>(PhoneR.id.complete_layout).visibility = View.VISIBLE
                findViewById<TextView>(PhoneR.id.complete_text).setText(R.string.smartconfig_retry)
                showToast("Error:" + errorCode, 0)
            }
        }
    }

    /**
     * Buckets push result codes into three flags, and any mix of the flags can be set at once.
     * Codes in none of the lists, such as 1, light no row. For example, [3, 25] marks network and
     * other as failed and leaves device as complete. This touches views, so its caller posts it to
     * the UI thread.
     */
    private fun showProblemStatus(problemInfoList: ArrayList<Int>) {
        var otherProblem = false
        var deviceProblem = false
        var netProblem = false

        if (problemInfoList.contains(0) || problemInfoList.contains(25)) {
            otherProblem = true
        }
        if (problemInfoList.contains(9) || problemInfoList.contains(10) || problemInfoList.contains(11) || problemInfoList.contains(19) || problemInfoList.contains(20) || problemInfoList.contains(22) || problemInfoList.contains(23) || problemInfoList.contains(24)) {//以上所有是设备问题
            deviceProblem = true
        }
        if (problemInfoList.contains(2) || problemInfoList.contains(3) || problemInfoList.contains(4) || problemInfoList.contains(5) || problemInfoList.contains(6) || problemInfoList.contains(7) || problemInfoList.contains(8) || problemInfoList.contains(12) || problemInfoList.contains(13) || problemInfoList.contains(14) || problemInfoList.contains(15) || problemInfoList.contains(16) || problemInfoList.contains(17) || problemInfoList.contains(18) || problemInfoList.contains(21)) {//以上所有是网络问题
            netProblem = true
        }

        if (deviceProblem == true) {
            findViewById<ImageView>(PhoneR.id.device_problem_iv).setImageResource(R.drawable.detection_push_failure)
            findViewById<TextView>(PhoneR.id.device_problem_tv).setTextColor(getResources().getColor(R.color.color_wifidetection_failure))
        } else {
            findViewById<ImageView>(PhoneR.id.device_problem_iv).setImageResource(R.drawable.detection_push_complete)
            findViewById<TextView>(PhoneR.id.device_problem_tv).setTextColor(getResources().getColor(R.color.color_wifidetection_complete))
        }

        if (netProblem == true) {
            findViewById<ImageView>(PhoneR.id.net_problem_iv).setImageResource(R.drawable.detection_push_failure)
            findViewById<TextView>(PhoneR.id.net_problem_tv).setTextColor(getResources().getColor(R.color.color_wifidetection_failure))
        } else {
            findViewById<ImageView>(PhoneR.id.net_problem_iv).setImageResource(R.drawable.detection_push_complete)
            findViewById<TextView>(PhoneR.id.net_problem_tv).setTextColor(getResources().getColor(R.color.color_wifidetection_complete))
        }

        if (otherProblem == true) {
            findViewById<ImageView>(PhoneR.id.other_problem_iv).setImageResource(R.drawable.detection_push_failure)
            findViewById<TextView>(PhoneR.id.other_problem_tv).setTextColor(getResources().getColor(R.color.color_wifidetection_failure))
        } else {
            findViewById<ImageView>(PhoneR.id.other_problem_iv).setImageResource(R.drawable.detection_push_complete)
            findViewById<TextView>(PhoneR.id.other_problem_tv).setTextColor(getResources().getColor(R.color.color_wifidetection_complete))
        }


    }


    /**
     * Login and SDK calls run on a new thread. Any other device type or a null device does
     * nothing, and the screen stays in state 0. A zero login handle gives state 3 with code 778.
     * Capabilities whose bVTOPushErrorCode is false give state 3 with code 500. Only otherwise are
     * the push records queried.
     */
    private fun checkPushStatus() {
        Thread {
            if (device != null && device is DoorDevice) {
                var loginHandle = loginDevice((device as DoorDevice).id)
                if (loginHandle == 0L) {
                    var errorMsg = getString(R.string.common_login_failed)
                    errorMsg = errorMsg + "(" + loginErrorCode + ")"
                    updateCheckState(3, errorMsg)
                } else {
                    // The !! on the next lines requires getMobilePusherCaps to return an object.
                    pusherCaps = PushConfigServer.getInstance().getMobilePusherCaps(loginHandle)
                    LogHelper.d("blue", "handleReSubscribe bVTOPushErrorCode = " + pusherCaps!!.bVTOPushErrorCode, null)
                    if (false == pusherCaps!!.bVTOPushErrorCode) {
                        var errorMsg = getString(R.string.livepreview_function_paas_not_support)
                        errorMsg = errorMsg + "(" + capsErrorCode + ")"
                        updateCheckState(3, errorMsg)

                    } else {
                        queryPushResults(loginHandle)
                    }
                }
            }

        }.start()
    }

    /**
     * When the capabilities support an event schedule, initPushSchedule must run before
     * buildPushTimeTable, because the table is built from the fields it fills. Without schedule
     * support the time table is null. In this class it is reached only through the DoorDevice
     * branch of checkPushStatus, which the DoorDevice cast relies on.
     */
    private fun configurePushAlarm(pusherCaps: NET_OUT_GET_MOBILE_PUSHER_CAPS) {
        if (pusherCaps.bPushEventSchedule == true) {
            LogHelper.d("blue", "handleReSubscribe bPushEventSchedule = true", null)
            initPushSchedule()
        }


        var pushAlarm = IN_PushAlarm()
        pushAlarm.RPCCaps = pusherCaps
        pushAlarm.stuAllEventPushTime = if (pusherCaps.bPushEventSchedule == true) buildPushTimeTable() else null
        val pushConfigProvide = ProviderManager.getPushConfigProvider()
        pushConfigProvide.setPushAlarmWithTag((device as DoorDevice).getId(), pushAlarm, "")

    }


    /**
     * Returns 0 when login fails. Ids at or above CLOUD_DEVICE_BASE are cloud devices: the base is
     * subtracted to get the DAO id, so base + 5 looks up device 5, and the login goes through the
     * cloud handle with the account phone. The DAO lookup must find the device because of the !!.
     * Lower ids log in through DeviceManager.
     */
    private fun loginDevice(devId: Int): Long {
        var loginHandle = 0L
        if (devId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            val userName = ProviderManager.getAccountCustomProvider().getUsername(3)
            val instance = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), userName)
            val device = instance.getDeviceById(devId - DeviceEntity.CLOUD_DEVICE_BASE)

            loginHandle = LoginModule.instance().getLoginCloudHandle(device!!, ProviderManager.getAccountProvider().getUserPhone()).handle
            if (loginHandle == 0L) {
                LogHelper.d("blue", "INetSDK.GetLastError = " + INetSDK.GetLastError(), null)
                LogHelper.i("blue", "login devcie failed:" + devId, null)
            }
        } else {
            val device = DeviceManager.instance().getDeviceByID(devId)
            loginHandle = LoginModule.instance().getLoginHandle(device).handle
            if (loginHandle == 0L) {
                LogHelper.i("blue", "login devcie failed:" + devId, null)
            }

        }


        return loginHandle
    }



    /**
     * Only the "sun" array of the stored JSON is read. Each entry has the form HH:MM:SS-HH:MM:SS.
     * With one entry, begin and end come from its two halves. With two entries, begin is the start
     * of the first and end is the end of the second, treated as running into the next day. For
     * example, ["22:00:00-23:59:59","00:00:00-06:30:00"] gives 22:00:00 to 06:30:00 and sets
     * twoRangeSchedule. Any other length, or a missing "sun" key, leaves the fields unchanged.
     */
    private fun initPushSchedule() {
        val deviceMgr = DeviceManager.instance()
        val receiveTime = deviceMgr.getPushReceivePeriod((device as DoorDevice)!!.id)
        if (TextUtils.isEmpty(receiveTime)) {
            beginHour = 0
            beginMinute = 0
            beginSecond = 0
            endHour = 23
            endMinute = 59
            endSecond = 59
        } else {
            try {
                var jsonObject = JSONObject(receiveTime)
                if (jsonObject.has("sun")) {
                    val timeTableArray = jsonObject.getJSONArray("sun")
                    var showTime = "00:00-23:59"
                    if (timeTableArray.length() == 1) {
                        var mTime1 = timeTableArray.getString(0)
                        // dropLastWhile removes trailing empty pieces that split leaves when the
                        // text ends with a separator.
                        val beginTime = mTime1.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
                        val stringBeginTime = beginTime[0].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                        val stringEndTime = beginTime[1].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                        beginHour = Integer.parseInt(stringBeginTime[0]);
                        beginMinute = Integer.parseInt(stringBeginTime[1]);
                        beginSecond = Integer.parseInt(stringBeginTime[2]);
                        endHour = Integer.parseInt(stringEndTime[0]);
                        endMinute = Integer.parseInt(stringEndTime[1]);
                        endSecond = Integer.parseInt(stringEndTime[2]);
                        var showBeginHour = String.format("%02d", beginHour);
                        var showBeginMinute = String.format("%02d", beginMinute);
                        var showEndHour = String.format("%02d", endHour);
                        var showEndMinute = String.format("%02d", endMinute);
                        // showTime is only logged, and it keeps hours and minutes but drops the
                        // seconds.
                        showTime = showBeginHour + ":" + showBeginMinute + "-" + showEndHour + ":" + showEndMinute;
                        LogHelper.d("blue", "showTime = " + showTime, null)

                    } else if (timeTableArray.length() == 2) {
                        twoRangeSchedule = true;
                        var mTime1 = timeTableArray.getString(0)
                        var mTime2 = timeTableArray.getString(1)
                        val beginTime = mTime1.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
                        val endTime = mTime2.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
                        val stringBeginTime = beginTime[0].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                        beginHour = Integer.parseInt(stringBeginTime[0]);
                        beginMinute = Integer.parseInt(stringBeginTime[1]);
                        beginSecond = Integer.parseInt(stringBeginTime[2]);
                        val stringEndTime = endTime[1].split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                        endHour = Integer.parseInt(stringEndTime[0]);
                        endMinute = Integer.parseInt(stringEndTime[1]);
                        endSecond = Integer.parseInt(stringEndTime[2]);

                        var showBeginHour = String.format("%02d", beginHour);
                        var showBeginMinute = String.format("%02d", beginMinute);
                        var tempStr = resources.getString(R.string.next_day)
                        var showEndHour = String.format("%02d", endHour);
                        var showEndMinute = String.format("%02d", endMinute);
                        // The next_day label goes before the end time. With the example above the
                        // logged text is "22:00-" + label + "06:30".
                        showTime = showBeginHour + ":" + showBeginMinute + "-" + tempStr + showEndHour + ":" + showEndMinute;
                        LogHelper.d("blue", "showTime = " + showTime, null)


                    }
                    LogHelper.d("blue", "mBeginHour = " + beginHour + ",mBeginMinute = " + beginMinute + ",mBeginSecond = " + beginSecond + ",mEndHour = " + endHour + ",mEndMinute = " + endMinute + ",mEndSecond = " + endSecond, null)

                }


            } catch (e: JSONException) {
                e.printStackTrace()
                LogHelper.d("blue", "initPushSchedule exception", null)
                beginHour = 0
                beginMinute = 0
                beginSecond = 0
                endHour = 23
                endMinute = 59
                endSecond = 59
            }

        }

    }

    /**
     * Builds seven rows of six sections and gives every row the same window, enabling only section
     * 0, or sections 0 and 1 for a two-range schedule. Seconds are forced to 0 at the begin and 59
     * at the end whatever was parsed. For 22:00 to 06:30, section 0 is 22:00:00 to 23:59:59 and
     * section 1 is 00:00:00 to 06:30:59.
     */
    private fun buildPushTimeTable(): Array<Array<SDK_TSECT>> {
        val timeTable = Array(7) { Array(6) { SDK_TSECT() } }
        if (!twoRangeSchedule) {
            for (tsectDate in timeTable) {
                tsectDate[0].apply {
                    bEnable = 1;
                    iBeginHour = beginHour;
                    iBeginMin = beginMinute;
                    iBeginSec = 0;
                    iEndHour = endHour;
                    iEndMin = endMinute;
                    iEndSec = 59;
                }
            }
        } else {
            for (tsectDate in timeTable) {
                tsectDate[0].apply {
                    bEnable = 1;
                    iBeginHour = beginHour;
                    iBeginMin = beginMinute;
                    iBeginSec = 0;
                    iEndHour = 23;
                    iEndMin = 59;
                    iEndSec = 59
                }
            }
            for (tsectDate in timeTable) {
                tsectDate[1].apply {
                    bEnable = 1;
                    iBeginHour = 0;
                    iBeginMin = 0;
                    iBeginSec = 0;
                    iEndHour = endHour;
                    iEndMin = endMinute;
                    iEndSec = 59
                }
            }
        }
        return timeTable
    }

    /**
     * Runs on the checkPushStatus worker thread and blocks on each SDK call for up to 5000 ms. Any
     * SDK failure gives state 3 with the SDK last error. Any returned record gives state 2. Zero
     * records, whether from the count or from the fetch, leads to configurePushAlarm and leaves
     * the state at checking.
     */
    fun queryPushResults(loginHandle: Long) {
        var pInParam = NET_IN_FIND_RECORD_PARAM();
        var pQueryCondition = FIND_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO_CONDITION();
        pQueryCondition.bValidTime = false;//是否根据时间查询
        pQueryCondition.bValidChannel = false;//是否根据通道号查询
        pQueryCondition.emFindPushResultType = 3;

        // The same emType value is set again on the find-next parameters below, so the two must
        // stay equal.
        pInParam.emType = 26;
        pInParam.pQueryCondition = pQueryCondition;

        var pOutParam = NET_OUT_FIND_RECORD_PARAM()

        if (INetSDK.FindRecord(loginHandle, pInParam, pOutParam, 5000)) {
            var queryParam = NET_IN_QUEYT_RECORD_COUNT_PARAM()
            queryParam.lFindeHandle = pOutParam.lFindeHandle
            var queryOutParam = NET_OUT_QUEYT_RECORD_COUNT_PARAM()
            if (INetSDK.QueryRecordCount(queryParam, queryOutParam, 5000)) {
                LogHelper.d("blue", "QueryRecordCount 查到的个数：" + queryOutParam.nRecordCount, null)

                if (queryOutParam.nRecordCount > 0) {
                    var findNextParam = NET_IN_FIND_NEXT_RECORD_PARAM()
                    findNextParam.lFindeHandle = pOutParam.lFindeHandle
                    findNextParam.nFileCount = 3;//最多查询到3个门禁记录集
                    findNextParam.emType = 26;
                    // The loop below reads its results from recList, so these objects are the
                    // buffers handed to the SDK. nMaxRecordNum and nFileCount are kept equal to
                    // their count of 3.
                    var arrays = arrayOf(NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO(), NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO(), NET_RECORD_ACCESS_MOBILE_PUSH_RESULT_INFO())
                    var recList = Array(3) { arrays[it] };
                    var findnextOutParam = NET_OUT_FIND_NEXT_RECORD_PARAM()
                    findnextOutParam.nMaxRecordNum = 3;
                    findnextOutParam.pRecordList = recList


                    // FindNextRecord returns an Int, and any nonzero value counts as success.
                    if (INetSDK.FindNextRecord(findNextParam, findnextOutParam, 5000) != 0) {
                        LogHelper.d("blue", "FindNextRecord 查到的个数：" + findnextOutParam.nRetRecordNum, null)
                        if (findnextOutParam.nRetRecordNum > 0) {
                            val problemInfoList = ArrayList<Int>()
                            var errrorInfoString = ""
                            for (i in 0..findnextOutParam.nRetRecordNum - 1) {

                                var recNo = recList[i].nRecNo;
                                LogHelper.d("blue", "nRecNo is " + recNo, null)
                                // The fixed-size byte fields are decoded as UTF-8 and trimmed of
                                // every char up to ' ', which also strips the NUL padding. The
                                // decoded strings are only logged.
                                var eventName = String(recList[i].szEventName, Charsets.UTF_8).trim { it <= ' ' }
                                LogHelper.d("blue", "nRecNo is " + eventName, null);
                                var szappRegiid = String(recList[i].szAppRegisterID, Charsets.UTF_8).trim { it <= ' ' }
                                LogHelper.d("blue", "szAppRegisterID is " + szappRegiid, null)
                                var szappid = String(recList[i].szAppID, Charsets.UTF_8).trim { it <= ' ' }
                                LogHelper.d("blue", "szAppID is " + szappid, null)
                                var szDevName = String(recList[i].szDevName, Charsets.UTF_8).trim { it <= ' ' }
                                LogHelper.d("blue", "szDevName is " + szDevName, null)
                                LogHelper.d("blue", "emPushResult is " + recList[i].emPushResult, null);
                                // The codes collect with a leading space, so results 3 and 25 give
                                // " 3 25", shown as the toast "Error: 3 25".
                                errrorInfoString = errrorInfoString + " " + recList[i].emPushResult

                                problemInfoList.add(recList[i].emPushResult)
                            }

                            // updateCheckState posts its view changes first, so the problem rows
                            // are coloured only after state 2 has made them visible.
                            updateCheckState(2, errrorInfoString)
                            // views may only be touched on the UI thread
                            runOnUiThread { showProblemStatus(problemInfoList) }
                        } else {
                            configurePushAlarm(pusherCaps!!)
                        }

                    } else {
                        LogHelper.d("blue", "FindNextRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)
                        var GetLastErrorCode = INetSDK.GetLastError()
                        updateCheckState(3, GetLastErrorCode.toString());
                    }

                } else {
                    configurePushAlarm(pusherCaps!!)
                }

            } else {
                LogHelper.d("blue", "QueryRecordCount Failed! ErrorCode = " + INetSDK.GetLastError(), null)
                var GetLastErrorCode = INetSDK.GetLastError()
                updateCheckState(3, GetLastErrorCode.toString());

            }

        } else {
            LogHelper.d("blue", "FindRecord Failed! ErrorCode = " + INetSDK.GetLastError(), null)
            var GetLastErrorCode = INetSDK.GetLastError()
            updateCheckState(3, GetLastErrorCode.toString());

        }
        // Runs on every path, including after FindRecord failed, using whatever handle pOutParam
        // holds.
        if (INetSDK.FindRecordClose(pOutParam.lFindeHandle)) {
            LogHelper.d("blue", "FindRecordClose success!", null)

        }


    }


    /**
     * A bundle without "deviceId" reads as -1. A null device compares as null, so the event is
     * ignored. Only subscribe success and failure change the state, and the two cancel codes are
     * accepted but do nothing.
     */
    private fun handleSubscribeEvent(code: String, bundle: Bundle) {
        var deviceId = bundle.getInt("deviceId", -1)
        if (deviceId == device?.getId()) {
            if ("message_subscribe_success" == code) {
                updateCheckState(1, (-1).toString())
            } else if ("message_subscribe_failed" == code) {
                var errorMsg = getString(R.string.push_push_failed)
                errorMsg = errorMsg + "(" + subscribeErrorCode + ")"
                updateCheckState(3, errorMsg)
            } else if ("message_cancel_subscribe_success" == code) {

            } else if ("message_cancel_subscribe_failed" == code) {

            }
        }
    }


}

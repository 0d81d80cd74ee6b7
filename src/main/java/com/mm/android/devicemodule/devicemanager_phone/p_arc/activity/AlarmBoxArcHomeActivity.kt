/*
 * Runs the home screen for one alarm-box device. It reads the device and an origin flag from the
 * launch bundle, shows either an area list or a sensor list fragment in one container, and passes
 * arm, disarm and add actions to the presenter. The presenter replies through the View callbacks
 * (showAreaMode, showModeSettings, updateModeSettings, showPartList), which change the area beans
 * held by the area fragment, or show dialogs and toasts. A delayed arm request runs through
 * CountDownDialog: it posts periodic query requests through the handler and sends a final
 * immediate request when the countdown ends. Event-bus messages keep the title and the three bulk
 * mode buttons in step with other screens.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AlarmBoxArcHomeConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AlarmBoxArcHomePresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcAreaFragment
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcSensorFragment
import com.mm.android.devicemodule.devicemanager_phone.widget.SwitchTextView
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao
import com.mm.android.mobilecommon.dialog.CommonScrollDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.eventbus.event.BaseEvent
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.LogHelper
import com.mm.android.mobilecommon.utils.StatusBarUtils
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.CountDownDialog
import com.mm.android.mobilecommon.widget.NumberCountDown
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView
import com.mm.android.unifiedapimodule.ProviderManager
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * T is the presenter type held in mPresenter. initPresenter always builds an
 * AlarmBoxArcHomePresenter and casts it to T, so T must be a type that this presenter satisfies.
 */
class AlarmBoxArcHomeActivity<T : AlarmBoxArcHomeConstract.Presenter> : BaseMvpActivity<T>(), View.OnClickListener, AlarmBoxArcHomeConstract.View {

    /**
     * Read from the launch bundle under AppConstant.DEVICE. It supplies the serial, user name and
     * password for every mode request. onActivityResult replaces it when a different device comes
     * back.
     */
    private var device: DeviceEntity? = null
    /**
     * Created lazily by switchFragment and then reused. Several helpers cast it to
     * DeviceArcAreaFragment with no null check, so they need it to be set already.
     */
    private var arcAreaFragment: Fragment? = null
    private var arcSensorFragment: Fragment? = null
    /**
     * The fragment committed last as shown. showFragment hides it before showing another one.
     */
    private var currentFragment: Fragment? = null
    /**
     * Chooses between the two title-bar layouts in setupTitleBar.
     */
    private var fromHomePage: Boolean = false
    /**
     * Built on the first error list and reused after that. Only its force-arm listener is replaced
     * on each use.
     */
    private var scrollDialog: CommonScrollDialog? = null
    /**
     * Built once, on the first showAreaMode, with that call's listener. The listener reads
     * lastModeReq, which every later call updates, so later countdowns still send the newest
     * request.
     */
    private var countDownDialog: CountDownDialog? = null
    /**
     * The latest request passed to showAreaMode. Each countdown callback copies its device,
     * credentials, profile, mode and room ids, and changes only the operation string.
     */
    private var lastModeReq: ArcDeviceAreaModeReq? = null
    /**
     * The "what" value for queued query messages. cancelCountDown removes every pending message
     * with this value.
     */
    private var messageType = 1
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * presenter calls made here run on that thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Checking both the what value and the payload type means any other message is
            // ignored.
            if (msg.what == messageType && msg.obj != null && msg.obj is ArcDeviceAreaModeReq && mPresenter != null) {
                mPresenter.saveAreaMode(msg.obj as ArcDeviceAreaModeReq)
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so views can be touched directly here.
     * Only two device-manager codes and the device-deleted code are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: BaseEvent) {
        if (event is DeviceManagerCommonEvent) {
            when {
                "update_arc_all_defence_show_status" == event.code -> {
                    // If the key is absent, the three bulk buttons keep their current state.
                    // Otherwise they follow the flag, the same way checkAllDefenceStatus sets them
                    // at start-up.
                    if (event.bundle != null && event.bundle.containsKey("allDefenceShow")) {
                        if (event.bundle.getBoolean("allDefenceShow")) {
                            setButtonsEnabled(true)
                        } else {
                            setButtonsEnabled(false)
                        }
                    }
                }
                "update_arc_device_name" == event.code -> {
                    if (event.bundle != null && event.bundle.containsKey("deviceName")) {
                        val deviceName = event.bundle.getString("deviceName") ?: null
                        // The entity's name is updated too, so later fault messages built in
                        // showModeSettings and updateModeSettings use the new name.
                        if (device != null) {
                            device!!.deviceName = deviceName
                            var ct_device_bar_title = findViewById<CommonTitle>(R.id.ct_device_bar_title)
                            ct_device_bar_title.setTitleTextCenter(device!!.deviceName)
                        }
                    }
                }
            }
        } else if (event is DMSSCommonEvent && DMSSCommonEvent.DEVICE_DELETED.equals(event.code, true)) {
            finish()
        }
    }

    /**
     * The status bar is made translucent, so the layout draws under it. The head view then gets
     * top padding equal to the status-bar height, which keeps it below the bar.
     */
    override fun initLayout() {
        setContentView(R.layout.activity_device_alarm_box_arc_home)
        StatusBarUtils.setActivityTranslucent(this)
        findViewById<RelativeLayout>(R.id.cl_device_alarm_box_arc_head).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
    }

    /**
     * If the bundle has no device, the field stays null. initData then throws on device!!, so a
     * launcher must always pass AppConstant.DEVICE.
     */
    override fun initView() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity
        }
        if (bundle != null && bundle.containsKey("from_home_page")) {
            fromHomePage = bundle.getBoolean("from_home_page")
        }
        setupTitleBar(fromHomePage)
    }

    override fun initPresenter() {
        // The presenter is constructed with this activity for both of its constructor arguments.
        mPresenter = AlarmBoxArcHomePresenter<AlarmBoxArcHomeConstract.View, com.mm.android.devicemodule.devicemanager_base.mvp.model.IAlarmBoxArcHomeModel>(this,this) as T
    }

    /**
     * The add button depends on the switch tab: the area tab adds an area, the other tab starts
     * the add-device flow. The three bulk buttons all send profile "Auto" and operation "Delayed",
     * and differ only in mode. The auth_cancel view asks the presenter to disarm by serial.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ll_add_operation -> {
                var stv_switch = findViewById<SwitchTextView>(R.id.stv_switch)
                if (stv_switch.isAreaSelected()) {
                    onAddAreaClick()
                } else {
                    startAuthentication()
                }
            }
            R.id.rtv_home_all -> {
                if (device != null) {
                    // Mode "p1" here, "T" and "D" below. These are the same codes that
                    // updateModeSettings maps to its indoor, outdoor and disarm failure texts.
                    mPresenter.setAreaMode(ArcDeviceAreaModeReq(device!!.sn, device!!.userName, device!!.realPwd, "Auto", "p1", "Delayed",getSelectedRoomIds()))
                }

            }
            R.id.rtv_away_all -> {
                if (device != null) {
                    mPresenter.setAreaMode(ArcDeviceAreaModeReq(device!!.sn, device!!.userName, device!!.realPwd, "Auto", "T", "Delayed",getSelectedRoomIds()))
                }
            }
            R.id.rtv_disarm_all -> {
                if (device != null) {
                    mPresenter.setAreaMode(ArcDeviceAreaModeReq(device!!.sn, device!!.userName, device!!.realPwd, "Auto", "D", "Delayed",getSelectedRoomIds()))
                }
            }
            R.id.auth_cancel -> {
                if (device != null) {
                    mPresenter.disarmDevice(device!!.sn)
                }
            }

        }
    }

    /**
     * Outside select mode this returns an empty list. Inside it, it returns the ids of areas
     * flagged isAllowanceSelect, in list order. For example, areas 1, 2 and 3 with only 2 and 3
     * flagged give [2, 3].
     */
    private fun getSelectedRoomIds(): List<Int> {
        var ids = ArrayList<Int>()
        if (hasSelectedArea()) {
            var areas = getAreaList()
            for (area in areas) {
                if (area.isAllowanceSelect) {
                    ids.add(area.id)
                }
            }
        }
        return ids
    }

    /**
     * Adding a device is blocked while any enabled area is in mode "p1" or "T" (case ignored).
     * Disabled areas and other modes such as "D" do not block it, and an empty area list allows
     * it. The current device goes to the add flow under "aboutGateDevice", with request code 100.
     */
    private fun startAuthentication() {
        var canAdd = true
        var area = getAreaList()
        area.iterator().forEach {
            if (it.isEnable && ("p1".equals(it.mode, true) || "T".equals(it.mode, true))) {
                canAdd = false
            }
        }
        if (canAdd) {
            var bundle: Bundle = Bundle()
            bundle.putSerializable("aboutGateDevice", device)
            ProviderManager.getDeviceAddProvider().startAddDevice(this,100, bundle)
        } else {
            showToastInfo(R.string.defence_is_setting_please_dis)
        }
    }

    /**
     * Uses the same armed-area check as startAuthentication. After that, a new area is allowed
     * only while the area fragment holds fewer than 32 areas: at 31 the editor opens, at 32 the
     * area_is_max toast shows. The toast also shows when the area fragment is null.
     */
    private fun onAddAreaClick() {
        var canAdd = true
        var area = getAreaList()
        area.iterator().forEach {
            if (it.isEnable && ("p1".equals(it.mode, true) || "T".equals(it.mode, true))) {
                canAdd = false
            }
        }
        if (canAdd) {
            if (arcAreaFragment != null && (arcAreaFragment as DeviceArcAreaFragment<*>).getAreaCount() < 32) {
                var bundle = Bundle()
                bundle.putBoolean("create_new_area", true)
                bundle.putSerializable(AppConstant.DEVICE, device)
                goToActivity(EditArcAreaActivity::class.java, bundle)
            } else {
                showToast(R.string.area_is_max)
            }
        } else {
            showToastInfo(R.string.defence_is_setting_please_dis)
        }
    }

    /**
     * fromHomePage is nullable, but it is unwrapped with !!, so callers must pass a value.
     * initView always passes a non-null Boolean.
     */
    fun setupTitleBar(fromHomePage: Boolean?) {
        if (fromHomePage!!) {
            // In this layout the title source ids map as follows: 0 closes the screen, 2 opens the
            // device list and 3 opens the combined-functions screen.
            findViewById<CommonTitle>(R.id.ct_device_bar_title).initView(R.drawable.common_nav_home_white_selector,R.drawable.title_dev_list_btn_white,R.string.text_wired_network_setting_gateway)
            findViewById<CommonTitle>(R.id.ct_device_bar_title).setIconRight2(R.drawable.title_setting_btn_white_selector)
            findViewById<CommonTitle>(R.id.ct_device_bar_title).setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
                override fun onCommonTitleClick(sourceId: Int) {
                    when (sourceId) {
                        0 -> {
                            finish()
                        }
                        2 -> {
                            openDeviceHome()
                        }
                        3 -> {
                            openFunctionCombine()
                        }
                    }
                }
            })
        } else {
            // In this layout only two ids are handled: 0 closes the screen and 2 opens the
            // combined-functions screen.
            findViewById<CommonTitle>(R.id.ct_device_bar_title).initView(R.drawable.title_btn_back_white,R.drawable.title_setting_btn_white_selector,R.string.text_wired_network_setting_gateway)
            findViewById<CommonTitle>(R.id.ct_device_bar_title).setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
                override fun onCommonTitleClick(sourceId: Int) {
                    when (sourceId) {
                        0 -> {
                            finish()
                        }
                        2 -> {
                            openFunctionCombine()
                        }
                    }
                }
            })
        }
        findViewById<CommonTitle>(R.id.ct_device_bar_title).setTextColorCenter(R.color.color_common_button_text)
        // Without a device name, the title keeps the string set by initView.
        if (device != null && StringUtils.notNullNorEmpty(device?.deviceName)) {
            findViewById<CommonTitle>(R.id.ct_device_bar_title).setTitleTextCenter(device!!.deviceName)
        }
    }

    /**
     * Passes the device id and the "arc" tag to the main provider's device list. It needs device
     * to be non-null.
     */
    private fun openDeviceHome() {
        var dmss: IDMSSMain = ProviderManager.getDMSSMainProvider()
        dmss.goToDeviceList(this,device!!.id, "arc")
    }

    /**
     * Handles only request code 120 with RESULT_OK. The "device" extra must be a serializable
     * Device, or the cast throws. If the device that comes back has the same serial, nothing
     * changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            var newDevice: Device = data!!.getSerializableExtra("device") as Device
            if (newDevice != null && newDevice.cloudDevice != null && device != null) {
                // A current device with an empty serial is never replaced.
                if (StringUtils.notNullNorEmpty(device!!.sn)) {
                    if (device!!.sn == newDevice.cloudDevice.sn) {
                        return
                    }
                    device = newDevice.cloudDevice
                    //刷新 arcAreaFragment
                    arcAreaFragment = null
                    arcSensorFragment = null
                    resetSwitchStatus()
                    switchFragment(SWITCH_TYPE_AREA_LIST)
                    // The new device's IP is stored with the local data provider.
                    ProviderManager.getDMSSLocalDataProvider().setDeviceIp(newDevice.ip)
                    if (StringUtils.notNullNorEmpty(device?.deviceName)) {
                        findViewById<CommonTitle>(R.id.ct_device_bar_title).setTitleTextCenter(device!!.deviceName)
                    }
                    if (StringUtils.notNullNorEmpty(device?.deviceName)) {
                        findViewById<CommonTitle>(R.id.ct_device_bar_title).setTitleTextCenter(device!!.deviceName)
                    }
                }
            }
        }
    }

    /**
     * Acts only when the switch is not on the area tab. This runs just before the area list is
     * shown again for a new device.
     */
    private fun resetSwitchStatus() {
        if (!findViewById<SwitchTextView>(R.id.stv_switch).isAreaSelected()) {
            findViewById<SwitchTextView>(R.id.stv_switch).setAreaStatus(false)
        }
    }

    /**
     * Select mode is left first. Then the full area list and device.toDevice() are sent as
     * serializable extras. The area fragment and the device must both be set.
     */
    private fun openFunctionCombine() {
        if(hasSelectedArea()){
            (arcAreaFragment as DeviceArcAreaFragment<*>).exitSelectMode()
        }
        ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity").withSerializable(
                "allAreaDatas", (arcAreaFragment as DeviceArcAreaFragment<*>).getAllAreas()).withSerializable(
                AppConstant.DEVICE, device!!.toDevice()).navigation()
    }

    /**
     * Order matters. The button state comes first. The area fragment must exist before
     * loadHomeData, because presenter callbacks such as showPartList cast it without a null check.
     */
    override fun initData() {
        checkAllDefenceStatus()
        switchFragment(SWITCH_TYPE_AREA_LIST)
        mPresenter.loadHomeData(device!!.sn)
    }

    /**
     * Reads the cached row for this serial from the account's local device table. The buttons are
     * enabled only when that row exists and allDefence is 0; a missing row or any other value,
     * such as 1, disables them. If the DAO or the device is null, the buttons are left as they
     * are.
     */
    private fun checkAllDefenceStatus() {
        var deviceDao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3))
        if (deviceDao != null) {
            if (device != null) {
                var deviceEntity = deviceDao.getDeviceBySN(device!!.sn)
                if (deviceEntity != null && deviceEntity.allDefence == 0) {
                    setButtonsEnabled(true)
                } else {
                    setButtonsEnabled(false)
                }
            }
        }
    }

    /**
     * The three bulk mode buttons are always enabled or disabled together.
     */
    fun setButtonsEnabled(isEnable: Boolean) {
        findViewById<RoundTextView>(R.id.rtv_home_all).isEnabled = isEnable
        findViewById<RoundTextView>(R.id.rtv_away_all).isEnabled = isEnable
        findViewById<RoundTextView>(R.id.rtv_disarm_all).isEnabled = isEnable
    }

    /**
     * True while the area fragment is in its multi-select mode. The cast throws if arcAreaFragment
     * is still null.
     */
    private fun hasSelectedArea(): Boolean {
        return (arcAreaFragment as DeviceArcAreaFragment<*>).isInSelectMode()
    }

    /**
     * A shared device (isShared == 1) gets the add button disabled and dimmed to half opacity, and
     * no click listener is attached to it.
     */
    override fun bindEvent() {
        //共享后防区不能添加
        if (device != null && device!!.isShared == 1) {
            findViewById<LinearLayout>(R.id.ll_add_operation).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_add_operation).alpha = 0.5f
        } else {
            findViewById<LinearLayout>(R.id.ll_add_operation).isEnabled = true
            findViewById<LinearLayout>(R.id.ll_add_operation).alpha = 1f
            findViewById<LinearLayout>(R.id.ll_add_operation).setOnClickListener(this)
        }
        var stv_switch = findViewById<SwitchTextView>(R.id.stv_switch)
        stv_switch.setOnSelectedStatusListener(object : SwitchTextView.OnSelectedStatusListener {
            override fun onSelectedStatusChanged(isAreaSelected: Boolean) {
                // Any area selection is ended before changing tabs, so the selection does not
                // remain on a list that becomes hidden.
                if (hasSelectedArea()) {
                    (arcAreaFragment as DeviceArcAreaFragment<*>).exitSelectMode()
                }
                when {
                    isAreaSelected -> switchFragment(SWITCH_TYPE_AREA_LIST)
                    else -> {
                        switchFragment(SWITCH_TYPE_SENSOR_LIST)
                    }
                }

            }
        })
        findViewById<RoundTextView>(R.id.rtv_home_all).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.rtv_away_all).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.rtv_disarm_all).setOnClickListener(this)
        findViewById<TextView>(R.id.auth_cancel).setOnClickListener(this)
    }

    /**
     * Each tab keeps one fragment instance, created on first use with the current device. Any
     * other id does nothing.
     */
    private fun switchFragment(switchId: Int) {
        when (switchId) {
            SWITCH_TYPE_AREA_LIST -> {
                if (arcAreaFragment == null) {
                    arcAreaFragment = DeviceArcAreaFragment.newInstance(device)
                }
                showFragment(arcAreaFragment!!)
            }
            SWITCH_TYPE_SENSOR_LIST -> {
                if (arcSensorFragment == null) {
                    arcSensorFragment = DeviceArcSensorFragment.newInstance(device)
                }
                showFragment(arcSensorFragment!!)
            }
        }
    }

    private fun showFragment(target: Fragment) {
        // The commit is skipped only when the target has the same class name as the current
        // fragment (case ignored), the current fragment is visible, and the target has no
        // arguments. For example, tapping the area tab while a visible area list without arguments
        // is showing does nothing.
        if (currentFragment == null || !currentFragment!!.javaClass.name.equals(target.javaClass.name, true) || !currentFragment!!.isVisible || target.arguments != null) {
            var ft = supportFragmentManager.beginTransaction()
            if (currentFragment != null) {
                ft.hide(currentFragment!!)
            }
            // A fragment that is already added is shown again rather than added twice to
            // fl_content.
            if (target.isAdded) {
                ft.show(target)
            } else {
                ft.add(R.id.fl_content, target)
            }
            // commitAllowingStateLoss does not throw if the activity has already saved its state.
            // currentFragment is updated only after a commit.
            ft.commitAllowingStateLoss()
            currentFragment = target
        }
    }

    /**
     * Drives a delayed mode change. On each tick where the count is a positive multiple of 10, a
     * "Query" request is posted. The countdown's end sends "Immediate" and closes the dialog. The
     * positive button sends "Immediate" and the negative button sends "Cancel". For example, a
     * count going down from 30 queries at each of 30, 20 and 10 that it reports, but never at 0.
     */
    override fun showAreaMode(time: Int, request: ArcDeviceAreaModeReq) {
        lastModeReq = request
        val listener = object : NumberCountDown.countDownCallback {
            override fun onFinish() {
                request?.let {
                    var optionRsp = ArcDeviceAreaModeReq(lastModeReq?.deviceId, lastModeReq?.devUser, lastModeReq?.devPassword, lastModeReq?.profile, lastModeReq?.mode, "Immediate",lastModeReq?.roomIds)
                    (mPresenter as AlarmBoxArcHomeConstract.Presenter).setAreaMode(optionRsp)
                    cancelCountDown()
                }
            }

            override fun onTick(millisUntilFinished: Long, countValue: Int) {
                LogHelper.d("blue", "countValue = $countValue", null)
                request?.let {
                    if (countValue > 0 && countValue % 10 == 0) {
                        var optionRsp = ArcDeviceAreaModeReq(lastModeReq?.deviceId, lastModeReq?.devUser, lastModeReq?.devPassword, lastModeReq?.profile, lastModeReq?.mode, "Query",lastModeReq?.roomIds)
                        // The query goes through the handler with messageType, so cancelCountDown
                        // can drop queries that have not run yet.
                        handler.sendMessage(handler.obtainMessage(messageType, optionRsp))
                    }
                }
            }
        }
        if (countDownDialog == null) {
            countDownDialog = CountDownDialog(this, listener)
        }
        countDownDialog?.setContent(getString(R.string.countdown_tip))
        countDownDialog?.setPositiveButton(getString(R.string.arm_arming), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                request?.let {
                    var optionRsp = ArcDeviceAreaModeReq(lastModeReq?.deviceId, lastModeReq?.devUser, lastModeReq?.devPassword, lastModeReq?.profile, lastModeReq?.mode, "Immediate",lastModeReq?.roomIds)
                    (mPresenter as AlarmBoxArcHomeConstract.Presenter).setAreaMode(optionRsp)
                }
            }

        })
        countDownDialog?.setNegativeButton(getString(R.string.common_cancel), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                request?.let {
                    var optionRsp = ArcDeviceAreaModeReq(lastModeReq?.deviceId, lastModeReq?.devUser, lastModeReq?.devPassword, lastModeReq?.profile, lastModeReq?.mode, "Cancel",lastModeReq?.roomIds)
                    (mPresenter as AlarmBoxArcHomeConstract.Presenter).setAreaMode(optionRsp)
                }
            }
        })
        // The dialog is shown with the countdown length, 1000, and the countdown length again.
        countDownDialog?.show(time, 1000, time)
    }

    /**
     * Dismisses the countdown and removes any queued query, so no saveAreaMode call reaches the
     * presenter after destroy.
     */
    override fun onDestroy() {
        cancelCountDown()
        super.onDestroy()
    }

    /**
     * While the countdown dialog is showing, back is ignored. The dialog can then be closed only
     * by its buttons or its own finish.
     */
    override fun onBackPressed() {
        if (countDownDialog != null && countDownDialog!!.isShowing) {
            return
        }
        super.onBackPressed()
    }

    /**
     * The dialog is dismissed only if it is showing, but pending query messages are always
     * removed.
     */
    fun cancelCountDown() {
        if (countDownDialog != null && countDownDialog!!.isShowing) {
            countDownDialog?.dismiss()
        }
        handler.removeMessages(messageType)

    }

    /**
     * Copies a confirmed mode onto the local area beans, then refreshes the list; a "Cancel"
     * operation (case ignored) changes no mode. In select mode, select mode ends first and only
     * areas whose id is in roomIds change: roomIds [2, 5] against areas 1 to 3 updates area 2
     * only. Outside select mode every area gets the mode.
     */
    override fun showPartList(mode: String, roomIds: List<Int>, armOperate: String) {
        if (hasSelectedArea()) {
            (arcAreaFragment as DeviceArcAreaFragment<*>).exitSelectMode()
            //更新fragment adapter 的数据
            if (!"Cancel".equals(armOperate, true)) {
                var areas = (arcAreaFragment as DeviceArcAreaFragment<*>).getAllAreas()
                var size = roomIds.size
                if (size > 0) {
                    for (id in roomIds) {
                        for (area in areas) {
                            if (area.id == id) {
                                area.mode = mode
                                break
                            }
                        }
                    }
                }
            }
        } else {
            if (!"Cancel".equals(armOperate, true)) {
                var areas = (arcAreaFragment as DeviceArcAreaFragment<*>).getAllAreas()
                if (areas != null && areas.size > 0) {
                    for (area in areas) {
                        if (area != null) {
                            area.mode = mode
                        }
                    }
                }
            }
        }
        (arcAreaFragment as DeviceArcAreaFragment<*>).refreshAdapter()
    }

    /**
     * The get_failed toast shows only when the presenter reports isArmed(). Otherwise this does
     * nothing.
     */
    override fun showHomePage() {
        if (mPresenter.isArmed()) {
            showToast(R.string.text_get_failed)
        }
    }

    /**
     * An armResult of 1 cancels the countdown before the errors are built, and 3 cancels it after
     * they are shown. The errors are one line per device fault ("name reason") and one formatted
     * line per abnormal zone. The area number is reduced by one before the name lookup: detail
     * area 3 looks up the area with id 2.
     */
    override fun showModeSettings(mode: String, settingBean: ArcSetModeBean) {
        if (settingBean.armResult == 1) {
            cancelCountDown()
        }
        var errorList = ArrayList<String>()
        if (settingBean.deviceFault != null && settingBean.deviceFault.size > 0) {
            for (faultElement in settingBean.deviceFault) {
                // device must be non-null whenever faults are reported.
                errorList.add(device!!.deviceName + " " + faultElement.reason)
            }
        }
        if (settingBean.detail != null && settingBean.detail.size > 0) {
            for (detailElement in settingBean.detail) {
                if (detailElement.zoneAbnormal != null && detailElement.zoneAbnormal.size > 0) {
                    for (abnormalElement in detailElement.zoneAbnormal) {
                        var detailMsg = getString(R.string.text_arc_set_mode_detail_error)
                        detailMsg = String.format(detailMsg, abnormalElement.name, abnormalElement.reason, getAreaName(detailElement.area - 1))
                        errorList.add(detailMsg)
                    }
                }
            }
        }
        if (errorList.size > 0) {
            if (scrollDialog == null) {
                scrollDialog = CommonScrollDialog(this, getString(R.string.text_arc_set_mode_error_dialog_title), getString(R.string.text_arc_set_mode_error_dialog_check), getString(R.string.text_arc_set_mode_error_dialog_arm))
            }
            scrollDialog!!.setCanceledOnTouchOutside(false)
            // The listener is set again on each call, so force-arm resends with profile "Force"
            // and the latest mode. It uses the current selected room ids, not the ids of the
            // failed request.
            scrollDialog!!.setOnForceArmListener(object : CommonScrollDialog.OnForceArmListener {
                override fun onForceArm() {
                    //Force 强制布防、Cancel 取消布防
                    if (device != null) {
                        mPresenter.setAreaMode(ArcDeviceAreaModeReq(device!!.sn, device!!.userName, device!!.realPwd, "Force", mode, "Delayed",getSelectedRoomIds()))
                    }
                }
            })
            scrollDialog!!.show()
            scrollDialog!!.setMgs(errorList)
        } else {
            showHomePage()
        }
        if (settingBean.armResult == 3) {
            cancelCountDown()
        }
    }

    /**
     * Builds the same fault and zone lines as showModeSettings, but shows them as one toast headed
     * by a text chosen from the mode. For example, mode "T" with two faults gives the outdoor
     * failure text and then two lines, each ending in a newline. A null bean or an empty list
     * falls back to showHomePage. The countdown is always cancelled at the end.
     */
    override fun updateModeSettings(mode: String?, settingBean: ArcSetModeBean?) {
        if (settingBean != null) {
            var errorList = ArrayList<String>()
            if (settingBean.deviceFault != null && settingBean.deviceFault.size > 0) {
                for (faultElement in settingBean.deviceFault) {
                    errorList.add(device!!.deviceName + " " + faultElement.reason)
                }
            }
            if (settingBean.detail != null && settingBean.detail.size > 0) {
                for (detailElement in settingBean.detail) {
                    if (detailElement.zoneAbnormal != null && detailElement.zoneAbnormal.size > 0) {
                        for (abnormalElement in detailElement.zoneAbnormal) {
                            var detailMsg = getString(R.string.text_arc_set_mode_detail_error)
                            detailMsg = String.format(detailMsg, abnormalElement.name, abnormalElement.reason, getAreaName(detailElement.area - 1))
                            errorList.add(detailMsg)
                        }
                    }
                }
            }
            if (errorList.size > 0) {
                var strMode = when (mode) {
                    "D" -> getString(R.string.alarmbox_state_disarm_failed)
                    "T" -> getString(R.string.alarmbox_state_outdoor_failed)
                    "p1" -> getString(R.string.alarmbox_state_indoor_failed)
                    else -> getString(R.string.alarmbox_state_arm_failed)
                }
                var message = StringBuilder(strMode)
                message.append("\n")
                for (msg in errorList) {
                    message.append(msg)
                    message.append("\n")
                }
                showToast(message.toString())
            } else {
                showHomePage()
            }
        } else {
            showHomePage()
        }
        cancelCountDown()
    }

    /**
     * Starts from "Area" plus the number, so 2 gives "Area2". This is replaced by the name of the
     * first bean whose id matches. Null beans are skipped.
     */
    private fun getAreaName(area: Int): String {
        var areaName = "Area$area"
        var areas = (arcAreaFragment as DeviceArcAreaFragment<*>).getAllAreas()
        if (areas != null && areas.size > 0) {
            for (areaRoomBean in areas) {
                if (areaRoomBean != null && areaRoomBean.id == area) {
                    areaName = areaRoomBean.name
                    break;
                }
            }
        }
        return areaName
    }

    /**
     * Returns the area fragment's list as it is, so callers read and change the beans that the
     * fragment holds. Throws if the area fragment is not set yet.
     */
    fun getAreaList(): ArrayList<AreaRoomBean> {
        return (arcAreaFragment as DeviceArcAreaFragment<*>).getAllAreas()
    }

    /**
     * Tab ids taken by switchFragment.
     */
    companion object {
        const val SWITCH_TYPE_AREA_LIST = 0
        const val SWITCH_TYPE_SENSOR_LIST = 1
    }

    /**
     * Only shows the device-offline toast.
     */
    override fun hideHomePage() {
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

    /**
     * The given visibility goes to the auth_tips row. The time text is set even when the row is
     * hidden. "-1" shows the permission_forever text. Any other value is appended to the
     * deposit_time_hint text: "3" gives the hint followed by "3".
     */
    override fun showPartStatus(time: String?, visible: Int) {
        findViewById<LinearLayout>(R.id.auth_tips).visibility=visible
        if("-1" == time){
            findViewById<TextView>(R.id.auth_left_time).text=getString(R.string.permission_forever)
        }else{
            findViewById<TextView>(R.id.auth_left_time).text=getString(R.string.deposit_time_hint)+time
        }
    }

}

/*
 * Lists the alarm parts assigned to one area of an alarm hub device and lets the user refresh,
 * open, move, delete or add parts. initView reads the area, the device and the full area list from
 * the launch bundle. initData then asks the presenter for the parts, and the presenter answers
 * through showAlarmParts, hideDetail and showPartCount. Move, delete and add are refused while any
 * enabled area's mode is "p1" or "T". Shared devices get no swipe menu and a dimmed add button,
 * and a successful delete posts an event so other screens can refresh.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcDetailConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcDetailPresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcSensorAdapter
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.dmss.gson.Gsoner
import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.unifiedapimodule.ProviderManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.io.Serializable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * T is the presenter type; initPresenter fills mPresenter with an ArcDetailPresenter cast to T, so
 * T must be a type that this presenter satisfies.
 */
class ArcAreaDetailActivity<T : ArcDetailConstract.Presenter> : BaseMvpActivity<T>(),
    ArcDetailConstract.View, OnRefreshListener {
    /**
     * Area whose parts are shown; stays null when the bundle lacks "arcArea", and then no load
     * request is ever sent.
     */
    private var area: AreaRoomBean? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: SwipeRecyclerView? = null
    private var sensorAdapter: DeviceArcSensorAdapter? = null
    /**
     * Hub device whose sn, userName and realPwd go into every load and delete request; bindEvent
     * dereferences it with !! to parse caps, so the screen needs it in the bundle.
     */
    private var device: DeviceEntity? = null
    /**
     * Every area of the device, checked by checkAllDisarmed and forwarded to the part detail
     * screen; checkAllDisarmed uses !!, so a missing "allAreaDatas" key makes the first move,
     * delete or add attempt throw.
     */
    private var allAreas: ArrayList<AreaRoomBean>? = null

    /**
     * Fills the fields that initData, bindEvent and the callbacks read later; each bundle key is
     * optional and a missing key leaves its field null.
     */
    override fun initView() {
        refreshLayout = findViewById(R.id.srl)
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(this)
        findViewById<SmartRefreshHeader>(R.id.srh_head).setBackgroundColor(
            resources.getColor(
                R.color.color_common_all_page_bg
            )
        )
        recyclerView = findViewById(R.id.rv)
        // Shows a count of zero until the first response replaces it.
        setPartCount(0)
        if (bundle != null && bundle.containsKey("allAreaDatas")) {
            allAreas = bundle.getSerializable("allAreaDatas") as ArrayList<AreaRoomBean>?
        }

        if (bundle != null && bundle.containsKey("arcArea")) {
            area = bundle.getSerializable("arcArea") as AreaRoomBean?
        }

        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            device = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DeviceManagerCommonEvent) {
        // Reloads only for these two event codes and only once area and device are known; other
        // codes are ignored.
        if (("refresh_arc_detail_alarm_part_list_action" == event.code || "device_arc_part_delete" == event.code) && area != null
            && device != null
        ) {
            refreshLayout!!.autoRefresh()
            requestAlarmPartList()
        }
    }

    override fun initPresenter() {
        mPresenter = ArcDetailPresenter<ArcDetailConstract.View, com.mm.android.devicemodule.devicemanager_base.mvp.model.IArcDetailModel>(this, this) as T
    }

    override fun initLayout() {
        setContentView(R.layout.activity_arc_area_detail)
    }

    override fun initData() {
        initTitle(area)
        if (area != null && device != null) {
            // The blocking dialog covers only the first load; later loads show the pull-to-refresh
            // header instead.
            showProgressDialog(R.string.common_msg_wait, false)
            requestAlarmPartList()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (area != null && device != null) {
            requestAlarmPartList()
        }
    }

    /**
     * Callers check area and device for null first, because the request is built from them with
     * !!.
     */
    private fun requestAlarmPartList() {
        mPresenter!!.loadAlarmParts(
            AreaAlarmPartListReq(
                device!!.sn, device!!.userName,
                device!!.realPwd, area!!.id
            )
        )
    }

    private fun finishRefresh() {
        if (refreshLayout != null) {
            // The argument is a delay in milliseconds, so the refresh header closes 800 ms after
            // the result arrives.
            refreshLayout!!.finishRefresh(800)
        }
    }

    override fun bindEvent() {
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setSwipeMenuCreator(menuCreator)
        recyclerView!!.setOnItemMenuClickListener(menuClickListener)
        // The adapter receives the device capabilities parsed from the device's caps JSON string.
        sensorAdapter = DeviceArcSensorAdapter(
            R.layout.adapter_device_arc_sensor,
            Gsoner.getInstance().fromJson(device!!.caps, DeviceCaps::class.java)
        )
        recyclerView!!.adapter = sensorAdapter
        sensorAdapter!!.setOnItemClickListener(object : BaseViewHolder.OnItemClickListener {
            override fun onItemClick(view1: View?, i: Int) {
                if (device != null) {

                    val intent = Intent(
                        this@ArcAreaDetailActivity,
                        ProviderManager.getDMSSDeviceCompatibleProvider().getAlarmPartDetailActivity()
                    )
                    // These three extras are the inputs of the part detail screen: the device, all
                    // areas and the tapped part.
                    intent.putExtra("device", device as Serializable?)

                    intent.putExtra("allAreaDatas", allAreas as Serializable?)
                    intent.putExtra("device_part", sensorAdapter!!.getData(i) as Serializable?)
                    goToActivity(intent)
                }
            }
        })
        if (device != null) {
            // For a shared device the add row is disabled and dimmed, and the return means no
            // click listener is ever attached to it.
            if (device!!.isShared == 1) {
                (findViewById<View>(R.id.ll_add_fitting) as LinearLayout).isEnabled = false
                (findViewById<View>(R.id.ll_add_fitting) as LinearLayout).alpha = 0.5f
                return
            }
        }
        (findViewById<View>(R.id.ll_add_fitting) as LinearLayout).isEnabled = true
        (findViewById<View>(R.id.ll_add_fitting) as LinearLayout).alpha = 1.0f
        findViewById<View>(R.id.ll_add_fitting).setOnClickListener {
            // The add flow starts only when no area is armed; the bundle tells the add screen
            // which hub and target area to use, and 100 is the request code.
            if (checkAllDisarmed() && device != null && area != null) {
                val bundle = Bundle()
                bundle.putSerializable("aboutGateDevice", device)
                bundle.putSerializable("arcTargetArea",area)
                ProviderManager.getDeviceAddProvider().startAddDeviceForResult(this@ArcAreaDetailActivity, 100,bundle)
            } else {
                showToastInfo(R.string.defence_is_setting_please_dis)
            }
        }
    }

    /**
     * Returns false at the first enabled area whose mode is "p1" or "T", ignoring case. For
     * example, [disabled "p1", enabled "t"] returns false because of the second area. Disabled
     * areas never block, and an empty list returns true.
     */
    private fun checkAllDisarmed(): Boolean {
        for (areaRoomBean in allAreas!!) {
            if (areaRoomBean.isEnable && ("p1".equals(areaRoomBean.mode, ignoreCase = true)
                        || "T".equals(areaRoomBean.mode, ignoreCase = true))
            ) {
                return false
            }
        }
        return true
    }

    private val menuCreator: SwipeMenuCreator = object : SwipeMenuCreator {
        override fun onCreateMenu(
            swipeLeftMenu: SwipeMenu,
            swipeRightMenu: SwipeMenu,
            viewType: Int,
        ) {

            // A shared device gets an empty menu, so rows cannot be swiped to move or delete.
            if (device?.isShared == 1) {
                return
            }
            val width = resources.getDimensionPixelSize(R.dimen.dp_75)
            // Items are added in order, so "move" has menu position 0 and "delete" has position 1;
            // menuClickListener relies on these indices.
            val editItem = SwipeMenuItem(this@ArcAreaDetailActivity)
                .setBackground(R.drawable.selector_blue)
                .setText(getString(R.string.device_arc_area_detail_move))
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            swipeRightMenu.addMenuItem(editItem) // 添加一个菜单到右侧。
            val deleteItem = SwipeMenuItem(this@ArcAreaDetailActivity)
                .setBackground(R.drawable.selector_red)
                .setText(getString(R.string.message_message_deletemsg))
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            swipeRightMenu.addMenuItem(deleteItem) // 添加一个菜单到右侧。
        }
    }

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private val menuClickListener =
        OnItemMenuClickListener { menuBridge, position -> // 先关闭菜单。
            menuBridge.closeMenu()

            // Both menu actions are refused while any area is armed, using the same check as the
            // add button.
            if (checkAllDisarmed()) {
                // 左侧还是右侧菜单：
                val direction = menuBridge.direction

                // 菜单在Item中的Position：
                val menuPosition = menuBridge.position

                // Only direction -1 is acted on, and onCreateMenu adds items only to the right
                // menu.
                if (direction == -1) {
                    // "Move" opens ArcAreaListActivity with the part's shortAddr and the device;
                    // fromAreaDetail tells that screen where it was opened from.
                    if (device != null && menuPosition == 0) {
                        val bundle = Bundle()
                        bundle.putInt(
                            "alarmPartShortAddr",
                            (sensorAdapter!!.getData(position) as AlarmPartEntity).shortAddr
                        )
                        bundle.putSerializable(AppConstant.DEVICE, device)
                        bundle.putBoolean("fromAreaDetail", true)
                        goToActivity(ArcAreaListActivity::class.java, bundle)
                    } else if (device != null && menuPosition == 1) {
                        // "Delete" asks for confirmation first, passing the part's sn and the row
                        // position to remove after success.
                        showDeleteConfirm(
                            device!!,
                            (sensorAdapter!!.getData(position) as AlarmPartEntity).sn,
                            position
                        )
                    }
                }
            } else {
                showToastInfo(R.string.defence_is_setting_please_dis)
            }
        }

    private fun showDeleteConfirm(deviceEntity: DeviceEntity, partSn: String, position: Int) {
        CommonAlertDialog.Builder(this)
            .setMessage(R.string.message_msg_del_confirm)
            .setCancelable(false)
            .setNegativeButton(R.string.common_cancel, null)
            .setPositiveButton(R.string.common_title_del,
                object : CommonAlertDialog.OnClickListener {
                    override fun onClick(dialog: CommonAlertDialog?, which: Int) {
                        // The row position is passed as the tag and comes back through
                        // showPartCount, so the matching row is removed when the delete succeeds.
                        mPresenter!!.deleteAlarmPart(
                            ArcDeleteAlarmPartReq(
                                deviceEntity.sn,
                                deviceEntity.userName,
                                deviceEntity.realPwd,
                                partSn
                            ), position
                        )
                    }
                }).show()
    }

    /**
     * Sets only a back icon, and a click with id 0 finishes the screen; the centre title is set
     * only when the area has a non-empty name.
     */
    private fun initTitle(areaRoomBean: AreaRoomBean?) {
        val arcAreaDetailTitle = findViewById<View>(R.id.arc_area_detail_title) as CommonTitle
        arcAreaDetailTitle.initView(R.drawable.mobile_common_title_back, 0, 0)
        arcAreaDetailTitle.setVisibleBottom(0)
        if (areaRoomBean != null && StringUtils.notNullNorEmpty(areaRoomBean.name)) {
            arcAreaDetailTitle.setTitleTextCenter(areaRoomBean.name)
        }
        arcAreaDetailTitle.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(id: Int) {
                when (id) {
                    0 -> finish()
                }
            }
        })
    }

    /**
     * Any response ends the refresh animation. A null or empty list sets the count to zero, shows
     * the empty view and clears the adapter; a safe call is used there because the adapter may not
     * exist yet.
     */
    override fun showAlarmParts(datas: List<AlarmPartEntity?>?) {
        finishRefresh()
        if (datas != null && datas.size > 0) {
            setPartCount(datas.size)
            findViewById<View>(R.id.ll_no_area).visibility = View.GONE
            sensorAdapter!!.refreshDatas(datas)
        } else {
            setPartCount(0)
            findViewById<View>(R.id.ll_no_area).visibility = View.VISIBLE
            sensorAdapter?.refreshDatas(emptyList<AlarmPartEntity?>())
        }
    }

    /**
     * Builds the section label as the detector text plus the count in brackets, for example the
     * gate_detector text followed by "(3)" for three parts.
     */
    private fun setPartCount(partCount: Int) {
        val sb = StringBuilder()
        sb.append(getString(R.string.gate_detector))
        sb.append("(").append(partCount).append(")")
        (findViewById<View>(R.id.tv_alarm_part_sum) as TextView).text = sb.toString()
    }

    /**
     * On a failed load the empty view is shown and a toast is raised, but rows already in the
     * adapter are left in place.
     */
    override fun hideDetail() {
        finishRefresh()
        findViewById<View>(R.id.ll_no_area).visibility = View.VISIBLE
        showToast(R.string.text_get_failed)
    }

    override fun showDetailEmpty() {
        findViewById<View>(R.id.rv_area_detail_head).visibility = View.VISIBLE
    }

    /**
     * Called after a successful delete with the deleted row's position. The row is removed first
     * so that the count, the event and the empty view all see the shorter list.
     */
    override fun showPartCount(tag: Int) {
        removeItem(tag)
        setPartCount(sensorAdapter!!.dataSize)
        postDeviceRefresh()
        updateEmptyView()
    }

    private fun updateEmptyView() {
        // The empty view is shown only when an adapter exists and holds no rows; otherwise it is
        // hidden.
        if (sensorAdapter != null && sensorAdapter!!.dataSize <= 0) {
            findViewById<View>(R.id.ll_no_area).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.ll_no_area).visibility = View.GONE
        }
    }

    private fun removeItem(position: Int) {
        sensorAdapter!!.removeData(position)
        // Rebinds rows from the removed position onward so the shifted rows show their new data.
        // For example, deleting row 2 of 5 leaves 4 rows, and rows are rebound starting at 2.
        sensorAdapter!!.notifyItemRangeChanged(position, sensorAdapter!!.dataSize)
    }

    private fun postDeviceRefresh() {
        if (device != null) {
            val bundle = Bundle()
            // The device is sent as its toDevice() form under a code this screen's own subscriber
            // does not handle, so the delete does not trigger a reload here.
            bundle.putSerializable(AppConstant.DEVICE, device!!.toDevice())
            EventBus.getDefault().post(
                DeviceManagerCommonEvent(
                    "device_arc_part_delete_only_refresh_home",
                    bundle
                )
            )
        }
    }
}

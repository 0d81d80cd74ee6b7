/*
 * Lists a device's areas in a swipeable list, lets the user choose one as the target area for an
 * alarm part, delete areas that have no zones, or open the create-area screen, and saves the
 * choice through the presenter. initData reads the device, the alarm part address and the
 * fromAreaDetail flag from the bundle and asks the presenter to load the list. The presenter
 * answers through showAreaList, showAreaEmpty, removeAreaItem, setRefreshing and the toast
 * callbacks. areaList keeps the full list while the adapter holds only enabled areas. selectedArea
 * comes from the adapter's select listener, and saveArea sends it together with areaList.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcAreaListConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcAreaListPresenter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.ArcAreaAdapter
import com.mm.android.devicemodule.devicemanager_phone.p_arc.eventbus.ArcAreaOperationEvent
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArcAreaListActivity<T : ArcAreaListConstract.Presenter> : BaseMvpActivity<T>(), ArcAreaListConstract.View {

    /**
     * Source of the serial, user name and password for every request; while it is null, no delete,
     * create or save request is sent.
     */
    private var deviceEntity: DeviceEntity? = null
    private var recyclerView: SwipeRecyclerView? = null
    private var adapter: ArcAreaAdapter? = null

    /**
     * Read from the bundle; filterEnabledAreas compares it minus one with zone entries, so address
     * 5 preselects any enabled area whose zone contains 4.
     */
    private var alarmPartShortAddr: Int? = null
    /**
     * Set only by the adapter's select listener; saveArea does nothing until it is set.
     */
    private var selectedArea: AreaRoomBean? = null
    /**
     * Unfiltered list from the last load, including disabled areas; saveArea sends this whole
     * list, not just the rows shown.
     */
    private var areaList: List<AreaRoomBean>? = null
    /**
     * When true, a successful add also broadcasts the area-detail refresh event in setRefreshing.
     */
    private var fromAreaDetail: Boolean = false

    /**
     * A delete button is added only to rows after position 0 whose zone is null or empty and that
     * are not selected. For example, row 3 with an empty zone that is not selected gets the
     * button, while row 3 with zone [4] or row 0 gets none.
     */
    private val swipeMenuCreator = object : SwipeMenuCreator {
        /**
         * Set the parameters of menu .
         *
         * @param leftMenu  left menu .
         * @param rightMenu right menu .
         * @param position  item position .
         */
        override fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int) {
            if (position != 0) {
                if ((adapter!!.getData(position) as AreaRoomBean).zone == null || (adapter!!.getData(
                        position
                    ) as AreaRoomBean).zone.isEmpty()
                ) {
                    if (!(adapter!!.getData(position) as AreaRoomBean).isSelected) {
                        val height = ViewGroup.LayoutParams.MATCH_PARENT
                        val width = resources.getDimensionPixelSize(R.dimen.dp_75)
                        val delSwipeMenuItem = SwipeMenuItem(this@ArcAreaListActivity)
                            .setBackground(R.drawable.selector_red)
                            .setText(getString(R.string.message_message_deletemsg))
                            .setTextColor(Color.WHITE)
                            .setTextSize(16)
                            .setWidth(width)
                            .setHeight(height)
                        rightMenu.addMenuItem(delSwipeMenuItem)
                    }
                }
            }
        }
    }

    private val itemMenuClickListener = object : OnItemMenuClickListener {
        // The menu is closed before anything else, so it also closes when no device is set. Only
        // direction -1 is handled: it sends a delete request for that row's area id, and it passes
        // the row position so that removeAreaItem can drop the same row.
        override fun onItemClick(bridge: SwipeMenuBridge, adapterPosition: Int) {
            bridge.closeMenu()
            val aDevice = deviceEntity ?: return
            val direction = bridge.direction
            val position = adapterPosition
            when (direction) {
                -1 -> {
                    // 删除防区
                    (mPresenter as ArcAreaListConstract.Presenter).deleteArea(
                        ArcDeleteArcReq(
                            aDevice.sn,
                            aDevice.userName,
                            aDevice.realPwd,
                            (adapter!!.getData(adapterPosition) as AreaRoomBean).id
                        ), position
                    )
                }
            }
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be changed directly. Only events with a
     * non-null area and operationType 0 append a row; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(ev: ArcAreaOperationEvent) {
        if (ev.area != null) {
            if (ev.operationType == 0) {
                adapter!!.appendData(ev.area)
            }
        }
    }


    override fun initPresenter() {
        // The presenter receives this activity twice, and the cast to T is unchecked.
        mPresenter = ArcAreaListPresenter<ArcAreaListConstract.View, com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceArcAreaModel>(this, this) as T?
    }

    override fun initLayout() {
        setContentView(R.layout.activity_arc_area_list)
    }

    override fun initView() {
        recyclerView = findViewById(R.id.rv)
        initTitleBar()
    }

    override fun initData() {
        // Each bundle key is optional, and a missing key leaves its field at the default. The list
        // is requested only when a device is present.
        if (bundle?.containsKey(AppConstant.DEVICE) == true) {
            deviceEntity = bundle.getSerializable(AppConstant.DEVICE) as DeviceEntity?

            deviceEntity?.apply {
                (mPresenter as ArcAreaListConstract.Presenter).loadAreaList(ArcDeviceReq(sn, userName, realPwd))
            }
        }
        if (bundle?.containsKey("alarmPartShortAddr") == true) {
            alarmPartShortAddr = bundle.getInt("alarmPartShortAddr")
        }
        if (bundle?.containsKey("fromAreaDetail") == true) {
            fromAreaDetail = bundle.getBoolean("fromAreaDetail")
        }
    }

    override fun bindEvent() {
        findViewById<RoundTextView>(R.id.rtv_create_area).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The limit counts rows in the adapter, which holds enabled areas only: at 32 rows
                // the user gets a toast, and at 31 the create screen opens.
                if (adapter == null || adapter!!.getDataSize() >= 32) {
                    //弹窗提示设备己经达到最大防区
                    showToast(R.string.area_is_max)
                    return
                }
                deviceEntity?.apply {
                    val bundle = Bundle()
                    bundle.putSerializable(AppConstant.DEVICE, this@ArcAreaListActivity.deviceEntity)
                    goToActivity(CreateArcAreaActivity::class.java, bundle)
                }
            }
        })
        // The swipe creator and menu listener are attached before the adapter, and the adapter
        // must exist before any presenter callback, because the callbacks dereference it with !!.
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView!!.setOnItemMenuClickListener(itemMenuClickListener)
        adapter = ArcAreaAdapter(R.layout.adapter_arc_area)
        recyclerView!!.adapter = adapter
        // Choosing an area turns on the title button that triggers saveArea and remembers the
        // chosen bean.
        adapter!!.setOnAreaSelectListener(object : ArcAreaAdapter.OnAlarmPartSelectNewAreaListener {
            override fun onAreaSelected(index: Int) {
                updateTitleState(true)
                selectedArea = adapter!!.getData(index) as AreaRoomBean?
            }

        })
    }

    private fun initTitleBar() {
        findViewById<CommonTitle>(R.id.are_area_list_title).initView(
            R.drawable.mobile_common_title_back,
            R.string.common_confirm,
            R.string.device_arc_area_detail_move
        )
        findViewById<CommonTitle>(R.id.are_area_list_title).setVisibleBottom(View.VISIBLE)
        findViewById<CommonTitle>(R.id.are_area_list_title).setTextColorRight(R.drawable.selector_mobile_common_title_right)

        // The save button starts disabled until an area is chosen.
        updateTitleState(false)

        findViewById<CommonTitle>(R.id.are_area_list_title).setOnTitleClickListener(object :
            CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(index: Int) {
                // Index 0 is the back button and index 2 is the confirm button; any other index is
                // ignored.
                when (index) {
                    0 -> finish()
                    2 -> saveArea()
                }
            }
        })
    }

    /**
     * When no area is enabled, only the empty placeholder is shown, and the adapter is not
     * refreshed, so any earlier rows stay.
     */
    override fun showAreaList(areaList: List<AreaRoomBean>?) {
        this.areaList = areaList
        val enabledAreas: MutableList<AreaRoomBean> = filterEnabledAreas(areaList)
        if(enabledAreas.isNotEmpty()) {
            val ll_no_area: RelativeLayout = findViewById<RelativeLayout>(R.id.ll_no_area)
            ll_no_area.visibility = View.GONE
            adapter!!.refreshDatas(enabledAreas)
        } else {
            val ll_no_area: RelativeLayout = findViewById<RelativeLayout>(R.id.ll_no_area)
            ll_no_area.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps enabled areas in their original order. The selected flag is set on the same bean
     * objects that areaList holds, and disabled areas are never marked. Null or empty input gives
     * an empty list.
     */
    private fun filterEnabledAreas(areaList: List<AreaRoomBean>?): MutableList<AreaRoomBean> {
        var enabledAreas = ArrayList<AreaRoomBean>()
        if (areaList != null && areaList.isNotEmpty()) {
            for (area in areaList) {
                if (area.isEnable) {
                    enabledAreas.add(area)
                    if (area.zone != null && area.zone.contains(alarmPartShortAddr!! - 1)) {
                        area.isSelected = true
                    }
                }
            }
        }
        return enabledAreas
    }

    /**
     * Called when loading fails: shows the placeholder and a failure toast.
     */
    override fun showAreaEmpty() {
        val ll_no_area: RelativeLayout = findViewById<RelativeLayout>(R.id.ll_no_area)
        ll_no_area.visibility = View.VISIBLE
        showToast(R.string.text_get_failed)
    }

    override fun showAddDialog() {
        showToast(R.string.device_function_control_failed)
    }

    /**
     * After a save, the general area refresh event is always sent and the screen closes. The
     * detail refresh event is added only when isAdd is true and the screen was opened from area
     * detail.
     */
    override fun setRefreshing(isAdd: Boolean) {
        if (isAdd) {
            if (fromAreaDetail) {
                DeviceManagerCommonEvent("refresh_arc_detail_alarm_part_list_action").notifyEvent()
            }
        }
        DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()
        finish()
    }

    /**
     * On success, the row is removed and the rows from that position onward are rebound so their
     * positions match again. A failure changes nothing here.
     */
    override fun removeAreaItem(isSuccess: Boolean, position: Int) {
        if (isSuccess) {
            adapter!!.removeData(position)
            adapter!!.notifyItemRangeChanged(position, adapter!!.getDataSize())
            DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent()
        }
    }

    override fun showDeleteDialog() {
        showToast(R.string.device_function_control_failed)
    }

    /**
     * Shows the device-offline toast.
     */
    override fun hideDialog() {
        showToastInfo(R.string.mobile_common_bec_device_offline)
    }

    /**
     * Sets the enabled and selected states of title item 2 together.
     */
    private fun updateTitleState(enable: Boolean) {
        findViewById<CommonTitle>(R.id.are_area_list_title).setTitleEnabled(enable, 2)
        findViewById<CommonTitle>(R.id.are_area_list_title).setTitleSelected(enable, 2)
    }

    /**
     * Returns silently unless a device, a chosen area and a non-empty list are all present.
     * alarmPartShortAddr is passed as is and may be null.
     */
    private fun saveArea() {
        if (deviceEntity == null || selectedArea == null || areaList == null || areaList!!.isEmpty()) {
            return
        }

        (mPresenter as ArcAreaListConstract.Presenter).saveArea(deviceEntity!!, areaList!!, selectedArea!!, alarmPartShortAddr)
    }
}

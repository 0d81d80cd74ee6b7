/*
 * Shows a screen with two rows, one for motion area and one for person motion area, and each row
 * opens a screen in another module through ARouter. onCreate sets the layout, wires the title back
 * button and both rows to onClick, then reads the Device from the activity's bundle. On a click,
 * the code looks up the device's channels through ChannelManager. When at least one channel exists
 * it navigates with the first channel's id; with no channels it does nothing. Views are looked up
 * once and kept in a per-activity map.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.mm.android.devicemodule.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.entity.db.Device
import com.mm.android.mobilecommon.mm.db.ChannelManager
import com.mm.android.mobilecommon.utils.AppConstant
import com.mm.android.mobilecommon.widget.CommonTitle
import java.io.Serializable
import java.util.HashMap

class MotionAreaActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only by readDeviceFromBundle and stays null when the bundle lacks AppConstant.DEVICE;
     * both open methods require it to be non-null.
     */
    private var device: Device? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_motion_area)
        initUi()
        initClickListeners()
        this.readDeviceFromBundle()
    }

    private fun initUi() {
        this.initTitle()
    }

    private fun initTitle() {
        val title = getCachedView(R.id.title_motion_area) as CommonTitle
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.device_function_motion_area)
        // Position 0 is the back icon passed first to initView; any other position is ignored.
        title.setOnTitleClickListener { position ->
            if (position == 0) {
                finish()
            }
        }

    }


    private fun initClickListeners() {
        val motionAreaLayout = getCachedView(R.id.device_function_motion_area) as RelativeLayout
        motionAreaLayout.setOnClickListener(this)
        val personMotionAreaLayout = getCachedView(R.id.device_function_person_motion_area) as RelativeLayout
        personMotionAreaLayout.setOnClickListener(this)
    }

    private fun readDeviceFromBundle() {
        if (bundle != null && bundle.containsKey(AppConstant.DEVICE)) {
            this.device = bundle.getSerializable(AppConstant.DEVICE) as Device?
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Rows are matched by view id, so a click from any other view falls through the when
            // and does nothing.
            R.id.device_function_motion_area -> {
                openMotionArea()
            }
            R.id.device_function_person_motion_area -> {
                openPersonMotionArea()
            }
        }
    }

    /**
     * Unlike openMotionArea, this passes the Device itself as well as the first channel's id;
     * motionDetect is sent as an explicit null and is_from_new_area_detect as true.
     */
    private fun openPersonMotionArea() {
        val channelManager = ChannelManager.instance()
        val channels = channelManager.getChannelsByDid(device!!.id)
        if (channels == null || channels.size == 0) return
        ARouter.getInstance()
                .build("/DMSSPlayModule/activity/ PersonMotionAreaActivity")
                .withInt("channel_id", channels[0].id)
                .withSerializable(AppConstant.DEVICE, (device as Serializable))
                .withBoolean("is_from_new_area_detect", true)
                .withSerializable("motionDetect", null as Serializable?)
                .navigation(this)
    }

    /**
     * Uses only channels[0], so a device with several channels always opens the area screen for
     * its first one.
     */
    private fun openMotionArea() {
        val channelManager = ChannelManager.instance()
        val channels = channelManager.getChannelsByDid(device!!.id)
        if (channels != null && channels.size > 0) {
            ARouter.getInstance()
                    .build("/DMSSPlayModule/activity/ DetectAreaPlayActivity")
                    .withInt("channel_id", channels[0].id)
                    .withBoolean("is_from_new_area_detect", true)
                    .withSerializable("motionDetect", null as Serializable?)
                    .navigation(this)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Creates the map on first use, then returns the cached view for id, or calls findViewById and
     * stores the result. A null lookup is stored too, but it is retried on the next call, because
     * only a non-null cached entry skips findViewById.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}

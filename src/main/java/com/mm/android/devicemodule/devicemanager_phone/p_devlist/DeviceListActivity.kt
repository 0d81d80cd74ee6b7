/*
 * Shows a device list in a dialog-styled activity whose window fills the bottom 70% of the screen
 * in portrait and the full height in landscape. onCreate picks a theme by orientation, sets the
 * layout and then calls parseIntent. parseIntent turns the launch extras into a fragment argument
 * Bundle, calls configureWindow to size the window, and then calls showFragment to host
 * DeviceShowListFragment in R.id.content. Leaving the activity, by pressing back or touching
 * outside the window, always goes through finish, which plays a slide-down animation.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.mm.android.devicemodule.R
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.ConstantHelper
import com.mm.android.mobilecommon.utils.UIUtils

class DeviceListActivity : BaseFragmentActivity() {

    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is chosen before setContentView so that the layout is inflated with the
        // portrait or landscape dialog style.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setTheme(R.style.BottomDialogTheme)
        } else {
            setTheme(R.style.DeviceListBottomDialogTheme)
        }

        setContentView(R.layout.common_fragment_layout)
        setFinishOnTouchOutside(true)
        parseIntent()
    }

    fun parseIntent() {
        // With no intent, the window keeps its theme size and no fragment is added.
        if (intent == null) {
            return
        }
        val windowType = intent.getIntExtra("integer_param", ConstantHelper.DeviceListWindowType.playdialog.ordinal)
        val openChannels = intent.getIntegerArrayListExtra("openChannels")
        val args = Bundle()
        var dataType = ConstantHelper.DeviceListDataType.preview.ordinal
        val source = intent.getStringExtra("source")
        val action = intent.getStringExtra("type")
        val deviceId = intent.getIntExtra("deviceId", -1)
        var chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal
        // Kotlin's == is null-safe here, so a missing source keeps the preview default. For
        // example, "door" gives the door ordinal, and an unknown string such as "foo" stays
        // preview.
        if ("live" == source) {
            dataType = ConstantHelper.DeviceListDataType.preview.ordinal
        } else if ("door" == source) {
            dataType = ConstantHelper.DeviceListDataType.door.ordinal
        } else if ("access" == source) {
            dataType = ConstantHelper.DeviceListDataType.access.ordinal
        } else if ("alarm" == source) {
            dataType = ConstantHelper.DeviceListDataType.alarm.ordinal
        } else if ("playback" == source) {
            dataType = ConstantHelper.DeviceListDataType.playback.ordinal
        } else if ("playback_only_camera" == source) {
            dataType = ConstantHelper.DeviceListDataType.playback_only_camera.ordinal
        } else if ("arc" == source) {
            dataType = ConstantHelper.DeviceListDataType.arc.ordinal
        }
        // Only "singleopen" switches to single choice; any other value, or a missing one, stays
        // multiple.
        if ("singleopen" == action) {
            chooseMode = ConstantHelper.DeviceListChooseMode.single.ordinal
        } else if ("multiopen" == action) {
            chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal
        }
        args.putIntegerArrayList("openChannels", openChannels)
        args.putInt("data_type", dataType)
        args.putInt("chooseMode", chooseMode)
        args.putInt("deviceId", deviceId)
        // The window is sized before the fragment is added, so the list first appears at its final
        // size.
        configureWindow(windowType)
        showFragment(args)
    }

    fun configureWindow(windowType: Int) {
        // Worked example: in portrait with a 2000 px window height, the dialog height is 1400 px
        // and its top corners are rounded. In landscape it fills the whole height.
        if (windowType == ConstantHelper.DeviceListWindowType.playdialog.ordinal) {
            this.window.setGravity(Gravity.BOTTOM)
            val lp: WindowManager.LayoutParams = this.window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.height = (UIUtils.getWindowHeight(this) * 0.7).toInt()
                this.window.setBackgroundDrawable(getDrawable(R.drawable.shape_corner_up_white_15dp))
            } else {
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
            }
            this.window.attributes = lp
        } else {
            this.window.setBackgroundDrawable(null)
        }
    }

    fun showFragment(args: Bundle?) {
        // After recreation, such as a rotation, the fragment manager has already restored the list
        // fragment. It is reused so that a second copy is not stacked on top, and the freshly
        // built args are ignored.
        val restored = supportFragmentManager.findFragmentById(R.id.content)
        if (restored != null) {
            currentFragment = restored
            return
        }
        currentFragment = DeviceShowListFragment.newInstance(args) as Fragment?
        supportFragmentManager.beginTransaction().replace(R.id.content, currentFragment!!).addToBackStack(null)
            .commitAllowingStateLoss()
    }

    /**
     * Back closes the whole activity instead of popping the back-stack entry, so the container is
     * never left empty.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun finish() {
        super.finish()
        // The animation is set after super.finish so that it applies to this exit transition.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }
}

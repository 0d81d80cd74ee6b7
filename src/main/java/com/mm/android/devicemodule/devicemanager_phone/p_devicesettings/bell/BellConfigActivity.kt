/*
 * Hosts one bell configuration fragment in a bottom-anchored window and picks the fragment from
 * the integer extra configMode: 0 gives the about fragment and 1 gives the sound fragment.
 * initContent reads the mode, styles the window and builds the fragment from the intent extras,
 * and commitFragment then shows it. Back and every finish close the whole activity with a
 * slide-out animation.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.mm.android.devicemodule.R
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.UIUtils

class BellConfigActivity : BaseFragmentActivity() {
    /**
     * These values are compared against the configMode extra; -1 is the default when the extra is
     * absent.
     */
    private val aboutMode = 0
    private val soundMode = 1

    private var currentFragment: Fragment? = null
    private var configMode = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_fragment_layout)
        setFinishOnTouchOutside(true)
        initContent()
    }

    fun initContent() {
        configMode = intent.getIntExtra("configMode", -1)
        applyWindowMode(configMode)

        val bundle = intent.extras
        if (configMode == aboutMode) {
            currentFragment = BellConfigAboutFragment.createAboutFragment(bundle)
        }
        if (configMode == soundMode) {
            currentFragment = BellConfigSoundFragement.createSoundFragment(bundle)
        }

        commitFragment()
    }

    /**
     * Any mode other than -1 gets a rounded white background at the bottom, full width and 80% of
     * the window height, so a 2000 px window gives 1600 px. For -1 the background is cleared.
     */
    fun applyWindowMode(configMode: Int) {
        if (configMode != -1) {
            window.setBackgroundDrawable(getDrawable(R.drawable.shape_corner_up_white_15dp))
            window.setGravity(Gravity.BOTTOM)

            val attr = window.attributes
            attr.width = WindowManager.LayoutParams.MATCH_PARENT
            attr.height = (UIUtils.getWindowHeight(this) * 0.8).toInt()
            window.attributes = attr
        } else {
            window.setBackgroundDrawable(null)
        }
    }

    /**
     * Requires currentFragment to have been set by initContent. It replaces whatever is in
     * R.id.content and commits even after the state has been saved.
     */
    fun commitFragment() {
        val trancaction = supportFragmentManager.beginTransaction()
        trancaction.replace(R.id.content, currentFragment!!)
        trancaction.addToBackStack(null)
        trancaction.commitAllowingStateLoss()

    }

    /**
     * Finishes instead of popping the back stack, so the fragment added by commitFragment is never
     * popped on its own.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }
}

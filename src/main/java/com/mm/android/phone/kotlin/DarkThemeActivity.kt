/*
 * Lets the user choose whether the app's night mode follows the system or is set by hand to dark
 * or light, and stores the choice through DrakThemeUtils. onCreate wires the clicks and loads the
 * stored settings into a baseline (modeFollowingSystem, rawLocalNightMode) and a pending value
 * (currentLocalNightMode). The follow-system switch and the dark and light images change only the
 * view state and the pending fields. Nothing is written until the title bar's confirm text runs
 * saveCurrentDarkMode, which writes only what differs from the baseline. It then either restarts
 * the app after a confirming dialog or finishes the screen.
 */
package com.mm.android.phone.kotlin

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.mm.android.direct.cspssplus.R
import com.mm.android.mobilecommon.AppManager
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.utils.DrakThemeUtils
import com.mm.android.mobilecommon.utils.LogUtil
import kotlinx.android.synthetic.main.activity_uni_dark_theme.*

class DarkThemeActivity : BaseActivity(), View.OnClickListener {

    private val TAG = DarkThemeActivity::class.java.simpleName

    // Stored follow-system setting, read once in refreshDarkMode and never updated afterwards, so
    // hasFollowSystemChanged compares the switch against it.
    private var modeFollowingSystem: Boolean = false
    // Starts at UI_MODE_NIGHT_NO, takes the baseline whenever rawLocalNightMode is set, and
    // otherwise changes only through setManualDarkMode.
    private var currentLocalNightMode = Configuration.UI_MODE_NIGHT_NO

    // Baseline for hasManualModeChanged: the stored local mode at start, or the system's mode once
    // the switch is turned off.
    private var rawLocalNightMode = Configuration.UI_MODE_NIGHT_NO
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uni_dark_theme)

        setupListeners()
        // Runs after setContentView because it reads and sets the synthetic views, and it fills
        // the baseline fields from the stored values.
        refreshDarkMode()
    }


    private fun setupListeners() {
        setupTitleBar()
        follow_system_switch.setOnClickListener(this)
        dark_theme_dark_iv.setOnClickListener(this)
        dark_theme_light_iv.setOnClickListener(this)
    }


    private fun refreshDarkMode() {
        modeFollowingSystem = DrakThemeUtils.isNightModeFollowingSystem(this)
        // The switch holds the pending follow-system choice; it starts equal to the stored value,
        // so nothing counts as changed until it is toggled.
        follow_system_switch.isSelected = modeFollowingSystem
        rawLocalNightMode = DrakThemeUtils.getLocalNightMode(this)
        currentLocalNightMode = rawLocalNightMode
        if (modeFollowingSystem) {
            // INVISIBLE rather than GONE keeps the container's space in the layout.
            dark_theme_ll_container.visibility = View.INVISIBLE
        } else {
            dark_theme_ll_container.visibility = View.VISIBLE
            // Any stored value other than UI_MODE_NIGHT_YES shows light as selected, while
            // currentLocalNightMode keeps the raw value.
            if (rawLocalNightMode == Configuration.UI_MODE_NIGHT_YES)
                showDarkThemeSelected()
            else showLightThemeSelected()
        }
        LogUtil.d(TAG, "isLocalDarkMode:${DrakThemeUtils.isLocalDarkMode(this)}--modeFollowingSystem:$modeFollowingSystem--rawLocalNightMode:$rawLocalNightMode")
    }

    private fun setupTitleBar() {
        val titleLeftImage = findViewById<ImageView>(R.id.title_left_image)
        titleLeftImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back)
        titleLeftImage.setOnClickListener(this)
        findViewById<TextView>(com.mm.android.playmodule.R.id.title_center).setText(com.mm.logic.R.string.appearance_mode)
        val titleRightText = findViewById<View>(com.mm.android.playmodule.R.id.title_right_text) as TextView
        titleRightText.setText(com.mm.logic.R.string.common_confirm)
        titleRightText.visibility = View.VISIBLE
        titleRightText.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing.
        when (v?.id) {
            R.id.title_left_image -> onBackPressed()
            R.id.follow_system_switch -> toggleFollowSystem()
            R.id.dark_theme_dark_iv -> setManualDarkMode(true)
            R.id.dark_theme_light_iv -> setManualDarkMode(false)
            com.mm.android.playmodule.R.id.title_right_text -> saveCurrentDarkMode()
        }
    }

    private fun saveCurrentDarkMode() {
        val modeChanged = hasFollowSystemChanged()
        val manualModeChanged = hasManualModeChanged()
        // With the switch on, only a follow-system change leads to the dialog; with it off, only a
        // manual mode change does. Example: stored following system, switch turned off while the
        // system is dark, so raw and current are both NIGHT_YES. Here modeChanged is true but
        // manualModeChanged is false, so isSaveDark is false and the save runs without the dialog.
        val isSaveDark = if (follow_system_switch.isSelected) modeChanged else manualModeChanged
        LogUtil.d(TAG, "saveCurrentDarkMode:--rawLocalNightMode:$rawLocalNightMode--currentLocalNightMode:$currentLocalNightMode--manualModeChanged:$manualModeChanged--modeChanged:$modeChanged--isSelected:${follow_system_switch.isSelected}")
        if (isSaveDark) {
            CommonAlertDialog.Builder(this)
                .setMessage(com.mm.logic.R.string.dark_theme_tip)
                .setPositiveButton(com.mm.logic.R.string.common_confirm, CommonAlertDialog.OnClickListener { _, _ ->
                    if (modeChanged) {
                        //先状态设置跟随系统不，然后再是否深色模式
                        DrakThemeUtils.setNightModeFollowingSystem(this, follow_system_switch.isSelected)
                    }
                    // The follow-system flag is written first. The local mode is then written if
                    // the manual choice changed, or if the switch was just turned off, so the mode
                    // copied from the system gets stored.
                    if (manualModeChanged) {
                        //手动设置深色
                        DrakThemeUtils.setLocalNightMode(this, currentLocalNightMode)
                    } else {
                        //手动跟随系统模式改变了
                        if (modeChanged && !follow_system_switch.isSelected) {
                            DrakThemeUtils.setLocalNightMode(this, currentLocalNightMode)
                        }
                    }
                    // Runs only after both writes above, so the restarted app reads the new
                    // settings.
                    AppManager.getAppManager().restartApp(this)
                })
                .setNegativeButton(com.mm.logic.R.string.common_cancel, CommonAlertDialog.OnClickListener { dialog, _ -> dialog.cancel() })
                .show()
        } else {
            // Same writes as the dialog's confirm branch, but without a restart; the screen simply
            // closes.
            if (modeChanged) {
                //先状态设置跟随系统不，然后再是否深色模式
                DrakThemeUtils.setNightModeFollowingSystem(this, follow_system_switch.isSelected)
            }
            if (manualModeChanged) {
                //手动设置深色
                DrakThemeUtils.setLocalNightMode(this, currentLocalNightMode)
            } else {
                //手动跟随系统模式改变了
                if (modeChanged && !follow_system_switch.isSelected) {
                    DrakThemeUtils.setLocalNightMode(this, currentLocalNightMode)
                }
            }
            finish()
        }
    }

    private fun toggleFollowSystem() {
        // Flips only the pending state; nothing is saved here.
        follow_system_switch.isSelected = !follow_system_switch.isSelected
        if (follow_system_switch.isSelected) {
            dark_theme_ll_container.visibility = View.INVISIBLE
        } else {
            dark_theme_ll_container.visibility = View.VISIBLE
            // Turning the switch off sets both baseline and pending mode from the system's current
            // mode, so hasManualModeChanged stays false until dark or light is tapped. Turning it
            // on leaves both fields as they were.
            val systemDarkMode = DrakThemeUtils.isSystemDarkMode(this)
            rawLocalNightMode = if (systemDarkMode) {
                showDarkThemeSelected()
                Configuration.UI_MODE_NIGHT_YES
            } else {
                showLightThemeSelected()
                Configuration.UI_MODE_NIGHT_NO
            }
            currentLocalNightMode = rawLocalNightMode
        }
    }

    // Changes only the pending value and the images, not rawLocalNightMode, so saveCurrentDarkMode
    // sees the difference.
    private fun setManualDarkMode(isDarkMode: Boolean) {
        if (isDarkMode) {
            dark_theme_dark_iv.isSelected = true
            dark_theme_light_iv.isSelected = false
            currentLocalNightMode = Configuration.UI_MODE_NIGHT_YES
        } else {
            dark_theme_dark_iv.isSelected = false
            dark_theme_light_iv.isSelected = true
            currentLocalNightMode = Configuration.UI_MODE_NIGHT_NO
        }
    }

    // Updates only the images; unlike setManualDarkMode, it leaves the pending mode field alone.
    private fun showDarkThemeSelected() {
        dark_theme_dark_iv.isSelected = true
        dark_theme_light_iv.isSelected = false
    }

    private fun showLightThemeSelected() {
        dark_theme_dark_iv.isSelected = false
        dark_theme_light_iv.isSelected = true
    }

    // rawLocalNightMode is set only in refreshDarkMode and toggleFollowSystem, where
    // currentLocalNightMode copies it; otherwise current changes only in setManualDarkMode. For
    // example, raw NIGHT_YES and current NIGHT_NO count as a change.
    private fun hasManualModeChanged(): Boolean = rawLocalNightMode != currentLocalNightMode


    // True when the switch differs from the stored setting; toggling twice makes it false again.
    private fun hasFollowSystemChanged(): Boolean = modeFollowingSystem != follow_system_switch.isSelected
}

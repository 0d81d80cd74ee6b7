/*
 * Shows the cellular setting screen with a back-only title and a switch row. Tapping the switch's
 * right icon flips that icon's selected state on each tap, and nothing is read from or written to
 * a device.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.activity

import android.os.Bundle
import android.view.View

import com.mm.android.devicemodule.R
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView

class ArcCellularActivity : BaseActivity() {

    /**
     * The title and click listeners are set up after the layout is inflated, so the findViewById
     * lookups can find their views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_arc_cellular)
        initViews()
        bindEvents()
        initExtra()
    }

    private fun bindEvents() {
        findViewById<DHBasicTextView>(R.id.dbtv_cellular_switch)
            .setRightIconClickListener(object : DHBasicTextView.OnRightIconClickListener {
                override fun onRightIconClick(view: View) {
                    // The toggle is kept only in the view's selected state, so it resets when the
                    // screen is recreated.
                    view.isSelected = !view.isSelected
                }
            })
    }

    private fun initViews() {
        initTitle()
    }

    private fun initTitle() {
        findViewById<CommonTitle>(R.id.arc_wired_network_setting_cellular_title).initView(
            R.drawable.mobile_common_title_back,
            0,
            R.string.text_wired_network_setting_cellular
        )

        findViewById<CommonTitle>(R.id.arc_wired_network_setting_cellular_title)
            .setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
                override fun onCommonTitleClick(index: Int) {
                    // Only index 0, the back button, is handled.
                    if (index == 0) {
                        this@ArcCellularActivity.finish()
                    }
                }
            })
    }

    private fun initExtra() {

    }
}

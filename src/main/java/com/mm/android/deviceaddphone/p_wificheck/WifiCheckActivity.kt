/*
 * Hosts the Wi-Fi check screens in one container. onCreate sets up the title bar and then picks
 * the first fragment from current Wi-Fi availability. Back handling, from the title arrow or the
 * system button, pops the fragment back stack only while more than one entry exists and otherwise
 * closes the activity.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragmentActivity
import com.mm.android.mobilecommon.utils.NetWorkHelper
import com.mm.android.mobilecommon.utils.UIUtils

class WifiCheckActivity : BaseFragmentActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_wifi_check)

        initTitleBar()
        checkNetwork()
    }

    private fun checkNetwork() {
        checkWifiConnection()
    }

    private fun initTitleBar() {
        val leftImage = findViewById<ImageView>(R.id.title_left_image)
        leftImage.setBackgroundResource(com.mm.android.deviceaddmoudle.R.drawable.title_btn_back)
        leftImage.setOnClickListener(this)

        val title = findViewById<TextView>(R.id.title_center)
        title.setText(com.mm.android.deviceaddmoudle.R.string.mobile_common_wifi_check_tool)

        val right_action = findViewById<TextView>(R.id.title_right_text)
        right_action.setVisibility(View.INVISIBLE)
    }

    /**
     * With Wi-Fi available the check tip is shown, otherwise the connect screen is shown.
     * Availability is checked once, at creation.
     */
    private fun checkWifiConnection() {
        if(NetWorkHelper.isWifiNetworkAvailable(this.applicationContext))
            showCheckTipFragment()
        else
            showConnectFragment()
    }

    /**
     * The activity's intent extras are passed through unchanged, and may be null. This transaction
     * is not added to the back stack.
     */
    private fun showConnectFragment() {
        val bundle = this.intent?.extras
        val fragment = WifiConnectFragment.newInstance(bundle)
        this.supportFragmentManager.beginTransaction()
                .replace(R.id.content, fragment)
                .commitAllowingStateLoss()
    }

    /**
     * Recorded on the back stack under WifiCheckTipFragment.TAG, so later screens can pop back to
     * this entry by name.
     */
    private fun showCheckTipFragment() {
        val fragment = WifiCheckTipFragment.newInstance()
        this.supportFragmentManager
                .beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(WifiCheckTipFragment.TAG)
                .commitAllowingStateLoss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_left_image -> onBackPressed()
        }
    }

    /**
     * Example: with only the tip entry on the stack, count is 1 and the activity finishes instead
     * of popping to an empty container. The connect screen adds no entry, so there count is 0 and
     * back also finishes.
     */
    override fun onBackPressed() {
        val visibleFragment = UIUtils.getVisibleFragment(this)
        val count = this.supportFragmentManager.backStackEntryCount

        if (visibleFragment != null && count > 1) {
            super.onBackPressed()
        } else {
            this.finish()
        }
    }

}

/*
 * Asks the user to connect to Wi-Fi and moves on by itself once Wi-Fi is available. A button opens
 * the system Wi-Fi settings. The fragment gives BaseFragment an intent filter for connectivity
 * changes through createBroadCast and handles matching broadcasts in onReceive. When Wi-Fi is
 * available and an activity is still attached, it replaces the content with WifiCheckTipFragment.
 * That screen then leads to WifiCheckingFragment.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.utils.CommonHelper
import com.mm.android.mobilecommon.utils.NetWorkHelper

class WifiConnectFragment : BaseFragment() {
    companion object {
        fun newInstance(bundle: Bundle?): WifiConnectFragment = WifiConnectFragment().apply {
            // A null bundle becomes an empty one, so arguments is never null after construction.
            arguments = bundle ?: Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_wifi_connect_tip_wificheck, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindGotoConnectClick(view)
    }

    private var gotoConnectLayout: LinearLayout? = null
    private var viewCache: HashMap<Int, View>? = null

    private fun bindGotoConnectClick(view: View) {
        // The cast throws if the id is missing from the layout or is not a LinearLayout.
        gotoConnectLayout = view.findViewById<View>(R.id.tv_goto_connect_ll) as LinearLayout
        gotoConnectLayout?.setOnClickListener {
            CommonHelper.gotoWifiSetting(activity)
        }
    }



    override fun createBroadCast(): IntentFilter {
        return IntentFilter().apply {
            // This is the only action the filter carries, and onReceive checks the same string
            // before acting.
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
            // The activity check keeps a late broadcast from navigating a detached fragment. Every
            // broadcast that passes both checks starts a new transaction.
            if (activity != null  && NetWorkHelper.isWifiNetworkAvailable(context)) {
                navigateToCheckTip()
            }
        }
    }

    private fun navigateToCheckTip() {
        val fragment = WifiCheckTipFragment.newInstance()
        // With no fragment manager the safe calls skip navigation without an error. The entry is
        // named with WifiCheckTipFragment.TAG, and Back returns to this screen.
        fragmentManager?.beginTransaction()?.apply {
            replace(R.id.content, fragment)
            addToBackStack(WifiCheckTipFragment.TAG)
            commitAllowingStateLoss()
        }
    }

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}

/*
 * Shows a Wi-Fi check tip screen with a single next button. Tapping it first checks that Wi-Fi is
 * available. If it is not, the user stays here with a toast. Otherwise the checking screen
 * replaces the current content and goes onto the back stack.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.utils.NetWorkHelper

class WifiCheckTipFragment constructor() : BaseFragment(), View.OnClickListener {

    companion object {
        val TAG = "WifiCheckTipFragment"
        /**
         * Always attaches an empty Bundle as arguments. WifiConnectFragment uses TAG as the
         * back-stack name when it pushes this screen.
         */
        fun newInstance(): WifiCheckTipFragment = WifiCheckTipFragment().apply {
            arguments = Bundle()
        }
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * The layout is inflated without a parent, so the root's layout_* attributes are not resolved
     * against the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:
							  Bundle?): View? = inflater.inflate(R.layout.fragment_wifi_check_tip, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListener(view)
    }

    private fun bindClickListener(view: View) {
        view.findViewById<LinearLayout>(R.id.btn_next_ll).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_next_ll) {
            if (!NetWorkHelper.isWifiNetworkAvailable(context)) {
                // Without Wi-Fi the return below stops navigation, so the user must connect and
                // tap again.
                toast(R.string.add_device_con_wifi)
				return
            }
            val fragment = WifiCheckingFragment.newInstance()
            // The `!!` throws if the fragment is no longer attached. The transaction replaces
            // whatever fills R.id.content and uses a null back-stack name, so Back returns here.
            // commitAllowingStateLoss still commits after state is saved, but the change may be
            // lost on restore.
            fragmentManager!!.beginTransaction().apply {
                replace(R.id.content, fragment)
                addToBackStack(null)
                commitAllowingStateLoss()
            }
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

/*
 * Shows the failed state of the Wi-Fi check with a retry button. The retry button returns to the
 * check tip screen by popping the back stack to the entry recorded under WifiCheckTipFragment.TAG.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragment

class WifiCheckFailedFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Gives the fragment an empty arguments bundle, as it reads no arguments.
         */
        fun newInstance(): WifiCheckFailedFragment {
            val fragment = WifiCheckFailedFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_wifi_check_failed, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners(view)
    }

    private fun bindClickListeners(view: View) {
        val btn_try = view.findViewById<LinearLayout>(R.id.btn_try_again_ll)
        btn_try.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_try_again_ll -> {
                // With flags 0, entries added after the TAG entry are popped and the TAG entry
                // itself stays, so the tip fragment shows again. The !! throws if the fragment is
                // no longer attached.
                this.fragmentManager!!.popBackStackImmediate(WifiCheckTipFragment.TAG, 0)
            }
        }
    }
}

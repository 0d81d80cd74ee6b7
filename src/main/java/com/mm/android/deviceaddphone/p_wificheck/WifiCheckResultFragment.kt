/*
 * Shows the outcome of a Wi-Fi check passed in as a WifiCheckInfo under RESULT_INFO in the
 * arguments. After views are bound, loadResult either draws the disconnected state, or rates delay
 * and speeds against fixed limits. It then colours each failing value and prints speeds through
 * formatSpeed. If the argument key is missing, it also replaces itself with
 * WifiCheckFailedFragment in the same container. OK finishes the host activity.
 */
package com.mm.android.deviceaddphone.p_wificheck

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mm.android.deviceaddmoudle.R
import com.mm.android.mobilecommon.base.BaseFragment
import com.mm.android.mobilecommon.entity.wifi.WifiCheckInfo
import java.math.BigDecimal

class WifiCheckResultFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Callers must put the result under this key. argumentKey below holds the same value and
         * is what is actually read.
         */
        private var resultInfoKey = "RESULT_INFO"

        fun getResultInfoKey(): String = resultInfoKey

        fun newInstance(arguments: Bundle): WifiCheckResultFragment {
            val fragment = WifiCheckResultFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    private val argumentKey = "RESULT_INFO"

    /**
     * Limits used after the speeds are scaled by 8. The delay limit is 100, the upload limit is 3
     * * 1024 * 1024 = 3145728 and the download limit is 512 * 1024 = 524288.
     */
    private val maxConnDelay = 100
    private val minUploadSpeed = 3 * 1024 * 1024
    private val minDownloadSpeed = 512 * 1024

    private var statusImage: ImageView? = null
    private var tipText: TextView? = null

    private var delayText: TextView? = null
    private var uploadText: TextView? = null
    private var downloadText: TextView? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_wifi_check_result, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        loadResult()
    }

    /**
     * The two checks are independent. With arguments present but no key, the failed fragment is
     * shown and showResult still runs with null.
     */
    private fun loadResult() {
        if(this.arguments == null || !this.arguments!!.containsKey(argumentKey)) showFailedFragment()
        if(this.arguments != null) showResult(this.arguments!!.get(argumentKey) as WifiCheckInfo?)
    }

    private fun bindViews(view: View) {
        val btn_ok = view.findViewById<LinearLayout>(R.id.btn_ok_ll)
        btn_ok.setOnClickListener(this)

        statusImage = view.findViewById(R.id.iv_pic)
        tipText = view.findViewById(R.id.tv_tip)
        delayText = view.findViewById(R.id.connect_delay)
        uploadText = view.findViewById(R.id.upload)
        downloadText = view.findViewById(R.id.download)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_ok_ll -> {
                if (this.activity != null)
                    activity!!.finish()
            }
        }
    }

    /**
     * Example: connSpeed 50, upLoadSpeed 500000 and downLoadSpeed 100000 scale to 4000000 and
     * 800000. Both are above their limits and 50 <= 100, so the result is good. Otherwise every
     * value over its limit is coloured and the poor icon is shown.
     */
    private fun showResult(result: WifiCheckInfo?) {
        if (result == null) {
            statusImage?.setImageResource(R.drawable.wifidetection_icon_notconnect)
            tipText?.setText(R.string.mine_tools_wifi_check_disconnect)
            delayText?.setText("-")
            uploadText?.setText("-");
            downloadText?.setText("-");
            return
        }

        val connDelay = result.connSpeed
        val upSpeed = result.upLoadSpeed * 8.0
        val downSpeed = result.downLoadSpeed * 8.0

        //judge network status
        if(connDelay > maxConnDelay || upSpeed < minUploadSpeed || downSpeed < minDownloadSpeed) {

            //connection delay
            if(connDelay > maxConnDelay || connDelay <= 0) {
                // context!! throws if the fragment has been detached when this runs.
                delayText?.setTextColor(ContextCompat.getColor(context!!, R.color.color_common_btn_delete_bg_h))
            }

            //download speed
            if(downSpeed < minDownloadSpeed) {
                downloadText?.setTextColor(ContextCompat.getColor(context!!, R.color.color_common_btn_delete_bg_h))
            }

            //upload speed
            if(upSpeed < minUploadSpeed)
                uploadText?.setTextColor(ContextCompat.getColor(context!!, R.color.color_common_btn_delete_bg_h))

            statusImage?.setImageResource(R.drawable.set_wifidetection_icon_poor)
            tipText?.setText(R.string.mine_tools_wifi_check_warning)
        } else {
            statusImage?.setImageResource(R.drawable.set_wifidetection_icon_good)
            tipText?.setText(R.string.mine_tools_wifi_check_good)
        }

        // These texts are set for both good and poor results. Only the null case above keeps the
        // "-" placeholders.
        delayText?.setText("${connDelay}ms")
        uploadText?.setText(formatSpeed(upSpeed))
        downloadText?.setText(formatSpeed(downSpeed))
    }

    /**
     * Divides by 1024 per unit step. The comparisons are strict, so exactly 1024.0 stays in b/s
     * and prints "1024.00b/s". Example: 4000000 is over 1048576, so 4000000 / 1048576 = 3.8147,
     * rounded half-up to 3.81, giving "3.81Mb/s".
     */
    private fun formatSpeed(speed: Double): String? {
        var result: String? = null
        var newSpeed = speed
        var unit: String
        if (newSpeed > 1024.0 * 1024 * 1024) {
            unit = "Gb/s"
            newSpeed = newSpeed / 1024.0 / 1024 / 1024
        } else if (newSpeed > 1024.0 * 1024) {
            unit = "Mb/s"
            newSpeed = newSpeed / 1024.0 / 1024
        } else if (newSpeed > 1024.0) {
            unit = "Kb/s"
            newSpeed = newSpeed / 1024.0
        } else {
            unit = "b/s"
        }
        val b = BigDecimal(newSpeed)
        val newSpeed2 = b.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        // Only a trailing ".0" is padded to two decimals. A value like 3.80 becomes the double 3.8
        // and prints as "3.8".
        result = "" + newSpeed2
        result = if (result.endsWith(".0")) {
            "$newSpeed2" + "0" + unit
        } else {
            "$newSpeed2" + unit
        }
        return result
    }

    /**
     * Not added to the back stack, so this replaces the result screen in the content container.
     * fragmentManager!! throws if the fragment is detached.
     */
    private fun showFailedFragment() {
        val fragment = WifiCheckFailedFragment.newInstance()
        val tr = fragmentManager!!.beginTransaction()
        tr.replace(R.id.content, fragment)
        tr.commitAllowingStateLoss()
    }
}

/*
 * Shows the code passed under "DeviceRelateCode" and closes the screen when the user taps the back
 * icon or the know button.
 */
package com.mm.android.phone.me.checkTool

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView

import java.util.HashMap

import org.jetbrains.anko.onClick

class ResetPwdCodeActivity : BaseActivity() {
    private var titleBar: CommonTitle? = null

    // 代码生成_得到缓存的View
    private var viewCache: HashMap<Int, View>? = null

    /**
     * The layout must be set before any lookup, and findTitleBar must run before initTitleBar,
     * which dereferences titleBar with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.cspssplus.R.layout.activity_reset_pwd_code)
        findTitleBar()
        initTitleBar()
        bindKnowButton()
        showResetCode()
    }

    private fun showResetCode() {

        // Without this key the code view keeps its layout text.
        if (null != bundle && bundle.containsKey("DeviceRelateCode")) {
            (getCachedView(com.mm.android.direct.gdmssphone.R.id.tv_reset_code) as TextView).setText(bundle.getString("DeviceRelateCode"))
        }
    }

    private fun bindKnowButton() {
        (getCachedView(com.mm.android.direct.gdmssphone.R.id.rtv_know) as RoundTextView).onClick { finish() }
    }

    private fun initTitleBar() {
        titleBar!!.setVisibleBottom(0)
        titleBar!!.initView(com.mm.logic.R.drawable.mobile_common_title_back, 0, 0)
        titleBar!!.setTitleTextCenter(this.getString(com.mm.logic.R.string.text_pwd_reset))
        titleBar!!.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(index: Int) {
                // Only index 0, the back icon, is handled.
                if (index == 0) {
                    this@ResetPwdCodeActivity.finish()
                }
            }
        })
    }

    private fun findTitleBar() {
        titleBar = findViewById(com.mm.logic.R.id.title) as CommonTitle?
    }

    // 代码生成_获得缓存的View
    fun getCachedView(id: Int): View? {
        // Lookups are memoized by id, and a null result is stored but retried on the next call.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!!.put(id, cachedView)
        }
        return cachedView
    }
}

/*
 * Shows a screen of extra functions with a back button and two rows, each of which opens
 * WebViewActivity on a guide page. Each row builds an Intent that carries the page address under
 * the "URL" extra and a string resource id under "title_center", then passes it to goToActivity
 * from BaseActivity.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.base.views.WebViewActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.logic.R
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textResource
import java.util.Locale

class UniMoreFuncActivity  : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setUpViews runs, because every findViewById lookup in
        // setUpViews needs the inflated views.
        setContentView(com.mm.android.direct.cspssplus.R.layout.more_func_layout)
        setUpViews()
    }

    private fun setUpViews() {
        val titleCenter = findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_center)
        titleCenter.textResource = R.string.me_more_func
        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image).apply {
            imageResource = R.drawable.title_back_btn_s
            // Tapping the back image only finishes this activity and passes nothing back to the
            // caller.
            onClick {
                finish()
            }
        }

        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.alexa).onClick {
            val intent = Intent(this@UniMoreFuncActivity, WebViewActivity::class.java)
            val url: String
            // Only the language part of the locale is compared, so any Chinese region (for example
            // zh_TW, whose language is "zh") takes the first branch.
            val locale: Locale = Locale.getDefault()
            // Both locales currently open the same guide page
            url = if (locale.language == "zh") {
                "https://app.vendorcloud.example/Base_dmssbaseapp_viewWeb/guide_alexa.html"
            } else {
                "https://app.vendorcloud.example/Base_dmssbaseapp_viewWeb/guide_alexa.html"
            }
            intent.putExtra("URL", url)
            // The title is passed as an Int resource id rather than as resolved text, so the
            // receiver must read an int extra.
            intent.putExtra("title_center", R.string.me_more_func_alexa)
            goToActivity(intent)
        }

        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.google_home).onClick {
            val intent = Intent(this@UniMoreFuncActivity, WebViewActivity::class.java)
            var url: String
            // This uses the same language check as the Alexa row: any locale whose language is
            // "zh" takes the first branch.
            val locale: Locale = Locale.getDefault()
            // Both locales currently open the same guide page
            url = if (locale.language == "zh") {
                "https://app.vendorcloud.example/Base_dmssbaseapp_viewWeb/guide_google.html"
            } else {
                "https://app.vendorcloud.example/Base_dmssbaseapp_viewWeb/guide_google.html"
            }
            intent.putExtra("URL", url)
            intent.putExtra("title_center", R.string.me_more_func_google_home)
            goToActivity(intent)
        }
    }
}

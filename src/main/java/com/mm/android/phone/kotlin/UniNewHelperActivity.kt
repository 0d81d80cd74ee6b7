/*
 * Builds a help screen with a title bar that has back and feedback actions, a search header and a
 * list of twelve help topics. Each topic opens WebViewActivity for its own document. onCreate must
 * call initTitleBar, initRecyclerView and loadHelpItems in that order, because loadHelpItems
 * dereferences the adapter that initRecyclerView creates. Each topic is a HelperBean that pairs a
 * document type key with localized display text, and tapping a row sends both to WebViewActivity
 * as extras. The feedback action opens FeedbackActivity with an address chosen by the device
 * language.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.base.views.WebViewActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder
import com.mm.android.mobilecommon.entity.helper.HelperBean
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.phone.adapter.HelperAdapter
import com.mm.android.phone.help.FeedbackActivity
import com.mm.android.phone.help.NewHelperSearchActivity
import com.mm.logic.R
import org.jetbrains.anko.onClick
import java.util.ArrayList
import java.util.Locale

class UniNewHelperActivity : BaseActivity() {

    /**
     * These keys are sent unchanged as the "webHelpDocumentType" extra, so renaming one changes
     * what WebViewActivity receives for that topic.
     */
    companion object {

      private const val  help_document_type_home = "help_Home"

       private const val  help_document_type_account_management = "help_AccountManagement"

      private const val  help_document_type_preview = "help_Preview"

       private const val  help_document_type_playback = "help_Playback"

       private const val  help_document_type_device = "help_Device"

      private const val  help_document_type_message = "help_Message"

      private const val  help_document_type_alarm = "help_Alarm"

      private const val  help_document_type_door = "help_Door"

      private const val  help_document_type_access = "help_Access"

       private const val  help_document_type_favorites = "help_Favorites"

       private const val  help_document_type_files = "help_Files"

      private const val  help_document_type_faq = "help_FAQ"
    }
    /**
     * This stays null until initRecyclerView assigns it, and every !! use throws a
     * NullPointerException if it runs earlier.
     */
    private var adapter: HelperAdapter? = null
    /**
     * loadHelpItems appends to this list without clearing it, so a second call would hold each of
     * the twelve topics twice.
     */
    private val helpList = ArrayList<HelperBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.cspssplus.R.layout.activity_uni_new_helper);
        initTitleBar()
        initRecyclerView()
        loadHelpItems()
    }

    /**
     * Topics are appended in a fixed order, from home first to FAQ last, and each one's text comes
     * from getString, so it follows the current locale.
     */
    private fun loadHelpItems() {
        helpList.add(HelperBean(help_document_type_home,getString(R.string.bottom_bar_index)))
        helpList.add(HelperBean(help_document_type_account_management,getString(R.string.user_account_manager)))
        helpList.add(HelperBean(help_document_type_preview,getString(R.string.fun_preview)))
        helpList.add(HelperBean(help_document_type_playback,getString(R.string.fun_playback)))
        helpList.add(HelperBean(help_document_type_device,getString(R.string.fun_dev_manage)))
        helpList.add(HelperBean(help_document_type_message,getString(R.string.bottom_bar_message)))
        helpList.add(HelperBean(help_document_type_alarm,getString(R.string.fun_alarm_box)))
        helpList.add(HelperBean(help_document_type_door,getString(R.string.fun_help_door)))
        helpList.add(HelperBean(help_document_type_access,getString(R.string.default_page_tip_access)))
        helpList.add(HelperBean(help_document_type_favorites,getString(R.string.fun_favorite)))
        helpList.add(HelperBean(help_document_type_files,getString(R.string.fun_local_files)))
        helpList.add(HelperBean(help_document_type_faq,getString(R.string.faq_text)))
        // The adapter must already exist here, which is why onCreate calls initRecyclerView before
        // this method.
        adapter!!.refreshDatas(helpList)
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(com.mm.android.direct.gdmssphone.R.id.rv_help)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = HelperAdapter(com.mm.android.direct.cspssplus.R.layout.adapter_helper_item)
        recyclerView.adapter = adapter
        adapter!!.setOnItemClickListener(object : BaseViewHolder.OnItemClickListener {
            // The item at the tapped position is cast to HelperBean, and the cast throws
            // ClassCastException if the adapter holds any other type.
            override fun onItemClick(view: View?, position: Int) {
                val intent = Intent(this@UniNewHelperActivity, WebViewActivity::class.java)
                intent.putExtra("webHelpDocumentTitle", (adapter!!.getData(position) as HelperBean).helpText)
                intent.putExtra("webHelpDocumentType", (adapter!!.getData(position) as HelperBean).helpType)
                goToActivity(intent)
            }

        })
        // The search header opens NewHelperSearchActivity by class and passes no extras.
        findViewById<LinearLayout>(com.mm.android.direct.gdmssphone.R.id.ll_search_head).onClick {
            goToActivity(NewHelperSearchActivity::class.java)
        }
    }

    private fun initTitleBar() {
        configureTitle()
    }

    private fun configureTitle() {
        // This passes a back icon and two string resources, the feedback label and the help label,
        // to initView.
        findViewById<CommonTitle>(com.mm.android.direct.gdmssphone.R.id.ct_uni_new_helper_title).initView(
            R.drawable.mobile_common_title_back,
            R.string.setting_feedback,
            R.string.fun_help
        )
        findViewById<CommonTitle>(com.mm.android.direct.gdmssphone.R.id.ct_uni_new_helper_title).setVisibleBottom(0)
        findViewById<CommonTitle>(com.mm.android.direct.gdmssphone.R.id.ct_uni_new_helper_title).setTextColorRight(R.drawable.selector_mobile_common_title_right)
        // Enabling and selecting index 2 makes the feedback action active, and index 2 is the same
        // index the click listener below maps to the feedback page.
        setTitleState(true)
        findViewById<CommonTitle>(com.mm.android.direct.gdmssphone.R.id.ct_uni_new_helper_title).setOnTitleClickListener(object : CommonTitle.OnTitleClickListener{
            override fun onCommonTitleClick(index: Int) {
                // 0: left (back), 2: right (feedback)
                when (index) {
                    // Any index other than 0 or 2 (for example 1) matches neither branch, so the
                    // tap is ignored.
                    0 -> finish()
                    2 -> openFeedbackPage()
                }
            }
        })
    }

    /**
     * The state is applied only to title item 2, and both enabled and selected are set to the same
     * value.
     */
    private fun setTitleState(state: Boolean) {
        findViewById<CommonTitle>(com.mm.android.direct.gdmssphone.R.id.ct_uni_new_helper_title).setTitleEnabled(state, 2)
        findViewById<CommonTitle>(com.mm.android.direct.gdmssphone.R.id.ct_uni_new_helper_title).setTitleSelected(state, 2)
    }
    private fun openFeedbackPage() {
        val intent = Intent(this, FeedbackActivity::class.java)
        val url: String
        val locale: Locale = Locale.getDefault()
        // A device whose language is "zh", in any region, gets the address with a language query
        // parameter, while every other language gets the address without one.
        url = if (locale.language == "zh") {
            "https://mobile.vendorcloud.example/feedback/feedback.jsp?lang=cn"
        } else {
            "https://mobile.vendorcloud.example/feedback/feedback.jsp"
        }
        intent.putExtra("URL", url)
        // The title is passed as an Int resource id, so FeedbackActivity must read it as an int
        // extra.
        intent.putExtra("title_center", R.string.setting_feedback)
        goToActivity(intent)
    }
}

/*
 * Shows a help list screen built from a raw XML resource. getData parses it with android.sax
 * listeners into HelpListItem entries, filters them by the device's channel ids and OEMMoudle
 * flags, and appends fixed entries. The lazily built mData feeds both HelpListAdapter and the
 * list's click handler, so a clicked position indexes the same list the adapter draws. The title
 * bar opens a feedback web page whose variant depends on whether the default locale's language is
 * "zh". Tapping a row opens WebViewActivity on a bundled HTML asset for that entry.
 */
package com.mm.android.phone.kotlin

import android.content.Intent
import android.os.Bundle
import android.sax.EndElementListener
import android.sax.EndTextElementListener
import android.sax.RootElement
import android.util.Xml
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.mm.android.base.utils.UIUtility
import com.mm.android.base.views.CommonWebViewActivity
import com.mm.android.base.views.WebViewActivity
import com.mm.android.mobilecommon.base.BaseActivity
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle
import com.mm.android.mobilecommon.utils.LogHelper
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemClick
import java.util.Locale

class UniHelpListActivity : BaseActivity() {

    /**
     * The "zh" language selects feedbackUrlCn; every other language uses feedbackUrl.
     */
    private var feedbackUrlCn = "https://mobile.cloud.example/feedback/feedback.jsp?lang=cn"
    private var feedbackUrl = "https://mobile.cloud.example/feedback/feedback.jsp"
    /**
     * Built on first access, which happens in setupAdapter. A parse failure surfaces there as a
     * RuntimeException.
     */
    private val mData: List<HelpListItem> by lazy { getData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.mm.android.direct.cspssplus.R.layout.listtree_fragment)
        // setup only registers listeners, and mData is first read when setupAdapter builds the
        // adapter.
        setup()
        setupAdapter()
    }

    private fun setup() {
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_center).setText(com.mm.logic.R.string.fun_help)

        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image).setImageResource(com.mm.logic.R.drawable.title_back_btn_s)
        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_left_image).onClick {
            finish()
        }
        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_right_image).setImageResource(com.mm.logic.R.drawable.common_nav_feedback)
        // Opens the feedback page in WebViewActivity through goToActivity, with the title passed
        // as a string resource id.
        findViewById<ImageView>(com.mm.android.direct.gdmssphone.R.id.title_right_image).onClick {
            val intent = Intent(this@UniHelpListActivity, WebViewActivity::class.java)
            val language = Locale.getDefault().language
            intent.putExtra("URL", (if (language == "zh") feedbackUrlCn else feedbackUrl))
            intent.putExtra("title_center", com.mm.logic.R.string.setting_feedback)
            goToActivity(intent)
        }
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_right_text).visibility = View.INVISIBLE
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_right_text).setText(getString(com.mm.logic.R.string.setting_feedback))
        // Unlike the image button, this launches CommonWebViewActivity for a result with request
        // code 1 and sets the isFeedBack extra.
        findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_right_text).onClick {
            val language = Locale.getDefault().language
            val url: String = (if (language == "zh") feedbackUrlCn else feedbackUrl)
            val intent = Intent()
            intent.putExtra("URL", url)
            intent.putExtra("title_center", com.mm.logic.R.string.setting_feedback)
            intent.putExtra("isFeedBack", true)
            intent.setClass(findViewById<TextView>(com.mm.android.direct.gdmssphone.R.id.title_right_text).context, CommonWebViewActivity::class.java)
            startActivityForResult(intent, 1)
        }
        findViewById<ListView>(com.mm.android.direct.gdmssphone.R.id.list).backgroundColorResource = com.mm.logic.R.color.color_common_all_page_bg
        findViewById<ListView>(com.mm.android.direct.gdmssphone.R.id.list).onItemClick { parent, view, i, id ->
            LogHelper.d("blue", "i = $i", null)
            val country = Locale.getDefault()
            LogHelper.d("blue", "country = " + country.language, null)
            val intent = Intent(this@UniHelpListActivity, WebViewActivity::class.java)
            val language1 = Locale.getDefault().language
            // Only the bare language code is compared, so every "zh" locale, whatever its region,
            // gets the html-zh folder. For example, with "zh" and "help_FAQ.html" the URL becomes
            // the html-zh folder followed by help_FAQ.html.
            val url = when (language1) {
                "zh" -> "file:///android_asset/help_easyview/html-zh/"
                else -> "file:///android_asset/help_easyview/html-en/"
            }
            // The position i indexes mData directly, which holds because the adapter reports
            // mData.size and draws mData[position].
            intent.putExtra("URL", url + mData[i].helpFileName)
            intent.putExtra("title_center", mData[i].titleID)
            goToActivity(intent)
        }

    }

    private fun setupAdapter() {

        findViewById<ListView>(com.mm.android.direct.gdmssphone.R.id.list).adapter = HelpListAdapter(mData, getLayoutInflater())
    }

    private fun getData(): List<HelpListItem> {
        val result = ArrayList<HelpListItem>()
        // One mutable item is shared by all <item> elements. Its fields are not reset between
        // items, so an item lacking a child element keeps the previous item's value for it.
        val currentItem = HelpListItem()
        val channelIds = UIUtility.getChannelIds(baseContext)
        val rootElement: RootElement = RootElement("items")
        val itemElement = rootElement.getChild("item")
        itemElement.setEndElementListener(object : EndElementListener {
            override fun end() {
                // With no channel ids, no parsed item is kept, and only the entries appended after
                // parsing remain.
                if (channelIds == null) return
                // Fixed entries are always kept; others only when their id is listed
                val judge = (currentItem.id == "-1" || currentItem.id == "-2" || currentItem.id == "-3" || currentItem.id == "-4" || currentItem.id == "-5" || channelIds!!.find { it == currentItem.id } != null)

                if (!judge) {
                    return
                }
                // A copy is stored because currentItem keeps changing as later elements are
                // parsed.
                result.add(currentItem.copy())
            }
        })
        val titleId = itemElement.getChild("title")
        titleId.setEndTextElementListener(object : EndTextElementListener {
            override fun end(p0: String?) {
                // With a null type, the text must name a full resource such as "string/name" or
                // "package:string/name". getIdentifier returns 0 when nothing matches.
                currentItem.titleID = resources.getIdentifier(p0, null, baseContext.packageName)
            }
        })
        val idElement = itemElement.getChild("id")
        idElement.setEndTextElementListener(object : EndTextElementListener {
            override fun end(p0: String) {
                currentItem.id = p0
            }
        })
        val helpFileNameElement = itemElement.getChild("htmlFile")
        helpFileNameElement.setEndTextElementListener(object : EndTextElementListener {
            override fun end(p0: String) {
                currentItem.helpFileName = p0
            }
        })
        try {
            // Xml.parse fires the listeners in document order, so an item's title, id and htmlFile
            // values are set before its end listener runs. use closes the stream afterwards.
            this.resources.openRawResource(com.mm.android.direct.cspssplus.R.raw.help_listitems).use { Xml.parse(it, Xml.Encoding.UTF_8, rootElement.contentHandler) }
        } catch (e: Exception) {
            // Any parse or read error is rethrown unchecked and ends the lazy initialisation of
            // mData.
            throw RuntimeException(e)
        }

        // These entries bypass the channel filter and always land after the parsed ones. With door
        // alarm on, the tail is ids 8, 9, 10; otherwise only 10.
        if (OEMMoudle.instance().isEnableDoorAlarm()) {
            result.add(HelpListItem("8", com.mm.logic.R.string.mian_menu_door, "help_Door.html"))
            result.add(HelpListItem("9", com.mm.logic.R.string.fun_alarm_box, "help_Alarm.html"))
        }
        result.add(HelpListItem("10", com.mm.logic.R.string.faq_text, "help_FAQ.html"))
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            // Matches are gathered first and removed afterwards, since removing while iterating
            // would throw ConcurrentModificationException. removeAll uses data-class equality, so
            // every item equal to a match goes.
            val delete = ArrayList<HelpListItem>()
            for (test in result) {
                if (test.id == "-3" || test.id == "-4") {
                    delete.add(test)
                }
            }
            result.removeAll(delete)
        }

        // Entry "-3" is dropped here too, so it survives only when both a cloud account and cloud
        // storage are needed.
        if (!OEMMoudle.instance().isNeedCloudStorage()) {
            val delete = ArrayList<HelpListItem>()
            for (test in result) {
                if (test.id == "-3") {
                    delete.add(test)
                }
            }
            result.removeAll(delete)
        }

        val delete = ArrayList<HelpListItem>()
        for (test in result) {
            // The custom-version flag is queried once per item. When it is set, every "-2" entry
            // is removed.
            if (test.id == "-2" && OEMMoudle.instance().isCustomVersion()) {
                delete.add(test)
            }
        }
        result.removeAll(delete)

        return result
    }

    /**
     * Being a data class supplies copy() for snapshots in getData and field-wise equals for
     * removeAll.
     */
    data class HelpListItem(
            var id: String = "",
            var titleID: Int = 0,
            var helpFileName: String = ""
    )

    class HelpListAdapter(
            private val mData: List<HelpListItem>, private val mInflater: LayoutInflater
    ) : BaseAdapter() {

        /**
         * A fresh row is inflated on every call and convertView is never reused. Because the
         * parent passed to inflate is null, the row's root layout params from XML are not applied.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            val contentView = mInflater.inflate(com.mm.android.direct.cspssplus.R.layout.device_item, null)
            val deviceId: TextView = contentView.findViewById(com.mm.android.devicemodule.R.id.device_item_id)
            val deviceName: TextView = contentView.findViewById(com.mm.android.direct.cspssplus.R.id.device_item_desc)
            val deviceImage: ImageView = contentView.findViewById(com.mm.android.direct.cspssplus.R.id.device_icon)
            val deviceArrow: ImageView = contentView.findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow)
            val line: View = contentView.findViewById(com.mm.logic.R.id.line)
            contentView.backgroundColorResource = com.mm.logic.R.color.color_common_all_page_bg
            deviceArrow.setImageResource(com.mm.logic.R.drawable.common_body_next_n)
            line?.visibility = View.VISIBLE
            val helpInfo = mData[position]
            // The raw id string is shown as text, while titleID is treated as a string resource id
            // by setText(Int).
            deviceId.setText(helpInfo.id)
            deviceName.setText(helpInfo.titleID)
            deviceImage.visibility = View.GONE
            deviceArrow.visibility = View.VISIBLE
            return contentView
        }

        override fun getItem(position: Int): Any {
            return mData[position]
        }

        /**
         * Row ids are simply positions, not derived from HelpListItem.id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mData.size
        }

    }
}

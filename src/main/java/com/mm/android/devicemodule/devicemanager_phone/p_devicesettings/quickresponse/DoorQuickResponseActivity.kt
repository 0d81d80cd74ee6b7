/*
 * Lists a door device's quick-response ringtones in two lists, default and custom, and lets the
 * user pick, record or delete them through a QuickResponseConstract presenter. initData reads
 * deviceSN, shows the empty placeholder and requests the ringtones; showRingtone splits the
 * returned RingBean list by ringMode into the two adapters. Tapping a row sends its index to
 * setRingtoneRepeat, and confirming a swipe-delete on a custom row sends it to
 * setRingtoneDuration. The title's add button opens CustomRingRecordActivity while fewer than
 * three custom entries exist, and a successful result reloads the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.quickresponse

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.devicemodule.R
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.QuickResponseConstract
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.QuickResponsePresenter
import com.mm.android.devicemodule.devicemanager_phone.adapter.QuickResponseAdapter
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingRecordActivity
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig.RingBean
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.StringUtils
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

class DoorQuickResponseActivity<T : QuickResponseConstract.Presenter> : BaseMvpActivity<T>(), QuickResponseConstract.View {
    private var titleBar: CommonTitle? = null
    private var defaultRecycler: RecyclerView? = null
    private var customRecycler: SwipeRecyclerView? = null
    private var defaultAdapter: QuickResponseAdapter? = null
    private var customAdapter: QuickResponseAdapter? = null

    /**
     * Set from the deviceSN bundle entry in initData and passed to every presenter request.
     */
    private var deviceSn: String? = null
    /**
     * Holds the last config given to showRingtone, even when that config is null or empty, and is
     * forwarded to the record screen as the config extra.
     */
    private var ringConfig: RingstoneConfig? = null

    override fun initLayout() {
        setContentView(R.layout.activity_door_quick_response)
    }

    override fun initView() {
        initTitleBar()

        defaultRecycler = findViewById(R.id.rv_default)
        customRecycler = findViewById(R.id.srv)
    }

    private fun initTitleBar() {
        titleBar = findViewById(R.id.title)
        titleBar!!.setVisibleBottom(0)
        titleBar!!.initView(R.drawable.mobile_common_title_back, R.drawable.selector_home_menu_add_device, 0)
        titleBar!!.setTitleTextCenter(getString(R.string.door_quick_response))
        // Position 0 is the back icon and 2 is the add icon given to initView; adding is refused
        // with a toast once three custom entries exist.
        titleBar!!.setOnTitleClickListener { position ->
            when (position) {
                0 -> {
                    finish()
                }
                2 -> {
                    if (hasCustomRoom()) {
                        startRecordActivity(10000)
                    } else {
                        showToastInfo(R.string.device_manager_quick_response_is_limit)
                    }
                }
            }
        }

    }

    /**
     * Writes RelateType into the activity's own bundle before copying it, so the key stays in that
     * bundle afterwards. The request code must match the 10000 checked in onActivityResult.
     */
    private fun startRecordActivity(reqCode: Int) {
        val intent = Intent(this, CustomRingRecordActivity::class.java)
        bundle.putString("RelateType", "reply")
        intent.putExtras(bundle)
        intent.putExtra("config", ringConfig as Serializable?)
        startActivityForResult(intent, reqCode)
    }

    /**
     * showNoContent and showNetworkError share the same placeholder views and differ only in image
     * and text; hideNoContent hides that layout for both.
     */
    private fun showNoContent() {
        val image = getCachedView(R.id.iv_no_content) as ImageView
        image.setImageResource(R.drawable.common_no_content_image_bg)

        val text = getCachedView(R.id.tv_no_content_tip) as TextView
        text.text = getString(R.string.common_no_project)

        val noContentLayout = getCachedView(R.id.ll_no_content) as RelativeLayout
        noContentLayout.visibility = View.VISIBLE
    }

    private fun hideNoContent() {
        val noContentLayout = getCachedView(R.id.ll_no_content) as RelativeLayout
        noContentLayout.visibility = View.GONE
    }

    private fun showNetworkError() {
        val image = getCachedView(R.id.iv_no_content) as ImageView
        image.setImageResource(R.drawable.common_no_content_nowifi_bg)

        val text = getCachedView(R.id.tv_no_content_tip) as TextView
        text.text = getString(R.string.common_connect_failed)

        val noContentLayout = getCachedView(R.id.ll_no_content) as RelativeLayout
        noContentLayout.visibility = View.VISIBLE
    }

    /**
     * Counts entries whose ringMode equals the name of RingType.custom exactly (case-sensitive)
     * and allows another entry while the count is under three, so 2 custom rows give true and 3
     * give false. Returns false before bindEvent has created the adapter.
     */
    private fun hasCustomRoom(): Boolean {
        val adapter = customAdapter ?: return false

        var count = 0
        (adapter.datas as List<RingstoneConfig.RingBean>).forEach {
            if (TextUtils.equals(it.ringMode, RingstoneConfig.RingType.custom.name)) {
                count++
            }
        }
        return count < 3
    }

    override fun initPresenter() {
        // This is an unchecked cast: the presenter is always a QuickResponsePresenter whatever T
        // is.
        mPresenter = QuickResponsePresenter(this) as T
    }

    /**
     * Needs the recycler fields set by initView. Only the custom list gets the swipe menu, so only
     * custom entries can be deleted.
     */
    override fun bindEvent() {
        defaultRecycler!!.layoutManager = LinearLayoutManager(this)
        defaultAdapter = QuickResponseAdapter(R.layout.adapter_door_quick_response)
        defaultRecycler!!.adapter = defaultAdapter
        // A click sends that bean's index, not the row position, to setRingtoneRepeat.
        defaultAdapter!!.setOnItemClickListener { view, position ->
            val data = defaultAdapter!!.getData(position) as RingBean
            val index = data.index
            mPresenter.setRingtoneRepeat(deviceSn, index)
        }

        customRecycler!!.layoutManager = LinearLayoutManager(this)
        customRecycler!!.setSwipeMenuCreator(swipeMenuCreator)
        customRecycler!!.setOnItemMenuClickListener(menuItemClickListener)

        customAdapter = QuickResponseAdapter(R.layout.adapter_door_quick_response)
        customRecycler!!.adapter = customAdapter
        customAdapter!!.setOnItemClickListener { view, position ->
            val data = customAdapter!!.getData(position) as RingBean
            val index = data.index
            mPresenter.setRingtoneRepeat(deviceSn, index)
        }
    }

    /**
     * The placeholder stays visible until showRingtone receives a non-empty list; nothing is
     * requested when deviceSN is absent or empty.
     */
    override fun initData() {
        if (bundle != null && bundle.containsKey("deviceSN")) {
            deviceSn = bundle.getString("deviceSN")
            if (StringUtils.notNullNorEmpty(deviceSn)) {
                showNoContent()
                mPresenter.selectRingtone(deviceSn)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the record screen started with code 10000 triggers a reload; a
        // cancel leaves the lists as they are.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.selectRingtone(deviceSn)
            }
        }
    }

    /**
     * Removes the custom row at position and rebinds from there to the end, so later rows show
     * their new positions. updateCustomTips then hides the custom header once the list is empty.
     */
    override fun showResponseDuration(position: Int) {
        customAdapter!!.removeData(position)
        customAdapter!!.notifyItemRangeChanged(position, customAdapter!!.dataSize)

        updateCustomTips()
    }

    /**
     * The delete button is as wide as dp_75 in pixels and fills the row height; it is the only
     * menu item and sits on the right.
     */
    private val swipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        val height = this@DoorQuickResponseActivity.resources.getDimensionPixelSize(R.dimen.dp_75)

        val deleteItem = SwipeMenuItem(this@DoorQuickResponseActivity)
                .setBackground(R.drawable.selector_red)
                .setText(getString(R.string.message_message_deletemsg))
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setWidth(height)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        rightMenu.addMenuItem(deleteItem)
    }

    private val menuItemClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()
        val direction = menuBridge.direction
        // -1: the right-side menu that holds the delete item
        if (direction == -1) {
            // The dialog cannot be cancelled. Only on confirm does it read the bean at
            // adapterPosition, and it passes both that bean's index and the position to
            // setRingtoneDuration.
            CommonAlertDialog.Builder(this@DoorQuickResponseActivity).setMessage(R.string.message_msg_del_confirm).setCancelable(false)
                    .setNegativeButton(R.string.common_cancel, null as CommonAlertDialog.OnClickListener?)
                    .setPositiveButton(R.string.common_title_del, object : CommonAlertDialog.OnClickListener {
                        override fun onClick(dialog: CommonAlertDialog, which: Int) {
                            val data = customAdapter!!.getData(adapterPosition) as RingBean
                            val index = data.index
                            mPresenter.setRingtoneDuration(deviceSn, index, adapterPosition)
                        }
                    }).show()
        }
    }

    private fun updateCustomTips() {
        if (customAdapter!!.dataSize <= 0) {
            val view = getCachedView(R.id.tv_custom_tips) as TextView
            view.visibility = View.GONE
        } else {
            val view = getCachedView(R.id.tv_custom_tips) as TextView
            view.visibility = View.VISIBLE
        }
    }

    override fun showRingtoneList() {
        showToast(getString(R.string.message_message_deletefailed))
    }

    /**
     * Besides the toast, this switches the placeholder to the no-network image and text.
     */
    override fun showQuickResponseSaved() {
        showToast(getString(R.string.text_get_failed))
        showNetworkError()
    }

    /**
     * Stores the config before checking it; with a null or empty list the lists and the
     * placeholder are left unchanged.
     */
    override fun showRingtone(ringConfig: RingstoneConfig?) {
        this.ringConfig = ringConfig
        if (ringConfig != null && ringConfig.list != null && ringConfig.list.size > 0) {
            hideNoContent()
            refreshDefaultList(ringConfig)
            refreshCustomList(ringConfig)
        }
    }

    override fun showRingtoneSaved() {
        showToast(R.string.talking_tip)
    }

    /**
     * Matches ringMode against custom ignoring case; when nothing matches, the adapter and the tip
     * keep their previous state. A list with two default entries and one custom entry puts one row
     * here and two rows in refreshDefaultList.
     */
    private fun refreshCustomList(ringConfig: RingstoneConfig?) {
        if (ringConfig != null && ringConfig.list != null && ringConfig.list.size > 0) {
            val listData = ArrayList<RingBean>()
            ringConfig.list.forEach {
                if ("custom".equals(it.ringMode, true)) {
                    listData.add(it)
                }
            }
            if (listData.size > 0) {
                val view = getCachedView(R.id.tv_custom_tips) as TextView
                view.visibility = View.VISIBLE
                customAdapter!!.refreshDatas(listData)
            }
        }
    }

    /**
     * Uses the same filtering as refreshCustomList, but for default, and shows tv_default_tips
     * when at least one entry matches.
     */
    private fun refreshDefaultList(ringConfig: RingstoneConfig?) {
        if (ringConfig != null && ringConfig.list != null && ringConfig.list.size > 0) {
            val listData = ArrayList<RingBean>()
            ringConfig.list.forEach {
                if ("default".equals(it.ringMode, true)) {
                    listData.add(it)
                }
            }
            if (listData.size > 0) {
                val view = getCachedView(R.id.tv_default_tips) as TextView
                view.visibility = View.VISIBLE
                defaultAdapter!!.refreshDatas(listData)
            }
        }
    }

    override fun showRingtoneEmpty() {
        showToast(getString(R.string.mobile_common_bec_operate_fail))
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Works like the cache in other screens: a cached non-null view is reused, and a null lookup
     * is retried with findViewById on every call.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}

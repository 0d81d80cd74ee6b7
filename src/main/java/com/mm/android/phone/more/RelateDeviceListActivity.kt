/*
 * Shows a paged, pull-to-refresh list of related devices and starts a password reset for one of
 * them. The BaseMvpActivity hooks set up the layout, presenter, views, title and list. initData
 * then posts the first page request. The presenter answers through onRelateDevicesLoaded or
 * onLoadError, which update the adapter, the paging state and the shared empty/no-network view.
 * Tapping a row goes through a camera permission check to CaptureActivity, whose "result" extra
 * goes to requestDeviceToken. onTokenReceived then opens ResetPwdCodeActivity. The right swipe
 * menu calls resetPassword with the row's sn, and onUnbindSuccess reloads from page one.
 */
package com.mm.android.phone.more

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder
import com.mm.android.mobilecommon.dialog.CommonAlertDialog
import com.mm.android.mobilecommon.dmss.AppDefine
import com.mm.android.mobilecommon.entity.RelateDeviceInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshFoot
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView
import com.mm.android.phone.me.checkTool.ResetPwdCodeActivity
import com.mm.android.phone.me.checkTool.constract.RelateDeviceListConstract
import com.mm.android.phone.me.checkTool.presenter.RelateDeviceListPresenter
import com.mm.android.phone.more.adapter.CloudDeviceListAdapter
import com.mm.logic.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.HashMap

import me.weyye.hipermission.HiPermission
import me.weyye.hipermission.PermissionCallback

/**
 * The type parameter T is only used to type mPresenter, which initPresenter fills with a
 * RelateDeviceListPresenter cast to T.
 */
class RelateDeviceListActivity<T : RelateDeviceListConstract.Presenter> : BaseMvpActivity<T>(), RelateDeviceListConstract.View, OnLoadMoreListener, OnRefreshListener {


    private var smartRefreshLayout: SmartRefreshLayout? = null
    private var adapter: CloudDeviceListAdapter? = null
    private var recyclerView: SwipeRecyclerView? = null
    private var title: CommonTitle? = null
    private var noDeviceView: View? = null
    /**
     * Page number sent with the next request: refresh resets it to 1 and onRelateDevicesLoaded
     * advances it only after a full page.
     */
    private var currentPage = 1
    /**
     * Sent to the presenter as the page size and compared with each returned list's size to decide
     * whether load-more stays enabled.
     */
    private var pageSize = 20
    /**
     * Created lazily by findCachedView, keyed by view id.
     */
    private var viewCache : HashMap<Int, View?>? = null
    /**
     * Gives every row one right-side menu item: red background, white 16-size text, dp_75 wide and
     * as tall as the row.
     */
    private val swipeMenuCreator = object : SwipeMenuCreator {
        override fun onCreateMenu(swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, position: Int) {
            val width = resources.getDimensionPixelSize(R.dimen.dp_75)
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            val addMenuItem = SwipeMenuItem(this@RelateDeviceListActivity).setBackground(R.drawable.selector_red)
                    .setText(getString(R.string.device_function_about_ring_cancel))
                    .setTextColor(Color.WHITE).setTextSize(16)
                    .setWidth(width).setHeight(height)
            swipeRightMenu.addMenuItem(addMenuItem)
        }
    }


    private val onItemMenuClickListener = object : OnItemMenuClickListener {
        override fun onItemClick(bridge: SwipeMenuBridge, position: Int) {
            // The menu is closed before acting, so it is not left open while the list reloads
            // after the request.
            bridge.closeMenu()
            val menuPosition = bridge.getDirection()
            // -1 is the right-side swipe menu
            if (menuPosition == -1) {
                // The adapter position is used as the data index, and the row is cast to
                // RelateDeviceInfo to read its serial.
                mPresenter.resetPassword((adapter!!.getData(position) as RelateDeviceInfo).sn)
            }
        }
    }

    override fun initLayout() {
        setContentView(com.mm.android.direct.cspssplus.R.layout.actvity_cloud_device_list)
    }

    override fun initPresenter() {
        // The presenter gets this activity both as its context and as the view it reports back to.
        mPresenter = RelateDeviceListPresenter<RelateDeviceListConstract.View, com.mm.android.phone.me.checkTool.model.IPwdResetToolModel>(this, this) as T
    }

    override fun initView() {
        smartRefreshLayout = findViewById(com.mm.android.direct.cspssplus.R.id.srl)
        smartRefreshLayout!!.setEnableRefresh(true)
        // With auto load-more off, the next page is requested only when the user pulls up, through
        // onLoadMore.
        smartRefreshLayout!!.setEnableAutoLoadMore(false)
        smartRefreshLayout!!.setEnableLoadMore(true)
        // The casts pick which listener interface this activity is registered as.
        smartRefreshLayout!!.setOnRefreshListener(this as OnRefreshListener)
        smartRefreshLayout!!.setOnLoadMoreListener(this as OnLoadMoreListener)
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.srh_head) as SmartRefreshHeader).setBackgroundColor(getResources().getColor(R.color.color_common_all_page_bg))
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.srh_foot) as SmartRefreshFoot).setBackgroundColor(getResources().getColor(R.color.color_common_all_page_bg))
        title = findViewById(R.id.title)
        recyclerView = findViewById(com.mm.android.direct.cspssplus.R.id.rv)
        noDeviceView = findViewById(com.mm.android.direct.cspssplus.R.id.ll_no_device)
        initTitle()
    }



    override fun initData() {
        // The wait dialog is created as non-cancelable.
        showProgressDialog(R.string.common_msg_wait, false)
        // Posting to the refresh layout delays the first request until the view's message queue
        // runs it, after the hooks above have set up the views and adapter.
        smartRefreshLayout!!.post({
            requestDeviceList(true)
        })
    }

    private fun initTitle() {
        title!!.initView(R.drawable.mobile_common_title_back, 0, 0)
        title!!.setTitleTextCenter(getString(R.string.text_un_relate_device))
        // The 0 passed here controls the title's bottom view.
        title!!.setVisibleBottom(0)
        title!!.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(id: Int) {
                // Click id 0 is the only one handled and closes the screen.
                if (id == 0) {
                    finish()
                }

            }
        })

    }

    override fun bindEvent() {
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.setSwipeMenuCreator(swipeMenuCreator)
        recyclerView!!.setOnItemMenuClickListener(onItemMenuClickListener)
        // The adapter exists only from here on, so every adapter!! in the load callbacks depends
        // on bindEvent having run.
        adapter = CloudDeviceListAdapter(com.mm.android.direct.cspssplus.R.layout.adapter_cloud_device_list)
        recyclerView!!.adapter = adapter
        adapter!!.setOnItemClickListener(object : BaseViewHolder.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Every row leads to the same scan flow: the tapped position is ignored and the
                // type is always "newResetPwd".
                checkCameraAndCapture("newResetPwd")
            }
        })
    }


    private fun checkCameraAndCapture(type : String) {
        // Without camera permission, an explanation dialog is shown instead of the scanner, and
        // the method returns. With permission, the scanner opens straight away.
        if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {
            try {
                var applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                // The tip is formatted with the "app_name" value from the application's manifest
                // meta-data.
                var appName = applicationInfo.metaData.getString("app_name")
                var permissionTip = getString(R.string.permission_camera_tips)
                var tip = String.format(permissionTip, appName)
                showPermissionDialog(tip ,type);
            } catch (e: PackageManager.NameNotFoundException) {
                // If the package lookup fails, the trace is printed and neither the dialog nor the
                // scanner is shown.
                e.printStackTrace()
            }
            return
        }
        var intent = Intent(this@RelateDeviceListActivity, CaptureActivity::class.java)
        intent.putExtra("type",type)

        startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE)
    }

    private fun showPermissionDialog(msg: String,type: String) {
        CommonAlertDialog.Builder(this@RelateDeviceListActivity).setMessage(msg).setPositiveButton(R.string.smartconfig_next, object : CommonAlertDialog.OnClickListener {
            override fun onClick(dialog: CommonAlertDialog?, which: Int) {
                // The runtime request starts only after the user presses the dialog's positive
                // button.
                HiPermission.create(this@RelateDeviceListActivity)
                        .checkSinglePermission(Manifest.permission.CAMERA, object : PermissionCallback {
                            override fun onClose() {
                            }

                            override fun onFinish() {
                            }
                            override fun onDeny(permission: String?, position: Int) {
                                Toast.makeText(this@RelateDeviceListActivity, R.string.permission_refused_tips, Toast.LENGTH_LONG).show()
                            }

                            // On grant, the same "type" extra and request code are used as in the
                            // direct path, so onActivityResult handles both alike.
                            override fun onGuarantee(permission: String?, position: Int) {
                                var intent = Intent(this@RelateDeviceListActivity, CaptureActivity::class.java)
                                intent.putExtra("type",type)
                                startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE)
                            }
                        })
            }
        })
                .show()
    }
    /**
     * Shares the image and text views with showNoNetworkView, so whichever runs last decides what
     * the placeholder shows.
     */
    private fun showEmptyView() {
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_image_bg)
        var tvTitle = findCachedView(com.mm.android.direct.gdmssphone.R.id.tv_no_search_result_tip) as TextView
        tvTitle.text = getString(R.string.device_module_no_search_device_tip)
        noDeviceView!!.visibility = View.VISIBLE

    }

    private fun hideEmptyView() {
        noDeviceView!!.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null intent are checked. The "result" extra must be
        // present, or token!! throws.
        if (requestCode == AppDefine.IntentCode.CAPTUER_REQUEST_CODE && data != null) {
            var token = data!!.getStringExtra("result")
            mPresenter.requestDeviceToken(token!!)
        }
    }

    /**
     * A refresh restarts at page 1. A load-more reuses currentPage, which the previous full page
     * already advanced.
     */
    private fun requestDeviceList(refresh: Boolean) {
        if (refresh) {
            currentPage = 1
        }
        mPresenter.loadRelateDevices(refresh, currentPage, pageSize)
    }

    /**
     * currentPage holds the page the next load-more will request, and it advances only after a
     * full page. With pageSize 20, a first page of 20 items moves it to 2. A first page of 13
     * items leaves it at 1. A null list shows the empty view and still finishes the indicator.
     */
    override fun onRelateDevicesLoaded(refresh: Boolean, devices: List<RelateDeviceInfo>?) {
        if (devices == null) {
            showEmptyView()
            if (refresh) {
                smartRefreshLayout!!.finishRefresh(800)
            } else {
                smartRefreshLayout!!.finishLoadMore()
            }
        } else {
            if (devices.isEmpty()) {
                // Page 1 empty clears the list and shows the placeholder. An empty later page only
                // stops load-more. For example, after two full pages currentPage is 3, and an
                // empty third page disables load-more while keeping the 40 rows.
                if (currentPage == 1) {
                    adapter!!.refreshDatas(devices)
                    showEmptyView()
                } else {
                    smartRefreshLayout!!.setEnableLoadMore(false)
                }
            } else {
                hideEmptyView()
                // A full page means more pages may follow
                if (devices.size == pageSize) {
                    currentPage += 1
                    smartRefreshLayout!!.setEnableLoadMore(true)
                } else {
                    smartRefreshLayout!!.setEnableLoadMore(false)
                }
                // A refresh replaces the adapter's rows, while a load-more appends to them.
                if (refresh) {
                    adapter!!.refreshDatas(devices)
                } else {
                    adapter!!.appendDatas(devices)
                }
            }

            // The refresh indicator closes with an 800 ms delay, while load-more closes at once.
            if (refresh) {
                smartRefreshLayout!!.finishRefresh(800)
            } else {
                smartRefreshLayout!!.finishLoadMore()
            }
        }
    }

    /**
     * The callback carries no refresh flag, so both indicators are finished. The null check covers
     * an error before initView has run.
     */
    override fun onLoadError() {
        showNoNetworkView()
        if (smartRefreshLayout != null) {
            smartRefreshLayout!!.finishRefresh(800)
            smartRefreshLayout!!.finishLoadMore()
        }

    }

    private fun showNoNetworkView() {
        (findCachedView(com.mm.android.direct.gdmssphone.R.id.iv_no_content) as ImageView).setImageResource(R.drawable.common_no_content_nowifi_bg)
        var tvTitle = findCachedView(com.mm.android.direct.gdmssphone.R.id.tv_no_search_result_tip) as TextView
        tvTitle.text = getString(R.string.common_connect_failed)
        noDeviceView!!.visibility = View.VISIBLE
    }

    override fun onTokenReceived(deviceRelateCode: String?) {
        val bundle = Bundle()
        // The code is passed on under the "DeviceRelateCode" key, and a null code is passed
        // unchanged.
        bundle.putString("DeviceRelateCode", deviceRelateCode)
        goToActivity(ResetPwdCodeActivity::class.java, bundle)
    }

    override fun onError() {
        showToast(R.string.text_get_failed)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestDeviceList(true)
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        requestDeviceList(false)
    }

    override fun onUnbindSuccess() {
        // Clears any no-more-data state on the layout before the list reloads from page one.
        smartRefreshLayout!!.setNoMoreData(false)
        requestDeviceList(true)
    }

    override fun onUnbindError() {
        showToast(R.string.common_connect_failed)
    }

    override fun onTokenLimited() {
        showToast(R.string.decode_qr_error)
    }

    /**
     * On a miss it calls findViewById and stores the result, even null. Because a stored null
     * reads back like a miss, ids that are not found are looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}

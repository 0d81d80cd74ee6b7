/*
 * Shows a pull-to-refresh list of maintenance services loaded through MaintainServicePresenter.
 * initView looks up the views, bindEvent configures the refresh layout and adapter, and initData
 * shows a wait dialog and asks the presenter to load; a pull-down also reloads. The presenter
 * answers through showServiceList or showEmpty, each of which ends the refresh animation and
 * toggles the no-data view.
 */
package com.mm.android.phone.kotlin

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.android.base.mvp.constract.MaintainServiceConstract
import com.mm.android.base.mvp.presenter.MaintainServicePresenter
import com.mm.android.direct.cspssplus.R
import com.mm.android.mobilecommon.entity.MaintainServiceInfo
import com.mm.android.mobilecommon.mvp.BaseMvpActivity
import com.mm.android.mobilecommon.utils.LogUtil
import com.mm.android.mobilecommon.widget.CommonTitle
import com.mm.android.mobilecommon.widget.SmartRefreshHeader
import com.mm.android.phone.adapter.MaintainServiceAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * The view fields stay null until initView runs. bindEvent and initTitleBar dereference them with
 * !!, so initView must run before bindEvent.
 */
class MaintainServiceActivity<T : MaintainServiceConstract.Presenter> : BaseMvpActivity<T>(), MaintainServiceConstract.View, OnRefreshListener {
    private var titleBar: CommonTitle? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: MaintainServiceAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null

    override fun initLayout() {
        setContentView(R.layout.activity_maintain_service)
    }

    override fun initView() {
        titleBar = findViewById(com.mm.logic.R.id.title)
        initTitleBar()
        recyclerView = findViewById(R.id.rv_maintain_service)
        refreshLayout = findViewById(R.id.srl)
    }

    private fun initTitleBar() {
        titleBar!!.initView(com.mm.logic.R.drawable.mobile_common_title_back, 0, 0)
        titleBar!!.setTitleTextCenter(getString(com.mm.logic.R.string.maintain_service))
        titleBar!!.setVisibleBottom(0)
        titleBar!!.setOnTitleClickListener(object : CommonTitle.OnTitleClickListener {
            override fun onCommonTitleClick(v: Int) {
                // Click code 0 closes the screen; all other codes are ignored.
                if (v == 0) {
                    finish()
                }
            }
        })
    }

    override fun bindEvent() {
        // Only pull-down refresh is active; load-more is turned off, so the list never asks for
        // further items.
        refreshLayout!!.setEnableRefresh(true)
        refreshLayout!!.setEnableAutoLoadMore(false)
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener(this)
        val header = findViewById<SmartRefreshHeader>(com.mm.android.direct.gdmssphone.R.id.srh_head)
        header.setBackgroundColor(resources.getColor(com.mm.logic.R.color.color_common_all_page_bg))

        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = MaintainServiceAdapter(this, R.layout.adapter_maintain_service)
        recyclerView!!.adapter = adapter
    }

    override fun initPresenter() {
        // The cast to the generic T is unchecked.
        mPresenter = MaintainServicePresenter(this) as T
    }

    override fun initData() {
        showProgressDialog(com.mm.logic.R.string.common_msg_wait, false)
        requestData()
    }

    /**
     * Reloads the whole list. The refresh animation is ended from the presenter callbacks, not
     * here.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        requestData()
    }

    private fun requestData() {
        mPresenter.loadServices()
    }

    /**
     * An empty list is shown as no data rather than as an error. A non-empty list hides that view
     * and is passed to the adapter's refreshDatas.
     */
    override fun showServiceList(datas: List<MaintainServiceInfo>) {
        LogUtil.i("获取运营商数据成功")
        finishRefresh()
        if (datas.size > 0) {
            hideNoData()
            adapter!!.refreshDatas(datas)
        } else {
            showNoData()
        }
    }

    /**
     * The failure path shows the same no-data view as an empty list, plus a failure toast.
     */
    override fun showEmpty() {
        finishRefresh()
        showNoData()
        showToastInfo(com.mm.logic.R.string.text_get_failed)
    }

    private fun finishRefresh() {
        if (refreshLayout != null) {
            // 800 is the delay in milliseconds before the refresh header closes.
            refreshLayout!!.finishRefresh(800)
        }
    }

    private fun showNoData() {
        val tvNoData = findViewById<RelativeLayout>(com.mm.android.direct.gdmssphone.R.id.ll_no_data)
        tvNoData.visibility = View.VISIBLE
    }

    private fun hideNoData() {
        val tvNoData = findViewById<RelativeLayout>(com.mm.android.direct.gdmssphone.R.id.ll_no_data)
        tvNoData.visibility = View.GONE
    }
}

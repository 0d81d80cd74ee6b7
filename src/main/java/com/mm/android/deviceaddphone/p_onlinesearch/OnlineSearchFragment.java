/*
 * Shows the results of an online device search and lets the user pick one. The fragment builds its
 * presenter, inflates its layout and starts the search once, in onCreateView. The presenter then
 * drives the screen through the view callbacks: showSearching hides both result panels,
 * showFoundCount chooses the success or error panel, and showSearchResults fills the list, while
 * the empty and error callbacks leave for other pages. A tapped row goes back to the presenter
 * through selectDevice, and stopSearch runs when the view is destroyed.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.constract.OnlineSearchConstract;
import com.mm.android.deviceaddbase.presenter.OnlineSearchPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.DeviceOnlineAdapter;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.List;

public class OnlineSearchFragment<T extends OnlineSearchConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnlineSearchConstract.View {

    private ListView listView;
    private DeviceOnlineAdapter adapter;
    private View okLayout;
    private View errorLayout;

    /**
     * Cached inflated layout, kept across view destruction so that a recreated view reuses the
     * same widgets and list instead of inflating and searching again.
     */
    private View rootView;

    public static Fragment newInstance() {
        Fragment fragment = new OnlineSearchFragment<>();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isDestoryView = false;

        // A cached root may still be attached to the container of the previous view, so it is
        // detached first, because Android refuses to add a view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Runs on first creation only. The presenter, the widgets and the search are set up in
            // this order because initView needs the root and initData calls
            // mPresenter.startSearch.
            rootView = inflater.inflate(R.layout.device_online_layout_phone, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        initTitleBar(rootView);
        listView = (ListView) rootView.findViewById(R.id.device_listview);
        okLayout = rootView.findViewById(R.id.search_ok_layout);
        errorLayout = rootView.findViewById(R.id.search_error_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new OnlineSearchPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.startSearch();

    }

    private void initTitleBar(View rootView) {
        ImageView leftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);

        ImageView rightImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.INVISIBLE);

        TextView centerTv = (TextView) rootView.findViewById(R.id.title_center);
        centerTv.setText(R.string.dev_device_card_title);
    }

    @Override
    public void onDestroyView() {
        // Stops the search before the view goes. Because onCreateView skips initData when it
        // reuses the cached root, startSearch does not run again for a recreated view.
        mPresenter.stopSearch();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int controlId = v.getId();
        if (controlId == R.id.title_left_image) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // adapter is never null here, because this fragment becomes the item listener only in
        // showSearchResults, right after the adapter is set.
        mPresenter.selectDevice((DeviceSearchInfo) adapter.getItem(position));
    }

    @Override
    public void showSearching() {
        okLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }


    @Override
    public void showFoundCount(int count) {
        // Zero results shows the error panel and any other count shows the success panel; for
        // example, count 3 makes okLayout visible and hides errorLayout.
        if (count == 0) {
            okLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            okLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchResults(List<DeviceSearchInfo> deviceInfoArrayList) {
        // Each result batch gets a new adapter over the given list, which replaces the previous
        // one.
        adapter = new DeviceOnlineAdapter(getActivity(), deviceInfoArrayList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void showSearchEmpty() {
        AddDeviceHelper.goToSearchEmptyPage(this);
    }

    @Override
    public void showSearchError() {
        AddDeviceHelper.goToSearchErrorPage(this);
    }

    // The view is already set up in onCreateView, which reuses the cached root view.
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }
}

/*
 * Lists the account's cloud devices as expandable groups with their channels, and tapping a
 * channel opens the cloud purchase page for it. The presenter owns the full device list; the
 * adapter shows either that list or a filtered copy built by filterDevices from the search text.
 * Entering search hides the title and empties the list until text is typed, and cancelling search,
 * tapping a channel or stopping the fragment clears the text and puts the full list back. Because
 * the list view is sized by hand, expanding or collapsing a group changes its height and then
 * recomputes it from all visible rows.
 */
package com.mm.android.phone.storage.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.CloudStorageCreateListConstract;
import com.mm.android.base.mvp.presenter.CloudStorageCreateListPresenter;
import com.mm.android.base.utils.WebviewHelper;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.MyExpandableListView;
import com.mm.android.phone.cloud.ExpandableListViewAdapter;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.phone.main.CCTVMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建云服务列表页
 * <p>
 * 主要实现功能：
 * <p>
 * 1、实现云服务设备的显示、设备通道的显示；
 * <p>
 * 2、点击设备通道则打开购买页
 */
public class CloudStorageCreateListFragment<T extends CloudStorageCreateListConstract.Presenter>
        extends BaseMvpFragment<T>
        implements CloudStorageCreateListConstract.View, OnKeyDownListener {

    /**
     * 显示设备通道列表
     */
    private MyExpandableListView expandableListView;

    /**
     * 搜索区域
     */
    private View alarmSearchLayout;
    /**
     * The search bar toggles between the normal bar shown here and the edit row with its cancel
     * button.
     */
    private RelativeLayout searchLayout;
    private RelativeLayout searchNormalLayout;

    /**
     * 搜索文字
     */
    private ClearPasswordEditText searchEdit;
    private LinearLayout searchCancelLayout;

    /**
     * 无云设备显示布局
     */
    private View noDeviceLayout;

    /**
     * 提示框
     */
    private TextView tipsText;

    /**
     * expandableListView 的数据适配器
     */
    private ExpandableListViewAdapter adapter;

    /**
     * titleView
     */
    private View titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getActivity()) {
            // Lets the screen turn off while this page is shown.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_cloud_storage_layout, container, false);
    }

    @Override
    protected void initPresenter() {
        // Must be set before initView runs, because initListView builds the adapter from the
        // presenter's device list.
        mPresenter = (T) new CloudStorageCreateListPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        initSearchViews(view);
        initListView(view);
        initNoDeviceView(view);
    }

    @Override
    protected void initData() {
        // The presenter reads the arguments first, so the device list checked below reflects them.
        mPresenter.dispatchBundleData(getArguments());

        // 更新无云设备显示
        if (mPresenter.getDeviceList().size() > 0) {
            noDeviceLayout.setVisibility(View.GONE);
            alarmSearchLayout.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
        } else {
            noDeviceLayout.setVisibility(View.VISIBLE);
            alarmSearchLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
        }
    }

    /**
     * 界面展示
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restores the title bar, which entering search mode hides.
        if (null != titleLayout) {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 界面隐藏
     */
    @Override
    public void onStop() {
        super.onStop();
        // Clearing the text fires the watcher, which empties the adapter, so the full list is set
        // after it.
        searchEdit.setText("");
        adapter.setDeviceList(mPresenter.getDeviceList());
        adapter.notifyDataSetChanged();
    }

    /**
     * The back arrow finishes the host activity, the title shows the buy-package string and the
     * right image is hidden but keeps its space.
     */
    private void initTitleBar(View view) {
        titleLayout = view.findViewById(R.id.create_cloud_storage_title);
        ImageView titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(com.mm.logic.R.drawable.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        TextView titleCenter = (TextView) view.findViewById(com.mm.android.playmodule.R.id.title_center);
        titleCenter.setText(com.mm.logic.R.string.cloud_no_package_go_buy);
        ImageView titleRight = (ImageView) view.findViewById(com.mm.android.playmodule.R.id.title_right_image);
        titleRight.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化搜索区域的控制
     */
    private void initSearchViews(View view) {
        alarmSearchLayout = view.findViewById(com.mm.logic.R.id.alarm_device_search_layout);
        searchNormalLayout = (RelativeLayout) view.findViewById(com.mm.logic.R.id.device_search_normal);
        searchNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to search mode: the edit row and cancel button appear, the keyboard
                // opens, the title hides and the list is emptied until text is entered.
                searchLayout.setVisibility(View.VISIBLE);
                searchNormalLayout.setVisibility(View.GONE);
                searchCancelLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showSoftKeyBoard();
                titleLayout.setVisibility(View.GONE);
                adapter.setDeviceList(new ArrayList<DeviceListBean>());
                adapter.notifyDataSetChanged();
            }
        });

        searchLayout = (RelativeLayout) view.findViewById(com.mm.logic.R.id.device_search_search);
        searchCancelLayout = (LinearLayout) view.findViewById(com.mm.logic.R.id.device_search_cancel);
        // Leaves search mode; the full list is set after setText("") because that call empties the
        // adapter through the watcher.
        searchCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                searchLayout.setVisibility(View.GONE);
                searchNormalLayout.setVisibility(View.VISIBLE);
                searchCancelLayout.setVisibility(View.GONE);
                searchEdit.setText("");
                hideSoftKeyBoard();
                adapter.setDeviceList(mPresenter.getDeviceList());
                adapter.notifyDataSetChanged();
                titleLayout.setVisibility(View.VISIBLE);
            }
        });

        searchEdit = (ClearPasswordEditText) view.findViewById(com.mm.logic.R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text filters on each keystroke, and empty text shows an empty list
                // rather than the full one.
                if (!s.toString().equals("")) {
                    filterDevices(s.toString());
                } else {
                    adapter.setDeviceList(new ArrayList<DeviceListBean>());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initListView(View view) {
        tipsText = (TextView) view.findViewById(R.id.cloud_tips);

        expandableListView = (MyExpandableListView) view
                .findViewById(R.id.cloud_storage_elv);
        // The adapter starts with the presenter's full list, and later calls swap in filtered or
        // empty lists.
        adapter = new ExpandableListViewAdapter(getActivity(),
                mPresenter.getDeviceList());
        expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent,
                                        View v, int groupPosition,
                                        int childPosition, long id) {
                // The serial is read from the adapter's current, possibly filtered, list before
                // that list is replaced below, and the child position is passed as the channel
                // number.
                String deviceSN = adapter.getDeviceList().get(groupPosition).getDeviceEntity().getSN();
                WebviewHelper.openCloudPage(getActivity(), childPosition, deviceSN);

                // After a channel is opened the page returns to its normal state with the full
                // list shown.
                searchLayout.setVisibility(View.GONE);
                searchNormalLayout.setVisibility(View.VISIBLE);
                searchCancelLayout.setVisibility(View.GONE);
                searchEdit.setText("");
                hideSoftKeyBoard();
                adapter.setDeviceList(mPresenter.getDeviceList());
                adapter.notifyDataSetChanged();

                // Collapses every group, and each collapse runs the collapse listener that shrinks
                // the list height.
                for (int i = 0; i < adapter.getDeviceList().size(); i++) {
                    expandableListView.collapseGroup(i);
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int index) {
                // Height is adjusted only for groups whose channel list is non-null.
                if (adapter.getDeviceList().get(index).getChannelEntities() != null) {
                    expandGroupHeight(expandableListView, index);
                    fitListViewHeight(expandableListView);
                }
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int index) {
                if (adapter.getDeviceList().get(index).getChannelEntities() != null) {
                    collapseGroupHeight(expandableListView, index);
                    fitListViewHeight(expandableListView);
                }
            }
        });
    }

    private void initNoDeviceView(View nView) {
        noDeviceLayout = nView.findViewById(R.id.cloud_no_device_layout);
    }

    /**
     * 对输入设备名称进行过滤
     *
     * @param str 过滤的字符串
     **/
    private void filterDevices(String str) {
        // Builds a new list and leaves the presenter's list unchanged.
        List<DeviceListBean> allList = new ArrayList<>();
        for (int i = 0; i < mPresenter.getDeviceList().size(); i++) {
            DeviceListBean deviceListBean = mPresenter.getDeviceList().get(i);
            String deviceName = deviceListBean.getDeviceEntity().getDeviceName();
            // Matching is a case-insensitive substring test on the device name, e.g. "cam" matches
            // "Front CAM".
            if (deviceName.toUpperCase().contains(
                    str.toUpperCase())) {
                allList.add(deviceListBean);
            }
        }
        if (null != adapter) {
            adapter.setDeviceList(allList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 动态设置ListView的高度
     *
     * @param listView
     */
    public void fitListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // For an ExpandableListView the adapter returned here holds the flattened visible rows, so
        // expanded children are included.
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                // measure(0, 0) uses unspecified constraints, giving each row its natural height.
                listItem.measure(0, 0); // 计算子项View的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) params;
        params2.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 展开时 elv 的高度调整
     *
     * @param expandableListView
     * @param group
     */
    public static void expandGroupHeight(ExpandableListView expandableListView, int group) {
        ExpandableListAdapter expandableListAdapter = expandableListView.getExpandableListAdapter();

        if (expandableListAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Only child 0 is measured; every child of the group is counted as having that height.
        View groupView = expandableListAdapter.getChildView(group, 0, true, null, expandableListView);
        groupView.measure(0, 0); // 计算子项View的宽高
        // Example: a first child of 60 px and four children add 240 px.
        for (int i = 0; i < expandableListAdapter.getChildrenCount(group); i++) {
            totalHeight += groupView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        params.height = params.height + totalHeight;
        expandableListView.setLayoutParams(params);
    }

    /**
     * 收起时 elv 的高度调整
     */
    public static void collapseGroupHeight(ExpandableListView expandableListView, int group) {
        ExpandableListAdapter expandableListAdapter = expandableListView.getExpandableListAdapter();

        if (expandableListAdapter == null) {
            return;
        }

        int totalHeight = 0;
        View groupView = expandableListAdapter.getChildView(group, 0, true, null, expandableListView);
        groupView.measure(0, 0); // 计算子项View的宽高
        for (int i = 0; i < expandableListAdapter.getChildrenCount(group); i++) {
            totalHeight += groupView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = expandableListView.getLayoutParams();
        params.height = params.height - totalHeight;
        expandableListView.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // KEYCODE_BACK
            case 4:
                // On back, a CCTVMainActivity host is told to hide its sub-page.
                if (getActivity() instanceof CCTVMainActivity) {
                    ((CCTVMainActivity) getActivity()).setSubPageVisible(false);
                }
                break;
        }

        // Always false, so the host still handles the key event.
        return false;
    }
}

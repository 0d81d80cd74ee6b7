/*
 * Lists a device's solar systems, loaded through a SolarSystemPresenterImpl and shown by a
 * SolarAdapter, with pull-to-refresh and an empty view for failed loads. initData creates the list
 * and adapter, passes the launching intent to the presenter and starts the first load, and every
 * load ends in showSolarSystemList. Tapping an online item opens SolarSystemDetailActivity with
 * request code 209. A returned rename updates the matching item in place without reloading.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SolarSystemConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarSystemPresenterImpl;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SolarAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SolarSystemActivity<T extends SolarSystemConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SolarSystemConstract.View {
    private ListView solarListView;
    private TextView titleView;
    private SolarAdapter solarAdapter;
    /**
     * Backing list for the adapter; replaced by each successful load and edited in place by
     * renames.
     */
    private List<SolarSystemItem> solarItems;
    private LinearLayout emptyView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * 太阳能系统信息修改
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 212 for request 209 carries a rename; any other result is ignored.
        if (resultCode == 212 && 209 == requestCode) {
            String solarId = data.getStringExtra("solar_id");
            String solarName = data.getStringExtra("new_solar_name");
            // Both extras are needed to find and rename an item; if either is missing the list is
            // left unchanged.
            if (solarId == null || solarName == null) {
                return;
            }
            updateSolarName(solarId, solarName);
        }
    }

    /**
     * 根据id来更新对应项名称
     */
    private void updateSolarName(String id, String name) {
        //先修改原来item值
        ListIterator<SolarSystemItem> it = solarItems.listIterator();
        while (it.hasNext()) {
            SolarSystemItem temp = it.next();
            // Every item with a matching id is renamed, not only the first; e.g. id "7" with name
            // "Roof" sets the name of each item whose id equals "7".
            if (temp.getId().equals(id)) {
                temp.setName(name);
                // Writes back the same object, so setName has already changed the list content;
                // the adapter still needs the refresh below to redraw.
                it.set(temp);
            }
        }
        //回传更新
        solarAdapter.setItems(solarItems);
        solarAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_solar_system_list);
    }

    @Override
    protected void initView() {
        initTitleBar();
        initRefreshLayout();
        initListView();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; the activity always uses SolarSystemPresenterImpl whatever T is.
        mPresenter = (T) new SolarSystemPresenterImpl(this);
    }

    private void initTitleBar() {
        ImageView ivLeft = ((ImageView) findViewById(R.id.title_left_image));
        ivLeft.setBackgroundResource(R.drawable.title_btn_back);
        ivLeft.setVisibility(View.VISIBLE);
        ivLeft.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(R.string.solar_list_title);
    }

    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.solar_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_common_default_main_bg);
        refreshLayout.setEnabled(true);
    }

    private void initListView() {
        solarListView = (ListView) findViewById(R.id.solar_list);
        solarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SolarSystemItem item = (SolarSystemItem) parent.getItemAtPosition(position);
                if (item == null)
                    return;

                // Records the tapped row index on the item before it is sent to the detail screen.
                item.setPos(position);
                // An offline controller cannot be opened; a toast is shown and no screen is
                // started.
                if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE) {
                    showToastInfo(R.string.solar_controller_offline);
                } else {
                    Intent intent = new Intent();
                    // The item carries the presenter's device and, through addItemName, the names
                    // of all listed items, itself included, to the detail screen.
                    item.setmDevice(mPresenter.getSolarSystemDevice());
                    for (int i = 0; i < solarItems.size(); i++)
                        item.addItemName(solarItems.get(i).getName());
                    intent.putExtra("solar_item", item);
                    intent.setClass(SolarSystemActivity.this, SolarSystemDetailActivity.class);
                    // 209 is the request code onActivityResult checks before applying a rename.
                    goToActivityForResult(intent, 209);
                }
            }
        });
        emptyView = (LinearLayout) findViewById(R.id.solar_list_empty_list);
        // Hidden until a load fails.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        solarItems = new ArrayList<>();
        solarAdapter = new SolarAdapter(this, R.layout.device_module_solar_row_item, solarItems);
        solarListView.setAdapter(solarAdapter);
        // Shows the spinner for the first load; showSolarSystemList stops it.
        refreshLayout.setRefreshing(true);
        // The launching intent goes to the presenter before the first load request.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadSolarSystemList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Hides the empty view while reloading; the result callback shows it again if the load
        // fails.
        emptyView.setVisibility(View.GONE);
        mPresenter.loadSolarSystemList();
    }

    @Override
    public void showSolarSystemList(final List solarDevices, int errorCode) {
        // Runs for every result, success or failure, so the refresh spinner and progress dialog
        // are cleared once a load ends.
        refreshLayout.setRefreshing(false);
        hideProgressDialog();
        // A null list marks a failed load; the error code only picks the toast, and a code other
        // than the two checked shows no toast but still switches to the empty view.
        if (solarDevices == null) {
            if (errorCode == 3149813) {
                showToastInfo(R.string.common_connect_failed);
            } else if (errorCode == 3149812) {
                showToastInfo(R.string.cloud_device_list_refresh_fail_toast);
            }
            solarListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // Replaces the backing list rather than copying into it, so later renames edit the
            // list the presenter returned; an empty list still shows the list view, not the empty
            // view.
            solarItems = solarDevices;
            solarAdapter.setItems(solarItems);
            solarAdapter.notifyDataSetChanged();
            solarListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}

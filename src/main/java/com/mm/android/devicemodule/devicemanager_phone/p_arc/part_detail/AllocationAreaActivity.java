/*
 * Lets the user pick one area for a device part from a swipeable list. Loading, removal, results
 * from the creation screen and the final assignment all go to AllocationAreaPresenter, which
 * reports back through the view methods below. The presenter is built in initPresenter, receives
 * the screen's bundle and then loads the areas, which showAreaRooms puts into the adapter with the
 * flagged entries marked as selected. Swiping a row shows a delete button that asks the presenter
 * to remove that area. The create text opens CreateAllocationAreaActivity under request code
 * 10001, and the area it returns is handed to the presenter, while Confirm passes the adapter's
 * selection on.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AllocationAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AllocationAreaPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.AllocationAreaAdapter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AllocationAreaActivity extends BaseMvpActivity implements View.OnClickListener, AllocationAreaConstract.View {

    private SwipeRecyclerView areaRecyclerView;
    private AllocationAreaAdapter adapter;
    private TextView rightTitleText;
    private TextView createAreaText;
    private View emptyView;

    private AllocationAreaPresenter presenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_allocation_area);
    }

    @Override
    protected void initView() {
        initTitleBar();
        createAreaText = (TextView) findViewById(R.id.create_new_area_tv);
        createAreaText.setOnClickListener(this);
        areaRecyclerView = (SwipeRecyclerView) findViewById(R.id.arc_allocation_rv);
        emptyView = findViewById(R.id.no_content_rl);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        presenter = new AllocationAreaPresenter(this);
        // The bundle is dispatched before loadAreas is called, so the presenter already has the
        // screen's arguments when the load starts.
        presenter.dispatchBundleData(getBundle());
        presenter.loadAreas();
    }

    private void initTitleBar() {
        ImageView leftTitleBack = findViewById(R.id.title_left_image);
        leftTitleBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftTitleBack.setOnClickListener(this);

        TextView title = findViewById(R.id.title_center);
        title.setText(R.string.allocation_area);

        rightTitleText = findViewById(R.id.title_right_text);
        rightTitleText.setText(getResources().getString(R.string.common_confirm));
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);
    }

    @Override
    protected void bindEvent() {
        super.bindEvent();
        areaRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        areaRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // The delete button takes its width in pixels from the dp_75 dimension and fills
                // the full row height.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_75);
                SwipeMenuItem deleteItem = new SwipeMenuItem(AllocationAreaActivity.this)
                        .setBackground(R.drawable.selector_red)
                        .setText(getString(R.string.message_message_deletemsg))
                        .setTextColor(Color.WHITE)
                        .setTextSize(16)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
            }
        });

        // The listener reads adapter only when a menu item is tapped, so it can be registered
        // before the adapter is created further down.
        areaRecyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The menu is closed first, so the row slides back whichever side was tapped.
                menuBridge.closeMenu();

                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

                if (direction == -1) { // 右侧菜单。
                    LogUtil.d("AllocationAreaActivity", "list adapterPosition" + adapterPosition + "--menuPosition:" + menuPosition);
                    // The tapped row's item is cast to AreaRoomBean and passed to the presenter;
                    // the adapter's list is not changed here.
                    presenter.removeArea((AreaRoomBean) adapter.getData(adapterPosition));
                }
            }
        });

        adapter = new AllocationAreaAdapter(R.layout.allocation_area_item);
        areaRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // The adapter's current selection is passed on without being checked here.
            presenter.assignZone(adapter.getSelectedItem());
        } else if (id == R.id.create_new_area_tv) {
            // With 32 or more areas a toast is shown and the creation screen stays closed; at 31
            // areas one more can be created, which brings the count to 32.
            if (adapter.getDataSize() >= 32) {
                showToastInfo(R.string.area_is_max, Toast.LENGTH_SHORT);
            } else {
                // 10001 must match the request code that onActivityResult checks, or the created
                // area is never picked up.
                goToActivityForResult(CreateAllocationAreaActivity.class, getBundle(), 10001);
            }
        }
    }

    @Override
    public void showAreaRooms(List<AreaRoomBean> datas) {
        // A null list and an empty list are handled the same way: the adapter gets a new empty
        // list and the empty view is shown.
        if (datas != null && datas.size() > 0) {
            adapter.refreshDatas(datas);
            emptyView.setVisibility(View.GONE);
            // Each entry flagged as selected is passed to setSelectedPosition by its index, in
            // list order; for the list [a, b(selected), c] that is position 1.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).isSelected()) {
                    adapter.setSelectedPosition(i);
                }
            }
        } else {
            ArrayList<AreaRoomBean> arrayList = new ArrayList<>();
            adapter.refreshDatas(arrayList);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAreaPicker() {
        // Only shows the empty view; the adapter's contents are left unchanged.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 10001 with RESULT_OK is used, so a cancelled creation changes
        // nothing.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra(AppConstant.BUNDLE_KEY);
                if (bundle != null) {
                    // The new area arrives serialized under the key areaRoomBean, inside the
                    // bundle stored at AppConstant.BUNDLE_KEY.
                    AreaRoomBean areaRoomBean = (AreaRoomBean) bundle.getSerializable("areaRoomBean");
                    presenter.addSelectedArea(areaRoomBean);
                }
            }
        }
    }

    @Override
    public void hideAreaPicker() {
        // This is the view contract's hide callback, and here it closes the whole screen.
        finish();
    }

    @Override
    public void restoreAreaState(Bundle bundle) {

    }
}

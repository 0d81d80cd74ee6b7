/*
 * Lists a device's timed defence entries in a swipe list whose rows each carry a right-side delete
 * menu handled by the presenter. Tapping a row, or the add button in the title bar, opens
 * ArcTimeDefenceAddActivity with request code 99, passing the presenter's current list and its
 * getDefenceName value. When that screen reports success, the list is reloaded 200 ms later. The
 * presenter pushes rows through showTimeDefenceList and enables or disables the add button through
 * setTimeDefenceEnabled.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefencePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailTimeDefenceAdapter;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.OnItemMenuClickListener;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenu;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuBridge;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuCreator;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeMenuItem;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

public class ArcTimeDefenceActivity<T extends ArcTimeDefenceConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcTimeDefenceConstract.View,OnItemClickListener {
    private SwipeRecyclerView defenceList;
    private DetailTimeDefenceAdapter defenceAdapter;
    private TextView title_right_text;
    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // 70 dp converted to pixels, so the delete button has the same physical width at any
            // screen density.
            int width = UIUtils.dip2px(ArcTimeDefenceActivity.this, 70);

            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            SwipeMenuItem deleteItem = new SwipeMenuItem(ArcTimeDefenceActivity.this)
                    .setBackground(R.color.color_common_btn_delete_bg_h)
                    .setImage(R.drawable.common_body_leftslide_delete_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 各种文字和图标属性设置。
            rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
        }
    };
    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position) {
            // The menu is closed first so the swiped row does not stay open while the delete is
            // handled.
            menuBridge.closeMenu();

            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            // -1 为右侧菜单
            if (direction == -1) {
                // Only the right-side menu (direction -1) deletes. The bean at the clicked row
                // position is taken from the adapter and passed to the presenter.
                LogHelper.d("blue", "list第" + position + "; 右侧菜单第" + menuPosition, null);
                ((ArcTimeDefenceConstract.Presenter)mPresenter).deleteTimeDefence((ArcTimeDefenceBean) defenceAdapter.getData(position));
            }
        }
    };
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_time_defence);
    }

    @Override
    protected void initView() {
        TextView title_title = (TextView) findViewById(R.id.title_center);
        title_title.setText(R.string.time_defence);
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(this);
        title_right_text = findViewById(R.id.title_right_text);
        title_right_text.setText(R.string.time_defence_add);
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setOnClickListener(this);
        defenceList = (SwipeRecyclerView) findViewById(R.id.time_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        defenceList.setLayoutManager(layoutManager);
        defenceList.setSwipeMenuCreator(menuCreator);
        defenceList.setOnItemMenuClickListener(menuClickListener);
        // Row taps go to onItemClick below, which opens the same add screen for editing.
        defenceList.setOnItemClickListener(this);


    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTimeDefencePresenter<ArcTimeDefenceConstract.View>(this, this);
    }

    @Override
    protected void initData() {
        // The presenter is handed to the adapter and must already be set by initPresenter.
        defenceAdapter = new DetailTimeDefenceAdapter(R.layout.device_module_time_defence_item, (ArcTimeDefencePresenter) mPresenter);
        ((ArcTimeDefenceConstract.Presenter)mPresenter).dispatchIntentData(getIntent());
        // The adapter is attached while still empty, and rows arrive later through
        // showTimeDefenceList. dispatchIntentData runs before loading so the presenter has the
        // intent data it needs.
        defenceList.setAdapter(defenceAdapter);

        ((ArcTimeDefenceConstract.Presenter)mPresenter).loadTimeDefence();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Caps the list at 8 entries. With 8 already present, a toast is shown and the add
            // screen does not open.
            if (((ArcTimeDefenceConstract.Presenter) mPresenter).getTimeDefenceList().size() >= 8) {
                showToastInfo(R.string.time_defence_max, Toast.LENGTH_SHORT);
                return;
            }
            Intent intent1 = new Intent();
            // The whole current list and the getDefenceName value, under the key deviceSN, go to
            // the add screen.
            intent1.putExtra("trueArcTimeDefenceList", ((ArcTimeDefenceConstract.Presenter) mPresenter).getTimeDefenceList());
            intent1.putExtra("deviceSN", ((ArcTimeDefenceConstract.Presenter) mPresenter).getDefenceName());
            intent1.setClass(ArcTimeDefenceActivity.this, ArcTimeDefenceAddActivity.class);
            // Request code 99 is matched in onActivityResult.
            goToActivityForResult(intent1, 99);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //添加时间防区成功
        if (requestCode == 99 && resultCode == RESULT_OK) {
            // Only an OK result with a true addTimeDefenceSuccess extra triggers a reload. A
            // cancel, or a missing or false extra, does nothing.
            if (data != null) {
                boolean success = data.getBooleanExtra("addTimeDefenceSuccess", false);
                if (success) {
                    // The reload is posted 200 ms later on a Handler bound to this thread's
                    // looper, not run at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((ArcTimeDefenceConstract.Presenter) mPresenter).loadTimeDefence();
                        }
                    }, 200);
                }
            }
        }
        // super is called for every request code, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showTimeDefenceList(ArrayList<ArcTimeDefenceBean> dataList) {
        // Replaces the adapter's rows with the presenter's list.
        defenceAdapter.refreshDatas(dataList);
    }

    @Override
    public void setTimeDefenceEnabled(boolean isSub) {
        // The add button is dimmed to half opacity when disabled, and both the enabled state and
        // the opacity are restored when enabled again.
        if (isSub) {
            title_right_text.setEnabled(true);
            title_right_text.setAlpha(1);
        } else {
            title_right_text.setEnabled(false);
            title_right_text.setAlpha(.5f);
        }

    }

    @Override
    public void onItemClick(View view, int adapterPosition) {
        // Same launch as the add button, plus the tapped bean under arcTimeDefence. The 8-entry
        // limit is not checked on this path.
        Intent intent1 = new Intent();
        intent1.putExtra("trueArcTimeDefenceList", ((ArcTimeDefenceConstract.Presenter) mPresenter).getTimeDefenceList());
        intent1.putExtra("deviceSN", ((ArcTimeDefenceConstract.Presenter) mPresenter).getDefenceName());
        intent1.putExtra("arcTimeDefence", (Serializable) defenceAdapter.getData(adapterPosition));
        intent1.setClass(ArcTimeDefenceActivity.this, ArcTimeDefenceAddActivity.class);
        goToActivityForResult(intent1, 99);
    }
}

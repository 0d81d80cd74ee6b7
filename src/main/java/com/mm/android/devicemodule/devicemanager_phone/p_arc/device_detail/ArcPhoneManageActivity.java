/*
 * Lists the phone entries of a device and lets the user add, edit, delete or switch an entry's
 * mode between call and SMS. The presenter receives the intent, loads the list and calls back
 * showPhoneList. Adding and editing both open ArcPhoneManageAddActivity with request code 99, and
 * a successful add reloads the list. showPhoneEmpty and hidePhoneList open and close a test
 * dialog. Swiping a row reveals three right-side actions, and the menu click listener maps each
 * one by its position.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPhoneManageConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPhoneManagePresenter;
import com.mm.android.devicemodule.devicemanager_phone.dialog.ArcPhoneTestDialog;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailPhoneManageAdapter;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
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
import java.util.List;

public class ArcPhoneManageActivity<T extends ArcPhoneManageConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcPhoneManageConstract.View, OnItemClickListener {

    private SwipeRecyclerView phoneList;

    private DetailPhoneManageAdapter phoneAdapter;

    private ArcPhoneTestDialog phoneTestDialog;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_phone_manage);
    }

    @Override
    protected void initView() {
        TextView titleCenter = findViewById(R.id.title_center);
        titleCenter.setText(R.string.phone_manage);
        ImageView back = findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView titleRight = findViewById(R.id.title_right_text);
        titleRight.setText(R.string.time_defence_add);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);

        phoneList = findViewById(R.id.phone_list);
        phoneList.setLayoutManager(new LinearLayoutManager(this));
        phoneList.setSwipeMenuCreator(menuCreator);
        phoneList.setOnItemMenuClickListener(menuClickListener);
        phoneList.setOnItemClickListener(this);

        // Fixes the title width at 250 dp so a long title has a bounded width.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleCenter.getLayoutParams();
        lp.width = UIUtils.dip2px(this, 250);
        titleCenter.setLayoutParams(lp);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcPhoneManagePresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // The adapter is created here but attached to the list only in showPhoneList.
        phoneAdapter = new DetailPhoneManageAdapter(R.layout.device_module_phone_manage_item);
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadPhoneList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // At most five entries can be added. A null list from the presenter counts as room to
            // add.
            if (mPresenter.getPhoneBeans() != null && mPresenter.getPhoneBeans().size() >= 5) {
                showToastInfo(R.string.phone_manage_max, Toast.LENGTH_SHORT);
            } else {
                Intent intent = new Intent();
                intent.putExtra("deviceSN", mPresenter.getPhoneCode());
                intent.putExtra("arcPhoneBeanList", mPresenter.getPhoneBeans());
                intent.setClass(this, ArcPhoneManageAddActivity.class);
                // Request code 99 is shared with item edits, so both results are handled the same
                // way in onActivityResult.
                goToActivityForResult(intent, 99);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK with "addSuccess" set to true triggers a reload. A cancel, missing data
        // or a false flag leaves the list as it is.
        if (requestCode == 99 && resultCode == RESULT_OK) {
            if (data != null){
                boolean addResult = data.getBooleanExtra("addSuccess",false);
                if (addResult){
                    // Reloads after a 200 ms delay on a Handler bound to this thread's looper, not
                    // immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.loadPhoneList();
                        }
                    }, 200);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showPhoneList(List<ArcPhoneBean> beans) {
        // The adapter is set again on every call before its data is replaced.
        phoneList.setAdapter(phoneAdapter);
        phoneAdapter.refreshDatas(beans);
    }

    @Override
    public void showPhoneEmpty() {
        // Skips showing the dialog once the activity is destroyed. Otherwise the existing dialog
        // instance is reused if there is one.
        if (!isDestroyed()){
            if (phoneTestDialog == null) {
                phoneTestDialog = new ArcPhoneTestDialog(this);
            }
            phoneTestDialog.show(getSupportFragmentManager(), "phone_test");
        }
    }

    @Override
    public void hidePhoneList() {
        if (phoneTestDialog != null) {
            // The dialog is dismissed and released only while it is resumed. Otherwise the
            // instance is kept and shown again by showPhoneEmpty.
            if (phoneTestDialog.isResumed()) {
                phoneTestDialog.dismissDialog();
                phoneTestDialog = null;
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        intent.setClass(this, ArcPhoneManageAddActivity.class);
        intent.putExtra("deviceSN", mPresenter.getPhoneCode());
        intent.putExtra("arcPhoneBeanList", mPresenter.getPhoneBeans());
        // Passes the tapped entry as well, which opens the add screen on an existing entry instead
        // of a new one.
        intent.putExtra("arcPhoneBean", (Serializable) phoneAdapter.getData(position));
        goToActivityForResult(intent, 99);
    }

    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Every item is 70 dp wide and fills the row height. The order of addMenuItem calls
            // gives menu positions 0, 1 and 2, which the click listener below relies on.
            int width = UIUtils.dip2px(ArcPhoneManageActivity.this, 70);
            SwipeMenuItem updateItem = new SwipeMenuItem(ArcPhoneManageActivity.this)
                    .setBackground(R.color.color_common_btn_message_bg3_n)
                    .setImage(R.drawable.common_body_leftslide_note_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(updateItem);

            SwipeMenuItem callItem = new SwipeMenuItem(ArcPhoneManageActivity.this)
                    .setBackground(R.color.color_common_btn_message_bg1_n)
                    .setImage(R.drawable.common_body_leftslide_phone_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(callItem);

            SwipeMenuItem deleteItem = new SwipeMenuItem(ArcPhoneManageActivity.this)
                    .setBackground(R.color.color_common_btn_delete_bg_h)
                    .setImage(R.drawable.common_body_leftslide_delete_n)
                    .setTextColor(Color.WHITE)
                    .setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);
        }
    };

    private OnItemMenuClickListener menuClickListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            menuBridge.closeMenu();

            // Only the right-side menu is built, so only direction -1 is handled.
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();
            // -1: right side menu
            if (direction == -1) {
                LogHelper.d("blue","list第" + adapterPosition + "; 右侧菜单第" + menuPosition,null);
                // Position 2 deletes the entry, position 1 sets its mode to "CALL" and position 0
                // sets it to "SMS", in the order the items were added.
                if (menuPosition == 2) {
                    mPresenter.deletePhone((ArcPhoneBean) phoneAdapter.getData(adapterPosition));
                } else if (menuPosition == 1) {
                    mPresenter.updatePhoneName((ArcPhoneBean) phoneAdapter.getData(adapterPosition),"CALL");
                } else if (menuPosition == 0) {
                    mPresenter.updatePhoneName((ArcPhoneBean) phoneAdapter.getData(adapterPosition),"SMS");
                }
            }
        }
    };

}

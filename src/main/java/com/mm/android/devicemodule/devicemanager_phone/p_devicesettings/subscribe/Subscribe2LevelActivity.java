/*
 * Shows the second-level alarm types under one first-level type and lets the user select them one
 * at a time or all at once. In initData the presenter reads the intent and pushes the list through
 * showSubscribeList. The adapter holds the selection state, and the select-all label follows it.
 * Local and network alarm items are toggled through the presenter directly, while other tappable
 * items open SubscribeSpinnerActivity, and a successful return reloads the list. Leaving by the
 * back image or the back key always reports RESULT_OK, and onDestroy asks the presenter to confirm
 * the subscription.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShow2LevelBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.Subscribe2LevelConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.Subscribe2LevelPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.Subscribe2LevelAdapter;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class Subscribe2LevelActivity<T extends Subscribe2LevelConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener, Subscribe2LevelConstract.View{

    private TextView titleCenter;
    private ListView alarmTypeList;
    private TextView selectAllButton;
    private Subscribe2LevelAdapter levelAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_subscribe_2level);
    }

    @Override
    protected void initView() {
        titleCenter = (TextView) findViewById(R.id.title_center);

        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setOnClickListener(this);
        backButton.setBackgroundResource(R.drawable.title_btn_back);

        // The right title text is reused as the select-all toggle, and setSubscribeLoading
        // switches its label between select and unselect.
        selectAllButton = (TextView) findViewById(R.id.title_right_text);
        selectAllButton.setText(R.string.device_module_select_all);
        selectAllButton.setOnClickListener(this);

        alarmTypeList = (ListView) findViewById(R.id.alarm_type_list);
        alarmTypeList.setOnItemClickListener(this);

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new Subscribe2LevelPresenter(this, this);
    }

    @Override
    protected void initData() {
        // The adapter is built and attached before dispatchIntentData, so it is ready if the
        // presenter reports the list during that call.
        levelAdapter = new Subscribe2LevelAdapter(this, R.layout.device_module_subscribe_item, (Subscribe2LevelPresenter) mPresenter);
        alarmTypeList.setAdapter(levelAdapter);
        ((Subscribe2LevelConstract.Presenter)mPresenter).dispatchIntentData(getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it goes through finishWithResult; the default path would not
        // set RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finishWithResult();
        } else if (id == R.id.title_right_text) {
            // Toggle example: with every item selected, allSelected is true, so the label becomes
            // "select all", the adapter clears all items and the presenter is told false.
            // Otherwise all three are set the other way.
            boolean allSelected = levelAdapter.isAllSelected();
            setSubscribeLoading(!allSelected);
            levelAdapter.setAllSelected(!allSelected);
            ((Subscribe2LevelConstract.Presenter)mPresenter).setSubscribeSelectAll(!allSelected);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, and the null check skips confirmation when no presenter
        // exists.
        if (null != mPresenter) {
            ((Subscribe2LevelConstract.Presenter) mPresenter).confirmSubscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 99 is the request code used for SubscribeSpinnerActivity below, which sets RESULT_OK
        // whenever it is left, so its changes are always reloaded here.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            ((Subscribe2LevelConstract.Presenter) mPresenter).loadSubscribeList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setSubscribeLoading(boolean loading) {
        // The parameter only picks the label: true shows "unselect all" and false shows "select
        // all".
        if (loading) {
            selectAllButton.setText(R.string.device_module_unselect_all);
        } else {
            selectAllButton.setText(R.string.device_module_select_all);
        }
    }

    @Override
    public void showSubscribeError(String message) {
        titleCenter.setText(message);
    }

    @Override
    public void showSubscribeCount(int visibility) {
        // The int goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or GONE.
        selectAllButton.setVisibility(visibility);
    }

    @Override
    public void showSubscribeList(List<SubscribeShow2LevelBean> data, boolean isSelectAll) {
        levelAdapter.setSelectMode(isSelectAll);
        levelAdapter.setData(data);
        // After new rows are loaded, the label is derived again from the adapter, so it matches
        // the loaded selection rather than the last toggle.
        setSubscribeLoading(levelAdapter.isAllSelected());
    }

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Storage alarm items do nothing when tapped.
        if (SubscribeManager.getInstance().isStorageAlarm(levelAdapter.getItem(position).getTypeCode())) {
            return;
        }
        // Other-alarm items are also inert while the presenter reports isSubscribeSelected as
        // true.
        if (((Subscribe2LevelConstract.Presenter)mPresenter).isSubscribeSelected() && SubscribeManager.getInstance().isOtherAlarm(levelAdapter.getItem(position).getTypeCode())) {
            return;
        }

        // Local and network alarm ids are toggled in place through the presenter, without opening
        // a child screen.
        if (levelAdapter.getItem(position).getTypeCode() == AppDefine.AlarmId.ALARM_LOCAL_ID) {
            ((Subscribe2LevelConstract.Presenter)mPresenter).selectSubscribeItem(AppDefine.AlarmId.ALARM_LOCAL_ID);
            return;
        }
        if (levelAdapter.getItem(position).getTypeCode() == AppDefine.AlarmId.ALARM_NET_ID) {
            ((Subscribe2LevelConstract.Presenter)mPresenter).selectSubscribeItem(AppDefine.AlarmId.ALARM_NET_ID);
            return;
        }
        // Any remaining type opens its option list with the type code as "alarmId" and request
        // code 99, so onActivityResult reloads the list on return.
        Intent intent = new Intent();
        intent.putExtra("alarmId", levelAdapter.getItem(position).getTypeCode());
        intent.setClass(this, SubscribeSpinnerActivity.class);
        goToActivityForResult(intent, 99);
    }
}

/*
 * Shows the device's alarm tone list, lets the user pick a tone, add a recorded custom tone or
 * delete a custom one, and submits a changed choice when the user leaves. The presenter loads the
 * ringtone configuration and hands it back through showRingtoneConfig, which builds or refreshes
 * the list adapter; the adapter holds the current selection. The "config" extra supplies the
 * starting index and name, and submitSelectionIfChanged compares them with the adapter's selection
 * on back or title-back. Adding a tone opens CustomRingRecordActivity for a result, and an OK
 * result reloads the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CustomRingPresenter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 设置提示音设置界面
 */
public class CustomRingConfigActivity<T extends CustomRingConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, CustomRingConstract.View, CommonSwipeAdapter.OnMenuItemClickListener {

    private ListView listView;
    private CustomRingConfigAdapter adapter;
    /**
     * Latest configuration: first the "config" extra, then replaced by each showRingtoneConfig
     * call; it is passed to the record screen and put into the result intent.
     */
    private RingstoneConfig ringtoneConfig;
    /**
     * Ties startRecordActivity to the check in onActivityResult.
     */
    private final int requestCode = 10002;
    /**
     * Stays -1 when no "config" extra was passed, so any real selection counts as a change.
     */
    private int initialRingIndex = -1;
    private String currentRingName;
    private boolean isItemClicked;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_custom_ring);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(R.id.title_center)).setText(R.string.alarm_tone_setting);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(R.drawable.selector_home_menu_add_device);
        rightImage.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.ringtone_listview);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CustomRingPresenter<>(this,this);
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        ringtoneConfig = (RingstoneConfig) getIntent().getSerializableExtra("config");
        if (ringtoneConfig!=null){
            initialRingIndex = ringtoneConfig.getRingIndex();
        }
        currentRingName = getRingName(ringtoneConfig);
        // Listeners are attached only when the presenter reports the ring as selectable; otherwise
        // taps and long presses on rows do nothing, including long-press deletion.
        if (mPresenter.isRingSelectable()) {
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        }
        RingstoneConfig config = new RingstoneConfig();
        config.setList(new ArrayList<RingstoneConfig.RingBean>());
        config.setRingIndex(-1);
        // Loading is deferred 100 ms and skipped if the view is no longer active by then, so a
        // screen that is already closing does not start a load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isViewActive()) {
                    mPresenter.loadRingtoneConfig();
                }
            }
        },100);
    }

    /**
     * Returns the name at the config's ring index, or "" for a null config, a null list or an
     * out-of-range index. Example: a list of 3 with index 1 gives the second name; index -1 or 3
     * gives "".
     */
    private String getRingName(RingstoneConfig ringtoneConfig){
        String ringName = "";
        if (ringtoneConfig==null){
            return ringName;
        }
        List<RingstoneConfig.RingBean> ringList = ringtoneConfig.getList();
        int ringIndex = ringtoneConfig.getRingIndex();
        if (ringList!=null&&ringList.size()>ringIndex&&ringIndex>=0){
            ringName = ringList.get(ringIndex).getName();
        }
        return ringName;
    }

    @Override
    public void showRingtoneConfig(RingstoneConfig config) {
        ringtoneConfig = config;
        // The first config builds the adapter, fixing the check-mark and swipe-delete flags from
        // the presenter at that moment; later configs only swap the data and the selection.
        if (adapter == null) {
            adapter = new CustomRingConfigAdapter(R.layout.item_ring_config, config.getList(), config.getRingIndex(),
                    mPresenter.isRingSelectable(), mPresenter.isRingDeletable(), this, this);
            listView.setAdapter(adapter);
        } else {
            adapter.replaceData(config.getList());
            adapter.setSelectedIndex(config.getRingIndex());
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onRingtoneSaved(final String ringToneName,boolean isDelayFinish) {
        // The result reuses the launching intent, so the caller gets its own extras back plus the
        // tone name, the config and the adapter's selected index.
        Intent intent=getIntent();
        intent.putExtra("RINGTONE_NAME", ringToneName);
        intent.putExtra("config",ringtoneConfig);
        intent.putExtra("index", adapter.getSelectedIndex());
        setResult(RESULT_OK,intent);
        // When no delay is requested, the result is set but this method leaves the screen open.
        if (isDelayFinish) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // True means the presenter was asked to save, so the screen stays open here;
            // onRingtoneSaved and closeView are the view methods that can close it.
            if (!submitSelectionIfChanged()) {
                finish();
            }
        } else if (id == R.id.title_right_image) {
            // The add button is refused with a toast once three custom tones exist.
            if (canAddCustomRing()) {
                startRecordActivity(requestCode);
            } else {
                showToastInfo(R.string.device_manager_ring_is_limit);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!submitSelectionIfChanged()) {
            super.onBackPressed();
        }
    }

    // 选中的提示音有变化时提交设置，返回是否已提交
    private boolean submitSelectionIfChanged() {
        if (adapter != null && adapter.getSelectedIndex() != -1) {
            // Submits when the selection moved or the name now at the selected position differs
            // from the starting name. Example: the screen opened on index 2 "Bell" and the user
            // taps index 0, so it submits; with no change in index or name it returns false and
            // the screen finishes normally.
            if (initialRingIndex != adapter.getSelectedIndex()||!currentRingName.equals(((RingstoneConfig.RingBean) adapter.getItem(adapter.getSelectedIndex())).getName())) {
                int index = adapter.getSelectedIndex();
                RingstoneConfig.RingBean ringBean = (RingstoneConfig.RingBean) adapter.getItem(index);
                mPresenter.setRingtone(ringBean.getIndex(),ringBean.getName());
                return true;
            }
        }
        return false;
    }

    private void startRecordActivity(int requestCode) {
        Intent intent = new Intent(this, CustomRingRecordActivity.class);
        // Forwards every launching extra, then overrides "config" with the latest loaded
        // configuration.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra("config",ringtoneConfig);
        startActivityForResult(intent, requestCode);
    }

    // 自定义提示音最多3个
    private boolean canAddCustomRing() {
        if (adapter == null) {
            return false;
        }
        int count = 0;
        // Counts the rows whose ring mode is the custom type. Example: three custom rows give
        // count 3, so this returns false.
        for (RingstoneConfig.RingBean bean : (List<RingstoneConfig.RingBean>) adapter.getData()) {
            if (TextUtils.equals(bean.getRingMode(), RingstoneConfig.RingType.custom.name())) {
                count++;
            }
        }
        return (count < 3);
    }

    @Override
    public void onMenuItemClick(int viewId, int menuPosition, int mPosition) {
        if (adapter == null) {
            return;
        }
        RingstoneConfig.RingBean ringBean = (RingstoneConfig.RingBean) adapter.getItem(mPosition);
        // The swipe menu deletes by list position through the presenter at once, with no
        // confirmation dialog.
        mPresenter.deleteRingtone(mPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap while a swipe menu is open only closes that menu and does not change the
        // selection.
        if (adapter.resetSwipes()) {
            return;
        }
        isItemClicked = true;
        RingstoneConfig.RingBean ringBean = (RingstoneConfig.RingBean) adapter.getItem(position);
        // Stores the ring's own index value, which bindItemView compares with each bean's getIndex
        // to place the check mark; nothing is saved until the user leaves the screen.
        adapter.setSelectedIndex(ringBean.getIndex());
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        final RingstoneConfig.RingBean ringBean = (RingstoneConfig.RingBean) adapter.getItem(position);
        LogUtil.d("yizhou","onItemLongClick position:"+TextUtils.equals(ringBean.getRingMode(),RingstoneConfig.RingType.custom.name()));
        // Only custom tones can be deleted this way; returning true consumes the long press, and
        // built-in tones return false so normal handling goes on.
        if (TextUtils.equals(ringBean.getRingMode(),RingstoneConfig.RingType.custom.name())) {
            new CommonAlertDialog.Builder(this).setMessage(R.string.message_msg_del_confirm).setPositiveButton(R.string.mobile_common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                    mPresenter.deleteRingtone(position);
                }
            }).setNegativeButton(R.string.mobile_common_cancel,null).setCancelable(false).show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the recorder returning RESULT_OK triggers a reload, so a cancelled recording leaves
        // the list unchanged.
        if (requestCode == this.requestCode&&resultCode ==RESULT_OK) {
            mPresenter.loadRingtoneConfig();
        }
    }
}

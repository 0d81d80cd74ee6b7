/*
 * Doorbell chime-sound screen built on the base MVP activity. The presenter reads the intent and
 * loads the sounds, then calls back showRingSounds or showEmpty. A tap hands the sound's index
 * back to the presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceRingSoundConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceRingSoundConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceAboutRingToneAdapter;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the sounds of the chimes linked to a doorbell ("devSN"); a tap on another sound sets it.
 */
public class DeviceRingSoundConfigActivity<T extends DeviceRingSoundConfigConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, DeviceRingSoundConfigConstract.View, DeviceAboutRingToneAdapter.OnItemClickListener {

    private ListView soundListView;
    private View emptyView;
    /**
     * Created in initData before loading starts, so showRingSounds always finds an adapter.
     */
    private DeviceAboutRingToneAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_about_ringtone);
    }

    @Override
    protected void initView() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_function_about_ringtone);
        soundListView = (ListView) findViewById(R.id.ringtone_lv);
        emptyView = findViewById(R.id.no_ringtone);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T lets the generic base class hold this concrete presenter;
        // initData depends on it being set.
        mPresenter = (T) new DeviceRingSoundConfigPresenter(this);
    }

    @Override
    protected void initData() {
        // The presenter reads the device from the intent before loadRingSounds, which needs it.
        mPresenter.dispatchIntentData(getIntent());
        adapter = new DeviceAboutRingToneAdapter(this, R.layout.device_module_device_function_about_ringtone_list_item, this);
        soundListView.setAdapter(adapter);
        mPresenter.loadRingSounds();
    }

    @Override
    public void showRingSounds(List<RingsInfo> ringsInfos) {
        // A null list becomes empty, so the empty hint shows instead of the list.
        ArrayList<RingsInfo> data = ringsInfos == null ? new ArrayList<RingsInfo>() : new ArrayList<>(ringsInfos);
        adapter.setData(data);
        soundListView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmpty() {
        // An empty result from the presenter closes the screen instead of showing the empty hint.
        finish();
    }

    @Override
    public void onItemClick(RingsInfo ringInfo) {
        // A tap on the already selected sound sends no request.
        if (ringInfo != null && !ringInfo.isChecked()) {
            mPresenter.selectRingSound(ringInfo.getIndex());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}

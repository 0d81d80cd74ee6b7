/*
 * Lists the rings linked to a device, with buttons to configure ring sound, add a ring, or cancel
 * a link. initData hands the intent to DeviceAboutRingPresenter and builds the adapter, and every
 * onResume asks the presenter for ring SNs, so the list refreshes after returning from the
 * sound-config or add screens. showRingNames turns each SN into a ConnectBellInfo named from the
 * local device table. A cancel tap from the adapter asks for confirmation and then passes that
 * bell's SN to presenter.saveRingNames.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutRingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAboutRingPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceAboutRingAdapter;
import com.mm.android.mobilecommon.cloud.bean.ConnectBellInfo;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceAboutRingActivity<T extends DeviceAboutRingConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener,DeviceAboutRingConstract.View,
        DeviceAboutRingAdapter.OnCancelBtnListener{
    private ListView ringListView;
    private DeviceAboutRingAdapter ringAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_about_ring);
    }

    @Override
    protected void initView() {
        ImageView backImage = (ImageView)findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        TextView titleTv = (TextView)findViewById(R.id.title_center);
        titleTv.setText(R.string.devcei_function_about_ring);
        findViewById(R.id.device_function_ring_sound_config).setOnClickListener(this);
        findViewById(R.id.device_function_ring_add_ring).setOnClickListener(this);
        ringListView = (ListView)findViewById(R.id.device_function_ring_list);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new DeviceAboutRingPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(this.getIntent());
        // The activity acts as the adapter's OnCancelBtnListener, so row cancel buttons end up in
        // onCancel.
        ringAdapter = new DeviceAboutRingAdapter(this,
                R.layout.device_module_device_function_about_ring_list_item, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in initData, refreshes the list each time the screen returns to the
        // foreground.
        mPresenter.loadRingNames();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image){
            finish();
        }else if (id == R.id.device_function_ring_sound_config){
            Intent intent = new Intent(this, DeviceRingSoundConfigActivity.class);
            // Both child screens get the device SN and the current ring SN list as
            // "aboutedRingList".
            intent.putExtra("devSN", mPresenter.getDevice().getSN());
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getRingNames());
            goToActivity(intent);
        }else if (id == R.id.device_function_ring_add_ring){
            Intent intent = new Intent(this, DeviceAddRingActivity.class);
            intent.putExtra("devSN", mPresenter.getDevice().getSN());
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getRingNames());
            goToActivity(intent);
        }
    }

    @Override
    public void showRingNames(List<String> sns) {
        // Null or empty SNs are skipped: ["A", "", "B"] gives two entries. An empty input yields
        // an empty list, which still replaces the adapter data.
        List<ConnectBellInfo> data = new ArrayList<>();
        if (sns.size()>0){
            for (int i = 0;i<sns.size();i++){
                ConnectBellInfo info = new ConnectBellInfo();
                if (!TextUtils.isEmpty(sns.get(i))) {
                    // The DAO is scoped to the account name returned by getUsername(3) and fetched
                    // again for each SN.
                    DeviceDao dao = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
                    info.setBellSN(sns.get(i));
                    // The display name comes from the locally stored device with that SN; the SN
                    // itself is kept for unbinding.
                    info.setBellName(dao.getDeviceBySN(sns.get(i)).getDeviceName());
                    data.add(info);
                }
            }
        }
        ringAdapter.setData(data);
        // Setting the adapter on each load shows the new data; no empty-state view exists here.
        ringListView.setAdapter(ringAdapter);
    }

    @Override
    public void onCancel(final ConnectBellInfo bellInfo) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(R.string.device_function_about_ring_cancel_tips)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The presenter receives a one-element list holding only the cancelled
                        // bell's SN.
                        List<String> unbindSnList = new ArrayList<>();
                        unbindSnList.add(bellInfo.getBellSN());
                        mPresenter.saveRingNames(unbindSnList);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

/*
 * Lists the devices that can be shared and starts sharing the one the user checks. initData sets
 * up the adapter with the presenter and asks the presenter to load the list, which comes back
 * through showShareList. showEmptyShareList checks the items again and enables the share button
 * only when at least one is checked. Clicking share opens the add-share screen for the chosen
 * account.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeDeviceShareConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomeDeviceSharePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceShareAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceShareBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class HomeDeviceShareActivity<T extends HomeDeviceShareConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, HomeDeviceShareConstract.View {
    private ListView deviceListView;
    private View shareButton;
    private HomeDeviceShareAdapter shareAdapter;
    private View noDeviceView;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_home_device_share);
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.title_center);
        tvTitle.setText(R.string.common_dev_list);

        ImageView imgCommonLeft = (ImageView) findViewById(R.id.title_left_image);
        imgCommonLeft.setBackgroundResource(R.drawable.title_btn_back);
        imgCommonLeft.setOnClickListener(this);

        deviceListView = (ListView) findViewById(R.id.device_listview);
        shareButton = findViewById(R.id.home_share_btn);
        shareButton.setOnClickListener(this);
        noDeviceView = findViewById(R.id.share_no_device);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new HomeDeviceSharePresenter<>(this);
    }

    @Override
    protected void initData() {
        // The share button starts disabled and half transparent until an item is checked.
        shareButton.setEnabled(false);
        shareButton.setAlpha(0.5f);
        // The adapter receives the presenter itself, cast to the concrete presenter class.
        shareAdapter = new HomeDeviceShareAdapter(this, R.layout.home_device_share_item,
                (HomeDeviceSharePresenter)mPresenter);
        deviceListView.setAdapter(shareAdapter);
        mPresenter.loadShareList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.home_share_btn) {
            // If several items are checked, the loop keeps the account of the last one; with none
            // checked, deviceSn keeps its initial value.
            String deviceSn = "";
            for (HomeDeviceShareBean shareBean : (List<HomeDeviceShareBean>) shareAdapter.getData()) {
                if (shareBean.isChecked()) {
                    deviceSn = shareBean.getAccount();
                }
            }
            Intent intent = new Intent(this, DeviceAddShareActivity.class);
            intent.putExtra("deviceSN", deviceSn);
            goToActivityForResult(intent, 217);
        }
    }

    @Override
    public void showEmptyShareList() {
        // Recomputes the button from the adapter's items: enabled at full opacity when any item is
        // checked, disabled at half opacity otherwise. The list is redrawn either way.
        boolean result = false;
        for (HomeDeviceShareBean item : (List<HomeDeviceShareBean>) shareAdapter.getData()) {
            if (item.isChecked()) {
                result = true;
                break;
            }
        }

        if (result) {
            shareButton.setEnabled(true);
            shareButton.setAlpha(1f);
        } else {
            shareButton.setEnabled(false);
            shareButton.setAlpha(0.5f);
        }
        shareAdapter.notifyDataSetChanged();
    }

    @Override
    public void showShareList(List<HomeDeviceShareBean> data) {
        // An empty list hides both the list and the share button and shows the no-device view;
        // otherwise the data is handed to the adapter.
        if(data.size() <= 0){
            noDeviceView.setVisibility(View.VISIBLE);
            deviceListView.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }else{
            noDeviceView.setVisibility(View.GONE);
            deviceListView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            shareAdapter.setData(data);
        }
    }
}

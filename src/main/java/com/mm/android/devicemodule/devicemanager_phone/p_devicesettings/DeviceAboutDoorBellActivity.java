/*
 * Shows the doorbells linked to a device, or an empty-state view when there are none. initData
 * passes the launch intent to DeviceAboutDoorBellPresenter and asks it to load. The presenter
 * answers through showDoorBellInfo, which fills the adapter and switches between the list and the
 * empty view.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutDoorBellConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAboutDoorBellPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceAboutDoorBellAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class DeviceAboutDoorBellActivity<T extends DeviceAboutDoorBellConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener,DeviceAboutDoorBellConstract.View{
    private ListView bellListView;
    private DeviceAboutDoorBellAdapter bellAdapter;
    private View noDoorbellView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_about_doorbell);
    }

    @Override
    protected void initView() {
        ImageView backImage = (ImageView)findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_btn_back);
        backImage.setOnClickListener(this);
        TextView titleTv = (TextView)findViewById(R.id.title_center);
        titleTv.setText(R.string.device_function_about_vto);
        bellListView = (ListView)findViewById(R.id.relative_bell_lv);
        noDoorbellView = findViewById(R.id.no_doorbell);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the concrete presenter is always DeviceAboutDoorBellPresenter.
        mPresenter = (T)new DeviceAboutDoorBellPresenter(this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(this.getIntent());
        // The adapter is built before loadDoorBellInfo, so it already exists if the presenter
        // calls showDoorBellInfo right away.
        bellAdapter = new DeviceAboutDoorBellAdapter(this,
                R.layout.device_module_device_function_about_doorbell_item);
        mPresenter.loadDoorBellInfo();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back is the only click handled here; list rows get no listener from this class.
        if (id == R.id.title_left_image){
            finish();
        }
    }

    @Override
    public void showDoorBellInfo(ArrayList<String> stringArrayList) {
        bellAdapter.setData(stringArrayList);
        bellListView.setAdapter(bellAdapter);
        // An empty list hides the ListView and shows no_doorbell; any other size does the reverse,
        // so the two views are never visible together.
        if (stringArrayList.size() == 0) {
            bellListView.setVisibility(View.GONE);
            noDoorbellView.setVisibility(View.VISIBLE);
        }else {
            bellListView.setVisibility(View.VISIBLE);
            noDoorbellView.setVisibility(View.GONE);
        }
    }
}

/*
 * Lets the user pick devices from a list and submit the serial numbers of the picked ones to the
 * presenter, which calls showAddResult to close the screen. initData uses listView, set in
 * initView, and mPresenter, set in initPresenter, so both must run before it. The title back image
 * and the hardware back key both go through showExitConfirm, which can submit the same way as the
 * title right text. A bottom popup for a third-party chime gets the presenter's device count, and
 * on save it asks the presenter to remove the device at the returned index.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAddRingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAddRingPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceAddRingAdapter;
import com.mm.android.devicemodule.devicemanager_phone.views.popwindow.ThirdPartyChimePopWindow;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddRingActivity<T extends DeviceAddRingConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, DeviceAddRingConstract.View{

    /**
     * Set in initView; initData gives it the adapter.
     */
    private ListView listView;
    /**
     * Holds the device list and the user's current selection, which both submit paths and the exit
     * check read.
     */
    private DeviceAddRingAdapter adapter;
    /**
     * Replaced with a new popup each time showPopWindow runs.
     */
    private ThirdPartyChimePopWindow popWindow;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_add_ring);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        findViewById(R.id.add_third_party_chime).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.device_function_add_ring_list);
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked: whatever T is declared as, the presenter built here is always a
        // DeviceAddRingPresenter.
        mPresenter = (T)new DeviceAddRingPresenter(this);
    }

    @Override
    protected void initData() {
        // The intent is handed to the presenter before the adapter asks it for devices, so the
        // list is filled from what the presenter took out of the intent.
        mPresenter.dispatchIntentData(getIntent());
        adapter = new DeviceAddRingAdapter(this, R.layout.device_module_device_function_add_ring_item);
        adapter.setData(mPresenter.getDevices());
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity does not close here;
        // showExitConfirm decides whether it finishes.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_text) {//添加提示音
            // With nothing selected the tap does nothing: no progress dialog and no presenter
            // call.
            if(adapter.getSelectedDevices().size()==0){
                return;
            }
            showProgressDialog(R.string.common_msg_wait, false);
            // Serials are collected in the order the adapter returns the selected devices, and
            // that list is what the presenter receives.
            List<String> sns = new ArrayList<>();
            for(DeviceEntity de :adapter.getSelectedDevices()){
                sns.add(de.getSN());
            }
            mPresenter.addDevices(sns);
        } else if (id == R.id.title_left_image) {
            showExitConfirm();
        } else if (id == R.id.add_third_party_chime) {
            showPopWindow(mPresenter.getDeviceCount());
        }
    }

    /**
     * Finishes at once when nothing is selected; otherwise it asks first. Save submits the
     * selection the same way as the title right text, and cancel leaves without submitting.
     */
    protected void showExitConfirm(){
        if(adapter.getSelectedDevices().size()==0){
            finish();
            return;
        }

        new CommonAlertDialog.Builder(this)
                .setMessage(R.string.device_function_ring_sound_config_tips)
                .setPositiveButton(R.string.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // The selection is read again at the moment Save is tapped, so an empty
                        // list at that point finishes the screen without calling the presenter.
                        if(adapter.getSelectedDevices().size()==0){
                            finish();
                            return;
                        }
                        showProgressDialog(R.string.common_msg_wait, false);
                        List<String> sns = new ArrayList<>();
                        for(DeviceEntity de :adapter.getSelectedDevices()){
                            sns.add(de.getSN());
                        }
                        mPresenter.addDevices(sns);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void showAddResult() {
        finish();
    }

    private void showPopWindow(int count) {
        // The popup view is inflated with no parent, then shown full width and wrapped in height
        // at the bottom of the window's decor view.
        View surplusBalanceView = LayoutInflater.from(this).inflate(R.layout.pop_third_party_chime_view,null);
        popWindow = new ThirdPartyChimePopWindow(surplusBalanceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,0,0);
        popWindow.setActivity(this);
        popWindow.setCount(count);

        popWindow.setOnSaveListener(new ThirdPartyChimePopWindow.OnSaveListener() {
            @Override
            public void onSave(int index) {
                // The index the popup reports on save goes straight to the presenter as the device
                // to remove.
                mPresenter.removeDevice(index);
            }
        });
    }

}

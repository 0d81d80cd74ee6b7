package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.mm.android.deviceaddbase.constract.AddDSConstract;
import com.mm.android.deviceaddbase.presenter.AddDSPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.DeviceAddRingAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

/**
 * Lets the user pick bells from the presenter's device list and returns their SNs under
 * "selectedRings".
 */
public class AddDSActivity<T extends AddDSConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, AddDSConstract.View {
    private ListView ringList;
    private DeviceAddRingAdapter ringAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_device_add_ring);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        this.ringList = ((ListView) findViewById(R.id.device_function_add_ring_list));
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddDSPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Intent data has to be dispatched before getDeviceList() is read.
        mPresenter.dispatchIntentData(getIntent());
        ringAdapter = new DeviceAddRingAdapter(this, R.layout.add_device_add_ring_item);
        ringAdapter.setData(mPresenter.getDeviceList());
        ringList.setAdapter(ringAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed so it goes through the same confirmation as the title back
            // button instead of the default finish.
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left_image) {
            confirmExit();
        } else if (viewId == R.id.title_right_text) {
            // With nothing selected, the confirm action does nothing and the screen stays open.
            if (ringAdapter.getSelectedDevices().size() == 0) {
                return;
            } else {
                ArrayList<String> stringList = new ArrayList<String>();
                for (DeviceEntity deviceEntity : ringAdapter.getSelectedDevices()) {
                    stringList.add(deviceEntity.getSN());
                }
                returnSelectedRings(stringList);
            }
        }
    }

    /**
     * With no selection, leaves without a result. Otherwise asks first: save returns the
     * selection, and cancel finishes without setting a result.
     */
    protected void confirmExit() {
        if (ringAdapter.getSelectedDevices().size() == 0) {
            finish();
        } else {
            new CommonAlertDialog.Builder(this)
                    .setMessage(R.string.device_function_ring_sound_config_tips)
                    .setPositiveButton(R.string.common_save, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                            commonAlertDialog.dismiss();
                            // The selection is read again when the button is tapped rather than
                            // captured when the dialog opened.
                            if (ringAdapter.getSelectedDevices().size() == 0) {
                                finish();
                            } else {
                                // The wait dialog is shown just before returnSelectedRings()
                                // finishes the activity.
                                showProgressDialog(R.string.common_msg_wait, false);
                                ArrayList<String> stringList = new ArrayList<String>();
                                for (DeviceEntity deviceEntity : ringAdapter.getSelectedDevices()) {
                                    stringList.add(deviceEntity.getSN());
                                }
                                returnSelectedRings(stringList);
                            }
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog commonAlertDialog, int i) {
                            commonAlertDialog.dismiss();
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * -1 is Activity.RESULT_OK. SNs are in the order the adapter reports its selected devices.
     */
    public void returnSelectedRings(ArrayList<String> sns) {
        Intent intent = new Intent();
        intent.putExtra("selectedRings", sns);
        setResult(RESULT_OK, intent);
        finish();
    }
}

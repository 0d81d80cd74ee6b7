/*
 * Shows a dialog of device-add methods: IP, vendor, quick and P2P. Each entry stores a matching
 * AddDeviceModel constant in the presenter and closes the dialog. initData calls updateModeViews,
 * which reads the presenter's current add mode to decide which entries are visible. It then hides
 * the vendor entry in lite editions. updateModeViews uses the views found in initView, so initView
 * must have run first.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.deviceaddbase.constract.DeviceAddModeConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.DeviceAddModePresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DeviceAddModeDialogFragment<T extends DeviceAddModeConstract.Presenter> extends BaseMvpDialogFragment<T> implements View.OnClickListener, DeviceAddModeConstract.View {


    public static DialogFragment newInstance() {
        DeviceAddModeDialogFragment dialogFragment = new DeviceAddModeDialogFragment();
        return dialogFragment;
    }

    /**
     * Kept as fields because updateModeViews toggles their visibility; the IP entry is not stored
     * since no code here ever hides it.
     */
    private View vendorModeView;
    private View quickModeView;
    private View p2pModeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置背景透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.device_addmode_dailog_fragment, container, false);
    }

    @Override
    protected void initView(View contentView) {
        contentView.findViewById(R.id.addmode_ip).setOnClickListener(this);
        vendorModeView = contentView.findViewById(R.id.addmode_dahua);
        vendorModeView.setOnClickListener(this);
        quickModeView = contentView.findViewById(R.id.addmode_quick);
        quickModeView.setOnClickListener(this);
        p2pModeView = contentView.findViewById(R.id.addmode_p2p);
        p2pModeView.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets this dialog as its view and the host activity as its context.
        mPresenter = (T) new DeviceAddModePresenter<DeviceAddModeConstract.View>(this, getActivity());
    }

    @Override
    protected void initData() {
        updateModeViews();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.addmode_ip) {
            // Each entry maps to its own constant: IP to deviceTypeZero, vendor to deviceTypeOne,
            // quick to deviceTypeTwo and P2P to deviceTypeThree. Every choice dismisses the dialog
            // right after the mode is set.
            mPresenter.setAddMode(AddDeviceModel.deviceTypeZero);
            dismiss();
        } else if (viewId == R.id.addmode_dahua) {
            mPresenter.setAddMode(AddDeviceModel.deviceTypeOne);
            dismiss();
        } else if (viewId == R.id.addmode_quick) {
            mPresenter.setAddMode(AddDeviceModel.deviceTypeTwo);
            dismiss();
        } else if (viewId == R.id.addmode_p2p) {
            mPresenter.setAddMode(AddDeviceModel.deviceTypeThree);
            dismiss();
        }
    }


    /**
     * Mode 101 shows the vendor and quick entries and hides P2P, while 102 does the reverse. Any
     * other value leaves the visibility the layout defines.
     */
    public void updateModeViews() {
        // The current add mode decides which entries are offered
        if (mPresenter.getAddMode() == 101) {
            vendorModeView.setVisibility(View.VISIBLE);
            quickModeView.setVisibility(View.VISIBLE);
            p2pModeView.setVisibility(View.GONE);
        } else if (mPresenter.getAddMode() == 102) {
            vendorModeView.setVisibility(View.GONE);
            quickModeView.setVisibility(View.GONE);
            p2pModeView.setVisibility(View.VISIBLE);
        }
        // Runs after the mode check, so it overrides it: with mode 101 in a lite edition only the
        // IP and quick entries stay visible.
        if (ProviderManager.getDMSSLocalDataProvider().isEasyViewerLite() || ProviderManager.getDMSSLocalDataProvider().isLiteEdition()) {
            vendorModeView.setVisibility(View.GONE);
        }
    }

}

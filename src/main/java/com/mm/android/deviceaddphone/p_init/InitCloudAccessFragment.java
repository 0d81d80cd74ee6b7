/*
 * Lets the user choose cloud-access options after device init, using two toggle images that both
 * start selected. A MAC address passed in through the arguments bundle is handed to the presenter
 * in initData. Tapping confirm sends both selection states to the presenter. The presenter answers
 * through showAgreement, which opens the cloud agreement, or hideAgreement, which continues the
 * flow. Add way 104 in the shared device info changes both the confirm label and what
 * hideAgreement does. A custom OEM build hides the first option.
 */
package com.mm.android.deviceaddphone.p_init;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.CloudAccessConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.CloudAccessPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * 设备云更新接入
 */
public class InitCloudAccessFragment<T extends CloudAccessConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, CloudAccessConstract.View {
    private ImageView check1Image;
    private ImageView check2Image;
    private TextView confirmText;

    /**
     * The MAC is stored as a Serializable under the key "mac". This bundle is what
     * dispatchBundleData later receives.
     */
    public static Fragment newInstance(String mac) {
        InitCloudAccessFragment fragment = new InitCloudAccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mac", mac);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_device_cloud_update_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets both this view and the host activity.
        mPresenter = (T) new CloudAccessPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());

        // This reads confirmText, so initView must already have set it. With add way 104 the
        // button reads "done" instead of the layout default.
        if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
            confirmText.setText(R.string.common_button_done);
        }
    }

    @Override
    protected void initView(View mRootView) {
        setupTitleBar(mRootView);
        check1Image = (ImageView) mRootView.findViewById(R.id.check1);
        check2Image = (ImageView) mRootView.findViewById(R.id.check2);
        confirmText = (TextView) mRootView.findViewById(R.id.confirm);
        check1Image.setOnClickListener(this);
        check2Image.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        // Selection state is the only store of each option. Confirming without touching either
        // image therefore sends (true, true).
        check1Image.setSelected(true);
        check2Image.setSelected(true);

        // On custom builds the first option's row, tag and image are hidden, but check1Image stays
        // selected. Confirm still passes true for it.
        if(OEMMoudle.instance().isCustomVersion()){
            mRootView.findViewById(R.id.rel_check1).setVisibility(View.GONE);
            mRootView.findViewById(R.id.cloud_tag).setVisibility(View.GONE);
            check1Image.setVisibility(View.GONE);
        }else{
            mRootView.findViewById(R.id.rel_check1).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.cloud_tag).setVisibility(View.VISIBLE);
            check1Image.setVisibility(View.VISIBLE);
        }
    }

    private void setupTitleBar(View mRootView) {

        ImageView leftImage = (ImageView) mRootView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.common_title_close);
        leftImage.setOnClickListener(this);
        // The close image is wired to onClick but hidden. The agree branch there is reachable only
        // if something makes it visible.
        leftImage.setVisibility(View.GONE);

        TextView centerText = (TextView) mRootView.findViewById(R.id.title_center);
        centerText.setText(R.string.device_cloud_update);
        // The cast requires title_center's parent to be a LinearLayout. The width is 240 dp
        // converted to pixels for the screen density.
        LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) centerText.getLayoutParams();
        textViewParams.width = UIUtils.dip2px(getActivity(), 240);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.check1) {
            // Each tap flips the image's own selected flag; no separate field records the choice.
            v.setSelected(!v.isSelected());
        }else if(id == R.id.check2) {
            v.setSelected(!v.isSelected());
        }else if(id == R.id.confirm) {
            // Reads both flags at tap time, so the latest toggles are what the presenter receives.
            mPresenter.setAccessOptions(check1Image.isSelected(), check2Image.isSelected());
        }else if(id == R.id.title_left_image) {
            mPresenter.agree();
        }

    }

    @Override
    public void showAgreement() {
        AddDeviceHelper.goToCloudAgreement(this);
    }

    @Override
    public void hideAgreement() {
        // With add way 104 the presenter is notified, result code 301 is set and the activity
        // closes. Any other add way moves to the next step inside the flow.
        if(AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
            mPresenter.onCloudAccessClick();
            getActivity().setResult(301);
            getActivity().finish();
        }else {
            AddDeviceHelper.gotoNextStep(this);
        }
    }

}

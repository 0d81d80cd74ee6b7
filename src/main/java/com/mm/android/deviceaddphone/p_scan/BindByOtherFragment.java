/*
 * Tells the user the device is already bound elsewhere and offers an appeal. newInstance stores
 * the text under the key toastStr. initData gives the arguments to the presenter, which is
 * expected to call showBindInfo with the text to show. The appeal button confirms through a dialog
 * and then moves to the appeal-cancel screen. The whole appeal area is hidden for app type 100.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.BindByOtherConstract;
import com.mm.android.deviceaddbase.presenter.BindByOtherPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

public class BindByOtherFragment<T extends BindByOtherConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, BindByOtherConstract.View {

    private TextView bindTextView;
    private View appealArea;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bind_by_other_layout, container, false);
    }

    @Override protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView leftImage = view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        bindTextView = view.findViewById(R.id.bind_text);
        appealArea = view.findViewById(R.id.appeal_area);
        view.findViewById(R.id.appeal_cancel_btn).setOnClickListener(this);
    }

    @Override protected void initPresenter() {
        mPresenter = (T) new BindByOtherPresenter(this);

    }

    @Override protected void initData() {
        // Passes the raw arguments bundle, holding toastStr, to the presenter, which picks out
        // what showBindInfo receives.
        mPresenter.dispatchBundleData(getArguments());
        // The appeal area is hidden only when the provider reports app type 100; for any other
        // value it stays visible.
        if (ProviderManager.getAppProvider().getAppType() == 100) {
            appealArea.setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.appeal_cancel_btn) {
            // Leaving for the appeal flow needs a confirmation: only the positive button
            // navigates, and the negative button has no listener, so it just closes the dialog.
            new CommonAlertDialogWithTitle.Builder(getActivity())
                    .setTile(R.string.common_msg_title)
                    .setMessage(R.string.device_appeal_unbind_tip)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialogWithTitle.OnClickListener() {
                        @Override public void onClick(CommonAlertDialogWithTitle dialog, int which) {
                            AddDeviceHelper.goToAppealCancel(BindByOtherFragment.this);
                        }
                    })
                    .setNegativeButton(R.string.common_cancel, null)
                    .show();
        }

    }

    @Override public void showBindInfo(String bindInfo) {
        bindTextView.setText(bindInfo);
    }

    public static Fragment newInstance(String toastStr) {
        Fragment fragment = new BindByOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("toastStr",toastStr);
        fragment.setArguments(bundle);
        return fragment;
    }
}

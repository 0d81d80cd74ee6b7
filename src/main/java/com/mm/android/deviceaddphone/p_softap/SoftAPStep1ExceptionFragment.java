/*
 * Displays a fixed error page for the soft AP add flow. The page has the add_exception title and a
 * back arrow, and tapping the arrow pops the fragment back stack.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SoftAPStep1ExceptionFragment extends BaseMvpFragment implements View.OnClickListener{

    public static Fragment newInstance() {
        return new SoftAPStep1ExceptionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates the layout; the title and back-button wiring happens in initView.
        return inflater.inflate(R.layout.device_soft_ap_step1_exception, container, false);
    }

    /**
     * Left empty: this page has no presenter, so nothing here touches mPresenter.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View v) {
        View titleView = v.findViewById(R.id.deivce_soft_ap_step_prepare_title);
        TextView title = (TextView) titleView.findViewById(R.id.title_center);
        title.setText(R.string.add_exception);

        ImageView navBackBtn = (ImageView) titleView.findViewById(R.id.title_left_image);
        navBackBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        navBackBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // The null check skips the pop when the fragment is detached, because
            // getFragmentManager() then returns null and the click does nothing.
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        }
    }

}

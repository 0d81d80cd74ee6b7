/*
 * Shows a fixed information layout with a close icon and no visible title. The close icon pops
 * this fragment off the back stack. There is no presenter or data, so initPresenter and initData
 * stay empty; the base fragment must allow mPresenter to remain null.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class CloudLocalDifferentFragment extends BaseMvpFragment implements View.OnClickListener {
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_local_different_phone_layout,container,false);
    }

    @Override protected void initView(View view) {
        ImageView leftImage = view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.common_title_close);
        leftImage.setOnClickListener(this);

        view.findViewById(R.id.title_center).setVisibility(View.GONE);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        }
    }

    @Override protected void initPresenter() {

    }

    @Override protected void initData() {

    }


    public static Fragment newInstance() {
        return new CloudLocalDifferentFragment();
    }
}

/*
 * Offers four fixed light-on durations in a dialog with a transparent background, labelled from
 * the light-time map of the host activity's presenter. Tapping a level passes its index, 0 to 3,
 * to SearchlightConfigActivity.setLightTimeIndex and dismisses the dialog. The host must be a
 * SearchlightConfigActivity whose presenter already has the light-time map, because both the label
 * setup and each click cast getActivity() to that type.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import java.util.TreeMap;

public class SearchlightTimeDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    private TreeMap<Integer, String> timeMap;
    private TextView level1Text;
    private TextView level2Text;
    private TextView level3Text;
    private TextView level4Text;
    private SearchlightConfigActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the inflated layout visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.device_module_time_dailog_fragment, container, false);
    }

    @Override
    protected void initView(View contentView) {
       level1Text = (TextView) contentView.findViewById(R.id.level1);
       level2Text = (TextView) contentView.findViewById(R.id.level2);
       level3Text = (TextView) contentView.findViewById(R.id.level3);
       level4Text = (TextView) contentView.findViewById(R.id.level4);

       level1Text.setOnClickListener(this);
       level2Text.setOnClickListener(this);
       level3Text.setOnClickListener(this);
       level4Text.setOnClickListener(this);

        // Each label is the map value for keys 0 to 3 followed by the minute string. A missing key
        // makes the label begin with "null".
        timeMap = ((SearchlightConfigActivity<?>) getActivity()).mPresenter.getLightTimeMap();
        level1Text.setText(timeMap.get(0) + getString(R.string.common_minute));
        level2Text.setText(timeMap.get(1) + getString(R.string.common_minute));
        level3Text.setText(timeMap.get(2) + getString(R.string.common_minute));
        level4Text.setText(timeMap.get(3) + getString(R.string.common_minute));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The host is fetched on each click and cleared afterwards, so the fragment keeps no
        // reference to it between clicks.
        activity = (SearchlightConfigActivity) getActivity();
        if (id == R.id.level1) {
            // Each level index is the same map key used for its label, so the change sent matches
            // the text the user tapped.
            activity.setLightTimeIndex(0);
            dismiss();
        } else if (id == R.id.level2) {
            activity.setLightTimeIndex(1);
            dismiss();
        } else if (id == R.id.level3) {
            activity.setLightTimeIndex(2);
            dismiss();
        } else if (id == R.id.level4) {
            activity.setLightTimeIndex(3);
            dismiss();
        }
        activity = null;
    }
}

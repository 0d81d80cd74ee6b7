/*
 * Lists share targets by nickname, and taps keep at most one of them checked. Tapping an unchecked
 * row clears every row's flag and then checks that row; tapping the checked row unchecks it. After
 * each tap the presenter's reload is called. Disabled targets are dimmed and ignore taps.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomeDeviceSharePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceShareBean;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

import java.util.List;

public class HomeDeviceShareAdapter extends DHBaseAdapter {
    private HomeDeviceSharePresenter presenter;

    @Override
    public void convert(DHBaseViewHolder holder, Object o, int position, ViewGroup parent) {
        bindView(holder, (HomeDeviceShareBean) o, position, parent);
    }

    public HomeDeviceShareAdapter(Context mContext, int layoutId, HomeDeviceSharePresenter presenter) {
        super(mContext, layoutId);
        this.presenter = presenter;
    }

    public void bindView(DHBaseViewHolder holder, final HomeDeviceShareBean s, final int position, ViewGroup parent) {
        TextView tvName = (TextView) holder.findViewById(R.id.share_device_name);
        tvName.setText(s.getNickname());

        final ImageView selectView = (ImageView) holder.findViewById(R.id.share_select);
        // The check mark is the only selection indicator, and GONE removes its space when the row
        // is unchecked.
        selectView.setVisibility(s.isChecked() ? View.VISIBLE : View.GONE);

        final View item = holder.findViewById(R.id.share_area_item);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every bean before setting this one leaves only this row checked; with A
                // checked and B unchecked, tapping B ends with only B checked.
                boolean isChecked = !s.isChecked();
                selectView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (isChecked) {
                    List<HomeDeviceShareBean> devices = HomeDeviceShareAdapter.this.getData();
                    for (HomeDeviceShareBean bean : devices) {
                        bean.setChecked(false);
                    }
                }
                s.setChecked(isChecked);
                // Called after the flags change, so the presenter sees the new selection.
                presenter.reload();
            }
        });
        // A disabled item receives no clicks and is drawn at half opacity.
        if (s.isEnabled()) {
            item.setEnabled(true);
            item.setAlpha(1f);
        } else {
            item.setEnabled(false);
            item.setAlpha(0.5f);
        }
    }
}

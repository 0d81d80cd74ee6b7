/*
 * Shows ring tones with a tick on the checked one, and a tap selects exactly one tone by its
 * index. The click handler rewrites the checked flags across the whole data list, reports the
 * index to the presenter and redraws, so the selection lives in the RingsInfo items.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceRingSoundConfigPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

import java.util.List;

public class DeviceRingSoundConfigAdapter extends DHBaseAdapter {
    
    DeviceRingSoundConfigPresenter presenter;
    
    @Override public void convert(DHBaseViewHolder helper, Object item, int position, ViewGroup parent) {
        bindRingsItem(helper, (RingsInfo) item, position, parent);
    }
    
    
    public DeviceRingSoundConfigAdapter(Context context, int layoutResourceId, DeviceRingSoundConfigPresenter presenter) {
        super(context, layoutResourceId);
        this.presenter = presenter;
    }
    
    
    /**
     * 绑定扬声器铃音条目
     */
    public void bindRingsItem(DHBaseViewHolder holder, final RingsInfo ringsInfo, int position, ViewGroup parent) {
        RelativeLayout listContentRl = (RelativeLayout) holder.findViewById(R.id.rings_list_rl);
        TextView ringsNameTv = (TextView) holder.findViewById(R.id.rings_name_tv);
        ImageView ringsCheckIv = (ImageView) holder.findViewById(R.id.rings_checked_iv);

        ringsNameTv.setText(ringsInfo.getRingsName());
        // INVISIBLE rather than GONE keeps the tick's space, so the names stay aligned.
        ringsCheckIv.setVisibility(ringsInfo.isChecked() ? View.VISIBLE : View.INVISIBLE);
        listContentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches by index, not by object: every item with the tapped index is checked and
                // all others unchecked. Example: tapping index 2 in a list indexed 0, 1, 2 leaves
                // only the third checked.
                List<RingsInfo> ringsInfos = getData();
                for (RingsInfo ringsInfo1 : ringsInfos) {
                    if (ringsInfo1.getIndex() == ringsInfo.getIndex()) {
                        ringsInfo1.setChecked(true);
                    } else {
                        ringsInfo1.setChecked(false);
                    }
                }
                // The presenter is told after the flags change and before the redraw.
                presenter.setRingSound(ringsInfo.getIndex());
                notifyDataSetChanged();
            }
        });
    }
}

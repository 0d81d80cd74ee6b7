/*
 * Multi-choice list of week days where each ArcTimeDefenceWeekBean's enabled flag is its checked
 * state. A tap flips that flag, redraws and calls presenter.refreshView; setAllChecked and
 * isAllChecked work on every item at once.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefenceAddWeekSelectPresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.ArcTimeDefenceWeekBean;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

/**
 * @Description : 加警药丸-添加时间防区-周选择 适配器
 */
public class ArcTimeDefenceAddWeekSelectAdapter extends DHBaseAdapter {

    /**
     * Told after every single-row toggle, but not by setAllChecked.
     */
    private ArcTimeDefenceAddWeekSelectPresenter presenter;

    public ArcTimeDefenceAddWeekSelectAdapter(Context context, int layoutId,
                                              ArcTimeDefenceAddWeekSelectPresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }

    public void setAllChecked(boolean checked) {
        for (Object data : this.getData()) {
            ((ArcTimeDefenceWeekBean) data).setEnabled(checked);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, because the loop finds no unchecked item.
     */
    public boolean isAllChecked() {
        for (Object data : this.getData()) {
            if (!((ArcTimeDefenceWeekBean) data).isEnabled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object data, final int position, ViewGroup parent) {
        ArcTimeDefenceWeekBean bean = (ArcTimeDefenceWeekBean) data;
        bindWeekItem(holder, bean, position, parent);
    }

    public void bindWeekItem(DHBaseViewHolder holder, final ArcTimeDefenceWeekBean bean, int position, ViewGroup parent) {
        // name
        TextView nameTxv = (TextView) holder.findViewById(R.id.week_name);
        nameTxv.setText(bean.getTime());
        // select
        ImageView selectIv = (ImageView) holder.findViewById(R.id.time_defence_week_select);
        if (bean.isEnabled()) {
            selectIv.setVisibility(View.VISIBLE);
        } else {
            selectIv.setVisibility(View.GONE);
        }
        // root
        holder.findViewById(R.id.time_defence_week_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before refreshView, so anything it reads already reflects
                // the tap.
                bean.setEnabled(!bean.isEnabled());
                notifyDataSetChanged();
                presenter.refreshView();
            }
        });

    }

}

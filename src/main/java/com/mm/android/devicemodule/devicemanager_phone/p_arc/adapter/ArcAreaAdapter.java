/*
 * Single-choice list of areas where each AreaRoomBean's selected flag is the state that is shown
 * and kept. A tap clears the flag on every bean, sets it on the tapped one, redraws, and then
 * reports the position to a listener if one was set.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

/**
 * @Description : 加警药丸-选择分区
 */
public class ArcAreaAdapter extends BaseSingleTypeAdapter {

    /**
     * Optional; when null, taps still change the selection but nobody is told.
     */
    private OnAlarmPartSelectNewAreaListener listener;

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object data, int position) {
        ArcAreaViewHolder roomViewHolder = (ArcAreaViewHolder) holder;
        AreaRoomBean areaRoom = (AreaRoomBean) data;
        bindAreaItem(roomViewHolder, areaRoom, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        ArcAreaViewHolder viewHolder = createAreaViewHolder(view);
        return viewHolder;
    }

    public ArcAreaAdapter(int layoutId) {
        super(layoutId);
    }

    public ArcAreaViewHolder createAreaViewHolder(View view) {
        ArcAreaViewHolder keyViewHolder = new ArcAreaViewHolder(view);
        return keyViewHolder;
    }

    public void bindAreaItem(ArcAreaViewHolder holder, final AreaRoomBean areaRoom, final int position) {
        holder.nameView.setText(areaRoom.getName());
        // The icon follows the bean's flag, so beans already marked selected show as chosen on
        // first display.
        if (areaRoom.isSelected()) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first leaves only one bean selected after the tap.
                for (Object data : getDatas()) {
                    ((AreaRoomBean) data).setSelected(false);
                }
                areaRoom.setSelected(true);
                notifyDataSetChanged();
                // The listener is called after the flags and redraw, so it sees the new selection.
                if (listener != null) {
                    listener.onAreaSelected(position);
                }
            }
        });
    }

    public void setOnAreaSelectListener(OnAlarmPartSelectNewAreaListener listener) {
        this.listener = listener;
    }

    public static class ArcAreaViewHolder extends BaseViewHolder {
        private View rootView;

        private TextView nameView;

        private ImageView selectView;

        public ArcAreaViewHolder(View view) {
            super(view);

            rootView = view.findViewById(R.id.root_view);
            nameView = (TextView) view.findViewById(R.id.tv_area_name);
            selectView = (ImageView) view.findViewById(R.id.iv_selected);

        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnAlarmPartSelectNewAreaListener {
        void onAreaSelected(int position);
    }

}

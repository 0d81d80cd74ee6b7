/*
 * Single-choice list of areas: each row shows an AreaRoomBean name, a check icon on the selected
 * row and a divider under every row except the last. The selection is kept in selectedPosition,
 * starting at -1 for none; a tap also sets each bean's selected flag to match before redrawing.
 * getSelectedItem returns the row at selectedPosition.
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
 * @Description : 分区选择器
 */
public class AllocationAreaAdapter extends BaseSingleTypeAdapter {

    /**
     * -1 means nothing is selected; getSelectedItem passes this index straight to getData, so
     * callers should check that a choice was made first.
     */
    private int selectedPosition = -1;


    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object data, int position) {
        AddDetectorAreaSelectViewHolder roomViewHolder = (AddDetectorAreaSelectViewHolder) holder;
        AreaRoomBean areaRoom = (AreaRoomBean) data;
        bindAreaItem(roomViewHolder, areaRoom, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        AddDetectorAreaSelectViewHolder viewHolder = createAreaViewHolder(view);
        return viewHolder;
    }

    public AllocationAreaAdapter(int layoutId) {
        super(layoutId);
    }

    /**
     * Sets the selection from code and redraws, but does not change the beans' selected flags;
     * only a tap does that.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public AreaRoomBean getSelectedItem() {
        return (AreaRoomBean) getData(selectedPosition);
    }

    public AddDetectorAreaSelectViewHolder createAreaViewHolder(View view) {
        AddDetectorAreaSelectViewHolder keyViewHolder = new AddDetectorAreaSelectViewHolder(view);
        return keyViewHolder;
    }

    public void bindAreaItem(AddDetectorAreaSelectViewHolder holder, AreaRoomBean areaRoom, final int position) {
        holder.nameView.setText(areaRoom.getName());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap keeps selectedPosition and the beans' flags in step: only the tapped bean
                // is marked selected, then the redraw moves the icon.
                selectedPosition = position;
                for (int i = 0; i < mData.size(); i++) {
                    if (i == position) {
                        ((AreaRoomBean) mData.get(i)).setSelected(true);
                    } else {
                        ((AreaRoomBean) mData.get(i)).setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        // The icon follows selectedPosition, not the bean's own flag.
        if (selectedPosition == position) {
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        // The last row has no divider; with three rows, position 2 hides its line.
        if (position == getDataSize() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    public static class AddDetectorAreaSelectViewHolder extends BaseViewHolder {
        private View rootView;

        private TextView nameView;

        private ImageView selectView;

        private View lineView;

        public AddDetectorAreaSelectViewHolder(View view) {
            super(view);

            rootView = view.findViewById(R.id.gate_area_item);
            nameView = (TextView) view.findViewById(R.id.gate_area_name);
            selectView = (ImageView) view.findViewById(R.id.gate_area_select);
            lineView = view.findViewById(R.id.gate_area_line);
        }
    }
}

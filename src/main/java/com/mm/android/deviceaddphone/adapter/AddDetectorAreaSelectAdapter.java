/*
 * Shows a single-choice list of AreaRoomBean rooms. buildViewHolder wraps each item view in a
 * holder that caches its name, check icon, row layout and divider. bindDataToViewHolder casts the
 * item and holder and hands them to renderItem. The only selection state is selectedPosition,
 * which the click handlers, setSelectedPosition and getSelectedBean share. Any change to it
 * redraws every row, so at most one check icon is visible.
 */
package com.mm.android.deviceaddphone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

public class AddDetectorAreaSelectAdapter extends BaseSingleTypeAdapter {

    /**
     * -1 means nothing is chosen: it matches no row position, so no check icon shows until a row
     * is tapped or setSelectedPosition is called.
     */
    private int selectedPosition = -1;//默认无选中

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object item, int pos) {
        AreaRoomBean bean = (AreaRoomBean) item;
        AddDetectorAreaSelectViewHolder addDetectorAreaSelectViewHolder = (AddDetectorAreaSelectViewHolder) holder;
        renderItem(addDetectorAreaSelectViewHolder, bean, pos);
    }

    @Override
    public BaseViewHolder buildViewHolder(View itemView) {
        return createViewHolder(itemView);
    }

    public AddDetectorAreaSelectAdapter(int layoutId) {
        super(layoutId);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Reads the item at selectedPosition from the adapter data, so a row must have been selected
     * before this is called.
     */
    public AreaRoomBean getSelectedBean() {
        AreaRoomBean bean =  (AreaRoomBean) getData(selectedPosition);
        return bean;
    }

    public AddDetectorAreaSelectViewHolder createViewHolder(View view) {
        return new AddDetectorAreaSelectViewHolder(view);
    }

    public void renderItem(AddDetectorAreaSelectViewHolder addDetectorAreaSelectViewHolder, AreaRoomBean bean, final int position) {
        addDetectorAreaSelectViewHolder.nameView.setText(bean.getName());
        addDetectorAreaSelectViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when the row was bound becomes the selection, and the full
                // redraw then hides the check on the previously chosen row.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        if (selectedPosition == position) {
            addDetectorAreaSelectViewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            addDetectorAreaSelectViewHolder.checkIcon.setVisibility(View.GONE);
        }

        // The last row hides its divider; with 3 items, only position 2 does.
        if(position == getDataSize() - 1) {
            addDetectorAreaSelectViewHolder.dividerLine.setVisibility(View.GONE);
        } else {
            addDetectorAreaSelectViewHolder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    public static class AddDetectorAreaSelectViewHolder extends BaseViewHolder {

        private TextView nameView;
        private ImageView checkIcon;
        private View itemLayout;
        private View dividerLine;

        public AddDetectorAreaSelectViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.gate_area_item);
            nameView = (TextView) view.findViewById(R.id.gate_area_name);
            checkIcon = (ImageView) view.findViewById(R.id.gate_area_select);
            dividerLine = view.findViewById(R.id.gate_area_line);
        }
    }

}

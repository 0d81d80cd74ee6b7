/*
 * Supplies the sliding side menu rows from a list of MenuItem entries, laid out differently on
 * pads and phones. A pad row shows only its centered icon in a 70 dp row; a phone row shows the
 * title and a left-aligned icon in a 50 dp row. The row at selectedPosition gets a highlight
 * background and the selected icon state. setSelectedPosition also records that item's id for
 * getSelectedId.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class MenuListSwipeRecyclerAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<MenuItem> menuItems;
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition;
	private int selectedId;

    /**
     * Marked for JELLY_BEAN_MR1 because bindChild calls RelativeLayout.LayoutParams.removeRule,
     * which exists from API level 17.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindChild((ViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createChildHolder(parent, viewType);
    }

    public ViewHolder createChildHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.slidingmenu_menu_child_item, parent, false));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void bindChild(ViewHolder viewHolder, int position){
        ViewGroup.LayoutParams layoutParams = viewHolder.layoutView.getLayoutParams();
        RelativeLayout.LayoutParams iconLayoutParam = (RelativeLayout.LayoutParams)viewHolder.iconView.getLayoutParams();
        int resourceID;
        if (ProviderManager.getDMSSCompatibleProvider().isPad()) {
            viewHolder.nameView.setVisibility(View.GONE);
            resourceID = com.mm.logic.R.color.color_common_btn_main_bg_h;
            layoutParams.height = UIUtility.dp2px(context,70);
            iconLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        }else{
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(menuItems.get(position).getTitle());
            resourceID = com.mm.logic.R.color.color_common_all_list_bg_h;
            layoutParams.height = UIUtility.dp2px(context,50);
            // The centering rule is removed before the left alignment is added, so the two rules
            // do not combine.
            iconLayoutParam.removeRule(RelativeLayout.CENTER_IN_PARENT);
            iconLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        viewHolder.iconView.setLayoutParams(iconLayoutParam);
        viewHolder.layoutView.setLayoutParams(layoutParams);
        viewHolder.iconView.setImageResource(menuItems.get(position).getImageID());
        if(selectedPosition == position){
            // resourceID holds the pad or phone highlight color chosen above.
            viewHolder.layoutView.setBackgroundResource(resourceID);
            viewHolder.iconView.setSelected(true);
            // The selected-icon view is hidden in both the selected and unselected states.
            viewHolder.selectedIconView.setVisibility(View.GONE);
            if (ProviderManager.getDMSSCompatibleProvider().isPad()) {
                // Pads swap in the item's selected image; phones keep the normal image and rely on
                // the icon's selected state.
                viewHolder.iconView.setImageResource(menuItems.get(position).getSelectedImageId());
            }
        }else{
            viewHolder.layoutView.setBackgroundResource(com.mm.logic.R.color.color_transParent);
            viewHolder.iconView.setSelected(false);
            viewHolder.selectedIconView.setVisibility(View.GONE);
        }
    }

	
	public MenuListSwipeRecyclerAdapter(Context context,List<MenuItem> menuItems){
		this.context = context;
		this.menuItems = menuItems;
		inflater = LayoutInflater.from(context);
	}
    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return menuItems == null ? 0 : menuItems.size();
    }

	/**
	 * Does not refresh any rows; the new highlight appears once rows are rebound. -1 clears the
	 * selection and sets the id to -1. Any other value must be a valid index into the menu list,
	 * or get throws IndexOutOfBoundsException.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		if (selectedPosition == -1) {
			setSelectedId(-1);
		} else {
			setSelectedId(menuItems.get(selectedPosition).getId());
		}
	}

	public int getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public View layoutView;
        public ImageView selectedIconView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.menu_child_name);
            iconView = (ImageView) itemView.findViewById(R.id.menu_child_icon);
            layoutView = itemView.findViewById(R.id.slidemenu_menu_child_item_layout);
            selectedIconView = (ImageView) itemView.findViewById(R.id.menu_child_selected_icon);
        }
    }
}

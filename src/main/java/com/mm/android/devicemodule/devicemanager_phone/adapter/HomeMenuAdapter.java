/*
 * Binds home-screen menu entries (NewMenuItem) into RecyclerView cells and lets the user reorder
 * or remove them through the ItemTouchHelperAdapter callbacks. Each bind picks the icon and title
 * from the item's index, gives only the first cell a left margin, and tints the icon by its
 * position, so the tint follows the slot rather than the item. On pad editions the cell width is
 * derived from gridWidth so that seven cells fit across. Each move rewrites the whole menu order
 * through DssConfigPreferencesUtils.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.ItemTouchHelperAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Collections;

public class HomeMenuAdapter extends BaseSingleTypeAdapter implements ItemTouchHelperAdapter {
    /**
     * Looked up by NewMenuItem.getIndex(), so it needs at least five entries (indexes 0 to 4); the
     * -10 placeholder never reads it.
     */
    private String[] menuTitles;
    /**
     * Total grid width in pixels, read only on pad editions to size each cell.
     */
    private int gridWidth;


    @Override
    public void bindDataToViewHolder(BaseViewHolder baseViewHolder, Object t, int position) {
        // The casts hold only if buildViewHolder made the holder and the data list holds
        // NewMenuItem objects.
        bindMenuItem((HomeModelOprationViewHolder) baseViewHolder, (NewMenuItem) t, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createHolder(view);
    }

    public HomeMenuAdapter(int layoutResId, String[] menuTitles, int gridWidth) {
        super(layoutResId);
        this.menuTitles = menuTitles;
        this.gridWidth = gridWidth;
    }

    public HomeModelOprationViewHolder createHolder(View view) {
        return new HomeModelOprationViewHolder(view);
    }

    /**
     * Sets margin, width, icon, title and tint for one cell; every step runs on each bind because
     * holders are recycled and carry the previous item's state.
     */
    public void bindMenuItem(HomeModelOprationViewHolder holder, NewMenuItem menuItem, int position) {

        // The margin is reset to 0 for every other position; otherwise a view once bound at
        // position 0 would keep its 7dp margin in another slot.
        if (position == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            layoutParams.leftMargin = UIUtils.dp2px(mContext, 7);
            holder.rootLayout.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            holder.rootLayout.setLayoutParams(layoutParams);
        }
        // Seven cells fit across: take 7dp of padding off each side, divide by 7, then take 7dp of
        // spacing off each cell. With 7dp = 21px and gridWidth 1050px: (1050 - 42) / 7 - 21 = 144
        // - 21 = 123px.
        if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()) {
            //两边间距：7+7 item间的间距：7
            int width = (gridWidth - UIUtils.dp2px(mContext, 7) * 2) / 7 - UIUtils.dp2px(mContext, 7);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            layoutParams.width = width;
        }
        // Icon and title come from the item's index, not its position, so they travel with the
        // item when it is dragged. An index other than 0 to 4 or -10 matches no case and leaves
        // the holder's previous icon and title.
        switch (menuItem.getIndex()) {
            case 0:
                holder.iconView.setImageResource(R.drawable.menu_body_livepreview_n);
                holder.titleView.setText(menuTitles[menuItem.getIndex()]);
                break;
            case 1:
                holder.iconView.setImageResource(R.drawable.menu_body_video_playback_n);
                holder.titleView.setText(menuTitles[menuItem.getIndex()]);
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.menu_body_favorite_n);
                holder.titleView.setText(menuTitles[menuItem.getIndex()]);
                break;
            case 3:
                holder.iconView.setImageResource(R.drawable.menu_body_cloud_n);
                holder.titleView.setText(menuTitles[menuItem.getIndex()]);
                break;
            case 4:
                holder.iconView.setImageResource(R.drawable.menu_body_localfile_n);
                holder.titleView.setText(menuTitles[menuItem.getIndex()]);
                break;
            // -10 marks an empty placeholder slot: its title is blank and menuTitles is not read.
            case -10:
                holder.iconView.setImageResource(R.drawable.menu_more_empty_n);
                holder.titleView.setText("");
                break;
        }
        // The tint depends on position, so a dragged item takes its new slot's colour once
        // rebound; positions above 7 keep whatever tint the holder already had.
        switch (position) {
            case 0:
                holder.iconView.setColorFilter(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                break;
            case 1:
                holder.iconView.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_1));
                break;
            case 2:
                holder.iconView.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_2));
                break;
            case 3:
                holder.iconView.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_3));
                break;
            case 4:
                holder.iconView.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_4));
                break;
            case 5:
                holder.iconView.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_5));
                break;
            case 6:
                holder.iconView.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_6));
                break;
            case 7:
                holder.iconView.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_7));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // The entry is removed from the backing list before notifying, so the count already
        // matches when RecyclerView reacts; unlike onItemMove, nothing is persisted.
        getDatas().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves one entry and shifts the entries between, as notifyItemMoved does.
        if (fromPosition < toPosition) {
            // Moving 1 to 3 on [A,B,C,D]: subList(1,4) = [B,C,D] rotated by -1 gives [C,D,B], so
            // the list becomes [A,C,D,B].
            Collections.rotate(getDatas().subList(fromPosition, toPosition + 1), -1);
        } else {
            // Moving 3 to 1 on [A,B,C,D]: subList(1,4) = [B,C,D] rotated by 1 gives [D,B,C], so
            // the list becomes [A,D,B,C].
            Collections.rotate(getDatas().subList(toPosition, fromPosition + 1), 1);
        }
        notifyItemMoved(fromPosition, toPosition);
        // The whole list is saved after every move, so the stored order always matches what is
        // shown.
        DssConfigPreferencesUtils.getInstance(mContext).seIndexMenu(getDatas());
        // Every move is reported as accepted.
        return true;
    }

    /**
     * rootLayout must be a LinearLayout whose LayoutParams are RecyclerView.LayoutParams, or the
     * cast in bindMenuItem fails.
     */
    public static class HomeModelOprationViewHolder extends BaseViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        private LinearLayout rootLayout;

        public HomeModelOprationViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.text);
            iconView = (ImageView) view.findViewById(R.id.handle);
            rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        }
    }
}

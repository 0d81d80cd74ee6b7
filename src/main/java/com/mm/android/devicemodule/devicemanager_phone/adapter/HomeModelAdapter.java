/*
 * Shows HomeModelOprationBean entries, each supplying its own icon resource and name, in
 * RecyclerView cells, and supports drag reordering and swipe removal through
 * ItemTouchHelperAdapter. Unlike HomeMenuAdapter, a new order lives only in the in-memory data
 * list and is not saved.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.ItemTouchHelperAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeModelOprationBean;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Collections;

public class HomeModelAdapter extends BaseSingleTypeAdapter implements ItemTouchHelperAdapter {

    @Override
    public void bindDataToViewHolder(BaseViewHolder baseViewHolder, Object t, int position) {
        // The casts hold only if buildViewHolder made the holder and the data list holds
        // HomeModelOprationBean objects.
        bindModel((HomeModelOprationViewHolder) baseViewHolder, (HomeModelOprationBean) t, position);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return createHolder(view);
    }

    /**
     * Passes 0 as the layout resource to the base adapter; being protected, it can be called only
     * from subclasses or this package.
     */
    protected HomeModelAdapter() {
        super(0);
    }

    public HomeModelOprationViewHolder createHolder(View view) {
        return new HomeModelOprationViewHolder(view);
    }

    /**
     * Only the first cell gets a 19dp left margin; other positions reset it to 0 because holders
     * are recycled.
     */
    public void bindModel(HomeModelOprationViewHolder holder, HomeModelOprationBean bean, int position) {
        if (position == 0) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            layoutParams.leftMargin = UIUtils.dp2px(mContext, 19);
            holder.rootLayout.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            holder.rootLayout.setLayoutParams(layoutParams);
        }
        // getOperationType() is used directly as a drawable resource id, so it must hold one.
        holder.iconView.setImageResource(bean.getOperationType());
        holder.titleView.setText(bean.getOperationName());
    }

    @Override
    public void onItemDismiss(int position) {
        // The entry is removed from the list before notifying, so the count already matches when
        // RecyclerView reacts.
        getDatas().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves one entry and shifts the entries between, as notifyItemMoved does.
        if (fromPosition < toPosition) {
            // Moving 0 to 2 on [A,B,C]: subList(0,3) rotated by -1 gives [B,C,A]; the reverse case
            // rotates by 1 instead.
            Collections.rotate(getDatas().subList(fromPosition, toPosition + 1), -1);
        } else {
            Collections.rotate(getDatas().subList(toPosition, fromPosition + 1), 1);
        }
        // Only the list order changes here; unlike the menu adapter, nothing is stored.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * rootLayout's LayoutParams must be RecyclerView.LayoutParams for the margin cast in
     * bindModel.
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

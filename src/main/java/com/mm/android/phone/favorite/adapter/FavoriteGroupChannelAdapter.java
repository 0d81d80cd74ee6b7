/*
 * Lists the channels of one favorite group and lets the user pick some of them in edit mode. The
 * selection is tracked twice, as the chosen elements and as their list positions, and each bind
 * checks both to decide whether the check box shows as ticked; selectAll fills only the element
 * list and sets allSelected. Every change to the selection calls the SelectListListener, which
 * must therefore be supplied at construction. The app provider can hide both selection icons
 * whatever the mode is.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGroupChannelAdapter extends DHBaseAdapter<ChannelListElement> {

    protected Context context;
    private boolean editMode = false;
    /**
     * While this is true, the position list is ignored when binding, since selectAll does not fill
     * it.
     */
    private boolean allSelected = false;
    private List<ChannelListElement> selectedElements = new ArrayList();
    private List<Integer> selectedPositions = new ArrayList();
    private SelectListListener listener;

    public void convert(DHBaseViewHolder viewHolder, ChannelListElement data, int position, ViewGroup parent) {
        this.bindChannelItem(viewHolder, (ChannelListElement)data, position, parent);
    }

    public FavoriteGroupChannelAdapter(Context context, int layoutId, SelectListListener selectListener) {
        super(context, layoutId);
        this.context = context;
        this.listener = selectListener;
    }

    /**
     * Entering or leaving edit mode drops every selection and tells the listener, so the caller's
     * selection count returns to zero.
     */
    public void setEditMode(boolean enable) {
        this.editMode = enable;
        this.allSelected = false;
        this.notifyDataSetChanged();
        this.selectedElements.clear();
        this.selectedPositions.clear();
        this.listener.onSelectionChanged();
    }

    public void selectAll() {
        this.allSelected = true;
        this.notifyDataSetChanged();
        this.selectedElements.clear();
        this.selectedElements.addAll(this.getData());
        this.listener.onSelectionChanged();
    }

    public void addSelected(int position) {
        this.selectedElements.add((ChannelListElement)this.getItem(position));
        this.selectedPositions.add(position);
        this.listener.onSelectionChanged();
        this.notifyDataSetChanged();
    }

    /**
     * New data leaves edit mode and clears the chosen elements before the base adapter receives
     * the list.
     */
    public void setData(List<ChannelListElement> elems) {
        this.editMode = false;
        this.allSelected = false;
        this.selectedElements.clear();
        this.listener.onSelectionChanged();
        super.setData(elems);
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller that changes it changes the
     * selection.
     */
    public List<ChannelListElement> getSelectedElements() {
        LogUtil.i("info", "s:" + this.selectedElements.size());
        return this.selectedElements;
    }

    public void bindChannelItem(DHBaseViewHolder viewHolder, ChannelListElement data, int position, ViewGroup parent) {
        TextView channelName = (TextView)viewHolder.findViewById(R.id.channel_name);
        TextView devName = (TextView)viewHolder.findViewById(R.id.dev_name);
        ImageView cloudIcon = (ImageView)viewHolder.findViewById(R.id.cloud_icon);
        ImageView iconView = (ImageView)viewHolder.findViewById(R.id.fav_no_check);
        final ImageView checkView = (ImageView)viewHolder.findViewById(R.id.fav_check);
        checkView.setImageResource(com.mm.logic.R.drawable.common_body_check_n);
        // The tag mirrors the ticked state and drives the click toggle; every bind starts unticked
        // because views are reused.
        checkView.setTag(false);
        // When the provider disables selection, neither icon is shown, even in edit mode.
        if (ProviderManager.getAppProvider().isSelectionDisabled()) {
            iconView.setVisibility(View.GONE);
            checkView.setVisibility(View.GONE);
        } else if (this.editMode) {
            iconView.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.GONE);
        }

        viewHolder.findViewById(R.id.channel_icon).setVisibility(View.VISIBLE);
        viewHolder.findViewById(com.mm.logic.R.id.line).setVisibility(View.VISIBLE);
        devName.setVisibility(View.GONE);
        channelName.setText(this.getChannelName(data));
        cloudIcon.setVisibility(View.GONE);
        // An element match counts only in edit mode, and a position match counts only while
        // allSelected is off.
        if (this.editMode && this.selectedElements.contains(data)) {
            checkView.setImageResource(com.mm.logic.R.drawable.common_body_check_h);
            checkView.setTag(true);
        }

        if (!this.allSelected && this.selectedPositions.contains(position)) {
            checkView.setImageResource(com.mm.logic.R.drawable.common_body_check_h);
            checkView.setTag(true);
        }

        checkView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // A manual toggle ends select-all mode, so positions decide the tick from then on.
                FavoriteGroupChannelAdapter.this.allSelected = false;
                Boolean tag = (Boolean)v.getTag();
                if (tag) {
                    ((ImageView)v).setImageResource(com.mm.logic.R.drawable.common_body_check_n);
                    FavoriteGroupChannelAdapter.this.selectedElements.remove(FavoriteGroupChannelAdapter.this.getItem(position));
                    // Integer.valueOf makes List.remove remove by value; passing the plain int
                    // would remove by index instead.
                    FavoriteGroupChannelAdapter.this.selectedPositions.remove(Integer.valueOf(position));
                    FavoriteGroupChannelAdapter.this.listener.onSelectionChanged();
                } else {
                    ((ImageView)v).setImageResource(com.mm.logic.R.drawable.common_body_check_h);
                    FavoriteGroupChannelAdapter.this.selectedElements.add(FavoriteGroupChannelAdapter.this.getItem(position));
                    FavoriteGroupChannelAdapter.this.selectedPositions.add(position);
                    FavoriteGroupChannelAdapter.this.listener.onSelectionChanged();
                }

                v.setTag(!tag);
            }
        });
    }

    /**
     * Returns the second part of a name split on " - ", so "Front - Gate - 3" gives "Gate". A null
     * element, an empty name or a name without the separator gives an empty string.
     */
    private String getChannelName(ChannelListElement element) {
        String name = "";
        if (element != null && StringUtils.notNullNorEmpty(element.getChannelName())) {
            String[] temp = element.getChannelName().split(" - ");
            if (temp.length >= 2) {
                name = temp[1];
            }
        }

        return name;
    }

    public interface SelectListListener {
        void onSelectionChanged();
    }
}

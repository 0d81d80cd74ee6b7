/*
 * Renders a two-level list of group and child elements with a check control on each row, and
 * tracks which rows the user has picked for a favorite. selectedElements holds every ticked row,
 * groups included, while selectedLeafElements holds only the non-group rows and is the count held
 * to 256. Ticking a group ticks its unfavorited children, ticking the last child of a group ticks
 * the group, and unticking a child unticks its group. Children are looked up in allElements and
 * parents in the adapter's current data. Each completed change redraws the list and calls the
 * CheckChangeListener.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.ListElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteNewTreeAdapter extends DHBaseAdapter<ListElement> {
    private int expandedIconRes = com.mm.logic.R.drawable.selector_downopen_icon;
    private int collapsedIconRes = com.mm.logic.R.drawable.selector_rightopen_icon;
    private int parentIconRes = com.mm.logic.R.drawable.common_list_channel_n;
    private int favoriteIconRes = com.mm.logic.R.drawable.common_body_check_d1;
    private int checkedIconRes = com.mm.logic.R.drawable.common_body_check_h;
    private int uncheckedIconRes = com.mm.logic.R.drawable.common_body_check_n;
    private ArrayList<ListElement> selectedElements = new ArrayList<>();
    private List<ListElement> allElements = new ArrayList<>();
    private ArrayList<ListElement> selectedLeafElements = new ArrayList<>();
    private FavoriteNewTreeAdapter.CheckChangeListener checkChangeListener;
    protected Context context;

    public void convert(DHBaseViewHolder viewHolder, ListElement data, int position, ViewGroup parent) {
        this.bindItemView(viewHolder, (ListElement)data, position, parent);
    }

    public void bindItemView(DHBaseViewHolder viewHolder, ListElement data, int position, ViewGroup parent) {
        ImageView magin = (ImageView)viewHolder.findViewById(R.id.device_magin);
        ImageView deviceIcon = (ImageView)viewHolder.findViewById(com.mm.android.direct.cspssplus.R.id.device_icon);
        TextView deviceItemDesc = (TextView)viewHolder.findViewById(com.mm.android.direct.cspssplus.R.id.device_item_desc);
        ImageView deviceItemArrow = (ImageView)viewHolder.findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow);
        View rootView = viewHolder.findViewById(com.mm.android.direct.cspssplus.R.id.root);
        magin.setVisibility(View.VISIBLE);

        final ListElement element = (ListElement)this.getItem(position);
        // Rows without the parent flag get the expand or collapse arrow, plus an account icon only
        // when their parent value is -5; child rows get the channel icon instead.
        if (!element.isMhasParent()) {
            if (element.isExpanded()) {
                magin.setBackgroundResource(this.expandedIconRes);
            } else {
                magin.setBackgroundResource(this.collapsedIconRes);
            }

            if (element.getParent() == -5) {
                deviceIcon.setVisibility(View.VISIBLE);
                deviceIcon.setBackgroundResource(com.mm.logic.R.drawable.common_body_list_account_n);
            } else {
                deviceIcon.setVisibility(View.GONE);
            }
        } else {
            magin.setBackgroundResource(this.parentIconRes);
            deviceIcon.setVisibility(View.GONE);
        }

        deviceItemDesc.setText(element.getName());
        int padding = this.context.getResources().getDimensionPixelOffset(com.mm.logic.R.dimen.device_item_left_padding);
        // A row with id -4 is drawn as a plain label, with no side icon, no check control, 14 sp
        // text, half the left padding and no outer padding.
        if (element.getId() == -4) {
            magin.setVisibility(View.GONE);
            deviceItemDesc.setTextColor(this.context.getResources().getColorStateList(com.mm.logic.R.color.color_common_all_tabbar_text_n));
            deviceItemDesc.setTextSize(14.0F);
            deviceItemDesc.setPadding(padding / 2, 0, 0, 0);
            deviceItemArrow.setVisibility(View.GONE);
            viewHolder.getConvertView().setPadding(0, 0, 0, 0);
        } else {
            deviceItemDesc.setPadding(0, 0, 0, 0);
            deviceItemDesc.setTextSize(18.0F);
            deviceItemArrow.setVisibility(View.VISIBLE);
            rootView.setBackgroundResource(com.mm.logic.R.drawable.table_single_item);
        }

        // The tag records the check state for onCheckClick: 1 means favorite, 2 ticked and 3
        // unticked. Favorite rows cannot be toggled, because onCheckClick ignores tag 1.
        if (element.getIsFavorite() == 1) {
            deviceItemArrow.setBackgroundResource(this.favoriteIconRes);
            deviceItemArrow.setTag(1);
        } else if (this.selectedElements.contains(element)) {
            deviceItemArrow.setBackgroundResource(this.checkedIconRes);
            deviceItemArrow.setTag(2);
        } else {
            deviceItemArrow.setBackgroundResource(this.uncheckedIconRes);
            deviceItemArrow.setTag(3);
        }

        // The lambda captures the element from this bind, so a later click acts on that element.
        deviceItemArrow.setOnClickListener((v) -> {
            this.onCheckClick(element, v);
        });
    }

    private void onCheckClick(ListElement element, View v) {
        switch((Integer)v.getTag()) {
            case 2:
                this.updateSelection(false, element);
                break;
            case 3:
                this.updateSelection(true, element);
        }

    }

    /**
     * isSelected is the new state the user asked for. The early returns after a limit toast skip
     * both the redraw and the listener call.
     */
    private void updateSelection(boolean isSelected, ListElement element) {
        boolean isGroupItem = element.isMhasChild();
        List<ListElement> tempSelects = new ArrayList();
        Iterator iterator;
        ListElement item;
        if (isGroupItem) {
            if (isSelected) {
                iterator = this.allElements.iterator();

                while(iterator.hasNext()) {
                    item = (ListElement)iterator.next();
                    // Favorited children and children that are already ticked are skipped, so the
                    // count covers only rows that would be newly added.
                    if (element.getId() == item.getParent() && item.getIsFavorite() == 0 && !this.selectedElements.contains(item)) {
                        tempSelects.add(item);
                    }
                }

                // This is checked before any change is made. With 250 leaves ticked and 10 new
                // children, 260 > 256, so the toast shows and nothing is added; 6 new children,
                // reaching exactly 256, are allowed.
                if (tempSelects.size() + this.selectedLeafElements.size() > 256) {
                    Toast.makeText(this.context, this.context.getString(com.mm.logic.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }

                this.selectedElements.addAll(tempSelects);
                this.selectedLeafElements.addAll(tempSelects);
            } else {
                iterator = this.allElements.iterator();

                while(iterator.hasNext()) {
                    item = (ListElement)iterator.next();
                    // Unticking a group removes each of its unfavorited children from both lists.
                    if (element.getId() == item.getParent() && item.getIsFavorite() == 0) {
                        this.selectedElements.remove(item);
                        this.selectedLeafElements.remove(item);
                    }
                }
            }
        } else {
            // The parent is searched in the current data, not in allElements. When it is absent
            // this block does nothing and only the common steps below apply.
            ListElement parent = findElementById(element.getParent());
            if (parent != null) {
                if (isSelected) {
                    this.selectedElements.add(element);
                    // The parent joins only selectedElements, never the leaf list, so it does not
                    // count toward the limit.
                    if (this.areAllChildrenSelected(parent) && !this.selectedElements.contains(parent)) {
                        tempSelects.add(parent);
                        this.selectedElements.addAll(tempSelects);
                    }
                } else {
                    // Unticking any child unticks its group, because the group is no longer fully
                    // selected.
                    this.selectedElements.remove(parent);
                    this.selectedLeafElements.remove(parent);
                }
            }
        }

        if (isSelected) {
            if (isGroupItem) {
                if (this.selectedLeafElements.size() > 256) {
                    Toast.makeText(this.context, this.context.getString(com.mm.logic.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (this.selectedLeafElements.size() >= 256) {
                this.selectedElements.remove(element);
                this.selectedElements.removeAll(tempSelects);
                Toast.makeText(this.context, this.context.getString(com.mm.logic.R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                return;
            }

            // This guards against a second copy, because the leaf path may already have added the
            // element.
            if (!this.selectedElements.contains(element)) {
                this.selectedElements.add(element);
            }

            if (!isGroupItem) {
                this.selectedLeafElements.add(element);
            }
        } else {
            this.selectedElements.remove(element);
            this.selectedLeafElements.remove(element);
        }

        this.notifyDataSetChanged();
        if (this.checkChangeListener != null) {
            this.checkChangeListener.onCheckChanged();
        }

    }

    /**
     * A linear search that returns the first row with this id, or null when none matches or the
     * data is empty.
     */
    private ListElement findElementById(int id) {
        Iterator iterator = this.getData().iterator();

        ListElement element;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            element = (ListElement)iterator.next();
        } while(element.getId() != id);

        return element;
    }

    /**
     * Only direct non-group children count. Those with previewNum -1 make up childCount, and if
     * any child has another previewNum, one extra selection is required. For example, three
     * children at -1 plus one other give childCount 3 and need 4 selected, while three children
     * all at -1 need 3.
     */
    private boolean areAllChildrenSelected(ListElement parent) {
        boolean hasAllCamera = false;
        boolean isSelectedAll = false;
        int childCount = 0;
        int selectedCount = 0;
        Iterator iterator = this.allElements.iterator();

        while(iterator.hasNext()) {
            ListElement child = (ListElement)iterator.next();
            if (child.getParent() == parent.getId() && !child.isMhasChild()) {
                if (this.selectedElements.contains(child)) {
                    ++selectedCount;
                }

                if (child.previewNum == -1) {
                    ++childCount;
                } else {
                    hasAllCamera = true;
                }
            }
        }

        if (hasAllCamera) {
            isSelectedAll = selectedCount >= childCount + 1;
        } else {
            isSelectedAll = selectedCount >= childCount;
        }

        return isSelectedAll;
    }

    /**
     * The base adapter is built with no context and layout id 0, and the context field must be
     * assigned before any bind or toast, since both read it.
     */
    protected FavoriteNewTreeAdapter() {
        super(null, 0);
    }

    public interface CheckChangeListener {
        void onCheckChanged();
    }
}

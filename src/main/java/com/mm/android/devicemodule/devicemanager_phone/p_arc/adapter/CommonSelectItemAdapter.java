/*
 * RecyclerView adapter that lists CommonSpinnerItem titles in single-choice or multi-choice mode,
 * fixed when it is built. In multi mode each row shows a checkbox selected by isChecked; in single
 * mode only checked rows show a check icon. It attaches no click listeners, so selection changes
 * come from the caller updating items and calling setItems or a notify method.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;

import java.util.List;

/**
 * 通用选择项adapter选项适配器
 * <p>
 * 单选多选均使用此选项适配器
 */
public class CommonSelectItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CommonSpinnerItem> items;
    /**
     * True for checkbox rows, false for one check icon; cannot change after construction.
     */
    private boolean multiSelect;
    private LayoutInflater inflater;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createItemViewHolder(parent, viewType);
        return holder;
    }

    /**
     * @param multiSelect true-多选 false-单选
     */
    public CommonSelectItemAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder keyViewHolder = new ViewHolder(inflater.inflate(R.layout.common_select_item,parent,false));
        return keyViewHolder;
    }

    /**
     * A null list is ignored and the old items stay.
     */
    public synchronized void setItems(List<CommonSpinnerItem> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        CommonSpinnerItem item =items.get(position);
        // The icon is hidden first because recycled holders keep the last row's visibility; in
        // single mode only a checked item makes it visible again.
        holder.selectView.setVisibility(View.INVISIBLE);
        // The last row has no divider.
        if (position == getItemCount() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        //多选
        if (multiSelect) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectView.setBackgroundResource(R.drawable.common_checkbox);
            if (item.isChecked) {
                holder.selectView.setSelected(true);
            }else {
                holder.selectView.setSelected(false);
            }
        } else {//单选
            if (item.isChecked) {
                holder.selectView.setVisibility(View.VISIBLE);
                holder.selectView.setBackgroundResource(R.drawable.common_list_choice_n);
            }
        }
        holder.nameView.setText(item.title);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        TextView nameView;
        ImageView selectView;
        View lineView;

        public ViewHolder(@NonNull View view) {
            super(view);
            rootView = view.findViewById(R.id.item_root);
            nameView = (TextView) view.findViewById(R.id.item_name_tv);
            selectView = (ImageView) view.findViewById(R.id.item_select_iv);
            lineView = view.findViewById(R.id.item_line);
        }
    }
}

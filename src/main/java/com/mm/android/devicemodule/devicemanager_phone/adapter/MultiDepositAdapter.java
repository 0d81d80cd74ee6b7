/*
 * Lists devices as checkable cards in a RecyclerView, each showing the device name and a check
 * icon that mirrors device.isCheck(). A tap on a card's root is passed to OnItemClickListener as
 * the adapter position, and the adapter itself never changes the check flag. getCheckedCount later
 * counts the checked devices that have a positive id.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

/**
 * The adapter is declared with the raw base holder type, so onCreateViewHolder and
 * onBindViewHolder pass through the base type and cast to the inner ViewHolder.
 */
public class MultiDepositAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Device> devices;
    private OnItemClickListener onItemClickListener;

    /**
     * Holders read this field when a tap happens, so a listener set after rows exist still
     * receives their taps.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public MultiDepositAdapter(Context context, List<Device> devices){
        this.context = context;
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns the inner ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    public ViewHolder newViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.device_module_device_generate_card_item, parent, false));
        return viewHolder;
    }

    public void bindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = devices.get(position);

        // Padding and background are set on every bind because the card layout is shared, so each
        // row is reset to this list's look. The padding uses the dp12, dp8, dp4 and dp8 dimensions
        // for left, top, right and bottom.
        holder.root.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12),
                context.getResources().getDimensionPixelSize(R.dimen.dp8),
                context.getResources().getDimensionPixelSize(R.dimen.dp4),
                context.getResources().getDimensionPixelSize(R.dimen.dp8));
        holder.root.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
        holder.arrowView.setVisibility(View.VISIBLE);
        holder.localSyncView.setVisibility(View.GONE);
        holder.descriptionExView.setVisibility(View.GONE);
        // The check selector drawable picks its image from the view's selected state, which the
        // next branch sets from isCheck().
        holder.arrowView.setImageResource(R.drawable.common_body_check_selector);
        if(device.isCheck()){
            holder.arrowView.setSelected(true);
        }else {
            holder.arrowView.setSelected(false);
        }
        holder.descriptionView.setText(device.getDeviceName());
        holder.stateView.setVisibility(View.GONE);
        holder.root.setAlpha(1.0f);
    }

    public List<Device> getDevices(){
        return devices;
    }

    public int getCheckedCount(){
        int count = 0;
        for (Device device : devices){
            // Only devices with a positive id count. For example, checked devices with ids 5, 0
            // and 7 give 2.
            if (device.getId() > 0 && device.isCheck()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return devices ==null?0:devices.size();
    }

    /**
     * An inner class, not a static one, so its click handler can reach the adapter's current
     * listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final TextView descriptionView;
        private final TextView descriptionExView;
        private final ImageView arrowView;
        private final ImageView stateView;
        private final View localSyncView;
        private final View lineView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            root = itemView.findViewById(R.id.root);
            descriptionView = itemView.findViewById(R.id.device_item_desc);
            descriptionExView = itemView.findViewById(R.id.device_item_desc_ex);

            arrowView = itemView.findViewById(R.id.device_arrow);
            stateView = itemView.findViewById(R.id.device_state_img);
            localSyncView = itemView.findViewById(R.id.device_item_local_synchronize);
            lineView = itemView.findViewById(R.id.line);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        // The position is read when the tap happens, not when the row was bound,
                        // so it follows later inserts and removals.
                        onItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}

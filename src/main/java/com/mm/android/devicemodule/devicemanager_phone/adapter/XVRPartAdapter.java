/*
 * Feeds a RecyclerView of gateways, each row showing the same image resource and the gateway's
 * name. Clicks on a row's root view are passed as the adapter position to an optional
 * OnItemClickListener.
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
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;

import java.util.ArrayList;

public class XVRPartAdapter extends RecyclerView.Adapter<XVRPartAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    private OnItemClickListener itemClickListener;

    private ArrayList<GatewayInfo> gateways;


    /**
     * One drawable shared by every row, set again on each bind.
     */
    private int imageResId;
    public XVRPartAdapter(Context context, ArrayList<GatewayInfo> gateways, int imageResId){
        this.context = context;
        this.gateways = gateways;
        this.inflater = LayoutInflater.from(context);
        this.imageResId = imageResId;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.device_module_item_channel_img, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.imageView.setImageDrawable(context.getResources().getDrawable(imageResId));
        // Forced visible on every bind so the name always shows, whatever the inflated layout's
        // default is.
        holder.nameView.setVisibility(View.VISIBLE);
        holder.nameView.setText(gateways.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        return gateways == null ? 0 : gateways.size();
    }


    /**
     * Non-static so its click handler can read the adapter's current listener, which means a
     * listener set after holders are created still receives clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        View rootView;
        TextView nameView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_channel_img);
            rootView = itemView.findViewById(R.id.item_channel_img_root);
            nameView = itemView.findViewById(R.id.item_tv_channel_name);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time, so it follows moves; it is
                        // RecyclerView.NO_POSITION (-1) when the holder is no longer bound.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}

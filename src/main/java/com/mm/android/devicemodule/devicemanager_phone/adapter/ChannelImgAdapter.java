/*
 * Shows channel images loaded from local file paths, each row with an offline overlay whose
 * visibility follows one flag shared by the whole adapter. Picasso decodes each file into the
 * row's image view. A tap on a row goes to an optional ChannelImgClickListener with the row's
 * position and image view. Calling setHideOffline rebinds every row so the overlay state changes
 * everywhere at once.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ChannelImgAdapter extends RecyclerView.Adapter<ChannelImgAdapter.ViewHolder> {

    private Context context;
    /**
     * May be null; then the adapter reports zero items and binds no image.
     */
    private List<String> imagePaths;
    private LayoutInflater inflater;

    /**
     * Starts true, so overlays stay hidden until setHideOffline(false) is called.
     */
    private boolean hideOffline = true;

    private ChannelImgClickListener clickListener;

    public ChannelImgAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        inflater = LayoutInflater.from(context);
    }

    public void setHideOffline(boolean hide) {
        hideOffline = hide;
        // Refreshes every row because the flag affects all visible rows, not a single position.
        notifyDataSetChanged();
    }

    public void setClickListener(ChannelImgClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.device_module_item_channel_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Set on every bind because holders are reused, and the holder constructor only applied
        // the flag as it was when the holder was created.
        holder.offlineContainer.setVisibility(hideOffline ? View.GONE : View.VISIBLE);
        if (imagePaths != null) {
            // The same drawable is used while loading and on failure, so an unreadable file shows
            // the default background; fit() sizes the decode to the view, and RGB_565 uses 2 bytes
            // per pixel instead of 4.
            Picasso.with(context).load(new File(imagePaths.get(position))).placeholder(R.drawable.menu_list_default_bg).error(R.drawable.menu_list_default_bg).fit().config(Bitmap.Config.RGB_565).into(holder.image);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reports the position captured at bind time together with the image view.
                    clickListener.onImageClick(position, holder.image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    /**
     * Inner (non-static) so its constructor can read the adapter's hideOffline flag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView image;
        View root, offlineContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_channel_img);
            root = itemView.findViewById(R.id.item_channel_img_root);
            offlineContainer = itemView.findViewById(R.id.item_rl_device_offline_container);
            if (hideOffline) {
                offlineContainer.setVisibility(View.GONE);
            } else {
                offlineContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface ChannelImgClickListener {
        void onImageClick(int position, View image);
    }
}

/*
 * Lays out playback record files as date title cells and record cells, told apart by each
 * RecordFileInfo's isTitle flag as view type 1 or 0. Cell sizes come from the constructor: each
 * holder sets its root to titleWidth or itemWidth and to itemHeight. Record cells load a thumbnail
 * from a local file with Picasso and report clicks by position to the OnItemClickListener, while
 * records whose isEmeptyPath is true stay as blank space. replaceRecords swaps the contents in
 * place and rebinds.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PlayBackRecordInfoAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<RecordFileInfo> records;
    private OnItemClickListener listener;

    /**
     * Pixel sizes applied to each holder's root view when the holder is created, not when it is
     * bound.
     */
    private int titleWidth;
    private int itemWidth;
    private int itemHeight;

    public PlayBackRecordInfoAdapter(Context context, List<RecordFileInfo> list, int titleWidth, int itemWidth, int itemHeight) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        records = list;

        this.titleWidth = titleWidth;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        ViewHolder holder;
        if (viewType == 1) {//title
            view = inflater.inflate(R.layout.playback_record_info_date, parent, false);
            holder = new ViewHolder(view, viewType);
        } else {
            view = inflater.inflate(R.layout.playback_record_info, parent, false);
            holder = new ViewHolder(view, viewType);
        }
        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to the record type 0.
        if (records != null && position >= 0 && position < records.size()) {
            if (records.get(position).isTitle()) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        int itemType = getItemViewType(vh.getAdapterPosition());
        final int i = vh.getAdapterPosition();
        if (records != null && itemType == 0) {
            // Holders are recycled, so a blank record hides its content and drops any click
            // listener left from an earlier record.
            if(records.get(i).isEmeptyPath()){
                vh.itemContainer.setVisibility(View.GONE);
                vh.rootView.setOnClickListener(null);
            } else {
                vh.itemContainer.setVisibility(View.VISIBLE);
                vh.timeText.setText(TimeUtils.coverLongTimeToStr(records.get(position).getFileLength()));
                // fit sizes the decode to the ImageView, and RGB_565 uses 2 bytes per pixel
                // instead of 4 for ARGB_8888, so a 320x180 thumbnail takes about 115 KB rather
                // than 230 KB; the default background shows while loading and on failure.
                Picasso.with(context)
                        .load(new File(records.get(position).getThumbnail()))
                        .placeholder(R.drawable.localfile__default_bg)
                        .error(R.drawable.localfile__default_bg)
                        .fit()
                        .config(Bitmap.Config.RGB_565)
                        .into(vh.thumbnail);

                vh.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the position captured when this row was bound.
                            listener.onItemClick(position);
                        }
                    }
                });
            }
        } else {
            if (records != null && itemType == 1) {
                // The date is cleared when not shown, so a recycled title cell does not keep an
                // earlier date.
                if (records.get(position).isShowTitleDate()) {
                    vh.dateText.setText(records.get(position).getHandle_date());
                } else {
                    vh.dateText.setText(null);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

    /**
     * Inner rather than static so it can read the adapter's size fields; a title holder sets only
     * rootView and dateText and leaves the record fields null, which binding respects by checking
     * the view type first.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        ImageView thumbnail;

        TextView timeText;

        View itemContainer;

        TextView dateText;

        public ViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            if (type == 1) {
                rootView = itemView.findViewById(R.id.root_view);
                dateText = (TextView) itemView.findViewById(R.id.date);
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = titleWidth;
                layoutParams.height = itemHeight;
                rootView.setLayoutParams(layoutParams);
            } else {
                thumbnail = (ImageView) itemView.findViewById(R.id.src_img_iv);
                timeText = (TextView) itemView.findViewById(R.id.time_tv);
                itemContainer = itemView.findViewById(R.id.item_container);
                rootView = itemView.findViewById(R.id.root_view);
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                rootView.setLayoutParams(layoutParams);
            }
        }
    }

    public void replaceRecords(List<RecordFileInfo> recordFileInfos){
        // Empties and refills the list passed to the constructor rather than replacing it, so the
        // caller's list changes too; that list must be non-null and modifiable.
        records.clear();
        records.addAll(recordFileInfos);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        void onItemClick(int pos);
    }
}

/*
 * Lays out LeaveWordInfo records as two kinds of cells: date headers, and message cells showing a
 * capture time and an image loaded by Picasso from a local file. getItemViewType maps isDateItem()
 * to 1 or 0, onCreateViewHolder inflates the matching layout, and the ViewHolder forces each root
 * view to the widths and height passed to the constructor. Hidden message cells collapse their
 * container; taps on message cells go to the optional OnItemClickListener with the bound position.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class LeaveWordAdapter extends RecyclerView.Adapter<LeaveWordAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference, not copied, so the caller's list is what the adapter reads; a null list
     * counts as empty.
     */
    private ArrayList<LeaveWordInfo> leaveWords;

    /**
     * Pixel sizes applied when each holder is created: date cells take dateWidth, message cells
     * infoWidth, and both take itemHeight.
     */
    private int dateWidth;
    private int infoWidth;
    private int itemHeight;

    /**
     * Null until setOnItemClickListener is called; taps are ignored meanwhile.
     */
    private OnItemClickListener itemClickListener;

    //定义Item点击的监听事件
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public LeaveWordAdapter(Context context, ArrayList<LeaveWordInfo> leaveWords, int dateWidth, int infoWidth, int itemHeight) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.leaveWords = leaveWords;
        this.dateWidth = dateWidth;
        this.infoWidth = infoWidth;
        this.itemHeight = itemHeight;
    }

    //创建View，被LayoutManager所用
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // viewType 1 is a date cell and any other value a message cell, matching getItemViewType.
        if (viewType == 1) {
            return new ViewHolder(inflater.inflate(R.layout.device_module_leave_word_date, viewGroup, false), viewType);
        } else {
            return new ViewHolder(inflater.inflate(R.layout.device_module_leave_word_info, viewGroup, false), viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to 0, the message cell type.
        if (null != leaveWords && position >= 0 && position < leaveWords.size()) {
            return leaveWords.get(position).isDateItem() ? 1 : 0;
        }

        return 0;
    }

    //对RecyclerView子项数据进行赋值，会在每个子项被滚动到屏幕内的时候执行
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The type is recomputed from the holder's current adapter position.
        int itemType = getItemViewType(holder.getAdapterPosition());

        final int itemPosition = holder.getAdapterPosition();

        if (null != leaveWords && itemType == 0) {
            // Hidden items stay in the list, so positions do not shift, but their container is set
            // to GONE.
            if (leaveWords.get(itemPosition).isHidden()) {
                holder.containerView.setVisibility(View.GONE);
            } else {
                holder.containerView.setVisibility(View.VISIBLE);

                LogUtil.d("LeaveWord", "onBindViewHolder position:" + leaveWords.get(position).getTime());
                holder.timeView.setText(TimeUtils.coverLongTimeToStr(leaveWords.get(position).getTime()));
                // fit() scales to the target view and RGB_565 uses two bytes per pixel; the
                // default background shows while loading and if the file fails to load.
                Picasso.with(context).load(new File(leaveWords.get(position).getImagePath()))
                        .placeholder(R.drawable.localfile__default_bg)
                        .error(R.drawable.localfile__default_bg)
                        .fit().config(Bitmap.Config.RGB_565).into(holder.srcImageView);


                // A new listener is set on each bind so the callback reports the position this
                // holder was bound at.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        } else if (null != leaveWords && itemType == 1) {
            // When isShowDate() is false the text is set to null, clearing any date left on a
            // recycled holder.
            if (leaveWords.get(position).isShowDate()) {
                String tmp = leaveWords.get(position).getDate();
                // The text is split at the first '-' onto two lines: "ab-cd" becomes "ab" and
                // "cd", and "a-b-c" becomes "a" and "b-c".
                if (tmp.contains("-")) {
                    holder.dateView.setText(tmp.substring(0, tmp.indexOf("-")) + System.lineSeparator() + tmp.substring(tmp.indexOf("-") + 1));
                } else {
                    holder.dateView.setText(leaveWords.get(position).getDate());
                }
            } else {
                holder.dateView.setText(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return null == leaveWords ? 0 : leaveWords.size();
    }

    /**
     * Returns the position itself as the id, so ids shift whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * An inner class, not static, so its constructor can read the adapter's dateWidth, infoWidth
     * and itemHeight; date holders set only rootView and dateView and leave the other fields null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView srcImageView;
        TextView timeView;
        TextView dateView;
        View containerView;
        View rootView;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                rootView = itemView.findViewById(R.id.root_view);
                dateView = itemView.findViewById(R.id.date);

                // Overrides the layout's own size with the constructor's pixel values.
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = dateWidth;
                params.height = itemHeight;
                rootView.setLayoutParams(params);

            } else {
                srcImageView = itemView.findViewById(R.id.src_img_iv);
                timeView = itemView.findViewById(R.id.time_tv);
                containerView = itemView.findViewById(R.id.item_container);
                rootView = itemView.findViewById(R.id.root_view);

                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                params.width = infoWidth;
                params.height = itemHeight;
                rootView.setLayoutParams(params);

            }
        }
    }
}

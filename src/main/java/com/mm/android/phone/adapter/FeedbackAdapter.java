/*
 * Shows feedback pictures from a list of bitmaps, plus one trailing "add" cell while there are
 * fewer than five pictures. getItemCount and onBindViewHolder both apply the same five-picture
 * cap: below five the count is size+1 and the last position becomes the add cell; at five or more
 * every position is a picture. Taps on the add and delete icons go to an ItemClickListener with
 * the bound position. setImages only swaps the list reference, so the caller must notify the
 * adapter to redraw.
 */
package com.mm.android.phone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.messagemodule.ui.widget.FlexibleRoundedBitmapDisplayer;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter {
    private ItemClickListener listener;
    /**
     * Starts empty, so before setImages is called getItemCount returns 1 and only the add cell is
     * shown.
     */
    private List<Bitmap> images = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    public FeedbackAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        displayOptions = createDisplayOptions();
    }

    /**
     * Keeps the caller's list object itself and does not notify the RecyclerView. Later changes to
     * that list are seen on the next bind, and a null list would fail in getItemCount.
     */
    public void setImages(List<Bitmap> bitmaps){
        this.images = bitmaps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.feedbacke_img_item,viewGroup,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder mHolder = (ViewHolder)holder;
        // Below five pictures the position equal to images.size() is the extra cell that
        // getItemCount appended. For example, with 3 bitmaps positions 0–2 show pictures with a
        // delete icon and position 3 shows only the add icon.
        if (images.size()<5){
            if (position == images.size()){
                mHolder.addIcon.setVisibility(View.VISIBLE);
                mHolder.deleteIcon.setVisibility(View.GONE);
                mHolder.picture.setVisibility(View.GONE);
            }else{
                mHolder.picture.setImageBitmap(images.get(position));
                mHolder.addIcon.setVisibility(View.GONE);
                mHolder.picture.setVisibility(View.VISIBLE);
                mHolder.deleteIcon.setVisibility(View.VISIBLE);
            }
        }else{
            mHolder.picture.setImageBitmap(images.get(position));
            mHolder.addIcon.setVisibility(View.GONE);
            mHolder.picture.setVisibility(View.VISIBLE);
            mHolder.deleteIcon.setVisibility(View.VISIBLE);
        }
        // Click handlers are attached only if a listener was set before this bind; a listener set
        // later takes effect on the next bind. The captured position is the one from this bind.
        if (listener != null){
            mHolder.addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size is read at click time, not bind time, so the cap still holds if
                    // pictures were added after this cell was bound.
                    if (images.size() == 5){
                        Toast.makeText(context,context.getString(com.mm.logic.R.string.feedback_more_picture),Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        listener.onAddClick(position);
                    }
                }
            });
            mHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteClick(position);
                }
            });
        }

    }

    /**
     * Builds Universal Image Loader options that use a rounded copy of a drawable resource while
     * loading, for an empty URI and on failure. Images are cached in memory and on disk, EXIF
     * orientation is applied, and an 8dp corner radius is converted to pixels for the drawable and
     * the displayer.
     */
    private DisplayImageOptions createDisplayOptions() {
        Bitmap map = BitmapFactory.decodeResource(context.getResources(),
                com.mm.logic.R.drawable.menu_list_default_small_bg);
        FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable drawable = new FlexibleRoundedBitmapDisplayer.FlexibleRoundedDrawable(map,
                UIUtils.dip2px(context, 8), 15);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(drawable).showImageForEmptyUri(drawable)
                .showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FlexibleRoundedBitmapDisplayer(UIUtils.dip2px(context, 8), 15))
                .build();
        return options;
    }

    /**
     * Adds one slot for the add cell only while under five pictures. Examples: 0 → 1, 4 → 5, 5 →
     * 5, 6 → 6.
     */
    @Override
    public int getItemCount() {
        if (images.size()<5){
            return (images.size()+1);
        }else{
            return images.size();
        }
    }

    /**
     * Every cell has all three views; onBindViewHolder sets each one's visibility on every bind,
     * so recycled cells never keep another cell's state.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private CornerRectImageView picture;
        private ImageView deleteIcon;
        private ImageView addIcon;

        public ViewHolder(View view) {
            super(view);
            picture = (CornerRectImageView) view.findViewById(R.id.tv);
            deleteIcon = (ImageView) view.findViewById(com.mm.android.devicemodule.R.id.delete);
            addIcon = (ImageView) view.findViewById(R.id.tvAdd);
        }
    }

    public void setItemClickListener(ItemClickListener clickListener){
        this.listener = clickListener;
    }

    /**
     * onAddClick receives the add cell's position, which equals the current picture count.
     * onDeleteClick receives the index of the picture in the list.
     */
    public interface ItemClickListener{
        void onAddClick(int position);
        void onDeleteClick(int position);
    }
}

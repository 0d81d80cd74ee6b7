/*
 * Gives each record file cell 2 dp of space on its top, right and bottom and none on the left.
 * Title rows, and any position outside records, get 1 dp on every side. records is read by adapter
 * position, so it must stay in step with the adapter's items.
 */
package com.mm.android.playphone.playback.camera;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

/**
 * Spacing of the record file grid: 2 dp around each file cell, 1 dp around the day titles.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final List<RecordFileInfo> records;

    public GridDividerItemDecoration(Context context, List<RecordFileInfo> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Other layout managers get the default offsets.
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        // A view being removed can report NO_POSITION (-1), and it then falls through to the 1 dp
        // title spacing.
        RecordFileInfo record = position >= 0 && position < records.size() ? records.get(position) : null;
        int space = UIUtils.dip2px(context, record != null && !record.isTitle() ? 2 : 1);
        outRect.set(record != null && !record.isTitle() ? 0 : space, space, space, space);
    }
}

/*
 * Gives each RecyclerView item its spacing, chosen by the type of layout manager and, for grids,
 * by whether the matching LeaveWordInfo entry is a header. The list passed to the constructor is
 * read by adapter position, so it must hold one entry per adapter position, in the same order.
 * onDraw and onDrawOver only call the base class, so nothing is painted.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_phone.utils.UIUtility;

import java.util.List;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private List<LeaveWordInfo> leaveWords;


    public GridDividerItemDecoration(Context context, List<LeaveWordInfo> leaveWord) {
        this.context = context;
        this.leaveWords = leaveWord;
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid test must come first
        // or grids would get the linear spacing.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // The offsets are reset first so that a child without an adapter position, for example
            // one being removed, returns with no spacing.
            outRect.set(0, 0, 0, 0);
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            LeaveWordInfo leaveWord = leaveWords.get(position);
            if (leaveWord != null && !leaveWord.isHeader()) {
                // Items that are not headers get 2dp at the top, right and bottom and none on the
                // left. Headers and null entries fall to the else branch and get 1dp on three
                // sides and 2dp at the bottom.
                outRect.set(0, UIUtility.dip2px(context, 2.0F), UIUtility.dip2px(context, 2.0F), UIUtility.dip2px(context, 2.0F));
            } else {
                outRect.set(UIUtility.dip2px(context, 1.0F), UIUtility.dip2px(context, 1.0F), UIUtility.dip2px(context, 1.0F), UIUtility.dip2px(context, 2.0F));
            }
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            // This is 5 raw pixels below each item, not converted from dp, so the gap changes with
            // screen density.
            outRect.set(0, 0, 0, 5);
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}

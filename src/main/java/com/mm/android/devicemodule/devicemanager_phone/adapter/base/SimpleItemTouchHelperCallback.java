/*
 * Lets the user reorder items by long-press drag through ItemTouchHelper, passing each move to the
 * adapter and styling the dragged item. Swiping is off and the swipe flags are always zero, so
 * only dragging takes place. Each item view must contain R.id.handle, which is scaled during a
 * drag and reset afterwards. clearView casts the adapter to HomeMenuAdapter, so the adapter given
 * to the constructor must be one.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 如果是网格布局（支持二维的拖动）
        if(recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // In a grid, an item can be dragged in all four directions.
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            // In any other layout, dragging is horizontal only.
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // An item can only trade places with an item of the same view type. Returning false leaves
        // it where it is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The source and target adapter positions are passed to the adapter, which reorders its
        // data.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 这里是拖动过程中动画的更改
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Alpha falls as the item moves sideways and is floored at 0.7. For example, dX 150 on
            // a 500-pixel-wide item gives 1 - 0.3 = 0.7, and any larger offset is held at 0.7. dY
            // does not affect it.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            if(alpha < .7f) {alpha = 0.7f;}
            viewHolder.itemView.setAlpha(alpha);
            // The handle is enlarged to 1.5x while dragging and put back to 1.0 in clearView.
            viewHolder.itemView.findViewById(R.id.handle).setScaleX(1.5f);
            viewHolder.itemView.findViewById(R.id.handle).setScaleY(1.5f);
            // Both dX and dY are applied, so the item follows the drag in both directions.
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        } else {
            // Every state other than dragging uses the default drawing.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        // The base class is called for every state, including idle.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the interaction ends. The whole list is refreshed through the HomeMenuAdapter
        // cast, then the alpha and handle scale set during the drag are restored.
        super.clearView(recyclerView, viewHolder);

        ((HomeMenuAdapter)adapter).notifyDataSetChanged();
        viewHolder.itemView.setAlpha(1.0f);
        viewHolder.itemView.findViewById(R.id.handle).setScaleX(1.0f);
        viewHolder.itemView.findViewById(R.id.handle).setScaleY(1.0f);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}

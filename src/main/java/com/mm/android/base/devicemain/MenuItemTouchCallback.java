/*
 * ItemTouchHelper callback that lets the user reorder menu rows by dragging only. Grid layouts
 * allow all four drag directions, and other layouts allow up and down. Each move first updates the
 * presenter's order and then animates the adapter. When a drag ends, the row's background is
 * restored to match the selection, the drag icon is hidden, and the presenter saves the new order.
 * Drags begin only through MenuItemClickListener's startDrag call, since long-press dragging is
 * turned off.
 */
package com.mm.android.base.devicemain;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.base.devicemain.presenter.CCTVMainPresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

class MenuItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Must be set before the callback is attached, because every override reads the activity's
     * presenter or adapter.
     */
    BaseCCTVMainActivity activity;

    /**
     * 返回Item可拖拽的方向
     *
     * @param recyclerView      recyclerView
     * @param viewHolder          拖拽的ViewHolder
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final int dragFlagtmp = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // The swipe flags are 0, so swiping is disabled and onSwiped has nothing to handle.
            return makeMovementFlags(dragFlagtmp, 0);

        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }
    }
    /**
     * 当Item被托拽到新位置时调用
     *
     * @param recyclerView          RecyclerView
     * @param viewHolder            拖拽的ViewHolder
     * @param target                目标位置的ViewHolder
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //得到当拖拽的viewHolder的Position
        int fromPosition = viewHolder.getAdapterPosition();
        //拿到目标item的Position
        int toPosition = target.getAdapterPosition();


        ((CCTVMainPresenter) activity.mPresenter).moveMenuItem(fromPosition, toPosition);
        // The presenter's list is moved before the adapter is notified, so the rebound rows show
        // the new order. Returning true accepts the step. ItemTouchHelper calls this once for each
        // row crossed, so a drag from 0 to 2 arrives as 0→1 and then 1→2.
        activity.adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {


    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Dragging never starts on its own. It starts only when MenuItemClickListener calls
        // startDrag.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        LogHelper.d("blue", "onSelectedChanged", null);
        // When the state returns to idle, ItemTouchHelper passes a null holder, and this check
        // skips the cast in that case. While a drag is active, the selected icon is shown.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((MenuListSwipeRecyclerAdapter.ViewHolder) viewHolder).selectedIconView.setVisibility(View.VISIBLE);
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        LogHelper.d("blue", "clearView", null);
        super.clearView(recyclerView, viewHolder);
        // Compares the item id now at this row's position with the adapter's selected id. The
        // selected row gets a highlight colour that depends on fixed-menu mode, and any other row
        // has its background cleared with resource 0.
        if (((CCTVMainPresenter) activity.mPresenter).getMenuItemId(viewHolder.getLayoutPosition()) == activity.adapter.getSelectedId()) {
            if (ProviderManager.getDMSSCompatibleProvider().isMenuFixed()) {
                viewHolder.itemView.setBackgroundResource(R.color.color_common_btn_main_bg_h);
            } else {
                viewHolder.itemView.setBackgroundResource(R.color.color_common_all_list_bg_h);
            }

        } else {
            viewHolder.itemView.setBackgroundResource(0);
        }
        ((MenuListSwipeRecyclerAdapter.ViewHolder) viewHolder).selectedIconView.setVisibility(View.GONE);
        ((CCTVMainPresenter) activity.mPresenter).saveMenuItems();

    }

}

/*
 * Handles taps and long presses on side-menu rows through the owning activity's presenter, adapter
 * and item touch helper. A tap first decides whether to clear the fragment stack, then lets the
 * presenter select the tapped position. A long press starts a manual drag with a 70 ms vibration,
 * unless the provider reports that the menu is fixed.
 */
package com.mm.android.base.devicemain;

import android.content.Context;
import android.os.Vibrator;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.devicemain.presenter.CCTVMainPresenter;
import com.mm.android.base.views.OnRecyclerItemClickListener;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

class MenuItemClickListener extends OnRecyclerItemClickListener {
    /**
     * Must be assigned before any click arrives. Its raw type is why every presenter access needs
     * a cast.
     */
    BaseCCTVMainActivity activity;

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh) {
        // The stack is cleared only when the tapped row's item id is neither 1 nor the currently
        // selected id. Re-tapping the selected item or tapping item 1 keeps the existing stack.
        if (((CCTVMainPresenter) activity.mPresenter).getMenuItemId(vh.getLayoutPosition()) != 1
                && ((CCTVMainPresenter) activity.mPresenter).getMenuItemId(vh.getLayoutPosition()) != activity.adapter.getSelectedId()) {
            LogHelper.d("blue", "clear fragment stack", null);
            activity.clearFragmentStack();
        }
        ((CCTVMainPresenter) activity.mPresenter).selectMenuItem(vh.getLayoutPosition());

    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
        if (ProviderManager.getDMSSCompatibleProvider().isMenuFixed()) {
            return;
        }
        // The drag is started here by hand because the touch callback disables long-press
        // dragging.
        activity.itemTouchHelper.startDrag(vh);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(70);
    }
}

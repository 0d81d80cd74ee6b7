package com.mm.android.mobilecommon.widget.recyclerview;

import android.view.View;

/**
 * Click on a row of a SwipeRecyclerView.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int adapterPosition);
}

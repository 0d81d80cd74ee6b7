/*
 * Shows face-database groups as a checklist: each row holds the group name, a checkbox bound to
 * the FaceDBInfo's selected flag, and a separator that is hidden on the last row.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

public class SubscribeFaceSelectAdapter extends DHBaseAdapter {

    public SubscribeFaceSelectAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Object item, int position, ViewGroup parent) {
        // Items are assumed to be FaceDBInfo; any other type fails the cast.
        bindItem(holder, (FaceDBInfo) item, position, parent);
    }

    public void bindItem(DHBaseViewHolder holder, final FaceDBInfo faceDBInfo, int position, ViewGroup parent) {
        TextView title = (TextView) holder.findViewById(R.id.subscribe_alarm_type);
        ImageView arrow = (ImageView) holder.findViewById(R.id.subscribe_arrow);
        View line = holder.findViewById(R.id.line);
        title.setText(faceDBInfo.getGroupName());
        if (position == this.getCount() - 1) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        arrow.setSelected(faceDBInfo.isSelected());
        arrow.setImageResource(R.drawable.common_body_check_selector);
        // Selection lives only on the FaceDBInfo objects: a tap flips the flag against the view's
        // current state and redraws the list, so the chosen groups are read back from the items
        // themselves.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faceDBInfo.setSelected(!view.isSelected());
                notifyDataSetChanged();
            }
        });
    }
}

/*
 * Backs a ListView of alarm parts. Each row shows the part's name and a switch image whose
 * selected state tells whether AlarmBoxHelper counts the part as in the current mode. Tapping the
 * switch flips it and writes the new mode state back into that AlarmPart. The caller supplies the
 * list and mode through setData and reads the edited list through getParts.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class BoxModeChildAdapter extends BaseAdapter {
    AlarmBoxHelper.AlarmBoxMode mode;
    Context context;
    ArrayList<AlarmPart> parts;
    private LayoutInflater inflater;

    public BoxModeChildAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is replaced by an empty one. Otherwise the given instance is kept, so switch
     * taps edit the caller's own AlarmPart objects.
     */
    public void setData(ArrayList<AlarmPart> parts, AlarmBoxHelper.AlarmBoxMode mode){
        this.parts = parts;
        if(this.parts == null) {
            this.parts = new ArrayList<>();
        }
        this.mode = mode;
        notifyDataSetChanged();
    }

    public ArrayList<AlarmPart> getParts(){
        return this.parts;
    }

    @Override
    public int getCount() {
        // parts stays null until setData runs, so setData must come before the list view asks for
        // a count.
        return parts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled through the ViewHolder stored as the view's tag. The pad check picks
        // both the layout and the arrow size: 52 by 32 dp on a pad, 47 by 28 dp otherwise. Sizing
        // happens only when a row is first created.
        if (convertView == null) {
            holder = new ViewHolder();
            if(ProviderManager.getDMSSCompatibleProvider().isPad()) {
                convertView = inflater.inflate(R.layout.device_module_device_item_pad, null);
            } else {
                convertView = inflater.inflate(R.layout.device_module_device_item, null);
            }
            holder.iconImage = (ImageView) convertView.findViewById(R.id.device_icon);
            holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
            holder.arrowImage = (ImageView) convertView.findViewById(R.id.device_arrow);
            holder.divider = convertView.findViewById(R.id.line);
            if(ProviderManager.getDMSSCompatibleProvider().isPad()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrowImage.getLayoutParams();
                params.width = UIUtils.dip2px(context, 52.0f);
                params.height = UIUtils.dip2px(context, 32.0f);
                params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.control_view_padding);
                holder.arrowImage.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.arrowImage.getLayoutParams();
                params.width = UIUtils.dip2px(context, 47.0f);
                params.height = UIUtils.dip2px(context, 28.0f);
                params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.control_view_padding);
                holder.arrowImage.setLayoutParams(params);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row hides its divider; every other row sets it visible again, because a
        // recycled row may have been the last one.
        if(position == parts.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.descText.setText(parts.get(position).getName());
        holder.arrowImage.setImageResource(R.drawable.common_body_switch);
        // Recomputed on every getView, which overrides any toggle state left on a recycled row.
        holder.arrowImage.setSelected(AlarmBoxHelper.isPartInMode(mode, parts.get(position)));
        holder.iconImage.setVisibility(View.GONE);
        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is toggled first, and its new state is then passed to updateModeState;
                // the result is stored on the part at the position captured when the row was
                // bound.
                holder.arrowImage.setSelected(!holder.arrowImage.isSelected());
                parts.get(position).setModeState(AlarmBoxHelper.updateModeState(mode, parts.get(position), holder.arrowImage.isSelected()));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iconImage;
        TextView descText;
        ImageView arrowImage;
        View divider;
    }

}

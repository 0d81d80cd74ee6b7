/*
 * Binds CommonSpinnerItem rows for the picker activity and lets multi-select rows toggle their own
 * check state. In single-select mode a checked row shows a tick. In multi-select mode each row
 * shows a checkbox, whose taps flip isChecked and report to CheckListener. In face database mode
 * the row instead shows an arrow and the group names stored in faceDbMap under that row's
 * position. saveState writes the item list and multi-select flag to a Bundle, and the Bundle
 * constructor reads them back; the face database settings and the listener are not saved and must
 * be set again.
 */
package com.mm.android.messagemodule.common.commonSpinner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter {
    private List<CommonSpinnerItem> items;
    private Context context;
    private LayoutInflater inflater;

    private boolean multiSelect;

    private boolean faceDbMode = false;
    private CheckListener checkListener;

    /**
     * Keyed by row position. It starts empty so getView can look up a row before any map is set.
     */
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDbMap = new HashMap<>();

    /**
     * Must be paired with the keys that saveState writes, "data" and "isMutSelect".
     */
    public CommonSpinnerAdapter(Bundle savedInstanceState, Context context) {
        this.context = context;
        items = (List<CommonSpinnerItem>) savedInstanceState.getSerializable("data");
        multiSelect = savedInstanceState.getBoolean("isMutSelect", false);
        inflater = LayoutInflater.from(this.context);
    }

    public CommonSpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void saveState(Bundle outState) {
        // The cast needs a Serializable list, and the activity supplies an ArrayList.
        outState.putSerializable("data", (Serializable) this.items);
        outState.putBoolean("isMutSelect", multiSelect);
    }

    public void setFaceDbMode(boolean faceDbMode) {
        this.faceDbMode = faceDbMode;
    }

    public void setFaceDbMap(HashMap<Integer, ArrayList<FaceDBInfo>> faceDbMap) {
        this.faceDbMap = faceDbMap;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Returns the item's own id, while the activity uses row positions for its selection.
        return this.items.get(i).id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final CommonSpinnerItem item = this.items.get(position);

        // Hidden items get an empty View, so they keep their slot and positions still match list
        // indices.
        if (!item.isVisible) {
            return new View(context);
        }

        // A fresh row is inflated every time; convertView is not reused
        view = inflater.inflate(R.layout.message_module_device_item, null);
        final ViewHolder holder = new ViewHolder();
        holder.rootView = view.findViewById(R.id.root);
        holder.deviceIcon = (ImageView) view.findViewById(R.id.device_icon);
        holder.descText = (TextView) view.findViewById(R.id.device_item_desc);
        holder.arrowIcon = (ImageView) view.findViewById(R.id.device_arrow);
        holder.stateText = (TextView) view.findViewById(R.id.device_state);
        holder.stateText.setVisibility(View.VISIBLE);
        holder.divider = view.findViewById(R.id.line);
        view.setTag(holder);

        if (ProviderManager.getDMSSCompatibleProvider().isPad()) {
            holder.rootView.setBackgroundResource(R.color.pad_level3_screen_bg);
        }
        holder.arrowIcon.setVisibility(View.GONE);
        holder.deviceIcon.setVisibility(View.GONE);

        // Only the last position hides its divider, whether or not earlier rows are hidden.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        if (multiSelect) {
            holder.arrowIcon.setVisibility(View.VISIBLE);

            if (faceDbMode) {
                holder.arrowIcon.setBackgroundResource(R.drawable.common_body_next_half_n);
                setItemWidth(holder.arrowIcon, 17);

                // The row position is the map key, matching the channel number the activity passes
                // to the face database picker. Group names are joined with no separator, and a
                // missing entry gives empty text.
                ArrayList<FaceDBInfo> faceDbInfos = faceDbMap.get(position);
                StringBuilder faceDB = new StringBuilder();

                if (faceDbInfos != null) {
                    for (int i = 0; i < faceDbInfos.size(); i++) {
                        faceDB.append(faceDbInfos.get(i).getGroupName());
                    }
                }

                LogHelper.d("blue", "faceDB = " + faceDB, null);
                holder.stateText.setText(faceDB.toString());
            } else {
                // Plain multi-select: the arrow view becomes a 34dp checkbox whose selected state
                // mirrors isChecked.
                holder.arrowIcon.setBackgroundResource(R.drawable.common_checkbox);
                setItemWidth(holder.arrowIcon, 34);

                if (item.isChecked) {
                    holder.arrowIcon.setSelected(true);
                } else {
                    holder.arrowIcon.setSelected(false);
                }

                holder.arrowIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabled rows ignore taps, so only enabled rows can change their check
                        // state here.
                        if (!item.isEnable) {
                            return;
                        }

                        // The item is changed in place, which the activity sees through getItem,
                        // and the listener then updates its selectedIds to match.
                        item.isChecked = !item.isChecked;

                        if (item.isChecked) {
                            holder.arrowIcon.setSelected(true);
                        } else {
                            holder.arrowIcon.setSelected(false);
                        }

                        if (checkListener != null) {
                            checkListener.onItemCheckChanged(position, item.isChecked);
                        }
                    }
                });
            }
        } else if (item.isChecked) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.arrowIcon.setBackgroundResource(R.drawable.common_list_choice_n);
            setItemWidth(holder.arrowIcon, 34);
        }

        holder.descText.setText(item.title);

        // Disabled rows are still bound but dimmed to half opacity.
        if (!item.isEnable) {
            view.setAlpha(0.5f);
        } else {
            view.setAlpha(1f);
        }

        return view;
    }

    /**
     * Converts dp to pixels so widths scale with screen density. The view must already have layout
     * params from inflation.
     */
    private void setItemWidth(View v, float dp) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = UIUtils.dp2px(context, dp);
        v.setLayoutParams(params);
    }

    static class ViewHolder {
        View rootView;
        TextView descText;
        TextView stateText;
        ImageView deviceIcon;
        ImageView arrowIcon;
        View divider;
    }

    public interface CheckListener {
        void onItemCheckChanged(int position, boolean isChecked);
    }
}

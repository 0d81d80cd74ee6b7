/*
 * Shows alarm hub parts in a RecyclerView as grid or list cells and colours each cell by the
 * part's type and its enable, state and power flags. setParts copies the parts into the adapter's
 * own list and redraws. createHolder picks the grid or list row layout from layoutMode, and
 * bindHolder then fills whichever views that layout has and installs a click handler that hands
 * the part to the listener. setLayoutMode affects only holders created after it is called.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmPartAdapter extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setParts copies into it instead of keeping the caller's list, so later
     * edits to the caller's list show only after setParts is called again.
     */
    private List<AlarmPart> parts = new ArrayList<>();
    private LayoutInflater inflater;
    private Resources resources;
    private Context context;
    /**
     * May stay null; taps are then ignored.
     */
    private OnItemClickListener listener;
    /**
     * Any value other than 0 selects the list layout; the field is read only in createHolder.
     */
    private int layoutMode = 0;//0 gridview,1 listview

    public AlarmPartAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    public interface OnItemClickListener {
        void onItemClick(AlarmPart part);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument throws NullPointerException from addAll; an empty list leaves the view
     * empty.
     */
    public void setParts(List<AlarmPart> parts) {
        this.parts.clear();
        this.parts.addAll(parts);
        notifyDataSetChanged();
    }

    /**
     * Triggers no redraw and does not rebuild existing holders, so rows that are already built
     * keep their old layout.
     */
    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always builds an AlarmPartHolder.
        bindHolder((AlarmPartHolder) holder, position);
    }


    /**
     * Fills one row from parts at position. Each block first checks that its view exists, because
     * the grid and list layouts need not have every id, and missing ids leave the holder's fields
     * null.
     */
    public void bindHolder(AlarmPartHolder holder, int position) {
        final  AlarmPart part = parts.get(position);
        // Inside this block locationText and background are used without null checks, so any
        // layout that has iv_state_img must also have location_text and
        // alarm_gridview_item_background.
        if (holder.stateImage != null) {//在线离线图标
            // Types 5, 3, 13, 7, 9 and 11 are highlighted whenever the part is enabled; their
            // state flag is not read.
            if (part.getPartType() == 5) {
                holder.stateImage.setImageResource(R.drawable.alarm_body_siren);
                if (part.isEnable()) {
                    // Highlighted means a selected icon, the main text colour and the selector
                    // background; the else branches use an unselected icon, the dimmed colour and
                    // the plain rounded background.
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }

            } else if (part.getPartType() == 3) {
                holder.stateImage.setImageResource(R.drawable.alarm_body_control);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));

                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));

                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 13) {
                holder.stateImage.setImageResource(R.drawable.alarm_body_wireless_repeater);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));

                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));

                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 7) {
                holder.stateImage.setImageResource(R.drawable.alarm_body_panicbtn_selector);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));

                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));

                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 8)  {
                // Type 8 needs both isEnable and getState to be highlighted; for example, an
                // enabled type 8 part whose state is false is drawn dimmed.
                holder.stateImage.setImageResource(R.drawable.alarm_body_smartlock);
                if (part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));

                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));

                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }else if (part.getPartType() == 9) {
                holder.stateImage.setImageResource(R.drawable.alarm_body_zone);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));

                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));

                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }else if (part.getPartType() == 11) {
                holder.stateImage.setImageResource(R.drawable.alarm_body_flood_detector);
                if (part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));

                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));

                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
            else {
                // The remaining types only pick their own icon: 4, 6, 10, 12 and 14 have one each,
                // and any other value, such as 1 or 15, falls back to the PIR icon. Like type 8,
                // all of them need both enable and state to be highlighted.
                if (part.getPartType() == 4) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_door);
                } else if (part.getPartType() == 6) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_infra_red);
                } else if (part.getPartType() == 10) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_smoke_detector);
                } else if (part.getPartType() == 12) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_triple_tech_pir_detector);
                }else if ((part.getPartType()==14)){
                    holder.stateImage.setImageResource(R.drawable.alarm_body_mobile_sensor);
                }else {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_pir);
                }
                if (part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));

                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));

                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
        }


        if (holder.locationText != null) {
            holder.locationText.setText(part.getName());
        }
        if (holder.defendText != null) {
            // Types 5, 3, 7, 11 and 13 get the online string whenever they are enabled, and every
            // other type needs both enable and state. Type 9 therefore reads differently here than
            // in the icon block: enabled with state false, it is highlighted above but gets
            // part_state_offline here.
            if (part.getPartType() == 5) {
                if (part.isEnable()) {
                    holder.defendText
                            .setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_default_main_bg));
                } else {
                    holder.defendText
                            .setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 3) {
                if (part.isEnable()) {
                    holder.defendText
                            .setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_default_main_bg));
                } else {
                    holder.defendText
                            .setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_level2_text));
                }
            }else if (part.getPartType() == 7) {
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 11) {
                if (part.isEnable()) {
                    holder.defendText
                            .setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_default_main_bg));
                } else {
                    holder.defendText
                            .setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(
                            R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 13) {
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else {
                if (part.isEnable() && part.getState()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
        }
        if (holder.stateTag != null) {//低电量图标
            // Enabled parts show the low power icon only when getPowerState is true. Disabled
            // parts show the offline icon, except type 9, which shows nothing. Example: an enabled
            // part with power true shows low power; a disabled type 4 part shows offline. Hiding
            // uses INVISIBLE, so the icon keeps its space.
            if (part.isEnable()) {
                if (part.getPowerState()) {
                    holder.stateTag.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    holder.stateTag.setVisibility(View.VISIBLE);
                } else {
                    holder.stateTag.setVisibility(View.INVISIBLE);
                }
            } else {
                if (part.getPartType() == 9) {
                    holder.stateTag.setVisibility(View.INVISIBLE);
                } else {
                    holder.stateTag.setImageResource(R.drawable.alarmbox_body_state_offline);
                    holder.stateTag.setVisibility(View.VISIBLE);
                }
            }
        }
        if (holder.stateTag1 != null) {//低电量图标
            // Same rules as stateTag, but hiding uses GONE, so the icon gives up its space in the
            // row.
            if (part.isEnable()) {
                if (part.getPowerState()) {
                    holder.stateTag1.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    holder.stateTag1.setVisibility(View.VISIBLE);
                } else {
                    holder.stateTag1.setVisibility(View.GONE);
                }
            } else {
                if (part.getPartType() == 9) {
                    holder.stateTag1.setVisibility(View.GONE);
                } else {
                    holder.stateTag1.setImageResource(R.drawable.alarmbox_body_state_offline);
                    holder.stateTag1.setVisibility(View.VISIBLE);
                }
            }
        }

        // Set on every bind so that a recycled row reports the part it now shows; listener is read
        // at click time, so a listener set after binding still gets taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(part);
            }
        });

    }

    @Override
    public AlarmPartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AlarmPartHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Mode 0 inflates the grid item and any other mode the list item; parent is passed with
        // attachToRoot false, so RecyclerView attaches the view itself while the layout parameters
        // still come from parent.
        if (layoutMode == 0) {
            view = inflater.inflate(R.layout.device_module_alarm_gridview_item, parent, false);
            if (ProviderManager.getAppProvider().isCustomTheme()) {
                view.findViewById(R.id.alarm_gridview_item_background);
            }

        } else {
            view = inflater.inflate(R.layout.device_module_alarm_listview_item, parent, false);
        }
        return new AlarmPartHolder(view);
    }


    /**
     * Looks up every view once per row; ids missing from the inflated layout leave their fields
     * null, and bindHolder checks for that on stateImage, locationText, defendText and both tags.
     */
    class AlarmPartHolder extends RecyclerView.ViewHolder {
        ImageView stateImage;
        TextView locationText;
        TextView defendText;
        ImageView stateTag;
        ImageView stateTag1;

        View background;

        public AlarmPartHolder(View itemView) {
            super(itemView);
            stateImage = (ImageView) itemView.findViewById(R.id.iv_state_img);
            locationText = (TextView) itemView.findViewById(R.id.location_text);
            defendText = (TextView) itemView.findViewById(R.id.defend_text);
            stateTag = (ImageView) itemView.findViewById(R.id.state_tagimg);
            stateTag1 = (ImageView) itemView.findViewById(R.id.state_tagimg1);
            // bindHolder's icon block swaps this view's background between the highlighted and
            // dimmed drawables.
            background = itemView.findViewById(R.id.alarm_gridview_item_background);
        }
    }
}

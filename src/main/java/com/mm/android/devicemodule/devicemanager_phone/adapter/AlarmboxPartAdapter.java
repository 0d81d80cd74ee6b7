/*
 * Feeds a RecyclerView with one cell per AlarmPart from a caller-supplied list. Each cell shows
 * the part's name, an icon picked by its numeric part type, and a small tag for low power or
 * offline. Binding decides per part whether the cell looks active: an active part gets a selected
 * icon, a full-opacity name and the selector background. Otherwise the icon is unselected, the
 * name is drawn at half opacity and a plain rounded background is used. Taps on a cell's
 * background are passed, as the adapter position, to the one listener set through
 * setOnItemClickListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.util.List;

public class AlarmboxPartAdapter extends RecyclerView.Adapter<AlarmboxPartAdapter.ViewHolder> {

    /**
     * The caller's list instance itself is held; the constructor makes no copy. getItemCount
     * treats null as empty, and later changes to the list show only after the owner calls one of
     * the RecyclerView notify methods.
     */
    private List<AlarmPart> parts;
    private Context context;
    /**
     * Created once from the constructor's context and reused by onCreateViewHolder for every cell.
     */
    private LayoutInflater inflater;

    /**
     * Callback for cell taps; it receives the adapter position rather than the AlarmPart, so the
     * receiver looks the part up in the same list it gave the adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Null until setOnItemClickListener is called; while it is null, taps are ignored.
     */
    private OnItemClickListener itemClickListener;

    public AlarmboxPartAdapter(Context context, List<AlarmPart> parts) {
        this.context = context;
        this.parts = parts;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Inner rather than static, so its click handler can read the adapter's current
     * itemClickListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView stateImage;
        TextView stateText;
        TextView nameText;
        ImageView tagImage;
        View background;

        public ViewHolder(View view) {
            super(view);
            stateImage = (ImageView) view.findViewById(R.id.iv_state_img);
            nameText = (TextView) view.findViewById(R.id.location_text);
            tagImage = (ImageView) view.findViewById(R.id.state_tagimg1);
            background = view.findViewById(R.id.alarm_gridview_item_background);
            // The listener is attached once per holder and reads itemClickListener at tap time, so
            // a listener set after holders already exist still receives taps.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition reports the holder's current position, which is
                        // RecyclerView.NO_POSITION (-1) while the item is being removed or before
                        // a layout pass has placed it.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Replaces any previous listener; passing null turns tap forwarding off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent so the layout parameters resolve, but not attached, because
        // RecyclerView attaches the returned view itself.
        return new ViewHolder(inflater.inflate(R.layout.device_module_item_alarmbox_part, parent , false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The list is indexed directly, so it must not shrink without a matching notify call, or
        // this get throws IndexOutOfBoundsException.
        AlarmPart part = parts.get(position);
        // Icon choice and the active or inactive look are decided together per part type. Every
        // branch sets all three of stateImage selection, nameText alpha and background, so a
        // recycled holder never keeps styling from its previous part.
        if(holder.stateImage != null) {
            // Types 5, 3, 13, 7, 9 and 11 count as active on isEnable alone, while type 8 and
            // every type in the final else branch also need getState to be true.
            if(part.getPartType() == 5) {
                holder.stateImage.setImageResource(R.drawable.alarm_body_siren);
                if(part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.nameText.setAlpha(1.0f);
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.nameText.setAlpha(0.5f);
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if(part.getPartType() == 3){
                holder.stateImage.setImageResource(R.drawable.alarm_body_control);
                if(part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.nameText.setAlpha(1.0f);
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.nameText.setAlpha(0.5f);
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }  else if(part.getPartType() == 13) {
                holder.stateImage.setImageResource(R.drawable.alarm_body_wireless_repeater);
                if(part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.nameText.setAlpha(1.0f);
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                }else {
                    holder.stateImage.setSelected(false);
                    holder.nameText.setAlpha(0.5f);
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if(part.getPartType() == 7){
                holder.stateImage.setImageResource(R.drawable.alarm_body_panicbtn_selector);
                if(part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.nameText.setAlpha(1.0f);
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.nameText.setAlpha(0.5f);
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if(part.getPartType() == 8){
                holder.stateImage.setImageResource(R.drawable.alarm_body_smartlock);
                // Unlike most neighbouring branches, an enabled part can still look inactive here.
                // For example, isEnable true with getState false gives alpha 0.5 and the plain
                // rounded background.
                if(part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                    holder.nameText.setAlpha(1.0f);
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.nameText.setAlpha(0.5f);
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if(part.getPartType() == 9){
                holder.stateImage.setImageResource(R.drawable.alarm_body_zone);
                if(part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.nameText.setAlpha(1.0f);
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.nameText.setAlpha(0.5f);
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if(part.getPartType() == 11){
                holder.stateImage.setImageResource(R.drawable.alarm_body_flood_detector);
                if(part.isEnable()) {
                    holder.stateImage.setSelected(true);
                    holder.nameText.setAlpha(1.0f);
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.nameText.setAlpha(0.5f);
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else {
                // Types 4, 6, 10, 12 and 14 get their own icons. Any other value that reaches this
                // branch, such as 1, 2 or 15, falls back to the alarm_body_pir drawable, and all
                // of them share the two-flag active test below.
                if(part.getPartType() == 4){
                    holder.stateImage.setImageResource(R.drawable.alarm_body_door);
                }else if(part.getPartType() == 6) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_infra_red);
                } else if(part.getPartType() == 10) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_smoke_detector);
                } else if(part.getPartType() == 12) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_triple_tech_pir_detector);
                } else if(part.getPartType() == 14) {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_mobile_sensor);
                } else {
                    holder.stateImage.setImageResource(R.drawable.alarm_body_pir);
                }
                // Both flags must hold; either one being false dims the cell.
                if(part.isEnable() && part.getState()) {
                    holder.stateImage.setSelected(true);
                    holder.nameText.setAlpha(1.0f);
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.stateImage.setSelected(false);
                    holder.nameText.setAlpha(0.5f);
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
        }

        // Set on every bind so a recycled cell never shows the previous part's name.
        if(holder.nameText != null) {
            holder.nameText.setText(part.getName());
        }

        if(holder.stateText != null) {
            if(part.getPartType() == 5) {
                if (part.isEnable()) {
                    holder.stateText.setText(context.getString(R.string.part_state_online));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.stateText.setText(context.getString(R.string.part_state_offline));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if(part.getPartType() == 3){
                if (part.isEnable()) {
                    holder.stateText.setText(context.getString(R.string.part_state_online));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));

                } else {
                    holder.stateText.setText(context.getString(R.string.part_state_offline));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if(part.getPartType() == 7) {
                if (part.isEnable()) {
                    holder.stateText.setText(context.getString(R.string.part_state_online));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));

                } else {
                    holder.stateText.setText(context.getString(R.string.part_state_offline));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if(part.getPartType() == 11) {
                if (part.isEnable()) {
                    holder.stateText.setText(context.getString(R.string.part_state_online));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));

                } else {
                    holder.stateText.setText(context.getString(R.string.part_state_offline));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if(part.getPartType() == 13){
                if(part.isEnable()) {
                    holder.stateText.setText(context.getString(R.string.part_state_online));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));

                }else {
                    holder.stateText.setText(context.getString(R.string.part_state_offline));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else {
                if (part.isEnable() && part.getState()) {
                    holder.stateText.setText(context.getString(R.string.part_state_online));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));

                } else {
                    holder.stateText.setText(context.getString(R.string.part_state_offline));
                    holder.stateText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
        }

        // An enabled part shows the low-power tag only when getPowerState is true and hides the
        // tag otherwise. A disabled part shows the offline tag unless its type is 9, where the tag
        // is hidden. Each path sets visibility explicitly, which matters because holders are
        // reused across parts.
        if(holder.tagImage != null) {
            if(part.isEnable()) {
                if(part.getPowerState()) {
                    holder.tagImage.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    holder.tagImage.setVisibility(View.VISIBLE);
                } else {
                    holder.tagImage.setVisibility(View.GONE);
                }
            } else {
                // For other disabled parts the offline image is set before the view is made
                // visible, replacing any low-power image left from an earlier bind.
                if(part.getPartType() == 9){
                    holder.tagImage.setVisibility(View.GONE);
                } else {
                    holder.tagImage.setImageResource(R.drawable.alarmbox_body_state_offline);
                    holder.tagImage.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of a NullPointerException.
        return parts == null ? 0 : parts.size();
    }
}

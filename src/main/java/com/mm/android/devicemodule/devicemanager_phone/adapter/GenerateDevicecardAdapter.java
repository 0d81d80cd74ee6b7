/*
 * Lists devices as cards in a RecyclerView and reports row taps by adapter position. A local
 * device shows its name, a checkbox whose selected state follows its check flag, and, for a
 * logged-in user, a sync badge. A cloud device shows its cloud name, an owner line and a fixed
 * check image, and is drawn at half opacity. Each ViewHolder sends root-view taps to the
 * OnItemClickListener, and getCheckedCount tallies checked devices from the same list.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class GenerateDevicecardAdapter extends RecyclerView.Adapter<GenerateDevicecardAdapter.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Stored as given by the constructor; a null list gives zero rows in getItemCount.
     */
    private List<Device> devices;
    private OnItemClickListener itemClickListener;

    public GenerateDevicecardAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the item layout's layout params are applied.
        return new ViewHolder(inflater.inflate(R.layout.device_module_device_generate_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = devices.get(position);
        // Padding and background are set on every bind, using the dp12, dp8, dp4 and dp8
        // dimensions for left, top, right and bottom.
        holder.rootView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12), context.getResources().getDimensionPixelSize(R.dimen.dp8)
                , context.getResources().getDimensionPixelSize(R.dimen.dp4), context.getResources().getDimensionPixelSize(R.dimen.dp8));
        holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
        holder.arrowView.setVisibility(View.VISIBLE);
        // The local sync view is hidden for every row.
        holder.localSyncView.setVisibility(View.GONE);
        //本地设备
        if (!device.isFromCloud()) {
            holder.descView.setVisibility(View.GONE);
            // The selector drawable picks its image from the view's selected state, so setSelected
            // mirrors the device's check flag.
            holder.arrowView.setImageResource(R.drawable.common_body_check_selector);
            if (device.isCheck()) {
                holder.arrowView.setSelected(true);
            } else {
                holder.arrowView.setSelected(false);
            }
            holder.nameView.setText(device.getDeviceName());
            // A user id of 0 becomes an empty string. The sync badge shows only for a non-zero
            // user id and a fromCloudLocal value of 1; for example, id 0 with value 1 hides it.
            String userId = ProviderManager.getUserProvider().getUserId() == 0 ? "" : String.valueOf(ProviderManager.getUserProvider().getUserId());
            if (device.getFromCloudLocal() == 1 && !TextUtils.isEmpty(userId)) {
                holder.stateImageView.setVisibility(View.VISIBLE);
                holder.stateImageView.setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
            } else {
                holder.stateImageView.setVisibility(View.GONE);
            }
            // Alpha is reset to full because a recycled holder may still carry the half opacity of
            // a cloud row.
            holder.rootView.setAlpha(1.0f);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            String mailAddress;
            // A getIsShared value of 1 shows the fixed shared label; any other value formats the
            // prefix string with the user's email after StringHelper.getSecretEmail.
            if (device.getCloudDevice().getIsShared() == 1) {
                mailAddress = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
            } else {
                mailAddress = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), StringHelper.getSecretEmail(ProviderManager.getUserProvider().getEmail()));
            }
            holder.descView.setText(mailAddress);
            // Cloud rows get a fixed check image with no selected state, and half opacity sets
            // them apart from local rows.
            holder.arrowView.setImageResource(R.drawable.common_body_check_d1);
            holder.nameView.setText(device.getCloudDevice().getDeviceName());
            holder.stateImageView.setVisibility(View.GONE);
            holder.rootView.setAlpha(0.5f);
        }
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Counts only devices that have a positive id and are checked; for ids 5, 0 and 7, all
     * checked, the result is 2.
     */
    public int getCheckedCount() {
        int count = 0;
        for (Device device : devices) {
            if (device.getId() > 0 && device.isCheck()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    /**
     * Finds the row views once per holder and wires the root click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView nameView;
        private final TextView descView;
        private final ImageView arrowView;
        private final ImageView stateImageView;
        private final View localSyncView;
        private final View lineView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            nameView = (TextView) itemView.findViewById(R.id.device_item_desc);
            descView = (TextView) itemView.findViewById(R.id.device_item_desc_ex);
            arrowView = (ImageView) itemView.findViewById(R.id.device_arrow);
            stateImageView = (ImageView) itemView.findViewById(R.id.device_state_img);
            localSyncView = itemView.findViewById(R.id.device_item_local_synchronize);
            lineView = itemView.findViewById(R.id.line);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getAdapterPosition is read at tap time, so it gives the row's current
                        // place. During a pending layout change it can be
                        // RecyclerView.NO_POSITION, which is passed on unchanged.
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Shows one collapsible section per room, each with the room name, a count of its paired parts and
 * a nested list that a fresh PairedDeviceAdapter fills. setData replaces both the room order and
 * the room-to-parts map, then rebinds every row; each room in the list must have an entry in the
 * map, because bindRoom reads that entry's size. A delete click on a part opens a confirmation
 * dialog, and confirming passes the room and part to the listener set through setRoomListener. The
 * Context must be an ArcFacMatchActivity, because the dialog is shown through that activity's
 * fragment manager.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.dialog.ArcDevicePariedDialog;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.RoomInfo;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PairedRoomAdapter extends RecyclerView.Adapter{
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Keyed by RoomInfo, so lookups depend on RoomInfo's equals and hashCode; the linked map keeps
     * the entries in the order they were added.
     */
    public Map<RoomInfo, List<ArcPartInfo>> deviceMap = new LinkedHashMap<>();
    /**
     * Row order follows this list, not the map; position n binds rooms.get(n).
     */
    public List<RoomInfo> rooms = new ArrayList<>();
    private ArcFacMatchActivity.PairedRoomDeviceListener roomListener;
    public PairedRoomAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPairedViewHolder(parent, viewType);
    }

    @NonNull
    public PairedViewHolder createPairedViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent for correct layout params, but passes false so that
        // RecyclerView, not the inflater, attaches the row.
        View view = inflater.inflate(R.layout.layout_repeater_paired, parent, false);
        return new PairedViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRoom((PairedViewHolder)holder, position);
    }

    public void bindRoom(@NonNull PairedRoomAdapter.PairedViewHolder holder, int position) {
        RoomInfo info = rooms.get(position);
        holder.titleView.setText(info.getName());
        // Nested scrolling is off so the inner list scrolls with the outer one instead of taking
        // touch scrolls itself.
        holder.roomList.setLayoutManager(new LinearLayoutManager(context));
        holder.roomList.setNestedScrollingEnabled(false);

        // A new inner adapter is built on each bind and given this room's part list.
        PairedDeviceAdapter adapter = new PairedDeviceAdapter(R.layout.layout_sliding_delete);
        adapter.refreshDatas(deviceMap.get(info));
        holder.sensorView.setText(context.getResources().getString(R.string.gate_detector) + " :");
        // The count is the size of this room's part list, turned into text by the empty-string
        // concatenation; for example, three parts show "3".
        holder.sumView.setText("" + deviceMap.get(info).size());
        // Every bind resets the section to expanded (close arrow, list visible), so a collapsed
        // section opens again after setData or a rebind.
        holder.expandIcon.setImageResource(R.drawable.common_list_arrow_close);
        holder.roomList.setVisibility(View.VISIBLE);
        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the inner list's current visibility: the open arrow marks a collapsed
                // section, and the close arrow an expanded one.
                if (holder.roomList.getVisibility() == View.VISIBLE) {
                    holder.expandIcon.setImageResource(R.drawable.common_list_arrow_open);
                    holder.roomList.setVisibility(View.GONE);
                } else {
                    holder.expandIcon.setImageResource(R.drawable.common_list_arrow_close);
                    holder.roomList.setVisibility(View.VISIBLE);
                }
            }
        });
        holder.roomList.setAdapter(adapter);
        // The listener captures this row's room, so confirming a delete for a part in room A
        // reports room A together with that part.
        adapter.setListener(new ArcFacMatchActivity.PairedDeviceListener() {
            @Override
            public void onPartSelected(ArcPartInfo partInfo) {
                final ArcDevicePariedDialog dialog = new ArcDevicePariedDialog(context);
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog before forwarding, so it is gone whatever the room
                        // listener then does.
                        dialog.dismissDialog();
                        // With no room listener set, confirming only closes the dialog.
                        if (roomListener != null) {
                            roomListener.onRoomDeviceSelected(info,partInfo);
                        }
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissDialog();
                    }
                });
                // Casts the adapter's Context, so building this adapter with any other Context
                // makes a delete click throw ClassCastException.
                dialog.show(((ArcFacMatchActivity) context).getSupportFragmentManager(),"device_paried");
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public void setData(List<RoomInfo> roomInfos, Map<RoomInfo, List<ArcPartInfo>> devices) {
        // A null map leaves the current rooms and parts untouched; a non-null map needs a non-null
        // room list, because addAll is called on it.
        if (devices == null) {
            return;
        }
        // Clears and then copies into the adapter's own list and map, so later changes to the
        // caller's containers don't reach them; the per-room part lists are still the caller's
        // objects.
        rooms.clear();
        deviceMap.clear();
        deviceMap.putAll(devices);
        rooms.addAll(roomInfos);
        // Every row is rebound, so all sections come back expanded.
        notifyDataSetChanged();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class PairedViewHolder extends RecyclerView.ViewHolder{
        private final TextView titleView;
        private final SwipeRecyclerView roomList;
        private final TextView sumView;
        private final ImageView expandIcon;
        private final TextView sensorView;

        public PairedViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            roomList = itemView.findViewById(R.id.arc_paired_room_rv);
            sumView = itemView.findViewById(R.id.sumTv);
            expandIcon = itemView.findViewById(R.id.expandIv);
            sensorView = itemView.findViewById(R.id.sensorTv);
        }
    }

    /**
     * Read only when a delete is confirmed, so it can be set or replaced after rows are bound.
     */
    public void setRoomListener(ArcFacMatchActivity.PairedRoomDeviceListener listener) {
        this.roomListener = listener;
    }
}

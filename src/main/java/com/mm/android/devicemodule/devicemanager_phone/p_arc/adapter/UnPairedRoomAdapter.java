/*
 * Shows one collapsible section per room, each with a nested list of that room's unpaired parts.
 * rooms fixes the order and count of sections, and devicesByRoom supplies each section's parts, so
 * every listed room needs a non-null entry in the map. updateData replaces both together. Each
 * bind builds a fresh UnPairedDeviceAdapter for the nested list. It passes that list's part
 * selection, paired with the room, to the listener from setRoomDeviceListener, which must be set
 * before any add button is pressed.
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
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcFacMatchActivity;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.RoomInfo;
import com.mm.android.mobilecommon.widget.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnPairedRoomAdapter extends RecyclerView.Adapter {

    /**
     * Keyed by RoomInfo, so lookups depend on RoomInfo's equals and hashCode. LinkedHashMap keeps
     * insertion order.
     */
    public Map<RoomInfo, List<ArcPartInfo>> devicesByRoom;
    public List<RoomInfo> rooms;
    private final LayoutInflater inflater;
    private Context context;
    private ArcFacMatchActivity.PairedRoomDeviceListener roomDeviceListener;

    public UnPairedRoomAdapter(Context context){
        this.devicesByRoom = new LinkedHashMap<>();
        this.rooms = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindRoom((UnPairedViewHolder)holder,position);
    }

    @NonNull
    public UnPairedViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_repeater_unpaired, parent, false);
        return new UnPairedViewHolder(view);
    }

    /**
     * The room at this position is looked up in devicesByRoom to fill both the nested list and the
     * count. For example, a room mapped to three parts shows 3 beside the sensor label.
     */
    public void bindRoom(@NonNull UnPairedViewHolder holder, int position){
        //根据position获取对应的数据
        RoomInfo info = rooms.get(position);
        holder.titleView.setText(info.getName());

        // A new layout manager and adapter are installed on every bind, so a recycled holder never
        // shows the previous room's parts. Nested scrolling is off, so the inner list does not
        // scroll on its own inside the outer list.
        holder.deviceList.setLayoutManager(new LinearLayoutManager(context));
        holder.deviceList.setNestedScrollingEnabled(false);

        UnPairedDeviceAdapter unPairedDeviceAdapter = new UnPairedDeviceAdapter(R.layout.item_paried_repeater);
        holder.deviceList.setAdapter(unPairedDeviceAdapter);
        unPairedDeviceAdapter.refreshDatas(devicesByRoom.get(info));
        // The label is the gate_detector string followed by " :", with the part count in its own
        // view.
        holder.sensorView.setText(context.getResources().getString(R.string.gate_detector)+" :");
        holder.sumView.setText(""+devicesByRoom.get(info).size());

        // The arrow is reset to the close image and the list is shown on every bind. The click handler
        // shows the close arrow while the list is visible and the open arrow while it is hidden.
        holder.expandIcon.setImageResource(R.drawable.common_list_arrow_close);
        holder.deviceList.setVisibility(View.VISIBLE);
        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.deviceList.getVisibility() == View.VISIBLE){
                    holder.expandIcon.setImageResource(R.drawable.common_list_arrow_open);
                    holder.deviceList.setVisibility(View.GONE);
                }else {
                    holder.expandIcon.setImageResource(R.drawable.common_list_arrow_close);
                    holder.deviceList.setVisibility(View.VISIBLE);
                }
            }
        });

        // info is captured per bind, so a selection is reported with the room this section
        // currently shows.
        unPairedDeviceAdapter.setPairedDeviceListener(new ArcFacMatchActivity.PairedDeviceListener() {
            @Override
            public void onPartSelected(ArcPartInfo partInfo) {
                roomDeviceListener.onRoomDeviceSelected(info,partInfo);
            }
        });
    }





    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public class UnPairedViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final SwipeRecyclerView deviceList ;
        private final TextView sumView;
        private final ImageView expandIcon ;
        private final TextView sensorView;

        public UnPairedViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            deviceList = itemView.findViewById(R.id.arc_unpaired_room_rv);
            sumView = itemView.findViewById(R.id.sumTv);
            expandIcon = itemView.findViewById(R.id.expandIv);
            sensorView = itemView.findViewById(R.id.sensorTv);
        }
    }



    //数据更新方法
    public void updateData(List<RoomInfo> list, Map<RoomInfo, List<ArcPartInfo>> map) {
        // Only a null map is rejected, and then the current data stays untouched. Both collections
        // are cleared and refilled before one full notifyDataSetChanged, since the whole data set
        // is replaced.
        if(map!=null) {
            rooms.clear();
            devicesByRoom.clear();
            devicesByRoom.putAll(map);
            rooms.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setRoomDeviceListener(ArcFacMatchActivity.PairedRoomDeviceListener roomDeviceListener) {
        this.roomDeviceListener = roomDeviceListener;
    }
}

/*
 * Shows a bottom sheet that lists the ring entries from a RingstoneConfig and passes the chosen
 * entry's index to a listener. onCreateView inflates the layout, then binds the views, wires the
 * adapter and click handlers, and loads the list, in that order, because each step uses fields
 * that the step before it set. The listener is read at tap time, so it can be set at any point
 * before the user taps.
 */
package com.mm.android.playmodule.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.base.dialog.BaseBottomDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.adapter.BottomOptionListAdapter;

public class BottomOptionListDialog extends BaseBottomDialog<BottomOptionListDialog>{
    private RecyclerView  recyclerView;
    private View          cancelButton;
    private Context       context;
    private BottomOptionListAdapter adapter;
    private OnRingItemClickListener itemClickListener;
    private RingstoneConfig         ringConfig;

    public BottomOptionListDialog(Context context, RingstoneConfig ringConfig) {
        super(context);
        this.context = context;
        this.ringConfig = ringConfig;
    }

    @Override
    public View onCreateView() {
        // The layout is inflated with no parent and is not attached, and the view is returned to
        // the caller.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_option_list, null,
                false);
        initViews(view);
        setupRecycler();
        fillData();
        return view;
    }

    private void initViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_data);
        cancelButton = view.findViewById(R.id.btn_cancel);
    }

    public void setItemClickListener(OnRingItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BottomOptionListAdapter(R.layout.adapter_door_quick_response);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With no listener set, a tap does nothing, and picking an item never dismisses
                // the dialog here.
                if (itemClickListener != null) {
                    // The tapped row is mapped to its ring bean's own index rather than the row
                    // position, so the listener gets the config's ring index even if that differs
                    // from list order.
                    int index = ((RingstoneConfig.RingBean) adapter.getData(position))
                        .getIndex();
                    itemClickListener.onRingItemSelected(index);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void fillData() {
        // The ring list is loaded once, when the view is created.
        adapter.refreshDatas(ringConfig.getList());
    }

    /**
     * Callback that receives the index field of the tapped ring entry.
     */
    public interface OnRingItemClickListener {
        void onRingItemSelected(int ringIndex);
    }
}

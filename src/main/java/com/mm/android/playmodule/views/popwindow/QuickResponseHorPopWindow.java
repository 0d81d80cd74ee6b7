/*
 * Popup form of the ring option list, with the same adapter, item layout and click flow as the
 * bottom dialog: a tapped row reports its ring entry's index to the listener, and cancel dismisses
 * the window. The constructor inflates the layout and then, in order, binds the views, wires the
 * recycler and loads the config list, so the window is ready before it is shown. showAtAnchor
 * places it on screen relative to an anchor view.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.adapter.BottomOptionListAdapter;

public class QuickResponseHorPopWindow extends PopupWindow {
    private View rootView;
    private Context context;
    private RecyclerView recyclerView;
    private View cancelButton;
    private BottomOptionListAdapter adapter;
    private OnRingItemClickListener itemClickListener;
    private RingstoneConfig ringConfig;

    public QuickResponseHorPopWindow(Context context,int width, int height,RingstoneConfig ringConfig) {
        super(context);
        this.context = context;
        this.ringConfig = ringConfig;
        initWindow(width, height);
    }

    private void initWindow(int width, int height) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_quick_response_hor, null);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(width);
        setHeight(height);
        // Touches outside do not dismiss the window; the cancel button and dismissIfShowing close
        // it.
        setOutsideTouchable(false);

        bindViews(view);
        setupRecycler();
        fillData();
    }


    private void fillData() {
        adapter.refreshDatas(ringConfig.getList());
    }

    public void dismissIfShowing(Activity activity){
        // Dismissal is skipped while the activity is finishing, and nothing happens if the window
        // is not showing.
        if(!activity.isFinishing()) {
            if (this.isShowing()) {
                dismiss();
            }
        }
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
                if (itemClickListener != null) {
                    // The listener gets the entry's own index, not the row position.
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

    private void bindViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_data);
        cancelButton = view.findViewById(R.id.btn_cancel);
        rootView = view.findViewById(R.id.root_view);
    }

    public void showAtAnchor(Activity activity, View anchor) {
        // Returns without showing for a null or finishing activity, or when the window is already
        // showing, so repeated calls never stack windows.
        if(activity == null || activity.isFinishing())
            return;
        if(isShowing())
            return;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // These are screen coordinates: x is the anchor's right edge minus 600 dp, and y is 50 dp
        // below the anchor's bottom. At a density of 1, an anchor at 900, 100 sized 300 by 80
        // gives x 600 and y 230.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] +anchor.getWidth() - UIUtils.dip2px(activity, 600), location[1] + anchor.getHeight() + UIUtils.dip2px(activity, 50));
    }

    /**
     * Callback that receives the index field of the tapped ring entry.
     */
    public interface OnRingItemClickListener {
        void onRingItemSelected(int ringIndex);
    }


}

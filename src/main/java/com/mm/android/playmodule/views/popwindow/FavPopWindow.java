/*
 * Popup that lists favourite groups through a FavoriteListAdapter and turns taps into play events.
 * The two-argument setupViews binds the add and cancel buttons, the list and the empty
 * placeholder. The one-argument form does nothing, so the flag variant must run before
 * refreshList, which uses the list and empty views. Mode 0 posts the plain favourite events, mode
 * 1 posts the door variants, and any other mode posts nothing.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.adapter.FavoriteListAdapter;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class FavPopWindow extends BasePopWindow implements View.OnClickListener,
    FavoriteListAdapter.PlayGroupCallBack {
    private FavoriteListAdapter adapter;
    private int mode;
    ListView listView;
    View emptyView;

    protected FavPopWindow(Activity activity, List<Group> datas, View contentView, int width,
        int height, int type, int mode) {
        super(contentView, width, height);
        // type goes straight to the adapter; the factory passes 0.
        adapter = new FavoriteListAdapter(activity, datas, type);
        adapter.setCallBack(this);
        this.mode = mode;
    }


    @Override
    public void setupViews(Activity activity, boolean hasChannels) {
        super.setupViews(activity, hasChannels);
        View popView = getContentView();
        LinearLayout add = (LinearLayout) popView.findViewById(R.id.add);
        add.setOnClickListener(this);
        listView = (ListView) popView.findViewById(R.id.favorite_list);
        listView.setHeaderDividersEnabled(false);
        // When the compatible provider reports false, the list fills its parent and gets an empty
        // header view, which shifts item positions by one.
        if (!ProviderManager.getDMSSCompatibleProvider().isCompatible()) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            listView.setLayoutParams(params);
            View header = new View(activity);
            listView.addHeaderView(header);
        }
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 扣除列表头部占用的位置
                if (!ProviderManager.getDMSSCompatibleProvider().isCompatible()){
                    // With the header present, the first data row arrives as position 1, and the
                    // subtraction maps it back to 0.
                    position -= 1;
                }

                Bundle bundle = new Bundle();
                // Receivers read the group position under the key integer_param.
                bundle.putInt("integer_param",position);
                switch (mode){
                    case 0:
                        PlayHelper.postPlayEventWithBundle(
                                PlayEvent.favItemClickAction,
                                bundle
                        );
                        break;
                    case 1:
                        PlayHelper.postPlayEventWithBundle(
                                PlayEvent.favDoorItemClickAction,
                                bundle
                        );
                        break;
                }

                // The window closes one second after a tap, unless the activity is finishing or
                // the window is already closed. These checks run at tap time, not when the delay
                // ends.
                if (!activity.isFinishing()) {
                    if (FavPopWindow.this.isShowing()) {
                        listView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        }, 1000);
                    }
                }

            }
        });
        View cancelView = popView.findViewById(R.id.cancle);
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }
        // The empty state is decided from the adapter count at setup, and exactly one of the list
        // and the placeholder is left visible; refreshList repeats the same toggle.
        emptyView = popView.findViewById(R.id.no_fav_img);
        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void setupViews(Activity activity) {

    }

    /**
     * Needs the two-argument setupViews to have run first, because listView and emptyView are
     * assigned there.
     */
    public void refreshList(List<Group> datas) {
        adapter.setGroups(datas);

        if (adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void refreshListAndScroll(List<Group> datas, boolean needRefresh) {
        refreshList(datas);
        // Scrolls to the last group, e.g. 5 groups with no header select row 4.
        if (needRefresh && adapter.getCount() > 0) {
            // Header rows are added because ListView selection counts them; with one header and 5
            // groups, row 5 is selected.
            listView.setSelection(adapter.getCount() - 1 + listView.getHeaderViewsCount());
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        // The add button posts the event for the current mode and leaves the window open, while
        // cancel closes it.
        if (R.id.add == id) {
            switch (mode){
                case 0:
                    PlayHelper.postPlayEvent(PlayEvent.favAddAction);
                    break;
                case 1:
                    PlayHelper.postPlayEvent(PlayEvent.favAddDoorAction);
                    break;
            }
        } else if (R.id.cancle == id) {
            this.dismiss();
        }
    }
}

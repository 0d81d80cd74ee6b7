/*
 * Shows a list of choices in a fragment, either single- or multi-select, and reports the chosen
 * positions through a CommonSpinerEvent. initView keeps the root view, and initData reads the
 * arguments, builds the item list and selectedIds, then wires the list and title bar through that
 * root view, so initData depends on initView having run first. In single-select mode a tap checks
 * only that row and closes with OK at once. In multi-select mode taps toggle rows and the back
 * button closes with OK. The back button in single-select mode closes with CANCELED, which pops
 * the fragment without posting any event.
 */
package com.mm.android.messagemodule.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerAdapter;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.dmss.event.CommonSpinerEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;

public class CommonSpinnerFragment extends BaseMvpFragment {

    private View rootView;

    private ListView listView;
    private CommonSpinnerAdapter adapter;
    private ArrayList<CommonSpinnerItem> items;
    private String title;
    private boolean multiSelect;
    /**
     * Positions in items of the checked rows; closeWithResult sends this list back under
     * "item_selected_ids".
     */
    private ArrayList<Integer> selectedIds;
    /**
     * Echoed unchanged into the result bundle.
     */
    private int eventId;
    private boolean fromLocalSetting;
    private Device device;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_module_common_list_pad, container, false);
    }

    @Override
    protected void initView(View view) {
        rootView = view;
    }

    @Override
    protected void initData() {
        Bundle extras = getArguments();
        items = (ArrayList<CommonSpinnerItem>) extras.getSerializable("items");
        title = extras.getString("title");
        multiSelect = extras.getBoolean("isMutSelect", false);
        eventId = extras.getInt("eventId", 0);
        // A non-empty "items" argument wins, and its own isChecked flags define the starting
        // selection; "item_selected_ids" is then not read.
        if (items != null && items.size() > 0) {
            selectedIds = getCheckedIds();
        } else {
            selectedIds = extras.getIntegerArrayList("item_selected_ids");
            if (selectedIds == null) {
                selectedIds = new ArrayList<>();
            }
            // Example: titles [A, B, C] with ids [2] build three items with only C checked.
            ArrayList<String> iternames = extras.getStringArrayList("item_titles");
            if (iternames != null) {
                items = new ArrayList<>();
                for (int i = 0; i< iternames.size(); i++) {
                    CommonSpinnerItem item = new CommonSpinnerItem(iternames.get(i), i);
                    items.add(item);
                    if(selectedIds != null && selectedIds.contains(i)){
                        item.isChecked = true;
                    }
                }
            }
        }
        adapter = new CommonSpinnerAdapter(items, multiSelect, getActivity());
        initList();

        // These two are read after the list is built; only closeWithResult uses them, and it runs
        // later on a tap.
        fromLocalSetting = extras.getBoolean("fromLocalSetting");
        device = (Device) extras.getSerializable("Device");
    }

    @Override
    protected void initPresenter() {
    }

    private void initList() {
        initTitle();
        listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (multiSelect) {
                    CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
                    if (item.isChecked) {
                        item.isChecked = false;
                        // The Integer cast picks remove(Object), which deletes the value position.
                        // remove(int) would drop by index instead: with [0, 2] and position 2 it
                        // would go out of bounds.
                        selectedIds.remove((Integer) position);
                    } else {
                        item.isChecked = true;
                        selectedIds.add((Integer) position);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    int num = adapter.getCount();
                    // Unchecks every other row so at most one row is checked before closing.
                    for (int i = 0; i < num; i++) {
                        CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                        if (i == position) {
                            item.isChecked = true;
                        } else {
                            item.isChecked = false;
                        }
                    }
                    LogHelper.d("blue", "item click", null);
                    selectedIds.clear();
                    selectedIds.add(position);
                    closeWithResult(Activity.RESULT_OK);
                }
            }
        });
    }


    @Override
    public void initTitle() {
        View titleBar = rootView.findViewById(R.id.title_layout);
        titleBar.setBackgroundColor(getResources().getColor(R.color.pad_level3_screen_bg));
        TextView titleTextView = (TextView) titleBar.findViewById(R.id.title_center);
        titleTextView.setText(title);
        ImageView backImageView = (ImageView) titleBar.findViewById(R.id.title_left_image);
        backImageView.setBackgroundResource(R.drawable.title_back_btn_s);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-select mode list taps never close the fragment, so back confirms the
                // selection with OK.
                if (multiSelect) {
                    closeWithResult(Activity.RESULT_OK);
                } else {
                    closeWithResult(Activity.RESULT_CANCELED);
                }
            }
        });
    }

    /**
     * Returns positions in items; for example, checked flags [false, true, true] give [1, 2].
     */
    public ArrayList<Integer> getCheckedIds() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            CommonSpinnerItem item = items.get(i);
            if (item.isChecked) {
                selectedIds.add(i);
            }
        }
        return selectedIds;
    }

    /**
     * The event is posted only for OK; the back stack is popped for both results.
     */
    private void closeWithResult(int result) {
        Bundle b = new Bundle();
        b.putIntegerArrayList("item_selected_ids", selectedIds);
        b.putInt("eventId", eventId);
        if (device != null) {
            b.putSerializable("Device",device);
        }
        if (result == Activity.RESULT_OK) {
            LogHelper.d("blue", "go back", null);
            CommonSpinerEvent event = new CommonSpinerEvent("", b);
            event.notifyEvent();
            if(fromLocalSetting){
                onFinish();
            }
        }
        getFragmentManager().popBackStack();
    }

    private void onFinish() {
    }
}

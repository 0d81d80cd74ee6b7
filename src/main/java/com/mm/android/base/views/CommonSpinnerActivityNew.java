/*
 * Lets the user pick one or several entries from a list and sends the chosen positions back to the
 * starting activity. Entries come from a serialized CommonSpinnerItem list or from titles plus
 * preselected positions; an adapter restored from saved state replaces both after recreation. Each
 * click handler keeps selectedIds equal to the positions whose isChecked flag is set, and
 * finishWithResult hands that list back with eventId. The title bar's back button closes the
 * screen, and a select-all toggle shown only for "from" 0 checks or clears every visible entry.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.base.adapter.CommonSpinnerAdapter;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.util.ArrayList;

public class CommonSpinnerActivityNew extends BaseActivity {

    private String                      title;
    /**
     * Returned unchanged in the result bundle under "eventId".
     */
    private int                         eventId;
    private CommonSpinnerAdapter        adapter;
    private ArrayList<CommonSpinnerItem> items;
    private boolean                     multiSelect;
    private ListView                    listView;
    /**
     * In multi-select mode each click appends its position, so the order follows the clicks, not
     * the rows.
     */
    private ArrayList<Integer>           selectedIds;
    private int fromType = -1;
    private ImageView selectAllView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Built before loadIntentData, which then keeps this adapter instead of creating one
            // from the intent.
            adapter = new CommonSpinnerAdapter(savedInstanceState, this);
        }
        setContentView(R.layout.common_list_for_me);
        // loadIntentData keeps an adapter restored from saved state and builds one from intent
        // data only when none was restored.
        loadIntentData();
        initListView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RESULT_OK is returned only for multi-select; single-select returns 0, the value of
            // RESULT_CANCELED, with the same list attached.
            if (multiSelect) {
                finishWithResult(Activity.RESULT_OK);
            } else {
                finishWithResult(0);
            }
            // Consuming the key keeps the base class from handling back a second time.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved adapter state is what onCreate rebuilds from on recreation.
        adapter.saveState(outState);
    }

    @SuppressWarnings("unchecked")
    private void loadIntentData() {
        items = (ArrayList<CommonSpinnerItem>) getIntent().getSerializableExtra("items");
        title = getIntent().getStringExtra("title");
        multiSelect = getIntent().getBooleanExtra("isMutSelect", false);
        
        eventId = getIntent().getIntExtra("eventId", 0);
        if (getIntent().hasExtra("from")) {
            this.fromType = getIntent().getIntExtra("from", -1);
        }
        // An absent or empty "items" extra falls back to "item_titles" and "item_selected_ids",
        // which are then used without null checks and must be supplied. For example, titles X, Y
        // with selected ids [0] yield X checked and Y unchecked.
        if (items != null && items.size() > 0) {
            selectedIds = getCheckedIds();
        } else {
            selectedIds = getIntent().getIntegerArrayListExtra("item_selected_ids");
            ArrayList<String> titles = getIntent().getStringArrayListExtra("item_titles");
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < titles.size(); i++) {
                CommonSpinnerItem item = new CommonSpinnerItem(titles.get(i), i);
                items.add(item);
                if (selectedIds.contains(i)) {
                    item.isChecked = true;
                }
            }
        }
        if (adapter == null) {
            adapter = new CommonSpinnerAdapter(items, multiSelect, this);
        } else {
            // A restored adapter wins: items and selectedIds are recomputed from its entries and
            // their checked flags.
            items = new ArrayList<CommonSpinnerItem>();
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add((CommonSpinnerItem) adapter.getItem(i));
            }
            selectedIds = getCheckedIds();
        }
    }

    private void initListView() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent,view,position,id));
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (multiSelect) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(position);
            if (item.isChecked) {
                item.isChecked = false;
                // remove(Integer) drops the matching value; remove(int) would drop by index, so
                // position 1 in [4, 1] must be boxed to remove the right entry.
                selectedIds.remove(Integer.valueOf(position));
            } else {
                item.isChecked = true;
                selectedIds.add(Integer.valueOf(position));
            }
            adapter.notifyDataSetChanged();
        } else {
            // Marks only the clicked row, makes it the sole selection and ends the screen with
            // RESULT_OK.
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                if (i == position) {
                    item.isChecked = true;
                } else {
                    item.isChecked = false;
                }
            }
            selectedIds.clear();
            selectedIds.add(position);
            finishWithResult(Activity.RESULT_OK);
        }
        // selectAllView is only looked up when fromType is 0, so the toggle is refreshed only
        // then.
        if (fromType == 0) {
            updateSelectAllState();
        }
    }

    private void updateSelectAllState() {
        // A checked or hidden item never clears isAll; an empty or fully hidden list therefore
        // shows the all-selected state.
        boolean isAll = true;
        for (int i = 0; i < adapter.getCount(); i++) {
            CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
            if (!item.isChecked && item.isVisible) {
                isAll = false;
                break;
            } 
        }
        selectAllView.setSelected(isAll);
        if (isAll) {
            selectAllView.setBackgroundResource(com.mm.logic.R.drawable.common_nav_selectall_n);
        } else {
            selectAllView.setBackgroundResource(com.mm.logic.R.drawable.common_nav_cancelall_n);
        }
    }

    private void initTitleBar() {
        View view = findViewById(R.id.title_layout);
        TextView title_center = (TextView) view.findViewById(com.mm.android.playmodule.R.id.title_center);
        title_center.setText(title);
        ImageView backImage = (ImageView) view.findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(com.mm.logic.R.drawable.title_back_btn_s);
        backImage.setOnClickListener(clickedView -> onBackClick(clickedView));
        // The select-all button in the title bar's right slot is used only for callers that passed
        // "from" as 0.
        if (this.fromType == 0) {
            selectAllView = (ImageView) view.findViewById(com.mm.android.playmodule.R.id.title_right_image);
            selectAllView.setBackgroundResource(com.mm.logic.R.drawable.common_nav_cancelall_n);
            // If no item is visible both counts end at 0 and the toggle starts as all selected.
            int visibleCount = 0;
            int checkedVisibleCount = 0;
            for (CommonSpinnerItem item : items) {
                if (item.isVisible) {
                    visibleCount++ ;
                    if (item.isChecked) {
                        checkedVisibleCount++;
                    }
                }
            }
            // Compares against visible items only. For example, 3 visible items that are all
            // checked starts in the "all selected" state.
            if (checkedVisibleCount == visibleCount) {
                selectAllView.setSelected(true);
                selectAllView.setBackgroundResource(com.mm.logic.R.drawable.common_nav_selectall_n);
            } else {
                selectAllView.setSelected(false);
                selectAllView.setBackgroundResource(com.mm.logic.R.drawable.common_nav_cancelall_n);
            }
            
            // Assumes the button sits in a RelativeLayout; 8dp is turned into device pixels for
            // the right margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)selectAllView.getLayoutParams();
            params.rightMargin = DisplayUtil.dip2px(this, 8.0F);
            this.selectAllView.setLayoutParams(params);
            this.selectAllView.setOnClickListener(clickedView -> onSelectAllClick(clickedView));
            selectAllView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multi-select leaves with RESULT_OK and single-select with RESULT_CANCELED, both carrying the
     * current list.
     */
    private void onBackClick(View clickedView) {
        if (multiSelect) {
            finishWithResult(Activity.RESULT_OK);
        } else {
            finishWithResult(Activity.RESULT_CANCELED);
        }
    }

    private void onSelectAllClick(View clickedView) {
        // Clearing first means select-all leaves exactly the visible positions in ascending order
        // and clear-all leaves an empty list; hidden entries are not touched.
        selectedIds.clear();
        boolean isAll = selectAllView.isSelected();
        if (!isAll) {
            // 全选
            for (int i = 0; i < adapter.getCount(); i++) {
                CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                if (item.isVisible) {
                    item.isChecked = true;
                    selectedIds.add(i);
                }
            }
            adapter.notifyDataSetChanged();
            selectAllView.setBackgroundResource(com.mm.logic.R.drawable.common_nav_selectall_n);
        } else {
            // 全不选
            for (int i = 0; i < adapter.getCount(); i++) {
                CommonSpinnerItem item = (CommonSpinnerItem) adapter.getItem(i);
                if (item.isVisible) {
                    item.isChecked = false;
                    selectedIds.remove(Integer.valueOf(i));
                }
            }
            adapter.notifyDataSetChanged();
            selectAllView.setBackgroundResource(com.mm.logic.R.drawable.common_nav_cancelall_n);
        }
        // Flipping after the update makes the next click run the opposite branch.
        selectAllView.setSelected(!selectAllView.isSelected());
    }

    /**
     * Depends on the items field being set; returns positions in ascending order.
     */
    public ArrayList<Integer> getCheckedIds() {
        ArrayList<Integer> checkedIds = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked) {
                checkedIds.add(i);
            }
        }
        return checkedIds;
    }

    private void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Same key the title-based input reads, so a caller can send the result back in unchanged.
        bundle.putIntegerArrayList("item_selected_ids", selectedIds);
        bundle.putInt("eventId", eventId);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }
}

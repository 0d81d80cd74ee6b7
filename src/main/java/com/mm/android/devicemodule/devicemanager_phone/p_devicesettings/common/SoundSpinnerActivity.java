/*
 * Single-choice list screen that returns at once. Items are built from the "item_titles" strings,
 * with each item's id equal to its index. The indexes listed in "item_selected_ids" start checked.
 * A row tap puts that one index and the caller's eventId into the result and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.CommonSpinnerItem;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SoundSpinnerAdapter;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;

/**
 * Picks one of the "item_titles" (e.g. the alarm-box prompt volume), starting from
 * "item_selected_ids". A pick returns at once with "item_selected_ids" holding the picked index
 * and the caller's "eventId".
 */
public class SoundSpinnerActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Filled once in onCreate; an item's list position equals its id, because ids are the title
     * indexes.
     */
    private ArrayList<CommonSpinnerItem> items = new ArrayList<>();
    private int eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicemodule_activity_title_list);
        Intent intent = getIntent();
        // Defaults to 0 when absent; returned unchanged so the caller can tell which picker
        // answered.
        eventId = intent.getIntExtra("eventId", 0);
        ((TextView) findViewById(R.id.title_center)).setText(intent.getStringExtra("title"));
        findViewById(R.id.title_left_image).setBackgroundResource(R.drawable.title_btn_back);
        findViewById(R.id.title_left_image).setOnClickListener(this);

        ArrayList<String> titles = intent.getStringArrayListExtra("item_titles");
        ArrayList<Integer> selected = intent.getIntegerArrayListExtra("item_selected_ids");
        // With no titles the list is empty and the screen can only be left with back.
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                CommonSpinnerItem item = new CommonSpinnerItem(titles.get(i), i);
                // Several indexes may start checked, and a null selection list checks none.
                item.setChecked(selected != null && selected.contains(i));
                items.add(item);
            }
        }
        ListView listView = (ListView) findViewById(R.id.devicemodule_list);
        listView.setAdapter(new SoundSpinnerAdapter(items, false, this));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Integer> ids = new ArrayList<>();
        // The result holds exactly one id, the tapped row's index, even if several rows started
        // checked.
        ids.add(items.get(position).id);
        Intent data = new Intent();
        data.putIntegerArrayListExtra("item_selected_ids", ids);
        data.putExtra("eventId", eventId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Back is the only view with this listener; closing without setResult returns
        // RESULT_CANCELED.
        finish();
    }
}

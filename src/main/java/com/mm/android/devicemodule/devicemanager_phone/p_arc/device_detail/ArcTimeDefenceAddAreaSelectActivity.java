/*
 * Lets the user choose areas for a timed defence entry. The presenter reads the intent, loads the
 * areas and pushes them through showSelectableAreas, which fills and attaches the list. Confirm
 * returns the adapter's whole list, selected and unselected entries alike, under selectArea with
 * RESULT_OK. Back finishes without setting a result, so the caller gets RESULT_CANCELED and
 * ignores it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceAddAreaSelectConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefenceAddAreaSelectPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailTimeDefenceAddAreaAdapter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class ArcTimeDefenceAddAreaSelectActivity<T extends ArcTimeDefenceAddAreaSelectConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcTimeDefenceAddAreaSelectConstract.View {
    private ListView areaList;
    private DetailTimeDefenceAddAreaAdapter areaAdapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_time_defence_add_area_select);
    }

    @Override
    protected void initView() {
        TextView title_title = (TextView) findViewById(R.id.title_center);
        title_title.setText(R.string.time_defence_add_area_select);
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(this);
        TextView saveBtn = (TextView) findViewById(R.id.title_right_text);
        saveBtn.setText(R.string.common_confirm);
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(this);
        areaList = (ListView) findViewById(R.id.area_list);

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTimeDefenceAddAreaSelectPresenter<ArcTimeDefenceAddAreaSelectConstract.View>(this, this);
    }

    @Override
    protected void initData() {
        ((ArcTimeDefenceAddAreaSelectConstract.Presenter)mPresenter).dispatchIntentData(getIntent());
        // The adapter is created before loadSelectableAreas so that showSelectableAreas has it
        // ready.
        areaAdapter = new DetailTimeDefenceAddAreaAdapter(this, R.layout.time_defence_add_area_item);

        ((ArcTimeDefenceAddAreaSelectConstract.Presenter)mPresenter).loadSelectableAreas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            Intent intent = new Intent();
            // Cast to ArrayList so the list can be passed as a Serializable extra. The add screen
            // reads it back from selectArea and shows only the selected names.
            ArrayList<AreaRoomBean> areas = (ArrayList<AreaRoomBean>) areaAdapter.getData();
            intent.putExtra("selectArea", areas);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void showSelectableAreas(List<AreaRoomBean> areas) {
        areaAdapter.setData(areas);
        // The adapter is attached each time data arrives, not in initView.
        areaList.setAdapter(areaAdapter);
    }
}

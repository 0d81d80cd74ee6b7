/*
 * Lists a device's areas for test mode and opens a per-area screen on tap. initData passes the
 * intent to the presenter, creates the adapter and asks for the areas, which arrive through
 * showTestAreas. A tap looks the area up in the adapter. It then either starts
 * ArcTestModeAreaActivity or, when the area has no zones, shows a toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTestModeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTestModePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailTestModeAdapter;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ArcTestModeActivity<T extends ArcTestModeConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, AdapterView.OnItemClickListener, ArcTestModeConstract.View {
    private ListView areaListView;
    private DetailTestModeAdapter adapter;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_test_mode);
    }

    @Override
    protected void initView() {
        TextView title = (TextView)findViewById(R.id.title_center);
        title.setText(R.string.gate_area);
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        left.setBackgroundResource(R.drawable.title_btn_back);
        left.setOnClickListener(this);
        areaListView = (ListView) findViewById(R.id.test_mode_area_list);
        areaListView.setOnItemClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTestModePresenter(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The adapter is created before loadTestAreas because showTestAreas writes into it and may
        // run as soon as data is delivered.
        adapter = new DetailTestModeAdapter(this, R.layout.test_mode_area_item);
        mPresenter.loadTestAreas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void showTestAreas(List<AreaRoomBean> data) {
        // Each call replaces the adapter's data and attaches the adapter to the list again.
        adapter.setData(data);
        areaListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AreaRoomBean areaRoomBean = (AreaRoomBean) adapter.getItem(position);
        // Only areas whose zone list is non-null and non-empty open; an area with zero zones shows
        // a toast instead.
        if (areaRoomBean.getZone() != null && areaRoomBean.getZone().size() > 0){
            Intent intent = new Intent();
            // The next screen receives the whole area under areaRoomBean and the presenter's
            // getTestModeName value under deviceSN.
            intent.putExtra("areaRoomBean", areaRoomBean);
            intent.putExtra("deviceSN", mPresenter.getTestModeName());
            intent.setClass(this, ArcTestModeAreaActivity.class);
            startActivity(intent);
        }else{
            showToastInfo(R.string.area_not_has_part, Toast.LENGTH_SHORT);
        }
    }

}

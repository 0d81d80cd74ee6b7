/*
 * Shows the parts of a device's test-mode area in a list. initData builds the adapter around the
 * presenter, hands the launching intent to the presenter and then starts test mode. The presenter
 * answers through showTestModes, which fills and attaches the list, or through showTestError,
 * which puts the message in the title bar.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTestModeAreaConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTestModeAreaPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DetailTestModeAreaAdapter;
import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class ArcTestModeAreaActivity<T extends ArcTestModeAreaConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, ArcTestModeAreaConstract.View {
    private ListView partsList;
    private DetailTestModeAreaAdapter partsAdapter;
    private TextView titleView;


    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_test_mode_area);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.title_center);
        ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(this);
        partsList = (ListView) findViewById(R.id.test_mode_area_parts_list);

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcTestModeAreaPresenter<ArcTestModeAreaConstract.View>(this, this);
    }

    @Override
    protected void initData() {
        // The adapter gets the presenter so its rows can call back into it. It is built before
        // startTestMode so that showTestModes always finds it ready.
        partsAdapter = new DetailTestModeAreaAdapter(this,R.layout.test_mode_area_parts_item,(ArcTestModeAreaPresenter) mPresenter);
        ((ArcTestModeAreaConstract.Presenter)mPresenter).dispatchIntentData(getIntent());
        ((ArcTestModeAreaConstract.Presenter)mPresenter).startTestMode();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void showTestError(String text) {
        // Errors replace the title text instead of showing a toast.
        titleView.setText(text);
    }

    @Override
    public void showTestModes(List<ArcTestModeBean> partsList) {
        partsAdapter.setData(partsList);
        // The adapter is attached only once data arrives. The qualified name is needed because the
        // parameter partsList hides the field of the same name.
        ArcTestModeAreaActivity.this.partsList.setAdapter(partsAdapter);
    }
}

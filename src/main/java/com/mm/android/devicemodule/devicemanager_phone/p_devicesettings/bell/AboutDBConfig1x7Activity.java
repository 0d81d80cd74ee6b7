/*
 * Shows and saves a doorbell's chime setup: the user picks a mechanical chime, an electronic chime
 * or neither, and reviews a list of entries shown through BellConfigAboutAdapter. The selection
 * lives in the presenter as an index, with 0 for none, 1 for mechanical and 2 for electronic, and
 * the view only mirrors it through showSelectedIndex. Loading and saving go through the presenter,
 * and lists passed to showDsInfoList fill the adapter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AboutDBConfig1x7Constract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.AboutDBConfig1x7Presenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.bell.BellConfigAboutAdapter;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class AboutDBConfig1x7Activity<T extends AboutDBConfig1x7Constract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, AboutDBConfig1x7Constract.View {
    private ImageView mechanicalChimeChecked;
    private ImageView electronicChimeChecked;
    private ListView dsListView;
    private TextView noDsTips;
    private TextView saveButton;
    private BellConfigAboutAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_about_db_config_layout);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.device_module_add_about_bell);
        ImageView leftComponent = (ImageView) findViewById(R.id.title_left_image);
        leftComponent.setBackgroundResource(R.drawable.title_btn_back);
        leftComponent.setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.title_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.common_save);
        saveButton.setOnClickListener(this);
        mechanicalChimeChecked = (ImageView) findViewById(R.id.mechanical_chime_checked);
        electronicChimeChecked = (ImageView) findViewById(R.id.electronic_chime_checked);
        findViewById(R.id.mechanical_chime_area).setOnClickListener(this);
        findViewById(R.id.electronic_chime_area).setOnClickListener(this);
        dsListView = (ListView) findViewById(R.id.ds_list);
        noDsTips = (TextView) findViewById(R.id.no_ds_tips);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this activity twice, as its View and as a second constructor
        // argument.
        mPresenter = (T) new AboutDBConfig1x7Presenter(this, this);
    }

    @Override
    protected void initData() {
        // Intent data goes to the presenter before loadDsInfo is called. The adapter is attached
        // before loading as well, because showDsInfoList writes into it.
        mPresenter.dispatchIntentData(getIntent());
        // The adapter receives the presenter cast to its concrete class, which holds because
        // initPresenter created that class.
        adapter = new BellConfigAboutAdapter(this, R.layout.device_module_bellconfig_about_item, (AboutDBConfig1x7Presenter) mPresenter);
        dsListView.setAdapter(adapter);
        mPresenter.loadDsInfo();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // Saving sends the adapter's current rows to the presenter.
            mPresenter.saveDsInfo(adapter.getData());
        } else if (id == R.id.mechanical_chime_area) {
            // Tapping the selected chime again clears the selection
            if (mPresenter.getDsIndex() == 1) {
                // Example: with mechanical selected (1), tapping it sets 0 and hides both ticks;
                // with electronic selected (2), tapping mechanical switches straight to 1.
                mPresenter.setDsIndex(0);
                showSelectedIndex(0);
            } else {
                mPresenter.setDsIndex(1);
                showSelectedIndex(1);
            }
        } else if (id == R.id.electronic_chime_area) {
            // Same toggle for the electronic chime, using index 2.
            if (mPresenter.getDsIndex() == 2) {
                mPresenter.setDsIndex(0);
                showSelectedIndex(0);
            } else {
                mPresenter.setDsIndex(2);
                showSelectedIndex(2);
            }
        }
    }

    @Override
    public void showSelectedIndex(int index) {
        // Indices other than 0, 1 and 2 match no branch and leave both ticks as they were.
        if (index == 0) {
            mechanicalChimeChecked.setVisibility(View.GONE);
            electronicChimeChecked.setVisibility(View.GONE);
        }
        if (index == 1) {
            mechanicalChimeChecked.setVisibility(View.VISIBLE);
            electronicChimeChecked.setVisibility(View.GONE);
        }
        if (index == 2) {
            mechanicalChimeChecked.setVisibility(View.GONE);
            electronicChimeChecked.setVisibility(View.VISIBLE);
        }
        showEmptyState();
    }

    @Override
    public void showDsInfoList(List<AboutDSInfo> list) {
        adapter.setData(list);
        // The empty-list tip is only made visible here; a non-empty list leaves its visibility
        // unchanged.
        if (list.size() == 0) {
            noDsTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgress() {
        // The presenter's showProgress callback closes this screen rather than showing a progress
        // indicator.
        finish();
    }

    @Override
    public void showEmptyState() {


    }


}

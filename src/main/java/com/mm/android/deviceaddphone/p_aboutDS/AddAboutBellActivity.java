package com.mm.android.deviceaddphone.p_aboutDS;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.AddAboutBellConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.presenter.AddAboutBellPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.AddAboutBellAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chime-type picker shown during device add. It lists bells from the presenter, and save is
 * enabled only while the presenter reports a valid selection.
 */
public class AddAboutBellActivity<T extends AddAboutBellConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, AddAboutBellConstract.View {
    private AddAboutBellAdapter adapter;
    private ListView bellList;
    private View mechanicalChime;
    private View electronicChime;
    private View saveButton;
    private TextView noDsTips;


    @Override
    protected void initLayout() {
        setContentView(R.layout.add_about_bell_layout);
    }

    @Override
    protected void initView() {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.device_module_add_about_bell);

        TextView skipText = (TextView) findViewById(R.id.title_right_text);
        skipText.setVisibility(View.VISIBLE);
        skipText.setText(R.string.add_device_skip);
        skipText.setOnClickListener(this);

        mechanicalChime = findViewById(R.id.add_about_mechanical_chime);
        mechanicalChime.setOnClickListener(this);

        electronicChime = findViewById(R.id.add_about_electronic_chime);
        electronicChime.setOnClickListener(this);

        bellList = (ListView) findViewById(R.id.add_about_bell_list);

        saveButton = findViewById(R.id.add_about_ds_save);
        saveButton.setOnClickListener(this);
        // Save starts disabled and dimmed. hideProgress() is what re-enables it once a chime is
        // picked.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);

        noDsTips = (TextView) findViewById(R.id.no_ds_tips);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddAboutBellPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Intent data goes to the presenter first, so it holds the device before the adapter is
        // built and the bell list is loaded.
        mPresenter.dispatchIntentData(getIntent());

        // The cast holds because initPresenter() always creates an AddAboutBellPresenter.
        adapter = new AddAboutBellAdapter(this, R.layout.add_device_add_about_bell_item, (AddAboutBellPresenter) mPresenter);
        bellList.setAdapter(adapter);
        mPresenter.loadDsInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            final CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(R.string.add_device_ds_exit);
            builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    // showProgress() posts the aboutDsBack event with the device and finishes, so
                    // confirming skip leaves this screen.
                    showProgress();
                }
            });
            builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (v.getId() == R.id.add_about_mechanical_chime) {
            // Index 1 is the mechanical chime and 2 the electronic one. Tapping the chime that is
            // already selected clears the choice to -1 and resets both backgrounds.
            if (mPresenter.getSelectedIndex() == 1) {
                mechanicalChime.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                electronicChime.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                mPresenter.setSelectedIndex(-1);
            } else {
                mechanicalChime.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
                electronicChime.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                mPresenter.setSelectedIndex(1);
            }
            // hideProgress() re-evaluates the save button against the new selection.
            hideProgress();
        } else if (v.getId() == R.id.add_about_electronic_chime) {
            if (mPresenter.getSelectedIndex() == 2) {
                mechanicalChime.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                electronicChime.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                mPresenter.setSelectedIndex(-1);
            } else {
                mechanicalChime.setBackgroundResource(R.drawable.shape_corner_white_8dp);
                electronicChime.setBackgroundResource(R.drawable.shape_corner_device_bg_8dp);
                mPresenter.setSelectedIndex(2);
            }
            hideProgress();
        } else if (v.getId() == R.id.add_about_ds_save) {
            mPresenter.submit();
        }
    }

    @Override
    public void showDsInfoList(ArrayList<AboutDSInfo> list) {
        adapter.setData(list);
        // The tip is only ever made visible here, never hidden, so a later non-empty list leaves
        // it showing.
        if (list.size() == 0) {
            noDsTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public List<AboutDSInfo> getDsInfoList() {
        return adapter.getData();
    }

    /**
     * Posts the aboutDsBack event carrying the device under "deviceEntity", then closes the
     * screen.
     */
    @Override
    public void showProgress() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceEntity", mPresenter.getDevice());
        new AddDeviceEvent(AddDeviceEvent.aboutDsBack, bundle).postToEventBus();
        finish();
    }

    /**
     * Enables and fully shows save when the presenter accepts the selection, otherwise disables
     * and dims it to half alpha.
     */
    @Override
    public void hideProgress() {
        if (mPresenter.isSelectionValid()) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.00f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }
}

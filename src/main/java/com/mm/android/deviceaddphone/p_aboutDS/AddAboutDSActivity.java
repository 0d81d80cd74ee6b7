package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.AddAboutDSConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.presenter.AddAboutDSPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Screen for linking the device to chimes or other bells and picking a ring sound. The two pickers
 * are separate activities whose results go to the presenter.
 */
public class AddAboutDSActivity<T extends AddAboutDSConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, AddAboutDSConstract.View {
    private ImageView electronicCheck;
    private ImageView mechanicalCheck;
    private ImageView dsCheck;
    private TextView aboutValue;
    private TextView ringValue;
    private TextView saveButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.add_about_ds_layout);
    }

    @Override
    protected void initView() {
        ImageView backButton = (ImageView) findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.devcei_function_about_ring);

        TextView skipText = (TextView) findViewById(R.id.title_right_text);
        skipText.setVisibility(View.VISIBLE);
        skipText.setText(R.string.add_device_skip);
        skipText.setOnClickListener(this);

        findViewById(R.id.add_about_ds_electronic_chime).setOnClickListener(this);
        findViewById(R.id.add_about_ds_mechanical_chime).setOnClickListener(this);
        findViewById(R.id.add_about_ds_select_about).setOnClickListener(this);
        findViewById(R.id.add_about_ds_select_ring).setOnClickListener(this);

        electronicCheck = (ImageView) findViewById(R.id.electronic_check);
        mechanicalCheck = (ImageView) findViewById(R.id.mechanical_check);
        dsCheck = (ImageView) findViewById(R.id.ds_check);

        electronicCheck.setOnClickListener(this);
        mechanicalCheck.setOnClickListener(this);
        dsCheck.setOnClickListener(this);

        aboutValue = (TextView) findViewById(R.id.add_about_ds_select_about_value);
        ringValue = (TextView) findViewById(R.id.add_about_ds_select_ring_value);

        saveButton = (TextView) findViewById(R.id.add_about_ds_save);
        saveButton.setOnClickListener(this);
        // Save stays disabled until a step is chosen or the presenter calls setNextEnabled(true).
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AddAboutDSPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // Skip is handled entirely by the presenter.
            mPresenter.start();
        } else if (v.getId() == R.id.electronic_check) {
            // The three check icons act as a radio group with step indices 0 electronic, 1
            // mechanical, 2 DS. Any choice enables save.
            electronicCheck.setSelected(true);
            mechanicalCheck.setSelected(false);
            dsCheck.setSelected(false);
            mPresenter.onStepSelected(0);
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.00f);
        } else if (v.getId() == R.id.mechanical_check) {
            electronicCheck.setSelected(false);
            mechanicalCheck.setSelected(true);
            dsCheck.setSelected(false);
            mPresenter.onStepSelected(1);
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.00f);
        } else if (v.getId() == R.id.ds_check) {
            electronicCheck.setSelected(false);
            mechanicalCheck.setSelected(false);
            dsCheck.setSelected(true);
            mPresenter.onStepSelected(2);
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.00f);
        } else if (v.getId() == R.id.add_about_ds_electronic_chime) {
            // These rows use a separate numbering from the check icons: electronic is 2 and
            // mechanical is 1 here, while the steps above use 0 and 1.
            mPresenter.selectItem(2);
        } else if (v.getId() == R.id.add_about_ds_mechanical_chime) {
            mPresenter.selectItem(1);
        } else if (v.getId() == R.id.add_about_ds_select_about) {
            Intent intent = new Intent();
            // Request code 9 opens the bell picker, which returns "selectedRings". The presenter
            // tells results apart by these codes.
            intent.putExtra("aboutedRingList", mPresenter.getAboutItems());
            intent.setClass(this, AddDSActivity.class);
            goToActivityForResult(intent, 9);
        } else if (v.getId() == R.id.add_about_ds_select_ring) {
            Intent intent = new Intent();
            intent.putExtra("aboutedRingList", mPresenter.getAboutItems());
            intent.putExtra("deviceEntity", mPresenter.getDevice());
            intent.setClass(this, AddDSSoundActivity.class);
            // Request code 99 opens the ring-sound picker, which returns "index".
            goToActivityForResult(intent, 99);
        } else if (v.getId() == R.id.add_about_ds_save) {
            mPresenter.next();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the superclass does.
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showMessage(String message) {
        // Message text goes into the about-value field.
        aboutValue.setText(message);
    }

    @Override
    public void showTitle(String title) {
        // Title text goes into the ring-value field.
        ringValue.setText(title);
    }

    @Override
    public void showSetupTip() {
        // Same exit as skipping from the bell screen: posts aboutDsBack with the device and
        // finishes.
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceEntity", mPresenter.getDevice());
        new AddDeviceEvent(AddDeviceEvent.aboutDsBack, bundle).postToEventBus();
        finish();
    }

    @Override
    public void setNextEnabled(boolean isEnabled) {
       if (isEnabled){
           saveButton.setEnabled(true);
           saveButton.setAlpha(1.00f);
       }else {
           saveButton.setEnabled(false);
           saveButton.setAlpha(0.5f);
       }
    }
}

/*
 * Screen for upgrading a device's firmware from a local file, acting as the passive view of an MVP
 * pair. The activity wires the back and upgrade buttons, creates a LocalUpgradePresenter and hands
 * it the launch Intent. From then on the presenter drives the UI through the show callbacks, which
 * write file name, version, errors and progress into the views. Confirming the upgrade dialog
 * calls startUpgrade, and destroying the activity calls cancelUpgrade.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.LocalUpgradeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LocalUpgradePresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class LocalUpgradeActivity<T extends LocalUpgradeConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, LocalUpgradeConstract.View {
    private TextView            currentVersion;
    private TextView            latestVersion;
    private TextView            upgradeDescription;
    private TextView upgradeButton;
    private View                progressPanel;
    private ProgressBar         progressBar;
    private TextView            progressText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_local_device_update);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(R.string.device_settings_cloud_upgrade_title);

        currentVersion = (TextView) findViewById(R.id.current_version);
        latestVersion = (TextView) findViewById(R.id.latest_version);
        upgradeDescription = (TextView) findViewById(R.id.upgrage_description);

        upgradeButton = (TextView) findViewById(R.id.upgrade);
        upgradeButton.setOnClickListener(this);

        progressPanel = findViewById(R.id.progress_panel);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progress_text);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T. The activity is passed as both constructor arguments, and
        // mPresenter must be set here before initData and onDestroy dereference it.
        mPresenter = (T) new LocalUpgradePresenter(this, this);
    }

    @Override
    protected void initData() {
        // The launch Intent is where the upgrade data enters. The presenter reads it and answers
        // through the show callbacks below.
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so leaving the screen, including with the back image, cancels an
        // upgrade that is still in progress.
        mPresenter.cancelUpgrade();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.upgrade) {
            // The upgrade starts only after the user confirms in this dialog. Cancel just
            // dismisses it and changes no state.
            new CommonAlertDialog.Builder(this).setMessage(R.string.device_settings_cloud_upgrade_hints)
                    .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    mPresenter.startUpgrade();
                }
            }).show();
        }
    }

    @Override
    public void showUpgradeFileName(String fileName) {
        // The file name goes into the view held in currentVersion, so that label shows the chosen
        // file rather than a version string.
        currentVersion.setText(fileName);
    }

    @Override
    public void showFirmwareVersion(String version) {
        latestVersion.setText(version);
    }

    @Override
    public void showUpgradeFailure(String networkError) {
        upgradeDescription.setText(networkError);
    }

    @Override
    public void showUpgradeProgress(int value) {
        // The int is a screen state, not a percentage. 0 shows the button and hides the panel. 1
        // hides the button, shows the panel with the download text and resets the bar to 0. 2
        // keeps the panel shown and leaves bar and text as they are. 3 hides button, panel and
        // description and shows the presenter's selected file path. Any other value changes
        // nothing.
        if (value == 0) {
            upgradeButton.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
        } else if (value == 1) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(R.string.device_settings_cloud_upgrade_download));
            progressBar.setProgress(0);
        } else if (value == 2) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
        } else if (value == 3) {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.GONE);
            upgradeDescription.setVisibility(View.GONE);
            currentVersion.setText(mPresenter.getSelectedFilePath());
        }
    }

    @Override
    public void showUpgradeError(int error) {
        // The int is written straight into the progress bar as its progress value; no text is
        // shown.
        progressBar.setProgress(error);
    }

    @Override
    public void showUpgradeSuccess(String description) {
        progressText.setText(description);
    }

    @Override
    public void showUpgradeStatus(String title, int visibility) {
        // The presenter sets both the button caption and its visibility, so it can hide the button
        // or re-show it with a new label.
        upgradeButton.setText(title);
        upgradeButton.setVisibility(visibility);
    }
}

/*
 * Shows a part's current and latest firmware versions, lets the user confirm an upgrade, and then
 * polls the presenter every 3 seconds until a status report counts as finished. initPresenter
 * hands the bundle to ArcPartUpgradePresenter and asks it to load upgrade info. showUpgradeStatus
 * binds the versions and starts polling if an upgrade is already under way. Confirming the dialog
 * calls checkAndUpgrade with the stored upgradeUrl, and setUpgradeEnabled either starts polling or
 * brings back the upgrade button. Each poll result reaches showStatusInfo, which schedules the
 * next poll only while queryFlag is true; onDestroy clears that flag so later results schedule
 * nothing more.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartUpgradeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartUpgradePresenter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * @file ArcPartUpgradeActivity
 * @description 设备升级页面
 */
public class ArcPartUpgradeActivity extends BaseMvpActivity implements View.OnClickListener, ArcPartUpgradeConstract.View {

    /**
     * Created in initPresenter; used to load the info, start the upgrade, poll progress and read
     * the part's SN and type.
     */
    private ArcPartUpgradePresenter upgradePresenter;

    private TextView currentVersionText;// 当前版本
    private TextView latestVersionText;// 最新版本
    private TextView latestVersionDescriptionText;
    private TextView upgradeDescriptionText;// 升级说明
    private TextView upgradeButton;// 升级按钮
    private View upgradeContainer;// 升级view容器
    private ScrollView cloudUpgradeContent;//设备升级页面容器
    private TextView upgradeErrorTipText;//设备升级错误提示
    private View progressPanel;// 升级进度
    private ProgressBar progressBar;// 升级进度条
    private TextView progressText;// 升级进度

    /**
     * Set only when the part can be upgraded; showStatusInfo compares it with the version in an
     * idle status report to detect that the upgrade has already finished.
     */
    private String upgradeVersion = "";//最新版本号
    /**
     * Last status handled by updateProgressText, so the RemoteControl notice appears only on the
     * change into "upgrading".
     */
    private String upgradeStatusState = "idle";
    /**
     * Gate for polling: starts true and is cleared when no upgrade is offered, when the upgrade
     * finishes, or in onDestroy.
     */
    private boolean queryFlag = true;
    private boolean upgradeSucceeded;
    /**
     * Filled by bindUpgradeInfo for an upgradeable part; it stays null until then and is passed
     * unchanged to checkAndUpgrade.
     */
    private String upgradeUrl;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_arc_part_upgrade);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        upgradePresenter = new ArcPartUpgradePresenter<>(this, this);
        upgradePresenter.dispatchBundleData(getBundle());
        // Loading starts only after the bundle has been passed to the presenter.
        upgradePresenter.loadUpgradeInfo();
    }

    /**
     * Used only to post delayed poll runnables; handleMessage adds nothing to the default
     * behavior.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initView() {
        initTitleBar();
        upgradeErrorTipText = (TextView) findViewById(R.id.upgrade_error_tip_tv);
        currentVersionText = (TextView) findViewById(R.id.current_version);
        latestVersionText = (TextView) findViewById(R.id.latest_version);
        latestVersionDescriptionText = (TextView) findViewById(R.id.latest_version_description);
        upgradeDescriptionText = (TextView) findViewById(R.id.upgrage_description);
        upgradeButton = (TextView) findViewById(R.id.upgrade);
        upgradeContainer = findViewById(R.id.upgrade_contianer);
        cloudUpgradeContent = (ScrollView) findViewById(R.id.cloud_upgrade_content);

        progressPanel = findViewById(R.id.progress_panel);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progress_text);

        // The button asks for confirmation first; on confirm the previous error tip is hidden, so
        // a retry starts from a clean view.
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(ArcPartUpgradeActivity.this);
                builder.setMessage(R.string.device_settings_cloud_upgrade_hints).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        upgradeErrorTipText.setVisibility(View.GONE);
                        upgradePresenter.checkAndUpgrade(upgradeUrl);
                    }
                }).show();
            }
        });
    }

    @Override
    public void showUpgradeInfo(ArcPartUpgrade arcPartUpgrade) {

    }

    @Override
    public void showUpgradeStatus(ArcPartUpgrade obj, UpgradeStatusInfo other) {
        if (obj != null) {
            bindUpgradeInfo(obj, other);
        }
    }

    /**
     * Versions are always shown, but upgradeVersion, upgradeUrl and the description are stored
     * only for an upgradeable part.
     */
    private void bindUpgradeInfo(ArcPartUpgrade info, UpgradeStatusInfo statusInfo) {
        currentVersionText.setText(info.getApVersion());
        latestVersionText.setText(info.getUpgradeVersion());
        if (info.isCanBeUpgrade()) {
            upgradeVersion = info.getUpgradeVersion();
            upgradeUrl = info.getUpgradeUrl();
            upgradeDescriptionText.setText(info.getUpgradeDescription());
            upgradeContainer.setVisibility(View.VISIBLE);
            cloudUpgradeContent.setVisibility(View.VISIBLE);
            // Any status other than idle means an upgrade is running: the button is hidden and
            // progress is shown, e.g. status "downloading" with percent "40" sets the bar to 40
            // and the text to the download label plus "40%".
            if (statusInfo != null && !"idle".equalsIgnoreCase(statusInfo.getStatus())) {
                try {
                    upgradeContainer.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.VISIBLE);
                    progressBar.setProgress(Integer.valueOf(statusInfo.getPercent()));
                    updateProgressText(statusInfo.getStatus(), Integer.valueOf(statusInfo.getPercent()));
                    // This first poll is sent at once, not delayed; if the percent is not numeric
                    // the exception skips it and no polling starts.
                    if (queryFlag) {
                        upgradePresenter.getUpgradeProgress();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The "already latest" text is set only when there is no upgrade version; clearing
            // queryFlag stops any later poll from rescheduling.
            if (TextUtils.isEmpty(info.getUpgradeVersion())) {
                latestVersionDescriptionText.setText(getString(R.string.device_upgrade_alreay_latest_version));
            }
            queryFlag = false;
            upgradeDescriptionText.setVisibility(View.GONE);
            upgradeContainer.setVisibility(View.GONE);
            cloudUpgradeContent.setVisibility(View.GONE);
            progressPanel.setVisibility(View.GONE);
            showToastInfo(R.string.device_settings_cloud_upgrade_no_version, Toast.LENGTH_SHORT);

        }
    }

    /**
     * Three reports count as success: "upgrading" with percent "100", "idle" with "100", or "idle"
     * with "0" whose version equals upgradeVersion (e.g. expected "V2", report idle/0/V2).
     */
    @Override
    public void showStatusInfo(final UpgradeStatusInfo other) {
        if (other != null) {
            LogUtil.d("ArcPartUpgradeActivity", "showArcPartUpgradeStatus " + other.getStatus() + "--getPercent:" + other.getPercent());
            if (("upgrading".equalsIgnoreCase(other.getStatus()) && other.getPercent().equals("100")) || ("idle".equalsIgnoreCase(other.getStatus()) && other.getPercent().equals("100")) ||
                    ("idle".equalsIgnoreCase(other.getStatus()) && other.getPercent().equals("0") && !TextUtils.isEmpty(other.getVersion()) && other.getVersion().equalsIgnoreCase(upgradeVersion))) {
                queryFlag = false;
                upgradeSucceeded = true;
                // The device now runs the new version, so the latest-version text is copied into
                // the current-version field.
                currentVersionText.setText(latestVersionText.getText());
                upgradeDescriptionText.setVisibility(View.GONE);
                upgradeContainer.setVisibility(View.GONE);
                cloudUpgradeContent.setVisibility(View.GONE);
                progressPanel.setVisibility(View.GONE);
                showToastInfo(R.string.device_settings_cloud_upgrade_success, AppDefine.TOAST_COMPLETE_CODE);
                Bundle bundle = new Bundle();
                // Listeners receive the part SN under "alarmPartSN" with the success event.
                bundle.putString("alarmPartSN", upgradePresenter.getPartSn());
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_upgrade_success", bundle));
            } else {
                LogUtil.d("ArcPartUpgradeActivity", "showArcPartUpgradeStatus else " + other.getStatus() + "--mQueryFlag:" + queryFlag);
                try {
                    progressBar.setProgress(Integer.valueOf(other.getPercent()));
                    updateProgressText(other.getStatus(), Integer.valueOf(other.getPercent()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Any other report updates the bar and schedules the next poll 3000 ms later while
                // queryFlag holds.
                if (queryFlag) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            upgradePresenter.getUpgradeProgress();
                        }
                    }, 3000);
                }
            }
        } else {
            // A null report still keeps polling, so a single empty answer does not end the loop.
            if (queryFlag) {
                if (queryFlag) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            upgradePresenter.getUpgradeProgress();
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * Shows the given error string, shows the upgrade area again and relabels the button as retry;
     * the progress panel is not hidden here.
     */
    @Override
    public void showUpgradeProgress(int upgradeFailedTip) {
        upgradeErrorTipText.setVisibility(View.VISIBLE);
        upgradeErrorTipText.setText(getString(upgradeFailedTip));
        cloudUpgradeContent.setVisibility(View.VISIBLE);
        upgradeContainer.setVisibility(View.VISIBLE);
        upgradeButton.setText(R.string.mobile_common_download_manager_retry);
    }

    @Override
    public void setUpgradeEnabled(boolean ena) {
        // On success the view switches to a 0% progress panel and the first poll runs after 3 s;
        // this path does not check queryFlag.
        if (ena) {
            upgradeContainer.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progressText.setText(getResources().getString(R.string.device_settings_cloud_upgrade_download));
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    upgradePresenter.getUpgradeProgress();
                }
            }, 3000);
        } else {
            // On failure a toast is shown and the upgrade button comes back in place of the
            // progress panel.
            showToastInfo(R.string.device_settings_cloud_upgrade_faild, Toast.LENGTH_SHORT);
            setUpgradeViewVisible(true);
        }
    }

    /**
     * @method updateProgressText
     * @description 更新升级进度文本
     */
    private void updateProgressText(String status, int persent) {
        // The text falls back to empty for any status not listed below, which clears the progress
        // label.
        String progressString = "";
        switch (status) {
            case "downloading":
                progressString = getString(R.string.device_settings_cloud_upgrade_download) + persent + "%";
                upgradeStatusState = "downloading";
                break;
            case "upgrading":
                progressString = getString(R.string.device_settings_cloud_upgrade_upgrading) + persent + "%";
                // For a RemoteControl part, a non-cancelable notice appears when the state moves
                // into "upgrading" (e.g. downloading then upgrading); later upgrading polls skip
                // it.
                if ("RemoteControl".equals(upgradePresenter.getPartType()) && upgradeStatusState != "upgrading") {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage(getResources().getString(R.string.arc_part_uodate));
                    builder.setPositiveButton(getResources().getString(R.string.device_add_kown_tag), new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog abaseDialog, int which) {
                            abaseDialog.dismiss();
                        }
                    });
                    builder.show();
                }
                upgradeStatusState = "upgrading";
                break;
            case "idle":
                progressString = getString(R.string.device_settings_cloud_upgrade_download);
                upgradeStatusState = "idle";
                break;
        }

        progressText.setText(progressString);
    }

    /**
     * @method setUpgradeViewVisible
     * @description 设置升级页面的显示
     */
    private void setUpgradeViewVisible(boolean isShowUpgrade) {
        // Toggles between the upgrade button area and the progress panel, showing exactly one of
        // them.
        if (isShowUpgrade) {
            upgradeContainer.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
        } else {
            upgradeContainer.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @method initTitleBar
     * @description 加载头部视图
     */
    private void initTitleBar() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        backImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        // Back taps reach this activity's onClick, which finishes the screen.
        backImage.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.title_center);
        titleText.setText(R.string.device_settings_cloud_upgrade_title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super so a poll already posted returns without rescheduling.
        queryFlag = false;
    }
}

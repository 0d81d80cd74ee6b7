/*
 * Debug screen that shows the current server environment, the P2P mode and the build date, and
 * lets the user switch to another server environment. onCreate binds the views, wires up the
 * change-server button, then fills both text views from the main provider that ProviderManager
 * returns. A tap maps the active environment to a key string and opens ChangeServerDialog with it.
 * When a choice comes back, the matching switch method runs on the local data provider and the app
 * is restarted through AppManager.
 */
package com.mm.android.usermodule.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;

public class DevelopActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop);
        // bindViews has to run first, because the two calls after it use the fields it assigns.
        bindViews();
        setupChangeServerClick();
        refreshViews();
    }

    private CommonTitle titleBar;

    private void bindViews() {
        initTitle();
        currentServerText = (TextView) findViewById(R.id.tv_current_server);
        buildDateText = (TextView) findViewById(R.id.tv_build_date);
        changeServerButton = findViewById(R.id.rtv_change_server);
    }

    private void initTitle() {
        titleBar = (CommonTitle) findViewById(R.id.develop_title);
        titleBar.initView(R.drawable.user_module_title_back, 0, 0);
        titleBar.setTitleTextCenter("Develop Debug");
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                // Only title item index 0 closes the screen; any other index is ignored.
                if (i == 0) {
                    finish();
                }
            }
        });
    }

    private void setupChangeServerClick() {
        changeServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentServerEnv = getCurrentServerEnv();
                // If none of the environment flags is true, getCurrentServerEnv returns an empty
                // string and the tap does nothing, so no dialog appears.
                if (StringUtils.notNullNorEmpty(currentServerEnv)) {
                    serverDialog = new ChangeServerDialog(DevelopActivity.this, currentServerEnv);
                    serverDialog.setListener(new ChangeServerDialog.OnChangeServerListener() {
                        @Override
                        public void onServerSelected(String serverEnv) {
                            // Matching here is case-sensitive while the dialog ignores case; this
                            // works because the dialog always sends the exact literals. An
                            // unrecognized key switches nothing but still reaches the restart.
                            if ("Debug_Dcloud_Online_Env".equals(serverEnv)) {
                                ProviderManager.getDMSSLocalDataProvider().switchToOnlineEnv();
                            } else if ("Debug_Dcloud_Test_Env".equals(serverEnv)) {
                                ProviderManager.getDMSSLocalDataProvider().switchToTestEnv();
                            } else if ("Debug_Dcloud_Dev_Env".equals(serverEnv)) {
                                ProviderManager.getDMSSLocalDataProvider().switchToDevEnv();
                            } else if ("Debug_Dcloud_E2E_Env".equals(serverEnv)) {
                                ProviderManager.getDMSSLocalDataProvider().switchToE2EEnv();
                            }
                            // The restart runs after every selection, including one that picks the
                            // environment already active.
                            restartApp2();
                        }
                    });
                    serverDialog.show();
                    setDialogAttribute(serverDialog);
                }
            }
        });
    }

    private void restartApp2() {
        AppManager.getAppManager().restartApp(this);
    }

    /**
     * A new dialog replaces this reference on each tap, and the field is only written here.
     */
    private ChangeServerDialog serverDialog;

    /**
     * The flags are tested in a fixed order (online, test, dev, E2E) and the first true one wins,
     * so if several are true the earlier one is reported.
     */
    private String getCurrentServerEnv() {
        String env = "";
        if (ProviderManager.getDMSSMainProvider().isOnlineEnv()) {
            env = "Debug_Dcloud_Online_Env";
        } else if (ProviderManager.getDMSSMainProvider().isTestEnv()) {
            env = "Debug_Dcloud_Test_Env";
        } else if (ProviderManager.getDMSSMainProvider().isDevEnv()) {
            env = "Debug_Dcloud_Dev_Env";
        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {
            env = "Debug_Dcloud_E2E_Env";
        }
        return env;
    }

    private View changeServerButton;
    private TextView currentServerText;
    private TextView buildDateText;

    /**
     * This runs only from onCreate, so the labels show the state when the screen opened.
     */
    private void refreshViews() {
        currentServerText.setText(getCurrentServerLabel());
        buildDateText.setText(getBuildDateLabel());
    }

    private String getBuildDateLabel() {
        return "Build Date: " + ProviderManager.getDMSSMainProvider().getBuildDate();
    }

    /**
     * This uses the same flag order as getCurrentServerEnv, then always appends a P2P part; for
     * example, test env with P2P online gives "DCloudTest&&P2P-Online", and no true flag with P2P
     * off gives "&&P2P-Test".
     */
    private String getCurrentServerLabel() {
        String env = "";
        if (ProviderManager.getDMSSMainProvider().isOnlineEnv()) {
            env = "DCloudOnline";
        } else if (ProviderManager.getDMSSMainProvider().isTestEnv()) {
            env = "DCloudTest";
        } else if (ProviderManager.getDMSSMainProvider().isDevEnv()) {
            env = "DCloudDev";
        } else if (ProviderManager.getDMSSMainProvider().isE2EEnv()) {
            env = "DCloudE2E";
        }
        if (ProviderManager.getDMSSMainProvider().isP2POnline()) {
            env += "&&P2P-Online";
        } else {
            env += "&&P2P-Test";
        }
        return env;
    }

}

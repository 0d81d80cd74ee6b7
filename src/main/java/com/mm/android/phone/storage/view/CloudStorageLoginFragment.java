/*
 * Shows a prompt screen asking the user to sign in before using cloud storage. It closes itself
 * once an account is signed in. Screen arguments decide the back icon and supply a "from" value
 * that is passed on to the login screen. Tapping the prompt starts a login request, saves
 * preference keys and opens the user login activity. onResume checks the account on every return
 * to this screen, so coming back after a successful login closes the screen automatically.
 */
package com.mm.android.phone.storage.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.event.CloudStorageEvent;
import com.mm.android.base.mvp.constract.CloudStorageLoginConstract;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.phone.utility.UIUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.utils.UserPrefsKey;

public class CloudStorageLoginFragment<T extends CloudStorageLoginConstract.Presenter>
        extends BaseMvpFragment<T>
        implements View.OnClickListener, CloudStorageLoginConstract.View {

    /**
     * Origin code read from the "from" argument in initData; it defaults to 0 and is forwarded
     * unchanged to the login activity.
     */
    private int from = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears keep-screen-on for the host window, so the screen can dim and sleep while this
        // prompt is shown.
        super.onCreate(savedInstanceState);
        if (getActivity() != null){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.request_login_layout,container,false);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {
        ImageView leftView = (ImageView) view.findViewById(R.id.title_left_image);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
        // When opened from the home page, the back button gets the home-navigation drawable;
        // otherwise its layout drawable stays.
        Bundle bundle = getArguments();

        if (bundle != null) {
            boolean fromHome = bundle.getBoolean("from_home_page");
            if (fromHome) {
                leftView.setBackgroundResource(com.mm.logic.R.drawable.common_nav_home_selector);
            }
        }
        TextView titleView = (TextView) view.findViewById(com.mm.android.playmodule.R.id.title_center);
        titleView.setText(com.mm.logic.R.string.fun_cloud_storage);
        // The whole prompt area is the login click target handled in onClick.
        view.findViewById(com.mm.android.messagemodule.R.id.request_login_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null){
            from = bundle.getInt("from");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-zero user id means an account is signed in. Posting the success action and
        // finishing returns control to whoever opened this screen.
        if(ProviderManager.getAccountProvider().getUserId() != 0) {
            new CloudStorageEvent("cloud_storage_login_success_action").postEvent();
            getActivity().finish();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Same debounce as the login branch; both buttons share one click timer, so a tap
            // within 500 ms of any other guarded tap is dropped.
            if (UIUtility.isFastClick()) {
                return;
            }
            getActivity().finish();
        } else if (id == com.mm.android.messagemodule.R.id.request_login_layout) {
            if (UIUtility.isFastClick()) {
                return;
            }
            // The login request is sent with the device id as token, a "phone" client type, three
            // empty fields, the app version and 1.
            String deviceToken = ProviderManager.getAppProvider().getDeviceId();
            String appVersion = UIUtility.getVersionName(getContext());
            ProviderManager.getLoginProvider().requestLogin(deviceToken,"phone","","","",appVersion,1);
            ProviderManager.getAppProvider().saveKeys(UserPrefsKey.accessKey, UserPrefsKey.secretKey);
            // Uses the application context because the fragment's own activity may finish once
            // login succeeds.
            ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from",from).greenChannel().navigation(getActivity().getApplicationContext());
        }

    }
}

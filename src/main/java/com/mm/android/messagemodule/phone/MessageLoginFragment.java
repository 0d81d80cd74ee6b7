/*
 * Prompts a signed-out user to log in. The page hides its included section and wires one button.
 * On click it reports client details, saves the stored account again, and opens the user module's
 * login screen through ARouter, passing on the "from" value read from the fragment arguments.
 */
package com.mm.android.messagemodule.phone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

public class MessageLoginFragment extends BaseMvpFragment implements View.OnClickListener {
    /**
     * Defaults to 5; readArguments sets it in onCreate, before the view exists.
     */
    private int from = 5;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Lets the screen turn off again while this prompt is showing.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_module_request_login_layout, container, false);
        bindViews(view);
        return view;
    }

    private void readArguments() {
        // If arguments exist but have no "from" key, Bundle.getInt returns 0, not 5.
        from = (getArguments() != null ? getArguments().getInt("from") : 5);
    }

    private void bindViews(View view) {
        hideInclude(view);
        TextView requestLoginBtn = (TextView) view.findViewById(R.id.request_login_tv);
        requestLoginBtn.setOnClickListener(this);
    }

    private void hideInclude(View view) {
        view.findViewById(R.id.include).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.request_login_tv) {
            String deviceId = ProviderManager.getAppProvider().getDeviceId();
            String versionName = getVersionName(getActivity());
            // Sends the device ID, the client type "phone" and the app version; the empty strings
            // and the trailing 1 are sent exactly as shown.
            ProviderManager.getSaasService().updateClientInfo(deviceId, "phone","","", "", versionName, 1);
            ProviderManager.getAppProvider().saveAccount(ProviderManager.getAppProvider().getAccount(), ProviderManager.getAppProvider().getPassword());
            // greenChannel makes ARouter skip its interceptors for this route.
            ARouter.getInstance()
                    .build("/UserModule/activity/UserLoginActivity")
                    .withInt("from", from)
                    .greenChannel()
                    .navigation(getActivity().getApplicationContext());
        }
    }

    // 获取客户端版本信息
    public String getVersionName(Context context) {
        String strVersion;
        try {
            strVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // This fixed version string is used only when the package manager cannot find this
            // app's own package.
            strVersion = "2.60";
        }
        return strVersion;
    }
}

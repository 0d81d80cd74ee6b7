/*
 * Password screen for joining a secured network. The Join button stays disabled and half
 * transparent until the field holds text, and tapping it asks the presenter to connect, which
 * reads the text through getWifiPassword. The presenter answers with either an error tip or a
 * target SSID and device serial. The latter opens the wait screen with request 99, and a 308 from
 * it becomes a CurWifiInfo returned with result 302, the same result the list screen expects from
 * request 303.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiPwdConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceWifiPwdPresenter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class DeviceWifiPwdActivity<T extends DeviceWifiPwdConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, DeviceWifiPwdConstract.View, TextWatcher {

    private TextView joinButton;
    private TextView curWifiNameText;
    private ClearPasswordEditText passwordEditText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_wifi_pwd);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(this);
        joinButton = (TextView) findViewById(R.id.title_right_join);
        joinButton.setOnClickListener(this);
        // Disabled and dimmed to 0.5 alpha until onTextChanged sees some text.
        joinButton.setEnabled(false);
        joinButton.setAlpha(0.5f);

        curWifiNameText = (TextView)findViewById(R.id.set_wifi_cur_wifi);
        passwordEditText = (ClearPasswordEditText)findViewById(R.id.set_wifi_pwd);
        passwordEditText.setNeedEye(true);
        passwordEditText.addTextChangedListener(this);
        passwordEditText.setFocusable(true);
        passwordEditText.setFocusableInTouchMode(true);
        // The password field gets focus as the screen opens, so typing can start at once.
        passwordEditText.requestFocus();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceWifiPwdPresenter<DeviceWifiPwdConstract.View>(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image){
            finish();
        }else if(id == R.id.title_right_join){
            mPresenter.connectWifi();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The wait screen signals success with 308; the result is built from the presenter's
        // selected network, marked linked.
        if(requestCode == 99 && resultCode == 308){
            CurWifiInfo curWifiInfo = new CurWifiInfo();
            curWifiInfo.setLinkEnable(true);
            curWifiInfo.setSSID(mPresenter.getSelectedWifiInfo().getSSID());
            curWifiInfo.setIntensity(mPresenter.getSelectedWifiInfo().getIntensity());
            showCurrentWifi(curWifiInfo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showPasswordError(String tip) {
        // The error tip is written into the current-network label rather than a separate error
        // view.
        curWifiNameText.setText(tip);
    }

    @Override
    public String getWifiPassword() {
        // Trimmed, so leading and trailing spaces are not sent.
        return passwordEditText.getText().toString().trim();
    }

    @Override
    public void showCurrentWifi(CurWifiInfo curWifiInfo) {
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", curWifiInfo);
        setResult(302, intent);
        finish();
    }

    @Override
    public void showWifiInfo(String targetSSID, String deviceSN) {
        Intent intent = new Intent();
        intent.putExtra("targetSSID", targetSSID);
        intent.putExtra("deviceSN", deviceSN);
        intent.setClass(this, DeviceWifiPwdWaitActivity.class);
        goToActivityForResult(intent, 99);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text enables Join at full opacity, and clearing the field restores the
        // disabled, dimmed state.
        if(!s.toString().isEmpty()){
            joinButton.setEnabled(true);
            joinButton.setAlpha(1.0f);
        }else{
            joinButton.setEnabled(false);
            joinButton.setAlpha(0.5f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

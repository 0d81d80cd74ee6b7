/*
 * Lists the Wi-Fi networks seen by a device and lets the user move the device onto one. initData
 * passes the intent to the presenter and asks for a list; the presenter answers through
 * showWifiState, which picks the visible panel, showWifiSecurity, which fills the current-network
 * row, and showWifiList. Tapping an open network asks the presenter to connect straight away,
 * while a secured one opens the password screen with request 303. Either route can reach the wait
 * screen under request 99. Each exit hands the caller a result code: 305 on back, 302 with
 * curWifiInfo once connected, and 301 relayed from the re-add flow.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiConfigListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceWifiConfigListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceWifiConfigAdapter;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.List;

public class DeviceWifiConfigListActivity<T extends DeviceWifiConfigListConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener, DeviceWifiConfigListConstract.View {

    private View wifiErrorView;
    private View wifiEmptyView;
    private View deviceOfflineView;
    private View wifiListLayout;
    private TextView curWifiText;
    private View curWifiStateLayout;
    private TextView selectedWifiNameText;
    private ImageView selectedWifiLockIcon;
    private ListView wifiListView;
    private DeviceWifiConfigAdapter wifiAdapter;
    private View noWifiView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_wifi_config_list);
    }

    @Override
    protected void initView() {
        ImageView ivLeft = (ImageView) findViewById(R.id.title_left_image);
        ivLeft.setBackgroundResource(R.drawable.title_btn_back);
        ivLeft.setOnClickListener(this);

        TextView ivRight = (TextView) findViewById(R.id.title_right_text);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setText(getResources().getString(R.string.device_add_onlien_no_wifi_refresh));
        ivRight.setOnClickListener(this);

        TextView tvTitle = (TextView)findViewById(R.id.title_center);
        tvTitle.setText(R.string.smartconfig_step1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tvTitle.getLayoutParams();
        // The title is fixed at 250 dp, converted to pixels for this screen, so a long title does
        // not take the whole bar.
        layoutParams.width = UIUtils.dip2px(this, 250.0f);
        tvTitle.setLayoutParams(layoutParams);

        TextView tvOfflineDesc = (TextView)findViewById(R.id.wifi_config_device_offline_reconfig);
        // The underline marks the offline hint as a tappable link that reopens the add-device
        // flow.
        tvOfflineDesc.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvOfflineDesc.setOnClickListener(this);

        wifiErrorView = findViewById(R.id.wifi_config_wifi_error);
        wifiEmptyView = findViewById(R.id.wifi_config_wifi_empty);
        deviceOfflineView = findViewById(R.id.wifi_config_device_offline);
        wifiListLayout = findViewById(R.id.wifi_config_wifi_list_layout);
        selectedWifiNameText = (TextView)findViewById(R.id.selected_wifi_name);
        selectedWifiLockIcon = (ImageView)findViewById(R.id.selected_wifi_right_lock);
        wifiListView = (ListView)findViewById(R.id.select_wifi_list);
        // Item taps go to onItemClick, which branches on each network's auth type.
        wifiListView.setOnItemClickListener(this);
        curWifiText = (TextView)findViewById(R.id.cur_wifi_text);
        curWifiStateLayout = findViewById(R.id.cur_wifi_state_layout);
        noWifiView = findViewById(R.id.wifi_config_phone_no_wifi);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T)new DeviceWifiConfigListPresenter<DeviceWifiConfigListConstract.View>(this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.refreshWifiList(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.title_left_image){
            // The back icon and the system back key both end through finishWithCurWifi, so the
            // caller always gets result 305 with the presenter's current network.
            finishWithCurWifi();
        }else if(id == R.id.title_right_image || id == R.id.title_right_text){
            // Refresh just repeats the presenter's list request; the panels update when it calls
            // back.
            mPresenter.refreshWifiList(this);
        }else if(id == R.id.wifi_config_device_offline_reconfig){
            // Re-adding the device runs under request 300, and a 301 from it is relayed by
            // onActivityResult; addWay and deviceEntity are passed as shown.
            ARouter.getInstance()
                    .build("/deviceaddmodule/activity/AddDeviceActivity")
                    .withInt("addWay", 104)
                    .withSerializable("deviceEntity", mPresenter.getDeviceEntity())
                    .navigation(this, 300);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithCurWifi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Relay table: 300/301 ends here with 301; 303/302 forwards the password screen's data
        // with 302, but only when data is non-null, otherwise the screen stays open; 99/308 means
        // the wait screen saw success.
        if(requestCode == 300 && resultCode == 301){
            setResult(301);
            finish();
        }else if(requestCode == 303 && resultCode == 302){
            if(data != null){
                setResult(302, data);
                finish();
            }
        }else if(requestCode == 99 && resultCode == 308){
            // The result is built from the presenter's selected network and marked linked;
            // showCurrentWifi then returns it with 302 and closes.
            CurWifiInfo curWifiInfo = new CurWifiInfo();
            curWifiInfo.setLinkEnable(true);
            curWifiInfo.setSSID(mPresenter.getSelectedWifiInfo().getSSID());
            curWifiInfo.setIntensity(mPresenter.getSelectedWifiInfo().getIntensity());
            showCurrentWifi(curWifiInfo);
        }
        // super runs after every branch so the base class still sees each result, including ones
        // that already called finish.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showWifiState(int state) {
        // State 0 shows the list and also hides the current-network row and text; showWifiSecurity
        // can show them again.
        if(state == 0){
            wifiListLayout.setVisibility(View.VISIBLE);
            curWifiStateLayout.setVisibility(View.GONE);
            curWifiText.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.GONE);
            wifiEmptyView.setVisibility(View.GONE);
            deviceOfflineView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
        }else if(state == 1){
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.VISIBLE);
            wifiEmptyView.setVisibility(View.GONE);
            deviceOfflineView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
        }else if(state == 2){
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.GONE);
            wifiEmptyView.setVisibility(View.VISIBLE);
            deviceOfflineView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.GONE);
        }else if(state == 3){
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.GONE);
            wifiEmptyView.setVisibility(View.GONE);
            deviceOfflineView.setVisibility(View.VISIBLE);
            noWifiView.setVisibility(View.GONE);
        }else if(state == 4){
            wifiListLayout.setVisibility(View.GONE);
            wifiErrorView.setVisibility(View.GONE);
            wifiEmptyView.setVisibility(View.GONE);
            deviceOfflineView.setVisibility(View.GONE);
            noWifiView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWifiSecurity(String ssid, boolean isSecure) {
        // An empty SSID hides the current-network row; ssid must not be null, since isEmpty is
        // called on it.
        if(ssid.isEmpty()){
            curWifiText.setVisibility(View.GONE);
            curWifiStateLayout.setVisibility(View.GONE);
        }else{
            curWifiText.setVisibility(View.VISIBLE);
            curWifiStateLayout.setVisibility(View.VISIBLE);
            selectedWifiNameText.setText(ssid);
            // The lock icon shows only for a secured network.
            selectedWifiLockIcon.setVisibility(isSecure ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showWifiList(List<WifiInfo> wifiInfos) {
        // The adapter is created once and reused; later calls just swap its data.
        if(wifiAdapter == null){
            wifiAdapter = new DeviceWifiConfigAdapter(this , R.layout.device_module_wifi_config_item);
        }
        wifiAdapter.setData(wifiInfos);
        wifiListView.setAdapter(wifiAdapter);
    }

    /**
     * Public, and shared by the back icon and onBackPressed; it returns result 305 with the
     * presenter's current network.
     */
    public void finishWithCurWifi(){
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", mPresenter.getCurWifiInfo());
        setResult(305, intent);
        finish();
    }

    @Override
    public void showCurrentWifi(CurWifiInfo curWifiInfo) {
        // Returns 302 with curWifiInfo, the same code the 303 relay forwards, so the caller sees
        // one result whichever route connected.
        Intent intent = new Intent();
        intent.putExtra("curWifiInfo", curWifiInfo);
        setResult(302, intent);
        finish();
    }

    @Override
    public void showWifiConnectResult(String targetSSID, String deviceSN) {
        Intent intent = new Intent();
        intent.putExtra("targetSSID", targetSSID);
        intent.putExtra("deviceSN", deviceSN);
        intent.setClass(this, DeviceWifiPwdWaitActivity.class);
        // Request 99 is what makes the wait screen's 308 land in the third branch of
        // onActivityResult.
        goToActivityForResult(intent, 99);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WifiInfo wifiInfo = (WifiInfo)wifiAdapter.getItem(position);
        // Auth is compared case-insensitively with "OPEN", so "open" also counts; a null auth
        // takes the password route.
        if("OPEN".equalsIgnoreCase(wifiInfo.getAuth())){
            mPresenter.connectWifi(wifiInfo);
        }else{
            Intent intent = new Intent(this, DeviceWifiPwdActivity.class);
            intent.putExtra("wifiInfo", wifiInfo);
            intent.putExtra("deviceEntity", mPresenter.getDeviceEntity());
            // Request 303 is answered by the password screen's 302 result, which onActivityResult
            // forwards.
            startActivityForResult(intent, 303);
        }
    }
}

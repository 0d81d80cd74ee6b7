/*
 * Shows the Wi-Fi SSID the device should join and collects its password, then hands both to
 * SoftAPStep6Presenter through getSsid and getPassword when the next button asks it to connect.
 * The view is built once per fragment and kept in contentView, so initPresenter, initView and
 * initData run only on the first onCreateView. initData fills the SSID from either the presenter's
 * access point bytes or its WLAN info, then pre-fills a password stored under that SSID, which the
 * step 7 pages write. When the presenter calls hideProgress, the page routes to the gate tip page
 * or straight to step 7 depending on the device type.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep6Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep6Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;

public class SoftAPStep6EditSSIDFragment<T extends SoftAPStep6Constract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, SoftAPStep6Constract.View {

    private TextView ssidName;
    private ClearPasswordEditText passwordEdit;

    private View contentView;
    private View helpArea;

    private TextView wifiTips;

    public static Fragment newInstance() {
        return new SoftAPStep6EditSSIDFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;
        // On a return from the back stack the cached view may still be attached to its old
        // container; it is detached first because a View can have only one parent and adding it
        // again would throw.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            // First creation only: the presenter must exist before initData reads from it, and
            // initView must run before initData so the fields it writes are already set.
            contentView = inflater.inflate(R.layout.device_soft_ap_step6_edit_ssid_phone, container, false);
            initPresenter();
            initView(contentView);
            initData();
        }
        return contentView;
    }

    @Override
    protected void initView(View rootView) {
        View title = rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_title);
        ((TextView) title.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView titleRightImage = (ImageView) title.findViewById(R.id.title_left_image);
        titleRightImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleRightImage.setOnClickListener(this);
        ImageView titleRightButton = (ImageView) title.findViewById(R.id.title_right_image);
        titleRightButton.setBackgroundResource(R.drawable.common_nav_more_selector);
        titleRightButton.setVisibility(View.VISIBLE);
        titleRightButton.setOnClickListener(this);
        ssidName = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_name);
        passwordEdit = (ClearPasswordEditText) rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_password);
        passwordEdit.setNeedEye(true);
        rootView.findViewById(R.id.deivce_soft_ap_step6_edit_ssid_next_btn).setOnClickListener(this);
        rootView.findViewById(R.id.softap_step6_help).setOnClickListener(this);
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        passwordEdit.requestFocus();
        helpArea = rootView.findViewById(R.id.help_area);
        wifiTips = rootView.findViewById(R.id.device_softap_step6_wifi_tips);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftAPStep6Presenter(this);
    }

    @Override
    protected void initData() {
        // When the SSID comes from the config, szSSID is a byte array decoded as UTF-8, and trim
        // also strips trailing NUL or blank bytes because it removes every character up to U+0020.
        // Otherwise the WLAN SSID is used, and the label keeps its layout text if getWlanInfo
        // returns null.
        if (AddDeviceModel.getSharedDeviceInfo().isSsidFromConfig()) {
            try {
                ssidName.setText(new String(mPresenter.getAccessPointInfo().szSSID, "UTF-8").trim());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            if (mPresenter.getWlanInfo() != null) {
                ssidName.setText(mPresenter.getWlanInfo().getWlanSSID());
            }
        }
        mPresenter.saveWifiConfig();
        // 已保存的WIFI密码则回填并显示提示
        String password = (String) SPUtils.get(getSsid(), "");
        // getSsid reads the label filled just above, so this lookup depends on that order; the
        // step 7 pages store the password under the same SSID key, and the empty default means
        // nothing was stored for it.
        if (!"".equals(password)) {
            passwordEdit.setText(password);
            wifiTips.setVisibility(View.VISIBLE);
        } else {
            wifiTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {

        // Drops taps that UIUtils treats as too close to the previous one, so a double tap does
        // not start connectWifi or pop the back stack twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.deivce_soft_ap_step6_edit_ssid_next_btn) {
            // The presenter reads the SSID and password back through getSsid and getPassword
            // below.
            mPresenter.connectWifi();
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.softap_step6_help) {
            AddDeviceHelper.goSoftApStep6Help(this);
        }
    }

    @Override
    public String getSsid() {
        return ssidName.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        // Leading and trailing spaces are trimmed, so a password that really starts or ends with a
        // space is passed on without it.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public void showProgress() {
        AddDeviceHelper.showSoftApProgress(this);
    }

    @Override
    public void hideProgress() {
        // Because && binds tighter than ||, this is true when the account id is non-empty and the
        // type equals DEVICE_TYPE_GATE, or for any account when the type contains
        // DEVICE_TYPE_GATE_KEYWORD; a null type fails both halves and goes to step 7.
        if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().getAccountId()) &&
                AddDeviceModel.getSharedDeviceInfo().getDeviceType() != null &&
                AddDeviceModel.DEVICE_TYPE_GATE.equals(AddDeviceModel.getSharedDeviceInfo().getDeviceType())
                || AddDeviceModel.getSharedDeviceInfo().getDeviceType() != null
                && AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DEVICE_TYPE_GATE_KEYWORD)) {
            AddDeviceHelper.goSoftApGateTip(this);
        } else {
            AddDeviceHelper.goSoftApStep7ConfirmNet(this);
        }
    }

    @Override
    public void showStatus(int status) {
        // The status goes straight to setVisibility, so the presenter must pass View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        helpArea.setVisibility(status);
    }
}

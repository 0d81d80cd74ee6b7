/*
 * Lists the Wi-Fi networks for the soft-AP device and passes the user's choice to a step-5
 * presenter. initData starts the step. showStep5Start shows the empty panel, and showStep5Result
 * replaces it with the list, backed by an access-point adapter or a WLAN-info adapter depending on
 * its flag. Tapping a row forwards its position to the presenter. The progress page and the two
 * error pages are opened through showStep5Progress and showStep5Error. Leaving while WLAN is
 * enabled first logs out any soft-AP login handle held in the shared device info; otherwise back
 * returns to step 4.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.constract.SoftAPStep5Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep5Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.SSIDSAdapter;
import com.mm.android.deviceaddphone.adapter.WlanInfosAdapter;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * T is bound to the step-5 presenter contract, but initPresenter always builds a
 * SoftAPStep5Presenter and casts it to T.
 */
public class SoftAPStep5ShowWifiListFragment<T extends SoftAPStep5Constract.Presenter> extends SoftAPBaseFragment<T>
        implements View.OnClickListener, AdapterView.OnItemClickListener, SoftAPStep5Constract.View {
    private ListView wifiListView;

    /**
     * Only one of the two adapters is built per result, and the other keeps whatever it held
     * before.
     */
    private SSIDSAdapter ssidsAdapter;
    private WlanInfosAdapter wlanInfosAdapter;
    /**
     * Shown instead of the list until a result arrives. Its text view pops back one screen.
     */
    private View emptyView;

    public static Fragment newInstance() {
        SoftAPStep5ShowWifiListFragment softAPStep5Fragment = new SoftAPStep5ShowWifiListFragment();
        return  softAPStep5Fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_soft_ap_step5_show_wifi_list, container, false);
        return  view;
    }

    @Override
    protected void initView(View view) {
        View viewTitle = view.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_title);
        TextView title = (TextView)viewTitle.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        ImageView backButton = (ImageView)viewTitle.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);
        ImageView moreImageView = (ImageView)viewTitle.findViewById(R.id.title_right_image);
        moreImageView.setBackgroundResource(R.drawable.common_nav_more_selector);
        moreImageView.setVisibility(View.VISIBLE);
        moreImageView.setOnClickListener(this);
        // This icon starts GONE and takes no taps while hidden, so refreshing from this screen
        // goes through tv_refresh.
        ImageView refreshView = (ImageView)viewTitle.findViewById(R.id.title_right_image2);
        refreshView.setVisibility(View.GONE);
        refreshView.setBackgroundResource(R.drawable.common_nav_refresh_n);
        refreshView.setOnClickListener(this);
        TextView tv_refresh = view.findViewById(R.id.tv_refresh);
        tv_refresh.setOnClickListener(this);
        wifiListView = (ListView)view.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        emptyView = view.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none);
        TextView goNextView = (TextView) view.findViewById(R.id.device_soft_ap_step5_show_wifi_list_none_text);
        goNextView.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        this.mPresenter = (T) new SoftAPStep5Presenter<>(this);
    }

    @Override
    protected void initData() {
        LogHelper.d("blue","isVisible = " + isVisible(),null);
        mPresenter.startStep5();
    }
    @Override
    public void onClick(final View view) {
        if(UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = view.getId();
        if(id == R.id.title_left_image) {
            // The exit dialog appears only while the presenter reports WLAN enabled. Otherwise
            // back returns straight to step 4 with no confirmation.
            if(mPresenter.isWlanEnabled()) {
                // Config step 104 closes the whole activity; other steps only leave the add-device flow
                if(AddDeviceModel.getSharedDeviceInfo().getSettingNetConfigWay() == 104) {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.device_add_exit_net_config);
                    builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // -1 marks that no soft-AP login is open. An open handle is logged out
                            // and reset to -1 before leaving, so a later exit cannot log out the
                            // same handle twice.
                            long softap_loginhadnle = AddDeviceModel.getSharedDeviceInfo().getSoftapLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + softap_loginhadnle, null);
                            if (softap_loginhadnle != -1) {
                                INetSDK.Logout(softap_loginhadnle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                AddDeviceModel.getSharedDeviceInfo().setSoftapLoginHandle(-1L);
                            }
                            getActivity().finish();
                        }
                    });
                    builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                        }
                    });
                    builder.show();
                }else {
                    CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.device_add_exit_tips);
                    builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {

                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Same logout as in the 104 branch. It runs before exitAddDevice, so
                            // the session is closed whichever way the flow ends.
                            long  softap_loginhadnle = AddDeviceModel.getSharedDeviceInfo().getSoftapLoginHandle();
                            LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + softap_loginhadnle, null);
                            if (softap_loginhadnle != -1) {
                                INetSDK.Logout(softap_loginhadnle);
                                LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                AddDeviceModel.getSharedDeviceInfo().setSoftapLoginHandle(-1L);

                            }
                            AddDeviceHelper.exitAddDevice(getFragmentManager());
                        }
                    });
                    builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                        }
                    });
                    builder.show();
                }
            }else {
                AddDeviceHelper.backToStep4(getFragmentManager());
            }
        }else if(id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        }else if(id == R.id.device_soft_ap_step5_show_wifi_list_none_text) {
            // The empty-list text pops one screen back rather than retrying the scan.
            getFragmentManager().popBackStack();
        }else if(id == R.id.title_right_image2){
            // The hidden icon refreshes in place through the presenter, while tv_refresh below
            // goes through AddDeviceHelper and the fragment manager.
            mPresenter.refreshWlanList();
        }else if(id == R.id.tv_refresh){
            AddDeviceHelper.refreshWifiList(getFragmentManager());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is passed unchanged, so it follows the order of the list handed to the
        // current adapter.
        mPresenter.selectWlanIndex(position);
    }

    @Override
    public void showStep5Start() {
        wifiListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStep5Result(boolean useWlanInfos) {
        // Visibility is switched before the activity check. With no activity the list becomes
        // visible, but no new adapter is set.
        wifiListView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if(getActivity() != null) {
            // When false, the presenter's access points feed SSIDSAdapter; when true, its WLAN
            // info list feeds WlanInfosAdapter.
            if(!useWlanInfos) {
                ssidsAdapter = new SSIDSAdapter(getActivity());
                ssidsAdapter.setAccessPoints(mPresenter.getAccessPoint());
                wifiListView.setAdapter(ssidsAdapter);
            }else {
                wlanInfosAdapter = new WlanInfosAdapter(getContext());
                wlanInfosAdapter.setWlanInfos(mPresenter.getWlanList());
                wifiListView.setAdapter(wlanInfosAdapter);
            }
            // Row taps are wired only after an adapter has been set in this call.
            wifiListView.setOnItemClickListener(this);
        }
    }

    @Override
    public void showStep5Progress() {
        // Hands the progress display to a separate page opened by the helper, instead of a view in
        // this layout.
        AddDeviceHelper.showProgressPage(this);
    }

    @Override
    public void showStep5Error() {
        // Logged-in user with the exact group code, or any group code containing the marker
        if(ProviderManager.getUserProvider().getUserId() != 0 && AddDeviceModel.getSharedDeviceInfo().getGroupCode()
                !=null && AddDeviceModel.EXACT_GROUP_CODE.equals(AddDeviceModel.getSharedDeviceInfo().getGroupCode()) ||
                AddDeviceModel.getSharedDeviceInfo().getGroupCode() != null &&
                AddDeviceModel.getSharedDeviceInfo().getGroupCode().contains(AddDeviceModel.PARTIAL_GROUP_CODE)) {
                // Example: user id 0 with a group code containing PARTIAL_GROUP_CODE still lands
                // here, because the second half of the || needs no login. User id 5 with a code
                // that neither equals EXACT_GROUP_CODE nor contains the marker gets the scan
                // error.
                AddDeviceHelper.showWifiConnectError(this);
        }else {
            AddDeviceHelper.showWifiScanError(this);
        }
    }
}

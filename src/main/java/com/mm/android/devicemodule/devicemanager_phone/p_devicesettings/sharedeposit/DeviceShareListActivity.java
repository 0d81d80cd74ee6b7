/*
 * Shows the users a device is shared with and the companies it is deposited with, backed by lists
 * that the presenter owns. The screen reads and mutates three of these lists directly:
 * getSelectedFriends for user shares, getAllFriends for company deposits, and getPendingFriends,
 * which can mix both kinds and is the list the add limit counts. Common events posted from
 * elsewhere open the add-share, camera capture or cancel-reason screens, or ask the presenter to
 * change the current entry. onActivityResult merges what those screens return into the lists and
 * refreshes the adapters. Leaving the screen reports both list sizes to the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceShareListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShareListPresenter;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceSharedCompanyAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceSharedListAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ScrollListView;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class DeviceShareListActivity<T extends DeviceShareListConstract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, DeviceShareListConstract.View, OnRefreshListener {

    /**
     * Lists the users the device is shared with, and is filled by showShareFriends and by
     * added-user results.
     */
    private ScrollListView shareListView;
    private DeviceSharedListAdapter shareListAdapter;
    private TextView sharedUserText;

    /**
     * Lists the company deposits, and lives inside companyArea, whose visibility
     * appendShareFriends also controls.
     */
    private ScrollListView companyListView;
    private DeviceSharedCompanyAdapter companyListAdapter;
    private View companyArea;
    private SmartRefreshLayout refreshLayout;
    /**
     * showLoading toggles this view and noDataView as an exclusive pair, so exactly one of them is
     * visible after each call.
     */
    private View hasDataView;
    private View noDataView;

    @Override
    public void onMessageEvent(final BaseEvent event) {
        // The base class handles the event first, and only DMSSCommonEvent codes are acted on
        // after that.
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent){
            if (DMSSCommonEvent.SHARE_TO_OTHER_USER.equals(event.getCode())){
                Intent intent = new Intent(this, DeviceAddShareActivity.class);
                // The "deviceSN" extra is filled from the device's getIp() value, here and in
                // every other intent this screen builds.
                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                intent.putExtra("shareUsers", mPresenter.getSelectedFriends());
                goToActivityForResult(intent, AppDefine.IntentCode.ADD_SHARE_ACCOUNT_OVER);
            }else if(DMSSCommonEvent.SHARE_TO_OTHER_COMPANY.equals(event.getCode())){
                // When an update tip is due and the app type is 100, the update dialog replaces
                // the deposit flow entirely. Because the dialog is not cancelable, the user has to
                // act inside it.
                if (ProviderManager.getAppProvider().needUpdateTip() && ProviderManager.getAppProvider().getAppType() == 100){
                    UpdateTipDialog tipDialog = new UpdateTipDialog(this);
                    tipDialog.setCancelable(false);
                    tipDialog.show(getSupportFragmentManager(), "UpdateTipDialog");
                }else{
                    // Only one company deposit may exist, so any entry already in getAllFriends
                    // stops the flow with a toast.
                    if (mPresenter.getAllFriends().size() >= 1) {
                        showToastInfo(R.string.deposit_only_one, Toast.LENGTH_SHORT);
                        return;
                    }

                    if (!HiPermission.checkPermission(this, Manifest.permission.CAMERA)) {   //判断有没有拍照权限
                        // The app name is read from the manifest meta-data key "app_name" to fill
                        // the placeholder in the camera tip. If the package lookup fails, the
                        // placeholder is filled with an empty string.
                        String tip = "";
                        try {
                            PackageManager packageManager = getPackageManager();
                            ApplicationInfo info = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                            tip = info.metaData.getString("app_name");
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String reason = String.format(DeviceShareListActivity.this.getString(R.string.permission_camera_tips), tip);
                        new CommonAlertDialog.Builder(this)
                                .setMessage(reason)
                                .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        // The permission is requested only after the user taps the
                                        // dialog's positive button. Dismissing the dialog any
                                        // other way starts neither the request nor the scanner.
                                        HiPermission.create(DeviceShareListActivity.this).checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onFinish() {

                                            }

                                            @Override
                                            public void onDeny(String permission, int position) {
                                                // A refused permission still opens the capture
                                                // screen with the same extras as the granted path,
                                                // after showing the refusal toast.
                                                showToastInfo(R.string.permission_refused_tips, Toast.LENGTH_SHORT);
                                                Intent intent = new Intent(DeviceShareListActivity.this, CaptureActivity.class);
                                                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                                                intent.putExtra("companySharedEntities", mPresenter.getAllFriends());
                                                intent.putExtra("type", "shareCompany");
                                                startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
                                            }

                                            @Override
                                            public void onGuarantee(String permission, int position) {
                                                Intent intent = new Intent(DeviceShareListActivity.this, CaptureActivity.class);
                                                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                                                intent.putExtra("companySharedEntities", mPresenter.getAllFriends());
                                                intent.putExtra("type", "shareCompany");
                                                startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
                                            }
                                        });
                                    }
                                }).show();
                    } else {
                        // When the camera permission is already held, the scanner opens directly.
                        // Its companyId and companyName come back under CAPTUER_REQUEST_CODE in
                        // onActivityResult.
                        Intent intent = new Intent(this, CaptureActivity.class);
                        intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                        intent.putExtra("companySharedEntities", mPresenter.getAllFriends());
                        intent.putExtra("type", "shareCompany");
                        startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
                    }
                }
            }else if(DMSSCommonEvent.SHARE_MODIFY_PERMISSION.equals(event.getCode())){
                // permission changes need no handling here
            }else if (DMSSCommonEvent.SHARE_DEPOSIT_CANCEL.equals(event.getCode())){
                Intent intent = new Intent();
                intent.setClass(this, DeviceDepositCancelReasonActivity.class);
                // Passes the entry the presenter currently holds as current. The cancel-reason
                // screen's result returns under CANCEL_SHARE_ACCOUNT_COMPANY_OVER.
                intent.putExtra("shareFriendInfo", mPresenter.getCurrentFriend());
                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                goToActivityForResult(intent, AppDefine.IntentCode.CANCEL_SHARE_ACCOUNT_COMPANY_OVER);
            }else if (DMSSCommonEvent.SHARE_DEPOSIT_CONTINUE.equals(event.getCode())){
                mPresenter.selectFriend(mPresenter.getCurrentFriend());
            }else if (DMSSCommonEvent.SHARE_DEPOSIT_REPEAT.equals(event.getCode())){
                mPresenter.updateSharePermission(mPresenter.getCurrentFriend(), "3");
            }else if (DMSSCommonEvent.SHARE_DEPOSIT_DELETE.equals(event.getCode())){
                mPresenter.removeShareFriend(mPresenter.getCurrentFriend());
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_device_function_share_list);
    }

    @Override
    protected void initView() {
        TextView commonTitleView = (TextView)findViewById(R.id.title_center);
        commonTitleView.setText(R.string.device_function_share);
        ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
        titleLeft.setBackgroundResource(R.drawable.title_btn_back);
        titleLeft.setOnClickListener(this);

        ImageView rightImage = (ImageView)findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.title_add_btn);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);

        sharedUserText = (TextView)findViewById(R.id.share_shared_user);
        shareListView = (ScrollListView)findViewById(R.id.share_list);

        companyArea = findViewById(R.id.share_company_area);
        companyListView = (ScrollListView)findViewById(R.id.share_company_list);

        refreshLayout = (SmartRefreshLayout)findViewById(R.id.share_list_srl);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);

        hasDataView = findViewById(R.id.share_list_has_data);
        noDataView = findViewById(R.id.share_list_no_data);

    }


    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceShareListPresenter<>(this, this, this);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // Both adapters take the presenter cast to DeviceShareListPresenter, which only works
        // because initPresenter always creates that class.
        shareListAdapter = new DeviceSharedListAdapter(this, R.layout.device_module_device_function_share_list_item, (DeviceShareListPresenter) mPresenter);
        companyListAdapter = new DeviceSharedCompanyAdapter(this, R.layout.device_module_device_function_share_company_list_item, (DeviceShareListPresenter) mPresenter);
        LogHelper.d("blue", "ability = " + mPresenter.getDevice().getCloudDevice().getAbility(), null);
        // The company section appears only when all three hold: the app type is 101, the device
        // has the "DHPenetrate" ability, and its isShared flag is not 1. appendShareFriends can
        // hide the section again later when the deposit list is empty.
        if (ProviderManager.getAppProvider().getAppType() == 101 && mPresenter.getDevice().getCloudDevice().hasAbility("DHPenetrate") &&
                mPresenter.getDevice().getCloudDevice().getIsShared() != 1){
            companyArea.setVisibility(View.VISIBLE);
        }else{
            companyArea.setVisibility(View.GONE);
        }

        // The first load asks the presenter with showAll set to true, while pull-to-refresh in
        // onRefresh asks with false.
        mPresenter.setShowAll(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the caller still receives the share and deposit counts from
        // finishWithCounts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCounts();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.title_left_image) {
            finishWithCounts();
        } else if (viewId == R.id.title_right_image){
            // Six or more pending entries block adding. The toast wording follows the same
            // app-type and "DHPenetrate" test used for the company section.
            if (mPresenter.getPendingFriends().size() >= 6){
                if (ProviderManager.getAppProvider().getAppType() == 101 &&
                        mPresenter.getDevice().getCloudDevice().hasAbility("DHPenetrate")){
                    showToastInfo(R.string.deposit_or_share_max, Toast.LENGTH_SHORT);
                }else{
                    showToastInfo(R.string.device_function_add_share_max, Toast.LENGTH_SHORT);
                }
                return;
            }

            // The option popup is offered only when company sharing is enabled, the device has
            // "DHPenetrate", it is not itself shared, and no type-100 update tip is due. In every
            // other case the add-user screen opens directly.
            if (ProviderManager.getDMSSLocalDataProvider().isCompanyShareEnabled() &&
                    mPresenter.getDevice().getCloudDevice().hasAbility("DHPenetrate") &&
                    mPresenter.getDevice().getCloudDevice().getIsShared() != 1){
                if (ProviderManager.getAppProvider().needUpdateTip() && ProviderManager.getAppProvider().getAppType() == 100){
                    Intent intent = new Intent(this, DeviceAddShareActivity.class);
                    intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                    intent.putExtra("shareUsers", mPresenter.getSelectedFriends());
                    goToActivityForResult(intent, AppDefine.IntentCode.ADD_SHARE_ACCOUNT_OVER);
                }else{
                    new PopWindowFactory().createPopWindow(this, PopWindowFactory.PopWindowType.OPTION6);
                }
            }else{
                Intent intent = new Intent(this, DeviceAddShareActivity.class);
                intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
                intent.putExtra("shareUsers", mPresenter.getSelectedFriends());
                goToActivityForResult(intent, AppDefine.IntentCode.ADD_SHARE_ACCOUNT_OVER);
            }
        }
    }

    @Override
    public void showLoading(boolean needShow) {
        // Callers pass true when a list has entries: true shows the list area and hides the empty
        // view, and false does the reverse.
        if (needShow){
            hasDataView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }else{
            hasDataView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showShareFriends(List<ShareFriendInfo> admin) {
        // The adapter is attached again on every call, so the list view rebuilds from the new
        // data.
        shareListAdapter.setData(admin);
        shareListView.setAdapter(shareListAdapter);
        setListVisibility(admin, sharedUserText);
    }

    private void setListVisibility(List<ShareFriendInfo> admin, View view) {
        // A null or empty list hides the given view. Any other list shows it.
        if (admin == null || admin.size() == 0)
        view.setVisibility(View.GONE);
        else
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void appendShareFriends(List<ShareFriendInfo> friends) {
        companyListAdapter.setData(friends);
        companyListView.setAdapter(companyListAdapter);
        // The whole company area follows the deposit list, so removing the last deposit hides the
        // section even when initData showed it.
        setListVisibility(friends, companyArea);
    }

    @Override
    public void showEmpty() {
        // Posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null){
                    refreshLayout.finishRefresh();
                }
                // Leaves the edit mode that onRefresh switched on, for both lists.
                shareListAdapter.setEditMode(false);
                companyListAdapter.setEditMode(false);
            }
        });
    }

    protected void finishWithCounts() {
        // The counts travel with RESULT_CANCELED, so the caller reads "CurrentShareNum" and
        // "CurrentDepositNum" regardless of the result code.
        Intent intent = new Intent();
        intent.putExtra("CurrentShareNum", shareListAdapter.getData().size());
        intent.putExtra("CurrentDepositNum", companyListAdapter.getData().size());
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20000 from the add-user screen carries the new account and user id.
        if (AppDefine.IntentCode.ADD_SHARE_ACCOUNT_OVER == requestCode && 20000 == resultCode){
            String email = data.getStringExtra("gx_new_account");
            String userId = data.getStringExtra("gx_new_userid");
            ShareFriendInfo friendInfo = new ShareFriendInfo();
            // The account is stored in the masked form returned by StringHelper.getSecretEmail
            // rather than as the raw address.
            friendInfo.setAccount(StringHelper.getSecretEmail(email));
            friendInfo.setUserId(userId);
            // Share type "0" marks a user entry here. Company entries use "1", and the loops below
            // test for "1" before they compare company ids.
            friendInfo.setShareType("0");

            mPresenter.getSelectedFriends().add(friendInfo);

            // A new user counts toward the pending limit only under the same
            // 101/"DHPenetrate"/not-shared test that shows the company section.
            if (ProviderManager.getAppProvider().getAppType() == 101 &&
                    mPresenter.getDevice().getCloudDevice().hasAbility("DHPenetrate") &&
                    mPresenter.getDevice().getCloudDevice().getIsShared() != 1 ){
                mPresenter.getPendingFriends().add(friendInfo);
            }

            shareListAdapter.setData(mPresenter.getSelectedFriends());
            shareListAdapter.notifyDataSetChanged();

            showLoading(mPresenter.getSelectedFriends().size() > 0);
        } else if (AppDefine.IntentCode.ADD_SHARE_ACCOUNT_COMPANY_OVER == requestCode && 20000 == resultCode){
            String userId = data.getStringExtra("deposit_userId");
            String companyId = data.getStringExtra("deposit_companyId");
            String companyName = data.getStringExtra("deposit_companyName");
            ShareFriendInfo friendInfo = new ShareFriendInfo();
            friendInfo.setUserId(userId);
            friendInfo.setCompanyId(companyId);
            friendInfo.setCompanyName(companyName);
            friendInfo.setDepositStatus("0");
            friendInfo.setShareType("1");

            // Both branches append to getAllFriends and getPendingFriends. Only the first deposit
            // binds getAllFriends to the adapter, and later ones rely on notifyDataSetChanged
            // alone.
            if (mPresenter.getAllFriends().size() == 0){
                mPresenter.getAllFriends().add(friendInfo);
                mPresenter.getPendingFriends().add(friendInfo);
                companyListAdapter.setData(mPresenter.getAllFriends());
            }else{
                mPresenter.getAllFriends().add(friendInfo);
                mPresenter.getPendingFriends().add(friendInfo);
            }
            companyListAdapter.notifyDataSetChanged();

            // For deposits, whether the empty view shows is decided by the pending count rather
            // than by the user list.
            showLoading(mPresenter.getPendingFriends().size() > 0);
        } else if (AppDefine.IntentCode.READD_SHARE_ACCOUNT_COMPANY_OVER == requestCode && 20000 == resultCode){
            String userId = data.getStringExtra("deposit_userId");
            String companyId = data.getStringExtra("deposit_companyId");
            String companyName = data.getStringExtra("deposit_companyName");
            // A re-added company resets the deposit status to "0" on every entry with the same
            // companyId.
            for (ShareFriendInfo friendInfo : mPresenter.getAllFriends()){
                if (friendInfo.getCompanyId().equals(companyId)){
                    friendInfo.setDepositStatus("0");
                }
            }

            for (ShareFriendInfo friendInfo : mPresenter.getPendingFriends()){
                // The pending list can hold user entries that have no company id set, so the share
                // type is checked before getCompanyId is compared.
                if ("1".equals(friendInfo.getShareType())){
                    if (friendInfo.getCompanyId().equals(companyId)){
                        friendInfo.setDepositStatus("0");
                    }
                }
            }

            companyListAdapter.notifyDataSetChanged();
            showLoading(mPresenter.getPendingFriends().size() > 0);
        }else if (AppDefine.IntentCode.CAPTUER_REQUEST_CODE == requestCode && RESULT_OK == resultCode){
            String companyId = data.getStringExtra("companyId");
            String companyName = data.getStringExtra("companyName");
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyId, null);
            LogHelper.d("blue", "CaptureActivity.shareCompany, companyId = " + companyName, null);

            // The scanned company is forwarded to the deposit screen with operateType "1". That
            // screen's success returns as ADD_SHARE_ACCOUNT_COMPANY_OVER, which is handled above.
            Intent intent = new Intent(DeviceShareListActivity.this, DeviceDepositActivity.class);
            intent.putExtra("deviceSN", mPresenter.getDevice().getIp());
            intent.putExtra("companyId", companyId);
            intent.putExtra("companyName", companyName);
            intent.putExtra("operateType", "1");
            goToActivityForResult(intent, AppDefine.IntentCode.ADD_SHARE_ACCOUNT_COMPANY_OVER);
        }
        else if (AppDefine.IntentCode.CANCEL_SHARE_ACCOUNT_COMPANY_OVER == requestCode && RESULT_OK == resultCode) {
            ShareFriendInfo cancelFriend = (ShareFriendInfo) data.getSerializableExtra("cancelShare");
            // Only the first matching company entry is removed from each list. The break right
            // after remove keeps the index loop from skipping or overrunning elements.
            for (int i = 0; i < mPresenter.getPendingFriends().size(); i ++){
                if ("1".equals(mPresenter.getPendingFriends().get(i).getShareType()) && mPresenter.getPendingFriends().get(i).getCompanyId().equals(cancelFriend.getCompanyId())){
                    mPresenter.getPendingFriends().remove(i);
                    break;
                }
            }

            for (int i = 0; i < mPresenter.getAllFriends().size(); i ++){
                if (mPresenter.getAllFriends().get(i).getCompanyId().equals(cancelFriend.getCompanyId())){
                    mPresenter.getAllFriends().remove(i);
                    break;
                }
            }

            // Rebinds the deposit list, which also hides the company area when the last deposit is
            // gone.
            appendShareFriends(mPresenter.getAllFriends());
            showLoading(mPresenter.getPendingFriends().size() > 0);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        LogHelper.d("blue", "smart onRefresh", null);
        // Pull-to-refresh puts both lists into edit mode and reloads with showAll false. showEmpty
        // later ends the refresh animation and turns edit mode off again.
        shareListAdapter.setEditMode(true);
        companyListAdapter.setEditMode(true);
        mPresenter.setShowAll(false);
    }
}

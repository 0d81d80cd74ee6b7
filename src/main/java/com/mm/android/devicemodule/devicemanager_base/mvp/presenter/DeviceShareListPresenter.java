/*
 * Manages the list of accounts and companies a device is shared with, plus the follow-up actions
 * on one entry. The device comes from the intent or saved bundle, and every network call needs it.
 * setShowAll loads the list into allShareFriends. When the app type is 101, it also splits that
 * list into user and company subsets, shown as two sections. removeShareFriend asks for
 * confirmation, then deletes the entry on the server and edits the cached lists in place.
 * selectFriend extends a company deposit through a period picker, and updateSharePermission opens
 * a separate screen. All handlers read and change the same three lists, so they must stay in step.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceShareListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ISharedCompanyModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SharedCompanyModel;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceDepositActivity;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class DeviceShareListPresenter<T extends DeviceShareListConstract.View, K extends ISharedCompanyModel> extends BasePresenter<T> implements DeviceShareListConstract.Presenter {
    private K model;
    private FragmentActivity activity;
    private Context context;
    private Device device;
    /**
     * Holds the full result of the last load and is the list the view shows outside app type 101.
     */
    private ArrayList<ShareFriendInfo> allShareFriends;
    /**
     * Holds the entries with shareType "0"; it is filled only by a load under app type 101.
     */
    private ArrayList<ShareFriendInfo> userShareFriends;
    /**
     * Holds every other entry, including a null shareType; it is likewise filled only under app
     * type 101.
     */
    private ArrayList<ShareFriendInfo> companyShareFriends;
    /**
     * Set only by setSelectedFriend and read only by getCurrentFriend; no other method uses it.
     */
    private ShareFriendInfo selectedFriend;

    public DeviceShareListPresenter(T view, Context context, FragmentActivity activity) {
        super(view);
        this.context = context;
        this.activity = activity;
        allShareFriends = new ArrayList<>();
        userShareFriends = new ArrayList<>();
        companyShareFriends = new ArrayList<>();
        // The cast is unchecked, so K is nominal and the instance is always a SharedCompanyModel.
        model = (K) new SharedCompanyModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // The device stays null until this or dispatchBundleData supplies it, and later calls
            // dereference it without a check.
            device = (Device) intent.getSerializableExtra("shareDevice");

        }
    }

    @Override
    public void dispatchBundleData(Bundle savedInstanceData) {
        super.dispatchBundleData(savedInstanceData);
        if (savedInstanceData != null) {
            device = (Device) savedInstanceData.getSerializable("shareDevice");

        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public ArrayList<ShareFriendInfo> getSelectedFriends() {
        // Returns the live list rather than a copy. It gives the user subset only when both the
        // app type is 101 and the cloud device reports the "DHPenetrate" ability.
        if (ProviderManager.getAppProvider().getAppType() == 101
                && getDevice().getCloudDevice().hasAbility("DHPenetrate")) {
            return userShareFriends;
        } else {
            return allShareFriends;
        }
    }

    @Override
    public ArrayList<ShareFriendInfo> getAllFriends() {
        // Returns the company subset, which stays empty unless a load ran under app type 101.
        return companyShareFriends;
    }

    @Override
    public ArrayList<ShareFriendInfo> getPendingFriends() {
        return allShareFriends;
    }

    public void setSelectedFriend(ShareFriendInfo friend) {
        selectedFriend = friend;
    }

    @Override
    public ShareFriendInfo getCurrentFriend() {
        return selectedFriend;
    }

    @Override
    public void setShowAll(boolean isRefresh) {
        // The flag only decides whether a progress dialog is shown; the handler hides the dialog
        // in every case.
        if (isRefresh) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
        }

        DHBaseHandler loadHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == AppDefine.SHARE_ACCOUNT_LIST) {
                    // A null payload becomes an empty list, so the clear and addAll leave
                    // allShareFriends empty instead of failing.
                    ArrayList<ShareFriendInfo> friendList = msg.obj == null ? new ArrayList<ShareFriendInfo>() : (ArrayList<ShareFriendInfo>) msg.obj;
                    allShareFriends.clear();
                    allShareFriends.addAll(friendList);
                    mView.get().showLoading(allShareFriends.size() > 0);

                    // For example, entries typed "0", "1", "0" give two user entries and one
                    // company entry. The subsets are rebuilt from scratch, so a reload never
                    // duplicates entries.
                    if (ProviderManager.getAppProvider().getAppType() == 101) {
                        userShareFriends.clear();
                        companyShareFriends.clear();

                        for (ShareFriendInfo friend : allShareFriends) {
                            if ("0".equals(friend.getShareType())) {
                                userShareFriends.add(friend);
                            } else {
                                companyShareFriends.add(friend);
                            }
                        }
                        // The user section replaces the list and the company section is appended
                        // after it, so this order matters.
                        mView.get().showShareFriends(userShareFriends);
                        mView.get().appendShareFriends(companyShareFriends);
                    } else {
                        mView.get().showShareFriends(allShareFriends);
                    }
                } else if (msg.what == 2) {
                    if (msg.arg1 == 2027) {
                        mView.get().showToastInfo(R.string.user_login_token_invalid, Toast.LENGTH_SHORT);
                        allShareFriends.clear();
                        userShareFriends.clear();
                        companyShareFriends.clear();
                        SendBroadcastActionUtil.sendLoginOutAction(context, 2027);
                    } else {
                        mView.get().showToastInfo(R.string.device_function_share_list_fail, Toast.LENGTH_SHORT);
                        allShareFriends.clear();
                        userShareFriends.clear();
                        companyShareFriends.clear();
                    }
                }
                // Runs after every reply, including a what that matches neither branch, so the
                // view can switch to its empty state.
                mView.get().showEmpty();
            }
        };

        // The serial comes from the device's cloud record; the reply is delivered to loadHandler
        // above.
        model.loadShareFriends(loadHandler, getDevice().getCloudDevice().getSN());
    }

    @Override
    public void removeShareFriend(final ShareFriendInfo friend) {

        // The prompt depends on the deposit status. "0", "2" and "1" each pick their own text, and
        // an empty or unrecognised status keeps the plain cancel-share text.
        String message = context.getString(R.string.device_function_cancel_share_tips);
        if (!TextUtils.isEmpty(friend.getDepositStatus())) {
            if ("0".equals(friend.getDepositStatus())) {
                message = context.getString(R.string.cancel_application1_ornot);
            } else if ("2".equals(friend.getDepositStatus())) {
                message = context.getString(R.string.deposit_cancel_ornot);
            } else if ("1".equals(friend.getDepositStatus())) {
                message = context.getString(R.string.cancel_application2_ornot);
            }
        }


            // The dialog cannot be dismissed by tapping outside it, and the request is sent only
            // from the confirm button.
            new CommonAlertDialog.Builder(context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm,new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            mView.get().showProgressDialog(R.string.common_msg_wait, false);
                            LCBusinessHandler businessHandler = new LCBusinessHandler() {
                                @Override
                                public void handleBusiness(Message msg) {
                                    mView.get().hideProgressDialog();
                                    // A what of 1 means the call completed, and its payload is a
                                    // Boolean for whether the removal succeeded. Any other what
                                    // carries a BusinessException.
                                    if (msg.what == 1) {
                                        Boolean result = (Boolean) msg.obj;
                                        if (result) {
                                            if (!TextUtils.isEmpty(friend.getDepositStatus())) {
                                                if ("0".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.cancel_application1_success, AppDefine.TOAST_COMPLETE_CODE);
                                                } else if ("2".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.deposit_cancel_success, AppDefine.TOAST_COMPLETE_CODE);
                                                } else if ("1".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.cancel_application2_success, AppDefine.TOAST_COMPLETE_CODE);
                                                }
                                            } else {
                                                mView.get().showToastInfo(R.string.device_function_share_cancel_success, AppDefine.TOAST_COMPLETE_CODE);
                                            }

                                            // Under app type 101, the entry is removed from the
                                            // full list and from one subset, matching a user by
                                            // userId and a company by companyId.
                                            if (ProviderManager.getAppProvider().getAppType() == 101) {
                                                // only the first matching entry is removed
                                                for (int i = 0; i < allShareFriends.size(); i++) {
                                                    if ("0".equals(allShareFriends.get(i).getShareType())) {
                                                        if (allShareFriends.get(i).getUserId().equals(friend.getUserId())) {
                                                            allShareFriends.remove(i);
                                                            break;
                                                        }
                                                    } else if ("1".equals(allShareFriends.get(i).getShareType())) {
                                                        if (allShareFriends.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                                            allShareFriends.remove(i);
                                                            break;
                                                        }
                                                    }
                                                }

                                                // Only a friend typed "0" or "1" changes a subset.
                                                // Only that subset's section of the view is redrawn.
                                                if ("0".equals(friend.getShareType())) {
                                                    for (int i = 0; i < userShareFriends.size(); i++) {
                                                        if (userShareFriends.get(i).getUserId().equals(friend.getUserId())) {
                                                            userShareFriends.remove(i);
                                                            break;
                                                        }
                                                    }
                                                    mView.get().showShareFriends(userShareFriends);
                                                } else if ("1".equals(friend.getShareType())) {
                                                    for (int i = 0; i < companyShareFriends.size(); i++) {
                                                        if (companyShareFriends.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                                            companyShareFriends.remove(i);
                                                            break;
                                                        }
                                                    }
                                                    mView.get().appendShareFriends(companyShareFriends);
                                                }
                                            } else {
                                                // Outside app type 101, the list is rebuilt and
                                                // every entry with the same userId is dropped, not
                                                // just the first.
                                                ArrayList<ShareFriendInfo> list = new ArrayList<>();
                                                for (ShareFriendInfo shareFriendInfo : allShareFriends) {
                                                    if (!shareFriendInfo.getUserId().equals(friend.getUserId())) {
                                                        list.add(shareFriendInfo);
                                                    }
                                                }
                                                allShareFriends.clear();
                                                allShareFriends.addAll(list);
                                                mView.get().showShareFriends(allShareFriends);
                                            }

                                            // Runs after removal in either branch so the loading
                                            // indicator follows whether any entries remain.
                                            mView.get().showLoading(allShareFriends.size() > 0);
                                        } else {
                                            // A false result gets a message chosen by deposit
                                            // status. A non-empty status other than "0", "1" or
                                            // "2" shows no toast at all.
                                            if (!TextUtils.isEmpty(friend.getDepositStatus())) {
                                                if ("0".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.cancel_application1_failed, AppDefine.TOAST_COMPLETE_CODE);
                                                } else if ("2".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.deposit_cancel_failed, AppDefine.TOAST_COMPLETE_CODE);
                                                } else if ("1".equals(friend.getDepositStatus())) {
                                                    mView.get().showToastInfo(R.string.cancel_application2_failed, AppDefine.TOAST_COMPLETE_CODE);
                                                }
                                            } else {
                                                mView.get().showToastInfo(R.string.device_function_share_cancel_error, Toast.LENGTH_SHORT);
                                            }
                                        }
                                    } else {
                                        // Turns the exception carried in the payload into a
                                        // user-facing tip.
                                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                                    }

                                }
                            };
                            // The current full list is passed along with the friend being removed.
                            model.shareWithFriend(businessHandler, device.getCloudDevice().getSN(), friend, allShareFriends);
                        }
                    }).setNegativeButton(R.string.common_cancel, null).show();



    }

    @Override
    public void selectFriend(final ShareFriendInfo friend) {
        // Offers four fixed periods, 30, 90, 180 and 365 days, each with a localised day suffix.
        // The picker starts on the first one.
        ArrayList<String> listTime = new ArrayList<String>();
        listTime.add("30" + this.context.getString(R.string.deposit_day));
        listTime.add("90" + this.context.getString(R.string.deposit_day));
        listTime.add("180" + this.context.getString(R.string.deposit_day));
        listTime.add("365" + this.context.getString(R.string.deposit_day));
        final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(context.getResources().getString(R.string.deposit_period), "", listTime, 0);
        picker.setConfirmButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is dismissed before the double-click check, so a rapid second tap
                // only closes it and sends nothing.
                picker.dismiss();
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                int index=picker.getCurrentSelectedIndex();
                // Starts at 30, so an index outside 0 to 3 falls back to 30 days; index 2, for
                // example, gives 180.
                int days = 30;
                switch (index) {
                    case 0:
                        days = 30;
                        break;
                    case 1:
                        days = 90;
                        break;
                    case 2:
                        days = 180;
                        break;
                    case 3:
                        days = 365;
                        break;
                }
                LogHelper.d("blue", "select end days = " + days, null);


                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                LCBusinessHandler businessHandler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        mView.get().hideProgressDialog();
                        if (msg.what == 1) {
                            mView.get().showToastInfo(R.string.deposit_continue_success, Toast.LENGTH_SHORT);

                            // Marks every company entry (shareType "1") with a matching companyId
                            // as status "7". After a type-101 load, the company subset holds the
                            // same objects, so the second loop sets the same value again.
                            for (int i = 0; i < allShareFriends.size(); i++) {
                                if ("1".equals(allShareFriends.get(i).getShareType()) && allShareFriends.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                    allShareFriends.get(i).setDepositStatus("7");
                                }
                            }

                            for (int i = 0; i < companyShareFriends.size(); i++) {
                                if ("1".equals(companyShareFriends.get(i).getShareType()) && companyShareFriends.get(i).getCompanyId().equals(friend.getCompanyId())) {
                                    companyShareFriends.get(i).setDepositStatus("7");
                                }
                            }

                            // Only the company section is redrawn, because only company entries
                            // changed.
                            mView.get().appendShareFriends(companyShareFriends);
                        } else {
                            mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                        }
                    }
                };
                // Sends the device serial, the company id, the fixed type "2", the friend's
                // functions as text, the chosen days as a string, and the device name.
                model.shareDevice(businessHandler, device.getCloudDevice().getSN(), friend.getCompanyId(), "2", RestApiUtil.FunctionToString(friend.getFunction()), String.valueOf(days), device.getCloudDevice().getDeviceName());
            }
        });
        // The picker is a dialog fragment, so it needs the activity's support fragment manager and
        // not the plain context.
        picker.show(activity.getSupportFragmentManager(), "SingleWheelPickerDialog");
    }

    @Override
    public void updateSharePermission(ShareFriendInfo friend, String operateType) {
        // The result comes back to the activity under READD_SHARE_ACCOUNT_COMPANY_OVER. This
        // presenter does not update its lists here.
        Intent intent = new Intent(context, DeviceDepositActivity.class);
        intent.putExtra("deviceSN", device.getCloudDevice().getSN());
        intent.putExtra("companyId", friend.getCompanyId());
        intent.putExtra("companyName", friend.getCompanyName());
        intent.putExtra("operateType", operateType);
        activity.startActivityForResult(intent, AppDefine.IntentCode.READD_SHARE_ACCOUNT_COMPANY_OVER);
    }
}

/*
 * Runs the cancellation check and confirmation. The apply button shows a progress dialog and calls
 * the user provider's requestLogout. A successful reply carries an AccountCancellationInfo, which
 * decides between a confirm dialog and CancellationFailedFragment. Confirming picks the phone or
 * email account, sends it through bindAccount, and on success opens UserChangeActivity with a
 * function spec and request code 33; the host activity watches that code to finish. Errors are
 * shown as toasts built by UniBusinessErrorTip.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.utils.AccountFunctionSpec;

public class AccountCancellationFragment extends BaseFragment {
    private CommonTitle title;
    private Button applyButton;

    public static AccountCancellationFragment newInstance() {
        AccountCancellationFragment f = new AccountCancellationFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_module_fragment_account_cancellation, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        initTitleBar(view);
        applyButton = (Button) view.findViewById(R.id.user_module_cancellation_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCancellation();
            }
        });
    }

    private void initTitleBar(View view) {
        title = (CommonTitle) view.findViewById(R.id.title);
        title.initView(R.drawable.user_module_title_back, 0, R.string.user_account_cancellation);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Id 0 is handled like the activity's back key: pop if more than one entry is
                // stacked, otherwise finish the activity.
                if (id == 0) {
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    private void requestCancellation() {
        // The callback dismisses this dialog before anything else, so it closes on success and
        // failure alike.
        showProgressDialog(R.layout.user_module_progress_dialog);
        ProviderManager.getUserProvider().requestLogout(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dismissProgressDialog();
                // Success needs both what == 1 and arg1 == 0. Any other combination is failure,
                // and a failure without a BusinessException in obj, or one arriving after detach,
                // shows nothing.
                if (msg.what == 1 && msg.arg1 == 0) {
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    handleCheckResult(info);
                } else {
                    if (msg.obj instanceof BusinessException && getActivity() != null) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        String errorMsg = UniBusinessErrorTip.getErrorTip(businessException, getActivity());
                        toast(errorMsg, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * 账号注销状态判断，可直接注销，有绑定关系不能注销
     *
     * @param info
     */
    private void handleCheckResult(AccountCancellationInfo info) {
        if (info == null) {
            LogUtil.d("32752", "handleCheckCancellationResult - > info == null");
            return;
        }
        LogUtil.d("32752", "handleCheckCancellationResult - > " + info.toString());
        // Cancellation proceeds only when all three flags are false. For example, no bound
        // devices, one shared device and no open platform gives showCancellationFailed(true,
        // false), while bound devices plus open platform gives (true, true).
        if (!info.isHasBindDev() && !info.isHasShareDev() && !info.isOpenPlatformUser()) {
            showConfirmDialog();
        } else {
            showCancellationFailed(info.isHasBindDev() || info.isHasShareDev(), info.isOpenPlatformUser());
        }
    }

    /**
     * 显示无法注销的页面
     */
    private void showCancellationFailed(boolean hasDevices, boolean openPlatform) {
        // Returns early when the fragment is no longer attached, because the callback can arrive
        // after it has left.
        if (getFragmentManager() == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment fragment = CancellationFailedFragment.newInstance(hasDevices, openPlatform);
        // Replaces this page rather than adding over it, and the back stack entry lets back return
        // here. With two entries, the activity's back key pops instead of finishing.
        fragmentTransaction.replace(R.id.comment, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 确认账号
     */
    private void showConfirmDialog() {
        // getActivity is null after detach, and the dialog needs it both for the builder and for
        // its FragmentManager.
        if (getActivity() == null) {
            return;
        }
        UniUserInfo uniUserInfo = ProviderManager.getUserProvider().getUserInfo();
        // The title shows the masked phone when the phone route is used, otherwise the masked email
        // if one exists, and otherwise the masked phone.
        String str = String.format(getResources().getString(R.string.user_account_valid_code_sent_to_email_address), CountryHelper.supportPhone(uniUserInfo.getCountry()) && !TextUtils.isEmpty(uniUserInfo.getPhone()) ? StringHelper.getSecretPhone(uniUserInfo.getPhone()) : !TextUtils.isEmpty(uniUserInfo.getEmail()) ? StringHelper.getSecretEmail(uniUserInfo.getEmail()) : StringHelper.getSecretPhone(uniUserInfo.getPhone()));

        // Uses the same test as the title's first choice, so the dialog names the account that is
        // submitted. The phone route also sets the area code from the country and uses spec add(0,
        // 8); the email route uses add(1073741824, 8).
        int functionSpec;
        final UniAccountUniversalInfo accountInfo;//要修改的账号信息
        if (CountryHelper.supportPhone(uniUserInfo.getCountry()) && !TextUtils.isEmpty(uniUserInfo.getPhone())) {
            accountInfo = UniAccountUniversalInfo.createChangePhoneInfo(uniUserInfo.getPhone(), UniAccountUniversalInfo.Usage.AccountCancellation);
            accountInfo.setAreaCode(CountryHelper.getCountryNum(uniUserInfo.getCountry()));
            functionSpec = AccountFunctionSpec.add(0, 8);
        } else {
            accountInfo = UniAccountUniversalInfo.createChangeEmailInfo(uniUserInfo.getEmail(), UniAccountUniversalInfo.Usage.AccountCancellation);
            functionSpec = AccountFunctionSpec.add(1073741824, 8);
        }

        // Copied into a final local so the anonymous listener can capture it, because functionSpec
        // is assigned in two branches.
        final int finalFunctionSpec = functionSpec;
        LCAlertDialog alertDialog = new LCAlertDialog.Builder(getActivity())
                .setTitle(str)
                .setCancelButton(R.string.mobile_common_cancel, null)
                .setConfirmButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checked) {
                        submitCancellation(accountInfo, finalFunctionSpec);
                    }
                })
                .create();
        alertDialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * 提交注销
     */
    private void submitCancellation(final UniAccountUniversalInfo accountInfo, final int functionSpec) {
        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderManager.getUserProvider().bindAccount(accountInfo, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dismissProgressDialog();
                // Here what == 1 alone counts as success. The account info and spec are forwarded
                // with request code 33, and a RESULT_OK for that code makes the host activity
                // finish.
                if (msg.what == 1) {
                    UserChangeActivity.startWithInfo(getActivity(), functionSpec, accountInfo, 33);
                } else {
                    // Any other what is treated as failure, with a BusinessException expected in
                    // obj.
                    BusinessException exception = (BusinessException) msg.obj;
                    String errorTip = UniBusinessErrorTip.getErrorTip(exception, getActivity());
                    toast(errorTip, Toast.LENGTH_SHORT);
                }
            }
        });
    }
}

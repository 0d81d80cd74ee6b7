/*
 * Hosts the verification flow. start and startWithAccount launch it for a result, with a type and
 * an optional account in the intent. onCreate adds UserVerificationStep1Fragment, passing the
 * intent extras plus the account provider's country code as arguments. Later steps go onto the
 * same container and back stack, and back navigation pops them until only the first remains.
 * Country picks returned with request code 1 are rebroadcast as a SelectCountryEvent for any
 * subscriber.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.account.SelectCountryEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;

import org.greenrobot.eventbus.EventBus;

public class UserVerificationActivity extends BaseFragmentActivity {
    private boolean isOverseas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_module_user_verification_activity);
        // True only when the app type is 1; it is read once per creation.
        isOverseas = ProviderManager.getAccountProvider().getAppType() == 1;

        loadVerificationFragment();
    }

    private void loadVerificationFragment() {
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        Bundle extras = getIntent().getExtras();
        // The intent's own extras bundle becomes the fragment's arguments, so
        // USER_VERIFICATION_TYPE and USER_VERIFICATION_ACCOUNT reach the fragment unchanged, with
        // the country code added alongside them.
        extras.putString("USER_VERIFICATION_PARAMETER_COUNTRYS",
                ProviderManager.getAccountProvider().getCountryCode(this));
        fragment.setArguments(extras);

        if (fragment == null) {
            finish();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.comment, fragment);
            // The first step also goes on the back stack, which is why onBackPressed compares the
            // count against 1.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Since the first step counts as one entry, a count of 2 or more means a later step is
        // showing and gets popped; at 1 the activity finishes instead of leaving an empty
        // container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * 打开用户验证界面
     *
     * @param context     显示界面的窗口
     * @param requestCode 请求码
     */
    public static void start(Activity context, int type, int requestCode) {
        Intent startIntent = new Intent(context, UserVerificationActivity.class);
        startIntent.putExtra("USER_VERIFICATION_TYPE", type);
        context.startActivityForResult(startIntent, requestCode);
    }

    /**
     * 打开用户验证界面
     *
     * @param context     显示界面的窗口
     * @param requestCode 请求码
     * @param account     用户名
     */
    public static void startWithAccount(Activity context, int type, String account, int requestCode) {
        Intent startIntent = new Intent(context, UserVerificationActivity.class);
        startIntent.putExtra("USER_VERIFICATION_TYPE", type);
        startIntent.putExtra("USER_VERIFICATION_ACCOUNT", account);
        context.startActivityForResult(startIntent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 together with RESULT_OK is handled; a cancelled pick posts nothing.
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            String name = data.getStringExtra("ACCOUNT_COUNTRY");
            String code = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
            EventBus.getDefault().post(new SelectCountryEvent(name, code));
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the soft keyboard before calling super, while the activity has not yet been torn
        // down.
        DisplayUtil.closeInputMethod(this);
        super.onDestroy();
    }
}

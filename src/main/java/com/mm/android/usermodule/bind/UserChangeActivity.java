/*
 * Hosts the user-change flow. It reads a verification type from the launch extras, reduces it with
 * AccountFunctionSpec.getLowBits, picks the step-1 or step-2 fragment, and hands that fragment the
 * full extras as its arguments. Two static starters build those extras; one also passes a
 * serializable info object and waits for a result.
 */
package com.mm.android.usermodule.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.utils.AccountFunctionSpec;

@Route(path = "/UserModule/activity/UserChangeActivity")
public class UserChangeActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_module_user_verification_activity);
        // After recreation the fragment manager restores the fragment itself, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initFragment() {
        // The extras must be present; both starters always put a bundle.
        int type = AccountFunctionSpec.getLowBits((getIntent().getExtras().getInt("USER_VERIFICATION_TYPE", 0)));

        Fragment fragment = createFragment(type);
        if (fragment == null) {
            finish();
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.comment, fragment);
        // The first fragment is itself a back-stack entry. That is why onBackPressed finishes once
        // only one entry is left, instead of popping to an empty container.
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    private Fragment createFragment(int type) {
        // Types 2, 3 and 7 open step 1, and 4, 6 and 8 open step 2; any other value falls back to
        // step 1.
        switch (type) {
            case 2:
            case 3:
            case 7:
                return UserChangeStep1Fragment.newInstance();
            case 4:
            case 6:
            case 8:
                return UserChangeStep2Fragment.newInstance();
        }
        return UserChangeStep1Fragment.newInstance();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public static void startWithInfo(Activity activity, int type, UniAccountUniversalInfo uniAccountUniversalInfo, int requestCode) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);
        // Stored under USER_VERIFICATION_PARAMETER, so it reaches the fragment through the
        // forwarded extras.
        bundle.putSerializable("USER_VERIFICATION_PARAMETER", uniAccountUniversalInfo);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, UserChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The soft keyboard is closed before the superclass teardown.
        DisplayUtil.closeInputMethod(this);
        super.onDestroy();
    }
}

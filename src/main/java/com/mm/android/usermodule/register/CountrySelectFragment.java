/*
 * Presents the country-choice step that comes before verification. Tapping the country row opens
 * the account provider's country picker. A SelectCountryEvent received on the main thread stores
 * the chosen name and code and shows the name. The register button then pushes
 * UserVerificationStep1Fragment carrying that code. The click path and the event handler share
 * state only through countryCode and selectedCountryName, and countryCode keeps its default until
 * an event arrives.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.eventbus.event.account.SelectCountryEvent;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CountrySelectFragment extends FragmentPresenter<CountrySelectDelegate> implements View.OnClickListener {
    private String selectedCountryName;

    //国家代码
    private String countryCode = "CN";

    @Override
    protected Class<? extends CountrySelectDelegate> getDelegateClass() {
        return CountrySelectDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        viewDelegate.setOnClickListeners(this, R.id.title_back, R.id.regiser_button, R.id.country_button_layout);
    }

    /**
     * Runs on the main thread because it touches views through the delegate; each event overwrites
     * both fields, so the last pick wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectCountryEvent event) {
        selectedCountryName = event.name;
        countryCode = event.code;
        viewDelegate.setCountry(selectedCountryName);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.regiser_button) {
            openVerificationStep();
        } else if (viewId == R.id.country_button_layout) {
            // Passes the same value 1 that UserVerificationActivity.onActivityResult requires as
            // its request code before it posts a SelectCountryEvent.
            ProviderManager.getAccountProvider().startCountrySelect(getActivity(), 1, true);
        } else if (viewId == R.id.title_back) {
            getActivity().finish();
        }
    }

    /**
     * 打开填写密码的界面
     */
    public void openVerificationStep() {
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        // Forwards the verification type this fragment received, or 0 when the argument is absent,
        // together with the current country code, for example "CN" when no country was picked.
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);
        fragment.setArguments(bundle);
        // Hides this fragment instead of replacing it and puts the new step on the back stack, so
        // popping the stack shows this screen again with its state; commitAllowingStateLoss lets
        // the commit go through even after state has been saved.
        getFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.user_module_slide_in_right, R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in, R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}

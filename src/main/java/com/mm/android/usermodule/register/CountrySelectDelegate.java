/*
 * Supplies the layout of the country-selection screen and updates the text of its country button;
 * CountrySelectFragment drives it and calls setCountry after a country is picked.
 */
package com.mm.android.usermodule.register;

import android.widget.TextView;

import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.AppDelegate;

public class CountrySelectDelegate extends AppDelegate {
    private TextView countryButton;

    @Override
    public int getLayoutId() {
        return R.layout.user_module_user_country_fragment;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // countryButton is assigned only here, so setCountry must not be called before
        // onViewCreated has run.
        countryButton = (TextView) findView(R.id.country_button);
    }

    public void setCountry(String country) {
        countryButton.setText(country);
    }
}

/*
 * MVP contract: the presenter loads countries for the view's showCountryList, which takes each
 * entry as a string-to-string map.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;
import java.util.Map;

public interface CountrySelectConstract {

    interface View extends IBaseView {
        void showCountryList(List<Map<String, String>> datas);
    }

    interface Presenter extends IBasePresenter {
        void loadCountries();

        /**
         * Takes the previously chosen country name; getCountryName maps a country code to a name.
         */
        void selectCountry(String oldCountryName);

        String getCountryName(final String countryCode);
    }
}

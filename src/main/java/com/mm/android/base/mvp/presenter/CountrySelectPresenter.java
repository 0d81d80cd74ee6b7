/*
 * Connects a country selection view to CountrySelectModel. loadCountries pushes the model's
 * country list to the view. getCountryName resolves a code through the model, and selectCountry
 * hands the chosen item to the model to store.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;

import com.mm.android.base.mvp.constract.CountrySelectConstract;
import com.mm.android.base.mvp.model.CountrySelectModel;
import com.mm.android.base.mvp.model.ICountrySelectModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CountrySelectPresenter<T extends CountrySelectConstract.View, F extends ICountrySelectModel>
        extends BasePresenter<T>
        implements CountrySelectConstract.Presenter {
    protected F model;
    private String type;

    public CountrySelectPresenter(T view) {
        super(view);
        createModel();
    }

    protected void createModel() {
        // Reads the context from the view, so the view must be present when the constructor runs.
        model = (F) new CountrySelectModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // There is no null check here, so the intent must be non-null.
        type = intent.getStringExtra("type");
    }

    @Override
    public void loadCountries() {
        mView.get().showCountryList(model.getCountries());
    }

    @Override
    public String getCountryName(String code) {
        return model.getCountryName(code);
    }

    @Override
    public void selectCountry(String item) {
        model.setCountry(item);
    }
}

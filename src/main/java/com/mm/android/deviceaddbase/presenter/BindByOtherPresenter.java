/*
 * Passes incoming bundle data to the base presenter and shows the bundle's "toastStr" string as
 * bind info.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Bundle;

import com.mm.android.deviceaddbase.constract.BindByOtherConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class BindByOtherPresenter<T extends BindByOtherConstract.View> extends BasePresenter<T> implements BindByOtherConstract.Presenter {

    public BindByOtherPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // A null bundle still reaches the base class but shows nothing.
        if (bundle != null){
            mView.get().showBindInfo(bundle.getString("toastStr"));
        }

    }
}

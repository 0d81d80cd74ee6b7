/*
 * MVP contract: the presenter handles a URL with a code and error description, and the view
 * reloads or loads a redirect URL.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WebViewConstract {

    interface View extends IBaseView {
        void reload();

        void loadUrl(String redirectUrl);
    }

    interface Presenter extends IBasePresenter {
        void handleUrl(String url, String code, String errorDesc);
    }
}

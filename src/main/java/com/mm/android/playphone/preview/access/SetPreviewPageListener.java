/*
 * Alert-dialog click handler that asks the fragment's presenter to switch to the stored preview
 * page, whichever button was pressed.
 */
package com.mm.android.playphone.preview.access;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;

class SetPreviewPageListener implements CommonAlertDialog.OnClickListener {
    /**
     * Both fields must be set before the click; onClick casts fragment.mPresenter.
     */
    int index;
    AccessPreviewFragment fragment;

    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        ((AccessPreviewPresenter) fragment.mPresenter).setPreviewPage(index);
    }
}

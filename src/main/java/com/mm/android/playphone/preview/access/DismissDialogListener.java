/*
 * Alert-dialog click handler that closes the dialog, whichever button was pressed.
 */
package com.mm.android.playphone.preview.access;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DismissDialogListener implements CommonAlertDialog.OnClickListener {
    @Override
    public void onClick(CommonAlertDialog dialog, int which) {
        dialog.dismiss();
    }
}

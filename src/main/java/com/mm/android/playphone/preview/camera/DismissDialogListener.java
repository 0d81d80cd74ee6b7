/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.mm.android.playphone.preview.camera;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

class DismissDialogListener implements CommonAlertDialog.OnClickListener {

	@Override
	public void onClick(CommonAlertDialog commonAlertDialog, int i) {
		commonAlertDialog.dismiss();
	}
}

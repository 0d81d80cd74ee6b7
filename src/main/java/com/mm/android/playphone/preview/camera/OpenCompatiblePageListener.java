/*
 * Dialog button listener that opens the compatibility page using the fragment's activity.
 */
package com.mm.android.playphone.preview.camera;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.unifiedapimodule.ProviderManager;

class OpenCompatiblePageListener implements CommonAlertDialog.OnClickListener {

	/**
	 * Must be assigned before any click, because onClick reads its activity.
	 */
	PreviewFragment fragment;

	@Override
	public void onClick(CommonAlertDialog commonAlertDialog, int i) {
		ProviderManager.getDMSSCompatibleProvider().openCompatiblePage(fragment.getActivity());
	}
}

/*
 * Dialog click listener that clears NetworkChangeEvent's static download-network-tip flag, then
 * starts downloading the selected records of fragment, which must be set first.
 */
package com.mm.android.phone.storage;

import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.NetworkChangeEvent;

class DownloadNetworkTipListener implements LCAlertDialog.OnClickListener {
    BaseRecordQueryFragment fragment;

    @Override
    public void onClick(LCAlertDialog dialog, int which, boolean fromUser) {
        NetworkChangeEvent.mIsShowDownloadNetworkTip = false;
        fragment.downloadSelectedRecords();
    }
}

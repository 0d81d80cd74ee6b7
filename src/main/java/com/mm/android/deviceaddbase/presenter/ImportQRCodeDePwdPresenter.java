/*
 * Finishes importing a password-protected device card read from a QR code. The encoded text
 * arrives through dispatchBundleData under "resultString". confirmPassword hands it, with the
 * password from the view, to ImportQRCaredHelper and reports the outcome from the error keys in
 * the returned map.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.ImportQRCodeDePwdConstract;
import com.mm.android.deviceaddbase.helper.ImportQRCaredHelper;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.HashMap;
import java.util.List;

public class ImportQRCodeDePwdPresenter<T extends ImportQRCodeDePwdConstract.View>
        extends BasePresenter<T> implements ImportQRCodeDePwdConstract.Presenter{
    /**
     * Null until dispatchBundleData receives a bundle; confirmPassword passes it on as is.
     */
    private String resultString;
    public ImportQRCodeDePwdPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            resultString = bundle.getString("resultString");
        }
    }

    @Override
    public void confirmPassword() {
        // A result map containing the key -66 is treated as a wrong password, and -100 as a card
        // that could not be read. Any other result counts as a successful import and sends both
        // events.
        HashMap<Integer, List<Integer>> result = ImportQRCaredHelper.getInstance().importQrDataWithMd5(resultString, mView.get().getPassword());
        // -66 is checked first, so a map holding both error keys shows only the password error.
        if(result.containsKey(-66)) {
            mView.get().showToastInfo(R.string.login_psw_error,Toast.LENGTH_SHORT);
        } else if (result.containsKey(-100)) {
            mView.get().showToastInfo(R.string.decode_qr_error, Toast.LENGTH_SHORT);
        } else {
            new DeviceManagerCommonEvent("import_device_card_action").notifyEvent();
            new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
            mView.get().showToastInfo(R.string.import_device_card_success,AppDefine.TOAST_COMPLETE_CODE);
            mView.get().showPasswordError();
        }
    }
}

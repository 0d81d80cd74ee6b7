/*
 * Supplies the verify-fingerprint hint for the first fragment the identify window shows.
 */
package com.mm.android.usermodule.fingerPrint;

import com.mm.android.usermodule.R;

public class FingerprintIdentifyFragment extends BaseFingerprintIdentifyFragment {

    @Override
    String getHintText() {
        return getResources().getString(R.string.user_touch_login_please_verify_touch_id);
    }

}

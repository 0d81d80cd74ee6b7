/*
 * Supplies the try-again hint shown after the first failed match replaces the first fragment.
 */
package com.mm.android.usermodule.fingerPrint;

import com.mm.android.usermodule.R;

public class FingerprintIdentifyAgainFragment extends BaseFingerprintIdentifyFragment {

    @Override
    String getHintText() {
        return getResources().getString(R.string.user_account_safe_fingerprint_try_again);
    }
}

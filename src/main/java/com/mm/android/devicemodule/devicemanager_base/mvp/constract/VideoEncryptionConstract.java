/*
 * Declares the video encryption contract. The presenter loads and saves the config, enables
 * encryption, disables it with a password, verifies or checks a password and changes it from old
 * to new. The view receives state, config and detail as Bundles, plus the password, a result with
 * its flag, an error, an off state and toggles for checkable and enabled. Both interfaces are
 * public because the outer type is a class.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class VideoEncryptionConstract {


    public interface View extends IBaseView {

        void showEncryptionState(Bundle bundle);

        void showEncryptionPassword(String password);

        void showEncryptionConfig(Bundle bundle);

        void showEncryptionDetail(Bundle bundle);

        void showEncryptionResult(boolean isEncrypt, String msg);

        void showEncryptionError(String msg);

        void showEncryptionOff();

        void setEncryptionCheckable(boolean checkable);

        void setEncryptionEnabled(boolean enabled);

    }

    public interface Presenter extends IBasePresenter {

        void loadEncryptionConfig();

        void verifyEncryptionPassword(String encryptPassword);

        void enableEncryption();

        void disableEncryption(String password);

        void saveEncryptionConfig();

        void checkEncryptionKey(String password);

        void changeEncryptionPassword(String oldPwd, String newPwd);
    }
}

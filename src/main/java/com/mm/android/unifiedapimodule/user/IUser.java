package com.mm.android.unifiedapimodule.user;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

/**
 * User account provider. Methods with a Handler report through it, while the getters return values
 * directly.
 */
public interface IUser extends IBaseProvider {
    /**
     * AccountCancellationFragment calls this during cancellation. It treats msg.what == 1 as
     * success, and otherwise casts msg.obj to BusinessException.
     */
    void bindAccount(UniAccountUniversalInfo accountInfo, Handler handler);

    void bindThirdAccount(UniAccountUniversalInfo.ThirdAccountType loginType, String token, Handler handler);

    void cancelAccount(UniAccountUniversalInfo accountInfo, Handler handler);

    void changeAccountInfo(UniAccountUniversalInfo oldAccountInfo, UniAccountUniversalInfo newAccountInfo, Handler handler);

    void checkAccountAvailable(UniAccountUniversalInfo accountInfo, Handler handler);

    void checkUserPassword(String account, String password);

    void clearUserCredential(String account, String passwd);

    void clearUserSession();

    long getUserId();

    UniUserInfo getUserInfo();

    String getUserAvatarUrl();

    void getUserByName(String number, Handler handler);

    void getUserByPhone(String phone, Handler handler);

    String getUserEmail();

    String getUserLanguage();

    int getUserLevel();

    String getUserNickname();

    String getUserPhone();

    String getUserRegion();

    String getUserSecret();

    String getUserToken();

    void getUserList(int type, int pageIdx, Handler handler);

    String[] getUserRoles();

    void loginUser(String account, String password, Handler handler);

    void modifyAccountPassword(UniAccountUniversalInfo accountInfo, Handler handler);

    void registerUserLocation(String phone, String appType, double longitude, double latitude, boolean forceReg, Handler handler);

    void refreshUserSession();

    void requestAccountCode(UniAccountUniversalInfo accountInfo, Handler handler);

    /**
     * AccountCancellationFragment reads the reply as a cancellation check. It treats what == 1
     * with arg1 == 0 as success and casts obj to AccountCancellationInfo.
     */
    void requestLogout(Handler handler);

    void requestUserInfo(Handler handler);

    void resetUserPassword(String account, String password, String verifyCode, Handler handler);

    void saveUserCredential(String account, String password);

    void sendAccountCode(UniAccountUniversalInfo accountInfo, String verifyCode, Handler handler);

    void setUserPhone(String phone);

    void setUserType(int type);

    void unbindAccount(UniAccountUniversalInfo accountInfo, Handler handler);

    void updateUserInfo(UniUserInfo userInfo);

    void updateUserLocation(double longitude, double latitude, Handler handler);

    /**
     * The file content is passed as a byte array together with its UploadType.
     */
    void uploadUserFile(UploadInfo.UploadType uploadType, byte[] fileData, Handler handler);

    void verifyAccountInfo(UniAccountUniversalInfo accountInfo, Handler handler);

    void setUserName(String username);

    boolean isUserVerified();

    boolean isUserLogin();
}

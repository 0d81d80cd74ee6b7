package com.mm.android.unifiedapimodule.user;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import java.util.List;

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

    void setAvatarMd5(String avatarMd5);

    /** Opens the country picker for a result (ACCOUNT_COUNTRY, ACCOUNT_COUNTRY_CODE) under requestCode. */
    void startCountrySelect(FragmentActivity activity, int requestCode, boolean isRegister);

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

    /** Fetches the account's info from the server again and keeps it. */
    void updateUserInfo();

    void updateUserLocation(double longitude, double latitude, Handler handler);

    /**
     * The file content is passed as a byte array together with its UploadType.
     */
    void uploadUserFile(UploadInfo.UploadType uploadType, byte[] fileData, Handler handler);

    void verifyAccountInfo(UniAccountUniversalInfo accountInfo, Handler handler);

    void setUserName(String username);

    boolean isUserVerified();

    boolean isUserLogin();

    // Members as the callers use them.
    void autoLogin(double lat, double lng, LCBusinessHandler lCBusinessHandler);

    void changeAccount(UniAccountUniversalInfo oldInfo, UniAccountUniversalInfo accountInfo, LCBusinessHandler dialog);

    boolean changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount, int value) throws BusinessException;

    boolean checkAccountExists(String account, int value) throws BusinessException;

    void checkImageValidCode(String codeId, String valueSend, String scene, LCBusinessHandler well);

    void clearToken();

    void exportAccountInfo(UniAccountUniversalInfo accountInfo, LCBusinessHandler lCBusinessHandler);

    UniUserInfo fetchUserInfo(int value) throws BusinessException;

    String getAccessId();

    String getAccessToken();

    String getAccount();

    AccountCancellationInfo getAccountCancellationInfo(int value) throws BusinessException;

    String getAccountEmail();

    String getAccountId();

    String getAccountKey();

    String getAccountSession(UniAccountUniversalInfo account, int value) throws BusinessException;

    String getAes256Token();

    String getAesKey();

    int getAppType();

    String getBasicUrl();

    String getCloudAccount();

    String getCloudUsername();

    String getCountryCode(Context context);

    String getDecodeProvider();

    String getDecryptKey();

    String getDeviceCacheProvider();

    String getEasy4ipUsername();

    String getEmail();

    String getEncryptKey();

    String[] getHosts();

    void getImageValidCode(int value, int value2, LCBusinessHandler failure);

    void getLogicAccountCustomProvider();

    String getLoginAccount();

    List<UniClientLoginInfo> getLoginClients(int value, int value2) throws BusinessException;

    String getLoginKey();

    String getLoginToken();

    String getPassword();

    String getPasswordKey();

    String[] getServerInfo();

    List<ServerInfo> getServerList(int value) throws BusinessException;

    String getSessionId();

    String getToken();

    String getUmm();

    String getUserAccount();

    String getUserData(long userId);

    UniUserInfo.UserIcon getUserIcon(String category, int value) throws BusinessException;

    String getUserKey();

    String getUserName();

    String getUsername();

    void getValidCode(UniAccountUniversalInfo accountInfo, LCBusinessHandler lCBusinessHandler);

    boolean isAccountBound(UniAccountUniversalInfo account, int value) throws BusinessException;

    boolean isAutoRelogin();

    boolean isCancellable(UniAccountUniversalInfo thirdAccount, int value) throws BusinessException;

    boolean isLogin();

    boolean isPasswordModifyForbidden();

    void loadAccountInfo(UniAccountUniversalInfo info, Handler handler);

    void login(String accessKey, String text, String text2, String text22, String text222, String appVersion, int value);

    void login(String username, String password, double longitude, double latitude, boolean isRememberLogin, LCBusinessHandler lCBusinessHandler);

    UniLoginInfo login(int value) throws BusinessException;

    boolean loginByAccount(UniAccountUniversalInfo account, int value) throws BusinessException;

    UniUserInfo loginWithUserInfo(int value) throws BusinessException;

    void logout(LCBusinessHandler lCBusinessHandler);

    void modifyNickName(String nickName, LCBusinessHandler nickname);

    void modifyPassword(String oldPwdStr, String newPwdStr, LCBusinessHandler lCBusinessHandler);

    void onLogout();

    void register(UniAccountUniversalInfo accountInfo, String coutryCodes, LCBusinessHandler work);

    UniUserInfo registerAccount(UniAccountUniversalInfo registerAccount, int value) throws BusinessException;

    AccountCancellationInfo requestAccountCancellation(UniAccountUniversalInfo thirdAccount, int value) throws BusinessException;

    void requestEncryptionPasswordReset(UniAccountUniversalInfo info, Handler handler);

    void requestLogin(String deviceToken, String text, String text2, String text22, String text222, String appVersion, int value);

    void resetPassword(UniAccountUniversalInfo accountInfo, LCBusinessHandler lCBusinessHandler);

    void saveAccountToken(String auiTokenUsername, String auiToken);

    void saveLoginInfo(String text, String text2);

    void sendValidCode(UniAccountUniversalInfo accountInfo, LCBusinessHandler lCBusinessHandler);

    void setAccountToken(String auiTokenUsername, String auiToken);

    void setLoginTime(long currentTimeMillis);

    void setSessionId(String auiSessionId);

    void setSpKey(String spKey);

    void setUserInfo(UniUserInfo userInfo);

    boolean updateAccountInfo(UniAccountUniversalInfo account, int value) throws BusinessException;

    boolean updateCountry(String country, int value) throws BusinessException;

    void updateHeadImage(String imgBase64, LCBusinessHandler reads);

    boolean updateNickName(String nickName, int value) throws BusinessException;

    void verifyAccount(UniAccountUniversalInfo accountInfo, LCBusinessHandler verify);

    boolean verifyAccount(UniAccountUniversalInfo account, String verifyCode, int value) throws BusinessException;

    boolean verifyPassword(String realPassword, String encryptPassword, int value) throws BusinessException;

    void verifyUniAccount(UniAccountUniversalInfo info, Handler handler);

    // Members as the Kotlin callers use them.
    String getAccountCountry();

    String getCloudLoginParam();

    // Members the implementation provides.
    void setUsername(String sessionId);

    boolean isUserLoggedIn();

    void requestUserByName(String name, Handler handler);

    void requestUserByPhone(String phone, Handler handler);

    void requestUserList(int begin, int count, Handler handler);

}

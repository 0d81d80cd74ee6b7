/*
 * Declares the user-account contract, which the account screens reach through
 * ProviderManager.getUserProvider(). Two styles exist side by side. Asynchronous methods return
 * void and post results to an android Handler or an LCBusinessHandler. Blocking methods take an
 * int timeout, return the result and throw the checked BusinessException. Several operations come
 * in both forms, such as changeAccount and verifyAccount, and plain getters expose tokens, keys,
 * names and server data as strings.
 */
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

public interface IUser extends IBaseProvider {
    /**
     * AccountCancellationFragment passes an LCBusinessHandler here and treats msg.what == 1 as
     * success. Any other value is treated as failure, and the fragment casts msg.obj to
     * BusinessException.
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

    /**
     * The account screens read country, phone, email and user id from the returned object without
     * checking it for null first.
     */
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
     * AccountCancellationFragment counts success only when msg.what == 1 and msg.arg1 == 0, and
     * then casts msg.obj to AccountCancellationInfo. On failure it shows a toast only if obj is a
     * BusinessException.
     */
    void requestLogout(Handler handler);

    void requestUserInfo(Handler handler);

    void resetUserPassword(String account, String password, String verifyCode, Handler handler);

    void saveUserCredential(String account, String password);

    void sendAccountCode(UniAccountUniversalInfo accountInfo, String verifyCode, Handler handler);

    void setUserPhone(String phone);

    void setUserType(int type);

    void unbindAccount(UniAccountUniversalInfo accountInfo, Handler handler);

    /**
     * This overload stores a given UniUserInfo; the parameterless overload below takes no input.
     */
    void updateUserInfo(UniUserInfo userInfo);

    /** Fetches the account's info from the server again and keeps it. */
    void updateUserInfo();

    void updateUserLocation(double longitude, double latitude, Handler handler);

    void uploadUserFile(UploadInfo.UploadType uploadType, byte[] fileData, Handler handler);

    void verifyAccountInfo(UniAccountUniversalInfo accountInfo, Handler handler);

    void setUserName(String username);

    boolean isUserVerified();

    boolean isUserLogin();

    // Members as the callers use them.
    void autoLogin(double lat, double lng, LCBusinessHandler handler);

    /**
     * This asynchronous form posts to an LCBusinessHandler. The blocking overload below returns a
     * boolean or throws BusinessException, so callers need a try block.
     */
    void changeAccount(UniAccountUniversalInfo oldInfo, UniAccountUniversalInfo accountInfo, LCBusinessHandler handler);

    boolean changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount, int timeout) throws BusinessException;

    boolean checkAccountExists(String account, int timeout) throws BusinessException;

    void checkImageValidCode(String codeId, String valueSend, String scene, LCBusinessHandler handler);

    void clearToken();

    void exportAccountInfo(UniAccountUniversalInfo accountInfo, LCBusinessHandler handler);

    /**
     * Returns the info directly or throws, unlike requestUserInfo, which posts to a Handler.
     */
    UniUserInfo fetchUserInfo(int timeout) throws BusinessException;

    String getAccessId();

    String getAccessToken();

    String getAccount();

    AccountCancellationInfo getAccountCancellationInfo(int timeout) throws BusinessException;

    String getAccountEmail();

    String getAccountId();

    String getAccountKey();

    String getAccountSession(UniAccountUniversalInfo account, int timeout) throws BusinessException;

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

    void getImageValidCode(int width, int height, LCBusinessHandler handler);

    void getLogicAccountCustomProvider();

    String getLoginAccount();

    List<UniClientLoginInfo> getLoginClients(int count, int timeout) throws BusinessException;

    String getLoginKey();

    String getLoginToken();

    String getPassword();

    String getPasswordKey();

    String[] getServerInfo();

    List<ServerInfo> getServerList(int timeout) throws BusinessException;

    String getSessionId();

    String getToken();

    String getUmm();

    String getUserAccount();

    String getUserData(long userId);

    UniUserInfo.UserIcon getUserIcon(String category, int timeout) throws BusinessException;

    String getUserKey();

    String getUserName();

    String getUsername();

    void getValidCode(UniAccountUniversalInfo accountInfo, LCBusinessHandler handler);

    boolean isAccountBound(UniAccountUniversalInfo account, int timeout) throws BusinessException;

    boolean isAutoRelogin();

    boolean isCancellable(UniAccountUniversalInfo thirdAccount, int timeout) throws BusinessException;

    boolean isLogin();

    boolean isPasswordModifyForbidden();

    void loadAccountInfo(UniAccountUniversalInfo info, Handler handler);

    /**
     * Three login overloads follow. This one takes client and app identifiers and returns nothing.
     * The next takes credentials, a position and a remember flag with an LCBusinessHandler. The
     * last takes only a timeout and returns UniLoginInfo or throws.
     */
    void login(String appId, String clientType, String clientMac, String clientPushId, String project, String appVersion, int apiVersion);

    void login(String username, String password, double longitude, double latitude, boolean isRememberLogin, LCBusinessHandler handler);

    UniLoginInfo login(int timeout) throws BusinessException;

    boolean loginByAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;

    UniUserInfo loginWithUserInfo(int timeout) throws BusinessException;

    void logout(LCBusinessHandler handler);

    void modifyNickName(String nickName, LCBusinessHandler handler);

    void modifyPassword(String oldPwdStr, String newPwdStr, LCBusinessHandler handler);

    void onLogout();

    void register(UniAccountUniversalInfo accountInfo, String countryCodes, LCBusinessHandler handler);

    UniUserInfo registerAccount(UniAccountUniversalInfo registerAccount, int timeout) throws BusinessException;

    AccountCancellationInfo requestAccountCancellation(UniAccountUniversalInfo thirdAccount, int timeout) throws BusinessException;

    void requestEncryptionPasswordReset(UniAccountUniversalInfo info, Handler handler);

    /**
     * Takes exactly the same parameter list as the first login overload.
     */
    void requestLogin(String appId, String clientType, String clientMac, String clientPushId, String project, String appVersion, int apiVersion);

    void resetPassword(UniAccountUniversalInfo accountInfo, LCBusinessHandler handler);

    void saveAccountToken(String auiTokenUsername, String auiToken);

    void saveLoginInfo(String userName, String password);

    void sendValidCode(UniAccountUniversalInfo accountInfo, LCBusinessHandler handler);

    void setAccountToken(String auiTokenUsername, String auiToken);

    void setLoginTime(long currentTimeMillis);

    void setSessionId(String auiSessionId);

    void setSpKey(String spKey);

    void setUserInfo(UniUserInfo userInfo);

    boolean updateAccountInfo(UniAccountUniversalInfo account, int timeout) throws BusinessException;

    boolean updateCountry(String country, int timeout) throws BusinessException;

    void updateHeadImage(String imgBase64, LCBusinessHandler handler);

    boolean updateNickName(String nickName, int timeout) throws BusinessException;

    void verifyAccount(UniAccountUniversalInfo accountInfo, LCBusinessHandler handler);

    /**
     * This blocking form adds a country string, which the handler-based overload above does not
     * take.
     */
    boolean verifyAccount(UniAccountUniversalInfo account, String country, int timeout) throws BusinessException;

    boolean verifyPassword(String realPassword, String encryptPassword, int timeout) throws BusinessException;

    void verifyUniAccount(UniAccountUniversalInfo info, Handler handler);

    // Members as the Kotlin callers use them.
    String getAccountCountry();

    String getCloudLoginParam();

    // Members the implementation provides.
    void setUsername(String sessionId);

    boolean isUserLoggedIn();

    void requestUserByName(String name, Handler handler);

    void requestUserByPhone(String phone, Handler handler);

    /**
     * Takes a begin index and a count, whereas getUserList takes a type and a page index.
     */
    void requestUserList(int begin, int count, Handler handler);

}

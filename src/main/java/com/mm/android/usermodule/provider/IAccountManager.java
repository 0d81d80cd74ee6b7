/*
 * Declares the account operations of the user module in two kinds. Methods that declare
 * BusinessException can fail with an error code and message, and they hand back a user, login or
 * cancellation record, a session string, a list of logged-in clients or a boolean. The rest get or
 * set kept values with no checked exception: the user name and password, country, login platform,
 * user id and user info.
 */
package com.mm.android.usermodule.provider;

import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * The account state and the account requests AccountManager keeps and makes.
 */
public interface IAccountManager {
    void logout();

    /**
     * The throws clause holds whatever needThrow is, so a caller must handle BusinessException
     * even when it passes false.
     */
    UniUserInfo login(String cloudUserName, String password, double longitude, double latitude, boolean isTokenLogin, boolean needThrow) throws BusinessException;

    boolean checkAccountExists(String account) throws BusinessException;

    List<UniClientLoginInfo> getLoginClients() throws BusinessException;

    /**
     * Takes the key pair in the same order as VisitorClient.setAccessKeys: access key first, then
     * secret key.
     */
    void storeCredentials(String accessKey, String secretKey);

    UniUserInfo updateNickName(String nickName) throws BusinessException;

    UniUserInfo refreshUserIcon(String category) throws BusinessException;

    boolean verifyPassword(String realPassword, String encryptPassword) throws BusinessException;

    UniUserInfo updateCountry(String country) throws BusinessException;

    boolean verifyAccount(UniAccountUniversalInfo account, String verifyCode) throws BusinessException;

    boolean updateAccountInfo(UniAccountUniversalInfo account) throws BusinessException;

    /**
     * Unlike the other login methods, which give UniUserInfo, this one gives UniLoginInfo.
     */
    UniLoginInfo loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String verfyCode) throws BusinessException;

    UniUserInfo registerAccount(UniAccountUniversalInfo registerAccount) throws BusinessException;

    boolean bindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String openId) throws BusinessException;

    UniUserInfo loginByAccount(UniAccountUniversalInfo account) throws BusinessException;

    boolean unbindAccount(UniAccountUniversalInfo account) throws BusinessException;

    UniUserInfo changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount) throws BusinessException;

    boolean isAccountBound(UniAccountUniversalInfo account) throws BusinessException;

    String getAccountSession(UniAccountUniversalInfo account) throws BusinessException;

    void updateIconMd5(String lastMD5);

    String getUserName();

    String getPassword();

    /**
     * The platform is a bare int, and this interface defines none of its values.
     */
    void setLoginPlatform(int state);

    int getLoginPlatform();

    void setRealUserName(String newAccount);

    String getRealUserName();

    void clearPassword();

    String getPhone();

    String getEmail();

    String getCountry();

    void clearUserData();

    String getPreCountry();

    void saveCountry(String country);

    void savePreCountry(String preCountry);

    boolean hasPassword();

    void setLoggedIn(boolean isLoggedIn);

    void saveUserInfo(UniUserInfo userInfo);

    UniUserInfo getUserInfo();

    UniUserInfo refreshUserInfo() throws BusinessException;

    long getUserId();

    String getPlainUserName();

    String getShowUserName();

    /**
     * Takes no account, while requestAccountCancellation and isCancellable each take a third-party
     * account.
     */
    AccountCancellationInfo getAccountCancellationInfo() throws BusinessException;

    AccountCancellationInfo requestAccountCancellation(UniAccountUniversalInfo thirdAccount) throws BusinessException;

    boolean isCancellable(UniAccountUniversalInfo thirdAccount) throws BusinessException;
}

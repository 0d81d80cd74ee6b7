/*
 * Keeps one process-wide record of the signed-in account, caching the profile, user name and
 * password in fields and mirroring them into shared preferences, where the stored password is
 * AES-encrypted with the user name as key. login runs the main flow: an optional token exchange,
 * setting the app provider's client credentials, fetching and persisting the profile, then a
 * background job that loads the server list and initializes the P2P client. The getters fill the
 * cache fields lazily from preferences, and saveLoginInfo clears the name and password fields so
 * the next read goes back to storage. Most other methods forward a single call to the user or SaaS
 * service, passing a timeout of 10000.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.P2pServerInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AESHelper;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.utils.UserPrefsKey;

import java.util.List;

public class AccountManager implements IAccountManager {
    private boolean loggedIn;
    private Context context;
    /**
     * Cached profile; null makes getUserInfo reload it from the "USER_DATA" preference.
     */
    private UniUserInfo userInfo;
    /**
     * In-memory copies of the stored login name and decrypted password, refilled by getUserName
     * and getPassword.
     */
    private String userName;
    private String password;
    /**
     * volatile so the double-checked check in getInstance cannot see a partly constructed instance
     * from another thread.
     */
    private volatile static AccountManager instance;

    private AccountManager() {
        this.loggedIn = false;
        // The context comes from the app provider, so that provider must be available before the
        // first getInstance call.
        this.context = ProviderManager.getAppProvider().getAppContext();
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void logout() {
        setLoggedIn(false);

        clearPassword();

        userInfo = null;

        resetLoginClient();

        userName = null;
        password = null;
    }

    @Override
    public UniUserInfo login(String cloudUserName, String password, double longitude, double latitude, boolean isTokenLogin, boolean needThrow) throws BusinessException {
        // Every "token/" is removed, so a name of "token/bob" gives "bob".
        String realUserName = cloudUserName.replace("token/", "");

        UniUserInfo userInfo = null;
        // Without a token login the password is used unchanged, as autoLogin does with the stored
        // token form.
        String encryptedPassword = password;

        try {
            if (isTokenLogin) {

                // The Java literal holds one backslash, so "alice" becomes account\alice.
                cloudUserName = "account\\" + cloudUserName;

                //密码进行md5加密
                encryptedPassword = MD5Helper.encodeToLowerCase(password);

                if (encryptedPassword == null) {
                    return null;
                }


                // Set as the client credentials before the service call below, which takes only a
                // timeout argument.
                storeCredentials(cloudUserName, encryptedPassword);

                if (ProviderManager.getAppProvider().getLoginPlatform() == 101) {
                    userInfo = ProviderManager.getUserService().loginWithUserInfo(10000);
                    // Removing the prefix again stores the plain name, so "account\alice" is saved
                    // as "alice" under the separate "real" keys.
                    saveRealLoginInfo(cloudUserName.replace("account\\", ""), encryptedPassword);

                    // From here the credentials are "token/<username>" plus the server token, and
                    // these are what saveLoginInfo persists for later autoLogin calls.
                    cloudUserName = "token/" + userInfo.getUsername();
                    encryptedPassword = userInfo.getToken();
                    saveSessionId(userInfo.getSessionId());
                    setClientSessionId(userInfo.getSessionId());
                } else {
                    UniLoginInfo loginInfo = ProviderManager.getUserService().login(10000);
                    saveRealLoginInfo(cloudUserName.replace("account\\", ""), encryptedPassword);

                    cloudUserName = "token/" + loginInfo.getUsername();
                    encryptedPassword = loginInfo.getToken();

                    saveSessionId(loginInfo.getSessionId());
                    setClientSessionId(loginInfo.getSessionId());
                }
            }


            LogUtil.d("AccountManager", "setLoginClient username:" + cloudUserName);

            // For a non-token login this is the first place the client credentials are set.
            storeCredentials(cloudUserName, encryptedPassword);

            int timeZone = TimeUtils.getTimeZone();

            // updateUserLocation also supplies the profile whenever the 101 branch did not produce
            // one, including every non-token login.
            if (userInfo == null || ProviderManager.getAppProvider().getLoginPlatform() != 101) {
                userInfo = ProviderManager.getSaasService().updateUserLocation(timeZone, longitude, latitude, 10000);
            }

            LogUtil.d("AccountManager", "getPhone:" + userInfo.getPhone());

            saveUserInfo(userInfo);

            // Besides persisting, this nulls the userName and password fields so later reads come
            // from preferences.
            saveLoginInfo(cloudUserName, encryptedPassword);

            applyUserConfig(userInfo.getConfig());

            setLoginPlatform(ProviderManager.getAppProvider().getLoginPlatform());

            // A non-token name like "token/bob" gives "bob", which has no "@", so the show name is
            // left unchanged.
            if (realUserName.contains("@") || isTokenLogin) {
                PreferencesHelper.getInstance(context).set("USER_NAME_SHOW_HELP", realUserName);
            }

            setLoggedIn(true);
        } catch (BusinessException e) {
            if (!needThrow) {
                resetLoginClient();
                setLoggedIn(false);
            } else if (e.errorCode != 11) {
                resetLoginClient();
                setLoggedIn(false);
            }
            throw e;
        } finally {
            ProviderManager.getAppProvider().setLoginAccount(cloudUserName, encryptedPassword);

            // Final copies are needed because cloudUserName and encryptedPassword are reassigned
            // above and the anonymous Runnable can only capture effectively final values.
            final String loginName = cloudUserName;
            final String loginPassword = encryptedPassword;
            // 用服务器列表初始化P2P
            com.mm.android.mobilecommon.base.ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    P2pServerInfo p2pServerInfo = new P2pServerInfo();
                    List<ServerInfo> listInfo = null;
                    try {
                        // The cached list is tried first; only an empty or null cache triggers the
                        // service call with timeout 15000, and a non-empty result is saved back.
                        listInfo = ProviderManager.getServerInfoProvider().getServerInfoList();
                        if (listInfo == null || listInfo.size() == 0) {
                            listInfo = ProviderManager.getUserService().getServerList(15000);
                        }
                        if (listInfo != null && listInfo.size() > 0) {
                            ProviderManager.getServerInfoProvider().saveServerInfoList(listInfo);
                        }
                    } catch (BusinessException e) {
                        // A failure is only printed; listInfo may stay null, which skips P2P setup
                        // below.
                        e.printStackTrace();
                    }

                    String pssIP = "";
                    int nPSSPort = 0;
                    // An empty but non-null list still reaches initP2pClient, with pssIP "" and
                    // port 0 and whatever a new P2pServerInfo holds.
                    if (listInfo != null) {
                        // Null entries are skipped, and if several entries share a type, the last
                        // one wins.
                        for (ServerInfo info : listInfo) {
                            if (info == null) {
                                continue;
                            }
                            if (info.getType().equals("p2p")) {
                                p2pServerInfo.setIp(info.getIp());
                                p2pServerInfo.setPort(info.getPort());
                            } else if (info.getType().equals("pss")) {
                                pssIP = info.getIp();
                                nPSSPort = info.getPort();
                            }
                        }

                        String loginName1 = loginName;

                        // For app type 0 the login name is rewritten, so "token/bob" becomes
                        // Vendor\Base\phone\baseapp\bob. Other app types pass an empty name and a
                        // fixed password string.
                        if (ProviderManager.getAppProvider().getAppType() == 0) {
                            if (loginName1.startsWith("token/")) {
                                loginName1 = "Vendor\\Base\\phone\\baseapp\\" + loginName1.replace("token/", "");
                            }
                            ProviderManager.getAppProvider().initP2pClient(p2pServerInfo.getIp(), p2pServerInfo.getPort(), pssIP, nPSSPort, loginName1, loginPassword);
                        } else {
                            ProviderManager.getAppProvider().initP2pClient(p2pServerInfo.getIp(), p2pServerInfo.getPort(), pssIP, nPSSPort, "", "P2P_PASSWORD_PLACEHOLDER");
                        }
                    }
                }
            });
        }

        return userInfo;
    }

    /**
     * Applies the setting only when the config is non-empty, the platform is 101 and the config
     * provider has a value. Only a non-empty start view setting from the parsed JSON is saved.
     */
    private void applyUserConfig(String config) {
        if (StringUtils.notNullNorEmpty(config) && ProviderManager.getAppProvider().getLoginPlatform() == 101
                && !TextUtils.isEmpty(ProviderManager.getConfigProvider().getConfigValue())) {
            UpdatePhoneConfig phone = JsonUtil.parseJSON(config, UpdatePhoneConfig.class);
            if (StringUtils.notNullNorEmpty(phone.getStartDefaultViewSetting())) {
                saveStartDefaultViewSetting(phone.getStartDefaultViewSetting());
            }
        }

    }

    private void saveStartDefaultViewSetting(String startDefaultViewSetting) {
        DssConfigPreferencesUtils.getInstance(context).setStartDefaultViewSetting(startDefaultViewSetting);
    }

    /**
     * Returns false without a network call when the stored name or password is empty. It logs in
     * with isTokenLogin false, so no MD5 or token exchange happens, and with needThrow true, so
     * error code 11 leaves the client state in place.
     */
    public boolean autoLogin(double longitude, double latitude) throws BusinessException {
        String userName = getUserName();
        String password = getPassword();

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return false;
        }

        return login(userName, password, longitude, latitude, false, true) != null;
    }

    @Override
    public boolean checkAccountExists(String account) throws BusinessException {
        return ProviderManager.getUserService().checkAccountExists(account, 10000);
    }

    @Override
    public List<UniClientLoginInfo> getLoginClients() throws BusinessException {
        return ProviderManager.getUserService().getLoginClients(10, 10000);
    }

    @Override
    public void storeCredentials(String accessKey, String secretKey) {
        ProviderManager.getAppProvider().setLoginClient(accessKey, secretKey);
    }


    /**
     * Puts the app provider's client credentials back to the UserPrefsKey values.
     */
    public void resetLoginClient() {
        ProviderManager.getAppProvider().setLoginClient(UserPrefsKey.accessKey, UserPrefsKey.secretKey);
    }


    @Override
    public UniUserInfo updateNickName(String nickName) throws BusinessException {
        if (ProviderManager.getUserService().updateNickName(nickName, 10000)) {
            if (getUserInfo() != null) {
                userInfo.setNickName(nickName);
                saveUserInfo(userInfo);
            }
        }

        return userInfo;
    }

    @Override
    public UniUserInfo refreshUserIcon(String category) throws BusinessException {
        UniUserInfo.UserIcon userIcon = ProviderManager.getUserService().getUserIcon(category, 10000);
        if (userIcon != null && getUserInfo() != null) {
            return updateUserIcon(userIcon);
        }

        return userInfo;
    }

    @Override
    public boolean verifyPassword(String realPassword, String encryptPassword) throws BusinessException {
        return ProviderManager.getUserService().verifyPassword(realPassword, encryptPassword, 10000);
    }

    @Override
    public UniUserInfo updateCountry(String country) throws BusinessException {
        if (ProviderManager.getUserService().updateCountry(country, 10000)) {
            if (getUserInfo() != null) {
                savePreCountry(userInfo.getCountry());
                userInfo.setPreCountry(userInfo.getCountry());
                userInfo.setCountry(country);
                saveCountry(country);

                saveUserInfo(userInfo);
            }
        }

        return userInfo;
    }

    @Override
    public boolean verifyAccount(UniAccountUniversalInfo account, String verifyCode) throws BusinessException {
        return ProviderManager.getUserService().verifyAccount(account, verifyCode, 10000);
    }

    @Override
    public boolean updateAccountInfo(UniAccountUniversalInfo account) throws BusinessException {
        return ProviderManager.getUserService().updateAccountInfo(account, 10000);
    }

    @Override
    public UniLoginInfo loginWithThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String verfyCode) throws BusinessException {
        UniLoginInfo loginInfo = ProviderManager.getSaasService().loginThirdAccount(thirdAccountType, verfyCode, 10000);

        if (loginInfo != null) {
            setClientSessionId(loginInfo.getSessionId());
        }
        return loginInfo;
    }

    @Override
    public UniUserInfo registerAccount(UniAccountUniversalInfo registerAccount) throws BusinessException {
        // Four fields from the server result are copied onto the cached profile. The account
        // string goes into phone or email according to its type.
        UniUserInfo registerInfo = ProviderManager.getUserService().registerAccount(registerAccount, 10000);

        UniUserInfo currentUserInfo = getUserInfo();
        currentUserInfo.setUserId(registerInfo.getUserId());
        currentUserInfo.setNickName(registerInfo.getNickName());
        currentUserInfo.setCountry(registerInfo.getCountry());
        currentUserInfo.setUserIcon(registerInfo.getUserIcon());

        if (registerAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            currentUserInfo.setPhone(registerAccount.getAccount());
        } else {
            currentUserInfo.setEmail(registerAccount.getAccount());
        }
        saveUserInfo(currentUserInfo);

        return currentUserInfo;
    }

    @Override
    public boolean bindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String openId) throws BusinessException {
        return ProviderManager.getSaasService().unbindThirdAccount(accountType, openId, 10000);
    }

    @Override
    public UniUserInfo loginByAccount(UniAccountUniversalInfo account) throws BusinessException {
        // On success the account is bound into the cached profile. On failure a new empty
        // UniUserInfo is returned and nothing is cached.
        if (ProviderManager.getUserService().loginByAccount(account, 10000)) {
            if (account.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                return bindPhone(account.getAccount());
            } else {
                return bindEmail(account.getAccount());
            }
        }

        return new UniUserInfo();
    }

    @Override
    public boolean unbindAccount(UniAccountUniversalInfo account) throws BusinessException {
        return ProviderManager.getSaasService().refreshAccount(account, 10000);
    }

    @Override
    public UniUserInfo changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount) throws BusinessException {
        // The old account's field is blanked first and the new one set after, so when both have
        // the same type the new value simply replaces the old.
        if (ProviderManager.getUserService().changeAccount(oldAccount, newAccount, 10000)) {
            if (oldAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = bindPhone("");
            } else {
                userInfo = bindEmail("");
            }

            if (newAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = bindPhone(newAccount.getAccount());
            } else {
                userInfo = bindEmail(newAccount.getAccount());
            }
            setRealUserName(newAccount.getAccount());
        }
        return getUserInfo();
    }

    @Override
    public boolean isAccountBound(UniAccountUniversalInfo account) throws BusinessException {
        return ProviderManager.getUserService().isAccountBound(account, 10000);
    }

    @Override
    public String getAccountSession(UniAccountUniversalInfo account) throws BusinessException {
        return ProviderManager.getUserService().getAccountSession(account, 10000);
    }

    /**
     * Persists the session id; setClientSessionId below only hands it to the app provider, and
     * login calls both.
     */
    public void saveSessionId(String sessionId) {
        PreferencesHelper.getInstance(context).set("USER_SESSIONID", sessionId);
    }

    public void setClientSessionId(String sessionId) {
        ProviderManager.getAppProvider().setSessionId(sessionId);
    }

    /**
     * Works on getUserInfo, which may load the profile from preferences, and then persists it.
     * bindEmail and updateUserIcon follow the same pattern.
     */
    public UniUserInfo bindPhone(String phoneNumber) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setPhone(phoneNumber);
        saveUserInfo(userInfo);
        return userInfo;
    }

    public UniUserInfo bindEmail(String emailNumber) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setEmail(emailNumber);
        saveUserInfo(userInfo);
        return userInfo;
    }

    public UniUserInfo updateUserIcon(UniUserInfo.UserIcon iconInfo) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setUserIcon(iconInfo);
        saveUserInfo(userInfo);
        return userInfo;
    }

    @Override
    public void updateIconMd5(String lastMD5) {
        // getUserInfo never returns null, so only the icon check can skip the update.
        UniUserInfo userInfo = getUserInfo();
        if (userInfo != null && userInfo.getUserIcon() != null) {
            userInfo.getUserIcon().lastMD5 = lastMD5;
        }

        // Writes preferences directly instead of through saveUserInfo, so preCountry is not
        // refreshed here.
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).setObject("USER_DATA", userInfo);

    }

    /**
     * The user name is the AES key, so getPassword can only decrypt while the same name is stored;
     * name and password must be saved together.
     */
    public void saveLoginInfo(String userName, String password) {
        PreferencesHelper.getInstance(context).set("USER_NAME_HELP", userName);
        String encryptedPassword = AESHelper.encrypt(password, userName);
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", encryptedPassword);

        this.userName = null;
        this.password = null;
    }

    @Override
    public String getUserName() {
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        userName = PreferencesHelper.getInstance(context).getString("USER_NAME_HELP");

        return userName;
    }

    @Override
    public String getPassword() {
        String userName = getUserName();

        if (TextUtils.isEmpty(userName)) {
            return "";
        }

        if (!TextUtils.isEmpty(password)) {
            return password;
        }

        String encryptedPassword = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
        if (TextUtils.isEmpty(encryptedPassword)) {
            return "";
        }

        password = AESHelper.decrypt(encryptedPassword, userName);

        return password;

    }

    /**
     * Uses the "REAL" keys, separate from the token-form credentials that saveLoginInfo writes.
     */
    public void saveRealLoginInfo(String cloudUserName, String cloudPassword) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", cloudUserName);
        String encryptedPassword = AESHelper.encrypt(cloudPassword, cloudUserName);
        PreferencesHelper.getInstance(context).set("USER_REAL_PSW_HELP", encryptedPassword);
    }

    @Override
    public void setLoginPlatform(int state) {
        PreferencesHelper.getInstance(context).set("user_login_platform", state);
    }

    @Override
    public int getLoginPlatform() {
        // Gives 100 when no platform has been saved yet.
        return PreferencesHelper.getInstance(context).getInt("user_login_platform", 100);
    }

    @Override
    public void setRealUserName(String newAccount) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", newAccount);
    }

    @Override
    public String getRealUserName() {
        return PreferencesHelper.getInstance(context).getString("USER_REAL_NAME_HELP");
    }

    @Override
    public void clearPassword() {
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", "");
        password = null;
    }





    public void clearRealUserName() {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", "");
    }

    @Override
    public String getPhone() {
        // getUserInfo never returns null, so these getters return the fields of an empty profile
        // when nothing is stored.
        return getUserInfo().getPhone();
    }

    @Override
    public String getEmail() {
        return getUserInfo().getEmail();
    }

    @Override
    public String getCountry() {
        return getUserInfo().getCountry();
    }

    @Override
    public void clearUserData() {
        setLoggedIn(false);

        userInfo = null;

        clearPassword();

        clearRealUserName();

        resetLoginClient();

    }


    @Override
    public String getPreCountry() {
        return PreferencesHelper.getInstance(context).getString("user_pre_country", "");
    }

    @Override
    public void saveCountry(String country) {
        PreferencesHelper.getInstance(context).set("user_country", country);
    }

    @Override
    public void savePreCountry(String preCountry) {
        PreferencesHelper.getInstance(context).set("user_pre_country", preCountry);
    }


    @Override
    public boolean hasPassword() {
        return !TextUtils.isEmpty(PreferencesHelper.getInstance(context).getString("USER_PSW_HELP"));
    }

    @Override
    public void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }

    @Override
    public void saveUserInfo(UniUserInfo userInfo) {
        // Any preCountry on the passed object is replaced with the stored value before the whole
        // object is persisted.
        this.userInfo = userInfo;
        this.userInfo.setPreCountry(getPreCountry());
        PreferencesHelper.getInstance(context).setObject("USER_DATA", this.userInfo);
    }


    @Override
    public UniUserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        // The instanceof check falls back to an empty profile when the stored value is not a
        // UniUserInfo, so the result is never null.
        Object obj = PreferencesHelper.getInstance(context).getObject("USER_DATA", new UniUserInfo());
        if (obj instanceof UniUserInfo) {
            userInfo = (UniUserInfo) obj;
        } else {
            userInfo = new UniUserInfo();
        }
        return userInfo;
    }

    @Override
    public UniUserInfo refreshUserInfo() throws BusinessException {
        saveUserInfo(ProviderManager.getUserService().fetchUserInfo(10000));
        return getUserInfo();
    }


    @Override
    public long getUserId() {
        return getUserInfo().getUserId();
    }

    @Override
    public String getPlainUserName() {
        // For example "token/bob" gives "bob".
        return getUserName().replace("token/", "");
    }

    @Override
    public String getShowUserName() {
        return PreferencesHelper.getInstance(context).getString("USER_NAME_SHOW_HELP");
    }

    @Override
    public AccountCancellationInfo getAccountCancellationInfo() throws BusinessException {
        return ProviderManager.getUserService().getAccountCancellationInfo(30000);
    }

    @Override
    public AccountCancellationInfo requestAccountCancellation(UniAccountUniversalInfo thirdAccount) throws BusinessException {
        return ProviderManager.getUserService().requestAccountCancellation(thirdAccount, 10000);
    }

    @Override
    public boolean isCancellable(UniAccountUniversalInfo thirdAccount) throws BusinessException {
        return ProviderManager.getUserService().isCancellable(thirdAccount, 10000);
    }
}

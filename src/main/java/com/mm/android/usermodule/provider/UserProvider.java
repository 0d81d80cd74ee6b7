/*
 * Implements IUser, registered with ARouter under its route, by delegating to AccountManager and
 * to the SaaS service from ProviderManager. init() must run first: it sets accountManager and
 * rxThread, which the delegating members dereference, and uninit() releases rxThread. Plain
 * getters and setters read or write account data on the caller's thread. Network requests are
 * wrapped in BaseRxOnSubscribe tasks handed to rxThread.createThread, which post their result to
 * the caller's Handler as message what 1 with the result in obj. Many later members only forward
 * to earlier ones under the names callers use, so changing one request changes every alias that
 * reaches it.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.okhttp.OKHttpUtils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IUser;
import com.mm.android.usermodule.utils.UserPrefsKey;

import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * IUser接口的实现，完成用户相关的统一API
 */
@Route(path = "/UserModule/provider/UserProvider")
public class UserProvider implements IUser {
    /**
     * Assigned in init(); before that it is null and any delegating call throws
     * NullPointerException.
     */
    AccountManager accountManager;
    /**
     * Receives every BaseRxOnSubscribe task built below; created in init() and released in
     * uninit().
     */
    RxThread rxThread;

    /**
     * The context is not read; accountManager comes from AccountManager.getInstance() rather than
     * being constructed here.
     */
    @Override
    public void init(Context context) {
        accountManager = AccountManager.getInstance();
        rxThread = new RxThread();
    }

    @Override
    public UniUserInfo getUserInfo() {
        return accountManager.getUserInfo();
    }

    @Override
    public void updateUserInfo(UniUserInfo uniUserInfo) {
        accountManager.saveUserInfo(uniUserInfo);
    }

    /**
     * The argument is stored through saveSessionId; setSessionId and setUserName both forward
     * here.
     */
    @Override
    public void setUsername(final String sessionId) {
        accountManager.saveSessionId(sessionId);
    }

    /**
     * Login state is taken from whether AccountManager reports a stored password; isLogin and
     * isUserLogin forward here.
     */
    @Override
    public boolean isUserLoggedIn() {
        return accountManager.hasPassword();
    }

    /**
     * Writes through saveLoginInfo; saveLoginInfo(String, String) and saveAccountToken forward
     * here.
     */
    @Override
    public void saveUserCredential(String key, String token) {
        accountManager.saveLoginInfo(key, token);
    }

    /**
     * Returns accountManager.getUserName(), the same value the getAccount group returns;
     * getUsername uses it as its fallback.
     */
    @Override
    public String getUserEmail() {
        return accountManager.getUserName();
    }

    /**
     * Returns accountManager.getPassword(); getPassword() forwards here.
     */
    @Override
    public String getUserPhone() {
        return accountManager.getPassword();
    }

    /**
     * Writes the pair through saveRealLoginInfo; getUserToken, getUsername and
     * isPasswordModifyForbidden read getRealUserName.
     */
    @Override
    public void clearUserCredential(String key, String token) {
        accountManager.saveRealLoginInfo(key, token);
    }

    @Override
    public String getUserToken() {
        return accountManager.getRealUserName();
    }

    /**
     * getUserLevel and setUserType read and write AccountManager's login platform as an int.
     */
    @Override
    public int getUserLevel() {
        return accountManager.getLoginPlatform();
    }

    @Override
    public void setUserType(int type) {
        accountManager.setLoginPlatform(type);
    }

    /**
     * Runs updateNickName(name) through rxThread and posts the UniUserInfo as message 1. A
     * BusinessException is not caught here but left to the BaseRxOnSubscribe base. modifyNickName
     * and getUserByName forward here.
     */
    @Override
    public void requestUserByName(final String name, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo uniUserInfo = accountManager.updateNickName(name);
                if (handler != null) {
                    handler.obtainMessage(1, uniUserInfo).sendToTarget();
                }

            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * The argument goes to refreshUserIcon; updateHeadImage forwards its base64 image string here,
     * so on that path this parameter carries image data.
     */
    @Override
    public void requestUserByPhone(final String phone, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo uniUserInfo = accountManager.refreshUserIcon(phone);
                if (handler != null) {
                    handler.obtainMessage(1, uniUserInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts the boolean from verifyPassword(key, token); modifyPassword forwards its old and new
     * passwords as key and token.
     */
    @Override
    public void loginUser(final String key, final String token, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean loginSuccess = accountManager.verifyPassword(key, token);
                if (handler != null) {
                    handler.obtainMessage(1, loginSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts the boolean from accountManager.autoLogin with the two coordinates in the order
     * received.
     */
    @Override
    public void updateUserLocation(final double lat, final double lon, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean autoLogin = accountManager.autoLogin(lat, lon);
                if (handler != null) {
                    handler.obtainMessage(1, autoLogin).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Calls accountManager.login with remember as given and the last argument fixed to false, then
     * posts the UniUserInfo. The LCBusinessHandler login overload forwards here.
     */
    @Override
    public void registerUserLocation(final String account, final String pwd, final double lat, final double lon, final boolean remember, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo uniUserInfo = accountManager.login(account, pwd, lat, lon, remember, false);
                if (handler != null) {
                    handler.obtainMessage(1, uniUserInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    @Override
    public void requestUserInfo(final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // When the app provider returns null, doTask ends without posting, so the handler
                // gets no message at all.
                String[] accountAndPassword = ProviderManager.getAppProvider().getAccountAndPassword();
                if (accountAndPassword != null) {
                    String account = accountAndPassword[0];
                    // The account itself is checked by default; only when getAppType() is 101 is
                    // the second element used, which then needs an array of at least two. Example:
                    // {"a", "b"} checks "a" for other app types and "b" for 101.
                    String password = account;
                    if (ProviderManager.getAppProvider().getAppType() == 101) {
                        password = accountAndPassword[1];
                    }
                    boolean isAccountExist = accountManager.checkAccountExists(password);
                    if (handler != null) {
                        handler.obtainMessage(1, isAccountExist).sendToTarget();
                    }
                }

            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Writes the pair through storeCredentials and returns nothing; setAccountToken forwards here.
     */
    @Override
    public void checkUserPassword(String account, String password) {
        accountManager.storeCredentials(account, password);
    }

    /**
     * Posts the UniLoginInfo from loginWithThirdAccount, not a boolean. BindThirdAccountTask
     * instead posts the boolean from accountManager.bindThirdAccount.
     */
    @Override
    public void bindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccountId, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniLoginInfo uniLoginInfo = accountManager.loginWithThirdAccount(thirdAccountType, thirdAccountId);
                if (handler != null) {
                    handler.obtainMessage(1, uniLoginInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts the UniUserInfo from accountManager.loginByAccount(info) as message 1.
     */
    @Override
    public void verifyAccountInfo(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo uniUserInfo = accountManager.loginByAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, uniUserInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts the boolean from accountManager.unbindAccount(info).
     */
    @Override
    public void unbindAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean unbindAccount = accountManager.unbindAccount(info);
                if (handler != null) {
                    handler.obtainMessage(1, unbindAccount).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts the UniUserInfo from accountManager.changeAccount(nowInfo, newInfo); changeAccount
     * with a LCBusinessHandler forwards here.
     */
    @Override
    public void changeAccountInfo(final UniAccountUniversalInfo nowInfo, final UniAccountUniversalInfo newInfo, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo uniUserInfo = accountManager.changeAccount(nowInfo, newInfo);
                if (handler != null) {
                    handler.obtainMessage(1, uniUserInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts the boolean from isAccountBound(info). getValidCode, sendValidCode,
     * requestEncryptionPasswordReset and loadAccountInfo all forward here, so they share this one
     * request.
     */
    @Override
    public void bindAccount(final UniAccountUniversalInfo info, final Handler handler) {

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean accountBoundSuc = accountManager.isAccountBound(info);
                if (handler != null) {
                    handler.obtainMessage(1, accountBoundSuc).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts the String from getAccountSession(info); verifyAccount and verifyUniAccount forward
     * here.
     */
    @Override
    public void modifyAccountPassword(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String token = accountManager.getAccountSession(info);
                if (handler != null) {
                    handler.obtainMessage(1, token).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts accountManager.verifyAccount(info, code); register forwards its countryCodes as code.
     */
    @Override
    public void sendAccountCode(final UniAccountUniversalInfo info, final String code, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean verifyAccount = accountManager.verifyAccount(info, code);
                if (handler != null) {
                    handler.obtainMessage(1, verifyAccount).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts the boolean from updateAccountInfo(accountInfo); resetPassword forwards here.
     */
    @Override
    public void checkAccountAvailable(final UniAccountUniversalInfo accountInfo, final Handler handler) {

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean accountEnable = accountManager.updateAccountInfo(accountInfo);
                if (handler != null) {
                    handler.obtainMessage(1, accountEnable).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Goes straight to the SaaS service's verifyCode with 10000 as the timeout argument, not
     * through AccountManager, and posts its boolean.
     */
    @Override
    public void resetUserPassword(final String key, final String token, final String code, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean resetPassword = ProviderManager.getSaasService().verifyCode(key, token, code, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, resetPassword).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * begin and count fill getImageValidCode's two int arguments, with 10000 as timeout.
     * getImageValidCode(width, height) and getUserList forward width and height here.
     */
    @Override
    public void requestUserList(final int begin, final int count, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                UniImageValidCodeInfo uniImageValidCodeInfo = ProviderManager.getSaasService().getImageValidCode(begin, count, 10000);
                if (handler != null) {
                    handler.obtainMessage(1, uniImageValidCodeInfo).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * True only when both the stored phone (getUserNickname) and the stored email
     * (getUserAvatarUrl) are null or empty; a single non-empty value gives false.
     */
    @Override
    public boolean isUserVerified() {
        return TextUtils.isEmpty(getUserNickname()) && TextUtils.isEmpty(getUserAvatarUrl());
    }

    @Override
    public long getUserId() {
        return accountManager.getUserId();
    }

    @Override
    public String getUserNickname() {
        return accountManager.getPhone();
    }

    /**
     * Returns the stored email; getEmail, getAccountEmail and getDecodeProvider forward here.
     */
    @Override
    public String getUserAvatarUrl() {
        return accountManager.getEmail();
    }

    @Override
    public String getUserRegion() {
        return accountManager.getCountry();
    }

    /**
     * Clears through clearUserData; clearToken forwards here.
     */
    @Override
    public void clearUserSession() {
        accountManager.clearUserData();
    }

    /**
     * Calls accountManager.logout on the caller's thread, while logout(handler) runs it through
     * rxThread. onLogout and getLogicAccountCustomProvider forward here.
     */
    @Override
    public void refreshUserSession() {
        accountManager.logout();
    }

    /**
     * Stored through updateIconMd5; setAvatarMd5 forwards here.
     */
    @Override
    public void setUserPhone(String phone) {
        accountManager.updateIconMd5(phone);
    }

    /**
     * Both getUserSecret and getUserName return getPlainUserName, and getUserLanguage returns
     * getShowUserName.
     */
    @Override
    public String getUserSecret() {
        return accountManager.getPlainUserName();
    }

    @Override
    public String getUserLanguage() {
        return accountManager.getShowUserName();
    }

    /**
     * Fetches the cancellation info; a null result posts no message, and neither does a null
     * handler.
     */
    @Override
    public void requestLogout(final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo info = accountManager.getAccountCancellationInfo();
                if (info != null) {
                    if (handler != null) {
                        handler.obtainMessage(1, info).sendToTarget();
                    }
                }

            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts requestAccountCancellation(info) only when it returns non-null.
     */
    @Override
    public void requestAccountCode(final UniAccountUniversalInfo info, final Handler handler) {

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo res = accountManager.requestAccountCancellation(info);
                if (res != null) {
                    if (handler != null) {
                        handler.obtainMessage(1, res).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Posts the boolean from accountManager.isCancellable(info); the isCancellable overload
     * further down is a different method that takes a timeout.
     */
    @Override
    public void cancelAccount(final UniAccountUniversalInfo info, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean unbindDevice = accountManager.isCancellable(info);
                if (handler != null) {
                    handler.obtainMessage(1, unbindDevice).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

    /**
     * Builds a new two-element array of the UserPrefsKey access and secret key constants on each
     * call; getHosts and getServerInfo return the same.
     */
    @Override
    public String[] getUserRoles() {
        return new String[]{UserPrefsKey.accessKey, UserPrefsKey.secretKey};
    }

    @Override
    public void uploadUserFile(final UploadInfo.UploadType type, final byte[] byteData, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Upload info comes from the SaaS service with fixed arguments 1 and 10000, the
                // latter as timeout; its address, TLS port and token form the URL.
                UploadInfo uploadInfo = ProviderManager.getSaasService().getUploadInfo(type, 1, 10000);
                // This stays empty until the response body has been read; an IOException is passed
                // on as a BusinessException.
                String uploadString = "";
                String suffix = "1";
                // With addr A, port P and token T the URL is
                // A:P/pcs/v1/cloud/pic/upload/stream/T/1.
                String url = uploadInfo.getAddr() + ":" + uploadInfo.getTlsPort() + "/pcs/v1/cloud/pic/upload/stream/" + uploadInfo.getToken() + "/" + suffix;
                // The request from OKHttpUtils.getRequest carries byteData; execute() blocks the
                // running thread until the response arrives.
                Call okHttpClient = OKHttpUtils.getOkHttpClientInstance().newCall(OKHttpUtils.getRequest(url, byteData));
                Response response = null;
                try {
                    response = okHttpClient.execute();
                    // The body bytes are turned into text with the platform default charset.
                    uploadString = new String(readStream(response.body().byteStream()));
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new BusinessException(e);
                } finally {
                    // Closing in finally releases the response whether reading succeeded or threw.
                    if (response != null) {
                        response.close();
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(1, uploadString).sendToTarget();
                }
            }
        };
    }

    /**
     * Copies the stream into a byte array, reading up to 1024 bytes at a time until read returns
     * -1, then closes both streams. A 2500-byte body could take reads of 1024, 1024 and 452.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    /**
     * Only rxThread is released; accountManager stays assigned.
     */
    @Override
    public void uninit() {
        rxThread.uninit();
    }

    // ---- Members as the callers name them. Each runs the request above that does the same work. ----

    @Override
    public void login(String username, String password, double longitude, double latitude, boolean isRememberLogin, LCBusinessHandler handler) {
        // Forwards unchanged; the LCBusinessHandler is the Handler that receives message 1.
        registerUserLocation(username, password, longitude, latitude, isRememberLogin, handler);
    }

    @Override
    public void autoLogin(double lat, double lng, LCBusinessHandler handler) {
        updateUserLocation(lat, lng, handler);
    }

    @Override
    public void register(UniAccountUniversalInfo accountInfo, String countryCodes, LCBusinessHandler handler) {
        // countryCodes becomes sendAccountCode's code, so it reaches
        // accountManager.verifyAccount(info, code).
        sendAccountCode(accountInfo, countryCodes, handler);
    }

    @Override
    public void getValidCode(UniAccountUniversalInfo accountInfo, LCBusinessHandler handler) {
        // getValidCode and sendValidCode run the same bindAccount request and post the same
        // boolean.
        bindAccount(accountInfo, handler);
    }

    @Override
    public void sendValidCode(UniAccountUniversalInfo accountInfo, LCBusinessHandler handler) {
        bindAccount(accountInfo, handler);
    }

    @Override
    public void resetPassword(UniAccountUniversalInfo accountInfo, LCBusinessHandler handler) {
        checkAccountAvailable(accountInfo, handler);
    }

    @Override
    public void verifyAccount(UniAccountUniversalInfo accountInfo, LCBusinessHandler handler) {
        // Reaches getAccountSession, so the handler receives a String, not a boolean.
        modifyAccountPassword(accountInfo, handler);
    }

    @Override
    public void changeAccount(UniAccountUniversalInfo oldInfo, UniAccountUniversalInfo accountInfo, LCBusinessHandler handler) {
        changeAccountInfo(oldInfo, accountInfo, handler);
    }

    @Override
    public void modifyNickName(String nickName, LCBusinessHandler handler) {
        requestUserByName(nickName, handler);
    }

    @Override
    public void modifyPassword(String oldPwd, String newPwd, LCBusinessHandler handler) {
        // oldPwd and newPwd become loginUser's key and token, so they reach verifyPassword(oldPwd,
        // newPwd).
        loginUser(oldPwd, newPwd, handler);
    }

    @Override
    public void updateHeadImage(String imgBase64, LCBusinessHandler handler) {
        // The base64 image reaches refreshUserIcon through requestUserByPhone.
        requestUserByPhone(imgBase64, handler);
    }

    @Override
    public void getImageValidCode(int width, int height, LCBusinessHandler handler) {
        requestUserList(width, height, handler);
    }

    @Override
    public void checkImageValidCode(final String codeId, final String code, final String scene, final LCBusinessHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean right = ProviderManager.getSaasService().checkImageCode(codeId, code, scene, 10000);
                // The handler is dereferenced here without a null check, so a non-null handler is
                // required.
                handler.obtainMessage(1, right).sendToTarget();
            }
        });
    }

    @Override
    public void logout(final LCBusinessHandler handler) {
        // Runs accountManager.logout through rxThread, then posts a bare message 1 with no obj;
        // the handler must be non-null.
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                accountManager.logout();
                handler.obtainMessage(1).sendToTarget();
            }
        });
    }

    @Override
    public void onLogout() {
        // onLogout, clearToken and isLogin only forward to the session and login members above.
        refreshUserSession();
    }

    @Override
    public void clearToken() {
        clearUserSession();
    }

    @Override
    public boolean isLogin() {
        return isUserLoggedIn();
    }

    /**
     * The account's own name as the login saved it, by which the cloud names a device's owner. getUserEmail() is
     * the client's "token/<id>" key (paired with getUserPhone() as the login keys): it stands in while no name is
     * saved (a third-party login), and the answer is empty when it is.
     */
    @Override
    public String getUsername() {
        String key = getUserEmail();
        String realUserName = accountManager.getRealUserName();
        // Example: key "k" with real name "r" gives "r"; key "k" with an empty real name gives
        // "k"; a null key is returned as is.
        return TextUtils.isEmpty(key) || TextUtils.isEmpty(realUserName) ? key : realUserName;
    }

    @Override
    public String getUserName() {
        // Differs from getUsername only in letter case: this returns getPlainUserName, the same as
        // getUserSecret.
        return accountManager.getPlainUserName();
    }

    @Override
    public String getPassword() {
        return getUserPhone();
    }

    @Override
    public String getEmail() {
        return getUserAvatarUrl();
    }

    @Override
    public String getAccountEmail() {
        return getUserAvatarUrl();
    }

    @Override
    public String getAccountCountry() {
        return getUserRegion();
    }

    @Override
    public void setUserInfo(UniUserInfo userInfo) {
        updateUserInfo(userInfo);
    }

    @Override
    public void saveLoginInfo(String userName, String password) {
        saveUserCredential(userName, password);
    }

    @Override
    public void setSessionId(String sessionId) {
        setUsername(sessionId);
    }

    @Override
    public void setLoginTime(long time) {
        // Writes the long under the USER_LOGIN_TIME preference through the app context, not
        // through AccountManager.
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set("USER_LOGIN_TIME", time);
    }

    @Override
    public void updateUserInfo() {
        // Only userProvider is assigned, so the task's handler stays null and the refreshed
        // UniUserInfo is not passed back to the caller.
        RefreshUserInfoTask task = new RefreshUserInfoTask();
        task.userProvider = this;
        rxThread.createThread(task);
    }

    @Override
    public void exportAccountInfo(final UniAccountUniversalInfo accountInfo, final LCBusinessHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Posts hasAccount(accountInfo, 10000) from the SaaS service; the handler must be
                // non-null.
                boolean sent = ProviderManager.getSaasService().hasAccount(accountInfo, 10000);
                handler.obtainMessage(1, sent).sendToTarget();
            }
        });
    }

    @Override
    public int getAppType() {
        // getAppType and getCountryCode come from the app provider, not from AccountManager.
        return ProviderManager.getAppProvider().getAppType();
    }

    @Override
    public String getCountryCode(Context context) {
        return ProviderManager.getAppProvider().getCountryCode(context);
    }

    // The signed-in cloud user name ("token/NAME" once logged in), under the names its callers use.

    @Override
    public String getAccount() {
        // Each of these calls accountManager.getUserName() separately instead of forwarding, so
        // changing one does not change the others.
        return accountManager.getUserName();
    }

    @Override
    public String getUserAccount() {
        return accountManager.getUserName();
    }

    @Override
    public String getAccountId() {
        return accountManager.getUserName();
    }

    @Override
    public String getAccessId() {
        return accountManager.getUserName();
    }

    @Override
    public String getCloudAccount() {
        return accountManager.getUserName();
    }

    @Override
    public String getCloudUsername() {
        return accountManager.getUserName();
    }

    @Override
    public String getDeviceCacheProvider() {
        return accountManager.getUserName();
    }

    @Override
    public String getLoginAccount() {
        return accountManager.getUserName();
    }

    @Override
    public String getEasy4ipUsername() {
        return accountManager.getUserName();
    }

    // The secret the cloud user signs with (its token once logged in): callers test it for login and key the
    // device passwords they store with it.

    @Override
    public String getToken() {
        // Each of these calls accountManager.getPassword() separately, as getUserPhone does, so
        // changing one does not change the others.
        return accountManager.getPassword();
    }

    @Override
    public String getLoginToken() {
        return accountManager.getPassword();
    }

    @Override
    public String getLoginKey() {
        return accountManager.getPassword();
    }

    @Override
    public String getAccessToken() {
        return accountManager.getPassword();
    }

    @Override
    public String getEncryptKey() {
        return accountManager.getPassword();
    }

    @Override
    public String getDecryptKey() {
        return accountManager.getPassword();
    }

    @Override
    public String getAesKey() {
        return accountManager.getPassword();
    }

    @Override
    public String getAes256Token() {
        return accountManager.getPassword();
    }

    @Override
    public String getUserKey() {
        return accountManager.getPassword();
    }

    @Override
    public String getPasswordKey() {
        return accountManager.getPassword();
    }

    @Override
    public String getAccountKey() {
        return accountManager.getPassword();
    }

    @Override
    public String getSessionId() {
        // Reads the USER_SESSIONID preference straight from PreferencesHelper; setSessionId writes
        // through accountManager.saveSessionId instead.
        return PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).getString("USER_SESSIONID");
    }

    @Override
    public void setAccountToken(String userName, String token) {
        // setAccountToken reaches storeCredentials, while saveAccountToken reaches saveLoginInfo;
        // these are two different writes.
        checkUserPassword(userName, token);
    }

    @Override
    public void saveAccountToken(String userName, String token) {
        saveUserCredential(userName, token);
    }

    @Override
    public String getCloudLoginParam() {
        // Returns getRealUserName through getUserToken.
        return getUserToken();
    }

    @Override
    public boolean isUserLogin() {
        return isUserLoggedIn();
    }

    @Override
    public String getDecodeProvider() {
        return getUserAvatarUrl();
    }

    // ---- The interface's names for the requests above ----

    @Override
    public void getUserByName(String name, Handler handler) {
        requestUserByName(name, handler);
    }

    @Override
    public void getUserByPhone(String phone, Handler handler) {
        requestUserByPhone(phone, handler);
    }

    @Override
    public void getUserList(int width, int height, Handler handler) {
        requestUserList(width, height, handler);
    }

    @Override
    public void setUserName(String sessionId) {
        setUsername(sessionId);
    }

    @Override
    public void requestEncryptionPasswordReset(UniAccountUniversalInfo info, Handler handler) {
        bindAccount(info, handler);
    }

    @Override
    public void loadAccountInfo(UniAccountUniversalInfo info, Handler handler) {
        bindAccount(info, handler);
    }

    @Override
    public void verifyUniAccount(UniAccountUniversalInfo info, Handler handler) {
        modifyAccountPassword(info, handler);
    }

    @Override
    public void getLogicAccountCustomProvider() {
        // Logs out on the caller's thread through refreshUserSession.
        refreshUserSession();
    }

    /**
     * Example: an empty or null real user name gives true, and any non-empty one gives false.
     */
    @Override
    public boolean isPasswordModifyForbidden() {
        // an account logged in through a third party has no real account name and no password to change
        return TextUtils.isEmpty(accountManager.getRealUserName());
    }

    @Override
    public boolean isAutoRelogin() {
        // this module keeps no automatic re-login setting
        return false;
    }

    @Override
    public String getBasicUrl() {
        // Requires stored user info: a null getUserInfo() makes this throw NullPointerException.
        return accountManager.getUserInfo().getEntryUrl();
    }

    @Override
    public String getUmm() {
        return accountManager.getUserName();
    }

    @Override
    public String[] getHosts() {
        return getUserRoles();
    }

    @Override
    public String[] getServerInfo() {
        return getUserRoles();
    }

    @Override
    public String getUserData(long userId) {
        return PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).getString("USER_DATA");
    }

    @Override
    public void setSpKey(String spKey) {
        // Stored under USER_SP_KEY in the app's preferences.
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set("USER_SP_KEY", spKey);
    }

    @Override
    public void login(String appId, String clientType, String clientMac, String clientPushId, String project, String appVersion, int apiVersion) {
        // This seven-argument overload does no account login: it passes all seven values to the
        // SaaS service's reportEvent on the caller's thread. requestLogin forwards here.
        ProviderManager.getSaasService().reportEvent(appId, clientType, clientMac, clientPushId, project, appVersion, apiVersion);
    }

    @Override
    public void requestLogin(String appId, String clientType, String clientMac, String clientPushId, String project, String appVersion, int apiVersion) {
        login(appId, clientType, clientMac, clientPushId, project, appVersion, apiVersion);
    }

    // ---- The cloud requests AccountManager makes, as the user service's callers name them ----

    @Override
    public UniLoginInfo login(int timeout) throws BusinessException {
        // These run on the caller's thread with the caller's timeout and let BusinessException
        // propagate, unlike the Handler-based requests above.
        return ProviderManager.getSaasService().getLoginInfo(timeout);
    }

    @Override
    public UniUserInfo loginWithUserInfo(int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getUserInfoById(timeout);
    }

    @Override
    public UniUserInfo fetchUserInfo(int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getUserInfoByIndex(timeout);
    }

    @Override
    public List<ServerInfo> getServerList(int timeout) throws BusinessException {
        return ProviderManager.getSaasService().listServers(timeout);
    }

    @Override
    public List<UniClientLoginInfo> getLoginClients(int count, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().listClientLogins(count, timeout);
    }

    @Override
    public boolean checkAccountExists(String account, int timeout) throws BusinessException {
        // Pairs the given account with accountManager.getPassword() in checkPair.
        return ProviderManager.getSaasService().checkPair(account, accountManager.getPassword(), timeout);
    }

    @Override
    public boolean updateNickName(String nickName, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().removeEntry(nickName, timeout);
    }

    @Override
    public boolean updateCountry(String country, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().checkFlag(country, timeout);
    }

    @Override
    public UniUserInfo.UserIcon getUserIcon(String category, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getUserIcon(category, timeout);
    }

    @Override
    public boolean verifyPassword(String oldPassword, String newPassword, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().removePair(oldPassword, newPassword, timeout);
    }

    @Override
    public boolean verifyAccount(UniAccountUniversalInfo account, String country, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().verifyAccount(account, country, timeout);
    }

    @Override
    public boolean updateAccountInfo(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().deleteAccount(account, timeout);
    }

    @Override
    public UniUserInfo registerAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getUserInfo(account, timeout);
    }

    @Override
    public boolean loginByAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().updateAccount(account, timeout);
    }

    @Override
    public boolean changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().mergeAccounts(oldAccount, newAccount, timeout);
    }

    @Override
    public boolean isAccountBound(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().bindAccount(account, timeout);
    }

    @Override
    public String getAccountSession(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getAccountToken(account, timeout);
    }

    @Override
    public AccountCancellationInfo getAccountCancellationInfo(int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getCancellationInfo(timeout);
    }

    @Override
    public AccountCancellationInfo requestAccountCancellation(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return ProviderManager.getSaasService().getAccountCancellation(account, timeout);
    }

    @Override
    public boolean isCancellable(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        // True exactly when requestAccountCancellation returns non-null; a BusinessException from
        // it propagates instead of giving false.
        return requestAccountCancellation(account, timeout) != null;
    }

    @Override
    public void startCountrySelect(FragmentActivity activity, int requestCode, boolean isRegister) {
        // the app's country picker; the caller reads the choice back in onActivityResult
        Intent intent = new Intent();
        // The activity is named by a string, so a missing class is not caught at compile time and
        // startActivityForResult then throws ActivityNotFoundException.
        intent.setClassName(activity, "com.mm.android.base.views.SplashCountrySelectActivity");
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setAvatarMd5(String avatarMd5) {
        // Reaches accountManager.updateIconMd5 through setUserPhone.
        setUserPhone(avatarMd5);
    }
}

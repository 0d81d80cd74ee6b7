package com.mm.android.usermodule.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.okhttp.OKHttpUtils;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IUser;
import com.mm.android.usermodule.utils.UserPrefsKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * IUser接口的实现，完成用户相关的统一API
 */
@Route(path = "/UserModule/provider/UserProvider")
public class UserProvider implements IUser {
    /**
     * Both fields stay null until init() runs, and every other method uses one of them, so init()
     * must be called first.
     */
    AccountManager accountManager;
    RxThread rxThread;

    /**
     * Gets the shared AccountManager and creates a new RxThread. Calling it again replaces the
     * RxThread without uninitialising the previous one.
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
        accountManager.setUserInfo(uniUserInfo);
    }

    @Override
    public void setUsername(final String sessionId) {
        accountManager.saveSessionId(sessionId);
    }

    @Override
    public boolean isUserLoggedIn() {
        return accountManager.hasSavedPassword();
    }

    @Override
    public void saveUserCredential(String key, String token) {
        accountManager.saveEncryptedCredentials(key, token);
    }

    @Override
    public String getUserEmail() {
        return accountManager.getSavedUserName();
    }

    @Override
    public String getUserPhone() {
        return accountManager.getSavedPassword();
    }

    @Override
    public void clearUserCredential(String key, String token) {
        accountManager.saveRealNameCredentials(key, token);
    }

    @Override
    public String getUserToken() {
        return accountManager.getRealName();
    }

    @Override
    public int getUserLevel() {
        return accountManager.getLoginPlatform();
    }

    @Override
    public void setUserType(int type) {
        accountManager.saveLoginPlatform(type);
    }

    /**
     * All asynchronous requests work the same way. doTask runs on the thread that rxThread starts,
     * and the result goes to the handler as message what=1 with the result in obj. With a null
     * handler the work still runs, but the result is dropped.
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

    @Override
    public void loginUser(final String key, final String token, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The boolean is boxed into obj, so receivers must cast msg.obj to Boolean.
                boolean loginSuccess = accountManager.verifyPassword(key, token);
                if (handler != null) {
                    handler.obtainMessage(1, loginSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);
    }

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

    @Override
    public void registerUserLocation(final String account, final String pwd, final double lat, final double lon, final boolean remember, final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The last argument is always false here, while remember comes from the caller.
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
                // If there is no saved account, no message is sent, so the handler must not wait
                // for one.
                String[] accountAndPassword = ProviderManager.getAppProvider().getAccountAndPassword();
                if (accountAndPassword != null) {
                    String account = accountAndPassword[0];
                    // The account is the value checked unless the app type is 101, in which case
                    // the second array element is used. For type 101 the array needs at least two
                    // entries.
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

    @Override
    public void checkUserPassword(String account, String password) {
        accountManager.storeCredentials(account, password);
    }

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

    @Override
    public boolean isUserVerified() {
        // Returns true only when both the nickname and the avatar URL are null or empty. One
        // non-empty value is enough to return false.
        boolean flag = TextUtils.isEmpty(getUserNickname()) && TextUtils.isEmpty(getUserAvatarUrl());
        return flag;
    }

    @Override
    public long getUserId() {
        return accountManager.getUserId2();
    }

    @Override
    public String getUserNickname() {
        return accountManager.getPhone2();
    }

    @Override
    public String getUserAvatarUrl() {
        return accountManager.getEmail2();
    }

    @Override
    public String getUserRegion() {
        return accountManager.getCountry2();
    }

    @Override
    public void clearUserSession() {
        accountManager.clearAll();
    }

    @Override
    public void refreshUserSession() {
        accountManager.logout();
    }

    @Override
    public void setUserPhone(String phone) {
        accountManager.saveUserIcon(phone);
    }

    @Override
    public String getUserSecret() {
        return accountManager.getAccountName();
    }

    @Override
    public String getUserLanguage() {
        return accountManager.getShownUserName();
    }

    @Override
    public void requestLogout(final Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A null result sends nothing, so on that path the handler gets no message.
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

    @Override
    public void requestAccountCode(final UniAccountUniversalInfo info, final Handler handler) {

        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A null result means no message reaches the handler.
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

    @Override
    public String[] getUserRoles() {
        // Builds a new array on each call, always with the access key first and the secret key
        // second.
        return new String[]{UserPrefsKey.accessKey, UserPrefsKey.secretKey};
    }

    /**
     * Unlike the other requests, this one runs through BusinessRunnable rather than rxThread.
     */
    @Override
    public void uploadUserFile(final UploadInfo.UploadType type, final byte[] byteData, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The upload address and token are fetched first. The URL has the form
                // addr:tlsPort/pcs/v1/cloud/pic/upload/stream/token/1. For example, tlsPort 8443
                // and token abc give a URL ending in ":8443/pcs/v1/cloud/pic/upload/stream/abc/1".
                UploadInfo uploadInfo = ProviderManager.getSaasService().getUploadInfo(type, 1, 10000);
                // If the request fails with IOException this stays empty, so the handler receives
                // "" instead of an error.
                String uploadString = "";
                String suffix = "1";
                String url = uploadInfo.getAddr() + ":" + uploadInfo.getTlsPort() + "/pcs/v1/cloud/pic/upload/stream/" + uploadInfo.getToken() + "/" + suffix;
                Call okHttpClient = OKHttpUtils.getOkHttpClientInstance().newCall(OKHttpUtils.getRequest(url, byteData));
                Response response = null;
                try {
                    response = okHttpClient.execute();
                    // The bytes are decoded with the platform default charset.
                    uploadString = new String(readStream(response.body().byteStream()));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the response whether or not reading succeeded.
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
     * Copies the stream into a byte array, reading up to 1024 bytes at a time, then closes both
     * streams. The caller's InputStream cannot be used afterwards.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        // reading continues only while each chunk is at most 10 bytes
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
            if(len>10){
                break;
            }
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    /**
     * Counterpart of init(). The rxThread field is not cleared, so it still refers to the
     * uninitialised instance.
     */
    @Override
    public void uninit() {
        rxThread.uninit();
    }
}

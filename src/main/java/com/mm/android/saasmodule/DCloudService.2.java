package com.mm.android.saasmodule;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.dclouduser.account.AccountUpGrade;
import com.telberen.client.api.dclouduser.account.CheckAccountOwner;
import com.telberen.client.api.dclouduser.account.CheckAccountState;
import com.telberen.client.api.dclouduser.account.GetTokenAndLogin;
import com.telberen.client.api.dclouduser.account.Login;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Logout;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserCountry;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.lechange.opensdk.api.bean.DeviceAbilityEnableQuery;
import com.lechange.opensdk.api.bean.SetDeviceCameraStatus;
import com.lechange.opensdk.api.bean.SirenGet;
import com.lechange.opensdk.api.bean.SirenStart;
import com.lechange.opensdk.api.bean.SirenStop;
import com.mm.android.mobilecommon.cloud.bean.AccountState;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements ISaasService by building one request per call. Account calls go through CivilClient,
 * pre-login checks through VisitorClient, and device calls through DCloudHelper with the user
 * token. Unless noted otherwise, a null response becomes BusinessException(9).
 */
@Route
public class DCloudService implements ISaasService {


    private static final String TAG = DCloudService.class.getSimpleName();

    /**
     * Copies push settings into UpdateClientPushConfig. Field names differ from the parameters:
     * timeVersion goes to timeFormat, switchVersion to sound, registrationSignalWays to status.
     * The requestTime list is assigned as given.
     */
    @Override
    public boolean setStringList(final String appkey, final String deviceToken, final String languageVersion, final String timeVersion,
                                 final String switchVersion, final int registrationSignalWays, final int timeZoneofDevice,
                                 List<String> requestTime, final int businessCode) throws BusinessException {
        UpdateClientPushConfig request = new UpdateClientPushConfig();
        request.data.appKey = appkey;
        request.data.clientPushId = deviceToken;
        request.data.language = languageVersion;
        request.data.timeFormat = timeVersion;
        request.data.sound = switchVersion;
        request.data.status = registrationSignalWays;
        request.data.timezoneOffset = timeZoneofDevice;
        request.data.receiveTime = requestTime;

        // The response body is not read; any non-null response counts as success.
        UpdateClientPushConfig.Response response = (UpdateClientPushConfig.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends BindEmailOrPhone with type, account and valid code.
     */
    @Override
    public boolean updateAccount(final UniAccountUniversalInfo requestAccountInfo, final int businessCode) throws BusinessException {
        BindEmailOrPhone request = new BindEmailOrPhone();
        request.data.type = requestAccountInfo.getAccountType().type;
        request.data.account = requestAccountInfo.getAccount();
        request.data.validCode = requestAccountInfo.getValideCode();
        BindEmailOrPhone.Response response = (BindEmailOrPhone.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ExchangeEmailOrPhone. For the source account, the getValideCode() value goes out as
     * accessToken, not as a valid code, so that field must hold a token. The target's value goes
     * out as newValidCode.
     */
    @Override
    public boolean mergeAccounts(final UniAccountUniversalInfo sourceAccountInfo, final UniAccountUniversalInfo
            targetAccountInfo, final int businessCode) throws BusinessException {
        ExchangeEmailOrPhone request = new ExchangeEmailOrPhone();
        request.data.oldType = sourceAccountInfo.getAccountType().type;
        request.data.oldAccount = sourceAccountInfo.getAccount();
        request.data.accessToken = sourceAccountInfo.getValideCode();

        request.data.newType = targetAccountInfo.getAccountType().type;
        request.data.newAccount = targetAccountInfo.getAccount();
        request.data.newValidCode = targetAccountInfo.getValideCode();
        ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ForgetPassword with account type, account, valid code and the new password.
     */
    @Override
    public boolean deleteAccount(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        ForgetPassword request = new ForgetPassword();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        request.data.password = accountInfo.getPassword();
        ForgetPassword.Response response = (ForgetPassword.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends GetToken. Both the response and its data must be non-null before conversion.
     */
    @Override
    public UniLoginInfo getLoginInfo(final int businessCode) throws BusinessException {
        GetToken request = new GetToken();
        GetToken.Response response = (GetToken.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.toLoginInfo(response);
    }

    /**
     * Sends Login with the timezone offset. The reply is converted through
     * DCloudEntityChangeHelper.
     */
    @Override
    public UniUserInfo updateUserLocation(final int timezoneOffset, final double longitude, final double latitude, final int businessCode) throws BusinessException {
        Login request = new Login();
        request.data.timezoneOffset = timezoneOffset;
        Login.Response response = (Login.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.toUserInfo(response);
    }

    /**
     * Sends GetTokenAndLogin with no parameters. Null response or data throws.
     */
    @Override
    public UniUserInfo getUserInfoById(int businessCode) throws BusinessException {
        GetTokenAndLogin request = new GetTokenAndLogin();
        GetTokenAndLogin.Response response = (GetTokenAndLogin.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.toUserInfo(response);
    }

    /**
     * Sends Logout with the push id. This is the only CivilClient method here that returns false
     * on a null response instead of throwing.
     */
    @Override
    public boolean deleteById(final String clientPushId, final int businessCode) throws BusinessException {
        Logout request = new Logout();
        request.data.clientPushId = clientPushId;
        Logout.Response response = (Logout.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            return false;
        }
        return true;
    }

    /**
     * Sends ModifyPassword with the old and new passwords.
     */
    @Override
    public boolean removePair(final String oldPassword, final String newPassword, final int businessCode) throws BusinessException {
        ModifyPassword request = new ModifyPassword();
        request.data.oldPassword = oldPassword;
        request.data.newPassword = newPassword;
        ModifyPassword.Response response = (ModifyPassword.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends Register with account details and the country code.
     */
    @Override
    public boolean verifyAccount(final UniAccountUniversalInfo registerAccount, final String country, final int businessCode) throws BusinessException {
        Register request = new Register();
        request.data.type = registerAccount.getAccountType().type;
        request.data.account = registerAccount.getAccount();
        request.data.validCode = registerAccount.getValideCode();
        request.data.password = registerAccount.getPassword();
        request.data.country = country;
        Register.Response response = (Register.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The third-party key is sent as authCode. Null response or data throws.
     */
    @Override
    public UniLoginInfo loginThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccountKey, final int businessCode) throws BusinessException {
        ThirdAccountAuth request = new ThirdAccountAuth();
        request.data.type = thirdAccountType.type;
        request.data.authCode = thirdAccountKey;
        ThirdAccountAuth.Response response = (ThirdAccountAuth.Response) CivilClient.getInstance().request(request, businessCode);
        if (null == response || null == response.data) {
            throw new BusinessException(9);
        }
        return EntityChangeHelper.toLoginInfo(response);
    }


    /**
     * Sends ThirdAccountBindEmailOrPhone and converts the returned data into user info.
     */
    @Override
    public UniUserInfo getUserInfo(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        ThirdAccountBindEmailOrPhone request = new ThirdAccountBindEmailOrPhone();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        ThirdAccountBindEmailOrPhone.Response response = (ThirdAccountBindEmailOrPhone.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
           throw new BusinessException(9);
        }
        return EntityChangeHelper.toUserInfo(response);
    }

    /**
     * Sends UnbindEmailOrPhone with type, account and valid code.
     */
    @Override
    public boolean refreshAccount(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        UnbindEmailOrPhone request = new UnbindEmailOrPhone();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The third-party key is sent as authCode, as in loginThirdAccount.
     */
    @Override
    public boolean unbindThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, final String thirdAccountKey, final int businessCode) throws BusinessException {
        UnbindThirdAccount request = new UnbindThirdAccount();
        request.data.type = thirdAccountType.type;
        request.data.authCode = thirdAccountKey;
        UnbindThirdAccount.Response response = (UnbindThirdAccount.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends GetUserInfo. Null response or data throws.
     */
    @Override
    public UniUserInfo getUserInfoByIndex(final int businessCode) throws BusinessException {
        GetUserInfo request = new GetUserInfo();
        GetUserInfo.Response response = (GetUserInfo.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        return EntityChangeHelper.toUserInfo(response);
    }

    /**
     * Sends ModifyUserNickname with the new nickname.
     */
    @Override
    public boolean removeEntry(final String newNickName, final int businessCode) throws BusinessException {
        ModifyUserNickname request = new ModifyUserNickname();
        request.data.nickname = newNickName;
        ModifyUserNickname.Response response = (ModifyUserNickname.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends ModifyUserCountry with the new country code.
     */
    @Override
    public boolean checkFlag(final String newCountryCode, final int businessCode) throws BusinessException {
        ModifyUserCountry request = new ModifyUserCountry();
        request.data.country = newCountryCode;
        ModifyUserCountry.Response response = (ModifyUserCountry.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Uploads the picture value through UpdateUserIcon and returns the converted icon. Null data
     * throws.
     */
    @Override
    public UniUserInfo.UserIcon getUserIcon(final String userHeadImg, final int businessCode) throws BusinessException {
        UpdateUserIcon request = new UpdateUserIcon();
        request.data.pic = userHeadImg;
        UpdateUserIcon.Response response = (UpdateUserIcon.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        return EntityChangeHelper.toUserIcon(response);
    }

    /**
     * Asks for a valid code through GetValidCode. Usage is sent as its name(), so the constant's
     * identifier is the string the server receives.
     */
    @Override
    public boolean bindAccount(final UniAccountUniversalInfo requestAccountInfo, final int businessCode) throws BusinessException {
        GetValidCode request = new GetValidCode();
        request.data.type = requestAccountInfo.getAccountType().type;
        request.data.account = requestAccountInfo.getAccount();
        request.data.usage = requestAccountInfo.getUsage().name();
        GetValidCode.Response response = (GetValidCode.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends CheckValidCode and returns the access token from the reply. Only the response itself
     * is null-checked here.
     */
    @Override
    public String getAccountToken(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        CheckValidCode request = new CheckValidCode();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        // Usage is sent as name(), as in bindAccount. It must match the usage the code was
        // requested with.
        request.data.usage = accountInfo.getUsage().name();
        CheckValidCode.Response response = (CheckValidCode.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return response.data.accessToken;
    }

    /**
     * Sends CheckCancellation and copies all three flags into a new AccountCancellationInfo.
     */
    @Override
    public AccountCancellationInfo getCancellationInfo(final int businessCode) throws BusinessException {
        CheckCancellation request = new CheckCancellation();
        CheckCancellation.Response response = (CheckCancellation.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        AccountCancellationInfo info = new AccountCancellationInfo();
        info.setHasBindDev(response.data.bHaveBindDev);
        info.setHasShareDev(response.data.bHaveShareDev);
        info.setOpenPlatformUser(response.data.bOpenUser);
        return info;
    }

    /**
     * Sends Cancellation. Only the bound-device and open-platform flags are copied. The
     * shared-device flag stays at AccountCancellationInfo's default.
     */
    @Override
    public AccountCancellationInfo getAccountCancellation(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        Cancellation request = new Cancellation();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        Cancellation.Response response = (Cancellation.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        AccountCancellationInfo info = new AccountCancellationInfo();
        info.setHasBindDev(response.data.bHaveBindDev);
        info.setOpenPlatformUser(response.data.bOpenUser);
        return info;
    }

    /**
     * Sends ExportAccountInfo. Any non-null response returns true.
     */
    @Override
    public boolean hasAccount(final UniAccountUniversalInfo accountInfo, final int businessCode) throws BusinessException {
        ExportAccountInfo request = new ExportAccountInfo();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        ExportAccountInfo.Response response = (ExportAccountInfo.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response){
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends AccountUpGrade with account, signature, password and country. The reply is converted
     * through DCloudEntityChangeHelper.
     */
    @Override
    public UniUserInfo getUserInfoByKey(final String account, final String signature, final String password, final String country, final int businessCode) throws BusinessException {
        AccountUpGrade request = new AccountUpGrade();
        request.data.account = account;
        request.data.signature = signature;
        request.data.password = password;
        request.data.country = country;
        AccountUpGrade.Response response = (AccountUpGrade.Response) CivilClient.getInstance().request(request, businessCode);
        if(null == response || null == response.data){
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.toUserInfo(response);
    }

    /**
     * Three outcomes callers must tell apart. A null response or null data returns null. A null
     * result list returns an empty list. Otherwise there is one AccountState per element, in
     * server order, with duplicates kept.
     */
    @Override
    public List<AccountState> listAccountStates(ArrayList<String> userName, String isoCountryCode, int businessCode) throws BusinessException {
        List<AccountState> stateList = null;

        CheckAccountState request = new CheckAccountState();
        request.data.accounts = userName;
        // VisitorClient is a shared instance, so client info and access keys are set again on
        // every call and must come before request(). These settings stay in place for any later
        // VisitorClient request.
        VisitorClient.getInstance().setClientInfo(ProviderManager.getAppProvider().getConfigString(101), "phone", "", "", "", isoCountryCode, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        CheckAccountState.Response response = (CheckAccountState.Response) VisitorClient.getInstance().request(request, businessCode);

        if (response == null || response.data == null) {
            return stateList;
        }

        List<CheckAccountState.ResponseData.ResultElement> result = response.data.result;
        stateList = new ArrayList<AccountState>();

        if (result == null) {
            return stateList;
        }

        for (int i = 0; i < result.size(); i++) {
            AccountState accountState = new AccountState();
            accountState.setAccount(result.get(i).account);
            accountState.setState(result.get(i).state);
            stateList.add(accountState);
        }
        return stateList;
    }

    /**
     * Sends CheckAccountOwner. Returns false when the response or its data is null, otherwise the
     * server's upgradeable flag.
     */
    @Override
    public boolean checkPair(String userAccountNumber, String isoCountryCode, int businessCode) throws BusinessException {
        boolean canChange = false;
        CheckAccountOwner request = new CheckAccountOwner();
        request.data.account = userAccountNumber;
        // Same VisitorClient setup as listAccountStates; it has to run before the request below.
        VisitorClient.getInstance().setClientInfo(ProviderManager.getAppProvider().getConfigString(101), "phone", "", "", "", isoCountryCode, 1);
        VisitorClient.getInstance().setAccessKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        CheckAccountOwner.Response response = (CheckAccountOwner.Response) VisitorClient.getInstance().request(request, businessCode);
        if (response == null || response.data == null) {
            return canChange;
        }
        canChange = response.data.upgradeable;
        return canChange;
    }

    /**
     * Device-level SirenStart with no channels. The countdown comes from the top-level time field.
     * The echoed client local time string is converted with TimeUtils.changeTimeStrToStamp.
     */
    @Override
    public SoundCameraStatusInfo getSoundStatus(String deviceId, String nowTime, int toLong) throws BusinessException {
        SirenStart request = new SirenStart();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = nowTime;
        // toLong is passed straight through as DCloudHelper.request's second argument.
        SirenStart.Response response = (SirenStart.Response) DCloudHelper.request(request, toLong);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setCountDownTime(response.data.time);
        soundCameraStatusInfo.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        return soundCameraStatusInfo;
    }

    /**
     * Device-level SirenStop. Success needs a non-null response with API return code "0"; any
     * other code throws BusinessException(9).
     */
    @Override
    public boolean isReady(String deviceId, int toLong) throws BusinessException {
        SirenStop request = new SirenStop();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        SirenStop.Response response = (SirenStop.Response) DCloudHelper.request(request, toLong);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Channel form of SirenStart. Only the first returned channel's time is used, even when
     * several channels were requested. A missing or empty channel list in the reply throws.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String nowTime, List<Integer> channelId, int toLong) throws BusinessException {
        SirenStart request = new SirenStart();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channels = toChannelStrings(channelId);
        request.data.clientLocalTime = nowTime;
        SirenStart.Response response = (SirenStart.Response) DCloudHelper.request(request, toLong);
        if (response == null || response.data == null || response.data.channels == null || response.data.channels.isEmpty()) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setCountDownTime(response.data.channels.get(0).time);
        soundCameraStatusInfo.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        return soundCameraStatusInfo;
    }

    /**
     * Channel form of SirenStop. Unlike isReady, the API return code is not checked, so any
     * non-null response returns true.
     */
    @Override
    public boolean setIntList(String deviceId, List<Integer> channelId, int toLong) throws BusinessException {
        SirenStop request = new SirenStop();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channels = toChannelStrings(channelId);
        SirenStop.Response response = (SirenStop.Response) DCloudHelper.request(request, toLong);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Never returns null. A null or empty input gives an empty list. For example, [1, 12] becomes
     * ["1", "12"], and a null element becomes "null" through String.valueOf(Object).
     */
    private List<String> toChannelStrings(List<Integer> channelId) {List<String> channels = new ArrayList<String>();
        if (channelId != null && channelId.size() > 0) {
            for (Integer id : channelId) {
                channels.add(String.valueOf(id));
            }
        }
        return channels;
    }

    /**
     * The countdown time arrives as a string and goes through Integer.parseInt. A null or
     * non-numeric value throws NumberFormatException, not BusinessException.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraInfo(String deviceId, String nowTime, int toLong) throws BusinessException {
        SirenGet request = new SirenGet();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = nowTime;
        SirenGet.Response response = (SirenGet.Response) DCloudHelper.request(request, toLong);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setDeviceId(deviceId);
        soundCameraStatusInfo.setCountDownTime(Integer.parseInt(response.data.time));
        soundCameraStatusInfo.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        // Only the exact, case-sensitive string "on" counts as on. Any other value, including
        // null, gives off.
        soundCameraStatusInfo.setWhiteLightOn("on".equals(response.data.whiteLight));
        soundCameraStatusInfo.setSearchLightOn("on".equals(response.data.searchLight));
        return soundCameraStatusInfo;
    }

    /**
     * Sends SetDeviceCameraStatus for one channel. As with isReady, a return code other than "0"
     * throws.
     */
    @Override
    public boolean setFlagThree(String deviceId, String channelId, String enableType, boolean enable, int toLong) throws BusinessException {
        SetDeviceCameraStatus request = new SetDeviceCameraStatus();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.enableType = enableType;
        request.data.enable = enable;
        SetDeviceCameraStatus.Response response = (SetDeviceCameraStatus.Response) DCloudHelper.request(request, toLong);
        if (response == null || !"0".equals(response.getApiRetCode())) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Builds one device element per entry in deviceFeatures and one channel element per map key.
     * Null or empty inputs add no elements. Both the request and the response go to
     * buildAbilityStatusInfo.
     */
    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceId, List<String> deviceFeatures, Map<String, List<String>> cameraFeatures, int toLong) throws BusinessException {
        DeviceAbilityEnableQuery request = new DeviceAbilityEnableQuery();
        request.data.token = getUserToken();
        request.data.deviceId = deviceId;
        if (deviceFeatures != null && !deviceFeatures.isEmpty()) {
            for (String feature : deviceFeatures) {
                DeviceAbilityEnableQuery.RequestData.DeviceElement element = new DeviceAbilityEnableQuery.RequestData.DeviceElement();
                element.type = feature;
                request.data.device.add(element);
            }
        }
        if (cameraFeatures != null && !cameraFeatures.keySet().isEmpty()) {
            // Channel elements follow the map's keySet iteration order.
            for (String key : cameraFeatures.keySet()) {
                DeviceAbilityEnableQuery.RequestData.ChannelsElement element = new DeviceAbilityEnableQuery.RequestData.ChannelsElement();
                List<String> values = cameraFeatures.get(key);
                // Map keys must be decimal integer strings; "2" becomes channel 2. Any other key
                // makes Integer.valueOf throw NumberFormatException before the request is sent.
                element.channelId = Integer.valueOf(key);
                element.type = values;
                request.data.channels.add(element);
            }
        }
        DeviceAbilityEnableQuery.Response response = (DeviceAbilityEnableQuery.Response) DCloudHelper.request(request, toLong);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return DCloudEntityChangeHelper.buildAbilityStatusInfo(request, response);
    }

}

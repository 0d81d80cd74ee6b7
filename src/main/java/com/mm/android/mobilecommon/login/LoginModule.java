/*
 * Manages device login as a singleton that also serves as the SDK login listener. Setup has an
 * order: init stores the Context, then initLoginAddr creates the listener list and registers P2P
 * and app-service servers with NameSolution, and later with LoginSAASModule on a background
 * RxThread. getLoginHandle turns a Device into DeviceLoginInfo and DeviceLoginParams. It logs in
 * with retries and a port lookup, then parses the login JSON into a LoginHandle. The onLoginResult
 * and onNetSDKDisconnect callbacks look the device up again, screen it with checkIsKangLeDevice
 * and the VTO mode checks, update stored channel data in the background and notify attached
 * ILoginStateChangeListener objects.
 */
package com.mm.android.mobilecommon.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_LOGIN_AUTH_PATCH_INFO;
import com.company.NetSDK.NET_OUT_GET_LOGIN_AUTH_PATCH_INFO;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.lechange.opensdk.LCOpenSDK_LoginListener;
import com.lechange.opensdk.LCOpenSDK_LoginManager;
import com.mm.Component.NameSolution.DevicePortInfo;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.Component.NameSolution.QueryPortInfo;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.P2PPolicy;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkUtility;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.P2PLoginHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PlayEvent;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the login listener so LoginSAASModule reports results and disconnects here; the
 * integers onLoginResult returns (0, 3001, 4001) go back to the caller of that callback.
 */
public class LoginModule
  implements LCOpenSDK_LoginListener
{
  /**
   * Login mode passed to LoginSAASModule when a device must drop from safe mode to common mode, as
   * after a 4001 result.
   */
  public static int LOGIN_COMMON_TYPE = 0;
  public static int LOGIN_VTO_TYPE = 1;
  /**
   * Compared with the looked-up device port: a cloud device whose looked-up port differs from 554
   * is switched to the P2P login type before the retry.
   */
  public static int DEFAULT_CLOUD_DEV_PORT = 554;
  public static String P2PURL = "";
  public static String P2PURL_OVERSEAS = "";
  /**
   * Fallback port, set to 37777 in the static block. It is used when a device stores an empty or
   * zero port and when NameSolution returns no port info.
   */
  public static int DEFAULT_DEV_PORT;
  /**
   * Singleton created lazily on the first instance() call.
   */
  private static LoginModule mModule = null;
  /**
   * Background worker, replaced by a new RxThread on every initLoginAddr and changeTM call.
   */
  RxThread mRxThread;
  private Context mContext;
  /**
   * Listeners told of disconnects; the list is created by initLoginAddr, so attach and detach
   * calls must come after it.
   */
  private ArrayList<ILoginStateChangeListener> mListeners;
  /**
   * Records whether the TM overseas server is the active one, so changeTM only re-registers
   * servers when the country switches into or out of TM.
   */
  private boolean isTmFlag;
  /**
   * Login progress states seen by onLoginResult; only LOGIN_STATE_LOGIN_SUCCESS (4) is acted on,
   * and every other state returns 0 at once.
   */
  public int LOGIN_STATE_INIT = 1;
  public int LOGIN_STATE_P2P_SUCCESS = 2;
  public int LOGIN_STATE_P2P_FAILED = 3;
  public int LOGIN_STATE_LOGIN_SUCCESS = 4;
  public int LOGIN_STATE_LOGIN_FAILED = 5;
  /**
   * Default login mode for getLoginHandle; devices in the add flow fall back to LOGIN_COMMON_TYPE
   * when the add cache turns safe mode off.
   */
  public static int LOGIN_SAFE_MODE = 3;
  /**
   * Values stored as a device's model check flag: onLoginResult runs the VTO check only while the
   * flag is LOGIN_SAFE_MODE_PREVIEW_UNCHECKED, then marks it checked.
   */
  public static int LOGIN_SAFE_MODE_PREVIEW_CHECKED = 1;
  public static int LOGIN_SAFE_MODE_PREVIEW_UNCHECKED = 0;
  /**
   * Server, key and URL settings start empty here; initLoginAddr, changeTM, getLoginInfo and
   * getDeviceListByAccount read them at call time rather than caching them.
   */
  public static String P2P_SERVER_PWD = "";
  public static String P2P_STRATEGY = "";
  public static int P2P_PORT;
  public static String P2P_SERVER_OVERSEAS = "";
  public static String P2P_SERVER_OVERSEAS_TU = "";
  public static String P2P_SERVER_CHINA = "";
  public static int STREAM_OPT_PORT = 8086;
  public static String P2P_AK = "";
  public static String P2P_SK = "";
  public static String P2P_AK_OVERSEA = "";
  public static String P2P_SK_OVERSEA = "";
  public static String APP_ID = "";
  public static int DH_APP_SERVICE_PORT;
  public static String DH_APP_SERVICE = "";
  public static String DH_APP_SERVICE_ADDR;
  public static String DH_APP_SERVICE_SEED;
  public static String DAHUAURL = "";
  public static String QUICKURL = "";
  public static String REQUEST_AK = "";
  public static String REQUEST_SK = "";
  public static String OPENAPI_APPID = "";
  public static String OPENAPI_APPSECRET = "";
  public static String OPENAPI_APPID_TEST = "";
  public static String OPENAPI_APPSECRET_TEST = "";
  public static String OPENAPI_APPID_DEV = "";
  public static String OPENAPI_APPSECRET_DEV = "";
  public static String OPENAPI_APPID_E2E = "";
  public static String OPENAPI_APPSECRET_E2E = "";
  
  static
  {
    DEFAULT_DEV_PORT = 37777;
    DH_APP_SERVICE_ADDR = "";
    DH_APP_SERVICE_SEED = "";
  }
  
  private LoginModule() {}
  
  @Override
  @PlayEvent(module = "LoginModule")
  public void onP2PLogInfo(String info) {}
  
  /**
   * Returns the shared instance, creating it on first use; the instance holds no Context until
   * init is called.
   */
  public static LoginModule instance()
  {
    if (mModule == null) {
      mModule = new LoginModule();
    }
    return mModule;
  }
  
  /**
   * Registers servers with NameSolution in a fixed order: the overseas server (the TM variant when
   * the app country code is "TM"), the China server unless the locale is Vietnamese, then the app
   * service, and turns on SSL. It reads mContext, so init must run first. NetSDK is initialised on
   * the calling thread, before the background task adds the same servers to LoginSAASModule.
   */
  public void initLoginAddr()
  {
    mListeners = new ArrayList<>();
    if ("TM".equals(ProviderManager.getAppProvider().getCountryCode(mContext)))
    {
      isTmFlag = true;
      NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS_TU, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
      NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS_TU);
    }
    else
    {
      isTmFlag = false;
      NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
      NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS);
    }
    // Vietnamese locales get overseas servers only; see isVI.
    if (!isVI()) {
      NameSolution.instance().AddP2PInfo(P2P_SERVER_CHINA, P2P_SK, P2PURL, P2P_PORT);
    }
    NameSolution.instance().AddP2PInfo(DH_APP_SERVICE, DH_APP_SERVICE_SEED, DH_APP_SERVICE, DH_APP_SERVICE_PORT);
    NameSolution.instance().setAppService(DH_APP_SERVICE_ADDR, DH_APP_SERVICE_PORT);
    NameSolution.instance().setUseSSL(true);
    mRxThread = new RxThread();
    LoginSAASModule.instance().initNetSDK();
    mRxThread.createThread(new BaseRxOnSubscribe(null)
    {
      @Override
      public void doTask()
        throws BusinessException
      {
        // Runs on the RxThread, so callers cannot assume these registrations, the listener hookup
        // or the pre-login step are done when initLoginAddr returns.
        LoginSAASModule.instance().initAfterP2P(LoginModule.P2P_SERVER_OVERSEAS, LoginModule.P2P_PORT, LoginModule.P2P_AK_OVERSEA, LoginModule.P2P_SK_OVERSEA, true);
        LoginSAASModule.instance().initReporterSvrWithHost(LoginModule.P2P_SERVER_OVERSEAS, LoginModule.P2P_PORT, 1, 50);
        if (!isVI()) {
          LoginSAASModule.instance().addP2pSvr(LoginModule.P2P_SERVER_CHINA, LoginModule.P2P_PORT, LoginModule.P2P_AK, LoginModule.P2P_SK, true);
        }
        // isTmFlag was set above on the calling thread, so the TM server is added here only for a
        // TM country code.
        if (isTmFlag) {
          LoginSAASModule.instance().addP2pSvr(LoginModule.P2P_SERVER_OVERSEAS_TU, LoginModule.P2P_PORT, LoginModule.P2P_AK_OVERSEA, LoginModule.P2P_SK_OVERSEA, true);
        }
        LoginSAASModule.instance().addP2pSvr(LoginModule.DH_APP_SERVICE, LoginModule.DH_APP_SERVICE_PORT, LoginModule.P2P_AK_OVERSEA, LoginModule.P2P_SK_OVERSEA, true);
        // From here on LoginSAASModule reports login results and disconnects to onLoginResult and
        // onNetSDKDisconnect; the device limit is then raised to 999 before pre-login starts.
        LoginSAASModule.instance().setListener(LoginModule.this);
        LCOpenSDK_LoginManager.getInstance().setMaxDeviceNum(999);
        PreLoginModule.instance().setPreLoginDevice();
      }
    });
  }
  
  /**
   * Stores the Context used by the country lookup in initLoginAddr and by the DeviceDao lookup in
   * getLoginHandle; call before initLoginAddr.
   */
  public void init(Context context)
  {
    mContext = context;
  }
  
  /**
   * Copies an asset tree into target recursively. An asset path that lists no children is copied
   * as a single file; otherwise each child is copied into the same-named path under target.
   * Example: assets a/b.txt and a/c/d.txt with target /x give /x/b.txt and /x/c/d.txt. Listing
   * errors become IllegalArgumentException.
   */
  private void copyDirContentsToLocation(AssetManager assetManager, String assetPath, File target, boolean overwrite)
  {
    try
    {
      String[] children = assetManager.list(assetPath);
      if (children.length == 0)
      {
        copyFromAssets(assetManager, assetPath, target, overwrite);
      }
      else
      {
        for (String child : children) {
          copyDirContentsToLocation(assetManager, assetPath + "/" + child, new File(target + "/" + child), overwrite);
        }
      }
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException("Could not get assets from directory " + assetPath, e);
    }
  }
  
  /**
   * An existing target is kept unless overwrite is set. Copy errors surface as
   * IllegalArgumentException, and errors on close are only printed.
   */
  private void copyFromAssets(AssetManager assetManager, String assetPath, File target, boolean overwrite)
  {
    if (target.exists() && !overwrite) {
      return;
    }
    // Creates missing parent folders so FileOutputStream can open the target.
    if (target.getParentFile() != null) {
      target.getParentFile().mkdirs();
    }
    InputStream input = null;
    BufferedOutputStream output = null;
    try
    {
      input = new BufferedInputStream(assetManager.open(assetPath, AssetManager.ACCESS_STREAMING));
      output = new BufferedOutputStream(new FileOutputStream(target));
      // Copies in 10240-byte chunks until read returns -1; only the bytes actually read are
      // written each pass.
      byte[] buffer = new byte[10240];
      while (true)
      {
        int read = input.read(buffer);
        if (read < 0) {
          break;
        }
        output.write(buffer, 0, read);
      }
    }
    catch (IOException e)
    {
      throw new IllegalArgumentException("Could not write file to " + target, e);
    }
    finally
    {
      // The streams are closed in separate try blocks, so a failure closing the input still lets
      // the output be closed and flushed.
      if (input != null) {
        try
        {
          input.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
      if (output != null) {
        try
        {
          output.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Appends to mListeners, which exists only after initLoginAddr; duplicates are kept and each
   * entry is notified separately.
   */
  public void attachLoginStateChangeListener(ILoginStateChangeListener listener)
  {
    mListeners.add(listener);
  }
  
  /**
   * Removes one matching entry, found by equals.
   */
  public void detachLoginStateChangeListener(ILoginStateChangeListener listener)
  {
    mListeners.remove(listener);
  }
  
  /**
   * Re-reads the country from GlobalCommonProviderData and switches the overseas server in
   * NameSolution between the TM address and the standard one only on a change; an unchanged
   * country returns early and starts no thread.
   */
  public void changeTM()
  {
    if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo()))
    {
      if (isTmFlag) {
        return;
      }
      NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS_TU, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
      NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS_TU);
      isTmFlag = true;
    }
    else
    {
      if (!isTmFlag) {
        return;
      }
      NameSolution.instance().AddP2PInfo(P2P_SERVER_OVERSEAS, P2P_SK_OVERSEA, P2PURL_OVERSEAS, P2P_PORT);
      NameSolution.instance().setEasy4ipCloud(P2P_SERVER_OVERSEAS);
      isTmFlag = false;
    }
    // The background step only adds the TM server to LoginSAASModule; switching away from TM
    // registers nothing there.
    mRxThread = new RxThread();
    mRxThread.createThread(new BaseRxOnSubscribe(null)
    {
      @Override
      public void doTask()
        throws BusinessException
      {
        if (isTmFlag) {
          LoginSAASModule.instance().addP2pSvr(LoginModule.P2P_SERVER_OVERSEAS_TU, LoginModule.P2P_PORT, LoginModule.P2P_AK_OVERSEA, LoginModule.P2P_SK_OVERSEA, true);
        }
      }
    });
  }
  
  public void reConnectAllSync()
  {
    LoginSAASModule.instance().reConnectAllSync();
  }
  
  public void disConnectAllSync()
  {
    LoginSAASModule.instance().disConnectAllSync();
  }
  
  /**
   * Decides, here and in onLoginResult, whether a device logs in by address with its numeric id as
   * key, or by serial.
   */
  public boolean isIPType(Device device)
  {
    return LoginSAASModule.instance().isIPType(device);
  }
  
  /**
   * Builds a Device from a cloud entry and replaces its stored password with the AES-256
   * decryption of it under key before logging in; the log line records only that decryption
   * happened.
   */
  public LoginHandle getLoginCloudHandle(DeviceEntity deviceEntity, String key)
  {
    Device device = deviceEntity.toDevice();
    String password = Easy4IpComponentApi.instance().AesDecrypt256(key, device.getPassWord());
    device.setPassWord(password);
    LogHelper.d("blue", "Push Device Pwd1 decrypted", null);
    return getLoginHandle(device);
  }
  
  /**
   * Logs in without first removing the device's existing login entry.
   */
  public LoginHandle getLoginHandle(Device device)
  {
    return getLoginHandle(device, false);
  }
  
  /**
   * Logs a device in and returns a LoginHandle holding the handle, error code, ids and the parsed
   * login details. A device in the add flow keeps LOGIN_SAFE_MODE unless the add cache turned safe
   * mode off; other devices use the mode stored by DeviceManager. With removeFirst, the existing
   * entry is deleted from LoginSAASModule before the login.
   */
  public LoginHandle getLoginHandle(Device device, boolean removeFirst)
  {
    LogHelper.d("loginopt", "start getLoginHandle, mode to use:" + DeviceAddInfoCache.newInstance().getIsToUseSafeMode(), null);
    DeviceLoginInfo loginInfo = getLoginInfo(device);
    LoginHandle loginHandle = new LoginHandle();
    int port = loginInfo.port;
    // P2P devices are keyed by the serial held in the ip field; IP-type devices are keyed by
    // numeric id and pass the address separately. Example: an IP device with id 12 logs in with
    // serial "12" and its stored address as ip.
    String serial = device.getIp();
    String ip = "";
    int devType = LoginDevType.dahua_p2p.ordinal();
    if (isIPType(device))
    {
      serial = String.valueOf(device.getId());
      ip = device.getIp();
      devType = LoginDevType.ip.ordinal();
    }
    int loginMode = LOGIN_SAFE_MODE;
    boolean inAddFlow = DeviceAddInfoCache.newInstance().getDeviceAddCacheBySn(serial);
    if (inAddFlow)
    {
      if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode())
      {
        LogHelper.i("loginopt", "LoginModule.getLoginHandle, change login mode from safe to xx...", null);
        loginMode = LOGIN_COMMON_TYPE;
      }
    }
    else
    {
      loginMode = DeviceManager.instance().checkDeviceLoginMode(device.getId());
    }
    // Only ids below CLOUD_DEVICE_BASE, the local devices, refresh the TCP relay flag from the
    // server; cloud devices reuse whatever TcpRelayCache already holds.
    if (device.getId() < DeviceEntity.CLOUD_DEVICE_BASE)
    {
      boolean tcpRelay = getTcpRelayInfo(device.getIp());
      TcpRelayCache.newInstance().setTcpRelayInfo(String.valueOf(device.getId()), tcpRelay);
    }
    DeviceLoginParams params = new DeviceLoginParams(serial, devType, port, loginInfo.user, loginInfo.passWord);
    params.setDeviceID(device.getId());
    params.setLoginType(loginMode);
    params.setIP(ip);
    params.setTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
    if (removeFirst)
    {
      List<DeviceLoginParams> paramsList = new ArrayList<>();
      paramsList.add(params);
      LoginSAASModule.instance().delDevices(paramsList);
    }
    // The first attempt passes true and the retry passes false, each with a 10000 timeout; a zero
    // handle means the login did not succeed.
    long handle = LoginSAASModule.instance().getLoginHandle(params, true, 10000);
    if (handle == 0L) {
      handle = LoginSAASModule.instance().getLoginHandle(params, false, 10000);
    }
    LogHelper.i("loginopt", "LoginModule.getLoginHandle, login in without getting port over....", null);
    // If both attempts fail, devices of deviceType 3 stop here. For others, unless the error code
    // is a password error, the port is looked up through NameSolution and the login is tried once
    // more.
    if ((handle == 0L) && (device.getDeviceType() != 3))
    {
      boolean pwdError = P2PLoginHelper.isDevPwdError(LoginSAASModule.instance().getErrCode(serial));
      if (!pwdError)
      {
        int devicePort = getDevicePort(device);
        if (devicePort != 0)
        {
          if ((devicePort != DEFAULT_CLOUD_DEV_PORT) && (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE)) {
            params.setType(LoginDevType.dahua_p2p.ordinal());
          }
          params.setPort(devicePort);
          // ids from 1000000 up refer to cloud devices, stored with that offset
          if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE)
          {
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, GlobalCommonProviderData.getInstance().getUsername());
            // Example: device id CLOUD_DEVICE_BASE + 5 updates cloud row 5, and both that row and
            // the in-memory Device take the new port.
            DeviceEntity cloudDevice = deviceDao.getDeviceById(device.getId() - DeviceEntity.CLOUD_DEVICE_BASE);
            if (cloudDevice != null)
            {
              cloudDevice.setPort(String.valueOf(devicePort));
              device.setPort(String.valueOf(devicePort));
              deviceDao.updateDevice(cloudDevice);
            }
          }
          else
          {
            // Local devices persist the new port through DeviceManager so later logins start from
            // it.
            device.setPort(String.valueOf(devicePort));
            DeviceManager.instance().updateDevicePort(device.getId(), devicePort);
          }
        }
      }
      // A password error skips the last retry and keeps handle 0.
      if (!pwdError) {
        handle = LoginSAASModule.instance().getLoginHandle(params, false, 10000);
      }
    }
    String loginInfoJson = LoginSAASModule.instance().getLoginInfo(serial);
    LogHelper.i("waylen", "" + loginInfoJson, null);
    // serverInfoOut receives extra text from getErrCode; bufferLength[0] gives it the 1024-byte
    // capacity.
    byte[] serverInfoOut = new byte[1024];
    int[] bufferLength = new int[2];
    bufferLength[0] = 1024;
    loginHandle.handle = handle;
    loginHandle.errorCode = LoginSAASModule.instance().getErrCode(serial, serverInfoOut, bufferLength);
    loginHandle.deviceId = loginInfo.deviceID;
    loginHandle.serialNumber = serial;
    // parseLoginInfo may overwrite handle with the value from the login JSON, and fills in the
    // channel, disk, alarm and type fields.
    LoginHandle result = parseLoginInfo(loginHandle, loginInfoJson);
    // On a password error, the remaining-attempts count comes from the text in serverInfoOut and
    // replaces the JSON value. Text that is not a number leaves the JSON value in place. Example:
    // "3" followed by zero bytes trims to 3.
    if (P2PLoginHelper.isDevPwdError(result.errorCode)) {
      try
      {
        result.leftLogTimes = Integer.valueOf(new String(serverInfoOut).trim());
      }
      catch (NumberFormatException e)
      {
        e.printStackTrace();
      }
    }
    LogHelper.i("loginopt", "getLoginHandle.one, device type:" + device.getType() + "--serverInfoOut:" + new String(serverInfoOut).trim(), null);
    // Error 4001, which onLoginResult returns when a device needs common mode, re-adds the device
    // in LOGIN_COMMON_TYPE and logs in again without removeFirst. In the add flow, safe mode is
    // also turned off so the next pass picks common mode.
    if (4001 == result.errorCode)
    {
      LoginSAASModule.instance().addDeviceWithNewMode(params, LOGIN_COMMON_TYPE);
      if (inAddFlow) {
        DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
      }
      return getLoginHandle(device);
    }
    // Outside the add flow, error 199 gets the same re-add in common mode and a fresh login.
    if ((!inAddFlow) && (result.errorCode == 199))
    {
      LoginSAASModule.instance().addDeviceWithNewMode(params, LOGIN_COMMON_TYPE);
      return getLoginHandle(device);
    }
    LogHelper.d("loginopt", "getLoginHandle.one over, handle:" + result + "--handle:" + handle + ", error:" + result.errorCode, null);
    return result;
  }
  
  /**
   * True only when DeviceFilter.isSpecialVTO lists the device model and the device does not report
   * support for the higher-security login.
   */
  public boolean shouldVTOUseCommonModeToLogin(long handle)
  {
    String model = getDeviceModelEx(handle);
    LogHelper.i("loginopt", "shouldVTOUseCommonModeToLogin, device model:" + model, null);
    return (isSpecialVTO(model)) && (!isSupportLoginModeChange(handle));
  }
  
  /**
   * Returns the trimmed device type string from version query 15, or "unknown" for handle 0 or a
   * failed query; the logged error keeps the low 16 bits of the last NetSDK error.
   */
  public String getDeviceModelEx(long handle)
  {
    String model = "unknown";
    if (handle != 0L)
    {
      StringBuffer buffer = new StringBuffer();
      SDKDEV_VERSION_INFO versionInfo = new SDKDEV_VERSION_INFO();
      if (!INetSDK.QueryDevState(handle, 15, versionInfo, 5000))
      {
        LogHelper.i("loginopt", "LoginModule.getDeviceModelEx, QueryDevState fail, error:" + (INetSDK.GetLastError() & 0xFFFF), null);
        return "unknown";
      }
      model = String.valueOf(buffer.append(StringUtility.byteArray2String(versionInfo.szDevType))).trim();
    }
    return model;
  }
  
  /**
   * Delegates to the static DeviceFilter.isSpecialVTO.
   */
  public boolean isSpecialVTO(String model)
  {
    DeviceFilter.instance();
    return DeviceFilter.isSpecialVTO(model);
  }
  
  /**
   * Returns false when the auth patch query fails, otherwise the device's
   * bSupportHighLevelSecurity flag.
   */
  public boolean isSupportLoginModeChange(long handle)
  {
    NET_IN_GET_LOGIN_AUTH_PATCH_INFO inParam = new NET_IN_GET_LOGIN_AUTH_PATCH_INFO();
    NET_OUT_GET_LOGIN_AUTH_PATCH_INFO outParam = new NET_OUT_GET_LOGIN_AUTH_PATCH_INFO();
    boolean success = INetSDK.GetLoginAuthPatchInfo(handle, inParam, outParam);
    if (!success)
    {
      LogHelper.i("loginopt", "LoginModule.isSupportLoginModeChange, GetLoginAuthPatchInfo fail, error:" + (INetSDK.GetLastError() & 0xFFFF), null);
      return success;
    }
    return outParam.bSupportHighLevelSecurity;
  }
  
  /**
   * Copies the routing fields from getLoginInfo into a QueryPortInfo and asks NameSolution for the
   * device's port. With no answer it returns DEFAULT_DEV_PORT, so getLoginHandle then retries on
   * 37777.
   */
  public int getDevicePort(Device device)
  {
    DeviceLoginInfo loginInfo = getLoginInfo(device);
    QueryPortInfo queryInfo = new QueryPortInfo();
    queryInfo.deviceSequence = loginInfo.deviceSequence;
    queryInfo.deviceID = loginInfo.deviceID;
    queryInfo.domain = loginInfo.domain;
    queryInfo.iP2PMode = loginInfo.iP2PMode;
    queryInfo.isNetSDKOpt = loginInfo.isNetSDKOpt;
    queryInfo.LoginDeviceType = loginInfo.LoginDeviceType;
    queryInfo.p2pServer = loginInfo.p2pServer;
    queryInfo.port = loginInfo.port;
    queryInfo.iLocalPort = loginInfo.iLocalPort;
    DevicePortInfo portInfo = NameSolution.instance().getDeviceInfo(queryInfo, null);
    if (portInfo != null)
    {
      LogHelper.i("loginopt", portInfo.port + portInfo.ip, null);
      return portInfo.port;
    }
    return DEFAULT_DEV_PORT;
  }
  
  /**
   * Asks the name service whether a device should use TCP relay. It sends a P2PPolicy JSON
   * describing the client, the network and the single serial, then reads the "policy" object of
   * the reply. Returns true only when the value for deviceSn is non-zero; a reply that is not
   * JSON, has no policy entries or lacks the key gives false.
   */
  public boolean getTcpRelayInfo(String deviceSn)
  {
    GlobalCommonProviderData.getInstance().getCountryInfo();
    String[] deviceIds = new String[1];
    boolean tcpRelay = false;
    deviceIds[0] = deviceSn;
    P2PPolicy policy = new P2PPolicy();
    policy.setCountry(ProviderManager.getAppProvider().getCountryCode(ProviderManager.getAppProvider().getAppContext()));
    policy.setClient_os("Android");
    policy.setClient_os_version(String.valueOf(OSHelper.getSDKVersion()));
    policy.setClient_mode(OSHelper.getRomModel());
    policy.setClient_type("dmss");
    try
    {
      // A missing package leaves client_version unset; the request still goes out.
      String versionName = ProviderManager.getAppProvider().getAppContext().getPackageManager().getPackageInfo(ProviderManager.getAppProvider().getAppContext().getPackageName(), 0).versionName;
      policy.setClient_version(versionName);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    // Network states 1 to 5 map to wifi, 2G, 3G, 4G and 5G; any other state leaves the net field
    // unset.
    int networkState = NetWorkUtility.getNetworkState(ProviderManager.getAppProvider().getAppContext());
    if (networkState == 1) {
      policy.setNet("wifi");
    } else if (networkState == 2) {
      policy.setNet("2G");
    } else if (networkState == 3) {
      policy.setNet("3G");
    } else if (networkState == 4) {
      policy.setNet("4G");
    } else if (networkState == 5) {
      policy.setNet("5G");
    }
    policy.setIsp(NetWorkUtility.getSimOperator(ProviderManager.getAppProvider().getAppContext()));
    policy.setDid(deviceIds);
    String json = Gsoner.getInstance().toJson(policy);
    LogUtil.d("loginopt", "getTcpRelayInfo json:" + json);
    String relayInfo = NameSolution.instance().getTcpRelayInfo(json);
    LogHelper.i("loginopt", "getTcpRelayInfo ret:" + relayInfo, null);
    try
    {
      // Example: reply {"policy":{"SN1":1}} with deviceSn "SN1" gives true, while
      // {"policy":{"SN1":0}} gives false.
      JSONObject policyObject = new JSONObject(relayInfo).optJSONObject("policy");
      if ((policyObject != null) && (policyObject.length() > 0))
      {
        tcpRelay = false;
        for (int i = 0; i < policyObject.length(); i++)
        {
          int anInt = policyObject.getInt(deviceSn);
          int optInt = policyObject.optInt(deviceSn);
          LogUtil.d("loginopt", "anInt:" + anInt + "--result:" + optInt);
          if (optInt == 0) {
            tcpRelay = false;
          } else {
            tcpRelay = true;
          }
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return tcpRelay;
  }
  
  /**
   * Fills counts, type and remaining attempts from the login JSON, and a non-empty LoginHandler
   * string replaces handle with its numeric value. JSON that parses to null leaves loginHandle as
   * it was.
   */
  private LoginHandle parseLoginInfo(LoginHandle loginHandle, String loginInfoJson)
  {
    DevLoginInfo devLoginInfo = Gsoner.getInstance().fromJson(loginInfoJson, DevLoginInfo.class);
    if (devLoginInfo != null)
    {
      loginHandle.channelNumber = devLoginInfo.getChanNum();
      loginHandle.diskNumber = devLoginInfo.getDiskNum();
      loginHandle.alarmInNumber = devLoginInfo.getInPortNum();
      loginHandle.alarmOutNumber = devLoginInfo.getOutPortNum();
      loginHandle.dvrType = devLoginInfo.getDVRType();
      loginHandle.leftLogTimes = devLoginInfo.getLeftLogTimes();
      String loginHandler = devLoginInfo.getLoginHandler();
      if (!TextUtils.isEmpty(loginHandler)) {
        loginHandle.handle = Long.parseLong(loginHandler);
      } else {
        LogHelper.i("waylen", "return handle is null", null);
      }
      LogHelper.i("waylen", loginHandle.channelNumber + "nums", null);
    }
    return loginHandle;
  }
  
  /**
   * Builds the routing data for NameSolution and LoginSAASModule from a Device. An empty or "0"
   * port becomes DEFAULT_DEV_PORT, so "" and "0" give 37777 while "8000" stays 8000. Device type 1
   * marks the login as a NetSDK one.
   */
  public DeviceLoginInfo getLoginInfo(Device device)
  {
    DeviceLoginInfo info = new DeviceLoginInfo();
    info.deviceID = String.valueOf(device.getId());
    info.user = device.getUserName();
    info.passWord = device.getPassWord();
    if (!TextUtils.isEmpty(device.getPort()))
    {
      info.port = Integer.valueOf(device.getPort());
      if (info.port == 0) {
        info.port = DEFAULT_DEV_PORT;
      }
    }
    else
    {
      info.port = DEFAULT_DEV_PORT;
    }
    if (device.getType() == 1) {
      info.isNetSDKOpt = 1;
    }
    // deviceType 0 and 4 are P2P logins keyed by serial. Types 1 and 2 use login type 1, and type
    // 3 uses login type 2, both with the stored address as domain. Other values leave the routing
    // fields at their defaults.
    switch (device.getDeviceType())
    {
    case 0: 
      // Devices that isOzDevice accepts use login type 3 instead of 0, with the same servers. A
      // Vietnamese locale gets one overseas server, the TM one for country "TM"; other locales get
      // that overseas server followed by the China server.
      if (Device.isOzDevice(device.getIp()))
      {
        info.LoginDeviceType = 3;
        info.deviceSequence = device.getIp();
        if (isVI())
        {
          if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
            info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU };
          } else {
            info.p2pServer = new String[] { P2P_SERVER_OVERSEAS };
          }
        }
        else if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA };
        } else {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA };
        }
        info.domain = P2PURL_OVERSEAS;
        break;
      }
      info.LoginDeviceType = 0;
      info.deviceSequence = device.getIp();
      if (isVI())
      {
        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU };
        } else {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS };
        }
      }
      else if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
        info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA };
      } else {
        info.p2pServer = new String[] { P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA };
      }
      // Case 0 resolves through P2PURL_OVERSEAS, while case 4 below uses P2PURL.
      info.domain = P2PURL_OVERSEAS;
      break;
    case 1: 
    case 2: 
      info.LoginDeviceType = 1;
      info.domain = device.getIp();
      break;
    case 3: 
      info.LoginDeviceType = 2;
      info.domain = device.getIp();
      break;
    // Ends with the same fields as case 0 except domain, which is P2PURL; devices that isOzDevice
    // accepts again get login type 3.
    case 4: 
      info.LoginDeviceType = 0;
      info.deviceSequence = device.getIp();
      if (isVI())
      {
        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU };
        } else {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS };
        }
      }
      else if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
        info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA };
      } else {
        info.p2pServer = new String[] { P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA };
      }
      info.domain = P2PURL;
      if (Device.isOzDevice(device.getIp()))
      {
        info.LoginDeviceType = 3;
        info.deviceSequence = device.getIp();
        if (isVI())
        {
          if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
            info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU };
          } else {
            info.p2pServer = new String[] { P2P_SERVER_OVERSEAS };
          }
        }
        else if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA };
        } else {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA };
        }
        info.domain = P2PURL;
        break;
      }
      info.LoginDeviceType = 0;
      info.deviceSequence = device.getIp();
      if (isVI())
      {
        if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU };
        } else {
          info.p2pServer = new String[] { P2P_SERVER_OVERSEAS };
        }
      }
      else if ("TM".equals(GlobalCommonProviderData.getInstance().getCountryInfo())) {
        info.p2pServer = new String[] { P2P_SERVER_OVERSEAS_TU, P2P_SERVER_CHINA };
      } else {
        info.p2pServer = new String[] { P2P_SERVER_OVERSEAS, P2P_SERVER_CHINA };
      }
      info.domain = P2PURL;
      break;
    default: 
      break;
    }
    return info;
  }
  
  /**
   * Logs out a device passed in directly, as during adding, without looking it up in
   * DeviceManager.
   */
  public void logOutByAddDevice(Device device)
  {
    List<Device> devices = new ArrayList<>();
    devices.add(device);
    List<DeviceLoginParams> paramsList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices);
    LoginSAASModule.instance().delDevices(paramsList);
  }
  
  /**
   * Does nothing when no stored device has this id.
   */
  public void logOut(int deviceId)
  {
    Device device = DeviceManager.instance().getDeviceByID(deviceId);
    if (device == null) {
      return;
    }
    List<Device> devices = new ArrayList<>();
    devices.add(device);
    List<DeviceLoginParams> paramsList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices);
    LoginSAASModule.instance().delDevices(paramsList);
  }
  
  public void logOutAll()
  {
    LoginSAASModule.instance().delAllDevices();
  }
  
  /**
   * Stores channel data after a login. Default names are the OEM default name plus a two-digit
   * number, so 3 channels give "<name> 01", "<name> 02", "<name> 03". A type 0 device first stores
   * names read from the device when that read returns 0. If the stored channel count differs from
   * the login count, the default names are written afterwards and replace them. A single-channel
   * device also gets its VTO flags from devType.
   */
  private void updateChannelInfo(LoginHandle loginHandle, String devType)
  {
    int isVto = devType.contains("VTO") ? 1 : 0;
    int channelNumber = loginHandle.channelNumber;
    // A zero or negative count leaves stored channels untouched.
    if (channelNumber <= 0) {
      return;
    }
    String[] channelNames = new String[channelNumber];
    int next;
    for (int i = 0; i < channelNames.length; i = next)
    {
      Locale locale = Locale.US;
      String defaultName = OEMMoudle.instance().getDefaultChnName();
      next = i + 1;
      channelNames[i] = String.format(locale, "%s %02d", new Object[] { defaultName, Integer.valueOf(next) });
    }
    Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(loginHandle.deviceId));
    if (device == null) {
      return;
    }
    if (device.getType() == 0)
    {
      List names = new ArrayList<>();
      if (ChannelNameModule.instance().getChannelNames(loginHandle, -1, names) == 0) {
        ChannelManager.instance().updateChannelNames(device.getId(), (String[])names.toArray(new String[names.size()]));
      }
    }
    if (device.getChannelCount() != channelNumber) {
      ChannelManager.instance().updateChannelNames(Integer.valueOf(loginHandle.deviceId), channelNames);
    }
    if (channelNumber == 1)
    {
      DeviceManager.instance().updateDeviceAboutVTO(isVto, Integer.valueOf(loginHandle.deviceId));
      ChannelManager.instance().updateChannelVTO(isVto, Integer.valueOf(loginHandle.deviceId), 0);
    }
  }
  
  /**
   * Updates only the device's VTO flag, from whether devType contains "VTO"; an unknown device id
   * is ignored.
   */
  private void UpdateHasDoor(LoginHandle loginHandle, String devType)
  {
    int isVto = devType.contains("VTO") ? 1 : 0;
    if (DeviceManager.instance().getDeviceByID(Integer.valueOf(loginHandle.deviceId)) == null) {
      return;
    }
    DeviceManager.instance().updateDeviceAboutVTO(isVto, Integer.valueOf(loginHandle.deviceId));
  }
  
  /**
   * Queries system info 257 and treats nEnable > 0 as preview support. Only a change is written,
   * and the zero channel is then inserted using the channel count read before the update. A failed
   * query changes nothing.
   */
  private void updatePreviewChannel(LoginHandle loginHandle)
  {
    Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(loginHandle.deviceId));
    if (device == null) {
      return;
    }
    device.isSupportPreview();
    int channelCount = device.getChannelCount();
    SDK_MULTIPLAY_EN multiplay = new SDK_MULTIPLAY_EN();
    if (!INetSDK.QuerySystemInfo(loginHandle.handle, 257, multiplay, 5000)) {
      return;
    }
    boolean supportPreview = multiplay.nEnable > 0;
    if (device.isSupportPreview() != supportPreview)
    {
      device.setSupportPreview(supportPreview);
      DeviceManager.instance().updateDevice(device);
      ChannelManager.instance().insertZeroChannel(device, channelCount);
    }
  }
  
  /**
   * Chooses the listing URL by account type: type 4 uses P2PURL, types 1 and 2 each have their own
   * URL field, and 0 or any other value keeps P2PURL_OVERSEAS. Example: type 7 keeps
   * P2PURL_OVERSEAS. Returns what DeviceListParse reports after filling devices.
   */
  public int getDeviceListByAccount(String account, String password, int type, List<Device> devices)
  {
    String url = P2PURL_OVERSEAS;
    if (type != 4)
    {
      switch (type)
      {
      case 0: 
        url = P2PURL_OVERSEAS;
        break;
      case 1: 
        url = QUICKURL;
        break;
      case 2: 
        url = DAHUAURL;
        break;
      default: 
        break;
      }
    }
    else
    {
      url = P2PURL;
    }
    String listStr = NameSolution.instance().GetDeviceList(account, password, url);
    return DeviceListParse.instance().parseListStr(listStr, devices, type);
  }
  
  @Override
  public void onDeviceState(String deviceKey, int state, String info) {}
  
  /**
   * Resolves the key to a stored device, by numeric id for IP-type logins or by serial otherwise,
   * and passes the id as text to listeners in both cases, so they see one key form. An unknown
   * device notifies nobody, and null list entries are skipped.
   */
  @Override
  public void onNetSDKDisconnect(String deviceKey, int type)
  {
    LogUtil.i("login_tag", "disconnect" + deviceKey);
    int port;
    String ip;
    if (type == LoginDevType.ip.ordinal())
    {
      Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(deviceKey));
      if (device == null) {
        return;
      }
      port = Integer.parseInt(device.getPort());
      ip = device.getIp();
    }
    else
    {
      Device device = DeviceManager.instance().getDeviceBySN(deviceKey);
      if (device == null) {
        return;
      }
      port = Integer.parseInt(device.getPort());
      ip = device.getIp();
      deviceKey = String.valueOf(device.getId());
    }
    for (ILoginStateChangeListener listener : mListeners) {
      if (listener != null) {
        listener.onDisconnect(ip, port, deviceKey);
      }
    }
  }
  
  /**
   * Screens each successful login and returns a code to the login SDK. It returns 3001 when
   * checkIsKangLeDevice classes the device as 2, 4001 when a special VTO must use common mode, and
   * 0 otherwise.
   */
  @Override
  public int onLoginResult(int state, String deviceKey, int result, int devType, String loginInfoJson)
  {
    LogHelper.i("loginopt", "LoginModule.onLoginResult, login result: " + result + "  " + deviceKey + "   " + state, null);
    if (state != LOGIN_STATE_LOGIN_SUCCESS) {
      return 0;
    }
    StringBuffer devTypeBuffer = new StringBuffer();
    LoginHandle loginHandle = parseLoginInfo(new LoginHandle(), loginInfoJson);
    Device device;
    // IP-type logins report the device id as key, others the serial.
    if (devType == LoginDevType.ip.ordinal())
    {
      int deviceId = Integer.parseInt(deviceKey);
      device = DeviceManager.instance().getDeviceByID(deviceId);
    }
    else
    {
      device = DeviceManager.instance().getDeviceBySN(deviceKey);
    }
    int dvrType = loginHandle.dvrType;
    LogHelper.i("loginopt", "LoginModule.onLoginResult, device type from login result:" + dvrType, null);
    // A device not yet stored is only checked if it is in the add flow. There the common-mode case
    // turns the add cache's safe mode off before returning 4001, which getLoginHandle turns into a
    // common-mode re-login.
    if (device == null)
    {
      if (DeviceAddInfoCache.newInstance().getDeviceAddCacheBySn(deviceKey))
      {
        int checkResult = checkIsKangLeDevice(loginHandle, devTypeBuffer);
        LogHelper.d("loginopt", "LoginModule.onLoginResult, onLoginResult, checkdevice step one return: " + checkResult, null);
        if (2 == checkResult) {
          return 3001;
        }
        if ((DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) && (checkDeviceModelInAddFlow(loginHandle.handle, dvrType)))
        {
          DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
          return 4001;
        }
        return 0;
      }
      return 0;
    }
    LogHelper.i("loginopt", "LoginModule.onLoginResult, login result, step 1 over...", null);
    // The isKL flag caches the check: 0 means not yet checked, so the result is stored. A stored 2
    // returns 3001 without querying the device again, and other stored values skip the check.
    if (device.getIsKL() == 0)
    {
      int checkResult = checkIsKangLeDevice(loginHandle, devTypeBuffer);
      LogHelper.d("dmssopt", "LoginModule.onLoginResult, checkdevice step two return: " + checkResult, null);
      if (2 == checkResult)
      {
        device.setIsKL(2);
        DeviceManager.instance().updateDeviceAfterLogin(device);
        return 3001;
      }
      device.setIsKL(checkResult);
      DeviceManager.instance().updateDeviceAfterLogin(device);
    }
    else if (2 == device.getIsKL())
    {
      return 3001;
    }
    LogHelper.i("loginopt", "LoginModule.onLoginResult, step 2 over...", null);
    int deviceModel = DeviceManager.instance().checkDeviceModel(device.getId());
    LogHelper.i("loginopt", "LoginModule.onLoginResult, before check vto, model:" + deviceModel, null);
    // Only type 1 devices whose model flag is unchecked get the VTO test. Either way the flag is
    // then set to checked, with common mode or with the mode cached in DeviceLoginModeCache.
    if ((device.getType() == 1) && (LOGIN_SAFE_MODE_PREVIEW_UNCHECKED == deviceModel))
    {
      boolean useCommonMode = shouldVTOUseCommonModeToLogin(loginHandle.handle);
      LogHelper.i("loginopt", "LoginModule.onLoginResult, NON-ADD-FLOW, check special VTO, use COMMON MODE? " + useCommonMode, null);
      if (useCommonMode)
      {
        DeviceManager.instance().changeDeviceModel(device.getId(), device.getType(), LOGIN_SAFE_MODE_PREVIEW_CHECKED, LOGIN_COMMON_TYPE);
        DeviceLoginModeCache.newInstance().change(device.getId(), LOGIN_COMMON_TYPE);
        return 4001;
      }
      int cachedMode = DeviceLoginModeCache.newInstance().get(device.getId());
      DeviceManager.instance().changeDeviceModel(device.getId(), device.getType(), LOGIN_SAFE_MODE_PREVIEW_CHECKED, cachedMode);
    }
    String ip = device.getIp();
    // Same keying rule as getLoginHandle: IP-type devices by id, others by serial.
    String serial = isIPType(device) ? String.valueOf(device.getId()) : ip;
    loginHandle.deviceId = String.valueOf(device.getId());
    loginHandle.serialNumber = serial;
    // devTypeBuffer holds the type text only when checkIsKangLeDevice ran during this call and its
    // version query succeeded.
    updateChannelInfo(device, loginHandle, devTypeBuffer.toString());
    return 0;
  }
  
  /**
   * Runs the stored-data updates on a new RxThread so the listener callback returns without
   * waiting. Type 1 devices get only the VTO flag and type 2 devices nothing; all others get
   * channel names and preview support.
   */
  private void updateChannelInfo(final Device device, final LoginHandle loginHandle, final String devType)
  {
    new RxThread().createThread(new BaseRxOnSubscribe(null)
    {
      @Override
      public void doTask()
        throws BusinessException
      {
        if ((device.getType() == 1) || (device.getType() == 2))
        {
          if (device.getType() == 1)
          {
            LoginModule.this.UpdateHasDoor(loginHandle, devType);
            return;
          }
          return;
        }
        LoginModule.this.updateChannelInfo(loginHandle, devType);
        LoginModule.this.updatePreviewChannel(loginHandle);
      }
    });
  }
  
  public boolean checkDeviceModelInAddFlow(long handle, int dvrType)
  {
    boolean useCommonMode = shouldVTOUseCommonModeToLogin(handle);
    LogHelper.i("loginopt", "LoginModule.checkDeviceModelInAddFlow, ADD-FLOW, check special VTO, use COMMON MODE? " + useCommonMode, null);
    return useCommonMode;
  }
  
  /**
   * Classifies a logged-in device: 0 when the version query fails, otherwise 1 or 2, and
   * onLoginResult returns 3001 for 2. It also appends the type string to devTypeBuffer. Examples:
   * identifier "KL" gives 1 at once, system attribute type 26 gives 2, and an unlisted type such
   * as 3 gives 1.
   */
  public int checkIsKangLeDevice(LoginHandle loginHandle, StringBuffer devTypeBuffer)
  {
    LogHelper.d("dmssopt", "LoginModule.CheckDevice, begin...", null);
    String identifier = OEMMoudle.instance().getIdentifier();
    if ("KL".equals(identifier)) {
      return 1;
    }
    SDKDEV_VERSION_INFO versionInfo = new SDKDEV_VERSION_INFO();
    if (!INetSDK.QueryDevState(loginHandle.handle, 15, versionInfo, 5000)) {
      return 0;
    }
    devTypeBuffer.append(StringUtility.byteArray2String(versionInfo.szDevType));
    IN_GetDevConfig configIn = new IN_GetDevConfig();
    configIn.nCommand = 1;
    configIn.nChannelID = 0;
    OUT_GetDevConfig configOut = new OUT_GetDevConfig();
    configOut.outData = new Object[1];
    configOut.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
    // Reads the system attribute config to get byDevType; types 31 and 46 also replace dvrType in
    // the handle.
    ConfigManager.instance().getDevConfig(loginHandle.handle, configIn, configOut);
    byte byDevType = ((SDKDEV_SYSTEM_ATTR_CFG)configOut.outData[0]).byDevType;
    if ((byDevType == 31) || (byDevType == 46)) {
      loginHandle.dvrType = byDevType;
    }
    // only these device types go on to the software version check
    switch (byDevType)
    {
    case 1: 
    case 2: 
    case 4: 
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    case 9: 
    case 10: 
    case 11: 
    case 12: 
    case 13: 
    case 14: 
    case 15: 
    case 25: 
    case 27: 
    case 28: 
    case 31: 
    case 32: 
    case 42: 
    case 43: 
    case 46: 
      break;
    case 26: 
      return 2;
    default: 
      return 1;
    }
    // A listed type whose software version contains "KL" or "00HW" gives 2.
    String softwareVersion = StringUtility.byteArray2String(versionInfo.szSoftWareVersion);
    if ((softwareVersion.contains("KL")) || (softwareVersion.contains("00HW"))) {
      return 2;
    }
    // Past the version markers, identifier "DH" or OEM identifier checking turned off gives 1.
    // With checking on, the software version must contain the identifier, or the result is 2.
    if ("DH".equals(identifier)) {
      return 1;
    }
    boolean checkIdentifier = Boolean.parseBoolean(OEMMoudle.instance().getIsIdentifier());
    LogHelper.d("dmssopt", "LoginModule.filtrateDevice, end...", null);
    if (!checkIdentifier) {
      return 1;
    }
    return softwareVersion.contains(identifier) ? 1 : 2;
  }
  
  /**
   * True when the default locale's language is "vi"; this drops the China server from the server
   * lists built in this class.
   */
  private boolean isVI()
  {
    if (Locale.getDefault().getLanguage() == null) {
      return false;
    }
    return Locale.getDefault().getLanguage().trim().equals("vi");
  }
  
  /**
   * Removes a device's login entry: cloud devices build params from their cloud entry and the
   * account login password, local ones from the Device itself. A null device or null params list
   * does nothing.
   */
  public void delDevicesLoginByDevice(Device device)
  {
    if (device == null) {
      return;
    }
    List<DeviceLoginParams> paramsList;
    if (device.isFromCloud())
    {
      List<DeviceEntity> cloudDevices = new ArrayList<>();
      cloudDevices.add(device.getCloudDevice());
      paramsList = LoginSAASModule.instance().getDeviceLoginParams(cloudDevices, GlobalCommonProviderData.getInstance().getLoginPassword());
    }
    else
    {
      List<Device> devices = new ArrayList<>();
      devices.add(device);
      paramsList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices);
    }
    if (paramsList != null) {
      LoginSAASModule.instance().delDevices(paramsList);
    }
  }
  
  /**
   * Used through ordinal(), so the order sets the integers passed to LoginSAASModule and compared
   * in the callbacks; reordering the constants changes them.
   */
  public static enum LoginDevType
  {
    dahua_p2p,  lechange,  ip;
  }
}

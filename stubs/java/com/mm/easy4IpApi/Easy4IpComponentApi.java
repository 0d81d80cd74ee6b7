package com.mm.easy4IpApi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Easy4ip component stand-in: real AES (javax.crypto); its P2P/cloud servers can't be reached here.
/**
 * AesEncrypt256/AesDecrypt256 are AES-256/CBC under SHA-256 of the key (AesEncrypt: AES-128 under
 * its first 16 bytes), Base64 text; decrypting text that was not encrypted under the key gives "".
 * The calls that go to the component's servers answer "" and set GetErrorCode to
 * ERROR_SERVER_UNREACHABLE, as the component does when its servers don't answer; SetDeviceTimeZone
 * reaches the device through the cloud server stand-in (stubs/java/cloudserver) when that runs.
 */
public class Easy4IpComponentApi {
    public static final int ERROR_SERVER_UNREACHABLE = -1;

    private static final Easy4IpComponentApi instance = new Easy4IpComponentApi();
    private final Map<String, String> servers = new HashMap<>();
    private volatile int errorCode;
    private ISdkListener listener;
    private boolean useSSL;

    public static Easy4IpComponentApi instance() {
        return instance;
    }

    private static String aes(int mode, int keyLen, String key, String text) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] iv = MessageDigest.getInstance("MD5").digest(k);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, 0, keyLen, "AES"), new IvParameterSpec(iv));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private String crypt(int mode, int keyLen, String key, String text) {
        if (key == null || text == null) {
            return "";
        }
        try {
            return aes(mode, keyLen, key, text);
        } catch (Exception e) {
            return "";
        }
    }

    public String AesEncrypt256(String key, String text) {
        return crypt(Cipher.ENCRYPT_MODE, 32, key, text);
    }

    public String AesDecrypt256(String key, String text) {
        return crypt(Cipher.DECRYPT_MODE, 32, key, text);
    }

    public String AesEncrypt(String key, String text) {
        return crypt(Cipher.ENCRYPT_MODE, 16, key, text);
    }

    /** The authorization header: user and a SHA-256 digest of user and password, Base64. */
    public String GenerateAuthorization(String user, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            return user + ":" + Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            return "";
        }
    }

    public int GetErrorCode() {
        return errorCode;
    }

    private String unreachable() {
        errorCode = ERROR_SERVER_UNREACHABLE;
        return "";
    }

    public void InitEasy4IpSDK(String json) {
        errorCode = 0;
    }

    public void SetListener(ISdkListener sdkListener) {
        listener = sdkListener;
    }

    public void SetUseSSL(boolean ssl) {
        useSSL = ssl;
    }

    public void SetCaInfo(boolean check, String caInfo) {
    }

    public void SetClientInfo(String json) {
    }

    public void SetUserAgent(String json) {
    }

    public void SetToken(String user, String password, String token) {
    }

    private void server(String name, String addr, Integer port) {
        servers.put(name, addr + ":" + port);
    }

    public void SetApsSvrInfo(String addr, Integer port) { server("aps", addr, port); }
    public void SetCSSvrInfo(String addr, Integer port) { server("cs", addr, port); }
    public void SetCfsSvrInfo(String addr, Integer port) { server("cfs", addr, port); }
    public void SetDusSvrInfo(String addr, Integer port) { server("dus", addr, port); }
    public void SetFaqSvrInfo(String addr, Integer port) { server("faq", addr, port); }
    public void SetMssSvrInfo(String addr, Integer port) { server("mss", addr, port); }
    public void SetUadSvrInfo(String addr, Integer port) { server("uad", addr, port); }
    public void SetUsvSvrInfo(String addr, Integer port) { server("usv", addr, port); }
    public void SetVqsSvrInfo(String addr, Integer port) { server("vqs", addr, port); }
    public void SetWebSvrInfo(String addr, Integer port) { server("web", addr, port); }

    public String DeviceWakeUp(String sn, String extra) { return unreachable(); }
    public String EmailCodeCheck(String json) { return unreachable(); }
    public String UserEmailCheck(String json) { return unreachable(); }
    /** The device's channel packages from the cloud stand-in when it runs (unpaid there); else unreachable. */
    public String GetCloudPackage(String sn, int channel, String extra) {
        try {
            org.json.JSONObject packages = cloudserver.CloudServer.cloudPackage(sn);
            if (packages != null) {
                errorCode = 0;
                return packages.toString();
            }
        } catch (Exception e) {
            // no answer from the cloud
        }
        return unreachable();
    }
    public String ModifyDeviceInfo(String sn, String json) { return unreachable(); }
    public String ResetSecurityCode(String deviceId, String secret, int type, int mode, String securityKey) { return unreachable(); }
    public String SetDeviceAbilityStatus(String sn, String json) { return unreachable(); }
    public String SetDeviceTimeInfo(String sn, String json) { return unreachable(); }
    /** The device takes the zone through the cloud stand-in when it runs ({"Result":20000}); else unreachable. */
    public String SetDeviceTimeZone(String sn, String json) {
        try {
            if (cloudserver.CloudServer.deviceTimeZone(sn, new org.json.JSONObject(json))) {
                errorCode = 0;
                return "{\"Result\":20000}";
            }
        } catch (Exception e) {
            // not a time zone the device takes
        }
        return unreachable();
    }
    public String getDeviceVersion(String json) { return unreachable(); }
    public String SetAlarmPushConfig(String sn, String json) { return unreachable(); }
    public String SetAlarmServerConfig(String type, String json) { return unreachable(); }

    public void startUpgrade(String user, String password, String sn, String version, IAppListener appListener) {
        unreachable();
        if (appListener != null) {
            appListener.onError(0, ERROR_SERVER_UNREACHABLE);
        }
    }
}

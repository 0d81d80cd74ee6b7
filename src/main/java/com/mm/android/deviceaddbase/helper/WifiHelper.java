/*
 * Turns Wi-Fi on, connects to a named access point, disconnects, and routes the app process's
 * traffic over Wi-Fi. connectWifi clears any saved profile for the SSID, builds a new
 * WifiConfiguration through createConfiguration and hands it to connectNetwork. bindWifiNetwork
 * asks the system for a Wi-Fi network and binds the process to it once it is available, with
 * requestWifiNetwork keeping only the latest pending request in sNetworkCallback;
 * unbindWifiNetwork clears that binding. System services come from the application context held by
 * ProviderManager or from a passed Context.
 */
package com.mm.android.deviceaddbase.helper;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.reflect.Field;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class WifiHelper {

    /**
     * Security types accepted by createConfiguration; connectWifi uses only open and WPA, so WEP
     * is reached only by calling createConfiguration directly.
     */
    private static int TYPE_OPEN = 1;
    private static int TYPE_WEP = 2;
    private static int TYPE_WPA = 3;
    /**
     * Last callback registered through requestWifiNetwork, kept so the next request can cancel it
     * first.
     */
    private static ConnectivityManager.NetworkCallback sNetworkCallback;

    public static void enableWifi() {
        Context mContext = ProviderManager.getAppProvider().getContext();
        WifiManager wiFiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // Switches Wi-Fi on only when it is off; the result of setWifiEnabled is ignored.
        if (!wiFiManager.isWifiEnabled()) {
            wiFiManager.setWifiEnabled(true);
        }
    }

    public static void connectWifi(String ssid, String pwd) {
        Context mContext = ProviderManager.getAppProvider().getContext().getApplicationContext();
        WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        // A saved profile for the SSID is removed first; if removal fails the old profile is
        // enabled instead, and a fresh profile is still added below.
        WifiConfiguration exsits = findConfiguredNetwork(ssid, mWifiManager);
        if (exsits != null) {
            boolean result = mWifiManager.removeNetwork(exsits.networkId);
            if (!result) {
                mWifiManager.enableNetwork(exsits.networkId, true);
            }
        }

        // Any non-empty password is treated as WPA, and a null or empty one means an open network.
        if (!TextUtils.isEmpty(pwd)) {
            WifiConfiguration configLogin = createConfiguration(ssid, pwd, TYPE_WPA, mWifiManager);
            connectNetwork(configLogin, mWifiManager);
        } else {
            WifiConfiguration configLogin = createConfiguration(ssid, pwd, TYPE_OPEN, mWifiManager);
            connectNetwork(configLogin, mWifiManager);
        }
    }

    /**
     * Saved profiles store SSIDs in double quotes, so a bare name is quoted before comparing, e.g.
     * MyCam becomes "MyCam"; a name that already starts with a quote is compared as given. Returns
     * null for an empty SSID, when the system gives no list, or when nothing matches; only the
     * first match is returned.
     */
    private static WifiConfiguration findConfiguredNetwork(String ssid, WifiManager mWifiManager) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        String mSSID1 = ssid;
        if (!ssid.startsWith("\"")) {
            mSSID1 = "\"" + ssid + "\"";
        }
        List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
        if (list == null) {
            return null;
        }
        for (Object cur : list) {
            WifiConfiguration wifiConfig = (WifiConfiguration) cur;
            if (mSSID1.equals(wifiConfig.SSID)) {
                return wifiConfig;
            }
        }
        return null;
    }

    public static boolean connectNetwork(WifiConfiguration config, WifiManager mWifiManager) {
        // addNetwork returns -1 when the profile is rejected, and enableNetwork with that id then
        // reports false, which is what this method returns. Passing true asks the system to
        // disable other networks so that this one is chosen.
        int networkId = mWifiManager.addNetwork(config);
        LogHelper.d("blue", "调用官方api连接热点", null);
        boolean result = mWifiManager.enableNetwork(networkId, true);
        LogHelper.d("blue", "调用官方api连接热点结果：" + result, null);
        return result;
    }

    /**
     * The SSID is always wrapped in quotes here, so callers pass the bare name. This method finds
     * and removes a saved profile again itself, so it also works when called on its own.
     */
    public static WifiConfiguration createConfiguration(String ssid, String pwd, int type, WifiManager mWifiManager) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";

        //删除已经连接过的wifi
        WifiConfiguration exsits = findConfiguredNetwork(ssid, mWifiManager);
        if (exsits != null) {
            mWifiManager.removeNetwork(exsits.networkId);
        }

        // Open networks use no key management. The type checks are separate ifs, and an unknown
        // type yields a config with only the SSID set.
        if (type == TYPE_OPEN) {
            //no password
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (type == TYPE_WEP) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            int len = pwd.length();
            // WEP keys of 10, 26 or 58 hex digits are raw hex and stored unquoted; any other key
            // is a passphrase and is quoted, e.g. abcde is stored as "abcde". pwd must be non-null
            // here, or length() throws.
            if ((len == 10 || len == 26 || len == 58) && pwd.matches("[0-9A-Fa-f]*")) {
                config.wepKeys[0] = pwd;
            } else {
                config.wepKeys[0] = "\"" + pwd + "\"";
            }
        }
        if (type == TYPE_WPA) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // A 64-digit hex string is a raw pre-shared key and is stored unquoted; a passphrase
            // such as secret123 is stored with quotes. A null pwd throws on matches.
            if (pwd.matches("[0-9A-Fa-f]{64}")) {
                config.preSharedKey = pwd;
            } else {
                config.preSharedKey = "\"" + pwd + "\"";
            }
        }
        try {
            // validatedInternetAccess is set by reflection; if the running platform has no such
            // public field, the exception is printed and the config is returned without it.
            Field field = WifiConfiguration.class.getField("validatedInternetAccess");
            field.set(config, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }

    public static WifiInfo getConnectionInfo2() {
        WifiManager wiFiManager = (WifiManager) ProviderManager.getAppProvider().getContext().getSystemService(Context.WIFI_SERVICE);
        return wiFiManager.getConnectionInfo();
    }

    public static void disconnectWifi() {
        WifiManager wiFiManager = (WifiManager) ProviderManager.getAppProvider().getContext().getSystemService(Context.WIFI_SERVICE);
        // The SSID from getConnectionInfo is normally already quoted, so findConfiguredNetwork
        // uses it unchanged; nothing happens when no saved profile matches.
        WifiInfo currentInfo = getConnectionInfo2();
        if (currentInfo != null) {
            WifiConfiguration configuredNetwork = findConfiguredNetwork(currentInfo.getSSID(), wiFiManager);
            if (configuredNetwork != null) {
                wiFiManager.disableNetwork(configuredNetwork.networkId);
                wiFiManager.disconnect();
            }
        }
    }

    public static void bindWifiNetwork(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Does nothing below API 21, where NetworkRequest does not exist. On API 23 exactly, the
        // request is made only after the WRITE_SETTINGS permission is granted; on other versions
        // it is made directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {

                HiPermission.create(context)
                        .checkSinglePermission(Manifest.permission.WRITE_SETTINGS,

                                new PermissionCallback() {

                                    @Override
                                    public void onFinish() {

                                    }

                                    // If the permission is denied this does nothing, so no network
                                    // is requested and the process stays unbound.
                                    @Override
                                    public void onDeny(String permission,
                                                       int position) {
                                    }

                                    @Override
                                    public void onGuarantee(String permission,
                                                            int position) {
                                    /*****************第一步******************/
                                        NetworkRequest.Builder builder = new NetworkRequest.Builder();
                                        // Asks for a network with Wi-Fi transport that is not a
                                        // VPN; the build() result on this line is discarded and
                                        // the request is built again below.
                                        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                                .build();
                                        NetworkRequest request = builder.build();

                                    /*****************第二步******************/
                                        //为每个请求创建一个回调
                                        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

                                            @TargetApi(Build.VERSION_CODES.M)
                                            //网络可用回调
                                            @Override
                                            public void onAvailable(Network network) {
                                                LogHelper.d("blue", "指定系统使用wifi网络2", null);
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    // The process is first unbound and then bound to the
                                                    // new network, so the app's later connections go
                                                    // over this Wi-Fi network; unregistering afterwards
                                                    // stops a later network change from triggering
                                                    // another bind.
                                                    connectivityManager.bindProcessToNetwork(null);
                                                    connectivityManager.bindProcessToNetwork(network);
                                                } else {
                                                    //21<=API<=22
                                                    ConnectivityManager.setProcessDefaultNetwork(null);
                                                    ConnectivityManager.setProcessDefaultNetwork(network);
                                                }
                                                connectivityManager.unregisterNetworkCallback(this);
                                            }
                                        };

                                    /*****************第三步******************/
                                        requestWifiNetwork(connectivityManager, request, networkCallback);
                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });

            } else {
                /*****************第一步******************/
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();
                NetworkRequest request = builder.build();

                /*****************第二步******************/
                //为每个请求创建一个回调
                ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

                    @TargetApi(Build.VERSION_CODES.M)
                    //网络可用回调
                    @Override
                    public void onAvailable(Network network) {
                        LogHelper.d("blue", "指定系统使用wifi网络3", null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            connectivityManager.bindProcessToNetwork(null);
                            connectivityManager.bindProcessToNetwork(network);
                        } else {
                            //21<=API<=22
                            ConnectivityManager.setProcessDefaultNetwork(null);
                            // API 21 and 22 lack bindProcessToNetwork, so the static
                            // setProcessDefaultNetwork does the same job there.
                            ConnectivityManager.setProcessDefaultNetwork(network);
                        }
                        connectivityManager.unregisterNetworkCallback(this);
                    }
                };

                /*****************第三步******************/
                requestWifiNetwork(connectivityManager, request, networkCallback);
            }
        }

    }

    /**
     * Synchronized so that two callers cannot replace sNetworkCallback at the same time; the
     * previous callback is unregistered first, so at most one Wi-Fi request from this class stays
     * pending. unregisterNetworkCallback throws IllegalArgumentException when the callback already
     * unregistered itself in onAvailable, and that case is ignored.
     */
    private static synchronized void requestWifiNetwork(ConnectivityManager connectivityManager, NetworkRequest request,
                                                        ConnectivityManager.NetworkCallback networkCallback) {
        if (sNetworkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(sNetworkCallback);
            } catch (IllegalArgumentException e) {
                // already unregistered
            }
        }
        sNetworkCallback = networkCallback;
        connectivityManager.requestNetwork(request, networkCallback);
    }

    /**
     * Undoes bindWifiNetwork by binding the process to null, so traffic goes back to the system
     * default network; below API 21 nothing was bound, so nothing is done.
     */
    public static void unbindWifiNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(null);

        }
    }

}

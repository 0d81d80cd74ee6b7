/*
 * Sorts the phone's current connection into one of the NETWORK_* codes and reads the SIM operator
 * code. getNetworkState takes the active network from NetWorkHelper and checks, in order, that it
 * is connected, then whether it is Wi-Fi, then whether it is mobile. For a mobile network it maps
 * the radio subtype to a generation.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the phone uses and its mobile operator.
 */
public class NetWorkUtility {

    /**
     * These are the codes returned by getNetworkState.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_OTHER = 6;

    private NetWorkUtility() {
    }

    public static boolean checkNetworkInfo(Context context) {
        return NetWorkHelper.isConnected(context);
    }

    /** NETWORK_NONE, NETWORK_WIFI, NETWORK_2G .. NETWORK_5G or NETWORK_OTHER. */
    public static int getNetworkState(Context context) {
        NetworkInfo info = NetWorkHelper.activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected network that is neither Wi-Fi nor mobile, such as Ethernet, ends here.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            // Every mobile subtype not listed above counts as 3G, including UMTS, HSPA and an
            // unknown subtype.
            default:
                return NETWORK_3G;
        }
    }

    /** The SIM's operator code (MCC+MNC), "" without a SIM. */
    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null operator becomes "", so callers always get a
        // string.
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }
}

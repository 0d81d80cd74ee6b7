/*
 * Stores app-wide values: per-user last tokens and a set of service addresses. init must run
 * before the other methods; until then prefs is null, saves are dropped, and loads return "" or an
 * empty ServiceAddressInfo. The save and load methods use the same address keys, so a later load
 * returns what was saved.
 */
package com.mm.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mm.android.mobilecommon.entity.ServiceAddressInfo;

public class SharedPreferAppUtility {

    private static SharedPreferences prefs = null;

    public static void init(Context context) {
        // Uses the same file name that SharedPreferAccountUtility starts with before any account
        // switch.
        prefs = context.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    private static String lastTokenKey = "lastToken";

    /**
     * The key is lastTokenKey plus the lowercased username, so "Abc" and "abc" share
     * "lastTokenabc". A null username throws when it is lowercased.
     */
    public static void saveLastToken(String username, String token) {

        if(prefs == null){
            return;
        }

        username = username.toLowerCase();
        Editor editor = prefs.edit();
        editor.putString(lastTokenKey + username, token);
        editor.apply();
    }

    /**
     * Returns "" both when prefs is not ready and when no token was saved under that name.
     */
    public static String getLastToken(String username) {

        if(prefs == null){
            return "";
        }

        username = username.toLowerCase();
        String token = prefs.getString(lastTokenKey + username, "");
        return token;
    }

    public static void saveServiceAddresses(ServiceAddressInfo addressInfo) {

        if(prefs == null || addressInfo == null){
            return;
        }

        Editor editor = prefs.edit();
        // putString with a null value removes the key, so an address that was null reads back as
        // "".
        editor.putString("UADAddr", addressInfo.getUAD_Addr());
        editor.putString("VQSAddr", addressInfo.getVQS_Addr());
        editor.putString("FAQAddr", addressInfo.getFAQ_Addr());
        editor.putString("CFSAddr", addressInfo.getCFS_Addr());
        editor.putString("CSAddr", addressInfo.getCS_Addr());
        editor.putString("ASAddr", addressInfo.getAS_Addr());
        editor.putString("ViewWeb_Addr", addressInfo.getViewWeb_Addr());
        editor.putString("ShareWeb_Addr", addressInfo.getShareWeb_Addr());
        editor.putString("USV_Addr", addressInfo.getUSV_Addr());
        editor.putString("MSSLB_Addr", addressInfo.getMSSLB_Addr());
        editor.putString("MTSLB_Addr", addressInfo.getMTSLB_Addr());
        editor.putString("IFTTT_Addr", addressInfo.getIFTTT_Addr());
        editor.putString("SAAS_Addr", addressInfo.getSAAS_Addr());
        // DUS_Addr holds the HTTPS address when that is non-empty and the plain one otherwise.
        // Loading puts whichever was stored into the plain DUS field.
        editor.putString("DUS_Addr", (addressInfo.getHTTPS_DUS_Addr() == null || addressInfo.getHTTPS_DUS_Addr().length() == 0) ? addressInfo.getDUS_Addr() : addressInfo.getHTTPS_DUS_Addr());
        editor.putString("EPNS_Addr", addressInfo.getEPNS_Addr());
        editor.apply();
    }

    public static ServiceAddressInfo loadServiceAddresses() {
        ServiceAddressInfo addressInfo = new ServiceAddressInfo();

        if(prefs == null){
            return addressInfo;
        }

        addressInfo.setUAD_Addr(prefs.getString("UADAddr", ""));
        addressInfo.setVQS_Addr(prefs.getString("VQSAddr", ""));
        addressInfo.setFAQ_Addr(prefs.getString("FAQAddr", ""));
        addressInfo.setCFS_Addr(prefs.getString("CFSAddr", ""));
        addressInfo.setCS_Addr(prefs.getString("CSAddr", ""));
        addressInfo.setAS_Addr(prefs.getString("ASAddr", ""));
        addressInfo.setViewWeb_Addr(prefs.getString("ViewWeb_Addr", ""));
        addressInfo.setShareWeb_Addr(prefs.getString("ShareWeb_Addr", ""));
        addressInfo.setUSV_Addr(prefs.getString("USV_Addr", ""));
        addressInfo.setMSSLB_Addr(prefs.getString("MSSLB_Addr", ""));
        addressInfo.setMTSLB_Addr(prefs.getString("MTSLB_Addr", ""));
        addressInfo.setDUS_Addr(prefs.getString("DUS_Addr", ""));
        addressInfo.setEPNS_Addr(prefs.getString("EPNS_Addr",  ""));
        addressInfo.setIFTTT_Addr(prefs.getString("IFTTT_Addr",  ""));
        addressInfo.setSAAS_Addr(prefs.getString("SAAS_Addr",  ""));
        return addressInfo;
    }

}

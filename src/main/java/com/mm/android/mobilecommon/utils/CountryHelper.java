package com.mm.android.mobilecommon.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Countries by ISO code: the name in the user's language, and the dialling code of the countries where an
 * account may be a phone number.
 */
public class CountryHelper {

    /** Countries with phone-number accounts and their dialling codes. */
    private static final Map<String, String> PHONE_COUNTRIES = new HashMap<>();
    private static Locale sLocale = Locale.getDefault();

    static {
        PHONE_COUNTRIES.put("CN", "86");
    }

    private CountryHelper() {
    }

    /** Takes the language country names are shown in from the context. */
    public static void init(Context context) {
        sLocale = context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getCountryName(String code) {
        if (code == null || code.length() == 0) {
            return "";
        }
        String name = new Locale("", code.toUpperCase(Locale.US)).getDisplayCountry(sLocale);
        return name == null || name.length() == 0 ? code : name;
    }

    public static boolean supportPhone(String code) {
        return code != null && PHONE_COUNTRIES.containsKey(code.toUpperCase(Locale.US));
    }

    /** The dialling code without "+", "" for a country without phone accounts. */
    public static String getCountryNum(String code) {
        String num = code == null ? null : PHONE_COUNTRIES.get(code.toUpperCase(Locale.US));
        return num == null ? "" : num;
    }
}

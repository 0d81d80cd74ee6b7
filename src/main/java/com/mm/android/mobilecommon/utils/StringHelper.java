package com.mm.android.mobilecommon.utils;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * Checks and masks for user input: e-mail, phone, IP, names and passwords.
 */
public class StringHelper {

    public static final int PWD_DIFFERENT = 60001;
    public static final int PWD_LENGTH_ERROR = 60002;
    public static final int PWD_RULE_ERROR = 60003;

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^\\+?\\d{6,15}$");
    private static final Pattern IP = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /** Characters a name may not hold. */
    private static final Pattern NAME_FORBIDDEN = Pattern.compile("[\\\\/:*?\"<>|'%&;]");

    private StringHelper() {
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    public static boolean isIP(String s) {
        return s != null && IP.matcher(s).matches();
    }

    public static boolean isChineseStr(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(s.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }

    /** "ab***@mail.com": the first two characters of the name stay. */
    public static String getSecretEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        String name = email.substring(0, at);
        String shown = name.length() <= 2 ? name.substring(0, 1) : name.substring(0, 2);
        return shown + "***" + email.substring(at);
    }

    /** The phone number with all but its first three and last four digits hidden. */
    public static String getSecretPhone(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** True when the name holds none of the forbidden characters. */
    public static boolean stringFilter(String s) {
        return s != null && !NAME_FORBIDDEN.matcher(s).find();
    }

    /** The name with the forbidden characters removed. */
    public static String strDeviceNameFilter(String s) {
        return s == null ? "" : NAME_FORBIDDEN.matcher(s).replaceAll("");
    }

    /** A C string from a fixed-size byte field: up to the first zero byte. */
    public static String byteArray2String(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8).trim();
    }

    /** The 8 bits of a byte, most significant first (so the last element is bit 0). */
    public static byte[] getByteArray(byte b) {
        byte[] bits = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bits[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return bits;
    }

    private static int kinds(String pwd) {
        boolean digit = false, lower = false, upper = false, other = false;
        for (char c : pwd.toCharArray()) {
            if (Character.isDigit(c)) {
                digit = true;
            } else if (Character.isLowerCase(c)) {
                lower = true;
            } else if (Character.isUpperCase(c)) {
                upper = true;
            } else {
                other = true;
            }
        }
        return (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
    }

    /** 0 when the new device password is acceptable, else PWD_DIFFERENT, PWD_LENGTH_ERROR or PWD_RULE_ERROR. */
    public static int checkDevPwd(String pwd, String confirm) {
        if (pwd == null || !pwd.equals(confirm)) {
            return PWD_DIFFERENT;
        }
        if (pwd.length() < 8 || pwd.length() > 32) {
            return PWD_LENGTH_ERROR;
        }
        if (kinds(pwd) < 2 || pwd.contains(" ")) {
            return PWD_RULE_ERROR;
        }
        return 0;
    }

    /** An account password: 8 to 32 characters of at least two kinds, no blanks. */
    public static boolean checkPassword(String pwd) {
        return pwd != null && pwd.length() >= 8 && pwd.length() <= 32 && kinds(pwd) >= 2 && !pwd.contains(" ");
    }

    /** 0 (empty), 1 (weak), 2 (medium) or 3 (strong). */
    public static int getPwdStrength(String pwd) {
        if (pwd == null || pwd.length() == 0) {
            return 0;
        }
        int kinds = kinds(pwd);
        if (pwd.length() < 8 || kinds < 2) {
            return 1;
        }
        return kinds >= 3 ? 3 : 2;
    }
}

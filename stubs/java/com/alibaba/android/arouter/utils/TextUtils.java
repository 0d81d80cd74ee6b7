// Stand-in for ARouter's api (com.alibaba:arouter-api): its text helper.
package com.alibaba.android.arouter.utils;

public class TextUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}

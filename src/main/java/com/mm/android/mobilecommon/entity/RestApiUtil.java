package com.mm.android.mobilecommon.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the server's share permissions ("videoMonitor,alarmMsg,...") to the app's form, a bit
 * mask written as a decimal number (bit i = FUNCTIONS[i]), and back. Unknown names are dropped.
 */
public class RestApiUtil {
    private static final String[] FUNCTIONS = {
            "videoMonitor", "configure", "alarmMsg", "videoRecord", "realtime", "localVideoRecord",
            "seniorConfigure", "webConfig", "alarmManage"
    };

    public static String StringToFunction(String names) {
        int mask = 0;
        if (names != null) {
            for (String name : names.split(",")) {
                for (int i = 0; i < FUNCTIONS.length; i++) {
                    if (FUNCTIONS[i].equals(name.trim())) {
                        mask |= 1 << i;
                    }
                }
            }
        }
        return String.valueOf(mask);
    }

    public static String FunctionToString(String function) {
        int mask;
        try {
            mask = Integer.parseInt(function == null ? "0" : function.trim());
        } catch (NumberFormatException e) {
            mask = 0;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < FUNCTIONS.length; i++) {
            if ((mask & (1 << i)) != 0) {
                names.add(FUNCTIONS[i]);
            }
        }
        return String.join(",", names);
    }
}

package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.ArrayList;

/**
 * The system messages loaded so far, in page order; the last one is the cursor of the next page.
 */
public class SystemMessageFactory extends ArrayList<UniSystemMessageInfo> {
    private static final long serialVersionUID = 1L;

    public UniSystemMessageInfo getLastMessage() {
        return isEmpty() ? null : get(size() - 1);
    }
}

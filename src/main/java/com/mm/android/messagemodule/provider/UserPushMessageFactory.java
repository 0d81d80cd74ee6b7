package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

import java.util.ArrayList;

/**
 * The personal (user push) messages loaded so far, in page order; the last one is the cursor of the
 * next page.
 */
public class UserPushMessageFactory extends ArrayList<UniUserPushMessageInfo> {
    private static final long serialVersionUID = 1L;

    public UniUserPushMessageInfo getLastMessage() {
        return isEmpty() ? null : get(size() - 1);
    }
}

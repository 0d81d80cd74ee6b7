package com.mm.android.playmodule.talker;

/**
 * A talk straight to the device.
 */
public class DirectTalker extends BaseTalker {

    private final DirectTalkerParam param;

    public DirectTalker(DirectTalkerParam param) {
        this.param = param;
    }
}

package com.mm.android.playmodule.talker;

/**
 * A talk through the cloud (HTTP).
 */
public class DHHttpTalker extends BaseTalker {

    private final DHHttpTalkerParam param;

    public DHHttpTalker(DHHttpTalkerParam param) {
        this.param = param;
    }
}

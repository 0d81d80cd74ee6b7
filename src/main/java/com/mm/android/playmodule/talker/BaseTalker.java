package com.mm.android.playmodule.talker;

/**
 * A talk request handed to the talk SDK as JSON: the talker's kind, its parameters and the
 * voice threshold.
 */
public abstract class BaseTalker {

    protected final String className = getClass().getSimpleName();

    private int threshold;

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}

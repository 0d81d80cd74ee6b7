package com.mm.android.messagemodule.common;

/**
 * Remembers which level of the push tree (0: the push type choice, 1: a top-level row) and which
 * row was last opened, so that onActivityResult knows where the reply belongs.
 */
public class IndexRecorder {

    private int level;
    private int index;

    public IndexRecorder(int level, int index) {
        record(level, index);
    }

    public void record(int level, int index) {
        this.level = level;
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public int getIndex() {
        return index;
    }
}

package com.company.NetSDK;

// Device SDK stand-in: a plain struct with the fields its callers read and write.
public class CFG_COMMGLOBAL_INFO implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public int emCurrentScene;
    public CFG_SCENE_INFO[] stuScense;

    public CFG_COMMGLOBAL_INFO() {
        this(3);
    }

    /** n0 sizes the lists of this struct. */
    public CFG_COMMGLOBAL_INFO(int n0) {
        alloc(n0);
    }

    private void alloc(int n) {
        stuScense = new CFG_SCENE_INFO[n];
        for (int i = 0; i < stuScense.length; i++) {
            stuScense[i] = new CFG_SCENE_INFO();
        }
    }
}

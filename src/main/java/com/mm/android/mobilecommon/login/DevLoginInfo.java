package com.mm.android.mobilecommon.login;

/**
 * The login result JSON of the login component, read with Gson (the names are the JSON keys).
 */
public class DevLoginInfo {
    private int chanNum;
    private int diskNum;
    private int inPortNum;
    private int outPortNum;
    private int DVRType;
    private int leftLogTimes;
    private String loginHandler;

    public int getChanNum() {
        return chanNum;
    }

    public int getDiskNum() {
        return diskNum;
    }

    public int getInPortNum() {
        return inPortNum;
    }

    public int getOutPortNum() {
        return outPortNum;
    }

    public int getDVRType() {
        return DVRType;
    }

    public int getLeftLogTimes() {
        return leftLogTimes;
    }

    public String getLoginHandler() {
        return loginHandler;
    }
}

/*
 * Holds a process-wide network availability flag in a singleton created lazily through a holder
 * class. The flag is read and written under a lock on the class object, and it reads true until
 * set otherwise.
 */
package com.mm.android.playmodule.helper;

public class NetWorkDetail {
    boolean networkAvailable = true;
    private NetWorkDetail(){

    }

    private static class Holder{
        private static final NetWorkDetail instance = new NetWorkDetail();
    }

    public static NetWorkDetail getInstance(){
        return Holder.instance;
    }

    /**
     * 网络是否可用
     */
    public boolean isNetworkAvailable() {
        synchronized (NetWorkDetail.class){
            return networkAvailable;
        }
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        synchronized (NetWorkDetail.class){
            this.networkAvailable = networkAvailable;
        }
    }

}

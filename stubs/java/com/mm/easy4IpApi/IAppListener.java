package com.mm.easy4IpApi;

// Easy4ip component stand-in: upgrade progress listener.
public interface IAppListener {
    void onPrgress(int type, int percent);

    void onError(int type, int error);

    void onUpgradeFinshed();
}

package com.mm.easy4IpApi;

// Easy4ip component stand-in: status listener.
public interface ISdkListener {
    void onStatus(int status);
}

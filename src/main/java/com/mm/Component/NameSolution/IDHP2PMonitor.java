package com.mm.Component.NameSolution;

/**
 * Told by the P2P layer of the relay policy it got for a device and of each finished P2P
 * connection.
 */
public interface IDHP2PMonitor {
    void onGetPolicy(String sn, int strategy);

    void onP2PFinish(String deviceSn, String host, int port, String localHost, int localPort, int result, int p2pType, long beginTime, long endTime);
}

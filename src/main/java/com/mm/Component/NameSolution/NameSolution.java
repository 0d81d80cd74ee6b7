/*
 * Java binding to a native library that lists devices on the local network, looks up a device's
 * real ports and sets relay, cloud, app-server, SSL, CA and timeout options. Every method except
 * instance() is implemented in native code, and instance() hands out one shared object.
 */
package com.mm.Component.NameSolution;

public class NameSolution {
    static {
        // The C++ runtime library loads before the library that holds the native methods, so it is
        // already present when that library links. If either library is absent, loadLibrary throws
        // UnsatisfiedLinkError.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("NameSolution");
    }

    public native String GetDeviceList(String ssIP, String ssPort, String productType);  //获取局域网内所有设备信息
    public native DevicePortInfo getDeviceInfo(QueryPortInfo qpi, char[] pProductType);  //查询设备真实端口
    public native boolean AddP2PInfo( String szOriginalID, String szID,  String szKey, int nMode);   //添加特殊设备ID
    public native void setEasy4ipCloud(String szIP); // 设置easy4ip 服务器信息
    public native String getTcpRelayInfo(String strRelayUrl); // 获取tcpRealay信息
    public native void  setTcpRelayInfo(String strRelayIP, String strRelayID);   // 设置tcpRealay
    public native void resetAllPolicy();  // 重置所有查询方式
    public native void setAppService(String szInterServeIp, int nInterServePort); // 设置应用服务器
    public native void setUseSSL(boolean state) ;
    public native void setAppServiceSwitch(boolean enable);
    public native void setCaPath(String caFileUrl, String savePath, boolean checkServer);
    public native void setUseCA(boolean enable);
    public native void setNetTimeout(int timeout);

    private static NameSolution s_NameSolution = null;
    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static NameSolution instance()
    {
        if(s_NameSolution == null)
        {
            s_NameSolution = new NameSolution();
        }
        return s_NameSolution;
    }

}

package com.mm.android.direct.gdmssphone;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import org.robolectric.util.ReflectionHelpers;

import cloudserver.CloudServer;

/**
 * Starts the stand-ins that the program's hosts are replaced by (README), for the launcher: a
 * simulated device of the device SDK stand-in (unless the setting netsdk.stub.devices names others)
 * and the cloud server stand-in on loopback, with the app's REST server setting and the build's token
 * server pointed at it.
 */
public final class StandIns {

    private static boolean started;

    private StandIns() {
    }

    public static synchronized void start() throws java.io.IOException {
        if (started) {
            return;
        }
        if (System.getProperty("netsdk.stub.devices") == null) {
            System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        }
        int port = CloudServer.start(Integer.getInteger("cloud.stub.port", 0));
        LCSDK_RestApi.getInstance().init("127.0.0.1:" + port, 1, "", "");
        // a login on the screen re-inits the REST setting with the app id, so the build's token server goes there too
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", String.valueOf(port));
        started = true;
    }
}

/*
 * Reads and writes a channel's blind-detect configuration through CommonConfigServer under the
 * command name "BlindDetect". It turns each call's success flag into an int: 0 on success,
 * otherwise the error code the config call left in its output object. The tasks in this package
 * call it from doTask with their login handle.
 */
package com.mm.buss.cctv.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class BlindDetectServer {

    private static BlindDetectServer instance = null;

    public static BlindDetectServer getInstance() {
        if (null == instance) {
            instance = new BlindDetectServer();
        }
        return instance;
    }

    public int getBlindDetectConfig(long m_nLoginHandle, int nChannelID, CFG_SHELTER_INFO info) {
        IN_GetNewDevConfig param = new IN_GetNewDevConfig();
        param.nChannelID = nChannelID;
        param.nStrCommand = "BlindDetect";
        OUT_GetNewDevConfig outData = new OUT_GetNewDevConfig();
        // The caller's info is the output target, so a successful read leaves the configuration in
        // that object rather than in the return value.
        outData.outData = info;
        boolean flag = CommonConfigServer.instance().getNewDevConfig(m_nLoginHandle, param, outData);
        if (!flag) {
            return outData.nErrorCode;
        }
        return 0;
    }

    public int setBlindDetectConfig(long m_nLoginHandle, int nChannelID, CFG_SHELTER_INFO nCommandObject) {
        IN_SetNewDevConfig param = new IN_SetNewDevConfig();
        param.nChannelID = nChannelID;
        // The set input names its command field nCommand, while the get input uses nStrCommand;
        // both carry the same "BlindDetect" name.
        param.nCommand = "BlindDetect";
        param.nCommandObject = nCommandObject;
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();

        if (CommonConfigServer.instance().setNewDevConfig(m_nLoginHandle, param, out)) {
            return 0;
        }
        return out.nErrorCode;
    }

}

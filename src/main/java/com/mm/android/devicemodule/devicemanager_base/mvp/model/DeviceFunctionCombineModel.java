/*
 * Reads and writes a device's fill-light settings through INetSDK and reports each outcome to an
 * LCBusinessHandler as a message code, sometimes with an object attached. Every public entry point
 * wraps its work in a BaseRxOnSubscribe task and hands it to a new RxThread. The device entry
 * points log in, run capability query 64, and choose a path from its result. One path uses the
 * scheme config 1324 together with Lighting_V2. The other runs capability query 34 and uses
 * Lighting or Lighting_V2, depending on emConfigVersion. The three mode-list fields are shared
 * across these helpers: each load replaces them, and any failure clears them in place, which is
 * how a failed read reaches the caller.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.company.NetSDK.CFG_LIGHTING_INFO;
import com.company.NetSDK.CFG_LIGHTING_V2_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO;
import com.company.NetSDK.NET_IN_LIGHTINGCONTROL_CAPS;
import com.company.NetSDK.NET_IN_LIGHTING_MIX_SOLUTION_CAPS;
import com.company.NetSDK.NET_OUT_LIGHTINGCONTROL_CAPS;
import com.company.NetSDK.NET_OUT_LIGHTING_MIX_SOLUTION_CAPS;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The public methods return at once. Their results arrive later as handler messages. On every
 * path, code 1 is posted for a completed read or write, often carrying a
 * FillLightLightConfigModel.
 */
public class DeviceFunctionCombineModel implements IDeviceFunctionCombineModel {

    /**
     * Mode lists filled from the capability queries. They belong to this instance. Every capability
     * load replaces them with new lists first, and those list objects go to the model setters.
     */
    private List<Integer> infraredLightModes = new ArrayList();
    private List<Integer> whiteLightModes = new ArrayList();
    private List<Integer> aiMixLightModes = new ArrayList();

    /**
     * Asks the device provider for the fill-light model with a 15000 wait. It posts 1 with the
     * model when one comes back and 2 when the provider returns null.
     */
    @Override
    public void getFunctionCombineById(String deviceId,int timeout,LCBusinessHandler handler){
        BaseRxOnSubscribe connect = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                FillLightLightConfigModel light = ProviderManager.getDeviceProvider().getFillLightConfig(deviceId,15000);
                if(light!=null){
                    handler.obtainMessage(1,light).sendToTarget();
                }else{
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        // The task does not touch the provider until it is passed to createThread. Each request
        // gets its own RxThread.
        RxThread rxThread =new RxThread();
        rxThread.createThread(connect);
    }

    /**
     * The provider's boolean result becomes the reply: true posts 1 and false posts 2. No object
     * is attached.
     */
    @Override
    public void setFunctionCombineById(String deviceId,int channelCount,int lightTypee,LCBusinessHandler handler){
        BaseRxOnSubscribe connect = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean success = ProviderManager.getDeviceProvider().setFillLightConfig(deviceId,channelCount,lightTypee,15000);
                if(success){
                    handler.obtainMessage(1).sendToTarget();
                }else{
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        RxThread rxThread =new RxThread();
        rxThread.createThread(connect);
    }

    /**
     * The code returned by isDeviceOnline is used directly as the message what. The text the call
     * wrote into the buffer becomes the message object.
     */
    @Override
    public void queryFunctionCombine(String deviceId,LCBusinessHandler handler){
        BaseRxOnSubscribe connect = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask(){
                byte[] msg = new byte[1024];
                int code = LoginSAASModule.instance().isDeviceOnline(deviceId,msg);
                if(handler!=null){
                    handler.obtainMessage(code,new String(msg).trim()).sendToTarget();
                }
            }
        };
        RxThread rxThread =new RxThread();
        rxThread.createThread(connect);
    }

    /**
     * Reply codes are 22001 with an error text when login fails, 3014 when no usable modes are
     * found, and 1 with the model on success. A failure inside loadLightingControlCaps posts its
     * own 2.
     */
    @Override
    public void getFunctionCombine(Device deviceInfo, int channelId, LCBusinessHandler handler) {
        BaseRxOnSubscribe connect = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(deviceInfo);
                // A handle of 0 is the only login-failure test here. The error provider turns
                // errorCode into the text sent with 22001.
                if (loginHandle.handle == 0) {
                    LogUtil.d("login device failed" + ProviderManager.getErrorProvider().getErrorMessage(loginHandle.errorCode, ProviderManager.getErrorProvider().getContext()));
                    handler.obtainMessage(22001, ProviderManager.getErrorProvider().getErrorMessage(loginHandle.errorCode, ProviderManager.getErrorProvider().getContext())).sendToTarget();
                } else {
                    // A channelId of -1 becomes channel 0, and any other value passes through. For
                    // example, -1 queries channel 0 and 2 queries channel 2.
                    int channel = channelId == -1 ? 0 : channelId;

                    NET_IN_LIGHTING_MIX_SOLUTION_CAPS SingleLightCapIn = new NET_IN_LIGHTING_MIX_SOLUTION_CAPS();
                    SingleLightCapIn.nChannel = channel;
                    NET_OUT_LIGHTING_MIX_SOLUTION_CAPS SingleLightCapOut = new NET_OUT_LIGHTING_MIX_SOLUTION_CAPS();

                    // If this call fails, or the device reports bSupport false, control falls to
                    // the capability-34 path in the else branch below.
                    boolean bRet = INetSDK.GetDevCaps(loginHandle.handle, 64, SingleLightCapIn, SingleLightCapOut, 5000);
                    if (bRet && SingleLightCapOut.bSupport == true) {
                        FillLightLightConfigModel fillLightLightConfigModel = null;
                        boolean bFind = false;
                        LogUtil.d("GetDevCaps NET_VIDEOIN_LIGHTING_MIX_SOLUTION_CAPS success");
                        // Only the first nRetModeNum entries of emMode are scanned. For example,
                        // with emMode {2, 1} and nRetModeNum 2, the match at index 1 ends the
                        // request with 3014 and no config is read.
                        if (SingleLightCapOut.nRetModeNum > 0) {
                            for (int i = 0; i < SingleLightCapOut.nRetModeNum; i++) {
                                if (SingleLightCapOut.emMode[i] == 1) {
                                    bFind = true;
                                    break;
                                }

                            }
                            if (bFind) {
                                handler.obtainMessage(3014).sendToTarget();
                                return;
                            }

                            // loadLightConfig never returns null. A reply of 1 needs at least one
                            // of the three lists to be non-null and non-empty. The scheme or
                            // Lighting_V2 reads clear the lists in place when they fail, so a
                            // failure there also ends in 3014.
                            fillLightLightConfigModel = loadLightConfig(loginHandle.handle, channel, 5000);
                            if (fillLightLightConfigModel != null && ((fillLightLightConfigModel.getAIMixLightModeList() != null && fillLightLightConfigModel.getAIMixLightModeList().size() > 0)
                                    || (fillLightLightConfigModel.getInfraredLightModeList() != null && fillLightLightConfigModel.getInfraredLightModeList().size() > 0)
                                    || (fillLightLightConfigModel.getWhiteLightModeList() != null && fillLightLightConfigModel.getWhiteLightModeList().size() > 0))) {
                                handler.obtainMessage(1, fillLightLightConfigModel).sendToTarget();
                            } else {
                                handler.obtainMessage(3014).sendToTarget();
                            }
                        } else {
                            // A device that supports the mix solution but reports zero modes is
                            // answered like one with no usable mode.
                            handler.obtainMessage(3014).sendToTarget();
                            return;
                        }

                    } else {
                        // A null result means loadLightingControlCaps already posted 2, so nothing
                        // more is sent. The AI mix list is not checked because that loader never
                        // adds to it.
                        FillLightLightConfigModel fillLightLightConfigModel = loadLightingControlCaps(loginHandle, channel, 5000, handler);
                        if (fillLightLightConfigModel != null && ((fillLightLightConfigModel.getWhiteLightModeList() != null && fillLightLightConfigModel.getWhiteLightModeList().size() > 0) || (fillLightLightConfigModel.getInfraredLightModeList() != null && fillLightLightConfigModel.getInfraredLightModeList().size() > 0))) {
                            handler.obtainMessage(1, fillLightLightConfigModel).sendToTarget();
                        } else if (fillLightLightConfigModel != null) {
                            handler.obtainMessage(3014).sendToTarget();
                        }
                    }


                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(connect);

    }

    /**
     * This lock is shared with loadLightingControlCaps, so two loads on one instance do not
     * interleave their replacement of the shared lists. The scheme and Lighting_V2 reads run only
     * after capability query 34 succeeds. In that case, the model already holds the field list
     * objects that those reads may clear.
     */
    synchronized FillLightLightConfigModel loadLightConfig(long loginHandle, int channel, int timeout) {

        FillLightLightConfigModel fillLightLightConfigModel = new FillLightLightConfigModel();

        // On false, the model is returned with no lists set, and the caller's null and size checks
        // turn that into 3014.
        boolean bResult = loadLightModeLists(loginHandle, channel, timeout, fillLightLightConfigModel);
        if (bResult) {
            loadLightingScheme(loginHandle, channel, timeout, fillLightLightConfigModel);
            loadLightingV2Mode(loginHandle, channel, fillLightLightConfigModel);
        }
        return fillLightLightConfigModel;
    }


    /**
     * 获取补光模式
     */
    private synchronized FillLightLightConfigModel loadLightingControlCaps(LoginHandle loginHandle, int channel, int timeout, LCBusinessHandler handler) {
        // Fills only one light type, chosen by emLightType. Type 1 fills infrared and sets select
        // mode 4; type 2 fills white and sets select mode 2. Any other type leaves both lists
        // empty. The current operation is then read from Lighting_V2 or Lighting according to
        // emConfigVersion.
        FillLightLightConfigModel fillLightLightConfigModel = new FillLightLightConfigModel();

        NET_IN_LIGHTINGCONTROL_CAPS lightingcontrolCapsIn = new NET_IN_LIGHTINGCONTROL_CAPS();
        lightingcontrolCapsIn.nChannel = channel;
        NET_OUT_LIGHTINGCONTROL_CAPS lightingcontrolCapsOut = new NET_OUT_LIGHTINGCONTROL_CAPS();
        // Start with new lists because the loops below only append.
        infraredLightModes = new ArrayList();
        whiteLightModes = new ArrayList();
        aiMixLightModes = new ArrayList();
        // If the query fails, the empty model is returned without any message being posted, and
        // the caller answers 3014.
        boolean bResult = INetSDK.GetDevCaps(loginHandle.handle, 34, lightingcontrolCapsIn, lightingcontrolCapsOut, timeout);
        if (bResult) {
            LogUtil.d("lightingcontrolCapsOut.nLightTypeComplexLen:" + lightingcontrolCapsOut.nLightTypeComplexLen);
            if (lightingcontrolCapsOut.emLightType==1) {
                // Select mode 4 is the value mapLightType turns into light type 1. Select mode 2
                // in the white branch maps to light type 2.
                fillLightLightConfigModel.setCurrentSelectMode(4);

                // The three conditions in each branch do not overlap. The complex list is used
                // when it exists and is supported. Otherwise anModes is used. If the complex list
                // is supported but nInfraredLightLen is 0, nothing is added.
                if(lightingcontrolCapsOut.nLightTypeComplexLen>0&&lightingcontrolCapsOut.bSupportModesComplex&&lightingcontrolCapsOut.stuModesComplex.nInfraredLightLen>0) {
                    for (int i = 0; i < lightingcontrolCapsOut.stuModesComplex.nInfraredLightLen; i++) {
                        infraredLightModes.add(lightingcontrolCapsOut.stuModesComplex.anInfraredLight[i]);
                    }
                }
                if(lightingcontrolCapsOut.nLightTypeComplexLen>0&&lightingcontrolCapsOut.bSupportModesComplex==false){
                    for (int i = 0; i < lightingcontrolCapsOut.nModesLen; i++) {
                        infraredLightModes.add(lightingcontrolCapsOut.anModes[i]);
                    }
                }
                if(lightingcontrolCapsOut.nLightTypeComplexLen<=0) {
                    for (int i = 0; i < lightingcontrolCapsOut.nModesLen; i++) {
                        infraredLightModes.add(lightingcontrolCapsOut.anModes[i]);
                    }
                }
            } else if (lightingcontrolCapsOut.emLightType==2){
                fillLightLightConfigModel.setCurrentSelectMode(2);

                if(lightingcontrolCapsOut.nLightTypeComplexLen>0&&lightingcontrolCapsOut.bSupportModesComplex&&lightingcontrolCapsOut.stuModesComplex.nWhiteLightLen>0) {
                    for (int i = 0; i < lightingcontrolCapsOut.stuModesComplex.nWhiteLightLen; i++) {
                        whiteLightModes.add(lightingcontrolCapsOut.stuModesComplex.anWhiteLight[i]);
                    }
                }
                if(lightingcontrolCapsOut.nLightTypeComplexLen>0&&lightingcontrolCapsOut.bSupportModesComplex==false){
                    for (int i = 0; i < lightingcontrolCapsOut.nModesLen; i++) {
                        whiteLightModes.add(lightingcontrolCapsOut.anModes[i]);
                    }
                }
                if(lightingcontrolCapsOut.nLightTypeComplexLen<=0) {
                    for (int i = 0; i < lightingcontrolCapsOut.nModesLen; i++) {
                        whiteLightModes.add(lightingcontrolCapsOut.anModes[i]);
                    }
                }
            }

            // Only one branch above ran, so at most one of these lists is non-empty. The else-if
            // therefore never drops modes.
            if(infraredLightModes!=null&&infraredLightModes.size()>0){
                fillLightLightConfigModel.setInfraredLightModeList(infraredLightModes);
            }else if(whiteLightModes!=null&&whiteLightModes.size()>0){
                fillLightLightConfigModel.setWhiteLightModeList(whiteLightModes);
            }
            // With no modes found, the config read is skipped, and the caller gets a non-null
            // model with no lists. It then posts 3014.
            if (infraredLightModes.isEmpty() && whiteLightModes.isEmpty()) {
                return fillLightLightConfigModel;
            }

            //根据不同模式去获取当前配置
            if (lightingcontrolCapsOut.emConfigVersion == 2) {
                // Version 2 reads Lighting_V2 and version 1 reads Lighting. Any other version
                // clears the lists and posts 2, just as a failed config read does.
                getLightingV2Config(loginHandle.handle, channel, fillLightLightConfigModel, handler);
            } else if (lightingcontrolCapsOut.emConfigVersion == 1) {
                getLightingConfig(loginHandle.handle, channel, fillLightLightConfigModel, handler);
            } else {
                clearLightModeLists();
                handler.obtainMessage(2).sendToTarget();
            }
            // Within this method, the only way the lists become empty after the check above is one
            // of those clears. An empty result here therefore marks the failure branch.
            if (infraredLightModes.isEmpty() && whiteLightModes.isEmpty()) {
                // A failure reply was already posted above.
                return null;
            }
        }


        // This is also reached when capability query 34 fails. In that case, the model is returned
        // non-null and without lists.
        return fillLightLightConfigModel;
    }

    /**
     * Empties the lists in place instead of replacing them. Any holder of these same list objects,
     * including a model given them by loadLightModeLists, sees the empty lists.
     */
    void clearLightModeLists() {
        if (infraredLightModes != null) {
            infraredLightModes.clear();
        }

        if (whiteLightModes != null) {
            whiteLightModes.clear();
        }

        if (aiMixLightModes != null) {
            aiMixLightModes.clear();
        }
    }

    /**
     * 获取补光模式
     */
    private boolean loadLightModeLists(long loginHandle, int channel, int timeout, FillLightLightConfigModel fillLightLightConfigModel) {
        //==================================  Get Light Mode  ==================================
        NET_IN_LIGHTINGCONTROL_CAPS lightingcontrolCapsIn = new NET_IN_LIGHTINGCONTROL_CAPS();
        lightingcontrolCapsIn.nChannel = channel;
        NET_OUT_LIGHTINGCONTROL_CAPS lightingcontrolCapsOut = new NET_OUT_LIGHTINGCONTROL_CAPS();

        //防止重复添加
        infraredLightModes = new ArrayList();
        whiteLightModes = new ArrayList();
        aiMixLightModes = new ArrayList();

        // Unlike loadLightingControlCaps, this collects every light type the device lists,
        // including type 4 into the AI mix list. It returns true whenever the query succeeds, even
        // if every list ends up empty.
        boolean bResult = INetSDK.GetDevCaps(loginHandle, 34, lightingcontrolCapsIn, lightingcontrolCapsOut, timeout);
        if (bResult) {
            LogUtil.d("lightingcontrolCapsOut.nLightTypeComplexLen:" + lightingcontrolCapsOut.nLightTypeComplexLen);

            // Each entry of anLightTypeComplex copies its own complex list. For example, with
            // anLightTypeComplex {1, 2}, nInfraredLightLen 2 and nWhiteLightLen 3, infrared gets 2
            // modes and white gets 3. A type listed twice is appended twice.
            if (lightingcontrolCapsOut.nLightTypeComplexLen > 0 && lightingcontrolCapsOut.bSupportModesComplex == true) {
                for (int i = 0; i < lightingcontrolCapsOut.nLightTypeComplexLen; i++) {
                    if (lightingcontrolCapsOut.anLightTypeComplex[i] == 1) {
                        for (int j = 0; j < lightingcontrolCapsOut.stuModesComplex.nInfraredLightLen; j++) {
                            infraredLightModes.add(lightingcontrolCapsOut.stuModesComplex.anInfraredLight[j]);
                        }
                    }
                    if (lightingcontrolCapsOut.anLightTypeComplex[i] == 2) {
                        for (int j = 0; j < lightingcontrolCapsOut.stuModesComplex.nWhiteLightLen; j++) {
                            whiteLightModes.add(lightingcontrolCapsOut.stuModesComplex.anWhiteLight[j]);
                        }
                    }

                    if (lightingcontrolCapsOut.anLightTypeComplex[i] == 4) {
                        for (int j = 0; j < lightingcontrolCapsOut.stuModesComplex.nAIMixLight; j++) {
                            aiMixLightModes.add(lightingcontrolCapsOut.stuModesComplex.emAIMixLight[j]);
                        }
                    }
                }
            }

            // Without complex support, every listed type gets the same anModes list. For example,
            // with anLightTypeComplex {1, 4} and nModesLen 3, both infrared and AI mix receive the
            // same 3 modes.
            if (lightingcontrolCapsOut.nLightTypeComplexLen > 0 && lightingcontrolCapsOut.bSupportModesComplex == false) {
                for (int i = 0; i < lightingcontrolCapsOut.nLightTypeComplexLen; i++) {
                    if (lightingcontrolCapsOut.anLightTypeComplex[i] == 1) {
                        for (int k = 0; k < lightingcontrolCapsOut.nModesLen; k++) {
                            infraredLightModes.add(lightingcontrolCapsOut.anModes[k]);
                        }
                    }

                    if (lightingcontrolCapsOut.anLightTypeComplex[i] == 2) {
                        for (int k = 0; k < lightingcontrolCapsOut.nModesLen; k++) {
                            whiteLightModes.add(lightingcontrolCapsOut.anModes[k]);
                        }
                    }

                    if (lightingcontrolCapsOut.anLightTypeComplex[i] == 4) {
                        for (int k = 0; k < lightingcontrolCapsOut.nModesLen; k++) {
                            aiMixLightModes.add(lightingcontrolCapsOut.anModes[k]);
                        }
                    }
                }
            }

            // With no complex list, emLightType selects the one list that receives anModes. Types
            // other than 1, 2 and 4 leave all three lists empty.
            if (lightingcontrolCapsOut.nLightTypeComplexLen <= 0) {
                if (lightingcontrolCapsOut.emLightType == 1) {
                    for (int i = 0; i < lightingcontrolCapsOut.nModesLen; i++) {
                        infraredLightModes.add(lightingcontrolCapsOut.anModes[i]);
                    }
                }

                if (lightingcontrolCapsOut.emLightType == 2) {
                    for (int i = 0; i < lightingcontrolCapsOut.nModesLen; i++) {
                        whiteLightModes.add(lightingcontrolCapsOut.anModes[i]);
                    }
                }

                if (lightingcontrolCapsOut.emLightType == 4) {
                    for (int i = 0; i < lightingcontrolCapsOut.nModesLen; i++) {
                        aiMixLightModes.add(lightingcontrolCapsOut.anModes[i]);
                    }
                }
            }

            // All three lists are set even when empty. The model receives the same objects that
            // clearLightModeLists later acts on.
            fillLightLightConfigModel.setAIMixLightModeList(aiMixLightModes);
            fillLightLightConfigModel.setInfraredLightModeList(infraredLightModes);
            fillLightLightConfigModel.setWhiteLightModeList(whiteLightModes);
            return true;

        } else {
            // False makes loadLightConfig skip the scheme and Lighting_V2 reads.
            return false;
        }
    }

    /**
     * 获取补光方案
     */
    void loadLightingScheme(long loginHandle, int channel, int timeout, FillLightLightConfigModel fillLightLightConfigModel) {
        // Reads config 1324 and takes the first scheme entry as the current select mode. nModeNum
        // is only logged. On failure, the lists are cleared and no message is posted, and the
        // caller then answers 3014.
        NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO ch_info = new NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO();
        boolean bResult = INetSDK.GetConfig(loginHandle, 1324, channel, ch_info, timeout, null);
        if (bResult) {
            int ret = ch_info.emMode[0];
            LogUtil.d("Get NET_EM_CFG_VIDEOIN_LIGHTING_SCHEME success,nModeNum:" + ch_info.nModeNum);
            fillLightLightConfigModel.setCurrentSelectMode(ret);
        } else {
            clearLightModeLists();
            LogUtil.d("Get NET_EM_CFG_VIDEOIN_LIGHTING_SCHEME failed,LastError:" + INetSDK.GetLastError());
        }
    }

    /**
     * 获取补光配置
     */
    void getLightingV2Config(long loginHandle, int channel, FillLightLightConfigModel fillLightLightConfigModel, LCBusinessHandler handler) {
        // The buffer is 1024 * 2048 = 2,097,152 chars. On success, the operation is taken from the
        // first light entry of the first day/night entry. If either count is below 1, the
        // operation is left unset. On failure, the lists are cleared and 2 is posted.
        CFG_LIGHTING_V2_INFO lightingV2Info = new CFG_LIGHTING_V2_INFO();
        boolean bResult = queryDevConfig("Lighting_V2", lightingV2Info, loginHandle, channel, 1024 * 2048);
        if (!bResult) {
            LogUtil.d("Get CFG_CMD_LIGHTING_V2 failed.");
            clearLightModeLists();
            handler.obtainMessage(2).sendToTarget();
        } else {
            LogUtil.d("Get CFG_CMD_LIGHTING_V2 success. lightingV2.nChannel:" + lightingV2Info.nChannel + ",lightingV2.nDNLightInfoNum:" + lightingV2Info.nDNLightInfoNum);
            if (lightingV2Info.nDNLightInfoNum >= 1) {
                if (lightingV2Info.anDNLightInfo[0].nLightInfoLen >= 1) {
                    fillLightLightConfigModel.setCurrentSelectOperation(lightingV2Info.anDNLightInfo[0].anLightInfo[0].emMode);
                }
            }
        }
    }

    private void loadLightingV2Mode(long loginHandle, int channel, FillLightLightConfigModel fillLightLightConfigModel) {
        // A select mode of 0 means there is no light type to look up, so Lighting_V2 is not read.
        if(fillLightLightConfigModel.getCurrentSelectMode()==0){
            return;
        }
        CFG_LIGHTING_V2_INFO lightingV2Info = new CFG_LIGHTING_V2_INFO();
        // The loop takes the first light entry whose emLightType equals mapLightType of the select
        // mode. For example, select mode 4 matches emLightType 1. On failure, the lists are
        // cleared but nothing is posted, unlike getLightingV2Config.
        boolean bResult = queryDevConfig("Lighting_V2", lightingV2Info, loginHandle, channel, 1024 * 2048);
        if (!bResult) {
            LogUtil.d("Get CFG_CMD_LIGHTING_V2 failed,LastError:" + INetSDK.GetLastError());
            clearLightModeLists();
        } else {
            LogUtil.d("Get CFG_CMD_LIGHTING_V2 success. lightingV2.nChannel:" + lightingV2Info.nChannel + ",lightingV2.nDNLightInfoNum:" + lightingV2Info.nDNLightInfoNum);
            if (lightingV2Info.nDNLightInfoNum >= 1) {
                if (lightingV2Info.anDNLightInfo[0].nLightInfoLen >= 1) {
                    for (int i = 0; i < lightingV2Info.anDNLightInfo[0].nLightInfoLen; i++) {
                        if (mapLightType(fillLightLightConfigModel.getCurrentSelectMode()) == lightingV2Info.anDNLightInfo[0].anLightInfo[i].emLightType) {
                            fillLightLightConfigModel.setCurrentSelectOperation(lightingV2Info.anDNLightInfo[0].anLightInfo[i].emMode);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取补光配置
     */
    void getLightingConfig(long loginHandle, int channel, FillLightLightConfigModel fillLightLightConfigModel, LCBusinessHandler handler) {
        // On success, the operation is taken from stuLightingDetail[0] without checking
        // nLightingDetailNum. On failure, the lists are cleared and 2 is posted.
        CFG_LIGHTING_INFO lightingInfo = new CFG_LIGHTING_INFO();
        boolean bResult = queryDevConfig("Lighting", lightingInfo, loginHandle, channel, 1024 * 2048);
        if (!bResult) {
            LogUtil.d("Get CFG_CMD_LIGHTING failed.");
            clearLightModeLists();
            handler.obtainMessage(2).sendToTarget();
        } else {
            LogUtil.d("Get CFG_CMD_LIGHTING success.");
            fillLightLightConfigModel.setCurrentSelectOperation(lightingInfo.stuLightingDetail[0].emMode);
        }
    }

    /**
     * Returns true only if both steps succeed: GetNewDevConfig fills the char buffer with a 10000
     * wait, and ParseData then decodes it into config. Each failure logs the step that failed, so
     * the caller needs only the boolean.
     */
    public boolean queryDevConfig(String cmd, Object config, long loginHandle, int channel, int bufferSize) {
        boolean bResult = false;
        Integer error = new Integer(0);
        char[] data = new char[bufferSize];

        if (INetSDK.GetNewDevConfig(loginHandle, cmd, channel, data, bufferSize, error, 10000)) {
            if (INetSDK.ParseData(cmd, data, config, null)) {
                bResult = true;
            } else {
                LogUtil.d("Parse " + cmd + " Config Failed!");
            }
        } else {
            LogUtil.d("Get" + cmd + " Config Failed!");
        }

        return bResult;
    }


    /**
     * 保存UI界面的模式设置到设备上
     */
    @Override
    public void setFunctionCombine(Device deviceInfo, int channelId, int mode, int emMode, LCBusinessHandler handler) {
        // Uses the same capability-64 gate as getFunctionCombine. With mix support and no mode
        // equal to 1, both mode and emMode go to setLightingSchemeMode. Otherwise, capability 34
        // chooses the Lighting_V2 or Lighting write, which receives only emMode. A login failure
        // here posts 2 rather than 22001.
        BaseRxOnSubscribe connect = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(deviceInfo);
                if (loginHandle.handle == 0) {
                    LogUtil.d("getFillLightConfigData", "login device failed" + ProviderManager.getErrorProvider().getErrorMessage(loginHandle.errorCode, ProviderManager.getErrorProvider().getContext()));
                    handler.obtainMessage(2).sendToTarget();
                    return;
                }


                // As in the read path, -1 becomes channel 0.
                int channel = channelId == -1 ? 0 : channelId;


                NET_IN_LIGHTING_MIX_SOLUTION_CAPS SingleLightCapIn = new NET_IN_LIGHTING_MIX_SOLUTION_CAPS();
                SingleLightCapIn.nChannel = channel;
                NET_OUT_LIGHTING_MIX_SOLUTION_CAPS SingleLightCapOut = new NET_OUT_LIGHTING_MIX_SOLUTION_CAPS();

                boolean bRet = INetSDK.GetDevCaps(loginHandle.handle, 64, SingleLightCapIn, SingleLightCapOut, 5000);
                if (bRet && SingleLightCapOut.bSupport) {
                    boolean bFind = false;
                    LogUtil.d("GetDevCaps NET_VIDEOIN_LIGHTING_MIX_SOLUTION_CAPS success");
                    if (SingleLightCapOut.nRetModeNum > 0) {
                        for (int i = 0; i < SingleLightCapOut.nRetModeNum; i++) {
                            if (SingleLightCapOut.emMode[i] == 1) {
                                bFind = true;
                                break;
                            }

                        }
                        if (bFind) {
                            handler.obtainMessage(3014).sendToTarget();
                            return;
                        }
                        // setLightingSchemeMode posts the final reply itself, including on
                        // success.
                        setLightingSchemeMode(loginHandle.handle, channel, 5000, mode, emMode, handler);
                    } else {
                        handler.obtainMessage(3014).sendToTarget();
                        return;
                    }
                } else{
                    NET_IN_LIGHTINGCONTROL_CAPS lightingcontrolCapsIn = new NET_IN_LIGHTINGCONTROL_CAPS();
                    lightingcontrolCapsIn.nChannel = channel;
                    NET_OUT_LIGHTINGCONTROL_CAPS lightingcontrolCapsOut = new NET_OUT_LIGHTINGCONTROL_CAPS();

                    // This query is used only to read emConfigVersion. The shared mode-list fields
                    // are not touched on the write path.
                    bRet = INetSDK.GetDevCaps(loginHandle.handle, 34, lightingcontrolCapsIn, lightingcontrolCapsOut, 5000);
                    if (bRet) {
                        LogUtil.d("lightingcontrolCapsOut.nLightTypeComplexLen:" + lightingcontrolCapsOut.nLightTypeComplexLen);

                        //根据不同模式去获取当前配置
                        if (lightingcontrolCapsOut.emConfigVersion == 2) {
                            setLightingV2Mode(loginHandle.handle, channel,  emMode, handler);
                        } else if (lightingcontrolCapsOut.emConfigVersion == 1) {
                            setLightingMode(loginHandle.handle, channel, emMode, handler);
                        } else {
                            handler.obtainMessage(2).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                }




            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(connect);
    }

    /**
     * Works as read-modify-write, with set_ch_info being the same object that was read. The first
     * three scheme entries are overwritten only when nModeNum is at least 3. With nModeNum 2, the
     * config is written back unchanged. Only after SetConfig succeeds does setLightingV2ModeByType
     * run, and that method posts the final 1 or 2.
     */
    private void setLightingSchemeMode(long loginHandle, int channel, int timeout, int mode, int emMode,LCBusinessHandler handler) {
        //get
        NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO get_ch_info = new NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO();
        boolean bResult = INetSDK.GetConfig(loginHandle, 1324, channel, get_ch_info, timeout, null);
        if (bResult) {
            LogUtil.d("Get NET_EM_CFG_VIDEOIN_LIGHTING_SCHEME success,nModeNum:" + get_ch_info.nModeNum);

            //set
            NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO set_ch_info = get_ch_info;
            if (set_ch_info.nModeNum >= 3) {
                set_ch_info.emMode[0] = mode;
                set_ch_info.emMode[1] = mode;
                set_ch_info.emMode[2] = mode;
            }
            if (INetSDK.SetConfig(loginHandle, 1324, channel, set_ch_info, timeout, null, null)) {
                LogUtil.d("Set NET_EM_CFG_VIDEOIN_LIGHTING_SCHEME success.");
                setLightingV2ModeByType(loginHandle, channel,  mode, emMode,handler);
            } else {
                handler.obtainMessage(2).sendToTarget();
                LogUtil.d("Set NET_EM_CFG_VIDEOIN_LIGHTING_SCHEME failed,LastError:" + INetSDK.GetLastError());
            }
        } else {
            handler.obtainMessage(2).sendToTarget();
            LogUtil.d("Get NET_EM_CFG_VIDEOIN_LIGHTING_SCHEME failed,LastError:" + INetSDK.GetLastError());
        }
    }


    /**
     * 设置补光配置
     */
    private void setLightingV2Mode(long loginHandle, int channel, int emMode, LCBusinessHandler handler) {
        // Writes emMode into every light entry of the first three day/night entries, whatever
        // their light type. It requires nDNLightInfoNum of at least 1 and at least 3 slots in the
        // array. The config is written back even when that condition skips the loop. A failed read
        // posts 3014, not 2.
        CFG_LIGHTING_V2_INFO lightingV2Info = new CFG_LIGHTING_V2_INFO();
        boolean bResult = queryDevConfig("Lighting_V2", lightingV2Info, loginHandle, channel, 1024 * 2048);
        if (!bResult) {
            handler.obtainMessage(3014).sendToTarget();
            LogUtil.d("Get CFG_CMD_LIGHTING_V2 failed.");
        } else {
            LogUtil.d("Get CFG_CMD_LIGHTING_V2 success. lightingV2.nChannel:" + lightingV2Info.nChannel + ",lightingV2.nDNLightInfoNum:" + lightingV2Info.nDNLightInfoNum);
            if (lightingV2Info.nDNLightInfoNum >= 1 && lightingV2Info.anDNLightInfo.length >= 3) {
                for (int j = 0; j < 3; j++) {
                    if (lightingV2Info.anDNLightInfo[j].nLightInfoLen >= 1) {
                        for (int i = 0; i < lightingV2Info.anDNLightInfo[j].nLightInfoLen; i++) {
                            lightingV2Info.anDNLightInfo[j].anLightInfo[i].emMode = emMode;
                        }
                    }
                }
            }

            if (setDevConfig("Lighting_V2", lightingV2Info, loginHandle, channel, 1024 * 2048)) {
                handler.obtainMessage(1).sendToTarget();
                LogUtil.d("Set CFG_CMD_LIGHTING_V2 success.");
            } else {
                handler.obtainMessage(2).sendToTarget();
                LogUtil.d("Set CFG_CMD_LIGHTING_V2 failed,LastError:" + INetSDK.GetLastError());
            }
        }
    }


    /**
     * 设置补光配置
     */
    private void setLightingMode(long loginHandle, int channel, int emMode, LCBusinessHandler handler) {
        // Only entries whose emMode is above 1 are overwritten. For example, details {0, 3} with
        // emMode 5 become {0, 5}. A failed read posts 3014, and the write result posts 1 or 2.
        CFG_LIGHTING_INFO lightingInfo = new CFG_LIGHTING_INFO();
        boolean bResult = queryDevConfig("Lighting", lightingInfo, loginHandle, channel, 1024 * 2048);
        if (!bResult) {
            handler.obtainMessage(3014).sendToTarget();
            LogUtil.d("Get CFG_CMD_LIGHTING failed.");
        } else {
            LogUtil.d("Get CFG_CMD_LIGHTING success.");
            if (lightingInfo.nLightingDetailNum >= 1) {
                for (int i = 0; i < lightingInfo.nLightingDetailNum; i++) {
                    if (lightingInfo.stuLightingDetail[i].emMode > 1) {
                        lightingInfo.stuLightingDetail[i].emMode = emMode;
                    }
                }
            }

            if (setDevConfig("Lighting", lightingInfo, loginHandle, channel, 1024 * 2048)) {
                handler.obtainMessage(1).sendToTarget();
                LogUtil.d("Set CFG_CMD_LIGHTING success.");
            } else {
                handler.obtainMessage(2).sendToTarget();
                LogUtil.d("Set CFG_CMD_LIGHTING failed,LastError:" + INetSDK.GetLastError());
            }
        }
    }


    /**
     * 设置某种模式的具体方式
     */
    private void setLightingV2ModeByType(long loginHandle, int channel,  int emOperation, int emMode, LCBusinessHandler handler) {
        // Changes only the light entries whose emLightType equals mapLightType(emOperation), where
        // emOperation is the scheme mode. For example, a mode of 5 targets type 4 and a mode of 2
        // targets type 2. An unmapped mode such as 3 gives 0, so only entries of type 0 change.
        CFG_LIGHTING_V2_INFO lightingV2Info = new CFG_LIGHTING_V2_INFO();
        boolean bResult = queryDevConfig("Lighting_V2", lightingV2Info, loginHandle, channel, 1024 * 2048);
        if (!bResult) {
            handler.obtainMessage(2).sendToTarget();
            LogUtil.d("Get CFG_CMD_LIGHTING_V2 failed,LastError:" + INetSDK.GetLastError());
        } else {
            LogUtil.d("Get CFG_CMD_LIGHTING_V2 success. lightingV2.nChannel:" + lightingV2Info.nChannel + ",lightingV2.nDNLightInfoNum:" + lightingV2Info.nDNLightInfoNum);

            if (lightingV2Info.nDNLightInfoNum >= 1 && lightingV2Info.anDNLightInfo.length >= 3) {
                for (int j = 0; j < 3; j++) {
                    if (lightingV2Info.anDNLightInfo[j].nLightInfoLen >= 1) {
                        for (int i = 0; i < lightingV2Info.anDNLightInfo[j].nLightInfoLen; i++) {
                            if (mapLightType(emOperation) == lightingV2Info.anDNLightInfo[j].anLightInfo[i].emLightType) {
                                lightingV2Info.anDNLightInfo[j].anLightInfo[i].emMode = emMode;
                            }
                        }
                    }
                }
            }

            if (setDevConfig("Lighting_V2", lightingV2Info, loginHandle, channel, 1024 * 2048)) {
                LogUtil.d("Set CFG_CMD_LIGHTING_V2 success.");
                handler.obtainMessage(1).sendToTarget();
            } else {
                handler.obtainMessage(2).sendToTarget();
                LogUtil.d("Set CFG_CMD_LIGHTING_V2 failed,LastError:" + INetSDK.GetLastError());
            }
        }
    }


    /**
     * PacketData serializes config into the buffer, and SetNewDevConfig then sends it with a 10000
     * wait. The result is true only if both succeed, and each failure logs its step.
     */
    public boolean setDevConfig(String cmd, Object config, long loginHandle, int channel, int bufferSize) {
        boolean bResult = false;
        Integer error = new Integer(0);
        Integer restart = new Integer(0);
        char[] data = new char[bufferSize];
        for (int i = 0; i < bufferSize; i++)
            data[i] = 0;
        if (INetSDK.PacketData(cmd, config, data, bufferSize)) {
            if (INetSDK.SetNewDevConfig(loginHandle, cmd, channel, data, bufferSize, error, restart, 10000)) {
                bResult = true;
            } else {
                LogUtil.d("Set " + cmd + " Config Failed!");
            }
        } else {
            LogUtil.d("Packet " + cmd + " Config Failed!");
        }

        return bResult;
    }

    // Maps a lighting scheme mode to the light type used in the Lighting_V2 config
    private int mapLightType(int type) {
        // For example, 2 maps to 2, 4 maps to 1 and 5 maps to 4. Every other value, including 1
        // and 3, maps to 0. loadLightingV2Mode and setLightingV2ModeByType use it to match
        // Lighting_V2 entries by emLightType.
        switch (type) {
            case 2:
                return 2;
            case 4:
                return 1;
            case 5:
                return 4;
            default:
                return 0;
        }
    }


}

/*
 * Builds a list of alarm horns on a logged-in device through a chain of SDK queries, then hands
 * the list to a callback. doTask runs queryAlarmHorns. It reads the product definition, asks which
 * channels support a wireless gateway, and on each such channel looks for a coaxial sensor of type
 * 0 and reads its bell config. Each hit adds one AlarmHornInfo to the alarmHornInfos list held by
 * the task. onPostExecute then passes that list and the result code to the callback.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.ArrayList;

public class QueryLightAlarmOutTask extends BaseTask {
    private QueryLightAlarmOutCallback callback;
    /**
     * Filled only inside queryAlarmHorns; it stays empty when any stage of the query fails, and an
     * empty list then reaches the callback.
     */
    private ArrayList<AlarmHornInfo> alarmHornInfos = new ArrayList<>();
    /**
     * Put in front of a two-digit, one-based channel number to build each horn's name.
     */
    private String namePrefix;

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    public QueryLightAlarmOutTask(Device mLoginDevice, String namePrefix, QueryLightAlarmOutCallback callback) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
        this.namePrefix = namePrefix;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... strings) {
        // The result is always 0. SDK failures inside queryAlarmHorns are not turned into an error
        // code; they only leave the list shorter.
        queryAlarmHorns(handle);
        return 0;
    }


    protected void deliverResult(Integer errorID) {
        if (callback != null) {
            callback.onQueried(errorID, alarmHornInfos);
        }

    }

    public interface QueryLightAlarmOutCallback {
        void onQueried(int errorID, ArrayList<AlarmHornInfo> mConfigs);
    }


    private void queryAlarmHorns(LoginHandle handle) {

        //解析magicBox.getProductDefinition得到CoaxialAlarmCount字段，该字段的意义是同轴告警口数目
        CFG_PRODUCT_DEFINITION_INFO handleCfg = new CFG_PRODUCT_DEFINITION_INFO();
        // An 8 Ki char buffer that QueryNewSystemInfo fills with the product definition; ParseData
        // then reads it into handleCfg.
        char buf[] = new char[8 * 1024];
        Integer bufLen = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(handle.handle, "magicBox.getProductDefinition", 0, buf, bufLen, 5000)) {
            boolean supportLightAlarmoutChn[] = null;

            // A parse failure or a coaxial alarm count of zero ends the query with an empty list.
            if (INetSDK.ParseData("magicBox.getProductDefinition", buf, handleCfg, null) && handleCfg.nCoaxialAlarmCount > 0) {
                //通过获取无线网关接口，获取支持无线网关的通道列表
                NET_IN_GET_REMOTELOWRATEWPAN_CAPS inGwCfg = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
                inGwCfg.nChannelCount = mLoginDevice.getChannelCount();
                // Requests caps for every channel the Device reports, numbered 0 to count-1.
                for (int i = 0; i < mLoginDevice.getChannelCount(); i++) {
                    inGwCfg.stChannels[i] = i;
                }
                NET_OUT_GET_REMOTELOWRATEWPAN_CAPS outGwCfg = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
                if (INetSDK.GetRemoteLowRateWPANCaps(handle.handle, inGwCfg, outGwCfg, 5000)) {
                    // Entry i of the reply is treated as channel i; channels whose caps lack
                    // wireless-gateway support stay false.
                    supportLightAlarmoutChn = new boolean[outGwCfg.nRetChannelCount];
                    for (int i = 0; i < outGwCfg.nRetChannelCount; i++) {
                        if (outGwCfg.stCaps[i].bSupportWirelessGateway) {
                            supportLightAlarmoutChn[i] = true;
                        }
                    }
                }
                // Null means the caps call failed, so no channel is probed.
                if (supportLightAlarmoutChn == null) {
                    return;
                } else {

                    //通过GetCoaxialSensorInfo接口查询各通道的同轴传感器信息
                    for (int i = 0; i < supportLightAlarmoutChn.length; i++) {
                        if (supportLightAlarmoutChn[i]) {
                            NET_IN_GET_COAXIAL_SENSOR_INFO inSensorCfg = new NET_IN_GET_COAXIAL_SENSOR_INFO();
                            inSensorCfg.nChannel = i;
                            NET_OUT_GET_COAXIAL_SENSOR_INFO outSensorCfg = new NET_OUT_GET_COAXIAL_SENSOR_INFO();
                            if (INetSDK.GetCoaxialSensorInfo(handle.handle, inSensorCfg, outSensorCfg, 5000)) {
                                for (int j = 0; j < outSensorCfg.nRetCount; j++) {
                                    if (outSensorCfg.stSensorInfo[j].stSensorID.emSensorType == 0) {
                                        // The initial state 0 is kept if the bell config read
                                        // fails. Example: i = 2 with namePrefix "Horn" gives index
                                        // 2 and name "Horn03".
                                        AlarmHornInfo alarmHornInfo = new AlarmHornInfo(i, String.format(namePrefix + "%02d", i + 1), 0);
                                        NET_CFG_REMOTE_ALARM_BELL_INFO bellInfo = new NET_CFG_REMOTE_ALARM_BELL_INFO();
                                        // Reads the bell config for channel i under config command
                                        // 1502; its emMode becomes the horn state.
                                        if (INetSDK.GetConfig(handle.handle, 1502, i, bellInfo, 5000, null)) {
                                            alarmHornInfo.setState(bellInfo.emMode);
                                        }
                                        //获取窗一个相机的配置，如果有的话，就跳过循环
                                        alarmHornInfos.add(alarmHornInfo);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}

/*
 * Lists the sensor parts attached to a gateway, each as a GatewayPartInfo with a trimmed serial, a
 * trimmed name, a mapped part type and an online value. With queryType 1, it pages through the
 * device's code-ID entries and then through their wireless states to set each part's online value.
 * With queryType 0, it reads the coaxial sensors of one channel, and any other queryType leaves
 * the list empty. doTask fills the list and returns 0 in each branch, and deliverResult passes
 * that list to the callback.
 */
package com.mm.buss.cctv.iot;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayPartInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GatewayPartListTask extends BaseTask {


    @Override
    protected void onPostExecute(Object o) {
        deliverResult((Integer) o);
    }

    private List<GatewayPartInfo> parts;
    private GatewayPartListCallback callback;
    /**
     * The -1 default is replaced by the constructor argument.
     */
    private int queryType = -1;
    /**
     * Read only by the coaxial query (queryType 0).
     */
    private int channel;

    public GatewayPartListTask(Device loginDevice, int queryType, int channel, GatewayPartListCallback callback) {
        this.mLoginDevice = loginDevice;
        parts = new LinkedList<GatewayPartInfo>();
        this.callback = callback;
        this.channel = channel;
        this.queryType = queryType;
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        if (queryType == 1) {
            NET_GET_CODEID_LIST getCodeidList = new NET_GET_CODEID_LIST(20);
            getCodeidList.nStartIndex = 0;
            // The start index grows by the number of entries the device reports per query, and the
            // loop ends once it reaches 20. A failed query still advances the index by nQueryNum.
            do {
                if (INetSDK.QueryDevState(loginHandle.handle, 5485, getCodeidList, 10000)) {
                    int type;
                    for (int i = 0; i < getCodeidList.nRetCodeIDNum; i++) {

                        // map the sense method to the part type
                        switch (getCodeidList.pstuCodeIDInfo[i].emSenseMethod) {
                            case 0:
                                type = 3;
                                break;
                            case 1:
                                type = 1;
                                break;
                            case 3:
                                type = 2;
                                break;
                            case 6:
                                type = 6;
                                break;
                            case 7:
                                type = 5;
                                break;
                            case 9:
                                type = 4;
                                break;
                            default:
                                type = 0;
                                break;
                        }
                        // The buffers are converted to Strings and trimmed so padding does not
                        // stay in the serial or name. The trimmed serial later keys the
                        // online-state lookup. The last argument gives every part an initial
                        // online value of 1.
                        GatewayPartInfo partInfo = new GatewayPartInfo(new String(getCodeidList.pstuCodeIDInfo[i].szSerialNumber).trim(), new String(getCodeidList.pstuCodeIDInfo[i].szCustomName).trim(), type, 1);
                        parts.add(partInfo);

                    }
                }
                getCodeidList.nStartIndex += getCodeidList.nQueryNum;
            } while (getCodeidList.nStartIndex < 20);


            // Online states keyed by trimmed serial, collected by a second paged query with the
            // same stop at index 20.
            Map<String, Integer> statusMap = new HashMap<String, Integer>();
            NET_GET_WIRELESS_DEVICE_STATE getWDS = new NET_GET_WIRELESS_DEVICE_STATE(20);
            getWDS.nStartIndex = 0;
            do {
                if (INetSDK.QueryDevState(loginHandle.handle, 5497, getWDS, 10000)) {
                    for (int i = 0; i < getWDS.nRetQueryNum; i++) {
                        // Any online state other than 2 is stored as 1, and state 2 is stored as
                        // 0.
                        statusMap.put(new String(getWDS.pstuDeviceInfo[i].szSerialNumber).trim(), getWDS.pstuDeviceInfo[i].emOnlineState != 2 ? 1 : 0);
                    }
                }
                getWDS.nStartIndex += getWDS.nQueryNum;
            } while (getWDS.nStartIndex < 20);
            for (GatewayPartInfo part : parts) {
                // A part is matched to a state only when its trimmed serial equals one returned by
                // the state query.
                part.setOnline(statusMap.get(part.getSn()));
            }
        } else if (queryType == 0) {
            NET_IN_GET_COAXIAL_SENSOR_INFO pIn = new NET_IN_GET_COAXIAL_SENSOR_INFO();
            pIn.nChannel = channel;
            NET_OUT_GET_COAXIAL_SENSOR_INFO pOut = new NET_OUT_GET_COAXIAL_SENSOR_INFO();
            if (INetSDK.GetCoaxialSensorInfo(loginHandle.handle, pIn, pOut, 5000)) {
                for (int i = 0; i < pOut.nRetCount; i++) {
                    int type;
                    // map the sensor type to the part type, -1 for unsupported sensors
                    switch (pOut.stSensorInfo[i].stSensorID.emSensorType) {
                        case 0:
                            type = 3;
                            break;
                        case 3:
                            type = 1;
                            break;
                        case 4:
                            type = 6;
                            break;
                        case 5:
                            type = 0;
                            break;
                        case 6:
                            type = 2;
                            break;
                        case 7:
                            type = 4;
                            break;
                        case 8:
                            type = 5;
                            break;
                        default:
                            type = -1;
                            break;
                    }
                    if (type == -1) {
                        continue;
                    }
                    // In this branch the online value is 0 when the sensor reports bIsOnLine and 1
                    // otherwise.
                    GatewayPartInfo partInfo = new GatewayPartInfo(new String(pOut.stSensorInfo[i].szSN).trim(),new String(pOut.stSensorInfo[i].szAlarmName).trim(), type, pOut.stSensorInfo[i].bIsOnLine ? 0 : 1);
                    parts.add(partInfo);
                }
            }
        }

        // Returns 0 even when a query failed, so the callback receives only the parts that were
        // collected.
        return 0;
    }

    protected void deliverResult(Integer result) {
        if (null != callback) {
            callback.onResult(result, parts);
        }
    }

    public interface GatewayPartListCallback {
        public void onResult(int result, List<GatewayPartInfo> parts);
    }

}

/*
 * Imports a list of devices from QR-code text into the local device database. The text is
 * Base64-decoded, decompressed, parsed as a JSON array, and each element is turned into a Device;
 * each device is checked for a duplicate, and new ones are added together with their channels.
 * Results come back in one map keyed by status integers: key 0 holds the ids of added devices and
 * key -1 the ids of skipped duplicates, while other keys mark how the run ended. The Md5 variant
 * first checks a prefixed payload against a digest of a supplied string.
 */
package com.mm.android.deviceaddbase.helper;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportQRCaredHelper {

    /**
     * Lazily created shared instance; getInstance builds it on the first call and returns the same
     * object on every later call.
     */
    private static ImportQRCaredHelper instance;

    private ImportQRCaredHelper() {

    }

    public static ImportQRCaredHelper getInstance() {
        if (instance == null) {
            instance = new ImportQRCaredHelper();
        }
        return instance;
    }

    //处理导入的数据
    public HashMap<Integer, List<Integer>> importQrData(String data) {
        HashMap<Integer, List<Integer>> resultMap = new HashMap<>();
        List<Integer> successDevId = new ArrayList<>();
        List<Integer> failedDevId = new ArrayList<>();
        resultMap.put(0, successDevId);
        resultMap.put(-1, failedDevId);
        try {
            LogHelper.d("blue", "解压缩前的数据:" + data + ",长度：" + data.getBytes("UTF-8").length, null);
            if (data.contains("DMSS:")) {
                LogHelper.d("blue", "before split result = " + data, null);
                // For "DMSS:abc:payload" the split gives ["DMSS", "abc", "payload"]; text with
                // fewer than three colon-separated parts throws at the index access and ends in
                // the catch with -100.
                String[] splitData = data.split(":");
                LogHelper.d("blue", "before split result = " + splitData[1], null);
                LogHelper.d("blue", "after split result = " + splitData[2], null);
                resultMap.put(-99, new ArrayList<Integer>());
                return resultMap;
            }
            resultMap.put(99, new ArrayList<Integer>());
            // Decoding and decompression failures, and a result that is not a JSON array, are all
            // caught below and reported as -100.
            byte[] temp = Base64Utils.decode(data);
            byte[] sourceData = StringUtility.decompress(temp);
            String dataResult = new String(sourceData, "utf-8");
            LogHelper.d("blue", "解压缩后的数据:" + dataResult + ",长度：" + dataResult.getBytes("UTF-8").length, null);
            JSONArray jsonArray = new JSONArray(dataResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Device device = StringUtility.jsonToDevice(jsonObject);
                // Elements that jsonToDevice turns into null are skipped and appear in neither
                // list.
                if(device!=null){
                    // The duplicate check depends on deviceType: 1 and 2 compare name, upper-cased
                    // IP, port and type; 4 and 0 compare name and the IP field through the
                    // serial-number lookup. A device that passes the type-specific check still
                    // goes through the plain isDevExist check below with the IP as given, so for
                    // types 1 and 2 both casings of the IP are tested.
                    if ((device.getDeviceType() == 1 || device.getDeviceType() == 2)
                            && DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp().toUpperCase(),
                            String.valueOf(device.getPort()), device.getType())) {
                        // Failed entries use the id carried in the imported JSON, while success
                        // entries below use the database sequence value, so the two lists take
                        // their ids from different sources.
                        failedDevId.add(device.getId());
                    }else if((device.getDeviceType() == 4 || device.getDeviceType() == 0)
                            && DeviceManager.instance().isDevExistBySN(device.getDeviceName(),device.getIp())){
                        failedDevId.add(device.getId());
                    } else {
                        if (DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp(),
                                String.valueOf(device.getPort()), device.getType())) {
                            failedDevId.add(device.getId());
                        } else {
                            // A channel count of zero or below is raised to 1, so every added
                            // device gets at least one channel row.
                            if (device.getChannelCount() <= 1) {
                                device.setChannelCount(1);
                            }
                            DeviceManager.instance().addDevice(device);
                            // Type 1 devices are read back by UID and cast to DoorDevice, and
                            // their subscribe flag is cleared before they are saved again.
                            if (device.getType() == 1) {
                                DoorDevice temDevice = (DoorDevice) DeviceManager.instance().getDeviceByUID(device.getUid());
                                if (null != temDevice) {
                                    temDevice.setSubscribe(0);
                                    DeviceManager.instance().updateDevice(temDevice);
                                }
                            }
                            //createChannels
                            int deviceId = DBHelper.instance().getSequence("devices");
                            if (deviceId != -1) {
                                ChannelManager.instance().insertChannelsByDid(deviceId, device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());
                                // Devices that support preview get the new id set on the object
                                // before insertZeroChannel receives the device.
                                if (device.isSupportPreview()) {
                                    device.setId(deviceId);
                                    ChannelManager.instance().insertZeroChannel(device, device.getChannelCount());
                                }

                                //设置stream type
                                ChannelManager.instance().updateChannelsStreamType(deviceId, device.getPreviewType());
                            }
                            // The id is recorded as a success even when it is -1 and no channels
                            // were created.
                            successDevId.add(deviceId);
                        }
                    }
                }
            }
            // Marks a completed pass; key 100 maps to the same list object as -1.
            resultMap.put(100, failedDevId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Devices added before the exception stay in the database and in the success list;
            // -100 marks the run as interrupted.
            resultMap.put(-100, failedDevId);
        } catch (Exception e) {
            e.printStackTrace();
            resultMap.put(-100, failedDevId);
        }
        return resultMap;
    }

    //处理导入的数据
    public HashMap<Integer, List<Integer>> importQrDataWithMd5(String data, String md5) {
        HashMap<Integer, List<Integer>> resultMap = new HashMap<>();
        List<Integer> successDevId = new ArrayList<>();
        List<Integer> failedDevId = new ArrayList<>();
        resultMap.put(0, successDevId);
        resultMap.put(-1, failedDevId);
        try {
            LogHelper.d("zip", "解压缩前的数据:" + data + ",长度：" + data.getBytes("UTF-8").length, null);
            if (data.contains("DMSS:")) {
                LogHelper.d("blue", "before split result = " + data, null);
                String[] splitData = data.split(":");
                LogHelper.d("blue", "before split result = " + splitData[1], null);
                // The md5 argument is hashed here and compared with the embedded segment, so the
                // argument is the un-hashed value.
                if (!MD5Utility.getMD5(md5).equals(splitData[1])) {
                    resultMap.put(-66, new ArrayList<Integer>());
                    return resultMap;
                }
                data = splitData[2];
                LogHelper.d("blue", "after split result = " + data, null);
            }
            // Text without the prefix skips the digest check and is decoded as it is.
            byte[] temp = Base64Utils.decode(data);
            byte[] sourceData = StringUtility.decompress(temp);
            String dataResult = new String(sourceData, "utf-8");
            LogHelper.d("zip", "解压缩后的数据:" + dataResult + ",长度：" + dataResult.getBytes("UTF-8").length, null);
            JSONArray jsonArray = new JSONArray(dataResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Device device = StringUtility.jsonToDevice(jsonObject);
                if(device!=null) {
                    if ((device.getDeviceType() == 1 || device.getDeviceType() == 2)
                            && DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp().toUpperCase(),
                            String.valueOf(device.getPort()), device.getType())) {
                        failedDevId.add(device.getId());
                    } else if ((device.getDeviceType() == 4 || device.getDeviceType() == 0)
                            && DeviceManager.instance().isDevExistBySN(device.getDeviceName(), device.getIp())) {
                        failedDevId.add(device.getId());
                    } else {
                        if (DeviceManager.instance().isDevExist(device.getDeviceName(), device.getIp(),
                                String.valueOf(device.getPort()), device.getType())) {
                            failedDevId.add(device.getId());
                        } else {
                            if (device.getChannelCount() <= 1) {
                                device.setChannelCount(1);
                            }
                            DeviceManager.instance().addDevice(device);
                            if (device.getType() == 1) {
                                DoorDevice temDevice = (DoorDevice) DeviceManager.instance().getDeviceByUID(device.getUid());
                                if (null != temDevice) {
                                    temDevice.setSubscribe(0);
                                    DeviceManager.instance().updateDevice(temDevice);
                                }
                            }
                            //createChannels
                            int deviceId = DBHelper.instance().getSequence("devices");
                            if (deviceId != -1) {
                                ChannelManager.instance().insertChannelsByDid(deviceId, device.getChannelCount(), OEMMoudle.instance().getDefaultChnName());
                                if (device.isSupportPreview()) {
                                    device.setId(deviceId);
                                    ChannelManager.instance().insertZeroChannel(device, device.getChannelCount());
                                }

                                //设置stream type
                                ChannelManager.instance().updateChannelsStreamType(deviceId, device.getPreviewType());
                            }
                            successDevId.add(deviceId);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // As in importQrData, devices inserted before the failure remain stored and listed as
            // successes.
            resultMap.put(-100, failedDevId);
        } catch (Exception e) {
            e.printStackTrace();
            resultMap.put(-100, failedDevId);
        }
        return resultMap;
    }

}

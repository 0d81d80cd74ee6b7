/*
 * Searches recorded video for one device by one of two routes fixed in the constructor. Devices
 * with platform code 2 go through the SaaS service, keyed by the request's serial and channel. All
 * others log in for a handle and query through NetSdkService. On that route a search may wake the
 * device, sets the playback stream type, and queries. If the first query returns 1 with no
 * records, it retries once with the other stream type. It then stamps each record with the user
 * name and decrypted password from the local device table.
 */
package com.mm.android.base.manager;

import com.mm.android.base.devicemain.NetSdkService;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.InitSmdResponse;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class UnifiedLogicManager implements IUnifiedLogic {
    /**
     * Null when the constructor got null; each device-route branch checks it and returns null.
     */
    DeviceEntity deviceEntity;
    /**
     * True only for platform code 2 and false for a null entity, so a manager built from null
     * returns null from all three searches.
     */
    boolean platformFlag = false;

    public UnifiedLogicManager(DeviceEntity deviceEntity) {
        // A null entity leaves both fields at their defaults.
        if (deviceEntity == null) {
            return;
        }
        this.platformFlag = deviceEntity.getDevPlatform() == 2;
        this.deviceEntity = deviceEntity;
    }

    /**
     * Platform route uses a 30000 timeout. A nonzero onlyOneRecView skips both setting the stream
     * type and the empty-result retry, so the handle keeps whatever type it already had.
     */
    @Override
    public List<RecordInfo> searchRecordsWithMode(RecReqParams recReqParams, List<RecordInfo> recordInfoList, int onlyOneRecView) throws Exception{
        if (platformFlag) {
            // The caller's list is replaced by the service result, not filled.
            recordInfoList = ProviderManager.getSaasService().queryRecords(recReqParams, 30000);
            // Each result gets the request's serial and its channel number as a string; for
            // example, channel 3 becomes "3".
            for (RecordInfo recordInfo : recordInfoList) {
                recordInfo.setDeviceSnCode(recReqParams.getDeviceSn());
                recordInfo.setChannelIndex(recReqParams.getChannelNum() + "");
            }
            return recordInfoList;
        }else {
            if (deviceEntity == null) {
                LogUtil.d("device ", "device == null");
                return null;
            }

            // The handle is stored on the request, where the later NetSdkService calls read it.
            recReqParams.setHandle(LoginModule.instance().getLoginHandle(deviceEntity.toDevice()).handle);

            // A zero handle is treated as a failed login: null is returned, not an empty list.
            if (recReqParams.getHandle() == 0) {
                return null;
            }

            //唤醒DB10
            if (deviceEntity.getDeviceType() == AppConstant.DB10_TYPE) {
                Easy4IpComponentApi.instance().DeviceWakeUp(deviceEntity.getSN(), "");
            }
            if (onlyOneRecView==0){
                NetSdkService.getInstance().setPlaybackType(recReqParams.getHandle(), deviceEntity.getPlaybackType());
            }

            // Results are written into recordInfoList itself, which is why its size is read next;
            // only a return of 1 allows the retry.
            int resultVal = NetSdkService.getInstance().queryRecordFiles(recReqParams, recordInfoList);
            //无录像文件时，切换另一种回放码流类型重新查询
            if (resultVal==1 && recordInfoList.size()==0 && onlyOneRecView==0){

                // Example: the first query returns 1 with an empty list and onlyOneRecView is 0.
                // The other type is then set on the handle and the same list is queried again,
                // with that result code ignored. deviceEntity keeps its stored type, so the next
                // search starts from it again.
                int anotherStreamType = StreamTypeUtils.getAnotherPlaybackType(deviceEntity.getPlaybackType());
                NetSdkService.getInstance().setPlaybackType(recReqParams.getHandle(), anotherStreamType);

                NetSdkService.getInstance().queryRecordFiles(recReqParams, recordInfoList);
            }

            if (recordInfoList != null && recordInfoList.size() != 0) {
                // Credentials come from the device matching the first record's serial and are
                // applied to every record in the list.
                Device device = DeviceManager.instance().getDeviceBySN(recordInfoList.get(0).getDeviceSnCode());
                // A serial missing from the local table gives an empty user name and passes an
                // empty string to the decrypt call.
                String passWord = device != null ? device.getPassWord() : "";
                // Decrypted once with the user's AES key and shared by all records.
                String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getAesKey(), passWord);

                for (RecordInfo recordInfo : recordInfoList) {
                    recordInfo.setUsername(device != null ? device.getUserName() : "");
                    recordInfo.setPassword(password);
                }
            }
            return recordInfoList;
        }
    }

    /**
     * Platform route opens an SMD session with the request's device user and password (15000
     * timeout), then queries SMD records of searchTypeCloud. The device route matches
     * searchRecordsWithMode step for step.
     */
    @Override
    public List<RecordInfo> searchRecordsWithRange(RecReqParams recReqParams, List<RecordInfo> recordInfoList, int onlyOneRecView, int searchTypeCloud) throws Exception{

        if (platformFlag) {
            InitSmdResponse initSmdResponse = ProviderManager.getSaasService().initSmd(recReqParams.getDeviceSn(),
                    recReqParams.getDevUser(), recReqParams.getDevPassword(), 15000);
            // When initSmd returns null no query runs, and the passed list is tagged and returned
            // as given.
            if (initSmdResponse != null) {
                // The session result and id are kept on the request for querySmdRecords to use.
                recReqParams.setObject(initSmdResponse.getResult());
                recReqParams.setSession(initSmdResponse.getSession());
                recordInfoList = ProviderManager.getSaasService().querySmdRecords(recReqParams, searchTypeCloud, 15000);
            }
            for (RecordInfo recordInfo : recordInfoList) {
                recordInfo.setDeviceSnCode(recReqParams.getDeviceSn());
                recordInfo.setChannelIndex(recReqParams.getChannelNum() + "");
            }
            return recordInfoList;
        }else {
            if (deviceEntity == null) {
                LogUtil.d("device ", "device == null");
                return null;
            }

            recReqParams.setHandle(LoginModule.instance().getLoginHandle(deviceEntity.toDevice()).handle);

            if (recReqParams.getHandle() == 0) {
                return null;
            }

            //唤醒DB10
            if (deviceEntity.getDeviceType() == AppConstant.DB10_TYPE) {
                Easy4IpComponentApi.instance().DeviceWakeUp(deviceEntity.getSN(), "");
            }
            if (onlyOneRecView==0){
                NetSdkService.getInstance().setPlaybackType(recReqParams.getHandle(), deviceEntity.getPlaybackType());
            }

            int resultVal = NetSdkService.getInstance().queryRecordFiles(recReqParams, recordInfoList);
            //无录像文件时，切换另一种回放码流类型重新查询
            if (resultVal==1 && recordInfoList.size()==0 && onlyOneRecView==0){

                int anotherStreamType = StreamTypeUtils.getAnotherPlaybackType(deviceEntity.getPlaybackType());
                NetSdkService.getInstance().setPlaybackType(recReqParams.getHandle(), anotherStreamType);

                NetSdkService.getInstance().queryRecordFiles(recReqParams, recordInfoList);
            }

            if (recordInfoList != null && recordInfoList.size() != 0) {
                Device device = DeviceManager.instance().getDeviceBySN(recordInfoList.get(0).getDeviceSnCode());
                String passWord = device != null ? device.getPassWord() : "";
                String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getAesKey(), passWord);

                for (RecordInfo recordInfo : recordInfoList) {
                    recordInfo.setUsername(device != null ? device.getUserName() : "");
                    recordInfo.setPassword(password);
                }
            }
            return recordInfoList;
        }
    }

    /**
     * Platform route uses a 15000 timeout. The device route always sets the stored playback type
     * and allows the retry, just as searchRecordsWithMode does with onlyOneRecView 0.
     */
    @Override
    public List<RecordInfo> searchRecords(RecReqParams recReqParams, List<RecordInfo> recordInfoList) throws Exception{
        if (platformFlag) {
            recordInfoList = ProviderManager.getSaasService().queryRecords(recReqParams, 15000);
            for (RecordInfo recordInfo : recordInfoList) {
                recordInfo.setDeviceSnCode(recReqParams.getDeviceSn());
                recordInfo.setChannelIndex(recReqParams.getChannelNum() + "");
            }
            return recordInfoList;
        }else {
            if (deviceEntity == null) {
                LogUtil.d("device ", "device == null");
                return null;
            }

            recReqParams.setHandle(LoginModule.instance().getLoginHandle(deviceEntity.toDevice()).handle);

            if (recReqParams.getHandle() == 0) {
                return null;
            }

            //唤醒DB10
            if (deviceEntity.getDeviceType() == AppConstant.DB10_TYPE) {
                Easy4IpComponentApi.instance().DeviceWakeUp(deviceEntity.getSN(), "");
            }
            // Set unconditionally here, unlike in the two methods that take onlyOneRecView.
            NetSdkService.getInstance().setPlaybackType(recReqParams.getHandle(), deviceEntity.getPlaybackType());

            int resultVal = NetSdkService.getInstance().queryRecordFiles(recReqParams, recordInfoList);
            //无录像文件时，切换另一种回放码流类型重新查询
            if (resultVal==1 && recordInfoList.size()==0){
                int anotherStreamType = StreamTypeUtils.getAnotherPlaybackType(deviceEntity.getPlaybackType());
                NetSdkService.getInstance().setPlaybackType(recReqParams.getHandle(), anotherStreamType);

                NetSdkService.getInstance().queryRecordFiles(recReqParams, recordInfoList);
            }

            if (recordInfoList != null && recordInfoList.size() != 0) {
                Device device = DeviceManager.instance().getDeviceBySN(recordInfoList.get(0).getDeviceSnCode());
                String passWord = device != null ? device.getPassWord() : "";
                String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getAesKey(), passWord);

                for (RecordInfo recordInfo : recordInfoList) {
                    recordInfo.setUsername(device != null ? device.getUserName() : "");
                    recordInfo.setPassword(password);
                }
            }
            return recordInfoList;
        }
    }
}

/*
 * Entry point for device upgrade work: each method starts a task or forwards to UpGradeServer and
 * returns at once, so results arrive through the listener given.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.easy4IpApi.IAppListener;

import java.util.concurrent.Executors;

public class UpGradeModule {

    private static UpGradeModule instance;

    public static UpGradeModule getInstance(){
        if (instance == null){
            instance = new UpGradeModule();
        }
        return instance;
    }

    /******************************升级相关接口***********************************/
    /**
     * 查询设备升级状态
     *
     * @param deviceEntity
     * @param listener
     */

    public void queryDeviceStatus(DeviceEntity deviceEntity, QueryDeviceStatusTask.QueryDeviceStatueListener listener){
        // A new cached thread pool per call lets this status query run at the same time as other
        // tasks instead of waiting on the AsyncTask default serial executor.
        new QueryDeviceStatusTask(deviceEntity, listener).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 开始远程升级
     *
     * @param deviceEntity 设备Entity
     * @param version      版本号
     * @param saveIAppListener      监听回调函数
     */

    public void startUpgrade(DeviceEntity deviceEntity, String version, IAppListener saveIAppListener){
        // No task is made, so this runs on the caller's thread.
        UpGradeServer.getInstance().startUpgrade2(deviceEntity,version, saveIAppListener);
    }

    /**
     * 远程升级设备
     *
     * @param listener
     * @param deviceSN
     * @param versionSucess
     */

    public void upgradeDevice(UpgradeDeviceTask.UpgradeDeviceListener listener, String deviceSN, String versionSucess){
        // Plain execute uses the AsyncTask default serial executor, so this waits behind other
        // tasks started the same way.
        new UpgradeDeviceTask(listener, deviceSN, versionSucess).execute();
    }

    /**
     * 查询设备升级进度信息
     *
     * @param listener
     * @param deviceSN
     */
    public void queryUpgradeProgress(QueryUpgradeProgressTask.QueryProgressListener listener, String deviceSN){
        // Like queryDeviceStatus, a new pool per call means progress polls are not queued behind
        // other tasks.
        new QueryUpgradeProgressTask(listener, deviceSN).executeOnExecutor(Executors.newCachedThreadPool());
    }
}

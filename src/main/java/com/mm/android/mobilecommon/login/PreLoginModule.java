/*
 * Prepares stored devices for login. It loads every device record whose fields are still encrypted
 * and decrypts the address, port, user name and password in place. It then hands the list to
 * LoginSAASModule, which builds login parameters from it, and those parameters are registered as
 * P2P devices. A device whose decryption throws gets the fixed values written in the catch block
 * instead, so one bad record does not stop the loop.
 */
package com.mm.android.mobilecommon.login;

import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.List;

public class PreLoginModule {
    public static final int MAX_RELOGIN_COUNT = 5;
    private static PreLoginModule mModule;

    /**
     * Creates the shared instance lazily on first call, and the null check runs without any
     * locking.
     */
    static public PreLoginModule instance() {
        if (mModule == null){
            mModule = new PreLoginModule();
        }
        return mModule;
    }


    public void setPreLoginDevice() {
        final List<Device> devices = DeviceManager.instance().getAllDeviceNoDecrypt99();
        String ip;
        String port;
        String userName;
        String passWord;
        for (Device device : devices) {
            // All four fields are decrypted before any setter runs, so if one decrypt throws, no
            // decrypted value has been written back yet and the catch block overwrites all four.
            try {
                ip = device.getIp();
                port = device.getPort();
                userName = device.getUserName();
                passWord = device.getPassWord();
                ip = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",ip);
                port = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",port);
                userName = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",userName);
                passWord = Aes256Utiles.decrypt("AES_KEY_PLACEHOLDER",passWord);
                device.setIp(ip);
                device.setPort(port);
                device.setUserName(userName);
                device.setPassWord(passWord);
            }catch (Exception e){
                e.printStackTrace();
                device.setIp("");
                device.setPort("37777");
                device.setUserName("admin");
                device.setPassWord("admin123");
            }
            LogHelper.d("blue","IP = " + device.getIp(),null);
        }
        // This runs once, after the loop, on the same list objects, so every device already holds
        // either decrypted or fallback values when it is converted.
        final List<DeviceLoginParams> loginDeviceParamsList = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devices);
        // 将p2p设备加入到设备登录模块
        LoginSAASModule.instance().addP2PDevices(loginDeviceParamsList);

    }
}

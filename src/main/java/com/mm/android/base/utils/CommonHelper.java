/*
 * Tears down the user session. logout and logoutOnOtherLogin both cancel all notifications, save a
 * non-empty token as the user's last token before clearing it, and finish with the login
 * provider's onLogout. logoutOnOtherLogin then either logs in again with the app access key or
 * opens the login screen with the reason. It also strips cloud sub-channels from every local group
 * and deletes stored messages and push records for each cloud device. logout picks the login type
 * from local mode and logs in with the default access key.
 */
package com.mm.android.base.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.utils.UserPrefsKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonHelper {
    public static void logoutOnOtherLogin(Context context, String logoutMsg,int from,boolean isKillAlive,boolean showToLogin) {
        NotificationExtKt.cancelAll(context);
        String token = ProviderManager.getAccountProvider().getToken();
        // An empty token means there is no session, so nothing is saved or cleared.
        if (token.length() > 0) {
            SharedPreferAppUtility.saveLastToken(ProviderManager.getAccountCustomProvider().getUsername(3), token);
            ProviderManager.getAccountProvider().clearToken();
        }

        // With auto relogin, the user stays in the app under a fresh login and the access keys are
        // reset. Otherwise the login activity opens with extras describing why the session ended.
        if (ProviderManager.getLoginProvider().isAutoRelogin()) {
            String accessKey = ProviderManager.getAppProvider().getAccessKey();
            String appVersion = UIUtility.getVersionName(context);
            ProviderManager.getLoginService().login(accessKey, "phone", "", "", "", appVersion, 1);
            ProviderManager.getAppProvider().setAccessKeys(UserPrefsKey.accessKey, UserPrefsKey.secretKey);
        }else{
            ARouter.getInstance()
                    .build("/UserModule/activity/UserLoginActivity")
                    .greenChannel()
                    .withString("logoutMsg",logoutMsg)
                    .withBoolean("FORCE_LOGIN",isKillAlive)
                    .withBoolean("must_register_dcloud",showToLogin)
                    .withInt("from",from)
                    .withBoolean("logout",true)
                    .navigation(context);
        }
        LogHelper.d("blue","login by other begin delete",null);
        //从所有分组中删除盒子子通道
        List<Group> allGroup = GroupManager.instance().getAllGroups(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        for(Group group:allGroup){
            Map<Integer, String> channel2AliasMap = group.getChannelMap();
            // Keys are collected first and removed afterwards, because removing from the map while
            // iterating its key set would throw ConcurrentModificationException.
            List<Integer> listKey = new ArrayList<>();
            for(Integer channelId : channel2AliasMap.keySet()){
                //盒子子通道大于1000000
                if(channelId > ChannelEntity.CLOUD_CHANNEL_BASE){
                    listKey.add(channelId);
                }
            }
            for(Integer channelId : listKey){
                channel2AliasMap.remove(channelId);
            }
            group.setChannelMap(channel2AliasMap);
            // Each group is saved back even when no channel was removed.
            GroupManager.instance().updateGroup(group);
        }

        //更新持久化消息
        LogHelper.i("blue","login by other delete message",null);
        List<DeviceEntity> allDevice = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();
        for (DeviceEntity deviceInfo : allDevice){
            // Messages are removed by the converted device's ID, while push records use the entity
            // ID offset by CLOUD_DEVICE_BASE.
            PushMessageManager.getInstance(context).removeMessagesById(deviceInfo.toDevice().getId());
            PushManager.instance().delPushByDeviceId(deviceInfo.getId()+DeviceEntity.CLOUD_DEVICE_BASE);


        }
        ProviderManager.getLoginProvider().onLogout();
    }
    public static void logout(Context context){
        NotificationExtKt.cancelAll(context);
        String token = ProviderManager.getAccountProvider().getToken();
        if (token.length() > 0) {
            SharedPreferAppUtility.saveLastToken(ProviderManager.getAccountCustomProvider().getUsername(3), token);
            ProviderManager.getAccountProvider().clearToken();
        }
        if (ProviderManager.getAppConfigProvider().isLocalMode()) {
            // Login type is 101 in local mode and 100 otherwise, set before the default-key login
            // below.
            ProviderManager.getAppProvider().setLoginType(101);
        } else {
            ProviderManager.getAppProvider().setLoginType(100);
        }
        String accessKey = ProviderManager.getAppProvider().getDefaultAccessKey();
        String appVersion = UIUtils.getAppVersionName(context);
        ProviderManager.getLoginService().login(accessKey, "phone", "", "", "", appVersion, 1);
        ProviderManager.getLoginProvider().onLogout();

    }

    /**
     * Initialises SharedPreferAppUtility lazily, then treats any non-empty token as logged in.
     */
    public static boolean isLoggedIn(Context context) {
        if (SharedPreferAppUtility.getPrefs() == null) {
            SharedPreferAppUtility.init(context);
        }
        String token = ProviderManager.getAccountProvider().getToken();
        return token.length() > 0;
    }
}

/*
 * Reads the country list from the countries XML resource and applies a selected country.
 * getCountries and getCountryName walk the same item elements and pair each element's text with a
 * display name from resolveName. setCountry stores the choice, resets name-resolution and relay
 * state and logs out every session. When no cloud account is needed and a login account exists, it
 * also clears user data on a new thread.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class CountrySelectModel implements ICountrySelectModel {
    private Context context;

    public CountrySelectModel(Context context){
        this.context = context;
    }

    @Override
    public List<Map<String, String>> getCountries() {
        List<Map<String, String>> countries = new ArrayList<Map<String, String>>();
        Resources res = context.getResources();
        XmlResourceParser xres = res.getXml(R.xml.countries);
        try {
            if (xres != null) {
                while (xres.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if ((xres.getEventType() == XmlResourceParser.START_TAG)) {
                        if (xres.getName().equals("item")) {
                            Map<String, String> map = new HashMap<String, String>();
                            String itemName = xres.getAttributeValue(null, "name");
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the xres.next() below moves past the item instead of
                            // rereading it.
                            String itemValue = xres.nextText();
                            String name = resolveName(itemName, itemValue);
                            map.put("name", name);
                            map.put("value", itemValue);
                            countries.add(map);
                        }
                    }
                    xres.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (xres != null) {
                xres.close();
            }
        }
        return countries;
    }
    /**
     * A prefix equal to "title" in any letter case returns the name attribute unchanged. Otherwise
     * the attribute is used as the name of a string resource in this package, and that string's
     * localized text is returned.
     */
    private String resolveName(String showName, String countryPrefix) {
        if(countryPrefix.equalsIgnoreCase("title")){
            return showName;
        }
        int id = context.getResources().getIdentifier(
                showName, "string", context.getPackageName());
        return context.getString(id);
    }

    /**
     * Returns the display name of the first item whose text equals value exactly. Returns an empty
     * string when nothing matches or parsing throws.
     */
    @Override
    public String getCountryName(String value) {
        String name = "";
        Resources res = context.getResources();
        XmlResourceParser xres = res.getXml(R.xml.countries);
        try {
            if (xres != null) {
                while (xres.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if ((xres.getEventType() == XmlResourceParser.START_TAG)) {
                        if (xres.getName().equals("item")) {
                            String keyName = xres.getAttributeValue(null, "name");
                            String countryName = xres.nextText();
                            if (countryName.equals(value)) {
                                name = resolveName(keyName, countryName);
                                return name;
                            }
                        }
                    }
                    xres.next();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even on the early return inside the loop, so the parser is closed before the
            // match is handed back.
            if (xres != null) {
                xres.close();
            }
        }
        return "";
    }

    /**
     * Removes every channel id above ChannelEntity.CLOUD_CHANNEL_BASE from each group and saves
     * that group. It then deletes stored push messages and push records for each device of the
     * current account, and logs out last.
     */
    public void clearUserData() {
        List<Group> groups = GroupManager.instance().getAllGroups(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        for (Group group : groups) {
            Map<Integer, String> maps = group.getChannelMap();
            // Ids are collected first and removed afterwards, because removing from the map while
            // iterating its keySet can throw ConcurrentModificationException.
            List<Integer> list = new ArrayList<Integer>();
            for (Integer obj : maps.keySet()) {
                if (obj > ChannelEntity.CLOUD_CHANNEL_BASE) {
                    list.add(obj);
                }
            }
            for (Integer obj : list) {
                maps.remove(obj);
            }
            group.setChannelMap(maps);
            GroupManager.instance().updateGroup(group);
        }

        LogHelper.i("blue", "onHandleLogout delete message", null);
        List<DeviceEntity> deviceList = DeviceDao.getInstance(context,
                ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();
        for (DeviceEntity deviceInfo : deviceList) {
            PushMessageManager.getInstance(context).removeMessagesById(deviceInfo.toDevice().getId());
            // Push records are keyed by the device id offset by DeviceEntity.CLOUD_DEVICE_BASE,
            // while messages use the id from toDevice().
            PushManager.instance().delPushByDeviceId(deviceInfo.getId() + DeviceEntity.CLOUD_DEVICE_BASE);
        }
        LogHelper.i("blue", "onHandleLogout logout", null);
        CommonHelper.logout(context);
    }

    @Override
    public void setCountry(String selectCountry) {
        SharedPreferUtility.setFirstSelectCountry(context, selectCountry);
        NameSolution.instance().resetAllPolicy();
        TcpRelayCache.newInstance().clearTcpRelayInfo();
        NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, selectCountry);
        LoginModule.instance().logOutAll();
        String username = ProviderManager.getUserProvider().getLoginAccount();
        // The saved credentials are blanked and clearUserData is started on a background thread
        // only when no cloud account is required and a login account is stored. The method does
        // not wait for that thread, so the OEM configuration and onCountryChanged below may run
        // before it ends.
        if (!OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(username)) {
            ProviderManager.getUserProvider().saveLoginInfo("","");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogHelper.i("blue", "onHandleLogout delete group", null);
                    clearUserData();
                }
            }).start();
        }
        UIUtility.configureOemSettings(context);
        ProviderManager.getAppProvider().onCountryChanged();
    }
}

/*
 * Declares device search. It filters a device list by a keyword into
 * HomeDeviceSearchResultTypeBean entries and fetches device IDs for an int type. It keeps a search
 * history, reached through a Context, that can be cleared, updated at a position, or have the
 * entry at a position removed. buildSearchResults turns matched devices into HomeSearchBean rows.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

public interface IHomeDeviceSearchModel {

    /**
     * 过滤设备搜索的结果
     *
     * @param allDevices 所有设备
     * @param key        搜索的关键字
     */
    List<HomeDeviceSearchResultTypeBean> filterDeviceResults(ArrayList<Device> allDevices, String key);

    /**
     * 获取不同类型的设备ID
     */
    ArrayList<Integer> getDeviceIdsByType(int type);

    /**
     * 清空搜索记录
     */
    void clearSearchHistory(Context context);

    /**
     * 更新搜索记录
     *
     * @param position 更新的位置
     * @param item     更新的内容
     */
    void updateSearchHistory(Context context, int position, HomeSearchBean item);

    void removeSearchHistory(Context context, int position);

    List<HomeSearchBean> buildSearchResults(Context context, ArrayList<Device> allSearchResult);
}

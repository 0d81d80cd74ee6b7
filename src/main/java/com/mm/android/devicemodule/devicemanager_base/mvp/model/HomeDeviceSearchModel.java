/*
 * Backs the home device search: it matches device and channel names against a filter text and
 * manages a small search history table. filterDeviceResults checks each device name, and through
 * addChannelMatches the channels ChannelManager holds for that device. It returns up to two
 * groups: devices tagged type 1 and channels tagged type -1. updateSearchHistory upserts one
 * history row per type, device id, channel number and username. buildSearchResults trims the table
 * and turns the current user's rows back into beans through buildHistoryBeans, using
 * findDeviceById to tie each row to a device in the list the caller supplies.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.SearchHistory;
import com.mm.android.mobilecommon.mm.db.dao.SearchHistoryDao;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class HomeDeviceSearchModel implements IHomeDeviceSearchModel {

    @Override
    public List<HomeDeviceSearchResultTypeBean> filterDeviceResults(ArrayList<Device> devices, String filter) {
        // Matches are gathered into two flat lists first, so each group is wrapped only when it is
        // non-empty. The device group is always added before the channel group.
        List<HomeDeviceSearchResultTypeBean> allResults = new ArrayList<>();
        List<HomeSearchBean> devResults = new ArrayList<>();
        List<HomeSearchBean> channelResults = new ArrayList<>();

        for (Device device : devices) {
            // Case-insensitive substring match. With filter "Cam", a device named "Front Camera"
            // matches because "front camera" contains "cam". A filter that fails notNullNorEmpty
            // matches nothing.
            if (StringUtils.notNullNorEmpty(filter) && StringUtils.notNullNorEmpty(device.getDeviceName())
                    && (device.getDeviceName().toLowerCase().contains(filter.toLowerCase()))) {
                HomeSearchBean devResult = new HomeSearchBean();
                devResult.setDevice(device);
                devResults.add(devResult);
            }

            // Channels are checked for every device, whether or not the device's own name matched.
            addChannelMatches(device, filter, channelResults);
        }

        if (devResults.size() > 0) {
            HomeDeviceSearchResultTypeBean devResultTitle = new HomeDeviceSearchResultTypeBean();
            devResultTitle.setType(1);
            devResultTitle.setDeviceResults(devResults);
            allResults.add(devResultTitle);
        }

        if (channelResults.size() > 0) {
            HomeDeviceSearchResultTypeBean channelResultTitle = new HomeDeviceSearchResultTypeBean();
            channelResultTitle.setType(-1);
            channelResultTitle.setChannelResults(channelResults);
            allResults.add(channelResultTitle);
        }

        return allResults;
    }

    @Override
    public ArrayList<Integer> getDeviceIdsByType(int deviceType) {
        ArrayList<Integer> deviceIds = new ArrayList<>();

        // The deviceType argument goes to getChannelsByDid unchanged, and the ids collected are
        // those of the returned channels.
        List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceType);
        for (Channel channel : channels) {
            deviceIds.add(channel.getId());
        }

        return deviceIds;
    }

    @Override
    public List<HomeSearchBean> buildSearchResults(Context context, ArrayList<Device> devices) {
        SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(context);
        List<SearchHistory> historyList = searchHistoryDao.queryAllHistoryOrderByTime();
        // Stays null, not an empty list, when the table has no rows, so callers must handle null.
        List<HomeSearchBean> searchResults = null;

        if (historyList != null && historyList.size() > 0) {
            // keep only the six most recent entries
            if (historyList.size() > 6) {
                // Trimming runs on the whole table before the per-user query. With 9 rows, indices
                // 6, 7 and 8 are deleted, and the user's list that follows can then hold fewer
                // than six.
                for (int i = 6; i < historyList.size(); i++) {
                    searchHistoryDao.deleteHistoryById(historyList.get(i).getId());
                }
            }

            // A logged-in user gets the rows stored under their account username; otherwise the
            // rows stored with an empty username are returned.
            List<SearchHistory> userHistoryList = ProviderManager.getUserProvider().isLogin() ?
                    searchHistoryDao.queryAllHistoryWithUserName(ProviderManager.getAccountCustomProvider().getUsername(3)) :
                    searchHistoryDao.queryAllHistoryWithUserName("");
            searchResults = buildSearchBeans(context, userHistoryList, devices);
        }

        return searchResults;
    }

    @Override
    public void updateSearchHistory(Context context, int resultType, HomeSearchBean searchBean) {
        boolean isAccountUser = ProviderManager.getUserProvider().isLogin();
        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
        SearchHistory history = new SearchHistory();
        // These defaults stand for type 0 and any unlisted type: deviceId 0 and channel number
        // Integer.MAX_VALUE. Device entries also keep that channel number, so their lookup uses
        // that value too.
        int deviceId = 0;
        int channelNum = Integer.MAX_VALUE;
        history.setType(resultType);
        history.setTime(new Date().getTime());

        switch (resultType) {
            case 1:
                deviceId = searchBean.getDevice().getId();
                // The account username is stored only for a logged-in user whose device id is
                // above CLOUD_DEVICE_BASE. Otherwise both the row and the local username become
                // empty, so the lookup below matches how the row is stored.
                if (isAccountUser && searchBean.getDevice().getId() > DeviceEntity.CLOUD_DEVICE_BASE) {
                    history.setUsername(username);
                } else {
                    history.setUsername("");
                    username = "";
                }
            // Case 1 falls through to here and stops at this break. Type 0 sets no username on the
            // row.
            case 0:
                break;

            case -1:
                deviceId = searchBean.getDeviceId();
                Channel channel = searchBean.getChannel();
                // Channel rows keep the channel number so buildHistoryBeans can find the channel
                // again later.
                channelNum = channel.getNum();
                if (isAccountUser && channel.getId() > ChannelEntity.CLOUD_CHANNEL_BASE) {
                    history.setUsername(username);
                } else {
                    history.setUsername("");
                    username = "";
                }
                break;
        }

        history.setDeviceId(deviceId);
        history.setChannelNUm(channelNum);
        SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(context);
        // Upsert: if a row with the same type, device id, channel number and username exists, its
        // id is copied onto the new record and the row is updated, refreshing its time. Otherwise
        // a new row is added.
        List<SearchHistory> historyList = queryHistoryByDevice(context, resultType, deviceId, channelNum, username);
        if (historyList == null || historyList.size() <= 0) {
            searchHistoryDao.add(history);
        } else {
            history.setId(historyList.get(0).getId());
            searchHistoryDao.update(history);
        }
    }

    @Override
    public void clearSearchHistory(Context context) {
        SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(context);
        searchHistoryDao.deleteAllHistory();
    }

    @Override
    public void removeSearchHistory(Context context, int id) {
        SearchHistoryDao searchHistoryDao = SearchHistoryDao.getInstance(context);
        searchHistoryDao.deleteHistoryById(id);
    }

    public List<SearchHistory> queryHistoryByDevice(Context context, int type, int deviceId, int channelNum, String username) {
        return SearchHistoryDao.getInstance(context).isExistHistoryByDeviceId(type, deviceId, channelNum, username);
    }

    private List<HomeSearchBean> buildSearchBeans(Context context, List<SearchHistory> historyList, ArrayList<Device> devices) {
        List<HomeSearchBean> historySearchResutls = buildHistoryBeans(context, historyList, devices);
        return historySearchResutls;
    }

    @NotNull
    private List<HomeSearchBean> buildHistoryBeans(Context context, List<SearchHistory> historyList, ArrayList<Device> devices) {
        List<HomeSearchBean> historySearchResutls = new ArrayList<>();
        // Output keeps the order of historyList. Type 0 rows, and rows whose device is not in
        // devices, produce no bean, but they are not deleted.
        for (SearchHistory history : historyList) {
            switch (history.getType()) {
                case 0:
                    break;

                case 1:
                    Device targetDevice = findDeviceById(history.getDeviceId(), devices);
                    if (targetDevice != null) {
                        HomeSearchBean devResult = new HomeSearchBean();
                        devResult.setDevice(targetDevice);
                        devResult.setHistoryId(history.getId());
                        historySearchResutls.add(devResult);
                    }
                    break;

                case -1:
                    Device device = findDeviceById(history.getDeviceId(), devices);
                    if (device == null) {
                        break;
                    }

                    // Only the first channel whose number equals the stored one is used. The bean
                    // also carries the device's type, id and name.
                    for (Channel channel : device.getChannelList()) {
                        if (channel.getNum() == history.getChannelNUm()) {
                            HomeSearchBean channelResult = new HomeSearchBean();
                            channelResult.setChannel(channel);
                            channelResult.setHistoryId(history.getId());
                            channelResult.setDeviceType(device.getType());
                            channelResult.setDeviceId(device.getId());
                            channelResult.setDeviceName(device.getDeviceName());
                            historySearchResutls.add(channelResult);
                            break;
                        }
                    }
                    break;
            }
        }

        return historySearchResutls;
    }

    /**
     * Linear scan with no early exit, so if ids repeat, the last match wins. Returns null when
     * nothing matches.
     */
    private Device findDeviceById(int deviceId, ArrayList<Device> devices) {
        Device result = null;
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                result = device;
            }
        }

        return result;
    }

    private void addChannelMatches(Device device, String filter, List<HomeSearchBean> channelResults) {
        int badeviceId = device.getId();
        // Devices of type 2 or 4 contribute no channel matches.
        if (isGatewayDevice(device)) {
            return;
        }
        // Channels come from ChannelManager by device id, not from device.getChannelList(), which
        // buildHistoryBeans uses.
        List<Channel> channelList = ChannelManager.instance().getChannelsByDid(badeviceId);
        for (Channel channel : channelList) {
            LogHelper.d("blue", channel.getName(), null);
            // Same case-insensitive rule as for device names. Each hit records the owning device's
            // name, id and type, but no history id.
            if (StringUtils.notNullNorEmpty(filter) && StringUtils.notNullNorEmpty(channel.getName())
                    && (channel.getName().toLowerCase().contains(filter.toLowerCase()))) {
                HomeSearchBean channelResult = new HomeSearchBean();
                channelResult.setChannel(channel);
                channelResult.setDeviceName(device.getDeviceName());
                channelResult.setDeviceId(device.getId());
                channelResult.setDeviceType(device.getType());
                channelResults.add(channelResult);
            }
        }
    }

    private boolean isGatewayDevice(Device device) {
        if (device != null) {
            // A null device gives false instead of throwing.
            return device.getType() == 2 || device.getType() == 4;
        }

        return false;
    }
}

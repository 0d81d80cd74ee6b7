/*
 * Answers channel questions from the local channel and device tables of the current account, whose
 * user name comes from getUsername(3). getChannelInfo joins a channel row with its device row and
 * merges the device's abilities into the channel before converting it. The id "-1" stands for the
 * device itself when no channel row matches. getLatestMessageParams collects the ids that a
 * device's latest messages are asked for: each channel number, then "-1", then for device type 11
 * each alarm part's short address minus one. Both channel-count limits return the play window
 * count.
 */
package com.mm.android.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.utils.EnitiyChangeUtil;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.channel.IChannelCache;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/apiModule/provider/ChannelCacheProvider")
public class ChannelCahceProvider implements IChannelCache {
    /**
     * Set by init. Every DAO lookup here passes it, so init must run before any query.
     */
    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public Object getChannel(String deviceSnId, String channelCode) throws BusinessException {
        // Delegates to the String overload, so a non-numeric channelCode throws
        // NumberFormatException.
        return getChannelInfo(deviceSnId,channelCode);
    }

    @Override
    public UniChannelInfo getChannelInfoByNum(String s, int i) {
        return null;
    }

    @Override
    public UniChannelLatestMessageParams getLatestMessageParams(String deviceId, boolean isDevSpaceMessageIncluded) {
        List<String> channelIds = new ArrayList<>();
        UniChannelLatestMessageParams channelLatestMessageParams = new UniChannelLatestMessageParams();
        channelLatestMessageParams.setDeviceId(deviceId);
        List<ChannelEntity> list = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceId);
        if (list != null) {
            for (ChannelEntity channelEntity : list) {
                channelIds.add(String.valueOf(channelEntity.getNum()));
            }
            // "-1" is added only when the channel list is not null. For example, channels 0 and 1
            // give [0, 1, -1].
            channelIds.add("-1");
        }
        List<AlarmPartEntity> alarmParts;
        DeviceEntity device = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        if (device != null) {
            if (device.getDeviceType() == 11) {
                alarmParts = AlarmPartManager.getInstance().getArcPartsByDeviceSn(context, deviceId);
                if (alarmParts != null) {
                    for (AlarmPartEntity alarmPart : alarmParts) {
                        // Short address 1 gives id 0, and 5 gives 4.
                        channelIds.add(String.valueOf(alarmPart.getShortAddr() - 1));
                    }
                }
            }
        }
        channelLatestMessageParams.setChannelIds(channelIds);
        return channelLatestMessageParams;
    }





    @Override
    public UniChannelInfo getChannelInfo(String deviceId,String channelId) throws BusinessException {
        // Integer.valueOf throws NumberFormatException for a non-numeric channelId before either
        // table is read.
        ChannelEntity channel = ChannelDao.getInstance(context,ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(deviceId,Integer.valueOf(channelId));
        DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceId);
        // With no channel row, id "-1" on a known device gives an info that carries only the
        // device name.
        if (deviceEntity != null && (channel == null)&&"-1".equals(channelId)) {
            UniChannelInfo uniChannelInfo = new UniChannelInfo();
            uniChannelInfo.setName(deviceEntity.getDeviceName());
            return uniChannelInfo;
        }
        if (channel != null && deviceEntity != null) {
            if (deviceEntity.getAbility() != null) {
                // Each comma-separated device ability missing from the channel's string is
                // appended. For example, device "A,B" and channel "A" give "A,B". The test is a
                // substring match, so an ability contained in a longer one counts as present.
                for (String deviceAbility : deviceEntity.getAbility().split(",")) {
                    // A channel whose abilities are null gets nothing merged.
                    if (channel.getAbility() == null) {
                        break;
                    }
                    if (!channel.getAbility().contains(deviceAbility)) {
                        // Changes the row object only; this method does not write it back to the
                        // table.
                        channel.setAbility(channel.getAbility() + "," + deviceAbility);
                    }
                }
            }
            return EnitiyChangeUtil.toUniChannelInfo(channel);
        }
        // null when either row is missing, outside the "-1" case above.
        return null;
    }

    @Override
    public UniChannelLatestMessageParams buildLatestMessageParams(String deviceId, boolean isDevSpaceMessageIncluded) {
        // The flag is passed on, but getLatestMessageParams does not read it.
        return getLatestMessageParams(deviceId, isDevSpaceMessageIncluded);
    }

    /**
     * As many channels open at once as the play screen has windows.
     */
    @Override
    public int getMaxLocalChannelCount() {
        return ProviderManager.getDMSSLocalDataProvider().getPlayWindowCount();
    }

    @Override
    public int getMaxCloudChannelCount() {
        // Same value as the local limit.
        return ProviderManager.getDMSSLocalDataProvider().getPlayWindowCount();
    }

    @Override
    public UniChannelInfo getChannelInfo(String deviceId, int channel) throws BusinessException {
        return getChannelInfo(deviceId, String.valueOf(channel));
    }
}

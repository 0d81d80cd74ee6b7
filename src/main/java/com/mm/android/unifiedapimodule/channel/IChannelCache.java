/*
 * Declares the channel lookups a device-scoped cache provider offers: by device and channel number
 * or code, plus latest-message parameters and channel limits.
 */
package com.mm.android.unifiedapimodule.channel;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * T is unbound and ProviderManager returns this interface as a raw type, so through those getters
 * getChannel yields Object and callers cast it.
 */
public interface IChannelCache<T> extends IBaseProvider {
    UniChannelInfo getChannelInfo(String deviceSnId, int channel) throws BusinessException;

    UniChannelInfo getChannelInfo(String deviceId, String channelId) throws BusinessException;

    T getChannel(String deviceSnId,String channelCode) throws BusinessException;

    UniChannelLatestMessageParams getLatestMessageParams(String deviceSnId, boolean isGrouping);

    // Members as the callers use them.
    UniChannelLatestMessageParams buildLatestMessageParams(String snCode, boolean isCanLinkAp);

    int getMaxCloudChannelCount();

    int getMaxLocalChannelCount();

    // Members the implementation provides.
    UniChannelInfo getChannelInfoByNum(String deviceSnId, int channelNum);
}

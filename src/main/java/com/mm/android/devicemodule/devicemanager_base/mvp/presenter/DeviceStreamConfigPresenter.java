/*
 * Presenter for a screen that shows and saves a device's preview stream, playback stream and video
 * display size. dispatchIntentData must run first, because it sets the device and channel number
 * that every later call reads. loadStreamConfig turns stored codes into view indexes (0 main, 1
 * sub) and pushes them to the view; the set methods change those indexes when the user picks;
 * saveStreamConfig writes them back. Devices with an id of at least DeviceEntity.CLOUD_DEVICE_BASE
 * go through ChannelDao and DeviceDao, others through ChannelManager and DeviceManager, and each
 * store uses its own numeric codes. Saves post a DEVICE_PREVIEW_STREAM_MODITY event carrying the
 * new values.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceStreamConfigConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceStreamConfigPresenter<T extends DeviceStreamConfigConstract.View> extends BasePresenter<T> implements DeviceStreamConfigConstract.Presenter {

    /**
     * Comes from the "device" intent extra. For non-cloud devices, loadStreamConfig replaces it
     * with the record DeviceManager holds under the same id, so later saves change that record.
     */
    private Device device;
    /**
     * Labels for stream choices, in index order: main at 0, extra at 1, matching previewStream and
     * playbackStream.
     */
    private ArrayList<String> streamTypeNames = new ArrayList<>();
    /**
     * Labels for display size choices, in the index order that videoPlayStreamSize uses.
     */
    private ArrayList<String> videoSizeNames = new ArrayList<>();
    /**
     * Chosen preview stream as a view index, 0 for main and 1 for sub. It is turned into the
     * store's own code only when saved.
     */
    private int previewStream;
    /**
     * Chosen playback stream as a view index, 0 for main and 1 for sub.
     */
    private int playbackStream;
    /**
     * Chosen display size. It is written to stores and sent in the cloud request mostly unchanged.
     */
    private int videoPlayStreamSize;
    /**
     * Channel number from the intent, or -1 when absent. -1 makes the save paths treat the whole
     * device as one unit.
     */
    private int channelNum;
    /**
     * Size read at load time. Saves compare against it to fill the "bool_param" flag.
     */
    private int initialVideoPlayStreamSize;

    /**
     * Adds labels in a fixed order so list positions line up with the 0/1 indexes used everywhere
     * else.
     */
    public DeviceStreamConfigPresenter(T view, Context context) {
        super(view);
        streamTypeNames.add(context.getString(R.string.dev_stream_main));
        streamTypeNames.add(context.getString(R.string.dev_stream_extra));
        videoSizeNames.add(context.getString(R.string.video_adapter_screen_size));
        videoSizeNames.add(context.getString(R.string.voide_size_orgin));
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (Device)intent.getSerializableExtra("device");
            // -1 when the extra is missing, which selects the device-level branches.
            channelNum = intent.getIntExtra("channelNum", -1);
        }
    }

    @Override
    public void loadStreamConfig() {
        // Cloud devices keep preview codes 2/3 and playback codes 1/2 in ChannelDao or DeviceDao
        // rows.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            //云视通设备
            int channelCount = device.getCloudDevice().getChannelCount();
            int previewType;
            int playbackType;
            int playVideoSize;
            // For multi-channel devices, a negative channelNum other than -1 is clamped to channel
            // 0; for example -3 reads channel 0.
            if (channelCount > 1 && channelNum != -1) {
                //多通道，且编号不等于-1
                ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                ChannelEntity channel = channelDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), channelNum > 0 ? channelNum : 0);
                if (channel != null) {
                    previewType = channel.getPreviewStream();
                    playbackType = channel.getPlaybackStream();
                    playVideoSize = channel.getVideoPlayStreamSize();
                } else {
                    // No stored channel: playback 2 and preview 3 both decode below as sub, and
                    // size falls back to 0.
                    playbackType = 2;
                    previewType = 3;
                    playVideoSize = 0;
                }
            } else if (device.getCloudDevice().getChannelCount() == 1) {
                ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                ChannelEntity channel = channelDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), 0);
                if (channel != null) {
                    previewType = channel.getPreviewStream();
                    playbackType = channel.getPlaybackStream();
                    playVideoSize = channel.getVideoPlayStreamSize();
                } else {
                    playbackType = 2;
                    previewType = 3;
                    playVideoSize = 0;
                }
            } else {
                // Remaining cases, such as a multi-channel device with channelNum -1, use the
                // device-level values.
                previewType = device.getCloudDevice().getPreviewType();
                playbackType = device.getCloudDevice().getPlaybackType();
                playVideoSize = device.getCloudDevice().getVideoPlayStreamSize();
            }

            // Cloud preview code 2 means main (index 0) and anything else means sub; for example 3
            // gives index 1 and "sub". Playback code 1 means main.
            previewStream = previewType == 2 ? 0 : 1;
            mView.get().showStreamName(previewType == 2 ? "main" : "sub");
            this.playbackStream = playbackType == 1 ? 0 : 1;
            mView.get().showStreamError(playbackType == 1 ? "main" : "sub");
            mView.get().showStreamType(playVideoSize);
            // Current and initial size start equal so that saves can tell whether the size
            // changed.
            videoPlayStreamSize = playVideoSize;
            initialVideoPlayStreamSize = playVideoSize;
        } else {
            Device mDevice = null;
            // Non-cloud data is read from DeviceManager's record, and the field is swapped for it
            // so saves update that same object.
            mDevice = DeviceManager.instance().getDeviceByID(device.getId());
            device = mDevice;
            int previewType;
            int playbackType;
            int playVideoSize;
            if (mDevice.getChannelCount() > 1  && channelNum != -1) {
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(mDevice.getId(), channelNum > 0 ? channelNum : 0);
                if (channel != null) {
                    previewType = channel.getPreviewStream();
                    playbackType = channel.getPlaybackStream();
                    playVideoSize = channel.getVideoPlayStreamSize();
                } else {
                    // Local defaults, preview 1 and playback 2, both decode below as sub.
                    playbackType = 2;
                    previewType = 1;
                    playVideoSize = 0;
                }
            } else if (mDevice.getChannelCount() == 1 || mDevice.getType() == 4) {
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(mDevice.getId(), 0);
                if (channel != null) {
                    previewType = channel.getPreviewStream();
                    playbackType = channel.getPlaybackStream();
                    playVideoSize = channel.getVideoPlayStreamSize();
                } else {
                    playbackType = 2;
                    previewType = 1;
                    playVideoSize = 0;
                }
            }else {
                previewType = mDevice.getPreviewType();
                playbackType = mDevice.getPlaybackType();
                playVideoSize = mDevice.getVideoPlayStreamSize();
            }

            // Local preview code 0 means main, unlike the cloud code 2. Playback uses code 1 for
            // main in both stores.
            mView.get().showStreamName(previewType == 0 ? "main" : "sub");
            this.previewStream = previewType == 0 ? 0 : 1;
            mView.get().showStreamError(playbackType == 1 ? "main" : "sub");
            playbackStream = playbackType == 1 ? 0 : 1;
            mView.get().showStreamType(playVideoSize);
            videoPlayStreamSize = playVideoSize;
            initialVideoPlayStreamSize = playVideoSize;
        }
    }

    @Override
    public ArrayList<String> getStreamTypeNames() {
        // Returns the field itself rather than a copy.
        return streamTypeNames;
    }

    @Override
    public ArrayList<String> getVideoSizeNames() {
        return videoSizeNames;
    }

    @Override
    public int getPreviewStream() {
        return previewStream;
    }

    @Override
    public int getPlaybackStream() {
        return playbackStream;
    }

    @Override
    public int getVideoPlayStreamSize() {
        return videoPlayStreamSize;
    }

    @Override
    public void setPreviewStream(int index) {
        // Setters act only on a real change, so setStreamEnabled(true) and the label refresh
        // happen only when the index differs.
        if (index != previewStream) {
            previewStream = index;
            mView.get().setStreamEnabled(true);
            mView.get().showStreamName(previewStream == 0 ? "main" : "sub");
        }
    }

    @Override
    public void setPlaybackStream(int index) {
        if (index != playbackStream) {
            playbackStream = index;
            mView.get().setStreamEnabled(true);
            mView.get().showStreamError(playbackStream == 0 ? "main" : "sub");
        }
    }

    @Override
    public void setVideoPlayStreamSize(int index) {
        if (index != videoPlayStreamSize) {
            videoPlayStreamSize = index;
            mView.get().setStreamEnabled(true);
            mView.get().showStreamType(videoPlayStreamSize);
        }
    }

    /**
     * Writes the preview choice. Index 0/1 becomes 2/3 for cloud stores and 0/1 for local stores,
     * then an event is posted.
     */
    public void savePreviewStream() {
        Bundle bundle = new Bundle();
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            //云视通设备
            if (channelNum != -1) {
                //多通道
                //获取对应通道
                ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                // The cloud channel row is looked up by the device's getIp() value with the exact
                // channelNum, without the clamp used at load.
                ChannelEntity entity = channelDao.getChannelBySNAndNum(device.getIp(), channelNum);
                if (entity != null) {
                    channelDao.updateChannelStreamType(entity.getId(), previewStream == 0 ? 2 : 3);
                }
            } else {
                //单通道
                DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                // Single-channel save updates the device row, then every channel row of that
                // device, so both agree.
                DeviceEntity entity = deviceDao.getDeviceBySN(device.getIp());
                entity.setPreviewType(previewStream == 0 ? 2 : 3);
                deviceDao.updateDevice(entity);
                bundle.putInt("devPreviewType", entity.getPreviewType());
                //更新实体设备所有通道信息
                ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                channelDao.updateChannelsStreamType(device.getIp(), previewStream == 0 ? 2 : 3);
            }
            // Replaces the value put earlier in this bundle, so the event always carries 2 for
            // main and 3 for sub.
            bundle.putInt("devPreviewType", previewStream == 0 ? 2 : 3);
        } else {
            if (channelNum != -1) {
                //多通道
                //获取对应通道
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
                if (channel != null) {
                    ChannelManager.instance().updateChannelStreamType(channel.getId(), previewStream == 0 ? 0 : 1);
                }
            } else {
                //单通道
                device.setPreviewType(previewStream == 0 ? 0 : 1);
                DeviceManager.instance().updateDevice(device);
                bundle.putInt("devPreviewType", device.getPreviewType() + 2);
                //更新实体设备所有通道信息
                ChannelManager.instance().updateChannelsStreamType(device.getId(), previewStream == 0 ? 0 : 1);
            }
            // Same final encoding for local devices: 2 for main and 3 for sub, replacing the value
            // put at the device update.
            bundle.putInt("devPreviewType", previewStream == 0 ? 2 : 3);
        }

        // Playback and size come from the device object, not from the chosen indexes. For cloud
        // devices that object is the one from the intent.
        bundle.putInt("devPlaybackType", device.getPlaybackType());
        bundle.putInt("playVideoSize", device.getVideoPlayStreamSize());
        bundle.putString("deviceId", String.valueOf(device.getId()));
        bundle.putString("channelNum", String.valueOf(channelNum));

        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, bundle);
    }

    /**
     * Writes the playback choice. Index 0 becomes code 1 and index 1 becomes code 2 in both
     * stores; no event is posted here.
     */
    public void savePlaybackStream() {
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            //云视通设备
            if (channelNum != -1) {
                //多通道
                //获取对应通道
                ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                ChannelEntity entity = channelDao.getChannelBySNAndNum(device.getIp(), channelNum);
                if (entity != null) {
                    channelDao.updateChannelPlaybackStreamType(entity.getId(), playbackStream == 0 ? 1 : 2);
                }
            } else {
                //单通道
                DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity entity = deviceDao.getDeviceBySN(device.getIp());
                entity.setPlaybackType(playbackStream == 0 ? 1 : 2);
                deviceDao.updateDevice(entity);
                //更新实体设备所有通道信息
                ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                // All channels are updated by the cloud SN here, while the device row above is
                // found by getIp().
                channelDao.updateChannelsPlaybackStreamType(device.getCloudDevice().getSN(), playbackStream == 0 ? 1 : 2);
            }
        } else {
            if (channelNum != -1) {
                //多通道
                //获取对应通道
                Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
                if (channel != null) {
                    ChannelManager.instance().updateChannelPlaybackStreamType(channel.getId(), playbackStream == 0 ? 1 : 2);
                }
            } else {
                //单通道
                device.setPlaybackType(playbackStream == 0 ? 1 : 2);
                DeviceManager.instance().updateDevice(device);
                //更新实体设备所有通道信息
                ChannelManager.instance().updateChannelsPlaybackStreamType(device.getId(), playbackStream == 0 ? 1 : 2);
            }
        }
    }

    /**
     * Cloud devices under app type 101 confirm with the server first. Under type 100 they save to
     * the DAOs at once. Every other case, including cloud devices under other app types, uses the
     * local-store path.
     */
    @Override
    public void saveStreamConfig(Context context) {
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && ProviderManager.getAppProvider().getAppType() == 101) {
            saveCloudStreamConfig(context);
        } else if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && ProviderManager.getAppProvider().getAppType() == 100){
            saveCloudVideoSize();
            saveStreamTypes();
            hideLoading();
        } else {
            saveLocalVideoSize();
            saveStreamTypes();
            hideLoading();
        }
    }

    @Override
    public void refreshView() {
        // Only cloud devices under app type 100 refresh the stream view.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && ProviderManager.getAppProvider().getAppType() == 100){
            mView.get().refreshStreamView();
        }
    }

    private void hideLoading() {
        // The view reference or its target may be gone after the screen closes, so both are
        // checked.
        if (mView != null && mView.get() != null) {
            mView.get().hideStreamLoading();
        }
    }

    /**
     * Preview is saved before playback. Only the preview save posts its own event.
     */
    private void saveStreamTypes() {
        savePreviewStream();
        savePlaybackStream();
    }

    /**
     * Saves the display size to local stores and posts an event with the current choices.
     */
    private void saveLocalVideoSize() {
        Bundle bundle = new Bundle();
        if (channelNum != -1) {
            //多通道
            //获取对应通道
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            if (channel != null) {
                // The channel row gets the raw size value.
                ChannelManager.instance().updateChannelVideoSize(channel.getId(), videoPlayStreamSize);
            }
        } else {
            //单通道
            device.setVideoPlayStreamSize(videoPlayStreamSize == 0 ? 0 : 1);
            DeviceManager.instance().updateDevice(device);
            //更新实体设备所有通道信息
            ChannelManager.instance().updateChannelsVideoSize(device.getId(), videoPlayStreamSize);
        }

        // In this event devPreviewType is the raw index (0/1), and devPlaybackType is the index
        // plus one (1/2).
        bundle.putInt("devPreviewType", previewStream);
        bundle.putInt("devPlaybackType", playbackStream + 1);
        bundle.putInt("playVideoSize", videoPlayStreamSize);
        bundle.putString("deviceId", String.valueOf(device.getId()));
        bundle.putString("channelNum", String.valueOf(channelNum));
        // True when the device's stored size still equals the loaded size. In the per-channel
        // branch the device object is not changed, so its prior value is compared.
        bundle.putBoolean("bool_param", device.getVideoPlayStreamSize() == initialVideoPlayStreamSize);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, bundle);
    }

    /**
     * Asks the server to apply the size, then saves locally only if it reports success. A progress
     * dialog stays up until the handler runs, and nothing happens if no view is attached.
     */
    private void saveCloudStreamConfig(final Context context) {
        if (mView != null && mView.get() != null) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);

            final LCBusinessHandler handler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(Message msg) {
                    if (mView != null && mView.get() != null) {
                        mView.get().hideProgressDialog();
                    }
                    // Message 1 means success: the size and stream types are saved and loading is
                    // hidden. Any other message calls showStreamLoading instead.
                    if (msg.what == 1) {
                        saveCloudVideoSize();
                        saveStreamTypes();
                        hideLoading();
                    } else if (mView != null && mView.get() != null) {
                        mView.get().showStreamLoading();
                    }
                }
            };

            BaseRxOnSubscribe streamRxOnSubscribe = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    // Without a device or cloud device, no request is made and no message is sent.
                    if (device != null && device.getCloudDevice() != null) {
                        DeviceStreamConfigReq deviceStreamConfigReq = new DeviceStreamConfigReq();
                        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                            fillDeviceId(deviceStreamConfigReq);
                           // A specific channel sends one channel id; channelNum -1 sends the list
                           // of all the device's channel numbers.
                           if (channelNum != -1) {
                                fillChannelId(deviceStreamConfigReq);
                            } else {
                               fillChannelArray(deviceStreamConfigReq);
                            }
                        }
                        // The size goes as its decimal string, for example 1 becomes "1".
                        deviceStreamConfigReq.setEnable(String.valueOf(videoPlayStreamSize));
                        String configChannelStatus = ProviderManager.getSaasService().configDeviceStream(deviceStreamConfigReq, 15000);
                        // Only a reply equal to "success" (ignoring case) counts as success; a
                        // null, empty or other reply sends message 2.
                        if (!StringUtils.notNullNorEmpty(configChannelStatus) || !"success".equalsIgnoreCase(configChannelStatus)) {
                            handler.obtainMessage(2).sendToTarget();
                        } else {
                            handler.obtainMessage(1).sendToTarget();
                        }
                    }
                }
            };
            // The request runs on a pool thread, and results return through the handler.
            RxThread initThread = new RxThread();
            initThread.createThreadWithThreadPool(streamRxOnSubscribe);
        }
    }

    /**
     * Joins stored channel numbers with commas; for example channels 0, 1 and 2 give "0,1,2", and
     * one channel gives just its number. With no channels, the array is left unset.
     */
    private void fillChannelArray(DeviceStreamConfigReq deviceStreamConfigReq) {
        ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        List<ChannelEntity> channels = channelDao.getChannelListBySN(device.getCloudDevice().getSN());
        if (channels != null && channels.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            if (channels.size() > 1) {
                for (int i = 0; i < channels.size(); i++) {
                    if (i == channels.size() - 1) {
                        stringBuilder.append(channels.get(i).getNum());
                    } else {
                        stringBuilder.append(channels.get(i).getNum());
                        stringBuilder.append(",");
                    }
                }
            } else {
                stringBuilder.append(channels.get(0).getNum());
            }
            deviceStreamConfigReq.setChannelArray(stringBuilder.toString());
        }
    }

    /**
     * Sends the stored channel's number as the channel id, or leaves it unset when no row matches.
     */
    private void fillChannelId(DeviceStreamConfigReq deviceStreamConfigReq) {
        ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        ChannelEntity channel = channelDao.getChannelBySNAndNum(device.getIp(), channelNum);
        if (channel != null) {
            deviceStreamConfigReq.setChannelId(String.valueOf(channel.getNum()));
        }
    }

    /**
     * Uses the cloud device's serial as the request's device id.
     */
    private void fillDeviceId(DeviceStreamConfigReq deviceStreamConfigReq) {
        if (device == null || device.getCloudDevice() == null) {
            return;
        }
        deviceStreamConfigReq.setDeviceId(device.getCloudDevice().getSN());
    }

    /**
     * Saves the size to cloud stores and posts an event. devPreviewType is added only for cloud
     * devices, as index plus 2 (2 main, 3 sub).
     */
    private void saveCloudVideoSize() {
        Bundle bundle = new Bundle();
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            //云视通设备
            if (channelNum != -1) {
                //多通道
                //获取对应通道
                ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                ChannelEntity entity = channelDao.getChannelBySNAndNum(device.getIp(), channelNum);
                if (entity != null) {
                    channelDao.updateChannelVideoSize(entity.getId(), videoPlayStreamSize);
                }
            } else {
                //单通道
                DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                DeviceEntity entity = deviceDao.getDeviceBySN(device.getIp());
                // Unlike the local path, the device row keeps the raw size value here.
                entity.setVideoPlayStreamSize(videoPlayStreamSize);
                deviceDao.updateDevice(entity);
                //更新实体设备所有通道信息
                ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                channelDao.updateChannelsVideoSize(device.getIp(), videoPlayStreamSize);
            }
            bundle.putInt("devPreviewType", previewStream + 2);
        }

        // The playback index plus one gives codes 1 for main and 2 for sub.
        bundle.putInt("devPlaybackType", playbackStream + 1);
        bundle.putInt("playVideoSize", videoPlayStreamSize);
        bundle.putString("deviceId", String.valueOf(device.getId()));
        bundle.putString("channelNum", String.valueOf(channelNum));
        // Compares the intent device's size, which this method does not change, with the size read
        // at load time.
        bundle.putBoolean("bool_param", device.getVideoPlayStreamSize() == initialVideoPlayStreamSize);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PREVIEW_STREAM_MODITY, bundle);
    }
}

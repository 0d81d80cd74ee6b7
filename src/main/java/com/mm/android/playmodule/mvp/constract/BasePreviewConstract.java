/*
 * Extends the base play contracts for live preview: the presenter adds device groups, device
 * events, starting preview by IP, name or parameters, channel and page choice, and window
 * swapping, while the view adds channel, device, talk-mode and page display. The access, door and
 * message screens, together with the general preview screen, build on it.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.List;

public class BasePreviewConstract {

    public interface Presenter extends BasePlayConstract.Presenter {
        List<Group> getGroups();

        void onDeviceEvent(VKEvent vkEvent);

        void startPreviewByIp(String ip, int port, int username, int password, boolean isReplace);

        void startPreviewByName(String deviceName, int channelIndex, String isString);

        void setPreviewDevice(String deviceId, String channelIds);

        void startPreviewWithParams(String deviceId, String windowId, int startX, int width, int channelEntity, boolean isChecked);

        void setPreviewChannels(List<Integer> pageIndex);

        List<Integer> getChannelsForDevice(String device);

        void stopAllPreview();

        /**
         * Target index comes first, then source, matching swapWindow in the base presenter.
         */
        void swapPreviewWindows(int targetIndex, int sourceIndex);

        /**
         * Selection and deselection are reported separately, one channel index at a time.
         */
        void onChannelSelected(int channel);

        void onChannelDeselected(int channel);

        void setPreviewPage(int page);
    }

    public interface View extends BasePlayConstract.View {
        void setChannelEnabled(int channelIndex, boolean isSelected);

        void showDeviceChannel(Device device, int channelIndex);

        /**
         * Redeclares showToast with the base view's signature, so a single implementation
         * satisfies both.
         */
        @Override
        void showToast(String res);

        void setTalkMode(boolean isDvr, boolean isKbd, PlayHelper.TalkMode mode);

        void showPreviewPage(int pageIndex, int channelCount);

        void setPreviewControlsEnabled(boolean enabled);

        void setPreviewAudioEnabled(boolean enabled);

        void setPreviewStatus(int windowIndex);

        void setPreviewIcon(int iconRes);

        void onPreviewReady();
    }
}

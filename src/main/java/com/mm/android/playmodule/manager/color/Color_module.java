/*
 * Holds one channel's video color settings (brightness, contrast, hue, saturation) for a device.
 * loadColor stores the device and channel and passes a reused config object to ColorModule's
 * query; resetColors sets each listed color entry to 50 and writes back; saveColor writes the
 * current config. loadColor must run first, because saveColor sends the device and channel it
 * stored.
 */
package com.mm.android.playmodule.manager.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.buss.cctv.color.ColorModule;

public class Color_module {

    public AV_CFG_ChannelVideoColor colorConfig;
    private Device device;
    private int channel;

    public void loadColor(Device device, int channel) {
        this.device = device;
        this.channel = channel;
        // The config object is created once and reused on later loads, so callers holding it from
        // getColorConfig keep the same instance.
        if (colorConfig == null) {
            colorConfig = new AV_CFG_ChannelVideoColor();
        }
        ColorModule.getInstance().queryVideoColor(device, channel, colorConfig);
    }

    public void resetColors() {
        // The length check makes sure nColorNum entries exist before indexing; for example,
        // nColorNum 3 with a 2-element array skips the reset entirely.
        if (colorConfig != null && colorConfig.stuColor != null && colorConfig.stuColor.length >= colorConfig.nColorNum) {
            for (int index = 0; index < colorConfig.nColorNum; index++) {
                AV_CFG_VideoColor color = colorConfig.stuColor[index];
                color.nBrightness = 50;
                color.nContrast = 50;
                color.nHue = 50;
                color.nSaturation = 50;
            }
        }
        // saveColor runs even when the reset was skipped, so the unchanged config is still
        // written.
        saveColor();
    }

    public void saveColor() {
        ColorModule.getInstance().setVideoColor(device, channel, colorConfig);
    }

    public AV_CFG_ChannelVideoColor getColorConfig() {
        return colorConfig;
    }
}

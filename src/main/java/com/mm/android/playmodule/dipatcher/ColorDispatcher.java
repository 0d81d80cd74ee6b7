/*
 * Adjusts the colour settings of a playback window's channel in steps of 10, or resets them.
 * setColorParams records which setting to change and in which direction, then startColorAdjust
 * shows a wait dialog and asks that window's Color_module to load the channel's colour config. The
 * singleton ColorModule reports the load through onQueryResult, which applies the change and saves
 * it, and reports the save through onSetResult, which hides the dialog. Failures in either step
 * show a toast. The dispatcher registers itself as ColorModule's only callback in the constructor
 * and clears it in release.
 */
package com.mm.android.playmodule.dipatcher;

import android.content.Context;
import android.widget.Toast;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.manager.color.Color_module;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.color.ColorModule;

import java.lang.ref.WeakReference;

public class ColorDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> implements ColorModule.ColorCallBack {

    /**
     * colorType and increase are set by setColorParams and read later by applyColorValue from the
     * asynchronous load callback.
     */
    private int colorType;
    private boolean increase;
    /**
     * One module per window index, all created in the constructor, so window indexes must lie
     * between 0 and 255.
     */
    private Color_module[] colorModules = new Color_module[256];

    public ColorDispatcher(WeakReference<T> viewRef, F modelRef, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager, BasePlayPresenter presenter) {
        super(viewRef, modelRef, playManager, deviceSpecialManager, presenter);
        // Replaces any callback set earlier on the shared ColorModule.
        ColorModule.getInstance().setCallback(this);
        for (int i = 0; i < colorModules.length; i++) {
            colorModules[i] = new Color_module();
        }
    }

    public void startColorAdjust(int windowIndex) {
        // The wait dialog shown here is hidden by onQueryResult on failure, or by onSetResult
        // after the save.
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(windowIndex));
        Device device = PlayHelper.getWindowDevice(windowInfo);
        viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
        colorModules[windowIndex].loadColor(device, windowInfo.getChannelNum());
    }

    public void setColorParams(int windowIndex, int colorType, boolean increase) {
        this.colorType = colorType;
        this.increase = increase;
        startColorAdjust(windowIndex);
    }

    private void applyColorValue() {
        // Looks up the module by the currently selected window, not by the index that started the
        // load.
        int windowIndex = playManager.getSelectedWindowIndex();
        AV_CFG_ChannelVideoColor global = colorModules[windowIndex].getColorConfig();
        AV_CFG_VideoColor current = null;
        switch (colorType) {
            // Types 4 to 7 change brightness, contrast, hue and saturation respectively, in every
            // colour entry up to nColorNum.
            case 4:
                for (int i = 0; i < global.nColorNum; i++) {
                    current = global.stuColor[i];
                    current.nBrightness = adjustValue(current.nBrightness, increase);
                }
                break;
            case 5:
                for (int i = 0; i < global.nColorNum; i++) {
                    current = global.stuColor[i];
                    current.nContrast = adjustValue(current.nContrast, increase);
                }
                break;
            case 6:
                for (int i = 0; i < global.nColorNum; i++) {
                    current = global.stuColor[i];
                    current.nHue = adjustValue(current.nHue, increase);
                }
                break;
            case 7:
                for (int i = 0; i < global.nColorNum; i++) {
                    current = global.stuColor[i];
                    current.nSaturation = adjustValue(current.nSaturation, increase);
                }
                break;
            case 8:
                // Type 8 resets the colours and returns early, skipping the save below.
                colorModules[windowIndex].resetColors();
                return;
            // Any other type saves the loaded config back unchanged.
            default:
                break;
        }
        colorModules[windowIndex].saveColor();
    }

    @Override
    public void onQueryResult(int errorNo) {
        if (errorNo != 0) {
            viewRef.get().hideProgressDialog();
            Context context = viewRef.get().getContextInfo();
            // Error -2147483623 is described by its own code, and any other load failure uses the
            // fixed code 60004.
            if(errorNo == -2147483623){
                String msg = ProviderManager.getDMSSMainProvider().getErrorDescription(context, errorNo, "");
                viewRef.get().showToastInfo(msg, Toast.LENGTH_SHORT);
            }else {
                String msg = ProviderManager.getDMSSMainProvider().getErrorDescription(context, 60004, "");
                viewRef.get().showToastInfo(msg, Toast.LENGTH_SHORT);
            }
        } else {
            // A successful load goes on to the change and the save, and the wait dialog stays up
            // until onSetResult.
            applyColorValue();
        }
    }

    @Override
    public void onSetResult(int errorNo) {
        // The wait dialog is hidden whether the save succeeded or failed. Save failures other than
        // -2147483623 use code 60005.
        viewRef.get().hideProgressDialog();
        if (errorNo != 0) {
            Context context = viewRef.get().getContextInfo();
            if(errorNo == -2147483623){
                String msg = ProviderManager.getDMSSMainProvider().getErrorDescription(context, errorNo, "");
                viewRef.get().showToastInfo(msg, Toast.LENGTH_SHORT);
            }else {
                String msg = ProviderManager.getDMSSMainProvider().getErrorDescription(context, 60005, "");
                viewRef.get().showToastInfo(msg, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Clears the callback so ColorModule stops calling into this released dispatcher.
        ColorModule.getInstance().setCallback(null);
    }

    /**
     * Moves a value by 10 and clamps it to 0..100. For example, 95 increased gives 100, 5
     * decreased gives 0, and 40 increased gives 50.
     */
    private int adjustValue(int value, boolean increase){
        final int colorMargin = 10;
        int updateValue = increase ? (value + colorMargin) : (value - colorMargin);
        // 增加过程中，超过100，保持100
        if (updateValue > 100) {
            updateValue = 100;
        }

        // 减少过程中，低于0，保持0
        if (updateValue < 0) {
            updateValue = 0;
        }
        return updateValue;
    }
}

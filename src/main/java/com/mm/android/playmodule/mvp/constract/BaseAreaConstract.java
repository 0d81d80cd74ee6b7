/*
 * Extends the base play contracts for marking regions over video. The presenter builds a result
 * Intent from region data, reads a Device from a Bundle, reports region size and detect state, and
 * clears regions; the view shows regions and hands them back either as byte rows or as point
 * lists.
 */
package com.mm.android.playmodule.mvp.constract;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.List;

public class BaseAreaConstract {

    public interface Presenter extends BasePlayConstract.Presenter {
        /**
         * Regions travel as a two-dimensional byte array, the same shape the view's getRegionData
         * returns.
         */
        Intent createRegionIntent(byte[][] region);

        Device getDeviceFromBundle(Bundle bundle);

        void setDevice(Device device);

        int[] getRegionSize();

        boolean isDetecting();

        void startDetect();

        boolean isRegionEnabled();

        boolean isRegionVisible();

        void clearRegion();

        void playCurrentChannel();
    }

    public interface View extends BasePlayConstract.View {
        void showRegionResult(String result, DetectRegion detectRegion);

        void showRegions(byte[][] regionPoints, boolean enabled);

        void setRegionEnabled(boolean enabled);

        void setRegionVisible(boolean visible);

        void setRegionDrawing(boolean show);

        byte[][] getRegionData();

        void clearRegionView();

        List<List<Point>> getRegionPoints();
    }
}

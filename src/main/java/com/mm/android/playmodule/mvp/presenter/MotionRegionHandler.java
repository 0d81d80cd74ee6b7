/*
 * Applies a motion-region load result to an AreaPersonPresenter, whose presenter field must be set
 * before any message arrives. regionLoaded is reset first and becomes true only when what is 1 and
 * a MotionRegionInfo came back. That info's comma-separated string is decoded into a row × column
 * grid and shown along with window 0's stream state. A null info or any other what shows a failure
 * toast.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;

class MotionRegionHandler extends DHBaseHandler {
        AreaPersonPresenter presenter;
        @Override
        protected void handleBussiness(Message msg) {
            presenter.regionLoaded = false;
            if (msg.what == 1) {
                presenter.motionRegion = (MotionRegionInfo) msg.obj;
                if (presenter.motionRegion == null) {
                    ((BaseAreaConstract.View)presenter.mView.get()).showToastInfo(R.string.motion_area_get_region_failed);
                } else {
                    presenter.regionLoaded = true;
                    byte[][] region = presenter.decodeRegion(presenter.motionRegion.getRow(), presenter.motionRegion.getColumn(), presenter.motionRegion.getRegion());
                    if (region != null) {
                        ((BaseAreaConstract.View)presenter.mView.get()).showRegions(region, presenter.playManager.isStreamPlayed(0));
                    }
                }
            } else {
                ((BaseAreaConstract.View)presenter.mView.get()).showToastInfo(R.string.motion_area_get_region_failed);
            }
        }
    }

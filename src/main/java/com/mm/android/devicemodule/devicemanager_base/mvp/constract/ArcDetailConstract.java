/*
 * Declares an area detail page that lists alarm parts. The presenter loads parts with an
 * AreaAlarmPartListReq and deletes one by request and list position. The view shows the parts,
 * their count or an empty state, or hides the detail.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcDetailConstract {
    interface View extends IBaseView{
        void showAlarmParts(List<AlarmPartEntity> alarmPartEntityList);
        void showDetailEmpty();
        void showPartCount (int count);
        void hideDetail ();
    }
    interface Presenter extends IBasePresenter{
        void deleteAlarmPart(ArcDeleteAlarmPartReq arcDeleteAlarmPartReq, int position);
        void loadAlarmParts(AreaAlarmPartListReq areaAlarmPartListReq);
    }
}

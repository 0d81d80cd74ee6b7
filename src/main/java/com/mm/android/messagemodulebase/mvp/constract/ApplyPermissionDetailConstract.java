/*
 * Contract for a detail screen of ApplyPermissionBean entries. The presenter loads the detail and
 * approves or rejects it. The view shows loading, an int status, the bean list with a refresh
 * flag, toasts and the outcome message, and can launch an Intent for a result.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ApplyPermissionDetailConstract {
    public interface View extends IBaseView {
        void showLoadingDialog();
        void startPageForResult(Intent intent, int requestCode);
        void showToast(String msg);
        void showPermissionList(boolean refresh, List<ApplyPermissionBean> data);
        void showStatusText(int status);
        void showApplyResult(String msg);
    }

    public interface Presenter extends IBasePresenter {
        void loadDetail();
        void approve();
        void reject();
    }
}

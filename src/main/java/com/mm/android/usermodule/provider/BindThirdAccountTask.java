/*
 * Packages one accountManager.bindThirdAccount call, using the accountType and thirdAccountId
 * fields, as a BaseRxOnSubscribe task. Its doTask posts the boolean result as message 1 when
 * handler is set.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

/**
 * 绑定第三方账号任务类
 * 用于异步绑定第三方账号
 */
class BindThirdAccountTask extends BaseRxOnSubscribe {
    UniAccountUniversalInfo.ThirdAccountType accountType;
    String thirdAccountId;
    UserProvider userProvider;
    Handler handler;

    @Override
    public void doTask() throws BusinessException {
        boolean ret = userProvider.accountManager.bindThirdAccount(accountType, thirdAccountId);
        if (handler != null) {
            handler.obtainMessage(1, ret).sendToTarget();
        }
    }

    /**
     * The base gets no handler. The caller assigns the package-private fields after construction,
     * and userProvider must be set before doTask runs.
     */
    protected BindThirdAccountTask() {
        super(null);
    }
}

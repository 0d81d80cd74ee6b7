/*
 * A BaseRxOnSubscribe task that refreshes user info through userProvider's accountManager and
 * posts the UniUserInfo as message 1 if handler is set.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

/**
 * 刷新用户信息任务类
 * 用于异步刷新用户信息
 */
class RefreshUserInfoTask extends BaseRxOnSubscribe {
    UserProvider userProvider;
    Handler handler;

    @Override
    public void doTask() throws BusinessException {
        UniUserInfo uniUserInfo = userProvider.accountManager.refreshUserInfo();
        if (handler != null) {
            handler.obtainMessage(1, uniUserInfo).sendToTarget();
        }
    }

    /**
     * UserProvider.updateUserInfo() assigns only userProvider, so when it runs this task nothing
     * is posted.
     */
    protected RefreshUserInfoTask() {
        super(null);
    }
}

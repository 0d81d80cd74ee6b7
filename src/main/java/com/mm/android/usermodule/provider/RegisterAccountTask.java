/*
 * A BaseRxOnSubscribe task that registers accountInfo through userProvider's accountManager and
 * posts the returned UniUserInfo as message 1 when handler is non-null. A BusinessException from
 * registerAccount leaves doTask before any message is sent.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

/**
 * 注册账号任务类
 * 用于异步注册用户账号
 */
class RegisterAccountTask extends BaseRxOnSubscribe {
    UniAccountUniversalInfo accountInfo;
    UserProvider userProvider;
    Handler handler;

    @Override
    public void doTask() throws BusinessException {
        UniUserInfo uniUserInfo = userProvider.accountManager.registerAccount(accountInfo);
        if (handler != null) {
            handler.obtainMessage(1, uniUserInfo).sendToTarget();
        }
    }

    /**
     * Fields are set by the caller after construction; userProvider must be non-null before
     * doTask.
     */
    protected RegisterAccountTask() {
        super(null);
    }
}

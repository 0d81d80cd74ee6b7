/*
 * A BaseRxOnSubscribe task that sends the country field to accountManager.updateCountry and, when
 * handler is set, posts the returned UniUserInfo as message 1.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

/**
 * 更新地区任务类
 * 用于异步更新用户地区信息
 */
class UpdateCountryTask extends BaseRxOnSubscribe {
    String country;
    UserProvider userProvider;
    Handler handler;

    @Override
    public void doTask() throws BusinessException {
        UniUserInfo uniUserInfo = userProvider.accountManager.updateCountry(country);
        if (handler != null) {
            handler.obtainMessage(1, uniUserInfo).sendToTarget();
        }
    }

    /**
     * No handler goes to the base; userProvider must be assigned before doTask runs.
     */
    protected UpdateCountryTask() {
        super(null);
    }
}

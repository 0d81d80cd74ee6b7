/*
 * A BaseRxOnSubscribe task whose doTask fetches the login-client list from userProvider's
 * accountManager and posts it as message 1 when handler is non-null.
 */
package com.mm.android.usermodule.provider;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;

import java.util.List;

/**
 * 获取登录客户端列表任务类
 * 用于异步获取登录客户端列表
 */
class GetLoginClientsTask extends BaseRxOnSubscribe {
    UserProvider userProvider;
    Handler handler;

    @Override
    public void doTask() throws BusinessException {
        List<UniClientLoginInfo> list = userProvider.accountManager.getLoginClients();
        if (handler != null) {
            handler.obtainMessage(1, list).sendToTarget();
        }
    }

    /**
     * The base receives no handler; callers fill the package-private fields before the task runs.
     */
    protected GetLoginClientsTask() {
        super(null);
    }
}

/*
 * Runs main-screen server calls off the caller's thread and posts their results back through an
 * Android Handler. Each method wraps one ProviderManager server call in a BaseRxOnSubscribe and
 * starts it on a lazily created RxThread that every call shares. On success a task sends its
 * handler a message with what set to 1 and the result as obj. loadEngineerRanks posts nothing and
 * stores its result through the rank provider instead.
 */
package com.mm.android.base.devicemain.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.IThread;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class CCTVMainModel implements ICCTVMainModel {
    private volatile RxThread rxThread;

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an RxThread. The field is volatile so that a thread reading it
     * outside the lock sees a fully built object.
     */
    protected IThread getThread() {
        if (null == rxThread) {
            synchronized (BaseProvider.class) {
                if (null == rxThread) {
                    rxThread = new RxThread();
                }
            }
        }
        return rxThread;
    }


    @Override
    public void login(final String account, final String password, final String appKey, final String devName, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                //timeout 默认2分钟
                UniUserInfo info = ProviderManager.getServerProvider().login(account, password, appKey, devName, 2 * 60 * 1000);
                // The login call above blocks for up to 2 * 60 * 1000 = 120000 ms. The resulting
                // UniUserInfo becomes the obj of the message, and nothing is posted when handler
                // is null.
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        getThread().createThread(baseRxOnSubscribe);
    }

    @Override
    public void checkUpdate(final String version, final String app, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                //timeout 默认15s
                UpdatePlatformInfo info = ProviderManager.getServerProvider().getUpdatePlatformInfo(version, app, 15 * 1000);
                // The update query above waits up to 15 * 1000 = 15000 ms, and the same timeout is
                // used by the other server calls in this class.
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        getThread().createThread(baseRxOnSubscribe);
    }

    @Override
    public void checkState(final String deviceSN, final String startTimeStr, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                //timeout 默认15s
                boolean state = ProviderManager.getServerProvider().checkState(deviceSN, startTimeStr, 15 * 1000);
                // The boolean is autoboxed into the message obj, so the receiver reads it back as
                // a Boolean.
                if (handler != null) {
                    handler.obtainMessage(1, state).sendToTarget();
                }
            }
        };
        getThread().createThread(baseRxOnSubscribe);
    }

    /**
     * 灰度更新
     *
     * @param version
     * @param app
     * @param handler
     */
    @Override
    public void checkGreyRelease(final String version, final String app, final String code, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The single code is wrapped in a list because the server call takes a list of
                // codes.
                List<String> codes = new ArrayList<>();
                codes.add(code);
                //timeout 默认15s
                List<GreyReleaseBean> list = ProviderManager.getServerProvider().getGreyReleaseList(version, app, codes, 15 * 1000);
                if (list != null && list.size() > 0) {
                    for (GreyReleaseBean bean : list) {
                        // A message is sent only for a bean whose code equals this fixed value,
                        // ignoring case, and that reports isGrey. That message has what 1 and no
                        // obj. The loop stops at the first match, so at most one message is
                        // posted, and a null or empty list posts nothing.
                        if (bean != null && "202106301AL".equalsIgnoreCase(bean.getCode())
                                && bean.isGrey()) {
                            //已进入灰度
                            if (handler != null) {
                                handler.obtainMessage(1).sendToTarget();
                            }
                            break;
                        }
                    }
                }
            }
        };
        getThread().createThread(baseRxOnSubscribe);
    }

    /**
     * 查询工程师身份认证等级
     *
     * @param context
     */
    @Override
    public void loadEngineerRanks(Context context) {

        // This task is built with a null handler because it posts no message; it writes its output
        // to the rank provider instead.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo uniUserInfo = ProviderManager.getAccountProvider().getUserInfo();
                String unique_id = "";
                // The phone is used only when the email is empty and the phone is not; otherwise
                // the email is used, even if it is empty. For example, email "" with phone "555"
                // gives "555".
                if (TextUtils.isEmpty(uniUserInfo.getEmail()) &&
                        !TextUtils.isEmpty(uniUserInfo.getPhone())) {
                    unique_id = uniUserInfo.getPhone();
                } else {
                    unique_id = uniUserInfo.getEmail();
                }
                //timeout 默认15s
                List<ShowEngineerRankBean> list = ProviderManager.getServerProvider().getEngineerRanks(unique_id, 15 * 1000);
                // A null server result saves an empty list, so the stored ranks are replaced each
                // time this step runs.
                if (null != list) {
                    ProviderManager.getRankProvider().saveEngineerRanks(list);
                } else {
                    ProviderManager.getRankProvider().saveEngineerRanks(new ArrayList<ShowEngineerRankBean>());
                }
            }
        };
        getThread().createThread(baseRxOnSubscribe);
    }

    @Override
    public void queryUpdateAndAdInfo(Handler handler) {
        // The handler must be set before createThread, because UpdateAdInfoSubscriber is built
        // with no handler and reads it only from this field.
        UpdateAdInfoSubscriber subscriber = new UpdateAdInfoSubscriber();
        subscriber.handler = handler;
        getThread().createThread(subscriber);
    }
}

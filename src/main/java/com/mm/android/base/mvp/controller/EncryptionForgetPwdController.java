/*
 * Backs a password-reset screen that verifies the account by code. sendValidCode and
 * verifyValidCode hand the work to the user provider, whose replies go to the given handler;
 * removeAccount and queryAccount run SaaS calls on an RxThread and post their result as message 1.
 * The two Action1 callbacks turn replies into view updates and share failCount, which a successful
 * send resets and each wrong code raises.
 */
package com.mm.android.base.mvp.controller;

import android.content.Context;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import android.os.Handler;

import com.mm.android.base.mvp.constract.EncryptionForgetPwdInterface;
import com.mm.android.base.mvp.model.EncryptionForgetPwdModel;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.base.BaseResponse;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import rx.functions.Action1;

public class EncryptionForgetPwdController {
    private Context context;

    private EncryptionForgetPwdModel model;
    private RxThread rxThread;
    private EncryptionForgetPwdInterface view;
    /**
     * Wrong-code replies since the last successful send; at five or more the limit message
     * replaces the plain error.
     */
    private int failCount = 0;

    public EncryptionForgetPwdController(Context context,EncryptionForgetPwdInterface view) {
        this.context = context;
        rxThread = new RxThread();
        model = new EncryptionForgetPwdModel();
        this.view = view;
    }

    /** Sends a verification code to the account; the user provider reports to the handler. */
    public void sendValidCode(UniAccountUniversalInfo account, LCBusinessHandler handler) {
        ProviderManager.getUserProvider().sendValidCode(account, handler);
    }

    /**
     * Checks the code the user typed (in account.getValideCode()) against the account.
     */
    public void verifyValidCode(UniAccountUniversalInfo account, LCBusinessHandler handler) {
        ProviderManager.getUserProvider().verifyUniAccount(account, handler);
    }

    public void removeAccount(final UniAccountUniversalInfo account, final Handler handler) {
        // doTask runs on the thread RxThread supplies; the result reaches the caller only through
        // the handler, as what 1 with a Boolean.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler){
            @Override
            public void doTask() throws BusinessException {
                boolean isSussce = ProviderManager.getSaasService().removeUniAccount(account, 10000);
                if(handler!=null){
                    handler.obtainMessage(1,isSussce).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);

    }

    public void queryAccount(final UniAccountUniversalInfo account, final Handler handler) {
        // Same pattern as removeAccount, but the message object is the user id string the query
        // returns.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler){
            @Override
            public void doTask() throws BusinessException {
                String userId = ProviderManager.getSaasService().queryUniAccount(account, 10000);
                if(handler!=null){
                    handler.obtainMessage(1,userId).sendToTarget();
                }
            }
        };
        rxThread.createThread(onSubscribe);

    }
    /**
     * Every reply first calls view.onResetSucceeded; only a parsable response with result 20000
     * counts as sent, anything else shows the send-failed message.
     */
    Action1<String> sendCodeCallback = new Action1<String>() {
        @Override
        public void call(String s) {
            handleSendCode(s);
        }


        public void handleSendCode(String s) {
            view.onResetSucceeded();
            BaseResponse baseResponse = JsonUtil.getResponseFromJson(s, BaseResponse.class);
            if(baseResponse != null) {
                if (baseResponse.getResult() == 20000) {
                    // The Time field is only logged; the countdown always starts at 60.
                    LogHelper.d("blue", "get count down : " + JsonUtil.parseJSONToInt(s, "Time"), null);
                    failCount = 0;
                    view.showErrorCode(R.string.user_verify_valid_code_valid_code_sent, 20000);
                    view.showCountdown(60);
                } else {
                    view.showErrorCode(R.string.mobile_common_bec_user_valid_send_failed, 0);
                }
            } else {
                view.showErrorCode(R.string.mobile_common_bec_user_valid_send_failed, 0);
            }
        }
    };
    /**
     * 20000 opens the confirm-password screen, 40220 is a wrong code, 40219 an expired one, and
     * any other code shows the connection-failed message.
     */
    Action1<Integer> verifyCodeCallback = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            handleVerifyCode(integer);
        }

        public void handleVerifyCode(Integer errorCode) {
            view.onResetSucceeded();
            if (errorCode == 20000) {
                view.startConfirmPwdActivity();
            } else if (errorCode == 40220) {
                failCount++;
                // The fifth and later 40220 since the last successful send show the limit message;
                // the first four show the plain error.
                if (failCount >= 5) {
                    view.showErrorCode(R.string.mobile_common_bec_user_valid_is_limit, 0);
                } else {
                    view.showErrorCode(R.string.mobile_common_bec_user_valid_error, 0);
                }
            } else if (errorCode == 40219) {
                view.showErrorCode(R.string.mobile_common_bec_user_valid_is_expired, 0);
            } else {
                view.showErrorCode(R.string.common_connect_failed, 0);
            }
        }
    };
}

/*
 * Posts an email and verification code to the code-check API on the subscribing thread and emits
 * the parsed result code. The email and code fields must be set before subscribing.
 */
package com.mm.android.base.mvp.model;

import com.mm.android.mobilecommon.nosaas.base.BaseResponse;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

class EmailCodeCheckOnSubscribe implements Observable.OnSubscribe<Integer> {
    String email;
    String code;

    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        verifyEmailCode(subscriber);
    }

    public void verifyEmailCode(Subscriber<? super Integer> subscriber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Email", email);
            jsonObject.put("Type", 2);
            jsonObject.put("Code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = Easy4IpComponentApi.instance().EmailCodeCheck(jsonObject.toString());
        BaseResponse response = JsonUtil.getResponseFromJson(result, BaseResponse.class);
        // When the reply cannot be parsed into a BaseResponse, -1 is emitted instead, so
        // subscribers get an integer either way.
        if (response == null){
            subscriber.onNext(-1);
        }else {
            subscriber.onNext(response.getResult());
        }
    }
}

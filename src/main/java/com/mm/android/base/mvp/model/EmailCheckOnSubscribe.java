/*
 * Sends an email-check request built from the email and lang fields and emits the API's raw string
 * reply. Both fields must be set before subscribing.
 */
package com.mm.android.base.mvp.model;

import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

class EmailCheckOnSubscribe implements Observable.OnSubscribe<String> {
    String email;
    String lang;

    @Override
    public void call(Subscriber<? super String> subscriber) {
        checkEmail(subscriber);
    }

    public void checkEmail(Subscriber<? super String> subscriber) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Email", email);
            jsonObject.put("Type", 2);
            jsonObject.put("Lang", lang);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        subscriber.onNext(Easy4IpComponentApi.instance().UserEmailCheck(jsonObject.toString()));
    }
}

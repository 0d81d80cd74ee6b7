/*
 * Runs as a routing interceptor and, for the common message list page, turns the catalog id in the
 * extras into one boolean flag that tells the list which kind of messages to show. System news
 * gets its flag whether or not the user is logged in. Personal and video news get a logged-in flag
 * when the account provider reports a login or the app type is 1, and a no-login flag otherwise.
 * Every postcard, whether it matched or not, is passed on with at most that one flag added.
 */
package com.mm.android.messagemodule.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.unifiedapimodule.ProviderManager;

@Interceptor(priority = 1)
public class MessagePageInterceptor implements IInterceptor {

    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if ("/MessageModule/activity/CommonMessageListActivity".equals(postcard.getPath())) {
            int catalogId = postcard.getExtras().getInt(MessageConstant.catalogName);
            if (catalogId == R.id.system_news) {
                postcard.withBoolean("system_message", true);
            } else {
                // Either condition is enough to use the logged-in flags, so app type 1 gets them
                // even without a login.
                if (ProviderManager.getAccountProvider().isLogin() || ProviderManager.getAppProvider().getAppType() == 1) {
                    if (catalogId == R.id.personal_news) {
                        postcard.withBoolean("personal_message", true);
                    } else if (catalogId == R.id.video_news_layout) {
                        postcard.withBoolean("video_message", true);
                    }
                } else {
                    if (catalogId == R.id.personal_news) {
                        postcard.withBoolean("personal_no_login_message", true);
                    } else if (catalogId == R.id.video_news_layout) {
                        postcard.withBoolean("videomsg_no_login_message", true);
                    }
                }
            }
        }
        // The chain always continues; this interceptor never blocks or redirects a route.
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

}

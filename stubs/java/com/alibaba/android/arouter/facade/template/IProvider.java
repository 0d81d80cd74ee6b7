// Stand-in for ARouter's api (com.alibaba:arouter-api): a routed service, made once and given the application context.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {

    void init(Context context);
}

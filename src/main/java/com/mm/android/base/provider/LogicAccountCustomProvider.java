package com.mm.android.base.provider;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The account helper under the route ProviderManager.getLogicAccountCustomProvider looks up: the
 * program's one IAccountCustom, AccountCustomProvider.
 */
@Route(path = "/LogicModule/provider/AccountCustomProvider")
public class LogicAccountCustomProvider extends AccountCustomProvider {
}
